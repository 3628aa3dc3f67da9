/*
 * Chooses a setting object from the device and model names in a KeylockServiceDiscernment,
 * creating it on first use and caching it. The device name must equal "TECKeylock". Model
 * "{DS9490}" yields the shared IBUTTONSetting, and the PKBST-5x, LKBST-65 and PKBST-52 models
 * share one PKBST5xSetting, so values set for one of these are seen by the others. Any other
 * device or model name throws IllegalArgumentException.
 */
package jpos.toshibatec.keylock.setting;

import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeylockSettingFactory implements KeylockServiceConst {
	static IBUTTONSetting uniqueInstanceIBUTTON = null;
	static PKBST5xSetting uniqueInstancePKBST5x = null;
	private static Log logger = LogFactory.getLog(KeylockSettingFactory.class);

	/** 物理デバイス名、モデル名から対応する設定クラスのインスタンスを返します。
	 * @param discernment 物理デバイス名,モデル名を保持 <br>
	 * @return ISettingインスタンス
	 */
	public static ISetting getInstance(KeylockServiceDiscernment discernment) {
		logger.debug(KeylockSettingFactory.class);
		if(discernment.getPhygicalName().equals(DEVICE_NAME_TECKEYLOCK)) {
			logger.debug("DEVICE_NAME_TECKEYLOCK");
			if(discernment.getModelName().equals(MODEL_NAME_DS9490)) {					//IBUTTON
				logger.debug(discernment.getModelName());
				if(uniqueInstanceIBUTTON == null) {
					uniqueInstanceIBUTTON = new IBUTTONSetting();
				}
				return (ISetting)uniqueInstanceIBUTTON;
			} else if(discernment.getModelName().equals(MODEL_NAME_PKBST_5x)	||
					  discernment.getModelName().equals(MODEL_NAME_LKBST_65) 	||
					  discernment.getModelName().equals(MODEL_NAME_PKBST_52)) {
				logger.debug(discernment.getModelName());
				if(uniqueInstancePKBST5x == null) {
					uniqueInstancePKBST5x = new PKBST5xSetting();
				}
				return (ISetting)uniqueInstancePKBST5x;
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}
}
