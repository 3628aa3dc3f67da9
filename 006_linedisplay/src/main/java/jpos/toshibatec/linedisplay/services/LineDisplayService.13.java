package jpos.toshibatec.linedisplay.services;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Line display service: checks setBitmap arguments, keeps stored bitmaps, and turns display
 * strings with ESC commands into device byte commands.
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst{

	private static Log logger = LogFactory.getLog(LineDisplayService.class);
	protected LineDisplayPropData propdata = null;
	private String CanonicalName = "";
	private LineDisplayWindow currentWindow;
	/**
	 * Maps Integer bitmap numbers 1 to 100 to their LIUST53ImageTable; setBitmapAction writes it
	 * and getWriteDeviceCommand reads it.
	 */
	private Hashtable imageTable;

	/* -----------------------------------------------------------------
	 *METHOD NAME: setBitmapAction
	 *
	 *DESCRIPTION: This method stores the bitmap for the given bitmapNumber,
	 *				or removes it when fileName is empty.
	 *				Below is cases in which an exception is thrown:
	 *				1) invalid bitmapNumber (not 1 to 100) --> JPOS_E_ILLEGAL
	 *				2) width is not -11 --> JPOS_E_ILLEGAL
	 *				3) Invalid alignmentX value --> JPOS_E_ILLEGAL
	 *				4) Invalid alignmentY value --> JPOS_E_ILLEGAL
	 *				5) file can not be loaded or is not a monochrome bitmap --> JPOS_E_ILLEGAL
	 *------------------------------------------------------------------*/
	private void setBitmapAction(int bitmapNumber, String fileName, int Width, int alignmentX, int alignmentY) throws JposException{

		// check argument bitmapNumber( 1 to 100)
		if ((bitmapNumber < 1) || (bitmapNumber > 100)){
			logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_ILLEGAL] : invalid bitmapNumber.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid bitmapNumber.");
		}

		// check argument width(-11)
		if (Width != -11){
			logger.error("<<< setBitmap(Width=" + Width +")[JPOS_E_ILLEGAL] : invalid Width.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid Width.");
		}

		// check argument alignment( <0 to -3)
		if ((alignmentX != -1) && (alignmentX != -2) && (alignmentX != -3)){
			// -1, -2 and -3 are accepted as alignment codes and any non-negative value as a
			// position; other negatives are rejected.
			if (alignmentX < 0){
				logger.error("<<< setBitmap(alignmentX=" + alignmentX +")[JPOS_E_ILLEGAL] : invalid alignmentX.");
				throw new JposException(JPOS_E_ILLEGAL, "invalid alignmentX.");
			}
		}
		// check argument alignment( <0 to -3)
		if ((alignmentY != -1) && (alignmentY != -2) && (alignmentY != -3)){
			if (alignmentY < 0){
				logger.error("<<< setBitmap(alignmentY=" + alignmentY +")[JPOS_E_ILLEGAL] : invalid alignmentY.");
				throw new JposException(JPOS_E_ILLEGAL, "invalid alignmentY.");
			}
		}

		// Removal happens only after every argument has passed its check, so an invalid call never
		// removes a bitmap.
		if (fileName.compareTo("") == 0){
			imageTable.remove(new Integer(bitmapNumber));
			return;
		}

		// load bitmap data
		byte[] bdata = getBitmapData(fileName);
		if (bdata == null){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : can not load file.");
			throw new JposException(JPOS_E_ILLEGAL, "can not load file.");
		}

		// convert bitmap data which is used for LIUST
		LIUST53ImageBuffer iBuff = new LIUST53ImageBuffer(bdata);
		if (iBuff.isBitmap() == false){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : not bitmap file.");
			throw new JposException(JPOS_E_ILLEGAL, "not bitmap file.");
		}
		if (iBuff.isBitmapColor2() == false){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : not monochrome bitmap file.");
			throw new JposException(JPOS_E_ILLEGAL, "not monochrome bitmap file.");
		}

		// set data used for LIUST to field
		LIUST53ImageTable setimage = new LIUST53ImageTable();
		setimage.setWidth(Width);
		setimage.setalignmentX(alignmentX);
		setimage.setalignmentY(alignmentY);
		// Width is stored as -11; the image data is built from the bitmap's own width and height.
		setimage.setOriginalWidth(iBuff.getBitmapWidth());
		setimage.setOriginalHeight(iBuff.getBitmapHeight());
		setimage.setImagedata(iBuff.getImageDataForLIUST53(iBuff.getBitmapWidth(), iBuff.getBitmapHeight()));

		// preserve bitmap data
		imageTable.put(new Integer(bitmapNumber), setimage);

		return ;
	}

	/**
	 * Reads the whole file into an array sized from File.length; any failure, including a missing
	 * file, returns null.
	 */
	private byte[] getBitmapData(String filename){
		File fpbitmap = null;
		byte bitmapdata[] = null;

		try{
			fpbitmap = new File(filename);
			bitmapdata = new byte[(int)fpbitmap.length()];	// get file length

			FileInputStream fsbitmap = new FileInputStream(filename);
			fsbitmap.read(bitmapdata);
			fsbitmap.close();
			return bitmapdata;
		}catch(Exception e){
			return null;
		}
	}

	/*--------------------------------------------------------
	*MOTHOD NAME: StringToWindowData
	*
	*DESCRIPTION: This ethod is not defined in above jpos api
	* 			  This function change string into windo with format;
	*			  Notes: escape that donot effect device output is filtered off.
	*-------------------------------------------------------------------*/
	private char[] StringToWindowData(String str) throws Exception {
		// Removes ESC reverse, blink and normal commands and keeps the character after each. A
		// bitmap start command followed by a number and 'B' collapses to the single number
		// character. Output is never longer than input, so tmpchar is sized to the input. Example:
		// ESC reverse then "A" gives "A".
		char strchar[] = str.toCharArray();
		char tmpchar[] = new char[strchar.length];
		int count = 0;
		for(int i = 0 ; i < strchar.length ; i++){
			if(strchar[i] == '\u001b'){
				if ((strchar.length-i >= CMD_ESC_REVERSE.length) && (String.valueOf(strchar, i, CMD_ESC_REVERSE.length).equals(String.valueOf(CMD_ESC_REVERSE)))){
					// When another ESC follows, advance only to the command's last character so
					// the loop increment lands on that ESC.
					if(strchar[i+CMD_ESC_REVERSE.length] == '\u001b' ){
						i += (CMD_ESC_REVERSE.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_REVERSE.length];
					count++;
					i += CMD_ESC_REVERSE.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_BLINK.length) && (String.valueOf(strchar, i, CMD_ESC_BLINK.length).equals(String.valueOf(CMD_ESC_BLINK)))){
					if(strchar[i+CMD_ESC_BLINK.length] == '\u001b' ){
						i += (CMD_ESC_BLINK.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_BLINK.length];
					count++;
					i += CMD_ESC_BLINK.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_NORMAL.length) && (String.valueOf(strchar, i, CMD_ESC_NORMAL.length).equals(String.valueOf(CMD_ESC_NORMAL)))){
					if(strchar[i+CMD_ESC_NORMAL.length] == '\u001b' ){
						i += (CMD_ESC_NORMAL.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_NORMAL.length];
					count++;
					i += CMD_ESC_NORMAL.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_BITMAP_START.length + 2) &&(String.valueOf(strchar, i, CMD_ESC_BITMAP_START.length).equals(String.valueOf(CMD_ESC_BITMAP_START))) && (strchar[i+CMD_ESC_BITMAP_START.length+1] == 'B')) {
					tmpchar[count] = strchar[i+CMD_ESC_BITMAP_START.length];
					i += CMD_ESC_BITMAP_START.length+1 ;	// bitmap no. with escape code
					count++;
					continue;
				}
			}

			tmpchar[count] = strchar[i];	// copy character
			count ++;

		}

		char[] retchar = new char[count];

		for(int i = 0 ; i < retchar.length ; i++){
			retchar[i] = tmpchar[i];
		}

		return retchar;
	}

	/*--------------------------------------------------------
	MOTHOD NAME: StringToWindowAttr
	DESCRIPTION: This ethod is not defined in above jpos api
	 このFunctionはstringを解析してattributeを設定する
	 Attribute設定後、BitmapコードなどのLIUST用にExpandedする文字を削除する
	*-------------------------------------------------------------------*/
	private LIUST53CharaAttr[] StringToWindowAttr(String str, int attribute) throws Exception {
		// Returns one attribute per character of the StringToWindowData result, walking the raw
		// string with the same skipping rules so positions stay aligned. Attribute 0 ignores both
		// reverse and blink commands, 1 ignores reverse and 2 ignores blink; a normal command
		// always applies.
		char strchar[] = str.toCharArray();
		boolean tempBlink = false;
		boolean tempReverse = false;
		boolean tempNormal = false;
		boolean tempBitmap = false;
		int count = 0;

		logger.info("<<< 081028 StringToWindowAttr str=" + str +" attribute=" + attribute);

		char charData[] = StringToWindowData(str);

		LIUST53CharaAttr charaAttr[] = new LIUST53CharaAttr[charData.length];

		for (int i = 0; i < charData.length; i++) {
			charaAttr[i] = new LIUST53CharaAttr();
		}

		logger.info("<<< 081028 charData.length =" + charData.length );
		for(int i = 0 ; i < strchar.length ; i++){
			if(strchar[i] == '\u001b'){
				// ESC Reverseコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_REVERSE.length) && (String.valueOf(strchar, i, CMD_ESC_REVERSE.length).equals(String.valueOf(CMD_ESC_REVERSE)))){
					if(attribute != 0 && attribute != 1){
						tempReverse = true;
						tempBlink = false;
						tempNormal = false;
					}
					if(strchar[i+CMD_ESC_REVERSE.length] == '\u001b' ){
						i += (CMD_ESC_REVERSE.length-1);
						continue;
					}
					i += CMD_ESC_REVERSE.length;
				}
				// ESC Blinkコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_BLINK.length) && (String.valueOf(strchar, i, CMD_ESC_BLINK.length).equals(String.valueOf(CMD_ESC_BLINK)))){
					if(attribute != 0 && attribute != 2){
						tempBlink = true;
						tempReverse = false;
						tempNormal = false;
					}
					if(strchar[i+CMD_ESC_BLINK.length] == '\u001b' ){
						i += (CMD_ESC_BLINK.length-1);
						continue;
					}
					i += CMD_ESC_BLINK.length;
				}
				// ESC Normalコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_NORMAL.length) && (String.valueOf(strchar, i, CMD_ESC_NORMAL.length).equals(String.valueOf(CMD_ESC_NORMAL)))){
					tempNormal = true;
					tempBlink = false;
					tempReverse = false;
					if(strchar[i+CMD_ESC_NORMAL.length] == '\u001b' ){
						i += (CMD_ESC_NORMAL.length-1);
						continue;
					}
					i += CMD_ESC_NORMAL.length;
				}
				// ESC bitmapコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_BITMAP_START.length + 2) &&(String.valueOf(strchar, i, CMD_ESC_BITMAP_START.length).equals(String.valueOf(CMD_ESC_BITMAP_START))) && (strchar[i+CMD_ESC_BITMAP_START.length+1] == 'B')) {
					tempBitmap = true;
					i += CMD_ESC_BITMAP_START.length+1 ; //bitmap no. with escape code will not be shown in device output
				}
			}

			charaAttr[count].setReverseAttribute(tempReverse);
			charaAttr[count].setBlinkAttribute(tempBlink);

			if (tempNormal) {
				charaAttr[count].resetAttribute();
			}
			// The bitmap flag covers only the character right after the bitmap command, which is
			// the bitmap number. Reverse, blink and normal states carry on to later characters.
			charaAttr[count].setBitmapAttribute(tempBitmap);
			tempBitmap = false;
			count ++;
			// Stops at the filtered length so the extra command characters of the raw string never
			// index past charaAttr.
			if (count >= charData.length){
				break;
			}
		}

		return charaAttr;
	}

	/**
	 * Builds device bytes for one run. If the first character is a bitmap, the result is that
	 * bitmap alone. Otherwise it is the text up to the first bitmap character, always ending with
	 * the normal command. The counting pass sizes tempchara, so it must cover every command the
	 * filling pass writes.
	 */
	private byte[] getWriteDeviceCommand(char[] strdata, LIUST53CharaAttr[] attrdata) throws Exception {
		byte retbyte[] = null;
		boolean bBlink = false;
		boolean bReverse = false;

		// Each character needs exactly one attribute.
		if (strdata.length != attrdata.length){
			throw new Exception();
		}

		// The bitmap number is the low byte of the character; null is returned when no image is
		// stored under that number.
		if (attrdata[0].isBitmap() == true) {
			int bitmapNumber = strdata[0] & 0xff;
			LIUST53ImageTable it = (LIUST53ImageTable)imageTable.get(new Integer(bitmapNumber));
			if (it != null){
				int devicePosX = LIUST53ImageBuffer.getPositionXForDevice(currentWindow.getViewportStartColumn(), propdata.getScreenMode()) + it.getPositionX();
				int devicePosY = LIUST53ImageBuffer.getPositionYForDevice(currentWindow.getViewportStartRow(), propdata.getScreenMode()) + it.getPositionY();
				retbyte = getDisplayBitmapCmd(devicePosX, devicePosY, it.getOriginalHeight(), it.getOriginalWidth(), it.getImagedata());
			}
			return retbyte;
		}

		int count = 0;
		int i = 0;
		for (i = 0; i<attrdata.length; i++){
			if(attrdata[i].isBitmap() == true) {
				break;
			}
			if(attrdata[i].isNormal()){
				if (bBlink == true || bReverse == true){
					count += CMD_CHARACTER_NORMAL.length;
				}
				bBlink = false;
				bReverse = false;
			}
			if(attrdata[i].isBlink()){
				if(bBlink == false){
					count += CMD_CHARACTER_BLINK.length;
					bBlink = true;
				}
			}
			else{
				if (bBlink == true){
					count += CMD_CHARACTER_NORMAL.length;
					bBlink = false;
				}
			}
			if(attrdata[i].isReverse()){
				if(bReverse == false){
					count += CMD_CHARACTER_ERVERSE.length;
					bReverse = true;
				}
			}
			else{
				if (bReverse == true){
					count += CMD_CHARACTER_NORMAL.length;
					bReverse = false;
				}

			}
			count ++;
		}


		// Reserves room for the closing normal command written after the fill loop.
		count += CMD_CHARACTER_NORMAL.length;

		char[] tempchara = new char[count];

		bBlink = false;
		bReverse = false;
		int index = 0;

		for (i = 0 ; i<strdata.length ; i++){
			if(attrdata[i].isBitmap() == true) {
				break;
			}
			if(attrdata[i].isNormal()){
				if (bBlink == true || bReverse == true){
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length ; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}

				bBlink = false;
				bReverse = false;
			}
			if(attrdata[i].isBlink()){
				if (bReverse == true && attrdata[i].isReverse() == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}
				if(bBlink == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_BLINK.length  ; j++){
						tempchara[index+j] = CMD_CHARACTER_BLINK[j];
					}
					index += j;
					bBlink = true;
				}
			}

			if(attrdata[i].isReverse()){
				if (bBlink == true && attrdata[i].isBlink() == false) {
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}
				if(bReverse == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_ERVERSE.length ; j++){
						tempchara[index+j] = CMD_CHARACTER_ERVERSE[j];
					}
					index += j;
					bReverse = true;
				}
			}

			tempchara[index] = strdata[i];
			index++;

			// Stops before the slots reserved for the closing normal command, so the trailer
			// written after the loop always fits in tempchara.
			if (index >= count - CMD_CHARACTER_NORMAL.length){
				break;
			}
		}

		for(int j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
			tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
		}

		// Character set 932 is encoded as Shift-JIS; every other set goes through convertToBytes.
		if (propdata.getCharacterSet() == 932){
			retbyte = (String.valueOf(tempchara)).getBytes("Shift-JIS");
		}
		else{
			retbyte = convertToBytes(String.valueOf(tempchara));
		}

		return retbyte;
	}
	/*-----------------------------------------------------
	 * 	MOTHOD NAME: getLengthOfLine
	 *	DESCRIPTION: This ethod is not defined in above jpos api
	 *				 戻り値はwhile loopの回数を出すため
	 *
	 *-------------------------------------------------------------*/

	private int getLengthOfLine(char[] strdata, LIUST53CharaAttr[] attrdata, LineDisplayWindow windata) throws Exception {
		// Returns how many characters of strdata fit in the rest of the window line, counted from
		// the temporary cursor column. Characters above 255 take two columns. Example: with 3
		// columns left and "AB" plus a wide character, A and B count 2 and the wide character
		// would make 4, so 2 is returned and the wide character starts the next line.
		int count = 0;
		int i = 0;
		LineDisplayWindow win = windata;

		int Columns = win.getWindowColumns() - win.getTmpCursorColumn();

		while ( i < strdata.length && count < Columns ){
			// A bitmap at index 0 is consumed alone; a later one ends the line before it.
			if(attrdata[i].isBitmap() == true) {
				if(i == 0)
					i++;
				break;
			}
			// CR LF or LF CR counts as one break, and both characters are consumed.
			if(strdata[i] == '\r'){
				if (i + 1 < strdata.length && strdata[i+1] == '\n') {
					i++;
				}
				i++;
				break;
			}
			else if(strdata[i] == '\n'){
				if (i + 1 < strdata.length && strdata[i+1] == '\r'){
					i++;
				}

				i++;
				break;
			}
			else if(strdata[i] > 255){
				count++;
				count++;
				if(count > Columns){
					return i;
				}
				i++;

			}
			else{
				count++;
				i++;
			}

		}

		return i;
	}

	/* -----------------------------------------------------
	 * MOTHOD NAME: LIUWD111StringChecking
	 * DESCRIPTION: This ethod is not defined in above jpos api
	 * characters other than 0~9, ".", "-", "=" become a space
	 * ------------------------------------------------------*/
	private String LIUWD111StringChecking (char data) throws Exception {
		// Only digits, '.', '-' and '=' pass; every other character becomes a space.
		switch (data){
			case '0':
				return "0";
			case '1':
				return "1";
			case '2':
				return "2";
			case '3':
				return "3";
			case '4':
				return "4";
			case '5':
				return "5";
			case '6':
				return "6";
			case '7':
				return "7";
			case '8':
				return "8";
			case '9':
				return "9";
			case '.':
				return ".";
			case '-':
				return "-";
			case '=':
				return "=";
			default:
				return " ";
		}
	}

	/* -----------------------------------------------------
	 * MOTHOD NAME: LIUWD111ExtractDot
	 *
	 *				 set "." as a feature of LIUWD111, normal charactor is written in characterStrBuffer
	 * DESCRIPTION: This method is not defined in above jpos api
	 * ------------------------------------------------------ */
	private void LIUWD111ExtractDot (String str, StringBuffer dotStrBuffer, StringBuffer characterStrBuffer) throws Exception {
		// Appends exactly one character to each buffer per step, so both stay the same length; a
		// dot joins the character before it. Example: "1.2" gives characters "12" and dots ". ",
		// and a leading "." gives a space character with a dot.
		String tempstr = str;
		while(tempstr.length()>0){
			if (tempstr.charAt(0) == '.'){
				dotStrBuffer.append('.');
				characterStrBuffer.append(' ');
				tempstr = tempstr.substring(1,tempstr.length());
			}
			else{
				characterStrBuffer.append(tempstr.charAt(0));
				if (tempstr.length() > 1){
					if (tempstr.charAt(1) == '.'){
						dotStrBuffer.append('.');
						tempstr = tempstr.substring(2,tempstr.length());
					}
					else{
						dotStrBuffer.append(' ');
						tempstr = tempstr.substring(1,tempstr.length());
					}
				}
				else{
					dotStrBuffer.append(' ');
					tempstr = tempstr.substring(1,tempstr.length());
				}

			}

		}
	}


private String[] ProcessStringToBytesChar(String data)throws Exception{
	try
	{
		String dt = data;
		// Returns two strings of equal length. The first holds the GB18030 bytes, one per char.
		// The second holds, at the slots of a four-byte sequence's first two bytes, its third and
		// fourth bytes. Each slot holds a sign-extended byte, so readers mask with (byte) and
		// 0xFF. Any error returns null.
		byte dt_B[] = dt.getBytes("GB18030");
		char tmp_char[] = new char[dt_B.length];
		char tmp_kanji[] = new char[dt_B.length];
		int char_value =0;
		int str_offset=0;

		for (int i = 0; i < dt_B.length; i++)
		{
			tmp_char[str_offset] = (char)dt_B[i];
			char_value = dt_B[i] & 0xFF;
			// Lead bytes 0x81 to 0xFE start a multi-byte character; its second byte takes the next
			// slot.
			if( char_value> 0x80 && char_value< 0xFF) {
				i++;str_offset++;
				if (i < dt_B.length){
					tmp_char[str_offset] = (char)dt_B[i];
					char_value = dt_B[i] & 0xFF;

					// four-byte GB18030 sequence: keep bytes 3 and 4 as kanji data
					if ((char_value> 0x2F) && (char_value< 0x3A))
					{
						i++;
						if (i < dt_B.length)tmp_kanji[str_offset-1] = (char)dt_B[i];
						i++;
						if (i < dt_B.length)tmp_kanji[str_offset] = (char)dt_B[i];
					}
				}
			}
			str_offset++;
		 }

		char string_char[] = new char[str_offset];
		for(int i=0;i<str_offset;i++)
		{
			string_char[i] = tmp_char[i];
		}

		char kanji_char[] = new char[str_offset];
		for(int i=0;i<str_offset;i++)
		{
			kanji_char[i] = tmp_kanji[i];
		}

		String NewString[] = {new String(string_char),new String(kanji_char)};
		return NewString;
	}
	catch(Exception ex) {
		logger.error("ProcessStringToBytesChar error" + ex);
		return null;
	}
}

private char[][] getTeletypeString(char[][] data,int CurrentXoff,int WndColumn)throws Exception{
	try
	{
		// Returns the first display unit of data as a 2 by n array: two chars for a lead byte, one
		// otherwise, with row 1 copied from data[1]. Empty data gives a 2 by 0 array.
		char tmp_char[]=null;
		char chr[][]=null;
		int size=0;
		int i=0;
		boolean isSpace = false;
		if (i< data.length){
			tmp_char = data[0];
			// Masking recovers the byte value when a char holds a sign-extended byte.
			size = (byte)tmp_char[i] & 0xFF;

			// a double-byte character in the last column is replaced by a space
			if( size> 0x80 && size< 0xFF) {
				if((CurrentXoff+1) == WndColumn)
				{
					isSpace = true;
					size=1;
				}else
					size=2;
			}else
				size = 1;
		}
		chr = new char[2][size];
		for(i=0;i<size;i++){
			if(isSpace)
			{
				chr[0][i] = ' ';
				chr[1][i] = ' ';
			}else{
				chr[0][i] = data[0][i];
				chr[1][i] = data[1][i];
			}
		}
		return chr;
	}
	catch(Exception ex) {
		logger.error("ProcessStringToBytesChar error" + ex);
		return null;
	}
}

private void SetCanonicalName(int CountryCode	){
// Country codes 0 to 12 share Cp437 and 99 maps to Cp932; any unlisted code, including 112, sets
// an empty name.
switch(CountryCode){
	case 0:
			CanonicalName = "Cp437";
			break;
	case 1:
			CanonicalName = "Cp437";
			break;
	case 2:
			CanonicalName = "Cp437";
			break;
	case 3:
			CanonicalName = "Cp437";
			break;
	case 4:
			CanonicalName = "Cp437";
			break;
	case 5:
			CanonicalName = "Cp437";
			break;
	case 6:
			CanonicalName = "Cp437";
			break;
	case 7:
			CanonicalName = "Cp437";
			break;
	case 8:
			CanonicalName = "Cp437";
			break;
	case 9:
			CanonicalName = "Cp437";
			break;
	case 10:
			CanonicalName = "Cp437";
			break;
	case 11:
			CanonicalName = "Cp437";
			break;
	case 12:
			CanonicalName = "Cp437";
			break;
	case 13:
			CanonicalName = "Cp852";
			break;
	case 14:
			CanonicalName = "Cp850";
			break;
	case 15:
			CanonicalName = "Cp737";
			break;
	case 16:
			CanonicalName = "Cp869";
			break;
	case 17:
			CanonicalName = "Cp866";
			break;
	case 99:
			CanonicalName = "Cp932";
			break;
	case 112:
			CanonicalName = "";
			break;
	default:
			CanonicalName = "";
			break;
}
}
}
