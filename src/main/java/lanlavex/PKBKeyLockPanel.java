/*
 * Drives one JavaPOS Keylock from a Swing panel and shows what it reports. The RUN button opens
 * the device under the logical name typed in the text field. It then reads the service version and
 * description into the header labels, registers this panel for status updates and enables the
 * device. STOP unregisters the panel and closes the device. Each status update selects the radio
 * button mapped to the reported key position, and every step and error is stamped with the time
 * from the shared MainFrame and added to a scrolling message list that ClearList empties.
 */
package lanlavex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jpos.JposException;
import jpos.Keylock;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.jdesktop.layout.GroupLayout;

/**
 * Acts as its own status listener: openDevice registers this instance with the keylock and
 * stopDevice removes it, so events reach the panel between a RUN that gets past the listener step
 * and the next STOP.
 */
public class PKBKeyLockPanel extends JPanel implements StatusUpdateListener {

    /**
     * One Keylock instance is created per panel and reused for each RUN/STOP cycle; it is opened
     * and closed but never replaced.
     */
    private Keylock PKBkeylock;
    private MainFrame main;
    /**
     * Holds every message shown so far, with its time prefix; it grows with each dispMes call
     * until clearListData empties it, and the JList is rebuilt from it in full each time.
     */
    private List mesList; //表示用メッセージを格納するリスト
    /**
     * Public so other code can read it; set to true as soon as open succeeds, and set back to
     * false only after close succeeds.
     */
    public boolean runFlag = false; //実行中フラグtrue=実施中、false=停止中

    //このパネルの初期化
    public PKBKeyLockPanel() {
        // Must run first, because it creates buttonGroup1 and the radio buttons that the following
        // lines use.
        initComponents();
        PKBkeylock = new Keylock();
        mesList = new ArrayList();
        // Assigned after initComponents, so nothing that calls dispMes may run before the
        // constructor finishes; dispMes and every error path need it for timestamps and error
        // text.
        main = MainFrame.getObj();
        // Putting all nine buttons in one group keeps at most one selected, so a doClick from
        // checkLocationRadioButton clears the previous position.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        buttonGroup1.add(jRadioButton4);
        buttonGroup1.add(jRadioButton5);
        buttonGroup1.add(jRadioButton6);
        buttonGroup1.add(jRadioButton7);
        buttonGroup1.add(jRadioButton8);
        buttonGroup1.add(jRadioButton9);
    }

    /**
     * Called by the device service for each status update; shows the position the event reports.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
        // The event's status is the key position it reports; KeyPosition may already hold a
        // later turn.
        checkLocationRadioButton(e.getStatus());
        // The position is logged as the raw number from the event, whatever button it selected.
        dispMes("***Status Change  Key Position: " + e.getStatus());
    }

    /**
     * Only fills the name field; openDevice reads the field when RUN is pressed, so a later edit
     * takes effect on the next open.
     */
    public void setLogicalName(String name) {
        deviceNameTB.setText(name);
    }

    public void openDevice() {
        // Counts completed stages so the catch can name the one that failed: 0 means open threw, 1
        // means open succeeded and a later call threw.
        int step = 0; //処理ステップ
        try {
            dispMes(">>>OPEN START");
            PKBkeylock.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            // From here on any JposException, including one from reading the version or
            // description or from adding the listener, is reported under the DeviceEnable label.
            step++;

            // Set before enabling, so if enabling throws, runFlag stays true while the device
            // remains open.
            runFlag = true;
            // Concatenating with an empty string turns the numeric version into label text.
            dsVerLB.setText("" + PKBkeylock.getDeviceServiceVersion());
            descriptionLB.setText(PKBkeylock.getDeviceServiceDescription());

            // Registered before enabling, so any status update raised once the device is enabled
            // already has a receiver.
            PKBkeylock.addStatusUpdateListener(this);

            dispMes(">>>DeviceEnable START");
            PKBkeylock.setDeviceEnabled(true);
            dispMes("<<<DeviceEnable SUCCESS");
            step++;

        } catch (JposException e) {
            // No case is needed for step 2, because the counter reaches 2 only after the last call
            // that can throw.
            switch (step) {
                case 0:
                    // The numeric error code is turned into readable text by MainFrame before it
                    // is logged.
                    dispMes("!!!OPEN ERROR : " + main.getErrorMes(e.getErrorCode()));
                    break;
                case 1:
                    dispMes("!!!DeviceEnable ERROR : " + main.getErrorMes(e.getErrorCode()));
                    break;
            }
        }
    }

    public void stopDevice() {
        try {
            dispMes(">>>CLOSE START");
            // The listener is removed before close, so no status event changes the buttons while
            // the device shuts down; if close then throws, the listener stays removed, but runFlag
            // and the labels keep their values.
            PKBkeylock.removeStatusUpdateListener(this);
            PKBkeylock.close();
            dispMes("<<<CLOSE SUCCESS");

            runFlag = false;
            dsVerLB.setText("");
            descriptionLB.setText("");

        } catch (JposException e) {
            dispMes("!!!CLOSE ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

    //-----------------------------------------
    //表示
    public void dispMes(String mes) {
        // The time string is joined to the message with nothing between them, so any spacing must
        // come from getTime; the message itself begins with a marker such as ">>>" or "!!!".
        String time = main.getTime();
        mesList.add(time + mes);
        // The whole list is copied into a fresh array on every call, so each call costs more as
        // messages pile up.
        String[] tempLis = new String[mesList.size()];

        for (int i = 0; i < tempLis.length; i++) {
            tempLis[i] = (String) mesList.get(i);
        }

        jList1.setListData(tempLis);
        // Scrolls to the newest entry; the array is never empty here because a message was just
        // added.
        jList1.ensureIndexIsVisible(tempLis.length - 1);
    }

    // Selects the radio button for the reported key position
    public void checkLocationRadioButton(int location) {
        // Positions 1, 2 and 9 select the buttons with the same number, while the middle ones are
        // shifted: 3 selects jRadioButton8, 4 selects jRadioButton3, and 5 to 8 select
        // jRadioButton4 to jRadioButton7. Any other value matches no case and leaves the current
        // selection unchanged.
        switch (location) {
            case 1:
                // doClick presses the button as a user would, and through the group this deselects
                // the former position; this panel attaches no action listeners to these buttons.
                jRadioButton1.doClick();
                break;

            case 2:
                jRadioButton2.doClick();
                break;

            case 3:
                jRadioButton8.doClick();
                break;

            case 4:
                jRadioButton3.doClick();
                break;

            case 5:
                jRadioButton4.doClick();
                break;

            case 6:
                jRadioButton5.doClick();
                break;

            case 7:
                jRadioButton6.doClick();
                break;

            case 8:
                jRadioButton7.doClick();
                break;

            case 9:
                jRadioButton9.doClick();
                break;
        }
    }

    public void clearListData() {
        mesList.clear();
        // Emptying the list model to match the cleared store means the next dispMes shows a single
        // line.
        jList1.setListData(new String[0]);
    }

    /**
     * Resets only what the user sees and types; it neither closes the device nor changes runFlag
     * or the version and description labels.
     */
    public void clearPanel()
    {
        clearListData();
        deviceNameTB.setText("");
    }

    //-----------------------------------------
    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {//GEN-BEGIN:initComponents
      // Builds the widget tree: a header row with the title and service details, then a row with
      // the device name field and the RUN and STOP buttons over a separator. Below these sit a
      // titled box of nine labelled radio buttons beside the ClearList button, and the scrolling
      // message list at the bottom.
      buttonGroup1 = new ButtonGroup();
      jPanel3 = new JPanel();
      jLabel2 = new JLabel();
      jPanel5 = new JPanel();
      jButton4 = new JButton();
      jButton5 = new JButton();
      jLabel5 = new JLabel();
      deviceNameTB = new JTextField();
      jSeparator2 = new JSeparator();
      jPanel6 = new JPanel();
      jPanel1 = new JPanel();
      jRadioButton1 = new JRadioButton();
      jRadioButton2 = new JRadioButton();
      jRadioButton3 = new JRadioButton();
      jRadioButton4 = new JRadioButton();
      jRadioButton5 = new JRadioButton();
      jRadioButton6 = new JRadioButton();
      jRadioButton7 = new JRadioButton();
      jRadioButton8 = new JRadioButton();
      jRadioButton9 = new JRadioButton();
      jLabel1 = new JLabel();
      jLabel3 = new JLabel();
      jLabel4 = new JLabel();
      jLabel8 = new JLabel();
      jLabel9 = new JLabel();
      jLabel10 = new JLabel();
      jLabel11 = new JLabel();
      jLabel12 = new JLabel();
      jLabel13 = new JLabel();
      jPanel7 = new JPanel();
      clearList1 = new JButton();
      jLabel6 = new JLabel();
      dsVerLB = new JLabel();
      jLabel7 = new JLabel();
      descriptionLB = new JLabel();
      jScrollPane2 = new JScrollPane();
      jList1 = new JList<>();
      setPreferredSize(new Dimension(590, 500));
      jPanel3.setPreferredSize(new Dimension(100, 300));
      jLabel2.setFont(new Font("Arial Black", 0, 24));
      jLabel2.setText("PKBKeylock");
      jPanel5.setPreferredSize(new Dimension(100, 60));
      jButton4.setText("RUN");
      jButton4.setPreferredSize(new Dimension(100, 30));
      // The anonymous listeners only forward to the private handlers below, which call openDevice,
      // stopDevice and clearListData.
      jButton4.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton4ActionPerformed(evt);
         }
      });
      jButton5.setText("STOP");
      jButton5.setPreferredSize(new Dimension(100, 30));
      jButton5.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton5ActionPerformed(evt);
         }
      });
      jLabel5.setFont(new Font("Arial", 1, 16));
      jLabel5.setText("Device Name:");
      jLabel5.setPreferredSize(new Dimension(120, 30));
      deviceNameTB.setFont(new Font("Arial", 0, 12));
      deviceNameTB.setPreferredSize(new Dimension(150, 25));
      GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
      jPanel5.setLayout(jPanel5Layout);
      jPanel5Layout.setHorizontalGroup(
         jPanel5Layout.createParallelGroup(1).add(jPanel5Layout.createSequentialGroup().addContainerGap(-1, 32767).add(jPanel5Layout.createParallelGroup(1).add(jSeparator2, -2, 560, -2).add(jPanel5Layout.createSequentialGroup().add(jLabel5, -2, -1, -2).addPreferredGap(0).add(deviceNameTB, -2, -1, -2).addPreferredGap(0).add(jButton4, -2, -1, -2).addPreferredGap(0).add(jButton5, -2, -1, -2)))));
      jPanel5Layout.setVerticalGroup(
         jPanel5Layout.createParallelGroup(1).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(3).add(jLabel5, -2, -1, -2).add(deviceNameTB, -2, -1, -2).add(jButton4, -2, -1, -2).add(jButton5, -2, -1, -2)).addPreferredGap(0).add(jSeparator2, -2, 2, -2).addContainerGap(-1, 32767)));
      jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Keylock Location:", 0, 0, new Font("Tahoma", 1, 18), new Color(0, 0, 0)));
      jRadioButton5.setText("jRadioButton");
      jLabel1.setFont(new Font("Tahoma", 1, 12));
      jLabel1.setText("1");
      jLabel3.setFont(new Font("Tahoma", 1, 12));
      jLabel3.setText("2");
      jLabel4.setFont(new Font("Tahoma", 1, 12));
      jLabel4.setText("3");
      jLabel8.setFont(new Font("Tahoma", 1, 12));
      jLabel8.setText("4");
      jLabel9.setFont(new Font("Tahoma", 1, 12));
      jLabel9.setText("5");
      jLabel10.setFont(new Font("Tahoma", 1, 12));
      jLabel10.setText("6");
      jLabel11.setFont(new Font("Tahoma", 1, 12));
      jLabel11.setText("7");
      jLabel12.setFont(new Font("Tahoma", 1, 12));
      jLabel12.setText("8");
      jLabel13.setFont(new Font("Tahoma", 1, 12));
      // The ninth column is labelled IDLE instead of a number; jRadioButton9 sits under it and is
      // selected for position 9.
      jLabel13.setText("IDLE");
      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap(-1, 32767).add(jPanel1Layout.createParallelGroup(4).add(jLabel1).add(jRadioButton1, -2, 21, -2)).add(27, 27, 27).add(jPanel1Layout.createParallelGroup(4).add(jLabel3).add(jRadioButton2)).add(27, 27, 27).add(jPanel1Layout.createParallelGroup(4).add(jRadioButton3).add(jLabel4)).add(27, 27, 27).add(jPanel1Layout.createParallelGroup(4).add(jRadioButton4, -2, 21, -2).add(jLabel8)).add(29, 29, 29).add(jPanel1Layout.createParallelGroup(4).add(jLabel9).add(jRadioButton5, -2, 21, -2)).add(27, 27, 27).add(jPanel1Layout.createParallelGroup(4).add(jLabel10).add(jRadioButton6)).add(27, 27, 27).add(jPanel1Layout.createParallelGroup(4).add(jLabel11).add(jRadioButton7)).add(26, 26, 26).add(jPanel1Layout.createParallelGroup(4).add(jLabel12).add(jRadioButton8)).add(28, 28, 28).add(jPanel1Layout.createParallelGroup(4).add(jLabel13).add(jRadioButton9, -2, 22, -2))));
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(1).add(2, jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(3).add(jLabel1).add(jLabel3).add(jLabel4).add(jLabel8).add(jLabel9).add(jLabel10).add(jLabel11).add(jLabel12)).addPreferredGap(0).add(jPanel1Layout.createParallelGroup(1).add(jRadioButton7).add(jRadioButton4).add(jRadioButton8).add(jRadioButton6).add(jRadioButton5).add(jRadioButton3).add(jRadioButton2).add(jRadioButton1))).add(2, jPanel1Layout.createSequentialGroup().add(jLabel13).addPreferredGap(0).add(jRadioButton9))).addContainerGap(16, 32767)));
      // Linking the nine buttons gives them a common size along one axis, so the columns line up
      // under their labels.
      jPanel1Layout.linkSize(new Component[] {jRadioButton1, jRadioButton2, jRadioButton3, jRadioButton4, jRadioButton5, jRadioButton6, jRadioButton7, jRadioButton8, jRadioButton9}, 2);
      clearList1.setFont(new Font("Arial", 0, 12));
      clearList1.setText("ClearList");
      clearList1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            clearList1ActionPerformed(evt);
         }
      });
      GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
      jPanel7.setLayout(jPanel7Layout);
      jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(1).add(2, jPanel7Layout.createSequentialGroup().addContainerGap(30, 32767).add(clearList1)));
      jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(1).add(2, jPanel7Layout.createSequentialGroup().addContainerGap(169, 32767).add(clearList1)));
      GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
      jPanel6.setLayout(jPanel6Layout);
      jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(1).add(2, jPanel6Layout.createSequentialGroup().addContainerGap().add(jPanel1, -2, -1, -2).addPreferredGap(0, 10, 32767).add(jPanel7, -2, -1, -2).addContainerGap()));
      jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(1).add(2, jPanel7, -1, -1, 32767).add(jPanel6Layout.createSequentialGroup().add(jPanel1, -2, -1, -2).addContainerGap(98, 32767)));
      jLabel6.setFont(new Font("Arial", 1, 11));
      jLabel6.setText("DSVersion:");
      dsVerLB.setFont(new Font("Arial", 0, 11));
      dsVerLB.setText(" ");
      dsVerLB.setPreferredSize(new Dimension(100, 15));
      jLabel7.setFont(new Font("Arial", 1, 11));
      jLabel7.setText("Description:");
      descriptionLB.setFont(new Font("Arial", 0, 11));
      descriptionLB.setText(" ");
      descriptionLB.setPreferredSize(new Dimension(380, 13));
      GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
      jPanel3.setLayout(jPanel3Layout);
      jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(1).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(1).add(jPanel6, -2, -1, -2).add(2, jPanel3Layout.createSequentialGroup().addContainerGap().add(jLabel2).addPreferredGap(0).add(jLabel6).addPreferredGap(0).add(dsVerLB, -2, 56, -2).addPreferredGap(0).add(jLabel7, -2, 83, -2).addPreferredGap(0, -1, 32767).add(descriptionLB, -2, 208, -2).add(89, 89, 89)).add(jPanel5, -2, 570, -2)).addContainerGap()));
      jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(1).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(3).add(jLabel2).add(jLabel6).add(dsVerLB, -2, -1, -2).add(descriptionLB, -2, -1, -2).add(jLabel7)).addPreferredGap(0).add(jPanel5, -2, 61, -2).addPreferredGap(0).add(jPanel6, -1, -1, 32767)));
      // The message list sits inside the scroll pane so that ensureIndexIsVisible in dispMes can
      // scroll it.
      jScrollPane2.setViewportView(jList1);
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(2, false).add(1, layout.createSequentialGroup().add(jPanel3, 0, 580, 32767).add(119, 119, 119)).add(1, layout.createSequentialGroup().addContainerGap().add(jScrollPane2, -2, 560, -2))).addContainerGap(-1, 32767)));
      layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(jPanel3, -2, -1, -2).addPreferredGap(0).add(jScrollPane2, -1, 194, 32767)));
   }//GEN-END:initComponents

    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // Runs openDevice on the event dispatch thread, so the open and enable calls hold up the
        // UI until they return.
        openDevice();
    }//GEN-LAST:event_jButton4ActionPerformed

    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        // Runs stopDevice on the event dispatch thread; STOP can be pressed without a prior RUN,
        // and any close error is then logged.
        stopDevice();
    }//GEN-LAST:event_jButton5ActionPerformed

    private void clearList1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearList1ActionPerformed
        // Clears only the log, leaving the device state and the name field untouched.
        clearListData();
    }//GEN-LAST:event_clearList1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
   private ButtonGroup buttonGroup1;
   private JButton clearList1;
   private JLabel descriptionLB;
   private JTextField deviceNameTB;
   private JLabel dsVerLB;
   private JButton jButton4;
   private JButton jButton5;
   private JLabel jLabel1;
   private JLabel jLabel10;
   private JLabel jLabel11;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JLabel jLabel7;
   private JLabel jLabel8;
   private JLabel jLabel9;
   /**
    * Raw JList, filled with String arrays by dispMes and clearListData.
    */
   private JList jList1;
   private JPanel jPanel1;
   private JPanel jPanel3;
   private JPanel jPanel5;
   private JPanel jPanel6;
   private JPanel jPanel7;
   /**
    * The number in each button's name does not always match the position that selects it;
    * checkLocationRadioButton holds the mapping.
    */
   private JRadioButton jRadioButton1;
   private JRadioButton jRadioButton2;
   private JRadioButton jRadioButton3;
   private JRadioButton jRadioButton4;
   private JRadioButton jRadioButton5;
   private JRadioButton jRadioButton6;
   private JRadioButton jRadioButton7;
   private JRadioButton jRadioButton8;
   private JRadioButton jRadioButton9;
   private JScrollPane jScrollPane2;
   private JSeparator jSeparator2;
   // End of variables declaration//GEN-END:variables
}
