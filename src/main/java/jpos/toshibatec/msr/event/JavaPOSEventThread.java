/*
 * Runs a polling loop on its own thread that walks the manager's queue from the front, asking the
 * listener with REQUEST_FIRE about each entry. The listener fires the event itself and answers
 * with a move: step to the next entry, remove it, pause and restart from the front, or clear the
 * queue. Control methods called from other threads reach the loop only through the volatile
 * killThread and suspendFlag flags, then wait, polling every 50 ms, for the loop to report the
 * matching threadState. beginThread has to run first; the suspend, resume and terminate calls then
 * wait for the loop to confirm the change.
 */
package jpos.toshibatec.msr.event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// MSR(サービス)でイベントスレッドにより定間隔にイベント(JavaPOSイベント)発行機能を実現
// [非駆動](イベントを一時的に溜め込む、全部、Enable、Freezeなど制御できる)
public class JavaPOSEventThread implements Runnable {
    // スレッドの状態
    public static final int THREAD_BEGINING = 1; 			// スレッド起動状態
    public static final int THREAD_ENDED = 2; 				// スレッド終了状態
    public static final int THREAD_SUSPEND = 3; 			// スレッド一時停止状態
	
	private JavaPOSEventManager eventMgr = null;	// イベント(JavaPOSイベント)キュークラス
	private IJavaPOSEventListener eventListener = null;

	private Thread eventThread = null; 			// (マルチ)スレッドオブジェクト
	private volatile boolean killThread; 		// スレッドを終了させるためのフラグ
    private volatile boolean suspendFlag;		// スレッドを一時停止させるためのフラグ
    /**
     * Written only by the run loop and starts at 0, which matches none of the state constants
     * until run sets one.
     */
    private volatile int threadState;			// スレッド状態
    
	// LOGClass(debugLOG出力用)
	private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);
	
    // コンストラクタ
	public JavaPOSEventThread(IJavaPOSEventListener listener, JavaPOSEventManager eventMgr) {
		super();
		// リスナー
		this.eventListener = listener;
		// Queue
		this.eventMgr = eventMgr;

		// フラグ
		this.killThread = false;
		this.suspendFlag = false;
	}

	// スレッド実行
	public void run() {
		logger.debug("@ MSR EventThread run");
		int size = 0;
		// Position of the entry being offered; it survives across passes so EVENT_NEXT can step
		// through the queue.
		int idx = 0;
		// Last logged state, so each change is logged once instead of on every 50 ms pass.
		int oldState = 0;
		// フラグ操作で(イベント発行スレッドの)状態を操る(イベントの駆動タイミングやスレッドの一時停止・終了など)
		while (true) {
			if (this.killThread) { 
				// Kill信号でループ抜け
				break; 
			} else if (this.suspendFlag) { 
				// Pause信号
				setThreadState(THREAD_SUSPEND); 
		         if (oldState != getThreadState()) { 
		             logger.info("@ EventThread suspended"); 
		             oldState = getThreadState(); 
		         } 
				// While suspended the queue is left alone; the loop only re-checks the flags every
				// 50 ms.
				try { Thread.sleep(50); } catch (InterruptedException e) { }
			} else { 
		         // Set on every running pass; beginThread and resumeThread poll for this value.
		         setThreadState(THREAD_BEGINING); 
		         // 状態が変わったときだけログを出す
		         if (oldState != getThreadState()) { 
		             logger.info("@ EventThread begining"); 
		             oldState = getThreadState(); 
		         } 
		         // Queueにたまったイベントを順に取り出して発行する
		        try { 
				// イベント群  
				size = eventMgr.getEventCount(JavaPOSEventManager.EVENT_ALL);
		        } catch(Exception e) { 
		        	// A failed count is treated as an empty queue so the loop keeps running.
		        	size = 0; 
		        	}
		        // Queueに溜まったイベントが無ければ次のスレッド発動まで待つ
		        if(size == 0){
		        	// An empty queue resets the scan to the front.
		        	idx = 0;
		        	// 待つ
					try { Thread.sleep(50); } catch (InterruptedException e) { }
					continue;
		        }
		        // 最後まで処理して再び先頭にきた場合はいったん処理待ちへ
		        if(idx > size - 1){
		        	// 待つ
					try { Thread.sleep(50); } catch (InterruptedException e) { }
		        	// Example: 3 entries all answered with EVENT_NEXT take idx 0, 1, 2; then 3 >
		        	// 2, so the loop sleeps once and rescans from 0 instead of spinning.
		        	idx = 0;
		        }
				// Queueイベントを取り出す(まだ消し込まない)
		        EventQueueData queData;
		        queData = eventMgr.getEvent(idx);
		        // ない場合
		        if(queData == null){
		        	// Happens if another thread shrank the queue after the count was read; the
		        	// next pass reads the count again.
		        	continue;
		        }
		        // リスナーで(イベント発行契機です)イベントを発行しても良いか問う
		        int listenRet = this.eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, queData);
				// Any reply not listed, including EVENT_EXCEPTION, leaves idx unchanged, so the
				// same entry is offered again on the next pass without a pause.
				switch(listenRet){
				case IJavaPOSEventListener.EVENT_NEXT: // 次のEventに移動してそのEventでやり直し
					// The entry stays queued, for example while the listener holds data events
					// back.
					idx += 1;
					break;
				// Removal shifts later entries, so the scan restarts at the front and entries
				// skipped earlier are asked again.
				case IJavaPOSEventListener.EVENT_DELETE: // 消し込んで次へ
					// 発動後はリリースする
					this.eventMgr.removeEvent(queData);
					// 先頭から
					idx = 0;
					break;
				case IJavaPOSEventListener.EVENT_SUSPEND: // 待ち状態にして先頭のイベントから同じリスナーで判断し直す
					// 先頭からやり直し
					idx = 0;
					try { Thread.sleep(50); } catch (InterruptedException e) { }
					break;
				case IJavaPOSEventListener.EVENT_DELETE_ALL: // 全部消し込む
					// クリアして最初から
					this.eventMgr.clearEvent(JavaPOSEventManager.EVENT_ALL);
					idx = 0;
					break;
				default: // 不正制御：とりあえず無視する
				}
		}
		} // ループwhile
		// Reached only after killThread is set; terminateThread and a later beginThread wait on
		// this value.
		setThreadState(THREAD_ENDED); 
		logger.debug("@ MSR EventThread End");
	}

	// リスナー設定
	public void setEventListener(IJavaPOSEventListener eventListener) {
		this.eventListener = eventListener;
	}


	// イベントスレッドを起動する
	public void beginThread() {
		// スレッドを作成
		this.eventThread = new Thread(this);
		// KILL状態を解除する
		logger.info("@ beginThread()"); 
		this.killThread = false; 
		this.suspendFlag = false;
		// スレッド起動
		logger.info("@ this.start()");
		try {
			// A start failure is only logged, so the state stays where it was.
			this.eventThread.start();
		} catch(Exception e){
			// 起動エラーはログのみ
			logger.error("@Error this.start() error-" + e.getMessage());
		}
		// 終了状態だった場合は起動状態になるまで待つ
		if (getThreadState() == THREAD_ENDED) { 
			// Only a restart after terminateThread waits here; on the first start the state is
			// still 0, so the method returns without waiting for the loop.
			while (getThreadState() != THREAD_BEGINING) { 
				try { Thread.sleep(50); } catch (InterruptedException e) { } 
			} 
		}
	}
	
	// イベントスレッドを終了させる
    public void terminateThread(int dwTimeOut){
		// 終了状態になっていなければ終了させる
		if (getThreadState() != THREAD_ENDED) { 
			// 終了フラグを立てる
			killThread = true; 
			// スレッドが終了状態になるのを待つ
			while(getThreadState() != THREAD_ENDED) { 
				// Polls until run sets THREAD_ENDED, then join waits for the thread itself to
				// finish.
				try { 
					Thread.sleep(50); // Sleep 50msec  
				} catch (InterruptedException e) { 
					logger.debug("@Error terminateThread():InterruptedException");
				} 
			} 
			// スレッドオブジェクトのjoin
			try { 
				// スレッド終了処理待ち
				eventThread.join(); 
				logger.debug("@ terminateThread Success");
			} catch (Exception e) {
				logger.debug("@Error terminateThread fault");
			} 
			// スレッド参照を切る
			eventThread = null; 
		} 
    }

    // 一時停止（イベントの発行を止める）
    public void suspendThread(){ 
		// Only a running loop can be paused; in any other state this returns at once.
		if (getThreadState() == THREAD_BEGINING) { 
			// スレッドを一時停止状態にする
			suspendFlag = true; 
			// スレッドの一時停止が完了するまで待つ
			while (true) { 
				// The loop sets THREAD_SUSPEND on its next pass, so this returns after the
				// listener call in progress and about one 50 ms cycle.
				if (getThreadState() == THREAD_SUSPEND) { 
					// スレッドが一時停止完了 
					logger.debug("@ suspendThread Success"); 
					break; 
				} else { 
					try { 
						Thread.sleep(50); 
					} catch (InterruptedException e) { } 
				} 
			} 
		}
    }
   
    // 再開（イベントの発行を再開する）
    public void resumeThread(){ 
		// Only acts on a paused loop, and returns after the loop's next pass sets THREAD_BEGINING.
		if (getThreadState() == THREAD_SUSPEND) { 
			// 一時停止フラグを解除する
			suspendFlag = false; 
			// スレッドが再開するまで待つ
			while (true) { 
				if (getThreadState() == THREAD_BEGINING) { 
					// 再開完了 
					logger.debug("@ resumeThread Success"); 
					break; 
				} else { 
					try { 
						Thread.sleep(50); 
					} catch (InterruptedException e) { } 
				} 
			} 
		} 
    }

    // 状態設定
	private void setThreadState(int threadState) {
		this.threadState = threadState;
	}
	// 状態取得
	public int getThreadState() {
		return this.threadState;
	}

}
