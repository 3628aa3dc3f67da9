package jpos.toshibatec.msr.device;

import jpos.JposException;

/**
 * MSRデバイスの操作を実現するインタフェースです。
 */
public interface IMSRDeviceManager extends IDeviceManager, IDevicePowerManager, IDeviceStatisticsManager, IDeviceFirmwareManager {
	//Write Trackの時用インタフェース記述ー　ここから
	/**
	 * メッセージ電文(MSR)によるトラックデータの書込み処理実行のためのインタフェースです。
	 * @param mcrData MSR トラックデータの書込みコマンド電文
	 * @param timeOut タイムアウト
	 */
	void writeTracks(byte[] mcrData ,int timeOut ) throws JposException;
	
	/**
	 * ISOリードライトエミュレーション能力の可否を取得します。
	 * @return ISO リードライトエミュレーション実現可能の場合true
	 */
	boolean getCapISO() throws JposException;
	
	/**
	 * JISタイプⅠリードライトエミュレーション能力の可否を取得します。
	 * @return JIS タイプⅠ リードライトエミュレーション実現可能の場合true
	 *         JIS タイプⅠ リードライトエミュレーション実現不可の場合false
	 */
	boolean getCapJISOne() throws JposException;

	/**
	 * JISタイプⅡリードライトエミュレーション能力の可否を取得します。
	 * @return JIS タイプⅡ リードライトエミュレーション実現可能の場合true
	 */
	boolean getCapJISTwo() throws JposException;

	/**
	 * 送信センチネル転送の能力を取得します。
	 * @return 送信センチネル転送可能の場合true
	 */
	boolean getCapTransmitSentinels() throws JposException;

	/**
	 * このデバイスによって実現された書込みをサポートするカードトラックを判定します。
	 * @return データをカードに書込むためにWriteTracksまたはWriteDataメソッドを使用する
	 */
	int getCapWritableTracks() throws JposException;

	/**
	 * 最大許容された長さのそれぞれののまま書込み可能なデータの長さ個のカウント情報をバイトを取得します。
	 * @return 選択された書き込み可能なトラックのための最大許容された長さのそれぞれののバイト単位でデータの長さ
	 */
	int getEncodingMaxLength() throws JposException;
	//Write Trackの時用インタフェース記述ー　ここまで
	
	//MSRパケット解析実現ーここから
	/**
	 * MSRパケット解析を実現します。
	 * @param mcrPacket MSR電文
	 * @return MSR分析戻り情報
	 * 	 EVT_OTHER<br>
	 * 	 EVT_FAIL_READ<br>
	 * 	 EVT_ISO_READ<br>
	 * 	 EVT_JIS1_READ<br>
	 * 	 EVT_JIS2_READ<br>
	 */
	public int CardDataAnalyze(Object mcrPacket)throws Exception;
	//MSRパケット解析実現ここまで

	/**
	 * 挿されたカード内容のステータスを取得します。
	 * @return 挿されたカード内容のステータス
	 */
	int getCurrentDataStatus();
}
