package jpos.toshibatec.posprinter.device;

/**
 * Native methods of the TEC USB library.
 */

public class TECUSBJNI {

	private static final String LIBRARY_NAME = "TECUSBJNI";

	static {
		// Runs once, when the class is first initialized. If the library is not on
		// java.library.path, this throws UnsatisfiedLinkError.
		System.loadLibrary(LIBRARY_NAME);
	}

	/**
	 * Empty. Calling it forces class initialization, so the library loads at that point rather
	 * than at the first native call.
	 */
	public static void init() {
	}
	
	/**
	 * OpenUSB
	 * [IN] 	VendorID
	 * [IN] 	ProductID
	 */
	public static native int OpenUSB(int vid, int pid);
	
	public static native int CloseUSB();
	
	/**
	 * WriteUSB
	 * [IN] 	 	Write data
	 * [IN] 	 	Data length
	 */
	public static native int WriteUSB(byte[] bof, int length);
	
	/**
	 * ReadUSB
	 * [IN/OUT] 	Read data store array(OUTPUT)
	 * [Return]		Read data length
	 */
	public static native int ReadUSB(byte[] evt);
	
	/**
	 * ReadStatus
	 * [IN/OUT] 	status data store array(OUTPUT)
	 * [Return]		Data length
	 */
	
	public static native int ReadStatus(byte[] evt);

	
	public static native int CheckUSB();
	
	public static native int ResetDevice();
	
	public static native int TECUSBResetPipe(int msec);
	
	public static native int TECUSBAbortPipe(int msec);
	
	public static native int AddUSBChangeListener();
	
	public static native int RemoveUSBChangeListener();
	
	public static native int SetLibLogLevel(int level);
	
	public static native int SetJNILogLevel(int level);

}
