/*
 * Decides, for each queued event and a phase number, what the service should do, and answers with
 * an integer code. In phase 1 it counts data events in DataCount. In phase 2 it checks
 * FreezeEvents and DataEventEnabled, then fires data or error events through the stored callbacks
 * and updates the shared properties. Only data and error events go past the first switch.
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

/**
 * MCR-HB10用のイベント状態制御を行うクラス
 *
 */

public class MCRHB10EventListener implements IJavaPOSEventListener , JposConst , MSRConst 
{
	/**
	 * Source for every fired event and the target of fireDataEvent and fireErrorEvent.
	 */
	private EventCallbacks eventCallbacks = null;

	protected MSRPropData propdata;
	protected IMSRDeviceManager MSRDevice;

	private static Log logger = LogFactory.getLog(MCRHB10EventListener.class);

	/**
	 * コンストラクタ
	 * @param callbacks コールバック
	 * @param discern 識別情報
	 */
	public MCRHB10EventListener(EventCallbacks callbacks,MSRServiceDiscernment discern)
	{
		eventCallbacks = callbacks;

		
		propdata = MSRPropData.getInstance( discern );
		MSRDevice = MSRDeviceFactory.getInstance( discern );
	}
	
	
	/* (非 Javadoc)
	 * @see jpos.toshibatec.msr.event.IJavaPOSEventListener#changeEventState(int, java.lang.Object)
	 */
	public int changeEventState( int event , Object queueData )
	{
		int retVal = -1;
		DataEvent	dataEvent = null;
		DirectIOEvent directIOEvent = null;
		ErrorEvent	errorEvent = null;
		OutputCompleteEvent outputEvent = null;
		StatusUpdateEvent statusEvent = null;
		
		// event kinds: 1 = data, 2 = directIO, 4 = error, 8 = output complete, 16 = status update
		switch( ((EventQueueData)queueData).getKind() ){
			case 1:
				dataEvent = (DataEvent)((EventQueueData)queueData).getEvent();
				break;
			// Direct IO, output complete, status update and unknown kinds all return 2 here,
			// before the phase is read, so they are never fired.
			case 2:
				directIOEvent = (DirectIOEvent)((EventQueueData)queueData).getEvent();
				logger.warn("search no support event. DirectIOEvent()");
				return 2;
			case 4:
				errorEvent	= (ErrorEvent)((EventQueueData)queueData).getEvent();
				break;
			case 8:
				outputEvent	= (OutputCompleteEvent)((EventQueueData)queueData).getEvent();
				logger.warn("search no support event. OutputCompleteEvent()");
				return 2;
			case 16:
				statusEvent	= (StatusUpdateEvent)((EventQueueData)queueData).getEvent();
				logger.warn("search no support event. StatusUpdateEvent()");
				return 2;
			default:
				return 2;
		}

		// Phase 1: an input-data error returns 6 without counting; a data event raises DataCount,
		// so two queued data events give 2; anything else returns 1.
		if( event == 1 )
		{
			if( ((EventQueueData)queueData).getKind() == 4 )
			{
				if( errorEvent.getErrorLocus() == JPOS_EL_INPUT_DATA )
				{
					retVal = 6;
					return retVal;
				}
			}
			if( ((EventQueueData)queueData).getKind() == 1 ){
				logger.debug( "DataCount++" );
				propdata.setDataCount( propdata.getDataCount() + 1 );
			}
			retVal = 1;
			return retVal;
		}
				
		if( event == 2 )
		{
			// Frozen events return 4 before any other check.
			if( propdata.getFreezeEvents() == true )
			{
				retVal = 4;
				return retVal;
			}
			
			switch( ((EventQueueData)queueData).getKind() )
			{
				case 1:
				case 4:
				// Data and error events both wait on DataEventEnabled; when it is false the code
				// is 5.
				if( propdata.getDataEventEnabled() == false )
				{
					retVal = 5;
					return retVal;
				}
			}
			
			if( ((EventQueueData)queueData).getKind() == 1 )
			{
				try{
					int customtype = MSRDevice.CardDataAnalyze( ((EventQueueData)queueData).getSpecificData() );
					dataEvent	=	new	DataEvent( eventCallbacks.getEventSource(), customtype );
					
					// Undoes the phase 1 count, so DataCount 2 becomes 1 for this event.
					propdata.setDataCount( propdata.getDataCount() - 1 );
					retVal = 2;
					// Cleared before firing, so each enable lets through a single DataEvent and the
					// handler can enable again.
					propdata.setDataEventEnabled( false );
					eventCallbacks.fireDataEvent( dataEvent );
				}
				catch (Exception e)
				{
					//ジェネリック以外のカードは考慮外にする
					logger.debug( "CardAnalyzeError" );
					int customtype = 0;
					
					// If analysis threw, retVal is not yet 2 and DataCount is lowered here; if
					// fireDataEvent threw, it was already lowered, so each data event lowers it
					// once. A card that fails analysis is dropped unfired.
					if( retVal != 2 )
						propdata.setDataCount( propdata.getDataCount() - 1 );
					retVal = 2;
				}
			}
			else if( ((EventQueueData)queueData).getKind() == 4 )
			{
				// Fired before the switch so that the response read below is the one the handler
				// left on the event.
				eventCallbacks.fireErrorEvent( errorEvent );
				
				switch(errorEvent.getErrorResponse())
				{
					// Retry returns the state to idle, clears input properties and re-enables the
					// device, ignoring any failure; the code is 2.
					case JPOS_ER_RETRY:
						propdata.setState( JPOS_S_IDLE );
						propdata.clearInputProp();
						try{
							MSRDevice.enableDevice();
						}catch(Exception xe){}
						break;
					// Clear also zeroes DataCount and returns 7.
					case JPOS_ER_CLEAR:
						propdata.setState( JPOS_S_IDLE );
						propdata.setDataCount( 0 );
						propdata.clearInputProp();
						try{
							MSRDevice.enableDevice();
						}catch(Exception xe){}
						retVal = 7;
						return retVal;
				}
				retVal = 2;
			}
			return retVal;
		}

		return -1;
	}
}
