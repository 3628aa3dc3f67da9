/*
 * Drives the cash drawer attached to the printer through jpos.CashDrawer and the StandIns printer.
 * One test opens the drawer, waits for the open status, closes it from another thread while
 * waitForDrawerClose blocks, and checks the closed status arrives last. The other copies the
 * shipped PrinterDrawer entry into the registry once per bus with replies turned off and expects
 * enabling to fail with JPOS_E_NOHARDWARE. After each test the drawer is shut, replies are turned
 * back on and the device is closed if still open.
 */
package jpos.toshibatec.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.CashDrawer;
import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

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
    /**
     * Drawer status codes, added on the service's event thread and read here, hence the
     * copy-on-write list.
     */
    final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

    @BeforeClass
    public static void install() {
        StandIns.install();
    }

    @After
    public void close() throws Exception {
        // Leaves the drawer shut and the printer answering, so the next test starts from the same
        // state.
        StandIns.run("printer drawer close");
        StandIns.run("printer replies on");
        if (drawer.getState() != JposConst.JPOS_S_CLOSED) {
            drawer.close();
        }
    }

    @Test(timeout = 30000)
    public void openDrawerThenWaitForClose() throws Exception {
        drawer.open("PrinterDrawer");
        // Listener goes on before enabling so no status raised while enabling is lost.
        drawer.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
        drawer.claim(3000);
        drawer.setDeviceEnabled(true);
        assertFalse(drawer.getDrawerOpened());
        drawer.openDrawer();
        // Waits up to about 5 seconds for the open status event.
        for (int i = 0; i < 100 && !statuses.contains(CashDrawerConst.CASH_SUE_DRAWEROPEN); i++) {
            Thread.sleep(50);
        }
        assertTrue(statuses.contains(CashDrawerConst.CASH_SUE_DRAWEROPEN));
        assertTrue(drawer.getDrawerOpened());
        // waitForDrawerClose blocks the test thread, so the drawer is closed from here after one
        // second.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            StandIns.run("printer drawer close");
        }).start();
        // Arguments are beep timeout, frequency, duration and delay; the call returns once the
        // drawer reports closed.
        drawer.waitForDrawerClose(100, 1000, 100, 100);
        for (int i = 0; i < 100 && !statuses.contains(CashDrawerConst.CASH_SUE_DRAWERCLOSED); i++) {
            Thread.sleep(50);
        }
        // The closed status must be the last one received, after the earlier open status.
        assertEquals(CashDrawerConst.CASH_SUE_DRAWERCLOSED, (int) statuses.get(statuses.size() - 1));
        assertFalse(drawer.getDrawerOpened());
        drawer.setDeviceEnabled(false);
        drawer.release();
        drawer.close();
    }

    /** The shipped entry on the printer's serial and USB links, and over LAN at an address nothing answers on. */
    @Test(timeout = 60000)
    public void enablingWhenThePrinterNeverAnswersFails() throws Exception {
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        StandIns.run("printer replies off");
        for (String bus : new String[] {"RS232", "USB", "LAN"}) {
            // A copy of the shipped entry under a new logical name per bus, so each added entry
            // does not replace the original.
            JposEntry entry = ((SimpleEntry) registry.getJposEntry("PrinterDrawer")).copy();
            entry.modifyPropertyValue(JposEntry.LOGICAL_NAME_PROP_NAME, "PrinterDrawer" + bus);
            entry.modifyPropertyValue("deviceBus", bus);
            entry.addProperty("portName", "COM1");
            entry.modifyPropertyValue("IPAddress", "127.0.0.2");
            registry.addJposEntry(entry);
            drawer.open("PrinterDrawer" + bus);
            // Claiming still succeeds; only enabling, which needs a reply from the printer, is
            // expected to fail.
            drawer.claim(3000);
            try {
                drawer.setDeviceEnabled(true);
                fail(bus + " enabled");
            } catch (JposException e) {
                assertEquals(bus, JposConst.JPOS_E_NOHARDWARE, e.getErrorCode());
            }
            drawer.close();
        }
    }
}
