/*
 * Drives the cash drawer through jpos.CashDrawer opened as logical name "CashDrawer", and sets the
 * drawer's state with StandIns.run commands such as "drawer 1 close". Each test gets its own
 * control: setup registers a listener that puts each StatusUpdateEvent status into a queue, then
 * opens, claims with a 1 s timeout and enables. Tests poll that queue with timeouts to see open
 * and close events. Teardown sets the drawer back to closed and closes the control unless the test
 * already did. The interactive check health test clicks the dialog from a second thread, and one
 * test runs a child JVM whose java.library.path points at the temp directory.
 */
package jpos.toshibatec.cashdrawer;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import jpos.CashDrawer;
import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cash drawer's jobs through jpos.CashDrawer, the shipped jpos.xml ("CashDrawer", DRW1) and the
 * drawer stand-in behind TECCashDrawerJni.
 */
public class CashDrawerServiceTest {
    /**
     * An instance field, and JUnit 4 makes a new test instance per test method, so no control
     * state carries between tests.
     */
    private final CashDrawer drawer = new CashDrawer();
    /**
     * Status codes in arrival order; poll with a timeout returns null when nothing came.
     */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();

    @Before
    public void openClaimEnable() throws Exception {
        StandIns.install();
        // Puts the drawer into the closed state before opening, so a test's openDrawer starts from
        // a closed drawer and yields a DRAWEROPEN event.
        StandIns.run("drawer 1 close");
        // Registered before open, so events raised from enable onward reach the queue.
        drawer.addStatusUpdateListener(e -> events.add(e.getStatus()));
        drawer.open("CashDrawer");
        drawer.claim(1000);
        drawer.setDeviceEnabled(true);
    }

    @After
    public void close() throws Exception {
        // Closing the drawer here stops an open drawer from carrying over into the next test.
        StandIns.run("drawer 1 close");
        // Some tests close the control themselves, and a second close would throw.
        if (drawer.getState() != JposConst.JPOS_S_CLOSED) {
            drawer.close();
        }
    }

    private void openAndSeeOpened() throws Exception {
        drawer.openDrawer();
        // Waits up to 3 s; a null from poll fails the assertEquals.
        assertEquals(Integer.valueOf(CashDrawerConst.CASH_SUE_DRAWEROPEN), events.poll(3, TimeUnit.SECONDS));
    }

    /**
     * Passes only when r throws a JposException with JPOS_E_ILLEGAL; another error code fails the
     * assert, and a normal return hits fail.
     */
    private static void assertIllegal(String text, JposRunnable r) throws Exception {
        try {
            r.run();
            fail(text + ": no exception");
        } catch (JposException e) {
            assertEquals(text, JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
    }

    /**
     * A Runnable that may throw JposException, so lambdas can wrap control calls for
     * assertIllegal.
     */
    interface JposRunnable {
        void run() throws JposException;
    }

    @Test(timeout = 10000)
    public void openClaimEnableShowsServiceAndClosedDrawer() throws Exception {
        assertEquals("TEC JavaPOS CashDrawer Device Service", drawer.getDeviceServiceDescription());
        assertEquals(1011000, drawer.getDeviceServiceVersion());
        assertEquals("DRWST50", drawer.getPhysicalDeviceName());
        assertTrue(drawer.getClaimed() && drawer.getDeviceEnabled());
        assertFalse(drawer.getDrawerOpened());
    }

    @Test(timeout = 10000)
    public void openDrawerReportsOpen() throws Exception {
        openAndSeeOpened();
        assertTrue(drawer.getDrawerOpened());
    }

    @Test(timeout = 10000)
    public void closingTheDrawerReportsClosed() throws Exception {
        openAndSeeOpened();
        StandIns.run("drawer 1 close");
        assertEquals(Integer.valueOf(CashDrawerConst.CASH_SUE_DRAWERCLOSED), events.poll(3, TimeUnit.SECONDS));
        assertFalse(drawer.getDrawerOpened());
    }

    @Test(timeout = 10000)
    public void waitForDrawerCloseBeepsAndReturnsOnceClosed() throws Exception {
        openAndSeeOpened();
        // The beep is seen as a line printed to System.out, so output is captured and then
        // restored in finally, even if the wait throws.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        long start = System.currentTimeMillis();
        try {
            // Closes the drawer after 800 ms from another thread while the test thread is blocked
            // in waitForDrawerClose.
            new Thread(() -> {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                }
                StandIns.run("drawer 1 close");
            }).start();
            // Beep timeout 100 ms, frequency 1000 Hz, duration 200 ms, delay 100 ms; the printed
            // line below echoes the last three.
            drawer.waitForDrawerClose(100, 1000, 200, 100);
        } finally {
            System.setOut(out);
        }
        // A return before 800 ms would mean the wait ended before the drawer was closed.
        assertTrue(System.currentTimeMillis() - start >= 800);
        assertTrue(shown.toString("UTF-8"), shown.toString("UTF-8").contains("drawer 1 beep 1000 Hz 200 ms, delay 100 ms"));
    }

    /** Disabling the drawer from another thread ends a wait for an open drawer, after the beep too. */
    @Test(timeout = 10000)
    public void disablingEndsWaitForDrawerClose() throws Exception {
        openAndSeeOpened();
        // The disable comes after 800 ms, well past the 100 ms beep timeout, so the wait is
        // already beeping when it is ended.
        new Thread(() -> {
            try {
                Thread.sleep(800);
                drawer.setDeviceEnabled(false);
            } catch (Exception e) {
            }
        }).start();
        try {
            drawer.waitForDrawerClose(100, 1000, 200, 100);
            fail("returned with the drawer open");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_DISABLED, e.getErrorCode());
        }
    }

    @Test(timeout = 10000)
    public void internalAndExternalCheckHealthAreIllegal() throws Exception {
        // Each level leaves its own text in CheckHealthText, even though the call throws.
        assertIllegal("internal", () -> drawer.checkHealth(JposConst.JPOS_CH_INTERNAL));
        assertEquals("Internal HCheck:Illegal", drawer.getCheckHealthText());
        assertIllegal("external", () -> drawer.checkHealth(JposConst.JPOS_CH_EXTERNAL));
        assertEquals("External HCheck:Illegal", drawer.getCheckHealthText());
    }

    @Test(timeout = 20000)
    public void interactiveCheckHealthOpensDrawerFromItsDialog() throws Exception {
        // Acts as the operator on a separate thread, because checkHealth holds the test thread
        // until the dialog is answered.
        Thread operator = new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(((AbstractButton) waitFor(AbstractButton.class, "Drawer Open"))::doClick);
                // Waits for a label reading OPEN before NG is pressed.
                waitFor(JLabel.class, "OPEN");
                SwingUtilities.invokeAndWait(((AbstractButton) waitFor(AbstractButton.class, "NG"))::doClick);
            } catch (Exception e) {
                // Wrapped so the lambda can throw a checked exception; the exception ends only
                // this thread.
                throw new RuntimeException(e);
            }
        });
        operator.start();
        drawer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        // NG ends the check with the Error text instead of a JposException.
        assertEquals("Interactive HCheck:Error", drawer.getCheckHealthText());
        // the service's own listener is back: a closing drawer reaches the application again
        StandIns.run("drawer 1 close");
        assertEquals(Integer.valueOf(CashDrawerConst.CASH_SUE_DRAWERCLOSED), events.poll(3, TimeUnit.SECONDS));
    }

    /** Waits for a component of this type and text in the visible interactive check health dialog. */
    private static Component waitFor(Class<?> type, String text) throws Exception {
        // Has no time limit of its own; the test's 20 s timeout bounds it.
        for (;;) {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog with exactly this title is searched, so buttons with the
                // same text in other windows are skipped.
                if (w instanceof JDialog && w.isShowing()
                        && "CashDrawer Interactive CheckHealth".equals(((JDialog) w).getTitle())) {
                    Component c = find(w, type, text);
                    if (c != null) {
                        return c;
                    }
                }
            }
            Thread.sleep(50);
        }
    }

    private static Component find(Container c, Class<?> type, String text) {
        for (Component k : c.getComponents()) {
            // The text is read from a JLabel, or otherwise from an AbstractButton, so callers must
            // pass one of these two types.
            if (type.isInstance(k) && text.equals(k instanceof JLabel ? ((JLabel) k).getText() : ((AbstractButton) k).getText())) {
                return k;
            }
            // Searches depth first into every child container, whether showing or not.
            if (k instanceof Container) {
                Component b = find((Container) k, type, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test(timeout = 10000)
    public void disableReleaseCloseAndUnsupportedCalls() throws Exception {
        // Unsupported calls are refused with JPOS_E_ILLEGAL while enabled; then the shutdown order
        // disable, release, close is run and must reach the closed state.
        assertIllegal("directIO", () -> drawer.directIO(1, new int[1], null));
        assertIllegal("statistics", () -> drawer.retrieveStatistics(new String[] { "" }));
        assertIllegal("firmware", () -> drawer.compareFirmwareVersion("f", new int[1]));
        drawer.setDeviceEnabled(false);
        drawer.release();
        drawer.close();
        assertEquals(JposConst.JPOS_S_CLOSED, drawer.getState());
    }

    @Test(timeout = 10000)
    public void frozenEventsWaitWithoutSpinningAndComeWhenThawed() throws Exception {
        // While events are frozen, the open event must be held: openAndSeeNothing expects nothing
        // within 600 ms.
        drawer.setFreezeEvents(true);
        openAndSeeNothing();
        // CPU time of every thread is sampled before and after a 1 s sleep; a thread using 300 ms
        // or more of CPU (30% of that second) fails, which shows a thread busy-polling while
        // events are frozen.
        ThreadMXBean mx = ManagementFactory.getThreadMXBean();
        Map<Long, Long> before = new HashMap<Long, Long>();
        for (long id : mx.getAllThreadIds()) {
            before.put(id, mx.getThreadCpuTime(id));
        }
        Thread.sleep(1000);
        for (long id : mx.getAllThreadIds()) {
            Long b = before.get(id);
            // A thread started during the sleep has no earlier sample and counts from zero.
            long used = mx.getThreadCpuTime(id) - (b == null ? 0 : b);
            assertTrue("thread " + mx.getThreadInfo(id) + " used " + used / 1000000 + " ms", used < 300000000L);
        }
        drawer.setFreezeEvents(false);
        // Thawing must deliver the held DRAWEROPEN event within 3 s.
        assertEquals(Integer.valueOf(CashDrawerConst.CASH_SUE_DRAWEROPEN), events.poll(3, TimeUnit.SECONDS));
    }

    private void openAndSeeNothing() throws Exception {
        drawer.openDrawer();
        // 600 ms with no event counts as nothing delivered.
        assertNull(events.poll(600, TimeUnit.MILLISECONDS));
    }

    @Test(timeout = 10000)
    public void anotherInstanceCannotClaimOrOpenTheClaimedDrawer() throws Exception {
        // A second control on the same logical name, opened but never claimed.
        CashDrawer other = new CashDrawer();
        other.open("CashDrawer");
        try {
            // Enabling without a claim succeeds here, but acting on the drawer claimed by the
            // first control is refused with JPOS_E_CLAIMED.
            other.setDeviceEnabled(true);
            try {
                other.openDrawer();
                fail("opened a drawer claimed by another");
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_CLAIMED, e.getErrorCode());
            }
            try {
                // claim(0) tries once without waiting, so the existing claim is reported as
                // JPOS_E_TIMEOUT.
                other.claim(0);
                fail("claimed a drawer claimed by another");
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
            }
        } finally {
            // Closed in finally so a failed assertion does not leave the second control open.
            other.close();
        }
    }

    /** Without TECCashDrawerJni every enable fails with JPOS_E_NOEXIST, the second one too. */
    @Test(timeout = 30000)
    public void enableWithoutLibraryFailsAsNoExistEachTime() throws Exception {
        // A separate JVM is needed because a native library loaded in this JVM cannot be unloaded;
        // the child's library path is set to the temp directory.
        File java = new File(System.getProperty("java.home"), "bin/java");
        Process p = new ProcessBuilder(java.getPath(), "-Djava.library.path=" + System.getProperty("java.io.tmpdir"),
                "-cp", System.getProperty("java.class.path"), NoLibrary.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Only stdout is read; stderr is discarded, so a full error pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        // 109 is JPOS_E_NOEXIST; both attempts must print it, one line each.
        assertTrue(out, out.contains("enable: 109\nenable: 109\n"));
    }

    public static class NoLibrary {
        public static void main(String[] args) throws Exception {
            CashDrawer drawer = new CashDrawer();
            drawer.open("CashDrawer");
            // Claimed first so that enable reaches the service; the loop tries twice to show the
            // second enable gets the same error as the first.
            drawer.claim(1000);
            for (int i = 0; i < 2; i++) {
                try {
                    drawer.setDeviceEnabled(true);
                    System.out.println("enable: ok");
                } catch (JposException e) {
                    System.out.println("enable: " + e.getErrorCode());
                }
            }
            drawer.close();
            // exit ends the child even if non-daemon threads remain, so the parent's readAllBytes
            // reaches end of stream.
            System.exit(0);
        }
    }
}
