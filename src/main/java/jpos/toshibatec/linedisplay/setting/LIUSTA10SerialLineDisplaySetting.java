/*
 * Reads and keeps the serial port, baud rate, country code, bus, model name and string conversion
 * flag from a JposEntry, with a fixed default for each missing value. Call setEntry before
 * retrieveSettingAll, which runs retrieveSetting once for each of the six keys. Values stay as
 * strings and are returned by getSetting under the same keys. Only modelName can be overwritten
 * later, through setSetting. The check methods and settingAction are empty, and all logging goes
 * through a logger named after LineDisplayService.
 */
package jpos.toshibatec.linedisplay.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * シリアル接続型テキスト表示装置 LIUST-A10専用設定クラス
 *
 */
public class LIUSTA10SerialLineDisplaySetting implements ISetting, LineDisplayServiceConst {
	// ログ
	private static Log logger = LogFactory
		.getLog(LineDisplayService.class);

	/**
	 * Must be set through setEntry before any retrieveSetting call with a known key, or that call
	 * throws NullPointerException.
	 */
	protected JposEntry entry = null;

	protected String deviceName;
	protected String portName;
	protected String baudRate;
	protected String countryCode;
	protected String deviceBus;
	protected String modelName;
	/**
	 * Set only by retrieveSetting: the property text, or "0" when the property is missing.
	 */
	protected String StrConvertFlag;      // 国際対応変換フラグ

	public LIUSTA10SerialLineDisplaySetting()
	{
	}

	public void setEntry(JposEntry jposEntry)
	{
		this.entry = jposEntry;
	}

	public void checkSettingAll() throws JposException
	{
	}

	public void checkSetting(String deviceSetting) throws JposException
	{
	}

	/**
	 * The six keys are read one after another; each retrieveSetting stores its own field, so none
	 * depends on another.
	 */
	public void retrieveSettingAll() throws JposException
	{
		try {
			retrieveSetting("portName");
			retrieveSetting("baudRate");
			retrieveSetting("countryCode");
			retrieveSetting("deviceBus");
			retrieveSetting("modelName");
			retrieveSetting("StringConvertion");
		} catch(JposException je) {
			throw je;
		}
	}

	/**
	 * Case-sensitive exact key match; an unrecognized key leaves every field unchanged. A property
	 * value that is not a String throws ClassCastException at the cast.
	 */
	public void retrieveSetting(String deviceSetting) throws JposException
	{
		if (deviceSetting.equals("portName")) {
			logger.debug("retrieveSetting : PORT_NAME");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("portName : " + value);
			// Example: baudRate "" fails the check, a warning is logged and "9600" is stored
			// instead.
			if ( !checkPortName(value) )
			{
				logger.warn("portName is not defined! A default value(COM4) is used.");
				value = "COM4";
			}
			setPortName(value);
		} else if (deviceSetting.equals("baudRate")) {
			logger.debug("retrieveSetting : BAUDRATE");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("baudRate : " + value);
			if ( !checkBaudRate(value) )
			{
				logger.warn("baudRate is not defined! A default value(9600) is used.");
				value = "9600";
			}
			setBaudRate(value);
		} else if (deviceSetting.equals("countryCode")) {
			logger.debug("retrieveSetting : COUNTRY_CODE");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("countryCode : " + value);
			if ( !checkCountryCode(value) )
			{
				logger.warn("countryCode is not defined! A default value(2) is used.");
				// "2" is stored as text; nothing here parses it.
				value = "2";
			}
			setCountryCode(value);
		} else if (deviceSetting.equals("deviceBus")) {
			logger.debug("retrieveSetting : DEVICE_BUS");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("deviceBus : " + value);
			if ( !checkDeviceBus(value) )
			{
				logger.warn("deviceBus is not defined! A default value(RS232C) is used.");
				value = "RS232C";
			}
			setDeviceBus(value);
		} else if (deviceSetting.equals("modelName")) {
			logger.debug("retrieveSetting : MODEL_NAME");

			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("modelName : " + value);
			if ( !checkModelName(value) )
			{
				// When the entry has no modelName, "LIUST-A10" is stored.
				logger.warn("modelName is not defined! A default value(LIUST-A10) is used.");
				value = "LIUST-A10";
			}
			setModelName(value);
		} else if (deviceSetting.equals("StringConvertion")) {
			logger.debug("retrieveSetting : COUNTRY_CODE_STR_CONVERT");

			// Not validated: a null value turns into "0" in SetStrConvertionFlag, and any other
			// text, including "", is kept.
			String value = (String)entry.getPropertyValue(deviceSetting);
			logger.debug("String convert flag : " + value);
			this.SetStrConvertionFlag(value);
		}
	}

	/**
	 * Unknown keys give ""; a known key read before retrieval gives null.
	 */
	public String getSetting(String deviceSetting)
	{
		if (deviceSetting.equals("portName")) {
			return getPortName();
		} else if (deviceSetting.equals("baudRate")) {
			return getBaudRate();
		} else if (deviceSetting.equals("countryCode")) {
			return getCountryCode();
		} else if (deviceSetting.equals("deviceBus")) {
			return getDeviceBus();
		} else if (deviceSetting.equals("modelName")) {
			return getModelName();
		} else if (deviceSetting.equals("StringConvertion")) {
			return this.GetStrConvertionFlag();
		}
		return "";
	}

	/**
	 * Only the modelName key has an effect; data is stored even when null or empty.
	 */
	public void setSetting(String deviceSetting, String data) throws JposException {
		if (deviceSetting.equals("modelName")) {
			setModelName(data);
		}

	}

	public void settingAction(int action, Object data) throws JposException {
	}




	private String getDeviceName() {
		return deviceName;
	}
	private void setDeviceName(String value) {
		deviceName = value;
	}
	/**
	 * Rejects only null and empty text; any other string is accepted as a port name.
	 */
	private boolean checkPortName(String portName) {
		if (portName == null || portName.equals(""))
			return false;
		else
			return true;
	}
	private String getPortName() {
		return portName;
	}
	private void setPortName(String value) {
		portName = value;
	}
	private boolean checkBaudRate(String baudRate) {
		if (baudRate == null || baudRate.equals(""))
			return false;
		else
			return true;
	}
	private String getBaudRate() {
		return baudRate;
	}
	private void setBaudRate(String value) {
		baudRate = value;
	}
	private boolean checkCountryCode(String countryCode) {
		if (countryCode == null || countryCode.equals(""))
			return false;
		else
			return true;
	}
	private String getCountryCode() {
		return countryCode;
	}
	private void setCountryCode(String value) {
		countryCode = value;
	}

	/**
	 * Rejects only null and empty text; any other string is accepted as the bus.
	 */
	private boolean checkDeviceBus(String deviceBus) {
		if (deviceBus == null || deviceBus.equals(""))
			return false;
		else
			return true;
	}
	private String getDeviceBus() {
		return deviceBus;
	}
	private void setDeviceBus(String value) {
		deviceBus = value;
	}

	private boolean checkModelName(String modelName) {
		if (modelName == null || modelName.equals(""))
			return false;
		else
			return true;
	}
	private String getModelName() {
		return this.modelName;
	}
	private void setModelName(String value) {
		modelName = value;
	}

	private void SetStrConvertionFlag(String value)
	{
		// A null flag is replaced by "0", so getSetting never returns null for this key after
		// retrieval.
		if(value == null)
			StrConvertFlag = String.valueOf(0);
		else
			StrConvertFlag = value;
	}

	private String GetStrConvertionFlag()
	{
		return this.StrConvertFlag;
	}
}
