/*
 * Keeps the shared, ordered queue of pending scanner events. Each add method wraps a JavaPOS event
 * with its kind and payload, then lets the listener decide whether it goes to the tail or the
 * head, is fired at once, or is dropped. JavaPOSEventThread then reads entries by index, asks the
 * same listener, and removes or clears them here. Every queue method is synchronized on this
 * manager, so producers and the event thread see one consistent list within each call, though an
 * index read in one call can be stale by the next.
 */
package jpos.toshibatec.scanner.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaPOSEventManager {
    /**
     * Kinds are distinct bits so they can be combined into a mask; EVENT_ALL is 1+2+4+8+16 = 31.
     */
    public static final int EVENT_KIND_DATA = 1;
    public static final int EVENT_KIND_DIRECTIO = 2;
    public static final int EVENT_KIND_ERROR = 4;
    public static final int EVENT_KIND_OUTPUTCOMPLETE = 8;
    public static final int EVENT_KIND_STATUSUPDATE = 16;
    public static final int EVENT_ALL = 31;
    private static Log logger = LogFactory.getLog(JavaPOSEventManager.class);

    /**
     * Holds EventQueueData entries in delivery order; index 0 is the next event the thread offers.
     */
    private List eventQue = new ArrayList();
    private IJavaPOSEventListener eventListener;
    static JavaPOSEventManager uniqueInstance = null;

    protected JavaPOSEventManager( ) {
    }

    public void setEventListener(IJavaPOSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The add methods differ only in which JavaPOS event they build; each takes its source from
     * the callbacks and queues through addEvent.
     */
    public void addDataEvent(EventCallbacks eventcallbacks, int status, Object specificData) { 
        EventQueueData eventque = new EventQueueData();
        eventque.setEvent(new DataEvent(eventcallbacks.getEventSource(), status));
        eventque.setKind(EVENT_KIND_DATA);
        eventque.setSpecificData(specificData);

        addEvent(eventque);
    }

    public void addDirectIOEvent(EventCallbacks eventcallbacks, int eventNum, int prgData, Object objData, Object specificData) { 
        EventQueueData eventque = new EventQueueData();
        eventque.setEvent(new DirectIOEvent(eventcallbacks.getEventSource(), eventNum, prgData, objData));
        eventque.setKind(EVENT_KIND_DIRECTIO);
        eventque.setSpecificData(specificData);

        addEvent(eventque);
    }

    public void addErrorEvent(EventCallbacks eventcallbacks, int ecode, int ecodeex, 
                                    int locus, int response, Object specificData) {
        EventQueueData eventque = new EventQueueData();
        eventque.setEvent(new ErrorEvent(eventcallbacks.getEventSource(), ecode,ecodeex,locus,response));
        eventque.setKind(EVENT_KIND_ERROR);
        eventque.setSpecificData(specificData);
        addEvent(eventque);
    }


    public void addOutputCompleteEvent(EventCallbacks eventcallbacks, int outputId, Object specificData) {
        EventQueueData eventque = new EventQueueData();
        eventque.setEvent(new OutputCompleteEvent(eventcallbacks.getEventSource(), outputId));
        eventque.setKind(EVENT_KIND_OUTPUTCOMPLETE);
        eventque.setSpecificData(specificData);
        addEvent(eventque);
    }

    public void addStatusUpdateEvent(EventCallbacks eventcallbacks, int statusData, Object specificData) {
        EventQueueData eventque = new EventQueueData();
        eventque.setEvent(new StatusUpdateEvent(eventcallbacks.getEventSource(), statusData));
        eventque.setKind(EVENT_KIND_STATUSUPDATE);
        eventque.setSpecificData(specificData);
        addEvent(eventque);
    }

    /**
     * The listener must be set before any event is added, since its answer decides where the entry
     * goes.
     */
    private synchronized void addEvent(EventQueueData event) {
        int eventState;
        if ( eventListener == null ) {
        }
        // For the shown listener, data and error events answer EVENT_ADD or EVENT_ADD_FIRST, while
        // other kinds answer EVENT_DELETE and so are never stored.
        eventState = eventListener.changeEventState(IJavaPOSEventListener.REQUEST_ADD, event);
        logger.debug("EventAdd to :" + eventListener);
        switch ( eventState ) {
        case IJavaPOSEventListener.EVENT_ADD:
            eventQue.add(event);
            break;
        // Fires the event synchronously on the caller's thread without queuing it.
        case IJavaPOSEventListener.EVENT_FIRE:
            eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, event);
            break;
        // Inserting at index 0 puts the event ahead of all pending entries.
        case IJavaPOSEventListener.EVENT_ADD_FIRST:
            eventQue.add(0, event);
            break;
        // Any other answer, such as EVENT_DELETE, discards the event.
        default:
            break;
        }
    }

    /**
     * Returns null rather than throwing when the index is past the end, which the thread relies on
     * when the queue shrank after it was counted.
     */
    public synchronized EventQueueData getEvent(int offset) {
        if ( offset >= eventQue.size() )
            return null;
        else
            return (EventQueueData)eventQue.get(offset);
    }

    /**
     * The argument goes to List.remove(Object), so the entry equal to the given object is removed,
     * not an index; the thread passes the event it fetched.
     */
    public synchronized void removeEvent(Object offset) {
        eventQue.remove(offset);
    }

    /**
     * kind is a mask: EVENT_ALL empties the list; otherwise, for example, 1|4 removes data and
     * error entries and keeps the rest in order.
     */
    public synchronized void clearEvent(int kind) {
        if ( kind == EVENT_ALL )
            eventQue.clear();
        else {
            int cnt = eventQue.size();
            // The index advances only when nothing was removed, because a removal shifts the next
            // entry into slot i.
            for ( int i = 0;i < cnt; ) {
                EventQueueData evdata = (EventQueueData)eventQue.get(i);
                if ( (evdata.getKind() & kind) > 0 ) {
                    eventQue.remove(i);
                    --cnt;
                } else
                    ++i;
            }
        }
    }

    /**
     * Counts entries whose kind shares any bit with the mask; EVENT_ALL counts every entry.
     */
    public synchronized int getEventCount(int kind) {
            int cnt = 0;
            for ( Iterator ite = eventQue.iterator(); ite.hasNext(); ) {
                EventQueueData evdata = (EventQueueData)ite.next();
                if ( (evdata.getKind() & kind) > 0 )
                    ++cnt;
            }
            return cnt;
    }

    public synchronized boolean isEmpty() {
        return eventQue.isEmpty();
    }

    /**
     * Same mask test as getEventCount, but stops at the first match.
     */
    public synchronized boolean isEvents(int kind) {
            for ( Iterator ite = eventQue.iterator(); ite.hasNext(); ) {
                EventQueueData evdata = (EventQueueData)ite.next();
                if ( (evdata.getKind() & kind) > 0 )
                    return true;
            }
        return false;
    }
}
