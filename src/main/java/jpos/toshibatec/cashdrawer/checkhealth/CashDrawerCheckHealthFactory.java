/*
 * Hands out one DRWST50CashDrawerCheckHealth per event-callbacks object, keeping a separate
 * registry list for each of the physical names TECCashDrawer and TECCashDrawerEx. Each registry
 * holds DataBox entries that pair the callbacks with the check health object built for them. A
 * lookup scans the matching list. On a miss it builds a new object, records it and returns it, so
 * repeated calls with the same callbacks get the same object, along with the drawer status it last
 * showed.
 */
package jpos.toshibatec.cashdrawer.checkhealth;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * Keeps one check health object per event-callbacks object. Each of the two accepted physical
 * names has its own registry.
 */
public class CashDrawerCheckHealthFactory implements CashDrawerServiceConst {

	/**
	 * DataBox entries for TECCashDrawer. This stays null until the first request for that name,
	 * and this class never removes entries.
	 */
	static List InstancesQue = null;
	static List InstancesQueEx = null;

	/**
	 * Return the check health object registered for the event callbacks, creating it on first use
	 *
	 * @return check health object
	 */
	public static ICheckHealth getInstance(CashDrawerServiceDiscernment discernment) {
		if( discernment.getPhysicalName().equals("TECCashDrawer") ) {
			if( CashDrawerCheckHealthFactory.InstancesQue == null )
				CashDrawerCheckHealthFactory.InstancesQue = new ArrayList();
			DRWST50CashDrawerCheckHealth ret = null;
			int num = CashDrawerCheckHealthFactory.InstancesQue.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerCheckHealthFactory.InstancesQue.get(i));
				// The match is by reference, so two distinct callbacks objects get distinct check
				// health objects even if they compare equal.
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					ret = (DRWST50CashDrawerCheckHealth)(ins.getTargetClass());
					break;
				}
			}
			if( ret == null ) {
				ret = new DRWST50CashDrawerCheckHealth(discernment);
				ins = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), ret);
				CashDrawerCheckHealthFactory.InstancesQue.add( ins );
			}
			return ret;
		} else if( discernment.getPhysicalName().equals("TECCashDrawerEx") ) {
			if( CashDrawerCheckHealthFactory.InstancesQueEx == null )
				CashDrawerCheckHealthFactory.InstancesQueEx = new ArrayList();
			DRWST50CashDrawerCheckHealth ret = null;
			int num = CashDrawerCheckHealthFactory.InstancesQueEx.size();
			DataBox ins = null;
			for( int i = 0; i < num; i++ ) {
				ins = (DataBox)(CashDrawerCheckHealthFactory.InstancesQueEx.get(i));
				if( discernment.getEventCallbacks() == ins.getEventCallbacks() ) {
					ret = (DRWST50CashDrawerCheckHealth)(ins.getTargetClass());
					break;
				}
			}
			if( ret == null ) {
				ret = new DRWST50CashDrawerCheckHealth(discernment);
				ins = new DataBox(discernment.getPhysicalName(), discernment.getEventCallbacks(), ret);
				CashDrawerCheckHealthFactory.InstancesQueEx.add( ins );
			}
			return ret;
		} else {
			// Any other name, including a case variant such as tecCashDrawer, is rejected.
			throw new IllegalArgumentException();
		}
	}

}
