package lanlavex;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;
import javax.swing.ListModel;

import standin.StandIns;

import org.junit.After;
import org.junit.Test;

/** The standard keylock panel shows the position each StatusUpdateEvent reports, also on quick turns. */
public class PKBKeyLockPanelTest {
    private PKBKeyLockPanel panel;

    @After
    public void stop() {
        // Stops the device only while it still runs, so a failed open leaves nothing to stop.
        if (panel != null && panel.runFlag) {
            panel.stopDevice();
        }
    }

    @Test(timeout = 20000)
    public void quickTurnsShowEachPosition() throws Exception {
        StandIns.install();
        new MainFrame();
        panel = new PKBKeyLockPanel();
        panel.setLogicalName("Keylock");
        panel.openDevice();
        StandIns.run("key 7");
        StandIns.run("key 0");
        String log = "";
        // Polls up to 100 times at 50 ms, about 5 s.
        for (int i = 0; i < 100 && !log.contains("Key Position: 1"); i++) {
            Thread.sleep(50);
            log = messages(panel);
        }
        // (?s) lets .* span lines; position 3 must come before position 1, and the position 1 line
        // must be the last message.
        assertTrue(log, log.matches("(?s).*Key Position: 3\n.*Key Position: 1\n"));
    }

    private static String messages(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JList) {
                ListModel m = ((JList) k).getModel();
                StringBuilder s = new StringBuilder();
                // Each list item is followed by a newline, so the last line also ends in one, as
                // the pattern above expects.
                for (int i = 0; i < m.getSize(); i++) {
                    s.append(m.getElementAt(i)).append('\n');
                }
                return s.toString();
            }
            if (k instanceof Container) {
                String s = messages((Container) k);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
