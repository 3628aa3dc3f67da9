/*
 * Declares the power reporting properties of a device manager: the capability, the notify setting
 * and the current power state.
 */
package jpos.toshibatec.keylock.device;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface IDevicePowerManager {
    //---------------------------------------------------------------------------
    //      Property(RO)                電源レポーティングＦラグ電源通知値
    //                                  電源状態値
    //---------------------------------------------------------------------------
    public int getCapPowerReporting();
    public int getPowerNotify();
    /**
     * The Win32 iButton manager always rejects this with JPOS_E_ILLEGAL.
     */
    public void setPowerNotify(int val) throws JposExceptionEx;
    public int getPowerState();
}
