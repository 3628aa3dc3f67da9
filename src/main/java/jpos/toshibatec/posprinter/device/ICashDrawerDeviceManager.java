/*
 * Cash drawer operations added to the general device, power, statistics and firmware manager
 * interfaces: opening, waiting for closure with beep settings, and capability and open-state
 * queries.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

public interface ICashDrawerDeviceManager extends IDeviceManager, IDevicePowerManager, IDeviceStatisticsManager, IDeviceFirmwareManager {
// キャッシュドロワーの開動作
	void openDrawer
		()
		throws JposException;

// キャッシュドロワーのクローズ待ち動作
	void waitForDrawerClose
	(	int beepTimeout
	,	int beepFrequency
	,	int beepDuration
	,	int beepDelay
	)	throws JposException;

// キャッシュドロワーのハンドリングの可否の取得
	boolean getCapStatus
		()
		throws JposException;

// 複数のキャッシュドロワーのハンドリングの可否の取得
	boolean getCapStatusMultiDrawerDetect
		()
		throws JposException;

// キャッシュドロワーの状態の取得
	boolean getDrawerOpened
		()
		throws JposException;
}
