/*
 * Hands out one setting object per caller, keyed by the identity of the caller's event-callbacks
 * object, and keeps a separate static list of entries for each of the two accepted physical names,
 * "TECMSR" and "TECMSR_EX". getInstance picks the list by physical name and the setting class by
 * model name. It then searches that list for an entry with the same callbacks object, returning
 * the stored setting if found or creating, registering and returning a new one. deleteInstance
 * removes that caller's entry, so a later getInstance with the same callbacks builds a fresh
 * object.
 */
package jpos.toshibatec.msr.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSRSettingFactory implements MSRServiceConst {
	private static Log logger = LogFactory.getLog(MSRSettingFactory.class);
	/**
	 * Entries registered under "TECMSR"; stays null until the first getInstance for that name, and
	 * deleteInstance returns early while it is null.
	 */
	static List InstancesQue = null;
	/**
	 * Entries registered under "TECMSR_EX", created lazily in the same way as the list above.
	 */
	static List ExInstancesQue = null;

	/**
	 * @param discer
	 *            service discernment
	 * @return ISetting class instance
	 **/
	public static ISetting getInstance(MSRServiceDiscernment discer) {
		String deviceName;
		String modelName;

		ISetting pReturn = null;
		// One typed variable per setting class, so the stored target can be cast back to the class
		// the model name expects; only the one for the chosen branch is used.
		MCRSTA10Setting work1 = null;
		MSRTFTST76Setting work2 = null;
		MSRPKBST5xSetting work3 = null;
		MSRPKBST52Setting work4 = null;
		MCRHB10Setting work5 = null;

		int cnt = 0;
		int max = 0;

		logger.debug("MSRSettingFactory.getInstance\n");
		deviceName = discer.getPhysicalName();

		if (deviceName.equals("TECMSR")) {
			logger.debug("DEVICE_NAME_TECMSR\n");

			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			// Size is read once before the search; the loops only read the list, so it cannot
			// change while they run.
			max = InstancesQue.size();

			modelName = discer.getModelName();
			// Both A10 variants are served by the same setting class.
			if (modelName.equals("MCRST-A10-4x")
					|| modelName.equals("MCRST-A10-5x")) {
				logger.debug("MODEL_NAME_MCRST_A10\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
							.get(cnt);
					// Matching uses reference identity (==) of the callbacks object, not equals.
					// Because of this, a callbacks object keeps one entry per list. The entry
					// found must hold the class this branch casts to, or the cast throws
					// ClassCastException, so a caller should not switch models under the same
					// callbacks.
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work1 = (MCRSTA10Setting) ifc_info.getTargetClass();
						break;
					}
				}
				// Example: with two entries whose callbacks differ from the caller's, indexes 0
				// and 1 are checked, nothing matches, and the new entry lands at index 2. The next
				// call with the same callbacks finds it there.
				if (work1 == null) {
					MCRSTA10Setting handle = new MCRSTA10Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					InstancesQue.add(reg);
					work1 = (MCRSTA10Setting) reg.getTargetClass();
				}
				pReturn = work1;

			} else if (modelName.equals("MSRTFTST-76")) {
				logger.debug("MODEL_NAME_MSRTFTST_76\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work2 = (MSRTFTST76Setting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work2 == null) {
					MSRTFTST76Setting handle = new MSRTFTST76Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					InstancesQue.add(reg);
					work2 = (MSRTFTST76Setting) reg.getTargetClass();
				}
				pReturn = work2;

			} else if (modelName.equals("MSRPKBST-5x")
					|| modelName.equals("MSRLKBST-65")) {
				logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_LKBST_65\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work3 = (MSRPKBST5xSetting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work3 == null) {
					MSRPKBST5xSetting handle = new MSRPKBST5xSetting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					InstancesQue.add(reg);
					work3 = (MSRPKBST5xSetting) reg.getTargetClass();
				}
				pReturn = work3;
			} else if (modelName.equals("MSRPKBST-52")) {
				logger.debug("MODEL_NAME_MSRPKBST52\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work4 = (MSRPKBST52Setting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work4 == null) {
					MSRPKBST52Setting handle = new MSRPKBST52Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					InstancesQue.add(reg);
					work4 = (MSRPKBST52Setting) reg.getTargetClass();
				}
				pReturn = work4;
			} else if (modelName.equals("MCR-HB10")) {
				logger.debug("MODEL_NAME_MCR_HB10\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work5 = (MCRHB10Setting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work5 == null) {
					MCRHB10Setting handle = new MCRHB10Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					InstancesQue.add(reg);
					work5 = (MCRHB10Setting) reg.getTargetClass();
				}
				pReturn = work5;
			} else {
				// An unrecognised model name throws without a message. The list has already been
				// created by then, but nothing is added to it.
				throw new IllegalArgumentException();
			}
		} else if (deviceName.equals("TECMSR_EX")) {
			logger.debug("DEVICE_NAME_TECMSR_EX\n");

			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}
			max = ExInstancesQue.size();

			// The EX branch accepts fewer model families than the plain one: MSRPKBST-52 and
			// MCR-HB10 fall through to the throw below.
			modelName = discer.getModelName();
			if (modelName.equals("MCRST-A10-4x")
					|| modelName.equals("MCRST-A10-5x")) {
				logger.debug("MODEL_NAME_MCRST_A10\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) ExInstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work1 = (MCRSTA10Setting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work1 == null) {
					MCRSTA10Setting handle = new MCRSTA10Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					ExInstancesQue.add(reg);
					work1 = (MCRSTA10Setting) reg.getTargetClass();
				}
				pReturn = work1;

			} else if (modelName.equals("MSRTFTST-76")) {
				logger.debug("MODEL_NAME_MSRTFTST_76\n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) ExInstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work2 = (MSRTFTST76Setting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work2 == null) {
					MSRTFTST76Setting handle = new MSRTFTST76Setting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					ExInstancesQue.add(reg);
					work2 = (MSRTFTST76Setting) reg.getTargetClass();
				}
				pReturn = work2;

			} else if (modelName.equals("MSRPKBST-5x")
					|| modelName.equals("MSRLKBST-65")) {
				logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_LKBST_65 \n");
				for (cnt = 0; cnt < max; cnt++) {
					InstanceID_Info ifc_info = (InstanceID_Info) ExInstancesQue
							.get(cnt);
					if (discer.getEventCallbacks() == ifc_info
							.getEventCallbacks()) {
						work3 = (MSRPKBST5xSetting) ifc_info.getTargetClass();
						break;
					}
				}
				if (work3 == null) {
					MSRPKBST5xSetting handle = new MSRPKBST5xSetting();
					InstanceID_Info reg = new InstanceID_Info(discer
							.getPhysicalName(), discer.getEventCallbacks(),
							handle);
					ExInstancesQue.add(reg);
					work3 = (MSRPKBST5xSetting) reg.getTargetClass();
				}
				pReturn = work3;
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			// Any physical name other than the two above is rejected here, before either list is
			// touched.
			throw new IllegalArgumentException();
		}
		return pReturn;
	}

	/**
	 * @param discer
	 *            service discernment
	 **/
	public static void deleteInstance(MSRServiceDiscernment discer) {

		String deviceName;

		int cnt = 0;
		int max = 0;

		// Deletion needs the same physical name used at creation, because each name has its own
		// list and the lookup runs only in that list.
		deviceName = discer.getPhysicalName();

		if (deviceName.equals("TECMSR")) {
			if (InstancesQue == null) {
				return;
			}
			max = InstancesQue.size();

			// Callbacks with no entry leave the list unchanged and fall through to the plain
			// return.
			for (cnt = 0; cnt < max; cnt++) {
				InstanceID_Info ifc_info = (InstanceID_Info) InstancesQue
						.get(cnt);
				if (discer.getEventCallbacks() == ifc_info.getEventCallbacks()) {
					// Returning right after the removal matters. Removing shifts the later entries
					// down and makes the list shorter than max, so carrying on could skip an entry
					// or index past the end.
					InstancesQue.remove(cnt);
					return;
				}
			}
		} else if (deviceName.equals("TECMSR_EX")) {
			if (ExInstancesQue == null) {
				return;
			}
			max = ExInstancesQue.size();

			for (cnt = 0; cnt < max; cnt++) {
				InstanceID_Info ifc_info = (InstanceID_Info) ExInstancesQue
						.get(cnt);
				if (discer.getEventCallbacks() == ifc_info.getEventCallbacks()) {
					ExInstancesQue.remove(cnt);
					return;
				}
			}
		} else {
			// Unknown physical names throw here too, matching getInstance, rather than being
			// silently ignored.
			throw new IllegalArgumentException();
		}
		return;
	}
}
