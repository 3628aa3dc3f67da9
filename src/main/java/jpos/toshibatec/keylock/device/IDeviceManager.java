/*
 * Declares the basic device lifecycle a manager implements: describe, open, enable, read, write,
 * control, disable and close.
 */
package jpos.toshibatec.keylock.device;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface IDeviceManager {
    public String getPhygicalDeviceDescription();
    public String getPhygicalDeviceName();
    /**
     * The Win32 iButton manager ignores phyDevName and finds its adapter from the "modelName"
     * setting.
     */
    public void openDevice(Object phyDevName) throws JposExceptionEx;
    public void closeDevice() throws JposExceptionEx;
    public void enableDevice() throws JposExceptionEx;
    public void disableDevice() throws JposExceptionEx;
    public void writeDevice(byte[] wrtbuf) throws JposExceptionEx;
    public byte[] readDevice() throws JposExceptionEx;
    public Object deviceIOCtrl(int command, Object bufferLst) throws JposExceptionEx;
}
