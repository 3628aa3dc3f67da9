/*
 * A Swing panel for testing a JavaPOS cash drawer. The RUN button opens the device by the logical
 * name typed in the text field, claims it, enables it and shows whether the drawer is open.
 * DrawerOpen asks the service to open the drawer, and STOP removes the listeners and closes the
 * device. Status events from the service refresh the status field. Every step writes a timestamped
 * line to the scrolling log through dispMes, which uses the time and error texts supplied by the
 * shared MainFrame object.
 */
package lanlavex;

import java.awt.Color;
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
import javax.swing.SwingConstants;

import jpos.CashDrawer;
import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registered as a status listener on the drawer while running, so drawer state changes arrive at
 * statusUpdateOccurred.
 */
public class DrawerPanel extends javax.swing.JPanel implements StatusUpdateListener, DirectIOListener{
    /**
     * The one JavaPOS control this panel uses; it is created once and reused for every RUN/STOP
     * cycle.
     */
    private CashDrawer drawer;
    /**
     * Obtained from MainFrame.getObj() in the constructor; dispMes and every error path depend on
     * it for timestamps and error-code texts.
     */
    private MainFrame main;
    /**
     * Backing store for the log list; it holds every message since the last clear, and jList1 is
     * rebuilt from it on each new message.
     */
    private List mesList;
    /**
     * Public, so other code can read it: it becomes true once open succeeds (even if claim later
     * fails) and false only after a successful close.
     */
    public boolean runFlag=false;
    private  JButton clearList;
    private  JLabel descriptionLB;
    private  JTextField deviceNameTB;
    private  JLabel dsVerLB;
    private  JButton jButton1;
    private  JButton jButton2;
    private  JButton jButton3;
    private  JLabel jLabel1;
    private  JLabel jLabel2;
    private  JLabel jLabel3;
    private  JLabel jLabel4;
    private  JLabel jLabel6;
    /**
     * Shows the log lines and sits inside jScrollPane2 so long logs can scroll.
     */
    private  JList jList1;
    private  JPanel jPanel1;
    private  JPanel jPanel2;
    private  JPanel jPanel4;
    private  JPanel jPanel5;
    private  JPanel jPanel6;
    private  JScrollPane jScrollPane2;
    private  JSeparator jSeparator1;
    /**
     * Shows OPEN or CLOSE from getDrawerOpened, or is blank when the device is stopped or the
     * state query fails.
     */
    private  JTextField statusTB;
    
    /**
     * The widgets are built first so that the fields the other methods touch exist before the
     * control and log list are created.
     */
    public DrawerPanel() {
        initComponents();
        main=MainFrame.getObj();
        drawer=new CashDrawer();
        mesList=new ArrayList();
    }
    
    /**
     * Removes both listeners before close so that no status event reaches this panel during or
     * after closing. If close throws, the listeners stay removed, but runFlag and the labels keep
     * their running values and only an error line is logged.
     */
    public void stopDevice(){
        try{
            dispMes(">>>CLOSE START");
            drawer.removeStatusUpdateListener(this);
            drawer.removeDirectIOListener(this);
            drawer.close();
            dispMes("<<<CLOSE SUCCESS");
            runFlag=false;
            statusTB.setText("");
            dsVerLB.setText("");
            descriptionLB.setText("");
        }catch(JposException e){
            dispMes("!!!CLOSE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
    
    /**
     * Prefixes the message with main.getTime(), joined with no separator, and appends it to
     * mesList. The whole list is then copied into a new array and handed to the JList, so each
     * call costs time in proportion to the log length. The last index is made visible so the view
     * follows the newest line; for example, after the third message it scrolls to index 2.
     */
    public void dispMes(String mes){
        String time=main.getTime();
        mesList.add(time+mes);
        // setListData takes an array or Vector, so the raw List is copied element by element; each
        // element is cast to String, which holds because only dispMes adds to the list.
        String[] tempLis=new String[mesList.size()];
        for(int i=0;i<tempLis.length;i++){
            tempLis[i]=(String)mesList.get(i);
        }
        jList1.setListData(tempLis);
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }
    
    /**
     * Only fills the device-name field; the value is read when RUN is pressed.
     */
    public void setLogicalName(String name){
        deviceNameTB.setText(name);
    }
    
    /**
     * Empties both the stored messages and the visible list, so the next dispMes starts the log
     * from one line.
     */
    public void clearListData(){
        mesList.clear();
        jList1.setListData(new String[0]);
    }
    
    /**
     * Resets the log, device name and status, but leaves the DSVersion and description labels as
     * they are.
     */
    public void clearPanel(){
        clearListData();
        deviceNameTB.setText("");
        statusTB.setText("");
    }
    
    /**
     * The event's own status value is ignored; the drawer is asked directly whether it is open and
     * the status field and log are updated. If that query throws, the field is cleared and nothing
     * is logged.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
            try{
                if(drawer.getDrawerOpened()){
                    statusTB.setText("OPEN");
                    dispMes("***Status Change  OPEN");
                }else{
                    statusTB.setText("CLOSE");
                    dispMes("***Status Change  CLOSE");
                }
            }catch(JposException je){
                statusTB.setText("");
            }
    }
    
    /**
     * Required by DirectIOListener; direct I/O events are not handled.
     */
    public void directIOOccurred(DirectIOEvent e) {          
    }
    
                        
    /**
     * Builds the widget tree with the org.jdesktop.layout GroupLayout. jPanel1 stacks jPanel2
     * (controls) above the scrolling log. jPanel2 holds a header row (title, DSVersion,
     * description), then jPanel4 (device name, RUN, STOP, separator), then jPanel5 (DrawerOpen and
     * status) beside jPanel6 (ClearList).
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator1 = new JSeparator();
        deviceNameTB = new JTextField();
        jLabel4 = new JLabel();
        jPanel5 = new JPanel();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        statusTB = new JTextField();
        jLabel3 = new JLabel();
        dsVerLB = new JLabel();
        jLabel6 = new JLabel();
        descriptionLB = new JLabel();
        jPanel6 = new JPanel();
        clearList = new JButton();
        jScrollPane2 = new JScrollPane();
        jList1 = new JList();

        // Font style arguments below are the AWT constants: 0 is plain and 1 is bold.
        setPreferredSize(new Dimension(590, 500));
        jPanel1.setPreferredSize(new Dimension(770, 475));

        jPanel2.setPreferredSize(new Dimension(100, 300));

        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("Drawer");

        jPanel4.setPreferredSize(new Dimension(100, 50));

        jButton3.setText("RUN");
        jButton3.setPreferredSize(new Dimension(100, 30));
        // Each button listener only forwards to a private handler method, which keeps the device
        // logic out of the layout code.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setText("STOP");
        jButton2.setPreferredSize(new Dimension(100, 30));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        deviceNameTB.setFont(new Font("Arial", 0, 12));
        deviceNameTB.setPreferredSize(new Dimension(150, 25));

        jLabel4.setFont(new Font("Arial", 1, 16));
        jLabel4.setText("Device Name:");
        jLabel4.setPreferredSize(new Dimension(120, 30));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Places the label, name field, RUN and STOP in one row, with the separator stretched
        // beneath them across the full width.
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

        jButton1.setText("DrawerOpen");
        jButton1.setPreferredSize(new Dimension(100, 25));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Arial", 1, 16));
        jLabel2.setText("Status:");
        jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabel2.setPreferredSize(new Dimension(100, 25));

        // The grey background and bold centred text make the OPEN/CLOSE state stand out from the
        // editable name field.
        statusTB.setBackground(new Color(153, 153, 153));
        statusTB.setFont(new Font("Arial", 1, 18));
        statusTB.setHorizontalAlignment(SwingConstants.CENTER);
        statusTB.setPreferredSize(new Dimension(100, 25));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Fixed widths of 113 for DrawerOpen and 66 for the Status label, with a 15-pixel gap; the
        // trailing gap of 58 can grow so that extra width goes to the right.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(58, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(statusTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(157, Short.MAX_VALUE))
        );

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
                clearListActionPerformed(evt);
            }
        });

        // A growable leading gap (105 horizontally, 172 vertically) pushes ClearList to the
        // bottom-right corner of its panel.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                .addContainerGap(105, Short.MAX_VALUE)
                .add(clearList)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                .addContainerGap(172, Short.MAX_VALUE)
                .add(clearList))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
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
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The header labels share a baseline; jPanel4 is fixed at 61 pixels high, and jPanel5 and
        // jPanel6 below it share the remaining height.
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
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        jScrollPane2.setViewportView(jList1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The log scroll pane is fixed at 560 wide and does not grow sideways, while jPanel2
        // stretches from 580 upward.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(20, Short.MAX_VALUE)))
            )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
        );

        // The panel's own layout lets jPanel1 fill it, starting from the 590×500 preferred size
        // set above.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, 590, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );
    }                        

    /**
     * Calls openDrawer; the result is logged only as success or as the error text for the
     * JposException code. The status field is not changed here, because that happens when the
     * service sends a status event.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        try{
            dispMes(">>>OPEN DRAER START");
            drawer.openDrawer();
            dispMes("<<<OPEN DRAER SUCCESS");
        }catch(JposException e){
            dispMes("!!!OPEN DRAER ERROR "+main.getErrorMes(e.getErrorCode()));
        }
    }                                        

    /**
     * ClearList only empties the log, without touching device state or the other fields.
     */
    private void clearListActionPerformed(ActionEvent evt) {                                          
        clearListData();
    }                                         

    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        stopDevice();
    }                                        

    /**
     * Starts the device in the order the JavaPOS calls require: open, then claim, then enable. The
     * counter i records how far it got, so one catch can name the failed step.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
        // Stays 0 if open fails, becomes 1 after open and 2 after claim; the switches below read
        // this value.
        int i=0;
        try{
            //Open-----------------------------
            dispMes(">>>OPEN START");
            drawer.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            i++;
            // Set as soon as open succeeds, so runFlag is true even if the claim below fails.
            runFlag=true;
            // Concatenating with an empty string turns the integer version from
            // getDeviceServiceVersion into label text.
            dsVerLB.setText(""+drawer.getDeviceServiceVersion());
            descriptionLB.setText(drawer.getDeviceServiceDescription());
            // The listener is added before claim and enable so that status events sent once the
            // device is enabled are received.
            drawer.addStatusUpdateListener(this);
            //Claim---------------------------
            dispMes(">>>CLAIM START");
            // Waits up to 100 milliseconds for exclusive access before the claim fails with a
            // JposException.
            drawer.claim(100);
            dispMes("<<<CLAIM SUCCESS");
            i++;
        }catch(JposException e){
            // Case 0 means open itself failed and case 1 means claim failed after a successful
            // open; i never reaches 2 inside this catch, because nothing after the claim can throw
            // here.
            switch(i){
                case 0:
                    dispMes("!!!OPEN ERROR : "+main.getErrorMes(e.getErrorCode()));
                    break;
                case 1:
                    dispMes("!!!Claim ERROR : "+main.getErrorMes(e.getErrorCode()));
                    break;
            }
        }
        // Enabling is attempted whenever open succeeded, that is, when i is 1 or 2.
        if(i>0){
            try{
                //DeviceEnabled------------------
                dispMes(">>>DeviceEnable START");
                drawer.setDeviceEnabled(true);
                dispMes("<<<DeviceEnable SUCCESS");
                // Reads the drawer state once after enabling so the field is right before any
                // status event arrives.
                if(drawer.getDrawerOpened()){
                    statusTB.setText("OPEN");
                }else{
                    statusTB.setText("CLOSE");
                }
            }catch(JposException e){
                // The enable error is logged only when i is 2; when claim had failed (i is 1), a
                // failure here leaves no log line.
                switch(i){
                    case 2:
                        dispMes("!!!DeviceEnable ERROR : "+main.getErrorMes(e.getErrorCode()));
                        break;
                }
            }
        }       
    }                                        

                   
}
