/*
 * Runs the delivery loop for JavaPOSEventManager's queue on its own thread, offering queued events
 * to the listener in order and acting on its answer. The control methods set volatile flags from
 * the caller's thread and then poll threadState every 50 ms until the worker reports the matching
 * state. So suspendThread, resumeThread and terminateThread block until the worker has acted. The
 * worker itself sleeps 50 ms whenever it is suspended, the queue is empty, it wraps past the end,
 * or events are frozen.
 */
package jpos.toshibatec.scanner.event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaPOSEventThread implements Runnable {
    public static final int THREAD_BEGINING = 1;
    public static final int THREAD_ENDED = 2;
    public static final int THREAD_SUSPEND = 3;

    private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);
    private JavaPOSEventManager eventMgr = null;
    private IJavaPOSEventListener eventListener = null;
    private Thread eventThread = null;
    /**
     * Flags and state are volatile because they are written on one thread and polled on the other.
     */
    private volatile boolean killThread;
    private volatile boolean suspendFlag;
    /**
     * Starts at 0, which matches none of the three constants until the worker first runs.
     */
    private volatile int threadState;

    public JavaPOSEventThread(IJavaPOSEventListener eventListener, JavaPOSEventManager eventMgr) {
        this.eventListener = eventListener;
        this.eventMgr = eventMgr;
        this.killThread = false;
        this.suspendFlag = false;
    }

    public void run() {
        int elcnt = 0;
        int now = 0;
        int oldState = 0, newState = 0;

        EventQueueData event;

        logger.debug("@ Scanner EventThread run");
        // now is the queue index being offered; oldState makes each state change log only once.
        while ( (this.killThread == false) ) {
            // While suspended the queue is not touched at all; the state is set to THREAD_SUSPEND
            // so suspendThread can see the handshake complete.
            if ( suspendFlag == true ) {
                this.setThreadState(THREAD_SUSPEND);
                if ( oldState != (newState = this.getThreadState()) ) {
                    logger.info("@ EventThread suspended");
                    oldState = newState;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
                continue;
            }
            // Written on every pass, so resumeThread sees THREAD_BEGINING as soon as the flag
            // clears.
            this.setThreadState(THREAD_BEGINING);
            if ( oldState != (newState = this.getThreadState()) ) {
                logger.info("@ EventThread begining");
                oldState = newState;
            }

            // check event queue
            try {
                // A failure while counting is treated as an empty queue.
                elcnt = eventMgr.getEventCount(JavaPOSEventManager.EVENT_ALL);
            } catch (Exception e) {
                elcnt = 0;
            }
            if (elcnt == 0) {
                now = 0;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
                continue;
            }
            // Past the last entry, for example now = 3 with only 3 events, the thread pauses and
            // wraps to the head.
            if ( now > elcnt - 1 ) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
                now = 0;
            }
            event = eventMgr.getEvent(now);
            // The queue can shrink between the count and this read; the loop simply starts another
            // pass.
            if ( event == null )
                continue;
            // The answer decides the entry's fate; the listener may also fire the event to the
            // application inside this call.
            switch ( eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, event) ) {
            // Removal is by object, and scanning restarts at the head so the oldest remaining
            // entry is tried first.
            case IJavaPOSEventListener.EVENT_DELETE:
                eventMgr.removeEvent(event);
                now = 0;
                break;
            // A held-back entry stays queued; the next index is tried, and wrapping happens above.
            case IJavaPOSEventListener.EVENT_NEXT:
                ++now;
                break;
            // Events are frozen: nothing is removed, and the thread waits before retrying from the
            // head.
            case IJavaPOSEventListener.EVENT_SUSPEND:
                now = 0;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
                break;
            // Drops every pending entry of every kind, as asked by an error cleared with
            // JPOS_ER_CLEAR.
            case IJavaPOSEventListener.EVENT_DELETE_ALL:
                eventMgr.clearEvent(JavaPOSEventManager.EVENT_ALL);
                now = 0;
                break;
            // Any other answer, including EVENT_EXCEPTION, leaves the entry in place, so the same
            // index is offered again on the next pass.
            default:
                break;
            }
        }
        this.setThreadState(THREAD_ENDED);
        logger.debug("@ Scanner EventThread End");
    }

    public void setEventListener(IJavaPOSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Creates a new Thread each call and clears both flags before starting it, so a previously
     * terminated loop can run again.
     */
    public void beginThread() {
        this.eventThread =  new Thread(this);

        logger.info("@ beginThread()");
        this.killThread = false;
        this.suspendFlag = false;
        logger.info("@ this.start()");
        try {
            this.eventThread.start();
        } catch (Exception e) {
            logger.error("@Error this.start() error-" + e.getMessage());
        }
        // Waits for the worker only when the state still says a previous run ended; on a fresh
        // object the state is 0 and the call returns at once.
        if ( this.getThreadState() == THREAD_ENDED ) {
            for ( ; ; ) {
                if ( this.getThreadState() == THREAD_BEGINING )
                    return;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Sets killThread, waits until the worker leaves its loop and reports THREAD_ENDED, then joins
     * it; nothing happens if the state already reads THREAD_ENDED.
     */
    public void terminateThread(int timeOut) {
        if ( this.getThreadState() != THREAD_ENDED ) {
            this.killThread = true;
            for ( ; ; ) {
                if ( this.getThreadState() == THREAD_ENDED )
                    break;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    logger.debug("@Error terminateThread():InterruptedException");
                }
            }
            try {
                this.eventThread.join();
                logger.debug("@ terminateThread Success");
            } catch (Exception e1) {
                logger.debug("@Error terminateThread fault");
            }
            this.eventThread = null;
        }
    }

    /**
     * Only acts on a running worker, and returns once the worker has reached the suspended branch
     * of its loop, so no event is delivered after it returns.
     */
    public void suspendThread() {
        if ( this.getThreadState() == THREAD_BEGINING ) {
            this.suspendFlag = true;
            for ( ; ; ) {
                if ( this.getThreadState() == THREAD_SUSPEND)
                    break;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
            }
            logger.debug("@ suspendThread Success");
        }
    }

    /**
     * Only acts when suspended, and returns after the worker has resumed the loop and reported
     * THREAD_BEGINING.
     */
    public void resumeThread() {
        if ( this.getThreadState() == THREAD_SUSPEND ) {
            this.suspendFlag = false;
            for ( ; ; ) {
                if ( this.getThreadState() == THREAD_BEGINING )
                    break;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {}
            }
            logger.debug("@ resumeThread Success");
        }
    }

    private void setThreadState( int state ) {
        this.threadState = state;
    }

    public int getThreadState( ) {
        return this.threadState;
    }
}
