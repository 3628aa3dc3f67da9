/*
 * Passes both calls to ScannerDirectIO unchanged, and the catch rethrows the same JposException,
 * so this scanner reports no command as supported and acts on none.
 */
package jpos.toshibatec.scanner.directIO;

import jpos.JposException;

public class HS530RSScannerDirectIO extends ScannerDirectIO {
    public int IsSupport(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData) {
		return super.IsSupport(pscOpenClass, prgCommand, pegEventNumber, pobjData);
    }

    public void directIOAction(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData) throws JposException {
		try {
			super.directIOAction(pscOpenClass, prgCommand, pegEventNumber, pobjData);
		} catch (JposException jex) {
			throw jex;
		}
    }
}
