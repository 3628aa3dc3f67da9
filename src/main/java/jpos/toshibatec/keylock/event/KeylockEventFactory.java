/*
 * Returns the event listener that matches a device's physical name and model name, and builds each
 * listener type only on first request. Only the physical name "TECKeylock" is accepted. Model
 * "{DS9490}" maps to IBUTTONEventListener, and the three PKBST/LKBST models share one
 * PKBST5xEventListener. Once a listener exists, the callbacks passed on later calls are not used;
 * the first caller's callbacks stay bound.
 */
package jpos.toshibatec.keylock.event;

import jpos.services.EventCallbacks;
import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaPOSEventManager が保持するイベントリスナークラスのファクトリークラスです。
 * <br><br>
 *
 */
public class KeylockEventFactory implements KeylockServiceConst {
	/** イベントリスナーが1つだけ生成されるユニークインスタンス  */
	static IBUTTONEventListener uniqueInstanceIBUTTON;
	static PKBST5xEventListener uniqueInstancePKBST5x;

	// ロガーオブジェクト
	private static Log logger = LogFactory.getLog(KeylockEventFactory.class);

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   シングルトンにアクセスするメソッドです。
	 * </pre>
	 *
	 * @param discernment KeylockServiceDiscernment  物理デバイス名・モデル名の識別情報
	 * @param callbacks EventCallbacks OpenServiceで保持されたEventCallbacks(ユニークID)
	 * @return JavaPOSEventListener
	 */
	public static IJavaPOSEventListener getInstance(KeylockServiceDiscernment discernment, EventCallbacks callbacks){
		logger.debug("KeylockEventFactory.getInstance");

		// 物理デバイス名による判断
		if (discernment.getPhygicalName().equals("TECKeylock")) {
			logger.debug("DEVICE_NAME_TECKEYLOCK");
			// 論理デバイス名による判断
			if (discernment.getModelName().equals("{DS9490}")) {
				// 上記、デバイス情報に対応するJavaPOSEventListenerを返す。（シングルトンにより生成されないときだけ生成する）
				if (uniqueInstanceIBUTTON == null) {
					// The listener is bound to the callbacks of the first caller only.
					uniqueInstanceIBUTTON = new IBUTTONEventListener(callbacks);
				}
				return(uniqueInstanceIBUTTON);

			} else if (discernment.getModelName().equals("PKBST-5x")
				|| discernment.getModelName().equals("LKBST-65")
				|| discernment.getModelName().equals("PKBST-52")) {
				// 上記、デバイス情報に対応するJavaPOSEventListenerを返す。（シングルトンにより生成されないときだけ生成する）
				if (uniqueInstancePKBST5x == null) {
					// "PKBST-5x", "LKBST-65" and "PKBST-52" all share this one instance.
					uniqueInstancePKBST5x = new PKBST5xEventListener(callbacks);
				}
				return(uniqueInstancePKBST5x);
			}

		}
		// Thrown both for an unknown physical name and for "TECKeylock" with an unlisted model.
		throw new IllegalArgumentException();
	}

}
