/*
 * Chooses and caches the device manager for a line display service. getInstance accepts only the
 * physical name TECLineDisplay, branches on the model name to one of four serial manager classes,
 * and reuses a manager already stored for the same event-callbacks object and class. Cached
 * entries live in a static list that is created on first use and shared across all callers, so a
 * manager persists until deleteInstance removes its entry. Unknown physical or model names throw
 * IllegalArgumentException.
 */
package jpos.toshibatec.linedisplay.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

@SuppressWarnings("unchecked")
public class LineDisplayDeviceFactory implements LineDisplayServiceConst {
	
	/**
	 * Holds InstanceID_Info entries pairing a physical name, an event-callbacks object and the
	 * manager built for them; null until the first getInstance call for a known model.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;	

	public static ILineDisplayDeviceManager getInstance(LineDisplayServiceDiscernment discernment) {

		//クラスドライバの返り値用
		LIUSTA10SerialLineDisplayDeviceManager retValue = null;
		LIUST53SerialLineDisplayDeviceManager retValue2 = null;		
		LIUWD111SerialLineDisplayDeviceManager retValue3 = null;
		LIUSTC10SerialLineDisplayDeviceManager retValue4 = null;
		
		
		//サービスの物理名を参照し、対応しているものかチェックします。
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			/*
			 * ---------------------
			 * クラスドライバ判断処理
			 * ---------------------  
			 */
			if (discernment.getModelName().equals("LIUST-53")) {
				
				//すでに取得済みであるか検査し、すでに生成済みであれば保持しているものを返します。
				if (InstancesQue == null) InstancesQue = new ArrayList();
				
				// A match needs both the same callbacks object by identity and the same manager
				// class, so one callbacks object can hold one manager per model, for example a
				// WD-111 entry and an LIUST-53 entry side by side.
				for(int i=0; i<InstancesQue.size(); i++) {
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					
					if (discernment.getEventCallbacks() == instID.getEventCallbacks()
							&& instID.getTargetClass() instanceof LIUST53SerialLineDisplayDeviceManager){
						retValue2 = (LIUST53SerialLineDisplayDeviceManager)instID.getTargetClass();
						break;
					}
				}
				
				// When no entry matched, a new manager is built from the discernment and appended,
				// and the value returned is read back from the stored entry so the caller and the
				// cache share the same object.
				if (retValue2 == null) {
					LIUST53SerialLineDisplayDeviceManager instance = new LIUST53SerialLineDisplayDeviceManager(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName() ,discernment.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					
					retValue2 = (LIUST53SerialLineDisplayDeviceManager)instID.getTargetClass();
				}
				return retValue2;

			} else if (discernment.getModelName().equals("LIUST-A10")) {
				
				//すでに取得済みであるか検査し、すでに生成済みであれば保持しているものを返します。
				if (InstancesQue == null) InstancesQue = new ArrayList();
				
				for(int i=0; i<InstancesQue.size(); i++) {
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					
					if (discernment.getEventCallbacks() == instID.getEventCallbacks()
							&& instID.getTargetClass() instanceof LIUSTA10SerialLineDisplayDeviceManager){
						retValue = (LIUSTA10SerialLineDisplayDeviceManager)instID.getTargetClass();
						break;
					}
				}
				
				if (retValue == null) {
					LIUSTA10SerialLineDisplayDeviceManager instance = new LIUSTA10SerialLineDisplayDeviceManager(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(), discernment.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					
					retValue = (LIUSTA10SerialLineDisplayDeviceManager)instID.getTargetClass();
				}	
				return retValue;
				
			} else if (discernment.getModelName().equals("WD-111")) {

				//すでに取得済みであるか検査し、すでに生成済みであれば保持しているものを返します。
				if (InstancesQue == null) InstancesQue = new ArrayList();
				
				for(int i=0; i<InstancesQue.size(); i++) {
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					
					if (discernment.getEventCallbacks() == instID.getEventCallbacks()
							&& instID.getTargetClass() instanceof LIUWD111SerialLineDisplayDeviceManager){
						retValue3 = (LIUWD111SerialLineDisplayDeviceManager)instID.getTargetClass();
						break;
					}
				}
				
				if (retValue3 == null) {
					LIUWD111SerialLineDisplayDeviceManager instance = new LIUWD111SerialLineDisplayDeviceManager(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(), discernment.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					
					retValue3 = (LIUWD111SerialLineDisplayDeviceManager)instID.getTargetClass();
				}											
				return retValue3;

			} else if (discernment.getModelName().equals("LIUST-C10BI")) {
				
				// すでに取得済みであるか検査し、すでに生成済みであれば保持しているものを返します。
				if (InstancesQue == null) InstancesQue = new ArrayList();
				
				for(int i=0; i<InstancesQue.size(); i++) {
					InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
					
					if (discernment.getEventCallbacks() == instID.getEventCallbacks()
							&& instID.getTargetClass() instanceof LIUSTC10SerialLineDisplayDeviceManager){
						retValue4 = (LIUSTC10SerialLineDisplayDeviceManager)instID.getTargetClass();
						break;
					}
				}
				
				if (retValue4 == null) {
					LIUSTC10SerialLineDisplayDeviceManager instance = new LIUSTC10SerialLineDisplayDeviceManager(discernment);
					InstanceID_Info instID = new InstanceID_Info(discernment.getPhysicalName(), discernment.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					
					retValue4 = (LIUSTC10SerialLineDisplayDeviceManager)instID.getTargetClass();
				}
				return retValue4;
			} else {
				// A recognised physical name with an unlisted model fails here without adding
				// anything to the list.
				throw new IllegalArgumentException();
			}
			
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes only the first entry whose callbacks object is identical, whatever its manager
	 * class, and does nothing when the list was never created; the removed manager is not closed
	 * here.
	 */
	public static void deleteInstance(LineDisplayServiceDiscernment discernment) {
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			
			//すでに取得済みであるか検査し、すでに生成済みであれば削除します。
			if (InstancesQue == null) return;
			
			for(int i=0; i<InstancesQue.size(); i++) {
				InstanceID_Info instID = (InstanceID_Info)InstancesQue.get(i);
				
				if (discernment.getEventCallbacks() == instID.getEventCallbacks()){
					InstancesQue.remove(i);
					break;
				}
			}

		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns true only for the exact, case-sensitive name TECLineDisplay, the same name that
	 * getInstance and deleteInstance accept.
	 */
	public static boolean checkDeviceName(String deviceName) {
		if (deviceName.equals("TECLineDisplay")) {
			return true;
		} else {
			return false;
		}
	}

}
