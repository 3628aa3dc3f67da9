/*
 * Shares one ParallelCommManager for each device name among several callers and tracks how many of
 * them hold it. Each getInstance call adds an entry, reusing the manager of the first entry with
 * the same device name or creating a new one. deleteInstance removes one caller's entry and calls
 * destructor only when that entry is the last one for the name. All methods work under one static
 * lock object.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.setting.ISetting;

public class ParallelCommFactory
    implements POSPrinterServiceConst
{

    public ParallelCommFactory()
    {
    }

    /**
     * Every call adds an entry, even for a callbacks object already registered, so each
     * getInstance needs its own deleteInstance for the count to fall back to 1. setting is used
     * only when a new manager is created.
     */
    public static IDeviceManagerEx getInstance(IDiscernment discernment, ISetting setting, String pvDeviceName)
    {
        jpos.toshibatec.posprinter.device.IDeviceManagerEx devManager = null;
        String discernmentKey = "";
        synchronized(AccessCountCS)
        {
            if(InstancesQue == null)
                InstancesQue = new ArrayList();
            int quecount = InstancesQue.size();
            for(int no = 0; no < quecount; no++)
            {
                InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
                if(!pvDeviceName.equals(instanceInfo.getKeyword()))
                    continue;
                // The new entry points at the existing manager, which makes the per-name count in
                // getAccessInstance grow by one.
                InstanceID_Info instanceInfoNew = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), (IDeviceManagerEx)instanceInfo.getTargetClass(), pvDeviceName);
                InstancesQue.add(instanceInfoNew);
                devManager = (IDeviceManagerEx)instanceInfoNew.getTargetClass();
                break;
            }

            if(devManager == null)
            {
                IDeviceManagerEx tmpDevice = null;
                tmpDevice = new ParallelCommManager(discernment, setting);
                InstanceID_Info instanceInfo = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), tmpDevice, pvDeviceName);
                InstancesQue.add(instanceInfo);
                devManager = (IDeviceManagerEx)instanceInfo.getTargetClass();
            }
        }
        return devManager;
    }

    public static void deleteInstance(IDiscernment discernment, String pvDeviceName)
    {
        Object tmpDevice = null;
        synchronized(AccessCountCS)
        {
        if(InstancesQue == null)
            return;
        int quecount = InstancesQue.size();
        for(int no = 0; no < quecount; no++)
        {
            InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
            if(!pvDeviceName.equals(instanceInfo.getKeyword()) || discernment.getEventCallbacks() != instanceInfo.getEventCallbacks())
                continue;
            // The nested call takes AccessCountCS again, which Java monitors allow on the same
            // thread. For example, with two callers on one name, the first delete sees 2 and only
            // removes its entry, and the second sees 1 and calls destructor.
            if(getAccessInstance(instanceInfo.getKeyword()) == 1)
            {
                ((IDeviceManagerEx)instanceInfo.getTargetClass()).destructor();
                tmpDevice = null;
            }
            InstancesQue.remove(no);
            break;
        }
        }

    }

    /**
     * Counts the entries with this device name, creating an empty registry if none exists.
     */
    public static int getAccessInstance(String pvDeviceName)
    {
        int retCount = 0;
        synchronized(AccessCountCS)
        {
            if(InstancesQue == null)
                InstancesQue = new ArrayList();
            int quecount = InstancesQue.size();
            for(int no = 0; no < quecount; no++)
            {
                InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
                if(pvDeviceName.equals(instanceInfo.getKeyword()))
                    retCount++;
            }

        }
        return retCount;
    }

    /**
     * Holds the InstanceID_Info entries keyed by device name, one for each getInstance call.
     */
    static List InstancesQue = null;
    /**
     * The monitor that guards InstancesQue in all three methods.
     */
    private static String AccessCountCS = "";

}
