/*
 * Direct-IO handler that supports nothing: IsSupport reports COMMAND_NOT_SUPPORT for every
 * command, while directIOAction and destructor do nothing.
 */
package jpos.toshibatec.posprinter.directIO;

import jpos.JposConst;
import jpos.JposException;

public class CashDrawerDirectIO implements IDirectIO, JposConst{

    public void destructor() {
    }
    public int IsSupport(String serviceID , int command , int[] data , Object object) {

	    final int result = IDirectIO.COMMAND_NOT_SUPPORT ;

	    return  result ;
    }
    public void directIOAction(String serviceID , int command , int[] data , Object object) throws JposException{
    }
}
