/*
 * Base DirectIO handler: IsSupport answers COMMAND_NOT_SUPPORT for every command, and
 * directIOAction returns without acting or touching its arguments.
 */
package jpos.toshibatec.msr.directIO;

import jpos.JposException;

public class MSRDirectIO implements IDirectIO
{
	public MSRDirectIO(){}

	// supported directIO
	public int IsSupport(String openName,int command,int[] data,Object object)
	{
		return IDirectIO.COMMAND_NOT_SUPPORT;
	}

	// directIO operation program
	public void directIOAction(String openName, int command, int[] data, Object object) throws JposException
	{
	}
}
