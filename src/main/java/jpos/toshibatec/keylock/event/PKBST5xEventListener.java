/*
 * Decides what to do with each queued JavaPOS event for the keylock and, for supported ones, fires
 * it to the application. changeEventState reads the queued item as EventQueueData and switches on
 * its kind: data, direct-IO, error and output-complete events are only logged and reported as
 * handled (2). Status-update events with status 1 to 9 answer a check request with 1. A fire
 * request reports busy (4) while the shared property singleton shows the device disabled or events
 * frozen; otherwise the event goes through EventCallbacks. nowFireEvent records the kind in flight
 * while the callback runs.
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

/**
 * 
 * Keylockのイベントを処理するクラス.
 *
 */
public class PKBST5xEventListener implements IJavaPOSEventListener, JposConst, KeylockConst {
	private static Log logger = LogFactory.getLog(PKBST5xEventListener.class);
    // JavaPOS イベントコールバック
	private EventCallbacks eventCallbacks = null;
	/**
	 * Shared singleton, so enable and freeze changes made elsewhere are seen here without any
	 * notification.
	 */
	protected KeylockPropData propdata;

    /**
     * 0 when no callback is running; otherwise the kind of the event being fired, which in this
     * code is always 16.
     */
    private int nowFireEvent = 0;

	/**
	 * The callbacks object is the only route by which events reach the application.
	 */
	public  PKBST5xEventListener(EventCallbacks e) {
		super();
		eventCallbacks = e;
		propdata = KeylockPropData.getInstance();
	}
	
	/**
	 * イベントの実行状態を判断し、その結果を返す
	 * @param request 実行するリクエストのタイプ
	 * @param queueData 実行するイベント
	 * @return 実行の状態(-1:不明な要求、1:実行可、2:処理済みまたは未サポート、4:ビジー)
	 */
    public int changeEventState(int request, Object queueData) {
    	DataEvent		dataEvent = null;
	    DirectIOEvent	directIOEvent = null;
	    ErrorEvent		errorEvent = null;
    	OutputCompleteEvent outputCompleteEvent = null;
	    StatusUpdateEvent 	statusUpdateEvent = null;

	    logger.debug("IBUTTONEventListener - changeEventState. (request=" + request + ",Kind=" + ((EventQueueData)queueData).getKind() + ")");

	    /* まだサポートしていないイベント */
	    switch (((EventQueueData)queueData).getKind()) {
	    // イベントソースは介さずに直接送られてくるイベント.
	    case 2 :
	    	directIOEvent = (DirectIOEvent)((EventQueueData)queueData).getEvent();
	    	logger.warn("search no support event. DirectIOEvent(" + directIOEvent.getEventNumber() + ")");
	    	return (2);
        // データイベント(未サポート)
	    case 1 :
	    	dataEvent = (DataEvent)((EventQueueData)queueData).getEvent();
	    	logger.warn("search no support event. DataEvent(" + dataEvent.getStatus() + ")");
	    	return (2);
        // エラーイベント(未サポート)
	    case 4 :
	    	errorEvent = (ErrorEvent)((EventQueueData)queueData).getEvent();
	    	logger.warn("search no support event. ErrorEvent(" + errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ")");
	    	return (2);
	    case 8 :
	    	outputCompleteEvent = (OutputCompleteEvent)((EventQueueData)queueData).getEvent();
	    	logger.warn("search no support event. OutputCompleteEvent(" + outputCompleteEvent.getOutputID() + ")");
	    	return (2);
	    case 16 :
	    	// Always 16 on this branch; kept so nowFireEvent reports the kind being fired.
	    	int nowkind = ((EventQueueData)queueData).getKind();
	    	statusUpdateEvent = (StatusUpdateEvent) ((EventQueueData)queueData).getEvent();
	    	int eventmode = statusUpdateEvent.getStatus();
	    	// ステータス 1～9 以外はサポートしない
	    	if (eventmode < 1 || eventmode > 9) {
	    		logger.warn("search no support event. StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ")");
	    		return (2);
	    	}
        // 確認要求
            if (request == 1) {
            	return (1);
            } /* endif */
        // イベントのフリーズ状態を確認する
            if (request == 2) {
            	// Pauses 100 ms before reporting busy, so each busy answer costs at least that
            	// delay to the calling thread.
            	if (!propdata.getDeviceEnabled() || propdata.getFreezeEvents()) {
            		try {
            			Thread.sleep(100L);
            		}
            		catch (Exception dummy) {
            		} /* end_try */
            		return (4);
            	} /* end_if */
            } else {
            	// Only reached after the status check, so an out-of-range status returns 2 for any
            	// request: request 3 with status 5 gives -1, but with status 12 gives 2.
            	return (-1);
            } /* endif */

	        /* イベントを呼び出す */
		    try {
		    	logger.info("<= StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") fire");
            	// Set before the callback so nowFireEvent() returns 16 while the application
            	// handler is running.
            	nowFireEvent = nowkind;
			    eventCallbacks.fireStatusUpdateEvent(statusUpdateEvent);
		    	nowFireEvent = 0;
		    	logger.info("=> StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") return");
		    	return (2);
		    }
		    catch (Exception ex) {
		    	// Cleared on failure as well, and the event still counts as consumed (2), so a
		    	// throwing handler never gets the same event again from this method.
		    	nowFireEvent = 0;
		    	logger.error("fireStatusUpdateEvent error. : " + ex.getMessage());
		    	logger.info("=> StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") return");
		    	return (2);
		    }
	    default :
	    	return (2);
	    } /* endswitch */

    }

    /**
     * Reads the in-flight kind set around the status-update callback.
     */
    public int nowFireEvent() {
        return nowFireEvent;
    }
}
