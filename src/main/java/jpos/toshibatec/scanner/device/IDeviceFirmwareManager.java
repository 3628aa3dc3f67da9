package jpos.toshibatec.scanner.device;

import jpos.JposException;

/**
 * ScannerServiceのデバイスファームウェアを操作するインターフェース
 * 
 * 
 */
public interface IDeviceFirmwareManager
{
    /**
     * FirmwareVerのチェックが可能な場合trueを、そうでなければfalseを返す。
     * 
     * @return FirmwareVerのチェックが可能な場合trueを、そうでなければfalseを返す。
     */
    public boolean getCapCompareFirmwareVersion();
    
    /**
     * ROMファームウェアのアップデートが可能な場合trueを、そうでなければfalseを返す。
     * 
     * @return ROMファームウェアのアップデートが可能な場合trueを、そうでなければfalseを返す。
     */
    public boolean getCapUpdateFirmware();
    
    /**
     * 比較対象のファイルのファームウェアとデバイスのファームウェアを比較する。
     * 
     * <p>
     * {@link ScannerServiceConst#SCAN_FW_CMP_OLDER ScannerServiceConst.SCAN_FW_CMP_OLDER}
     * <br>比較対象のファームウェアがデバイスのファームウェアより古い。
     * {@link ScannerServiceConst#SCAN_FW_CMP_SAME ScannerServiceConst.SCAN_FW_CMP_SAME}
     * <br>比較対象のファームウェアとデバイスのファームウェアが等しい。 
     * {@link ScannerServiceConst#SCAN_FW_CMP_NEWER ScannerServiceConst.SCAN_FW_CMP_NEWER}
     * <br>比較対象のファームウェアがデバイスのファームウェアより新しい。
     * 
     * @param fwFileName  ファームウェアファイル名を指定する。
     * @param fwCmpResult 比較結果を返す。
     * @throws jpos.JposException
     */
    public void compareFirmwareVersion(String fwFileName, int[] fwCmpResult) throws JposException;
    
    /**
     * ファームウェアをアップデートする。
     * 
     * @param fwFileName ファームウェアのファイル名を指定する。
     * @throws jpos.JposException
     */
    public void updateFirmware(String fwFileName) throws JposException;
}
