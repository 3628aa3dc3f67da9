/*
 * Keeps one line display event listener per event callbacks object, reusing it across calls and
 * discarding it on request. getInstance accepts only the physical name TECLineDisplay with one of
 * four model names. It searches a static list shared by all four models, and creates and registers
 * a model-specific listener only when no entry holds the same callbacks object. deleteInstance
 * drops that entry, so the next getInstance for those callbacks builds a fresh listener. For
 * example, two getInstance calls with callbacks A return one listener, callbacks B gets a second,
 * and deleteInstance for A leaves only B's entry.
 */
package jpos.toshibatec.linedisplay.event;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplayEventListenerFactory implements
		LineDisplayServiceConst {
	/**
	 * Each entry pairs a physical name, a callbacks object and a listener. The list is created
	 * lazily by getInstance and matched by callbacks identity, so one list serves every model.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

    /**
     * Returns the event listener registered for the discernment's event
     * callbacks, creating one for the model if none exists yet.
     * 
     * @param discernment service discernment
     * @param ec event callbacks
     * @return IJavaPOSEventListener
     * @throws IllegalArgumentException
     */
	public static IJavaPOSEventListener getInstance(
			LineDisplayServiceDiscernment discernment, EventCallbacks ec) {
		LIUSTA10SerialLineDisplayEventListener listenerA10 = null;
		LIUST53SerialLineDisplayEventListener listener53 = null;
		LIUWD111SerialLineDisplayEventListener listenerWd111 = null;
		LIUSTC10SerialLineDisplayEventListener listenerC10 = null;
		// Any physical name other than TECLineDisplay, and any model name outside the four
		// branches below, ends in IllegalArgumentException.
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (discernment.getModelName().equals("LIUST-53")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
					// Matches by reference, not equals, so only the very callbacks object that
					// registered finds its listener; the first match wins.
					if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
						listener53 = (LIUST53SerialLineDisplayEventListener) data
								.getTargetClass();
						break;
					}
				}
				if (listener53 == null) {
					// The listener is built from the ec argument, while the registry key comes
					// from discernment.getEventCallbacks().
					LIUST53SerialLineDisplayEventListener instance = new LIUST53SerialLineDisplayEventListener(
							ec, discernment);
					InstanceID_Info data = new InstanceID_Info(discernment
							.getPhysicalName(), discernment.getEventCallbacks(),
							instance);
					InstancesQue.add(data);
					listener53 = (LIUST53SerialLineDisplayEventListener) data
							.getTargetClass();
				}
				// Repeated calls with the same callbacks return this same object until
				// deleteInstance removes it.
				return listener53;
			} else if (discernment.getModelName().equals("LIUST-A10")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
					if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
						listenerA10 = (LIUSTA10SerialLineDisplayEventListener) data
								.getTargetClass();
						break;
					}
				}
				if (listenerA10 == null) {
					LIUSTA10SerialLineDisplayEventListener instance = 
							  new LIUSTA10SerialLineDisplayEventListener(ec, discernment);
					InstanceID_Info data = new InstanceID_Info(discernment
							.getPhysicalName(), discernment.getEventCallbacks(),
							instance);
					InstancesQue.add(data);
					listenerA10 = (LIUSTA10SerialLineDisplayEventListener) data
							.getTargetClass();
				}
				return listenerA10;
			} else if (discernment.getModelName().equals("WD-111")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
					if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
						listenerWd111 = (LIUWD111SerialLineDisplayEventListener) data
								.getTargetClass();
						break;
					}
				}
				if (listenerWd111 == null) {
					LIUWD111SerialLineDisplayEventListener instance = new LIUWD111SerialLineDisplayEventListener(
							ec, discernment);
					InstanceID_Info data = new InstanceID_Info(discernment
							.getPhysicalName(), discernment.getEventCallbacks(),
							instance);
					InstancesQue.add(data);
					listenerWd111 = (LIUWD111SerialLineDisplayEventListener) data
							.getTargetClass();
				}
				return listenerWd111;
			} else if (discernment.getModelName().equals("LIUST-C10BI")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info data = (InstanceID_Info) InstancesQue.get(i);
					if (discernment.getEventCallbacks() == data.getEventCallbacks()) {
						listenerC10 = (LIUSTC10SerialLineDisplayEventListener) data
								.getTargetClass();
						break;
					}
				}
				if (listenerC10 == null) {
					LIUSTC10SerialLineDisplayEventListener instance = new LIUSTC10SerialLineDisplayEventListener(
							ec, discernment);
					InstanceID_Info data = new InstanceID_Info(discernment
							.getPhysicalName(), discernment.getEventCallbacks(),
							instance);
					InstancesQue.add(data);
					listenerC10 = (LIUSTC10SerialLineDisplayEventListener) data
							.getTargetClass();
				}
				return listenerC10;
			} else {
				throw new IllegalArgumentException();
			}

		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes the registry entry for the discernment's callbacks, and returns quietly when
	 * getInstance has never run or no entry matches.
	 */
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
					// Stopping after the first removal matters, because the loop bound was read
					// before remove shrank the list and continuing could call get past its end.
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}
}
