/*
 * Keeps one JavaPOSEventThread per EventCallbacks object, with separate static DataBox lists for
 * "TECCashDrawer" and "TECCashDrawerEx". On a miss, getInstance fetches the manager for the same
 * discernment from CashDrawerEventManagerFactory. It then builds the worker around that manager
 * and the given listener, so the events added to that manager are the ones the worker dispatches.
 * deleteInstance only drops the list entry. Any other logical name throws
 * IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;

public class CashDrawerEventThreadFactory implements CashDrawerServiceConst {

    /**
     * Entries for "TECCashDrawer"; null until first use.
     */
    static List InstancesQue = null;

    /**
     * Entries for "TECCashDrawerEx"; null until first use.
     */
    static List InstancesQueEx = null;

    /**
     * A newly built worker is returned unstarted; beginThread must be called on it before any
     * queued event is dispatched.
     */
    static public JavaPOSEventThread getInstance(CashDrawerServiceDiscernment discernment, IJavaPOSEventListener listener) {
        DataBox box = null;
        JavaPOSEventThread instanceThread = null;

        if (discernment.getLogicalName().equals("TECCashDrawer")) {
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }
            int n = InstancesQue.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventThreadFactory.InstancesQue.get(i));
                // When an entry already exists, the listener argument is ignored, and the stored
                // worker keeps the listener it was built with unless setEventListener is called on
                // it.
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceThread = (JavaPOSEventThread) box.getTargetClass();
                    break;
                }
            }

            if (instanceThread == null) {
                // Creates the manager too if none exists yet, so the manager factory's list can
                // gain an entry as a side effect.
                JavaPOSEventManager em = CashDrawerEventManagerFactory.getInstance(discernment);
                JavaPOSEventThread eventThread = new JavaPOSEventThread(listener, em);
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), eventThread);
                InstancesQue.add(box);
                instanceThread = (JavaPOSEventThread) box.getTargetClass();
            }

            return instanceThread;
        }

        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                InstancesQueEx = new ArrayList();
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventThreadFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceThread = (JavaPOSEventThread) box.getTargetClass();
                    break;
                }
            }

            if (instanceThread == null) {
                JavaPOSEventManager em = CashDrawerEventManagerFactory.getInstance(discernment);
                JavaPOSEventThread eventThread = new JavaPOSEventThread(listener, em);
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), eventThread);
                InstancesQueEx.add(box);
                instanceThread = (JavaPOSEventThread) box.getTargetClass();
            }

            return instanceThread;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Removes the list entry without touching the thread itself: its state, its run loop and the
     * manager it reads from are left as they are.
     */
    static public void deleteInstance(CashDrawerServiceDiscernment discernment) {
        DataBox box = null;
        if (discernment.getLogicalName().equals("TECCashDrawer")) {
            if (InstancesQue == null) {
                return;
            }
            int n = InstancesQue.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventThreadFactory.InstancesQue.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    box = (DataBox) InstancesQue.remove(i);
                    return;
                }
            }
            // No matching entry: nothing happens.
            return;
        }

        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                return;
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventThreadFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    box = (DataBox) InstancesQueEx.remove(i);
                    return;
                }
            }
            return;
        }
        // Unknown logical name.
        throw new IllegalArgumentException();
    }

}
