/*
 * Holds one process-wide record of the physical device name, the model name and the event
 * callbacks, which KeylockSettingFactory reads to choose a setting class. getInstance creates the
 * single instance on its first call. Both names start empty, so the factory rejects this record
 * until they are set.
 */
package jpos.toshibatec.keylock.services;

import jpos.services.EventCallbacks;

/** このクラスは機器の判別情報を保持します。<br> 
 */
public class KeylockServiceDiscernment {
	private String phygicalName = "";          //物理デバイス名
	private EventCallbacks eventCallbacks = null;  // Store all the call back information
	private String modelName = ""; //モデル名

	static KeylockServiceDiscernment uniqueInstance = null;

	public static KeylockServiceDiscernment getInstance() {
		if(uniqueInstance == null) {
			uniqueInstance = new KeylockServiceDiscernment();
		}
		return uniqueInstance;
	}

	public String getModelName()           		{return modelName;}
	public void setModelName(String modelName)	{this.modelName = modelName;}

	public String getPhygicalName()           		{return phygicalName;}
	public void setPhygicalName(String phygicalName)	{this.phygicalName = phygicalName;}

	public void setEventCallbaks(EventCallbacks eventCallbacks)	{this.eventCallbacks = eventCallbacks;}
	public EventCallbacks getEventCallbaks()		{return eventCallbacks;}
}
