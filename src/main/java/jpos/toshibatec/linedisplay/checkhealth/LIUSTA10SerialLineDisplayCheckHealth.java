/*
 * Runs the check-health tests for a serial line display. The internal and external tests only
 * store an "Illegal" text and fail with JPOS_E_ILLEGAL. The interactive test builds a modal Swing
 * dialog: InteractiveCheckHealth calls view() and then display(), which blocks until OK or NG
 * closes the dialog, and then stores the chosen result text. Two buttons start this object as a
 * worker thread whose run() either scrolls rows of one repeated printable byte over two 20-column
 * lines or sweeps 20 descriptors on and off. The Swing handlers and the worker share mode, th and
 * two volatile flags to hand over the worker.
 */
package jpos.toshibatec.linedisplay.checkhealth;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;

/**
 * LIUSTA10SerialLineDisplayCheckHealthクラスです。
 * 検査を実行します。
 */
public class LIUSTA10SerialLineDisplayCheckHealth implements ICheckHealth, JposConst, LineDisplayServiceConst, Runnable {

    /**
     * Rebuilt by each InteractiveCheckHealth call, so every interactive test gets a fresh dialog;
     * the OK and NG handlers dispose it.
     */
    private JDialog mainFrame;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Result text handed to the property data once the dialog closes: the OK text, the NG text, or
     * empty if the window was closed any other way.
     */
    private String CHResult;
    /**
     * Logs under the category of LineDisplayService rather than this class, so these messages
     * appear alongside the service's own.
     */
    private static Log logger = LogFactory.getLog(LineDisplayService.class);  //外部LOG出力をするようにします。

    /**
     * Device access used for every write, both from the Swing handlers and from the worker thread.
     */
    protected ILineDisplayDeviceManager deviceMgr = null;

    protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

    /**
     * Receives the check-health text from each of the three tests.
     */
    protected LineDisplayPropData propdata = null;

    /**
     * Worker running run(). Handlers set it to null only after the worker has ended, but a worker
     * that finishes on its own leaves it set, so non-null alone does not mean a worker is active.
     */
    private Thread th;
    /**
     * Tells run() which test to perform: 1 scrolls rows of characters, 2 sweeps the descriptors, 0
     * until a button is pressed. It must be set before th.start(), because run() reads it only
     * once, at its start.
     */
    private int mode = 0;
    /**
     * Loop condition of the mode 1 scroll. It is cleared by the OK, NG and mode-switch handlers
     * and when the window closes; the mode 2 sweep never reads it.
     */
    private volatile boolean threadRunflag;
    /**
     * True whenever no worker is active. run() clears it on entry and its finally block sets it
     * again, so the busy-wait loops in the button handlers end once the worker returns.
     */
    private volatile boolean stopThreadEnabledFlag;

    /**
     * コンストラクタ 
     *
     * @param lineDisplayDiscernment 機能を指定します。
     *
     */
    public LIUSTA10SerialLineDisplayCheckHealth(LineDisplayServiceDiscernment lineDisplayDiscernment) {

        // Both helpers come from factories keyed on the same discernment, so this object works on
        // the same device and properties as the service that created it.
        deviceMgr = LineDisplayDeviceFactory.getInstance(lineDisplayDiscernment);

        propdata = LineDisplayPropData.getInstance(lineDisplayDiscernment);

        logger.debug("LIUSTA10SerialLineDisplayCheckHealth()");
        threadRunflag = false;
        // Starts true because no worker exists yet, so the first Indicates Descriptors press takes
        // its "no worker running" branch.
        stopThreadEnabledFlag = true;
        CHResult = "";
    }

    /**
     * 検査(内部検査)の実行をします。<br>
     * <br>
     * JposExceptionが発生します。
     */
    @Override
    public void InternalCheckHealth() throws JposException {
        // The text is stored before throwing, so the caller can still read why the check failed.
        propdata.setCheckHealthText("Internal HCheck: Illegal");
        logger.error("InternalCheckHealth() is not supported.");
        throw new JposException(JPOS_E_ILLEGAL, "not supported.");
    }

    /**
     * 検査(外部検査)の実行をします。<br>
     * <br>
     * JposExceptionが発生します。
     */
    @Override
    public void ExternalCheckHealth() throws JposException {
        propdata.setCheckHealthText("External HCheck: Illegal");
        logger.error("ExternalCheckHealth() is not supported.");
        throw new JposException(JPOS_E_ILLEGAL, "not supported.");
    }

    /**
     * 検査(双方向検査)の実行をします。<br>
     * <br>
     * JposExceptionが発生します。
     */
    @Override
    public void InteractiveCheckHealth() throws JposException {
        logger.debug("InteractiveCheckHealth()");
        try {
            CHResult = "";
            // A new dialog on each call, so widgets and listeners from an earlier test are not
            // reused.
            mainFrame = new JDialog();
            // view() must run first: it makes the dialog modal, which is what lets display() block
            // until a result is chosen.
            view();
            display();
            // The dialog is modal, so display() blocks until OK or NG disposes it; only then is
            // CHResult stored. Closing it with the window button leaves CHResult as the empty
            // string set above.
            propdata.setCheckHealthText(CHResult);
        } catch (Exception ex) {
            // Any failure, including one from display(), is reported only as JPOS_E_ILLEGAL; the
            // original exception's message is not passed on.
            throw new JposException(JPOS_E_ILLEGAL); //例外発生時は異常を返す
        }
    }

    /**
     * 画面をボタン、ラベル、パネルを視覚的に配置し生成をおこないます。
     *
     * JposExceptionが発生します。
     */
    private void view() throws JposException {
        // Exceptions while building are only logged, so InteractiveCheckHealth goes on to show a
        // dialog that may be only partly built.
        try { //インタラクティブ検査パネルView生成
            logger.debug("InteractiveCheckHealth : view()");
            jPanel1 = new JPanel(); //パネル変数インスタンス生成
            jButton1 = new JButton(); //アスキーコード点灯ボタン変数生成
            jLabel1 = new JLabel(); //上位ラベル変数生成
            jLabel2 = new JLabel(); //下位ラベル変数生成
            jPanel2 = new JPanel(); //パネル変数生成
            jButton2 = new JButton(); //Descriptorsボタン変数生成
            jLabel3 = new JLabel(); //Descriptors状態表示ラベル変数生成
            jLabel4 = new JLabel(); //ラインナンバーラベル変数生成
            jPanel3 = new JPanel(); //パネル変数生成
            jButton3 = new JButton(); //OKボタン変数生成
            jButton4 = new JButton(); //NGボタン変数生成

            // Closing with the title-bar button disposes the dialog, which fires windowClosed
            // below and ends the modal wait in display().
            mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // 閉じる操作でダイアログを破棄します
            mainFrame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                    // Stops the mode 1 scroll whenever the dialog goes away, whether through OK,
                    // NG or the close button. It neither waits for the worker nor resets the
                    // display.
                    threadRunflag = false;
                }
            });
            mainFrame.setTitle("Line Display Interactive CheckHealth"); // NOI18N
            // mainFrameのタイトル名を指定します。
            mainFrame.setSize(610, 330); // モーダルダイアログボックスのサイズを設定します。
            // Passing null centres the dialog on the screen.
            mainFrame.setLocationRelativeTo(null);
            // モーダルダイアログボックスの表示位置を表示モニタの中心に設定します。
            mainFrame.setResizable(false);
            // 画面サイズを固定する様にします。
            mainFrame.setModal(true);
            // モーダルダイアログボックスを設定します。

            jButton1.setText("Indicates ANK Code");
            // jButton1のテキストを設定します。
            jButton1.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Exceptions from the handler are logged and swallowed here, so a press that
                    // fails simply leaves the dialog as it was.
                    try {
                        //アクション発生イベントをし、jButton1ActionPerformed()に渡します。
                        jButton1ActionPerformed(evt);
                    } catch (Exception e) {
                        //ログに例外を出力します。
                        logger.error("jButton1ActionPerformed : " + e);
                    }
                }
            });

            jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
            // jLabel1の枠を設定します。
            jLabel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
            // jLabel2の枠を設定します。

            GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
            jPanel1.setLayout(jPanel1Layout);
            // Button 1 keeps a fixed width of 157 pixels, with the two mirror labels stacked to
            // its right and stretching with the panel.
            jPanel1Layout.setHorizontalGroup(
                    jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jButton1, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)).addContainerGap(21, Short.MAX_VALUE)));
            jPanel1Layout.setVerticalGroup(
                    jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, jButton1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
            //上位ラベルと下位ラベルはjPanel1内にある。
            //従って、上位ラベルと下位ラベルは入れ子になっている。

            jButton2.setText("Indicates Descriptors");
            // jButton2のテキストを設定します。
            jButton2.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    try {
                        //アクション発生イベントをし、jButton2ActionPerformed()に渡します。
                        jButton2ActionPerformed(evt);
                    } catch (Exception ex) {
                        //ログに例外を出力します。
                        logger.error("jButton2ActionPerformed : " + ex);
                    }
                }
            }); // jButton2へアクションリスナーを接続します。

            // jLabel3 shows one "O " per lit descriptor during the sweep. jLabel4 is a 20-digit
            // ruler, 0 to 9 twice, matching the 20 columns written per line.
            jLabel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
            // jLabel3の枠を設定します。
            jLabel4.setFont(new Font("MS UI Gothic", 0, 24));
            // フォントの種類を設定します。
            jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
            // 中央揃えにします。
            jLabel4.setText("0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9");
            // インジケータの値を設定します。

            GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
            jPanel2.setLayout(jPanel2Layout);
            //パネル生成と連動し、パネルのメンバーの各コンポーネントの対する位置指定
            jPanel2Layout.setHorizontalGroup(
                    jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jButton2).add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(jPanel2Layout.createSequentialGroup().addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel4, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE)).add(jPanel2Layout.createSequentialGroup().add(11, 11, 11).add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
            jPanel2Layout.setVerticalGroup(
                    jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

            jButton3.setText("OK");
            // jButton3のテキストを設定します。
            jButton3.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // If a device write in the OK handler throws, dispose is never reached, so the
                    // dialog stays open with no result stored.
                    try {
                        //アクション発生イベントをし、jButton3ActionPerformed()に渡します。
                        jButton3ActionPerformed(evt);
                    } catch (Exception ex) {
                        //ログに例外を出力します。
                        logger.error("jButton3ActionPerformed : " + ex);
                    }
                }
            }); // jButton3へアクションリスナーを接続します。

            jButton4.setText("NG");
            // jButton4のテキストを設定します。
            jButton4.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // As with OK, a failing device write leaves the dialog open and CHResult
                    // unchanged.
                    try {
                        //アクション発生イベントをし、jButton4ActionPerformed()に渡します。
                        jButton4ActionPerformed(evt);
                    } catch (Exception ex) {
                        //ログに例外を出力します。
                        logger.error("jButton4ActionPerformed : " + ex);
                    }
                }
            }); // jButton4へアクションリスナーを接続します。

            // OK and NG sit side by side at a fixed 131 by 49 pixels.
            GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
            jPanel3.setLayout(jPanel3Layout);
            jPanel3Layout.setHorizontalGroup(
                    jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().add(81, 81, 81).add(jButton3, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 113, Short.MAX_VALUE).add(jButton4, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE).add(105, 105, 105)));
            jPanel3Layout.setVerticalGroup(
                    jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(18, 18, 18).add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButton4, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE).add(jButton3, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
            // パネルを各位置に連動して自動調整させ、各コンポーネントを再度妥当な位置に移動します。
            GroupLayout layout = new GroupLayout(mainFrame.getContentPane());
            // Stacks the three panels top to bottom: the mirror labels, the descriptor row, then
            // OK and NG.
            mainFrame.getContentPane().setLayout(layout);

            layout.setHorizontalGroup(
                    layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(layout.createSequentialGroup().add(31, 31, 31).add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE).add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()));
            layout.setVerticalGroup(
                    layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(23, 23, 23).add(jPanel1, GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel2, GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
            //mainFrameを各位置に連動して自動調整させ、各パネルを再度妥当な位置に移動します。

        } catch (Exception ex) {
            logger.error("<<< InteractiveCheckHealth() -> view() Exception:" + ex);
        }
    }

    /**
     * jButton4ActionPerformed()です。 <br>
     * "NG"を設定します。
     */
    private void jButton4ActionPerformed(ActionEvent evt) throws Exception {
        logger.debug("InteractiveCheckHealth : jButton4ActionPerformed()");
        try {
            // The worker leaves its loop at its next threadRunflag check, and this handler waits
            // for it to end before resetting the display.
            if (th != null) {
                logger.debug("Thread is null");
                // Clearing the flag lets the mode 1 loop exit at its next check. join then blocks
                // the event thread until run() returns, which takes up to one 500 ms sleep in mode
                // 1 or the rest of the sweep in mode 2.
                threadRunflag = false;
                th.join();
                th = null;
            }
            // Runs only after the worker has ended, so these writes cannot interleave with the
            // worker's, and the display is left blank with its descriptors off.
            deviceMgr.clearDescriptors();

            deviceMgr.writeDevice(CMD_HOME_POSITION);  //ホームポジションに移動
            deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);  //表示クリア

            // Set before dispose, so the value is in place when the modal display() call returns
            // to InteractiveCheckHealth.
            CHResult = "Interactive HCheck:Error";
            // Disposing ends the blocking setVisible call in display() and fires windowClosed,
            // which clears threadRunflag once more.
            mainFrame.dispose();
        } catch (Exception ex) {
            logger.error("<<< InteractiveCheckHealth() -> jButton4ActionPerformed() Exception:" + ex);
            // Rethrown to the listener wrapper, which logs it a second time.
            throw ex;
        }
    }

    /**
     * jButton3ActionPerformed()です。 <br>
     * "OK"を設定します。
     */
    private void jButton3ActionPerformed(ActionEvent evt) throws Exception {
        logger.debug("InteractiveCheckHealth : jButton3ActionPerformed()");
        try {
            // Same shutdown as NG: stop the scroller and wait for it, then blank the display.
            if (th != null) {
                logger.debug("Thread is null");
                threadRunflag = false;
                th.join();
                th = null;
            }
            deviceMgr.clearDescriptors();

            deviceMgr.writeDevice(CMD_HOME_POSITION);  //ホームポジションに移動
            deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);  //表示クリア

            // Only this handler stores the success text; every other way of closing the dialog
            // leaves the NG text or an empty result.
            CHResult = "Interactive HCheck:Successful";
            mainFrame.dispose();
        } catch (Exception ex) {
            logger.error("<<< InteractiveCheckHealth() -> jButton3ActionPerformed() Exception:" + ex);
            throw ex;
        }
    }

    /**
     * jButton2ActionPerformed()です。 <br>
     * "Indicates Descriptors"ボタンがクリックされたときに呼び出され<br>
     * mode=2に設定し、run()でディスクリプタを順に点灯した後、順に消灯します。<br>
     */
    private void jButton2ActionPerformed(ActionEvent evt) throws Exception {
        logger.debug("InteractiveCheckHealth : jButton2ActionPerformed()");
        try {
            //mode1のスレッドが動作している場合は停止を待ってから切り替えます。
            if (mode == 1) {
                threadRunflag = false;
                // Busy-waits on the event thread until run() sets stopThreadEnabledFlag on its way
                // out. Both flags are volatile, so the worker's change is seen here.
                while (stopThreadEnabledFlag == false) {
                    //run()が停止するのを待ちます。
                }
                th = null;
                logger.debug("Thread is null");

                // The flags and the mode are set before start, so run() sees mode 2, and a quick
                // second press finds a worker already marked as running.
                threadRunflag = true;
                stopThreadEnabledFlag = false;
                mode = 2;

                // 表示文字をクリア
                jLabel1.setText("");
                // Both mirror labels are cleared because the scroll is no longer shown.
                jLabel2.setText("");

                th = new Thread(this);
                th.start();
                logger.debug("th.start()");
            //スレッドが停止している場合のみ開始します。
            } else if (stopThreadEnabledFlag == true) {
                // Reached only when no worker is active. If a sweep is already running, neither
                // branch applies and the press is ignored.
                th = null;
                threadRunflag = true;
                stopThreadEnabledFlag = false;
                mode = 2;

                th = new Thread(this);
                th.start();
                logger.debug("th.start()");
            }
        } catch (Exception ex) {
            logger.error("<<< InteractiveCheckHealth() : jButton2ActionPerformed() Exception:" + ex);
            throw ex;
        }
    }

    /**
     * jButton1ActionPerformed()です。 <br>
     * "Indicates ANK Code"ボタンが押されたときに呼び出され、<br>
     * mode=1に設定し、run()で停止されるまで500ms毎に
     * 表示するデータ1列(半角文字20文字)を順送りし上ライン(LINE 1)、下ライン(LINE 2)に
     * 表示します。<br>
     */
    private void jButton1ActionPerformed(ActionEvent evt) throws Exception {
        logger.debug("InteractiveCheckHealth : jButton1ActionPerformed()");

        try {
            // A sweep that has finished by itself leaves th set, so this branch runs then too; its
            // wait ends at once because stopThreadEnabledFlag is already true.
            if (mode == 2 && th != null) {
                threadRunflag = false;
                // The mode 2 sweep never checks threadRunflag, so this wait lasts until the whole
                // sweep has finished.
                while (stopThreadEnabledFlag == false) {
                    //run()が停止を待ちます
                }
                th = null;
                logger.debug("Thread is null");
            }

            // A running scroll keeps th set, so pressing this button again during mode 1 does
            // nothing.
            if (th == null) {
                threadRunflag = true;
                stopThreadEnabledFlag = false;
                mode = 1;

                // 表示文字をクリア
                jLabel1.setText("");
                jLabel2.setText("");

                th = new Thread(this);
                th.start();
                logger.debug("th.start()");
            }
        } catch (Exception ex) {
            logger.error("InteractiveCheckHealth() : jButton1ActionPerformed() Exception:" + ex);
            throw ex;
        }
    }

    /**
     * displayです。 <br>
     * 画面の表示を行います。<br>
     */
    public void display() throws JposException {
        logger.debug("InteractiveCheckHealth : display()");
        // Because view() made the dialog modal, this call returns only after the dialog is
        // disposed.
        mainFrame.setVisible(true);
    }

    /**
     * runです。 <br>
     * 双方向検査を実行します。<br>
     */
    @Override
    public void run() {
        // Counts rows written so far: 0 selects the upper line, 1 the lower line, and anything
        // higher the scrolling case.
        int count = 0; //処理していく行の行番号を示す
        try {
            logger.debug("InteractiveCheckHealth : run()");
            stopThreadEnabledFlag = false;

            // Each run starts from a blank display with the cursor at home and the descriptors
            // off, so both modes begin from the same state.
            deviceMgr.clearDescriptors();

            deviceMgr.writeDevice(CMD_HOME_POSITION);  //ホームポジションに移動
            deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);  //表示クリア

            if (mode == 1) {
                logger.debug("mode==1");

                // ユーザーデータを送信する
                byte[] bt = new byte[20];
                // スペースをセット
                byte tmpbt = 0x20;
                String tmpdisplaydata = "";
                while (threadRunflag) {
                    logger.debug("loop");
                    tmpdisplaydata = "";
                    // Cycles the byte through 0x20 to 0x7E. It is advanced before use, so the
                    // first row is twenty 0x21 bytes; after a 0x7E row the next row uses 0x20.
                    if (tmpbt == 0x7e) {
                        tmpbt = 0x20;
                    } else {
                        tmpbt = (byte)(tmpbt + 0x01);
                    }

                    // Each row is one byte repeated 20 times, the width of a line, and the same
                    // characters build the text for the mirror label.
                    for (int i = 0; i < 20; i++) {
                        bt[i] = tmpbt;
                        tmpdisplaydata += (char) tmpbt;
                    }

                    //上位行用
                    if (count == 0) {
                        // First row: written at the home position, which is the start of the upper
                        // line.
                        jLabel1.setText(tmpdisplaydata);
                        logger.debug("displaydata=" + tmpbt);
                        deviceMgr.writeDevice(bt);
                        Thread.sleep(500);
                    //下位行用
                    } else if (count == 1) {
                        // Second row: LF and then CR move the cursor to the start of the lower
                        // line before the row is written.
                        deviceMgr.writeDevice(CMD_LINE_FEED);
                        deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
                        jLabel2.setText(tmpdisplaydata);
                        logger.debug("displaydata=" + tmpbt);
                        deviceMgr.writeDevice(bt);
                        Thread.sleep(500);
                    //送信済みのデータを上位行に移動し、下位行に新しいデータを表示
                    } else {
                        // From the third row on, the labels copy the lower line up and show the
                        // new row below it, so the upper mirror always holds the previous row. The
                        // device gets LF and CR before each new row.
                        String tmp = jLabel2.getText();
                        jLabel2.setText("");
                        jLabel1.setText(tmp);
                        deviceMgr.writeDevice(CMD_LINE_FEED);
                        deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
                        logger.debug("displaydata=" + tmpbt);
                        jLabel2.setText(tmpdisplaydata);
                        deviceMgr.writeDevice(bt);
                        // threadRunflag is checked only at the loop head, so a stop request takes
                        // effect only after this sleep and the current row's writes.
                        Thread.sleep(500);
                    }
                    count++;
                }
                stopThreadEnabledFlag = true;
                logger.debug("stopThreadEnabledFlag = true");
            } else if (mode == 2) {
                // ch starts as twenty NUL chars. Each step of the first loop sets one more
                // position to '1' and sends the whole array, so the k-th call carries k leading
                // '1's.
                char[] ch = new char[20];
                String st = "";
                // No delay and no threadRunflag check: the sweep runs straight through once, and
                // then the worker ends.
                for (int i = 0; i < 20; i++) {
                    ch[i] = '1';
                    st += "O ";
                    jLabel3.setText(st);
                    deviceMgr.setDescriptor(ch);
                }
                // Clears the descriptors from the last position down to the first, sending the
                // array after each change.
                for (int i=19; i >= 0; i--) {
                    ch[i] = '0';
                    // Cuts st to i markers of two chars each: at i = 19 it shrinks from 40 to 38
                    // chars, and at i = 0 it becomes empty as the first descriptor is cleared.
                    st = st.substring(0,i*2);
                    jLabel3.setText(st);
                    deviceMgr.setDescriptor(ch);
                }
                stopThreadEnabledFlag = true;
                logger.debug("stopThreadEnabledFlag = true");
            }
            stopThreadEnabledFlag = true;
            logger.debug("stopThreadEnabledFlag = true");
        } catch (JposException ex) {
            // Device errors end the worker. They are only logged and never reach the dialog or the
            // result.
            logger.error(ex);
        } catch (InterruptedException ex) {
            logger.error("InteractiveCheckHealth : run() : InterruptedExceptionError : " + ex);
        } catch (Exception ex) {
            logger.error("InteractiveCheckHealth : run() : program error occured : " + ex);
        } finally {
            // Set again in finally, so an exception in either mode still releases the busy-wait
            // loops in the button handlers.
            stopThreadEnabledFlag = true;
        }
    }
}
