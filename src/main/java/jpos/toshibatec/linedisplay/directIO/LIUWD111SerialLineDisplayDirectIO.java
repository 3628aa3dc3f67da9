/*
 * Directio handler for the WD-111 model that supports no commands: IsSupport reports -1 for every
 * command, and directIOAction always throws JposException with JPOS_E_ILLEGAL. It is still built
 * like the other models, taking a device manager from the service information.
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

public class LIUWD111SerialLineDisplayDirectIO extends LineDisplayDirectIO implements LineDisplayServiceConst , JposConst{

	protected ILineDisplayDeviceManager deviceMgr = null;
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

	/** logger */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	
	/**
	 * constructor
	 * @param discernment service information
	 */
	public LIUWD111SerialLineDisplayDirectIO(LineDisplayServiceDiscernment discernment){
		this.lineDisplayDiscernment = discernment;
		this.deviceMgr = LineDisplayDeviceFactory.getInstance(this.lineDisplayDiscernment);
	}
	
	// WD-111はサポートされていない
	@Override
	public int IsSupport(int command, int[] data, Object object) {
		// Log lines use the tag WD111SerialLineDisplayDirectIO rather than the class name.
		logger.debug("WD111SerialLineDisplayDirectIO : IsSupport(command=" + command + ")");
		
		return -1;
	}

	@Override
	public void directIOAction(int command, int[] data, Object object)
			throws JposException {
		logger.debug("WD111SerialLineDisplayDirectIO :  directIOAction(command=" + command + ")");
		
		// Any command that reaches here, valid or not, ends in this exception, so callers should
		// check IsSupport first; the data array is never read.
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

}
