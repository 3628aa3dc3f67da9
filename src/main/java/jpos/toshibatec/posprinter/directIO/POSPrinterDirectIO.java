/*
 * Handles two printer direct-IO commands, direct output and file output. Each command first checks
 * the claimed and enabled properties and the argument type. It then forwards the unchanged
 * command, data and object to the device manager. The constructor takes both the device manager
 * and the property data from their factories for the given discernment. IsSupport and
 * directIOAction accept the same two commands, and destructor drops both references.
 */
package jpos.toshibatec.posprinter.directIO;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POSPrinterDirectIO implements IDirectIO,JposConst,POSPrinterConst,POSPrinterServiceConst {
	private static Log logger = LogFactory.getLog(POSPrinterDirectIO.class);

    protected IPOSPrinterDeviceManager deviceMgr = null;    
    protected POSPrinterPropData propdata = null;

    
	public POSPrinterDirectIO(POSPrinterServiceDiscernment discernment){
	    deviceMgr = POSPrinterDeviceFactory.getInstance(discernment) ;
	    propdata =  POSPrinterPropData.getInstance(discernment) ;
	}

    public void destructor() {
    	this.deviceMgr = null;
        this.propdata = null;
    }
	/**
	 * Only TPTR_CMD_DIRECT_OUTPUT and TPTR_CMD_FILE_OUTPUT return COMMAND_SUPPORT; data and object
	 * are not examined.
	 */
	public int IsSupport(String serviceID ,
						 int command ,
						 int[] data ,
						 Object object){
	    int ret = IDirectIO.COMMAND_NOT_SUPPORT;
		switch(command){
		    case TPTR_CMD_DIRECT_OUTPUT :
		    case TPTR_CMD_FILE_OUTPUT :
		    	ret = IDirectIO.COMMAND_SUPPORT;
		        break;
		    default:
		        break;
		}
	    return ret;
	}

	public void directIOAction(String serviceID ,
						 int command ,
						 int[] data ,
						 Object object) throws JposException{

	    // Logs the object's class, or null, before any validation, so rejected calls are still
	    // traced.
	    logger.info("DBG:POSPrinterDirectIO-" + "directIOAction(" + command + ") , " + "object's class = " + (object == null ? null : object.getClass()) ) ;

		switch (command){
		    case TPTR_CMD_DIRECT_OUTPUT :
		        dioDirectOutput(command,data,object) ;
		        break;
		    case TPTR_CMD_FILE_OUTPUT :
		        dioFileOutput(command,data,object) ;
		        break;
		    default :
		        // Any other command fails with JPOS_E_ILLEGAL and an empty message, in line with
		        // IsSupport answering COMMAND_NOT_SUPPORT.
		        throw new JposException(JPOS_E_ILLEGAL , "");
		}
	}

	private void dioDirectOutput(int command,int[] data,Object object) throws JposException{
        String msg = "";
        final String METHODNAME = "";
        final int    METHODID = 0 ;
        
        // The checks run in a fixed order: a call that is both unclaimed and disabled reports
        // JPOS_E_NOTCLAIMED, and argument errors appear only once the device is claimed and
        // enabled.
        if(!this.propdata.getClaimed()){
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Exclusive).", "?????");
            throw new JposException(JPOS_E_NOTCLAIMED,msg);
        }
        if(!this.propdata.getDeviceEnabled()){
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Disable).", "?????");
            throw new JposException(JPOS_E_DISABLED,msg);
        }
        if (object == null) {
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","parameter error.(object is null)", "?????");
            throw new JposException(JPOS_E_ILLEGAL,msg);
        }
        // This is an exact class comparison: only a byte[] passes, so a Byte[] or an array of
        // another element type fails.
        if (object.getClass() != byte[].class) {
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","parameter error.(object not byte[])", "?????");
            throw new JposException(JPOS_E_ILLEGAL,msg);
        }

        // The bytes are forwarded untouched; sending them is left to the device manager.
        deviceMgr.directIO(command, data, object);
	}

    private void dioFileOutput (int command,int[] data,Object object) throws JposException{
        String msg = "";
        byte[] sbuf;
        final String METHODNAME = "";
        final int    METHODID = 0 ;
        
        // Same claim and enable checks, in the same order, as dioDirectOutput.
        if(!this.propdata.getClaimed()){
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Exclusive).", "?????");
            throw new JposException(JPOS_E_NOTCLAIMED,msg);
        }
        if(!this.propdata.getDeviceEnabled()){
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Disable).", "?????");
            throw new JposException(JPOS_E_DISABLED,msg);
        }
        if (object == null) {
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","parameter error.(object is null)", "?????");
            throw new JposException(JPOS_E_ILLEGAL,msg);
        }
        // Only a String[] passes this exact class check; a plain String fails with JPOS_E_ILLEGAL.
        if (object.getClass() != String[].class) {
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","parameter error.(object not String)", "?????");
            throw new JposException(JPOS_E_ILLEGAL,msg);
        }
        // An empty array or a null first element is rejected with JPOS_E_ILLEGAL, like an empty
        // first element.
        if ( ((String [])object).length == 0 || ((String [])object)[0] == null || ((String [])object)[0].equals("") ) {
            msg = POSPrinterServiceDiscernment.makeExcMsg("000","parameter error(object is null string).", "?????");
            throw new JposException(JPOS_E_ILLEGAL,msg);
        }
        // Only the first element is validated; any later elements reach the device manager without
        // checks.
        deviceMgr.directIO(command, data, object);
    }
}
