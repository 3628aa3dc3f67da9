/*
 * Hands out one device manager per event-callbacks object for the MSR service and keeps them in
 * two static lists: one for the physical device name "TECMSR" and one for "TECMSR_EX". getInstance
 * picks a list by physical name and a manager class by model name. It returns the manager already
 * stored for the same callbacks reference, or else creates, stores and returns a new one.
 * deleteInstance drops that entry, so the next getInstance for those callbacks builds a fresh
 * manager. Both lists start null and are created on first use, and names outside the supported
 * sets raise IllegalArgumentException.
 */
package jpos.toshibatec.msr.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Device factory class corresponding to the Service Instance Name.<br>
 * 
 */
public class MSRDeviceFactory implements MSRServiceConst {
    /**
     * Entries for physical name "TECMSR"; each InstanceID_Info holds the physical name, the
     * callbacks object used as the lookup key, and the manager. It stays null until the first
     * TECMSR request for a known model.
     */
    static List InstancesQue = null;
    /**
     * Same layout for "TECMSR_EX", kept as a separate list, so one callbacks object can own one
     * manager here and another in InstancesQue.
     */
    static List ExInstancesQue = null;
    private static Log logger = LogFactory.getLog(MSRDeviceFactory.class);

    /**
     * getInstance<br>
     * <p>
     * Get an object according to the Service Instance Name.<br>
     * ReturnTargetClass is returned when there is a matching PhysicalDeviceName
     * and EventCallbacks Object.<br>
     * <br>
     * @param in_sd service Instance Name
     * @return Object
     * @see jpos.toshibatec.msr.services.MSRServiceDiscernment
     */
    public static IMSRDeviceManager getInstance(MSRServiceDiscernment in_sd) {
        logger.debug("MSRDeviceFactory.getInstance\n");

        // Only the variable for the chosen model is used; it stays null until a list entry or a
        // new manager fills it, and that null test decides whether a manager is created.
        MCRSTA10DeviceManager MCRStA10InstanceObject = null;
        MSRTFTST76DeviceManager MsrtfTst76InstanceObject = null;
        MSRPKBST5xDeviceManager MSRPKBST5xInstanceObject = null;
        MSRPKBST52DeviceManager MSRPKBST52InstanceObject = null;
        MCRHB10DeviceManager MCRHB10InstanceObject = null;

        // The physical name picks the list and the model name then picks the manager class; TECMSR
        // accepts five model groups, TECMSR_EX only three.
        if (in_sd.getPhysicalName().equals("TECMSR")) {
            logger.debug("DEVICE_NAME_TECMSR\n");
            // Both MCRST-A10 variants share one manager class and one lookup.
            if (in_sd.getModelName().equals("MCRST-A10-4x")
                    || in_sd.getModelName().equals("MCRST-A10-5x")) {
                logger.debug("MODEL_NAME_MCRST_A10\n");
                // The list is created lazily, and every TECMSR model branch repeats this because
                // each is the first code to touch the list.
                if (InstancesQue == null) {
                    InstancesQue = new ArrayList();
                }

                int size = InstancesQue.size();

                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                    // Matching uses reference identity of the callbacks object, not equals and not
                    // the model name, and the entry found is cast to this branch's manager type,
                    // so within one list a callbacks object is expected to be tied to a single
                    // model.
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MCRStA10InstanceObject = (MCRSTA10DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }

                // Example: the first call with callbacks A finds size 0, builds an
                // MCRSTA10DeviceManager from in_sd and appends it, so the size becomes 1; a later
                // call with A returns that same manager from index 0 instead of building another.
                if (MCRStA10InstanceObject == null) {
                    MCRSTA10DeviceManager c;
                    c = new MCRSTA10DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    InstancesQue.add(ei);
                    MCRStA10InstanceObject = (MCRSTA10DeviceManager) ei
                            .getTargetClass();
                }
                return MCRStA10InstanceObject;
            } 
            else if (in_sd.getModelName().equals("MSRTFTST-76")) {
                logger.debug("MODEL_NAME_MSRTFTST_76\n");
                if (InstancesQue == null) {
                    InstancesQue = new ArrayList();
                }

                int size = InstancesQue.size();
                
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                    	MsrtfTst76InstanceObject = (MSRTFTST76DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MsrtfTst76InstanceObject == null) {
                    MSRTFTST76DeviceManager c;
                    c = new MSRTFTST76DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    InstancesQue.add(ei);
                    MsrtfTst76InstanceObject = (MSRTFTST76DeviceManager) ei
                            .getTargetClass();
                }
                return MsrtfTst76InstanceObject;
            } 
            else if (in_sd.getModelName().equals("MSRPKBST-5x") 
            || in_sd.getModelName().equals("MSRLKBST-65")) {
                // MSRPKBST-5x and MSRLKBST-65 share the MSRPKBST5xDeviceManager class and the same
                // lookup.
                logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65\n");
                if (InstancesQue == null) {
                    InstancesQue = new ArrayList();
                }

                int size = InstancesQue.size();
                
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MSRPKBST5xInstanceObject = (MSRPKBST5xDeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MSRPKBST5xInstanceObject == null) {
                    MSRPKBST5xDeviceManager c;
                    c = new MSRPKBST5xDeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    InstancesQue.add(ei);
                    MSRPKBST5xInstanceObject = (MSRPKBST5xDeviceManager) ei
                            .getTargetClass();
                }
                return MSRPKBST5xInstanceObject;
            } 
            else if (in_sd.getModelName().equals("MSRPKBST-52")) {
                // MSRPKBST-52 gets its own manager class and is accepted only under TECMSR.
                logger.debug("MODEL_NAME_MSRPKBST52\n");
                if (InstancesQue == null) {
                    InstancesQue = new ArrayList();
                }

                int size = InstancesQue.size();
                
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MSRPKBST52InstanceObject = (MSRPKBST52DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MSRPKBST52InstanceObject == null) {
                    MSRPKBST52DeviceManager c;
                    c = new MSRPKBST52DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    InstancesQue.add(ei);
                    MSRPKBST52InstanceObject = (MSRPKBST52DeviceManager) ei
                            .getTargetClass();
                }
                return MSRPKBST52InstanceObject;
            } 
            else if (in_sd.getModelName().equals("MCR-HB10")) {
                // MCR-HB10 is also accepted only under TECMSR; under TECMSR_EX it reaches the
                // IllegalArgumentException.
                logger.debug("MODEL_NAME_MCR_HB10\n");
                if (InstancesQue == null) {
                    InstancesQue = new ArrayList();
                }

                int size = InstancesQue.size();
                
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MCRHB10InstanceObject = (MCRHB10DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MCRHB10InstanceObject == null) {
                    MCRHB10DeviceManager c;
                    c = new MCRHB10DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    InstancesQue.add(ei);
                    MCRHB10InstanceObject = (MCRHB10DeviceManager) ei
                            .getTargetClass();
                }
                return MCRHB10InstanceObject;
            }
            else {
                // Unknown model under TECMSR: no entry is stored and the exception carries no
                // message.
                throw new IllegalArgumentException();
            }
        } else if (in_sd.getPhysicalName().equals("TECMSR_EX")) {
            logger.debug("DEVICE_NAME_TECMSR_EX\n");
            // Here the list is created and its size read once before the model test, so every EX
            // branch scans with that size; nothing is added during the scan, so the result matches
            // the TECMSR path.
            if (ExInstancesQue == null) {
                ExInstancesQue = new ArrayList();
            }
            int size = ExInstancesQue.size();

            if (in_sd.getModelName().equals("MCRST-A10-4x")
                    || in_sd.getModelName().equals("MCRST-A10-5x")) {
                logger.debug("MODEL_NAME_MCRST_A10\n");
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) ExInstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MCRStA10InstanceObject = (MCRSTA10DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }

                // Same find-or-create step, but the new entry goes into ExInstancesQue, so TECMSR
                // and TECMSR_EX managers never share an entry.
                if (MCRStA10InstanceObject == null) {
                    MCRSTA10DeviceManager c;
                    c = new MCRSTA10DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    ExInstancesQue.add(ei);
                    MCRStA10InstanceObject = (MCRSTA10DeviceManager) ei
                            .getTargetClass();
                }

                return MCRStA10InstanceObject;
            } 
            else if (in_sd.getModelName().equals("MSRTFTST-76")) {
                logger.debug("MODEL_NAME_MSRTFTST_76\n");
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) ExInstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MsrtfTst76InstanceObject = (MSRTFTST76DeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MsrtfTst76InstanceObject == null) {
                    MSRTFTST76DeviceManager c;
                    c = new MSRTFTST76DeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    ExInstancesQue.add(ei);
                    MsrtfTst76InstanceObject = (MSRTFTST76DeviceManager) ei
                            .getTargetClass();
                }
                return MsrtfTst76InstanceObject;
            } 
            else if (in_sd.getModelName().equals("MSRPKBST-5x") 
            || in_sd.getModelName().equals("MSRLKBST-65")) {
                logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_MSRLKBST_65 \n");
                for (int i = 0; i < size; i++) {
                    InstanceID_Info ei = (InstanceID_Info) ExInstancesQue.get(i);
                    if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                        MSRPKBST5xInstanceObject = (MSRPKBST5xDeviceManager) ei
                                .getTargetClass();
                        break;
                    }
                }
                if (MSRPKBST5xInstanceObject == null) {
                    MSRPKBST5xDeviceManager c;
                    c = new MSRPKBST5xDeviceManager(in_sd);
                    InstanceID_Info ei;
                    ei = new InstanceID_Info(in_sd.getPhysicalName(), in_sd
                            .getEventCallbacks(), c);
                    ExInstancesQue.add(ei);
                    MSRPKBST5xInstanceObject = (MSRPKBST5xDeviceManager) ei
                            .getTargetClass();
                }
                return MSRPKBST5xInstanceObject;
            } 
            else {
                // MSRPKBST-52, MCR-HB10 and any other model are rejected for TECMSR_EX.
                throw new IllegalArgumentException();
            }
        } 
        else {
            // Any physical name other than the two supported ones is rejected before either list
            // is touched.
            throw new IllegalArgumentException();
        }
    }

    /**
     * deleteInstance<br>
     * <p>
     * Delete the object according to the Service Instance Name.<br>
     * <br>
     * @param in_sd service Instance Name
     */
    public static void deleteInstance(MSRServiceDiscernment in_sd) {
        int i, size;

        // The same physical-name split as getInstance finds the list the entry was added to; the
        // model name plays no part in deletion.
        if (in_sd.getPhysicalName().equals("TECMSR")) {
            // Nothing has been stored for this name yet, so there is nothing to delete.
            if (InstancesQue == null) {
                return;
            }

            size = InstancesQue.size();

            for (i = 0; i < size; i++) {
                InstanceID_Info ei = (InstanceID_Info) InstancesQue.get(i);
                // Same reference test as getInstance. Only the first match is removed, and
                // returning right after remove(i) means the shifted indexes of later elements are
                // never read.
                if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                    InstancesQue.remove(i);
                    return;
                }
            }

            // No entry for these callbacks: deletion quietly does nothing.
            return;
        } else if (in_sd.getPhysicalName().equals("TECMSR_EX")) {
            if (ExInstancesQue == null) {
                return;
            }

            size = ExInstancesQue.size();
            for (i = 0; i < size; i++) {
                InstanceID_Info ei = (InstanceID_Info) ExInstancesQue.get(i);
                if (in_sd.getEventCallbacks() == ei.getEventCallbacks()) {
                    ExInstancesQue.remove(i);
                    return;
                }
            }

            return;
        }
        // Reached only for an unrecognized physical name, which is treated as an error, unlike a
        // missing entry.
        throw new IllegalArgumentException();
    }
}
