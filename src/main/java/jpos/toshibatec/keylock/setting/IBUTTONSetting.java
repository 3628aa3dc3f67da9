/*
 * Reads the iButton keylock settings from a jpos.xml entry, replaces each unexpected value with
 * its default, and answers whether a family code is accepted. setEntry must be called before
 * retrieveSetting or retrieveSettingAll, which read KeylockType, modelName and familyCodes in
 * turn. checkFamilyCodes both validates the familyCodes text and refills familyCodeQue with
 * upper-cased codes. findFamilycode later searches that list when settingAction receives
 * SCMD_SEARCH_FAMILYCODE. setSetting stores a value without validation and leaves the list
 * unchanged.
 */
package jpos.toshibatec.keylock.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.config.JposEntry;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IBUTTONSetting implements ISetting, KeylockServiceConst {
	private static Log logger = LogFactory.getLog(IBUTTONSetting.class);
	protected JposEntry entry = null;          			//jpos.xmlの設定情報
	protected String keylockType = "";          		//キーロックのタイプ
	protected String modelName = ""; 					//モデル名
	protected String familyCodes = "";					//familyCodes
	/**
	 * Parsed, upper-cased family codes. Only checkFamilyCodes rebuilds this list, so it stays
	 * empty until familyCodes has been retrieved.
	 */
	protected List familyCodeQue = null;				//familyCodes(一時用)

	public IBUTTONSetting() {
		familyCodeQue = new ArrayList();
	}

	public void setEntry(JposEntry entry) {this.entry = entry;}
	public void checkSettingAll()throws JposExceptionEx {

	}
	public void checkSetting(String settingName) throws JposExceptionEx {

	}
	public void retrieveSettingAll()throws JposExceptionEx {
		try {
			retrieveSetting(KEYLOCK_TYPE_PROP_NAME);
			retrieveSetting(MODEL_NAME_PROP_NAME);
			retrieveSetting(FAMILY_CODES_PROP_NAME);
		} catch(JposExceptionEx ja) {
			throw ja;
		}
	}
	/**
	 * Unknown setting names are ignored. For each known name a failed check swaps in the default,
	 * and the check methods log a warning.
	 */
	public void retrieveSetting(String settingName)throws JposExceptionEx {
		String value = "";
		if(settingName.equals(KEYLOCK_TYPE_PROP_NAME)) {
			value = (String)entry.getPropertyValue(settingName);
			if(!checkKeylockType(value)) {
				value = KEYLOCK_TYPE_DEFAULT;		//Electronic固定
			}
			setKeylockType(value);
		} else if(settingName.equals(MODEL_NAME_PROP_NAME)) {
			value = (String)entry.getPropertyValue(settingName);
			if(!checkModelName(value)) {
				value = MODEL_NAME_DEFAULT;			//DS9490固定
			}
			setModelName(value);
		} else if(settingName.equals(FAMILY_CODES_PROP_NAME)) {
			value = (String)entry.getPropertyValue(settingName);
			if(!checkFamilyCodes(value)) {
				value = FAMILY_CODES_DEFAULT;		//*固定
			}
			setFamilyCodes(value);
		}
	}
	public String getSetting(String settingName) {
		if (settingName.equals(KEYLOCK_TYPE_PROP_NAME)) return getKeylockType();
		if (settingName.equals(MODEL_NAME_PROP_NAME)) return getModelName();
		if (settingName.equals(FAMILY_CODES_PROP_NAME)) return getFamilyCodes();
		// An unknown name gives an empty string rather than null.
		return "";
	}

 	public void setSetting(String settingName, String value) throws JposExceptionEx {
 		if (settingName.equals(KEYLOCK_TYPE_PROP_NAME)) {
 			setKeylockType(value);
 		}
 		if (settingName.equals(MODEL_NAME_PROP_NAME)) {
 			setModelName(value);
 		}
 		if (settingName.equals(FAMILY_CODES_PROP_NAME)) {
 			setFamilyCodes(value);
 		}
 	}

	/**
	 * The SCMD_SEARCH_FAMILYCODE case expects a String and returns a Boolean, while any other code
	 * returns null.
	 */
	public Object settingAction(int code, Object o)throws JposExceptionEx {
		Object objRet = null;
		switch(code) {
		case SCMD_SEARCH_FAMILYCODE:
			objRet = findFamilycode((String)o);
			break;
		}
		return objRet;
	}

//------- private

	/** jpos.xmlの設定値が既定の値かのチェックを行います。
	 * @param value 設定値 <br>
	 * @return true(既定の値)/false(既定の値以外)
	 */
	private boolean checkKeylockType(String value) {
		if(!KEYLOCK_TYPE_ELECTRONIC.equals(value)) {
			logger.warn("Value setting outside assumption:KeylockType("+value+")");
			return false;
		}
		return true;
	}

	private boolean checkModelName(String value) {
		if(!MODEL_NAME_DS9490.equals(value)) {
			logger.warn("Value setting outside assumption:modelName("+value+")");
			return false;
		}
		return true;
	}

	private String getKeylockType()	{return keylockType;}
	private void setKeylockType(String value){
		logger.info("jpos.xml - "+KEYLOCK_TYPE_PROP_NAME+":"+value);
		keylockType = value;
	}
	private String getModelName()	{return modelName;}
	private void setModelName(String value){
		logger.info("jpos.xml - "+MODEL_NAME_PROP_NAME+":"+value);
		modelName = value;
	}

	private boolean checkFamilyCodes(String value)  {
		boolean isRet = false;
		String ch = "";
		String buf = "";

		// A missing value leaves only "*" in the list, so every code matches, and returns false so
		// that the caller stores the default.
		if(value == null) {
			clearFamilyCode();
			addFamilyCode(FAMILY_CODE_ALL);
			return isRet;
		}
		clearFamilyCode();
		if(value.equals(FAMILY_CODE_ALL)) {
			addFamilyCode(value);
			isRet = true;
			return isRet;
		}

		// Example: "01,2a" fills the list with "01" and "2A", while "01;2a" reaches ';' and resets
		// the list to "*". Codes are not length-checked, and "01,,02" adds an empty code.
		for(int i=0; i < value.length(); i++) {
			ch = value.charAt(i)+"";
			if (ch.charAt(0) >= '0' && ch.charAt(0) <= '9') {
				buf += ch;
			} else if (ch.charAt(0) >= 'A' && ch.charAt(0) <= 'F') {
				buf += ch;
			} else if (ch.charAt(0) >= 'a' && ch.charAt(0) <= 'f') {
				buf += ch;
			} else if (ch.charAt(0) == ',') {
				addFamilyCode(buf);
				buf = "";
			} else {
				clearFamilyCode();
				addFamilyCode(FAMILY_CODE_ALL);
				return isRet;
			}
		}
		// Adds the code after the last comma, since only a comma adds codes inside the loop.
		if(buf != "") {
			addFamilyCode(buf);
			buf = "";
		}
		isRet = true;
		return isRet;
	}
	private String getFamilyCodes()	{return familyCodes;}
	private void setFamilyCodes(String value){
		logger.info("jpos.xml - "+FAMILY_CODES_PROP_NAME+":"+value);
		familyCodes = value;
	}
	private void addFamilyCode(String familyCode) {
		familyCodeQue.add(familyCode.toUpperCase());
	}
	private String getFamilyCode(int index) {
		if(index >= familyCodeQue.size()) {
			return "";
		}
		return (String)familyCodeQue.get(index);
	}
	private void removeFamilycode(Object familyCode) {
		familyCodeQue.remove(familyCode);
	}
	private void clearFamilyCode() {
		familyCodeQue.clear();
	}
	private int getFamilycodeCount() {
		return familyCodeQue.size();
	}
	/**
	 * A stored "*" matches every family code; other codes match literally.
	 */
	private Boolean findFamilycode(String familycode) {
		int i = 0;
		String buf = "";
		int count = 0;
		boolean found = false;

		count = getFamilycodeCount();
		for(i=0; i < count; i++) {
			buf = getFamilyCode(i);
			// The argument is upper-cased because addFamilyCode stored the codes upper-cased. With
			// the list "01","2A", the argument "2a" matches.
			if(buf.equals(FAMILY_CODE_ALL) || buf.equals(familycode.toUpperCase())) {
				found = true;
				break;
			}
		}
		return new Boolean(found);
	}
}
