/*
 * Hands out one directIO handler per event-callbacks object for line displays whose physical name
 * is TECLineDisplay, choosing the handler class from the model name. getInstance looks the
 * callbacks up in the static InstancesQue list, which all models share. It creates and records a
 * handler only when none is found, so repeated calls for the same callbacks return the same
 * object. deleteInstance drops that record, after which the next getInstance builds a fresh
 * handler. Any other physical name, or an unknown model, throws IllegalArgumentException.
 */
package jpos.toshibatec.linedisplay.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * LineDisplayDirectIOFactory
 * 
 *
 */
public class LineDisplayDirectIOFactory implements LineDisplayServiceConst{

	/** to Hold the instance.The information of an instance is saved */
	static List InstancesQue = null;
	static List ExInstancesQue = null;

	public LineDisplayDirectIOFactory(){
	}

	/**
	 * returns Instance.<br>
	 * @param discernment service information
	 * @return The instance of the control object that corresponds to the service information was returned.
	 */
	public static IDirectIO getInstance(LineDisplayServiceDiscernment discernment){
		// One variable per model; only the one for the matched branch is set and returned.
		LIUSTA10SerialLineDisplayDirectIO retValue = null;
		LIUST53SerialLineDisplayDirectIO  retValue2 = null;
		LIUWD111SerialLineDisplayDirectIO retValue3 = null;
		LIUSTC10SerialLineDisplayDirectIO retValue4 = null;

		// Names are compared with case-sensitive equals, so, for example, "teclinedisplay" falls
		// through to the IllegalArgumentException below.
		if(discernment.getPhysicalName().equals("TECLineDisplay")) {
			if(discernment.getModelName().equals("LIUST-53")){
				// Created lazily by whichever model branch runs first; all four branches then
				// share the same list.
				if(InstancesQue == null) {
					InstancesQue = new ArrayList();
				}

				int size = InstancesQue.size();
				for(int i = 0; i < size; i++){
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					// Matching is by identity of the callbacks object and ignores the model name,
					// so the first entry with the same callbacks is reused and cast to this
					// branch's class.
					if(discernment.getEventCallbacks() == instID.getEventCallbacks()) {
						retValue2 = (LIUST53SerialLineDisplayDirectIO)instID.getTargetClass();
						break;
					}
				}
	
				if(retValue2 == null){
					retValue2 = new LIUST53SerialLineDisplayDirectIO(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),retValue2);
					InstancesQue.add(instID);
					// Reads the handler back from the new entry and casts it to this model's class
					// before returning it.
					retValue2 = (LIUST53SerialLineDisplayDirectIO)instID.getTargetClass();
				}
				return retValue2;
			}
			else if(discernment.getModelName().equals("LIUST-A10")){
				if(InstancesQue == null) {
					InstancesQue = new ArrayList();
				}

				int size = InstancesQue.size();
				for(int i = 0; i < size; i++){
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					if(discernment.getEventCallbacks() == instID.getEventCallbacks()) {
						retValue = (LIUSTA10SerialLineDisplayDirectIO)instID.getTargetClass();
						break;
					}
				}
	
				if(retValue==null){
					retValue = new LIUSTA10SerialLineDisplayDirectIO(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),retValue);
					InstancesQue.add(instID);
					retValue = (LIUSTA10SerialLineDisplayDirectIO)instID.getTargetClass();
				}
				return retValue;
			}
			else if(discernment.getModelName().equals("WD-111")){
				if(InstancesQue == null) {
					InstancesQue = new ArrayList();
				}

				int size = InstancesQue.size();
				for(int i = 0; i < size; i++){
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					if(discernment.getEventCallbacks() == instID.getEventCallbacks()) {
						retValue3 = (LIUWD111SerialLineDisplayDirectIO)instID.getTargetClass();
						break;
					}
				}
	
				if(retValue3 == null){
					retValue3 = new LIUWD111SerialLineDisplayDirectIO(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),retValue3);
					InstancesQue.add(instID);
					retValue3 = (LIUWD111SerialLineDisplayDirectIO)instID.getTargetClass();
				}
				return retValue3;
			}
			else if(discernment.getModelName().equals("LIUST-C10BI")){
				if(InstancesQue == null) {
					InstancesQue = new ArrayList();
				}

				int size = InstancesQue.size();
				for(int i = 0; i < size; i++){
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					if(discernment.getEventCallbacks() == instID.getEventCallbacks()) {
						retValue4 = (LIUSTC10SerialLineDisplayDirectIO)instID.getTargetClass();
						break;
					}
				}
	
				if(retValue4 == null){
					retValue4 = new LIUSTC10SerialLineDisplayDirectIO(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),retValue4);
					InstancesQue.add(instID);
					retValue4 = (LIUSTC10SerialLineDisplayDirectIO)instID.getTargetClass();
				}
				return retValue4;
			}
			else{
				// Only LIUST-53, LIUST-A10, WD-111 and LIUST-C10BI are mapped to handlers.
				throw new IllegalArgumentException();
			}
		}else{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * destroys the instance.
	 * @param discernment service information
	 */
	public static void deleteInstance(LineDisplayServiceDiscernment discernment){
		if(discernment.getPhysicalName().equals("TECLineDisplay")) {
			// This check comes after the physical-name check, so a wrong name throws even when
			// nothing has been cached yet.
			if(InstancesQue == null) return;

			int size = InstancesQue.size();
			for(int i=0 ; i<size ; i++){
				InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
				if(discernment.getEventCallbacks() == instID.getEventCallbacks()){
					// Only the first match is removed. The break also stops the loop before it
					// runs on with the old size over a list that just got one shorter.
					InstancesQue.remove(i);
					break;
				}
			}
		}else{
			throw new IllegalArgumentException();
		}
	}

}
