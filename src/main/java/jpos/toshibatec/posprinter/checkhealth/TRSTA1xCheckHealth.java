/*
 * Runs the three JavaPOS checkHealth levels for this printer model and records each result as
 * check-health text in the shared property data. The internal level always fails as unsupported,
 * and the external level prints one line of text. The interactive level opens a dialog and shows
 * the polled device state, then registers this object for events; button presses come back through
 * btnPerformed, which prints samples or closes the dialog with a result. Status update events
 * reach changeEventState, which keeps power, cover and paper flags in fields and refreshes the
 * dialog's status line. All output goes through printByteData or printBitmapData, which write
 * through the device manager and turn JposException codes into dialog status text before
 * rethrowing.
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CheckHealthクラス（TRSTA1x）.<br>
 * <p>
 *
 */
public class TRSTA1xCheckHealth implements ICheckHealth,
                                        IDialogCallBacks, IJavaPOSEventListener, JposConst,
                                        POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst {

    /**
     * ロガー.
     */
    private static Log logger = LogFactory.getLog(TRSTA1xCheckHealth.class);

    /**
     * プロパティデータクラス.
     */
    private POSPrinterPropData      propdata   = null;

    /**
     * イベントの管理クラス.
     */
    private JavaPOSEventManager     eventMgr   = null;

    /**
     * デバイスの管理クラス.
     */
    private IPOSPrinterDeviceManager deviceMgr = null;

    /**
     * ハードウェアチェックのUIダイアログ.
     */
    private volatile POSPrinterCheckHealthDialog    chDialog   = null;

    /**
     * TPS管理クラス.<br>
     */
    private DoubleSideInfo dsInfo = null;

    /**
     * The discernment.
     */
    private POSPrinterServiceDiscernment discernment = null;

    /**
     * The power state (2000: unknown).
     */
    private int powerState = 2000;
    
    /**
     * The cover open.
     */
    private boolean coverOpen = false;
    
    /**
     * The paper low.
     */
    private boolean paperLow = false;
    
    /**
     * The paper end.
     */
    private boolean paperEnd = false;

    /**
     * CheckHealthクラスを生成します.<br>
     * <p>
     * @param discernment POSPrinterServiceDiscernment
     */
    public TRSTA1xCheckHealth(final POSPrinterServiceDiscernment discernment) {
        // The device manager, event manager, property data and double-side info are all fetched
        // from their factories keyed by the same discernment, so this object shares them with the
        // rest of the service for that device.
        this.discernment = discernment;
        this.deviceMgr = POSPrinterDeviceFactory.getInstance(this.discernment);
        this.eventMgr = POSPrinterEventManagerFactory.getInstance(this.discernment, null);

        this.propdata  = POSPrinterPropData.getInstance(this.discernment);

        this.dsInfo  = DoubleSideInfo.getInstance(this.discernment);
    }


    /**
     * {@inheritDoc}
     */
    public void destructor() {
        this.deviceMgr = null;
        this.eventMgr = null;

        this.propdata = null;

        // Only the double-side info is removed from its factory; the other three references are
        // just cleared, so no method of this object may be called after destructor.
        DoubleSideInfo.deleteInstance(this.discernment);
        this.dsInfo = null;
        this.discernment = null;
    }


    /**
     * Internal CheckHealthは Specificationでは以下にようにしてほしいと規定されている.<br>
     * － ファームウェアやサービス内部のSoftwareFailureなど.<br>.
     *
     * @throws JposException JposException
     */
    public void InternalCheckHealth() throws JposException {
        // TRSTA1xでは対象外
        propdata.setCheckHealthText("Internal HCheck :not supported");
        // The text is set before the throw, so a caller reading the check-health text still sees
        // why the call failed.
        throw new JposException(JPOS_E_ILLEGAL);
    }


    /**
     * External CheckHealthは Specificationでは以下のようにしてほしいと規定されている.<br>
     * － サービスが自動的に印字チェックを行う<br>・工場あるいはSite Check-out<br>.
     *
     * @throws JposException JposException
     */
    public void ExternalCheckHealth() throws JposException {

        String checkpath = "";

        // In async mode the check is rejected with JPOS_E_BUSY before anything is sent to the
        // printer.
        if (propdata.getAsyncMode()) {
            propdata.setCheckHealthText("External HCheck: Busy");
            throw new JposException(JPOS_E_BUSY);
        }

        try {

            // printStringData rethrows any JposException, including device errors from
            // printByteData, and each one is turned into JPOS_E_FAILURE here.
            printStringData("TEC POSPrinter JPOS checkHealth:External\n");

        } catch (Exception e) {
            propdata.setCheckHealthText("External HCheck: Error");
            throw new JposException(JPOS_E_FAILURE);
        }

        // The success text is reached only when printStringData returned without throwing.
        propdata.setCheckHealthText("External HCheck: Successful");
    }


    /**
     * Interactive CheckHealthは Specificationでは以下のようにしてほしいと規定されている.<br>
     * － 'Site Check-out' （アプリケーションは、ユーザからの記入を受けること）・Site Installtion<br>
     * － Operator Diagnostic<br>.
     * <p>
     * @throws JposException JposException
     */
    public void InteractiveCheckHealth() throws JposException {

        // Same async-mode rejection as the external check, made before any dialog is created.
        if (propdata.getAsyncMode()) {
            propdata.setCheckHealthText("Interactive HCheck: Busy");
            throw new JposException(JPOS_E_BUSY);
        }

        JFrame ownerFrame = null;
        try {
            // A new frame is made only to own the dialog, and the finally block disposes it once
            // setVisible returns or an exception occurs.
            ownerFrame = new JFrame();
            chDialog = new POSPrinterCheckHealthDialog(ownerFrame, true);

            // チェックボタンをActiveにする（状態が取得できたら）
            checkDeviceState();

            // After this registration the event manager passes its queued events to
            // changeEventState, which may then update the dialog.
            eventMgr.setEventListener(this);
            chDialog.setCallbacks(this);
            chDialog.setVisible(true);

        } catch (Exception e) {
            // Any exception here, including a JposException from checkDeviceState, is reported as
            // JPOS_E_FAILURE and leaves the check-health text unchanged.
            throw new JposException(JPOS_E_FAILURE);
        } finally {
            if (ownerFrame != null) {
                ownerFrame.dispose();
            }
        }
    }

    /**
     * サンプル印字ボタン押下イベント.<br>
     * 送信バイトデータ配列を作成して、データを印字する.<br>
     * <p>
     * @param buttonID ボタンID
     */
    public void btnPerformed(final int buttonID) {

        String checkpath = "";
        String checkdata = "";
        byte[] sendbset = null;
        byte[] sbyte = null;
        int sendSize = 0;
        List sendlist = null;
        String back_string  = "Back Side\n\r";
        String front_string = "Front Side\n\r";

        // Every exception ends in the two catches at the bottom, so a button press never throws
        // back into the dialog; device errors have already been written to the status line by
        // printByteData or printBitmapData.
        try {
            // IDs -3 and -1 close with success text, -2 closes with error text, 0 to 5 print
            // samples, and any other ID does nothing.
            switch (buttonID) {
                case -3:
                    // 成功でクローズ
                    propdata.setCheckHealthText("Interactive HCheck:Successful");
                    chDialog.dispose();
                    // Clearing the field matters because changeEventState skips dialog updates
                    // when it finds null, and printByteData checks for null before showing errors.
                    chDialog = null;
                    break;

                case -2:
                    // 失敗でクローズ
                    propdata.setCheckHealthText("Interactive HCheck:Error");
                    chDialog.dispose();
                    chDialog = null;
                    break;

                case -1:
                    // OKで正常終了
                    propdata.setCheckHealthText("Interactive HCheck:Successful");
                    chDialog.dispose();
                    chDialog = null;
                    break;

                case 0:
                    // SampleText Valid Char
                    printStringData("1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".substring(0, propdata.getRecLineChars()) + "\n");
                    break;

                case 1:
                    // SampleText 'H' Chars
                    printStringData("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH".substring(0,propdata.getRecLineChars()) + "\n");
                    break;

                case 4:
                    // SampleBitmap
                    printBitmapData();
                    break;

                case 2:
                    // SampleFeedDot
                    sendbset = DEV_CMD_Feed_Dots.clone();
                    sendbset[2] = -1;

                    printByteData(sendbset);
                    sendbset = null;
                    break;

                case 3:
                    // SampleCutCommand
                    sendbset = DEV_CMD_Partial_Cut.clone();
                    printByteData(sendbset);
                    sendbset = null;
                    break;

                case 5:
                    // TPSサンプル印字
                    sendSize = 0;
                    sendlist = new ArrayList();

                    // PrintingMode 2
                    sbyte = DEV_CMD_2ST_PrintingMode2.clone();
                    sendlist.add(sbyte);
                    sendSize += sbyte.length;
                    sbyte = null;

                    // TPS Setting
                    sbyte = DEV_CMD_TPS_Back.clone();
                    sendlist.add(sbyte);
                    sendSize += sbyte.length;
                    sbyte = null;

                    // Back Side
                    sbyte = POSPrinterServiceDiscernment.StringToByteArrangement(back_string);
                    // The same array is added ten times; this is harmless because
                    // convByteListToByte only reads from the arrays it copies.
                    for (int i = 0; i < 10; i++) {
                        sendlist.add(sbyte);
                        sendSize += sbyte.length;
                    }
                    sbyte = null;

                    // TPS Setting
                    sbyte = DEV_CMD_TPS_Front.clone();
                    sendlist.add(sbyte);
                    sendSize += sbyte.length;
                    sbyte = null;

                    // Front Side
                    sbyte = POSPrinterServiceDiscernment.StringToByteArrangement(front_string);
                    for (int i = 0; i < 10; i++) {
                        sendlist.add(sbyte);
                        sendSize += sbyte.length;
                    }
                    sbyte = null;

                    //印字開始
                    sbyte = S_DPRINT_START.clone();
                    sendlist.add(sbyte);
                    sendSize += sbyte.length;
                    sbyte = null;

                    //印字モードリターン
                    switch (dsInfo.get2STRetMode()) {
                    case 1:
                        sbyte = DEV_CMD_2ST_PrintingMode1.clone();
                        break;
                    case 2:
                        // Do Nothing
                        break;
                    case 3:
                        sbyte = DEV_CMD_2ST_PrintingMode3.clone();
                        break;
                    default:
                        sbyte = DEV_CMD_2ST_PrintingMode0.clone();
                        break;
                    }
                    // The null test is needed because return mode 2 leaves sbyte null and adds no
                    // command.
                    if (null != sbyte) {
                        sendlist.add(sbyte);
                        sendSize += sbyte.length;
                        sbyte = null;
                    }

                    // Send
                    sendbset = convByteListToByte(sendlist, sendSize);
                    sendlist.clear();
                    sendlist = null;
                    printByteData(sendbset);
                    sendbset = null;
                    break;

                default:
                    break;
                }
            } catch (JposException je) {

            } catch (Exception e) {
            }

        }


    /**
     * イベントを受け取り、ダイアログのデバイス状態表示を更新する.<br>
     * <p>
     * @param fromState 呼び出し元の状態
     * @param eventdata イベントデータ
     * @return 処理結果
     */
    public int changeEventState(final int fromState, final Object eventdata) {

        DataEvent dataevent = null;
        DirectIOEvent dioevent = null;
        ErrorEvent errorevent = null;
        OutputCompleteEvent outputevent = null;
        StatusUpdateEvent suevent = null;
        String checkpath = "";

        // eventdata must be an EventQueueData; its kind selects which event type is unpacked
        // below.
        int eventID = ((EventQueueData)eventdata).getKind();

        // Only kinds 16 and 2 go on past this switch; data, output-complete, error and unknown
        // kinds return 2 at once without touching the dialog.
        switch (eventID) {
        case 16: // StatusUpdateEvent
            suevent = (StatusUpdateEvent)((EventQueueData)eventdata).getEvent();
            break;

        case 2: // DirectIOEvent
            dioevent = (DirectIOEvent)((EventQueueData)eventdata).getEvent();
            break;

        case 1: // DataEvent
            // 印字中のイベント
            dataevent = (DataEvent)((EventQueueData)eventdata).getEvent();
            return 2;

        case 8: // OutputCompleteEvent
            // 印字完了イベント
            outputevent = (OutputCompleteEvent)((EventQueueData)eventdata).getEvent();
            return 2;

        case 4: // ErrorEvent
            errorevent = (ErrorEvent)((EventQueueData)eventdata).getEvent();
            return 2;
            
        default:
            return 2;
        }

        // A caller state of 1 gets 3 before any status is handled; any state other than 1 or 2
        // gets -1, so only state 2 can update the display.
        if (fromState == 1) {
            return 3;
        }

        if (fromState != 2) {
            return -1;
        }

        String statusString = "";

        // JOPOSからのイベント
        if (16 == eventID) {
            // Each known status updates one flag and the flags persist across events; an unlisted
            // status returns 2 without refreshing the text. ONLINE and OFFLINE are stored but
            // never match a text branch below.
            switch (suevent.getStatus()) {
            case JPOS_SUE_POWER_ONLINE:
                this.powerState = JPOS_SUE_POWER_ONLINE;
                break;
            case JPOS_SUE_POWER_OFF_OFFLINE:
                this.powerState = JPOS_SUE_POWER_OFF_OFFLINE;
                break;
            case JPOS_SUE_POWER_OFF:
                this.powerState = JPOS_SUE_POWER_OFF;
                break;
            case JPOS_SUE_POWER_OFFLINE:
                this.powerState = JPOS_SUE_POWER_OFFLINE;
                break;
            case 11:  // 011   Printer Cover Open
                this.coverOpen = true;
                break;
            case 12: // 012   Printer Cover O.K.
                this.coverOpen = false;
                break;
            case 26: // 026   Receipt Paper O.K.
                this.paperEnd = false;
                this.paperLow = false;
                break;
            case 24: // 024   Receipt Paper Empty
                // Paper empty sets both flags, near empty sets only paperLow, and paper OK clears
                // both, so the end flag never stays true while low is false.
                this.paperEnd = true;
                this.paperLow = true;
                break;
            case 25: // 025   Receipt Paper Near Empty
                this.paperEnd = false;
                this.paperLow = true;
                break;
            default:
                return 2;
            }

            // Text priority is power off or offline, power off, cover, paper end, near end. For
            // example, with paperLow already true, a cover-open event shows "Cover Open", and a
            // later cover-OK event changes it to "Paper NearEnd". The initial powerState of 2000
            // matches neither power branch.
            if (JPOS_SUE_POWER_OFF_OFFLINE == powerState) {
                statusString = "Power Off or Offline";
            } else if (JPOS_SUE_POWER_OFF == powerState) {
                statusString = "Power Off";
            } else if (coverOpen) {
                statusString = "Cover Open";
            } else if (paperEnd) {
                statusString = "Paper End";
            } else if (paperLow) {
                statusString = "Paper NearEnd";
            } else {
                statusString = "";
            }
            // チェックボタンをActiveにする（状態が取得できたら）
            POSPrinterCheckHealthDialog dialog = chDialog;
            if (dialog != null) {
                dialog.setStatusActive(statusString);
            }
        }

        return 2;
    }


    /**
     * 現在のデバイスの状態を取得します.<br>
     * <p>
     * @throws JposException JposException
     */
    private void checkDeviceState() throws JposException {

        String checkpath = "";
        // The result is cast to TRSTA1xDeviceState, so the device manager must return that type
        // for request 1.
        TRSTA1xDeviceState state = (TRSTA1xDeviceState)deviceMgr.deviceIOCtrl(1, null);

        String statusString = "";

        // The priority order matches changeEventState, but the polled values are not copied into
        // powerState, coverOpen, paperLow or paperEnd, so later event updates start from the
        // fields' own previous values.
        if (state.getPowerState() == 4) {
            statusString = "Power Off or Offline";
        } else if (state.getPowerState() == 2) {
            statusString = "Power Off";
        } else if (state.getCoverState() == 1) {
            statusString = "Cover Open";
        } else if (state.getPaperState() == 2) {
            statusString = "Paper End";
        } else if (state.getPaperState() == 1) {
            statusString = "Paper NearEnd";
        } else {
            statusString = "";
        }

        // チェックボタンをActiveにする（状態が取得できたら）
        chDialog.setStatusActive(statusString);
    }


    /**
     * StringデータをBYTEデータに変換してデバイスに出力する.<br>
     * <p>
     * @param data データ
     * @throws JposException JposException
     * @see #printByteData(byte[] sendData)
     */
    private void printStringData(final String data) throws JposException {

        String checkpath = "";
        byte[] sendData = null;

        try {
            // Conversion and writing share one try block: a JposException from either is rethrown,
            // while any other exception is absorbed and the method returns normally.
            sendData = convStringToByte(data);

            printByteData(sendData);

        } catch (JposException je) {
            throw je;

        } catch (Exception e) {
        }
    }


    /**
     * String型をByte型に変換します.<br>
     * <p>
     * String型をByte型に変換する.
     * UTF-16→CP437変換を行う<br>。
     * <p>
     * @param data Stringデータ
     * @return 変換データ
     * @throws JposException JposException
     */
    private byte[] convStringToByte(final String data) throws JposException {

        String checkpath = "";
        byte[] tmpbyte = null;

        try {

            byte[] tmpb = new byte[data.length()];

            // The text is encoded to OEM code page 437, and any failure is wrapped as
            // JPOS_E_FAILURE with the original message and cause attached.
            tmpbyte = POSPrinterServiceDiscernment.UnicodeToOEMCodePage(
                                           437, data);

        } catch (Exception e) {
            throw new JposException(JPOS_E_FAILURE, "UnicodeToOEMCodePage error. error message = "
                                           + e.getMessage(), e);
        }

        return tmpbyte;
    }


    /**
     * ビットマップデータを読み込み、印字します.<br>
     * @throws JposException JposException
     */
    private void printBitmapData() throws JposException {

        String checkpath = "";

        try {

            // レシート, ファイル名, 幅, 位置
            deviceMgr.printBitmap(2,
                                  "logo.bmp",
                                  -11,
                                  -1);
            // The status line is cleared only after the bitmap call returned without an exception.
            chDialog.setStatusIdle("");

        } catch (JposException je) {

            // Offline, failure, cover-open and paper-empty codes each set their status text; every
            // branch, including unknown codes, rethrows the same exception to the caller.
            switch (je.getErrorCode()) {
                case JPOS_E_OFFLINE:
                    chDialog.setStatusIdle("Power Off");
                    throw je;

                case JPOS_E_FAILURE:
                    chDialog.setStatusIdle("Hardware Error");
                    throw je;

                case JPOS_E_EXTENDED:
                    switch (je.getErrorCodeExtended()) {
                        case JPOS_EPTR_COVER_OPEN:
                            chDialog.setStatusIdle("Cover Open");
                            throw je;

                        case JPOS_EPTR_REC_EMPTY:
                            chDialog.setStatusIdle("Paper End");
                            throw je;

                        default:
                            throw je;
                    }

                default:
                    throw je;
            }

        } catch (Exception e) {
            // nop
        }
    }


    /**
     * byteデータをデバイスに出力します.<br>
     * <p>
     * @param sendData データ
     * @throws JposException JposException
     * @see #printStringData(String sendData)
     */
    private void printByteData(final byte[] sendData) throws JposException {

        String checkpath = "";

        try {
            // On success the status line is cleared. A JposException skips that call and goes to
            // the status mapping below.
            deviceMgr.writeDevice(sendData);
            chDialog.setStatusIdle("");

        } catch (JposException je) {

            // The null check matters because the external check prints without ever creating a
            // dialog.
            if (chDialog != null) {
                switch (je.getErrorCode()) {
                case JPOS_E_OFFLINE:
                    chDialog.setStatusIdle("Power Off");
                    break;
                case JPOS_E_FAILURE:
                    chDialog.setStatusIdle("Hardware Error");
                    break;
                case JPOS_E_EXTENDED:
                    switch (je.getErrorCodeExtended()) {
                    case JPOS_EPTR_COVER_OPEN:
                        chDialog.setStatusIdle("Cover Open");
                        break;
                    case JPOS_EPTR_REC_EMPTY:
                        chDialog.setStatusIdle("Paper End");
                        break;
                    default:
                        break;
                    }
                    break;

                default:
                    break;
                }
            }

            // The exception is rethrown whether or not a dialog was there to show it, so callers
            // still see the device error.
            throw je;

        } catch (Exception e) {
            // nop
        }
    }


    /**
     * List型をByte型に変換します.<br>
     * <p>
     * @param link List型
     * @param dataSize List データサイズ
     * @return byteデータ
     * @throws JposException JposException
     */
    private byte[] convByteListToByte(final List link, final int dataSize) throws JposException {

        String checkpath = "";
        byte[] tmpbyte = null;
        byte[] tmpbyteArray = null;

        int allBphysicalSize = 0;
        int pos = 0;

        // A positive dataSize is taken as the exact total; zero or a negative value makes the
        // method sum the array lengths itself.
        if (dataSize > 0) {
            allBphysicalSize = dataSize;
        } else {
            for (int i = 0; i < link.size(); i++) {
                tmpbyteArray = (byte[])link.get(i);
                allBphysicalSize += tmpbyteArray.length;
            }
        }

        tmpbyte = new byte[allBphysicalSize];

        // The arrays are copied end to end in list order; for arrays of 3 and 2 bytes with
        // dataSize 0 the buffer is 5 bytes and the second array starts at offset 3.
        for (int i = 0; i < link.size(); i++) {
            tmpbyteArray = (byte[])link.get(i);
            for (int j = 0; j < tmpbyteArray.length; j++) {
                tmpbyte[pos++] = tmpbyteArray[j];
            }
        }

        return tmpbyte;
    }
}
