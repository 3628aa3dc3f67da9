/*
 * Exercises the keylock service through one static jpos.Keylock control shared by all tests,
 * opened per test as "Keylock" or "ElectronicKeylock" and closed after each. Key turns and iButton
 * contacts are produced with StandIns.run commands, and the resulting StatusUpdateEvents reach a
 * per-test queue through a listener added at open and removed at teardown. Calls expected to fail
 * are wrapped by jpos into Runnables that rethrow JposException as RuntimeException, and
 * assertError unwraps the cause to compare the code. Interactive check health dialogs are answered
 * by pressInDialog on a background thread started before the blocking call.
 */
package jpos.toshibatec.keylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jpos.JposConst;
import jpos.JposException;
import jpos.Keylock;
import jpos.KeylockConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;
import standin.StandIns;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keylock jobs through jpos.Keylock, the shipped jpos.xml ("Keylock" = PKBST-5x standard,
 * "ElectronicKeylock" = {DS9490}) and the keyboard filter / iButton stand-ins. One control for
 * all tests, as a POS Test panel keeps one: the service's event listener keeps the callbacks of
 * the first open.
 */
public class KeylockTest {
    /**
     * Static so every test reuses the control whose callbacks the service kept from the first
     * open; per the class comment, a fresh control per test would not get events.
     */
    private static final Keylock keylock = new Keylock();
    /**
     * Per test, since JUnit makes a new instance for each one; the method reference puts every
     * event into this test's queue.
     */
    private final BlockingQueue<StatusUpdateEvent> events = new LinkedBlockingQueue<StatusUpdateEvent>();
    private final StatusUpdateListener listener = events::add;

    @BeforeClass
    public static void installStandIns() {
        // Installed once for the whole class, matching the single shared control.
        StandIns.install();
    }

    private void openEnabled(String logicalName) throws JposException {
        keylock.open(logicalName);
        // Added before enable so the first event after enabling is caught.
        keylock.addStatusUpdateListener(listener);
        keylock.setDeviceEnabled(true);
    }

    private int nextStatus() throws InterruptedException {
        // Waits up to 5 s per event; null means none came and fails with that message.
        StatusUpdateEvent e = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no StatusUpdateEvent", e);
        return e.getStatus();
    }

    /**
     * Expects a RuntimeException whose cause is a JposException with this code, as jpos produces;
     * a normal return hits fail.
     */
    private static void assertError(int code, Runnable call) {
        try {
            call.run();
            fail("no JposException");
        } catch (RuntimeException e) {
            assertEquals(code, ((JposException) e.getCause()).getErrorCode());
        }
    }

    private interface JposCall {
        void run() throws JposException;
    }

    /**
     * Turns a call that throws JposException into a Runnable for assertError.
     */
    private static Runnable jpos(JposCall call) {
        return () -> {
            try {
                call.run();
            } catch (JposException e) {
                throw new RuntimeException(e);
            }
        };
    }

    @After
    public void close() {
        // Removed every time because the control outlives the test; otherwise listeners from
        // earlier tests would pile up on it.
        keylock.removeStatusUpdateListener(listener);
        try {
            // Throws when the test already closed the control; that is ignored.
            keylock.close();
        } catch (JposException e) {
            // not open
        }
    }

    @Test(timeout = 20000)
    public void openEnableDescribesServiceAndRefusesClaim() throws Exception {
        openEnabled("Keylock");
        assertEquals("TEC JavaPOS Keylock Device Service", keylock.getDeviceServiceDescription());
        assertEquals(1011002, keylock.getDeviceServiceVersion());
        assertEquals("TEC PKBST-5x Standard Keylock", keylock.getPhysicalDeviceDescription());
        // Both claim and release are refused with JPOS_E_ILLEGAL.
        assertError(JposConst.JPOS_E_ILLEGAL, jpos(() -> keylock.claim(1000)));
        assertError(JposConst.JPOS_E_ILLEGAL, jpos(() -> keylock.release()));
    }

    /** MechKeyPos is not in jpos.xml: the defaults map switch 7 to supervisor, 0 to lock. */
    @Test(timeout = 20000)
    public void turningTheStandardKeyGivesEachNewPosition() throws Exception {
        openEnabled("Keylock");
        assertEquals(8, keylock.getPositionCount());
        // Both turns are sent before any event is read, so the queue must keep them in order.
        StandIns.run("key 7");
        StandIns.run("key 0");
        assertEquals(KeylockConst.LOCK_KP_SUPR, nextStatus());
        assertEquals(KeylockConst.LOCK_KP_LOCK, nextStatus());
        // The property holds the last position reached.
        assertEquals(KeylockConst.LOCK_KP_LOCK, keylock.getKeyPosition());
    }

    @Test(timeout = 20000)
    public void touchingAndRemovingAnIButtonGivesTheKeyValue() throws Exception {
        openEnabled("ElectronicKeylock");
        StandIns.run("ibutton 0100001D2C3B4A59");
        // Only the arrival of the event is awaited; its status is not checked.
        nextStatus();
        assertEquals("0100001D2C3B4A59", new String(keylock.getElectronicKeyValue(), "US-ASCII"));
        StandIns.run("ibutton off");
        nextStatus();
        // After removal the key value is an empty array, not null.
        assertEquals(0, keylock.getElectronicKeyValue().length);
    }

    @Test(timeout = 20000)
    public void waitForKeylockChangeReturnsOnTheAwaitedPositionOrTimesOut() throws Exception {
        openEnabled("Keylock");
        // Turns the key after 300 ms from another thread, because waitForKeylockChange blocks the
        // test thread.
        new Thread(() -> {
            sleep(300);
            StandIns.run("key 1");
        }).start();
        keylock.waitForKeylockChange(KeylockConst.LOCK_KP_NORM, 5000);
        assertEquals(KeylockConst.LOCK_KP_NORM, keylock.getKeyPosition());
        // The key is at NORM and no turn follows, so waiting 300 ms for SUPR ends in
        // JPOS_E_TIMEOUT.
        assertError(JposConst.JPOS_E_TIMEOUT, jpos(() -> keylock.waitForKeylockChange(KeylockConst.LOCK_KP_SUPR, 300)));
    }

    /** JPOS_FOREVER (-1) waits for the next key on the electronic keylock instead of timing out at once. */
    @Test(timeout = 20000)
    public void electronicWaitForeverReturnsOnTheNextKey() throws Exception {
        openEnabled("ElectronicKeylock");
        new Thread(() -> {
            sleep(500);
            StandIns.run("ibutton 01A1B2C3D4E5F607");
        }).start();
        // Position 0 is passed here; the test only needs the wait to return on the next key rather
        // than at once.
        keylock.waitForKeylockChange(0, JposConst.JPOS_FOREVER);
        // The key still raises its StatusUpdateEvent; it is drained before the value is read.
        nextStatus();
        assertEquals("01A1B2C3D4E5F607", new String(keylock.getElectronicKeyValue(), "US-ASCII"));
    }

    @Test(timeout = 30000)
    public void checkHealthAsEachManagerAnswers() throws Exception {
        openEnabled("Keylock");
        assertError(JposConst.JPOS_E_ILLEGAL, jpos(() -> keylock.checkHealth(JposConst.JPOS_CH_INTERNAL)));
        assertError(JposConst.JPOS_E_ILLEGAL, jpos(() -> keylock.checkHealth(JposConst.JPOS_CH_EXTERNAL)));
        // Started before checkHealth, which blocks while the dialog is shown.
        pressInDialog("OK");
        keylock.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
        assertEquals("Interactive HCheck:Successful", keylock.getCheckHealthText());
        // Closed mid-test so the shared control can be reopened on the electronic keylock;
        // teardown closes that second open.
        keylock.close();

        openEnabled("ElectronicKeylock");
        assertError(JposConst.JPOS_E_ILLEGAL, jpos(() -> keylock.checkHealth(JposConst.JPOS_CH_INTERNAL)));
        // The electronic keylock passes the external check, unlike the standard keylock.
        keylock.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        assertEquals("External HCheck: Successful", keylock.getCheckHealthText());
        // NG makes the interactive check throw JPOS_E_FAILURE.
        pressInDialog("NG");
        assertError(JposConst.JPOS_E_FAILURE, jpos(() -> keylock.checkHealth(JposConst.JPOS_CH_INTERACTIVE)));
    }

    @Test(timeout = 20000)
    public void disableAndCloseStopTheEvents() throws Exception {
        openEnabled("Keylock");
        keylock.setDeviceEnabled(false);
        assertFalse(keylock.getDeviceEnabled());
        // While disabled, a key turn must give no event within 500 ms.
        StandIns.run("key 7");
        assertEquals(null, events.poll(500, TimeUnit.MILLISECONDS));
        keylock.close();
        assertEquals(JposConst.JPOS_S_CLOSED, keylock.getState());
    }

    /** An electronic keylock entry without familyCodes takes every key, as familyCodes "*" does. */
    @Test(timeout = 20000)
    public void entryWithoutFamilyCodesTakesEveryKey() throws Exception {
        // Registers a copy of the entry under a new logical name with familyCodes removed, and
        // removes it in finally so later tests see the registry as before.
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        JposEntry entry = ((SimpleEntry) registry.getJposEntry("ElectronicKeylock")).copy();
        entry.removeProperty("familyCodes");
        entry.modifyPropertyValue(JposEntry.LOGICAL_NAME_PROP_NAME, "ElectronicKeylockAnyFamily");
        registry.addJposEntry(entry);
        try {
            // Lifts any key left from an earlier test, so the first event comes from the touch
            // below.
            StandIns.run("ibutton off");
            openEnabled("ElectronicKeylockAnyFamily");
            StandIns.run("ibutton 0100001D2C3B4A59");
            nextStatus();
            assertEquals("0100001D2C3B4A59", new String(keylock.getElectronicKeyValue(), "US-ASCII"));
        } finally {
            registry.removeJposEntry(entry);
        }
    }

    /** A StatusUpdateListener that throws does not leave close refused as "event fire actioned". */
    @Test(timeout = 20000)
    public void closeWorksAfterAListenerThrew() throws Exception {
        StatusUpdateListener failing = e -> {
            // Queues the event before throwing, so nextStatus shows the listener was actually
            // called.
            events.add(e);
            throw new IllegalStateException("application handler fails");
        };
        keylock.open("Keylock");
        keylock.addStatusUpdateListener(failing);
        try {
            keylock.setDeviceEnabled(true);
            StandIns.run("key 7");
            nextStatus();
            // Gives the event dispatch 300 ms to finish before the listener is removed and close
            // is tried.
            sleep(300);
        } finally {
            // Removed in finally so the throwing listener never reaches later tests.
            keylock.removeStatusUpdateListener(failing);
        }
        keylock.close();
        assertEquals(JposConst.JPOS_S_CLOSED, keylock.getState());
    }

    /** Presses the button of the modal check health dialog once it shows. */
    private static void pressInDialog(String button) {
        // Polls every 100 ms, up to 100 times, on its own thread; the first showing JDialog with a
        // button of this text gets one click queued to the event thread, and the thread ends.
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = find((JDialog) w, button);
                        if (b != null) {
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Depth-first search for the first AbstractButton whose text equals this one exactly.
     */
    private static AbstractButton find(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof java.awt.Container) {
                AbstractButton b = find((java.awt.Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of swallowing it; the caller goes on after the
            // shortened sleep.
            Thread.currentThread().interrupt();
        }
    }
}
