package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/** The CheckHealth tool started as the launcher starts it, on the small test registry. */
public class CheckHealthPanelTest {

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("jpos.config.populatorFile", "src/test/resources/gui/jpos.xml");
        StandIns.install();
        CheckHealthPanel.main(new String[0]);
        for (int i = 0; i < 100 && (CheckHealthPanel.getObj() == null || !CheckHealthPanel.getObj().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void close() throws Exception {
        EventQueue.invokeAndWait(() -> CheckHealthPanel.getObj().dispose());
    }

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

    private static JList list() {
        for (Component c : showing(CheckHealthPanel.getObj())) {
            if (c instanceof JList) {
                return (JList) c;
            }
        }
        return null;
    }

    /** Presses a CheckHealth button of the shown card and returns its result field. */
    private static String press(String button) throws Exception {
        String[] result = new String[1];
        EventQueue.invokeAndWait(() -> {
            List<Component> shown = showing(CheckHealthPanel.getObj());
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
            for (Component c : shown) {
                if (c instanceof JTextField && result[0] == null) {
                    result[0] = ((JTextField) c).getText();
                }
            }
        });
        return result[0];
    }

    @Test(timeout = 30000)
    public void listsKeylockAndLineDisplayEntries() throws Exception {
        List<Object> names = new ArrayList<Object>();
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < list().getModel().getSize(); i++) {
                names.add(list().getModel().getElementAt(i));
            }
        });
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.containsAll(List.of("EKEY-ABSENT", "LIU-ABSENT")));
    }

    @Test(timeout = 30000)
    public void absentDeviceShowsOpenErrorAndTheNextButtonStillWorks() throws Exception {
        for (String name : new String[] {"EKEY-ABSENT", "LIU-ABSENT"}) {
            EventQueue.invokeAndWait(() -> list().setSelectedValue(name, false));
            assertEquals(name, "OPEN ERROR : JPOS_E_NOSERVICE", press("Internal"));
            assertEquals(name, "OPEN ERROR : JPOS_E_NOSERVICE", press("External"));
        }
    }
}
