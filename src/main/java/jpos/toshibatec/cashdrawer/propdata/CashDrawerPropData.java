/*
 * Stores the cash drawer service's property values, with one object for each event-callbacks
 * reference under each of the two accepted physical names. getInstance picks the static list for
 * the physical name and creates that list on first use. It then looks for a DataBox whose
 * callbacks are the same object as the caller's. If none matches, it wraps a new instance in a
 * DataBox and appends it, so later calls with those callbacks get the same object. primitive
 * clears the three flags to false and then runs the base reset.
 */
package jpos.toshibatec.cashdrawer.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * Keeps one instance per application EventCallbacks object, in separate lists for the physical
 * names TECCashDrawer and TECCashDrawerEx.
 */
public final class CashDrawerPropData extends BasePropData implements CashDrawerServiceConst {

	/**
	 * DataBox entries for TECCashDrawer. The list is created by the first getInstance call and is
	 * shared by every caller.
	 */
	static List InstancesQue = null;
	/**
	 * DataBox entries for TECCashDrawerEx, kept apart from the other list so each name gets its
	 * own instances.
	 */
	static List InstancesQueEx = null;

	/**
	 * The constructor is private, so instances come only from getInstance and are always
	 * registered in a list.
	 */
	private CashDrawerPropData() {
	}

	public static CashDrawerPropData getInstance(CashDrawerServiceDiscernment discernment) {
		CashDrawerPropData instObj = null;

		// Any other physical name throws IllegalArgumentException.
		if (discernment.getPhysicalName().equals("TECCashDrawer")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int InstancesQueSize = InstancesQue.size();
			for (int i = 0; i < InstancesQueSize; i++) {
				// Matching is by identity (==), so two distinct callbacks objects each get their
				// own instance, even if they are equal.
				if (discernment.getEventCallbacks() == ((DataBox) InstancesQue.get(i)).getEventCallbacks()) {
					instObj = (CashDrawerPropData) ((DataBox) InstancesQue.get(i)).getTargetClass();
					break;
				}
			}

			if (instObj == null) {
				CashDrawerPropData wk = new CashDrawerPropData();

				// The instance returned is the one stored in the DataBox, so a repeat lookup with
				// the same callbacks returns this object.
				DataBox dataBox = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), wk);
				InstancesQue.add(dataBox);
				instObj = (CashDrawerPropData) dataBox.getTargetClass();
			}
		} else if (discernment.getPhysicalName().equals("TECCashDrawerEx")) {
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

				DataBox dataBox = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), wk);
				InstancesQueEx.add(dataBox);
				instObj = (CashDrawerPropData) dataBox.getTargetClass();
			}
		} else {
			throw new IllegalArgumentException();
		}

		return instObj;
	}

	/**************/
	/* init */
	/**************/
	public void init() {

		super.init();

	}

	public void primitive() {
		/*****************/
		/* Value Initialize */
		/*****************/
		setCapStatus(false);
		// All three flags go to false before super.primitive() runs the base reset.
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
