/*
 * Base direct-IO handler that reports every command as unsupported and performs no action for any
 * command.
 */
package jpos.toshibatec.linedisplay.directIO;

import jpos.toshibatec.linedisplay.services.JposExceptionEx;

public class LineDisplayDirectIO implements IDirectIO {

	public int IsSupport(int command, int[] data, Object object) {
		return COMMAND_NOT_SUPPORT;
	}

	public void directIOAction(int command, int[] data, Object object) throws JposExceptionEx {
	}
}
