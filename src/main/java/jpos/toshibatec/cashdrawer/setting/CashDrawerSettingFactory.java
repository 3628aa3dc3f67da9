/*
 * Keeps one DRWST50CashDrawerSetting per discernment's EventCallbacks for each of the two device
 * names, mirroring the registry in CashDrawerServiceDiscernment. The list is chosen by the
 * discernment's physical name, and entries are matched by callbacks identity, so the discernment
 * must have its name and callbacks set before getInstance is called. Both device names yield the
 * same setting class; only the port default later differs.
 */
package jpos.toshibatec.cashdrawer.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

public class CashDrawerSettingFactory implements CashDrawerServiceConst {

	/**
	 * Lazily created list of DataBox entries for TECCashDrawer settings.
	 */
	static List InstancesQue = null;
	/**
	 * Lazily created list of DataBox entries for TECCashDrawerEx settings.
	 */
	static List InstancesQueEx = null;

	/**
	 * A name other than the two device names throws IllegalArgumentException; an unset name ("")
	 * therefore throws too.
	 */
	public static ISetting getInstance(CashDrawerServiceDiscernment csd) {

		if (csd.getPhysicalName().equals(DEVICE_NAME_TECCASHDRAWER)) {
			if (CashDrawerSettingFactory.InstancesQue == null) {
				CashDrawerSettingFactory.InstancesQue = new ArrayList();
			}
			DRWST50CashDrawerSetting cs = null;
			DataBox data = null;
			int currentCount = CashDrawerSettingFactory.InstancesQue.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerSettingFactory.InstancesQue.get(i);
				if (csd.getEventCallbacks() == data.getEventCallbacks()) {
					cs = (DRWST50CashDrawerSetting)data.getTargetClass();
					break;
				}
			}
			// First request for these callbacks: the new setting keeps a reference to csd so it
			// can later choose its default port by device name.
			if (cs == null) {
				cs = new DRWST50CashDrawerSetting(csd);
				data = new DataBox(csd.getPhysicalName(), csd.getEventCallbacks(), cs);
				CashDrawerSettingFactory.InstancesQue.add(data);
				cs = (DRWST50CashDrawerSetting)data.getTargetClass();
			}
			return cs;
		} else if (csd.getPhysicalName().equals(DEVICE_NAME_TECCASHDRAWER_EX)) {
			if (CashDrawerSettingFactory.InstancesQueEx == null) {
				CashDrawerSettingFactory.InstancesQueEx = new ArrayList();
			}
			DRWST50CashDrawerSetting cs = null;
			DataBox data = null;
			int currentCount = CashDrawerSettingFactory.InstancesQueEx.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerSettingFactory.InstancesQueEx.get(i);
				if (csd.getEventCallbacks() == data.getEventCallbacks()) {
					cs = (DRWST50CashDrawerSetting)data.getTargetClass();
					break;
				}
			}
			if (cs == null) {
				cs = new DRWST50CashDrawerSetting(csd);
				data = new DataBox(csd.getPhysicalName(), csd.getEventCallbacks(), cs);
				CashDrawerSettingFactory.InstancesQueEx.add(data);
				cs = (DRWST50CashDrawerSetting)data.getTargetClass();
			}
			return cs;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes only the first matching entry and does not touch the discernment registry; no list
	 * or no match leaves everything unchanged.
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment csd) {

		if (csd.getPhysicalName().equals(DEVICE_NAME_TECCASHDRAWER)) {
			if (CashDrawerSettingFactory.InstancesQue == null) {
				return;
			}
			DataBox data = null;
			int currentCount = CashDrawerSettingFactory.InstancesQue.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerSettingFactory.InstancesQue.get(i);
				if (csd.getEventCallbacks() == data.getEventCallbacks()) {
					CashDrawerSettingFactory.InstancesQue.remove(i);
					break;
				}
			}
		} else if (csd.getPhysicalName().equals(DEVICE_NAME_TECCASHDRAWER_EX)) {
			if (CashDrawerSettingFactory.InstancesQueEx == null) {
				return;
			}
			DataBox data = null;
			int currentCount = CashDrawerSettingFactory.InstancesQueEx.size();
			for (int i = 0; i < currentCount; i++) {
				data = (DataBox)CashDrawerSettingFactory.InstancesQueEx.get(i);
				if (csd.getEventCallbacks() == data.getEventCallbacks()) {
					CashDrawerSettingFactory.InstancesQueEx.remove(i);
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

}
