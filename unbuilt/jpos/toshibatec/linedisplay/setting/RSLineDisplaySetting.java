/*
 * Holds five line display settings as strings, read from a JposEntry by property name. setEntry
 * must be called before retrieveSettingAll or retrieveSetting. Each read takes the property, puts
 * a fixed default in place of a null or empty value, and stores the result; getSetting then
 * returns the values by name. The two check methods and settingAction do nothing, and setSetting
 * changes only the model name.
 */
package jpos.toshibatec.linedisplay.setting;

import jpos.config.JposEntry;
import jpos.toshibatec.linedisplay.services.JposExceptionEx;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;

public class RSLineDisplaySetting implements ISetting, LineDisplayServiceConst 
{
	/**
	 * Stays null until setEntry is called, so a retrieve before that throws NullPointerException.
	 */
	protected JposEntry entry = null;

	// レジストリ設定値
	protected String deviceName;		// デバイス名
	protected String portName;			// ポート名
	protected String baudRate;			// ボーレート
	protected String countryCode;		// 国コード
	protected String deviceBus;			// 接続方法
	protected String modelName;			// 機種名
	
	@Override
	public void setEntry(JposEntry jposEntry) 
	{
		this.entry = jposEntry;
	}

	@Override
	public void checkSettingAll() throws JposExceptionEx
	{
	}

	@Override
	public void checkSetting(String name) throws JposExceptionEx
	{
	}

	@Override
	public void retrieveSettingAll() throws JposExceptionEx
	{
		try
		{
			// Reads the five properties in a fixed order. deviceName is not among them, so it
			// stays null.
			this.retrieveSetting("portName");
			this.retrieveSetting("baudRate");
			this.retrieveSetting("countryCode");
			this.retrieveSetting("deviceBus");
			this.retrieveSetting("modelName");
		}
		catch(JposExceptionEx ex)
		{
			throw ex;
		}
	}

	@Override
	public void retrieveSetting(String name) throws JposExceptionEx
	{
		// Names other than the five below are ignored without error. A null name throws
		// NullPointerException.
		if(name.equals("portName"))
		{
			// The cast expects the property to be stored as a String; any other type throws
			// ClassCastException. For example, an empty portName fails checkPortName and is stored
			// as "COM4".
			String value = (String)this.entry.getPropertyValue(name);
			if(!this.checkPortName(value))
			{
				value = "COM4";
			}
			this.setPortName(value);
		}
		else if(name.equals("baudRate"))
		{
			String value = (String)this.entry.getPropertyValue(name);
			if(!this.checkBaudRate(value))
			{
				value = "9600";
			}
			this.setBaudRate(value);
		}
		else if(name.equals("countryCode"))
		{
			String value = (String)this.entry.getPropertyValue(name);
			if(!this.checkCountryCode(value))
			{
				value = "0";
			}
			this.setCountryCode(value);
		}
		else if(name.equals("deviceBus"))
		{
			String value = (String)this.entry.getPropertyValue(name);
			if(!this.checkDeviceBus(value))
			{
				value = "RS232C";
			}
			this.setDeviceBus(value);
		}
		else if(name.equals("modelName"))
		{
			String value = (String)this.entry.getPropertyValue(name);
			if(!this.checkModelName(value))
			{
				value = "LIUST-51";
			}
			this.setModelName(value);
		}
	}

	@Override
	public String getSetting(String name) 
	{
		if(name.equals("portName"))
		{
			return this.getPortName();
		}
		else if(name.equals("baudRate"))
		{
			return this.getBaudRate();
		}
		else if(name.equals("countryCode"))
		{
			return this.getCountryCode();
		}
		else if(name.equals("deviceBus"))
		{
			return this.getDeviceBus();
		}
		else if(name.equals("modelName"))
		{
			return this.getModelName();
		}
		// Unknown names give an empty string. A known name that has not been retrieved yet gives
		// null.
		return "";
	}

	@Override
	public void setSetting(String name, String value) throws JposExceptionEx
	{
		// Other names are ignored without error. The value is stored without going through
		// checkModelName, so null or empty is kept as given.
		if(name.equals("modelName"))
		{
			this.setModelName(value);
		}
	}
	
	@Override
	public void settingAction(int settingValue, Object object) throws JposExceptionEx
	{
	}

	private String getDeviceName() {
		return deviceName;
	}
	private void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	/**
	 * Returns false only for null or empty. Any other text passes, including text that is not a
	 * port name. The four check methods below use the same rule.
	 */
	private boolean checkPortName(String portName)
	{
		if(portName == null || portName.equals(""))
		{
			return false;
		}
		return true;
	}
	private String getPortName() {
		return portName;
	}
	private void setPortName(String portName) {
		this.portName = portName;
	}
	
	private boolean checkBaudRate(String baudRate)
	{
		if(baudRate == null || baudRate.equals(""))
		{
			return false;
		}
		return true;
	}
	private String getBaudRate() {
		return baudRate;
	}
	private void setBaudRate(String baudRate) {
		this.baudRate = baudRate;
	}
	
	private boolean checkCountryCode(String countryCode)
	{
		if(countryCode == null || countryCode.equals(""))
		{
			return false;
		}
		return true;
	}
	private String getCountryCode() {
		return countryCode;
	}
	private void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	private boolean checkDeviceBus(String deviceBus)
	{
		if(deviceBus == null || deviceBus.equals(""))
		{
			return false;
		}
		return true;
	}
	private String getDeviceBus() {
		return deviceBus;
	}
	private void setDeviceBus(String deviceBus) {
		this.deviceBus = deviceBus;
	}

	private boolean checkModelName(String modelName)
	{
		if(modelName == null || modelName.equals(""))
		{
			return false;
		}
		return true;
	}
	private String getModelName() {
		return modelName;
	}
	private void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
