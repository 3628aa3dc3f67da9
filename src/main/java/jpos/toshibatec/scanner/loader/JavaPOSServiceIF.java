package jpos.toshibatec.scanner.loader;

import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;

/**
 * Interface that all JavaPOS service class implement
 */

public interface JavaPOSServiceIF extends JposServiceInstance {

	/**
	 * JavaPOSServiceFactory calls this right after construction, before returning the instance.
	 */
	public void	setJposEntry(JposEntry akEntry);

}
