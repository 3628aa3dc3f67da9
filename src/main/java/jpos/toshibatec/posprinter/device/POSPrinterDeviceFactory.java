/*
 * Keeps a static registry of printer device managers for the logical name "TECPOSPrinter", with
 * one entry for each EventCallbacks object. getInstance returns the manager already registered for
 * the caller's callbacks, or builds one chosen by the "deviceBus" setting and registers it.
 * deleteInstance calls destructor on the matching manager and drops its entry, and
 * getAccessInstance counts the entries for a callbacks object. All three methods lock on the
 * factory's Class object, which is loaded on first use, so reads and changes of the registry never
 * interleave.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

public class POSPrinterDeviceFactory
    implements POSPrinterServiceConst
{

    public POSPrinterDeviceFactory()
    {
    }

    /**
     * Callers are matched by identity (==) of their EventCallbacks, not by equals, so services
     * passing the same callbacks object share one manager. Any logical name other than
     * "TECPOSPrinter" throws IllegalArgumentException.
     */
    public static IPOSPrinterDeviceManager getInstance(POSPrinterServiceDiscernment discernment)
    {
        IPOSPrinterDeviceManager devManager = null;
        Object tmpDevice = null;
        String discernmentKey = "";
        // The Class object is cached in posPrinterDeviceFactoryClass on first use and serves as
        // the lock for the registry in all three methods.
        synchronized(posPrinterDeviceFactoryClass == null ? posPrinterDeviceFactoryClass = loadClass("jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory") : posPrinterDeviceFactoryClass)
        {
            // Settings are fetched before the logical-name check, so they are looked up even for a
            // name that is then rejected.
            ISetting session = POSPrinterSettingFactory.getInstance(discernment);
            if(discernment.getLogicalName().equals("TECPOSPrinter"))
            {
                // The registry is created lazily, so the first caller finds an empty list and
                // falls through to build a manager.
                if(InstancesQue == null)
                    InstancesQue = new ArrayList();
                int quecount = InstancesQue.size();
                for(int no = 0; no < quecount; no++)
                {
                    InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
                    if(discernment.getEventCallbacks() == instanceInfo.getEventCallbacks())
                    {
                        devManager = (IPOSPrinterDeviceManager)instanceInfo.getTargetClass();
                        break;
                    }
                    tmpDevice = null;
                }

                if(devManager == null)
                {
                    tmpDevice = null;
                    // The bus name picks the manager class. Any value other than RS232, Parallel,
                    // USB or LAN leaves tmpDevice null, so the new entry holds no manager.
                    discernmentKey = session.getSetting("deviceBus");
                    if(discernmentKey.equals("RS232"))
                        tmpDevice = new TRSTA1xSDeviceManager(discernment);
                    else
                    if(discernmentKey.equals("Parallel"))
                        tmpDevice = new TRSTA1xPDeviceManager(discernment);
                    else
                    if(discernmentKey.equals("USB"))
                        tmpDevice = new TRSTA1xUDeviceManager(discernment);
                    else
                    if(discernmentKey.equals("LAN"))
                        tmpDevice = new TRSTA1xLDeviceManager(discernment);
                    // The entry is added even when tmpDevice is null, and the returned manager is
                    // read back from that entry.
                    InstanceID_Info instanceInfo = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), tmpDevice);
                    InstancesQue.add(instanceInfo);
                    devManager = (IPOSPrinterDeviceManager)instanceInfo.getTargetClass();
                }
                tmpDevice = null;
            } else
            {
                throw new IllegalArgumentException();
            }
        }
        return devManager;
    }

    /**
     * Only the first entry matching the caller's callbacks is destroyed and removed. With no
     * registry or no match it returns without doing anything, and a name other than
     * "TECPOSPrinter" throws IllegalArgumentException.
     */
    public static void deleteInstance(POSPrinterServiceDiscernment discernment)
    {
        Object tmpDevice = null;
        synchronized(posPrinterDeviceFactoryClass == null ? posPrinterDeviceFactoryClass = loadClass("jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory") : posPrinterDeviceFactoryClass)
        {
            if(!discernment.getLogicalName().equals("TECPOSPrinter"))
                throw new IllegalArgumentException();
            if(InstancesQue == null)
                return;
            int quecount = InstancesQue.size();
            for(int no = 0; no < quecount; no++)
            {
                InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
                if(discernment.getEventCallbacks() != instanceInfo.getEventCallbacks())
                    continue;
                // An entry with no manager is removed without calling destructor.
                if(instanceInfo.getTargetClass() != null)
                    ((IPOSPrinterDeviceManager)instanceInfo.getTargetClass()).destructor();
                tmpDevice = null;
                // Removing by index inside the loop is fine here only because the break right
                // after it stops the iteration over shifted indexes.
                InstancesQue.remove(no);
                break;
            }

        }
    }

    /**
     * Counts the entries whose callbacks are the same object as pvCallbacks, creating an empty
     * registry if none exists, in which case it returns 0.
     */
    public static int getAccessInstance(EventCallbacks pvCallbacks)
    {
        int retCount = 0;
        synchronized(posPrinterDeviceFactoryClass == null ? posPrinterDeviceFactoryClass = loadClass("jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory") : posPrinterDeviceFactoryClass)
        {
            if(InstancesQue == null)
                InstancesQue = new ArrayList();
            int quecount = InstancesQue.size();
            for(int no = 0; no < quecount; no++)
            {
                InstanceID_Info instanceInfo = (InstanceID_Info)InstancesQue.get(no);
                if(pvCallbacks == instanceInfo.getEventCallbacks())
                    retCount++;
            }

        }
        return retCount;
    }

    /**
     * Holds the InstanceID_Info entries that link each callbacks object to its device manager,
     * guarded by the class lock.
     */
    static List InstancesQue = null;
    static List ExInstancesQue = null;
    static Class posPrinterDeviceFactoryClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original exception
     * as its cause.
     */
    static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
