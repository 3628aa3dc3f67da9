/*
 * Declares the firmware capability flags and the compare and update operations that a keylock
 * device manager must provide. In the Win32 iButton manager both flags are false and both
 * operations throw JPOS_E_ILLEGAL.
 */
package jpos.toshibatec.keylock.device;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface IDeviceFirmwareManager {
    //---------------------------------------------------------------------------
    //      Property(RO)                ファームウェアＶ表可能Ｆラグ
    //                                  ファームウェアＸ新可能Ｆラグ
    //---------------------------------------------------------------------------
    public boolean getCapCompareFirmwareVersion();
    public boolean getCapUpdateFirmware();
    //---------------------------------------------------------------------------
    //      Method          ファームウェアＶ情報表情報比較
    //                      ファームウェアＸ新処理
    //---------------------------------------------------------------------------
    public void compareFirmwareVersion(String fileNme, int[] pResult) throws JposExceptionEx;
    public void updateFirmware(String fileNme) throws JposExceptionEx;
}
