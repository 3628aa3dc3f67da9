/*
 * Drives one magnetic stripe reader through the JavaPOS MSR control from a Swing panel. RUN opens
 * the device named in the text field, shows the service version and description, registers this
 * panel as data and error listener, claims the device, enables it and turns on data events. STOP
 * removes the listeners, releases the device and closes it. Each step, data event, error event and
 * failed call is written to the log through dispMes, which stamps it with MainFrame's time. The
 * extra buttons call clearInput, clearInputProperties or checkHealth on the same shared MSR object
 * and log the outcome instead of throwing.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSR;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Swing panel for opening, claiming, enabling and closing one MSR by logical name. It logs
 * each step in a list and shows the track data of each data event.
 */
public class MSRPanel extends JPanel implements DataListener, ErrorListener {
    /**
     * The single JavaPOS control used by every button and both listener callbacks; it is created
     * once in the constructor, so a RUN after STOP opens this same object again.
     */
    private MSR msr;
    /**
     * Supplies the timestamp prefix and the error-code text for every log line written by this
     * panel.
     */
    private MainFrame main;
    /**
     * Raw list of every timestamped log message in arrival order; it is the source copied into
     * jList1 each time a message is added.
     */
    private List mesList;
    /**
     * Becomes true as soon as open succeeds. Only a successful close in stopDevice resets it.
     */
    public boolean runFlag=false;
    private JButton clearList;
    private JButton clearInputBT;
    private JButton clearPropertiesBT;
    private JButton checkHealthBT;
    /**
     * Read at the moment CheckHealth is pressed; its selected index picks the level passed to
     * checkHealth.
     */
    private JComboBox healthCB;
    private JLabel descriptionLB;
    /**
     * Holds the logical name passed to open; setLogicalName fills it and clearPanel empties it.
     */
    private JTextField deviceNameTB;
    /**
     * Shows the service version after a successful open and is emptied only after a successful
     * close.
     */
    private JLabel dsVerLB;
    /**
     * STOP button, wired straight to stopDevice.
     */
    private JButton jButton2;
    /**
     * RUN button, wired to jButton3ActionPerformed.
     */
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JList jList1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    /**
     * Label and read-only text field for each data row; both arrays get the length of the names
     * table in initComponents.
     */
    private JLabel[] dataLB;
    private JTextField[] dataTB;

    /**
     * The widgets are built first, then the shared MainFrame, a fresh MSR control and an empty log
     * are taken. dispMes needs both main and mesList, so nothing inside initComponents may log.
     */
    public MSRPanel() {
        initComponents();
        main=MainFrame.getObj();
        msr=new MSR();
        mesList=new ArrayList();
    }

    /**
     * The listeners are removed before release and close so no event arrives for a closed device.
     */
    public void stopDevice(){
        msr.removeDataListener(this);
        msr.removeErrorListener(this);
        // Release and close sit in separate try blocks, so a failed release, for example on a
        // device that was never claimed, still lets close run.
        try{
            dispMes(">>>RELEASE START");
            msr.release();
            dispMes("<<<RELEASE SUCCESS");
        }catch(JposException e){
            dispMes("!!!RELEASE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
        try{
            dispMes(">>>CLOSE START");
            msr.close();
            dispMes("<<<CLOSE SUCCESS");
            // runFlag and both service labels are reset only when close succeeds; after a failed
            // close they still show the open session.
            runFlag=false;
            dsVerLB.setText("");
            descriptionLB.setText("");
        }catch(JposException e){
            dispMes("!!!CLOSE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }

    /**
     * Adds one timestamped line and then replaces the JList contents with a new array copied from
     * every mesList entry. With three messages logged, tempLis has length 3 and index 2 is
     * scrolled into view.
     */
    public void dispMes(String mes){
        String time=main.getTime();
        mesList.add(time+mes);
        String[] tempLis=new String[mesList.size()];
        for(int i=0;i<tempLis.length;i++){
            tempLis[i]=(String)mesList.get(i);
        }
        jList1.setListData(tempLis);
        // tempLis always has at least one entry here because a message was just added, so the
        // index is never below 0.
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }

    public void setLogicalName(String name){
        deviceNameTB.setText(name);
    }

    /**
     * Empties both the backing list and the shown list, so the next dispMes starts a new log of
     * one line.
     */
    public void clearListData(){
        mesList.clear();
        jList1.setListData(new String[0]);
    }

    /**
     * Resets the log, the logical name and all data fields; the device state, runFlag and the
     * service labels are left as they are.
     */
    public void clearPanel(){
        clearListData();
        deviceNameTB.setText("");
        for(int i=0;i<dataTB.length;i++){
            dataTB[i].setText("");
        }
    }

    /**
     * Shows the track data and enables data events again, so the next swipe is delivered too.
     */
    public void dataOccurred(DataEvent e) {
        try{
            // The track getters return byte arrays, which new String(byte[]) decodes with the
            // platform default charset.
            dataTB[0].setText(new String(msr.getTrack1Data()));
            dataTB[1].setText(new String(msr.getTrack2Data()));
            dataTB[2].setText(new String(msr.getTrack3Data()));
            dataTB[3].setText(msr.getAccountNumber());
            dataTB[4].setText(msr.getSurname());
            dataTB[5].setText(msr.getFirstName());
            dataTB[6].setText(msr.getExpirationDate());
            dataTB[7].setText(msr.getServiceCode());
            // The log line reads back the fields just set, so it shows exactly the text on screen.
            dispMes("***DataEvent  Track1: "+dataTB[0].getText()+"  Track2: "+dataTB[1].getText()+"  Track3: "+dataTB[2].getText());
            msr.setDataEventEnabled(true);
        }catch(JposException je){
            // A failure in any getter skips the fields after it and also the re-enable of data
            // events above.
            dispMes("!!!GET_TRACK_DATA ERROR : "+main.getErrorMes(je.getErrorCode()));
        }
    }

    /**
     * Runs clearInput (0), clearInputProperties (1) or checkHealth at the chosen level (2) and
     * logs the result; checkHealth also logs the CheckHealthText.
     */
    private void callMSR(String name, int what) {
        try {
            dispMes(">>>" + name + " START");
            // Any value of what other than 0 or 1 falls through to checkHealth.
            if (what == 0) {
                msr.clearInput();
            } else if (what == 1) {
                msr.clearInputProperties();
            } else {
                // Indexed by the combo box position, so selecting the second entry, index 1,
                // passes JPOS_CH_EXTERNAL.
                int[] levels = {JposConst.JPOS_CH_INTERNAL, JposConst.JPOS_CH_EXTERNAL, JposConst.JPOS_CH_INTERACTIVE};
                msr.checkHealth(levels[healthCB.getSelectedIndex()]);
            }
            dispMes("<<<" + name + " SUCCESS");
        } catch (JposException e) {
            dispMes("!!!" + name + " ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
        // The health text is read in its own try after the first block, so it is logged even when
        // checkHealth itself threw.
        try {
            if (what == 2) {
                dispMes("CheckHealthText: " + msr.getCheckHealthText());
            }
        } catch (JposException e) {
        }
    }

    /**
     * Logs the mapped error code and the extended code; the event's ErrorResponse is left as the
     * service delivered it.
     */
    public void errorOccurred(ErrorEvent e) {
        dispMes("***ErrorEvent  "+main.getErrorMes(e.getErrorCode())+"  ErrorCodeExtended: "+e.getErrorCodeExtended());
    }

    /**
     * Creates every widget, wires the buttons and nests three GroupLayouts: jPanel4 holds the name
     * field with RUN and STOP, jPanel5 the data rows, jPanel2 stacks the header, jPanel4, jPanel5
     * and the action buttons, and this panel puts jPanel2 above the scrolling log.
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
        // The length of names sets how many rows are built, and its order must match the indexes
        // dataOccurred writes: 0 to 2 are the tracks, 3 to 7 the parsed card fields.
        String[] names = {"Track1Data:", "Track2Data:", "Track3Data:", "AccountNumber:", "Surname:",
                "FirstName:", "ExpirationDate:", "ServiceCode:"};
        dataLB = new JLabel[names.length];
        dataTB = new JTextField[names.length];

        setPreferredSize(new Dimension(590, 500));

        // Font styles here are the raw ints of Font: 0 is plain and 1 is bold.
        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("MSR");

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
        // Each label and field is added to both a horizontal column group and a vertical baseline
        // row, because GroupLayout needs every component placed on both axes.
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
            // Each field starts 380 wide and may stretch to fill the rest of the panel width.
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
        // The closing gap can grow without limit, so spare height collects below the last row
        // instead of stretching the fields.
        jPanel5Layout.setVerticalGroup(rows.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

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
        clearInputBT = new JButton("ClearInput");
        clearInputBT.setFont(new Font("Arial", 0, 12));
        clearInputBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                callMSR("CLEAR_INPUT", 0);
            }
        });
        clearPropertiesBT = new JButton("ClearProperties");
        clearPropertiesBT.setFont(new Font("Arial", 0, 12));
        clearPropertiesBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                callMSR("CLEAR_INPUT_PROPERTIES", 1);
            }
        });
        // The entry order must stay in step with the levels array in callMSR: Internal, External,
        // Interactive.
        healthCB = new JComboBox(new String[] {"Internal", "External", "Interactive"});
        healthCB.setFont(new Font("Arial", 0, 12));
        checkHealthBT = new JButton("CheckHealth");
        checkHealthBT.setFont(new Font("Arial", 0, 12));
        checkHealthBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                callMSR("CHECK_HEALTH", 2);
            }
        });
        // Only empties the log; the data fields and the device are untouched.
        clearList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearListData();
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // In the trailing group a growable leading gap pushes the action buttons to the right
        // edge.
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
            .add(jPanel5, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(clearInputBT)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(clearPropertiesBT)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(healthCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(checkHealthBT)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(clearList)
                .addContainerGap())
        );
        // The header row is followed by a fixed 3-pixel gap and jPanel4 at a fixed 61 high, while
        // jPanel5 takes whatever height remains above the button row.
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
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(clearInputBT)
                    .add(clearPropertiesBT)
                    .add(healthCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(checkHealthBT)
                    .add(clearList)))
        );

        jScrollPane2.setViewportView(jList1);

        // jPanel2 is fixed at 360 high and the log keeps a fixed 560 width, so only the log's
        // height grows when the panel is enlarged.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
        );
    }

    /**
     * Runs open, service info, listener registration, claim, device enable and data event enable
     * in that order; the first JposException skips every later step and lands in the catch below.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        // Counts completed stages: 0 before open succeeded, 1 after open, 2 after claim, 3 after
        // enable. The catch uses it to tell which call threw.
        int i=0;
        try{
            dispMes(">>>OPEN START");
            msr.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            i++;
            runFlag=true;
            try{
                // Concatenating with an empty string turns the int version into label text.
                dsVerLB.setText(""+msr.getDeviceServiceVersion());
                descriptionLB.setText(msr.getDeviceServiceDescription());
            }catch(JposException e){
                dispMes("!!!GET_SERVICE_INFO ERROR : "+main.getErrorMes(e.getErrorCode()));
                // This return leaves before listeners are added or claim is tried, so the device
                // stays open but unclaimed and the catch below is not reached.
                return;
            }
            // The listeners are added before claim and enable, so any event raised once the device
            // is enabled already reaches this panel.
            msr.addDataListener(this);
            msr.addErrorListener(this);
            dispMes(">>>CLAIM START");
            // Waits up to 100 milliseconds for exclusive access; a timeout throws with i still at
            // 1 and is logged as a Claim error.
            msr.claim(100);
            dispMes("<<<CLAIM SUCCESS");
            i++;
            dispMes(">>>DeviceEnable START");
            msr.setDeviceEnabled(true);
            dispMes("<<<DeviceEnable SUCCESS");
            i++;
            dispMes(">>>DataEventEnabled START");
            msr.setDataEventEnabled(true);
            dispMes("<<<DataEventEnabled SUCCESS");
            // per-track errors: a bad read shows JPOS_E_EXTENDED with the track's code
            msr.setErrorReportingType(MSRConst.MSR_ERT_TRACK);
        }catch(JposException e){
            // Indexed by the stage counter, so an exception from setDeviceEnabled, thrown with i
            // at 2, logs "DeviceEnable ERROR".
            String[] step={"OPEN","Claim","DeviceEnable","DataEventEnabled"};
            dispMes("!!!"+step[i]+" ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
}
