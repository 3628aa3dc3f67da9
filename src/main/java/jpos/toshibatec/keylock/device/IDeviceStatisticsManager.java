/*
 * Declares the statistics capability flags and the retrieve, reset and update operations a device
 * manager provides.
 */
package jpos.toshibatec.keylock.device;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface IDeviceStatisticsManager {
    //---------------------------------------------------------------------------
    //      Property(RO)                統計情報報告可能Ｆラグ
    //                                  統計情報更新可能Ｆラグ
    //---------------------------------------------------------------------------
    public boolean getCapStatisticsReporting();
    public boolean getCapUpdateStatistics();
    //---------------------------------------------------------------------------
    //      Method          統計情報表情報取得
    //                      統計情報リセット
    //                      統計情報更新
    //---------------------------------------------------------------------------
    public String retrieveStatistics(String[] pStatisticsBuffer) throws JposExceptionEx;
    /**
     * In the Win32 iButton manager both capability flags are false, and retrieve, reset and update
     * all throw JPOS_E_ILLEGAL.
     */
    public void resetStatistics(String statisticsBuffer) throws JposExceptionEx;
    public void updateStatistics(String statisticsBuffer) throws JposExceptionEx;
}
