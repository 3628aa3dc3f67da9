/*
 * Runs the POS printer service end to end through jpos.POSPrinter: each test opens a logical
 * device from jpos.xml, claims and enables it, drives it, and checks what the StandIns printer
 * writes to System.out. install copies System.out into the shared shown buffer, mark empties that
 * buffer, and expect polls it for a fragment, so a test calls mark before the action whose output
 * it checks. openEnabled registers a listener that fills statuses, and waitStatus polls that list.
 * After each test the printer is put back to cover closed, paper ok, drawer closed and replies on,
 * and the device is closed if still open.
 */
package jpos.toshibatec.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The POS printer jobs through jpos.POSPrinter, the shipped jpos.xml and the stand-in printer.
 */
public class POSPrinterTest implements POSPrinterConst {
    /**
     * Everything written to System.out since the last mark; static so the static helpers and
     * install share it, and guarded by its own monitor because service threads print into it while
     * the test thread reads it.
     */
    static final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /**
     * JUnit 4 builds a new instance per test, so each test starts with an unopened POSPrinter.
     */
    POSPrinter ptr = new POSPrinter();
    /**
     * Status codes from StatusUpdateEvents, added on the service's event thread and read by
     * waitStatus on the test thread, hence the copy-on-write list.
     */
    final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

    @BeforeClass
    public static void install() {
        // The real stdout is kept so each byte still reaches the console before it is also
        // appended to shown.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (shown) {
                    shown.write(b);
                }
            }
        }, true));
        // System.out is replaced before StandIns.install, so anything the printer prints from then
        // on is captured.
        StandIns.install();
    }

    /** Waits until the stand-in showed a line containing text (after the last mark). */
    static void expect(String text) throws InterruptedException {
        // Polls 100 times at 50 ms, about 5 seconds, then fails with the whole captured text so
        // the message shows what was printed instead.
        for (int i = 0; i < 100; i++) {
            synchronized (shown) {
                // contains matches anywhere in the buffer, so any output since the last mark
                // counts, not only a whole line.
                if (shown.toString().contains(text)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("stand-in did not show \"" + text + "\" in:\n" + shown);
    }

    /**
     * Without this, matching text from an earlier step would satisfy the next expect at once.
     */
    static void mark() {
        synchronized (shown) {
            shown.reset();
        }
    }

    /**
     * Opens, adds the status listener before enabling so events raised while enabling are not
     * lost, claims with a 3 second wait, then enables; the no-reply test expects JPOS_E_NOHARDWARE
     * from this sequence.
     */
    void openEnabled(String name) throws JposException {
        ptr.open(name);
        ptr.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
        ptr.claim(3000);
        ptr.setDeviceEnabled(true);
    }

    @After
    public void close() throws Exception {
        // Undoes any printer condition a test set, so the next open sees a ready printer; with
        // replies left off no later test could enable.
        StandIns.run("printer cover close");
        StandIns.run("printer paper ok");
        StandIns.run("printer drawer close");
        StandIns.run("printer replies on");
        // Tests that already closed the device themselves are skipped here.
        if (ptr.getState() != JposConst.JPOS_S_CLOSED) {
            ptr.close();
        }
    }

    @Test(timeout = 30000)
    public void openClaimEnableReadsState() throws Exception {
        // Paper near-end is set before opening so the state read while enabling reports
        // RecNearEnd.
        StandIns.run("printer paper near");
        mark();
        openEnabled("POSPrinter");
        expect("printer(LAN): initialize");
        assertFalse(ptr.getCoverOpen());
        assertTrue(ptr.getRecNearEnd());
        assertFalse(ptr.getRecEmpty());
        int[] drawer = new int[1];
        // directIO 112 writes the drawer state into drawer[0]: 0 here because @After left the
        // drawer closed, 1 after the kick in drawerThroughPrinterDirectIO.
        ptr.directIO(112, drawer, null);
        assertEquals(0, drawer[0]);
    }

    @Test(timeout = 30000)
    public void printTextWithEscapes() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // UnifiedPOS escapes: ESC|bC bold, ESC|1uC underline, ESC|4C double high and wide, ESC|cA
        // centered, ESC|rA right aligned, and ESC|N back to normal; each line is checked against
        // the attribute label the printer shows.
        ptr.printNormal(PTR_S_RECEIPT, "\u001b|bCBold\u001b|N\n\u001b|1uCUnder\u001b|N\n\u001b|4C\u001b|cABig\u001b|N\n\u001b|rARight\n");
        expect("print [bold]: Bold");
        expect("print [underline]: Under");
        expect("print [size 2x2, center]: Big");
        // The replace turns the text into "print [right]: Right", the label the printer shows for
        // right alignment.
        expect("print [align right]: Right".replace("align right", "right"));
        try {
            // one station only: no pair of stations to print on together
            ptr.printTwoNormal(PTR_TWO_RECEIPT_JOURNAL, "Two normal\n", "");
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
        // The trailing escape asks for a feed and cut, which the printer reports as a partial cut.
        ptr.printImmediate(PTR_S_RECEIPT, "Immediate\n\u001b|fP");
        expect("print: Immediate");
        expect("cut (partial)");
    }

    @Test(timeout = 30000)
    public void cutAndBarcodes() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // Even a 100 percent cut request shows as a partial cut on this printer.
        ptr.cutPaper(100);
        expect("cut (partial)");
        ptr.printBarCode(PTR_S_RECEIPT, "4901234567894", PTR_BCS_EAN13, 80, 300, PTR_BC_CENTER, PTR_BC_TEXT_BELOW);
        // The printer traces the barcode data after a colon, so matching ": " plus the digits
        // checks the data reached it unchanged.
        expect(": 4901234567894");
        ptr.printBarCode(PTR_S_RECEIPT, "123456789012", PTR_BCS_UPCA, 80, 300, PTR_BC_CENTER, PTR_BC_TEXT_BELOW);
        expect(": 123456789012");
        ptr.printBarCode(PTR_S_RECEIPT, "PDF417 DATA", PTR_BCS_PDF417, 80, 300, PTR_BC_CENTER, PTR_BC_TEXT_NONE);
        // PDF417 with no text still shows its data in the printer's trace.
        expect("PDF417 DATA");
        mark();
        // EAN-13, 80 dots high, 500 dots wide, centered, text below: fits the 576 dots of the
        // default paper (paperWidthMode 0)
        String barcode = "s104h80w500a-2t-13d4901234567894e";
        ptr.printNormal(PTR_S_RECEIPT, "\u001b|" + barcode.length() + "R" + barcode + "Below\n");
        expect(": 4901234567894");
    }

    @Test(timeout = 30000)
    public void bitmapsAndLogos() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // Stores bitmap number 1 at the receipt line width; the ESC|1B escape below prints that
        // stored bitmap.
        ptr.setBitmap(1, PTR_S_RECEIPT, "logo1.bmp", ptr.getRecLineWidth(), PTR_BM_CENTER);
        expect("store bitmap 1");
        ptr.printNormal(PTR_S_RECEIPT, "\u001b|1B");
        expect("print downloaded bitmap");
        mark();
        // printBitmap sends the image itself rather than a stored one, traced as a bit image.
        ptr.printBitmap(PTR_S_RECEIPT, "logo2.bmp", PTR_BM_ASIS, PTR_BM_LEFT);
        expect("bit image (");
        // The top logo is plain text here, so printing it with ESC|tL shows as an ordinary print
        // line.
        ptr.setLogo(PTR_L_TOP, "Top logo\n");
        ptr.printNormal(PTR_S_RECEIPT, "\u001b|tL");
        expect("print: Top logo");
        mark();
        // The same file printBitmap used, read from the working directory, so the tests need the
        // logo files there.
        byte[] bmp = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("logo2.bmp"));
        ptr.printMemoryBitmap(PTR_S_RECEIPT, bmp, PTR_BMT_BMP, PTR_BM_ASIS, PTR_BM_CENTER);
        expect("bit image (");
    }

    @Test(timeout = 30000)
    public void transactionsAndTwoSides() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // The text is checked only after PTR_TP_NORMAL ends the transaction.
        ptr.transactionPrint(PTR_S_RECEIPT, 411);
        ptr.printNormal(PTR_S_RECEIPT, "In transaction 1\n");
        ptr.transactionPrint(PTR_S_RECEIPT, PTR_TP_NORMAL);
        expect("print: In transaction 1");
        mark();
        ptr.transactionPrint(PTR_S_RECEIPT, 511);
        // Side 1 and side 2 carry front and back text inside one transaction; both must appear
        // once it ends.
        ptr.changePrintSide(1);
        ptr.printNormal(PTR_S_RECEIPT, "Front text\n");
        ptr.changePrintSide(2);
        ptr.printNormal(PTR_S_RECEIPT, "Back text\n");
        ptr.transactionPrint(PTR_S_RECEIPT, PTR_TP_NORMAL);
        expect("Front text");
        expect("Back text");
        mark();
        // directIO 101-105: printing mode, side, upside down, swap sides, predefined back side
        int[][] calls = {{101, 2}, {102, 1}, {103, 1}, {104, 1}, {105, 0}, {104, 0}, {103, 0}, {102, 0}, {101, 0}};
        for (int[] call : calls) {
            ptr.directIO(call[0], new int[] {call[1]}, null);
        }
        // The loop variable shadows the static buffer only in this loop body; expect still reads
        // the static field.
        for (String shown : new String[] {"printing mode 2", "back side", "upside down front", "swap sides on", "back side data"}) {
            expect("two-sided: " + shown);
        }
    }

    @Test(timeout = 30000)
    public void rotatePageModeAsyncAndClear() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // Rotation is turned back to normal after one line, and the printer shows both an
        // upside-down marker and the text.
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_ROTATE180);
        ptr.printNormal(PTR_S_RECEIPT, "Upside down\n");
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_NORMAL);
        expect("upside down");
        expect("print: Upside down");
        try {
            // the TRST-A1x has no page mode (CapRecPageMode false)
            ptr.pageModePrint(PTR_PM_PAGE_MODE);
            fail();
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
        final List<Integer> done = new CopyOnWriteArrayList<Integer>();
        // Each OutputCompleteEvent carries the OutputID of the finished async request.
        ptr.addOutputCompleteListener(e -> done.add(e.getOutputID()));
        ptr.setAsyncMode(true);
        ptr.printNormal(PTR_S_RECEIPT, "Async\n");
        // Read right after printNormal so it is the ID of that request.
        int id = ptr.getOutputID();
        expect("print: Async");
        // Waits up to about 5 seconds for the completion event of that ID.
        for (int i = 0; i < 100 && !done.contains(id); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.contains(id));
        // Clears any pending output and returns to synchronous mode.
        ptr.clearOutput();
        ptr.setAsyncMode(false);
    }

    @Test(timeout = 30000)
    public void statusUpdatesForCoverPaperAndPower() throws Exception {
        openEnabled("POSPrinter");
        // no power reporting (CapPowerReporting PR_NONE): the state stays unknown
        assertEquals(JposConst.JPOS_PR_NONE, ptr.getCapPowerReporting());
        assertEquals(JposConst.JPOS_PS_UNKNOWN, ptr.getPowerState());
        StandIns.run("printer cover open");
        waitStatus(PTR_SUE_COVER_OPEN);
        assertTrue(ptr.getCoverOpen());
        StandIns.run("printer cover close");
        waitStatus(PTR_SUE_COVER_OK);
        StandIns.run("printer paper near");
        waitStatus(PTR_SUE_REC_NEAREMPTY);
        StandIns.run("printer paper empty");
        waitStatus(PTR_SUE_REC_EMPTY);
        assertTrue(ptr.getRecEmpty());
        StandIns.run("printer paper ok");
        waitStatus(PTR_SUE_REC_PAPEROK);
    }

    /**
     * Polls up to 100 times at 50 ms; statuses keeps every status since open, so a status seen
     * earlier also satisfies a later wait.
     */
    void waitStatus(int status) throws InterruptedException {
        for (int i = 0; i < 100 && !statuses.contains(status); i++) {
            Thread.sleep(50);
        }
        assertTrue("status " + status + " in " + statuses, statuses.contains(status));
    }

    @Test(timeout = 30000)
    public void drawerThroughPrinterDirectIO() throws Exception {
        openEnabled("POSPrinter");
        mark();
        int[] data = new int[1];
        // directIO 111 kicks the drawer out through the printer.
        ptr.directIO(111, data, null);
        expect("drawer kick: drawer opened");
        // the service reads the drawer from the status it polls
        for (int i = 0; i < 100 && data[0] != 1; i++) {
            Thread.sleep(50);
            // Reads the drawer state again every 50 ms, up to about 5 seconds, until the polled
            // status shows it open.
            ptr.directIO(112, data, null);
        }
        assertEquals(1, data[0]);
    }

    @Test(timeout = 30000)
    public void externalCheckHealth() throws Exception {
        openEnabled("POSPrinter");
        mark();
        // The external check prints a test line on the receipt and sets CheckHealthText.
        ptr.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        expect("print: TEC POSPrinter JPOS checkHealth:External");
        assertEquals("External HCheck: Successful", ptr.getCheckHealthText());
    }

    @Test(timeout = 30000)
    public void interactiveCheckHealthOpensDialog() throws Exception {
        openEnabled("POSPrinter");
        // checkHealth blocks while its dialog is up, so this thread looks for the dialog for up to
        // 10 seconds and clicks OK among the content pane's direct children on the event thread.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof jpos.toshibatec.posprinter.checkhealth.POSPrinterCheckHealthDialog && w.isShowing()) {
                        javax.swing.SwingUtilities.invokeLater(() -> {
                            for (java.awt.Component c : ((javax.swing.JDialog) w).getContentPane().getComponents()) {
                                if (c instanceof javax.swing.JButton && ((javax.swing.JButton) c).getText().equals("OK")) {
                                    ((javax.swing.JButton) c).doClick();
                                }
                            }
                        });
                        // Returns once the click is scheduled, so OK is clicked at most once.
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        // Returns only after the dialog is closed by the thread above.
        ptr.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Successful", ptr.getCheckHealthText());
    }

    @Test(timeout = 30000)
    public void releaseAndCloseThenReopen() throws Exception {
        // A full disable, release, close cycle must leave the device reopenable and able to print
        // again.
        openEnabled("POSPrinter");
        ptr.setDeviceEnabled(false);
        ptr.release();
        ptr.close();
        assertEquals(JposConst.JPOS_S_CLOSED, ptr.getState());
        openEnabled("POSPrinter");
        mark();
        ptr.printNormal(PTR_S_RECEIPT, "Again\n");
        expect("print: Again");
    }

    @Test(timeout = 30000)
    public void waitingClaimDoesNotBlockAnotherPrinter() throws Exception {
        // This instance holds the claim on the LAN printer for the rest of the test.
        openEnabled("POSPrinter");
        POSPrinter second = new POSPrinter();
        POSPrinter other = new POSPrinter();
        second.open("POSPrinter");
        other.open("POSPrinterRS232");
        // a second instance waits for the claimed printer (and times out)
        Thread waiter = new Thread(() -> {
            try {
                // Times out after 2.5 seconds because the first instance keeps its claim; the
                // exception only ends the thread.
                second.claim(2500);
            } catch (JposException e) {
                return;
            }
        });
        try {
            waiter.start();
            // Gives the waiter time to start waiting before the other printer is claimed.
            Thread.sleep(300);
            // meanwhile another printer can be claimed
            other.claim(1000);
            assertTrue(other.getClaimed());
        } finally {
            // Joining first means the waiter's claim attempt is over before its device is closed.
            waiter.join();
            other.close();
            second.close();
        }
    }

    @Test(timeout = 60000)
    public void enablingAPrinterThatNeverAnswersFails() throws Exception {
        // The 60 second limit leaves room for three devices that each wait for a reply that never
        // comes.
        StandIns.run("printer replies off");
        for (String name : new String[] {"POSPrinter", "POSPrinterRS232", "POSPrinterUSB"}) {
            try {
                openEnabled(name);
                fail(name + " enabled");
            } catch (JposException e) {
                assertEquals(name, JposConst.JPOS_E_NOHARDWARE, e.getErrorCode());
            }
            // Closed after each failure so the same POSPrinter can open the next name.
            ptr.close();
        }
    }

    @Test(timeout = 30000)
    public void openToPrintOverRS232AndUSB() throws Exception {
        // Each device is opened, printed on and closed in turn; mark comes before open so the
        // initialize line matched is this device's.
        for (String name : new String[] {"POSPrinterRS232", "POSPrinterUSB"}) {
            mark();
            openEnabled(name);
            expect("initialize");
            ptr.printNormal(PTR_S_RECEIPT, "Via " + name + "\n");
            expect("print: Via " + name);
            ptr.close();
        }
    }
}
