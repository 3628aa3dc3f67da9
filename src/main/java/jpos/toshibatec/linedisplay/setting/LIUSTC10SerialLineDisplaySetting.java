/*
 * Reads the connection settings of one serial line display from a JposEntry into string fields.
 * Missing or invalid values are replaced by fixed defaults, each with a warning. setEntry must
 * come first, then retrieveSettingAll reads seven keys through retrieveSetting, and getSetting
 * returns the results by key. Besides the keys read by the other setting classes, it also reads a
 * battery mode brightness, which must be an integer text from 1 to 100. Only modelName can be
 * changed later, through setSetting. The check methods and settingAction are empty.
 */
package jpos.toshibatec.linedisplay.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * シリアル接続型テキスト表示装置 LIUST-C10専用設定クラス
 *
 */
public class LIUSTC10SerialLineDisplaySetting implements ISetting, LineDisplayServiceConst {
	// ログ
	private static Log logger = LogFactory
		.getLog(LineDisplayService.class);

	/**
	 * Stays null until setEntry; any known key passed to retrieveSetting before that throws
	 * NullPointerException.
	 */
	protected JposEntry entry = null;

	protected String deviceName;
	protected String portName;
	protected String baudRate;
	protected String countryCode;
	protected String deviceBus;
	protected String modelName;
	/**
	 * Brightness as text, "1" through "100"; set to "60" when the property is missing or out of
	 * range.
	 */
	protected String batteryModeBrightness;
	/**
	 * Raw "StringConvertion" property, or "0" when absent.
	 */
	protected String StrConvertFlag;      // 国際対応変換フラグ

	public LIUSTC10SerialLineDisplaySetting()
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
	 * The keys are read in sequence, and each one fills only its own field.
	 */
	public void retrieveSettingAll() throws JposException
	{
		try {
			retrieveSetting("portName");
			retrieveSetting("baudRate");
			retrieveSetting("countryCode");
			retrieveSetting("deviceBus");
			retrieveSetting("modelName");
			retrieveSetting("batteryModeBrightness");

			retrieveSetting("StringConvertion");
		} catch(JposException je) {
			throw je;
		}
	}

	/**
	 * Keys match exactly and case-sensitively; unknown keys do nothing. Each property is cast to
	 * String, so a stored non-String value throws ClassCastException.
	 */
	public void retrieveSetting(String deviceSetting) throws JposException
	{
		if (deviceSetting.equals("portName")) {
			logger.debug("retrieveSetting : PORT_NAME");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("portName : " + value);
			if ( !checkPortName(value) )
			{
				// The default port here is "COM2".
				logger.warn("portName is not defined! A default value(COM2) is used.");
				value = "COM2";
			}
			setPortName(value);
		} else if (deviceSetting.equals("baudRate")) {
			logger.debug("retrieveSetting : BAUDRATE");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("baudRate : " + value);
			if ( !checkBaudRate(value) )
			{
				// The default rate here is "115200", kept as text.
				logger.warn("baudRate is not defined! A default value(115200) is used.");
				value = "115200";
			}
			setBaudRate(value);
		} else if (deviceSetting.equals("countryCode")) {
			logger.debug("retrieveSetting : COUNTRY_CODE");
			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("countryCode : " + value);
			if ( !checkCountryCode(value) )
			{
				logger.warn("countryCode is not defined! A default value(2) is used.");
				// "2" is stored as text, with no parsing.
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
				logger.warn("modelName is not defined! A default value(LIUST-A10) is used.");
				// A missing or empty modelName falls back to "LIUST-A10".
				value = "LIUST-A10";
			}
			setModelName(value);
		}  else if (deviceSetting.equals("batteryModeBrightness")) {
			logger.debug("retrieveSetting : BATTERY_MODE_BRIGHTNESS");

			String value = (String) entry.getPropertyValue(deviceSetting);
			logger.debug("batteryModeBrightness : " + value);
			// Example: "60" passes and is stored. "060", " 60", "0" and "101" all fail, so "60" is
			// stored with a warning.
			if ( ! checkBatteryModeBrightness(value) )
			{
				logger.warn("batteryModeBrightness is not defined! A default value(60) is used.");
				value = "60";
			}
			setBatteryModeBrightness(value);

		} else if (deviceSetting.equals("StringConvertion")) {
			logger.debug("retrieveSetting : COUNTRY_CODE_STR_CONVERT");

			// No empty check: null becomes "0", and "" is stored as it is.
			String value = (String)entry.getPropertyValue(deviceSetting);
			logger.debug("String convert flag : " + value);
			this.SetStrConvertionFlag(value);
		}
	}

	/**
	 * An unknown key returns "". A known key that has not been retrieved returns null.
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
		} else if (deviceSetting.equals("batteryModeBrightness")) {
			return getBatteryModeBrightness();
		} else if (deviceSetting.equals("StringConvertion")) {
			return this.GetStrConvertionFlag();
		}
		return "";
	}

	/**
	 * Only modelName is writable here; brightness and the other keys ignore setSetting.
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

	// 1～100の整数文字列であれば有効
	private boolean checkBatteryModeBrightness(String batteryModeBrightness) {
		if (batteryModeBrightness == null || batteryModeBrightness.equals(""))
			return false;
		else {
			// Builds each text from "1" up to "100" and compares it with the input, so only the
			// plain decimal form with no sign, spaces or leading zeros matches, at a cost of up to
			// 100 comparisons. compareToIgnoreCase adds nothing for digits.
			int percentValue = 1;
			for(; percentValue <= 100; percentValue++)
			{
				if(batteryModeBrightness.compareToIgnoreCase(String.valueOf(percentValue)) == 0)
					return true;
			}
			// Reached when no value from 1 to 100 matched, for example "0", "101" or "abc".
			return false;
		}
	}
	private String getBatteryModeBrightness() {
		return this.batteryModeBrightness;
	}
	private void setBatteryModeBrightness(String value) {
		batteryModeBrightness = value;
	}

	private void SetStrConvertionFlag(String value)
	{
		// Null is stored as "0"; any other text, including "", is kept.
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
