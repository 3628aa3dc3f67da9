/*
 * Drives a cash drawer through a serial communication manager: it opens and closes that manager,
 * sends a drawer-open command, and learns the drawer state by sending a status request and parsing
 * a 4-byte reply. enableDevice first checks that a valid reply can be read, then starts the event
 * thread and a watcher thread. The watcher's run() polls getDrawerOpened every 200 ms and queues a
 * status-update event whenever the open flag flips. getDrawerOpened also refreshes the cached
 * device state that checkDeviceStatus reads before writeDevice and during waitForDrawerClose. The
 * static mutex and the manager's read/write lock keep each status request paired with its reply,
 * and commMgr and deviceState exist only between openDevice and closeDevice.
 */
package jpos.toshibatec.posprinter.device;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.posprinter.event.CashDrawerEventManagerFactory;
import jpos.toshibatec.posprinter.event.CashDrawerEventThreadFactory;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.propdata.CashDrawerPropData;
import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.CashDrawerSettingFactory;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//! TRST-A1x 用 CashDrawer デバイスマネージャクラス
/**
 *
 * TRST-A1x 用 CashDrawerDevice デバイスマネージャクラス
 *
 * <p>
 */
public class TRSTA1xSCashDrawerDeviceManager implements ICashDrawerDeviceManager,
        JposConst, CashDrawerConst,
        CashDrawerServiceConst, TRSTA1xDeviceConst, Runnable {

    // ログ
    private static Log logger = LogFactory.getLog(TRSTA1xSCashDrawerDeviceManager.class);

    /**
     * Set by openDevice. Every write, read, lock and unlock in this class goes through it, so any
     * of those calls made before openDevice reaches a null reference.
     */
    protected IDeviceManagerEx commMgr = null;  // デバイス送受信マネージャ
    protected JavaPOSEventManager eventMgr = null;  // 標準イベントマネージャ
    protected JavaPOSEventThread eventThread = null;    // 標準イベントスレッド
    protected CashDrawerPropData propData = null;  // プロパティマネージャ
    protected CashDrawerServiceDiscernment discernment = null;  // サービス識別
    protected ISetting setting = null;  // 設定マネージャ

    /**
     * Replaced by a new Thread in each beginDWThread, because a Java thread cannot be started
     * twice. It is dropped in terminateDWThread.
     */
    private Thread deviceWatcherThread = null;  // ステータス監視スレッド
    /**
     * Volatile so that the true written by terminateDWThread is seen by the watcher's while test
     * on its own thread.
     */
    private volatile boolean killDWThread = false;       // deviceWatcherスレッド終了指示
    /**
     * Written by the watcher thread in run() and polled by beginDWThread and terminateDWThread on
     * the caller's thread. It starts as THREAD_ENDED, which is the value beginDWThread waits to
     * see change.
     */
    private volatile int stateDWThread = THREAD_ENDED;   // deviceWatcherスレッド状態
    /**
     * Cached parsed status, created in openDevice and cleared in closeDevice. It is updated only
     * through getDrawerOpened, so checkDeviceStatus sees the state from the most recent drawer
     * poll, not a fresh read.
     */
    private TRSTA1xDeviceState deviceState = null;  // デバイス状態

    /**
     *
     * 物理デバイスの説明を取得する。
     *
     */
    private String deviceDescription = "";
    /**
     *
     * 物理デバイスの名称を取得する。
     *
     */
    private String deviceName = "";
    /**
     *
     * 外部電源設定を取得する。
     *
     */
    private int powerNotify = JPOS_PN_DISABLED;
    /**
     *
     * 電源状態を取得する。
     *
     * 電源ステータスバリアント値
     * JPOS_PS_ONLINE                       2001  動作可能状態
     * JPOS_PS_OFF                          2002  電源OFF
     * JPOS_PS_OFFLINE                      2003  オフライン
     * JPOS_PS_OFF_OFFLINE                  2004  電源OFF＆オフライン
     * JPOS_PS_UNKNOWN                      2000  電源状態不明
     */
    private int powerState  = JPOS_PS_UNKNOWN;
    /**
     * Last open flag reported by the watcher. Events are queued only when a poll differs from it.
     * enableDevice does not reset it, so after disable and enable it keeps its earlier value.
     */
    private boolean drawerOpened = false;
    /**
     * Static, so every instance of this class shares one lock object. The first constructor call
     * creates it, and openDrawer and getDrawerOpened both hold it.
     */
    private static Object mutex = null;

    /**
     * リアルタイムステータス
     */
    private byte[] deviceStateData = new byte[4];
    /**
     * 0 means closed and 1 means open, as in getDrawerStateString. It only drives the change log
     * in getDrawerOpened.
     */
    private byte lastDrawerState = 0;  // 引き出しの最終状態
    private Object devAccessLock = new Object();

    // デバイスステータス定義
    public static final int THREAD_BEGINING = 1;
    /**
     * Both the initial and the final watcher state. run() sets it after leaving its loop, and
     * terminateDWThread waits for it.
     */
    public static final int THREAD_ENDED = 2;
    public static final int THREAD_SUSPEND = 3;

    /**
     *コンストラクタ
     *
     * @param discernment サービス識別
     * <p>
     */
    public TRSTA1xSCashDrawerDeviceManager(CashDrawerServiceDiscernment discernment) {

        // サービス識別の設定
        this.discernment = discernment;
        // スレッドの準備
        eventThread = CashDrawerEventThreadFactory.getInstance(
                this.discernment, null);
        // 標準イベントマネージャの準備
        eventMgr = CashDrawerEventManagerFactory.getInstance(this.discernment);
        // プロパティマネージャの準備
        propData = CashDrawerPropData.getInstance(this.discernment);
        // 設定マネージャの準備
        setting = CashDrawerSettingFactory.getInstance(this.discernment);

        // 物理デバイスの説明と名称を設定する
        setPhysicalDeviceDescription("TEC " + setting.getSetting("modelName") + " CashDrawer"); 
        // Both the name and the description come from the "modelName" setting. A model of X gives
        // the name X and the description "TEC X CashDrawer".
        setPhysicalDeviceName(setting.getSetting("modelName"));
        this.powerNotify = JPOS_PN_DISABLED;
        // No other code in this class assigns powerState, so getPowerState keeps returning
        // JPOS_PS_UNKNOWN.
        this.powerState = JPOS_PS_UNKNOWN;

        // static変数mutex初期化
        if (mutex == null) {
            // Created only while mutex is still null, so later instances reuse the first
            // instance's lock.
            mutex = new Object();
        }
    }

    //--- destructor
    /**
     *
     * 参照オブジェクトの解放
     *
     * <p>
     */
    public void destructor() {
        // Only these references are cleared. commMgr and deviceState are left for closeDevice to
        // release.
        discernment = null;
        eventThread = null;
        eventMgr = null;
        propData = null;
        setting = null;
    }

    //--- getPhysicalDeviceDescription
    /**
     *
     * 物理デバイスの説明を取得する。
     *
     * @return
     *   物理デバイスの説明
     *
     * 1)物理デバイスの説明を取得する。
     * <p>
     */
    public String getPhysicalDeviceDescription() {
        return this.deviceDescription;
    }

    //--- getPhysicalDeviceName
    /**
     *
     * 物理デバイスの名称を取得する。
     *
     * @return
     *   物理デバイスの名称
     *
     * 1)物理デバイスの名称を取得する。
     * <p>
     */
    public String getPhysicalDeviceName() {
        return this.deviceName;
    }

    //--- setPhysicalDeviceDescription
    /**
     *
     * 物理デバイスの説明を設定する。
     *
     * @param description description of the device
     * <p>
     */
    private void setPhysicalDeviceDescription(String description) {
        this.deviceDescription = description;
    }

    //--- setPhysicalDeviceName
    /**
     *
     * 物理デバイスの名称を設定する。
     *
     * @param name name of the device
     * <p>
     */
    private void setPhysicalDeviceName(String name) {
        this.deviceName = name;
    }

    //--- openDevice
    /**
     *
     * デバイスを開く。
     *
     * @param logicalDeviceName 論理デバイス名
     *
     * @throws JposException
     *   JposException発生時
     *
     * 1)SerialCommFactoryにより送受信マネージャを準備
     * <p>
     */
    public void openDevice(Object logicalDeviceName)
            throws JposException {
        // The manager is fetched by this service's discernment and the "deviceBus" setting, the
        // same pair closeDevice passes when returning it. deviceState is created only after the
        // manager has opened without error.
        try {
            // 送受信マネージャを準備する
            commMgr = SerialCommFactory.getInstance(discernment, setting,
                    setting.getSetting("deviceBus"));
            // コントロール
            commMgr.openDevice(null);

            // デバイス状態情報の準備
            deviceState = new TRSTA1xDeviceState();
        } catch (JposException je) {
            throw je;
        }
    }

    //--- closeDevice
    /**
     *
     * デバイスを閉じる。
     *
     * @throws JposException
     *   JposException発生時
     *
     * 1)SerialCommFactoryにより送受信マネージャの返却
     * <p>
     */
    public void closeDevice() throws JposException {
        // コントロール
        commMgr.closeDevice();

        // 通信ユニットを返却する
        SerialCommFactory.deleteInstance(this.discernment,
                setting.getSetting("deviceBus"));
        // デバイス状態情報の削除
        deviceState = null;
    }

    //--- enableDevice
    /**
     *
     * デバイスを有効化する。
     *
     * @throws JposException
     *   JposException発生時
     *
     * 1)ステータス検出スレッドの開始
     * <p>
     */
    public void enableDevice() throws JposException {
        // 最初にデバイスの起動チェック
        try {
            // A device that gives no valid status reply within 5 seconds fails enable with
            // JPOS_E_NOHARDWARE before any thread is started. This read does not update the cached
            // deviceState.
            readDeviceStatus();
        } catch (JposException je) {
            throw je;
        }
        // Restarts the change log from closed, so the first poll after enabling logs a change only
        // if the drawer is open.
        this.lastDrawerState = 0;
        // スレッドを開始する。(同じスレッドを再startしないこと)
        eventThread.beginThread();

        // デバイス監視スレッドのスタート
        beginDWThread();
    }

    //--- disableDevice
    /**
     *
     * デバイスを無効化する。
     *
     * @throws JposException
     *   JposException発生時
     *
     * 1)ステータス検出終了
     * <p>
     */
    public void disableDevice() throws JposException {
        // The watcher is stopped first, waiting at most 1000 ms for it, and only then is the event
        // thread told to end.
        this.terminateDWThread(1000);
        eventThread.terminateThread(-1);    // 終了指示
    }

    //--- writeDevice
    /**
     *
     * デバイスにデータを送信する。
     *
     * @param sendData 送信データ
     * @throws JposException
     *   JposException発生時
     * <p>
     */
    public void writeDevice(byte[] sendData) throws JposException {
        // ステータスチェック
        this.checkDeviceStatus();
        // データを送信する
        commMgr.writeDevice(sendData);
    }

    //--- readDevice
    /**
     *
     * デバイスからデータを受信する。
     *
     * @param rcvData 受信データ
     * @param timeout タイムアウト時間
     *
     * @return 受信データ長
     *
     * @throws JposException
     *   JposException発生時
     *
     * 1)送受信マネージャにより受信を行う。
     * <p>
     */
    public int readDevice(byte[] rcvData, int timeout)
            throws JposException {
        // データを受信する
        return commMgr.readDevice(rcvData, timeout);
    }

    //--- deviceIOCtrl
    /**
     *
     * デバイスに制御命令を送信する。
     *
     * @param controlCode 制御コード
     * @param inputData 引数
     *
     * @return 戻り値
     * @throws JposException
     *   JposException発生時
     * <p>
     */
    public Object deviceIOCtrl(int controlCode, Object inputData)
            throws JposException {
        Object retData = null;
        return retData;
    }

    //--- run()
    /**
     *
     * ドロアデバイス監視スレッドを実行する。
     *
     * 1)デバイス状態を取得する。
     * <p>
     */
    public void run() {
        logger.info("    deviceWatcherThread run");

        // 監視スレッドがkillされない限り、繰り返しデバイスステータス読み取り
        while (!killDWThread) {
            try {
                // Set on every pass, but setThreadState logs only the first transition. The first
                // call is what releases beginDWThread's wait.
                setThreadState(THREAD_BEGINING);

                /* 引き出し状態の変化を受け渡す */
                boolean curDrawerOpened;
                try {
                    // getDrawerOpened takes the static mutex, so a poll waits while openDrawer or
                    // another status read holds it.
                    curDrawerOpened = getDrawerOpened();
                } catch (JposException e) {
                    logger.error("    getDrawerOpened() error. " + e.getMessage());
                    // When the read fails, the previous flag is kept, so the comparison below sees
                    // no change and no event is queued for that pass.
                    curDrawerOpened = this.drawerOpened;
                }
                // Example: the field holds false and this poll reads true. evtStatus becomes
                // CASH_SUE_DRAWEROPEN, the field is set to true, and one event is queued. The next
                // poll that also reads true queues nothing.
                if (this.drawerOpened != curDrawerOpened) {
                    int evtStatus;
                    if (curDrawerOpened) {
                        evtStatus = CASH_SUE_DRAWEROPEN;
                    }else {
                        evtStatus = CASH_SUE_DRAWERCLOSED;
                    }
                    drawerOpened = curDrawerOpened;
                    // The field is updated before the event is added, so a failure inside
                    // addStatusUpdateEvent is caught below and the same change is not reported
                    // again.
                    eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), evtStatus, null); 
                }

                // 0.2秒毎にチェックする
                try {
                    // Polling interval. An interrupt only cuts this sleep short. The loop ends
                    // only when killDWThread is set.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // 何もしない
                }

            } catch (Exception e) {
                // Any other exception is logged, and the loop keeps running with the next pass.
                logger.warn("    deviceWatcherThread Exception :" + e.getMessage());
            }
        }
        // Set after the loop ends, so terminateDWThread can tell that run() has finished before it
        // joins.
        setThreadState(THREAD_ENDED);
        logger.info("    deviceWatcherThread end");
    }

    //--- beginDWThread
    /**
     *
     * デバイス監視スレッドを開始する。
     *
     * @throws JposException
     *   JposException発生時
     *
     * <p>
     */
    private void beginDWThread() throws JposException {
        // 通信状態のチェックをするthreadの開始
        killDWThread = false;
        // this is the Runnable, so the new thread runs run() on this manager's fields.
        deviceWatcherThread = new Thread(this);
        try {
            deviceWatcherThread.start();
        } catch (Exception e) {
            logger.error("\u3000\u3000!\u3000deviceWatcherThread start error-" + e.getMessage());
            // スレッド開始自身のエラーなので復帰困難
            deviceWatcherThread = null;
            // Failing to start a thread is reported as JPOS_E_FAILURE with the cause attached. The
            // reference is cleared first so that no stale thread is kept.
            throw new JposException(JposConst.JPOS_E_FAILURE,
                    "000::deviceWatcherThread start error.", e);
        }
        // スレッドの状態を確認
        if (getThreadState() == THREAD_ENDED) {
            // スレッドの開始を待つ
            while (getThreadState() != THREAD_BEGINING) {
                // This wait happens only when the state read THREAD_ENDED right after start(). It
                // has no time limit and ends once run() sets THREAD_BEGINING.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // 何もしない
                }
            }
        }
    }

    //--- terminateDWThread
    /**
     *
     * deviceWatcherスレッドを終了する
     *
     * @param timeout タイムアウト時間
     *
     * <p>
     */
    private void terminateDWThread(int timeout) {
        // Skipped when the watcher never started or has already ended. Otherwise killDWThread is
        // raised and this waits, in 50 ms steps, until run() leaves its loop or timeout ms pass.
        // That can take one 200 ms sleep plus one status exchange.
        if (getThreadState() != THREAD_ENDED) {
            killDWThread = true;
            long limitTime = System.currentTimeMillis() + timeout;
            // スレッドの終了を待つ
            while (getThreadState() != THREAD_ENDED
                    && System.currentTimeMillis() < limitTime) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // 何もしない
                }
            }
            // join is done only when run() has reported THREAD_ENDED. After a timeout the thread
            // is not joined, but its reference is still dropped below.
            try {
                if (getThreadState() == THREAD_ENDED) {
                    deviceWatcherThread.join();
                }
            } catch (Exception e) {
                // 何もしない
            }
            deviceWatcherThread = null;
        }
    }

    //--- setThreadState
    /**
     *
     * deviceWatcherスレッド状態を設定する。
     *
     * @param state スレッド状態
     *
     * <p>
     */
    private void setThreadState(int state) {
        // Equal old and new values skip the log line. A value outside the three constants gives an
        // empty name in the log text.
        if (state != stateDWThread) { // 重複した時はログを出さない
            String strFr = "";
            String strTo = "";
            switch (stateDWThread) {
                case THREAD_BEGINING:
                    strFr = "begining";
                    break;
                case THREAD_ENDED:
                    strFr = "end";
                    break;
                case THREAD_SUSPEND:
                    strFr = "suspend";
                    break;
            }
            switch (state) {
                case THREAD_BEGINING:
                    strTo = "begining";
                    break;
                case THREAD_ENDED:
                    strTo = "end";
                    break;
                case THREAD_SUSPEND:
                    strTo = "suspend";
                    break;
            }
            logger.info("    deviceWatcherThread " + strFr + " -> " + strTo);
        }
        // Stored whether or not it changed, as a volatile write that the other thread sees.
        stateDWThread = state;
    }

    //--- getThreadState
    /**
     *
     * deviceWatcherスレッド状態を取得する。
     *
     * @return
     *   スレッド状態
     *
     * <p>
     */
    private int getThreadState() {
        return stateDWThread;
    }

    /**
     * getCapPowerReporting
     * 　電源状態を報告する機能があるかどうかのステータスを取得
     *
     * @return
     *   ステータス
     * <p>
     */
    public int getCapPowerReporting() {
        // Reports no power reporting capability. This matches powerState never leaving
        // JPOS_PS_UNKNOWN.
        return JPOS_PR_NONE;
    }

    /**
     * getPowerNotify
     * 　外部の電源制御の設定状態を取得
     *
     * @return
     *   設定状態
     * <p>
     */
    public int getPowerNotify() {
        // Always JPOS_PN_DISABLED, because setPowerNotify rejects every value.
        return this.powerNotify;
    }

    /**
     * setPowerNotify
     * 　外部の電源制御の設定
     *
     * @param notify 設定値
     * @throws JposException
     *   JposException発生時
     * <p>
     */
    public void setPowerNotify(int notify)
            throws JposException {
            // Rejects every value with JPOS_E_ILLEGAL, so powerNotify keeps its constructor value.
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     * getPowerState
     * 　電源状態を取得
     *
     * @return
     *   設定状態
     * <p>
     */
    public int getPowerState() {
        return this.powerState;
    }

    /**
     * getCapStatisticsReporting
     * 　統計データ機能が対応しているか否かを報告する機能があるかどうか
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapStatisticsReporting() {
        // false, matching retrieveStatistics, resetStatistics and updateStatistics, which all
        // throw JPOS_E_ILLEGAL.
        return false;
    }

    /**
     * getCapUpdateStatistics
     * 　統計データの更新機能があるか否かを報告する機能があるかどうか
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapUpdateStatistics() {
        return false;
    }

    /**
     * retrieveStatistics
     * 　統計情報の取得
     * 注意：まだ未実装
     * @param statisticsBuffer 統計情報文字列
     * @return 引数に与える文字列
     * <p>
     */
    public String retrieveStatistics(String[] statisticsBuffer)
            throws JposException {
            // Every call is rejected with JPOS_E_ILLEGAL, and the buffer is not touched.
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     * resetStatistics
     * 　統計情報のリセット
     * 注意：まだ未実装
     * @param statisticsBuffer 統計情報
     * <p>
     */
    public void resetStatistics(String statisticsBuffer)
            throws JposException {
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     * updateStatistics
     * 　統計情報の更新
     * 注意：まだ未実装
     * @param statisticsBuffer 統計情報
     * <p>
     */
    public void updateStatistics(String statisticsBuffer)
            throws JposException {
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     * getCapCompareFirmwareVersion
     * 　ファームウェアバージョンを比較する機能があるか否か
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapCompareFirmwareVersion() {
        // false, matching compareFirmwareVersion and updateFirmware, which both throw
        // JPOS_E_ILLEGAL.
        return false;
    }

    /**
     * getCapUpdateFirmware
     * 　デバイスのファームウェアを更新する機能があるか否か
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapUpdateFirmware() {
        return false;
    }

    /**
     * compareFirmwareVersion
     * 　ファームウェアの比較
     * 注意：まだ未実装
     * @param firmwareFileName ファイル名
     * @param result 比較結果
     * <p>
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result)
            throws JposException {
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     * updateFirmware
     * 　ファームウェアの更新
     * 注意：まだ未実装
     * @param firmwareFileName ファイル名
     * <p>
     */
    public void updateFirmware(String firmwareFileName)
            throws JposException {
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
    }

    /**
     *
     * getCapStatus
     * 　ドロアの状態を取得可能かどうかを取得
     * 引き出し状態取得に対応しているので、trueを返す。
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapStatus() {
        // true because getDrawerOpened reads the drawer bit from each status reply.
        return true;
    }

    /**
     *
     * getCapStatusMultiDrawerDetect
     * 　マルチドロアの場合、対象ドロアの状態を取得可能かどうかを取得
     * 未対応。falseを返す
     *
     * @return
     *   ステータス
     * <p>
     */
    public boolean getCapStatusMultiDrawerDetect() {
        // Only one drawer bit is parsed, so no per-drawer status is offered.
        return false;
    }

    /**
     *
     * getDrawerOpened
     * 　ドロアの状態を取得
     * @return
     *   設定状態
     * @see #readDeviceStatus
     * <p>
     */
    public boolean getDrawerOpened()
    throws JposException {
        // Each call does a fresh status exchange. The local drawerOpened hides the field of the
        // same name, and the watcher field is not changed here.
        byte[] wkStat;
        boolean changed = false;
        boolean drawerOpened = false;
        int     drawerState = 0;
        String  statHex = "";
        // The mutex is held across the read, the cache update and the parse. Without it, the
        // watcher and an application call could interleave updates to deviceStateData and
        // deviceState.
        synchronized(mutex) {
            try {
                wkStat = readDeviceStatus();
            } catch (JposException e) {
                throw e;
            }
            // Copies each of the 4 bytes into the cache and notes whether any differed. The hex
            // dump is then logged only when the reply changed since the last read.
            for( int i = 0; i < 4; i++ ) {
                if (wkStat[i] != deviceStateData[i]) {
                    changed = true;
                }
                deviceStateData[i] = wkStat[i];
            }
            if (changed) {
                statHex = POSPrinterServiceDiscernment.byteToHexStringList(wkStat, " ", -1, -1);
                logger.info("    state:" + statHex );
            }

            // リアルタイムステータス
            if((wkStat[0] & 0x04) != 0 ) {
                // A set 0x04 bit in byte 0 means closed. Example: 0x16 has the bit set, so the
                // state is closed and false is returned. 0x12 lacks it, so the state is open and
                // true is returned.
                drawerState = 0;     /* close */
            }else{
                drawerState = 1;     /* open */
            }

            // Only the log and lastDrawerState depend on this check. The return value comes from
            // drawerState alone.
            if (drawerState != lastDrawerState) {
                String preState = this.getDrawerStateString(lastDrawerState);
                String curState = this.getDrawerStateString(drawerState);
                String str2 = "[drawer:" + preState + " -> " + curState + "]";
                logger.info("  # Status change!" + str2);
                lastDrawerState = (byte)drawerState;
            }

            // ドロアーマネージャのステータスにセットする
            setDeviceStateFromByteData(wkStat);  // Drawer以外も出力

            if (drawerState == 0) {
                drawerOpened = false;
            }else {
                drawerOpened = true;
            }
        } // END of synchronized(mutex)
        // Holds the parsed value even when nothing changed, so callers get the current state on
        // every call.
        return drawerOpened;
    }

    /**
     *
     * readDeviceStatus
     * 　デバイスステータスの取得
     * 
     * リアルタイムステータスを受信できるまで要求を繰り返す(5秒でタイムアウト)。
     *
     * @return byte[]
     *   ステータス (array 4)
     * @see #writeRealTimeStatus
     * @see #readDevice
     * <p>
     */
    private byte[] readDeviceStatus() throws JposException {
        // 8 bytes, so a reply longer than 4 bytes can be received whole and then rejected by the
        // size test.
        byte[] wkStat = new byte[8];
        byte[] retStat = new byte[4];
        int retSize = 0;
        // The 5-second limit is measured from here. Time spent waiting in lockReadWrite counts
        // toward it.
        long start = System.currentTimeMillis();

        // Repeats until a status reply passes the test below. Each failed pass costs at least
        // 100 ms of sleeps, and a JposException from the write or the read leaves early. No valid
        // reply within 5 seconds fails with JPOS_E_NOHARDWARE.
        while (true) {
            // The lock is held from the request write through the reply read, so no other write
            // comes between them. It is released before the wait at the end of the pass, on every
            // path.
            lockReadWrite();
            // デバイスからステータスを読み取る
            try {
                writeRealTimeStatus();
            } catch (JposException e) {
                unlockReadWrite();
                throw e;
            }
            // 指定時間待つ
            try {
                // Gives the device 50 ms to answer before the read.
                Thread.sleep(50);
            } catch (Exception e) {
                ;
            }
            try {
                // The read's result is the number of bytes received. The timeout argument 0 is
                // passed through to commMgr unchanged.
                retSize = readDevice(wkStat, 0);
            } catch (JposException e) {
                unlockReadWrite();
                throw e;
            } catch (Exception e) {
               unlockReadWrite();
               // Runtime exceptions from the read become JPOS_E_FAILURE, after the lock is
               // released.
               throw new JposException(JPOS_E_FAILURE, e.getMessage());
            }
            unlockReadWrite();
            // 4byte受信かつリアルタイムステータスであれば、正常終了
            if ((retSize == 4)
                && ((wkStat[0] & 0x93) == 0x12)) {
                // Accepted only when exactly 4 bytes arrived and byte 0 masked with 0x93 equals
                // 0x12. Example: 0x16 & 0x93 = 0x12, so it is accepted. 0x14 & 0x93 = 0x10, so it
                // is rejected and another request is sent.
                for( int i = 0; i < retSize; i++ ) {
                    retStat[i] = wkStat[i];
                }
                break;  // 正常終了
            }else if (retSize > 0) {
                // Wrong replies are logged as hex. An empty read is retried without a log line.
                String hex = CashDrawerServiceDiscernment.byteToHexStringList(wkStat," ",retSize,-1);
                logger.warn("  ! not status read:" + hex);
            }
            if (System.currentTimeMillis() - start >= 5000) {
                // The timeout is checked only after a failed pass, so a valid reply is taken even
                // if it arrives after more than 5 seconds.
                throw new JposException(JPOS_E_NOHARDWARE, "300::status read timeout.");
            }
            // デバイス動作待ち
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                ;
            }
        } // END of while(true)

        // Only the first 4 bytes are returned, copied out of the larger buffer.
        return retStat;
    }

    /**
     *
     * openDrawer
     * 　ドロアを開く
     * <p>
     */
    public void openDrawer()
    throws JposException {
        // The mutex is taken before the communication lock, the same order that getDrawerOpened
        // and readDeviceStatus use.
        synchronized(mutex) {
            // 送受信をロックしてドロアオープンコマンドを送信する
            try {
                // Sends a copy of the constant command array, so nothing below can change the
                // shared constant.
                byte[] devCmd = DEV_CMD_Drawer_Open.clone();
                lockReadWrite();
                // writeDevice first runs checkDeviceStatus on the cached state. A cached
                // power-off, cover-open, cutter-error or paper-end state therefore stops the open
                // command with an exception.
                this.writeDevice(devCmd);
                unlockReadWrite();
            } catch (JposException e) {
                // lockReadWrite does not throw JposException, so this catch only handles failures
                // from writeDevice. The lock is released exactly once on either path.
                unlockReadWrite();
                throw e;
            }
        }
    }

    /**
     *
     * waitForDrawerClose
     * 　ドロアが閉まるのを待つ
     *
     * ドロアが閉じられるまで戻らない。
     * beepTimeoutの時間を経過した後も、ドロアが閉じられるまで待ち続ける。
     * ビープ音は鳴らさない。
     *
     * @param beepTimeout ミリ秒単位
     * @param beepFrequency ハーツ単位
     * @param beepDuration ミリ秒単位
     * @param beepDelay ミリ秒単位
     * @see #getDrawerOpened
     * <p>
     */
    public void waitForDrawerClose(int beepTimeout,
                int beepFrequency /*hz*/,
                int beepDuration /*ミリ秒*/,
                int beepDelay)
                throws JposException {
        // Start time for the beepTimeout phase. The beep parameters only set the length of this
        // first phase.
        long limitTime = System.currentTimeMillis();
        boolean isDrawerOpen;
        // do-while, so at least one status check runs even when beepTimeout is zero or negative.
        do {
            try {
                // Each poll first rejects on the cached status and then reads fresh status, which
                // also refreshes that cache for the next pass.
                checkDeviceStatus();
                // 開けっ放しの場合は、閉じられるのを待つ
                isDrawerOpen = getDrawerOpened();
            } catch (JposException je) {
                throw je;
            }
            if (!isDrawerOpen) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // 何もしない
            }
        }while((System.currentTimeMillis() - limitTime) < beepTimeout);
        // Logged once, when the first phase ends with the drawer still open.
        logger.info("waitForDrawerClose beepTimeout");

        // 開けっ放しの場合は、閉じられるのを待つ
        while (true) {
            try {
                checkDeviceStatus();
                isDrawerOpen = getDrawerOpened();
            } catch (JposException je) {
                throw je;
            }
            if (!isDrawerOpen) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // 何もしない
            }
        }
    }

    /**
     * checkDeviceStatus
     *
     * ステータスチェック
     *
     * @throws JposException
     *   JposException発生時
     * <p>
     */
    public void checkDeviceStatus() throws JposException {
        // Needs deviceState, so it throws a NullPointerException outside openDevice..closeDevice.
        // Checks run in this order, and the first match wins.
        if (deviceState.getPowerState() == 4) {    // off_offline
            throw new JposException(JPOS_E_NOHARDWARE,"200::power off or offline.");
        }
        // Power state 3 (offline) is not rejected here. A cover open, which sets offline, is
        // therefore reported as "cover open".
        if (deviceState.getPowerState() == 2) {    // off
            throw new JposException(JPOS_E_NOHARDWARE,"200::power off.");
        }
        if (deviceState.getCoverState() == 1) {    // open
            throw new JposException(JPOS_E_FAILURE,"200::cover open.");
        }
        if (deviceState.getKnifeState() == 1) {    // error
            throw new JposException(JPOS_E_FAILURE,"200::cutter error.");
        }
        // Paper near-end (state 1) passes, and only paper end blocks.
        if (deviceState.getPaperState() == 2) {    // end
            throw new JposException(JPOS_E_FAILURE,"200::paper end.");
        }
    }

    /**
     * setDeviceStateFromByteData
     *
     * デバイスステータスの取得
     *
     * @param stat デバイスステータス(byte型) (4byte)
     * <p>
     */
    public void setDeviceStateFromByteData(byte[] stat) {
        // Filled in a separate object and then merged by setDeviceState, so deviceState is never
        // left half-parsed.
        TRSTA1xDeviceState wkStat = new TRSTA1xDeviceState();
        boolean orSTAT = true;

        // ステータス数のチェック
        if (stat.length != 4) {
            // Any length other than 4 is ignored, and the cached state stays as it was.
            return;
        }

        // リアルタイムステータスかどうか、ステータス内容を確認
        if ((stat[0] & 0x93) != 0x12) {
            // Same acceptance test as readDeviceStatus. For example, byte 0 = 0x14 gives 0x10 and
            // is ignored.
            return;
        }

        // 各種フラグ処理 (OR)
        if (((stat[1] & 0x04) != 0x00)
                || ((stat[2] & 0x08) != 0x00)
                || ((stat[3] & 0x40) != 0x00)) {
            // Any of the cover, cutter or paper-out bits marks the device offline (3). Otherwise
            // it is online (1), set at the end.
            orSTAT = false;
        }

        //電源状態フラグ
        if (!orSTAT) {
            wkStat.setPowerState(3);     // offline
        }
        //ドロアステータス
        if ((stat[0] & 0x04) != 0x00) {
            // Same drawer bit as getDrawerOpened: 0x04 set means closed.
            wkStat.setDrawerState(0);    // closed
        }else {
            wkStat.setDrawerState(1);    // open
        }

        //カバーステータス
        if ((stat[1] & 0x04) != 0x00) {
            wkStat.setCoverState(1);     // open
        }else {
            wkStat.setCoverState(0);     // closed
        }

        //カッターステータス
        if ((stat[2] & 0x08) != 0x00) {
            wkStat.setKnifeState(1);     // error
        }else {
            wkStat.setKnifeState(0);     // ok
        }

        //ロールペーパーステータス
        if ((stat[3] & 0x40) != 0x00) { // Roll paper out
            // Paper-out is tested before near-end. Example: byte 3 = 0x44 gives end (2), 0x04
            // gives low (1), and 0x00 gives ok (0).
            wkStat.setPaperState(2);
        }else if ((stat[3] & 0x04) != 0x00) { // Roll paper near-end
            wkStat.setPaperState(1);
        }else {
            wkStat.setPaperState(0);
        }
        if (orSTAT) {
            wkStat.setPowerState(1);     // online
        }

        // デバイスステータス情報を切り替える
        setDeviceState(wkStat);

    }

    /**
     * setDeviceState
     *
     * デバイスステータスの設定
     *
     * @param wkStat デバイスステータスの配列
     * <p>
     */
    public void setDeviceState(TRSTA1xDeviceState wkStat) {

        // Copies only the fields that differ from deviceState and gathers their old and new names
        // into one log line. Example: power going from 1 to 3 and cover from 0 to 1 logs
        // "[power:online -> offline][cover:closed -> open]".
        String  statStr = "";
        boolean isChangePowerState  = false;
        boolean isChangeDrawerState = false;
        boolean isChangeCoverState  = false;
        boolean isChangeKnifeState  = false;
        boolean isChangePaperState  = false;
        
        // 各種ステータスの変化を調べる
        if (wkStat.getPowerState() != deviceState.getPowerState()) {
            String preState = this.getPowerStateString(deviceState.getPowerState());
            String curState = this.getPowerStateString(wkStat.getPowerState());
            String str2 = "[power:" + preState + " -> " + curState + "]";
            statStr += str2;
            deviceState.setPowerState(wkStat.getPowerState());
            isChangePowerState = true;
        }
        if (wkStat.getDrawerState() != deviceState.getDrawerState()) {
            String preState = this.getDrawerStateString(deviceState.getDrawerState());
            String curState = this.getDrawerStateString(wkStat.getDrawerState());
            String str2 = "[drawer:" + preState + " -> " + curState + "]";
            statStr += str2;
            deviceState.setDrawerState(wkStat.getDrawerState());
            isChangeDrawerState = true;
        }
        if (wkStat.getCoverState() != deviceState.getCoverState()) {
            String preState = this.getCoverStateString(deviceState.getCoverState());
            String curState = this.getCoverStateString(wkStat.getCoverState());
            String str2 = "[cover:" + preState + " -> " + curState + "]";
            statStr += str2;
            deviceState.setCoverState(wkStat.getCoverState());
            isChangeCoverState = true;
        }
        if (wkStat.getKnifeState() != deviceState.getKnifeState()) {
            String preState = this.getKnifeStateString(deviceState.getKnifeState());
            String curState = this.getKnifeStateString(wkStat.getKnifeState());
            String str2 = "[knife:" + preState + " -> " + curState + "]";
            statStr += str2;
            deviceState.setKnifeState(wkStat.getKnifeState());
            isChangeKnifeState = true;
        }
        if (wkStat.getPaperState() != deviceState.getPaperState()) {
            String preState = this.getPaperStateString(deviceState.getPaperState());
            String curState = this.getPaperStateString(wkStat.getPaperState());
            String str2 = "[paper:" + preState + " -> " + curState + "]";
            statStr += str2;
            deviceState.setPaperState(wkStat.getPaperState());
            isChangePaperState = true;
        }

        if (    isChangePowerState 
             || isChangeDrawerState
             || isChangeCoverState
             || isChangeKnifeState
             || isChangePaperState
             ) {
            // One line per update, and none when all five fields match.
            logger.info("  # Status change!" + statStr);
        }
    }

    /**
     * This and the helpers below turn state codes into log text. -1 gives "unknown", and any code
     * not listed is printed as its number.
     */
    private String getPowerStateString(int state) {
        String retStr = "";
        switch(state) {
            case -1:
                retStr = "unknown";
                break;
            case 1:
                retStr = "online";
                break;
            case 2:
                retStr = "off";
                break;
            case 3:
                retStr = "offline";
                break;
            case 4:
                retStr = "off_offline";
                break;
            default:
                retStr = "" + state;
                break;
        }
        return retStr;
    }
    private String getDrawerStateString(int state) {
        String retStr = "";
        switch(state) {
            case -1:
                retStr = "unknown";
                break;
            case 0:
                retStr = "closed";
                break;
            case 1:
                retStr = "open";
                break;
            default:
                retStr = "" + state;
                break;
        }
        return retStr;
    }
    private String getCoverStateString(int state) {
        String retStr = "";
        switch(state) {
            case -1:
                retStr = "unknown";
                break;
            case 0:
                retStr = "closed";
                break;
            case 1:
                retStr = "open";
                break;
            default:
                retStr = "" + state;
                break;
        }
        return retStr;
    }
    private String getKnifeStateString(int state) {
        String retStr = "";
        switch(state) {
            case -1:
                retStr = "unknown";
                break;
            case 0:
                retStr = "ok";
                break;
            case 1:
                retStr = "error";
                break;
            default:
                retStr = "" + state;
                break;
        }
        return retStr;
    }
    private String getPaperStateString(int state) {
        String retStr = "";
        switch(state) {
            case -1:
                retStr = "unknown";
                break;
            case 0:
                retStr = "ok";
                break;
            case 1:
                retStr = "low";
                break;
            case 2:
                retStr = "end";
                break;
            default:
                retStr = "" + state;
                break;
        }
        return retStr;
    }

    /**
     * lockReadWrite
     *
     * データの送受信をガード(Lock)する
     *
     * @see #readDeviceStatus
     * @see #openDrawer
     * <p>
     */
    private void lockReadWrite() {
        // Retries every 20 ms for as long as commMgr refuses the lock. There is no timeout, so the
        // caller blocks until the lock is granted.
        while (true) {
            try {
                commMgr.lockReadWrite();
                break;
            }catch (JposException e) {
                try {
                    Thread.sleep(20);
                } catch (Exception e2) {
                    ;   /* dummy */
                }
            }
        }
    }

    /**
     * unlockReadWrite
     *
     * データの送受信をガード(Lock)を解除する
     *
     * @see #readDeviceStatus
     * @see #openDrawer
     * <p>
     */
    private void unlockReadWrite(){
        // A failed unlock is ignored, so callers' error paths can always call this without masking
        // the original exception.
        try {
            commMgr.unlockReadWrite();
        }catch (JposException e) {
        }
    }

    /**
     * writeRealTimeStatus
     *
     * readDeviceStatus()の内部処理用
     *
     * @see #readDeviceStatus
     * <p>
     */
    private void writeRealTimeStatus() throws JposException {
        // The fixed 4-byte request is built fresh on each call and written straight to commMgr.
        // This skips checkDeviceStatus, so status can still be read while the cached state would
        // block writeDevice.
        byte[] sndCMD = new byte[4];
        sndCMD[0] = 0x1b;
        sndCMD[1] = 0x6e;
        sndCMD[2] = 0x01;
        sndCMD[3] = 0x00;
        try {
             commMgr.writeDevice(sndCMD);
        } catch (JposException e) {
            throw e;
        } catch (Exception e) {
            // Runtime exceptions from the write become JPOS_E_FAILURE, and readDeviceStatus
            // releases its lock before passing it on.
            throw new JposException(JPOS_E_FAILURE, e.getMessage());
        }
    }

}

// ==== EOF ====
