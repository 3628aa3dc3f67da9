/*
 * Tells the shared event machinery what to do with each JavaPOS event queued for this line
 * display. DataEvent, DirectIOEvent, ErrorEvent and OutputCompleteEvent are logged as unsupported
 * and answered with 2 on either request. When addEvent calls with request 1, that answer keeps
 * them out of the queue. A StatusUpdateEvent is queued on request 1, and on each request 2 from
 * the event thread it is either released for removal or held, depending on the device properties.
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

public class LIUSTA10SerialLineDisplayEventListener implements IJavaPOSEventListener, JposConst, LineDisplayConst {

    private EventCallbacks eventCallbacks = null;
    /**
     * Property store chosen by discernment; changeEventState reads DeviceEnabled and FreezeEvents
     * from it on each fire request.
     */
    protected LineDisplayPropData propdata;
    
    private static Log logger = LogFactory.getLog(LIUSTA10SerialLineDisplayEventListener.class);

    /**
     * Constructor
     * 
     * @param ec
     * @param discernment
     */
    public LIUSTA10SerialLineDisplayEventListener(EventCallbacks ec, LineDisplayServiceDiscernment discernment) {
        eventCallbacks = ec;
        propdata = LineDisplayPropData.getInstance(discernment);
    }

    /*
     * @param request int request (1) or fire (2)
     * @param data Object reference of EventQueueData
     * 
     * @return 1 to queue the event on request,
     *               2 when the event is done,
     *               4 when it has to wait,
     *               -1 for an unknown request
     */
    @Override
    public int changeEventState(int request, Object data) {
        DataEvent dataEvent = null;
        DirectIOEvent directIOEvent = null;
        ErrorEvent errorEvent = null;
        OutputCompleteEvent outputCompleteEvent = null;
        StatusUpdateEvent statusUpdateEvent = null;

        int eventKind = ((EventQueueData) data).getKind();
        // Each entry carries one kind bit (1, 2, 4, 8 or 16) from the manager's add methods; a
        // value no case matches ends at the final return 2.
        switch (eventKind) {
            case JavaPOSEventManager.EVENT_KIND_DATA:
                dataEvent = (DataEvent) ((EventQueueData) data).getEvent();
                // do not fire DataEvent
                logger.warn("search no support event. DataEvent(" + dataEvent.getStatus() + ")");
                // addEvent acts only on 1 (queue) and 3 (fire now), so 2 means the DataEvent is
                // never stored.
                return 2;

            case JavaPOSEventManager.EVENT_KIND_DIRECTIO:
                directIOEvent = (DirectIOEvent) ((EventQueueData) data).getEvent();

                // no support line-display DirectIOEvent
                logger.warn("search no support event. DirectIOEvent(" + directIOEvent.getEventNumber() + ")");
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
                    logger.info("LIUSTA10SerialLineDisplayEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) data).getKind() + ")");
                    // addEvent appends the entry on 1, and the event thread picks it up on a later
                    // pass.
                    return 1;
                }

                // FireEvent Request
                if (request == 2) {
                    // Read fresh on every retry, so an entry held while the device is disabled or
                    // frozen is released on the first pass after both conditions clear.
                    if (propdata.getDeviceEnabled() && !propdata.getFreezeEvents()) {
                        logger.info("LIUSTA10SerialLineDisplayEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) data).getKind() + ")");
                        // The event thread removes the entry from the queue on 2 and resets its
                        // index to 0.
                        return 2;
                    }
                    // Example: with DeviceEnabled false the thread gets 4, restarts at the head
                    // and asks again, so the entry waits in the queue until the device is enabled.
                    return 4;
                }
                // Covers any request value other than 1 or 2; addEvent does nothing with -1, and
                // the event thread sleeps 50 ms and retries.
                return -1;
        }

        // no support no process
        return 2;
    }
}
