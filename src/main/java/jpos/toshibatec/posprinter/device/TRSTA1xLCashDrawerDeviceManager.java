/*
 * Drives a LAN-attached cash drawer. Commands go out over TCP through commMgr, while status is
 * polled over UDP, with a 4-byte sequence number in front of each request. Calls run in the order
 * openDevice, enableDevice, disableDevice, closeDevice: openDevice builds the LAN settings and
 * opens the port, and enableDevice creates the shared TRSTA1xLRecover helper, reads status once
 * and starts the event thread and a watcher thread. The watcher polls getDrawerOpened every 200 ms
 * and posts open or closed status-update events when the state changes. getDrawerOpened serialises
 * on a class-wide mutex, decodes the 4 status bytes into deviceState and reports each outcome to
 * commRecv. Every write through writeDevice first checks that decoded status, so a printer error
 * blocks drawer commands.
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
 * The Runnable part is the drawer watcher loop run on deviceWatcherThread, so one instance serves
 * both the service calls and its own background polling.
 */
public class TRSTA1xLCashDrawerDeviceManager implements ICashDrawerDeviceManager,
														 JposConst,
														 CashDrawerConst,
														 CashDrawerServiceConst,
														 TRSTA1xDeviceConst, Runnable {
	private static Log logger = LogFactory.getLog( TRSTA1xLCashDrawerDeviceManager.class);
        
    /**
     * Kinds passed to dispFuncTrace: START and END choose the '>' and '<' line prefixes, MESSAGE
     * an indented line.
     */
    private static final int LOG_TRACE_START = 0;
	private static final int LOG_TRACE_END = 1;
	private static final int LOG_TRACE_MESSAGE = 2;

	/**
	 * Handshake values for stateDWThread: run sets BEGINING on each pass and ENDED on exit, and
	 * beginDWThread and terminateDWThread poll for them; within this class only setThreadState
	 * names SUSPEND.
	 */
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED    = 2;
	public static final int THREAD_SUSPEND  = 3;

	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected CashDrawerPropData propData = null;
	protected CashDrawerServiceDiscernment discernment = null;
	protected ISetting setting = null;
	/**
	 * Built by settingLANParam during openDevice and handed to commMgr.openDevice and
	 * TRSTA1xLRecover; closeDevice drops it.
	 */
	protected LANCommSetting settingLAN = null;
	/**
	 * Port obtained from LANCommFactory for this discernment and IP address; it carries TCP
	 * writes, UDP status exchanges and both the read/write and UDP locks.
	 */
	protected IDeviceManagerEx commMgr = null;
	/**
	 * Exists only between a successful enableDevice and disableDevice; status reads and writes
	 * report their outcome to it.
	 */
	protected TRSTA1xLRecover commRecv = null;
	private Thread deviceWatcherThread = null;;
	/**
	 * Volatile so the watcher loop sees terminateDWThread's request without other synchronisation.
	 */
	private volatile boolean killDWThread = false;
	private boolean suspendFlag = false;
	/**
	 * Volatile because the watcher thread writes it while beginDWThread and terminateDWThread poll
	 * it from the caller's thread.
	 */
	private volatile int stateDWThread = THREAD_ENDED;
	/**
	 * Raw bytes of the previous status read, compared in getDrawerOpened only to decide whether to
	 * log the new bytes; starts as four zeros.
	 */
	private byte[] deviceStateData = new byte[4];
        
	private Object RWthreadLock = new Object();
	/**
	 * Created by openDevice; checkDeviceStatus reads it and setDeviceState updates it field by
	 * field, so openDevice must run before any write or decoded status read.
	 */
	private TRSTA1xDeviceState deviceState = null;
	private String deviceDescription = "";
	private String deviceName = "";
	private int powerNotify = JPOS_PN_DISABLED;
	private int powerState = JPOS_PS_UNKNOWN;
        
	/**
	 * Last drawer state the watcher reported as an event; it starts false and enableDevice does
	 * not reset it, so a drawer already open at the first poll produces a DRAWEROPEN event.
	 */
	private boolean drawerOpened = false;
	/**
	 * Static, so status reads from every instance of this class, including each watcher thread,
	 * run one at a time.
	 */
	private static Object mutex = null;
	/**
	 * 0 for closed and 1 for open, as decoded in getDrawerOpened; used only to log transitions,
	 * and reset to 0 by enableDevice.
	 */
	private byte lastDrawerState = 0;

	/** デバイスに対する操作の排他を取るためのオブジェクト. */
	private Object devAccessLock = new Object();
	/**
	 * True while commMgr's port is open; openDevice, enableDevice and both close paths test it
	 * before opening or closing again.
	 */
	private boolean openFlg = false;

	/**
	 * Key used with TRSTA1xLRecover.getInstance and deleteInstance, so it must still hold the
	 * enable-time value when disableDevice runs.
	 */
	private String ipAddress = "";
	
	/**
	 * Four bytes sent ahead of each UDP status request: byte 0 is seqType and bytes 1 to 3 form a
	 * big-endian counter advanced by renewUDPSeqNo.
	 */
	private byte[] seqNoUDP = null;
	private byte seqType = 0;

	/**
		コンストラクタ。
		@param discernment service type discernment.
	*/
	public TRSTA1xLCashDrawerDeviceManager(CashDrawerServiceDiscernment discernment) {
		// The event thread, event manager, property data and setting all come from factories keyed
		// by discernment, and the name and description follow the modelName setting read here.
		dispFuncTrace("TRSTA1xLCashDrawerDeviceManager", LOG_TRACE_START, "");
		
		this.discernment = discernment;
		eventThread = CashDrawerEventThreadFactory.getInstance(this.discernment, null);
		eventMgr = CashDrawerEventManagerFactory.getInstance(this.discernment);
		
		propData = CashDrawerPropData.getInstance(this.discernment);
		
		setting = CashDrawerSettingFactory.getInstance(this.discernment);
		setPhysicalDeviceDescription("TEC " + setting.getSetting("modelName") + " CashDrawer");;
		setPhysicalDeviceName(setting.getSetting("modelName"));;

		powerNotify = JPOS_PN_DISABLED;
		powerState = JPOS_PS_UNKNOWN;
		
		// Lazily creates the shared status lock on the first construction; later instances reuse
		// it.
		if (mutex == null) {
			mutex = new Object();
		}

		// Marks the watcher as stopped, so the first beginDWThread waits for it to start and
		// terminateDWThread does nothing before enable.
		setThreadState(THREAD_ENDED);
		
		dispFuncTrace("TRSTA1xLCashDrawerDeviceManager", LOG_TRACE_END, "");
	}
	
	
	/**
	 * Only drops references; it neither closes the port nor stops threads, which belong to
	 * disableDevice and closeDevice.
	 */
	public void destructor() {
		discernment = null;
		eventThread = null;
		eventMgr = null;
		
		propData = null;
		setting = null;
	}

	/**
		物理デバイス記述を取得
	*/	
	public String getPhysicalDeviceDescription() {
		return deviceDescription;
	}
	
	/**
		物理デバイスの名前を取得
	*/
	public String getPhysicalDeviceName() {
		return deviceName;
	}
	
	/**
		物理デバイス記述を設定。
		@param	text	設定文字列
	*/
	private void setPhysicalDeviceDescription(String text) {
		deviceDescription = text;
	}
	
	/**
		物理デバイス名を設定。
		@param	text	設定文字列
	*/
	private void setPhysicalDeviceName(String text) {
		deviceName = text;
	}
		
	/**
		device open.
		@param	context 現状では未対応。
	*/	
	public void openDevice(Object context) throws JposException {
		String rs_opt = "";
		IDeviceManagerEx opt = null;
		
		dispFuncTrace("openDevice", LOG_TRACE_START, "");
		
        //getting IP address from setting.
		rs_opt = setting.getSetting("IPAddress");

        // Any failure here only clears openFlg and openDevice still returns normally. enableDevice
        // opens the port again, and closeDevice and the error path of enableDevice use openFlg to
        // decide whether commMgr must be closed.
        try {
			// settingLAN must be filled before the port is opened with it, and the
			// Integer.parseInt calls in settingLANParam can throw on a non-numeric setting, which
			// lands in the catch below.
			this.commMgr = LANCommFactory.getInstance(discernment, setting , rs_opt);
			settingLANParam();

			// Protocol type 3 is set on the shared port before each open and close in this class.
			Byte protocolType = new Byte((byte)3);
			this.commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE, protocolType);

			this.commMgr.openDevice(settingLAN);
			openFlg = true;
		} catch (Exception e) {
			openFlg = false;
		}
        ipAddress = rs_opt;
		
		// Each open restarts the UDP sequence at seqType followed by zeros, so the first request
		// carries counter 1.
		clearUDPSeqNo();
		
		// 状態保持インスタンス作成
		deviceState = new TRSTA1xDeviceState();
			
		dispFuncTrace("openDevice", LOG_TRACE_END, "successful.");
		return;
	}

	/** 
		device close.
	*/
	public void closeDevice() throws JposException {
		String rs_opt = "";
		IDeviceManagerEx opt = null;
		
		dispFuncTrace("closeDevice", LOG_TRACE_START, "");
		
		rs_opt = setting.getSetting("IPAddress");

		// The port is closed only if this object opened it, but the factory entry for this address
		// and the LAN settings are always released, so a later openDevice rebuilds both.
		if (openFlg) {
			Byte protocolType = new Byte((byte)3);
			this.commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE, protocolType);
			this.commMgr.closeDevice();
		}
		
		LANCommFactory.deleteInstance(discernment, rs_opt);
		
		if (settingLAN != null) {
			settingLAN = null;
		}
		
		openFlg = false;
		
		dispFuncTrace("closeDevice", LOG_TRACE_END, "successful.");		
		
		return;
	}

	/** 
		device enable.
	*/
	public void enableDevice() throws JposException {
		IDeviceManagerEx opt = null;
 	
		dispFuncTrace("enableDevice", LOG_TRACE_START, "");
			
		// Order matters: the port must be open before the recover helper is built on it, one
		// status read must succeed before any thread starts, and the LAN check runs last under the
		// read/write lock. Any JposException from these steps is unwound in the catch.
		try {
			// Reopens the port when openDevice failed or a previous enable error closed it.
			if (!openFlg) {
				Byte protocolType = new Byte((byte)3);
				this.commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE, protocolType);
				this.commMgr.openDevice(settingLAN);
				openFlg = true;
			}
			ipAddress = setting.getSetting("IPAddress");
			commRecv = TRSTA1xLRecover.getInstance(discernment, setting, ipAddress, commMgr, settingLAN);
			this.commRecv.enableRecover();
			
			// Resets the logged drawer state, so the next decoded read logs its transition from
			// closed.
			lastDrawerState = 0;
			
			try {

				// A raw status read whose bytes are discarded; if the printer does not answer
				// within the UDP deadline, enabling fails before any thread starts.
				readDeviceStatus();
			} 
			catch (JposException jpe) {
				throw jpe;
			}

			// Started before the watcher, whose first pass may already post a status-update event.
			eventThread.beginThread();
			// スレッド開始
			beginDWThread();
			
			// check connection
			lockReadWrite();
			// The lock is released on both branches, so it is not still held when the throw
			// reaches the catch below.
			if (!commRecv.checkLANConnection()) {
				unlockReadWrite();
				logger.error("  ! connection recovery failed.");
				JposException overException = new JposException(JPOS_E_NOHARDWARE, "300:connection recovery failed.");
				throw overException;
			}
			unlockReadWrite();
			
		}
		catch (JposException e) {
			// Cleanup mirrors disableDevice and then closes the port; terminateDWThread returns at
			// once if the watcher never started, and commRecv is null if the failure came before
			// its creation.
			terminateDWThread(1000);
			eventThread.terminateThread(1000);
			
			if (commRecv != null) {
				this.commRecv.disableRecover();
				
				TRSTA1xLRecover.deleteInstance(discernment, ipAddress);
				commRecv = null;
			}
			if (openFlg) {
				Byte protocolType = new Byte((byte)3);
				this.commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE, protocolType);
				
				this.commMgr.closeDevice();
				openFlg = false;
			}
			
			ipAddress = "";

			dispFuncTrace("enableDevice", LOG_TRACE_END, "error!");
			throw e;
		}

		dispFuncTrace("enableDevice", LOG_TRACE_END, "successful.");	

		return;
	}

	/** 
		device disable.
	*/
	public void disableDevice() throws JposException {
		dispFuncTrace("disableDevice", LOG_TRACE_START, "");
		
		// The watcher stops before commRecv is released, because its loop reads status through
		// commRecv; commRecv must be non-null here, so this follows a successful enableDevice.
		terminateDWThread(1000);
		eventThread.terminateThread(1000);
		
		this.commRecv.disableRecover();
				
		TRSTA1xLRecover.deleteInstance(discernment, this.ipAddress);
		commRecv = null;
		
		ipAddress = "";
		
		dispFuncTrace("disableDevice", LOG_TRACE_END, "successful.");
		return;
	}
	
	/**
		send data.
	*/
	public void writeDevice(byte[] wbuffer) throws JposException {
		dispFuncTrace("writeDevice", LOG_TRACE_START, "");
		
		// All writes go through writeTCP, which checks communication and decoded printer status
		// before sending.
		writeTCP(wbuffer);
		
		dispFuncTrace("writeDevice", LOG_TRACE_END, "successful.");	

		return;
	}

	/** 
		read data.
	*/
	public int readDevice(byte[] rbuffer, int timeout) throws JposException {
		int retInt = 0;
		
		dispFuncTrace("readDevice", LOG_TRACE_START, "");

		// Reads over TCP only; status bytes come from the UDP path in readPrinterStatus instead.
		retInt = readTCP(rbuffer, timeout);
		
		dispFuncTrace("readDevice", LOG_TRACE_END, "successful.");
		
		return retInt;
	}

	/** 
		I/O controle.
	*/
	public Object deviceIOCtrl(int controlNo, Object param ) throws JposException {
		Object outPara = null;

		// Only the read/write lock and unlock codes act; any other code is ignored, and the method
		// always returns null.
		switch ( controlNo ) {
			case CommManagerConst.IO_DIO_RW_LOCK:
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START, "(IO_DIO_RW_LOCK)");
				// Blocks until commMgr grants the lock, so a caller using IO_DIO_RW_LOCK must
				// later send IO_DIO_RW_UNLOCK.
				lockReadWrite();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END, "successful.");
				break;
			case CommManagerConst.IO_DIO_RW_UNLOCK:
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START, "(IO_DIO_RW_UNLOCK)");
				unlockReadWrite();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END, "successful.");
				break;
            default:
                break;
		}
		return outPara;
	}
        
	/**
	 * ドロア状態監視スレッド本体.
	 */
	public void run() {
		int count = 0;
		int oldDrawerState = -1;
		logger.info("    deviceWatcherThread run");
		// Each pass reads the drawer, posts an event only on a change and sleeps 200 ms, so an
		// event follows a real change within about one poll plus the status round trip.
		while(!killDWThread) {
			try {

				// Setting BEGINING on every pass releases beginDWThread's wait after the first
				// one.
				setThreadState(THREAD_BEGINING);

				boolean lv_flg = false;
				
				// ドロアの開閉状態を処理する
				try { 
					lv_flg = this.getDrawerOpened();
				} 
				catch (JposException e) {
					logger.error("    getDrawerOpened() error. " + e.getMessage());
					// A failed read keeps the last reported state, so a communication error
					// produces no event.
					lv_flg = drawerOpened;
                }
				
				if (this.drawerOpened != lv_flg) {
					// 前状態と現在状態が異なるため通知をする。
					int evnt;
					if (lv_flg) {
						// Open
						evnt = CASH_SUE_DRAWEROPEN;
					} else {
						// Close
						evnt = CASH_SUE_DRAWERCLOSED;
					}
					this.drawerOpened = lv_flg;
					
					// Events go to the callbacks held by discernment through the shared event
					// manager.
					eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), evnt, null);
				}

				try { Thread.sleep(200); } catch (InterruptedException e) {}
			} catch (Exception e) {
				logger.warn("    deviceWatcherThread Exception :" + e.getMessage());
			}
		}
		// Tells terminateDWThread that the loop has exited.
		setThreadState(THREAD_ENDED);
		logger.info("    deviceWatcherThread end");
	}
	
	/**
	 * 監視スレッドを開始し、動作開始まで待つ.
	 */
	private void beginDWThread() throws JposException {
		// terminateDWThread leaves killDWThread true; without this reset the new loop would exit
		// at once.
		killDWThread = false;
		deviceWatcherThread = new Thread(this);
		try {
			deviceWatcherThread.start();
		} catch (Exception e) {
			logger.error("　　!　deviceWatcherThread start error-" + e.getMessage());
			deviceWatcherThread = null;
			//　起動失敗の場合、JposExceptionをスローする。
			throw new JposException(JPOS_E_FAILURE, "000::deviceWatcherThread start error.", e);
		}
		// Waits, polling every 50 ms with no limit, until run has set BEGINING; if the state was
		// already something other than ENDED, it returns without waiting.
		if (getThreadState() == THREAD_ENDED) {
			while (getThreadState() != THREAD_BEGINING) {
				try { Thread.sleep(50); } catch (InterruptedException e) {}
			}
		}
	}
	
	/**
	 * 監視スレッドを停止し、終了まで待つ.
	 */
	private void terminateDWThread(int timeout) {
		// Returns at once when the watcher reports ENDED. Otherwise it raises the kill flag, polls
		// every 50 ms until run has left its loop, then joins; the loop may first finish one
		// status read and one 200 ms sleep.
		if (getThreadState() != THREAD_ENDED) {
			killDWThread = true;
			while (getThreadState() != THREAD_ENDED) {
				try { Thread.sleep(50); } catch (InterruptedException e) {}
			}
			try {
				deviceWatcherThread.join();
			} catch (Exception e) {
			}
			deviceWatcherThread = null;
		}
	}
	
	/**
	 * 監視スレッドの状態を設定し、変化をログに出す.
	 */
	private void setThreadState(int state) {
		// Logs only real transitions; the assignment below happens either way.
		if (state != stateDWThread) {
			String par = "";
			String nxt = "";
			switch(stateDWThread) {
				case THREAD_BEGINING :
					par = "begining";
					break;
				case THREAD_ENDED :
					par = "end";
					break;
				case THREAD_SUSPEND :
					par = "suspend";
					break;
				default :
					break;
			}
			switch(state) {
				case THREAD_BEGINING :
					nxt = "begining";
					break;
				case THREAD_ENDED :
					nxt = "end";
					break;
				case THREAD_SUSPEND :
					nxt = "suspend";
					break;
				default :
					break;
			}
			logger.info("    deviceWatcherThread " + par + " -> " + nxt);
		}
		stateDWThread = state;
	}
	/**
	 * 監視スレッドの状態を返す.
	 */
	private int getThreadState() {
		return stateDWThread;
	}
	

	/** Not Work
	 */
	public int getCapPowerReporting() {
		// Power reporting is not offered, so powerNotify and powerState keep the disabled and
		// unknown values set in the constructor.
		return JPOS_PR_NONE;
	}

	/**
	 * @return	JPOS_PN_ENABLED/DISABLED
	 */
	public int getPowerNotify() {
		return powerNotify;		
	}
	public void setPowerNotify(int notify) throws JposException {
		// Every value is rejected, which keeps powerNotify at JPOS_PN_DISABLED.
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	} 
	/** not work.
	 */
	public int getPowerState() {
		return powerState;
	}
	
	/** Not Support 
	 */
	public boolean getCapStatisticsReporting() {
		return false;
	}
	/** Not Work
	 */
	public boolean getCapUpdateStatistics() {
		return false;
	}
	public String retrieveStatistics(String[] statisticsStr) throws JposException {
		// not support
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}
	public void resetStatistics(String updatesString) throws JposException {
		// not support
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}
	public void updateStatistics(String updatesString) throws JposException {
		// not support
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}
	
	/** Not Support 
	 * @return false
	 */
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	/** Not Support .
	 * @return false
	 */
	public boolean getCapUpdateFirmware() {
		return false;
	}
	public void compareFirmwareVersion(String firmware, int[] result) throws JposException {
		// not support
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}
	public void updateFirmware(String dummy) throws JposException {
		// not support
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}
	
	/**
	 * ステータスのサポート状況
	 * @return true
	 * */
	public boolean getCapStatus() {
		return true;
	}
	/**
	 * ステータスのサポート状況
	 * @return false
	 * */
	public boolean getCapStatusMultiDrawerDetect() {
		return false;
	}
	/**
	 * ドロアのステータスを返します。<BR>
	 * <UL>
	 *	<LI>true: open</LI>
	 *	<LI>false: close</LI>
	 * </UL>
	 * @throws JposException
	 */
	public boolean getDrawerOpened() throws JposException {
		byte[] data = new byte[4];
		int count = 0;
		String ret = "";

		// The whole read, decode and update sequence runs under the shared mutex, so watcher and
		// caller threads don't interleave updates to deviceStateData, lastDrawerState and
		// deviceState.
		synchronized (mutex) {
			int nextDrawerOpened = 0;
			try {
				data = readDeviceStatus();
			} catch (JposException je) {
				// Reports the failed status read to the recover helper before rethrowing.
				commRecv.setRxTxStatus(2, 4, false);
				throw je;
			}

			boolean lv_flg = false;

			// Compares all four bytes with the previous read and stores the new ones, logging the
			// hex only on a difference; the first read logs unless all four bytes are zero.
			for (int inc = 0; inc < 4; inc++) {
				if (data[inc] != deviceStateData[inc]) {
					lv_flg = true;
				}
				deviceStateData[inc] = data[inc];
			}
			if (lv_flg) {
				// ログに状態を表示
				ret = POSPrinterServiceDiscernment.byteToHexStringList(data, " ", -1, -1);
				logger.info("    state:" + ret);
			}
			// 判定と設定をする
			if ((data[0] & 0x04) != 0x00) {
				nextDrawerOpened = 0;
			} else {
				nextDrawerOpened = 1;
			}
			if (nextDrawerOpened != this.lastDrawerState){
				String lastlog = getDrawerStateString(this.lastDrawerState);
				String nextlog = getDrawerStateString(nextDrawerOpened);
				ret = "[drawer:" + lastlog + " -> " + nextlog + "]";;
				logger.info("  # Status change!" + ret);
				this.lastDrawerState = (byte)nextDrawerOpened;
			}

			// The same bytes are decoded into deviceState, which checkDeviceStatus consults before
			// every write.
			setDeviceStateFromByteData(data);
			this.commRecv.setDeviceStatusRead(true);
			// 正常にステータスが取れたのでステータス取得をOK状態にする
			this.commRecv.setRxTxStatus(3, 2);
			if (nextDrawerOpened == 0) {
				return false;
			} else {
				return true;
			}
		}
	}
	/**
	 * ステータス問い合わせ<BR>
	 * @return data ステータスを返却
	 * @throws JposException
	 */
	private byte[] readDeviceStatus() throws JposException {
		byte[] data = new byte[4];
		int count = 0;
		
		// Passes 4, the buffer length, as the size argument; readPrinterStatus retries within its
		// own UDP deadline and fills data in place, so the returned count is not needed here.
		try {
			// 状態読み込み要求 (レスポンスのタイムアウトのリトライは行う)
			count = readPrinterStatus(data, data.length);
		} catch (JposException je) {
			throw je;
		}
		
		return data;
	}
	/**
	 * ドロアを開きます。 
	 * @throws JposException
	 */
	public void openDrawer() throws JposException {
		try {
			// Sends a copy of DEV_CMD_Drawer_Open under the read/write lock; because writeTCP
			// checks status first, a power, cover, cutter or paper error stops the drawer from
			// opening.
			byte[] cmd = DEV_CMD_Drawer_Open.clone();
			lockReadWrite();
			writeDevice(cmd);
			unlockReadWrite();
		} catch (JposException je) {
			// Unlocks on failure too; unlockReadWrite discards its own errors, so this call cannot
			// replace the original exception.
			unlockReadWrite();
			throw je;
		}
	}
	/**
	 * ドロアが閉じられるまで待機します。<BR>
	 * beepTimeoutで指定された時間を過ぎても、閉じられるまで待ち続けます。
	 * 
	 * @param beepTimeout
	 * @param beepFrequency
	 * @param beepDuration
	 * @param beepDelay
	 * @throws JposException
	 */
	public void waitForDrawerClose( int beepTimeout, 
									int beepFrequency, 
									int beepDuration, 
									int beepDelay ) 
		throws JposException {
	
		boolean drawerOpend = false;
		long tim = System.currentTimeMillis();
		long wk = 0;
		int count = 0;

		
		// First phase: until beepTimeout ms have passed, each 50 ms pass resolves unknown status,
		// requires available communication, checks decoded status and reads the drawer, returning
		// as soon as it reads closed. The do-while runs at least once, so a beepTimeout of 0 still
		// does one check.
		do {
			// チェック
			try {
				commRecv.recoveryUnknownStatus();
				
				try {
					commRecv.checkAvailableCommunication();
				} catch (Exception e) {
					// Any failure from the availability check becomes JPOS_E_NOHARDWARE with no
					// message.
					throw new JposException(JPOS_E_NOHARDWARE);
				}
				
				checkDeviceStatus();
				
				drawerOpend = getDrawerOpened();

			} catch (JposException je) {
				throw je;
			}
			
			if (!drawerOpend) return;
			
			try { Thread.sleep(50); } catch (InterruptedException e) {}
			wk = System.currentTimeMillis() - tim;
		} while(wk < beepTimeout);

		logger.info("waitForDrawerClose beepTimeout");

		// Second phase: after the timeout, polling continues every 50 ms with only the status and
		// drawer checks and no time limit, ending only when the drawer closes or a check throws.
		do {
			// チェック
			try {
				checkDeviceStatus();
				drawerOpend = getDrawerOpened();
			} catch (JposException je) {
				throw je;
			}

			if (!drawerOpend) break;
			
			try { Thread.sleep(50); } catch (InterruptedException e) {}
			wk = System.currentTimeMillis() - tim;
		} while(true);

		return;
	}
	
	/**
	 *  デバイスの状態を確認。問題があれば例外発行。
	 */
	public void checkDeviceStatus() throws JposException {

		// 電源系をチェック
		if (deviceState.getPowerState() == 4) {
			// Checks run in a fixed order (power, cover, cutter, paper) and the first match
			// throws: power problems give JPOS_E_NOHARDWARE, the rest JPOS_E_FAILURE. The states
			// come from the last decode in setDeviceStateFromByteData.
			throw new JposException(JPOS_E_NOHARDWARE, "200::power off or offline.");
		}
		if (deviceState.getPowerState() == 2) {
			throw new JposException(JPOS_E_NOHARDWARE, "200::power off.");
		}
		if (deviceState.getCoverState() == 1) {
			throw new JposException(JPOS_E_FAILURE, "200::cover open.");
		}
		
		
		if (deviceState.getKnifeState() == 1) {
			throw new JposException(JPOS_E_FAILURE, "200::cutter error.");
		}

		if (deviceState.getPaperState() == 2) {
			throw new JposException(JPOS_E_FAILURE, "200::paper end.");
		}
		
	}	
	
	/**
	 * 受信したステータスをデバイスステータスに格納<BR>
	 * @param data
	 */
	public void setDeviceStateFromByteData(byte[] data) {
		TRSTA1xDeviceState ds = null;
		
		boolean errF = false;

		// 正常なデータかを判定する
		if (data.length != 4) {
			// データの長さが正しくない場合は解釈せず終了
			return;
		}
		// Data whose first byte fails the 0x93 mask test is ignored and deviceState keeps its old
		// values; for example 0x16 passes, since 0x16 & 0x93 = 0x12.
		if ((data[0] & 0x93) != 0x12) {
			// データ頭の判定
			return;
		}
		// Any of the cover, cutter or paper-end bits sets power state 3, logged as offline;
		// otherwise power state becomes 1, online.
		if (	((data[1] & 0x04) != 0)
			||	((data[2] & 0x08) != 0)
			||	((data[3] & 0x40) != 0)) {
			// オンラインかを判定
			errF = true;
		}

		// 新規のデバイス状態保持インスタンス作成
		ds = new TRSTA1xDeviceState();

		// パワーのオンライン状態を設定
		if (errF) {
			ds.setPowerState(3);
		}

		// ドロアの開閉状態を設定
		if ((data[0] & 0x04) != 0x00) {
			ds.setDrawerState(0);
		} else {
			ds.setDrawerState(1);
		}

		// カバーの開閉状態を設定
		if ((data[1] & 0x04) != 0x00) {
			ds.setCoverState(1);
		} else {
			ds.setCoverState(0);
		}
		
		// カッターの状態を設定
		if ((data[2] & 0x08) != 0x0) {
			ds.setKnifeState(1);
		} else {
			ds.setKnifeState(0);
		}
		
		// 用紙の状態を設定
		if ((data[3] & 0x40) != 0x00) {
			// Paper end (bit 0x40 of the last byte) takes precedence over paper low (bit 0x04):
			// 0x44 gives end (2), and 0x04 gives low (1).
			ds.setPaperState(2);
		} else if ((data[3] & 0x04) != 0x00) {
			ds.setPaperState(1);
		} else {
			ds.setPaperState(0);
		}
		
		if (!errF) {
			ds.setPowerState(1);
		}
		// ステータスを設定する
		setDeviceState(ds);
	}
	
	/**
	 * デバイスの状態を操作するメソッド。<BR>
	 * 
	 * プリンタからの応答があった場合はこのメソッドを使い、現在の状態と比較しログ出力を行う。<BR>
	 *	 
	 * @param ds デバイス状態
	 */
	public void setDeviceState(TRSTA1xDeviceState ds) {
		String par = "";	// ログ出力用パラメータ
		int powerF = 0;
		int drawF = 0;
		int coverF = 0;
		int knifeF = 0;
		int paperF = 0;

		// Each differing field is copied into deviceState and added to one log line; for example,
		// paper going from 0 to 2 with nothing else changed logs "[paper:ok -> end]". Only the
		// values of ds are kept, not the object.
		if (ds.getPowerState() != deviceState.getPowerState()) {
			String lastlog = getPowerStateString(deviceState.getPowerState());
			String nextlog = getPowerStateString(ds.getPowerState());
			par = par + "[power:" + lastlog + " -> " + nextlog + "]";
			deviceState.setPowerState(ds.getPowerState());
			powerF = 1;
		}
		if (ds.getDrawerState() != deviceState.getDrawerState()) {
			String lastlog = getDrawerStateString(deviceState.getDrawerState());
			String nextlog = getDrawerStateString(ds.getDrawerState());
			par = par + "[drawer:" + lastlog + " -> " + nextlog + "]";
			deviceState.setDrawerState(ds.getDrawerState());
			drawF = 1;
		}
		if (ds.getCoverState() != deviceState.getCoverState()) {
			String lastlog = getCoverStateString(deviceState.getCoverState());
			String nextlog = getCoverStateString(ds.getCoverState());
			par = par + "[cover:" + lastlog + " -> " + nextlog + "]";
			deviceState.setCoverState(ds.getCoverState());
			coverF = 1;
		}
		if (ds.getKnifeState() != deviceState.getKnifeState()) {
			String lastlog = getKnifeStateString(deviceState.getKnifeState());
			String nextlog = getKnifeStateString(ds.getKnifeState());
			par = par + "[knife:" + lastlog + " -> " + nextlog + "]";
			deviceState.setKnifeState(ds.getKnifeState());
			knifeF = 1;
		}
		if (ds.getPaperState() != deviceState.getPaperState()) {
			String lastlog = getPaperStateString(deviceState.getPaperState());
			String nextlog = getPaperStateString(ds.getPaperState());
			par = par + "[paper:" + lastlog + " -> " + nextlog + "]";
			deviceState.setPaperState(ds.getPaperState());
			paperF = 1;
		}
		if ((coverF != 0) || (knifeF != 0) || (paperF != 0) || (powerF != 0)|| (drawF != 0)) {
			logger.info("  # Status change!" + par);
		}
	}
	
	/**
	 * パワーのステータスを文字列で返す 
	 * @param stat
	 */
	private String getPowerStateString(int stat) {
		// Codes without a label fall back to their decimal value, so logs still show them; the
		// other state helpers below follow the same pattern.
		switch (stat) {
		case 1:
			return "online";
		case 2:
			return "off";
		case 3:
			return "offline";
		case 4:
			return "off_offline";
		case -1:
			return "unknown";
		default :
			return "" + stat;
		}
	}
	
	
	/**
	 * ドロアのステータスを文字列で返す 
	 * @param stat
	 */
	private String getDrawerStateString(int stat) {
		switch(stat) {
			case 1 :
				return "open";
			case 0 :
				return "closed";
			case -1 :
				return "unknown";
			default :
				return "" + stat;
		}
	}
	
	/**
	 * カバーのステータスを文字列で返す 
	 * @param stat
	 */
	private String getCoverStateString(int stat) {
		switch(stat) {
			case 1 :
				return "open";
			case 0 :
				return "closed";
			case -1 :
				return "unknown";
			default :
				return "" + stat;
		}
	}

	/**
	 * ナイフカットのステータスを文字列で返す 
	 * @param stat
	 */
	private String getKnifeStateString(int stat) {
		switch(stat) {
			case 1 :
				return "error";
			case 0 :
				return "ok";
			case -1 :
				return "unknown";
			default :
				return "" + stat;
		}
	}	
	
	/**
	 * 用紙残量のステータスを文字列で返す 
	 * @param stat
	 */
	private String getPaperStateString(int stat) {
		// Paper adds a "low" level between ok and end.
		switch(stat) {
			case 1 :
				return "low";
			case 2 :
				return "end";
			case 0 :
				return "ok";
			case -1 :
				return "unknown";
			default :
				return "" + stat;
		}
	}
	
	/**
	 * LAN用のmutexをロックする<BR>
	 * ロックが取れるまでリトライする。<BR>
	 */
	private void lockReadWrite() {
		// Retries every 20 ms with no limit until commMgr grants the lock, so a lock held
		// elsewhere blocks the caller.
		while(true) {
			try {
				commMgr.lockReadWrite();
				break;
			} catch (JposException jpe) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					
				}
				continue;
			}
		}
		return;
	}
	
	/**
	 * LAN用のmutexをアンロックする<BR>
	 */
	private void unlockReadWrite() {
		// Unlock errors are discarded, which lets catch blocks call this without losing their own
		// exception.
		try {
			commMgr.unlockReadWrite();
		} catch (JposException jpe) {
		}
		return;
	}
	
	/**
	 * mutexをロックする(LANオンリー)<BR>
	 * LAN用のmutexをロックします<BR>
	 */
	private void lockReadWriteUDP() {
		dispFuncTrace("lockReadWriteUDP", LOG_TRACE_START, "");

		// Same unlimited 20 ms retry as lockReadWrite, but for the UDP lock requested through
		// deviceIOCtrl.
		while(true) {
			try {
				commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LOCK_UDP, null);
				break;
			} catch (JposException jpe) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					
				}
				continue;
			}
		}
		dispFuncTrace("lockReadWriteUDP", LOG_TRACE_END, "Successful.");
		return;
	}
	
	private void unlockReadWriteUDP() {
		dispFuncTrace("unlockReadWriteUDP", LOG_TRACE_START, "");

		try {
			commMgr.deviceIOCtrl(LANCommManager.IO_DIO_UNLOCK_UDP, null);
		} catch (JposException jpe) {
		}
		dispFuncTrace("unlockReadWriteUDP", LOG_TRACE_END, "Successful.");
		return;
	}
	
	/**
		LAN通信のデバイスに対して設定を行う。
	*/
	private void settingLANParam() {
		String parambuf = "";
		int count = 0;
		
		// プロパティファイルのキーに対してCashDrawerSettingImpl(プロパティファイルの内容を扱う	
		// クラス)のキーとしてリクエストを投げる。
		String[] keystr = {"IPAddress", "TCPPortNo", 
							"TCPConnectTimeout", "TCPSendTimeout", "TCPRecvTimeout",
							"UDPPortNo",
							"UDPSendTimeout", "UDPRecvTimeout", "UDPRespTimeout",
							"TCPSendBufferSize", "TCPRecvBufferSize",
							"UDPSendBufferSize", "UDPRecvBufferSize",
							"ErrorRecvStartDelay", "IdleRecvTimeout"
		};
		// The three arrays are read in parallel by index: keystr names the LANCommSetting key,
		// keyint marks a string (0) or an int (1), and keystrForSetting names the setting to read,
		// where an empty entry means a fixed default below.
		int[] keyint = {0, 1, 
							1, 1, 1,
							1,
							1, 1, 1,
							1, 1,
							1, 1,
							1, 1
		};
		// UDPSendTimeout reads the same sendTimeout setting as TCPSendTimeout.
		String[] keystrForSetting = {"IPAddress", "TCPPortNo", 
							"connectionTimeout", "sendTimeout", "recvTimeout",
							"UDPPortNo",
							"sendTimeout", "", "UDPResponseTimeout",
							"sendBufferSize", "",
							"", "",
							"errorRecoveryStartDelay", "idleRecoveryTimeout"
		};
		
		dispFuncTrace("settingLANParam",  LOG_TRACE_START, "");
		
		if (settingLAN == null) {
			settingLAN = new LANCommSetting();
		}

		// Both transports are enabled: TCP carries commands and UDP carries the status exchange in
		// readPrinterStatus.
		settingLAN.setUseTCP(true);
		settingLAN.setUseUDP(true);
		for (count = 0; count < keystr.length; count++) {
			
			if (!keystrForSetting[count].equals("")) {
				parambuf = setting.getSetting(keystrForSetting[count]);
			}
			else {
				// Defaults for keys with no setting: UDPRecvTimeout is 1000, and the TCP receive
				// buffer and both UDP buffers are 2000.
				if (keystr[count].equals("UDPRecvTimeout")) {
					parambuf = "1000";
				}
				else if (keystr[count].equals("TCPRecvBufferSize")) {
					parambuf = "2000";
				}
				else if (keystr[count].equals("UDPSendBufferSize")) {
					parambuf = "2000";
				}
				else if (keystr[count].equals("UDPRecvBufferSize")) {
					parambuf = "2000";
				}
			}

			// For int keys Integer.parseInt throws NumberFormatException on a non-numeric value;
			// openDevice's catch turns that into openFlg false.
			if (keyint[count] == 0) {
				// String型なのでそのまま
				settingLAN.setStringValue(keystr[count], parambuf);
			}
			else {
				// Integer型なので、int型変換
				int paramWork = Integer.parseInt(parambuf);
				settingLAN.setIntValue(keystr[count], paramWork);
			}
		}
		dispFuncTrace("settingLANParam",  LOG_TRACE_END, "Successful.");

		return;

	}

	/**
	 * Sends one UDP status request and waits for its 8-byte reply, which holds 4 echoed sequence
	 * bytes then 4 status bytes that are copied into data. The timeout argument is checked only as
	 * the size of data, at least 4; the deadline actually used is the UDPRespTimeout setting.
	 */
	private int readPrinterStatus(byte[] data, int timeout) throws JposException {
		int length = 0;
		int resend = 1; // 0=not send, other=send
		String err = "";
		
		IDeviceManagerEx opt = null;
		Integer readBufferSize;
		DataStruct recvData = null;

		long r = 0;
		long startTime = 0;
		long waitTime = 0;
		
		dispFuncTrace("readPrinterStatus",  LOG_TRACE_START, "");

		// 応答データのサイズから、返すことが無理なサイズのときには、エラーを返す。
		if (timeout < 4) {
			err = "000::" + "LAN readPrinterStatus bufferSize(" + timeout + ") < 4.";
			logger.error(err);
			dispFuncTrace("readPrinterStatus", LOG_TRACE_END, "LAN readPrinterStatus bufferSize < 4.");
			throw new JposException(JPOS_E_ILLEGAL, err);
		}
		
		// Request layout is the 4 sequence bytes followed by DEV_CMD_RealTime_Status; a new
		// sequence number is taken once per call, not per resend.
		byte[] sendBuffer = new byte[DEV_CMD_RealTime_Status.length + 4];
		seqNoUDP = renewUDPSeqNo();
		System.arraycopy(seqNoUDP, 0, sendBuffer, 0, 4);
		System.arraycopy(DEV_CMD_RealTime_Status, 0, sendBuffer, 4, DEV_CMD_RealTime_Status.length);
		
		byte[] readBuf = new byte[8];
		
		// The UDP lock is held for the whole retry loop and released on success, on a send error
		// and at the deadline.
		lockReadWriteUDP();

		timeout = settingLAN.getIntValue("UDPRespTimeout");
		startTime = System.currentTimeMillis();
		
		do {
			// A failed send is not retried: the lock is released and the exception rethrown at
			// once.
			if (resend != 0) {
				try {
					writeUDP(sendBuffer);
				} catch (JposException je) {
					unlockReadWriteUDP();
					dispFuncTrace("readPrinterStatus", LOG_TRACE_END, "writeUDP Error!");
					throw je;
				}
			}

			try {
				try {
					length = readUDP(readBuf, readBuf.length);
				} catch (JposException je) {
					resend = 1;
					err = "readUDP Error!";
					throw je;
				}
				
				// A reply of any other length triggers a resend.
				if (length != 8) {
					resend = 1;
					err = "300::" + "LAN(UDP) read size{" + length + "} unmatch.";
					throw new JposException(JPOS_E_FAILURE, err);
				}
				// On a sequence mismatch resend is 0, so the next pass only reads again, waiting
				// for the reply that carries the current number.
				if (!compareUDPSeqNo(readBuf)) {
					resend = 0;	// 再送は不要
					err = "300::" + "LAN(UDP) sequence number unmatch.";
					throw new JposException(JPOS_E_FAILURE, err);
				}
				
				byte[] statusData = new byte[length - 4];
				System.arraycopy(readBuf, 4, statusData, 0, length - 4);
				
				// 受信データのチェック
				if (!checkStatusData(statusData)) {
					resend = 1;	// 再送
					err = "300::" + "LAN(UDP) status data unmatch.";
					throw new JposException(JPOS_E_FAILURE, err);
				}
				
				unlockReadWriteUDP();
				
			} catch (JposException je) {
				// Remaining time is UDPRespTimeout minus the elapsed time: with 1000 ms and a
				// failure at 1200 ms it is -200, so err is logged and the last exception thrown;
				// otherwise the loop goes round, resending when resend is set.
				waitTime = timeout - (System.currentTimeMillis() - startTime);
				if (waitTime <= 0) {
					logger.error(err);
					unlockReadWriteUDP();
					dispFuncTrace("readPrinterStatus", LOG_TRACE_END, err);
					throw je;
				}
				if (resend != 0) {
					logger.warn("try again ReadStataus(write and read). because, " + err);
					continue;
				}
				logger.warn("try again ReadStataus(read). because, " + err);
				continue;
			}			
			
			// データをコピーする
			System.arraycopy(readBuf, 4, data, 0, length - 4);
			
			// Returns 4, the count of status bytes copied.
			length = length - 4;
			break;
		} while(true);
			
		
		dispFuncTrace("readPrinterStatus",  LOG_TRACE_END, "Successful.");
		return length;
	}

	/**
	 * Each of the 4 bytes must show 0x12 under its mask, and the third byte uses mask 0x97, so its
	 * bit 0x04 must also be clear: 0x16 passes as byte 0 but fails as byte 2, since 0x16 & 0x97 =
	 * 0x16. Every failing index is listed in the warning.
	 */
	public boolean checkStatusData(byte[] data) {
		boolean result = true;
		String err = "";
		
		if (data == null) {
			return false;
		}
		
		if (data.length != 4) {
			return false;
		}
		
		// どのバイトでエラーなのかを記録する
		if ((data[0] & 0x93) != 0x12) {
			result = false;
			err += "[0]";
		}
		if ((data[1] & 0x93) != 0x12) {
			result = false;
			err += "[1]";
		}
		if ((data[2] & 0x97) != 0x12) {
			result = false;
			err += "[2]";
		}
		if ((data[3] & 0x93) != 0x12) {
			result = false;
			err += "[3]";
		}
		
		if (!result) {
			String hexstr = POSPrinterServiceDiscernment.byteToHexStringList(data, "", -1, -1);
			logger.warn("    read state error! state:" + hexstr + ",failure is " + err);
		}
		
		return result;
	}
	
	/**
		TCP送信。
	*/	
	private void writeTCP(byte[] wbuffer) throws JposException {
		int logLength = 0;
		String hexstr = "";
		String lengthstr = "";
		String parambuf = "";
		int nowinc = 0;
		String toStr = null;
		
		dispFuncTrace("writeTCP", LOG_TRACE_START, "");

		try {
			// A null buffer returns silently, with no write and no status check.
			if(wbuffer == null) return;
			
			lengthstr = " length=" + wbuffer.length;

			// Only the first logMaxForWrite bytes are logged: with a limit of 16, a 40-byte buffer
			// shows 16 and a 10-byte buffer shows all 10. A non-numeric setting falls to the
			// generic catch as JPOS_E_ILLEGAL.
			logLength = Integer.parseInt(setting.getSetting("logMaxForWrite"));
			if (wbuffer.length < logLength) {
				logLength = wbuffer.length;
			}
			
			hexstr = POSPrinterServiceDiscernment.byteToHexStringList(wbuffer, " ", logLength, -1);
			logger.info("    write" + lengthstr + ", data=" + hexstr);

			// Before sending, the recover helper resolves unknown status, communication must be
			// available, and any decoded printer error refuses the write.
			commRecv.recoveryUnknownStatus();
			
			try {
				commRecv.checkAvailableCommunication();
			} catch (Exception e) {
				throw new JposException(JPOS_E_NOHARDWARE);
			}
			
			//cmdの送信前に状態を確認しステータスがエラーだった場合は例外発行
			this.checkDeviceStatus();

			commMgr.writeDevice(wbuffer);
			
			commRecv.refreshRecoverBasicTime();

		} 
		catch(JposException e){
			logger.error(e.getMessage());
			
			dispFuncTrace("writeTCP", LOG_TRACE_END, "Error!");

			// Only JposException failures are reported to the recover helper; other exceptions are
			// wrapped as JPOS_E_ILLEGAL without it.
			commRecv.setRxTxStatus(4);

			throw  e;
		}
		catch(Exception e){
			parambuf = "300::" + "write failure. " + e.getMessage();
			logger.error(parambuf, e);
			
			dispFuncTrace("writeTCP", LOG_TRACE_END, "Error! 2");

			JposException rj = new JposException(JPOS_E_ILLEGAL, parambuf, e);

			throw rj;
			
		}

		dispFuncTrace("writeTCP", LOG_TRACE_END, "Successful.");

		return;
	}

	/**
		UDP送信。
	*/	
	private void writeUDP(byte[] wbuffer) throws JposException {
		int logLength = 0;
		String hexstr = "";
		String lengthstr = "";
		String parambuf = "";
		IDeviceManagerEx opt = null;
		DataStruct sendData = null; 
		
		dispFuncTrace("writeUDP", LOG_TRACE_START, "");

		// Unlike writeTCP, no communication or status check precedes the send, so status requests
		// still go out while deviceState shows an error; the hex is logged at trace level.
		try {
			if(wbuffer == null) return;
			
			lengthstr = " length=" + wbuffer.length;

			logLength = Integer.parseInt(setting.getSetting("logMaxForWrite"));
			if (wbuffer.length < logLength) {
				logLength = wbuffer.length;
			}
			
			hexstr = POSPrinterServiceDiscernment.byteToHexStringList(wbuffer, " ", logLength, -1);
			logger.trace("    write" + lengthstr + ", data=" + hexstr);
			
			// The buffer is wrapped in a DataStruct and sent with the UDP write control code of
			// commMgr.
			sendData = new DataStruct(wbuffer);
			commMgr.deviceIOCtrl(LANCommManager.IO_DIO_WRITE_UDP, sendData);
		}
		catch(JposException e) {
			logger.error(e.getMessage());
			
			dispFuncTrace("writeUDP", LOG_TRACE_END, "Error!");

			throw  e;
		}
		catch(Exception e){
			parambuf = "300::" + "write failure. " + e.getMessage();
			logger.trace(parambuf, e);
			
			dispFuncTrace("writeUDP", LOG_TRACE_END, "Error! 2");

			JposException rj = new JposException(JPOS_E_ILLEGAL, parambuf, e);

			throw rj;
		}

		dispFuncTrace("writeUDP", LOG_TRACE_END, "Successful.");

		return;
	}


	
	/**
		TCP受信。
	*/
	public int readTCP(byte[] rbuffer, int timeout)
		throws JposException {
		
		String parambuf = "";

		dispFuncTrace("readTCP", LOG_TRACE_START, "");
		
		try {
			
			dispFuncTrace("readTCP", LOG_TRACE_END, "Successful.");
			// Any exception from the port, a JposException included, is rewrapped as
			// JPOS_E_ILLEGAL with a "200::" message.
			return commMgr.readDevice(rbuffer, timeout);
			
		} catch (Exception e) {
			parambuf = "200::" + "read failure. " + e.getMessage();
			
			logger.error(parambuf, e);
			dispFuncTrace("readTCP", LOG_TRACE_END, "Error!");

			JposException rj = new JposException(JPOS_E_ILLEGAL, parambuf, e);
			throw rj;
		}
	}
	
	/**
	 	UDP受信(LANオンリー)<BR>
		LAN用のデータを読み込む<BR>
	*/
	public int readUDP(byte[] rbuffer, int timeout)
		throws JposException {

		Integer readBufferSize;
		IDeviceManagerEx opt = null;
		String parambuf = "";
		String hexstr = null;
		
		dispFuncTrace("readUDP", LOG_TRACE_START, "");
		

		try {

			// The port fills rbuffer and returns the byte count as an Integer, which also bounds
			// the hex dump; any failure, including a null or non-Integer result, is rewrapped as
			// JPOS_E_ILLEGAL.
			readBufferSize = (Integer)commMgr.deviceIOCtrl(LANCommManager.IO_DIO_READ_UDP, rbuffer);
			
			hexstr = POSPrinterServiceDiscernment.byteToHexStringList(rbuffer, " ", readBufferSize.intValue(), -1);
			logger.debug("    read " + readBufferSize + ", data=" + hexstr);

			dispFuncTrace("readUDP", LOG_TRACE_END, "Successful.");

			return readBufferSize.intValue();
			
		} catch (Exception e) {
			parambuf = "200::" + "read failure. " + e.getMessage();

			logger.trace(parambuf, e);
			dispFuncTrace("readUDP", LOG_TRACE_END, "Error!");

			JposException rj = new JposException(JPOS_E_ILLEGAL, parambuf, e);
			throw rj;
		}
	}

	
	private byte[] renewUDPSeqNo() {
		int i = 0;

		dispFuncTrace("renewUDPSeqNo", LOG_TRACE_START, "");
		
		if (seqNoUDP == null) {
			clearUDPSeqNo();
		}

		// 先頭バイトを除き、末尾から1を加算する（桁上がりあり）
		boolean carry = true;
		// Adds one to bytes 1 to 3 as a big-endian counter and leaves byte 0 alone, so t,00,00,FF
		// becomes t,00,01,00. When all three are FF they roll to zero and the carry branch sets
		// the last byte to 1, giving t,00,00,01, so the counter skips zero.
		for (i = (seqNoUDP.length - 1); i >= 1 ; i--) {
			if (seqNoUDP[i] != (byte)255) {
				seqNoUDP[i] = (byte)(seqNoUDP[i] + 1);
				carry = false;
				break;
			}
			else {
				seqNoUDP[i] = 0;
			}
		}
		if (carry) {
			// 桁上がりする
			seqNoUDP[seqNoUDP.length - 1] = 1;
		}
				
		dispFuncTrace("renewUDPSeqNo", LOG_TRACE_END, "Successful.");
		
		// Returns the field's own array, so the caller and seqNoUDP hold the same object.
		return seqNoUDP;
	}
	
	private void clearUDPSeqNo() {
		int i = 0;
		
		dispFuncTrace("clearUDPSeqNo", LOG_TRACE_START, "");

		if (seqNoUDP == null) {
			seqNoUDP = new byte[4];
		}

		// Byte 0 takes seqType and the counter bytes are zeroed; an existing array is reused.
		seqNoUDP[0] = seqType;
		for (i = 1; i < seqNoUDP.length; i++) {
			seqNoUDP[i] = 0;
		}
		
		dispFuncTrace("clearUDPSeqNo", LOG_TRACE_END, "Successful.");
	}
	
	/* readデータのシーケンス番号を確認する
	 */
	private boolean compareUDPSeqNo(byte[] seqNo) {
		
		dispFuncTrace("compareUDPSeqNo", LOG_TRACE_START, "");

		if (seqNoUDP == null) {
			dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END, "seqNoUDP is null");
			return false;
		}

		// The reply must be at least 4 bytes long, and its first 4 bytes must equal the last sent
		// sequence exactly.
		if (seqNo.length < seqNoUDP.length) {
			dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END, "seqNo.length < seqNoUDP.length");
			return false;
		}

		for (int i = 0; i < seqNoUDP.length; i++) {
			if (seqNo[i] != seqNoUDP[i]) {
				dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END, "Unmarch.");
				return false;
			}
		}
		
		dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END, "Successful.");
		
		return true;
	}
	
	
	private void dispFuncTrace(String funcName, int type, String str) {
		String logstr = "";
		String className = this.getClass().toString();

		// All formatting is skipped unless trace logging is on; START lines get the '>' prefix,
		// END lines '<', and an unknown type logs nothing.
		if (logger.isTraceEnabled()) {
			switch (type) {
			case LOG_TRACE_START	: logstr = "  > [" + className + "." + funcName + "]" + str; break;
			case LOG_TRACE_END		: logstr = "  < [" + className + "." + funcName + "]" + str; break;
			case LOG_TRACE_MESSAGE	: logstr = "    [" + className + " " + funcName + "]" + str; break;
			default					: return;
			}
			
			logger.trace(logstr);
		}
	}
}
