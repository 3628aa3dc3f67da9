/*
 * Declares the name and EventCallbacks accessors that CashDrawerServiceDiscernment implements,
 * with the setter spelled setEventCallbaks.
 */
package jpos.toshibatec.posprinter.services;

/**
 * <p>インターフェイスを提供するクラス<br>
 * <BR>
 * </p>
 */
public interface IDiscernment{
    //論理デバイス名
    public java.lang.String getLogicalName();
    public void setLogicalName(java.lang.String logicalName);
    
    //コールバック
    public void setEventCallbaks(jpos.services.EventCallbacks eventCallbacks);
    public jpos.services.EventCallbacks getEventCallbacks();
}
