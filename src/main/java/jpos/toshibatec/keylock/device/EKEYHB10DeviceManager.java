/*
 * Drives a serial electronic keylock by polling it from a background watcher thread and raising a
 * status-update event whenever the key read from the port differs from the last one. openDevice
 * opens the port, waits for a reply to ENABLE_CMD, sends READ_EKEY, creates the power monitor
 * handle and starts the shared event thread. enableDevice starts the watcher (run), disableDevice
 * stops it, and closeDevice disables, releases the power handle, closes the port and stops the
 * event thread. The watcher, the start/stop helpers and the power listener share stateDWThread and
 * lastKeyData; portLock keeps a port read from overlapping the port close done on suspend.
 * waitForKeylockChange polls lastKeyData, which only the watcher and deviceIOCtrl update.
 */
package jpos.toshibatec.keylock.device;

import TorraTra.TorraTra_2;

import jpos.JposConst;
import jpos.KeylockConst;
import jpos.toshibatec.keylock.event.JavaPOSEventManager;
import jpos.toshibatec.keylock.event.KeylockEventThread;
import jpos.toshibatec.keylock.propdata.KeylockPropData;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;
import jpos.toshibatec.keylock.setting.ISetting;
import jpos.toshibatec.keylock.setting.KeylockSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import power.monitor.PowerMonitor;
import power.monitor.PowerStateListener;

/*
 * EKEY-HB10 電子キーロックのデバイス制御。
 * 電源変化イベントはPowerStateListenerで受け取ります。
 */

public class EKEYHB10DeviceManager implements IKeylockDeviceManager,
		JposConst, KeylockConst, KeylockServiceConst, Runnable {
	/**
	 * One logger shared by all instances; it records key transitions, watcher state changes and
	 * swallowed exceptions.
	 */
	private static Log logger = LogFactory
			.getLog(EKEYHB10DeviceManager.class);

	// イベント通知機能
	protected JavaPOSEventManager eventMgr = null;

	/**
	 * Singleton event thread, separate from the watcher thread; it is started at the end of
	 * openDevice and terminated in closeDevice.
	 */
	protected KeylockEventThread eventThread = null;

	// プロパティ管理機能
	protected KeylockPropData propData = null;

	// 識別処理
	protected KeylockServiceDiscernment discernment = null;

	// 設定パラメータ
	protected ISetting setting = null;

	// 前回のキーデータ(null = 鍵未挿入)
	private byte[] lastKeyData = null;

	// 前回のキーデータ(ログ出力用)
	private String strLastKeyData = "null";

	/**
	 * Created by beginThread with this object as its Runnable, and set back to null by
	 * terminateThread after join returns.
	 */
	private Thread deviceWatcherThread = null;

	/**
	 * beginThread sets this false before starting a thread and terminateThread sets it true; run
	 * checks it only at the top of each pass, so a stop waits out the current pass and its sleeps.
	 */
	private volatile boolean killDWThread = false;

	private volatile boolean suspendFlag = false;

	// ポート読み込みとサスペンド時のクローズを排他する
	private final Object portLock = new Object();

	// スレッド状態
	public static final int THREAD_BEGINING = 1;

	/**
	 * The watcher reports THREAD_ENDED before its first pass and after leaving its loop, so start
	 * and stop helpers can both wait on this value.
	 */
	public static final int THREAD_ENDED = 2;

	/**
	 * Only the power listener moves the watcher into this state; run then idles without touching
	 * the port until the resume handler sets THREAD_BEGINING.
	 */
	public static final int THREAD_SUSPEND = 3;

	// スレッド状態
	private volatile int stateDWThread = THREAD_ENDED;

	private String deviceDescription = "";

	private String deviceName = "";

	// デバイスステータス(JavaPOSの値をセットする）
	private int deviceState = JPOS_PS_UNKNOWN;

	/**
	 * Port wrapper addressed by the fixed name "EKEY-HB10"; initialised in the constructor, opened
	 * in openDevice and on resume, and closed on suspend and in closeDevice.
	 */
	private TorraTra_2 hbport;

	/**
	 * Handle returned by pwrMonitor.create in openDevice and handed back to destroy in
	 * closeDevice.
	 */
	private long hPower;

	/**
	 * Sent right after the port opens; the device must answer with non-empty data within five
	 * reads, or opening fails.
	 */
	char ENABLE_CMD = (char) 0xB0;

	/**
	 * Sent once the handshake has answered; key data then shows up in the port's read buffer,
	 * where the watcher polls for it.
	 */
	char READ_EKEY = (char) 0xB2;

	/**
	 * Collects the shared singletons and initialises the port library without opening the port;
	 * with modelName "X" the description becomes "TEC X Electronic Keylock" and the name "X".
	 */
	public EKEYHB10DeviceManager() {
		logger.info("EKEYHB10DeviceManager()");
		discernment = KeylockServiceDiscernment.getInstance();
		eventThread = KeylockEventThread.getInstance(null);
		eventMgr = JavaPOSEventManager.getInstance();
		propData = KeylockPropData.getInstance();
		setting = KeylockSettingFactory.getInstance(discernment);
		hbport = new TorraTra_2();
		hbport.TorraTra_Init();
		// PhygicalDeviceDescription
		// PhygicalDeviceName
		setPhygicalDeviceDescription("TEC "
				+ setting.getSetting("modelName")
				+ " Electronic Keylock");
		setPhygicalDeviceName(""
				+ setting.getSetting("modelName"));
		// Set Last Device State
		setLastKeyData(null);
		logger.info("OK EKEYHB10DeviceManager()");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPhygicalDeviceDescription() {
		return deviceDescription;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPhygicalDeviceName() {
		return deviceName;
	}

	/**
	 * ユニット説明プロパティをセットします。
	 * 
	 */
	private void setPhygicalDeviceDescription(String description) {
		deviceDescription = description;
	}

	/**
	 * ユニット名プロパティをセットします。
	 * 
	 */
	private void setPhygicalDeviceName(String description) {
		deviceName = description;
	}

	/**
	 * {@inheritDoc}
	 */
	public void openDevice(Object configurationData) throws JposExceptionEx {
		String errorMeasages = "";
		String tmp = "";
		int status = 0;
		deviceState = JPOS_PS_UNKNOWN;
		try {

			tmp = setting.getSetting("portName");
			// Port name comes from the "portName" setting; the same open and handshake sequence is
			// repeated by the resume handler.
			hbport.TorraTra_Open("EKEY-HB10", tmp, 9600, 2, 1, 8, 0);
			hbport.TorraTra_Write("EKEY-HB10", String.valueOf(ENABLE_CMD));
			String test = "";
			// 応答があるまで最大5回読み込む
			for (int i = 0; i < 5; i++) {
				// Sleeps before every read, so a silent device is given up after about 2.5
				// seconds.
				Thread.sleep(500);
				test = hbport.TorraTra_Read("EKEY-HB10");
				if (test != null && !test.equalsIgnoreCase("")) {
					break;
				}
			}
			// A null reply and an empty reply both end the open as JPOS_E_NOHARDWARE; only the
			// message text differs.
			if (test == null) {
				throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200",
						"device not found.",
						"Action:Connect the device.");
			}
			if (test.equalsIgnoreCase("")) {
				throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200",
						"device notfound.", "Action:Connect the device.");
			}
			hbport.TorraTra_Write("EKEY-HB10", String.valueOf(READ_EKEY));
		} catch (Exception e) {
			// Any failure in the block, including the two throws above and an interrupted sleep,
			// is reported as the same JPOS_E_NOHARDWARE error.
			throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200",
					"device notfound.", "Action:Connect the device.");
		}
		try {
			// The handle ties this object to the power listener defined at the end of the class,
			// which handles suspend and resume.
			hPower = pwrMonitor.create();
		} catch (Exception e) {
			logger.error("It failed in creating power monitor handle.", e);
			throw new JposExceptionEx(JPOS_E_NOSERVICE, "000",
					"It failed in creating power monitor handle.",
					"Action:Make sure Power Monitor component is installed.");
		}
		// スレッド起動
		eventThread.beginThread();
	}

	/**
	 * {@inheritDoc}
	 */
	public void closeDevice() throws JposExceptionEx {
		int status = 0;
		int n = 0xB1;
		try {
			// The watcher is stopped first so that no poll is reading the port while it is written
			// to and closed below.
			disableDevice();
			try {
				pwrMonitor.destroy(hPower);
			} catch (Exception e) {
				logger.error("It failed in destroying power monitor handle.", e);
			}
			// Errors from the final write and the close are ignored, so the event thread is still
			// terminated.
			try {
				hbport.TorraTra_Write("EKEY-HB10", String.valueOf((char) n));
				hbport.TorraTra_Close("EKEY-HB10");
			} catch (Exception e) {
			}
			// スレッド停止
			eventThread.terminateThread(-1);
		} catch (JposExceptionEx e) {
			// Only JposExceptionEx is caught and rethrown unchanged; other exceptions propagate as
			// they are.
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void enableDevice() throws JposExceptionEx {

		// キーデータクリア(キー未接続状態)
		byte[] keyData = new byte[0];
		// An empty array, not null, is published as the "no key" value before polling starts.
		propData.setElectronicKeyValue(keyData);
		// スレッド開始
		beginThread();

	}

	/**
	 * {@inheritDoc}
	 */
	public void disableDevice() throws JposExceptionEx {
		// スレッド停止
		terminateThread(1000);
		// キーデータクリア(キー未接続状態)
		byte[] keyData = new byte[0];
		propData.setElectronicKeyValue(keyData);
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeDevice(byte[] fileData) throws JposExceptionEx {
		// 特に処理なし

	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] readDevice() throws JposExceptionEx {
		// Returns null for a reply of six characters or fewer, and for any exception raised while
		// trimming or reordering.
		byte[] result = null;
		int status = 0;
		String str_toast = "";
		String stringsource = "";
		try {
			stringsource = hbport.TorraTra_Read("EKEY-HB10");
			// A null reply is not handled here; the length check below then throws, and the catch
			// turns that into a null result.
			if (stringsource == null || stringsource.length() == 0) {
			}
			if (stringsource.length() <= 6) {
				return result;
			}
			// A reply longer than 20 characters may carry a six-character block that begins "A0"
			// and has "03" in positions 4 and 5; it is removed from the front, or else from the
			// end, and positions 2 and 3 are not checked.
			if (stringsource.length() > 20)
			{
				if (stringsource.charAt(0) == 'A'
						&& stringsource.charAt(1) == '0'
						&& stringsource.charAt(4) == '0'
						&& stringsource.charAt(5) == '3') {
					stringsource = stringsource.substring(6, stringsource
							.length());
				} else if (stringsource.charAt(stringsource.length() - 6) == 'A'
						&& stringsource.charAt(stringsource.length() - 5) == '0'
						&& stringsource.charAt(stringsource.length() - 2) == '0'
						&& stringsource.charAt(stringsource.length() - 1) == '3') {
					stringsource = stringsource.substring(0, stringsource
							.length() - 6);
				}
			}
			// Drops two characters from each end, keeps the next two pairs at the outer ends, and
			// reverses the order of the two-character pairs in the middle. For example, "ABCDEFGH"
			// after trimming gives "ABEFCDGH", because the middle pairs "CD" and "EF" swap places.
			stringsource = stringsource.substring(2, stringsource.length() - 2);
			result = new byte[stringsource.length()];
			// These first two bytes are what checkFamilyCode later sends to the setting lookup.
			result[0] = (byte) stringsource.charAt(0);
			result[1] = (byte) stringsource.charAt(1);
			result[stringsource.length() - 2] = (byte) stringsource
					.charAt(stringsource.length() - 2);
			result[stringsource.length() - 1] = (byte) stringsource
					.charAt(stringsource.length() - 1);
			// 中間部分は2文字単位で逆順に並べ替える
			stringsource = stringsource.substring(2,
					stringsource.length() - 2);
			// The middle must have an even length; an odd length drives the index below zero,
			// which throws and yields null.
			for (int i = 0; i < stringsource.length(); i = i + 2) {
				result[i + 2] = (byte) stringsource
						.charAt(stringsource.length() - 1 - (i + 1));
				result[i + 3] = (byte) stringsource
						.charAt(stringsource.length() - 1 - i);
			}
		} catch (Exception e) {
			// Exceptions are logged and turned into a null result, so the watcher treats a bad
			// frame like no key.
			logger.warn("readDevice catch Exception:"
					+ e.getClass() + "-" + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object deviceIOCtrl(int requestKey, Object requestData)
			throws JposExceptionEx {
		// Request key 2 replaces the stored last key, and null clears it; a non-byte[] value
		// throws ClassCastException; every other key is ignored, and every path returns null.
		switch (requestKey) {
		case 2:
			if (requestData == null) {
				setLastKeyData(null);
			} else {
				byte[] reqData = (byte[]) requestData;
				setLastKeyData(reqData);
			}
			return null;
		default:
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getCapPowerReporting() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPowerNotify() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPowerNotify(int powerNotify) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPowerState() {
		return JPOS_PS_UNKNOWN;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getCapStatisticsReporting() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getCapUpdateStatistics() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String retrieveStatistics(String[] statisticsBuffer)
			throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetStatistics(String statistics) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateStatistics(String statistics) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getCapUpdateFirmware() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result)
			throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateFirmware(String firmwareFileName)
			throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	/**
	 * Only keyPosition 0 is accepted; the method returns once the watcher stores key data that
	 * differs from the snapshot taken at entry.
	 */
	public void waitForKeylockChange(int keyPosition, int timeout)
			throws JposExceptionEx {
		byte[] d1 = null;
		byte[] d2 = null;
		long spTime = 0;
		long nowTime = 0;
		// Check Parameter
		if (keyPosition != 0) {
			throw new JposExceptionEx(JPOS_E_ILLEGAL, "000",
					"parameter error.",
					"Action:Confirm the value of the keyPosition parameter.");
		}
		// SetTime
		d1 = getLastKeyData();
		spTime = System.currentTimeMillis();
		// Wait
		while (true) {
			// compSerialNumber treats null and an empty array as the same value, so a swap between
			// those two does not end the wait.
			if (compSerialNumber(getLastKeyData(), d1) == false) {
				break;
			}
			// The timeout is in milliseconds and checked every 100 ms, so 0 gives up after one
			// poll; JPOS_FOREVER (-1) waits with no limit.
			if (timeout != JPOS_FOREVER && (System.currentTimeMillis() - spTime) > timeout) {
				throw new JposExceptionEx(
						JPOS_E_TIMEOUT,
						"000",
						"timeout period expired.",
						"Action:Changing an electronic key was not able to be detected in time.");
			}
			// Interrupts are swallowed and the loop continues; only a change or the timeout ends
			// it.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		} // while
	}

	/**
	 * {@inheritDoc}
	 */
	public int getCapKeylockType() {
		return 2;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getKeyPosition() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPositionCount() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getElectronicKeyValue() {
		return null;
	}

	/**
	 * スレッド開始処理
	 * 
	 */
	private void beginThread() throws JposExceptionEx {
		// Cleared before the thread starts so a stop flag left by an earlier terminateThread does
		// not end the new thread at once.
		killDWThread = false;
		deviceWatcherThread = new Thread(this);
		try {
			deviceWatcherThread.start();
		} catch (Exception e) {
			logger.error("deviceWatcherThread start error-" + e.getMessage());
			deviceWatcherThread = null;
			throw new JposExceptionEx(
					JPOS_E_FAILURE,
					"000",
					"deviceWatcherThread start error.",
					"Action:Confirm the error message and examine the action method.",
					e);
		}
		// スレッド開始
		if (getThreadState() == THREAD_ENDED) { // スレッドが一時停止状態の場合は開始しない
			// Waits with no timeout until run has made its first pass; run reports THREAD_ENDED
			// first, so this loop waits for the thread's real start.
			while (true) {
				// スレッド開始完了待ち
				if (getThreadState() == THREAD_BEGINING) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * スレッド停止処理
	 * 
	 */
	private void terminateThread(int waitTime)
	{
		// Waits with no timeout for run to leave its loop, then joins; the waitTime argument is
		// not read.
		if (getThreadState() != THREAD_ENDED) {
			killDWThread = true;
			while (true) {
				// スレッド停止完了待ち
				if (getThreadState() == THREAD_ENDED) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
			try {
				deviceWatcherThread.join(); // スレッド完了待ち
			} catch (Exception e) {
			}
			deviceWatcherThread = null;
		}
	}

	/**
	 * スレッド一時停止処理
	 * 
	 */
	private void suspendThread() // 電源管理用
	{
		if (suspendFlag == false) { // Suspendされていない場合
			suspendFlag = true;
			while (true) { // Suspend完了待ち
				if (getThreadState() == THREAD_SUSPEND) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * スレッド再開処理
	 * 
	 */
	private void resumeThread() // 電源管理用
	{
		if (suspendFlag == true) { // Suspendされていた場合
			suspendFlag = false;
			while (true) { // 再開完了待ち
				if (getThreadState() == THREAD_BEGINING) {
					break;
				} // if
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			} // while
		}
	}

	/**
	 * キーデータをセットします
	 * 
	 */
	private void setLastKeyData(byte[] keyData) {
		// The text form exists only for the log message; each byte becomes one char.
		String str = "";
		if (keyData == null) {
			str = "null";
		} else {
			for (int i = 0; i < keyData.length; i++) {
				str += (char) keyData[i];
			}
			if (lastKeyData != null) {
				lastKeyData = null;
			}
			lastKeyData = new byte[keyData.length];
		}
		// 前回と異なる場合のみログ出力
		if (!str.equals(strLastKeyData)) {
			// Logs only real transitions, for example "KeyData null -> AB12...", so repeated
			// identical reads stay quiet.
			logger.info("KeyData " + strLastKeyData + " -> " + str);
			strLastKeyData = str;
		}
		// Save Key Data
		lastKeyData = keyData;
	}

	/**
	 * 前回のキーデータを取得します
	 * 
	 */
	private byte[] getLastKeyData() {
		return lastKeyData;
	}

	/**
	 * Null and zero-length arrays both mean "no key" and compare equal to each other; otherwise
	 * lengths and every byte must match, e.g. {1,2} and {1,3} differ.
	 */
	private boolean compSerialNumber(byte[] SerialNumber1, byte[] SerialNumber2) {
		boolean result = true;
		if (SerialNumber1 == null) {
			if (SerialNumber2 == null) {
				result = true;
			} else if (SerialNumber2.length == 0) {
				result = true;
			} else {
				result = false;
			}
		} else if (SerialNumber1.length == 0) {
			if (SerialNumber2 == null) {
				result = true;
			} else if (SerialNumber2.length == 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (SerialNumber2 == null) {
				result = false;
			} else if (SerialNumber1.length != SerialNumber2.length) {
				result = false;
			} else {
				result = true;
				for (int i = 0; i < SerialNumber1.length; i++) {
					if (SerialNumber1[i] != SerialNumber2[i]) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * ファミリーコードをチェックします
	 * 
	 */
	private boolean checkFamilyCode(byte[] keyData) {
		// Fewer than two bytes, an exception from settingAction, or a result that is not a Boolean
		// all count as an invalid family code.
		boolean result = false;
		if (keyData == null) {
			return false;
		} else if (keyData.length < 2) {
			return false;
		}
		try {
			// The first two bytes, joined as a two-character string, are looked up with action 1
			// of the settings object.
			result = ((Boolean) setting.settingAction(1, "" + (char) keyData[0]
					+ (char) keyData[1])).booleanValue();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Reports THREAD_ENDED first, then THREAD_BEGINING on its first active pass, which is the
	 * signal beginThread waits for.
	 */
	public void run() {
		// 鍵情報取得処理
		logger.info("deviceWatcherThread run");
		byte[] tmp = null;
		setThreadState(THREAD_ENDED); // スレッド状態設定：終了
		while (true) {
			try {
				if (killDWThread == true) {
					break; // スレッド停止
				}
				// スレッド一時停止
				if (getThreadState() == THREAD_SUSPEND) {
					// While suspended the loop only sleeps, so the port closed by the suspend
					// handler is never touched.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				} else {
					// The check and the set happen under the lock so a suspend arriving between
					// them cannot be overwritten with THREAD_BEGINING.
					synchronized (portLock) {
						if (getThreadState() != THREAD_SUSPEND) {
							setThreadState(THREAD_BEGINING); // スレッド状態設定：実行中
						}
					}
					try {
						// Roughly 200 ms between polls; an unchanged key adds 100 ms and every
						// active pass a further 50 ms.
						Thread.sleep(200);

						synchronized (portLock) {
						// The state is checked again inside the lock because a suspend during the
						// sleep may have closed the port; nothing is read unless bytes are
						// waiting.
						if (getThreadState() != THREAD_SUSPEND
								&& hbport.TorraTra_GetReadBufSize("EKEY-HB10") > 0) {
							tmp = readDevice();
							// A key with an invalid family code is logged and then handled exactly
							// like a removed key.
							if (tmp != null && checkFamilyCode(tmp) == false) { // 不正なキー
								String str = "";
								for (int i = 0; i < tmp.length; i++) {
									str += (char) tmp[i];
								}
								logger
										.warn("An electronic key to an invalid family code is detected. Data:"
												+ str);
								tmp = null;
							}

							// On a change, the old key is cleared first, so a direct swap from key
							// A to key B logs A -> null and then null -> B. One event carries the
							// new data, which is null on removal.
							if (compSerialNumber(lastKeyData, tmp) == false) { // 抜き差しがあったら
								if (lastKeyData != null) {
									setLastKeyData(null);
								} // 一度抜いてから挿入時に必要な処理
								if (tmp != null && tmp.length > 0) {
									setLastKeyData(tmp);
								}
								// イベント発行
								eventMgr.addStatusUpdateEvent(discernment
										.getEventCallbaks(), 0, tmp);
							} else {
								// When the key is unchanged, this extra pause slows polling.
								try {
									Thread.sleep(100); // 処理間隔を開ける
								} catch (InterruptedException e) {
								}
							}
						}
						}
					} catch (JposExceptionEx e) {
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
			} catch (Exception e) {
				// Any other exception is logged and the loop goes on, so only killDWThread ends
				// the thread.
				logger.warn("deviceWatcherThread Exception :" + e.getMessage());
			}
		}
		// Setting the final state under the lock keeps it from interleaving with the power
		// listener's check-then-set.
		synchronized (portLock) {
			setThreadState(THREAD_ENDED); // スレッド状態設定：終了
		}
	}

	/**
	 * Logs the change as names such as "begining -> suspend" only when the state actually changes;
	 * the value is stored either way.
	 */
	private void setThreadState(int state) {
		if (state != stateDWThread) {
			String oldState = "";
			String newState = "";
			switch (stateDWThread) {
			case THREAD_BEGINING:
				oldState = "begining";
				break;
			case THREAD_ENDED:
				oldState = "end";
				break;
			case THREAD_SUSPEND:
				oldState = "suspend";
				break;
			}
			switch (state) {
			case THREAD_BEGINING:
				newState = "begining";
				break;
			case THREAD_ENDED:
				newState = "end";
				break;
			case THREAD_SUSPEND:
				newState = "suspend";
				break;
			}
			logger.info("deviceWatcherThread " + oldState
					+ " -> " + newState);
		}
		stateDWThread = state;
	}

	private int getThreadState() {
		return stateDWThread;
	}

	private int getDeviceState() {
		return deviceState;
	}

	// 電源状態監視
	PowerMonitor pwrMonitor = new PowerMonitor(new PowerStateListener() {
		/**
		 * 電源変化イベント受信時の処理
		 * 
		 */

		public void powerStateChange(int type) {
			String tmp = "";
			logger.info("standby requested event = "
					+ type);
			switch (type) {
			// Repeats the open handshake from openDevice on the same port name; failures are only
			// logged, since a listener cannot report them to a caller.
			case 7: // サスペンドからの復帰

				logger.info("Operation resuming after suspension\n");

				try {
					int status = 0;
					hbport.TorraTra_Open("EKEY-HB10", setting
							.getSetting("portName"), 9600, 2, 1, 8, 0);
					hbport.TorraTra_Write("EKEY-HB10", String.valueOf(ENABLE_CMD));
					for (int i = 0; i < 5; i++) {
						Thread.sleep(500);
						tmp = hbport.TorraTra_Read("EKEY-HB10");
						if (tmp != null && !tmp.equalsIgnoreCase("")) {
							break;
						}
					}
					if (tmp == null) {
						throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200",
								"device not found.",
								"Action:Connect the device.");
					}
					if (tmp.equalsIgnoreCase("")) {
						throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200",
								"device notfound.",
								"Action:Connect the device.");
					}
					hbport.TorraTra_Write("EKEY-HB10", String.valueOf(READ_EKEY));

				} catch (Exception e) {
					logger
							.error("Exception in PowerMonitor Event === APMRESUMESUSPEND (e = %i)\n",
									e);
				}
				// Set even if reopening failed, so a suspended watcher leaves its idle state after a
				// resume.
				synchronized (portLock) {
					if (getThreadState() == THREAD_SUSPEND) {
						setThreadState(THREAD_BEGINING);
					}
				}
				break;
			case 4: // サスペンド
				logger.info("System is suspending operation\n");
				// スレッド一時停止
				synchronized (portLock) {
					// The state change and the port close happen under one lock, so a watcher poll
					// can never be reading when the port closes. A watcher that has already ended
					// is left in THREAD_ENDED.
					if (getThreadState() != THREAD_ENDED) {
						setThreadState(THREAD_SUSPEND);
					}
					try {
						hbport.TorraTra_Close("EKEY-HB10");
					} catch (Exception e) {
						logger
								.error("Exception in PowerMonitor Event === PBT_APMSUSPEND (e = %i)\n",
										e);
					}
				}
				break;
			// Types 10 and 9, and any other type, are only logged and change no state.
			case 10: // 電源状態変化
				logger.info("Power status has changed \n");
				break;
			case 9: // バッテリー残量低下
				logger.info("Battery power is low \n");
				break;
			default:
				break;
			}
		}
	});

}
