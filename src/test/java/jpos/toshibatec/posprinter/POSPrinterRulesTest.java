/*
 * Checks POSPrinter service rules through jpos.POSPrinter under the logical name POSPrinter, with
 * StandIns.run commands changing the printer's cover and paper state. fails asserts that a call
 * throws a JposException with a given code and, when nonzero, a given extended code. until polls
 * properties, because a status change reaches the service only some time after the command. ptr
 * and other share one logical name so an exclusive claim can be tested. The @After hook resets
 * cover and paper before closing each instance that is still open, so printer state does not carry
 * into the next test.
 */
package jpos.toshibatec.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The rules the printer jobs rest on: state checks, the printer's status before printing,
 * exclusive claim, bitmap limits and check health while busy.
 */
public class POSPrinterRulesTest implements POSPrinterConst {
    POSPrinter ptr = new POSPrinter();
    POSPrinter other = new POSPrinter();

    @BeforeClass
    public static void install() {
        StandIns.install();
    }

    @After
    public void close() throws Exception {
        // Reset even when the test failed midway, so the next test starts with a ready printer.
        StandIns.run("printer cover close");
        StandIns.run("printer paper ok");
        for (POSPrinter p : new POSPrinter[] {ptr, other}) {
            // Only open instances are closed; a test that never opened other leaves it closed.
            if (p.getState() != JposConst.JPOS_S_CLOSED) {
                p.close();
            }
        }
    }

    interface Call {
        void run() throws JposException;
    }

    static void fails(int code, int extended, Call call) {
        try {
            call.run();
            fail("no JposException");
        } catch (JposException e) {
            assertEquals(code, e.getErrorCode());
            // Zero means the extended code is not checked.
            if (extended != 0) {
                assertEquals(extended, e.getErrorCodeExtended());
            }
        }
    }

    interface Condition {
        boolean holds() throws JposException;
    }

    /** Waits (up to 5 s) until the printer's properties show what the stand-in was told. */
    static void until(Condition c) throws Exception {
        // Does not assert at the end; a condition that is still false shows up as the next call's
        // failure.
        for (int i = 0; i < 100 && !c.holds(); i++) {
            Thread.sleep(50);
        }
    }

    @Test(timeout = 30000)
    public void printNeedsClaimThenEnable() throws Exception {
        ptr.open("POSPrinter");
        // Before claim the service answers NOTCLAIMED, and after claim but before enable it
        // answers DISABLED.
        fails(JposConst.JPOS_E_NOTCLAIMED, 0, () -> ptr.printNormal(PTR_S_RECEIPT, "x\n"));
        ptr.claim(3000);
        fails(JposConst.JPOS_E_DISABLED, 0, () -> ptr.printNormal(PTR_S_RECEIPT, "x\n"));
        other.open("POSPrinter");
        // While ptr holds the claim, other cannot get it within 500 ms.
        fails(JposConst.JPOS_E_TIMEOUT, 0, () -> other.claim(500));
    }

    @Test(timeout = 30000)
    public void coverOpenOrPaperEmptyStopsPrinting() throws Exception {
        ptr.open("POSPrinter");
        ptr.claim(3000);
        ptr.setDeviceEnabled(true);
        StandIns.run("printer cover open");
        // Waits for CoverOpen to reflect the command, otherwise printNormal could still succeed.
        until(() -> ptr.getCoverOpen());
        fails(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, () -> ptr.printNormal(PTR_S_RECEIPT, "x\n"));
        StandIns.run("printer cover close");
        StandIns.run("printer paper empty");
        until(() -> !ptr.getCoverOpen() && ptr.getRecEmpty());
        fails(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY, () -> ptr.printNormal(PTR_S_RECEIPT, "x\n"));
        StandIns.run("printer paper ok");
        until(() -> !ptr.getRecEmpty());
        ptr.printNormal(PTR_S_RECEIPT, "printed again\n");
    }

    @Test(timeout = 30000)
    public void bitmapLimitsAndBusyCheckHealth() throws Exception {
        ptr.open("POSPrinter");
        ptr.claim(3000);
        ptr.setDeviceEnabled(true);
        // logo1.bmp (96x48) at 1152 dots would be wider than the receipt
        fails(JposConst.JPOS_E_ILLEGAL, 0, () -> ptr.setBitmap(1, PTR_S_RECEIPT, "logo1.bmp", 1152, PTR_BM_CENTER));
        // Bitmap number 21 is refused as well, while number 1 is accepted in
        // bitmapAfterReleaseAndClaimAgain.
        fails(JposConst.JPOS_E_ILLEGAL, 0, () -> ptr.setBitmap(21, PTR_S_RECEIPT, "logo1.bmp", PTR_BM_ASIS, PTR_BM_CENTER));
        ptr.setAsyncMode(true);
        // With AsyncMode on, the test expects the external check to be refused as busy.
        fails(JposConst.JPOS_E_BUSY, 0, () -> ptr.checkHealth(JposConst.JPOS_CH_EXTERNAL));
        assertEquals("External HCheck: Busy", ptr.getCheckHealthText());
    }

    @Test(timeout = 30000)
    public void bitmapAfterReleaseAndClaimAgain() throws Exception {
        ptr.open("POSPrinter");
        ptr.claim(3000);
        ptr.release();
        ptr.claim(3000);
        ptr.setDeviceEnabled(true);
        ptr.setBitmap(1, PTR_S_RECEIPT, "logo1.bmp", PTR_BM_ASIS, PTR_BM_CENTER);
        // ESC|1B prints bitmap 1, so a bitmap set after a release and second claim must still be
        // usable.
        ptr.printNormal(PTR_S_RECEIPT, "\u001b|1B");
    }

    @Test(timeout = 30000)
    public void rotate180InTransactionAndAsync() throws Exception {
        ptr.open("POSPrinter");
        ptr.claim(3000);
        ptr.setDeviceEnabled(true);
        // Rotation is switched on and back off inside a transaction, then again in async mode; the
        // test passes if no call throws.
        ptr.transactionPrint(PTR_S_RECEIPT, PTR_TP_TRANSACTION);
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_ROTATE180);
        ptr.printNormal(PTR_S_RECEIPT, "Upside down\n");
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_NORMAL);
        ptr.transactionPrint(PTR_S_RECEIPT, PTR_TP_NORMAL);
        ptr.setAsyncMode(true);
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_ROTATE180);
        ptr.rotatePrint(PTR_S_RECEIPT, PTR_RP_NORMAL);
    }
}
