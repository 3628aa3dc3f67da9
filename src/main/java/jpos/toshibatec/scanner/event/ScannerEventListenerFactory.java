/*
 * Keeps one scanner event listener for each event-callbacks object, in one static list for the
 * "TECScanner" physical name and another for "TECScannerEx". getInstance looks in the list that
 * matches the discernment's physical name for an entry holding the same callbacks object, and
 * returns its listener; if there is none, it builds an HS530RSScannerEventListener and records it.
 * deleteInstance drops that entry, so the next getInstance builds a fresh listener. Both methods
 * throw IllegalArgumentException for any other physical name.
 */
package jpos.toshibatec.scanner.event;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public class ScannerEventListenerFactory implements ScannerServiceConst{


	
	/**
	 * Entries for "TECScanner", created on the first getInstance; until then it is null, which
	 * deleteInstance treats as nothing to remove.
	 */
	static	List			InstancesQue  =null;

	static	List			ExInstancesQue  =null;
	


   /**
    * evtPort is used only when no entry matches; a matching entry is returned as it is, even when
    * evtPort differs. Example: two calls whose discernments return the same callbacks object get
    * the same listener back.
    */
   public	static IJavaPOSEventListener getInstance( ScannerServiceDiscernment discernment, EventCallbacks evtPort){

   	IJavaPOSEventListener				Obj				=	null;
	InstanceID_Info						InstanceInfo	= null;
		
		if 		( discernment.getPhysicalName().equals("TECScanner") ){

			boolean						finder			=false;
			if(InstancesQue == null){
				InstancesQue = new ArrayList();
			}

			for(int ii=0; ii<InstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)InstancesQue.get(ii);
				// This is a reference comparison, so an equal but distinct callbacks object does
				// not match and gets a listener of its own.
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					Obj	= (HS530RSScannerEventListener)InstanceInfo.getTargetClass();
					finder	= true;
					break;
				}
			}


			if(finder == false ){
				HS530RSScannerEventListener	EventListenerInst =	new HS530RSScannerEventListener(evtPort, discernment);

				InstanceInfo = new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), EventListenerInst );

				InstancesQue.add(InstanceInfo);
				Obj	= (HS530RSScannerEventListener)InstanceInfo.getTargetClass();
			}
			return	Obj;


		}	else
		if ( discernment.getPhysicalName().equals("TECScannerEx") ){

			boolean						finder			=false;
			if(ExInstancesQue == null){
				ExInstancesQue = new ArrayList();
			}

			for(int ii=0; ii<ExInstancesQue.size(); ii++ ){
				InstanceInfo	= (InstanceID_Info)ExInstancesQue.get(ii);
				if( discernment.getEventCallbacks() == InstanceInfo.getEventCallbacks() ){
					Obj	= (HS530RSScannerEventListener)InstanceInfo.getTargetClass();
					finder	= true;
					break;
				}
			}


			if(finder == false ){
				HS530RSScannerEventListener	EventListenerInst =	new HS530RSScannerEventListener(evtPort, discernment);

				InstanceInfo = new InstanceID_Info(discernment.getPhysicalName(),  	discernment.getEventCallbacks(), EventListenerInst );

				ExInstancesQue.add(InstanceInfo);
				Obj	= (HS530RSScannerEventListener)InstanceInfo.getTargetClass();
			}
			return	Obj;
			
			
		}	
		else {
			throw new IllegalArgumentException();
		}

    }





    /**
     * Removes only the first matching entry and then returns; a missing list or no match does
     * nothing.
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
