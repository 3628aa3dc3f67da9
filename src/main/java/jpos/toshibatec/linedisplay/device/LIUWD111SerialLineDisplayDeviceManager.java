/*
 * Drives a one-row, eleven-column serial line display through the RXTX port API. The first
 * constructor pulls per-discernment event, property and setting objects from their factories and
 * sets default serial parameters. openDevice resolves and opens the port and applies those
 * parameters. The write, clear, home and cursor methods push bytes or named command constants
 * straight to the port's output stream, so each of them needs a successful openDevice first. Most
 * capability and property getters return fixed values, and unsupported operations throw
 * JposException with JPOS_E_ILLEGAL.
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

@SuppressWarnings("unchecked")
public class LIUWD111SerialLineDisplayDeviceManager implements ILineDisplayDeviceManager, JposConst, LineDisplayConst, LineDisplayServiceConst {
    private static Log logger = LogFactory.getLog(LineDisplayService.class);
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected LineDisplayPropData 	propData	= null;

	/**
	 * Identifies this service instance; the first constructor passes it to each factory lookup for
	 * the event thread, event manager, property data and settings.
	 */
	protected LineDisplayServiceDiscernment discernment = null; 
	/**
	 * Source of portName, baudRate and modelName in openDevice; when null, the constructor's
	 * serial values and the default description and name are used unchanged.
	 */
	protected ISetting setting = null;
	
	/**
	 * 
	 * デバイスのジョブなどのコンテキスト情報などを保持します。
	 */	
	private String comPort;
	private int baudRate;
	private int dataBit;
	private int stopBit;
	private int parityBit;
	private int flowContorol;
	/**
	 * Set by openDevice and used by every write path; null before opening and after a failed
	 * parameter setup.
	 */
	protected SerialPort port; 
	/**
	 * Defaults reported until openDevice replaces them from the modelName setting; closeDevice
	 * sets both to empty strings.
	 */
	private String deviceDescription = "WD-111 Serial Line Display";
	private String deviceName = "WD-111";	
	
	/**
	 * Starts from COM4 at 9600 baud, 8 data bits, 1 stop bit, no parity and no flow control; if
	 * settings exist, openDevice replaces only the port name and baud rate.
	 */
	public LIUWD111SerialLineDisplayDeviceManager(LineDisplayServiceDiscernment linedisplay_disc){
		discernment = linedisplay_disc;

		eventThread = LineDisplayEventThreadFactory.getInstance(discernment);
		eventMgr = LineDisplayEventManagerFactory.getInstance(discernment); 
		
		propData	= LineDisplayPropData.getInstance(discernment);		
		
		setting	= LineDisplaySettingFactory.getInstance(discernment);

		this.comPort = "COM4";
		this.baudRate = 9600;
		this.dataBit = SerialPort.DATABITS_8;
		this.stopBit = SerialPort.STOPBITS_1;
		this.parityBit = SerialPort.PARITY_NONE;
		this.flowContorol= SerialPort.FLOWCONTROL_NONE;
		
		
	}
	
	/**
	 * Sets only the serial parameters; discernment, settings and property data stay null, so
	 * openDevice opens exactly these values and the description and name keep their defaults.
	 */
	public LIUWD111SerialLineDisplayDeviceManager(String comPort, int baudRate, int dataBit, int StopBit, int parityBit, int flowContorol){
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.dataBit = dataBit;
		this.stopBit = StopBit;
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

	public void openDevice(Object openParameter) throws JposException {
		logger.debug("openDevice()");

		CommPortIdentifier portID = null;

		// The parameter must be an OpenDeviceParameter; anything else fails here with
		// ClassCastException before any port is touched.
		OpenDeviceParameter odp = (OpenDeviceParameter) openParameter;
		
		// When settings are present, the port name and baud rate from the settings replace the constructor values on every
		// open, while data bits, stop bits, parity and flow control keep the constructor values. A
		// non-numeric baud rate setting throws NumberFormatException, which is not wrapped in a
		// JposException.
		if (setting != null) {
			comPort = setting.getSetting("portName");
			baudRate = Integer.parseInt(setting.getSetting("baudRate"));
		}
		
		// open device
		String portName = odp.portName;
		int timeout = odp.timeout;

		try {
			// comPort picks which port is opened; odp.portName is only the owner name handed to
			// CommPortIdentifier.open, and odp.timeout is how many milliseconds open waits for
			// another owner to release the port.
			portID = CommPortIdentifier.getPortIdentifier(comPort);
		} catch (NoSuchPortException ex) {
			logger.error("It failed in the acquisition of portID.", ex);
			throw new JposException(JPOS_E_ILLEGAL,
					"It failed in the acquisition of portID.", ex);
		}

		try {
			port = (SerialPort) portID.open(portName, timeout);
			
		} catch (PortInUseException ex) {
			logger.error(new StringBuilder("It failed in the opening of the port. portName=").append(portName).append(", timeout=").append(timeout).toString(), ex);
			throw new JposException(JPOS_E_ILLEGAL,
					"It failed in the opening of the port.", ex);
		}
		
		// setting seial port params
		try {
			port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);
			port.setFlowControlMode(flowContorol);
			port.setOutputBufferSize(256);
			port.setInputBufferSize(256);
		} catch (Exception ex) {
			logger.error("It failed in the setting of the serial port params.", ex);
			// On any configuration failure the opened port is closed and the field cleared, so the
			// manager does not keep a port whose parameters were not applied.
			port.close();
			port = null;
			throw new JposException(JPOS_E_ILLEGAL,
					"It failed in the setting of the serial port params.", ex);
		}
		

		if (setting != null) {
			// Both values come from the modelName setting; modelName WD-111 gives the description
			// "WD-111 Serial Line Display" and the name "WD-111", and a null setting puts the text
			// "null" in each.
			setPhygicalDeviceDescription(new StringBuilder(String.valueOf(setting.getSetting("modelName"))).append(" Serial Line Display").toString());
			setPhygicalDeviceName(new StringBuilder().append(setting.getSetting("modelName")).toString());
		}
		
	}

	public void closeDevice() throws Exception {
		logger.debug("closeDevice()");

		try {
			// disableDevice only logs, so closing the port is the real work; if port is null
			// because no open succeeded, the failure is wrapped as JposException and the
			// description and name are left unchanged.
			disableDevice();
			port.close();
		} catch (Exception ex) {
			logger.error("DeviceManager closeDevice() is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"DeviceManager closeDevice() is failure", ex);
		}
		
		setPhygicalDeviceDescription("");
		setPhygicalDeviceName("");
		
	}

	/**
	 * DeviceManager の enableDevice()を実装します。
	 * 
	 * このデバイスの場合は何もやることはありません。
	 * ログだけ出力して終了します。
	 * 
	 */
	public void enableDevice() throws Exception {
		logger.debug("enableDevice()");
	}

	/**
	 * DeviceManager の disableDevice()を実装します。
	 * 
	 * このデバイスの場合は何もやることはありません。
	 * ログだけ出力して終了します。
	 * 
	 */
	public void disableDevice() throws Exception {
		logger.debug("disableDevice()");
	}

	/**
	 * Any failure, including a port that was never opened, is rethrown as JposException with
	 * JPOS_E_ILLEGAL.
	 */
	public void writeDevice(byte[] data) throws Exception {
		logger.debug("writeDevice(byte[] data)");
		
		try {
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte[]) is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"DeviceManager writeDevice(byte[]) is failure", ex);
		}
		
	}

	/**
	 * The byte is widened to int and OutputStream.write keeps its low eight bits, so the same byte
	 * goes out.
	 */
	public void writeDevice(byte data) throws Exception {
		logger.debug("writeDevice(byte data)");
		
		try {
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte) is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"DeviceManager writeDevice(byte) is failure", ex);
		}
		
	}
	
	/**
	 * Clears by sending the CMD_FORM_FEED constant; no cursor state is tracked, so getCursorRow
	 * and getCursorColumn stay 0 afterwards.
	 */
	public void clearDisplay() throws Exception {
		logger.debug("clearDisplay()");
		
		try {
			port.getOutputStream().write(CMD_FORM_FEED);
		} catch (Exception ex) {
			logger.error("DeviceManager clearDisplay() is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"DeviceManager clearDisplay() is failure", ex);
		}
	}

	/**
	 * Sends the CMD_CARRIAGE_RETURN constant as the home command.
	 */
	public void moveHomePosition() throws Exception {
		logger.debug("moveHomePosition()");
		
		try {
			port.getOutputStream().write(CMD_CARRIAGE_RETURN);
		} catch (Exception ex) {
			logger.error("DeviceManager moveHomePosition() is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"DeviceManager moveHomePosition() is failure", ex);
		}
	}

	/**
	 * Descriptors, brightness, country code and power notification are refused with an exception
	 * rather than ignored, matching their false or zero capability getters.
	 */
	public void setDescriptor(char[] currentDescriptor) throws JposException {
		logger.debug("setDescriptor()");
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void clearDescriptors() throws Exception {
		logger.debug("clearDescriptors()");
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}
	
	public void setDeviceBrightness(int brightness) throws JposException {
		logger.debug("setDeviceBrightness()");
		throw new JposException(JPOS_E_ILLEGAL,  "not support.");
	}

	public void setDeviceCursor(int row, int column) throws Exception {
		
		logger.debug(new StringBuilder("setDeviceCursor(row=").append(row).append(", column=").append(column).append(")").toString());
		
		try {
			// Bounds come from getDeviceRows and getDeviceColumns, so only row 0 and columns 0 to
			// 10 are accepted; any other position returns silently without writing.
			if ((row >= 0) && (row < getDeviceRows())) {
				if ((column >= 0) && (column < getDeviceColumns())){							
					// ESC [ row ; column H (1-based cursor position)
					String st = new StringBuilder("\u001b[").append(row+1).append(";").append(column+1).append("H").toString();
					// For row 0 and column 4 this sends ESC [ 1 ; 5 H; a writeDevice error is
					// already a JposException and is wrapped again by the catch below.
					writeDevice(convertToBytes(st));
				}
			}
		} catch (Exception ex) {
			logger.error("setDeviceCursor() is failure", ex);			
			throw new JposException(JPOS_E_ILLEGAL,
					"setDeviceCursor() is failure", ex);
		}
		
	}

	public void setCountryCode(int cc) throws JposException {
		logger.debug(new StringBuilder("setCountryCode : CountryCode = ").append(cc).toString());
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * Reports zero bytes read without touching the port or the buffer.
	 */
	public int readDevice(byte[] buffer, int bufferSize) throws JposException {
		return 0;
	}

	public Object deviceIOCtrl(int cmdNo, Object args) throws JposException {
		return null;
	}

	public int getCapPowerReporting() {
		return 0;
	}

	/**
	 * Power values are read from the shared property data rather than from the device.
	 */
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

	/**
	 * The capability getters from here report no blink, bitmap, brightness, marquee, glyph or
	 * readback support.
	 */
	public int getCapBlink() {
		return 0;
	}

	public boolean getCapBitmap() {
		return false;
	}

	public boolean getCapBlinkRate() {
		return false;
	}

	public boolean getCapBrightness() {
		return false;
	}

	public int getCapCharacterSet() {
		return 0;
	}

	public int getCapCursorType() {
		return 0;
	}

	public boolean getCapCustomGlyph() {
		return false;
	}

	public boolean getCapDescriptors() {
		return false;
	}

	public boolean getCapHMarquee() {
		return false;
	}

	public boolean getCapICharWait() {
		return false;
	}

	public boolean getCapMapCharacterSet() {
		return false;
	}

	public int getCapReadBack() {
		return 0;
	}

	public int getCapReverse() {
		return 0;
	}

	public boolean getCapScreenMode() {
		return false;
	}

	public boolean getCapVMarquee() {
		return false;
	}

	public int getBlinkRate() {
		return 0;
	}

	/**
	 * Fixed character set value; getCharacterSetList reports the same single entry.
	 */
	public int getCharacterSet() {
		return 101;
	}

	public String getCharacterSetList() {
		return "101";
	}

	/**
	 * Matches getDeviceColumns and getDeviceRows, the eleven-by-one geometry that setDeviceCursor
	 * checks against.
	 */
	public int getColumns() {
		return 11;
	}

	public int getCurrentWindow() {
		return 0;
	}

	/**
	 * Always 0 because setDeviceCursor does not record the position it sends.
	 */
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
		return false;
	}

	public String getCustomGlyphList() {
		return "";
	}

	public int getDeviceBrightness() {
		return 100;
	}

	public int getDeviceColumns() {
		return 11;
	}

	public int getDeviceDescriptors() {
		return 0;
	}

	public int getDeviceRows() {
		return 1;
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
		return 1;
	}

	public int getScreenMode() {
		return 0;
	}

	public String getScreenModeList() {
		return "";
	}
	
	/**
	 * Casts each char to a byte, keeping only its low eight bits, so ASCII text such as the cursor
	 * sequence passes through unchanged while characters above U+00FF are truncated; an empty
	 * string gives an empty array.
	 */
	private byte[] convertToBytes(String inputData) {
		String iData = inputData;
		byte[] iData_B = new byte[iData.length()];
		for(int i = 0; i < iData.length(); i++) {
			iData_B[i] = (byte)iData.charAt(i);
		}
		return iData_B;
	}
	
}
