/*
 * Keeps one shared cash drawer device manager per event callbacks object, in two static
 * registries: one for the "TECCashDrawer" physical name and one for "TECCashDrawerEx". getInstance
 * searches the matching registry, and if no entry exists it builds a
 * DRWST50CashDrawerDeviceManager and stores it in a DataBox. deleteInstance removes that entry
 * again. Any other physical name raises IllegalArgumentException.
 */
package jpos.toshibatec.cashdrawer.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

public class CashDrawerDeviceFactory implements CashDrawerServiceConst {

	/**
	 * Entries for "TECCashDrawer", each a DataBox pairing event callbacks with their manager;
	 * stays null until the first getInstance call for this name.
	 */
	static List InstancesQue = null;
	/**
	 * Entries for "TECCashDrawerEx", kept apart so the same callbacks under both names get two
	 * separate managers.
	 */
	static List InstancesQueEx = null;

	/**
	 * Return the device manager registered for the event callbacks, creating it on first use
	 *
	 * @return device manager object
	 */
	public static ICashDrawerDeviceManager getInstance(CashDrawerServiceDiscernment discernment) {
		if( discernment.getPhysicalName().equals("TECCashDrawer") ) {
			if( CashDrawerDeviceFactory.InstancesQue == null )
				CashDrawerDeviceFactory.InstancesQue = new ArrayList();
			DRWST50CashDrawerDeviceManager ret = null;
			int num = CashDrawerDeviceFactory.InstancesQue.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerDeviceFactory.InstancesQue.get(i));
				// Matching is by reference identity (==), so only the very same callbacks object
				// reuses an existing manager; an equal but distinct object creates a new one.
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					ret = (DRWST50CashDrawerDeviceManager)(ins.getTargetClass());
					break;
				}
			}
			if( ret == null ) {
				ret = new DRWST50CashDrawerDeviceManager(discernment);
				ins = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), ret);
				CashDrawerDeviceFactory.InstancesQue.add( ins );
				ret = (DRWST50CashDrawerDeviceManager)(ins.getTargetClass());
			}
			return ret;
		} else if( discernment.getPhysicalName().equals("TECCashDrawerEx") ) {
			if( CashDrawerDeviceFactory.InstancesQueEx == null )
				CashDrawerDeviceFactory.InstancesQueEx = new ArrayList();
			DRWST50CashDrawerDeviceManager ret = null;
			int num = CashDrawerDeviceFactory.InstancesQueEx.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerDeviceFactory.InstancesQueEx.get(i));
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					ret = (DRWST50CashDrawerDeviceManager)(ins.getTargetClass());
					break;
				}
			}
			if( ret == null ) {
				ret = new DRWST50CashDrawerDeviceManager(discernment);
				ins = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), ret);
				CashDrawerDeviceFactory.InstancesQueEx.add( ins );
				ret = (DRWST50CashDrawerDeviceManager)(ins.getTargetClass());
			}
			return ret;
		} else {
			// Unknown physical names are rejected before either registry is created or read.
			throw new IllegalArgumentException();
		}
	}


	/**
	 * Remove the device manager registered for the event callbacks
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment discernment) {
		if( discernment.getPhysicalName().equals("TECCashDrawer") ) {
			// Nothing was ever registered under this name, so there is nothing to remove.
			if( CashDrawerDeviceFactory.InstancesQue == null )
				return;
			int num = CashDrawerDeviceFactory.InstancesQue.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerDeviceFactory.InstancesQue.get(i));
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					// Removes only the first matching entry and returns at once, which also keeps
					// the index loop from running past the shortened list. It does not call
					// disableDevice or closeDevice on the manager.
					CashDrawerDeviceFactory.InstancesQue.remove(i);
					return;
				}
			}
		} else if( discernment.getPhysicalName().equals("TECCashDrawerEx") ) {
			if( CashDrawerDeviceFactory.InstancesQueEx == null )
				return;
			int num = CashDrawerDeviceFactory.InstancesQueEx.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerDeviceFactory.InstancesQueEx.get(i));
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					CashDrawerDeviceFactory.InstancesQueEx.remove(i);
					return;
				}
			}
		} else {
			// Same rejection of unknown names as in getInstance.
			throw new IllegalArgumentException();
		}
	}

}
