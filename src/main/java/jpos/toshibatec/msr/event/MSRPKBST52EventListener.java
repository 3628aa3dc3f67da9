/*
 * Decides what happens to one queued event through changeEventState(state, event), which returns
 * an int code to its caller. The event is an EventQueueData, and its kind picks the handling:
 * direct I/O, output-complete and status-update events, and unknown kinds, are logged or ignored
 * and return 2 in any state. In state 1 a data event raises the DataCount held in MSRPropData. In
 * state 2 a data event is decoded by the device manager and fired as a new DataEvent, and an error
 * event is fired and then its ErrorResponse is applied. Any other state returns -1.
 */
package jpos.toshibatec.msr.event;

import jpos.JposConst;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.msr.device.IMSRDeviceManager;
import jpos.toshibatec.msr.device.MSRDeviceFactory;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSRPKBST52EventListener implements IJavaPOSEventListener, JposConst, MSRConst {

    /**
     * Supplies the event source and the fire methods; set once in the constructor.
     */
    private EventCallbacks eventCallbacks = null;
    protected MSRPropData propdata;
    protected IMSRDeviceManager MSRDevice;

    private static Log logger;

    static {
        logger = LogFactory.getLog(MSRPKBST52EventListener.class);
    }

    public MSRPKBST52EventListener(EventCallbacks eventCallbacks, MSRServiceDiscernment discernment)
    {
        this.eventCallbacks = eventCallbacks;
        // Property data and device manager are both looked up from the discernment, not created
        // here.
        propdata = MSRPropData.getInstance(discernment);
        MSRDevice = MSRDeviceFactory.getInstance(discernment);
    }

    public int changeEventState(int state, Object event)
    {
        DataEvent dataevent = null;
        DirectIOEvent directioevent = null;
        ErrorEvent errorevent = null;
        OutputCompleteEvent outputcompleteevent = null;
        StatusUpdateEvent statusupdateevent = null;

        // One-element arrays, used here only as local holders for the response and the count.
        int[]   ErrorResponse = new int[1];
        int[]   DataCount = new int[1];

        // event kind: 1 data, 2 direct I/O, 4 error, 8 output complete, 16 status update
        int data = ((EventQueueData)event).getKind();
        switch( data ){
        case 1:
            dataevent = (DataEvent)((EventQueueData)event).getEvent();
            break;
        case 2:
            directioevent = (DirectIOEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. DirectIOEvent()");
            return 2;
        case 4:
            errorevent = (ErrorEvent)((EventQueueData)event).getEvent();
            break;
        case 8:
            outputcompleteevent = (OutputCompleteEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. OutputCompleteEvent()");
            return 2;
        case 16:
            statusupdateevent = (StatusUpdateEvent)((EventQueueData)event).getEvent();
            logger.warn("search no support event. StatusUpdateEvent()");
            return 2;
        default:
            return 2;
        }

        // In state 1 an error event with locus 3 returns 6 and leaves the count alone. Any other
        // data or error event returns 1, and a data event first raises DataCount by one (for
        // example 2 becomes 3).
        if( state == 1 ){
            if( (data == 4) && (errorevent.getErrorLocus() == 3) ){
                return 6;
            }else{
                // add data count
                if( data == 1 ){
                    logger.debug("DataCount++");
                    DataCount[0] = propdata.getDataCount() + 1;
                    propdata.setDataCount (DataCount[0]);
                }
            }
            return 1;
        }
        else if( state == 2 ){
            //if events are frozen ==> return
            if(propdata.getFreezeEvents()){
                return 4;
            }

            switch( data ){
            case  1:
            case  4:
                //if dataeventenable == false then return;
                if(!propdata.getDataEventEnabled()){
                    return 5;
                    }
                break;
            case  2:
            case  8:
            case  16:
                break;
            default:
                break;
            }


            // event fire
            if( data == 1 ){
                int dataLength = 0;
                boolean decremented = false;
                try{
                    // The queued DataEvent is not fired. Its specific data is decoded, and the
                    // length returned becomes the status of a new DataEvent.
                    dataLength = MSRDevice.CardDataAnalyze(((EventQueueData)event).getSpecificData());

                    dataevent = new DataEvent(eventCallbacks.getEventSource(), dataLength );
                    // Takes back one increment made in state 1, e.g. 3 becomes 2.
                    DataCount[0] = propdata.getDataCount() - 1;
                    propdata.setDataCount( DataCount[0] );
                    decremented = true;
                    // Cleared before firing, so each enable lets through a single DataEvent and the
                    // handler can enable again.
                    propdata.setDataEventEnabled(false);
                    eventCallbacks.fireDataEvent(dataevent);
                    return 2;
                }catch(Exception e){
                    logger.debug("CardAnalyzeError");

                    dataLength = 0;
                    if( !decremented ){
                        DataCount[0] = propdata.getDataCount() - 1;
                        propdata.setDataCount( DataCount[0] );
                    }
                    return 2;
                }
            }else if( data == 4 ){
                // Fired before ErrorResponse is read, so the value read back is whatever the error
                // handler left in the event.
                eventCallbacks.fireErrorEvent(errorevent);

                ErrorResponse[0] = errorevent.getErrorResponse();
                switch(ErrorResponse[0]){
                case  11:
                    propdata.setState( JPOS_S_IDLE );
                    propdata.clearInputProp();
                    break;
                // Response 12 also sets DataCount to 0 and returns 7; response 11 only resets
                // state and input properties, then falls through to return 2.
                case  12:
                    propdata.setState( JPOS_S_IDLE );
                    DataCount[0] = 0;
                    propdata.setDataCount
                                ( DataCount[0] );
                    propdata.clearInputProp();
                    return 7;
                default:
                    break;
                }
                return 2;
            }
        }

        // Reached only when state is neither 1 nor 2, since every kind that passes the first
        // switch returns in both of those states.
        return -1;
    }
}
