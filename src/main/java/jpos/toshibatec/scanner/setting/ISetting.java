/*
 * Declares a scanner settings object: it takes a JposEntry, checks or retrieves one named setting
 * or all of them, reads and writes string settings by key, and runs int-coded actions.
 */
package jpos.toshibatec.scanner.setting;

import jpos.JposException;
import jpos.config.JposEntry;

public interface ISetting {
    void setEntry(JposEntry p0);

    void checkSettingAll() throws JposException;

    void checkSetting(String p0) throws JposException;

    void retrieveSettingAll() throws JposException;

    void retrieveSetting(String p0) throws JposException;

    String getSetting(String p0);

    void setSetting(String p0, String p1) throws JposException;

    void settingAction(int p0, Object p1) throws JposException;
}
