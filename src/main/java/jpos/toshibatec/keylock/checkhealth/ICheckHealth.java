/*
 * Declares the internal, external and interactive check-health operations, each of which reports
 * failure through JposExceptionEx.
 */
package jpos.toshibatec.keylock.checkhealth;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface ICheckHealth {

	/**
     * 内部的に機器の情報において、正常に動作しているかを確認するメソッド
     */
	void InternalCheckHealth()
		throws JposExceptionEx;
		
	/**
	 * 外部的に機器と接続して、物理的にな利用でき、正常な状態であるかを確認するメソッド
	 */
	void ExternalCheckHealth()
		throws JposExceptionEx;

	/**
	 * 対話的に顧客へ進行して、運用に問題なく正常に動作しているかを確認するメソッド
	 */
	void InteractiveCheckHealth()
		throws JposExceptionEx;
}
