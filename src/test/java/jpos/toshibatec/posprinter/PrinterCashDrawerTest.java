package jpos.toshibatec.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.CashDrawer;
import jpos.CashDrawerConst;
import jpos.JposConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The cash drawer hung on the printer through jpos.CashDrawer, the shipped jpos.xml and the
 * stand-in printer.
 */
public class PrinterCashDrawerTest {
    CashDrawer drawer = new CashDrawer();
    final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

    @BeforeClass
    public static void install() {
        StandIns.install();
    }

    @After
    public void close() throws Exception {
        StandIns.run("printer drawer close");
        if (drawer.getState() != JposConst.JPOS_S_CLOSED) {
            drawer.close();
        }
    }

    @Test(timeout = 30000)
    public void openDrawerThenWaitForClose() throws Exception {
        drawer.open("PrinterDrawer");
        drawer.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
        drawer.claim(3000);
        drawer.setDeviceEnabled(true);
        assertFalse(drawer.getDrawerOpened());
        drawer.openDrawer();
        for (int i = 0; i < 100 && !statuses.contains(CashDrawerConst.CASH_SUE_DRAWEROPEN); i++) {
            Thread.sleep(50);
        }
        assertTrue(statuses.contains(CashDrawerConst.CASH_SUE_DRAWEROPEN));
        assertTrue(drawer.getDrawerOpened());
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            StandIns.run("printer drawer close");
        }).start();
        drawer.waitForDrawerClose(100, 1000, 100, 100);
        for (int i = 0; i < 100 && !statuses.contains(CashDrawerConst.CASH_SUE_DRAWERCLOSED); i++) {
            Thread.sleep(50);
        }
        assertEquals(CashDrawerConst.CASH_SUE_DRAWERCLOSED, (int) statuses.get(statuses.size() - 1));
        assertFalse(drawer.getDrawerOpened());
        drawer.setDeviceEnabled(false);
        drawer.release();
        drawer.close();
    }
}
