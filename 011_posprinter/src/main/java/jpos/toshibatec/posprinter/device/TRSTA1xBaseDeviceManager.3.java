package jpos.toshibatec.posprinter.device;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * Checks, sizes and prints barcodes. setting must be assigned before sizing, because sizing reads
 * printBarCodeMode, paperWidthMode and fontSize.
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst,
        POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {

    protected ISetting setting = null;
    /**
     * dsInfo is read here only when printing to station 2048.
     */
    protected DoubleSideInfo dsInfo = null;

    /**
     * バーコードのデータの文字、長さをチェックします（CODE128 Parsed）
     *
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置揃え
     * @param data2 変換後の印字データ
     * @return データの長さ
     */
    public int checkBarCodeLengthAndCharForCode128Parsed(String data, int symbology, int height, int width,
            int alignment, String[] data2) throws JposException {
        // Returns the number of symbol characters: one for the start pair, one per A or B
        // character, one per escape pair, and one per packed pair of C digits. The caller turns it
        // into dots as 11 * len + 24.
        boolean escape = false;
        int len = 0;
        String workstr = "";
        String dataC = "";
        String tmpstr = "";

        // The data must open with "{A", "{B" or "{C", which sets the starting code set. That pair
        // is not copied to workstr, but it counts as one symbol character, which is why len starts
        // at 1. An empty string, or a lone "{", throws StringIndexOutOfBoundsException from charAt
        // instead of JPOS_E_ILLEGAL.
        if (data.charAt(0) == '{' && (data.charAt(1) == 'A' || data.charAt(1) == 'B' || data.charAt(1) == 'C')) {
            len = 1;
            escape = false;
            workstr = "";
            tmpstr = String.valueOf(data.charAt(1));
            for (int i = 2; i < data.length(); i++) {
                // The '{' before this character was already copied to workstr. Together with this
                // character it counts as one symbol character.
                if (escape) {
                    // 前のコードが"{"の場合
                    if (data.charAt(i) == 'A' || data.charAt(i) == 'B' || data.charAt(i) == 'C') {
                        if (tmpstr.equals("")) {
                            // モード未登録の場合はモードの登録のみ
                            tmpstr = String.valueOf(data.charAt(i));
                        } else {
                            // Selecting the code set that is already in use is rejected.
                            if (tmpstr.equals(data.charAt(i) + "")) {
                                // 同じモードを指定した場合は例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                            else {
                                // モード変更の場合
                                if (tmpstr.equals("C")) {
                                    // 溜めた数字を2桁ずつ1文字に変換
                                    if ((dataC.length() % 2) != 0) dataC = "0" + dataC;
                                    char[] cnum = new char[dataC.length() / 2];
                                    for (int j = 0; j < dataC.length(); j++) {
                                        if ((j % 2) == 0) {
                                            // Subtracting 0x30 turns a digit character into its
                                            // value. The second digit is then added to ten times
                                            // the first, so "47" yields the char with value 47.
                                            // Every packed value lies between 0 and 99.
                                            cnum[j / 2] = (char)(dataC.charAt(j) - 0x30);
                                        }
                                        else {
                                            cnum[j / 2] = (char)(cnum[j / 2] * 10);
                                            cnum[j / 2] = (char)(cnum[j / 2] + (dataC.charAt(j) - 0x30));
                                            workstr = workstr + cnum[j / 2];
                                        }
                                    }
                                    len = len + (dataC.length() / 2);
                                    dataC = "";
                                }
                                tmpstr = String.valueOf(data.charAt(i));
                            }
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else {
                        // An escape other than A, B or C must be S, 1 to 4 or a second '{'. Code
                        // set A also refuses '{', B accepts all of them, and C accepts only '1'.
                        if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                && (data.charAt(i) != '3') && (data.charAt(i) != '4') && (data.charAt(i) != '{')) {
                            // 定義されていない文字を指定した場合は例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        if (tmpstr.equals("A")) {
                            if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                    && (data.charAt(i) != '3') && (data.charAt(i) != '4')) {
                                // Aでは定義されていない文字を指定した場合は
                                // 例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        else if (tmpstr.equals("B")) {
                            if ((data.charAt(i) != 'S') && (data.charAt(i) != '1') && (data.charAt(i) != '2')
                                    && (data.charAt(i) != '3') && (data.charAt(i) != '4') && (data.charAt(i) != '{')) {
                                // Bで定義されていない文字を指定した場合は
                                // 例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        else {
                            if ((data.charAt(i) != '1')) {
                                // Cで'1'以外を指定した場合は例外
                                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                                throw new JposException(JPOS_E_ILLEGAL, msgstr);
                            }
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    escape = false;
                }
                else if (data.charAt(i) == '{') {
                    // ただの"{"の場合
                    if (i == (data.length() - 1)) {
                        // "{"が最後尾に来た場合はエラー
                        String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                        throw new JposException(JPOS_E_ILLEGAL, msgstr);
                    }
                    workstr = workstr + data.charAt(i);
                    escape = true;
                }
                else {
                    escape = false;
                    if (tmpstr.equals("A")) {
                        // Code set A accepts every character up to '_' (0x5F), including control
                        // characters below the space.
                        if (data.charAt(i) > '_') {
                            // Ａとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else if (tmpstr.equals("B")) {
                        // Code set B accepts the space through 0x7F inclusive.
                        if ((data.charAt(i) < ' ') || (data.charAt(i) > (char)0x7f)) {
                            // Ｂとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        workstr = workstr + data.charAt(i);
                        len++;
                    }
                    else {
                        // Code set C accepts digits only. They are held in dataC and packed when
                        // the code set changes or the data ends, not counted one by one.
                        if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                            // Ｃとして定義されていない文字を指定した場合は
                            // 例外
                            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                            throw new JposException(JPOS_E_ILLEGAL, msgstr);
                        }
                        dataC = dataC + data.charAt(i);
                    }
                }
            }
            // Digits still buffered in code set C when the data ends are packed the same way, so
            // they count toward len and reach data2.
            if (tmpstr.equals("C")) {
                if ((dataC.length() % 2) != 0) dataC = "0" + dataC;
                char[] cnum = new char[dataC.length() / 2];
                for (int i = 0; i < dataC.length(); i++) {
                    if ((i % 2) == 0) {
                        cnum[i / 2] = (char)(dataC.charAt(i) - 0x30);
                    }
                    else {
                        cnum[i / 2] = (char)(cnum[i / 2] * 10);
                        cnum[i / 2] = (char)(cnum[i / 2] + (dataC.charAt(i) - 0x30));
                        workstr = workstr + cnum[i / 2];
                    }
                }
                len = len + (dataC.length() / 2);
                dataC = "";
                cnum = null;
            }
            // data2 is written only when the check passes. The caller supplies a one-element array
            // and prints its content instead of the input.
            data2[0] = workstr;
        }
        else {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
            throw new JposException(JPOS_E_ILLEGAL, msgstr);
        }
        return len;
    }

    /**
     * バーコードの文字、長さをチェックします。
     *
     * @param data 印字データ
     * @param minLength 最小桁数
     * @param maxLength 最大桁数
     * @param divisor 桁数の割り切り単位
     * @param rangeStarts 許可する文字範囲の先頭
     * @param rangeEnds 許可する文字範囲の末尾
     * @param extraChars 範囲外で許可する文字(カンマ区切り)
     * @exception JposException
     */
    public void checkBarCodeLengthAndCharForBase(String data, int minLength, int maxLength, int divisor,
            String[] rangeStarts, String[] rangeEnds, String extraChars) throws JposException {
        // The length must lie within minLength to maxLength and be a multiple of divisor. ITF, for
        // example, passes 2, 254 and 2, so only even lengths from 2 to 254 pass.
        boolean match;

        // 長さチェック
        if (data.length() < minLength || data.length() > maxLength || (data.length() % divisor) != 0) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).",
                    "?????");
            throw new JposException(JPOS_E_ILLEGAL, msgstr);
        }

        // 文字範囲および追加文字のチェック
        for (int i = 0; i < data.length(); i++) {
            match = false;
            // rangeStarts[j] and rangeEnds[j] form an inclusive pair, compared by their first
            // characters only. rangeEnds therefore needs at least as many entries as rangeStarts.
            if (rangeStarts.length > 0 && rangeEnds.length > 0) {
                for (int j = 0; j < rangeStarts.length; j++) {
                    if (data.charAt(i) >= rangeStarts[j].charAt(0)
                            && data.charAt(i) <= rangeEnds[j].charAt(0)) {
                        match = true;
                        break;
                    }
                }
            }
            // The list and the character are both wrapped in commas, so '$' is looked up as ",$,"
            // in ",$,+,-,.,/,:," and is compared against whole entries.
            if (!match && !extraChars.equals("")
                    && POSPrinterServiceDiscernment.findString("," + extraChars + ",",
                            "," + data.substring(i, i + 1) + ",")) {
                match = true;
            }
            if (!match) {
                String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(data).",
                        "?????");
                throw new JposException(JPOS_E_ILLEGAL, msgstr);
            }
        }
    }

    /**
     * バーコードのデータの文字、長さをチェックします。
     *
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置合わせ
     * @param textPosition テキスト位置
     * @return BarCodeInfo
     */
    public BarCodeInfo checkBarCodeLengthAndChar(String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        BarCodeInfo barcodeInfo = null;
        String _data = "";
        int len = 0;
        // widthArr[k] is the width for module size k+1 and is always (k+1) times widthArr[0]. It
        // stays all zero for a symbology that has no case below.
        int[] widthArr = {0, 0, 0, 0, 0, 0};
        String chkStr = "";

        try {
            barcodeInfo = new BarCodeInfo();
            barcodeInfo.setTextPosition(textPosition);
            checkBarCodeParamSymbology(symbology);
            barcodeInfo.setSymbology(symbology);

            checkBarCodeParamHeight(height);
            barcodeInfo.setHeight(height);

            checkBarCodeParamWidthAndAlignment(width, alignment);
            barcodeInfo.setAlignment(alignment);

            // モジュール幅1～6それぞれのバーコード幅を算出
            switch (symbology) {
                case PTR_BCS_UPCA:
                    // UPC-A and UPC-E accept 11 or 12 digits, EAN-8 accepts 7 or 8, and EAN-13
                    // accepts 12 or 13. UPC-A and EAN-13 share the same widths.
                    checkBarCodeLengthAndCharForBase(data, 11, 12, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 95;
                    widthArr[1] = 190;
                    widthArr[2] = 285;
                    widthArr[3] = 380;
                    widthArr[4] = 475;
                    widthArr[5] = 570;
                    _data = data;
                break;
                case PTR_BCS_UPCE:
                    checkBarCodeLengthAndCharForBase(data, 11, 12, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 51;
                    widthArr[1] = 102;
                    widthArr[2] = 153;
                    widthArr[3] = 204;
                    widthArr[4] = 255;
                    widthArr[5] = 306;
                    _data = data;
                break;
                case PTR_BCS_EAN8:
                    checkBarCodeLengthAndCharForBase(data, 7, 8, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 67;
                    widthArr[1] = 134;
                    widthArr[2] = 201;
                    widthArr[3] = 268;
                    widthArr[4] = 335;
                    widthArr[5] = 402;
                    _data = data;
                break;
                case PTR_BCS_EAN13:
                    checkBarCodeLengthAndCharForBase(data, 12, 13, 1, new String[]{"0"}, new String[]{"9"}, chkStr);

                    widthArr[0] = 95;
                    widthArr[1] = 190;
                    widthArr[2] = 285;
                    widthArr[3] = 380;
                    widthArr[4] = 475;
                    widthArr[5] = 570;
                    _data = data;
                break;
                case PTR_BCS_ITF:
                    checkBarCodeLengthAndCharForBase(data, 2, 254, 2, new String[]{"0"}, new String[]{"9"}, chkStr);

                    // ITF uses 7 per digit plus 8. Ten digits give 78 at module 1 and 234 at
                    // module 3.
                    widthArr[0] = (data.length() * 7) + 8;
                    widthArr[1] = (data.length() * 7 + 8) * 2;
                    widthArr[2] = (data.length() * 7 + 8) * 3;
                    widthArr[3] = (data.length() * 7 + 8) * 4;
                    widthArr[4] = (data.length() * 7 + 8) * 5;
                    widthArr[5] = (data.length() * 7 + 8) * 6;
                    _data = data;
                break;
                case PTR_BCS_Codabar:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"0", "A"}, new String[]{"9", "D"},
                            "$,+,-,.,/,:");

                    // 幅の広いキャラクタの数を数える
                    int chkalpha = 0;
                    // Codabar uses 10 per character plus 1 for each of + . / : A B C D. For
                    // example "A123B" gives 5*10+2 = 52.
                    for (int i = 0; i < data.length(); i++) {
                        if ((data.charAt(i) == '+') || (data.charAt(i) == '.') || (data.charAt(i) == '/')
                                || (data.charAt(i) == ':') || (data.charAt(i) == 'A') || (data.charAt(i) == 'B')
                                || (data.charAt(i) == 'C') || (data.charAt(i) == 'D')) {
                            chkalpha++;
                        }
                    }
                    widthArr[0] = ((data.length() * 10)) + chkalpha * 1;
                    widthArr[1] = (((data.length() * 10)) + chkalpha * 1) * 2;
                    widthArr[2] = (((data.length() * 10)) + chkalpha * 1) * 3;
                    widthArr[3] = (((data.length() * 10)) + chkalpha * 1) * 4;
                    widthArr[4] = (((data.length() * 10)) + chkalpha * 1) * 5;
                    widthArr[5] = (((data.length() * 10)) + chkalpha * 1) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code39:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"0", "A"}, new String[]{"9", "Z"},
                            " ,$,%,*,+,-,.,/");

                    // Code39 uses 13 per character beyond the first two, plus 25. For example
                    // "*AB*" gives 2*13+25 = 51.
                    widthArr[0] = ((data.length() - 2) * 13) + 25;
                    widthArr[1] = (((data.length() - 2) * 13) + 25) * 2;
                    widthArr[2] = (((data.length() - 2) * 13) + 25) * 3;
                    widthArr[3] = (((data.length() - 2) * 13) + 25) * 4;
                    widthArr[4] = (((data.length() - 2) * 13) + 25) * 5;
                    widthArr[5] = (((data.length() - 2) * 13) + 25) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code93:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"\0"}, new String[]{"\u007f"},
                            "");

                    // Code93 uses (length + 4) * 9, so six characters give 90. Any 7-bit character
                    // passes the check above.
                    widthArr[0] = (data.length() + 4) * 9;
                    widthArr[1] = ((data.length() + 4) * 9) * 2;
                    widthArr[2] = ((data.length() + 4) * 9) * 3;
                    widthArr[3] = ((data.length() + 4) * 9) * 4;
                    widthArr[4] = ((data.length() + 4) * 9) * 5;
                    widthArr[5] = ((data.length() + 4) * 9) * 6;
                    _data = data;
                break;
                case PTR_BCS_Code128:
                    String[] buffer1 = new String[1];
                    len = checkBarCodeLengthAndCharForCode128(data, symbology, height, width, alignment, buffer1);

                    // The width comes from len returned by the Code128 check, not from the raw
                    // data length. For example len 5 gives 79.
                    widthArr[0] = (11 * len) + 24;
                    widthArr[1] = (11 * len + 24) * 2;
                    widthArr[2] = (11 * len + 24) * 3;
                    widthArr[3] = (11 * len + 24) * 4;
                    widthArr[4] = (11 * len + 24) * 5;
                    widthArr[5] = (11 * len + 24) * 6;
                    _data = buffer1[0];
                break;
                case PTR_BCS_Code128_Parsed:
                    String[] buffer2 = new String[1];
                    len = checkBarCodeLengthAndCharForCode128Parsed(data, symbology, height, width, alignment, buffer2);

                    widthArr[0] = (11 * len) + 24;
                    widthArr[1] = (11 * len + 24) * 2;
                    widthArr[2] = (11 * len + 24) * 3;
                    widthArr[3] = (11 * len + 24) * 4;
                    widthArr[4] = (11 * len + 24) * 5;
                    widthArr[5] = (11 * len + 24) * 6;
                    _data = buffer2[0];
                break;
                case PTR_BCS_PDF417:
                    checkBarCodeLengthAndCharForBase(data, 1, 255, 1, new String[]{"\0"}, new String[]{"\u00ff"},
                            "");

                    // PDF417 uses a fixed 86 per module size, whatever the data length.
                    widthArr[0] = 86;
                    widthArr[1] = 86 * 2;
                    widthArr[2] = 86 * 3;
                    widthArr[3] = 86 * 4;
                    widthArr[4] = 86 * 5;
                    widthArr[5] = 86 * 6;
                    _data = data;
                break;
                default:
                break;
            }

            String wstr = "";
            for (int i = 0; i < widthArr.length; i++) {
                wstr = wstr + "[module" + i + "'s width = " + widthArr[i] + "]";
            }
            // The widths are logged before the module is chosen, so calls rejected below still
            // leave this log line.
            logger.info(wstr);

            int module = 0;
            // Standard mode picks the largest module whose width fits. A width exactly equal to
            // widthArr[k] selects module k+1. For example UPC-A with width 200 gives module 2,
            // since 190 <= 200 < 285.
            if (setting.getSetting("printBarCodeMode").equals("Standard")) {
                // 指定幅に収まる最大のモジュール幅を選択
                if (width < widthArr[0]) {
                    // 最小モジュール幅でも収まらない場合は例外
                    String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000", "", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, msgstr);
                }
                else if (width < widthArr[1]) {
                    module = 1;
                }
                else if (width < widthArr[2]) {
                    module = 2;
                }
                else if (width < widthArr[3]) {
                    module = 3;
                }
                else if (width < widthArr[4]) {
                    module = 4;
                }
                else if (width < widthArr[5]) {
                    module = 5;
                }
                else {
                    module = 6;
                }
            }
            else if (setting.getSetting("printBarCodeMode").equals("Option1")) {
                // シンボル体系とデータ長によって決定
                switch (symbology) {
                    // This mode never consults the width argument or compares the result with it.
                    // Short data gets module 2 and longer data module 1. Code128 is measured by
                    // len, so a len up to 24 gives module 2.
                    case PTR_BCS_UPCA:// UPC-A
                        module = 2;
                    break;
                    case PTR_BCS_UPCE:// UPC-E
                        module = 2;
                    break;
                    case PTR_BCS_EAN8:// EAN8
                        module = 2;
                    break;
                    case PTR_BCS_EAN13:// EAN13
                        module = 2;
                    break;
                    case PTR_BCS_ITF:// ITF
                        if (_data.length() < 41) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Codabar:// Codabar
                        if (_data.length() < 29) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code39:// CODE-39
                        if (_data.length() < 21) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code93:// CODE-93
                        if (_data.length() < 28) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code128:// CODE-128
                        if (len + 1 < 26) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_Code128_Parsed:// CODE-128 Parsed
                        if (len + 1 < 26) {
                            module = 2;
                        }
                        else {
                            module = 1;
                        }
                    break;
                    case PTR_BCS_PDF417:// PDF-417
                        module = 4;
                    break;
                    default:
                    break;
                }
            }
            else {
                // 用紙幅、フォントサイズによって決定
                String PW = setting.getSetting("paperWidthMode");
                String FS = setting.getSetting("fontSize");
                // This mode ignores the symbology. w1 is 424 or 432 when paperWidthMode is "1" and
                // 560 or 576 otherwise, with the smaller value when fontSize is "2". A width under
                // half of w1 gives module 2, under three quarters gives the middle size, and
                // anything else gives the largest. With w1 = 576 the cut points are 288 and 432,
                // giving modules 2, 4 and 6.
                if (PW.equals("1")) {
                    int w1 = 0;
                    if (FS.equals("2")) {
                        w1 = 424;
                    }
                    else {
                        w1 = 432;
                    }

                    if (width < (w1 / 2)) {
                        module = 2;
                    }
                    else if (width < (w1 * 3 / 4)) {
                        module = 3;
                    }
                    else {
                        module = 4;
                    }
                }
                else {
                    int w1 = 0;
                    if (FS.equals("2")) {
                        w1 = 560;
                    }
                    else {
                        w1 = 576;
                    }
                    if (width < (w1 / 2)) {
                        module = 2;
                    }
                    else if (width < (w1 * 3 / 4)) {
                        module = 4;
                    }
                    else {
                        module = 6;
                    }
                }
            }
            barcodeInfo.setModuleWidth(module);
            // module is 1 to 6 whenever a branch set it. If it is left at 0, the index -1 throws
            // and the catch below reports JPOS_E_FAILURE.
            barcodeInfo.setWidth(widthArr[module - 1]);
            barcodeInfo.setData(_data);

        }
        catch (JposException je) {
            // A JposException passes through unchanged, so JPOS_E_ILLEGAL from the checks keeps
            // its code. Any other exception, such as an index error from short data, becomes
            // JPOS_E_FAILURE with the cause attached.
            throw je;
        }
        catch (Exception ex) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, msgstr, ex);
        }

        return barcodeInfo;
    }

    /**
     * バーコードを印字します。
     *
     * @param station ステーション
     * @param data 印字データ
     * @param symbology シンボル体系
     * @param height 高さ
     * @param width 幅
     * @param alignment 位置合わせ
     * @param textPosition テキスト位置
     *
     */
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        BarCodeInfo barCodeInfo = null;
        String wstr = "";

        try {
            wstr = "BarCode Info [symbology:" + symbology + "]" + "[height:" + height + "]" + "[width:" + width + "]"
                    + "[alignment:" + alignment + "]" + "[textPosition:" + textPosition + "]" + "[data:" + data + "]";
            logger.info(wstr);
            // 両面ステーション指定時は両面印字のモードを確認
            if (station == 2048) {
                // For station 2048 the call goes on only when get2STTrnMode returns 2. This check
                // runs before any parameter check, and dsInfo must be set for such calls.
                if (dsInfo.get2STTrnMode() != 2) {
                    String msgstr = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(station).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, msgstr);
                }
            }

            // The barcode data is logged in full above, before any check.
            barCodeInfo = checkBarCodeParam(station, data, symbology, height, width, alignment, textPosition);
            logger.info("    mooduleWidth()=" + barCodeInfo.getModuleWidth());
            // The raw arguments go to printData together with barCodeInfo from checkBarCodeParam.
            printData("printBarCode", new Object[]{new Integer(station), data, new Integer(symbology),
                    new Integer(height), new Integer(width), new Integer(alignment), new Integer(textPosition),
                    barCodeInfo});

        }
        catch (JposException je) {
            throw je;
        }
        catch (Exception ex) {
            String msgstr = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, msgstr, ex);
        }
    }

}
