/*
 * Runs one printer model over a parallel communication manager: it opens and closes that link,
 * owns a background watcher thread, and passes most JavaPOS printer calls straight on to a
 * TRSTA1xBaseDeviceManager. The watcher (run) works in one of two modes. Normally it polls a
 * real-time status request and feeds valid 4-byte replies into the base manager's device state.
 * When waitACK or waitCR is set, it instead scans incoming bytes for ACK/NAK or CR and hands the
 * first match back through the rcvData field. The calls must come in order: openDevice creates
 * commMgr, then enableDevice starts the watcher, waits for a first status and initializes the
 * printer, and disableDevice and closeDevice undo these steps. The flash-bitmap directIO paths
 * coordinate with the watcher through suspendFlag and stateDWThread, both guarded by RWthreadLock,
 * and through the communication manager's read/write lock.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventThreadFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//
// POSPrinter(model TRSTA1xP) DeviceManagerクラス
//
public class TRSTA1xPDeviceManager implements IPOSPrinterDeviceManager
                                ,JposConst,POSPrinterConst,POSPrinterServiceConst ,TRSTA1xDeviceConst,Runnable
{
    //==============================================================================
    // 定数
    //==============================================================================
    private static final Log logger = LogFactory.getLog(TRSTA1xPDeviceManager.class);

    //== スレッドの状態 ==
    public static final int THREAD_BEGINING = 1;		// 実行中
    /**
     * Initial state, set in the constructor and by run() as it exits; beginDWThread and
     * terminateDWThread poll for it.
     */
    public static final int THREAD_ENDED    = 2;		// 停止中
    /**
     * Reported by run() while suspendFlag is set; suspendDWThread waits on RWthreadLock until it
     * appears.
     */
    public static final int THREAD_SUSPEND  = 3;		// 一時停止中


    //==============================================================================
    // 変数
    //==============================================================================
    protected JavaPOSEventManager      eventMgr         = null;		// イベントマネージャ
    protected JavaPOSEventThread       eventThread      = null;		// イベントスレッド
    /**
     * Consulted by the flash-bitmap directIO paths for the claimed and enabled checks before
     * anything is sent.
     */
    protected POSPrinterPropData       propdata         = null;		// プロパティデータ
    protected POSPrinterServiceDiscernment discernment  = null;		// サービス識別
    protected ISetting                 setting          = null;		// 設定
    /**
     * Null until openDevice; every read, write and lock helper dereferences it, so none of them
     * may run before openDevice.
     */
    protected IDeviceManagerEx         commMgr          = null;		// 通信マネージャ
    /**
     * A new Thread over this object is created in each beginDWThread; terminateDWThread joins it
     * and sets it back to null.
     */
    private Thread                   deviceWatcherThread = null;	// プリンタ監視スレッド
    /**
     * Checked at the top of every run() loop pass, including suspended passes, so setting it ends
     * the watcher even while it is suspended.
     */
    private volatile boolean         killDWThread     = false;		// 監視スレッド終了通知
    /**
     * Guarded by RWthreadLock. Set by suspendDWThread and by run() itself when a reply arrives;
     * cleared by resumeDWThread and beginDWThread.
     */
    private volatile boolean         suspendFlag      = false;		// 一時停止通知
    /**
     * Written only through setThreadState; read without the lock by the polling loops in
     * beginDWThread and terminateDWThread, and under RWthreadLock by suspendDWThread and
     * resumeDWThread.
     */
    private volatile int             stateDWThread    = THREAD_ENDED;	// 監視スレッドの状態

    //== デバイスデータ ==
    private TRSTA1xBaseDeviceManager baseDeviceMgr    = null;		// 基底デバイスマネージャ
    /**
     * Last status frame that passed checkStatusData; run() compares each new frame byte by byte
     * against it to decide whether the base state needs updating.
     */
    private byte[] deviceStatebyte                    = new byte[4];	// プリンタ状態(4byte)
    /**
     * Cleared at the start of waitForReadStatus; run() sets it after a valid status frame or after
     * a JposException while polling status.
     */
    private volatile boolean deviceStatusRead         = false;		// プリンタ状態読み取り通知

    /**
     * waitACK and waitCR switch run() from status polling to reply scanning; they are set by the
     * initwaitFor helpers and cleared by waitForReadData.
     */
    private volatile boolean         waitACK          = false;		// ACK/NAK受信待ち
    private volatile boolean         waitCR           = false;		// CR受信待ち
    /**
     * Reply byte found by the watcher, with 0 meaning none yet; the values matched (6, 21, 13) are
     * all nonzero, so 0 works as the empty marker.
     */
    private volatile byte            rcvData          = 0;			// 受信データ

    //== ロック ==
    private Object                   RWthreadLock     = new Object();	// 読み書きスレッドロック
    private Object                   devAccessLock    = new Object();	// ＰＯＳプリンタアクセスロック


    //==============================================================================
    //== コンストラクタ ==
    public TRSTA1xPDeviceManager(POSPrinterServiceDiscernment discern)
    {
        // メンバ変数にコピー
        discernment = discern;

        // インスタンス生成
        eventThread      = POSPrinterEventThreadFactory.getInstance(discernment,null);
        // Factories keyed by the same discernment object, so this instance and the base manager
        // get matching property data and settings.
        eventMgr         = POSPrinterEventManagerFactory.getInstance(discernment,null);
        propdata         = POSPrinterPropData.getInstance(discernment);
        setting          = POSPrinterSettingFactory.getInstance(discernment);
        // The base manager receives this object as a back-reference, and its ESC command list is
        // built right after, before any open.
        baseDeviceMgr    = new TRSTA1xBaseDeviceManager(discernment,this);

        // デバイスESCコマンドリスト作成
        baseDeviceMgr.makeDeviceESCList();

        // 読み取りスレッドの状態設定
        setThreadState(THREAD_ENDED);
    }

    //== デストラクタ ==
    public void destructor()
    {
        // Drops references only; it neither stops the watcher nor closes commMgr, which is the job
        // of disableDevice and closeDevice.
        discernment      = null;		// サービス識別
        eventThread      = null;		// イベントスレッド
        eventMgr         = null;		// イベントマネージャ
        propdata         = null;		// プロパティデータ
        setting          = null;		// 設定
        // Any delegating method called after this line fails on the null baseDeviceMgr.
        baseDeviceMgr.destructor();		// 基底デバイスマネージャ
        baseDeviceMgr    = null;		// 基底デバイスマネージャ
    }


    //==============================================================================
    // デバイス操作
    //==============================================================================
    //== デバイス基本情報 ==
    // デバイス記述
    public String getPhysicalDeviceDescription()
    {
        // Device name and description come from the base manager unchanged.
        return baseDeviceMgr.getPhysicalDeviceDescription();
    }
    // デバイス名称
    public String getPhysicalDeviceName()
    {
        return baseDeviceMgr.getPhysicalDeviceName();
    }

    //== デバイスの開始（オープン）と停止（クローズ） ==
    // デバイスのオープン
    public void openDevice(Object deviceInfo) throws JposException
    {
        // deviceInfo is ignored; the communication manager is looked up by discernment and the
        // "deviceBus" setting, and that same key is used to delete it again.
        try
        {
            // 無条件にオブジェクト作成
            commMgr = ParallelCommFactory.getInstance(discernment,setting,setting.getSetting("deviceBus"));
            // 通信マネージャをオープン
            commMgr.openDevice(null);
            //
            // 基底デバイスをオープン
            try
            {
                // If the base device fails to open, the just-opened link is closed and its factory
                // instance deleted, so a later openDevice starts fresh; errors from that close are
                // swallowed so the base exception is the one thrown.
                baseDeviceMgr.openDevice(null);
            }
            catch(JposException be)
            {
                try
                {
                    commMgr.closeDevice();
                }
                catch(Exception ce)
                {
                }
                ParallelCommFactory.deleteInstance(discernment,setting.getSetting("deviceBus"));
                throw be;
            }
        }
        catch(JposException e)
        {
            // Rethrown unchanged; unchecked exceptions from the factory or settings also pass
            // through, because only JposException is caught.
            throw e;
        }
    }

    // デバイスのクローズ
    public void closeDevice() throws JposException
    {
        // 基底デバイスをクローズ
        baseDeviceMgr.closeDevice();
        //
        // 通信マネージャをクローズ
        commMgr.closeDevice();
        //
        // オブジェクト削除
        ParallelCommFactory.deleteInstance(discernment,setting.getSetting("deviceBus"));
    }

    // デバイスの有効化
    public void enableDevice() throws JposException
    {
        // The order matters: the watcher must be running before waitForReadStatus, which only ends
        // when run() sets deviceStatusRead, and initPrinter is sent only after the printer has
        // answered a status poll. On any JposException the base device is disabled and the watcher
        // stopped before the exception is rethrown.
        try
        {
            // 読み取りスレッド起動
            beginDWThread();
            //
            // プリンタからのステータス受信待ち
            waitForReadStatus();
            //
            // プリンタ初期化
            baseDeviceMgr.initPrinter();
            //
            // 基底デバイスの有効化
            baseDeviceMgr.enableDevice();
        }
        catch(JposException e)
        {
            //
            // 基底デバイスの無効化
            baseDeviceMgr.disableDevice();
            //
            // 読み取りスレッドを停止
            terminateDWThread(1000);
            //
            throw e;
        }
    }

    // デバイスの無効化
    public void disableDevice() throws JposException
    {
        //
        // 基底デバイスの無効化
        baseDeviceMgr.disableDevice();
        //
        // 読み取りスレッドを停止
        terminateDWThread(1000);
    }


	
	// Method to write the data to data device
    //== デバイス書き込み ==
    public void writeDevice(byte[] data) throws JposException
    {
        // Public write path: it logs the bytes and has the base manager check the printer status
        // before sending. The watcher's own status polls and waitForReadData's poll bytes call
        // commMgr.writeDevice directly, so they skip both steps.
        String              errMsg    = "";

        int                 imax      =  0;
        String              msg       = "";

        try
        {
            // Null data returns at once, with no log and no status check; an empty array still
            // goes through the full path.
            if (data == null)
            {
                return;	// データがなければ即終了
            }
            //
            // 送信データ準備
            msg = " length=" + data.length;
            
            // Get the value of max data to display in log
		    imax   = Integer.parseInt(setting.getSetting("logMaxForWrite"));
		    
		    // Check data length smaller as length to display in log
            if (data.length < imax)	{ imax = data.length; }		// データ数が最大出力数以下
            // Only the first imax bytes are shown in the log. For example, with logMaxForWrite 32,
            // a 10-byte write logs all 10 bytes and a 100-byte write logs 32. A missing or
            // non-numeric setting makes parseInt throw, which the generic catch turns into
            // JPOS_E_ILLEGAL "300:write failure.".
            msg += ", data=" + POSPrinterServiceDiscernment.byteToHexStringList(data," ",imax,-1);

			// Print data
            logger.info("    write" + msg);

            // Check status printer is in error condition or not
            baseDeviceMgr.checkDeviceStatus();		// プリンタエラーチェック＆クリア

            // write data
            commMgr.writeDevice(data);
        }
        catch(JposException e)
        {
            // JposExceptions from the status check or the link keep their original code.
            logger.error(e.getMessage());
            throw e;
        }
        catch(Exception e)
        {
            // Any other failure, such as the parse error above, is wrapped as JPOS_E_ILLEGAL with
            // a "300:" prefix.
            errMsg = "300:write failure. " + e.getMessage();
            logger.error(errMsg,e);
            throw new JposException(JPOS_E_ILLEGAL,errMsg,e);
        }
    }

    //== デバイス読み込み ==
	// Method to read data from device
    public int readDevice(byte[] data, int timeout) throws JposException
    {
        String              errMsg      = "";			// エラー文字列

        try
        {
            // Returns the number of bytes placed in data; run() passes timeout 0 for each poll.
            return commMgr.readDevice(data,timeout);
        }
        catch(Exception e)
        {
            // Because catch(Exception) also catches JposException, every failure here, whatever
            // the link reported, reaches the caller as JPOS_E_ILLEGAL with a "200:" prefix; the
            // original survives only as the cause.
            errMsg = "200:read failure. " + e.getMessage();
            logger.error(errMsg,e);
            throw new JposException(JPOS_E_ILLEGAL,errMsg,e);
        }
    }

    //== デバイスI/O制御 ==
    public Object deviceIOCtrl(int command,Object data) throws JposException
    {
        // Commands 8 and 9 suspend and resume the watcher, the two lock commands take or release
        // the communication lock, and all of these return null; any other command, including the
        // 10 that the flash paths query, goes to the base manager and returns its result.
        switch(command)
        {
        case 8:				// スレッド一時停止
            suspendDWThread();
            break;

        case 9:				// スレッド再開
            resumeDWThread();
            break;

        case CommManagerConst.IO_DIO_RW_LOCK:		// 入出力ロック
            lockReadWrite();
            break;

        case CommManagerConst.IO_DIO_RW_UNLOCK:	// 入出力ロック解除
            unlockReadWrite();
            break;

        default:
            return baseDeviceMgr.deviceIOCtrl(command,data);
        }
        return null;
    }


    //== パワーイベント関数 ==
    // パワーリポートの可否 (ない)
    public int getCapPowerReporting()
    {
        // Fixed at JPOS_PR_NONE without asking the base manager, while the notify and state
        // accessors below do delegate.
        return JPOS_PR_NONE;
    }
    // パワー通知
    public int getPowerNotify()
    {
        return baseDeviceMgr.getPowerNotify();
    }
    public void setPowerNotify(int powerNotify) throws JposException
    {
        baseDeviceMgr.setPowerNotify(powerNotify);
    }
    // パワー状態
    public int getPowerState()
    {
        return baseDeviceMgr.getPowerState();
    }

    //== 統計処理関数 ==
    // 統計情報提供の可否
    public boolean getCapStatisticsReporting()
    {
        // Statistics calls go to the base manager unchanged; this class adds no locking or watcher
        // control around them.
        return baseDeviceMgr.getCapStatisticsReporting();
    }
    // 統計処理の可否
    public boolean getCapUpdateStatistics()
    {
        return baseDeviceMgr.getCapUpdateStatistics();
    }
    // 統計情報の取得
    public String retrieveStatistics(String[] statisticsBuffer) throws JposException
    {
        return baseDeviceMgr.retrieveStatistics(statisticsBuffer);
    }
    // 統計情報のリセット
    public void resetStatistics(String statistics) throws JposException
    {
        baseDeviceMgr.resetStatistics(statistics);
    }
    // 統計情報の更新
    public void updateStatistics(String statistics) throws JposException
    {
        baseDeviceMgr.updateStatistics(statistics);
    }

    //== ファームウェア管理関数 ==
    // ファームウェアバージョン比較の可否
    public boolean getCapCompareFirmwareVersion()
    {
        // Firmware calls go straight to the base manager without suspending the watcher or taking
        // the read/write lock here, unlike the flash-bitmap directIO paths.
        return baseDeviceMgr.getCapCompareFirmwareVersion();
    }
    // ファームウェアアップデートの可否
    public boolean getCapUpdateFirmware()
    {
        return baseDeviceMgr.getCapUpdateFirmware();
    }
    // ファームウェアバージョンの比較
    public void compareFirmwareVersion(String firmwareFileName,int [] result) throws JposException
    {
        baseDeviceMgr.compareFirmwareVersion(firmwareFileName,result);
    }
    // ファームウェアの更新
    public void updateFirmware(String firmwareFileName) throws JposException
    {
        baseDeviceMgr.updateFirmware(firmwareFileName);
    }

	// Get characterset support capability
    //== キャラクタセット関数 ==
    public int getCapCharacterSet()
    {
        // Capability getters from here down are pure pass-throughs; the values come entirely from
        // the base manager's model tables.
        return baseDeviceMgr.getCapCharacterSet();
    }

    //== 同時出力関数 ==
    // ジャーナルステーションと領収書ステーションへの同時出力可否
    public boolean getCapConcurrentJrnRec()
    {
        return baseDeviceMgr.getCapConcurrentJrnRec();
    }
    // ジャーナルステーションとチェック/スリップステーションへの同時出力可否
    public boolean getCapConcurrentJrnSlp()
    {
        return baseDeviceMgr.getCapConcurrentJrnSlp();
    }
    // ページモードと非ページモードの同時出力可否
    public boolean getCapConcurrentPageMode()
    {
        return baseDeviceMgr.getCapConcurrentPageMode();
    }
    // 領収書ステーションとチェック/スリップステーションへの同時出力可否
    public boolean getCapConcurrentRecSlp()
    {
        return baseDeviceMgr.getCapConcurrentRecSlp();
    }

    //== カバーセンサ関数 ==
    // カバーセンサの可否
    public boolean getCapCoverSensor()
    {
        return baseDeviceMgr.getCapCoverSensor();
    }

    //== マップキャラクタセット関数 ==
    // MapCharacterSet属性の可否
    public boolean getCapMapCharacterSet()
    {
        return baseDeviceMgr.getCapMapCharacterSet();
    }

    //== トランザクション関数 ==
    // トランザクションモードの可否
    public boolean getCapTransaction()
    {
        return baseDeviceMgr.getCapTransaction();
    }
    //== ジャーナル関数 ==
    // ジャーナルステーションの可否
    public boolean getCapJrnPresent()
    {
        // Journal-station capabilities, also forwarded unchanged.
        return baseDeviceMgr.getCapJrnPresent();
    }
    // 2色カラー(赤と黒)印刷の可否
    public boolean getCapJrn2Color()
    {
        return baseDeviceMgr.getCapJrn2Color();
    }
    // 太字データ印刷の可否
    public boolean getCapJrnBold()
    {
        return baseDeviceMgr.getCapJrnBold();
    }
    // 倍高データの印刷可否
    public boolean getCapJrnDhigh()
    {
        return baseDeviceMgr.getCapJrnDhigh();
    }
    // 倍幅データの印刷可否
    public boolean getCapJrnDwide()
    {
        return baseDeviceMgr.getCapJrnDwide();
    }
    // 倍幅＆倍高データの印刷可否
    public boolean getCapJrnDwideDhigh()
    {
        return baseDeviceMgr.getCapJrnDwideDhigh();
    }
    // ジャーナル用紙切れセンサの可否
    public boolean getCapJrnEmptySensor()
    {
        return baseDeviceMgr.getCapJrnEmptySensor();
    }
    // 斜体データの印刷可否
    public boolean getCapJrnItalic()
    {
        return baseDeviceMgr.getCapJrnItalic();
    }
    // ジャーナル用紙ニアエンドセンサの可否
    public boolean getCapJrnNearEndSensor()
    {
        return baseDeviceMgr.getCapJrnNearEndSensor();
    }
    // 下線印刷の可否
    public boolean getCapJrnUnderline()
    {
        return baseDeviceMgr.getCapJrnUnderline();
    }
    // ジャーナルインクリボンニアエンドセンサの可否
    public int getCapJrnCartridgeSensor()
    {
        return baseDeviceMgr.getCapJrnCartridgeSensor();
    }
    // 印刷カラー mask
    public int getCapJrnColor()
    {
        return baseDeviceMgr.getCapJrnColor();
    }

    //== 領収書ステーション関数 ==
    // 領収書ステーションの可否
    public boolean getCapRecPresent()
    {
        // Receipt-station capabilities, forwarded unchanged.
        return baseDeviceMgr.getCapRecPresent();
    }
    // 領収書2色カラー(赤と黒)印刷の可否
    public boolean getCapRec2Color()
    {
        return baseDeviceMgr.getCapRec2Color();
    }
    // 領収書バーコードの可否
    public boolean getCapRecBarCode()
    {
        return baseDeviceMgr.getCapRecBarCode();
    }
    // 領収書ビットマップの可否
    public boolean getCapRecBitmap()
    {
        return baseDeviceMgr.getCapRecBitmap();
    }
    // 太字印刷の可否
    public boolean getCapRecBold()
    {
        return baseDeviceMgr.getCapRecBold();
    }
    // 倍高データの印刷可否
    public boolean getCapRecDhigh()
    {
        return baseDeviceMgr.getCapRecDhigh();
    }
    // 倍幅データの印刷可否
    public boolean getCapRecDwide()
    {
        return baseDeviceMgr.getCapRecDwide();
    }
    // 倍幅＆倍高データの印刷可否
    public boolean getCapRecDwideDhigh()
    {
        return baseDeviceMgr.getCapRecDwideDhigh();
    }
    // 領収書用紙切れセンサの可否
    public boolean getCapRecEmptySensor()
    {
        return baseDeviceMgr.getCapRecEmptySensor();
    }
    // 斜体印刷の可否
    public boolean getCapRecItalic()
    {
        return baseDeviceMgr.getCapRecItalic();
    }
    // 左90度回転印刷の可否
    public boolean getCapRecLeft90()
    {
        return baseDeviceMgr.getCapRecLeft90();
    }
    // 領収書用紙ニアエンドセンサの可否
    public boolean getCapRecNearEndSensor()
    {
        return baseDeviceMgr.getCapRecNearEndSensor();
    }
    // 紙カットの可否
    public boolean getCapRecPapercut()
    {
        return baseDeviceMgr.getCapRecPapercut();
    }
    // 右90度回転印刷の可否
    public boolean getCapRecRight90()
    {
        return baseDeviceMgr.getCapRecRight90();
    }
    // 180度回転印刷の可否
    public boolean getCapRecRotate180()
    {
        return baseDeviceMgr.getCapRecRotate180();
    }
    // スタンプ印刷の可否
    public boolean getCapRecStamp()
    {
        return baseDeviceMgr.getCapRecStamp();
    }
    // 下線印刷の可否
    public boolean getCapRecUnderline()
    {
        return baseDeviceMgr.getCapRecUnderline();
    }
    // 領収書インクリボンニアエンドセンサの可否
    public int getCapRecCartridgeSensor()
    {
        return baseDeviceMgr.getCapRecCartridgeSensor();
    }
    // 印刷カラーmask
    public int getCapRecColor()
    {
        return baseDeviceMgr.getCapRecColor();
    }
    // マークフィーディングの可否
    public int getCapRecMarkFeed()
    {
        return baseDeviceMgr.getCapRecMarkFeed();
    }

    //== ページモード関数 ==
    // 領収書ステーションのページモードサポート
    public boolean getCapRecPageMode()
    {
        return baseDeviceMgr.getCapRecPageMode();
    }

    //== スリップステーション関数 ==
    // スリップステーションの可否
    public boolean getCapSlpPresent()
    {
        // Slip-station capabilities, forwarded unchanged.
        return baseDeviceMgr.getCapSlpPresent();
    }
    // 排紙待機位置でのシート検知の可否
    public boolean getCapSlpFullslip()
    {
        return baseDeviceMgr.getCapSlpFullslip();
    }
    // 2色カラー(赤と黒)印刷の可否
    public boolean getCapSlp2Color()
    {
        return baseDeviceMgr.getCapSlp2Color();
    }
    // スリップバーコードの可否
    public boolean getCapSlpBarCode()
    {
        return baseDeviceMgr.getCapSlpBarCode();
    }
    // スリップビットマップの可否
    public boolean getCapSlpBitmap()
    {
        return baseDeviceMgr.getCapSlpBitmap();
    }
    // 太字印刷の可否
    public boolean getCapSlpBold()
    {
        return baseDeviceMgr.getCapSlpBold();
    }
    // 倍高データ印刷の可否
    public boolean getCapSlpDhigh()
    {
        return baseDeviceMgr.getCapSlpDhigh();
    }
    // 倍幅データ印刷可否
    public boolean getCapSlpDwide()
    {
        return baseDeviceMgr.getCapSlpDwide();
    }
    // 倍幅＆倍高データ印刷の可否
    public boolean getCapSlpDwideDhigh()
    {
        return baseDeviceMgr.getCapSlpDwideDhigh();
    }

    // チェック/スリップ用紙切れセンサの可否
    public boolean getCapSlpEmptySensor()
    {
        return baseDeviceMgr.getCapSlpEmptySensor();
    }
    // 斜体印刷の可否
    public boolean getCapSlpItalic()
    {
        return baseDeviceMgr.getCapSlpItalic();
    }
    // 左90度回転印刷の可否
    public boolean getCapSlpLeft90()
    {
        return baseDeviceMgr.getCapSlpLeft90();
    }
    // チェック/スリップ用紙ニアエンドセンサの可否
    public boolean getCapSlpNearEndSensor()
    {
        return baseDeviceMgr.getCapSlpNearEndSensor();
    }
    // 右90度回転印刷の可否
    public boolean getCapSlpRight90()
    {
        return baseDeviceMgr.getCapSlpRight90();
    }
    // 180度回転印刷の可否
    public boolean getCapSlpRotate180()
    {
        return baseDeviceMgr.getCapSlpRotate180();
    }
    // 下線印刷の可否
    public boolean getCapSlpUnderline()
    {
        return baseDeviceMgr.getCapSlpUnderline();
    }
    // 両面印刷の可否
    public boolean getCapSlpBothSidesPrint()
    {
        return baseDeviceMgr.getCapSlpBothSidesPrint();
    }
    // チェック/スリップインクリボンニアエンドセンサの可否
    public int getCapSlpCartridgeSensor()
    {
        return baseDeviceMgr.getCapSlpCartridgeSensor();
    }
    // 印刷カラー mask
    public int getCapSlpColor()
    {
        return baseDeviceMgr.getCapSlpColor();
    }
    //== ページモード関数 ==
    // チェック/スリップステーションのページモードサポート
    public boolean getCapSlpPageMode()
    {
        return baseDeviceMgr.getCapSlpPageMode();
    }

    //== データリスト ==
    // CharacterSet共通リスト
    public String getCharacterSetList()
    {
        // Each list is returned as the base manager builds it, with no parsing or caching here.
        return baseDeviceMgr.getCharacterSetList();
    }
    // フォントリスト
    public String getFontTypefaceList()
    {
        return baseDeviceMgr.getFontTypefaceList();
    }
    // ジャーナル印字文字数リスト
    public String getJrnLineCharsList()
    {
        return baseDeviceMgr.getJrnLineCharsList();
    }
    // レシート印字文字数リスト
    public String getRecLineCharsList()
    {
        return baseDeviceMgr.getRecLineCharsList();
    }
    // レシート バーコード印字回転リスト
    public String getRecBarCodeRotationList()
    {
        return baseDeviceMgr.getRecBarCodeRotationList();
    }
    // レシート Bitmap印字回転リスト
    public String getRecBitmapRotationList()
    {
        return baseDeviceMgr.getRecBitmapRotationList();
    }
    // チェック/スリップ用紙印字文字数リスト
    public String getSlpLineCharsList()
    {
        return baseDeviceMgr.getSlpLineCharsList();
    }
    // チェック/スリップ用紙 バーコード印字回転リスト
    public String getSlpBarCodeRotationList()
    {
        return baseDeviceMgr.getSlpBarCodeRotationList();
    }
    // チェック/スリップ用紙 Bitmap印字回転リスト
    public String getSlpBitmapRotationList()
    {
        return baseDeviceMgr.getSlpBitmapRotationList();
    }

    //== デバイス状態設定 ==
    public void setAsyncMode(boolean asyncMode) throws JposException
    {
        // Property setters pass the value and any JposException from the base manager through
        // unchanged, with no range checks in this class.
        baseDeviceMgr.setAsyncMode(asyncMode);
    }

    public void setCartridgeNotify(int notifyMode) throws JposException
    {
        baseDeviceMgr.setCartridgeNotify(notifyMode);
    }

    public void setCharacterSet(int characterSet) throws JposException
    {
        baseDeviceMgr.setCharacterSet(characterSet);
    }

    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException
    {
        baseDeviceMgr.setFlagWhenIdle(flagWhenIdle);
    }

    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException
    {
        baseDeviceMgr.setMapCharacterSet(mapCharacterSet);
    }

    public void setMapMode(int mapMode) throws JposException
    {
        baseDeviceMgr.setMapMode(mapMode);
    }

    public void setPageModeHorizontalPosition(int horizontalPos) throws JposException
    {
        baseDeviceMgr.setPageModeHorizontalPosition(horizontalPos);
    }

    public void setPageModePrintArea(String printArea) throws JposException
    {
        baseDeviceMgr.setPageModePrintArea(printArea);
    }

    public void setPageModePrintDirection(int printDirection) throws JposException
    {
        baseDeviceMgr.setPageModePrintDirection(printDirection);
    }

    public void setPageModeStation(int station) throws JposException
    {
        baseDeviceMgr.setPageModeStation(station);
    }

    public void setPageModeVerticalPosition(int verticalPos) throws JposException
    {
        baseDeviceMgr.setPageModeVerticalPosition(verticalPos);
    }

    public void setRotateSpecial(int rotateSpecial) throws JposException
    {
        baseDeviceMgr.setRotateSpecial(rotateSpecial);
    }

    //ジャーナルステーション
    public void setJrnLineChars(int lineChars) throws JposException
    {
        // Journal, receipt and slip station setters below follow the same pattern: no checks here,
        // all validation is left to the base manager.
        baseDeviceMgr.setJrnLineChars(lineChars);
    }

    public void setJrnLineHeight(int lineHeight) throws JposException
    {
        baseDeviceMgr.setJrnLineHeight(lineHeight);
    }

    public void setJrnLineSpacing(int lineSpacing) throws JposException
    {
        baseDeviceMgr.setJrnLineSpacing(lineSpacing);
    }

    public void setJrnLetterQuality(boolean letterQuality) throws JposException
    {
        baseDeviceMgr.setJrnLetterQuality(letterQuality);
    }

    public void setJrnCurrentCartridge(int currentCartridge) throws JposException
    {
        baseDeviceMgr.setJrnCurrentCartridge(currentCartridge);
    }

    //領収書ステーション
    public void setRecLineChars(int lineChars) throws JposException
    {
        baseDeviceMgr.setRecLineChars(lineChars);
    }

    public void setRecLineHeight(int lineHeight) throws JposException
    {
        baseDeviceMgr.setRecLineHeight(lineHeight);
    }

    public void setRecLineSpacing(int lineSpacing) throws JposException
    {
        baseDeviceMgr.setRecLineSpacing(lineSpacing);
    }

    public void setRecLetterQuality(boolean letterQuality) throws JposException
    {
        baseDeviceMgr.setRecLetterQuality(letterQuality);
    }

    public void setRecCurrentCartridge(int currentCartridge) throws JposException
    {
        baseDeviceMgr.setRecCurrentCartridge(currentCartridge);
    }

    //スリップステーション
    public void setSlpLineChars(int lineChars) throws JposException
    {
        baseDeviceMgr.setSlpLineChars(lineChars);
    }

    public void setSlpLineHeight(int lineHeight) throws JposException
    {
        baseDeviceMgr.setSlpLineHeight(lineHeight);
    }

    public void setSlpLineSpacing(int lineSpacing) throws JposException
    {
        baseDeviceMgr.setSlpLineSpacing(lineSpacing);
    }

    public void setSlpLetterQuality(boolean letterQuality) throws JposException
    {
        baseDeviceMgr.setSlpLetterQuality(letterQuality);
    }

    public void setSlpCurrentCartridge(int currentCartridge) throws JposException
    {
        baseDeviceMgr.setSlpCurrentCartridge(currentCartridge);
    }


	// Clear the output data in the queue.
    //== 発行 ==
    public void clearOutput() throws JposException
    {
        // Clearing output is handled entirely by the base manager; the watcher thread and reply
        // flags are left untouched.
        baseDeviceMgr.clearOutput();
    }


    //== ダイレクトIO ==
    // プリンタコマンド送信
    public void directIO(int command,int[] pData,Object pString) throws JposException
    {
        // Commands 115 and 116 are handled here as the start and end of a graphic flash transfer;
        // every other command goes to the base manager unchanged.
        switch(command)
        {
        case 115:		// グラフィックFlash転送開始
            directIOSetBitmapFlashStart();
            break;

        case 116:	// グラフィックFlash転送終了
            directIOSetBitmapFlashEnd();
            break;

        default:
            baseDeviceMgr.directIO(command,pData,pString);
        }
    }
    
    /**
     * Sequence: check claimed, enabled and not busy; suspend the watcher; arm ACK/NAK mode; send
     * select-memory and allocation commands under the lock; wait up to 5 s for ACK/NAK; arm CR
     * mode; send the erase command; wait up to 8 s for CR; then tell the base manager (I/O control
     * 4) and resume the watcher.
     */
    private void directIOSetBitmapFlashStart() throws JposException
    {
        String    errMsg    = "";			// エラーメッセージ

        byte[]    commData  = null;
        boolean   lockFlag  = false;		// ロックフラグ

        // プリンタ接続可否
	    // 排他
        if (!propdata.getClaimed())
        {
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Exclusive).","?????");
            throw new JposException(JPOS_E_NOTCLAIMED,errMsg);
        }
        if (!propdata.getDeviceEnabled())
        {
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Disable).","?????");
            throw new JposException(JPOS_E_DISABLED,errMsg);
        }
        // The base manager's answer to command 10 is cast to Boolean; true is treated as an
        // asynchronous write in progress and the transfer is refused with JPOS_E_BUSY.
        if ((Boolean)deviceIOCtrl(10,null))
        {
            // Asnyc Writing now...
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("300","Async write now.","?????");
            throw new JposException(JPOS_E_BUSY,errMsg);
        }

        // データ送信
        try
        {
            // 読み込みモード→処理中モード
            suspendDWThread();

            // ACK/NAK受信待ちに設定
            initwaitForReadAckOrNak();

            // 入出力ロック
            lockReadWrite();
            // lockFlag records whether this method currently holds the communication lock, so the
            // catch block releases it only when it is held.
            lockFlag = true;

            // グラフィック格納場所をFlashROMに設定
            commData = new byte[DEV_CMD_SelectMemoryType_Flash.length + 1];
            // Each command is sent as the stored command bytes followed by one extra 0x00
            // parameter byte; a 3-byte command, for example, goes out as 4 bytes ending in 0.
            System.arraycopy(DEV_CMD_SelectMemoryType_Flash,0,commData,0,DEV_CMD_SelectMemoryType_Flash.length);
            commData[DEV_CMD_SelectMemoryType_Flash.length] = 0x00;
            // writeDevice runs the base status check first, so a printer error here aborts the
            // sequence through the catch block before the next command is sent.
            writeDevice(commData);

            // Flash ROMの容量確保
            commData = new byte[DEV_CMD_Flash_Allocation.length + 1];
            System.arraycopy(DEV_CMD_Flash_Allocation,0,commData,0,DEV_CMD_Flash_Allocation.length);
            commData[DEV_CMD_Flash_Allocation.length] = 0x00;
            writeDevice(commData);

            // 入出力ロック解除
            unlockReadWrite();
            // Released before waiting, because the resumed watcher takes the same communication
            // lock around each of its reply reads.
            lockFlag = false;

            // ACK/NAK待ち
            try
            {
                // waitForReadData resumes the watcher and returns the first ACK or NAK byte; the
                // value is not inspected, so a NAK leads on to the erase step just as an ACK does.
                waitForReadData(5000);
                logger.info("    ACK/NAK read successful!");
            }
            catch(Exception e)
            {
                // A timeout here is only logged and the sequence continues; waitForReadData has
                // already suspended the watcher and cleared the wait flags.
                logger.warn("    ACK/NAK read timeout!");
            }

            // 読み込みモード→処理中モード
            suspendDWThread();

            // CR受信待ちに設定
            initwaitForReadCR();

            // 入出力ロック
            lockReadWrite();
            // The watcher is suspended again before CR mode is armed and the erase command is
            // written, so it cannot read while the command is sent.
            lockFlag = true;

            // グラフィック格納場所のFlashROM消去
            commData = new byte[DEV_CMD_Erace_FlashSector.length + 1];
            System.arraycopy(DEV_CMD_Erace_FlashSector,0,commData,0,DEV_CMD_Erace_FlashSector.length);
            commData[DEV_CMD_Erace_FlashSector.length] = 0x00;
            // Erase command, built the same way with a trailing 0x00 parameter byte.
            writeDevice(commData);

            // 入出力ロック解除
            unlockReadWrite();
            lockFlag = false;

            // CR待ち
            try
            {
                // The erase reply gets 8000 ms rather than 5000; a missing CR is again only
                // logged, and the base I/O control and resume still follow.
                waitForReadData(8000);
                logger.info("    CR read successful!");
            }
            catch(Exception e)
            {
                logger.warn("    CR read timeout!");
            }

            // 基底デバイスへI/O制御(4)
            baseDeviceMgr.deviceIOCtrl(4,null);

            // 処理中モード→読み込みモード
            resumeDWThread();
        }
        catch(JposException e)
        {
            // 入出力ロック解除
            if (lockFlag)
            {
                // On failure the lock is released only if held and the watcher resumed (a no-op if
                // it was not suspended) before the exception is rethrown.
                unlockReadWrite();
                lockFlag = false;
            }
            // 処理中モード→読み込みモード
            resumeDWThread();

            throw e;
        }

    }

    /**
     * Ends a flash transfer: the same three preconditions as the start path, then one write that
     * switches storage back to SRAM under the lock, and finally I/O control 5 to the base manager.
     * The watcher is not suspended and no reply is awaited.
     */
    private void directIOSetBitmapFlashEnd() throws JposException
    {
        String    errMsg    = "";			// エラーメッセージ

        boolean   lockFlag  = false;		// ロックフラグ

        // プリンタ接続可否
	    // 排他
        if (!propdata.getClaimed())
        {
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Exclusive).","?????");
            throw new JposException(JPOS_E_NOTCLAIMED,errMsg);
        }
        if (!propdata.getDeviceEnabled())
        {
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("000","authority error(Disable).","?????");
            throw new JposException(JPOS_E_DISABLED,errMsg);
        }
        if ((Boolean)deviceIOCtrl(10,null))
        {
            // Asnyc Writing now...
            errMsg   = POSPrinterServiceDiscernment.makeExcMsg("300","Async write now.","?????");
            throw new JposException(JPOS_E_BUSY,errMsg);
        }

        // データ送信
        try
        {
            // 入出力ロック
            lockReadWrite();
            lockFlag = true;

            // グラフィック格納場所をSRAMに設定
            writeDevice(DEV_CMD_SelectMemoryType_SRAM);

            // 入出力ロック解除
            unlockReadWrite();
            lockFlag = false;

            // 基底デバイスへI/O制御(5)
            baseDeviceMgr.deviceIOCtrl(5,null);
        }
        catch(JposException e)
        {
            // 入出力ロック解除
            if (lockFlag)
            {
                // Only the lock needs releasing here, since this path never suspends the watcher.
                unlockReadWrite();
                lockFlag = false;
            }
            throw e;
        }
    }
    //==============================================================================
    // 印刷処理
    //==============================================================================
    // 印刷
    public void printNormal(int station,String data) throws JposException
    {
        // Printing operations from here down go straight to the base manager; this class adds no
        // watcher or lock handling around them.
        baseDeviceMgr.printNormal(station, data);
    }

    // 印刷(多重）
    public void printTwoNormal(int stations,String data,String data2) throws JposException
    {
        baseDeviceMgr.printTwoNormal(stations,data,data2);
    }

    // 印刷(直接）
    public void printImmediate(int station,String data) throws JposException
    {
        baseDeviceMgr.printImmediate(station,data);
    }

    // 用紙挿入(処理)
    public void beginInsertion(int timeout) throws JposException
    {
        baseDeviceMgr.beginInsertion(timeout);
    }

    // 用紙挿入完了
    public void endInsertion() throws JposException
    {
        baseDeviceMgr.endInsertion();
    }

    // 用紙取出し(処理)
    public void beginRemoval(int timeout) throws JposException
    {
        baseDeviceMgr.beginRemoval(timeout);
    }

    // 用紙取出し完了
    public void endRemoval() throws JposException
    {
        baseDeviceMgr.endRemoval();
    }

    // 用紙カット
    public void cutPaper(int percentage) throws JposException
    {
        // Paper cut, rotation, barcode and bitmap requests are also passed on with their arguments
        // unchanged.
        baseDeviceMgr.cutPaper(percentage);
    }

    // 回転印刷
    public void rotatePrint(int station,int rotation) throws JposException
    {
        baseDeviceMgr.rotatePrint(station,rotation);
    }

    // バーコード印刷
    public void printBarCode(int station, String data,int symbology,int height, int width,
                             int alignment, int textPosition) throws JposException
    {
        baseDeviceMgr.printBarCode(station,data,symbology,height,width,alignment,textPosition);
    }

    //ビットマップ印刷
    public void printBitmap(int station,String fileName,int width,int alignment) throws JposException
    {
        baseDeviceMgr.printBitmap(station,fileName,width,alignment);
    }

    //トランザクション印刷
    public void transactionPrint(int station,int control) throws JposException
    {
        baseDeviceMgr.transactionPrint(station,control);
    }

    //印刷データ検査
    public void validateData(int station,String data) throws JposException
    {
        baseDeviceMgr.validateData(station,data);
    }

    //ビットマップの設定
    public void setBitmap(int bitmapNumber,int station,String fileName,int width,int alignment) throws JposException
    {
        // Stored bitmaps, logos, print side, mark feed and page mode all delegate the same way.
        baseDeviceMgr.setBitmap(bitmapNumber,station,fileName,width,alignment);
    }

    //ロゴの設定
    public void setLogo(int location,String data) throws JposException
    {
        baseDeviceMgr.setLogo(location,data);
    }

    //用紙面指定
    public void changePrintSide(int side) throws JposException
    {
        baseDeviceMgr.changePrintSide(side);
    }

    //マーク位置印刷
    public void markFeed(int type) throws JposException
    {
        baseDeviceMgr.markFeed(type);
    }

    //印刷領域のクリア
    public void clearPrintArea() throws JposException
    {
        baseDeviceMgr.clearPrintArea();
    }

    //ページモード印刷
    public void pageModePrint(int control) throws JposException
    {
        baseDeviceMgr.pageModePrint(control);
    }

    //メモリ・ビットマップの印刷
    public void printMemoryBitmap(int bitmapNumber, byte[] printMemoryBitmap, int station , int width , int type) throws JposException
    {
        baseDeviceMgr.printMemoryBitmap(bitmapNumber,printMemoryBitmap,station,width,type);
    }


    //==============================================================================
    // 個別処理(独自メソッド)
    //==============================================================================
    //== プロパティ値の初期化 ==
    public void initProperty()
    {
        // Properties are reset first and then refreshed, so the refreshed values reflect the fresh
        // initialization.
        baseDeviceMgr.initProperty();
        baseDeviceMgr.RefreshPropValue();
    }

    public void RefreshPropValue()
    {
        baseDeviceMgr.RefreshPropValue();
    }

    //==============================================================================
    // プリンタ読み込み処理
    //==============================================================================
    public void waitForReadStatus() throws JposException
    {
        // Returns once the watcher reports a valid status or a read error. Nothing within about
        // 5 seconds fails the wait with JPOS_E_NOHARDWARE. Interrupts are ignored.
        int count = 0;
        // The flag is cleared first, so a status read by the watcher before this call does not
        // count. Because enableDevice starts the watcher before calling here, any status read
        // between those two calls is discarded and must be polled again.
        deviceStatusRead  = false;

        // プリンタから状態を受信するまで待つ
        while (deviceStatusRead == false)
        {
            // The count is checked before each 100 ms sleep, so the timeout is thrown on the 51st
            // pass, after 50 sleeps.
            if (++count > 50)
            {
                throw new JposException(JPOS_E_NOHARDWARE, "300:status read timeout.");
            }
            try
            {
                Thread.sleep(100);
            }
            catch(Exception e)
            {
            }
        }
    }

    // ACK/NAK 受信待ちに設定
    private void initwaitForReadAckOrNak()
    {
        // Clearing rcvData first stops waitForReadData from returning a byte left over from an
        // earlier wait; the new mode takes effect once the watcher is resumed.
        rcvData   = 0;
        waitACK   = true;
        waitCR    = false;
    }

    // CR 受信待ちに設定
    private void initwaitForReadCR()
    {
        // Same reset for CR mode; waitACK is cleared so an ACK or NAK byte cannot end the CR wait.
        rcvData   = 0;
        waitACK   = false;
        waitCR    = true;
    }

    /**
     * Resumes the watcher and polls the rcvData field every ~100 ms until the watcher stores a
     * reply or the timeout passes. Each pass sends a single 0x00 byte straight to commMgr. On
     * success the watcher has already set suspendFlag, so the suspendDWThread call returns at once
     * without waiting for THREAD_SUSPEND.
     */
    public byte waitForReadData(long timeout) throws JposException
    {
        long   step     = 0;
        byte[] data     = new byte[1];

        // 読み込みモード遷移
        resumeDWThread();

        // 開始時刻
        step = System.currentTimeMillis();
        while (true)
        {
            // Nonzero means run() matched ACK, NAK or CR; the wait flags are cleared so that a
            // resumed watcher goes back to status polling.
            if (rcvData != 0)
            {
                // 読み込みモード遷移
                suspendDWThread();
                waitACK   = false;
                waitCR    = false;

                return rcvData;
            }
            // Remaining time is the timeout minus the elapsed time. With timeout 5000, the check
            // throws once 5000 ms have passed, after roughly 50 poll bytes.
            if ((timeout - (System.currentTimeMillis() - step)) <= 0)
            {
                // 読み込みモード遷移
                suspendDWThread();
                waitACK   = false;
                waitCR    = false;

                // Thrown as JPOS_E_TIMEOUT with an empty message; both flash callers catch it and
                // only log.
                throw new JposException(JPOS_E_TIMEOUT,"");
            }
            try
            {
                // データを送信してレスポンスを促す
                data[0] = 00;
                // Writes through commMgr, not writeDevice, so these poll bytes are neither logged
                // nor status-checked.
                commMgr.writeDevice(data);
                // An interrupted sleep is swallowed by the generic catch below and the loop keeps
                // polling.
                Thread.sleep(100);
            }
            catch(JposException e)
            {
                // 読み込みモード遷移
                suspendDWThread();
                waitACK   = false;
                waitCR    = false;

                // A link failure while polling suspends the watcher and clears the wait flags
                // before rethrowing, like the timeout path.
                throw e;
            }
            catch(Exception e)
            {
            }
        }
    }


    //== デバイス監視スレッド run() ==
    //
    // 機　能：プリンタ状態の監視とACK/NAK・CRの受信
    //
    public void run()
    {
        // data holds one 4-byte status frame, cut out of the larger read.
        byte[]            data         = new byte[4];			// 監視用バッファ(４バイト)
        // This local 32-byte read buffer shadows the rcvData field; the matched reply byte is
        // written to the field through this.rcvData.
        byte[]            rcvData      = new byte[32];			// 受信データ
        String            msg          = "";
        int               retData      = 0;						// 監視データ
        TRSTA1xDeviceState dstate      = new TRSTA1xDeviceState();		// プリンタオブジェクト
        // True when the latest valid frame differs from deviceStatebyte in any byte.
        boolean           executing    = false;					// 実行に変化有り

        // スレッドが終了される時まで繰り返す
        while (!killDWThread)
        {
            // ===== 待機 =====
			if (getThreadState() == THREAD_SUSPEND )
			{
		        try
                {
	            	// While suspended, each pass sleeps 100 ms so the loop does not spin while it
	            	// waits for suspendFlag to clear or killDWThread to be set.
	            	Thread.sleep(100);
				}
		        catch(Exception e)
                {
		        }
		    }
            // -------------------------------

            synchronized(RWthreadLock)
            {
                // With suspendFlag set, THREAD_SUSPEND is reported once and the thread waiting in
                // suspendDWThread is woken; later passes only sleep and loop.
                if (suspendFlag)
                {
                    // ***** 一時停止通知あり *****
                    if (getThreadState() != THREAD_SUSPEND)
                    {
                        setThreadState(THREAD_SUSPEND);	// 一時停止中
                        RWthreadLock.notify();				// ロック解除待ち
                    }
                    continue;			// 処理なし
                }
                else
                {
                    // ***** 一時停止通知なし *****
                    setThreadState(THREAD_BEGINING);	// 実行中               	
                    // Every unsuspended pass reports THREAD_BEGINING and notifies, which releases
                    // a waiting resumeDWThread; beginDWThread polls for the same state.
                    RWthreadLock.notify();				// ロック解除待ち
                }
            }

            try
            {
                // 応答(ACK/NAK,CR)受信待ち
                //
                if (waitACK || waitCR)
                {
                    // Reply mode: each read is taken under the communication lock; if the read
                    // throws, the lock is released before the exception reaches the outer catch,
                    // which logs it and loops.
                    lockReadWrite();
                    try
                    {
                        retData      = readDevice(rcvData,0);
                    }
                    catch(Exception e)
                    {
                        unlockReadWrite();
                        throw e;
                    }
                    unlockReadWrite();

                    // 受信データあり
                    if (retData > 0)
                    {
                        // デバッグログ出力
                        msg = POSPrinterServiceDiscernment.byteToHexStringList(rcvData," ",retData,-1);
                        logger.info("    read(size:" + retData + ",data:" + msg + ")");

                        //  受信データチェック(ACK/NAK,CR)
                        for (int ix = 0; ix < retData; ix++)
                        {
                            // ACK/NAK受信
                            if (waitACK)
                            {
                                // 6 and 21 are the ACK and NAK control bytes. suspendFlag is set
                                // before the field is written, so by the time waitForReadData sees
                                // a nonzero rcvData the watcher is already flagged to suspend. The
                                // break leaves only the byte loop, so the first matching byte
                                // wins.
                                if (rcvData[ix] == 6 || rcvData[ix] == 21)		// ACK / NAK
                                {
                                    // デバッグログ出力
                                    logger.info("    ACK or NAK Read[" + rcvData[ix] + "]");

                                    // 読み込みモード遷移
                                    synchronized(RWthreadLock)
                                    {
                                        suspendFlag  = true;
                                    }
                                    this.rcvData = rcvData[ix];
                                    break;
                                }
                            }
                            // CR受信
                            if (waitCR)
                            {
                                // 13 is CR; it is matched only in CR mode, with the same
                                // flag-then-store order as ACK/NAK.
                                if (rcvData[ix] == 13)		// CR
                                {
                                    // デバッグログ出力
                                    logger.info("    CR Read[" + rcvData[ix] + "]");

                                    // 読み込みモード遷移
                                    synchronized(RWthreadLock)
                                    {
                                        suspendFlag  = true;
                                    }
                                    this.rcvData = rcvData[ix];
                                    break;
                                }
                            }
                        }	// for (int ix = 0; ix < retData; ix++)
                    }
                    // Sleeps 50 ms between reply reads, whether or not anything arrived.
                    Thread.sleep(50);
                }
                else
                {
                    // ===== 状態取得 =====
                    lockReadWrite();
                    try
                    {
                        // Status mode: send the status request, give the printer 50 ms to answer,
                        // then read whatever has arrived.
                        writeRealTimeStatus();
                        try
                        {
                            Thread.sleep(50);
                        }
                        catch (Exception e){}

                        retData      = 0;
                        retData      = readDevice(rcvData,0);
                    }
                    catch(JposException e)
                    {
                        // エラーならここまで持ってきて状態を設定しループの最初に戻る
                        TRSTA1xDeviceState deviceState = baseDeviceMgr.getDeviceState();
                        // On a JposException from the request or the read, the current base state
                        // is copied into the reused dstate object. Power state is set to 2 for
                        // JPOS_E_NOHARDWARE, and paper state to 2 for extended code
                        // JPOS_EPTR_REC_EMPTY. Since readDevice reports every failure as
                        // JPOS_E_ILLEGAL, these two codes can only come from writeRealTimeStatus.
                        dstate.setPowerState(deviceState.getPowerState());
                        dstate.setDrawerState(deviceState.getDrawerState());
                        dstate.setCoverState(deviceState.getCoverState());
                        dstate.setKnifeState(deviceState.getKnifeState());
                        dstate.setPaperState(deviceState.getPaperState());
                        if (e.getErrorCode() == JPOS_E_NOHARDWARE)
                        {
                            dstate.setPowerState(2);
                        }
                        if (e.getErrorCode() == JPOS_E_EXTENDED && e.getErrorCodeExtended() == JPOS_EPTR_REC_EMPTY)
                        {
                            dstate.setPaperState(2);
                        }
                        baseDeviceMgr.setDeviceState(dstate);
                        // Setting this on an error lets waitForReadStatus finish even when the
                        // printer never answers, so enableDevice goes on to initPrinter instead of
                        // timing out.
                        if (!deviceStatusRead)
                        {
                            // 状態受信(デバイス有効化待ち用)
                            deviceStatusRead = true;
                        }
                        //
                        unlockReadWrite();
                        Thread.sleep(50);

                        // 以下の処理は全部スルー
                        continue;
                    }
                    catch(Exception e)
                    {
                        // ここの反応はよく分からないため
                    }
                    // Both the normal path and the non-Jpos catch release the lock here.
                    unlockReadWrite();
                    
                    // エラーなし→状態を更新
                    if (retData > 0 && retData % 4 == 0)
                    {
                        // レスポンスが4バイトごとに複数ある
                        for (int ix = 0; ix < retData/4; ix++)
                        {
                            // 4バイトごとに切り出す
                            int idx = ix * 4;
                            // A read is split into 4-byte frames only when its length is a
                            // multiple of 4. For example, 8 bytes give two frames at offsets 0 and
                            // 4, while 6 bytes are skipped entirely and the loop just sleeps.
                            for (int jx = 0;jx < 4;jx++)
                            {
                                data[jx]   = rcvData[jx+idx];
                            }

                            // 状態データのフォーマットチェック
                            if (baseDeviceMgr.checkStatusData(data)) 
                            {
                                // 前回値と比較してに変化有無を設定
                                executing = false;
                                for (int kx = 0;kx < 4;kx++)
                                {
                                    // Comparing and copying happen in the same loop, so
                                    // deviceStatebyte always ends up holding the latest valid
                                    // frame.
                                    if (data[kx] != deviceStatebyte[kx]) { executing = true; }
                                    deviceStatebyte[kx] = data[kx];
                                }

                                // 変化があれば状態を更新
                                TRSTA1xDeviceState deviceState = baseDeviceMgr.getDeviceState();
                                // The frame is also applied when the base state shows power state
                                // 2; otherwise a printer that answers again with the same bytes it
                                // sent before the error would stay at power state 2.
                                if (executing || deviceState.getPowerState() == 2)
                                {
                                    // デバッグログ出力
                                    msg = POSPrinterServiceDiscernment.byteToHexStringList(deviceStatebyte," ",-1,-1);
                                    logger.info("    state:" + msg);

                                    // 状態更新
                                    baseDeviceMgr.setDeviceStateFromByteData(deviceStatebyte);
                                }
                                // 状態受信(デバイス有効化待ち用)
                                deviceStatusRead = true;
                                // Each valid frame costs another 100 ms, so a read holding several
                                // frames takes that much longer to process.
                                Thread.sleep(100);
                            }
                            else
                            {
                                // デバッグログ出力
                                msg = POSPrinterServiceDiscernment.byteToHexStringList(data," ",-1,-1);
                                // Frames rejected by checkStatusData are only logged; the base
                                // state and deviceStatebyte stay as they were.
                                logger.warn("  ? not printer status read data:" + msg);
                                Thread.sleep(50);
                            }
                        }
                    }
                    else
                    {
                        // 未受信の場合
                        Thread.sleep(50);
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure in a pass is logged and the loop goes on; only killDWThread ends the
                // watcher.
                logger.warn("deviceWatcherThread Exception :" + e.getMessage());
            }
        }

        // 停止状態に設定
        setThreadState(THREAD_ENDED);
    }


    //=== 制御メソッド ===
    //== スレッド制御 ==
    // デバイス読み取りスレッド開始
    private void beginDWThread() throws JposException
    {
	    //
        // 終了通知消去
        killDWThread = false;
        suspendFlag = false;
        // スレッド生成
        deviceWatcherThread = new Thread(this);
        //
        // スレッド起動
        try
        {
            // start() runs run() on the new thread; a failure to start leaves no watcher and is
            // reported as JPOS_E_FAILURE.
            deviceWatcherThread.start();
        }
        catch (Exception e)
        {
            logger.error("　　!　deviceWatcherThread start error-" + e.getMessage());
            deviceWatcherThread = null;
            String errMsg = "000:deviceWatcherThread start error.";
            throw new JposException(JPOS_E_FAILURE,errMsg,e);
        }
        
        // スレッドが開始するまで待つ
        if (getThreadState() == THREAD_ENDED)
        {
            // Waits only when starting from THREAD_ENDED, polling every 50 ms until run() first
            // reports THREAD_BEGINING. suspendFlag was cleared above, since a flagged watcher
            // only ever reports THREAD_SUSPEND.
            while (getThreadState() != THREAD_BEGINING)
            {
                try
                {
                    // An interrupted sleep is ignored and polling continues, with no upper bound
                    // on the wait.
                    Thread.sleep(50);
                }
                catch(InterruptedException e)
                {
                }
            }
        }
    }

    // デバイス読み取りスレッド停止
    private void terminateDWThread(int timeout)
    {
        //
        // 停止中の場合は処理終了
        if (getThreadState() == THREAD_ENDED) 
        {
            // If the watcher is already ended it is neither signalled nor joined, and
            // deviceWatcherThread keeps its old value.
            return;	
        }
        //
    	// 停止する
	    killDWThread = true;
        //
        // 停止状態になるまで待つ
        while (getThreadState() != THREAD_ENDED)
        {
            try
            {
                // Polls every 50 ms with no limit until run() reports THREAD_ENDED; the timeout
                // argument plays no part in this wait.
                Thread.sleep(50);
            }
            catch(InterruptedException e)
            {
            }
        }
        //
        // スレッドの終了を待つ
        try
        {
            // Joined after the state change, so the thread has fully left run() before the
            // reference is dropped.
            deviceWatcherThread.join();
        }
        catch (Exception e)
        {
        }
        deviceWatcherThread = null;
    }

    // デバイス読み取りスレッド一時停止(デバイス条件取得を停止)
    // 待ちはTHREAD_SUSPENDになるまで
    private void suspendDWThread()
    {
        synchronized(RWthreadLock)
        {
            // An existing flag returns at once without waiting for THREAD_SUSPEND; this is how
            // waitForReadData's post-reply suspend returns immediately after run() has set the
            // flag itself.
            if (suspendFlag)
            {
                // 既に中断処理中
                return;		// 終了
            }

            // 中断通知
            suspendFlag = true;
    	    // 一時停止状態になるまで待つ
            while (getThreadState() != THREAD_SUSPEND)
            {
                try
                {
                    // wait() releases RWthreadLock, letting run() enter its block, report
                    // THREAD_SUSPEND and notify. A running watcher is required here, or nothing
                    // will ever notify.
                    RWthreadLock.wait();
                }
                catch(InterruptedException e)
                {
                }
            }
        }
    }

    // デバイス読み取りスレッド再開(デバイス条件取得を通常に戻す)
    // 待ちはTHREAD_BEGININGになるまで
    private void resumeDWThread()
    {
        synchronized(RWthreadLock)
        {
            // Returns if the watcher is not flagged, so calling this twice, or with no suspension
            // pending, is harmless.
            if (!suspendFlag) { return; }		// 中断処理中じゃない場合は抜ける

            // 再開通知
            suspendFlag = false;
        
            // 動作状態になるまで待つ
            while (getThreadState() != THREAD_BEGINING)
            {
                try
                {
                    // Woken by run()'s notify once it reports THREAD_BEGINING; interrupts are
                    // ignored and waiting continues.
                    RWthreadLock.wait();
                }
                catch(InterruptedException e)
                {
                }
            }
        }
    }

    // スレッドの状態設定
    private void setThreadState(int state)
    {
        // A transition is logged only when the state actually changes, such as "begining ->
        // suspend"; the store below happens every time.
        if (state != stateDWThread)
        {
            String   msg1 = "";
            String   msg2 = "";

            switch(stateDWThread)
            {
            case THREAD_BEGINING:
                msg1 = "begining";
                break;
            case THREAD_ENDED:
                msg1 = "end";
                break;
            case THREAD_SUSPEND:
                msg1 = "suspend";
                break;
            default:
                break;
            }
            switch(state)
            {
            case THREAD_BEGINING:
                msg2 = "begining";
                break;
            case THREAD_ENDED:
                msg2 = "end";
                break;
            case THREAD_SUSPEND:
                msg2 = "suspend";
                break;
            default:
                break;
            }
            logger.info("    deviceWatcherThread " + msg1 + " -> " + msg2);
        }
        stateDWThread = state;		
    }

    // スレッドの状態取得
    private int getThreadState()
    {
        // Reads the volatile field without taking RWthreadLock.
        return stateDWThread;	
    }

    //== 入出力関連 ==
    // デバイスをロック
    private void lockReadWrite()
    {
        while(true)
        {
            try
            {
                // Retries every 20 ms with no limit until the communication manager grants the
                // lock; interrupts during the sleep are ignored.
                commMgr.lockReadWrite();
                return;
            }
            catch(JposException e)
            {
                // 20ミリ秒おきにロックをかける
                try
                {
                    Thread.sleep(20);
                }
                catch(Exception ee)
                {
                }
            }
        }

    }
    // デバイスロック解除
    private void unlockReadWrite()
    {
        try
        {
            // Unlock errors are ignored, so callers cannot tell whether the release succeeded.
            commMgr.unlockReadWrite();
        }
        catch(JposException e)
        {
        }
    }

    //== コマンド送信 ==
    // プリンタステータス取得コマンド
    private void writeRealTimeStatus() throws JposException
    {
        byte[]            data      = new byte[4];			// 監視用バッファ(４バイト)

        // 送信データ作成
        data[0] = 0x1B;	//ESC
        // A fixed 4-byte request (ESC, 'n', 0x01, 0x00) that run() sends on every status-polling
        // pass; replies are expected back as 4-byte frames.
        data[1] = 0x6E;	//n
        data[2] = 0x01;
        data[3] = 0x00;
        try
        {
            // Sent through commMgr directly rather than writeDevice, so status polls are not
            // logged and do not trigger the base status check.
            commMgr.writeDevice(data);
        }
        catch(JposException e)
        {
            throw e;
        }
    }
}
