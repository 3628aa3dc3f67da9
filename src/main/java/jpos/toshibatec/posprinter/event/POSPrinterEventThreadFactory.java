/*
 * Keeps one JavaPOSEventThread for each EventCallbacks object, in a static registry for
 * "TECPOSPrinter" or "TECPOSPrinter_Ex". When getInstance finds no entry, it first gets the
 * manager for the same callbacks from POSPrinterEventManagerFactory, creating it if needed. It
 * then builds the thread from the listener and that manager. deleteInstance only drops the
 * registry entry: unlike the other two factories, it calls no destructor and does nothing to the
 * thread or the manager. Other logical names make both methods throw IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

public class POSPrinterEventThreadFactory extends JavaPOSEventThread implements POSPrinterServiceConst{

	static List InstancesQue = null;
	static List ExInstancesQue = null;

	/**
	 * Only passes el and cn to JavaPOSEventThread; getInstance creates plain JavaPOSEventThread
	 * objects, not this subclass.
	 */
	private POSPrinterEventThreadFactory(IJavaPOSEventListener el, JavaPOSEventManager cn){
		super(el, cn);
	}

	// Factoryメソッド TECPOSPrinter 対応
	public static JavaPOSEventThread getInstance(POSPrinterServiceDiscernment discernobj, IJavaPOSEventListener	 el) {

		JavaPOSEventThread ob = null;

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) InstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (JavaPOSEventThread) id.getTargetClass();
					if (el != null) {
						ob.setEventListener(el);
					}
					break;
				}
			}

			if (ob == null) {
				// Passing null keeps an existing manager's listener, and a new manager gets none
				// from this call.
				JavaPOSEventManager Jp = POSPrinterEventManagerFactory.getInstance(discernobj, null);
				ob = new JavaPOSEventThread(el, Jp);
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				InstancesQue.add(id);
				ob = (JavaPOSEventThread) id.getTargetClass();
			}

		} else if (discernobj.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}

			int str = ExInstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) ExInstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					ob = (JavaPOSEventThread) id.getTargetClass();
					if (el != null) {
						ob.setEventListener(el);
					}
					break;
				}
			}

			if (ob == null) {
				JavaPOSEventManager Jp = POSPrinterEventManagerFactory.getInstance(discernobj, null);
				ob = new JavaPOSEventThread(el, Jp);
				InstanceID_Info id = new InstanceID_Info(discernobj.getLogicalName(), discernobj.getEventCallbacks(), ob);
				ExInstancesQue.add(id);
				ob = (JavaPOSEventThread) id.getTargetClass();
			}

		} else {
			throw new IllegalArgumentException();
		}
		return ob;
	}

	/**
	 * Removing the entry means the next getInstance for these callbacks builds a new thread. It
	 * reuses the manager still registered in POSPrinterEventManagerFactory unless that factory's
	 * deleteInstance ran first.
	 */
	public static void deleteInstance(POSPrinterServiceDiscernment discernobj) {

		if (discernobj.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				return;
			}

			int str = InstancesQue.size();
			for (int i = 0; i < str; i++) {
				InstanceID_Info id = (InstanceID_Info) InstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
					// Nulling id only clears the local variable; the thread object is not touched.
					id = null;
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
				InstanceID_Info id = (InstanceID_Info) ExInstancesQue.get(i);
				if (discernobj.getEventCallbacks() == id.getEventCallbacks()) {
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
