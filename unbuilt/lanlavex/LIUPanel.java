/*
 * A Swing panel that drives one JavaPOS LineDisplay through its whole session. RUN opens the
 * logical name typed in the text field, claims the device and enables it; the other buttons then
 * send text, marquee, descriptor, brightness and clear commands to that same LineDisplay object.
 * Every device call is bracketed by messages passed to dispMes, which timestamps them through
 * MainFrame and shows the growing log in the list at the bottom, while MainFrame.getErrorMes turns
 * JposException codes into text. The device commands assume RUN has already succeeded, and STOP
 * detaches the listeners and closes the device. Start Scroll and Stop Scroll share scrollFlag, so
 * each acts only when the marquee is in the opposite state.
 */
package lanlavex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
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
import javax.swing.ListModel;
import javax.swing.SwingConstants;

import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * One panel instance keeps a single LineDisplay object for its whole life. Open and close are
 * repeated on that same object rather than on a new one per RUN, and the panel registers itself as
 * the status-update and direct-IO listener while the device is open.
 */
public class LIUPanel extends javax.swing.JPanel implements LineDisplayConst, StatusUpdateListener, DirectIOListener {
    /**
     * Set from MainFrame.getObj() in the constructor. dispMes and every error branch use it for
     * timestamps and error text, so it must be set before any message is logged.
     */
    private MainFrame main;
    /**
     * Timestamped log messages in insertion order. The on-screen list is rebuilt from this list on
     * every dispMes, so this list is what the display shows.
     */
    private List mesList;
    /**
     * Makes the three brightness radio buttons mutually exclusive, so only the newly selected
     * button's handler sees isSelected() as true.
     */
    private ButtonGroup btnGroup;
    /**
     * Created once in the constructor. A command issued before RUN succeeds reaches an unopened
     * control, and JavaPOS then throws, which lands in the error branch of that handler.
     */
    private LineDisplay liu;

    /**
     * DisplayText1 writes this to row 0 and DisplayText2 writes text2 to row 1, so both can be on
     * screen at once.
     */
    private final String text1 = "TEXT1:TEC POS MAKES ";
    private final String text2 = "TEXT2:YOU HAPPY!!";
    /**
     * Loaded into rows 0 and 1 of the marquee window while the marquee is still in its init type,
     * before scrolling is switched on.
     */
    private final String mtex1 = "SCROLL1: SCROLL A SAMPLE TEXT";
    private final String mtex2 = "SCROLL2: SCREAM AT SPECIAL TEC";
    /**
     * Applied as the last step of Start Scroll, which moves the marquee from its init type to this
     * scrolling type and so starts the motion.
     */
    private final int MarqueeType = 3;
    private final int MarqueeFormat = 0;
    /**
     * In JavaPOS both waits are in milliseconds. MarqueeUnitWait is the delay between scroll steps
     * (200 ms here), and MarqueeRepeatWait is the pause before the text starts over (10 ms here).
     */
    private final int MarqueeRepeatWait = 10;
    private final int MarqueeUnitWait = 200;
    private ListModel listModel;

    // if this is true, device opened
    public boolean runFlag = false;

    // if this is true, scrolling use type = marquee
    private boolean scrollFlag = false;

    /** Creates new form LIUPanel */
    public LIUPanel() {
        // Must run first, because it creates the radio buttons that the group below collects and
        // selects.
        initComponents();
        // Creating the control object does not open any device. That happens in the RUN handler,
        // using the typed logical name.
        liu = new LineDisplay();
        mesList = new ArrayList();
        main = MainFrame.getObj();
        btnGroup = new ButtonGroup();
        btnGroup.add(jRadioButton1);
        btnGroup.add(jRadioButton2);
        btnGroup.add(jRadioButton3);
        // setSelected fires no ActionEvent. This line only marks 100% as the default on screen and
        // sends no brightness to the device.
        jRadioButton3.setSelected(true);
    }

    /**
     * <p>stopDeviceメソッド<br>
     * 装置のCloseを行います。</p>
     **/
    public void stopDevice() {
        // Listeners are removed before close, so nothing is delivered to this panel while closing.
        // If any step throws, the later steps are skipped, runFlag and the version and description
        // labels keep their values, and only the error text is logged.
        try{
            dispMes(">>>CLOSE START");
            liu.removeDirectIOListener(this);
            liu.removeStatusUpdateListener(this);
            liu.close();
            dispMes("<<<CLOSE SUCCESS");
            
            // off runflag
            runFlag = false;
            
            // clear DSVersion & Description display
            dsVerLB.setText("");
            descriptionLB.setText("");
        } catch (JposException e) {
            // The JposException error code is turned into readable text by MainFrame. Every device
            // handler below logs failures in this same form.
            dispMes("!!!CLOSE ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }
    }


    /**
     * Prefixes the message with main.getTime(), appends it to mesList, then copies the whole list
     * into a new array for setListData, so each call costs time proportional to the log length.
     * ensureIndexIsVisible on the last index scrolls to the newest entry. The array is never empty
     * at that point, because an entry was just added.
     */
    public void dispMes(String mes) {
        String time = main.getTime();
        mesList.add(time+mes);

        String[] tempLis = new String[mesList.size()];
        for (int i=0;i<tempLis.length;i++)
            tempLis[i] = (String)mesList.get(i);

        jList1.setListData(tempLis);
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }

    /**
     * <p>setLogicalNameメソッド<br>
     * 指定したLogicalName名をテキストボックスにセットします。</p>
     **/
    public void setLogicalName(String name) {
        // The text in this field is exactly what RUN passes to open as the logical name.
        deviceNameTB.setText(name);
    }

    /**
     * <p>clearListDataメソッド<br>
     * Listをクリアします。</p>
     **/
    public void clearListData() {
        // Both the backing list and the displayed list have to be emptied. Clearing only mesList
        // would leave the old rows visible until the next dispMes rebuilt the list.
        mesList.clear();
        jList1.setListData(new String[0]);
    }

    /**
     * <p>clearPanelメソッド<br>
     * 画面をクリアします。</p>
     **/
    public void clearPanel() {
        // Resets the log, the logical name and the brightness choice to 100%. As in the
        // constructor, setSelected sends nothing to the device, so the device state is left as it
        // was.
        clearListData();
        deviceNameTB.setText("");
        jRadioButton3.setSelected(true);
    }

    /**
     * Both listener methods are registered on the device during RUN but have empty bodies, so
     * status-update and direct-IO events are received and discarded.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) {
    }

    public void directIOOccurred(DirectIOEvent e) {
    }

	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
  {
    // Builds the screen with the swing-layout GroupLayout. jPanel1 fills the panel and stacks
    // jPanel2 (title, device row and command groups) above jPanel3 (the scrolling log list).
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    jLabel1 = new JLabel();
    jPanel4 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();
    deviceNameTB = new JTextField();
    jLabel4 = new JLabel();
    jSeparator1 = new JSeparator();
    jPanel5 = new JPanel();
    jLabel2 = new JLabel();
    jButton4 = new JButton();
    jButton5 = new JButton();
    jButton6 = new JButton();
    jPanel6 = new JPanel();
    jLabel3 = new JLabel();
    jButton3 = new JButton();
    jButton7 = new JButton();
    jLabel5 = new JLabel();
    dsVerLB = new JLabel();
    jLabel6 = new JLabel();
    descriptionLB = new JLabel();
    jPanel8 = new JPanel();
    jLabel7 = new JLabel();
    startDescBtn = new JButton();
    jPanel9 = new JPanel();
    jLabel8 = new JLabel();
    jRadioButton1 = new JRadioButton();
    jRadioButton2 = new JRadioButton();
    jRadioButton3 = new JRadioButton();
    clearList = new JButton();
    jPanel3 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jList1 = new JList<>();

    // The panel and its main child both prefer 590 by 500 pixels.
    setPreferredSize(new Dimension(590, 500));
    jPanel1.setPreferredSize(new Dimension(590, 500));

    jPanel2.setPreferredSize(new Dimension(100, 300));

    // In this method, font style 0 is Font.PLAIN and 1 is Font.BOLD.
    jLabel1.setFont(new Font("Arial Black", 0, 24));
    jLabel1.setText("LineDisplay");

    jPanel4.setPreferredSize(new Dimension(100, 50));

    jButton1.setText("RUN");
    jButton1.setPreferredSize(new Dimension(100, 30));
    // Each button forwards its event to a private handler on the enclosing panel, and those
    // handlers hold all the device logic.
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton1ActionPerformed(evt);
      }
    });

    jButton2.setText("STOP");
    jButton2.setPreferredSize(new Dimension(100, 30));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton2ActionPerformed(evt);
      }
    });

    deviceNameTB.setFont(new Font("Arial", 0, 12));
    deviceNameTB.setPreferredSize(new Dimension(150, 25));

    jLabel4.setFont(new Font("Arial", 1, 16));
    jLabel4.setText("Device Name:");
    jLabel4.setPreferredSize(new Dimension(120, 30));

    // Lays out, left to right, the label, the logical-name field, RUN and STOP, with a 560-pixel
    // separator below them. The trailing 0 to Short.MAX_VALUE gap absorbs any extra width.
    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel4Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
          .add(jPanel4Layout.createSequentialGroup()
            .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(deviceNameTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .add(0, 0, Short.MAX_VALUE))
    );
    // BASELINE aligns the label, field and buttons on their text baseline. The separator sits 8
    // pixels below them.
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel4Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(deviceNameTB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .add(8, 8, 8)
        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jLabel2.setFont(new Font("Arial", 1, 16));
    jLabel2.setText("DisplayText");
    jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
    jLabel2.setPreferredSize(new Dimension(100, 25));

    jButton4.setFont(new Font("Arial", 0, 12));
    jButton4.setText("DisplayText1");
    jButton4.setPreferredSize(new Dimension(120, 25));
    jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton4ActionPerformed(evt);
      }
    });

    jButton5.setFont(new Font("Arial", 0, 12));
    jButton5.setText("DisplayText2");
    jButton5.setPreferredSize(new Dimension(120, 25));
    jButton5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton5ActionPerformed(evt);
      }
    });

    jButton6.setFont(new Font("Arial", 0, 12));
    jButton6.setText("ClearText");
    jButton6.setPreferredSize(new Dimension(120, 25));
    jButton6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton6ActionPerformed(evt);
      }
    });

    // DisplayText group. The non-resizable parallel group (false), with members allowed to grow to
    // Short.MAX_VALUE, stretches the label and the three buttons to the width of the widest one.
    GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
    jPanel5.setLayout(jPanel5Layout);
    jPanel5Layout.setHorizontalGroup(
      jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel5Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
          .add(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jButton6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // The members are stacked with related gaps, leaving at least 71 pixels below the last button.
    jPanel5Layout.setVerticalGroup(
      jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel5Layout.createSequentialGroup()
        .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(71, Short.MAX_VALUE))
    );

    jLabel3.setFont(new Font("Arial", 1, 16));
    jLabel3.setText("Marquee");
    jLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
    jLabel3.setPreferredSize(new Dimension(100, 25));

    jButton3.setFont(new Font("Arial", 0, 12));
    jButton3.setText("Start Scroll");
    jButton3.setPreferredSize(new Dimension(120, 25));
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton3ActionPerformed(evt);
      }
    });

    jButton7.setFont(new Font("Arial", 0, 12));
    jButton7.setText("Stop Scroll");
    jButton7.setPreferredSize(new Dimension(120, 25));
    jButton7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jButton7ActionPerformed(evt);
      }
    });

    // Marquee group: the title above Start Scroll and Stop Scroll, each at its preferred size and
    // left aligned.
    GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
    jPanel6.setLayout(jPanel6Layout);
    jPanel6Layout.setHorizontalGroup(
      jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel6Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel6Layout.setVerticalGroup(
      jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel6Layout.createSequentialGroup()
        .add(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // The header labels on the title row. The value labels beside them are filled by RUN after
    // open and emptied by stopDevice.
    jLabel5.setFont(new Font("Arial", 1, 11));
    jLabel5.setText("DSVersion:");

    dsVerLB.setFont(new Font("Arial", 0, 11));
    dsVerLB.setText(" ");
    dsVerLB.setPreferredSize(new Dimension(100, 15));

    jLabel6.setFont(new Font("Arial", 1, 11));
    jLabel6.setText("Description:");

    descriptionLB.setFont(new Font("Arial", 0, 11));
    descriptionLB.setText(" ");
    descriptionLB.setPreferredSize(new Dimension(380, 13));

    jLabel7.setFont(new Font("Arial", 1, 16));
    jLabel7.setText("Descriptor");
    jLabel7.setVerticalAlignment(SwingConstants.BOTTOM);
    jLabel7.setPreferredSize(new Dimension(100, 25));

    startDescBtn.setFont(new Font("Arial", 0, 12));
    startDescBtn.setText("Descriptor");
    startDescBtn.setPreferredSize(new Dimension(120, 25));
    startDescBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.startDescBtnActionPerformed(evt);
      }
    });

    // Descriptor group: the title above the single Descriptor button.
    GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
    jPanel8.setLayout(jPanel8Layout);
    jPanel8Layout.setHorizontalGroup(
      jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel8Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(startDescBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel8Layout.setVerticalGroup(
      jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel8Layout.createSequentialGroup()
        .add(jLabel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(startDescBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jLabel8.setFont(new Font("Arial", 1, 16));
    jLabel8.setText("Brightness");
    jLabel8.setVerticalAlignment(SwingConstants.BOTTOM);
    jLabel8.setPreferredSize(new Dimension(100, 25));

    // Each brightness button has no border and no margin. The leading spaces pad all three texts
    // to five characters, so the percentages roughly line up.
    jRadioButton1.setFont(new Font("Arial", 0, 12));
    jRadioButton1.setText("   0%");
    jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
    jRadioButton1.setPreferredSize(new Dimension(89, 30));
    jRadioButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jRadioButton1ActionPerformed(evt);
      }
    });

    jRadioButton2.setFont(new Font("Arial", 0, 12));
    jRadioButton2.setText("  50%");
    jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
    jRadioButton2.setPreferredSize(new Dimension(89, 30));
    jRadioButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jRadioButton2ActionPerformed(evt);
      }
    });

    jRadioButton3.setFont(new Font("Arial", 0, 12));
    jRadioButton3.setText(" 100%");
    jRadioButton3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioButton3.setMargin(new Insets(0, 0, 0, 0));
    jRadioButton3.setPreferredSize(new Dimension(95, 30));
    jRadioButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.jRadioButton3ActionPerformed(evt);
      }
    });

    // The order of members inside a parallel group has no effect. The on-screen order 0%, 50%,
    // 100% comes from the vertical sequence below, and the leading flexible container gap pushes
    // the group to the right.
    GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
    jPanel9.setLayout(jPanel9Layout);
    jPanel9Layout.setHorizontalGroup(
      jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel9Layout.createSequentialGroup()
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(jPanel9Layout.createParallelGroup(GroupLayout.LEADING, false)
          .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jRadioButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jRadioButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jRadioButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        )
    );
    jPanel9Layout.setVerticalGroup(
      jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel9Layout.createSequentialGroup()
        .add(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jRadioButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jRadioButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jRadioButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(45, Short.MAX_VALUE))
    );

    // ClearList keeps its default size and has a listener like the others.
    clearList.setFont(new Font("Arial", 0, 12));
    clearList.setText("ClearList");
    clearList.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        LIUPanel.this.clearListActionPerformed(evt);
      }
    });

    // Three rows: the title with the DSVersion and Description labels; the device row jPanel4; and
    // the command row with DisplayText, Marquee above Descriptor, Brightness and ClearList. The 85
    // to Short.MAX_VALUE gap pushes ClearList to the right edge.
    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel2Layout.createSequentialGroup()
        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel2Layout.createSequentialGroup()
            .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 85, Short.MAX_VALUE)
            .add(clearList))
          .add(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel5, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(dsVerLB, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel6)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(descriptionLB, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE))
          .add(jPanel4, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE))
        .addContainerGap())
    );
    // jPanel8 is offset 133 pixels from the top of the command row, so it falls below jPanel6 in
    // the same column. jPanel5, jPanel6 and jPanel9 start 11 pixels down, and ClearList aligns
    // with the bottom (TRAILING) of the row.
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel2Layout.createSequentialGroup()
        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel1)
          .add(jLabel5)
          .add(dsVerLB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jLabel6)
          .add(descriptionLB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel4, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
          .add(jPanel2Layout.createSequentialGroup()
            .add(133, 133, 133)
            .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .add(clearList)
          .add(GroupLayout.LEADING, jPanel2Layout.createSequentialGroup()
            .add(11, 11, 11)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                  .add(GroupLayout.LEADING, jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())))))
    );

    jPanel3.setPreferredSize(new Dimension(580, 169));

    // The list sits inside this scroll pane, which is what ensureIndexIsVisible in dispMes
    // scrolls.
    jScrollPane1.setViewportView(jList1);

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    // The scroll pane is fixed at 560 pixels wide. Vertically it starts at 194 and grows with the
    // panel.
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel3Layout.createSequentialGroup()
        .addContainerGap()
        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
    );

    // jPanel2 keeps its preferred height and jPanel3 takes the remaining height, so resizing the
    // window enlarges only the log list.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
          .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel3, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
    );

    // The panel itself holds only jPanel1, stretched in both directions with a container gap on
    // the right.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
  }

    /**
     * The isSelected check skips the event for a button being deselected. Device errors are
     * logged, but the radio button can still show a level the device did not accept.
     */
    private void jRadioButton3ActionPerformed(ActionEvent evt) {
      // Brightness 100% radio button
      if (jRadioButton3.isSelected()) {
        try {
          liu.setDeviceBrightness(100);
        } catch (JposException e) {
          dispMes("!!!DeviceBrightness ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }        
      }
    }

    /**
     * Same pattern as the 100% button, but with 50. Only the selected button's handler calls the
     * device.
     */
    private void jRadioButton2ActionPerformed(ActionEvent evt) {
      // Brightness 50% radio button
      if (jRadioButton2.isSelected()) {
        try {
          liu.setDeviceBrightness(50);
        } catch (JposException e) {
          dispMes("!!!DeviceBrightness ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }                
      }
    }

    /**
     * Same pattern, with 0. The deselection events of the other two buttons are filtered out by
     * their own isSelected checks.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {
      // Brightness 0% radio button
      if (jRadioButton1.isSelected()) {
        try {
          liu.setDeviceBrightness(0);
        } catch (JposException e) {
          dispMes("!!!DeviceBrightness ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }                
      }
    }

    /**
     * Lights every descriptor in ascending order, then turns them off in descending order (1 = on,
     * 0 = off). getDeviceDescriptors is re-read on each loop test. With 0 descriptors both loops
     * do nothing. An exception stops the sequence where it happened, can leave some descriptors
     * lit, and is logged.
     */
    private void startDescBtnActionPerformed(ActionEvent evt) {
      // Descriptor Start button
      try {
        // on
        for (int i=0;i<liu.getDeviceDescriptors();i++) {
          liu.setDescriptor(i,1);
        }
        // off
        for (int i=liu.getDeviceDescriptors()-1;i>=0;i--) {
          // The count is read from the device again here, so this pass starts at the highest
          // descriptor index the device currently reports.
          liu.setDescriptor(i,0);
        }
      } catch (JposException je) {
        dispMes("!!!Descriptor ERROR : "+ main.getErrorMes(je.getErrorCode()));
      }
    }

    /**
     * Clears only the on-screen log and does not touch the device.
     */
    private void clearListActionPerformed(ActionEvent evt) {
      // Clear button
      clearListData();
    }

    /**
     * Acts only while scrollFlag is set. Setting the marquee type to 0 stops the scrolling before
     * the window is destroyed, and refreshWindow(0) makes window 0 current and redraws its
     * contents. If any step throws, scrollFlag stays true, so Stop Scroll can be pressed again.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
      // stop Marquee button
      if (scrollFlag) {
        try{
          dispMes(">>>StopMarquee START");
          liu.setMarqueeType(0);
          liu.destroyWindow();
          liu.refreshWindow(0);
          dispMes("<<<StopMarquee SUCCESS");
          scrollFlag = false;
        } catch (JposException e) {
          dispMes("!!!StopMarquee ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }
      }
    }

    /**
     * Acts only while scrollFlag is clear. The order matters: the window is created and put in the
     * init marquee type, so that the two displayTextAt calls load text without moving it. The
     * format and timing values are set next, and the final switch to MarqueeType starts the scroll
     * with the loaded text.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
      // Start scroll button( marquee)
      if (!scrollFlag) {
        // In the JavaPOS createWindow argument order, the window has a 2-row by 20-column viewport
        // at the top-left corner and holds 2 rows of 60 columns, so each 60-column row scrolls
        // through 20 visible columns.
        try{
          dispMes(">>>Marquee START");
          // create marquee window
          liu.createWindow(0,0,2,20,2,60);
          // set marquee type init
          liu.setMarqueeType(5);
          // set marquee format
          liu.setMarqueeFormat(0);
          // set unitwait
          liu.setMarqueeUnitWait(MarqueeUnitWait);
          // set repeatwait
          liu.setMarqueeRepeatWait(MarqueeRepeatWait);
          // set text1
          liu.displayTextAt(0,0,mtex1,0);
          // set text2
          liu.displayTextAt(1,0,mtex2,0);
          // set marquee type left
          liu.setMarqueeType(MarqueeType);
          
          // Reached only after the type switch succeeds. If any earlier call throws, scrollFlag
          // stays false.
          dispMes("<<<Marquee SUCCESS");
          scrollFlag = true;
        } catch (JposException e) {
          dispMes("!!!Marquee ERROR : "+ main.getErrorMes(e.getErrorCode()));
        }
      }
    }

    /**
     * JavaPOS clearText works on the current window. While a marquee is running, that is the
     * marquee window, not window 0.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {
      // Clear text button
      try{
        dispMes(">>>ClearText START");
        liu.clearText();
        dispMes("<<<ClearText SUCCESS");
      } catch (JposException e) {
        dispMes("!!!ClearText ERROR : "+ main.getErrorMes(e.getErrorCode()));
      }
    }

    /**
     * Writes text2 at row 1, column 0 with attribute 0, the JavaPOS normal attribute, into
     * whichever window is current.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
      // Display text 2 button
      try{
        dispMes(">>>DisplayText START");
        liu.displayTextAt(1,0,text2,0);
        dispMes("<<<DisplayText SUCCESS");
      } catch (JposException e) {
        dispMes("!!!DisplayText ERROR : "+ main.getErrorMes(e.getErrorCode()));
      }
    }

    /**
     * Writes text1 at row 0, column 0 with the same normal attribute, leaving row 1 as it was.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
      // Display text 1 button
      try{
        dispMes(">>>DisplayText START");
        liu.displayTextAt(0,0,text1,0);
        dispMes("<<<DisplayText SUCCESS");
      } catch (JposException e) {
        dispMes("!!!DisplayText ERROR : "+ main.getErrorMes(e.getErrorCode()));
      }
    }

    /**
     * Delegates to stopDevice, which on success also empties the version and description labels.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
      // Stop button
      stopDevice();
    }

    /**
     * The counter i records how many of open, claim and enable have finished, so the catch can
     * label the failure: 0 for open, 1 for claim, 2 for enable. For example, if claim throws, i is
     * 1 and a Claim error is logged. A failure while reading the version or adding listeners is
     * also logged under Claim, because i is already 1 then.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
      // RUN button
      int i=0;
      try{
        dispMes(">>>OPEN START");
        liu.open(deviceNameTB.getText());
        dispMes("<<<OPEN SUCCESS");i++;
        // Set right after open and before claim and enable, so it is true whenever the device is
        // open, even if a later step fails.
        runFlag =true;
        dsVerLB.setText(""+liu.getDeviceServiceVersion());
        descriptionLB.setText(liu.getDeviceServiceDescription());
        // setting listener
        liu.addDirectIOListener(this);
        liu.addStatusUpdateListener(this);
        dispMes(">>>Claim START");
        // JavaPOS claim timeout in milliseconds: waits up to 100 ms for exclusive access before
        // throwing.
        liu.claim(100);
        dispMes("<<<Claim SUCCESS");i++;
        dispMes(">>>DeviceEnable START");
        // Enabling is the last step, after which the display, marquee, descriptor and brightness
        // commands of the other buttons can run.
        liu.setDeviceEnabled(true);
        dispMes("<<<DeviceEnable SUCCESS");i++;
      } catch (JposException e) {
        switch (i) {
          case 0: dispMes("!!!OPEN ERROR : "+ main.getErrorMes(e.getErrorCode())); break;
          case 1: dispMes("!!!Claim ERROR : "+ main.getErrorMes(e.getErrorCode())); break;
          case 2: dispMes("!!!DeviceEnable ERROR : "+ main.getErrorMes(e.getErrorCode())); break;
        }
      }
    }
                

  // Variables declaration - do not modify
  private JButton clearList;
  /**
   * Shows the service description read right after open. stopDevice empties it after a successful
   * close.
   */
  private JLabel descriptionLB;
  /**
   * Holds the logical name that RUN opens. setLogicalName and clearPanel write to it.
   */
  private JTextField deviceNameTB;
  /**
   * Shows the service version as a decimal number: the int is turned into text by concatenating it
   * with an empty string.
   */
  private JLabel dsVerLB;
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JButton jButton4;
  private JButton jButton5;
  private JButton jButton6;
  private JButton jButton7;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  /**
   * Raw JList whose data is replaced wholesale by dispMes and clearListData.
   */
  private JList jList1;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel8;
  private JPanel jPanel9;
  /**
   * The 0%, 50% and 100% brightness choices, put into btnGroup by the constructor, with 100%
   * selected there.
   */
  private JRadioButton jRadioButton1;
  private JRadioButton jRadioButton2;
  private JRadioButton jRadioButton3;
  private JScrollPane jScrollPane1;
  private JSeparator jSeparator1;
  private JButton startDescBtn;
  // End of variables declaration
    
}
