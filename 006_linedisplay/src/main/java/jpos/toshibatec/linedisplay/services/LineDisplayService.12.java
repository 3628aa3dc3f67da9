package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaPos LINEDISPLAY デバイス制御サービス
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111,
		JposConst, LineDisplayConst, LineDisplayServiceConst
{
	/** ログ */
	static private Log logger = LogFactory.getLog(LineDisplayService.class);

	/** プロパティデータ */
	protected LineDisplayPropData propdata=null;
	/** デバイスマネージャ */
	protected ILineDisplayDeviceManager deviceMgr=null;
	/** 漢字データを入力しているか（LIUST53C10用） */
	private boolean IsKanjiFlag = false;
	/** LIUST53C10を使っているか */
	private boolean IsC10LIUFlag = false;
	
	/** View側データを保持するバッファ */
	private char[][] deviceViewData;
	/** 次回ウィンドウナンバー格納場所 */
	private int nextWindowNo;
	/** ウィンドウテーブル */
	private Hashtable windows;
	/** 現在のウィンドウ */
	private LineDisplayWindow currentWindow;
	/** ウィンドウスレッドテーブル */
	private Hashtable windowThreads;
	/** 現在のウィンドウスレッド */
	private WindowThread currentThread;
	/** ウィンドウ操作の排他用オブジェクト */
	protected static Object mutex;

	/**
	 * グリフパターンをコードページ別にフォーマット変換する
	 * @param len フォントパターン長
	 * @param data フォントパターン構成データ
	 * @return 変換後のフォントパターン構成データ
	 */
	private byte[] getGlyphData(int len, byte[] data) {

		// A length that does not match the data gives null. Lengths other than 7 and 48 return the
		// input unchanged.
		if (len != data.length)
			return null;
		
			byte[] retByte = new byte[len];
			short line =0;
			
			if (len == 7) {	//Single_width
				for (int i = 0; i < len; i++) {
					// Single-width glyphs shift each 5-bit row left by 3, so that 0x1F becomes
					// 0xF8.
					retByte[i] = (byte)(data[i] << 3);
				}
				return retByte;
			} else if (len == 48) { //Double_width
				for (int i = 0; i < len; i+=2) {
					// Double-width glyphs are 24 rows of two bytes, each shifted left 4 as one
					// 16-bit value. 0x01,0x23 becomes 0x1230, which is written as 0x12,0x30.
					line = (short)((data[i] << 8) | (data[i + 1]));
					line = (short)(line << 4);
					retByte[i] = (byte)((line >> 8) & 0xff);
					retByte[i + 1] = (byte)(line & 0xff);
				}
				return retByte;
			}
		return data;
	}
	
	/**
	 * コードが指定範囲内であるかのチェック
	 * @param code コード
	 * @param list 範囲リスト
	 * @return 範囲内ならTrue
	 */
	private boolean glyphCodeCheck(int code, String list) throws Exception {

		logger.info("<<< glyphCodeCheck code = " + code + " list = " + list);
		
		boolean retflag = false;
		int[] temp= new int[2];
		String[] values= new String[2];
		int[] chkValues= new int[2];
		int[] iCode = new int[2];
		// Each byte of the code is checked on its own against the matching byte of the range ends,
		// so a range works as a rectangle, not a linear span. With range 8140-84FF, code 0x8200
		// fails because its low byte 0x00 is below 0x40, even though 0x8140 <= 0x8200 <= 0x84FF.
		iCode[0] = (code >> 8) & 0xff;
		iCode[1] = code & 0xff;

		String[] range = list.split(",");
		for (int i = 0; i < range.length; i++) {
			boolean tmpflag = true;
			// Each comma-separated entry must be two hex values joined by '-'. An entry without
			// '-' throws instead of being skipped.
			values = range[i].split("-");
			chkValues[0]= Integer.valueOf(values[0],16);
			chkValues[1]= Integer.valueOf(values[1],16);

			temp[0] = (chkValues[0] >> 8) & 0xff;
			temp[1] = chkValues[0] & 0xff;
			for (int j = 0; j < 2; j++) {
				if (iCode[j] < temp[j]) {
					tmpflag = false;
				}
			}

			temp[0] = (chkValues[1] >> 8) & 0xff;
			temp[1] = chkValues[1] & 0xff;
			for (int j = 0; j < 2; j++) {
				if (iCode[j] > temp[j]) {
					tmpflag = false;
				}
			}
			if (tmpflag == true){
				retflag = true;
				break;
			}
		}
		
		return retflag;
	}
	
	/**
	 * カーソルタイプを設定する
	 * @param cursorType カーソルタイプ
	 */
	private void setCursorTypeAction(int cursorType) throws JposException {

		// Cursor types are accepted only in screen modes 0 and 1. These are the only modes where
		// setScreenModeAction gives a non-zero cursor capability.
		if (propdata.getScreenMode() != 0 && propdata.getScreenMode() != 1) {
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid screenmode.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid screenmode." );
		}
		int ct_flg = -1;
		
		// 点滅ビットを除いたカーソル種別で判定する
		switch (cursorType & 0xefffffff) {
			case LineDisplayConst.DISP_CT_NONE:
				ct_flg = 0;
				break;
			case LineDisplayConst.DISP_CT_BLOCK:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_BLOCK) == LineDisplayConst.DISP_CCT_BLOCK)
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_HALFBLOCK:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_HALFBLOCK) == LineDisplayConst.DISP_CCT_HALFBLOCK)
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_UNDERLINE:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_UNDERLINE) == LineDisplayConst.DISP_CCT_UNDERLINE) 
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_REVERSE:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_REVERSE) == LineDisplayConst.DISP_CCT_REVERSE) 
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_OTHER:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_OTHER) == LineDisplayConst.DISP_CCT_OTHER) 
					ct_flg = 2;
				break;
		}
		if (ct_flg == -1) {
			logger.error("<<< setCursorType(cursorType=" + cursorType 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid cursortype.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid cursortype." );
		}
		if ((cursorType & 0x10000000) == 0x10000000) {
			if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_BLINK) != LineDisplayConst.DISP_CCT_BLINK) {
				logger.error("<<< setCursorType(cursorType=" + cursorType 
						+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "blink not supported.");
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "blink not supported." );
			}
			// The command index is 0 for no cursor, 2 for a steady cursor and 1 for a blinking
			// one. A blinking "none" stays 0.
			if (ct_flg != 0)
				ct_flg = 1;
		}
		
		try {

			// The window and the property are updated before the device write, so they already
			// hold the new type if the write fails.
			currentWindow.setCursorType(cursorType);

			propdata.setCursorType(cursorType);
			deviceMgr.writeDevice(CMD_CURSOR_TYPE[ct_flg]);
			
		} catch (Exception e) {
			logger.error("<<< setCursorType(cursorType=" + cursorType 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.",e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error." ,e);
		}

	}

	/**
	 * 画面サイズを変更する
	 * @param screenMode 画面サイズ種類
	 */
	private void setScreenModeAction(int screenMode) throws JposException {

		if (screenMode < 0 || screenMode > 4) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid screenmode.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid screenmode." );
		}
		// Modes 0 and 1 cannot be used with code page 932. setCharacterSetAction enforces the same
		// rule from the other side.
		if ((screenMode == 0 || screenMode == 1) && 
			propdata.getCharacterSet() == Integer.parseInt("932")) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "suitable for characterset.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "suitable for characterset." );
		}

		if ((screenMode == 0 || screenMode == 1) ) {
			propdata.setCapCursorType(72);
		} else {
			propdata.setCapCursorType(0);
		}

		// The geometry is set before initializeWindow because the new window and view buffer are
		// sized from these properties.
		propdata.setDeviceRows((int)DEVICE_ROW_LIUST53[screenMode]);
		propdata.setDeviceColumns((int)DEVICE_COLUMN_LIUST53[screenMode]);
		propdata.setGlyphWidth((int)GLYPH_WIDTH_LIUST53[screenMode]);
		propdata.setGlyphHeight((int)GLYPH_HEIGHT_LIUST53[screenMode]);

		try {

			initializeWindow();
			deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);
			deviceMgr.setDeviceCursor(0, 0);
			deviceMgr.writeDevice(CMD_SCREEN_MODE[screenMode]);
			// The screen mode property changes only after every device write has succeeded.
			propdata.setScreenMode(screenMode);
			
		} catch (Exception e) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.",e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error." ,e);
		}
	}
	
	/**
	 * ウィンドウ情報を初期化する
	 */
	private void initializeWindow() throws Exception {
		deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
		for (int i = 0; i < deviceViewData.length; i++) {
			for (int j = 0; j < deviceViewData[0].length; j++) {
				deviceViewData[i][j] = ' ';
			}
		}
		// Every window thread is stopped, and the code polls every 50 ms while holding mutex until
		// its thread reference clears. After that the table is rebuilt with a single window 0 that
		// covers the whole device.
		synchronized (mutex) {
			Enumeration en = windowThreads.keys();
			while(en.hasMoreElements()){
				Integer key = (Integer)en.nextElement();
				WindowThread	wt = (WindowThread)windowThreads.get(key);
				if (wt.thr != null) {
					wt.doInterrupt();
					wt.endThread();
					while (wt.thr != null) {
						Thread.sleep(50);
					}
				}
			}
			currentWindow=null;
			currentThread=null;
			windows=null;
			windowThreads=null;
			nextWindowNo = 0;
			
			windows=new Hashtable();
			windowThreads=new Hashtable();
			currentWindow = new LineDisplayWindow(0,0,propdata.getDeviceRows(),propdata.getDeviceColumns(),
				propdata.getDeviceRows(),propdata.getDeviceColumns(),0,propdata);
			// propdata is replaced by the value returned here, so later code must use the field,
			// not an earlier reference.
			propdata = currentWindow.initializeJavaPOSProperties(propdata);
			windows.put(new Integer(nextWindowNo),currentWindow);
			propdata.setCurrentWindow(nextWindowNo);
			WindowThread wt = new WindowThread(currentWindow);
			currentThread = wt;
			windowThreads.put(new Integer(nextWindowNo),wt);
			// The next window created will be number 1.
			nextWindowNo++;
	
			en = windowThreads.keys();
			int ct = 0;
			while(en.hasMoreElements()){
				Integer key = (Integer)en.nextElement();
				ct++;
				WindowThread	wt2 = (WindowThread)windowThreads.get(key);
				if (wt2.thr == null)
					wt2.startThread();
			}
		}
	}

	/**
	 * 文字コードページを設定する
	 * @param characterSet コードページ
	 */
	private void setCharacterSetAction(int characterSet) throws JposException {
		
		int flg =0;
		try {
			// The list is comma-separated decimal code pages. A value that does not parse is
			// reported as an internal error.
			int[] csl = getCharacterSetListValue(propdata.getCharacterSetList());
			int i = 0;
			for (i =0;i < csl.length;i++) {
				if (characterSet == csl[i])
					break;
			}
			if (i==csl.length)
				flg = -1;
			
		} catch (Exception e) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
				+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JPOS_E_ILLEGAL, "internal error." );
		}
		if (flg == -1) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "characterset not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "characterset not supported." );
		}
		if ((propdata.getScreenMode() == 0 || propdata.getScreenMode() == 1) && 
			characterSet == Integer.parseInt("932")) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid characerset " + ".");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid characerset." );
		}

		String glyphlist = "";

		// Code page 932 uses glyph list 1. Every other code page uses list 0.
		if (characterSet == Integer.parseInt("932")) {
			glyphlist = GLYPH_LIST_LIUST53[1];
		} else {
			glyphlist = GLYPH_LIST_LIUST53[0];
		}
		propdata.setCustomGlyphList(glyphlist);

		propdata.setCharacterSet(characterSet);
			
	}

	/**
	 * 文字コードページ一覧データを取得する
	 * @param cslist 文字コードページ一覧文字列
	 * @return 文字コードページ一覧配列
	 */
	private int[] getCharacterSetListValue(String cslist) throws Exception {
	
		String[] cs_list = cslist.split(",");
		int[] retval = new int[cs_list.length];
		for (int i = 0; i < cs_list.length; i++) {
			retval[i] = Integer.parseInt(cs_list[i], 10);	
		}
		return retval;
	}
		
	/**
	 * 指定場所にビットマップデータを表示する
	 * @param fileName 表示ファイル
	 * @param Width 表示幅
	 * @param alignmentX 水平表示揃え
	 * @param alignmentY 垂直表示揃え
	 */
	private void displayBitmapAction(String fileName, int Width, int alignmentX,int alignmentY) throws JposException {

		byte[] bdata;
		bdata = getBitmapData(fileName);
		if (bdata == null) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "can not load file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "can not load file." );
		}
		
		LIUST53ImageBuffer iBuff = new LIUST53ImageBuffer(bdata);
				
		if (!iBuff.isBitmap()) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "not bitmap file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not bitmap file." );
		}
		if (!iBuff.isBitmapColor2()) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "not monochrome bitmap file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not monochrome bitmap file." );
		}

		// 表示幅は等倍（-11）のみ対応
		if (Width != -11) {
			logger.error("<<< displayBitmap(Width=" + Width 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid width.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid width." );
		}
		int dispWidth = iBuff.getBitmapWidth();
		int dispHeight = iBuff.getBitmapHeight();

		try {

			int dispPositionX = LIUST53ImageBuffer.getPositionXForWindow(alignmentX,
					currentWindow.getCursorColumn(),
					propdata.getScreenMode(),dispWidth);
			int dispPositionY = LIUST53ImageBuffer.getPositionYForWindow(alignmentY,
					currentWindow.getCursorRow(),
					propdata.getScreenMode(),dispHeight);

			drawImage(dispPositionX, dispPositionY, dispWidth, dispHeight,
					iBuff.getImageDataForLIUST53(dispWidth,dispHeight),currentWindow);

			// After the image, the cursor goes to the row of the image's bottom edge and to the
			// column after its right edge. setProperCursorPosition then adjusts it to the window.
			int tempCursorColumn =  LIUST53ImageBuffer.getBitmapStartColumn(dispPositionX + dispWidth , propdata.getScreenMode());
			int tempCursorRow = LIUST53ImageBuffer.getBitmapStartRow(dispPositionY + dispHeight , propdata.getScreenMode());

			tempCursorColumn++;
			currentWindow.setTmpCursorRow(tempCursorRow);
			currentWindow.setTmpCursorColumn(tempCursorColumn);
			setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), currentWindow);
			currentWindow.updateWindowCursor();
			propdata.setCursorRow(currentWindow.getCursorRow());
			propdata.setCursorColumn(currentWindow.getCursorColumn());

			LIUST53ImageTable setimage = new LIUST53ImageTable();
			setimage.setWidth(Width);
			setimage.setalignmentX(alignmentX);
			setimage.setalignmentY(alignmentY);
			setimage.setPositionX(dispPositionX);
			setimage.setPositionY(dispPositionY);
			setimage.setOriginalWidth(dispWidth);
			setimage.setOriginalHeight(dispHeight);
			setimage.setImagedata(iBuff.getImageDataForLIUST53(dispWidth,dispHeight));
			currentWindow.addViewImage(setimage);
			
		} catch (Exception e) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error." );
		}
	}
		
	/**
	 * 指定されたウィンドウに表示イメージを設定する
	 * @param posX 表示位置X座標
	 * @param posY 表示位置Y座標
	 * @param width 表示幅
	 * @param height 表示高さ
	 * @param data 表示イメージ
	 * @param win 表示ウィンドウ
	 */
	private void drawImage(int posX, int posY, int width, int height, byte[] data,
			LineDisplayWindow win) throws Exception {
		
		// Bitmaps are drawn only when the window is the same size as its viewport, so window and
		// device coordinates differ only by the viewport offset.
		boolean bDisp = true;
		if (win.getWindowColumns() != win.getViewportWidth())
			bDisp = false;
		if (win.getWindowRows() != win.getViewportHeight())
			bDisp = false;
		if (!bDisp) {
			logger.error("<<< drawImage invalid window size.");
			throw new Exception();
		}
				
		if (!LIUST53ImageBuffer.isBitmapDisplay(posX, posY, width, height,
				win.getWindowRows(), win.getWindowColumns(),propdata.getScreenMode())) {
			logger.error("<<< drawImage can not display.");
			throw new Exception();
		} else {

			int devicePosX = LIUST53ImageBuffer.getPositionXForDevice(win.getViewportStartColumn(),propdata.getScreenMode()) + posX;
			int devicePosY = LIUST53ImageBuffer.getPositionYForDevice(win.getViewportStartRow(),propdata.getScreenMode()) + posY;					
			int whiteStartColumn = LIUST53ImageBuffer.getBitmapStartColumn(posX,propdata.getScreenMode());
			int whiteStartRow = LIUST53ImageBuffer.getBitmapStartRow(posY,propdata.getScreenMode());
			int whiteColumns = LIUST53ImageBuffer.getBitmapColumnSize(posX , width,propdata.getScreenMode());
			int whitRows = LIUST53ImageBuffer.getBitmapRowSize(posY , height,propdata.getScreenMode());
			char[] tmpWhite = createWhiteSpaceChars(whiteColumns);
			LIUST53CharaAttr[] tmpAttr = new LIUST53CharaAttr[whiteColumns];
			for (int c = 0 ;c < tmpAttr.length; c++)
				tmpAttr[c] = new LIUST53CharaAttr();
			// イメージ表示範囲のウィンドウデータを空白で埋める
			for (int i = whiteStartRow; i < whiteStartRow + whitRows ; i++) {
				int tmpCursorColumnChars = 0;
				int clmcnt = 0;
				// 全角文字を2桁として表示開始桁に対応する文字位置を求める
				char[] tmpwindata = win.getWindowData()[i];
				for (tmpCursorColumnChars = 0;tmpCursorColumnChars < tmpwindata.length;tmpCursorColumnChars++) {
					if (tmpwindata[tmpCursorColumnChars] > 255) clmcnt+=2;
					else clmcnt ++;
					if (clmcnt >= whiteStartColumn) {
						tmpCursorColumnChars ++;
						break;
					}
				}
				// Without this, a start column of 0 would stop the scan after the first character
				// and give index 1.
				if (whiteStartColumn == 0) tmpCursorColumnChars = 0;
				// On the LIUST53C10 with kanji input, the kanji string is reset to blanks as wide
				// as the columns, and that model's window-data update is used.
				if (IsC10LIUFlag == true && IsKanjiFlag == true) {
					String tmp_kanji =  new String(createWhiteSpaceChars(propdata.getColumns()));
					win.updataKanjiString(tmp_kanji);
					win.updateWindowDataLIUSTC10(i,tmpCursorColumnChars,tmpWhite);
				} else {
					win.updateWindowData(i,tmpCursorColumnChars,tmpWhite);
				}
				win.updateWindowAttr(i,tmpCursorColumnChars,tmpAttr);
			} 
			win.updateViewportForLIUST53();
			// デバイス上のイメージ表示範囲を空白で消去する
			int count = whiteStartRow;
			for (int i = whiteStartRow + currentWindow.getViewportRow(); i < currentWindow.getViewportRow() + whiteStartRow + whitRows ; i++) {
				String tmp = String.valueOf(tmpWhite);
				deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn() + whiteStartColumn);
				deviceMgr.writeDevice(convertToBytes(tmp.toString()));
				count++;
			} 
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			deviceMgr.writeDevice(getDisplayBitmapCmd(devicePosX,devicePosY,height,width,data));

		} 
	}
		
		
	/**
	 * ビットマップ表示に使用するLIUST53のコマンドを生成する
	 * @param x 表示位置X座標
	 * @param y 表示位置Y座標
	 * @param height 表示高さ
	 * @param width 表示幅
	 * @param data 表示イメージデータ
	 * @return 生成コマンド
	 */
	private byte[] getDisplayBitmapCmd(int x, int y, int height, int width,
			byte[] data) throws Exception {

		try {

			// Numbers are sent as decimal ASCII text. x=12, y=0, h=32, w=40 gives "12;0;32;40;"
			// after the header, followed by the raw image bytes.
			char[] chX = Integer.toString(x).toCharArray();
			char[] chY = Integer.toString(y).toCharArray();
			char[] chH = Integer.toString(height).toCharArray();
			char[] chW = Integer.toString(width).toCharArray();
	
			// The extra 4 bytes hold the ';' separator that follows each of the four numbers.
			byte[] retByte = new byte[CMD_DISPLAY_BITMAP_HEAD.length + chX.length + chY.length +
								chH.length + chW.length + data.length + 4];
	
			int i;
			for (i = 0; i < CMD_DISPLAY_BITMAP_HEAD.length; i++) {
				retByte[i] = CMD_DISPLAY_BITMAP_HEAD[i];
			}
			for (int j = 0; j < chX.length; j++) {
				retByte[i] = (byte)(chX[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chY.length; j++) {
				retByte[i] = (byte)(chY[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chH.length; j++) {
				retByte[i] = (byte)(chH[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chW.length; j++) {
				retByte[i] = (byte)(chW[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < data.length; j++) {
				retByte[i] = data[j];
				i++;
			}
			return retByte;

		} catch (Exception e) {
			logger.error("<<< " + "displayBitmap()" 
					+ "[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error." );
		}
	}
}
