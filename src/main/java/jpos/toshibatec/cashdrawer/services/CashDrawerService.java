/*
 * Implements the JavaPOS cash drawer device service: each call is checked against the stored
 * properties and then handed to a device manager or a helper object. open reads the productName
 * entry property, builds the helpers through factories keyed by a discernment object for that name
 * and callback object, and copies capabilities from the device manager into a shared property
 * record. Claim ownership lives in static flags, one per physical-name group, so claim, release
 * and the drawer calls of separate instances in one JVM see each other. A typical sequence is
 * open, claim, enable, operate, then close, which disables, releases, resets the properties and
 * drops the helpers.
 */
package jpos.toshibatec.cashdrawer.services;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.CashDrawerService111;
import jpos.services.EventCallbacks;
import jpos.toshibatec.cashdrawer.checkhealth.CashDrawerCheckHealthFactory;
import jpos.toshibatec.cashdrawer.checkhealth.ICheckHealth;
import jpos.toshibatec.cashdrawer.device.CashDrawerDeviceFactory;
import jpos.toshibatec.cashdrawer.device.ICashDrawerDeviceManager;
import jpos.toshibatec.cashdrawer.directIO.CashDrawerDirectIOFactory;
import jpos.toshibatec.cashdrawer.directIO.IDirectIO;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventListenerFactory;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventManagerFactory;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventThreadFactory;
import jpos.toshibatec.cashdrawer.event.IJavaPOSEventListener;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventManager;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventThread;
import jpos.toshibatec.cashdrawer.loader.JavaPOSServiceIF;
import jpos.toshibatec.cashdrawer.propdata.CashDrawerPropData;
import jpos.toshibatec.cashdrawer.setting.CashDrawerSettingFactory;
import jpos.toshibatec.cashdrawer.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cash drawer Control Module
 */
public class CashDrawerService implements JavaPOSServiceIF, CashDrawerService111, JposConst, CashDrawerConst, CashDrawerServiceConst {
    /**
     * Static and shared by all instances. Each public method logs ">>>" on entry and "<<<" on
     * every exit path, so a missing "<<<" line marks a call that threw something other than
     * JposException.
     */
    private static Log logger = LogFactory.getLog(CashDrawerService.class);

    /**
     * Reported through DeviceServiceVersion in the JavaPOS major*1000000 + minor*1000 + build
     * encoding, so 1011000 reads as 1.11.0 and matches the CashDrawerService111 interface.
     */
    private static final String DS_DESCRIPTION = "TEC JavaPOS CashDrawer Device Service";
    private static final int DS_VERSION = 1011000;

    /**
     * Must be set through setJposEntry before open(), which reads productName from it. createClass
     * also hands it to the setting object.
     */
    protected JposEntry entry = null;
    /**
     * Obtained from CashDrawerPropData.getInstance, which matches on the physical name and the
     * callbacks reference. Two services opened with the same name and the same callbacks object
     * therefore share one property record.
     */
    protected CashDrawerPropData propdata = null;
    /**
     * Created in createClass and released in deleteClass through
     * CashDrawerServiceDiscernment.deleteInstance with the same name and callbacks.
     */
    protected CashDrawerServiceDiscernment discernment = null;
    protected ISetting setting = null;
    /**
     * This listener and the helpers below are created in createClass and set to null in
     * deleteClass. The listener is attached to both eventMgr and eventThread.
     */
    protected IJavaPOSEventListener eventListener = null;
    protected JavaPOSEventManager eventMgr = null;
    protected JavaPOSEventThread eventThread = null;
    protected ICheckHealth chkHealth = null;
    protected IDirectIO directIO = null;
    protected ICashDrawerDeviceManager deviceMgr = null;
    /**
     * Stored only after every property copy in open() has succeeded, and cleared again in close().
     */
    protected EventCallbacks eventCallbacks = null;
    /**
     * Per instance, not shared. It becomes true only at the end of a successful open(), and
     * deleteClass resets it, so a closed instance can be opened again.
     */
    private boolean opened = false;

    /**
     * These are static, so they are shared by every service instance in the JVM. Claim ownership
     * for "TECCashDrawer" is guarded by mutex and DeviceClaimed. Every other physical name uses
     * mutexEx and DeviceClaimedEx. Both locks are created lazily in createClass, so they exist
     * only after an open with the matching name.
     */
    private static Object mutex = null;
    private static boolean DeviceClaimed = false;

    private static Object mutexEx = null;
    private static boolean DeviceClaimedEx = false;
    /**
     * Holds the productName read at open. close() does not clear it.
     */
    private String physicalName = null;

    /**
     * Calls propdata.getState(), so propdata must already exist. It is first created by
     * createClass during open. After this method propdata is null, and any getter or close() on
     * this instance will throw NullPointerException.
     */
    public void deleteInstance() throws JposException {
        // State is CLOSED before the first open finishes its init step and again after close(), so
        // close() runs only for an instance that is open.
        if (propdata.getState() != JPOS_S_CLOSED) {
            close();
        }
        // Only this reference is dropped. The record stays in CashDrawerPropData's static list,
        // and the discernment entry is released only through deleteClass.
        propdata = null;
        logger.info("CashDrawerService deleteInstance");
    }

    public void setJposEntry(JposEntry entry) {
        // Only stored here. Nothing is read from the entry until open().
        this.entry = entry;
    }

    // PropertyData
    public boolean getCapCompareFirmwareVersion() throws JposException {
        // The property getters read propdata directly and check no state. They depend on propdata,
        // which exists only after open() has reached createClass.
        return propdata.getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return propdata.getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return propdata.getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return propdata.getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return propdata.getCapUpdateStatistics();
    }

    public String getCheckHealthText() throws JposException {
        return propdata.getCheckHealthText();
    }

    public boolean getClaimed() throws JposException {
        return propdata.getClaimed();
    }

    public boolean getDeviceEnabled() throws JposException {
        return propdata.getDeviceEnabled();
    }

    /**
     * Setting the current value again returns at once without touching the device. propdata is
     * updated only after the device calls succeed. A failed disable therefore leaves DeviceEnabled
     * reported as true.
     */
    public void setDeviceEnabled(boolean gDeviceEnabled) throws JposException {
        logger.info(">>> setDeviceEnabled(" + gDeviceEnabled + ")");
        // Uses the stored property, not the device, to decide that nothing needs doing.
        if (gDeviceEnabled == propdata.getDeviceEnabled()) {
            logger.info("<<< setDeviceEnabled(" + gDeviceEnabled + ") successful.(same value)");
            return;
        }

        // Enabling does not check the claim, so any open instance may enable the device.
        if (gDeviceEnabled == true) {
            // Enable
            try {
                // openDevice must come before enableDevice. The disable branch runs the two steps
                // in the opposite order.
                deviceMgr.openDevice(null);
                deviceMgr.enableDevice();
            } catch (JposException je) {
                // Undoes a partial openDevice after a failed enable. Any error from closeDevice is
                // dropped so the caller sees the original exception.
                try {
                    deviceMgr.closeDevice();
                } catch (JposException je2) {
                }
                logger.error("<<< setDeviceEnabled(" + gDeviceEnabled + ") error. " + je.getMessage());
                throw je;
            }
        } else {
            // Disable
            try {
                // If disableDevice throws, closeDevice is skipped as well.
                deviceMgr.disableDevice();
                deviceMgr.closeDevice();
            } catch (JposException je) {
                logger.error("<<< setDeviceEnabled(" + gDeviceEnabled + ") error. " + je.getMessage());
                throw je;
            }
        }

        // Reached only when both device calls in the chosen branch returned normally.
        propdata.setDeviceEnabled(gDeviceEnabled);
        logger.info("<<< setDeviceEnabled(" + gDeviceEnabled + ") successful.");
    }

    public boolean getFreezeEvents() throws JposException {
        return propdata.getFreezeEvents();
    }

    /**
     * Only the stored property changes here. Nothing is passed to the device manager.
     */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        logger.info(">>> setFreezeEvents(" + freezeEvents + ")");
        // Same value as stored returns at once, so no device or listener is involved either way.
        if (freezeEvents == propdata.getFreezeEvents()) {
            logger.info("<<< setFreezeEvents(" + freezeEvents + ") successful.(same value)");
            return;
        }

        propdata.setFreezeEvents(freezeEvents);
        logger.info("<<< setFreezeEvents(" + freezeEvents + ") successful.");
    }

    public int getPowerNotify() throws JposException {
        return propdata.getPowerNotify();
    }

    /**
     * The checks run in a fixed order: enabled state, then capability, then same value, then
     * range. So an unsupported JPOS_PN_ENABLED is rejected even if it equals the current value.
     */
    public void setPowerNotify(int gPowerNotify) throws JposException {
        // sG is only a label for the log lines. Unknown values print as the bare number.
        String sG;
        switch (gPowerNotify) {
        case JPOS_PN_ENABLED:
            sG = "{JPOS_PN_ENABLED}" + gPowerNotify;
            break;
        case JPOS_PN_DISABLED:
            sG = "{JPOS_PN_DISABLED}" + gPowerNotify;
            break;
        default:
            sG = "" + gPowerNotify;
            break;
        }
        logger.info(">>> setPowerNotify(" + sG + ")");
        if (propdata.getDeviceEnabled()) {
            logger.error("<<< setPowerNotify(" + sG + ") error. " + "000:" + "authority error(Enabled).");
            throw new JposException(JPOS_E_ILLEGAL, "000:authority error(Enabled).");
        }
        // The capability is read from deviceMgr, not from the copy taken into propdata at open.
        // Disabling is always allowed here, whatever the capability.
        if ((gPowerNotify == JPOS_PN_ENABLED) && (deviceMgr.getCapPowerReporting() == JPOS_PR_NONE)) {
            logger.error("<<< setPowerNotify(" + sG + ") error. " + "000:" + "not support.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
        }

        // Account for same value sets
        if (gPowerNotify == propdata.getPowerNotify()) {
            logger.info("<<< setPowerNotify(" + sG + ") successful.(same value)");
            return;
        }

        // Check incoming value to avoid change of property value
        if ((gPowerNotify != JPOS_PN_ENABLED) && (gPowerNotify != JPOS_PN_DISABLED)) {
            logger.error("<<< setPowerNotify(" + sG + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        try {
            // The property is changed only if the device manager accepts the value, so a failure
            // here leaves PowerNotify as it was.
            deviceMgr.setPowerNotify(gPowerNotify);
        } catch (JposException je) {
            logger.error("<<< setPowerNotify(" + sG + ") error. " + je.getMessage());
            throw je;
        }
        // Stores the value read back from the device manager, not the argument, so the property
        // reflects what the device manager holds.
        propdata.setPowerNotify(deviceMgr.getPowerNotify());
        logger.info("<<< setPowerNotify(" + sG + ") successful.");
    }

    public int getPowerState() throws JposException {
        return propdata.getPowerState();
    }

    public int getState() throws JposException {
        return propdata.getState();
    }

    // Intrinsic
    public String getDeviceServiceDescription() throws JposException {
        return propdata.getDeviceServiceDescription();
    }

    public int getDeviceServiceVersion() throws JposException {
        return propdata.getDeviceServiceVersion();
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return propdata.getPhysicalDeviceDescription();
    }

    public String getPhysicalDeviceName() throws JposException {
        return propdata.getPhysicalDeviceName();
    }

    // POS Extensible
    public boolean getCapStatus() throws JposException {
        return propdata.getCapStatus();
    }

    public boolean getCapStatusMultiDrawerDetect() throws JposException {
        return propdata.getCapStatusMultiDrawerDetect();
    }

    public boolean getDrawerOpened() throws JposException {
        return propdata.getDrawerOpened();
    }

    // General
    public void open(String GlogicalDeviceName, EventCallbacks GEventCallbacks) throws JposException {
        logger.info(">>> open(" + GlogicalDeviceName + ")(version=" + DS_VERSION + ")");

        try {
            // Already open
            if (opened == true) {
                // opened belongs to this instance, so a second instance may still open the same
                // logical device.
                throw new JposException(JPOS_E_ILLEGAL, "000:already open.");
            }

            // physicalDeviceName value
            physicalName = (String) entry.getPropertyValue("productName");
            if (!CashDrawerServiceDiscernment.checkDeviceName(physicalName)) {
                throw new JposException(JPOS_E_NOEXIST, "000:physicalName error.");
            }
            try {
                // Class creation
                createClass(physicalName, GEventCallbacks);
            } catch (JposException je) {
                deleteClass();
                throw je;
            }

            // Catches Exception, not only JposException, so a runtime error from any device
            // manager getter is also turned into JPOS_E_FAILURE, with the original kept as the
            // cause.
            try {
                // propdata dataset
                propdata.init();
                // deviceServiceDescription
                propdata.setDeviceServiceDescription(DS_DESCRIPTION);
                // deviceServiceVersion
                propdata.setDeviceServiceVersion(DS_VERSION);
                // physicalDeviceDescription
                propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
                // physicalDeviceName
                propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());
                // capPowerReporting
                propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
                // capCompareFirmwareVersion
                propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
                // capUpdateFirmware
                propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
                // capStatisticsReporting
                propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
                // capUpdateStatistics
                propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());

                // capStatus
                propdata.setCapStatus(deviceMgr.getCapStatus());
                // capStatusMultiDrawerDetect
                propdata.setCapStatusMultiDrawerDetect(deviceMgr.getCapStatusMultiDrawerDetect());

                // Set last, so callbacks are recorded only when every property copy succeeded.
                this.eventCallbacks = GEventCallbacks;
            } catch (Exception e) {
                deleteClass();
                throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
            }
        } catch (JposException je) {
            logger.error("<<< open(" + GlogicalDeviceName + ") error. " + je.getMessage());
            throw je;
        }

        // Not reached on any failure path, so opened stays false after a failed open.
        opened = true;
        logger.info("<<< open(" + GlogicalDeviceName + ") successful.");
    }

    /**
     * Disable runs before release, and both run before propdata.primitive() and deleteClass().
     * This ensures the device is closed and the shared claim flag cleared while deviceMgr and
     * discernment still exist. propdata itself is kept, so getters remain callable after close.
     */
    public void close() throws JposException {
        logger.info(">>> close()");

        // Already closed
        if (propdata.getState() == JposConst.JPOS_S_CLOSED) {
            logger.info("<<< close() successful(already closed).");
            return;
        }

        // Disable
        if (propdata.getDeviceEnabled()) {
            // Goes through the public setter, so the device is disabled and closed by the same
            // code path. If it throws, close stops here with the claim and helpers still in place.
            setDeviceEnabled(false);
        }

        // Release
        if (propdata.getClaimed()) {
            // release() clears the static flag, so pollers in claim() on other instances can
            // succeed from now on.
            release();
        }

        // Clears the capabilities and descriptions and sets State to CLOSED. Because the record is
        // shared by callbacks, any other service using the same callbacks object sees the reset
        // too.
        propdata.primitive();

        // Various destruction
        deleteClass();
        // Cleared after deleteClass, which itself resets opened so open() can be called again.
        eventCallbacks = null;

        // GC
        System.gc();
        // Both calls only request a collection. The JVM may ignore them.
        Runtime.getRuntime().gc();

        logger.info("<<< close() successful.");
    }

    /**
     * Claim polls the shared static flag instead of blocking on the lock. An instance that already
     * holds the claim returns before the timeout is checked. Any value below JPOS_FOREVER is
     * rejected. JPOS_FOREVER retries without limit.
     */
    public void claim(int gTimeOut) throws JposException {
        // Taken before any check, so the timeout is measured from the moment claim() was entered.
        long startTime = System.currentTimeMillis();
        long passedTime = 0;

        logger.info(">>> claim(" + gTimeOut + ")");
        if (propdata.getClaimed()) {
            logger.info("<<< claim() successful.(already claimed)");
            return;
        }

        // JPOS_FOREVER is the lowest accepted value, so only negative timeouts other than
        // JPOS_FOREVER itself reach this error.
        if (gTimeOut < JPOS_FOREVER) {
            logger.error("<<< claim(" + gTimeOut + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        } else {
            // claim()
            for (;;) {
                // Exclusivity is per physical name across all instances in the JVM. Only one
                // instance per lock group can hold the claim at a time.
                if (discernment.getPhysicalName().equals("TECCashDrawer")) {
                    // mutex is created in createClass, so a claim is possible only after an open
                    // with this name. Testing and setting the flag inside one lock keeps two
                    // instances from both taking it.
                    synchronized (mutex) {
                        if (!DeviceClaimed) {
                            DeviceClaimed = true;
                            propdata.setClaimed(true);
                            break;
                        }
                    }
                } else {
                    // Used for every physical name other than the plain one.
                    synchronized (mutexEx) {
                        if (!DeviceClaimedEx) {
                            DeviceClaimedEx = true;
                            propdata.setClaimed(true);
                            break;
                        }
                    }
                }

                // Wait 0.2 seconds before retrying
                try {
                    // The sleep happens outside the lock, so a release() on another instance can
                    // take the lock meanwhile.
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that sleep cleared, so the caller can still see
                    // the interruption after catching the exception.
                    Thread.currentThread().interrupt();
                    logger.error("<<< claim(" + gTimeOut + ") error. " + "000:" + "interrupted.");
                    throw new JposException(JPOS_E_FAILURE, "000:interrupted.", ie);
                }

                // Elapsed time is checked only after each 200 ms sleep. A timeout of 0 still waits
                // one interval before failing. For a timeout of 500 ms, the tries happen at about
                // 0, 200 and 400 ms, and the failure comes at the check near 600 ms.
                if (gTimeOut != JPOS_FOREVER) {
                    if (System.currentTimeMillis() - startTime > gTimeOut) {
                        logger.error("<<< claim(" + gTimeOut + ") error. " + "000:" + "timeout.");
                        throw new JposException(JPOS_E_TIMEOUT, "000:timeout.");
                    }
                }
            }
        }

        logger.info("<<< claim(" + gTimeOut + ") successful.");
    }

    /**
     * Clears the shared static flag for this instance's lock group. Other instances polling in
     * claim() can then take the device.
     */
    public void release() throws JposException {
        logger.info(">>> release()");
        // Releasing without a claim is an error here, unlike claim(), which treats a repeated
        // claim as success.
        if (propdata.getClaimed() == false) {
            logger.error("<<< release() error. " + "000:" + "device is not claimed.");
            throw new JposException(JPOS_E_ILLEGAL, "000:device is not claimed.");
        }

        if (discernment.getPhysicalName().equals("TECCashDrawer")) {
            synchronized (mutex) {
                // Flag and property are cleared under the same lock that claim() uses, so a
                // polling claimer never sees the flag cleared while this property still reads
                // claimed.
                DeviceClaimed = false;
                propdata.setClaimed(false);
            }
        } else {
            synchronized (mutexEx) {
                DeviceClaimedEx = false;
                propdata.setClaimed(false);
            }
        }
        logger.info("<<< release() successful");
    }

    // Device Control

    public void checkHealth(int Glevel) throws JposException {
        // sG is only a log label. Unknown levels print as the bare number.
        String sG = "";
        switch (Glevel) {
        case JPOS_CH_INTERNAL:
            sG = "{JPOS_CH_INTERNAL}" + Glevel;
            break;
        case JPOS_CH_EXTERNAL:
            sG = "{JPOS_CH_EXTERNAL}" + Glevel;
            break;
        case JPOS_CH_INTERACTIVE:
            sG = "{JPOS_CH_INTERACTIVE}" + Glevel;
            break;
        default:
            sG = "" + Glevel;
            break;
        }

        logger.info(">>> checkHealth(" + sG + ")");
        // CheckHealthText is written before each refusal, so it records why the check did not run.
        // This method writes the text only on these refusal paths.
        if (propdata.getDeviceEnabled() == false) {
            propdata.setCheckHealthText("HCheck:Disabled");
            logger.error("<<< checkHealth(" + sG + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (discernment.getPhysicalName().equals("TECCashDrawer")) {
            synchronized (mutex) {
                // Blocks only when another instance in this lock group holds the claim. An
                // unclaimed instance may check health while no claim is held.
                if (DeviceClaimed && (propdata.getClaimed() == false)) {
                    propdata.setCheckHealthText("HCheck:Exclusive");
                    logger.error("<<< checkHealth(" + sG + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        } else {
            synchronized (mutexEx) {
                if (DeviceClaimedEx && (propdata.getClaimed() == false)) {
                    propdata.setCheckHealthText("HCheck:Exclusive");
                    logger.error("<<< checkHealth(" + sG + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }

        // Parameter check
        if ((Glevel != JPOS_CH_INTERNAL) && (Glevel != JPOS_CH_EXTERNAL) && (Glevel != JPOS_CH_INTERACTIVE)) {
            propdata.setCheckHealthText("HCheck:Illegal");
            logger.error("<<< checkHealth(" + sG + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        try {
            // The level was validated above, so the default branch is not reached.
            switch (Glevel) {
            case JPOS_CH_INTERNAL:
                chkHealth.InternalCheckHealth();
                break;
            case JPOS_CH_EXTERNAL:
                chkHealth.ExternalCheckHealth();
                break;
            case JPOS_CH_INTERACTIVE:
                chkHealth.InteractiveCheckHealth();
                // After the interactive check, the event listener is set again on both the event
                // manager and the event thread.
                eventMgr.setEventListener(eventListener);
                eventThread.setEventListener(eventListener);
                break;

            default:
                break;
            }
        } catch (JposException je) {
            logger.error("<<< checkHealth(" + sG + ") error." + je.getMessage());
            throw je;
        }
        logger.info("<<< checkHealth(" + sG + ") successful.");
    }

    /**
     * IsSupport returning 0 means the command is refused as JPOS_E_ILLEGAL. This method checks
     * neither the enabled nor the claimed state.
     */
    public void directIO(int gCommand, int[] gData, Object gObject) throws JposException {
        logger.info(">>> directIO(" + gCommand + ")");
        // IsSupport receives the same command, data and object that directIOAction gets below, so
        // support can depend on the arguments as well as the command.
        if (directIO.IsSupport(gCommand, gData, gObject) == 0) {
            logger.error("<<< directIO(" + gCommand + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }
        try {
            directIO.directIOAction(gCommand, gData, gObject);
        } catch (JposException je) {
            logger.error("<<< directIO(" + gCommand + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< directIO(" + gCommand + ") successful.");
    }

    /**
     * This method and the statistics and firmware methods below share one order of checks:
     * claimed, then enabled, then capability. The capability is read from the device manager, not
     * from the copy cached in propdata.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] gpResult) throws JposException {
        logger.info(">>> compareFirmwareVersion(" + firmwareFileName + ")");
        if (propdata.getClaimed() == false) {
            logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. " + "000:"
                    + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }
        if (propdata.getDeviceEnabled() == false) {
            logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. " + "000:"
                    + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (deviceMgr.getCapCompareFirmwareVersion() == false) {
            logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        try {
            // No state is kept here. Any result is left for deviceMgr to write into the caller's
            // gpResult array.
            deviceMgr.compareFirmwareVersion(firmwareFileName, gpResult);
        } catch (JposException je) {
            logger.error("<<< compareFirmwareVersion(" + firmwareFileName + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< compareFirmwareVersion(" + firmwareFileName + ") successful.");
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        logger.info(">>> resetStatistics(" + statisticsBuffer + ")");
        if (propdata.getClaimed() == false) {
            logger.error(
                    "<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }
        if (propdata.getDeviceEnabled() == false) {
            logger.error(
                    "<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        // Reset is gated by CapUpdateStatistics, the same capability as updateStatistics.
        // retrieveStatistics uses CapStatisticsReporting.
        if (deviceMgr.getCapUpdateStatistics() == false) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        try {
            deviceMgr.resetStatistics(statisticsBuffer);
        } catch (JposException je) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< resetStatistics(" + statisticsBuffer + ") successful.");
    }

    public void retrieveStatistics(String[] pStatisticsBuffer) throws JposException {
        // Concatenating the array logs its type and identity, not its contents.
        logger.info(">>> retrieveStatistics(" + pStatisticsBuffer + ")");
        if (propdata.getClaimed() == false) {
            logger.error("<<< retrieveStatistics(" + pStatisticsBuffer + ") error. " + "000:"
                    + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }
        if (propdata.getDeviceEnabled() == false) {
            logger.error(
                    "<<< retrieveStatistics(" + pStatisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (deviceMgr.getCapStatisticsReporting() == false) {
            logger.error("<<< retrieveStatistics(" + pStatisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        try {
            deviceMgr.retrieveStatistics(pStatisticsBuffer);
        } catch (JposException je) {
            logger.error("<<< retrieveStatistics(" + pStatisticsBuffer + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< retrieveStatistics(" + pStatisticsBuffer + ") successful.");
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        logger.info(">>> updateFirmware(" + firmwareFileName + ")");
        if (propdata.getClaimed() == false) {
            logger.error(
                    "<<< updateFirmware(" + firmwareFileName + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }
        if (propdata.getDeviceEnabled() == false) {
            logger.error("<<< updateFirmware(" + firmwareFileName + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (deviceMgr.getCapUpdateFirmware() == false) {
            logger.error("<<< updateFirmware(" + firmwareFileName + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        try {
            deviceMgr.updateFirmware(firmwareFileName);
        } catch (JposException je) {
            logger.error("<<< updateFirmware(" + firmwareFileName + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< updateFirmware(" + firmwareFileName + ") successful.");
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        logger.info(">>> updateStatistics(" + statisticsBuffer + ")");
        if (propdata.getClaimed() == false) {
            logger.error(
                    "<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }
        if (propdata.getDeviceEnabled() == false) {
            logger.error(
                    "<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (deviceMgr.getCapUpdateStatistics() == false) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        try {
            deviceMgr.updateStatistics(statisticsBuffer);
        } catch (JposException je) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< updateStatistics(" + statisticsBuffer + ") successful.");
    }

    /**
     * Only a claim held by another instance blocks the drawer. An unclaimed instance may open it
     * when no claim is held in its lock group.
     */
    public void openDrawer() throws JposException {
        logger.info(">>> openDrawer()");
        // The enabled check runs first, so a disabled device reports JPOS_E_DISABLED even when
        // another instance holds the claim.
        if (propdata.getDeviceEnabled() == false) {
            logger.error("<<< openDrawer() error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (discernment.getPhysicalName().equals("TECCashDrawer")) {
            synchronized (mutex) {
                if (DeviceClaimed && (propdata.getClaimed() == false)) {
                    logger.error("<<< openDrawer() error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        } else {
            synchronized (mutexEx) {
                if (DeviceClaimedEx && (propdata.getClaimed() == false)) {
                    logger.error("<<< openDrawer() error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }
        try {
            // deviceMgr is asked directly, so DrawerOpened in propdata is not changed by this
            // method.
            deviceMgr.openDrawer();
        } catch (JposException je) {
            logger.error("<<< openDrawer() error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< openDrawer() successful.");
    }

    public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay)
            throws JposException {
        logger.info(">>> waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                + beepDelay + ")");
        // Uses the same enabled-then-claim order as openDrawer.
        if (propdata.getDeviceEnabled() == false) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                    + beepDelay + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }
        if (discernment.getPhysicalName().equals("TECCashDrawer")) {
            synchronized (mutex) {
                if (DeviceClaimed && (propdata.getClaimed() == false)) {
                    logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration
                            + ", " + beepDelay + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        } else {
            synchronized (mutexEx) {
                if (DeviceClaimedEx && (propdata.getClaimed() == false)) {
                    logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration
                            + ", " + beepDelay + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }
        // Without status reporting this returns normally without waiting. The caller gets no
        // exception, only the error log entry. Because this check comes first, a negative
        // beepTimeout goes unreported in that case.
        if (deviceMgr.getCapStatus() == false) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                    + beepDelay + ") error. " + "000:" + "CapStatus is false.");
            return;
        }

        // Only beepTimeout is range-checked. Frequency, duration and delay go to the device
        // manager unchecked.
        if (beepTimeout < 0) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                    + beepDelay + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        try {
            deviceMgr.waitForDrawerClose(beepTimeout, beepFrequency, beepDuration, beepDelay);
        } catch (JposException je) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                    + beepDelay + ") error. " + je.getMessage());
            throw je;
        }
        logger.info("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " + beepDuration + ", "
                + beepDelay + ") successful.");
    }
    // end Device Control

    /**
     * Create a class
     *
     * @throws JposException
     */
    private void createClass(String physicalName, EventCallbacks gEventCallbacks) throws JposException {
        // Names the step in progress, so the catch below can report which factory failed.
        String strFailure = "";

        // CashDrawerServiceDiscernment class creation
        discernment = CashDrawerServiceDiscernment.getInstance(physicalName, gEventCallbacks);
        // Physical name and callbacks are written onto the returned object explicitly, whatever
        // getInstance already put there.
        discernment.setPhysicalName(physicalName);
        discernment.setEventCallbacks(gEventCallbacks);

        // CashDrawerPropData class creation
        propdata = CashDrawerPropData.getInstance(discernment);

        // Resets the shared record every time, so a reopen with the same callbacks starts from the
        // CLOSED defaults before open() runs init().
        propdata.primitive();

        // The class lock ensures that two instances opening at the same time create only one lock
        // object per name.
        synchronized (CashDrawerService.class) {
            if (discernment.getPhysicalName().equals("TECCashDrawer")) {
                if (mutex == null)
                    mutex = new Object();
            } else if (discernment.getPhysicalName().equals("TECCashDrawerEx")) {
                if (mutexEx == null)
                    mutexEx = new Object();
            }
        }

        // ISetting class creation
        setting = CashDrawerSettingFactory.getInstance(discernment);
        // The entry must be set before retrieveSettingAll() reads the settings from it.
        setting.setEntry(entry);
        // Errors from reading settings are not wrapped with a failure label here. They reach
        // open(), which runs deleteClass.
        setting.retrieveSettingAll();

        // JavaPOSEventManager class creation
        eventMgr = CashDrawerEventManagerFactory.getInstance(discernment);

        // Any exception from these four factories becomes JPOS_E_ILLEGAL with a message naming
        // only the failing step.
        try {
            // IJavaPOSEventListener Class Creation
            strFailure = "EventListener class";
            eventListener = CashDrawerEventListenerFactory.getInstance(discernment, gEventCallbacks);

            // ICheckHealth class creation
            strFailure = "CheckHealth class";
            chkHealth = CashDrawerCheckHealthFactory.getInstance(discernment);

            // ICashDrawerDeviceManager class creation
            strFailure = "DeviceManager class";
            deviceMgr = CashDrawerDeviceFactory.getInstance(discernment);

            // IDirectIO class creation
            strFailure = "DirectIO class";
            directIO = CashDrawerDirectIOFactory.getInstance(discernment);
        } catch (Exception e) {
            logger.error("<<< createClass() Load " + strFailure + " failure.");
            throw new JposException(JPOS_E_ILLEGAL, "000:Load " + strFailure + " failure.");
        }

        // Set the event to Listener
        eventMgr.setEventListener(eventListener);

        // JavaPOSEventThread class creation
        eventThread = CashDrawerEventThreadFactory.getInstance(discernment);
        // Thread and manager share the same listener object, and checkHealth re-attaches it to
        // both after an interactive check.
        eventThread.setEventListener(eventListener);
    }

    /**
     * Dispose of the class
     */
    private void deleteClass() {
        // Only references are dropped. No helper is stopped or closed here, and propdata and
        // eventCallbacks are left for the caller.
        eventThread = null;

        directIO = null;

        deviceMgr = null;

        chkHealth = null;

        eventListener = null;

        eventMgr = null;

        setting = null;

        // discernment is null when open failed before createClass ran. The guard makes this method
        // safe to call from any failure point in open().
        if (discernment != null) {
            // The entry is released under the same name and callbacks that created it, so a later
            // getInstance with that pair starts from a new object.
            CashDrawerServiceDiscernment.deleteInstance(discernment.getPhysicalName(), discernment.getEventCallbacks());
            discernment = null;
        }

        // Reset here as well as in close, so an open that failed part way leaves the instance
        // ready for another open().
        opened = false;
    }
}
