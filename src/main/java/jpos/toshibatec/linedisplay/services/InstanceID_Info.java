/*
 * Bundles a logical device name, an EventCallbacks object and an arbitrary target object, each
 * readable and replaceable through its own getter and setter, with no null checks anywhere.
 */
package jpos.toshibatec.linedisplay.services;

import jpos.services.EventCallbacks;

public class InstanceID_Info {
	
	/**
	 * These initial values never show, because the only constructor assigns all three fields from
	 * its arguments, null included.
	 */
	private String logicalName = "";
	private EventCallbacks eventCallbacks = null;
	private Object targetClass = null;
	
	public InstanceID_Info(String name, EventCallbacks ec, Object cls)
	{
		setLogicalName(name);
		setEventCallbacks(ec);
		setTargetClass(cls);
	}
	
	public String getLogicalName()
	{
		return this.logicalName;
	}
	
	public void setLogicalName(String value)
	{
		this.logicalName = value;
	}

	public EventCallbacks getEventCallbacks()
	{
		return this.eventCallbacks;
	}
	public void setEventCallbacks(EventCallbacks ec)
	{
		this.eventCallbacks = ec;
	}
	
	public Object getTargetClass()
	{
		return this.targetClass;
	}
	public void setTargetClass(Object value)
	{
		this.targetClass = value;
	}
}
