/*
 * Adapts a serially connected printer to the POS printer device-manager interface: almost every
 * property, capability and print method is passed straight to a base device manager, while this
 * class owns the communication manager and a background status-watcher thread. openDevice gets a
 * communication manager from SerialCommFactory for the "deviceBus" setting. enableDevice starts
 * the watcher, waits for its first status reply and only then initializes the printer. The watcher
 * repeatedly sends a real-time status request under the communication manager's read/write lock
 * and passes valid 4-byte replies to the base manager. Flash-bitmap direct IO suspends the watcher
 * through a handshake on RWthreadLock, writes commands, and then lets the watcher look for ACK/NAK
 * or CR reply bytes, which it hands back through rcvData.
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

/**
 * <p>
 *  POSPrinterのデバイスクラス(For STAR Printer)
 * </p>
 */
public class TRSTA1xSDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable
{
    /** ロガー */
    private static Log logger = LogFactory.getLog(TRSTA1xSDeviceManager.class);
	
	/**
	 * Watcher thread states held in stateDWThread: BEGINING marks an active polling pass, SUSPEND
	 * marks a pass skipped because suspendFlag is set, and ENDED means the run loop is not running
	 * or has exited.
	 */
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED    = 2;
	public static final int THREAD_SUSPEND  = 3;

	// EventManager
    protected JavaPOSEventManager eventMgr = null;
    // EventThread
    protected JavaPOSEventThread eventThread = null;
    // 各種パラメータサービス
    protected POSPrinterPropData propdata = null;
    /**
     * The discernment is the key every factory lookup in the constructor uses, and it is also
     * passed to SerialCommFactory when the bus is opened or released.
     */
    protected POSPrinterServiceDiscernment discernment = null;
    /**
     * Supplies the "deviceBus" name that selects the communication manager and the
     * "logMaxForWrite" limit used in writeDevice.
     */
    protected ISetting setting = null;

    // CommunicationManager
    protected IDeviceManagerEx commMgr = null;
    // PhisicalDeviceManager
    private TRSTA1xBaseDeviceManager baseDeviceMgr = null;
	
    // デバイス監視用スレッド
    private Thread deviceWatcherThread = null;
    /**
     * Set only by terminateDWThread and cleared by beginDWThread; the run loop tests it once at
     * the top of each pass, so the watcher can finish its current pass before it stops, including
     * a pass taken while suspended.
     */
    private volatile boolean killDWThread = false;
	/**
	 * Request to pause the watcher. It is written under RWthreadLock by suspendDWThread,
	 * resumeDWThread and by the watcher itself when it finds an awaited reply byte; the watcher
	 * acts on it at the start of its next pass.
	 */
	private volatile boolean suspendFlag = false;
	/**
	 * Starts as ENDED, so beginDWThread's wait for the first active pass takes place on the first
	 * enable.
	 */
	private volatile int stateDWThread = THREAD_ENDED;
	/**
	 * Last 4-byte status the watcher accepted; each new valid reply is compared with it byte by
	 * byte to decide whether the base manager needs to be updated.
	 */
	private byte[] deviceStatebyte = new byte[4];
	/**
	 * Cleared by waitForReadStatus and set by the watcher once a valid status is read or an
	 * offline/no-hardware write failure occurs; this is the only signal that releases that wait.
	 */
	private volatile boolean deviceStatusRead = false;
	/**
	 * When either wait flag is true, the watcher stops sending status requests and only reads
	 * incoming bytes, looking for the reply that the flag names.
	 */
	private volatile boolean waitACK = false;
	private volatile boolean waitCR  = false;
	/**
	 * Zero means that no awaited reply has arrived yet. The bytes the watcher stores here (6, 21
	 * or 13) are all non-zero, so waitForReadData can use any non-zero value as the signal that a
	 * reply has arrived.
	 */
	private volatile byte rcvData = 0;
	/**
	 * True only while setBitmap is running inside the base manager; it is cleared again on both
	 * the normal and the JposException path.
	 */
	private boolean sendLargeDataFlg = false; // 大容量データ送信中フラグ
	// スレッドとの制御用オブジェクト
	private Object RWthreadLock = new Object();
	
	private Object devAccessLock = new Object();
    
    /**
     * コンストラクタ
	 * 
     * @param dscrmt サービス識別情報
     */
    public TRSTA1xSDeviceManager(POSPrinterServiceDiscernment dscrmt)
    {
		// 各種サービスの管理者を取得
		discernment = dscrmt;
		// Event thread, event manager, property data and settings are all looked up with the same
		// discernment, so this class uses whatever instances the factories associate with that
		// key.
		eventThread = POSPrinterEventThreadFactory.getInstance(discernment, null);
		eventMgr    = POSPrinterEventManagerFactory.getInstance(discernment, null); 
        propdata    = POSPrinterPropData.getInstance(discernment);
        setting     = POSPrinterSettingFactory.getInstance(discernment);
		
		// コントロール共通部を生成
		baseDeviceMgr = new TRSTA1xBaseDeviceManager(discernment, this);
		
		// デバイスCommand設定
		baseDeviceMgr.makeDeviceESCList();
		
		// The field already holds ENDED, so setThreadState finds no change and logs nothing; the
		// call only makes the starting state explicit.
		setThreadState(THREAD_ENDED);
    }
    
	/**
	 * デストラクタ	
	 */
	public void destructor()
	{
		// Only references are dropped here; after this, baseDeviceMgr is null, so any delegating
		// method called on this object would throw NullPointerException.
		discernment = null;
		eventThread = null;
		eventMgr    = null;
		propdata    = null;
		setting     = null;
		
		// The base manager is destroyed before its reference is cleared.
		baseDeviceMgr.destructor();
		baseDeviceMgr = null;
	}
    
    //---------------------------------------------------------------------------------
	//	ＪposDeviceService
	//---------------------------------------------------------------------------------
    /**
     * 物理デバイスの説明文字列を返却します。
     *
     * @return 物理デバイスの説明文字列
     */
    public String getPhysicalDeviceDescription()
    {
        return baseDeviceMgr.getPhysicalDeviceDescription();
    }

    /**
     * 物理デバイス名を返却します。
     *
     * @return 物理デバイス名
     */
    public String getPhysicalDeviceName()
    {
        return baseDeviceMgr.getPhysicalDeviceName();
    }
	
    /**
     * デバイス接続処理（openDevice処理の実装）
	 */
    public void openDevice(Object objdevice) throws JposException
    {
    	// The objdevice argument is not used. The communication manager is opened before the base
    	// manager, and it is torn down again if the base open fails.
    	try
    	{
			// Communication Interface
    		commMgr = SerialCommFactory.getInstance(discernment, setting, setting.getSetting("deviceBus"));
			commMgr.openDevice(null);
			
			try {
				baseDeviceMgr.openDevice(null);
			} catch(JposException be) {
				try {
					// A failure while closing is swallowed, so the caller sees the base manager's
					// original exception rather than a cleanup error.
					commMgr.closeDevice();
				} catch(Exception ce) {}
				// The factory entry for this bus is deleted, so the next openDevice call has to
				// look up the communication manager again.
				SerialCommFactory.deleteInstance(discernment, setting.getSetting("deviceBus"));
				throw be;
			}
    	}
		catch(JposException je)
		{
			// The same exception is rethrown; a failure in commMgr.openDevice itself reaches this
			// point without the cleanup done in the inner block.
			throw je;
		}
    }

    /**
     * デバイス切断処理（closeDevice処理の実装）
     */
    public void closeDevice() throws JposException
    {
		// Teardown runs in reverse order of openDevice: base manager, then the communication
		// manager, then the factory entry. An exception at any step skips the later steps.
		baseDeviceMgr.closeDevice();
				
		commMgr.closeDevice();
    	
		SerialCommFactory.deleteInstance(discernment, setting.getSetting("deviceBus"));
    }
	
    /**
     * デバイスイネーブル処理（enableDevice処理の実装）
	 *
	 * 監視スレッド開始->初回ステータス受信待ち->プリンタ初期化
     */
	public void enableDevice() throws JposException
	{
		// The watcher must be running before waitForReadStatus, because only the watcher sets
		// deviceStatusRead; initPrinter therefore runs only after the first status or offline
		// report has arrived.
		try {
			beginDWThread();
			waitForReadStatus();
			baseDeviceMgr.initPrinter();
			baseDeviceMgr.enableDevice();
		} catch(JposException je) {
			// On any JposException during enable, the base manager is disabled and the watcher is
			// stopped before the exception is passed on, so a failed enable does not leave the
			// thread polling.
			baseDeviceMgr.disableDevice();
			terminateDWThread(1000);
			throw je;
		}

	}

	
	
    /**
     * デバイスディセーブル処理（disableDevice処理の実装）
	 *
	 */
    public void disableDevice() throws JposException
    {
		// The base manager is disabled first; terminateDWThread then waits, with no upper bound,
		// until the watcher has left its loop and been joined.
		baseDeviceMgr.disableDevice();
		
		terminateDWThread(1000);
    }

    /**
     * デバイス書き込み処理
	 * 
     * @param data		 書き込みデータ
     */
    public void writeDevice(byte[] data) throws JposException
    {
    	String methodName = "", sysinfo = "", out = "";
		int length = 0;
		String msg = "";

    	try
    	{
    		// Null data is a silent no-op: no log entry, no status check and no write.
    		if(data == null)
    			return;

    		msg = " length=" + data.length;
			// The setting caps how many bytes appear in the log. For example, a limit of 16 with
			// 40 bytes of data logs 16 bytes, while a 10-byte write logs all 10. A missing or
			// non-numeric setting makes parseInt throw, which ends in the generic catch below.
			int	 max = Integer.parseInt(setting.getSetting("logMaxForWrite"));
			if(data.length < max)
				max = data.length;
    		out = POSPrinterServiceDiscernment.byteToHexStringList(data, " ", max, -1);
    		logger.info("    write" + msg + ", data=" + out);
			
			// The base manager's status check runs before every write; a JposException from it
			// aborts the write and is logged and rethrown unchanged.
			baseDeviceMgr.checkDeviceStatus();
			
			// No read/write lock is taken here; the flash direct-IO paths take lockReadWrite
			// themselves around their calls to this method.
			commMgr.writeDevice(data);
 		}
		catch(JposException je)
		{
			logger.error(je.getMessage());
			throw je;
		}

 		catch(Exception e)
    	{
    		// Exceptions that are not JposException, such as a parse failure of the log limit, are
    		// wrapped as JPOS_E_ILLEGAL with the "300" prefix.
    		sysinfo = "300:write failure. " + e.getMessage();
    		logger.error(sysinfo, e);
    		throw new JposException(JPOS_E_ILLEGAL, sysinfo, e);
    	}
    }
	
    /**
     * デバイス読み取り処理
	 * 
     * @param outbuf		 読み取りデータ
	 * @param inLength		 読取長さ
	 * @return				 実読み取りデータ数
     */
    public int readDevice(byte[] outbuf, int inLength) throws JposException
    {
    	String sysinfo = "";
    	
    	try
    	{
    		return commMgr.readDevice(outbuf, inLength);
    	}
		catch(Exception e)
    	{
    		// Every failure from the communication manager, including a JposException with a more
    		// specific code, is rewrapped here as JPOS_E_ILLEGAL with the "200" prefix.
    		sysinfo = "200:read failure. " + e.getMessage();
    		logger.error(sysinfo, e);
    		throw new JposException(JPOS_E_ILLEGAL, sysinfo, e);
    	}
    }

    /**
     * 同期コントロール処理
	 *
	 * コントロールコードをケースごとに識別して処理を分ける。
     * @param control control command
	 * @param arg		control arguments
     */
	public Object deviceIOCtrl(int control, Object arg) throws JposException
    {
		// Controls 8 and 9 and the lock/unlock codes are handled locally and return null. Any
		// other code is forwarded, and the base manager's result is returned; putting default
		// first does not change which case matches.
		Object rtnValue = null;
		
		switch(control)
		{
		default:
			return baseDeviceMgr.deviceIOCtrl(control, arg);
		case 8: // 監視スレッド中断
            suspendDWThread();
			break;
		case 9: // 監視スレッド再開
            resumeDWThread();
    		break;
		case CommManagerConst.IO_DIO_RW_LOCK: // 排他獲得
			// lockReadWrite keeps retrying until it gets the lock, so this control can block for
			// as long as another holder keeps it.
			lockReadWrite();
			break;
		case CommManagerConst.IO_DIO_RW_UNLOCK: // 排他解放
			unlockReadWrite();
			break;
		}
		
		return rtnValue;
    }
    
	
	//---------------------------------------------------------------------------------
	//	#* Power Reporting Functions
	//---------------------------------------------------------------------------------

    /**
     * 電源状態通知処理
	 *
	 * @return		電源状態通知の能力
     */
    public int getCapPowerReporting()
    {
		// Power-reporting capability is fixed at 0 here, while the power notify setting and the
		// power state are both taken from the base manager.
		return 0;
    }

    /**電源状態通知の設定値を返却する。
     * @return 電源状態通知の設定値
     */
    public int getPowerNotify()
    {
		return baseDeviceMgr.getPowerNotify();
    }
    
    /**
     * 電源状態通知の設定
	 * 
     * @param notify		電源状態通知
     */
    public void setPowerNotify(int notify) throws JposException
    {
		baseDeviceMgr.setPowerNotify(notify);
    }

    /**電源状態を返却する。
     * @return 状態を示す値
     */
    public int getPowerState()
    {  
		return baseDeviceMgr.getPowerState();
    }
	
	//---------------------------------------------------------------------------------
	//	#* Statistics Functions
	//---------------------------------------------------------------------------------
	
    /**
     * <p>Statisticsの報告をサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapStatisticsReporting()
	{
		return baseDeviceMgr.getCapStatisticsReporting();
	}
	
    /**
     * <p>updateStatistics()メソッドをサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrueが返却されます。
     */
	public boolean getCapUpdateStatistics()
	{
		return baseDeviceMgr.getCapUpdateStatistics();
	}
	
    /**
     * 指定したStatisticsの情報を返却します。
     *
     * @param  statisticsBuffer 取得したい統計値の名前を格納した文字列の配列
     * @return 統計情報
     */
	public String retrieveStatistics(String[] statisticsBuffer) throws JposException
	{
		return baseDeviceMgr.retrieveStatistics(statisticsBuffer);
	}
	
    /**
     * 指定したStatisticsを0に戻す。
     *
     * @param  statistics 0に戻したい統計項目の名前
     */
	public void resetStatistics(String statistics) throws JposException
	{
		baseDeviceMgr.resetStatistics(statistics);
	}
	
    /**
     * <p>Statisticsを更新します。</p>
     *
     * @param  statistics 更新する統計項目と値
     */
	public void updateStatistics(String statistics) throws JposException
	{
		baseDeviceMgr.updateStatistics(statistics);
	}
	
	//---------------------------------------------------------------------------------
	//	#* Firmware Functions
	//---------------------------------------------------------------------------------
	
    /**
     * <p>compareFirmwareVersion()メソッドがサポートされるかを示します。</p>
     *
     * @return サポートされる場合はtrueが返却されます。
     */
	public boolean getCapCompareFirmwareVersion()
	{
		return baseDeviceMgr.getCapCompareFirmwareVersion();
	}
	
    /**
     * <p>updateFirmware()メソッドがサポートされるかを示します。</p>
     *
     * @return サポートされる場合はtrueが返却されます。
     */
	public boolean getCapUpdateFirmware()
	{
		return baseDeviceMgr.getCapUpdateFirmware();
	}

    /**
     * <p>与えられたファームウェアとデバイス上のファームウェアのバージョンを比較します。</p>
     *
     * @param  firmwareFileName ファームウェアファイルの名前
     * @param  result 比較結果
     * @see		  #getCapCompareFirmwareVersion()
     */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException
	{
		baseDeviceMgr.compareFirmwareVersion(firmwareFileName, result);
	}

    /**
     * デバイスのファームウェアの更新
	 * 
     * @param firmwareFileName	 ファームウェアファイルのフルパス
     */
	public void updateFirmware(String firmwareFileName) throws JposException
    {
		baseDeviceMgr.updateFirmware(firmwareFileName);
	}
	
	//---------------------------------------------------------------------------------
	//	#* Properties
	//---------------------------------------------------------------------------------
	
    /**
     * <p>サポートされているCharacterSetを表す値を返却します。</p>
     *
     * @return サポートされているCharacterSetを表す値
     */
	public int getCapCharacterSet()
	{
		// This getter and every capability and list getter below it, up to
		// getSlpBitmapRotationList, return the base manager's value unchanged; this class adds no
		// checks or state of its own.
		return baseDeviceMgr.getCapCharacterSet();
	}
	
    /**
     * <p>ジャーナルとレシートの同時印字をサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapConcurrentJrnRec()
	{
		return baseDeviceMgr.getCapConcurrentJrnRec();
	}
	
    /**
     * <p>ジャーナルとスリップの同時印字をサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapConcurrentJrnSlp()
	{
		return baseDeviceMgr.getCapConcurrentJrnSlp();
	}
	
    /**
     * <p>ページ・モードとの同時印字をサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapConcurrentPageMode()
	{
		return baseDeviceMgr.getCapConcurrentPageMode();
	}
	
    /**
     * <p>レシートとスリップの同時印字をサポートするかどうかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapConcurrentRecSlp()
	{
		return baseDeviceMgr.getCapConcurrentRecSlp();
	}
	
    /**
     * <p>プリンタカバーセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapCoverSensor()
	{
		return baseDeviceMgr.getCapCoverSensor();
	}

    /**
     * プロパティ取得(文字セット)
     *
	 * 注意：プロパティ取得メソッドでは、発生したエラーを発行しない（Throwsで）タイプが多いので注意要
     * @return true/false
     */
    public boolean getCapMapCharacterSet()
	{
		return baseDeviceMgr.getCapMapCharacterSet();
	}

    /**
     * <p>POSPrinterがトランザクション印字をサポートするか示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapTransaction()
	{
		return baseDeviceMgr.getCapTransaction();
	}
	
    /**
     * <p>POSPrinterのジャーナル・ステーションがあるかを示します。</p>
     *
     * @return ある場合はtrue
     */
	public boolean getCapJrnPresent()
	{
		return baseDeviceMgr.getCapJrnPresent();
	}
	
    /**
     * <p>POSPrinterのジャーナル・ステーションが２つの色をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrn2Color()
	{
		return baseDeviceMgr.getCapJrn2Color();
	}
	
    /**
     * <p>ジャーナル・ステーションがboldをサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnBold()
	{
		return baseDeviceMgr.getCapJrnBold();
	}
	
    /**
     * <p>ジャーナル・ステーションは幅は1つのまま高さは2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnDhigh()
	{
		return baseDeviceMgr.getCapJrnDhigh();
	}
	
    /**
     * <p>ジャーナル・ステーションは幅は2倍で高さは1つの文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnDwide()
	{
		return baseDeviceMgr.getCapJrnDwide();
	}
	
    /**
     * <p>ジャーナル・ステーションは幅は2倍で高さも2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnDwideDhigh()
	{
		return baseDeviceMgr.getCapJrnDwideDhigh();
	}
	
    /**
     * <p>ジャーナル用紙切れセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapJrnEmptySensor()
	{
		return baseDeviceMgr.getCapJrnEmptySensor();
	}
	
    /**
     * <p>ジャーナル・ステーションで斜体をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnItalic()
	{
		return baseDeviceMgr.getCapJrnItalic();
	}
	
    /**
     * <p>ジャーナル・ステーションでニアエンドセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapJrnNearEndSensor()
	{
		return baseDeviceMgr.getCapJrnNearEndSensor();
	}
	
    /**
     * <p>ジャーナル・ステーションで下線をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapJrnUnderline()
	{
		return baseDeviceMgr.getCapJrnUnderline();
	}
	
    /**
     * <p>ジャーナルのカートリッジセンサーの能力を示します。</p>
     *
     * @return カートリッジセンサーの能力を示す値
     */
	public int getCapJrnCartridgeSensor()
	{
		return baseDeviceMgr.getCapJrnCartridgeSensor();
	}
	
    /**
     * <p>ジャーナル・ステーションでテキスト印字に使用可能なカラーを示します。</p>
     *
     * @return 使用可能なカラーを示す値
     */
	public int getCapJrnColor()
	{
		return baseDeviceMgr.getCapJrnColor();
	}
	
    /**
     * <p>POSPrinterのレシート・ステーションがあるかを示します。</p>
     *
     * @return ある場合はtrue
     */
	public boolean getCapRecPresent()
	{
		return baseDeviceMgr.getCapRecPresent();
	}
	
    /**
     * <p>POSPrinterのレシート・ステーションが２つの色をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRec2Color()
	{
		return baseDeviceMgr.getCapRec2Color();
	}
	
    /**
     * <p>レシート・ステーションでバーコードの印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecBarCode()
	{
		return baseDeviceMgr.getCapRecBarCode();
	}

    /**
     * <p>レシート・ステーションでビットマップの印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecBitmap()
	{
		return baseDeviceMgr.getCapRecBitmap();
	}
	
    /**
     * <p>レシート・ステーションでboldをサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecBold()
	{
		return baseDeviceMgr.getCapRecBold();
	}
	
    /**
     * <p>レシート・ステーションは幅は1つで高さは2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecDhigh()
	{
		return baseDeviceMgr.getCapRecDhigh();
	}
	
    /**
     * <p>レシート・ステーションは幅は2倍で高さは1つの文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecDwide()
	{
		return baseDeviceMgr.getCapRecDwide();
	}
	
    /**
     * <p>レシート・ステーションは幅は2倍で高さも2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecDwideDhigh()
	{
		return baseDeviceMgr.getCapRecDwideDhigh();
	}
	
    /**
     * <p>レシート用紙切れセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapRecEmptySensor()
	{
		return baseDeviceMgr.getCapRecEmptySensor();
	}
	
    /**
     * <p>レシート・ステーションで斜体をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecItalic()
	{
		return baseDeviceMgr.getCapRecItalic();
	}
	
    /**
     * <p>左90度回転の印字をサポートしているかを示します</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecLeft90()
	{
		return baseDeviceMgr.getCapRecLeft90();
	}
	
    /**
     * <p>レシート・ステーションでニアエンドセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapRecNearEndSensor()
	{
		return baseDeviceMgr.getCapRecNearEndSensor();
	}
	
    /**
     * <p>用紙カットをサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecPapercut()
	{
		return baseDeviceMgr.getCapRecPapercut();
	}
	
    /**
     * <p>右90度回転の印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecRight90()
	{
		return baseDeviceMgr.getCapRecRight90();
	}
	
    /**
     * <p>180度回転の印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecRotate180()
	{
		return baseDeviceMgr.getCapRecRotate180();
	}
	
    /**
     * <p>ステーションが印判をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecStamp()
	{
		return baseDeviceMgr.getCapRecStamp();
	}
	
    /**
     * <p>レシート・ステーションで下線をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecUnderline()
	{
		return baseDeviceMgr.getCapRecUnderline();
	}
	
    /**
     * <p>レシートのカートリッジセンサーの能力を示します。</p>
     *
     * @return カートリッジセンサーの能力を示す値
     */
	public int getCapRecCartridgeSensor()
	{
		return baseDeviceMgr.getCapRecCartridgeSensor();
	}
	
    /**
     * <p>レシート・ステーションでテキスト印字に使用可能なカラーを示します。</p>
     *
     * @return 使用可能なカラーを示す値
     */
	public int getCapRecColor()
	{
		return baseDeviceMgr.getCapRecColor();
	}
	
    /**
     * <p>マークフィードの能力を示します。</p>
     *
     * @return マークフィードの能力を示す値
     */
	public int getCapRecMarkFeed()
	{
		return baseDeviceMgr.getCapRecMarkFeed();
	}
	
    /**
     * <p>レシート・ステーションがページ・モードでの印刷をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapRecPageMode()
	{
		return baseDeviceMgr.getCapRecPageMode();
	}
	
    /**
     * <p>POSPrinterのスリップ・ステーションがあるかを示します。</p>
     *
     * @return ある場合はtrue
     */
	public boolean getCapSlpPresent()
	{
		return baseDeviceMgr.getCapSlpPresent();
	}
	
    /**
     * <p>スリップ・ステーションがフルスリップかを示します。</p>
     *
     * @return フルスリップの場合はtrue
     */
	public boolean getCapSlpFullslip()
	{
		return baseDeviceMgr.getCapSlpFullslip();
	}

    /**
     * <p>スリップ・ステーションが２色をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlp2Color()
	{
		return baseDeviceMgr.getCapSlp2Color();
	}
	
    /**
     * <p>スリップ・ステーションがバーコードの印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpBarCode()
	{
		return baseDeviceMgr.getCapSlpBarCode();
	}
	
    /**
     * <p>スリップ・ステーションでビットマップの印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpBitmap()
	{
		return baseDeviceMgr.getCapSlpBitmap();
	}
	
    /**
     * <p>スリップ・ステーションがboldをサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpBold()
	{
		return baseDeviceMgr.getCapSlpBold();
	}
	
    /**
     * <p>スリップ・ステーションは幅は1つで高さは2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpDhigh()
	{
		return baseDeviceMgr.getCapSlpDhigh();
	}
	
    /**
     * <p>スリップ・ステーションは幅は2倍で高さは1つの文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpDwide()
	{
		return baseDeviceMgr.getCapSlpDwide();
	}
	
    /**
     * <p>スリップ・ステーションは幅は2倍で高さも2倍の文字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpDwideDhigh()
	{
		return baseDeviceMgr.getCapSlpDwideDhigh();
	}
	
    /**
     * <p>スリップ用紙切れセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapSlpEmptySensor()
	{
		return baseDeviceMgr.getCapSlpEmptySensor();
	}
	
    /**
     * <p>スリップ・ステーションで斜体をサポートしているか示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpItalic()
	{
		return baseDeviceMgr.getCapSlpItalic();
	}
	
    /**
     * <p>スリップ・ステーションで左90度の回転印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpLeft90()
	{
		return baseDeviceMgr.getCapSlpLeft90();
	}
	
    /**
     * <p>スリップ・ステーションでニアエンドセンサーがあるかを示します。</p>
     *
     * @return センサーがある場合はtrue
     */
	public boolean getCapSlpNearEndSensor()
	{
		return baseDeviceMgr.getCapSlpNearEndSensor();
	}
	
    /**
     * <p>スリップ・ステーションで右90度の回転印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpRight90()
	{
		return baseDeviceMgr.getCapSlpRight90();
	}
	
    /**
     * <p>スリップ・ステーションで180度の回転印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpRotate180()
	{
		return baseDeviceMgr.getCapSlpRotate180();
	}
	
    /**
     * <p>スリップ・ステーションが下線をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpUnderline()
	{
		return baseDeviceMgr.getCapSlpUnderline();
	}
	
    /**
     * <p>スリップ・ステーションが両面印字をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpBothSidesPrint()
	{
		return baseDeviceMgr.getCapSlpBothSidesPrint();
	}
	
    /**
     * <p>スリップのカートリッジセンサーの能力を示します。</p>
     *
     * @return カートリッジセンサーの能力を示す値
     */
	public int getCapSlpCartridgeSensor()
	{
		return baseDeviceMgr.getCapSlpCartridgeSensor();
	}
	
    /**
     * <p>スリップ・ステーションでテキスト印字に使用可能なカラーを示します。</p>
     *
     * @return 使用可能なカラーを示す値
     */
	public int getCapSlpColor()
	{
		return baseDeviceMgr.getCapSlpColor();
	}
	
    /**
     * <p>スリップ・ステーションがページ・モードでの印刷をサポートしているかを示します。</p>
     *
     * @return サポートしている場合はtrue
     */
	public boolean getCapSlpPageMode()
	{
		return baseDeviceMgr.getCapSlpPageMode();
	}

	/**
	 * <p>サポートされているCharacter Setの一覧を返却します。</p>
	 * 
     * @return サポートされているCharacter Setの一覧を示します。
	 */
    public String getCharacterSetList()
	{
    	return baseDeviceMgr.getCharacterSetList();
	}
	
	/**
	 * <p>サポートされているフォントの一覧を返却します。</p>
	 * 
     * @return サポートされているフォントの一覧を示します。
	 */
    public String getFontTypefaceList()
	{
		return baseDeviceMgr.getFontTypefaceList();
	}

	/**
	 * <p>サポートされているジャーナル・ステーションでの１行の文字数の一覧を返却します。</p>
	 * 
     * @return サポートされている1行の文字数の一覧を示します。
	 */
    public String getJrnLineCharsList()
	{
		return baseDeviceMgr.getJrnLineCharsList();
	}
	
	/**
     * <p>サポートされているレシート・ステーションでの１行の文字数の一覧を返却します。</p>
     *
     * @return サポートされている1行の文字数の一覧を示します。
	 */
    public String getRecLineCharsList()
	{
		return baseDeviceMgr.getRecLineCharsList();
	}
	
	/**
	 * <p>レシート・ステーションでサポートされるバーコードの回転の一覧を返却します。</p>
	 * 
     * @return サポートされる回転の一覧を示します。
	 */
    public String getRecBarCodeRotationList()
	{
		return baseDeviceMgr.getRecBarCodeRotationList();
	}
	
	/**
	 * <p>レシート・ステーションでサポートされるビットマップの回転の一覧を返却します。</p>
	 * 
     * @return サポートされるイメージの回転タイプの一覧を示します。
	 */
    public String getRecBitmapRotationList()
	{
		return baseDeviceMgr.getRecBitmapRotationList();
	}
	
	/**
     * <p>サポートされているスリップ・ステーションでの１行の文字数の一覧を返却します。</p>
     *
	 * @return サポートされている1行の文字数の一覧
	 */
    public String getSlpLineCharsList()
	{
    	return baseDeviceMgr.getSlpLineCharsList();
	}
	
	/**
     * <p>スリップ・ステーションでサポートされるバーコードの回転の一覧を返却します。</p>
     *
     * @return サポートされる回転の一覧を示します。
	 */
    public String getSlpBarCodeRotationList()
	{
		return baseDeviceMgr.getSlpBarCodeRotationList();
	}
	
	/**
     * <p>スリップ・ステーションでサポートされるビットマップの回転の一覧を返却します。</p>
     *
     * @return サポートされているローテーションの一覧を示します。
	 */
    public String getSlpBitmapRotationList()
	{
		return baseDeviceMgr.getSlpBitmapRotationList();
	}
	
	//---------------------------------------------------------------------------------
	//	#* Properties
	//---------------------------------------------------------------------------------
	
    /**
     * <p>非同期モードを設定します。</p>
     *
     * @param val trueをセットすると非同期で実行します。
     */
    public void setAsyncMode(boolean val) throws JposException
	{
		// Each property setter in this section passes its value straight to the base manager, and
		// any validation or JposException comes from there.
		baseDeviceMgr.setAsyncMode(val);
	}
	
    /**
     * <p>カートリッジ状態の通知を設定します。</p>
     *
     * @param val 通知設定
     */
    public void setCartridgeNotify(int val) throws JposException
	{
		baseDeviceMgr.setCartridgeNotify(val);
	}
	
    /**
     * <p>Character Setを設定します。</p>
     *
     * @param val Character Set
     */
    public void setCharacterSet(int val) throws JposException
	{
		baseDeviceMgr.setCharacterSet(val);
	}
	
    /**
     * <p>プリンタがアイドル状態になった時にイベントを発生させるかを設定します。</p>
     *
     * @param val FlagWhenIdleの値
     */
    public void setFlagWhenIdle(boolean val) throws JposException
	{
		baseDeviceMgr.setFlagWhenIdle(val);
	}
	
    /**
     * <p>文字のマッピングを行うかを設定します。</p>
     *
     * @param val MapCharacterSetの値
     * @see		  #getCapMapCharacterSet()
     */
    public void setMapCharacterSet(boolean val) throws JposException
	{
		baseDeviceMgr.setMapCharacterSet(val);
	}
	
    /**
     * <p>マッピングモード（単位）を設定します。</p>
     *
     * @param val MapModeの値
     */
    public void setMapMode(int val) throws JposException
	{
		baseDeviceMgr.setMapMode(val);
	}
	
    /**
     * <p>ページ・モードの印字開始位置の水平座標を設定します。</p>
     *
     * @param val 水平位置
     */
    public void setPageModeHorizontalPosition(int val) throws JposException
	{
		baseDeviceMgr.setPageModeHorizontalPosition(val);
	}
	
    /**
     * <p>ページ・モードの印字エリアを設定します。</p>
     *
     * @param val 印字エリアを示す文字列
     */
    public void setPageModePrintArea(String val) throws JposException
	{
		baseDeviceMgr.setPageModePrintArea(val);
	}
	
    /**
     * <p>ページ・モードの印字方向を設定します。</p>
     *
     * @param val 印字方向
     */
    public void setPageModePrintDirection(int val) throws JposException
	{
		baseDeviceMgr.setPageModePrintDirection(val);
	}
	
    /**
     * <p>ページ・モードの印字ステーションを設定します。</p>
     *
     * @param val 印字ステーション
     */
    public void setPageModeStation(int val) throws JposException
	{
		baseDeviceMgr.setPageModeStation(val);
	}
	
    /**
     * <p>ページ・モードの印字開始位置の垂直座標を設定します。</p>
     *
     * @param val 垂直位置
     */
    public void setPageModeVerticalPosition(int val) throws JposException
	{
		baseDeviceMgr.setPageModeVerticalPosition(val);
	}
	
    /**
     * <p>回転印字の特殊モードを設定します。</p>
     *
     * @param rotateSpecial 回転モード
     */
    public void setRotateSpecial(int rotateSpecial) throws JposException
	{
		baseDeviceMgr.setRotateSpecial(rotateSpecial);
	}

	/**
	 * Journalの横幅をセットします
	 * @param val		横幅
	 */
    public void setJrnLineChars(int val) throws JposException
	{
		baseDeviceMgr.setJrnLineChars(val);
	}
	
    /**
     * Journalの文字の高さ（Line Height)をセットします。
     *
     * @param val 行の高さ
     */
    public void setJrnLineHeight(int val) throws JposException
	{
		baseDeviceMgr.setJrnLineHeight(val);
	}
	
    /**
     * Journalのプロパティ：行の間隔をセットします
     *
     * @param val 行の間隔
     */
    public void setJrnLineSpacing(int val) throws JposException
	{
		baseDeviceMgr.setJrnLineSpacing(val);
	}
	
    /**
     * Journalの文字の印字品質（Letter Quality）をセットします。
     *
     * @param val 印字品質
	 */
    public void setJrnLetterQuality(boolean val) throws JposException
	{
		baseDeviceMgr.setJrnLetterQuality(val);
	}

    /**
     * <p>ジャーナルで使用するカートリッジを設定します。</p>
     *
     * @param val カートリッジの識別子
     */
    public void setJrnCurrentCartridge(int val) throws JposException
	{
		baseDeviceMgr.setJrnCurrentCartridge(val);
	}
	
    /**
     * レシートの横幅をセットします
     *
     * @param val 横幅
     */
    public void setRecLineChars(int val) throws JposException
	{
		baseDeviceMgr.setRecLineChars(val);
	}
	
    /**
     * <p>レシートの文字の高さ（Line Height)をセットします。</p>
     *
     * @param val 行の高さ
     */
    public void setRecLineHeight(int val) throws JposException
	{
		baseDeviceMgr.setRecLineHeight(val);
	}
	
    /**
     * <p>レシートの行の間隔をセットします。</p>
     *
     * @param val 行の間隔
     */
    public void setRecLineSpacing(int val) throws JposException
	{
		baseDeviceMgr.setRecLineSpacing(val);
	}
	
    /**
     * <p>文字の品質（Letter Quality）をセットします。</p>
     *
     * @param val 印字品質
     */
    public void setRecLetterQuality(boolean val) throws JposException
	{
		baseDeviceMgr.setRecLetterQuality(val);
	}

    /**
     * <p>レシートで使用するカートリッジを設定します。</p>
     *
     * @param val カートリッジの識別子
     */
    public void setRecCurrentCartridge(int val) throws JposException
	{
		baseDeviceMgr.setRecCurrentCartridge(val);
	}

    /**
     * <p>スリップの横幅をセットします。</p>
     *
     * @param val 横幅
     */
    public void setSlpLineChars(int val) throws JposException
	{
		baseDeviceMgr.setSlpLineChars(val);
	}
	
    /**
     * <p>スリップの文字の高さ（Line Height)をセットします。</p>
     *
     * @param val 行の高さ
     */
    public void setSlpLineHeight(int val) throws JposException
	{
		baseDeviceMgr.setSlpLineHeight(val);
	}
	
    /**
     * <p>スリップの行の間隔をセットします。</p>
     *
     * @param val 行の間隔
     */
    public void setSlpLineSpacing(int val) throws JposException
	{
		baseDeviceMgr.setSlpLineSpacing(val);
	}
	
    /**
     * <p>文字の品質（Letter Quality）をセットします。</p>
     *
     * @param val 印字品質
     */
    public void setSlpLetterQuality(boolean val) throws JposException
	{
		baseDeviceMgr.setSlpLetterQuality(val);
	}

    /**
     * <p>スリップで使用するカートリッジを設定します。</p>
     *
     * @param val カートリッジの識別子
     */
    public void setSlpCurrentCartridge(int val) throws JposException
	{
		baseDeviceMgr.setSlpCurrentCartridge(val);
	}
	
	//---------------------------------------------------------------------------------
	//	#* Methods
	//---------------------------------------------------------------------------------
    
    /**
     * <p>出力要求をクリアします。</p>
     */
    public void clearOutput() throws JposException
	{
		// The print-related methods below are pure delegations, except for directIO, which
		// intercepts two commands, and setBitmap, which raises sendLargeDataFlg around its call.
		baseDeviceMgr.clearOutput();
	}
    
    /**
     * <p>独自拡張のコマンドを実行します。</p>
     *
     * @param command コマンドの識別子
     * @param data
     * @param obj
     */
    public void directIO(int command, int[] data, Object obj) throws JposException
	{
		// Commands 115 and 116 are handled in this class, and their data and obj arguments are
		// ignored; every other command goes to the base manager with all of its arguments.
		switch(command)
		{
			// DirectIO Bitmapフラッシュ開始
			case 115:
				directIOSetBitmapFlashStart();
				break;

			// DirectIO Bitmapフラッシュ終了
			case 116:
				directIOSetBitmapFlashEnd();
				break;

			// その他
			default:
				baseDeviceMgr.directIO(command, data, obj);
				break;
		}
	}
	
	/**
	 * <p>DirectIO Bitmapフラッシュ開始</p>
	 */
	private void directIOSetBitmapFlashStart() throws JposException
	{
		String sysinfo = "";
		// Both command arrays come from TRSTA1xDeviceConst and are written in this order: memory
		// type first, then the allocation.
		byte[] cmdBlockStart = DEV_CMD_SelectMemoryType_Flash;
		byte[] cmdClear = DEV_CMD_Flash_Allocation;
		int step = 0;
		
		// The checks run in a fixed order (claimed, then enabled, then no asynchronous write in
		// progress), so a device that is both unclaimed and disabled reports JPOS_E_NOTCLAIMED.
		if(!propdata.getClaimed())
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, sysinfo);
		}
		// 有効状態チェック
		if(!propdata.getDeviceEnabled())
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			throw new JposException(JPOS_E_DISABLED, sysinfo);
		}
		//書き込み中はエラーにしてしまう
		boolean asyncVal = ((Boolean) deviceIOCtrl(10, null)).booleanValue();
		if(asyncVal)
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw new JposException(JPOS_E_BUSY, sysinfo);
		}

		try
		{	
			logger.debug("    before initwaitForReadAckOrNak");
			// The wait mode is set and rcvData is cleared before the watcher is paused and the
			// commands are written, so a stale reply byte cannot satisfy the wait and the watcher
			// is already looking for ACK/NAK when it resumes.
			initwaitForReadAckOrNak();// ACK/NAK待ち設定
			
			logger.debug("    before suspendDWThread");
			// Pausing the watcher keeps its status requests from being interleaved with the
			// command bytes written below.
			suspendDWThread(); // スレッド停止
			logger.debug("    before lockReadWrite");
			lockReadWrite();
			// step records whether this method holds the read/write lock, so the catch block
			// releases it only when it is actually held.
			step = 1;
			logger.debug("    before writeDevice");
			writeDevice(cmdBlockStart); // メモリ種別(Flash)選択
			writeDevice(cmdClear);      // Flash領域確保
			unlockReadWrite();
			step = 0;

			try {
				// waitForReadData resumes the watcher and suspends it again when it returns. A
				// timeout is only logged, so the erase command is sent even if no ACK/NAK arrived,
				// and the value of the returned byte is not checked.
				waitForReadData(5000); // ACK/NAK受信
				logger.info("    ACK/NAK read successful!");
			} catch(Exception ex) {
				logger.warn("    ACK/NAK read timeout!");
			}

			// The second phase repeats the pattern for the erase command but waits for CR. If the
			// previous wait left suspendFlag set, suspendDWThread returns at once without waiting
			// for the SUSPEND state.
			initwaitForReadCR(); // CR待ち設定
			suspendDWThread(); // スレッド停止
			lockReadWrite();
			step = 1;
			writeDevice(DEV_CMD_Erace_FlashSector); // 消去開始コマンド
			unlockReadWrite();
			step = 0;

			try {	
				// The CR wait allows 8000 ms, compared with 5000 ms for the ACK/NAK wait above; a
				// timeout again only logs a warning.
				waitForReadData(8000); // CR受信
				logger.info("    CR read successful!");
			} catch(Exception ex) {
				logger.warn("    CR read timeout!");
			}

			// After base control 4, resuming the watcher puts it back into status polling, because
			// waitForReadData has already cleared both wait flags.
			baseDeviceMgr.deviceIOCtrl(4, null);
			resumeDWThread(); // スレッド再開
		}
		catch(JposException je)
		{
			logger.error("    directIOSetBitmapFlashStart JposException!!");
			// On a JposException the lock is released only if a write was in progress, and the
			// watcher is resumed before the exception is rethrown; exceptions of other types skip
			// this cleanup.
			if(step == 1)
			{
				unlockReadWrite();
				step = 0;
			}
			resumeDWThread(); // スレッド再開
			throw je;
		}
	}
	
	/**
	 * <p>DirectIO Bitmapフラッシュ終了</p>
	 */
	private void directIOSetBitmapFlashEnd() throws JposException
	{
		String sysinfo = "";
		// Ending flash mode writes only the SRAM selection, with no reply wait and no watcher
		// suspension; the lock alone keeps this write from overlapping a status poll.
		byte[] cmdBlockEnd = DEV_CMD_SelectMemoryType_SRAM;
		int step = 0;
		
		if(!propdata.getClaimed())
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, sysinfo);
		}
		// 有効状態チェック
		if(!propdata.getDeviceEnabled())
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			throw new JposException(JPOS_E_DISABLED, sysinfo);
		}
		//書き込み中はエラーにしてしまう
		boolean asyncVal = ((Boolean) deviceIOCtrl(10, null)).booleanValue();
		if(asyncVal)
		{
			sysinfo = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw new JposException(JPOS_E_BUSY, sysinfo);
		}

		try
		{	
			lockReadWrite();
			step = 1;
			writeDevice(cmdBlockEnd); // メモリ種別(SRAM)選択
			unlockReadWrite();
			step = 0;
			// Base control 5 runs only after the SRAM selection has been written and the lock
			// released.
			baseDeviceMgr.deviceIOCtrl(5, null);
		}
		catch(JposException je)
		{
			if(step == 1)
			{
				unlockReadWrite();
				step = 0;
			}
			throw je;
		}
	}
	
    /**
     * <p>ステーションにデータを印字します。</p>
     *
     * @param station
     * @param data
     */
    public void printNormal(int station, String data) throws JposException
	{
		baseDeviceMgr.printNormal(station, data);
	}
	
    /**
     * <p>２つのステーションに同時にデータを印字します。</p>
     *
     * @param station
     * @param data1
     * @param data2
     */
    public void printTwoNormal(int station, String data1, String data2) throws JposException
	{
		baseDeviceMgr.printTwoNormal(station, data1, data2);
	}
	
    /**
     * <p>ステーションにデータを即時印字します。</p>
     *
     * @param station
     * @param data
     */
    public void printImmediate(int station, String data) throws JposException
	{
		baseDeviceMgr.printImmediate(station, data);
	}
	
	/**
     * <p>スリップ挿入処理を開始します。</p>
     *
     * @param timeout 単位はミリ秒
     */
    public void beginInsertion(int timeout) throws JposException
	{
		baseDeviceMgr.beginInsertion(timeout);
	}
	
    /**
     * <p>スリップ挿入処理を終了します。</p>
     *
     */
    public void endInsertion() throws JposException
	{
		baseDeviceMgr.endInsertion();
	}
	
    /**
     * <p>スリップ・ステーションにスリップの取り出し処理を開始します。</p>
     *
     * @param timeout 単位はミリ秒
     */
    public void beginRemoval(int timeout) throws JposException
	{
		baseDeviceMgr.beginRemoval(timeout);
	}
	
    /**
     * <p>スリップ・ステーションにスリップの取り出し処理を終了します。</p>
     *
     */
    public void endRemoval() throws JposException
	{
		baseDeviceMgr.endRemoval();
	}
	
    /**
     * <p>レシート用紙のカットを実行します。</p>
     *
     * @param percentage カットする割合（パーセント）
     */
    public void cutPaper(int percentage) throws JposException
	{
		baseDeviceMgr.cutPaper(percentage);
	}
	
    /**
     * <p>回転印字の開始・終了を指定します。</p>
     *
     * @param station ステーション
     * @param data 回転方向
     */
    public void rotatePrint(int station, int data) throws JposException
	{
		baseDeviceMgr.rotatePrint(station, data);
	}
	
    /**
     * <p>ステーションでバーコードの印字を行います。</p>
     *
     * @param station
     * @param data バーコードのデータ
     * @param symbology
     * @param height バーコードの高さ
     * @param width バーコードの幅
     * @param alignment 
     * @param textPosition
     */
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException
	{
		baseDeviceMgr.printBarCode(station, data, symbology, height, width, alignment, textPosition);
	}
	

	/**
     * ステーションでビットマップの印字を行います。
     */
    public void printBitmap(int station, String filename, int  width, int  alignment) throws JposException
	{
		baseDeviceMgr.printBitmap(station, filename, width, alignment);
	}

	/**
     * <p>トランザクション印字の開始または終了を設定します。</p>
     *
     * @param station
     * @param control
     */
    public void transactionPrint(int station, int control) throws JposException
	{
		baseDeviceMgr.transactionPrint(station, control);
	}
	
    /**
     * <p>データが印字可能かを検証します。</p>
     *
     * @param station
     * @param data
     */
    public void validateData(int station, String data) throws JposException
	{
		baseDeviceMgr.validateData(station, data);
	}

	/**
     * <p>ビットマップを設定します。</p>
     *
     * @param bitmapNumber
     * @param station
     * @param filename
     * @param width
     * @param alignment
     */
    public void setBitmap(int bitmapNumber, int station, String filename, int width, int alignment) throws JposException
	{
		// The flag is raised before the bitmap transfer starts and is cleared when it finishes or
		// throws a JposException, which is then rethrown.
		sendLargeDataFlg = true;
		try {
			baseDeviceMgr.setBitmap(bitmapNumber, station, filename, width, alignment);
		} catch(JposException je) {
			sendLargeDataFlg = false;
			throw je;
		}
		sendLargeDataFlg = false;
	}
	
    /**
     * <p>ロゴを設定します。</p>
     *
     * @param location
     * @param data
     */
    public void setLogo(int location, String data) throws JposException
	{
		baseDeviceMgr.setLogo(location, data);
	}
	
    /**
     * 印字面を変更します。
     *
     * @param side 印字面
     */
    public void changePrintSide(int side) throws JposException
	{
		baseDeviceMgr.changePrintSide(side);
	}
	
    /**
     * マークフィードを行います。
     *
     * @param markFeedType  フィードの種類
     */
    public void markFeed(int markFeedType) throws JposException
	{
		baseDeviceMgr.markFeed(markFeedType);
	}
	
    /**
     * <p>ページ・モードの印字エリアをクリアします。</p>
     *
     */
    public void clearPrintArea() throws JposException
	{
		baseDeviceMgr.clearPrintArea();
	}
	
    /**
     * <p>ページ・モードの印字を制御します。</p>
     *
     * @param control 制御内容
     *
     */
    public void pageModePrint(int control) throws JposException
	{
		baseDeviceMgr.pageModePrint(control);
	}
	
	
	
    /**
     *<p>メモリ上のビットマップデータを印字します。</p>
     *
     * @param station
     * @param data ビットマップデータ
     * @param type データの種類
     * @param width
	 * @param alignment
     */
    public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException
	{
		baseDeviceMgr.printMemoryBitmap(station, data, type, width, alignment);
	}
	
	//------------------------------------------------------------------------------
	//  #* (Local)
	//------------------------------------------------------------------------------
    /**
     * Property初期設定
     *
     */
    public void initProperty()
    {
		// Properties are initialised first and then refreshed, so the refresh sees the initial
		// values.
		baseDeviceMgr.initProperty();
		baseDeviceMgr.RefreshPropValue();
    }
    
    /**
     * Property更新
     */
	public void RefreshPropValue()
	{
		baseDeviceMgr.RefreshPropValue();
	}


	/**
	 * 初回のステータス取得を待つ
	 */
	public void waitForReadStatus() throws JposException
	{
		// The flag is reset first so that a status read during an earlier enable does not count.
		// This returns once the watcher has seen a valid 4-byte status, or an offline or
		// no-hardware write failure. A printer that answers nothing for about 5 seconds fails the
		// wait with JPOS_E_NOHARDWARE.
		int count = 0;
		deviceStatusRead = false; // ステータスは読み取りSTART
		while(!deviceStatusRead)
		{
			if(++count > 50)
			{
				throw new JposException(JPOS_E_NOHARDWARE, "300:status read timeout.");
			}
			try 
			{
				// An interrupted sleep is ignored and the loop keeps counting, so interruption
				// neither shortens nor ends the wait.
				Thread.sleep(100);
			} catch(Exception ex) {}
		}
		return;
	}
	
	/**
	 * コマンド送信前にACK/NAK待ちを設定する
	 */
	private void initwaitForReadAckOrNak()
	{
		// rcvData is cleared before the flag is raised, so the watcher cannot match a byte against
		// an old value; only one of the two wait flags is left true.
		rcvData = (byte)0x00;
		waitACK = true;
		waitCR  = false;
		return;
	}

	/**
	 * コマンド送信前にCR待ちを設定する
	 */
	private void initwaitForReadCR()
	{
		// Same ordering as the ACK/NAK setup, but with CR (13) as the only byte the watcher
		// accepts.
		rcvData = (byte)0x00;
		waitACK = false;
		waitCR  = true;
		return;
	}

	/**
	 * コマンド送信後の応答待ち
	 *
	 * @param timeout		タイムアウト時間
	 */
	public byte waitForReadData(long timeout) throws JposException
	{
		int count = 0;
		// The caller must have called one of the init methods first; resuming the watcher is what
		// starts the reads that can fill rcvData.
		resumeDWThread(); // スレッド開始
		long start = System.currentTimeMillis();
		while(true)
		{
			// The watcher sets suspendFlag before it stores rcvData, so when a reply is seen here
			// the suspendDWThread call below finds the flag already set and returns without
			// waiting.
			if(rcvData != (byte)0x00)
			{
				suspendDWThread(); // スレッド停止
				waitACK = false;
				waitCR  = false;
				return rcvData;
			}
			try
			{
				// The remaining time is measured against the wall clock, so sleep overshoot does
				// not stretch the limit. For example, with a 5000 ms timeout and 100 ms sleeps
				// there are about 50 checks before JPOS_E_TIMEOUT.
				long delta = timeout - (System.currentTimeMillis() - start);
				if(delta <= 0)
				{// 規定時間内に受信できなかった場合はタイムアウトとする。
					suspendDWThread(); // スレッド停止
					waitACK = false;
					waitCR  = false;
					// The flags were already cleared, and the catch below clears them again before
					// rethrowing; rcvData stays 0 after a timeout.
					throw new JposException(JPOS_E_TIMEOUT, "");
				}
				Thread.sleep(100);
			}
			catch(JposException je)
			{
				suspendDWThread(); // スレッド停止
				waitACK = false;
				waitCR  = false;
				throw je;
			}
			catch(Exception ex) {}
		}
	}
	
    /**
     * デバイス監視スレッド　エントリポイント for STAR
     */
    public void run()
    {
		int recvCount = 0;
		int countUnknown = 0;
		byte[] requestByte = new byte[4];
		byte[] inBuff = new byte[32];
		String dump = "";
		
		int requestCount = 0;
		byte[] receiveBuffData = null;
		TRSTA1xDeviceState state = new TRSTA1xDeviceState();

		boolean sendFlg = true;
		Boolean dtrOn = new Boolean(true);
		try
		{
			// DTR is raised once when the thread starts; a failure is ignored and polling starts
			// anyway.
			commMgr.deviceIOCtrl(SerialCommManager.IO_DIO_SET_DTR, dtrOn);
			dump = null;
		}
		catch(Exception ex) {}

		while(!killDWThread)
		{
			// While suspended, each pass sleeps 100 ms before re-checking the flag, which keeps
			// the loop from spinning.
			if(getThreadState() == THREAD_SUSPEND)
			{
				try {
					Thread.sleep(100);
				} catch(Exception ex) {}
			}
			
			synchronized(RWthreadLock)
			{// 中断要求があれば中断状態へ移行し、待機中のスレッドへ通知する
				// The first suspended pass moves the state to SUSPEND and wakes the thread waiting
				// in suspendDWThread; every suspended pass then skips all I/O through the
				// continue.
				if(suspendFlag == true)
				{
					if(getThreadState() != THREAD_SUSPEND)
					{
						setThreadState(THREAD_SUSPEND);
						logger.debug("　　!　suspendDWThread notify");
						RWthreadLock.notify();
						logger.debug("　　!　suspendDWThread notify end");
					}
					sendFlg = true; // ステータスリクエスト送信フラグ
					continue;
				}
				// Each active pass sets BEGINING and notifies, which is what releases
				// resumeDWThread's wait and beginDWThread's polling loop.
				setThreadState(THREAD_BEGINING);
				
				RWthreadLock.notify();
			}
			
			try
			{
				// In reply-wait mode no status request is sent; whatever the printer has returned
				// is read under the lock, and a read failure releases the lock before the outer
				// catch logs it.
				if(waitACK || waitCR)
				{// ACK/CR受信
					sendFlg = true; // ステータスリクエスト送信フラグ
					lockReadWrite(); // 排他獲得
					try {
						recvCount = readDevice(inBuff, 0);
					} catch(Exception ex) {
						unlockReadWrite();
						throw ex;
					}
					unlockReadWrite(); // 排他解放
					if(recvCount > 0)
					{
						dump = POSPrinterServiceDiscernment.byteToHexStringList(inBuff,
							" ", recvCount, -1);
						logger.info("    read(size:" + recvCount + ",data:" + dump + ")");
						// Bytes are scanned in order, and the first one matching the active wait
						// wins; later bytes in the same read are dropped. suspendFlag is raised
						// before rcvData is stored.
						for(int ii = 0; ii < recvCount; ii ++)
						{
							// 0x06:ACK, 0x15:NAK
							if(waitACK && (inBuff[ii] == 6 || inBuff[ii] == 21))
							{
								logger.info("    ACK or NAK Read[" + inBuff[ii] + "]");
								synchronized(RWthreadLock)
								{
									suspendFlag = true; // 次のwhileループ時にsuspendDWThread
								}
								rcvData = inBuff[ii];
								break;
							}
							// 0x0D:CR
							if(waitCR && (inBuff[ii] == 13))
							{
								logger.info("    CR Read[" + inBuff[ii] + "]");
								synchronized(RWthreadLock)
								{
									suspendFlag = true; // 次のwhileループ時にsuspendDWThread
								}
								rcvData = inBuff[ii];
								break;
							}
						}
					}
					// In reply-wait mode the reads are spaced 50 ms apart, and the status-poll
					// code below is skipped.
					Thread.sleep(50);
					continue;
				}
			
				if(sendLargeDataFlg)
				{
					sendFlg = true;
				}

				// 他の読み込み待ちメソッドと排他を取る
				lockReadWrite(); // 排他獲得
				boolean timeoutFlg = false;

				try
				{
					recvCount = 0;
					writeRealTimeStatus();// ステータスコマンド送信
					if(sendFlg == true)
					{
						sendFlg = false;
					}
					Thread.sleep(50);

					recvCount = readDevice(inBuff, 0);
				}
				catch(JposException je)
				{
					// Only an offline or no-hardware error from writeRealTimeStatus can set this
					// flag, because readDevice rewraps all of its failures as JPOS_E_ILLEGAL.
					if((je.getErrorCode() == JPOS_E_OFFLINE) || (je.getErrorCode() == JPOS_E_NOHARDWARE))
					{
						timeoutFlg = true;
					}
				}
				catch(Exception ex) {}
				// The lock is released on every path, including after a failed write or read,
				// before the reply is examined.
				unlockReadWrite(); // 排他解放
				
				// Only a read of exactly 4 bytes is treated as a status reply. For example, a
				// 3-byte or 5-byte read falls to the else branch and is discarded without changing
				// deviceStatebyte.
				if(recvCount == 4)
				{
					for(int ii = 0; ii < 4; ii ++)
					{
						requestByte[ii] = inBuff[ii];
					}

					// A reply that the base manager rejects is skipped without setting
					// deviceStatusRead, so enable keeps waiting for a valid reply.
					if(!baseDeviceMgr.checkStatusData(requestByte))
					{
						Thread.sleep(50);
						continue;
					}
					
					boolean stateChange = false;
					// All 4 bytes are copied, even after a difference is found, so deviceStatebyte
					// always holds the latest accepted reply.
					for(int ii = 0; ii < 4; ii ++)
					{
						if(requestByte[ii] != deviceStatebyte[ii])
						{
							stateChange = true;
						}
						deviceStatebyte[ii] = requestByte[ii];
					}
					TRSTA1xDeviceState oldState = baseDeviceMgr.getDeviceState();
					// The base manager is updated when the bytes changed, or when the stored power
					// state is 2, the value the timeout branch sets. This way, a printer that
					// comes back online republishes its state even if its bytes match the last
					// reply.
					if(stateChange || oldState.getPowerState() == 2)
					{
						dump = POSPrinterServiceDiscernment.byteToHexStringList(deviceStatebyte, " ", -1, -1);
						logger.info("    state:" + dump);
						// 受信したステータス情報(16進数)を入力
						baseDeviceMgr.setDeviceStateFromByteData(deviceStatebyte);
					}

					// 初回ステータス受信待ちを解除する
					deviceStatusRead = true;
					

					// After a valid reply, the watcher waits 100 ms before the next request.
					Thread.sleep(100); // タイミング調整
					sendFlg = true; // ステータスリクエスト送信フラグ
				}
				else
				{
					if(timeoutFlg)
					{// タイムアウトエラー時
						TRSTA1xDeviceState oldState = baseDeviceMgr.getDeviceState();
						// The substitute state is built only when the stored power state is not
						// already 2, so repeated timeouts update the base manager once. The
						// drawer, cover, knife and paper values are carried over from the old
						// state.
						if(oldState.getPowerState() != 2)
						{
							logger.error("  ! Device status read timeout.");
							state.setPowerState(2);
							state.setDrawerState(oldState.getDrawerState());
							state.setCoverState(oldState.getCoverState());
							state.setKnifeState(oldState.getKnifeState());
							state.setPaperState(oldState.getPaperState());
							baseDeviceMgr.setDeviceState(state);
						}
						// An offline or no-hardware failure also releases waitForReadStatus, so
						// enable continues right away instead of running into its own 5-second
						// timeout.
						if(deviceStatusRead == false)
						{
							deviceStatusRead = true;
						}
					}
					
					Thread.sleep(50); // タイミング調整
				}
			}
			catch(Exception ex)
			{
				// Any exception in a pass is logged and the loop continues; only killDWThread ends
				// the thread.
				logger.warn("deviceWatcherThread Exception :" + ex.getMessage());
			}
		}
		// terminateDWThread polls for this ENDED state before it joins the thread.
		setThreadState(THREAD_ENDED);
	}

    /**
     * デバイス監視スレッドの開始
     *
     */
    private void beginDWThread() throws JposException
    {
    	String sysinfo = "";

		// スレッド動作フラグの初期化
		killDWThread = false;
		// Both flags are reset before the thread starts, so a kill or suspend request left over
		// from an earlier run cannot stop or pause the new watcher.
		suspendFlag = false;

		// スレッド生成
    	deviceWatcherThread = new Thread(this);
        try {
            deviceWatcherThread.start();
        } catch (Exception ex) {
            logger.error("　　!　deviceWatcherThread start error-" + ex.getMessage());
            // If the thread fails to start, the reference is cleared and JPOS_E_FAILURE is thrown
            // with the cause attached.
            deviceWatcherThread = null;
            sysinfo = "000:deviceWatcherThread start error.";
            throw new JposException(JPOS_E_FAILURE, sysinfo, ex);
        }
		// スレッド動作確認
		if(getThreadState() == THREAD_ENDED)
		{
			// Waits with no timeout for the watcher's first active pass. The watcher reaches
			// THREAD_BEGINING only while suspendFlag is false, which is why it is cleared above.
			while(getThreadState() != THREAD_BEGINING)
			{
				try {
					Thread.sleep(50);
				} catch(InterruptedException e) {}
			}
		}
	}
    
    /**
     * スレッドの停止
     *
     */
    private void terminateDWThread(int delay)
    {
    	// Nothing is done when the watcher has already ended. Otherwise the kill flag is raised
    	// and this method polls every 50 ms until run sets ENDED; a suspended watcher still
    	// reaches the kill check, because its suspended passes loop back to the top.
    	if(getThreadState() != THREAD_ENDED)
    	{
			killDWThread = true;
			while(getThreadState() != THREAD_ENDED)
			{
				try
				{
					Thread.sleep(50);
				} catch(InterruptedException e) {}
			}
            try
            {
                // Join waits for run to return completely after it has set ENDED, and the
                // reference is then dropped so beginDWThread can create a new thread.
                deviceWatcherThread.join();
           } catch(Exception ex) {}
           deviceWatcherThread = null;
		}
    }
	
    /**
	 * デバイス監視スレッドの中断
	 *
	 */
    private void suspendDWThread()
	{
		// The flag is set and this thread waits until the watcher reports SUSPEND; wait releases
		// RWthreadLock so the watcher can enter its synchronized block. If the flag is already
		// set, the method returns at once.
		synchronized(RWthreadLock)
		{
			if(suspendFlag == false)
			{
				suspendFlag = true;
				// The loop re-checks the state after each wake-up, because the watcher also
				// notifies on every active pass, not only when it moves to SUSPEND.
				while(getThreadState() != THREAD_SUSPEND)
				{
					try {
						logger.debug("　　!　suspendDWThread wait");
						RWthreadLock.wait();
						logger.debug("　　!　suspendDWThread wait end");
					} catch(InterruptedException e) {}
				}
			}
		}
	}
	
    /**
	 * デバイス監視スレッドの再開
	 *
	 */
    private void resumeDWThread()
	{
		// Mirror of suspendDWThread: clears the flag and waits until the watcher's next pass sets
		// BEGINING; it does nothing if no suspension was requested.
		synchronized(RWthreadLock)
		{
			if(suspendFlag == true)
			{
				suspendFlag = false;
				while(getThreadState() != THREAD_BEGINING)
				{
					try {
						logger.debug("　　!　RWthreadLock wait");
						RWthreadLock.wait();
						logger.debug("　　!　RWthreadLock wait end");
					} catch(InterruptedException e) {}
				}
			}
		}
	}
	
	/**
	 * デバイス監視スレッドの状態設定
	 */
	private void setThreadState(int state)
	{
		// Only real changes are logged. For example, BEGINING to SUSPEND logs "begining ->
		// suspend", and a value outside the three constants shows as an empty name.
		if(state != stateDWThread)
		{
			String before = "";
			String after = "";
			switch(stateDWThread)
			{
				case THREAD_BEGINING:
					{before = "begining";break;}
				case THREAD_ENDED:
					{before = "end";break;}
				case THREAD_SUSPEND:
					{before = "suspend";break;}
				default:
					break;
			}
			switch(state)
			{
				case THREAD_BEGINING:
					{after = "begining";break;}
				case THREAD_ENDED:
					{after = "end";break;}
				case THREAD_SUSPEND:
					{after = "suspend";break;}
				default:
					break;
			}
			logger.info("    deviceWatcherThread " + before + " -> " + after);
		}
		// The field is stored even when unchanged; because it is volatile, waiting threads see the
		// watcher's writes.
		stateDWThread = state;
		return;
	}
	
	/**
	 * デバイス監視スレッドの状態取得
	 */
	private int getThreadState()
	{
		return stateDWThread;
	}


	/**
	 * 他の読み込み待ちメソッドとの排他をとる
	 * 
	 */
	private void lockReadWrite()
	{
		// Any JposException from the communication manager is taken to mean the lock is busy, and
		// the attempt is repeated every 20 ms with no limit, so this returns only once the lock is
		// held.
		while(true)
		{
			try
			{
				commMgr.lockReadWrite();
				break;
			} catch(JposException e) {
				try
				{
					Thread.sleep(20);
				} catch(Exception ex) {}
			}
		}
	}
	
	/**
	 * 他の読み込み待ちメソッドの排他を解放する
	 */
	private void unlockReadWrite()
	{
		try
		{
			// A failure to unlock is swallowed, so callers' cleanup paths never throw from here.
			commMgr.unlockReadWrite();
		} catch(JposException e) {}
	}

	/**
	 * STAR用のリアルタイムステータス要求を送信する（ESC 'n' 0x01）
	 */
	private void writeRealTimeStatus() throws JposException
	{
		// A fresh 3-byte request buffer is built on every poll.
		byte[] cmdbuf = new byte[3];
		cmdbuf[0] = (byte)27;
		cmdbuf[1] = (byte)110;
		cmdbuf[2] = (byte)1;

		try
		{
			// The JposException is rethrown with its error code unchanged, which is what lets the
			// watcher tell offline or no-hardware failures apart from other errors.
			commMgr.writeDevice(cmdbuf);
		} catch(JposException je) {
			throw je;
		}
	}
	
}
