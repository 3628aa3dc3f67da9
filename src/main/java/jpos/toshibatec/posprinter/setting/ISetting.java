package jpos.toshibatec.posprinter.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.posprinter.services.IProduct;

/**
 * デバイス設定情報のインタフェース<BR>
 *
 */
public interface ISetting extends IProduct {
	
	/**
	 * jposentryを保持する。
	 *
	 */
	public void setEntry(JposEntry newentry);
	
	/**
	 * 指定された設定値のフォーマットチェック。
     */
	public void checkSetting(String logicalName) throws JposException;
	
	/**
	 * 指定された設定値の取得。
	 *
	 */
	public void retrieveSetting(String logicalName) throws JposException;

	/**
	 * 設定値を文字列で返す。
	 *
	 */
    public String getSetting(String key);
    
    /**
     * 全設定値のフォーマットチェック。
     */
    public void checkSettingAll() throws JposException;
    
    /**
     * 全設定値の取得。
     */
    public void retrieveSettingAll() throws JposException;
    
    /**
	 * 設定値を一つ変更したい時に呼び出す。
	 *
	 */
    public void setSetting(String key, String value) throws JposException;
    
	/**
	 * 設定に関する処理を実行する。
	 *
	 */
    public void settingAction(int subCode, Object arg) throws JposException;
}
