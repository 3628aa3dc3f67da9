/*
 * Runs the scanner service on COM3 through jpos.Scanner and the StandIns scanner. Each test gets a
 * freshly opened Scanner whose data and error listeners push every event into one queue, and next
 * takes from it with a 5 second limit. Scans are injected with StandIns.run, and await polls
 * conditions such as whether the scanner is reading. scanQueued injects a scan while data events
 * are off and waits for DataCount to grow by one. Checks cover label decoding, error loci and the
 * answer the error listener sets, AutoDisable, queue limits, checkHealth dialogs driven from a
 * helper thread, and claiming.
 */
package jpos.toshibatec.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ScannerStandIn;
import standin.StandInSerialPort;
import standin.StandIns;

/** The scanner's jobs through jpos.Scanner, the shipped jpos.xml and the stand-in scanner on COM3. */
public class ScannerServiceTest {
    private Scanner scanner;
    /**
     * Data and error events in arrival order, filled on the service's event thread and taken by
     * next on the test thread.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    /** ErrorResponse the application gives to each ErrorEvent (null: leave the service's default). */
    private volatile Integer answer;

    @BeforeClass
    public static void install() {
        StandIns.install();
    }

    @Before
    public void open() throws Exception {
        // A new Scanner per test, with both listeners added before open so no event is missed.
        scanner = new Scanner();
        scanner.addDataListener(e -> events.add(e));
        scanner.addErrorListener(e -> {
            // When answer is set, each ErrorEvent gets that response before it is queued;
            // otherwise the service's default stands.
            if (answer != null) {
                e.setErrorResponse(answer);
            }
            events.add(e);
        });
        scanner.open("Scanner");
    }

    @After
    public void close() throws Exception {
        // Closing after each test gives the claim back for the next test's instance.
        scanner.close();
    }

    private void claimEnable() throws JposException {
        scanner.claim(1000);
        scanner.setDeviceEnabled(true);
    }

    private Object next() throws InterruptedException {
        // Waits up to 5 seconds, failing rather than returning null.
        Object e = events.poll(5, TimeUnit.SECONDS);
        if (e == null) {
            fail("no event");
        }
        return e;
    }

    /**
     * Polls 200 times at 25 ms, about 5 seconds, then asserts so a condition never met fails the
     * test.
     */
    private static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Turns an exception into -1 so the state can be read inside an await lambda.
     */
    private int state() {
        try {
            return scanner.getState();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Expects DataEventEnabled false, so the scan is only queued; the wait ends when DataCount is
     * exactly one more than before.
     */
    private void scanQueued(String type, String data) throws Exception {
        int count = scanner.getDataCount();
        StandIns.run("scan " + type + " " + data);
        await(() -> {
            try {
                return scanner.getDataCount() == count + 1;
            } catch (JposException e) {
                return false;
            }
        });
    }

    @Test(timeout = 20000)
    public void openClaimEnableStartsReading() throws Exception {
        claimEnable();
        assertEquals("TEC HS530 RS Barcode Scanner", scanner.getPhysicalDeviceName());
        assertTrue(scanner.getClaimed());
        assertTrue(scanner.getDeviceEnabled());
        // Enabling must have started the scanner reading.
        assertTrue(ScannerStandIn.get().isReading());
        StandInSerialPort port = ScannerStandIn.get().getPort();
        // jpos.xml's baudrate reaches the port
        assertEquals(19200, port.getBaudRate());
        assertEquals(7, port.getDataBits());
        assertEquals(2, port.getParity());
        assertTrue(port.isDTR());
    }

    @Test(timeout = 20000)
    public void scanGivesDataEventWithDecodedLabel() throws Exception {
        claimEnable();
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        // Each row holds a prefix, the label digits and the expected ScanDataType; ScanData is
        // prefix plus digits and ScanDataLabel the digits alone.
        String[][] scans = {{"A", "036000291452", "101"}, {"F", "4006381333931", "104"}, {"FF", "96385074", "103"}};
        for (String[] s : scans) {
            StandIns.run("scan " + s[0] + " " + s[1]);
            assertTrue(next() instanceof DataEvent);
            assertEquals(s[0] + s[1], new String(scanner.getScanData()));
            assertEquals(s[1], new String(scanner.getScanDataLabel()));
            assertEquals(Integer.parseInt(s[2]), scanner.getScanDataType());
        }
        // With decoding off, the label comes back empty and the type unknown.
        scanner.setDecodeData(false);
        StandIns.run("scan A 036000291452");
        next();
        assertEquals(0, scanner.getScanDataLabel().length);
        assertEquals(ScannerConst.SCAN_SDT_UNKNOWN, scanner.getScanDataType());
    }

    @Test(timeout = 20000)
    public void labelsWithSupplementHaveSupplementTypes() throws Exception {
        claimEnable();
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        // Longer labels than above, each expected with its own ScanDataType.
        String[][] scans = {{"A", "03600029145212", "111"}, {"F", "400638133393112", "119"}, {"FF", "9638507412", "118"}};
        for (String[] s : scans) {
            StandIns.run("scan " + s[0] + " " + s[1]);
            next();
            assertEquals(s[1], new String(scanner.getScanDataLabel()));
            assertEquals(Integer.parseInt(s[2]), scanner.getScanDataType());
        }
    }

    @Test(timeout = 20000)
    public void badFrameGivesErrorEventAndReadingGoesOn() throws Exception {
        claimEnable();
        scanner.setDataEventEnabled(true);
        // A bad frame gives an error event with JPOS_E_FAILURE and locus input.
        StandIns.run("scan bad");
        ErrorEvent e = (ErrorEvent) next();
        assertEquals(JposConst.JPOS_E_FAILURE, e.getErrorCode());
        assertEquals(JposConst.JPOS_EL_INPUT, e.getErrorLocus());
        // the default answer (clear) starts reading again
        await(() -> ScannerStandIn.get().isReading());
        await(() -> state() == JposConst.JPOS_S_IDLE);
        StandIns.run("scan A 036000291452");
        assertTrue(next() instanceof DataEvent);
        assertEquals("A036000291452", new String(scanner.getScanData()));
    }

    @Test(timeout = 20000)
    public void badFrameAfterQueuedDataReportsInputDataFirst() throws Exception {
        claimEnable();
        // Error events are answered with continue input instead of the default.
        answer = JposConst.JPOS_ER_CONTINUEINPUT;
        // One scan is queued before the bad frame arrives, and reading then stops.
        scanQueued("A", "036000291452");
        StandIns.run("scan bad");
        await(() -> !ScannerStandIn.get().isReading());
        // Turning data events on delivers the error with locus input data first, then the queued
        // data event.
        scanner.setDataEventEnabled(true);
        ErrorEvent first = (ErrorEvent) next();
        assertEquals(JposConst.JPOS_EL_INPUT_DATA, first.getErrorLocus());
        assertTrue(next() instanceof DataEvent);
        // Set again before the last event, which is the same error reported with locus input once
        // the queued data is gone.
        scanner.setDataEventEnabled(true);
        assertEquals(JposConst.JPOS_EL_INPUT, ((ErrorEvent) next()).getErrorLocus());
    }

    @Test(timeout = 20000)
    public void autoDisableClearInputAndClearInputProperties() throws Exception {
        claimEnable();
        // With AutoDisable one queued scan disables the device and stops reading.
        scanner.setAutoDisable(true);
        scanQueued("A", "036000291452");
        assertFalse(scanner.getDeviceEnabled());
        assertFalse(ScannerStandIn.get().isReading());
        // Empties the queue and restarts reading, though the device is still disabled until
        // enabled again below.
        scanner.clearInput();
        assertEquals(0, scanner.getDataCount());
        // clearInput starts the scanner reading again
        assertTrue(ScannerStandIn.get().isReading());
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        StandIns.run("scan A 036000291452");
        next();
        assertEquals("A036000291452", new String(scanner.getScanData()));
        // Clears the last scan's properties: ScanData empty and ScanDataType 0.
        scanner.clearInputProperties();
        assertArrayEquals(new byte[0], scanner.getScanData());
        assertEquals(0, scanner.getScanDataType());
    }

    @Test(timeout = 30000)
    public void twentyQueuedScansStopReadingUntilDelivered() throws Exception {
        claimEnable();
        // Twenty scans are queued with data events off; reading stops once the queue is full.
        for (int i = 0; i < 20; i++) {
            scanQueued("A", "036000291452");
        }
        await(() -> !ScannerStandIn.get().isReading());
        scanner.setDataEventEnabled(true);
        next();
        // DataEventEnabled stays true (the service does not reset it), so the rest follow
        await(() -> ScannerStandIn.get().isReading());
        // Fewer than 20 left in the queue shows the queued data is being delivered.
        assertTrue(scanner.getDataCount() < 20);
    }

    @Test(timeout = 20000)
    public void checkHealth() throws Exception {
        claimEnable();
        // Internal and external levels are both rejected with JPOS_E_ILLEGAL; the text left is
        // from the external attempt.
        for (int level : new int[] {JposConst.JPOS_CH_INTERNAL, JposConst.JPOS_CH_EXTERNAL}) {
            try {
                scanner.checkHealth(level);
                fail();
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
            }
        }
        assertEquals("External HCheck: Illegal", scanner.getCheckHealthText());
        // checkHealth blocks while its dialog is up, so this thread waits for the dialog, checks
        // its title and clicks End on the event thread.
        Thread closer = new Thread(() -> {
            try {
                JDialog d = shownDialog();
                assertEquals("Scanner Interactive CheckHealth", d.getTitle());
                JButton end = find(d.getContentPane(), "End");
                SwingUtilities.invokeLater(end::doClick);
            } catch (InterruptedException e) {
            }
        });
        closer.start();
        // Returns after End is clicked, with a successful result.
        scanner.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Successful", scanner.getCheckHealthText());
    }

    @Test(timeout = 20000)
    public void interactiveCheckHealthClosedByTheWindowAfterAMismatchIsAnError() throws Exception {
        claimEnable();
        Thread closer = new Thread(() -> {
            try {
                JDialog dialog = shownDialog();
                // the first scan is the master, the second one does not match it
                StandIns.run("scan A 036000291452");
                await(() -> texts(dialog).contains("A036000291452"));
                StandIns.run("scan F 4006381333931");
                await(() -> texts(dialog).contains("F4006381333931"));
                // Closing the window instead of pressing End, after a scan that did not match the
                // first, gives the error result.
                SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            } catch (InterruptedException e) {
            }
        });
        closer.start();
        scanner.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Error", scanner.getCheckHealthText());
    }

    /** Waits until a dialog is up. */
    private static JDialog shownDialog() throws InterruptedException {
        // Loops until a JDialog is showing and returns the first one found; only the test timeout
        // bounds the wait.
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
    }

    private static String texts(Container c) {
        StringBuilder s = new StringBuilder();
        // Depth-first collection of every text component's text, one per line, so await can look
        // for a scan anywhere in the dialog.
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent) {
                s.append(((JTextComponent) k).getText()).append('\n');
            }
            if (k instanceof Container) {
                s.append(texts((Container) k));
            }
        }
        return s.toString();
    }

    private static JButton find(Container c, String text) {
        // Depth-first; returns the first JButton with exactly this text, or null when none is
        // found.
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            if (k instanceof Container) {
                JButton b = find((Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void disableReleaseClose() throws Exception {
        claimEnable();
        // Disabling stops reading, and release closes the scanner's port.
        scanner.setDeviceEnabled(false);
        assertFalse(ScannerStandIn.get().isReading());
        scanner.release();
        assertFalse(scanner.getClaimed());
        assertFalse(ScannerStandIn.get().isOpen());
        scanner.close();
        assertEquals(JposConst.JPOS_S_CLOSED, scanner.getState());
        // the claim is given back: the device can be opened and claimed again
        scanner.open("Scanner");
        scanner.claim(1000);
        assertTrue(ScannerStandIn.get().isOpen());
    }

    @Test(timeout = 20000)
    public void claimedByAnotherInstanceTimesOutAndCheckHealthNeedsEnable() throws Exception {
        // Claimed but never enabled, so checkHealth fails with JPOS_E_DISABLED.
        scanner.claim(1000);
        try {
            scanner.checkHealth(JposConst.JPOS_CH_INTERNAL);
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_DISABLED, e.getErrorCode());
        }
        Scanner other = new Scanner();
        other.open("Scanner");
        try {
            // The first instance keeps its claim, so this one gives up after 300 ms with
            // JPOS_E_TIMEOUT.
            other.claim(300);
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
        } finally {
            other.close();
        }
    }
}
