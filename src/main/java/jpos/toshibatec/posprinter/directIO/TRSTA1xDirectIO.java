/*
 * Adds DirectIO commands on top of the parent POS printer handler: printing mode, printing side,
 * upside-down printing, side swapping, predefine, cash drawer open and status, and flash bitmap
 * start and end. directIOAction asks IsSupport whether the command is handled here or by the
 * parent. It then rejects every command while the DoubleSideInfo object reports transaction mode 1
 * to 4, and finally dispatches to a per-command method, the device manager or the parent. Most
 * per-command methods check in order that the device is claimed, enabled and not reporting an
 * async write, then validate dataOut[0] and write one fixed command constant. Printing mode and
 * printing side also update state held in DoubleSideInfo.
 */
package jpos.toshibatec.posprinter.directIO;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.device.DoubleSideInfo;
import jpos.toshibatec.posprinter.device.TRSTA1xDeviceConst;
import jpos.toshibatec.posprinter.device.TRSTA1xDeviceState;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>TRSTA1xDirectIO</b><br>
 * <br>
 */
public class TRSTA1xDirectIO extends POSPrinterDirectIO implements JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst {
	/**
	 * One logger is shared by all instances and is created under the parent class name, so this
	 * class's entries appear in that category.
	 */
	private static Log logger = LogFactory.getLog(POSPrinterDirectIO.class);
	
	/**
	 * Double-side state used by this handler. directIOAction reads the transaction mode from it,
	 * and the printing mode and printing side commands write to it. The destructor clears it, so
	 * no command may be dispatched after destructor has run.
	 */
	protected DoubleSideInfo dsInfo = null;
	
    /**
     * <b>TRSTA1xDirectIO::TRSTA1xDirectIO</b><br>
     * <br>
     */
    public TRSTA1xDirectIO(POSPrinterServiceDiscernment disc) {
        super(disc);
    	// Fetched with the same discernment handed to the parent constructor. Every
    	// transaction-mode read and every mode or logo-flag update in this class goes through this
    	// object.
    	dsInfo = DoubleSideInfo.getInstance(disc);

    }
    
    /**
     * <b>TRSTA1xDirectIO::destructor</b><br>
     * <br>
     */
    @Override
    public void destructor() {
    	// The reference is dropped before the parent tears down its own state. A later
    	// directIOAction would then fail with a NullPointerException at the transaction-mode read.
    	dsInfo = null;
    	super.destructor();
    }
    
    /**
     * <b>TRSTA1xDirectIO::IsSupport</b><br>
     * <b>override  POSPrinterDirectIO::IsSupport</b>
     * <br>
     */
    @Override
    public int IsSupport(String logDevice, int command, int[] dataOut, Object dataInOut) {
    	// Placeholder only; every switch branch below overwrites it.
    	int nRet = JPOS_SUCCESS;
    	
        // The nine listed commands answer COMMAND_SUPPORT here without consulting the parent. For
        // example, TPTR_CMD_DRAWER_OPEN is accepted even if the parent would refuse it. Every
        // other code is delegated, so the parent's own support list still applies to the remaining
        // commands.
        switch (command) {
			case TPTR_2STCMD_SET_PRINTINGMODE:	// set printing mode
			case TPTR_2STCMD_SET_PRINTINGSIDE:	// set printing side
			case TPTR_2STCMD_SET_UPSIDEDOWN:	// set upside down
			case TPTR_2STCMD_SWAPPRINTINGSIDE:	// swap printing side
			case TPTR_2STCMD_PREDEFINE:	// predefine
			case TPTR_CMD_DRAWER_OPEN:	// drawer open
			case TPTR_CMD_DRAWER_STATUS:	// drawer status
			case TPTR_CMD_SETBITMAP_FLASH_START:
			case TPTR_CMD_SETBITMAP_FLASH_END:
				// COMMAND_SUPPORT is the only answer directIOAction accepts; any other value makes
				// it throw.
				nRet = COMMAND_SUPPORT;
				break;
				
			default:
				// The parent's answer is returned unchanged and decides whether directIOAction
				// lets the command through to its default branch.
				nRet = super.IsSupport(logDevice, command, dataOut, dataInOut);	
				break;
		}
        // Single exit point; each branch has set nRet before reaching it.
        return(nRet);

    }
    
    /**
     * <b>TRSTA1xDirectIO::directIOAction</b><br>
     * <br>
     */
    @Override
    public void directIOAction(String logDevice, int command, int[] dataOut, Object dataInOut) throws JposException {
    	
        // dev data
        int trnMode = 0;

        // Overwritten immediately by the IsSupport result; the transaction-mode check below does
        // not use it.
        int nRet = JPOS_SUCCESS;
    	
    	// Basic parameter check
        nRet = this.IsSupport(logDevice, command, dataOut, dataInOut);
        // The support check runs before the transaction-mode check. An unknown command therefore
        // reports "not support command." with JPOS_E_ILLEGAL even while a transaction is active.
        if (nRet != COMMAND_SUPPORT) {
        	// command error
        	String strAdd = "?????";
        	String strCode = "000";
        	String strDetail = "not support command." ;
        	// makeExcMsg joins the code, the detail and the extra text into the message carried by
        	// the JposException.
        	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
        	throw new JposException(JPOS_E_ILLEGAL, strMsg);    			
        }

        // trn mode check
        trnMode = this.dsInfo.get2STTrnMode();
        // This guard covers every command, including those forwarded to the parent or to the
        // device manager. Modes 1, 2, 3 and 4 reject with JPOS_E_ILLEGAL and detail code 300. Mode
        // 0, 5 or any other value lets dispatch continue.
        if ((trnMode == 1) || (trnMode == 2) || (trnMode == 3) || (trnMode == 4)) {
        	String strAdd = "?????";
        	String strCode = "300";
        	String strDetail = "Transaction mode now." ;
        	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
        	throw new JposException(JPOS_E_ILLEGAL, strMsg);
        }

        // Judge command
        switch (command) {
 			// Each case wraps its call in a catch that rethrows the JposException unchanged, so
 			// the caller sees the handler's own error code and message. Runtime exceptions are not
 			// caught and propagate as they are.
 			case TPTR_2STCMD_SET_PRINTINGMODE:      
 				try {
 	 				this.directIO2STSetPrintingMode(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
				break;
			case TPTR_2STCMD_SET_PRINTINGSIDE:      
 				try {
 					this.directIO2STSetPrintingSide(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
				break;
			case TPTR_2STCMD_SET_UPSIDEDOWN:        
 				try {
					this.directIO2STSetUpsideDown(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
 				break;
			case TPTR_2STCMD_SWAPPRINTINGSIDE:      
 				try {
 					this.directIO2STSwapPrintingSide(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
			break;
			case TPTR_2STCMD_PREDEFINE:             
 				try {
 					this.directIO2STPreDefine(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
 				break;
            case TPTR_CMD_DRAWER_OPEN:          
 				try {
 					this.directIODrawerOpen(dataOut, dataInOut);
 				}
 				catch(JposException e) {
 					throw e;
 				}
				break;
            case TPTR_CMD_DRAWER_STATUS:
            	try {
            		this.directIODrawerStatus(dataOut, dataInOut);
            	}
            	catch(JposException e) {
 					throw e;
 				}
            	break;
            // passed through to the device manager
            case TPTR_CMD_SETBITMAP_FLASH_START:
            case TPTR_CMD_SETBITMAP_FLASH_END:
            	try {
					this.deviceMgr.directIO(command, dataOut, dataInOut);						
            	}
            	catch(JposException e) {
 					throw e;
 				}
            	break;
			// Commands the parent reports as supported reach its directIOAction only after passing
			// this class's transaction-mode check.
			default:                                
            	try {
            		super.directIOAction(logDevice, command, dataOut, dataInOut);
            	}
            	catch(JposException e) {
 					throw e;
 				}
				break;
		}
    }    
    
    
    /**
     * <b>TRSTA1xDirectIO::directIO2STSetPrintingMode</b><br>
     * <br>
     */
    public void directIO2STSetPrintingMode(int[] dataOut, Object dataInOut) throws JposException {
    	
    	// etc    	
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 
        
    	// Receives the deviceIOCtrl(10, null) result, which is cast to Boolean below. A result of
    	// another type would raise a ClassCastException rather than a JposException.
    	Object     mode    = null;
    	Object     retStat = null;
    	
        // Checks run in a fixed order: claim (JPOS_E_NOTCLAIMED), enable (JPOS_E_DISABLED), async
        // write (JPOS_E_BUSY), then data. A device that is claimed but disabled and also given bad
        // data reports the "Disable" error, not the data error.
        try{
            // exclusive?
            if( propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd = "?????";
            	strCode = "000";
            	strDetail = "authority error(Exclusive)." ;
            	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
            	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if( this.propdata.getDeviceEnabled() == false) {
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            
            // async status
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            // true means the command is refused with JPOS_E_BUSY and code 300, and nothing is
            // written to the device.
            if( ((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // data check
            if( dataOut == null) {
            	// data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            // Both a null dataOut and an empty dataOut are reported as JPOS_E_DISABLED with
            // "parameter error(data)." Only dataOut[0] is read afterwards; further elements and
            // dataInOut are ignored.
            if( dataOut.length < 1) {
                // data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }

            // start log
            this.logger.info("    TPTR_2STCMD_SET_PRINTINGMODE start(data[0]=" + dataOut[0] + ")");

            // Execute command process
            {
                // Maps dataOut[0] to a mode command and to the value stored as both the DIO mode
                // and the return mode. 0 maps to 5; 1, 2 and 3 keep their own number. For example,
                // dataOut[0]=2 writes DEV_CMD_2ST_PrintingMode2 and stores 2 twice. A value such
                // as 4 or -1 throws before anything is written, so the stored modes stay as they
                // were.
                try {
                	// Calculate command
                    switch (dataOut[0]) {
                    	case 0:		// mode 0
                            // The write happens before the modes are stored. If writeDevice
                            // throws, DoubleSideInfo keeps its previous modes. Each call passes a
                            // clone, so the device manager gets its own copy and not the shared
                            // constant.
                            this.deviceMgr.writeDevice(DEV_CMD_2ST_PrintingMode0.clone());
                            
                            // Mode 0 is recorded as 5, not 0, in both fields.
                            dsInfo.set2STDIOMode(5);
                            dsInfo.set2STRetMode(5);

                    		break;
                    	case 1:		// mode 1-1
                    		this.deviceMgr.writeDevice(DEV_CMD_2ST_PrintingMode1.clone());

                    		dsInfo.set2STDIOMode(1);
                    		dsInfo.set2STRetMode(1);
                    		
                    		break;
                    	case 2:		// mode 1-2 
                    		this.deviceMgr.writeDevice(DEV_CMD_2ST_PrintingMode2.clone());

                    		dsInfo.set2STDIOMode(2);
                    		dsInfo.set2STRetMode(2);

                    		break;
                    	case 3:		// mode 1-3
                    		this.deviceMgr.writeDevice(DEV_CMD_2ST_PrintingMode3.clone());

                    		dsInfo.set2STDIOMode(3);
                    		dsInfo.set2STRetMode(3);

                    		break;
                    	default:
                    		// data error
                    		strAdd = "?????";
            		    	strCode = "000";
            		    	strDetail = "parameter error(data)." ;
            		    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
            		    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
                	}

	            	// The logo flag is cleared only after a valid value has been written and
	            	// recorded. The default branch throws before reaching this line, which leaves
	            	// the flag untouched.
	            	this.dsInfo.setSTLogoFlag((byte) 0);
                }
                catch (JposException e) {                      	// エラー処理
                	// The failure is logged and the same exception is rethrown, so the caller
                	// keeps its error code.
                	this.logger.error("    TPTR_2STCMD_SET_PRINTINGMODE error.");
                	throw e;
                }        	
        	}
		}
        finally{
        	
        }
		// normal end
	    this.logger.error("    TPTR_2STCMD_SET_PRINTINGMODE successful.");
	    // Normal completion; the device has accepted the command and DoubleSideInfo holds the new
	    // modes and a cleared logo flag.
	    return;                    
    }
    
    /**
     * <b>TRSTA1xDirectIO::directIO2STSetPrintingSide</b><br>
     * <br>
     */
    public void directIO2STSetPrintingSide(int[] dataOut, Object dataInOut) throws JposException {
    	
    	// etc    	
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 

    	Object     mode    = null;
    	Object     retStat = null;
    	
        // Same claim, enable, async and data checks as the printing-mode command, in the same
        // order and with the same error codes.
        try {
            // exclusive?
            if( this.propdata.getClaimed() == false) { 
            	// exclusive error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Exclusive)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if( this.propdata.getDeviceEnabled() == false) {
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            
            // async status
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            if(((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // data check
            if( dataOut == null) {
            	// data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            // An empty array is rejected here, so dataOut[0] in the log line and the switch cannot
            // go out of bounds.
            if( dataOut.length < 1) {
                // data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }

            // start log
            this.logger.info("    TPTR_2STCMD_SET_PRINTINGSIDE start(data[0]=" + dataOut[0] + ")");

            // Execute command process
            {
                // 0 writes the front-side command and 1 writes the back-side command; any other
                // value throws JPOS_E_DISABLED before anything is written. Unlike the
                // printing-mode command, no DIO or return mode is recorded, but the logo flag is
                // still cleared after a successful write.
                try{
                    // Calculate command
                    switch (dataOut[0]) {
                    	case 0:		// side 0
                            this.deviceMgr.writeDevice(DEV_CMD_TPS_Front.clone());
                    		break;
                    	case 1:		// side 1
                    		this.deviceMgr.writeDevice(DEV_CMD_TPS_Back.clone());
                    		break;
                    	default:
                    		// data error
                        	strAdd = "?????";
                	    	strCode = "000";
                	    	strDetail = "parameter error(data)." ;
                	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
                	    	throw new JposException(JPOS_E_DISABLED, strMsg);
                	}

	            	// Cleared only when one of the two side commands was written without error.
	            	this.dsInfo.setSTLogoFlag((byte) 0);
                }
                catch (JposException e) {                      	// エラー処理
                	this.logger.error("    TPTR_2STCMD_SET_PRINTINGSIDE error.");
                	throw e;
                }        	
        	}
		}
        finally{
        	
        }

        // normal end
	    this.logger.error("    TPTR_2STCMD_SET_PRINTINGSIDE successful.");
	    return;                    
    }

    /**
     * <b>TRSTA1xDirectIO::directIO2STSetUpsideDown</b><br>
     * <br>
     */
    public void directIO2STSetUpsideDown(int[] dataOut, Object dataInOut) throws JposException {
    	
    	// etc    	
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 
    	
    	Object     mode    = null;
    	Object     retStat = null;
    	
        // Same check sequence as the other two-side commands: claim, enable, async write, then
        // dataOut null or empty.
        try {
            // exclusive?
            if( this.propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Exclusive)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if( this.propdata.getDeviceEnabled() == false) {
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            
            // async status
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            if( ((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // data check
            if( dataOut == null) {
            	// data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            if( dataOut.length < 1) {
                // data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }	

            // start log
            this.logger.info("    TPTR_2STCMD_SET_UPSIDEDOWN start(data[0]=" + dataOut[0] + ")");
        	
            // Execute command process
            {
                // dataOut[0] 0 to 3 selects one of four constants whose names pair a front setting
                // with a back setting. 1 picks FrontEnable_BackCancel and 2 picks
                // FrontCancel_BackEnable, so bit 0 follows the front side and bit 1 follows the
                // back side; 3 enables both and 0 cancels both. DoubleSideInfo and the logo flag
                // are not touched.
                try {
                    // Calculate command
                    switch (dataOut[0]) {
                    	case 0:		// UD0
                            this.deviceMgr.writeDevice(DEV_CMD_UDP_FrontCancel_BackCancel.clone());
                    		break;
                    	case 1:		// UD1
                    		this.deviceMgr.writeDevice(DEV_CMD_UDP_FrontEnable_BackCancel.clone());
                    		break;
                    	case 2:		// UD2
                    		this.deviceMgr.writeDevice(DEV_CMD_UDP_FrontCancel_BackEnable.clone());
                    		break;
                    	case 3:		// UD3
                            this.deviceMgr.writeDevice(DEV_CMD_UDP_FrontEnable_BackEnable.clone());
                    		break;
                    	default:
                    		// data error
                    		strAdd = "?????";
            		    	strCode = "000";
            		    	strDetail = "parameter error(data)." ;
            		    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
            		    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
                	}
                }
                catch (JposException e) {                      	// エラー処理
                	// Logs the failure and rethrows, whether it came from the range check or from
                	// writeDevice.
                	this.logger.error("    TPTR_2STCMD_SET_UPSIDEDOWN error.");
                	throw e;
                }        	
        	}
		}
        finally{
        	
        }
		// normal end
	    this.logger.error("    TPTR_2STCMD_SET_UPSIDEDOWN successful.");
	    return;                    
    }
    
    /**
     * <b>TRSTA1xDirectIO::directIO2STSwapPrintingSide</b><br>
     * <br>
     */
    public void directIO2STSwapPrintingSide(int[] dataOut, Object dataInOut) throws JposException {
    	
        // etc
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 
    	
    	Object     mode    = null;
    	Object     retStat = null;
    
        // Shares the claim, enable, async and data checks of the other two-side commands.
        try {
            // exclusive?
            if( this.propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Exclusive)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if( this.propdata.getDeviceEnabled() == false) {
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            
            // async status
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            if( ((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // data check
            if( dataOut == null) {
            	// data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            // Only the length is checked; the range of dataOut[0] is checked by the switch default
            // below.
            if( dataOut.length < 1) {
                // data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }

            // start log
            this.logger.info("    TPTR_2STCMD_SWAPPRINTINGSIDE start(data[0]=" + dataOut[0] + ")");

            // Execute command process
            {
                // 0 writes the swap-cancel command and 1 the swap-enable command; any other value
                // throws with nothing written. No DoubleSideInfo state changes.
                try{
                	// Calculate command
                    switch (dataOut[0]) {                                                
                    	case 0:		// swap0
                            this.deviceMgr.writeDevice(DEV_CMD_Swap_FrontBack_Cancel.clone());
                    		break;
                    	case 1:		// swap1
                    		this.deviceMgr.writeDevice(DEV_CMD_Swap_FrontBack_Enable.clone());
                    		break;
                    	default:
                    		// data error
                        	strAdd = "?????";
                	    	strCode = "000";
                	    	strDetail = "parameter error(data)." ;
                	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
                	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
                	}
                }
                catch (JposException e) {                      	// エラー処理
                	this.logger.error("    TPTR_2STCMD_SWAPPRINTINGSIDE error.");
                   	throw e;
                }        	
        	}
		}
        finally{
        	
        }


        // normal end
	    this.logger.error("    TPTR_2STCMD_SWAPPRINTINGSIDE successful.");
	    return;                    
    }

    /**
     * <b>TRSTA1xDirectIO::directIO2STPreDefine</b><br>
     * <br>
     */
    public void directIO2STPreDefine(int[] dataOut, Object dataInOut) throws JposException {
    	
        // etc
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 
    	
    	Object     mode    = null;
    	Object     retStat = null;
    	
        // Uses the same check sequence and error codes as the other two-side commands.
        try {
            // exclusive?
            if( this.propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Exclusive)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if( this.propdata.getDeviceEnabled() == false) {
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            
            // async status
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            if( ((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // data check
            if( dataOut == null) {
            	// data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }
            // A zero-length array is rejected before dataOut[0] is read for logging.
            if( dataOut.length < 1) {
                // data error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "parameter error(data)." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
            }

            // start log
            this.logger.info("    TPTR_2STCMD_PREDEFINE start(data[0]=" + dataOut[0] + ")");

            // Execute command process
            {
                // 0 writes the clear command, 1 the start command and 2 the end command; any other
                // value throws JPOS_E_DISABLED. The method only sends the command and keeps no
                // record of which step was last sent.
                try {
                    // Calculate command
                    switch (dataOut[0]) {
                    	case 0:		// clear
                            this.deviceMgr.writeDevice(S_BACKDPRINT_CLEAR.clone());
                    		break;
                    	case 1:		// start
                    		this.deviceMgr.writeDevice(S_BACKDPRINT_START.clone());
                    		break;
                    	case 2:		// end
                    		this.deviceMgr.writeDevice(S_BACKDPRINT_END.clone());
                    		break;
                    	default:
                    		// data error
                        	strAdd = "?????";
                	    	strCode = "000";
                	    	strDetail = "parameter error(data)." ;
                	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
                	    	throw new JposException(JPOS_E_DISABLED, strMsg);    			
                	}
                }
                catch (JposException e) {                      	// エラー処理
                	this.logger.error("    TPTR_2STCMD_PREDEFINE error.");
                	throw e;
                }        	
        	}
		}
        finally{
        	
        }
        // normal end
	    this.logger.error("    TPTR_2STCMD_PREDEFINE successful.");
	    return;                    
    }
	
    /**
     * <b>TRSTA1xDirectIO::directIODrawerOpen</b><br>
     * <br>
     */
	public void directIODrawerOpen(int[] dataOut, Object dataInOut) throws JposException {
		
		// etc
    	String strAdd = "";
    	String strCode = "";
    	String strDetail = ""; 
    	
    	Object     mode    = null;
    	
        // Runs only the claim, enable and async checks. dataOut and dataInOut are never read, so
        // null or empty arrays are accepted. The open request goes out through deviceIOCtrl(3,
        // null), its return value is discarded, and no start or end log line is written.
        try {
            // exclusive?
            if (this.propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd   = "?????";
    	    	strCode  = "000";
    	    	strDetail = "authority error(Exclusive).";
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if (this.propdata.getDeviceEnabled() == false) {
            	// authority error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable).";
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);
            }
            
            // asyncstatus
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            // When this is true, the drawer is not opened and JPOS_E_BUSY is thrown with code 300.
            if( ((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // Open drawer
            this.deviceMgr.deviceIOCtrl(3, null);
        } finally {
        	
        }

        // Success only means the control call returned without a JposException.
        return;    
    }
    
	/**
     * <b>TRSTA1xDirectIO::directIODrawerStatus</b><br>
     * <br>
     */
    public void directIODrawerStatus(int[] dataOut, Object dataInOut) throws JposException {
		// etc
		String strAdd = "";
		String strCode = "";
		String strDetail = ""; 
		    	
		Object     mode    = null;
		Object     retStat = null;

        // After the usual claim, enable and async checks, the drawer status is requested, the
        // device state is read and cast to TRSTA1xDeviceState, and only then is dataOut validated.
        // A null or empty dataOut therefore still causes both device calls, and it fails with
        // JPOS_E_ILLEGAL instead of the JPOS_E_DISABLED used by the two-side commands.
        try {
            // exclusive?
            if (this.propdata.getClaimed() == false) {
            	// exclusive error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Exclusive).";
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
    	    	throw new JposException(JPOS_E_NOTCLAIMED, strMsg);    			
            }
            
            // Enable?
            if (this.propdata.getDeviceEnabled() == false) {
            	// authority error
            	strAdd = "?????";
    	    	strCode = "000";
    	    	strDetail = "authority error(Disable).";
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
    	    	throw new JposException(JPOS_E_DISABLED, strMsg);
            }
            
            // asyncstatus
            mode = this.deviceMgr.deviceIOCtrl(10, null);
            // A true result stops the method before any status is requested from the device.
            if (((Boolean)mode).booleanValue() == true) {
            	strAdd = "?????";
    	    	strCode = "300";
    	    	strDetail = "Async write now." ;
    	    	String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);    			
    	    	throw new JposException(JPOS_E_BUSY, strMsg);    			
            }

            // Execute command process
            {
            	// Request drawer of device status
            	this.deviceMgr.deviceIOCtrl(18, null);
            	
            	// Get Device drawer status
            	TRSTA1xDeviceState devState = (TRSTA1xDeviceState)this.deviceMgr.deviceIOCtrl(1, null);
        
                // Data check
            	if (dataOut == null) {
            		// Parameter error
            		strAdd = "?????";
               	    strCode = "000";
            		strDetail = "parameter error(data is null).";
               	    String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
               	    throw new JposException(JPOS_E_ILLEGAL, strMsg);
            	}
                		
                // An empty array is rejected here because the result is stored in dataOut[0].
                if(dataOut.length == 0){
                   	// Parameter error
                   	strAdd = "?????";
             	    strCode = "000";
             	    strDetail = "parameter error(data's size is 0).";
             	    String strMsg = POSPrinterServiceDiscernment.makeExcMsg(strCode, strDetail, strAdd);
             	    throw new JposException(JPOS_E_ILLEGAL, strMsg);
                }
                
                // Only drawer states 0 and 1 are copied to dataOut[0] and logged. For example, a
                // state of 1 sets dataOut[0]=1.
                switch(devState.getDrawerState()){
                case 0:
                	dataOut[0] = 0;
                	this.logger.info("    drawer status=" + dataOut[0]);
                	break;
                case 1:
                	dataOut[0] = 1;
                	this.logger.info("    drawer status=" + dataOut[0]);
                	break;
                // Any other state throws JPOS_E_FAILURE with a fixed message that is not built
                // through makeExcMsg, and dataOut[0] keeps whatever the caller passed in.
                default :
                	// Unknown drawer status
                	throw new JposException(JPOS_E_FAILURE, "XXX:Unknown drawer status.");
                }
            }
        } finally {
        	
        }

        // On return, dataOut[0] holds 0 or 1 as read from the device state.
        return;    
    }
}
