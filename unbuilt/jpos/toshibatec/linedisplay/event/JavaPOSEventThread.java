/*
 * Runs a background loop that polls the shared event manager every 50 ms and hands queued events
 * to a listener one at a time. A cursor walks the queue by index, and the listener's answer
 * decides whether the event is removed, the cursor is reset or it moves on. The loop publishes its
 * state through threadState, which the begin, suspend and resume methods spin on, and it stops
 * once killThread is set.
 */
package jpos.toshibatec.linedisplay.event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaPOSEventThread extends Thread {
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED = 2;
	public static final int THREAD_SUSPEND = 3;
	
	private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);
	
	private JavaPOSEventManager eventMgr;
	private IJavaPOSEventListener eventListener;
	private boolean killThread;
	private volatile boolean suspendFlag;
	/**
	 * Starts at 0, which matches none of the three state constants until run sets it.
	 */
	private volatile int threadState;

	public JavaPOSEventThread(IJavaPOSEventListener listener ) {
		this.eventListener = listener;
		this.eventMgr = JavaPOSEventManager.getInstance();
		killThread = false;
		suspendFlag = false;
	}

	public void run() {
		logger.debug("EventThread run");
		int eventNo = 0;
		for (;;) {
			if( killThread ) {
				setThreadState(THREAD_ENDED);
				break;
			} else if( suspendFlag ) {
				setThreadState(THREAD_SUSPEND);
				try {
					sleep(50);
				} catch ( InterruptedException e ) {}
				continue;
			} else {
				setThreadState(THREAD_BEGINING);
			}
			
			int eventCnt = eventMgr.getEventCount(JavaPOSEventManager.EVENT_ALL);
			if(eventCnt == 0) {
				eventNo = 0;
				try {
					sleep(50);
				} catch ( InterruptedException e ) {}
				continue;
			}
			
			// Wraps the cursor back to the first event when removals have shrunk the queue below
			// it; for example, eventNo 3 with 2 events becomes 0.
			if (eventNo > eventCnt -1) {
				eventNo = 0;
			}

			Object data;
			data = eventMgr.getEvent(eventNo);
			if (data == null) {
				continue;
			}
			// Any other answer leaves the cursor where it is, so the same event is offered again
			// on the next pass.
			int eventAction = eventListener.changeEventState(JavaPOSEventThread.THREAD_ENDED, data);
			// 2: drop the event, 4: restart from the first event, 5: go on to the next event
			switch(eventAction){
				case 2:
					eventMgr.removeEvent(data);
					eventNo = 0;
					break;
				case 4:
					eventNo = 0;
					break;
				case 5:
					eventNo++;
					break;
				default:
					break;
			}
	}
	}

	/**
	 * Stops a running loop, waiting up to one second, before replacing the listener.
	 */
	public void setEventListener(IJavaPOSEventListener listener) {
		if( getThreadState() != JavaPOSEventThread.THREAD_ENDED ) {
			terminateThread( 1000 );
		}
		eventListener = listener;
	}

	public void beginThread() {
		killThread = false;
		start();
		if( getThreadState() == JavaPOSEventThread.THREAD_ENDED) {
			while( getThreadState() != JavaPOSEventThread.THREAD_BEGINING) {};
		}
	}

	public void terminateThread(int timeout){
		if( getThreadState() != JavaPOSEventThread.THREAD_ENDED) {
			killThread = true;
			try {
			join(timeout);
			} catch( Exception e){}
		}
	}

	/**
	 * Spins until the loop reaches its next pass and reports THREAD_SUSPEND.
	 */
	public void suspendThread(){
		if( getThreadState() == JavaPOSEventThread.THREAD_BEGINING) {
			suspendFlag = true;
			while( getThreadState() != JavaPOSEventThread.THREAD_SUSPEND) {};
		}
	}
	
	public void resumeThread(){
		if( getThreadState() == JavaPOSEventThread.THREAD_SUSPEND) {
			suspendFlag = false;
			while( getThreadState() != JavaPOSEventThread.THREAD_BEGINING) {};
		}

	}
	
	private void setThreadState(int state){
		this.threadState = state;
	}
	
	public int getThreadState(){
		return this.threadState;
	}
}
