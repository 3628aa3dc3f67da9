/*
 * Handler the factory returns for PKBST-5x, LKBST-65 and PKBST-52. Both calls delegate to
 * KeylockDirectIO, so no command is supported.
 */
package jpos.toshibatec.keylock.directIO;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public class PKBST5xDirectIO extends KeylockDirectIO {

    public int IsSupport(int command, int[] data, Object obj) {
        return super.IsSupport(command, data, obj);
    }

    public void directIOAction(int command, int[] data, Object obj) throws JposExceptionEx {
        try {
            super.directIOAction(command, data, obj);
        } catch (JposExceptionEx jex) {
            // A JposExceptionEx from the base class reaches the caller unchanged.
            throw jex;
        }
    }
}
