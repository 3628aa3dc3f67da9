/*
 * Hands out the shared direct-IO handler for the logical name TEC_LineDisplay, creating it on the
 * first request and reusing it afterwards.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplayDirectIOFactory implements LineDisplayServiceConst {
	static RSLineDisplayDirectIO uniqueInstanceRSLineDisplay;

	public static IDirectIO getInstance(LineDisplayServiceDiscernment discernment) {
		if( discernment.getLogicalName().equals("TEC_LineDisplay") )  {
			if (uniqueInstanceRSLineDisplay == null)
				uniqueInstanceRSLineDisplay = new RSLineDisplayDirectIO( );
			return uniqueInstanceRSLineDisplay;
		}
		// Any logical name other than TEC_LineDisplay is rejected here.
		throw new IllegalArgumentException();
	} 
}
