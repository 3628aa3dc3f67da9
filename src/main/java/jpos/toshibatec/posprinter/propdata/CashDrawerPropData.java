/*
 * Keeps one CashDrawerPropData per application callback object for each of two logical device
 * names, held in two static lists of DataBox entries. getInstance looks for the entry whose
 * EventCallbacks is the same object as the discernment's. If none matches, it creates and
 * registers a new entry, so repeated calls with the same callbacks return the same property set.
 * deleteInstance destroys and removes that entry. Any other logical name makes both methods throw
 * IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;

public final class CashDrawerPropData extends BasePropData implements CashDrawerServiceConst {

	/**
	 * Holds the entries for "TECCashDrawer", while InstancesQueEx holds those for
	 * "TECCashDrawerEx"; each list is created on the first getInstance call for its name.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

	/**
	 * Private, so instances are created only by getInstance, which registers each one.
	 */
	private CashDrawerPropData() {
	}

	/**
	 * destructor
	 */
	public void destructor() {
		super.destructor();
	}

	public static CashDrawerPropData getInstance(CashDrawerServiceDiscernment discernment) {
		CashDrawerPropData instObj = null;

		if (discernment.getLogicalName().equals("TECCashDrawer")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int InstancesQueSize = InstancesQue.size();
			for (int i = 0; i < InstancesQueSize; i++) {
				// Matching uses reference equality, so two distinct callback objects get separate
				// property sets even under one logical name. For example, the same callbacks asked
				// for under "TECCashDrawer" and then under "TECCashDrawerEx" yield two different
				// objects.
				if (discernment.getEventCallbacks() == ((DataBox) InstancesQue.get(i)).getEventCallbacks()) {
					instObj = (CashDrawerPropData) ((DataBox) InstancesQue.get(i)).getTargetClass();
					break;
				}
			}

			if (instObj == null) {
				CashDrawerPropData wk = new CashDrawerPropData();

				DataBox dataBox = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), wk);
				InstancesQue.add(dataBox);
				instObj = (CashDrawerPropData) dataBox.getTargetClass();
			}
		} else if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
			if (InstancesQueEx == null) {
				InstancesQueEx = new ArrayList();
			}

			int InstancesQueExSize = InstancesQueEx.size();
			for (int i = 0; i < InstancesQueExSize; i++) {
				if (discernment.getEventCallbacks() == ((DataBox) InstancesQueEx.get(i)).getEventCallbacks()) {
					instObj = (CashDrawerPropData) ((DataBox) InstancesQueEx.get(i)).getTargetClass();
					break;
				}
			}

			if (instObj == null) {
				CashDrawerPropData wk = new CashDrawerPropData();

				DataBox dataBox = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), wk);
				InstancesQueEx.add(dataBox);
				instObj = (CashDrawerPropData) dataBox.getTargetClass();
			}
		} else {
			throw new IllegalArgumentException();
		}

		return instObj;
	}

	public static void deleteInstance(CashDrawerServiceDiscernment discernment) {

		CashDrawerPropData instObj = null;

		if (discernment.getLogicalName().equals("TECCashDrawer")) {
			// Returns quietly if getInstance was never called for this name; a callback object
			// with no matching entry is likewise ignored.
			if (InstancesQue == null) {
				return;
			}

			int InstancesQueSize = InstancesQue.size();
			for (int i = 0; i < InstancesQueSize; i++) {
				if (discernment.getEventCallbacks() == ((DataBox) InstancesQue.get(i)).getEventCallbacks()) {
					instObj = (CashDrawerPropData) ((DataBox) InstancesQue.get(i)).getTargetClass();

					instObj.destructor();

					instObj = null;

					// The loop breaks right after the removal, so the shifted indexes are never
					// read.
					InstancesQue.remove(i);

					break;
				}
			}
		} else if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
			if (InstancesQueEx == null) {
				return;
			}

			int InstancesQueExSize = InstancesQueEx.size();
			for (int i = 0; i < InstancesQueExSize; i++) {
				if (discernment.getEventCallbacks() == ((DataBox) InstancesQueEx.get(i)).getEventCallbacks()) {
					instObj = (CashDrawerPropData) ((DataBox) InstancesQueEx.get(i)).getTargetClass();

					instObj.destructor();

					instObj = null;

					InstancesQueEx.remove(i);

					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}

	}

	/**************/
	/* init */
	/**************/
	public void init() {

		// No drawer-specific field is reset here, so CapStatus, CapStatusMultiDrawerDetect and
		// DrawerOpened keep their values across init.
		super.init();

	}

	/**
	 * The drawer fields are cleared before the base reset, so after this call every property is at
	 * its unset value.
	 */
	public void primitive() {
		/*****************/
		/* Value Initialize */
		/*****************/
		setCapStatus(false);
		setCapStatusMultiDrawerDetect(false);
		setDrawerOpened(false);

		super.primitive();

		return;
	}

	/***** CapStatus ****/
	private boolean CapStatus;

	public final boolean getCapStatus() {
		return CapStatus;
	}

	public final void setCapStatus(boolean capStatus) {
		CapStatus = capStatus;
	}

	/***** CapStatusMultiDrawerDetect ****/
	private boolean CapStatusMultiDrawerDetect;

	public final boolean getCapStatusMultiDrawerDetect() {
		return CapStatusMultiDrawerDetect;
	}

	public final void setCapStatusMultiDrawerDetect(boolean capStatusMultiDrawerDetect) {
		CapStatusMultiDrawerDetect = capStatusMultiDrawerDetect;
	}

	/***** DrawerOpened ****/
	private boolean DrawerOpened;

	public final boolean getDrawerOpened() {
		return DrawerOpened;
	}

	public final void setDrawerOpened(boolean drawerOpened) {
		DrawerOpened = drawerOpened;
	}

}
