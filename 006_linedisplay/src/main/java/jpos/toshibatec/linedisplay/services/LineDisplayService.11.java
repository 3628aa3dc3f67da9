package jpos.toshibatec.linedisplay.services;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111,
        JposConst, LineDisplayConst, LineDisplayServiceConst {

	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	//property value and other
	protected LineDisplayPropData propdata = null;
	protected ILineDisplayDeviceManager deviceMgr = null;
	private boolean IsKanjiFlag = false;
	private boolean IsC10LIUFlag = false;
	private String[] KanjiString; //Exclusive for LIUST C10.
	private char [] [] deviceViewData;
	/**
	 * Static, so all service instances share one lock.
	 */
	protected static Object mutex;

	private class WindowThread implements Runnable {
		private LineDisplayWindow win;
		private Thread thr;
		private boolean windowThreadRunFlag = false;
		private boolean marqueeRepeatFlag = false;

		private void teleTypeWriteDeviceLIUSTC10(
				int row, int column, String data) throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				char[][] tmpdata;
				LineDisplayService.logger.debug
					("teleTypeWriteDeviceLIUSTC10() : Data=" + data);
				for (int k=0;k<data.length();k++) {
					// Each character is handled under the shared lock, and the run flag is checked
					// first, so a stop takes effect between characters.
					synchronized(LineDisplayService.mutex) {
						if (!this.windowThreadRunFlag) {
							return;
						}

						// Looks ahead one character so that a double-byte pair can be placed
						// together. KanjiString[1] is read at the same index as data, so it must
						// be at least as long as data.
						tmpdata = new char[2][2];
						tmpdata[0][0] = data.charAt(k);
						tmpdata[1][0] = KanjiString[1].charAt(k);
						if (k + 1 < data.length()) {
							tmpdata[0][1] = data.charAt(k+1);
							tmpdata[1][1] = KanjiString[1].charAt(k+1);
						}
						// Column Check
						if (tmpCursorColumn == this.win.getWindowColumns()) {
							// Last Column ?
							if (tmpCursorRow >= this.win.getWindowRows() - 1) {
								// Last Row
								// Do Scroll
								for(int i=0; i < this.win.getWindowRows() - 1; i++) {
									//create DBCS string
									String tmp_kanji =
										this.win.GetKanjiStrFromData(i + 1);
									this.win.updataKanjiString(tmp_kanji);
									this.win.updateWindowDataLIUSTC10(i, 0,
										this.win.getWindowData()[i+1]);
								}
								String tmp_kanji = new String(
									LineDisplayService.this.createWhiteSpaceChars
									(this.win.getWindowColumns()));
								this.win.updataKanjiString(tmp_kanji);
								this.win.updateWindowDataLIUSTC10(tmpCursorRow, 0,
									LineDisplayService.this.createWhiteSpaceChars
									(this.win.getWindowColumns()));
								// Update Viewport
								this.win.updateViewportLIUSTC10();
								// Write Viewport
								int targetRow =
									LineDisplayService.this.propdata.getDeviceRows();
								// Limits the rewrite to the viewport's bottom edge. Example: 4
								// device rows, viewport row 1, height 2 gives 3 > 2, so rows 1 and
								// 2 are written.
								if (targetRow - this.win.getViewportRow()
										> this.win.getViewportHeight()) {
									targetRow = this.win.getViewportRow() +
										this.win.getViewportHeight();
								}
								int count = 0;
								for (int i = this.win.getViewportRow();
										i < targetRow; i++) {
									String tmp =
										this.win.GetViewPortKanjiString(count);
									LineDisplayService.this.deviceMgr.setDeviceCursor(
										i, this.win.getViewportColumn());
									LineDisplayService.this.deviceMgr.writeDevice(
										LineDisplayService.this.convertToBytes(tmp));
									count++;
								}
							}
							// After a scroll the cursor stays on the last row; otherwise it moves
							// down one.
							if (tmpCursorRow < this.win.getWindowRows() - 1) {
								tmpCursorRow++;
							}
							tmpCursorColumn = 0;
						}
						//get teletype string
						char[][] tmpdata_c =
							LineDisplayService.this.getTeletypeString
							(tmpdata, tmpCursorColumn, this.win.getWindowColumns());
						// update Kanji String
						String teleKanji = new String(tmpdata_c[1]);
						this.win.updataKanjiString(teleKanji);
						//update win
						this.win.updateWindowDataLIUSTC10
							(tmpCursorRow, tmpCursorColumn, tmpdata_c[0]);
						//update viewport
						this.win.updateViewportLIUSTC10();
						//check viewport
						if (tmpCursorColumn >= this.win.getViewportStartColumn() &&
							tmpCursorColumn < this.win.getViewportStartColumn()
								+ this.win.getViewportWidth()
							&& tmpCursorRow >= this.win.getViewportStartRow() &&
							tmpCursorRow < this.win.getViewportStartRow()
								+ this.win.getViewportHeight()) {
							String tmp = String.valueOf(tmpdata_c[0]);
							// The double-byte parts are appended only when two characters were
							// placed and both have non-space double-byte parts.
							if (tmpdata_c[0].length > 1
								&& tmpdata_c[1][0] != ' '
								&& tmpdata_c[1][1] != ' ') {

								tmp = tmp + String.valueOf(tmpdata_c[1]);
							}
							//write viewport
							LineDisplayService.this.setProperCursorPosition(
								tmpCursorRow, tmpCursorColumn, this.win);
							LineDisplayService.this.deviceMgr.writeDevice(
								LineDisplayService.this.convertToBytes(tmp));
						}
						// The column advances by however many characters were placed. If two were
						// placed, the pair's second character is skipped. If a space came back for
						// a non-space input, k-- makes the same character be tried again on the
						// next pass, after the wrap.
						tmpCursorColumn += tmpdata_c[0].length;
						if (tmpdata_c[0].length > 1) {
							k++;
						} else if (tmpdata_c[0][0] == ' '
							&& tmpdata[0][0] != ' ') {
								k--;
						}
						// The device view is refreshed after every character, so it always matches
						// what has been written so far.
						LineDisplayService.this.deviceViewData =
							this.win.updateDeviceViewData
							(LineDisplayService.this.deviceViewData,
								LineDisplayService.this.propdata);
					}
					// The wait happens outside the lock so that other threads can use the display
					// meanwhile. An interrupt here ends the whole write through the
					// InterruptedException handler.
					Thread.sleep(this.win.getInterCharacterWait());
				}
			} catch (InterruptedException e) {
				LineDisplayService.logger.debug
					("Thread Stop Interruption is occured :" + e);
			} catch (Exception e) {
				LineDisplayService.logger.error
					("teleTypeWriteDeviceLIUSTC10 Exception:" + e);
			}
		}

		private void doWalkScroll(int direction) throws Exception {
			switch(direction) {
			case 1:
				// Walk scrolling starts again from one row before the content's first row.
				// Example: 4 window rows and viewport height 2 give rows 0, 1, 2, then -1. The
				// repeat flag marks that one full cycle has ended.
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() -
								this.win.getViewportHeight()) {
					this.win.setMarqueeViewStartRow(
						-this.win.getViewportHeight() + 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
				}
				break;
			case 2:
				// Walking the other way wraps from row 0 back to the last window row.
				if (this.win.getMarqueeViewStartRow() < 1) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
					this.win.getWindowColumns() - this.win.getViewportWidth()) {

					this.win.setMarqueeViewStartColumn(
						-this.win.getViewportWidth() + 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() < 1) {
					this.win.setMarqueeViewStartColumn(
						this.win.getWindowColumns() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
				}
				break;
			default:
				break;
			}
			// The C10 double-byte update is used only when both flags are set.
			if (IsC10LIUFlag &&	IsKanjiFlag) {
				this.win.updateMarqueeViewWalkLIUSTC10();
			} else {
				this.win.updateMarqueeViewWalk();
			}
		}

		private void doWalkScrollForLIUST53(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() -
								this.win.getViewportHeight()) {
					this.win.setMarqueeViewStartRow(
						-this.win.getViewportHeight() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() < 1) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
					this.win.getWindowColumns() - this.win.getViewportWidth()) {
					this.win.setMarqueeViewStartColumn(
						-this.win.getViewportWidth() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() < 1) {
					this.win.setMarqueeViewStartColumn(
						this.win.getWindowColumns() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			default:
				break;
			}
		}

		private void doPlaceScroll(int direction) throws Exception {
			switch(direction) {
			case 1:
				// Place scrolling stays inside the window, wrapping between 0 and the last row or
				// column. It has no off-window start.
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() - 1) {
					this.win.setMarqueeViewStartRow(0);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() <= 0) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
							this.win.getWindowColumns() - 1) {
					this.win.setMarqueeViewStartColumn(0);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() <= 0) {
					this.win.setMarqueeViewStartColumn(this.win.getWindowColumns() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
				}
				break;
			default:
				break;
			}
			if (IsC10LIUFlag && IsKanjiFlag) {
				this.win.updateMarqueeViewPlaceLIUSTC10();
			} else {
				this.win.updateMarqueeViewPlace();
			}
		}

		private void doPlaceScrollForLIUST53(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() - 1) {
					this.win.setMarqueeViewStartRow(0);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() <= 0) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
							this.win.getWindowColumns() - 1) {
					this.win.setMarqueeViewStartColumn(0);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() <= 0) {
					this.win.setMarqueeViewStartColumn(this.win.getWindowColumns() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			default:
				break;
			}
		}

		private void doMarqueeViewUpdate() throws Exception {
			LineDisplayService.this.deviceViewData =
				this.win.updateDeviceMarqueeViewData(
					LineDisplayService.this.deviceViewData, propdata);
			int count = 0;
			//display data
			int targetRow =
				LineDisplayService.this.propdata.getDeviceRows();
			if (LineDisplayService.this.propdata.getDeviceRows() -
				this.win.getViewportRow() > this.win.getViewportHeight()) {
				targetRow =
					this.win.getViewportRow() + this.win.getViewportHeight();
			}
			for (int i = this.win.getViewportRow(); i < targetRow; i++) {
				String tmp;
				//create display data (=Character string)
				if (IsC10LIUFlag &&
					IsKanjiFlag) {
					tmp = this.win.GetMarqueeKanjiString(count);
				} else {
					tmp = String.valueOf(
						this.win.getMarqueeViewData()[count]);
				}
				LineDisplayService.this.deviceMgr.setDeviceCursor(
						i, this.win.getViewportColumn());
				LineDisplayService.this.deviceMgr.writeDevice(
					LineDisplayService.this.convertToBytes(tmp.toString()));
				count++;
			}
		}

		private void doMarqueeViewUpdateForLIUST53() throws Exception {
			LineDisplayService.this.deviceViewData =
				this.win.updateDeviceMarqueeViewData(
					LineDisplayService.this.deviceViewData, propdata);
			int count = 0;
			//display data
			int targetRow = LineDisplayService.this.propdata.getDeviceRows();
			if (LineDisplayService.this.propdata.getDeviceRows() -
				this.win.getViewportRow() > this.win.getViewportHeight()) {
				targetRow = this.win.getViewportRow() + this.win.getViewportHeight();
			}
			for (int i = this.win.getViewportRow(); i < targetRow; i++) {
				char [] tmpchar = this.win.getMarqueeViewData()[count];
				LIUST53CharaAttr [] tmpattr = this.win.getMarqueeViewAttr()[count];

				//If cut the attribute information, adjust the size of array
				int tmpcol = 0;
				int c = 0;
				for (c = 0; c < tmpchar.length; c++) {
					// Characters above 255 take two display columns, all others one.
					if (tmpchar[c] > 255) {
						tmpcol +=2;
					} else {
						tmpcol ++;
					}
					if (tmpcol >= tmpchar.length) break;
				}
				// Copies characters up to and including the one that filled the row's width.
				// Example: row length 4 holding 'A', a code above 255, then 'B' gives widths 1, 3,
				// 4, so the loop stops at c=2 and three elements are sent.
				char [] tmpchar2 = new char[c + 1];
				LIUST53CharaAttr [] tmpattr2 = new LIUST53CharaAttr[c + 1];
				for (int j = 0 ; j < tmpchar2.length; j++) {
					tmpchar2[j] = tmpchar[j];
					tmpattr2[j] = tmpattr[j];
				}
				LineDisplayService.this.deviceMgr.setDeviceCursor(
						i, this.win.getViewportColumn());
				LineDisplayService.this.deviceMgr.writeDevice(
					LineDisplayService.this.getWriteDeviceCommand(tmpchar2,tmpattr2));
				count++;
			}
		}

		public void doInterrupt() throws Exception {
			// Interrupting ends any inter-character wait at once.
			this.thr.interrupt();
		}
	}

	// -----------------------------------------------------------------------
	// Glyph function
	// -----------------------------------------------------------------------

	private int[] glyphtable_5x7   = new int[32];
	private int[] glyphtable_8x16  = new int[32];
	private int[] glyphtable_16x16 = new int[16];
	private int[] glyphtable_12x24 = new int[32];
	private int[] glyphtable_24x24 = new int[16];

	private void defineGlyphAction(int glyphCode, byte[] glyph) throws JposException
	{
		// glyph data bytes
		int glyph_len = glyph.length;

		// glyph code availability
		int[]   glyphtable  = (int[])null;
		int     table_size  = 0;

		// glyph definition
		byte[] sndGlyphCmd = null;

		// glyph param
		int     codeSize = 0;	// 1:SBCS glyph 2:DBCS,TFVFD glyph
		int     fontNum  = -1;	// index num
		byte    csFont   = 0;	// character font parameter

		// glyph code settings (availability check)
		boolean glyphcheck;
		try
		{
			//Obtains a value of a glyph code setup list, and checks an applied value.
			glyphcheck = glyphCodeCheck(glyphCode, this.propdata.getCustomGlyphList());
		}
		catch (Exception e)
		{
			glyphcheck = false;
		}
		if (! glyphcheck) {
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : invalid glyph code.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid glyph code.");
		}

		// Judge corresponding glyph code. (SBCS / DBCS / TFVFD)
		if (this.propdata.getCharacterSet() != 932) {	// not KANJI mode

			switch (glyph_len) 	{ 				// SBCS, TFVFD
			// 5x7 is one byte per row, 8x16 and 12x24 are padded to two bytes per row (16 and 48),
			// and 24x24 is three bytes per row (72).
			case 7:					//5x7
				csFont    = 49;	//"1"
				table_size = glyphtable_5x7.length;
				glyphtable = glyphtable_5x7;
				break;
			case 16:				//8x16
				csFont	  = 50;	//"2"
				table_size = glyphtable_8x16.length;
				glyphtable = glyphtable_8x16;
				break;
			case 48:				//12x24
				csFont = 52;	//"4"
				table_size = glyphtable_12x24.length;
				glyphtable = glyphtable_12x24;
				break;
			default:				//otherwise
				break;
			}

		} else {	// KANJI mode

			switch (glyph_len) 	{ 				// DBCS, TFVFD
			case 32:
				csFont = 51;		//"3"
				table_size = glyphtable_16x16.length;
				glyphtable = glyphtable_16x16;
				break;
			case 72:
				csFont = 53;	//"5"
				table_size = glyphtable_24x24.length;
				glyphtable = glyphtable_24x24;
				break;
			default:
				break;
			}
		}

		// no table for this glyph size
		if (glyphtable == null){
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : invalid glyph data.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid glyph data.");
		}

		// storage position setting
		if (glyphCode > 255) {
			codeSize = 2;
		} else {
			codeSize = 1;
		}
		// vacant retrieval, same code retrieval
		int count;
		// Zero marks an empty slot. The loop remembers the first empty slot but stops on an
		// existing entry for the same code, so redefining a code reuses its slot.
		for(count = 0; count < table_size; count++)
		{
			if ((fontNum == -1) && (glyphtable[count] == 0))
				fontNum = count;
			// If the same code number glyph already exists,
			// it is overwriting after definition again.
			if (glyphtable[count] == glyphCode)
				break;
		}

		// confirm vacancy
		if ((count == table_size) && (fontNum==-1))
		{
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : too many code.");
			throw new JposException(JPOS_E_ILLEGAL, "too many code.");
		}
		if (count != table_size)
			fontNum = count;

		// definition command transmission
		try
		{
			// glyph packing
			// get data.
			byte[] newglyph = getGlyphData(glyph_len, glyph);
			// command mapping
			sndGlyphCmd = getGlyphCmd(csFont,      // character set font
									  fontNum,     // storage number
									  glyphCode,   // glyph code
									  codeSize,    // glyph code (size)
									  newglyph,    // select definition data
									  glyph_len);
			// Any failure while building or sending the command is reported as JPOS_E_ILLEGAL.
			deviceMgr.writeDevice(sndGlyphCmd);
		}
		catch (Exception e)
		{
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : internal error.");
			throw new JposException(JPOS_E_ILLEGAL, "internal error.");
		}

		// glyph registration
		glyphtable[fontNum] = glyphCode;
	}

	private void initializeGlyphTable()
	{
		// registration table reset
		for (int i=0; i<32; i++)
		{
			glyphtable_5x7[i] = 0;
			glyphtable_8x16[i] = 0;
			glyphtable_12x24[i] = 0;
		}

		for (int i=0; i<16; i++)
		{
			glyphtable_16x16[i] = 0;
			glyphtable_24x24[i] = 0;
		}

		return;
	}

	private byte[] getGlyphCmd(byte charasetfont, int fontnum, int code, int codesize, byte[] data, int glyphlen) throws Exception {
		try{
			// group separator
			byte[] semicoron = {';'};
			int i,j;
			// head + font + 2-digit number + code + 3 separators + data
			byte[] cmd = new byte[CMD_DEFINE_GLYPH_HEAD.length +
				1 + 2 + codesize + 3 + glyphlen];
			Integer glyphCode = new Integer(code);
			byte[]  tmpbyte;
			short   sgc;

			for( i=0; i < CMD_DEFINE_GLYPH_HEAD.length; i++)
				cmd[i] = CMD_DEFINE_GLYPH_HEAD[i];
			cmd[i] = charasetfont; i++;
			cmd[i] = semicoron[0]; i++;
			tmpbyte = getGlyphFontNum(fontnum);
			cmd[i] = tmpbyte[0];   i++;
			cmd[i] = tmpbyte[1];   i++;
			cmd[i] = semicoron[0]; i++;

			if (codesize == 1){
				cmd[i] = glyphCode.byteValue();  i++;
			} else {
				sgc = glyphCode.shortValue();
				// The high byte goes first: 0x1234 is sent as 0x12 then 0x34. shortValue keeps
				// only the low 16 bits of the code.
				cmd[i] = (byte)((sgc & 0xff00)>>8); i++;
				cmd[i] = (byte)(sgc & 0x00ff);      i++;
			}

			cmd[i] = semicoron[0]; i++;
			for (j = 0; j < glyphlen; j++){
				cmd[i] = data[j];  i++;
			}

			return cmd;
		}catch (Exception e) {
			throw new Exception();
		}
	}

	private byte[] getGlyphFontNum(int fontnum) throws Exception {
		try{
			// Numbers are one-based and always two digits: slot 0 gives "01", slot 8 gives "09",
			// slot 9 gives "10". The largest table has 32 slots, so at most "32" is sent.
			String st = Integer.toString(fontnum+1);
			if (fontnum>= 0 && fontnum<9)
				st = "0" + st;
			return convertToBytes(st);
		}catch (Exception e) {
			throw new Exception();
		}
	}
}
