/*
 * Declares statistics support: boolean capability flags for reporting and updating, plus retrieve,
 * reset and update calls that exchange statistics as strings.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

/**
 * デバイス統計制御の為のインターフェース
 * テクニカルリファレンスの各統計関連ステートに対応
 */
public interface IDeviceStatisticsManager
{
	// クラスプロパティ
	public boolean getCapStatisticsReporting();
	public boolean getCapUpdateStatistics();

	// クラスメソッド
	public String retrieveStatistics( String[] statisticsBuffer) throws JposException;
	public void resetStatistics(           String statistics)    throws JposException;
	public void updateStatistics(          String statistics)    throws JposException;
}
