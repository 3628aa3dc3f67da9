/*
 * Drives a serial line display by writing raw command bytes to a gnu.io serial port, and answers
 * the line display service's capability and property queries with mostly fixed values. openDevice
 * must run first: it opens and configures the port, creates a power monitor handle and applies a
 * brightness suited to the current power source. Every write method then uses that port, and
 * closeDevice releases the handle and the port. A country code of 112 selects a 3x16 geometry
 * instead of 4x20. A power monitor callback resends the country code and reapplies brightness on
 * resume and on power source changes, sharing the brightness fields with setDeviceBrightness.
 */
package jpos.toshibatec.linedisplay.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.toshibatec.linedisplay.event.JavaPOSEventManager;
import jpos.toshibatec.linedisplay.event.JavaPOSEventThread;
import jpos.toshibatec.linedisplay.event.LineDisplayEventManagerFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventThreadFactory;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;
import jpos.toshibatec.linedisplay.setting.ISetting;
import jpos.toshibatec.linedisplay.setting.LineDisplaySettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import power.monitor.PowerMonitor;
import power.monitor.PowerStateListener;

/**
 * Device Manager that controls Toshiba Tec LiUST-C10BI Serial Line Display
 */
public class LIUSTC10SerialLineDisplayDeviceManager implements ILineDisplayDeviceManager, JposConst,
        LineDisplayConst, LineDisplayServiceConst {

    /**
     * Logs under LineDisplayService's category, so this manager's output appears under the
     * service's logger name rather than its own.
     */
    private static Log logger = LogFactory.getLog(LineDisplayService.class);

    /**
     * These four references are filled only by the discernment constructor; the port-parameter
     * constructor leaves them null, and openDevice skips every settings-based step when setting is
     * null.
     */
    protected JavaPOSEventManager eventMgr = null;
    protected JavaPOSEventThread eventThread = null;
    protected LineDisplayPropData propData = null;
    protected LineDisplayServiceDiscernment discernment = null;
    protected ISetting setting = null;

    /**
     * Serial line parameters passed straight to setSerialPortParams and setFlowControlMode in
     * openDevice; comPort and baudRate may be replaced from settings there.
     */
    private String comPort;
    private int baudRate;
    private int dataBit;
    private int stopBit;
    private int parityBit;
    private int flowContorol;
    /**
     * Null until openDevice succeeds; every write method dereferences it, so calling them before
     * openDevice fails, and the failure is wrapped as JPOS_E_ILLEGAL.
     */
    protected SerialPort port;
    /**
     * True selects 3 rows by 16 columns in the row and column getters, false selects 4 by 20;
     * setDeviceCursor bounds its checks by these getters.
     */
    private boolean iskanjiFlag;

    private String deviceDescription = "LIUST-C10BI Serial Line Display";
    private String deviceName = "TEC LIUST-C10BI";
    /**
     * Handle returned by pwrMonitor.create in openDevice and handed back to pwrMonitor.destroy in
     * closeDevice.
     */
    private long hPower;
    private int originalBrightnessBand; // 元々のLineDisplayの明るさ
    /**
     * While true, setDeviceBrightness records each requested level in originalBrightnessBand;
     * ChangeDevicePowerMode clears it around the battery dimming so that the dimmed level does not
     * replace the level restored on AC power.
     */
    private boolean overwriteOriBrightnessBand;

    /**
     * Pulls the event, property and settings objects for this discernment from their factories,
     * then applies default line parameters (COM4, 9600 baud, 8 data bits, stop and parity values
     * of 1, flow control 0).
     */
    public LIUSTC10SerialLineDisplayDeviceManager(LineDisplayServiceDiscernment linedisplay_disc) {
        this.discernment = linedisplay_disc;

        // 各種オブジェクト参照を取得する。
        this.eventThread = LineDisplayEventThreadFactory.getInstance(discernment);
        this.eventMgr = LineDisplayEventManagerFactory.getInstance(discernment);
        this.propData = LineDisplayPropData.getInstance(discernment);
        this.setting = LineDisplaySettingFactory.getInstance(discernment);

        this.comPort = "COM4";
        this.baudRate = 9600;
        this.dataBit = 8;
        this.stopBit = 1;
        this.parityBit = 1;
        this.flowContorol = 0;
        this.overwriteOriBrightnessBand = true; 

        // Integer.parseInt throws NumberFormatException if the countryCode setting is null or not
        // numeric, so construction fails without it.
        if (Integer.parseInt((setting.getSetting("countryCode"))) == 112) {
            this.iskanjiFlag = true;
        } else {
            this.iskanjiFlag = false;
        }

    }

    /**
     * Stores only the given line parameters; setting, propData and the event objects stay null, so
     * openDevice neither reads settings nor adjusts brightness, and iskanjiFlag keeps its default
     * false (4x20 geometry).
     */
    public LIUSTC10SerialLineDisplayDeviceManager(String comPort, int baudRate, int dataBit, int stopBit,
            int parityBit, int flowContorol) {

        this.comPort = comPort;
        this.baudRate = baudRate;
        this.dataBit = dataBit;
        this.stopBit = stopBit;
        this.parityBit = parityBit;
        this.flowContorol = flowContorol;
    }

    public String getPhygicalDeviceDescription() {
        return deviceDescription;
    }

    public String getPhygicalDeviceName() {
        return deviceName;
    }

    private void setPhygicalDeviceDescription(String description) {
        this.deviceDescription = description;
    }

    private void setPhygicalDeviceName(String name) {
        this.deviceName = name;
    }

    /**
     * When settings are present, the port name and baud rate from them replace whatever the
     * constructor stored. The other line parameters keep their constructor values.
     */
    public void openDevice(Object openParameter) throws JposException {
        logger.debug("openDevice()");

        CommPortIdentifier portID = null;
        // The cast throws ClassCastException for any other parameter type; odp supplies the owner
        // name and open timeout, while the port itself is identified by comPort.
        OpenDeviceParameter odp = (OpenDeviceParameter) openParameter;

        if (setting != null) {
            this.comPort = setting.getSetting("portName");
            this.baudRate = Integer.parseInt(setting.getSetting("baudRate"));
        }

        String portName = odp.portName;
        int timeout = odp.timeout;

        // Each failure path below is mapped to a JposException; once the port is open, later
        // failures close it before throwing so it is not left held.
        try {
            portID = CommPortIdentifier.getPortIdentifier(comPort);
        }
        catch (NoSuchPortException ex) {
            logger.error("It failed in the acquisition of portID.", ex);
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the acquisition of portID.", ex);
        }

        try {
            port = (SerialPort) portID.open(portName, timeout);
        }
        catch (PortInUseException ex) {
            logger.error("It failed in the opening of the port. portName=" + portName + ", timeout=" + timeout, ex);
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port.", ex);
        }

        try {
            port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);
            port.setFlowControlMode(flowContorol);

            // Both buffers are requested at 256 bytes after the line parameters are applied.
            port.setOutputBufferSize(256);
            port.setInputBufferSize(256);
        }
        catch (Exception ex) {
            port.close();
            logger.error("It failed in the setting of the serial port params.", ex);
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the setting of the serial port params.", ex);
        }

        // create power monitor handle
        try {
            // Created only after the port is fully configured, so a failure here has just the port
            // to release.
            hPower = pwrMonitor.create();
        }
        catch (Exception ex) {
            port.close();
            logger.error("It failed in creating power monitor handle.", ex);
            throw new JposException(JPOS_E_NOSERVICE, "It failed in creating power monitor handle.", ex);
        }

        // The stored brightness must be read before ChangeDevicePowerMode, because the AC branch
        // restores originalBrightnessBand and the battery branch relies on it staying unchanged.
        if (setting != null) {
            this.setPhygicalDeviceDescription("TEC" + setting.getSetting("modelName") + "RS232C LineDisplay");
            this.setPhygicalDeviceName("" + setting.getSetting("modelName"));

            // Store the brightness currently configured on the device.
            originalBrightnessBand = propData.getDeviceBrightness();
            // Dim the device if on DC power.
            ChangeDevicePowerMode();
        }
    }

    /**
     * Handle destruction errors are only logged so the port is still closed; a port close failure,
     * including a null port when openDevice never ran, becomes JPOS_E_ILLEGAL, and the device
     * names are cleared only after a successful close.
     */
    public void closeDevice() throws Exception {
        logger.debug("closeDevice()");

        // destroy power monitor handle
        try {
            pwrMonitor.destroy(hPower);
        }
        catch (Exception ex) {
            logger.error("It failed in destroying power monitor handle.", ex);
        }

        try {
            disableDevice();
            port.close();

        }
        catch (Exception ex) {
            logger.error("DeviceManager closeDevice() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager closeDevice() is failure", ex);
        }
        this.setPhygicalDeviceDescription("");
        this.setPhygicalDeviceName("");
    }

    public void enableDevice() throws Exception {
        logger.debug("enableDevice()");
    }

    public void disableDevice() throws Exception {
        logger.debug("disableDevice()");
    }

    /**
     * Both writeDevice overloads send bytes unchanged to the port's output stream; the command
     * methods below build their escape sequences and send them the same way.
     */
    public void writeDevice(byte[] data) throws Exception {
        logger.debug("writeDevice(byte[] data)");

        try {
            port.getOutputStream().write(data);
        }
        catch (Exception ex) {
            logger.error("DeviceManager writeDevice(byte[]) is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager writeDevice(byte[]) is failure", ex);
        }
    }

    public void writeDevice(byte data) throws Exception {
        logger.debug("writeDevice(byte data)");

        try {
            port.getOutputStream().write(data);
        }
        catch (Exception ex) {
            logger.error("DeviceManager writeDevice(byte) is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager writeDevice(byte) is failure", ex);
        }
    }

    public void clearDisplay() throws Exception {
        logger.debug("clearDisplay()");

        try {
            port.getOutputStream().write(CMD_CLEAR_DISPLAY);
        }
        catch (Exception ex) {
            logger.error("DeviceManager clearDisplay() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager clearDisplay() is failure", ex);
        }
    }

    public void moveHomePosition() throws Exception {
        logger.debug("moveHomePosition()");

        try {
            port.getOutputStream().write(CMD_HOME_POSITION);
        }
        catch (Exception ex) {
            logger.error("DeviceManager moveHomePosition() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager moveHomePosition() is failure", ex);
        }
    }

    /**
     * Expects at least 20 characters; a shorter array throws ArrayIndexOutOfBoundsException, which
     * the catch wraps as JPOS_E_ILLEGAL.
     */
    public void setDescriptor(char[] currentDescriptor) throws Exception {
        logger.debug("setDescriptor()");

        String cmdDescriptors = "";
        String st = "";
        String tmpst = "";
        int count = 0;

        try {

            // Pack the 20 descriptor flags into 5 hex digits, 4 flags per digit.
            for (int i = 0; i < 20; i++) {
                if (currentDescriptor[i] == '1') {
                    tmpst = tmpst + "1";
                }
                else {
                    tmpst = tmpst + "0";
                }
                count++;

                if (count >= 4) {
                    int tmpint = Integer.parseInt(tmpst, 2);
                    st = st + Integer.toHexString(tmpint);

                    tmpst = "";
                    count = 0;
                }

                // Rebuilt on every pass, so only the value after the twentieth flag, holding all
                // five digits, is sent.
                cmdDescriptors = "\u001b" + "\\" + "?LT" + st.toUpperCase();
            }

            port.getOutputStream().write(convertToBytes(cmdDescriptors));

        }
        catch (Exception ex) {
            logger.error("DeviceManager setDescriptor() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager setDescriptor() is failure", ex);
        }

    }

    public void clearDescriptors() throws Exception {
        logger.debug("clearDescriptors()");

        try {
            // Five zero digits switch off all 20 descriptor flags, matching what setDescriptor
            // sends for an all-'0' array.
            port.getOutputStream().write(convertToBytes("\u001b" + "\\" + "?LT" + "00000"));
        }
        catch (Exception ex) {
            logger.error("DeviceManager clearDescriptors() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager clearDescriptors() is failure", ex);
        }
    }

    /**
     * Maps a 0 to 100 percentage onto six levels: 0 gives 0, 1 to 20 gives 1, and so on up to 81
     * to 100 giving 5. For example, 55 falls in 41 to 60 and sends ESC \ ?LD3. Values outside 0 to
     * 100 leave val at -1 and are rejected.
     */
    public void setDeviceBrightness(int brightness) throws Exception {
        logger.debug("setDeviceBrightness()");

        try {
            int val = -1;

            if (brightness == 0) {
                val = 0;
            }
            else if (brightness >= 1 && brightness <= 20) {
                val = 1;
            }
            else if (brightness >= 21 && brightness <= 40) {
                val = 2;
            }
            else if (brightness >= 41 && brightness <= 60) {
                val = 3;
            }
            else if (brightness >= 61 && brightness <= 80) {
                val = 4;
            }
            else if (brightness >= 81 && brightness <= 100) {
                val = 5;
            }

            if (val == -1) {
                throw new JposException(JPOS_E_ILLEGAL, "deviceBrightness is not between from 0 to 100");
            }

            String st = "\u001b" + "\\" + "?LD" + val;
            this.writeDevice(convertToBytes(st));

            // The raw percentage, not the level, is recorded, so restoring it later goes through
            // the same mapping again.
            if (overwriteOriBrightnessBand) {
                originalBrightnessBand = brightness;
            }
        }
        catch (Exception ex) {
            logger.error("DeviceManager setDeviceBrightness() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "DeviceManager setDeviceBrightness() is failure", ex);
        }

    }

    /**
     * Positions outside the current geometry are silently ignored; no error is raised and nothing
     * is sent.
     */
    public void setDeviceCursor(int row, int column) throws Exception {
        logger.debug("setDeviceCursor(row=" + row + ", column=" + column + ")");

        try {
            if ((row >= 0 && row < this.getDeviceRows()) && (column >= 0 && column < this.getDeviceColumns())) {
                // Converts zero-based to one-based coordinates, e.g. row 0, column 5 becomes ESC
                // [1;6H.
                String st = "\u001b" + "[" + (row + 1) + ";" + (column + 1) + "H";
                this.writeDevice(convertToBytes(st));
            }
        }
        catch (Exception ex) {
            logger.error("setDeviceCursor() is failure", ex);
            throw new JposException(JPOS_E_ILLEGAL, "setDeviceCursor() is failure", ex);
        }
    }

    /**
     * Set the CountryCode.(ESC R)
     */
    public void setCountryCode(int cc) throws JposException {
        logger.debug("setCountryCode : CountryCode = " + cc);
        byte ccbt;

        switch (cc) {
            case 0:
                ccbt = 0x00;
                break;
            case 1:
                ccbt = 0x01;
                break;
            case 2:
                ccbt = 0x02;
                break;
            case 3:
                ccbt = 0x03;
                break;
            case 4:
                ccbt = 0x04;
                break;
            case 5:
                ccbt = 0x05;
                break;
            case 6:
                ccbt = 0x06;
                break;
            case 7:
                ccbt = 0x07;
                break;
            case 8:
                ccbt = 0x08;
                break;
            case 9:
                ccbt = 0x09;
                break;
            case 10:
                ccbt = 0x0A;
                break;
            case 11:
                ccbt = 0x0B;
                break;
            case 12:
                ccbt = 0x0C;
                break;
            case 13:
                ccbt = 0x0D;
                break;
            case 14:
                ccbt = 0x0E;
                break;
            case 15:
                ccbt = 0x0F;
                break;
            case 16:
                ccbt = 0x10;
                break;
            case 17:
                ccbt = 0x11;
                break;

            case 99:
                ccbt = 0x63;
                break;

            case 112:
                ccbt = 0x70;
                break;

            default:
                logger.error("setCountryCode(countryCode=" + cc + ")" + "[JPOS_E_ILLEGAL] : This CountryCode Number "
                        + "is not suportted.");
                throw new JposException(JPOS_E_ILLEGAL, "This CountryCode Number is not suportted.");
        }

        // The geometry flag is updated only after the code is validated above.
        if (cc == 112) {
            this.iskanjiFlag = true;
        }
        else {
            this.iskanjiFlag = false;
        }
        try {
            byte[] bt = { 0x1B, 0x52, ccbt };
            port.getOutputStream().write(bt);
        }
        catch (Exception e) {
            logger.error("<<< setCountryCode(countryCode=" + cc + ")" + "[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
    }

    /**
     * Reading is not performed; this always reports 0 bytes read and leaves the buffer untouched.
     */
    public int readDevice(byte[] buffer, int bufferSize) throws JposException {
        return 0;
    }

    public Object deviceIOCtrl(int cmdNo, Object args) throws JposException {
        return null;
    }

    /**
     * The capability getters and unsupported operations below return fixed answers; statistics,
     * firmware and power notify setters always throw JPOS_E_ILLEGAL.
     */
    public int getCapPowerReporting() {
        return JPOS_PR_NONE;
    }

    public int getPowerNotify() {
        return propData.getPowerNotify();
    }

    public void setPowerNotify(int value) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public int getPowerState() {
        return propData.getPowerState();
    }

    public boolean getCapStatisticsReporting() {
        return false;
    }

    public boolean getCapUpdateStatistics() {
        return false;
    }

    public String retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public boolean getCapCompareFirmwareVersion() {
        return false;
    }

    public boolean getCapUpdateFirmware() {
        return false;
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "not support.");
    }

    public int getCapBlink() {
        return DISP_CB_NOBLINK;
    }

    public boolean getCapBitmap() {
        return false;
    }

    public boolean getCapBlinkRate() {
        return false;
    }

    public boolean getCapBrightness() {
        return true;
    }

    public int getCapCharacterSet() {
        return DISP_CCS_ASCII;
    }

    public int getCapCursorType() {
        return DISP_CT_NONE;
    }

    public boolean getCapCustomGlyph() {
        return false;
    }

    public boolean getCapDescriptors() {
        return false;
    }

    public boolean getCapHMarquee() {
        return true;
    }

    public boolean getCapICharWait() {
        return true;
    }

    public boolean getCapMapCharacterSet() {
        return false;
    }

    public int getCapReadBack() {
        return DISP_CRB_NONE;
    }

    public int getCapReverse() {
        return DISP_CR_NONE;
    }

    public boolean getCapScreenMode() {
        return false;
    }

    public boolean getCapVMarquee() {
        return true;
    }

    public int getBlinkRate() {
        return 0;
    }

    public int getCharacterSet() {
        return DISP_CCS_ASCII;
    }

    public String getCharacterSetList() {
        return DISP_CCS_ASCII + "";
    }

    public int getColumns() {
        if (iskanjiFlag)
            return 16;
        else
            return 20;
    }

    public int getCurrentWindow() {
        return 0;
    }

    public int getCursorColumn() {
        return 0;
    }

    public int getCursorRow() {
        return 0;
    }

    public int getCursorType() {
        return 0;
    }

    public boolean getCursorUpdate() {
        return true;
    }

    public String getCustomGlyphList() {
        return "";
    }

    /**
     * Returns 100 regardless of what setDeviceBrightness last sent.
     */
    public int getDeviceBrightness() {
        return 100;
    }

    /**
     * Same geometry rule as getColumns; setDeviceCursor uses this and getDeviceRows as its bounds.
     */
    public int getDeviceColumns() {
        if (iskanjiFlag)
            return 16;
        else
            return 20;
    }

    public int getDeviceDescriptors() {
        return 20;
    }

    public int getDeviceRows() {
        if (iskanjiFlag)
            return 3;
        else
            return 4;
    }

    public int getDeviceWindows() {
        return 999;
    }

    public int getGlyphHeight() {
        return 0;
    }

    public int getGlyphWidth() {
        return 0;
    }

    public int getInterCharacterWait() {
        return 0;
    }

    public boolean getMapCharacterSet() {
        return false;
    }

    public int getMarqueeFormat() {
        return 0;
    }

    public int getMarqueeRepeatWait() {
        return 0;
    }

    public int getMarqueeType() {
        return 0;
    }

    public int getMarqueeUnitWait() {
        return 0;
    }

    public int getMaximumX() {
        return 0;
    }

    public int getMaximumY() {
        return 0;
    }

    public int getRows() {
        if (iskanjiFlag)
            return 3;
        else
            return 4;
    }

    public int getScreenMode() {
        return 0;
    }

    public String getScreenModeList() {
        return "";
    }

    /**
     * Keeps only the low 8 bits of each char, so it is exact only for characters up to U+00FF; the
     * escape strings built in this class stay within that range.
     */
    private byte[] convertToBytes(String inputData) {
        String iData = inputData;
        byte[] iData_B;
        iData_B = new byte[iData.length()];
        for (int i = 0; i < iData.length(); i++) {
            iData_B[i] = (byte) iData.charAt(i);
        }
        return iData_B;
    }

    /**
     * Refreshes the system power status and then branches on the AC line status: 0x00 applies the
     * batteryModeBrightness setting, 0x01 restores originalBrightnessBand, and any other value
     * changes nothing. Failures are only logged so callers in openDevice and the power callback
     * continue.
     */
    private void ChangeDevicePowerMode() {
        pwrMonitor.getSystemPowerStatus();
        if (pwrMonitor.getAcLineStatus() == 0x00)
        {
            logger.info("Device is using battery power! Dimming Line Display \n");

            // set Device Brightness(AC->DC_Battery)
            try {
                // Clearing the flag keeps the battery level out of originalBrightnessBand; it is
                // set back to true on both success and failure.
                overwriteOriBrightnessBand = false;
                // Needs setting to be non-null; openDevice checks that before calling, and the
                // power callback assumes it.
                this.setDeviceBrightness(Integer.valueOf(setting.getSetting("batteryModeBrightness")));
                overwriteOriBrightnessBand = true;
            }
            catch (Exception e) {
                overwriteOriBrightnessBand = true;
                logger.error("setDeviceBrightness(deviceBrightness=" + setting.getSetting("batteryModeBrightness") + ") Fail.", e);
            }
        }
        else if (pwrMonitor.getAcLineStatus() == 0x01) {
            logger.info("Device is using AC power \n");

            // set Device Brightness(DC_Battery->AC)
            try {
                this.setDeviceBrightness(originalBrightnessBand);
            }
            catch (Exception e) {
                logger.error("setDeviceBrightness(deviceBrightness=" + originalBrightnessBand + ") Fail.");
            }
        }
    }

    // Initialize power event listener.
    PowerMonitor pwrMonitor = new PowerMonitor(new PowerStateListener() {
        public void powerStateChange(int event) {
            logger.info("standby requested event = " + event + "\n");

            // Events other than 4, 7, 9 and 10 fall through the switch without any action.
            switch (event) {
                case 4:
                    // Device stopped.
                    logger.info("System is suspending operation\n");
                    break;

                case 7:
                    // Device powerd on.
                    logger.info("Operation resuming after suspension\n");
                    
                    try {
                        // Resending the country code restores the device's character set and this
                        // object's geometry flag after a resume; a failure is logged and
                        // brightness is still reapplied.
                        setCountryCode(Integer.parseInt((setting.getSetting("countryCode"))));
                    }
                    catch (JposException e) {
                        logger.error("Exception in PowerMonitor Event === PBT_APMRESUMESUSPEND (e = %i)\n",e);
                    }

                    ChangeDevicePowerMode();

                    break;

                case 9:
                    // Device is low battery.
                    logger.info("Battery power is low \n");
                    break;

                case 10:
                    // Device AC power changed.
                    logger.info("Power status has changed \n");
                    // A switch between AC and battery re-runs the same brightness choice used at
                    // open, dimming on battery or restoring the stored level on AC.
                    ChangeDevicePowerMode();
                    break;
            }
        }
    });
}
