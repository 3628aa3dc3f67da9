/*
 * Mutable holder pairing a device name, an EventCallbacks object and an arbitrary instance.
 * CashDrawerServiceDiscernment stores one per registered instance and finds entries by comparing
 * getEventCallbacks by reference. The constructor's logicalName argument is stored as
 * physicalName.
 */
package jpos.toshibatec.posprinter.services;

import jpos.services.EventCallbacks;

/**
 * <p>DataBoxクラス<br>
 * <BR>
 * </p>
 */
public class DataBox {
	private String physicalName = ""; //論理デバイス名
	private EventCallbacks eventCallbacks = null;//コールバック
	private Object targetClass = null;//インスタンスのアドレス
	
    // constructor
    public DataBox(String logicalName, EventCallbacks eventCallbacks, Object targetClass){
    	setPhysicalName(logicalName);
    	setEventCallbacks(eventCallbacks);
    	setTargetClass(targetClass);
    }
	
    // getter and setter methods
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
