package jpos.toshibatec.keylock.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * JavaPOSイベント管理をするクラス。<br>
 * 登録されたイベントはすべてこのクラスが保持するキューに格納されます。<br>
 * そして、後述のイベントスレッドによりキューから1つ取り出され、イベントが発行されます。
 * <br><br>
 * JavaPOSイベントスレッドとの関係は、このクラスがイベントキュー<br>
 * JavaPOSイベントスレッドはイベント発行
 * の役割を担っています。
 */
public class JavaPOSEventManager {

	/** DataEvent */
	public static final int EVENT_KIND_DATA			= 1;
	/** DirectIOEvent */
	public static final int EVENT_KIND_DIRECTIO		= 2;
	/** ErrorEvent */
	public static final int EVENT_KIND_ERROR			= 4;
	/** OutputCompleteEvent */
	public static final int EVENT_KIND_OUTPUTCOMPLETE	= 8;
	/** StatusUpdateEvent */
	public static final int EVENT_KIND_STATUSUPDATE	= 16;
	/** 上記すべてのイベント */
	public static final int EVENT_ALL				= 31;

	//============================================================
	// 内部属性
	//============================================================
	/** シングルトン用インスタンス */
	static JavaPOSEventManager uniqueInstance;

	/** イベントキュー */
	private List eventQue = null;
	/** JavaPOSEventListener */
	private IJavaPOSEventListener eventListener = null;
	//============================================================
	// コンストラクター
	//============================================================
	/**
	 *
	 * プライベートコンストラクター。
	 * デフォルトインスタンス化はイベントキューを初期化するのみです。
	 */
	private JavaPOSEventManager() {
		eventQue = new ArrayList();
	}

	//============================================================
	// public メソッド
	//============================================================
	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   シングルトンにアクセスするメソッドです。
	 * </pre>
	 *
	 * @return JavaPOSEventManager
	 */
	public static JavaPOSEventManager getInstance() {
		// The single instance is created on the first call and shared by every later caller.
		if (uniqueInstance == null) {
			uniqueInstance = new JavaPOSEventManager();
		}
		return(uniqueInstance);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   JavaPOSEventListenerをセットします。
	 * </pre>
	 *
	 * @param pEventListener JavaPOSEventListener
	 */
	public void setEventListener(IJavaPOSEventListener pEventListener) {
		this.eventListener = pEventListener;
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   参照中のJavaPOSEventListenerを取得します。
	 * </pre>
	 *
	 * @return JavaPOSEventListener EventListener
	 */
	public IJavaPOSEventListener getEventListener() {
		return(eventListener);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   データイベントを登録するメソッドです。
	 *   指定された情報からDataEventを生成し、JavaPOSEventListenerへ通知します。
	 * </pre>
	 *
	 * @param eventCallbacks EventCallbacks  自クラス
	 * @param status int				ステータス
	 * @param specificData Object			詳細情報
	 */
	public void addDataEvent(EventCallbacks eventCallbacks, int status, Object specificData) {
		EventQueueData data = new EventQueueData();
		// The callbacks must not be null, because the event source is read from them.
		data.setEvent(new DataEvent(eventCallbacks.getEventSource(), status));
		data.setKind(JavaPOSEventManager.EVENT_KIND_DATA);
		data.setSpecificData(specificData);

		addEvent(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   DirectIOイベントを登録するメソッドです。
	 *   指定された情報からDirectIOEventを生成し、JavaPOSEventListenerへ通知します。
	 * </pre>
	 *
	 * @param eventCallbacks EventCallbacks  自クラス
	 * @param pNumber int				イベント番号
	 * @param pData int				イベントデータ
	 * @param pObject Object			イベントオブジェクト
	 * @param specificData Object			詳細情報
	 */
	public void addDirectIOEvent(EventCallbacks eventCallbacks, int pNumber, int pData, Object pObject, Object specificData) {
		EventQueueData data = new EventQueueData();
		data.setEvent(new DirectIOEvent(eventCallbacks.getEventSource(), pNumber, pData, pObject));
		data.setKind(JavaPOSEventManager.EVENT_KIND_DIRECTIO);
		data.setSpecificData(specificData);

		addEvent(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   エラーイベントを登録するメソッドです。
	 *   指定された情報からErrorEventを生成し、JavaPOSEventListenerへ通知します。
	 * </pre>
	 *
	 * @param eventCallbacks EventCallbacks  自クラス
	 * @param errorCode int			エラーコード
	 * @param errorCodeExtended int	拡張エラーコード
	 * @param errorLocus int		エラーロケーター
	 * @param errorResponse int	エラーレスポンス
	 * @param specificData Object   	詳細情報
	 */
	public void addErrorEvent(EventCallbacks eventCallbacks, int errorCode, int errorCodeExtended, int errorLocus,
			int errorResponse, Object specificData) {
		EventQueueData data = new EventQueueData();
		data.setEvent(new ErrorEvent(eventCallbacks.getEventSource(), errorCode, errorCodeExtended, errorLocus,
				errorResponse));
		data.setKind(JavaPOSEventManager.EVENT_KIND_ERROR);
		data.setSpecificData(specificData);

		addEvent(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   出力完了イベントを登録するメソッドです。
	 *   指定された情報からOutputCompleteEventを生成し、JavaPOSEventListenerへ通知します。
	 * </pre>
	 *
	 * @param eventCallbacks EventCallbacks  自クラス
	 * @param outputID int    出力処理ID
	 * @param specificData Object   詳細情報
	 */
	public void addOutputCompleteEvent(EventCallbacks eventCallbacks, int outputID, Object specificData) {
		EventQueueData data = new EventQueueData();
		data.setEvent(new OutputCompleteEvent(eventCallbacks.getEventSource(), outputID));
		data.setKind(JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE);
		data.setSpecificData(specificData);

		addEvent(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   ステータス変更イベントを追加するメソッドです。
	 *   指定された情報からStatusUpdateEventを生成し、JavaPOSEventListenerへ通知します。
	 * </pre>
	 *
	 * @param eventCallbacks EventCallbacks  自クラス
	 * @param status int			ステータス
	 * @param specificData Object   詳細情報
	 */
	public void addStatusUpdateEvent(EventCallbacks eventCallbacks, int status, Object specificData) {
		EventQueueData data = new EventQueueData();
		data.setEvent(new StatusUpdateEvent(eventCallbacks.getEventSource(), status));
		data.setKind(JavaPOSEventManager.EVENT_KIND_STATUSUPDATE);
		data.setSpecificData(specificData);

		addEvent(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントキューにイベントを追加します。<br>
	 *   JavaPOSEventListener.changeEventState に処理を譲渡します。
	 * </pre>
	 *
	 * @param data - EventQueData
	 */
	private synchronized void addEvent(EventQueueData data) {
		// Without a listener the event is dropped, not held for later.
		if (eventListener == null) {
			// イベントリスナーが登録されていないキューに登録しても意味が無いので何もしない
			return;
		}
		// イベント処理を実施
		int iChk_eventListener = eventListener.changeEventState(IJavaPOSEventListener.REQUEST_ADD, data);
		// EVENT_ADD queues the event and EVENT_FIRE dispatches it at once on the caller's thread
		// without queuing. Any other result, such as EVENT_DELETE or EVENT_EXCEPTION, discards it.
		switch (iChk_eventListener) {
		case IJavaPOSEventListener.EVENT_ADD:
			// キューに追加
			eventQue.add(data);
			break;

		case IJavaPOSEventListener.EVENT_FIRE:
			// すぐに発火する
			eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, data);
			break;

		default:
		}
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   キューから指定されたindexのイベントを取得します。
	 * </pre>
	 *
	 * @param index	イベントのindex
	 * @return Event イベント。 ただしindexが大きすぎるとnullを返します。
	 */
	public synchronized EventQueueData getEvent(int index) {
		// An index past the end returns null, which the event thread treats as a cue to retry. A
		// negative index still reaches ArrayList.get and throws.
		if (index >= eventQue.size()) {
			return null;
		}
		return (EventQueueData) eventQue.get(index);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   キューから指定のイベントを削除します。
	 * </pre>
	 *
	 * @param  data イベント
	 */
	public synchronized void removeEvent(Object data) {
		// EventQueueData does not override equals, so this removes the same object instance, not
		// an equal-looking one.
		eventQue.remove(data);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   キューから指定種別のイベントを削除します。
	 * </pre>
	 *
	 * @param kind イベント種別
	 */
	public synchronized void clearEvent(int kind) {
		// EVENT_ALL is 31, which is 1|2|4|8|16, so every shown kind is cleared in one step.
		if (kind == EVENT_ALL) {
			eventQue.clear();
		} else {
			int iQueLength =  eventQue.size();

			for(int i=0; i<iQueLength; i++) {
				// 対象のイベント種別の場合、削除
				EventQueueData edData = (EventQueueData) eventQue.get(i);
				// Kinds are bit masks. For example, kind 20 (4|16) removes both error and status
				// update events.
				if ((edData.getKind() & kind) > 0) {
					eventQue.remove(i);
					// Removal shifts the next element into slot i, so the index and length step
					// back to check it.
					i--;
					iQueLength--;
				}
			}
		}
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   キューに登録されているイベントの個数を取得します。<br>
	 *   以下の定数をビットOR演算子で結合した値を渡すと、個数が得られます。<br>
	 *   <code>EVENT_ALL</code> を渡すと登録されているすべてのイベントの個数が得られます。
	 * </pre>
	 *
	 * @param kind イベント種別
	 * @return int イベントの個数
	 */
	public synchronized int getEventCount(int kind) {
		int count = 0;
		for (Iterator iter = eventQue.iterator(); iter.hasNext();) {
			EventQueueData data = (EventQueueData) iter.next();
			// A mask selects several kinds at once. For example, getEventCount(1|16) counts data
			// and status update events together.
			if ((data.getKind() & kind) > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   キューが空かどうかを取得します。
	 * </pre>
	 *
	 * @return boolean キューが空ならtrue
	 */
	public synchronized boolean isEmpty() {
		return eventQue.isEmpty();
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントキューに指定されたイベントが存在するかを取得します。
	 * </pre>
	 *
	 * @param kind イベント種別
	 * @return boolean 存在すればtrue 存在しなければfalse.
	 */
	public synchronized boolean isEvents(int kind) {
		for (Iterator iter = eventQue.iterator(); iter.hasNext();) {
			EventQueueData data = (EventQueueData) iter.next();
			// The first match is enough, so the scan stops early.
			if ((data.getKind() & kind) > 0) {
				return true;
			}
		}
		return false;
	}

}
