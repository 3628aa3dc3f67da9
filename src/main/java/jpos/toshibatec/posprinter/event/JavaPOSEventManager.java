/*
 * Holds the event queue for one device. Each add* method wraps a JposEvent, built from the
 * callbacks' event source, together with its kind bit and the caller's data, and passes it to
 * addEvent. Without a listener the event is queued as it comes; with one, the listener's answer
 * decides whether the event is appended, put first, fired at once or dropped. JavaPOSEventThread
 * then reads the queue by position, removes or clears entries and counts them by kind mask, and
 * each of these queue operations synchronizes on the manager.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.services.IProduct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaPOSEventManager implements IProduct {
    // EventKind
    public static final int EVENT_KIND_DATA = 0x1;
    /**
     * The kinds are distinct bits, so masks can combine them; EVENT_ALL (0x1F) is all five OR'd
     * together.
     */
    public static final int EVENT_KIND_DIRECTIO = 0x2;
    public static final int EVENT_KIND_ERROR = 0x4;
    public static final int EVENT_KIND_OUTPUTCOMPLETE = 0x8;
    public static final int EVENT_KIND_STATUSUPDATE = 0x10;
    public static final int EVENT_ALL = 0x1F;

    private static Log logger = LogFactory.getLog(JavaPOSEventManager.class);

    static JavaPOSEventManager uniqueInstance;
    // Event Resources
    private List eventQue = new ArrayList();
    /**
     * Null until setEventListener runs, and null again after destructor.
     */
    private IJavaPOSEventListener eventListener;

    protected JavaPOSEventManager () {
    }

    /**
     * Only the listener reference is dropped; queued events remain, and later adds are queued
     * without being judged.
     */
    public void destructor() {
        eventListener = null;
    }

    public void setEventListener(IJavaPOSEventListener listener) {
        eventListener = listener;
    }

    public void addDataEvent(EventCallbacks callbacks, int status, Object specificData) {
        EventQueueData eventData = new EventQueueData();
        eventData.setEvent(new DataEvent(callbacks.getEventSource(), status));
        eventData.setKind(EVENT_KIND_DATA);
        eventData.setSpecificData(specificData);
        addEvent(eventData);

    }

    public void addDirectIOEvent(EventCallbacks callbacks, int eventNumber, int data, Object object, Object specificData) {
        EventQueueData eventData = new EventQueueData();
        eventData.setEvent(new DirectIOEvent(callbacks.getEventSource(), eventNumber, data, object));
        eventData.setKind(EVENT_KIND_DIRECTIO);
        eventData.setSpecificData(specificData);
        addEvent(eventData);
    }

    public void addErrorEvent(EventCallbacks callbacks, int resultCode, int resultCodeExtended, int errorLocus, int errorResponse,
            Object specificData) {
        EventQueueData eventData = new EventQueueData();
        eventData.setEvent(new ErrorEvent(callbacks.getEventSource(), resultCode, resultCodeExtended, errorLocus, errorResponse));
        eventData.setKind(EVENT_KIND_ERROR);
        eventData.setSpecificData(specificData);
        addEvent(eventData);
    }

    public void addOutputCompleteEvent(EventCallbacks callbacks, int outputId, Object specificData) {
        EventQueueData eventData = new EventQueueData();
        eventData.setEvent(new OutputCompleteEvent(callbacks.getEventSource(), outputId));
        eventData.setKind(EVENT_KIND_OUTPUTCOMPLETE);
        eventData.setSpecificData(specificData);
        addEvent(eventData);
    }

    public void addStatusUpdateEvent(EventCallbacks callbacks, int status, Object specificData) {
        EventQueueData eventData = new EventQueueData();
        eventData.setEvent(new StatusUpdateEvent(callbacks.getEventSource(), status));
        eventData.setKind(EVENT_KIND_STATUSUPDATE);
        eventData.setSpecificData(specificData);
        addEvent(eventData);
    }

    private synchronized void addEvent(EventQueueData eventData) {
        if (null == eventListener) {
            eventQue.add(eventData);
            return;
        }
        // Decision conditions
        int durNum = eventListener.changeEventState(IJavaPOSEventListener.REQUEST_ADD, eventData);

        logger.debug("EventAdd to :" + eventListener);
        switch (durNum) {
            case IJavaPOSEventListener.EVENT_ADD:
                eventQue.add(eventData);
                break;
            case IJavaPOSEventListener.EVENT_FIRE:
                // The event is handed straight to the listener for firing and never enters the
                // queue; the answer to this second call is ignored.
                eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, eventData);
                break;
            case IJavaPOSEventListener.EVENT_ADD_FIRST:
                // Index 0 makes the event the worker's next candidate, since the worker restarts
                // from the head after a delete, a suspend or an empty queue.
                eventQue.add(0, eventData);
                break;
            // Any other answer, EVENT_EXCEPTION included, discards the event.
            default:
                break;
        }

    }
    public synchronized EventQueueData getEvent(int pos) {
        // A position at or past the end yields null rather than an exception, and the worker
        // treats that as nothing to fire.
        return (pos >= eventQue.size() ? null : (EventQueueData) eventQue.get(pos));
    }

    public synchronized void removeEvent(Object eventData) {
        // EventQueueData does not override equals, so this removes that exact object; if the
        // object is no longer queued, nothing changes.
        eventQue.remove(eventData);
    }

    public synchronized void clearEvent(int kind) {
        // Only the exact value EVENT_ALL takes this path; any other mask removes the entries whose
        // kind shares a bit with it, and a mask of 0 removes none.
        if (kind == EVENT_ALL) {
            eventQue.clear();
        } else {
            int eventCount = eventQue.size();
            // Example: kinds [DATA, ERROR, DATA] with kind DATA. The entry at i=0 is removed
            // (count 2); i=0 now holds ERROR, so i becomes 1; that DATA entry is removed (count
            // 1), leaving [ERROR].
            for (int i = 0; i < eventCount;) { // The increment is in the cycle
                if ((((EventQueueData) eventQue.get(i)).getKind() & kind) > 0) {
                    eventQue.remove(i);
                    eventCount--;
                } else {
                    i++;
                }
            }
        }
    }

    public synchronized int getEventCount(int event_kind) {
        int cnt = 0;
        EventQueueData tmpEventData;
        for (Iterator iterator = eventQue.iterator(); iterator.hasNext();) {
            tmpEventData = (EventQueueData) iterator.next();
            // A mask may combine kinds; for example, 0x3 counts DATA and DIRECTIO events together.
            if ((tmpEventData.getKind() & event_kind) > 0) {
                cnt++;
            }
        }
        return cnt;
    }

    public synchronized boolean isEmpty() {
        return eventQue.isEmpty();
    }

    public synchronized boolean isEvents(int kind) {
        EventQueueData tmpEventData;
        for (Iterator iter = eventQue.iterator(); iter.hasNext();) {
            tmpEventData = (EventQueueData) iter.next();
            if ((tmpEventData.getKind() & kind) > 0) {
                return true;
            }
        }
        return false;
    }

}
