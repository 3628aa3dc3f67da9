/*
 * Keeps one JavaPOSEventManager for each event-callbacks object, in separate static lists for the
 * "TECScanner" and "TECScannerEx" physical names. getInstance returns the manager recorded for the
 * discernment's callbacks, matched by identity, and swaps in a listener if one is given; otherwise
 * it creates and records a new manager. deleteInstance forgets the entry, and any other physical
 * name throws IllegalArgumentException. ScannerEventThreadFactory uses this registry to give each
 * new thread the manager that belongs to its callbacks.
 */
package jpos.toshibatec.scanner.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public	class	ScannerEventManagerFactory extends JavaPOSEventManager implements ScannerServiceConst{


	static	List			InstancesQue = null;

	static	List			ExInstancesQue = null;




	/**
	 * The constructor is private, so the class is reached only through its static methods, even
	 * though it extends JavaPOSEventManager.
	 */
	private	ScannerEventManagerFactory() {
	}





    public	static		JavaPOSEventManager		getInstance(  ScannerServiceDiscernment discernment, IJavaPOSEventListener EventInst ){
    	JavaPOSEventManager					Obj				=	null;
    	InstanceID_Info						InstanceInfo	=	null;

    	if 		( discernment.getPhysicalName().equals("TECScanner") ){

			boolean						finder			=false;

			if(InstancesQue == null){
				InstancesQue = new ArrayList();
			}


			for(int ii=0; ii<InstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)InstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					Obj	= (JavaPOSEventManager)InstanceInfo.getTargetClass();
					// A null EventInst keeps the listener already set; ScannerEventThreadFactory
					// passes null so that fetching the manager leaves its listener unchanged.
					if(EventInst != null) Obj.setEventListener(EventInst);
					finder	= true;
					break;
				}
			}

			if(finder == false ){
				// The new manager is built without a listener, and EventInst is not applied on
				// this path, so a listener passed on the first call for these callbacks is not set
				// on the manager.
				Obj	=	new JavaPOSEventManager();
				InstanceInfo = new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), Obj );

				InstancesQue.add(InstanceInfo);
				Obj	= (JavaPOSEventManager)InstanceInfo.getTargetClass();
			}
			return	Obj;
		}	else
    	if 		( discernment.getPhysicalName().equals("TECScannerEx") ){

			boolean						finder			=false;

			if(ExInstancesQue == null){
				ExInstancesQue = new ArrayList();
			}


			for(int ii=0; ii<ExInstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)ExInstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					Obj	= (JavaPOSEventManager)InstanceInfo.getTargetClass();
					if(EventInst != null) Obj.setEventListener(EventInst);
					finder	= true;
					break;
				}
			}

			if(finder == false ){
				Obj	=	new JavaPOSEventManager();
				InstanceInfo = new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), Obj );

				ExInstancesQue.add(InstanceInfo);
				Obj	= (JavaPOSEventManager)InstanceInfo.getTargetClass();
			}
			return	Obj;
		}	else{
			throw new IllegalArgumentException();
		}
    }



    /**
     * Only the registry entry is removed and nothing is called on the manager itself; a later
     * getInstance for the same callbacks creates a new manager.
     */
    public	static		void		deleteInstance(  ScannerServiceDiscernment discernment){
    	InstanceID_Info						InstanceInfo	= null;

    	if 		( discernment.getPhysicalName().equals("TECScanner") ){


			if(InstancesQue == null){
				return;
			}

			for(int ii=0; ii<InstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)InstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					InstancesQue.remove(ii);
					return ;
				}
			}
		}	else
    	if 		( discernment.getPhysicalName().equals("TECScannerEx") ){


			if(ExInstancesQue == null){
				return;
			}

			for(int ii=0; ii<ExInstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)ExInstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					ExInstancesQue.remove(ii);
					return ;
				}
			}
		}
		else{
			throw new IllegalArgumentException();
		}
    	return ;
    }



}
