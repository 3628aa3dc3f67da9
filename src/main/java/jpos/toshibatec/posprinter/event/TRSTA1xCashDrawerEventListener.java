/*
 * Decides, for each queued cash drawer event, whether to fire it to the application and which
 * status number to return. changeEventState reads the kind from the EventQueueData. DirectIO,
 * Data, OutputComplete and Error events, and status updates other than drawer open or closed, are
 * only logged as unsupported. Drawer status updates are answered by the request number: 1 returns
 * 1, and 2 updates the drawer-opened property and fires the event unless the device is disabled or
 * events are frozen. After destructor clears both fields, a drawer status event with request 2
 * would fail on the null property data.
 */
package jpos.toshibatec.posprinter.event;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.propdata.CashDrawerPropData;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TRSTA1xCashDrawerEventListener implements IJavaPOSEventListener, JposConst, CashDrawerConst {
	
	// EventCallbackオブジェクト
	private EventCallbacks eventCallbacks = null;

	// ロガー
	private static Log logger = LogFactory.getLog(TRSTA1xCashDrawerEventListener.class);

	// プロパティデータ
	protected CashDrawerPropData propdata;

	/**
	 * propdata is the instance that CashDrawerPropData.getInstance returns for discernobj, so
	 * DeviceEnabled and FreezeEvents set through that instance are read here.
	 */
	public TRSTA1xCashDrawerEventListener(EventCallbacks cb, CashDrawerServiceDiscernment discernobj) {
		eventCallbacks = cb;
		propdata =  CashDrawerPropData.getInstance(discernobj) ;
	}

	public void destructor() {
		eventCallbacks = null;
		propdata = null;
	}


	// イベントの発火、又はQSEEへ振り分けを行う
	public int changeEventState(int request, Object event_obj) {
		DirectIOEvent diome = null;
		DataEvent de = null;
		OutputCompleteEvent oce = null;
		ErrorEvent ee = null;
		StatusUpdateEvent sue = null;

		switch (((EventQueueData) event_obj).getKind()) {
		// DirectIOEvent
		case 2:

			diome = (DirectIOEvent) ((EventQueueData) event_obj).getEvent();

			logger.warn("search no support event. DirectIOEvent(" + diome.getEventNumber() + ")");

			return 2;

			// DataEvent
		case 1:

			de = (DataEvent) ((EventQueueData) event_obj).getEvent();

			logger.warn("search no support event. DataEvent(" + de.getStatus() + ")");

			return 2;

			// OutputCompleteEvent
		case 8:
			oce = (OutputCompleteEvent) ((EventQueueData) event_obj).getEvent();

			logger.warn("search no support event. OutputCompleteEvent(" + oce.getOutputID() + ")");

			return 2;

			// ErrorEvent
		case 4:
			ee = (ErrorEvent) ((EventQueueData) event_obj).getEvent();

			logger.warn("search no support event. ErrorEvent(" + ee.getErrorCode() + ", " + ee.getErrorCodeExtended() + ")");

			return 2;

			// StatusEvent
		case 16:

			sue = (StatusUpdateEvent) ((EventQueueData) event_obj).getEvent();
			switch (sue.getStatus()) {
			case CASH_SUE_DRAWEROPEN:	//DrawerOpen				1
			case CASH_SUE_DRAWERCLOSED:	//DrawerClosed				0
				// For example, request 1 with status CASH_SUE_DRAWEROPEN logs the call and returns
				// 1 without firing or changing the property.
				if (request == 1) {
					logger.info("TRSTA1xCashDrawerEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) event_obj).getKind() + ")");
					// サービスでキャンセルするその他のイベントは無い
					return 1;
				}
				// Any request other than 1 or 2, for example 3, returns -1 for drawer statuses.
				if (request != 2) {
					return -1;
				}
				// A disabled device or frozen events returns 4, fires nothing and leaves the
				// drawer-opened property unchanged.
				if (propdata.getDeviceEnabled() == false || propdata.getFreezeEvents() == true) {
					return 4;
				}
				logger.info("TRSTA1xCashDrawerEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) event_obj).getKind() + ")");

				try {
					// Status 0 sets opened to false; the only other status reaching here is 1,
					// which sets it to true. The property is set before firing, so it already
					// holds the new state when the application's handler runs.
					if (sue.getStatus() == 0) {
						propdata.setDrawerOpened(false);
					} else {
						propdata.setDrawerOpened(true);
					}

					logger.info( " <= StatusUpdateEvent(" + sue.getStatus() + ") fire");
					try{
						eventCallbacks.fireStatusUpdateEvent(sue);
						logger.info( " => StatusUpdateEvent(" + sue.getStatus() + ") back");
					}catch( Exception e ){
						logger.error( "!=> StatusUpdateEvent(" + sue.getStatus() + ") Exception:" + e.getClass().toString() + " - " + e.getMessage() );
					}
				} catch (Exception e) {
					logger.error("fireStatusUpdateEvent error. : " + e.getMessage());
				}
				break;
			default:
				logger.warn("search no support event. StatusUpdateEvent(" + sue.getStatus() + ")");
				return 2;
			}

			// A fired event returns 2, the same value as an unsupported one, so the caller cannot
			// tell from the result whether the event was delivered.
			return 2;
		}
		return 2;
	}
}
