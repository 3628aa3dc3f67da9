/*
 * Picks the keylock device manager for a service, accepting only the physical name "TECKeylock".
 * The model name "{DS9490}" selects the Win32 or Linux 1-Wire manager based on the JVM's os.arch
 * and os.name, and the three listed PKBST/LKBST models share one manager. Any other combination
 * throws IllegalArgumentException.
 */
package jpos.toshibatec.keylock.device;

import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeylockDeviceFactory implements KeylockServiceConst {
    private static Log logger = LogFactory.getLog(KeylockDeviceFactory.class);
    /**
     * Each manager is created on its first request, and later calls return that same instance.
     */
    static IBUTTONDeviceManagerForWin32 uniqueInstanceIBUTTONW=null;
    static IBUTTONDeviceManagerForLinux uniqueInstanceIBUTTONL=null;
    static PKBST5xDeviceManager         uniqueInstancePKBST5x=null;

    static public IKeylockDeviceManager getInstance(KeylockServiceDiscernment sd) {
        logger.debug("KeylockDeviceFactory.getInstance");
        if(sd.getPhygicalName().equals("TECKeylock")) {
            logger.debug("DEVICE_NAME_TECKEYLOCK");
            if(sd.getModelName().equals("{DS9490}")) {
                logger.debug(sd.getModelName());
                // For example, os.arch "x86" with an os.name containing "Windows" selects the
                // Win32 manager. Any other pair, such as "amd64" on Windows, selects the Linux
                // manager.
                if(System.getProperty("os.arch").indexOf("86")!=-1 && System.getProperty("os.name").indexOf("Windows")!=-1) {
                    if(uniqueInstanceIBUTTONW==null) uniqueInstanceIBUTTONW=new IBUTTONDeviceManagerForWin32();
                    return(uniqueInstanceIBUTTONW);
                } else {
                    if(uniqueInstanceIBUTTONL==null) uniqueInstanceIBUTTONL=new IBUTTONDeviceManagerForLinux();
                    return(uniqueInstanceIBUTTONL);
                }
            } else if(sd.getModelName().equals("PKBST-5x") ||  sd.getModelName().equals("LKBST-65") ||  sd.getModelName().equals("PKBST-52")) {
                logger.debug(sd.getModelName());
                if(uniqueInstancePKBST5x==null) uniqueInstancePKBST5x=new PKBST5xDeviceManager();
                return(uniqueInstancePKBST5x);
            }
        }
        // Reached for any other physical name, and for "TECKeylock" with a model name not listed
        // above.
        throw new IllegalArgumentException();
    }

    /**
     * Accepts exactly "TECKeylock", the same physical name getInstance requires. The match is
     * case-sensitive, and a null name throws NullPointerException.
     */
    static public boolean checkDeviceName(String name){
        boolean ret=false;
        if(name.equals("TECKeylock")) ret=true;
        return(ret);
    }

}
