/*
 * Records which device name and event-callback object an open MSR service belongs to, with one
 * shared instance per such pair. getInstance searches a static list chosen by the device name,
 * standard or extended, matching callbacks by reference. On a miss it builds an instance carrying
 * the name and callbacks and registers it; deleteInstance removes the entry. MSRPropData reads the
 * name and callbacks from this object to key its own registry the same way.
 */
package jpos.toshibatec.msr.services;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;

public class MSRServiceDiscernment implements MSRServiceConst {
	/**
	 * Public and static, so any class can read or replace these lists; both start null and are
	 * created on the first getInstance for their device name.
	 */
	public static List InstancesQue = null;
	public static List ExInstancesQue = null;
	
	private String logicalName = "";
	private EventCallbacks eventCallbacks = null;
	private String modelName = "";
	
	
	// === SINGLETON ===
	private MSRServiceDiscernment() {
		;		// Set from outside
	}


	/**
	 * Unlike MSRPropData.getInstance, a new instance here is filled with the name and callbacks
	 * before being registered, so a later lookup returns an object already carrying its key. Any
	 * other device name throws IllegalArgumentException.
	 */
	public static MSRServiceDiscernment getInstance(String physicalName,EventCallbacks eventCallbacks)
	{
		MSRServiceDiscernment depInstance = null;
		if (physicalName.equals(DEVICE_NAME_TECMSR)) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			
			int instances = InstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)InstancesQue.get(index);
				if (eventCallbacks == Info.getEventCallbacks()) {
					depInstance = (MSRServiceDiscernment)Info.getTargetClass();
					break;
				}
			}

			if (depInstance == null) {
				depInstance = new MSRServiceDiscernment();
				depInstance.setPhysicalName(physicalName);
				depInstance.setEventCallbaks(eventCallbacks);
				InstanceID_Info Info = new InstanceID_Info(physicalName,eventCallbacks,depInstance);
				InstancesQue.add(Info);
				depInstance = (MSRServiceDiscernment)Info.getTargetClass();
			}
		}
		else if (physicalName.equals(DEVICE_NAME_TECMSR_EX)) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}
			
			int instances = ExInstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)ExInstancesQue.get(index);
				if (eventCallbacks == Info.getEventCallbacks()) {
					depInstance = (MSRServiceDiscernment)Info.getTargetClass();
					break;
				}
			}

			if (depInstance == null) {
				depInstance = new MSRServiceDiscernment();
				depInstance.setPhysicalName(physicalName);
				depInstance.setEventCallbaks(eventCallbacks);
                InstanceID_Info Info = new InstanceID_Info(physicalName,eventCallbacks,depInstance);
				ExInstancesQue.add(Info);
				depInstance = (MSRServiceDiscernment)Info.getTargetClass();
			}
		}
		else {
			throw new IllegalArgumentException();
		}
		
		return(depInstance);
	}
	
	/**
	 * Removes only the first entry whose callbacks are the same object; a list never created or an
	 * unmatched callback is a no-op.
	 */
	public static void deleteInstance(String physicalName,EventCallbacks eventCallbacks)
	{
		if (physicalName.equals(DEVICE_NAME_TECMSR)) {
			if (InstancesQue == null) {
				return;
			}
			
			int instances = InstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)InstancesQue.get(index);
				if (eventCallbacks == Info.getEventCallbacks()) {
					InstancesQue.remove(index);
					break;
				}
			}
		}
		else if (physicalName.equals(DEVICE_NAME_TECMSR_EX)) {
			if (ExInstancesQue == null) {
				return;
			}
			
			int instances = ExInstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)ExInstancesQue.get(index);
				if (eventCallbacks == Info.getEventCallbacks()) {
					ExInstancesQue.remove(index);
					break;
				}
			}
		}
		else {
			throw new IllegalArgumentException();
		}
		
		return;
	}


	// === REFERENCE ===
	public String getPhysicalName() { return(logicalName); }
	/**
	 * The physical name is kept in the field named logicalName and read back through
	 * getPhysicalName.
	 */
	public void setPhysicalName(String logicalName) { this.logicalName = logicalName; }
	
	public String getModelName() { return(modelName); }
	public void setModelName(String modelName) { this.modelName = modelName; }

	public void setEventCallbaks(EventCallbacks eventCallbacks) { this.eventCallbacks = eventCallbacks; }
	public EventCallbacks getEventCallbacks() { return(eventCallbacks); }

	
	/**
	 * Reports whether a name is one of the two device names that getInstance and deleteInstance
	 * accept, so callers can reject other names before those methods would throw.
	 */
	public static boolean checkDeviceName(String deviceName)
	{
		if (deviceName.equals(DEVICE_NAME_TECMSR)) {
			return(true);
		}
		else if (deviceName.equals(DEVICE_NAME_TECMSR_EX)) {
			return(true);
		}

		return(false);
	}


}
