/*
 * Contract for direct-IO handlers: callers ask IsSupport whether a command is handled and get
 * COMMAND_SUPPORT (1) or COMMAND_NOT_SUPPORT (0), then run the command with directIOAction.
 */
package jpos.toshibatec.posprinter.directIO;

import jpos.JposException;
import jpos.toshibatec.posprinter.services.IProduct;

public interface IDirectIO extends IProduct{

   public static final int COMMAND_NOT_SUPPORT = 0 ;
   public static final int COMMAND_SUPPORT = 1 ;

	public abstract int IsSupport(String serviceID ,
								  int command ,
								  int[] data ,
								  Object object) ;

	public abstract void directIOAction(String serviceID ,
									     int command ,
									     int[] data ,
									     Object object
				 						) throws JposException;


}
