package jpos.toshibatec.linedisplay.device;

/**
 * This class stores the setting value that is needed when you open the device.<P>
 * 
 */
public class OpenDeviceParameter{
    /**
     * It is a port name.<P>
     */
    String portName;
    /**
     * It is time out.<P>
     */
    int timeout;
    /**
     * <P>portName=SerialLineDisplay
     * <P>timeout=1000
     */
    public OpenDeviceParameter(){
        // portName is only the owner name handed to CommPortIdentifier.open, and timeout is how
        // many milliseconds open waits for the port.
        this.portName="SerialLineDisplay";
        this.timeout=1000;
    }
    /**
     * @param pName is port name. 
     * @param to is time out. 
     */
    public OpenDeviceParameter(String pName,int to){
        this.portName=pName;
        this.timeout=to;
    }
}
