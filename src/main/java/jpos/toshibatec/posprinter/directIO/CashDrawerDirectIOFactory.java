/*
 * Keeps one TRSTA1xCashDrawerDirectIO per event-callbacks object, in two static lists chosen by
 * logical name: InstancesQue for "TECCashDrawer" and InstancesQueEx for "TECCashDrawerEx".
 * getInstance returns the handler registered for the caller's callbacks, or creates and registers
 * a new one. deleteInstance runs that handler's destructor and drops its entry. Any other logical
 * name makes both methods throw IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;

public class CashDrawerDirectIOFactory implements CashDrawerServiceConst{
    /**
     * Each list is created on first use and holds DataBox entries of logical name, callbacks and
     * handler; getInstance adds an entry only when none matches the caller's callbacks.
     */
    static List InstancesQue = null ;
    static List InstancesQueEx = null;

    public static IDirectIO getInstance(CashDrawerServiceDiscernment discernment) {
        IDirectIO retVal = null;
        if(discernment.getLogicalName().equals("TECCashDrawer")){
	        if ( InstancesQue == null ) {
	            InstancesQue = new ArrayList();
	        }

	        int dataCount = InstancesQue.size() ;
	        for (int i=0; i<dataCount; i++) {
	            DataBox dataBox = (DataBox)InstancesQue.get(i) ;
	            // The match is by reference identity of the callbacks object, not equals, so
	            // services with distinct callback objects get distinct handlers even under one
	            // logical name.
	            if( discernment.getEventCallbacks() == dataBox.getEventCallbacks() ) {
	                retVal = (IDirectIO)dataBox.getTargetClass() ;
	                break;

	            }
	        }

	        if ( retVal == null ) {
	            // Both logical names get the same handler type; only the list it is stored in
	            // differs.
	            TRSTA1xCashDrawerDirectIO directIO = new TRSTA1xCashDrawerDirectIO() ;
	            DataBox dataBox = new DataBox(
	                                  discernment.getLogicalName() ,
								      discernment.getEventCallbacks() ,
									  directIO
	                                 ) ;
	            InstancesQue.add(dataBox);
	            retVal = (IDirectIO)dataBox.getTargetClass();
	        }
    	}else if(discernment.getLogicalName().equals("TECCashDrawerEx")){
	        if (InstancesQueEx == null) {
	        	InstancesQueEx = new ArrayList();
	        }
	        int dataCount = InstancesQueEx.size() ;
	        for (int i=0; i<dataCount; i++) {
	            DataBox dataBox = (DataBox) InstancesQueEx.get(i);
	            if( discernment.getEventCallbacks() == dataBox.getEventCallbacks() ) {
	                retVal = (IDirectIO)dataBox.getTargetClass();
	                break;

	            }
	        }

	        if ( retVal == null ) {
	            TRSTA1xCashDrawerDirectIO directIO = new TRSTA1xCashDrawerDirectIO() ;
	            DataBox dataBox = new DataBox(
	                                  discernment.getLogicalName() ,
								      discernment.getEventCallbacks() ,
									  directIO );
	            InstancesQueEx.add(dataBox);
	            retVal = (IDirectIO)dataBox.getTargetClass() ;
	        }    		
    	}else{
    		throw new IllegalArgumentException();
    	}
		return retVal;
    }
    public static void deleteInstance(CashDrawerServiceDiscernment discernment) {
        IDirectIO retVal = null;
        if(discernment.getLogicalName().equals("TECCashDrawer")){
	        if ( InstancesQue == null ) {
	            return;
	        }

	        int dataCount = InstancesQue.size() ;
	        for (int i=0 ; i<dataCount; i++) {
	            DataBox dataBox = (DataBox)InstancesQue.get(i) ;
	            // The destructor runs before removal, and only the first matching entry is
	            // handled; an unknown callbacks object, or a list never created, leaves everything
	            // unchanged.
	            if( discernment.getEventCallbacks() == dataBox.getEventCallbacks() ) {
	                ((IDirectIO)dataBox.getTargetClass()).destructor();
	                retVal = null ;
	                InstancesQue.remove(i);
	                break;
	            }
	        }
    	}else if(discernment.getLogicalName().equals("TECCashDrawerEx")){
	        if ( InstancesQueEx == null ) {
	            return;
	        }

	        int dataCount = InstancesQueEx.size() ;
	        for (int i=0 ; i<dataCount; i++) {
	            DataBox dataBox = (DataBox)InstancesQueEx.get(i) ;
	            if( discernment.getEventCallbacks() == dataBox.getEventCallbacks() ) {
	                ((IDirectIO)dataBox.getTargetClass()).destructor();
	                retVal = null ;
	                InstancesQueEx.remove(i);
	                break;
	            }
	        }    		
    	}else{
    		throw new IllegalArgumentException();
    	}
    }
}
