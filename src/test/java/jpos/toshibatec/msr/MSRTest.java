/*
 * Drives each configured MSR model end to end through the jpos.MSR facade. Each test opens a
 * device by logical name with start, has StandIns.run feed a swipe command for that model's reader
 * word, then takes events from the shared queue with next and checks the decoded properties or
 * error codes. The events queue and the opened list are instance state shared by the listeners and
 * the @After hook, which closes every device a test opened even if an assertion failed. Loops over
 * models close each device, and where errors are expected they also clear the queue, so events
 * from one model are not read for the next. The interactive check-health tests run a second thread
 * that finds the modal dialog and closes it or clicks in it, because checkHealth blocks the test
 * thread until the dialog goes away.
 */
package jpos.toshibatec.msr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import jpos.JposConst;
import jpos.JposException;
import jpos.MSR;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import standin.StandIns;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MSR jobs through jpos.MSR, the shipped jpos.xml and the stand-in readers (launcher command
 * "swipe").
 */
public class MSRTest {
    /**
     * The decoding test expects account 4111111111111111, surname DOE, first name JOHN, expiration
     * 2512 and service code 101 from these caret-separated fields.
     */
    private static final String T1 = "B4111111111111111^DOE/JOHN^2512101000";
    /**
     * Carries the same account, expiry and service code as T1, after the '=' separator.
     */
    private static final String T2 = "4111111111111111=2512101000";
    private static final String T3 = "0123456789";
    /** Logical name, swipe reader word, PhysicalDeviceDescription. */
    private static final String[][] MODELS = {
        {"MCRST-A10-5x", "a10", "TEC MSR for ST-A10"},
        {"MCRST-A10-4x", "a10", "TEC MSR for ST-A10"},
        {"MSRTFTST-76", "tft76", "TEC MSR for MSRTFTST-76"},
        {"MCR-HB10", "hb10", "TEC MSR for ST-C10"},
        {"MSRPKBST-5x", "pkb", "TEC MSR for MSRPKBST-5x"},
        {"MSRLKBST-65", "pkb", "TEC MSR for MSRLKBST-65"},
        {"MSRPKBST-52", "pkb52", "TEC MSR for MSRPKBST-52"},
    };

    /**
     * Every MSR a test opened, so closeAll can close it after the test.
     */
    private final List<MSR> opened = new ArrayList<MSR>();
    /**
     * Data and error events from every listener, in arrival order; next polls it, and model loops
     * clear it between models.
     */
    private final BlockingQueue<JposEvent> events = new LinkedBlockingQueue<JposEvent>();

    @BeforeClass
    public static void standIns() {
        // Done once per class, before any test opens a device, since every test relies on
        // StandIns.run.
        StandIns.install();
    }

    @After
    public void closeAll() {
        for (MSR msr : opened) {
            try {
                // A JposException here, such as for a device the test already closed, is ignored
                // so the remaining devices still get closed.
                msr.close();
            } catch (JposException e) {
            }
        }
    }

    /**
     * Opens, claims and enables with data events on; events go to the queue, and each DataEvent
     * enables data events again (as POS Test's panel does).
     */
    private MSR start(String logicalName) throws JposException {
        MSR msr = new MSR();
        msr.addDataListener(e -> {
            events.add(e);
            try {
                msr.setDataEventEnabled(true);
            } catch (JposException x) {
            }
        });
        msr.addErrorListener(e -> events.add(e));
        msr.open(logicalName);
        // Added right after open so closeAll closes it even if claim or enable throws.
        opened.add(msr);
        // Claim, then DeviceEnabled, then DataEventEnabled: JavaPOS refuses enabling an exclusive
        // device that is not claimed.
        msr.claim(1000);
        msr.setDeviceEnabled(true);
        msr.setDataEventEnabled(true);
        return msr;
    }

    /**
     * Returns null instead of throwing when nothing arrives within 5 s, so the callers' instanceof
     * assertions fail on a missing event.
     */
    private JposEvent next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test(timeout = 60000)
    public void openClaimEnableEachModel() throws Exception {
        for (String[] m : MODELS) {
            MSR msr = start(m[0]);
            // m[0] is the assertion message, so a failure names the model.
            assertEquals(m[0], m[2], msr.getPhysicalDeviceDescription());
            assertTrue(msr.getClaimed());
            assertTrue(msr.getDeviceEnabled());
            msr.close();
        }
    }

    @Test(timeout = 60000)
    public void swipeGivesDataEventWithDecodedFieldsOnEachModel() throws Exception {
        for (String[] m : MODELS) {
            MSR msr = start(m[0]);
            // The swipe command takes the reader word and then the three tracks, each as one
            // argument.
            StandIns.run("swipe " + m[1] + " " + T1 + " " + T2 + " " + T3);
            assertTrue(m[0], next() instanceof DataEvent);
            assertEquals(m[0], T1, new String(msr.getTrack1Data()));
            assertEquals(m[0], T2, new String(msr.getTrack2Data()));
            assertEquals(m[0], T3, new String(msr.getTrack3Data()));
            assertEquals(m[0], "4111111111111111", msr.getAccountNumber());
            assertEquals(m[0], "DOE", msr.getSurname());
            assertEquals(m[0], "JOHN", msr.getFirstName());
            // In T1 the field after the second '^', and in T2 the field after '=', both start 2512
            // then 101, which the expected ExpirationDate and ServiceCode take.
            assertEquals(m[0], "2512", msr.getExpirationDate());
            assertEquals(m[0], "101", msr.getServiceCode());
            msr.close();
        }
    }

    @Test(timeout = 30000)
    public void jis2OnMcrstA10_4x() throws Exception {
        MSR msr = start("MCRST-A10-4x");
        assertTrue(msr.getCapJISTwo());
        // Track 4 is added to TracksToRead so the JIS-II data is kept.
        msr.setTracksToRead(MSRConst.MSR_TR_1_2_3_4);
        // '-' gives an empty track, so only the fourth argument carries data.
        StandIns.run("swipe a10 - - - 1234567890ABC");
        assertTrue(next() instanceof DataEvent);
        assertEquals("1234567890ABC", new String(msr.getTrack4Data()));
    }

    @Test(timeout = 30000)
    public void badReadGivesExtendedErrorWithTheTrackCode() throws Exception {
        for (String[] m : new String[][] {{"MCRST-A10-5x", "a10"}, {"MSRTFTST-76", "tft76"}, {"MCR-HB10", "hb10"}}) {
            String name = m[0];
            MSR msr = start(name);
            // Per-track reporting is what yields JPOS_E_EXTENDED with a track code instead of a
            // plain failure.
            msr.setErrorReportingType(MSRConst.MSR_ERT_TRACK);
            // '!' makes track 2 a bad read, while track 1 is good and track 3 is empty.
            StandIns.run("swipe " + m[1] + " " + T1 + " ! -");
            ErrorEvent extended = null;
            // Drains events until the extended error turns up or next times out, so other events
            // that come first are skipped.
            for (JposEvent e; extended == null && (e = next()) != null; ) {
                if (e instanceof ErrorEvent && ((ErrorEvent) e).getErrorCode() == JposConst.JPOS_E_EXTENDED) {
                    extended = (ErrorEvent) e;
                }
            }
            assertNotNull(name, extended);
            // 0x6f in track 2's byte
            assertEquals(name, 0x6f00, extended.getErrorCodeExtended());
            assertEquals(JposConst.JPOS_EL_INPUT, extended.getErrorLocus());
            msr.close();
            // Leftover events from this model are dropped so the next model does not see them.
            events.clear();
        }
    }

    @Test(timeout = 30000)
    public void errorResponseClearEmptiesTheQueue() throws Exception {
        MSR msr = start("MCRST-A10-5x");
        // With data events off, swipes stay queued and only DataCount grows.
        msr.setDataEventEnabled(false);
        StandIns.run("swipe a10 " + T1 + " " + T2 + " -");
        waitFor(() -> msr.getDataCount() == 1);
        StandIns.run("swipe a10 " + T1 + " " + T2 + " -");
        waitFor(() -> msr.getDataCount() == 2);
        // An all-bad swipe queues an error behind the two good reads.
        StandIns.run("swipe a10 ! ! !");
        // Gives the bad swipe time to be queued before events are enabled.
        Thread.sleep(1000);
        // JPOS_ER_CLEAR tells the service to discard all queued input, the two good reads
        // included.
        msr.addErrorListener(e -> e.setErrorResponse(JposConst.JPOS_ER_CLEAR));
        msr.setDataEventEnabled(true);
        JposEvent e = next();
        assertTrue(e instanceof ErrorEvent);
        // JPOS_EL_INPUT_DATA marks an input error raised while earlier input was still queued.
        assertEquals(JposConst.JPOS_EL_INPUT_DATA, ((ErrorEvent) e).getErrorLocus());
        // No further event within 1.5 s and a DataCount of 0 show that the clear removed the good
        // reads.
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
        assertEquals(0, msr.getDataCount());
    }

    @Test(timeout = 30000)
    public void clearInputAndClearInputProperties() throws Exception {
        MSR msr = start("MCR-HB10");
        msr.setDataEventEnabled(false);
        StandIns.run("swipe hb10 " + T1 + " " + T2 + " -");
        waitFor(() -> msr.getDataCount() == 1);
        // The queued swipe is dropped, so enabling data events next must deliver nothing.
        msr.clearInput();
        assertEquals(0, msr.getDataCount());
        msr.setDataEventEnabled(true);
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));

        StandIns.run("swipe hb10 " + T1 + " " + T2 + " -");
        assertTrue(next() instanceof DataEvent);
        assertEquals("DOE", msr.getSurname());
        // Track data becomes an empty array and the decoded strings become empty, not null.
        msr.clearInputProperties();
        assertArrayEquals(new byte[0], msr.getTrack1Data());
        assertEquals("", msr.getAccountNumber());
        assertEquals("", msr.getSurname());
    }

    @Test(timeout = 60000)
    public void checkHealthLevels() throws Exception {
        MSR msr = start("MCRST-A10-5x");
        // Both non-interactive levels must be refused; CheckHealthText then holds the text of the
        // last attempt, the external one.
        for (int level : new int[] {JposConst.JPOS_CH_INTERNAL, JposConst.JPOS_CH_EXTERNAL}) {
            try {
                msr.checkHealth(level);
                fail("level " + level);
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
            }
        }
        assertEquals("External HCheck: Illegal", msr.getCheckHealthText());

        // the interactive level shows a modal dialog; close it from here once it is up
        Thread closer = new Thread(() -> {
            try {
                JDialog d = shownDialog();
                // WINDOW_CLOSING is dispatched on the event thread, as the close box would do it.
                SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
            } catch (InterruptedException e) {
            }
        });
        // Started before checkHealth, because that call blocks until the modal dialog is closed.
        closer.start();
        msr.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Successful", msr.getCheckHealthText());

        // data events go to the application again afterwards
        StandIns.run("swipe a10 " + T1 + " " + T2 + " -");
        // After the interactive check, swipes again reach the application's data listener.
        assertTrue(next() instanceof DataEvent);
    }

    @Test(timeout = 60000)
    public void releaseAndCloseEachSerialModel() throws Exception {
        for (String name : new String[] {"MCRST-A10-5x", "MSRTFTST-76", "MCR-HB10"}) {
            MSR msr = start(name);
            // release clears DeviceEnabled as well as Claimed.
            msr.release();
            assertFalse(msr.getClaimed());
            assertFalse(msr.getDeviceEnabled());
            msr.close();
            assertEquals(JposConst.JPOS_S_CLOSED, msr.getState());
            // the port is free again
            msr.open(name);
            // A second claim after close succeeds only if the serial port was given back.
            msr.claim(1000);
            msr.close();
        }
    }

    /** DataEventEnabled goes false as an event is delivered, so a handler can enable it again. */
    @Test(timeout = 60000)
    public void dataEventEnabledIsClearedBeforeEachDataEvent() throws Exception {
        for (String[] m : MODELS) {
            MSR msr = new MSR();
            List<Boolean> seen = new ArrayList<Boolean>();
            // Records DataEventEnabled before enabling it again; two swipes give two entries, and
            // both must be false.
            msr.addDataListener(e -> {
                try {
                    seen.add(msr.getDataEventEnabled());
                    msr.setDataEventEnabled(true);
                } catch (JposException x) {
                }
                events.add(e);
            });
            msr.open(m[0]);
            opened.add(msr);
            msr.claim(1000);
            msr.setDeviceEnabled(true);
            msr.setDataEventEnabled(true);
            StandIns.run("swipe " + m[1] + " " + T1 + " " + T2 + " -");
            assertTrue(m[0], next() instanceof DataEvent);
            StandIns.run("swipe " + m[1] + " " + T1 + " " + T2 + " -");
            assertTrue(m[0], next() instanceof DataEvent);
            assertEquals(m[0], "[false, false]", seen.toString());
            msr.close();
        }
    }

    /** Closing the interactive check with the close box after a bad read reports the error. */
    @Test(timeout = 60000)
    public void closingInteractiveCheckHealthAfterABadReadReportsError() throws Exception {
        MSR msr = start("MCRST-A10-5x");
        Thread tester = new Thread(() -> {
            try {
                JDialog d = shownDialog();
                // invokeAndWait makes sure Start was clicked on the event thread before the bad
                // swipe runs.
                SwingUtilities.invokeAndWait(() -> button(d, "Start").doClick());
                StandIns.run("swipe a10 ! ! -");
                // Lets the bad read reach the dialog before the close box is used.
                Thread.sleep(1000);
                SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
            } catch (Exception e) {
            }
        });
        tester.start();
        msr.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Error", msr.getCheckHealthText());
    }

    /** Waits until the interactive check-health dialog is up. */
    private static JDialog shownDialog() throws InterruptedException {
        // Polls every 100 ms with no limit of its own; the test timeout ends the wait if the
        // dialog never shows.
        while (true) {
            for (Window w : Window.getWindows()) {
                // isShowing skips a dialog with this title that exists but is not visible.
                if (w instanceof JDialog && w.isShowing()
                        && "MSR Interactive CheckHealth".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first search of the component tree; returns the first AbstractButton whose text
     * matches exactly, or null.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** A claim that fails because another program holds the port does not block later claims. */
    @Test(timeout = 30000)
    public void claimSucceedsAfterAFailedClaim() throws Exception {
        MSR msr = new MSR();
        msr.open("MCRST-A10-5x");
        opened.add(msr);
        // Opens COM5 directly through gnu.io under another owner, so the claim finds the port of
        // MCRST-A10-5x taken.
        CommPort held = CommPortIdentifier.getPortIdentifier("COM5").open("other program", 1000);
        try {
            msr.claim(1000);
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        } finally {
            // Closed in finally so the later claim can succeed whether or not the first claim
            // threw.
            held.close();
        }
        msr.claim(1000);
        assertTrue(msr.getClaimed());
    }

    /** With per-track errors, a good track that was not asked for does not count as data. */
    @Test(timeout = 60000)
    public void badReadOfTheOnlyTrackToReadGivesNoData() throws Exception {
        for (String[] m : new String[][] {{"MCRST-A10-5x", "a10"}, {"MSRTFTST-76", "tft76"}, {"MCR-HB10", "hb10"},
                {"MSRPKBST-5x", "pkb"}, {"MSRPKBST-52", "pkb52"}}) {
            MSR msr = start(m[0]);
            msr.setErrorReportingType(MSRConst.MSR_ERT_TRACK);
            // Only track 1 is asked for, and it is the bad one, so the good track 2 must not
            // count: one JPOS_E_FAILURE and then no event within 1 s.
            msr.setTracksToRead(MSRConst.MSR_TR_1);
            StandIns.run("swipe " + m[1] + " ! " + T2 + " -");
            JposEvent e = next();
            assertTrue(m[0], e instanceof ErrorEvent);
            assertEquals(m[0], JposConst.JPOS_E_FAILURE, ((ErrorEvent) e).getErrorCode());
            assertEquals(m[0], JposConst.JPOS_EL_INPUT, ((ErrorEvent) e).getErrorLocus());
            assertNull(m[0], events.poll(1000, TimeUnit.MILLISECONDS));
            msr.close();
            events.clear();
        }
    }

    /** A short track 2 without a separator still gives a DataEvent. */
    @Test(timeout = 60000)
    public void shortTrack2WithoutSeparatorGivesDataOnEachModel() throws Exception {
        for (String[] m : MODELS) {
            MSR msr = start(m[0]);
            // '12345' has no '=' separator; only the raw track 2 bytes are checked.
            StandIns.run("swipe " + m[1] + " - 12345 -");
            assertTrue(m[0], next() instanceof DataEvent);
            assertEquals(m[0], "12345", new String(msr.getTrack2Data()));
            msr.close();
        }
    }

    /**
     * Lets waitFor take lambdas that throw, such as one calling getDataCount.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check c) throws Exception {
        // Up to 50 checks 100 ms apart (about 5 s), then one more assertion so a condition that is
        // still false fails the test.
        for (int i = 0; i < 50 && !c.ok(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.ok());
    }
}
