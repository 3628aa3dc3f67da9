/*
 * Hands out one shared USB device manager per vendor/product pair and counts its users. Every
 * getInstance call appends an entry to the static InstancesQue. The entry holds the caller's
 * logical name, its event callbacks, the manager and the "vendorID-productID" keyword. The first
 * call for a keyword creates a USBCommManager, and later calls reuse the manager from the first
 * entry with that keyword. deleteInstance removes one caller's entry and runs the manager's
 * destructor only when that entry is the last one with its keyword, and all list access is guarded
 * by AccessCountCS.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.setting.ISetting;

public class USBCommFactory implements POSPrinterServiceConst{
    /**
     * Raw list of InstanceID_Info entries, created on first use; each getInstance call adds one
     * entry, so the same manager appears once per user.
     */
    static List InstancesQue = null;
    private static Object AccessCountCS = new Object();

	public static IDeviceManagerEx getInstance(IDiscernment discernment, ISetting setting, int vendorID, int productID) {
	    IDeviceManagerEx retVal = null;
	    String instanseID_Dev = "";

	    // Example: vendorID 10 and productID 20 give the keyword "10-20", and every lookup below
	    // compares this string exactly.
	    String keyword = vendorID + "-" +productID;

		synchronized (AccessCountCS) {
			if ( InstancesQue == null ) {
				InstancesQue = new ArrayList();
			}

			int dataCount = InstancesQue.size();
			for (int i=0; i<dataCount; i++) {
				InstanceID_Info dataBox = (InstanceID_Info)InstancesQue.get(i);
				if (keyword.equals(dataBox.getKeyword())) {
					// share the existing manager for this vendor/product pair
					dataBox = new InstanceID_Info(discernment.getLogicalName() ,
												  discernment.getEventCallbacks() ,
												  (IDeviceManagerEx)dataBox.getTargetClass() ,
												  keyword);

					// Appending during the loop does no harm because the loop breaks at once; this
					// new entry is what raises the user count for the keyword.
					InstancesQue.add(dataBox);
					retVal = (IDeviceManagerEx)dataBox.getTargetClass();
					break;
				}
			}

			if ( retVal == null ) {
			    USBCommManager comm = null;
           	    comm = new USBCommManager(discernment, setting);

                InstanceID_Info dataBox = new InstanceID_Info(discernment.getLogicalName() ,
					 							              discernment.getEventCallbacks(),
					 							              comm,
					 							              keyword);

                InstancesQue.add(dataBox);
				retVal  = (IDeviceManagerEx)dataBox.getTargetClass();
			}
		}

		return retVal;
	}

	public static void deleteInstance(IDiscernment discernment, int vendorID, int productID) {
	    IDeviceManagerEx comm = null;
	    String keyword = vendorID + "-" +productID;

		synchronized (AccessCountCS) {
			if ( InstancesQue == null ) {
				return;
			}

			int dataCount = InstancesQue.size();
			for (int i=0; i<dataCount; i++) {

				InstanceID_Info dataBox = (InstanceID_Info)InstancesQue.get(i);
				// An entry is identified by keyword plus the very same callbacks object (reference
				// equality), so a caller whose callbacks differ from the ones it registered with
				// removes nothing.
				if (keyword.equals(dataBox.getKeyword())
				    && discernment.getEventCallbacks() == dataBox.getEventCallbacks()) {
				    // destroy the manager only when this is its last user
				    if (USBCommFactory.getAccessInstanceEx(dataBox.getKeyword()) == 1){
                        ((IDeviceManagerEx)dataBox.getTargetClass()).destructor();
                        comm = null;
					}	
					// The count is taken before removal, so a value of 1 means this entry is the
					// only user; the entry is removed whether or not the manager was destroyed.
					InstancesQue.remove(i);
					break;
				}
			}
		}
	}
	
    /**
     * Counts entries, not distinct managers, registered for the pair; the list is created if still
     * null, so the result is 0 before any getInstance.
     */
    public static int getAccessInstance(int vendorID, int productID) {
        String keyword = vendorID + "-" +productID;
        int retVal = 0;
        synchronized (AccessCountCS) {
            if ( InstancesQue == null ) {
                InstancesQue = new ArrayList();
            }

            int countPerTypeKey = 0;

            int keyCount = InstancesQue.size();
            for(int i=0; i<keyCount; i++) {
                if (keyword.equals(((InstanceID_Info)InstancesQue.get(i)).getKeyword())) {
                    countPerTypeKey++;
                }
            }
            retVal = countPerTypeKey;
        }
        return retVal;
    }

    /**
     * Same count as getAccessInstance but for a ready-made keyword; deleteInstance calls it while
     * already holding AccessCountCS, which works because Java monitors are reentrant.
     */
    public static int getAccessInstanceEx(String keyword){
        int retVal = 0;
        synchronized (AccessCountCS) {
            if ( InstancesQue == null ) {
                InstancesQue = new ArrayList();
            }

            int countPerTypeKey = 0;

            int keyCount = InstancesQue.size();
            for(int i=0; i<keyCount; i++) {
                if (keyword.equals(((InstanceID_Info)InstancesQue.get(i)).getKeyword())) {
                    countPerTypeKey++;
                }
            }
            retVal = countPerTypeKey;
        }
        return retVal;
    }
}
