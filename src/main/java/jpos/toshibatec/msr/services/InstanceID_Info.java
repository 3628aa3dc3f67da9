/*
 * Pairs a device name and an event-callback object with the object created for them, forming one
 * registry entry. MSRPropData and MSRServiceDiscernment keep lists of these and find entries by
 * comparing the stored callbacks by reference.
 */
package jpos.toshibatec.msr.services;

import jpos.services.EventCallbacks;

public class InstanceID_Info {
	// === GLOBAL VARIABLES ===
	private String logicalName = "";
	private EventCallbacks eventCallbacks = null;
	/**
	 * Typed as Object so either registry can store its own class here; callers cast it back.
	 */
	private Object targetClass = null;
	
	// === INITIALIZATION ===
	public InstanceID_Info(String logicalName,EventCallbacks eventCallbacks,Object targetClass) {
		setLogicalName(logicalName);
		setEventCallbacks(eventCallbacks);
		setTargetClass(targetClass);
	}
	
	// === REFERENCE ===
	public String getLogicalName() { return(logicalName); }
	public void setLogicalName(String logicalName) { this.logicalName = logicalName; }
	
	public EventCallbacks getEventCallbacks() { return(eventCallbacks); }
	public void setEventCallbacks(EventCallbacks eventCallbacks) { this.eventCallbacks = eventCallbacks; }

	public Object getTargetClass() { return(targetClass); }
	public void setTargetClass(Object targetClass) { this.targetClass = targetClass; }
}
