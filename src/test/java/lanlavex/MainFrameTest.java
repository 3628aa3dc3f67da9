/*
 * Starts the application the way the launcher does, on a small test registry whose path is set as
 * a system property, and waits until the tree shows a Keylock node. The tests then check the tree
 * rows, which panel each node brings up and the table of configured devices. Helpers walk the
 * component tree on the event dispatch thread: rows() expands and lists every tree row, find()
 * returns the first showing component of a type, and select() picks a node and returns the visible
 * card. All tests share one frame, started once before the class and disposed after it.
 */
package lanlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/** POS Test started as the launcher starts it, on the small test registry (services absent). */
public class MainFrameTest {
    private static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // Set before the frame starts, because the registry is only read once the window is
        // activated.
        System.setProperty("jpos.config.populatorFile", "src/test/resources/gui/jpos.xml");
        StandIns.install();
        MainFrame.main(new String[0]);
        // windowActivated reads the registry once the window shows
        for (int i = 0; i < 100 && !rows().toString().contains("Keylock"); i++) {
            Thread.sleep(100);
        }
        // The wait polls up to 100 times at 100 ms, about 10 s; if Keylock never appears, the loop
        // just ends and the assertions in the tests fail instead.
        frame = MainFrame.getObj();
    }

    @AfterClass
    public static void close() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    /** The tree as shown, every row expanded. */
    private static List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        EventQueue.invokeAndWait(() -> {
            // Gives an empty list while no frame exists yet, so the startup wait keeps polling
            // rather than failing.
            if (MainFrame.getObj() == null) {
                return;
            }
            JTree tree = find(MainFrame.getObj(), JTree.class);
            // getRowCount is read again on each pass, so rows added by expanding a node are
            // expanded in turn before the second loop records the paths.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(tree.getPathForRow(i).toString());
            }
        });
        return rows;
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            // Depth-first in component order; components that are not showing, such as those on
            // hidden cards, are skipped.
            if (type.isInstance(x) && x.isShowing()) {
                return type.cast(x);
            }
            if (x instanceof Container) {
                T found = find((Container) x, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Component select(String node) throws Exception {
        Component[] shown = new Component[1];
        // Expands the whole tree first so that leaf nodes such as device names have rows to match.
        rows();
        EventQueue.invokeAndWait(() -> {
            JTree tree = find(frame, JTree.class);
            for (int i = 0; i < tree.getRowCount(); i++) {
                // Matches on the node's own text; if several rows match, the last one stays
                // selected.
                if (tree.getPathForRow(i).getLastPathComponent().toString().equals(node)) {
                    tree.setSelectionRow(i);
                }
            }
            // Looks three levels up from the tree for a child container with a CardLayout; the
            // card left visible after the selection is the panel shown, and null is returned if
            // none is found.
            for (Component c : tree.getParent().getParent().getParent().getComponents()) {
                if (c instanceof Container && ((Container) c).getLayout() instanceof java.awt.CardLayout) {
                    for (Component card : ((Container) c).getComponents()) {
                        if (card.isVisible()) {
                            shown[0] = card;
                        }
                    }
                }
            }
        });
        return shown[0];
    }

    @Test(timeout = 30000)
    public void startsAndShowsOneNodePerEntry() throws Exception {
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.containsAll(List.of(
                "[POS Device Entry]",
                "[POS Device Entry, Information, About]",
                "[POS Device Entry, Information, Configured Device]",
                "[POS Device Entry, Keylock, EKEY-ABSENT]",
                "[POS Device Entry, Line Display, LIU-ABSENT]",
                "[POS Device Entry, Scanner, SCANNER-ABSENT]")));
        // Ten rows: the six above plus the category rows Information, Keylock, Line Display and
        // Scanner that lie on their paths.
        assertEquals(rows.toString(), 10, rows.size());
        assertEquals(KeyLockPanel.class, select("EKEY-ABSENT").getClass());
        assertEquals(ScannerPanel.class, select("SCANNER-ABSENT").getClass());
        assertEquals(LIUPanel.class, select("LIU-ABSENT").getClass());
    }

    @Test(timeout = 30000)
    public void selectingTheRootNodeThrowsNothing() throws Exception {
        // invokeAndWait rethrows an exception from the event thread as InvocationTargetException,
        // so any failure during selection fails this test.
        select("POS Device Entry");
    }

    @Test(timeout = 30000)
    public void configuredDeviceShowsTheRegistryRows() throws Exception {
        assertEquals(ConfiguredDevicePanel.class, select("Configured Device").getClass());
        List<String> rows = new ArrayList<String>();
        EventQueue.invokeAndWait(() -> {
            JTable table = find(frame, JTable.class);
            for (int r = 0; r < table.getRowCount(); r++) {
                List<Object> row = new ArrayList<Object>();
                for (int c = 0; c < table.getColumnCount(); c++) {
                    row.add(table.getValueAt(r, c));
                }
                rows.add(row.toString());
            }
        });
        // One table row per device entry in the test registry, cells read in column order.
        assertEquals(3, rows.size());
        assertTrue(rows.toString(), rows.containsAll(List.of(
                "[Keylock, EKEY-ABSENT, TOSHIBA TEC, EKEY-HB10, TEC Electronic Keylock]",
                "[LineDisplay, LIU-ABSENT, TOSHIBA TEC, LIUST-53, Line Display]",
                "[Scanner, SCANNER-ABSENT, TOSHIBA TEC, HS530RS, Scanner]")));
    }
}
