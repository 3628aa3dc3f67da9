/*
 * Declares the power-reporting capability, the power-notify setting with its getter, and the
 * current power state, all as int values.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

/**
 * デバイス電源制御の為のインターフェース
 * テクニカルリファレンスの各電源関連ステートに対応
 */
public interface IDevicePowerManager
{
	// サービスプロパティ（共通）
	public int getCapPowerReporting();
	public int getPowerNotify();
	public void setPowerNotify(int pn) throws JposException;
	public int getPowerState();
}
