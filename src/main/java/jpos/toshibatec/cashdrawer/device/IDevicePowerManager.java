package jpos.toshibatec.cashdrawer.device;

import jpos.JposException;

/**
 * Power reporting contract. The capability value governs the other three methods. With 0, as in
 * the drawer manager, getPowerState stays JPOS_PS_UNKNOWN, getPowerNotify stays JPOS_PN_DISABLED,
 * and setPowerNotify always throws JPOS_E_ILLEGAL, so no power events are ever raised.
 */
public interface IDevicePowerManager {

	/**
	 * check to see if the physical device has the capability to detect power reporting<p>
	 *
	 * @return power reporting capability
	 * 0 - The device power status is not reported.
	 * JPOS_PR_STANDARD - Implements the PowerState property detection to the level defined in the JavaPOS specification.
	 * JPOS_PR_ADVANCED - Monitors additional power states with the PowerState property not defined in the JavaPOS specification.
	 */
	public int getCapPowerReporting();

	/**
	 * Return the current item actually stored in the powerNotify property.<p>
	 *
	 * @return power notification
	 * JPOS_PN_DISABLED - Power notification is disabled and no JPOS_EVENUT_POWER_STATUS events are delivered to the application.
	 * JPOS_PN_ENABLED - Power notification is enabled and JPOS_EVENT_POWER_STATUS events are delivered to the application.
	 */
	public int getPowerNotify();

	/**
	 * Set the current item actually stored in the powerNotify property.<p>
	 *
	 * @param value power notification in question
	 * JPOS_PN_DISABLED - Power notification is disabled and no JPOS_EVENUT_POWER_STATUS events are delivered to the application.
	 * JPOS_PN_ENABLED - Power notification is enabled and JPOS_EVENT_POWER_STATUS events are delivered to the application.
	 *
	 * @exception jpos.JposException
	 */
	public void setPowerNotify(int value) throws JposException;

	/**
	 * Return the supply status of the power with this device.<p>
	 *
	 * @return power status
	 * JPOS_PS_UNKNOWN - It is not possible to detect the current power state, or the state is undefined.
	 * JPOS_PS_OFF - The presence of power is not detected, or the device is disabled.
	 * JPOS_PS_OFFOFF - The device has no power loss line and a main power loss condition has been detected.
	 * JPOS_PS_ONLINE - A power loss is not detected. If the device has no power loss line, then the device is on under mains power, or if Capabilities.PowerReportjng is set to JPOS_PR_ADVANCED, the device is
	 * operating on backup power.
	 */
	public int getPowerState();

}
