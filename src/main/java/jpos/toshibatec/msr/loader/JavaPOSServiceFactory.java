/*
 * Builds the service object the JavaPOS loader asks for: it takes the class name from the entry's
 * service-class property, calls its public no-argument constructor, and hands the entry over
 * through JavaPOSServiceIF before returning it.
 */
package jpos.toshibatec.msr.loader;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class JavaPOSServiceFactory implements JposServiceInstanceFactory {
	
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		// No class can be named without this property, so it fails with JPOS_E_NOSERVICE before
		// any reflection.
		if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the '" + JposEntry.SERVICE_CLASS_PROP_NAME + "' property");
		}

		Class serviceClass = null;
		Constructor serviceConstructor = null;
		Object serviceObject = null;
		// Any failure here, such as an unknown class, no public no-argument constructor, a
		// throwing constructor or a class not implementing JavaPOSServiceIF, becomes
		// JPOS_E_NOSERVICE with the cause attached.
		try {
			serviceClass = Class.forName((String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME));
			Class[] argTypes = new Class[0];
			serviceConstructor = serviceClass.getConstructor(argTypes);
			Object[] args = new Object[0];
			serviceObject = serviceConstructor.newInstance(args);
			
			((JavaPOSServiceIF)serviceObject).setJposEntry(entry);
		}
		catch (Exception ex) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", ex);
		}
		
		return (JposServiceInstance) serviceObject;
	}
}
