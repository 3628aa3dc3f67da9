/*
 * Keeps one JavaPOSEventThread per event callbacks object for the TECLineDisplay device, using the
 * same find-or-create registry scheme as the manager factory. The thread is constructed from the
 * discernment on the first request for its callbacks. deleteInstance only drops the registry entry
 * and calls nothing on the thread itself.
 */
package jpos.toshibatec.linedisplay.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplayEventThreadFactory implements
		LineDisplayServiceConst {
	/**
	 * Shared by every caller of this class. It stays null until the first getInstance, and
	 * deleteInstance treats that as nothing to remove.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

    /**
     * Returns the event thread registered for the discernment's event
     * callbacks, creating one if none exists yet.
     * 
     * @param discernment service discernment
     * @return JavaPOSEventThread
     * @throws IllegalArgumentException
     */
	public static JavaPOSEventThread getInstance(
			LineDisplayServiceDiscernment discernment) {
		JavaPOSEventThread retValue = null;
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int size = InstancesQue.size();
			for (int i = 0; i < size; i++) {
				InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
				// Matches the exact callbacks object, so each service instance with its own
				// callbacks gets its own thread.
				if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
					retValue = (JavaPOSEventThread) data.getTargetClass();
					break;
				}
			}
			if (retValue == null) {
				// Built only when no entry matched. The new entry is appended, so the lookup grows
				// with the number of live registrations.
				JavaPOSEventThread instance = new JavaPOSEventThread(discernment);
				InstanceID_Info data = new InstanceID_Info(discernment.getPhysicalName(), discernment
						.getEventCallbacks(), instance);
				InstancesQue.add(data);
				retValue = (JavaPOSEventThread) data.getTargetClass();
			}

			return retValue;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public static void deleteInstance(LineDisplayServiceDiscernment discernment) {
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
					// The break keeps the loop from using the stale size after the list shrank.
					InstancesQue.remove(i);
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}
}
