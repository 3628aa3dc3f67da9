/*
 * Hands out one cash drawer event listener per EventCallbacks object, keeping a separate static
 * list of DataBox entries for the logical names "TECCashDrawer" and "TECCashDrawerEx". getInstance
 * scans the matching list for an entry whose callbacks are the very object the discernment holds
 * and returns that entry's listener. If there is none, it builds a TRSTA1xCashDrawerEventListener,
 * stores it and returns it. deleteInstance finds the same entry, calls the listener's destructor
 * and drops the entry. Any other logical name makes both methods throw IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;

public class CashDrawerEventListenerFactory implements CashDrawerServiceConst {

    /**
     * Entries for "TECCashDrawer"; null until the first getInstance for that name, which is why
     * deleteInstance checks for null first.
     */
    static List InstancesQue = null;

    /**
     * Entries for "TECCashDrawerEx", created lazily in the same way.
     */
    static List InstancesQueEx = null;

    static public IJavaPOSEventListener getInstance(CashDrawerServiceDiscernment discernment, EventCallbacks cb) {
        DataBox box;
        IJavaPOSEventListener instanceThread = null;
        if (discernment.getLogicalName().equals("TECCashDrawer")) {
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }

            int n = InstancesQue.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventListenerFactory.InstancesQue.get(i));
                // Matching is by reference (==), so two distinct callbacks objects get separate
                // listeners even if they compare equal.
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceThread = (IJavaPOSEventListener) box.getTargetClass();
                    break;
                }
            }

            if (instanceThread == null) {
                // The lookup key stored in the box is discernment.getEventCallbacks(), while cb is
                // only handed to the new listener; later lookups always go by the discernment's
                // callbacks.
                IJavaPOSEventListener product = new TRSTA1xCashDrawerEventListener(cb, discernment);
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), product);
                InstancesQue.add(box);
                instanceThread = (IJavaPOSEventListener) box.getTargetClass();
            }

            return instanceThread;
        }

        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                InstancesQueEx = new ArrayList();
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventListenerFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceThread = (IJavaPOSEventListener) box.getTargetClass();
                    break;
                }
            }

            if (instanceThread == null) {
                IJavaPOSEventListener product = new TRSTA1xCashDrawerEventListener(cb, discernment);
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), product);
                InstancesQueEx.add(box);
                instanceThread = (IJavaPOSEventListener) box.getTargetClass();
            }
            return instanceThread;
        }

        // Reached only when the name matches neither branch; neither list is created or changed.
        throw new IllegalArgumentException();
    }

    static public void deleteInstance(CashDrawerServiceDiscernment discernment) {
        DataBox box = null;
        if (discernment.getLogicalName().equals("TECCashDrawer")) {
            if (InstancesQue == null) {
                return;
            }

            int n = InstancesQue.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventListenerFactory.InstancesQue.get(i));
                // Removing at i and returning at once means the loop never reads past the
                // shortened list.
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    ((IJavaPOSEventListener) (box.getTargetClass())).destructor();
                    box = null;
                    InstancesQue.remove(i);
                    return;
                }
            }
            // No match is not an error: deleting an unknown or already deleted entry does nothing.
            return;
        }

        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                return;
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventListenerFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    ((IJavaPOSEventListener) (box.getTargetClass())).destructor();
                    box = null;
                    InstancesQueEx.remove(i);
                    return;
                }
            }
            return;
        }
        throw new IllegalArgumentException();
    }
}
