package jpos.toshibatec.msr.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.msr.services.MSRServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the serial settings for the MCR-HB10 model as strings. retrieveSetting fills them from a
 * JposEntry, and getSetting reads them back under the same target keys. The check and action
 * methods do nothing in this class.
 */
public class MCRHB10Setting implements ISetting, MSRServiceConst {
	private static Log logger = LogFactory.getLog(MCRHB10Setting.class);
	/**
	 * Must be given through setEntry before any retrieve call, because retrieveSetting reads it
	 * with no null check.
	 */
	protected JposEntry entry = null;

	protected String deviceName;
	protected String modelName;
	protected String DeviceBus;
	protected String COMPortID;
	protected String Baudrate;
	protected String StartBit;
	protected String StopBit;
	protected String DataBit;
	protected String ParityBit;
	protected String FlowControl;

	public MCRHB10Setting() {
	}

	/**
	 * Stores the reference only. No property is read until retrieveSetting runs.
	 */
	@Override
	public void setEntry(JposEntry entry) {
		this.entry = entry;

	}

	@Override
	public void checkSettingAll() throws JposException {
		// No process
	}

	@Override
	public void checkSetting(String target) throws JposException {
		// No process
	}

	/**
	 * Reads every target in turn. A JposException from one target stops the rest, and the later
	 * fields keep their earlier values.
	 */
	@Override
	public void retrieveSettingAll() throws JposException {
		try {
			retrieveSetting("modelName");
			retrieveSetting("deviceBus");
			retrieveSetting("portName");
			retrieveSetting("baudrate");
			retrieveSetting("dataBits");
			retrieveSetting("startBits");
			retrieveSetting("stopBits");
			retrieveSetting("parityBit");
			retrieveSetting("flowControl");

		} catch (JposException jpe) {
			throw jpe;
		}
	}

	/**
	 * Loads one target from the entry, or a default when the property is absent or fails its
	 * check. Target names are case-sensitive. An unknown name changes nothing, and a null name
	 * throws NullPointerException. A property value that is not a String fails the cast.
	 */
	@Override
	public void retrieveSetting(String target) throws JposException {

		if (target.equals("modelName")) {
			logger.debug("retrieveSetting : MODEL_NAME");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("" + target + ":" + retSetting);
			if (retSetting != null) {
				// Only the exact string "MCR-HB10" is kept. Any other name, e.g. "mcr-hb10", is
				// replaced.
				if (!checkModelName(retSetting)) {
					logger.debug("Model Name = MCR-HB10");
					retSetting = "MCR-HB10";
				}
			} else {
				logger.debug("Model Name = MCR-HB10");
				retSetting = "MCR-HB10";
			}
			logger.debug("setModelName:" + retSetting);
			setModelName(retSetting);
		}

		if (target.equals("deviceBus")) {
			logger.debug("retrieveSetting : DEVICE_BUS");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("DeviceBus:" + retSetting);
			if (retSetting != null) {
				// checkDeviceBus accepts any string, so "RS232" is used only when the property is
				// missing. The same holds for portName, baudrate, dataBits, startBits and
				// flowControl.
				if (!checkDeviceBus(retSetting))
					retSetting = "RS232";
			} else
				retSetting = "RS232";

			setDeviceBus(retSetting);
		}

		if (target.equals("portName")) {
			logger.debug("retrieveSetting : COMPORT_ID");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("COM ID:" + retSetting);

			if (retSetting != null) {
				if (!checkCOMPortID(retSetting))
					retSetting = "COM5";
			} else
				retSetting = "COM5";

			setCOMPortID(retSetting);
		}

		// With no properties at all the defaults give COM5, 9600 baud, 7 data bits, 1 start bit, 1
		// stop bit, EVEN parity and NONE flow control.
		if (target.equals("baudrate")) {
			logger.debug("retrieveSetting : BAUD_RATE");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("BaudRate:" + retSetting);

			if (retSetting != null) {
				if (!checkBaudrate(retSetting))
					retSetting = "9600";
			} else
				retSetting = "9600";

			setBaudrate(retSetting);
		}

		if (target.equals("dataBits")) {
			logger.debug("retrieveSetting : DATA_BIT");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("DataBit:" + retSetting);

			if (retSetting != null) {
				if (!checkDataBit(retSetting))
					retSetting = "7";
			} else
				retSetting = "7";

			setDataBit(retSetting);
		}

		if (target.equals("startBits")) {
			logger.debug("retrieveSetting : START_BIT");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("StartBit:" + retSetting);

			if (retSetting != null) {
				if (!checkStartBit(retSetting))
					retSetting = "1";
			} else
				retSetting = "1";

			setStartBit(retSetting);
		}

		if (target.equals("stopBits")) {
			logger.debug("retrieveSetting : STOP_BIT");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("StopBit:" + retSetting);

			if (retSetting != null) {
				// Only "1", "1.5" or "2" is kept, so e.g. "1.0" becomes "1".
				if (!checkStopBit(retSetting))
					retSetting = "1";
			} else
				retSetting = "1";

			setStopBit(retSetting);
		}

		if (target.equals("parityBit")) {
			logger.debug("retrieveSetting : PARITY_BIT");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("ParityBit:" + retSetting);

			if (retSetting != null) {
				// Only upper-case EVEN, ODD, NONE, MARK or SPACE is kept, so e.g. "even" becomes
				// "EVEN".
				if (!checkParityBit(retSetting))
					retSetting = "EVEN";
			} else
				retSetting = "EVEN";

			setParityBit(retSetting);
		}

		if (target.equals("flowControl")) {
			logger.debug("retrieveSetting : FLOW_CONTROL");

			String retSetting = (String) entry.getPropertyValue(target);
			logger.debug("FlowControl:" + retSetting);

			if (retSetting != null) {
				if (!checkFlowControl(retSetting))
					retSetting = "NONE";
			} else
				retSetting = "NONE";

			setFlowControl(retSetting);
		}

	}

	/**
	 * Returns null for a target not yet retrieved or set, and "" for an unknown target name.
	 */
	@Override
	public String getSetting(String target) {
		if (target.equals("modelName"))
			return getModelName();

		else if (target.equals("deviceBus"))
			return getDeviceBus();

		else if (target.equals("portName"))
			return getCOMPortID();

		else if (target.equals("baudrate"))
			return getBaudrate();

		else if (target.equals("startBits"))
			return getStartBit();

		else if (target.equals("stopBits"))
			return getStopBit();

		else if (target.equals("dataBits"))
			return getDataBit();

		else if (target.equals("parityBit"))
			return getParityBit();

		else if (target.equals("flowControl"))
			return getFlowControl();

		else {
			return "";
		}
	}

	/**
	 * Stores the value as given, with no check and no default, so null or an out-of-range value is
	 * kept as is. An unknown target name is ignored.
	 */
	@Override
	public void setSetting(String target, String value) throws JposException {
		if (target.equals("modelName")) {
			setModelName(value);
		}
		if (target.equals("deviceBus")) {
			setDeviceBus(value);
		}
		if (target.equals("portName")) {
			setCOMPortID(value);
		}
		if (target.equals("baudrate")) {
			setBaudrate(value);
		}
		if (target.equals("startBits")) {
			setStartBit(value);
		}
		if (target.equals("stopBits")) {
			setStopBit(value);
		}
		if (target.equals("dataBits")) {
			setDataBit(value);
		}
		if (target.equals("parityBit")) {
			setParityBit(value);
		}
		if (target.equals("flowControl")) {
			setFlowControl(value);
		}

	}

	@Override
	public void settingAction(int flag, Object obj) throws JposException {
		// No process

	}

	/**
	 * Check ModelName
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkModelName(String value) {
		// Exact, case-sensitive match. The value must be non-null, which retrieveSetting ensures
		// before calling.
		if (value.equals("MCR-HB10"))
			return true;
		else
			return false;
	}

	/**
	 * Get ModelName
	 * 
	 * @return String - ModelName
	 **/
	private String getModelName() {
		return modelName;
	}

	/**
	 * Set ModelName
	 * 
	 * @param modelName
	 *            modelName
	 **/
	private void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Check Device Bus
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkDeviceBus(String value) {
		return true;
	}

	/**
	 * Get Device Bus
	 * 
	 * @return String - Device Bus
	 **/
	private String getDeviceBus() {
		return DeviceBus;
	}

	/**
	 * Set Device Bus
	 * 
	 * @param value
	 *            Device Bus
	 **/
	private void setDeviceBus(String value) {
		DeviceBus = value;
	}

	/**
	 * Check COM Port ID
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkCOMPortID(String value) {
		return true;
	}

	/**
	 * Get COM Port ID
	 * 
	 * @return String - COM Port ID
	 **/
	private String getCOMPortID() {
		return COMPortID;
	}

	/**
	 * Set COM Port ID
	 * 
	 * @param value
	 *            COM Port ID
	 **/
	private void setCOMPortID(String value) {
		COMPortID = value;
	}

	/**
	 * Check Baudrate
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkBaudrate(String value) {
		return true;
	}

	/**
	 * Get Baudrate
	 * 
	 * @return String - Baudrate
	 **/
	private String getBaudrate() {
		return Baudrate;
	}

	/**
	 * Set Baudrate
	 * 
	 * @param value
	 *            Baudrate
	 **/
	private void setBaudrate(String value) {
		Baudrate = value;
	}

	/**
	 * Check Data Bit
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkDataBit(String value) {
		return true;
	}

	/**
	 * Get Data Bit
	 * 
	 * @return String - Data Bit
	 **/
	private String getDataBit() {
		return DataBit;
	}

	/**
	 * Set Data Bit
	 * 
	 * @param value
	 *            Data Bit
	 **/
	private void setDataBit(String value) {
		DataBit = value;
	}

	/**
	 * Check Start Bit
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkStartBit(String value) {
		return true;
	}

	/**
	 * Get Start Bit
	 * 
	 * @return String - Start Bit
	 **/
	private String getStartBit() {
		return StartBit;
	}

	/**
	 * Set Start Bit
	 * 
	 * @param value
	 *            Start Bit
	 **/
	private void setStartBit(String value) {
		StartBit = value;
	}

	/**
	 * Check Stop Bit
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkStopBit(String value) {
		// Exact string match, so "2.0" or " 1" is rejected.
		if (value.equals("1"))
			return true;
		else if (value.equals("1.5"))
			return true;
		else if (value.equals("2"))
			return true;
		else
			return false;
	}

	/**
	 * Get Stop Bit
	 * 
	 * @return String - Stop Bit
	 **/
	private String getStopBit() {
		return StopBit;
	}

	/**
	 * Set Stop Bit
	 * 
	 * @param value
	 *            Stop Bit
	 **/
	private void setStopBit(String value) {
		StopBit = value;
	}

	/**
	 * Check Parity Bit
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkParityBit(String value) {
		if (value.equals("EVEN"))
			return true;
		else if (value.equals("ODD"))
			return true;
		else if (value.equals("NONE"))
			return true;
		else if (value.equals("MARK"))
			return true;
		else if (value.equals("SPACE"))
			return true;
		else
			return false;
	}

	/**
	 * Get Parity Bit
	 * 
	 * @return String - Parity Bit
	 **/
	private String getParityBit() {
		return ParityBit;
	}

	/**
	 * Set Parity Bit
	 * 
	 * @param value
	 *            Parity Bit
	 **/
	private void setParityBit(String value) {
		ParityBit = value;
	}

	/**
	 * Check Flow Control
	 * 
	 * @param value
	 *            Check Value
	 * @return true or false
	 **/
	private boolean checkFlowControl(String value) {
		return true;
	}

	/**
	 * Get Flow Control
	 * 
	 * @return String - Flow Control
	 **/
	private String getFlowControl() {
		return FlowControl;
	}

	/**
	 * Set Flow Control
	 * 
	 * @param value
	 *            Flow Control
	 **/
	private void setFlowControl(String value) {
		FlowControl = value;
	}

}
