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

/**
 * Device manager for the TRST-A1x. Writes pass a status check here and then go to the wrapped
 * deviceMgr, while capability answers, setting-derived limits, page-mode areas and the async queue
 * are kept in this class.
 */
public class TRSTA1xBaseDeviceManager implements
		IPOSPrinterDeviceManager, JposConst, POSPrinterConst,
		POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {

	private static Log logger = LogFactory
			.getLog(TRSTA1xBaseDeviceManager.class);

	private static final String DEVICE_DESCRIPTION = "TEC TRST-A1x POSPrinter";
	private static final String DEVICE_NAME = "TEC TRST-A1x";
	
	protected POSPrinterServiceDiscernment discernment = null;
	
	// AsyncWriteThread states
	public static final int THREAD_BEGINING = 1;

	public static final int THREAD_ENDED = 2;

	public static final int THREAD_SUSPEND = 3;

	private Thread asyncWriteThread;

	private boolean killAWThread = false;

	private boolean suspendFlag = false;

	private int stateAWThread = THREAD_ENDED;
	// AsyncWriteThread states end
	
	private TRSTA1xDeviceState deviceState;

	private int powerNotify = 0;

	private int fontType = 1;

	private List deviceESCList0;

	private List deviceESCList1;

	private List deviceESCList2;

	private String strJPOSESCList = "";

	private String strJPOSESCList0 = "";

	private String strJPOSESCList1 = "";

	private String strJPOSESCList2 = "";

	private byte[] topLogoData = null;

	private byte[] bottomLogoData = null;

	private byte charSize = 0x00;

	private int transactionCtrl = 0;

	private List transactionList = null;

	private int pageModeCtrl = 0;

	private List pageModeList = null;

	private PageModePrintArea PMprintArea = null;

	private int rotateCtrl = 0;

	private int rotateDirection = 0;

	private int rotateTarget = 0;

	private List rotateList = null;

	private Attribute rotateAttribute = null;

	private List asyncList = null;

	private int flashROMMode = 0;

	/**
	 * Twelve bitmap slots. They are cleared on open and set to null on close.
	 */
	private BitmapInfo[] bitmapInfo = new BitmapInfo[12];

	private int recLineSpacing = 0x1B;

	protected JavaPOSEventManager eventMgr;

	protected JavaPOSEventThread eventThread;
	
	protected IPOSPrinterDeviceManager deviceMgr = null;
	
	protected POSPrinterPropData propdata;

	protected ISetting setting;

	protected DoubleSideInfo dsInfo;

	public TRSTA1xBaseDeviceManager(POSPrinterServiceDiscernment discernment, IPOSPrinterDeviceManager deviceMgr) {
		String foo = "";
		this.discernment = discernment;
		this.deviceMgr = deviceMgr;
		
		eventThread = POSPrinterEventThreadFactory.getInstance(this.discernment, null);
		eventMgr = POSPrinterEventManagerFactory.getInstance(this.discernment, null);
		propdata = POSPrinterPropData.getInstance(this.discernment);
		setting = POSPrinterSettingFactory.getInstance(this.discernment);
		dsInfo = DoubleSideInfo.getInstance(this.discernment);
		
		// fontType becomes 2 only for the exact setting "2". Every other value keeps the default
		// of 1.
		if (setting.getSetting("fontType").equals("2")) {
			fontType = 2;
		}

		makeDeviceESCList();
		// The writer is marked ended from construction, so it counts as not running until
		// openDevice starts it.
		setThreadState(THREAD_ENDED);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#destructor()
	 */
	public void destructor() {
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
		String foo = "";
		String param = "";

		foo = setting.getSetting("2STPrintingMode");
		param = setting.getSetting("2STSwapFrontBackSide");

		dsInfo.setSTLogoFlag((byte) 0);
		// Integer.parseInt throws NumberFormatException if 2STPrintingMode is not a decimal
		// integer. The return mode starts equal to the registered mode.
		dsInfo.set2STRegMode(Integer.parseInt(foo));
		dsInfo.set2STRetMode(dsInfo.get2STRegMode());

		// Only "true", in any letter case, enables the side swap. Every other value, including an
		// empty one, leaves it off.
		if (param.equalsIgnoreCase("true")) {
			dsInfo.set2STSwapSide(true);
		} else {
			dsInfo.set2STSwapSide(false);
		}

		// Device state, flash ROM mode and bitmap slots are all reset before the async writer
		// starts, so the writer never sees state left over from an earlier session.
		deviceState = new TRSTA1xDeviceState();

		flashROMMode = 0;

		clearBitmapInfo();

		beginAWThread();
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#closeDevice()
	 */
	public void closeDevice() throws JposException {
		// Bitmap slots are dropped, then the writer is stopped, and only then is the device state
		// cleared.
		bitmapInfo = null;

		terminateAWThread(1000);

		deviceState = null;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#enableDevice()
	 */
	public void enableDevice() throws JposException {
		// Power state reads as unknown from enabling onward, until something stores a real state.
		// deviceState exists only between openDevice and closeDevice, so this method and
		// getPowerState must not be called outside that window.
		deviceState.setPowerState(-1);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#disableDevice()
	 */
	public void disableDevice() throws JposException {
		// Bracketed back-side output for the two-sided mode 4: 10002 is sent to the inner manager
		// before the write and 10003 after it. 10003 is also sent when the write throws, so the
		// bracket is always closed before the exception propagates.
		byte[] data = null;
		if (dsInfo.get2STTrnMode() == 4) {
			// A copy of S_BACKDPRINT_DATA is sent, so nothing done to the array along the write
			// path can change the shared constant.
			data = (byte[]) S_BACKDPRINT_DATA.clone();
			deviceMgr.deviceIOCtrl(10002, null);
			try {
				writeDevice(data);
				deviceMgr.deviceIOCtrl(10003, null);
			} catch (JposException j) {
				deviceMgr.deviceIOCtrl(10003, null);
				throw j;
			}
		}
		
		// The async writer is suspended before its queue is cleared and resumed afterwards, so it
		// cannot take an entry while the list is being emptied. A failure while clearing is
		// swallowed so that the writer is still resumed.
		suspendAWThread();
		
		try {
			// clears the pending asynchronous output
			deviceIOCtrl(17, null);
		} catch (Exception e) {
		}
		
		resumeAWThread();
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#writeDevice(byte[])
	 */
	public void writeDevice(byte[] data) throws JposException {
		// Device status is checked before every write, so a failing check stops the data from
		// reaching deviceMgr.
		checkDeviceStatus();
		deviceMgr.writeDevice(data);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#readDevice(byte[], int)
	 */
	public int readDevice(byte[] data, int timeout) throws JposException {
		return 0;
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#deviceIOCtrl(int, java.lang.Object)
	 */
	public Object deviceIOCtrl(int id, Object obj) throws JposException {
		// Unknown ids, and every id that does not return a value, yield null. Id 2 expects a
		// TRSTA1xDeviceState; any other non-null object fails the cast.
		switch (id) {
		case 1:
			return getDeviceState();
		case 2:
			setDeviceState((TRSTA1xDeviceState) obj);
			break;
		case 3:
			dioDrawerOpen();
			break;
		case 4:
			// Id 4 stores itself, so flashROMMode is 4 while this mode is on and 0 after id 5 or
			// openDevice.
			flashROMMode = id;
			break;
		case 5:
			flashROMMode = 0;
			break;
		case 15:
			suspendAWThread();
			break;
		case 16:
			resumeAWThread();
			break;
		case 17:
			if (asyncList != null) {
				asyncList.clear();
			}
			break;
		case 10:
			// Reports true only when the async list exists and still holds entries. A list that
			// was never created counts as empty.
			boolean asyncFlg = false;
			if ((asyncList != null) && (asyncList.size() > 0)) {
				asyncFlg = true;
			}
			return (Object) new Boolean(asyncFlg);
		case 11:
			return (Object) new Integer(transactionCtrl);
		case 12:
			return (Object) new Integer(rotateCtrl);
		case 13:
			return (Object) new Integer(rotateDirection);
		case 14:
			return (Object) new Integer(rotateTarget);
		case 18:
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
		// -1, set by enableDevice, and any unmapped value both report JPOS_PS_UNKNOWN.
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
		// 106 is JposConst.JPOS_E_ILLEGAL. Statistics and firmware operations always fail with it.
		throw new JposException(106, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#resetStatistics(java.lang.String)
	 */
	public void resetStatistics(String statistics) throws JposException {
		throw new JposException(106, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#updateStatistics(java.lang.String)
	 */
	public void updateStatistics(String statistics) throws JposException {
		throw new JposException(106, "not support.");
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
		throw new JposException(106, "not support.");
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#updateFirmware(java.lang.String)
	 */
	public void updateFirmware(String filename) throws JposException {
		throw new JposException(106, "not support.");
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
		return "64,36";
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#getRecBarCodeRotationList()
	 */
	public String getRecBarCodeRotationList() {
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
		// The async list is created when async mode is switched on, before the property changes,
		// so the flag is never set while the list is missing. Switching the mode off keeps the
		// existing list and its entries.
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
		Object[] param = null;
		try {
			param = new Object[] { new Integer(characterSet) };
			// The character set is only sent to the printer through printData; no property is
			// stored here.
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
		// Both page mode and a current print area are required. Without either, the call fails
		// with 106 before anything is sent.
		if (pageModeCtrl == 0) {
			throw new JposException(106, "");
		}
		if (PMprintArea == null) {
			throw new JposException(106, "");
		}
		try {
			param = new Object[] { new Integer(horizontalPos) };
			printData("setPageModeHorizontalPosition", param);
			// The property is updated only after printData succeeds.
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
		// Changing the print area is allowed only while page mode is active.
		if (pageModeCtrl == 0) {
			throw new JposException(106, "");
		}
		// The requested area is parsed into a throwaway object first. If parsing throws, it does
		// so before the current area is stored or cleared, so PMprintArea is left as it was.
		newPrintArea = new PageModePrintArea(discernment);
		newPrintArea.createPageModePrintArea(printArea);
		// The current area is filed in the page-mode list before it is replaced, so a later
		// request with the same geometry can pick it up again.
		addPageModeList(PMprintArea);
		PMprintArea = null;
		foundList = false;
		if (pageModeList != null) {
			// An earlier area is reused only when x, y, width and height all match. The loop does
			// not stop at the first hit, so when several entries match, the last one in the list
			// wins.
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
		// No stored area matched, so a fresh one is built from the same string. newPrintArea
		// served only for the geometry comparison.
		if (!foundList) {
			PMprintArea = new PageModePrintArea(discernment);
			PMprintArea.createPageModePrintArea(printArea);
		}
		newPrintArea = null;
		propdata.setPageModePrintArea(printArea);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModePrintDirection(int)
	 */
	public void setPageModePrintDirection(int printDirection)
			throws JposException {
		Object[] param = null;
		if (pageModeCtrl == 0) {
			throw new JposException(106, "");
		}
		if (PMprintArea == null) {
			throw new JposException(106, "");
		}
		try {
			param = new Object[] { new Integer(printDirection) };
			printData("setPageModePrintDirection", param);
		} catch (JposException j) {
			logger.error(j.getMessage());
			throw j;
		}
		// Reached only when printData succeeded, so a failed command leaves the stored direction
		// unchanged.
		propdata.setPageModePrintDirection(printDirection);
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModeStation(int)
	 */
	public void setPageModeStation(int printStation) throws JposException {
		// Unlike the other page-mode setters, the station may be changed only while page mode is
		// off.
		if (pageModeCtrl != 0) {
			throw new JposException(106, "");
		}
		// Any station other than 2 throws here, before any property is touched. On success the
		// print area is reset to "0,0,0,0" for the new station.
		RefreshPageModeArea(printStation);
		propdata.setPageModeStation(printStation);
		propdata.setPageModePrintArea("0,0,0,0");
	}

	/**
	 * Only station 2, the receipt, is accepted. Height is fixed at 2000 and width comes from the
	 * two settings: paperWidthMode 0 with fontSize 1 gives 576, 0/2 gives 560, 1/1 gives 432 and
	 * 1/2 gives 424. Any other combination leaves the width at 0. For example, mode 0 with
	 * fontSize 1 stores "576,2000".
	 */
	private void RefreshPageModeArea(int printStation) throws JposException {
		String foo = "";
		String paperWidth = "";
		int x = 0;
		int y = 0;
		switch (printStation) {
		case 2: // Receipt
			y = 2000;
			foo = setting.getSetting("paperWidthMode");
			// paperWidth holds the fontSize setting, and foo holds paperWidthMode.
			paperWidth = setting.getSetting("fontSize");
			if (foo.equals("0")) {
				if (paperWidth.equals("1")) {
					x = 576;
				} else if (paperWidth.equals("2")) {
					x = 560;
				}
			} else if (foo.equals("1")) {
				if (paperWidth.equals("1")) {
					x = 432;
				} else if (paperWidth.equals("2")) {
					x = 424;
				}
			}
			propdata.setPageModeArea(new StringBuffer().append("")
					.append(String.valueOf(x)).append(",").append(
							String.valueOf(y)).toString());
			break;
		default:
			throw new JposException(106, "");
		}
	}

	/**
	 * @see jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager#setPageModeVerticalPosition(int)
	 */
	public void setPageModeVerticalPosition(int verticalPos)
			throws JposException {
		Object[] param = null;
		if (pageModeCtrl == 0) {
			throw new JposException(106, "");
		}
		if (PMprintArea == null) {
			throw new JposException(106, "");
		}
		try {
			param = new Object[] { new Integer(verticalPos) };
			printData("setPageModeVerticalPosition", param);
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
		// Picks font 1 or font 2 from the requested characters per line. The limits depend on
		// fontSize and paperWidthMode: 1/0 uses font 1 up to 48 and font 2 for 49–64; 1/1 uses 36
		// and 37–48; 2/0 uses 42 and 43–56; 2/1 uses 32 and 33–42. A count above the font 2 range
		// throws 106. Zero or negative counts select font 1. Settings outside these values change
		// nothing and raise no error. For example, fontSize 1, paperWidthMode 1 and 40 chars gives
		// font 2.
		String fontSize = "";
		String paperWidth = "";
		fontSize = setting.getSetting("fontSize");
		paperWidth = setting.getSetting("paperWidthMode");

		if (fontSize.equals("1")) {
			if (paperWidth.equals("0")) {
				if (rCharacterSet <= 48) {
					setFontType(1);
				} else if ((rCharacterSet >= 49) && (rCharacterSet <= 64)) {
					setFontType(2);
				} else {
					throw new JposException(106,
							"000:parameter error");
				}
			} else if (paperWidth.equals("1")) {
				if (rCharacterSet <= 36) {
					setFontType(1);
				} else if ((rCharacterSet >= 37) && (rCharacterSet <= 48)) {
					setFontType(2);
				} else {
					throw new JposException(106,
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
					throw new JposException(106,
							"000:parameter error");
				}
			} else if (paperWidth.equals("1")) {
				if (rCharacterSet <= 32) {
					setFontType(1);
				} else if ((rCharacterSet >= 33) && (rCharacterSet <= 42)) {
					setFontType(2);
				} else {
					throw new JposException(106,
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
			// Spacing is clamped to at least RecLineHeight and then to at most 255. With a height
			// of 30, a request of 20 becomes 30 and a request of 300 becomes 255. Because the cap
			// is applied second, a height above 255 still yields 255.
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
		// The request is accepted and logged, but nothing is changed and no exception is raised.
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

}
