/*
 * Decides, for each queued event, whether the queue should keep, drop, hold or reject it, and for
 * drawer status changes it also fires the event to the application. changeEventState reads the
 * kind of an EventQueueData. Data, DirectIO, error and output-complete events, and status updates
 * other than 0 and 1, are logged as unsupported and answered with EVENT_DELETE. Status 0 or 1 is
 * accepted on REQUEST_ADD. On REQUEST_FIRE it fires only while the property data show the device
 * enabled and events not frozen, after setting the drawer-opened property to match.
 */
package jpos.toshibatec.cashdrawer.event;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.cashdrawer.propdata.CashDrawerPropData;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ＥｖｅｎｔＬｉｓｔｅｎｅｒクラス
 * 
 */
public class DRWST50CashDrawerEventListener implements IJavaPOSEventListener, JposConst, CashDrawerConst{
	
	/**
	 * ＪａｖａＰＯＳのＥｖｅｎｔＣａｌｌｂａｃｋｓクラス
	 */
	private EventCallbacks eventCallbacks			= null;
	
	/**
	 * ＰｒｏｐｅｒｔｙＤａｔａ情報
	 */
	protected CashDrawerPropData propdata			= null;
	
	/**
	 * One logger is shared by every listener instance.
	 */
	private static Log logger = LogFactory.getLog(DRWST50CashDrawerEventListener.class);
	
	/**
	 * コンストラクタ
	 * @param callbacks 一般のEventCallbacksクラスのインスタンス
	 * @param csd プロパティデータを取得すべきインスタンスを表す
	 */
	public DRWST50CashDrawerEventListener(EventCallbacks callbacks, CashDrawerServiceDiscernment csd){
		eventCallbacks = callbacks;
		// These property data are both read (enabled, frozen) and written (drawer opened) by
		// changeEventState.
		propdata = CashDrawerPropData.getInstance(csd);
	}
	
	/**
	 * 機器コントロールから発生したイベントをリクエストに応じた処理を幇助する。
	 * 
	 * @param request    イベント要求情報
	 * @param queueData  イベント内容と発生タイミングを含むＤＴＯ
	 * @return           EVENT_ADD:キューに追加、EVENT_DELETE:キューから削除、
	 *                   EVENT_SUSPEND:発火保留、EVENT_EXCEPTION:不正なリクエスト
	 */
	public int changeEventState( int request, Object queueData) {

		DataEvent              dataEvent        = null;
		DirectIOEvent          directIOEvent    = null;
		ErrorEvent             errorEvent       = null;
		OutputCompleteEvent    outCompleteEvent = null;
		StatusUpdateEvent      statusUpdateEvent= null;
		
		// DataEvent
		if( ((EventQueueData)queueData).getKind() == 1 ){
			dataEvent = (DataEvent)(((EventQueueData)queueData).getEvent());

			logger.warn("search no support event. DataEvent("+dataEvent.getStatus()+")");

			return EVENT_DELETE;
			
		// DirectIOEvent
		}else if( ((EventQueueData)queueData).getKind() == 2 ){
			directIOEvent = (DirectIOEvent)(((EventQueueData)queueData).getEvent());

			logger.warn("search no support event. DirectIOEvent("+directIOEvent.getEventNumber()+")");

			return EVENT_DELETE;
			
		// ErrorEvent
		}else if( ((EventQueueData)queueData).getKind() == 4 ){
			errorEvent = (ErrorEvent)(((EventQueueData)queueData).getEvent());

			logger.warn("search no support event. ErrorEvent("+errorEvent.getErrorCode()+", "+errorEvent.getErrorCodeExtended()+")");

			return EVENT_DELETE;
			
		// OutputCompleteEvent
		}else if( ((EventQueueData)queueData).getKind() == 8 ){
			outCompleteEvent = (OutputCompleteEvent)(((EventQueueData)queueData).getEvent());

			logger.warn("search no support event. OutputCompleteEvent("+outCompleteEvent.getOutputID()+")");

			return EVENT_DELETE;
			
		// StatusUpdateEvent
		}else if( ((EventQueueData)queueData).getKind() == 16 ){
			statusUpdateEvent = (StatusUpdateEvent)(((EventQueueData)queueData).getEvent());

			switch (statusUpdateEvent.getStatus()) {
			case 0: // ドロア閉
			case 1: // ドロア開
				// Adding is allowed whatever the enabled or frozen state; those are checked only
				// when the event is fired.
				if( request == REQUEST_ADD ){
					logger.info("DRWST50CashDrawerEventListener - changeEventState. (request="+request+",Kind="+((EventQueueData)queueData).getKind()+")");

					return EVENT_ADD;
					
				}else if( request == REQUEST_FIRE ){
					// DeviceEnableがTrue　かつ、　FreezeEventsがFalseの場合に発火
					if(	propdata.getDeviceEnabled() && !propdata.getFreezeEvents()
					) {
						// Example: status 1 with DeviceEnabled true and FreezeEvents false fires
						// and returns EVENT_DELETE; with FreezeEvents true nothing changes, and
						// EVENT_SUSPEND keeps the event for a later try.
						logger.info("DRWST50CashDrawerEventListener - changeEventState. (request="+request+",Kind="+((EventQueueData)queueData).getKind()+")");

						try {
							// Because the property is set before firing, a listener that reads the
							// drawer state during the callback already sees the new value; status
							// 0 gives opened false and status 1 gives true.
							if (statusUpdateEvent.getStatus() == 0) {
								propdata.setDrawerOpened(false);
							} else {
								propdata.setDrawerOpened(true);
							}
							eventCallbacks.fireStatusUpdateEvent(statusUpdateEvent);
						} catch (Exception e) {
							logger.error("fireStatusUpdateEvent error. : "+e.getMessage());
						}
						return EVENT_DELETE;
						
					} else
						return EVENT_SUSPEND;

				} else {
					// Any request other than REQUEST_ADD or REQUEST_FIRE, for example 3, is
					// rejected for status events.
					return EVENT_EXCEPTION;
				}

			default:
				// Unlisted status values are dropped without firing and without changing the
				// drawer-opened property.
				logger.warn("search no support event. StatusUpdateEvent("+statusUpdateEvent.getStatus()+")");
				return EVENT_DELETE;
			}
		}
		// Reached for any kind not tested above.
		return EVENT_DELETE;
	}

	
}
