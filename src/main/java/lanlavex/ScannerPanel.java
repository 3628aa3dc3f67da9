/*
 * Drives a single JavaPOS Scanner from a Swing form and keeps a timestamped log of each call. RUN
 * opens the device named in the text field, registers this panel as data and error listener,
 * claims and enables the device, then applies the two checkboxes; STOP removes the listeners, then
 * releases and closes. Data events fill three read-only fields and turn data events back on, while
 * error events are only logged. The other buttons call clearInput, clearInputProperties and
 * checkHealth on the same Scanner instance, which is created once and reused across every RUN/STOP
 * cycle. Log timestamps and error text come from the shared MainFrame.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Swing panel for opening, claiming, enabling and closing one Scanner by logical name. It logs
 * each step in a list and shows ScanData, ScanDataLabel and ScanDataType of each data event.
 */
public class ScannerPanel extends JPanel implements DataListener, ErrorListener {
    /**
     * Created once in the constructor and never replaced, so every open after a close goes through
     * this same object.
     */
    private Scanner scanner;
    /**
     * Shared frame from MainFrame.getObj(); each log line takes its time prefix from getTime() and
     * each exception's text from getErrorMes(code).
     */
    private MainFrame main;
    /**
     * Backing store for the log list; it grows with every dispMes call and is emptied only by
     * clearListData, which clearPanel also calls.
     */
    private List mesList;
    /**
     * Becomes true as soon as open succeeds. Only a successful close in stopDevice resets it.
     */
    public boolean runFlag=false;
    private JButton clearList;
    private JLabel descriptionLB;
    private JTextField deviceNameTB;
    private JLabel dsVerLB;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JList jList1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JCheckBox dataEventCB;
    private JCheckBox autoDisableCB;
    private JComboBox healthLevelCB;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    /**
     * Indexes 0, 1 and 2 of both arrays hold ScanData, ScanDataLabel and ScanDataType, in the
     * order of the names array in initComponents; dataOccurred and clearPanel rely on that order.
     */
    private JLabel[] dataLB;
    private JTextField[] dataTB;

    public ScannerPanel() {
        // Must run first: dispMes and clearPanel use jList1 and dataTB, which exist only once the
        // components are built.
        initComponents();
        main=MainFrame.getObj();
        scanner=new Scanner();
        mesList=new ArrayList();
    }

    /**
     * The listeners are removed before release and close so no event arrives for a closed device.
     */
    public void stopDevice(){
        scanner.removeDataListener(this);
        scanner.removeErrorListener(this);
        // Release and close sit in separate try blocks, so close is still attempted when release
        // throws, for example when claim never succeeded.
        try{
            dispMes(">>>RELEASE START");
            scanner.release();
            dispMes("<<<RELEASE SUCCESS");
        }catch(JposException e){
            dispMes("!!!RELEASE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
        try{
            dispMes(">>>CLOSE START");
            scanner.close();
            dispMes("<<<CLOSE SUCCESS");
            // The DSVersion and Description labels are cleared only after close succeeds, so after
            // a failed close they still show the service that was opened.
            runFlag=false;
            dsVerLB.setText("");
            descriptionLB.setText("");
        }catch(JposException e){
            dispMes("!!!CLOSE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }

    /**
     * Appends one line and rebuilds the whole list model from mesList, so each call copies every
     * entry: with 50 entries logged, the 51st call builds a 51-element array and scrolls to index
     * 50. The timestamp is joined directly in front of the message, with no separator added here.
     */
    public void dispMes(String mes){
        String time=main.getTime();
        mesList.add(time+mes);
        String[] tempLis=new String[mesList.size()];
        for(int i=0;i<tempLis.length;i++){
            tempLis[i]=(String)mesList.get(i);
        }
        jList1.setListData(tempLis);
        // Scrolls so that the newest entry, at the last index, is visible.
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }

    public void setLogicalName(String name){
        deviceNameTB.setText(name);
    }

    /**
     * Empties only the log; the data fields and the device are untouched.
     */
    public void clearListData(){
        mesList.clear();
        jList1.setListData(new String[0]);
    }

    /**
     * Resets the log, the logical name and the three data fields; the device state, runFlag and
     * the DSVersion and Description labels are left as they are.
     */
    public void clearPanel(){
        clearListData();
        deviceNameTB.setText("");
        for(int i=0;i<dataTB.length;i++){
            dataTB[i].setText("");
        }
    }

    /**
     * Shows the scanned data and enables data events again, so the next scan is delivered too.
     */
    public void dataOccurred(DataEvent e) {
        try{
            // ScanData and ScanDataLabel are byte arrays turned into text with the platform
            // default charset; ScanDataType is an int shown in decimal.
            dataTB[0].setText(new String(scanner.getScanData()));
            dataTB[1].setText(new String(scanner.getScanDataLabel()));
            dataTB[2].setText(""+scanner.getScanDataType());
            // The log line reads the label and type back from the fields just filled, so it shows
            // exactly what the user sees.
            dispMes("***DataEvent  ScanDataLabel: "+dataTB[1].getText()+"  ScanDataType: "+dataTB[2].getText());
            // The checkbox plays no part here; if any getter above throws, this line is skipped
            // and data events are not turned back on.
            scanner.setDataEventEnabled(true);
        }catch(JposException je){
            dispMes("!!!GET_SCAN_DATA ERROR : "+main.getErrorMes(je.getErrorCode()));
        }
    }

    public void errorOccurred(ErrorEvent e) {
        // Only logs the error code text and the extended code; the event's error response is left
        // as delivered.
        dispMes("***ErrorEvent  "+main.getErrorMes(e.getErrorCode())+"  ErrorCodeExtended: "+e.getErrorCodeExtended());
    }

    /**
     * Builds the whole form: a header with DSVersion and Description, the name row with RUN and
     * STOP, the grid of input controls, the three data rows, a right-aligned ClearList button and
     * the log below. Each listener attached here calls into the Scanner, dispMes or clearListData.
     */
    private void initComponents() {
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator1 = new JSeparator();
        deviceNameTB = new JTextField();
        jLabel4 = new JLabel();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        dsVerLB = new JLabel();
        jLabel6 = new JLabel();
        descriptionLB = new JLabel();
        clearList = new JButton();
        jScrollPane2 = new JScrollPane();
        jList1 = new JList();
        // Sizes dataLB and dataTB; the loop below builds one row per entry.
        String[] names = {"ScanData:", "ScanDataLabel:", "ScanDataType:"};
        dataLB = new JLabel[names.length];
        dataTB = new JTextField[names.length];

        // Preferred size 590 by 500; the outer layout gives 340 of that height to jPanel2 and the
        // rest to the log.
        setPreferredSize(new Dimension(590, 500));

        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("Scanner");

        jButton3.setText("RUN");
        jButton3.setPreferredSize(new Dimension(100, 30));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setText("STOP");
        jButton2.setPreferredSize(new Dimension(100, 30));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopDevice();
            }
        });

        deviceNameTB.setFont(new Font("Arial", 0, 12));
        deviceNameTB.setPreferredSize(new Dimension(150, 25));

        jLabel4.setFont(new Font("Arial", 1, 16));
        jLabel4.setText("Device Name:");
        jLabel4.setPreferredSize(new Dimension(120, 30));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Horizontally the separator spans the row with a preferred width of 550, and above it the
        // label, name field, RUN and STOP sit left to right at their preferred sizes.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(deviceNameTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically the four controls share a baseline, and the separator below may stretch from
        // its preferred height of 1.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(deviceNameTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                .addContainerGap())
        );

        // One row per data field: a label and a read-only text field.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Putting every label in one parallel group and every field in another makes all labels
        // share one column and all fields start at the same x.
        GroupLayout.ParallelGroup labels = jPanel5Layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup fields = jPanel5Layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup rows = jPanel5Layout.createSequentialGroup().addContainerGap();
        for (int i = 0; i < names.length; i++) {
            dataLB[i] = new JLabel(names[i]);
            dataLB[i].setFont(new Font("Arial", 1, 16));
            dataTB[i] = new JTextField();
            dataTB[i].setEditable(false);
            dataTB[i].setFont(new Font("Arial", 0, 14));
            labels.add(dataLB[i]);
            // Fields prefer 380 pixels and can widen without limit, so extra width goes to them.
            fields.add(dataTB[i], GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE);
            rows.add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(dataLB[i])
                    .add(dataTB[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED);
        }
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(labels)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fields)
                .addContainerGap()
        );
        // The closing gap can grow, so extra height collects below the last row instead of
        // stretching the fields.
        jPanel5Layout.setVerticalGroup(rows.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Input controls: DataEventEnabled, AutoDisable, clearInput, clearInputProperties and
        // checkHealth at the chosen level.
        jPanel6 = new JPanel(new GridLayout(2, 3, 4, 4));
        // GridLayout fills row by row: the two checkboxes and ClearInput on top, then
        // ClearInputProperties, the level combo and CheckHealth below.
        jPanel6.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // Starts checked, matching what RUN applies from it; toggling it sets the property on the
        // device at once, and any JposException is logged instead.
        dataEventCB = new JCheckBox("DataEventEnabled", true);
        dataEventCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    scanner.setDataEventEnabled(dataEventCB.isSelected());
                    dispMes("<<<DataEventEnabled "+dataEventCB.isSelected());
                }catch(JposException e){
                    dispMes("!!!DataEventEnabled ERROR : "+main.getErrorMes(e.getErrorCode()));
                }
            }
        });
        // Starts unchecked; RUN copies its state to the device after enabling.
        autoDisableCB = new JCheckBox("AutoDisable");
        autoDisableCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    scanner.setAutoDisable(autoDisableCB.isSelected());
                    dispMes("<<<AutoDisable "+autoDisableCB.isSelected());
                }catch(JposException e){
                    dispMes("!!!AutoDisable ERROR : "+main.getErrorMes(e.getErrorCode()));
                }
            }
        });
        JButton clearInput = new JButton("ClearInput");
        clearInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    // DataCount is logged before clearing, so the line shows how many queued items
                    // clearInput discards.
                    dispMes(">>>ClearInput START  DataCount: "+scanner.getDataCount());
                    scanner.clearInput();
                    dispMes("<<<ClearInput SUCCESS");
                }catch(JposException e){
                    dispMes("!!!ClearInput ERROR : "+main.getErrorMes(e.getErrorCode()));
                }
            }
        });
        JButton clearInputProperties = new JButton("ClearInputProperties");
        clearInputProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    scanner.clearInputProperties();
                    // ScanData is read back after clearing to show the value that is left.
                    dispMes("<<<ClearInputProperties SUCCESS  ScanData: "+new String(scanner.getScanData()));
                }catch(JposException e){
                    dispMes("!!!ClearInputProperties ERROR : "+main.getErrorMes(e.getErrorCode()));
                }
            }
        });
        healthLevelCB = new JComboBox(new String[] {"INTERNAL", "EXTERNAL", "INTERACTIVE"});
        JButton checkHealth = new JButton("CheckHealth");
        checkHealth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Order matches the combo items, so the selected index picks the constant:
                // choosing EXTERNAL gives index 1 and JPOS_CH_EXTERNAL. The combo always holds
                // three items, so the index stays within 0 to 2.
                int[] level={JposConst.JPOS_CH_INTERNAL,JposConst.JPOS_CH_EXTERNAL,JposConst.JPOS_CH_INTERACTIVE};
                try{
                    dispMes(">>>CheckHealth("+healthLevelCB.getSelectedItem()+") START");
                    scanner.checkHealth(level[healthLevelCB.getSelectedIndex()]);
                    dispMes("<<<CheckHealth SUCCESS");
                }catch(JposException e){
                    dispMes("!!!CheckHealth ERROR : "+main.getErrorMes(e.getErrorCode()));
                }
                // CheckHealthText is read even after checkHealth failed; an exception here is
                // dropped and nothing is logged.
                try{
                    dispMes("   CheckHealthText: "+scanner.getCheckHealthText());
                }catch(JposException e){
                }
            }
        });
        jPanel6.add(dataEventCB);
        jPanel6.add(autoDisableCB);
        jPanel6.add(clearInput);
        jPanel6.add(clearInputProperties);
        jPanel6.add(healthLevelCB);
        jPanel6.add(checkHealth);

        jLabel3.setFont(new Font("Arial", 1, 11));
        jLabel3.setText("DSVersion:");
        dsVerLB.setFont(new Font("Arial", 0, 11));
        dsVerLB.setText(" ");
        dsVerLB.setPreferredSize(new Dimension(100, 15));
        jLabel6.setFont(new Font("Arial", 1, 11));
        jLabel6.setText("Description:");
        descriptionLB.setFont(new Font("Arial", 0, 11));
        descriptionLB.setText(" ");
        descriptionLB.setPreferredSize(new Dimension(380, 13));

        clearList.setFont(new Font("Arial", 0, 12));
        clearList.setText("ClearList");
        clearList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearListData();
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontally the header labels form one row, the three sub-panels stretch from a
        // preferred 570, and ClearList is pushed to the right edge by a growing gap.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(dsVerLB, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(descriptionLB, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
            .add(jPanel4, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(jPanel6, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(jPanel5, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(clearList)
                .addContainerGap())
        );
        // Vertically the header is followed by a fixed 3-pixel gap, jPanel4 at 61 pixels, the
        // control grid, the data rows that take up extra height, then ClearList.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(dsVerLB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(descriptionLB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(3, 3, 3)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(clearList))
        );

        jScrollPane2.setViewportView(jList1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The log pane's width is fixed at 560, while jPanel2 may grow from 580.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)))
        );
        // jPanel2 is held at 340 pixels high and the log pane takes the remaining height, from a
        // preferred 194.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
        );
    }

    /**
     * Runs open, claim, enable and the data settings in that order, stopping at the first
     * JposException and logging which stage failed.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        // Counts completed stages: 0 before open succeeded, 1 after open, 2 after claim, 3 after
        // enable. The catch uses it to tell which call threw.
        int i=0;
        try{
            dispMes(">>>OPEN START");
            scanner.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            i++;
            // Because this comes before the remaining steps, a later exception leaves the device
            // open with runFlag true, possibly unclaimed or not enabled.
            runFlag=true;
            dsVerLB.setText(""+scanner.getDeviceServiceVersion());
            descriptionLB.setText(scanner.getDeviceServiceDescription());
            // Listeners and DecodeData are set before claim and enable, so events from the enabled
            // device already reach this panel; DecodeData true makes the service fill
            // ScanDataLabel and ScanDataType.
            scanner.addDataListener(this);
            scanner.addErrorListener(this);
            scanner.setDecodeData(true);
            dispMes(">>>CLAIM START");
            // Claim waits up to 100 milliseconds for exclusive access.
            scanner.claim(100);
            dispMes("<<<CLAIM SUCCESS");
            i++;
            dispMes(">>>DeviceEnable START");
            scanner.setDeviceEnabled(true);
            dispMes("<<<DeviceEnable SUCCESS");
            i++;
            dispMes(">>>DataEventEnabled START");
            // AutoDisable is applied in the same stage, so a failure of either setter is reported
            // as DataEventEnabled.
            scanner.setDataEventEnabled(dataEventCB.isSelected());
            scanner.setAutoDisable(autoDisableCB.isSelected());
            dispMes("<<<DataEventEnabled SUCCESS");
        }catch(JposException e){
            // Indexed by the counter: an exception from open gives i=0 and "OPEN"; one thrown
            // after open but before claim succeeds, including the version, description, listener
            // or DecodeData calls, gives i=1 and "Claim".
            String[] step={"OPEN","Claim","DeviceEnable","DataEventEnabled"};
            dispMes("!!!"+step[i]+" ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
}
