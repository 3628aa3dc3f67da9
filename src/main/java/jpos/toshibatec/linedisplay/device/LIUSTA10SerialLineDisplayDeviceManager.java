/*
 * Drives a two-row, twenty-column line display over an RS-232 serial port through the gnu.io
 * serial API. A caller constructs it, calls openDevice to open and configure the port, then sends
 * text bytes and cursor, brightness, descriptor and country-code commands, each written straight
 * to the port's output stream as escape sequences; closeDevice closes the port. Port settings
 * start from constructor values and, in openDevice, the port name and baud rate are replaced by
 * the ISetting found for the discernment when one exists. Capability and property getters mostly
 * return fixed values, and every port operation failure is logged and rethrown as JposException
 * with JPOS_E_ILLEGAL.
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

/**
 * LIUST-A10 シリアル接続 LineDisplay のデバイスマネージャ
 * 
 *
 */
public class LIUSTA10SerialLineDisplayDeviceManager implements
ILineDisplayDeviceManager, JposConst, LineDisplayConst, LineDisplayServiceConst {

	// ロガーの作成.
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	/**
	 * Shared per-discernment instances from the factories; only the one-argument constructor fills
	 * them, so after the six-argument constructor they stay null and openDevice skips the settings
	 * lookup.
	 */
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected LineDisplayPropData propData = null;
	protected LineDisplayServiceDiscernment discernment = null;
	protected ISetting setting = null;

	/**
	 * Serial parameters handed to setSerialPortParams and setFlowControlMode in openDevice; they
	 * only take effect on the next open.
	 */
	private String comPort;
	private int baudRate;
	private int dataBit;
	private int stopBit;
	private int parityBit;
	private int flowContorol;

	/**
	 * Null until openDevice succeeds, and set back to null when configuring the port fails; every
	 * write method goes through it, so calling one before a successful open fails with a wrapped
	 * JposException.
	 */
	protected SerialPort port;

	/**
	 * Reported names start with these defaults, are rebuilt from the "modelName" setting on open
	 * and are blanked to "" by a successful closeDevice.
	 */
	private String deviceDescription = "LIUST-A10 Serial Line Display";
	private String deviceName = "TEC LIUST-A10";

	/**
	 * Looks up the shared objects for this discernment and sets default parameters: COM4, 9600
	 * baud, 8 data bits, 1 stop bit, odd parity, no flow control.
	 */
	public LIUSTA10SerialLineDisplayDeviceManager(
			LineDisplayServiceDiscernment linedisplay_disc) {
		discernment = linedisplay_disc;
		eventThread = LineDisplayEventThreadFactory.getInstance(discernment);
		eventMgr = LineDisplayEventManagerFactory.getInstance(discernment);
		propData = LineDisplayPropData.getInstance(discernment);
		setting = LineDisplaySettingFactory.getInstance(discernment);

		comPort = "COM4";
		baudRate = 9600;
		dataBit = SerialPort.DATABITS_8;
		stopBit = SerialPort.STOPBITS_1;
		parityBit = SerialPort.PARITY_ODD;
		flowContorol = SerialPort.FLOWCONTROL_NONE;

	}

	/**
	 * コンストラクタ
	 * 
	 * @param comPort
	 *            COMポート番号
	 * @param baudRate
	 *            ボーレート
	 * @param dataBit
	 *            データビット
	 * @param stopBit
	 *            ストップビット
	 * @param parityBit
	 *            パリティービット
	 * @param flowContorol
	 *            フロー制御
	 */
	public LIUSTA10SerialLineDisplayDeviceManager(String comPort, int baudRate,
			int dataBit, int stopBit, int parityBit, int flowContorol) {

		// Stores the given parameters as they are; nothing is validated until openDevice passes
		// them to the port.
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.dataBit = dataBit;
		this.stopBit = stopBit;
		this.parityBit = parityBit;
		this.flowContorol = flowContorol;

	}

	@Override
	public String getPhygicalDeviceDescription() {
		return deviceDescription;
	}

	@Override
	public String getPhygicalDeviceName() {
		return deviceName;
	}

	private void setPhygicalDeviceDescription(String description) {
		deviceDescription = description;
	}

	private void setPhygicalDeviceName(String name) {
		deviceName = name;
	}

	@Override
	public void openDevice(Object openParameter) throws JposException {

		logger.debug("openDevice()");

		CommPortIdentifier portID = null;
		// The parameter must be an OpenDeviceParameter; any other type throws ClassCastException
		// and null fails at the field read below, in both cases before the port is touched.
		OpenDeviceParameter odp = (OpenDeviceParameter) openParameter;

		// 設定からポート名とボーレートを取得する。
		if (setting != null) {
			comPort = setting.getSetting("portName");
			// When settings are present, the port name and baud rate from them replace the values
			// set by the constructor. A missing or non-numeric baudRate throws
			// NumberFormatException here, before any port is opened.
			baudRate = Integer.parseInt(setting.getSetting("baudRate"));
		}
		
		// This name is the owner name passed to CommPortIdentifier.open, not the port to open; the
		// port itself is chosen by comPort, and timeout is how long open waits for the port in
		// milliseconds.
		String portName = odp.portName;
		int timeout = odp.timeout;

		try {
			// An unknown port name ends here as JPOS_E_ILLEGAL, with port left unchanged.
			portID = CommPortIdentifier.getPortIdentifier(comPort);
		} catch (NoSuchPortException ex) {
			logger.error("It failed in the acquisition of portID.", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"It failed in the acquisition of portID.", ex);
		}

		try {
			// Fails with PortInUseException when another owner holds the port and does not release
			// it within the timeout.
			port = (SerialPort) portID.open(portName, timeout);
		} catch (PortInUseException ex) {
			logger.error("It failed in the opening of the port." + " portName="
					+ portName + ", timeout=" + timeout, ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"It failed in the opening of the port.", ex);
		}
		
		try {
			// If any of these settings is rejected, the just-opened port is closed and cleared so
			// a retry of openDevice can open it again rather than finding it held.
			port.setSerialPortParams(baudRate,dataBit,stopBit,parityBit);
			port.setFlowControlMode(flowContorol);
			// Both driver buffers are set to 256 bytes.
			port.setOutputBufferSize(256);
			port.setInputBufferSize(256);
		} catch (Exception ex) {
			logger.error("It failed in the setting of the serial port params.", ex);
			port.close();
			port = null;
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"It failed in the setting of the serial port params.", ex);
		}

		// With modelName "M", for example, the description becomes "TECMRS232C LineDisplay" and
		// the name "M"; without settings the constructor defaults stay.
		if (setting != null) {
			// Description の作成
			setPhygicalDeviceDescription("TEC"
					+ setting.getSetting("modelName")
					+ "RS232C LineDisplay");

			// Device Name の作成
			setPhygicalDeviceName("" + setting.getSetting("modelName"));
		}
		
	}

	@Override
	public void closeDevice() throws Exception {

		logger.debug("closeDevice()");

		// Failures here, including a null port when the device was never opened, become
		// JPOS_E_ILLEGAL, and then the names are not cleared.
		try {			
			// Enableの場合もDisableにする。
			disableDevice();
			
			port.close();
			
		} catch (Exception ex) {
			logger.error("DeviceManager closeDevice() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager closeDevice() is failure", ex);
		}

		setPhygicalDeviceDescription("");
		setPhygicalDeviceName("");
	}

	/**
	 * Only logs; enabling and disabling send nothing to the display.
	 */
	@Override
	public void enableDevice() throws Exception {
		logger.debug("enableDevice()");
	}

	@Override
	public void disableDevice() throws Exception {
		logger.debug("disableDevice()");
	}

	@Override
	public void writeDevice(byte[] data) throws Exception {
		logger.debug("writeDevice(byte[] data)");

		try {
			// Bytes go to the port unchanged and unbuffered by this class; callers must already
			// hold the display's encoding.
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte[]) is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager writeDevice(byte[]) is failure", ex);
		}
	}

	@Override
	public void writeDevice(byte data) throws Exception {
		logger.debug("writeDevice(byte data)");

		try {
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte) is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager writeDevice(byte) is failure", ex);
		}
	}

	@Override
	public void clearDisplay() throws Exception {
		logger.debug("clearDisplay()");

		try {
			// The command bytes come from the implemented LineDisplayServiceConst.
			port.getOutputStream().write(CMD_CLEAR_DISPLAY);
		} catch (Exception ex) {
			logger.error("DeviceManager clearDisplay() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager clearDisplay() is failure", ex);
		}
	}

	@Override
	public void moveHomePosition() throws Exception {
		logger.debug("moveHomePosition()");

		try {
			// Also a constant from LineDisplayServiceConst, written as one block.
			port.getOutputStream().write(CMD_HOME_POSITION);
		} catch (Exception ex) {
			logger.error("DeviceManager moveHomePosition() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager moveHomePosition() is failure", ex);
		}
	}

	@Override
	public void setDescriptor(char[] currentDescriptor) throws Exception {
		logger.debug("setDescriptor()");

		// Builds the descriptor command by packing 20 on/off flags into five hex digits, four
		// flags per digit, first flag as the high bit.
		String cmdDescriptors = "";
		String st = "";
		String tmpst = "";
		int tmpint;
		int count = 0;

		try {
			// 4 ディスクリプタごとに 1 桁の 16 進数へまとめる
			for (int i = 0; i < 20; i++) {
				// Only the character '1' lights a descriptor; any other value counts as off. The
				// array needs at least 20 entries, or the index error is wrapped as
				// JPOS_E_ILLEGAL.
				if (currentDescriptor[i] == '1') {
					tmpst = tmpst + "1";
				} else {
					tmpst = tmpst + "0";
				}
				// Example: "11110000000000000001" gives groups 1111, 0000, 0000, 0000, 0001, so st
				// becomes "f0001" and the command ends in "F0001".
				if (++count >= 4) {
					tmpint = Integer.parseInt(tmpst, 2);
					st = st + Integer.toHexString(tmpint);
					tmpst = "";
					count = 0;
				}
				// Rebuilt on every pass; only the value after the twentieth flag, holding all five
				// digits, is sent.
				cmdDescriptors = "\u001B\\?LT" + st.toUpperCase();
			}
			port.getOutputStream().write(convertToBytes(cmdDescriptors));
		} catch (Exception ex) {
			logger.error("DeviceManager setDescriptor() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager setDescriptor() is failure", ex);
		}
	}

	@Override
	public void clearDescriptors() throws Exception {
		logger.debug("clearDescriptors()");

		try {
			// Five zero digits switch all 20 descriptors off, the same bytes setDescriptor sends
			// for an all-'0' array.
			port.getOutputStream().write(convertToBytes("\u001B\\?LT00000"));
		} catch (Exception ex) {
			logger.error("DeviceManager clearDescriptors() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager clearDescriptors() is failure", ex);
		}
	}

	@Override
	public void setDeviceBrightness(int brightness) throws Exception {
		logger.debug("setDeviceBrightness()");

		try {
			// Maps 0 to level 0 and each band of 20 above it to levels 1 to 5; for example 55
			// falls in 41 to 60 and sends level 3.
			int val = -1;
			if (brightness == 0) {
				val = 0;
			} else if (brightness >= 1 && brightness <= 20) {
				val = 1;
			} else if (brightness >= 21 && brightness <= 40) {
				val = 2;
			} else if (brightness >= 41 && brightness <= 60) {
				val = 3;
			} else if (brightness >= 61 && brightness <= 80) {
				val = 4;
			} else if (brightness >= 81 && brightness <= 100) {
				val = 5;
			}

			// Values below 0 or above 100 leave val at -1; this exception is caught by the block
			// below, so callers see the generic failure message with this one as its cause.
			if (val == -1) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"deviceBrightness is not between from 0 to 100");
			}

			String st = "\u001B\\?LD" + val;
			writeDevice(convertToBytes(st));

		} catch (Exception ex) {
			logger.error("DeviceManager setDeviceBrightness() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"DeviceManager setDeviceBrightness() is failure", ex);
		}
	}

	@Override
	public void setDeviceCursor(int row, int column) throws Exception {
		logger
				.debug("setDeviceCursor(row=" + row + ", column=" + column
						+ ")");

		try {
			// Positions outside 2 rows by 20 columns are ignored without error and nothing is
			// sent.
			if ((row >= 0 && row < getDeviceRows())
				&& (column >= 0 && column < getDeviceColumns())) {
				String st;
				// Converts zero-based row and column to the one-based form of the sequence; row 1,
				// column 5 becomes ESC [2;6H.
				st = "\u001B[" + (row + 1) + ";" + (column + 1) + "H";
				writeDevice(convertToBytes(st));
			}
		} catch (Exception ex) {
			logger.error("setDeviceCursor() is failure", ex);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"setDeviceCursor() is failure", ex);
		}
	}

	@Override
	public void setCountryCode(int cc) throws JposException {
		logger.debug("setCountryCode : CountryCode = " + cc);

		byte ccbt;
		// Accepts codes 0 to 17 and 99 and sends each as the same byte value; any other code is
		// rejected before anything is written.
		switch (cc) {
		case 0:
			ccbt = 0;
			break;
		case 1:
			ccbt = 1;
			break;
		case 2:
			ccbt = 2;
			break;
		case 3:
			ccbt = 3;
			break;
		case 4:
			ccbt = 4;
			break;
		case 5:
			ccbt = 5;
			break;
		case 6:
			ccbt = 6;
			break;
		case 7:
			ccbt = 7;
			break;
		case 8:
			ccbt = 8;
			break;
		case 9:
			ccbt = 9;
			break;
		case 10:
			ccbt = 10;
			break;
		case 11:
			ccbt = 11;
			break;
		case 12:
			ccbt = 12;
			break;
		case 13:
			ccbt = 13;
			break;
		case 14:
			ccbt = 14;
			break;
		case 15:
			ccbt = 15;
			break;
		case 16:
			ccbt = 16;
			break;
		case 17:
			ccbt = 17;
			break;
		case 99:
			ccbt = 99;
			break;
		default:
			logger
					.error("setCountryCode(countryCode="
							+ cc
							+ ")"
							+ "[JPOS_E_ILLEGAL]"
							+ " : This CountryCode Number is not suportted.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"This CountryCode Number is not suportted.");
		}
		try {
			// Sends three bytes: ESC, 0x52, then the code.
			byte[] bt = { 27, 0x52, ccbt };
			port.getOutputStream().write(bt);
		} catch (Exception e) {
			logger.error("<<< setCountryCode(countryCode=" + cc + ")"
					+ "[JPOS_E_ILLEGAL]" + " : internal error.", e);
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"internal error.", e);
		}
	}

	@Override
	public int readDevice(byte[] buffer, int bufferSize) throws JposException {
		// Reads nothing from the port; always reports 0 bytes.
		return 0;
	}

	@Override
	public Object deviceIOCtrl(int cmdNo, Object args) throws JposException {
		return null;
	}

	@Override
	public int getCapPowerReporting() {
		return 0;
	}

	@Override
	public int getPowerNotify() {
		// Power notify and power state come from the shared LineDisplayPropData rather than from
		// the device.
		return propData.getPowerNotify();
	}

	@Override
	public void setPowerNotify(int value) throws JposException {
		// The remaining power, statistics and firmware operations are reported as not supported by
		// throwing JPOS_E_ILLEGAL.
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public int getPowerState() {
		return propData.getPowerState();
	}

	@Override
	public boolean getCapStatisticsReporting() {
		return false;
	}

	@Override
	public boolean getCapUpdateStatistics() {
		return false;
	}

	@Override
	public String retrieveStatistics(String[] statisticsBuffer)
			throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public void resetStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public void updateStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	@Override
	public boolean getCapUpdateFirmware() {
		return false;
	}

	@Override
	public void compareFirmwareVersion(String firmwareFileName, int[] result)
			throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public void updateFirmware(String firmwareFileName) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
	}

	@Override
	public int getCapBlink() {
		return 0;
	}

	@Override
	public boolean getCapBitmap() {
		return false;
	}

	@Override
	public boolean getCapBlinkRate() {
		return false;
	}

	@Override
	public boolean getCapBrightness() {
		// Brightness and descriptor capabilities match setDeviceBrightness and setDescriptor,
		// which send real commands.
		return true;
	}

	@Override
	public int getCapCharacterSet() {
		// The capability, current value and list of the character set all report the same fixed
		// value.
		return 998;
	}

	@Override
	public int getCapCursorType() {
		return 0;
	}

	@Override
	public boolean getCapCustomGlyph() {
		return false;
	}

	@Override
	public boolean getCapDescriptors() {
		return true;
	}

	@Override
	public boolean getCapHMarquee() {
		return true;
	}

	@Override
	public boolean getCapICharWait() {
		return true;
	}

	@Override
	public boolean getCapMapCharacterSet() {
		return false;
	}

	@Override
	public int getCapReadBack() {
		return 0;
	}

	@Override
	public int getCapReverse() {
		return 0;
	}

	@Override
	public boolean getCapScreenMode() {
		return false;
	}

	@Override
	public boolean getCapVMarquee() {
		return true;
	}

	@Override
	public int getBlinkRate() {
		return 0;
	}

	@Override
	public int getCharacterSet() {
		return 998;
	}

	@Override
	public String getCharacterSetList() {
		return "998";
	}

	@Override
	public int getColumns() {
		// Rows and columns here match getDeviceRows and getDeviceColumns, the limits
		// setDeviceCursor checks against.
		return 20;
	}

	@Override
	public int getCurrentWindow() {
		return 0;
	}

	@Override
	public int getCursorColumn() {
		return 0;
	}

	@Override
	public int getCursorRow() {
		return 0;
	}

	@Override
	public int getCursorType() {
		return 0;
	}

	@Override
	public boolean getCursorUpdate() {
		return true;
	}

	@Override
	public String getCustomGlyphList() {
		return "";
	}

	@Override
	public int getDeviceBrightness() {
		// Always 100, whatever level setDeviceBrightness last sent.
		return 100;
	}

	@Override
	public int getDeviceColumns() {
		return 20;
	}

	@Override
	public int getDeviceDescriptors() {
		// Matches the 20 flags setDescriptor reads.
		return 20;
	}

	@Override
	public int getDeviceRows() {
		return 2;
	}

	@Override
	public int getDeviceWindows() {
		return 999;
	}

	@Override
	public int getGlyphHeight() {
		return 0;
	}

	@Override
	public int getGlyphWidth() {
		return 0;
	}

	@Override
	public int getInterCharacterWait() {
		return 0;
	}

	@Override
	public boolean getMapCharacterSet() {
		return false;
	}

	@Override
	public int getMarqueeFormat() {
		return 0;
	}

	@Override
	public int getMarqueeRepeatWait() {
		return 0;
	}

	@Override
	public int getMarqueeType() {
		return 0;
	}

	@Override
	public int getMarqueeUnitWait() {
		return 0;
	}

	@Override
	public int getMaximumX() {
		return 0;
	}

	@Override
	public int getMaximumY() {
		return 0;
	}

	@Override
	public int getRows() {
		return 2;
	}

	@Override
	public int getScreenMode() {
		return 0;
	}

	@Override
	public String getScreenModeList() {
		return "";
	}

	/**
	 * Makes one byte per char by keeping its low eight bits, so ESC (U+001B) becomes 27 and chars
	 * above U+00FF lose their high bits; an empty string gives an empty array.
	 */
	private byte[] convertToBytes(String inputData) {
		String iData = inputData;
		byte[] iData_B = new byte[iData.length()];
		for (int i = 0; i < iData.length(); i++) {
			iData_B[i] = (byte) iData.charAt(i);
		}
		return iData_B;
	}

	
	
}
