/*
 * Serves as the JavaPOS cash drawer device manager for a receipt printer reached over USB, and
 * tracks the drawer by polling 4-byte status responses. openDevice builds the USB communication
 * manager from the vendor and product IDs in the settings. enableDevice then reads status once and
 * starts the event thread and a watcher thread; the watcher calls getDrawerOpened about every 200
 * ms and queues a status-update event whenever open/closed flips. Each status read refreshes the
 * cached TRSTA1xDeviceState, which checkDeviceStatus uses to reject writes. A static mutex
 * serializes status reads and drawer-open requests across all instances, while the commMgr
 * read/write lock guards each device access. Calls must run openDevice, enableDevice, then
 * disableDevice and closeDevice.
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

/**
* This class derives from <code>ICashDrawerDeviceManager</code>, it is a device
* manager class for the TEC's CashDrawer and Receipt-Printer(TRST-A1x series USB I/F).
*
*
*/
public class TRSTA1xUCashDrawerDeviceManager implements ICashDrawerDeviceManager, JposConst, CashDrawerConst, CashDrawerServiceConst, TRSTA1xDeviceConst , Runnable{

    /** A flag indicating that describe the thread-state. */
    public static final int THREAD_BEGINING                = 1;
    /** A flag indicating that describe the thread-state. */
    public static final int THREAD_ENDED                = 2;
    /** A flag indicating that describe the thread-state. */
    public static final int THREAD_SUSPEND                = 3;

    private static Log logger = LogFactory.getLog(TRSTA1xUCashDrawerDeviceManager.class);

    /**
     * Stays null until openDevice runs, so every device access, enableDevice included, needs
     * openDevice first.
     */
    protected IDeviceManagerEx     commMgr                = null;
    /**
     * Receives the DRAWEROPEN/DRAWERCLOSED status-update events that the watcher thread queues.
     */
    protected JavaPOSEventManager eventMgr                = null;
    /**
     * Started by enableDevice and ended by disableDevice, together with the watcher thread.
     */
    protected JavaPOSEventThread eventThread            = null;
    protected CashDrawerPropData                    propData            = null;
    /**
     * Key for every factory lookup in the constructor and for the USB manager, and the source of
     * the event callbacks passed with each status event.
     */
    protected CashDrawerServiceDiscernment        discernment            = null;
    protected ISetting                                setting                = null;

    // デバイス状態監視スレッド
    private Thread                    deviceWatcherThread    = null;
    /** 'deviceWatcherThread'のkill用フラグ。 */
    private volatile boolean                    killDWThread        = false;
    /** 'deviceWatcherThread'の状態保持用。 */
    private volatile int                        stateDWThread        = TRSTA1xUCashDrawerDeviceManager.THREAD_ENDED;

    /**
     * Created by openDevice and nulled by closeDevice. readDeviceStatus, checkDeviceStatus and
     * setDeviceState read it without a null check, so they need an open device.
     */
    private TRSTA1xDeviceState        deviceState            = null;
    /** 物理デバイス説明文字列。 */
    private String                    deviceDescription    = "";
    /** 物理デバイス名称文字列。 */
    private String                    deviceName            = "";
    /** PowerNotify設定値。 */
    private int                        powerNotify            = JPOS_PN_DISABLED;
    /** PowerState。 */
    private int                        powerState            = JPOS_PS_UNKNOWN;

    /** 直前のdeviceStatusDataのドロア状態格納フラグ。 */
    private boolean drawerOpened = false;
    /** ドロアイベント監視系・状態取得・ドロアオープン要求などの排他制御用。 */
    private static Object mutex = null;

    /** 状態データ保持 */
    private byte[]        deviceStateData                = new byte[4];

    /** 直前のドロア状態。 */
    private byte        lastDrawerState                = 0x00;

    private Object        devAccessLock        = new Object();

    /** デバイスオープン済みフラグ */
    private boolean        openFlg                        = false;

    /**
     * constructor.
     *
     * @param discernment CashDrawerServiceインスタンスの識別子
     */
    public TRSTA1xUCashDrawerDeviceManager(CashDrawerServiceDiscernment discernment) {
        // Each helper object comes from a factory keyed by this discernment value, so instances
        // with the same key work on the same event, property and setting objects.
        this.discernment            = discernment;

        eventThread                = CashDrawerEventThreadFactory.getInstance(this.discernment, null);
        eventMgr                    = CashDrawerEventManagerFactory.getInstance(this.discernment);
        propData                = CashDrawerPropData.getInstance(this.discernment);
        setting                    = CashDrawerSettingFactory.getInstance(this.discernment);

        // With a modelName setting of M, the description becomes "TEC M CashDrawer" and the name
        // becomes M.
        setPhysicalDeviceDescription("TEC " + setting.getSetting( "modelName" ) + " CashDrawer");
        setPhysicalDeviceName(setting.getSetting( "modelName" ));
        powerNotify                = JPOS_PN_DISABLED;
        powerState                = JPOS_PS_UNKNOWN;

        // The mutex is static, so a single lock object is shared by every instance once the first
        // constructor creates it.
        if(mutex == null) {
            mutex = new Object();
        }

    }

    /**
     * デストラクター。
     */
    public void destructor() {
        // Once these are cleared, any method that reaches setting, eventThread, eventMgr or
        // discernment can no longer be used on this instance.
        discernment            = null;
        eventThread            = null;
        eventMgr            = null;
        propData        = null;
        setting                = null;
    }

    /**
     * 物理デバイス説明を取得。
     *
     * @return 物理デバイス説明
     */
    public String getPhysicalDeviceDescription() {
        return deviceDescription;
    }

    /**
     * 物理デバイス名称を取得。
     *
     * @return 物理デバイス名称
     */
    public String getPhysicalDeviceName() {
        return deviceName;
    }

    /**
     * 物理デバイス説明の設定。
     *
     * @param desc デバイス説明。
     */
    private void setPhysicalDeviceDescription(String desc) {
        deviceDescription = desc;
    }

    /**
     * 物理デバイス名称の設定。
     *
     * @param name デバイス名称
     */
    private void setPhysicalDeviceName(String name) {
        deviceName = name;
    }

    /**
     * デバイスオープンに対する処理。
     *
     * @param logicalDeviceName 未使用
     * @throws JposException デバイスの I/O ポートオープンエラー
     */
    public void openDevice(Object logicalDeviceName) throws JposException {

        int vid = 0;    // Vendor ID
        int pid = 0;    // Product ID

        String vidstr = setting.getSetting("vendorID");
        String pidstr = setting.getSetting("productID");

        // Both settings must be decimal integer strings; anything else makes parseInt throw
        // NumberFormatException, not JposException.
        vid = Integer.parseInt(vidstr);
        pid = Integer.parseInt(pidstr);

        // The same discernment, vendor ID and product ID are later passed to deleteInstance in
        // closeDevice, which releases this manager.
        commMgr = USBCommFactory.getInstance(discernment, setting, vid, pid);

        try {
            commMgr.openDevice(null);
            openFlg = true;

        } catch (Exception e) {
            openFlg = false;
        }
        // The cached state is created even when the port failed to open, which later marks this
        // device as opened for closeDevice.
        deviceState  = new TRSTA1xDeviceState();
    }

    /**
     * デバイスの close に対する処理。
     *
     * @throws JposException デバイスの I/O ポートの close エラー
     * @throws JposException デバイスの I/O ポートの解放エラー、若しくはクローズ済みアクセス
     */
    public void closeDevice() throws JposException {

        int vid = 0;    // Vendor ID
        int pid = 0;    // Product ID

        String vidstr = setting.getSetting("vendorID");
        String pidstr = setting.getSetting("productID");

        // The IDs are parsed again only so the factory entry can be found and deleted.
        vid = Integer.parseInt(vidstr);
        pid = Integer.parseInt(pidstr);
        
        if ( openFlg ){
            commMgr.closeDevice();
        }
        // deviceState is non-null only after openDevice, so the factory entry is deleted only when
        // openDevice has run since the last close.
        if(deviceState != null) {

            USBCommFactory.deleteInstance( discernment, vid, pid );

            deviceState = null;
        }

        openFlg = false;
    }

    /**
     * デバイス利用可能処理。
     *
     * @throws JposException デバイスの I/O ポートオープンエラー
     */
    public void enableDevice() throws JposException {
        // This retries the port open that openDevice may have failed silently; a failure here
        // reaches the caller.
        if ( !openFlg ){
            try {
                commMgr.openDevice( null );
            } catch ( JposException e ){
                throw e;
            }
            openFlg = true;
        }
        //現在のステータス保持
        try {
            // The status bytes are discarded, so this call serves as a check that the device is
            // powered and answers within 5 seconds. It throws JPOS_E_NOHARDWARE otherwise, and
            // then no thread is started.
            readDeviceStatus();
        }catch(JposException e){
            throw e;
        }
        // Resetting to closed makes the next getDrawerOpened log a drawer change if the drawer is
        // already open. The watcher's own drawerOpened flag is not reset here, so it keeps its
        // last value.
        lastDrawerState = 0x00;
        //イベントスレッド起動
        eventThread.beginThread();

        // デバイス監視スレッド起動
        beginDWThread();

    }

    /**
     * デバイス利用不可処理。
     *
     * @throws JposException デバイスの I/O ポートオープンエラー
     */
    public void disableDevice() throws JposException {
        // デバイス監視スレッド終了
        terminateDWThread(1000);

        // イベントスレッド中断
        eventThread.terminateThread(-1);
    }

    /**
     * デバイスへの書き込みを行う。
     *
     * @param data 書き込むデータ
     * @throws JposException デバイスへの書き込みエラー
     */
    public void writeDevice(byte[] data) throws JposException {
        // The check uses the cached state from the last status read, not a fresh read, so a fault
        // shows up here only after a poll has seen it.
        checkDeviceStatus();
        commMgr.writeDevice(data);
    }

    /**
     * <b>実装無し</b> デバイスからの読み取りを行う。
     *
     * @param buf 読み取りデータ格納領域
     * @param timeout 待ち時間(ミリ秒)
     * @return 読み取ったデータ数
     */
    public int readDevice(byte[] buf, int timeout) throws JposException {
        return 0;
    }

    /**
     * <b>実装無し</b> デバイス独自のIOCTLを実行する。
     *
     * @param code IOCTLコード
     * @param data IOCTL指示データ(予約)
     * @return IOCTLの実行結果
     */
    public Object deviceIOCtrl(int code, Object data) throws JposException {
        return(null);
    }

//---------------------------------------------------------------------------------------------
//    デバイス状態監視スレッド処理系
//---------------------------------------------------------------------------------------------
    /**
     * デバイス状態監視スレッド処理。
     * 獲得したデバイスの状態をデバイスマネージャーのメンバ保持に保存後、 必要に応じてJavaPOSEventを発行する。
     * 状態監視において例外が発生した場合、保持している状態を変更しないものとする。
     */
    public void run() {
        boolean curDrawerOpened;

        logger.info("    deviceWatcherThread run");

        // killDWThread is volatile, so terminateDWThread's write is seen here, but only at the top
        // of the next pass after the current sleep.
        while(!killDWThread) {
            try {
                // Marking BEGINING on every pass is what beginDWThread waits for before returning.
                setThreadState(THREAD_BEGINING);

                // ---- ドロア状態監視 --------------------------------------------------------
                try {
                    curDrawerOpened = getDrawerOpened();
                } catch(JposException je) {
                    logger.error("    getDrawerOpened() error. " + je.getMessage());
                    // On a read error the previous value is kept, so a transient failure neither
                    // fires an event nor changes the tracked state.
                    curDrawerOpened = this.drawerOpened;
                }

                if(drawerOpened != curDrawerOpened) {

                    // This local holds the status-update code for the event and is separate from
                    // the field of the same name.
                    int openFlg;
                    if (curDrawerOpened) {
                        openFlg = CASH_SUE_DRAWEROPEN;
                    }
                    else {
                        openFlg = CASH_SUE_DRAWERCLOSED;
                    }

                    // The tracked value is updated before the event is queued, so each transition
                    // produces exactly one event.
                    drawerOpened = curDrawerOpened;

                    eventMgr.addStatusUpdateEvent(discernment.getEventCallbacks(), openFlg , null);
                }

                try {
                    Thread.sleep(200);
                } catch(InterruptedException e) {
                }
            } catch(Exception e) {
                logger.warn("    deviceWatcherThread Exception :" + e.getMessage());
            }
        }

        setThreadState(THREAD_ENDED);
        logger.info("    deviceWatcherThread end");
    }

    /**
     * デバイス状態監視スレッド開始処理
     *
     * @throws JposException デバイス状態監視スレッド開始に失敗
     */
    private void beginDWThread() throws JposException {

        // The flag is cleared before start so that the new thread's loop runs.
        killDWThread = false;
        deviceWatcherThread = new Thread(this);
        try {
            deviceWatcherThread.start();
        } catch(Exception e) {
            logger.error("\u3000\u3000!\u3000deviceWatcherThread start error-" + e.getMessage());
            deviceWatcherThread = null;
            throw new JposException(JPOS_E_FAILURE, "000::deviceWatcherThread start error.", e);
        }
        // The wait happens only when the state still reads ENDED. It has no time limit and returns
        // once run's first pass sets BEGINING.
        if(getThreadState() == THREAD_ENDED) {
            while (true) {
                if(getThreadState() == THREAD_BEGINING) break;
                try { Thread.sleep(50); } catch(InterruptedException e){}
            }
        }


    }
    /**
     * デバイス状態監視スレッド終了処理
     */
    private void terminateDWThread(int timeout) {

        // スレッドの状態がTHREAD_ENDEDの場合は何もしない。
        // それ以外の場合は killDWThread = true をセットしてからTHREAD_ENDEDになるまで待機する。
        if(getThreadState() == THREAD_ENDED) {
            return;
        }else {
            // The thread checks the flag only between passes. The code waits for THREAD_ENDED, or
            // timeout ms, and joins only an ended thread before the reference is cleared.
            killDWThread = true;
            // If the thread has not ended within timeout ms, the method still returns and drops
            // the reference; the thread stops later, when it next checks the flag.
            long limitTime = System.currentTimeMillis() + timeout;

            while (System.currentTimeMillis() < limitTime) {
                if(getThreadState() == THREAD_ENDED) break;
                try { Thread.sleep(50); } catch(InterruptedException e){}
            }
            try {
                if(getThreadState() == THREAD_ENDED) deviceWatcherThread.join();
            } catch(Exception e) {};
            deviceWatcherThread = null;
        }
    }

    /**
     * デバイス状態監視スレッドの状態変更
     *
     * @param newState スレッド状態識別用の値
     */
    private void setThreadState(int newState) {
        // Only real transitions are logged, so the BEGINING set on each watcher pass logs only
        // once. States outside the three constants log as an empty name.
        if(newState != stateDWThread) {
            String oldname = "",newname = "";
            switch(stateDWThread) {
                case THREAD_BEGINING:
                    oldname = "begining";
                    break;
                case THREAD_ENDED:
                    oldname = "end";
                    break;
                case THREAD_SUSPEND:
                    oldname = "suspend";
                    break;
            }
            switch(newState) {
                case THREAD_BEGINING:
                    newname = "begining";
                    break;
                case THREAD_ENDED:
                    newname = "end";
                    break;
                case THREAD_SUSPEND:
                    newname = "suspend";
                    break;
            }
            logger.info("    deviceWatcherThread " + oldname + " -> " + newname);
        }

        // The field is volatile, so the watcher's writes are visible to beginDWThread and
        // terminateDWThread on the caller's thread.
        stateDWThread = newState;
    }
    /**
     * デバイス状態監視スレッドの状態取得
     *
     * @return スレッド状態識別用の値
     */
    private int getThreadState() {
        return(stateDWThread);
    }

    /**
     * パワーステータスイベント発生能力取得
     *
     * @return JPOS_PR_NONE
     */
    public int getCapPowerReporting() {
        // Because power reporting is NONE and setPowerNotify always throws, powerNotify stays
        // JPOS_PN_DISABLED.
        return JPOS_PR_NONE;
    }

    /**
     * PowerNotify取得
     *
     * @return PowerNotifyに設定した値
     */
    public int getPowerNotify() {
        return (powerNotify);
    }

    /**
     * PowerNotify設定
     *
     * @param aPowerNotify 設定値
     * @throws JposException PowerNotify設定エラー
     */
    public void setPowerNotify(int aPowerNotify) throws JposException {
        // Every call fails with JPOS_E_ILLEGAL whatever the value, and the field is left
        // unchanged.
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * PowerStateを取得
     *
     * @return PowerStatet
     */
    public int getPowerState() {
        return(powerState);
    }

    /**
     * 統計値をレポートする能力を取得
     *
     * @return if 統計値をレポートする能力を持つ then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapStatisticsReporting() {
        return(false);
    }

    /**
     * 統計値を集計する能力を取得
     *
     * @return if 統計値が(アプリケーションから)更新可能である then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapUpdateStatistics() {
        return(false);
    }

    /**
     * 統計値の取得
     *
     * @param aStatistics 取得要求統計値
     * @return 取得した統計値
     * @throws JposException 未サポート
     */
    public String retrieveStatistics(String[] aStatistics) throws JposException {
        // The statistics and firmware methods all throw JPOS_E_ILLEGAL, matching the capability
        // getters that return false.
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * 統計値の初期化
     *
     * @param aStatistics 初期化要求統計値("CLEAR ALL"の場合は全初期化)
     * @throws JposException 未サポート
     */
    public void resetStatistics(String aStatistics) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * 統計更新
     *
     * @param aStatistics 更新統計値
     * @throws JposException 未サポート
     */
    public void updateStatistics(String aStatistics) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * ファームウェアバージョンの比較(CompareFirmwareVersionメソッドで使用する)能力の取得
     *
     * @return if ファームウェアバージョンの比較機能を持つ then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapCompareFirmwareVersion() {
        return(false);
    }

    /**
     * ファームウェアの更新(UpdateFirmwareメソッドで使用する)能力の取得
     *
     * @return if ファームウェアの更新機能を持つ then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapUpdateFirmware() {
        return(false);
    }

    /**
     * ファームウェアバージョン比較
     *
     * @param aFirmwareFileName ファームウェアのファイル名
     * @param aResult 比較結果
     * @throws JposException 未サポート
     */
    public void compareFirmwareVersion(String aFirmwareFileName, int[] aResult) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * ファームウェア更新
     *
     * @param aFirmwareFileName ファームウェアのファイル名
     * @throws JposException 未サポート
     */
    public void updateFirmware(String aFirmwareFileName) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
    }

    /**
     * <code>CASH_SUE_DRAWERCLOSED</code>,
     * <code>CASH_SUE_DRAWEROPEN</code>イベントを発行できるか否かを取得
     *
     * @return if イベントを発行可能な場合 then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapStatus() {
        // Returns true because the watcher thread queues DRAWEROPEN/DRAWERCLOSED status-update
        // events.
        return(true);
    }

    /**
     * 複数台のキャッシュドロアを検出できるか否かを取得
     *
     * @return if 検出可能な場合 then JPOS_TRUE else JPOS_FALSE
     */
    public boolean getCapStatusMultiDrawerDetect() {
        return(false);
    }


//---------------------------------------------------------------------------------------------
//    デバイス制御処理系
//---------------------------------------------------------------------------------------------
    /**
     * キャッシュドロアの開閉状態を取得
     *
     * @return if 開である then JPOS_TRUE else JPOS_FALSE
     * @throws JposException デバイスからの読み取り中にエラー
     */
    public boolean getDrawerOpened() throws JposException {
        byte[] readData = new byte[4];

        String drawerStateString = "";

        // 複数のスレッドからこのメソッドが同時にコールされるのを防ぐ
        synchronized (mutex) {

            try {
                // This read throws when power is off or no status arrives within 5 seconds.
                // deviceStateData, lastDrawerState and the cached state are then left as they
                // were.
                readData = readDeviceStatus();
            } catch(JposException je){
                throw je;
            }

            boolean stateChanged = false;

            String readStateS;
            // Every one of the 4 bytes is copied so the next call compares against this reading;
            // the hex dump is logged only when some byte differs.
            for ( int i = 0; i < 4; i++ ){
                if ( readData[i] != deviceStateData[i] ){
                    stateChanged = true;
                }
                deviceStateData[i] = readData[i];
            }
            if ( stateChanged ) {
                readStateS = POSPrinterServiceDiscernment.byteToHexStringList(readData, " ", -1, -1);
                logger.info("    state:" + readStateS);
            }

            // 0: 閉, 1: 開
            int drawerState = 0;
            // A set 0x04 bit in byte 0 means closed. For example, 0x16 gives closed, and 0x12
            // gives open.
            if((readData[0] & 0x04) != 0) {
                drawerState = 0;
            }
            else {
                drawerState = 1;
            }

            // lastDrawerState only serves the log; the watcher uses its own drawerOpened flag to
            // decide on events.
            if( drawerState != lastDrawerState ) {
                drawerStateString = getDrawerStateString((int)lastDrawerState);
                String s1 = getDrawerStateString(drawerState) ;

                String changes = "[drawer:" + drawerStateString + " -> " + s1 + "]";

                logger.info("  # Status change!" + changes );
                lastDrawerState = (byte)drawerState;
            }
            // The cached device state is refreshed on every successful read, which is how
            // checkDeviceStatus stays current while the watcher runs.
            setDeviceStateFromByteData(readData);
            if ( drawerState == 0 ){
                return false;
            }
            return true;
        }
    }

    /**
     * デバイスから状態を読み出す。
     *
     * @return デバイス状態byte[4]。
     */
    private byte[] readDeviceStatus() throws JposException{
        int readLen = 0;
        // The buffer holds up to 8 bytes, but only a 4-byte reply is taken as a status response.
        byte[] readData = new byte[8];
        byte[] ret = new byte[4];
        int powerState;
        long start = System.currentTimeMillis();

        // This loops until a status response arrives or the power check fails, retrying every
        // 50 ms. A device that stays online but sends no status response within 5 seconds fails
        // with JPOS_E_NOHARDWARE.
        while(true){
            // 1: オンライン
            powerState = (Integer)commMgr.deviceIOCtrl(USBCommManager.IO_DIO_CHECK_POWER, null);
            if ( powerState != 1 ){
                // The power-off log and the cached power state of 2 are written only on the first
                // failure, so repeated polls while off do not log again.
                if(deviceState.getPowerState() != 2) {
                    // 最初に電源が落ちた場合、以下の処理を行う。
                    logger.error("  ! Device status read timeout.");
                    deviceState.setPowerState(2);
                }
                throw new JposException(JPOS_E_NOHARDWARE, "300::write failure.(Power off)");
            }

            // The commMgr lock is held only around the read itself and released on each path,
            // normal or exceptional, before the result is examined.
            this.lockReadWrite();
            try {
                readLen = commMgr.readStatus(readData, 0);
            } catch(JposException je) {
                this.unlockReadWrite();
                throw je;
            } catch(Exception e) {
                this.unlockReadWrite();
                throw new JposException(JPOS_E_FAILURE, e.getMessage());
            }
            this.unlockReadWrite();

            // ステータス応答の場合
            if ( readLen == 4 && (readData[0] & 0x93) == 0x12 ){
                for ( int i = 0; i < readLen; i++ ){
                    ret[i] = readData[i];
                }
                return ret;
            }
            else if ( readLen > 0 ){
                String readStateS = CashDrawerServiceDiscernment.byteToHexStringList( readData, " ", readLen, -1);
                logger.warn("  ! not status read:" + readStateS );
            }
            else {
                // An empty read makes the code check power again, so a device switched off during
                // the read fails at once and does not wait out the full 5 seconds.
                powerState = (Integer)commMgr.deviceIOCtrl(USBCommManager.IO_DIO_CHECK_POWER, null);
                if ( powerState != 1 ){
                    if(deviceState.getPowerState() != 2) {
                        // 最初に電源が落ちた場合、以下の処理を行う。
                        logger.error("  ! Device status read timeout.");
                        deviceState.setPowerState(2);
                    }
                    throw new JposException(JPOS_E_NOHARDWARE, "300::write failure.(Power off)");
                }
            }
            if (System.currentTimeMillis() - start >= 5000) {
                throw new JposException(JPOS_E_NOHARDWARE, "300::status read timeout.");
            }

            try {
                Thread.sleep(50);
            } catch(Exception e) {
            }
        }
    }

    /*
     * デバイスにオープン指示をだす
     */
    /**
     * キャッシュドロアオープン
     *
     * @throws JposException デバイスへの書き込み中にエラー
     */
    public void openDrawer() throws JposException {

        // ここでロックを行う。

        synchronized (mutex) {
            try {
                // The command is cloned so the write never sees or changes the shared constant
                // array.
                byte[] data = DEV_CMD_Drawer_Open.clone();
                // The commMgr lock is taken inside the mutex, the same order readDeviceStatus uses
                // when getDrawerOpened holds the mutex.
                this.lockReadWrite();
                writeDevice(data);
                this.unlockReadWrite();
            } catch(JposException je) {
                // If writeDevice throws, the unlock at the normal path is skipped, so this line
                // releases the lock exactly once before rethrowing.
                this.unlockReadWrite();
                throw je;
            }
        }
    }

    /**
     * ドロアが閉じるまで待機する。
     * beepTimeoutを過ぎた場合はログを出力し、引き続き閉じるまで待機する。
     *
     * @throws JposException デバイスへのアクセス中にエラー
     */
    public void waitForDrawerClose(
            int beepTimeout, int beepFrequency, int beepDuration,  int beepDelay)
                            throws JposException {

        // The wait has two phases. The first phase lasts until beepTimeout ms have passed; the
        // second has no time limit and ends only when the drawer closes or an exception is thrown.
        long startTime = System.currentTimeMillis();

        boolean drawerOpened;

        // timeout前
        while(true) {
            try {
                // Each 50 ms pass checks the cached state before polling, so a power-off or
                // printer fault seen by the previous read ends the wait with an exception.
                checkDeviceStatus();
                drawerOpened = getDrawerOpened();
                if ( !drawerOpened ){
                    return;
                }
            } catch(JposException je) {
                throw je;
            }
            try {
                Thread.sleep(50);
            } catch(InterruptedException e) {
            }
            // The elapsed time is checked after the sleep. With beepTimeout 0, one poll runs, then
            // 50 ms passes and the method moves to the unbounded phase.
            if ( (System.currentTimeMillis() - startTime) >= beepTimeout ){
                logger.info("waitForDrawerClose beepTimeout");
                break;
            }
        }

        // timeout後
        while(true) {
            try {
                checkDeviceStatus();
                drawerOpened = getDrawerOpened();
                if ( !drawerOpened ){
                    return;
                }
            } catch(JposException je) {
                throw je;
            }
            try {
                Thread.sleep(50);
            } catch(InterruptedException e) {
            }
        }
    }

    /**
     * デバイスが正常状態かをチェック。
     *
     * @throws JposException デバイスが異常状態の場合
     */
    public void checkDeviceStatus() throws JposException {
        // The checks run in a fixed order, so only the first matching fault is reported. For
        // example, cover open sets power to 3 and cover to 1; since 3 is not checked, "cover open"
        // is the error thrown.
        if(deviceState.getPowerState() == 4) {
            // パワーオフまたはオフライン
            throw new JposException(JPOS_E_NOHARDWARE,"200::power off or offline.");
        }
        else if(deviceState.getPowerState() == 2) {
            // パワーオフ
            throw new JposException(JPOS_E_NOHARDWARE,"200::power off.");
        }
        else if(deviceState.getCoverState() == 1) {
            // カバー開き error
            throw new JposException(JPOS_E_FAILURE,"200::cover open.");
        }
        else if(deviceState.getKnifeState() == 1) {
            // カッターエラー
            throw new JposException(JPOS_E_FAILURE,"200::cutter error.");
        }
        else if(deviceState.getPaperState() == 2) {
            // 紙切れ error
            throw new JposException(JPOS_E_FAILURE,"200::paper end.");
        }
        return;
    }

    /**
     * INTERRUPTのバイトデータからデバイス状態に変換<br>
     * （本処理の前に正常取得のレスポンスか確認します）
     *
     * @param statBuf INTERRUPTのバイトデータ
     */
    public void setDeviceStateFromByteData(byte[] statBuf) {

        // Responses shorter or longer than 4 bytes, or ones whose first byte fails the 0x93/0x12
        // test, leave the cached state untouched.
        TRSTA1xDeviceState ds = new TRSTA1xDeviceState();
        if ( statBuf.length != 4 ){
            return;
        }
        if ( (statBuf[0] & 0x93) != 0x12 ){
            // ステータス応答以外なら
            return;
        }
        boolean power = true;
        // カバー開・カッターエラー・紙切れのいずれかの場合
        if((statBuf[1] & 0x04) != 0 || (statBuf[2] & 0x08) != 0 || (statBuf[3] & 0x40) != 0) {
            power = false;
        }
        if ( power == false ) {
            // オフライン
            ds.setPowerState(3);
        }
        if((statBuf[0] & 0x04) != 0) {
            ds.setDrawerState(0);        // 閉
        }
        else {
            ds.setDrawerState(1);        // 開
        }
        if((statBuf[1] & 0x04) != 0) {
            ds.setCoverState(1);        // 開
        }
        else {
            ds.setCoverState(0);        // 閉
        }
        if((statBuf[2] & 0x08) != 0) {
            ds.setKnifeState(1);        // エラー
        }
        else {
             ds.setKnifeState(0);        // 正常
        }
        // Paper end is tested before near-end, so a byte 3 of 0x44 reports paper end (2), not
        // near-end.
        if((statBuf[3] & 0x40) != 0) {
            ds.setPaperState(2);        // 紙無し
        }
        else if((statBuf[3] & 0x04) != 0) {
            ds.setPaperState(1);        // 紙切れ寸前
        }
        else{
             ds.setPaperState(0);        // 通常状態
        }

        if ( power == true ) {
            // オンライン
            ds.setPowerState(1);
        }
        // The new object is merged field by field into the existing deviceState rather than
        // replacing it.
        this.setDeviceState(ds);

        return;
    }

    /**
     * TRSTA1xDeviceState データ取得・設定
     */
    public void setDeviceState(TRSTA1xDeviceState statData) {

        boolean powerChange = false, drawerChange = false, coverChange = false, nearEndChange = false;
        boolean knifeChange = false;

        String changes = "";
        String s1;
        String s2;
        // Each field that differs is copied into the held deviceState and added to a single change
        // line. For example, power 1 to 3 adds "[power:online -> offline]".
        if(statData.getPowerState() != deviceState.getPowerState()) {
            s1 = getPowerStateString(deviceState.getPowerState());
            s2 = getPowerStateString(statData.getPowerState());
            changes += "[power:" + s1 + " -> " + s2 + "]";

            deviceState.setPowerState(statData.getPowerState());
            powerChange = true;
        }
        if(statData.getDrawerState() != deviceState.getDrawerState()) {
            s1 = getDrawerStateString(deviceState.getDrawerState());
            s2 = getDrawerStateString(statData.getDrawerState());
            changes += "[drawer:" + s1 + " -> " + s2 + "]";
            deviceState.setDrawerState(statData.getDrawerState());
            drawerChange = true;
        }
        if(statData.getCoverState() != deviceState.getCoverState()) {
            s1 = getCoverStateString(deviceState.getCoverState());
            s2 = getCoverStateString(statData.getCoverState());
            changes += "[cover:" + s1 + " -> " + s2 + "]";
            deviceState.setCoverState(statData.getCoverState());
            coverChange = true;
        }
        if(statData.getKnifeState() != deviceState.getKnifeState()) {
            s1 = getKnifeStateString(deviceState.getKnifeState());
            s2 = getKnifeStateString(statData.getKnifeState());
            changes += "[knife:" + s1 + " -> " + s2 + "]";
            deviceState.setKnifeState(statData.getKnifeState());
            knifeChange = true;
        }
        if(statData.getPaperState() != deviceState.getPaperState()) {
            s1 = getPaperStateString(deviceState.getPaperState());
            s2 = getPaperStateString(statData.getPaperState());
            changes += "[paper:" + s1 + " -> " + s2 + "]";
            deviceState.setPaperState(statData.getPaperState());
            // This flag is set for any paper change, including ok to end, not only for near-end.
            nearEndChange = true;
        }

        // One log line covers every field changed by this reading; nothing is logged when none
        // differ.
        if(  powerChange || drawerChange || coverChange || nearEndChange || knifeChange ) {
            logger.info("  # Status change!" + changes );
        }
        return;
    }


//---------------------------------------------------------------------------------------------
//    文字列取得処理系
//---------------------------------------------------------------------------------------------
    /**
     * PowerStateから文字列に変換
     *
     * @param state PowerState
     * @return PowerStateの文字列
     */
    private String getPowerStateString(int state) {
        String s= "";
        // Codes outside the listed cases are logged as their decimal value, so 5 becomes "5". The
        // three helpers below use the same fallback.
        switch(state) {
            case 1:                // 電源オンライン
                s = "online";
                break;
            case 2:                    // 電源オフ
                s = "off";
                break;
            case 3:            // 動作不可(電源オンでオフライン)
                s = "offline";
                break;
            case 4:                // 電源オフ又はオフライン
                s = "off_offline";
                break;
            case -1:                // 不明
                s = "unknown";
                break;
            default:
                s = "" + state;
                break;

        }
        return(s);
    }

    /**
     * キャッシュドロア状態から文字列に変換
     *
     * @param state キャッシュドロア状態
     * @return キャッシュドロア状態の文字列
     */
    private String getDrawerStateString(int state) {
        String s= "";
        switch(state) {
            case 1:                    // ドロアが開いたことを示す
                s = "open";
                break;
            case 0:                    // ドロアが閉じたことを示す
                s = "closed";
                break;
            case -1:                // 不明
                s = "unknown";
                break;
            default:
                s = "" + state;
                break;

        }
        return(s);
    }

    /**
     * フロントカバー状態から文字列に変換
     *
     * @param state フロントカバー状態
     * @return フロントカバー状態の文字列
     */
    private String getCoverStateString(int state) {
        String s= "";
        switch(state) {
            case 1:                    // カバー開
                s = "open";
                break;
            case 0:                    // カバー閉
                s = "closed";
                break;
            case -1:                    // 不明
                s = "unknown";
                break;
            default:
                s = "" + state;
                break;

        }
        return(s);
    }

    /**
     * ナイフ状態から文字列に変換
     *
     * @param state ナイフ状態
     * @return ナイフ状態の文字列
     */
    private String getKnifeStateString(int state) {
        String s= "";
        switch(state) {
            case 0:                    // 正常
                s = "ok";
                break;
            case 1:                    // エラー
                s = "error";
                break;
            case -1:                    // 不明
                s = "unknown";
                break;
            default:
                s = "" + state;
                break;

        }
        return(s);
    }

    /**
     * 紙状態から文字列に変換
     *
     * @param state 紙状態
     * @return 紙状態の文字列
     */
    private String getPaperStateString(int state) {
        String s= "";
        switch(state) {
            case 0:                        // 通常状態
                s = "ok";
                break;
            case 1:                    // 紙切れ寸前
                s = "low";
                break;
            case 2:                        // 紙無し
                s = "end";
                break;
            case -1:                    // 不明
                s = "unknown";
                break;
            default:
                s = "" + state;
                break;

        }
        return(s);
    }

    /**
     * デバイスマネージャ排他ロック。
     */
    private void lockReadWrite(){
        // This spins every 20 ms until commMgr grants the lock, with no time limit, so a lock that
        // is never released blocks the caller for good.
        while (true) {
            try {
                commMgr.lockReadWrite();
                break;
            }catch(JposException je) {
            }
            try{
                Thread.sleep(20);
            }catch(Exception e) { }
        }
    }
    /**
     * デバイスマネージャ排他ロック解除。
     */
    private void unlockReadWrite(){
        try {
            // Failures to release are ignored, so callers can unlock on error paths without
            // masking the exception they rethrow.
            commMgr.unlockReadWrite();
        }catch(JposException je) {}
    }

}
