/*
 * Command codes for status reads and read/write lock and unlock requests.
 */
package jpos.toshibatec.posprinter.device;

public interface CommManagerConst {
	public static final int IO_DIO_READ_STATUS	= 10001	;
	public static final int IO_DIO_RW_LOCK		= 10002	;
	public static final int IO_DIO_RW_UNLOCK	= 10003	;
}
