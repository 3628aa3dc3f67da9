/*
 * Keeps one JavaPOSEventManager per event callbacks object for the TECLineDisplay device.
 * getInstance finds the manager whose entry holds the same callbacks object, or creates and
 * registers one. deleteInstance removes that entry, so a later getInstance starts a new manager.
 */
package jpos.toshibatec.linedisplay.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplayEventManagerFactory implements
		LineDisplayServiceConst {
	/**
	 * Lazily created registry of callbacks-to-manager entries, separate from the listener and
	 * thread factories' lists.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

    /**
     * Returns the event manager registered for the discernment's event
     * callbacks, creating one if none exists yet.
     * 
     * @param discernment service discernment
     * @return JavaPOSEventManager
     * @throws IllegalArgumentException
     */
	public static JavaPOSEventManager getInstance(
			LineDisplayServiceDiscernment discernment) {
		JavaPOSEventManager retValue = null;
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			int size = InstancesQue.size();
			for (int i = 0; i < size; i++) {
				InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
				// The comparison is by identity, so a distinct callbacks object, even an equal
				// one, gets its own manager.
				if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
					retValue = (JavaPOSEventManager) data.getTargetClass();
					break;
				}
			}
			if (retValue == null) {
				JavaPOSEventManager instance = new JavaPOSEventManager();
				InstanceID_Info data = new InstanceID_Info(discernment
						.getPhysicalName(), discernment.getEventCallbacks(),
						instance);
				InstancesQue.add(data);
				retValue = (JavaPOSEventManager) data.getTargetClass();
			}
			return retValue;
		} else {
			// Only TECLineDisplay is accepted; any other physical name throws
			// IllegalArgumentException, in deleteInstance too.
			throw new IllegalArgumentException();
		}
	}

	static public void deleteInstance(LineDisplayServiceDiscernment discernment) {
		InstanceID_Info data;
		int size;
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (InstancesQue == null) {
				return;
			}
			
			size = InstancesQue.size();
			
			for (int i = 0; i < size; i++) {
				data = (InstanceID_Info) InstancesQue.get(i);
				if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
					InstancesQue.remove(i);
					// Required after remove, because size was captured before the list shrank and
					// further get calls could run past the end.
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}
}
