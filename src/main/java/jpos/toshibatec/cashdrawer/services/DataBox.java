/*
 * Holds one registry entry pairing a physical name and an EventCallbacks object with the instance
 * created for them, stored as Object so both registries can share the type. Lookups compare only
 * the callbacks, so the name is informational.
 */
package jpos.toshibatec.cashdrawer.services;

import jpos.services.EventCallbacks;

public class DataBox {

	private String physicalName = "";
	private EventCallbacks eventCallbacks = null;
	/**
	 * Callers cast this back to the type they stored, so a mismatch surfaces as
	 * ClassCastException.
	 */
	private Object targetClass = null;

	public DataBox (String physicalName, EventCallbacks eventCallbacks, Object targetClass) {
		setPhysicalName(physicalName);
		setEventCallbacks(eventCallbacks);
		setTargetClass(targetClass);
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public EventCallbacks getEventCallbacks() {
		return eventCallbacks;
	}

	public void setEventCallbacks(EventCallbacks eventCallbacks) {
		this.eventCallbacks = eventCallbacks;
	}

	public Object getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(Object targetClass) {
		this.targetClass = targetClass;
	}

}
