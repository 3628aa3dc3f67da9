package jpos.toshibatec.linedisplay.device;

import jpos.JposException;

/**
 * Firmware contract; the line display managers report both capabilities false.
 */
public interface IDeviceFirmwareManager {

	public boolean getCapCompareFirmwareVersion();

	public boolean getCapUpdateFirmware();

	public void compareFirmwareVersion(String aFirmwareFileName, int[] aResult) throws JposException;

	public void updateFirmware(String aFirmwareFileName) throws JposException;

}
