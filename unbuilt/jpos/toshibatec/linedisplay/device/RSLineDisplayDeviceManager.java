package jpos.toshibatec.linedisplay.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.toshibatec.linedisplay.event.JavaPOSEventManager;
import jpos.toshibatec.linedisplay.event.LineDisplayEventThread;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.services.JposExceptionEx;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;
import jpos.toshibatec.linedisplay.setting.ISetting;
import jpos.toshibatec.linedisplay.setting.LineDisplaySettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is manager a device for the LineDisplay.<P>
 * 
 */
public class RSLineDisplayDeviceManager implements ILineDisplayDeviceManager, JposConst, LineDisplayConst, LineDisplayServiceConst {
    /**
     * Entries from this class are logged under the LineDisplayService name, not under this class.
     */
    private static Log logger = LogFactory.getLog(LineDisplayService.class);
    
    protected JavaPOSEventManager eventMgr = null;
    protected LineDisplayEventThread eventThread = null;
    protected LineDisplayPropData propData = null;
    protected LineDisplayServiceDiscernment discernment = null;
    protected ISetting setting = null;
    
	private String comPort;
	private int baudRate;
	private int dataBit;
	private int stopBit;
	private int parityBit;
    private int flowContorol;
	
	protected SerialPort port;
	private boolean readStop;
    
    private String deviceDescription="";
    private String deviceName="";
  
    /**
     * Constructs a new instance. Default port name is "COM4", baud rate is 9600, data bit is 8,stop bit is 1, parity bit is 1.<P>
     */
    public RSLineDisplayDeviceManager(){
    	// The discernment is fetched first because LineDisplaySettingFactory needs it to pick the
    	// settings.
    	this.discernment = LineDisplayServiceDiscernment.getInstance();
    	this.eventThread = LineDisplayEventThread.getInstance(null);
		this.eventMgr =  JavaPOSEventManager.getInstance();
		this.propData = LineDisplayPropData.getInstance();
		this.setting = LineDisplaySettingFactory.getInstance(this.discernment);
		// comPort and baudRate are replaced from the settings in openDevice; the data, stop and
		// parity values below stay in use.
		comPort = "COM4";
		baudRate = 9600;
		dataBit = 8;
		stopBit = 1;
		parityBit = 1;
		flowContorol = 0;
    }
    /**
     * Constructs a new instance with the given serial port parameters.<P>
     */
    public RSLineDisplayDeviceManager(String comPort,int baudRate,int dataBit, int stopBit, int parityBit){
    	
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.dataBit = dataBit;
		this.stopBit = stopBit;
		this.parityBit = parityBit;
		this.flowContorol = flowContorol;
		this.discernment = LineDisplayServiceDiscernment.getInstance();
		this.propData = LineDisplayPropData.getInstance();
		this.setting = LineDisplaySettingFactory.getInstance(this.discernment);
    }
    
/* INTERFACE */   
    
	/**
	 * This returns the deviceDescription. When it was done without opening a device, returns "".
	 * @see jpos.toshibatec.linedisplay.device.IDeviceManager#getPhygicalDeviceDescription()
	 */        
    public String getPhygicalDeviceDescription(){
        return this.deviceDescription;
    }
	/**
	 * This returns the deviceName. When it was done without opening a device, returns "".
	 * @see jpos.toshibatec.linedisplay.device.IDeviceManager#getPhygicalDeviceName()
	 */   
    public String getPhygicalDeviceName(){
        return this.deviceName;
    }
    private void setPhygicalDeviceDescription(String pmDescription){
	        
        this.deviceDescription = pmDescription; 
    }
    private void setPhygicalDeviceName(String pmName){
        
        this.deviceName = pmName; 
    }
    /**
     * This opens a device. <P>

     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#openDevice(java.lang.Object)
     *  
     *  <pre>
     *  execution condition : The Check of a <code>openDevice</code>parameter always succeeds. 
     *  change stage        : When a device opens by another process, it goes to an error. 
     *                        When a device is not found, it goes to an error. 
     *  profession          : A device opens. 
     *  </pre>
     */
    public void openDevice(Object openParameter)throws JposException{
        //TODO When a device opens by another process, it is an error. 
        //TODO When it is not possible to secure a device, it is an error. 
    	CommPortIdentifier portID = null;
    	// Any argument that is not an OpenDeviceParameter throws ClassCastException here, before
    	// any port is touched.
    	OpenDeviceParameter odp = (OpenDeviceParameter)openParameter;
    	
		//TODO When it is not possible to securing the specified device, it is an error. 
    	this.comPort = setting.getSetting("portName");
    	// A missing or non-numeric baudRate setting throws NumberFormatException here, outside the
    	// JposException handling below.
    	this.baudRate = Integer.parseInt(setting.getSetting("baudRate"));
		logger.info("BaudRate : "+this.baudRate);
    	  
    	// These values do not choose the port: portName is the owner name recorded by the open
    	// call, and timeout is how long open waits in milliseconds.
    	String portName=odp.portName;
    	int timeout=odp.timeout;
    	
		// The port is looked up by the name from the settings, not by the open parameter; an
		// unknown name becomes JPOS_E_FAILURE.
		try {
 	    	portID = CommPortIdentifier.getPortIdentifier(this.comPort);
		} catch (NoSuchPortException ex) {
			//print to error logger
			logger.error("It failed in the acquisition of portID.", ex);
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the acquisition of portID.", ex);
		}
		// Open serial port and get handshake lines
		try {
			// A port that stays held by another owner for the whole timeout ends in
			// JPOS_E_FAILURE.
			port =(SerialPort)portID.open(portName,timeout);
		} catch (PortInUseException ex) {
			//print to error logger
			logger.error("It failed in the opening of the port.", ex);
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the opening of the port.", ex);
		}
		// Set serial port parameters
		try {
			// Parameters are applied only after a successful open; 256-byte buffers are requested
			// in each direction.
			port.setSerialPortParams(
					this.baudRate,// Baud rate
					this.dataBit,      // Data bit
					this.stopBit,      // Stop bit
                    this.parityBit);  // Parity
		    //Buffer Size Setting
			port.setOutputBufferSize(256);
			port.setInputBufferSize(256);

		} catch (Exception  ex) {
			//print to error logger
			logger.error("It failed in the setting of the serial port params.", ex);
			port.close();
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the setting of the serial port params.", ex);
		}

        // Name and description are set only after the port is open and configured, so they stay
        // empty after a failed open. With model name X the description reads TECXRS232C
        // LineDisplay, with no spaces added.
        this.setPhygicalDeviceDescription("TEC"+setting.getSetting("modelName")+"RS232C LineDisplay");
        this.setPhygicalDeviceName(setting.getSetting("modelName")+"");


    }

    /**
     * This closes a device. <P>
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#closeDevice()
     * <pre>
     *  execution condition : When it cannot close a device, it is an error. 
     *  change stage        : It goes to an Initialized state. 
     *  profession          : Disables the device and closes the port. 
     * </pre>
     */
    public void closeDevice()throws JposException{
		// Close port
		try{
			//Disables a device before closing.
			this.disableDevice();
			// Needs a prior successful openDevice, since port is only assigned there.
			port.close();
			
		}catch (JposExceptionEx e){
	        throw e;
		}
        // Cleared only after the port has closed, so a failure above keeps the old name and
        // description.
        this.setPhygicalDeviceDescription("");
        this.setPhygicalDeviceName("");
    }

    /**
     * This enables a device.
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#enableDevice()
     *
     * <pre> 
     *  execution condition : It always succeeds. 
     *  profession          : Nothing is done. 
     * </pre> 
     */
    public void enableDevice()throws JposException{
        //TODO a method of subclass write change blocking or non-blocking.(Win32 is non-blocking.) 
    }
    /**
     * This disables a device.
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#disableDevice()
     *
     * <pre> 
     * execution condition : It always succeeds. 
     * profession          : Nothing is done. 
     * </pre>
     */
    public void disableDevice()throws JposException{
        //TODO a method of subclass write change non-blocking or blocking.(Win32 is non-blocking.) 
         
    }

    /**
     * This writes data to a device. 
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#writeDevice(byte[])
     * @param data It is the written data. 
     * <pre>
     * change stage        : It does not change an enable state. 
     * profession          : The output stream of the serial port is acquired. 
     *                       It outputs the byte type data which are transmitted to the argument to a device. 
     * </pre>
     */
    public void writeDevice(byte[] data)throws JposException{
        //TODO a method of subclass or blocking method of write can change it.(Win32 is non-blocking.) 
        //TODO I take out the port number and the method with the control by the setting class by dynamic setting. 
        //TODO When the writing already starts for the foregoing identical port, it is an error. 
        //TODO It passes on the process when it cannot close the output stream this time. 
        //TODO When the closing of the output stream makes mistake and keep it, it does the closing again. 
        //TODO Data is converted on the strings from the byte array..
        try{
        	// The whole array goes out in one write; an empty array sends nothing.
        	this.port.getOutputStream().write(data);
        }catch(Exception  ex) {
        	//print to error logger
        	logger.error("It failed in the closing of the serial port.", ex);
        	throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
        }
    }

    /**
     * This writes data to a device byte by byte, waiting before each byte. 
     * @see jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager#writeDevice(byte[], int)
     * @param data It is the written data. 
     * @param interval It is the wait in milliseconds before each byte. 
     * <pre>
     * change stage        : It does not change an enable state. 
     * profession          : The output stream of the serial port is acquired. 
     *                       It outputs the byte type data which are transmitted to the argument to a device. 
     * </pre>
     */
    public void writeDevice(byte[] data, int interval)throws JposException{
        //TODO a method of subclass or blocking method of write can change it.(Win32 is non-blocking.) 
        //TODO I take out the port number and the method with the control by the setting class by dynamic setting. 
        //TODO When the writing already starts for the foregoing identical port, it is an error. 
        //TODO It passes on the process when it cannot close the output stream this time. 
        //TODO When the closing of the output stream makes mistake and keep it, it does the closing again. 
        //TODO Data is converted on the strings from the byte array..
        try{
        		// The wait comes before every byte, including the first: 20 bytes at 10 ms take at
        		// least 200 ms. A failure or interrupt part way leaves the bytes already sent on
        		// the line, and a negative interval also ends in JPOS_E_FAILURE.
        		for(int i=0; i<data.length; i++) {
					Thread.sleep(interval);
	        		this.port.getOutputStream().write(data[i]);
				}
        } catch(Exception  ex) {
        	//print to error logger
        	logger.error("It failed in the closing of the serial port.", ex);
        	throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
        }
    }
    /**
     * This is called to display data. 
     * It sends the clear display command to the device; the data are not written. 
     * @see jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager#displayData(java.lang.String)
     * @param data It is the data to display. 
     */
    public void displayData(String data)throws JposException{
        //TODO a method of subclass or blocking method of write can change it.(Win32 is non-blocking.) 
        //TODO I take out the port number and the method with the control by the setting class by dynamic setting. 
        //TODO When the writing already starts for the foregoing identical port, it is an error. 
        //TODO It passes on the process when it cannot close the output stream this time. 
        //TODO When the closing of the output stream makes mistake and keep it, it does the closing again. 
        //TODO Data is converted on the strings from the byte array..
        try{
        	this.port.getOutputStream().write(CMD_CLEAR_DISPLAY);
        }catch(Exception  ex) {
        	//print to error logger
        	logger.error("It failed in the closing of the serial port.", ex);
        	throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
        }
    }
    
    /**
     * This reads from a device.
     * <B>It does not support.</B> It always returns 0.
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#readDevice(byte[], int)
     * @param buffer Data that were got. 
     * @param numBytes It is a byte number that read. 
     */
    public int readDevice(byte[] buffer,int numBytes)throws JposException{
//        TODO a method of subclass can change it a blocking method or non-blocking method of read.(Win32 is non-blocking at a write.) 
//        When the reading already starts for the port specified by the foregoing this time, it is an error. 
//        When it has not been constructed by the exclusion control object, it is an error. 
//        Anything is not read in a specified byte array at a time though it can read, and it is normal. 
//        When the closing of the input scene makes mistake, JPOS_E_FAILURE is thrown. 
        return 0;
    }

    /**
     * This controls a device.
     * <B>It does not support.</B> It always returns null.
     * @see jpos.toshibatec.linedisplay.device.IDeviceManager#deviceIOCtrl(int, java.lang.Object)
     * @param cmdNo It is a command number. 
     * @param data It is input/output data. 
     */
    public Object deviceIOCtrl(int cmdNo,Object data)throws JposException{
            return null;
    }
    
    /**
     * @see jpos.toshibatec.linedisplay.device.IDevicePowerManager#getCapPowerReporting()
     */
    public int getCapPowerReporting(){
    
        return 0;
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDevicePowerManager#getPowerNotify()
     */
    public int getPowerNotify(){
    
        // Reported from the shared propData, not read from the device.
        return this.propData.getPowerNotify();
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDevicePowerManager#setPowerNotify(int)
     */
    public void setPowerNotify(int powerNotify)throws JposException{
        // Power notification cannot be changed; this and the statistics and firmware operations
        // below always fail with JPOS_E_FAILURE.
        throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDevicePowerManager#getPowerState()
     */
    public  int getPowerState(){
       
        return this.propData.getPowerState();
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceStatisticsManager#getCapStatisticsReporting()
     */
    public boolean getCapStatisticsReporting(){
        return false;
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceStatisticsManager#getCapUpdateStatistics()
     */
    public boolean getCapUpdateStatistics(){
        return false;
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceStatisticsManager#retrieveStatistics(java.lang.String[])
     */
    public String retrieveStatistics(String[] statisticsBuffer)throws JposException{
        
    	throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
        
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceStatisticsManager#resetStatistics(java.lang.String)
     */
    public void resetStatistics(String statisticsBuffer)throws JposException{
        
    	throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceStatisticsManager#updateStatistics(java.lang.String)
     */
    public void updateStatistics(String statisticsBuffer)throws JposException{
        
    	throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceFirmwareManager#getCapCompareFirmwareVersion()
     */
    public boolean getCapCompareFirmwareVersion(){
        return false;
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceFirmwareManager#getCapUpdateFirmware()
     */
    public boolean getCapUpdateFirmware(){
        return false;
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceFirmwareManager#compareFirmwareVersion(java.lang.String, int[])
     */
    public void compareFirmwareVersion(String firmwareFileName,int[] result)throws JposException{
    	throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
    }
    /**
     * @see jpos.toshibatec.linedisplay.device.IDeviceFirmwareManager#updateFirmware(java.lang.String)
     */
    public void updateFirmware(String firmwareFileName)throws JposException{
    	throw new JposExceptionEx(JposConst.JPOS_E_FAILURE,"","not support.","");
    }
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
		return true;
	}
	public int getCapCharacterSet() {
		// getCharacterSet and getCharacterSetList must report this same value.
		return 998;
	}
	public int getCapCursorType() {
		return 0;
	}
	public boolean getCapCustomGlyph() {
		return false;
	}
	public boolean getCapDescriptors() {
		return true;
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
		return 0;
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
		return 998;
	}
	public String getCharacterSetList() {
		return "998";
	}
	public int getColumns() {
		// 20 columns and 2 rows must agree with the "2x20" from getScreenModeList and with the 20
		// descriptor flags setDescriptor reads.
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
		return null;
	}
	public int getDeviceBrightness() {
		return 100;
	}
	public int getDeviceColumns() {
		return 20;
	}
	public int getDeviceDescriptors() {
		return 20;
	}
	public int getDeviceRows() {
		return 2;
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
		return 2;
	}
	public int getScreenMode() {
		return 0;
	}
	public String getScreenModeList() {
		return "2x20";
	}
	public void clearDisplay() throws JposException {
        try{
        	// Same command that displayData sends.
        	this.port.getOutputStream().write(CMD_CLEAR_DISPLAY);
        }catch(Exception  ex) {
        	//print to error logger
        	logger.error("It failed in the closing of the serial port.", ex);
        	throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
        }
	}
	public void moveHomePosition() throws JposException {
        try{
        	this.port.getOutputStream().write(CMD_HOME_POSITION);
        }catch(Exception  ex) {
        	//print to error logger
        	logger.error("It failed in the closing of the serial port.", ex);
        	throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
        }
	} 
	public void clearDescriptors() throws JposException {
		try{
			// Five zero digits switch off all 20 descriptors, the same layout setDescriptor
			// builds.
			this.port.getOutputStream().write(convertToBytes("\u001b\\?LT00000"));
		}catch(Exception  ex) {
			//print to error logger
			logger.error("It failed in the closing of the serial port.", ex);
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
		}
	}
	/**
	 * currentDescriptor needs at least 20 entries; a shorter array ends in JPOS_E_FAILURE. Only
	 * '1' turns a descriptor on, and any other character turns it off.
	 */
	public void setDescriptor(char[] currentDescriptor)throws JposException {
		try{
			String cmdDescriptors= "";
			String st = "";
			String tmpst = "";
			int i = 0;
			int count=0;

			// Every 4 descriptor flags are packed into one hex digit
			for(i=0; i<20; i++) {
				if (currentDescriptor[i] == '1'){
					tmpst = tmpst +"1";
				}else{
					tmpst = tmpst +"0";
				}
				count++;
				// Each group of 4 flags becomes one hex digit, with the first flag as the high
				// bit: flags 1,0,1,1 give binary 1011, hex B. 20 flags make 5 digits.
				if (count>=4){
					int tmpint = Integer.parseInt(tmpst,2);
					st  = st +Integer.toHexString(tmpint);
					tmpst = "";
					count = 0;
				}
				logger.info("Descriptors="+currentDescriptor.toString());
				// Hex letters are sent in upper case.
				cmdDescriptors= "\u001b\\?LT" + st.toUpperCase();
				logger.info("cmdDescriptors="+cmdDescriptors);

			}
			this.port.getOutputStream().write(convertToBytes(cmdDescriptors));
		}catch(Exception  ex) {
			//print to error logger
			logger.error("It failed in the closing of the serial port.", ex);
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
		}
	}
	public void setDeviceBrightness(int brightness)throws JposException {
		try{
			int val = -1;
			String st;

			// Maps 0..100 onto the device levels 0..5
			if (brightness == 0){
				val=0;
			}else if (brightness>=1 && brightness<=20) {
				val=1;
			}else if (brightness>=21 && brightness<=40) {
				val=2;
			}else if (brightness>=41 && brightness<=60) {
				val=3;
			}else if (brightness>=61 && brightness<=80) {
				val=4;
			}else if (brightness>=81 && brightness<=100) {
				val=5;
			}

			// An out-of-range value leaves val at -1; this exception is caught below, so callers
			// see JPOS_E_FAILURE rather than code 106.
			if (val == -1) {
				throw new JposException(106, "deviceBrightness is not between from 0 to 100");
			}
			// For brightness 55 the level is 3 and the command ends in LD3.
			st = "\u001b\\?LD" +val;

			writeDevice(convertToBytes(st));
		}catch(Exception  ex) {
			//print to error logger
			logger.error("It failed in the closing of the serial port.", ex);
			throw new JposException(JposConst.JPOS_E_FAILURE, "It failed in the closing of the serial port.", ex);
		}
	}
	public void setDeviceCursor(int row, int column) throws JposException {
    	try {
    		// Rows and columns are zero-based here and one-based on the device: row 0, column 4
    		// becomes ESC[1;5H.
    		String st = "["+(row+1)+";"+(column+1)+"H";
    		st = (char)27 +st;
    		writeDevice(convertToBytes(st));

    	} catch(JposExceptionEx e) {
			// Only JposExceptionEx is caught; the plain JposException that writeDevice throws
			// passes through unchanged.
			logger.error(e.getPureDescription());
			logger.error("<<< setCursorPosition("+row+","+column+")"+e);
			throw new JposException(e.getErrorCode(),e.getErrorCodeExtended(),e.getMessage(),e.getOrigException());
    	}			
	}
    /**
     * One byte per char, keeping only the low 8 bits, so characters above 0xFF lose their upper
     * bits; an empty string gives an empty array.
     */
    private byte[] convertToBytes(String inputData) {
    	String iData = inputData;
    	byte[] iData_B = new byte[iData.length()];
    	for (int i=0; i <iData.length(); i++){
    		iData_B[i] = (byte)iData.charAt(i);
    	}
    	return iData_B;
    }
}
