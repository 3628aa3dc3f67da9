/*
 * Chooses and caches the device manager for a card reader service. getInstance picks a registry by
 * the physical name, TECMSR or TECMSR_EX, and a concrete manager class by the model name. It then
 * returns the manager already registered for the same event-callbacks object, or creates and
 * registers a new one. deleteInstance removes that registration from the same registry. Both lists
 * are static and created on first use, so every caller of this class shares them.
 */
package jpos.toshibatec.msr.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSRDeviceFactory implements MSRServiceConst {
	/**
	 * Registry for the TECMSR name: InstanceID_Info entries, each pairing an event-callbacks
	 * object with the manager created for it.
	 */
	static List InstancesQue = null;
	/**
	 * The same kind of registry for TECMSR_EX; entries in one list are never looked up through the
	 * other.
	 */
	static List ExInstancesQue = null;
	private static Log logger =LogFactory.getLog(MSRDeviceFactory.class);
	/**
	 * An unknown physical name or model name throws IllegalArgumentException; a null discernment,
	 * or a null name returned from it, throws NullPointerException at the equals calls.
	 */
	public static IMSRDeviceManager getInstance(MSRServiceDiscernment  discernment){
		logger.debug("MSRDeviceFactory.getInstance\n");
		IMSRDeviceManager realMcrDevManager = null;
		if (discernment.getPhysicalName().equals("TECMSR")){
			logger.debug("DEVICE_NAME_TECMSR\n");
			realMcrDevManager = null;
			// MCRST-A10-4x and MCRST-A10-5x share MCRSTA10DeviceManager; names are compared
			// exactly, including case.
			if (discernment.getModelName().equals("MCRST-A10-4x") || discernment.getModelName().equals("MCRST-A10-5x")){
				logger.debug("MODEL_NAME_MCRST_A10\n");
				if (InstancesQue == null)
					InstancesQue = new ArrayList();
				// Callbacks are compared with ==, so two services with distinct callbacks objects
				// get separate managers, while a second call with the same object gets the cached
				// one.
				int count = InstancesQue.size();
				for (int i = 0; i < count; i++) {
					InstanceID_Info instanceInfoEx = (InstanceID_Info)InstancesQue.get(i);
					if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()) {
						realMcrDevManager = (MCRSTA10DeviceManager)instanceInfoEx.getTargetClass();
						break;
					}
				}
				// On a miss, a new manager is built for this discernment, recorded with its
				// physical name and callbacks, and then read back from the new entry.
				if (realMcrDevManager == null) {
					realMcrDevManager = new MCRSTA10DeviceManager(discernment);
					InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
					InstancesQue.add(instanceTmp);
					InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
					realMcrDevManager = (MCRSTA10DeviceManager)instanceInfo.getTargetClass();
				}
			} else {
				// MSRTFTST-76 uses MSRTFTST76DeviceManager with the same lookup-or-create steps.
				if (discernment.getModelName().equals("MSRTFTST-76")){
					logger.debug("MODEL_NAME_MSRTFTST_76\n");
					realMcrDevManager = null;
					if (InstancesQue == null)
						InstancesQue = new ArrayList();
					int count = InstancesQue.size();
					for (int i = 0; i < count; i++) {
						InstanceID_Info instanceInfoEx = (InstanceID_Info)InstancesQue.get(i);
						if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()) {
							realMcrDevManager = (MSRTFTST76DeviceManager)instanceInfoEx.getTargetClass();
							break;
						}
					}
					if (realMcrDevManager == null) {
						realMcrDevManager = new MSRTFTST76DeviceManager(discernment);
						InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);	
						InstancesQue.add(instanceTmp);
						InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
						realMcrDevManager = (MSRTFTST76DeviceManager)instanceInfo.getTargetClass();			
					}
				} else {
					// MSRPKBST-5x and MSRLKBST-65 share MSRPKBST5xDeviceManager.
					if (discernment.getModelName().equals("MSRPKBST-5x") || discernment.getModelName().equals("MSRLKBST-65")){
						logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65\n");
						realMcrDevManager = null;
						if (InstancesQue == null)
							InstancesQue = new ArrayList();
						int count = InstancesQue.size();
						for (int i = 0; i < count; i++) {
							InstanceID_Info instanceInfoEx = (InstanceID_Info)InstancesQue.get(i);
							if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()) {
								realMcrDevManager = (MSRPKBST5xDeviceManager)instanceInfoEx.getTargetClass();
								break;
							}
						}
						if (realMcrDevManager == null) {
							realMcrDevManager = new MSRPKBST5xDeviceManager(discernment);
							InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
							InstancesQue.add(instanceTmp);
							InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
							realMcrDevManager = (MSRPKBST5xDeviceManager)instanceInfo.getTargetClass();
						}
					} else {
						// MSRPKBST-52 is accepted only under TECMSR; the TECMSR_EX branch has no
						// case for it and throws.
						if (discernment.getModelName().equals("MSRPKBST-52")){
							logger.debug("MODEL_NAME_MSRPKBST52\n");
							realMcrDevManager = null;
							if (InstancesQue == null)
								InstancesQue = new ArrayList();
							int count = InstancesQue.size();
							for (int i = 0; i < count; i++) {
								InstanceID_Info instanceInfoEx = (InstanceID_Info)InstancesQue.get(i);
								if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()){
									realMcrDevManager = (MSRPKBST52DeviceManager)instanceInfoEx.getTargetClass();
									break;
								}
							}
							if (realMcrDevManager == null) {
								realMcrDevManager = new MSRPKBST52DeviceManager(discernment);
								InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
								InstancesQue.add(instanceTmp);
								InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
								realMcrDevManager = (MSRPKBST52DeviceManager)instanceInfo.getTargetClass();
							}
						} else {
							// No entry is added for a rejected model, although InstancesQue may
							// already have been created above.
							throw new IllegalArgumentException();
						}
					}
				}
			}
		} else {
			// TECMSR_EX repeats the TECMSR steps against ExInstancesQue.
			if (discernment.getPhysicalName().equals("TECMSR_EX"))	{
				logger.debug("DEVICE_NAME_TECMSR_EX\n");
				realMcrDevManager = null;
				if (ExInstancesQue == null)
					ExInstancesQue = new ArrayList();
				// count is read once before the model check; nothing is added to the list before
				// the loops run, so it still matches the list size.
				int count = ExInstancesQue.size();
				if (discernment.getModelName().equals("MCRST-A10-4x") || discernment.getModelName().equals("MCRST-A10-5x")){
					logger.debug("MODEL_NAME_MCRST_A10\n");
					for (int i = 0; i < count; i++) {
						InstanceID_Info instanceInfoEx = (InstanceID_Info)ExInstancesQue.get(i);
						if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()){
							realMcrDevManager = (MCRSTA10DeviceManager)instanceInfoEx.getTargetClass();
							break;
						}
					}
					if (realMcrDevManager  == null) {
						realMcrDevManager = new MCRSTA10DeviceManager(discernment);
						InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
						ExInstancesQue.add(instanceTmp);
						InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
						realMcrDevManager = (MCRSTA10DeviceManager)instanceInfo.getTargetClass();
					}
				} else {
					if (discernment.getModelName().equals("MSRTFTST-76")){
						logger.debug("MODEL_NAME_MSRTFTST_76\n");
						for (int i = 0; i < count; i++) {
							InstanceID_Info instanceInfoEx = (InstanceID_Info)ExInstancesQue.get(i);
							if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()) {
								realMcrDevManager = (MSRTFTST76DeviceManager)instanceInfoEx.getTargetClass();
								break;
							}
						}
						if (realMcrDevManager == null) {
							realMcrDevManager = new MSRTFTST76DeviceManager(discernment);
							InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
							ExInstancesQue.add(instanceTmp);
							InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
							realMcrDevManager = (MSRTFTST76DeviceManager)instanceInfo.getTargetClass();
						}
					} else {
						if (discernment.getModelName().equals("MSRPKBST-5x") || discernment.getModelName().equals("MSRLKBST-65")){
							logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_MSRLKBST_65 \n");
							for (int i = 0; i < count; i++) {
								InstanceID_Info instanceInfoEx = (InstanceID_Info)ExInstancesQue.get(i);
								if (discernment.getEventCallbacks() == instanceInfoEx.getEventCallbacks()) {
									realMcrDevManager = (MSRPKBST5xDeviceManager)instanceInfoEx.getTargetClass();
									break;
								}
							}
							if (realMcrDevManager == null) {
								realMcrDevManager = new MSRPKBST5xDeviceManager(discernment);
								InstanceID_Info instanceTmp = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),realMcrDevManager);
								ExInstancesQue.add(instanceTmp);
								InstanceID_Info instanceInfo = (InstanceID_Info)instanceTmp;
								realMcrDevManager = (MSRPKBST5xDeviceManager)instanceInfo.getTargetClass();
							}
						} else {
							// Reached for MSRPKBST-52 and for any other unlisted model under
							// TECMSR_EX.
							throw new IllegalArgumentException();
						}
					}
				}
			} else {
				// Any physical name other than the two exact strings is rejected before either
				// list is touched.
				throw new IllegalArgumentException();
			}		
		}
		// This is never null here, because every path that leaves it null throws first.
		return realMcrDevManager;
	}
	// インスタンス破棄
	public static void deleteInstance(MSRServiceDiscernment  discernment) {
		// Removes the entry whose callbacks match by == from the list chosen by physical name; a
		// missing list or no match returns quietly, and the manager itself is not closed or
		// changed here.
		if (discernment.getPhysicalName().equals("TECMSR")){
			if (InstancesQue == null)
				return;
			int count = InstancesQue.size();
			for (int i = 0; i < count; i++){
				InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(i);
				if (discernment.getEventCallbacks() == instanceInfo.getEventCallbacks()){
					// Returning right after remove avoids using the shifted indices and the old
					// count, and means only the first matching entry is dropped.
					InstancesQue.remove(i);
					return;
				}
			}
		} else {
			if (discernment.getPhysicalName().equals("TECMSR_EX")){
				if (ExInstancesQue == null)
					return;
				int count = ExInstancesQue.size();
				for (int i = 0; i < count; i++) {
					InstanceID_Info instanceInfo = (InstanceID_Info)ExInstancesQue.get(i);
					if (discernment.getEventCallbacks() == instanceInfo.getEventCallbacks()) {
						ExInstancesQue.remove(i);
						return;
					}
				}
			} else {
				// Unknown physical names throw, as in getInstance.
				throw new IllegalArgumentException();
			}
		}
		
	}
}
