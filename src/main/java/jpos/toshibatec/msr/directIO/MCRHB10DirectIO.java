package jpos.toshibatec.msr.directIO;

import jpos.JposException;

/**
 * Adds nothing to MSRDirectIO; support checks and actions pass straight through, and exceptions
 * are rethrown unchanged.
 */
public class MCRHB10DirectIO extends MSRDirectIO
{
	/* public method */
	// DirectIO Operation
	public MCRHB10DirectIO(){}

	// supported directIO
	public int IsSupport(String command,int xdata,int[] xobj,Object str)
	{
		return super.IsSupport(command,xdata,xobj,str);
	}

	// directIO operation program
	public void directIOAction(String command, int xdata, int[] xobj, Object str) throws JposException
	{
		try{
			super.directIOAction(command,xdata,xobj,str);
		}catch(JposException e){
			throw e;
		}
	}
}
