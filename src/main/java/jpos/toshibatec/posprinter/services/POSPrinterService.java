/*
 * Implements the JavaPOS POSPrinter device service: most public methods log entry and exit, check
 * service state and arguments, then delegate to a device manager. open reads the physical device
 * name from the configuration entry and builds helper objects keyed on one context object, from
 * the property store to the device manager and event thread; close deletes them again. Callers go
 * through open, claim and setDeviceEnabled(true) before any output, since nearly every operation
 * first tests Claimed and DeviceEnabled in the shared property store. Static lock state
 * coordinates claims across instances, and setters turn caller map-mode units into dots while
 * getters turn stored dots back.
 */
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
import jpos.toshibatec.posprinter.checkhealth.POSPrinterCheckHealthFactory;
import jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory;
import jpos.toshibatec.posprinter.directIO.POSPrinterDirectIOFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventListenerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventThreadFactory;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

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
		// The shared lock and the claim list are created lazily under the class monitor. However
		// many instances are built, and from whichever threads, only the first construction
		// creates them, and every later instance reuses the same two objects.
		synchronized (POSPrinterService.class) {
			if (mutex == null)
				mutex = new Object();
			if (claimQue == null)
				claimQue = new ArrayList();
		}
		// A new instance starts without the claim-in-progress flag. claim sets onProcess only
		// while this instance owns the shared deviceClaimed slot, and release and the claim error
		// paths use it to decide whether the shared slot is theirs to clear.
		onProcess = false;
	}

	/**
	 * This method deletes the instance. This method can free all resources relating the instance before the
	 * instance is deleted.
	 * 
	 * @throws JposException
	 */
	public void deleteInstance() throws JposException {
		// Only an opened service is closed here, so deleteInstance can follow a failed open or an
		// earlier close without error. close also returns early on its own when serviceOpened is
		// false.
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
		// The entry must be set before open, because open reads productName from it. With no entry
		// set, that read throws a NullPointerException, which open's generic catch reports as
		// JPOS_E_FAILURE.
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
		// open runs its steps in a fixed order: the already-open guard, the physical name check,
		// helper creation, then property initialisation. serviceOpened becomes true only after all
		// of them succeed, so a failure anywhere leaves this instance closed and able to try open
		// again.
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String classkey = "";
		String param = "";
		boolean createClassflag = false;// create class flag
		final String METHOD = "open";
		final String METHOD_PARM = logicalDeviceName;
		// callbacks must not be null. This log line calls toString on it before the try block, so
		// a null argument throws a NullPointerException that none of the catch blocks below
		// converts into a JposException.
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")" + "(" + "version=" + DS_VERSION + ")" + "callbacks="
				+ callbacks.toString() + ")");
		// execute
		try {
			// Serviceのオープンチェック
			if (serviceOpened) {
				// A second open on the same instance is refused with JPOS_E_ILLEGAL before
				// anything is touched, so the helper objects built by the first open stay in place
				// and the create flag stays false.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "already open.",
						"Processing can be continued as it is.");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			// The logical name is stored before any validation. claim and release later use it as
			// the key in the shared claimQue list, so two instances opened with the same logical
			// name compete for one claim.
			this.logicalDeviceName = logicalDeviceName;
			// To get physical device name
			physicalDeviceName = (String) entry.getPropertyValue("productName");
			// A physical name that fails the check is reported as JPOS_E_NOEXIST with the
			// offending value in the message. The create flag is still false here, so no cleanup
			// runs on this path.
			if (!POSPrinterServiceDiscernment.checkPhysicalDeviceName(physicalDeviceName)) {
				param = "PhysicalDeviceName[" + physicalDeviceName + "] " + "error.";
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", param, "The setting of jpos.xml is confirmed.");
				throw new JposException(JPOS_E_NOEXIST, errtext);
			}
			// The flag is set before createClass, so the error paths call deleteClass also when
			// createClass fails partway. deleteClass skips fields that were never built.
			createClassflag = true;// create class flag
			// Serviceオブジェクト生成
			createClass(physicalDeviceName, callbacks);
			// Serviceの初期化
			propdata.init();
			// The description and the version are written after propdata.init.
			// getDeviceServiceDescription and getDeviceServiceVersion later read them back from
			// propdata, not from the constants.
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			propdata.setDeviceServiceVersion(DS_VERSION);
			// initDeviceProperty copies the device's capabilities into propdata. Most later
			// validation in the print and setter methods reads these cached values instead of
			// asking deviceMgr again.
			initDeviceProperty();
		}
		catch (JposException e) {
			// generate class check
			if (createClassflag)
				deleteClass();
			// end of class check
			String th = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			// A JposException raised above keeps its own code and text. When the create flag is
			// set, the helper chain has already been deleted, so the next open starts from empty
			// fields.
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ")" + " error. " + "[" + th + "]");
			throw e;
		}
		catch (Exception e) {
			// generate class check
			if (createClassflag)
				deleteClass();
			// end of class check
			errtext = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "It is necessary to investigate.");
			// Any other exception, for example a NullPointerException from a missing entry, is
			// wrapped as JPOS_E_FAILURE with level code 300. The original exception is kept as the
			// cause.
			JposException jposException = new JposException(JPOS_E_FAILURE, errtext, e);
			String th = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ")" + " error. " + "[" + th + "]");
			throw jposException;
		}
		// if noerror then flag up
		serviceOpened = true;
		// Reached only on the success path. Both catch blocks rethrow, so serviceOpened stays
		// false after any failure in open.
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
		// close unwinds in the reverse order of open: disable if enabled, release if claimed,
		// reset the properties, delete the helper chain, then clear serviceOpened. Exceptions from
		// setDeviceEnabled or release are not caught here, so a failure in either leaves
		// serviceOpened true and the helpers in place.
		String th = "";
		final String METHOD = "close";
		logger.info(">>> " + METHOD + "()");
		// if not already opened
		if (!serviceOpened) {
			// Closing a service that is not open is a silent success. This lets deleteInstance and
			// repeated close calls follow one another without raising errors.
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
		// serviceOpened was cleared after deleteClass, so a later open on this instance passes its
		// guard and builds a new helper chain.
		logger.info("<<< " + METHOD + "() successful.");
		// Two collection requests follow the release of the helper objects. The JVM is free to
		// ignore both, and nothing in the service depends on them.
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
		// claim serialises across all instances through the static lock. Only one instance at a
		// time may hold deviceClaimed, and while it holds it, that instance checks whether its
		// logical name is already in claimQue. Once the name is free it opens the device, starts
		// the event thread, records the name and gives the slot back. Claimed is set only at the
		// very end, so any failure leaves this instance unclaimed.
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
				// A repeated claim by the same instance returns at once without touching shared
				// state. It even returns before the timeout check below, so a claimed instance
				// accepts any timeout value.
				logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.(already claimed)");
				return;
			}
			// 引数チェック
			if (timeout < -1) {
				// Values below -1 are rejected. -1 means wait without limit, and 0 means a single
				// attempt, as the elapsed-time check further down shows.
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(timeout).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			// -1 only adds a log line here; the loop below handles it by skipping the elapsed-time
			// test.
			if (timeout == -1) {
				logger.info("    wait forever.");// for -1
			}
			
			long _firsttime = 0;
			// The start time is taken once, before the first attempt, so the time left shrinks
			// across retries instead of restarting with each pass.
			_firsttime = System.currentTimeMillis();
			boolean _waitFlag = false;
			// Each pass tries to take the shared slot; an instance that misses it, or that finds
			// its name already claimed, sleeps 200 ms and tries again. Example with timeout 500
			// and every attempt failing: after the sleeps the remaining time is about 300, then
			// 100, then -100 ms, so the timeout is thrown after three sleeps, near 600 ms.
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
						// deviceClaimed works as a shared try-lock: the instance that turns it
						// from false to true is the only one allowed to inspect and change
						// claimQue until it turns it back to false.
						onProcess = true;
					}
				}
				// Instances that did not get the slot skip this block and go straight to the sleep
				// with onProcess false, so they never clear a flag that another instance holds.
				if (onProcess) {
					// wait while the same logical device is claimed elsewhere
					boolean _claimQue = false;
					// A logical name already in claimQue means another instance holds that device,
					// and the loop gives the shared flag back, sleeps and tries again. A name not in the list lets this
					// instance leave the loop while still holding deviceClaimed.
					synchronized (mutex) {
						int size = claimQue.size();
						for (int i = 0; i < size; i = i + 1) {
							String _queueName = (String) claimQue.get(i);
							if (_queueName.equals(logicalDeviceName)) {
								_claimQue = true;
								break;
							}
						}
						if (_claimQue) {
							// Giving back the slot on a match lets other waiting instances,
							// possibly for different logical names, take their turn while this one
							// sleeps.
							deviceClaimed = false;
							onProcess = false;
						}
					}
					if (!_claimQue) {// 自身のdeviceClaimedは入っていない場合break
						break;
					}
				}
				// The sleep runs outside any locked block, so no lock is held while waiting. An
				// interrupt throws InterruptedException here, which the outer catch wraps as
				// JPOS_E_FAILURE; onProcess is always false at this point, so no shared flag is
				// left set.
				Thread.sleep(200);// wait for mseconds.
				// With timeout -1 the elapsed-time test is skipped, and the loop can only end
				// through the break that follows a successful name check.
				if (timeout == -1) {// for wait forever
					continue;
				}
				long _currenttime = System.currentTimeMillis();
				// The remaining time is the timeout minus the elapsed milliseconds. For timeout 0
				// this gives about 0 - 200 = -200 after the first sleep, so a zero timeout makes
				// exactly one attempt, followed by a 200 ms delay before failing.
				long _tmp = timeout - (_currenttime - _firsttime);
				if (_tmp <= 0) {// time out
					_waitFlag = true;
					break;
				}
			}
			// The loop reaches the timeout only after a sleep, which always runs with onProcess
			// false; the guarded reset only acts if this instance still holds the slot.
			if (_waitFlag) {// time out case
				synchronized (mutex) {
					if (onProcess) {
						deviceClaimed = false;// return flase
						onProcess = false;
					}
				}
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000",
						"Device cannot be claimed now. Claim() did the time-out.", "?????");
				// JPOS_E_TIMEOUT is thrown outside the inner try, so it goes to the outer
				// JposException catch without any device having been opened and without touching
				// claimQue.
				throw new JposException(JPOS_E_TIMEOUT, errtext);
			}
			try {
				// The device is opened while this instance still holds deviceClaimed, so no other
				// instance can pass the claimQue check for the same name until the open and the
				// thread start have finished.
				deviceMgr.openDevice(null);
				try {
					// The listener is handed to the event thread before beginThread, so the thread
					// starts with its target already in place.
					eventThread.setEventListener(eventListener);
					eventThread.beginThread();
				}
				catch (Exception e2) {
					// The device opened above is closed again before the error is passed on.
					try {
						// A failure while closing is only logged, so the caller sees the original
						// thread-start error rather than the close error.
						deviceMgr.closeDevice();
					}
					catch (Exception e3) {
						logger.error("    closeDevice after failed claim: " + e3.getMessage());
					}
					throw e2;
				}
				
				// Adding the name and dropping the slot happen in one locked block, so no other
				// instance can take the slot and then miss the newly claimed name.
				synchronized (mutex) {
					deviceClaimed = false;// return flase
					onProcess = false;
					claimQue.add(logicalDeviceName);
				}
			}
			catch (Exception e1) {
				// A failure in the device open or the thread start gives the slot back if this
				// instance holds it. The name was never added to claimQue on these paths, so the
				// device stays claimable.
				synchronized (mutex) {
					if (onProcess) {
						deviceClaimed = false;// return flase
						onProcess = false;
					}
				}
				throw e1;
			}
		}
		catch (JposException e) {
			// finish, exception error
			String excstr = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			// JposExceptions, including the timeout and the illegal-argument error, are logged
			// with their code pair and rethrown unchanged.
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw e;
		}
		catch (Exception e) {
			// Non-JPOS exceptions, such as the InterruptedException from the sleep, become
			// JPOS_E_FAILURE with level code 300 and the original exception kept as cause.
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			// finish, exception error
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "(" + METHOD_PARM + ") error. " + "[" + excstr + "]");
			throw jposException;
			
		}
		// flag up
		propdata.setClaimed(true);
		// Claimed was set just above, only after the name was added to claimQue. getClaimed and
		// the claim checks in every other method read this propdata value.
		logger.info("<<< " + METHOD + "(" + METHOD_PARM + ") successful.");
	}

	/**
	 * <p>
	 * - releases exclusive use of (or shared access to) the POSPrinter device.
	 * 
	 * @throws JposException
	 */
	public void release() throws JposException {
		// release undoes claim in reverse: disable if enabled, close the device, stop the event
		// thread, clear the event manager, and remove the logical name from claimQue, all while
		// holding the shared lock. Any instance in claim waits at its locked block until this
		// finishes.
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
				// Releasing a device that is not claimed is reported as JPOS_E_ILLEGAL, with the
				// Exclusive authority text in the message.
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
				// The event thread is stopped with a 1000 ms limit after the device has been
				// closed and before clearEvent runs on the manager, so this instance is detached
				// from the device before its name leaves claimQue.
				logger.debug("    eventThread.terminateThread(1000)");
				eventThread.terminateThread(1000);// time out 1 second
				eventMgr.clearEvent(31);
				// Only the first entry matching this logical name is removed. The loop breaks at
				// once after remove, so it never continues over indexes that the removal has
				// shifted.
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
			// Non-JPOS exceptions from disable, close or thread stop become JPOS_E_FAILURE;
			// Claimed and claimQue are then left as they were at the point of failure.
			th = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			JposException jposException = new JposException(JPOS_E_FAILURE, th, e);
			String excstr = jposException.getErrorCode() + ", " + jposException.getErrorCodeExtended();
			logger.error("<<< " + METHOD + "() error. " + "[" + excstr + "]");
			throw jposException;
		}
		// The instance flag, and the shared flag only while this instance holds it, are reset under
		// the lock, and Claimed drops only after the device, thread
		// and list have been cleaned up. An exception above leaves Claimed true.
		synchronized (mutex) {
			if (onProcess) {
				deviceClaimed = false;
			}
			onProcess = false;
		}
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
		// checkHealth labels the level for logging, requires Claimed and DeviceEnabled, then
		// dispatches to one of three chkHealth methods. The two state failures and an unknown
		// level also write a short text to CheckHealthText before throwing, so getCheckHealthText
		// shows why the last check did not run.
		String th = "";
		String errcode = "";
		String errtext = "";
		String errlevel = "";
		String param = "";
		final String METHOD = "checkHealth";
		String levelStr;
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
		// The label ends with the numeric level, for example "{JPOS_CH_INTERNAL}" followed by its
		// value; an unknown level logs as the bare number.
		levelStr = levelStr + level;
		final String METHOD_PARM = levelStr;
		logger.info(">>> " + METHOD + "(" + METHOD_PARM + ")");
		// execute
		try {
			
			// デバイス制御権チェック
			if (!propdata.getClaimed()) { // JPOS_E_NOTCLAIMED
				// The health text is set before the exception is built, so it records this refused
				// call even though the exception is rethrown unchanged.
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
			
			// The level is tested a second time here to choose the action; the first switch only
			// built the log label.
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
					
					// The JposException from the interactive test is rethrown only after the
					// thread has been resumed.
					throw e;
				}
				// eventThread resume
				eventMgr.setEventListener(eventListener);
				eventThread.resumeThread();

				break;
			default:
				// An unknown level is rejected only here, after the claim and enable checks, so an
				// unclaimed call with a bad level reports NOTCLAIMED rather than the level error.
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
		// clearOutput requires only Claimed, not DeviceEnabled, and then delegates directly to
		// deviceMgr.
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
			// Clearing is done entirely by deviceMgr; this method keeps no queue of its own.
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
		// compareFirmwareVersion checks Claimed, DeviceEnabled, then support. The support check
		// asks deviceMgr directly rather than the copy cached in propdata at open.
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
				// Lack of support is reported as JPOS_E_ILLEGAL with the text "not support.".
				errtext = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, errtext);
			}
			// result is passed through unchanged for deviceMgr to fill; its length is not checked
			// here.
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
		// directIO applies no Claimed or DeviceEnabled check in this method; command, data and obj
		// are passed unchanged to the directIO helper created at open.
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
			// The first argument is the local param, which still holds the empty string at this
			// point.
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
		// resetStatistics checks Claimed, DeviceEnabled, then CapUpdateStatistics read from
		// deviceMgr; the statistics buffer is not parsed here, only forwarded.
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
			// An empty buffer and a list of names are both forwarded as is; deviceMgr decides
			// which statistics to reset.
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
		// The log label reads element 0 before the try block, so a null or empty array throws
		// NullPointerException or ArrayIndexOutOfBoundsException straight to the caller without
		// JPOS wrapping.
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
			// statisticsBuffer is passed to deviceMgr as is; element 0 carries the requested names
			// in and the result comes back through the same array.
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

  /**************************************************************************************************
   * UpdateFirmware Method.
   *<br>
   * <BR>
   *<br>Parameters:
   *<BR>    firmwareFileName(IN)
   *<BR>Throws:
   *<BR>    JposException
   *<BR>------------------------------------------------------------------------------------
   */
  @Override
  public void updateFirmware(String firmwareFileName) throws JposException {	  
	  // updateFirmware keeps each error's parts in locals and builds the message with makeExcMsg.
	  // The checks run in the fixed order Claimed, DeviceEnabled, then CapUpdateFirmware from
	  // deviceMgr, and the first failing one decides the error code.
	  String loglevel;
	  String addinfo;
	  String subcode;
	  int errorcode;
	  String errormsg;
	  String extcode;
	  String funcname = "updateFirmware";
      String parastr = firmwareFileName;
      
      logger.info(">>> "+funcname+"("+parastr+")");
      
      try {
    	  // A call without a claim fails with JPOS_E_NOTCLAIMED before the enable state is even
    	  // read.
    	  if(propdata.getClaimed()==false) {
    		loglevel = "000";
    		addinfo = "authority error(Exclusive).";
    		subcode = "";  
    		extcode= "?????";
    	  	errorcode = JPOS_E_NOTCLAIMED;
    		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
    		throw new JposException(errorcode, errormsg);
    	  }
    	  
    	  if(propdata.getDeviceEnabled()==false) {
    		loglevel = "000";
    		addinfo = "authority error(Disable).";
    		subcode = "";
    		extcode= "?????";
    		errorcode = JPOS_E_DISABLED;
      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
      		throw new JposException(errorcode, errormsg);
    	  }
	
	    /***************************************************************
	    * CHECK FUNCTION SUPPORTED
	    ***************************************************************/
	    if(deviceMgr.getCapUpdateFirmware()==false){
	    	// Lack of support is JPOS_E_ILLEGAL and is checked last, after both state checks have
	    	// passed.
	    	loglevel = "000";
	    	addinfo = "not support.";
	    	subcode = "";
	    	extcode= "?????";
	        errorcode = JPOS_E_ILLEGAL;
	        errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	        throw new JposException(errorcode, errormsg);
	    }
	
	    /*************************************************************
	    * EXECUTE
	    *************************************************************/
	    deviceMgr.updateFirmware(firmwareFileName);
      }
      /*******************************************************************************************
      * CATCH: JposException
      *******************************************************************************************/
      catch(JposException e) {
	      String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
	      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	      throw e;
      	}
      /*******************************************************************************************
      * CATCH: Exception
      *******************************************************************************************/
      catch(Exception e) {
	      // Level code 300 marks unexpected exceptions, while 000 marks the validation failures
	      // above; the original exception is attached as cause.
	      loglevel = "300";
	      addinfo = e.getMessage();
	      subcode = "";
	      extcode= "?????";
	      errorcode = JPOS_E_FAILURE;
	      errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      JposException je = new JposException(errorcode, errormsg, e);
	      String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
	      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	      throw je;
      	}
	
        // parastr is rebuilt from the argument for the success log; a null file name appears there
        // as the text null.
        parastr = ""+firmwareFileName;
        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  /**************************************************************************************************
	   * UpdateStatistics Method.
	   *<br>
	   * <BR>
	   *<br>Parameters:
	   *<BR>    statisticsBuffer(IN)
	   *<BR>Throws:
	   *<BR>    JposException
	   *<BR>------------------------------------------------------------------------------------
	   */
	  @Override
	  public void updateStatistics(String statisticsBuffer) throws JposException{
		  // updateStatistics uses the same order as updateFirmware, gated on CapUpdateStatistics
		  // from deviceMgr, and hands the buffer to deviceMgr without parsing it.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "updateStatistics";
	      String parastr = statisticsBuffer;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	    	  if(propdata.getClaimed()==false) {
	    		loglevel = "000";
	    		addinfo = "authority error(Exclusive).";
	    		subcode = "";
	    		extcode= "?????";
	    	  	errorcode = JPOS_E_NOTCLAIMED;
	    		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	    		throw new JposException(errorcode, errormsg);
	    	  }
	    	  
	    	  if(propdata.getDeviceEnabled()==false) {
	    		loglevel = "000";
	    		addinfo = "authority error(Disable).";
	    		subcode = "";
	    		extcode= "?????";
	    		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	    	  }
		
		    /***************************************************************
		    * CHECK FUNCTION SUPPORTED
		    ***************************************************************/
		    if(deviceMgr.getCapUpdateStatistics()==false){
		    	loglevel = "000";
		    	addinfo = "not support.";
		    	subcode = "";
		    	extcode= "?????";
		        errorcode = JPOS_E_ILLEGAL;
		        errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		        throw new JposException(errorcode, errormsg);
		    }
		
		    /*************************************************************
		    * EXECUTE
		    *************************************************************/
		    deviceMgr.updateStatistics(statisticsBuffer);
	      }
	      /*******************************************************************************************
	      * CATCH: JposException
	      *******************************************************************************************/
	      catch(JposException e) {
		      String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
		      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		      throw e;
	      	}
	      /*******************************************************************************************
	      * CATCH: Exception
	      *******************************************************************************************/
	      catch(Exception e) {
		      loglevel = "300";
		      addinfo = e.getMessage();
		      subcode = "";
		      extcode= "?????";
		      errorcode = JPOS_E_FAILURE;
		      errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		      JposException je = new JposException(errorcode, errormsg, e);
		      String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		      throw je;
	      	}
		
	        // As in updateFirmware, the success log shows the buffer text, or null for a null
	        // buffer.
	        parastr = ""+statisticsBuffer;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  /**************************************************************************************************
	   * PrintNormal Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR>station(IN)
	   * <BR>data   (IN)
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------
	   */
	  @Override
	  public void printNormal(int station, String data) throws JposException {
		  // printNormal builds a readable log form of station and data, then checks Claimed,
		  // DeviceEnabled and station support in that order before passing the original data to
		  // deviceMgr. The escaped text appears only in log lines.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "printNormal";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      switch(station) {
	      case PTR_S_RECEIPT:
	      	parastr1 = "{PTR_S_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL:
	      	parastr1 = "{PTR_S_JOURNAL}";
	      	break;
	      case PTR_S_SLIP:
	      	parastr1 = "{PTR_S_SLIP}";
	      	break;
	      // RECEIPT2 is labelled here and accepted below wherever RECEIPT is, gated on the same
	      // CapRecPresent.
	      case PTR_S_RECEIPT2: // second receipt station
		      parastr1 = "{PTR_S_RECEIPT2}";
		      break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      // The station text ends with the number itself, so a receipt station logs as
	      // "{PTR_S_RECEIPT}" followed by its value, and an unknown station as the bare number.
	      parastr1 += station;
	      
	      // The four replacements run in this order so that text already holding a backslash
	      // followed by r or n is doubled first; only then are real carriage returns and line
	      // feeds turned into backslash-r and backslash-n. A real carriage return thus logs as
	      // backslash-r, while literal backslash-r text logs with two backslashes, and the two
	      // stay distinguishable.
	      parastr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\n", "\\n");
	      
	      // The combined parameter text is used for the entry, error and success log lines of this
	      // call.
	      parastr = parastr1+", "+parastr2;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	          
	      try {
	      	// State checks come before the station check, so an unclaimed call with a bad station
	      	// reports NOTCLAIMED.
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	

			      
	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // RECEIPT and RECEIPT2 share one presence check. Any station outside the listed ones,
	       // including the two-station combinations, falls to the default branch and is
	       // JPOS_E_ILLEGAL.
	       case PTR_S_RECEIPT:
	       case PTR_S_RECEIPT2:
	         if(propdata.getCapRecPresent()==false) {
	           	loglevel = "000";
	           	addinfo = "not support(RECEIPT).";
	        	subcode = "";
	        	extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_JOURNAL:
	         if(propdata.getCapJrnPresent()==false) {
	           	loglevel = "000";
	        	addinfo = "not support(JOURNAL).";
	        	subcode = "";
	        	extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_SLIP:
	         if(propdata.getCapSlpPresent()==false) {
	          	loglevel = "000";
	           	addinfo = "not support(SLIP).";
	       	  	subcode = "";
	          	extcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // The default branch covers every value not named above, such as the two-station
          // constants used by printTwoNormal.
          default:
            	loglevel = "000";
           	addinfo = "parameter error(station).";
           	subcode = "";
           	extcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
            throw new JposException(errorcode, errormsg);
          }
	       // The original data, not the escaped log copy, is sent to the device.
	       deviceMgr.printNormal(station, data);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
	    	  // Validation errors raised above come through here with their own codes and are
	    	  // logged with the escaped parameters.
	    	  String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
	    	  logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	    	  throw e;
	       }
	      /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       // Unexpected exceptions, for example a NullPointerException from deviceMgr, become
		       // JPOS_E_FAILURE with level code 300.
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        parastr = ""+parastr1+", "+parastr2;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************************
	   * PrintTwoNormal Method.
	   *<BR>
	   *<BR>Parameters:
	   *<BR>   station(IN)
	   *<BR>   data1  (IN)
	   *<BR>   data2  (IN)
	   *<BR>Throws:
	   *<BR>   JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  
	  @Override
	  public void printTwoNormal(int station, String data1, String data2) throws JposException {
		  // printTwoNormal accepts both the PTR_TWO_* and the PTR_S_* pair constants and maps each
		  // pair onto one concurrent-printing capability: journal with receipt, journal with slip,
		  // or receipt with slip.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "printTwoNormal";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      String parastr3;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      
	      switch(station) {
	      // These labels serve only the log; the second switch inside the try decides what is
	      // valid.
	      case PTR_TWO_RECEIPT_JOURNAL:
	    	parastr1 = "{PTR_TWO_RECEIPT_JOURNAL}";
	    	break;
	      case PTR_TWO_SLIP_JOURNAL:
	      	parastr1 = "{PTR_TWO_SLIP_JOURNAL}";
	      	break;
	      case PTR_TWO_SLIP_RECEIPT:
	      	parastr1 = "{PTR_TWO_SLIP_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL_RECEIPT:
	        parastr1 = "{PTR_S_JOURNAL_RECEIPT}";
	        break;
          case PTR_S_JOURNAL_SLIP:
            parastr1 = "{PTR_S_JOURNAL_SLIP}";
            break;
          case PTR_S_RECEIPT_SLIP:
            parastr1 = "{PTR_S_RECEIPT_SLIP}";
            break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      // The label text ends with the station number, as in printNormal.
	      parastr1 += station;
	      	      
	      // Both data strings are escaped for the log in the same order as in printNormal:
	      // existing backslash sequences first, then real carriage returns and line feeds.
	      parastr2 = POSPrinterServiceDiscernment.changeString(data1, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\n", "\\n");
	      
	      parastr3 = POSPrinterServiceDiscernment.changeString(data2, "\\r", "\\\\r");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\\n", "\\\\n");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\r", "\\r");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\n", "\\n");
	      
	      // The log shows the station number followed by the two escaped strings.
	      parastr = ""+station+", "+parastr2+", "+parastr3;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      

	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}


	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // Each station constant pair maps to a concurrency capability: PTR_S_JOURNAL_RECEIPT
	       // needs CapConcurrentJrnRec, and the journal-receipt TWO constant uses the same check.
	       case PTR_TWO_RECEIPT_JOURNAL:
	       case PTR_S_JOURNAL_RECEIPT:
	         if(propdata.getCapConcurrentJrnRec()==false) {
	           	loglevel = "000";
	           	addinfo = "not support(JOURNAL&RECEIPT).";
	        	subcode = "";
	        	extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       // The journal-slip pair is gated on CapConcurrentJrnSlp, whichever of its two constants
	       // is used.
	       case PTR_TWO_SLIP_JOURNAL:
	       case PTR_S_JOURNAL_SLIP:
	         if(propdata.getCapConcurrentJrnSlp()==false) {
	           	loglevel = "000";
	       	    addinfo = "not support(JOURNAL&SLIP).";
	       	    subcode = "";
	            extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       // The receipt-slip pair is gated on CapConcurrentRecSlp.
	       case PTR_TWO_SLIP_RECEIPT:
	       case PTR_S_RECEIPT_SLIP:
	         if(propdata.getCapConcurrentRecSlp()==false) {
	          	loglevel = "000";
	           	addinfo = "not support(RECEIPT&SLIP).";
	           	subcode = "";
	        	extcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // A single-station constant such as PTR_S_RECEIPT is not a pair and is rejected here as
          // a parameter error.
          default:
            	loglevel = "000";
           	addinfo = "parameter error(station).";
           	subcode = "";
           	extcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
            throw new JposException(errorcode, errormsg);
          }
	       // data1 and data2 are passed unchanged; which string goes to which station is left to
	       // deviceMgr.
	       deviceMgr.printTwoNormal(station, data1, data2);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       }
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }

	  
	  /***********************************************************************************************
	   * PrintImmediate Method.
	   *<BR>
	   *<BR>Parameters:
	   *<BR>  station(IN)
	   *<BR>  data   (IN)
	   * <BR>Throws:
	   * <BR> JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  
	  @Override
	  public void printImmediate(int station, String data) throws JposException {
		  // printImmediate follows printNormal's checks but accepts only RECEIPT, JOURNAL and
		  // SLIP; RECEIPT2 falls to the default branch and is JPOS_E_ILLEGAL.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "printImmediate";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      switch(station) {
	      // The label switch has no RECEIPT2 case either, so that station logs as a bare number.
	      case PTR_S_RECEIPT:
	      	parastr1 = "{PTR_S_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL:
	      	parastr1 = "{PTR_S_JOURNAL}";
	      	break;
	      case PTR_S_SLIP:
	      	parastr1 = "{PTR_S_SLIP}";
	      	break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      parastr1 += station;
	      
	      parastr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\n", "\\n");
	      
	      parastr = parastr1+", "+parastr2;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // Each accepted station needs its own presence capability from propdata.
	       case PTR_S_RECEIPT:
	         if(propdata.getCapRecPresent()==false) {
	           	loglevel = "000";
	           	addinfo = "not support(RECEIPT).";
	        	subcode = "";
	        	extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_JOURNAL:
	         if(propdata.getCapJrnPresent()==false) {
	           	loglevel = "000";
	        	addinfo = "not support(JOURNAL).";
	        	subcode = "";
	        	extcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_SLIP:
	         if(propdata.getCapSlpPresent()==false) {
	          	loglevel = "000";
	           	addinfo = "not support(SLIP).";
	           	subcode = "";
        	  	extcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // Every value not named above, including RECEIPT2, is rejected as a parameter error.
          default:
            	loglevel = "000";
           	addinfo = "parameter error(station).";
           	subcode = "";
            extcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
            throw new JposException(errorcode, errormsg);
          }
	       // As in printNormal, the raw data goes to deviceMgr after the checks.
	       deviceMgr.printImmediate(station, data);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	      catch(Exception e) {
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        parastr = ""+parastr1+", "+parastr2;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  

	  /***********************************************************************************************
	   * BeginInsertion Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR>timeout(IN)
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  @Override
	  public void beginInsertion(int timeout) throws JposException {
		  // beginInsertion checks Claimed, DeviceEnabled, slip presence, then the timeout. The
		  // slip check comes before the timeout check, so on a printer without a slip station even
		  // a bad timeout reports the missing slip.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "beginInsertion";
	      String parastr;
	      
	      /*********************************************************
	      * Log the parameter.
	      ********************************************************/
	      parastr = ""+timeout;
	      // The timeout is logged as its plain number; no label is looked up.
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	// Insertion is a slip-only operation, so only CapSlpPresent decides support here.
           	loglevel = "000";
        	addinfo = "not support(SLIP).";
        	subcode = "";
        	extcode= "?????";
         	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       /******************************************************
	        * Check the parameter
	        ******************************************************/
	       if(timeout<-1) {
	          // Only values below -1 are rejected; -1, 0 and positive values all reach
	          // deviceMgr.beginInsertion unchanged.
	          loglevel = "000";
	          addinfo = "parameter error(timeout).";
	          subcode = "";
	          extcode= "?????";
	          errorcode = JPOS_E_ILLEGAL;
	          errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	          throw new JposException(errorcode, errormsg);
	       }
	       
	       // The timeout is forwarded as given; any waiting happens inside deviceMgr.
	       deviceMgr.beginInsertion(timeout);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       }
	       
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************************
	   * EndInsertion Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR> None
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  @Override
	  public void endInsertion() throws JposException{
		  // endInsertion takes no argument and requires Claimed, DeviceEnabled and a slip station
		  // before delegating.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "endInsertion";
	      String parastr;
	      
	      /*********************************************************
	      * Log the call.
	      ********************************************************/
	      parastr = "";
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	loglevel = "000";
          	addinfo = "not support(SLIP).";
          	subcode = "";
          	extcode= "?????";
          	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       // The end of the insertion is handled entirely by deviceMgr.
	       deviceMgr.endInsertion();
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	      }
		
	      logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************
	   * BeginRemoval Method.
	   * <BR>
	   * <BR>Parameters:
	   * <BR>timeout(IN)
	   * <BR>Throws:
	   * <BR>JposException
	   * <BR>--------------------------------------------------------------------------------
	   */
	  @Override
	  public void beginRemoval(int timeout) throws JposException {
		  // beginRemoval uses the same checks in the same order as beginInsertion: state, slip
		  // presence, then a timeout of at least -1.
		  String loglevel;
		  String addinfo;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String extcode;
		  String funcname = "beginRemoval";
	      String parastr;
	      
	      /*********************************************************
	      * Log the parameter.
	      ********************************************************/
	      parastr = ""+timeout;
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Exclusive).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		addinfo = "authority error(Disable).";
	      		subcode = "";
	      		extcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	loglevel = "000";
          	addinfo = "not support(SLIP).";
          	subcode = "";
          	extcode= "?????";
          	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       /******************************************************
	        * Check the parameter
	        ******************************************************/
	       if(timeout<-1) {
	          // As with insertion, -1 passes and only smaller values are rejected.
	          loglevel = "000";
	          addinfo = "parameter error(timeout).";
              subcode = "";
              extcode= "?????";
              errorcode = JPOS_E_ILLEGAL;
	          errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
	          throw new JposException(errorcode, errormsg);
	       }
	       
	       // The timeout reaches deviceMgr unchanged.
	       deviceMgr.beginRemoval(timeout);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       addinfo = e.getMessage();
		       subcode = "";
		       extcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, addinfo, extcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }

	/**
	 * Ends removal processing of the slip station.
	 * @throws JposException Thrown when the end of the removal failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void endRemoval()
		throws JposException {

		// debug
		String procName = "?????";
		// endRemoval mirrors endInsertion. procName is passed as the third makeExcMsg argument in
		// every message of this method.
		String debug = "endRemoval";
		logger.info(">>> " + debug + "()");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer has a slip station?
			if (!propdata.getCapSlpPresent()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", procName);
				// Without a slip station the call is JPOS_E_ILLEGAL, checked only after both state
				// checks.
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call endRemoval.
			deviceMgr.endRemoval();
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + debug + "() error. [" + msg + "]");
			throw e;
		}
		// other exception.
		catch(Exception e){
			// Unexpected exceptions from deviceMgr become JPOS_E_FAILURE with the cause attached.
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "() error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "() successful.");
   	}

	/**
	 * Cuts the receipt paper.
	 * @param percentage Percentage point in paper cutting.
	 * @throws JposException Thrown when the cut of the printer failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void cutPaper(int percentage)
		throws JposException {

		// debug
		String procName = "?????";
		// cutPaper checks state, CapRecPapercut from propdata, then the percentage. The percentage
		// is logged raw and is the only argument.
		String debug = "cutPaper";
		logger.info(">>> " + debug + "(" + percentage + ")");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer support paper cut?
			if (!propdata.getCapRecPapercut()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(PAPER CUT).", procName);
				// Paper cut support comes from the receipt capability alone; there is no station
				// argument.
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// check percentage parameter.
			if (percentage < 1 || percentage > 100) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(percentage).", procName);
				// Only 1 to 100 inclusive passes, so 0 and 101 are JPOS_E_ILLEGAL, while 90 goes
				// to deviceMgr unchanged.
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call cutPaper.
			deviceMgr.cutPaper(percentage);
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + percentage + ") error. [" + msg + "]");
			throw e;
		}
		// other exception.
		catch(Exception e){
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + percentage + ") error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "(" + percentage + ") successful.");
   	}

	/**
	 * Turns on/off rotated print (90 degree rotation/180 degree rotation print) and
	 * turns off other rotated print modes.
	 * @param station printer station.
	 * @param rotation rotation mode and flags.
	 * @throws JposException Thrown when the paper rotation in the printer failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void rotatePrint(int station, int rotation)
		throws JposException {

		// debug
		String procName = "?????";
		// rotatePrint first builds labels for station and rotation for logging only; an unknown
		// value leaves its label empty, so the log shows just the number.
		String stName = "";
		String roName = "";
		switch(station) {
			// receipt station.
			case PTR_S_RECEIPT:
				stName = "{PTR_S_RECEIPT}";
				break;
			// receipt station (ADVANCED2).
			case PTR_S_RECEIPT2:
				stName = "{PTR_S_RECEIPT2}";
				break;
			// slip station.
			case PTR_S_SLIP:
				stName = "{PTR_S_SLIP}";
				break;
		}
		// The station label ends with the number, for example "{PTR_S_SLIP}" followed by its
		// value.
		stName += station;
		switch(rotation) {
			case PTR_RP_NORMAL :												// Normal orientation (stays off)
				roName = "{PTR_RP_NORMAL}";
				break;
			case PTR_RP_RIGHT90:												// Text is rotated 90 clockwise
				roName = "{PTR_RP_RIGHT90}";
				break;
			case PTR_RP_LEFT90:													// Text is rotated 90 counter-clockwise
				roName = "{PTR_RP_LEFT90}";
				break;
			case PTR_RP_ROTATE180:												// Text is inverted 180
				roName = "{PTR_RP_ROTATE180}";
				break;
			// The case values are sums of a base rotation and the BITMAP and BARCODE flags, so
			// each labelled combination is one exact integer; NORMAL has no flagged variant.
			case PTR_RP_RIGHT90   + PTR_RP_BITMAP:								// Rotate Bitmaps
				roName = "{PTR_RP_RIGHT90 + BITMAP}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BITMAP:
				roName = "{PTR_RP_LEFT90 + BITMAP}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BITMAP:
				roName = "{PTR_RP_ROTATE180 + BITMAP}";
				break;
			case PTR_RP_RIGHT90   + PTR_RP_BARCODE:								// Rotate Barcodes
				roName = "{PTR_RP_RIGHT90 + BARCODE}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BARCODE:
				roName = "{PTR_RP_LEFT90 + BARCODE}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BARCODE:
				roName = "{PTR_RP_ROTATE180 + BARCODE}";
				break;
			case PTR_RP_RIGHT90   + PTR_RP_BITMAP + PTR_RP_BARCODE:				// Rotate Bitmaps & Barcodes
				roName = "{PTR_RP_RIGHT90 + BITMAP + BARCODE}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BITMAP + PTR_RP_BARCODE:
				roName = "{PTR_RP_LEFT90 + BITMAP + BARCODE}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BITMAP + PTR_RP_BARCODE:
				roName = "{PTR_RP_ROTATE180 + BITMAP + BARCODE}";
				break;
		}
		// The rotation label likewise ends with the raw number, so a flag combination without a
		// label still appears in the log.
		roName += rotation;
		String debug = "rotatePrint";
		logger.info(">>> " + debug + "(" + stName + ", " + roName + ")");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer device support the station?
			switch(station) {
				// receipt station.
				case PTR_S_RECEIPT:
				// receipt station (ADVANCED2).
				case PTR_S_RECEIPT2:
					// does the printer has a receipt station?
					if (!propdata.getCapRecPresent()) {
						// throws JposException.
						String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT).", procName);
						throw new JposException (JPOS_E_ILLEGAL, logmsg);
					}
					break;

				// slip station.
				case PTR_S_SLIP:
					// does the printer has a slip station?
					if (!propdata.getCapSlpPresent()) {
						// throws JposException.
						String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", procName);
						throw new JposException (JPOS_E_ILLEGAL, logmsg);
					}
					break;

				// parameter error.
				default:
					// throws JposException.
					String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", procName);
					// Only RECEIPT, RECEIPT2 and SLIP are rotation targets; JOURNAL and any other
					// value are parameter errors.
					throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// does the printer device support the rotation?
			switch(rotation) {
				// Normal orientation (stays off)
				case PTR_RP_NORMAL:
					// NORMAL needs no capability and skips straight to the device call.
					break;

				// Text is rotated 90 clockwise
				// Text is rotated 90 counter-clockwise
				// Text is inverted 180
				// Rotate Bitmaps
				// Rotate Barcodes
				// Rotate Bitmaps & Barcodes
				case PTR_RP_RIGHT90    :
				// The accepted values are the twelve combinations of RIGHT90, LEFT90 or ROTATE180
				// with no flag, BITMAP, BARCODE or both. Any other value, such as a flag without a
				// base rotation, reaches the default branch.
				case PTR_RP_RIGHT90   + PTR_RP_BITMAP:
				case PTR_RP_RIGHT90   + PTR_RP_BARCODE:
				case PTR_RP_RIGHT90   + PTR_RP_BITMAP + PTR_RP_BARCODE:
				case PTR_RP_LEFT90     :
				case PTR_RP_LEFT90    + PTR_RP_BITMAP:
				case PTR_RP_LEFT90    + PTR_RP_BARCODE:
				case PTR_RP_LEFT90    + PTR_RP_BITMAP + PTR_RP_BARCODE:
				case PTR_RP_ROTATE180 :
				case PTR_RP_ROTATE180 + PTR_RP_BITMAP:
				case PTR_RP_ROTATE180 + PTR_RP_BARCODE:
				case PTR_RP_ROTATE180 + PTR_RP_BITMAP + PTR_RP_BARCODE:
					// adjust a bit-and for flags.
					int roBase	= rotation & 0xFFF;
					// roBase keeps the low twelve bits and roFlags keeps bits 12 to 15, so the
					// flag tests below see only the BITMAP and BARCODE bits while the base
					// comparisons see the plain rotation.
					int roFlags	= rotation & 0xF000;
					
					switch(station) {
						// receipt station.
						case PTR_S_RECEIPT:
						// receipt station (ADVANCED2).
						case PTR_S_RECEIPT2:
							// does the receipt station support this rotation?
							if (roBase == PTR_RP_RIGHT90  && !propdata.getCapRecRight90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90).", procName);
								// RIGHT90, LEFT90 and ROTATE180 each have a station capability
								// test before the flag checks.
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							// LEFT90 and ROTATE180 are tested the same way. At most one of the
							// three tests can match, because roBase holds a single base value.
							if (roBase == PTR_RP_LEFT90   && !propdata.getCapRecLeft90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							if (roBase == PTR_RP_ROTATE180 && !propdata.getCapRecRotate180()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							// check flags
							if ((roFlags & PTR_RP_BITMAP ) > 0 ) {
								// does the receipt station support bitmaps?
								if (!propdata.getCapRecBitmap()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BITMAP).", procName);
									// The bitmap capability is checked before the rotation list,
									// so a station without bitmaps reports BITMAP rather than a
									// rotation error.
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the receipt bitmap rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									// The rotation list is wrapped in commas and searched for a
									// whole entry. For example, a list "R90,L90" becomes
									// ",R90,L90," and contains ",R90,"; the surrounding commas
									// stop a longer entry from matching a shorter token.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									// LEFT90 with the bitmap flag needs an "L90" entry in the
									// receipt bitmap list.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									// ROTATE180 with the bitmap flag needs a "180" entry in the
									// receipt bitmap list.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							// Barcode flags follow the same pattern against
							// RecBarCodeRotationList. When both flags are set, both the bitmap and
							// the barcode checks must pass.
							if ((roFlags & PTR_RP_BARCODE) > 0 ) {
								// does the receipt station support barcodes?
								if (!propdata.getCapRecBarCode ()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BARCODE).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the receipt barcode rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									// The barcode list is searched with the same comma-wrapped
									// whole-entry test as the bitmap list.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							// The receipt branch ends only after both flag groups pass; the slip
							// branch below repeats the checks with the Slp capabilities and lists.
							break;

						// slip station.
						case PTR_S_SLIP:
							// does the slip station support this rotation?
							if (roBase == PTR_RP_RIGHT90 && !propdata.getCapSlpRight90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90).", procName);
								// Slip rotation support uses CapSlpRight90, CapSlpLeft90 and
								// CapSlpRotate180, independent of the receipt values.
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							if (roBase == PTR_RP_LEFT90  && !propdata.getCapSlpLeft90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							if (roBase == PTR_RP_ROTATE180 && !propdata.getCapSlpRotate180()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							// check flags
							if ((roFlags & PTR_RP_BITMAP ) > 0 ) {
								// does the slip station support bitmaps?
								if (!propdata.getCapSlpBitmap()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BITMAP).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the slip bitmap rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									// Slip checks use SlpBitmapRotationList and
									// SlpBarCodeRotationList with the same comma-wrapped
									// whole-entry search.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							if ((roFlags & PTR_RP_BARCODE) > 0 ) {
								// does the slip station support barcodes?
								if (!propdata.getCapSlpBarCode ()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BARCODE).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the slip barcode rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							// The inner switch has no default. The first switch already limited
							// station to RECEIPT, RECEIPT2 or SLIP, so one of its cases always
							// runs.
							break;
					}
					// Leaving the rotation case means every station and flag check passed for this
					// combination.
					break;

				default:
					// throws JposException.
					String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(rotation).", procName);
					// Any rotation not in the listed sums is rejected, whatever the station.
					throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call rotatePrint.
			deviceMgr.rotatePrint(station, rotation);
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			// The error log shows the labelled station and rotation built before the try.
			logger.error("<<< " + debug + "(" + stName + ", " + roName +") error. [" + msg + "]");
			throw e;
		}
		// other exception.
		catch(Exception e){
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + stName + ", " + roName +") error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "(" + stName + ", " + roName +") successful.");
   	}

    /**
     * printBarCode builds log labels, validates state, station capability, alignment and text
     * position, converts height, width and positional alignment from map-mode units to dots, and
     * calls deviceMgr with the converted values. Symbology itself is not validated here; an
     * unknown value only lacks a label in the log.
     */
    @Override
    public void printBarCode(int station, String data, int symbology, int height, int width,
            int alignment, int textPosition) throws JposException {

        String funcName = "printBarCode";

        // 印刷場所の表示名編集
        String station_work = "";
        switch (station) {
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        case PTR_S_RECEIPT2: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        // Each label is the constant name in braces followed by the raw number, or the bare number
        // when the switch has no case for it.
        String stationName = station_work + station;

        // 変換前のバーコードデータの表示名編集
        String data_org = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        // The barcode data is escaped for the log in the same order as print data.
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\\n", "\\\\n");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\r", "\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\n", "\\n");

        // バーコードシンボルの表示名編集
        String symbology_work = "";
        // This long switch only names the symbology for the log; none of its cases affects
        // validation.
        switch (symbology) {
        case PTR_BCS_UPCA: {
            symbology_work = "{PTR_BCS_UPCA}";
            break;
        }
        case PTR_BCS_UPCE: {
            symbology_work = "{PTR_BCS_UPCE}";
            break;
        }
        case PTR_BCS_EAN8: {
            symbology_work = "{PTR_BCS_EAN8/JAN8}";
            break;
        }
        case PTR_BCS_EAN13: {
            symbology_work = "{PTR_BCS_EAN13/JAN13}";
            break;
        }
        case PTR_BCS_TF: {
            symbology_work = "{PTR_BCS_TF}";
            break;
        }
        case PTR_BCS_ITF: {
            symbology_work = "{PTR_BCS_ITF}";
            break;
        }
        case PTR_BCS_Codabar: {
            symbology_work = "{PTR_BCS_Codabar}";
            break;
        }
        case PTR_BCS_Code39: {
            symbology_work = "{PTR_BCS_Code39}";
            break;
        }
        case PTR_BCS_Code93: {
            symbology_work = "{PTR_BCS_Code93}";
            break;
        }
        case PTR_BCS_Code128: {
            symbology_work = "{PTR_BCS_Code128}";
            break;
        }
        case PTR_BCS_UPCA_S: {
            symbology_work = "{PTR_BCS_UPCA_S}";
            break;
        }
        case PTR_BCS_UPCE_S: {
            symbology_work = "{PTR_BCS_UPCE_S}";
            break;
        }
        case PTR_BCS_UPCD1: {
            symbology_work = "{PTR_BCS_UPCD1}";
            break;
        }
        case PTR_BCS_UPCD2: {
            symbology_work = "{PTR_BCS_UPCD2}";
            break;
        }
        case PTR_BCS_UPCD3: {
            symbology_work = "{PTR_BCS_UPCD3}";
            break;
        }
        case PTR_BCS_UPCD4: {
            symbology_work = "{PTR_BCS_UPCD4}";
            break;
        }
        case PTR_BCS_UPCD5: {
            symbology_work = "{PTR_BCS_UPCD5}";
            break;
        }
        case PTR_BCS_EAN8_S: {
            symbology_work = "{PTR_BCS_EAN8_S}";
            break;
        }
        case PTR_BCS_EAN13_S: {
            symbology_work = "{PTR_BCS_EAN13_S}";
            break;
        }
        case PTR_BCS_EAN128: {
            symbology_work = "{PTR_BCS_EAN128}";
            break;
        }
        case PTR_BCS_OCRA: {
            symbology_work = "{PTR_BCS_OCRA}";
            break;
        }
        case PTR_BCS_OCRB: {
            symbology_work = "{PTR_BCS_OCRB}";
            break;
        }
        case PTR_BCS_Code128_Parsed: {
            symbology_work = "{PTR_BCS_Code128_Parsed}";
            break;
        }
        case PTR_BCS_RSS14: {
            symbology_work = "{PTR_BCS_RSS14}";
            break;
        }
        case PTR_BCS_RSS_EXPANDED: {
            symbology_work = "{PTR_BCS_RSS_EXPANDED}";
            break;
        }
        case PTR_BCS_PDF417: {
            symbology_work = "{PTR_BCS_PDF417}";
            break;
        }
        case PTR_BCS_MAXICODE: {
            symbology_work = "{PTR_BCS_MAXICODE}";
            break;
        }
        }
        // The symbology label is joined with the number in the same way as the station label.
        String symbologyName = symbology_work + symbology;

        // バーコードデータ寄せの表示名編集
        String alignment_work = "";
        // Alignment labels cover only the three named constants; a position logs as its plain
        // number.
        switch (alignment) {
        case PTR_BC_RIGHT: {
            alignment_work = "{PTR_BC_RIGHT}";
            break;
        }
        case PTR_BC_CENTER: {
            alignment_work = "{PTR_BC_CENTER}";
            break;
        }
        case PTR_BC_LEFT: {
            alignment_work = "{PTR_BC_LEFT}";
            break;
        }

        }
        String alignmentName = alignment_work + alignment;

        // 文字印字位置の表示名編集
        boolean check_flg = true;
        // The text position validity flag is decided here, before any state check, but acted on
        // only after the station and alignment checks inside the try.
        String textPosition_work = "";
        switch (textPosition) {
        case PTR_BC_TEXT_BELOW: {
            textPosition_work = "{PTR_BC_TEXT_BELOW}";
            break;
        }
        case PTR_BC_TEXT_ABOVE: {
            textPosition_work = "{PTR_BC_TEXT_ABOVE}";
            break;
        }
        case PTR_BC_TEXT_NONE: {
            textPosition_work = "{PTR_BC_TEXT_NONE}";
            break;
        }
        default: {
            // Any text position other than BELOW, ABOVE or NONE clears the flag and is later
            // rejected as a parameter error.
            check_flg = false;
        }
        }
        String textPositionName = textPosition_work + textPosition;

        // The entry log shows height and width in the caller's map-mode units; the dot values are
        // logged separately after conversion.
        String apiParam = stationName + ", " + data_org + ", " + symbologyName + ", " + height
                + ", " + width + ", " + alignmentName + ", " + textPositionName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        // The work copies start as the raw arguments and are replaced by dot values below, leaving
        // the arguments themselves unchanged for the logs.
        int height_work = height;
        int width_work = width;
        int alignment_work2 = alignment;

        try {
            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            // RECEIPT and RECEIPT2 both require CapRecBarCode and SLIP requires CapSlpBarCode;
            // JOURNAL has no barcode path and is a parameter error.
            case PTR_S_RECEIPT:
            case PTR_S_RECEIPT2: {
                if (!propdata.getCapRecBarCode()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpBarCode()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            // Any station not named above, including JOURNAL, is rejected here.
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]パラメータ異常チェック（alignment）
            if (alignment < 0) {
                // A negative alignment must be one of LEFT, CENTER or RIGHT; zero and positive
                // values pass as a position in map-mode units.
                if ((alignment != PTR_BC_LEFT) && (alignment != PTR_BC_CENTER)
                        && (alignment != PTR_BC_RIGHT)) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(alignment).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
            }

            // [業務バリエーション対応]パラメータ異常チェック（textPosition）
            if (!check_flg) {
                // The text position is checked only after station and alignment, so a call with
                // several bad arguments reports the first of these in that order.
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(textPosition).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [業務バリエーション対応]マップモード変換
            height_work = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                    height, 1);
            // Height was converted along axis 1 and width is converted along axis 0, the vertical
            // and horizontal convention also used by the page-mode methods.
            width_work = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                    width, 0);
            // Only a positional alignment is converted; the three named constants pass through
            // unchanged, so the device receives either a keyword or a dot position.
            if ((alignment != PTR_BC_LEFT) && (alignment != PTR_BC_CENTER)
                    && (alignment != PTR_BC_RIGHT)) {
                alignment_work2 = POSPrinterServiceDiscernment.convMapModeToDots(propdata
                        .getMapMode(), alignment, 0);
            }

            // The info line records the dot values actually sent, for comparison with the map-mode
            // values in the entry log.
            logger.info("    " + funcName + " parameter's (dots) height=" + height_work
                    + ",width=" + width_work + ",alignment=" + alignment_work2);

            // [処理機能チェック]
            deviceMgr.printBarCode(station, data, symbology, height_work, width_work,
                    alignment_work2, textPosition);

        } catch (JposException je) {

            // Validation and device errors are logged with the original parameter text and
            // rethrown unchanged.
            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    /**
     * printBitmap validates state, the station's bitmap capability, a non-empty file name with a
     * bitmap extension, width and alignment, then converts width and positional alignment to dots.
     * A bad extension is reported as JPOS_E_EXTENDED with JPOS_EPTR_BADFORMAT; every other
     * validation failure is JPOS_E_ILLEGAL.
     */
    @Override
    public void printBitmap(int station, String fileName, int width, int alignment)
            throws JposException {

        // These are the accepted extensions, matched case-insensitively at the end of the file
        // name.
        String ext_list[] = { ".bmp", ".gif", ".jpg", ".jpeg" };

        String funcName = "printBitmap";

        // 印刷場所の表示名編集
        String station_work = "";
        switch (station) {
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        case PTR_S_RECEIPT2: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        String stationName = station_work + station;

        // 印字幅の表示名編集
        String width_work = "";
        // Only PTR_BM_ASIS gets a label; a numeric width logs as its plain value.
        switch (width) {
        case PTR_BM_ASIS: {
            width_work = "{PTR_BM_ASIS}";
            break;
        }
        }
        String widthName = width_work + width;

        // ビットマップデータ寄せの表示名編集
        String alignment_work = "";
        switch (alignment) {
        case PTR_BM_RIGHT: {
            alignment_work = "{PTR_BM_RIGHT}";
            break;
        }
        case PTR_BM_CENTER: {
            alignment_work = "{PTR_BM_CENTER}";
            break;
        }
        case PTR_BM_LEFT: {
            alignment_work = "{PTR_BM_LEFT}";
            break;
        }
        }
        String alignmentName = alignment_work + alignment;

        // The parameter text is built once and reused for every log line of this call.
        String apiParam = stationName + ", " + fileName + ", " + widthName + "," + alignmentName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {
            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_RECEIPT:
            case PTR_S_RECEIPT2: {
                // RECEIPT and RECEIPT2 need CapRecBitmap and SLIP needs CapSlpBitmap; any other
                // station is rejected.
                if (!propdata.getCapRecBitmap()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpBitmap()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]必須チェックfileNameが空
            if (fileName.equals("")) {
                // An empty name is a parameter error. A null name throws NullPointerException at
                // equals and surfaces as JPOS_E_FAILURE from the generic catch.
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(fileName).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [実行性チェック]fileNameの拡張子不適合チェック
            boolean check_flg = false;
            // The extension must end the name: lastIndexOf finds the last occurrence, and that
            // index must equal the name length minus the extension length. "Logo.JPG" lowercases
            // to "logo.jpg" and finds ".jpg" at 4, and 8 minus 4 is 4, so it passes; "a.jpg.txt"
            // finds it at 1, but 9 minus 4 is 5, so it fails.
            for (int i = 0; i < ext_list.length; i++) {
                int ind = fileName.toLowerCase().lastIndexOf(ext_list[i]);
                if (ind >= 0) {
                    if (ind == (fileName.length() - ext_list[i].length())) {
                        check_flg = true;
                        break;
                    }
                }
            }
            if (check_flg == false) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(fileName's extension).", "?????");
                // The extension error uses the extended code pair rather than JPOS_E_ILLEGAL, so
                // callers can read JPOS_EPTR_BADFORMAT from the extended code.
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT, err);
            }

            // [業務バリエーション対応]パラメータ異常チェック（width）
            if ((width <= 0) && (width != PTR_BM_ASIS)) {
                // The width must be positive or PTR_BM_ASIS; zero and every other negative value
                // are rejected.
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(width).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [業務バリエーション対応]パラメータ異常チェック（alignment）
            if (alignment < 0) {
                // Same alignment rule as printBarCode: negative values must be one of the three
                // PTR_BM constants, and non-negative values are positions.
                if ((alignment != PTR_BM_LEFT) && (alignment != PTR_BM_CENTER)
                        && (alignment != PTR_BM_RIGHT)) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(alignment).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
            }

            // [業務バリエーション対応]マップモード変換
            if (width == PTR_BM_ASIS) {
                width = width;
            } else {
                // A numeric width converts along axis 0; PTR_BM_ASIS is kept unchanged so the
                // device receives the constant.
                width = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                        width, 0);
            }
            if ((alignment != PTR_BM_LEFT) && (alignment != PTR_BM_CENTER)
                    && (alignment != PTR_BM_RIGHT)) {
                // Positional alignment converts along axis 0, while the three named constants are
                // passed through untouched.
                alignment = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                        alignment, 0);
            }

            // [処理機能チェック]
            deviceMgr.printBitmap(station, fileName, width, alignment);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    /**
     * transactionPrint requires CapTransaction before looking at the station, then checks station
     * presence, and validates the control value last, even though its validity flag is computed
     * before the try.
     */
    @Override
    public void transactionPrint(int station, int control) throws JposException {

        String funcName = "transactionPrint";

        // 印刷場所の表示名編集
        String station_work = "";
        switch (station) {
        case PTR_S_JOURNAL: {
            station_work = "{PTR_S_JOURNAL}";
            break;
        }
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        case PTR_S_RECEIPT2: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        String stationName = station_work + station;

        // トランザクション制御の表示名編集
        boolean check_flg = true;
        // The control label switch also records validity: any value other than the six named
        // constants clears check_flg.
        String control_work = "";
        switch (control) {
        case PTR_TP_TRANSACTION: {
            control_work = "{PTR_TP_TRANSACTION}";
            break;
        }
        case PTR_TP_NORMAL: {
            control_work = "{PTR_TP_NORMAL}";
            break;
        }
        case PTR_TP_TRANSACTION1: {
            control_work = "{PTR_TP_TRANSACTION1}";
            break;
        }
        case PTR_TP_TRANSACTION2: {
            control_work = "{PTR_TP_TRANSACTION2}";
            break;
        }
        case PTR_TP_TRANSACTION3: {
            control_work = "{PTR_TP_TRANSACTION3}";
            break;
        }
        case PTR_TP_PREDEFINE: {
            control_work = "{PTR_TP_PREDEFINE}";
            break;
        }
        default: {
            // An unknown control is not rejected until all capability and station checks have
            // passed.
            check_flg = false;
        }
        }
        String controlName = control_work + control;

        String apiParam = stationName + ", " + controlName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {

            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]TRANSACTIONで非サポートチェック
            if (!propdata.getCapTransaction()) {
                // Without transaction support the call fails here, whatever the station and
                // control.
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "not support(TRANSACTION).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_JOURNAL: {
                if (!propdata.getCapJrnPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(JOURNAL).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_RECEIPT:
            // RECEIPT2 shares CapRecPresent with RECEIPT; JOURNAL and SLIP use their own presence
            // flags.
            case PTR_S_RECEIPT2: {
                if (!propdata.getCapRecPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]パラメータ異常チェック（control）
            if (!check_flg) {
                // The control value is checked last, after every capability and station check.
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(control).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [処理機能チェック]
            deviceMgr.transactionPrint(station, control);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    /**
     * validateData checks only state and station presence before passing the data unchanged.
     * Unlike printNormal it has no RECEIPT2 case, so RECEIPT2 is a parameter error.
     */
    @Override
    public void validateData(int station, String data) throws JposException {

        String funcName = "validateData";

        // 印刷場所の表示名編集
        String station_work = "";
        // Only JOURNAL, RECEIPT and SLIP get labels here, matching the stations accepted below.
        switch (station) {
        case PTR_S_JOURNAL: {
            station_work = "{PTR_S_JOURNAL}";
            break;
        }
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        }
        String stationName = station_work + station;

        // 変換前のデータの表示名編集
        String data_org = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\\n", "\\\\n");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\r", "\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\n", "\\n");

        // The log shows the labelled station and the escaped data; the device receives the
        // unescaped data.
        String apiParam = stationName + ", " + data_org;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {

            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_JOURNAL: {
                if (!propdata.getCapJrnPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(JOURNAL).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_RECEIPT: {
                if (!propdata.getCapRecPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [処理機能チェック]
            deviceMgr.validateData(station, data);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;

        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }
    /**
     * Commonメソッド群。
     */
    /**
     * setBitmap
     *
     * ビットマップをプリンタにセットします。
     * 引数にてセットするBMPファイルのファイル名、登録するビットマップ番号、出力位置、
     * 出力幅、BMPファイルの印刷領域との位置関係を指定します。<br>
     * ファイルの拡張子は .bmp, .gif, .jpg, .jpeg のいずれかです。<br>
     */
    public void setBitmap(int bitmapNumber, int station, String fileName,
            int width, int alignment) throws JposException {
        // setBitmap accepts only RECEIPT and SLIP. Unlike printBitmap, an empty file name skips
        // the extension check and goes to the device. The workStr locals are reused, first for log
        // labels and later for the parts of each error message.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        String workStr7 = "";
        String workStr8 = "";

        int workInt1 = 0;
        int workInt2 = 0;
        int workInt3 = 0;
        int workInt4 = 0;

        // These are the same four extensions that printBitmap accepts.
        String[] extension = {".bmp", ".gif" ,".jpg", ".jpeg"};

        final String methodName = "setBitmap";

        // Check parameters
        switch (station) {
        // RECEIPT2 has no case here and is rejected in the station check inside the try.
        case PTR_S_RECEIPT:
            workStr1 = "{PTR_S_RECEIPT}";
            break;
        case PTR_S_SLIP:
            workStr1 = "{PTR_S_SLIP}";
            break;
        default:
            workStr1 = "";
            break;
        }

        workStr1 = workStr1 + station;

        switch (width) {
        case PTR_BM_ASIS:
            workStr2 = "{PTR_BM_ASIS}";
            break;
        default:
            workStr2 = "";
            break;
        }

        workStr2 = workStr2 + width;

        switch (alignment) {
        case PTR_BM_LEFT:
            workStr3 = "{PTR_BM_LEFT}";
            break;
        case PTR_BM_CENTER:
            workStr3 = "{PTR_BM_CENTER}";
            break;
        case PTR_BM_RIGHT:
            workStr3 = "{PTR_BM_RIGHT}";
            break;
        default:
            workStr3 = "";
            break;
        }

        workStr3 = workStr3 + alignment;

        // The bitmap number is logged and forwarded without any range check in this method.
        String paraList = bitmapNumber + ", " + workStr1 + ", " + fileName + ", " + workStr2 + ", " + workStr3;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // Each station needs its own bitmap capability; anything else is a parameter error.
            switch (station) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecBitmap() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpBitmap() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "parameter error(station).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // A null fileName makes this test true and then fails at toLowerCase, which surfaces
            // as JPOS_E_FAILURE.
            if ("".equals(fileName) == false) {
                boolean bitmapChk = false;

                // The extension must sit at the very end of the name, by the same lastIndexOf and
                // length test as in printBitmap.
                for (int i = 0; i < extension.length; i++) {
                    int idx = fileName.toLowerCase().lastIndexOf(extension[i]);
                    if (idx >= 0) {
                        if (idx == fileName.length() - extension[i].length()) {
                            bitmapChk = true;
                            break;
                        }
                    }
                }
                if (bitmapChk == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(fileName's extension).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    // A wrong extension is reported with the extended bad-format code, as in
                    // printBitmap.
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT, errMsg);
                }
            }
            // The width must be positive or PTR_BM_ASIS.
            if (width <= 0 && width != PTR_BM_ASIS) {
                workStr1 = "000";
                workStr2 = "parameter error(width).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // This one condition rejects a negative alignment that is none of the three named
            // constants.
            if (alignment < 0 && alignment != PTR_BM_LEFT && alignment != PTR_BM_CENTER &&
                    alignment != PTR_BM_RIGHT) {
                workStr1 = "000";
                workStr2 = "parameter error(alignment).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // workInt1 and workInt2 hold the values sent to deviceMgr: PTR_BM_ASIS and the named
            // alignments pass unchanged, anything else is converted to dots on axis 0.
            if(width == PTR_BM_ASIS){
            	workInt1 = width;
            }else{
            	workInt1 = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), width, 0);
            }            
            // 位置定数以外の指定はマッピングモードからドット数に変換する
            if (alignment == PTR_BM_LEFT || alignment == PTR_BM_CENTER || alignment == PTR_BM_RIGHT) {
              	workInt2 = alignment;
            }else{
               	workInt2 = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), alignment, 0);
            }

            // 本体を呼び出して処理
            deviceMgr.setBitmap(bitmapNumber, station, fileName, workInt1, workInt2);
        } catch (JposException jpe) {
            // Errors are logged with the parameter list built before the try, then rethrown
            // unchanged.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * setLogo
     *
     * ロゴをプリンタにセットします。
     * 引数にてセットするロゴを文字列とロゴを印刷する場所を指定します。<br>
     */
    public void setLogo(int location, String data) throws JposException {
        // setLogo accepts the two location constants and three further literal values, 401, 402
        // and 403, which are logged with the bottom label. Any other location is rejected only
        // after the claim and enable checks.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean locationCheck = true;
        String workStr7 = "";

        final String methodName = "setLogo";

        // Check parameters
        switch (location) {
        case PTR_L_TOP:
            workStr1 = "{PTR_L_TOP}";
            break;
        case PTR_L_BOTTOM:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        // 下ロゴ（ビットマップ指定付き）
        case 401:
            // These three literal locations share the bottom label in the log and pass the
            // location check.
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        case 402:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        case 403:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        default:
            workStr1 = "";
            locationCheck = false;
        }
        workStr1 = workStr1 + location;
        // The logo data is escaped only for the log; the original string goes to deviceMgr.
        workStr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\\n", "\\\\n");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\r", "\\r");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\n", "\\n");
        String paraList = workStr1 + ", " + workStr2;
        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // The location check comes after the state checks, so an unclaimed call with a bad
            // location reports NOTCLAIMED.
            if (locationCheck == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(location).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // 本体を呼び出して処理
            deviceMgr.setLogo(location, data);
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        // 正常終了
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        return;
    }

    /**
     * changePrintSide
     *
     * 印字面を切替えます。
     * 引数にて印字面を指定します。<br>
     */
    public void changePrintSide(int side) throws JposException {
        // changePrintSide accepts SIDE1, SIDE2 and OPPOSITE. The side is validated after Claimed
        // and DeviceEnabled, and no slip or two-sided capability is checked in this method.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean sideCheck = true;

        final String methodName = "changePrintSide";

        // Check parameters
        switch (side) {
        case PTR_PS_SIDE1:
            workStr1 = "{PTR_PS_SIDE1}";
            break;
        case PTR_PS_SIDE2:
            workStr1 = "{PTR_PS_SIDE2}";
            break;
        case PTR_PS_OPPOSITE:
            workStr1 = "{PTR_PS_OPPOSITE}";
            break;
        default:
            workStr1 = "";
            sideCheck = false;
        }

        workStr1 = workStr1 + side;

        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // Any side value outside the three constants is JPOS_E_ILLEGAL.
            if (sideCheck == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(side).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.changePrintSide(side);
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * markFeed
     *
     * フィードをカットまたは剥離位置に移動します。
     * 引数にてフィードの移動方向を指定します。<br>
     * 指定された移動方向がCapRecMarkFeedでサポートされているかを確認します。<br>
     */
    public void markFeed(int type) throws JposException {
        // markFeed examines type twice: the first switch only builds the log label, and the
        // second, inside the try, tests each type against the CapRecMarkFeed bit mask.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";

        final String methodName = "markFeed";

        // Check parameters
        switch (type) {
        // Four feed types are named; any other value logs as a bare number and is rejected in the
        // second switch.
        case PTR_MF_TO_TAKEUP:
            workStr1 = "{PTR_MF_TO_TAKEUP}";
            break;
        case PTR_MF_TO_CUTTER:
            workStr1 = "{PTR_MF_TO_CUTTER}";
            break;
        case PTR_MF_TO_CURRENT_TOF:
            workStr1 = "{PTR_MF_TO_CURRENT_TOF}";
            break;
        case PTR_MF_TO_NEXT_TOF:
            workStr1 = "{PTR_MF_TO_NEXT_TOF}";
            break;
        default:
            workStr1 = "";
            break;
        }

        // The log label ends with the type number, as in the other methods.
        workStr1 = workStr1 + type;
        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // Check parameters
            switch (type) {
            case PTR_MF_TO_TAKEUP:
                // The capability is a bit mask, so a type is supported when its bit is set. If
                // CapRecMarkFeed has only the TO_CUTTER bit, a TO_TAKEUP request gives a zero AND
                // and is rejected.
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_TAKEUP) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_TAKEUP).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_CUTTER:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_CUTTER) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_CUTTER).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_CURRENT_TOF:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_CURRENT_TOF) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_CURRENT_TOF).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_NEXT_TOF:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_NEXT_TOF) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_NEXT_TOF).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            // Unknown types are rejected only after the state checks.
            default:
                workStr1 = "000";
                workStr2 = "parameter error(type).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.markFeed(type);
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * Page Mode系。(RECEIPT, SLIP独自)
     */
    /**
     * clearPrintArea
     *
     * PageModePrintAreaによって設定された領域を消去し、印字開始位置をページの始点にします。<br>
     * PageModeStationがレシートまたはスリップで、ページモードがサポートされている場合に実行します。<br>
     */
    public void clearPrintArea() throws JposException {
        // The page-mode methods look at the stored PageModeStation rather than an argument:
        // RECEIPT needs CapRecPageMode, SLIP needs CapSlpPageMode, and any other stored station is
        // reported as a property value error showing that value.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";

        final String methodName = "clearPrintArea";

        String paraList = "";

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // The station value is read from propdata at call time, so it reflects the last
            // successful setPageModeStation.
            switch (propdata.getPageModeStation()) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            // A stored station other than RECEIPT or SLIP makes every page-mode operation fail
            // until it is changed.
            default:
                workStr1 = "000";
                workStr2 = "property value error(PageModeStation[" +
                    propdata.getPageModeStation() + "]).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // 本体を呼び出して処理
            deviceMgr.clearPrintArea();
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "() error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "() error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "() successful.");
        // 正常終了
        return;
    }

    /**
     * pageModePrint
     *
     * ページモードの印刷を制御します。
     * 引数にて制御内容（PAGE_MODE, PRINT_SAVE, NORMAL, CANCEL）を指定します。<br>
     * PageModeStationがレシートまたはスリップで、ページモードがサポートされている場合に実行します。<br>
     */
    public void pageModePrint(int control) throws JposException {
        // pageModePrint checks page-mode support for the stored station before the control value,
        // so an invalid control on a station without page mode reports the station error first.
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean controlCheck = true;

        final String methodName = "pageModePrint";

        // Check parameters
        switch (control) {
        case PTR_PM_PAGE_MODE:
                workStr1 = "{PTR_PM_PAGE_MODE}";
                break;
            case PTR_PM_PRINT_SAVE:
                workStr1 = "{PTR_PM_PRINT_SAVE}";
                break;
            case PTR_PM_NORMAL:
                workStr1 = "{PTR_PM_NORMAL}";
                break;
            case PTR_PM_CANCEL:
                workStr1 = "{PTR_PM_CANCEL}";
                break;
            default:
                workStr1 = "";
                controlCheck = false;
        }

        workStr1 = workStr1 + control;
        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // The same station and capability test as clearPrintArea guards this call.
            switch (propdata.getPageModeStation()) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "property value error(PageModeStation[" +
                    propdata.getPageModeStation() + "]).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // The control is checked last; its validity flag was set by the label switch before
            // the try.
            if (controlCheck == false) {
                workStr1 = "000";
                workStr2 = "parameter error(control).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.pageModePrint(control);
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        // 正常終了
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        return;
    }

	/**
	 * <p>
	 * {@link POSPrinter#printMemoryBitmap} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * メモリ上のビットマップデータを印字する。
	 * </p>
	 *
	 * @param station					印字ステーション(RECEIPT又はSLIP)
	 * @param data						ビットマップ画像データ
	 * @param type						ビットマップ型(PTR_BMT_BMP,PTR_BMT_JPEG,PTR_BMT_GIF)
	 * @param width						幅(PTR_BM_ASIS又はMapMode単位の指定値)
	 * @param alignment					整列コード(PTR_BM_LEFT,PTR_BM_RIGHT,PTR_BM_CENTER, 又は位置)
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public void printMemoryBitmap(
		int station, byte[] data, int type, int width, int alignment)
		throws JposException
	{
		// ログ出力用の引数文字列を作成する。
		String stationName = "";
		// printMemoryBitmap follows printBitmap's rules for station, width and alignment, with a
		// type check on BMP, JPEG or GIF in place of the file extension. The byte array is logged
		// only as the word data and passed to deviceMgr without being read here, so its contents
		// and length are not checked.
		switch (station)
		{
		case PTR_S_RECEIPT:
			stationName = "{PTR_S_RECEIPT}";
			break;
		case PTR_S_SLIP:
			stationName = "{PTR_S_SLIP}";
			break;
		default:
			stationName = "";
			break;
		}
		String typeName = "";
		switch (type)
		{
		case PTR_BMT_BMP:
			typeName = "{PTR_BMT_BMP}";
			break;
		case PTR_BMT_JPEG:
			typeName = "{PTR_BMT_JPEG}";
			break;
		case PTR_BMT_GIF:
			typeName = "{PTR_BMT_GIF}";
			break;
		default:
			typeName = "";
			break;
		}
		String widthName = "";
		// Only PTR_BM_ASIS gets a label; any other width logs as its number.
		if (width == PTR_BM_ASIS)
		{
			widthName = "{PTR_BM_ASIS}";
		}
		String alignmentName = "";
		switch (alignment)
		{
		case PTR_BM_RIGHT:
			alignmentName = "{PTR_BM_RIGHT}";
			break;
		case PTR_BM_CENTER:
			alignmentName = "{PTR_BM_CENTER}";
			break;
		case PTR_BM_LEFT:
			alignmentName = "{PTR_BM_LEFT}";
			break;
		default:
			alignmentName = "";
			break;
		}
		// Labels are joined with the numbers, for example "{PTR_BMT_BMP}" followed by the type
		// value, and the image bytes never enter the log.
		String params = stationName + station + ", data, " + typeName + type + ", "
				+ widthName + width + ", " + alignmentName + alignment;

		logger.info(">>> printMemoryBitmap(" + params + ")");

		try
		{
			if (!propdata.getClaimed())
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, msg);
			}

			if (!propdata.getDeviceEnabled())
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, msg);
			}

			// Only RECEIPT and SLIP are accepted, each gated on its own bitmap capability.
			switch (station)
			{
			case PTR_S_RECEIPT:		// Receipt
				if (!propdata.getCapRecBitmap())
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
				break;
			case PTR_S_SLIP:		// Slip
				if (!propdata.getCapSlpBitmap())
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
				break;
			default:
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
			}

			boolean procFlag = false;
			// The type must be one of the three image constants; anything else is a parameter
			// error.
			switch (type)
			{
			case PTR_BMT_BMP:		// BMP image
			case PTR_BMT_JPEG:		// JPEG image
			case PTR_BMT_GIF:		// GIF image
				procFlag = true;
				break;
			default:
				procFlag = false;
				break;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(type).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			procFlag = false;
			// The width passes when it is positive or PTR_BM_ASIS.
			if ((width > 0) || (width == PTR_BM_ASIS))
			{
				procFlag = true;
			}
			else
			{
				procFlag = false;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(width).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			procFlag = false;
			// Any non-negative alignment is a position; negative values pass only as one of the
			// three named constants.
			if ((alignment >= 0) ||
				(alignment == PTR_BM_LEFT) ||
				(alignment == PTR_BM_CENTER) ||
				(alignment == PTR_BM_RIGHT))
			{
				procFlag = true;
			}
			else
			{
				procFlag = false;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(alignment).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			// 寸法変換
			int apiWidth = width;
			// PTR_BM_ASIS is sent as the constant; any other width converts to dots on axis 0.
			if (width == PTR_BM_ASIS)
			{
				apiWidth = width;
			}
			else
			{
				apiWidth = POSPrinterServiceDiscernment.convMapModeToDots(
						propdata.getMapMode(), width, 0);
			}

			// 位置変換
			int apiAlignment = alignment;
			// The three constants pass through; every other accepted value is a non-negative
			// position and converts along axis 0.
			switch (alignment)
			{
			case PTR_BM_LEFT:
			case PTR_BM_CENTER:
			case PTR_BM_RIGHT:
				apiAlignment = alignment;
				break;
			default:
				apiAlignment = POSPrinterServiceDiscernment.convMapModeToDots(
						propdata.getMapMode(), alignment, 0);
				break;
			}

			// The image bytes go to the device in the form the caller supplied.
			deviceMgr.printMemoryBitmap(
					station, data, type, apiWidth, apiAlignment);
		}
		catch (JposException ex)
		{
			// The error log reuses the parameter text with the word data in place of the bytes.
			logger.error("<<< printMemoryBitmap(" + params + ") error. ["
					+ ex.getErrorCode() + ", " + ex.getErrorCodeExtended() + "]");
			throw ex;
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
			JposException jpe = new JposException(JPOS_E_FAILURE, msg, ex);
			logger.error("<<< printMemoryBitmap(" + params + ") error. ["
					+ jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended() + "]");
			throw jpe;
		}

		logger.info("<<< printMemoryBitmap(" + params + ") successful.");
	}

	/**
	 * <p>
	 * コンテキスト情報と、コールバックを保持する。
	 * 補助クラスを動的に読み込み、各層を生成して結び付ける。
	 * </p>
	 *
	 * @param logicalName			論理デバイス名
	 * @param callbacks				イベントコールバック
	 * @exception JposException		Jposレベルの例外処理が発生した場合。
	 */
	private void createClass(String logicalName, EventCallbacks callbacks)
		throws JposException
	{
		// createClass builds the helper chain in dependency order: the context object first, since
		// every factory is keyed on it; then properties, settings, and the event manager with no
		// listener yet. Settings are loaded from the entry before the listener, health check,
		// device and directIO factories run. The listener is attached to the event manager and the
		// event thread is created around it at the end.
		logger.debug("  > createClass start.");

		// コンテキスト情報の作成と、アプリのコールバックを登録する。
		discernment = POSPrinterServiceDiscernment.getInstance(
				logicalName, callbacks);

		// JavaPOSプロパティの作成
		propdata = POSPrinterPropData.getInstance(discernment);
		// primitive resets the property store right after it is obtained, before any capability is
		// copied into it.
		propdata.primitive();

		// 設定情報の保持用クラスを作成する。
		setting = POSPrinterSettingFactory.getInstance(discernment);

		// EventSourceクラスを作成する。
		// ※JavaPOSEventListenerはnullで作成し、後で登録する。
		eventMgr = POSPrinterEventManagerFactory.getInstance(discernment, null);

		// Setting層にEntry情報を保持させ、全設定情報を読み込む。
		setting.setEntry(entry);
		// Settings are read outside the try below, so an exception here is not turned into the
		// load-failure message; it reaches open's catch blocks directly.
		setting.retrieveSettingAll();

		// cname tracks which factory is running, so the load-failure message names the step that
		// failed; the listener step is labelled EventManager class.
		String cname = "";
		try
		{
			// EventListener
			cname = "EventManager class";
			// The listener receives the application's callbacks through the factory, so events
			// raised later reach the caller's callbacks.
			eventListener = POSPrinterEventListenerFactory.getInstance(
					discernment, callbacks);

			// CheckHealth
			cname = "CheckHealth class";
			chkHealth = POSPrinterCheckHealthFactory.getInstance(discernment);

			// Device
			cname = "DeviceManager class";
			// The device manager is created here and is the object that almost every public method
			// delegates to.
			deviceMgr = POSPrinterDeviceFactory.getInstance(discernment);

			// DirectIO
			cname = "DirectIO class";
			directIO = POSPrinterDirectIOFactory.getInstance(discernment);
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg(
					"000", "createClass() Load " + cname + " failure.", "?????");
			// Any factory failure becomes JPOS_E_ILLEGAL without the cause attached. Objects
			// already created stay in their fields and are removed by deleteClass when open's
			// catch runs.
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		// EventListenerをEventSourceクラスへ登録する。
		eventMgr.setEventListener(eventListener);

		// EventThreadクラスを作成する。
		eventThread = POSPrinterEventThreadFactory.getInstance(
				discernment, eventListener);

		logger.debug("  < createClass successful.");
	}

	/**
	 * <p>
	 * createClassで生成した各クラスの終了処理（インスタンス破棄）を行う。
	 * </p>
	 */
	private void deleteClass()
	{
		// deleteClass releases each helper through its factory, keyed on discernment, and sets the
		// field to null; the null checks let it run after a partial createClass. discernment goes
		// last because every deleteInstance call before it uses it.
		if (eventThread != null)
		{
			// The event thread is released first, before the device and listener it would
			// otherwise still reference.
			POSPrinterEventThreadFactory.deleteInstance(discernment);
			eventThread = null;
		}

		if (directIO != null)
		{
			POSPrinterDirectIOFactory.deleteInstance(discernment);
			directIO = null;
		}

		if (deviceMgr != null)
		{
			POSPrinterDeviceFactory.deleteInstance(discernment);
			deviceMgr = null;
		}

		if (chkHealth != null)
		{
			POSPrinterCheckHealthFactory.deleteInstance(discernment);
			chkHealth = null;
		}

		if (eventListener != null)
		{
			POSPrinterEventListenerFactory.deleteInstance(discernment);
			eventListener = null;
		}

		if (eventMgr != null)
		{
			POSPrinterEventManagerFactory.deleteInstance(discernment);
			eventMgr = null;
		}

		if (setting != null)
		{
			POSPrinterSettingFactory.deleteInstance(discernment);
			setting = null;
		}

		// The property store is released after every helper that reads it.
		if (propdata != null)
		{
			POSPrinterPropData.deleteInstance(discernment);
			propdata = null;
		}

		if (discernment != null)
		{
			// The context is released by the logical name and callbacks it was created with, read
			// back from the context object itself.
			POSPrinterServiceDiscernment.deleteInstance(
					discernment.getLogicalName(), discernment.getEventCallbacks());
			discernment = null;
		}
	}

	/**
	 * <p>
	 * Deviceから取得した属性情報でプロパティを初期化する。
	 * </p>
	 */
	private void initDeviceProperty()
	{
		// Descriptions come from deviceMgr first; then five groups of capabilities are copied into
		// propdata, and deviceMgr.initProperty runs once after all of them.
		propdata.setPhysicalDeviceDescription(deviceMgr.getPhysicalDeviceDescription());
		propdata.setPhysicalDeviceName(deviceMgr.getPhysicalDeviceName());

		// (1) プリンタ属性一覧(POSPrinter)
		initDevicePropertyCap();

		// (2) ジャーナルプリンタ属性一覧
		initDevicePropertyCapJrn();

		// (3) レシートプリンタ属性一覧
		initDevicePropertyCapRec();

		// (4) 伝票プリンタ属性一覧
		initDevicePropertyCapSlp();

		// (5) 文字セット・フォントタイプフェイス・回転一覧
		initDevicePropertyElse();

		// Deviceに対し初期化処理を一括で指示する。
		deviceMgr.initProperty();
	}

	/**
	 * <p>
	 * (1) プリンタ属性一覧(POSPrinter)
	 * </p>
	 */
	private void initDevicePropertyCap()
	{
		// Each line copies one capability from deviceMgr into propdata; the getters and most
		// validation checks later read these copies.
		propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
		propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
		propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
		propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
		propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
		propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
		propdata.setCapConcurrentJrnRec(deviceMgr.getCapConcurrentJrnRec());
		propdata.setCapConcurrentJrnSlp(deviceMgr.getCapConcurrentJrnSlp());
		propdata.setCapConcurrentPageMode(deviceMgr.getCapConcurrentPageMode());
		propdata.setCapConcurrentRecSlp(deviceMgr.getCapConcurrentRecSlp());
		propdata.setCapCoverSensor(deviceMgr.getCapCoverSensor());
		propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
		propdata.setCapTransaction(deviceMgr.getCapTransaction());
	}

	/**
	 * <p>
	 * (2) ジャーナルプリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapJrn()
	{
		// Journal capabilities; CapJrnPresent gates the journal setters and journal printing, and
		// CapJrnColor gates setJrnCurrentCartridge.
		propdata.setCapJrnPresent(deviceMgr.getCapJrnPresent());
		propdata.setCapJrn2Color(deviceMgr.getCapJrn2Color());
		propdata.setCapJrnBold(deviceMgr.getCapJrnBold());
		propdata.setCapJrnDhigh(deviceMgr.getCapJrnDhigh());
		propdata.setCapJrnDwide(deviceMgr.getCapJrnDwide());
		propdata.setCapJrnDwideDhigh(deviceMgr.getCapJrnDwideDhigh());
		propdata.setCapJrnEmptySensor(deviceMgr.getCapJrnEmptySensor());
		propdata.setCapJrnItalic(deviceMgr.getCapJrnItalic());
		propdata.setCapJrnNearEndSensor(deviceMgr.getCapJrnNearEndSensor());
		propdata.setCapJrnUnderline(deviceMgr.getCapJrnUnderline());
		propdata.setCapJrnCartridgeSensor(deviceMgr.getCapJrnCartridgeSensor());
		propdata.setCapJrnColor(deviceMgr.getCapJrnColor());
	}

	/**
	 * <p>
	 * (3) レシートプリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapRec()
	{
		// Receipt capabilities include the rotation, paper-cut, mark-feed and page-mode values
		// that rotatePrint, cutPaper, markFeed and the page-mode methods check.
		propdata.setCapRecPresent(deviceMgr.getCapRecPresent());
		propdata.setCapRec2Color(deviceMgr.getCapRec2Color());
		propdata.setCapRecBarCode(deviceMgr.getCapRecBarCode());
		propdata.setCapRecBitmap(deviceMgr.getCapRecBitmap());
		propdata.setCapRecBold(deviceMgr.getCapRecBold());
		propdata.setCapRecDhigh(deviceMgr.getCapRecDhigh());
		propdata.setCapRecDwide(deviceMgr.getCapRecDwide());
		propdata.setCapRecDwideDhigh(deviceMgr.getCapRecDwideDhigh());
		propdata.setCapRecEmptySensor(deviceMgr.getCapRecEmptySensor());
		propdata.setCapRecItalic(deviceMgr.getCapRecItalic());
		propdata.setCapRecLeft90(deviceMgr.getCapRecLeft90());
		propdata.setCapRecNearEndSensor(deviceMgr.getCapRecNearEndSensor());
		propdata.setCapRecPapercut(deviceMgr.getCapRecPapercut());
		propdata.setCapRecRight90(deviceMgr.getCapRecRight90());
		propdata.setCapRecRotate180(deviceMgr.getCapRecRotate180());
		propdata.setCapRecStamp(deviceMgr.getCapRecStamp());
		propdata.setCapRecUnderline(deviceMgr.getCapRecUnderline());
		propdata.setCapRecCartridgeSensor(deviceMgr.getCapRecCartridgeSensor());
		propdata.setCapRecColor(deviceMgr.getCapRecColor());
		propdata.setCapRecMarkFeed(deviceMgr.getCapRecMarkFeed());
		propdata.setCapRecPageMode(deviceMgr.getCapRecPageMode());
	}

	/**
	 * <p>
	 * (4) 伝票プリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapSlp()
	{
		// Slip capabilities include the rotation, bitmap, barcode and page-mode values used by
		// rotatePrint, printBitmap, printBarCode and the page-mode methods.
		propdata.setCapSlpPresent(deviceMgr.getCapSlpPresent());
		propdata.setCapSlpFullslip(deviceMgr.getCapSlpFullslip());
		propdata.setCapSlp2Color(deviceMgr.getCapSlp2Color());
		propdata.setCapSlpBarCode(deviceMgr.getCapSlpBarCode());
		propdata.setCapSlpBitmap(deviceMgr.getCapSlpBitmap());
		propdata.setCapSlpBold(deviceMgr.getCapSlpBold());
		propdata.setCapSlpDhigh(deviceMgr.getCapSlpDhigh());
		propdata.setCapSlpDwide(deviceMgr.getCapSlpDwide());
		propdata.setCapSlpDwideDhigh(deviceMgr.getCapSlpDwideDhigh());
		propdata.setCapSlpEmptySensor(deviceMgr.getCapSlpEmptySensor());
		propdata.setCapSlpItalic(deviceMgr.getCapSlpItalic());
		propdata.setCapSlpLeft90(deviceMgr.getCapSlpLeft90());
		propdata.setCapSlpNearEndSensor(deviceMgr.getCapSlpNearEndSensor());
		propdata.setCapSlpRight90(deviceMgr.getCapSlpRight90());
		propdata.setCapSlpRotate180(deviceMgr.getCapSlpRotate180());
		propdata.setCapSlpUnderline(deviceMgr.getCapSlpUnderline());
		propdata.setCapSlpBothSidesPrint(deviceMgr.getCapSlpBothSidesPrint());
		propdata.setCapSlpCartridgeSensor(deviceMgr.getCapSlpCartridgeSensor());
		propdata.setCapSlpColor(deviceMgr.getCapSlpColor());
		propdata.setCapSlpPageMode(deviceMgr.getCapSlpPageMode());
	}

	/**
	 * <p>
	 * (5) 文字セット・フォントタイプフェイス・回転一覧
	 * </p>
	 */
	private void initDevicePropertyElse()
	{
		// The character set list feeds the membership test in setCharacterSet.
		propdata.setCharacterSetList(deviceMgr.getCharacterSetList());
		propdata.setFontTypefaceList(deviceMgr.getFontTypefaceList());

		// The four rotation lists feed the whole-entry searches in rotatePrint and
		// setRotateSpecial.
		propdata.setRecBarCodeRotationList(deviceMgr.getRecBarCodeRotationList());
		propdata.setRecBitmapRotationList(deviceMgr.getRecBitmapRotationList());
		propdata.setSlpBarCodeRotationList(deviceMgr.getSlpBarCodeRotationList());
		propdata.setSlpBitmapRotationList(deviceMgr.getSlpBitmapRotationList());
	}

	/**
	 * <p>
	 * LOGレベルを表示する
	 * </p>
	 */
	private void dispLogLevel()
	{
		//ロガーの判断
		if (logger.isTraceEnabled())
		{
			// Only the most verbose enabled level is announced, once and through that same level,
			// so the message appears whenever any level is enabled.
			logger.trace("*** log level is TRACE.");
		}
		else if (logger.isDebugEnabled())
		{
			logger.debug("*** log level is DEBUG.");
		}
		else if (logger.isInfoEnabled())
		{
			logger.info("*** log level is INFO.");
		}
		else if (logger.isWarnEnabled())
		{
			logger.warn("*** log level is WARN.");
		}
		else if (logger.isErrorEnabled())
		{
			logger.error("*** log level is ERROR.");
		}
		else if (logger.isFatalEnabled())
		{
			logger.fatal("*** log level is FATAL.");
		}
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceServiceDescription} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * サービス実装の記述を取得する。
	 * </p>
	 *
	 * @return							サービス実装の記述
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	public String getDeviceServiceDescription()
		throws JposException
	{
		// Like every property getter here, this reads propdata, which exists only between open and
		// close; before open it is null and the call throws NullPointerException.
		return propdata.getDeviceServiceDescription();
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceServiceVersion} メソッドの実装
	 * </p>
	 * 
	 * <p> 
	 * サービス実装のバージョン番号を取得する。
	 * </p>
	 *
	 * @return					サービス実装のバージョン番号
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	public int getDeviceServiceVersion()
		throws JposException
	{
		return propdata.getDeviceServiceVersion();
	}

	/**
	 * <p> 
	 * {@link BaseControl#getPhysicalDeviceDescription} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * 物理デバイスの記述を取得する。
	 * </p>
	 * 
	 * @return								物理デバイスの記述
	 * @exception JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getPhysicalDeviceDescription()
		throws JposException
	{
		// The physical description was copied from deviceMgr during open.
		return propdata.getPhysicalDeviceDescription();
	}

	/**
	 * <p>
	 * {@link BaseControl#getPhysicalDeviceName} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 物理デバイス名を取得する。
	 * </p>
	 * 
	 * @return								物理デバイス名
	 * @exception JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getPhysicalDeviceName()
		throws JposException
	{
		return propdata.getPhysicalDeviceName();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapCompareFirmwareVersion} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * CompareFirmwareVersion メソッドをサポートしているか確認する。
	 * </p>
	 * 
	 * @return		true=メソッドは動作する
	 * @exception	JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapCompareFirmwareVersion()
		throws JposException
	{
		// This returns the value cached at open, while compareFirmwareVersion itself asks
		// deviceMgr directly.
		return propdata.getCapCompareFirmwareVersion();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapPowerReporting} メソッドの実装
	 * </p>
	 * 
	 * <p> 
	 * POSプリンタが、電源状態を通知するかを示す値を取得する。
	 * </p>
	 * 
	 * @return		報告種別
	 * @exception JposException		Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getCapPowerReporting()
		throws JposException
	{
		return propdata.getCapPowerReporting();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapStatisticsReporting} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 統計情報をレポートしているかを確認する。
	 * </p>
	 * 
	 * @return		true=サポートする
	 * @exception JposException					Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapStatisticsReporting()
		throws JposException
	{
		return propdata.getCapStatisticsReporting();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapUpdateFirmware} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * UpdateFirmware メソッドをサポートしているか確認する。
	 * </p>
	 *
	 * @return							true = サービスはこのプロパティをサポートする
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapUpdateFirmware()
		throws JposException
	{
		return propdata.getCapUpdateFirmware();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapUpdateStatistics} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * UpdateStatistics メソッドをサポートしているか確認する。
	 * </p>
	 *
	 * @return							true = サービスはこのプロパティをサポートする
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapUpdateStatistics()
		throws JposException
	{
		return propdata.getCapUpdateStatistics();
	}

	/**
	 * <p>
	 * {@link BaseControl#getCheckHealthText} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 最終のCheckHealthの結果を表すテキストを返す。
	 * </p>
	 * 
	 * @return				テキスト
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getCheckHealthText()
		throws JposException
	{
		// The text is updated by checkHealth, including when a check is refused for state or
		// level.
		return propdata.getCheckHealthText();
	}

	/**
	 * <p>
	 * {@link BaseControl#getClaimed} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタが排他制御されたかを確認する。
	 * </p>
	 * 
	 * @return				true = POSプリンタは排他使用中である。
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getClaimed()
		throws JposException
	{
		// This is the same flag that claim sets at its end and release clears after cleanup.
		return propdata.getClaimed();
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceEnabled} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタが、利用可能かを確認する。
	 * </p>
	 * 
	 * @return				true = POSプリンタは利用可能である。
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getDeviceEnabled()
		throws JposException
	{
		// The value changes only through setDeviceEnabled, and only after deviceMgr accepts the
		// change.
		return propdata.getDeviceEnabled();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getFreezeEvents} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * イベント配信が抑制されているかを確認する。
	 * </p>
	 * 
	 * @return				true = JavaPOSイベント配信は抑止
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getFreezeEvents()
		throws JposException
	{
		// setFreezeEvents writes this value directly, with no device call.
		return propdata.getFreezeEvents();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getOutputID} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 非同期出力の識別子を取得する。
	 * </p>
	 * 
	 * @return				OutputID
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getOutputID()
		throws JposException
	{
		// The output identifier is read from propdata; this service does not assign it itself.
		return propdata.getOutputID();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getPowerNotify} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 電源状態変化の通知設定を取得する。
	 * </p>
	 * 
	 * @return				電源通知の設定値
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getPowerNotify()
		throws JposException
	{
		return propdata.getPowerNotify();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getPowerState} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタの電源状態を取得する。
	 * </p>
	 * 
	 * @return				電源状態
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getPowerState()
		throws JposException
	{
		return propdata.getPowerState();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getState} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 現在のJavaPOSの状態を確認する。
	 * </p>
	 * 
	 * @return				状態値
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getState()
		throws JposException
	{
		return propdata.getState();
	}

	/**
	 * <p>
	 * {@link BaseControl#setDeviceEnabled} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタを利用可能とするかを決める。
	 * 値が変わる時、デバイスを有効化又は無効化する。
	 * </p>
	 *
	 * @param enable						TRUE = POSプリンタを利用可能にする。
	 * @exception JposException					Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public void setDeviceEnabled(boolean enable)
		throws JposException
	{
		// setDeviceEnabled requires Claimed, treats an unchanged value as success, and otherwise
		// asks deviceMgr to enable or disable. propdata is updated only after that call returns,
		// so a failed enable leaves DeviceEnabled false.
		String value = "";
		if (enable)
		{
			value = "true";
		}
		else
		{
			value = "false";
		}
		logger.info(">>> setDeviceEnabled(" + value + ")");

		try
		{
			// Enable and disable both require a claim, which is why close and release disable
			// before giving up the claim.
			if (!propdata.getClaimed())		// If Claimed == false
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, msg);
			}

			// The same-value test comes after the claim test, so even a no-op call on an unclaimed
			// device fails with NOTCLAIMED.
			if (enable == propdata.getDeviceEnabled())
			{
				logger.info("<<< setDeviceEnabled(" + value + ") successful.(same value)");
				return;
			}

			// 値が変わる時
			if (enable)		// If Enable == true
			{
				// The device call happens before the property changes, so readers never see true
				// before the device has been enabled.
				deviceMgr.enableDevice();
			}
			else			// If Enable == false
			{
				deviceMgr.disableDevice();
			}
		}
		catch (JposException ex)
		{
			logger.error("<<< setDeviceEnabled(" + value + ") error. ["
					+ ex.getErrorCode() + ", " + ex.getErrorCodeExtended() + "]");
			throw ex;
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
			JposException jpe = new JposException(JPOS_E_FAILURE, msg, ex);
			logger.error("<<< setDeviceEnabled(" + value + ") error. ["
					+ jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended() + "]");
			throw jpe;
		}

		// 値を保持する。
		propdata.setDeviceEnabled(enable);

		// Reached only after propdata holds the new value.
		logger.info("<<< setDeviceEnabled(" + value + ") successful.");
	}

	/**
	 * <p>
	 * {@link POSPrinter#setFreezeEvents} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * イベント配信を抑制するかを設定する。
	 * </p>
	 * 
	 * @param freezeEvents		TRUE = JavaPOSイベントは抑制されなければならない
	 * @exception JposException             JavaPOSレベルの例外処理が発生した場合。
	 */
	@Override
	public void setFreezeEvents(boolean freezeEvents)
		throws JposException
	{
		// FreezeEvents is stored only in propdata, with no claim or state check and no call to
		// deviceMgr.
		String value = "";
		if (freezeEvents)
		{
			value = "true";
		}
		else
		{
			value = "false";
		}
		logger.info(">>> setFreezeEvents(" + value + ")");

		// An unchanged value returns before any write.
		if (freezeEvents == propdata.getFreezeEvents())
		{
			logger.info("<<< setFreezeEvents(" + value + ") successful.(same value)");
			return;
		}

		// 値を保持する。
		propdata.setFreezeEvents(freezeEvents);

		logger.info("<<< setFreezeEvents(" + value + ") successful.");
	}


	/**
	 * <p>[JavaPOS]PowerNotifyプロパティデータ設定</p>
	 *
	 * @param powerNotify 設定するPowerNotify値
	 * @throws JposException {@link JposException}
	 */
	public void setPowerNotify(int powerNotify)
	throws JposException {

		// setPowerNotify is allowed only while the device is disabled. The order is: enabled
		// check, capability check for JPOS_PN_ENABLED, same-value return, value validity, then
		// deviceMgr. The stored value is read back from deviceMgr afterwards rather than taken
		// from the argument.
		final String LOG_METHOD_NAME = "setPowerNotify";
		String logVal = new String("");
		String logLabel = new String("");

		// Validity is decided by the label switch: only the disabled and enabled constants keep
		// isValid true.
		boolean isValid = true; // パラメータ有効フラグ

		switch (powerNotify){
			case JPOS_PN_DISABLED:
				logLabel = "{JPOS_PN_DISABLED}";
				break;
			case JPOS_PN_ENABLED:
				logLabel = "{JPOS_PN_ENABLED}";
				break;
			default:
				logLabel = "";
				isValid = false; // パラメータ無効
				break;
		}
		logVal = logLabel + powerNotify;
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		try{
			// デバイス利用可の場合はエラー
			if (propdata.getDeviceEnabled()){
				// A device that is enabled refuses the change with JPOS_E_ILLEGAL, the reverse of
				// most setters, which require it enabled.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "authority error(Enable).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// パワーレポート非対応の場合は、メソッド呼び出し不可
			if (powerNotify == JPOS_PN_ENABLED && deviceMgr.getCapPowerReporting() == JPOS_PR_NONE){
				// Only enabling needs power reporting support; JPOS_PN_DISABLED is allowed even
				// when CapPowerReporting is JPOS_PR_NONE.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
			if (powerNotify == propdata.getPowerNotify()){
				// The same-value return comes before the validity check.
				logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
				return;
			}
			// パラメータチェック
			if (isValid == false){ // パラメータ値が無効の場合
				// An invalid value is rejected only after the enabled, capability and same-value
				// tests have passed.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "parameter error.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// デバイス制御クラスでPowerNotify処理実行
			deviceMgr.setPowerNotify(powerNotify);
		}
		catch (JposException e1){
			String logExcCode = new String(e1.getErrorCode() + ", " + e1.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw e1;
		}
		catch (Exception e2){
			String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
								 "300"
								 , e2.getMessage(), "?????");
			JposException je = new JposException(JPOS_E_FAILURE, exMsg, e2);
			String logExcCode = new String(je.getErrorCode() + ", " + je.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw je;
		}

		// 指定されたPowerNotifyモードを設定
		propdata.setPowerNotify(deviceMgr.getPowerNotify());

		// Reached after propdata holds the value deviceMgr reports.
		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

	/**
	 * <p>[JavaPOS]CapCharacterSetプロパティ取得</p>
	 *
	 * @return CapCharacterSetの値
	 * @throws JposException {@link JposException}
	 */
	public int getCapCharacterSet()
	throws JposException{

		return propdata.getCapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentJrnRecプロパティ取得</p>
	 *
	 * @return ジャーナルステーション／レシートステーションへの同時印字可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentJrnRec()
	throws JposException{

		return propdata.getCapConcurrentJrnRec();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentJrnSlpプロパティ取得</p>
	 *
	 * @return ジャーナルステーション／スリップステーションへの同時印字可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentJrnSlp()
	throws JposException{

		return propdata.getCapConcurrentJrnSlp();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentPageModeプロパティ取得</p>
	 *
	 * @return 同時印字にページモードが可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentPageMode()
	throws JposException{

		return propdata.getCapConcurrentPageMode();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentRecSlpプロパティ取得</p>
	 *
	 * @return レシートステーション／スリップステーションへの同時印字が可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentRecSlp()
	throws JposException{

		return propdata.getCapConcurrentRecSlp();
	}

	/**
	 * <p>[JavaPOS]CapCoverSensorプロパティ取得</p>
	 *
	 * @return カバーセンサー検出機能がある場合 true、無い場合 false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapCoverSensor()
	throws JposException{

		return propdata.getCapCoverSensor();
	}

	/**
	 * <p>[JavaPOS]CapMapCharacterSetプロパティ取得</p>
	 *
	 * @return CharcterSetプロパティによる文字マッピングをサポート可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapMapCharacterSet()
	throws JposException{

		return propdata.getCapMapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CapTransactionプロパティ取得</p>
	 *
	 * @return 各ステーション毎のトランザクションモードができる場合に true、出来ない場合 false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapTransaction()
	throws JposException{

		return propdata.getCapTransaction();
	}

	/**
	 * <p>[JavaPOS]CapJrnPresentプロパティ取得</p>
	 *
	 * @return プリンタにジャーナルステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnPresent()
	throws JposException{

		// Presence of the journal is the value that the journal setters and journal printing
		// check.
		return propdata.getCapJrnPresent();
	}

	/**
	 * <p>[JavaPOS]CapJrn2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrn2Color()
	throws JposException{

		return propdata.getCapJrn2Color();
	}

	/**
	 * <p>[JavaPOS]CapJrnBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnBold()
	throws JposException{

		return propdata.getCapJrnBold();
	}

	/**
	 * <p>[JavaPOS]CapJrnDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDhigh()
	throws JposException{

		return propdata.getCapJrnDhigh();
	}

	/**
	 * <p>[JavaPOS]CapJrnDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDwide()
	throws JposException{

		return propdata.getCapJrnDwide();
	}

	/**
	 * <p>[JavaPOS]CapJrnDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDwideDhigh()
	throws JposException{

		return propdata.getCapJrnDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapJrnEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnEmptySensor()
	throws JposException{

		return propdata.getCapJrnEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnItalic()
	throws JposException{

		return propdata.getCapJrnItalic();
	}

	/**
	 * <p>[JavaPOS]CapJrnNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnNearEndSensor()
	throws JposException{

		return propdata.getCapJrnNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnUnderline()
	throws JposException{

		return propdata.getCapJrnUnderline();
	}

	/**
	 * <p>[JavaPOS]CapJrnCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapJrnCartridgeSensor()
	throws JposException{

		// This is a bit mask of sensors; setCartridgeNotify tests it against zero together with
		// the receipt and slip masks.
		return propdata.getCapJrnCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnColor属性データ取得</p>
	 *
	 * @return ジャーナルステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapJrnColor()
	throws JposException{

		// A bit mask of selectable colors; setJrnCurrentCartridge requires the chosen color's bit
		// to be set here.
		return propdata.getCapJrnColor();
	}

	/**
	 * <p>[JavaPOS]CapRecPresentプロパティ取得</p>
	 *
	 * @return プリンタにレシートステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPresent()
	throws JposException{

		// The receipt presence flag that RECEIPT and RECEIPT2 requests are checked against.
		return propdata.getCapRecPresent();
	}

	/**
	 * <p>[JavaPOS]CapRec2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRec2Color()
	throws JposException{

		return propdata.getCapRec2Color();
	}

	/**
	 * <p>[JavaPOS]CapRecBarCode属性データ取得</p>
	 *
	 * @return バーコード印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBarCode()
	throws JposException{

		return propdata.getCapRecBarCode();
	}

	/**
	 * <p>[JavaPOS]CapRecBitmap属性データ取得</p>
	 *
	 * @return ビットマップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBitmap()
	throws JposException{

		return propdata.getCapRecBitmap();
	}

	/**
	 * <p>[JavaPOS]CapRecBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBold()
	throws JposException{

		return propdata.getCapRecBold();
	}

	/**
	 * <p>[JavaPOS]CapRecDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDhigh()
	throws JposException{

		return propdata.getCapRecDhigh();
	}

	/**
	 * <p>[JavaPOS]CapRecDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDwide()
	throws JposException{

		return propdata.getCapRecDwide();
	}

	/**
	 * <p>[JavaPOS]CapRecDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDwideDhigh()
	throws JposException{

		return propdata.getCapRecDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapRecEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecEmptySensor()
	throws JposException{

		return propdata.getCapRecEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapRecItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecItalic()
	throws JposException{

		return propdata.getCapRecItalic();
	}

	/**
	 * <p>[JavaPOS]CapRecLeft90属性データ取得</p>
	 *
	 * @return 左回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecLeft90()
	throws JposException{

		return propdata.getCapRecLeft90();
	}

	/**
	 * <p>[JavaPOS]CapRecNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecNearEndSensor()
	throws JposException{

		return propdata.getCapRecNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapRecPapercut属性データ取得</p>
	 *
	 * @return 用紙カット可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPapercut()
	throws JposException{

		return propdata.getCapRecPapercut();
	}

	/**
	 * <p>[JavaPOS]CapRecRight90属性データ取得</p>
	 *
	 * @return 右回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecRight90()
	throws JposException{

		return propdata.getCapRecRight90();
	}

	/**
	 * <p>[JavaPOS]CapRecRotate180属性データ取得</p>
	 *
	 * @return ２回左回転印字可能（＝１８０°回転印字可能）な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecRotate180()
	throws JposException{

		return propdata.getCapRecRotate180();
	}

	/**
	 * <p>[JavaPOS]CapRecStamp属性データ取得</p>
	 *
	 * @return スタンプ印字が可能かを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecStamp()
	throws JposException{

		return propdata.getCapRecStamp();
	}

	/**
	 * <p>[JavaPOS]CapRecUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecUnderline()
	throws JposException{

		return propdata.getCapRecUnderline();
	}

	/**
	 * <p>[JavaPOS]CapRecCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecCartridgeSensor()
	throws JposException{

		return propdata.getCapRecCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapRecColor属性データ取得</p>
	 *
	 * @return レシートステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecColor()
	throws JposException{

		return propdata.getCapRecColor();
	}

	/**
	 * <p>[JavaPOS]CapRecMarkFeed属性データ取得</p>
	 *
	 * @return サポートする MarkFeed パスの組み合わせ
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecMarkFeed()
	throws JposException{

		// This returns the bit mask that markFeed ANDs with the requested type.
		return propdata.getCapRecMarkFeed();
	}

	/**
	 * <p>[JavaPOS]CapRecPageMode属性データ取得</p>
	 *
	 * @return レシートステーションにおいてページモードができるかを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPageMode()
	throws JposException{

		return propdata.getCapRecPageMode();
	}

	/**
	 * <p>[JavaPOS]CapSlpPresentプロパティ取得</p>
	 *
	 * @return プリンタにスリップステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpPresent()
	throws JposException{

		// Slip presence gates insertion, removal, the slip setters and slip printing.
		return propdata.getCapSlpPresent();
	}

	/**
	 * <p>[JavaPOS]CapSlpFullslip属性データ取得</p>
	 *
	 * @return フルスリップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpFullslip()
	throws JposException{

		return propdata.getCapSlpFullslip();
	}

	/**
	 * <p>[JavaPOS]CapSlp2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlp2Color()
	throws JposException{

		return propdata.getCapSlp2Color();
	}

	/**
	 * <p>[JavaPOS]CapSlpBarCode属性データ取得</p>
	 *
	 * @return バーコード印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBarCode()
	throws JposException{

		return propdata.getCapSlpBarCode();
	}

	/**
	 * <p>[JavaPOS]CapSlpBitmap属性データ取得</p>
	 *
	 * @return ビットマップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBitmap()
	throws JposException{

		return propdata.getCapSlpBitmap();
	}

	/**
	 * <p>[JavaPOS]CapSlpBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBold()
	throws JposException{

		return propdata.getCapSlpBold();
	}

	/**
	 * <p>[JavaPOS]CapSlpDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDhigh()
	throws JposException{

		return propdata.getCapSlpDhigh();
	}

	/**
	 * <p>[JavaPOS]CapSlpDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDwide()
	throws JposException{

		return propdata.getCapSlpDwide();
	}

	/**
	 * <p>[JavaPOS]CapSlpDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDwideDhigh()
	throws JposException{

		return propdata.getCapSlpDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapSlpEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpEmptySensor()
	throws JposException{

		return propdata.getCapSlpEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpItalic()
	throws JposException{

		return propdata.getCapSlpItalic();
	}

	/**
	 * <p>[JavaPOS]CapSlpLeft90属性データ取得</p>
	 *
	 * @return 左回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpLeft90()
	throws JposException{

		return propdata.getCapSlpLeft90();
	}

	/**
	 * <p>[JavaPOS]CapSlpNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpNearEndSensor()
	throws JposException{

		return propdata.getCapSlpNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpRight90属性データ取得</p>
	 *
	 * @return 右回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpRight90()
	throws JposException{

		return propdata.getCapSlpRight90();
	}

	/**
	 * <p>[JavaPOS]CapSlpRotate180属性データ取得</p>
	 *
	 * @return ２回左回転印字可能（＝１８０°回転印字可能）な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpRotate180()
	throws JposException{

		return propdata.getCapSlpRotate180();
	}

	/**
	 * <p>[JavaPOS]CapSlpUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpUnderline()
	throws JposException{

		return propdata.getCapSlpUnderline();
	}

	/**
	 * <p>[JavaPOS]CapSlpBothSidesPrint属性データ取得</p>
	 *
	 * @return 両面印字が可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBothSidesPrint()
	throws JposException{

		return propdata.getCapSlpBothSidesPrint();
	}

	/**
	 * <p>[JavaPOS]CapSlpCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapSlpCartridgeSensor()
	throws JposException{

		return propdata.getCapSlpCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpColor属性データ取得</p>
	 *
	 * @return スリップステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapSlpColor()
	throws JposException{

		return propdata.getCapSlpColor();
	}

	/**
	 * <p>[JavaPOS]CapSlpPageMode属性データ取得</p>
	 *
	 * @return スリップステーションでページモードができるかを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpPageMode()
	throws JposException{

		return propdata.getCapSlpPageMode();
	}

	/**
	 * <p>[JavaPOS]AsyncMode属性データ取得</p>
	 *
	 * @return 非同期モード中なら true、同期モード中なら false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getAsyncMode()
	throws JposException{

		// setAsyncMode writes this value only after deviceMgr accepts the new mode.
		return propdata.getAsyncMode();
	}

	/**
	 * <p>[JavaPOS]CartridgeNotify属性データ取得</p>
	 *
	 * @return CartridgeNotifyの値
	 * @throws JposException {@link JposException}
	 */
	public int getCartridgeNotify()
	throws JposException{

		return propdata.getCartridgeNotify();
	}

	/**
	 * <p>[JavaPOS]CharacterSet属性データ取得</p>
	 *
	 * @return CharacterSetの値
	 * @throws JposException {@link JposException}
	 */
	public int getCharacterSet()
	throws JposException{

		return propdata.getCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CharacterSetList属性データ取得</p>
	 *
	 * @return 設定可能な文字セット値をCSVにした文字列
	 * @throws JposException {@link JposException}
	 */
	public String getCharacterSetList()
	throws JposException{

		// The comma list that setCharacterSet searches for a whole entry.
		return propdata.getCharacterSetList();
	}

	/**
	 * <p>[JavaPOS]CoverOpen属性データ取得</p>
	 *
	 * @return カバーオープンの場合、true を、クローズの場合（正常時）、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCoverOpen()
	throws JposException{

		return propdata.getCoverOpen();
	}

	/**
	 * <p>[JavaPOS]ErrorLevel属性データ取得</p>
	 *
	 * @return ErrorLevelの値
	 * @throws JposException {@link JposException}
	 */
	public int getErrorLevel()
	throws JposException{

		return propdata.getErrorLevel();
	}

	/**
	 * <p>[JavaPOS]ErrorStation属性データ取得</p>
	 *
	 * @return ErrorStationの値
	 * @throws JposException {@link JposException}
	 */
	public int getErrorStation()
	throws JposException{

		return propdata.getErrorStation();
	}

	/**
	 * <p>[JavaPOS]ErrorString属性データ取得</p>
	 *
	 * @return エラーを表す文字列
	 * @throws JposException {@link JposException}
	 */
	public String getErrorString()
	throws JposException{

		return propdata.getErrorString();
	}

	/**
	 * <p>[JavaPOS]FontTypefaceList属性データ取得</p>
	 *
	 * @return フォント書体名をカンマ区切りにした文字列
	 * @throws JposException {@link JposException}
	 */
	public String getFontTypefaceList()
	throws JposException{

		return propdata.getFontTypefaceList();
	}

	/**
	 * <p>[JavaPOS]FlagWhenIdle属性データ取得</p>
	 *
	 * @return アイドル状態の通知を行う場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getFlagWhenIdle()
	throws JposException{

		return propdata.getFlagWhenIdle();
	}

	/**
	 * <p>[JavaPOS]MapCharacterSet属性データ取得</p>
	 *
	 * @return 文字コード変換ができる場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getMapCharacterSet()
	throws JposException{

		return propdata.getMapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]MapMode属性データ取得</p>
	 *
	 * @return MapModeの値
	 * @throws JposException {@link JposException}
	 */
	public int getMapMode()
	throws JposException{

		// Every map-mode conversion in this class reads this value at the time it runs, so a
		// change affects only later calls.
		return propdata.getMapMode();
	}

	/**
	 * <p>[JavaPOS]PageModeArea属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した値のCSV文字列、取得できない場合は空文字
	 * @throws JposException {@link JposException}
	 */
	public String getPageModeArea()
	throws JposException{

		// getPageModeArea reads the stored dot values as a comma list, expects exactly two
		// numbers, and converts each back to map-mode units. Any parse failure or a different
		// count returns the empty string instead of throwing.
		int[] fpPageModeArea = null; // 変換前 PageModeArea 値
		int[] cvtPageModeArea = null; // PageModeAreaの値をユーザ単位変換した値の格納領域
		String pageModeAreaParam = new String(""); // 返却する文字列

		fpPageModeArea = POSPrinterServiceDiscernment.CSVToIntArrangement(propdata.getPageModeArea(), ",");
		// A null from the CSV conversion means the stored text could not be parsed.
		if (fpPageModeArea == null) return ""; // CSV変換に失敗した場合、既定値を返却して終了
		if (fpPageModeArea.length != 2) return ""; // 要素数が2でない場合、既定値を返却して終了
		// propdataの現在の pageModeArea 値を単位変換して格納領域として値格納
		cvtPageModeArea = new int[fpPageModeArea.length];
		// pageModeArea 値のユーザ単位変換処理ループ(各配列要素値をループごとにユーザ単位変換して格納領域に格納)
		for (int i = 0; i < fpPageModeArea.length; i++){
			int axis; // 変換軸 (0: X方向, 1: Y方向)
			// Even indexes are horizontal and odd ones vertical, so a stored "576,1000" converts
			// 576 on axis 0 and 1000 on axis 1 and joins the results with a comma.
			if ((i % 2) == 0) axis = 0;
			else              axis = 1;
			cvtPageModeArea[i] = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), fpPageModeArea[i], axis);
			// A comma goes before every value except the first, so two values give one comma.
			if (i != 0) pageModeAreaParam = pageModeAreaParam + ",";
			pageModeAreaParam = pageModeAreaParam + cvtPageModeArea[i];
		}
		fpPageModeArea = null;
		cvtPageModeArea = null;

		// The result is a new string in map-mode units; the stored dot values are left as they
		// are.
		return pageModeAreaParam;
	}

	/**
	 * <p>[JavaPOS]PageModeDescriptor属性データ取得</p>
	 *
	 * @return PageModeDescriptorの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeDescriptor()
	throws JposException{

		return propdata.getPageModeDescriptor();
	}

	/**
	 * <p>[JavaPOS]PageModeHorizontalPosition属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した PageModeHorizontalPosition 値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeHorizontalPosition()
	throws JposException{

		int ret_pageModeHorigontalPosAddr = 0; // 戻り値格納変数

		// This getter converts from dots with convMapModeFromDots, the same direction as the
		// area and line getters. It uses axis 0 (X).
		ret_pageModeHorigontalPosAddr = propdata.getPageModeHorizontalPosition(); // プロパティ値をそのまま取得して格納
		// propdataの現在の pageModeHorizontalPosition 値を単位変換して格納
		ret_pageModeHorigontalPosAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_pageModeHorigontalPosAddr, 0);

		// setPageModeHorizontalPosition compares its argument with this converted value, so both
		// sides are in map-mode units.
		return ret_pageModeHorigontalPosAddr;
	}

	/**
	 * <p>[JavaPOS]PageModePrintArea属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した値のCSV文字列、取得できない場合は空文字
	 * @throws JposException {@link JposException}
	 */
	public String getPageModePrintArea()
	throws JposException{

		// Same conversion as getPageModeArea, but for four values with the axes alternating 0, 1,
		// 0, 1.
		int[] fpPageModePrintArea = null; // 変換前 PageModePrintArea 値
		int[] cvtPageModePrintArea = null; // PageModePrintAreaの値をユーザ単位変換した値の格納領域
		String pageModePrintAreaParam = new String(""); // 返却する文字列

		fpPageModePrintArea = POSPrinterServiceDiscernment.CSVToIntArrangement(propdata.getPageModePrintArea(), ",");
		if (fpPageModePrintArea == null) return ""; // CSV変換に失敗した場合、既定値を返却して終了
		// A stored list without exactly four values yields the empty string.
		if (fpPageModePrintArea.length != 4) return ""; // 要素数が4でない場合、既定値を返却して終了
		// propdataの現在の PageModePrintArea 値を単位変換して格納領域として値格納
		cvtPageModePrintArea = new int[fpPageModePrintArea.length];
		// pageModePrintArea 値のユーザ単位変換処理ループ(各配列要素値をループごとにユーザ単位変換して格納領域に格納)
		for (int i = 0; i < fpPageModePrintArea.length; i++){
			int axis; // 変換軸 (0: X方向, 1: Y方向)
			// In a stored "0,0,576,800" the first and third values convert horizontally and the
			// second and fourth vertically.
			if ((i % 2) == 0) axis = 0;
			else              axis = 1;
			cvtPageModePrintArea[i] = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), fpPageModePrintArea[i], axis);
			if (i != 0) pageModePrintAreaParam = pageModePrintAreaParam + ",";
			pageModePrintAreaParam = pageModePrintAreaParam + cvtPageModePrintArea[i];
		}
		fpPageModePrintArea = null;
		cvtPageModePrintArea = null;

		return pageModePrintAreaParam;
	}

	/**
	 * <p>[JavaPOS]PageModePrintDirection属性データ取得</p>
	 *
	 * @return PageModePrintDirectionの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModePrintDirection()
	throws JposException{

		return propdata.getPageModePrintDirection();
	}

	/**
	 * <p>[JavaPOS]PageModeStation属性データ取得</p>
	 *
	 * @return PageModeStationの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeStation()
	throws JposException{

		// The page-mode methods read this stored station instead of taking a station argument.
		return propdata.getPageModeStation();
	}

	/**
	 * <p>[JavaPOS]PageModeVerticalPosition属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した PageModeVerticalPosition 値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeVerticalPosition()
	throws JposException{

		int ret_pageModeVerticalPosAddr = 0; // 戻り値格納変数

		// This getter also converts from dots with convMapModeFromDots, here along axis 1 (Y),
		// matching the horizontal getter on axis 0.
		ret_pageModeVerticalPosAddr = propdata.getPageModeVerticalPosition(); // プロパティ値をそのまま取得して格納
		// propdataの現在の pageModeVerticalPosition 値を単位変換して格納
		ret_pageModeVerticalPosAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_pageModeVerticalPosAddr, 1);

		// setPageModeVerticalPosition compares its argument with this converted value.
		return ret_pageModeVerticalPosAddr;
	}

	/**
	 * <p>[JavaPOS]RotateSpecial属性データ取得</p>
	 *
	 * @return RotateSpecialの値
	 * @throws JposException {@link JposException}
	 */
	public int getRotateSpecial()
	throws JposException{

		return propdata.getRotateSpecial();
	}

	/**
	 * <p>[JavaPOS]JrnLineChars属性データ取得</p>
	 *
	 * @return ジャーナルステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineChars()
	throws JposException{

		return propdata.getJrnLineChars();
	}

	/**
	 * <p>[JavaPOS]JrnLineCharsList属性データ取得</p>
	 *
	 * @return ジャーナルステーションの１行に印字可能な文字数のリスト。文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getJrnLineCharsList()
	throws JposException{

		return propdata.getJrnLineCharsList();
	}

	/**
	 * <p>[JavaPOS]JrnLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineHeight()
	throws JposException{

		int ret_jrnLineHeightAddr = 0; // 戻り値格納変数

		// The line height is stored in dots and converted back along axis 1; the setter converts
		// the other way, so the same-value test in setJrnLineHeight compares map-mode units.
		ret_jrnLineHeightAddr = propdata.getJrnLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineHeight 値を単位変換して格納領域として値格納
		ret_jrnLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineHeightAddr, 1);

		return ret_jrnLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineSpacing()
	throws JposException{

		// The spacing uses the same axis 1 conversion as the height.
		int ret_jrnLineSpacingAddr = 0; // 戻り値格納変数

		ret_jrnLineSpacingAddr = propdata.getJrnLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineSpacing 値を単位変換して格納領域として値格納
		ret_jrnLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineSpacingAddr, 1);

		return ret_jrnLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineWidth()
	throws JposException{

		// The width is converted from dots with axis 1, like the height and spacing getters.
		int ret_jrnLineWidthAddr = 0; // 戻り値格納変数

		ret_jrnLineWidthAddr = propdata.getJrnLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineWidth 値を単位変換して格納領域として値格納
		ret_jrnLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineWidthAddr, 1);

		return ret_jrnLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnLetterQuality()
	throws JposException{

		return propdata.getJrnLetterQuality();
	}

	/**
	 * <p>[JavaPOS]JrnEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnEmpty()
	throws JposException{

		return propdata.getJrnEmpty();
	}

	/**
	 * <p>[JavaPOS]JrnNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnNearEnd()
	throws JposException{

		return propdata.getJrnNearEnd();
	}

	/**
	 * <p>[JavaPOS]JrnCartridgeState属性データ取得</p>
	 *
	 * @return JrnCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnCartridgeState()
	throws JposException{

		return propdata.getJrnCartridgeState();
	}

	/**
	 * <p>[JavaPOS]JrnCurrentCartridge属性データ取得</p>
	 *
	 * @return JrnCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnCurrentCartridge()
	throws JposException{

		return propdata.getJrnCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]RecLineChars属性データ取得</p>
	 *
	 * @return レシートステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineChars()
	throws JposException{

		return propdata.getRecLineChars();
	}

	/**
	 * <p>[JavaPOS]RecLineCharsList属性データ取得</p>
	 *
	 * @return レシートステーションの１行に印字可能な文字数のリスト。文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getRecLineCharsList()
	throws JposException{

		return propdata.getRecLineCharsList();
	}

	/**
	 * <p>[JavaPOS]RecLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineHeight()
	throws JposException{

		// The receipt height follows the journal pattern: stored dots, converted on axis 1 with
		// the current MapMode.
		int ret_recLineHeightAddr = 0; // 戻り値格納変数

		ret_recLineHeightAddr = propdata.getRecLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineHeight 値を単位変換して格納領域として値格納
		ret_recLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineHeightAddr, 1);

		return ret_recLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]RecLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineSpacing()
	throws JposException{

		// setRecLineSpacing compares its argument with this converted value before deciding
		// whether to call the device.
		int ret_recLineSpacingAddr = 0; // 戻り値格納変数

		ret_recLineSpacingAddr = propdata.getRecLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineSpacing 値を単位変換して格納領域として値格納
		ret_recLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineSpacingAddr, 1);

		return ret_recLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]RecLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineWidth()
	throws JposException{

		// The receipt width is also converted on axis 1.
		int ret_recLineWidthAddr = 0; // 戻り値格納変数

		ret_recLineWidthAddr = propdata.getRecLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineWidth 値を単位変換して格納領域として値格納
		ret_recLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineWidthAddr, 1);

		return ret_recLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]RecLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecLetterQuality()
	throws JposException{

		return propdata.getRecLetterQuality();
	}

	/**
	 * <p>[JavaPOS]RecEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecEmpty()
	throws JposException{

		return propdata.getRecEmpty();
	}

	/**
	 * <p>[JavaPOS]RecNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecNearEnd()
	throws JposException{

		return propdata.getRecNearEnd();
	}

	/**
	 * <p>[JavaPOS]RecSidewaysMaxLines属性データ取得</p>
	 *
	 * @return 左・右回転印字での最大印字可能行数
	 * @throws JposException {@link JposException}
	 */
	public int getRecSidewaysMaxLines()
	throws JposException{

		return propdata.getRecSidewaysMaxLines();
	}

	/**
	 * <p>[JavaPOS]RecSidewaysMaxChars属性データ取得</p>
	 *
	 * @return 左・右回転印字での１行当たりの最大文字数
	 * @throws JposException {@link JposException}
	 */
	public int getRecSidewaysMaxChars()
	throws JposException{

		return propdata.getRecSidewaysMaxChars();
	}

	/**
	 * <p>[JavaPOS]RecLinesToPaperCut属性データ取得</p>
	 *
	 * @return 印字位置とカッター位置との間の行数
	 * @throws JposException {@link JposException}
	 */
	public int getRecLinesToPaperCut()
	throws JposException{

		return propdata.getRecLinesToPaperCut();
	}

	/**
	 * <p>[JavaPOS]RecBarCodeRotationList属性データ取得</p>
	 *
	 * @return バーコード印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getRecBarCodeRotationList()
	throws JposException{

		// rotatePrint, setRotateSpecial and this getter all read the same stored list.
		return propdata.getRecBarCodeRotationList();
	}

	/**
	 * <p>[JavaPOS]RecBitmapRotationList属性データ取得</p>
	 *
	 * @return ビットマップ印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getRecBitmapRotationList()
	throws JposException{

		return propdata.getRecBitmapRotationList();
	}

	/**
	 * <p>[JavaPOS]RecCartridgeState属性データ取得</p>
	 *
	 * @return RecCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getRecCartridgeState()
	throws JposException{

		return propdata.getRecCartridgeState();
	}

	/**
	 * <p>[JavaPOS]RecCurrentCartridge属性データ取得</p>
	 *
	 * @return RecCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getRecCurrentCartridge()
	throws JposException{

		return propdata.getRecCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]SlpLineChars属性データ取得</p>
	 *
	 * @return スリップステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineChars()
	throws JposException{

		return propdata.getSlpLineChars();
	}

	/**
	 * <p>[JavaPOS]SlpLineCharsList属性データ取得</p>
	 *
	 * @return スリップステーションの１行に印字可能な文字数のリスト文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getSlpLineCharsList()
	throws JposException{

		return propdata.getSlpLineCharsList();
	}

	/**
	 * <p>[JavaPOS]SlpLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineHeight()
	throws JposException{

		// The slip line height is converted on axis 1 with the current MapMode.
		int ret_slpLineHeightAddr = 0; // 戻り値格納変数

		ret_slpLineHeightAddr = propdata.getSlpLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineHeight 値を単位変換して格納領域として値格納
		ret_slpLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineHeightAddr, 1);

		return ret_slpLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineSpacing()
	throws JposException{

		int ret_slpLineSpacingAddr = 0; // 戻り値格納変数

		ret_slpLineSpacingAddr = propdata.getSlpLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineSpacing 値を単位変換して格納領域として値格納
		ret_slpLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineSpacingAddr, 1);

		return ret_slpLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineWidth()
	throws JposException{

		// The slip line width is converted on axis 1, like the journal and receipt widths.
		int ret_slpLineWidthAddr = 0; // 戻り値格納変数

		ret_slpLineWidthAddr = propdata.getSlpLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineWidth 値を単位変換して格納領域として値格納
		ret_slpLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineWidthAddr, 1);

		return ret_slpLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpLetterQuality()
	throws JposException{

		return propdata.getSlpLetterQuality();
	}

	/**
	 * <p>[JavaPOS]SlpEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpEmpty()
	throws JposException{

		return propdata.getSlpEmpty();
	}

	/**
	 * <p>[JavaPOS]SlpNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpNearEnd()
	throws JposException{

		return propdata.getSlpNearEnd();
	}

	/**
	 * <p>[JavaPOS]SlpSidewaysMaxLines属性データ取得</p>
	 *
	 * @return 左・右回転印字での最大印字可能行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpSidewaysMaxLines()
	throws JposException{

		return propdata.getSlpSidewaysMaxLines();
	}

	/**
	 * <p>[JavaPOS]SlpSidewaysMaxChars属性データ取得</p>
	 *
	 * @return 左・右回転印字での１行当たりの最大文字数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpSidewaysMaxChars()
	throws JposException{

		return propdata.getSlpSidewaysMaxChars();
	}

	/**
	 * <p>[JavaPOS]SlpMaxLines属性データ取得</p>
	 *
	 * @return ステーションに挿入されたスリップに印字可能な最大行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpMaxLines()
	throws JposException{

		return propdata.getSlpMaxLines();
	}

	/**
	 * <p>[JavaPOS]SlpLinesNearEndToEnd属性データ取得</p>
	 *
	 * @return ニアエンドセンサーから用紙の端までの最大行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLinesNearEndToEnd()
	throws JposException{

		return propdata.getSlpLinesNearEndToEnd();
	}

	/**
	 * <p>[JavaPOS]SlpBarCodeRotationList属性データ取得</p>
	 *
	 * @return バーコード印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getSlpBarCodeRotationList()
	throws JposException{

		return propdata.getSlpBarCodeRotationList();
	}

	/**
	 * <p>[JavaPOS]SlpBitmapRotationList属性データ取得</p>
	 *
	 * @return ビットマップ印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getSlpBitmapRotationList()
	throws JposException{

		return propdata.getSlpBitmapRotationList();
	}

	/**
	 * <p>[JavaPOS]SlpPrintSide属性データ取得</p>
	 *
	 * @return スリップステーションで現在印字をしているのかを取得します
	 * @throws JposException {@link JposException}
	 */
	public int getSlpPrintSide()
	throws JposException{

		// 「SlpPrintSide」のプロパティ値をそのまま返却する

		return propdata.getSlpPrintSide();
	}

	/**
	 * <p>[JavaPOS]SlpCartridgeState属性データ取得</p>
	 *
	 * @return SlpCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpCartridgeState()
	throws JposException{

		return propdata.getSlpCartridgeState();
	}

	/**
	 * <p>[JavaPOS]SlpCurrentCartridge属性データ取得</p>
	 *
	 * @return SlpCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpCurrentCartridge()
	throws JposException{

		return propdata.getSlpCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]AsyncMode属性データ設定</p>
	 *
	 * @param asyncMode 非同期モードにする場合 true
	 * @throws JposException {@link JposException}
	 */
	public void setAsyncMode(boolean asyncMode)
	throws JposException{

		// setAsyncMode has no claim or enable check and no try block. deviceMgr is told first and
		// propdata is updated only if that call returns, so an exception from deviceMgr reaches
		// the caller unwrapped and leaves AsyncMode unchanged.
		final String LOG_METHOD_NAME = "setAsyncMode";
		String logVal = new String("");

		// The log shows the flag as true or false.
		logVal = asyncMode ? "true" : "false";
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
		if (asyncMode == propdata.getAsyncMode()){
			// Setting the current mode again does not reach the device.
			logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
			return;
		}

		// デバイスに指定された同期モードを設定
		deviceMgr.setAsyncMode(asyncMode);

		// 指定されたAsyncModeプロパティを設定
		propdata.setAsyncMode(asyncMode);

		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

	/**
	 * <p>[JavaPOS]CartridgeNotify属性データ設定</p>
	 *
	 * @param cartridgeNotify 設定するCartridgeNotify値
	 * @throws JposException {@link JposException}
	 */
	public void setCartridgeNotify(int cartridgeNotify)
	throws JposException{

		// setCartridgeNotify follows setPowerNotify's order: disabled required, capability test
		// for enabling, same-value return, validity, then deviceMgr. The new value goes to
		// deviceMgr; this method does not write propdata itself.
		final String LOG_METHOD_NAME = "setCartridgeNotify";
		String logVal = new String("");
		String logLabel = new String("");

		boolean isValid = true; // パラメータ有効フラグ

		switch (cartridgeNotify){
			case PTR_CN_DISABLED:
				logLabel = "{PTR_CN_DISABLED}";
				break;
			case PTR_CN_ENABLED:
				logLabel = "{PTR_CN_ENABLED}";
				break;
			default:
				logLabel = "";
				isValid = false; // パラメータ無効
				break;
		}
		logVal = logLabel + cartridgeNotify;
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		try{
			// デバイス利用可の場合はエラー
			if (propdata.getDeviceEnabled()){
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "authority error(Enable).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 全てのステーションでカートリッジセンサーサポート無しの場合メソッドの使用は不可
			if (cartridgeNotify == PTR_CN_ENABLED
					&& propdata.getCapJrnCartridgeSensor() == 0
					&& propdata.getCapRecCartridgeSensor() == 0
					&& propdata.getCapSlpCartridgeSensor() == 0){
				// Enabling is refused only when all three stations report a zero cartridge-sensor
				// mask; one station with sensors is enough.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
			if (cartridgeNotify == propdata.getCartridgeNotify()){
				// The same-value return comes before the validity check, as in setPowerNotify.
				logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
				return;
			}
			// パラメータチェック
			if (isValid == false){ // パラメータ値が無効の場合
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "parameter error.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// デバイス制御クラスでCartridgeNotify処理実行
			deviceMgr.setCartridgeNotify(cartridgeNotify);
		}
		catch (JposException e1){
			String logExcCode = new String(e1.getErrorCode() + ", " + e1.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw e1;
		}
		catch (Exception e2){
			String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
								 "300"
								 , e2.getMessage(), "?????");
			JposException je = new JposException(JPOS_E_FAILURE, exMsg, e2);
			String logExcCode = new String(je.getErrorCode() + ", " + je.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw je;
		}

		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

    /**
     * The abstract setCharacterSet() method sets the CharacterSet property 
     * with the value given by CharacterSet.
     * @param 	characterSet is the character set to be set.
     * @exception JposException	Class
     */
    public void setCharacterSet(int characterSet) throws JposException {
        // setCharacterSet checks Claimed and DeviceEnabled, then requires the value to appear in
        // CharacterSetList. There is no same-value shortcut, so setting the current value still
        // reaches deviceMgr and propdata.
        String METHODNAME = "setCharacterSet";
        String pname;
        String cname;
        String pval;

        cname	= "";
        pname	= "";
        pval	= "";

        // Only three character sets get labels; any other number is still accepted if it appears
        // in the list.
        switch (characterSet) {
            case PTR_CS_UNICODE:
                pname = "{PTR_CS_UNICODE}";
                break;
            case PTR_CS_ASCII:
                pname = "{PTR_CS_ASCII}";
                break;
            case PTR_CS_ANSI:
                pname = "{PTR_CS_ANSI}";
                break;
            default:
                pname = "";
                break;
        }
        cname = pname + characterSet;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //占有状態の判定
            if (!propdata.getClaimed()) {
                String extraMessage = null;
                extraMessage = "?????";

                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", extraMessage);
                throw new JposException(
                            JposConst.JPOS_E_NOTCLAIMED,
                            pval);
            }
            //使用可能状態の判定
            if (!propdata.getDeviceEnabled()) {
                // The disabled message is built as a literal string and logged on its own, not
                // through makeExcMsg.
                pval = "000:authority error(Disable).";
                logger.error(pval);
                throw new JposException(
                            JposConst.JPOS_E_DISABLED,
                            pval);
            }

            //CharacterSetListのチェック
            String t1 = "," + propdata.getCharacterSetList() + ",";
            // Wrapping both sides in commas forces a whole-entry match: with a list "101,998", a
            // request for 99 searches ",99," in ",101,998," and fails, where a bare substring test
            // would find 99 inside 998.
            String t2 = "," + characterSet + ",";
            if(POSPrinterServiceDiscernment.findString(t1, t2)) {
                //NOP
            } else {
                // A value outside the list is JPOS_E_ILLEGAL with the literal not-support message.
                pval = "000:not support.";
                logger.error(pval);
                throw new JposException(
                            JposConst.JPOS_E_ILLEGAL,
                            pval);
            }

            //Deviceに設定
            deviceMgr.setCharacterSet(characterSet);

            //PropDataに設定
            propdata.setCharacterSet(characterSet);
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setFlagWhenIdle() method sets the FlagWhenIdle property
     * with the value given by FlagWhenIdle.
     * @param 	flagWhenIdle is the flag to be set.
     */
    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        // setFlagWhenIdle has no claim or enable check. An unchanged value returns early, and a
        // changed one goes to deviceMgr only, without a write to propdata in this method.
        String METHODNAME = "setFlagWhenIdle";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        // The log shows the flag as true or false.
        cname = (flagWhenIdle ? "true" : "false");

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //変更ありか？
            if (flagWhenIdle == propdata.getFlagWhenIdle()) {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //変更あり

            //Deviceに設定
            deviceMgr.setFlagWhenIdle(flagWhenIdle);
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setMapCharacterSet() method sets the MapCharacterSet property 
     * with the value given by MapCharacterSet.
     * @param 	mapCharacterSet is the flag to be set.
     */
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        // Turning mapping on requires CapMapCharacterSet from propdata; turning it off is always
        // allowed. The support check comes before the same-value shortcut, so requesting true on a
        // device without support fails even if the current value is already true.
        String METHODNAME = "setMapCharacterSet";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname	= (mapCharacterSet ? "true" : "false");

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //対応しているか？(CapMapCharacterSetで判定)
            if (mapCharacterSet && (!propdata.getCapMapCharacterSet())) {
                String extraMessage;

                extraMessage = "?????";
                // Failure is JPOS_E_ILLEGAL with the "not support." text.
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", extraMessage);
                throw new JposException(JPOS_E_ILLEGAL, pval);
            }

            //変更ありか？
            if (mapCharacterSet == propdata.getMapCharacterSet()){
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //Deviceに設定
            deviceMgr.setMapCharacterSet(mapCharacterSet);
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setMapMode() method sets the MapMode property 
     * with the value given by MapMode.
     * @param 	mapMode is the map mode to be set.
     */
    public void setMapMode(int mapMode) throws JposException {
        // setMapMode has no claim or enable check. Validity is tested only inside the
        // changed-value branch, and only the four PTR_MM constants reach deviceMgr. Every later
        // conversion reads MapMode at the time it runs, so a change affects only values converted
        // afterwards.
        int		chk = 1;
        String METHODNAME = "setMapMode";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        // The label switch also sets chk to 0 for any value outside the four constants.
        switch (mapMode) {
            case PTR_MM_DOTS:
                pname = "{PTR_MM_DOTS}";
                break;
            case PTR_MM_TWIPS:
                pname = "{PTR_MM_TWIPS}";
                break;
            case PTR_MM_ENGLISH:
                pname = "{PTR_MM_ENGLISH}";
                break;
            case PTR_MM_METRIC:
                pname = "{PTR_MM_METRIC}";
                break;
            default:
                pname = "";
                chk = 0;
                break;
        }
        cname = pname + mapMode;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //変更があるか判定
            if (mapMode != propdata.getMapMode()) {
                //変更あり

                //不正値判定
                if (chk == 0) {
                    // An invalid mode that differs from the current one is rejected as a parameter
                    // error.
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                }

                //Deviceに設定
                deviceMgr.setMapMode(mapMode);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setPageModeHorizontalPosition() method sets the PageModeHorizontalPosition property 
     * with the value given by PageModeHorizontalPosition.
     * @param 	pageModeHorizontalPosition is the position to be set.
     */
    public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) throws JposException {
        // The argument is compared with the converted getter value, so both sides are in map-mode
        // units. Only a changed value triggers the station checks and the conversion to dots on
        // axis 0.
        String METHODNAME = "setPageModeHorizontalPosition";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname   = pageModeHorizontalPosition + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //変更があるか判定
            if (pageModeHorizontalPosition != getPageModeHorizontalPosition()) {
                //変更あり

                //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
                switch (propdata.getPageModeStation()) {
                    // The station test reads the stored PageModeStation, as in the other page-mode
                    // methods.
                    case PTR_S_RECEIPT:
                        //RECEIPT
                        if (propdata.getCapRecPageMode() == true) {
                            //NOP
                        } else {
                            pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    case PTR_S_SLIP:
                        //SLIP
                        if (propdata.getCapSlpPageMode() == true) {
                            //NOP
                        } else {
                            pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    // Any stored station other than RECEIPT or SLIP is a property value error.
                    default:
                        //不正値
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                }

                //引数からの変換 (0: 横方向)
                int chkPageModeHorizontalPosition = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), pageModeHorizontalPosition, 0);

                //Deviceに設定
                deviceMgr.setPageModeHorizontalPosition(chkPageModeHorizontalPosition);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModePrintArea() method sets the PageModePrintArea property 
     * with the value given by PageModePrintArea.
     * @param 	pageModePrintArea is the PageModePrintArea to be set.
     */
    public void setPageModePrintArea(String pageModePrintArea) throws JposException {
        // setPageModePrintArea has no same-value shortcut. It checks page-mode support for the
        // current PageModeStation, parses exactly four comma-separated integers, converts each to
        // dots with the axes alternating 0, 1, 0, 1, and passes the rebuilt comma list to
        // deviceMgr.
        int		i;
        String METHODNAME = "setPageModePrintArea";
        String cname;
        String pval;

        int[]  ary   = null;

        cname	= "";
        pval	= "";
        i       = 0;

        cname   = pageModePrintArea + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (propdata.getPageModeStation()) {
                // Support is checked before the argument is parsed, so a station without page mode
                // rejects even a well-formed area.
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
            }

            //引数からの変換
            ary = POSPrinterServiceDiscernment.CSVToIntArrangement(pageModePrintArea, ",");
            // A list with a count other than four is a parameter error.
            if(ary != null){
                if(ary.length != 4){
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                }
            } else {
                // A list that fails to parse (a null result) gets the same parameter error as a
                // wrong count.
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
            }
            //引数からの変換 (偶数番目: 横方向 0, 奇数番目: 縦方向 1)
            int[] chkary = new int[ary.length];
            String strArea = "";
            // strArea is rebuilt with commas only between items, so four values always give three
            // commas.
            for(i = 0;i < ary.length;i ++){
                int chkType = 0;
                if(i % 2 == 0){
                    chkType = 0;
                } else {
                    chkType = 1;
                }
                // Even positions convert horizontally and odd positions vertically, the reverse of
                // the getter's conversion.
                chkary[i] = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), ary[i], chkType);
                if(i != 0){
                    strArea = strArea + ",";
                }
                strArea = strArea + chkary[i];
            }

            //Deviceに設定
            deviceMgr.setPageModePrintArea(strArea);

        }catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModePrintDirection() method sets the PageModePrintDirection property 
     * with the value given by PageModePrintDirection.
     * @param 	pageModePrintDirection is the PageModePrintDirection to be set.
     */
    public void setPageModePrintDirection(int pageModePrintDirection) throws JposException {
        // Station support is checked before the direction value, and there is no same-value
        // shortcut, so an unchanged direction is still sent to deviceMgr.
        int		chk = 1;
        String METHODNAME = "setPageModePrintDirection";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        switch (pageModePrintDirection) {
            case PTR_PD_LEFT_TO_RIGHT:
                pname = "{PTR_PD_LEFT_TO_RIGHT}";
                break;
            case PTR_PD_BOTTOM_TO_TOP:
                pname = "{PTR_PD_BOTTOM_TO_TOP}";
                break;
            case PTR_PD_RIGHT_TO_LEFT:
                pname = "{PTR_PD_RIGHT_TO_LEFT}";
                break;
            case PTR_PD_TOP_TO_BOTTOM:
                pname = "{PTR_PD_TOP_TO_BOTTOM}";
                break;
            default:
                pname = "";
                chk = 0;
                break;
        }
        cname = pname + pageModePrintDirection;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (propdata.getPageModeStation()) {
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
            }

            //不正値判定
            if (chk == 0) {
                // Validity of the direction comes from the label switch, which clears chk for
                // values outside the four constants.
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
            }


            //Deviceに設定
            deviceMgr.setPageModePrintDirection(pageModePrintDirection);

        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModeStation() method sets the PageModeStation property 
     * with the value given by PageModeStation.
     * @param 	pageModeStation is the PageModeStation to be set.
     */
    public void setPageModeStation(int pageModeStation) throws JposException {
        // An unchanged station returns before validation; otherwise only RECEIPT and SLIP are
        // accepted, each requiring its own page-mode capability.
        String METHODNAME = "setPageModeStation";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        switch (pageModeStation) {
            case PTR_S_RECEIPT:
                pname = "{PTR_S_RECEIPT}";
                break;
            case PTR_S_SLIP:
                pname = "{PTR_S_SLIP}";
                break;
            default:
                pname = "";
                break;
        }
        cname = pname + pageModeStation;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //変更があるか判定
            if(pageModeStation == propdata.getPageModeStation()){
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (pageModeStation) {
                // Here the station argument, not the stored value, is tested against the
                // capabilities.
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                // Any other station argument is a parameter error, unlike the other page-mode
                // methods, which report a property value error.
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
            }

            //Deviceに設定
            deviceMgr.setPageModeStation(pageModeStation);

        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModeVerticalPosition() method sets the PageModeVerticalPosition property 
     * with the value given by PageModeVerticalPosition.
     * @param 	pageModeVerticalPosition is the PageModeVerticalPosition to be set.
     */
    public void setPageModeVerticalPosition(int pageModeVerticalPosition) throws JposException {
        // As in the horizontal setter, the argument is compared with the converted getter value;
        // on change, the station checks run and the value converts to dots on axis 1.
        String METHODNAME = "setPageModeVerticalPosition";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname   = pageModeVerticalPosition + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        try {
            //変更があるか判定
            if (pageModeVerticalPosition != getPageModeVerticalPosition()) {
                //変更あり

                //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
                switch (propdata.getPageModeStation()) {
                    // Support comes from the stored PageModeStation and its capability.
                    case PTR_S_RECEIPT:
                        //RECEIPT
                        if (propdata.getCapRecPageMode() == true) {
                            //NOP
                        } else {
                            pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    case PTR_S_SLIP:
                        //SLIP
                        if (propdata.getCapSlpPageMode() == true) {
                            //NOP
                        } else {
                            pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    default:
                        //不正値
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, pval);
                }

                //引数からの変換 (1: 縦方向)
                int chkPageModeVertivalPosition = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), pageModeVerticalPosition, 1);

                //Deviceに設定
                deviceMgr.setPageModeVerticalPosition(chkPageModeVertivalPosition);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


////////////////////////////////////////////////////////////////////////////////////////////////////
//  POSPrinterService implement methods

////////////////////////////////////////////////////////////////////////////////////////////////////
// set method

	public void setRotateSpecial(int rotateSpecial) throws JposException
	{
		// setRotateSpecial has no claim or enable check. After the same-value shortcut, each
		// rotation must appear in either the receipt or the slip barcode rotation list; one
		// station is enough.
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setRotateSpecial";
		String sName = "";
		// The label switch only names the four base rotations; validation happens in the switch
		// inside the try.
		switch (rotateSpecial) {
		case jpos.POSPrinterConst.PTR_RP_NORMAL:
			sName = "{PTR_RP_NORMAL}";
			break;
		case jpos.POSPrinterConst.PTR_RP_RIGHT90:
			sName = "{PTR_RP_RIGHT90}";
			break;
		case jpos.POSPrinterConst.PTR_RP_LEFT90:
			sName = "{PTR_RP_LEFT90}";
			break;
		case jpos.POSPrinterConst.PTR_RP_ROTATE180:
			sName = "{PTR_RP_ROTATE180}";
			break;
		}
		// param is the logged form of the argument, for example "{PTR_RP_LEFT90}" followed by its
		// numeric value.
		String param = sName + rotateSpecial;
		
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
            // An unchanged value returns before the lists are searched.
            if( rotateSpecial == propdata.getRotateSpecial() ){
                // 同値なので取りやめ(正常)
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
            // 受信紙・スリップのどちらかでバーコード回転がサポートされていること
            switch( rotateSpecial ){
            case PTR_RP_RIGHT90:
                // The two lists are combined with OR, so RIGHT90 passes when either station lists
                // "R90".
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                        propdata.getRecBarCodeRotationList() + ",", ",R90,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",R90,") ) ){
                    pval = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(RIGHT90+BARCODE).", extcode);
                    JposException e = new JposException
                        (JPOS_E_ILLEGAL, pval);
                    throw e;
                }
                break;
            case PTR_RP_LEFT90:
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",L90,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",L90,") ) ){
                    pval = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(LEFT90+BARCODE).", extcode);
                    JposException e = new JposException
                        (JPOS_E_ILLEGAL, pval);
                    throw e;
                }
                break;
            case PTR_RP_ROTATE180:
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",180,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",180,") ) ){
                    pval = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(ROTATE180+BARCODE).", extcode);
                    JposException e = new JposException
                        (JPOS_E_ILLEGAL, pval);
                    throw e;
                }
                break;
            case PTR_RP_NORMAL:
                // Even PTR_RP_NORMAL must be listed: the entry "0" is searched in either barcode
                // rotation list.
                if( ! ( POSPrinterServiceDiscernment.findString("," +
                            propdata.getRecBarCodeRotationList() + ",", ",0,") ||
                        POSPrinterServiceDiscernment.findString("," +
                                propdata.getSlpBarCodeRotationList() + ",", ",0,") ) ){
                    pval = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "not support(BARCODE).", extcode);
                    JposException e = new JposException
                        (JPOS_E_ILLEGAL, pval);
                    throw e;
                }
                break;
            // Any value other than the four base rotations is a parameter error; flag combinations
            // are not accepted here.
            default:
                {
                    // パラメータエラー
                    pval = POSPrinterServiceDiscernment.makeExcMsg
                        ("000", "parameter error.", extcode);
                    JposException e = new JposException
                        (JPOS_E_ILLEGAL, pval);
                    throw e;
                }
            }
            // The device receives the rotation unchanged; propdata is not written in this method.
            deviceMgr.setRotateSpecial( rotateSpecial );
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}
  	

////////////////////////////////////////////////////////////////////////////////////////////////////
// set method 

	public void setJrnLineChars(int jrnLineChars) throws JposException
	{
		// The journal setters share one shape: Claimed, DeviceEnabled, same-value shortcut,
		// CapJrnPresent, then deviceMgr. Because the shortcut comes before the presence test,
		// setting the current value on a printer without a journal still succeeds.
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setJrnLineChars";
		String param = "" + jrnLineChars;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // Line characters are compared directly with propdata, with no unit conversion.
            if( jrnLineChars == propdata.getJrnLineChars() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            // The journal presence is checked only for a changed value.
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
			// The value goes only to deviceMgr; propdata is not written in this method.
			this.deviceMgr.setJrnLineChars(jrnLineChars);
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * The argument is in map-mode units. It is compared with getJrnLineHeight, which converts
	 * stored dots back along axis 1, and on change it is converted to dots along axis 1 before
	 * deviceMgr sees it.
	 */
	public void setJrnLineHeight(int jrnLineHeight) throws JposException
	{
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setJrnLineHeight";
		String param = "" + jrnLineHeight;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // Comparing with the getter rather than propdata keeps both sides in map-mode units.
            if( jrnLineHeight == getJrnLineHeight() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
	        // The conversion uses the MapMode in force at this call, so a later MapMode change
	        // does not alter the dots already sent.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),jrnLineHeight,1);
	        this.deviceMgr.setJrnLineHeight(nDotSize);
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * The spacing setter follows the height setter: compare in map-mode units, check presence,
	 * convert on axis 1, send dots.
	 */
	public void setJrnLineSpacing(int jrnLineSpacing) throws JposException
	{
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setJrnLineSpacing";
		String param = "" + jrnLineSpacing;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // The comparison uses getJrnLineSpacing, which converts the stored dots back.
            if( jrnLineSpacing == getJrnLineSpacing() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
	        // Only the converted dot value reaches deviceMgr.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),jrnLineSpacing,1);
	        this.deviceMgr.setJrnLineSpacing(nDotSize);
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * Letter quality is a boolean, so no conversion is involved; the same check order applies.
	 */
	public void setJrnLetterQuality(boolean jrnLetterQuality) throws JposException
	{
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setJrnLetterQuality";
		String param = "" + jrnLetterQuality;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // Setting the current quality returns before the journal presence test.
            if( jrnLetterQuality == propdata.getJrnLetterQuality() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapJrnPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
            this.deviceMgr.setJrnLetterQuality( jrnLetterQuality );
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * Sets JrnCurrentCartridge. The switch builds the log name and also records in fFindFlg
	 * whether jrnCurrentCartridge is one of the ten known color constants.
	 */
	public void setJrnCurrentCartridge(int jrnCurrentCartridge) throws JposException
	{
		// The order is state checks, same-value return, known color, then the color bit in
		// CapJrnColor.
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setJrnCurrentCartridge";
		boolean fFindFlg = true;
		String sName = "";
		switch (jrnCurrentCartridge) {
		case jpos.POSPrinterConst.PTR_COLOR_PRIMARY:
			sName = "{PTR_COLOR_PRIMARY}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM1:
			sName = "{PTR_COLOR_CUSTOM1}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM2:
			sName = "{PTR_COLOR_CUSTOM2}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM3:
			sName = "{PTR_COLOR_CUSTOM3}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM4:
			sName = "{PTR_COLOR_CUSTOM4}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM5:
			sName = "{PTR_COLOR_CUSTOM5}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CUSTOM6:
			sName = "{PTR_COLOR_CUSTOM6}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_CYAN:
			sName = "{PTR_COLOR_CYAN}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_MAGENTA:
			sName = "{PTR_COLOR_MAGENTA}";
			break;
		case jpos.POSPrinterConst.PTR_COLOR_YELLOW:
			sName = "{PTR_COLOR_YELLOW}";
			break;
		default:
			fFindFlg = false;
		}
		String param = sName + jrnCurrentCartridge;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // An unchanged cartridge returns before validation, so the current value is always
            // accepted.
            if( jrnCurrentCartridge == propdata.getJrnCurrentCartridge() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            // A value outside the ten color constants is a parameter error.
            if( fFindFlg == false )
            {
                // ****ｴﾗｰ(パラメータ不正)****
            	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "parameter error.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            } else if( ( jrnCurrentCartridge & propdata.getCapJrnColor() ) <= 0 ){
            	// A known color is still refused unless its bit is set in CapJrnColor; with only
            	// the primary bit set, selecting CUSTOM1 ANDs to zero and is rejected.
            	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
            this.deviceMgr.setJrnCurrentCartridge( jrnCurrentCartridge );
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * The receipt setters mirror the journal ones, gated on CapRecPresent.
	 */
	public void setRecLineChars(int recLineChars) throws JposException
	{
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setRecLineChars";
		String param = "" + recLineChars;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // Line characters are compared directly with propdata.
            if( recLineChars == propdata.getRecLineChars() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapRecPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
	        this.deviceMgr.setRecLineChars(recLineChars);
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/**
	 * Receipt line height follows the journal pattern: compare in map-mode units, convert to dots
	 * on axis 1, send.
	 */
	public void setRecLineHeight(int recLineHeight) throws JposException
	{
		String extcode = "?????";
		String pval = "";
		String errcode = "";
		String sMethod = "setRecLineHeight";
		String param = "" + recLineHeight;
		int nDotSize = 0;
		logger.info(">>> " + sMethod + "(" + param + ")");
		try {
		    if( propdata.getClaimed() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                      ( "000", "authority error(Exclusive).", extcode );
		    	JposException e = new JposException
            	( JPOS_E_NOTCLAIMED, pval);
		    	throw e;
		    }
		    if( propdata.getDeviceEnabled() == false )
		    {
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                ("000", "authority error(Disable).", extcode );
		    	JposException e = new JposException
		    	(JPOS_E_DISABLED, pval );
		    	throw e;
		    }
	        
            // The comparison uses the converted getter value.
            if( recLineHeight == getRecLineHeight() )
            {
                // 同値なので取りやめ
                logger.info ("<<< " + sMethod + "(" + param + ") successful.(same value)");
	    		return;
            }
	    	
            if( propdata.getCapRecPresent() == false )
            {
                // ****ｴﾗｰ(機能なし)****
		    	pval = POSPrinterServiceDiscernment.makeExcMsg
                    ("000", "not support.", extcode);
                JposException e = new JposException
                    (JPOS_E_ILLEGAL, pval);
                throw e;
            }
	        
	        // The dot value depends on the MapMode at the time of this call.
	        nDotSize = POSPrinterServiceDiscernment.convMapModeToDots( propdata.getMapMode(),recLineHeight,1);
	        this.deviceMgr.setRecLineHeight(nDotSize);
		    
		}
		catch( JposException e )
        {
            errcode = "" + e.getErrorCode()
                    + ", "
                    + e.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw e;
        }
        catch( Exception e )
        {
            pval = POSPrinterServiceDiscernment.makeExcMsg
                    ( "300", e.getMessage(), extcode );
            JposException excep = new JposException
                    ( JPOS_E_FAILURE, pval, e );
            errcode = "" + excep.getErrorCode()
                    + ", "
                    + excep.getErrorCodeExtended();
            logger.error( "<<< " + sMethod + "("
                    + param
                    + ") error. ["
                    + errcode
                    + "]");
            throw excep;
        }
        logger.info ("<<< " + sMethod + "("
                + param
                + ") successful.");
	}

	/** レシートの行間値を設定する */
	public void setRecLineSpacing(int recLineSpacing) throws JposException {
		// Receipt spacing: state checks, same-value in map-mode units, CapRecPresent, then
		// conversion on axis 1.
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setRecLineSpacing";
		param = "" + recLineSpacing;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/**  占有権チェック	 */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recLineSpacing == getRecLineSpacing()) {
				// The same-value return comes before the presence check.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapRecPresent() == false) {
				String addinfo = "not support." ;
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), recLineSpacing, 1);
			// The device receives the dot count, not the argument. The same-value check above
			// compares the argument before conversion with the current spacing in the same map mode
			// units.
			deviceMgr.setRecLineSpacing(dots);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 印字ラインの印字品質を設定する */
	public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
		// Receipt letter quality uses the same order as the journal version, gated on
		// CapRecPresent.
		String method = "";
		String param = "";

		method = "setRecLetterQuality";
		param = (recLetterQuality == true)? "true":"false";

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/**  占有権チェック	 */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recLetterQuality == propdata.getRecLetterQuality()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapRecPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			// The boolean goes to deviceMgr; propdata is not written in this method.
			deviceMgr.setRecLetterQuality(recLetterQuality);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 印字ラインのカラーを設定する */
	public void setRecCurrentCartridge(int recCurrentCartridge) throws JposException {
		// setRecCurrentCartridge: state checks, same-value return, known color, then the color bit
		// in CapRecColor.
		String method = "";
		String param = "";
		boolean valid = true;

		method = "setRecCurrentCartridge";
		switch (recCurrentCartridge) {
		case PTR_COLOR_PRIMARY:
			param = "{PTR_COLOR_PRIMARY}";
			break;
		case PTR_COLOR_CUSTOM1:
			param = "{PTR_COLOR_CUSTOM1}";
			break;
		case PTR_COLOR_CUSTOM2:
			param = "{PTR_COLOR_CUSTOM2}";
			break;
		case PTR_COLOR_CUSTOM3:
			param = "{PTR_COLOR_CUSTOM3}";
			break;
		case PTR_COLOR_CUSTOM4:
			param = "{PTR_COLOR_CUSTOM4}";
			break;
		case PTR_COLOR_CUSTOM5:
			param = "{PTR_COLOR_CUSTOM5}";
			break;
		case PTR_COLOR_CUSTOM6:
			param = "{PTR_COLOR_CUSTOM6}";
			break;
		case PTR_COLOR_CYAN:
			param = "{PTR_COLOR_CYAN}";
			break;
		case PTR_COLOR_MAGENTA:
			param = "{PTR_COLOR_MAGENTA}";
			break;
		case PTR_COLOR_YELLOW:
			param = "{PTR_COLOR_YELLOW}";
			break;
		default:
			param = "";
			valid = false;
			break;
		}
		// The log text is the color label followed by the number, or the bare number for an
		// unknown value.
		param = param + recCurrentCartridge;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recCurrentCartridge == propdata.getRecCurrentCartridge()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** 無効値はエラー */
			if (valid == false) {
				// Values outside the ten color constants are a parameter error.
				String addinfo = "parameter error.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}
			
			/** サポートしていないカラーの場合はエラー */
			if ((recCurrentCartridge & propdata.getCapRecColor())  <= 0) {
				// A color is supported only when its bit is set in CapRecColor; a zero AND means
				// not supported.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setRecCurrentCartridge(recCurrentCartridge);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの印字桁数を設定する */
	public void setSlpLineChars(int slpLineChars) throws JposException {
		// Slip line characters follow the receipt version, gated on CapSlpPresent.
		String method = "";
		String param = "";

		method = "setSlpLineChars";
		param = "" + slpLineChars;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineChars == propdata.getSlpLineChars()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				// The presence test runs only for a changed value.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setSlpLineChars(slpLineChars);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの行ピッチを指定値に設定する */
	public void setSlpLineHeight(int slpLineHeight) throws JposException {
		// Slip line height: compare with the converted getter, check slip presence, convert on
		// axis 1.
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setSlpLineHeight";
		param = "" + slpLineHeight;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}
			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineHeight == getSlpLineHeight()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), slpLineHeight, 1);
			// Only the dot value reaches deviceMgr.
			deviceMgr.setSlpLineHeight(dots);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの行間を指定値に設定する */
	public void setSlpLineSpacing(int slpLineSpacing) throws JposException {
		// Slip spacing follows slip height, with the same axis 1 conversion.
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setSlpLineSpacing";
		param = "" + slpLineSpacing;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineSpacing == getSlpLineSpacing()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), slpLineSpacing, 1);
			// The conversion uses the MapMode in force at this call.
			deviceMgr.setSlpLineSpacing(dots);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの印字品質を設定する */
	public void setSlpLetterQuality(boolean slpLetterQuality) throws JposException {
		// Slip letter quality follows the receipt version, gated on CapSlpPresent.
		String method = "";
		String param = "";
		String kindCommand = "";

		method = "setSlpLetterQuality";
		param =  (slpLetterQuality == true)? "true": "false";

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLetterQuality == propdata.getSlpLetterQuality()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}
			
			// The boolean goes to deviceMgr unchanged.
			deviceMgr.setSlpLetterQuality(slpLetterQuality);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインのカラーを設定する */
	public void setSlpCurrentCartridge(int slpCurrentCartridge) throws JposException {
		// setSlpCurrentCartridge follows the receipt version, checking the color bit against
		// CapSlpColor.
		String method = "";
		String param = "";
		boolean valid = true;

		method = "setSlpCurrentCartridge";
		switch (slpCurrentCartridge) {
		case PTR_COLOR_PRIMARY:
			param = "{PTR_COLOR_PRIMARY}";
			break;
		case PTR_COLOR_CUSTOM1:
			param = "{PTR_COLOR_CUSTOM1}";
			break;
		case PTR_COLOR_CUSTOM2:
			param = "{PTR_COLOR_CUSTOM2}";
			break;
		case PTR_COLOR_CUSTOM3:
			param = "{PTR_COLOR_CUSTOM3}";
			break;
		case PTR_COLOR_CUSTOM4:
			param = "{PTR_COLOR_CUSTOM4}";
			break;
		case PTR_COLOR_CUSTOM5:
			param = "{PTR_COLOR_CUSTOM5}";
			break;
		case PTR_COLOR_CUSTOM6:
			param = "{PTR_COLOR_CUSTOM6}";
			break;
		case PTR_COLOR_CYAN:
			param = "{PTR_COLOR_CYAN}";
			break;
		case PTR_COLOR_MAGENTA:
			param = "{PTR_COLOR_MAGENTA}";
			break;
		case PTR_COLOR_YELLOW:
			param = "{PTR_COLOR_YELLOW}";
			break;
		default:
			param = "";
			valid = false;
			break;
		}
		param = param + slpCurrentCartridge;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpCurrentCartridge == propdata.getSlpCurrentCartridge()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}
			
			/** 無効値はエラー */
			if (valid == false) {
				// Unknown colors are rejected only after the same-value return.
				String addinfo = "parameter error.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** サポートしていないカラーの場合はエラー */
			if ((slpCurrentCartridge & propdata.getCapSlpColor()) <= 0) {
				// A color whose bit is missing from CapSlpColor is JPOS_E_ILLEGAL.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setSlpCurrentCartridge(slpCurrentCartridge);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}
}
