/*
 * Joins the device, power, statistics and firmware interfaces and adds one scan-data analysis
 * method.
 */
package jpos.toshibatec.scanner.device;

public interface IScannerDeviceManager extends IDeviceManager, IDevicePowerManager
        ,IDeviceStatisticsManager, IDeviceFirmwareManager
{ public void ScanDataAnalyze(Object obj) throws Exception;}
