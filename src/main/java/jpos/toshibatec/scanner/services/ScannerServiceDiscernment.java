/*
 * Gives each pair of device name and EventCallbacks one shared ScannerServiceDiscernment that
 * records both, which is later passed to ScannerPropData.getInstance as its lookup key.
 * getInstance searches the static registry for that name by callback identity and creates and
 * registers an instance on a miss; deleteInstance removes the matching entry. The same callbacks
 * under TECScanner and TECScannerEx get two distinct instances. checkDeviceName tests a name
 * against the same two names without touching the registries.
 */
package jpos.toshibatec.scanner.services;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;

public class ScannerServiceDiscernment implements ScannerServiceConst {

  /**
   * Public registry for TECScanner, separate from the one in ScannerPropData, lazily created and
   * null until first use.
   */
  public static List InstancesQue = null;
  public static List ExInstancesQue = null;

  /**
   * Holds the name passed to getInstance, read back through getPhysicalName.
   */
  private String            logicalName = "";
  private EventCallbacks    eventCallbacks = null;

  private ScannerServiceDiscernment(){
    return;
  }

  /**
   * Example: two calls with TECScanner and the same callbacks object return the same instance,
   * while a second callbacks object adds a second entry. Names are compared with equals and
   * callbacks with ==. Any other name throws IllegalArgumentException, and a null name throws
   * NullPointerException.
   */
  public static ScannerServiceDiscernment getInstance(String strLogicalName, EventCallbacks evenCallbaks){
    ScannerServiceDiscernment instance = null;

    if(strLogicalName.equals(DEVICE_NAME_TECScanner)){
      if(InstancesQue == null){
        InstancesQue = new ArrayList();
      }

      int iListCount = InstancesQue.size();
      for(int index=0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)InstancesQue.get(index);
        if(evenCallbaks == cls.getEventCallbacks()){
          instance = (ScannerServiceDiscernment)cls.getTargetClass();
          break;
        }
      }
      if(instance == null){
        // Name and callbacks are set before the instance is registered, so any entry found later
        // carries both.
        ScannerServiceDiscernment instanceId = new ScannerServiceDiscernment();
        instanceId.setPhysicalName(strLogicalName);
        instanceId.setEventCallbaks(evenCallbaks);
        InstanceID_Info cls = new InstanceID_Info(strLogicalName, evenCallbaks, instanceId);
        InstancesQue.add(cls);
        instance = (ScannerServiceDiscernment)cls.getTargetClass();
      }
      return instance;
    }

    if(strLogicalName.equals(DEVICE_NAME_TECScannerEx)){
      if(ExInstancesQue == null){
        ExInstancesQue = new ArrayList();
      }

      int iListCount = ExInstancesQue.size();
      for(int index=0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)ExInstancesQue.get(index);
        if(evenCallbaks == cls.getEventCallbacks()){
          instance = (ScannerServiceDiscernment)cls.getTargetClass();
          break;
        }
      }
      if(instance == null){
        ScannerServiceDiscernment instanceId = new ScannerServiceDiscernment();
        instanceId.setPhysicalName(strLogicalName);
        instanceId.setEventCallbaks(evenCallbaks);
        InstanceID_Info cls = new InstanceID_Info(strLogicalName, evenCallbaks, instanceId);
        ExInstancesQue.add(cls);
        instance = (ScannerServiceDiscernment)cls.getTargetClass();
      }
      return instance;
    }

    throw new IllegalArgumentException();
  }

  /**
   * Removes the first matching entry only, leaving the instance itself unchanged, so existing
   * holders can go on using it. A missing registry or no match returns quietly.
   */
  public static void deleteInstance(String strLogicalName, EventCallbacks evenCallbaks){
    if(strLogicalName.equals(DEVICE_NAME_TECScanner)){
      if(InstancesQue == null){
        return;
      }

      int iListCount = InstancesQue.size();
      for(int index = 0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)InstancesQue.get(index);
        if(evenCallbaks == cls.getEventCallbacks()){
          // The break is needed: after removal the list is shorter than iListCount, and later
          // indexes would run past its end.
          InstancesQue.remove(index);
          break;
        }
      }
      return;
    }

    if(strLogicalName.equals(DEVICE_NAME_TECScannerEx)){
      if(ExInstancesQue == null){
        return;
      }

      int iListCount = ExInstancesQue.size();
      for(int index = 0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)ExInstancesQue.get(index);
        if(evenCallbaks == cls.getEventCallbacks()){
          ExInstancesQue.remove(index);
          break;
        }
      }
      return;
    }

    throw new IllegalArgumentException();
  }

  public String getPhysicalName(){
    return logicalName;
  }

  public void setPhysicalName(String strLogicalName){
    logicalName = strLogicalName;
    return;
  }

  public void setEventCallbaks(EventCallbacks evenCallbaks){
    eventCallbacks = evenCallbaks;
    return;
  }

  public EventCallbacks getEventCallbacks(){
    return eventCallbacks;
  }


  /**
   * Plain case-sensitive equality test; a null name throws NullPointerException.
   */
  public static boolean checkDeviceName(String name){
    if(name.equals(ScannerServiceConst.DEVICE_NAME_TECScanner)){
      return true;
    }

    if(name.equals(ScannerServiceConst.DEVICE_NAME_TECScannerEx)){
      return true;
    }

    return false;
  }


}
