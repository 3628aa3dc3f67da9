/*
 * Declares the device-level contract, on top of IProduct, that higher layers drive. It covers the
 * physical device identity, the device lifecycle of opening, closing, enabling and disabling, raw
 * byte transfer in each direction, and a generic control call, and every operation except the
 * identity getters may throw JposException.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;
import jpos.toshibatec.posprinter.services.IProduct;

/**
 * デバイス制御の為のインターフェース
 * テクニカルリファレンスの各ステートに対応
 */
public interface IDeviceManager extends IProduct
{
	// クラスプロパティ
	public String getPhysicalDeviceDescription();
	public String getPhysicalDeviceName();
	// クラスメソッド
	public void openDevice(Object waitFlag)              throws JposException;
	public void closeDevice()                            throws JposException;
	public void enableDevice()                           throws JposException;
	public void disableDevice()                          throws JposException;
	public void writeDevice(byte[] writeData)            throws JposException;
	/**
	 * The meaning of the returned int and how readData is filled are defined by implementations;
	 * the timeout is simply passed in.
	 */
	public int  readDevice(byte[] readData, int timeout) throws JposException;
	/**
	 * Both the input and the result are plain Objects, so what each holds depends on the control
	 * code an implementation accepts.
	 */
	public Object deviceIOCtrl(
		int      ControlCode,
		Object   pInBuffer) throws JposException;
}
