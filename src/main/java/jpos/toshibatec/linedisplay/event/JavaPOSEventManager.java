package jpos.toshibatec.linedisplay.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * Holds queued JavaPOS events for one line display service. The listener decides, per event,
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
	 * Add DataEvent
	 * @param ec
	 * @param status
	 * @param secificData
	 */
	public void addDataEvent(EventCallbacks ec, int status, Object secificData) {
		EventQueueData element = new EventQueueData();
		DataEvent ev = new DataEvent(ec.getEventSource(), status);
		element.setEvent(ev);
		element.setKind(EVENT_KIND_DATA);
		element.setSpecificData(secificData);
		addEvent(element);
	}

	/**
	 * Add DirectIOEvent
	 * @param ec
	 * @param eventNumber
	 * @param data
	 * @param object
	 * @param secificData
	 */
	public void addDirectIOEvent(EventCallbacks ec, int eventNumber, int data, Object object, Object secificData) {
		EventQueueData element = new EventQueueData();
		DirectIOEvent ev = new DirectIOEvent(ec.getEventSource(), eventNumber, data, object);
		element.setEvent(ev);
		element.setKind(EVENT_KIND_DIRECTIO);
		element.setSpecificData(secificData);
		addEvent(element);
	}

	/**
	 * Add ErrorEvent
	 * @param ec
	 * @param errorCode
	 * @param errorCodeExtended
	 * @param errorLocus
	 * @param errorResponse
	 * @param secificData
	 */
	public void addErrorEvent(EventCallbacks ec, int errorCode, int errorCodeExtended, int errorLocus, int errorResponse, Object secificData) {
		EventQueueData element = new EventQueueData();
		ErrorEvent ev = new ErrorEvent(ec.getEventSource(), errorCode, errorCodeExtended, errorLocus, errorResponse);
		element.setEvent(ev);
		element.setKind(EVENT_KIND_ERROR);
		element.setSpecificData(secificData);
		addEvent(element);
	}

	/**
	 * Add OutputCompleteEvent
	 * @param ec
	 * @param outputID
	 * @param secificData
	 */
	public void addOutputCompleteEvent(EventCallbacks ec, int outputID, Object secificData) {
		EventQueueData element = new EventQueueData();
		OutputCompleteEvent ev = new OutputCompleteEvent(ec.getEventSource(), outputID);
		element.setEvent(ev);
		element.setKind(EVENT_KIND_OUTPUTCOMPLETE);
		element.setSpecificData(secificData);
		addEvent(element);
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
	 * Clear Event
	 * @param eventKind
	 */
	public synchronized void clearEvent(int eventKind) {
		// Only the exact value 31 clears the whole queue at once. Any other mask, e.g. 3 for data
		// and DirectIO events, is removed one element at a time.
		if (eventKind == EVENT_ALL) {
			eventQue.clear();
		} else {
			int size = eventQue.size();
			// i advances only when nothing was removed, because a removal shifts the next element
			// into slot i.
			for (int i = 0; i < size;) {
				EventQueueData data = null;
				data = (EventQueueData) eventQue.get(i);
				// Kinds are positive bits, so a non-zero AND means this kind is in the mask.
				if ((data.getKind() & eventKind) > 0) {
					eventQue.remove(i);
					size--;
				} else {
					i++;
				}
			}
		}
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

	/**
	 * Is Event-Queue Empty?
	 * @return true when no event is queued
	 */
	public synchronized boolean isEmpty() {
		return eventQue.isEmpty();
	}

	/**
	 * Is Any Event
	 * @param eventKind
	 * @return true when an event matching eventKind is queued
	 */
	public synchronized boolean isEvents(int eventKind) {
		for (Iterator it = eventQue.iterator(); it.hasNext();) {
			int kind = ((EventQueueData) it.next()).getKind();
			if ((kind & eventKind) > 0) {
				return true;
			}
		}
		return false;
	}

}
