/*
 * Drives an electronic key reader on Linux through five native methods from a JNI library, and
 * turns what it reads into keylock status update events. openDevice calls native open and starts
 * the shared event thread. enableDevice clears the stored key value, starts a watcher thread
 * running run(), then calls native enable; disableDevice undoes this in reverse order. The watcher
 * polls readDevice, treats keys whose two-character family code the setting rejects as no key,
 * compares each result with lastKeyData and posts an event only when it changes. deviceState and
 * lastKeyData are shared between the watcher and caller threads, and waitForKeylockChange sees a
 * change only through the watcher.
 */
package jpos.toshibatec.keylock.device;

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

public class IBUTTONDeviceManagerForLinux implements IKeylockDeviceManager, JposConst, KeylockConst, KeylockServiceConst, Runnable {

	private static Log logger = LogFactory.getLog(IBUTTONDeviceManagerForLinux.class);

	/**
	 * Values of stateDWThread, written by the watcher loop and polled by beginThread,
	 * terminateThread, suspendThread and resumeThread.
	 */
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED = 2;
	public static final int THREAD_SUSPEND = 3;
	
	protected JavaPOSEventManager eventMgr = null;
	protected KeylockEventThread eventThread = null;
	protected KeylockPropData propData = null;
	protected KeylockServiceDiscernment discernment = null;
	protected ISetting setting = null;

	/**
	 * Key value last reported in an event, or null when no key is present; readDevice falls back
	 * to it when a read brings no new key.
	 */
	private byte[] lastKeyData = null;
	/**
	 * Text form of lastKeyData, kept only so that setLastKeyData logs each change once.
	 */
	private String strLastKeyData = "null";
	private Thread deviceWatcherThread = null;
	/**
	 * Set by terminateThread and read at the top of each watcher pass, so the watcher stops only
	 * between passes.
	 */
	private volatile boolean killDWThread = false;
	private volatile boolean suspendFlag = false;
	private volatile int stateDWThread = THREAD_ENDED;
	private String deviceDescription = "";
	private String deviceName = "";
	private int deviceState = JPOS_PS_UNKNOWN;                

	
	/**
	 * Starts with lastKeyData null; that call logs nothing, because strLastKeyData already holds
	 * "null".
	 */
	public IBUTTONDeviceManagerForLinux() {

		logger.info("Linux");
		
		discernment = KeylockServiceDiscernment.getInstance();
		eventThread = KeylockEventThread.getInstance(null);
		eventMgr = JavaPOSEventManager.getInstance();
		propData = KeylockPropData.getInstance();

		this.setting = KeylockSettingFactory.getInstance(discernment);
		
		setPhygicalDeviceDescription("TEC " + setting.getSetting("modelName") + " Electronic Keylock");
		setPhygicalDeviceName("" + setting.getSetting("modelName"));

		this.setLastKeyData(null);
	}

	static {
		// Runs at class load, before any native method can be called; if the library is not found,
		// the class fails to initialise.
		System.loadLibrary("TECiButtonJni");
	}

	@Override
	public String getPhygicalDeviceDescription() {
		return this.deviceDescription;
	}

	@Override
	public String getPhygicalDeviceName() {
		return this.deviceName;
	}

	private void setPhygicalDeviceDescription(String description) {
		this.deviceDescription = description;
	}

	private void setPhygicalDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public void openDevice(Object context) throws JposExceptionEx {

		// The return value of native open is only logged, so the state becomes online whatever
		// open returns.
		setDeviceState(JPOS_PS_UNKNOWN);
		
		int ret = this.open();
		logger.info("native open() ret = " + ret);

		setDeviceState(JPOS_PS_ONLINE);
		
		this.eventThread.beginThread();

	}

	@Override
	public void closeDevice() throws JposExceptionEx {

		// The watcher thread is stopped through disableDevice before native close, so no read runs
		// on a closed device.
		this.disableDevice();
		this.close();
		this.eventThread.terminateThread(-1);

		setDeviceState(JPOS_PS_UNKNOWN);

	}

	@Override
	public void enableDevice() throws JposExceptionEx {

		// An empty key value is stored before the watcher starts, so the first read starts from no
		// key.
		byte[] dat = new byte[0];
		propData.setElectronicKeyValue(dat);

		beginThread();
		
		int ret = this.enable();
		logger.info("native enable() ret = " + ret);

	}

	@Override
	public void disableDevice() throws JposExceptionEx {

		int ret = this.disable();
		logger.info("native disable() ret = " + ret);

		// Blocks until the watcher leaves its loop, which can take one read plus up to 150 ms of
		// sleep.
		terminateThread(1000);
		
		byte[] capStatusOff = new byte[0];
		propData.setElectronicKeyValue(capStatusOff);

	}

	@Override
	public void writeDevice(byte[] commandData) throws JposExceptionEx {
	}

	@Override
	public byte[] readDevice() throws JposExceptionEx {

		// Reads one raw record. A result of length 11 holds a record type in byte 0 and, for type
		// 110, eight serial bytes at indexes 2 to 9.
		final int MAX_ELECTRONIC_KEY_DATA = 256;

		byte[] buf = new byte[MAX_ELECTRONIC_KEY_DATA];
		int len = this.read(buf);

		byte[] eKeyBuf = null;
		if (len == 11) {

			logger.info("native read() len = " + len + ", [0] = " + buf[0]);

			if (buf[0] == 110) {
				// 8 bytes of serial data are converted to 16 hexadecimal characters
				eKeyBuf = new byte[16];
				for (int i = 0; i < 8; i++) {
					// Each byte yields two uppercase ASCII hex digits, e.g. 0x3A gives upper 3 as
					// '3' (3 + 48) and lower 10 as 'A' (10 - 10 + 65).
					byte upper = (byte) ((buf[i + 2] & 0xF0) >> 4);
					byte lower = (byte) (buf[i + 2] & 0x0F);

					if (upper >= 0 && upper <= 9) {
						eKeyBuf[i * 2 + 0] = (byte) (upper + 48);
					} else if (upper >= 10 && upper <= 15) {
						eKeyBuf[i * 2 + 0] = (byte) (upper - 10 + 65);
					}

					if (lower >= 0 && lower <= 9) {
						eKeyBuf[i * 2 + 1] = (byte) (lower + 48);
					} else if (lower >= 10 && lower <= 15) {
						eKeyBuf[i * 2 + 1] = (byte) (lower - 10 + 65);
					}
				}
			} else if (buf[0] == 117) {
				// A type 117 record returns null with the state online, so the watcher treats it
				// as the key being removed and posts an event with null.
				byte[] capStatusOff = null;
				setDeviceState(JPOS_PS_ONLINE);
				return capStatusOff;
			} else {
				// Any other record type repeats the last key, so it raises no event.
				eKeyBuf = getLastKeyData();
			}
		} else if (len == -61) {

			// Result -61 repeats the last key and returns without touching deviceState, so the
			// watcher sees no change.
			eKeyBuf = getLastKeyData();
			try {
				// 大量のイベントを発行しないように
				Thread.sleep(100);
			} catch (Exception e) {
			}
			return eKeyBuf;
		} else if (len == 0) {
			eKeyBuf = getLastKeyData();
			logger.warn("native read() ret = " + len);
		} else {
			logger.warn("native read() ret = " + len);
		}

		// Null or empty, which includes any negative length other than -61 and a length 0 read
		// with no last key, marks the device off_offline, and the watcher then skips the result.
		if (eKeyBuf == null) {
			setDeviceState(JPOS_PS_OFF_OFFLINE);
		} else if (eKeyBuf.length == 0) {
			setDeviceState(JPOS_PS_OFF_OFFLINE);
		} else {
			setDeviceState(JPOS_PS_ONLINE);
		}

		return eKeyBuf;
	}

	@Override
	public Object deviceIOCtrl(int ioCtrlID, Object inData) throws JposExceptionEx {

		Object outData = null;

		// Code 2 overwrites lastKeyData from inData, which must be a byte array or null; code 3
		// only checks that the device is online. Other codes do nothing, and the result is null in
		// each case.
		switch (ioCtrlID) {
		case 2:
			if (inData == null) {
				setLastKeyData(null);
			} else {
				setLastKeyData((byte[]) inData);
			}
			break;
		case 3:
			if (getDeviceState() != JPOS_PS_ONLINE) {
				throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200", "device notfound.", "Action:Connect the device.");
			}
			break;			
		}

		return outData;

	}

	/**
	 * Treats null and an empty array as the same "no key", e.g. null against byte[0] gives true;
	 * otherwise the arrays must have equal length and equal bytes, so "AB" against "AC" gives
	 * false.
	 */
	private boolean compSerialNumber(byte[] lastKeyData, byte[] currentKeyData) {
		boolean ret = false;
		if (lastKeyData == null) {
			if (currentKeyData == null) {
				ret = true;
			} else if (currentKeyData.length == 0) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (lastKeyData.length == 0) {
			if (currentKeyData == null) {
				ret = true;
			} else if (currentKeyData.length == 0) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			if (currentKeyData == null) {
				ret = false;
			} else {
				if (lastKeyData.length != currentKeyData.length) {
					ret = false;
				} else {
					ret = true;
					for (int i = 0; i < lastKeyData.length; i++) {
						if (lastKeyData[i] != currentKeyData[i]) {
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The first two bytes, e.g. "01" from a key value beginning "01", are passed as text to
	 * setting action 1; any exception there, including a non-Boolean or null result, counts as
	 * rejected.
	 */
	private boolean checkFamilyCode(byte[] electronicKeyValue) {

		boolean result = false;

		if (electronicKeyValue == null) {
			return false;
		}

		if (electronicKeyValue.length < 2) {
			return false;
		}

		String familyCode = "";
		familyCode = familyCode + (char)electronicKeyValue[0];
		familyCode = familyCode + (char)electronicKeyValue[1];
		
		
		try {
			result = (Boolean)this.setting.settingAction(1, familyCode);
		} catch (Exception e) {
			result = false;
		}
		
		
		
		return result;

	}

	/**
	 * Stores the given array itself, not a copy; only the log text is built from the bytes, one
	 * char per byte.
	 */
	private void setLastKeyData(byte[] keyData) {

		String data = "";

		if (keyData == null) {
			data = "null";
		} else {
			for (int i = 0; i < keyData.length; i++) {
				data = data + (char) keyData[i];
			}
			if (this.lastKeyData != null) {
				this.lastKeyData = null;
			}
			this.lastKeyData = new byte[keyData.length];
		}

		if (!data.equals(this.strLastKeyData)) {
			logger.info("KeyData " + this.strLastKeyData + " -> " + data);
			this.strLastKeyData = data;
		}
		this.lastKeyData = keyData;

	}

	private byte[] getLastKeyData() {
		return this.lastKeyData;
	}

	/**
	 * デバイス監視スレッドの動作
	 */
	public void run() {

		logger.info("deviceWatcherThread run");
		
		byte[] currentKeyData = null;

		// This write happens before the first pass; beginThread waits for the BEGINING written
		// below, which shows the loop has started.
		this.setThreadState(THREAD_ENDED);

		while (true) {
			if (this.killDWThread == true) {
				break;
			}
			try {
				if (getThreadState() == THREAD_SUSPEND) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					continue;
				}

				this.setThreadState(THREAD_BEGINING);
				// デバイスからシリアル番号を取得
				try {
					// Exceptions from the read are swallowed, and the pass still sleeps 50 ms
					// before the next read.
					currentKeyData = this.readDevice();

					if (getDeviceState() == JPOS_PS_OFF_OFFLINE) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						// While off_offline the watcher only sleeps and retries, so lastKeyData is
						// kept and no event is posted until the device returns online.
						continue;
					}

					if (currentKeyData != null) {
						if (checkFamilyCode(currentKeyData) == false) {
							String keyData = "";
							for (int i = 0; i < currentKeyData.length; i++) {
								keyData = keyData + (char) currentKeyData[i];
							}
							logger.warn("An electronic key to an invalid family code is detected. Data:" + keyData);
							currentKeyData = null;
						}
					}
					// On a change lastKeyData is cleared first and then set only to a non-empty
					// key, so an empty result is stored as null; the event carries currentKeyData,
					// which is null when the key was removed.
					if (!compSerialNumber(this.lastKeyData, currentKeyData)) {
						if (this.getLastKeyData() != null) {
							this.setLastKeyData(null);
						}
						if (currentKeyData != null) {
							if (currentKeyData.length > 0) {
								this.setLastKeyData(currentKeyData);
							}
						}
						eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbaks(), 0, currentKeyData);
					} else {
						// イベントを発行しないように
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
				} catch (JposExceptionEx e) {
				}

				// CPUを開放
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}

			} catch (Exception e) {
				// Any other exception is logged and the loop goes on, so only killDWThread ends
				// the thread.
				logger.warn("deviceWatcherThread Exception :" + e.getMessage());
			}

		}
		this.setThreadState(THREAD_ENDED);
	}

	@Override
	public int getCapPowerReporting() {
		// No power reporting is offered, so setPowerNotify always rejects.
		return JPOS_PR_NONE;
	}

	@Override
	public int getPowerNotify() {
		return this.propData.getPowerNotify();
	}

	@Override
	public void setPowerNotify(int notify) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public int getPowerState() {
		return this.propData.getPowerState();
	}

	@Override
	public boolean getCapStatisticsReporting() {
		return false;
	}

	@Override
	public boolean getCapUpdateStatistics() {
		return false;
	}

	@Override
	public String retrieveStatistics(String[] statistics) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public void resetStatistics(String statistics) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public void updateStatistics(String statistics) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	@Override
	public boolean getCapUpdateFirmware() {
		return false;
	}

	@Override
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public void updateFirmware(String firmwareFileName) throws JposExceptionEx {
		throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
	}

	@Override
	public void waitForKeylockChange(int keyPosition, int timeout) throws JposExceptionEx {

		byte[] serialNumber = null;
		byte[] currentSerialNumber = null;
		long startTime = 0;
		long currentTime = 0;

		// Only position 0 is accepted; other values throw JPOS_E_ILLEGAL before any wait.
		if (keyPosition != 0) {
			throw new JposExceptionEx(JPOS_E_ILLEGAL, "000", "parameter error.", "Action:Confirm the value of the keyPosition parameter.");
		}
		
		if (getDeviceState() != JPOS_PS_ONLINE) {
			throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200", "device notfound.", "Action:Connect the device.");
		}
		
		// The baseline is taken once; a key that is removed and then replaced within one 100 ms
		// poll is not detected.
		serialNumber = getLastKeyData();
		startTime = System.currentTimeMillis();

		// This polls lastKeyData, which only the watcher thread updates. The device must be
		// enabled or no change is ever seen. The timeout is in milliseconds: 0 gives up after at
		// most one further 100 ms poll, JPOS_FOREVER (-1) waits with no limit.
		while (true) {
			currentSerialNumber = getLastKeyData();

			if (compSerialNumber(currentSerialNumber, serialNumber) == false) {
				return;
			} else {
				currentTime = System.currentTimeMillis();
				// Example: with timeout 250 the polls at about 0, 100 and 200 ms pass, and the one
				// at about 300 ms throws JPOS_E_TIMEOUT.
				if (timeout != JPOS_FOREVER && (currentTime - startTime) > timeout) {
					throw new JposExceptionEx(JPOS_E_TIMEOUT, "000", "timeout period expired.", "Action:Changing an electronic key was not able to be detected in time.");
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public int getCapKeylockType() {
		return 2;
	}

	@Override
	public int getKeyPosition() {
		return 0;
	}

	@Override
	public int getPositionCount() {
		return 0;
	}

	@Override
	public byte[] getElectronicKeyValue() {
		return null;
	}

	private void beginThread() throws JposExceptionEx {
		// The flag is cleared before start, otherwise a watcher started after terminateThread
		// would leave its loop at once.
		this.killDWThread = false;
		this.deviceWatcherThread = new Thread(this);
		try {
			this.deviceWatcherThread.start();
		} catch (Exception e) {
			logger.error("deviceWatcherThread start error-" + e.getMessage());
			this.deviceWatcherThread = null;
			throw new JposExceptionEx(JPOS_E_FAILURE, "000", "deviceWatcherThread start error.", "Action:Confirm the error message and examine the action method.", e);
		}
		// Blocks until the new thread has begun its first pass; start failures throw
		// JPOS_E_FAILURE and leave deviceWatcherThread null.
		if (getThreadState() == THREAD_ENDED) {
			while (getThreadState() != THREAD_BEGINING) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	
	
	
	private void terminateThread(int time) {
		// Waits for the ENDED state that run writes as it returns, then joins the thread, so after
		// this call no read is in progress.
		if (this.getThreadState() != THREAD_ENDED) {
			this.killDWThread = true;
			while (this.getThreadState() != THREAD_ENDED) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
			try {
				this.deviceWatcherThread.join();
			} catch (Exception e) {
			}
			this.deviceWatcherThread = null;
		}
	}

	/**
	 * Sets the flag, then polls every 50 ms until the watcher reports the suspended state.
	 */
	private void suspendThread() {
		if (this.suspendFlag == false) {
			this.suspendFlag = true;
			while (this.getThreadState() != THREAD_SUSPEND) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Clears the flag, then polls every 50 ms until the watcher reports it is running again.
	 */
	private void resumeThread() {
		if (this.suspendFlag == true) {
			this.suspendFlag = false;
			while (this.getThreadState() != THREAD_BEGINING) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Logs each change of state once by name; values other than the three constants are logged as
	 * empty text.
	 */
	private void setThreadState(int state) {
		if (state != this.stateDWThread) {
			String strBef = "";
			String strAft = "";
			switch (this.stateDWThread) {
			case THREAD_BEGINING:
				strBef = "begining";
				break;
			case THREAD_ENDED:
				strBef = "end";
				break;
			case THREAD_SUSPEND:
				strBef = "suspend";
				break;
			default:
				break;
			}
			switch (state) {
			case THREAD_BEGINING:
				strAft = "begining";
				break;
			case THREAD_ENDED:
				strAft = "end";
				break;
			case THREAD_SUSPEND:
				strAft = "suspend";
				break;
			default:
				break;
			}
			logger.info("deviceWatcherThread " + strBef + " -> " + strAft);
		}
		this.stateDWThread = state;
	}

	private int getThreadState() {
		return this.stateDWThread;
	}

	/**
	 * Logs each change of power state once by name; repeated writes of the same state, as the
	 * watcher does on every read, log nothing.
	 */
	private void setDeviceState(int state) {
		if (state != this.deviceState) {
			String strBef = "";
			String strAft = "";
			switch (this.deviceState) {
			case JPOS_PS_UNKNOWN:
				strBef = "unknown";
				break;
			case JPOS_PS_ONLINE:
				strBef = "online";
				break;
			case JPOS_PS_OFF:
				strBef = "off";
				break;
			case JPOS_PS_OFFLINE:
				strBef = "offline";
				break;
			case JPOS_PS_OFF_OFFLINE:
				strBef = "off_offline";
				break;
			default:
				break;
			}
			switch (state) {
			case JPOS_PS_UNKNOWN:
				strAft = "unknown";
				break;
			case JPOS_PS_ONLINE:
				strAft = "online";
				break;
			case JPOS_PS_OFF:
				strAft = "off";
				break;
			case JPOS_PS_OFFLINE:
				strAft = "offline";
				break;
			case JPOS_PS_OFF_OFFLINE:
				strAft = "off_offline";
				break;
			default:
				break;
			}
			logger.info("deviceState " + strBef + " -> " + strAft);
		}
		this.deviceState = state;
	}

	private int getDeviceState() {
		return this.deviceState;
	}

	public native int open();

	public native int close();

	public native int enable();

	public native int disable();

	/**
	 * Fills buf and returns the record length, or another value that readDevice handles as listed
	 * there.
	 */
	public native int read(byte[] buf);
}
