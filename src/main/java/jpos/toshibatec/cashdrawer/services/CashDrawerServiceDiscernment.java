/*
 * Hands out one CashDrawerServiceDiscernment per EventCallbacks object for each of the two device
 * names, TECCashDrawer and TECCashDrawerEx, keeping a separate static registry list for each name.
 * getInstance searches the matching list for an entry whose callbacks are the same object
 * (identity, not equals) and returns its instance, or creates, registers and returns a new one.
 * deleteInstance drops that entry so a later getInstance builds a fresh instance. checkDeviceName
 * tells callers whether a name is one these methods accept; any other name makes both methods
 * throw IllegalArgumentException.
 */
package jpos.toshibatec.cashdrawer.services;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;

public class CashDrawerServiceDiscernment implements CashDrawerServiceConst {

	/**
	 * Registry of DataBox entries for TECCashDrawer, created lazily on the first getInstance call;
	 * null until then.
	 */
	static List InstancesQue = null;
	/**
	 * Same registry for TECCashDrawerEx, kept apart so one callbacks object gets a distinct
	 * instance under each name.
	 */
	static List InstancesQueEx = null;

	/**
	 * Not filled in by getInstance; callers must set it through setPhysicalName, because
	 * CashDrawerSettingFactory picks its list by this value and throws on anything else.
	 */
	private String physicalName = "";
	private EventCallbacks eventCallbacks = null;

	private CashDrawerServiceDiscernment () {
	};

	/**
	 * A null physicalName throws NullPointerException from equals. Calling twice with the same
	 * callbacks and name returns the same object; a null callbacks object matches an entry stored
	 * with null.
	 */
	public static CashDrawerServiceDiscernment getInstance (String physicalName, EventCallbacks eventCallbacks) {

		if (physicalName.equals(DEVICE_NAME_TECCASHDRAWER)) {
			if (CashDrawerServiceDiscernment.InstancesQue == null) {
				CashDrawerServiceDiscernment.InstancesQue = new ArrayList();
			}
			CashDrawerServiceDiscernment bi = null;
			DataBox data = null;
			int currentCount = CashDrawerServiceDiscernment.InstancesQue.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerServiceDiscernment.InstancesQue.get(i);
				if (eventCallbacks == data.getEventCallbacks()) {
					bi = (CashDrawerServiceDiscernment)data.getTargetClass();
					break;
				}
			}
			// No entry matched, so this callbacks object gets a new instance, appended to the
			// list.
			if (bi == null) {
				bi = new CashDrawerServiceDiscernment();
				data = new DataBox(physicalName, eventCallbacks, bi);
				CashDrawerServiceDiscernment.InstancesQue.add(data);
				bi = (CashDrawerServiceDiscernment)data.getTargetClass();
			}
			return bi;
		} else if (physicalName.equals(DEVICE_NAME_TECCASHDRAWER_EX)) {
			if (CashDrawerServiceDiscernment.InstancesQueEx == null) {
				CashDrawerServiceDiscernment.InstancesQueEx = new ArrayList();
			}
			CashDrawerServiceDiscernment bi = null;
			DataBox data = null;
			int currentCount = CashDrawerServiceDiscernment.InstancesQueEx.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerServiceDiscernment.InstancesQueEx.get(i);
				if (eventCallbacks == data.getEventCallbacks()) {
					bi = (CashDrawerServiceDiscernment)data.getTargetClass();
					break;
				}
			}
			if (bi == null) {
				bi = new CashDrawerServiceDiscernment();
				data = new DataBox(physicalName, eventCallbacks, bi);
				CashDrawerServiceDiscernment.InstancesQueEx.add(data);
				bi = (CashDrawerServiceDiscernment)data.getTargetClass();
			}
			return bi;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes only the first entry whose callbacks are the same object; with no list yet or no
	 * match it returns without change.
	 */
	public static void deleteInstance (String physicalName, EventCallbacks eventCallbacks) {

		if (physicalName.equals(DEVICE_NAME_TECCASHDRAWER)) {
			if (CashDrawerServiceDiscernment.InstancesQue == null) {
				return;
			}
			DataBox data = null;
			int currentCount = CashDrawerServiceDiscernment.InstancesQue.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerServiceDiscernment.InstancesQue.get(i);
				if (eventCallbacks == data.getEventCallbacks()) {
					// The break right after remove is required, because the loop bound was taken
					// before the list shrank.
					CashDrawerServiceDiscernment.InstancesQue.remove(i);
					break;
				}
			}
		} else if (physicalName.equals(DEVICE_NAME_TECCASHDRAWER_EX)) {
			if (CashDrawerServiceDiscernment.InstancesQueEx == null) {
				return;
			}
			DataBox data = null;
			int currentCount = CashDrawerServiceDiscernment.InstancesQueEx.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerServiceDiscernment.InstancesQueEx.get(i);
				if (eventCallbacks == data.getEventCallbacks()) {
					CashDrawerServiceDiscernment.InstancesQueEx.remove(i);
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public EventCallbacks getEventCallbacks() {
		return eventCallbacks;
	}

	public void setEventCallbacks(EventCallbacks eventCallbacks) {
		this.eventCallbacks = eventCallbacks;
	}

	public static boolean checkDeviceName(String deviceName) {
		if (deviceName.equals(DEVICE_NAME_TECCASHDRAWER)) {
			return true;
		} else if (deviceName.equals(DEVICE_NAME_TECCASHDRAWER_EX)) {
			return true;
		} else {
			return false;
		}
	}
}
