/*
 * Declares the device lifecycle a scanner service drives: open with an implementation-defined
 * object, enable, disable and close. It also covers raw byte writes, timed reads that return an
 * int, and control-code calls that return an object.
 */
package jpos.toshibatec.scanner.device;

import jpos.JposException;

/**
 * ScannerServiceにデバイスをロードまたは接続しアンロードまたは切断するインターフェース
 *
 *
 */
public interface IDeviceManager
{
	public String getPhysicalDeviceDescription();

	public String getPhysicalDeviceName();

	public void openDevice(Object obj) throws JposException;

	public void closeDevice() throws JposException;

	public void enableDevice() throws JposException;

	public void disableDevice() throws JposException;

	public void writeDevice(byte[] variableArray) throws JposException;

	public int readDevice(byte[] variableArray, int timeout) throws JposException;

	public Object deviceIOCtrl(int controlCode, Object obj) throws JposException;
}
