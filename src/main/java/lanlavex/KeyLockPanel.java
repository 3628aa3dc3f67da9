/*
 * Opens a Keylock from the name in the text field, enables it, and from then on fills two
 * read-only fields each time the device reports a status change. RUN, STOP and the status listener
 * all work on the single keylock object made in the constructor. Every step reports through
 * dispMes, which takes its time stamp and error text from MainFrame and redraws the whole log each
 * time. No claim is made on the device: open is followed directly by enable. runFlag is true from
 * a successful open until a successful close, whatever happens to enabling in between.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jpos.JposException;
import jpos.Keylock;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Test panel for one electronic Keylock device. It opens and enables the device, shows the key
 * position and the electronic key value of each status update, and logs each step to a list.
 */
public class KeyLockPanel extends JPanel implements StatusUpdateListener {
    /**
     * Made once and reused, so a RUN after STOP opens the same control object again under the name
     * currently in the field.
     */
    private Keylock keylock;
    /**
     * Supplies the time stamp and error text for every log line. It is set in the constructor
     * after initComponents, and dispMes would throw a NullPointerException if it ran before that.
     */
    private MainFrame main;
    /**
     * Holds every log line since the last ClearList, oldest first. It grows until clearListData
     * empties it.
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
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    /**
     * dataLB and dataTB are parallel arrays built from the names array in initComponents. Index 0
     * is Key Position and index 1 is Key Value, and statusUpdateOccurred writes to exactly those
     * two indexes.
     */
    private JLabel[] dataLB;
    private JTextField[] dataTB;

    public KeyLockPanel() {
        initComponents();
        // initComponents must come first: every other method touches components it creates, such
        // as jList1 and dataTB.
        main=MainFrame.getObj();
        keylock=new Keylock();
        mesList=new ArrayList();
    }

    /**
     * The listener is removed before close so no status event arrives for a closed device.
     */
    public void stopDevice(){
        try{
            // Everything runs in one try, so if removing the listener or closing throws, the later
            // steps are skipped. The version and description labels then keep their text and
            // runFlag stays true.
            dispMes(">>>CLOSE START");
            keylock.removeStatusUpdateListener(this);
            keylock.close();
            dispMes("<<<CLOSE SUCCESS");
            runFlag=false;
            dsVerLB.setText("");
            descriptionLB.setText("");
        }catch(JposException e){
            dispMes("!!!CLOSE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }

    public void dispMes(String mes){
        // The time stamp and message are joined with no separator. The prefixes ">>>", "<<<",
        // "!!!" and "***" mark start, success, error and status lines.
        String time=main.getTime();
        mesList.add(time+mes);
        // Every call copies the whole log into a new array for setListData, so the cost of one
        // call grows with the number of lines kept.
        String[] tempLis=new String[mesList.size()];
        for(int i=0;i<tempLis.length;i++){
            tempLis[i]=(String)mesList.get(i);
        }
        jList1.setListData(tempLis);
        // The length is at least 1 here because a line was just added, so the index is never
        // negative.
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }

    public void setLogicalName(String name){
        // Only fills the field. RUN reads it back at click time, so any edit made before pressing
        // RUN is the name actually opened.
        deviceNameTB.setText(name);
    }

    public void clearListData(){
        // Only the on-screen log is emptied. The device, runFlag and the two data fields are left
        // as they are.
        mesList.clear();
        jList1.setListData(new String[0]);
    }

    public void clearPanel(){
        // Clears the log, the name and both data fields. The version and description labels stay
        // as they are, and an open device is not closed.
        clearListData();
        deviceNameTB.setText("");
        for(int i=0;i<dataTB.length;i++){
            dataTB[i].setText("");
        }
    }

    /**
     * The event's own status is not shown; the key position and the key value are read back from
     * the device.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
        try{
            // An empty key value yields an empty string in the Key Value field.
            byte[] value=keylock.getElectronicKeyValue();
            StringBuffer hex=new StringBuffer();
            for(int i=0;i<value.length;i++){
                // Each byte becomes one char by a widening cast, so 0x41 shows as "A". A byte
                // above 0x7F is sign-extended, so (byte)0x80 becomes char 0xFF80.
                hex.append((char)value[i]);
            }
            // The key position is an int and is shown in decimal.
            dataTB[0].setText(""+keylock.getKeyPosition());
            dataTB[1].setText(hex.toString());
            // The log line is built from the two fields just set, so the log and the fields always
            // agree.
            dispMes("***Status Change  Key Position: "+dataTB[0].getText()+"  Key Value: "+dataTB[1].getText());
        }catch(JposException je){
            // Both reads come before either setText, so if either read throws, both fields keep
            // their previous values.
            dispMes("!!!GET_KEY_VALUE ERROR : "+main.getErrorMes(je.getErrorCode()));
        }
    }

    /**
     * The data rows are generated from names. Adding a label there adds a row, a label and a
     * field. clearPanel loops over them all, but statusUpdateOccurred writes only indexes 0 and 1.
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
        String[] names = {"Key Position:", "Key Value:"};
        dataLB = new JLabel[names.length];
        dataTB = new JTextField[names.length];

        setPreferredSize(new Dimension(590, 500));

        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("Keylock");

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
                // STOP goes straight to stopDevice without checking runFlag, so pressing it on a
                // device that was never opened still tries to close it and logs the outcome.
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
        // Label, name field, RUN and STOP form one row, with the separator spanning the full width
        // underneath it.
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
        // The label is held at a fixed 30-pixel height, and all four row items share one baseline.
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
        // labels and fields are two columns shared by every row, so all fields start at the same
        // x, just after the widest label.
        GroupLayout.ParallelGroup labels = jPanel5Layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup fields = jPanel5Layout.createParallelGroup(GroupLayout.LEADING);
        // rows is the vertical sequence. Each loop pass appends one baseline-aligned label and
        // field pair, followed by a related gap.
        GroupLayout.SequentialGroup rows = jPanel5Layout.createSequentialGroup().addContainerGap();
        for (int i = 0; i < names.length; i++) {
            dataLB[i] = new JLabel(names[i]);
            dataLB[i].setFont(new Font("Arial", 1, 16));
            dataTB[i] = new JTextField();
            // Read-only, so only statusUpdateOccurred and clearPanel change what these fields
            // show.
            dataTB[i].setEditable(false);
            dataTB[i].setFont(new Font("Arial", 0, 14));
            labels.add(dataLB[i]);
            // Each field prefers a width of 380 and stretches when the panel widens.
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
        // A growing gap at the bottom keeps the data rows at the top when the panel is taller.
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
        clearList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearListData();
            }
        });

        // From top to bottom this panel holds the title row with version and description, the
        // device row, the data rows, and ClearList at the right edge.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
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
                .add(clearList)
                .addContainerGap())
        );
        // The device row is fixed at 61 pixels, 3 pixels below the title row. The data panel takes
        // any spare height, so ClearList stays at the bottom.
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
                .add(clearList))
        );

        jScrollPane2.setViewportView(jList1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The log's scroll pane keeps a fixed width of 560, while the upper panel may widen.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)))
        );
        // The upper panel is held at 290 pixels, and the log gets all remaining height, preferring
        // 194.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
        );
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // 0 before open succeeded, 1 after: the catch uses it to tell which call threw.
        int i=0;
        try{
            dispMes(">>>OPEN START");
            // The name is read from the field when the button is clicked, so it may differ from
            // what setLogicalName put there.
            keylock.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            i++;
            // Set before enabling, so if enabling fails the device stays open with runFlag true,
            // and STOP must still close it.
            runFlag=true;
            // The version is a single int in which JavaPOS packs major, minor and build, so
            // 1014000 shows as "1014000" and stands for 1.14.0.
            dsVerLB.setText(""+keylock.getDeviceServiceVersion());
            descriptionLB.setText(keylock.getDeviceServiceDescription());
            // The listener is in place before setDeviceEnabled runs, so it is already registered
            // when the device becomes enabled.
            keylock.addStatusUpdateListener(this);
            dispMes(">>>DeviceEnable START");
            // JavaPOS treats a Keylock as sharable, so it is enabled here without a claim.
            keylock.setDeviceEnabled(true);
            dispMes("<<<DeviceEnable SUCCESS");
        }catch(JposException e){
            // With i at 1, failures in reading the version or description or in adding the
            // listener are also labelled DeviceEnable.
            String[] step={"OPEN","DeviceEnable"};
            dispMes("!!!"+step[i]+" ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
}
