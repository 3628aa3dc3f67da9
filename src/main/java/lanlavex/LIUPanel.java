/*
 * Button handlers run on the Swing event thread and call the single liu object directly, so the
 * window waits while each device call is in progress. Every result goes through dispMes, which
 * prefixes MainFrame's time and redraws the whole log. runFlag records whether the device is open,
 * scrollFlag keeps Start Scroll and Stop Scroll alternating, and setLogicalName may disable
 * controls and swap text1 depending on the device name. Nothing in this class enables those
 * controls again, so they stay off for the life of the panel. Text, marquee, descriptor and
 * brightness actions assume RUN has succeeded; if it has not, the device call's exception is
 * logged.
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
 * Test panel for one JavaPOS LineDisplay. RUN opens, claims and enables the device named in the
 * text field. The other buttons each issue one or a few device calls and record START, SUCCESS or
 * ERROR lines in the log list.
 */
public class LIUPanel extends JPanel  implements LineDisplayConst, StatusUpdateListener, DirectIOListener {
    //変数定義
    private MainFrame main;
    /**
     * Raw log lines. The list grows without limit until clearListData empties it.
     */
    private List mesList;
    /**
     * Used only to keep the three brightness radio buttons exclusive, so that exactly one is
     * selected at a time.
     */
    private ButtonGroup btnGroup;
    /**
     * Made once in the constructor and reused for every RUN and STOP, so a RUN after STOP reopens
     * this same control object under the name currently in the field.
     */
    private LineDisplay liu;
    //表示文字列1
    private String text1 = "TEXT1:TEC POS MAKES ";
    /**
     * Used only for WD-111, where setLogicalName copies it into text1.
     */
    private String temptext1 = "0.1.2.3.4.5.6.7.8.9.=.";
    //表示文字列2
    private final String text2 = "TEXT2:YOU HAPPY!!";
    //表示文字列3
    private final String text3 = "TEXT3:TEC POS MAKES ";
    //表示文字列4
    private final String text4 = "TEXT4:LIVE EASY!!";
    //スクロール文字列1
    private final String mtex1 = "SCROLL1: SCROLL A SAMPLE TEXT";
    //スクロール文字列2
    private final String mtex2 = "SCROLL2: SCREAM AT SPECIAL TEC";
    //スクロール方向(右から左へ)
    private final int MarqueeType = 3;
    //スクロール表示形式
    private final int MarqueeFormat = 0;
    //スクロールのループ待機時間
    private final int MarqueeRepeatWait = 10;
    //スクロールの単位待機時間
    private final int MarqueeUnitWait = 200;
    private ListModel listModel;
    /**
     * True from a successful open until a successful close.
     */
    public boolean runFlag = false;
    /**
     * Guards Start Scroll and Stop Scroll so each acts only in the opposite state.
     */
    private boolean scrollFlag = false;
    // コンポーネントの宣言
    private JButton clearList;
    private JLabel descriptionLB;
    private JTextField deviceNameTB;
    private JLabel dsVerLB;
    /**
     * jButton1 to jButton9 are, in order: RUN, STOP, Start Scroll, DisplayText1, DisplayText2,
     * ClearText, Stop Scroll, DisplayText3 and DisplayText4, with the captions set in
     * initComponents.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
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
     * jRadioButton1, jRadioButton2 and jRadioButton3 request brightness 0, 50 and 100
     * respectively.
     */
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JButton startDescBtn;

    //コンストラクタ
    public LIUPanel() {
        // initComponents must run first, because the ButtonGroup and the setSelected call below
        // work on radio buttons that it creates.
        initComponents();
        liu = new LineDisplay();
        mesList = new ArrayList();
        // Every log line needs main for its time and error text, so dispMes would throw a
        // NullPointerException if called before this assignment.
        main = MainFrame.getObj();
        btnGroup = new ButtonGroup();
        // The group makes the three brightness buttons mutually exclusive.
        btnGroup.add(jRadioButton1);
        btnGroup.add(jRadioButton2);
        btnGroup.add(jRadioButton3);
        // setSelected fires no action event, so this marks 100% without sending any brightness to
        // the device, which is not open yet anyway.
        jRadioButton3.setSelected(true);
    }

    //デバイスを停止する
    public void stopDevice() {
        try {
            dispMes(">>>CLOSE START");
            //イベントリスナーの登録解除
            liu.removeDirectIOListener(this);
            liu.removeStatusUpdateListener(this);
            liu.close();
            dispMes("<<<CLOSE SUCCESS");
            // This is reached only when close succeeds, so after a close error the panel still
            // reports the device as running.
            runFlag = false;
            // Empty strings blank the labels. initComponents starts them with a single space
            // instead.
            dsVerLB.setText("");
            descriptionLB.setText("");
        }catch(JposException e) {
            dispMes("!!!CLOSE ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

    //ログの表示 引数：表示内容(String型)
    public void dispMes(String mes) {
        String time = main.getTime();
        // Time stamp and message are joined with no separator; each message brings its own ">>>",
        // "<<<" or "!!!" prefix.
        mesList.add(time + mes);
        // The whole log is copied into a new array on every message, so each call costs time in
        // proportion to the log length. Only clearListData shrinks the log.
        String[] tempLis = new String[mesList.size()];
        for (int i = 0; i < tempLis.length; i++) {
            tempLis[i] = (String)mesList.get(i);
        }
        // setListData swaps in a new model backed by the copied array, so later changes to mesList
        // appear only at the next dispMes call.
        jList1.setListData(tempLis);
        // The array is never empty here because an entry was just added, so the index is at least
        // 0.
        jList1.ensureIndexIsVisible(tempLis.length -1);
    }

    //デバイス名の登録 引数：デバイス名(String型)
    public void setLogicalName(String name) {
        // name must not be null: the equals checks below would then throw a NullPointerException
        // after the field had already been set.
        deviceNameTB.setText(name);
        //デバイス毎の細かな設定
        if(name.equals("LIUST-A10")||name.equals("LIUST-A00")){
            jButton8.setEnabled(false);
            jButton9.setEnabled(false);
        }else if(name.equals("WD-111")) {
            // For this name only RUN, STOP, DisplayText1, ClearText and ClearList remain usable.
            // The marquee, descriptor, brightness and the other three text buttons are switched
            // off.
            jButton3.setEnabled(false);
            jButton5.setEnabled(false);
            jButton7.setEnabled(false);
            jButton8.setEnabled(false);
            jButton9.setEnabled(false);
            startDescBtn.setEnabled(false);
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            // DisplayText1 then writes temptext1 instead of the default first-row text.
            text1 = temptext1;
        }else if(name.equals("LIUST-C10BI")) {
            // For this name only the descriptor sweep is switched off, and text, marquee and
            // brightness stay available.
            startDescBtn.setEnabled(false);
        }
    }

    //ログのクリア
    public void clearListData() {
        // Only the on-screen log is cleared. The device state, runFlag and scrollFlag are not
        // touched.
        mesList.clear();
        jList1.setListData(new String[0]);
    }

    //パネルのクリア
    public void clearPanel() {
        // runFlag, scrollFlag, the disabled buttons and text1 are all left as they are, so this
        // neither undoes setLogicalName nor closes the device.
        clearListData();
        deviceNameTB.setText("");
        // As in the constructor, only the button state changes; the device brightness is left as
        // it was.
        jRadioButton3.setSelected(true);
    }

    /**
     * Both listeners are registered on open, so events are received and dropped.
     */
    public void statusUpdateOccurred(StatusUpdateEvent e) { }
    /**
     * Registered in RUN next to the status listener, and likewise ignores its events.
     */
    public void directIOOccurred(DirectIOEvent e) { }

    /**
     * Builds nested panels. jPanel2 holds the title row, the device row (jPanel4) and the control
     * groups jPanel5, jPanel6, jPanel8 and jPanel9 side by side with ClearList. jPanel3 wraps the
     * log list, jPanel1 stacks jPanel2 above jPanel3, and jPanel1 fills this panel. Every
     * component is created first because the layouts below refer to all of them.
     */
    private void initComponents() {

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
        jButton8 = new JButton();
        jButton9 = new JButton();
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
        jList1 = new JList();

        // The preferred height of 500 matches the two stacked panels: 300 for jPanel2, a related
        // gap, and at least 194 for the log.
        setPreferredSize(new Dimension(590, 500));
        jPanel1.setPreferredSize(new Dimension(590, 500));
        jPanel2.setPreferredSize(new Dimension(100, 300));
        jLabel1.setFont(new Font("Arial Black", 0, 24));
        jLabel1.setText("LineDisplay");

        jPanel4.setPreferredSize(new Dimension(100, 50));
        jButton1.setText("RUN");
        jButton1.setPreferredSize(new Dimension(100, 30));
        // Each listener only forwards to a private handler, so the behaviour of a button lives in
        // its handler method, not in these anonymous classes.
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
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
        // The trailing gap has zero preferred size and unlimited maximum, so when the panel widens
        // the row stays left-aligned and the extra space goes to the right.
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
        // A fixed 8-pixel gap separates the button row from the separator, and a growing gap below
        // keeps both at the top.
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
        // Bottom alignment puts the heading on the lower edge of its 25-pixel height, close to the
        // buttons below. The Marquee, Descriptor and Brightness headings use the same setting.
        jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabel2.setPreferredSize(new Dimension(100, 25));
        jButton4.setFont(new Font("Arial", 0, 12));
        jButton4.setText("DisplayText1");
        jButton4.setPreferredSize(new Dimension(120, 25));
        jButton4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setFont(new Font("Arial", 0, 12));
        jButton5.setText("DisplayText2");
        jButton5.setPreferredSize(new Dimension(120, 25));
        jButton5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton6.setFont(new Font("Arial", 0, 12));
        jButton6.setText("ClearText");
        jButton6.setPreferredSize(new Dimension(120, 25));
        jButton6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        // DisplayText3 and DisplayText4 get no preferred size here. The jPanel5 layout instead
        // gives them a preferred width of 120 that can stretch.
        jButton8.setFont(new Font("Arial", 0, 12));
        jButton8.setText("DisplayText3");
        jButton8.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jButton9.setFont(new Font("Arial", 0, 12));
        jButton9.setText("DisplayText4");
        jButton9.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The inner parallel group is not resizable, so DisplayText1, DisplayText2 and the heading
        // all stretch to the width of the widest of the three.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(2, jButton6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton8, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .add(jButton9, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The gap before DisplayText4 can grow without limit, so extra height opens up between
        // DisplayText3 and DisplayText4, and DisplayText4 and ClearText stay at the bottom.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButton9)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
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
                jButton3ActionPerformed(evt);
            }
        });

        jButton7.setFont(new Font("Arial", 0, 12));
        jButton7.setText("Stop Scroll");
        jButton7.setPreferredSize(new Dimension(120, 25));
        jButton7.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The Marquee heading and both scroll buttons form one left-aligned column at their
        // preferred sizes, with a growing gap to the right.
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
                startDescBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // The Descriptor heading and its single button use the same column arrangement as the
        // Marquee group.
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
        jRadioButton1.setFont(new Font("Arial", 0, 12));
        // The three captions are all five characters, padded with leading spaces, so the percent
        // signs line up in one column.
        jRadioButton1.setText("   0%");
        // Empty borders and zero margins remove the default padding around each radio button, so
        // the three fit their 30-pixel rows.
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton1.setPreferredSize(new Dimension(89, 30));
        jRadioButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        jRadioButton2.setFont(new Font("Arial", 0, 12));
        jRadioButton2.setText("  50%");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton2.setPreferredSize(new Dimension(89, 30));
        jRadioButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jRadioButton3.setFont(new Font("Arial", 0, 12));
        jRadioButton3.setText(" 100%");
        jRadioButton3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton3.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton3.setPreferredSize(new Dimension(95, 30));
        jRadioButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // The leading gap can grow, pushing the brightness column to the right of its slot. The
        // non-resizable group gives the heading and all three buttons one shared width.
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel9Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jRadioButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jRadioButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jRadioButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        // The bottom gap prefers 48 pixels and may grow, keeping the three buttons close to the
        // heading.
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
                .addContainerGap(48, Short.MAX_VALUE))
        );
        clearList.setFont(new Font("Arial", 0, 12));
        clearList.setText("ClearList");
        clearList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                clearListActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The gap before ClearList prefers 85 pixels and may grow, so ClearList keeps to the right
        // edge of the controls row.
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
        // Descriptor (jPanel8) is pushed 133 pixels down so it sits under Marquee (jPanel6) in the
        // same column. The text buttons, Marquee, Brightness and ClearList start 11 pixels below
        // the device row.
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
                    .add(1, jPanel2Layout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(2, jPanel2Layout.createSequentialGroup()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(1, jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(clearList))
                                .addContainerGap())))))
        );
        jPanel3.setPreferredSize(new Dimension(580, 169));
        jScrollPane1.setViewportView(jList1);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The log's scroll pane keeps a fixed width of 560 whatever the window width.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The scroll pane prefers 194 pixels of height and may grow to fill the panel.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
        );
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Both stacked panels share a trailing edge and may widen with the window.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The upper panel is held at a fixed height, so only the log grows when the window gets
        // taller.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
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
     * Each brightness handler acts only when its button ends up selected. Any JposException,
     * including one from a device that is not open, is logged.
     */
    private void jRadioButton3ActionPerformed(ActionEvent evt) {
        if(jRadioButton3.isSelected()) {
            try {
                // JavaPOS gives DeviceBrightness as a percentage from 0 to 100, so 100 is the top
                // of the scale. Success writes nothing to the log; only a failure does.
                liu.setDeviceBrightness(100);
            }catch(JposException e) {
                dispMes("!!!DeviceBrightness ERROR : " + main.getErrorMes(e.getErrorCode()));
            }
        }
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        if(jRadioButton2.isSelected()) {
            try {
                // 50 asks for half brightness. As with the other two buttons, a success leaves no
                // log line.
                liu.setDeviceBrightness(50);
            }catch(JposException e) {
                dispMes("!!!DeviceBrightness ERROR : " + main.getErrorMes(e.getErrorCode()));
            }
        }
    }

    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        if(jRadioButton1.isSelected()) {
            try {
                // Clicking a radio button that is already selected still fires its action, so the
                // same value is sent to the device again.
                liu.setDeviceBrightness(0);
            }catch(JposException e) {
                dispMes("!!!DeviceBrightness ERROR : " + main.getErrorMes(e.getErrorCode()));
            }
        }
    }

    /**
     * Descriptors are numbered 0 to getDeviceDescriptors()-1. They are lit in ascending order,
     * then turned off in descending order; with 3 descriptors that is on 0, 1, 2, then off 2, 1,
     * 0. With zero descriptors neither loop runs, and there is no pause between the loops. An
     * exception stops the sequence where it is, leaving any descriptors already lit, and is
     * logged.
     */
    private void startDescBtnActionPerformed(ActionEvent evt) {
        try{
            //全ディスクリプタを順に点灯し、逆順に消灯する
            for(int i=0; i<liu.getDeviceDescriptors(); i++){
                // The loop test calls getDeviceDescriptors on every pass, so each iteration asks
                // the device for the count before setting a descriptor.
                liu.setDescriptor(i, 1);
            }
            // The count is read afresh here, so the descending loop starts from whatever the
            // device reports at that moment. A successful sweep writes no log line.
            for(int i=liu.getDeviceDescriptors()-1; i>=0; i--){
                liu.setDescriptor(i, 0);
            }
        }catch(JposException je){
            dispMes("!!!Descriptor ERROR : " + main.getErrorMes(je.getErrorCode()));
        }
    }

    private void clearListActionPerformed(ActionEvent evt) {
        clearListData();
    }

    private void jButton7ActionPerformed(ActionEvent evt) {
        // Pressing Stop Scroll before a successful Start Scroll does nothing at all, not even a
        // log line.
        if(scrollFlag) {
            try {
                dispMes(">>>StopMarquee START");
                // The marquee is switched off before its window is destroyed. Then window 0 is
                // redrawn, so the display shows that window's contents again.
                liu.setMarqueeType(DISP_MT_NONE);
                liu.destroyWindow();
                liu.refreshWindow(0);
                dispMes("<<<StopMarquee SUCCESS");
                // The flag is cleared only on full success. If a stop step throws, it stays true,
                // so Stop Scroll can be pressed again and Start Scroll stays blocked.
                scrollFlag = false;
            }catch(JposException e) {
                dispMes("!!!StopMarquee ERROR : " + main.getErrorMes(e.getErrorCode()));
            }
        }
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // A press while scrollFlag is true is ignored silently, so a second press cannot stack a
        // new window over the running marquee.
        if(!scrollFlag) {
            try{
                dispMes(">>>Marquee START");
                // This creates a viewport 2 rows by 20 columns at row 0, column 0, onto a window 2
                // rows by 60 columns. Each scroll line fits the window but not the viewport: mtex1
                // is 29 characters and mtex2 is 30. Both are wider than the 20 visible columns, so
                // they must scroll to be read in full.
                liu.createWindow(0, 0, 2, 20, 2, 60);
                // Both lines are written while the marquee type is DISP_MT_INIT. The real type is
                // set only after both lines are in place, so scrolling starts on the full text and
                // not on a half-written window.
                liu.setMarqueeType(DISP_MT_INIT);
                //二項目以降の表示動作を引数により指定可能
                liu.setMarqueeFormat(MarqueeFormat);
                //二項目以降の各単位文字列を表示するまでの時間を引数により指定可能
                liu.setMarqueeUnitWait(MarqueeUnitWait);
                //全ての文字列を表示後、一度文字列をクリアしてから再度スクロールさせるまでの時間を引数により指定可能
                liu.setMarqueeRepeatWait(MarqueeRepeatWait);
                //一行目に指定した文字列を表示
                liu.displayTextAt(0, 0, mtex1, DISP_DT_NORMAL);
                // 二行目に指定した文字列を表示
                liu.displayTextAt(1, 0, mtex2, DISP_DT_NORMAL);
                // Switching from init mode to MarqueeType is what starts the scroll. This call
                // must stay after both displayTextAt calls.
                liu.setMarqueeType(MarqueeType);
                dispMes("<<<Marquee SUCCESS");
                // scrollFlag turns true only when every call above succeeded. If any step throws,
                // the flag stays false, so Start Scroll stays usable and Stop Scroll does nothing.
                scrollFlag = true;
            }catch(JposException e) {
                // A failure partway through leaves what was already done in place, such as a
                // created window or a set wait time. Nothing is undone here.
                dispMes("!!!Marquee ERROR : " +  main.getErrorMes(e.getErrorCode()));
             }
        }
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        try {
            dispMes(">>>ClearText START");
            // JavaPOS clearText clears the current window. While a marquee runs, that is the
            // window created by Start Scroll, not the full display.
            liu.clearText();
            dispMes("<<<ClearText SUCCESS");
        }catch(JposException e) {
            dispMes("!!!ClearText ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        try {
            // displayTextAt writes into the current window too, so while a marquee runs the
            // DisplayText buttons target its two-row window, and rows 2 and 3 lie outside it.
            dispMes(">>>DisplayText START");
            // Each DisplayText button writes at column 0 of its own row: DisplayText1 row 0,
            // DisplayText2 row 1, DisplayText3 row 2, DisplayText4 row 3.
            liu.displayTextAt(1, 0, text2, DISP_DT_NORMAL);
            dispMes("<<<DisplayText SUCCESS");
        }catch(JposException e) {
            dispMes("!!!DisplayText ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        try {
            dispMes(">>>DisplayText START");
            // text1 and text3 are 20 characters long including a trailing space, and text2 and
            // text4 are 17. Each write changes only that many columns, so a shorter string leaves
            // older characters to its right on the row.
            liu.displayTextAt(0, 0, text1, DISP_DT_NORMAL);
            dispMes("<<<DisplayText SUCCESS");
        }catch(JposException e) {
            dispMes("!!!DisplayText ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }


    private void jButton2ActionPerformed(ActionEvent evt) {
        // STOP does not check runFlag. It always tries to close and logs whichever result comes
        // back.
        stopDevice();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // i counts finished stages and picks the error label. 0 means open failed, 1 means a step
        // after open up to and including claim failed, and 2 means enable failed. Reading the
        // version and description and adding listeners happen while i is 1, so a failure there is
        // logged as a Claim error. No stage is undone on failure: after a claim or enable error
        // the device stays open and runFlag stays true, and STOP closes it.
        int i =0;
        try{
            dispMes(">>>OPEN START");
            // The name is read from the field when the button is clicked, so an edit made after
            // setLogicalName is what gets opened.
            liu.open(deviceNameTB.getText());
            dispMes("<<<OPEN SUCCESS");
            i++;
            // This is set as soon as open succeeds, before claim and enable. So it means opened,
            // not ready for output.
            runFlag = true;
            // JavaPOS packs major, minor and build into one int, so a service version of 1.14.0
            // appears here as "1014000".
            dsVerLB.setText("" + liu.getDeviceServiceVersion());
            descriptionLB.setText(liu.getDeviceServiceDescription());
            // Listeners are added only after a successful open, and stopDevice removes them before
            // close.
            liu.addDirectIOListener(this);
            liu.addStatusUpdateListener(this);
            dispMes(">>>Claim START");
            // The argument is the claim timeout, which JavaPOS gives in milliseconds.
            liu.claim(100);
            dispMes("<<<Claim SUCCESS");
            i++;
            dispMes(">>>DeviceEnable START");
            // Enabling comes after claim because JavaPOS requires a LineDisplay, an exclusive-use
            // device, to be claimed before it can be enabled.
            liu.setDeviceEnabled(true);
            dispMes("<<<DeviceEnable SUCCESS");
            i++;
        }catch(JposException e) {
            // In the catch, i is only ever 0, 1 or 2, because it reaches 3 only after the last
            // call has returned.
            switch(i) {
                case 0:
                    dispMes("!!!OPEN ERROR : " + main.getErrorMes(e.getErrorCode()));
                    break;
                case 1:
                    dispMes("!!!Claim ERROR : " + main.getErrorMes(e.getErrorCode()));
                    break;
                case 2:
                    dispMes("!!!DeviceEnable ERROR : " + main.getErrorMes(e.getErrorCode()));
                    break;
            }
        }
    }

    private void jButton8ActionPerformed(ActionEvent evt) {
        try {
            dispMes(">>>DisplayText START");
            // setLogicalName disables this button and DisplayText4 for LIUST-A10, LIUST-A00 and
            // WD-111.
            liu.displayTextAt(2, 0, text3, DISP_DT_NORMAL);
            // DisplayText3 and DisplayText4 log the same START and SUCCESS text as the first two
            // buttons, so the log does not show which row was written.
            dispMes("<<<DisplayText SUCCESS");
        }catch(JposException e) {
            dispMes("!!!DisplayText ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

    private void jButton9ActionPerformed(ActionEvent evt) {
        try {
            dispMes(">>>DisplayText START");
            // On a display with fewer than four rows, row 3 is out of range. JavaPOS reports that
            // as a JposException, which is logged below.
            liu.displayTextAt(3, 0, text4, DISP_DT_NORMAL);
            dispMes("<<<DisplayText SUCCESS");
        }catch(JposException e) {
            dispMes("!!!DisplayText ERROR : " + main.getErrorMes(e.getErrorCode()));
        }
    }

}
