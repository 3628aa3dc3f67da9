package lanlavex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import standin.StandIns;

import org.junit.Test;

/**
 * Closing POS Test's window stops the device a panel runs (MainFrame.dest), on the shipped registry.
 * A class of its own: the keylock service keeps one control's callbacks per model for the JVM.
 */
public class MainFrameCloseTest {

    @Test(timeout = 20000)
    public void closingTheWindowStopsTheRunningDevice() throws Exception {
        StandIns.install();
        MainFrame frame = new MainFrame();
        // windowActivated reads the registry and builds the panels once the window shows
        EventQueue.invokeAndWait(() -> frame.setVisible(true));
        PKBKeyLockPanel panel = null;
        for (int i = 0; i < 100 && (panel = find(frame)) == null; i++) {
            Thread.sleep(100);
        }
        panel.openDevice();
        assertTrue(panel.runFlag);
        EventQueue.invokeAndWait(frame::dispose);
        // windowClosed (MainFrame.dest) runs from the event queue after dispose
        EventQueue.invokeAndWait(() -> { });
        assertFalse(panel.runFlag);
    }

    private static PKBKeyLockPanel find(Container c) {
        for (Component k : c.getComponents()) {
            PKBKeyLockPanel p = k instanceof PKBKeyLockPanel ? (PKBKeyLockPanel) k
                    : k instanceof Container ? find((Container) k) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
