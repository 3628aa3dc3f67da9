/*
 * Runs the dispatch loop on its own thread. While not told to stop, the loop polls the manager
 * every 50 ms, takes the event at the current index and asks the listener to fire it. Depending on
 * the listener's answer, it then deletes the event, moves to the next one, restarts from the head
 * or clears the queue. beginThread, suspendThread, resumeThread and terminateThread set the
 * volatile flags and then poll threadState, which only run writes, until the loop reaches the
 * wanted state. A new worker starts in THREAD_ENDED, so none of the other controls act until
 * beginThread has run.
 */
package jpos.toshibatec.posprinter.event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Worker that dispatches queued JavaPOS events to the listener.
 */
public class JavaPOSEventThread implements Runnable {
    // Thread state
    public static final int THREAD_BEGINING = 1;
    public static final int THREAD_ENDED = 2;
    public static final int THREAD_SUSPEND = 3;

    private static Log logger = LogFactory.getLog(JavaPOSEventThread.class);

    // threads
    private IJavaPOSEventListener eventListener = null;
    private JavaPOSEventManager eventMgr = null;

    private Thread eventThread = null;
    /**
     * Read at the top of each loop pass, so a stop takes effect only between dispatches.
     */
    private volatile boolean killThread;
    /**
     * While set, the loop idles in 50 ms sleeps instead of dispatching; queued events stay where
     * they are.
     */
    private volatile boolean suspendFlag;

    /**
     * Volatile so that the control methods, polling from another thread, see each change that run
     * makes.
     */
    private volatile int threadState = THREAD_ENDED;

    public JavaPOSEventThread(IJavaPOSEventListener listener, JavaPOSEventManager evMgr) {
        super();
        eventListener = listener;
        eventMgr = evMgr;
        killThread = false;
        suspendFlag = false;
    }

    public void run() {
        EventQueueData eventQueueData;
        // Queue position of the next event to offer; EVENT_NEXT advances it, and most other
        // outcomes reset it to 0.
        int index = 0;
        int eventCount = 0;
        int lastState = 0;

        while (!killThread) {
            // Suspended?
            if (suspendFlag) {
                setThreadState(THREAD_SUSPEND);

                // State of the display thread
                if (lastState != getThreadState()) {
                    lastState = getThreadState();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            } else {
                setThreadState(THREAD_BEGINING);
                if (lastState != getThreadState()) {
                    lastState = getThreadState();
                }
                try {
                    eventCount = eventMgr.getEventCount(JavaPOSEventManager.EVENT_ALL);
                } catch (Exception ex) {
                    // A count that throws is treated as an empty queue.
                    eventCount = 0;
                }
                // Is there an event?
                if (eventCount == 0) {
                    index = 0;
                    try {
                        Thread.sleep(50);
                    } catch (java.lang.InterruptedException ex) {
                    }
                    continue;
                }
                // Searching for the existing index area
                if (index > (eventCount - 1)) {
                    index = 0;
                }

                // next event
                eventQueueData = eventMgr.getEvent(index);

                // The queue can shrink between the count and this read; the loop then retries at
                // once, without sleeping.
                if (eventQueueData == null) {
                    continue;
                }

                switch (eventListener.changeEventState(IJavaPOSEventListener.REQUEST_FIRE, eventQueueData)) {
                    case IJavaPOSEventListener.EVENT_DELETE:
                        // Deleting shifts later entries down, so scanning restarts at the head.
                        eventMgr.removeEvent(eventQueueData);
                        index = 0; // Zero index for event
                        break;
                    case IJavaPOSEventListener.EVENT_NEXT:
                        // None of the named cases sleeps; the next pass starts at once.
                        index++; // Next to the index
                        break;
                    case IJavaPOSEventListener.EVENT_SUSPEND:
                        index = 0; // Zero index for event
                        break;
                    case IJavaPOSEventListener.EVENT_DELETE_ALL:
                        eventMgr.clearEvent(JavaPOSEventManager.EVENT_ALL);
                        index = 0; // Zero index for event
                        break;
                    // Any other answer, EVENT_EXCEPTION included, waits 50 ms and then offers the
                    // same event again.
                    default:
                        try {
                            Thread.sleep(50);
                        } catch (java.lang.InterruptedException ex) {
                        }
                        break;
                }

            }

        }
        // terminateThread waits for this value before joining.
        setThreadState(THREAD_ENDED);
    }

    public void setEventListener(IJavaPOSEventListener listener) {
        eventListener = listener;
    }

    /**
     * Creates a fresh Thread on every call, so it can follow terminateThread, which nulls the old
     * one.
     */
    public void beginThread() {
        eventThread = new Thread(this);
        killThread = false;
        suspendFlag = false;

        try {
            eventThread.start();
        } catch (Exception ex) {
            logger.error("    this.start() error-" + ex.getMessage());
        }

        // If run has already set THREAD_BEGINING by this point, the wait is skipped.
        if (getThreadState() == THREAD_ENDED) { // 正常开启
            while (getThreadState() != THREAD_BEGINING) { // 等待线程启动
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Works from both the running and the suspended state, because run tests the stop flag before
     * the suspend flag; a thread inside a listener call finishes that call first.
     */
    public void terminateThread(int millis) {
        // Stop the thread if it is running or suspended.
        if (getThreadState() != THREAD_ENDED) {
            killThread = true;

            while (getThreadState() != THREAD_ENDED) {
                try {
                    Thread.sleep(50);
                } catch (java.lang.InterruptedException ex) {
                    logger.debug("    terminateThread():InterruptedException");
                }
            }

            try {
                eventThread.join();
                logger.debug("    terminateThread Success");
            } catch (Exception ex) {
                logger.debug("    terminateThread fault");
            }
            eventThread = null;

        }
    }

    /**
     * Returns only once the loop's next pass has seen the flag, so a dispatch already in progress
     * completes first.
     */
    public void suspendThread() {
        // Suspend the thread.
        if (getThreadState() == THREAD_BEGINING) { // 在执行状态
            suspendFlag = true;

            while (getThreadState() != THREAD_SUSPEND) {
                try {
                    Thread.sleep(50);
                } catch (java.lang.InterruptedException ex) {
                }
            }
            logger.debug("    suspendThread Success");

        }
    }

    public void resumeThread() {
        // Restart the thread
        if (getThreadState() == THREAD_SUSPEND) { // 在暂停状态
            // Returns once the loop has set THREAD_BEGINING again.
            suspendFlag = false;
            while (getThreadState() != THREAD_BEGINING) { // 等待线程启动
                try {
                    Thread.sleep(50);
                } catch (java.lang.InterruptedException ex) {
                }
            }
            logger.debug("    resumeThread Success");
        }
    }

    /**
     * Logs only real transitions; run calls this on every pass, so without the check every idle 50
     * ms pass would write a log line.
     */
    private void setThreadState(int state) {
        if (state != threadState) {
            String source = "";
            String target = "";

            switch (threadState) {
                case THREAD_BEGINING:
                    source = "begining";
                    break;
                case THREAD_ENDED:
                    source = "end";
                    break;
                case THREAD_SUSPEND:
                    source = "suspend";
                    break;
                default:
                    break;
            }

            switch (state) {
                case THREAD_BEGINING:
                    target = "begining";
                    break;
                case THREAD_ENDED:
                    target = "end";
                    break;
                case THREAD_SUSPEND:
                    target = "suspend";
                    break;
                default:
                    break;
            }

            logger.info("    EventThread " + source + " -> " + target);
        }
        threadState = state;
    }

    public int getThreadState() {
        return threadState;
    }
}
