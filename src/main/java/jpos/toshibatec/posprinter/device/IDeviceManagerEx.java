/*
 * Extends the device contract with a timed status read, separate from readDevice, and a pair of
 * calls that lock and unlock read/write access.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

/**
 * デバイス制御の為の拡張インターフェース
 */
public interface IDeviceManagerEx extends IDeviceManager
{
	public int readStatus(byte[] readData, int timeout) throws JposException;

	public void lockReadWrite() throws JposException;
	public void unlockReadWrite() throws JposException;
}
