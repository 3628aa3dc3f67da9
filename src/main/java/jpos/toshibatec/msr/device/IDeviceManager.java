package jpos.toshibatec.msr.device;

import jpos.JposException;

/**
 * デバイス共通の操作を実現するインタフェースです。
 *
 */
public interface IDeviceManager {
	/**
	 * MSRのデバイス名を取得します。
	 * @return デバイス名
	 */
	String getPhysicalDeviceName();

	/**
	 * MSRのデバイス説明を取得します。
	 * @return デバイス説明
	 */
	String getPhysicalDeviceDescription();

	/**
	 * MSRデータ送信のためのインタフェースです。
	 * @param data 送信データ
	 * @throws JposException  次のJPOS_EXTENDED例外が発生する場合があります。<br>
	 * BAD_CARD_DATA　指定されたカードのフォーマットは対応していない場合に返されます。
	 * 			DEVICE_NOT_READY　処理が失敗した場合に返されます。
	 */
	void writeDevice(byte[] data) throws JposException;

	/**
	 * MSRからのデータ取得のためのインタフェースです。
	 * @param datas 受信データ格納変数
	 * @param timeout タイムアウト(ms単位)
	 * @return 成功の場合、データ受信状況を取得、失敗の場合 -1
	 * @throws JposException 次のJPOS_EXTENDED例外が発生する場合があります。<br>
	 *          BAD_CARD_DATA　指定されたカードのフォーマットは対応していない場合に返されます。<br>
	 *          DEVICE_NOT_READY　処理が失敗した場合に返されます。
	 */
	int readDevice(byte[] datas, int timeout) throws JposException;
		
	/**
	 * TECMCRを開きます。
	 * @param discernment TECMCRのオブジェクト。
	 * @throws JposException 次のJPOS_EXTENDED例外が発生する場合があります。<br>
	 * ALREADY_EXIST　すでに開いている場合に返されます。<br>
	 * DEVICE_NOT_READY　処理が失敗した場合に返されます。<br>
	 */
	void openDevice(Object discernment) throws JposException;
	
	/**
	 * TECMCRを閉じます。
	 * @throws JposException  次のJPOS_EXTENDED例外が発生する場合があります。<br>
	 * DEVICE_NOT_READY　処理が失敗した場合に返されます。
	 */
	void closeDevice() throws JposException;
	
	/**
	 * TECMCRを制御可能にします。
	 * @throws JposException  JPOS_E_FAILURE例外が発生する場合があります。<br>
	 * 処理が失敗した場合に返されます。
	 */
	void enableDevice() throws JposException;
	
	/**
	 * TECMCRを制御不可能にします。
	 * @throws JposException JPOS_E_FAILURE例外が発生する場合があります。<br>
	 * 処理が失敗した場合に返されます。
	 */
	void disableDevice() throws JposException;
	
	/**
	 * TECMSR拡張命令のインタフェースです。
	 * @param paramId パラメータID
	 * @param param パラメータ情報交換用のグローバル変数
	 * @return paramの指示により、paramを変更する場合がります
	 * @throws JposException  JPOS_E_FAILURE例外が発生する場合があります。<br>
	 * 処理が失敗した場合に返されます。
	 */
	Object deviceIOCtrl(int paramId,Object  param) throws JposException;
}
