/*
 * Drives a serial line display over an RXTX serial port, turning JavaPOS-style requests into
 * escape sequences and raw bytes written to that port. openDevice must run first: it resolves and
 * opens the port, applies the serial parameters and sets the device name and description. Every
 * output method then writes to the same port field, and closeDevice closes it and blanks the name
 * and description. Most failures are logged and rethrown as JposException with JPOS_E_ILLEGAL.
 * Most capability and property getters return fixed values rather than querying the hardware, and
 * the statistics, firmware and setPowerNotify operations always throw.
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

public class LIUST53SerialLineDisplayDeviceManager implements ILineDisplayDeviceManager , JposConst , LineDisplayConst , LineDisplayServiceConst{
	/**
	 * Logs under the LineDisplayService category rather than this class, so this manager's
	 * messages appear with the service's log output.
	 */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected LineDisplayPropData propData = null;
	protected LineDisplayServiceDiscernment discernment = null;
	protected ISetting setting = null;
	
	private String comPort;
	private int baudRate;
	private int dataBit;
	private int stopBit;
	private int parityBit;
	private int flowContorol;
	/**
	 * Null until openDevice succeeds; every output method and closeDevice dereference it inside
	 * their try blocks, so calling them first ends in a JposException wrapping a
	 * NullPointerException.
	 */
	protected SerialPort port;
	/**
	 * These defaults are replaced in openDevice when settings exist, and closeDevice sets both to
	 * empty strings.
	 */
	private String deviceDescription = "LIUST-53 Serial Line Display";
	private String deviceName = "TEC LIUST-53";
	
	/**
	 * Gets the event thread, event manager, property data and settings for the given discernment
	 * from their factories, then fills in the serial defaults: COM4, 9600 baud, 8 data bits, 1
	 * stop bit, odd parity and no flow control.
	 */
	public LIUST53SerialLineDisplayDeviceManager(LineDisplayServiceDiscernment linedisplay_disc) {
		discernment = linedisplay_disc;
		eventThread = LineDisplayEventThreadFactory.getInstance(discernment);
		eventMgr = LineDisplayEventManagerFactory.getInstance(discernment);
		propData = LineDisplayPropData.getInstance(discernment);
		setting = LineDisplaySettingFactory.getInstance(discernment);
		comPort 		= "COM4";
		baudRate		= 9600;
		dataBit 		= 8;
		stopBit 		= SerialPort.STOPBITS_1;
		parityBit 		= SerialPort.PARITY_ODD;
		flowContorol	= SerialPort.FLOWCONTROL_NONE;

	}
	
	public LIUST53SerialLineDisplayDeviceManager(
			String comPort,
			int baudRate,
			int dataBit,
			int stopBit,
			int parityBit,
			int flowContorol
	)
	{
		// Only the serial parameters are set here; setting stays null, so openDevice keeps these
		// values and leaves the default device name and description.
		this.comPort 		= comPort;
		this.baudRate		= baudRate;
		this.dataBit 		= dataBit;
		this.stopBit 		= stopBit;
		this.parityBit 		= parityBit;
		this.flowContorol	= flowContorol;
	}
	
	@Override
	public String getPhygicalDeviceDescription() {
		return deviceDescription;
	}

	@Override
	public String getPhygicalDeviceName() {
		return deviceName;
	}

	private void setPhygicalDeviceDescription(String description){
		deviceDescription = description;
	}

	private void setPhygicalDeviceName(String name){
		deviceName = name;
	}

	public void openDevice(Object openParameter) throws JposException {
		logger.debug("openDevice()");
		CommPortIdentifier portID = null;
		// An argument that is not an OpenDeviceParameter throws an unwrapped ClassCastException;
		// comPort selects the port, while odp.portName is only the owner name passed to open.
		OpenDeviceParameter odp = (OpenDeviceParameter) openParameter;
		
		// When settings are present, they override the constructor values. A missing or
		// non-numeric baudRate makes parseInt throw NumberFormatException, which is not wrapped.
		if (setting != null) {
			comPort  = setting.getSetting("portName");
			baudRate = Integer.parseInt(setting.getSetting("baudRate"));
		}
		String portName= odp.portName;
		int timeout = odp.timeout;

		try {
			portID = CommPortIdentifier.getPortIdentifier(comPort);
		}catch(NoSuchPortException ex){
			logger.error("It failed in the acquisition of portID.", ex);
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the acquisition of portID.", ex);
		}
		try {
			// open waits up to timeout milliseconds for the port to become free before
			// PortInUseException is thrown.
			port = (SerialPort) portID.open(portName, timeout);
		}catch (PortInUseException ex){
			logger.error("It failed in the opening of the port. " + "portName=" + portName + ", timeout=" + timeout, ex);
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port.", ex);
		}
		
		try {
			// Parameters are applied only after the port is opened; on any failure the port is
			// closed first so it is not left held, and both buffers are set to 256 bytes.
			port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);
			port.setFlowControlMode(flowContorol);
			port.setOutputBufferSize(256);
			port.setInputBufferSize(256);
		}catch (Exception ex){
			logger.error("It failed in the setting of the serial port params.", ex);
			port.close();
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the setting of the serial port params.", ex);
		}
		if (setting != null) {
			// The model name is concatenated with no separating spaces, and a missing model name
			// yields the text "null" in both values.
			setPhygicalDeviceDescription("TEC"+(setting.getSetting("modelName")+"RS232C LineDisplay"));
			setPhygicalDeviceName(String.valueOf(setting.getSetting("modelName")));
		}
	}
	
	public void closeDevice() throws Exception {
		logger.debug("closeDevice()");
		try {
			// disableDevice only logs, so in effect this closes the port; the name and description
			// are cleared only when the close succeeds.
			disableDevice();
			port.close();
		}catch (Exception ex){
			logger.error("DeviceManager closeDevice() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager closeDevice() is failure", ex);
		}
		setPhygicalDeviceDescription("");
		setPhygicalDeviceName("");
	}
	public void enableDevice() throws Exception {
		logger.debug("enableDevice()");
	}
	public void disableDevice() throws Exception {
		logger.debug("disableDevice()");
	}
	
	
	public void writeDevice(byte[] data) throws Exception {
		logger.debug("writeDevice(byte[] data)");
		try {
			// The byte array version is also used by setDeviceBrightness and setDeviceCursor,
			// whose catch blocks wrap its JposException a second time.
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte[]) is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager writeDevice(byte[]) is failure", ex);
		}
	}
	
	public void writeDevice(byte data) throws Exception {
		logger.debug("writeDevice(byte data)");
		try {
			port.getOutputStream().write(data);
		} catch (Exception ex) {
			logger.error("DeviceManager writeDevice(byte) is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager writeDevice(byte) is failure", ex);
		}
	}
	
	@Override
	public int readDevice(byte[] buffer, int bufferSize) throws JposException {
		
		return 0;
	}

	@Override
	public Object deviceIOCtrl(int cmdNo, Object args) throws JposException {
		
		return null;
	}

	public void clearDisplay() throws Exception {
		logger.debug("clearDisplay()");
		try {
			// Writes the command constant as it stands, with no conversion through convertToBytes.
			port.getOutputStream().write(CMD_CLEAR_DISPLAY);
		}catch (Exception ex){
			logger.error("DeviceManager clearDisplay() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager clearDisplay() is failure", ex);
		}
	}
	
	public void moveHomePosition() throws Exception {
		logger.debug("moveHomePosition()");
		try {
			port.getOutputStream().write(CMD_HOME_POSITION);
		}catch (Exception ex){
			logger.error("DeviceManager moveHomePosition() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager moveHomePosition() is failure", ex);
		}
	}

	public void setDescriptor(char [] currentDescriptor) throws Exception {
		logger.debug("setDescriptor()");
		String cmdDescriptors ="";
		String st = "";
		String tmpst = "";
		int count =0;
		int tmpint;
		try {	
		    // packs the 20 descriptor flags into 5 hex digits, 4 flags per digit
		    for (int i = 0; i < 20; i++)
		    {
			// The array must hold at least 20 elements, or the index error is wrapped as
			// JposException; only the character '1' counts as set, and any other character becomes
			// 0.
			if (currentDescriptor[i] == '1'){
			tmpst += "1";
			}else{
			tmpst += "0";
		   }
			count += 1;
			if(count >= 4){
				// Each group of four flags is read as binary, for example "1010" gives 10, which
				// toHexString turns into "a"; values 0 to 15 always give a single digit.
				tmpint = Integer.parseInt(tmpst,2);
				st +=  Integer.toHexString(tmpint);
				tmpst = "";
				count = 0;
			}

			// Rebuilt on every pass, but only the value after the twentieth flag is sent; flags
			// 1000 0000 0000 0000 0001 produce the suffix "80001".
			cmdDescriptors = "\u001b\\?LT" + st.toUpperCase();
		}
		port.getOutputStream().write(convertToBytes(cmdDescriptors));
		}catch (Exception ex){
			logger.error("DeviceManager setDescriptor() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager setDescriptor() is failure", ex);
		}
	}
	
	public void clearDescriptors() throws Exception {
		logger.debug("clearDescriptors()");
		try {
			// Sends the same command with all five hex digits zero, meaning no flag set.
			port.getOutputStream().write(convertToBytes("\u001b\\?LT" + "00000"));
		}catch (Exception ex){
			logger.error("DeviceManager clearDescriptors() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager clearDescriptors() is failure", ex);
		}
	}
	
	public void setDeviceBrightness(int brightness) throws Exception{
		logger.debug("setDeviceBrightness()");
		try {
			int val = -1;
			
			// Maps the 0 to 100 range onto six levels: 0 stays 0, and each further band of 20 adds
			// one, so 45 gives 3 and sends ESC \?LD3.
			if(brightness == 0){
				val = 0;
			}else if(brightness >= 1 && brightness <= 20){
				val = 1;
			}else if(brightness >= 21 && brightness <= 40){
				val = 2;
			}else if(brightness >= 41 && brightness <= 60){
				val = 3;
			}else if(brightness >= 61 && brightness <= 80){
				val = 4;
			}else if(brightness >= 81 && brightness <= 100){
				val = 5;
			}
			if(val == -1){
				// Thrown inside the try, so the catch below wraps this exception in a second
				// JposException with the generic message.
				throw new JposException(JPOS_E_ILLEGAL, "deviceBrightness is not between from 0 to 100");
			}else{
				String st = "\u001b\\?LD" + val;
				writeDevice(convertToBytes(st));
			}
		}catch (Exception ex){
			logger.error("DeviceManager setDeviceBrightness() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "DeviceManager setDeviceBrightness() is failure", ex);
		}
	}
	
	public void setDeviceCursor(int row, int column) throws Exception{
		logger.debug("setDeviceCursor(row=" + row + ", column=" + column + ")");
		try {
			// A position outside the 8 rows or 42 columns reported by getDeviceRows and
			// getDeviceColumns is ignored silently, with nothing written and no error.
			if(row < 0 || row >= getDeviceRows()){
				return;
			}
			if(column < 0 || column >= getDeviceColumns()){
				return;
			}
			// The device takes one-based positions, so row 2, column 5 is sent as ESC[3;6H.
			String st = "\u001b[" + (row + 1) + ";" + (column + 1) + "H";
			writeDevice(convertToBytes(st));
		}catch (Exception ex){
			logger.error("setDeviceCursor() is failure", ex);
			throw new JposException(JPOS_E_ILLEGAL , "setDeviceCursor() is failure", ex);
		}
	}
	
	public void setCountryCode(int cc) throws JposException{
		logger.debug("setCountryCode : CountryCode = " +cc);
		byte ccbt;	
		// Only 0 to 14, 99 and 100 are accepted, each sent as the byte with the same numeric
		// value; anything else throws before the port is touched.
		switch(cc){
			case 0	:	ccbt = 0x00;	break;
			case 1	:	ccbt = 0x01;	break;
			case 2	:	ccbt = 0x02;	break;
			case 3	:	ccbt = 0x03;	break;
			case 4	:	ccbt = 0x04;	break;
			case 5	:	ccbt = 0x05;	break;
			case 6	:	ccbt = 0x06;	break;
			case 7	:	ccbt = 0x07;	break;
			case 8	:	ccbt = 0x08;	break;
			case 9	:	ccbt = 0x09;	break;
			case 10	:	ccbt = 0x0A;	break;
			case 11	:	ccbt = 0x0B;	break;
			case 12	:	ccbt = 0x0C;	break;
			case 13	:	ccbt = 0x0D;	break;
			case 14	:	ccbt = 0x0E;	break;
			case 99	:	ccbt = 0x63;	break;
			case 100:	ccbt = 0x64;	break;
			default			:	logger.error("setCountryCode(countryCode="+cc+")[JPOS_E_ILLEGAL] : This CountryCode Number is not suportted.");
								throw new JposException(JPOS_E_ILLEGAL, "This CountryCode Number is not suportted.");
		}
		try {
			// The command is ESC, then the ASCII letter R, then the code byte.
			byte [] bt = {0x1B,0x52,ccbt};
			port.getOutputStream().write(bt);
		} catch (Exception e) {
			logger.error("<<< " + "setCountryCode(countryCode="+cc+")[JPOS_E_ILLEGAL] : "
							  + "internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
	}
	
	/**
	 * Power reporting is declared as 0, while the notify and state values come from the shared
	 * property data; setPowerNotify always throws.
	 */
	public int getCapPowerReporting() {		
		return 0;
	}
	public int getPowerNotify() {			
		return propData.getPowerNotify();
	}
	public void setPowerNotify(int value) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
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
	/**
	 * The statistics and firmware operations below always throw, matching the false capability
	 * flags next to them.
	 */
	public String retrieveStatistics(String[] statisticsBuffer) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
	}
	public void resetStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
	}
	public void updateStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
	}
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}
	public boolean getCapUpdateFirmware() {
		return false;
	}
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
	}
	public void updateFirmware(String firmwareFileName) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL , "not support.");
	}

	
	/**
	 * The capability getters below return constants and do not consult the device or the settings.
	 */
	public int getCapBlink() {
		return 2;
	}
	public boolean getCapBitmap() {
		return true;
	}
	public boolean getCapBlinkRate() {
		return false;
	}
	public boolean getCapBrightness() {
		return true;
	}
	public int getCapCharacterSet() {
		return 998;
	}
	public int getCapCursorType() {
		return 72;
	}
	public boolean getCapCustomGlyph() {
		return true;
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
		return 0;
	}
	public int getCapReverse() {
		return 2;
	}
	public boolean getCapScreenMode() {
		return true;
	}
	public boolean getCapVMarquee() {
		return true;
	}
	public int getBlinkRate()		{ return 0; }
	public int getCharacterSet() {
		return 998;
	}
	public String getCharacterSetList() {
		return "998,932,850,852";
	}
	public int getColumns() {
		return 42;
	}
	public int getCurrentWindow(){ return 0; }
	public int getCursorColumn(){ return 0; }
	public int getCursorRow(){ return 0; }
	public int getCursorType() {return 0; }
	public boolean getCursorUpdate() {return true;}
	public String getCustomGlyphList()	{ return "20-FF"; }
	public int getDeviceBrightness() {return 100;}
	/**
	 * getDeviceColumns and getDeviceRows set the bounds that setDeviceCursor checks.
	 */
	public int getDeviceColumns() {return 42;}
	public int getDeviceDescriptors() {return 0;}
	public int getDeviceRows() {return 8;}
	public int getDeviceWindows() {return 999;}
	public int getGlyphHeight() {return 7;}
	public int getGlyphWidth() {return 5;}
	public int getInterCharacterWait() {return 0;}
	public boolean getMapCharacterSet() {return false;}
	public int getMarqueeFormat() {return 0;}
	public int getMarqueeRepeatWait()	{return 0;}
	public int getMarqueeType()			{ return 0; }
	public int getMarqueeUnitWait()		{ return 0; }
	public int getMaximumX() {return 256;}
	public int getMaximumY() {return 64;}
	public int getRows() 			{ return 8; }
	public int getScreenMode()		{ return 0; }
	public String getScreenModeList() 	{ return  "8x42,3x32,2x20,4x32"; }


	/**
	 * Casts each char to byte, keeping only the low 8 bits, so the escape character becomes 0x1B
	 * and any char above 0xFF loses its high byte; the result always has one byte per character.
	 */
	private byte[] convertToBytes(String inputData){
		String iData= inputData;
		byte [] iData_B = new byte[iData.length()];
		for (int i =0; i <iData.length(); i++){
			iData_B[i]  = (byte) iData.charAt(i);
		}
		return iData_B;
	}
	
}
