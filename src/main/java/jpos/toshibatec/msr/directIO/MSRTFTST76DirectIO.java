/*
 * DirectIO handler that passes both calls straight to MSRDirectIO, so it reports every command as
 * unsupported and acts on none.
 */
package jpos.toshibatec.msr.directIO;

import jpos.JposException;

public class MSRTFTST76DirectIO extends MSRDirectIO
{
	/* public method */
	// DirectIO Operation
	public MSRTFTST76DirectIO(){}

	// supported directIO
	public int IsSupport(String openName,int command,int[] data,Object object)
	{
		return super.IsSupport(openName,command,data,object);
	}

	// directIO operation program
	public void directIOAction(String openName, int command, int[] data, Object object) throws JposException
	{
		try{
			// Anything the base call throws reaches the caller unchanged; the catch only rethrows
			// it.
			super.directIOAction(openName,command,data,object);
		}catch(JposException e){
			throw e;
		}
	}
}
