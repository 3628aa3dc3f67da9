package jpos.toshibatec.msr.device;

import jpos.JposException;

/**
 * デバイスのファームウェア管理を行うインタフェースです。
 * 
 */
public interface IDeviceFirmwareManager {
    
    /**
     * デバイスのファームウェア比較が可能かどうかを取得します。
     * @return ファームウェア比較可能の場合true
     */
    boolean getCapCompareFirmwareVersion();
    
    /**
     * デバイスのファームウェア更新が可能かどうかを取得します。
     * @return ファームウェア更新可能の場合true
     */
    boolean getCapUpdateFirmware();
    
    /**
     * 指定されたphysical device用のファームウェアバージョンの同一性を実行します。
     * @param firmwareFileName ファームウェア名
     * @param compareStatus デバイスのファームウェアバージョンとファームウェアファイルのバージョンが同一かを保持する
     * @throws JposException 抛出的JposException列表<br>
     *          -PIRM_FIRMWARE_VERSION_FILE_NOT_FOUND<br>
     *          指定されたファームウエアファイルが存在しない場合に返されます。<br>
     *          -PIRM_FIRMWARE_VERSION_INVALID<br>
     *          指定されたファームウェアファイルが不正な場合に返されます。<br>
     *          -JPOS_E_ILLEGAL<br>
     *          ・指定されたパラメータが不正な場合<br>
     *          ・排他制御が未設定な場合<br>
     *          -JPOS_E_CLOSED<br>
     *          オブジェクトはOPEN状態ではありません。<br>
     *          -JPOS_E_CLAIMED<br>
     *          オブジェクトはCLAIMされていません。<br>
     *          -JPOS_E_DISABLED<br>
     *          指定されたオブジェクトはENABLEされていません。<br>
     *          -JPOS_E_OFFLINE<br>
     *          指定されたデバイスは出力可能な状態ではありません。<br>
     *          -JPOS_E_EXTENDED<br>
     *          拡張エラーが発生しました。<br>
     *          -JPOS_E_FAILURE<br>
     *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
	 *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
	 *          ・OPOSの処理中に例外を検出した場合<br>
	 *          ・JVMの処理中例外を検出した場合<br>
     *          -JPOS_E_NOEXIST<br>
     *          デバイスが検出されない場合に返されます。
     * @see #getCapCompareFirmwareVersion()
     * @see MSRServiceConst#PIRM_FIRMWARE_VERSION_INVALID
     * @see MSRServiceConst#PIRM_FIRMWARE_VERSION_FILE_NOT_FOUND
     */
    void compareFirmwareVersion(String firmwareFileName, int compareStatus[]) throws JposException;
    
    /**
     * 指定されたファームウェアのダウンロードを実行します。
     * @param firmwareFileName ファームウェア名
	 * @throws JposException 次の場合にJPOS_EXTENDED例外が発生します。<br>
	 *          -MSRServiceConst#FIRM_FIRMWARE_ALREADY<br> 
	 *          既に更新中またはダウンロード中の場合に返されます。<br>
     *          -MSRServiceConst#PIRM_FIRMWARE_VERSION_INVALID<br>
     *          指定されたファームウェアファイルが不正な場合に返されます。<br>
     *          -MSRServiceConst#PIRM_FIRMWARE_VERSION_FILE_NOT_FOUND<br>
     *          指定されたファームウエアファイルが存在しない場合に返されます。<br>
     *          -JPOS_E_ILLEGAL<br>
     *          ・指定されたパラメータが不正な場合<br>
     *          ・排他制御が未設定な場合<br>
     *          -JPOS_E_CLOSED<br>
     *          オブジェクトはOPEN状態ではありません。<br>
     *          -JPOS_E_CLAIMED<br>
     *          オブジェクトはCLAIMされていません。<br>
     *          -JPOS_E_DISABLED<br>
     *          指定されたオブジェクトはENABLEされていません。<br>
     *          -JPOS_E_OFFLINE<br>
     *          指定されたデバイスは出力可能な状態ではありません。<br>
     *          -JPOS_E_EXTENDED<br>
     *          拡張エラーが発生しました。<br>
     *          -JPOS_E_FAILURE<br>
     *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
	 *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
	 *          ・OPOSの処理中に例外を検出した場合<br>
	 *          ・JVMの処理中例外を検出した場合<br>
     *          -JPOS_E_NOEXIST<br>
     *          デバイスが検出されない場合に返されます。
     * @see #getCapUpdateFirmware()
     * @see MSRServiceConst#PIRM_FIRMWARE_UPDATE_FAILED
     * @see MSRServiceConst#PIRM_FIRMWARE_ALREADY
     */
    void updateFirmware(String firmwareFileName) throws JposException;
}
