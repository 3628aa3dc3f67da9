/*
 * Maps each JavaPOS event queued for this line display to an action code that both
 * JavaPOSEventManager.addEvent (request 1) and JavaPOSEventThread.run (request 2) act on. Every
 * kind except StatusUpdateEvent is logged as unsupported and answered with 2, so it is neither
 * queued nor fired. A StatusUpdateEvent is queued, then kept until the device is enabled and
 * events are not frozen, after which the thread removes it.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.JposConst;
import jpos.LineDisplayConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LIUSTC10SerialLineDisplayEventListener implements IJavaPOSEventListener, JposConst, LineDisplayConst {

    private EventCallbacks eventCallbacks = null;
    /**
     * Properties for this discernment; only DeviceEnabled and FreezeEvents decide whether a queued
     * status entry is released.
     */
    protected LineDisplayPropData propdata;
    
    private static Log logger = LogFactory.getLog(LIUSTC10SerialLineDisplayEventListener.class);

    /**
     * Constructor
     * 
     * @param ec
     * @param discernment
     */
    public LIUSTC10SerialLineDisplayEventListener(EventCallbacks ec, LineDisplayServiceDiscernment discernment) {
        eventCallbacks = ec;
        propdata = LineDisplayPropData.getInstance(discernment);
    }

    /*
     * @param request int request (1) or fire (2)
     * @param data Object reference of EventQueueData
     * @return 1 to queue the event on request, 2 when the event is done, 4 when it has to wait, -1 for an unknown request
     */
    @Override
    public int changeEventState(int request, Object data) {

        DataEvent dataEvent = null;
        DirectIOEvent directIOEvent = null;
        ErrorEvent errorEvent = null;
        OutputCompleteEvent outputCompleteEvent = null;
        StatusUpdateEvent statusUpdateEvent = null;

        // EventManager から受け取ったevent-kindを検査して、EventQueueDataからイベント情報を手に入れる
        // イベント消去したい場合は、2を返す  ⇒  EventManager側で自動で消去される
        int eventKind = ((EventQueueData) data).getKind();
        // Switches on the single kind bit stored by the manager, e.g. 8 for an
        // OutputCompleteEvent; an unmatched value reaches the final return 2 and is dropped.
        switch (eventKind) {
            case JavaPOSEventManager.EVENT_KIND_DATA:
                dataEvent = (DataEvent) ((EventQueueData) data).getEvent();
                // do not fire DataEvent
                logger.warn("search no support event. DataEvent(" + dataEvent.getStatus() + ")");
                // Because addEvent queues only on 1 and fires only on 3, returning 2 here keeps
                // the DataEvent out of the queue.
                return 2;

            case JavaPOSEventManager.EVENT_KIND_DIRECTIO:
                directIOEvent = (DirectIOEvent) ((EventQueueData) data).getEvent();
                // no support line-display DirectIOEvent
                logger.warn("search no support event. DirectIOEvent(" + directIOEvent.getEventNumber() + ")");
                // Same outcome as for DataEvent: logged and answered 2, so the entry is discarded
                // whichever request asked.
                return 2;

            case JavaPOSEventManager.EVENT_KIND_ERROR:
                errorEvent = (ErrorEvent) ((EventQueueData) data).getEvent();
                // do not fire ErrorEvent
                logger.warn("search no support event. ErrorEvent(" + errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ")");
                return 2;

            case JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE:
                outputCompleteEvent = (OutputCompleteEvent) ((EventQueueData) data).getEvent();
                // do not fire OutputCompleteEvent
                logger.warn("search no support event. OutputCompleteEvent(" + outputCompleteEvent.getOutputID() + ")");
                return 2;

            case JavaPOSEventManager.EVENT_KIND_STATUSUPDATE:
                statusUpdateEvent = (StatusUpdateEvent) ((EventQueueData) data).getEvent();
                statusUpdateEvent.getStatus();
                logger.warn("search no support event. StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ")");

                // EventStateChange Request
                if (request == 1) {
                    logger.info("LIUSTC10SerialLineDisplayEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) data).getKind() + ")");
                    // addEvent appends the entry, leaving the firing to the event thread.
                    return 1;
                }

                // FireEvent Request
                if (request == 2) {
                    // Checked on every retry, so the entry is held exactly while the device is
                    // disabled or events are frozen.
                    if (propdata.getDeviceEnabled() && !propdata.getFreezeEvents()) {
                        logger.info("LIUSTC10SerialLineDisplayEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) data).getKind() + ")");
                        // On 2 the event thread removes the entry and begins again from the first
                        // queued entry.
                        return 2;
                    }
                    // Example: with FreezeEvents true the thread receives 4, resets its index to 0
                    // and asks again on the next pass, so the entry stays queued.
                    return 4;
                }
                // Any other request value; addEvent ignores -1, and the event thread sleeps 50 ms
                // before asking again.
                return -1;
        }

        // no support no process
        return 2;
    }
}
