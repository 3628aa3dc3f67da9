package jpos.toshibatec.linedisplay.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class define a WD-111 model serial interface for Toshiba line
 * displays. The setting items which configured by ".xml" file are defined as
 * fields of this class and this class provides methods to manage these
 * setting items.
 */

public class LIUWD111SerialLineDisplaySetting implements ISetting, LineDisplayServiceConst {

	/**
	 * Log class.
	 */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);
	
	/**
	 * JposEntry instance. Used for settings management.
	 */
	protected JposEntry entry = null;
	/**
	 * Field for deviceName.
	 */
	protected String deviceName;
	/**
	 * Field for the serial port name. ("COM4" by default)
	 */
	protected String portName;
	/**
	 * Field for base transmission rate. ("9600" by default)
	 */
	protected String baudRate;
	/**
	 * Field for countryCode. (not retrieved for this model)
	 */
	protected String countryCode;
	/**
	 * Field for deviceBus. ("RS232C" by default)
	 */
	protected String deviceBus;
    /**
     * Field for modelName
     */
    protected String modelName;
    /**
     * Field for string conversion flag
     */
    protected String StrConvertFlag;

	/**
	 * Method to set JposEntry instance.
	 * Used only for settings management.
	 *
	 * @param arg0
	 */
	public void setEntry(JposEntry arg0) {
		this.entry = arg0;
	}

	/**
	 * Checks all setting items. Nothing is checked for this model.
	 *
	 * @throws JposException
	 */
	public void checkSettingAll() throws JposException{

	}

	/**
	 * Checks one setting item. Nothing is checked for this model.
	 *
	 * @param itemName Name of setting item which includes in settings.
	 * @throws JposException
	 */
	public void checkSetting(String itemName) throws JposException{

	}

	/**
	 * Method to get values in entry including settings.
	 * This method should call for the parameter entry being opened normally.
	 *
	 * @throws JposException
	 */
	public void retrieveSettingAll() throws JposException{
		try{
			// Items are read in this order. countryCode is never read for this model, so its field
			// stays null while getSetting reports "" for it.
			retrieveSetting("portName");
			retrieveSetting("baudRate");
			retrieveSetting("deviceBus");
			retrieveSetting("modelName");
			this.retrieveSetting("StringConvertion");
		}catch(JposException e){
			// A JposException is passed on unchanged, and items already read before it keep their
			// new values.
			throw e;
		}
	}

	/**
	 * Method to get a field in entry. This method should call for the parameter
	 * entry being opened normally.
	 *
	 * @param itemName Name of setting item which includes in settings.
	 * @throws JposException
	 */
	public void retrieveSetting(String itemName) throws JposException{
		String setting;
		// Precondition: setEntry must have supplied an entry, or the first lookup throws
		// NullPointerException, and itemName must not be null. Names match case-sensitively, and
		// an unknown name is ignored without an error.
		if(itemName.equals("portName")){
			logger.debug("retrieveSetting : PORT_NAME");
			// The property value is cast to String, so a non-String value in the entry throws
			// ClassCastException.
			setting= (String)entry.getPropertyValue(itemName);
			logger.debug("portName : " + setting);
			// Only a missing or empty value falls back to the default. Any other text is kept as
			// given.
			if(!checkPortName(setting)){
				logger.warn("portName is not defined! A default value(COM4) is used.");
				setting = "COM4";
			}
			setPortName(setting);
		} else if(itemName.equals("baudRate")){
			logger.debug("retrieveSetting : BAUDRATE");
			setting= (String)entry.getPropertyValue(itemName);
			logger.debug("baudRate : " + setting);
			// Only null or "" falls back to 9600. A non-numeric rate is stored unchanged.
			if(!checkBaudRate(setting)){
				logger.warn("baudRate is not defined! A default value(9600) is used.");
				setting = "9600";
			}
			setBaudRate(setting);
		} else if(itemName.equals("countryCode")){
			logger.debug("retrieveSetting : COUNTRY_CODE");
			logger.debug("retrieve COUNTRY_CODE not supported");
		} else if(itemName.equals("deviceBus")){
			logger.debug("retrieveSetting : DEVICE_BUS");
			setting= (String)entry.getPropertyValue(itemName);
			logger.debug("deviceBus : " + setting);
			if(!checkDeviceBus(setting)){
				logger.warn("deviceBus is not defined! A default value(RS232C) is used.");
				setting = "RS232C";
			}
			setDeviceBus(setting);
		} else if(itemName.equals("modelName")){
			logger.debug("retrieveSetting : MODEL_NAME");
			setting= (String)entry.getPropertyValue(itemName);
			logger.debug("modelName : " + setting);
			// An empty model name falls back to "LIUST-A10", not to the WD-111 name this class is
			// chosen for.
			if(!checkModelName(setting)){
				logger.warn("modelName is not defined! A default value(LIUST-A10) is used.");
				setting = "LIUST-A10";
			}
			setModelName(setting);
		} else if(itemName.equals("StringConvertion")){
			logger.debug("retrieveSetting : COUNTRY_CODE_STR_CONVERT");
			// No default check is made here. Null becomes "0" in SetStrConvertionFlag, while "" is
			// stored as it is.
			setting = (String)entry.getPropertyValue(itemName);
			logger.debug("String convert flag : " + setting );
			this.SetStrConvertionFlag(setting );	
		}

	}

	/**
	 * Method to get one of setting fields.
	 *
	 * @param itemName Name of setting item which includes in settings.
	 * @return Current value of one setting item, or "" if unknown.
	 */
	public String getSetting(String itemName){
		// Fields stay null until retrieveSetting has filled them, so these getters may return
		// null. countryCode and unknown names return "".
		if(itemName.equals("portName")){
			return getPortName();
		} else if(itemName.equals("baudRate")){
			return getBaudRate();
		} else if(itemName.equals("countryCode")){
			return "";
		} else if(itemName.equals("deviceBus")){
			return getDeviceBus();
		} else if(itemName.equals("modelName")){
			return getModelName();
		} else if(itemName.equals("StringConvertion")){
				return GetStrConvertionFlag();
		}else{
			return "";
		}
	}

	/**
	 * Method to set new value into a setting field. Only "modelName" is
	 * accepted; other items are ignored.
	 *
	 * @param itemName Name of setting item which includes in settings.
	 * @param setting Value for setting indicated in the first parameter.
	 * @throws JposException
	 */
	public void setSetting(String itemName, String setting) throws JposException{
		// Unlike retrieveSetting, no check or default is applied, so null or "" is stored as
		// given.
		if(itemName.equals("modelName")){
			setModelName(setting);
		}
	}

	/**
	 * Method to execute an action in the settings. Nothing is done for this
	 * model.
	 *
	 * @param action Action for class.
	 * @param fields Additional information for action.
	 * @throws JposException
	 */
	public void settingAction(int action, Object fields) throws JposException{

	}
	/**
	 * Returns value of the deviceName property.
	 */
	private String getDeviceName(){
		return deviceName;
	}
	/**
	 * Sets value of the deviceName property.
	 *
	 * @param devicename The value of deviceName property.
	 */
	private void setDeviceName(String devicename){
		this.deviceName = devicename;
	}
	/**
	 * Checks whether portName is valid or not.
	 *
	 * @param portname The value of portName property.
	 * @return true if valid, false otherwise.
	 */
	private boolean checkPortName(String portname){
		// The null test comes first so equals is never called on null.
		if( (portname==null) || portname.equals("") ){
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Returns value of the portName property.
	 */
	private String getPortName(){
		return portName;
	}
	/**
	 * Sets value of the portName property.
	 *
	 * @param portname The value of portName property.
	 */
	private void setPortName(String portname){
		this.portName = portname;
	}
	/**
	 * Checks whether baudRate is valid or not.
	 *
	 * @param baudrate The value of baudRate property.
	 * @return true if valid, false otherwise.
	 */
	private boolean checkBaudRate(String baudrate){
		if( (baudrate==null) || baudrate.equals("") ){
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Returns value of the baudRate property.
	 * @return baudRate The value of baudRate property.
	 */
	private String getBaudRate(){
		return baudRate;
	}
	/**
	 * Sets value of the baudRate property.
	 *
	 * @param baudrate The value of baudRate property.
	 */
	private void setBaudRate(String baudrate){
		this.baudRate = baudrate;
	}
	/**
	 * Checks whether deviceBus is valid or not.
	 *
	 * @param deviceBus The value of deviceBus property.
	 * @return true if valid, false otherwise.
	 */
	private boolean checkDeviceBus(String deviceBus){
		if( (deviceBus==null) || deviceBus.equals("") ){
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Returns value of the deviceBus property.
	 * @return deviceBus
	 */
	private String getDeviceBus(){
		return deviceBus;
	}
	/**
	 * Sets value of the deviceBus property.
	 *
	 * @param deviceBus
	 */
	private void setDeviceBus(String deviceBus){
		this.deviceBus = deviceBus;
	}
	/**
	 * Checks whether modelName is valid or not.
	 *
	 * @param modelName The value of modelName property.
	 * @return true if valid, false otherwise.
	 */
	private boolean checkModelName(String modelName){
		if( (modelName==null) || modelName.equals("") ){
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Returns value of the modelName property.
	 * @return modelName
	 */
	private String getModelName(){
		return modelName;
	}
	/**
	 * Sets value of the modelName property.
	 *
	 * @param modelName
	 */
	private void setModelName(String modelName){
		this.modelName = modelName;
	}
	/**
	 * Sets value of the StrConvertionFlag property ("0" when null).
	 *
	 * @param FlgVal
	 */
	private void SetStrConvertionFlag(String FlgVal){
		if(FlgVal == null){
			// String.valueOf(0) yields "0", the value kept when the entry has no flag.
			this.StrConvertFlag = String.valueOf(0);
		}else{
			this.StrConvertFlag = FlgVal;
		}	
	}	
	/**
	 * Gets value of the StrConvertionFlag property.
	 *
	 * @return StrConvertFlag
	 */
	private String GetStrConvertionFlag(){
		return this.StrConvertFlag;
	}
}
