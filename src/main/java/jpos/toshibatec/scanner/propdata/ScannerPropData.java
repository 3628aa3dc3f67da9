/*
 * Keeps the scanner property values (decode flag, scan data, label and data type) and hands out
 * one shared instance per callback object. getInstance picks the registry for the discernment's
 * physical name, TECScanner or TECScannerEx, and matches entries by identity of the
 * EventCallbacks. On a miss it creates and registers a new instance, and deleteInstance drops that
 * entry again. These static registries are separate from the ones in ScannerServiceDiscernment, so
 * each class's entry must be deleted on its own.
 */
package jpos.toshibatec.scanner.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.ScannerConst;
import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public final class ScannerPropData extends BasePropData implements ScannerConst, ScannerServiceConst {

  /**
   * Registry of InstanceID_Info entries for TECScanner, created lazily by the first getInstance;
   * it stays null until then, and deleteInstance treats null as empty.
   */
  static List InstancesQue = null;
  /**
   * Same kind of registry for TECScannerEx, kept apart so the same callbacks can own one instance
   * under each device name.
   */
  static List ExInstancesQue = null;

  // Device properties
  private boolean DecodeData;
  private byte[]  ScanData;
  private byte[]  ScanDataLabel;
  private int     ScanDataType;

  /**
   * Private, so instances come only from getInstance and are always registered.
   */
  private ScannerPropData() {
    return;
  }


  /**
   * Returns the cached instance whose entry holds the same EventCallbacks object (compared with
   * ==, not equals), or else creates, registers and returns a new one. Any name other than the two
   * device names throws IllegalArgumentException, and a null discernment or a null physical name
   * throws NullPointerException.
   */
  public static ScannerPropData getInstance(ScannerServiceDiscernment discernment) {
    ScannerPropData instance = null;

    if(discernment.getPhysicalName().equals(DEVICE_NAME_TECScanner)){
      if(InstancesQue == null){
        InstancesQue = new ArrayList();
      }

      int iListCount = InstancesQue.size();
      // Linear scan where the first identity match wins, so with two entries for one callbacks
      // object only the earlier one would be returned.
      for(int index=0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)InstancesQue.get(index);
        if(discernment.getEventCallbacks() == cls.getEventCallbacks()){
          instance = (ScannerPropData)cls.getTargetClass();
          break;
        }
      }
      if(instance == null){
        ScannerPropData target = new ScannerPropData();
        InstanceID_Info cls = new InstanceID_Info(discernment.getPhysicalName(), discernment.getEventCallbacks(), target);
        InstancesQue.add(cls);
        // Read back through the entry, which yields the same object as target.
        instance = (ScannerPropData)cls.getTargetClass();
      }
      return instance;
    }

    if(discernment.getPhysicalName().equals(DEVICE_NAME_TECScannerEx)){
      if(ExInstancesQue == null){
        ExInstancesQue = new ArrayList();
      }

      int iListCount = ExInstancesQue.size();
      for(int index=0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)ExInstancesQue.get(index);
        if(discernment.getEventCallbacks() == cls.getEventCallbacks()){
          instance = (ScannerPropData)cls.getTargetClass();
          break;
        }
      }
      if(instance == null){
        ScannerPropData target = new ScannerPropData();
        InstanceID_Info cls = new InstanceID_Info(discernment.getPhysicalName(), discernment.getEventCallbacks(), target);
        ExInstancesQue.add(cls);
        instance = (ScannerPropData)cls.getTargetClass();
      }
      return instance;
    }

    throw new IllegalArgumentException();
  }


  /**
   * Removes only the first entry whose callbacks match by identity. Unknown callbacks or a
   * registry never created are a silent no-op, while an unknown name throws
   * IllegalArgumentException.
   */
  public static void deleteInstance(ScannerServiceDiscernment discernment) {
    if(discernment.getPhysicalName().equals(DEVICE_NAME_TECScanner)){
      if(InstancesQue == null){
        return;
      }

      int iListCount = InstancesQue.size();
      for(int index = 0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)InstancesQue.get(index);
        if(discernment.getEventCallbacks() == cls.getEventCallbacks()){
          // Breaking right after remove is needed: the list is now shorter than iListCount, and
          // going on would index past its end.
          InstancesQue.remove(index);
          break;
        }
      }
      return;
    }

    if(discernment.getPhysicalName().equals(DEVICE_NAME_TECScannerEx)){
      if(ExInstancesQue == null){
        return;
      }

      int iListCount = ExInstancesQue.size();
      for(int index = 0; index < iListCount; index++){
        InstanceID_Info cls = (InstanceID_Info)ExInstancesQue.get(index);
        if(discernment.getEventCallbacks() == cls.getEventCallbacks()){
          ExInstancesQue.remove(index);
          break;
        }
      }
      return;
    }

    throw new IllegalArgumentException();
  }


  /**
   * Resets only scan data and label to empty arrays, leaving DecodeData and ScanDataType as they
   * were, then runs the base init.
   */
  public void init() {
    setScanData(new byte[0]);
    setScanDataLabel(new byte[0]);

    super.init();
    return;
  }


  /**
   * Unlike init, resets all four scanner fields (false, two empty arrays, 0) before the base
   * reset.
   */
  public void primitive() {
    setDecodeData(false);
    setScanData(new byte[0]);
    setScanDataLabel(new byte[0]);
    setScanDataType(0);

    super.primitive();
    return;
  }


  public final boolean getDecodeData(){
    return DecodeData;
  }

  public final void setDecodeData(boolean data){
    DecodeData = data;
    return;
  }

  /**
   * Returns the stored array itself, so a caller that changes it changes the held data.
   */
  public final byte[] getScanData(){
    return ScanData;
  }

  public final void setScanData(byte[] data){
    ScanData = data;
    return;
  }


  public final byte[] getScanDataLabel(){
    return ScanDataLabel;
  }

  public final void setScanDataLabel(byte[] data){
    ScanDataLabel = data;
    return;
  }

  public final int getScanDataType(){
    return ScanDataType;
  }

  public final void setScanDataType(int data){
    ScanDataType = data;
    return;
  }


  /**
   * Clears the last read (data and label emptied, type set to 0) but keeps DecodeData and does not
   * call the base class.
   */
  public final void clearInputData(){
    setScanData(new byte[0]);
    setScanDataLabel(new byte[0]);
    setScanDataType(0);

    return;
  }

}
