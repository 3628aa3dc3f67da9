/*
 * Default IDirectIO: every command is reported as COMMAND_NOT_SUPPORT, and directIOAction returns
 * without reading, changing or throwing on its arguments.
 */
package jpos.toshibatec.scanner.directIO;

import jpos.JposException;

public class ScannerDirectIO implements IDirectIO {
    public int IsSupport(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData) {
        return IDirectIO.COMMAND_NOT_SUPPORT;
    }

    public void directIOAction(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData) 
        throws JposException {

    }
}
