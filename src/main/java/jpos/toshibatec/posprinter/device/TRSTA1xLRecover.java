/*
 * Runs a background thread that periodically reconnects a LAN-attached printer and recovers the
 * link after errors, with one shared object per station ID. getInstance and deleteInstance keep a
 * static list of InstanceID_Info entries, one per caller, all entries of a station pointing at the
 * same object. enableRecover and disableRecover count users and start or stop the thread that
 * executes run(). That loop reconnects once recoverInterval ms have passed since recoverBasicTime,
 * or when RxTxStatus is RECOV and a device status read has been flagged. Callers use
 * setRxTxStatus, waitForRecoveryComplete and checkAvailableCommunication to wait out a recovery or
 * fail with JPOS_E_OFFLINE; every lock object is static and so shared by all instances.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TRSTA1xLRecover クラス
 * 
 * 異常状態を復旧させる。
 */
public class TRSTA1xLRecover implements JposConst, TRSTA1xDeviceConst, POSPrinterServiceConst, Runnable {
	/** Log */
	private static Log logger = LogFactory.getLog(TRSTA1xLRecover.class);
	/** FuncTrace Setting */
	private static final int LOG_TRACE_START		= 0;
	/**
	 * dispFuncTrace picks the prefix from these values: START gives "  > ", END gives "  < " and
	 * MESSAGE gives a plain indent.
	 */
	private static final int LOG_TRACE_END			= 1;
	private static final int LOG_TRACE_MESSAGE		= 2;

	// ThreadState
	public final static int THREAD_BEGINING 		= 1;
	/**
	 * Written only through setThreadState; ENDED is both the initial value and the value run
	 * leaves on exit, BEGINING marks an active, unsuspended pass of the loop.
	 */
	public final static int THREAD_ENDED     		= 2;
	public final static int THREAD_SUSPEND  		= 3;

	// RxTxStatus
	public final static int _RXTX_IDLE_				= 0;
	/**
	 * RxTxStatus starts as ERROR; setRxTxStatus maps each value to a log word, and entering RECOV
	 * also clears deviceStatusRead.
	 */
	public final static int _RXTX_ACTIVE_			= 1;
	public final static int _RXTX_ERROR_			= 2;
	public final static int _RXTX_UNKNOWN_			= 3;
	public final static int _RXTX_RECOV_			= 4;

	// 動作ステータスチェック、復旧処理インターバル
	public final static int _RXTX_IDLE_INTERVAL_	= 500;
	public final static int _RXTX_ACTIVE_INTERVAL_	= 200;
	public final static int _RXTX_ERROR_INTERVAL_	= 500;
	public final static int _RXTX_RECOV_INTERVAL_	= 500;
	public final static int _RXTX_MINIMUN_INTERVAL_	= 200;
	public final static int _RXTX_CONNCHECK_COUNT_	= 3;

	/** ISetting */
	protected ISetting setting = null;
	/** IDeviceManagerEx */
	protected IDeviceManagerEx commMgr = null;
	/** LANCommSetting*/
	protected LANCommSetting settingLAN = null;

	/** InstanceID_InfoList */
	static List	InstancesQue = null;
	/**  アクセスインスタンス数 */
	private int AccessCount = 0;
	/** アクセスカウントCS */
	private static Object AccessCountCS = new Object();

	/** recoverThread */
	private Thread recoverThread = null;
	/** killRCThread */
	private volatile boolean killRCThread = false;
	/** suspendFlag */
	private volatile boolean suspendFlag = false;
	/** stateRCThread */
	private volatile int stateRCThread = THREAD_ENDED;
	/** threadRCLock */
	private static Object threadRCLock = new Object();

	/** deviceStatusRead */
	private boolean deviceStatusRead = false;
	/** deviceStatusRead CS*/
	private static Object deviceStatusReadLock = new Object();

	/** 復旧インターバル(msec) */
	private long recoverInterval = 120000L;
	/** 復旧基準時間(msec) */
	private long recoverBasicTime = 0L;
	/** 復旧基準時間 CS */
	private static Object recoverBasicTimeLock = new Object();

	/** 動作ステータス */
	private int RxTxStatus = _RXTX_ERROR_;
	/** 動作ステータス CS */
	private static Object RxTxStatusCS = new Object();

	/**
	 * コンストラクタ
	 * 
	 * @param	setting
	 * @param	commMgr
	 * @param	settingLAN
	 */
	private TRSTA1xLRecover(ISetting setting, IDeviceManagerEx commMgr, LANCommSetting settingLAN) {
		// The constructor is private, so getInstance is the only way to create an instance;
		// IdleRecvTimeout from the LAN settings replaces the 120000 ms default of recoverInterval.
		dispFuncTrace("TRSTA1xLRecover", LOG_TRACE_START, "");
		// システム設定
		this.setting	 = setting;
		this.commMgr	 = commMgr;
		this.settingLAN  = settingLAN;
		// アイドルインターバル設定
		setRecoverInterval(this.settingLAN.getIntValue("IdleRecvTimeout"));
		// スレッド状態初期設定
		setThreadState(THREAD_ENDED);
		dispFuncTrace("TRSTA1xLRecover", LOG_TRACE_END, "");
	}

	/**
	 * デストラクタ メモリの解放
	 */
	public void destructor(){
		// After this the object can no longer talk to the device; deleteInstance calls it only
		// when the entry being removed is the last one for its station.
		setting = null;
		commMgr = null;
		settingLAN = null;
	}

	/**
	 * インスタンス取得
	 *
	 * @param	discernment
	 * @param	setting
	 * @param	stationID
	 * @param	commMgr
	 * @param	settingLAN
	 * @return	TRSTA1xLRecoverオブジェクト
	 */
	public static TRSTA1xLRecover getInstance(IDiscernment discernment, ISetting setting, String stationID, IDeviceManagerEx commMgr, LANCommSetting settingLAN) {
		// Returns the shared object for stationID and always appends one new entry for the caller,
		// whether the object already existed or not.
		InstanceID_Info instanceID_Info = null;
		TRSTA1xLRecover target = null;

		// Lookup and append happen under the class lock, so two callers opening the same station
		// at once cannot both construct an object.
		synchronized(TRSTA1xLRecover.class) {
			// クラスインスタンスが無い場合は生成する
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			int count = InstancesQue.size();
			// 既にクラスインスタンスが存在するか調査
			for (int i = 0; i < count; i ++) {
				instanceID_Info = (InstanceID_Info)InstancesQue.get(i);
				String stationID_Temp = instanceID_Info.getKeyword();
				if (stationID.equals(stationID_Temp)) {
					// The new entry reuses the existing target but keeps this caller's logical
					// name and callbacks; two opens of one station give two entries and one
					// object, so getAccessInstance returns 2.
					InstanceID_Info b = new InstanceID_Info(
							discernment.getLogicalName(),
							discernment.getEventCallbacks(),
							(TRSTA1xLRecover)instanceID_Info.getTargetClass(),
							stationID);
					InstancesQue.add(b);
					instanceID_Info = null;
					target = (TRSTA1xLRecover)(b.getTargetClass());
					break;
				}
				instanceID_Info = null;
			}
			// クラスインスタンスが無かったので生成
			if (target == null) {
				target = new TRSTA1xLRecover(setting, commMgr, settingLAN);
				InstanceID_Info a = new InstanceID_Info(
						discernment.getLogicalName(),
						discernment.getEventCallbacks(),
						target,
						stationID
				);
				InstancesQue.add(a);
				target = null;
				// Before the add the list held count entries, so index count is the entry just
				// appended and this reads back the new target.
				target = (TRSTA1xLRecover)(((InstanceID_Info)InstancesQue.get(count)).getTargetClass());
			}
			return target;
		}
	}

	/**
	 * インスタンス削除
	 *
	 * @param	discernment
	 * @param	stationID
	 * @return	void
	 */
	public static void deleteInstance(IDiscernment discernment, String stationID) {
		InstanceID_Info instanceID_Info = null;

		// Removes at most one entry, the first that matches both the station ID and the caller's
		// callbacks object by identity, so a caller never removes another caller's entry.
		synchronized(TRSTA1xLRecover.class) {
			if (InstancesQue == null) {
				return;
			}

			int count = InstancesQue.size();
			for (int i = 0; i < count; i ++) {
				instanceID_Info = (InstanceID_Info)InstancesQue.get(i);
				String stationID_Temp = instanceID_Info.getKeyword();
				if (!stationID.equals(stationID_Temp) ||
					discernment.getEventCallbacks() != instanceID_Info.getEventCallbacks()) {
					continue;
				}
				// インスタンス数が１の場合、インスタンスを削除
				if (getAccessInstance(instanceID_Info.getKeyword()) == 1) {
					((TRSTA1xLRecover)instanceID_Info.getTargetClass()).destructor();
					instanceID_Info = null;
				}
				// The count is taken before removal, so a result of 1 meant this was the station's
				// last entry and its shared object was torn down above.
				InstancesQue.remove(i);
				break;
			}
		}
	}

	/**
	 * 指定StationIDのインスタンス数を取得します
	 *
	 * @param	stationID
	 * @return	インスタンス数
	 */
	public static int getAccessInstance(String stationID) {
		InstanceID_Info instanceID_Info = null;
		int count = 0;

		// Counts matching entries by station ID; the list is created empty if absent, so an
		// unknown station gives 0.
		synchronized(AccessCountCS) {
			// クラスインスタンスが無い場合は生成する
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			int listSize = InstancesQue.size();
			// 既にクラスインスタンスが存在するか調査
			for (int i = 0; i < listSize; i ++) {
				instanceID_Info = (InstanceID_Info)InstancesQue.get(i);
				String stationID_Temp = instanceID_Info.getKeyword();
				if (stationID.equals(stationID_Temp)) {
					count ++;
				}
				instanceID_Info = null;
			}
		}

		return count;
	}

	/**
	 * RC有効化
	 * 
	 * @throws JposException
	 */
	public void enableRecover() throws JposException {
		synchronized(AccessCountCS) {
			// AccessCount belongs to this instance and is shared by the callers of its station. Only
			// the enable that raises it from 0 starts a thread, and only the disable that brings it
			// to 0 or below stops one.
			if (AccessCount <= 0) {
				beginRCThread();
			}
			AccessCount ++;
			logger.info("AccessCount=" + AccessCount);
		}
	}

	/**
	 * RC無効化
	 * 
	 * @throws JposException
	 */
	public void disableRecover() throws JposException {
		synchronized(AccessCountCS) {
			// The decrement and the stop check share AccessCountCS with enableRecover, so an
			// enable cannot start a thread while this one is still stopping.
			AccessCount --;
			logger.info("AccessCount=" + AccessCount);
			if (AccessCount <= 0) {
				// Blocks until run reaches ENDED and the thread is joined, holding AccessCountCS
				// the whole time.
				terminateRCThread(1000);
			}
		}
	}

	/**
	 * 切断インターバルの取得(msec)
	 * 
	 * @return	recoverInterval
	 */
	public long getRecoverInterval() {
		return recoverInterval;
	}

	/**
	 * 切断インターバルの設定(msec)
	 * 
	 * @param	recoverInterval
	 */
	public void setRecoverInterval(long recoverInterval) {
		// run compares this value with the ms elapsed since recoverBasicTime; changing it affects
		// the next loop pass.
		this.recoverInterval = recoverInterval;
	}

	/**
	 * アイドル基準時間の更新
	 * 
	 */
	public void refreshRecoverBasicTime() {
		synchronized(recoverBasicTimeLock){
			// With recoverInterval 120000, a refresh at time T makes run reconnect on its first
			// pass after T+120000.
			recoverBasicTime = System.currentTimeMillis();
		}
	}

	/**
	 * アイドル基準時間の取得
	 * 
	 * @return	recoverBasicTime
	 */
	public long getRecoverBasicTime() {
		synchronized(recoverBasicTimeLock){
			return recoverBasicTime;
		}
	}

	/**
	 * 動作ステータスの設定
	 * 
	 * @param	rxTxStatus
	 */
	public void setRxTxStatus(int rxTxStatus) {
		// A condStatus of -1 (any negative) makes the update unconditional.
		setRxTxStatus(rxTxStatus, -1);
	}

	/**
	 * 動作ステータスの設定
	 * 
	 * @param	rxTxStatus
	 * @param	condStatus
	 */
	public void setRxTxStatus(int rxTxStatus, int condStatus) {
		setRxTxStatus(rxTxStatus, condStatus, true);
	}

	/**
	 * 動作ステータスの設定
	 *
	 * @param	rxTxStatus
	 * @param	equal
	 */
	public void setRxTxStatus(int rxTxStatus, boolean equal) {
		setRxTxStatus(rxTxStatus, -1, equal);
	}

	/**
	 * 動作ステータスの設定
	 * 
	 * @param	rxTxStatus
	 * @param	condStatus
	 * @param	equal
	 */
	public void setRxTxStatus(int rxTxStatus, int condStatus, boolean equal) {
		// With condStatus >= 0 this acts as a conditional set: equal=true writes only when the
		// current status equals condStatus, equal=false only when it differs. For example,
		// recoverConnection passes (IDLE, RECOV), so it moves to IDLE only if the status is still
		// RECOV.
		synchronized (RxTxStatusCS) {
			boolean setFlag = true;
			if (condStatus >= 0) {
				if (equal) {
					setFlag = (this.RxTxStatus == condStatus);
				} else {
					setFlag = (this.RxTxStatus != condStatus);
				}
			}
			if (setFlag) {
				// A change is logged only when the value really differs; the write below happens
				// whenever setFlag holds.
				if (rxTxStatus != this.RxTxStatus) {
					String text_beforeStatus = "";
					String text_afterStatus = "";
					// 動作ステータス設定前
					switch (this.RxTxStatus) {
					case TRSTA1xLRecover._RXTX_IDLE_:
						text_beforeStatus = "idle";
						break;
					case TRSTA1xLRecover._RXTX_ACTIVE_:
						text_beforeStatus = "active";
						break;
					case TRSTA1xLRecover._RXTX_ERROR_:
						text_beforeStatus = "error";
						break;
					case TRSTA1xLRecover._RXTX_UNKNOWN_:
						text_beforeStatus = "unknown";
						break;
					case TRSTA1xLRecover._RXTX_RECOV_:
						text_beforeStatus = "recov";
						break;
					}
					// 動作ステータス設定後
					switch (rxTxStatus) {
					case TRSTA1xLRecover._RXTX_IDLE_:
						text_afterStatus = "idle";
						break;
					case TRSTA1xLRecover._RXTX_ACTIVE_:
						text_afterStatus = "active";
						break;
					case TRSTA1xLRecover._RXTX_ERROR_:
						text_afterStatus = "error";
						break;
					case TRSTA1xLRecover._RXTX_UNKNOWN_:
						text_afterStatus = "unknown";
						break;
					case TRSTA1xLRecover._RXTX_RECOV_:
						text_afterStatus = "recov";
						break;
					}
					// Entering RECOV also resets deviceStatusRead, so run does not reconnect on
					// the RECOV path until someone marks a device status read again.
					logger.info("    RxTxStatus " + text_beforeStatus + " -> " + text_afterStatus);
					// リカバリステータス？
					if (rxTxStatus == TRSTA1xLRecover._RXTX_RECOV_) {
						// 初期値設定
						this.setDeviceStatusRead(false);
					}
				}
				this.RxTxStatus = rxTxStatus;
			}
		}
	}

	/**
	 * 動作ステータスの取得
	 * 
	 * @return	RxTxStatus
	 */
	public int getRxTxStatus() {
		synchronized (RxTxStatusCS) {
			return RxTxStatus;
		}
	}

	/**
	 * 未知ステータスリカバリー
	 * 
	 */
	public void recoveryUnknownStatus() {
		// Acts only from UNKNOWN: a successful probe moves to IDLE; a failed one moves to RECOV,
		// which hands the reconnection to run.
		if (getRxTxStatus() == TRSTA1xLRecover._RXTX_UNKNOWN_) {
			if (checkAvailableSession()) {
				// 復旧できたらアイドル状態へ
				setRxTxStatus(TRSTA1xLRecover._RXTX_IDLE_);
			} else {
				// リカバリー状態
				setRxTxStatus(TRSTA1xLRecover._RXTX_RECOV_);
			}
		}
	}

	/**
	 * LAN接続確認(JavaPOS用)
	 * 
	 * @return	boolean
	 */
	boolean checkLANConnection() {
		// ポートが接続されているか？
		if (checkAvailableSession()) {
			// A working session returns at once without touching RxTxStatus.
			return true;
		}
		// リカバリー状態セット
		setRxTxStatus(TRSTA1xLRecover._RXTX_RECOV_);
		// リカバリ復帰を確認
		if (waitForRecoveryComplete()) {
			return true;
		} else {
			// Reached when waitForRecoveryComplete returns false, that is, when the status stayed
			// RECOV past TCPConnectTimeout.
			setRxTxStatus(TRSTA1xLRecover._RXTX_ERROR_);
			return false;
		}
	}

	/**
	 * プリンタとの通信が無効ステータスなら例外をスローします
	 * 
	 * @throws JposException
	 */
	public void checkAvailableCommunication() throws JposException {
		// リカバリ終了を待つ
		waitForRecoveryComplete();
		// 無効ステータス(_RXTX_ERROR_/_RXTX_RECOV_)の場合は例外をスロー
		int stat = getRxTxStatus();
		// The wait can end on its timeouts with the status unchanged, so the status is read again
		// here instead of relying on the wait's result.
		if (stat == TRSTA1xLRecover._RXTX_ERROR_ || stat == TRSTA1xLRecover._RXTX_RECOV_) {
			throw new JposException(JPOS_E_OFFLINE);
		}
	}

	/**
	 * 接続テスト
	 *
	 * @return	true/false
	 */
	public boolean checkAvailableSession() {
		// Probes the link by writing the model ID request and comparing the reply with
		// PRINTER_MODELID_GENT; any exception from writing or reading yields false.
		byte[] rBuffer = null;
		int	rCount = 0;
		String text_prefix = "";
		String text_data = "";
		int logMax = 0;
		try {
			// format prefix
			text_prefix = " length=" + TRSTA1xLRecover.DEV_CMD_Transmit_ModelID.length;
			// get logMax
			logMax = Integer.parseInt(setting.getSetting("logMaxForWrite"));
			// logMax limits how many command bytes are logged; when logMaxForWrite is larger than
			// the command, the whole command is logged.
			if (TRSTA1xLRecover.DEV_CMD_Transmit_ModelID.length < logMax) {
				logMax = TRSTA1xLRecover.DEV_CMD_Transmit_ModelID.length;
			}
			// format data
			text_data = POSPrinterServiceDiscernment.byteToHexStringList(
					TRSTA1xLRecover.DEV_CMD_Transmit_ModelID, " ", logMax, -1);
			// write log
			logger.info("    write" + text_prefix + ", data=" + text_data);
			// write data
			commMgr.writeDevice(TRSTA1xLRecover.DEV_CMD_Transmit_ModelID);
		} catch (Exception e) {
			return false;
		}

		try {
			// One byte larger than the expected ID, so a longer reply still reads a byte more and
			// then fails the length check below.
			rBuffer = new byte[TRSTA1xLRecover.PRINTER_MODELID_GENT.length + 1];
			rCount = commMgr.readDevice(rBuffer, rBuffer.length);
			// format prefix
			text_prefix = " length=" + rCount;
			// format data
			text_data = POSPrinterServiceDiscernment.byteToHexStringList(
					rBuffer, " ", rCount, -1);
			// write log
			logger.info("    read" + text_prefix + ", data=" + text_data);
		} catch (Exception e) {
			return false;
		}
		// 読み込みサイズの一致
		if (rCount != TRSTA1xLRecover.PRINTER_MODELID_GENT.length) {
			// A short read or an overlong reply both count as no session.
			return false;
		}
		// 機種ＩＤの一致
		for (int m = 0; m < TRSTA1xLRecover.PRINTER_MODELID_GENT.length; m ++) {
			// Compares byte by byte; the first mismatch fails the probe.
			if (rBuffer[m] != TRSTA1xLRecover.PRINTER_MODELID_GENT[m]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 通信正常ステータス完了待ち
	 *
	 * @return	true(通信ステータスが正常、リカバリ完了)/false(タイムアウト)
	 */
	public boolean waitForRecoveryComplete() {
		// Waits in two phases: while the status is ERROR, up to TCPSendTimeout; then while it is
		// RECOV, up to TCPConnectTimeout. Each phase polls every 500 ms, so with a TCPSendTimeout
		// of 3000 the first phase lasts at most about 3500 ms.
		boolean result = false;
		long timeout_msec = 0L;
		long startTime = 0L;

		// 送受信タイムアウト時間取得
		timeout_msec = settingLAN.getIntValue("TCPSendTimeout");
		startTime = System.currentTimeMillis();
		// 復旧待ち
		while ((getRxTxStatus() == _RXTX_ERROR_) ) {
			// TCPSendTimeoutを超えたら抜ける
			if ((timeout_msec - (System.currentTimeMillis() - startTime)) <= 0) {
				break;
			}
			// idle時チェック時間間隔で動作
			try {
				Thread.sleep(TRSTA1xLRecover._RXTX_IDLE_INTERVAL_);
			} catch (Exception e) {
				// 処理なし
			}
		}

		// タイムアウト取得
		timeout_msec = settingLAN.getIntValue("TCPConnectTimeout");
		startTime = System.currentTimeMillis();
		// リカバリ完了を確認
		while ((getRxTxStatus() == _RXTX_RECOV_)) {
			// TCPConnectTimeoutを超えたら抜ける
			if ((timeout_msec - (System.currentTimeMillis() - startTime)) <= 0) {
				break;
			}
			// idle時チェック時間間隔で動作
			try {
				Thread.sleep(TRSTA1xLRecover._RXTX_IDLE_INTERVAL_);
			} catch (Exception e) {
				// 処理なし
			}
		}
		// リカバリ状態から抜けられたか
		if (getRxTxStatus() != _RXTX_RECOV_) {
			// Any status other than RECOV at the end counts as success, so ERROR left over after
			// the first phase still gives true.
			result = true;
		}
		return result;
	}

	/**
	 * 接続復旧
	 * 
	 * @throws JposException
	 */
	public void recoverConnection() throws JposException {
		Object data = null;
		// Sets the protocol type, then force-closes and force-reopens the link with the LAN
		// settings; a JposException from any of these calls skips the status change below, leaving
		// RECOV so run tries again.
		data = new Byte((byte)1);
		commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE, data);
		commMgr.deviceIOCtrl(LANCommManager.IO_DIO_COMPULSION_CLOSE, null);
		commMgr.deviceIOCtrl(LANCommManager.IO_DIO_COMPULSION_OPEN, settingLAN);
		// Moves to IDLE only from RECOV, so a periodic reconnect started from IDLE, ACTIVE or
		// ERROR leaves the status as it was.
		setRxTxStatus(TRSTA1xLRecover._RXTX_IDLE_, TRSTA1xLRecover._RXTX_RECOV_);
	}

	/**
	 * デバイスステータス読み込み状態取得
	 * 
	 * @return	deviceStatusRead
	 */
	public boolean getDeviceStatusRead(){
		synchronized (deviceStatusReadLock) {
			return this.deviceStatusRead; 
		}
	}

	/**
	 * デバイスステータス読み込み有無の設定
	 * 
	 * @param deviceStatusRead
	 */
	public void setDeviceStatusRead(boolean deviceStatusRead){
		synchronized (deviceStatusReadLock) {
			this.deviceStatusRead = deviceStatusRead;
		}
	}

	/**
	 * 送受信ロック
	 */
	private void lockReadWrite() {
		String funcNmae = "lockReadWrite";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		// Retries every 20 ms with no limit, so run waits here for as long as another user holds
		// the read/write lock.
		while (true) {
			try {
				commMgr.lockReadWrite();
			} catch (JposException e) { 
				try {
					Thread.sleep(20);
				} catch (Exception ie) {
					// 処理なし
				}
				continue;
			}
			break;
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
	}

	/**
	 * 送受信アンロック
	 */
	private void unlockReadWrite() {
		String funcNmae = "unlockReadWrite";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		try {
			// A failed unlock is logged only as a trace end; the exception is dropped.
			commMgr.unlockReadWrite();
		} catch (JposException e) {
			// 処理なし
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
	}

	/**
	 * 定期RC
	 */
	public void run() {
		String funcNmae = "run";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");

		// killRCThread is volatile, so terminateRCThread's write is seen on the next pass, which
		// ends within about one 50 ms sleep unless a reconnect is running.
		while (!killRCThread) {
			// サスペンドなら処理なし
			if (getThreadState() == TRSTA1xLRecover.THREAD_SUSPEND) {
				// This extra 100 ms sleep slows polling while suspended.
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
					// 処理なし
				}
			}
			// サスペンドーレジュマネージャ
			synchronized (threadRCLock) {
				// On the first pass after suspendFlag is set, the state becomes SUSPEND and notify
				// wakes suspendRCThread; later passes sleep 100 ms while holding threadRCLock, so
				// resumeDWThread can enter only between those sleeps.
				if (suspendFlag) {
					if (getThreadState() != THREAD_SUSPEND){
						setThreadState(THREAD_SUSPEND);
						threadRCLock.notify();
					}
					try {
						Thread.sleep(100L);
					} catch (Exception e) {
						// 処理なし
					}
					continue;
				} else {
					// Each unsuspended pass sets BEGINING and notifies; beginRCThread polls for
					// this state and resumeDWThread waits for it.
					setThreadState(THREAD_BEGINING);
					threadRCLock.notify();
				}
			}

			// 切断インターバル(recoverInterval)が経過したらRC処理を行う（一定間隔ごとに接続し直す）
			if ((System.currentTimeMillis() - getRecoverBasicTime()) > getRecoverInterval()){
				// ロック
				lockReadWrite();
				// The periodic reconnect runs under the read/write lock so it does not interleave
				// with other traffic; errors are dropped, and the basis is refreshed either way,
				// so the next attempt comes a full interval later.
				try{
					// 復旧処理
					recoverConnection();
				} catch (Exception e){
					// 処理なし
				}
				// アイドル基準時間リフレッシュ
				refreshRecoverBasicTime();
				// アンロック
				unlockReadWrite();
			} else {
				// リカバリーステータス？
				if (getRxTxStatus() == TRSTA1xLRecover._RXTX_RECOV_) {

					// This path reconnects only after a device status read has been flagged; an
					// exception skips the refresh, so the interval check may trigger on a later
					// pass.
					try{
						// デバイスステータスが呼び出されていたら動作
						if (getDeviceStatusRead()) {
							// 復旧処理
							recoverConnection();
							// アイドル基準時間リフレッシュ
							refreshRecoverBasicTime();
						}
					} catch (Exception e){
						// 処理なし
					}
				}
			}

			// スリープ時間
			try {
				// Paces the loop so checks run about every 50 ms plus the work of the pass.
				Thread.sleep(50L);
			} catch (Exception e) {
				// 処理なし
			}
		}
		// 処理終了ハンドル
		setThreadState(THREAD_ENDED);
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
		return;	
	}

	/**
	 * recoverThreadの開始
	 */
	private void beginRCThread() throws JposException {
		String funcNmae = "beginRCThread";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		// Cleared before the new thread exists, so a kill left over from an earlier stop does not
		// end it at once.
		killRCThread = false;
		recoverThread = new Thread(this);
		recoverThread.setName("RecoverThread");
		try {
			refreshRecoverBasicTime();
			// The basis is refreshed before start, so the first periodic reconnect comes a full
			// recoverInterval after enabling.
			recoverThread.start();
		} catch (Exception e) {
			logger.error("　　!　recoverThread start error-" + e.getMessage());
			recoverThread = null;
			dispFuncTrace("beginDWThread", LOG_TRACE_END, "recoverThread start error.");
			throw new JposException(JPOS_E_FAILURE, "000:recoverThread start error.", e);
		}
		// Polls every 50 ms until run's first pass sets BEGINING, so on return the loop is
		// running.
		if (getThreadState() == THREAD_ENDED) {
			while (getThreadState() != THREAD_BEGINING) {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					// 処理なし
				}
			}
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
		return;
	}

	/**
	 * recoverThreadの停止
	 * 
	 * @param	timeout
	 */
	private void terminateRCThread(int timeout) {
		String funcNmae = "terminateRCThread";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		// Does nothing if the thread never started or has already ended.
		if (getThreadState() != THREAD_ENDED) {
			killRCThread = true;

			while (getThreadState() != THREAD_ENDED) {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					// 処理なし
				}
			}
			try {
				// After run has set ENDED, join waits for the thread to finish returning, and the
				// field is cleared so beginRCThread can create a fresh thread.
				recoverThread.join();
			} catch (Exception e) {
				// 処理なし
			}
			recoverThread = null;
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
		return;
	}

	/**
	 * 定期RC実行のサスペンド
	 */
	private void suspendRCThread() {
		String funcNmae = "suspendRCThread";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		// wait releases threadRCLock, which lets run enter its synchronized block, set SUSPEND and
		// notify; the loop guards against wakeups that come before the state changes.
		synchronized(threadRCLock) {
			if (!suspendFlag) {
				suspendFlag = true;
				while (getThreadState() != THREAD_SUSPEND) {
					try {
						threadRCLock.wait();
					} catch (InterruptedException e) {
						// 処理なし
					}
				}
			}
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
		return;
	}

	/**
	 * 定期RC実行のリジューム
	 */
	private void resumeDWThread() {
		String funcNmae = "resumeRCThread";
		dispFuncTrace(funcNmae, LOG_TRACE_START, "");
		synchronized(threadRCLock) {
			// Does nothing unless suspended; otherwise it waits until run's next unsuspended pass
			// sets BEGINING and notifies.
			if (suspendFlag) {
				suspendFlag = false;
				while (getThreadState() != THREAD_BEGINING) {
					try {
						threadRCLock.wait();
					} catch (InterruptedException e) {
						// 処理なし
					}
				}
			}
		}
		dispFuncTrace(funcNmae, LOG_TRACE_END, "Successful.");
		return;
	}

	/**
	 * 定期RC実行のステータス設定
	 * 
	 * @param	a_threadState
	 */
	private void setThreadState(int a_threadState) {
		// The log line is written only on a real change, but the field is always stored; it is
		// volatile, so the run thread and the caller threads see each other's writes.
		if (a_threadState != stateRCThread) {
			String text_beforeStatus = "";
			String text_afterStatus = "";
			// ステータス設定前
			switch (stateRCThread) {
			case THREAD_BEGINING:
				text_beforeStatus = "begining";
				break;
			case THREAD_ENDED:
				text_beforeStatus = "end";
				break;
			case THREAD_SUSPEND:
				text_beforeStatus = "suspend";
				break;
			}
			// ステータス設定後
			switch (a_threadState) {
			case THREAD_BEGINING:
				text_afterStatus = "begining";
				break;
			case THREAD_ENDED:
				text_afterStatus = "end";
				break;
			case THREAD_SUSPEND:
				text_afterStatus = "suspend";
				break;
			}
			logger.info("    recoverThread " + text_beforeStatus + " -> " + text_afterStatus);
		}
		stateRCThread = a_threadState;
	}

	/**
	 * 定期RC実行のステータス取得
	 * 
	 * @return	stateRCThread
	 */
	private int getThreadState() {
		return stateRCThread;
	}

	/**
	 * trace情報の表示
	 *
	 * @param	methodName
	 * @param	methodEdge
	 * @param	message
	 */
	private void dispFuncTrace(
			String methodName,
			int methodEdge,
			String message) {
		String text_Trace = "";
		// The trace string is built only when trace is enabled, so disabled tracing costs only
		// this check; an unknown methodEdge logs nothing.
		if (logger.isTraceEnabled()) {
			// 環境情報取得
			String className = getClass().toString();
			// トレースメッセージ生成
			switch(methodEdge) {
			case LOG_TRACE_START:
				text_Trace = "  > " + "[" + className + "." + methodName + "]" + message;
				logger.trace(text_Trace);
				break;
			case LOG_TRACE_END:
				text_Trace = "  < " + "[" + className + "." + methodName + "]" + message;
				logger.trace(text_Trace);
				break;
			case LOG_TRACE_MESSAGE:
				text_Trace = "    " + "[" + className  + " " + methodName + "]" + message;
				logger.trace(text_Trace);
				break;
			}
		}
		return;
	}

}
