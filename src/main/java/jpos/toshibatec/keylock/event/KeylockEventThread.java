/*
 * Keeps one JavaPOSEventThread for the keylock service. getInstance creates it with the first
 * listener, then swaps in each later non-null listener, so thread state and flags survive a change
 * of listener.
 */
package jpos.toshibatec.keylock.event;

import jpos.toshibatec.keylock.services.KeylockServiceConst;

/**
 * Keylock用JavaPOSイベントスレッドの管理をするクラス。
 * <br><br>
 */
public class KeylockEventThread extends JavaPOSEventThread  implements KeylockServiceConst {
	/**
	 * Keylock用 JavaPOSEventThread のインスタンス
	 */
	static KeylockEventThread uniqueInstanceKeylock;

	public static KeylockEventThread getInstance(IJavaPOSEventListener eventListener) {
		// ユニークインスタンスがない場合にイベントリスナーをセットして生成
		if (uniqueInstanceKeylock == null) {
			uniqueInstanceKeylock = new KeylockEventThread(eventListener);
		} else {
			// すでに生成済みの場合、イベントリスナーを上書きする
			if (eventListener != null) {
				// A null listener keeps the current one instead of clearing it.
				uniqueInstanceKeylock.setEventListener(eventListener);
			}

		}
		return uniqueInstanceKeylock;
	}

	/**
	 * Private so that every instance comes from getInstance.
	 */
	private KeylockEventThread(IJavaPOSEventListener eventListener) {
		super(eventListener);
	}
}
