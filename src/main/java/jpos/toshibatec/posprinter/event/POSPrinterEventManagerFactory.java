/*
 * Keeps one JavaPOSEventManager for each EventCallbacks object, in a static registry for
 * "TECPOSPrinter" or "TECPOSPrinter_Ex". getInstance reuses the manager registered for the
 * callbacks, or creates and registers one; deleteInstance calls destructor on it and drops the
 * entry. The private constructor leaves the static methods as the only way in.
 * POSPrinterEventThreadFactory calls getInstance with a null listener, so a thread and the manager
 * registered here for the same callbacks are paired.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

public class POSPrinterEventManagerFactory extends JavaPOSEventManager implements POSPrinterServiceConst{

	/**
	 * Registry for "TECPOSPrinter", created on the first getInstance call; each element is an
	 * InstanceID_Info pairing callbacks (compared by reference) with a manager.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;

	private POSPrinterEventManagerFactory(){
	};

	// Factoryメソッド TECPOSPrinter 対応
	public static JavaPOSEventManager getInstance(POSPrinterServiceDiscernment discernobj, IJavaPOSEventListener  el) {

		JavaPOSEventManager ob = null;

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) InstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (JavaPOSEventManager) id.getTargetClass();
					if (el != null) {
						ob.setEventListener(el);
					}
					break;
				}
			}

			if (ob == null) {
				// This method attaches no listener to a new manager, even when el is non-null; el
				// only takes effect on a later call that finds this entry.
				ob = new JavaPOSEventManager();
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				InstancesQue.add(id);
				ob = (JavaPOSEventManager) id.getTargetClass();
			}

		} else if (discernobj.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}

			int str = ExInstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) ExInstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (JavaPOSEventManager) id.getTargetClass();
					if (el != null) {
						ob.setEventListener(el);
					}
					break;
				}
			}

			if (ob == null) {
				ob = new JavaPOSEventManager();
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				ExInstancesQue.add(id);
				ob = (JavaPOSEventManager) id.getTargetClass();
			}

		} else {
			throw new IllegalArgumentException();
		}
		return ob;
	}
	
	// インスタンス削除
	public static void deleteInstance(POSPrinterServiceDiscernment discernobj) {
		
		InstanceID_Info id = null;
		JavaPOSEventManager ob = null;

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				return;
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				id = (InstanceID_Info) InstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (JavaPOSEventManager) id.getTargetClass();
					ob.destructor();
					ob = null;
					id = null;
					// Removing by index is sound only because the loop breaks right after.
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
					ob = (JavaPOSEventManager) id.getTargetClass();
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
