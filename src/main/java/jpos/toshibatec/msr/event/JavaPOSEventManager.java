/*
 * Keeps an ordered list of EventQueueData entries built from JavaPOS events. Each add method wraps
 * a new event with its kind bit and the caller's device data, then addEvent asks the listener with
 * REQUEST_ADD what to do: append it, put it first, fire it at once, drop it, or clear the whole
 * queue. Consumers read entries by index without removing them, remove them by reference, and
 * count, test or clear them by a kind mask. Every method that touches the list is synchronized on
 * this instance, so adds from service threads and scans from the event thread do not interleave.
 */
package jpos.toshibatec.msr.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// JavaPOSイベントを管理するクラス
// イベントを実イベントと分けて管理して実イベントの制御を柔軟に行う
public class JavaPOSEventManager {

	// イベント種別を定義
	public static final int EVENT_KIND_DATA = 0x0001;			// DataEvent
	public static final int EVENT_KIND_DIRECTIO = 0x0002;		// DirectIOEvent
	public static final int EVENT_KIND_ERROR = 0x0004;			// ErrorEvent
	public static final int EVENT_KIND_OUTPUTCOMPLETE = 0x0008;	// OutputCompleteEvent
	public static final int EVENT_KIND_STATUSUPDATE = 0x0010;	// StatusUpdateEvent
	/**
	 * 0x01|0x02|0x04|0x08|0x10 = 0x1F; each kind is a single bit, so masks passed to clearEvent,
	 * getEventCount and isEvents can combine several kinds.
	 */
	public static final int EVENT_ALL = EVENT_KIND_DATA | EVENT_KIND_DIRECTIO | EVENT_KIND_ERROR | EVENT_KIND_OUTPUTCOMPLETE | EVENT_KIND_STATUSUPDATE;
	
	// LOGClass(debugLOG出力用)
	private static Log logger = LogFactory.getLog(JavaPOSEventManager.class);
	
	// イベントキュー
	private List eventQue = new ArrayList();

	// コンストラクタ
	protected JavaPOSEventManager() {
		super();
	}
	
	/**
	 * addEvent asks this listener on every add, so it has to be set before the first add method is
	 * called.
	 */
	private IJavaPOSEventListener eventListener; // イベントリスナー

	// 設定
	public void setEventListener(IJavaPOSEventListener eventListener) {
		this.eventListener = eventListener;
	}


	// 外部からJavaPOSイベントを追加する時に使用(DataEvent)
	public void addDataEvent(EventCallbacks ecb, int status, Object SpecificData){
		// The listener in this package does not fire this DataEvent's status; when firing it
		// builds a new DataEvent from the SpecificData decoded at that time.
		logger.debug("addDataEvent");
		// イベント用データ作成
		EventQueueData queueData = new EventQueueData();
		// イベント設定
		queueData.setEvent(new DataEvent(ecb.getEventSource(),status));
		// イベント種別設定
		queueData.setKind(EVENT_KIND_DATA);
		// 機種依存データ設定
		queueData.setSpecificData(SpecificData);
		// イベント追加
		addEvent(queueData);
	}
	// 外部からJavaPOSイベントを追加する時に使用(DirectIOEvent)
	public void addDirectIOEvent(EventCallbacks ecb, int eventNumber, int data, Object object, Object SpecificData){
		logger.debug("addDirectIOEvent");
		// イベント用データ作成
		EventQueueData queueData = new EventQueueData();
		// イベント設定
		queueData.setEvent(new DirectIOEvent(ecb.getEventSource(),eventNumber,data,object));
		// イベント種別設定
		queueData.setKind(EVENT_KIND_DIRECTIO);
		// 機種依存データ設定
		queueData.setSpecificData(SpecificData);
		// イベント追加
		addEvent(queueData);
	}
	// 外部からJavaPOSイベントを追加する時に使用(ErrorEvent)
	public void addErrorEvent(EventCallbacks ecb, int errorResponse, int errorCode, int errorCodeExtended, int errorLocus, Object SpecificData){
		logger.debug("addErrorEvent");
		// イベント用データ作成
		EventQueueData queueData = new EventQueueData();
		// イベント設定
		queueData.setEvent(new ErrorEvent(ecb.getEventSource(),errorResponse, errorCode, errorCodeExtended, errorLocus));
		// イベント種別設定
		queueData.setKind(EVENT_KIND_ERROR);
		// 機種依存データ設定
		queueData.setSpecificData(SpecificData);
		// イベント追加
		addEvent(queueData);
	}
	// 外部からJavaPOSイベントを追加する時に使用(OutputCompleteEvent)
	public void addOutputCompleteEvent(EventCallbacks ecb, int outputID, Object SpecificData){
		logger.debug("addOutputCompleteEvent");
		// イベント用データ作成
		EventQueueData queueData = new EventQueueData();
		// イベント設定
		queueData.setEvent(new OutputCompleteEvent(ecb.getEventSource(),outputID));
		// イベント種別設定
		queueData.setKind(EVENT_KIND_OUTPUTCOMPLETE);
		// 機種依存データ設定
		queueData.setSpecificData(SpecificData);
		// イベント追加
		addEvent(queueData);
	}
	// 外部からJavaPOSイベントを追加する時に使用(StatusUpdateEvent)
	public void addStatusUpdateEvent(EventCallbacks ecb, int status, Object SpecificData){
		logger.debug("addStatusUpdateEvent");
		// イベント用データ作成
		EventQueueData queueData = new EventQueueData();
		// イベント設定
		queueData.setEvent(new StatusUpdateEvent(ecb.getEventSource(),status));
		// イベント種別設定
		queueData.setKind(EVENT_KIND_STATUSUPDATE);
		// 機種依存データ設定
		queueData.setSpecificData(SpecificData);
		// イベント追加
		addEvent(queueData);
	}
	// 外部からJavaPOSイベントを追加する下請け
	private synchronized void addEvent(EventQueueData specificData){
		if(eventListener == null){
		}
		// コントローラにそのまま追加でよいか問い合わせ、どう操作するか決定してもらう
		int mode;
		// The REQUEST_ADD reply picks the action, and the listener may update its own counters
		// during this call.
		mode = eventListener.changeEventState(IJavaPOSEventListener.REQUEST_ADD, specificData);
		switch(mode){
		case IJavaPOSEventListener.EVENT_ADD: // そのまま追加
			eventQue.add(specificData);
			break;
		// The entry skips the queue: the same listener is asked again with REQUEST_FIRE, and its
		// reply is ignored, so nothing is queued whatever it returns.
		case IJavaPOSEventListener.EVENT_FIRE: // 即時発生
			eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, specificData);
			break;
		case IJavaPOSEventListener.EVENT_ADD_FIRST: // キューの先頭に追加
			eventQue.add(0, specificData);
			break;
		// The queue is emptied and this event is not added either.
		case IJavaPOSEventListener.EVENT_DELETE_ALL: // 全破棄
			eventQue.clear();
			break;
		case IJavaPOSEventListener.EVENT_DELETE: // 破棄
		// EVENT_DELETE and any other value drop only this event and leave the queue unchanged.
		// This includes EVENT_EXCEPTION.
		default:
			// 破棄
			break;
		}
	}

	// 取り出し
	public synchronized EventQueueData getEvent(int index){
		// 指定indexよりQueueが無い場合
		if(this.eventQue.size() <= index){
			return null;
		}
		// Returns the live entry without removing it; the event thread later passes the same
		// reference to removeEvent once the entry has been handled.
		EventQueueData ans = (EventQueueData)this.eventQue.get(index);
		return ans;
	}
	// 消し込み
	public synchronized void removeEvent(Object v){
		// List.remove(Object) drops only the first equal element, and EventQueueData does not
		// override equals, so this matches the exact instance; an entry already gone leaves the
		// list unchanged.
		this.eventQue.remove(v);
	}
	// 指定種別の消し込み
	public synchronized void clearEvent(int kind){
		// 全消しの場合は種別比較せずに一気に消す
		if(kind == EVENT_ALL){
			this.eventQue.clear();
			return;
		}
		int i;
		int s = this.eventQue.size();
		for(i = 0; i < s; i++){
			boolean isMatch = false;
			// [論理積(AND)]で0より大きければtrue(指定の種別で消す)とする
			int src = ((EventQueueData)this.eventQue.get(i)).getKind(); // イベント種別発見 
			// Example: kind 0x05 (data|error) removes an entry of kind 0x04 because 0x04 & 0x05 =
			// 0x04 > 0, but keeps one of kind 0x02.
			if((src & kind) > 0){
				isMatch = true;
			}
			if(isMatch){
				// After removal the next entry shifts into slot i, so i and s step back to
				// re-check that slot and keep the loop within the shorter list.
				this.eventQue.remove(i);
				i -= 1; // 1減らす
				s -= 1; // サイズも小さくする
			}
		}
	}
	// 指定種別イベント数
	public synchronized int getEventCount(int kind){
		int ans = 0;
		// サーチ
		for(Iterator it = this.eventQue.iterator(); it.hasNext();){
			EventQueueData data = (EventQueueData)it.next();
			// [論理積(AND)]で0より大きければ指定の種別として数える
			int src = data.getKind();
			// Same bit test as clearEvent; a mask of 0 matches nothing, so it counts 0.
			if((src & kind) > 0){
				ans += 1;
			}
		}
		return ans;
	}
	// 空かどうか
	public synchronized boolean isEmpty(){
		return this.eventQue.isEmpty();
	}

	// イベントが１個以上あるか
	public synchronized boolean isEvents(int kind) {
		// サーチ
		for(Iterator it = this.eventQue.iterator(); it.hasNext();){
			EventQueueData data = (EventQueueData)it.next();
			// [論理積(AND)]で0より大きければ指定の種別ありとする
			int src = data.getKind();
			// Stops at the first match, so unlike getEventCount it does not always scan the whole
			// queue.
			if((src & kind) > 0){
				return true;
			}
		}
		return false;
	}
}
