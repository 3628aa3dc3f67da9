/*
 * Starts the CheckHealthPanel window through its main method, on the registry file named in a
 * system property. The tests then drive it from the Swing event thread: they read the device names
 * from the window's first showing JList, select one entry, press a check health button and read
 * the first two showing text fields. All three tests share the one window opened in start and
 * disposed in close, so a result depends on the entry selected just before the press. For an
 * interactive check, pressOkInDialog must be started before press, because press does not return
 * until the dialog is answered.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/** The CheckHealth tool started as the launcher starts it, on a small test registry. */
public class CheckHealthPanelTest {

    @BeforeClass
    public static void start() throws Exception {
        // Set before main runs, so the registry the panel loads comes from this file; the list
        // test expects exactly its three entries.
        System.setProperty("jpos.config.populatorFile", "src/test/resources/gui/checkhealth.xml");
        StandIns.install();
        CheckHealthPanel.main(new String[0]);
        // Polls every 100 ms, up to 100 times (about 10 s), until main has created the window and
        // it is showing; getObj can still be null at first, so null is checked before isShowing.
        for (int i = 0; i < 100 && (CheckHealthPanel.getObj() == null || !CheckHealthPanel.getObj().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void close() throws Exception {
        // Disposed through the event thread so it does not race with Swing work the tests queued.
        EventQueue.invokeAndWait(() -> CheckHealthPanel.getObj().dispose());
    }

    /**
     * Depth first, in getComponents order, and only into children that are themselves showing, so
     * hidden cards of the panel are left out; press relies on this order to find the result
     * fields.
     */
    private static List<Component> showing(Container c) {
        List<Component> all = new ArrayList<Component>();
        for (Component x : c.getComponents()) {
            if (x.isShowing()) {
                all.add(x);
                if (x instanceof Container) {
                    all.addAll(showing((Container) x));
                }
            }
        }
        return all;
    }

    /**
     * The first showing JList in traversal order; the tests take it to be the device list.
     */
    private static JList list() {
        for (Component c : showing(CheckHealthPanel.getObj())) {
            if (c instanceof JList) {
                return (JList) c;
            }
        }
        return null;
    }

    /** Presses a CheckHealth button of the shown card and returns its two result fields. */
    private static String press(String button) throws Exception {
        // An array because the lambda cannot assign to locals; it is filled on the event thread
        // and read once invokeAndWait has returned.
        String[] result = new String[2];
        EventQueue.invokeAndWait(() -> {
            List<Component> shown = showing(CheckHealthPanel.getObj());
            // Fields are blanked first so every value read afterwards comes from this press; the
            // absent device leaves the second field empty, giving "OPEN ERROR : JPOS_E_NOSERVICE /
            // ".
            for (Component c : shown) {
                if (c instanceof JTextField) {
                    ((JTextField) c).setText("");
                }
            }
            for (Component c : shown) {
                if (c instanceof JButton && ((JButton) c).getText().equals(button)) {
                    ((JButton) c).doClick();
                }
            }
            // The first two showing text fields in traversal order are taken as the result and the
            // check health text.
            int i = 0;
            for (Component c : shown) {
                if (c instanceof JTextField && i < 2) {
                    result[i++] = ((JTextField) c).getText();
                }
            }
        });
        // Joined with " / ", e.g. "SUCCESS / Interactive HCheck:Successful".
        return result[0] + " / " + result[1];
    }

    /** Presses OK in the service's modal interactive dialog once it shows. */
    private static void pressOkInDialog() {
        // Runs on its own thread because the test thread is held in press while the dialog is up;
        // polls every 100 ms, up to 100 times, and clicks OK in the first showing JDialog that has
        // one.
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        for (Component c : showing((JDialog) w)) {
                            if (c instanceof JButton && ((JButton) c).getText().equals("OK")) {
                                // The click is queued to the event thread, which keeps dispatching
                                // events while the modal dialog is open.
                                EventQueue.invokeLater(((JButton) c)::doClick);
                                return;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    @Test(timeout = 30000)
    public void listsKeylockAndLineDisplayEntries() throws Exception {
        List<Object> names = new ArrayList<Object>();
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < list().getModel().getSize(); i++) {
                names.add(list().getModel().getElementAt(i));
            }
        });
        // Exactly three names; LIU-ABSENT has no service behind it, as the next test shows.
        assertEquals(3, names.size());
        assertTrue(names.toString(), names.containsAll(List.of("Keylock", "LIUST-53", "LIU-ABSENT")));
    }

    @Test(timeout = 30000)
    public void absentDeviceShowsOpenErrorAndTheNextButtonStillWorks() throws Exception {
        EventQueue.invokeAndWait(() -> list().setSelectedValue("LIU-ABSENT", false));
        // The open fails, so only the first field gets text and the second stays blank.
        assertEquals("OPEN ERROR : JPOS_E_NOSERVICE / ", press("Internal"));
        EventQueue.invokeAndWait(() -> list().setSelectedValue("Keylock", false));
        // Pressed right after the open error, showing the panel still works for the next device.
        assertEquals("FAIL : JPOS_E_ILLEGAL / Internal HCheck:Illegal", press("Internal"));
    }

    @Test(timeout = 60000)
    public void eachLevelGivesTheServicesAnswer() throws Exception {
        EventQueue.invokeAndWait(() -> list().setSelectedValue("Keylock", false));
        assertEquals("FAIL : JPOS_E_ILLEGAL / External HCheck:Illegal", press("External"));
        // Started before press, since press only returns once the dialog has been answered.
        pressOkInDialog();
        assertEquals("SUCCESS / Interactive HCheck:Successful", press("Interactive"));
        EventQueue.invokeAndWait(() -> list().setSelectedValue("LIUST-53", false));
        // This device's text has a space after the colon, unlike the keylock's.
        assertEquals("FAIL : JPOS_E_ILLEGAL / Internal HCheck: Illegal", press("Internal"));
        assertEquals("FAIL : JPOS_E_ILLEGAL / External HCheck: Illegal", press("External"));
        pressOkInDialog();
        assertEquals("SUCCESS / Interactive HCheck:Successful", press("Interactive"));
    }
}
