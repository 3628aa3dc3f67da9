/*
 * Default handler: IsSupport returns COMMAND_NOT_SUPPORT for any command and arguments, and
 * directIOAction does nothing and never throws.
 */
package jpos.toshibatec.keylock.directIO;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public class KeylockDirectIO implements IDirectIO {

    public int IsSupport(int command, int[] data, Object obj) {
        return IDirectIO.COMMAND_NOT_SUPPORT;
    }

    public void directIOAction(int command, int[] data, Object obj) throws JposExceptionEx {
    }
}
