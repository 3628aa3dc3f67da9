/*
 * Wraps the cash-drawer direct-I/O superclass, passing a fixed empty string as the first argument
 * of its IsSupport and directIOAction calls.
 */
package jpos.toshibatec.posprinter.directIO;

import jpos.JposException;

public class TRSTA1xCashDrawerDirectIO extends CashDrawerDirectIO{
	public TRSTA1xCashDrawerDirectIO(){
		super();
	}
	
	public void destructor(){
		super.destructor();
	}
	
	public int IsSupport(int command, int[] pData, Object pString){
		return super.IsSupport("", command, pData, pString);
	}
	
	public void directIOAction(int command , int[] pData , Object pString) throws JposException{
		try {
			super.directIOAction("", command, pData, pString);
		} catch (JposException e) {
			// Superclass exceptions pass to the caller unchanged.
			throw e;
		}
	}
}
