/*
 * Declares a settings contract: an implementation is given a configuration entry, reads named
 * values from it, checks them, returns or changes them by name, and runs an action chosen by an
 * int value.
 */
package jpos.toshibatec.linedisplay.setting;

import jpos.config.JposEntry;
import jpos.JposException;

/**
 * Most methods may throw JposException, so callers must handle failures when reading, checking,
 * changing or acting on a setting.
 */
public interface ISetting 
{
	// エントリーをセット
	public void setEntry(JposEntry entry);
	
	// 取得した設定値を全て検証する
	public void checkSettingAll() throws JposException;
	// 取得した設定値を検証する
	public void checkSetting(String name) throws JposException;
	// 設定値をレジストリから全て取得する
	public void retrieveSettingAll() throws JposException;
	// 設定値をレジストリから取得する
	public void retrieveSetting(String name) throws JposException;
	
	// 取得した設定値を返す
	public String getSetting(String name);
	// 設定値を変更する
	public void setSetting(String name, String value) throws JposException;
	
	// 設定値に応じたアクションを実行する
	public void settingAction(int settingValue, Object object) throws JposException;
}
