/*
 * Mutable record holding a logical name, an EventCallbacks object, an arbitrary target instance
 * and a keyword string, shaped like DataBox with the keyword added. Both constructors fill the
 * first three fields through their setters. The three-argument constructor leaves keyword at its
 * initial value, so only the four-argument form or setKeyword sets it. None of the accessors check
 * or copy their values.
 */
package jpos.toshibatec.posprinter.services;

import jpos.services.EventCallbacks;

/**
 * <p>InstanceID_Info<br>
 * <BR>
 * </p>
 */
public class InstanceID_Info {
	private String logicalName = ""; 				//論理デバイス名
	private EventCallbacks eventCallbacks = null;	//コールバック
	private Object targetClass = null;				//インスタンスのアドレス
	private String keyword = "";
	
    // constructor
    public InstanceID_Info(String logicalName, EventCallbacks eventCallbacks, Object targetClass){
    	setLogicalName(logicalName);
    	setEventCallbacks(eventCallbacks);
    	setTargetClass(targetClass);
    }
    
    public InstanceID_Info(String logicalName, EventCallbacks eventCallbacks, Object targetClass, String keyword){
    	setLogicalName(logicalName);
    	setEventCallbacks(eventCallbacks);
    	setTargetClass(targetClass);
    	setKeyword(keyword);
    }
	
    // getter and setter methods
	public String getLogicalName() {
		return logicalName;
	}
	public void setLogicalName(String logicalName) {
		this.logicalName = logicalName;
	}
	public EventCallbacks getEventCallbacks() {
		return eventCallbacks;
	}
	public String getKeyword() {
		return keyword;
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
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
