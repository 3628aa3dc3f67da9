/*
 * Declares power-reporting capability and state queries plus a power-notify setter that may throw
 * JposException.
 */
package jpos.toshibatec.scanner.device;

import jpos.JposException;

public interface IDevicePowerManager
{
    public int getCapPowerReporting();
    public int getPowerNotify();
    public void setPowerNotify(int powerNotify) throws JposException;
    public int getPowerState();
}
