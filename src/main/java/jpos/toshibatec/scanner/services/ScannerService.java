/*
 * Implements a JavaPOS scanner device service. A loader hands it a JposEntry through setJposEntry,
 * and open checks the entry's productName and builds a set of collaborators from factories that
 * share one ScannerServiceDiscernment key. The property getters and setters then read and write a
 * shared ScannerPropData cache. claim opens the physical device through the device manager and
 * starts the event thread that feeds the application's EventCallbacks, setDeviceEnabled switches
 * scanning on and off, and release and close undo these steps in reverse. A static lock and flag
 * make a claim exclusive across every instance of this class in the same class loader, so a second
 * instance's claim polls until the holder releases or its timeout runs out.
 */
package jpos.toshibatec.scanner.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.ScannerService111;
import jpos.toshibatec.scanner.checkhealth.ICheckHealth;
import jpos.toshibatec.scanner.checkhealth.ScannerCheckHealthFactory;
import jpos.toshibatec.scanner.device.IScannerDeviceManager;
import jpos.toshibatec.scanner.device.ScannerDeviceFactory;
import jpos.toshibatec.scanner.directIO.IDirectIO;
import jpos.toshibatec.scanner.directIO.ScannerDirectIOFactory;
import jpos.toshibatec.scanner.event.IJavaPOSEventListener;
import jpos.toshibatec.scanner.event.JavaPOSEventManager;
import jpos.toshibatec.scanner.event.JavaPOSEventThread;
import jpos.toshibatec.scanner.event.ScannerEventListenerFactory;
import jpos.toshibatec.scanner.event.ScannerEventManagerFactory;
import jpos.toshibatec.scanner.event.ScannerEventThreadFactory;
import jpos.toshibatec.scanner.loader.JavaPOSServiceIF;
import jpos.toshibatec.scanner.propdata.ScannerPropData;
import jpos.toshibatec.scanner.setting.ISetting;
import jpos.toshibatec.scanner.setting.ScannerSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TEC JavaPOS Scanner Device Service Scanner Service class
 */
public class ScannerService implements JavaPOSServiceIF, ScannerService111, JposConst, ScannerConst, ScannerServiceConst {

	/**
	 * Copied into propdata by open and then returned by getDeviceServiceDescription.
	 */
	private static final String DS_DESCRIPTION = "TEC JavaPOS Scanner Device Service";
	/**
	 * Logged by open and copied into propdata as the DeviceServiceVersion property.
	 */
	private static final int DS_VERSION = 1011000;
	
	private static Log logger = LogFactory.getLog(ScannerService.class);

	/**
	 * Configuration entry supplied by the loader through setJposEntry. open reads its productName
	 * property and createClass hands it to the settings object, so it must be set before open.
	 */
	protected JposEntry            entry = null;
	/**
	 * Key for every factory lookup in createClass and deleteClass. It is built from the product
	 * name and the callbacks passed to open, and deleteClass releases it last because the other
	 * deletions still use it.
	 */
	protected ScannerServiceDiscernment ScannerDiscernment = null;

	/**
	 * Property cache read by the getters and written by the setters. createClass creates it during
	 * open and deleteClass sets it to null, so it only exists while the service is open.
	 */
	protected ScannerPropData     propdata   = null;
	protected ISetting             setting    = null;
	
	/**
	 * Listener built around the application's callbacks. createClass hands it to the event
	 * manager, claim gives it to the event thread, and the interactive health check reattaches it
	 * to the event manager.
	 */
	protected IJavaPOSEventListener eventListener  = null;
	protected JavaPOSEventManager   eventMgr       = null;
	protected JavaPOSEventThread    eventThread    = null;

	protected ICheckHealth         chkHealth   = null;
	protected IDirectIO            directIO    = null;
	protected IScannerDeviceManager  deviceMgr  = null;

	protected EventCallbacks eventCallbacks = null;
	
	/**
	 * Static lock shared by every instance. claim and release change DeviceClaimed only while
	 * holding it.
	 */
	private static Object  mutex         = null;
	/**
	 * Static flag meaning some instance holds the claim. claim sets it, while release and a failed
	 * claim clear it, which makes a claim exclusive across instances.
	 */
	private static boolean DeviceClaimed = false;
	/**
	 * Per-instance result of the last pass through claim's lock: true when this instance won the
	 * static flag and should go on to open the device.
	 */
	private        boolean OnProcess      = false;
	/**
	 * Set at the end of a successful open and cleared by close. It rejects a second open and lets
	 * close and deleteInstance skip their work when the service was never opened.
	 */
	private        boolean ServiceOpened  = false;

	/**
	 * Constructor
	 */
	public ScannerService() {
		// The lock is static, so the first instance creates it and later instances reuse the same
		// object.
		if (mutex == null) {
			mutex = new Object();
		}
		OnProcess = false;
	}

	/* ====================================================================== */
	/* JavaPOSServiceIF interface method */
	/* ====================================================================== */

	/**
	 * delete
	 * 
	 * @see jpos.toshibatec.scanner.loader.JavaPOSServiceIF
	 */
	public void deleteInstance() throws JposException {
		// close is only called when open completed, since close works on propdata and the device
		// manager.
		if (ServiceOpened) {
			close();
		}
	}

	/**
	 * JposEntry set
	 * 
	 * @see jpos.toshibatec.scanner.loader.JavaPOSServiceIF
	 */
	public void setJposEntry(JposEntry entry) {
		this.entry = entry;
	}

	/* ====================================================================== */
	/* PropertyGetter/Setter
	/* ====================================================================== */

	public boolean getAutoDisable() throws JposException {
		// Each property accessor starts with this closed-state check, which reads the state from
		// the property cache built during open.
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getAutoDisable() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		return propdata.getAutoDisable();
	}

	public void setAutoDisable(boolean value) throws JposException {
		String autodisable = "false";
		if (value) autodisable = "true";
		logger.info(">>> setAutoDisable(" + autodisable + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< setAutoDisable(" + autodisable + ") error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		if (value == true && value == false) {
			logger
					.error("<<< setAutoDisable(" + autodisable + ") error. ");
		}
		// The flag is only stored in propdata; no device call is made here.
		propdata.setAutoDisable(value);
		logger.info("<<< setAutoDisable(" + autodisable + ") successful.");
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		logger.info(">>> getCapCompareFirmwareVersion()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getCapCompareFirmwareVersion() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// The capability is read from the device manager on every call and cached in propdata
		// before the cached value is returned. The result therefore follows the device rather than
		// the value copied at open.
		propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
		logger.info("<<< getCapCompareFirmwareVersion() successful.");
		return propdata.getCapCompareFirmwareVersion();
	}

	public int getCapPowerReporting() throws JposException {
		logger.info(">>> getCapPowerReporting()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getCapPowerReporting() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Refreshed from the device manager on each read, like the other capability getters.
		propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
		logger.info("<<< getCapPowerReporting() successful.");
		return propdata.getCapPowerReporting();
	}

	public boolean getCapStatisticsReporting() throws JposException {
		logger.info(">>> getCapStatisticsReporting()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getCapStatisticsReporting() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
		logger.info("<<< getCapStatisticsReporting() successful.");
		return propdata.getCapStatisticsReporting();
	}

	public boolean getCapUpdateFirmware() throws JposException {
		logger.info(">>> getCapUpdateFirmware()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getCapUpdateFirmware() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
		logger.info("<<< getCapUpdateFirmware() successful.");
		return propdata.getCapUpdateFirmware();
	}

	public boolean getCapUpdateStatistics() throws JposException {
		logger.info(">>> getCapUpdateStatistics()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getCapUpdateStatistics() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
		logger.info("<<< getCapUpdateStatistics() successful.");
		return propdata.getCapUpdateStatistics();
	}

	public String getCheckHealthText() throws JposException {
		logger.info(">>> getCheckHealthText()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getCheckHealthText() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getCheckHealthText() successful.");
		// Returns the text checkHealth last stored, including the short messages it records when a
		// precondition fails.
		return propdata.getCheckHealthText();
	}

	public boolean getClaimed() throws JposException {
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getClaimed() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Reports this instance's claim as held in propdata, not the static flag shared across
		// instances.
		return propdata.getClaimed();
	}

	public int getDataCount() throws JposException {
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getDataCount() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// The count is kept in propdata; clearInput sets it back to zero.
		return propdata.getDataCount();
	}

	public boolean getDataEventEnabled() throws JposException {
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getDataEventEnabled() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		return propdata.getDataEventEnabled();
	}

	public void setDataEventEnabled(boolean value) throws JposException {
		String dataeventenabled = "false";
		if (value) dataeventenabled = "true";
		logger.info(">>> setDataEventEnabled(" + dataeventenabled + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< setDataEventEnabled(" + dataeventenabled + ") error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		if (value == true && value == false) {
			logger
					.error("<<< setDataEventEnabled(" + dataeventenabled + ") error. ");
		}
		// Stored in propdata without a claim or enable check.
		propdata.setDataEventEnabled(value);
		logger.info("<<< setDataEventEnabled(" + dataeventenabled + ") successful.");
	}

	public boolean getDeviceEnabled() throws JposException {
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getDeviceEnabled() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		return propdata.getDeviceEnabled();
	}

	public void setDeviceEnabled(boolean value) throws JposException {
		String deviceenabled = "false";
		if (value) deviceenabled = "true";
		logger.info(">>> setDeviceEnabled(" + deviceenabled + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< setDeviceEnabled(" + deviceenabled + ") error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// This comparison comes before the claim check, so setting the current value returns
		// successfully even when the device is not claimed.
		if (value == propdata.getDeviceEnabled()) {
			logger
					.info("<<< setDeviceEnabled(" + deviceenabled + ") successful.(same value)");
			return;
		}
		if (propdata.getClaimed() == false) {
			logger
					.error("<<< setDeviceEnabled(" + deviceenabled + ") error. authority error(Not claimed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Not claimed).");
		}
		// propdata's enabled flag changes only after the device call succeeds, so a failure leaves
		// the flag at its old value.
		if (value == true) {
			try {
				logger.debug("Start deviceMgr.enableDevice()");
				deviceMgr.enableDevice();
			}
			catch (JposException e) {
				logger.debug("EnableDevice failue");
				// After a failed enable the device is closed. Errors from closing are dropped so
				// the caller receives the original enable error.
				try {
					logger.debug("Start deviceMgr.closeDevice()");
					deviceMgr.closeDevice();
				}
				catch (JposException ex) {
				}
				logger
						.error("<<< setDeviceEnabled(" + deviceenabled + ") error. " + e.getMessage());
				throw e;
			}
		}
		else {
			try {
				deviceMgr.disableDevice();
			}
			catch (JposException e) {
				logger
						.error("<<< setDeviceEnabled(" + deviceenabled + ") error. " + e.getMessage());
				throw e;
			}
		}
		// Power state is read again from the device after either transition, because enabling or
		// disabling can change it.
		propdata.setPowerState(deviceMgr.getPowerState());
		propdata.setDeviceEnabled(value);
		logger.info("<<< setDeviceEnabled(" + deviceenabled + ") successful.");
	}

	public boolean getFreezeEvents() throws JposException {
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getFreezeEvents() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		return propdata.getFreezeEvents();
	}

	public void setFreezeEvents(boolean value) throws JposException {
		String freezeevents = "false";
		if (value) freezeevents = "true";
		logger.info(">>> setFreezeEvents(" + freezeevents + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< setFreezeEvents(" + freezeevents + ") error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Only the flag in propdata changes; a repeated value returns early without storing
		// anything.
		if (value == propdata.getFreezeEvents()) {
			logger
					.info("<<< setFreezeEvents(" + freezeevents + ") successful.(same value)");
			return;
		}
		propdata.setFreezeEvents(value);
		logger.info("<<< setFreezeEvents(" + value + ") successful.");
	}

	/**
	 * Always throws JPOS_E_ILLEGAL, whatever the state, because the property is not supported.
	 */
	public int getOutputID() throws JposException {
		logger.info(">>> getOutputID()");
		logger
				.error("<<< getOutputID() error. This property is not supported.");
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"This property is not supported.");
	}

	public int getPowerNotify() throws JposException {
		logger.info(">>> getPowerNotify()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getPowerNotify() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Like the capability getters, the value is refreshed from the device manager on every
		// read.
		propdata.setPowerNotify(deviceMgr.getPowerNotify());
		logger.info("<<< getPowerNotify() successful.");
		return propdata.getPowerNotify();
	}

	public void setPowerNotify(int value) throws JposException {
		String powernotify ="";
		// Builds a log label only. Values other than the two notify constants are logged as bare
		// numbers and are rejected further down.
		switch(value) {
		case JPOS_PN_DISABLED:
			powernotify = "{JPOS_PN_DISABLED}" + value;
			break;
		case JPOS_PN_ENABLED:
			powernotify = "{JPOS_PN_ENABLED}" + value;
			break;
		default:
			powernotify = "" + value;
			break;
		}
		logger.info(">>> setPowerNotify(" + powernotify + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< setPowerNotify(" + powernotify + ") error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Enabling notification needs power reporting. When the device reports JPOS_PR_NONE, the
		// request fails before the same-value shortcut is reached.
		if (value == JPOS_PN_ENABLED &&
			deviceMgr.getCapPowerReporting() == JPOS_PR_NONE) {
			logger
					.error("<<< setPowerNotify(" + powernotify + ") error. not support.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"not support.");
		}
		if (value == propdata.getPowerNotify()) {
			logger
					.info("<<< setPowerNotify(" + powernotify + ") successful.(same value)");
			return;
		}
		// Only the two notify constants pass this check. It runs after the same-value shortcut.
		if (value != JPOS_PN_DISABLED && value != JPOS_PN_ENABLED)
		{
			logger
					.error("<<< setPowerNotify(" + powernotify + ") error. parameter error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "parameter error.");
		}
		
		try {
			deviceMgr.setPowerNotify(value);
		}
		catch (JposException e) {
			logger
					.error("<<< setPowerNotify(" + powernotify + ") error. " + e.getMessage());
			throw e;
		}
		
		// The cache is refreshed from the device rather than from value, so it shows what the
		// device manager holds after the call.
		propdata.setPowerNotify(deviceMgr.getPowerNotify());
		logger.info("<<< setPowerNotify(" + powernotify + ") successful.");
	}

	public int getPowerState() throws JposException {
		logger.info(">>> getPowerState()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getPowerState() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		// Read from the device on each call; setDeviceEnabled also updates the cached value after
		// each transition.
		propdata.setPowerState(deviceMgr.getPowerState());
		logger.info("<<< getPowerState() successful.");
		return propdata.getPowerState();
	}

	public int getState() throws JposException {
		// There is no closed check here; the state is returned as propdata holds it.
		return propdata.getState();
	}

	public String getDeviceServiceDescription() throws JposException {
		logger.info(">>> getDeviceServiceDescription()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getDeviceServiceDescription() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getDeviceServiceDescription() successful.");
		// Fixed at open from DS_DESCRIPTION.
		return propdata.getDeviceServiceDescription();
	}

	public int getDeviceServiceVersion() throws JposException {
		logger.info(">>> getDeviceServiceVersion()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getDeviceServiceVersion() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getDeviceServiceVersion() successful.");
		return propdata.getDeviceServiceVersion();
	}

	public String getPhysicalDeviceDescription() throws JposException {
		logger.info(">>> getPhysicalDeviceDescription()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getPhysicalDeviceDescription() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getPhysicalDeviceDescription() successful.");
		// Copied from the device manager at open and not refreshed afterwards.
		return propdata.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName() throws JposException {
		logger.info(">>> getPhysicalDeviceName()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getPhysicalDeviceName() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getPhysicalDeviceName() successful.");
		// Copied from the device manager at open, like the description above.
		return propdata.getPhysicalDeviceName();
	}

	public boolean getDecodeData() throws JposException {
		logger.info(">>> getDecodeData()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< getDecodeData() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getDecodeData() successful.");
		return propdata.getDecodeData();
	}

	public void setDecodeData(boolean value) throws JposException {
		String decodedata = "false";
		if (value) decodedata = "true";
		logger.info(">>> setDecodeData(" + decodedata + ")");
		// Unlike most setters, this one has no closed-state check. It only compares the value with
		// the cached one and stores the flag.
		if (value == propdata.getDecodeData()) {
			logger
					.info("<<< setDecodeData(" + decodedata + ") successful.(same value)");
			return;
		}
		propdata.setDecodeData(value);
		logger.info("<<< setDecodeData(" + decodedata + ") successful.");
	}

	public byte[] getScanData() throws JposException {
		logger.info(">>> getScanData()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getScanData() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getScanData() successful.");
		// Returns the byte array from propdata as held there; clearInputProperties resets the
		// input data.
		return propdata.getScanData();
	}

	public byte[] getScanDataLabel() throws JposException {
		logger.info(">>> getScanDataLabel()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getScanDataLabel() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getScanDataLabel() successful.");
		return propdata.getScanDataLabel();
	}

	public int getScanDataType() throws JposException {
		logger.info(">>> getScanDataType()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< getScanDataType() error. authority error(Closed).");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"authority error(Closed).");
		}
		logger.info("<<< getScanDataType() successful.");
		return propdata.getScanDataType();
	}

	// ----------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------

	/**
	 * open
	 */
	public void open(String logicalName, EventCallbacks cb) throws JposException {
		logger.info(">>> open(" + logicalName + ")(version=" + DS_VERSION + ")");
		try {
			// Checked before any objects are built, so a second open leaves the existing
			// collaborators untouched.
			if (ServiceOpened) {
				logger.error("<<< open(" + logicalName + ") error. already open.");
				throw new JposException(JPOS_E_ILLEGAL, "already open.");
			}
			// The productName entry property must be exactly TECScanner or TECScannerEx. Any other
			// name fails with JPOS_E_NOEXIST before any factory runs.
			if (!checkDeviceName((String) entry.getPropertyValue("productName"))) {
				logger.error("<<< open(" + logicalName + ") error. PhysicalDeviceName is not exist error.");
				throw new JposException(JPOS_E_NOEXIST, "PhysicalDeviceName is not exist error.");
			}
			// If createClass stops partway, deleteClass removes whatever it had already built
			// before the error is passed on.
			try {
				createClass((String) entry.getPropertyValue("productName"), cb);
			}
			catch (JposException e) {
				deleteClass();
				logger.error("<<< open(" + logicalName + ") error. " + e.getMessage());
				throw e;
			}
			// init runs on the cache after createClass. The values below are then copied from the
			// device manager and the constants, so the getters have data right after open.
			propdata.init();
			propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
			propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
			propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
			propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
			propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
			propdata.setPowerNotify(deviceMgr.getPowerNotify());
			propdata.setPowerState(deviceMgr.getPowerState());
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			propdata.setDeviceServiceVersion(DS_VERSION);
			propdata.setPhysicalDeviceDescription(deviceMgr.getPhysicalDeviceDescription());
			propdata.setPhysicalDeviceName(deviceMgr.getPhysicalDeviceName());
			// Set only after every copy above succeeded, so a failed open leaves the service
			// closed.
			ServiceOpened = true;
		}
		catch (Exception e) {
			logger.error("<<< open(" + logicalName + ") error. " + e.getMessage());
			throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
		}
		logger.info("<<< open(" + logicalName + ") successful.");
	}

	/**
	 * close
	 */
	public void close() throws JposException {
		logger.info(">>> close()");
		// Closing a service that is not open returns quietly instead of failing.
		if (!ServiceOpened) {
			logger.info("<<< close() successful(already closed).");
			return;
		}
		// The order matters: disable, release, reset propdata, then delete the collaborators.
		// release and setDeviceEnabled still use deviceMgr, eventThread and propdata, so those
		// must exist while they run.
		if (propdata.getDeviceEnabled() == true) {
			setDeviceEnabled(false);
		}
		if (propdata.getClaimed() == true) {
			// release would disable the device itself if needed, but here the step above has
			// already done so.
			release();
		}
		propdata.primitive();

		deleteClass();
		eventCallbacks = null;
		ServiceOpened = false;
		logger.info("<<< close() successful.");
		
		// Requests garbage collection after the factory instances have been dropped.
		System.gc();
		Runtime.getRuntime().gc();
	}

	public void claim(int timeout) throws JposException {
		logger.info(">>> claim(" + timeout + ")");

		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< claim(" + timeout + ")error. Service is not open");
			throw new JposException(JposConst.JPOS_E_CLOSED, "claim(" + timeout
					+ ")error. Service is not open");
		}
		// Any negative value other than -1 is rejected. -1 means waiting without a time limit, and
		// 0 or more is a limit in milliseconds.
		if (timeout < 0 && timeout != -1) {
			logger
					.error("<<< claim(" + timeout + ")error. Parameter is wrong");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "claim(" + timeout
					+ ")error.  Parameter is wrong");
		}
		// When this same instance already holds the claim, the call returns at once without
		// touching the shared flag.
		if (getClaimed()) {
			logger.info("<<< claim() successful.(already claimed)");
			return;
		}
		long startTime = System.currentTimeMillis();
		// Polling loop. Each pass tries to take the static flag under the lock; on failure it
		// sleeps 200 ms and checks the limit. With timeout 500, the checks after each sleep see
		// about 200, 400 and 600 ms elapsed; at 600, 500 minus 600 is not above zero, so
		// JPOS_E_TIMEOUT is thrown after three attempts. With timeout 0 there is one attempt and
		// one sleep before the timeout.
		while (true) {
			synchronized (mutex) {
				if (!DeviceClaimed) {
					DeviceClaimed = true;
					OnProcess = true;
				}
				else {
					OnProcess = false;
				}
			}
			// Device work runs outside the lock, so other instances are not held up while the
			// device opens. Only the instance that won the flag gets here.
			if (OnProcess) {
				try {
					// The device is opened first, then the event thread gets the listener and
					// starts. Claimed is set only after all of these succeed.
					deviceMgr.openDevice(null);
					eventThread.setEventListener(eventListener);
					eventThread.beginThread();
					propdata.setClaimed(true);
				}
				catch (JposException e) {
					logger.error("Device cannot be claimed now. Device Illegal.");
					OnProcess = false;
					// give the shared claim lock back so later claims can succeed
					synchronized (mutex) {
						DeviceClaimed = false;
					}
					// Any failure from these steps reaches the caller as JPOS_E_ILLEGAL, in place
					// of the device manager's own error code.
					throw new JposException(
							JposConst.JPOS_E_ILLEGAL,
							"Device cannot be claimed now. Device Illegal");
				}
				break;
			}
			logger.info("Retry to claim");
			// An interrupt during the sleep is ignored and the loop goes on.
			try {
				Thread.sleep(200);
			}
			catch (Exception e) {
			}

			// With -1 this check is skipped, and the loop keeps polling until the other holder
			// releases.
			if (timeout != -1) {
				long diffTime = (System.currentTimeMillis() - startTime);
				if (timeout - diffTime <= 0) {
					logger
							.error("Device cannot be claimed now. Claim() did the time-out.");
					throw new JposException(JposConst.JPOS_E_TIMEOUT,
							"Device cannot be claimed now. Claim() did the time-out.");
				}
			}
		}
		logger.info("<<< claim() successful.");
	}

	public void release() throws JposException {
		logger.info(">>> release()");
		// Releasing an unclaimed service returns quietly.
		if (propdata.getClaimed() == false) {
			logger.info("<<< release(). (device is until claimed)");
			return;
		}
		// The whole teardown holds the shared lock, so no other instance can take the claim until
		// the device is closed and the event thread is stopped.
		synchronized (mutex) {
			// Disabling goes through setDeviceEnabled, which calls deviceMgr.disableDevice and
			// updates the cached power state.
			if (propdata.getDeviceEnabled()) {
				setDeviceEnabled(false);
			}
			deviceMgr.closeDevice();
			logger.debug("eventThread.terminateThread(1000)");
			// The event thread is stopped with 1000 passed as its limit. Then the event manager's
			// events are cleared with the same argument that clearInput uses.
			eventThread.terminateThread(1000);
			
			eventMgr.clearEvent(31);
			
			OnProcess = false;
			// The static flag and this instance's flag are cleared together, which frees the claim
			// for any instance still polling in claim.
			DeviceClaimed = false;
			propdata.setClaimed(false);
			logger.info("<<< release()Successful");
		}
	}

	public void checkHealth(int level) throws JposException {
		String healthlevel ="";
		// Builds the log label only. Unknown levels are rejected further down, after the claim and
		// enable checks.
		switch(level) {
		case JPOS_CH_INTERNAL:
			healthlevel = "{JPOS_CH_INTERNAL}" + level;
			break;
		case JPOS_CH_EXTERNAL:
			healthlevel = "{JPOS_CH_EXTERNAL}" + level;
			break;
		case JPOS_CH_INTERACTIVE:
			healthlevel = "{JPOS_CH_INTERACTIVE}" + level;
			break;
		default:
			healthlevel = "" + level;
			break;
		}
		logger.info(">>> checkHealth(" + healthlevel + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< checkHealth(" + healthlevel + ") error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED,
					"<<< checkHealth(" + healthlevel + ") error. authority error Service is not open");
		}
		// Each failed precondition also records a short result in CheckHealthText, so
		// getCheckHealthText reflects the last attempt.
		if (propdata.getClaimed() == false) {
			propdata.setCheckHealthText("HCheck:Not Claimed");
			logger.error("<<< checkHealth(" + healthlevel + ") error. authority error(NOT CLAIMED).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					"authority error(NOT CLAIMED).");
		}
		if (propdata.getDeviceEnabled() == false) {
			propdata.setCheckHealthText("HCheck:Disabled");
			logger
					.error("<<< checkHealth(" + healthlevel + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED,
					"authority error(Disable).");
		}
		// The internal and external checks run directly; the interactive check also pauses the
		// event thread around the check.
		switch (level) {
		case JPOS_CH_INTERNAL:
			try {
				chkHealth.InternalCheckHealth();
			}
			catch (JposException e) {
				logger
						.error("<<< checkHealth(" + healthlevel + ") error. " + e.getMessage());
				throw e;
			}
			break;
		case JPOS_CH_EXTERNAL:
			try {
				chkHealth.ExternalCheckHealth();
			}
			catch (JposException e) {
				logger
						.error("<<< checkHealth(" + healthlevel + ") error. " + e.getMessage());
				throw e;
			}
			break;
		case JPOS_CH_INTERACTIVE:
			try {
				// The event thread is suspended during the interactive check. On both success and
				// failure, the listener is put back on the event manager before the thread
				// resumes, so normal event delivery continues afterwards.
				eventThread.suspendThread();
				chkHealth.InteractiveCheckHealth();
				eventMgr.setEventListener(eventListener);
				eventThread.resumeThread();
			}
			catch (JposException e) {
				eventMgr.setEventListener(eventListener);
				eventThread.resumeThread();
				logger
						.error("<<< checkHealth(" + healthlevel + ") error. " + e.getMessage());
				throw e;
			}
			break;
		default:
			// An unknown level records HCheck:Illegal and fails with JPOS_E_ILLEGAL.
			propdata.setCheckHealthText("HCheck:Illegal");
			logger
					.error("<<< checkHealth(" + healthlevel + ") error. parameter error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "parameter error.");
		}
		logger.error("<<< checkHealth(" + healthlevel + ") successful.");
	}

	public void clearInput() throws JposException {
		logger.info(">>> clearInput()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< clearInput() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_CLOSED,
					"clearInput() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< clearInput() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					"authority error(not Claimed).");
		}

		// Clears the event manager's events with the same argument that release uses, then sets
		// DataCount to zero.
		eventMgr.clearEvent(31);
		propdata.setDataCount(0);
		// DataCount was just set to 0, so this comparison holds and enableDevice is attempted. Any
		// failure from it is ignored, so clearInput still succeeds.
		if (propdata.getDataCount() < 20) {
			try {
				deviceMgr.enableDevice();
			}
			catch (Exception e) {		//IGNORE
			}
		}
		
		logger.info("<<< clearInput() Successful");
	}

	public void clearInputProperties() throws JposException {
		logger.info(">>> clearInputProperties()");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger
					.error("<<< clearInputProperties() error.  authority error Service is not open.");
			throw new JposException(
					JposConst.JPOS_E_CLOSED,
					"clearInputProperties() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger
					.error("<<< clearInputProperties() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
					"authority error(not Claimed).");
		}

		// Resets the input data held in propdata; no device or event-manager call is made here.
		propdata.clearInputData();
		logger.info("<<< clearInputProperties() Successful");
	}

	public void directIO(int command, int[] pData, Object object) throws JposException {
		logger.info(">>> directIO(" + command + ")");
		// Only an open service is required; there is no claim or enable check before the command
		// is passed on.
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< directIO(" + command + ") error. Service is not open");
			throw new JposException(JposConst.JPOS_E_CLOSED, "directIO("
					+ command + ")error. Service is not open");
		}
		try {
			// An IsSupport result of 1 marks a supported command; any other result fails with
			// JPOS_E_ILLEGAL.
			if (directIO.IsSupport("XXXXXXX", command, pData, object) == 1) {
				directIO.directIOAction("XXXXXXX", command, pData, object);
			}
			else {
				logger.error("<<< directIO(" + command + ") error. This command is not supported");
				throw new JposException(
						JposConst.JPOS_E_ILLEGAL,
						"directIO("
								+ command
								+ ")error. This command is not supported");
			}
		}
		catch (JposException e) {
			logger.error("<<< directIO(" + command + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< directIO(" + command + ") successful.");
	}

	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		logger.info(">>> compareFirmwareVersion(" + firmwareFileName + ")");
		// The firmware and statistics methods check in the same order: open, claimed, enabled,
		// then the device manager's current capability. The failures raise JPOS_E_CLOSED,
		// JPOS_E_NOTCLAIMED, JPOS_E_DISABLED and JPOS_E_ILLEGAL in turn.
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< compareFirmwareVersion() error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED, "compareFirmwareVersion() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< compareFirmwareVersion() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED, "authority error(Disable).");
		}
		if (!deviceMgr.getCapCompareFirmwareVersion()) {
			logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			// result is filled in by the device manager; this method only forwards the array.
			deviceMgr.compareFirmwareVersion(firmwareFileName, result);
		}
		catch (JposException e) {
			logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< compareFirmwareVersion("+ firmwareFileName + ") successful.");
	}

	public void resetStatistics(String statisticsBuffer) throws JposException {
		logger.info(">>> resetStatistics(" + statisticsBuffer + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< resetStatistics() error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED, 
					"resetStatistics() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< resetStatistics() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED, "authority error(Disable).");
		}
		// Reset requires the update-statistics capability, the same one that updateStatistics
		// checks.
		if (!deviceMgr.getCapUpdateStatistics()) {
			logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			deviceMgr.resetStatistics(statisticsBuffer);
		}
		catch (JposException e) {
			logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< resetStatistics(" + statisticsBuffer + ") successful.");
	}

	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		// statisticsBuffer is an array, so string concatenation logs its reference rather than its
		// contents.
		logger.info(">>> retrieveStatistics(" + statisticsBuffer + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< retrieveStatistics() error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED, 
					"retrieveStatistics() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< retrieveStatistics() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED, "authority error(Disable).");
		}
		// Retrieval requires the statistics-reporting capability.
		if (!deviceMgr.getCapStatisticsReporting()) {
			logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			deviceMgr.retrieveStatistics(statisticsBuffer);
		}
		catch (JposException e) {
			logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< retrieveStatistics(" + statisticsBuffer + ") successful.");
	}

	public void updateFirmware(String firmwareFileName) throws JposException {
		logger.info(">>> updateFirmware(" + firmwareFileName + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< updateFirmware() error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED, 
					"updateFirmware() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< updateFirmware() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< updateFirmware(" + firmwareFileName + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED, "authority error(Disable).");
		}
		if (!deviceMgr.getCapUpdateFirmware()) {
			logger.error("<<< updateFirmware(" + firmwareFileName + ") error. not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			// The file name is passed on as given, and any error from the device manager is logged
			// and rethrown unchanged.
			deviceMgr.updateFirmware(firmwareFileName);
		}
		catch (JposException e) {
			logger.error("<<< updateFirmware(" + firmwareFileName + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< updateFirmware(" + firmwareFileName + ") successful.");
	}

	public void updateStatistics(String statisticsBuffer) throws JposException {
		logger.info(">>> updateStatistics(" + statisticsBuffer + ")");
		if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
			logger.error("<<< updateStatistics() error. authority error Service is not open.");
			throw new JposException(JposConst.JPOS_E_CLOSED, 
					"updateStatistics() error. authority error Service is not open");
		}
		if (propdata.getClaimed() == false) {
			logger.error("<<< updateStatistics() error. authority error(not Claimed).");
			throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. authority error(Disable).");
			throw new JposException(JposConst.JPOS_E_DISABLED, "authority error(Disable).");
		}
		if (!deviceMgr.getCapUpdateStatistics()) {
			logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			deviceMgr.updateStatistics(statisticsBuffer);
		}
		catch (JposException e) {
			logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + e.getMessage());
			throw e;
		}
		logger.info("<<< updateStatistics(" + statisticsBuffer + ") successful.");
	}

	/**
	 * Builds the collaborators for one product name and callback set, all looked up by the same
	 * ScannerServiceDiscernment key.
	 */
	private void createClass(String productName, EventCallbacks cb) throws JposException
	{
		logger.info(">>> ScannerService.createClass()");
		String type = "";
		// The key is made from the product name and the callbacks; deleteClass releases it with
		// the same pair read back from the object.
		ScannerDiscernment = ScannerServiceDiscernment.getInstance(productName, cb);

		propdata   = ScannerPropData.getInstance(ScannerDiscernment);
		// primitive is called on the new property cache here, and open calls init on it after
		// createClass returns.
		propdata.primitive();

		setting    = ScannerSettingFactory.getInstance(ScannerDiscernment);
		
		eventMgr   = ScannerEventManagerFactory.getInstance(ScannerDiscernment, null);

		// The settings read the JposEntry before the listener and device objects are built.
		setting.setEntry(entry);
		setting.retrieveSettingAll();
		
		// type names the object being built, so the error message says which factory failed.
		// Exceptions in this block become JPOS_E_ILLEGAL, while errors from the setting calls
		// above propagate unchanged.
		try {
			type = "EventManager class";
			eventListener   = ScannerEventListenerFactory.getInstance(ScannerDiscernment, cb);
				
			type = "CheckHealth class";
			chkHealth   = ScannerCheckHealthFactory.getInstance(ScannerDiscernment);

			type = "DeviceManager class";
			deviceMgr   = ScannerDeviceFactory.getInstance(ScannerDiscernment);

			type = "DirectIO class";
			directIO    = ScannerDirectIOFactory.getInstance(ScannerDiscernment);
		}
		catch (Exception e) {
			logger.info("<<< ScannerService.createClass() Load " + type + " failure.");
			throw new JposException(JPOS_E_ILLEGAL, "Load " + type + " failure.");
		}
		
		// The listener is attached to the event manager only after all four factories succeeded.
		eventMgr.setEventListener(eventListener);
		logger.info("<<< ScannerService.createClass()");
		
		// The event thread is built last with the same listener; claim sets the listener again and
		// starts the thread.
		eventThread   = ScannerEventThreadFactory.getInstance(ScannerDiscernment, eventListener);
	}

	/**
	 * Drops each collaborator through its factory, roughly in the reverse of createClass's order.
	 * The null checks let it run after createClass stopped partway, as open does on failure.
	 */
	private void deleteClass()
	{
		if (eventThread != null) {
			ScannerEventThreadFactory.deleteInstance(ScannerDiscernment);
			eventThread = null;
		}
		if (directIO != null) {
			ScannerDirectIOFactory.deleteInstance(ScannerDiscernment);
			directIO = null;
		}
		if (deviceMgr != null) {
			ScannerDeviceFactory.deleteInstance(ScannerDiscernment);
			deviceMgr = null;
		}
		if (chkHealth != null) {
			ScannerCheckHealthFactory.deleteInstance(ScannerDiscernment);
			chkHealth = null;
		}
		if (eventListener != null) {
			ScannerEventListenerFactory.deleteInstance(ScannerDiscernment);
			eventListener = null;
		}
		// The event manager is only removed from this field; no factory delete is called for it
		// here.
		eventMgr = null;

		if (setting != null) {
			ScannerSettingFactory.deleteInstance(ScannerDiscernment);
			setting = null;
		}
		if (propdata != null) {
			ScannerPropData.deleteInstance(ScannerDiscernment);
			propdata = null;
		}
		// The key is deleted last because every deleteInstance call above still uses it.
		if (ScannerDiscernment != null) {
			ScannerServiceDiscernment.deleteInstance(ScannerDiscernment.getPhysicalName(),ScannerDiscernment.getEventCallbacks());
			ScannerDiscernment = null;
		}
	}

	/**
	 * Exact, case-sensitive match against two product names. A null name would throw from equals,
	 * which open turns into JPOS_E_FAILURE.
	 */
	private boolean checkDeviceName(String deviceName) {
		if (deviceName.equals("TECScanner")) {
			return true;
		}
		if (deviceName.equals("TECScannerEx")) {
			return true;
		}
		return false;
	}

}
