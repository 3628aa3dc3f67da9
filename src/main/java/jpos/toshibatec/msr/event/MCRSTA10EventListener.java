/*
 * Decides, for each MSR event, where it goes when it is added and whether and how it is fired,
 * using the property data and device manager obtained for the given service. Only data and error
 * events are handled; other kinds are answered with EVENT_DELETE on both requests, so the manager
 * never queues them. On add, data events are counted in DataCount and input-data errors go to the
 * front of the queue. On fire it honours FreezeEvents and DataEventEnabled, decodes card data into
 * a new DataEvent, fires errors, and applies the error response to the state and the queue.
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

// イベント登録/発行の主導権の取り扱い操作
public class MCRSTA10EventListener implements IJavaPOSEventListener, JposConst, MSRConst {
	
	private EventCallbacks eventCallbacks = null;
	protected MSRPropData propdata;
	protected IMSRDeviceManager MSRDevice;
	
	// LOGClass(debugLOG出力用)
	private static Log logger = LogFactory.getLog(MCRSTA10EventListener.class);
	
    // コンストラクタ
	public MCRSTA10EventListener(EventCallbacks eventCallbacks,
			                     MSRServiceDiscernment serviceDiscernment){
		super();
		this.eventCallbacks = eventCallbacks;
		
		// プロパティデータ取得
		propdata = MSRPropData.getInstance(serviceDiscernment);

		// MSRデバイスクラス取得
		MSRDevice = MSRDeviceFactory.getInstance(serviceDiscernment);
	}
	
	/**
	 * eventData has to be an EventQueueData; its kind is checked before the request, so
	 * unsupported kinds return EVENT_DELETE whatever the request is.
	 */
	public int changeEventState(int kind, Object eventData) {
		DataEvent dataEvent = null;
		DirectIOEvent directIOEvent = null;
		ErrorEvent errorEvent = null;
		OutputCompleteEvent outputCompleteEvent = null;
		StatusUpdateEvent statusUpdateEvent = null;
		
		int kind2 = 0;
		
		// データ種別毎
		kind2 = ((EventQueueData)eventData).getKind();
		switch(kind2){
		case JavaPOSEventManager.EVENT_KIND_DATA: // データイベントの場合
			dataEvent = (DataEvent)((EventQueueData)eventData).getEvent();
			break;
		case JavaPOSEventManager.EVENT_KIND_DIRECTIO: // DirectIO
			directIOEvent = (DirectIOEvent)((EventQueueData)eventData).getEvent();
			logger.warn("search no support event. DirectIOEvent()");
			return IJavaPOSEventListener.EVENT_DELETE;
		case JavaPOSEventManager.EVENT_KIND_ERROR: // エラーイベントの場合
			errorEvent = (ErrorEvent)((EventQueueData)eventData).getEvent();
			break;
		case JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE: // OutputCompleteイベントの場合
			outputCompleteEvent = (OutputCompleteEvent)((EventQueueData)eventData).getEvent();
			logger.warn("search no support event. OutputCompleteEvent()");
			return IJavaPOSEventListener.EVENT_DELETE;
		case JavaPOSEventManager.EVENT_KIND_STATUSUPDATE: // StatusUpdateイベントの場合
			statusUpdateEvent = (StatusUpdateEvent)((EventQueueData)eventData).getEvent();
			logger.warn("search no support event. StatusUpdateEvent()");
			return IJavaPOSEventListener.EVENT_DELETE;
		default:
			// イベントの種別の判別が出来ない(不定値だった)場合
			return IJavaPOSEventListener.EVENT_DELETE;
		}
		// どの操作をするか指定方法
		switch(kind){
		case IJavaPOSEventListener.REQUEST_ADD: // イベントを追加する契機
			// An error with locus JPOS_EL_INPUT_DATA goes ahead of queued data events, and
			// DataCount is not raised for it.
			if(kind2 == JavaPOSEventManager.EVENT_KIND_ERROR){
				// エラーイベント
				if(errorEvent.getErrorLocus() == JPOS_EL_INPUT_DATA){
					// 入力データありのエラーはキューの先頭に追加
					return IJavaPOSEventListener.EVENT_ADD_FIRST;
				}
			}
			if(kind2 == JavaPOSEventManager.EVENT_KIND_DATA){
				// キューに追加するのでDataCountをインクリメントする
				logger.debug("DataCount++");
				// Raised when queued and lowered again when the entry is fired or fails to decode,
				// so DataCount follows data events added but not yet fired.
				propdata.setDataCount(propdata.getDataCount()+1); // DataCountインクリメント
			}
			return IJavaPOSEventListener.EVENT_ADD;
		// Frozen events answer EVENT_SUSPEND, so the thread waits 50 ms and asks again from the
		// front of the queue until FreezeEvents is cleared.
		case IJavaPOSEventListener.REQUEST_FIRE: // イベントを発生させる契機
			// その前にプロパティなどから発生させない場合の設定を調べる
			if(propdata.getFreezeEvents() == true){
				// FreezeEventsがtrueならイベントを発生させない
				return IJavaPOSEventListener.EVENT_SUSPEND;
			}
			// Error events are held back along with data events, so a queued error waits until
			// DataEventEnabled is true, while EVENT_NEXT lets the thread look at later entries.
			if(kind2 == JavaPOSEventManager.EVENT_KIND_DATA || kind2 == JavaPOSEventManager.EVENT_KIND_ERROR){
				// プロパティデータ見て発生するかの制御
				// データイベント or データエラーイベントの場合
				if(propdata.getDataEventEnabled() == false){
					// DataEventEnabledがfalseならイベントを発生させない
					// 次のイベントへ移動
					return IJavaPOSEventListener.EVENT_NEXT;
				}
			}
			// Kindによって切り替え
			switch(kind2){
			case JavaPOSEventManager.EVENT_KIND_DATA: // データイベントの場合
				// データイベントメイン
				int changeCode = 0;
				boolean countDecremented = false;
				try { 
					// データイベントに変換(RawData->MSR意味データ)
					changeCode = MSRDevice.CardDataAnalyze(((EventQueueData)eventData).getSpecificData());
					DataEvent event = new DataEvent(eventCallbacks.getEventSource(), changeCode);
					// データイベントを発生させるのでDataCountを減らす
					propdata.setDataCount(propdata.getDataCount()-1); // DataCountデクリメント
					// Records that the decrement happened, so a failure in fireDataEvent does not
					// lower DataCount a second time.
					countDecremented = true;
					// Cleared before firing, so each enable lets through a single DataEvent and the
					// handler can enable again.
					propdata.setDataEventEnabled(false);
					eventCallbacks.fireDataEvent(event); 
					// データ取り出しを行ったのでキューから破棄
					return IJavaPOSEventListener.EVENT_DELETE;
				} catch(Exception e) { 
					// 解析エラーはキューから破棄
					logger.debug("CardAnalyzeError");
					changeCode = 0;
					// Example: DataCount 1 and decoding throws; countDecremented is false, so
					// DataCount becomes 0 and the entry is dropped, the same count as a successful
					// fire.
					if(!countDecremented){
						propdata.setDataCount(propdata.getDataCount()-1); // DataCountデクリメント
					}
					return IJavaPOSEventListener.EVENT_DELETE;
				}
			// Fired before the response is read, so the ErrorResponse set by the application's
			// error handler decides what follows.
			case JavaPOSEventManager.EVENT_KIND_ERROR: // Error
				// ErrorEvent発生
				eventCallbacks.fireErrorEvent(errorEvent);
				// ErrorResponseから、状態設定や、キューのクリアなど
				switch(errorEvent.getErrorResponse()){
					// Retry returns the service to idle, drops the input properties and re-enables
					// the device, then only this event is removed.
					case JPOS_ER_RETRY: // リトライ
						// 共通State : S:2
						propdata.setState(JPOS_S_IDLE);
						// 共通入力プロパティ設定破棄
						propdata.clearInputProp();
						// デバイスEnable行う
						try { MSRDevice.enableDevice(); } catch (Exception e2){}// 無視
						break;
					// Clear does the same, also sets DataCount to 0, and returns EVENT_DELETE_ALL
					// so the thread empties the whole queue to match the zeroed count.
					case JPOS_ER_CLEAR: // クリア
						// 共通State : S:2
						propdata.setState(JPOS_S_IDLE);
						// DataCountクリア
						propdata.setDataCount(0);
						// 共通入力プロパティ設定破棄
						propdata.clearInputProp();
						// デバイスEnable行う
						try { MSRDevice.enableDevice(); } catch (Exception e2){}// 無視
						// キューを全て破棄
						return IJavaPOSEventListener.EVENT_DELETE_ALL;
					// Any other response only removes this event.
					default: // なし
				} // ErrorResponse switch ブロック終了
				
				// このイベントはキューから破棄
				return IJavaPOSEventListener.EVENT_DELETE;
			// Other kinds already returned EVENT_DELETE in the first switch, so the
			// EVENT_EXCEPTION result below is reached only for a request other than REQUEST_ADD or
			// REQUEST_FIRE.
			default: // イベントの種別の判別が出来ない(不定値だった)場合
			}
		} // switch(kind)の終わり
		// 無効な制御
		return IJavaPOSEventListener.EVENT_EXCEPTION;
	} // changeEventStateの終わり

}
