/*
 * Hands out one event listener per event-callbacks object and keeps it in a static list, so that
 * later requests with the same callbacks object get the same listener back. getInstance picks a
 * list from the physical device name and a listener class from the model name. It then searches
 * that list by callbacks reference, and creates and records a new listener only when nothing
 * matches. deleteInstance drops the matching entry, so the next getInstance for that callbacks
 * object builds a fresh listener. Both lists are static, are shared by every caller, and are
 * created on the first getInstance for their device name.
 */
package jpos.toshibatec.msr.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSREventListenerFactory implements MSRServiceConst
{
	/**
	 * Cache of InstanceID_Info entries for the TECMSR device name. It stays null until the first
	 * getInstance with that name, and deleteInstance returns early while it is null.
	 */
	static List InstancesQue=null;
	/**
	 * Cache for the TECMSR_EX device name, kept apart so one callbacks object can own a listener
	 * under each device name.
	 */
	static List ExInstancesQue=null;
	private static Log logger = LogFactory.getLog(MSREventListenerFactory.class);

	public MSREventListenerFactory() {
	}

	/**
	 * Throws IllegalArgumentException for a physical name other than the two constants, or for a
	 * model that name does not handle. TECMSR accepts all seven model names, while TECMSR_EX
	 * accepts only the MCRST-A10, MSRTFTST-76, MSRPKBST-5x and MSRLKBST-65 ones.
	 */
	public static IJavaPOSEventListener getInstance(MSRServiceDiscernment svcDiscernment) {
		// One local per listener class; only the one for the matched model is used, and it stays
		// null until a cached entry is found or a new one is built.
		MCRSTA10EventListener instance = null;
		MSRTFTST76EventListener instanceMSRTFTST76 = null;
		MSRPKBST5xEventListener instanceMSRPKBST5x = null;
		MSRPKBST52EventListener instanceMSRPKBST52 = null;
		MCRHB10EventListener instanceMCRHB10	= null;

		logger.debug("MSREventListenerFactory.getInstance\n");

		if (svcDiscernment.getPhysicalName().equals(DEVICE_NAME_TECMSR)) {	// Device Name = "TECMSR"

			logger.debug("DEVICE_NAME_TECMSR\n");
			if (InstancesQue == null) {
				InstancesQue=new ArrayList();
			}
			// Read once before the scan, which is safe because nothing is added to or removed from
			// the list until the scan is over.
			int size = InstancesQue.size();
			if (svcDiscernment.getModelName().equals(MODEL_NAME_MCRST_A10_5x) ||
			    svcDiscernment.getModelName().equals(MODEL_NAME_MCRST_A10_4x)) {	// "MCRST_A10"
					logger.debug("MODEL_NAME_MCRST_A10\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)InstancesQue.get(i);
					// Reference comparison: two distinct callbacks objects get separate listeners
					// even if they are equal. The key is the callbacks object alone, not the
					// model.
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						// The cast holds only while the cached entry was built under this same
						// model branch.
						instance = (MCRSTA10EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instance == null) {
					// The listener gets both the callbacks, to deliver events to, and the whole
					// discernment object.
					instance = new MCRSTA10EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instance);
					InstancesQue.add(instanceID);
					// Read back from the stored entry, so the caller holds exactly the object that
					// later lookups will return.
					instance = (MCRSTA10EventListener)instanceID.getTargetClass();
				}
				return instance;

			} else if

			(svcDiscernment.getModelName().equals(MODEL_NAME_MSRTFTST_76)) {

				logger.debug("MODEL_NAME_MSRTFTST_76\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)InstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMSRTFTST76 = (MSRTFTST76EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMSRTFTST76 == null) {
					instanceMSRTFTST76 = new MSRTFTST76EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMSRTFTST76);
					InstancesQue.add(instanceID);
					instanceMSRTFTST76 = (MSRTFTST76EventListener)instanceID.getTargetClass();
				}
				return instanceMSRTFTST76;

			} else if

			(	svcDiscernment.getModelName().equals(MODEL_NAME_MSRPKBST_5x) ||
				svcDiscernment.getModelName().equals(MODEL_NAME_MSRLKBST_65)) {

				logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)InstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMSRPKBST5x = (MSRPKBST5xEventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMSRPKBST5x == null) {
					instanceMSRPKBST5x = new MSRPKBST5xEventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMSRPKBST5x);
					InstancesQue.add(instanceID);
					instanceMSRPKBST5x = (MSRPKBST5xEventListener)instanceID.getTargetClass();
				}
				return instanceMSRPKBST5x;

			} else if

			(svcDiscernment.getModelName().equals(MODEL_NAME_MSRPKBST_52)) {

				logger.debug("MODEL_NAME_MSRPKBST52\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)InstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMSRPKBST52 = (MSRPKBST52EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMSRPKBST52 == null) {
					instanceMSRPKBST52 = new MSRPKBST52EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMSRPKBST52);
					InstancesQue.add(instanceID);
					instanceMSRPKBST52 = (MSRPKBST52EventListener)instanceID.getTargetClass();
				}
				return instanceMSRPKBST52;

			} else if

			(svcDiscernment.getModelName().equals(MODEL_NAME_MCR_HB10)) {

				logger.debug("MODEL_NAME_MCR_HB10\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)InstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMCRHB10 = (MCRHB10EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMCRHB10 == null) {
					instanceMCRHB10 = new MCRHB10EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMCRHB10);
					InstancesQue.add(instanceID);
					instanceMCRHB10 = (MCRHB10EventListener)instanceID.getTargetClass();
				}
				return instanceMCRHB10;

			} else {
				// Any other model under TECMSR, for example an unrecognised string.
				throw new IllegalArgumentException();
			}

		} else if

		(svcDiscernment.getPhysicalName().equals(DEVICE_NAME_TECMSR_EX)) {

			logger.debug("DEVICE_NAME_TECMSR_EX\n");
			// Created lazily, in the same way as the TECMSR list.
			if (ExInstancesQue == null) {
				ExInstancesQue=new ArrayList();
			}
			int size = ExInstancesQue.size();
			if (svcDiscernment.getModelName().equals(MODEL_NAME_MCRST_A10_5x) ||
			    svcDiscernment.getModelName().equals(MODEL_NAME_MCRST_A10_4x)) {	// "MCRST_A10"
					logger.debug("MODEL_NAME_MCRST_A10\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)ExInstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instance = (MCRSTA10EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instance == null) {
					instance = new MCRSTA10EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instance);
					ExInstancesQue.add(instanceID);
					instance = (MCRSTA10EventListener)instanceID.getTargetClass();
				}
				return instance;

			} else if

			(svcDiscernment.getModelName().equals(MODEL_NAME_MSRTFTST_76)) {

				logger.debug("MODEL_NAME_MSRTFTST_76\n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)ExInstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMSRTFTST76 = (MSRTFTST76EventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMSRTFTST76 == null) {
					instanceMSRTFTST76 = new MSRTFTST76EventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMSRTFTST76);
					ExInstancesQue.add(instanceID);
					instanceMSRTFTST76 = (MSRTFTST76EventListener)instanceID.getTargetClass();
				}
				return instanceMSRTFTST76;

			} else if (	svcDiscernment.getModelName().equals(MODEL_NAME_MSRPKBST_5x) ||
					svcDiscernment.getModelName().equals(MODEL_NAME_MSRLKBST_65)) {

				logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_LKBST_65 \n");
				for (int i = 0; i < size; i++) {
					InstanceID_Info instanceID =
						(InstanceID_Info)ExInstancesQue.get(i);
					if (	(svcDiscernment.getEventCallbacks()==
						 instanceID.getEventCallbacks())) {
						instanceMSRPKBST5x = (MSRPKBST5xEventListener)instanceID.getTargetClass();
						break;
					}
				}
				if (instanceMSRPKBST5x == null) {
					instanceMSRPKBST5x = new MSRPKBST5xEventListener(svcDiscernment.getEventCallbacks(), svcDiscernment);
					InstanceID_Info instanceID =
						new InstanceID_Info(	svcDiscernment.getPhysicalName(),
									svcDiscernment.getEventCallbacks(),
									instanceMSRPKBST5x);
					ExInstancesQue.add(instanceID);
					instanceMSRPKBST5x = (MSRPKBST5xEventListener)instanceID.getTargetClass();
				}
				return instanceMSRPKBST5x;

			} else {
				// Also reached by MSRPKBST-52 and MCR-HB10, which have branches only under TECMSR.
				throw new IllegalArgumentException();
			}

		} else {
			// Reached for any physical name other than TECMSR or TECMSR_EX.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes at most one entry: the first whose callbacks object is the same reference as the one
	 * given. It returns quietly when the list is null or nothing matches, and throws
	 * IllegalArgumentException for an unknown physical name whether or not the lists exist. The
	 * listener object is only dropped from the cache, not otherwise touched.
	 */
	public static void deleteInstance(MSRServiceDiscernment svcDiscernment) {
		if (svcDiscernment.getPhysicalName().equals(DEVICE_NAME_TECMSR)) {	// Device Name = "TECMSR"
			if (InstancesQue == null)
				return;
			int size = InstancesQue.size();
			for (int i = 0; i < size; i++) {
				InstanceID_Info instanceID =
					(InstanceID_Info)InstancesQue.get(i);
				if (	(svcDiscernment.getEventCallbacks()==
					 instanceID.getEventCallbacks())) {
					// Returning at once after the removal keeps the loop from running on with
					// shifted indices against the old size.
					InstancesQue.remove(i);
					return;
				}
			}

		} else if (svcDiscernment.getPhysicalName().equals(DEVICE_NAME_TECMSR_EX)) {
			if (ExInstancesQue == null)
				return;
			int size = ExInstancesQue.size();
			for (int i = 0; i < size; i++) {
				InstanceID_Info instanceID =
					(InstanceID_Info)ExInstancesQue.get(i);
				if (	(svcDiscernment.getEventCallbacks()==
					 instanceID.getEventCallbacks())) {
					ExInstancesQue.remove(i);
					return;
				}
			}

		} else
			throw new IllegalArgumentException();
	}
}
