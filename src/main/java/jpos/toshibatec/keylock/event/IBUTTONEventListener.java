/*
 * Decides, for each queued JavaPOS event, whether the event manager should keep, drop or deliver
 * it. Only a StatusUpdateEvent with status 0 is handled; every other kind or status is logged and
 * deleted. On an add request a status-0 update is queued. On a fire request from the event thread,
 * the event waits while the device is disabled or events are frozen. Otherwise the event's byte
 * data goes into the shared KeylockPropData as the electronic key value, and the event is then
 * fired through the EventCallbacks given at construction. nowFireEvent reports the kind being
 * fired while that callback runs.
 */
package jpos.toshibatec.keylock.event;

import jpos.JposConst;
import jpos.KeylockConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.keylock.propdata.KeylockPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IBUTTONEventListener implements IJavaPOSEventListener
	, JposConst
	, KeylockConst
	{
	// ロガーオブジェクト
	private static Log logger = LogFactory.getLog(IBUTTONEventListener.class);

	/** 現在対応中のイベントクラス */
	private EventCallbacks eventCallbacks = null;
	/**
	 * JavaPOSプロパティデータークラス
	 */
	protected KeylockPropData	propdata;

	// 現在イベント発火中のマーキング
	private int nowFireEvent = 0;

	public IBUTTONEventListener(EventCallbacks eventCallbacks) {
		this.eventCallbacks = eventCallbacks;

		// The fire path reads enablement and freeze state from this property object and writes the
		// key value into it.
		propdata = KeylockPropData.getInstance();
	}

	/**
	 * <pre>
	 * 【処理概要】
	 *   イベントリスナー追加・イベント発生時に呼び出されます。
	 * </pre>
	 */
	public int changeEventState(int request, Object data) {
		DataEvent devent = null;
		ErrorEvent eevent = null;
		StatusUpdateEvent sevent = null;
		DirectIOEvent deevent = null;
		OutputCompleteEvent oevent = null;

		// data must be an EventQueueData; any other object makes these casts throw
		// ClassCastException.
		logger.debug("IBUTTONEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData) data).getKind() + ")");
		switch (((EventQueueData)data).getKind()) {
		case JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE:
			// OutputComplete Event
			oevent = (OutputCompleteEvent) ((EventQueueData)data).getEvent();
				logger.warn("search no support event. OutputCompleteEvent(" + oevent.getOutputID() + ")");
				return(IJavaPOSEventListener.EVENT_DELETE);

		case JavaPOSEventManager.EVENT_KIND_DATA:
			// Data Event
			devent = (DataEvent) ((EventQueueData)data).getEvent();

			logger.warn("search no support event. DataEvent(" + devent.getStatus() + ")");
			return(IJavaPOSEventListener.EVENT_DELETE);

		case JavaPOSEventManager.EVENT_KIND_ERROR:
			// Error Event
			eevent = (ErrorEvent) ((EventQueueData)data).getEvent();
			logger.warn("search no support event. ErrorEvent(" + eevent.getErrorCode() + ", " + eevent.getErrorCodeExtended() + ")");
			return(IJavaPOSEventListener.EVENT_DELETE);

		case JavaPOSEventManager.EVENT_KIND_STATUSUPDATE:
			// StatusUpdateEvent Event
			sevent = (StatusUpdateEvent) ((EventQueueData)data).getEvent();

			switch (sevent.getStatus()) {
			// Only status 0 is queued or fired; any other status reaches the default branch and is
			// dropped.
			case 0:
				// StatusUpdateEvent
				if (request == IJavaPOSEventListener.REQUEST_ADD) {
					// 渡されたイベントをリストに登録
					return(IJavaPOSEventListener.EVENT_ADD);

				} else if (request == IJavaPOSEventListener.REQUEST_FIRE) {
					// イベント発火
						// 現在対象としている EventCallbacks にデータを網羅
						if (propdata.getDeviceEnabled() && !propdata.getFreezeEvents()) {
							// 電子鍵データが取得できているなら、データを設定
							// もし電子鍵が外された状態のイベントなら空データを設定して発火
							if (((EventQueueData)data).getSpecificData() == null) {
								// The value is set before firing so the application's handler
								// reads the key for this event. A null payload stores a
								// zero-length array rather than leaving the previous key in place.
								byte[] wk_byte = {};
								propdata.setElectronicKeyValue(wk_byte);
							} else {
								propdata.setElectronicKeyValue((byte[]) ((EventQueueData)data).getSpecificData());
							}
							try {
								// 電子鍵状態が変更になったイベントを発火
								logger.info("<= StatusUpdateEvent(" + sevent.getStatus() + ") fire");
								// Holds EVENT_KIND_STATUSUPDATE (16) only while the callback runs
								// and is reset to 0 on both the normal and the exception path.
								nowFireEvent = JavaPOSEventManager.EVENT_KIND_STATUSUPDATE;
								eventCallbacks.fireStatusUpdateEvent(sevent);
								nowFireEvent = 0;
								logger.info("=> StatusUpdateEvent(" + sevent.getStatus() + ") return");
							} catch (Exception e) {
								// ログに出力するのみとする
								nowFireEvent = 0;
								// A failing handler is only logged and the event is still deleted
								// below, so it is not fired again.
								logger.error("fireStatusUpdateEvent error. : " + e.getMessage());
								logger.info("=> StatusUpdateEvent(" + sevent.getStatus() + ") return");
							}
							// キューには戻さないため、処理済み（削除）とする。
							return(IJavaPOSEventListener.EVENT_DELETE);
						} else {
					        // 電子鍵状態が変更になったイベントの処理途中、または、データ処理中フリーズの為、
					        // データの設定を待って再度イベント確認
					        try {
					            Thread.sleep(100);
					        } catch(Exception e) {}
							// The event stays queued; JavaPOSEventThread resets its index to 0 and
							// retries from the head, and the 100 ms sleep paces those retries
							// until the device is enabled and unfrozen.
							return(IJavaPOSEventListener.EVENT_SUSPEND);
						}
				} else {
					// A request that is neither add nor fire gets EVENT_EXCEPTION, which
					// JavaPOSEventManager.addEvent and the event thread treat like any unmatched
					// result.
					return(IJavaPOSEventListener.EVENT_EXCEPTION);
				}
			default:
				logger.warn("search no support event. StatusUpdateEvent(" + sevent.getStatus() + ")");
				return(IJavaPOSEventListener.EVENT_DELETE);
			}

		case JavaPOSEventManager.EVENT_KIND_DIRECTIO:
			// DirectIO Event
			deevent = (DirectIOEvent) ((EventQueueData)data).getEvent();

			logger.warn("search no support event. DirectIOEvent(" + deevent.getEventNumber() + ")");
			return(IJavaPOSEventListener.EVENT_DELETE);
		}
		// A kind outside the five handled constants falls through to here and is deleted.
		return(IJavaPOSEventListener.EVENT_DELETE);

	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   現在イベント発火中情報を返却します。
	 * </pre>
	 *
	 * @return int
	 */
	public int nowFireEvent() {
		// Returns 0 when idle and 16 while a StatusUpdateEvent is being delivered.
		return(nowFireEvent);
	}
}
