/*
 * Drives a magnetic card reader on a serial port for a JavaPOS MSR service. Port parameters are
 * read from string settings and pushed into a shared port handler, which is then opened. Reading
 * starts and stops as the device is enabled and disabled. A power monitor closes the port on
 * suspend and reopens it on resume. Incoming packets reach hbportEvent, which scans the frames for
 * per-track errors and found tracks and queues data or error events. CardDataAnalyze takes a byte
 * array in the same framing, splits it into track frames and passes each requested track to a
 * parser that writes card fields into MSRPropData.
 */
package jpos.toshibatec.msr.device;

import TorraTra.TorraTraConst;
import TorraTra.TorraTraEvent;
import TorraTra.TorraTraEventListener;

import java.nio.ByteBuffer;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.toshibatec.msr.event.JavaPOSEventManager;
import jpos.toshibatec.msr.event.JavaPOSEventThread;
import jpos.toshibatec.msr.event.MSREventManagerFactory;
import jpos.toshibatec.msr.event.MSREventThreadFactory;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;
import jpos.toshibatec.msr.setting.ISetting;
import jpos.toshibatec.msr.setting.MSRSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import power.monitor.PowerMonitor;
import power.monitor.PowerStateListener;

/**
 * このクラスはMCR-HB10用のデバイス制御クラスです。
 */
public class MCRHB10DeviceManager implements IMSRDeviceManager, JposConst, MSRConst, MSRServiceConst, TorraTraConst, TorraTraEventListener, SerialPortConst {

    /**
     * Queues data and error events to the callbacks supplied by discernment; the thread's state is
     * checked against 3, which the existing comments give as CheckHealth running, before events
     * are queued.
     */
    protected JavaPOSEventManager eventMgr = null;
    protected JavaPOSEventThread eventThread = null;
    /**
     * Shared property store, read for settings such as TracksToRead, DecodeData and
     * TransmitSentinels, and written with every parsed card field and track buffer.
     */
    protected MSRPropData propData = null;
    protected MSRServiceDiscernment discernment = null;
    /**
     * String configuration source; keys used here include "deviceBus", "portName", "dataBits",
     * "parityBit", "flowControl", "stopBits", "baudrate" and "modelName".
     */
    protected ISetting setting = null;
    /**
     * Port handler obtained from a static getInstance rather than created here; opened in
     * openDevice, read-started and read-stopped by enable and disable, closed by closeDevice and
     * on system suspend.
     */
    protected MCRHB10PortHandler pHandle = null;
    private static Log logger = LogFactory.getLog(jpos.toshibatec.msr.device.MCRHB10DeviceManager.class);

    // 読み込んだデータのTrack読み込みステータス
    // 1byte毎にTrackを判別する
    private int CurrentReadResult;
    /**
     * Four error bytes in the order index 0 = track 4 (ID 0x7E), 1 = track 3 (0x7D), 2 = track 2
     * (0x7C), 3 = track 1 (0x7B); non-zero marks an error, and the array is read as one big-endian
     * int into CurrentReadResult.
     */
    private byte[] TrackxDataErr = new byte[4];
    /**
     * Uses the same index order as TrackxDataErr. hbportEvent stores a 1 per track frame found.
     * CardDataAnalyze stores each kept track's payload length. CardDataAnalyze returns the array
     * as a big-endian int.
     */
    private byte[] TrackxDataNum = new byte[4];

    private String DEVICE_DESCRIPTION = "TEC MSR for ST-C10";
    private String DEVICE_NAME = "MCR-HB10";
    /**
     * Zero means no power monitor handle exists; enableDevice creates one only while this is zero,
     * and disableDevice and closeDevice destroy it and set it back to zero.
     */
    private long hPower = 0;

    //power monitor handle, used to register power state change event triggered
    PowerMonitor pwrMonitor = new PowerMonitor(new PowerStateListener() {

        public void powerStateChange(int arg1) {
            // Codes not listed in the switch are only logged here and otherwise ignored.
            String info = "";
            info = "standby requested event = " + arg1;
            logger.info(info);
            switch (arg1) {
                case 4:
                    logger.info("System is suspending operation\n");
                    //suspend operation below
                    pHandle.close();
                    break;
                case 7:
                    logger.info("Operation resuming after suspension\n");
                    //resume operation below
                    try {
                        logger.debug("portOpen again.");
                        // Reopens with the same arguments as openDevice (the "deviceBus" setting
                        // and 1000); the port parameters set earlier by setDevice are not pushed
                        // again here.
                        pHandle.portOpen(setting.getSetting("deviceBus"), 1000);
                    } catch (Exception e) {
                        // A failed reopen is only logged; execution continues to readStart below
                        // regardless.
                        logger.error("It failed in the port Open.");
                    }
                    // Reading is restarted after resume whether or not the device was enabled
                    // before the suspend.
                    pHandle.readStart();
                    break;
                case 9:
                    logger.info("Battery power is low \n");
                    break;
                case 10:
                    logger.info("Power status has changed \n");
                    break;
            }
        }
    });

    /**
     * このクラスのインスタンスを構築します。
     *
     * @param discernment サービス弁別用クラス
     */
    public MCRHB10DeviceManager(MSRServiceDiscernment discernment) {
        // The constructor does no port I/O; the port is touched only from openDevice onward.
        logger.info("MCRHB10DeviceManager()");
        this.discernment = discernment;
        // Collaborators come from factories keyed by discernment, passing null as the second
        // argument.
        eventThread = MSREventThreadFactory.getInstance(this.discernment, null);
        eventMgr = MSREventManagerFactory.getInstance(this.discernment, null);
        propData = MSRPropData.getInstance(this.discernment);
        setting = MSRSettingFactory.getInstance(this.discernment);
        // pHandle is a shared handler from getInstance, so its open and read state is not owned by
        // this object alone.
        pHandle = MCRHB10PortHandler.getInstance();
        // CurrentReadResult starts at zero, so getCurrentDataStatus reports no error before any
        // data is read.
        CurrentReadResult = 0;
        logger.info("MCRHB10DeviceManager()");
    }

    /**
     * プロパティ取得:物理デバイスの説明を取得します。
     *
     * @return 物理デバイスの説明
     */
    public String getPhysicalDeviceDescription() {
        return DEVICE_DESCRIPTION;
    }

    /**
     * プロパティ取得:物理デバイス名を取得します。
     *
     * @return 物理デバイス名
     */
    public String getPhysicalDeviceName() {
        return DEVICE_NAME;
    }

    /**
     * JavaPOS デバイスを開くときに呼び出されるメソッドです。
     * <p/>
     *
     * @param argObj
     * @throws JposException
     * @see IMSRDeviceManager#openDevice(Object)
     */
    public void openDevice(Object argObj) throws JposException {

        // シリアルポートの設定
        setDevice();

        // RS232C ポートのオープン
        try {
            // Runs only after setDevice has pushed the data bits, parity, flow control, stop bits
            // and baud rate into the handler, so the port opens with those values.
            logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
            pHandle.portOpen(setting.getSetting("deviceBus"), 1000);
        } catch (Exception e) {
            logger.error("It failed in the port Open.");
            // Any exception from portOpen becomes JPOS_E_ILLEGAL with the original as cause;
            // setDevice errors above are thrown directly and are not wrapped.
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the port Open.", e);
        }

        // リスナーの登録
        try {
            logger.debug("pHandle.setRecvListener(this,LISTEN_ALL)");
            // Registers this object with a mask of -1 (named LISTEN_ALL in the log text), after
            // which the handler can call hbportEvent.
            pHandle.setRecvListener(this, -1);
        } catch (Exception e) {
            // If registration fails the port stays open; this method does not close it before
            // throwing.
            logger.error("It failed in the registration of the SerialPortEventListener.");
            throw new JposException(JPOS_E_ILLEGAL,
                    "It failed in the registration of the SerialPortEventListener.", e);
        }

    }

    /**
     * JavaPOS デバイスを閉じるときに呼び出されるメソッドです。
     * <p/>
     *
     * @throws JposException
     * @see IMSRDeviceManager#closeDevice()
     */
    public void closeDevice() throws JposException {
		//destroy power monitor handle
        try {
            // The handle is destroyed first; an exception here is logged and swallowed so the port
            // is still closed below.
            if (hPower != 0) {
                logger.info("Start destroy power monitor handle");
                pwrMonitor.destroy(hPower);
                hPower = 0;
            }

        } catch (Exception ex) {
            logger.error("It failed in destroying power monitor handle.", ex);
        }
        // Closes the port even when destroying the power handle failed.
        pHandle.close();
    }

    /**
     * JavaPOS デバイスを有効にするときに呼び出されるメソッドです。
     * <p/>
     *
     * @throws JposException
     * @see IMSRDeviceManager#enableDevice()
     */
    public void enableDevice() throws JposException {
        logger.debug("DataReadStart()");
        // Reading starts before the power handle is created, so if creation throws
        // JPOS_E_NOSERVICE the reader has already been started.
        pHandle.readStart();

        try {
            // create power monitor handle and register event listener
            if (hPower == 0) {
                // Calling enableDevice twice reuses the handle rather than creating a second one,
                // because hPower is non-zero after the first call.
                hPower = pwrMonitor.create();
                logger.info("Successfully create power monitor handle(" + hPower + ")");
            } else {
                logger.info("Already create power monitor handle, use exist");
            }
        } catch (Exception ex) {
            logger.error("It failed in creating power monitor handle.", ex);
            // A failed create leaves hPower at zero, so the next enableDevice call tries again.
            throw new JposException(JPOS_E_NOSERVICE, "It failed in creating power monitor handle.", ex);
        }
    }

    /**
     * JavaPOS デバイスを無効にするときに呼び出されるメソッドです。
     * <p/>
     *
     * @throws JposException
     * @see IMSRDeviceManager#disableDevice()
     */
    public void disableDevice() throws JposException {
		
		//destroy power monitor handle
        try {
            if (hPower != 0) {
                logger.info("Start destroy power monitor handle");
                // Reset to zero right after a successful destroy, so a later close or disable does
                // not destroy the same handle twice.
                pwrMonitor.destroy(hPower);
                hPower = 0;
            }

        } catch (Exception ex) {
            logger.error("It failed in destroying power monitor handle.", ex);
        }
        // Stops reading even if destroying the power handle failed.
        pHandle.readStop();
    }

    /**
     * 自動的によるDisable処理
     * <p/>
     *
     * @throws JposException
     * @see IMSRDeviceManager#checkAutoDisable()
     */
    public void checkAutoDisable() throws JposException {
        // 3: CheckHealth実行中(スレッド停止中)
        if (eventThread.getThreadState() == 3) {
            // Thread state 3 is CheckHealth running; auto disable is skipped entirely in that
            // state.
            logger.error("CheckHealth running(thread suspend), skip auto disable check.");
        } else {
            // Only acts when the application set AutoDisable; otherwise the device stays enabled
            // after a data event.
            if (propData.getAutoDisable()) {
                // AutoDisableの場合にはデバイスをディスエーブルにします
                try {
                    // disableDevice stops reading and destroys the power handle; the enabled flag
                    // in propData is cleared only if that call returns normally.
                    disableDevice();
                    propData.setDeviceEnabled(false);
                } catch (Exception e) {
                    // Failures are logged as warnings and not rethrown, so the caller's data event
                    // still goes out.
                    logger.warn("It failed in AutoDisable", e);
                }
            }
        }
    }

    /**
     * デバイスにデータを書込みます。
     * <p/>
     *
     * @param writeData
     * @throws JposException
     * @see IMSRDeviceManager#writeDevice(byte[] writeData)
     */
    public void writeDevice(byte[] writeData) throws JposException {
    }

    /**
     * デバイスからデータを読み込みます。
     * <p/>
     *
     * @param readData   _out_ デバイスから読み込んだデータバッファ
     * @param timeOutSec _in_ タイムアウト時間(秒)
     * @throws JposException
     * @return int 読み込んだバイト数
     * @see IMSRDeviceManager#readDevice(byte[] readData, int timeOutSec)
     */
    public int readDevice(byte[] readData, int timeOutSec) throws JposException {
        // UnSupported
        return 0;
    }

    /**
     * デバイス制御O/Fメソッド
     * <p/>
     *
     * @param command
     * @param data
     * @throws JposException
     * @return 常にnull
     * @see IMSRDeviceManager#deviceIOCtrl(int command, Object data)
     */
    public Object deviceIOCtrl(int command, Object data) throws JposException {
        // No I/O control commands are handled; every command returns null.
        return null;
    }

    /**
     * プロパティ取得:物理デバイスパワーレポートの有無を取得します。
     * <p/>
     *
     * @return パワーレポートフラグ
     * @see IMSRDeviceManager#getCapPowerReporting()
     */
    public int getCapPowerReporting() {

        // Zero reports no power reporting capability, consistent with getPowerNotify returning
        // disabled and setPowerNotify doing nothing.
        int retValue = 0;
        return retValue;
    }

    /**
     * プロパティ取得:PowerNotify 取得
     * <p/>
     *
     * @return PowerNotify値
     * @see IMSRDeviceManager#getPowerNotify()
     */
    public int getPowerNotify() {
        // UnSupported
        return JPOS_PN_DISABLED;
    }

    /**
     * プロパティ設定:PowerNotify 設定
     * <p/>
     *
     * @param notify PowerNotify値
     * @throws JposException
     * @see IMSRDeviceManager#getPowerNotify()
     */
    public void setPowerNotify(int notify) throws JposException {
        // UnSupported
    }

    /**
     * プロパティ取得:PowerState 取得
     * <p/>
     *
     * @return PowerState値
     * @see IMSRDeviceManager#getPowerState()
     */
    public int getPowerState() {
        // Returns whatever power state propData holds; this class never writes it.
        return propData.getPowerState();
    }

    /**
     * プロパティ取得:統計情報レポートの有無を取得します。
     * <p/>
     *
     * @return 統計情報のレポートフラグ
     * @see IMSRDeviceManager#getCapStatisticsReporting()
     */
    public boolean getCapStatisticsReporting() {
        // サポートされていない場合は、falseを返す
        return false;
    }

    /**
     * プロパティ取得:統計情報更新の有無を取得します。
     * <p/>
     *
     * @return 統計情報更新フラグ
     * @see IMSRDeviceManager#getCapUpdateStatistics()
     */
    public boolean getCapUpdateStatistics() {
        // サポートされていない場合は、falseを返す
        return false;
    }

    /**
     * 統計情報取得
     * <p/>
     * JavaPOSマニュアル参照
     *
     * @param reqData リクエストデータ
     * @throws JposException
     * @return 統計情報データ
     * @see IMSRDeviceManager#retrieveStatistics(String[] reqData)
     */
    public String retrieveStatistics(String[] reqData) throws JposException {
        // Statistics are not supported; all three statistics methods throw JPOS_E_ILLEGAL with the
        // same message.
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * 統計情報初期化
     * <p/>
     * JavaPOSマニュアル参照
     *
     * @param resetData 初期化データ
     * @throws JposException
     * @see IMSRDeviceManager#resetStatistics(String resetData)
     */
    public void resetStatistics(String resetData) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * 統計情報更新
     * <p/>
     * JavaPOSマニュアル参照
     *
     * @param statisticsBuffer 統計情報データ
     * @throws JposException
     * @see IMSRDeviceManager#updateStatistics(String statisticsBuffer)
     */
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * プロパティ取得:ファームウェア比較の有無を取得します。
     * <p/>
     *
     * @return ファームウェア比較フラグ
     * @see IMSRDeviceManager#getCapCompareFirmwareVersion()
     */
    public boolean getCapCompareFirmwareVersion() {
        // サポートされていない場合は、falseを返す
        return false;
    }

    /**
     * プロパティ取得:ファームウェア更新の有無を取得します。
     * <p/>
     *
     * @return ファームウェア更新フラグ
     * @see IMSRDeviceManager#getCapUpdateFirmware()
     */
    public boolean getCapUpdateFirmware() {
        // サポートされていない場合は、falseを返す
        return false;
    }

    /**
     * ファームウェアのバージョンを比較します。
     * <p/>
     *
     * @param firmwareFileName アップデート予定のファームウェアバイナリ
     * @param result           ファームウェアのバージョン比較結果
     * @throws JposException
     * @see IMSRDeviceManager#compareFirmwareVersion(String firmwareFileName, int[] result)
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        // Firmware compare and update both throw JPOS_E_ILLEGAL; their capability getters return
        // false to match.
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * ファームウェアのダウンロード
     * <p/>
     *
     * @param firmwareFileName アップデート用ファームウェアバイナリ
     * @throws JposException
     * @see IMSRDeviceManager#updateFirmware(String firmwareFileName)
     */
    public void updateFirmware(String firmwareFileName) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * プロパティ取得:ISO Track のサポート可否を取得します。
     * <p/>
     *
     * @return ISO Track のサポート可否
     * @throws JposException
     * @see IMSRDeviceManager#getCapISO()
     */
    public boolean getCapISO() throws JposException {
        // ISO is reported as supported only for the expected model name; any other configured
        // model makes the getter throw rather than return false.
        if (setting.getSetting("modelName").equals("MCR-HB10")) {
            return true;
        } else {
            throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
        }
    }

    /**
     * プロパティ取得:JIS1 Track のサポート可否を取得します。
     * <p/>
     *
     * @return JIS1 Track のサポート可否
     * @throws JposException
     * @see IMSRDeviceManager#getCapJISOne()
     */
    public boolean getCapJISOne() throws JposException {
        // Same model check as getCapISO; for the expected model the JIS tracks are reported
        // unsupported.
        if (setting.getSetting("modelName").equals("MCR-HB10")) {
            return false;
        } else {
            throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
        }
    }

    /**
     * プロパティ取得:JIS2 Track のサポート可否を取得します。
     * <p/>
     *
     * @return JIS2 Track のサポート可否
     * @throws JposException
     * @see IMSRDeviceManager#getCapJISTwo()
     */
    public boolean getCapJISTwo() throws JposException {
        if (setting.getSetting("modelName").equals("MCR-HB10")) {
            return false;
        } else {
            throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
        }
    }

    /**
     * プロパティ取得:TransmitSentinels のサポート可否を取得します。
     * <p/>
     *
     * @return TransmitSentinels のサポート可否
     * @throws JposException
     * @see IMSRDeviceManager#getCapTransmitSentinels()
     */
    public boolean getCapTransmitSentinels() throws JposException {
        // TransmitSentinels is reported as supported for any model; the track parsers add or keep
        // sentinels according to propData.
        return true;
    }

    /**
     * プロパティ取得:WritableTracks を取得します。
     * <p/>
     *
     * @return WritableTracks
     * @throws JposException
     * @see IMSRDeviceManager#getCapWritableTracks()
     */
    public int getCapWritableTracks() throws JposException {
        // サポートされていない場合は、
        // MSR_TR_NONE を返す
        return MSR_TR_NONE;
    }

    /**
     * プロパティ取得:EncodingMaxLength を取得します。
     * <p/>
     *
     * @return EncodingMaxLength
     * @throws JposException
     * @see IMSRDeviceManager#getEncodingMaxLength()
     */
    public int getEncodingMaxLength() throws JposException {
        // サポートされていない場合は、0 を返す
        return 0;
    }

    /**
     * データを書き込みます。このデバイスではサポートされていません。
     * <p/>
     *
     * @param data   _in_ 書き込みデータ配列
     * @param tracks _in_ 書き込み対象 Track
     * @throws JposException
     * @see IMSRDeviceManager#writeTracks(byte[] data, int tracks)
     */
    public void writeTracks(byte[] data, int tracks) throws JposException {

        // Writing is refused; getCapWritableTracks returns MSR_TR_NONE and getEncodingMaxLength
        // returns 0 to match.
        throw new JposException(JPOS_E_ILLEGAL, "This method was not supported");

    }

    /**
     * 受信したMSRデータを解析します。
     *
     * @param data MSRデータ
     * @return Track毎のデータ長
     * @throws Exception
     * @see IMSRDeviceManager#CardDataAnalyze(Object)
     * @see IMSRDeviceManager#getCurrentDataStatus()
     */
    public int CardDataAnalyze(Object data) throws Exception {

        //data area
        int i, k;
        // i walks the input packet and k counts bytes in the current track frame.
        byte[] cTmp;

        // Both arrays are cleared at the start of each call, so tracks missing from this packet
        // report zero error and zero length.
        for (i = 0; i < 4; i++) {
            TrackxDataErr[i] = 0;
        }

        // 初期化 ;
        CurrentReadResult = 0;

        logger.debug("analysis MSR card data.");

        for (i = 0; i < 4; i++) {
            TrackxDataNum[i] = 0;
        }

        // Reset Currently Data
        propData.setAccountNumber("");
        // All card fields are blanked first so a track absent from this swipe cannot leave values
        // from an earlier card; AnalyzeTrack2Data also relies on AccountNumber being "" to know
        // Track 1 did not set it.
        propData.setExpirationDate("");
        propData.setFirstName("");
        propData.setMiddleInitial("");
        propData.setServiceCode("");
        propData.setSuffix("");
        propData.setSurname("");
        propData.setTitle("");
        propData.setTrack1Data(new byte[]{});
        propData.setTrack1DiscretionaryData(new byte[]{});
        propData.setTrack2Data(new byte[]{});
        propData.setTrack2DiscretionaryData(new byte[]{});
        propData.setTrack3Data(new byte[]{});
        propData.setTrack4Data(new byte[]{});

        i = 0;
        // The argument must be a byte array; any other type fails this cast with
        // ClassCastException.
        cTmp = (byte[]) data;
        // cTmp - data, trackData - track data
        // i - index to cTmp, k - index to track data
        //
        byte[] trackData = new byte[256];

        // Logs the whole packet as text using the platform default charset.
        logger.debug("data = " + new String(cTmp, 0, cTmp.length));

        // Parsing runs only for the expected model name; any other model throws JPOS_E_ILLEGAL
        // without touching the track arrays beyond the reset above.
        if (setting.getSetting("modelName").equals("MCR-HB10")) {
            logger.debug("MCR-HB10");
            // Each frame is: a header byte with the top bit set, a track ID byte, the track
            // payload, then ETX (0x03). The loop consumes one frame per pass until the input is
            // used up.
            while (i < cTmp.length) {
                // Set Track Header
                if ((cTmp[i] & 0x80) != 0x80) {
                    logger.debug("it can't get 0x80, idx=" + i + " cTmp[idx]=" + cTmp[i]);
                    // A byte without the top bit set where a header is expected aborts the whole
                    // analysis; fields parsed from earlier frames stay set.
                    throw new JposException(JPOS_E_ILLEGAL, " Data Format Error ");
                } else {
                    // Skips the header so that trackData[0] becomes the track ID byte.
                    i++;
                }

                k = 0;
                // ETX(0x03)までをTrackデータとする
                while (((i < cTmp.length) && (cTmp[i] != 0x03))) {
                    // trackData holds the ID byte followed by the payload, and k ends as their
                    // combined count.
                    trackData[k] = cTmp[i];
                    i++;
                    k++;
                }

                // Reaching the end without an ETX is a format error; a frame must be closed by
                // 0x03.
                if (i >= cTmp.length) {
                    throw new JposException(JPOS_E_ILLEGAL, " Data Format Error ");
                }

                // The first collected byte selects the track; IDs other than 0x7B, 0x7C and 0x7D,
                // including 0x7E, throw a format error.
                switch (trackData[0]) {

                    // ISO-Track1
                    case 0x7B:
                        logger.debug("ISO-Track1");
                        // Track 1 is parsed only if TracksToRead includes it; otherwise its
                        // payload is dropped and its length reported as 0.
                        switch (propData.getTracksToRead()) {
                            case MSR_TR_1:
                            case MSR_TR_1_2:
                            case MSR_TR_1_3:
                            case MSR_TR_1_2_3:
                            case MSR_TR_1_4:
                            case MSR_TR_1_2_4:
                            case MSR_TR_1_3_4:
                            case MSR_TR_1_2_3_4:
                                // Copies the k-1 payload bytes after the ID byte; for the frame
                                // 0x80 0x7B p1..p5 0x03, k is 6 and five bytes are passed on.
                                byte[] newbyte = new byte[k - 1];
                                ByteBuffer wrappedData = ByteBuffer.wrap(trackData, 1, k - 1);
                                wrappedData.get(newbyte, 0, k - 1);
                                AnalyzeTrack1Data(newbyte);
                                // Stores the Track 1 length in the lowest byte of the returned
                                // int.
                                TrackxDataNum[3] = (byte) (k - 1);
                                break;
                            default:
                                TrackxDataNum[3] = (byte) 0;
                                break;
                        }
                        // Steps over the ETX so the next pass starts at the next frame's header
                        // byte.
                        i++;
                        break;

                    case 0x7C:
                        // ISO-Track2
                        logger.debug("ISO-Track2");
                        // Track 2 uses the same rule as Track 1: parsed only if requested,
                        // otherwise length 0.
                        switch (propData.getTracksToRead()) {
                            case MSR_TR_2:
                            case MSR_TR_1_2:
                            case MSR_TR_2_3:
                            case MSR_TR_1_2_3:
                            case MSR_TR_2_4:
                            case MSR_TR_1_2_4:
                            case MSR_TR_2_3_4:
                            case MSR_TR_1_2_3_4:
                                byte[] newbyte = new byte[k - 1];
                                ByteBuffer wrappedData = ByteBuffer.wrap(trackData, 1, k - 1);
                                wrappedData.get(newbyte, 0, k - 1);
                                AnalyzeTrack2Data(newbyte);
                                // Track 2's length goes into the second-lowest byte of the result.
                                TrackxDataNum[2] = (byte) (k - 1);
                                break;
                            default:
                                TrackxDataNum[2] = (byte) 0;
                                break;
                        }
                        i++;
                        break;

                    case 0x7D:
                        // ISO-Track3
                        logger.debug("ISO-Track3");
                        switch (propData.getTracksToRead()) {
                            case MSR_TR_3:
                            case MSR_TR_1_3:
                            case MSR_TR_2_3:
                            case MSR_TR_1_2_3:
                            case MSR_TR_3_4:
                            case MSR_TR_1_3_4:
                            case MSR_TR_2_3_4:
                            case MSR_TR_1_2_3_4:
                                byte[] newbyte = new byte[k - 1];
                                ByteBuffer wrappedData = ByteBuffer.wrap(trackData, 1, k - 1);
                                wrappedData.get(newbyte, 0, k - 1);
                                AnalyzeTrack3Data(newbyte);
                                // Track 3's length goes into the third byte of the result; index 0
                                // (track 4) is never set by this method.
                                TrackxDataNum[1] = (byte) (k - 1);
                                break;
                            default:
                                TrackxDataNum[1] = (byte) 0;
                                break;
                        }
                        i++;
                        break;
                    default:
                        throw new JposException(JPOS_E_ILLEGAL, " Data Format Error ");
                }
                logger.debug("Finish One Track Analyze");
            }

            // For example a Track 1 error alone gives TrackxDataErr {0,0,0,0x6f}, so
            // CurrentReadResult becomes 0x0000006F. This method only ever clears the error array,
            // so here the result is 0.
            CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);
            // With Track 1 at 40 bytes and Track 2 at 20 bytes the array is {0,0,20,40}, which
            // returns 20*256+40 = 5160.
            return ByteBuffer.wrap(TrackxDataNum).getInt(0);

        } else {
            logger.debug("MODEL NAME is Wrong");
            throw new JposException(JPOS_E_ILLEGAL, " MODEL NAME is Wrong ");
        }
    }

    public int getCurrentDataStatus() {
        // Returns the value left by the last CardDataAnalyze or hbportEvent call, whichever ran
        // most recently.
        return CurrentReadResult;
    }

    /**
     * Parses one Track 1 payload (ID byte already removed) and stores Track1Data, and when parsing
     * is enabled the name, account, expiry, service code and discretionary fields.
     */
    private void AnalyzeTrack1Data(byte[] TrackData) {
        //data area
        byte[] cTmp;
        cTmp = TrackData;

        // Payloads of three bytes or fewer are ignored, leaving the fields blank from
        // CardDataAnalyze's reset; this also keeps every length-3 copy below at one byte or more.
        if (TrackData.length <= 3) {
            // Nothing to do
            return;
        }

        // With DecodeData off the bytes are stored raw, shifted down by 0x20, and no field parsing
        // happens.
        if (!propData.getDecodeData()) {
            if (propData.getTransmitSentinels()) {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 1];
                // With sentinels requested, all but the last byte are kept; a 10-byte payload
                // gives 9 bytes starting at index 0.
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp);
                wrappedData.get(newbyte, 0, cTmp.length - 1);
                for (int i = 0; i < newbyte.length; i++) {
                    // Subtracts 0x20 from each kept byte; the byte cast wraps any result below
                    // -128.
                    newbyte[i] = (byte) (newbyte[i] - 0x20);
                }
                propData.setTrack1Data(newbyte);
            } else {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 3];
                // Without sentinels, the first byte and the last two are dropped; a 10-byte
                // payload gives the 7 bytes at indexes 1 to 7.
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
                wrappedData.get(newbyte, 0, cTmp.length - 3);
                for (int i = 0; i < newbyte.length; i++) {
                    newbyte[i] = (byte) (newbyte[i] - 0x20);
                }
                propData.setTrack1Data(newbyte);
            }
        } else {
            // Decoded mode drops the same first byte and last two bytes; the result is both what
            // gets parsed and what becomes Track1Data.
            byte[] newbytedata = new byte[cTmp.length - 3];
            ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
            wrappedData.get(newbytedata, 0, cTmp.length - 3);

            cTmp = newbytedata;
            // Field parsing runs only when ParseDecodeData is set; Track1Data is stored below
            // either way.
            if (propData.getParseDecodeData()) {
                //データ解析の実施:これをしないとトラック固有情報は解析できない
                byte[] AccountNumber = new byte[19];
                // Each fixed buffer is paired with an index that counts the bytes filled; only
                // that many bytes are later turned into a String.
                int accountIdx = 0;
                byte[] ServiceCode = new byte[3];
                byte[] Surname = new byte[80];
                int surnameIdx = 0;
                byte[] Suffix = new byte[80];
                int suffixIdx = 0;
                byte[] FirstName = new byte[80];
                int firstNameIdx = 0;
                byte[] MiddleInitial = new byte[80];
                int middleInitialIdx = 0;
                byte[] Title = new byte[80];
                int titleIdx = 0;
                byte[] ExpirationDate = new byte[4];
                int expireDateIdx = 0;
                byte[] ServiceCode2 = new byte[3];
                int serviceCode2Idx = 0;
                byte[] DiscretionaryData = new byte[80];
                int discretionaryDataIdx = 0;

                // 1: MiddleInitialをTitleとして扱う
                int titleMode = 0;
                // 1: 解析継続, 0: 解析中止(元データを任意データとする)
                int parseMode = 1;
                // 1: FirstNameを'/'以降から取得する
                int firstNameMode = 1;
                // pos is the single read cursor shared by all the field loops below; each loop
                // leaves it on the delimiter that stopped it.
                int pos = 0;

                // A first byte of 'A' (0x41) selects the Surname/FirstName Title_Discretionary
                // layout, and 'B' (0x42) selects the PAN^Name^Date layout; anything else is
                // treated as format C.
                if (cTmp[0] == 0x41) {
                    logger.debug("Track1:Format A\u00ef\u00bf\u00bd@Checking");
                    // Skips the format character.
                    pos++;
                    // Surname
                    while (pos < cTmp.length && cTmp[pos] != 0x2F) {
                        // Surname runs up to the first '/' (0x2F).
                        Surname[surnameIdx] = cTmp[pos];
                        pos++;
                        surnameIdx++;
                    }
                    // Without a '/' the whole stripped payload becomes the discretionary data and
                    // no name fields are set.
                    if (pos >= cTmp.length || cTmp[pos] != 0x2F) {
                        //Original Data
                        propData.setTrack1DiscretionaryData(cTmp);
                    } else {
                        pos++;
                        // FirstName
                        while (pos < cTmp.length && cTmp[pos] != 0x20 && cTmp[pos] != 0x5F) {
                            // FirstName runs up to a space (0x20) or '_' (0x5F).
                            FirstName[firstNameIdx] = cTmp[pos];
                            pos++;
                            firstNameIdx++;
                        }
                        // Running out of bytes first stores the whole payload as discretionary and
                        // stops further parsing.
                        if (pos >= cTmp.length || (cTmp[pos] != 0x20 && cTmp[pos] != 0x5F)) {
                            propData.setTrack1DiscretionaryData(cTmp);
                            parseMode = 0;
                        }
                        if (parseMode == 1) {
                            switch (cTmp[pos]) {
                                case 0x20:
                                    // Title
                                    pos++;
                                    // After a space, Title runs up to '_'; a missing '_' stores
                                    // the whole payload as discretionary.
                                    while (pos < cTmp.length && cTmp[pos] != 0x5F) {
                                        Title[titleIdx] = cTmp[pos];
                                        pos++;
                                        titleIdx++;
                                    }
                                    if (pos >= cTmp.length || cTmp[pos] != 0x5F) {
                                        propData.setTrack1DiscretionaryData(cTmp);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Name, title and discretionary fields are written only when a '_' was
                            // reached; the '_' itself is the first discretionary byte.
                            if (pos < cTmp.length && cTmp[pos] == 0x5F) {
                                // DiscretionaryData (Format A)
                                for (; pos < cTmp.length; pos++) {
                                    DiscretionaryData[discretionaryDataIdx] = cTmp[pos];
                                    discretionaryDataIdx++;
                                }
                                // Each field is copied from the start of its buffer using only the
                                // filled count, so unused trailing zeros are not included.
                                byte[] duplicateSurname = new byte[surnameIdx];
                                ByteBuffer.wrap(Surname).get(duplicateSurname, 0, surnameIdx);
                                propData.setSurname(new String(duplicateSurname));
                                byte[] duplicateFirstName = new byte[firstNameIdx];
                                ByteBuffer.wrap(FirstName).get(duplicateFirstName, 0, firstNameIdx);
                                propData.setFirstName(new String(duplicateFirstName));
                                byte[] duplicateTitle = new byte[titleIdx];
                                ByteBuffer.wrap(Title).get(duplicateTitle, 0, titleIdx);
                                propData.setTitle(new String(duplicateTitle));
                                byte[] duplicateDiscretionaryData = new byte[discretionaryDataIdx];
                                ByteBuffer.wrap(DiscretionaryData).get(duplicateDiscretionaryData, 0, discretionaryDataIdx);
                                propData.setTrack1DiscretionaryData(duplicateDiscretionaryData);
                            }
                        }
                    }
                } else if (cTmp[0] == 0x42) {
                    logger.debug("Track1:Format B\u00ef\u00bf\u00bd@Checking");
                    pos++;
                    // PAN
                    for (; pos < cTmp.length && cTmp[pos] != 0x5E && accountIdx < 19; pos++, accountIdx++) {
                        // The account number takes up to 19 bytes and stops early at '^' (0x5E).
                        AccountNumber[accountIdx] = cTmp[pos];
                    }
                    // If the byte after the account is not '^' (end of data, or more than 19
                    // digits) the whole payload becomes discretionary data.
                    if (pos >= cTmp.length || cTmp[pos] != 0x5E) {
                        //Original Data
                        propData.setTrack1DiscretionaryData(cTmp);
                    } else {
                        // Skips the '^' separator.
                        pos++;
                        //Service Code
                        if (AccountNumber[0] == 0x35 && AccountNumber[1] == 0x39 && pos + 2 < cTmp.length) {
                            // When the account begins with ASCII "59" and at least three bytes
                            // follow, those three bytes are taken out before the name; other
                            // accounts go straight to the name.
                            ServiceCode[0] = cTmp[pos];
                            ServiceCode[1] = cTmp[pos + 1];
                            ServiceCode[2] = cTmp[pos + 2];
                            pos += 3;
                        }
                        // Surname
                        while (pos < cTmp.length && cTmp[pos] != 0x2F && cTmp[pos] != 0x20 && cTmp[pos] != 0x5E) {
                            // Surname stops at '/', a space, or '^'.
                            Surname[surnameIdx] = cTmp[pos];
                            pos++;
                            surnameIdx++;
                        }
                        // Stopping at '^' or the end means no first name follows, so the payload
                        // becomes discretionary and parsing stops.
                        if (pos >= cTmp.length || (cTmp[pos] != 0x2F && cTmp[pos] != 0x20)) {
                            propData.setTrack1DiscretionaryData(cTmp);
                            parseMode = 0;
                        } else if (cTmp[pos] == 0x20) {
                            // A space after the surname starts a suffix, which runs up to '/' or
                            // '^'.
                            pos++;
                            // Suffix
                            while (pos < cTmp.length && cTmp[pos] != 0x2F && cTmp[pos] != 0x5E) {
                                Suffix[suffixIdx] = cTmp[pos];
                                pos++;
                                suffixIdx++;
                            }
                            if (pos >= cTmp.length || cTmp[pos] != 0x2F) {
                                // A suffix ended by '^' means the name has no '/'; surname and
                                // suffix are then merged into FirstName and the surname is
                                // cleared.
                                if (pos < cTmp.length && cTmp[pos] == 0x5E) {
                                    // Surname,Suffix をFirstNameとして扱う
                                    firstNameMode = 0;
                                    // Copies the surname bytes to the start of FirstName.
                                    for (int n = 0; n < surnameIdx; n++) {
                                        FirstName[firstNameIdx] = Surname[n];
                                        firstNameIdx++;
                                    }
                                    //Removed Surname
                                    surnameIdx = 0;
                                    //Check Suffix( Space)
                                    if ((Suffix[0] != 0x20) | (Suffix[1] != 0x20)) {
                                        // A space separator is added unless the suffix starts with
                                        // two spaces.
                                        FirstName[firstNameIdx] = 0x20;
                                        firstNameIdx++;
                                    }
                                    for (int n = 0; n < suffixIdx; n++) {
                                        // A suffix byte is kept unless it is a space followed by
                                        // another space; "A  B" becomes "A B".
                                        if ((Suffix[n] != 0x20) | (Suffix[n + 1] != 0x20)) {
                                            FirstName[firstNameIdx] = Suffix[n];
                                            firstNameIdx++;
                                        }
                                    }
                                    // The count is then reduced by one, so the final copied byte
                                    // is left out of FirstName.
                                    firstNameIdx--;
                                    //Removed Suffix
                                    suffixIdx = 0;
                                } else {
                                    propData.setTrack1DiscretionaryData(cTmp);
                                    parseMode = 0;
                                }
                            } else {
                                // A '/' after the suffix means a first name follows; firstNameMode
                                // 0 keeps the standard first-name step below from running again.
                                firstNameMode = 0;
                                pos++;
                                // FirstName
                                while (pos < cTmp.length && cTmp[pos] != 0x5E
                                        && ((cTmp[pos] != 0x20) || (pos + 1 >= cTmp.length) || (cTmp[pos + 1] != 0x20))) {
                                    // This first name stops at '^' or at two spaces in a row; a
                                    // single space is kept as part of the name.
                                    FirstName[firstNameIdx] = cTmp[pos];
                                    pos++;
                                    firstNameIdx++;
                                }
                                //Remove Space
                                for (; pos < cTmp.length && cTmp[pos] != 0x5E && cTmp[pos] == 0x20; pos++) {
                                }
                                // Running out after the first name leaves the payload as
                                // discretionary and stops parsing.
                                if (pos >= cTmp.length) {
                                    propData.setTrack1DiscretionaryData(cTmp);
                                    parseMode = 0;
                                }
                            }
                        }
                        // Standard path for Surname/FirstName, taken when the surname ended at
                        // '/'.
                        if (parseMode == 1 && firstNameMode == 1) {
                            // Steps over the '/' that ended the surname.
                            pos++;
                            // FirstName
                            while (pos < cTmp.length && cTmp[pos] != 0x5E && cTmp[pos] != 0x20) {
                                // FirstName here stops at '^' or a space.
                                FirstName[firstNameIdx] = cTmp[pos];
                                pos++;
                                firstNameIdx++;
                            }
                            if (pos >= cTmp.length || (cTmp[pos] != 0x20 && cTmp[pos] != 0x5E)) {
                                propData.setTrack1DiscretionaryData(cTmp);
                                parseMode = 0;
                            }
                            // The end of data is mapped to 0 so the switch cannot read past the
                            // array.
                            switch (pos < cTmp.length ? cTmp[pos] : 0) {
                                case 0x20:
                                    pos++;
                                    //Remove Space
                                    for (; pos < cTmp.length && cTmp[pos] != 0x5E && cTmp[pos] == 0x20; pos++) {
                                    }
                                    // MiddleInitial
                                    while (pos < cTmp.length && cTmp[pos] != 0x5E && cTmp[pos] != 0x20
                                            && cTmp[pos] != 0x2E) {
                                        // After skipping spaces, MiddleInitial runs up to '^', a
                                        // space, or '.' (0x2E).
                                        MiddleInitial[middleInitialIdx] = cTmp[pos];
                                        pos++;
                                        middleInitialIdx++;
                                    }
                                    // A middle initial not closed by one of those three bytes
                                    // stores the payload as discretionary and stops parsing.
                                    if (pos >= cTmp.length || (cTmp[pos] != 0x5E && cTmp[pos] != 0x20 && cTmp[pos] != 0x2E)) {
                                        propData.setTrack1DiscretionaryData(cTmp);
                                        parseMode = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The checks above clear parseMode whenever pos reached the end, so
                            // cTmp[pos] here is always in range.
                            if (parseMode == 1) {
                                switch (cTmp[pos]) {
                                    case 0x20:
                                        // Trailing spaces after the middle initial are skipped so
                                        // the cursor can land on '^'.
                                        pos++;
                                        //Remove Space
                                        for (; pos < cTmp.length && cTmp[pos] != 0x5E && cTmp[pos] == 0x20; pos++) {
                                        }
                                        break;
                                    case 0x2E:
                                        pos++;
                                        // Title
                                        while (pos < cTmp.length && cTmp[pos] != 0x5E) {
                                            // After '.', Title runs up to '^'.
                                            Title[titleIdx] = cTmp[pos];
                                            pos++;
                                            titleIdx++;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Expiry, service code and the stored fields are handled only when the
                        // cursor sits on the '^' after the name; otherwise only Track1Data is set
                        // below.
                        if (parseMode == 1 && pos < cTmp.length && cTmp[pos] == 0x5E) {
                            if (titleMode == 1 && firstNameMode == 1) {
                                for (int n = 0; n < middleInitialIdx; n++) {
                                    Title[n] = MiddleInitial[n];
                                }
                                titleIdx = middleInitialIdx;
                                middleInitialIdx = 0;
                            }
                            pos++;
                            // startPos remembers the first byte after '^' so the cursor can fall
                            // back there when no valid date is found.
                            int startPos = pos;
                            // ExpirationDate (YYMM)
                            if (pos + 4 < cTmp.length && cTmp[pos] != 0x5E) {
                                // Four bytes are taken as the date only if more than four bytes
                                // remain and the first one is not '^'.
                                ExpirationDate[0] = cTmp[pos];
                                ExpirationDate[1] = cTmp[pos + 1];
                                ExpirationDate[2] = cTmp[pos + 2];
                                ExpirationDate[3] = cTmp[pos + 3];
                                // Advances three here and one more below, so the cursor moves past
                                // all four date bytes.
                                pos += 3;
                                // The date is accepted when the first two bytes are ASCII digits
                                // and the last two form "01" to "09" or "10" to "12"; "2512"
                                // passes and "2513" does not.
                                if (ExpirationDate[0] >= 0x30 && ExpirationDate[0] <= 0x39
                                        && ExpirationDate[1] >= 0x30 && ExpirationDate[1] <= 0x39) {
                                    if ((ExpirationDate[2] == 0x30 && ExpirationDate[3] >= 0x31 && ExpirationDate[3] <= 0x39)
                                            || (ExpirationDate[2] == 0x31 && ExpirationDate[3] >= 0x30 && ExpirationDate[3] <= 0x32)) {
                                        expireDateIdx = 4;
                                    } else {
                                        expireDateIdx = 0;
                                    }
                                } else {
                                    expireDateIdx = 0;
                                }
                            }
                            pos++;
                            // ServiceCode
                            if (pos + 3 < cTmp.length && cTmp[pos] != 0x5E) {
                                // Three bytes are taken as the service code if more than three
                                // bytes remain and the first is not '^'.
                                ServiceCode2[0] = cTmp[pos];
                                ServiceCode2[1] = cTmp[pos + 1];
                                ServiceCode2[2] = cTmp[pos + 2];
                                pos += 2;
                                // The service code counts only if all three bytes are ASCII digits
                                // and the date was accepted.
                                if (ServiceCode2[0] >= 0x30 && ServiceCode2[0] <= 0x39
                                        && ServiceCode2[1] >= 0x30 && ServiceCode2[1] <= 0x39
                                        && ServiceCode2[2] >= 0x30 && ServiceCode2[2] <= 0x39
                                        && expireDateIdx != 0) {
                                    serviceCode2Idx = 3;
                                } else {
                                    serviceCode2Idx = 0;
                                }
                            }
                            // After '^', "2512101XYZ" gives date "2512", service code "101" and
                            // discretionary "XYZ". With an invalid date the cursor returns to
                            // startPos, and the whole remainder becomes discretionary.
                            if (serviceCode2Idx != 3 && expireDateIdx != 4) {
                                pos = startPos;
                            } else {
                                pos++;
                            }
                            // DiscretionaryData (Format B)
                            for (; pos < cTmp.length; pos++) {
                                // Everything from the cursor to the end becomes Track 1
                                // discretionary data.
                                DiscretionaryData[discretionaryDataIdx] = cTmp[pos];
                                discretionaryDataIdx++;
                            }
                            //AccountNumber
                            byte[] duplicateAccountNumber = new byte[accountIdx];
                            ByteBuffer.wrap(AccountNumber).get(duplicateAccountNumber, 0, accountIdx);
                            // The account number is written here only on this path;
                            // AnalyzeTrack2Data fills it only while it is still "".
                            propData.setAccountNumber(new String(duplicateAccountNumber));
                            //Surname
                            byte[] duplicateSurname = new byte[surnameIdx];
                            ByteBuffer.wrap(Surname).get(duplicateSurname, 0, surnameIdx);
                            propData.setSurname(new String(duplicateSurname));
                            //Suffix
                            byte[] duplicateSuffix = new byte[suffixIdx];
                            ByteBuffer.wrap(Suffix).get(duplicateSuffix, 0, suffixIdx);
                            propData.setSuffix(new String(duplicateSuffix));
                            //FirstName
                            byte[] duplicateFirstName = new byte[firstNameIdx];
                            ByteBuffer.wrap(FirstName).get(duplicateFirstName, 0, firstNameIdx);
                            propData.setFirstName(new String(duplicateFirstName));
                            //MiddleInitial
                            byte[] duplicateMiddleInitial = new byte[middleInitialIdx];
                            ByteBuffer.wrap(MiddleInitial).get(duplicateMiddleInitial, 0, middleInitialIdx);
                            propData.setMiddleInitial(new String(duplicateMiddleInitial));
                            //Title
                            byte[] duplicateTitle = new byte[titleIdx];
                            ByteBuffer.wrap(Title).get(duplicateTitle, 0, titleIdx);
                            propData.setTitle(new String(duplicateTitle));
                            //ExpirationDate
                            byte[] duplicateExpirationDate = new byte[expireDateIdx];
                            ByteBuffer.wrap(ExpirationDate).get(duplicateExpirationDate, 0, expireDateIdx);
                            // A rejected date or service code is stored as an empty string because
                            // its count stays zero.
                            propData.setExpirationDate(new String(duplicateExpirationDate));
                            //ServiceCode
                            byte[] duplicateServiceCode = new byte[serviceCode2Idx];
                            ByteBuffer.wrap(ServiceCode2).get(duplicateServiceCode, 0, serviceCode2Idx);
                            propData.setServiceCode(new String(duplicateServiceCode));
                            //DiscretionaryData
                            byte[] duplicateDiscretionaryData = new byte[discretionaryDataIdx];
                            ByteBuffer.wrap(DiscretionaryData).get(duplicateDiscretionaryData, 0, discretionaryDataIdx);
                            propData.setTrack1DiscretionaryData(duplicateDiscretionaryData);
                        }
                    }
                } else {
                    logger.debug("Track1:Format C");
                    // Payloads that start with neither 'A' nor 'B' are stored whole as
                    // discretionary data without field parsing.
                    propData.setTrack1DiscretionaryData(cTmp);
                }
            }

            // トラックデータを設定する(Track1Data)
            // TransmitSentinelsがtrueの場合はセンチネルを含んだデータを設定します。
            if (propData.getTransmitSentinels()) {
                //センチネルを付加する
                byte[] br = new byte[cTmp.length + 2];
                byte[] dataByte = cTmp;

                // Track 1 sentinels are '%' (0x25) at the front and '?' (0x3F) at the end, around
                // the stripped payload.
                br[0] = 0x25;
                br[br.length - 1] = 0x3f;
                ByteBuffer wrappedData2 = ByteBuffer.wrap(dataByte);
                wrappedData2.get(br, 1, cTmp.length);
                propData.setTrack1Data(br);

            } else {
                // Without sentinels, Track1Data is the stripped payload from which the fields were
                // parsed.
                propData.setTrack1Data(cTmp);
            }
        }
    }

    /**
     * Parses one Track 2 payload. Raw mode works like Track 1 but shifts by 0x30. Decoded mode may
     * fill the account number and Track 2 discretionary data.
     */
    private void AnalyzeTrack2Data(byte[] TrackData) {
        //data area
        int i, j, k;
        byte[] cTmp;
        cTmp = TrackData;

        // As for Track 1, payloads of three bytes or fewer leave the Track 2 fields blank.
        if (TrackData.length <= 3) {
            // Nothing to do
            return;
        }

        if (!propData.getDecodeData()) {
            if (propData.getTransmitSentinels()) {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 1];
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp);
                wrappedData.get(newbyte, 0, cTmp.length - 1);
                for (i = 0; i < newbyte.length; i++) {
                    // Raw Track 2 bytes are shifted down by 0x30 rather than Track 1's 0x20; the
                    // same all-but-last and drop-first-and-last-two slices apply.
                    newbyte[i] = (byte) (newbyte[i] - 0x30);
                }
                propData.setTrack2Data(newbyte);
            } else {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 3];
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
                wrappedData.get(newbyte, 0, cTmp.length - 3);
                for (i = 0; i < newbyte.length; i++) {
                    newbyte[i] = (byte) (newbyte[i] - 0x30);
                }
                propData.setTrack2Data(newbyte);
            }
        } else {
            // Decoded mode drops the first byte and the last two before parsing.
            byte[] newbytedata = new byte[cTmp.length - 3];
            ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
            wrappedData.get(newbytedata, 0, cTmp.length - 3);
            cTmp = newbytedata;

            if (propData.getParseDecodeData()) {
                //データ解析の実施:これをしないとトラック固有情報は解析できない
                byte[] AccountNumber = new byte[19];
                byte[] ServiceCode = new byte[3];
                byte[] ExpirationDate = new byte[4];
                byte[] ServiceCode2 = new byte[3];
                byte[] DiscretionaryData = new byte[35];

                i = 0;
                logger.debug("Track2 = " + new String(cTmp, 0, cTmp.length));
                // The account number is at most 19 bytes and ends at '=' (0x3D) or '~' (0x7E).
                while ((i < cTmp.length) && (i < 19) && (cTmp[i] != 0x3D) && (cTmp[i] != 0x7E)) {
                    // PAN
                    AccountNumber[i] = cTmp[i];
                    i++;
                }

                // Without a separator within 19 bytes the whole payload becomes Track 2
                // discretionary data.
                if ((i >= cTmp.length) || ((cTmp[i] != 0x3D) && (cTmp[i] != 0x7E))) {
                    //original data
                    propData.setTrack2DiscretionaryData(cTmp);
                } else {
                    // A Track 1 account number parsed earlier in the same packet takes priority;
                    // Track 2 fills it only while it is still "".
                    if (propData.getAccountNumber().equals("")) {
                        byte[] duplicateDataswap = new byte[i];
                        ByteBuffer wrappedData3 = ByteBuffer.wrap(AccountNumber);
                        wrappedData3.get(duplicateDataswap, 0, i);
                        String AccountNumber2 = new String(duplicateDataswap);
                        propData.setAccountNumber(AccountNumber2);
                    }

                    // Steps over the separator.
                    i++;
                    // The same ASCII "59" prefix rule as Track 1 skips three bytes before the
                    // discretionary data.
                    if (((AccountNumber[0] == 0x35)
                            && (AccountNumber[1] == 0x39)
                            && (i + 2) < cTmp.length)) {
                        ServiceCode[0] = cTmp[i];
                        ServiceCode[1] = cTmp[i + 1];
                        ServiceCode[2] = cTmp[i + 2];
                        i = i + 3;
                    }

                    k = 0;

                    //Set DiscretionaryData
                    for (j = i; j < cTmp.length; j++) {
                        // The rest of the payload, from the cursor to the end, becomes
                        // discretionary data in a 35-byte buffer.
                        DiscretionaryData[k] = cTmp[j];
                        k++;
                    }

                    //Discretionary Data
                    byte[] duplicateDiscretionaryData = new byte[k];
                    ByteBuffer wrappedData91 = ByteBuffer.wrap(DiscretionaryData);
                    wrappedData91.get(duplicateDiscretionaryData, 0, k);

                    propData.setTrack2DiscretionaryData(duplicateDiscretionaryData);
                }
            }

            if (propData.getTransmitSentinels()) {
                //センチネルを付加する
                byte[] br = new byte[cTmp.length + 2];
                byte[] dataByte = cTmp;

                // Track 2 sentinels are ';' (0x3B) at the front and '?' (0x3F) at the end.
                br[0] = 0x3B;
                br[br.length - 1] = 0x3f;
                ByteBuffer wrappedData4 = ByteBuffer.wrap(dataByte);
                wrappedData4.get(br, 1, cTmp.length);
                propData.setTrack2Data(br);
            } else {
                // Track2Data is set in decoded mode whether or not field parsing ran.
                propData.setTrack2Data(cTmp);
            }

        }
    }

    /**
     * Parses one Track 3 payload. Raw mode matches Track 2, including the 0x30 shift. Decoded mode
     * stores only Track3Data, with no field parsing.
     */
    private void AnalyzeTrack3Data(byte[] TrackData) {
        //data area
        int i;
        byte[] cTmp;
        cTmp = TrackData;

        // Payloads of three bytes or fewer leave Track3Data empty.
        if (TrackData.length <= 3) {
            // Nothing to do
            return;
        }

        if (!propData.getDecodeData()) {
            if (propData.getTransmitSentinels()) {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 1];
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp);
                wrappedData.get(newbyte, 0, cTmp.length - 1);
                for (i = 0; i < newbyte.length; i++) {
                    newbyte[i] = (byte) (newbyte[i] - 0x30);
                }
                propData.setTrack3Data(newbyte);
            } else {
                //JavaPOSのTransmit Sentinels Flagの値に応じて文字コードを変換する
                byte[] newbyte = new byte[cTmp.length - 3];
                ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
                wrappedData.get(newbyte, 0, cTmp.length - 3);
                for (i = 0; i < newbyte.length; i++) {
                    newbyte[i] = (byte) (newbyte[i] - 0x30);
                }
                propData.setTrack3Data(newbyte);
            }
        } else {
            // The same first-byte and last-two-byte strip as the other tracks.
            byte[] newbytedata = new byte[cTmp.length - 3];
            ByteBuffer wrappedData = ByteBuffer.wrap(cTmp, 1, cTmp.length - 3);
            wrappedData.get(newbytedata, 0, cTmp.length - 3);
            cTmp = newbytedata;

            if (propData.getTransmitSentinels()) {
                //センチネルを付加する
                byte[] br = new byte[cTmp.length + 2];
                byte[] dataByte = cTmp;

                // Track 3 uses the same ';' and '?' sentinel pair as Track 2.
                br[0] = 0x3B;
                br[br.length - 1] = 0x3f;
                ByteBuffer wrappedData4 = ByteBuffer.wrap(dataByte);
                wrappedData4.get(br, 1, cTmp.length);
                propData.setTrack3Data(br);
            } else {
                propData.setTrack3Data(cTmp);// set Data
            }
        }
    }

    /**
     * Stores a Track 4 payload as given, with no stripping or shifting, into both Track4Data and
     * Track1Data.
     */
    private void AnalyzeTrack4Data(byte[] TrackData) {
        //data area
        byte[] cTmp;
        cTmp = TrackData;

        if (TrackData.length <= 3) {
            // Nothing to do
            return;
        }

        // Both branches store the same bytes, so TransmitSentinels does not change the result.
        if (propData.getTransmitSentinels()) {
            propData.setTrack4Data(TrackData);
            propData.setTrack1Data(TrackData);
        } else {
            propData.setTrack4Data(TrackData);
            propData.setTrack1Data(TrackData);
        }
    }

    /**
     * デバイスクラスに必要なパラメータをセットします。
     * <p/>
     */
    private void setDevice() throws JposException {

        int stopbit;
        int databit;
        int parity;
        int flowControl;

        // 通信デバイスの設定
        if (!setting.getSetting("deviceBus").equals("RS232")) {
            // Only a "deviceBus" setting of exactly "RS232" is accepted; anything else throws
            // before any handler setting changes.
            logger.error("setDevice error : Device is not RS232C -> " +
                    setting.getSetting("deviceBus"));
            throw new JposException(JPOS_E_ILLEGAL,
                    " This Device Bus is not supported. ");
        }

        String sVal = setting.getSetting("portName");
        // The port name is passed through unchanged.
        pHandle.setComPort(sVal);

        // ビット数の設定
        sVal = setting.getSetting("dataBits");
        // Data bits accept "5" to "8"; any other text falls back to 8.
        if (sVal.equals("5")) {
            databit = 5;
        } else if (sVal.equals("6")) {
            databit = 6;
        } else if (sVal.equals("7")) {
            databit = 7;
        } else if (sVal.equals("8")) {
            databit = 8;
        } else {
            databit = 8;
        }
        pHandle.setDataBit(databit);

        // パリティの設定
        sVal = setting.getSetting("parityBit");
        // Parity text maps as NONE 0, ODD 1, EVEN 2, MARK 3, SPACE 4; unknown text falls back to
        // 0.
        if (sVal.equals("EVEN")) {
            parity = 2;
        } else if (sVal.equals("ODD")) {
            parity = 1;
        } else if (sVal.equals("NONE")) {
            parity = 0;
        } else if (sVal.equals("MARK")) {
            parity = 3;
        } else if (sVal.equals("SPACE")) {
            parity = 4;
        } else {
            parity = 0;
        }
        pHandle.setParityBit(parity);

        // フロウコントロールの設定
        sVal = setting.getSetting("flowControl");
        // Flow control text maps as NONE 0, XON_XOFF 12, HARDWARE 3; unknown text falls back to 0.
        if (sVal.equals("NONE")) {
            flowControl = 0;
        } else if (sVal.equals("XON_XOFF")) {
            flowControl = 12;
        } else if (sVal.equals("HARDWARE")) {
            flowControl = 3;
        } else {
            flowControl = 0;
        }
        pHandle.setFlowContorol(flowControl);

        // ストップビットの設定 (1.5は3)
        sVal = setting.getSetting("stopBits");
        if (sVal.equals("1")) {
            stopbit = 1;
        } else if (sVal.equals("1.5")) {
            stopbit = 3;
        } else if (sVal.equals("2")) {
            stopbit = 2;
        } else {
            // Unknown stop-bit text falls back to 1.
            stopbit = 1;
        }
        pHandle.setStopBit(stopbit);

        // ボーレートの設定
        int baud = Integer.parseInt(setting
                .getSetting("baudrate"));
        // A non-numeric "baudrate" makes Integer.parseInt throw NumberFormatException, which
        // leaves openDevice before the port is opened.
        pHandle.setBaudRate(baud);

    }

    /**
     * Handle the TorraTra event
     *
     * @see TorraTraEvent
     */
    public void hbportEvent(TorraTraEvent event) {

        // One received packet is limited to this 256-byte buffer.
        byte[] buffer = new byte[256];

        // ディスエーブル状態であっても要求が発生する場合があり
        // イベントが通知されてくることがあります。
        // このような場合にはデータイベントは通知されないように
        // します。


        if (propData.getDeviceEnabled() == false) {
            logger.debug("serialEvent:Device is not enabled");
            return;
        }

        // Events from any other device name are ignored.
        if (event.getdevName().equals("MCR-HB10")) {
            switch (event.getEventType()) {
                case 1:
                    // データ受信
                    logger.debug("serialEvent:Data Available");
                    try {
                        // len is the number of valid bytes in buffer; everything below reads only
                        // up to len.
                        int len = pHandle.ReceiveOnePacket(buffer, buffer.length);
                        // An empty packet leaves the switch without queueing any event or changing
                        // state.
                        if (len == 0) {
                            logger.debug("serialEvent:Data Len = 0");
                            break;
                        }
                        int idx = 0;
                        // Set for every track frame found, whether it is an error frame or a data
                        // frame; a packet holding only response frames leaves it false and
                        // produces no data event.
                        boolean fndTrkError = false;

                        // 初期化 ;
                        for (int i = 0; i < 4; i++) {
                            // Both arrays are cleared per packet so flags from an earlier swipe do
                            // not carry over.
                            TrackxDataErr[i] = 0;
                        }
                        for (int i = 0; i < 4; i++) {
                            TrackxDataNum[i] = 0;
                        }

                        logger.debug("The MSR data was received. Data=" +
                                new String(buffer, 0, len));

                        CurrentReadResult = 0;
                        logger.debug("Check Track Error");
                        // Track data check
                        for (idx = 0; idx < len; idx++) {
                            // A frame is considered only at a 0x80 byte with at least four bytes
                            // left from it, since the checks read idx+1 and idx+2.
                            if (buffer[idx] == (byte) 0x80 && idx + 4 <= len) {
                                // エラー応答('E')の時
                                if (buffer[idx + 2] == 0x45) {
                                    fndTrkError = true; // Trackエラー発生
                                    // The byte after 0x80 selects the track whose error byte is
                                    // set; an unknown ID marks all four tracks as failed.
                                    switch (buffer[idx + 1]) {
                                        case 0x7E:
                                            TrackxDataErr[0] = (byte) 0x6f;
                                            break;
                                        case 0x7D:
                                            TrackxDataErr[1] = (byte) 0x6f;
                                            break;
                                        case 0x7C:
                                            TrackxDataErr[2] = (byte) 0x6f;
                                            break;
                                        case 0x7B:
                                            TrackxDataErr[3] = (byte) 0x6f;
                                            break;
                                        default:
                                            TrackxDataErr[0] = (byte) 0x6f;
                                            TrackxDataErr[1] = (byte) 0x6f;
                                            TrackxDataErr[2] = (byte) 0x6f;
                                            TrackxDataErr[3] = (byte) 0x6f;
                                            break;
                                    }
                                    // Adding 3 plus the loop's own increment moves past the
                                    // four-byte error frame.
                                    idx += 3;
                                } else if (buffer[idx + 1] == 0) {
                                    //読み取った電文がレスポンスの場合
                                    logger.debug("The MSR response data is found.");
                                    // A zero track ID marks a response frame, which is skipped up
                                    // to its ETX without setting any flag.
                                    idx += 2;
                                    while ((idx < len) && (buffer[idx] != 0x03)) {
                                        idx++;
                                    }
                                } else {
                                    // Any other frame counts as track data: its track gets a 1 in
                                    // TrackxDataNum, while an unknown ID marks all tracks as
                                    // failed.
                                    fndTrkError = true;
                                    switch (buffer[idx + 1]) {

                                        case 0x7E:
                                            TrackxDataNum[0] = 0x01;
                                            break;
                                        case 0x7D:
                                            TrackxDataNum[1] = 0x01;
                                            break;
                                        case 0x7C:
                                            TrackxDataNum[2] = 0x01;
                                            break;
                                        case 0x7B:
                                            TrackxDataNum[3] = 0x01;
                                            break;
                                        default:
                                            TrackxDataErr[0] = (byte) 0x6f;
                                            TrackxDataErr[1] = (byte) 0x6f;
                                            TrackxDataErr[2] = (byte) 0x6f;
                                            TrackxDataErr[3] = (byte) 0x6f;
                                            break;
                                    }
                                    idx += 3;
                                    // Skips the payload to the ETX; the loop's increment then
                                    // steps past it.
                                    while ((idx < len) && (buffer[idx] != 0x03)) {
                                        idx++;
                                    }
                                }
                            }
                        }

                        // The error bytes become one big-endian int; an error on Track 1 alone
                        // gives 0x0000006F.
                        CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);

                        logger.debug("Create Event");
                        // Any Track Data ERROR
                        if (TrackxDataErr[0] != 0 ||
                                TrackxDataErr[1] != 0 ||
                                TrackxDataErr[2] != 0 ||
                                TrackxDataErr[3] != 0) {
                            // 3: CheckHealth実行中(スレッド停止中)
                            if (eventThread.getThreadState() != 3) {
                                // Error handling is skipped while CheckHealth runs, and the code
                                // then falls through to the success path below.
                                if (fndTrkError == true) {
                                    // With data still queued, an input-data error lets the
                                    // application continue with what it has, any tracks read are
                                    // queued as data, reading stops, and a clearing input error
                                    // follows.
                                    if (propData.getDataCount() != 0) {

                                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                JPOS_E_FAILURE,
                                                0,
                                                JPOS_EL_INPUT_DATA,
                                                JPOS_ER_CONTINUEINPUT,
                                                "TrackError");

                                        // The raw packet is queued as data only if at least one
                                        // track frame was read.
                                        if (TrackxDataNum[0] != 0 ||
                                                TrackxDataNum[1] != 0 ||
                                                TrackxDataNum[2] != 0 ||
                                                TrackxDataNum[3] != 0) {
                                            byte[] newbyte = new byte[len];
                                            ByteBuffer wrappedData = ByteBuffer.wrap(buffer);
                                            wrappedData.get(newbyte, 0, len);
                                            eventMgr.addDataEvent(discernment.getEventCallbacks(),
                                                    0, newbyte);
                                        }

                                        // Reading stops before the final clearing error is queued.
                                        pHandle.readStop();

                                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                JPOS_E_FAILURE,
                                                0,
                                                JPOS_EL_INPUT,
                                                JPOS_ER_CLEAR,
                                                "TrackError");
                                    } else {
                                        // With per-track error reporting, only tracks named in
                                        // TracksToRead count as read; tracks found but not
                                        // requested are dropped.
                                        if (propData.getErrorReportingType() == MSR_ERT_TRACK) {
                                            // The found flags are kept aside and a fresh array is
                                            // built, so TrackxDataNum afterwards holds only
                                            // requested tracks.
                                            byte[] foundNum = TrackxDataNum;
                                            TrackxDataNum = new byte[4];
                                            switch (propData.getTracksToRead()) {
                                                case MSR_TR_1:
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_2:
                                                    TrackxDataNum[2] = foundNum[2];
                                                    break;
                                                case MSR_TR_1_2:
                                                    TrackxDataNum[2] = foundNum[2];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_3:
                                                    TrackxDataNum[1] = foundNum[1];
                                                    break;
                                                case MSR_TR_1_3:
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_2_3:
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    break;
                                                case MSR_TR_1_2_3:
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    break;
                                                case MSR_TR_1_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_2_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    break;
                                                case MSR_TR_1_2_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_3_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[1] = foundNum[1];
                                                    break;
                                                case MSR_TR_1_3_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                                case MSR_TR_2_3_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    break;
                                                case MSR_TR_1_2_3_4:
                                                    TrackxDataNum[0] = foundNum[0];
                                                    TrackxDataNum[1] = foundNum[1];
                                                    TrackxDataNum[2] = foundNum[2];
                                                    TrackxDataNum[3] = foundNum[3];
                                                    break;
                                            }

                                            // If none of the requested tracks were read, reading
                                            // stops and a single clearing input error is queued.
                                            if (TrackxDataNum[0] == 0 &&
                                                    TrackxDataNum[1] == 0 &&
                                                    TrackxDataNum[2] == 0 &&
                                                    TrackxDataNum[3] == 0) {
                                                pHandle.readStop();

                                                eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                        JPOS_E_FAILURE,
                                                        0,
                                                        JPOS_EL_INPUT,
                                                        JPOS_ER_CLEAR,
                                                        "TrackError");
                                            } else {
                                                // Otherwise a continue-input error, the data, and
                                                // then an extended error carrying CurrentReadResult
                                                // are queued, in that order, with reading stopped
                                                // before the extended error.
                                                eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                        JPOS_E_FAILURE,
                                                        0,
                                                        JPOS_EL_INPUT_DATA,
                                                        JPOS_ER_CONTINUEINPUT,
                                                        "TrackError");

                                                byte[] newbyte = new byte[len];
                                                ByteBuffer wrappedData = ByteBuffer.wrap(buffer);
                                                wrappedData.get(newbyte, 0, len);
                                                eventMgr.addDataEvent(discernment.getEventCallbacks(),
                                                        0, newbyte);

                                                pHandle.readStop();
                                                eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                        JPOS_E_EXTENDED,
                                                        CurrentReadResult,
                                                        JPOS_EL_INPUT,
                                                        JPOS_ER_CLEAR,
                                                        "TrackError");
                                            }
                                        } else {
                                            // Error reporting types other than per-track always
                                            // stop reading and send one clearing error with no
                                            // data.
                                            pHandle.readStop();

                                            eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                                    JPOS_E_FAILURE,
                                                    0,
                                                    JPOS_EL_INPUT,
                                                    JPOS_ER_CLEAR,
                                                    "TrackError");
                                        }
                                    }
                                }
                                // Leaves the event-type switch, so a packet with track errors
                                // never reaches the data event below while CheckHealth is not
                                // running.
                                break;
                            }
                        }

                        // CheckHealth実行中の場合はログを出力する
                        if (eventThread.getThreadState() == 3) {
                            // Only logged here; the data event below is still queued during
                            // CheckHealth.
                            logger.error("CheckHealth running(thread suspend).");
                        }

                        // Reached with no track errors, or with errors while CheckHealth runs; a
                        // data event goes out only if a track frame was found.
                        if (fndTrkError == true) {

                            // ステータス正常の場合はイベントを通知します
                            byte[] c = new byte[len];
                            ByteBuffer wrappedData = ByteBuffer.wrap(buffer);
                            // Copies just the len valid bytes so the event does not carry the
                            // unused tail of the 256-byte buffer.
                            wrappedData.get(c, 0, len);

                            // Auto disable runs before the data event is queued, so reading is
                            // stopped and DeviceEnabled cleared first.
                            checkAutoDisable();
                            // 必ずサービスクラスのディスクリプタに返却される
                            // データを確認してから呼び出します

                            eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, c);
                        }
                    } catch (Exception e) {
                        // Any exception while receiving or processing sends a continue-input error
                        // first when data is still queued, then stops reading and sends a clearing
                        // "ReadError".
                        logger.error("The error occurred by receiving data.", e);
                        if (propData.getDataCount() != 0) {
                            eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                    JPOS_E_FAILURE,
                                    0,
                                    JPOS_EL_INPUT_DATA,
                                    JPOS_ER_CONTINUEINPUT,
                                    "TrackError");
                        }
                        pHandle.readStop();
                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                JPOS_E_FAILURE,
                                0,
                                JPOS_EL_INPUT,
                                JPOS_ER_CLEAR,
                                "ReadError");
                    }
                    break;
                default:
                    logger.error("SerialPortEvent.other");
                    // Any event type other than 1 puts the device in JPOS_S_ERROR. With queued
                    // data, two clear errors are sent, input-data first. Without queued data, one
                    // clear error is sent.
                    if (propData.getDataCount() > 0) {
                        propData.setState(JPOS_S_ERROR);

                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                JPOS_E_FAILURE,
                                -1,
                                JPOS_EL_INPUT_DATA,
                                JPOS_ER_CLEAR,
                                "Serial Commnication Error:SerialPortEvent.other");
                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                JPOS_E_FAILURE,
                                -1,
                                JPOS_EL_INPUT,
                                JPOS_ER_CLEAR,
                                "Serial Commnication Error:SerialPortEvent.other");
                    } else {
                        propData.setState(JPOS_S_ERROR);
                        eventMgr.addErrorEvent(discernment.getEventCallbacks(),
                                JPOS_E_FAILURE,
                                -1,
                                JPOS_EL_INPUT,
                                JPOS_ER_CLEAR,
                                "Serial Commnication Error:SerialPortEvent.other");
                    }
                    break;
            }
        }
    }

}
