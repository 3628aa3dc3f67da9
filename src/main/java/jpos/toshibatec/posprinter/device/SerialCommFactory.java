package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * It is a factory of IDeviceManager
 */
public class SerialCommFactory implements POSPrinterServiceConst {

    ///////////////////////////////////////////////////////////////////////////
    // Member variable
    ///////////////////////////////////////////////////////////////////////////
    static List InstancesQue = null; // List that saves instance information

    /**
     * This field is used only as the monitor for getInstance, deleteInstance and getAccessInstance. Its contents
     * do not matter.
     */
    private static String AccessCountCS = ""; // for the synchronization

    ///////////////////////////////////////////////////////////////////////////
    // POSPrinterService handling
    ///////////////////////////////////////////////////////////////////////////
    /**
     * It acquires the IDeviceManager reference.
     * 
     * @param discernment
     *            Common processing class
     * @param setting
     *            ISetting
     * @param sKeyWord
     *            Keyword
     * @return IDeviceManagerEx
     */
    public static IDeviceManagerEx getInstance(final IDiscernment discernment, final ISetting setting, final String sKeyWord) {

        InstanceID_Info insInfo = null;
        IDeviceManagerEx instance = null;
        final String sID = "";

        // Lookup and insertion happen under one lock, so two callers with the same keyword cannot
        // both create a manager.
        synchronized (AccessCountCS) {
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }
            // Checking the last class
            final int count = InstancesQue.size();
            // One entry is added per getInstance call. Entries that share a keyword point at the
            // same manager, so the number of entries for a keyword acts as its reference count.
            for (int i = 0; i < count; i++) {
                insInfo = (InstanceID_Info) InstancesQue.get(i);

                // common class(class that exists during 1 process) is same or
                // not
                if (sKeyWord.equals(insInfo.getKeyword())) {
                    // Instance generation
                    final InstanceID_Info insinfo = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(),
                            (IDeviceManagerEx) insInfo.getTargetClass(), sKeyWord);
                    // The new entry records this caller's logical name and callbacks, which
                    // deleteInstance later matches on.
                    InstancesQue.add(insinfo);
                    instance = (IDeviceManagerEx) insinfo.getTargetClass();
                    break;
                }
            }

            // IDeviceManager generation in new since it does not exist
            if (instance == null) {
                // Generating the SerialCommManager class object
                final SerialCommManager manager = new SerialCommManager(discernment, setting);
                // Instance generation
                insInfo = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), manager, sKeyWord);
                InstancesQue.add(insInfo);
                instance = (IDeviceManagerEx) insInfo.getTargetClass();
            }
            return instance;
        }
    }

    /**
     * It deletes the instance.
     * 
     * @param disernment
     *            Common process class
     * @param sKeyword
     *            String
     */
    public static void deleteInstance(final IDiscernment disernment, final String sKeyword) {
        IDeviceManagerEx device = null;
        InstanceID_Info ins = null;

        synchronized (AccessCountCS) {
        // A null list means nothing has been registered yet, so there is nothing to delete.
        if (InstancesQue == null) {
            return;
        }

        final int count = InstancesQue.size();
        // An entry is matched by equal keyword and by the same callbacks object, compared by
        // reference, not equals.
        for (int i = 0; i < count; i++) {
            ins = (InstanceID_Info) InstancesQue.get(i);
            // If it is iDiscernment and sKeyword, it executes the
            // removeEventlistener processing.
            if ((sKeyword.equals(ins.getKeyword())) && (disernment.getEventCallbacks() == ins.getEventCallbacks())) {
                // It checks whether the instance is referred to from another
                // class.
                if (getAccessInstance(ins.getKeyword()) == 1) {
                    // The count is taken before remove(), so 1 means this entry is the last one
                    // for the keyword. Only then is the shared manager destroyed. For example,
                    // after two getInstance calls with one keyword, the first delete only removes
                    // its entry and the second delete destroys the manager.
                    device = (IDeviceManagerEx) ins.getTargetClass();
                    device.destructor();
                    device = null;
                }
                // It removes it from the vessel.
                InstancesQue.remove(i);
                // Only the first matching entry is removed. The loop must also stop because
                // remove() shifts the later indices and leaves count stale.
                break;
            }
        }
        }

    }

    /**
     * It counts to the same device name of the reference destination.
     * 
     * @param sKeyword
     *            Keyword
     * @return Number of live Entry
     */
    public static int getAccessInstance(final String sKeyword) {
        synchronized (AccessCountCS) {
            int result = 0;
            // The list is created on demand, so an unknown keyword yields 0 rather than an error.
            if (InstancesQue == null) {
                InstancesQue = new ArrayList();
            }

            final int count = InstancesQue.size();
            for (int i = 0; i < count; i++) {
                if (sKeyword.equals(((InstanceID_Info) InstancesQue.get(i)).getKeyword())) {
                    result++;
                }
            }
            return result;
        }
    }

}
