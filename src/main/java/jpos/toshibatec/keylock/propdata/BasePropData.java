package jpos.toshibatec.keylock.propdata;

import jpos.JposConst;
import jpos.KeylockConst;

/**
 * 
 * JavaPOSの共通で使用するプロパティを保持するクラス.
 */
class BasePropData implements JposConst, KeylockConst {

	/**
	 * Setters store values as given, with no range checks; primitive() uses -1, empty strings and
	 * false as the not-yet-set values.
	 */
	private String deviceServiceDescription;
	private int deviceServiceVersion;

	private String physicalDeviceDescription;
	private String physicalDeviceName;

	private boolean autoDisable;

	private boolean capCompareFirmwareVersion;
	private int capPowerReporting;
	private boolean capStatisticsReporting;
	private boolean capUpdateFirmware;
	private boolean capUpdateStatistics;

	private String checkHealthText;

	private boolean claimed;

	private int dataCount;

	private boolean dataEventEnabled;

	/**
	 * deviceEnabled and freezeEvents decide whether the event listener fires a status event or
	 * reports busy.
	 */
	private boolean deviceEnabled;

	private boolean freezeEvents;

	private int outputID;

	private int powerNotify;
	private int powerState;

	/**
	 * JPOS_S_CLOSED after primitive(), JPOS_S_IDLE after init().
	 */
	private int state;

	/**
	 * BasePropDataクラスを作成
	 * 任意のプロパティ例外 - なし
	 */
	public BasePropData() {
	}

	/**
	 * OPOS I/F(init()処理)
	 * 任意のプロパティ例外-なし
	 */
	public void init() {
		// Resets the run-time properties to their open defaults: not claimed, disabled, not
		// frozen, idle, power state unknown, counts and IDs 0. Descriptions, version, capability
		// flags and checkHealthText are left as they were, so values set before init() survive it.
		setAutoDisable(false);

		setClaimed(false);

		setDataCount(0);

		setDataEventEnabled(false);

		setDeviceEnabled(false);

		setFreezeEvents(false);

		setOutputID(0);

		// Power notification off (0) while the power state is unknown.
		setPowerNotify(JPOS_PN_DISABLED);
		setPowerState(JPOS_PS_UNKNOWN);

		setState(JPOS_S_IDLE);
	}

	/**
	 * 基本プロパティの初期化
	 * 任意のプロパティ例外-なし
	 */
	public void primitive() {
		// Puts every property, capabilities included, into the not-yet-set form: -1 for numbers,
		// empty strings, false, state closed. Unlike init(), this also clears descriptions,
		// version and capabilities.
		setDeviceServiceDescription("");
		setDeviceServiceVersion(-1);

		setPhysicalDeviceDescription("");
		setPhysicalDeviceName("");

		setAutoDisable(false);

		setCapCompareFirmwareVersion(false);
		setCapPowerReporting(-1);
		setCapStatisticsReporting(false);
		setCapUpdateFirmware(false);
		setCapUpdateStatistics(false);

		setCheckHealthText("");

		setClaimed(false);

		// -1 here, while init() sets 0.
		setDataCount(-1);

		setDataEventEnabled(false);

		setDeviceEnabled(false);

		setFreezeEvents(false);

		setOutputID(-1);

		setPowerNotify(-1);
		setPowerState(-1);

		setState(JPOS_S_CLOSED);
	}

	/**
	 * DeviceServiceDescriptionの取得
	 * @return DeviceServiceDescription
	 */
	public String getDeviceServiceDescription() {
		return deviceServiceDescription;
	}

	/**
	 * DeviceServiceDescriptionの更新
	 * @param deviceServiceDescription DeviceServiceDescription
	 */
	public void setDeviceServiceDescription(String deviceServiceDescription) {
		this.deviceServiceDescription = deviceServiceDescription;
	}

	/**
	 * DeviceServiceVersionの取得
	 * @return DeviceServiceVersion
	 */
	public int getDeviceServiceVersion() {
		return deviceServiceVersion;
	}

	/**
	 * DeviceServiceVersionの更新
	 * @param deviceServiceVersion DeviceServiceVersion
	 */
	public void setDeviceServiceVersion(int deviceServiceVersion) {
		this.deviceServiceVersion = deviceServiceVersion;
	}

	/**
	 * PhysicalDeviceDescriptionの取得
	 * @return PhysicalDeviceDescription
	 */
	public String getPhysicalDeviceDescription() {
		return physicalDeviceDescription;
	}

	/**
	 * PhysicalDeviceDescriptionの更新
	 * @param physicalDeviceDescription PhysicalDeviceDescription
	 */
	public void setPhysicalDeviceDescription(String physicalDeviceDescription) {
		this.physicalDeviceDescription = physicalDeviceDescription;
	}

	/**
	 * PhysicalDeviceNameの取得
	 * @return PhysicalDeviceName
	 */
	public String getPhysicalDeviceName() {
		return physicalDeviceName;
	}

	/**
	 * PhysicalDeviceNameの更新
	 * @param physicalDeviceName PhysicalDeviceName
	 */
	public void setPhysicalDeviceName(String physicalDeviceName) {
		this.physicalDeviceName = physicalDeviceName;
	}

	/**
	 * AutoDisableの取得
	 * @return AutoDisable
	 */
	public boolean getAutoDisable() {
		return autoDisable;
	}

	/**
	 * AutoDisableの更新
	 * @param autoDisable AutoDisable
	 */
	public void setAutoDisable(boolean autoDisable) {
		this.autoDisable = autoDisable;
	}

	/**
	 * CapCompareFirmwareVersionの取得
	 * @return CapCompareFirmwareVersion
	 */
	public boolean getCapCompareFirmwareVersion() {
		return capCompareFirmwareVersion;
	}

	/**
	 * CapCompareFirmwareVersionの更新
	 * @param capCompareFirmwareVersion CapCompareFirmwareVersion
	 */
	public void setCapCompareFirmwareVersion(boolean capCompareFirmwareVersion) {
		this.capCompareFirmwareVersion = capCompareFirmwareVersion;
	}

	/**
	 * CapPowerReportingの取得
	 * @return CapPowerReporting
	 */
	public int getCapPowerReporting() {
		return capPowerReporting;
	}

	/**
	 * CapPowerReportingの更新
	 * @param capPowerReporting CapPowerReporting
	 */
	public void setCapPowerReporting(int capPowerReporting) {
		this.capPowerReporting = capPowerReporting;
	}

	/**
	 * CapStatisticsReportingの取得
	 * @return CapStatisticsReporting
	 */
	public boolean getCapStatisticsReporting() {
		return capStatisticsReporting;
	}

	/**
	 * CapStatisticsReportingの更新
	 * @param capStatisticsReporting CapStatisticsReporting
	 */
	public void setCapStatisticsReporting(boolean capStatisticsReporting) {
		this.capStatisticsReporting = capStatisticsReporting;
	}

	/**
	 * CapUpdateFirmwareの取得
	 * @return CapUpdateFirmware
	 */
	public boolean getCapUpdateFirmware() {
		return capUpdateFirmware;
	}

	/**
	 * CapUpdateFirmwareの更新
	 * @param capUpdateFirmware CapUpdateFirmware
	 */
	public void setCapUpdateFirmware(boolean capUpdateFirmware) {
		this.capUpdateFirmware = capUpdateFirmware;
	}

	/**
	 * CapUpdateStatisticsの取得
	 * @return CapUpdateStatistics
	 */
	public boolean getCapUpdateStatistics() {
		return capUpdateStatistics;
	}

	/**
	 * CapUpdateStatisticsの更新
	 * @param capUpdateStatistics CapUpdateStatistics
	 */
	public void setCapUpdateStatistics(boolean capUpdateStatistics) {
		this.capUpdateStatistics = capUpdateStatistics;
	}

	/**
	 * CheckHealthTextの取得
	 * @return CheckHealthText
	 */
	public String getCheckHealthText() {
		return checkHealthText;
	}

	/**
	 * checkHealthTextの更新
	 * @param checkHealthText CheckHealthText
	 */
	public void setCheckHealthText(String checkHealthText) {
		this.checkHealthText = checkHealthText;
	}

	/**
	 * Claimedの取得
	 * @return Claimed
	 */
	public boolean getClaimed() {
		return claimed;
	}

	/**
	 * Claimedの更新
	 * @param claimed Claimed
	 */
	public void setClaimed(boolean claimed) {
		this.claimed = claimed;
	}

	/**
	 * DataCountの取得
	 * @return DataCount
	 */
	public int getDataCount() {
		return dataCount;
	}

	/**
	 * DataCountの更新
	 * @param dataCount DataCount
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	/**
	 * DataEventEnabledの取得
	 * @return DataEventEnabled
	 */
	public boolean getDataEventEnabled() {
		return dataEventEnabled;
	}

	/**
	 * DataEventEnabledの更新
	 * @param dataEventEnabled DataEventEnabled
	 */
	public void setDataEventEnabled(boolean dataEventEnabled) {
		this.dataEventEnabled = dataEventEnabled;
	}

	/**
	 * DeviceEnabledの取得
	 * @return DeviceEnabled
	 */
	public boolean getDeviceEnabled() {
		return deviceEnabled;
	}

	/**
	 * DeviceEnabledの更新
	 * @param deviceEnabled DeviceEnabled
	 */
	public void  setDeviceEnabled(boolean  deviceEnabled) {
		this.deviceEnabled = deviceEnabled;
	}

	/**
	 * FreezeEventsの取得
	 * @return FreezeEvents
	 */
	public boolean getFreezeEvents() {
		return freezeEvents;
	}

	/**
	 * FreezeEventsの更新
	 * @param freezeEvents FreezeEvents
	 */
	public void setFreezeEvents(boolean freezeEvents) {
		this.freezeEvents = freezeEvents;
	}

	/**
	 * OutputIDの取得
	 * @return OutputID
	 */
	public int getOutputID() {
		return outputID;
	}

	/**
	 * OutputIDの更新
	 * @param outputID OutputID
	 */
	public void setOutputID(int outputID) {
		this.outputID = outputID;
	}

	/**
	 * PowerNotifyの取得
	 * @return PowerNotify
	 */
	public int getPowerNotify() {
		return powerNotify;
	}

	/**
	 * PowerNotifyの更新
	 * @param powerNotify PowerNotify
	 */
	public void setPowerNotify(int powerNotify) {
		this.powerNotify = powerNotify;
	}

	/**
	 * PowerStateの取得
	 * @return PowerState
	 */
	public int getPowerState() {
		return powerState;
	}

	/**
	 * PowerStateの更新
	 * @param powerState PowerState
	 */
	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}

	/**
	 * Stateの取得
	 * @return State
	 */
	public int getState() {
		return state;
	}

	/**
	 * Stateの更新
	 * @param state State
	 */
	public void setState(int state) {
		this.state = state;
	}
}
