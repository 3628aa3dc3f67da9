package jpos.toshibatec.keylock.event;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaPOSイベントスレッドの管理をするクラス。JavaPOSEventManager からイベントを取り出し<br>
 * JavaPOSEventListener にイベント発行させることが主な役割。
 * <br><br>
 *
 */
public class JavaPOSEventThread implements Runnable {

	// ロガーオブジェクト
	private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);

	/** スレッド状態：開始 */
	public static final int THREAD_BEGINING = 1;
	/** スレッド状態：停止 */
	public static final int THREAD_ENDED = 2;
	/** スレッド状態：一時停止 */
	public static final int THREAD_SUSPEND = 3;

	// 内部属性
	/**
	 * JavaPOSEventManagerのインスタンス
	 */
	private JavaPOSEventManager eventMgr = null;
	/**
	 * JavaPOSEventListener
	 */
	private IJavaPOSEventListener eventListener = null;

	/** イベントスレッド */
	private Thread eventThread = null;
	/** スレッドの生死 */
	private volatile boolean killThread = false;

	/** 一時休止要求フラグ */
	private volatile boolean suspendFlag = false;
	/** スレッド状態 */
	private volatile int threadState = THREAD_ENDED;

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   コンストラクター
	 *   指定されたJavaPOSEventListenerをインスタンス変数にセットします。
	 * </pre>
	 *
	 * @param eventListener EventListener
	 */
	public JavaPOSEventThread(IJavaPOSEventListener  eventListener) {
		this.eventListener = eventListener;
		eventMgr = JavaPOSEventManager.getInstance();

		killThread = false;
		suspendFlag = false;
		threadState = THREAD_ENDED;
	}

	//============================================================
	// オーバーライド メソッド
	//============================================================
	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントスレッドの処理そのものです。
	 *   JavaPOSEventManagerのイベントキューから１つイベントを取り出し、JavaPOSEventListenerに処理を移譲します。<br>
	 *   スレッドが停止させられるまで監視を続けます。
	 * </pre>
	 *
	 * @see Runnable#run()
	 */
	public void run() {
		logger.info("EventThread run");
		EventQueueData data = null;
		int num = 0;
		int i = 0;

		while (killThread == false) {
			// スレッド生死フラグを判定
			// スレッド状態チェック
			if (suspendFlag == true) {
				// 待機フラグが立っている場合、状態を停止に変えてループ継続
				setThreadState(THREAD_SUSPEND);
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
				continue;
			} else {
				// 稼働に状態変更し、処理を継続
				setThreadState(THREAD_BEGINING);
			}

			// マネージャーに溜まっている全イベント個数を取得
			try {
				// The count is read again on every pass because other threads add and remove
				// events meanwhile.
				num = eventMgr.getEventCount(JavaPOSEventManager.EVENT_ALL);
			} catch (Exception e) {
			    JOptionPane.showMessageDialog(null, "getEventCount error " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			    // After a failure the queue is treated as empty for this pass.
			    num = 0;
			}
			// When the queue is empty, the index is reset and the queue is polled every 50 ms.
			if (num == 0) {
				// イベントキューが空の場合
				i = 0; // カウンターリセット
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
				continue;
			}else if (i > num - 1) {
				// The queue may have shrunk since the last pass. For example, with i=3 and num=2
				// the scan restarts at 0.
				i = 0; // カウンターリセット
			}

			// イベントを１つを取り出す。
			data = eventMgr.getEvent(i);
			// A null means the event was removed between the count and the get, so the loop starts
			// over.
			if (data == null) {
				/* ignore */
			    continue;
			}
			// イベント処理を実施
			int iChk_eventListener = eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, data);
			// 戻り値に従い、イベント状態を変更
			switch (iChk_eventListener) {
			// After a delete the scan restarts at the head, so the oldest remaining event is tried
			// first.
			case IJavaPOSEventListener.EVENT_DELETE:
				// イベントを削除
				eventMgr.removeEvent(data);
				// 上から順番に判断する
				i = 0;
				break;

			// The event stays queued and is retried from the head; the listener does its own
			// waiting before returning this.
			case IJavaPOSEventListener.EVENT_SUSPEND:
				// イベント処理を一時中断
				// カウンターリセット
				i = 0;
				break;

			// EVENT_NEXT leaves the event queued and moves on to the next index.
			case IJavaPOSEventListener.EVENT_NEXT:
				// 次のイベントチェック
				i++;
				break;

			// Any other result, such as EVENT_EXCEPTION, leaves the event queued and retries the
			// same index after 50 ms.
			default:
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
			}

		} // while end...

		// ENDED is set only after the loop exits, and terminateThread waits for it.
		setThreadState(THREAD_ENDED);
	}

	//============================================================
	// public メソッド
	//============================================================
	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   JavaPOSEventListenerをセットします。
	 * </pre>
	 *
	 * @param eventListener EventListener
	 */
	public void setEventListener(IJavaPOSEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   参照中のJavaPOSEventListenerを取得します。
	 * </pre>
	 *
	 * @return EventListener
	 */
	public IJavaPOSEventListener getEventListener() {
		return(eventListener);
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントスレッドを開始します。<br>
	 *   スレッドが起動状態になるまで待機します。
	 * </pre>
	 */
	public void beginThread() {
		// スレッドインスタンスを生成
		this.eventThread = new Thread(this);
		// The kill and suspend flags are reset so that a thread started again after terminateThread runs its
		// loop.
		killThread = false;
		suspendFlag = false;

		// スレッド開始
		try {
			eventThread.start();
		} catch (Exception e) {
			logger.error("this.start() error-" + e.getMessage());
		}

		// スレッド起動されなければループ待機
		if (getThreadState() == THREAD_ENDED) {
			// This waits only when starting from ENDED, and returns once run() has set BEGINING.
			while (getThreadState() != THREAD_BEGINING) {
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
			}
		}

	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントスレッドを停止させます。<br>
	 *   スレッドが停止状態になるまで待機します。
	 * </pre>
	 */
	public void terminateThread(int waitTime) {
		// スレッド稼働中
		if (getThreadState() != THREAD_ENDED) {
			// スレッド停止フラグON
			killThread = true;
			// スレッド停止を待機
			while (getThreadState() != THREAD_ENDED) {
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
			}
			try {
				// By this point run() has set ENDED, so join returns once the thread finishes.
				eventThread.join();
			} catch (Exception e) {
				/* ignore */
			}
			eventThread = null;
		}
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントスレッドを一時的に休止します。<br>
	 *   スレッドが休止状態になるまで待機します。
	 * </pre>
	 */
	public void suspendThread() {
		// スレッドが動いている場合のみ処理を行う
		if (getThreadState() == THREAD_BEGINING) {
			// スレッド待機フラグON
			suspendFlag = true;

			// スレッド待機状態を待機
			while (getThreadState() != THREAD_SUSPEND) {
				// suspendFlag is read only at the top of the loop, so an event being fired is
				// finished before SUSPEND is reached.
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
			}
		}
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   イベントスレッドの一時的な休止を解除し、処理を再開します。
	 * </pre>
	 */
	public void resumeThread() {
		// スレッドが休止状態の場合のみ処理を行う
		if (getThreadState() == THREAD_SUSPEND) {
			// スレッド稼働フラグON
			suspendFlag = false;

			// スレッド起動状態を待機
			while (getThreadState() != THREAD_BEGINING) {
				try {
					Thread.sleep(50); // 50ms 休止
				} catch (InterruptedException e) {
					/* ignore */
				}
			}
		}
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   スレッド状態をスレッド変数に設定します。
	 * </pre>
	 *
	 * @param state int スレッド状態
	 */
	private void setThreadState(int state) {
		// Only a change is logged, but the state is stored either way.
		if (state != this.threadState) {
			String old = "";
			switch (this.threadState) {
			case THREAD_BEGINING:
				old = "begining";
				break;
			case THREAD_ENDED:
				old = "end";
				break;
			case THREAD_SUSPEND:
				old = "suspend";
				break;
			}

			String newState = "";
			switch (state) {
			case THREAD_BEGINING:
				newState = "begining";
				break;
			case THREAD_ENDED:
				newState = "end";
				break;
			case THREAD_SUSPEND:
				newState = "suspend";
				break;
			}
			logger.info("EventThread " + old + " -> " + newState);
		}

		this.threadState = state;
	}

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   スレッド状態を取得します。
	 * </pre>
	 *
	 * @return int スレッド状態
	 */
	public int getThreadState() {
		return(threadState);
	}


}
