/*
 * Chooses a check-health implementation from the service's physical and model names and caches one
 * instance of each implementation in a static field, creating it on first request. Only the
 * physical name "TECKeylock" is accepted; any other physical name, or an unknown model, throws
 * IllegalArgumentException without a message.
 */
package jpos.toshibatec.keylock.checkhealth;

import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//*****************************************************************************
/**
 *   KeylockCheckHealthクラスの生成(Factoryパターン)
 */
//*****************************************************************************
public class KeylockCheckHealthFactory implements KeylockServiceConst{

	/**	IBUTTON用　CheckHealthシングルトンインスタンス	*/
	static IBUTTONCheckHealth 			uniqueInstanceIBUTTON 	= null;
	/** PKBST-5x用　CheckHealthシングルトンインスタンス	*/
	static PKBST5xCheckHealth 			uniqueInstancePKBST5x 	= null;

	/** ロガー */
	private static Log logger = 
		LogFactory.getLog(KeylockCheckHealthFactory.class);

	//*************************************************************************
	/**
	 *	CheckHealthシングルトンインスタンスが生成されていない場合は新しく生成
	 *	し、既に生成されている場合は、そのインスタンスを返す。
	 *
	 * @param	discernment		サービスが制御対象としているPOS端末/デバイスの情報
	 * @return	CheckHealthオブジェクト
	 */
	//*************************************************************************
	public static ICheckHealth getInstance
					(KeylockServiceDiscernment	discernment)
	{
		
		logger.debug("KeylockCheckHealthFactory.getInstance");
		//	TECKeylockが選択されている場合
		if(discernment.getPhygicalName().equals("TECKeylock")){
			
			logger.debug("DEVICE_NAME_TECKEYLOCK");
			//	機種がIBUTTON
			if(discernment.getModelName().equals("{DS9490}")) {
				// Model "{DS9490}" maps to IBUTTONCheckHealth, and every call for that model
				// returns the same cached object.
				logger.debug(discernment.getModelName());
								//	インスタンスが既に生成されているかチェック
				if(uniqueInstanceIBUTTON == null){
					//	生成されていない場合は、新しく生成
					uniqueInstanceIBUTTON = new IBUTTONCheckHealth();
				}
				
				//	設定したユニークインスタンスを返却
				return uniqueInstanceIBUTTON;
			}
			//	機種がPKBST-5X
			else if((discernment.getModelName().equals("PKBST-5x"))||
				(discernment.getModelName().equals("LKBST-65"))||
				(discernment.getModelName().equals("PKBST-52"))
			){
					//	インスタンスが既に生成されているかチェック
				logger.debug(discernment.getModelName());
				// Three model names, "PKBST-5x", "LKBST-65" and "PKBST-52", share the one cached
				// PKBST5xCheckHealth instance.
				if(uniqueInstancePKBST5x == null){
					//	生成されていない場合は、新しく生成
					uniqueInstancePKBST5x = new PKBST5xCheckHealth();
				}
				
				//	設定したユニークインスタンスを返却
				return uniqueInstancePKBST5x;
			}
			//	モデル名指定異常
			else{
				// Reached for any model name other than the four listed above; the factory returns
				// no default implementation.
				throw new IllegalArgumentException();
			}
		}
		else{
			//	デバイス名指定異常
			throw new IllegalArgumentException();
		}
	}
}
