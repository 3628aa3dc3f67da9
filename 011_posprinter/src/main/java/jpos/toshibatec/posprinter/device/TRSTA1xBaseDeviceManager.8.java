package jpos.toshibatec.posprinter.device;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * Instances keep the current font type, character size and line spacing between calls, so the
 * bytes built for fT, C, hC and vC depend on which of these ran before.
 */
public class TRSTA1xBaseDeviceManager 	implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst ,TRSTA1xDeviceConst, java.lang.Runnable{
	
	// プロパティ系
    /** プロパティデータへの参照 */
    protected POSPrinterPropData propdata = null;
	
    /** 設定情報への参照 */
    protected ISetting setting = null;	

	/** ANKフォント種別 */
	private int fontType = 1;
	/** キャラクタサイズ(上位4bit:横倍率、下位4bit:縦倍率) */
	private byte charSize = 0;
	/** 行間 */
	private int recLineSpacing = 0x1B;	
	 	
	/**
	 * ESC情報生成(B:ビットマップ印字、E:データ、R:バーコード、fT/C/hC/vC:文字設定)
	 */
	private byte[] makePTRESC2(String escMode, String escString, byte[] escData, Attribute attribute) throws JposException {
		// escString must not be null. The result can be null without an exception in these cases:
		// an unregistered bitmap ID 1 to 3, a B or R request while rotated 90 degrees, R data that
		// does not parse, or a mode with no branch here.
		byte[] escResultData = null;
		int dataLen = 0;
		
		//引数エラーチェック
		if( escString.equals("") ) {
			String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
			throw new JposException(JPOS_E_FAILURE, errMsg);
		}

		
		//サポートチェック
		if ( getListDeviceESCList(2, escMode).getSupport() == 0 ){
			String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
			throw new JposException(JPOS_E_FAILURE, errMsg);
		}
		
		//Bルートの場合
		if (escMode.equals("B")) {
			// ChangeStringToInt returns -1, -2 and -3 for omitted, too long and non-numeric input,
			// so this one negative test rejects all three.
			int barcodeId = ChangeStringToInt(escString);
			
			if (barcodeId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			//bitmap ID 1～11
			if (barcodeId < 1 || barcodeId > 11) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			// Only IDs 1 to 3 are looked up first; IDs 4 to 11 go straight to conversion.
			if (barcodeId >= 1 && barcodeId <= 3) {
				BitmapInfo bitmapInfo = getBitmapInfo(barcodeId);
				// A missing bitmap yields null; no exception is thrown.
				if (bitmapInfo == null) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not setBitmap.", "?????");
					escResultData = null;
				}
				//左右90度回転の場合、エラー
				else if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print bitmap.", "?????");
					escResultData = null;
				} else {
					escResultData = convPrintDLBitmapData(barcodeId, attribute);
				}
			} else {
				//左右90度回転の場合、エラー
				if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print bitmap.", "?????");
					escResultData = null;
				} else {
					escResultData = convPrintDLBitmapData(barcodeId, attribute);
				}
			}
			
		//Eルートの場合
		} else if (escMode.equals("E")) {
			int escLen = ChangeStringToInt(escString);
			if (escLen < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			//電文長 1～99999
			if (escLen < 1 || escLen > 99999) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			if (escData == null) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}
			
			//データの個数と一致しない
			if (escLen != escData.length) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			//データをそのまま使用
			escResultData = escData.clone();

		//Rルートの場合
		} else if (escMode.equals("R")) {
			int escLen = ChangeStringToInt(escString);
			if (escLen < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			//データ長 1～99999
			if (escLen < 1 || escLen > 99999) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			if (escData == null) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}

			//データの個数と一致しない
			if (escLen != escData.length) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
				
			}
			
			// 現在の回転状態で変換(変換時の例外は無視する)
			try {
				//左右90度回転の場合、エラー
				if (attribute.getRecRotate() == 0x00102 || attribute.getRecRotate() == 0x00101) {
					POSPrinterServiceDiscernment.makeExcMsg("000", "not support left90 or right90 print barcode.", "?????");
					escResultData = null;
				} else {
					// Any exception from parsing or checking the barcode is discarded here,
					// including a JposException from checkBarCodeParam, and the result stays null.
					escResultData = makeEscBarCodeCmd(2, escData, attribute);
				}
				
			} catch (Exception e) {
			}
			
		//fTの場合
		} else if (escMode.equals("fT")) {
			int fontNo = ChangeStringToInt(escString);
			
			if (fontNo < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			

			//0～2以外は、エラー
			if (fontNo < 0 || fontNo > 2) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			// fontNo 0 and 1 both select fontType 1. The command is built from the field, so
			// setFontType must run first.
			setFontType(fontNo);
			
			escResultData = makeSetFontTypeCmd(fontType);
			
		//Cルート
		} else if (escMode.equals("C")) {
			int charSizeData = 0;
			
			int fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//1～4以外は、エラー
			if (fontId < 1 || fontId > 4) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			dataLen = 0;

			//縦2倍指定の場合
			if (fontId == 3 || fontId == 4) {
				//90度回転時
				if (attribute.getRecRotate() == 0x00101 || attribute.getRecRotate() == 0x00102) {
					// Double height while rotated 90 degrees puts one CR+LF before the size
					// command, which makes the array two bytes longer.
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length + 2];
					//CR+LFを挿入
					escResultData[dataLen++] = 0x0D;
					escResultData[dataLen++] = 0x0A;	
				} else {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
				}	
			} else {
				escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
			}
			
			//キャラクタサイズに設定する値
			switch (fontId) {
			// The upper nibble is the horizontal scale and the lower nibble the vertical, each as
			// multiplier minus one: 0x10 is double width, 0x01 double height, 0x11 both.
			case 1:
				charSizeData = (int)0x00;
				break;
			case 2:
				charSizeData = (int)0x10;
				break;
			case 3:
				charSizeData = (int)0x01;
				break;
			case 4:
				charSizeData = (int)0x11;
				break;
			default:
				break;
			}
			
			// The template's last byte is the size parameter and is replaced by the computed
			// value; the bytes before it are copied unchanged.
			for(int i=0; i<DEV_CMD_BYTE_Character_Size.length - 1; i++) {
				escResultData[dataLen++] = DEV_CMD_BYTE_Character_Size[i];
			}
			//bitを書き換える
			escResultData[dataLen++] = (byte)charSizeData;
			
			// Stored so that a later hC or vC changes only its own nibble.
			charSize = (byte)charSizeData;
			
		//hCの場合
		} else if (escMode.equals("hC")) {
			byte setData = 0;
			int fontId = 0;
			
			fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値がOKの範囲にあるか
			if (fontId < 0 || fontId > 850) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}
			
			// hC never puts CR+LF in front, even when rotated.
			escResultData = DEV_CMD_BYTE_Character_Size.clone();
			
			//指定値(百分率)を四捨五入して倍率に変換(0が1倍)
			byte wk_byte = 0;
			
			// Percent becomes multiplier minus one, with halves rounded down: 150 gives 0 (1x),
			// 151 gives 1 (2x), 850 gives 7 (8x). Values up to 50 give -1 and are clamped to 0.
			// The 850 cap keeps the result inside one nibble.
			wk_byte = (byte)((fontId + 49) / 100 - 1);
			if (wk_byte <= 0) {		//0以下なら0とする
				wk_byte = 0;
			}
			
			//上位4bit(横)を設定し、下位4bit(縦)は保持する
			setData = (byte)((byte)(wk_byte * 0x10) + (byte)(charSize & 0x0F));
			escResultData[DEV_CMD_BYTE_Character_Size.length - 1] = setData;
			
			charSize = setData;

			
		//vCの場合
		} else if (escMode.equals("vC")) {
			byte setData = 0;
			int fontId = 0;
			
			fontId = ChangeStringToInt(escString);
			if (fontId < 0) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値がOKの範囲にあるか
			if (fontId < 0 || fontId > 850) {
				String errMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, errMsg);
			}

			//指定値(百分率)を四捨五入して倍率に変換(0が1倍)
			byte wk_byte = 0;
			
			wk_byte = (byte)((fontId + 49) / 100 - 1);
			if (wk_byte <= 0) {		//0以下なら0とする
				wk_byte = 0;
			}
			

			//倍率指定が1を超える場合
			if (wk_byte > 1) {
				//90度回転時
				if (attribute.getRecRotate() == 0x00101 || attribute.getRecRotate() == 0x00102) {
					// CR+LF pairs are placed in front only at 3x and above (wk_byte 2 or more)
					// while rotated, one pair per wk_byte. For example, 4x gives three pairs,
					// which is six extra bytes.
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length + (wk_byte * 2)];
					//CR+LFを挿入
					for(int i=0; i<wk_byte; i++) {
						escResultData[dataLen++] = 0x0D;
						escResultData[dataLen++] = 0x0A;	
					}
				} else {
					escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
				}	
			} else {
				escResultData = new byte[DEV_CMD_BYTE_Character_Size.length];
			}
			
			//下位4bit(縦)を設定し、上位4bit(横)は保持する
			setData = (byte)(wk_byte + (byte)(charSize & 0xF0));
			for(int i=0; i<DEV_CMD_BYTE_Character_Size.length - 1; i++) {
				escResultData[dataLen++] = DEV_CMD_BYTE_Character_Size[i];
			}
			escResultData[dataLen++] = setData;
			
			charSize = setData;
			
		}
		
		return escResultData;
	}

	/*****************************************************************************
	 * デバイス生成用BarCode情報生成
	 *
	 * @param attribute 印字属性
	 *
	 * @throws JposException JposExceptionE
	 *
	 *****************************************************************************/
	public byte[] makeEscBarCodeCmd(int mode, byte[] barcodeData, Attribute attribute) throws JposException {
		// barcodeData is expected as
		// "s<symbology>h<height>w<width>a<alignment>t<textPosition>d<data>e" and must hold at
		// least one byte. For example, "s101h100w300a-2t0d12345e" splits into 101, 100, 300, -2, 0
		// and 12345. Any format or range error logs a warning and returns null.
		String[] escData = null;
				
		int limitMin = 0;
		int limitMax = 0;
		
		
		logger.info("    makeEscBarCodeCmd()");           

		printAttributeInfo(attribute);
		
		//先頭１文字が「s」ではないときは打ち切り
		if (barcodeData[0] != (byte)'s') {
			logger.warn("    not start 's'");
			return null;
		}
		
		//終わり１文字が「e」ではないときは打ち切り
		if (barcodeData[barcodeData.length - 1] != (byte)'e') {
			logger.warn("    not end 'e'");
			return null;
		}
		
		int buf_index	= 0;
		escData = new String[6];
		
		//初期化
		for(int i=0; i<escData.length; i++) {	escData[i] = "";	}
		
		//バッファをセット
		for (int i=1; i<barcodeData.length - 1; i++) {
			// Each field ends at the first occurrence of its own delimiter letter, so fields 0 to
			// 4 cannot contain that letter. The data field takes everything up to the final 'e',
			// letters included. Each byte is widened to one char, so only ASCII text parses as
			// written.
			switch(buf_index) {
			//シンボル種類指定
			case 0:
				if (barcodeData[i] == (byte)'h') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			//高さ指定・幅指定・水平位置・human指定	
			case 1:
				if (barcodeData[i] == (byte)'w') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 2:
				if (barcodeData[i] == (byte)'a') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 3:
				if (barcodeData[i] == (byte)'t') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			case 4:
				if (barcodeData[i] == (byte)'d') {
					buf_index++;
				} else {
					escData[buf_index] += (char)barcodeData[i];
				}
				break;
			//バーコードデータ
			case 5:
				escData[buf_index] += (char)barcodeData[i];
				break;
			}
		}
		
		//6個の値がすべてないとダメ
		if (buf_index != 5) {
			// buf_index reaches 5 only when all five delimiters were seen; the data field itself
			// may be empty.
			logger.warn("not 5 parameter (" + buf_index + ")");
			return null;
		}

		logger.info("    parameters:" + escData[0] + ", " + escData[1] + ", " + escData[2] + ", " + escData[3] + ", " + escData[4]);           
		
		//////////////////////////////////////////////////
		//シンボル種類チェック
		int symbology = 0;
		if (escData[0].equals("101"))		{symbology = 101;}
		else if (escData[0].equals("102"))	{symbology = 102;}
		else if (escData[0].equals("103"))	{symbology = 103;}
		else if (escData[0].equals("104"))	{symbology = 104;}
		else if (escData[0].equals("106"))	{symbology = 106;}
		else if (escData[0].equals("107"))	{symbology = 107;}
		else if (escData[0].equals("108"))	{symbology = 108;}
		else if (escData[0].equals("109"))	{symbology = 109;}
		else if (escData[0].equals("110"))	{symbology = 110;}
		else if (escData[0].equals("123"))	{symbology = 123;}
		else if (escData[0].equals("201"))	{symbology = 201;}
		else {
			logger.warn("parameter error(symbology) : " + escData[0]);           
			return null;			
		}

		//////////////////////////////////////////////////
		//高さのチェック
		int height = 0;
		
		try {
			height = Integer.parseInt(escData[1]);
		} catch (Exception e) {
			logger.warn("parameter error(height) : " + escData[1]);           
			return null;	
		}

		//高さの範囲取得(マッピングモード別)
		switch (propdata.getMapMode()) {
		// All four maxima are the same length, about 1.25 in: 255 dots, 1807/1440 in, 1254/1000 in
		// and 31.87 mm.
		case 1:		//DOTS(dot)
			limitMin = 1;
			limitMax = 255;
			break;
			
		case 2:		//TWIPS(1twip=1/1440インチ)
			limitMin = 1;
			limitMax = 1807;
			break;
			
		case 3:		//ENGLISH(1/1000インチ)
			limitMin = 1;
			limitMax = 1254;
			break;
			
		case 4:		//METRIC(1/100mm)
			limitMin = 1;
			limitMax = 3187;
			break;

		default:
			break;
		}

		//引数の高さがない、または上下限以外はエラー
		if (height < limitMin || height > limitMax) {
			logger.warn("parameter error(height) : " + escData[1]);           
			return null;	
		}
		
		//高さをドットへ変換
		int heightDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), height, 1);

		//////////////////////////////////////////////////
		//幅のチェック
		int width = 0;
		
		try {
			width = Integer.parseInt(escData[2]);
		} catch (Exception e) {
			logger.warn("parameter error(width) : " + escData[2]);           
			return null;	
		}
		
		//////////////////////////////////////////////////
		//水平位置のチェック
		int alignment = 0;
		
		try {
			alignment = Integer.parseInt(escData[3]);
		} catch (Exception e) {
			logger.warn("parameter error(alignment) : " + escData[3]);           
			return null;	
		}

		//幅の範囲取得(マッピングモード別)
		if (setting.getSetting("paperWidthMode").equals("1")) {
			// paperWidthMode "1" allows 72 mm (576 dots, 4082 twips, 2834/1000 in). Any other
			// value allows 54 mm (432 dots, 3061 twips, 2125/1000 in).
			switch (propdata.getMapMode()) {
			case 1:		//DOTS(dot)
				limitMin = 1;
				limitMax = 576;
				break;
				
			case 2:		//TWIPS(1twip=1/1440インチ)
				limitMin = 1;
				limitMax = 4082;
				break;
				
			case 3:		//ENGLISH(1/1000インチ)
				limitMin = 1;
				limitMax = 2834;
				break;
				
			case 4:		//METRIC(1/100mm)
				limitMin = 1;
				limitMax = 7200;
				break;

			default:
				break;
			}
		} else {
			switch (propdata.getMapMode()) {
			case 1:		//DOTS(dot)
				limitMin = 1;
				limitMax = 432;
				break;
				
			case 2:		//TWIPS(1twip=1/1440インチ)
				limitMin = 1;
				limitMax = 3061;
				break;
				
			case 3:		//ENGLISH(1/1000インチ)
				limitMin = 1;
				limitMax = 2125;
				break;
				
			case 4:		//METRIC(1/100mm)
				limitMin = 1;
				limitMax = 5400;
				break;

			default:
				break;
			}
		}
		
		//絶対位置指定の場合は幅＋位置、それ以外は幅が範囲外なるとエラー
		if (alignment != -1 && alignment != -2 && alignment != -3) {
			// At an absolute position the bar must end inside the printable width. In DOTS on the
			// wide paper, width 300 at position 200 ends at 500 and passes, while at position 300
			// it ends at 600 and fails.
			if (width + alignment < limitMin || width + alignment > limitMax) {
				logger.warn("parameter error(width or alignment) : " + escData[2] + "," + escData[3]);           
				return null;	
			}
		} else if (width < limitMin || width > limitMax) {		
			logger.warn("parameter error(width) : " + escData[2]);           
			return null;	
		}

		//幅をドットへ変換
		int widthDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), width, 0);

		//水平位置をドットへ変換
		int alignmentDots = 0;
		if (alignment != -1 && alignment != -2 && alignment != -3) {
			alignmentDots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), alignment, 0);
		} else {
			//特殊値(-1,-2,-3)時は、負数のまま
			alignmentDots = alignment;
		}

		//////////////////////////////////////////////////
		//human指定
		int textPosition = 0;
		try {
			textPosition = Integer.parseInt(escData[4]);
		} catch (Exception e) {
			logger.warn("parameter error(textPosition) : " + escData[4]);           
			return null;	
		}
		
		//////////////////////////////////////////////////
		//バーコードデータ取り出し
		String barcodeRegion = escData[5];

		//////////////////////////////////////////////////
		//バーコード指定から様々な情報を利用して判定・指定（ここでJPOS例外があがる可能性アリ）
		BarCodeInfo barCodeInfo = checkBarCodeParam(mode, barcodeRegion, symbology, heightDots, widthDots, alignmentDots, textPosition);
		logger.info("    mooduleWidth()="+barCodeInfo.getModuleWidth());
		
		byte[] ret = null;
		Object objects[] = new Object[8] ;
		// These values are passed by position, so their order and Integer wrapping must stay in
		// step with convPrintBarCodeData.
		objects[0] = new Integer( mode );
		objects[1] = barcodeRegion;
		objects[2] = new Integer( symbology );
		objects[3] = new Integer( heightDots );
		objects[4] = new Integer( widthDots );
		objects[5] = new Integer( alignmentDots );
		objects[6] = new Integer( textPosition);
		objects[7] = barCodeInfo;
		
		ret = convPrintBarCodeData(objects,attribute);
			
		return ret;
	
	}
	
	/**
	 * 文字列を数値に変換
	 * @param data 変換する文字列
	 * @return 変換した数値(省略時:-1、桁超過・範囲外:-2、数値以外:-3)
	 */
	private int ChangeStringToInt(String data) {
		boolean isValid = true;
		int	wk_int = 0;
		
		// At most five ASCII digits pass, so the result is 0 to 99999 with no sign, and parseInt
		// cannot overflow. Leading zeros are accepted: "007" gives 7.
		final int	stringSize = 5;
		final int	FUNC_OMIT = -1;
		final int	FUNC_NUM_OVER = -2;
		final int	FUNC_SPECIAL_ERROR = -3;
		

		//省略の場合
		if (data == null) {
			logger.debug("    ChangeStringToInt-0 data = 省略");           
			return FUNC_OMIT;
			
		} else {
			logger.debug("    ChangeStringToInt-0 data = " + data);           
		}
		
		//省略の場合
		if (data.equals("")) {
			logger.debug("    ChangeStringToInt-0 data = 省略");           
			return FUNC_OMIT;
			
		//桁数がOver
		} else if (data.length() > stringSize) {
			logger.debug("    ChangeStringToInt-0 data = 桁超過");           
			return FUNC_NUM_OVER;
		} else {
			
			//数値のみかのチェック
			for(int i=0; i<data.length(); i++) {
				if (data.charAt(i) < '0' || data.charAt(i) > '9') {
					isValid = false;
					break;
				}
			}
			
			if (isValid == false) {
				logger.debug("    ChangeStringToInt-0 data = 数値以外");           
				return FUNC_SPECIAL_ERROR;
			}
			
			wk_int = Integer.parseInt(data);
			logger.debug("    ChangeStringToInt-0 data(int) = " + wk_int);           
			
			//範囲チェック
			if (!(wk_int >= 0 && wk_int <= 99999)) {
				logger.debug("    ChangeStringToInt-0 data(int) = 範囲外(" + wk_int + ")");           
				return FUNC_NUM_OVER;
			}
			
			return wk_int;
		}
	}
	
	/**
	 * フォントを切り替える
	 * @param fntNo
	 */
	private void setFontType(int fntNo) {
		String recFontSize = "";
		switch (fntNo) {
		case 0:
		case 1:
			fontType = 1;
			break;
		case 2:
			fontType = 2;
			break;
		default:
			//ここに来ることはない
			return;
		}
		
		// Only "1" and "2" change recLineSpacing; any other fontSize setting keeps the previous
		// spacing. The setting must not be null.
		recFontSize = setting.getSetting("fontSize");

		//fntNoは、指定値なのに対し、fontTypeは、デバイスへ指定する値
		if (recFontSize.equals("1")) {	//******* 小フォント *******
			if (fontType == 2) {
				recLineSpacing = 0x1B;
			} else {
				recLineSpacing = 0x1B;
			}
			
		} else if (recFontSize.equals("2")) {	//******* 大フォント *******
			if (fontType == 2) {
				recLineSpacing = 0x22;
			} else {
				recLineSpacing = 0x22;
			}
		}
		
		//プロパティデータ情報再設定
		RefreshPropValue();
	}
	
	/**
	 * 送信データ(リスト)を送信のためbyte配列に変換
	 * 
	 * @param p byte情報の入ったリスト
	 * @param rasterBlockSize 変換後のサイズ(0以下ならリストの合計サイズ)
	 * @throws JposException JposExceptionE
	 */
	private byte[] convByteListToByte(List p, int rasterBlockSize) throws JposException {
		int count = 0;						//カウンタ
		byte     Buff[]    = null;

		int datasize = 0;
		
		// With a positive rasterBlockSize the buffer has exactly that length. If it is larger than
		// the list total, the tail stays zero: lists of 3 and 4 bytes in a block of 10 leave 3
		// zero bytes. If it is smaller, the copy runs past the end and throws
		// ArrayIndexOutOfBoundsException.
		if (rasterBlockSize > 0) {
			datasize = rasterBlockSize;
		} else {
			for (int i=0;i<p.size();i++) {
				datasize = datasize + ((byte[])(p.get(i))).length;
			}
		}
		
		Buff = new byte[datasize];

		for (int i=0;i<p.size();i++){
			// Every list element must be a byte[]; anything else fails with ClassCastException.
			byte[] data = (byte[])(p.get(i));
			for (int j=0;j<data.length;j++) {
				Buff[count++] = data[j];
			}
		}
		return Buff;
	}


}
