package jpos.toshibatec.posprinter.loader;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Builds the service named by the entry's serviceClass property through its public no-argument
 * constructor.
 */
public class JavaPOSServiceFactory implements JposServiceInstanceFactory {
	@Override
	public JposServiceInstance createInstance(String logicalDeviceName, JposEntry entry) throws JposException {
		
		// Stop the create process if there is no 'serviceClass' property in the JposEntry
		if (!entry.hasPropertyWithName("serviceClass")) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
		}
		
		JposServiceInstance service = null; // the service object 
		
		// Create a new service instance using reflection
        try {            
            Class serviceClass = Class.forName((String)entry.getPropertyValue("serviceClass"));
            
            // Create the new instance
            Class[] emptyClassArray = new Class[0];
            // Any reflection failure, a class that is not a JposServiceInstance, or one lacking
            // JavaPOSServiceIF ends as JPOS_E_NOSERVICE with the original cause attached.
            service = (JposServiceInstance)serviceClass.getConstructor(emptyClassArray).newInstance(emptyClassArray);
            
            ((JavaPOSServiceIF)service).setJposEntry(entry);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);
        }
 
        return service;
	}
}
