/*
 * Runs a background polling loop that drains the queue of the JavaPOSEventManager obtained for one
 * discernment. It hands each queued entry to the listener's changeEventState with request 2, then
 * removes, retries or skips the entry depending on the answer. The control methods run on the
 * caller's thread: they set the volatile flags killThread and suspendFlag, then poll threadState
 * every 50 ms until run reports the matching state. That way beginThread, suspendThread,
 * resumeThread and terminateThread each block until the loop has reacted. setEventListener must be
 * called before beginThread, because run calls the listener for every queued entry.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaPOSEventThread implements Runnable {

    public static final int THREAD_BEGINING = 1;      // The thread works.
    public static final int THREAD_ENDED = 2;         // The thread ended.
    public static final int THREAD_SUSPEND = 3;        // The thread is waiting.

    private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);

    private JavaPOSEventManager eventMgr = null;
    private IJavaPOSEventListener eventListener = null;

    private Thread eventThread = null;
    /**
     * Set only by beginThread (false) and terminateThread (true); being volatile, the change is
     * seen by the loop on its next pass.
     */
    private volatile boolean killThread = false;
    private volatile boolean suspendFlag = false;
    /**
     * Written only by run and read by the control methods' wait loops; it starts as THREAD_ENDED,
     * which is what makes beginThread wait for the first pass of run.
     */
    private volatile int threadState = THREAD_ENDED;

    /** 
     * Constructor
     * 
     */
    public JavaPOSEventThread(LineDisplayServiceDiscernment discernment) {
        eventMgr = LineDisplayEventManagerFactory.getInstance(discernment);
        killThread = false;
        suspendFlag = false;
        threadState = THREAD_ENDED;
    }

    /**
     * run
     */
    @Override
    public void run() {
        // 1|2|4|8|16 gives 31, the same bits as EVENT_ALL, so every kind set by the manager's add
        // methods is counted.
        int eventKind = JavaPOSEventManager.EVENT_KIND_DATA | JavaPOSEventManager.EVENT_KIND_DIRECTIO | JavaPOSEventManager.EVENT_KIND_ERROR | JavaPOSEventManager.EVENT_KIND_OUTPUTCOMPLETE | JavaPOSEventManager.EVENT_KIND_STATUSUPDATE;
        EventQueueData data = null;
        int i = 0;
        int eventCnt = 0;
        int eventAction = 0;
        // Holds the last state that was logged; 0 matches none of the three states, so the first
        // pass always logs and later passes log only on a transition.
        int lastState = 0;

        logger.info("EventThread run");
        while (true) {
            // Checked before the suspend flag, so terminateThread also ends a thread that is
            // suspended.
            if (killThread) {
                setThreadState(THREAD_ENDED);
                logger.info("EventThread end");
                break;
            }

            if (suspendFlag) {
                setThreadState(THREAD_SUSPEND);
                if (lastState != getThreadState()) {
                    logger.info("EventThread suspended");
                    lastState = getThreadState();
                }
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
                continue;
            }

            setThreadState(THREAD_BEGINING);

            if (lastState != getThreadState()) {
                logger.info("EventThread begining");
                lastState = getThreadState();
            }

            eventCnt = 0;
            try {
                // An exception here leaves eventCnt at 0, so the pass is handled as an empty
                // queue.
                eventCnt = eventMgr.getEventCount(eventKind);
            } catch (Exception ex) {
            }

            // event in que chk.
            if (eventCnt == 0) {
                i = 0;
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
                continue;
            }

            // limit chk.
            if (i > (eventCnt - 1)) {
                i = 0;
            }

            data = eventMgr.getEvent(i);
            // getEvent returns null when i is past the current queue size, which happens if the
            // queue shrank between the count and this call; the loop then starts over.
            if (data == null) {
                continue;
            }

            // Ask the listener to fire the event and act on its answer.
            eventAction = eventListener.changeEventState(2, data);
            switch (eventAction) {
                case 2: // done: drop it from the queue
                    eventMgr.removeEvent(data);
                    i = 0;
                    break;
                case 4: // not yet: retry from the head of the queue
                    i = 0;
                    continue;
                case 5: // skip to the next queued event
                    i++;
                    break;
                // Any other answer, such as -1, leaves the entry queued and the index unchanged,
                // and the loop asks again after 50 ms.
                default:
                    try {
                        Thread.sleep((long)50.0);
                    } catch (InterruptedException ex) {
                    }
                    continue;
            }
        }
    }

    /**
     * Set Event Listener
     * @param listener
     */
    public void setEventListener(IJavaPOSEventListener listener) {
        eventListener = listener;
    }

    public void beginThread() {
        eventThread = new Thread(this);
        killThread = false;
        try {
            eventThread.start();
        } catch (Exception e) {
            logger.error("EventThread.start() error-" + e.getMessage());
        }
        // When the thread stopped.
        if (getThreadState() == THREAD_ENDED) {
            while (getThreadState() != THREAD_BEGINING) {
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Does nothing when the thread is already ENDED; otherwise it waits for run to report ENDED,
     * joins the thread and clears eventThread so that beginThread can start a new one.
     */
    public void terminateThread(int timeout) {
        // When not stopping the thread.
        if (getThreadState() != THREAD_ENDED) {
            killThread = true;
            while (getThreadState() != THREAD_ENDED) {
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
            }
            // Wait for the event thread to finish.
            try {
                eventThread.join();
            } catch (Exception e) {
            } finally {
                eventThread = null;
            }
        }
    }

    /**
     * Acts only on a running thread and returns once run has seen the flag and set THREAD_SUSPEND;
     * from then on run sleeps in 50 ms steps without touching the queue.
     */
    public void suspendThread() {
        if (getThreadState() == THREAD_BEGINING) {
            suspendFlag = true;
            while (getThreadState() != THREAD_SUSPEND) {
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Counterpart of suspendThread: returns once run has left the suspend branch and set
     * THREAD_BEGINING again.
     */
    public void resumeThread() {
        if (getThreadState() == THREAD_SUSPEND) {
            suspendFlag = false;
            while (getThreadState() != THREAD_BEGINING) {
                try {
                    Thread.sleep((long)50.0);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    private void setThreadState(int state) {
        threadState = state;
    }

    public int getThreadState() {
        return threadState;
    }
}
