/*
 * Declares one method, destructor, which takes no arguments and returns nothing.
 */
package jpos.toshibatec.posprinter.services;

public interface IProduct {
	
	public void destructor();
	
}
