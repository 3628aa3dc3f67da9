/*
 * Contract for direct-IO handlers: IsSupport answers COMMAND_SUPPORT or COMMAND_NOT_SUPPORT for a
 * command, and directIOAction carries it out.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.JposException;

public interface IDirectIO { 
	
	static final int COMMAND_NOT_SUPPORT = 0;
	static final int COMMAND_SUPPORT = 1;

	public int IsSupport(int command, int[] data, Object object);
	
	public void directIOAction(int command, int[] data, Object object) throws JposException;
}
