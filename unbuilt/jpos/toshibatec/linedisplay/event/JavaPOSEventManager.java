/*
 * Keeps one process-wide queue of JavaPOS events and lets a listener decide what happens to each
 * event. Each add method builds the matching jpos event from the callbacks' event source, wraps it
 * in EventQueueData with its kind flag, and passes it to addEvent, which asks the listener whether
 * to queue it. The event thread then reads entries by index, counts them by kind mask and removes
 * them once they are handled. A listener must be set before any add call, because addEvent calls
 * it directly. All queue access is synchronized on the single instance.
 */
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

public class JavaPOSEventManager {
	/**
	 * Each kind is a separate bit so masks can combine them; EVENT_ALL sets all five bits
	 * (0x001F).
	 */
	public static final int EVENT_KIND_DATA = 0x0001;
	public static final int EVENT_KIND_DIRECTIO = 0x0002;
	public static final int EVENT_KIND_ERROR = 0x0004;
	public static final int EVENT_KIND_OUTPUTCOMPLETE = 0x0008;
	public static final int EVENT_KIND_STATUSUPDATE = 0x0010;
	public static final int EVENT_ALL = EVENT_KIND_DATA | EVENT_KIND_DIRECTIO
					| EVENT_KIND_ERROR | EVENT_KIND_OUTPUTCOMPLETE | EVENT_KIND_STATUSUPDATE;
	
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	static JavaPOSEventManager uniqueInstance;
	private List eventQue = new ArrayList();
	private IJavaPOSEventListener eventListener;
	
	private JavaPOSEventManager(){
	}
	
	public static JavaPOSEventManager getInstance(){
		if( uniqueInstance == null){
			uniqueInstance = new JavaPOSEventManager();
		}
		return uniqueInstance;
	}
	
	public void setEventListener(IJavaPOSEventListener listener){
		this.eventListener = listener;
	}
	
	public void addDataEvent(EventCallbacks ec, int status, Object secificData) {
		EventQueueData element = new EventQueueData();
		DataEvent ev = new DataEvent( ec.getEventSource(), status );
		element.setEvent( ev );
		element.setKind(EVENT_KIND_DATA);
		element.setSpecificData(secificData);

		addEvent(element);
	}
	
	public void addDirectIOEvent(EventCallbacks ec, int eventNumber, int data, Object object, Object secificData) {
		EventQueueData element = new EventQueueData();
		DirectIOEvent ev = new DirectIOEvent( ec.getEventSource(), eventNumber, data, object);
		element.setEvent( ev );
		element.setKind(EVENT_KIND_DIRECTIO);
		element.setSpecificData(secificData);
		
		addEvent(element);
	}

	public void addErrorEvent(EventCallbacks ec, int errorCode, int errorCodeExtended, int errorLocus, int errorResponse, Object secificData) {
		EventQueueData element = new EventQueueData();
		ErrorEvent ev = new ErrorEvent( ec.getEventSource(), errorCode, errorCodeExtended, errorLocus, errorResponse );
		element.setEvent( ev );
		element.setKind(EVENT_KIND_ERROR);
		element.setSpecificData(secificData);
		
		addEvent(element);
	}

	public void addOutputCompleteEvent(EventCallbacks ec, int outputID, Object secificData) {
		EventQueueData element = new EventQueueData();
		OutputCompleteEvent ev = new OutputCompleteEvent( ec.getEventSource(), outputID );
		element.setEvent( ev );
		element.setKind(EVENT_KIND_OUTPUTCOMPLETE);
		element.setSpecificData(secificData);
		
		addEvent(element);
	}

	public void addStatusUpdateEvent(EventCallbacks ec, int status, Object secificData) {
		EventQueueData element = new EventQueueData();
		StatusUpdateEvent ev = new StatusUpdateEvent( ec.getEventSource(), status );
		element.setEvent( ev );
		element.setKind(EVENT_KIND_STATUSUPDATE);
		element.setSpecificData(secificData);

		addEvent(element);
	}

	/**
	 * The listener first sees the element with THREAD_BEGINING; any answer other than 1 or 3
	 * discards the element without queueing it.
	 */
	private synchronized void addEvent(EventQueueData element){
		int eventAction = eventListener.changeEventState(JavaPOSEventThread.THREAD_BEGINING, element);
		// 1: queue the event, 3: hand it straight back to the listener
		switch(eventAction){
			case 1:
				eventQue.add(element);
				break;
			case 3:
				eventListener.changeEventState(JavaPOSEventThread.THREAD_ENDED, element);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns null instead of failing when eventNo is at or past the end of the queue; the event
	 * thread then starts another pass.
	 */
	public synchronized EventQueueData getEvent(int eventNo) {
		EventQueueData data;
		if( eventNo >= eventQue.size() ) {
			return null;
		}
		data = (EventQueueData)eventQue.get(eventNo);
		return data;
	}
	
	/**
	 * Removes by equality, so the caller passes back the element it got from getEvent.
	 */
	public synchronized void removeEvent(Object data) {
		eventQue.remove(data);
	}
	
	/**
	 * EVENT_ALL empties the queue at once; any other mask removes only the matching entries.
	 */
	public synchronized void clearEvent(int eventKind) {
		if( eventKind == EVENT_ALL) {
			eventQue.clear();
			return;
		}
		
		int size = eventQue.size();
		int i = 0;
		// The index advances only when nothing was removed, because a removal shifts the next
		// entry into slot i. For example, kinds DATA, ERROR, DATA cleared with mask DATA leave
		// just ERROR.
		while(i < size) {
			EventQueueData data = (EventQueueData)eventQue.get(i);
			if((0 < (data.getKind() & eventKind))){
				eventQue.remove(i);
				size --;
			} else {
				i++;
			}
		}
	}
	
	/**
	 * Counts entries whose kind shares any bit with the mask; mask 0x0005 over DATA, ERROR,
	 * STATUSUPDATE gives 2.
	 */
	public synchronized int getEventCount(int eventKind) {
		int count = 0;
		Iterator it;
		it = eventQue.iterator();
		while(it.hasNext()){
			EventQueueData data = (EventQueueData)it.next();
			int kind = data.getKind();
			if( 0 < (kind & eventKind)){
				count++;
			}
		}
		return count;
	}
	
	public synchronized boolean isEmpty() {
		return eventQue.isEmpty();
	}

	/**
	 * Uses the same mask test as getEventCount but stops at the first match.
	 */
	public synchronized boolean isEvents(int eventKind) {
		Iterator it;
		it = eventQue.iterator();
		while(it.hasNext()){
			EventQueueData data = (EventQueueData)it.next();
			int kind = data.getKind();
			if( 0 < (kind & eventKind)){
				return true;
			}
		}
		return false;
	}
}
