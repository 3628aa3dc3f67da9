/*
 * Declares the internal, external and interactive check health levels, each able to report failure
 * through JposException.
 */
package jpos.toshibatec.scanner.checkhealth;

import jpos.JposException;

public interface ICheckHealth {
	
	public abstract void InternalCheckHealth() throws JposException;
	
	public abstract void ExternalCheckHealth() throws JposException;
	
	public abstract void InteractiveCheckHealth() throws JposException;
}
