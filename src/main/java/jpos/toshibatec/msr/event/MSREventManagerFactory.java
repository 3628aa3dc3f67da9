/*
 * Keeps one JavaPOSEventManager per event-callbacks object, in two static lists chosen by the
 * physical device name "TECMSR" or "TECMSR_EX". getInstance scans the right list for an entry
 * whose callbacks are the same object as the discernment's, and returns that entry's manager; when
 * none matches it creates a manager and stores it. deleteInstance drops that entry again. Both
 * methods throw IllegalArgumentException for any other physical name, and each list is created
 * lazily by the first getInstance call for its name.
 */
package jpos.toshibatec.msr.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

public class MSREventManagerFactory extends JavaPOSEventManager implements MSRServiceConst {
    /**
     * InstanceID_Info entries for "TECMSR", null until first use; static, so every caller in the
     * JVM shares them, including MSREventThreadFactory.getInstance.
     */
    static List InstancesQue = null;
    /**
     * Same as InstancesQue but for "TECMSR_EX", so the two names never share a manager even for
     * one callbacks object.
     */
    static List ExInstancesQue = null;

    public static JavaPOSEventManager getInstance(MSRServiceDiscernment discernment,
            IJavaPOSEventListener listener) {
        // TECMSR
        if (discernment.getPhysicalName().equals("TECMSR")) {
            JavaPOSEventManager Evnet_manager = null;
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }

            int InstancesQueCnt = InstancesQue.size();
            for (int i = 0; i < InstancesQueCnt; i++) {
                InstanceID_Info info = (InstanceID_Info) InstancesQue.get(i);
                // Matching is by reference (==), not equals, so only the very same callbacks
                // object finds this entry.
                if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
                    Evnet_manager = (JavaPOSEventManager) info.getTargetClass();
                    // A null listener, as MSREventThreadFactory passes, leaves the cached
                    // manager's listener as it was.
                    if (listener != null) {
                        Evnet_manager.setEventListener(listener);
                    }
                    break;
                }
            }

            // No match: build a manager, record it under the physical name and callbacks, and hand
            // back the target stored in the entry.
            if (Evnet_manager == null) {
                Evnet_manager = new JavaPOSEventManager();
                InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                        discernment.getEventCallbacks(), Evnet_manager);
                InstancesQue.add(info);
                Evnet_manager = (JavaPOSEventManager) info.getTargetClass();
            }
            return Evnet_manager;
        }
        // TECMSR_EX
        else if (discernment.getPhysicalName().equals("TECMSR_EX")) {
            JavaPOSEventManager Evnet_manager = null;
            if (ExInstancesQue == null) {
                ExInstancesQue = new ArrayList();
            }

            int InstancesQueCnt = ExInstancesQue.size();
            for (int i = 0; i < InstancesQueCnt; i++) {
                InstanceID_Info info = (InstanceID_Info) ExInstancesQue.get(i);
                if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
                    Evnet_manager = (JavaPOSEventManager) info.getTargetClass();
                    if (listener != null) {
                        Evnet_manager.setEventListener(listener);
                    }
                    break;
                }
            }

            if (Evnet_manager == null) {
                Evnet_manager = new JavaPOSEventManager();
                InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                        discernment.getEventCallbacks(), Evnet_manager);
                ExInstancesQue.add(info);
                Evnet_manager = (JavaPOSEventManager) info.getTargetClass();
            }
            return Evnet_manager;
        }
        // DeviceName Not Exist
        else {
            throw new IllegalArgumentException();
        }
    }

    public static void deleteInstance(MSRServiceDiscernment discernment) {
        // TECMSR
        if (discernment.getPhysicalName().equals("TECMSR")) {
            if (InstancesQue == null) {
                return;
            }

            int InstancesQueCnt = InstancesQue.size();
            // Only the first entry with the same callbacks object is removed, and the method
            // returns at once, so the loop bound read before removal is never used on the shrunken
            // list; with no match the list is left unchanged.
            for (int i = 0; i < InstancesQueCnt; i++) {
                InstanceID_Info info = (InstanceID_Info) InstancesQue.get(i);
                if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
                    InstancesQue.remove(i);
                    return;
                }
            }
            return;
        }

        // TECMSR_EX
        else if (discernment.getPhysicalName().equals("TECMSR_EX")) {
            if (ExInstancesQue == null) {
                return;
            }

            int InstancesQueCnt = ExInstancesQue.size();
            for (int i = 0; i < InstancesQueCnt; i++) {
                InstanceID_Info info = (InstanceID_Info) ExInstancesQue.get(i);
                if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
                    ExInstancesQue.remove(i);
                    return;
                }
            }
            return;
        }
        // DeviceName Not Exist
        else {
            // The name is tested before the list, so an unknown name throws even when nothing was
            // ever cached.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private MSREventManagerFactory() {
    }

}
