/*
 * Keeps a static registry that hands out one discernment object per EventCallbacks reference for
 * the logical name "TECPOSPrinter". It also bundles static helpers for the printer service: error
 * messages, plain string replace and search, hex dumps of byte arrays, string-to-byte conversion,
 * splitting separated text into int or String arrays, and unit conversion between printer dots and
 * the TWIPS, ENGLISH and METRIC map modes. getInstance looks up or creates an entry in the shared
 * InstancesQue, and deleteInstance removes it, so an entry lives from the first getInstance for a
 * callbacks reference until deleteInstance for it. The setting factories then key their own
 * registries on the logical name and callbacks read from the returned object. The six private dot
 * helpers all assume one dot of 0.125 mm (0.0049212 inch), truncate toward zero and turn any
 * result below 1 into 0.
 */
package jpos.toshibatec.posprinter.services;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * POSPrinterServiceの判別クラス<BR>
 * 以下の管理情報をprivateメンバーとして持っている。その情報を提供するメソッドを公開している。<BR>
 * インスタンス再生成防止用管理クラス<BR>
 *
 */
public class POSPrinterServiceDiscernment implements IDiscernment,POSPrinterConst, POSPrinterServiceConst {

	/**
	 * Commons Logging logger for this class; in the shown code only makeExcMsg writes to it, at
	 * error level.
	 */
	private static Log logger = LogFactory.getLog(POSPrinterServiceDiscernment.class);

    // LogicalNameとEventCallbacksと各自クラスインスンタンスの情報管理
    // すでに生成されているかどうかはEventCallbacksで判別する。
    public static List InstancesQue = null; // 要素はInstanceID_Info
    public static List ExInstancesQue = null; // 要素はInstanceID_Info

    // LogicalName
    private String logicalName = "";
    // EventCallbacks
    private EventCallbacks eventCallbacks = null;
        /**
         * コンストラクタ<BR>
         *
         */
        private POSPrinterServiceDiscernment() {
        }

        /**
         * 各デバイスクラスのインスタンス判別<BR>
         * インスタンス再生成防止
         *
         * @param logicalDeviceName
         *            String 判別する各デバイスの名前。
         * @param ec
         *            EventCallbacks
         * @return POSPrinterServiceDiscernment EventCallbacksごとのインスタンス
         */
        public static POSPrinterServiceDiscernment getInstance(String logicalDeviceName, EventCallbacks ec) {
                // Holds each registry entry while scanning; entries are InstanceID_Info records of
                // logical name, callbacks and the discernment object.
                InstanceID_Info o;
                // Stays null unless a matching entry is found, and that null is what triggers
                // creation of a new object below.
                POSPrinterServiceDiscernment retobj = null;
                
                // 内部インスタンスチェック
                if (logicalDeviceName.equals("TECPOSPrinter")) {
                         // The shared list is created lazily, so it is null until the first valid
                         // getInstance call; deleteInstance returns early while it is still null.
                         if (InstancesQue == null) {
                               InstancesQue = new ArrayList();
                         }
                         int size = InstancesQue.size();
                         for (int i = 0; i < size; i++) {
                              o = (InstanceID_Info)InstancesQue.get(i);
                              // Matching uses reference identity (==), not equals, so each
                              // distinct EventCallbacks object gets its own discernment object
                              // even under the same name; a null ec matches an entry registered
                              // with null.
                              if (ec == o.getEventCallbacks()) {
                                      retobj = (POSPrinterServiceDiscernment)o.getTargetClass();
                                      // The first match wins; because this method adds only when
                                      // nothing matched, it never registers a second entry for the
                                      // same callbacks reference.
                                      break;
                              }
                         }
                         if (retobj == null) {
                             // Name and callbacks are set before registering, because the setting
                             // factories later read them through getLogicalName and
                             // getEventCallbacks to find their own entries.
                             retobj = new POSPrinterServiceDiscernment();
                             retobj.setLogicalName(logicalDeviceName);
                             retobj.setEventCallbaks(ec);
                             o = new InstanceID_Info(logicalDeviceName, ec, retobj);
                             InstancesQue.add(o);
                             retobj = (POSPrinterServiceDiscernment)o.getTargetClass();
                         }
                } else {
                      throw new IllegalArgumentException();
                }

                // Repeated calls with the same callbacks return the same object, so two opens
                // sharing one callbacks instance also share its logical name and state.
                return retobj;
        }

        /**
         * 登録済みインスタンスの削除<BR>
         *
         * @param deviceName
         *            String
         * @param ec
         *            EventCallbacks
         */
        public static void deleteInstance(String deviceName, EventCallbacks ec) {
                InstanceID_Info o;
                
                // Same name rule as getInstance: any other name throws even when nothing is
                // registered.
                if (deviceName.equals("TECPOSPrinter")) {
                	if (InstancesQue == null) {
                		// Nothing has been registered yet, so there is nothing to remove.
                		return;
                	}
                        int size = InstancesQue.size();
                        for (int i = 0; i < size; i++) {
                                o = (InstanceID_Info)InstancesQue.get(i);
                                // Identity match as in getInstance; an unknown callbacks reference
                                // leaves the list unchanged.
                                if (ec == o.getEventCallbacks() ) {// 該当オブジェクトの有無を判別
                                	// Removing inside the index loop works only because the loop
                                	// breaks at once; going on would skip the element that shifts
                                	// into index i and read past the shortened list with the
                                	// cached size.
                                	InstancesQue.remove(i);
                                	break;
                                }
                        }
                }else{
                	throw new IllegalArgumentException(); // 該当しない場合はエラー
                }
        }

        /**
         * デバイスの物理名判別
         *
         * @param deviceName
         *            String
         * @return boolean
         */
        public static boolean checkPhysicalDeviceName(String deviceName) {
                // Exact, case-sensitive comparison: "tecposprinter" gives false, and a null name
                // throws NullPointerException.
                if (deviceName.equals("TECPOSPrinter")) {
                        return true;
                }
                else {
                        return false;
                }
        }

        /**
         * LogicalNameの取得<BR>
         */
        public String getLogicalName() {
                // Empty string until setLogicalName runs; getInstance sets it before handing the
                // object out.
                return logicalName;
        }

        /**
         * LogicalNameの設定
         */
        public void setLogicalName(String _logicalName) {
                logicalName = _logicalName;
        }

        /**
         * EventCallbacksの設定<BR>
         */
        public void setEventCallbaks(EventCallbacks eventCallbacks) {
                // Changing this after registration does not update the callbacks stored in the
                // InstancesQue entry, but the setting factories look up by this getter's value, so
                // they would then miss the existing setting object.
                this.eventCallbacks = eventCallbacks;
            }

        /**
         * EventCallbacksの取得
         */

        public EventCallbacks getEventCallbacks() {
                // The setting factories compare this reference with their stored entries to find
                // the setting object for the same callbacks.
                return eventCallbacks;
        }


        /**
         * Exception用のJPOSExceptionメッセージを生成します
         *
         * @param dllname
         *            String
         * @param msg
         *            String
         * @param actionCode
         *            String
         * @return String
         */
        public static String makeExcMsg(String dllname, String msg,
                                        String actionCode) {
                // Logs the parts joined as "name:msg,Action:code"; for ("drv", "timeout", "retry")
                // the log line is "drv:timeout,Action:retry".
                logger.error ( dllname + ":" + msg + ",Action:" + actionCode);
                // The returned text puts a line break in place of the log's colon, so the same
                // call returns "drv:timeout,Action\nretry".
                return dllname + ":" + msg + ",Action\n" + actionCode;
        }
        
        /**
         * 指定文字列の置換(java VM依存回避)
         *
         * @param src
         *            String
         * @param oldstr
         *            String
         * @param newstr
         *            String
         * @return String
         */
        public static String changeString(String src, String oldstr, String newstr) {
                // ziretsu accumulates the output while dumy holds the part of src not yet scanned.
                String ziretsu = "";
                int pos = 0;
                String dumy = "";
                String s = "";
                dumy = src;
                // Only the remainder is searched, so inserted newstr text is never rescanned:
                // replacing "a" with "aa" in "aa" ends with "aaaa" instead of looping.
                while ( (pos = dumy.indexOf(oldstr)) >= 0) {

                        // For "a-b-c", "-", "+": the first pass appends "a+" and leaves "b-c", and
                        // the second appends "b+" and leaves "c".
                        s = dumy.substring(0, pos) + newstr;
                        ziretsu += s;
                        dumy = dumy.substring(pos + oldstr.length());
                }
                // Appending the leftover tail gives "a+b+c"; with no match at all the result
                // equals src.
                ziretsu += dumy;

                return ziretsu;
        }

        /**
         * 指定文字列の検索
         *
         * @param str
         *            String
         * @param findword
         *            String
         * @return boolean 含まれていればtrue
         */
        public static boolean findString(String str,  String findword) {
                // An empty findword is found at index 0, so the result is true for any non-null
                // str.
                int pos = str.indexOf(findword);
                if (pos < 0) {
                        return false;
                }
                else {
                        return true;
                }

        }

        /**
         * 16進数値リスト形式
         *
         * @param data
         *            byte[]
         * @param separator
         *            String 数値と数値のセパレーター
         * @param size
         *            int 処理するバイトサイズ 負数の場合はデータサイズ
         * @param rowSeparatorSize
         *            int 行のセパレータを挿入するまでのサイズ
         * @return String
         */
        public static String byteToHexStringList(byte[] data, String separator, int size, int rowSeparatorSize) {
                String rtnData = "";
                int i           = 0;
                String cnvStr   = "";
                String prefStr  = "";
                // データなし
                if (data == null) {
                        // Null data returns the marker text "data=null" instead of throwing, so
                        // the result can always be logged.
                        return "data=null";
                }
                // 0処理サイズ
                if (size == 0) {
                        // A zero size returns an empty string, without the "data=" prefix.
                        return "";
                }
                // データサイズを処理サイズにセット
                if (size < 0) {
                        // A negative size means the whole array; a positive size larger than
                        // data.length throws ArrayIndexOutOfBoundsException at data[i].
                        size = data.length;
                }

                for (i = 0; i < size; i++) {
                        // Widening a byte to int keeps the sign, so (byte)0xA0 becomes -96 here.
                        int datatemp = data[i];
                        //整数値の符号変更
                        if (datatemp < 0)
                              datatemp = 0x100 + datatemp;

                        // After the sign fix -96 is 160, which toHexString gives as "a0"; single
                        // digits get a leading zero (5 gives "05"), and upper-casing yields "A0".
                        cnvStr = Integer.toHexString(datatemp);
                        if (cnvStr.length() < 2) {
                                cnvStr = "0" + cnvStr;
                        }
                        cnvStr = cnvStr.toUpperCase();
                        prefStr = "";  //再初期化

                        // With rows, the first byte gets "data=", each byte whose index is a
                        // multiple of rowSeparatorSize starts a new CRLF line, and the others get
                        // separator: {0x1F, 0xA0, 0x05} with " ", -1, 2 gives "data=1F A0\r\n05".
                        if (rowSeparatorSize > 0) {
                                if ( (i % rowSeparatorSize) == 0) {
                                        if (i == 0) {
                                                prefStr = "data=";
                                        }
                                        else {
                                                prefStr = "\r\n";
                                        }
                                }
                                else {
                                        prefStr = separator;
                                }
                        }
                        else {
                                // With rowSeparatorSize 0 or negative there is no "data=" prefix
                                // and no line break: the same bytes give "1F A0 05".
                                if (i == 0) {
                                        prefStr = "";
                                }
                                else {
                                        prefStr = separator;
                                }
                        }
                        cnvStr = prefStr + cnvStr;
                        rtnData += cnvStr;
                }
                return rtnData;
        }

        /**
         * Unicode文字列を指定の文字コードに変換します。
         *
         * @param codeType
         *            int
         * @param unicodeString
         *            String
         * @return byte[]
         * @throws Exception
         */
        public static byte[] UnicodeToOEMCodePage(int codeType,
                        String unicodeString) throws Exception {
                byte[] data = null;
                
                try {
                	// 949 and 54936 go through Java's Cp949 and GB18030 charsets, which can write
                	// several bytes per character, so the array may be longer than the string.
                	if ( codeType == 949){
                		data = unicodeString.getBytes( "Cp949" );
                	}
                	else if ( codeType == 54936){
                		data = unicodeString.getBytes( "GB18030" );
                	}
                	else{
	                	// その他のコードは各文字の下位1バイトをそのまま使う
	                	data = new byte[unicodeString.length()];
	                	for (int i = 0; i < unicodeString.length(); i++) {
	                    	// The cast keeps the low 8 bits: 'A' (0x41) gives 0x41, U+00E9 gives
	                    	// 0xE9 and U+20AC gives 0xAC, so the array length always equals the
	                    	// string length.
	                    	data[i] = (byte) unicodeString.charAt(i);
	                        }
                	}
              }
                catch (UnsupportedEncodingException ue) {
                        // Rethrown unchanged, so the caller sees UnsupportedEncodingException when
                        // the runtime lacks the named charset.
                        throw ue;
                }

                return data;
        }

        /**
         * String文字列をbyte[]に変換します。
         *
         * @param dataStr
         *            String
         * @return byte[]
         */
        public static byte[] StringToByteArrangement(String dataStr) throws Exception {
                // Same low-byte cast with no charset: "AB" gives {0x41, 0x42}, one byte per UTF-16
                // char; a null string throws NullPointerException.
                byte[] buff = new byte[dataStr.length()];
                for (int i = 0; i < dataStr.length(); i++) {
                	buff[i] = (byte) dataStr.charAt(i);
                    }
                return buff;
        }
        
        /**
         * CSV文字列をint配列に変換します。
         *
         * @param csv
         *            String
         * @param comma
         *            String
         * @return int[]
         */
        public static int[] CSVToIntArrangement(String csv, String comma)
                        throws JposException {
                int i = 0;
                int i2 = 0;
                int retData[] = null;
                String csvtemp[] = null;
                // Counts the fields found; the scratch array is sized csv.length()+1 because a
                // separator of at least one character splits n characters into at most n+1 fields,
                // as ",," gives three empty fields.
                int csvtempi = 0;

                // 一度に分割文字列を取得
                csvtemp = new String[csv.length() + 1];

                // Empty input or an empty separator returns null, not an empty array, so callers
                // must check for null; an empty separator would otherwise be found at every
                // position without the scan advancing.
                if (csv.equals("") || comma.equals("")) { // データ部記述なし
                        return null;
                }
                else {
                        i2 = 0;
                        // The separator is matched as plain text, not a regex, searching from just
                        // past the previous separator, so "10;20" with ";" yields "10" and "20".
                        while ( (i = csv.indexOf(comma, i2)) != -1) {
                                csvtemp[csvtempi++] = csv.substring(i2, i);
                                i2 = i + comma.length();
                        }
                        // Adds the text after the last separator, so a trailing separator yields
                        // an empty last field.
                        csvtemp[csvtempi++] = csv.substring(i2);

                        // データセット
                        retData = new int[csvtempi];  //文字情報の格納
                        for (int z = 0; z < retData.length; z++) {
                                try {
                                        // Any field that is not a plain decimal int, such as the
                                        // empty field in "1,,2" or " 2" with a space, raises
                                        // JposException with JPOS_E_ILLEGAL and the parse message;
                                        // no partial array is returned.
                                        retData[z] = Integer.parseInt(csvtemp[z]);
                                }
                                catch (Exception e) {
                                        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                                        e.getMessage());
                                }
                        }
                }

                csvtemp = null;
                // For "12,-3" with "," the result is {12, -3}.
                return retData;
        }

        /**
         * CSV文字列をString配列に変換します。
         *
         * @param csv
         *            String
         * @param comma
         *            String
         * @return String[]
         */
        public static String[] CSVToStringArrangement(String csv, String comma)
                        throws JposException {
                int i = 0;
                int i2 = 0;
                String retData[] = null;
                String csvtemp[] = null;
                // Same splitting as CSVToIntArrangement, including the scratch array of
                // csv.length()+1 slots.
                int csvtempi = 0;

                // 一度に分割文字列を取得
                csvtemp = new String[csv.length() + 1];

                // Same null result for empty input or separator, so callers must check for null.
                if (csv.equals("") || comma.equals("")) { // データ部記述なし
                        return null;
                }
                else {
                        i2 = 0;
                        while ( (i = csv.indexOf(comma, i2)) != -1) {
                                csvtemp[csvtempi++] = csv.substring(i2, i);
                                i2 = i + comma.length();
                        }
                        // A trailing separator yields a final empty string, so "a," gives {"a",
                        // ""}.
                        csvtemp[csvtempi++] = csv.substring(i2);

                        // データセット
                        retData = new String[csvtempi];
                        for (int z = 0; z < retData.length; z++) {
                                retData[z] = new String();
                                // Fields are kept verbatim with no trimming, so "a,,b " gives
                                // {"a", "", "b "}.
                                retData[z] = csvtemp[z];
                        }
                }

                csvtemp = null;
                return retData;
        }
        
        //////////////////////////////////////////////////////////////
        /////////////////// HELPER METHODS/////////////////////////
        //////////////////////////////////////////////////////////////
        /**
         * ドット値を指定のマップモード単位の値に変換する。
         *
         * @param mapModeConstant
         *            int 変換先のマップモード
         * @param dots
         *            int ドット値
         * @param pixiel
         *            int ドットサイズ種別
         * @return int 変換後の値 未対応のマップモードは0
         */
        public static int convMapModeFromDots(int mapModeConstant, int dots ,int pixiel){
		// An unsupported map mode leaves 0, which callers cannot tell apart from a real result of
		// 0.
		int cnvmapModeConstant = 0;

                switch ( mapModeConstant ){
                case POSPrinterConst.PTR_MM_DOTS :
                                    // Dots pass through unchanged; for 100 dots the helpers below
                                    // give 708 TWIPS, 492 ENGLISH and 1250 METRIC.
                                    cnvmapModeConstant = dots;
                                    break;

                case POSPrinterConst.PTR_MM_TWIPS :		// 1/1440 inch Units
                                    cnvmapModeConstant = mapModeDotsToTwips(dots, pixiel);
                                    break;

                case POSPrinterConst.PTR_MM_ENGLISH :	// 1/1000 inch Units
                                    cnvmapModeConstant = mapModeDotsToEnglish(dots, pixiel);
                                    break;

                case POSPrinterConst.PTR_MM_METRIC :		// 1/100 mm Units
                                    cnvmapModeConstant = mapModeDotsToMetric(dots, pixiel);
                                    break;
                default:
                                    break;
                }
       	return cnvmapModeConstant;
    }
        
        /**
         * 指定のマップモード単位の値をドット値に変換する。
         *
         * @param mapModeConstant
         *            int 変換元のマップモード
         * @param mapModeSetting
         *            int マップモード単位の値
         * @param pixiel
         *            int ドットサイズ種別
         * @return int ドット値 未対応のマップモードは0
         */
        public static int convMapModeToDots(int mapModeConstant, int mapModeSetting ,int pixiel) {
		// As in convMapModeFromDots, an unsupported map mode returns 0.
		int cnvmapModeConstant =0;

                switch ( mapModeConstant ){
                case POSPrinterConst.PTR_MM_DOTS :
                                    cnvmapModeConstant = mapModeSetting;
                                    break;

                case POSPrinterConst.PTR_MM_TWIPS :		// 1/1440 inch Units
                                    // 708 TWIPS comes back as 99 dots, so a dots-to-TWIPS-to-dots
                                    // round trip of 100 can lose a dot to truncation.
                                    cnvmapModeConstant = mapModeTwipsToDots(mapModeSetting, pixiel);
                                    break;

                case POSPrinterConst.PTR_MM_ENGLISH :	// 1/1000 inch Units
                                    cnvmapModeConstant = mapModeEnglishToDots(mapModeSetting, pixiel);
                                    break;

                case POSPrinterConst.PTR_MM_METRIC :		// 1/100 mm Units
                                    cnvmapModeConstant = mapModeMetricToDots(mapModeSetting, pixiel);
                                    break;
                default:
                                    break;
                }
       	return cnvmapModeConstant;
    }
        
        /**
         * ドット値をTWIPS単位(1/1440インチ)に変換する。
         *
         * @param TOtwipsBasePoint ドット値
         * @param DotSize ドットサイズ種別
         * @return TWIPS単位の値
         */
        private static int mapModeDotsToTwips(int TOtwipsBasePoint,int DotSize) {
            // 0.0049212 inch is about 0.125 mm, the same dot size the METRIC helpers use.
            final double currentMapModeRef = 0.0049212;  //1ドットのインチ値
            double FIRST_CONSTANT = currentMapModeRef;
            int restwips;

            if ( DotSize == 1 ){
            	FIRST_CONSTANT = currentMapModeRef;

            }

        	// Inches per dot divided by inches per twip, truncated toward zero: 1 dot gives 7.087,
        	// so 7, and 100 dots give 708.
        	restwips = (int)(TOtwipsBasePoint * FIRST_CONSTANT / 0.0006944);

        	// Any result below 1, including one from a negative input, becomes 0, so the method
        	// never returns a negative value.
        	if (restwips < 1){
        		restwips = 0;
        	}
            return restwips;
        }
        
        /**
         * ドット値をENGLISH単位(1/1000インチ)に変換する。
         *
         * @param ENGLISHbasePoint ドット値
         * @param DotSize ドットサイズ種別
         * @return ENGLISH単位の値
         */
        private static int mapModeDotsToEnglish(int ENGLISHbasePoint,int DotSize) {
            final double currentMapModeRef = 0.0049212;  //1ドットのインチ値
            final double INCHVALUE = 0.001; //ENGLISH単位のインチ値
            double TEMP_CONSTANT = currentMapModeRef;
            double temp;
            int mapmode;
            
            if ( DotSize == 1 ){
            	TEMP_CONSTANT = currentMapModeRef;

            }
            
            temp = ENGLISHbasePoint * TEMP_CONSTANT;
            // Each dot is 4.9212 ENGLISH units, truncated: 1 dot gives 4 and 100 dots give 492.
            mapmode = (int)(temp / INCHVALUE);
            
            // Negative inputs end here as 0 as well.
            if (mapmode<1){
            	mapmode = 0;
            }
            return mapmode;
        }
        
        /**
         * ドット値をMETRIC単位(1/100mm)に変換する。
         *
         * @param METRICbasePoint ドット値
         * @param DotSize ドットサイズ種別
         * @return METRIC単位の値
         */
        private static int mapModeDotsToMetric(int METRICbasePoint,int DotSize) {
            final double currentMapModeRef = 0.125;  //1ドットのmm値
            final double METRICVALUE = 0.01; //METRIC単位のmm値
            double TEMP_CONSTANT = currentMapModeRef;
            double temp;
            int mapmode;
            
            if ( DotSize == 1 ){
            	TEMP_CONSTANT = currentMapModeRef;

            }
            
            temp = METRICbasePoint * TEMP_CONSTANT;
            // Each dot is 12.5 METRIC units, truncated: 1 dot gives 12 and 100 dots give 1250.
            mapmode = (int)(temp / METRICVALUE);
            
            // Negative inputs end here as 0 as well.
            if (mapmode<1){
            	mapmode = 0;
            }
            return mapmode;
        }

        /**
         * TWIPS単位(1/1440インチ)の値をドット値に変換する。
         *
         * @param TOdotsBasePoint TWIPS単位の値
         * @param DotSize ドットサイズ種別
         * @return ドット値
         */
        private static int mapModeTwipsToDots(int TOdotsBasePoint,int DotSize) {
            final double currentMapModeRef = 0.0049212;  //1ドットのインチ値
            double FIRST_CONSTANT = currentMapModeRef;
            int restwips;

            if ( DotSize == 1 ){
            	FIRST_CONSTANT = currentMapModeRef;

            }
            
        	// One inch, 1440 TWIPS, gives 0.999936 / 0.0049212 = 203.19, so 203 dots; anything
        	// under about 7.09 TWIPS truncates to 0.
        	restwips = (int)(TOdotsBasePoint*0.0006944 / FIRST_CONSTANT);

        	// Negative or sub-dot results become 0, never a negative dot count.
        	if (restwips < 1) {
        		restwips = 0;
        	}
            return restwips;
        }
        
        /**
         * ENGLISH単位(1/1000インチ)の値をドット値に変換する。
         *
         * @param TOdotsBasePoint ENGLISH単位の値
         * @param DotSize ドットサイズ種別
         * @return ドット値
         */
        private static int mapModeEnglishToDots(int TOdotsBasePoint,int DotSize) {
            final double currentMapModeRef = 0.0049212;  //1ドットのインチ値
            final double INCHVALUE = 0.001; //ENGLISH単位のインチ値
            double FIRST_CONSTANT = currentMapModeRef;
            int restwips;

            if ( DotSize == 1 ){
            	FIRST_CONSTANT = currentMapModeRef;

            }

        	// One inch, 1000 ENGLISH units, gives about 203.2, so 203 dots; 4 units give 0.81, so
        	// 0, while 5 give 1.
        	restwips = (int)(TOdotsBasePoint * INCHVALUE / FIRST_CONSTANT);

        	if (restwips < 1) {
        		restwips = 0;
        	}
            return restwips;
        }
        
        /**
         * METRIC単位(1/100mm)の値をドット値に変換する。
         *
         * @param TOdotsBasePoint METRIC単位の値
         * @param DotSize ドットサイズ種別
         * @return ドット値
         */
        private static int mapModeMetricToDots(int TOdotsBasePoint,int DotSize) {
            final double currentMapModeRef = 0.125;  //1ドットのmm値
            final double METRICVALUE = 0.01; //METRIC単位のmm値
            double FIRST_CONSTANT = currentMapModeRef;
            int restwips;

            if ( DotSize == 1 ){
            	FIRST_CONSTANT = currentMapModeRef;

            }

        	// 12.5 METRIC units make one dot: 1250 gives 100 and 100 gives 8, while 12 gives 0.96,
        	// so 0.
        	restwips = (int)(TOdotsBasePoint * METRICVALUE / FIRST_CONSTANT);

        	// Negative inputs also end as 0.
        	if (restwips < 1) {
        		restwips = 0;
        	}
            return restwips;
        }
}
