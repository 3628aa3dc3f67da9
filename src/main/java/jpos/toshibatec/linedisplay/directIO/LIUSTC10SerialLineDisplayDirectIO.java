/*
 * Serves directIO calls for the LIUST-C10BI line display. A caller can ask IsSupport whether a
 * command number is handled (0 yes, -1 no) and then pass it to directIOAction. For the
 * country-code command, directIOAction sends data[0] to the device manager, and it rejects all
 * other numbers with JPOS_E_ILLEGAL. The manager comes from the device factory in the constructor,
 * using the same service information that is stored alongside it.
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
 * LIUSTC10SerialLineDisplayDirectIO
 * 
 *
 */
public class LIUSTC10SerialLineDisplayDirectIO extends LineDisplayDirectIO implements LineDisplayServiceConst , JposConst{

	protected ILineDisplayDeviceManager deviceMgr = null;
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

	/** logger */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	
	/**
	 * constructor
	 * @param discernment service information
	 */
	public LIUSTC10SerialLineDisplayDirectIO(LineDisplayServiceDiscernment discernment){
		this.lineDisplayDiscernment = discernment;
		this.deviceMgr = LineDisplayDeviceFactory.getInstance(this.lineDisplayDiscernment);
	}

	/** 
	 * returns 0 (supported) only for command 103 (set country code), otherwise -1. <br>
	 */
	@Override
	public int IsSupport(int command, int[] data, Object object) {
		logger.debug("LIUSTC10SerialLineDisplayDirectIO : IsSupport(command=" + command + ")");
		// Both switch branches assign returnCode, so the result always comes from them and never
		// from this initial value.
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
		logger.debug("LIUSTC10SerialLineDisplayDirectIO :  directIOAction(command=" + command + ")");
		switch (command) {
		case DISP_DIO_COUNTRYCODE:
			try{
				// Any exception here, including one from a null or empty data array, is converted
				// into a JposException with JPOS_E_ILLEGAL.
				deviceMgr.setCountryCode(data[0]);
				// Returning ends the case, so control cannot fall through into the default
				// branch's rejection.
				return;
			}catch(Exception ex){
				logger.error("DeviceManager directIOAction() is failure : " + ex.getMessage());
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "DeviceManager directIOAction(command=" + command + ") is failure", ex);
			}

		default:
			logger.error("directIOAction(command=" + command + ")[JPOS_E_ILLEGAL] : command number error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "command number error.");
		}
	}

}
