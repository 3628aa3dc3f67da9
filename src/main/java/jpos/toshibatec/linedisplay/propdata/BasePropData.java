/*
 * Holds the JavaPOS properties that every device service shares, as plain fields behind getters
 * and setters that store values without any checks. There are two reset paths. primitive() gives
 * every field a value, including the capability flags and the description strings, and leaves
 * State at JPOS_S_CLOSED. init() resets only the session values that change while a device is in
 * use, and leaves State at JPOS_S_IDLE. Until one of them runs, each field holds the Java default:
 * false, 0, or null for the strings.
 */
package jpos.toshibatec.linedisplay.propdata;

import jpos.JposConst;
import jpos.KeylockConst;

/*
 * 共通クラスに関するクラス
 */
class BasePropData implements JposConst, KeylockConst {
    /* AutoDisable */
    private boolean autoDisable;
    /* CheckHealthText */
    private String checkHealthText;
    /* Claimed */
    private boolean claimed;
    /* DataCount */
    private int dataCount;
    /* DataEventEnabled */
    private boolean dataEventEnabled;
    /* DeviceEnabled */
    private boolean deviceEnabled;
    /* FreezeEvents */
    private boolean freezeEvents;
    /* OutputID */
    private int outputID;
    /* PowerNotify */
    private int powerNotify;
    /* PowerState */
    private int powerState;
    /* State */
    private int state;

    /*
     * コンストラクタ
     */
    public BasePropData() {}

    /* 初期化 */
    public void init() {
        /* プロパティ値の初期化 */
        setAutoDisable(false);
        // init sets eleven of the class's sixteen session fields. It leaves out the capability
        // flags, the four description and name strings, and CheckHealthText, so those keep
        // whatever primitive() or a later setter stored.
        setClaimed(false);
        setDataCount(0);
        setDataEventEnabled(false);
        setDeviceEnabled(false);
        setFreezeEvents(false);
        setOutputID(0);
        // Here PowerNotify and PowerState get named constants, while primitive() gives both -1.
        // Which reset ran last decides which of these values a caller reads.
        setPowerNotify(JPOS_PN_DISABLED);
        setPowerState(JPOS_PS_UNKNOWN);
        // init ends at JPOS_S_IDLE while primitive ends at JPOS_S_CLOSED, so calling init after
        // primitive moves the stored State from closed to idle.
        setState(JPOS_S_IDLE);
    }

    /* プリミティブ初期化 */
    public void primitive() {
        /* プロパティ値の初期化 */
        setDeviceServiceDescription("");
        // primitive assigns every field, unlike init. DeviceServiceVersion is an int, so -1 stands
        // here until a real version is set.
        setDeviceServiceVersion(-1);
        setPhysicalDeviceDescription("");
        setPhysicalDeviceName("");
        setAutoDisable(false);
        setCapCompareFirmwareVersion(false);
        setCapPowerReporting(JPOS_PR_NONE);
        setCapStatisticsReporting(false);
        setCapUpdateFirmware(false);
        setCapUpdateStatistics(false);
        // CheckHealthText is cleared only in primitive. Text stored after a health check is still
        // there after init.
        setCheckHealthText("");
        setClaimed(false);
        // DataCount ends at -1 here but at 0 after init. The setter accepts the negative value as
        // it is.
        setDataCount(-1); /* JavaPOS */
        setDataEventEnabled(false);
        setDeviceEnabled(false);
        setFreezeEvents(false);
        // OutputID follows the same pattern: -1 here, 0 in init.
        setOutputID(-1); /* JavaPOS */
        setPowerNotify(-1); /* JavaPOS */
        setPowerState(-1); /* JavaPOS */
        setState(JPOS_S_CLOSED);
    }

    /**
     * 1.AutoDisable
     */
    public boolean getAutoDisable() {
        return autoDisable;
    }
    public void setAutoDisable(boolean value) {
        autoDisable = value;
    }

    /**
     * 2.CapCompareFirmwareVersion
     */
    private boolean capCompareFirmwareVersion;
    public boolean getCapCompareFirmwareVersion() {
        return capCompareFirmwareVersion;
    }
    public void setCapCompareFirmwareVersion(boolean value) {
        capCompareFirmwareVersion = value;
    }

    /**
     * 3.CapPowerReporting
     */
    private int capPowerReporting;
    public int getCapPowerReporting() {
        return capPowerReporting;
    }
    /**
     * CapPowerReporting is an int code rather than a boolean, taken from the JposConst constants
     * such as JPOS_PR_NONE, which this class can see because it implements the interface.
     */
    public void setCapPowerReporting(int value) {
        capPowerReporting = value;
    }

    /**
     * 4.CapStatisticsReporting
     */
    private boolean capStatisticsReporting;
    public boolean getCapStatisticsReporting() {
        return capStatisticsReporting;
    }
    public void setCapStatisticsReporting(boolean value) {
        capStatisticsReporting = value;
    }

    /**
     * 5.CapUpdateFirmware
     */
    private boolean capUpdateFirmware;
    public boolean getCapUpdateFirmware() {
        return capUpdateFirmware;
    }
    public void setCapUpdateFirmware(boolean value) {
        capUpdateFirmware = value;
    }

    /**
     * 6.CapUpdateStatistics
     */
    private boolean capUpdateStatistics;
    public boolean getCapUpdateStatistics() {
        return capUpdateStatistics;
    }
    public void setCapUpdateStatistics(boolean value) {
        capUpdateStatistics = value;
    }

    /**
     * 7.CheckHealthText
     */
    public String getCheckHealthText() {
        return checkHealthText;
    }
    /**
     * The value is stored as given, with no null check. A caller can put null back after primitive
     * set "".
     */
    public void setCheckHealthText(String value) {
        checkHealthText = value;
    }

    /**
     * 8.Claimed
     */
    public boolean getClaimed() {
        return claimed;
    }
    public void setClaimed(boolean value) {
        claimed = value;
    }

    /**
     * 9.dataCount
     */
    public int getDataCount() {
        return dataCount;
    }
    /**
     * No range check is made, so any int, including the -1 from primitive, is kept and returned.
     */
    public void setDataCount(int value) {
        dataCount = value;
    }

    /**
     * 10.DataEventEnabled
     */
    public boolean getDataEventEnabled() {
        return dataEventEnabled;
    }
    public void setDataEventEnabled(boolean value) {
        dataEventEnabled = value;
    }

    /**
     * 11.DeviceEnabled
     */
    public boolean getDeviceEnabled() {
        return deviceEnabled;
    }
    public void setDeviceEnabled(boolean value) {
        deviceEnabled = value;
    }

    /**
     * 12.FreezeEvents
     */
    public boolean getFreezeEvents() {
        return freezeEvents;
    }
    public void setFreezeEvents(boolean value) {
        freezeEvents = value;
    }

    /**
     * 13.OutputID
     */
    public int getOutputID() {
        return outputID;
    }
    public void setOutputID(int value) {
        outputID = value;
    }

    /**
     * 14.PowerNotify
     */
    public int getPowerNotify() {
        return powerNotify;
    }
    public void setPowerNotify(int value) {
        powerNotify = value;
    }

    /**
     * 15.PowerState
     */
    public int getPowerState() {
        return powerState;
    }
    public void setPowerState(int value) {
        powerState = value;
    }

    /**
     * 16.state
     */
    public int getState() {
        return state;
    }
    /**
     * Any int is accepted. No state-transition order is enforced here, so callers must set states
     * in a sensible sequence themselves.
     */
    public void setState(int value) {
        state = value;
    }

    /**
     * 17.DeviceServiceDescription
     */
    private String deviceServiceDescription;
    public String getDeviceServiceDescription() {
        return deviceServiceDescription;
    }
    public void setDeviceServiceDescription(String value) {
        deviceServiceDescription = value;
    }

    /**
     * 18.DeviceServiceVersion
     */
    private int deviceServiceVersion;
    public int getDeviceServiceVersion() {
        return deviceServiceVersion;
    }
    /**
     * The version is a single int with no format checking.
     */
    public void setDeviceServiceVersion(int value) {
        deviceServiceVersion = value;
    }

    /**
     * 19.PhysicalDeviceDescription
     */
    private String physicalDeviceDescription;
    public String getPhysicalDeviceDescription() {
        return physicalDeviceDescription;
    }
    public void setPhysicalDeviceDescription(String value) {
        physicalDeviceDescription = value;
    }

    /**
     * 20.PhysicalDeviceName
     */
    private String physicalDeviceName;
    public String getPhysicalDeviceName() {
        return physicalDeviceName;
    }
    public void setPhysicalDeviceName(String value) {
        // PhysicalDeviceName stays null until primitive or this setter runs, because init never
        // assigns it.
        physicalDeviceName = value;
    }
}
