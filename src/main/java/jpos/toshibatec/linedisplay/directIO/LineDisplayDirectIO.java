/*
 * Default directIO handler: it reports every command as supported (0) and does nothing when asked
 * to run one.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.JposException;

public class LineDisplayDirectIO implements IDirectIO {

	@Override
	public int IsSupport(int command, int[] data, Object object) {
		return 0;
	}

	@Override
	public void directIOAction(int command, int[] data, Object object)
			throws JposException {
		// Nothing
	}

}
