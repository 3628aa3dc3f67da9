/*
 * Builds a Swing window that lists the Keylock and LineDisplay entries of the JavaPOS registry and
 * shows a device panel for whichever name is selected. The constructor stores itself in the static
 * field, then builds the components, then reads the registry. readReg adds cards to jPanelDisplay
 * and names to nameList, so initComponents must run before it. The list and the card panel use the
 * same logical name: the list shows it, and the card is registered under it. getErrorMes turns
 * JposConst error codes into their constant names.
 */
package device;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jpos.JposConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window of the CheckHealth tool: lists the Keylock and LineDisplay entries of the JavaPOS
 * registry and shows, for the chosen entry, its KeylockDevicePanel or LIUDevicePanel card.
 */
public class CheckHealthPanel extends JFrame implements Const, JposConst {

    /** Set by the constructor before the device panels are built, which fetch it. */
    private static CheckHealthPanel obj;

    /**
     * Created with the field so initComponents can hand it to the JList; readReg later appends
     * names in the registry's enumeration order.
     */
    private DefaultListModel nameList = new DefaultListModel();
    private JLabel jLabel1;
    private JList jList1;
    private JPanel jPanelDisplay;
    private JScrollPane jScrollPane1;

    public CheckHealthPanel() {
        obj = this;
        initComponents();
        setTitle("CheckHealth");
        // Must follow initComponents, because jPanelDisplay is still null until initComponents
        // creates it.
        readReg();
    }

    public static void main(String args[]) {
        // The window is created on the event dispatch thread, where Swing components are meant to
        // be built.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new CheckHealthPanel().setVisible(true);
            }
        });
    }

    /**
     * Returns null until a CheckHealthPanel has been constructed, and the most recently
     * constructed one if there are several.
     */
    public static CheckHealthPanel getObj() {
        return obj;
    }

    /**
     * Reads the registry's entries as POS Test's ConfiguredDevicePanel does and adds a card, named
     * by the logical name, for each Keylock and LineDisplay entry.
     */
    private void readReg() {
        // getEntries returns a raw Enumeration, so each element is cast to JposEntry below.
        Enumeration entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
        while (entries.hasMoreElements()) {
            JposEntry entry = (JposEntry) entries.nextElement();
            // A missing or non-String category makes both equals tests false, so the entry is
            // skipped without a NullPointerException.
            Object category = entry.getPropertyValue(JposEntry.DEVICE_CATEGORY_PROP_NAME);
            String name = entry.getLogicalName();
            if ("Keylock".equals(category)) {
                KeylockDevicePanel keylock = new KeylockDevicePanel();
                keylock.setLogicalName(name);
                // The logical name is the card's constraint and also the list text, which lets the
                // selection listener find this card.
                jPanelDisplay.add(keylock, name);
                nameList.addElement(name);
            } else if ("LineDisplay".equals(category)) {
                LIUDevicePanel liu = new LIUDevicePanel();
                liu.setLogicalName(name);
                jPanelDisplay.add(liu, name);
                nameList.addElement(name);
            }
        }
    }

    /**
     * Maps a JposConst error code to its constant name; any other code comes back as its decimal
     * number.
     */
    public String getErrorMes(int key) {
        // For example, JPOS_E_CLOSED returns "JPOS_E_CLOSED", while an unlisted code such as 999
        // returns "999".
        switch (key) {
            case JPOS_E_CLOSED : return "JPOS_E_CLOSED";
            case JPOS_E_CLAIMED : return "JPOS_E_CLAIMED";
            case JPOS_E_NOTCLAIMED : return "JPOS_E_NOTCLAIMED";
            case JPOS_E_NOSERVICE : return "JPOS_E_NOSERVICE";
            case JPOS_E_DISABLED : return "JPOS_E_DISABLED";
            case JPOS_E_ILLEGAL : return "JPOS_E_ILLEGAL";
            case JPOS_E_NOHARDWARE : return "JPOS_E_NOHARDWARE";
            case JPOS_E_OFFLINE : return "JPOS_E_OFFLINE";
            case JPOS_E_NOEXIST : return "JPOS_E_NOEXIST";
            case JPOS_E_EXISTS : return "JPOS_E_EXISTS";
            case JPOS_E_FAILURE : return "JPOS_E_FAILURE";
            case JPOS_E_TIMEOUT : return "JPOS_E_TIMEOUT";
            case JPOS_E_BUSY : return "JPOS_E_BUSY";
            case JPOS_E_EXTENDED : return "JPOS_E_EXTENDED";
            default : return Integer.toString(key);
        }
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        // The JList shares nameList, so names that readReg adds later appear without further
        // calls.
        jList1 = new JList(nameList);
        jPanelDisplay = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("CheckHealth");
        jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // The selected value is null when the selection is cleared; the card already shown
                // then stays.
                if (jList1.getSelectedValue() != null) {
                    ((CardLayout) jPanelDisplay.getLayout()).show(jPanelDisplay, jList1.getSelectedValue().toString());
                }
            }
        });
        jScrollPane1.setViewportView(jList1);
        // The card area is fixed at 580 by 400, and both group layouts use PREFERRED_SIZE for it,
        // so it does not stretch with the window.
        jPanelDisplay.setPreferredSize(new Dimension(580, 400));
        // One card per entry, shown by the logical name chosen in the list.
        jPanelDisplay.setLayout(new CardLayout());
        // This blank panel is added first, so CardLayout shows it until a name is selected.
        jPanelDisplay.add(new JPanel(), "");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanelDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(jPanelDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // pack sizes the frame from these preferred sizes before readReg has added any cards.
        pack();
    }
}
