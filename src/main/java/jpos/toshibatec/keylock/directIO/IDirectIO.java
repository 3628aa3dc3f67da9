/*
 * Contract for keylock direct I/O handlers: IsSupport reports a command as COMMAND_SUPPORT (1) or
 * COMMAND_NOT_SUPPORT (0), and directIOAction runs it.
 */
package jpos.toshibatec.keylock.directIO;

import jpos.toshibatec.keylock.services.JposExceptionEx;

public interface IDirectIO {

    static final int COMMAND_SUPPORT = 1;
    static final int COMMAND_NOT_SUPPORT = 0;

    int IsSupport(int command, int[] data, Object obj);

    void directIOAction(int command, int[] data, Object obj) throws JposExceptionEx;
}
