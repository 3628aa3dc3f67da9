package jpos.toshibatec.msr.device;

import jpos.JposException;

/**
 * デバイス統計情報を管理するためのインタフェースです。
 * 
 */
public interface IDeviceStatisticsManager {
    /**
     * デバイス統計情報の取得が可能かどうかを取得します。
     * @return デバイス統計情報の取得可能の場合true
     *         デバイス統計情報の取得が不可の場合false
     */
    boolean getCapStatisticsReporting();

    /**
     * デバイス統計情報の更新が可能かどうかを取得します。
     * @return デバイス統計情報の更新可能の場合true
     */
    boolean getCapUpdateStatistics();

    /**
     * コントロールオブジェクトの統計情報を取得します。
     * 統計情報を参照します。オペレーティングシステムがデバイスの統計情報を提供していない場合、
     * Serviceは統計情報を収集しなければならない場合があります。
     * @param statisticsBuffer 統計情報のリスト
     *          無効な統計情報項目の値は空String で報告される場合があります。
     * @return 統計情報
     * @throws JposException 抛出的JposException列表<br>
     *          -JPOS_E_ILLEGAL<br>
     *          指定された統計情報名が不正な場合に返されます。<br>
     *          -JPOS_E_CLOSED<br>
     *          オブジェクトはOPEN状態ではありません。<br> 
     *          -JPOS_E_CLAIMED<br>
     *          オブジェクトはCLAIMされていません。<br> 
     *          -JPOS_E_FAILURE<br>
     *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
     *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
     *          ・OPOSの処理中に例外を検出した場合<br>
     *          ・JVMの処理中例外を検出した場合<br>
     * @see #getCapStatisticsReporting() 
     * @see MSRServiceConst#STAT_GD_BADCARDSCANNED
     * @see MSRServiceConst#STAT_GD_READABLEWRITABLE
     * @see MSRServiceConst#STAT_GD_READONLY
     * @see MSRServiceConst#STAT_GD_DOUBLECARDSCANNED
     * @see MSRServiceConst#STAT_GD_ISO
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_I
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_II
     * @see MSRServiceConst#STAT_SD_TIME
     * @see MSRServiceConst#STAT_SD_DEVICEID
     * @see MSRServiceConst#STAT_SD_FIRMWARE_REVISION
     */
    String retrieveStatistics(String[] statisticsBuffer) throws JposException;

    /**
     * コントロールオブジェクトの統計情報をリセットします。
     * @param statisticsBuffer 統計情報のリスト, もしこのパラメータに空の String が含まれている場合,
     *            対応するカウンタのみが指定された値にリセットされます. これにより個々のデバイスのカウンタを 
     *            リセットすることもできます。
     * @throws JposException 抛出的JposException列表<br>
     *          -JPOS_E_ILLEGAL<br>
     *          指定された統計情報名が不正な場合に返されます。<br>
     *          -JPOS_E_CLOSED<br>
     *          オブジェクトはOPEN状態ではありません。<br> 
     *          -JPOS_E_CLAIMED<br>
     *          オブジェクトはCLAIMされていません。<br> 
     *          -JPOS_E_FAILURE<br>
     *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
     *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
     *          ・OPOSの処理中に例外を検出した場合<br>
     *          ・JVMの処理中例外を検出した場合<br>
     * @see MSRServiceConst#STAT_GD_BADCARDSCANNED
     * @see MSRServiceConst#STAT_GD_READABLEWRITABLE
     * @see MSRServiceConst#STAT_GD_READONLY
     * @see MSRServiceConst#STAT_GD_DOUBLECARDSCANNE
     * @see MSRServiceConst#STAT_GD_ISO
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_I
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_II
     * @see MSRServiceConst#STAT_SD_TIME
     * @see MSRServiceConst#STAT_SD_DEVICEID
     * @see MSRServiceConst#STAT_SD_FIRMWARE_REVISION
     */
    void resetStatistics(String statisticsBuffer) throws JposException;

    /**
     * コントロールオブジェクトの統計情報を更新します。
     * @param statisticsBuffer 統計情報の変更リスト
     * @throws JposException 抛出的JposException列表<br>
     *          -JPOS_E_ILLEGAL<br>
     *          指定された統計情報名が不正な場合に返されます。<br>
     *          -JPOS_E_CLOSED<br>
     *          オブジェクトはOPEN状態ではありません。<br> 
     *          -JPOS_E_CLAIMED<br>
     *          オブジェクトはCLAIMされていません。<br> 
     *          -JPOS_E_FAILURE<br>
     *          次の場合にメソッドは処理を中止し、JPOS_E_FAILUREを返します。<br>
     *          ・処理中にシステムコールが失敗、または例外を検出した場合<br>
     *          ・OPOSの処理中に例外を検出した場合<br>
     *          ・JVMの処理中例外を検出した場合<br>
     * @see MSRServiceConst#STAT_GD_BADCARDSCANNED
     * @see MSRServiceConst#STAT_GD_READABLEWRITABLE
     * @see MSRServiceConst#STAT_GD_READONLY
     * @see MSRServiceConst#STAT_GD_DOUBLECARDSCANNE
     * @see MSRServiceConst#STAT_GD_ISO
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_I
     * @see MSRServiceConst#STAT_GD_JIS_TYPE_II
     * @see MSRServiceConst#STAT_SD_TIME
     * @see MSRServiceConst#STAT_SD_DEVICEID
     * @see MSRServiceConst#STAT_SD_FIRMWARE_REVISION
     * @see #getCapUpdateStatistics()
     */
    void updateStatistics(String statisticsBuffer) throws JposException;
}
