/*
 * Declares the firmware operations a printer device manager offers, with boolean capability
 * queries for comparing firmware versions and updating firmware; both operations may throw
 * JposException.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

/**
 * デバイス制御の為のインターフェース
 * テクニカルリファレンスの各ファームウェア関連ステートに対応
 */
public interface IDeviceFirmwareManager
{
	// クラスプロパティ
	public boolean getCapCompareFirmwareVersion();
	public boolean getCapUpdateFirmware();
	// クラスメソッド
	public void compareFirmwareVersion(String deviceName, int[] firmwareVersion) throws JposException;
	public void updateFirmware(String         name)                              throws JposException;
}
