/*
 * Keeps one HS530RSScannerCheckHealth for each event callbacks object, in two static lists chosen
 * by physical name: "TECScanner" or "TECScannerEx". getInstance searches the matching list and
 * returns the stored instance, or creates one, records it with its name and callbacks in an
 * InstanceID_Info and returns it. deleteInstance removes the first matching entry. Any other
 * physical name throws IllegalArgumentException in both methods. The lists are created on first
 * use and are shared by every caller in the process.
 */
package jpos.toshibatec.scanner.checkhealth;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

//*********************************************************
//CheckHealth Class Factory 
//(When no instance is registered for the callbacks, generating an instance) 
//*********************************************************

public class ScannerCheckHealthFactory implements ScannerServiceConst {
	
	//unspecified count 
	static List InstancesQue = null;
	/**
	 * Separate registry for the "TECScannerEx" name, so the same callbacks object can hold one
	 * instance under each name.
	 */
	static List ExInstancesQue = null;

    //****************************
    //Class pass request instance 
    //****************************
	public static ICheckHealth getInstance(ScannerServiceDiscernment Discernment){

		HS530RSScannerCheckHealth instance = null;
		InstanceID_Info ii;
		
		// The name decides which list is searched; the two branches differ only in the list they
		// use.
		if (Discernment.getPhysicalName().equals("TECScanner")) {
			
			// first time
			if(InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			
			// collection size
			int counter = InstancesQue.size();
			
			// Matching uses reference identity (==) on the callbacks object, so a distinct but
			// equal object gets its own instance.
			for(int i = 0; i < counter ; i++){
				
				//search device
				ii = (InstanceID_Info)InstancesQue.get(i);
				
				//search collection
	       		if( Discernment.getEventCallbacks() == ii.getEventCallbacks() ){
	       			// The stored target is cast back to the concrete class, so every entry in this
	       			// list must hold an HS530RSScannerCheckHealth.
	       			instance = (HS530RSScannerCheckHealth)ii.getTargetClass();
	       			break;
	       		}
			}
			
			//request device is not found
			if(instance == null){
	
				//new instance
				instance = new HS530RSScannerCheckHealth(Discernment);
	
				//new instanceID
				ii= new InstanceID_Info(Discernment.getPhysicalName(),
										Discernment.getEventCallbacks(),
										instance);
				//add collection
				InstancesQue.add(ii);
	
				//class instance
				instance = (HS530RSScannerCheckHealth)ii.getTargetClass();
			}
			
		} else if (Discernment.getPhysicalName().equals("TECScannerEx")) {
			// first time
			if(ExInstancesQue == null ){
				// Created lazily on the first request for this name.
				ExInstancesQue = new ArrayList();
			}
			
			// collection size
			int counter = ExInstancesQue.size();
			
			// Same identity-based search as for "TECScanner".
			for(int i = 0; i < counter ; i++){
				
				//search device
				ii = (InstanceID_Info)ExInstancesQue.get(i);
				
				//search collection
	       		if( Discernment.getEventCallbacks() == ii.getEventCallbacks() ){
	       			instance = (HS530RSScannerCheckHealth)ii.getTargetClass();
	       			break;
	       		}
			}
			
			//request device is not found
			if(instance == null){
	
				//new instance
				instance = new HS530RSScannerCheckHealth(Discernment);
	
				//new instanceID
				ii= new InstanceID_Info(	Discernment.getPhysicalName()	,			 
											Discernment.getEventCallbacks(),
											 instance);
				//add collection
				ExInstancesQue.add(ii);
	
				//class instance
				instance = (HS530RSScannerCheckHealth)ii.getTargetClass();
			}
		} else {
			
			// Unknown physical names are rejected with no instance created or stored.
			throw new IllegalArgumentException();
			
		}
		
		// Callers get the interface view of either the reused or the new instance.
		return (ICheckHealth)instance;
	}
	//-----------------------------------------------------------------------------------
	public static void deleteInstance(ScannerServiceDiscernment Discernment){
		InstanceID_Info ii;

		if (Discernment.getPhysicalName().equals("TECScanner")) {
			// not exist the collection
			if(InstancesQue == null) {
				// Nothing has been registered under this name yet, so there is nothing to remove.
				return;
			}
	
			// collection size
			int counter = InstancesQue.size();
	
			for(int i = 0; i < counter ; i++){
	
				ii = (InstanceID_Info)InstancesQue.get(i);
	
	       		if( Discernment.getEventCallbacks() == ii.getEventCallbacks() ){
	       			// Removing by index shifts later entries, so breaking here keeps the loop from
	       			// reading past the shortened list; only the first match is removed.
	       			InstancesQue.remove(i);
	       			break;
	       		}
			}
		} else if (Discernment.getPhysicalName().equals("TECScannerEx")) {
			// not exist the collection
			if(ExInstancesQue == null) {
				return;
			}
	
			// collection size
			int counter = ExInstancesQue.size();
	
			for(int i = 0; i < counter ; i++){
	
				ii = (InstanceID_Info)ExInstancesQue.get(i);
	
	       		if( Discernment.getEventCallbacks() == ii.getEventCallbacks() ){
	       			// Removing the entry drops the registry's reference, so the next getInstance
	       			// with these callbacks builds a new instance.
	       			ExInstancesQue.remove(i);
	       			break;
	       		}
			}
		} else {
			// Same rejection rule as getInstance for names other than the two known ones.
			throw new IllegalArgumentException();
		}
		
		return;
	}
}
