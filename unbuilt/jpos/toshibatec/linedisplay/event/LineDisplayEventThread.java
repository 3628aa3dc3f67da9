/*
 * Provides the single shared event thread for the line display. A later getInstance call with a
 * non-null listener replaces the listener, which first stops the running loop; a null listener
 * keeps the current one.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;

public class LineDisplayEventThread extends JavaPOSEventThread implements LineDisplayServiceConst {
	static LineDisplayEventThread uniqueInstanceKeylock;
	
	public static LineDisplayEventThread getInstance(IJavaPOSEventListener listener){
		if ( uniqueInstanceKeylock == null ) {
			uniqueInstanceKeylock = new LineDisplayEventThread(listener);
		} else {
			if ( listener != null ) {
				uniqueInstanceKeylock.setEventListener(listener);
			}
		}
		return uniqueInstanceKeylock;
	}
	
	private LineDisplayEventThread(IJavaPOSEventListener listener){
		super(listener);
	}
}
