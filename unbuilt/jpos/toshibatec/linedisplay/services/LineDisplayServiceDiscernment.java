/*
 * Holds one logical device name and one event callback object for the whole process, which
 * separate parts of the service set and read through the shared instance from getInstance.
 */
package jpos.toshibatec.linedisplay.services;

import jpos.services.EventCallbacks;

/**
 *
 * <P>
 * ポジックスラインディスプレイIFが、共通で操作する領域の定義<BR>
 * 
 * ・ポジックスコントロール・論理デバイス名<BR>
 * ・ポジックスコントロール・イベントCallback<BR>
 * </P>
 * 
 */
public class LineDisplayServiceDiscernment {
	private String logicalName = "";
	private EventCallbacks eventCallbacks = null;
    static LineDisplayServiceDiscernment uniqueInstance = null;

	//Singleton化
    private LineDisplayServiceDiscernment(){
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards, so values
     * set through one caller are seen by all.
     */
    public static LineDisplayServiceDiscernment getInstance() {
        if(uniqueInstance == null){
            uniqueInstance = new LineDisplayServiceDiscernment();
        }
        return(uniqueInstance);
    }

    public String getLogicalName(){
		return logicalName;
	}
	public void setLogicalName(String value){
		this.logicalName = value;
	}
	
	public void setEventCallbaks(EventCallbacks ec){
		this.eventCallbacks = ec;
	}
	
	public EventCallbacks getEventCallbaks(){
		return eventCallbacks;
	}
}
