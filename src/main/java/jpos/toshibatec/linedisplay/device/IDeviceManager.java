package jpos.toshibatec.linedisplay.device;

import jpos.JposException;

/**
 * This interface is to implement an interface about the operation of the device.
 * 
 * 
 */
public interface IDeviceManager {

    /**
     * This is a access method of deviceDescription.
     * 
     * @return It is description character string of the device. 
     * */
    public String getPhygicalDeviceDescription();
    /**
     * This is a access method of deviceName.
     * 
     * @return It is name character string of the device. 
     * */
    public String getPhygicalDeviceName();
    /**
     *This opens a device. 
     *<P>This method sets serial port parameter.
     *@param openParameter is OpenDeviceParameter class. 
     *
     *@throws jpos.JposException It is thrown in case of failure of opening of device.
     **/
    public void openDevice(Object openParameter) throws JposException;
    /**
     *This closes a device. 
     *
     *@throws jpos.JposException It is thrown in case of failure of closing of device.
     **/
    public void closeDevice() throws Exception;
    /**
     *This enables a device. 
     *
     *@throws jpos.JposException It is thrown in case of failure of enabling of device.
     **/
    public void enableDevice() throws Exception;
    /**
     *This disables a device. 
     *
     *@throws jpos.JposException It is thrown in case of failure of disabling of device.
     **/
    public void disableDevice() throws Exception;
    /**
     *This writes to a device. 
     *<P>This outputs data to a device.
     *@param data is output data. 
     *@throws jpos.JposException It is thrown in case of failure of writing of device.
     **/
    public void writeDevice(byte[] data) throws Exception;
    /**
     *This reads from a device. 
     *@param buffer is read data.
     *@param numBytes is a read byte number of individuals.
     *
     *@throws jpos.JposException It is thrown in case of failure of reading of device.
     **/
    public int readDevice(byte[] buffer, int numBytes) throws JposException;
    /**
     *This controls a device. 
     *<P>This controls a device. The device control depends on commandNo. 
     *@param commandNo is command number. 
     *@param data is input/output data.
     *@throws jpos.JposException It is thrown in case of failure of controling of device.
     **/
    public Object deviceIOCtrl(int commandNo, Object data) throws JposException;

   
}
