package jpos.toshibatec.scanner.loader;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class JavaPOSServiceFactory implements JposServiceInstanceFactory  {

    public JavaPOSServiceFactory() {
    }

    /**
     * Create a new service instance for the logical device name.
     * @param logicalName this is the name of the device to be created.
     * @return The service instance created from the entry's serviceClass property
     */
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException
    {
        JposServiceInstance serviceInstance;

        // Without serviceClass there is nothing to load, so this fails before any reflection.
        if(!entry.hasPropertyWithName("serviceClass")) {
          throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        }
        try {
          Class cls = Class.forName((String)entry.getPropertyValue("serviceClass"));
          Class types[] = {};
          Object arglist[] = {};
          Constructor        ct = null;

          // The class needs a public no-argument constructor, since getConstructor with no types
          // finds only that one.
          ct = cls.getConstructor(types);
          serviceInstance = (JposServiceInstance)ct.newInstance(arglist);
          ((JavaPOSServiceIF)serviceInstance).setJposEntry(entry);
        } catch (Exception e) {
          // A missing class or constructor, a failing constructor, or a class not implementing
          // JavaPOSServiceIF all end here as JPOS_E_NOSERVICE with the cause attached.
          throw new JposException(JposConst.JPOS_E_NOSERVICE,"Could not create the service instance!",e);
      }
      return serviceInstance;
    }



}
