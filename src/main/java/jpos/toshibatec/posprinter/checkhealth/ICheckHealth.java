package jpos.toshibatec.posprinter.checkhealth;

import jpos.JposException;
import jpos.toshibatec.posprinter.services.IProduct;

/**
 * The three check health levels of the service's checkHealth method, one method each.
 */
public interface ICheckHealth extends IProduct {

	public abstract void InternalCheckHealth() throws JposException;

	public abstract void ExternalCheckHealth() throws JposException;

	public abstract void InteractiveCheckHealth() throws JposException;

}
