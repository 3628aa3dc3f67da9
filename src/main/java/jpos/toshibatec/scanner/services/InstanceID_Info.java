/*
 * Entry type for the static registries of ScannerPropData and ScannerServiceDiscernment: it pairs
 * a device name, an EventCallbacks object and the instance created for them. Lookups compare the
 * callbacks by identity, and the target is held as Object, so callers cast it back.
 */
package jpos.toshibatec.scanner.services;

import jpos.services.EventCallbacks;

public class InstanceID_Info {

  private String         logicalName = "";
  private EventCallbacks eventCallbacks = null;
  private Object         targetClass = null;

  public InstanceID_Info(String strLogicalName, EventCallbacks evenCallbacks, Object targetClass){
    this.setLogicalName(strLogicalName);
    this.setEventCallbacks(evenCallbacks);
    this.setTargetClass(targetClass);
    return;
  }

  public String getLogicalName(){
    return logicalName;
  }

  public void setLogicalName(String strLogicalName){
    logicalName = strLogicalName;
    return;
  }

  public EventCallbacks getEventCallbacks(){
    return eventCallbacks;
  }

  public void setEventCallbacks(EventCallbacks evenCallbacks){
    eventCallbacks = evenCallbacks;
    return;
  }

  public Object getTargetClass(){
    return targetClass;
  }

  public void setTargetClass(Object targetClass){
    this.targetClass = targetClass;
    return;
  }

}
