/*
 * Returns the shared event listener for the logical name TEC_LineDisplay. It is built once from
 * the callbacks of the first call, so later callbacks are ignored, and any other name is rejected.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.services.EventCallbacks;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplayEventFactory implements LineDisplayServiceConst {
	static RSLineDisplayEventListener uniqueInstanceRSLineDisplay;

	public static IJavaPOSEventListener getInstance(LineDisplayServiceDiscernment discernment, EventCallbacks eventcallbacks) {
		if( discernment.getLogicalName().equals("TEC_LineDisplay") )  {
			if (uniqueInstanceRSLineDisplay == null)
				uniqueInstanceRSLineDisplay = new RSLineDisplayEventListener(eventcallbacks);
			return uniqueInstanceRSLineDisplay;
		}
		// Thrown for any logical name other than TEC_LineDisplay.
		throw new IllegalArgumentException();
	} 
}
