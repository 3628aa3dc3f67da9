package jpos.toshibatec.scanner.device;

import jpos.JposException;

/**
 * ScannerServiceで統計項目を操作するためのインターフェース
 * 
 * 
 */
public interface IDeviceStatisticsManager
{
    /**
     * 統計項目の情報取得が可能な場合trueを、そうでなければfalseを返す。
     * 
     * @return 統計項目の情報取得が可能な場合trueを、そうでなければfalseを返す。
     */
    public boolean getCapStatisticsReporting();
    
    /**
     * 統計項目の更新が可能な場合trueを、そうでなければfalseを返す。
     * 
     * @return 統計項目の更新が可能な場合trueを、そうでなければfalseを返す。
     */
    public boolean getCapUpdateStatistics();
    
    /**
     * ScannerService統計情報を取得する。
     * 
     * 
     * @param statisticsBuffer
     * @return 統計情報
     * @throws JposException
     */
    public String retrieveStatistics(String[] statisticsBuffer) throws JposException;
    
    /**
     * ScannerService統計情報をリセットする。
     * 
     * @param statisticsBuffer 統計情報パラメータを指定する。
     * @throws JposException
     */
    public void resetStatistics(String statisticsBuffer) throws JposException;
    
    /**
     * ScannerService統計情報を更新する。
     * 
     * 
     * @param statisticsBuffer 統計情報パラメータを指定する。
     * @throws JposException
     */
    public void updateStatistics(String statisticsBuffer) throws JposException;
}
