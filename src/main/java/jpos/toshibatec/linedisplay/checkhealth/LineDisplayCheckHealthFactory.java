package jpos.toshibatec.linedisplay.checkhealth;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * LineDisplayCheckHealthFactory
 * 
 *
 */
public class LineDisplayCheckHealthFactory implements LineDisplayServiceConst{

	/** to Hold the instance.The information of an instance is saved */
	static List InstancesQue = null;

	public LineDisplayCheckHealthFactory(){
	}

	/**
	 * returns Instance.<br>
	 * @param discernment service information
	 * @return The instance of the check health object that corresponds to the service information,
	 * or null for WD-111 and LIUST-C10BI, which have no check health class.
	 */
	public static ICheckHealth getInstance(LineDisplayServiceDiscernment discernment){
		// One object is cached per event-callbacks reference, found by identity (==), as in
		// LineDisplayDirectIOFactory. An unknown model or a physical name other than
		// TECLineDisplay throws IllegalArgumentException.
		ICheckHealth retValue = null;

		if(discernment.getPhysicalName().equals("TECLineDisplay")) {
			if(discernment.getModelName().equals("WD-111") || discernment.getModelName().equals("LIUST-C10BI")){
				return null;
			}
			if(!discernment.getModelName().equals("LIUST-53") && !discernment.getModelName().equals("LIUST-A10")){
				throw new IllegalArgumentException();
			}
			if(InstancesQue == null) {
				InstancesQue = new ArrayList();
			}

			int size = InstancesQue.size();
			for(int i = 0; i < size; i++){
				InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
				if(discernment.getEventCallbacks() == instID.getEventCallbacks()) {
					retValue = (ICheckHealth)instID.getTargetClass();
					break;
				}
			}

			if(retValue == null){
				if(discernment.getModelName().equals("LIUST-53")){
					retValue = new LIUST53SerialLineDisplayCheckHealth(discernment);
				}
				else{
					retValue = new LIUSTA10SerialLineDisplayCheckHealth(discernment);
				}
				InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),retValue);
				InstancesQue.add(instID);
			}
			return retValue;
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
			if(InstancesQue == null) return;

			int size = InstancesQue.size();
			for(int i=0 ; i<size ; i++){
				InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
				if(discernment.getEventCallbacks() == instID.getEventCallbacks()){
					InstancesQue.remove(i);
					break;
				}
			}
		}else{
			throw new IllegalArgumentException();
		}
	}

}
