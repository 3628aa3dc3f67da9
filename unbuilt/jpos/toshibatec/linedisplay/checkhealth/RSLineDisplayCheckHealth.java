package jpos.toshibatec.linedisplay.checkhealth;

import jpos.JposException;

/**
 * This class is a manager of a check health for the LineDisplay device.
 *
 */
public class RSLineDisplayCheckHealth implements ICheckHealth{

    public RSLineDisplayCheckHealth(){}

    /**
     * All three checks return at once without touching the device and never throw, so every health
     * check succeeds.
     */
    public void InternalCheckHealth()throws JposException{
    }
    public void ExternalCheckHealth()throws JposException{
    }
    public void InteractiveCheckHealth()throws JposException{
    }
    

}
