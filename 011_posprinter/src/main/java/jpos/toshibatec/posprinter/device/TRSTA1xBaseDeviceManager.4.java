package jpos.toshibatec.posprinter.device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * Keeps the per-session state for a two-station printer. A transactionCtrl of 0 means no
 * transaction is open, pageModeCtrl 0 means page mode is off, and a non-empty asyncList blocks
 * synchronous calls.
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager ,JposConst ,POSPrinterConst ,POSPrinterServiceConst ,TRSTA1xDeviceConst ,Runnable
{
	protected IPOSPrinterDeviceManager	deviceMgr				= null;

	protected POSPrinterPropData		propdata				= null;
	
	protected ISetting					setting					= null;

	protected DoubleSideInfo			dsInfo					= null;

	private byte[]						topLogoData				= null;
	private byte[]						bottomLogoData			= null;

	private int							transactionCtrl			= 0;
	private int							pageModeCtrl			= 0;
	private PageModePrintArea			PMprintArea				= null;				// PageMode printArea
	private int							rotateCtrl				= 0;
	private List						asyncList				= null;
	
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException
	{
		String											prevStatus		= "";
		String											afterStatus		= "";
		Class											classz			= null;
		BitmapInfo										bmpInfo			= null;
		int												printWidth		= 0;
		int												resizeHeight	= 0;

		try
		{
			// 2ST transaction mode 4 is the mode entered through transactionPrint control 711.
			// Bitmap printing is refused while it is active.
			if(dsInfo.get2STTrnMode() == 4)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now PreDefine mode).", "?????");
				throw (new JposException(106, strError));
			}
			
			// The 2048 station is accepted only in 2ST transaction mode 2, which is entered
			// through control 511.
			if(station == 2048 && !(dsInfo.get2STTrnMode() == 2))
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
				throw (new JposException(106, strError));
			}

			checkBitmapParamWidthAndAlignment(width, alignment);

			if((new File(fileName)).exists() == false)
			{
				classz = null;
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "file not found.", "?????");
				throw (new JposException(109, strError));
			}

			classz = null;
			bmpInfo = makeBitmapInfo(-1, station, fileName, width, alignment);
			// Rounds the scaled height up to a whole multiple of 24 dots, so a 50-dot image prints
			// as 72 dots ((50 + 23) / 24 * 24). A height of 0 stays 0.
			resizeHeight = ((bmpInfo.getResizeHeight() + (24 - 1)) / 24) * 24;
			printWidth = bmpInfo.getResizeWidth();
			bmpInfo.setPrintHeight(resizeHeight);
			bmpInfo.setPrintWidth(printWidth);

			checkBitmapWidthAndAlignment(bmpInfo.getPrintWidth(), bmpInfo.getAlignment());

			printData("printBitmap", new Object[] { new Integer(station), fileName, new Integer(width), new Integer(alignment) });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(111, strError, e));
		}
	}

	public void transactionPrint(int station, int control) throws JposException
	{
		String										prevStatus			= "";
		String										afterStatus			= "";

		// A synchronous call is refused while queued async output remains, so its output cannot
		// overtake the queue.
		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(113, strError));
		}

		try
		{
			switch(control)
			{
			// A standard transaction resets both 2ST modes to 0. Starting one while any
			// transaction is open is refused.
			case PTR_TP_TRANSACTION:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				createTransactionList();
				transactionCtrl = control;
				dsInfo.set2STTrnMode(0);
				dsInfo.set2STRetMode(0);
				break;

			case PTR_TP_NORMAL:
				if(transactionCtrl == 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(not transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				if(station == 2048 && !(dsInfo.get2STTrnMode() == 2))
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(106, strError));
				}

				try
				{
					printData("transactionPrint", new Object[] { new Integer(station), new Integer(control) });
				}
				catch(Exception e)
				{
					throw (e);
				}
				finally
				{
					clearTransactionList();
					dsInfo.set2STTrnMode(5);
					dsInfo.set2STRetMode(5);
					transactionCtrl = 0;
				}
				break;

			// Controls 411, 511, 611 and 711 enter 2ST transaction modes 1 to 4. All of them
			// except 511 reject station 2048. Only 411, 511 and 611 reset the logo flag.
			case 411:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				if(station == 2048)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(106, strError));
				}
				dsInfo.set2STTrnMode(1);
				dsInfo.set2STRetMode(1);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 511:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				dsInfo.set2STTrnMode(2);
				dsInfo.set2STRetMode(2);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 611:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				if(station == 2048)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(106, strError));
				}
				dsInfo.set2STTrnMode(3);
				dsInfo.set2STRetMode(3);
				createTransactionList();
				transactionCtrl = control;
				dsInfo.setSTLogoFlag((byte) 0);
				break;

			case 711:
				if(transactionCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now transaction mode).", "?????");
					throw (new JposException(106, strError));
				}
				if(station == 2048)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw (new JposException(106, strError));
				}
				dsInfo.set2STTrnMode(4);
				dsInfo.set2STRetMode(4);
				createTransactionList();
				transactionCtrl = control;
				break;
			}
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(111, strError, e));
		}
	}

	public void validateData(int station, String data) throws JposException
	{
		Class					classz		= null;
		Attribute				attr		= createAttribute();
		byte[]					convData	= null;
		byte[]					outData		= null;

		// An empty string skips conversion, so it always validates.
		if(data.equals("") == false)
		{
			convData = convStringToByte(data);
			try
			{
				outData = convertJPOSESCToPTRESC(convData, true, attr);
			}
			catch(JposException je)
			{
				throw (je);
			}
		}
	}

	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException
	{
		String													prevStatus		= "";
		String													afterStatus		= "";
		Class													classz			= null;
		int														mode			= -1;
		BitmapInfo												bmpInfo			= null;
		int														resizeHeight	= 0;
		int														resizeWidth		= 0;

		try
		{
			mode = dsInfo.get2STTrnMode();

			// Stored bitmaps can be changed only outside 2ST transaction modes 1 to 4. Modes 0 and
			// 5 are allowed.
			if(mode == 1 || mode == 2 || mode == 3 || mode == 4)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now 2ST tran mode).", "?????");
				throw (new JposException(106, strError));
			}

			checkBitmapParamWidthAndAlignment(width, alignment);

			// A null or empty name is rejected before the File lookup. printBitmap has no such
			// check, so a null name there surfaces as error 111.
			if(fileName == null)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(fileName).", "?????");
				throw (new JposException(106, strError));
			}
			if(fileName.equals(""))
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(fileName).", "?????");
				throw (new JposException(106, strError));
			}
			if((new File(fileName)).exists() == false)
			{
				classz = null;
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "file not found.", "?????");
				throw (new JposException(109, strError));
			}

			classz = null;
			bmpInfo = makeBitmapInfo(bitmapNumber, station, fileName, width, alignment);

			// The bitmap number and the height are checked only after makeBitmapInfo has built the
			// scaled info.
			checkBitmapParamNumber(bmpInfo.getBitmapNumber());
			resizeHeight = bmpInfo.getResizeHeight();
			// Rounds the scaled width up to a whole byte of 8 dots, so a 100-dot width becomes 104
			// ((100 + 7) / 8 * 8). Height is not rounded for stored bitmaps.
			resizeWidth = ((bmpInfo.getResizeWidth() + (8 - 1)) / 8) * 8;
			bmpInfo.setPrintHeight(resizeHeight);
			bmpInfo.setPrintWidth(resizeWidth);

			checkBitmapHeight(bmpInfo.getPrintHeight());
			checkBitmapWidthAndAlignment(bmpInfo.getPrintWidth(), bmpInfo.getAlignment());

			printData("setBitmap", new Object[] { new Integer(bitmapNumber), new Integer(station), fileName, new Integer(width), new Integer(alignment), bmpInfo });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(111, strError, e));
		}
	}

	public void setLogo(int location, String data) throws JposException
	{
		Class				classz		= null;
		Attribute			attr		= createAttribute();
		byte[]				convData	= null;
		byte[]				outData		= null;
		byte[]				setData		= null;

		if(data.equals("") == false)
		{
			convData = convStringToByte(data);
			outData = convertJPOSESCToPTRESC(convData, false, attr);
		}

		switch(location)
		{
		// PTR_L_TOP and PTR_L_BOTTOM only keep the converted bytes here. Empty data stores null
		// for that location. Every other location is written to the device at once from the
		// unconverted string.
		case POSPrinterConst.PTR_L_TOP:
			topLogoData = outData;
			break;
		case POSPrinterConst.PTR_L_BOTTOM:
			bottomLogoData = outData;
			break;
		default:
			setData = convSet2STLogo(location, data, attr);

			// Device writes for 2ST logos are bracketed by 10002 and 10003. 10003 is issued both
			// after a successful write and when writeDevice throws a JposException.
			deviceMgr.deviceIOCtrl(10002, null);

			try
			{
				writeDevice(setData);

				deviceMgr.deviceIOCtrl(10003, null);
			}
			catch(JposException je)
			{
				deviceMgr.deviceIOCtrl(10003, null);

				throw (je);
			}
		}
	}

	private byte[] convSet2STLogo(int location, String data, Attribute attr) throws JposException
	{
		Class				classz		= null;
		String				prevStatus	= "";

		String[]			strAry		= null;
		byte[][]			bAry		= null;
		byte				flag		= 0x00;
		byte[]				byteLogo	= null;
		byte				byteLogoID[]	= new byte[2];

		int					val			= 0;

		// 先頭6文字はフラグ(0/1、6文字目のみ0/1/2)、以降は改行区切りのロゴ文字列
		logger.info("    convSet2STLogo()");
		printAttributeInfo(attr);

		// Data shorter than the 6 flag characters is rejected. Exactly 6 characters leaves no logo
		// text.
		if(data.length() >= 6)
		{
			;
		}
		else
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
			throw (new JposException(106, strError));
		}

		List list = new ArrayList();
		for(int i = 0; i < 6; i++)
		{
			switch(i)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if(data.charAt(i) >= '0' && data.charAt(i) <= '1')
				{
					;
				}
				else
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
					throw (new JposException(106, strError));
				}
				break;
			case 5:
				if(data.charAt(i) >= '0' && data.charAt(i) <= '2')
				{
					;
				}
				else
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
					throw (new JposException(106, strError));
				}
				break;
			}
			// Builds the flag byte. Characters 0 to 4 set 0x40, 0x20, 0x10, 0x08 and 0x04 when
			// they are '1'. Character 5 sets 0x02 for '2' and 0x01 for '1'. For example, "101102"
			// gives 0x5A.
			int tmp = Integer.parseInt(data.substring(i, i + 1));

			switch(i)
			{
			case 0:
				if(tmp == 1)
				{
					flag |= 0x40;
				}
				break;
			case 1:
				if(tmp == 1)
				{
					flag |= 0x20;
				}
				break;
			case 2:
				if(tmp == 1)
				{
					flag |= 0x10;
				}
				break;
			case 3:
				if(tmp == 1)
				{
					flag |= 0x08;
				}
				break;
			case 4:
				if(tmp == 1)
				{
					flag |= 0x04;
				}
				break;
			case 5:
				if(tmp == 2)
				{
					flag |= 0x02;
				}
				else if(tmp == 1)
				{
					flag |= 0x01;
				}
				break;
			}
		}

		data = data.substring(6, data.length());
		strAry = POSPrinterServiceDiscernment.CSVToStringArrangement(data, "\n");

		// The clear command for the chosen logo goes first, so it is sent even when no logo lines
		// follow the 6 flag characters.
		switch(location)
		{
		case 401: // 2ST Top Logo
			list.add(S_DPRINT_TOPLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x02; // 1行
			byteLogoID[1] = (byte) 0x03; // 2行
			break;
		case 403: // 2ST Error Logo
			list.add(S_DPRINT_ERRORLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x04; // 1行
			byteLogoID[1] = (byte) 0x05; // 2行
			break;
		case 402: // 2ST Bottom Logo
			list.add(S_DPRINT_BOTTOMLOGO_CLEAR.clone());
			byteLogoID[0] = (byte) 0x00; // 1行
			byteLogoID[1] = (byte) 0x01; // 2行
			break;
		}
		// Only the first two newline-separated lines are sent, and further lines are ignored. Each
		// line is the command header with its line ID and flags, then the text bytes, then a 0x00
		// terminator.
		for(int i = 0; i < 2; i++) // 最大2行
		{
			if(strAry.length >= (i + 1))
			{
				// Add Logo
				byteLogo = S_DPRINT_LOGO.clone();
				byteLogo[2] = byteLogoID[i];
				byteLogo[3] = flag;
				list.add(byteLogo);
				byteLogo = null;
				// Add Logo String
				byteLogo = convStringToByte(strAry[i]);
				list.add(byteLogo);
				// Add terminator
				byteLogo = new byte[1];
				byteLogo[0] = 0x00;
				list.add(byteLogo);
			}
		}

		byteLogo = null;
		byte[] ret = convByteListToByte(list, 0);

		return ret;
	}

	public void changePrintSide(int mode) throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";
		Class							classz				= null;
		int								nowMode				= -1;

		nowMode = dsInfo.get2STTrnMode();

		// Side changes are refused in 2ST transaction modes 1, 3 and 4. They also require
		// transaction mode 2, DIO mode 2 or Reg mode 2.
		if(nowMode == 1 || nowMode == 3 || nowMode == 4)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(now 2ST tran1 or tran3 modeD).", "?????");
			throw (new JposException(106, strError));
		}

		if((nowMode == 2) || dsInfo.get2STDIOMode() == 2 || dsInfo.get2STRegMode() == 2)
		{
			;
		}
		else
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(mode error).", "?????");
			throw (new JposException(106, strError));
		}

		printData("changePrintSide", new Object[] { new Integer(mode) });

	}

	public void markFeed(int type) throws JposException
	{
		String					prevStatus	= "";
		String					afterStatus	= "";

		// Always throws error 106, whatever the type.
		String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
		throw (new JposException(106, strError));
	}

	public void clearPrintArea() throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";

		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(113, strError));
		}

		// Clearing is allowed only when page mode is on the receipt station and page mode is
		// active.
		if(propdata.getPageModeStation() != PTR_S_RECEIPT)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
			throw (new JposException(106, strError));
		}

		if(pageModeCtrl == 0)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
			throw (new JposException(106, strError));
		}

		// With no area collected yet, clearing is a no-op rather than an error.
		if(PMprintArea == null)
		{
			return;
		}

		PMprintArea.clearDataList();
	}

	public void pageModePrint(int control) throws JposException
	{
		String							prevStatus			= "";
		String							afterStatus			= "";
		Class							classz				= null;

		try
		{
			if(propdata.getPageModeStation() != PTR_S_RECEIPT)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
				throw (new JposException(106, strError));
			}
			// Page mode cannot be entered or left while rotation is active.
			if(rotateCtrl != 0)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
				throw (new JposException(106, strError));
			}

			// Control values other than the four page-mode controls fall through with no effect.
			switch(control)
			{
			case PTR_PM_PAGE_MODE:
				if(pageModeCtrl != 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
					throw (new JposException(106, strError));
				}
				createPageModeList(control);
				break;
			case PTR_PM_PRINT_SAVE:
			case PTR_PM_NORMAL:
			case PTR_PM_CANCEL:
				if(pageModeCtrl == 0)
				{
					String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
					throw (new JposException(106, strError));
				}
				// The current print area is appended and the field is nulled before printing, so
				// the next area starts empty. PTR_PM_PRINT_SAVE keeps the page-mode list and stays
				// in page mode.
				if(control == PTR_PM_PRINT_SAVE || control == PTR_PM_NORMAL)
				{
					addPageModeList(PMprintArea);
					PMprintArea = null;
					printData("pageModePrint", new Object[] { new Integer(control) });
				}
				// Leaving page mode, whether by normal print or cancel, drops the list and resets
				// the print area to "0,0,0,0".
				if(control == PTR_PM_NORMAL || control == PTR_PM_CANCEL)
				{
					clearPageModeList();
					pageModeCtrl = 0;
					propdata.setPageModePrintArea("0,0,0,0");
				}
				break;
			}
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(111, strError, e));
		}
	}

	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException
	{
		String					prevStatus		= "";
		String					afterStatus		= "";

		if((propdata.getAsyncMode() == false) && (asyncList != null) && (asyncList.size() > 0))
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw (new JposException(113, strError));
		}

		try
		{
			checkBitmapParamWidthAndAlignment(width, alignment);
			// Null or empty image data is rejected with extended code 207 before anything is
			// queued.
			if(data == null)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
				throw (new JposException(114, 207, strError));
			}
			if(data.length == 0)
			{
				String strError = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).", "?????");
				throw (new JposException(114, 207, strError));
			}

			printData("printMemoryBitmap", new Object[] { new Integer(station), data, new Integer(width), new Integer(alignment), new Integer(type) });
		}
		catch(JposException je)
		{
			throw (je);
		}
		catch(Exception e)
		{
			String strError = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
			throw (new JposException(111, strError, e));
		}
	}

	/**
	 * The character set and letter quality are set before refreshing, because the refresh derives
	 * the remaining properties from the settings.
	 */
	public void initProperty()
	{
		propdata.setCharacterSet(437);
		propdata.setRecLetterQuality(true);
		RefreshPropValue();
	}

	public void RefreshPropValue()
	{
		String							fontSize		= "";
		String							paperWidthMode	= "";

		fontSize = setting.getSetting("fontSize");
		paperWidthMode = setting.getSetting("paperWidthMode");

		// Page-mode properties are refreshed first, then journal, receipt and slip.
		RefreshPropValuePageMode(fontSize, paperWidthMode);
		RefreshPropValueJrn(fontSize, paperWidthMode);
		RefreshPropValueRec(fontSize, paperWidthMode);
		RefreshPropValueSlp(fontSize, paperWidthMode);
	}

	private void RefreshPropValuePageMode(String fontSize, String paperWidthMode)
	{
		switch(propdata.getPageModeStation())
		{
			case PTR_S_RECEIPT:
				if(paperWidthMode.equals("0"))
				{
				}
				break;

			// Any station other than receipt has its page-mode properties reset to empty or zero.
			// The receipt station leaves them unchanged.
			default:
				propdata.setPageModeArea("");
				propdata.setPageModeDescriptor(0);
				propdata.setPageModeHorizontalPosition(0);
				propdata.setPageModePrintArea("");
				propdata.setPageModePrintDirection(PTR_PD_LEFT_TO_RIGHT);
				propdata.setPageModeVerticalPosition(0);
		}
	}

	private void RefreshPropValueJrn(String fontSize, String paperWidthMode)
	{
		// Every journal metric is set to zero regardless of font size or paper width.
		propdata.setJrnLineChars(0);
		propdata.setJrnLineCharsList("");
		propdata.setJrnLineHeight(0);
		propdata.setJrnLineSpacing(0);
		propdata.setJrnLineWidth(0);
	}
}
