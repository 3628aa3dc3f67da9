package jpos.toshibatec.posprinter.loader;

import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;

/**
 * Every class created by JavaPOSServiceFactory must implement this interface, or creation fails
 * with JPOS_E_NOSERVICE.
 */
public interface JavaPOSServiceIF extends JposServiceInstance {
    /**
     * This method is used to set the JposEntry object associated with this device.
     * This is called by the JavaPOSServiceFactory right after the
     * service instance's constructor.
     *
     * @param je The JposEntry to be associated with this device.
     *
     */
    void setJposEntry(JposEntry je);
}
