package jpos.toshibatec.cashdrawer.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * Holds queued JavaPOS events for one cash drawer service. The listener decides, per event,
 * whether it is queued or fired at once. Every method that touches the queue is synchronized on
 * this manager.
 */
public class JavaPOSEventManager {

	/******************************************************************************/
	/* JavaPOS Event Kind Constants    */
	/******************************************************************************/
	public static final int EVENT_KIND_DATA = 1;
	/**
	 * Each kind is a single bit so callers can OR kinds into a mask. EVENT_ALL is 1|2|4|8|16 = 31.
	 */
	public static final int EVENT_KIND_DIRECTIO = 2;
	public static final int EVENT_KIND_ERROR = 4;
	public static final int EVENT_KIND_OUTPUTCOMPLETE = 8;
	public static final int EVENT_KIND_STATUSUPDATE = 16;
	public static final int EVENT_ALL = 31;

	private List eventQue = null;
	private IJavaPOSEventListener eventListener = null;

	/**
	 * Constructor
	 * 
	 */
	protected JavaPOSEventManager() {
		eventQue = new ArrayList();
	}

	/**
	 * Set Event Listener
	 * @param listener
	 */
	public void setEventListener(IJavaPOSEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Add StatusUpdateEvent
	 * @param ec
	 * @param status
	 * @param secificData
	 */
	public void addStatusUpdateEvent(EventCallbacks ec, int status, Object secificData) {
		EventQueueData element = new EventQueueData();
		StatusUpdateEvent ev = new StatusUpdateEvent(ec.getEventSource(), status);
		element.setEvent(ev);
		element.setKind(EVENT_KIND_STATUSUPDATE);
		element.setSpecificData(secificData);
		addEvent(element);
	}

	/**
	 * Add JavaPOSEvent
	 * @param element
	 */
	private synchronized void addEvent(EventQueueData element) {
		// The listener must be set before any event is added. Request 1 asks what to do with a new
		// event: 1 queues it, 3 fires it now with request 2 while this lock is held, and any other
		// answer drops it.
		int eventAction = eventListener.changeEventState(1, element);
		switch (eventAction) {
		case 1: /* Add the JavaPOS-event in the queue. */
			eventQue.add(element);
			break;
		case 3: /* The fire request processing of the JavaPOS-event is done immediately. */
			eventListener.changeEventState(2, element);
			break;
		}
	}

	/**
	 * Get Event Data
	 * @param eventNo
	 * @return the queued event, or null when eventNo is out of range
	 */
	public synchronized EventQueueData getEvent(int eventNo) {
		// Only the upper bound is checked, so eventNo must not be negative. An index past the end
		// gives null, e.g. when the queue shrank after getEventCount.
		if (eventNo >= eventQue.size()) {
			return null;
		}
		EventQueueData data = (EventQueueData) eventQue.get(eventNo);
		return data;
	}

	/**
	 * Remove Event
	 * @param data
	 */
	public synchronized void removeEvent(Object data) {
		// Removes the first element equal to data. Nothing happens if it is no longer queued.
		eventQue.remove(data);
	}

	/**
	 * Get Event Count
	 * @param eventKind
	 * @return number of queued events matching eventKind
	 */
	public synchronized int getEventCount(int eventKind) {
		int count = 0;
		for (Iterator it = eventQue.iterator(); it.hasNext();) {
			int kind = ((EventQueueData) it.next()).getKind();
			if ((kind & eventKind) > 0) {
				count++;
			}
		}
		return count;
	}

}
