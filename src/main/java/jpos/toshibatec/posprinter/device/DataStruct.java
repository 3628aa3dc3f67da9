/*
 * Wraps a byte array, copying it on every set so that later changes to the caller's array don't
 * reach it.
 */
package jpos.toshibatec.posprinter.device;

public class DataStruct {
	private byte[] data = null;
	public DataStruct() {
		data = null;
	}
	public DataStruct(byte[] data) {
		setData(data);
	}
	public byte[] getData() {
		return this.data;
	}
	public void setData(byte[] data) {
		if (this.data != null) {
			this.data = null;
		}
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
	}
}
