/*
 * Contract for model-specific keylock settings. setEntry supplies the jpos.xml entry, the retrieve
 * methods load and check values from it, getSetting and setSetting access those values by property
 * name, and settingAction runs a coded action.
 */
package jpos.toshibatec.keylock.setting;

import jpos.config.JposEntry;
import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface ISetting {
	void setEntry(JposEntry entry);
	void checkSettingAll() throws JposExceptionEx;
	void checkSetting(String settingName) throws JposExceptionEx;
	void retrieveSettingAll() throws JposExceptionEx;
	void retrieveSetting(String settingName) throws JposExceptionEx;
	String getSetting(String settingName);
	void setSetting(String settingName, String value) throws JposExceptionEx;
	Object settingAction(int code, Object o)throws JposExceptionEx;
}
