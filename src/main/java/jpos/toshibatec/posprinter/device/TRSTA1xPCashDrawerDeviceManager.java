/*
 * Polls a cash drawer over a parallel communication manager, reports drawer changes as JavaPOS
 * status events, and sends the drawer-open command. Status comes from writing a status request,
 * waiting 50 ms and reading a 4-byte reply; the reply bits are decoded into the drawer flag and a
 * held TRSTA1xDeviceState with power, cover, knife and paper. openDevice must come first, because
 * it creates commMgr and deviceState, which the status checks and all I/O use. enableDevice reads
 * status, starts the event thread and then a watcher thread running run(), which polls every 200
 * ms; disableDevice stops the watcher before the event thread. A static mutex serializes status
 * reads and drawer-open commands across all instances, and commMgr's read/write lock brackets each
 * request and read pair.
 */
package jpos.toshibatec.posprinter.device;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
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
 * Implements Runnable so that the watcher thread started by beginDWThread runs this object's own
 * run() loop.
 */
public class TRSTA1xPCashDrawerDeviceManager implements ICashDrawerDeviceManager
	, JposConst, CashDrawerConst, POSPrinterConst
	,CashDrawerServiceConst, TRSTA1xDeviceConst
	,Runnable {
	//-------------------------------------------------------------------------
	public static final int THREAD_BEGINING = 1;			// スレッド開始中
	public static final int THREAD_ENDED = 2;				// スレッド終了済
	public static final int THREAD_SUSPEND = 3;				// スレッド一時停止中
	//-------------------------------------------------------------------------
	// Attribute
	private static Log logger = LogFactory.getLog(TRSTA1xPCashDrawerDeviceManager.class);
	/**
	 * Null until openDevice; every request, read, lock and unlock goes through it, so those calls
	 * need an open device.
	 */
	protected IDeviceManagerEx commMgr = null;
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected CashDrawerPropData propData = null;				// プロパティ管理
	protected CashDrawerServiceDiscernment discernment = null;	// 識別用クラス
	protected ISetting setting = null;							// 設定情報
	private Thread deviceWatcherThread= null;		// デバイス監視スレッド
	/**
	 * Volatile so that the watcher loop sees the stop request written by the thread calling
	 * terminateDWThread.
	 */
	private volatile boolean killDWThread= false;	// デバイス監視スレッドに対して終了を要求する
	/**
	 * Volatile because beginDWThread and terminateDWThread poll it from another thread to learn
	 * when run() has started or finished.
	 */
	private volatile int stateDWThread = THREAD_ENDED;	// デバイス監視スレッドの状態
	/**
	 * Null before openDevice and after closeDevice; checkDeviceStatus reads it without a null
	 * check, so writeDevice and waitForDrawerClose need an open device.
	 */
	private TRSTA1xDeviceState deviceState =null;	// デバイス状態情報
	private String deviceDescription ="";			// 物理デバイスの説明を保持
	private String deviceName="";					// 物理デバイス名を保持
	/**
	 * Stays disabled, because setPowerNotify always throws.
	 */
	private int powerNotify = JPOS_PN_DISABLED;		// JPOS_PN_DISABLED/JPOS_PN_ENABLED
	private int powerState = JPOS_PS_UNKNOWN;		// 電源状態
	/**
	 * Drawer flag last seen by the watcher thread; events are raised only when a new reading
	 * differs from it.
	 */
	private boolean drawerOpened = false;			// ドロワの開閉状態
	//---------------------------------------------------
	private byte[] deviceStateData = new byte[4];	// 前回取得したデバイスの状態情報(バイト配列)
	//---------------------------------------------------
	// 前回のドローア状態
	private byte lastDrawerState = 0;
	
	// デバイスアクセス制御用オブジェクト
	private Object devAccessLock = new Object();
	//-------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public TRSTA1xPCashDrawerDeviceManager(CashDrawerServiceDiscernment discernment) {
		// Every helper object is looked up from a factory keyed by the same discernment object, so
		// instances sharing a discernment share them.
		this.discernment = discernment;
		// スレッドマネージャ取得
		eventThread = CashDrawerEventThreadFactory.getInstance(this.discernment, null);
		// イベントマネージャを取得する。
		this.eventMgr = CashDrawerEventManagerFactory.getInstance(this.discernment);
		// プロパティを取得する。
		this.propData = CashDrawerPropData.getInstance(this.discernment);
		// 設定値を取得する。
		this.setting = CashDrawerSettingFactory.getInstance(this.discernment);
		// デバイス情報を設定する。
		setPhysicalDeviceDescription("TEC " + setting.getSetting("modelName") + " CashDrawer");
		// Both name and description come from the modelName setting; the description adds a fixed
		// prefix and suffix around it.
		setPhysicalDeviceName(setting.getSetting("modelName"));
		// デバイスの状態設定する。
		powerNotify = JPOS_PN_DISABLED;
		powerState  = JPOS_PS_UNKNOWN;
		//----------------------------------
		// デバイス状態参照用のlock用オブジェクト（class）作成（１つだけ）
		if( mutex == null ){
			// The mutex is static, so the first instance creates it and getDrawerOpened and
			// openDrawer of every instance in the JVM synchronize on that one object.
			mutex = new Object();
		}
	}
	/**
	 * Drops the factory-supplied references only; commMgr and deviceState are left for closeDevice
	 * to release.
	 */
	public void destructor() {
		this.discernment = null;
		this.eventThread = null;
		this.eventMgr = null;
		this.propData = null;
		this.setting = null;
	}
	/**
	 * 物理デバイスの説明を返す。
	 */
	public String getPhysicalDeviceDescription() {
		return deviceDescription;
	}
	/**
	 * 物理デバイス名を返す。
	 */
	public String getPhysicalDeviceName() {
		return deviceName;
	}
	private void setPhysicalDeviceDescription(String deviceDescription) {
		this.deviceDescription =deviceDescription;
	}
	private void setPhysicalDeviceName(String deviceName) {
		this.deviceName =deviceName;
	}
	/**
	 * デバイスをオープンする。
	 * 通信マネージャの取得とオープン、デバイス状態の初期化
	 */
	public void openDevice(Object traceability) throws JposException{
		try {
			// The communication manager is keyed by discernment and the deviceBus setting;
			// closeDevice deletes the same key, so that setting must stay the same between open
			// and close.
			commMgr =
				ParallelCommFactory.getInstance(discernment, setting, setting.getSetting("deviceBus"));
			// デバイスをオープンする。
			commMgr.openDevice(null);
			// デバイス状態のオープン実施
			deviceState=new TRSTA1xDeviceState();
			//-------------------------------------
		}
		catch(JposException e) {
			throw e;
		}
	}
	/**
	 * デバイスをクローズする。
	 * デバイスクローズ、通信マネージャの解放
	 * @throws JposException
	 */
	public void closeDevice() throws JposException {
		// デバイスをクローズする。
		commMgr.closeDevice();
		//--------------------------------------------
		ParallelCommFactory.deleteInstance(discernment, setting.getSetting("deviceBus"));
		// デバイス状態のクローズ実施
		deviceState = null;
	}
	/**
	 * デバイス使用可能状態とする（スレッドの起動等）
	 * @throws JposException
	 */
	public void enableDevice() throws JposException {
		// Fails with JPOS_E_NOHARDWARE when no valid status reply arrives within 5 seconds, so
		// neither thread is started in that case.
		try{
			// デバイスの状態チェック(電源OFF等)
			readDeviceStatus();	// デバイスの状態を取得
		}
		catch(JposException e) {
			throw e;
		}
		// キャッシュドロワ状態初期化
		lastDrawerState = 0;
		// The event thread is started before the watcher, so status events the watcher queues have
		// a running dispatcher.
		eventThread.beginThread();
		// 状態監視スレッド生成
		beginDWThread();
	}
	/**
	 * デバイス使用不可状態とする（スレッドの停止等）
	 */
	public void disableDevice() throws JposException {
		// デバイス監視スレッドを終了させる。
		terminateDWThread(1000);
		// イベントスレッドを終了させる。
		eventThread.terminateThread(-1);
	}
	/**
	 * 物理デバイスにデータを送出する。
	 * @param data
	 * @throws JposException
	 */
	public void writeDevice(byte[] data) throws JposException {
		// Checks the state cached by the last status read; it sends no fresh status request.
		checkDeviceStatus();
		try {
			commMgr.writeDevice(data);
		}
		catch(JposException e) {
			// Only the extended code 203 becomes a plain JPOS_E_FAILURE with the same message;
			// every other error is rethrown unchanged.
			if( e.getErrorCode()== JPOS_E_EXTENDED 
				&& e.getErrorCodeExtended() == 203 ){
				throw new JposException( JPOS_E_FAILURE, e.getMessage());
			}
			else {
				throw e;
			}
		}
	}
	/**
	 * デバイスのステータス情報を読み込む。
	 * @param data
	 * @param size
	 * @throws JposException
	 */
	public int readDevice(byte[] data, int size) throws JposException {
		String prm = "";
		try{
			// Any exception, a JposException included, is rewrapped as JPOS_E_FAILURE with the
			// "200::read failure." prefix, so callers see one error code for all read problems.
			return commMgr.readDevice(data, size);
		}
		catch(Exception e) {
			prm = "200::read failure. " +e.getMessage();
			logger.error(prm,e);
			throw new JposException(JPOS_E_FAILURE, prm, e);
		}
	}
	/**
	 * デバイス固有機能を実行する。
	 * @param command
	 * @param inData
	 * @return null
	 * @throws JposException
	 */
	public Object deviceIOCtrl(int command, Object inData) throws JposException {
		// 未使用
		return null;
	}
	//-------------------------------------------------------------------------
	// デバイス監視スレッド
	public void run() {
		int DRAWER_OPEN = 1;
		int DRAWER_CLOSED = 0;
		int xc=0;
		int lockCount=-1;
		logger.info("    deviceWatcherThread run");
		// The stop flag is checked once per pass, so a stop can wait for one 200 ms sleep plus one
		// status read, which may itself retry for up to 5 seconds.
		while(!killDWThread) {
			try{
				// Set on every pass; beginDWThread waits for this value to know that the loop has
				// started.
				setThreadState(THREAD_BEGINING);
				boolean bOpen=false;			// ドロワー開閉状態(true:open)
				try {
					// A full request and read under the mutex, which also refreshes the held
					// deviceState.
					bOpen=this.getDrawerOpened();	// オーバーヘッドが大きくなりそう。
				}catch(JposException e) {
					// ドロワ状態取得に失敗した場合、前回の状態を使用する。
					logger.error("    getDrawerOpened() error. " +e.getMessage() );
					// Keeping the old value on a failed read means no event is raised for that
					// pass.
					bOpen=this.drawerOpened;
				}
				// 状態変化してたら、StatusUpdateEvent 通知
				if( this.drawerOpened != bOpen ){
					int drawerStatus = 0;
					if( bOpen ) {
						drawerStatus = DRAWER_OPEN;
					}
					else {
						drawerStatus = DRAWER_CLOSED;
					}
					this.drawerOpened = bOpen;
					eventMgr.addStatusUpdateEvent(discernment.getEventCallbacks()
													, drawerStatus, null);
				}
				// ウェイト
				try{
					Thread.sleep( 200L );
				}catch(InterruptedException e) { }
			}catch(Exception e) {
				logger.warn("    deviceWatcherThread Exception :" +e.getMessage() );
			}
		}
		// Set after the loop exits; terminateDWThread polls for this value before joining.
		setThreadState(THREAD_ENDED);
		logger.info("    deviceWatcherThread end");
	}
	//-------------------------------------------------------------------------
	// スレッド操作
	// スレッド：キャッシュドロワ状態監視用のスレッド開始
	private void beginDWThread() throws JposException {
		// Cleared before start so that an earlier stop request cannot end the new thread at once.
		killDWThread = false;
		deviceWatcherThread = new java.lang.Thread(this);
		try {
			deviceWatcherThread.start();
		}
		catch(Exception e) {
			logger.error("\u3000\u3000!\u3000deviceWatcherThread start error-" +e.getMessage() );
			deviceWatcherThread = null;
			throw new JposException(JPOS_E_FAILURE, "000::deviceWatcherThread start error.", e);
		}
		//スレッドの開始時点がはっきり分からないとウェイト処理がつけられない
		if( getThreadState() == THREAD_ENDED ) {
			while( getThreadState() != THREAD_BEGINING ) {
				try{
					Thread.sleep( 50L );
				}catch(InterruptedException e) { }
			}
		}
	}
	/**
	 * デバイス監視スレッドを終了させる。
	 * @param timeout 未使用(終了まで待つ)
	 */
	// キャッシュドロワ状態監視用のスレッドを終了する。
	private void terminateDWThread(int timeout) {
		// Returns at once when no watcher is running; otherwise it raises the flag, polls every 50
		// ms until run() reports ENDED, then joins and drops the thread.
		if( getThreadState() != THREAD_ENDED ) {
			killDWThread = true;
			while( getThreadState() != THREAD_ENDED ) {
				try{
					Thread.sleep( 50L );
				}catch(InterruptedException e) { }
			}
			try {
				deviceWatcherThread.join();
			}
			catch(Exception e) {
			}
			deviceWatcherThread = null;
		}
	}
	private void setThreadState(int state) {
		// Logs only real transitions, but stores the new state on every call.
		if( state != this.stateDWThread ) {
			String statusOld = "";
			String statusNew = "";
			switch( this.stateDWThread ) {
			case THREAD_BEGINING:
				statusOld = "begining";
				break;
			case THREAD_ENDED:
				statusOld = "end";
				break;
			case THREAD_SUSPEND:
				statusOld = "suspend";
				break;
			}
			switch( state ) {
			case THREAD_BEGINING:
				statusNew = "begining";
				break;
			case THREAD_ENDED:
				statusNew = "end";
				break;
			case THREAD_SUSPEND:
				statusNew = "suspend";
				break;
			}
			logger.info("    deviceWatcherThread " +statusOld + " -> " +statusNew);
		}
		this.stateDWThread = state;
	}
	private int getThreadState() {
		return this.stateDWThread;
	}
	//-------------------------------------------------------------------------
	/**
	 * デバイスの電源通知をサポートするかを取得する。
	 * @return JPOS_PR_NONE(無し)
	 */
	public int getCapPowerReporting() {
		// Since no power reporting is offered, powerState stays JPOS_PS_UNKNOWN for the life of
		// the object.
		return JPOS_PR_NONE;			// 無し
	}
	/**
	 * 電源通知状態を取得する。
	 * @return JPOS_PN_DISABLED/JPOS_PN_ENABLED
	 */
	public int getPowerNotify() {
		return powerNotify;
	}
	/**
	 * 電源通知状態を設定する。(未サポート)
	 * @param val JPOS_PN_DISABLED/JPOS_PN_ENABLED
	 */
	public void setPowerNotify(int val) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * 電源状態を取得する。
	 */
	public int getPowerState() {
		return powerState;
	}
	//-------------------------------------------------------------------------
	/**
	 * ステータス統計情報を取得する。
	 * 　※統計情報を取得できない場合、false
	 * @return false
	 */
	public boolean getCapStatisticsReporting() {
		return false;		// ステータス統計情報を取得できない場合
	}
	/**
	 * デバイスの統計情報を取得できるかを設定する。
	 * @return false
	 */
	public boolean getCapUpdateStatistics() {
		return false;		// デバイスの統計情報を取得不可
	}
	/**
	 * デバイスの統計情報を取得する。(未サポート)
	 * @param csv
	 */
	public String retrieveStatistics(String[] csv) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * デバイスの統計情報をリセットする。(未サポート)
	 * @param csv
	 */
	public void resetStatistics(String csv) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * デバイス統計情報を更新する。(未サポート)
	 * @param csv
	 */
	public void updateStatistics(String csv) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * ファームウェアの比較をサポートするかを取得する。
	 * 　※false
	 * @return false
	 */
	public boolean getCapCompareFirmwareVersion() {
		return false;		// ファームウェアの比較を行えない場合
	}
	/**
	 * ファームウェアの更新をサポートするかを取得する。
	 * 　※false
	 * @return false
	 */
	public boolean getCapUpdateFirmware() {
		return false;		// ファームウェア更新できない場合
	}
	/**
	 * ファームウェアの比較を行う。(未サポート)
	 * @param firmwareFileName
	 * @param result
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * ファームウェアの更新を行う。(未サポート)
	 * @param firmwareFileName
	 */
	public void updateFirmware(String firmwareFileName) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL,"000:not support.");
	}
	/**
	 * ステータス取得をサポートするかを取得する。
	 * @return true
	 */
	public boolean getCapStatus() {
		return true;		// ステータス取得できる。
	}
	/**
	 * 多連装ドロワのステータス取得をサポートするかを取得する。
	 * @return false
	 */
	public boolean getCapStatusMultiDrawerDetect() {
		return false;		// 多連装ドロワなし。
	}
	/**
	 * ドロワーの開閉状態取得
	 * デバイスからステータスを読み込み、デバイス状態情報も更新する。
	 * 
	 * @return true:開 false:閉
	 */
	public boolean getDrawerOpened() throws JposException {
		boolean exitFlg = true;
		byte tmpBuf[]={0,0,0,0};
		byte mask =0;
		int cnt=0;
		String prm ="";
		//--------------------------------------------------------------
		// 　デバイスの状態を取得する。
		//    取得に失敗した場合は例外が発生する。
		//--------------------------------------------------------------
		synchronized(mutex) {
			byte[] stat;
			boolean changed=false;
			try{
				// readDeviceStatus returns only 4-byte replies that passed its check, so indexes 0
				// to 3 below are in range.
				stat=readDeviceStatus();
			}
			catch(JposException e) {
				throw e;
			}
			// 状態保存のためのチェック処理
			for(int i=0;i<4;i++) {
				// changed turns true if any byte differs, and all four bytes are copied either
				// way, so the next call compares against this reply.
				changed=changed||(stat[i]!=deviceStateData[i]);
				deviceStateData[i]=stat[i];
			}
			// デバッグ　byteデータの出力
			if(changed) {
				prm = POSPrinterServiceDiscernment.byteToHexStringList(stat," ",-1,-1);
				logger.info("    state:" +prm );
			}
			//-------------------------------
			// ドロワ開閉状態設定
			int drawerState=0;						// ドロワ開閉状態、 0:closed 1:open
			// Worked case: stat[0] = 0x16 has bit 0x04 set, so the drawer is closed and the method
			// returns false; stat[0] = 0x12 has it clear, so the drawer is open and it returns
			// true.
			if( (stat[0] & 0x04)!=0){
				// bit2 が立っていればドロワ閉
				drawerState = 0;
			} 
			else {
				drawerState = 1;
			}
			// ドロアステータス変化時処理
			if( drawerState != lastDrawerState ) {
				// 前回の状態と異なる
				String stateOld =this.getDrawerStateString(lastDrawerState);
				String stateNew =this.getDrawerStateString(drawerState );
				String msg = "[drawer:" +stateOld+ " -> " +stateNew+"]";
				logger.info("  # Status change!" +msg ) ;
				// Updated here only for the log line; the watcher thread's event logic uses
				// drawerOpened instead.
				lastDrawerState = (byte)drawerState;
			}
			//-------------------------------
			// デバイスの状態情報を更新
			setDeviceStateFromByteData(stat);
			//-------------------------------
			// 状態による分岐以降
			if( drawerState != 1 ) {
				// The result is true only for an open drawer.
				exitFlg=false;
			}
			else {
				exitFlg=true;
			}
			return( exitFlg );
		}
	}
	//-------------------------------------------------------------------------
	// デバイスの状態を取得。ステータス応答(4バイト)が得られるまで繰り返す(5秒でタイムアウト)。
	private byte[] readDeviceStatus() throws JposException {
		// The buffer has room for 32 bytes, but only a reply of exactly 4 bytes is accepted.
		byte stat[] = new byte[32];
		byte retSts[] = {0,0,0,0};
		
		int msTimeOut = 0;
		long start = System.currentTimeMillis();
		int len = 0;
		String prm = "";
		// The loop ends on a valid status reply or on an exception from the request or the read.
		// Any other reply is logged and the request is sent again after 50 ms. No valid reply
		// within 5 seconds fails with JPOS_E_NOHARDWARE.
		while(true) {
			// The lock covers one request and read pair and is released before the retry sleep;
			// every error path in the pair unlocks before rethrowing.
			lockReadWrite();
			try{
				// デバイスの状態を取得する。
				writeRealTimeStatus();
			}
			catch(JposException e) {
				unlockReadWrite();
				throw e;
			}
			try{
				// Gives the device 50 ms to answer between the request and the read.
				Thread.sleep( 50L );	//　50ms ウェイト
			}catch(Exception e){ };
			//-----------------------------
			try{
				len = readDevice(stat,0);
			}
			catch(JposException e) {
				unlockReadWrite();
				throw e;
			}
			catch(Exception e) {
				unlockReadWrite();
				throw new JposException( JPOS_E_FAILURE, e.getMessage());
			}
			unlockReadWrite();
			// Acceptance test: 4 bytes with stat[0] & 0x93 equal to 0x12; for example 0x16 & 0x93
			// = 0x12 passes, while 0x00 gives 0x00 and is retried.
			if( len==4 && (stat[0] & 0x93)== 0x12 ) {
				for( int i=0; i<len;i++) {
					retSts[i]=stat[i];
				}
				break;
			}
			//----------------------------------------------
			if( len>0) {
				prm = CashDrawerServiceDiscernment.byteToHexStringList(
						stat," ",len,-1);
				logger.warn("  ! not status read:" +prm );
			}
			// Checked only after a failed attempt; each attempt sleeps at least 100 ms, so there
			// are at most about 50 attempts before the timeout.
			if( System.currentTimeMillis() - start >= 5000 ) {
				throw new JposException( JPOS_E_NOHARDWARE, "300::status read timeout.");
			}
			//------------------------------
			try{
				Thread.sleep( 50L );	//　50ms ウェイト
			}catch(Exception e){ };
			//------------------------------
		}
		return( retSts );
	}
	//-------------------------------------------------------------------------
	/**
	 * キャッシュドロアを開く。
	 */
	public void openDrawer() throws JposException {
		try{
			synchronized(mutex) {
				try{
					byte[] cmd = null;
					// Clones the constant command so that writeDevice gets its own array.
					cmd = DEV_CMD_Drawer_Open.clone();
					// デバイスに出力可能な状態かをチェックする。
					this.lockReadWrite();
					// writeDevice checks the cached device state first; if that or the write
					// throws, the catch below releases the lock.
					this.writeDevice(cmd);
					this.unlockReadWrite();
				}
				catch(JposException e) {
					this.unlockReadWrite();
					throw e;
				}
			}
		}
		finally {
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * キャッシュドロワの状態がクローズになるまでスレッドを待機させる。
	 * 　-閉になるまで待機させる。
	 * 　-beepTimeout 経過後も閉じない場合は、閉じるまで待ち続ける。
	 */
	public void waitForDrawerClose(int beepTimeout, int beepFreq
			, int beepDuration, int beepDelay) throws JposException {
		// Polls every 50 ms; beepTimeout is compared in milliseconds, so 1000 gives about 20 polls
		// before the log line, and a value of 0 or less leaves the first loop after its first open
		// reading.
		long msStartTime = System.currentTimeMillis();	// ｍｓ単位の開始時間
		long msLastTime = 0;						// ｍｓ単位の前回時間
		long msCurTime;
		boolean bOpen;
		boolean oneChance = true;
		while(true) {
			try{
				// The check uses the state cached by the previous read, so a cover open, cutter
				// error or paper end seen earlier ends the wait with JPOS_E_FAILURE.
				checkDeviceStatus();
				bOpen=this.getDrawerOpened();
			}catch(JposException e) {
				throw e;
			}
			if( !bOpen ) {
				// ドロワ閉
				return;
			}
			//----------------------------
			// ウェイト
			try{
				Thread.sleep( 50L );
			}catch(InterruptedException e){ }
			//----------------------------
			msCurTime= System.currentTimeMillis();
			if( msCurTime-msStartTime>=beepTimeout ) { 
				break;
			}
			//----------------------------
		}
		// beepTimeout 経過
		logger.info("waitForDrawerClose beepTimeout");
		//----------------------------
		while( true ) {
			try{
				checkDeviceStatus();
				bOpen=this.getDrawerOpened();
			}catch(JposException e) {
				throw e;
			}
			if( !bOpen ) {
				// ドロワ閉
				return;
			}
			//----------------------------
			// ウェイト
			try{
				Thread.sleep( 50L );
			}catch(InterruptedException e){ }
			//----------------------------
		}
	}
	//-------------------------------------------------------------------------
	// デバイスの状態をチェック(電源オフ、オフラインなどのチェック)
	public void checkDeviceStatus() throws JposException {
		String prmshtitle="200::";
		 // Checked in order power 4, power 2, cover, knife, then paper end; power 3 is not
		 // rejected as such, and paper low (1) is not an error.
		 if( deviceState.getPowerState() == 4 ) {	// off_offline
			 throw new JposException(JPOS_E_NOHARDWARE,
					 prmshtitle+"power off or offline.");
		}
		else if( deviceState.getPowerState() == 2 ) {	// off
			throw new JposException(JPOS_E_NOHARDWARE,
					prmshtitle+"power off.");
		}
		else if( this.deviceState.getCoverState() == 1 ){	// カバー開
			throw new JposException(JPOS_E_FAILURE,
					prmshtitle+"cover open.");
		}
		else if( this.deviceState.getKnifeState() == 1 ){	// カッタエラー
			throw new JposException(JPOS_E_FAILURE,
					prmshtitle+"cutter error.");
		}
		else if( this.deviceState.getPaperState() == 2 ){
			// 用紙切れ
			throw new JposException(JPOS_E_FAILURE, 
					prmshtitle+"paper end.");
		};
	}
	//-------------------------------------------------------------------------
	// デバイスの状態を正規化する
	//　allData... ４Byteのデバイス状態テータス
	// [注意]内部でステータス状態の保持をしている。
	//
	public void setDeviceStateFromByteData(byte[] allData) {
		//-------------------------------------------
		// 正規化
		TRSTA1xDeviceState deviceState = new TRSTA1xDeviceState();
		boolean chkFlg = true;		// エラーが無ければtrue
		// A reply that is not 4 bytes, or that fails the 0x93 and 0x12 test, returns without
		// touching the held state.
		if( allData.length!= 4 ) {
			return;
		}
		// デバイスタイプ応答以外も返る場合もあるっぽいかも。
		if( (allData[0] & 0x93)!= 0x12 ) {
			// 未対応。以降のチェック不要
			return;
		}
		//-------------------
		if( 	(allData[1] & 0x04) != 0
			|| 	(allData[2] & 0x08) != 0
			|| 	(allData[3] & 0x40 ) != 0 ) {
			// カバー開 or カッタエラー or 用紙切れがあればオフライン状態とする。
			chkFlg=false;
		}
		//-------------------------------------------
		if( !chkFlg ) {
			deviceState.setPowerState(3);	// offline
		}
		//-------------------------------------------
		//　ドロア、カバー、カッタ、用紙状態
		//-------------------------------------------
		if(( allData[0] & 0x04) != 0 ) {
			deviceState.setDrawerState(0);	// closed
		}
		else {
			deviceState.setDrawerState(1);	// open
		}
		//-------------------------------------------
		if(( allData[1] & 0x04) != 0 ) {
			deviceState.setCoverState(1);	// open
		}
		else {
			deviceState.setCoverState(0);	// closed
		}
		//-------------------------------------------
		if(( allData[2] & 0x08) != 0 ) {
			deviceState.setKnifeState(1);	// error
		}
		else {
			deviceState.setKnifeState(0);	// ok
		}
		//-------------------------------------------
		if(( allData[3] & 0x40) != 0 ) {
			// The paper-end bit wins over the near-end bit; for example, byte 3 = 0x44 gives end
			// (2), while 0x04 alone gives low (1).
			deviceState.setPaperState(2);								// 用紙切れ
		}
		else {
			if(( allData[3] & 0x04 ) != 0 ) {
				deviceState.setPaperState(1);								// 用紙ニア
			}
			else {
				deviceState.setPaperState(0);								// 用紙あり
			}
		}
		//-------------------------------------------
		// チェックOKならonline
		if( chkFlg ) {
			// Worked case: {0x16,0x00,0x00,0x04} has no error bits, so it gives online, drawer
			// closed, cover closed, knife ok and paper low.
			deviceState.setPowerState(1);
		}
		//---------------------------
		// 保持している状態へ反映
		setDeviceState(deviceState);
	}
	//-------------------------------------------------------------------------
	/**
	 * デバイスの状態（電源/Near/用紙切れ/etc）を保持しているオブジェクトを返す。
	 * @return TRSTA1xDeviceState
	 */
	public TRSTA1xDeviceState getDeviceState() {
		// Returns the same object that setDeviceState updates, so a caller sees later changes and
		// its own changes affect checkDeviceStatus.
		return this.deviceState;		// 状態はシャローコピーで渡す。
	}
	/**
	 * デバイスの状態を設定し、変化があればログ出力する。
	 * @param deviceStateNew
	 */
	public void setDeviceState(TRSTA1xDeviceState deviceStateNew) {
		//-------------------------------------------
		String prmCatch = "";
		boolean chgPower = false;
		boolean chgDrawer = false;			// ドロア
		boolean chgCoverOpen = false;
		boolean chgKnifeError = false;
		boolean chgPaperErrea = false;		// 用紙切れと用紙ニア
		// Copies each differing field into the held object one at a time and builds one log line;
		// for example, power 1 to 3 with cover 0 to 1 logs "[power:online -> offline][cover:closed
		// -> open]".
		if( deviceStateNew.getPowerState() != this.deviceState.getPowerState() ) {
			String powerOld = getPowerStateString(this.deviceState.getPowerState());
			String powerNew = getPowerStateString(deviceStateNew.getPowerState());
			prmCatch += "[power:" +powerOld+ " -> " +powerNew+ "]";
			this.deviceState.setPowerState(deviceStateNew.getPowerState());
			chgPower = true;
		};
		if( deviceStateNew.getDrawerState() != this.deviceState.getDrawerState() ) {
			String drawerOld = getDrawerStateString(this.deviceState.getDrawerState());
			String drawerNew = getDrawerStateString(deviceStateNew.getDrawerState());
			prmCatch += "[drawer:" +drawerOld+ " -> " +drawerNew+ "]";
			this.deviceState.setDrawerState(deviceStateNew.getDrawerState());
			chgDrawer = true;
		};
		if( deviceStateNew.getCoverState() != this.deviceState.getCoverState() ) {
			String coverOld = getCoverStateString(this.deviceState.getCoverState());
			String coverNew = getCoverStateString(deviceStateNew.getCoverState());
			prmCatch += "[cover:" +coverOld+ " -> " +coverNew+ "]";
			this.deviceState.setCoverState(deviceStateNew.getCoverState());
			chgCoverOpen = true;
		};
		if( deviceStateNew.getKnifeState() != this.deviceState.getKnifeState() ) {
			String knifeOld = getKnifeStateString(this.deviceState.getKnifeState());
			String knifeNew = getKnifeStateString(deviceStateNew.getKnifeState());
			prmCatch += "[knife:" +knifeOld+ " -> " +knifeNew+ "]";
			this.deviceState.setKnifeState(deviceStateNew.getKnifeState());
			chgKnifeError = true;
		};
		if( deviceStateNew.getPaperState() != this.deviceState.getPaperState() ) {
			String paperOld = getPaperStateString(this.deviceState.getPaperState());
			String paperNew = getPaperStateString(deviceStateNew.getPaperState());
			prmCatch += "[paper:" +paperOld+ " -> " +paperNew+ "]";
			this.deviceState.setPaperState(deviceStateNew.getPaperState());
			chgPaperErrea=true;
		};
		if( chgPower||chgDrawer||chgCoverOpen
			||chgKnifeError||chgPaperErrea ) {
			prmCatch = "  # Status change!" +prmCatch;
			logger.info( prmCatch );
		}
	}
	//--------------------------------------------------
	// 各種ステータスの文字列
	private String getPowerStateString(int status) {
		// Codes without a name are printed as their number, so 5 gives "5"; the other string
		// helpers below work the same way.
		String msg = "";
		switch( status) {
		case -1:
			msg = "unknown";
			break;
		case 1:
			msg = "online";
			break;
		case 2:
			msg = "off";
			break;
		case 3:
			msg = "offline";
			break;
		case 4:
			msg = "off_offline";
			break;
		default:
			msg += status;
			break;
		}
		return( msg );
	}
	private String getDrawerStateString( int status ) {
		String msg = "";
		switch( status) {
		case -1:
			msg = "unknown";
			break;
		case 0:
			msg = "closed";
			break;
		case 1:
			msg = "open";
			break;
		default:
			msg += status;
			break;
		}
		return( msg );
	}
	private String getCoverStateString( int status ) {
		String msg = "";
		switch( status) {
		case -1:
			msg = "unknown";
			break;
		case 0:
			msg = "closed";
			break;
		case 1:
			msg = "open";
			break;
		default:
			msg += status;
			break;
		}
		return( msg );
	}
	private String getKnifeStateString( int status ) {
		String msg = "";
		switch( status ) {
		case -1:
			msg = "unknown";
			break;
		case 0:
			msg = "ok";
			break;
		case 1:
			msg = "error";
			break;
		default:
			msg += status;
			break;
		}
		return( msg );
	}
	private String getPaperStateString( int status ) {
		String msg = "";
		switch( status ) {
		case -1:
			msg = "unknown";
			break;
		case 0:
			msg = "ok";
			break;
		case 1:
			msg = "low";
			break;
		case 2:
			msg = "end";
			break;
		default:
			msg += status;
			break;
		}
		return( msg );
	}
	//--------------------------------------------------------------------------
	private void lockReadWrite() {
		// Retries every 20 ms with no time limit until the communication manager grants the lock.
		while(true) {
			try {
				commMgr.lockReadWrite();
				break;
			}
			catch(JposException e) {
				try{
					Thread.sleep( 20L );	//　20ms ウェイト
				}catch(Exception ex){ };
			}
		}
	}
	private void unlockReadWrite() {
		// A failed unlock is ignored, so callers always go on after calling it.
		try {
			commMgr.unlockReadWrite();
		}
		catch(JposException e) {
			// 実装なし
		}
	}
	//--------------------------------------------------------------------------
	// スレッド排他用オブジェクト
	static private Object mutex = null;
	// Real time ステータス要求
	private void writeRealTimeStatus() throws JposException {
		// Sends the request bytes unchanged; readDeviceStatus reads the reply separately after its
		// 50 ms wait.
		byte cmd[]={0x1b,0x6e,0x01,0x00};
		try {
			commMgr.writeDevice(cmd);
		}
		catch(JposException e) {
			throw e;
		}
		catch(Exception ex) {
			throw new JposException( JPOS_E_FAILURE,ex.getMessage());
		}
	}
}
