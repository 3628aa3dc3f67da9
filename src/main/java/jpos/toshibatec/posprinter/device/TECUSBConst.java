/*
 * Integer codes for the TEC USB native library. The match masks are single bits that can be OR-ed
 * to choose which device fields must match. The check results are sequential status codes, and the
 * recipient values 0 to 3 follow the USB standard request-recipient field.
 */
package jpos.toshibatec.posprinter.device;

/**
 * Constants for the TEC USB native library.
 */

public interface TECUSBConst {

	/*
	 * Device match masks
	 */
	
	public static final int UU_MASK_NO			= 0x00;

	public static final int UU_MASK_CLASS		= 0x01;

	public static final int UU_MASK_SUBCLASS	= 0x02;

	public static final int UU_MASK_VENDOR		= 0x04;

	public static final int UU_MASK_PRODUCT		= 0x08;

	public static final int UU_MASK_BCDDEVICE	= 0x10;

	public static final int UU_MASK_INTERFACE	= 0x20;

	/*
	 * Check results
	 */
	
	public static final int UU_CHECK_OK			= 0;

	public static final int UU_CHECK_NOTOPEN	= 1;

	public static final int UU_CHECK_NODEVICE	= 2;

	public static final int UU_CHECK_SUSPEND	= 3;

	/*
	 * Request recipients
	 */
	
	public static final int UU_RECIPIENT_DEVICE		= 0;

	public static final int UU_RECIPIENT_INTERFACE	= 1;

	public static final int UU_RECIPIENT_ENDPOINT	= 2;

	public static final int UU_RECIPIENT_OTHER		= 3;
}
