/*
 * Keeps one JavaPOSEventThread for each event-callbacks object, in separate static lists for
 * "TECScanner" and "TECScannerEx". Each new thread is paired with the manager that
 * ScannerEventManagerFactory holds for the same callbacks, and that manager is created if it does
 * not exist yet, so a call here can also add to the manager registry. Callbacks are matched by
 * identity, and a reused thread gets any non-null listener swapped in. deleteInstance forgets only
 * the thread entry; the manager entry stays until ScannerEventManagerFactory.deleteInstance is
 * called with the same discernment.
 */
package jpos.toshibatec.scanner.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public	class	ScannerEventThreadFactory extends JavaPOSEventThread implements ScannerServiceConst{


	static	List			InstancesQue =null;

	static	List			ExInstancesQue =null;



	/**
	 * This constructor is private and nothing here calls it, so threads are built as plain
	 * JavaPOSEventThread objects, not as this subclass.
	 */
	private	ScannerEventThreadFactory( IJavaPOSEventListener EventListener, JavaPOSEventManager EventManger ) {							// Factory constructor
			super( EventListener, EventManger );
	}




    public	static		JavaPOSEventThread		getInstance(  ScannerServiceDiscernment discernment, IJavaPOSEventListener EventInst ){
    	JavaPOSEventThread					Obj				=	null;
    	JavaPOSEventManager					EventManagerInst = null;
    	InstanceID_Info						InstanceInfo	=	null;

    	if 		( discernment.getPhysicalName().equals("TECScanner") ){

			boolean						finder			=false;

			if(InstancesQue == null){
				InstancesQue = new ArrayList();
			}


			for(int ii=0; ii<InstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)InstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					Obj	= (JavaPOSEventThread)InstanceInfo.getTargetClass();
					// Replaces the listener on the reused thread; a null EventInst keeps the
					// current one.
					if(EventInst != null) Obj.setEventListener(EventInst);
					finder	= true;
					break;
				}
			}

			if(finder == false ){
				// Passing null fetches or creates the manager without changing its listener.
				// Example: if an earlier ScannerEventManagerFactory.getInstance for the same
				// callbacks created manager M, the first thread built here gets M, so the thread
				// and the manager registry share that one object.
				EventManagerInst	= ScannerEventManagerFactory.getInstance(discernment, null);
				Obj					=  new JavaPOSEventThread(EventInst, EventManagerInst);
				InstanceInfo		=  new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), Obj );

				InstancesQue.add(InstanceInfo);
				Obj	= (JavaPOSEventThread)InstanceInfo.getTargetClass();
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
					Obj	= (JavaPOSEventThread)InstanceInfo.getTargetClass();
					if(EventInst != null) Obj.setEventListener(EventInst);
					finder	= true;
					break;
				}
			}

			if(finder == false ){
				EventManagerInst	= ScannerEventManagerFactory.getInstance(discernment, null);
				Obj					=  new JavaPOSEventThread(EventInst, EventManagerInst);
				InstanceInfo		=  new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), Obj );

				ExInstancesQue.add(InstanceInfo);
				Obj	= (JavaPOSEventThread)InstanceInfo.getTargetClass();
			}
			return	Obj;
		}	else{

			// Physical names other than the two known ones have no list and are rejected.
			throw new IllegalArgumentException();
		}
    }

  /**
   * Removes the event thread registered for the discernment's event callbacks.
   */
    public	static		void		deleteInstance(  ScannerServiceDiscernment discernment){
    	// The thread is only dropped from the list; no method is called on it, and its paired
    	// manager keeps its own registry entry.
    	InstanceID_Info						InstanceInfo	= null;

    	if 		( discernment.getPhysicalName().equals("TECScanner") ){


			if(InstancesQue == null){
				return;
			}

			for(int ii=0; ii<InstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)InstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					// Removing by index and returning at once leaves any later entries with the
					// same callbacks in place.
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
