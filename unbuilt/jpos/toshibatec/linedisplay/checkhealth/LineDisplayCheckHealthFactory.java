package jpos.toshibatec.linedisplay.checkhealth;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * This class is classification generation factory class of a jpos ICheckHealth interface.
 *
 */
public class LineDisplayCheckHealthFactory implements LineDisplayServiceConst {
    static RSLineDisplayCheckHealth uniqueInstanceRSLineDisplay = null;

    /**
     * Returns the ICheckHealth of the argument model name.
     * @param discernment is the LineDisplayServiceDiscernment that shows the model name.
     * @return ICheckHealth
     */
    public static ICheckHealth getInstance(LineDisplayServiceDiscernment discernment) {
	
        // Only the logical name TEC_LineDisplay is served; any other name throws
        // IllegalArgumentException. The instance is created on the first call and shared by every
        // later caller.
        if (discernment.getLogicalName().equals("TEC_LineDisplay")) {
            if (uniqueInstanceRSLineDisplay == null) {
                uniqueInstanceRSLineDisplay = new RSLineDisplayCheckHealth();
            }
            return uniqueInstanceRSLineDisplay;
        }
        throw new IllegalArgumentException();
    }
}
