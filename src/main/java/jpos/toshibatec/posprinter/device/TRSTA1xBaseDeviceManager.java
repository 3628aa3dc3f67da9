package jpos.toshibatec.posprinter.device;
import java.util.List;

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
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TRSTA1xBaseDeviceManager implements
		IPOSPrinterDeviceManager, JposConst, POSPrinterConst,
		POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {

	/**
	 * One logger shared by every instance; conversion details go to debug level, and queue changes
	 * and state transitions go to info level.
	 */
	private static Log logger = LogFactory
			.getLog(TRSTA1xBaseDeviceManager.class);

	/**
	 * Fixed text returned by getPhysicalDeviceDescription; DEVICE_NAME below is the shorter name
	 * returned by getPhysicalDeviceName.
	 */
	private static final String DEVICE_DESCRIPTION = "TEC TRST-A1x POSPrinter";
	private static final String DEVICE_NAME = "TEC TRST-A1x";
	
	/**
	 * Key handed to every factory in the constructor, so this manager shares its event thread,
	 * event manager, property data, settings and double-side info with other objects built for the
	 * same key. It also supplies the event callbacks used whenever an event is posted.
	 */
	protected POSPrinterServiceDiscernment discernment = null;
	
	// AsyncWriteThread states
	public static final int THREAD_BEGINING = 1;

	/**
	 * The writer thread's state is stored and compared as the bare numbers 1, 2 and 3 in run,
	 * beginAWThread and the suspend/resume helpers, so these constants must keep those values.
	 */
	public static final int THREAD_ENDED = 2;

	public static final int THREAD_SUSPEND = 3;

	/**
	 * The asynchronous writer thread that runs this object's run method; beginAWThread creates it,
	 * and terminateAWThread joins and drops it.
	 */
	private Thread asyncWriteThread;

	/**
	 * Written by terminateAWThread on the caller's thread and read by the writer loop on its own
	 * thread; volatile, so the loop sees the change without locking.
	 */
	private volatile boolean killAWThread = false;

	/**
	 * While true, the writer loop only sleeps in 100 ms steps and reports state 3, so no queued
	 * request is taken or written.
	 */
	private volatile boolean suspendFlag = false;

	/**
	 * Starts at THREAD_ENDED so that beginAWThread, which waits only when it sees state 2, blocks
	 * until the new thread reports that it is running.
	 */
	private volatile int stateAWThread = THREAD_ENDED;
	// AsyncWriteThread states end
	
	private TRSTA1xDeviceState deviceState;

	/**
	 * Value stored by setPowerNotify and returned by getPowerNotify; setDeviceState consults
	 * propdata's PowerNotify, not this field.
	 */
	private int powerNotify = 0;

	/**
	 * Device font in use, 1 or 2. It is set from the fontType setting, changed by setFontType, and
	 * read by createAttribute, the HRI font command, initPrinter and the receipt size
	 * calculations.
	 */
	private int fontType = 1;

	/**
	 * Escape command entries that take no count or payload; makePTRESC0 looks commands up here and
	 * rejects any count.
	 */
	private List deviceESCList0;

	/**
	 * Escape command entries whose count may be omitted; makePTRESC1 substitutes a default when
	 * ChangeStringToInt returns -1.
	 */
	private List deviceESCList1;

	/**
	 * Escape command entries that need a count; makePTRESC2 rejects an empty count string.
	 */
	private List deviceESCList2;

	/**
	 * Comma-joined names of every supported escape command, built by makeDeviceESCList in the form
	 * ",P,fP,...,!tpC,". Searching for ",name," tests for a whole command, and searching for
	 * ",name" tests whether a partly read name can still grow into one.
	 */
	private String strJPOSESCList = "";

	/**
	 * Same comma-joined form, restricted to group 0; convertJPOSESCToPTRESC picks the converter by
	 * testing the three group strings in the order 0, 1, 2.
	 */
	private String strJPOSESCList0 = "";

	private String strJPOSESCList1 = "";

	private String strJPOSESCList2 = "";

	/**
	 * Converted bytes of the PTR_L_TOP logo stored by setLogo. ESC|tL with no count inserts a
	 * copy; null means nothing is inserted.
	 */
	private byte[] topLogoData = null;

	/**
	 * Same for PTR_L_BOTTOM, inserted by ESC|bL with no count.
	 */
	private byte[] bottomLogoData = null;

	/**
	 * Character size byte last sent by ESC|#C, #hC or #vC. The high nibble holds the horizontal
	 * factor and the low nibble the vertical one, so hC and vC can change one half and keep the
	 * other. Reset to 0 at the start of every escape conversion and every text measurement.
	 */
	private byte charSize = 0x00;

	/**
	 * 0 outside a transaction. Otherwise it holds the control value that opened the transaction:
	 * 11 for PTR_TP_TRANSACTION, or 411, 511, 611 or 711. printData uses it to decide which calls
	 * are buffered.
	 */
	private int transactionCtrl = 0;

	/**
	 * Calls buffered between opening a transaction and PTR_TP_NORMAL, held as ActionQueueData
	 * entries that convTransactionPrintData replays in order.
	 */
	private List transactionList = null;

	/**
	 * 0 outside page mode; pageModePrint sets it to PTR_PM_PAGE_MODE, and printData compares it
	 * with the literal 1.
	 */
	private int pageModeCtrl = 0;

	/**
	 * Print areas already finished in the current page-mode session; convPageModePrint emits them
	 * in list order.
	 */
	private List pageModeList = null;

	/**
	 * Area that page-mode print calls are currently added to. It is null until
	 * setPageModePrintArea chooses one, and null again after each pageModePrint that prints.
	 */
	private PageModePrintArea PMprintArea = null;

	/**
	 * Full rotation value last accepted by rotatePrint for a 90 or 180 degree start; 0 when no
	 * rotation is open.
	 */
	private int rotateCtrl = 0;

	/**
	 * Low 12 bits of that rotation value; it is kept after the rotation ends, and createAttribute
	 * copies it into every call's attribute.
	 */
	private int rotateDirection = 0;

	/**
	 * High 4 bits of the rotation value. In createAttribute, bit 0x2000 extends the rotation to
	 * bitmaps and bit 0x1000 extends it to barcodes.
	 */
	private int rotateTarget = 0;

	/**
	 * printNormal, setCharacterSet and setRecLineSpacing calls held while a 90 degree rotation is
	 * open; they are rendered as one page-mode job when the rotation ends.
	 */
	private List rotateList = null;

	/**
	 * Attribute snapshot taken when a 90 degree rotation starts.
	 */
	private Attribute rotateAttribute = null;

	/**
	 * Requests waiting for the writer thread. createAsyncList replaces it on the caller's thread
	 * while the writer reads it on its own thread, hence volatile; Collections.synchronizedList
	 * wraps it for concurrent add and remove.
	 */
	private volatile List asyncList = null;

	/**
	 * Set to 4 by deviceIOCtrl id 4, and back to 0 by id 5 or by openDevice.
	 */
	private int flashROMMode = 0;

	/**
	 * Bitmaps registered with setBitmap, indexed by bitmap number. The twelve slots let numbers 1
	 * to 11 index directly, and ESC|#B refuses an empty slot for numbers 1 to 3.
	 */
	private BitmapInfo[] bitmapInfo = new BitmapInfo[12];

	/**
	 * Receipt line spacing in dots; 0x1B is 27. setFontType resets it to 27 or 0x22 (34) depending
	 * on fontSize, a successful setRecLineSpacing copies the new property into it, and
	 * RefreshPropValueRec publishes it.
	 */
	private int recLineSpacing = 0x1B;

	protected JavaPOSEventManager eventMgr;

	protected JavaPOSEventThread eventThread;
	
	/**
	 * Lower-level manager that performs the actual I/O. Every write in this class is bracketed by
	 * its IO_DIO_RW_LOCK and IO_DIO_RW_UNLOCK calls.
	 */
	protected IPOSPrinterDeviceManager deviceMgr = null;
	
	protected POSPrinterPropData propdata;

	protected ISetting setting;

	/**
	 * Two-station state shared through the factory: registered, current and return transaction
	 * modes, the logo flag, the print side and the DIO mode.
	 */
	protected DoubleSideInfo dsInfo;

	/**
	 * Order matters here: the settings object must exist before fontType is read, and the escape
	 * tables must be built before any text can be converted.
	 */
	public TRSTA1xBaseDeviceManager(POSPrinterServiceDiscernment discernment, IPOSPrinterDeviceManager deviceMgr) {
		this.discernment = discernment;
		this.deviceMgr = deviceMgr;
		
		eventThread = POSPrinterEventThreadFactory.getInstance(this.discernment, null);
		eventMgr = POSPrinterEventManagerFactory.getInstance(this.discernment, null);
		propdata = POSPrinterPropData.getInstance(this.discernment);
		setting = POSPrinterSettingFactory.getInstance(this.discernment);
		dsInfo = DoubleSideInfo.getInstance(this.discernment);
		
		// Only the exact string "2" selects font 2; any other value keeps the default 1.
		if (setting.getSetting("fontType").equals("2")) {
			fontType = 2;
		}

		// Built once per instance; convertJPOSESCToPTRESC and getSizePrintNormal both read the
		// resulting strings.
		makeDeviceESCList();
		// Puts the worker state at 2 so that openDevice's beginAWThread waits for the fresh thread
		// to report state 1.
		setThreadState(THREAD_ENDED);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#destructor()
	 */
	public void destructor() {
		// Only drops references; the writer thread is not stopped here, closeDevice does that.
		discernment = null;
		deviceMgr = null;
		eventThread = null;
		eventMgr = null;
		propdata = null;
		setting = null;
		dsInfo = null;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getPhysicalDeviceDescription()
	 */
	public String getPhysicalDeviceDescription() {
		return DEVICE_DESCRIPTION;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getPhysicalDeviceName()
	 */
	public String getPhysicalDeviceName() {
		return DEVICE_NAME;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#openDevice(java.lang.Object)
	 */
	public void openDevice(Object obj) throws JposException {
		String printingMode = "";
		String param = "";

		// Both settings are read on every open, so changes to them take effect at the next
		// openDevice.
		printingMode = setting.getSetting("2STPrintingMode");
		param = setting.getSetting("2STSwapFrontBackSide");

		dsInfo.setSTLogoFlag((byte) 0);
		// Integer.parseInt throws NumberFormatException for a non-numeric 2STPrintingMode, and
		// openDevice then fails before deviceState exists.
		dsInfo.set2STRegMode(Integer.parseInt(printingMode));
		// The return mode starts equal to the registered mode; transactionPrint later overwrites
		// both.
		dsInfo.set2STRetMode(dsInfo.get2STRegMode());

		// A case-insensitive "true" enables side swapping; every other value, including an empty
		// string, disables it.
		if (param.equalsIgnoreCase("true")) {
			dsInfo.set2STSwapSide(true);
		} else {
			dsInfo.set2STSwapSide(false);
		}

		// A new state object on every open. checkDeviceStatus, getPowerState and setDeviceState
		// dereference it, so they need openDevice first.
		deviceState = new TRSTA1xDeviceState();

		flashROMMode = 0;

		// Empties all twelve bitmap slots, or reallocates the table if closeDevice set it to null.
		clearBitmapInfo();

		// Starts the writer thread last and blocks until it reports state 1, so every field it
		// reads is set up before it can take a request.
		beginAWThread();
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#closeDevice()
	 */
	public void closeDevice() throws JposException {
		// The next openDevice reallocates the table through clearBitmapInfo.
		bitmapInfo = null;

		// Sets the kill flag, polls every 50 ms until the worker reports state 2, then joins it.
		terminateAWThread(1000);

		deviceState = null;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#enableDevice()
	 */
	public void enableDevice() throws JposException {
		// Power is unknown (-1) until the first status bytes are applied; getPowerState maps -1 to
		// JPOS_PS_UNKNOWN.
		deviceState.setPowerState(-1);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#disableDevice()
	 */
	public void disableDevice() throws JposException {
		byte[] data = null;
		// Transaction mode 4 is the one transactionPrint sets for control 711; while it is active,
		// the back-print sequence is sent before the device is disabled.
		if (dsInfo.get2STTrnMode() == 4) {
			data = S_BACKDPRINT_DATA.clone();
			// Lock, write, unlock. The unlock is repeated in the catch so that a failed write
			// never leaves the device lock held.
			deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
			try {
				writeDevice(data);
				deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
			} catch (JposException j) {
				deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
				throw j;
			}
		}
		
		// Suspends the writer and waits until it reports state 3, so it is not in the middle of
		// taking a request while the queue is cleared.
		suspendAWThread();
		
		// The queue clear runs while the writer is suspended; any failure is ignored so the writer
		// is always resumed afterwards.
		try {
			// clears the pending asynchronous output
			deviceIOCtrl(17, null);
		} catch (Exception e) {
		}
		
		// Blocks until the writer reports state 1 again.
		resumeAWThread();
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#writeDevice(byte[])
	 */
	public void writeDevice(byte[] data) throws JposException {
		// Rejects the write before any byte is sent when deviceState shows power off, cover open,
		// cutter error or paper end.
		checkDeviceStatus();
		deviceMgr.writeDevice(data);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#readDevice(byte[], int)
	 */
	public int readDevice(byte[] data, int timeout) throws JposException {
		// Reads are not done through this manager: the buffer is left untouched and 0 is returned.
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#deviceIOCtrl(int, java.lang.Object)
	 */
	public Object deviceIOCtrl(int id, Object obj) throws JposException {
		// Numeric control ids used by callers; unknown ids do nothing and return null.
		switch (id) {
		case 1:
			// Returns the live state object, not a copy.
			return getDeviceState();
		case 2:
			// Id 2 merges the given state into the current one field by field, updating properties
			// and raising an event for each change.
			setDeviceState((TRSTA1xDeviceState) obj);
			break;
		case 3:
			dioDrawerOpen();
			break;
		case 4:
			// Id 4 stores the id itself (4) as the flash ROM mode; id 5 resets it to 0.
			flashROMMode = id;
			break;
		case 5:
			flashROMMode = 0;
			break;
		case 15:
			// Ids 15 and 16 block until the writer thread has actually stopped or resumed.
			suspendAWThread();
			break;
		case 16:
			resumeAWThread();
			break;
		case 17:
			// Id 17 drops every queued request without posting events. asyncList stays null until
			// setAsyncMode(true) has run, hence the check.
			if (asyncList != null) {
				asyncList.clear();
			}
			break;
		case 10:
			boolean asyncFlg = false;
			// Id 10 reports whether any asynchronous request is still queued.
			if ((asyncList != null) && (asyncList.size() > 0)) {
				asyncFlg = true;
			}
			return new Boolean(asyncFlg);
		case 11:
			// Ids 11 to 14 expose transactionCtrl, rotateCtrl, rotateDirection and rotateTarget as
			// Integer objects.
			return new Integer(transactionCtrl);
		case 12:
			return new Integer(rotateCtrl);
		case 13:
			return new Integer(rotateDirection);
		case 14:
			return new Integer(rotateTarget);
		case 18:
			// Id 18 throws the same exceptions writeDevice would throw for the current state.
			checkDeviceStatus();
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapPowerReporting()
	 */
	public int getCapPowerReporting() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getPowerNotify()
	 */
	public int getPowerNotify() {
		return powerNotify;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPowerNotify(int)
	 */
	public void setPowerNotify(int powerNotify) throws JposException {
		this.powerNotify = powerNotify;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getPowerState()
	 */
	public int getPowerState() {
		// Internal codes 1 to 4 follow getPowerStateString: online, off, offline, off-offline.
		// Anything else, including -1, reports JPOS_PS_UNKNOWN.
		switch (deviceState.getPowerState()) {
		case -1:
			return JposConst.JPOS_PS_UNKNOWN;
		case 1:
			return JposConst.JPOS_PS_ONLINE;
		case 2:
			return JposConst.JPOS_PS_OFF;
		case 3:
			return JposConst.JPOS_PS_OFFLINE;
		case 4:
			return JposConst.JPOS_PS_OFF_OFFLINE;
		default:
			return JposConst.JPOS_PS_UNKNOWN;
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapStatisticsReporting()
	 */
	public boolean getCapStatisticsReporting() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapUpdateStatistics()
	 */
	public boolean getCapUpdateStatistics() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#retrieveStatistics(java.lang.String[])
	 */
	public String retrieveStatistics(String[] statisticslist)
			throws JposException {
		// Statistics are not supported; retrieve, reset and update always throw JPOS_E_ILLEGAL.
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#resetStatistics(java.lang.String)
	 */
	public void resetStatistics(String statistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#updateStatistics(java.lang.String)
	 */
	public void updateStatistics(String statistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapCompareFirmwareVersion()
	 */
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapUpdateFirmware()
	 */
	public boolean getCapUpdateFirmware() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#compareFirmwareVersion(java.lang.String, int[])
	 */
	public void compareFirmwareVersion(String filename, int[] result)
			throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#updateFirmware(java.lang.String)
	 */
	public void updateFirmware(String filename) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapCharacterSet()
	 */
	public int getCapCharacterSet() {
		return 998;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapConcurrentJrnRec()
	 */
	public boolean getCapConcurrentJrnRec() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapConcurrentJrnSlp()
	 */
	public boolean getCapConcurrentJrnSlp() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapConcurrentPageMode()
	 */
	public boolean getCapConcurrentPageMode() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapConcurrentRecSlp()
	 */
	public boolean getCapConcurrentRecSlp() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapCoverSensor()
	 */
	public boolean getCapCoverSensor() {
		// The cover state is derived from status byte 1 in setDeviceStateFromByteData, and an open
		// cover blocks every write in checkDeviceStatus.
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapMapCharacterSet()
	 */
	public boolean getCapMapCharacterSet() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapTransaction()
	 */
	public boolean getCapTransaction() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnPresent()
	 */
	public boolean getCapJrnPresent() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrn2Color()
	 */
	public boolean getCapJrn2Color() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnBold()
	 */
	public boolean getCapJrnBold() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnDhigh()
	 */
	public boolean getCapJrnDhigh() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnDwide()
	 */
	public boolean getCapJrnDwide() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnDwideDhigh()
	 */
	public boolean getCapJrnDwideDhigh() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnEmptySensor()
	 */
	public boolean getCapJrnEmptySensor() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnItalic()
	 */
	public boolean getCapJrnItalic() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnNearEndSensor()
	 */
	public boolean getCapJrnNearEndSensor() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnUnderline()
	 */
	public boolean getCapJrnUnderline() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnCartridgeSensor()
	 */
	public int getCapJrnCartridgeSensor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapJrnColor()
	 */
	public int getCapJrnColor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecPresent()
	 */
	public boolean getCapRecPresent() {
		// Only the receipt station exists; the journal and slip capabilities report false or 0.
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRec2Color()
	 */
	public boolean getCapRec2Color() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecBarCode()
	 */
	public boolean getCapRecBarCode() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecBitmap()
	 */
	public boolean getCapRecBitmap() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecBold()
	 */
	public boolean getCapRecBold() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecDhigh()
	 */
	public boolean getCapRecDhigh() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecDwide()
	 */
	public boolean getCapRecDwide() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecDwideDhigh()
	 */
	public boolean getCapRecDwideDhigh() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecEmptySensor()
	 */
	public boolean getCapRecEmptySensor() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecItalic()
	 */
	public boolean getCapRecItalic() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecLeft90()
	 */
	public boolean getCapRecLeft90() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecNearEndSensor()
	 */
	public boolean getCapRecNearEndSensor() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecPapercut()
	 */
	public boolean getCapRecPapercut() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecRight90()
	 */
	public boolean getCapRecRight90() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecRotate180()
	 */
	public boolean getCapRecRotate180() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecStamp()
	 */
	public boolean getCapRecStamp() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecUnderline()
	 */
	public boolean getCapRecUnderline() {
		return true;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecCartridgeSensor()
	 */
	public int getCapRecCartridgeSensor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecColor()
	 */
	public int getCapRecColor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecMarkFeed()
	 */
	public int getCapRecMarkFeed() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapRecPageMode()
	 */
	public boolean getCapRecPageMode() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpPresent()
	 */
	public boolean getCapSlpPresent() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpFullslip()
	 */
	public boolean getCapSlpFullslip() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlp2Color()
	 */
	public boolean getCapSlp2Color() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpBarCode()
	 */
	public boolean getCapSlpBarCode() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpBitmap()
	 */
	public boolean getCapSlpBitmap() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpBold()
	 */
	public boolean getCapSlpBold() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpDhigh()
	 */
	public boolean getCapSlpDhigh() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpDwide()
	 */
	public boolean getCapSlpDwide() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpDwideDhigh()
	 */
	public boolean getCapSlpDwideDhigh() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpEmptySensor()
	 */
	public boolean getCapSlpEmptySensor() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpItalic()
	 */
	public boolean getCapSlpItalic() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpLeft90()
	 */
	public boolean getCapSlpLeft90() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpNearEndSensor()
	 */
	public boolean getCapSlpNearEndSensor() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpRight90()
	 */
	public boolean getCapSlpRight90() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpRotate180()
	 */
	public boolean getCapSlpRotate180() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpUnderline()
	 */
	public boolean getCapSlpUnderline() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpBothSidesPrint()
	 */
	public boolean getCapSlpBothSidesPrint() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpCartridgeSensor()
	 */
	public int getCapSlpCartridgeSensor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpColor()
	 */
	public int getCapSlpColor() {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCapSlpPageMode()
	 */
	public boolean getCapSlpPageMode() {
		return false;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getCharacterSetList()
	 */
	public String getCharacterSetList() {
		// setCharacterSet does not check against this list; convSetCharacterSet maps the listed
		// pages and falls back to code 0 for any other value.
		return "437,850,852,857,858,860,863,865,866,1252,949,54936";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getFontTypefaceList()
	 */
	public String getFontTypefaceList() {
		return "fontA,FontB";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getJrnLineCharsList()
	 */
	public String getJrnLineCharsList() {
		return "";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getRecLineCharsList()
	 */
	public String getRecLineCharsList() {
		// Fixed list; RefreshPropValueRec separately stores a computed RecLineCharsList in
		// propdata.
		return "64,36";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getRecBarCodeRotationList()
	 */
	public String getRecBarCodeRotationList() {
		// Only 0 and 180 are listed; under a 90 degree rotation, ESC|#B and ESC|#R are dropped by
		// makePTRESC2.
		return "0,180";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getRecBitmapRotationList()
	 */
	public String getRecBitmapRotationList() {
		return "0,180";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getSlpLineCharsList()
	 */
	public String getSlpLineCharsList() {
		return "";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getSlpBarCodeRotationList()
	 */
	public String getSlpBarCodeRotationList() {
		return "";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getSlpBitmapRotationList()
	 */
	public String getSlpBitmapRotationList() {
		return "";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setAsyncMode(boolean)
	 */
	public void setAsyncMode(boolean asyncMode) throws JposException {
		// Turning async on always starts a new empty queue and drops anything still pending.
		// Turning it off keeps the queue, so the writer still drains it, while synchronous print
		// calls fail with JPOS_E_BUSY until it is empty.
		if (asyncMode) {
			createAsyncList();
		}
		propdata.setAsyncMode(asyncMode);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setCartridgeNotify(int)
	 */
	public void setCartridgeNotify(int cartridgeNotify) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setCharacterSet(int)
	 */
	public void setCharacterSet(int characterSet) throws JposException {
		// Goes through printData, so inside an open 90 degree rotation the change is only
		// buffered. Otherwise the code-page command is sent, and propdata is updated only after
		// the write succeeds.
		Object[] param = null;
		try {
			param = new Object[] { new Integer(characterSet) };
			printData("setCharacterSet", param);
		} catch (JposException j) {
			throw j;
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setFlagWhenIdle(boolean)
	 */
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
		propdata.setFlagWhenIdle(flagWhenIdle);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setMapCharacterSet(boolean)
	 */
	public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setMapMode(int)
	 */
	public void setMapMode(int mapMode) throws JposException {
		propdata.setMapMode(mapMode);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModeHorizontalPosition(int)
	 */
	public void setPageModeHorizontalPosition(int horizontalPos)
			throws JposException {
		Object[] param = null;
		// Both checks apply: page mode must be open, and an area must already have been chosen
		// with setPageModePrintArea.
		if (pageModeCtrl == 0) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		if (PMprintArea == null) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		try {
			param = new Object[] { new Integer(horizontalPos) };
			// In page mode, printData appends this call to the current area's data list; the
			// property is stored only if that succeeded.
			printData("setPageModeHorizontalPosition", param);
			propdata.setPageModeHorizontalPosition(horizontalPos);
		} catch (JposException j) {
			logger.error(j.getMessage());
			throw j;
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModePrintArea(java.lang.String)
	 */
	public void setPageModePrintArea(String printArea) throws JposException {
		PageModePrintArea newPrintArea = null;
		boolean foundList = false;
		int index = 0;
		if (pageModeCtrl == 0) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		// The new rectangle is parsed first, so badly formed text throws before the current area
		// is touched.
		newPrintArea = new PageModePrintArea(discernment);
		newPrintArea.createPageModePrintArea(printArea);
		// Saves the current area into pageModeList before switching, replacing any entry with the
		// same rectangle; a null current area is ignored.
		addPageModeList(PMprintArea);
		PMprintArea = null;
		foundList = false;
		// Looks for a saved area with the same x, y, width and height, so returning to an area
		// keeps the data already queued for it; with several matches the last one wins.
		if (pageModeList != null) {
			for (index = 0; index < pageModeList.size(); index++) {
				PageModePrintArea curPMArea = (PageModePrintArea) pageModeList
						.get(index);
				if ((newPrintArea.getPosX() == curPMArea.getPosX())
						&& (newPrintArea.getPosY() == curPMArea.getPosY())
						&& (newPrintArea.getWidth() == curPMArea.getWidth())
						&& (newPrintArea.getHeight() == curPMArea.getHeight())) {
					PMprintArea = curPMArea;
					foundList = true;
				}
			}
		}
		// With no match, an empty area is parsed from the same text.
		if (!foundList) {
			PMprintArea = new PageModePrintArea(discernment);
			PMprintArea.createPageModePrintArea(printArea);
		}
		newPrintArea = null;
		// The property keeps the caller's text exactly as given.
		propdata.setPageModePrintArea(printArea);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModePrintDirection(int)
	 */
	public void setPageModePrintDirection(int printDirection)
			throws JposException {
		Object[] param = null;
		if (pageModeCtrl == 0) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		if (PMprintArea == null) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		try {
			param = new Object[] { new Integer(printDirection) };
			printData("setPageModePrintDirection", param);
		} catch (JposException j) {
			logger.error(j.getMessage());
			throw j;
		}
		// As with the position setters, the property is written only after the call was queued
		// without an exception.
		propdata.setPageModePrintDirection(printDirection);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModeStation(int)
	 */
	public void setPageModeStation(int printStation) throws JposException {
		// The station can be changed only outside page mode.
		if (pageModeCtrl != 0) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		// Throws for any station other than the receipt, in which case neither property changes.
		RefreshPageModeArea(printStation);
		propdata.setPageModeStation(printStation);
		// Selecting a station resets the print area property to an empty rectangle.
		propdata.setPageModePrintArea("0,0,0,0");
	}

	private void RefreshPageModeArea(int printStation) throws JposException {
		String paperWidth = "";
		String fontSize = "";
		int x = 0;
		int y = 0;
		switch (printStation) {
		case PTR_S_RECEIPT: // Receipt
			// The page-mode area height is fixed at 2000 dots for the receipt.
			y = 2000;
			paperWidth = setting.getSetting("paperWidthMode");
			fontSize = setting.getSetting("fontSize");
			// Width comes from paperWidthMode and fontSize: "0" gives 576 or 560 dots, "1" gives
			// 432 or 424. Any other combination leaves it at 0.
			if (paperWidth.equals("0")) {
				if (fontSize.equals("1")) {
					x = 576;
				} else if (fontSize.equals("2")) {
					x = 560;
				}
			} else if (paperWidth.equals("1")) {
				if (fontSize.equals("1")) {
					x = 432;
				} else if (fontSize.equals("2")) {
					x = 424;
				}
			}
			// Stored as "width,height"; for example, paperWidthMode "1" with fontSize "2" gives
			// "424,2000".
			propdata.setPageModeArea(new StringBuffer().append("")
					.append(String.valueOf(x)).append(",").append(
							String.valueOf(y)).toString());
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModeVerticalPosition(int)
	 */
	public void setPageModeVerticalPosition(int verticalPos)
			throws JposException {
		Object[] param = null;
		if (pageModeCtrl == 0) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		if (PMprintArea == null) {
			throw new JposException(JPOS_E_ILLEGAL, "");
		}
		try {
			param = new Object[] { new Integer(verticalPos) };
			printData("setPageModeVerticalPosition", param);
			propdata.setPageModeVerticalPosition(verticalPos);
		} catch (JposException j) {
			logger.error(j.getMessage());
			throw j;
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRotateSpecial(int)
	 */
	public void setRotateSpecial(int rotateSpecial) throws JposException {
		propdata.setRotateSpecial(rotateSpecial);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setJrnLineChars(int)
	 */
	public void setJrnLineChars(int jCharacterSet) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setJrnLineHeight(int)
	 */
	public void setJrnLineHeight(int jLineHeight) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setJrnLineSpacing(int)
	 */
	public void setJrnLineSpacing(int jSpacing) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setJrnLetterQuality(boolean)
	 */
	public void setJrnLetterQuality(boolean jLetterQuality)
			throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setJrnCurrentCartridge(int)
	 */
	public void setJrnCurrentCartridge(int jCurrentCartridge)
			throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRecLineChars(int)
	 */
	public void setRecLineChars(int rCharacterSet) throws JposException {
		String fontSize = "";
		String paperWidth = "";
		fontSize = setting.getSetting("fontSize");
		paperWidth = setting.getSetting("paperWidthMode");

		// The requested characters per line choose the font. Counts up to the first limit select
		// font 1, counts up to the second select font 2, and anything above is an error. For
		// fontSize "1" and paperWidthMode "0" the limits are 48 and 64, so 50 selects font 2 and
		// 65 throws. These limits equal the RecLineCharsList values RefreshPropValueRec computes.
		// Settings outside "1"/"2" and "0"/"1" leave the font unchanged.
		if (fontSize.equals("1")) {
			if (paperWidth.equals("0")) {
				// Zero and negative counts fall into this branch and select font 1.
				if (rCharacterSet <= 48) {
					setFontType(1);
				} else if ((rCharacterSet >= 49) && (rCharacterSet <= 64)) {
					setFontType(2);
				} else {
					throw new JposException(JPOS_E_ILLEGAL,
							"000:parameter error");
				}
			} else if (paperWidth.equals("1")) {
				if (rCharacterSet <= 36) {
					setFontType(1);
				} else if ((rCharacterSet >= 37) && (rCharacterSet <= 48)) {
					setFontType(2);
				} else {
					throw new JposException(JPOS_E_ILLEGAL,
							"000:parameter error");
				}
			}
		} else if (fontSize.equals("2")) {
			if (paperWidth.equals("0")) {
				if (rCharacterSet <= 42) {
					setFontType(1);
				} else if ((rCharacterSet >= 43) && (rCharacterSet <= 56)) {
					setFontType(2);
				} else {
					throw new JposException(JPOS_E_ILLEGAL,
							"000:parameter error");
				}
			} else if (paperWidth.equals("1")) {
				if (rCharacterSet <= 32) {
					setFontType(1);
				} else if ((rCharacterSet >= 33) && (rCharacterSet <= 42)) {
					setFontType(2);
				} else {
					throw new JposException(JPOS_E_ILLEGAL,
							"000:parameter error");
				}
			}
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRecLineHeight(int)
	 */
	public void setRecLineHeight(int rLineHeight) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRecLineSpacing(int)
	 */
	public void setRecLineSpacing(int rSpacing) throws JposException {
		Object[] param = null;
		int value = 0;
		try {
			value = rSpacing;
			// Clamped into the range from RecLineHeight to 255, because the spacing is sent as one
			// byte. With a line height of 24, a request of 10 becomes 24 and 300 becomes 255.
			if (value < propdata.getRecLineHeight()) {
				logger.warn(new StringBuffer().append(
								"    value < RecLineHeight property's value. value change [")
						.append(String.valueOf(rSpacing)).append(" -> ")
						.append(String.valueOf(value)).append("]").toString());
				value = propdata.getRecLineHeight();
			}
			if (value > 255) {
				logger.warn(new StringBuffer().append(
								"    value > Max(255). value change [").append(
								String.valueOf(rSpacing)).append(" -> ").append(
								String.valueOf(value)).append("]").toString());
				value = 255;
			}

			param = new Object[] { new Integer(value) };
			// convSetRecLineSpacing clamps again when it builds the command. After the write,
			// printData stores the value, copies it into recLineSpacing and refreshes the derived
			// properties.
			printData("setRecLineSpacing", param);
		} catch (JposException j) {
			throw j;
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRecLetterQuality(boolean)
	 */
	public void setRecLetterQuality(boolean rLetterQuality)
			throws JposException {
		// Accepted and ignored; the property is not changed.
		logger.warn("  ? not support.value not changed and not exception.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setRecCurrentCartridge(int)
	 */
	public void setRecCurrentCartridge(int rCurrentCartridge)
			throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setSlpLineChars(int)
	 */
	public void setSlpLineChars(int sCharacterSet) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setSlpLineHeight(int)
	 */
	public void setSlpLineHeight(int sLineHeight) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setSlpLineSpacing(int)
	 */
	public void setSlpLineSpacing(int sSpacing) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setSlpLetterQuality(boolean)
	 */
	public void setSlpLetterQuality(boolean sLetterQuality) throws JposException {
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setSlpCurrentCartridge(int)
	 */
	public void setSlpCurrentCartridge(int sCurrentCartridge)
			throws JposException {
	}
	
    
	/**
	 * Drops buffered transaction and rotation data without printing anything. The asynchronous
	 * queue and page mode are not touched here.
	 */
	public void clearOutput() throws JposException {

        // イベントキューをクリアする。
		eventMgr.clearEvent(12);

        // PRINTメソッドの待ち行列をクリアする。
		clearTransactionList();
        
        // Leaving the transaction also restores 2ST transaction mode 5, the value transactionPrint
        // sets when a transaction ends normally.
        transactionCtrl = 0;
        clearRotateList();
        rotateCtrl = PTR_RP_NORMAL;
        dsInfo.set2STTrnMode(5);
        
	}

	public void directIO(int command, int[] data, Object object)
		throws JposException {
		String SubMethod = "?????";
		String discrCode = "";
		String discrMsg  = "";

		// Only commands 1 and 5 are accepted. Command 1 sends the bytes passed as object; command
		// 5 sends the contents of the file whose path is the first element of object as a String
		// array.
		switch (command) {
			case 1 :
				// In synchronous mode the command is refused while queued asynchronous output
				// remains; in async mode it is queued behind that output instead.
				if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
		            discrCode = "300";
		            discrMsg = "Async write now.";
		            throw new JposException(
		                 JPOS_E_BUSY,
		                 POSPrinterServiceDiscernment.makeExcMsg(
		                         discrCode,
		                         discrMsg,
		                         SubMethod));	
				}
				break;
			case 5 :
				if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
		            discrCode = "300";
		            discrMsg = "Async write now.";
		            throw new JposException(
		                 JPOS_E_BUSY,
		                 POSPrinterServiceDiscernment.makeExcMsg(
		                         discrCode,
		                         discrMsg,
		                         SubMethod));
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL, "");
		}

        try {
            // JposExceptions pass through unchanged. Any other exception, such as a
            // ClassCastException from an object of the wrong type, is wrapped as JPOS_E_FAILURE
            // with code "300".
            printData("directIO", new Object[] { new Integer(command), data, object });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	public void printNormal(int station, String data) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";

		// The second station is valid only in 2ST transaction mode 2, which transactionPrint sets
		// for control 511.
		if(station == PTR_S_RECEIPT2 && dsInfo.get2STTrnMode() != 2) {
            discrCode = "000";
            discrMsg = "parameter error(station).";
            throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));		
		}
		if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
            discrCode = "300";
            discrMsg = "Async write now.";
            throw new JposException(
                 JPOS_E_BUSY,
                 POSPrinterServiceDiscernment.makeExcMsg(
                         discrCode,
                         discrMsg,
                         SubMethod));
		}	

		try {
            // All routing happens in printData: rotation buffer, page mode, transaction buffer,
            // async queue or immediate output.
            printData("printNormal", new Object[] { new Integer(station), data, });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	/**
	 * Simultaneous printing of two strings is not supported; the call always throws
	 * JPOS_E_ILLEGAL.
	 */
	public void printTwoNormal(int station, String data1, String data2) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));	
	}
	
	public void printImmediate(int station, String data)
		throws JposException {
		String SubMethod = "?????";
		String discrCode = "";
		String discrMsg = "";
		try {
            // printData has no buffering or busy branch for printImmediate, so it is converted and
            // written at once, even while a rotation, page mode, a transaction or async output is
            // pending.
            printData("printImmediate", new Object[] { new Integer(station), data, });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	/**
	 * Insertion and removal do not apply to this device; all four of these methods always throw
	 * JPOS_E_ILLEGAL.
	 */
	public void beginInsertion(int timeout) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void endInsertion() throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void beginRemoval(int timeout) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void endRemoval() throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void cutPaper(int percentage) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		try {
            // Inside a PTR_TP_TRANSACTION transaction, or in async mode, the cut is buffered. An
            // immediate cut clears the 2ST logo flag after it is written.
            printData("cutPaper", new Object[] { new Integer(percentage), });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}
	
	/**
	 * Starts or ends a rotation. A 90 degree start only opens a buffer, a 180 degree start sends a
	 * command, and PTR_RP_NORMAL closes whichever rotation is open.
	 */
	public void rotatePrint(int station, int rotation) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int direction    = 0;
		int target       = 0;
		try {						
			// 回転印字でない場合、手順エラー.
			if (rotation != PTR_RP_NORMAL) {
				// Starting a rotation requires that none is open and that page mode is off.
				if (rotateCtrl != 0) {
					discrCode = "000";
					discrMsg  = "now in rotate print mode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				} else if (pageModeCtrl != 0) {
					discrCode = "000";
					discrMsg  = "now in pagemode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				}	
			} else {
				// Ending with PTR_RP_NORMAL requires an open rotation.
				if (rotateCtrl == 0) {
					discrCode = "000";
					discrMsg  = "not rotate print mode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				}					
			}
			
			
			// Rotation is refused in 2ST transaction mode 1, which transactionPrint sets for
			// control 411.
			if (dsInfo.get2STTrnMode() == 1) {
				discrCode = "000";
				discrMsg  = "authority error(now tran1 mode).";
				throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}

			// 下位12ビットが回転方向、上位4ビットが対象
			direction = rotation & 0x0FFF;
			// Splits the value: for 0x1101 (a right-90 start with the barcode bit), direction is
			// 0x101 = 257 and target is 0x1000.
			target = rotation & 0xF000;
            switch (direction) {
                // A 90 degree start sends nothing. It opens an empty rotateList, so the following
                // printNormal, setCharacterSet and setRecLineSpacing calls are held until the
                // rotation ends and are then rendered through page mode.
                case PTR_RP_RIGHT90:
                case PTR_RP_LEFT90:
					// 印字イベントキューを作成し、
					// 印字イベントキューに登録する。
					createRotateList();
					
                    // 回転印字を開始する。
					rotateCtrl =  rotation;
					rotateDirection = direction;
					rotateTarget = target;
					rotateAttribute = createAttribute();
                    break;
                case PTR_RP_ROTATE180:
                	// A 180 degree start is sent or queued before the rotation state is recorded.
                	// printData never holds calls for 180 degrees, because only directions 257 and
                	// 258 are buffered.
                	printData("rotatePrint", new Object[] { new Integer(station), new Integer(rotation), });
					rotateCtrl = rotation;
                    rotateDirection = direction;
                    rotateTarget = target;
                    break;                    
                default:
                    // Every other value, including PTR_RP_NORMAL to end a rotation, is passed on
                    // while rotateCtrl and rotateDirection still hold the open rotation.
                    // createAttribute therefore still reports the old direction, and printData
                    // renders the held rotateList.
                    try {
                    	printData("rotatePrint", new Object[] { new Integer(station), new Integer(rotation), });
                    } finally {
                        // The finally closes the rotation even when rendering fails. For example,
                        // rotatePrint(PTR_RP_NORMAL) straight after a 90 degree start, with no
                        // print calls, is rejected by convRotate90PrintData and still leaves
                        // rotation mode.
                        rotateCtrl = 0;
                        rotateDirection = direction;
                        rotateTarget = target;
                    }
                    break;
            }
		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}
	
	/**
	 * Validates a bitmap file for later use without printing it: width and alignment, file
	 * existence, loading and resizing, rounded height and resized width.
	 */
	public void checkBitmapParam(int bitmapNumber, String fileName, int width, int alignment) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int printHeight  = 0;
		int printWidth   = 0;
		BitmapInfo info  = null;
		try {
            // widthとalignmentのチェック
            checkBitmapParamWidthAndAlignment(width, alignment);
			// Existence is tested with java.io.File before the image is loaded; a missing file
			// gives JPOS_E_NOEXIST.
			if(new File(fileName).exists() == false) {
                discrCode = "000";
                discrMsg  = "file not found.";
                info = null;
                throw new JposException(
                    JPOS_E_NOEXIST,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));		
			}
			
			// 印字するための設定を行う。
			info = makeBitmapInfo(-1, bitmapNumber, fileName, width, alignment);
			
			// 24ドットで割り切れる高さに変更する。
			printHeight = ((info.getResizeHeight() + 23) / 24) * 24;
			// The height just computed is the resized height rounded up to a multiple of 24 dots,
			// for example 50 to (50 + 23) / 24 * 24 = 72; the resized width is used unchanged.
			printWidth = info.getResizeWidth();
			info.setPrintHeight(printHeight);
			info.setPrintWidth(printWidth);
			
			// 印字する高さと幅をチェックする。
			checkBitmapHeight(info.getPrintHeight());
			// The rounded height must not exceed 512 dots, and the resized width plus a
			// non-negative alignment must fit the paper width.
			checkBitmapWidthAndAlignment(info.getPrintWidth(), info.getAlignment());
		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            // Failures while loading the image that are not JposExceptions become JPOS_E_FAILURE
            // with code "300".
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}		
	
    /**
     * Loads the file with BMPImageManager scaled to the requested width and copies the original
     * and resized sizes into a new BitmapInfo. The first parameter, named station, is what gets
     * stored as the bitmap number: setBitmap passes its bitmap number there, and the other callers
     * pass -1. Print sizes are left at 0 for the caller to fill in after its own rounding.
     */
    public BitmapInfo makeBitmapInfo(
        int station,
        int bitmapNumber,
        String fileName,
        int width,
        int alignment)
        throws JposException {
        BitmapInfo info                = null;
        BMPImageManager bmpImageMgr    = null;

        int originalHeight             = 0;
        int originalWidth              = 0;
        int resizeHeight               = 0;
        int resizeWidth                = 0;

        try {
            bmpImageMgr = new BMPImageManager(discernment);
            // drawBitmap must run before the size getters, which report on the image it loaded.
            bmpImageMgr.drawBitmap(fileName, width);
            originalHeight = bmpImageMgr.getOriginalImageHeight();
            originalWidth = bmpImageMgr.getOriginalImageWidth();
            resizeHeight = bmpImageMgr.getResizeImageHeight();
            resizeWidth  = bmpImageMgr.getResizeImageWidth();

            info = new BitmapInfo();
            info.setBitmapNumber(station);
            info.setFileName(fileName);
            info.setAlignment(alignment);
            info.setOriginalHeight(originalHeight);
            info.setOriginalWidth(originalWidth);
            info.setResizeHeight(resizeHeight);
            info.setResizeWidth(resizeWidth);
            info.setPrintHeight(0);
            info.setPrintWidth(0);

            logger.debug(
                "DBG:OH="
                    + info.getOriginalHeight()
                    + ", OW="
                    + info.getOriginalWidth()
                    + ", RH="
                    + info.getResizeHeight()
                    + ", RW="
                    + info.getResizeWidth());

            return info;
        } catch (JposException e) {
            throw e;
        }
    }
	
	public void checkBitmapParamNumber(int bitmapNumber) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Bitmap numbers 1 to 11 are accepted, the same range ESC|#B allows.
		if (bitmapNumber >= 1 && bitmapNumber <= 11) {
			return;
		} else {
			discrCode = "000";
			discrMsg  = "parameter error(bitmapNumber).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}
	}

	public void checkBitmapHeight(int height) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Heights above 0x200 (512 dots) are reported as too big, and heights below 1 as a bad
		// format.
		if (height > 0x00000200 ) {
			discrCode = "000";
			discrMsg  = "too big(height).";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_TOOBIG,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
		} else if (height < 1 || height > 0x00000200) {
			discrCode = "000";
			discrMsg  = "bad format.";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_BADFORMAT,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			
		}
	}
	public void checkBitmapWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod        = "?????";
        String discrCode        = "";
        String discrMsg         = "";
		int maxwidth            = 0;
		String paperWidthMode   = "";
		String fontSize         = "";
		
	    // Paper width limit in dots: paperWidthMode "1" gives 432 (fontSize "1") or 424 (fontSize
	    // "2"), and any other paperWidthMode gives 576 or 560. A fontSize other than "1" or "2"
	    // leaves the limit at 0, so every positive width fails.
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}

		// アライメントの設定があった場合
		if (alignment >= 0 ) {
            // A non-negative alignment is a dot offset, so offset plus width must fit: 400 + 200 =
            // 600 exceeds 576 and is rejected.
            if (width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "too big(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
            }
		// アライメントが負の値の場合
		} else if (width > maxwidth) {
			// Negative alignments are the left, center and right constants, so only the width is
			// checked; this case reports JPOS_EPTR_TOOBIG instead of JPOS_E_ILLEGAL.
			discrCode = "000";
			discrMsg  = "too big(width).";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_TOOBIG,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
		}
	}
	
    /**
     * Checks the caller's requested width and alignment before any image is loaded, with the same
     * paper limits as checkBitmapWidthAndAlignment.
     */
    public void checkBitmapParamWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int maxwidth = 0;
		String paperWidthMode = "";
		String fontSize = "";
		
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}

		// widthの上限チェック
		if (width > maxwidth ) {
            // A width above the paper limit is refused outright.
            discrCode = "000";
            discrMsg  = "parameter error(width).";
            throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}
		
		// A zero or negative width skips the sum check, so only positive widths are combined with
		// the offset.
		if (alignment >= 0 ) {
			// アライメントの設定があった場合
			if (width > 0 && width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "parameter error(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
            }
		} else {
			// 判別できないアライメントの設定
			if (alignment != PTR_BM_LEFT &&
				alignment != PTR_BM_RIGHT &&
				alignment != PTR_BM_CENTER) {
                // Negative alignments other than PTR_BM_LEFT, PTR_BM_RIGHT and PTR_BM_CENTER are
                // rejected.
                discrCode = "000";
                discrMsg  = "parameter error(alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		}
	}
	
    /**
     * Runs the symbology, height and width/alignment checks, then checkBarCodeLengthAndChar, which
     * repeats them, validates the data and picks the module width. The returned BarCodeInfo
     * carries the data to print and the module width.
     */
    public BarCodeInfo checkBarCodeParam(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg  = "";
        BarCodeInfo info = null;
		try {
            // symbologyのチェック
            checkBarCodeParamSymbology(symbology);

            // heightのチェック
            checkBarCodeParamHeight(height);

            // widthとalignmentのチェック
            checkBarCodeParamWidthAndAlignment(width, alignment);

            // dataのチェック
            info = checkBarCodeLengthAndChar(data, symbology, height, width, alignment, textPosition);

		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
		}
        return info;		
	}
	
	public void checkBarCodeParamSymbology(int symbology) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";	
        switch (symbology) {
			// Only these symbologies are accepted; any other value gives JPOS_E_ILLEGAL.
			case PTR_BCS_UPCA :                 		// UPC-A
			case PTR_BCS_UPCE :                 		// UPC-E
			case PTR_BCS_JAN8 :                 		// JAN 8 (EAN 8)
			case PTR_BCS_JAN13 :                		// JAN 13 (EAN 13)
			case PTR_BCS_ITF :                  		// Interleaved 2 of 5
			case PTR_BCS_Codabar :              		// NW-7
			case PTR_BCS_Code39 :               		// Code 39
			case PTR_BCS_Code93 :               		// Code 93
			case PTR_BCS_Code128 :              		// Code 128
			case PTR_BCS_Code128_Parsed :       		// Code 128 (parsed)
			case PTR_BCS_PDF417 :               		// PDF417
				break;
            default:
                discrCode = "000";
                discrMsg  = "parameter error(symbology).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
        }
	}
	
	public void checkBarCodeParamHeight(int height) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Height must be 1 to 255 dots, because makeBarCodeCmdHeight sends it as a single byte.
		if (height < 1 || height > 0x000000FF) {
			discrCode = "000";
			discrMsg  = "parameter error(height).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));			
		}
	}
	
	public void checkBarCodeParamWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod        = "?????";
        String discrCode        = "";
        String discrMsg         = "";
		int maxwidth            = 0;
		String paperWidthMode   = "";
		String fontSize         = "";
		
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}
		

		// Unlike the bitmap check, a barcode width must be at least 1 as well as within the paper
		// limit.
		if (width <= 0 || width > maxwidth ) {
			discrCode = "000";
			discrMsg  = "parameter error(width).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}

        // A non-negative alignment is a dot offset whose sum with the width must fit the paper; a
        // negative one must be PTR_BC_LEFT, PTR_BC_RIGHT or PTR_BC_CENTER.
        if (alignment >= 0) {
			// アライメントの設定があった場合
			if (width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "parameter error(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		} else {
			// 判別できないアライメントの設定
			if (alignment != PTR_BC_LEFT &&
				alignment != PTR_BC_RIGHT &&
				alignment != PTR_BC_CENTER) {
                discrCode = "000";
                discrMsg  = "parameter error(alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		}		
	}
	
	/**
	 * Checks Code 128 data written with '{' escapes and counts the symbols it needs, returning the
	 * count and putting the data actually to print in encodeData[0]. '{' followed by A, B or C
	 * switches code set; other escapes must suit the current set. An empty string makes charAt(0)
	 * throw, which callers wrap as JPOS_E_FAILURE.
	 */
	public int checkBarCodeLengthAndCharForCode128(String data, int symbology, int height, int width, int alignment, String[] encodeData) throws JposException {
        String SubMethod    = "?????";
        String discrCode    = "";
        String discrMsg     = "";
		int returnLength    = 0;
		int index           = 0;
		boolean codeSetCtrl = false;
        String edata        = "";

        // Data that does not start with '{' is printed in code set A: "123" becomes "{A123".
        if (data.charAt(0) != '{') {
            edata = data;
            data = "{A" + data;
            logger.warn(
                "data's first data not codeset, use codeA.(" + edata + "->" + data + ")");
        }

        returnLength++;
        index = 1;
        codeSetCtrl = false;
        String codeset = String.valueOf(data.charAt(index));
        index++;
        while (index < data.length()) {
            if (codeSetCtrl) {
                if (data.charAt(index) == 'A'
                    || data.charAt(index) == 'B'
                    || data.charAt(index) == 'C') {

                    if (codeset.equals("")) {
                        codeset = String.valueOf(data.charAt(index));
                    } else {
                        if (codeset.equals(
                            String.valueOf(data.charAt(index)))) {

                            discrCode = "000";
                            discrMsg  = "parameter error.(data : Codeset can't change same value.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));

                        } else {
                            codeset = String.valueOf(data.charAt(index));
                        }
                    }

                } else if (
                    data.charAt(index) == 'S'
                        || data.charAt(index) == '1'
                        || data.charAt(index) == '2'
                        || data.charAt(index) == '3'
                        || data.charAt(index) == '4'
                        || data.charAt(index) == '{') {
                            
                    if (codeset.equals("A")) {
                        if (!(data.charAt(index) == 'S'
                            || data.charAt(index) == '1'
                            || data.charAt(index) == '2'
                            || data.charAt(index) == '3'
                            || data.charAt(index) == '4')) {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset A.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));

                        }        
                    } else if (codeset.equals("B")) {
                        if (!(data.charAt(index) == 'S'
                            || data.charAt(index) == '1'
                            || data.charAt(index) == '2'
                            || data.charAt(index) == '3'
                            || data.charAt(index) == '4'
                            || data.charAt(index) == '{')) {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset B.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));
                        }
                    } else {
                        if (!(data.charAt(index)
                            == '1')) {
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset C.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));
                        }
                    }

                } else {
                    discrCode = "000";
                    discrMsg  =
                        "parameter error.(data : { next data "
                            + data.charAt(index)
                            + " is can't used.)";
                    throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
                }
                returnLength++;
                codeSetCtrl = false;
            } else {
                if (data.charAt(index) == '{') {
                    if (index == data.length() - 1) {
                        discrCode = "000";
                        discrMsg  = "parameter error.(data : final data is {.)";
                        throw new JposException(
                            JPOS_E_ILLEGAL,
                            POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
                    } else {
                        codeSetCtrl = true;
                    }
                } else {
                    codeSetCtrl = false;

                    if (codeset.equals("A")) {
                        if (data.charAt(index) > '_') {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset A.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    } else if (codeset.equals("B")) {
                        if (data.charAt(index) < ' ' || data.charAt(index) > '\u007f') {                            			
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset B.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    } else {
                        if (data.charAt(index)
                            > 'c') {
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset C.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    }
                    returnLength++;
                }
            }
            index++;
        }
        encodeData[0] = data;
        return returnLength;
    }

    /**
     * バーコードのデータの文字、長さをチェックします（CODE128 Parsed）
     *
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置揃え
     * @param data2 変換後の印字データ
     * @return データの長さ
     */
    public int checkBarCodeLengthAndCharForCode128Parsed(String data, int symbology, int height, int width,
            int alignment, String[] data2) throws JposException {
        boolean escape = false;
        int len = 0;
        String workstr = "";
        String dataC = "";
        String tmpstr = "";

        if (data.charAt(0) == '{' && (data.charAt(1) == 'A' || data.charAt(1) == 'B' || data.charAt(1) == 'C')) {
            len = 1;
            escape = false;
            workstr = "";
            tmpstr = String.valueOf(data.charAt(1));
            for (int i = 2; i < data.length(); i++) {
                if (escape) {
                    // 前のコードが"{"の場合
                    if (data.charAt(i) == 'A' || data.charAt(i) == 'B' || data.charAt(i) == 'C') {
                        if (tmpstr.equals("")) {
                            // モード未登録の場合はモードの登録のみ
                            tmpstr = String.valueOf(data.charAt(i));
                        } else {
                            if (tmpstr.equals(data.charAt(i) + "")) {
                                // 同じモードを指定した場合は例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                            else {
                                // モード変更の場合
                                if (tmpstr.equals("C")) {
                                    // 溜めた数字を2桁ずつ1文字に変換
                                    if ((dataC.length() % 2) != 0) dataC = "0" + dataC;
                                    char[] cnum = new char[dataC.length() / 2];
                                    for (int j = 0; j < dataC.length(); j++) {
                                        if ((j % 2) == 0) {
                                            cnum[j / 2] = (char)(dataC.charAt(j) - 0x30);
                                        }
                                        else {
                                            cnum[j / 2] = (char)(cnum[j / 2] * 10);
                                            cnum[j / 2] = (char)(cnum[j / 2] + (dataC.charAt(j) - 0x30));
                                            workstr = workstr + cnum[j / 2];
                                        }
                                    }
                                    len = len + (dataC.length() / 2);
                                    dataC = "";
                                }
                                tmpstr = String.valueOf(data.charAt(i));
                            }
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else {
                        if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                && (data.charAt(i) != '3') && (data.charAt(i) != '4') && (data.charAt(i) != '{')) {
                            // 定義されていない文字を指定した場合は例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        if (tmpstr.equals("A")) {
                            if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                    && (data.charAt(i) != '3') && (data.charAt(i) != '4')) {
                                // Aでは定義されていない文字を指定した場合は
                                // 例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        else if (tmpstr.equals("B")) {
                            if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                    && (data.charAt(i) != '3') && (data.charAt(i) != '4') && (data.charAt(i) != '{')) {
                                // Bで定義されていない文字を指定した場合は
                                // 例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        else {
                            if ((data.charAt(i) != '1')) {
                                // Cで'1'以外を指定した場合は例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    escape = false;
                }
                else if (data.charAt(i) == '{') {
                    // ただの"{"の場合
                    if (i == (data.length() - 1)) {
                        // "{"が最後尾に来た場合はエラー
                        String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                        throw new JposException(JPOS_E_ILLEGAL, msgstr);
                    }
                    workstr = workstr + data.charAt(i);
                    escape = true;
                }
                else {
                    escape = false;
                    if (tmpstr.equals("A")) {
                        if (data.charAt(i) > '_') {
                            // Ａとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else if (tmpstr.equals("B")) {
                        if ((data.charAt(i) < ' ') || (data.charAt(i) > (char)0x7f)) {
                            // Ｂとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else {
                        if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                            // Ｃとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        dataC = dataC + data.charAt(i);
                    }
                }
            }
            if (tmpstr.equals("C")) {
                if ((dataC.length() % 2) != 0) dataC = "0" + dataC;
                char[] cnum = new char[dataC.length() / 2];
                for (int i = 0; i < dataC.length(); i++) {
                    if ((i % 2) == 0) {
                        cnum[i / 2] = (char)(dataC.charAt(i) - 0x30);
                    }
                    else {
                        cnum[i / 2] = (char)(cnum[i / 2] * 10);
                        cnum[i / 2] = (char)(cnum[i / 2] + (dataC.charAt(i) - 0x30));
                        workstr = workstr + cnum[i / 2];
                    }
                }
                len = len + (dataC.length() / 2);
                dataC = "";
                cnum = null;
            }
            data2[0] = workstr;
        }
        else {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
            throw new JposException(JPOS_E_ILLEGAL, msgstr);
        }
        return len;
    }

    /**
     * バーコードの文字、長さをチェックします。
     *
     * @param data 印字データ
     * @param minLength 最小桁数
     * @param maxLength 最大桁数
     * @param divisor 桁数の割り切り単位
     * @param rangeStarts 許可する文字範囲の先頭
     * @param rangeEnds 許可する文字範囲の末尾
     * @param extraChars 範囲外で許可する文字(カンマ区切り)
     * @exception JposException
     */
    public void checkBarCodeLengthAndCharForBase(String data, int minLength, int maxLength, int divisor,
            String[] rangeStarts, String[] rangeEnds, String extraChars) throws JposException {
        boolean match;

        // 長さチェック
        if (data.length() < minLength || data.length() > maxLength || (data.length() % divisor) != 0) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).",
                    "?????");
            throw new JposException(JPOS_E_ILLEGAL, msgstr);
        }

        // 文字範囲および追加文字のチェック
        for (int i = 0; i < data.length(); i++) {
            match = false;
            if (rangeStarts.length > 0 && rangeEnds.length > 0) {
                for (int j = 0; j < rangeStarts.length; j++) {
                    if (data.charAt(i) >= rangeStarts[j].charAt(0)
                            && data.charAt(i) <= rangeEnds[j].charAt(0)) {
                        match = true;
                        break;
                    }
                }
            }
            if (!match && !extraChars.equals("")
                    && POSPrinterServiceDiscernment.findString("," + extraChars + ",",
                            "," + data.substring(i, i + 1) + ",")) {
                match = true;
            }
            if (!match) {
                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).",
                        "?????");
                throw new JposException(JPOS_E_ILLEGAL, msgstr);
            }
        }
    }

    /**
     * バーコードのデータの文字、長さをチェックします。
     *
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置合わせ
     * @param textPosition テキスト位置
     * @return BarCodeInfo
     */
    public BarCodeInfo checkBarCodeLengthAndChar(String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        BarCodeInfo barcodeInfo = null;
        String _data = "";
        int len = 0;
        int[] widthArr = {0, 0, 0, 0, 0, 0};
        String chkStr = "";

        try {
            barcodeInfo = new BarCodeInfo();
            barcodeInfo.setTextPosition(textPosition);
            checkBarCodeParamSymbology(symbology);
            barcodeInfo.setSymbology(symbology);

            checkBarCodeParamHeight(height);
            barcodeInfo.setHeight(height);

            checkBarCodeParamWidthAndAlignment(width, alignment);
            barcodeInfo.setAlignment(alignment);

            // モジュール幅1～6それぞれのバーコード幅を算出
            switch (symbology) {
                case PTR_BCS_UPCA:
                    checkBarCodeLengthAndCharForBase(data, 11, 12, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 95;
                    widthArr[1] = 190;
                    widthArr[2] = 285;
                    widthArr[3] = 380;
                    widthArr[4] = 475;
                    widthArr[5] = 570;
                    _data = data;
                break;
                case PTR_BCS_UPCE:
                    checkBarCodeLengthAndCharForBase(data, 11, 12, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 51;
                    widthArr[1] = 102;
                    widthArr[2] = 153;
                    widthArr[3] = 204;
                    widthArr[4] = 255;
                    widthArr[5] = 306;
                    _data = data;
                break;
                case PTR_BCS_EAN8:
                    checkBarCodeLengthAndCharForBase(data, 7, 8, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 67;
                    widthArr[1] = 134;
                    widthArr[2] = 201;
                    widthArr[3] = 268;
                    widthArr[4] = 335;
                    widthArr[5] = 402;
                    _data = data;
                break;
                case PTR_BCS_EAN13:
                    checkBarCodeLengthAndCharForBase(data, 12, 13, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 95;
                    widthArr[1] = 190;
                    widthArr[2] = 285;
                    widthArr[3] = 380;
                    widthArr[4] = 475;
                    widthArr[5] = 570;
                    _data = data;
                break;
                case PTR_BCS_ITF:
                    checkBarCodeLengthAndCharForBase(data, 2, 254, 2, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = (data.length() * 7) + 8;
                    widthArr[1] = (data.length() * 7 + 8) * 2;
                    widthArr[2] = (data.length() * 7 + 8) * 3;
                    widthArr[3] = (data.length() * 7 + 8) * 4;
                    widthArr[4] = (data.length() * 7 + 8) * 5;
                    widthArr[5] = (data.length() * 7 + 8) * 6;
                    _data = data;
                break;
                case PTR_BCS_Codabar:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"0", "A"}, new String[]{"9", "D"},
                            "$,+,-,.,/,:");

                    // 幅の広いキャラクタの数を数える
                    int chkalpha = 0;
                    for (int i = 0; i < data.length(); i++) {
                        if ((data.charAt(i) == '+') || (data.charAt(i) == '.') || (data.charAt(i) == '/')
                                || (data.charAt(i) == ':') || (data.charAt(i) == 'A') || (data.charAt(i) == 'B')
                                || (data.charAt(i) == 'C') || (data.charAt(i) == 'D')) {
                            chkalpha++;
                        }
                    }
                    widthArr[0] = ((data.length() * 10)) + chkalpha * 1;
                    widthArr[1] = (((data.length() * 10)) + chkalpha * 1) * 2;
                    widthArr[2] = (((data.length() * 10)) + chkalpha * 1) * 3;
                    widthArr[3] = (((data.length() * 10)) + chkalpha * 1) * 4;
                    widthArr[4] = (((data.length() * 10)) + chkalpha * 1) * 5;
                    widthArr[5] = (((data.length() * 10)) + chkalpha * 1) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code39:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"0", "A"}, new String[]{"9", "Z"},
                            " ,$,%,*,+,-,.,/");

                    widthArr[0] = ((data.length() - 2) * 13) + 25;
                    widthArr[1] = (((data.length() - 2) * 13) + 25) * 2;
                    widthArr[2] = (((data.length() - 2) * 13) + 25) * 3;
                    widthArr[3] = (((data.length() - 2) * 13) + 25) * 4;
                    widthArr[4] = (((data.length() - 2) * 13) + 25) * 5;
                    widthArr[5] = (((data.length() - 2) * 13) + 25) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code93:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"\0"}, new String[]{"\u007f"},
                            "");

                    widthArr[0] = (data.length() + 4) * 9;
                    widthArr[1] = ((data.length() + 4) * 9) * 2;
                    widthArr[2] = ((data.length() + 4) * 9) * 3;
                    widthArr[3] = ((data.length() + 4) * 9) * 4;
                    widthArr[4] = ((data.length() + 4) * 9) * 5;
                    widthArr[5] = ((data.length() + 4) * 9) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code128:
                    String[] buffer1 = new String[1];
                    len = checkBarCodeLengthAndCharForCode128(data, symbology, height, width, alignment, buffer1);

                    widthArr[0] = (11 * len) + 24;
                    widthArr[1] = (11 * len + 24) * 2;
                    widthArr[2] = (11 * len + 24) * 3;
                    widthArr[3] = (11 * len + 24) * 4;
                    widthArr[4] = (11 * len + 24) * 5;
                    widthArr[5] = (11 * len + 24) * 6;
                    _data = buffer1[0];
                break;
                case PTR_BCS_Code128_Parsed:
                    String[] buffer2 = new String[1];
                    len = checkBarCodeLengthAndCharForCode128Parsed(data, symbology, height, width, alignment, buffer2);

                    widthArr[0] = (11 * len) + 24;
                    widthArr[1] = (11 * len + 24) * 2;
                    widthArr[2] = (11 * len + 24) * 3;
                    widthArr[3] = (11 * len + 24) * 4;
                    widthArr[4] = (11 * len + 24) * 5;
                    widthArr[5] = (11 * len + 24) * 6;
                    _data = buffer2[0];
                break;
                case PTR_BCS_PDF417:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"\0"}, new String[]{"\u00ff"},
                            "");

                    widthArr[0] = 86;
                    widthArr[1] = 86 * 2;
                    widthArr[2] = 86 * 3;
                    widthArr[3] = 86 * 4;
                    widthArr[4] = 86 * 5;
                    widthArr[5] = 86 * 6;
                    _data = data;
                break;
                default:
                break;
            }

            String wstr = "";
            for (int i = 0; i < widthArr.length; i++) {
                wstr = wstr + "[module" + i + "'s width = " + widthArr[i] + "]";
            }
            logger.info(wstr);

            int module = 0;
            if (setting.getSetting("printBarCodeMode").equals("Standard")) {
                // 指定幅に収まる最大のモジュール幅を選択
                if (width < widthArr[0]) {
                    // 最小モジュール幅でも収まらない場合は例外
                    String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, msgstr);
                }
                else if (width < widthArr[1]) {
                    module = 1;
                }
                else if (width < widthArr[2]) {
                    module = 2;
                }
                else if (width < widthArr[3]) {
                    module = 3;
                }
                else if (width < widthArr[4]) {
                    module = 4;
                }
                else if (width < widthArr[5]) {
                    module = 5;
                }
                else {
                    module = 6;
                }
            }
            else if (setting.getSetting("printBarCodeMode").equals("Option1")) {
                // シンボル体系とデータ長によって決定
                switch (symbology) {
                    case PTR_BCS_UPCA:// UPC-A
                        module = 2;
                    break;
                    case PTR_BCS_UPCE:// UPC-E
                        module = 2;
                    break;
                    case PTR_BCS_EAN8:// EAN8
                        module = 2;
                    break;
                    case PTR_BCS_EAN13:// EAN13
                        module = 2;
                    break;
                    case PTR_BCS_ITF:// ITF
                        if (_data.length() < 41) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Codabar:// Codabar
                        if (_data.length() < 29) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code39:// CODE-39
                        if (_data.length() < 21) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code93:// CODE-93
                        if (_data.length() < 28) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code128:// CODE-128
                        if (len + 1 < 26) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code128_Parsed:// CODE-128 Parsed
                        if (len + 1 < 26) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_PDF417:// PDF-417
                        module = 4;
                    break;
                    default:
                    break;
                }
            }
            else {
                // 用紙幅、フォントサイズによって決定
                String PW = setting.getSetting("paperWidthMode");
                String FS = setting.getSetting("fontSize");
                if (PW.equals("1")) {
                    int w1 = 0;
                    if (FS.equals("2")) {
                        w1 = 424;
                    }
                    else {
                        w1 = 432;
                    }

                    if (width < (w1 / 2)) {
                        module = 2;
                    }
                    else if (width < (w1 * 3 / 4)) {
                        module = 3;
                    }
                    else {
                        module = 4;
                    }
                }
                else {
                    int w1 = 0;
                    if (FS.equals("2")) {
                        w1 = 560;
                    }
                    else {
                        w1 = 576;
                    }
                    if (width < (w1 / 2)) {
                        module = 2;
                    }
                    else if (width < (w1 * 3 / 4)) {
                        module = 4;
                    }
                    else {
                        module = 6;
                    }
                }
            }
            barcodeInfo.setModuleWidth(module);
            barcodeInfo.setWidth(widthArr[module - 1]);
            barcodeInfo.setData(_data);

        }
        catch (JposException je) {
            throw je;
        }
        catch (Exception ex) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, msgstr, ex);
        }

        return barcodeInfo;
    }

    /**
     * バーコードを印字します。
     *
     * @param station ステーション
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置合わせ
     * @param textPosition テキスト位置
     *
     */
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        BarCodeInfo barCodeInfo = null;
        String wstr = "";

        try {
            wstr = "BarCode Info [symbology:" + symbology + "]" + "[height:" + height + "]" + "[width:" + width + "]"
                    + "[alignment:" + alignment + "]" + "[textPosition:" + textPosition + "]" + "[data:" + data + "]";
            logger.info(wstr);
            // 両面ステーション指定時は両面印字のモードを確認
            if (station == PTR_S_RECEIPT2) {
                if (dsInfo.get2STTrnMode() != 2) {
                    String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(station).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, msgstr);
                }
            }

            barCodeInfo = checkBarCodeParam(station, data, symbology, height, width, alignment, textPosition);
            logger.info("    mooduleWidth()=" + barCodeInfo.getModuleWidth());
            printData("printBarCode", new Object[]{new Integer(station), data, new Integer(symbology),
                    new Integer(height), new Integer(width), new Integer(alignment), new Integer(textPosition),
                    barCodeInfo});

        }
        catch (JposException je) {
            throw je;
        }
        catch (Exception ex) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, msgstr, ex);
        }
    }
	
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException
	{
		String											prevStatus		= "";
		String											afterStatus		= "";
		BitmapInfo										bmpInfo			= null;
		int												printWidth		= 0;
		int												resizeHeight	= 0;

		try
		{
			if(dsInfo.get2STTrnMode() == 4)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now PreDefine mode).", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}
			
			if(station == PTR_S_RECEIPT2 && !(dsInfo.get2STTrnMode() == 2))
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}

			checkBitmapParamWidthAndAlignment(width, alignment);

			if((new File(fileName)).exists() == false)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "file not found.", "?????");
				throw (new JposException(JPOS_E_NOEXIST, strError));
			}

			bmpInfo = makeBitmapInfo(-1, station, fileName, width, alignment);
			resizeHeight = ((bmpInfo.getResizeHeight() + (24 - 1)) / 24) * 24;
			printWidth = bmpInfo.getResizeWidth();
			bmpInfo.setPrintHeight(resizeHeight);
			bmpInfo.setPrintWidth(printWidth);

			checkBitmapWidthAndAlignment(bmpInfo.getPrintWidth(), bmpInfo.getAlignment());

			printData("printBitmap", new Object[] { new Integer(station), fileName, new Integer(width), new Integer(alignment) });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(JPOS_E_FAILURE, strError, e));
		}
	}

	public void transactionPrint(int station, int control) throws JposException
	{
		String										prevStatus			= "";
		String										afterStatus			= "";

		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(JPOS_E_BUSY, strError));
		}

		try
		{
			switch(control)
			{
			case PTR_TP_TRANSACTION:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				createTransactionList();
				transactionCtrl = control;
				dsInfo.set2STTrnMode(0);
				dsInfo.set2STRetMode(0);
				break;

			case PTR_TP_NORMAL:
				if(transactionCtrl == 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(not transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				if(station == PTR_S_RECEIPT2 && !(dsInfo.get2STTrnMode() == 2))
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}

				try
				{
					printData("transactionPrint", new Object[] { new Integer(station), new Integer(control) });
				}
				catch(Exception e)
				{
					throw (e);
				}
				finally
				{
					clearTransactionList();
					dsInfo.set2STTrnMode(5);
					dsInfo.set2STRetMode(5);
					transactionCtrl = 0;
				}
				break;

			case 411:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				if(station == PTR_S_RECEIPT2)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				dsInfo.set2STTrnMode(1);
				dsInfo.set2STRetMode(1);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 511:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				dsInfo.set2STTrnMode(2);
				dsInfo.set2STRetMode(2);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 611:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				if(station == PTR_S_RECEIPT2)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				dsInfo.set2STTrnMode(3);
				dsInfo.set2STRetMode(3);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 711:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				if(station == PTR_S_RECEIPT2)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				dsInfo.set2STTrnMode(4);
				dsInfo.set2STRetMode(4);
				createTransactionList();
				transactionCtrl = control;
				break;
			}
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(JPOS_E_FAILURE, strError, e));
		}
	}

	public void validateData(int station, String data) throws JposException
	{
		Attribute				attr		= createAttribute();
		byte[]					convData	= null;
		byte[]					outData		= null;

		if(data.equals("") == false)
		{
			convData = convStringToByte(data);
			try
			{
				outData = convertJPOSESCToPTRESC(convData, true, attr);
			}
			catch(JposException je)
			{
				throw (je);
			}
		}
	}

	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException
	{
		String													prevStatus		= "";
		String													afterStatus		= "";
		int														mode			= -1;
		BitmapInfo												bmpInfo			= null;
		int														resizeHeight	= 0;
		int														resizeWidth		= 0;

		try
		{
			mode = dsInfo.get2STTrnMode();

			if(mode == 1 || mode == 2 || mode == 3 || mode == 4)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now 2ST tran mode).", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}

			checkBitmapParamWidthAndAlignment(width, alignment);

			if(fileName == null)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(fileName).", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}
			if(fileName.equals(""))
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(fileName).", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}
			if((new File(fileName)).exists() == false)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "file not found.", "?????");
				throw (new JposException(JPOS_E_NOEXIST, strError));
			}

			bmpInfo = makeBitmapInfo(bitmapNumber, station, fileName, width, alignment);

			checkBitmapParamNumber(bmpInfo.getBitmapNumber());
			resizeHeight = bmpInfo.getResizeHeight();
			resizeWidth = ((bmpInfo.getResizeWidth() + (8 - 1)) / 8) * 8;
			bmpInfo.setPrintHeight(resizeHeight);
			bmpInfo.setPrintWidth(resizeWidth);

			checkBitmapHeight(bmpInfo.getPrintHeight());
			checkBitmapWidthAndAlignment(bmpInfo.getPrintWidth(), bmpInfo.getAlignment());

			printData("setBitmap", new Object[] { new Integer(bitmapNumber), new Integer(station), fileName, new Integer(width), new Integer(alignment), bmpInfo });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(JPOS_E_FAILURE, strError, e));
		}
	}

	public void setLogo(int location, String data) throws JposException
	{
		Attribute			attr		= createAttribute();
		byte[]				convData	= null;
		byte[]				outData		= null;
		byte[]				setData		= null;

		if(data.equals("") == false)
		{
			convData = convStringToByte(data);
			outData = convertJPOSESCToPTRESC(convData, false, attr);
		}

		switch(location)
		{
		case POSPrinterConst.PTR_L_TOP:
			topLogoData = outData;
			break;
		case POSPrinterConst.PTR_L_BOTTOM:
			bottomLogoData = outData;
			break;
		default:
			setData = convSet2STLogo(location, data, attr);

			deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);

			try
			{
				writeDevice(setData);

				deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
			}
			catch(JposException je)
			{
				deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);

				throw (je);
			}
		}
	}

	private byte[] convSet2STLogo(int location, String data, Attribute attr) throws JposException
	{
		String				prevStatus	= "";

		String[]			strAry		= null;
		byte[][]			bAry		= null;
		byte				flag		= 0x00;
		byte[]				byteLogo	= null;
		byte				byteLogoID[]	= new byte[2];

		int					val			= 0;

		// 先頭6文字はフラグ(0/1、6文字目のみ0/1/2)、以降は改行区切りのロゴ文字列
		logger.info("    convSet2STLogo()");
		printAttributeInfo(attr);

		if(data.length() >= 6)
		{
			;
		}
		else
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
			throw (new JposException(JPOS_E_ILLEGAL, strError));
		}

		List list = new ArrayList();
		for(int i = 0; i < 6; i++)
		{
			switch(i)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if(data.charAt(i) >= '0' && data.charAt(i) <= '1')
				{
					;
				}
				else
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				break;
			case 5:
				if(data.charAt(i) >= '0' && data.charAt(i) <= '2')
				{
					;
				}
				else
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				break;
			}
			int tmp = Integer.parseInt(data.substring(i, i + 1));

			switch(i)
			{
			case 0:
				if(tmp == 1)
				{
					flag |= 0x40;
				}
				break;
			case 1:
				if(tmp == 1)
				{
					flag |= 0x20;
				}
				break;
			case 2:
				if(tmp == 1)
				{
					flag |= 0x10;
				}
				break;
			case 3:
				if(tmp == 1)
				{
					flag |= 0x08;
				}
				break;
			case 4:
				if(tmp == 1)
				{
					flag |= 0x04;
				}
				break;
			case 5:
				if(tmp == 2)
				{
					flag |= 0x02;
				}
				else if(tmp == 1)
				{
					flag |= 0x01;
				}
				break;
			}
		}

		data = data.substring(6, data.length());
		strAry = POSPrinterServiceDiscernment.CSVToStringArrangement(data, "\n");

		switch(location)
		{
		case 401: // 2ST Top Logo
			list.add(S_DPRINT_TOPLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x02; // 1行
			byteLogoID[1] = (byte) 0x03; // 2行
			break;
		case 403: // 2ST Error Logo
			list.add(S_DPRINT_ERRORLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x04; // 1行
			byteLogoID[1] = (byte) 0x05; // 2行
			break;
		case 402: // 2ST Bottom Logo
			list.add(S_DPRINT_BOTTOMLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x00; // 1行
			byteLogoID[1] = (byte) 0x01; // 2行
			break;
		}
		for(int i = 0; i < 2; i++) // 最大2行
		{
			if(strAry.length >= (i + 1))
			{
				// Add Logo
				byteLogo = S_DPRINT_LOGO.clone();
				byteLogo[2] = byteLogoID[i];
				byteLogo[3] = flag;
				list.add(byteLogo);
				byteLogo = null;
				// Add Logo String
				byteLogo = convStringToByte(strAry[i]);
				list.add(byteLogo);
				// Add terminator
				byteLogo = new byte[1];
				byteLogo[0] = 0x00;
				list.add(byteLogo);
			}
		}

		byteLogo = null;
		byte[] ret = convByteListToByte(list, 0);

		return ret;
	}

	public void changePrintSide(int mode) throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";
		int								nowMode				= -1;

		nowMode = dsInfo.get2STTrnMode();

		if(nowMode == 1 || nowMode == 3 || nowMode == 4)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now 2ST tran1 or tran3 modeD).", "?????");
			throw (new JposException(JPOS_E_ILLEGAL, strError));
		}

		if((nowMode == 2) || dsInfo.get2STDIOMode() == 2 || dsInfo.get2STRegMode() == 2)
		{
			;
		}
		else
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(mode error).", "?????");
			throw (new JposException(JPOS_E_ILLEGAL, strError));
		}

		printData("changePrintSide", new Object[] { new Integer(mode) });

	}

	public void markFeed(int type) throws JposException
	{
		String					prevStatus	= "";
		String					afterStatus	= "";

		String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
		throw (new JposException(JPOS_E_ILLEGAL, strError));
	}

	public void clearPrintArea() throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";

		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(JPOS_E_BUSY, strError));
		}

		if(propdata.getPageModeStation() != PTR_S_RECEIPT)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
			throw (new JposException(JPOS_E_ILLEGAL, strError));
		}

		if(pageModeCtrl == 0)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
			throw (new JposException(JPOS_E_ILLEGAL, strError));
		}

		if(PMprintArea == null)
		{
			return;
		}

		PMprintArea.clearDataList();
	}

	public void pageModePrint(int control) throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";

		try
		{
			if(propdata.getPageModeStation() != PTR_S_RECEIPT)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}
			if(rotateCtrl != 0)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
				throw (new JposException(JPOS_E_ILLEGAL, strError));
			}

			switch(control)
			{
			case PTR_PM_PAGE_MODE:
				if(pageModeCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				createPageModeList(control);
				break;
			case PTR_PM_PRINT_SAVE:
			case PTR_PM_NORMAL:
			case PTR_PM_CANCEL:
				if(pageModeCtrl == 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
					throw (new JposException(JPOS_E_ILLEGAL, strError));
				}
				if(control == PTR_PM_PRINT_SAVE || control == PTR_PM_NORMAL)
				{
					addPageModeList(PMprintArea);
					PMprintArea = null;
					printData("pageModePrint", new Object[] { new Integer(control) });
				}
				if(control == PTR_PM_NORMAL || control == PTR_PM_CANCEL)
				{
					clearPageModeList();
					pageModeCtrl = 0;
					propdata.setPageModePrintArea("0,0,0,0");
				}
				break;
			}
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(JPOS_E_FAILURE, strError, e));
		}
	}

	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException
	{
		String					prevStatus		= "";
		String					afterStatus		= "";

		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(JPOS_E_BUSY, strError));
		}

		try
		{
			checkBitmapParamWidthAndAlignment(width, alignment);
			if(data == null)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
				throw (new JposException(JPOS_E_EXTENDED, 207, strError));
			}
			if(data.length == 0)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
				throw (new JposException(JPOS_E_EXTENDED, 207, strError));
			}

			printData("printMemoryBitmap", new Object[] { new Integer(station), data, new Integer(width), new Integer(alignment), new Integer(type) });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(JPOS_E_FAILURE, strError, e));
		}
	}

	public void initProperty()
	{
		propdata.setCharacterSet(437);
		propdata.setRecLetterQuality(true);
		RefreshPropValue();
	}

	public void RefreshPropValue()
	{
		String							fontSize		= "";
		String							paperWidthMode	= "";

		fontSize = setting.getSetting("fontSize");
		paperWidthMode = setting.getSetting("paperWidthMode");

		RefreshPropValuePageMode(fontSize, paperWidthMode);
		RefreshPropValueJrn(fontSize, paperWidthMode);
		RefreshPropValueRec(fontSize, paperWidthMode);
		RefreshPropValueSlp(fontSize, paperWidthMode);
	}

	private void RefreshPropValuePageMode(String fontSize, String paperWidthMode)
	{
		switch(propdata.getPageModeStation())
		{
			case PTR_S_RECEIPT:
				if(paperWidthMode.equals("0"))
				{
				}
				break;

			default:
				propdata.setPageModeArea("");
				propdata.setPageModeDescriptor(0);
				propdata.setPageModeHorizontalPosition(0);
				propdata.setPageModePrintArea("");
				propdata.setPageModePrintDirection(PTR_PD_LEFT_TO_RIGHT);
				propdata.setPageModeVerticalPosition(0);
		}
	}

	private void RefreshPropValueJrn(String fontSize, String paperWidthMode)
	{
		propdata.setJrnLineChars(0);
		propdata.setJrnLineCharsList("");
		propdata.setJrnLineHeight(0);
		propdata.setJrnLineSpacing(0);
		propdata.setJrnLineWidth(0);
	}

	private void RefreshPropValueRec( String logoPrinting, String paperWidth )
	{
		int chars = 0;
		int charsList1 = 0;
		int charsList2 = 0;
		int charsFont = 0;
		int width = 0;
		int widthList1 = 0;
		int widthList2 = 0;
		int height = 0;
		int lineSpacing;

		// Character Calibration
		if( logoPrinting.equals( "1" ) )
		{
			charsList1 = 12;
			charsList2 = 9;
			switch( fontType )
			{
			case 1:
				charsFont = 12;
				height = 24;
				break;
			case 2:
				charsFont = 9;
				height = 24;
				break;
			}
		} else if( logoPrinting.equals( "2" ) )
		{
			charsList1 = 13;
			charsList2 = 10;
			switch( fontType )
			{
			case 1:
				charsFont = 13;
				height = 28;
				break;
			case 2:
				charsFont = 10;
				height = 28;
				break;
			}
		}

		// Line Spacing
		lineSpacing = this.recLineSpacing;

		// Line Width Calibration
		if( logoPrinting.equals( "1" ) )
		{
			if( paperWidth.equals( "0" ) )
			{
				widthList1 = 576;
				widthList2 = 576;
			} else if( paperWidth.equals( "1" ) )
			{
				widthList1 = 432;
				widthList2 = 432;
			}
		} else if( logoPrinting.equals( "2" ) )
		{
			if( paperWidth.equals( "0" ) )
			{
				widthList1 = 546;
				widthList2 = 560;
			} else if( paperWidth.equals( "1" ) )
			{
				widthList1 = 416;
				widthList2 = 420;
			}
		}
		switch( fontType )
		{
		case 1:
			width = widthList1;
			break;
		case 2:
			width = widthList2;
			break;
		}

		propdata.setRecLineChars( width / charsFont );
		propdata.setRecLineCharsList( "" + (widthList1 / charsList1) + "," + (widthList2 / charsList2) );
		propdata.setRecLineHeight( height );
		propdata.setRecLineSpacing( lineSpacing );
		propdata.setRecLineWidth( width );
		propdata.setRecSidewaysMaxLines( width / lineSpacing );
		propdata.setRecSidewaysMaxChars( 2000 / charsFont );
		propdata.setRecLinesToPaperCut( ((500 / 100 * 28) + lineSpacing - 1) / lineSpacing );
	}

	private void RefreshPropValueSlp( String logoPrinting, String paperWidth )
	{
		propdata.setSlpLineChars( 0 );
		propdata.setSlpLineCharsList( "" );
		propdata.setSlpLineHeight( 0 );
		propdata.setSlpLineSpacing( 0 );
		propdata.setSlpLineWidth( 0 );
		propdata.setSlpSidewaysMaxLines( 0 );
		propdata.setSlpSidewaysMaxChars( 0 );
		propdata.setSlpMaxLines( 0 );
		propdata.setSlpLinesNearEndToEnd( 0 );
	}

	public void initPrinter()
			throws JposException
	{
		String country = "";
		String DBCSMode = "";
		String _2STPrintingMode = "";
		String _2STSwapFrontBackSide = "";
		String _2STMinRecLength = "";
		String _2STUpsideDown = "";
		List list = new ArrayList();
		byte[] cmd = null;
		int intlCode = 0;
		int _2STMinRecInt = 0;

		if( setting.getSetting( "deviceBus" ).equals( DEVICE_BUS_Parallel ) )
		{
			cmd = new byte[3];
			cmd[0] = 0x0D;
			cmd[1] = 0x0D;
			cmd[2] = 0x00;
			list.add( cmd );
			cmd = null;
		}

		// Initialize Printer
		list.add( DEV_CMD_Initialize_Printer.clone() );
		cmd = null;

		// Kanji Character On is Valid or Invalid
		country = setting.getSetting( "country" );
		DBCSMode = setting.getSetting( "DBCSMode" );
		if( country.equalsIgnoreCase( "China" ) ||
				(country.equalsIgnoreCase( "Korea" ) && DBCSMode.equalsIgnoreCase( "1" )) )
		{ //Valid
			list.add( DEV_CMD_Kanji_On.clone() );
			cmd = null;
		}

		// International Destination
		cmd = DEV_CMD_Select_International.clone();
		if( country.equalsIgnoreCase( "US" ) )
			intlCode = 0;
		else if( country.equalsIgnoreCase( "France" ) )
			intlCode = 1;
		else if( country.equalsIgnoreCase( "Germany" ) )
			intlCode = 2;
		else if( country.equalsIgnoreCase( "UK" ) )
			intlCode = 3;
		else if( country.equalsIgnoreCase( "Denmark1" ) )
			intlCode = 4;
		else if( country.equalsIgnoreCase( "Sweden" ) )
			intlCode = 5;
		else if( country.equalsIgnoreCase( "Italy" ) )
			intlCode = 6;
		else if( country.equalsIgnoreCase( "Spain" ) )
			intlCode = 7;
		else if( country.equalsIgnoreCase( "Japan" ) )
			intlCode = 8;
		else if( country.equalsIgnoreCase( "Norway" ) )
			intlCode = 9;
		else if( country.equalsIgnoreCase( "Denmark2" ) )
			intlCode = 10;
		else if( country.equalsIgnoreCase( "Spain2" ) )
			intlCode = 11;
		else if( country.equalsIgnoreCase( "Latin" ) )
			intlCode = 12;
		else if( country.equalsIgnoreCase( "Korea" ) )
			intlCode = 13;
		else if( country.equalsIgnoreCase( "China" ) )
			intlCode = 0;
		cmd[cmd.length - 1] = (byte) intlCode;
		list.add( cmd );
		cmd = null;

		// Default Font
		list.add( makeSetFontTypeCmd( fontType ) );
		cmd = null;

		// 2-Station settings
		_2STPrintingMode = setting.getSetting( "2STPrintingMode" );
		_2STSwapFrontBackSide = setting.getSetting( "2STSwapFrontBackSide" );
		_2STMinRecLength = setting.getSetting( "2STMinRecLength" );
		_2STUpsideDown = setting.getSetting( "2STUpsideDown" );

		// 2-Station Paper Printing Setting
		if( _2STPrintingMode.equalsIgnoreCase( "0" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode0.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "1" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode1.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "2" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode2.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "3" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode3.clone() );
			cmd = null;
		}

		// Swapping Printing Station
		if( _2STPrintingMode.equalsIgnoreCase( "1" ) || _2STPrintingMode.equalsIgnoreCase( "2" ) ||
				_2STPrintingMode.equalsIgnoreCase( "3" ) )
		{
			if( _2STSwapFrontBackSide.equalsIgnoreCase( "true" ) )
			{
				list.add( DEV_CMD_Swap_FrontBack_Enable.clone() );
				cmd = null;
			} else
			{
				list.add( DEV_CMD_Swap_FrontBack_Cancel.clone() );
				cmd = null;
			}
		}

		// Minimum Receipt Lines (low byte, high byte)
		_2STMinRecInt = Integer.parseInt( _2STMinRecLength );
		if( _2STMinRecInt > 0 )
		{
			cmd = DEV_CMD_2ST_MinRecLine.clone();
			cmd[2] = (byte) (_2STMinRecInt % 256);
			cmd[3] = (byte) (_2STMinRecInt / 256);
			list.add( cmd );
			cmd = null;
		}

		// Upside Down Printing Setting
		if( !_2STPrintingMode.equalsIgnoreCase( "-1" ) )
		{
			if( _2STUpsideDown.equalsIgnoreCase( "0" ) )
			{            // F cancel  B cancel
				list.add( DEV_CMD_UDP_FrontCancel_BackCancel.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "1" ) )
			{    // F enable  B cancel
				list.add( DEV_CMD_UDP_FrontEnable_BackCancel.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "2" ) )
			{    // F cancel  B enable
				list.add( DEV_CMD_UDP_FrontCancel_BackEnable.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "3" ) )
			{    // F enable  B enable
				list.add( DEV_CMD_UDP_FrontEnable_BackEnable.clone() );
				cmd = null;
			}
		}

		// Select Memory Type (SRAM)
		list.add( DEV_CMD_SelectMemoryType_SRAM.clone() );
		cmd = null;

		// Set Normal Characters
		cmd = DEV_CMD_Normal_Character.clone();
		cmd[cmd.length - 1] = (byte) (propdata.getRecLineSpacing());
		list.add( cmd );
		cmd = null;

		// Write
		byte[] writeBuf;
		try
		{
			writeBuf = convByteListToByte( list, -1 );
		} catch( Exception e )
		{
			throw new JposException( JPOS_E_FAILURE, e.getMessage() );
		}
		try
		{
			deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_LOCK, null );

			try
			{
				this.writeDevice( writeBuf );
				deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_UNLOCK, null );
			} catch( JposException e )
			{
				deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_UNLOCK, null );
				throw e;
			}
		} catch( JposException e )
		{
			if( e.getErrorCode() == JPOS_E_NOHARDWARE )
			{
				throw e;
			} else
			{
				throw new JposException( JPOS_E_FAILURE, e.getMessage() );
			}
		} catch( Exception e )
		{
			throw new JposException( JPOS_E_FAILURE, e.getMessage() );
		}
	}

	/**
	 * OutputData Writing Thread
	 */
	public void run()
	{
		List asyncData = null;

		while( !killAWThread )
		{
			if( suspendFlag )
			{
				if( getThreadState() != 3 )
					setThreadState( 3 );

				try
				{
					Thread.sleep( 100 );
					continue;
				} catch( Exception e )
				{
				}
			} else
			{
				setThreadState( 1 );
			}

			try
			{
				List queue = asyncList;
				if( queue == null )
				{
					// no print request queue
					propdata.setState( JPOS_S_IDLE );
					if( propdata.getFlagWhenIdle() )
					{
						eventMgr.addStatusUpdateEvent( discernment.getEventCallbacks(), PTR_SUE_IDLE,
								null );
						propdata.setFlagWhenIdle( false );
					}
					Thread.sleep( 100 );
					continue;
				}

				if( queue.size() == 0 )
				{
					// empty of print request queue
					propdata.setState( JPOS_S_IDLE );
					if( propdata.getFlagWhenIdle() )
					{
						eventMgr.addStatusUpdateEvent( discernment.getEventCallbacks(), PTR_SUE_IDLE,
								null );
						propdata.setFlagWhenIdle( false );
					}
					Thread.sleep( 100 );
					continue;
				}

				// There is a request
				propdata.setState( JPOS_S_BUSY );
				ActionQueueData head = (ActionQueueData) queue.get( 0 );

				// Print data create
				asyncData = convAsyncPrintData();

				// Send print data
				for( int i = 0; i < asyncData.size(); i++ )
				{
					byte[] sendLine = (byte[]) asyncData.get( i );

					// Lock the device while writing
					deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_LOCK, null );
					try
					{
						this.writeDevice( sendLine );
						deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_UNLOCK, null );
					} catch( JposException e )
					{
						deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_UNLOCK, null );
						throw e;
					} catch( Exception e )
					{
						deviceMgr.deviceIOCtrl( CommManagerConst.IO_DIO_RW_UNLOCK, null );
						throw e;
					}

				}

				// Send OutputCompleteEvent and delete request from queue
				int outputID = head.getOutputID();
				eventMgr.addOutputCompleteEvent( discernment.getEventCallbacks(), outputID, null );
				queue.remove( head );
			} catch( JposException e )
			{
				logger.error(
						"JposException(" + e.getErrorCode() + ", " + e.getErrorCodeExtended() + ", " + e.getMessage() +
								")" );
				int errorCode = e.getErrorCode();
				int errorCodeExtended = e.getErrorCodeExtended();
				eventMgr.addErrorEvent( discernment.getEventCallbacks(), errorCode, errorCodeExtended,
						JPOS_EL_OUTPUT, JPOS_ER_RETRY, null );
				do
				{
					try
					{
						Thread.sleep( 50 );
					} catch( Exception e1 )
					{
					}
				} while( eventMgr.getEventCount( 4 ) != 0 );
				continue;
			} catch( Exception e )
			{
				logger.error( "Exception(" + e.getMessage() + ")" );
				eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_OUTPUT,
						JPOS_ER_RETRY, null );
				do
				{
					try
					{
						Thread.sleep( 50 );
					} catch( Exception e1 )
					{
					}
				} while( eventMgr.getEventCount( 4 ) != 0 );
				continue;
			}
		}

		setThreadState( 2 );

	}

	/**
	 * OutputData Writing Thread Begin
	 */
	private void beginAWThread()
			throws JposException
	{
		killAWThread = false;
		asyncWriteThread = new Thread( this );

		try
		{
			asyncWriteThread.start();
		} catch( Exception e )
		{
			logger.error( "\u3000\u3000!\u3000asyncWriteThread start error-" + e.getMessage() );
			asyncWriteThread = null;
			throw new JposException( JPOS_E_FAILURE, "000:asyncWriteThread start error.", e );
		}

		if( getThreadState() == 2 )
		{
			while( getThreadState() != 1 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * OutputData Writing Thread End
	 */
	private void terminateAWThread( int clearOutputParam )
	{
		if( getThreadState() == 2 )
		{
			return;
		} else
		{
			killAWThread = true;
			while( getThreadState() != 2 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}

			try
			{
				asyncWriteThread.join();
			} catch( Exception e )
			{
			}
			asyncWriteThread = null;
		}
	}

	/**
	 * OutputData Writing Thread Suspend (without waiting)
	 */
	private void suspendAWThreadAsync()
	{
		if( suspendFlag == false )
		{
			suspendFlag = true;
		}
	}

	/**
	 * OutputData Writing Thread Suspend
	 */
	private void suspendAWThread()
	{
		if( suspendFlag == false )
		{
			suspendFlag = true;
			while( getThreadState() != 3 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * OutputData Writing Thread Resume
	 */
	private void resumeAWThread()
	{
		if( suspendFlag == true )
		{
			suspendFlag = false;
			while( getThreadState() != 1 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * The OutputData Writing Thread State Change
	 */
	private void setThreadState( int setState )
	{
		if( setState != stateAWThread )
		{
			String stateStrSource = "";
			String stateStrTarget = "";

			switch( stateAWThread )
			{
			case 1:
				stateStrSource = "begining";
				break;
			case 2:
				stateStrSource = "end";
				break;
			case 3:
				stateStrSource = "suspend";
				break;
			}

			switch( setState )
			{
			case 1:
				stateStrTarget = "begining";
				break;
			case 2:
				stateStrTarget = "end";
				break;
			case 3:
				stateStrTarget = "suspend";
				break;
			}

			logger.info( "    asyncWriteThread " + stateStrSource + " -> " + stateStrTarget );
		}

		stateAWThread = setState;
	}

	/**
	 * The OutputData Writing Thread State Get
	 */
	private int getThreadState()
	{
		return this.stateAWThread;
	}

	/**
	 * The Status Byte Data Check
	 *
	 * @param byteData - The Received Byte Data
	 *
	 * @return  the result(true/false)
	 */
	public boolean checkStatusData( byte[] byteData )
	{
		boolean result = true;
		String ngMessageWork = "";

		// Input Check
		if( byteData == null )
		{
			return false;
		}
		if( byteData.length != 4 )
		{
			return false;
		}

		// Judge
		String failureStr = "";
		// Byte0
		if( (byteData[0] & 0x93) != 0x12 )
		{
			failureStr += "[0]";
			result = false;
		}

		//Byte1
		if( (byteData[1] & 0x93) != 0x12 )
		{
			failureStr += "[1]";
			result = false;
		}

		//Byte2
		if( (byteData[2] & 0x97) != 0x12 )
		{
			failureStr += "[2]";
			result = false;
		}

		//Byte3
		if( (byteData[3] & 0x93) != 0x12 )
		{
			failureStr += "[3]";
			result = false;
		}

		// Result
		if( !result )
		{
			ngMessageWork = "";
			String stateStr = POSPrinterServiceDiscernment.byteToHexStringList( byteData, "", -1, -1 );
			logger.warn( "    read state error! state:" + stateStr + ",failure is " + failureStr );
		}

		return result;
	}

	/**
	 * Set Device State from received data
	 */
	public void setDeviceStateFromByteData( byte[] byteData )
	{
		TRSTA1xDeviceState state = new TRSTA1xDeviceState();
		boolean powOnNormalDetect = true;

		// Input check
		if( byteData.length != 4 )
		{
			return;
		}
		if( (byteData[0] & 0x93) != 0x12 )
		{
			return;
		}

		// Power
		if( (byteData[1] & 0x04) == 0x00 &&
				(byteData[2] & 0x08) == 0x00 &&
				(byteData[3] & 0x40) == 0x00 )
		{
			// normal
			powOnNormalDetect = true;
		} else
		{
			// alarm
			powOnNormalDetect = false;
		}
		if( !powOnNormalDetect )
		{
			state.setPowerState( 3 );
		}

		// Drawer
		if( (byteData[0] & 0x04) != 0 )
			state.setDrawerState( 0 );
		else
			state.setDrawerState( 1 );

		// Cover
		if( (byteData[1] & 0x04) != 0 )
			state.setCoverState( 1 );
		else
			state.setCoverState( 0 );

		// Knife
		if( (byteData[2] & 0x08) != 0 )
			state.setKnifeState( 1 );
		else
			state.setKnifeState( 0 );

		// Paper
		if( (byteData[3] & 0x40) != 0 )
			state.setPaperState( 2 );
		else if( (byteData[3] & 0x04) != 0 )
			state.setPaperState( 1 );
		else
			state.setPaperState( 0 );

		// Power
		if( powOnNormalDetect )
		{
			state.setPowerState( 1 );
		}

		this.setDeviceState( state );
	}
  
  public void setDeviceState(TRSTA1xDeviceState newDeviceState)
  {
    String strState = "";
    boolean isChangePower = false;
    boolean isChangeDrawer = false;
    boolean isChangeCover = false;
    boolean isChangeKnife = false;
    boolean isChangePaper = false;
    if (newDeviceState.getPowerState() != this.deviceState.getPowerState())
    {
      String strOld = getPowerStateString(this.deviceState.getPowerState());
      String strNew = getPowerStateString(newDeviceState.getPowerState());
      strState = strState + "[power:" + strOld + " -> " + strNew + "]";
      this.deviceState.setPowerState(newDeviceState.getPowerState());
      if (this.propdata.getPowerNotify() == 1) {
        switch (newDeviceState.getPowerState())
        {
        case 1: 
          this.propdata.setPowerState(2001);
          break;
        case 2: 
          this.propdata.setPowerState(2002);
          break;
        case 3: 
          this.propdata.setPowerState(2003);
          break;
        case 4: 
          this.propdata.setPowerState(2004);
        }
      }
      isChangePower = true;
    }
    if (newDeviceState.getDrawerState() != this.deviceState.getDrawerState())
    {
      String strOld = getDrawerStateString(this.deviceState.getDrawerState());
      String strNew = getDrawerStateString(newDeviceState.getDrawerState());
      strState = strState + "[drawer:" + strOld + " -> " + strNew + "]";
      this.deviceState.setDrawerState(newDeviceState.getDrawerState());
      isChangeDrawer = true;
    }
    if (newDeviceState.getCoverState() != this.deviceState.getCoverState())
    {
      String strOld = getCoverStateString(this.deviceState.getCoverState());
      String strNew = getCoverStateString(newDeviceState.getCoverState());
      strState = strState + "[cover:" + strOld + " -> " + strNew + "]";
      this.deviceState.setCoverState(newDeviceState.getCoverState());
      switch (newDeviceState.getCoverState())
      {
      case 0: 
        this.propdata.setCoverOpen(false);
        break;
      case 1: 
        this.propdata.setCoverOpen(true);
        break;
      }
      isChangeCover = true;
    }
    if (newDeviceState.getKnifeState() != this.deviceState.getKnifeState())
    {
      String strOld = getKnifeStateString(this.deviceState.getKnifeState());
      String strNew = getKnifeStateString(newDeviceState.getKnifeState());
      strState = strState + "[knife:" + strOld + " -> " + strNew + "]";
      this.deviceState.setKnifeState(newDeviceState.getKnifeState());
      isChangeKnife = true;
    }
    if (newDeviceState.getPaperState() != this.deviceState.getPaperState())
    {
      String strOld = getPaperStateString(this.deviceState.getPaperState());
      String strNew = getPaperStateString(newDeviceState.getPaperState());
      strState = strState + "[paper:" + strOld + " -> " + strNew + "]";
      this.deviceState.setPaperState(newDeviceState.getPaperState());
      switch (newDeviceState.getPaperState())
      {
      case 0: 
        this.propdata.setRecEmpty(false);
        this.propdata.setRecNearEnd(false);
        break;
      case 1: 
        this.propdata.setRecEmpty(false);
        this.propdata.setRecNearEnd(true);
        break;
      case 2: 
        this.propdata.setRecEmpty(true);
        this.propdata.setRecNearEnd(true);
      }
      isChangePaper = true;
    }
    if ((isChangePower) || (isChangeDrawer) || (isChangeCover) || (isChangeKnife) || (isChangePaper))
    {
      logger.info("  # Status change!" + strState);
      if (isChangePower) {
        switch (newDeviceState.getPowerState())
        {
        case 1: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2001, null);
          break;
        case 2: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2002, null);
          break;
        case 3: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2003, null);
          break;
        case 4: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2004, null);
        }
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 2)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 24, null);
      }
      if ((isChangeCover) && (newDeviceState.getCoverState() == 1)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 11, null);
      }
      if ((isChangeCover) && (newDeviceState.getCoverState() == 0)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 12, null);
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 1)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 25, null);
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 0)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 26, null);
      }
      if ((isChangeDrawer) && (newDeviceState.getDrawerState() == 1)) {
        this.eventMgr.addDirectIOEvent(this.discernment.getEventCallbacks(), 1, 4612, null, null);
      }
      if ((isChangeDrawer) && (newDeviceState.getDrawerState() == 0)) {
        this.eventMgr.addDirectIOEvent(this.discernment.getEventCallbacks(), 1, 4608, null, null);
      }
    }
  }
  
  private String getPowerStateString(int power)
  {
    String ret = "";
    switch (power)
    {
    case -1: 
      ret = "unknown";
      break;
    case 1: 
      ret = "online";
      break;
    case 2: 
      ret = "off";
      break;
    case 3: 
      ret = "offline";
      break;
    case 4: 
      ret = "off_offline";
      break;
    default: 
      ret = power + "";
    }
    return ret;
  }
  
  private String getDrawerStateString(int drawer)
  {
    String ret = "";
    switch (drawer)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "closed";
      break;
    case 1: 
      ret = "open";
      break;
    default: 
      ret = drawer + "";
    }
    return ret;
  }
  
  private String getCoverStateString(int cover)
  {
    String ret = "";
    switch (cover)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "closed";
      break;
    case 1: 
      ret = "open";
      break;
    default: 
      ret = cover + "";
    }
    return ret;
  }
  
  private String getKnifeStateString(int knife)
  {
    String ret = "";
    switch (knife)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "ok";
      break;
    case 1: 
      ret = "error";
      break;
    default: 
      ret = knife + "";
    }
    return ret;
  }
  
  private String getPaperStateString(int paper)
  {
    String ret = "";
    switch (paper)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "ok";
      break;
    case 1: 
      ret = "low";
      break;
    case 2: 
      ret = "end";
      break;
    default: 
      ret = paper + "";
    }
    return ret;
  }
  
  public void checkDeviceStatus()
    throws JposException
  {
    if (this.deviceState.getPowerState() == 4) {
      throw new JposException(JPOS_E_NOHARDWARE, "200:power off or offline.");
    }
    if (this.deviceState.getPowerState() == 2) {
      throw new JposException(JPOS_E_NOHARDWARE, "200:power off.");
    }
    if (this.deviceState.getCoverState() == 1) {
      throw new JposException(JPOS_E_EXTENDED, 201, "200:cover open.");
    }
    if (this.deviceState.getKnifeState() == 1) {
      throw new JposException(JPOS_E_FAILURE, "200:cutter error.");
    }
    if (this.deviceState.getPaperState() == 2) {
      throw new JposException(JPOS_E_EXTENDED, 203, "200:paper end.");
    }
  }
  
  private byte[] convStringToByte(String strData)
    throws JposException
  {
    byte[] ret = null;
    try
    {
      ret = new byte[strData.length() * 4];
      ret = POSPrinterServiceDiscernment.UnicodeToOEMCodePage(
        this.propdata.getCharacterSet(), strData);
    }
    catch (Exception e)
    {
      throw new JposException(JPOS_E_FAILURE, 
        "UnicodeToOEMCodePage error. error message = " + e.getMessage(), e);
    }
    return ret;
  }
  
  public TRSTA1xDeviceState getDeviceState()
  {
    return this.deviceState;
  }
  
  public void dioDrawerOpen()
    throws JposException
  {
    byte[] wrBuff = DEV_CMD_Drawer_Open.clone();
    this.deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
    try
    {
      writeDevice(wrBuff);
    }
    catch (JposException e)
    {
      this.deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
      throw e;
    }
    this.deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
  }
  
  public void makeDeviceESCList()
  {
    if (this.deviceESCList0 != null) {
      this.deviceESCList0 = null;
    }
    this.deviceESCList0 = new ArrayList();
    if (this.deviceESCList1 != null) {
      this.deviceESCList1 = null;
    }
    this.deviceESCList1 = new ArrayList();
    if (this.deviceESCList2 != null) {
      this.deviceESCList2 = null;
    }
    this.deviceESCList2 = new ArrayList();
    AddListDeviceESCList(1, "P", 2);
    AddListDeviceESCList(1, "fP", 2);
    AddListDeviceESCList(1, "sP", 1);
    AddListDeviceESCList(2, "B", 2);
    AddListDeviceESCList(1, "tL", 2);
    AddListDeviceESCList(1, "bL", 2);
    AddListDeviceESCList(0, "etL", 2);
    AddListDeviceESCList(0, "sL", 0);
    AddListDeviceESCList(1, "lF", 2);
    AddListDeviceESCList(1, "uF", 2);
    AddListDeviceESCList(1, "rF", 0);
    AddListDeviceESCList(2, "E", 2);
    AddListDeviceESCList(2, "R", 2);
    AddListDeviceESCList(2, "fT", 2);
    AddListDeviceESCList(0, "bC", 2);
    AddListDeviceESCList(0, "!bC", 2);
    AddListDeviceESCList(1, "uC", 2);
    AddListDeviceESCList(0, "iC", 0);
    AddListDeviceESCList(0, "!iC", 0);
    AddListDeviceESCList(0, "rC", 2);
    AddListDeviceESCList(0, "rvC", 2);
    AddListDeviceESCList(0, "!rvC", 2);
    AddListDeviceESCList(1, "sC", 0);
    AddListDeviceESCList(2, "C", 2);
    AddListDeviceESCList(2, "hC", 2);
    AddListDeviceESCList(2, "vC", 2);
    AddListDeviceESCList(1, "fC", 0);
    AddListDeviceESCList(0, "cA", 2);
    AddListDeviceESCList(0, "rA", 2);
    AddListDeviceESCList(0, "lA", 2);
    AddListDeviceESCList(0, "N", 2);
    AddListDeviceESCList(0, "tbC", 0);
    AddListDeviceESCList(0, "!tbC", 0);
    AddListDeviceESCList(0, "tpC", 0);
    AddListDeviceESCList(0, "!tpC", 0);
    
    this.strJPOSESCList += ",";
    this.strJPOSESCList0 += ",";
    this.strJPOSESCList1 += ",";
    this.strJPOSESCList2 += ",";
    
    this.logger.debug("    strJPOSESCList =[" + this.strJPOSESCList + "]");
    this.logger.debug("    strJPOSESCList0=[" + this.strJPOSESCList0 + "]");
    this.logger.debug("    strJPOSESCList1=[" + this.strJPOSESCList1 + "]");
    this.logger.debug("    strJPOSESCList2=[" + this.strJPOSESCList2 + "]");
  }
  
  private void AddListDeviceESCList(int cutpaperMode, String cmdJPOSESC, int wait)
  {
    TRSTA1xDeviceESC e = new TRSTA1xDeviceESC(cmdJPOSESC, wait);
    this.strJPOSESCList = (this.strJPOSESCList + "," + cmdJPOSESC);
    switch (cutpaperMode)
    {
    case 0: 
      this.strJPOSESCList0 = (this.strJPOSESCList0 + "," + cmdJPOSESC);
      this.deviceESCList0.add(e);
      e = null;
      break;
    case 1: 
      this.strJPOSESCList1 = (this.strJPOSESCList1 + "," + cmdJPOSESC);
      this.deviceESCList1.add(e);
      e = null;
      break;
    case 2: 
      this.strJPOSESCList2 = (this.strJPOSESCList2 + "," + cmdJPOSESC);
      this.deviceESCList2.add(e);
      e = null;
    }
    e = null;
  }
  
  private TRSTA1xDeviceESC getListDeviceESCList(int cutpaperMode, String cmdJPOSESC)
  {
    TRSTA1xDeviceESC ret = null;
    switch (cutpaperMode)
    {
    case 0: 
      for (int i = 0; i < this.deviceESCList0.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList0.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList0.get(i);
          break;
        }
      }
      break;
    case 1: 
      for (int i = 0; i < this.deviceESCList1.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList1.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList1.get(i);
          break;
        }
      }
      break;
    case 2: 
      for (int i = 0; i < this.deviceESCList2.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList2.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList2.get(i);
          break;
        }
      }
    }
    return ret;
  }

	private byte[] convertJPOSESCToPTRESC(byte[] escSrc, boolean ExceptionFlag, Attribute attrib) throws JposException {

		String funcName = "    convertJPOSESCToPTRESC()";  logger.debug(funcName);
		printAttributeInfo(attrib);

		byte[] escDst     = null;
		byte[] escTmp     = new byte[(escSrc.length * 3)];
		byte[] escTmp1    = null;
		int    escTmpLen  = 0;
		int    idx        = 0;
		int    cnt        = 0;
		String strCnt     = "";
		String strCmd     = "";
		int    cntFlag    = 0;
		int    cmdFlag    = 0;
		int    endFlag    = 0;
		JposException ex  = null;

		charSize  = 0;

		List<byte[]> escList = new ArrayList<byte[]>();

		for (int n = 0; n < escSrc.length; n++) {

			// Check escape sequence
			//  cmdFlag -> 1:ESC received, next byte is checked for '|'
			//  cntFlag -> 1:Reading command count and command string
			//  endFlag -> 1:Command string complete
			//
			if (escSrc[n] == 0x1b) {
				cmdFlag  = 1;
				cntFlag  = 0;
				if (escTmpLen > 0) {
					AddEscList(escList, escTmp, escTmpLen);
					escTmpLen = 0;
				}
			} else if (cmdFlag != 0) {
				if (escSrc[n] == '|') {
					cntFlag = 1;
					strCnt  = "";
					strCmd  = "";
				}
				cmdFlag = 0;
			} else if (cntFlag != 0) {
				if ((strCmd.equals("")) && ((escSrc[n] >= '0') && (escSrc[n] <= '9'))) {
					strCnt = (strCnt + (char)escSrc[n]);
				} else if ((strCmd.equals("")) && (strCnt.equals("")) && ((escSrc[n] == '-'))) {
					strCnt = (strCnt + (char)escSrc[n]);
				} else {
					strCmd = (strCmd + (char)escSrc[n]);
					if (POSPrinterServiceDiscernment.findString(strJPOSESCList,  ("," + strCmd + ","))) {
						endFlag = 1;
						cntFlag = 0;
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList,  ("," + strCmd))) {
						// Partial command string, keep reading.
					} else {
						String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "command error.", "?????");
						ex = new JposException(JPOS_E_FAILURE, strMsg);
						escTmpLen = 0;
						cntFlag   = 0;
						continue;
					}
				}
			}
			// Set ESC sequence data.
			escTmp[escTmpLen] = escSrc[n];
			escTmpLen++;

			if (endFlag != 0) {
				if ((strCmd.equals("E")) || (strCmd.equals("R"))) {
					cnt = ChangeStringToInt(strCnt);
					if (cnt > 0) {
						if ((n + cnt) >= escSrc.length) {
							cnt = (escSrc.length - n - 1);
						}
						escTmp1 = new byte[cnt];
						for (int i = 0; i < cnt; i++) {
							n++;
							escTmp1[i] = escSrc[n];
						}
						String strESCData = POSPrinterServiceDiscernment.byteToHexStringList(escTmp1, " ", -1, -1);
					}
				} else {
					escTmp1 = null;
				}

				// Convert ESC data received from the application to ESC data for the printer device which it can read
				//
				byte[] excESC = null;
				try {
					if (POSPrinterServiceDiscernment.findString(strJPOSESCList0, ("," + strCmd + ","))) {
						excESC  = makePTRESC0(strCmd, strCnt, escTmp1, attrib);
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList1, ("," + strCmd + ","))) {
						excESC  = makePTRESC1(strCmd, strCnt, escTmp1, attrib);
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList2, ("," + strCmd + ","))) {
						excESC  = makePTRESC2(strCmd, strCnt, escTmp1, attrib);
					}
				} catch(JposException jposex) {
					excESC = null;
					if (ExceptionFlag) {
						if (ex != null) {
							if ((ex.getErrorCode() == JPOS_E_ILLEGAL) &&
								(jposex.getErrorCode() == JPOS_E_FAILURE)) {
								ex = null;
								ex = new JposException(jposex.getErrorCode(), jposex.getErrorCodeExtended(),
													   jposex.getMessage(),   jposex.getOrigException());
							}
						} else {
							ex = new JposException(jposex.getErrorCode(), jposex.getErrorCodeExtended(),
												   jposex.getMessage(),   jposex.getOrigException());
						}
					}
				}

				// ESC data for debugging (result of the conversion)
				//
				String strESCData  = "";
				if (escTmp1 != null) {
					strESCData = ("[Hex-" + POSPrinterServiceDiscernment.byteToHexStringList(escTmp1, " ", -1, -1) + "]");
				}
				strESCData  = ("ESC|" + strCnt + strCmd + strESCData);

				if (excESC != null) {
					String strESCEnd  = ("[Hex-" + POSPrinterServiceDiscernment.byteToHexStringList(excESC, " ", -1, -1) + "]");
					String strMsg = ("    Conv:" + strESCData + " -> " + strESCEnd);  logger.debug(strMsg);
					AddEscList(escList, excESC, excESC.length);
				} else {
					String strMsg = ("  ! Conv error:" + strESCData);  logger.warn(strMsg);
				}
				escTmpLen = 0;
				endFlag   = 0;
				cntFlag   = 0;
			}
		}
		if (escTmpLen > 0) {
			AddEscList(escList, escTmp, escTmpLen);
			idx      = 0;
		}
		// Get all the ESC data (all ESC data encountered in the data sequence received from the application).
		//
		if ((escList != null) && (escList.size() > 0)) {
			int totalLen = 0;
			for (int i = 0; i < escList.size(); i++) {
				if ((escList.get(i) != null)) {
					totalLen += escList.get(i).length;
				}
			}
			if (totalLen > 0) {
				int idxNew = 0;
				escDst     = new byte[totalLen];
				for (int i = 0; i < escList.size(); i++) {
					if ((escList.get(i) != null)) {
						byte[] bwk = escList.get(i);
						for (int j = 0; j < bwk.length; j++) {
							escDst[(idxNew++)] = bwk[j];
						}
					}
				}
				escList.clear();
				escList = null;
			}
		}
		if (ExceptionFlag) {
			if (ex != null) {
				throw ex;
			}
		}
		return escDst;
	}

	private void AddEscList(List<byte[]> escList, byte[] escData, int dataLen) {
		if ((escData != null) && (dataLen != 0)) {
			byte[] temp = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				temp[i] = escData[i];
			}
			String strEscl = POSPrinterServiceDiscernment.byteToHexStringList(temp, " ", -1, -1);
			String strMsg  = ("    EscData" + (escList.size() + 1) + " = len:[" + dataLen + "], data:[Hex-" + strEscl + "]");  logger.debug(strMsg);
			escList.add(temp);
			temp = null;
		}
	}

	private byte[] makePTRESC0(String command, String strCnt, byte[] escData, Attribute attrib) throws JposException {
		try {
			byte[] excESC = null;
			String  strESC    = "";
			if ((strCnt.equals("") == false) || (escData != null)) {
				String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if (getListDeviceESCList(0, command).getSupport() == 0) {
				String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			//	TOP logo, BOTTOM logo setting are no argument...
			} else if (command.equals("etL")) {
				byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x04);
				excESC    = DEV_CMD_EnableTopBottom_Message.clone();
				excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
				dsInfo.setSTLogoFlag(slip);
			} else if (command.equals("bC")) {
				excESC =  DEV_CMD_Bold_Appoint.clone();
			} else if (command.equals("!bC")) {
				excESC =  DEV_CMD_Bold_Cancel.clone();
			} else if (command.equals("rC")) {
				excESC =  DEV_CMD_2Color_Appoint.clone();
			} else if (command.equals("rvC")) {
				excESC =  DEV_CMD_Reverse_Appoint.clone();
			} else if (command.equals("!rvC")) {
				excESC =  DEV_CMD_Reverse_Cancel.clone();
			} else if (command.equals("cA")) {
				excESC =  DEV_CMD_Align_Center.clone();
			} else if (command.equals("rA")) {
				excESC =  DEV_CMD_Align_Right.clone();
			} else if (command.equals("lA")) {
				excESC =  DEV_CMD_Align_Left.clone();
			} else if (command.equals("N")) {
				excESC =  DEV_CMD_Normal_Character.clone();
				excESC[DEV_CMD_Normal_Character.length - 1] = (byte)propdata.getRecLineSpacing();
			}
			return excESC;
		} catch (Throwable ex) {
			throw lombok.Lombok.sneakyThrow(ex);
		}
	}

	private byte[] makePTRESC1(String command, String strCnt, byte[] escData, Attribute attrib) throws JposException {
		try {
			byte[]  excESC  = null;
			String  strESC  = "";
			String  strCmp  = "";
			int     cnt     = 0;
			int     dots    = 0;
			int     minimum = 0;
			int     maximum = 0;
			String  strMsg  = "";

			if (escData != null) {
				strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if (getListDeviceESCList(1, command).getSupport() == 0) {
				strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if ((command.equals("P")) ||	(command.equals("fP")) ||(command.equals("sP"))) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		//Omisson omittable value
					cnt = 100;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					if ((cnt < 1) || (cnt > 100)) {
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				if (command.equals("P")) {
					excESC = new byte[(DEV_CMD_Partial_Cut.length + DEV_CMD_EnableTopBottom_Message.length)];
					int idx  = 0;
					for (int i = 0; i < DEV_CMD_Partial_Cut.length; i++){
						excESC[(idx++)] = DEV_CMD_Partial_Cut[i];
					}
					for (int i = 0; i < (DEV_CMD_EnableTopBottom_Message.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_EnableTopBottom_Message[i];
					}
					excESC[(idx++)] = 0;
				} else if ((command.equals("fP")) || (command.equals("sP"))) {
					excESC = new byte[(DEV_CMD_Feed_Line.length + DEV_CMD_Partial_Cut.length + DEV_CMD_EnableTopBottom_Message.length)];
					int idx = 0;
					for (int i = 0; i < (DEV_CMD_Feed_Line.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_Feed_Line[i];
					}
					excESC[(idx++)] = (byte)propdata.getRecLinesToPaperCut();		// Move to paper cut position.
					for (int i = 0; i < (DEV_CMD_Partial_Cut.length); i++){
						excESC[(idx++)] = DEV_CMD_Partial_Cut[i];
					}
					for (int i = 0; i < (DEV_CMD_EnableTopBottom_Message.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_EnableTopBottom_Message[i];
					}
					excESC[(idx++)] = 0;
				}
			} else if (command.equals("tL")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		//Omisson omittable value
					if (topLogoData == null) {
						excESC = null;
					} else {
						excESC = topLogoData.clone();
					}
				} else if (cnt == 2) {
					byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x02);
					excESC    = DEV_CMD_EnableTopBottom_Message.clone();
					excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
					dsInfo.setSTLogoFlag(slip);
				} else {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				}
			} else if (command.equals("bL")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		//Omisson omittable value
					if (bottomLogoData == null) {
						excESC = null;
					} else {
						excESC = bottomLogoData.clone();
					}
				} else if (cnt == 2) {
					byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x01);
					excESC    = DEV_CMD_EnableTopBottom_Message.clone();
					excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
					dsInfo.setSTLogoFlag(slip);
				} else {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				}
			} else if (command.equals("uC")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 0;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					if ((cnt < 0) || (cnt > 99999)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				switch (cnt) {
					case 0:
						excESC = DEV_CMD_Underline_Cancel.clone();
						break;
					case 1:
						excESC = DEV_CMD_Underline_1dots.clone();
						break;
					default:
						excESC = DEV_CMD_Underline_2dots.clone();
						break;
				}
			} else if (command.equals("lF")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 1;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					if ((cnt < 1) || (cnt > 255)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				excESC = DEV_CMD_Feed_Line.clone();
				excESC[(excESC.length - 1)] = (byte)cnt;
			} else if (command.equals("uF")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 1;
				} else if (cnt < -1) {	// Check count range
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					switch (propdata.getMapMode()) {
					case PTR_MM_DOTS:
						minimum =       1;
						maximum = 4800;
						break;
					case PTR_MM_TWIPS:
						minimum =       1;
						maximum = 32000;
						break;
					case PTR_MM_ENGLISH:
						minimum =       1;
						maximum = 23600;
						break;
					case PTR_MM_METRIC:
						minimum =       1;
						maximum = 60000;
						break;
					}
					if ((cnt < minimum) || (cnt > maximum)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), cnt, 1);
				// Feed in chunks of at most 255 dots per command.
				int fig = ((dots + 254) / 255);
				excESC = new byte[(DEV_CMD_Feed_Dots.length * fig)];
				int idx  = 0;
				for (int n = 1; n <= fig; n++) {
					int num = 255;
					if (n == fig) {
						num = (dots % 255);
						if (num == 0) {
							num = 255;
						}
					}
					for (int i = 0; i < (DEV_CMD_Feed_Dots.length - 1); i++) {
						excESC[(idx++)] = DEV_CMD_Feed_Dots[i];
					}
					excESC[(idx++)] = (byte)num;
				}
			}
			return excESC;
		} catch (Throwable ex) {
			throw lombok.Lombok.sneakyThrow(ex);
		}
	}	
	 	
	/**
	 * ESC情報生成(B:ビットマップ印字、E:データ、R:バーコード、fT/C/hC/vC:文字設定)
	 */
	private byte[] makePTRESC2(String escMode, String escString, byte[] escData, Attribute attribute) throws JposException {
		byte[] escResultData = null;
		int dataLen = 0;
		
		//引数エラーチェック
		if( escString.equals("") ) {
			String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
			throw new JposException(JPOS_E_FAILURE, errMsg);
		}

		
		//サポートチェック
		if ( getListDeviceESCList(2, escMode).getSupport() == 0 ){
			String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
			throw new JposException(JPOS_E_FAILURE, errMsg);
		}
		
		//Bルートの場合
		if (escMode.equals("B")) {
			int barcodeId = ChangeStringToInt(escString);
			
			if (barcodeId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			//bitmap ID 1～11
			if (barcodeId < 1 || barcodeId > 11) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			if (barcodeId >= 1 && barcodeId <= 3) {
				BitmapInfo bitmapInfo = getBitmapInfo(barcodeId);
				if (bitmapInfo == null) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not setBitmap.", "?????");
					escResultData = null;
				}
				//左右90度回転の場合、エラー
				else if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print bitmap.", "?????");
					escResultData = null;
				} else {
					escResultData = convPrintDLBitmapData(barcodeId, attribute);
				}
			} else {
				//左右90度回転の場合、エラー
				if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print bitmap.", "?????");
					escResultData = null;
				} else {
					escResultData = convPrintDLBitmapData(barcodeId, attribute);
				}
			}
			
		//Eルートの場合
		} else if (escMode.equals("E")) {
			int escLen = ChangeStringToInt(escString);
			if (escLen < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			//電文長 1～99999
			if (escLen < 1 || escLen > 99999) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			if (escData == null) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}
			
			//データの個数と一致しない
			if (escLen != escData.length) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			//データをそのまま使用
			escResultData = escData.clone();

		//Rルートの場合
		} else if (escMode.equals("R")) {
			int escLen = ChangeStringToInt(escString);
			if (escLen < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			//データ長 1～99999
			if (escLen < 1 || escLen > 99999) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			if (escData == null) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}

			//データの個数と一致しない
			if (escLen != escData.length) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}
			
			// 現在の回転状態で変換(変換時の例外は無視する)
			try {
				//左右90度回転の場合、エラー
				if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print barcode.", "?????");
					escResultData = null;
				} else {
					escResultData = makeEscBarCodeCmd(2, escData, attribute);
				}
				
			} catch (Exception e) {
			}
			
		//fTの場合
		} else if (escMode.equals("fT")) {
			int fontNo = ChangeStringToInt(escString);
			
			if (fontNo < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			

			//0～2以外は、エラー
			if (fontNo < 0 || fontNo > 2) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			setFontType(fontNo);
			
			escResultData = makeSetFontTypeCmd(fontType);
			
		//Cルート
		} else if (escMode.equals("C")) {
			int charSizeData = 0;
			
			int fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//1～4以外は、エラー
			if (fontId < 1 || fontId > 4) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			dataLen = 0;

			//縦2倍指定の場合
			if (fontId == 3 || fontId == 4) {
				//90度回転時
				if (attribute.getRecRotate() == 0x00101 || attribute.getRecRotate() == 0x00102) {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length + 2];
					//CR+LFを挿入
					escResultData[dataLen++] = 0x0D;
					escResultData[dataLen++] = 0x0A;	
				} else {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
				}	
			} else {
				escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
			}
			
			//キャラクタサイズに設定する値
			switch (fontId) {
			case 1:
				charSizeData = 0x00;
				break;
			case 2:
				charSizeData = 0x10;
				break;
			case 3:
				charSizeData = 0x01;
				break;
			case 4:
				charSizeData = 0x11;
				break;
			default:
				break;
			}
			
			for(int i=0; i<DEV_CMD_BYTE_Character_Size.length - 1; i++) {
				escResultData[dataLen++] = DEV_CMD_BYTE_Character_Size[i];
			}
			//bitを書き換える
			escResultData[dataLen++] = (byte)charSizeData;
			
			charSize = (byte)charSizeData;
			
		//hCの場合
		} else if (escMode.equals("hC")) {
			byte setData = 0;
			int fontId = 0;
			
			fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値がOKの範囲にあるか
			if (fontId < 0 || fontId > 850) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			escResultData = DEV_CMD_BYTE_Character_Size.clone();
			
			//指定値(百分率)を四捨五入して倍率に変換(0が1倍)
			byte wk_byte = 0;
			
			wk_byte = (byte)((fontId + 49) / 100 - 1);
			if (wk_byte <= 0) {		//0以下なら0とする
				wk_byte = 0;
			}
			
			//上位4bit(横)を設定し、下位4bit(縦)は保持する
			setData = (byte)((byte)(wk_byte * 0x10) + (byte)(charSize & 0x0F));
			escResultData[DEV_CMD_BYTE_Character_Size.length - 1] = setData;
			
			charSize = setData;

			
		//vCの場合
		} else if (escMode.equals("vC")) {
			byte setData = 0;
			int fontId = 0;
			
			fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値がOKの範囲にあるか
			if (fontId < 0 || fontId > 850) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値(百分率)を四捨五入して倍率に変換(0が1倍)
			byte wk_byte = 0;
			
			wk_byte = (byte)((fontId + 49) / 100 - 1);
			if (wk_byte <= 0) {		//0以下なら0とする
				wk_byte = 0;
			}
			

			//倍率指定が1を超える場合
			if (wk_byte > 1) {
				//90度回転時
				if (attribute.getRecRotate() == 0x00101 || attribute.getRecRotate() == 0x00102) {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length + (wk_byte * 2)];
					//CR+LFを挿入
					for(int i=0; i<wk_byte; i++) {
						escResultData[dataLen++] = 0x0D;
						escResultData[dataLen++] = 0x0A;	
					}
				} else {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
				}	
			} else {
				escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
			}
			
			//下位4bit(縦)を設定し、上位4bit(横)は保持する
			setData = (byte)(wk_byte + (byte)(charSize & 0xF0));
			for(int i=0; i<DEV_CMD_BYTE_Character_Size.length - 1; i++) {
				escResultData[dataLen++] = DEV_CMD_BYTE_Character_Size[i];
			}
			escResultData[dataLen++] = setData;
			
			charSize = setData;
			
		}
		
		return escResultData;
	}

	/*****************************************************************************
	 * デバイス生成用BarCode情報生成
	 *
	 * @param attribute 印字属性
	 *
	 * @throws JposException JposExceptionE
	 *
	 *****************************************************************************/
	public byte[] makeEscBarCodeCmd(int mode, byte[] barcodeData, Attribute attribute) throws JposException {
		String[] escData = null;
				
		int limitMin = 0;
		int limitMax = 0;
		
		
		logger.info("    makeEscBarCodeCmd()");           

		printAttributeInfo(attribute);
		
		//先頭１文字が「s」ではないときは打ち切り
		if (barcodeData[0] != (byte)'s') {
			logger.warn("    not start 's'");
			return null;
		}
		
		//終わり１文字が「e」ではないときは打ち切り
		if (barcodeData[barcodeData.length - 1] != (byte)'e') {
			logger.warn("    not end 'e'");
			return null;
		}
		
		int buf_index	= 0;
		escData = new String[6];
		
		//初期化
		for(int i=0; i<escData.length; i++) {	escData[i] = "";	}
		
		//バッファをセット
		for (int i=1; i<barcodeData.length - 1; i++) {
			switch(buf_index) {
			//シンボル種類指定
			case 0:
				if (barcodeData[i] == (byte)'h') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			//高さ指定・幅指定・水平位置・human指定	
			case 1:
				if (barcodeData[i] == (byte)'w') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 2:
				if (barcodeData[i] == (byte)'a') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 3:
				if (barcodeData[i] == (byte)'t') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 4:
				if (barcodeData[i] == (byte)'d') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			//バーコードデータ
			case 5:
				escData[buf_index] += (char)barcodeData[i];
				break;
			}
		}
		
		//6個の値がすべてないとダメ
		if (buf_index != 5) {
			logger.warn("not 5 parameter (" + buf_index + ")");
			return null;
		}

		logger.info("    parameters:" + escData[0] + ", " + escData[1] + ", " + escData[2] + ", " + escData[3] + ", " + escData[4]);           
		
		//////////////////////////////////////////////////
		//シンボル種類チェック
		int symbology = 0;
		if (escData[0].equals("101"))		{symbology = 101;}
		else if (escData[0].equals("102"))	{symbology = 102;}
		else if (escData[0].equals("103"))	{symbology = 103;}
		else if (escData[0].equals("104"))	{symbology = 104;}
		else if (escData[0].equals("106"))	{symbology = 106;}
		else if (escData[0].equals("107"))	{symbology = 107;}
		else if (escData[0].equals("108"))	{symbology = 108;}
		else if (escData[0].equals("109"))	{symbology = 109;}
		else if (escData[0].equals("110"))	{symbology = 110;}
		else if (escData[0].equals("123"))	{symbology = 123;}
		else if (escData[0].equals("201"))	{symbology = 201;}
		else {
			logger.warn("parameter error(symbology) : " + escData[0]);           
			return null;			
		}

		//////////////////////////////////////////////////
		//高さのチェック
		int height = 0;
		
		try {
			height = Integer.parseInt(escData[1]);
		} catch (Exception e) {
			logger.warn("parameter error(height) : " + escData[1]);           
			return null;	
		}

		//高さの範囲取得(マッピングモード別)
		switch (propdata.getMapMode()) {
		case 1:		//DOTS(dot)
			limitMin = 1;
			limitMax = 255;
			break;
			
		case 2:		//TWIPS(1twip=1/1440インチ)
			limitMin = 1;
			limitMax = 1807;
			break;
			
		case 3:		//ENGLISH(1/1000インチ)
			limitMin = 1;
			limitMax = 1254;
			break;
			
		case 4:		//METRIC(1/100mm)
			limitMin = 1;
			limitMax = 3187;
			break;

		default:
			break;
		}

		//引数の高さがない、または上下限以外はエラー
		if (height < limitMin || height > limitMax) {
			logger.warn("parameter error(height) : " + escData[1]);           
			return null;	
		}
		
		//高さをドットへ変換
		int heightDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), height, 1);

		//////////////////////////////////////////////////
		//幅のチェック
		int width = 0;
		
		try {
			width = Integer.parseInt(escData[2]);
		} catch (Exception e) {
			logger.warn("parameter error(width) : " + escData[2]);           
			return null;	
		}
		
		//////////////////////////////////////////////////
		//水平位置のチェック
		int alignment = 0;
		
		try {
			alignment = Integer.parseInt(escData[3]);
		} catch (Exception e) {
			logger.warn("parameter error(alignment) : " + escData[3]);           
			return null;	
		}

		//幅の範囲取得(マッピングモード別)
		if (!setting.getSetting("paperWidthMode").equals("1")) {
			// A paperWidthMode other than "1" allows 72 mm (576 dots, 4082 twips, 2834/1000 in).
			// "1" allows 54 mm (432 dots, 3061 twips, 2125/1000 in).
			switch (propdata.getMapMode()) {
			case 1:		//DOTS(dot)
				limitMin = 1;
				limitMax = 576;
				break;
				
			case 2:		//TWIPS(1twip=1/1440インチ)
				limitMin = 1;
				limitMax = 4082;
				break;
				
			case 3:		//ENGLISH(1/1000インチ)
				limitMin = 1;
				limitMax = 2834;
				break;
				
			case 4:		//METRIC(1/100mm)
				limitMin = 1;
				limitMax = 7200;
				break;

			default:
				break;
			}
		} else {
			switch (propdata.getMapMode()) {
			case 1:		//DOTS(dot)
				limitMin = 1;
				limitMax = 432;
				break;
				
			case 2:		//TWIPS(1twip=1/1440インチ)
				limitMin = 1;
				limitMax = 3061;
				break;
				
			case 3:		//ENGLISH(1/1000インチ)
				limitMin = 1;
				limitMax = 2125;
				break;
				
			case 4:		//METRIC(1/100mm)
				limitMin = 1;
				limitMax = 5400;
				break;

			default:
				break;
			}
		}
		
		//絶対位置指定の場合は幅＋位置、それ以外は幅が範囲外なるとエラー
		if (alignment != -1 && alignment != -2 && alignment != -3) {
			if (width + alignment < limitMin || width + alignment > limitMax) {
				logger.warn("parameter error(width or alignment) : " + escData[2] + "," + escData[3]);           
				return null;	
			}
		} else if (width < limitMin || width > limitMax) {		
			logger.warn("parameter error(width) : " + escData[2]);           
			return null;	
		}

		//幅をドットへ変換
		int widthDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), width, 0);

		//水平位置をドットへ変換
		int alignmentDots = 0;
		if (alignment != -1 && alignment != -2 && alignment != -3) {
			alignmentDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), alignment, 0);
		} else {
			//特殊値(-1,-2,-3)時は、負数のまま
			alignmentDots = alignment;
		}

		//////////////////////////////////////////////////
		//human指定
		int textPosition = 0;
		try {
			textPosition = Integer.parseInt(escData[4]);
		} catch (Exception e) {
			logger.warn("parameter error(textPosition) : " + escData[4]);           
			return null;	
		}
		
		//////////////////////////////////////////////////
		//バーコードデータ取り出し
		String barcodeRegion = escData[5];

		//////////////////////////////////////////////////
		//バーコード指定から様々な情報を利用して判定・指定（ここでJPOS例外があがる可能性アリ）
		BarCodeInfo barCodeInfo = checkBarCodeParam(mode, barcodeRegion, symbology, heightDots, widthDots, alignmentDots, textPosition);
		logger.info("    mooduleWidth()="+barCodeInfo.getModuleWidth());
		
		byte[] ret = null;
		Object objects[] = new Object[8] ;
		objects[0] = new Integer( mode );
		objects[1] = barcodeRegion;
		objects[2] = new Integer( symbology );
		objects[3] = new Integer( heightDots );
		objects[4] = new Integer( widthDots );
		objects[5] = new Integer( alignmentDots );
		objects[6] = new Integer( textPosition);
		objects[7] = barCodeInfo;
		
		ret = convPrintBarCodeData(objects,attribute);
			
		return ret;
	
	}
	
	/**
	 * 文字列を数値に変換
	 * @param data 変換する文字列
	 * @return 変換した数値(省略時:-1、桁超過・範囲外:-2、数値以外:-3)
	 */
	private int ChangeStringToInt(String data) {
		boolean isValid = true;
		int	wk_int = 0;
		
		final int	stringSize = 5;
		final int	FUNC_OMIT = -1;
		final int	FUNC_NUM_OVER = -2;
		final int	FUNC_SPECIAL_ERROR = -3;
		

		//省略の場合
		if (data == null) {
			logger.debug("    ChangeStringToInt-0 data = 省略");           
			return FUNC_OMIT;
			
		} else {
			logger.debug("    ChangeStringToInt-0 data = " + data);           
		}
		
		//省略の場合
		if (data.equals("")) {
			logger.debug("    ChangeStringToInt-0 data = 省略");           
			return FUNC_OMIT;
			
		//桁数がOver
		} else if (data.length() > stringSize) {
			logger.debug("    ChangeStringToInt-0 data = 桁超過");           
			return FUNC_NUM_OVER;
		} else {
			
			//数値のみかのチェック
			for(int i=0; i<data.length(); i++) {
				if (data.charAt(i) < '0' || data.charAt(i) > '9') {
					isValid = false;
					break;
				}
			}
			
			if (isValid == false) {
				logger.debug("    ChangeStringToInt-0 data = 数値以外");           
				return FUNC_SPECIAL_ERROR;
			}
			
			wk_int = Integer.parseInt(data);
			logger.debug("    ChangeStringToInt-0 data(int) = " + wk_int);           
			
			//範囲チェック
			if (!(wk_int >= 0 && wk_int <= 99999)) {
				logger.debug("    ChangeStringToInt-0 data(int) = 範囲外(" + wk_int + ")");           
				return FUNC_NUM_OVER;
			}
			
			return wk_int;
		}
	}
	
	/**
	 * フォントを切り替える
	 * @param fntNo
	 */
	private void setFontType(int fntNo) {
		String recFontSize = "";
		switch (fntNo) {
		case 0:
		case 1:
			fontType = 1;
			break;
		case 2:
			fontType = 2;
			break;
		default:
			//ここに来ることはない
			return;
		}
		
		recFontSize = setting.getSetting("fontSize");

		//fntNoは、指定値なのに対し、fontTypeは、デバイスへ指定する値
		if (recFontSize.equals("1")) {	//******* 小フォント *******
			if (fontType == 2) {
				recLineSpacing = 0x1B;
			} else {
				recLineSpacing = 0x1B;
			}
			
		} else if (recFontSize.equals("2")) {	//******* 大フォント *******
			if (fontType == 2) {
				recLineSpacing = 0x22;
			} else {
				recLineSpacing = 0x22;
			}
		}
		
		//プロパティデータ情報再設定
		RefreshPropValue();
	}
	
	/**
	 * 送信データ(リスト)を送信のためbyte配列に変換
	 * 
	 * @param p byte情報の入ったリスト
	 * @param rasterBlockSize 変換後のサイズ(0以下ならリストの合計サイズ)
	 * @throws JposException JposExceptionE
	 */
	private byte[] convByteListToByte(List p, int rasterBlockSize) throws JposException {
		int count = 0;						//カウンタ
		byte     Buff[]    = null;

		int datasize = 0;
		
		if (rasterBlockSize > 0) {
			datasize = rasterBlockSize;
		} else {
			for (int i=0;i<p.size();i++) {
				datasize = datasize + ((byte[])(p.get(i))).length;
			}
		}
		
		Buff = new byte[datasize];

		for (int i=0;i<p.size();i++){
			byte[] data = (byte[])(p.get(i));
			for (int j=0;j<data.length;j++) {
				Buff[count++] = data[j];
			}
		}
		return Buff;
	}

	private void printData(String CommandName, Object[] args)
			throws JposException {
		String spbuf = "";
		String spbuf2 = "";
		byte[] wkCmd = null;
		int spos = 0;
		int mtype = 0;
		Object[] spObj = null;
		Attribute attr = createAttribute();

		if (CommandName.equalsIgnoreCase("directIO")) {
			mtype = ((Integer) args[0]).intValue();
		}

		// Add rotateList
		if ((rotateCtrl != 0)
				&& (rotateDirection == 257 || rotateDirection == 258)) {

			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("setCharacterSet")
					|| CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				// Store for "rotatePrint"
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, null, null, attr);
				rotateList.add(actionList);
				logger
						.info("    rotateList.add("
								+ CommandName + ")");
				return;
			}
		}

		// Add "pageModeList"
		if ((pageModeCtrl == 1)
				&& (CommandName.equalsIgnoreCase("printNormal")
						|| CommandName.equalsIgnoreCase("printBarCode")
						|| CommandName.equalsIgnoreCase("printBitmap")
						|| CommandName
								.equalsIgnoreCase("printMemoryBitmap")
						|| CommandName
								.equalsIgnoreCase("setPageModePrintDirection")
						|| CommandName
								.equalsIgnoreCase("setPageModeHorizontalPosition") || CommandName
						.equalsIgnoreCase("setPageModeVerticalPosition"))) {
			if (PMprintArea == null) {
				throw new JposException(JPOS_E_ILLEGAL, "");
			}
			// Store for "pageModePrint"
			ActionQueueData actionList = new ActionQueueData();
			actionList.addAction(CommandName, args, null, null, attr);
			PMprintArea.addDataList(actionList);
			return;
		}

		//// Add "transactionList"
		// Transaction ("transactionCtrl" == 11)
		if (transactionCtrl == 11) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("cutPaper")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("markFeed")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}

				return;
			} else if (CommandName.equalsIgnoreCase("pageModePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, pageModeList,
						attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				pageModeList.clear();
				return;
			}
		}
		// Transaction ("transactionCtrl" == 411)
		else if (transactionCtrl == 411) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList1.add("
						+ CommandName + ")");
				return;
			}
		}
		// Transaction ("transactionCtrl" == 511)
		else if (transactionCtrl == 511) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("changePrintSide")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList2.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionList2.add("
						+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			}
		}
		// Transaction ("transactionCtrl" == 611)
		else if (transactionCtrl == 611) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList3.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionList3.add("
						+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			}
		}
		// Transaction ("transactionCtrl" == 711)
		else if (transactionCtrl == 711) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionListD.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionListD.add("
						+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			}
		}

		////// Add "asyncList"
		if (propdata.getAsyncMode()) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printTwoNormal")
					|| CommandName.equalsIgnoreCase("cutPaper")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName
							.equalsIgnoreCase("printMemoryBitmap")
					|| CommandName.equalsIgnoreCase("directIO")
					&& mtype == 1
					|| CommandName.equalsIgnoreCase("directIO")
					&& mtype == 5) {
				addAsyncData(CommandName, args, spObj, null, attr);
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				this.addAsyncData(CommandName, args, spObj, rotateList, attr);
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			} else if (CommandName
					.equalsIgnoreCase("transactionPrint")) {
				this.addAsyncData(CommandName, args, spObj, transactionList,
						attr);
				return;
			}
		}

		// Reject printing while asynchronous data is still pending
		if ((CommandName.equalsIgnoreCase("printNormal")
				|| CommandName.equalsIgnoreCase("cutPaper")
				|| CommandName.equalsIgnoreCase("rotatePrint")
				|| CommandName.equalsIgnoreCase("printBarCode")
				|| CommandName.equalsIgnoreCase("printBitmap")
				|| CommandName.equalsIgnoreCase("transactionPrint")
				|| CommandName.equalsIgnoreCase("setBitmap")
				|| CommandName.equalsIgnoreCase("pageModePrint")
				|| CommandName.equalsIgnoreCase("printMemoryBitmap")
				|| (CommandName.equalsIgnoreCase("directIO") && mtype == 1) || (CommandName
				.equalsIgnoreCase("directIO") && mtype == 5))
				&& (getAsyncDataCount() > 0)) {
			String msg1 = "";
			msg1 = POSPrinterServiceDiscernment.makeExcMsg("000",
					"authority error(Async Writeing).", "?????");

			JposException ex = new JposException(JPOS_E_BUSY, msg1);
			throw ex;
		}

		// Execute printing immediately
		propdata.setState(JPOS_S_BUSY);
		try {

			if (CommandName.equalsIgnoreCase("printNormal")) {
				wkCmd = convPrintNormalData(args, attr);
			} else if (CommandName.equalsIgnoreCase("printImmediate")) {
				wkCmd = convPrintImmidiateData(args, attr);
			} else if (CommandName.equalsIgnoreCase("cutPaper")) {
				wkCmd = convCutPaperData(args);
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				int rotate = ((Integer) args[1]).intValue();
				if ((rotate & 0x00000FFF) == 259) {
					// 180 degree rotation
					wkCmd = TRSTA1xDeviceConst.DEV_CMD_Rotate_Rotate180
							.clone();
				} else {
					List lstCmd = convRotatePrintData(args, rotateList, attr);
					clearRotateList();

					spos = 0;
					while (spos < lstCmd.size()) {
						wkCmd = (byte[]) lstCmd.get(spos);

						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
						try {
							writeDevice(wkCmd);
							deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
							wkCmd = null;
							spos = spos + 1;
						} catch (JposException ex) {
							deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
							throw ex;
						}
					}
				}
			} else if (CommandName.equalsIgnoreCase("printBarCode")) {
				wkCmd = convPrintBarCodeData(args, attr);
			} else if (CommandName.equalsIgnoreCase("printMemoryBitmap")) {
				List memoryBitmapData = null;
				memoryBitmapData = convPrintMemoryBitmapData(args, attr);
				spos = 0;
				while (spos < memoryBitmapData.size()) {
					wkCmd = (byte[]) memoryBitmapData.get(spos);
					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						throw ex;
					}
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("printBitmap")) {
				List printBitmapData = null;
				printBitmapData = convPrintBitmapData(args, attr);
				spos = 0;
				while (spos < printBitmapData.size()) {
					wkCmd = (byte[]) printBitmapData.get(spos);

					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						throw ex;
					}
				}
				printBitmapData.clear();
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("transactionPrint")) {
				List transPrtData = null;
				transPrtData = convTransactionPrintData(args, transactionList);
				// Nothing to print
				if (transPrtData == null) {
					propdata.setState(JPOS_S_IDLE);
					return;
				}

				spos = 0;
				while (spos < transPrtData.size()) {
					wkCmd = (byte[]) transPrtData.get(spos);

					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						throw ex;
					}
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("setBitmap")) {
				List setBitmapData = null;
				setBitmapData = convSetBitmapData(args);
				if (setBitmapData != null) {
					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
					try {
						if (((Integer) args[0]).intValue() < 4) {
							writeDevice(TRSTA1xDeviceConst.DEV_CMD_SelectMemoryType_SRAM
									.clone());
							wkCmd = null;
						}
						spos = 0;
						while (spos < setBitmapData.size()) {
							wkCmd = (byte[]) setBitmapData.get(spos);
							writeDevice(wkCmd);
							wkCmd = null;
							spos = spos + 1;
						}

						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
						throw ex;
					}
					setBitmapData.clear();
					wkCmd = null;
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("directIO")
					&& mtype == 1) {
				wkCmd = convDioDirectOutput(args);
			} else if (CommandName.equalsIgnoreCase("directIO")
					&& mtype == 5) {
				wkCmd = convDioFileOutput(args);
			} else if (CommandName.equalsIgnoreCase("changePrintSide")) {
				wkCmd = convChangePrintSide(args);
			} else if (CommandName.equalsIgnoreCase("pageModePrint")) {
				List pageModePrtData = null;

				pageModePrtData = convPageModePrint(args, pageModeList);
				if (pageModePrtData != null) {
					spos = 0;
					while (spos < pageModePrtData.size()) {
						wkCmd = (byte[]) pageModePrtData.get(spos);

						deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
						try {
							writeDevice(wkCmd);
							deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
							wkCmd = null;
							spos = spos + 1;
						} catch (JposException ex) {
							deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
							throw ex;
						}
					}
					pageModePrtData.clear();
					pageModePrtData = null;
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("setCharacterSet")) {
				wkCmd = convSetCharacterSet(args);
			} else if (CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				wkCmd = convSetRecLineSpacing(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModePrintDirection")) {
				wkCmd = convSetPageModeDescription(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModeHorizontalPosition")) {
				wkCmd = convSetPageModeHorizontalPosition(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModeVerticalPosition")) {
				wkCmd = convSetPageModeVerticalPosition(args);
			}

			// Print output
			if (wkCmd != null) {

				deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_LOCK, null);
				try {
					writeDevice(wkCmd);
					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
				} catch (JposException ex) {
					deviceMgr.deviceIOCtrl(CommManagerConst.IO_DIO_RW_UNLOCK, null);
					throw ex;
				}
			}

			if (CommandName.equalsIgnoreCase("cutPaper")) {
				dsInfo.setSTLogoFlag((byte) 0);
			} else if (CommandName.equalsIgnoreCase("setCharacterSet")) {
				int charSet = ((Integer) args[0])
						.intValue();
				propdata.setCharacterSet(charSet);
			} else if (CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				int spacing = ((Integer) args[0])
						.intValue();
				propdata.setRecLineSpacing(spacing);
				recLineSpacing = propdata.getRecLineSpacing();
				RefreshPropValue();
			}
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			return;
		} catch (JposException ex) {
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			throw ex;
		} catch (Exception ex) {
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			String msg = "";
			msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(),
					"?????");
			JposException jpsEx = new JposException(JPOS_E_FAILURE, msg, ex);
			throw jpsEx;
		}
	}


	private void addAsyncData(String CommandName, Object[] args,
			Object[] EscData, List list, Attribute attr) {
		Object[] spObj = null;
		int wkID = 0;

		ActionQueueData actionList = new ActionQueueData();
		wkID = propdata.getOutputID();
		if (wkID >= Integer.MAX_VALUE) {
			wkID = 0;
		} else {
			wkID++;
		}
		propdata.setOutputID(wkID);

		actionList.addActionEx(CommandName, args, EscData, list, attr, wkID);
		asyncList.add(actionList);
		logger.info("    asyncList.add(name="
				+ CommandName + ",ID=" + wkID + ")");

	}

	private byte[] convPrintNormalData(Object[] args, Attribute attr)
			throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;

		int stationId = ((Integer) args[0]).intValue();
		int tpsPrinter = 0;
		String prtString = "";
		byte[] printStr = null;

		logger.info("    convPrintNormalData()");
		printAttributeInfo(attr);

		// Setting of Top/Bottom printer output
		if (dsInfo.getPrintSide() == 1) {
			if (stationId == PTR_S_RECEIPT2) {
				wkcmd = TRSTA1xDeviceConst.DEV_CMD_TPS_Back.clone();
			} else {
				wkcmd = TRSTA1xDeviceConst.DEV_CMD_TPS_Front.clone();
			}
		} else {
			if (stationId == PTR_S_RECEIPT2) {
				wkcmd = TRSTA1xDeviceConst.DEV_CMD_TPS_Front.clone();
			} else {
				wkcmd = TRSTA1xDeviceConst.DEV_CMD_TPS_Back.clone();
			}
		}
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Set the text line spacing value
		wkcmd = DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		// Writing list
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Print data
		prtString = (String) args[1];
		printStr = convStringToByte(prtString);
		// Convert JavaPOS escape sequences to printer-specific ones
		wkcmd = convertJPOSESCToPTRESC(printStr, false, attr);
		if (wkcmd != null) {
			dataLen += wkcmd.length;
			prtCmd.add(wkcmd);
			wkcmd = null;
		}

		try {
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}

	private byte[] convPrintImmidiateData(Object[] args, Attribute attr)
			throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;
		String prtString = "";
		byte[] printStr = null;

		logger.info("    convPrintImmidiateData()");
		printAttributeInfo(attr);

		// Set the text line spacing value
		wkcmd = DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Print data
		prtString = (String) args[1];
		printStr = convStringToByte(prtString);
		// Convert JavaPOS escape sequences to printer-specific ones
		wkcmd = convertJPOSESCToPTRESC(printStr, false, attr);
		if (wkcmd != null) {
			dataLen += wkcmd.length;
			prtCmd.add(wkcmd);
			wkcmd = null;
		}

		// Set the text line spacing value
		wkcmd = DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		// Writing list
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		try {
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}

	private byte[] convCutPaperData(Object[] args) throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;

		wkcmd = TRSTA1xDeviceConst.DEV_CMD_Partial_Cut.clone();
		prtCmd.add(wkcmd);
		dataLen += wkcmd.length;
		wkcmd = null;

		// Top/bottom message setting
		wkcmd = TRSTA1xDeviceConst.DEV_CMD_EnableTopBottom_Message
				.clone();
		wkcmd[DEV_CMD_EnableTopBottom_Message.length - 1] = 0x0000;
		// Writing list
		prtCmd.add(wkcmd);
		dataLen += wkcmd.length;

		try {
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}


    /**
     * Converting print data is rotated.
     * @param params      List of method arguments
     * @param expanBuffer List of buffer information
     * @param attri       The attribute of the POSPrinterService
     * @return                 The list of print data of the rotated byte data
     * @throws JposException   If the method call failed
     */
    private List convRotatePrintData(
                        Object[] params, List expanBuffer, Attribute attri)
                    throws JposException {

        int stationId = ((Integer)params[0]).intValue();
        int rotateType = ((Integer)params[1]).intValue();
        List dataList = null;
        List printList = new ArrayList();
        byte[] byteCmd = null;

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            if(stationId == PTR_S_RECEIPT2){
                // 裏面印字指令を追加
                byteCmd = DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                byteCmd = DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == PTR_S_RECEIPT2){
                // 表面印字指令を追加
                byteCmd = DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                byteCmd = DEV_CMD_TPS_Back.clone();
            }
        }
        printList.add(byteCmd);

        // 印字面の向きの指定
        byteCmd = null;
        switch(rotateType){
        case PTR_RP_NORMAL:         // 0度回転(正常位置)
            switch(attri.getRecRotate()){
            case PTR_RP_RIGHT90:        // 右に90度回転
            case PTR_RP_LEFT90:         // 左に90度回転
                dataList = convRotate90PrintData(params, attri.getRecRotate(), expanBuffer);
                for(int i=0 ; i<dataList.size() ; i++){
                    printList.add((byte[])dataList.get(i));
                    byteCmd = null;
                }
                break;
            case PTR_RP_ROTATE180:      // 180度回転
            case 4355:                  // 180度回転(バーコード指定付き)
            case 8451:                  // 180度回転(ビットマップ指定付き)
            case 12547:                 // 180度回転(バーコード・ビットマップ指定付き)
                // 回転なしの指令を出す
                byteCmd = DEV_CMD_Rotate_Normal.clone();
                break;
            default:
                break;
            }
            break;
        case PTR_RP_ROTATE180:      // 180度回転
            byteCmd = DEV_CMD_Rotate_Rotate180.clone();
            break;
        default:
            // 上記以外の設定は何もしない
            break;
        }

        if(byteCmd != null){
            printList.add(byteCmd);
            byteCmd = null;
        }

        return printList;
    }

    /**
     * Converting print data is rotated. (90 or 270 degrees)
     * @param params      List of method arguments
     * @param rotateType  Present rotation attribute of the POSPrinterService
     * @param expanBuffer List of buffer information
     * @return                 The list of print data of the rotated byte data
     * @throws JposException   If the method call failed
     */
    private List convRotate90PrintData(
                        Object[] params, int rotateType, List expanBuffer)
                    throws JposException {

        String data = "";
        List printList = null;

        if(expanBuffer == null){
            String errMsg = "000:authority error(Not have print data).";
            logger.error(errMsg);
            throw new JposException(JPOS_E_ILLEGAL, errMsg);
        }
        if(expanBuffer.size() <= 0){
            String errMsg = "000:authority error(Not have print data).";
            logger.error(errMsg);
            throw new JposException(JPOS_E_ILLEGAL, errMsg);
        }

        // バッファの印刷データを分解して印刷データを変換する
        printList = analysisRotateData(expanBuffer, rotateType);
        return printList;
    }

    /**
     * Convert the data which bar code print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The entity of the converting data
     * @throws JposException   If the operation failed
     */
    private byte[] convPrintBarCodeData(Object[] params, Attribute attri)
                 throws JposException{

        int stationId = ((Integer)params[0]).intValue();
        String data = (String)params[1];
        int symbology = ((Integer)params[2]).intValue();
        int height = ((Integer)params[3]).intValue();
        int width = ((Integer)params[4]).intValue();
        int alignment = ((Integer)params[5]).intValue();
        int textPosition = ((Integer)params[6]).intValue();
        BarCodeInfo barInfo = (BarCodeInfo)params[7];
        byte[] cmd = null;
        byte[] barData = null;
        int stationCmdCount = 0;
        int cmdLen = 0;
        int cmdCount = 0;
        List cmdList = new ArrayList();

        logger.info("    convPrintBarCodeData()");
        printAttributeInfo(attri);
        logger.info(
                "    BarCode Info "
                        +"[symbology:" +symbology +"]"
                        +"[height:" +height +"]"
                        +"[width:" +width +"]"
                        +"[alignment:" +alignment +"]"
                        +"[textPosition:" +textPosition +"]"
                        +"[data:" +barInfo.getData() +"]");

        byte[] stationCmd = null;

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            if(stationId == PTR_S_RECEIPT2){
                // 裏面印字指令を追加
                stationCmd = DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                stationCmd = DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == PTR_S_RECEIPT2){
                // 表面印字指令を追加
                stationCmd = DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                stationCmd = DEV_CMD_TPS_Back.clone();
            }
        }
        cmdLen += stationCmd.length;
        cmdList.add(stationCmd);
        stationCmd = null;

        // 印字面の向きの指定(レシートとバーコードの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBarCode()){
            cmd = makePrintDirection(1, attri);
            if(cmd != null){
                cmdLen += cmd.length;
                cmdList.add(cmd);
                cmd = null;
            }
        }

        // 印字位置の指定
        cmd = makeBarCodeCmdPosition(alignment);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // HRIの印字位置の指定
        cmd = makeBarCodeCmdHRIPos(textPosition);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // HRIの印字フォントの指定
        cmd = makeBarCodeCmdHRIFont(textPosition);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの高さの指定
        cmd = makeBarCodeCmdHeight(height);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの幅の指定
        cmd = makeBarCodeCmdWidth(barInfo.getModuleWidth());
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの印字
        cmd = makeBarCodeCmdPrint(barInfo.getData(), symbology);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // 印字面の向きの指定(レシートとバーコードの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBarCode()){
            // 元に戻す指定
            cmd = makePrintDirection(0, attri);
            if(cmd != null){
                cmdLen += cmd.length;
                cmdList.add(cmd);
                cmd = null;
            }
        }

        barData = null;
        try{
            barData = convByteListToByte(cmdList, cmdLen);
        }catch(JposException je){
            throw je;
        }

        cmdList.clear();
        return barData;
    }

    /**
     * 印字データ生成中の印字の向きの設定(回転または元に戻す)
     * @param itemName     0:レシート 1:バーコード 2:ビットマップ
     * @param attri        Attribute
     * @return             printDirection
     */
    private byte[] makePrintDirection(int itemName, Attribute attri) {

        byte[] byteCmd = null;
        int rotateDirection = 0;

        logger.info("    makePrintDirection()");
        printAttributeInfo(attri);

        switch(itemName){
        case 0:
            rotateDirection = attri.getRecRotate();
            break;
        case 1:
            rotateDirection = attri.getRecRotateBarCode();
            break;
        case 2:
            rotateDirection = attri.getRecRotateBitmap();
            break;
        }

        switch(rotateDirection){
        case PTR_RP_ROTATE180:
            byteCmd = DEV_CMD_Rotate_Rotate180.clone();
            break;
        case PTR_RP_NORMAL:
        case PTR_RP_RIGHT90:
        case PTR_RP_LEFT90:
        default:
            byteCmd = DEV_CMD_Rotate_Normal.clone();
            break;
        }

        return byteCmd;
    }

    /**
     * 印字データ生成中の印字の向きの設定(正常位置)
     * @return             cmdByte
     */
    private byte[] makePrintDirectionNormal() {

        byte[] byteCmd = null;

        byteCmd = DEV_CMD_Rotate_Normal.clone();
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bit-map print position.
     * @param num Print position
     * @return      Print position specification command (byte format)
     */
    private byte[] makeBitmapCmdPosition(int num){
        byte[] byteCmd = null;

        switch(num){
        case PTR_BM_LEFT:        // 左寄せ
            byteCmd = DEV_CMD_Align_Left.clone();
            break;
        case PTR_BM_RIGHT:       // 右寄せ
            byteCmd = DEV_CMD_Align_Right.clone();
            break;
        case PTR_BM_CENTER:      // 中央寄せ
            byteCmd = DEV_CMD_Align_Center.clone();
            break;
        default:                 // 左マージンから**ドット移動させる
            // 現在の"ESC a"指令は使用せず"GS HRI_Pos"指令で代用する
            int index = 0;
            byteCmd = new byte[DEV_CMD_Align_Left.length + DEV_CMD_Align_Dots.length];
            // 左寄せ設定を実行
            for(int i = 0; i < DEV_CMD_Align_Left.length; i++){
                byteCmd[index++] = DEV_CMD_HRI_Pos[i];
            }
            // 実際の移動の指定
            for(int i = 0; i < DEV_CMD_Align_Dots.length - 2; i++){
                byteCmd[index++] = DEV_CMD_Align_Dots[i];
            }
            byteCmd[index++] = (byte)(num % 256);         // nL
            byteCmd[index++] = (byte)(num / 256);         // nH
            break;
        }
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print position.
     * @param num Print position
     * @return      Print position specification command (byte format)
     */
    private byte[] makeBarCodeCmdPosition(int num){
        byte[] byteCmd = null;

        switch(num){
        case PTR_BC_LEFT:        // 左寄せ
            byteCmd = DEV_CMD_Align_Left.clone();
            break;
        case PTR_BC_RIGHT:       // 右寄せ
            byteCmd = DEV_CMD_Align_Right.clone();
            break;
        case PTR_BC_CENTER:      // 中央寄せ
            byteCmd = DEV_CMD_Align_Center.clone();
            break;

        default:                 // 左マージンから**ドット移動させる
            // 現在の"ESC a"指令は使用せず"GS HRI_Pos"指令で代用する
            int index = 0;
            byteCmd = new byte[DEV_CMD_Align_Left.length + DEV_CMD_Align_Dots.length];
            // 左寄せ設定を実行
            for(int i = 0; i < DEV_CMD_Align_Left.length; i++){
                byteCmd[index++] = DEV_CMD_HRI_Pos[i];
            }
            // 実際の移動の指定
            for(int i = 0; i < DEV_CMD_Align_Dots.length - 2; i++){
                byteCmd[index++] = DEV_CMD_Align_Dots[i];
            }
            byteCmd[index++] = (byte)(num % 256);         // nL
            byteCmd[index++] = (byte)(num / 256);         // nH
            break;
        }
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print HRI.
     * @param num Print position
     * @return      Print HRI specification command (byte format)
     */
    private byte[] makeBarCodeCmdHRIPos(int num){
        int i=0;
        byte pos = 0x00;

        switch(num){
        case PTR_BC_TEXT_NONE:       // HRIは印刷しない
            pos = (byte)0x00;
            break;
        case PTR_BC_TEXT_ABOVE:      // バーコードの上にHRI印刷
            pos = (byte)0x01;
            break;
        case PTR_BC_TEXT_BELOW:      // バーコードの下にHRI印刷
            pos = (byte)0x02;
            break;
        }
        byte[] byteCmd = new byte[DEV_CMD_HRI_Pos.length];
        for(i=0;i<DEV_CMD_HRI_Pos.length-1;i++){
            byteCmd[i] = DEV_CMD_HRI_Pos[i];
        }
        byteCmd[byteCmd.length-1] = pos;     // HRIの表示位置

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print HRI.
     * @param num Print position
     * @return      Print HRI specification command (byte format)
     */
    private byte[] makeBarCodeCmdHRIFont(int num){
        if(num == PTR_BC_TEXT_NONE){
            // HRIなしを指定した場合はHRIフォントを指定しない
            return null;
        }

        int i=0;
        byte font = 0x00;
        switch(this.fontType){
        case 1:
            font = (byte)0x00;
            break;
        case 2:
            font = (byte)0x01;
            break;
        }

        byte[] byteCmd = new byte[DEV_CMD_HRI_Font.length];
        for(i=0;i<DEV_CMD_HRI_Font.length-1;i++){
            byteCmd[i] = DEV_CMD_HRI_Font[i];
        }
        byteCmd[byteCmd.length-1] = font;     // fontの種類

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print height.
     * @param num Print height
     * @return      Print height specification command (byte format)
     */
    private byte[] makeBarCodeCmdHeight(int num){
        int i=0;
        byte height = (byte)num;

        byte[] byteCmd = new byte[DEV_CMD_BarCode_Height.length];
        for(i=0;i<DEV_CMD_BarCode_Height.length-1;i++){
            byteCmd[i] = DEV_CMD_BarCode_Height[i];
        }
        byteCmd[byteCmd.length-1] = height;     // バーコードの高さ

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print width.
     * @param num Print width
     * @return      Print width specification command (byte format)
     */
    private byte[] makeBarCodeCmdWidth(int num){
        int i=0;
        byte width = (byte)num;

        byte[] byteCmd = new byte[DEV_CMD_BarCode_Width.length];
        for(i=0;i<DEV_CMD_BarCode_Width.length-1;i++){
            byteCmd[i] = DEV_CMD_BarCode_Width[i];
        }
        byteCmd[byteCmd.length-1] = width;     // バーコードの幅

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print procedure.
     * @param data   Print data of the bar-code
     * @param symbol Type of the bar-code
     * @return       Print procedure specification command (byte format)
     */
    private byte[] makeBarCodeCmdPrint(String data, int symbol){
        int i=0;
        int index=0;
        byte obj02 = 0x00;
        int minLen = 0;
        int maxLen = 0;

        switch(symbol){
        case PTR_BCS_Code128:       // CODE128
            obj02 = (byte)0x49;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_UPCA:          // UPC-A
            obj02 = (byte)0x41;
            minLen = 11;
            maxLen = 12;
            break;
        case PTR_BCS_UPCE:          // UPC-E
            obj02 = (byte)0x42;
            minLen = 11;
            maxLen = 12;
            break;
        case PTR_BCS_JAN8:          // JAN8/EAN8
            obj02 = (byte)0x44;
            minLen = 7;
            maxLen = 8;
            break;
        case PTR_BCS_JAN13:         // JAN13/EAN13
            obj02 = (byte)0x43;
            minLen = 12;
            maxLen = 13;
            break;
        case PTR_BCS_ITF:         // Interleaved 2 of 5
            obj02 = (byte)0x46;
            minLen = 2;
            maxLen = 254;
            break;
        case PTR_BCS_Code39:        // CODE39
            obj02 = (byte)0x45;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_Codabar:       // CODABAR
            obj02 = (byte)0x47;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_Code93:        // CODE93
            obj02 = (byte)0x48;
            minLen = 1;
            maxLen = 255;
            break;
        case 123:                   // CODE128(parsed)
            obj02 = (byte)0x49;
            minLen = 1;
            maxLen = 255;
            break;
        case 201:
            obj02 = (byte)0x4B;
            minLen = 1;
            maxLen = 255;
            break;
        default:
            break;
        }

        if(data.length() < minLen || data.length() > maxLen){
            logger.warn("BarCode data length error. data length(" + data.length() + ") is not " + minLen + " to " + maxLen);
        }else if(symbol == PTR_BCS_ITF){
            if(data.length() % 2 != 0){
            }
        }

        // str to byte
        byte[] byteData = null;
        try{
            byteData = convStringToByte(data);
        }catch(Exception je){
            return null;
        }

        // data length
        int dataLen = byteData.length;

        byte[] byteCmd = new byte[DEV_CMD_Print_BarCode.length + 1 + 1 + dataLen];
        // Barcode cmd
        for(i=0;i<DEV_CMD_Print_BarCode.length;i++){
            byteCmd[index++] = DEV_CMD_Print_BarCode[i];
        }
        byteCmd[index++] = obj02;                         // print procedure
        byteCmd[index++] = (byte)dataLen;
        // data
        i=0;
        for(i=0;i<byteData.length;i++){
            byteCmd[index++] = byteData[i];
        }

        return byteCmd;
    }

    /**
     * Convert the data which bitmap print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The List of the converting data
     * @throws JposException   If the operation failed
     */
    private List convPrintBitmapData(Object[] params, Attribute attri)
                 throws JposException{

        byte[] data = null;
        BarCodeInfo barInfo = null;
        List printList = new ArrayList();
        int stationId = ((Integer)params[0]).intValue();
        byte[] byteCmd = null;

        logger.info("    convPrintBitmapData()");
        printAttributeInfo(attri);

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            if(stationId == PTR_S_RECEIPT2){
                // 裏面印字指令を追加
                byteCmd = DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                byteCmd = DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == PTR_S_RECEIPT2){
                // 表面印字指令を追加
                byteCmd = DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                byteCmd = DEV_CMD_TPS_Back.clone();
            }
        }
        printList.add(byteCmd);
        byteCmd = null;

        // 印字面の向きの指定(レシートとビットマップの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBitmap()){
            // ビットマップの向きを指定
            printList.add(makePrintDirection(2, attri));
        }

        // 印字コマンドを作成する
        List bitmapList = new BMPImageManager(discernment).convPrintBitmapData(params);
        byteCmd = null;

        // 印字する向きに合わせてListの先頭または後ろから追加していく
        if(attri.getRecRotateBitmap() == PTR_RP_ROTATE180){
            for(int i=bitmapList.size()-1 ; i>=0 ; i--){
                byteCmd = ((byte[])bitmapList.get(i)).clone();
                printList.add(byteCmd);
                byteCmd = null;
            }
        }else{
            for(int i=0 ; i<bitmapList.size() ; i++){
                byteCmd = ((byte[])bitmapList.get(i)).clone();
                printList.add(byteCmd);
                byteCmd = null;
            }
        }
        bitmapList.clear();

        // 印字面の向きの指定(レシートとビットマップの回転方向が異なる時のみ)
        byteCmd = null;
        if(attri.getRecRotate() != attri.getRecRotateBitmap()){
            // 元に戻す指定
            printList.add(makePrintDirection(0, attri));
        }

        return printList;
    }

    /**
     * Convert the data which bitmap print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The List of the converting data
     * @throws JposException   If the operation failed
     */
    private List convPrintMemoryBitmapData(Object[] params, Attribute attri)
                 throws JposException{

        List printList = new ArrayList();
        byte[] byteCmd = null;

        // 印字面の向きの指定(回転指定がされている時のみ)
        if(attri.getRecRotate() != PTR_RP_NORMAL){
            // 正常位置の指定
            printList.add(makePrintDirectionNormal());
        }

        // 印字コマンドを作成する
        List bitmapList = new BMPImageManager(discernment).convPrintMemoryBitmapData(params);
        byteCmd = null;

        for(int i=0 ; i<bitmapList.size() ; i++){
            byteCmd = ((byte[])bitmapList.get(i)).clone();
            printList.add(byteCmd);
            byteCmd = null;
        }

        bitmapList.clear();

        // 印字面の向きの指定(回転指定がされている時のみ)
        byteCmd = null;
        if(attri.getRecRotate() != PTR_RP_NORMAL){
            // 元に戻す指定
            printList.add(makePrintDirection(0, attri));
        }

        return printList;
    }

	//	トランザクション制御
	private List convTransactionPrintData( Object[] paramList , List execList ) throws JposException {
		int command = 0;
		byte[] addByteData = null;
		int writeDataLength = 0;
		List data = null;
		String bitmapFilePath = "";
		Attribute occurredAttribute = null;
		
		int transactionMode= ((Integer)paramList[1]).intValue();
				
		// 正常印刷の場合のみコマンドを作成
		switch( transactionMode ){
			
		case POSPrinterConst.PTR_TP_NORMAL:        //正常印刷
			if(execList == null){
				logger.warn("    transactionList = null");
				return null;
			}
			if (execList.size()==0) {
                if( this.transactionCtrl == 711 ){     //裏面印刷
                    logger.info("    transactionList = null(Force PreDefine Command)");
                    List list = new ArrayList();
                    list.add( S_BACKDPRINT_DATA.clone() );
                    list.add( doubleModeReturn( this.dsInfo.get2STTrnMode() ) );
                    switch( this.dsInfo.get2STTrnMode() ){
                    case 1:
                    case 2:
                    case 3:
                        dsInfo.setSTLogoFlag( (byte)0x00 );
                        break;
                    }
                    return list;
                }else{
				    logger.warn("    transactionList data none");
				    return null;
                }
			}
			
			data = new ArrayList();
			command = 0;
			
			//	トランザクションモードに合わせてコマンドをセット
			switch( transactionCtrl ){
			case 411:      //レシートセレクション
				data.add( DEV_CMD_2ST_PrintingMode1.clone() );
				break;				
			case 511:      //スリップセレクション
				data.add( DEV_CMD_2ST_PrintingMode2.clone() );
				break;				
			case 611:     //レシート・スリップセレクション
				data.add( DEV_CMD_2ST_PrintingMode3.clone() );
				break;	
				
			case 711:    //裏面印刷
                data.add( S_BACKDPRINT_DATA.clone() );
				break;
            default:
                //何もしない
                break;
			}
			//	ロゴ印刷待機のリセット
			int trnMode = this.dsInfo.get2STTrnMode();
			if( trnMode == 1 || trnMode == 2 || trnMode == 3 ){
				this.dsInfo.setSTLogoFlag( (byte)0x00 );
			}
			//	コマンド作成の実行
			for( int cnt = 0; cnt < execList.size(); cnt++ )
			{
				ActionQueueData postData = (ActionQueueData)execList.get(cnt);
				String asyncMethodName = postData.getMethodName();
				Attribute attribute = postData.getAttribute();
					
				if( asyncMethodName.equalsIgnoreCase("printNormal")){
					addByteData = convPrintNormalData( postData.getParamList(), attribute);
				}else if(asyncMethodName.equalsIgnoreCase("cutPaper")){
					addByteData = convCutPaperData( postData.getParamList());
				}else if(asyncMethodName.equalsIgnoreCase("printBarCode")){
					addByteData = convPrintBarCodeData( postData.getParamList(), attribute );
				}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
					List listData = convPrintBitmapData( postData.getParamList(), attribute );
					for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
						data.add( (byte[])listData.get(cnt2) );
						addByteData = null;
					}
				}else if(asyncMethodName.equalsIgnoreCase("rotatePrint")){
					if( (((Integer)(postData.getParamList()[1])).intValue() & 0x0FFF) == PTR_RP_ROTATE180 ){
						addByteData = DEV_CMD_Rotate_Rotate180.clone();
					}else{
						List listData = convRotatePrintData( postData.getParamList(), postData.getDataList(), attribute );
						for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
							data.add( (byte[])listData.get(cnt2) );
							addByteData = null;
						}
					}
				}else if(asyncMethodName.equalsIgnoreCase("changePrintSide")){
					addByteData = convChangePrintSide( postData.getParamList());
				}else if(asyncMethodName.equalsIgnoreCase("pageModePrint")){
					List listData = convPageModePrint( postData.getParamList(), postData.getDataList() );
					for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
						data.add( (byte[])listData.get(cnt2) );
						addByteData = null;
					}
				}	
				if(addByteData != null){
					writeDataLength += addByteData.length;
					data.add( addByteData );
					addByteData = null;
				}
			}
			data.add( doubleModeReturn( this.dsInfo.get2STTrnMode() ) );
			break;
		}

		return data;
	}
	
	
	//	非同期処理制御
	private List convAsyncPrintData() throws JposException {
		byte[] addByteData = null;
		Attribute occurredAttribute = null;
		int writeDataLength = 0;
		String asyncMethodName = "";
		List data = null;
	
		if(asyncList == null){
			logger.warn("    asyncList = null");
			return null;
		}
		
		//内部コマンド書き込みバッファリング制御
		data = new ArrayList();
		
		//	先頭のデータから実際のコマンドを作成
		ActionQueueData postData = (ActionQueueData)asyncList.get(0);
		asyncMethodName = postData.getMethodName();
		Attribute attribute = postData.getAttribute();
		
		if( asyncMethodName.equalsIgnoreCase("printNormal")){
			//	印字データ
			addByteData = convPrintNormalData( postData.getParamList(), attribute);
		}else if(asyncMethodName.equalsIgnoreCase("cutPaper")){
			//カット用コマンドの生成				
			addByteData = convCutPaperData( postData.getParamList());
		}else if(asyncMethodName.equalsIgnoreCase("printBarCode")){
			//	バーコード印字データ
			addByteData = convPrintBarCodeData( postData.getParamList() , attribute );
		}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
			//	ビットマップ印字データ
			List listData = convPrintBitmapData( postData.getParamList(), attribute );
			for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
				data.add( (byte[])listData.get(cnt2) );
				addByteData = null;
			}
		}else if(asyncMethodName.equalsIgnoreCase("printMemoryBitmap")){
			//	メモリビットマップ印字データ
			List listData = convPrintMemoryBitmapData( postData.getParamList(), attribute );
			for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
				data.add( (byte[])listData.get(cnt2) );
				addByteData = null;
			}
		}
		else if(asyncMethodName.equalsIgnoreCase("rotatePrint")){
			if( (((Integer)(postData.getParamList()[1])).intValue() & 0x0FFF) == PTR_RP_ROTATE180 ){
				addByteData = DEV_CMD_Rotate_Rotate180.clone();
			}else{
				List listData = convRotatePrintData( postData.getParamList(), postData.getDataList(), attribute );
				for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
					data.add( (byte[])listData.get(cnt2) );
					addByteData = null;
				}
			}
		}
		else if(asyncMethodName.equalsIgnoreCase("transactionPrint")){
			List listData = convTransactionPrintData( postData.getParamList(), postData.getDataList() );
			if(listData != null) {
				for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
					data.add( (byte[])listData.get(cnt2) );
					addByteData = null;
				}
			}
		}else if(asyncMethodName.equalsIgnoreCase("directIO")){
			int para1 = ((Integer)(postData.getParamList()[0])).intValue();
			if( para1 == 1 ){
				addByteData = convDioDirectOutput( postData.getParamList() );
			}else if( para1 == 5 ){
				addByteData = convDioFileOutput( postData.getParamList() );
			}
		}
		if(addByteData != null){
			writeDataLength += addByteData.length;
			//バッファに追加
			data.add( addByteData );
			addByteData = null;
		}
		
		return data;
	}

	//画像データ登録処理
	private List convSetBitmapData( Object[] paramList )  throws JposException {
		BitmapInfo info = (BitmapInfo)paramList[5];
		
		//ビットマップ登録
		List list = new BMPImageManager(discernment).convSetBitmapData(paramList);
		
		//管理データ蓄積
		setBitmapInfo(info.getBitmapNumber(), info);
		
		return list;
	}
	
	// Print DownloadBitmap
	private byte[] convPrintDLBitmapData( int number ,Attribute printAtt ) throws JposException {
		int byteDataLength = 0;
		
		byte[] addByteData = null; 
		logger.info("    convPrintDLBitmapData()");
		printAttributeInfo(printAtt);
		List list = new ArrayList();
		//	印字方向の制御
		if( printAtt.getRecRotate() != printAtt.getRecRotateBitmap() ){
			addByteData = makePrintDirection(2, printAtt );
			list.add(addByteData);
			byteDataLength += addByteData.length;
			addByteData = null;
		}
		
		//ダウンロードビットマップ
		addByteData = DEV_CMD_PrintDownloadBitImage.clone();
		addByteData[2] = (byte)(number-1);
		
		list.add(addByteData);
		byteDataLength += addByteData.length;
		addByteData = null;
		//	印字方向の制御
		if( printAtt.getRecRotate() != printAtt.getRecRotateBitmap() ){
			addByteData = makePrintDirection(0, printAtt );
			list.add(addByteData);
			byteDataLength += addByteData.length;
			addByteData = null;
		}
		
		//	byte型変換
		try{
			addByteData = convByteListToByte(list, byteDataLength);
		}catch(JposException ex){
			throw ex;
		}
		
		list.clear();
		return addByteData;
	}
	

	private byte[] convChangePrintSide( Object[] paramList ) throws JposException{
		byte[] byteData = null;
		
		switch( ((Integer)paramList[0]).intValue() ){
			case 1:         //表面
				byteData = DEV_CMD_TPS_Front.clone();
				this.dsInfo.setPrintSide( 1 );
				break;
			case 2:         //裏面
				byteData = DEV_CMD_TPS_Back.clone();
				this.dsInfo.setPrintSide( 2 );
				break;
			case 3:         //反転
				if( this.dsInfo.getPrintSide() == 1 ){
					byteData = DEV_CMD_TPS_Back.clone();
					this.dsInfo.setPrintSide( 2 );
				}else{ 
					byteData = DEV_CMD_TPS_Front.clone();
					this.dsInfo.setPrintSide( 1 );
				}
				break;
		}
		return byteData;
		
	}
	private List convPageModePrint( Object[] paramList , List dataList ) throws JposException{
		byte[] byteData = null;
		String asyncMethodName = "";
		List addList = null;
		List data = null;
		Attribute attribute = null;
		int posX = 0, posY = 0, width = 0, height = 0;
		int control = ((Integer)paramList[0]).intValue();

		//	2:Print  3:Print and end PageModePrint
		if( control == 2 || control == 3 ){
			data = new ArrayList();
	   		//Enter PageModePrint
			data.add( DEV_CMD_PM_Start.clone() );
			
			for(int cont = 0;cont < dataList.size();cont++){
				PageModePrintArea areaInfo = (PageModePrintArea)dataList.get(cont);
				posX = areaInfo.getPosX();			 		//Ｘ絶対位置（ドット数）
			 	posY = areaInfo.getPosY();					//Ｙ絶対位置（ドット数）
			 	width = areaInfo.getWidth();				//エリアのディフォルト幅
			 	height = areaInfo.getHeight();				//エリアのディフォルト高さ
			 	
			 	//Set print area
				byteData = DEV_CMD_PM_SetPrintArea.clone();
				int cnt = 2;                                                                        		
		        byteData[cnt++] = (byte)(posX % 256);
		        byteData[cnt++] = (byte)(posX / 256);
				byteData[cnt++] = (byte)(posY % 256);
				byteData[cnt++] = (byte)(posY / 256);
				byteData[cnt++] = (byte)(width % 256);
				byteData[cnt++] = (byte)(width  / 256);
				byteData[cnt++] = (byte)(height % 256);
				byteData[cnt++] = (byte)(height / 256);
		   		data.add( byteData );
		   		byteData = null;
		   		
		   		if(cont == 0){
					//Set Default Direction
					data.add( DEV_CMD_PM_Direction_LeftToRight.clone() );
		   		}
		   		
		   		//	印字データ作成
				List addDataList = areaInfo.getDataList();
				if( addDataList != null ){						
					for( int cnt2 = 0; cnt2 < addDataList.size(); cnt2++ ){
						ActionQueueData postData = (ActionQueueData)addDataList.get(cnt2);
						asyncMethodName = postData.getMethodName();
			  			attribute = postData.getAttribute();
			  			if( asyncMethodName.equalsIgnoreCase("printNormal")){
		  					data.add( convPrintNormalData( postData.getParamList() , attribute ) );
		  				}else if( asyncMethodName.equalsIgnoreCase("printBarCode")){
		  					data.add( convPrintBarCodeData( postData.getParamList() , attribute ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
		  					addList = convPrintBitmapData(postData.getParamList(),postData.getAttribute());
  							for(int cnt3 = 0;cnt3 < addList.size();cnt3++){
  								data.add( (byte[])addList.get(cnt3) );
  							}
		  				}else if(asyncMethodName.equalsIgnoreCase("printMemoryBitmap")){
		  					addList = convPrintMemoryBitmapData(postData.getParamList(),postData.getAttribute());
  							for(int cnt3 = 0;cnt3 < addList.size();cnt3++){
  								data.add( (byte[])addList.get(cnt3) );
  							}
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModePrintDirection")){
		  					//Send Set Print Direction Command
  							data.add( convSetPageModeDescription( postData.getParamList() ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModeHorizontalPosition")){
		  					//Send Set Horizontal Position Command
  							data.add( convSetPageModeHorizontalPosition( postData.getParamList() ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModeVerticalPosition")){
		  					//Send Set Vertical Position Command
  							data.add( convSetPageModeVerticalPosition( postData.getParamList() ) );
		  				}
		  			}
	  			}
			}
			if( control == 2 ){
				//Print
				data.add( DEV_CMD_PM_Print.clone() );
			}else if( control == 3 ){
				//Print and end PageModePrint
				data.add( DEV_CMD_PM_PrintAndEndPageMode.clone() );
			}
		}
		return data;
	}
	

	private byte[] convDioDirectOutput( Object[] paramList ) throws JposException{
		return (byte[])paramList[2];
	}
	
	private byte[] convDioFileOutput( Object[] paramList ) throws JposException{
		byte[] byteData = null;
		String fileType = "";
		String errorMsg = "";
		String baseName = "";
		String filePath[] = (String[])paramList[2];
		String errorPos = "";
		int localErrorCode = 0;
		File inFile = null;
		try{
			baseName = filePath[0];
			inFile = new File(baseName);
			if( inFile.length() > Integer.MAX_VALUE ){
				errorPos = "000";
				errorMsg = "file size to big.";	
				String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
				throw new JposException( JPOS_E_ILLEGAL ,message);
			}else{
				byteData = new byte[(int)inFile.length()];
			}
			FileInputStream inputFile = new FileInputStream(baseName);    
			inputFile.read(byteData);
			inputFile.close();
		}catch( JposException ex){
			throw ex;
		}catch( FileNotFoundException ex){
			errorPos = "000";
			errorMsg = "FileNotFoundException. message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_NOEXIST , message , ex);				
		}catch( IOException ex){
			errorPos = "000";
			errorMsg = "IOException. message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_FAILURE , message , ex);				
		}catch( Exception ex){
			errorPos = "000";
			errorMsg = ex.getClass() + ". message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_FAILURE , message , ex);
		}
		return byteData;
	}

	//Set Character Set
 	private byte[] convSetCharacterSet( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int type = ((Integer)paramList[0]).intValue();
 		byte coadPage = 0x00;
 		
 		switch(type){
 			case 437:
 				coadPage = 0;			
 				break;
 			case 850:					//Multilingual
 				coadPage = 2;
 				break;
 			case 852:					//Slavic
 				coadPage = 6;
 				break;
 			case 857:					//Turkish
 				coadPage = 8;
 				break;
 			case 858:					//Multilingual(with PC858)
 				coadPage = 10;
 				break;
 			case 860:					//Portugal
 				coadPage = 3;
 				break;
 			case 863:					//Canada-French
 				coadPage = 4;
 				break;
 			case 865:					//Nordic
 				coadPage = 5;
 				break;
 			case 866:					//Russian
 				coadPage = 7;
 				break;
 			case 1252:					//Windows Character Set
 				coadPage = 9;
 				break;
 				
 			default:
 				coadPage = 0;
 				break;	 				
 		}
 		
		if( type == 949 || type == 54936 ){
			int size =  DEV_CMD_Select_CodePage.length + DEV_CMD_Kanji_On.length ;
			byteData =  new byte[size];
			int cnt=0;
			//	コードページ指定
			for( int i=0; i < DEV_CMD_Select_CodePage.length-1; i++){
				byteData[cnt++] = DEV_CMD_Select_CodePage[i];
			}
		 	byteData[cnt++] = coadPage;
		 	//	漢字指定コマンド
		 	for( int i=0; i < DEV_CMD_Kanji_On.length; i++){
				byteData[cnt++] = DEV_CMD_Kanji_On[i];
			 }	
		}else{
			int size =  DEV_CMD_Select_CodePage.length ;
			if( propdata.getCharacterSet() == 949 || propdata.getCharacterSet() == 54936 ){
				size += DEV_CMD_Kanji_Off.length;
			}
			byteData =  new byte[size];
			int cnt=0;
			
			//	コードページ指定
			for( int i=0; i < DEV_CMD_Select_CodePage.length-1; i++){
				byteData[cnt++] = DEV_CMD_Select_CodePage[i];
			}
			byteData[cnt++] = coadPage;
			// 現在の文字セットが漢字指定中の場合
			if( propdata.getCharacterSet() == 949 || propdata.getCharacterSet() == 54936 ){
				//	漢字解除コマンド
				for( int i=0; i < DEV_CMD_Kanji_Off.length; i++){
					byteData[cnt++] = DEV_CMD_Kanji_Off[i];
				}
			}
		}
	
		return byteData;
 	}
 	
 	//Set RecLineSpacing
 	private byte[] convSetRecLineSpacing( Object[] paramList ) throws JposException{
 		byte[] cmd = null;
 		int lineSpacing = ((Integer)paramList[0]).intValue();
 		
 		if(lineSpacing < propdata.getRecLineHeight()){
			lineSpacing = propdata.getRecLineHeight();
		}else if(lineSpacing > 255){
			lineSpacing = 255;
		}
 		cmd = DEV_CMD_set_LineSpacing.clone();
 		cmd[cmd.length-1] = (byte)lineSpacing;
 		return cmd;
 	}
 	
 	//Set PageModePrintDirection
 	private byte[] convSetPageModeDescription( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int direction = ((Integer)paramList[0]).intValue();
 		
 		switch( direction ){
 			case 1:               //Transverse Left to right
 				byteData = DEV_CMD_PM_Direction_LeftToRight.clone();
 				break;
 			case 2:                  //Upward                   
 				byteData = DEV_CMD_PM_Direction_BottomToTop.clone();
 				break;
 			case 3:                //Transverse Right to left
 				byteData = DEV_CMD_PM_Direction_RightToLeft.clone();
 				break;
 			case 4:                //Downward    
 				byteData = DEV_CMD_PM_Direction_TopToBottom.clone();
 				break;
 		}
 		return byteData;
 	}
 	
  	//Set PageModeHorizontalPosition
 	private byte[] convSetPageModeHorizontalPosition( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int hPos = ((Integer)paramList[0]).intValue();
 		
		byteData = DEV_CMD_Align_Dots.clone();
		byteData[byteData.length-2] = (byte)(hPos%256);
		byteData[byteData.length-1] = (byte)(hPos/256);
		
		return byteData;
 	}
 	
 	//Set PageModeVerticalPosition
 	private byte[] convSetPageModeVerticalPosition( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int vPos = ((Integer)paramList[0]).intValue();
 		
		byteData = DEV_CMD_Vertical_Dots.clone();
		byteData[byteData.length-2] = (byte)(vPos%256);
		byteData[byteData.length-1] = (byte)(vPos/256);
		
		return byteData;
 	}
 	
 	//Start FlashROM
 	private byte[] convStartFlashROM( Object[] paramList ) throws JposException{
 		byte[] cmd = null;
 		cmd = DEV_CMD_Partial_Cut.clone();
 		return cmd;
 	}

    private byte[] makeSetFontTypeCmd(int fontKind) {
        byte[] cmd = null;

        switch (fontKind) {
            case 1:
                cmd = DEV_CMD_Select_FontTypeA.clone();
                break;
            case 2:
                cmd = DEV_CMD_Select_FontTypeB.clone();
                break;
            default:
                break;
        }
        return cmd;
    }

    private void createAsyncList() throws JposException {
        clearAsyncList();
        asyncList = Collections.synchronizedList(new ArrayList());
    }

    private void clearAsyncList() throws JposException {
        if (asyncList == null) {
            return;
        }
        if (asyncList.size() <= 0) {
            return;
        }
        logger.info("    Async data clear.");
        asyncList.clear();
        asyncList = null;
    }

    private int getAsyncDataCount() {
        if (asyncList == null) {
            return 0;
        } else {
            return asyncList.size();
        }
    }

    private void createRotateList() {
        clearRotateList();
        rotateList = new ArrayList();
    }

    private void clearRotateList() {
        if (rotateList == null) {
            return;
        }
        if (rotateList.size() <= 0) {
            return;
        }
        logger.info("    Rotate data clear.");
        rotateList.clear();
        rotateList = null;
    }

    private void createTransactionList() {
        clearTransactionList();
        transactionList = new ArrayList();
    }

    private void clearTransactionList() {
        if (transactionList == null) {
            return;
        }
        if (transactionList.size() <= 0) {
            return;
        }
        logger.info("    Transaction data clear.");
        transactionList.clear();
        transactionList = null;
    }

    private void createPageModeList(int pageModeCmd) {
        clearPageModeList();
        pageModeList = new ArrayList();
        pageModeCtrl = pageModeCmd;
    }

    private void addPageModeList(PageModePrintArea printArea) {
        boolean isExit = false;
        int count = 0;
        if (printArea == null) {
            return;
        }

        isExit = false;
        if (pageModeList != null) {
            for (count = 0; count < pageModeList.size(); count++) {
                PageModePrintArea temp = (PageModePrintArea)(pageModeList.get(count));

               if ((printArea.getPosX() == temp.getPosX()) && (printArea.getPosY() == temp.getPosY()) &&
                   (printArea.getWidth() == temp.getWidth()) && (printArea.getHeight() == temp.getHeight())) {
                   pageModeList.set(count, printArea);
                   isExit = true;
               }
            }

            if (isExit == false) {
                pageModeList.add(printArea);
            }
        }
        logger.info("    PageMode data add.");
    }

    private void clearPageModeList() {
        if (pageModeList == null) {
            return;
        }
        if (pageModeList.size() <= 0) {
            return;
        }
        logger.info("    PageMode data clear.");
        pageModeList.clear();
        pageModeList = null;
    }

    private List analysisRotateData(List list, int rotate) throws JposException {
        String strData = "";
        List pmList = null;
        int cntPrintData = 0;
        int width = 0, height = 0;
        Object[] param = null;
        int posX = 0, posY = 0;
        String strFontSize = "";
        String strPaperKind = "";
        int blockWidth = 0;
        byte[] paramData = null;
        int pmCnt = 0;
        SizeStruct printSize = null;
        ActionQueueData paramData_B = null;

        if (list == null) {
            return null;
        }

        strPaperKind = setting.getSetting("paperWidthMode");
        strFontSize = setting.getSetting("fontSize");
        if (strPaperKind.equals("1")) {
            if (strFontSize.equals("1")) {
                blockWidth = 432;
            } else if (strFontSize.equals("2")) {
                blockWidth = 424;
            }
        } else   {
            if (strFontSize.equals("1")) {
                blockWidth = 576;
            } else if (strFontSize.equals("2")) {
                blockWidth = 560;
            }
        }

        // Maximum width and total height of the print data
        for (cntPrintData = 0; cntPrintData <  list.size() ; cntPrintData++) {
            paramData_B = (ActionQueueData)list.get(cntPrintData);
            strData = paramData_B.getMethodName();
            param = paramData_B.getParamList();

            printSize = null;
            if (strData.equalsIgnoreCase("printNormal")) {
                printSize = getSizePrintNormal((String)param[1]);
            } 
            if (printSize != null) {
                if (printSize.getWidth() > width) {
                    width = printSize.getWidth();
                }
                height += printSize.getHeight();
            }
        }
        param = null;

        printSize = null;

        posX = 0;
        posY = 0;

        pmList = new ArrayList();

        // PageModeStart
        pmList.add(DEV_CMD_PM_Start.clone());

        // Print area: the parameters follow the two command bytes
        paramData = TRSTA1xDeviceConst.DEV_CMD_PM_SetPrintArea.clone();
        pmCnt = 2;
        paramData[pmCnt++] = (byte)((posX % 0x100));
        paramData[pmCnt++] = (byte)((posX / 0x100));
        paramData[pmCnt++] = (byte)((posY % 0x100));
        paramData[pmCnt++] = (byte)((posY / 0x100));
        paramData[pmCnt++] = (byte)((blockWidth % 0x100));
        paramData[pmCnt++] = (byte)((blockWidth / 0x100));
        paramData[pmCnt++] = (byte)((width % 0x100));
        paramData[pmCnt++] = (byte)((width / 0x100));
        pmList.add(paramData);
        paramData = null;
        pmCnt = 0;


        // BlockModeDirection
        switch (rotate) {
            case 257:
                //Top to Bottom
                paramData = TRSTA1xDeviceConst.DEV_CMD_PM_Direction_TopToBottom.clone();
                break;
            case 258:
                //Bottom to Top
                paramData = TRSTA1xDeviceConst.DEV_CMD_PM_Direction_BottomToTop.clone();
                break;
        }
        pmList.add(paramData);
        paramData = null;


        for (cntPrintData = 0; cntPrintData <  list.size() ; cntPrintData++) {
            paramData_B = (ActionQueueData)list.get(cntPrintData);
            strData = paramData_B.getMethodName();
            param = null;

            if (strData.equalsIgnoreCase("printNormal")) {
                pmList.add(convPrintNormalData(paramData_B.getParamList(), paramData_B.getAttribute()));

            } else if (strData.equalsIgnoreCase("printBarCode")) {
                pmList.add(convPrintBarCodeData(paramData_B.getParamList(), paramData_B.getAttribute()));

            } else if (strData.equalsIgnoreCase("printBitmap")) {
                List shiftByteList = convPrintBitmapData(paramData_B.getParamList(), paramData_B.getAttribute());
                for (int cnt = 0; cnt < shiftByteList.size(); cnt++) {
                    pmList.add((byte[])(shiftByteList.get(cnt)));
                }
                shiftByteList = null;
            }
        }
        pmList.add(DEV_CMD_PM_PrintAndEndPageMode.clone());
        param = null;
        paramData_B = null;

        return pmList;
    }

    private SizeStruct getSizePrintNormal(String strData) {
        String strCommand = "";
        int posCntMax = 0;
        char[] cmdByte = null;
        int posCnt = 0;
        int parameterCnt = 0;
        String strInt = "";
        String strESCCommand = "";
        boolean isParameter = false;
        boolean isESCCommand2 = false;
        boolean isESCCommand4 = false;
        String strFontSize = "";
        int charWidth = 0;
        int charHeight = 0;
        int lineHeight = 0;
        int lineSpacing = 0;
        int maxLineWidth = 0;
        int lineWidth = 0;
        int maxLineHeight = 0;
        int height = 24;
        int width = 0;
        SizeStruct size = null;

        charSize = 0;

        maxLineWidth = 0;
        maxLineHeight = 0;

        // Print  data
        strCommand = strData;

        // Buffer of three times the number of print characters
        posCntMax = strCommand.length() * 3;
        cmdByte = new char[posCntMax];

        posCnt = 0;

        isParameter = false;

        isESCCommand2 = false;
        isESCCommand4 = false;

        // Font size
        strFontSize = setting.getSetting("fontSize");
        for (int cnt = 0; cnt < strCommand.length(); cnt++) {

            if (strFontSize.equals("1")) {
                // Font
                switch (fontType) {
                    case 1:
                        charWidth = 12;
                        charHeight = 24;
                        width = 24;
                        height = 24;
                        break;
                    case 2:
                        charWidth = 9;
                        charHeight = 24;
                        width = 24;
                        height = 24;
                        break;
                    default:
                        break;
                }
            } else if (strFontSize.equals("2")){
                // Font
                switch (fontType) {
                    case 1:
                        charWidth = 13;
                        charHeight = 28;
                        width = 28;
                        height = 28;
                        break;
                    case 2:
                        charWidth = 10;
                        charHeight = 28;
                        width = 28;
                        height = 28;
                        break;
                    default:
                        break;
                }
            }

            if (strCommand.charAt(cnt) == '\u001b') {
                //ESC code
                isESCCommand4 = true;
                isParameter = false;
            } else if (isESCCommand4 == true) {
                if (strCommand.charAt(cnt) == '|') {
                //ESC| followed by parameter
                    isParameter = true;
                    strInt = "";
                    strESCCommand = "";
                }
                isESCCommand4 = false;
            } else if (isParameter == true) {
                if ((strESCCommand.equals("")) &&
                (strCommand.charAt(cnt) >= '0') &&
                (strCommand.charAt(cnt) <= '9')) {
                    //Read parameter digits
                    strInt += strCommand.charAt(cnt);
                } else if ((strESCCommand.equals("")) && (strInt.equals("")) &&
                (strCommand.charAt(cnt) == '-')){
                    //Read parameter sign
                    strInt += strCommand.charAt(cnt);
                } else {
                    //Read another data
                    strESCCommand += strCommand.charAt(cnt);

                    if (POSPrinterServiceDiscernment.findString(strJPOSESCList, "," + strESCCommand + ",") == true) {
                        //JPOS standard ESC command Find
                        isESCCommand2 = true;
                        isParameter = false;
                    } else if (POSPrinterServiceDiscernment.findString(strJPOSESCList, "," + strESCCommand) != true) {
                        //ESC command Find failure
                        isParameter = false;
                    }
                }
            } else {
                // Check of LF
                if (strCommand.charAt(cnt) == '\n') {
                    // Maximum height acquisition
                    if (lineHeight > propdata.getRecLineSpacing()) {
                        lineSpacing = lineHeight;
                        maxLineHeight += lineSpacing;
                    } else {
                        lineSpacing = propdata.getRecLineSpacing();
                        maxLineHeight += lineSpacing;
                    }
                    // Maximum character string acquisition
                    if (lineWidth > maxLineWidth) {
                        maxLineWidth = lineWidth;
                    }
                    lineWidth = 0;
                } else if (strCommand.charAt(cnt) >= '\u0100') {
                    lineWidth += width;
                } else if ((strCommand.charAt(cnt) >= ' ') &&
                           (strCommand.charAt(cnt) <= '\u00ff')){
                    lineWidth += charWidth;
                }
            }

            // Data storage
            cmdByte[posCnt] = strCommand.charAt(cnt);
            posCnt++;

            if (isESCCommand2 == true) {
                if (strESCCommand.equals("E") ||
                    strESCCommand.equals("R")) {
                    // Skip the number of characters given by the parameter
                    parameterCnt = ChangeStringToInt(strInt);
                    if (parameterCnt > 0) {
                        if ((cnt + parameterCnt) > strCommand.length()) {
                            parameterCnt = (strCommand.length() - cnt - 1);
                        }
                        // Loop for next data
                        for (int cnt2 = 0 ; cnt2 < parameterCnt ;cnt2++) {
                            cnt++;
                        }
                    }
                }

                posCnt = 0;
                isESCCommand2 = false;
                isParameter = false;
            }
        }

        size = new SizeStruct(maxLineWidth, maxLineHeight);

        return size;
    }

    private SizeStruct getSizePrintBitmap(String strData, int width, int alignment) {
        BMPImageManager bmpImageManager = new BMPImageManager(discernment);
        SizeStruct size = null;

        size = bmpImageManager.getSizePrintBitmap(strData, width, alignment);

        return size;
    }

    private Object makeActionOption() {
        Object dat = null;
        POSPrinterPropData data = null;

        data = new POSPrinterPropData();

        // characterSet
        data.setCharacterSet(propdata.getCharacterSet());

        // JrnLineChars
        data.setJrnLineChars(propdata.getJrnLineChars());
        // JrnLineHeight
        data.setJrnLineHeight(propdata.getJrnLineHeight());
        // JrnLineSpacing
        data.setJrnLineSpacing(propdata.getJrnLineSpacing());
        // JrnLetterQuality
        data.setJrnLetterQuality(propdata.getJrnLetterQuality());

        // RecLineChars
        data.setRecLineChars(propdata.getRecLineChars());
        // RecLineHeight
        data.setRecLineHeight(propdata.getRecLineChars());
        // RecLineSpacing
        data.setRecLineSpacing(propdata.getRecLineSpacing());
        // RecLetterQuality
        data.setRecLetterQuality(propdata.getRecLetterQuality());

        // SlpLineChars
        data.setSlpLineChars(propdata.getSlpLineChars());
        // SlpLineHeight
        data.setSlpLineHeight(propdata.getSlpLineChars());
        // SlpLineSpacing
        data.setSlpLineSpacing(propdata.getSlpLineSpacing());
        // SlpLetterQuality
        data.setSlpLetterQuality(propdata.getSlpLetterQuality());
        // SlpPrintSide
        data.setSlpPrintSide(propdata.getSlpPrintSide());

        return dat;
    }

    private void clearBitmapInfo() {
        int n = 0;
        BitmapInfo bmpInfo = null;

        if (bitmapInfo == null) {
            bitmapInfo = new BitmapInfo[12];
            return;
        } else {
            for (n = 0; n < bitmapInfo.length; n++) {
                bmpInfo = getBitmapInfo(n);
                if (bmpInfo == null) {
                    continue;
                }
                setBitmapInfo(n, null);
            }
        }
    }

    private BitmapInfo getBitmapInfo(int index) {
        return bitmapInfo[index];
    }

    private void setBitmapInfo(int index, BitmapInfo info) {
        bitmapInfo[index] = info;
    }

    private Attribute createAttribute() {
        Attribute attribute = null;

        attribute = new Attribute();

        //Font
        attribute.setFontType(fontType);
        // characterSet
        attribute.setCharacterSet(propdata.getCharacterSet());
        //RotateSpecial
        attribute.setRotateSpecial(propdata.getRotateSpecial());
        // JrnLineSpacing
        attribute.setJrnLineSpacing(propdata.getJrnLineSpacing());
        // RecLineSpacing
        attribute.setRecLineSpacing(propdata.getRecLineSpacing());
        // SlpLineSpacing
        attribute.setSlpLineSpacing(propdata.getSlpLineSpacing());
        // SlpPrintSide
        attribute.setSlpPrintSide(propdata.getSlpPrintSide());

        attribute.setRecRotate(rotateDirection);
        if ((rotateTarget & 0x2000) > 0) {
        // Bitmap
            attribute.setRecRotateBitmap(rotateDirection);
        } else {
            attribute.setRecRotateBitmap(0);
        }

        if ((rotateTarget & 0x1000) > 0){
            // Of BarCode setting
            attribute.setRecRotateBarCode(rotateDirection);
        } else if (attribute.getRotateSpecial() != 1) {
                attribute.setRecRotateBarCode(attribute.getRotateSpecial());
        } else {
            attribute.setRecRotateBarCode(0);
        }

        attribute.setSlpRotate(0);
        attribute.setSlpRotateBitmap(0);
        attribute.setSlpRotateBarCode(0);

        printAttributeInfo(attribute);

        return attribute;
    }

    private void printAttributeInfo(Attribute attribute) {
        String msg = "";

        msg = "";
        msg += "[FontType:" + attribute.getFontType() + "]";
        msg += "[CharacterSet:" + attribute.getCharacterSet() + "]";
        msg += "[RotateSpecial:" + attribute.getRotateSpecial() + "]";
        msg += "[JrnLineSpacing:" + attribute.getJrnLineSpacing() + "]";
        msg += "[RecLineSpacing:" + attribute.getRecLineSpacing() + "]";
        msg += "[SlpLineSpacing:" + attribute.getSlpLineSpacing() + "]";
        msg += "[SlpPrintSide:" + attribute.getSlpPrintSide() + "]";
        logger.debug("    " + msg);

        msg = "";
        msg += "[rotateTarget:" + rotateTarget + "]";
        msg += "[RecRotate:" + attribute.getRecRotate() + "]";
        msg += "[RecRotateBitmap:" + attribute.getRecRotateBitmap() + "]";
        msg += "[RecRotateBarCode:" + attribute.getRecRotateBarCode() + "]";
        msg += "[SlpRotate:" + attribute.getSlpRotate() + "]";
        msg += "[SlpRotateBitmap:" + attribute.getSlpRotateBitmap() + "]";
        msg += "[SlpRotateBarCode:" + attribute.getSlpRotateBarCode() + "]";
        logger.debug("    " + msg);
    }

    ////Dual Print
    private byte[] doubleModeReturn(int action) {
        String selectCmd = "";
        byte[] byteData = null;
        byte[] byteData2 = null;
        int printingMode = 0;
        int arrayposition = 0;

        //Settings
        selectCmd = setting.getSetting("2STPrintingMode");

        if (selectCmd.equalsIgnoreCase("0")) {
            printingMode = 0;
        } else if (selectCmd.equalsIgnoreCase("1")) {
            printingMode = 1;
        } else if (selectCmd.equalsIgnoreCase("2")) {
            printingMode = 2;
        } else if (selectCmd.equalsIgnoreCase("3")) {
            printingMode = 3;
        }

        // The IO mode of the device overrides the setting
        switch (dsInfo.get2STDIOMode()) {
            case 1:
                printingMode = 1;
                break;

            case 2:
                printingMode = 2;
                break;

            case 3:
                printingMode = 3;
                break;
            default:
                break;
        }

        List<byte[]> AddByteCmd = new ArrayList<byte[]>();

        switch (action) {

        case 1:
            byteData2 = DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 2:
            byteData2 = S_DPRINT_START.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            
            byteData2 = DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 3:
            byteData2 = DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 4:
            byteData2 = S_BACKDPRINT_DATA.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
        }
        
        switch (printingMode) {
        case 1:
            byteData2 = DEV_CMD_2ST_PrintingMode1.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;

        case 2:
            byteData2 = DEV_CMD_2ST_PrintingMode2.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 3:
            byteData2 = DEV_CMD_2ST_PrintingMode3.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
        }
            
        //add
        try {
            byteData = convByteListToByte(AddByteCmd, arrayposition);
        } catch (JposException ex) {
        }
        AddByteCmd.clear();
        AddByteCmd = null;
        return byteData;
    }
}
