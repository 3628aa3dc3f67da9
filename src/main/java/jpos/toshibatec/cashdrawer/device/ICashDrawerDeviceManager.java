/*
 * Device manager contract for a cash drawer: it combines the device, power, statistics and
 * firmware manager contracts with drawer operations to open the drawer, wait for it to close and
 * read whether it is open.
 */
package jpos.toshibatec.cashdrawer.device;

import jpos.JposException;

public interface ICashDrawerDeviceManager extends IDeviceManager, IDevicePowerManager, IDeviceStatisticsManager, IDeviceFirmwareManager {

	/**
	 * OpenDrawer function
	 */
	public void openDrawer() throws JposException;

	/**
	 * WaitForDrawerClose function
	 */
	public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int delayDuration) throws JposException;

	/**
	 * CapStatus property function
	 */
	public boolean getCapStatus() throws JposException;

	/**
	 * CapStatusMultiDrawerDetect property function
	 */
	public boolean getCapStatusMultiDrawerDetect() throws JposException;

	/**
	 * DrawerOpened property function
	 */
	public boolean getDrawerOpened() throws JposException;

}
