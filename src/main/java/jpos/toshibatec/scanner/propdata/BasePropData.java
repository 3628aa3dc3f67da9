/*
 * Holds the shared JavaPOS device properties as plain fields, each read and written through a
 * getter and setter pair. The two reset methods write through those same setters, so a setter
 * override would also see the resets. Calling primitive() and then init() gives blank capabilities
 * and descriptions with idle run-time status. The class is package-private and implements
 * JposConst, so the reset methods use its constants without a class prefix. No field is
 * synchronized or volatile.
 */
package jpos.toshibatec.scanner.propdata;

import jpos.JposConst;

/**
 * Plain holder for the common device properties. Setters store values as given with no range
 * checks. Before primitive() runs, the String fields are null and the numeric ones 0.
 */
class BasePropData implements JposConst {

  private boolean autoDisable;
  private boolean capCompareFirmwareVersion;
  private int     capPowerReporting;
  private boolean capStatisticsReporting;
  private boolean capUpdateFirmware;
  private boolean capUpdateStatistics;
  private String  checkHealthText;
  private boolean claimed;
  private int     dataCount;
  private boolean dataEventEnabled;
  private boolean deviceEnabled;
  private boolean freezeEvents;
  private int     outputID;
  private int     powerNotify;
  private int     powerState;
  private int     state;

  private String physicalDeviceDescription;
  private String physicalDeviceName;
  private String deviceServiceDescription;
  private int    deviceServiceVersion;

  /**
   * Calls neither reset, so every field keeps its Java default. Calling init() alone still leaves
   * the String fields null, because it never sets them.
   */
  public BasePropData() {
    super();
    return;
  }


  /**
   * Resets only the run-time status fields. Capability flags, check-health text and the device and
   * service descriptions keep their last values, so call primitive() first if those must be
   * cleared too.
   */
  public void init() {
    setAutoDisable(false);
    setClaimed(false);
    setDataCount(0);
    setDataEventEnabled(false);
    setDeviceEnabled(false);
    setFreezeEvents(false);
    setOutputID(0);
    // These two power fields are overwritten on every init(), unlike the capability fields, so
    // values a setter stored earlier are lost.
    setPowerNotify(JPOS_PN_DISABLED);
    setPowerState(JPOS_PS_UNKNOWN);
    setState(JPOS_S_IDLE);
    return;
  }


  /**
   * Resets every field, including capabilities and descriptions, to false or empty strings.
   * Counts, IDs, power values and the service version get -1 here, and state gets 1 where init()
   * sets 2.
   */
  public void primitive() {
    setAutoDisable(false);
    setCapCompareFirmwareVersion(false);
    setCapPowerReporting(JPOS_PR_NONE);
    setCapStatisticsReporting(false);
    setCapUpdateFirmware(false);
    setCapUpdateStatistics(false);
    // Uses an empty string rather than null, so getCheckHealthText() after primitive() can be
    // compared or concatenated without a null check.
    setCheckHealthText("");
    setClaimed(false);
    // After init() this is 0, so a negative count means primitive() ran with no later init() or
    // setter call.
    setDataCount(-1);
    setDataEventEnabled(false);
    setDeviceEnabled(false);
    setFreezeEvents(false);
    // outputID, powerNotify and powerState get -1 here, while init() sets 0 and the two JposConst
    // power values. A -1 in any of them means primitive() ran with no later init() or setter call.
    setOutputID(-1);
    setPowerNotify(-1);
    setPowerState(-1);
    setState(JPOS_S_CLOSED);

    setDeviceServiceDescription("");
    // Neither reset stores a real version number; init() leaves this -1, so only
    // setDeviceServiceVersion can supply one.
    setDeviceServiceVersion(-1);

    setPhysicalDeviceDescription("");
    setPhysicalDeviceName("");
    return;
  }


  public boolean getAutoDisable() {
    return autoDisable;
  }

  public void setAutoDisable(boolean autoDisable) {
    this.autoDisable = autoDisable;
    return;
  }


  public boolean getCapCompareFirmwareVersion() {
    return capCompareFirmwareVersion;
  }

  public void setCapCompareFirmwareVersion(boolean capCompareFirmwareVersion) {
    this.capCompareFirmwareVersion = capCompareFirmwareVersion;
    return;
  }


  public int getCapPowerReporting() {
    return capPowerReporting;
  }

  public void setCapPowerReporting(int capPowerReporting) {
    this.capPowerReporting = capPowerReporting;
    return;
  }


  public boolean getCapStatisticsReporting() {
    return capStatisticsReporting;
  }

  public void setCapStatisticsReporting(boolean capStatisticsReporting) {
    this.capStatisticsReporting = capStatisticsReporting;
    return;
  }


  public boolean getCapUpdateFirmware() {
    return capUpdateFirmware;
  }

  public void setCapUpdateFirmware(boolean capUpdateFirmware) {
    this.capUpdateFirmware = capUpdateFirmware;
    return;
  }


  public boolean getCapUpdateStatistics() {
    return capUpdateStatistics;
  }

  public void setCapUpdateStatistics(boolean capUpdateStatistics) {
    this.capUpdateStatistics = capUpdateStatistics;
    return;
  }


  public String getCheckHealthText() {
    return checkHealthText;
  }

  public void setCheckHealthText(String checkHealthText) {
    this.checkHealthText = checkHealthText;
    return;
  }


  public boolean getClaimed() {
    return claimed;
  }

  public void setClaimed(boolean claimed) {
    this.claimed = claimed;
    return;
  }


  public int getDataCount() {
    return dataCount;
  }

  /**
   * Stores any int, negatives included, so a caller passing -1 cannot be told apart from the value
   * primitive() leaves.
   */
  public void setDataCount(int dataCount) {
    this.dataCount = dataCount;
    return;
  }


  public boolean getDataEventEnabled() {
    return dataEventEnabled;
  }

  public void setDataEventEnabled(boolean dataEventEnabled) {
    this.dataEventEnabled = dataEventEnabled;
    return;
  }


  public boolean getDeviceEnabled() {
    return deviceEnabled;
  }

  public void setDeviceEnabled(boolean deviceEnabled) {
    this.deviceEnabled = deviceEnabled;
    return;
  }


  public boolean getFreezeEvents() {
    return freezeEvents;
  }

  public void setFreezeEvents(boolean freezeEvents) {
    this.freezeEvents = freezeEvents;
    return;
  }


  public int getOutputID() {
    return outputID;
  }

  public void setOutputID(int outputID) {
    this.outputID = outputID;
    return;
  }


  public int getPowerNotify() {
    return powerNotify;
  }

  public void setPowerNotify(int powerNotify) {
    this.powerNotify = powerNotify;
    return;
  }


  public int getPowerState() {
    return powerState;
  }

  public void setPowerState(int powerState) {
    this.powerState = powerState;
    return;
  }


  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
    return;
  }


  public String getDeviceServiceDescription() {
    return deviceServiceDescription;
  }

  public void setDeviceServiceDescription(String deviceServiceDescription) {
    this.deviceServiceDescription = deviceServiceDescription;
    return;
  }


  public int getDeviceServiceVersion() {
    return deviceServiceVersion;
  }

  public void setDeviceServiceVersion(int deviceServiceVersion) {
    this.deviceServiceVersion = deviceServiceVersion;
    return;
  }


  public String getPhysicalDeviceDescription() {
    return physicalDeviceDescription;
  }

  public void setPhysicalDeviceDescription(String physicalDeviceDescription) {
    this.physicalDeviceDescription = physicalDeviceDescription;
    return;
  }


  /**
   * Returns null until primitive() or setPhysicalDeviceName runs, since init() does not touch this
   * field.
   */
  public String getPhysicalDeviceName() {
    return physicalDeviceName;
  }

  public void setPhysicalDeviceName(String physicalDeviceName) {
    this.physicalDeviceName = physicalDeviceName;
    return;
  }

}
