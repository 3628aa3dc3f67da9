/*
 * Decides what happens to each scanner event at two moments: when it is queued (REQUEST_ADD) and
 * when the event thread tries to deliver it (REQUEST_FIRE). It shares ScannerPropData and the
 * device manager, both obtained from factories for the same ScannerServiceDiscernment. A count of
 * queued data events disables the device once it reaches 20 and re-enables it as the events drain.
 * Data events are decoded by the device and fired through EventCallbacks; error events are fired
 * and their response drives a retry or a clear; every other kind is discarded.
 */
package jpos.toshibatec.scanner.event;

import jpos.JposConst;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.scanner.device.IScannerDeviceManager;
import jpos.toshibatec.scanner.device.ScannerDeviceFactory;
import jpos.toshibatec.scanner.propdata.ScannerPropData;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HS530RSScannerEventListener implements IJavaPOSEventListener, JposConst, ScannerConst, ScannerServiceConst {
    private EventCallbacks eventCallbacks = null;
    protected ScannerPropData propdata;
    protected IScannerDeviceManager ScannerDevice;

    private static Log logger = LogFactory.getLog(HS530RSScannerEventListener.class);

    /**
     * The property data and device come from factories keyed by the discernment, so this listener
     * acts on the same state the rest of the service uses for that device.
     */
    public HS530RSScannerEventListener( EventCallbacks eventCallbacks, ScannerServiceDiscernment dicernment ) {
        this.eventCallbacks = eventCallbacks;
        this.propdata = ScannerPropData.getInstance(dicernment);
        this.ScannerDevice = ScannerDeviceFactory.getInstance(dicernment);
    }

    /**
     * event must be an EventQueueData; the first switch extracts the typed JavaPOS event and
     * returns EVENT_DELETE at once for DirectIO, OutputComplete, StatusUpdate and unknown kinds,
     * whatever the request.
     */
    public int changeEventState(int request, Object event) {
        DataEvent DEvent = null;
        DirectIOEvent DIOEvent = null;
        OutputCompleteEvent OCEvent = null;
        ErrorEvent EErrorEvent = null;
        StatusUpdateEvent SCEvent = null;
        int kind = ((EventQueueData)event).getKind();
        switch ( kind ) {
        case JavaPOSEventManager.EVENT_KIND_DATA:
            DEvent = (DataEvent)((EventQueueData)event).getEvent();
            break;
        case JavaPOSEventManager.EVENT_KIND_DIRECTIO:
            DIOEvent = (DirectIOEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. DirectIOEvent()");
            return IJavaPOSEventListener.EVENT_DELETE;
        case JavaPOSEventManager.EVENT_KIND_ERROR:
            EErrorEvent = (ErrorEvent)((EventQueueData)event).getEvent();
            break;
        case JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE:
            OCEvent = (OutputCompleteEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. OutputCompleteEvent()");
            return IJavaPOSEventListener.EVENT_DELETE;
        case JavaPOSEventManager.EVENT_KIND_STATUSUPDATE:
            SCEvent = (StatusUpdateEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. StatusUpdateEvent()");
            return IJavaPOSEventListener.EVENT_DELETE;
        default:
            return IJavaPOSEventListener.EVENT_DELETE;
        }

        // On add, an input-data error jumps to the head of the queue so it is delivered before
        // pending data; any other error and each data event go to the tail.
        if ( request == IJavaPOSEventListener.REQUEST_ADD ) {
            if ( kind == JavaPOSEventManager.EVENT_KIND_ERROR && EErrorEvent.getErrorLocus() == JposConst.JPOS_EL_INPUT_DATA )
                return IJavaPOSEventListener.EVENT_ADD_FIRST;
            else if ( kind == JavaPOSEventManager.EVENT_KIND_DATA ) {
                // Counts data events waiting in the queue; for example, the 20th queued event
                // lifts the count from 19 to 20 and disables the device, so the scanner stops
                // producing more. Disable failures are ignored.
                propdata.setDataCount(propdata.getDataCount() + 1);
                if ( propdata.getDataCount() >= 20 ) {
                    try {
                        ScannerDevice.disableDevice();
                    } catch (Exception e2) {}
                }
            }
            return IJavaPOSEventListener.EVENT_ADD;
        } else if ( request == IJavaPOSEventListener.REQUEST_FIRE ) {
            int rtnval = 0;
            // While events are frozen the thread is told to back off; the event stays queued.
            if ( propdata.getFreezeEvents() )
                return IJavaPOSEventListener.EVENT_SUSPEND;

            switch ( kind ) {
            case JavaPOSEventManager.EVENT_KIND_DATA:
            case JavaPOSEventManager.EVENT_KIND_ERROR:
                // With DataEventEnabled false, data and error events are both held back, and the
                // thread tries the next index instead.
                if ( !propdata.getDataEventEnabled() )
                    return IJavaPOSEventListener.EVENT_NEXT;
                break;
            default:
                break;
            }
            if ( kind == JavaPOSEventManager.EVENT_KIND_DATA ) {
                try {
                    // Firing one data event lowers the count; for example, 20 to 19 re-enables the
                    // device, but only while the DeviceEnabled property is still true.
                    propdata.setDataCount(propdata.getDataCount() - 1);
                    if ( propdata.getDeviceEnabled() ) {   // Device Enabled Check
                        if ( propdata.getDataCount() < 20 ) {
                            try {
                                ScannerDevice.enableDevice();
                            } catch (Exception e2) {}
                        }
                    }
                    // The device decodes the stored raw payload into the scan properties before
                    // the DataEvent is fired, so the application reads fresh data inside its
                    // handler.
                    ScannerDevice.ScanDataAnalyze(((EventQueueData)event).getSpecificData());
                    DEvent = new DataEvent(eventCallbacks.getEventSource(), 0);
                    // Set before firing, so an exception from decoding or from the application's
                    // handler still removes the event rather than leaving it to be retried.
                    rtnval = IJavaPOSEventListener.EVENT_DELETE;
                    eventCallbacks.fireDataEvent(DEvent);
                } catch (Exception e) {
                    rtnval = IJavaPOSEventListener.EVENT_DELETE;
                }
                return rtnval;
            } else if ( kind == JavaPOSEventManager.EVENT_KIND_ERROR ) {
                eventCallbacks.fireErrorEvent(EErrorEvent);
                // The response is read after fireErrorEvent, so it reflects any change made by the
                // application's error handler.
                switch ( EErrorEvent.getErrorResponse() ) {
                // Retry re-enables the device and drops buffered input, removing only this error
                // event.
                case JposConst.JPOS_ER_RETRY:
                    rtnval = IJavaPOSEventListener.EVENT_DELETE;
                    try {
                        ScannerDevice.enableDevice();
                        propdata.clearInputData();
                    } catch (Exception e2) {}
                    propdata.setState( JposConst.JPOS_S_IDLE );
                    break;
                // Clear re-enables the device, resets the data count and input data, and asks for
                // the whole queue to be emptied, including any pending data events.
                case JposConst.JPOS_ER_CLEAR:
                    rtnval = IJavaPOSEventListener.EVENT_DELETE;
                    try {
                        ScannerDevice.enableDevice();
                    } catch (Exception e2) {}
                    propdata.setState( JposConst.JPOS_S_IDLE );
                    propdata.setDataCount(0);
                    propdata.clearInputData();
                    rtnval = IJavaPOSEventListener.EVENT_DELETE_ALL;
                    break;
                default:
                    rtnval = IJavaPOSEventListener.EVENT_DELETE;
                    break;
                }
                return rtnval;
            }
        }
        // Reached only for a request value other than REQUEST_ADD or REQUEST_FIRE.
        return IJavaPOSEventListener.EVENT_EXCEPTION;
    }
}
