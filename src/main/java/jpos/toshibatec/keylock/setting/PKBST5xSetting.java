package jpos.toshibatec.keylock.setting;

import jpos.config.JposEntry;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JposEntry setting class for the keylock device.<br>
 *
 * <P>
 * This class is for keylock device setting class.
 */
public class PKBST5xSetting implements ISetting , KeylockServiceConst {

    /**
     * A single logger is shared by all instances. The warnings from the check methods record each
     * rejected value before it is replaced by its default.
     */
    private static Log logger = LogFactory.getLog(PKBST5xSetting.class);
	/** JposEntry sets the reference variable at the time of reading of a setup. */
	protected JposEntry			entry = null;

	/** The setup table of the device properties to handle. */
	/** OPOS device's property : KeylockType */
	protected	String keylockType = "";
	/** OPOS device's property : modelName */
	protected	String modelName = "";
	/** OPOS device's property : deviceBus */
	protected	String deviceType = "";

	/**
	 * KEY0 to KEY8 are the indexes into the nine-slot keypos array. Any index outside 0 to 8
	 * throws ArrayIndexOutOfBoundsException in setKeyPosType and getKeyPosType.
	 */
	static final private	int			 KEY0	= 0;
	static final private	int			 KEY1	= 1;
	static final private	int			 KEY2	= 2;
	static final private	int			 KEY3	= 3;
	static final private	int			 KEY4	= 4;
	static final private	int			 KEY5	= 5;
	static final private	int			 KEY6	= 6;
	static final private	int			 KEY7	= 7;
	static final private	int			 KEY8	= 8;
	/** OPOS device's property : MechKeyPos */
	protected	String[] keypos = new String[9];
	/** Defaults for a MechKeyPos missing from the entry. */
	static final private	String[] KEYPOS_DEFAULT = {KEYLOCK_POSISION00_DEFAULT, KEYLOCK_POSISION01_DEFAULT, KEYLOCK_POSISION02_DEFAULT,
		KEYLOCK_POSISION03_DEFAULT, KEYLOCK_POSISION04_DEFAULT, KEYLOCK_POSISION05_DEFAULT, KEYLOCK_POSISION06_DEFAULT,
		KEYLOCK_POSISION07_DEFAULT, KEYLOCK_POSISION08_DEFAULT};

	/**
	 * Sets to the reference variable JposEntry.
	 * @param entry JposEntry which the super class acquired and retained.
	 */
	public void setEntry(JposEntry	entry) {
		// This must be called before any retrieve method, because every branch of retrieveSetting
		// dereferences entry and throws NullPointerException while it is null.
		this.entry = entry;
	}

	/**
	 * This method checks a Setup value.<br>
	 * In a present situation, there is no implementation.
	 *
	 * @throws JposExceptionEx A value has detected abnormalities, and there is a possibility
	 * that a device cannot necessarily operate very well.
	 */
	public void checkSettingAll() throws JposExceptionEx {

	}

	/**
	 * This method checks a Setup value.<br>
	 * In a present situation, there is no implementation.
	 * @param[in] propName Property name for a check
	 * @throws JposExceptionEx A value has detected abnormalities, and there is a possibility
	 * that a device cannot necessarily operate very well.
	 */
	public void checkSetting(String propName) throws JposExceptionEx {

	}

	/**
	 * This method reads a Setup value.<br>
	 * @throws JposExceptionEx The setup value of the device includes a mistake.
	 */
	public void retrieveSettingAll() throws JposExceptionEx {

		/**
		 * Reads the device properties to this object from JposEntry. ( "Entry" )
		 */

		try {
			// The fields are filled one at a time in this order. If a later read throws, the
			// earlier fields keep their new values.
			retrieveSetting("KeylockType");
			retrieveSetting("modelName");
			retrieveSetting("MechKeyPos0");
			retrieveSetting("MechKeyPos1");
			retrieveSetting("MechKeyPos2");
			retrieveSetting("MechKeyPos3");
			retrieveSetting("MechKeyPos4");
			retrieveSetting("MechKeyPos5");
			retrieveSetting("MechKeyPos6");
			retrieveSetting("MechKeyPos7");
			retrieveSetting("MechKeyPos8");
			retrieveSetting("deviceBus");
		} catch (JposExceptionEx oposExcpEx) {
            // The exception is logged and then rethrown unchanged, so the caller still sees the
            // original error.
            logger.error("retrieveSettingAll:" + oposExcpEx);
			throw oposExcpEx;
		}
	}

	/**
	 * This method reads a Setup value.<br>
	 * @param[in] propName Property name for a check
	 * @throws JposExceptionEx The setup value of the device includes a mistake.
	 */
	public void retrieveSetting(String propName) throws JposExceptionEx {

		/**
		 * Reads the device property to this object from JposEntry. ( "Entry" )
		 */
		String value = "";

		// KeylockType
		if (propName.equals("KeylockType")) {
			// Only "Standard" passes the check; anything else is replaced by "Electronic". The
			// default is stored without being checked again. A null value fails the check and
			// falls back to the default.
			value = (String)this.entry.getPropertyValue(propName);
			// check device's property in the specification range
			if (!checkKeylockType(value)) {
				// outside the specified range: use the default value
				value = "Electronic";
			}
			setKeylockType(value);
		}
		// modelName
		else if (propName.equals("modelName")) {
			// The accepted names are "PKBST-5x", "LKBST-65" and "PKBST-52". Any other value
			// becomes "{DS9490}", which is stored without being checked again.
			value = (String)this.entry.getPropertyValue(propName);
			// check device's property in the specification range
			if (!checkModelName(value)) {
				// outside the specified range: use the default value
				value = "{DS9490}";
			}
			setModelName(value);
		}
		// deviceBus
		else if (propName.equals("deviceBus")) {
			// Only "PS2" and "USB" are accepted, and the default "PS2" is one of them, so
			// deviceType always ends up holding an accepted bus after this branch.
			value = (String)this.entry.getPropertyValue(propName);
			// check device's property in the specification range
			if (!checkDeviceType(value)) {
				// outside the specified range: use the default value
				value = "PS2";
			}
			setDeviceType(value);
		}
		// MechKeyPos
		else if (propName.equals("MechKeyPos0")) {
			// Key positions are stored as read, with no range check; a position missing from the
			// entry (null) takes its KEYLOCK_POSISION0x_DEFAULT.
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY0);
		} else if (propName.equals("MechKeyPos1")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY1);
		} else if (propName.equals("MechKeyPos2")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY2);
		} else if (propName.equals("MechKeyPos3")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY3);
		} else if (propName.equals("MechKeyPos4")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY4);
		} else if (propName.equals("MechKeyPos5")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY5);
		} else if (propName.equals("MechKeyPos6")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY6);
		} else if (propName.equals("MechKeyPos7")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY7);
		} else if (propName.equals("MechKeyPos8")) {
			value = (String)this.entry.getPropertyValue(propName);
			setKeyPosType(value, KEY8);
		}
	}

	/**
	 * This method acquires a value by the check function.
	 * @param[in] propName Property name in which a value is acquired
	 * @return When a corresponding name exists, a corresponding property value,
	 * otherwise an empty string.
	 */
	public String getSetting(String propName) {

		/**
		 * Gets a device property. - KeylockType
		 */
		if(propName.equals("KeylockType")) {
			return getKeylockType();
		}
		/**
		 * Gets a device property. - modelName
		 */
		else if(propName.equals("modelName")) {
			return getModelName();
		}
		/**
		 * Gets a device property. - deviceBus
		 */
		else if(propName.equals("deviceBus")) {
			return getDeviceType();
		}
		/**
		 * Gets a device property. - MechKeyPos
		 */
		else if(propName.equals("MechKeyPos0")) {
			return getKeyPosType(KEY0);
		}
		else if(propName.equals("MechKeyPos1")) {
			return getKeyPosType(KEY1);
		}
		else if(propName.equals("MechKeyPos2")) {
			return getKeyPosType(KEY2);
		}
		else if(propName.equals("MechKeyPos3")) {
			return getKeyPosType(KEY3);
		}
		else if(propName.equals("MechKeyPos4")) {
			return getKeyPosType(KEY4);
		}
		else if(propName.equals("MechKeyPos5")) {
			return getKeyPosType(KEY5);
		}
		else if(propName.equals("MechKeyPos6")) {
			return getKeyPosType(KEY6);
		}
		else if(propName.equals("MechKeyPos7")) {
			return getKeyPosType(KEY7);
		}
		else if(propName.equals("MechKeyPos8")) {
			return getKeyPosType(KEY8);
		}

		// An unknown property name returns an empty string. A MechKeyPos slot that was never
		// retrieved or set returns null instead, because array elements start as null.
		return "";
	}

	/**
	 * This method set a value by the check function.
	 *
	 * @param[in] propName Property name INTO which a value is set
	 * @param[in] value
	 *
	 * @throws JposExceptionEx
	 */
	public void setSetting(String propName, String value)
		throws JposExceptionEx {
		/**
		 * The setup of a device property is performed for the property name tally. - KeylockType
		 */
		if(propName.equals("KeylockType")) {
			// These are separate ifs rather than else-ifs, but each compares against a different
			// name, so at most one setter runs. Values set here skip the range checks that
			// retrieveSetting applies.
			setKeylockType(value);
		}

		/**
		 * The setup of a device property is performed for the property name tally. - modelName
		 */
		if(propName.equals("modelName")) {
			setModelName(value);
		}


		/**
		 * The setup of a device property is performed for the property name tally. - deviceBus
		 */
		if(propName.equals("deviceBus")) {
			setDeviceType(value);
		}
		/**
		 * The setup of a device property is performed for the property name tally. - MechKeyPos
		 */
		if(propName.equals("MechKeyPos0")) {
			setKeyPosType(value, KEY0);
		}
		if(propName.equals("MechKeyPos1")) {
			setKeyPosType(value, KEY1);
		}
		if(propName.equals("MechKeyPos2")) {
			setKeyPosType(value, KEY2);
		}
		if(propName.equals("MechKeyPos3")) {
			setKeyPosType(value, KEY3);
		}
		if(propName.equals("MechKeyPos4")) {
			setKeyPosType(value, KEY4);
		}
		if(propName.equals("MechKeyPos5")) {
			setKeyPosType(value, KEY5);
		}
		if(propName.equals("MechKeyPos6")) {
			setKeyPosType(value, KEY6);
		}
		if(propName.equals("MechKeyPos7")) {
			setKeyPosType(value, KEY7);
		}
		if(propName.equals("MechKeyPos8")) {
			setKeyPosType(value, KEY8);
		}
	}

	/**
	 * This method acquires a value by the check function.
	 * In a present situation, there is no implementation.
	 *
	 * @param[in] funcName Function name which gets a value
	 * @param[in] parm Function parameter
	 * @return Always null
	 * @throws JposExceptionEx
	 */
	public Object settingAction(int funcName, Object parm)
		throws JposExceptionEx {
		return null;
	}

	/******* Check a value ********/
	// KeylockType
	private boolean checkKeylockType(String value) {

		if ("Standard".equals(value)){ //when KeylockType is "Standard"
			return true; //OK
		}

		//// NG
		logger.warn("Value setting outside assumption:KeylockType(" + value + ")");
		return false;

	}

	// modelName
	private boolean checkModelName(String value) {

		if ("PKBST-5x".equals(value)){ //when modelName is "PKBST-5x"
			return true; //OK
		}
		if ("LKBST-65".equals(value)){ //when modelName is "LKBST-65", "LKBST-65" as same as "PKBST-5x"
			return true; //OK
		}
		if ("PKBST-52".equals(value)){ //when modelName is "PKBST-52", "PKBST-52" as same as "PKBST-5x"
			return true; //OK
		}

		//// NG
		logger.warn("Value setting outside assumption:modelName(" + value + ")");
		return false;
	}

	// deviceBus
	private boolean checkDeviceType(String value) {

		if ("PS2".equals(value)){ //when deviceBus is "PS2"
			return true; //OK
		}
		if ("USB".equals(value)){ //when deviceBus is "USB"
			return true; //OK
		}

		//// NG
		logger.warn("Value setting outside assumption:deviceBus(" + value + ")");
		return false;
	}

	// MechKeyPos
	private boolean checkKeyPosType(String value, int keypos) {

		switch (keypos) {
		case KEY0:
			if (value.equals("MechKeyPos0")){ //when value is "MechKeyPos0"
				return true; //OK
			}
			break;
		case KEY1:
			if (value.equals("MechKeyPos1")){ //when value is "MechKeyPos1"
				return true; //OK
			}
			break;
		case KEY2:
			if (value.equals("MechKeyPos2")){ //when value is "MechKeyPos2"
				return true; //OK
			}
			break;
		case KEY3:
			if (value.equals("MechKeyPos3")){ //when value is "MechKeyPos3"
				return true; //OK
			}
			break;
		case KEY4:
			if (value.equals("MechKeyPos4")){ //when value is "MechKeyPos4"
				return true; //OK
			}
			break;
		case KEY5:
			if (value.equals("MechKeyPos5")){ //when value is "MechKeyPos5"
				return true; //OK
			}
			break;
		case KEY6:
			if (value.equals("MechKeyPos6")){ //when value is "MechKeyPos6"
				return true; //OK
			}
			break;
		case KEY7:
			if (value.equals("MechKeyPos7")){ //when value is "MechKeyPos7"
				return true; //OK
			}
			break;
		case KEY8:
			if (value.equals("MechKeyPos8")){ //when value is "MechKeyPos8"
				return true; //OK
			}
			break;
		default:
			break;
		}
		//// NG
		return false;
	}


	/******* Set UP ********/
	//KeylockType
	private String	getKeylockType() {

		return keylockType;
	}

	private void	setKeylockType(String keylockType) {
		// Every accepted or defaulted value is logged at info level, so the log shows the value
		// actually in effect after a fallback.
		logger.info("jpos.xml - KeylockType:" + keylockType);
		this.keylockType = keylockType;
	}

	//modelName
	private String	getModelName() {

		return modelName;
	}

	private void setModelName(String modelName) {
		logger.info("jpos.xml - modelName:" + modelName);
		this.modelName = modelName;
	}

	// deviceBus
	private void	setDeviceType(String deviceType) {
		logger.info("jpos.xml -deviceBus:" + deviceType);
		this.deviceType = deviceType;
	}

	private String	getDeviceType() {
		return deviceType;
	}

	// MechKeyPos
	private void	setKeyPosType(String keypos, int index) {
		// Unlike the other setters, this one writes no info log line.
		this.keypos[index] = (keypos != null) ? keypos : KEYPOS_DEFAULT[index];
	}

	private String	getKeyPosType(int index) {
		return keypos[index];
	}

}
