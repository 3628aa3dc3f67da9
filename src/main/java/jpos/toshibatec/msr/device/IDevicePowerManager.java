package jpos.toshibatec.msr.device;

import jpos.JposException;

/**
 * デバイスのパワー管理を行うインタフェースです。
 */
public interface IDevicePowerManager {
	/**
	 * 電源状態を取得します。
	 * @return 電源状態
	 */
	int getPowerState();

	/**
	 * 電源通知の設定を行います。
	 * @param powerNotify 電源通知の設定値
	 * @throws JposException 抛出的JposException列表<br>
	 *          -JPOS_E_CLOSED<br>
	 *          オブジェクトはOPEN状態ではありません。<br>
	 *          -JPOS_E_FAILURE<br>
	 *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
	 *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
	 *          ・OPOSの処理中に例外を検出した場合<br>
	 *          ・JVMの処理中例外を検出した場合<br>
	 * @see #getPowerNotify()
	 */
	void setPowerNotify(int powerNotify) throws JposException;

	/**
	 * 電源監視の能力を取得します。
	 * @return 電源監視の能力
	 */
	int getCapPowerReporting();

	/**
	 * 電源通知情報を取得します。
	 * @return 電源通知の状態を報告する
	 */
	int getPowerNotify();
}
