/*
 * Declares the contract through which the service reads, validates, queries and overwrites device
 * settings keyed by property name, plus a generic action hook taking an integer code and data.
 */
package jpos.toshibatec.cashdrawer.setting;

import jpos.JposException;
import jpos.config.JposEntry;

public interface ISetting {

	/**
	 * Supplies the jpos.xml entry the retrieve methods read from, so it must be called first.
	 */
	public void setEntry(JposEntry entry);

	public void checkSettingAll() throws JposException;

	public void checkSetting(String pointName) throws JposException;

	public void retrieveSettingAll() throws JposException;

	public void retrieveSetting(String pointName) throws JposException;

	public String getSetting(String pointName);

	public void setSetting(String pointName, String pointValue) throws JposException;

	public Object settingAction(int actionCode, Object data) throws JposException;
}
