/*
 * Lists the JavaPOS registry in a read-only table and passes the same rows on to the main frame.
 * The table starts with headers and no rows. Nothing appears until readReg runs, and each call
 * builds a fresh model, so rows from earlier calls never pile up.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The "ConfigDlg" card: a table of the devices configured in the JavaPOS registry. readReg also
 * hands the rows to MainFrame.setLogicalName, which builds the tree nodes and device panels.
 */
public class ConfiguredDevicePanel extends JPanel {
    /**
     * COLUMNS and PROPS are parallel arrays: PROPS[i] fills the cell under COLUMNS[i]. Both must
     * keep the same length and order, and the logical name always lands at index 1 of each row.
     */
    private static final String[] COLUMNS = {"Category", "Logical Name", "Vendor", "Product Name", "Product Description"};
    private static final String[] PROPS = {JposEntry.DEVICE_CATEGORY_PROP_NAME, JposEntry.LOGICAL_NAME_PROP_NAME,
        JposEntry.VENDOR_NAME_PROP_NAME, JposEntry.PRODUCT_NAME_PROP_NAME, JposEntry.PRODUCT_DESCRIPTION_PROP_NAME};
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;

    public ConfiguredDevicePanel() {
        initComponents();
    }

    /**
     * Reads every entry of the JavaPOS registry into rows of category, logical name, vendor,
     * product name and product description (a missing value becomes ""), shows them in the table
     * and passes them to MainFrame.setLogicalName.
     */
    public void readReg() {
        List rows = new ArrayList();
        // Entries arrive in whatever order the registry's Enumeration yields them, and the table
        // keeps that order.
        Enumeration entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
        while (entries.hasMoreElements()) {
            JposEntry entry = (JposEntry) entries.nextElement();
            Object[] row = new Object[PROPS.length];
            for (int i = 0; i < PROPS.length; i++) {
                Object value = entry.getPropertyValue(PROPS[i]);
                // toString turns a non-string property value, such as a number, into text, so
                // every cell is a String.
                row[i] = value == null ? "" : value.toString();
            }
            rows.add(row);
        }
        // Passing a typed array makes toArray return Object[][]. With an empty registry this is a
        // zero-length array, so the table shows only its headers and setLogicalName receives no
        // rows.
        Object[][] data = (Object[][]) rows.toArray(new Object[rows.size()][]);
        jTable1.setModel(new DefaultTableModel(data, COLUMNS));
        // This runs after the table model is replaced, with the same array the model was built
        // from.
        MainFrame.getObj().setLogicalName(data);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        // A header-only model with zero rows lets the column names show before readReg is called.
        jTable1 = new JTable(new DefaultTableModel(COLUMNS, 0));

        setPreferredSize(new Dimension(590, 500));
        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("Configured Device");
        // A disabled JTable accepts no selection or editing, so the table is display only.
        jTable1.setEnabled(false);
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
}
