/*
 * Event listener that answers 2 to every call, so addEvent discards new events and the event
 * thread removes queued ones.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.services.EventCallbacks;

public class RSLineDisplayEventListener implements IJavaPOSEventListener {

	private EventCallbacks eventCallbacks = null;
	
	public RSLineDisplayEventListener(EventCallbacks ec) {
		this.eventCallbacks = ec;
	}

	public int changeEventState(int threadState, Object object) {
		return 2;

	}

}
