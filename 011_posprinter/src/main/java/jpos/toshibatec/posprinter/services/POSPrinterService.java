package jpos.toshibatec.posprinter.services;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.checkhealth.ICheckHealth;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.directIO.IDirectIO;
import jpos.toshibatec.posprinter.event.IJavaPOSEventListener;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: POSPrinterService.java</p>
 * <p>Description: This is a public class which implements all common properties, methods and events for
 * POSPrinter device. This implements JposConst, POSPrinterConst and the POSPrinterService111 interface
 * which is a special for JavaPOS specification. This class has a 'deviceMgr' variable which is referenced it
 * as an entity for Internal, External and Interactive device class.</p>
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst, POSPrinterConst,
		POSPrinterServiceConst {
	/** For the debug and logging   **************/
	private static Log logger = LogFactory.getLog(POSPrinterService.class);
	/** only used by Device Service */
	private static final String DS_DESCRIPTION = "TEC JavaPOS POSPrinter Device Service";
	/** only used by Device Service */
	private static final int DS_VERSION = 1011003;
	/** The instance of JposEntry. We can get any informations from this instance. */
	protected JposEntry entry = null;
	/** The instance of Discernment */
	protected POSPrinterServiceDiscernment discernment = null;
	/** The instance of PropData */
	protected POSPrinterPropData propdata = null;
	/** The instance of Setting */
	protected ISetting setting = null;
	/** The instance of EventListener */
	protected IJavaPOSEventListener eventListener = null;
	/** The instance of EventManager */
	protected JavaPOSEventManager eventMgr = null;
	/** The instance of EventThread */
	protected JavaPOSEventThread eventThread = null;
	/** The instance of the classname of the checkhealth */
	protected ICheckHealth chkHealth = null;
	/** The instance of the classname of the directIO */
	protected IDirectIO directIO = null;
	/** The instance of the device manager */
	protected IPOSPrinterDeviceManager deviceMgr = null;
	/** This field used for the logicalDeviceName of the constructor parameter */
	private String logicalDeviceName = null;
	/** This field used for the physicalDeviceNamae(productName) of the jpos.xml setting */
	private String physicalDeviceName = null;
	/** Lock shared by all instances while claiming or releasing a device */
	private static Object mutex = null;
	/** Logical device names that are currently claimed */
	private static List claimQue = null;
	/** Set while one instance is in the middle of claiming */
	private static boolean deviceClaimed = false;
	/** True when this instance holds the claim in progress */
	private boolean onProcess = false;
	/** Flag for the serviceOpen */
	private boolean serviceOpened = false;

	/**
	 * This is the default constructor of the class.
	 */
	public POSPrinterService() {
		// for logging
		dispLogLevel();
		// The lock and the claim list are static and created by the first instance, and later
		// instances reuse them. Claims from every instance of this class in the JVM therefore meet
		// in the same lock and list.
		if (mutex == null)
			mutex = new Object();
		if (claimQue == null)
			claimQue = new ArrayList();
		onProcess = false;
	}

	/**
	 * This method deletes the instance. This method can free all resources relating the instance before the
	 * instance is deleted.
	 * 
	 * @throws JposException
	 */
	public void deleteInstance() throws JposException {
		// Only an open service is closed. close itself disables and releases the device first.
		if (serviceOpened)
			close();
	}

	/**
	 * Sets the jpos.xml entry of this device.
	 * 
	 * @param entry
	 *        The entry of jpos.xml.
	 */
	public void setJposEntry(JposEntry entry) {
		// The entry must be set before open, which reads productName from it. A null entry
		// surfaces from open as JPOS_E_FAILURE through the general exception path.
		this.entry = entry;
	}

	/**
	 * <p>
	 * - opens a session with the device and allocates resources. This method must be called for all devices
	 * before the device is used.
	 * </p>
	 * 
	 * @param logicalDeviceName
	 *        This is a device name. This name is assigned to the logical name that is set
	 *        up at jpos.xml.
	 * @param callbacks
	 *        This instance is for events.
	 * @throws JposException
	 */
	public void open(String logicalDeviceName, EventCallbacks callbacks) throws JposException {
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String classkey = "";
		String param = "";
		boolean createClassflag = false;// create class flag
		final String METHOD = "open";
		final String METHOD_PARM = logicalDeviceName;
		// callbacks is dereferenced here, before the try, so a null callbacks escapes as a
		// NullPointerException instead of a JposException.
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")" + "(" + "version=" + DS_VERSION + ")" + "callbacks="
				+ callbacks.toString() + ")");
		// execute
		try {
			// Serviceのオープンチェック
			if (serviceOpened) {
				// A second open is refused with JPOS_E_ILLEGAL. serviceOpened is set only at the
				// end, so a failed open can be tried again.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "already open.",
						"Processing can be continued as it is.");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			this.logicalDeviceName = logicalDeviceName;
			// To get physical device name
			physicalDeviceName = (String) entry.getPropertyValue("productName");
			// A rejected product name gives JPOS_E_NOEXIST before any service object is created.
			if (!POSPrinterServiceDiscernment.checkPhysicalDeviceName(physicalDeviceName)) {
				param = "PhysicalDeviceName[" + physicalDeviceName + "] " + "error.";
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", param, "The setting of jpos.xml is confirmed.");
				throw new JposException(JPOS_E_NOEXIST, errtext);
			}
			// Serviceオブジェクト生成
			createClass(physicalDeviceName, callbacks);
			// The flag records that createClass returned, so the error paths call deleteClass only
			// for objects that were built.
			createClassflag = true;// create class flag
			// Serviceの初期化
			propdata.init();
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			propdata.setDeviceServiceVersion(DS_VERSION);
			initDeviceProperty();
		}
		catch (JposException e) {
			// generate class check
			if (createClassflag)
				deleteClass();
			// end of class check
			String th = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ")" + " error. " + "[" + th + "]");
			throw e;
		}
		catch (Exception e) {
			// generate class check
			if (createClassflag)
				deleteClass();
			// end of class check
			errtext = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "It is necessary to investigate.");
			// Any exception that is not already a JposException is wrapped as JPOS_E_FAILURE with
			// the cause kept, while JposExceptions are rethrown unchanged. Every public method
			// below follows the same pattern.
			JposException jposException = new JposException(JPOS_E_FAILURE, errtext, e);
			String th = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ")" + " error. " + "[" + th + "]");
			throw jposException;
		}
		// if noerror then flag up
		serviceOpened = true;
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");
	}

	/**
	 * <p>
	 * - closes itself with the device and unallocates previously allocated resources.
	 * 
	 * 
	 * @throws JposException
	 */
	public void close() throws JposException {
		String th = "";
		final String METHOD = "close";
		logger.info(">>> " + METHOD + "()");
		// if not already opened
		if (!serviceOpened) {
			// Closing a closed service does nothing, so deleteInstance followed by an explicit
			// close does not fail. The steps below disable, release, clear the properties and then
			// call deleteClass. release uses deviceMgr, eventThread and eventMgr, so it runs
			// before deleteClass.
			logger.info("<<< " + METHOD + "() successful(already closed).");
			return;// close can run in once
		}
		// if deviceEnabled is true
		if (propdata.getDeviceEnabled()) {
			// Device Disabled
			setDeviceEnabled(false);
		}
		// if claimed is true
		if (propdata.getClaimed()) {
			// Release Device
			release();
		}
		// Serviceのクリア
		propdata.primitive();
		// Serviceオブジェクト削除
		deleteClass();
		// if noerror then flag down
		serviceOpened = false;
		logger.info("<<< " + METHOD + "() successful.");
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * <p>
	 * - claims exclusive use of (or shared access, whatever is appropriate for the device) the POSPrinter
	 * device.
	 * 
	 * @param timeout
	 *        This is a time-out value of device in milliseconds. If claim() times out before it can obtain
	 *        device control, then a JposException with JPOS_E_TIMEOUT will be thrown. If the value of the
	 *        time-out parameter is zero, then claim() tries once and throws an exception if the device cannot
	 *        be claimed. If the value of the time-out parameter is -1, then claim() will wait forever until
	 *        device can be claimed.
	 * @throws JposException
	 */
	public void claim(int timeout) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "claim";
		final String METHOD_PARM = "" + timeout;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			// if aleady claimed
			if (propdata.getClaimed()) {
				// A second claim on an instance that already holds the device returns without
				// error and leaves the shared flag and list untouched.
				logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.(already claimed)");
				return;
			}
			// 引数チェック
			if (timeout < -1) {
				// Only -1 (wait forever) and values from 0 up are accepted. Anything below -1 is
				// JPOS_E_ILLEGAL.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(timeout).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			if (timeout == -1) {
				logger.info("    wait forever.");// for -1
			}
			
			long _firsttime = 0;
			_firsttime = System.currentTimeMillis();
			boolean _waitFlag = false;
			// Each pass first takes the shared flag under the lock. Only the instance that sets
			// deviceClaimed gets onProcess true and may go on to check the claimed names, so the
			// flag lets one instance at a time move from the list check to openDevice.
			while (true) {
				// Synchronization机能取出し
				synchronized (mutex) {
					// other processing flg init.
					if (deviceClaimed) {
						// other processing
						onProcess = false;
					}
					else {
						// none other processing
						deviceClaimed = true;// flag up
						onProcess = true;
					}
				}
				if (onProcess) {
					// wait while the same logical device is claimed elsewhere
					boolean _claimQue = false;
					// A logical name already in claimQue means another instance holds that device,
					// and the loop sleeps and tries again. A name not in the list lets this
					// instance leave the loop while still holding deviceClaimed.
					int size = claimQue.size();
					for (int i = 0; i < size; i = i + 1) {
						String _queueName = (String) claimQue.get(i);
						if (_queueName.equals(logicalDeviceName)) {
							_claimQue = true;
							break;
						}
					}
					if (!_claimQue) {// 自身のdeviceClaimedは入っていない場合break
						break;
					}
				}
				// Retries run every 200 ms. The sleep comes before the time-out test, so a timeout
				// of 0 still waits one 200 ms pass before JPOS_E_TIMEOUT is thrown.
				Thread.sleep(200);// wait for mseconds.
				if (timeout == -1) {// for wait forever
					continue;
				}
				long _currenttime = System.currentTimeMillis();
				// Remaining time is the timeout less the time since the first pass. With timeout
				// 1000, a start at 0 ms and a check at 1000 ms this gives 0, which counts as timed
				// out. Because checks come 200 ms apart, the real wait can run up to about one
				// step past the timeout.
				long _tmp = timeout - (_currenttime - _firsttime);
				if (_tmp <= 0) {// time out
					_waitFlag = true;
					break;
				}
			}
			if (_waitFlag) {// time out case
				if (deviceClaimed) {
					deviceClaimed = false;// return flase
				}
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000",
						"Device cannot be claimed now. Claim() did the time-out.", "?????");
				throw new JposException(JPOS_E_TIMEOUT, errtext);
			}
			try {
				// The device is opened and the event thread started before the name is added to
				// claimQue, so a failure in either leaves the list unchanged. The shared flag is
				// cleared on both paths.
				deviceMgr.openDevice(null);
				eventThread.setEventListener(eventListener);
				eventThread.beginThread();
				
				if (deviceClaimed) {
					deviceClaimed = false;// return flase
				}
				// From here the logical name blocks other claims of the same device until release
				// removes it.
				claimQue.add(logicalDeviceName);
			}
			catch (JposException e1) {
				if (deviceClaimed) {
					deviceClaimed = false;// return flase
				}
				throw e1;
			}
		}
		catch (JposException e) {
			// finish, exception error
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			// finish, exception error
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
			
		}
		// flag up
		propdata.setClaimed(true);
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");
	}

	/**
	 * <p>
	 * - releases exclusive use of (or shared access to) the POSPrinter device.
	 * 
	 * @throws JposException
	 */
	public void release() throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "release";
		logger.info(">>> " + METHOD + "()");
		// execute
		try {
			// if not claimed
			if (!propdata.getClaimed()) {
				// Releasing without a claim raises JPOS_E_ILLEGAL rather than JPOS_E_NOTCLAIMED.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			// Synchronization #1
			synchronized (mutex) {
				// if deviceEnabled is true
				if (propdata.getDeviceEnabled()) {
					// Device Disabled
					setDeviceEnabled(false);
				}
				// Device Close
				deviceMgr.closeDevice();
				// The device is disabled and closed before the event thread is stopped.
				// terminateThread is given 1000 ms, and pending events are cleared afterwards.
				logger.debug("    eventThread.terminateThread(1000)");
				eventThread.terminateThread(1000);// time out 1 second
				eventMgr.clearEvent(31);
				// Only the first matching name is removed, and claim adds the name once per
				// successful claim. The loop breaks right after the removal, so the shifted
				// indices are never read.
				if (claimQue != null) {
					int size = claimQue.size();
					for (int i = 0; i < size; i = i + 1) {
						String _queueName = (String) claimQue.get(i);
						if (_queueName.equals(logicalDeviceName)) {
							claimQue.remove(i);
							break;
						}
					}
				}
			}
		}
		catch (JposException e) {
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "() error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "() error. " + "[" + excstr + "]");
			throw jposException;
		}
		// The instance and shared flags are reset and Claimed drops only after the device, thread
		// and list have been cleaned up. An exception above leaves Claimed true.
		onProcess = false;
		deviceClaimed = false;
		propdata.setClaimed(false);// flag down
		logger.info("<<< " + METHOD + "()Successful");
	}

	/**
	 * <p>
	 * - tests the POSPrinter service.
	 * 
	 * @param level
	 *        This is an integral value that indicates the type of test to attempt. JPOS_CH_EXTERNAL
	 *        displays a message to the user and
	 *        requests an external verification and JPOS_CH_INTERACTIVE is initiated
	 *        under the operator control.
	 * @throws JposException
	 */
	public void checkHealth(int level) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "checkHealth";
		String levelStr;
		// The level name plus its number is used only for the log text, for example
		// "{JPOS_CH_EXTERNAL}2". An unknown level logs the bare number.
		switch (level) {
		case JPOS_CH_INTERNAL:
			levelStr = "{JPOS_CH_INTERNAL}";
			break;
		case JPOS_CH_EXTERNAL:
			levelStr = "{JPOS_CH_EXTERNAL}";
			break;
		case JPOS_CH_INTERACTIVE:
			levelStr = "{JPOS_CH_INTERACTIVE}";
			break;
		default:
			levelStr = "";
			break;
		}
		levelStr = levelStr + level;
		final String METHOD_PARM = levelStr;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			
			// デバイス制御権チェック
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				// Claimed is checked before enabled, and each failure leaves a matching
				// CheckHealthText.
				propdata.setCheckHealthText("HCheck:Exclusive");
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, errtext);
			}
			// デバイス使用可否チェック
			if (!propdata.getDeviceEnabled()) { // JPOS_E_DISABLED
				propdata.setCheckHealthText("HCheck:Disabled");
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, errtext);
			}
			
			switch (level) {
			case JPOS_CH_INTERNAL:
				chkHealth.InternalCheckHealth();
				break;
			case JPOS_CH_EXTERNAL:
				chkHealth.ExternalCheckHealth();
				break;
			case JPOS_CH_INTERACTIVE:
				// eventThread suspend
				eventThread.suspendThread();
				try {
					chkHealth.InteractiveCheckHealth();
				}
				catch (JposException e) {
					// eventThread resume
					eventMgr.setEventListener(eventListener);
					eventThread.resumeThread();
					
					throw e;
				}
				// eventThread resume
				eventMgr.setEventListener(eventListener);
				eventThread.resumeThread();

				break;
			default:
				// An unknown level fails only after the claim and enable checks have passed.
				propdata.setCheckHealthText("HCheck:Illegal");
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(level).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
				
			}
		}
		catch (JposException e) {
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;

		}
		logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");
	}

	/**
	 * <p>
	 * - clears the device's output queue and discards any data that had not been printed.
	 * 
	 * 
	 * @throws JposException
	 */
	public void clearOutput() throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "clearOutput";
		final String METHOD_PARM = "";
		logger.info(">>> " + METHOD + "()");
		// execute
		try {
			// if not claimed
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, errtext);
			}
			// clearOutput needs only a claim. Unlike the statistics and firmware calls, it does
			// not require the device to be enabled.
			deviceMgr.clearOutput();
		}
		catch (JposException e) {
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
			
		}
		logger.info("<<< " + METHOD + "() Successful");
	}

	/**
	 * <p>
	 * - compares the version of the device firmware with the specified firmware file.
	 * 
	 * @param firmwareFileName
	 *        This is a the filename of firmware.
	 * @param result
	 *        Receives the result of comparing device firmware and firmware file.
	 * @throws JposException
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "compareFirmwareVersion";
		final String METHOD_PARM = firmwareFileName;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			// if not claimed
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				// Checks run in the order claimed, enabled, capability, and the first failure
				// decides the error code. resetStatistics and retrieveStatistics use the same
				// order.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, errtext);
			}
			// if deviceEnabled is false
			if (!propdata.getDeviceEnabled()) { // JPOS_E_DISABLED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, errtext);
			}
			// if not support
			if (!deviceMgr.getCapCompareFirmwareVersion()) {
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			// result is passed through for the device manager to fill.
			deviceMgr.compareFirmwareVersion(firmwareFileName, result);
		}
		catch (JposException e) {
			// finish
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			// finish
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
		}
		// end of execute
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");// finish
	}

	/**
	 * <p>
	 * - is used to issue device or driver specific commands to a POSPrinter device.
	 * 
	 * @param command
	 *        Device specific command number.
	 * @param data
	 *        The parameter as the same with specified device specific command.
	 * @param obj
	 *        The parameter as the same with specified device specific command.
	 * @throws JposException
	 */
	public void directIO(int command, int[] data, Object obj) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "directIO";
		final String METHOD_PARM = "" + command;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			// No claimed or enabled check is made here. The command, data and obj go to the
			// directIO object as given.
			directIO.directIOAction(param, command, data, obj);
		}
		catch (JposException e) {
			// finish
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			// finish
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
		}
		// end of execute
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");
	}

	/**
	 * <p>
	 * - resets the statistics common to &quot;Print Statistics Category Names&quot; to zero or a specific
	 * value.
	 * 
	 * @param statisticsBuffer
	 *        This is a zero lenght string(&quot;&quot;), then all statistics is reset. If not zero
	 *        length string, this parameter must be specified a string of the newline separated lines of
	 *        &quot;name=value&quot; or name only. If name only, specified
	 *        statistic is reset to zero.
	 * @throws JposException
	 */
	public void resetStatistics(String statisticsBuffer) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "resetStatistics";
		final String METHOD_PARM = statisticsBuffer;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			// if not claimed
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, errtext);
			}
			// if deviceEnabled is false
			if (!propdata.getDeviceEnabled()) { // JPOS_E_DISABLED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, errtext);
			}
			// if not support
			if (!deviceMgr.getCapUpdateStatistics()) {
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			deviceMgr.resetStatistics(statisticsBuffer);
		}
		catch (JposException e) {
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			// finish
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
		}
		// end of execute
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");// finish
	}

	/**
	 * <p>
	 * - retrieves the &quot;Print Statistics Category Names&quot; common statistics.
	 * 
	 * @param statisticsBuffer
	 *        This is a zero lenght string(&quot;&quot;), then all statistics is retrieved.
	 *        If not zero length string, this parameter must be a newline
	 *        separated list of the element of &quot;Statistics Name&quot;
	 *        defined in the &quot;Print Statistics Category Name&quot;.
	 * @throws JposException
	 */
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "retrieveStatistics";
		// statisticsBuffer[0] is read for the log before the try, so a null or empty array throws
		// outside the JposException wrapping.
		final String METHOD_PARM = statisticsBuffer[0];
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			// if not claimed
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, errtext);
			}
			// if deviceEnabled is false
			if (!propdata.getDeviceEnabled()) { // JPOS_E_DISABLED
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, errtext);
			}
			// if not support
			if (!deviceMgr.getCapStatisticsReporting()) {
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			deviceMgr.retrieveStatistics(statisticsBuffer);
		}
		catch (JposException e) {
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			// finish
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
		}
		// end of execute
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");// finish
	}

}
