package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * POSPrinter簡易サービス<BR>
 * Simple POSPrinter Service<BR>
 *
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst, POSPrinterConst, POSPrinterServiceConst
{
////////////////////////////////////////////////////////////////////////////////////////////////////
//  variables

    /** プロパティ情報クラスのインスタンス */
    /* Instance of property information class */
    protected POSPrinterPropData propdata = null;

    /** 制御用デバイスマネージャのインスタンス */
    /* Instance of control device manager */
    protected IPOSPrinterDeviceManager deviceMgr = null;


////////////////////////////////////////////////////////////////////////////////////////////////////
//  POSPrinterService implement methods

////////////////////////////////////////////////////////////////////////////////////////////////////
// set method

	public void setRotateSpecial(int rotateSpecial) throws JposException
	{
		// Sets RotateSpecial after checking the value against the barcode rotation lists. The
		// switch below only builds a readable name for the log: a known value logs as its constant
		// name followed by the number, an unknown one as the number alone.
		String asta = "";
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setRotateSpecial";
		String sName = "";
		switch (rotateSpecial) {
		case jpos.POSPrinterConst.PTR_RP_NORMAL:
			sName = "{PTR_RP_NORMAL}";
			break;
		case jpos.POSPrinterConst.PTR_RP_RIGHT90:
			sName = "{PTR_RP_RIGHT90}";
			break;
		case jpos.POSPrinterConst.PTR_RP_LEFT90:
			sName = "{PTR_RP_LEFT90}";
			break;
		case jpos.POSPrinterConst.PTR_RP_ROTATE180:
			sName = "{PTR_RP_ROTATE180}";
			break;
		}
		// dqjb is the logged form of the argument, for example "{PTR_RP_LEFT90}" followed by its
		// numeric value.
		String dqjb = sName + rotateSpecial;
		
		// Each call logs one ">>>" entry line and one "<<<" exit line. The exit line reads
		// "successful.", "successful.(same value)" or "error." followed by the codes.
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
            // This same-value return comes before every support and range check, so repeating the
            // current value succeeds with no further test. Unlike the other setters in this class,
            // no claim or enable check runs before it.
            if( rotateSpecial == propdata.getRotateSpecial() ){
                // 同値なので取りやめ(正常)
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
            // 受信紙・スリップのどちらかでバーコード回転がサポートされていること
            switch( rotateSpecial ){
            case PTR_RP_RIGHT90:
                // Each list is wrapped in commas so the search for ",R90," lines up with a whole
                // entry, first and last included. For example, "L90,R90" becomes ",L90,R90," and
                // contains ",R90,", while an entry such as "R900" does not. A null list becomes
                // ",null," by string concatenation and contains none of the tokens.
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                        propdata.getRecBarCodeRotationList() + ",", ",R90,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",R90,") ) ){
                    sTdId = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(RIGHT90+BARCODE).", sChkId);
                    JposException e = new JposException
                        (106, sTdId);
                    throw e;
                }
                break;
            case PTR_RP_LEFT90:
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",L90,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",L90,") ) ){
                    sTdId = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(LEFT90+BARCODE).", sChkId);
                    JposException e = new JposException
                        (106, sTdId);
                    throw e;
                }
                break;
            case PTR_RP_ROTATE180:
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",180,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",180,") ) ){
                    sTdId = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(ROTATE180+BARCODE).", sChkId);
                    JposException e = new JposException
                        (106, sTdId);
                    throw e;
                }
                break;
            // Even the unrotated setting is refused unless "0" appears in one of the two rotation
            // lists.
            case PTR_RP_NORMAL:
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",0,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",0,") ) ){
                    sTdId = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(BARCODE).", sChkId);
                    JposException e = new JposException
                        (106, sTdId);
                    throw e;
                }
                break;
            // Any value other than the four PTR_RP_ constants is rejected here with 106
            // (JPOS_E_ILLEGAL). That is the same code as an unsupported rotation; only the message
            // text differs.
            default:
                {
                    // パラメータエラー
                    sTdId = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "parameter error.", sChkId);
                    JposException e = new JposException
                        (106, sTdId);
                    throw e;
                }
            }
            // The device manager is reached only after the value has passed every check. A
            // JposException it throws is logged and rethrown unchanged by the first catch.
            deviceMgr.setRotateSpecial( rotateSpecial );
		}
		catch( JposException e )
        {
            // The exit log records the error code and extended code so a failure can be matched to
            // its ">>>" entry line.
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            // Rethrown as is, so the code chosen at the throw site reaches the caller unchanged.
            throw e;
        }
        catch( Exception e )
        {
            // Any other exception, such as a NullPointerException while propdata or deviceMgr is
            // still null, becomes 111 (JPOS_E_FAILURE). The original is kept as its cause, so
            // callers see only JposException.
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}
  	

////////////////////////////////////////////////////////////////////////////////////////////////////
// set method 

	public void setJrnLineChars(int y) throws JposException
	{
		// Sets JrnLineChars. The checks run in this order: claimed (103), enabled (105), same
		// value (success with no device call), journal present (106), then the device call.
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setJrnLineChars";
		String dqjb = asta + y;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    // Claim is checked before enable, so a device that is neither claimed nor enabled
		    // reports 103 (JPOS_E_NOTCLAIMED), not 105 (JPOS_E_DISABLED).
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            // The same-value return precedes the CapJrnPresent check, so setting the current value
            // succeeds even on a printer without a journal station.
            if( y == propdata.getJrnLineChars() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            // 106 (JPOS_E_ILLEGAL) here means the journal station is absent, not that the value is
            // out of range.
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
			// Line chars are a character count and go to the device as given, with no map-mode
			// conversion.
			this.deviceMgr.setJrnLineChars(y);
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets JrnLineHeight with the same check order as setJrnLineChars. The height is converted
	 * from MapMode units to dots before the device call.
	 */
	public void setJrnLineHeight(int y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setJrnLineHeight";
		String dqjb = asta + y;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            // This compares the caller's value in MapMode units, before any conversion to dots.
            if( y == propdata.getJrnLineHeight() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
	        // The device receives printer dots, not the MapMode value the caller passed.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),y,1);
	        this.deviceMgr.setJrnLineHeight(nDotSize);
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets JrnLineSpacing with the same checks and MapMode-to-dots conversion as setJrnLineHeight.
	 */
	public void setJrnLineSpacing(int y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setJrnLineSpacing";
		String dqjb = asta + y;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            if( y == propdata.getJrnLineSpacing() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
	        // Spacing, like height, goes to the device in dots converted from the current MapMode.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),y,1);
	        this.deviceMgr.setJrnLineSpacing(nDotSize);
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets JrnLetterQuality with the same check order as setJrnLineChars. The boolean is passed to
	 * the device unchanged.
	 */
	public void setJrnLetterQuality(boolean y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setJrnLetterQuality";
		String dqjb = asta + y;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            if( y == propdata.getJrnLetterQuality() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
            this.deviceMgr.setJrnLetterQuality( y );
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets JrnCurrentCartridge. The switch builds the log name and also records in fFindFlg
	 * whether y is one of the ten known color constants.
	 */
	public void setJrnCurrentCartridge(int y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setJrnCurrentCartridge";
		boolean fFindFlg = true;
		String sName = "";
		switch (y) {
		case jpos.POSPrinterConst.PTR_COLOR_PRIMARY:
			sName = "{PTR_COLOR_PRIMARY}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM1:
			sName = "{PTR_COLOR_CUSTOM1}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM2:
			sName = "{PTR_COLOR_CUSTOM2}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM3:
			sName = "{PTR_COLOR_CUSTOM3}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM4:
			sName = "{PTR_COLOR_CUSTOM4}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM5:
			sName = "{PTR_COLOR_CUSTOM5}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM6:
			sName = "{PTR_COLOR_CUSTOM6}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CYAN:
			sName = "{PTR_COLOR_CYAN}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_MAGENTA:
			sName = "{PTR_COLOR_MAGENTA}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_YELLOW:
			sName = "{PTR_COLOR_YELLOW}";
			break;
		// Any unlisted value lands here. The flag is acted on only after the claim, enable and
		// same-value checks.
		default:
			fFindFlg = false;
		}
		String dqjb = sName + y;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            if( y == propdata.getJrnCurrentCartridge() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            // Parameter validation runs only after the same-value check. A value outside the ten
            // known cartridge constants therefore succeeds when it already equals
            // JrnCurrentCartridge. fFindFlg was set by the naming switch before the try.
            if( fFindFlg == false )
            {
                // ****ｴﾗｰ(パラメータ不正)****
            	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "parameter error.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            } else if( ( y & propdata.getCapJrnColor() ) <= 0 ){
            	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
            this.deviceMgr.setJrnCurrentCartridge( y );
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets RecLineChars. It works like setJrnLineChars but is gated on CapRecPresent, the receipt
	 * station, instead of the journal.
	 */
	public void setRecLineChars(int y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setRecLineChars";
		String dqjb = asta + y;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            if( y == propdata.getRecLineChars() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            // 106 here means the receipt station is absent.
            if( propdata.getCapRecPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
	        this.deviceMgr.setRecLineChars(y);
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

	/**
	 * Sets RecLineHeight. It works like setJrnLineHeight but is gated on CapRecPresent.
	 */
	public void setRecLineHeight(int y) throws JposException
	{
		String asta = "";
		
		String sChkId = "?????";
		String sNmrp = asta;
		String sTdId = asta;
		String sCsid = asta;
		String sMethod = "setRecLineHeight";
		String dqjb = asta + y;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + dqjb + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", sChkId );
		    	JposException e = new JposException
            	( 103, sTdId);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", sChkId );
		    	JposException e = new JposException
		    	(105, sTdId );
		    	throw e;
		    }
	        
            if( y == propdata.getRecLineHeight() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + dqjb + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapRecPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	sTdId = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", sChkId);
                JposException e = new JposException
                    (106, sTdId);
                throw e;
            }
	        
	        // The receipt height is converted from MapMode units to dots, as for the journal.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),y,1);
	        this.deviceMgr.setRecLineHeight(nDotSize);
		    
		}
		catch( JposException e )
        {
            sCsid = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            sNmrp = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), sChkId );
            JposException excep = new JposException
                    ( 111, sNmrp, e );
            sCsid = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + dqjb
                    + ") error. ["
                    + sCsid
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + dqjb
                + ") successful.");
	}

}
