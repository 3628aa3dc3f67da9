/*
 * Combines the device, power, statistics and firmware contracts with the keylock properties and
 * waitForKeylockChange into the single type that KeylockDeviceFactory returns.
 */
package jpos.toshibatec.keylock.device;

import jpos.JposException;

/*
 * キーロックインターフェース
 */
public interface IKeylockDeviceManager extends IDeviceManager,
                                               IDevicePowerManager,
                                               IDeviceStatisticsManager,
                                               IDeviceFirmwareManager{
    //---------------------------------------------------------------------------
    //      Property(RO)                キーロックタイプ
    //                                  キーポジション
    //                                  ポジション数
    //---------------------------------------------------------------------------
    public int getCapKeylockType();
    /**
     * The Win32 iButton manager returns 0 for both getKeyPosition and getPositionCount. Its
     * waitForKeylockChange accepts only position 0 and waits for a change of electronic key
     * instead.
     */
    public int getKeyPosition();
    public int getPositionCount();
    //---------------------------------------------------------------------------
    //      Property(RO)                 電子キーバリューを表す文字列
    //---------------------------------------------------------------------------
    public byte[] getElectronicKeyValue();
    //---------------------------------------------------------------------------
    //      Method          キーポジション変化待ち
    //---------------------------------------------------------------------------
    public void waitForKeylockChange(int KeylockPosition, int timeout)  throws JposException;
}
