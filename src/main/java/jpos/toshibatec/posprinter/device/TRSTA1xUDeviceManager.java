/*
 * Drives a POS printer over USB for a JavaPOS service. Most property, capability, statistics and
 * print calls are forwarded to a TRSTA1xBaseDeviceManager built in the constructor. This class
 * owns the USB channel obtained from USBCommFactory and a background watcher thread that runs its
 * own run method. openDevice creates the channel and opens the base manager; enableDevice starts
 * the watcher and waits for its first status report before initialising the printer; disableDevice
 * and closeDevice undo those steps. The watcher either polls 4-byte status replies or, during the
 * flash-bitmap direct I/O commands, looks for single ACK, NAK or CR reply bytes, and callers
 * coordinate with it through the suspendFlag/stateDWThread handshake on RWthreadLock and the
 * channel's read/write lock.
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
 * デバイスマネージャ + USB 通信の機能。
 */

public class TRSTA1xUDeviceManager implements IPOSPrinterDeviceManager,
		JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst,
		Runnable {

	private static Log logger = LogFactory
			.getLog(TRSTA1xUDeviceManager.class);

	/**
	 * Values of stateDWThread: BEGINING while the watcher loop is running, SUSPEND while
	 * suspendFlag has parked it, and ENDED before it starts and after its loop exits.
	 */
	public static final int THREAD_BEGINING = 1;

	public static final int THREAD_ENDED = 2;

	public static final int THREAD_SUSPEND = 3;

	protected JavaPOSEventManager eventMgr = null;

	protected JavaPOSEventThread eventThread = null;

	protected POSPrinterPropData propdata = null;

	protected POSPrinterServiceDiscernment discernment = null;

	protected ISetting setting = null;

	/**
	 * USB channel from USBCommFactory, keyed by discernment plus the vendor and product IDs. It is
	 * created in openDevice, released and set to null in closeDevice, and used for every read,
	 * write, status and lock call.
	 */
	protected IDeviceManagerEx commMgr = null;

	/**
	 * Thread running this object's run method; created by beginDWThread and cleared by
	 * terminateDWThread after join.
	 */
	private Thread deviceWatcherThread = null;

	// スレッド動作中止
	private volatile boolean killDWThread = false;

	// 中断要求フラグ
	private volatile boolean suspendFlag = false;

	// プリンタースレッドの状態(THREAD_BEGINING/THREAD_SUSPEND/THREAD_ENDED)
	private volatile int stateDWThread = THREAD_ENDED;

	/**
	 * Holds properties and device state; nearly every public method forwards to it, and the
	 * watcher pushes parsed status into it.
	 */
	private TRSTA1xBaseDeviceManager baseDeviceMgr = null;

	// カバーセンサー/カットセンサー情報一定期間保持
	private byte[] deviceStatebyte = new byte[4];

	/**
	 * Set by the watcher after each valid status read or each failed power check, and cleared by
	 * waitForReadStatus, which polls it.
	 */
	private volatile boolean deviceStatusRead = false;

	/**
	 * Watcher mode flags: when either is true, run reads reply bytes looking for ACK/NAK (waitACK)
	 * or CR (waitCR) instead of polling status. The initwaitFor methods set them and
	 * waitForReadData clears them.
	 */
	private volatile boolean waitACK = false;

	private volatile boolean waitCR = false;

	/**
	 * Reply byte caught by the watcher; 0 means none yet, which works because the only bytes ever
	 * stored are 0x06, 0x15 and 0x0d.
	 */
	private volatile byte rcvData = 0;

	/**
	 * Monitor for the suspendFlag/stateDWThread handshake: suspendDWThread and resumeDWThread wait
	 * on it, and the watcher notifies after changing state.
	 */
	private Object RWthreadLock = new Object(); // 機器Read/Writeロック用

	private Object devAccessLock = new Object(); // 機器アクセスロック用

	/**
	 * True once commMgr.openDevice has succeeded. An open failure leaves it false, so enableDevice
	 * retries the open and closeDevice skips closing the channel.
	 */
	private boolean openFlg = false;

	/** constructor */
	public TRSTA1xUDeviceManager(
			POSPrinterServiceDiscernment discernment) {

		this.discernment = discernment;
		this.eventThread = POSPrinterEventThreadFactory.getInstance(
				this.discernment, null);
		this.eventMgr = POSPrinterEventManagerFactory.getInstance(
				this.discernment, null);
		this.propdata = POSPrinterPropData.getInstance(this.discernment);
		this.setting = POSPrinterSettingFactory.getInstance(this.discernment);

		// The base manager receives this instance, and its ESC command list is built once here,
		// before any open.
		this.baseDeviceMgr = new TRSTA1xBaseDeviceManager(this.discernment,
				this);
		this.baseDeviceMgr.makeDeviceESCList();

		// Starting in THREAD_ENDED lets beginDWThread wait for the first BEGINING report and lets
		// terminateDWThread return at once while no watcher exists.
		setThreadState(THREAD_ENDED);
	}

	/** destructor */
	public void destructor() {
		// Drops references only; it neither closes the device nor stops the watcher, so
		// closeDevice and disableDevice come first. Afterwards any forwarding method throws
		// NullPointerException because baseDeviceMgr is null.
		this.discernment = null;
		this.eventThread = null;
		this.eventMgr = null;
		this.propdata = null;
		this.setting = null;

		this.baseDeviceMgr.destructor();
		this.baseDeviceMgr = null;
	}

	public String getPhysicalDeviceDescription() {
		return baseDeviceMgr.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName() {
		return baseDeviceMgr.getPhysicalDeviceName();
	}

	/**
	 * Creates the USB channel from the vendorID and productID settings, tries to open it, then
	 * opens the base manager. A setting that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException before anything is created.
	 */
	public void openDevice(Object arg) throws JposException {
		String h1 = "";
		String h2 = "";
		String traceTxt = "";
		int vendorIDNo = 0;
		int productIDNo = 0;

		// vendor/productID取得
		String va = setting.getSetting("vendorID");
		String pr = setting.getSetting("productID");

		vendorIDNo = Integer.parseInt(va);
		productIDNo = Integer.parseInt(pr);

		try {
			// デバイス固有オブジェクト生成
			this.commMgr = USBCommFactory.getInstance(this.discernment, setting,
					vendorIDNo, productIDNo);

			//open res
			try {
				// A channel open failure is swallowed here: openDevice still succeeds with openFlg
				// false, and enableDevice repeats the open later.
				this.commMgr.openDevice(null);
				this.openFlg = true;
			} catch (Exception e) {
				this.openFlg = false;
			}
			try {
				// If the base manager cannot open, closeDevice releases the channel and its
				// factory instance; any close error is dropped so the caller sees the original
				// exception.
				this.baseDeviceMgr.openDevice(null);
			} catch (JposException be) {
				try {
					closeDevice();
				} catch (JposException ce) {
				}
				throw be;
			}

		} catch (JposException e) {
			throw e;
		}
	}

	/**
	 * Closes the base manager first, then the channel if it was opened, then removes the factory
	 * instance. The IDs are parsed again from settings so deleteInstance gets the same key
	 * openDevice used.
	 */
	public void closeDevice() throws JposException {
		int vendorIDNo = 0;
		int productIDNo = 0;

		// vendor/productID取得
		String va = "";
		String pr = "";
		va = setting.getSetting("vendorID");
		pr = setting.getSetting("productID");

		vendorIDNo = Integer.parseInt(va);
		productIDNo = Integer.parseInt(pr);

		// 印字ドライバー内部のオブジェクトをクローズ
		this.baseDeviceMgr.closeDevice();

		if (this.openFlg) {
			// POSプリンタ関連のオブジェクトをクローズ
			this.commMgr.closeDevice();
		}
		// Runs even when the channel never opened, because openDevice creates the factory instance
		// before it tries the open.
		if (this.commMgr != null) {
			// デバイス固有オブジェクトを破棄済みにする
			USBCommFactory.deleteInstance(this.discernment, vendorIDNo,
					productIDNo);
			this.commMgr = null;
		}
		this.openFlg = false;

		return;
	}

	/**
	 * Enable sequence: reopen the channel if needed, start the watcher, wait for its first status
	 * report, initialise the printer, then enable the base manager, which needs the status already
	 * read. Any JposException disables the base manager and stops the watcher before it is
	 * rethrown.
	 */
	public void enableDevice() throws JposException {
		try {
			// Reopens a channel whose open failed in openDevice; openFlg stays false if this
			// throws.
			if (!this.openFlg) {
				// close直後、enableDevice時に再度open
				this.commMgr.openDevice(null);
				this.openFlg = true;
			}

			// 印字ドライバスレッドを有効に
			beginDWThread();

			// レスポンス取得
			waitForReadStatus();

			// プリンタ初期化
			this.baseDeviceMgr.initPrinter();

			// baseDeviceMgr のenableDeviceはstatus読み込み後すること。
			this.baseDeviceMgr.enableDevice();

		} catch (JposException e) {
			this.baseDeviceMgr.disableDevice();
			terminateDWThread(1000);
			throw e;
		}
	}

	/**
	 * Disables the base manager before stopping the watcher; terminateDWThread blocks until the
	 * watcher loop has exited.
	 */
	public void disableDevice() throws JposException {
		this.baseDeviceMgr.disableDevice();

		// 印字ドライバスレッドを削除
		terminateDWThread(1000);
	}

	/**
	 * Sends raw bytes to the printer: logs a hex dump, lets the base manager check device status
	 * first, then writes in blocks of at most 4096 bytes. JposException passes through; any other
	 * exception becomes JPOS_E_ILLEGAL with a 300 prefix.
	 */
	public void writeDevice(byte[] data) throws JposException {
		String traceTxt = "";
		int leng = 0;
		String dump = "";
		byte[] sendBuf = null; // 送信バッファ
		int dataOfft = 0;
		int blockMax = 0;
		int copyBlock = 0;

		try {

			// A null array returns without effect; an empty array reaches commMgr as one
			// zero-length write.
			if (data == null)
				return;

			leng = data.length;
			traceTxt = " length=" + leng;

			// logMaxForWrite caps how many bytes go into the hex dump, and shorter data is dumped
			// in full. A non-numeric setting throws NumberFormatException, which the generic catch
			// turns into JPOS_E_ILLEGAL.
			int logMaxForWriteNo = 0;
			String logMaxForWrite = setting.getSetting("logMaxForWrite");
			logMaxForWriteNo = Integer.parseInt(logMaxForWrite);
			if (data.length < logMaxForWriteNo)
				logMaxForWriteNo = data.length;
			dump = POSPrinterServiceDiscernment.byteToHexStringList(data, " ",
					logMaxForWriteNo, -1);

			traceTxt = traceTxt + ", data=" + dump;
			if (logger.isInfoEnabled()) {
				logger.info("    write" + traceTxt);
			}
			// 処理待ちがある場合は待つ
			this.baseDeviceMgr.checkDeviceStatus();

			// 4096バイト単位に分割して送信
			if (data.length <= 4096) {

				commMgr.writeDevice(data);

			} else {

				// Ceiling division: 10000 bytes gives (10000 + 4095) / 4096 = 3 blocks, of 4096,
				// 4096 and 1808 bytes.
				blockMax = (data.length + 4096 - 1) / 4096;

				dataOfft = 0;
				for (int i = 1; i <= blockMax; i++) {
					// The last block takes whatever remains after the full 4096-byte blocks
					// already copied.
					if (i == blockMax)
						copyBlock = data.length - dataOfft;
					else
						copyBlock = 4096;
					sendBuf = new byte[copyBlock];

					// dataOfft carries over between blocks, so each byte is copied exactly once
					// and in order.
					for (int j = 0; j < copyBlock; j++) {
						sendBuf[j] = data[dataOfft++];
					}
					commMgr.writeDevice(sendBuf);
					sendBuf = null;
				}
			}

		} catch (JposException e) {
			logger.error(e.getMessage());
			throw e;

		} catch (Exception e) {
			String es = "300:write failure. " + e.getMessage();
			logger.error(es, e);
			throw new JposException(JPOS_E_ILLEGAL, es, e);
		}
	}

	/**
	 * Reads reply bytes from the channel into buf and returns the count. Every failure,
	 * JposException included, is rethrown as JPOS_E_ILLEGAL with a 200 prefix. The watcher calls
	 * it with reqSize 0.
	 */
	public int readDevice(byte[] buf, int reqSize) throws JposException {
		String traceTxt = "";
		int size;

		try {
			size = commMgr.readDevice(buf, reqSize);

		} catch (Exception e) {
			String es = "200:read failure. " + e.getMessage();
			logger.error(es, e);
			throw new JposException(JPOS_E_ILLEGAL, es, e);
		}
		return size;
		
	}

	/**
	 * Commands 8 and 9 suspend and resume the watcher, and the two channel lock commands lock or
	 * unlock reads and writes; these return null. Any other command goes to the base manager, and
	 * its result is returned.
	 */
	public Object deviceIOCtrl(int command, Object arg) throws JposException {
		Object rtnobj = null;

		switch (command) {
		case 8: // スレッド中断
			suspendDWThread();
			break;
		case 9: // スレッド再開
			resumeDWThread();
			break;
		case CommManagerConst.IO_DIO_RW_LOCK: // Read/Writeロック
			lockReadWrite();
			break;
		case CommManagerConst.IO_DIO_RW_UNLOCK: // Read/Writeロック解除
			unlockReadWrite();
			break;
		default:
			rtnobj = this.baseDeviceMgr.deviceIOCtrl(command, arg);
			break;
		}
		return rtnobj;
	}

	// IPOSPrinterDeviceManager
	public int getCapPowerReporting() {
		// Answered locally rather than by the base manager, so this manager always reports
		// JPOS_PR_NONE.
		return JPOS_PR_NONE;
	}

	/**
	 * This method and the remaining property, statistics, firmware and setter methods through
	 * clearOutput forward unchanged to baseDeviceMgr.
	 */
	public int getPowerNotify() {
		return this.baseDeviceMgr.getPowerNotify();
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		this.baseDeviceMgr.setPowerNotify(powerNotify);
	}

	public int getPowerState() {
		return this.baseDeviceMgr.getPowerState();
	}

	public boolean getCapStatisticsReporting() {
		return this.baseDeviceMgr.getCapStatisticsReporting();
	}

	public boolean getCapUpdateStatistics() {
		return this.baseDeviceMgr.getCapUpdateStatistics();
	}

	public String retrieveStatistics(String statisticsPtr[])
			throws JposException {
		return this.baseDeviceMgr.retrieveStatistics(statisticsPtr);
	}

	public void resetStatistics(String statistics) throws JposException {
		this.baseDeviceMgr.resetStatistics(statistics);
	}

	public void updateStatistics(String statistics) throws JposException {
		this.baseDeviceMgr.updateStatistics(statistics);
	}

	public boolean getCapCompareFirmwareVersion() {
		return this.baseDeviceMgr.getCapCompareFirmwareVersion();
	}

	public boolean getCapUpdateFirmware() {
		return this.baseDeviceMgr.getCapUpdateFirmware();
	}

	public void compareFirmwareVersion(String firmwareFileName, int[] result)
			throws JposException {
		this.baseDeviceMgr.compareFirmwareVersion(firmwareFileName, result);
	}

	public void updateFirmware(String firmwareFileName) throws JposException {
		this.baseDeviceMgr.updateFirmware(firmwareFileName);
	}

	// IPOSPrinterDeviceManager_Common

	public int getCapCharacterSet() {
		return this.baseDeviceMgr.getCapCharacterSet();
	}

	public boolean getCapConcurrentJrnRec() {
		return this.baseDeviceMgr.getCapConcurrentJrnRec();
	}

	public boolean getCapConcurrentJrnSlp() {
		return this.baseDeviceMgr.getCapConcurrentJrnSlp();
	}

	public boolean getCapConcurrentPageMode() {
		return this.baseDeviceMgr.getCapConcurrentPageMode();
	}

	public boolean getCapConcurrentRecSlp() {
		return this.baseDeviceMgr.getCapConcurrentRecSlp();
	}

	public boolean getCapCoverSensor() {
		return this.baseDeviceMgr.getCapCoverSensor();
	}

	public boolean getCapMapCharacterSet() {
		return this.baseDeviceMgr.getCapMapCharacterSet();
	}

	public boolean getCapTransaction() {
		return this.baseDeviceMgr.getCapTransaction();
	}

	// IPOSPrinterDeviceManager_Journal

	public boolean getCapJrnPresent() {
		return this.baseDeviceMgr.getCapJrnPresent();
	}

	public boolean getCapJrn2Color() {
		return this.baseDeviceMgr.getCapJrn2Color();
	}

	public boolean getCapJrnBold() {
		return this.baseDeviceMgr.getCapJrnBold();
	}

	public boolean getCapJrnDhigh() {
		return this.baseDeviceMgr.getCapJrnDhigh();
	}

	public boolean getCapJrnDwide() {
		return this.baseDeviceMgr.getCapJrnDwide();
	}

	public boolean getCapJrnDwideDhigh() {
		return this.baseDeviceMgr.getCapJrnDwideDhigh();
	}

	public boolean getCapJrnEmptySensor() {
		return this.baseDeviceMgr.getCapJrnEmptySensor();
	}

	public boolean getCapJrnItalic() {
		return this.baseDeviceMgr.getCapJrnItalic();
	}

	public boolean getCapJrnNearEndSensor() {
		return this.baseDeviceMgr.getCapJrnNearEndSensor();
	}

	public boolean getCapJrnUnderline() {
		return this.baseDeviceMgr.getCapJrnUnderline();
	}

	public int getCapJrnCartridgeSensor() {
		return this.baseDeviceMgr.getCapJrnCartridgeSensor();
	}

	public int getCapJrnColor() {
		return this.baseDeviceMgr.getCapJrnColor();
	}

	// IPOSPrinterDeviceManager_Receipt
	public boolean getCapRecPresent() {
		return this.baseDeviceMgr.getCapRecPresent();
	}

	public boolean getCapRec2Color() {
		return this.baseDeviceMgr.getCapRec2Color();
	}

	public boolean getCapRecBarCode() {
		return this.baseDeviceMgr.getCapRecBarCode();
	}

	public boolean getCapRecBitmap() {
		return this.baseDeviceMgr.getCapRecBitmap();
	}

	public boolean getCapRecBold() {
		return this.baseDeviceMgr.getCapRecBold();
	}

	public boolean getCapRecDhigh() {
		return this.baseDeviceMgr.getCapRecDhigh();
	}

	public boolean getCapRecDwide() {
		return this.baseDeviceMgr.getCapRecDwide();
	}

	public boolean getCapRecDwideDhigh() {
		return this.baseDeviceMgr.getCapRecDwideDhigh();
	}

	public boolean getCapRecEmptySensor() {
		return this.baseDeviceMgr.getCapRecEmptySensor();
	}

	public boolean getCapRecItalic() {
		return this.baseDeviceMgr.getCapRecItalic();
	}

	public boolean getCapRecLeft90() {
		return this.baseDeviceMgr.getCapRecLeft90();
	}

	public boolean getCapRecNearEndSensor() {
		return this.baseDeviceMgr.getCapRecNearEndSensor();
	}

	public boolean getCapRecPapercut() {
		return this.baseDeviceMgr.getCapRecPapercut();
	}

	public boolean getCapRecRight90() {
		return this.baseDeviceMgr.getCapRecRight90();
	}

	public boolean getCapRecRotate180() {
		return this.baseDeviceMgr.getCapRecRotate180();
	}

	public boolean getCapRecStamp() {
		return this.baseDeviceMgr.getCapRecStamp();
	}

	public boolean getCapRecUnderline() {
		return this.baseDeviceMgr.getCapRecUnderline();
	}

	public int getCapRecCartridgeSensor() {
		return this.baseDeviceMgr.getCapRecCartridgeSensor();
	}

	public int getCapRecColor() {
		return this.baseDeviceMgr.getCapRecColor();
	}

	public int getCapRecMarkFeed() {
		return this.baseDeviceMgr.getCapRecMarkFeed();
	}

	public boolean getCapRecPageMode() {
		return this.baseDeviceMgr.getCapRecPageMode();
	}

	// IPOSPrinterDeviceManager_Slip
	public boolean getCapSlpPresent() {
		return this.baseDeviceMgr.getCapSlpPresent();
	}

	public boolean getCapSlpFullslip() {
		return this.baseDeviceMgr.getCapSlpFullslip();
	}

	public boolean getCapSlp2Color() {
		return this.baseDeviceMgr.getCapSlp2Color();
	}

	public boolean getCapSlpBarCode() {
		return this.baseDeviceMgr.getCapSlpBarCode();
	}

	public boolean getCapSlpBitmap() {
		return this.baseDeviceMgr.getCapSlpBitmap();
	}

	public boolean getCapSlpBold() {
		return this.baseDeviceMgr.getCapSlpBold();
	}

	public boolean getCapSlpDhigh() {
		return this.baseDeviceMgr.getCapSlpDhigh();
	}

	public boolean getCapSlpDwide() {
		return this.baseDeviceMgr.getCapSlpDwide();
	}

	public boolean getCapSlpDwideDhigh() {
		return this.baseDeviceMgr.getCapSlpDwideDhigh();
	}

	public boolean getCapSlpEmptySensor() {
		return this.baseDeviceMgr.getCapSlpEmptySensor();
	}

	public boolean getCapSlpItalic() {
		return this.baseDeviceMgr.getCapSlpItalic();
	}

	public boolean getCapSlpLeft90() {
		return this.baseDeviceMgr.getCapSlpLeft90();
	}

	public boolean getCapSlpNearEndSensor() {
		return this.baseDeviceMgr.getCapSlpNearEndSensor();
	}

	public boolean getCapSlpRight90() {
		return this.baseDeviceMgr.getCapSlpRight90();
	}

	public boolean getCapSlpRotate180() {
		return this.baseDeviceMgr.getCapSlpRotate180();
	}

	public boolean getCapSlpUnderline() {
		return this.baseDeviceMgr.getCapSlpUnderline();
	}

	public boolean getCapSlpBothSidesPrint() {
		return this.baseDeviceMgr.getCapSlpBothSidesPrint();
	}

	public int getCapSlpCartridgeSensor() {
		return this.baseDeviceMgr.getCapSlpCartridgeSensor();
	}

	public int getCapSlpColor() {
		return this.baseDeviceMgr.getCapSlpColor();
	}

	public boolean getCapSlpPageMode() {
		return this.baseDeviceMgr.getCapSlpPageMode();
	}

	public String getCharacterSetList() {
		return this.baseDeviceMgr.getCharacterSetList();
	}

	public String getFontTypefaceList() {
		return this.baseDeviceMgr.getFontTypefaceList();
	}

	public String getJrnLineCharsList() {
		return this.baseDeviceMgr.getJrnLineCharsList();
	}

	public String getRecLineCharsList() {
		return this.baseDeviceMgr.getRecLineCharsList();
	}

	public String getRecBarCodeRotationList() {
		return this.baseDeviceMgr.getRecBarCodeRotationList();
	}

	public String getRecBitmapRotationList() {
		return this.baseDeviceMgr.getRecBitmapRotationList();
	}

	public String getSlpLineCharsList() {
		return this.baseDeviceMgr.getSlpLineCharsList();
	}

	public String getSlpBarCodeRotationList() {
		return this.baseDeviceMgr.getSlpBarCodeRotationList();
	}

	public String getSlpBitmapRotationList() {
		return this.baseDeviceMgr.getSlpBitmapRotationList();
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		this.baseDeviceMgr.setAsyncMode(asyncMode);
	}

	public void setCartridgeNotify(int cartridgeNotify) throws JposException {
		this.baseDeviceMgr.setCartridgeNotify(cartridgeNotify);
	}

	public void setCharacterSet(int characterSet) throws JposException {
		this.baseDeviceMgr.setCharacterSet(characterSet);
	}

	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
		this.baseDeviceMgr.setFlagWhenIdle(flagWhenIdle);
	}

	public void setMapCharacterSet(boolean mapCharacterSet)
			throws JposException {
		this.baseDeviceMgr.setMapCharacterSet(mapCharacterSet);
	}

	public void setMapMode(int mapMode) throws JposException {
		this.baseDeviceMgr.setMapMode(mapMode);
	}

	public void setPageModeHorizontalPosition(int horizontalPosition)
			throws JposException {
		this.baseDeviceMgr.setPageModeHorizontalPosition(horizontalPosition);
	}

	public void setPageModePrintArea(String printArea) throws JposException {
		this.baseDeviceMgr.setPageModePrintArea(printArea);
	}

	public void setPageModePrintDirection(int printDirection)
			throws JposException {
		this.baseDeviceMgr.setPageModePrintDirection(printDirection);
	}

	public void setPageModeStation(int pageModeStation) throws JposException {
		this.baseDeviceMgr.setPageModeStation(pageModeStation);
	}

	public void setPageModeVerticalPosition(int verticalPosition)
			throws JposException {
		this.baseDeviceMgr.setPageModeVerticalPosition(verticalPosition);
	}

	public void setRotateSpecial(int rotateSpecial) throws JposException {
		this.baseDeviceMgr.setRotateSpecial(rotateSpecial);
	}

	// IPOSPrinterDeviceManager
	public void setJrnLineChars(int jrnLineChars) throws JposException {
		this.baseDeviceMgr.setJrnLineChars(jrnLineChars);
	}

	public void setJrnLineHeight(int jrnLineHeight) throws JposException {
		this.baseDeviceMgr.setJrnLineHeight(jrnLineHeight);
	}

	public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
		this.baseDeviceMgr.setJrnLineSpacing(jrnLineSpacing);
	}

	public void setJrnLetterQuality(boolean jrnLetterQuality)
			throws JposException {
		this.baseDeviceMgr.setJrnLetterQuality(jrnLetterQuality);
	}

	public void setJrnCurrentCartridge(int jrnCurrentCartridge)
			throws JposException {
		this.baseDeviceMgr.setJrnCurrentCartridge(jrnCurrentCartridge);
	}

	public void setRecLineChars(int recLineChars) throws JposException {
		this.baseDeviceMgr.setRecLineChars(recLineChars);
	}

	public void setRecLineHeight(int recLineHeight) throws JposException {
		this.baseDeviceMgr.setRecLineHeight(recLineHeight);
	}

	public void setRecLineSpacing(int recLineSpacing) throws JposException {
		this.baseDeviceMgr.setRecLineSpacing(recLineSpacing);
	}

	public void setRecLetterQuality(boolean recLetterQuality)
			throws JposException {
		this.baseDeviceMgr.setRecLetterQuality(recLetterQuality);
	}

	public void setRecCurrentCartridge(int recCurrentCartridge)
			throws JposException {
		this.baseDeviceMgr.setRecCurrentCartridge(recCurrentCartridge);
	}

	public void setSlpLineChars(int slpLineChars) throws JposException {
		this.baseDeviceMgr.setSlpLineChars(slpLineChars);
	}

	public void setSlpLineHeight(int slpLineHeight) throws JposException {
		this.baseDeviceMgr.setSlpLineHeight(slpLineHeight);
	}

	public void setSlpLineSpacing(int slpLineSpacing) throws JposException {
		this.baseDeviceMgr.setSlpLineSpacing(slpLineSpacing);
	}

	public void setSlpLetterQuality(boolean slpLetterQuality)
			throws JposException {
		this.baseDeviceMgr.setSlpLetterQuality(slpLetterQuality);
	}

	public void setSlpCurrentCartridge(int slpCurrentCartridge)
			throws JposException {
		this.baseDeviceMgr.setSlpCurrentCartridge(slpCurrentCartridge);
	}

	public void clearOutput() throws JposException {
		this.baseDeviceMgr.clearOutput();
	}

	/**
	 * Commands 115 and 116 start and end flash bitmap registration here, since they use the
	 * watcher and the channel lock; every other command goes to the base manager.
	 */
	public void directIO(int command, int[] data, Object object)
			throws JposException {
		switch (command) {
		case 115: // フラッシュメモリーへのビットマップ登録開始
			directIOSetBitmapFlashStart();
			break;
		case 116: // フラッシュメモリーへのビットマップ登録終了
			directIOSetBitmapFlashEnd();
			break;
		default:
			this.baseDeviceMgr.directIO(command, data, object);
			break;
		}
	}

	/**
	 * Switches the printer to flash memory for bitmap registration. After the claim, enable and
	 * busy checks, it pauses the watcher, sends the select-flash and allocation commands and waits
	 * up to 5000 ms for ACK or NAK. It then sends the sector erase and waits up to 8000 ms for CR.
	 * Finally the base manager runs command 4 and the watcher is resumed. Reply timeouts are
	 * logged and do not stop the sequence.
	 */
	private void directIOSetBitmapFlashStart() throws JposException {
		String h1 = "000";
		String h2 = "";
		String traceTxt = "";
		Object rtnObj = null;
		boolean dIOLockSW = false;
		Object devLock = null;

		// 排他権チェック
		if (propdata.getClaimed() == false) {
			// A service that is not claimed fails with JPOS_E_NOTCLAIMED, and one that is not
			// enabled fails with JPOS_E_DISABLED, before anything is sent.
			h2 = "authority error(Exclusive).";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, traceTxt);
		}

		// 実行可能チェック
		if (propdata.getDeviceEnabled() == false) {
			h2 = "authority error(Disable).";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_DISABLED, traceTxt);
		}

		// 非同期モード中のWriteチェック
		rtnObj = deviceIOCtrl(10, null);
		// Command 10 is answered by the base manager; a true result means an asynchronous write is
		// in progress, and registration is refused with JPOS_E_BUSY.
		if (((Boolean) rtnObj).booleanValue() == true) {
			h1 = "300";
			h2 = "Async write now.";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_BUSY, traceTxt);
		}

		// Suspending first keeps the watcher from polling status while the reply mode is switched.
		// The flags are then set, so when waitForReadData resumes the watcher it reads for ACK or
		// NAK.
		try {
			// ★★スレッドの中断（排他要求）
			suspendDWThread();

			// ACK/NAKレスポンス待ち
			initwaitForReadAckOrNak();

			try {
				Thread.sleep(100);
			} catch (Exception err) {
			}

			// ＦＬＡＳＨメモリーへ切り替え
			lockReadWrite();
			// dIOLockSW records that the channel lock is held, so the catch block releases it only
			// when a write failed between lock and unlock.
			dIOLockSW = true;
			writeDevice(DEV_CMD_SelectMemoryType_Flash);
			writeDevice(DEV_CMD_Flash_Allocation);
			unlockReadWrite();
			dIOLockSW = false;

			// ACK/NAKチェック
			try {
				// waitForReadData resumes the watcher, which reports the first ACK or NAK. The
				// returned byte is not examined, so ACK and NAK take the same path.
				waitForReadData(3000 + 2000);
				// ACK/NAKが受信された場合
				logger.info("    ACK/NAK read successful!");

			} catch (Exception e) {
				logger.warn("    ACK/NAK read timeout!");
				// サブスレッドのReadスレッドを開放する
				try {
					// On timeout the pending application read on the channel is aborted so a read
					// still waiting there is released; an abort failure is only logged.
					Integer pipeId = new Integer(USBCommManager.IO_DIO_AP_READ);
					commMgr.deviceIOCtrl(USBCommManager.IO_DIO_ABORT_PIPE, pipeId);
				} catch (Exception err) {
					logger.error("    TECUSBAbortPipe failure!");
				}
			}

			// ★★スレッドの中断（排他要求）
			suspendDWThread();

			// フラッシュロード終了待ち(CR確認処理)
			initwaitForReadCR();

			// フラッシュロードコマンド送信
			lockReadWrite();
			dIOLockSW = true;
			// After the erase command the sequence waits up to 8000 ms for a CR byte, with the
			// watcher already switched to CR mode.
			writeDevice(DEV_CMD_Erace_FlashSector);
			unlockReadWrite();
			dIOLockSW = false;

			// CRコード受信チェック
			try {
				waitForReadData(8000);
				// CRが受信された場合
				logger.info("    CR read successful!");

			} catch (Exception e) {
				logger.warn("    CR read timeout!");
				// サブスレッドのReadスレッドを開放する
				try {
					Integer pipeId = new Integer(USBCommManager.IO_DIO_AP_READ);
					commMgr.deviceIOCtrl(USBCommManager.IO_DIO_ABORT_PIPE, pipeId);
				} catch (Exception err) {
					logger.error("    TECUSBAbortPipe failure!");
				}
			}

			// ★★静的メンバーの復旧
			baseDeviceMgr.deviceIOCtrl(4, null);

			// ★★スレッドの再開
			resumeDWThread();

		} catch (JposException e) {
			// A JposException from a write releases the channel lock if it is still held and
			// resumes the watcher before being rethrown, so a failed registration does not leave
			// either one blocked.
			if (dIOLockSW == true) {
				unlockReadWrite();
				dIOLockSW = false;
			}
			// ★★スレッドの再開
			resumeDWThread();
			throw e;
		}
	}

	/**
	 * Ends flash bitmap registration. After the same claim, enable and busy checks, it sends the
	 * select-SRAM command under the channel lock and then has the base manager run command 5.
	 * Unlike the start sequence, it neither pauses the watcher nor waits for a reply.
	 */
	private void directIOSetBitmapFlashEnd() throws JposException {
		String h1 = "000";
		String h2 = "";
		String traceTxt = "";
		Object rtnObj = null;
		Object devLock = null;
		boolean dIOLockSW = false;

		// 排他権チェック
		if (propdata.getClaimed() == false) {
			h2 = "authority error(Exclusive).";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, traceTxt);
		}

		// 実行可能チェック
		if (propdata.getDeviceEnabled() == false) {
			h2 = "authority error(Disable).";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_DISABLED, traceTxt);
		}

		// 処理中データの書き込み中エラーチェック
		rtnObj = deviceIOCtrl(10, null);
		if (((Boolean) rtnObj).booleanValue() == true) {
			h1 = "300";
			h2 = "Async write now.";
			traceTxt = POSPrinterServiceDiscernment.makeExcMsg(h1, h2, "?????");
			throw new JposException(JPOS_E_BUSY, traceTxt);
		}

		try {
			// SRAMメモリーへ切り替え
			lockReadWrite();
			dIOLockSW = true;
			writeDevice(DEV_CMD_SelectMemoryType_SRAM);
			unlockReadWrite();
			dIOLockSW = false;

			// ★★静的メンバーの復旧
			baseDeviceMgr.deviceIOCtrl(5, null);

		} catch (JposException e) {
			if (dIOLockSW == true) {
				unlockReadWrite();
				dIOLockSW = false;
			}
			throw e;
		}
	}

	// プリント
	public void printNormal(int station, String data) throws JposException {
		// This and the following print, insertion, removal, bitmap and page-mode methods forward
		// unchanged to baseDeviceMgr.
		this.baseDeviceMgr.printNormal(station, data);
	}

	public void printTwoNormal(int station, String data1, String data2)
			throws JposException {
		this.baseDeviceMgr.printTwoNormal(station, data1, data2);
	}

	public void printImmediate(int station, String data) throws JposException {
		this.baseDeviceMgr.printImmediate(station, data);
	}

	public void beginInsertion(int timeout) throws JposException {
		this.baseDeviceMgr.beginInsertion(timeout);
	}

	public void endInsertion() throws JposException {
		this.baseDeviceMgr.endInsertion();
	}

	public void beginRemoval(int timeout) throws JposException {
		this.baseDeviceMgr.beginRemoval(timeout);
	}

	public void endRemoval() throws JposException {
		this.baseDeviceMgr.endRemoval();
	}

	public void cutPaper(int percentage) throws JposException {
		this.baseDeviceMgr.cutPaper(percentage);
	}

	public void rotatePrint(int station, int rotation) throws JposException {
		this.baseDeviceMgr.rotatePrint(station, rotation);
	}

	public void printBarCode(int station, String data, int symbology,
			int height, int width, int alignment, int textPosition)
			throws JposException {
		this.baseDeviceMgr.printBarCode(station, data, symbology, height, width,
				alignment, textPosition);
	}

	public void printBitmap(int station, String fileName, int width,
			int alignment) throws JposException {
		this.baseDeviceMgr.printBitmap(station, fileName, width, alignment);
	}

	public void transactionPrint(int station, int control) throws JposException {
		this.baseDeviceMgr.transactionPrint(station, control);
	}

	public void validateData(int station, String data) throws JposException {
		this.baseDeviceMgr.validateData(station, data);
	}

	public void setBitmap(int bitmapNumber, int station, String fileName,
			int width, int alignment) throws JposException {
		this.baseDeviceMgr.setBitmap(bitmapNumber, station, fileName, width,
				alignment);
	}

	public void setLogo(int location, String data) throws JposException {
		this.baseDeviceMgr.setLogo(location, data);
	}

	public void changePrintSide(int side) throws JposException {
		this.baseDeviceMgr.changePrintSide(side);
	}

	public void markFeed(int type) throws JposException {
		this.baseDeviceMgr.markFeed(type);
	}

	public void clearPrintArea() throws JposException {
		this.baseDeviceMgr.clearPrintArea();
	}

	public void pageModePrint(int control) throws JposException {
		this.baseDeviceMgr.pageModePrint(control);
	}

	public void printMemoryBitmap(int station, byte[] data, int type,
			int width, int alignment) throws JposException {
		this.baseDeviceMgr.printMemoryBitmap(station, data, type, width,
				alignment);
	}

	// 0:プロパティの初期値をセット
	public void initProperty() {
		// Sets default property values in the base manager, then pushes them into the property
		// data.
		this.baseDeviceMgr.initProperty();
		this.baseDeviceMgr.RefreshPropValue();
	}

	// 1:プロパティデータクラス（proData）にセット中のデータを反映
	public void RefreshPropValue() {
		this.baseDeviceMgr.RefreshPropValue();
	}

	public void waitForReadStatus() throws JposException {
		String traceTxt = "";

		// This is cleared before waiting, so only a status read after this call ends the wait. No
		// valid status within about 5 seconds fails the wait with JPOS_E_NOHARDWARE.
		int count = 0;
		this.deviceStatusRead = false;

		while (this.deviceStatusRead == false) {
			// 50 passes of 100 ms each. The watcher also sets deviceStatusRead when the power
			// check finds nothing to read, so this returns without a status reply in that case
			// too. The timeout is reached only when the watcher runs no status pass, for example
			// while suspended or in reply mode.
			if (++count > 50) {
				throw new JposException(JPOS_E_NOHARDWARE, "300:status read timeout.");
			}
			try {
				Thread.sleep(100);
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Prepares reply mode for ACK/NAK. rcvData is reset so an earlier byte cannot satisfy the next
	 * wait, and waitCR is cleared so only one mode is active.
	 */
	private void initwaitForReadAckOrNak() {
		this.rcvData = 0x00;

		this.waitACK = true;
		this.waitCR = false;
	}

	/**
	 * Same as initwaitForReadAckOrNak, but for the CR reply.
	 */
	private void initwaitForReadCR() {
		this.rcvData = 0x00;

		this.waitACK = false;
		this.waitCR = true;
	}

	// レスポンス読込用
	public byte waitForReadData(long waitTime) throws JposException {
		String h1 = "";
		String h2 = "";
		String traceTxt = "";

		// Waits up to waitTime ms for the watcher to store a reply byte, polling every 100 ms, and
		// returns it; on timeout it throws JPOS_E_TIMEOUT with an empty message. The watcher is
		// resumed first so it can read. On every exit it is suspended and both mode flags are
		// cleared, so status polling does not restart until the caller resumes it.
		resumeDWThread();

		long st = System.currentTimeMillis();

		do {
			// The watcher has already set suspendFlag when it stores the byte, so suspendDWThread
			// returns at once here without waiting for THREAD_SUSPEND.
			if (this.rcvData != 0x00) {
				suspendDWThread();

				this.waitACK = false;
				this.waitCR = false;
				return this.rcvData;
			}
			try {
				// Remaining time: with waitTime 5000, the loop sleeps about 50 times before ti
				// drops to 0 or below.
				long ti = waitTime - (System.currentTimeMillis() - st);
				if (ti <= 0) {
					suspendDWThread();

					this.waitACK = false;
					this.waitCR = false;
					throw new JposException(JPOS_E_TIMEOUT, traceTxt);
				}

				Thread.sleep(100);
				
			} catch (JposException e) {
				// Reached only by the timeout thrown above; the second suspend does nothing
				// because suspendFlag is already set.
				suspendDWThread();
				this.waitACK = false;
				this.waitCR = false;
				throw e;
				
			} catch (Exception err) {
			}
		} while (true);
	}

	// 2:スレッド。 (1)カバーセンサー/カットセンサー状態読み込み
	public void run() {
		// Watcher loop, run until killDWThread is set. Each pass first settles the suspend
		// handshake. It then either reads reply bytes when waitACK or waitCR is set, or checks the
		// channel with IO_DIO_CHECK_POWER and reads a 4-byte status. A valid status that differs
		// from the kept copy, or any valid status while the current power state is 2, is applied
		// through setDeviceStateFromByteData. A failed check sets power state 2 and leaves the
		// other states as they were.
		int dataLeng = 0;
		byte[] sendByte = new byte[4];
		byte[] recvByte = new byte[32];
		String bb = "";
		boolean stateReq = false;
		TRSTA1xDeviceState sstate = new TRSTA1xDeviceState();
		TRSTA1xDeviceState devState = null;
		long spinMsec = 1000;
		TRSTA1xDeviceState ss = null;
		Object rtnObj = null;
		long st = 0;

		st = System.currentTimeMillis();

		while (killDWThread == false) {

			// A suspended watcher sleeps 100 ms per pass instead of spinning. It still reaches the
			// killDWThread check, so terminateDWThread can end a suspended watcher.
			if (getThreadState() == THREAD_SUSPEND) {

				try {
					Thread.sleep(100);
				} catch (Exception err) {
				}
			}

			// The state change and notify happen under RWthreadLock, so suspendDWThread and
			// resumeDWThread, which wait on it, see the new state. On the running branch the
			// notify is sent on every pass.
			synchronized (RWthreadLock) {
				if (suspendFlag == true) {
					if (getThreadState() != THREAD_SUSPEND) {
						setThreadState(THREAD_SUSPEND);
						RWthreadLock.notify();
					}
					continue;
				} else {
					setThreadState(THREAD_BEGINING);
					RWthreadLock.notify();
				}
			}

			try {
				// ■■■ ACK/NAK・CRレスポンス読み込み ■■■

				if (this.waitACK == true || this.waitCR == true) {

					// レポーダ通信チャンネルから読み込み
					lockReadWrite();
					try {
						// The channel lock keeps these reads from interleaving with the flash
						// registration writes. It is released before an exception is rethrown, so
						// it is not left held.
						dataLeng = this.readDevice(recvByte, 0);
					} catch (Exception e) {
						unlockReadWrite();
						throw e;
					}
					unlockReadWrite();

					if (dataLeng > 0) {
						bb = POSPrinterServiceDiscernment.byteToHexStringList(
								recvByte, " ", dataLeng, -1);

						logger.info("    read(size:" + dataLeng + ",data:" + bb + ")");

						for (int i = 0; i < dataLeng; i++) {

							// Only the first matching byte in the buffer is taken; the others are
							// logged and dropped.
							if (this.waitACK == true
									&& (recvByte[i] == 0x06 || recvByte[i] == 0x15)) {
								logger.info("    ACK or NAK Read[" + recvByte[i] + "]");

								synchronized (RWthreadLock) {
									// suspendFlag is set before rcvData, so by the time
									// waitForReadData sees the byte the watcher has already been
									// told to stop reading.
									suspendFlag = true;
								}
								this.rcvData = recvByte[i];
								st = System.currentTimeMillis();
								break;
							} else if (this.waitCR == true && recvByte[i] == 0x0d) {
								logger.info("    CR Read[" + recvByte[i] + "]");

								synchronized (RWthreadLock) {
									suspendFlag = true;
								}
								this.rcvData = recvByte[i];
								st = System.currentTimeMillis();
								break;
							}
						}
					}
					Thread.sleep(50);
					continue;
				}

				// ■■■ 状態通知レスポンス読み込み ■■■

				// 読み取りデータありチェック
				boolean chk = ((Integer) commMgr.deviceIOCtrl(USBCommManager.IO_DIO_CHECK_POWER, null))
						.intValue() == 1;
				// A result of 1 from IO_DIO_CHECK_POWER leads to a status read; any other result
				// takes the else branch below.
				if (chk == true) {

					// レポーダ通信チャンネルから読み込み
					dataLeng = this.commMgr.readStatus(recvByte, 0);
					// Only a 4-byte reply is treated as status; other lengths are dropped after a
					// 50 ms pause.
					if (dataLeng == 4) {

						chk = false;
						for (int i = 0; i < 4; i++) {
							sendByte[i] = recvByte[i];
						}

						chk = this.baseDeviceMgr.checkStatusData(sendByte);
						if (chk == true) {

							chk = false;
							for (int i = 0; i < 4; i++) {
								// Compares with the kept copy and updates it in the same pass; chk
								// ends true if any of the 4 bytes changed.
								if (sendByte[i] != deviceStatebyte[i])
									chk = true;
								deviceStatebyte[i] = sendByte[i];
							}
							ss = this.baseDeviceMgr.getDeviceState();

							// A status equal to the kept one is not re-applied unless power state
							// is 2, so the first valid reply after a failed check always updates
							// the state.
							if (chk == true || ss.getPowerState() == 2) {

								bb = POSPrinterServiceDiscernment
										.byteToHexStringList(deviceStatebyte,
												" ", -1, -1);
								logger.info("    state:" + bb );

								this.baseDeviceMgr.setDeviceStateFromByteData(deviceStatebyte);
							}
							// statusのイベントが発生しない場合も拾う
							this.deviceStatusRead = true;
							// deviceStatusRead was set just above even when nothing was applied,
							// so waitForReadStatus returns on any valid status.
							Thread.sleep(100);

							st = System.currentTimeMillis();
						} else {
							Thread.sleep(50);
						}
					} else {
						Thread.sleep(50);
					}
				} else {
					// レスポンスがない場合
					ss = this.baseDeviceMgr.getDeviceState();
					// Power state 2 is written only when it is not already set. Drawer, cover,
					// knife and paper states are copied from the current state, so only the power
					// state changes; the same sstate object is reused each time.
					if (ss.getPowerState() != 2) {
						sstate.setPowerState(2);

						sstate.setDrawerState(ss.getDrawerState());
						sstate.setCoverState(ss.getCoverState());
						sstate.setKnifeState(ss.getKnifeState());

						sstate.setPaperState(ss.getPaperState());

						baseDeviceMgr.setDeviceState(sstate);
					}

					if (this.deviceStatusRead == false)
						this.deviceStatusRead = true;

					Thread.sleep(50);
				}

			} catch (Exception err) {
				// An exception ends only the current pass, and the loop continues with the next.
				logger.warn("deviceWatcherThread Exception :" + err.getMessage());
			}
		}
		// Reported after the loop exits; terminateDWThread polls for this state before joining.
		setThreadState(THREAD_ENDED);
	}

	// ■■■ スレッド管理 ■■■

	// スレッド生成
	private void beginDWThread() throws JposException {
		// killDWThread is cleared before start, otherwise the new loop would exit on its first
		// check.
		killDWThread = false;
		suspendFlag = false;

		deviceWatcherThread = new Thread(this);
		try {
			deviceWatcherThread.start();
		} catch (Exception err) {
			// スレッド生成異常
			logger.error("　　!　deviceWatcherThread start error-" + err.getMessage());
			// A start failure leaves no thread reference and surfaces as JPOS_E_FAILURE, which
			// makes enableDevice roll back.
			deviceWatcherThread = null;
			throw new JposException(JPOS_E_FAILURE,
					"000:deviceWatcherThread start error.", err);
		}

		// This waits with no time limit until the new thread reports THREAD_BEGINING. suspendFlag
		// was cleared above, so a pause left from before the last disable cannot park the new
		// thread in THREAD_SUSPEND.
		if (getThreadState() == THREAD_ENDED) {
			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				if (getThreadState() == THREAD_BEGINING)
					break;
			} while (true);
		}
	}

	// スレッド終了
	private void terminateDWThread(int timeout) {
		// スレッドが存在する場合
		if (getThreadState() != THREAD_ENDED) {

			// Sets killDWThread, then polls every 50 ms, with no time limit, until the loop
			// reports THREAD_ENDED, and joins the thread. With no watcher started, the state is
			// THREAD_ENDED and this returns at once.
			killDWThread = true;

			do {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				if (getThreadState() == THREAD_ENDED)
					break;
			} while (true);

			try {
				deviceWatcherThread.join();
			} catch (Exception err) {
			}
			deviceWatcherThread = null;
		}
	}

	// スレッド中断
	private void suspendDWThread() {

		// Asks the watcher to park and waits until it reports THREAD_SUSPEND; wait releases
		// RWthreadLock so the watcher can take it and notify. If suspendFlag is already set, it
		// returns at once. The watcher must be running, since only it changes the state and
		// notifies.
		synchronized (RWthreadLock) {
			if (suspendFlag == false) {
				suspendFlag = true;

				while (getThreadState() != THREAD_SUSPEND) {
					try {
						RWthreadLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	// スレッド再開
	private void resumeDWThread() {

		// Clears suspendFlag and waits until the watcher reports THREAD_BEGINING, which it does
		// with a notify on its next pass. If suspendFlag is not set, it returns at once; the
		// watcher must be running for the wait to end.
		synchronized (RWthreadLock) {
			if (suspendFlag == true) {
				suspendFlag = false;

				while (getThreadState() != THREAD_BEGINING) {
					try {
						RWthreadLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	private void setThreadState(int state) {
		String fromSt = "";
		String toSt = "";

		// Logs only real transitions; the state is stored either way.
		if (state != this.stateDWThread) {
			switch (this.stateDWThread) {
			case THREAD_BEGINING:
				fromSt = "begining";
				break;
			case THREAD_ENDED:
				fromSt = "end";
				break;
			case THREAD_SUSPEND:
				fromSt = "suspend";
				break;
			}
			switch (state) {
			case THREAD_BEGINING:
				toSt = "begining";
				break;
			case THREAD_ENDED:
				toSt = "end";
				break;
			case THREAD_SUSPEND:
				toSt = "suspend";
				break;
			}
			logger.info("    deviceWatcherThread " + fromSt + " -> " + toSt);
		}
		this.stateDWThread = state;
	}

	/**
	 * 他のメソッド処理中フラグをONにする。
	 */
	private void lockReadWrite() {
		// Retries the channel lock every 20 ms, with no time limit, until commMgr grants it, so
		// the caller blocks for as long as another holder keeps the lock.
		while (true) {
			try {
				commMgr.lockReadWrite();
				return;
			} catch (JposException e) {
			}
			try {
				Thread.sleep(20);
			} catch (Exception err) {
			}
		}
	}

	/**
	 * 他のメソッド処理中フラグをOFFにする。
	 */
	private void unlockReadWrite() {
		// Unlock failures are swallowed, so the cleanup in run and in the flash catch blocks
		// cannot raise a second exception.
		try {
			commMgr.unlockReadWrite();
		} catch (JposException e) {
		}
	}

	private int getThreadState() {
		return this.stateDWThread;
	}

}
