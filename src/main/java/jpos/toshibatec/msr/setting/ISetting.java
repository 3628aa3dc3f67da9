/*
 * Defines the settings holder used for each reader model. setEntry supplies the JposEntry. The
 * retrieve methods then read named properties from it into values, and getSetting and setSetting
 * read and write those values by the same names.
 */
package jpos.toshibatec.msr.setting;

import jpos.JposException;
import jpos.config.JposEntry;

public interface ISetting{
	public void setEntry(JposEntry e);

	public void checkSettingAll() throws JposException ;

	public void checkSetting(String name) throws JposException;

	public void retrieveSettingAll() throws JposException;

	public void retrieveSetting(String name) throws JposException;

	public String getSetting(String name);

	public void setSetting(String name, String value) throws JposException;

	public void settingAction(int action, Object param) throws JposException;
}
