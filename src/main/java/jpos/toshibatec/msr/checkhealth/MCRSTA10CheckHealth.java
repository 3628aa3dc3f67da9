/*
 * Runs the JavaPOS check health for an MCRST-A10 card reader. The internal and external levels
 * only record a text and throw JPOS_E_ILLEGAL. The interactive level registers this object with
 * the event manager, resets two flags and shows a modal Swing dialog that blocks until Fin or the
 * close box disposes it. Disposing writes Successful or Error to the check health text, depending
 * on CheckResult. While the dialog is open, changeEventState takes data events after Start is
 * pressed, parses their track blocks into OK or NG per field, and counts error events as failures.
 * The text fields, AlreadyStart and CheckResult are the state shared by the event path and the
 * button handlers.
 */
package jpos.toshibatec.msr.checkhealth;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.msr.device.IMSRDeviceManager;
import jpos.toshibatec.msr.device.MSRDeviceFactory;
import jpos.toshibatec.msr.device.SerialPortConst;
import jpos.toshibatec.msr.event.EventQueueData;
import jpos.toshibatec.msr.event.IJavaPOSEventListener;
import jpos.toshibatec.msr.event.JavaPOSEventManager;
import jpos.toshibatec.msr.event.MSREventManagerFactory;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;
import jpos.toshibatec.msr.setting.ISetting;
import jpos.toshibatec.msr.setting.MSRSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The constant interfaces are implemented so that codes such as JPOS_E_ILLEGAL can be used without
 * a prefix.
 */
public class MCRSTA10CheckHealth implements ICheckHealth, IJavaPOSEventListener, JposConst,
        MSRConst, MSRServiceConst, SerialPortConst {
    /** プロパティ管理クラスを保持する。 */
    private MSRPropData propdata = null;
    /** イベント管理クラスを保持する。 */
    private JavaPOSEventManager eventMgr = null;

    /**
     * Used only to call enableDevice when an error event arrives during the check.
     */
    private IMSRDeviceManager devmanager = null;

    /**
     * Read for "modelName", which decides whether data events are parsed at all.
     */
    protected ISetting setting = null;
    private static Log logger = LogFactory.getLog(MCRSTA10CheckHealth.class);

    /**
     * The dialog of the current run. It is set to null after dispose, and view builds a new one
     * for each run.
     */
    private JDialog chDialog = null;

    /** GroupLayout を使用して、dialog にコントロールのグループを配置して整列させやすくします。 */
    private GroupLayout layoutDialog = null;

    /** ラベル&テキストボックス 各種1. */
    private JLabel lblStatus = null;

    /**
     * Label for one track row; each row pairs a label with the text field next to it in the
     * layout.
     */
    private JLabel lblTrack1 = null;
    private JLabel lblTrack2 = null;
    private JLabel lblTrack3 = null;
    private JLabel lblTrack4 = null;

    /**
     * Each track field moves through "Can't Read Data now", then "Waiting" after Start, then "No
     * Data", "OK" or "NG" once a swipe is parsed.
     */
    private JTextField txtStatus = null;
    private JTextField txtTrack1 = null;
    private JTextField txtTrack2 = null;
    private JTextField txtTrack3 = null;
    private JTextField txtTrack4 = null;

    /** ボタン 各種. */
    private JButton btnStart = null;
    private JButton btnFin = null;

    /**
     * True from Start until Fin. Data events are parsed, and error events count as failures, only
     * while it is set.
     */
    private boolean AlreadyStart = false;
    /**
     * Starts true on each run and is only ever set to false, by a bad track or an error event. Fin
     * and the close box read it.
     */
    private boolean CheckResult = true;

    /**
     * MCRSTA10CheckHealthクラスのコンストラクタです。
     * @param discernment MSRDiscernment
     */
    public MCRSTA10CheckHealth(final MSRServiceDiscernment discernment) {
        // All four collaborators come from factories given the same discernment. Construction
        // opens no dialog and does not touch the device.
        this.propdata = MSRPropData.getInstance(discernment);
        this.eventMgr = MSREventManagerFactory.getInstance(discernment, null);
        this.devmanager = MSRDeviceFactory.getInstance(discernment);
        this.setting = MSRSettingFactory.getInstance(discernment);
    }

    /**
     * MCRST-A10のInternal CheckHealthを行う。
     * @throws JposException
     */
    @Override
    public void InternalCheckHealth() throws JposException {
        // The text is recorded before the throw, so an application reading the check health text
        // sees why the call failed.
        this.propdata.setCheckHealthText("Internal HCheck: Illegal");
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
     * MCRST-A10のExternal CheckHealth。
     *
     */
    public void ExternalCheckHealth() throws JposException {
        // Handled the same way as the internal level: the text is recorded and then JPOS_E_ILLEGAL
        // is thrown.
        this.propdata.setCheckHealthText("External HCheck: Illegal");
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
     * MCRST-A10のInteractive CheckHealth。
     *
     */
    @Override
    public void InteractiveCheckHealth() throws JposException {
        try {
            // Registers this object as the event manager's listener before the dialog opens. The
            // flags are then reset, so a run never inherits state from an earlier run.
            this.eventMgr.setEventListener(this);
            this.AlreadyStart = false;
            this.CheckResult = true;

            // Returns only after the modal dialog is disposed, and by then Fin or the close box
            // has set the outcome text.
            this.view();

        } catch (Exception e) {
            // Any exception while registering or building the dialog is reported as
            // JPOS_E_FAILURE, for example the HeadlessException Swing raises when no display is
            // available.
            this.propdata.setCheckHealthText("Interactive HCheck: FAILURE");
            throw new JposException(JPOS_E_FAILURE);
        }
    }

    private void view() {
        // The order matters: everything must be built and wired before viewFrame, because showing
        // a modal dialog blocks this thread.
        this.chDialog = this.makeDialog();
        this.makeDialogArea(this.chDialog);
        this.makeEventListner(this.chDialog);
        this.viewFrame(this.chDialog);
    }

    private JDialog makeDialog() {
        // The dialog has no owner window, and viewFrame centres it on the screen.
        final JDialog dialog = new JDialog();
        dialog.setTitle("MSR Interactive CheckHealth");
        return dialog;
    }

    private void makeDialogArea(final JDialog dialog) {

        // The windowClosing listener added in makeEventListner runs when the close box is used,
        // and it records the outcome.
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);

        /** ボタン 各種. */
        this.btnStart = new JButton();

        this.btnFin = new JButton();

        /** ラベル&テキストボックス 各種. */
        this.lblStatus = new JLabel();
        this.lblTrack1 = new JLabel();
        this.lblTrack2 = new JLabel();
        this.lblTrack3 = new JLabel();
        this.lblTrack4 = new JLabel();

        this.txtStatus = new JTextField();
        this.txtTrack1 = new JTextField();
        this.txtTrack2 = new JTextField();
        this.txtTrack3 = new JTextField();
        this.txtTrack4 = new JTextField();

        // Fin clears AlreadyStart so later events no longer update the fields. It records the
        // outcome from CheckResult and disposes the dialog, which releases the blocked setVisible
        // in viewFrame.
        this.btnFin.setText("Fin");
        this.btnFin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {

                MCRSTA10CheckHealth.this.AlreadyStart = false;

                if (MCRSTA10CheckHealth.this.CheckResult) {
                    MCRSTA10CheckHealth.this.propdata.setCheckHealthText("Interactive HCheck:Successful");
                } else {
                    MCRSTA10CheckHealth.this.propdata.setCheckHealthText("Interactive HCheck:Error");
                }

                MCRSTA10CheckHealth.this.chDialog.dispose();
                MCRSTA10CheckHealth.this.chDialog = null;

            }
        });

        // Start lets data events be parsed. Pressing it again only resets the field texts:
        // CheckResult is not reset, so an earlier failure in the same run still ends as Error.
        this.btnStart.setText("Start");
        this.btnStart.setMaximumSize(new java.awt.Dimension(30, 18));
        this.btnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {

                MCRSTA10CheckHealth.this.AlreadyStart = true;

                MCRSTA10CheckHealth.this.txtStatus.setText("Please swipe Card");

                MCRSTA10CheckHealth.this.txtTrack1.setText("Waiting");
                MCRSTA10CheckHealth.this.txtTrack2.setText("Waiting");
                MCRSTA10CheckHealth.this.txtTrack3.setText("Waiting");
                MCRSTA10CheckHealth.this.txtTrack4.setText("Waiting");

            }
        });

        // Style 1 is Font.BOLD, so every label and field uses 14-point bold text.
        this.lblTrack1.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.lblTrack1.setText("Track1");
        this.lblTrack1.setMaximumSize(new java.awt.Dimension(50, 18));

        // The fields are read-only for the user; only the handlers and changeEventState write to
        // them.
        this.txtTrack1.setEditable(false);
        this.txtTrack1.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.txtTrack1.setMaximumSize(new java.awt.Dimension(100, 18));

        this.lblTrack2.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.lblTrack2.setText("Track2");
        this.lblTrack2.setMaximumSize(new java.awt.Dimension(50, 18));

        this.txtTrack2.setEditable(false);
        this.txtTrack2.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.txtTrack2.setMaximumSize(new java.awt.Dimension(100, 18));

        this.lblTrack3.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.lblTrack3.setText("Track3");
        this.lblTrack3.setMaximumSize(new java.awt.Dimension(50, 18));

        this.txtTrack3.setEditable(false);
        this.txtTrack3.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.txtTrack3.setMaximumSize(new java.awt.Dimension(100, 18));

        this.lblTrack4.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.lblTrack4.setText("Track4");
        this.lblTrack4.setMaximumSize(new java.awt.Dimension(50, 18));

        this.txtTrack4.setEditable(false);
        this.txtTrack4.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.txtTrack4.setMaximumSize(new java.awt.Dimension(100, 18));

        // These texts stay in place until Start is pressed, because data events before Start are
        // ignored.
        this.txtTrack1.setText("Can't Read Data now");
        this.txtTrack2.setText("Can't Read Data now");
        this.txtTrack3.setText("Can't Read Data now");
        this.txtTrack4.setText("Can't Read Data now");

        this.lblStatus.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.lblStatus.setText("Result");
        this.lblStatus.setMaximumSize(new java.awt.Dimension(50, 18));

        this.txtStatus.setEditable(false);
        this.txtStatus.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
        this.txtStatus.setText("Push start button");
        this.txtStatus.setMaximumSize(new java.awt.Dimension(100, 18));

        // The layout is built with the swing-layout GroupLayout bound to the dialog's content
        // pane, which is then set to use it.
        this.layoutDialog = new GroupLayout(dialog.getContentPane());

        dialog.getContentPane().setLayout(this.layoutDialog);

        // Three columns from left to right: the Start button, the labels, and the 200-pixel-wide
        // fields with the Fin button below them.
        this.layoutDialog.setHorizontalGroup(this.layoutDialog.createParallelGroup(GroupLayout.LEADING)
                .add(this.layoutDialog
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(this.btnStart)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog
                                .createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, this.lblStatus, GroupLayout.DEFAULT_SIZE, 20,
                                        Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, this.lblTrack1, GroupLayout.DEFAULT_SIZE, 20,
                                        Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, this.lblTrack2, GroupLayout.DEFAULT_SIZE, 20,
                                        Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, this.lblTrack3, GroupLayout.DEFAULT_SIZE, 20,
                                        Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, this.lblTrack4, GroupLayout.DEFAULT_SIZE, 20,
                                        Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(this.txtStatus, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack2, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack3, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack4, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(this.btnFin)).addContainerGap(22, Short.MAX_VALUE)));
        // Rows from top to bottom: Start, the status label and field, Track1 to Track4, then Fin.
        // Each label and field is 18 pixels high.
        this.layoutDialog.setVerticalGroup(this.layoutDialog.createParallelGroup(GroupLayout.LEADING).add(
                this.layoutDialog
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(this.layoutDialog
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(this.btnStart)
                                .add(this.lblStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog.createParallelGroup(GroupLayout.LEADING)
                                .add(this.lblTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog.createParallelGroup(GroupLayout.LEADING)
                                .add(this.lblTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog.createParallelGroup(GroupLayout.LEADING)
                                .add(this.lblTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog.createParallelGroup(GroupLayout.LEADING)
                                .add(this.lblTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .add(this.txtTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(this.layoutDialog.createParallelGroup(GroupLayout.LEADING).add(this.btnFin))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void makeEventListner(final JDialog dialog) {
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(final java.awt.event.WindowEvent spc) {
                // Closing the window with the close box reports the outcome from CheckResult, as
                // Fin does.
                if (MCRSTA10CheckHealth.this.CheckResult) {
                    MCRSTA10CheckHealth.this.propdata.setCheckHealthText("Interactive HCheck:Successful");
                } else {
                    MCRSTA10CheckHealth.this.propdata.setCheckHealthText("Interactive HCheck:Error");
                }
                // Disposing here ends the modal wait in viewFrame, which lets
                // InteractiveCheckHealth return.
                MCRSTA10CheckHealth.this.chDialog.dispose();
                MCRSTA10CheckHealth.this.chDialog = null;
            }
        });
    }

    private void viewFrame(final JDialog dialog) {
        dialog.setModal(true);
        // The dialog is 400 by 250 pixels, and a null location centres it on the screen.
        dialog.setSize(400, 250);
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
        // For a modal dialog, setVisible(true) blocks until the dialog is disposed.
        dialog.setVisible(true);
    }

    // ----------------------------------------------------------
    /**
     * IJavaPOSEventListenerの実装を行う。
     *
     * @param oldState イベントが発生する前の前の状態。
     * @param eventdata イベントデータ。
     * @return 2:チェックヘルス中の黙認 -1:対象外の状態
     */
    @Override
    public int changeEventState(final int oldState, final Object eventdata) {

        final DataEvent dataevent = null;
        final DirectIOEvent dioevent = null;
        final ErrorEvent errorevent = null;
        final OutputCompleteEvent ocEvent = null;
        final StatusUpdateEvent suEvent = null;

        // The kind picks the event class: the cases below cast kind 1 to DataEvent, 4 to
        // ErrorEvent, 2 to DirectIOEvent, 8 to OutputCompleteEvent and 16 to StatusUpdateEvent.
        final int mainkind = ((EventQueueData) eventdata).getKind();

        logger.debug("CheckHealth : ChangeEventState");

        // Only kinds 1 and 4 go on to the state switch. Kinds 2, 8, 16 and any other kind return 2
        // at once, and the dialog is unchanged.
        switch (mainkind) {
        case 1:

            final DataEvent DataEvent = (DataEvent) ((EventQueueData) eventdata).getEvent();
            break;

        case 4:
            final ErrorEvent ErrorEvent = (ErrorEvent) ((EventQueueData) eventdata).getEvent();
            break;

        case 2:
            final DirectIOEvent DirectIO = (DirectIOEvent) ((EventQueueData) eventdata).getEvent();
            return 2;

        case 8:
            final OutputCompleteEvent OutEvent = (OutputCompleteEvent) ((EventQueueData) eventdata).getEvent();
            return 2;

        case 16:
            final StatusUpdateEvent StatEvent = (StatusUpdateEvent) ((EventQueueData) eventdata).getEvent();
            return 2;

        default:
            return 2;
        }

        // Only oldState 1 is handled. Any other state returns -1, even for data and error events.
        switch (oldState) {

        case 1: {
            switch (mainkind) {

            case 1: {
                // Data that arrives before Start or after Fin is ignored, so the fields keep their
                // current text.
                if (this.AlreadyStart) {

                    // The swipe bytes come from the queue entry's specific data. revdata is a new
                    // zero-filled 256-byte buffer for each event.
                    final byte[] data = (byte[]) (((EventQueueData) eventdata).getSpecificData());

                    final byte[] revdata = new byte[256];

                    // The fields are reset before parsing, so a track missing from this swipe
                    // shows "No Data" rather than "Waiting" or an earlier result.
                    this.txtTrack1.setText("No Data");
                    this.txtTrack2.setText("No Data");
                    this.txtTrack3.setText("No Data");
                    this.txtTrack4.setText("No Data");

                    logger.debug("CheckHealthData = "
                            + new String(data, 0, data.length - 1));

                    int trackDataPos = 0;

                    // Only the MCRST-A10 models are parsed. For any other model the tracks stay "No
                    // Data" and CheckResult is left as it was.
                    final String model = this.setting.getSetting("modelName");
                    if (model.equals("MCRST-A10-5x") || model.equals("MCRST-A10-4x")) {

                        logger.debug("MODEL_NAME_MCRST_A10");
                        int i = 0;
                        while (i < data.length) {
                            // STX (0x02) opens a track block. The bytes after it up to the next
                            // 0x03 are that track's payload. For example, STX, '{', 'A', 0x03
                            // gives revdata starting "{A" and marks Track1 OK.
                            if (data[i] == 0x02) {
                                // Steps past the STX. trackDataPos restarts at 0, so each block is
                                // copied to the start of revdata.
                                i++;
                                trackDataPos = 0;
                                // copy the track bytes up to the ETX
                                while (i < data.length && data[i] != 0x03) {
                                    // Payload bytes beyond 256 are dropped, but i still advances
                                    // to the ETX. A 300-byte block keeps only its first 256 bytes.
                                    if (trackDataPos < revdata.length) {
                                        revdata[trackDataPos] = data[i];
                                        trackDataPos++;
                                    }
                                    i++;
                                }

                                // Running off the end without an ETX sets all four tracks to NG,
                                // even ones already marked OK. The continue then ends the outer
                                // loop, because i is past the end.
                                if (i >= data.length) {
                                    logger.debug("None ETX Error");
                                    this.txtTrack1.setText("NG");
                                    this.txtTrack2.setText("NG");
                                    this.txtTrack3.setText("NG");
                                    this.txtTrack4.setText("NG");
                                    this.CheckResult = false;
                                    continue;
                                }

                                // The first payload byte names the track: '{' is Track1, '|' is
                                // Track2, '}' is Track3 and '~' (JIS-II, MCRST-A10-4x only) is
                                // Track4. An 'E' as the second byte marks that track NG.
                                switch (revdata[0]) {
                                case '{':
                                    logger.debug("ISO-Track1");
                                    if (revdata[1] != 'E') {
                                        this.txtTrack1.setText("OK");
                                    } else {
                                        logger.debug("Track1 NG");
                                        this.txtTrack1.setText("NG");
                                        this.CheckResult = false;
                                    }
                                    // Steps past the ETX, so the next pass starts at the first
                                    // byte after this block.
                                    i++;
                                    break;
                                case '|':
                                    logger.debug("ISO-Track2");
                                    if (revdata[1] != 'E') {
                                        this.txtTrack2.setText("OK");
                                    } else {
                                        logger.debug("Track2 NG");
                                        this.txtTrack2.setText("NG");
                                        this.CheckResult = false;
                                    }
                                    i++;
                                    break;
                                case '}':
                                    logger.debug("ISO-Track3");
                                    if (revdata[1] != 'E') {
                                        this.txtTrack3.setText("OK");
                                    } else {
                                        logger.debug("Track3 NG");
                                        this.txtTrack3.setText("NG");
                                        this.CheckResult = false;
                                    }
                                    i++;
                                    break;
                                case '~':
                                    // On MCRST-A10-5x there is no break here, so '~' falls into
                                    // default and every track becomes NG.
                                    if (model.equals("MCRST-A10-4x")) {
                                        logger.debug("JIS-II");
                                        if (revdata[1] != 'E') {
                                            this.txtTrack4.setText("OK");
                                        } else {
                                            logger.debug("Track4 NG");
                                            this.txtTrack4.setText("NG");
                                            this.CheckResult = false;
                                        }
                                        i++;
                                        break;
                                    }
                                // The ID is unknown and i is left on the 0x03. The next pass sees
                                // that byte, which is not STX, and marks NG again before moving on.
                                default:
                                    logger.debug("Track ID NG");
                                    this.txtTrack1.setText("NG");
                                    this.txtTrack2.setText("NG");
                                    this.txtTrack3.setText("NG");
                                    this.txtTrack4.setText("NG");
                                    this.CheckResult = false;
                                    break;
                                }

                                logger.debug("Finish One Track Analyze");

                            } else {
                                // Any byte outside a block that is not STX fails all four tracks
                                // and is skipped one byte at a time. For STX '{' 'A' ETX followed
                                // by one more byte, Track1 first becomes OK, then that extra byte
                                // sets all four to NG.
                                this.txtTrack1.setText("NG");
                                this.txtTrack2.setText("NG");
                                this.txtTrack3.setText("NG");
                                this.txtTrack4.setText("NG");
                                this.CheckResult = false;
                                i++;
                            }
                        }
                    }
                }
                break;
            }

            // An error event in state 1 always triggers enableDevice. It counts as a failure only
            // after Start has been pressed.
            case 4: {
                try {
                    logger.debug("Check Health : Error Event");
                    // Any exception from enableDevice is swallowed, so the dialog and the check
                    // keep running.
                    this.devmanager.enableDevice();
                } catch (final Exception Excep) {
                    // Nothing
                }
                if (this.AlreadyStart) {
                    this.txtTrack1.setText("NG");
                    this.txtTrack2.setText("NG");
                    this.txtTrack3.setText("NG");
                    this.txtTrack4.setText("NG");
                    this.CheckResult = false;
                }
                break;
            }
            }
            break;
        }

        default: {
            return -1;

        }
        }
        // Data and error events in state 1 always end here with 2, whether or not Start was
        // pressed.
        return 2;
    }

}
