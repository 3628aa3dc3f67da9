/*
 * Static JNI bridge to the native drawer library, one call per drawer and operation.
 */
package jpos.toshibatec.cashdrawer.device;

public class TECCashDrawerNativeInterface {

    private static final String LIBRARY_NAME = "TECCashDrawerJni";

	static {
	    // Runs on the first use of the class; openDevice calls the empty init() to force this load
	    // early.
	    System.loadLibrary(LIBRARY_NAME);
	}

	//  プロトタイプ宣言
	public static native int cashDrawer1Open();
	/**
	 * Callers treat 0 as success, -1 as failure and -2 as busy, which they retry.
	 */
	public static native int cashDrawer2Open();
	/**
	 * Callers read 1 as open and 0 as closed.
	 */
	public static native int cashDrawer1StatusRead();
	public static native int cashDrawer2StatusRead();
	public static native int cashDrawer1BeepToClose(int hz, int mSec, int delayMsec);
	public static native int cashDrawer2BeepToClose(int hz, int mSec, int delayMsec);

   // とりあえず初期化用ダミーメソッド
	public static void init() {}

}
