/*
 * Gathers the full POS printer contract in one type by combining the device, power, statistics and
 * firmware interfaces and adding printer-specific members. These follow the UnifiedPOS POSPrinter
 * grouping: capability getters per station (journal, receipt, slip), list-valued properties
 * returned as strings, property setters, and print, slip-handling, paper-cut, bitmap, barcode,
 * transaction and page-mode methods. Most methods that change state or print declare
 * JposException, while the capability and list getters do not. An implementation must therefore
 * provide every member of all four parent interfaces as well as those declared here.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposException;

/**
 * デバイス制御の為のインターフェース
 * テクニカルリファレンスの各ステートに対応
 */
public interface IPOSPrinterDeviceManager
	extends  IDeviceManager,
			IDevicePowerManager,
			IDeviceStatisticsManager,
			IDeviceFirmwareManager
{
	// クラスメソッド
	public void clearOutput()                                                                                             throws JposException;
	/**
	 * Unlike RefreshPropValue, initProperty declares no checked exception, so implementations
	 * cannot report a JposException from it.
	 */
	public void initProperty();
	public void RefreshPropValue() throws JposException;
	/**
	 * pData is an int array and pString an Object, so either may carry data in or out; their use
	 * depends on the command value an implementation handles.
	 */
	public void directIO(int command, int[] pData, Object pString)                     throws JposException;
	// サービスプロパティ（共通PTR）
	public int getCapCharacterSet();
	public boolean getCapConcurrentJrnRec ();
	public boolean getCapConcurrentJrnSlp();
	public boolean getCapConcurrentPageMode();
	public boolean getCapConcurrentRecSlp ();
	public boolean getCapCoverSensor ();
	public boolean getCapMapCharacterSet() ;
	public boolean getCapTransaction() ;
	// サービスプロパティ（共通JRN）
	public boolean getCapJrnPresent() ;
	public boolean getCapJrn2Color() ;
	public boolean getCapJrnBold() ;
	public boolean getCapJrnDhigh() ;
	public boolean getCapJrnDwide() ;
	public boolean getCapJrnDwideDhigh() ;
	public boolean getCapJrnEmptySensor() ;
	public boolean getCapJrnItalic() ;
	public boolean getCapJrnNearEndSensor() ;
	public boolean getCapJrnUnderline() ;
	/**
	 * Cartridge sensor and color capabilities for the journal station are int-valued, unlike the
	 * boolean journal flags above.
	 */
	public int getCapJrnCartridgeSensor() ;
	public int getCapJrnColor() ;
	// サービスプロパティ（共通REC）
	public boolean getCapRecPresent() ;
	public boolean getCapRec2Color() ;
	public boolean getCapRecBarCode() ;
	public boolean getCapRecBitmap() ;
	public boolean getCapRecBold() ;
	public boolean getCapRecDhigh() ;
	public boolean getCapRecDwide() ;
	public boolean getCapRecDwideDhigh() ;
	public boolean getCapRecEmptySensor() ;
	public boolean getCapRecItalic() ;
	public boolean getCapRecLeft90() ;
	public boolean getCapRecNearEndSensor() ;
	public boolean getCapRecPapercut() ;
	public boolean getCapRecRight90() ;
	public boolean getCapRecRotate180() ;
	public boolean getCapRecStamp() ;
	public boolean getCapRecUnderline() ;
	public int getCapRecCartridgeSensor() ;
	public int getCapRecColor() ;
	/**
	 * Mark feed is the only int-valued receipt capability besides the cartridge sensor and color
	 * capabilities.
	 */
	public int getCapRecMarkFeed() ;
	// サービスプロパティ（PageMode）
	public boolean getCapRecPageMode();
	// サービスプロパティ（共通SLIP）
	public boolean getCapSlpPresent() ;
	public boolean getCapSlpFullslip() ;
	public boolean getCapSlp2Color() ;
	public boolean getCapSlpBarCode() ;
	public boolean getCapSlpBitmap() ;
	public boolean getCapSlpBold() ;
	public boolean getCapSlpDhigh() ;
	public boolean getCapSlpDwide() ;
	public boolean getCapSlpDwideDhigh() ;
	public boolean getCapSlpEmptySensor() ;
	public boolean getCapSlpItalic() ;
	public boolean getCapSlpLeft90() ;
	public boolean getCapSlpNearEndSensor() ;
	public boolean getCapSlpRight90() ;
	public boolean getCapSlpRotate180() ;
	public boolean getCapSlpUnderline() ;
	public boolean getCapSlpBothSidesPrint() ;
	public int getCapSlpCartridgeSensor() ;
	public int getCapSlpColor() ;
	// サービスプロパティ（PageMode）
	public boolean getCapSlpPageMode();
	// サービスプロパティ（共通PTR）
	public String getCharacterSetList();
	public String getFontTypefaceList();
	public String getJrnLineCharsList();
	public String getRecLineCharsList() ;
	// サービスプロパティ（依存REC）
	public String getRecBarCodeRotationList() ;
	public String getRecBitmapRotationList() ;
	// サービスプロパティ（共通SLIP）
	public String getSlpLineCharsList();
	// サービスプロパティ（依存SLIP）
	public String getSlpBarCodeRotationList() ;
	public String getSlpBitmapRotationList() ;
	// サービスプロパティ（共通PTR）
	public void setAsyncMode(boolean value) throws JposException;
	// サービスプロパティ（共通JRN）
	public void setCartridgeNotify(int value) throws JposException;
	public void setCharacterSet(int value) throws JposException;
	public void setFlagWhenIdle(boolean value) throws JposException;
	public void setMapCharacterSet(boolean value) throws JposException;
	public void setMapMode(int value) throws JposException;
	// サービスプロパティ（PageMode）
	public void setPageModeHorizontalPosition(int value) throws JposException;
	public void setPageModePrintArea(String value) throws JposException;
	public void setPageModePrintDirection(int value) throws JposException;
	public void setPageModeStation(int value) throws JposException;
	public void setPageModeVerticalPosition(int value) throws JposException;
	// サービスプロパティ（共通JRN）
	public void setRotateSpecial(int value) throws JposException;
	public void setJrnLineChars(int value) throws JposException;
	public void setJrnLineHeight(int value) throws JposException;
	public void setJrnLineSpacing(int value) throws JposException;
	public void setJrnLetterQuality(boolean value) throws JposException;
	public void setJrnCurrentCartridge(int value) throws JposException;
	// サービスプロパティ（共通REC）
	public void setRecLineChars(int value) throws JposException;
	public void setRecLineHeight(int value) throws JposException;
	public void setRecLineSpacing(int value) throws JposException;
	public void setRecLetterQuality(boolean value) throws JposException;
	public void setRecCurrentCartridge(int value) throws JposException;
	// サービスプロパティ（共通SLIP）
	public void setSlpLineChars(int value) throws JposException;
	public void setSlpLineHeight(int value) throws JposException;
	public void setSlpLineSpacing(int value) throws JposException;
	public void setSlpLetterQuality(boolean value) throws JposException;
	public void setSlpCurrentCartridge(int value) throws JposException;

	// サービスメソッド（JRN）
	public void printNormal(int station, String data) throws JposException;
	// サービスメソッド（JRN&REC）
	public void printTwoNormal( int station, String data1, String data2) throws JposException;
	public void printImmediate(int station, String data) throws JposException;
	// サービスメソッド（SLP）
	public void beginInsertion(int timeout) throws JposException;
	public void endInsertion() throws JposException;
	public void beginRemoval(int timeout) throws JposException;
	public void endRemoval() throws JposException;
	// サービスメソッド（REC）
	public void cutPaper(int percentage) throws JposException;
	public void rotatePrint(int station, int rotation) throws JposException;
	// サービスメソッド（共通）
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException;
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException;
	public void transactionPrint(int station, int control) throws JposException;
	public void validateData(int station, String data) throws JposException;
	/**
	 * Unlike printBitmap, this takes a bitmapNumber together with the station, file name, width
	 * and alignment.
	 */
	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException;
	public void setLogo(int location, String data) throws JposException;
	public void changePrintSide(int side) throws JposException;
	// サービスメソッド（SLP＋共通命令）
	public void markFeed(int markFeedType) throws JposException;
	// サービスメソッド（PageMode）
	public void clearPrintArea() throws JposException;
	public void pageModePrint(int control) throws JposException;
	// サービスメソッド（共通）
	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException;
}
