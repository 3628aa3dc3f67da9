package jpos.toshibatec.linedisplay.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * This class is a kind of factory to get an instance which implemented
 * ISetting interface proper to the model name of Toshiba tec line displays.
 * One instance is kept per event callbacks.
 */
public class LineDisplaySettingFactory implements LineDisplayServiceConst {
//	 Fields
	/**
	 * Field for storing instances
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;
// 	Methods
	/**
	 * Method to get an instance that implements ISetting interface and is
	 * proper to the model name of the argument. Acceptable model names are
	 * "LIUST-53", "LIUST-A10", "WD-111" and "LIUST-C10BI".
	 *
	 * @param Device discernment of the device
	 * @return the setting instance registered for the device's event callbacks,
	 * 		   or a new one
	 * @throws IllegalArgumentException if the physical name or model name is
	 * 		   not supported
	 */
	public static ISetting getInstance(LineDisplayServiceDiscernment Device) {
		LIUSTA10SerialLineDisplaySetting LIUSTA10Setting = null;
		LIUST53SerialLineDisplaySetting LIUST53Setting = null;
		LIUWD111SerialLineDisplaySetting WD111Setting = null;
		LIUSTC10SerialLineDisplaySetting LIUSTC10Setting = null;
		
		// Physical and model names are compared case-sensitively, and a null name throws
		// NullPointerException. A matching physical name with any other model name reaches the
		// throw after this block.
		if (Device.getPhysicalName().equals("TECLineDisplay")) {
			//Check ModelName
			if (Device.getModelName().equals("LIUST-53")) {
			//Check InstanceID
				if(InstancesQue == null){
					// The list is created lazily on first use, and one list is shared by all four
					// models.
					InstancesQue = new ArrayList();
				}
				for(int i=0,max=InstancesQue.size();i<max;i++){
					InstanceID_Info tmpInstID = (InstanceID_Info)InstancesQue.get(i);
					// Lookup is by reference identity of the callbacks object, not equals, so each
					// callbacks object owns at most one setting instance.
					if(Device.getEventCallbacks() == tmpInstID.getEventCallbacks()){
						// Because the list is shared by all models, a callbacks object first
						// registered under another model makes this cast throw ClassCastException.
						// A given callbacks object must keep one model name until deleteInstance.
						LIUST53Setting = (LIUST53SerialLineDisplaySetting)tmpInstID.getTargetClass();
						break;
					}
				}
				if(LIUST53Setting == null){
					LIUST53SerialLineDisplaySetting tmpInstance = new LIUST53SerialLineDisplaySetting();
					InstanceID_Info tmpInstID = new InstanceID_Info(Device.getPhysicalName(),Device.getEventCallbacks(),tmpInstance);
					// The new instance is registered so later calls with the same callbacks get
					// this same object back.
					InstancesQue.add(tmpInstID);
					LIUST53Setting = (LIUST53SerialLineDisplaySetting)tmpInstID.getTargetClass();
				}
				return LIUST53Setting;
			}else if (Device.getModelName().equals("LIUST-A10")) {
//			Check InstanceID
				if(InstancesQue == null){
					InstancesQue = new ArrayList();
				}
				for(int i=0,max=InstancesQue.size();i<max;i++){
					InstanceID_Info tmpInstID = (InstanceID_Info)InstancesQue.get(i);
					if(Device.getEventCallbacks() == tmpInstID.getEventCallbacks()){
						LIUSTA10Setting = (LIUSTA10SerialLineDisplaySetting)tmpInstID.getTargetClass();
						break;
					}
				}
				if(LIUSTA10Setting == null){
					LIUSTA10SerialLineDisplaySetting tmpInstance = new LIUSTA10SerialLineDisplaySetting();
					InstanceID_Info tmpInstID = new InstanceID_Info(Device.getPhysicalName(),Device.getEventCallbacks(),tmpInstance);
					InstancesQue.add(tmpInstID);
					LIUSTA10Setting = (LIUSTA10SerialLineDisplaySetting)tmpInstID.getTargetClass();
				}
				return LIUSTA10Setting;
			}else if (Device.getModelName().equals("WD-111")) {
//			Check InstanceID
				if(InstancesQue == null){
					InstancesQue = new ArrayList();
				}
				for(int i=0,max=InstancesQue.size();i<max;i++){
					InstanceID_Info tmpInstID = (InstanceID_Info)InstancesQue.get(i);
					if(Device.getEventCallbacks() == tmpInstID.getEventCallbacks()){
						WD111Setting = (LIUWD111SerialLineDisplaySetting)tmpInstID.getTargetClass();
						break;
					}
				}
				if(WD111Setting == null){
					LIUWD111SerialLineDisplaySetting tmpInstance = new LIUWD111SerialLineDisplaySetting();
					InstanceID_Info tmpInstID = new InstanceID_Info(Device.getPhysicalName(),Device.getEventCallbacks(),tmpInstance);
					InstancesQue.add(tmpInstID);
					WD111Setting = (LIUWD111SerialLineDisplaySetting)tmpInstID.getTargetClass();
				}
				return WD111Setting;
			}else if (Device.getModelName().equals("LIUST-C10BI")) {
//			Check InstanceID
				if(InstancesQue == null){
					InstancesQue = new ArrayList();
				}
				for(int i=0,max=InstancesQue.size();i<max;i++){
					InstanceID_Info tmpInstID = (InstanceID_Info)InstancesQue.get(i);
					if(Device.getEventCallbacks() == tmpInstID.getEventCallbacks()){
						LIUSTC10Setting = (LIUSTC10SerialLineDisplaySetting)tmpInstID.getTargetClass();
						break;
					}
				}
				if(LIUSTC10Setting == null){
					LIUSTC10SerialLineDisplaySetting tmpInstance = new LIUSTC10SerialLineDisplaySetting();
					InstanceID_Info tmpInstID = new InstanceID_Info(Device.getPhysicalName(),Device.getEventCallbacks(),tmpInstance);
					InstancesQue.add(tmpInstID);
					LIUSTC10Setting = (LIUSTC10SerialLineDisplaySetting)tmpInstID.getTargetClass();
				}
				return LIUSTC10Setting;
			}
		} else {
			throw new IllegalArgumentException();
		}
		
		// Reached only when the physical name matched but the model name did not.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Removes the instance registered for the device's event callbacks.
	 *
	 * @param Device discernment of the device
	 * @throws IllegalArgumentException if the physical name is not supported
	 */
	public static void deleteInstance(LineDisplayServiceDiscernment Device) {
		if (Device.getPhysicalName().equals("TECLineDisplay")) {
//			Check InstanceID
				if(InstancesQue == null){
					// Nothing was ever registered, so there is nothing to remove.
					return;
				}
				for(int i=0,max=InstancesQue.size();i<max;i++){
					InstanceID_Info tmpInstID = (InstanceID_Info)InstancesQue.get(i);
					if(Device.getEventCallbacks() == tmpInstID.getEventCallbacks()){
						// Removing inside the loop works only because the loop exits at once,
						// since the cached max would be stale on a further pass. Callbacks with no
						// entry leave the list unchanged.
						InstancesQue.remove(i);
						break;
					}
				}
			}else {
			throw new IllegalArgumentException();
		}
	}
}
