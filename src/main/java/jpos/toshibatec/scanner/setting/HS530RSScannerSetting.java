/*
 * Reads nine scanner connection properties from a JposEntry, replaces a missing or rejected value
 * with a fixed default, and keeps each value as a string field. A caller passes the entry to
 * setEntry, then calls retrieveSettingAll or retrieveSetting for each property name. getSetting
 * and setSetting map the same names onto private accessors for the fields. Model name, stop bits
 * and parity are checked against fixed lists, every other property accepts any non-null string,
 * and setSetting stores values without any check.
 */
package jpos.toshibatec.scanner.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.scanner.services.ScannerServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one scanner's model and serial-line settings as strings, filled from a JposEntry or
 * through setSetting.
 */
public class HS530RSScannerSetting implements ISetting, ScannerServiceConst {
    /**
     * Shared by all instances and assigned once in the static block at the end of the class; only
     * the baudrate branch of retrieveSetting writes to it.
     */
    private static Log logger;
    /**
     * Source read by retrieveSetting. It stays null until setEntry is called, so retrieving a
     * property before that throws NullPointerException at getPropertyValue.
     */
    protected JposEntry entry;
    protected String deviceName;
    /**
     * Each field below holds one property under a different name: "deviceBus" maps to DeviceBus,
     * "portName" to COMPortID, "dataBits" to DataBit, "startBits" to StartBit, "stopBits" to
     * StopBit and "parityBit" to ParityBit. Each stays null until retrieved or set.
     */
    protected String modelName;
    protected String DeviceBus;
    protected String COMPortID;
    protected String Baudrate;
    protected String StartBit;
    protected String StopBit;
    protected String DataBit;
    protected String ParityBit;
    protected String FlowControl;
    
    /**
     * Only swaps the source. Fields already filled keep their old values until retrieveSetting
     * runs again for them.
     */
    public void setEntry(final JposEntry entry) {
        this.entry = entry;
    }
    
    public void checkSettingAll() throws JposException {
    }
    
    public void checkSetting(final String propName) throws JposException {
    }
    
    public void retrieveSettingAll() throws JposException {
        // Each property is read on its own, so this order only decides which failure surfaces
        // first. The catch rethrows the same exception, so a failure stops the later properties
        // from being read while earlier ones stay stored.
        try {
            this.retrieveSetting("modelName");
            this.retrieveSetting("deviceBus");
            this.retrieveSetting("portName");
            this.retrieveSetting("baudrate");
            this.retrieveSetting("dataBits");
            this.retrieveSetting("startBits");
            this.retrieveSetting("stopBits");
            this.retrieveSetting("parityBit");
            this.retrieveSetting("flowControl");
        }
        catch (JposException e) {
            throw e;
        }
    }
    
    /**
     * Reads one property from the entry given to setEntry, which must be called first. A missing
     * value, or one its check rejects, is replaced by the default in that branch, so the field is
     * never null afterwards. An unknown name changes nothing.
     */
    public void retrieveSetting(final String propName) throws JposException {
        // The name is compared with equals on propName, so a null name throws NullPointerException
        // here. The branches are separate ifs, but the names are distinct, so at most one branch
        // runs per call.
        if (propName.equals("modelName")) {
            // The property value is cast to String, so an entry that holds any other type throws
            // ClassCastException here.
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                // Only "HS530RS" and "HS560RS" are kept, by exact, case-sensitive match, so
                // "hs560rs" becomes "HS530RS".
                if (!this.checkModelName(tmpStr)) {
                    tmpStr = "HS530RS";
                }
            }
            else {
                tmpStr = "HS530RS";
            }
            this.setModelName(tmpStr);
        }
        // checkDeviceBus accepts every string, so any non-null value is stored as read. Only a
        // missing value becomes "RS232".
        if (propName.equals("deviceBus")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                if (!this.checkDeviceBus(tmpStr)) {
                    tmpStr = "RS232";
                }
            }
            else {
                tmpStr = "RS232";
            }
            this.setDeviceBus(tmpStr);
        }
        // Any non-null port name, even an empty string, is kept. Only an absent property becomes
        // "COM1".
        if (propName.equals("portName")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                if (!this.checkCOMPortID(tmpStr)) {
                    tmpStr = "COM1";
                }
            }
            else {
                tmpStr = "COM1";
            }
            this.setCOMPortID(tmpStr);
        }
        if (propName.equals("baudrate")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            // The raw value is logged before the default is applied, so a missing property logs
            // "BaudRate:null" and then stores "9600".
            HS530RSScannerSetting.logger.debug("BaudRate:" + tmpStr);
            if (tmpStr != null) {
                if (!this.checkBaudrate(tmpStr)) {
                    tmpStr = "9600";
                }
            }
            else {
                tmpStr = "9600";
            }
            this.setBaudrate(tmpStr);
        }
        // For example, a missing dataBits stores "7", while "8", or any other non-null string such
        // as "abc", is stored unchanged.
        if (propName.equals("dataBits")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                if (!this.checkDataBit(tmpStr)) {
                    tmpStr = "7";
                }
            }
            else {
                tmpStr = "7";
            }
            this.setDataBit(tmpStr);
        }
        // Start bits are never validated beyond null, and an absent value becomes "1".
        if (propName.equals("startBits")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                if (!this.checkStartBit(tmpStr)) {
                    tmpStr = "1";
                }
            }
            else {
                tmpStr = "1";
            }
            this.setStartBit(tmpStr);
        }
        if (propName.equals("stopBits")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                // Stop bits compare as exact strings: "1.5" is kept, but "1.0" or "2.0" falls back
                // to "1".
                if (!this.checkStopBit(tmpStr)) {
                    tmpStr = "1";
                }
            }
            else {
                tmpStr = "1";
            }
            this.setStopBit(tmpStr);
        }
        if (propName.equals("parityBit")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                // Parity is case-sensitive, so "even" is rejected and becomes "NONE".
                if (!this.checkParityBit(tmpStr)) {
                    tmpStr = "NONE";
                }
            }
            else {
                tmpStr = "NONE";
            }
            this.setParityBit(tmpStr);
        }
        // This is the last recognised name, so for any other name every branch is skipped and no
        // field changes.
        if (propName.equals("flowControl")) {
            String tmpStr = (String)this.entry.getPropertyValue(propName);
            if (tmpStr != null) {
                if (!this.checkFlowControl(tmpStr)) {
                    tmpStr = "NONE";
                }
            }
            else {
                tmpStr = "NONE";
            }
            this.setFlowControl(tmpStr);
        }
    }
    
    /**
     * A known name returns its field, which is still null if that property was never retrieved or
     * set.
     */
    public String getSetting(final String propName) {
        // Fields are returned as stored, so after setSetting("baudrate", null) this returns null
        // rather than a default.
        if (propName.equals("modelName")) {
            return this.getModelName();
        }
        if (propName.equals("deviceBus")) {
            return this.getDeviceBus();
        }
        if (propName.equals("portName")) {
            return this.getCOMPortID();
        }
        if (propName.equals("baudrate")) {
            return this.getBaudrate();
        }
        if (propName.equals("dataBits")) {
            return this.getDataBit();
        }
        if (propName.equals("startBits")) {
            return this.getStartBit();
        }
        if (propName.equals("stopBits")) {
            return this.getStopBit();
        }
        if (propName.equals("parityBit")) {
            return this.getParityBit();
        }
        if (propName.equals("flowControl")) {
            return this.getFlowControl();
        }
        // An unknown name gives an empty string rather than null.
        return "";
    }
    
    /**
     * Stores the value as given, without the check methods, so null or a value retrieveSetting
     * would reject is kept. Unknown names are ignored.
     */
    public void setSetting(final String propName, final String value) throws JposException {
        // The same separate-if matching as retrieveSetting is used, so a null propName throws
        // NullPointerException here before anything is stored.
        if (propName.equals("modelName")) {
            this.setModelName(value);
        }
        if (propName.equals("deviceBus")) {
            this.setDeviceBus(value);
        }
        if (propName.equals("portName")) {
            this.setCOMPortID(value);
        }
        if (propName.equals("baudrate")) {
            this.setBaudrate(value);
        }
        if (propName.equals("dataBits")) {
            this.setDataBit(value);
        }
        if (propName.equals("startBits")) {
            this.setStartBit(value);
        }
        if (propName.equals("stopBits")) {
            this.setStopBit(value);
        }
        if (propName.equals("parityBit")) {
            this.setParityBit(value);
        }
        if (propName.equals("flowControl")) {
            this.setFlowControl(value);
        }
    }
    
    public void settingAction(final int command, final Object Data) throws JposException {
    }
    
    /**
     * Only called with non-null strings from retrieveSetting. The match is exact, so surrounding
     * spaces such as " HS560RS" fail and fall back to "HS530RS".
     */
    private boolean checkModelName(final String name) {
        return name.equals("HS530RS") || name.equals("HS560RS");
    }
    
    private String getModelName() {
        return this.modelName;
    }
    
    private void setModelName(final String name) {
        this.modelName = name;
    }
    
    /**
     * Returns true for every input, so the rejection branch for deviceBus never substitutes
     * "RS232" for a non-null value.
     */
    private boolean checkDeviceBus(final String name) {
        return true;
    }
    
    private String getDeviceBus() {
        return this.DeviceBus;
    }
    
    private void setDeviceBus(final String name) {
        this.DeviceBus = name;
    }
    
    private boolean checkCOMPortID(final String name) {
        return true;
    }
    
    private String getCOMPortID() {
        return this.COMPortID;
    }
    
    private void setCOMPortID(final String name) {
        this.COMPortID = name;
    }
    
    /**
     * Returns true for every input, so "0" or "fast" is stored as the baudrate.
     */
    private boolean checkBaudrate(final String name) {
        return true;
    }
    
    private String getBaudrate() {
        return this.Baudrate;
    }
    
    private void setBaudrate(final String name) {
        this.Baudrate = name;
    }
    
    /**
     * Returns true for every input, so values are not limited to common data-bit sizes.
     */
    private boolean checkDataBit(final String name) {
        return true;
    }
    
    private String getDataBit() {
        return this.DataBit;
    }
    
    private void setDataBit(final String name) {
        this.DataBit = name;
    }
    
    private boolean checkStartBit(final String name) {
        return true;
    }
    
    private String getStartBit() {
        return this.StartBit;
    }
    
    private void setStartBit(final String name) {
        this.StartBit = name;
    }
    
    private boolean checkStopBit(final String name) {
        // Exactly three strings pass: "1", "1.5" and "2".
        return name.equals("1") || name.equals("1.5") || name.equals("2");
    }
    
    private String getStopBit() {
        return this.StopBit;
    }
    
    private void setStopBit(final String name) {
        this.StopBit = name;
    }
    
    private boolean checkParityBit(final String name) {
        // Only these five uppercase names are accepted, and anything else is replaced by "NONE".
        return name.equals("EVEN") || name.equals("ODD") || name.equals("NONE") || name.equals("MARK") || name.equals("SPACE");
    }
    
    private String getParityBit() {
        return this.ParityBit;
    }
    
    private void setParityBit(final String name) {
        this.ParityBit = name;
    }
    
    /**
     * Returns true for every input, so any non-null flowControl value is kept as read.
     */
    private boolean checkFlowControl(final String name) {
        return true;
    }
    
    private String getFlowControl() {
        return this.FlowControl;
    }
    
    private void setFlowControl(final String name) {
        this.FlowControl = name;
    }
    
    static {
        // The static block runs once when the class is loaded, before any instance exists, so
        // logger is set before retrieveSetting can use it.
        HS530RSScannerSetting.logger = LogFactory.getLog(HS530RSScannerSetting.class);
    }
}
