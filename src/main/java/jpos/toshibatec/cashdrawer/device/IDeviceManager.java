package jpos.toshibatec.cashdrawer.device;

import jpos.JposException;

/**
 * Device lifecycle contract. In the drawer manager, openDevice loads the native library,
 * enableDevice starts the event and watcher threads, and disableDevice stops them. closeDevice,
 * writeDevice, readDevice and deviceIOCtrl do nothing there, and the last two return null.
 */
public interface IDeviceManager {

	/**
	 * Return the device explanation<p>
	 *
	 * @return device explanation
	 */
	public String getPhygicalDeviceDescription();

	/**
	 * Return the physical device name<p>
	 *
	 * @return physical device name 
	 */
	public String getPhygicalDeviceName();

	/**
	 * Open direct I/O device<p>
	 *
	 * @param aBasicIOMgr direct I/O management object
	 *
	 * @exception jpos.JposException
	 */
	public void openDevice(Object aBasicIOMgr) throws JposException;

	/**
	 * Close the device I/O device<p>
	 *
	 * @exception jpos.JposException
	 */
	public void closeDevice() throws JposException;

	/**
	 * Enable the device I/O device<p>
	 *
	 * @exception jpos.JposException
	 */
	public void enableDevice() throws JposException;

	/**
	 * Disable the device I/O port<p>
	 *
	 * @exception jpos.JposException
	 */
	public void disableDevice() throws JposException;

	/**
	 * Write the device I/O<p>
	 *
	 * @param data data to be send
	 *
	 * @exception jpos.JposException
	 */
	public void writeDevice(byte[] data) throws JposException;

	/**
	 * Read the device IO<p>
	 *
	 * @exception jpos.JposException
	 */
	public byte[] readDevice() throws JposException;

	/**
	 * Input/Output control processing<p>
	 *
	 * @param code operation code
	 * @param obj operation data
	 *
	 * @return type-specific information
	 *
	 * @exception jpos.JposException
	 */
	public Object deviceIOCtrl(int code, Object obj) throws JposException;

}
