/*
 * Keeps one TRSTA1xEventListener for each EventCallbacks object, in one of two static registries
 * chosen by the logical name "TECPOSPrinter" or "TECPOSPrinter_Ex". getInstance looks the
 * callbacks up by reference and creates and registers a listener only when no entry matches.
 * deleteInstance finds the same entry, calls destructor on its listener and removes the entry. Any
 * other logical name makes both methods throw IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

public class POSPrinterEventListenerFactory implements POSPrinterServiceConst{

	/**
	 * Registry for "TECPOSPrinter", created on the first getInstance call; each element is an
	 * InstanceID_Info that pairs a callbacks object with its listener.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;

	/**
	 * Entries are matched by the callbacks held in discernobj, while a new listener is built with
	 * cb; on a match, cb is not used.
	 */
	public static IJavaPOSEventListener getInstance(POSPrinterServiceDiscernment discernobj, EventCallbacks cb) {

		TRSTA1xEventListener ob = null;

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) InstancesQue.get(i);
				// The comparison is by reference, so two distinct callbacks objects get separate
				// listeners even if they are equal.
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (TRSTA1xEventListener) id.getTargetClass();
					break;
				}
			}

			if (ob == null) {
				ob = new TRSTA1xEventListener(cb, discernobj);
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				InstancesQue.add(id);
				// The object read back from the entry is the listener that was just created.
				ob = (TRSTA1xEventListener) id.getTargetClass();
			}

		} else if (discernobj.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}

			int str = ExInstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) ExInstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (TRSTA1xEventListener) id.getTargetClass();
					break;
				}
			}

			if (ob == null) {
				ob = new TRSTA1xEventListener(cb, discernobj);
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				ExInstancesQue.add(id);
				ob = (TRSTA1xEventListener) id.getTargetClass();
			}

		} else {
			throw new IllegalArgumentException();
		}
		return ob;
	}

	/**
	 * Returns without effect if the registry was never created or no entry matches; destructor
	 * runs before the entry is removed.
	 */
	public static void deleteInstance(POSPrinterServiceDiscernment discernobj) {

		InstanceID_Info id = null;
		IJavaPOSEventListener ob = null;

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				return;
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				id = (InstanceID_Info) InstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (IJavaPOSEventListener) id.getTargetClass();
					ob.destructor();
					ob = null;
					id = null;
					// Removing by index inside the loop works because the loop breaks at once, so
					// the size read before the loop is not used again.
					InstancesQue.remove(i);
					break;
				}
			}
		} else if (discernobj.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				return;
			}

			int str = ExInstancesQue.size();
			for (int i = 0; i < str; i++) {
				id = (InstanceID_Info) ExInstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (IJavaPOSEventListener) id.getTargetClass();
					ob.destructor();
					ob = null;
					id = null;
					ExInstancesQue.remove(i);
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

}
