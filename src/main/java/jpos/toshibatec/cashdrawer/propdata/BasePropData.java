package jpos.toshibatec.cashdrawer.propdata;

import jpos.JposConst;

/**
 * Holds the common JavaPOS properties of a device service as plain fields with getters and
 * setters. It is package-private, so it can be used and extended only within this package.
 * primitive() gives every field declared here a starting value, while init() rewrites only the
 * runtime flags and state. A caller that needs a full reset should call primitive() and then
 * init().
 */
class BasePropData implements JposConst {

	/**
	 * The fields keep their Java defaults until primitive() runs. For example,
	 * getCheckHealthText() returns null and getState() returns 0.
	 */
	public BasePropData() {

	}

	/**************/
	/* init */
	/**************/
	public void init() {
		// Resets only the runtime properties: State IDLE, PowerNotify disabled.
		// Capabilities and description strings are left as they are.
		setClaimed(false); /* Claimed(false) */
		// CheckHealthText is not touched here, so the last check health result survives a reset.
		setDeviceEnabled(false); /* DeviceEnabled(false) */
		setFreezeEvents(false); /* FreezeEvents(false) */
		setPowerNotify(JPOS_PN_DISABLED); /* PowerNotify(disabled) */
		setPowerState(JPOS_PS_UNKNOWN); /* PowerState(unknown) */
		setState(JPOS_S_IDLE); /* State(idle) */
	}/* init() */

	/**
	 * Every one of the 16 fields declared in this class is assigned here, including the capability
	 * and description fields that init() leaves alone.
	 */
	public void primitive() {
		/*****************/
		/* Value Initialize */
		/*****************/

		setCapCompareFirmwareVersion(false); /* CapCompareFirmwareVersion (false) */
		setCapPowerReporting(JPOS_PR_NONE); /* CapPowerReporting (PR_NONE) */
		setCapStatisticsReporting(false); /* CapStatisticsReporting(false) */
		setCapUpdateFirmware(false); /* CapUpdateFirmware(false) */
		setCapUpdateStatistics(false); /* CapUpdateStatistics(false) */
		setCheckHealthText(""); /* CheckHealthText("") */
		setClaimed(false); /* Claimed(false) */
		setDeviceEnabled(false); /* DeviceEnabled(false) */
		setFreezeEvents(false); /* FreezeEvents(false) */
		// These -1 values differ from the constants that init() uses. A getter therefore reads -1
		// after primitive() until init() or a setter replaces the value.
		setPowerNotify(-1); /* PowerNotify (-1) */
		setPowerState(-1); /* PowerState(-1) */
		// primitive() leaves State CLOSED, and init() later moves it to IDLE.
		setState(JPOS_S_CLOSED); /* State(JPOS_S_CLOSED) */

		setDeviceServiceDescription(""); /* deviceServiceDescription("") */
		// The version stays -1 until a setter supplies the real number.
		setDeviceServiceVersion(-1); /* deviceServiceVersion(-1) */

		setPhysicalDeviceDescription(""); /* physicalDeviceDescription("") */
		// The strings become empty rather than null, so callers can concatenate them after
		// primitive().
		setPhysicalDeviceName(""); /* physicalDeviceName("") */

		return;
	}/* primitive() */

	/******************************************************/
	/*** JavaPOS ********************************************/
	/******************************************************/
	/***** JavaPOS - Property Method *****/

	/**
	 * Getters and setters store and return values unchecked. Any range rules must be enforced by
	 * callers.
	 */
	// CapCompareFirmwareVersion
	private boolean capCompareFirmwareVersion;

	public boolean getCapCompareFirmwareVersion() {
		return capCompareFirmwareVersion;
	}

	public void setCapCompareFirmwareVersion(boolean capCompareFirmwareVersion) {
		this.capCompareFirmwareVersion = capCompareFirmwareVersion;
	}
	
	// CapPowerReporting
	private int capPowerReporting;

	/**
	 * This holds whatever a setter stored. After primitive() it is JPOS_PR_NONE, and init() does
	 * not change it.
	 */
	public int getCapPowerReporting() {
		return capPowerReporting;
	}

	public void setCapPowerReporting(int capPowerReporting) {
		this.capPowerReporting = capPowerReporting;
	}
	
	// CapStatisticsReporting
	private boolean capStatisticsReporting;

	public boolean getCapStatisticsReporting() {
		return capStatisticsReporting;
	}

	public void setCapStatisticsReporting(boolean capStatisticsReporting) {
		this.capStatisticsReporting = capStatisticsReporting;
	}
	
	// CapUpdateFirmware
	private boolean capUpdateFirmware;

	public boolean getCapUpdateFirmware() {
		return capUpdateFirmware;
	}

	public void setCapUpdateFirmware(boolean capUpdateFirmware) {
		this.capUpdateFirmware = capUpdateFirmware;
	}

	// CapUpdateStatistics
	private boolean capUpdateStatistics;

	public boolean getCapUpdateStatistics() {
		return capUpdateStatistics;
	}

	public void setCapUpdateStatistics(boolean capUpdateStatistics) {
		this.capUpdateStatistics = capUpdateStatistics;
	}

	// CheckHealthText
	private String checkHealthText;

	/**
	 * This returns the text set by the most recent check health call, or an empty string after
	 * primitive().
	 */
	public String getCheckHealthText() {
		return checkHealthText;
	}

	public void setCheckHealthText(String checkHealthText) {
		this.checkHealthText = checkHealthText;
	}

	// Claimed
	private boolean claimed;

	/**
	 * Both init() and primitive() reset this to false.
	 */
	public boolean getClaimed() {
		return claimed;
	}

	public void setClaimed(boolean claimed) {
		this.claimed = claimed;
	}
	
	// DeviceEnabled
	private boolean deviceEnabled;

	public boolean getDeviceEnabled() {
		return deviceEnabled;
	}

	public void setDeviceEnabled(boolean deviceEnabled) {
		this.deviceEnabled = deviceEnabled;
	}

	// freezeEvents
	private boolean freezeEvents;

	/**
	 * Both init() and primitive() reset this to false.
	 */
	public boolean getFreezeEvents() {
		return freezeEvents;
	}

	public void setFreezeEvents(boolean freezeEvents) {
		this.freezeEvents = freezeEvents;
	}

	// PowerNotify
	private int powerNotify;

	/**
	 * This reads -1 after primitive() and JPOS_PN_DISABLED after init().
	 */
	public int getPowerNotify() {
		return powerNotify;
	}

	public void setPowerNotify(int powerNotify) {
		this.powerNotify = powerNotify;
	}

    /**************************************/
    /*** PowerState                 ****/
    /**************************************/
	private int powerState;
    /**
     * This reads -1 after primitive() and JPOS_PS_UNKNOWN after init().
     */
    public int getPowerState() {
    	return powerState;
    }
    public void setPowerState(int powerState) {
    	this.powerState = powerState;
    }
    
    /**************************************/
    /*** State                      ****/
    /**************************************/
    private int state;
    /**
     * This reads JPOS_S_CLOSED after primitive() and JPOS_S_IDLE after init().
     */
    public int getState() {
    	return state;
    }
    public void setState(int state) {
    	this.state = state;
    }

    /*******************************************************************************/
    /*** JavaPOS INFORMATION ********************************************************/
    /*******************************************************************************/
    /***** JavaPOS INFO *****/
    /*** deviceServiceDescription ****/
    private String deviceServiceDescription;
    public String getDeviceServiceDescription() {
        return deviceServiceDescription;
    }
    public void setDeviceServiceDescription(String deviceServiceDescription) {
        this.deviceServiceDescription = deviceServiceDescription;
    }

    
    /*** device ServiceVersion ****/
    private int deviceServiceVersion;
	/**
	 * This reads -1 after primitive() until set, and init() does not change it.
	 */
	public int getDeviceServiceVersion() {
        return deviceServiceVersion;
    }
    public void setDeviceServiceVersion(int deviceServiceVersion) {
        this.deviceServiceVersion = deviceServiceVersion;
    }

	/*** physical Device Description ****/
   private String physicalDeviceDescription;
	public String getPhysicalDeviceDescription() {
        return physicalDeviceDescription;
    }
    public void setPhysicalDeviceDescription(String physicalDeviceDescription) {
        this.physicalDeviceDescription = physicalDeviceDescription;
    }

	/*** physical Device Name ****/
    private String physicalDeviceName;
	/**
	 * This is an empty string after primitive(), and init() does not change it.
	 */
	public String getPhysicalDeviceName() {
        return physicalDeviceName;
    }
    public void setPhysicalDeviceName(String physicalDeviceName) {
        this.physicalDeviceName = physicalDeviceName;
    }
}
