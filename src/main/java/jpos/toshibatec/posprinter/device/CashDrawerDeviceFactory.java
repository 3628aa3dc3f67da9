/*
 * Keeps one cash drawer device manager per event-callbacks object for each of two logical names,
 * TECCashDrawer and TECCashDrawerEx, in two static lists. getInstance looks up the caller's
 * callbacks in the matching list. If none is found, it builds a manager for the bus named by the
 * deviceBus setting and stores it. deleteInstance calls destructor on that manager and removes it,
 * and the getAccessInstance methods count entries per callbacks. Every method locks on the class,
 * so lookups and inserts on the shared lists don't interleave.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;
import jpos.toshibatec.posprinter.setting.CashDrawerSettingFactory;
import jpos.toshibatec.posprinter.setting.ISetting;

public class CashDrawerDeviceFactory implements CashDrawerServiceConst {
	/**
	 * Entries for TECCashDrawer, each a DataBox pairing logical name, callbacks and manager. The
	 * list is created lazily, so it is null before first use.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

	public static ICashDrawerDeviceManager getInstance(CashDrawerServiceDiscernment csd) {
		ICashDrawerDeviceManager icd = null;
		ISetting is = null;
		String deviceName = "";
		synchronized (CashDrawerDeviceFactory.class) {
			is = CashDrawerSettingFactory.getInstance(csd);
			if (csd.getLogicalName().equals("TECCashDrawer")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				// Matches on reference identity (==) of the callbacks, so two distinct callbacks
				// objects get separate managers even if they are equal.
				for (int ii = InstancesQue.size(), i = 0; i < ii; i++) {
					DataBox db = (DataBox)(InstancesQue.get(i));
					if (csd.getEventCallbacks() == db.getEventCallbacks()) {
						icd = (ICashDrawerDeviceManager)db.getTargetClass();
						break;
					}
				}
				if (icd == null) {
					ICashDrawerDeviceManager dev = null;
					// The match on deviceBus is case-sensitive. Any value other than the four
					// names, for example "usb", leaves dev null, and the call fails below before
					// anything is stored.
					deviceName = is.getSetting("deviceBus");
					if (deviceName.equals("RS232")) {
						dev = new TRSTA1xSCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("Parallel")) {
						dev = new TRSTA1xPCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("USB")) {
						dev = new TRSTA1xUCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("LAN")) {
						dev = new TRSTA1xLCashDrawerDeviceManager(csd);
					}
					if (dev == null) {
						throw new IllegalArgumentException();
					}
					// Once stored, later calls with the same callbacks reuse this manager until
					// deleteInstance removes it.
					DataBox db = new DataBox(csd.getLogicalName(), csd.getEventCallbacks(), dev);
					InstancesQue.add(db);
					icd = (ICashDrawerDeviceManager)db.getTargetClass();
					dev = null;
				}
				is = null;
				deviceName = null;
				return icd;
			}
			else if (csd.getLogicalName().equals("TECCashDrawerEx")) {
				if (InstancesQueEx == null) {
					InstancesQueEx = new ArrayList();
				}
				for (int ii = InstancesQueEx.size(), i = 0; i < ii; i++) {
					DataBox db = (DataBox)(InstancesQueEx.get(i));
					if (csd.getEventCallbacks() == db.getEventCallbacks()) {
						icd = (ICashDrawerDeviceManager)db.getTargetClass();
						break;
					}
				}
				if (icd == null) {
					ICashDrawerDeviceManager dev = null;
					deviceName = is.getSetting("deviceBus");
					if (deviceName.equals("RS232")) {
						dev = new TRSTA1xSCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("Parallel")) {
						dev = new TRSTA1xPCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("USB")) {
						dev = new TRSTA1xUCashDrawerDeviceManager(csd);
					}
					else if (deviceName.equals("LAN")) {
						dev = new TRSTA1xLCashDrawerDeviceManager(csd);
					}
					if (dev == null) {
						throw new IllegalArgumentException();
					}
					DataBox db = new DataBox(csd.getLogicalName(), csd.getEventCallbacks(), dev);
					InstancesQueEx.add(db);
					icd = (ICashDrawerDeviceManager)db.getTargetClass();
					dev = null;
				}
				is = null;
				deviceName = null;
				return icd;
			}
			is = null;
			deviceName = null;
			// Any other logical name is rejected.
			throw new IllegalArgumentException();
		}
	}

	public static void deleteInstance(CashDrawerServiceDiscernment csd) {
		ICashDrawerDeviceManager icd = null;
		synchronized (CashDrawerDeviceFactory.class) {
			if (csd.getLogicalName().equals("TECCashDrawer")) {
				// Nothing has been created yet for this name, so there is nothing to delete.
				if (InstancesQue == null) {
					return;
				}
				// ii is fixed before the loop, so the break right after remove is what keeps the
				// index from running past the shortened list.
				for (int ii = InstancesQue.size(), i = 0; i < ii; i++) {
					DataBox db = (DataBox)(InstancesQue.get(i));
					if (csd.getEventCallbacks() == db.getEventCallbacks()) {
						icd = (ICashDrawerDeviceManager)db.getTargetClass();
						// The manager's destructor runs before the entry is removed, still under
						// the class lock.
						icd.destructor();
						icd = null;
						InstancesQue.remove(i);
						break;
					}
				}
			}
			else if (csd.getLogicalName().equals("TECCashDrawerEx")) {
				if (InstancesQueEx == null) {
					return;
				}
				for (int ii = InstancesQueEx.size(), i = 0; i < ii; i++) {
					DataBox db = (DataBox)(InstancesQueEx.get(i));
					if (csd.getEventCallbacks() == db.getEventCallbacks()) {
						icd = (ICashDrawerDeviceManager)db.getTargetClass();
						icd.destructor();
						icd = null;
						InstancesQueEx.remove(i);
						break;
					}
				}
			}
			else {
				// Any other logical name is rejected.
				throw new IllegalArgumentException();
			}
		}
	}

	public static int getAccessInstance(EventCallbacks cbs) {
		int cnt = 0;
		synchronized (CashDrawerDeviceFactory.class) {
			// Creates the list if absent, so counting before any getInstance returns 0 instead of
			// failing.
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			// getInstance adds an entry only when none exists for the callbacks, so through it the
			// count is 0 or 1.
			for (int ii = InstancesQue.size(), i = 0; i < ii; i++) {
				DataBox db = (DataBox)(InstancesQue.get(i));
				if (cbs == db.getEventCallbacks()) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * The same count, taken over the TECCashDrawerEx list.
	 */
	public static int getAccessInstanceEx(EventCallbacks cbs) {
		int cnt = 0;
		synchronized (CashDrawerDeviceFactory.class) {
			if (InstancesQueEx == null) {
				InstancesQueEx = new ArrayList();
			}
			for (int ii = InstancesQueEx.size(), i = 0; i < ii; i++) {
				DataBox db = (DataBox)(InstancesQueEx.get(i));
				if (cbs == db.getEventCallbacks()) {
					cnt++;
				}
			}
		}
		return cnt;
	}
}
