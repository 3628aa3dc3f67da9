/*
 * Keeps one JavaPOSEventManager, the event queue, per EventCallbacks object, with separate static
 * DataBox lists for "TECCashDrawer" and "TECCashDrawerEx". getInstance returns the manager already
 * stored for the discernment's callbacks, or creates and stores a new one.
 * CashDrawerEventThreadFactory also calls getInstance, so the event thread and the code adding
 * events reach the same queue. deleteInstance calls the manager's destructor, which only drops its
 * listener, and removes the entry. Any other logical name throws IllegalArgumentException.
 */
package jpos.toshibatec.posprinter.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;
import jpos.toshibatec.posprinter.services.IProduct;

public class CashDrawerEventManagerFactory implements CashDrawerServiceConst {

    /**
     * Entries for "TECCashDrawer"; created on the first getInstance for that name.
     */
    static List InstancesQue = null;

    /**
     * Entries for "TECCashDrawerEx", kept apart so that the same callbacks object under both names
     * maps to two different managers.
     */
    static List InstancesQueEx = null;

    /**
     * Finds or creates the manager for this discernment. A new manager has no listener, and
     * addEvent queues events unjudged until setEventListener has run.
     */
    static public JavaPOSEventManager getInstance(CashDrawerServiceDiscernment discernment) {
        DataBox box;
        JavaPOSEventManager instanceEventMgr = null;
        if (discernment.getLogicalName().equals("TECCashDrawer")) {
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }
            int n = InstancesQue.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventManagerFactory.InstancesQue.get(i));
                // Identity comparison: a callbacks object that is equal but not the same instance
                // gets its own manager.
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceEventMgr = (JavaPOSEventManager) (box.getTargetClass());
                    break;
                }
            }

            if (instanceEventMgr == null) {
                // The constructor is protected, so managers are made here in the same package; the
                // box holds the manager as an IProduct, and it is cast back below.
                IProduct obj = new JavaPOSEventManager();
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), obj);
                InstancesQue.add(box);
                instanceEventMgr = (JavaPOSEventManager) (box.getTargetClass());
            }

            return instanceEventMgr;
        }
        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                InstancesQueEx = new ArrayList();
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventManagerFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    instanceEventMgr = (JavaPOSEventManager) (box.getTargetClass());
                    break;
                }
            }

            if (instanceEventMgr == null) {
                IProduct obj = new JavaPOSEventManager();
                box = new DataBox(discernment.getLogicalName(), discernment.getEventCallbacks(), obj);
                InstancesQueEx.add(box);
                instanceEventMgr = (JavaPOSEventManager) (box.getTargetClass());
            }
            return instanceEventMgr;
        }
        // Neither name matched; nothing is created.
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
                box = (DataBox) (CashDrawerEventManagerFactory.InstancesQue.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    ((JavaPOSEventManager) (box.getTargetClass())).destructor();
                    box = null;
                    InstancesQue.remove(i);
                    return;
                }
            }
            // An absent entry is ignored, so repeated deletes do nothing.
            return;
        }

        if (discernment.getLogicalName().equals("TECCashDrawerEx")) {
            if (InstancesQueEx == null) {
                return;
            }
            int n = InstancesQueEx.size();
            for (int i = 0; i < n; i++) {
                box = (DataBox) (CashDrawerEventManagerFactory.InstancesQueEx.get(i));
                if (discernment.getEventCallbacks() == box.getEventCallbacks()) {
                    ((JavaPOSEventManager) (box.getTargetClass())).destructor();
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
