/*
 * Implements a JavaPOS cash drawer device service that checks each call against cached property
 * state and hands the device work to a device manager. open reads the product name from the
 * JposEntry and uses it to build a discernment object. Factories key the per-device helpers on
 * that object: properties, settings, events, health check, device manager and direct I/O. The
 * device manager's capabilities are then copied into the property data, and close tears everything
 * down again. Exclusive access is tracked in two static lists of claimed logical names, one per
 * drawer kind, each guarded by its own static lock object. Calls must follow the JavaPOS order:
 * setJposEntry, open, claim, setDeviceEnabled(true), drawer operations, then disable, release and
 * close.
 */
package jpos.toshibatec.posprinter.services;

import java.util.ArrayList;
import java.util.List;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.CashDrawerService111;
import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.checkhealth.CashDrawerCheckHealthFactory;
import jpos.toshibatec.posprinter.checkhealth.ICheckHealth;
import jpos.toshibatec.posprinter.device.CashDrawerDeviceFactory;
import jpos.toshibatec.posprinter.device.ICashDrawerDeviceManager;
import jpos.toshibatec.posprinter.directIO.CashDrawerDirectIOFactory;
import jpos.toshibatec.posprinter.directIO.IDirectIO;
import jpos.toshibatec.posprinter.event.CashDrawerEventListenerFactory;
import jpos.toshibatec.posprinter.event.CashDrawerEventManagerFactory;
import jpos.toshibatec.posprinter.event.CashDrawerEventThreadFactory;
import jpos.toshibatec.posprinter.event.IJavaPOSEventListener;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.CashDrawerPropData;
import jpos.toshibatec.posprinter.setting.CashDrawerSettingFactory;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance serves one open logical device at a time; the JposConst and CashDrawerConst
 * constants come in through the implemented interfaces, which is why they are used unqualified
 * below.
 */
public class CashDrawerService implements JavaPOSServiceIF, CashDrawerService111, JposConst, CashDrawerConst, CashDrawerServiceConst {

    private static final String DS_DESCRIPTION = "TEC JavaPOS CashDrawer Device Service";
    /**
     * Stored as DeviceServiceVersion during open and printed in the open log line; the int is
     * passed through unchanged.
     */
    private static final int DS_VERSION = 1011003;

    private static Log logger = LogFactory.getLog(CashDrawerService.class);

    /**
     *  JavaPOS entry data
     */
    protected JposEntry entry = null;

    /**
     *  Management of the CashDrawer Device Service
     */
    protected ISetting setting = null;
    /**
     * Key object for this device. Every helper factory is given it, so it is created first in
     * createClass and deleted last in deleteClass.
     */
    protected CashDrawerServiceDiscernment discernment = null;
    /**
     * Cached JavaPOS properties; null before open and again after close, so the property getters
     * and the checks in each method need an opened instance.
     */
    protected CashDrawerPropData propdata = null;
    protected IJavaPOSEventListener eventListener = null;
    /**
     * Event manager and event thread both receive the same eventListener, which createClass sets
     * and checkHealth sets again after an interactive check.
     */
    protected JavaPOSEventManager eventMgr = null;
    protected JavaPOSEventThread eventThread = null;
    protected ICheckHealth chkHealth = null;
    protected IDirectIO directIO = null;
    /**
     * Performs the real device work; the capability checks in the firmware, statistics and drawer
     * methods ask this object directly rather than the copies cached in propdata.
     */
    protected ICashDrawerDeviceManager deviceMgr = null;

    /**
     *  Management of the EventCallbacks object
     */
    protected EventCallbacks eventCallbacks = null;

    /**
     *  Management of the device open or close
     */
    private boolean opened = false;

    /**
     *  Management of the open logical device name
     */
    private String logicalDeviceName = null;

    /**
     * Management of the device claim or release
     */
    private static Object mutex  = null;
    /**
     * Logical names currently claimed on the first drawer kind. It is static, so every instance in
     * the JVM shares it, and the claim paths read and change it only inside synchronized(mutex).
     */
    private static List claimQue = null;
    /**
     * Management of the device claim or release (the second CashDrawer)
     */
    private static Object mutexEx  = null;
    /**
     * Same as claimQue for the second drawer kind, read and changed only inside
     * synchronized(mutexEx).
     */
    private static List claimQueEx = null;

    /**
     *  Product name taken from the JavaPOS entry
     */
    private String physicalName = null;

    /**
     * Creates the shared lists on first construction only; later instances reuse them, so a claim
     * made through one instance stays visible to the others.
     */
    public CashDrawerService() {
        if (claimQue == null ) {
            claimQue = new ArrayList();
        }
        if (claimQueEx == null ) {
            claimQueEx = new ArrayList();
        }
    }


    /* JavaPOSServiceIF Interface */

    /**
     * このメソッドではcloseメソッドが呼び出されていなければcloseします
     */
    public void deleteInstance() throws JposException {
        // An open instance is closed first, which also disables and releases it, so it does not
        // leave its name in the shared claim list; an unopened instance only logs.
        if (opened) {
            close();
        }

        logger.info("CashDrawerService deleteInstance");
    }

    /**
     * このメソッドではEntry情報を保持するプロパティ変数を設定します
     */
    public void setJposEntry( final JposEntry entry ) {
        // Must be called before open: open reads productName from this entry and createClass hands
        // it to the setting helper.
        this.entry = entry;
    }


    /* CashDrawerService111 Interface */

    public boolean getCapCompareFirmwareVersion() throws JposException {
        // These capability and property getters return the values cached in propdata, most of
        // which open copied from deviceMgr.
        return this.propdata.getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return this.propdata.getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return this.propdata.getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return this.propdata.getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return this.propdata.getCapUpdateStatistics();
    }

    public String getCheckHealthText() throws JposException {
        return this.propdata.getCheckHealthText();
    }

    public boolean getClaimed() throws JposException {
        return this.propdata.getClaimed();
    }

    public boolean getDeviceEnabled() throws JposException {
        return this.propdata.getDeviceEnabled();
    }

    /**
     * Enabling opens the device connection and then enables it; disabling runs the reverse order.
     * propdata's DeviceEnabled is updated only after both device steps succeed, so a failure
     * leaves the property at its old value.
     */
    public void setDeviceEnabled( final boolean enable ) throws JposException {

        logger.info(">>> setDeviceEnabled(" + enable + ")");

        //--- same value? -------------------------------
        if (enable == this.propdata.getDeviceEnabled()) {
            // Same value as the cached flag: no device call is made, so a repeated enable does not
            // reopen the device and a repeated disable does not close it twice.
            logger.info("<<< setDeviceEnabled(" + enable + ") successful.(same value)");
            return;
        }

        //--- ServicePrinter functions ------------------
        if (enable) {
            // ... enable!! ...
            try {
                // The connection must be open before enableDevice; if opening fails nothing was
                // opened, so the error is just logged and rethrown.
                deviceMgr.openDevice(null);
            }
            catch (JposException jpe) {
                logger.error("<<< setDeviceEnabled(" + enable + ") error. " + jpe.getMessage());
                throw jpe;
            }

            try {
                deviceMgr.enableDevice();
            }
            catch (JposException jpe) {
                // Enable failed after a successful open, so the device is closed again rather than
                // left open while DeviceEnabled stays false. An error from that close is dropped
                // so that the caller sees the enable error.
                try {
                    deviceMgr.closeDevice();
                }
                catch(JposException je) {
                }
                logger.error("<<< setDeviceEnabled(" + enable + ") error. " + jpe.getMessage());
                throw jpe;
            }
        }
        else {
            // ... disable!! ...
            try {
                // Disable comes before close; if disableDevice throws, closeDevice is skipped and
                // the cached DeviceEnabled stays true.
                deviceMgr.disableDevice();
                deviceMgr.closeDevice();
            }
            catch (JposException jpe) {
                logger.error("<<< setDeviceEnabled(" + enable + ") error. " + jpe.getMessage());
                throw jpe;
            }
        }
        //--- SettingPropData ---------------------------
        this.propdata.setDeviceEnabled(enable);

        logger.info("<<< setDeviceEnabled(" + enable + ") successful.");
    }

    public boolean getFreezeEvents() throws JposException {
        return this.propdata.getFreezeEvents();
    }

    /**
     * Only the cached flag changes here; this method makes no call to the event manager or event
     * thread.
     */
    public void setFreezeEvents( final boolean freeze ) throws JposException {

        logger.info(">>> setFreezeEvents(" + freeze + ")");

        //--- same value? -------------------------------
        if (freeze == this.propdata.getFreezeEvents()) {
            logger.info("<<< setFreezeEvents(" + freeze + ") successful.(same value)");
            return;
        }

        //--- SettingPropData ---------------------------
        this.propdata.setFreezeEvents(freeze);

        logger.info("<<< setFreezeEvents(" + freeze + ") successful.");
    }

    public int getPowerNotify() throws JposException {
        return this.propdata.getPowerNotify();
    }

    /**
     * The checks run in this order. The device must be disabled. ENABLED needs a power reporting
     * capability other than NONE. An unchanged value returns early. Any value other than the two
     * PN constants is then rejected. For example, an unknown value such as 5 on a disabled device
     * passes the first two checks, differs from the stored value and fails the parameter check
     * with JPOS_E_ILLEGAL.
     */
    public void setPowerNotify( final int notify ) throws JposException {

        String notifyText = null;
        // The text only decorates the log lines; an unknown value is logged as its bare number.
        switch (notify) {
        case JPOS_PN_DISABLED: notifyText = "{JPOS_PN_DISABLED}" + notify; break;
        case JPOS_PN_ENABLED:  notifyText = "{JPOS_PN_ENABLED}" + notify;  break;
        default:               notifyText = "" + notify;                   break;
        }

        logger.info(">>> setPowerNotify(" + notifyText + ")");

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled()) {
            logger.error("<<< setPowerNotify(" + notifyText + ") error. " + "000:" + "authority error(Enabled).");
            throw new JposException(JPOS_E_ILLEGAL, "000:authority error(Enabled).");
        }

        //--- Is support? -------------------------------
        if (notify == JPOS_PN_ENABLED && this.deviceMgr.getCapPowerReporting() == JPOS_PR_NONE) {
            logger.error("<<< setPowerNotify(" + notifyText + ") error. " + "000:" + "not support.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
        }

        //--- same value? -------------------------------
        if (notify == this.propdata.getPowerNotify()) {
            logger.info("<<< setPowerNotify(" + notifyText + ") successful.(same value)");
            return;
        }

        //--- JposConst.JPOS_PN_XXXX ? ------------------
        if (notify != JPOS_PN_DISABLED && notify != JPOS_PN_ENABLED) {
            logger.error("<<< setPowerNotify(" + notifyText + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        //--- ServicePrinter functions ------------------
        try {
            // After the device manager accepts the value, the cached property is read back from
            // deviceMgr.getPowerNotify rather than copied from the argument, so it matches what
            // the device manager holds.
            this.deviceMgr.setPowerNotify(notify);
        }
        catch (JposException jpe) {
            logger.error("<<< setPowerNotify(" + notifyText + ") error. " + jpe.getMessage());
            throw jpe;
        }

        //--- SettingPropData ---------------------------
        this.propdata.setPowerNotify(this.deviceMgr.getPowerNotify());

        logger.info("<<< setPowerNotify(" + notifyText + ") successful.");
    }

    public int getPowerState() throws JposException {
        return this.propdata.getPowerState();
    }

    public int getState() throws JposException {
        return this.propdata.getState();
    }

    public String getDeviceServiceDescription() throws JposException {
        return this.propdata.getDeviceServiceDescription();
    }

    public int getDeviceServiceVersion() throws JposException {
        return this.propdata.getDeviceServiceVersion();
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return this.propdata.getPhysicalDeviceDescription();
    }

    public String getPhysicalDeviceName() throws JposException {
        return this.propdata.getPhysicalDeviceName();
    }

    public boolean getCapStatus() throws JposException {
        return this.propdata.getCapStatus();
    }

    public boolean getCapStatusMultiDrawerDetect() throws JposException {
        return this.propdata.getCapStatusMultiDrawerDetect();
    }

    public boolean getDrawerOpened() throws JposException {
        return this.propdata.getDrawerOpened();
    }


    /**
     * opened is set only at the end, so any failure before that leaves the instance closed and
     * open may be tried again; both failure paths call deleteClass to drop the helpers already
     * built.
     */
    public void open( final String logicalDeviceName, final EventCallbacks events ) throws JposException {

        logger.info(">>> open(" + logicalDeviceName + ")(version=" + DS_VERSION + ")");

        //--- already open? -----------------------------
        if (this.opened) {
            logger.error("<<< open(" + logicalDeviceName + ") error. " + "000:" + "already open.");
            throw new JposException(JPOS_E_ILLEGAL, "000:already open.");
        }

        //--- Get/Set the physical device name ----------
        try {
            this.logicalDeviceName = logicalDeviceName;
            // The product name from the entry, not the logicalDeviceName argument, selects the
            // helpers and the drawer kind; it must pass checkDeviceName or open fails with
            // JPOS_E_NOEXIST. The argument is kept for the claim bookkeeping.
            this.physicalName = (String) this.entry.getPropertyValue("productName");
            if (CashDrawerServiceDiscernment.checkDeviceName(this.physicalName) == false) {
                logger.error("<<< open(" + logicalDeviceName + ") error. " + "000:" + "physicalName error.");
                throw new JposException(JPOS_E_NOEXIST, "000:physicalName error.");
            }

            // internal class create
            this.createClass(this.physicalName, events);
        }
        catch (JposException jpe) {
            // deleteClass null-checks each helper, so it also undoes a createClass that stopped
            // part way.
            deleteClass();
            logger.error("<<< open(" + logicalDeviceName + ") error. " + jpe.getMessage());
            throw jpe;
        }

        //--- Create the PropData instance --------------
        try {
            // Property values are read from deviceMgr once here; the getters later return these
            // cached copies.
            this.propdata.init();

            this.propdata.setDeviceServiceDescription(DS_DESCRIPTION);
            this.propdata.setDeviceServiceVersion(DS_VERSION);
            this.propdata.setPhysicalDeviceDescription(this.deviceMgr.getPhysicalDeviceDescription());
            this.propdata.setPhysicalDeviceName(this.deviceMgr.getPhysicalDeviceName());
            this.propdata.setCapPowerReporting(this.deviceMgr.getCapPowerReporting());
            this.propdata.setCapCompareFirmwareVersion(this.deviceMgr.getCapCompareFirmwareVersion());
            this.propdata.setCapUpdateFirmware(this.deviceMgr.getCapUpdateFirmware());
            this.propdata.setCapStatisticsReporting(this.deviceMgr.getCapStatisticsReporting());
            this.propdata.setCapUpdateStatistics(this.deviceMgr.getCapUpdateStatistics());
            this.propdata.setCapStatus(this.deviceMgr.getCapStatus());
            this.propdata.setCapStatusMultiDrawerDetect(this.deviceMgr.getCapStatusMultiDrawerDetect());

            // The callbacks are kept only after every property read succeeded, so a failed open
            // does not retain them.
            this.eventCallbacks = events;
        }
        catch(Exception e) {
            // Any exception in this block, checked or runtime, is rethrown as JPOS_E_FAILURE with
            // the original as its cause.
            deleteClass();
            logger.error("<<< open(" + logicalDeviceName + ") error. " + e.getMessage());
            throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
        }

        //--- opened last -------------------------------
        this.opened = true;

        logger.info("<<< open(" + logicalDeviceName + ") successful.");
    }

    /**
     * Order matters: disable before release, and both before deleteClass, because setDeviceEnabled
     * and release still use propdata, deviceMgr and discernment, which deleteClass sets to null.
     */
    public void close() throws JposException {

        logger.info(">>> close()");

        //--- This instance is closed? ------------------
        if (this.propdata == null || this.propdata.getState() == JPOS_S_CLOSED) {
            // A never-opened instance (propdata null) or one already in the closed state returns
            // quietly, so close may be called more than once.
            logger.info("<<< close() successful(already closed).");
            return;
        }

        //--- released and disabled at once -------------
        if (this.propdata.getDeviceEnabled()) {
            setDeviceEnabled(false);
        }
        if (this.propdata.getClaimed()) {
            release();
        }

        this.propdata.primitive();
        
        // release the internal classes
        deleteClass();
        this.eventCallbacks = null;

        System.gc();
        Runtime.getRuntime().gc();

        //--- opened last -------------------------------
        this.opened = false;

        logger.info("<<< close() successful.");
    }

    /**
     * Polls for the claim. Each pass checks the shared list under the lock for this drawer kind,
     * sleeps 200 ms outside the lock and then tests the elapsed time; a timeout of -1 waits
     * without limit. With a timeout of 500 and the name held elsewhere, checks happen near 0, 200
     * and 400 ms. After the sleep that ends near 600 ms the elapsed time exceeds 500, so
     * JPOS_E_TIMEOUT is thrown. A timeout of 0 still sleeps once before failing.
     */
    public void claim( final int timeout ) throws JposException {

        long t1 = System.currentTimeMillis();
        long t2 = 0;

        logger.info(">>> claim(" + timeout + ")");

        //--- already claimed? --------------------------
        if (this.propdata.getClaimed()) {
            // An instance that already holds the claim returns before the timeout is
            // range-checked, so even a timeout below -1 succeeds in that case.
            logger.info("<<< claim() successful.(already claimed)");
            return;
        }

        //--- out of range? -----------------------------
        if (timeout < -1) {
            logger.error("<<< claim(" + timeout + ") error. " + "000:" + "parameter error.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "000:parameter error.");
        }

        //--- claiming. ---------------------------------
        // wait until the device is claimed, or time has expired.
        for (;;) {
            // The branch follows the discernment name, which is the product name, while the list
            // holds the logical device names given to open; any other product name goes to mutexEx
            // and claimQueEx.
            boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
            if (dev) {
                synchronized(mutex) {
                    // The test and the add happen in one synchronized block, so two instances
                    // opened with the same logical name cannot both find it free.
                    if (checkClaimed() == false) {
                        this.propdata.setClaimed(true);
                        addClaimed(logicalDeviceName);
                        break;
                    }
                }
            }
            else {
                synchronized(mutexEx) {
                    if (checkClaimedEx() == false) {
                        this.propdata.setClaimed(true);
                        addClaimedEx(logicalDeviceName);
                        break;
                    }
                }
            }

            //--- timeout ? -----------------------------
            try {
               // Sleeping outside the synchronized block lets the current holder take the lock to
               // release.
               Thread.sleep(200);
            }
            catch (InterruptedException we) {
                // The interrupt flag is restored before the interrupt is turned into
                // JPOS_E_FAILURE, so code further up the stack can still see it.
                Thread.currentThread().interrupt();
                logger.error("<<< claim(" + timeout + ") error. " + "000:" + "interrupted.");
                throw new JposException(JPOS_E_FAILURE, "000:interrupted.", we);
            }
            // The test is strictly greater than, so a wait that ends exactly at the timeout gets
            // one more check.
            if (timeout != -1 && System.currentTimeMillis() - t1 > timeout) {
                logger.error("<<< claim(" + timeout + ") error. " + "000:" + "timeout.");
                throw new JposException(JPOS_E_TIMEOUT, "000:timeout.");
            }
        }

        logger.info("<<< claim(" + timeout + ") successful.");
    }

    /**
     * Releasing without a claim is an error, unlike claim, which quietly accepts a repeat.
     */
    public void release() throws JposException {

        logger.info(">>> release()");

        //--- claimed ? ---------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< release() error. " + "000:device is not claimed.");
            throw new JposException(JPOS_E_ILLEGAL, "000:device is not claimed.");
        }

        boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
        if (dev) {
            synchronized(mutex) {
                // Removes one entry with this logical name and clears the claim flag under the
                // same lock as the list change.
                removeClaimed(logicalDeviceName);
                this.propdata.setClaimed(false);
            }
        }
        else {
            synchronized(mutexEx) {
                removeClaimedEx(logicalDeviceName);
                this.propdata.setClaimed(false);
            }
        }

        logger.info("<<< release() successful");
    }

    /**
     * Checks run in this order: disabled, then claimed by another instance, then level. Each sets
     * CheckHealthText before throwing, so a disabled device reports HCheck:Disabled even for an
     * invalid level. This method sets the text only on these failure paths.
     */
    public void checkHealth( final int level ) throws JposException {

        String levelText = null;
        switch (level) {
        case JPOS_CH_INTERNAL:    levelText = "{JPOS_CH_INTERNAL}" + level;    break;
        case JPOS_CH_EXTERNAL:    levelText = "{JPOS_CH_EXTERNAL}" + level;    break;
        case JPOS_CH_INTERACTIVE: levelText = "{JPOS_CH_INTERACTIVE}" + level; break;
        default:                  levelText = "" + level;                      break;
        }

        logger.info(">>> checkHealth(" + levelText + ")");

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            this.propdata.setCheckHealthText("HCheck:Disabled");
            logger.error("<<< checkHealth(" + levelText + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Claimed from other instance ? -------------
        boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
        if (dev) {
            synchronized(mutex) {
                // Rejects the call only when the logical name is in the shared list and this
                // instance is not the holder; a device that nobody has claimed may still be
                // checked.
                if (checkClaimed() == true && this.propdata.getClaimed() == false) {
                    this.propdata.setCheckHealthText("HCheck:Exclusive");
                    logger.error("<<< checkHealth(" + levelText + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }
        else {
            synchronized(mutexEx) {
                if (checkClaimedEx() == true && this.propdata.getClaimed() == false) {
                    this.propdata.setCheckHealthText("HCheck:Exclusive");
                    logger.error("<<< checkHealth(" + levelText + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }

        //--- JPOS_CH_XXXX ? ----------------------------
        // JposConst.JPOS_CH_INTERNAL    = 1
        // JposConst.JPOS_CH_EXTERNAL    = 2
        // JposConst.JPOS_CH_INTERACTIVE = 3
        if (level != JPOS_CH_INTERNAL && level != JPOS_CH_EXTERNAL && level != JPOS_CH_INTERACTIVE) {
            this.propdata.setCheckHealthText("HCheck:Illegal");
            logger.error("<<< checkHealth(" + levelText + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        //--- ServicePrinter functions ------------------
        try {
            switch(level) {
            case JPOS_CH_INTERNAL:
                this.chkHealth.InternalCheckHealth();
                break;

            case JPOS_CH_EXTERNAL:
                this.chkHealth.ExternalCheckHealth();
                break;

            case JPOS_CH_INTERACTIVE:
                // After the interactive check, the listener is set again on the event manager and
                // the event thread, the same wiring that createClass does during open.
                this.chkHealth.InteractiveCheckHealth();

                this.eventMgr.setEventListener(this.eventListener);
                this.eventThread.setEventListener(this.eventListener);
                break;

            default:
                break;
            }
        }
        catch (JposException jpe) {
            logger.error("<<< checkHealth(" + levelText + ") error." + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< checkHealth(" + levelText + ") successful.");
    }

    /**
     * Neither claim nor enable state is checked here. An IsSupport result of 0 refuses the command
     * with JPOS_E_ILLEGAL; any other value lets directIOAction run with the same empty first
     * argument, command, data and object.
     */
    public void directIO( final int command, final int[] data, final Object object ) throws JposException {

        logger.info(">>> directIO(" + command + ")");

        //--- Is support? -------------------------------
        int rc = this.directIO.IsSupport("", command, data, object);
        if (rc == 0) {
            logger.error("<<< directIO(" + command + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.directIO.directIOAction("", command, data, object);
        }
        catch (JposException jpe) {
            logger.error("<<< directIO(" + command + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< directIO(" + command + ") successful.");
    }


    /**
     * Like the statistics and updateFirmware methods, it checks claim, then enable, then the
     * capability from deviceMgr. An unclaimed caller therefore gets JPOS_E_NOTCLAIMED even when
     * the capability is missing. The result array goes unchanged to the device manager.
     */
    public void compareFirmwareVersion( final String filename, final int[] result ) throws JposException {

        logger.info(">>> compareFirmwareVersion(" + filename + ")");

        //--- claimed ? ---------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< compareFirmwareVersion(" + filename + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< compareFirmwareVersion(" + filename + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapCompareFirmwareVersion() == false) {
            logger.error("<<< compareFirmwareVersion(" + filename + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.compareFirmwareVersion(filename, result);
        }
        catch (JposException jpe) {
            logger.error("<<< compareFirmwareVersion(" + filename + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< compareFirmwareVersion(" + filename + ") successful.");
    }

    /**
     * Gated by CapUpdateStatistics, the same capability that updateStatistics uses, after the
     * claim and enable checks.
     */
    public void resetStatistics( final String statisticsBuffer ) throws JposException {

        logger.info(">>> resetStatistics(" + statisticsBuffer + ")");

        //--- claimed? ----------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapUpdateStatistics() == false) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.resetStatistics(statisticsBuffer);
        }
        catch (JposException jpe) {
            logger.error("<<< resetStatistics(" + statisticsBuffer + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< resetStatistics(" + statisticsBuffer + ") successful.");
    }

    /**
     * Gated by CapStatisticsReporting. The buffer array is handed to deviceMgr unchanged, and the
     * log lines print the array reference, not its contents.
     */
    public void retrieveStatistics( final String[] statisticsBuffer ) throws JposException {

        logger.info(">>> retrieveStatistics(" + statisticsBuffer + ")");

        //--- claimed? ----------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapStatisticsReporting() == false) {
            logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.retrieveStatistics(statisticsBuffer);
        }
        catch (JposException jpe) {
            logger.error("<<< retrieveStatistics(" + statisticsBuffer + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< retrieveStatistics(" + statisticsBuffer + ") successful.");
    }


    /**
     * Gated by CapUpdateFirmware after the claim and enable checks; the file name is passed
     * unchanged to the device manager.
     */
    public void updateFirmware( final String filename ) throws JposException {

        logger.info(">>> updateFirmware(" + filename + ")");

        //--- claimed? ----------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< updateFirmware(" + filename + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< updateFirmware(" + filename + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapUpdateFirmware() == false) {
            logger.error("<<< updateFirmware(" + filename + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.updateFirmware(filename);
        }
        catch (JposException jpe) {
            logger.error("<<< updateFirmware(" + filename + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< updateFirmware(" + filename + ") successful.");
    }

    /**
     * Gated by CapUpdateStatistics after the claim and enable checks; the buffer string is passed
     * unchanged to the device manager.
     */
    public void updateStatistics( final String statisticsBuffer ) throws JposException {

        logger.info(">>> updateStatistics(" + statisticsBuffer + ")");

        //--- claimed? ----------------------------------
        if (this.propdata.getClaimed() == false) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Not claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "000:authority error(Not claimed).");
        }

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapUpdateStatistics() == false) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + "000:" + "not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.updateStatistics(statisticsBuffer);
        }
        catch (JposException jpe) {
            logger.error("<<< updateStatistics(" + statisticsBuffer + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< updateStatistics(" + statisticsBuffer + ") successful.");
    }


    /**
     * Open a drawer.
     *
     * This method signals the drawer to be opened. It does not wait for
     * close; that is done in waitForDrawerClose.
     */
    public void openDrawer() throws JposException {

        // Requires DeviceEnabled but no claim of its own; the call is refused only when another
        // instance holds the claim for this logical name.
        logger.info(">>> openDrawer()");

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< openDrawer() error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Claimed from other instance ? -------------
        boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
        if (dev) {
            synchronized(mutex) {
                if (checkClaimed() == true && this.propdata.getClaimed() == false) {
                    logger.error("<<< openDrawer() error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }
        else {
            synchronized(mutexEx) {
                if (checkClaimedEx() == true && this.propdata.getClaimed() == false) {
                    logger.error("<<< openDrawer() error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.openDrawer();
        }
        catch (JposException jpe) {
            logger.error("<<< openDrawer() error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< openDrawer() successful.");
    }

    /**
     * Wait for a drawer close.
     *
     * Returns without waiting when the device does not report drawer status.
     */
    public void waitForDrawerClose( final int beepTimeout, final int beepFrequency,
                                    final int beepDuration, final int beepDelay ) throws JposException {

        // Checks run in this order: enabled, foreign claim, CapStatus, then beepTimeout. Beep
        // frequency, duration and delay are passed on without any range check.
        logger.info(">>> waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                    beepDuration + ", " + beepDelay + ")");

        //--- Enable? -----------------------------------
        if (this.propdata.getDeviceEnabled() == false) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                         beepDuration + ", " + beepDelay + ") error. " + "000:" + "authority error(Disable).");
            throw new JposException(JPOS_E_DISABLED, "000:authority error(Disable).");
        }

        //--- Claimed from other instance ? -------------
        boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
        if (dev) {
            synchronized(mutex) {
                if (checkClaimed() == true && this.propdata.getClaimed() == false) {
                    logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                                 beepDuration + ", " + beepDelay + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }
        else {
            synchronized(mutexEx) {
                if (checkClaimedEx() == true && this.propdata.getClaimed() == false) {
                    logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                                 beepDuration + ", " + beepDelay + ") error. " + "000:" + "authority error(Claimed).");
                    throw new JposException(JPOS_E_CLAIMED, "000:authority error(Claimed).");
                }
            }
        }

        //--- Is support? -------------------------------
        if (this.deviceMgr.getCapStatus() == false) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                         beepDuration + ", " + beepDelay + ") error. " + "000:" + "CapStatus is false.");
            // The missing capability is logged as an error, but the method returns normally, so
            // the caller gets no exception.
            return;
        }

        //--- out of range? -----------------------------
        if (beepTimeout < 0) {
            // A negative beepTimeout is rejected only when CapStatus is true, because the
            // capability check above returns first.
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                         beepDuration + ", " + beepDelay + ") error. " + "000:" + "parameter error.");
            throw new JposException(JPOS_E_ILLEGAL, "000:parameter error.");
        }

        //--- ServicePrinter functions ------------------
        try {
            this.deviceMgr.waitForDrawerClose(beepTimeout, beepFrequency, beepDuration, beepDelay);
        }
        catch (JposException jpe) {
            logger.error("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                         beepDuration + ", " + beepDelay + ") error. " + jpe.getMessage());
            throw jpe;
        }

        logger.info("<<< waitForDrawerClose(" + beepTimeout + ", " + beepFrequency + ", " +
                    beepDuration + ", " + beepDelay + ") successful.");
    }

    /* 内部クラス構築処理 */
    private void createClass(String name, EventCallbacks ev) throws JposException {

        // Builds helpers in dependency order: discernment, propdata, the lock for this drawer
        // kind, settings read from the entry, the event manager, then the remaining helpers.
        // action records which of the last four was loading, so a failure message can name it.
        String action = "";

        // create discernment
        this.discernment = CashDrawerServiceDiscernment.getInstance(name, ev);
        // The discernment's logical name becomes the product name passed in; that name later picks
        // the lock and list used by claim, release and the drawer checks.
        this.discernment.setLogicalName(name);
        this.discernment.setEventCallbaks(ev);

        // create propdata
        this.propdata = CashDrawerPropData.getInstance(this.discernment);
        this.propdata.primitive();

        // create mutex
        boolean dev = this.discernment.getLogicalName().equals("TECCashDrawer");
        // The locks are static and created at most once per kind under the class lock, so all
        // instances of one kind share a single lock object; a name matching neither kind creates
        // no lock.
        synchronized (CashDrawerService.class) {
            if (dev) {
                if (mutex == null) {
                    mutex = new Object();
                }
            }
            else if (this.discernment.getLogicalName().equals("TECCashDrawerEx")) {
                if (mutexEx == null) {
                    mutexEx = new Object();
                }
            }
        }

        // create setting
        this.setting = CashDrawerSettingFactory.getInstance(this.discernment);
        // Settings are retrieved only after the entry is handed over here, which is why
        // setJposEntry has to run before open.
        this.setting.setEntry(this.entry);
        this.setting.retrieveSettingAll();

        // create eventManager
        this.eventMgr = CashDrawerEventManagerFactory.getInstance(this.discernment);

        // Any exception from these four factories, checked or unchecked, becomes JPOS_E_ILLEGAL
        // naming the helper; failures in the steps above propagate as thrown.
        try {
            // create eventListener
            action = "EventListener class";
            this.eventListener = CashDrawerEventListenerFactory.getInstance(this.discernment, ev);

            // create CheckHealth
            action = "CheckHealth class";
            this.chkHealth = CashDrawerCheckHealthFactory.getInstance(this.discernment);

            // create Device manager
            action = "DeviceManager class";
            this.deviceMgr = CashDrawerDeviceFactory.getInstance(this.discernment);

            // create DirectIO
            action = "DirectIO class";
            this.directIO = CashDrawerDirectIOFactory.getInstance(this.discernment);
        }
        catch (Exception e) {
            logger.error("<<< createClass() Load " + action + " failure.");
            throw new JposException(JPOS_E_ILLEGAL, "000:Load " + action + " failure.");
        }

        // eventListener設定とeventThreadのインスタンス生成
        this.eventMgr.setEventListener(this.eventListener);
        // The event thread is created with the same listener that was just set on the event
        // manager, so both deliver to one listener instance.
        this.eventThread = CashDrawerEventThreadFactory.getInstance(this.discernment, this.eventListener);
        this.eventThread.setEventListener(this.eventListener);
    }

    /* 内部クラス削除処理 */
    private void deleteClass() {

        // Removes the helpers in the exact reverse of their creation order, each only if it was
        // created. discernment goes last because every other deleteInstance call is given it.
        if (this.eventThread != null) {
            CashDrawerEventThreadFactory.deleteInstance(this.discernment);
            this.eventThread = null;
        }
        if (this.directIO != null) {
            CashDrawerDirectIOFactory.deleteInstance(this.discernment);
            this.directIO = null;
        }
        if (this.deviceMgr != null) {
            CashDrawerDeviceFactory.deleteInstance(this.discernment);
            this.deviceMgr = null;
        }
        if (this.chkHealth != null) {
            CashDrawerCheckHealthFactory.deleteInstance(this.discernment);
            this.chkHealth = null;
        }
        if (this.eventListener != null) {
            CashDrawerEventListenerFactory.deleteInstance(this.discernment);
            this.eventListener = null;
        }
        if (this.eventMgr != null) {
            CashDrawerEventManagerFactory.deleteInstance(this.discernment);
            this.eventMgr = null;
        }
        if (this.setting != null) {
            CashDrawerSettingFactory.deleteInstance(this.discernment);
            this.setting = null;
        }
        if (this.propdata != null) {
            CashDrawerPropData.deleteInstance(this.discernment);
            this.propdata = null;
        }
        if (this.discernment != null) {
            // Deleted with its logical name and callbacks, the same pair that was passed to
            // getInstance in createClass.
            CashDrawerServiceDiscernment.deleteInstance(this.discernment.getLogicalName(), this.discernment.getEventCallbacks());
            this.discernment = null;
        }
    }

    /**
     * Appends without a duplicate check; claim adds only after checkClaimed returned false under
     * the same lock.
     */
    private void addClaimed(String name) {
        if (claimQue == null) {
            claimQue = new ArrayList();
        }
        claimQue.add(name);
    }

    /**
     * Removes the first equal entry and stops; an absent name leaves the list unchanged.
     */
    private void removeClaimed(String name) {
        for ( int id = 0; id < claimQue.size(); id++) {
            if (name.equals((String)claimQue.get(id))) {
                claimQue.remove(id);
                break;
            }
        }
    }

    /**
     * Ignores any argument and looks for this instance's logicalDeviceName field. It therefore
     * reports a claim held by any instance opened with the same logical name, this one included;
     * callers compare it with propdata's own claim flag.
     */
    private boolean checkClaimed() {
        boolean result = false;
        for ( int id = 0; id < claimQue.size(); id++) {
            if (((String)claimQue.get(id)).equals(logicalDeviceName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Counterpart of addClaimed for the second drawer kind, called under mutexEx.
     */
    private void addClaimedEx(String name) {
        if (claimQueEx == null) {
            claimQueEx = new ArrayList();
        }
        claimQueEx.add(name);
    }

    /**
     * Counterpart of removeClaimed for the second drawer kind: removes only the first match.
     */
    private void removeClaimedEx(String name) {
        for ( int id = 0; id < claimQueEx.size(); id++) {
            if (name.equals((String)claimQueEx.get(id))) {
                claimQueEx.remove(id);
                break;
            }
        }
    }

    /**
     * Counterpart of checkClaimed for the second drawer kind, also matching on this instance's
     * logicalDeviceName.
     */
    private boolean checkClaimedEx() {
        boolean result = false;
        for ( int id = 0; id < claimQueEx.size(); id++) {
            if (((String)claimQueEx.get(id)).equals(logicalDeviceName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
