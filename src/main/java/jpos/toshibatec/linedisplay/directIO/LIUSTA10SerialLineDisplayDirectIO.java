/*
 * Carries out directIO requests for the LIUST-A10 line display, which the factory creates for that
 * model name. IsSupport answers 0 for the country-code command and -1 for anything else.
 * directIOAction runs only that command, forwarding data[0] as the country code to a device
 * manager. The manager is looked up from the service information when the object is built and is
 * reused by every later call.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LIUSTA10SerialLineDisplayDirectIO
 * 
 *
 */
public class LIUSTA10SerialLineDisplayDirectIO extends LineDisplayDirectIO implements LineDisplayServiceConst , JposConst{

	protected ILineDisplayDeviceManager deviceMgr = null;
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

	/** logger */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	
	/**
	 * constructor
	 * @param discernment service information
	 */
	public LIUSTA10SerialLineDisplayDirectIO(LineDisplayServiceDiscernment discernment){
		this.lineDisplayDiscernment = discernment;
		// Resolved once here. If the factory returns null, the first country-code request fails
		// inside the try and is reported as JPOS_E_ILLEGAL.
		this.deviceMgr = LineDisplayDeviceFactory.getInstance(this.lineDisplayDiscernment);
	}

	/** 
	 * returns 0 (supported) only for command 103 (set country code), otherwise -1. <br>
	 */
	@Override
	public int IsSupport(int command, int[] data, Object object) {
		logger.debug("LIUSTA10SerialLineDisplayDirectIO : IsSupport(command=" + command + ")");
		int returnCode = 0;
		
		switch (command) {
		case DISP_DIO_COUNTRYCODE:
			returnCode = 0;
			break;

		default:
			returnCode = -1;
			break;
		}
		return returnCode;
	}

	/** 
	 * performs the processing corresponding to the number of commands.  <br>
	 */
	@Override
	public void directIOAction(int command, int[] data, Object object)
			throws JposException {
		logger.debug("LIUSTA10SerialLineDisplayDirectIO :  directIOAction(command=" + command + ")");
		switch (command) {
		case DISP_DIO_COUNTRYCODE:
			try{
				// Reads only data[0]; a null or empty data array throws inside the try and is
				// rewrapped like a device failure.
				deviceMgr.setCountryCode(data[0]);
				return;
			}catch(Exception ex){
				logger.error("DeviceManager directIOAction() is failure : " + ex.getMessage());
				// The caught exception becomes the cause, and its message is also written to the
				// error log above.
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "DeviceManager directIOAction(command=" + command + ") is failure", ex);
			}

		default:
			logger.error("directIOAction(command=" + command + ")[JPOS_E_ILLEGAL] : command number error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "command number error.");
		}
	}

}
