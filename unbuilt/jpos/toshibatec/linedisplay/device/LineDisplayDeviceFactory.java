package jpos.toshibatec.linedisplay.device;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * This class is classification generation factory class of a jpos ILineDisplayDeviceManager interface.<P>
 *
 */
public class LineDisplayDeviceFactory implements LineDisplayServiceConst {
    static RSLineDisplayDeviceManager uniqueInstanceRSLineDisplay = null;

    /**
     * Returns the ILineDisplayDeviceManager of the argument model name.
     * @param discernment is the LineDisplayServiceDiscernment that shows the model name.
     * @return ILineDisplayDeviceManager
     */
    public static ILineDisplayDeviceManager getInstance(LineDisplayServiceDiscernment discernment) {	
        // Only the logical name TEC_LineDisplay is served; any other name throws
        // IllegalArgumentException. The manager is created on the first call and shared by every
        // later caller, so all callers use one serial port.
        if (discernment.getLogicalName().equals("TEC_LineDisplay")) {
            if (uniqueInstanceRSLineDisplay == null) {
                uniqueInstanceRSLineDisplay = new RSLineDisplayDeviceManager();
            }
            return uniqueInstanceRSLineDisplay;
        }
        throw new IllegalArgumentException();
    }
    /**
     * Returns whether the argument device name is a supported one.
     * @param deviceName is the device name to check.
     * @return true if the device name is supported.
     */
    public static boolean checkDeviceName(String deviceName) { 
    	// Exact, case-sensitive match on the same name getInstance accepts; a null name throws
    	// NullPointerException.
    	if (deviceName.equals("TEC_LineDisplay")){
    		return true;
    	}
    	return false; 
    }    
}
