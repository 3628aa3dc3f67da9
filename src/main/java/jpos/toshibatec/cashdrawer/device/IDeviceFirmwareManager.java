/*
 * Firmware contract; the drawer manager reports both capabilities false and throws JposException
 * from both operations.
 */
package jpos.toshibatec.cashdrawer.device;

import jpos.JposException;

public interface IDeviceFirmwareManager {

	public boolean getCapCompareFirmwareVersion();

	public boolean getCapUpdateFirmware();

	public void compareFirmwareVersion(String aFirmwareFileName, int[] aResult) throws JposException;

	public void updateFirmware(String aFirmwareFileName) throws JposException;

}
