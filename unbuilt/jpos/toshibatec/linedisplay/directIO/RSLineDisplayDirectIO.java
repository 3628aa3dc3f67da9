/*
 * Direct-IO handler for TEC_LineDisplay that passes both the support check and the action to the
 * base handler, so every command reports unsupported.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.toshibatec.linedisplay.services.JposExceptionEx;

public class RSLineDisplayDirectIO extends LineDisplayDirectIO {
	@Override
	public int IsSupport(int command, int[] data, Object object) {
		int retuenCode = super.IsSupport(command, data, object);
		return retuenCode;
	}
	
	/**
	 * Overloads the base action instead of overriding it; kind is not used.
	 */
	public void directIOAction(String kind, int command, int[] data, Object object) throws JposExceptionEx {
		try{
			super.directIOAction(command, data, object);
		} catch(JposExceptionEx e) {
			throw e;
		}
	}
}
