/*
 * Implements the three CheckHealth levels for one printer service instance. The internal level
 * always fails as unsupported. The external level converts a fixed text line to bytes and writes
 * it straight to the device. The interactive level opens a dialog whose button presses come back
 * through btnPerformed, which prints test lines, feeds, cuts, prints a logo or a two-sided sample,
 * and ends the check. While the dialog is up, the event manager routes queued events to
 * changeEventState, which folds status updates into latched power, cover and paper flags and shows
 * the most severe problem in the dialog. Each level reports its outcome through the check-health
 * text in the shared property data or through a JposException.
 */
package jpos.toshibatec.posprinter.checkhealth;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.posprinter.device.DoubleSideInfo;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory;
import jpos.toshibatec.posprinter.device.TRSTA1xDeviceConst;
import jpos.toshibatec.posprinter.device.TRSTA1xDeviceState;
import jpos.toshibatec.posprinter.event.EventQueueData;
import jpos.toshibatec.posprinter.event.IJavaPOSEventListener;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CheckHealthクラス(TRST-A1x用)<br>
 */
public class TRSTA1xCheckHealth implements ICheckHealth, IDialogCallBacks, IJavaPOSEventListener, JposConst,
        POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst {

    /**
     * Shared property data: read for async mode and receipt line width, and written with the
     * check-health result text.
     */
    private POSPrinterPropData propdata = null;
    /**
     * Receives this object as its listener in InteractiveCheckHealth, so queued events reach
     * changeEventState.
     */
    private JavaPOSEventManager eventMgr = null;
    /**
     * Performs the actual device writes, the bitmap printing and the state query used by
     * checkDeviceState.
     */
    private IPOSPrinterDeviceManager deviceMgr = null;
    /**
     * Set only while the interactive dialog exists. btnPerformed disposes and nulls it on the
     * closing IDs, which is why changeEventState and printByteData test it for null.
     */
    private POSPrinterCheckHealthDialog chDialog = null;
    /**
     * Supplies the two-sided direction mode that chooses the last command of the two-sided sample.
     */
    private DoubleSideInfo dsInfo = null;
    private POSPrinterServiceDiscernment discernment = null;
    /**
     * Source of the modelName and usingUnicode settings.
     */
    private ISetting setting = null;
    /**
     * Power state latched from the last power-related StatusUpdateEvent. It starts unknown and is
     * never reset, so it carries over between interactive checks on the same instance.
     */
    private int powerState = JPOS_PS_UNKNOWN;
    /**
     * Cover and paper flags latched by status events. changeEventState ranks power first, then
     * cover, then paper end, then near end when it builds the dialog message.
     */
    private boolean coverOpen = false;
    private boolean paperEnd = false;
    private boolean paperLow = false;

    // ログオブジェクトの生成(Common Logging)
    private static Log logger = LogFactory.getLog(TRSTA1xCheckHealth.class);

    /**
     * コンストラクタ<br>
     *
     * @param POSPrinterServiceDiscernment
     *            discernment
     * @throws なし
     */
    public TRSTA1xCheckHealth(POSPrinterServiceDiscernment discernment) {
        // Every collaborator comes from a factory or getInstance keyed by the same discernment
        // object, so this class works on the objects registered for that service instance.
        this.discernment = discernment;
        deviceMgr = POSPrinterDeviceFactory.getInstance(this.discernment);
        eventMgr = POSPrinterEventManagerFactory.getInstance(this.discernment, null);
        propdata = POSPrinterPropData.getInstance(this.discernment);
        dsInfo = DoubleSideInfo.getInstance(this.discernment);
        setting = POSPrinterSettingFactory.getInstance(this.discernment);

    }

    /**
     * デストラクタ クラスコンストラクタで生成したインスタンスの解放を行う<br>
     *
     * @param なし
     * @throws なし
     */
    public void destructor() {
        // Once these are cleared, any later check-health call fails with a NullPointerException,
        // so destructor must be the last call on the instance.
        deviceMgr = null;
        eventMgr = null;
        propdata = null;

        //DoubleSideInfoのインスタンスをエントリーから削除する。
        DoubleSideInfo.deleteInstance(discernment);

        // dsInfo and discernment are cleared only after DoubleSideInfo.deleteInstance has used
        // discernment as its key; reversing the order would pass null.
        dsInfo = null;
        discernment = null;

    }

    /**
     * 内部チェック
     *
     *
     * @throws JposException
     */
    public void InternalCheckHealth() throws JposException {

        // The text is set before throwing, so the caller can read why the check failed with
        // JPOS_E_ILLEGAL.
        propdata.setCheckHealthText("Internal HCheck :not supported");
        throw new JposException(JPOS_E_ILLEGAL);

    }

    /**
     * 外部チェック<br>
     *
     * @throws JposException(JPOS_E_BUSY)非同期処理中
     * @throws JposException(JPOS_E_FAILURE)プリンタがエラー状態
     */
    public void ExternalCheckHealth() throws JposException {

        String message = "";

        // プリンタのビジー状態の確認

        if (propdata.getAsyncMode()) {
            // Pending asynchronous output would interleave with the test print, so the check
            // refuses with JPOS_E_BUSY without touching the device.
            propdata.setCheckHealthText("External HCheck: Busy");
            throw new JposException(JPOS_E_BUSY);
        }

        // Any failure while converting or writing, including a JposException passed up from
        // printByteData, is reported the same way: error text plus JPOS_E_FAILURE.
        try {
            // プリンタのプリント処理開始
            printStringData("TEC POSPrinter JPOS checkHealth:External" + "\n");

        } catch (Exception e) {
            message = "External HCheck: Error";
            propdata.setCheckHealthText(message);
            throw new JposException(JPOS_E_FAILURE);
        }
        // Reached only when printStringData returned without throwing.
        message = "External HCheck: Successful";
        propdata.setCheckHealthText(message);
    }

    /**
     * 対話チェック<br>
     *
     * @throws JposException(JPOS_E_BUSY)非同期処理中
     * @throws JposException(JPOS_E_FAILURE)ダイアログ表示中の異常
     */
    public void InteractiveCheckHealth() throws JposException {

        // Same busy rule as the external check: no dialog is created while asynchronous output is
        // pending.
        if (propdata.getAsyncMode()) {
            String message = "Interactive HCheck: Busy";
            propdata.setCheckHealthText(message);
            throw new JposException(JPOS_E_BUSY);
        }
        JFrame owner = null;
        try {
            // An invisible JFrame serves only as owner of the dialog. It is disposed in finally,
            // whether the method ends normally or with an exception.
            owner = new JFrame();
            // The dialog is created before the model check and checkDeviceState because both act
            // on it. A missing modelName setting would throw on the comparison and end as
            // JPOS_E_FAILURE.
            chDialog = new POSPrinterCheckHealthDialog(owner, true);
            // TRST-C10BIでは両面印字ボタンを表示しない
            if (setting.getSetting("modelName").compareToIgnoreCase("TRST-C10BI") == 0) {
                // The two-sided button is hidden before the dialog is made visible, so the user
                // never sees it for this model.
                logger.info("Model Name " + setting.getSetting("modelName"));
                chDialog.setDualSideVisible(false);
            }

            // The initial status comes from a direct device query. Later changes arrive as
            // StatusUpdateEvents once this object is registered as listener below.
            this.checkDeviceState();

            // Registering here routes queued events to changeEventState; the callbacks set next
            // route button presses to btnPerformed.
            eventMgr.setEventListener(this);
            chDialog.setCallbacks(this);
            // チェックヘルスのダイアログをモーダルで表示
            logger.info("SetVisible");
            // The Successful or Error result text is written by btnPerformed on the closing button
            // IDs, not by this method.
            chDialog.setVisible(true);
        } catch (Exception e) {
            // Any exception, including one from the model check or the device query, becomes
            // JPOS_E_FAILURE without any check-health text being set.
            throw new JposException(JPOS_E_FAILURE);
        } finally {
            if (owner != null) {
                owner.dispose();
            }
        }
    }

    /**
     * ボタン押下通知の処理<br>
     *
     * @param int
     *            senderId ボタンのID
     * @throws なし
     */
    @Override
    public void btnPerformed(int senderId) {

        String message = "";
        String unicodeStr001 = "";
        byte[] data = null;
        int i = 0;
        byte[] toPrintDataBd = null;
        String toprintData001 = "Back Side\n\r";
        String toprintData01 = "Front Side\n\r";

        // Every exception from a button action is swallowed, so a failed print leaves the dialog
        // open. Where it can, printByteData has already shown the failure status in the dialog.
        try {
            switch (senderId) {

            // 正常終了と判断
                case -3:
                    // IDs -3 and -1 both end the check as successful, and -2 ends it as an error.
                    // Each disposes the dialog and clears the field, so later status events skip
                    // the dialog update.
                    message = "Interactive HCheck:Successful";
                    propdata.setCheckHealthText(message);
                    chDialog.dispose();
                    chDialog = null;
                    break;
                // 異常終了と判断
                case -2:
                    message = "Interactive HCheck:Error";
                    propdata.setCheckHealthText(message);
                    // CheckHealthのダイアログを破棄（画面を消す）

                    chDialog.dispose();
                    chDialog = null;
                    break;
                // 正常終了として処理する
                case -1:
                    message = "Interactive HCheck:Successful";
                    propdata.setCheckHealthText(message);
                    // CheckHealthのダイアログを破棄（画面を消す）

                    chDialog.dispose();
                    chDialog = null;
                    break;

                // プリントボタン押下の場合は１行プリント
                case 0:
                    // プリント文字列の生成（一行の文字数分を切り出す）
                    unicodeStr001 = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                    // The pattern is cut to the receipt line width from the property data. For a
                    // width of 42, the line is 1234567890, the 26 capitals and the first 6
                    // lower-case letters. A width above the pattern's 62 characters makes
                    // substring throw, and the press is then silently ignored.
                    unicodeStr001 = unicodeStr001.substring(0, propdata.getRecLineChars());
                    unicodeStr001 = unicodeStr001 + "\n";
                    this.printStringData(unicodeStr001);
                    break;

                case 1:
                    // プリント文字列の生成（一行の文字数分を切り出す）
                    unicodeStr001 = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH";
                    // The same width cut, applied to a line of H characters.
                    unicodeStr001 = unicodeStr001.substring(0, propdata.getRecLineChars());
                    unicodeStr001 = unicodeStr001 + "\n";
                    this.printStringData(unicodeStr001);
                    break;
                // フィードボタン押下の場合は紙送りコマンドを送信

                case 2:
                    // The command template is cloned, so setting byte 2 to 0xff changes only this
                    // copy and not the shared constant.
                    data = (byte[]) DEV_CMD_Feed_Dots.clone();
                    data[2] = (byte) 0xff;
                    // プリンタのプリント処理開始
                    this.printByteData(data);

                    break;

                // カットボタン押下の場合はカットコマンドを送信

                case 3:
                    // Cloned like the other commands, so printByteData never receives the shared
                    // constant array itself.
                    data = (byte[]) DEV_CMD_Partial_Cut.clone();
                    // プリンタのプリント処理開始
                    this.printByteData(data);

                    break;

                // ロゴビットマップの印刷
                case 4:
                    // printBitmapData shows the device status in the dialog itself and rethrows
                    // JposExceptions; the catch at the end of this method drops them.
                    this.printBitmapData();

                    break;
                case 5:
                    // The two-sided sample is built as a list of byte chunks plus a running total,
                    // then merged into one array so it reaches the device in a single write.
                    ArrayList<byte[]> byteDataList = new ArrayList<byte[]>();
                    int toprintDataLength = 0;

                    // ２ST（両面印字）モードに設定のコマンド
                    data = (byte[]) DEV_CMD_2ST_PrintingMode2.clone();
                    byteDataList.add(data);
                    toprintDataLength += data.length;
                    data = null;

                    // TPS BACK SIDE
                    data = (byte[]) DEV_CMD_TPS_Back.clone();
                    byteDataList.add(data);
                    toprintDataLength += data.length;
                    data = null;

                    // Converted with StringToByteArrangement, not with the code-page conversion
                    // that printStringData uses.
                    toPrintDataBd = POSPrinterServiceDiscernment.StringToByteArrangement(toprintData001);
                    // The same converted array is added ten times. convByteListToByte only reads
                    // from it, so one shared array is enough, and the total grows by its length
                    // each time.
                    for (i = 0; i < 10; i++) {
                        byteDataList.add(toPrintDataBd);
                        toprintDataLength += toPrintDataBd.length;
                    }
                    toPrintDataBd = null;

                    // TPS FRONT SIDE
                    data = (byte[]) DEV_CMD_TPS_Front.clone();
                    byteDataList.add(data);
                    toprintDataLength += data.length;
                    data = null;

                    toPrintDataBd = POSPrinterServiceDiscernment.StringToByteArrangement(toprintData01);
                    for (i = 0; i < 10; i++) {
                        byteDataList.add(toPrintDataBd);
                        toprintDataLength += toPrintDataBd.length;
                    }
                    toPrintDataBd = null;

                    // ２ST（両面印字）印刷のコマンド
                    data = (byte[]) S_DPRINT_START.clone();
                    // Order matters: mode command, back-side selection and ten lines, front-side
                    // selection and ten lines, then this start command, and last the direction
                    // command chosen from dsInfo.
                    byteDataList.add(data);
                    toprintDataLength += data.length;

                    // ２ST（両面印字）設定（印字方向・回数）のコマンド
                    switch (dsInfo.get2STRetMode()) {

                        // Mode 2 adds no command, so data is set to null and the null check below
                        // keeps it out of both the list and the length total. Any mode other than
                        // 1, 2 or 3 uses mode 0's command.
                        case 1:
                            // Two-sided printings - direction specification1のコマンド
                            data = (byte[]) DEV_CMD_2ST_PrintingMode1.clone();
                            break;
                        case 2:
                            // Two-sided printings - direction specification2はコマンドなし
                            data = null;
                            break;
                        case 3:
                            // Two-sided printings - direction specification3のコマンド
                            data = (byte[]) DEV_CMD_2ST_PrintingMode3.clone();
                            break;
                        default:
                            // Two-sided printings - direction specification0のコマンド
                            data = (byte[]) DEV_CMD_2ST_PrintingMode0.clone();
                            break;
                    }
                    // プリントデータセット
                    if (data != null) {
                        // Each add is paired with adding its length, which keeps toprintDataLength
                        // equal to the list's total, as convByteListToByte requires.
                        byteDataList.add(data);
                        toprintDataLength += data.length;
                        data = null;
                    }

                    // プリントデータの生成
                    data = convByteListToByte(byteDataList, toprintDataLength);
                    // リストデータ解放
                    byteDataList.clear();
                    byteDataList = null;
                    // プリンタのプリント処理開始
                    this.printByteData(data);
                    data = null;
                    break;

            }
        } catch (JposException e) {
            // プリンタがエラーの場合は何もしない
        } catch (Exception e) {
        }

    }

    /**
     * イベント通知の処理<br>
     */
    @Override
    public int changeEventState(int checkHealth, Object qData) {
        StatusUpdateEvent response001 = null;

        DataEvent response002 = null;
        DirectIOEvent response003 = null;
        ErrorEvent response004 = null;
        OutputCompleteEvent response005 = null;

        String message = "";
        // qData must be an EventQueueData; the kind codes tested below say which event type it
        // holds, and each branch casts accordingly.
        int kind = ((EventQueueData) qData).getKind();

        // プリンタからのstatus update eventのみを受け入れる
        switch (kind) {
        // イベントがOutputCompleteEvent
            case 8:
                // Output-complete, data and error events, and unknown kinds, return 2 before the
                // checkHealth flag is examined. Only direct-IO and status-update events go on.
                response005 = (OutputCompleteEvent) ((EventQueueData) qData).getEvent();
                return 2;
            // イベントがDataEvent
            case 1:
                response002 = (DataEvent) ((EventQueueData) qData).getEvent();
                return 2;
            // イベントがDirectIOEvent
            case 2:
                response003 = (DirectIOEvent) ((EventQueueData) qData).getEvent();

                break;
            // イベントがErrorEvent
            case 4:
                response004 = (ErrorEvent) ((EventQueueData) qData).getEvent();
                return 2;
            // イベントがStatusUpdateEvent
            case 16:
                response001 = (StatusUpdateEvent) ((EventQueueData) qData).getEvent();

                break;
            default:
                // 未定義の型の場合は無視
                return 2;

        }

        // イベント無視フラグをチェック
        if (checkHealth == 1) {

            // With checkHealth 1, a direct-IO or status event returns 3 and leaves the latched
            // flags unchanged. Any checkHealth value other than 1 or 2 returns -1.
            return 3;
        }

        // イベントからステータスを取得
        if (checkHealth == 2) {

            // Direct-IO events reaching this point change nothing and return 2.
            if (kind == 16) {
                // Power events overwrite powerState, while cover and paper events set their own
                // flags. Each flag therefore keeps its last reported value until a later event of
                // the same group changes it.
                switch (response001.getStatus()) {
                    case JPOS_SUE_POWER_OFF_OFFLINE:
                        powerState = JPOS_SUE_POWER_OFF_OFFLINE;
                        break;

                    case JPOS_SUE_POWER_OFF:
                        powerState = JPOS_SUE_POWER_OFF;
                        break;

                    case JPOS_SUE_POWER_ONLINE:
                        powerState = JPOS_SUE_POWER_ONLINE;
                        break;

                    case JPOS_SUE_POWER_OFFLINE:
                        powerState = JPOS_SUE_POWER_OFFLINE;
                        break;

                    // カバーオープン
                    case PTR_SUE_COVER_OPEN:
                        coverOpen = true;
                        break;

                    // カバークローズ
                    case PTR_SUE_COVER_OK:
                        coverOpen = false;
                        break;

                    // ペーパーエンド
                    case PTR_SUE_REC_EMPTY:
                        // Empty implies near-empty, so both paper flags are set; a paper-OK status
                        // clears both.
                        paperEnd = true;
                        paperLow = true;
                        break;

                    // ペーパーニアエンド
                    case PTR_SUE_REC_NEAREMPTY:
                        paperEnd = false;
                        paperLow = true;
                        break;

                    // 用紙あり
                    case PTR_SUE_REC_PAPEROK:
                        paperEnd = false;
                        paperLow = false;
                        break;
                    // 未定義の状態の場合は無視
                    default:
                        // An unhandled status returns before the message is rebuilt, so the dialog
                        // keeps its previous text.
                        return 2;
                }

                // ステータスイベントによってファームウェアの状態をセット
                if (powerState == JPOS_SUE_POWER_OFF_OFFLINE) {
                    // Ranked by severity. Example: after a cover-open event followed by a
                    // near-empty event, coverOpen is still true, so the dialog shows Cover Open
                    // rather than Paper NearEnd. A power online or offline status alone adds no
                    // message.
                    message = "Power Off or Offline";
                } else if (powerState == JPOS_SUE_POWER_OFF) {
                    message = "Power Off";
                } else if (coverOpen) {
                    message = "Cover Open";
                } else if (paperEnd) {
                    message = "Paper End";
                } else if (paperLow) {
                    message = "Paper NearEnd";
                } else {
                    message = "";
                }

                // エラーメッセージの表示
                if (chDialog != null) {
                    // The dialog may already have been disposed by a closing button; the update is
                    // skipped in that case.
                    chDialog.setStatusActive(message);
                }
            }

        } else {
            // 状態異常の場合は、動作不可
            return -1;
        }

        return 2;

    }

    /**
     * デバイスの状態の問い合わせ
     *
     * @throws JposException
     */
    private void checkDeviceState() throws JposException {

        String message = "";
        // Requires chDialog to exist already. The device manager's IO control with code 1 must
        // return this state type, or the cast throws and InteractiveCheckHealth reports
        // JPOS_E_FAILURE.
        TRSTA1xDeviceState state;

        // デバイスへ状態問い合わせ
        state = (TRSTA1xDeviceState) deviceMgr.deviceIOCtrl(1, null);

        // 問い合わせの結果で状態を決定する
        if (state.getPowerState() == 4) {
            // The priority mirrors changeEventState: power state 4, then 2, then cover, then paper
            // state 2, then 1. The first reading thus matches what later events would show, though
            // this query does not update the latched event flags.
            message = "Power Off or Offline";
        } else if (state.getPowerState() == 2) {
            message = "Power Off";
        } else if (state.getCoverState() == 1) {
            message = "Cover Open";
        } else if (state.getPaperState() == 2) {
            message = "Paper End";
        } else if (state.getPaperState() == 1) {
            message = "Paper NearEnd";
        } else {
            message = "";
        }
        // エラーメッセージの表示
        chDialog.setStatusActive(message);
    }

    /**
     * 受け取った文字列をプリント処理メソッドへ渡すメソッド<br>
     *
     * @param String
     *            printData (in) プリントデータ
     * @throws jpos.JposException
     */
    private void printStringData(String printData) throws JposException {
        byte[] data = null;

        try {
            // プリントデータに変換

            data = convStringToByte(printData);

            // プリンタのプリント処理開始
            this.printByteData(data);

        } catch (JposException e) {
            // JposExceptions from conversion or writing pass up to the caller. Any other exception
            // is dropped, and the method returns as though the print worked.
            throw e;
        } catch (Exception e) {
        }
    }

    /**
     * 受け取った文字列をbyte[]データへ変換<br>
     *
     * @param String
     *            printData (in) 変換するデータ
     * @throws JposException
     */
    private byte[] convStringToByte(String printData) throws JposException {
        byte[] printByteData = null;

        try {
            // プリントデータを保持する
            printByteData = new byte[printData.length()];
            // Text is encoded for OEM code page 437, with the usingUnicode setting passed through.
            // Any conversion failure becomes JPOS_E_FAILURE carrying the original message and
            // cause.
            printByteData = POSPrinterServiceDiscernment.UnicodeToOEMCodePage(437, printData,
                    setting.getSetting("usingUnicode"));
        } catch (Exception e) {
            throw new JposException(JPOS_E_FAILURE, "UnicodeToOEMCodePage error. error message = " + e.getMessage(), e);
        }

        return printByteData;
    }

    /**
     * ビットマップ印刷の処理<br>
     *
     *
     * @throws JposException
     */
    private void printBitmapData() throws JposException {

        // Error codes map to dialog status text the same way as in printByteData, but here each
        // JposException is rethrown. The trailing catch absorbs only other exceptions, because an
        // exception thrown from one catch block is not caught by its sibling.
        try {

            // ロゴデータを印刷設定（位置はそのまま）
            deviceMgr.printBitmap(2, "logo.bmp", -11, (int) (0xFFFFFFFF));

            // ステータスをレディにセット
            chDialog.setStatusIdle("");

        } catch (JposException e) {
            // プリンタが反応しない又は、パワーオフの場合
            if (e.getErrorCode() == JPOS_E_NOHARDWARE) {
                chDialog.setStatusIdle("Power Off");
                throw e;
                // プリンタがオフライン、プリンタがエラー状態の場合
            } else if (e.getErrorCode() == JPOS_E_FAILURE) {
                chDialog.setStatusIdle("Hardware Error");
                throw e;
                // プリンタがエクステンドエラー状態の場合
            } else if (e.getErrorCode() == JPOS_E_EXTENDED) {
                switch (e.getErrorCodeExtended()) {
                    case JPOS_EPTR_COVER_OPEN:
                        // ステータスをカバーオープンにセット
                        chDialog.setStatusIdle("Cover Open");
                        throw e;
                    case JPOS_EPTR_REC_EMPTY:
                        // ステータスをペーパーエンドにセット
                        chDialog.setStatusIdle("Paper End");
                        throw e;

                    default:
                        throw e;
                }
                // 上記以外の場合
            } else {
                throw e;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 受け取ったbyte[]データをプリント処理用インタフェースを持っている
     * デバイスマネージャーに渡すことでプリントを実行する<br>
     *
     * @param byte[]
     *            printData (in) プリントするデータ
     * @throws JposException
     */
    private void printByteData(byte[] printData) throws JposException {
        String message = "";

        // On success the dialog status is cleared to idle. On a JposException, the matching status
        // text is shown when the dialog exists.
        try {
            // プリントデータをデバイスマネージャーに渡す
            deviceMgr.writeDevice(printData);
            // ステータスをレディにセット
            chDialog.setStatusIdle("");

        } catch (JposException e) {
            if (chDialog != null) {
                // プリンタが反応しない又は、パワーオフの場合
                if (e.getErrorCode() == JPOS_E_NOHARDWARE) {
                    message = "Power Off";
                    chDialog.setStatusIdle(message);
                    // プリンタがオフライン、プリンタがエラー状態の場合
                } else if (e.getErrorCode() == JPOS_E_FAILURE) {
                    message = "Hardware Error";
                    chDialog.setStatusIdle(message);
                    // プリンタがエクステンドエラー状態の場合
                } else if (e.getErrorCode() == JPOS_E_EXTENDED) {
                    switch (e.getErrorCodeExtended()) {
                        case JPOS_EPTR_COVER_OPEN:
                            // ステータスをカバーオープンにセット
                            message = "Cover Open";
                            chDialog.setStatusIdle(message);
                            break;
                        case JPOS_EPTR_REC_EMPTY:
                            // ステータスをペーパーエンドにセット
                            message = "Paper End";
                            chDialog.setStatusIdle(message);
                            break;

                        default:
                            break;
                    }
                }
            }
            // Rethrown for every error code, including codes with no status text; other exception
            // types are swallowed.
            throw e;
        } catch (Exception e) {
        }
    }

    /**
     * プリントデータ全てを一つのbyte配列にまとめる。<br>
     *
     * @param redDataList
     *            プリント用データリスト
     * @param lengthOfData
     *            プリント用データ長
     * @return byte[] プリントデータ配列情報
     * @throws なし
     */
    private byte[] convByteListToByte(List<byte[]> redDataList, int lengthOfData) throws JposException {

        // プリントデータbyte配列情報
        byte[] byteInfo = null;

        // 結合後のbyte配列数を算出する
        int arrayLength = 0;
        int j = 0;

        // A positive lengthOfData is taken as the total size and must equal the sum of the chunk
        // lengths. Zero or a negative value makes the method sum the chunks itself, and an empty
        // list then yields a zero-length array.
        if (lengthOfData > 0) {
            arrayLength = lengthOfData;
        } else {

            for (int i = 0; i < redDataList.size(); i++) {

                arrayLength = arrayLength + redDataList.get(i).length;
            }
        }

        // arrayLength 数の要素数を持つ、byte配列情報を生成する
        byteInfo = new byte[arrayLength];

        // Chunks are copied in list order into one array, with j tracking the next free position.
        // For chunks of 3 and 5 bytes, the result holds 8 bytes and the second chunk starts at
        // index 3.
        for (int i = 0; i < redDataList.size(); i++) {
            // 一時byte配列情報の生成
            byte[] redData = (byte[]) redDataList.get(i);

            for (int k = 0; k < redData.length; k++) {
                byteInfo[j] = redData[k];
                j++;
            }
            redData = null;
        }

        return byteInfo;

    }
}
