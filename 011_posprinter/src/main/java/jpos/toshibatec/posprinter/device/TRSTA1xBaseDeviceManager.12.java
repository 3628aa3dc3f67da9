package jpos.toshibatec.posprinter.device;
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
 * Device manager holding per-session print state: font type, transaction, page mode, rotate and
 * async lists, and 12 bitmap slots.
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst,
        POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {
    protected POSPrinterPropData propdata = null;
    protected POSPrinterServiceDiscernment discernment = null;
    protected ISetting setting = null;
    protected DoubleSideInfo dsInfo = null;
    private int fontType = 1;
    private String strJPOSESCList = "";
    private byte charSize = 0;
    private List transactionList = null;
    private int pageModeCtrl = 0;
    private List pageModeList = null;
    private int rotateDirection = 0;
    private int rotateTarget = 0;
    private List rotateList = null;
    private List asyncList = null;
    private BitmapInfo[] bitmapInfo = new BitmapInfo[12];

    /**
     * Font 1 selects type A and font 2 type B, and any other value returns null. The clone keeps
     * the shared constant unchanged if the caller edits the bytes.
     */
    private byte[] makeSetFontTypeCmd(int fontKind) {
        byte[] cmd = null;

        switch (fontKind) {
            case 1:
                cmd = (byte[]) DEV_CMD_Select_FontTypeA.clone();
                break;
            case 2:
                cmd = (byte[]) DEV_CMD_Select_FontTypeB.clone();
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * Clears first so old entries are logged and dropped before the new list replaces them.
     */
    private void createAsyncList() throws JposException {
        clearAsyncList();
        asyncList = new ArrayList();
    }

    /**
     * An empty list is kept as it is. Only a non-empty list is cleared, logged and set to null.
     */
    private void clearAsyncList() throws JposException {
        if (asyncList == null) {
            return;
        }
        if (asyncList.size() <= 0) {
            return;
        }
        logger.info("    Async data clear.");
        asyncList.clear();
        asyncList = null;
    }

    /**
     * A list that was never created counts as zero entries.
     */
    private int getAsyncDataCount() {
        if (asyncList == null) {
            return 0;
        } else {
            return asyncList.size();
        }
    }

    private void createRotateList() {
        clearRotateList();
        rotateList = new ArrayList();
    }

    private void clearRotateList() {
        if (rotateList == null) {
            return;
        }
        if (rotateList.size() <= 0) {
            return;
        }
        logger.info("    Rotate data clear.");
        rotateList.clear();
        rotateList = null;
    }

    private void createTransactionList() {
        clearTransactionList();
        transactionList = new ArrayList();
    }

    private void clearTransactionList() {
        if (transactionList == null) {
            return;
        }
        if (transactionList.size() <= 0) {
            return;
        }
        logger.info("    Transaction data clear.");
        transactionList.clear();
        transactionList = null;
    }

    /**
     * The page mode command is stored only after the old list has been reset.
     */
    private void createPageModeList(int pageModeCmd) {
        clearPageModeList();
        pageModeList = new ArrayList();
        pageModeCtrl = pageModeCmd;
    }

    /**
     * An area with the same X, Y, width and height replaces the stored one, otherwise it is
     * appended. Null is ignored, and nothing is stored until createPageModeList has run.
     */
    private void addPageModeList(PageModePrintArea printArea) {
        boolean isExit = false;
        int count = 0;
        if (printArea == null) {
            return;
        }

        isExit = false;
        if (pageModeList != null) {
            for (count = 0; count < pageModeList.size(); count++) {
                PageModePrintArea temp = (PageModePrintArea)(pageModeList.get(count));

               // The loop does not stop on a match, so every equal entry is replaced.
               if ((printArea.getPosX() == temp.getPosX()) && (printArea.getPosY() == temp.getPosY()) &&
                   (printArea.getWidth() == temp.getWidth()) && (printArea.getHeight() == temp.getHeight())) {
                   pageModeList.set(count, printArea);
                   isExit = true;
               }
            }

            if (isExit == false) {
                pageModeList.add(printArea);
            }
        }
        logger.info("    PageMode data add.");
    }

    private void clearPageModeList() {
        if (pageModeList == null) {
            return;
        }
        if (pageModeList.size() <= 0) {
            return;
        }
        logger.info("    PageMode data clear.");
        pageModeList.clear();
        pageModeList = null;
    }

    /**
     * Builds a page-mode sequence for rotated printing: start, print area, direction, converted
     * data, then print and end. A null list returns null.
     */
    private List analysisRotateData(List list, int rotate) throws JposException {
        String strData = "";
        List pmList = null;
        int cntPrintData = 0;
        int width = 0, height = 0;
        Object[] param = null;
        int posX = 0, posY = 0;
        String strFontSize = "";
        String strPaperKind = "";
        int blockWidth = 0;
        byte[] paramData = null;
        int pmCnt = 0;
        SizeStruct printSize = null;
        ActionQueueData paramData_B = null;

        if (list == null) {
            return null;
        }

        // paperWidthMode "1" gives 432 or 424 dots depending on font size, and any other paper
        // mode gives 576 or 560. A font size other than "1" or "2" leaves blockWidth at 0.
        strPaperKind = setting.getSetting("paperWidthMode");
        strFontSize = setting.getSetting("fontSize");
        if (strPaperKind.equals("1")) {
            if (strFontSize.equals("1")) {
                blockWidth = 432;
            } else if (strFontSize.equals("2")) {
                blockWidth = 424;
            }
        } else   {
            if (strFontSize.equals("1")) {
                blockWidth = 576;
            } else if (strFontSize.equals("2")) {
                blockWidth = 560;
            }
        }

        // Maximum width and total height of the print data
        for (cntPrintData = 0; cntPrintData <  list.size() ; cntPrintData++) {
            // Only printNormal entries are measured, so bitmaps and barcodes add nothing to the
            // area. Width is the widest entry and height is the sum.
            paramData_B = (ActionQueueData)list.get(cntPrintData);
            strData = paramData_B.getMethodName();
            param = paramData_B.getParamList();

            printSize = null;
            if (strData.equalsIgnoreCase("printNormal")) {
                printSize = getSizePrintNormal((String)param[1]);
            } 
            if (printSize != null) {
                if (printSize.getWidth() > width) {
                    width = printSize.getWidth();
                }
                height += printSize.getHeight();
            }
        }
        param = null;

        printSize = null;

        posX = 0;
        posY = 0;

        pmList = new ArrayList();

        // PageModeStart
        pmList.add((byte[])(DEV_CMD_PM_Start.clone()));

        // Print area: the parameters follow the two command bytes
        paramData = ((byte[])(TRSTA1xDeviceConst.DEV_CMD_PM_SetPrintArea.clone()));
        // The parameters start after the two command bytes. Each value is written low byte then
        // high byte, so a width of 600 becomes 0x58, 0x02. The template needs at least 10 bytes.
        pmCnt = 2;
        paramData[pmCnt++] = (byte)((posX % 0x100));
        paramData[pmCnt++] = (byte)((posX / 0x100));
        paramData[pmCnt++] = (byte)((posY % 0x100));
        paramData[pmCnt++] = (byte)((posY / 0x100));
        // The order is X, Y, the paper block width, then the measured maximum line width.
        paramData[pmCnt++] = (byte)((blockWidth % 0x100));
        paramData[pmCnt++] = (byte)((blockWidth / 0x100));
        paramData[pmCnt++] = (byte)((width % 0x100));
        paramData[pmCnt++] = (byte)((width / 0x100));
        pmList.add(paramData);
        paramData = null;
        pmCnt = 0;


        // BlockModeDirection
        switch (rotate) {
            case 257:
                //Top to Bottom
                paramData = (byte[])(TRSTA1xDeviceConst.DEV_CMD_PM_Direction_TopToBottom.clone());
                break;
            case 258:
                //Bottom to Top
                paramData = (byte[])TRSTA1xDeviceConst.DEV_CMD_PM_Direction_BottomToTop.clone();
                break;
        }
        pmList.add(paramData);
        paramData = null;


        // Second pass: a bitmap can convert to several byte arrays, added in order. Method names
        // other than the three handled are dropped.
        for (cntPrintData = 0; cntPrintData <  list.size() ; cntPrintData++) {
            paramData_B = (ActionQueueData)list.get(cntPrintData);
            strData = paramData_B.getMethodName();
            param = null;

            if (strData.equalsIgnoreCase("printNormal")) {
                pmList.add(convPrintNormalData(paramData_B.getParamList(), paramData_B.getAttribute()));

            } else if (strData.equalsIgnoreCase("printBarCode")) {
                pmList.add(convPrintBarCodeData(paramData_B.getParamList(), paramData_B.getAttribute()));

            } else if (strData.equalsIgnoreCase("printBitmap")) {
                List shiftByteList = new ArrayList();
                shiftByteList = convPrintBitmapData(paramData_B.getParamList(), paramData_B.getAttribute());
                for (int cnt = 0; cnt < shiftByteList.size(); cnt++) {
                    pmList.add((byte[])(shiftByteList.get(cnt)));
                }
                shiftByteList = null;
            }
        }
        pmList.add((byte[])DEV_CMD_PM_PrintAndEndPageMode.clone());
        param = null;
        paramData_B = null;

        return pmList;
    }

    /**
     * Estimates the dot width and height of printNormal text, skipping ESC| sequences. Width is
     * the widest line. Height adds one line spacing per LF, so text after the last LF adds no
     * height. It also resets charSize to 0.
     */
    private SizeStruct getSizePrintNormal(String strData) {
        String strCommand = "";
        int posCntMax = 0;
        char[] cmdByte = null;
        int posCnt = 0;
        int parameterCnt = 0;
        String strInt = "";
        String strESCCommand = "";
        boolean isParameter = false;
        boolean isESCCommand2 = false;
        boolean isESCCommand4 = false;
        String strFontSize = "";
        int charWidth = 0;
        int charHeight = 0;
        int lineHeight = 0;
        int lineSpacing = 0;
        int maxLineWidth = 0;
        int lineWidth = 0;
        int maxLineHeight = 0;
        int height = 24;
        int width = 0;
        SizeStruct size = null;

        charSize = 0;

        maxLineWidth = 0;
        maxLineHeight = 0;

        // Print  data
        strCommand = strData;

        // Buffer of three times the number of print characters
        posCntMax = strCommand.length() * 3;
        // posCnt is reset after every recognised escape and grows by one per character at most, so
        // three times the length is always enough.
        cmdByte = new char[posCntMax];

        posCnt = 0;

        isParameter = false;

        isESCCommand2 = false;
        isESCCommand4 = false;

        // Font size
        strFontSize = setting.getSetting("fontSize");
        for (int cnt = 0; cnt < strCommand.length(); cnt++) {

            // Per-font metrics: fontSize "1" gives 12x24 for font 1 and 9x24 for font 2, and
            // fontSize "2" gives 13x28 and 10x28. Any other font size or type keeps the previous
            // values.
            if (strFontSize.equals("1")) {
                // Font
                switch (fontType) {
                    case 1:
                        charWidth = 12;
                        charHeight = 24;
                        width = 24;
                        height = 24;
                        break;
                    case 2:
                        charWidth = 9;
                        charHeight = 24;
                        width = 24;
                        height = 24;
                        break;
                    default:
                        break;
                }
            } else if (strFontSize.equals("2")){
                // Font
                switch (fontType) {
                    case 1:
                        charWidth = 13;
                        charHeight = 28;
                        width = 28;
                        height = 28;
                        break;
                    case 2:
                        charWidth = 10;
                        charHeight = 28;
                        width = 28;
                        height = 28;
                        break;
                    default:
                        break;
                }
            }

            // ESC followed by '|' starts a parameter. Any other character after ESC ends the
            // escape, and that character is not measured as text.
            if (strCommand.charAt(cnt) == '\u001b') {
                //ESC code
                isESCCommand4 = true;
                isParameter = false;
            } else if (isESCCommand4 == true) {
                if (strCommand.charAt(cnt) == '|') {
                //ESC| followed by parameter
                    isParameter = true;
                    strInt = "";
                    strESCCommand = "";
                }
                isESCCommand4 = false;
            } else if (isParameter == true) {
                // Digits are taken only before any command letter, and a '-' only as the very
                // first parameter character.
                if ((strESCCommand.equals("")) &&
                (strCommand.charAt(cnt) >= '0') &&
                (strCommand.charAt(cnt) <= '9')) {
                    //Read parameter digits
                    strInt += strCommand.charAt(cnt);
                } else if ((strESCCommand.equals("")) && (strInt.equals("")) &&
                (strCommand.charAt(cnt) == '-')){
                    //Read parameter sign
                    strInt += strCommand.charAt(cnt);
                } else {
                    //Read another data
                    strESCCommand += strCommand.charAt(cnt);

                    // strJPOSESCList is a comma-delimited list. An exact match of ",cmd," ends the
                    // sequence. If no entry even starts with ",cmd", the sequence is dropped.
                    // Otherwise more letters are read.
                    if (POSPrinterServiceDiscernment.findString(strJPOSESCList, "," + strESCCommand + ",") == true) {
                        //JPOS standard ESC command Find
                        isESCCommand2 = true;
                        isParameter = false;
                    } else if (POSPrinterServiceDiscernment.findString(strJPOSESCList, "," + strESCCommand) != true) {
                        //ESC command Find failure
                        isParameter = false;
                    }
                }
            } else {
                // Check of LF
                if (strCommand.charAt(cnt) == '\n') {
                    // Maximum height acquisition
                    if (lineHeight > propdata.getRecLineSpacing()) {
                        lineSpacing = lineHeight;
                        maxLineHeight += lineSpacing;
                    } else {
                        lineSpacing = propdata.getRecLineSpacing();
                        maxLineHeight += lineSpacing;
                    }
                    // Maximum character string acquisition
                    if (lineWidth > maxLineWidth) {
                        maxLineWidth = lineWidth;
                    }
                    lineWidth = 0;
                } else if (strCommand.charAt(cnt) >= '\u0100') {
                    lineWidth += width;
                } else if ((strCommand.charAt(cnt) >= ' ') &&
                           (strCommand.charAt(cnt) <= '\u00ff')){
                    lineWidth += charWidth;
                }
            }

            // Data storage
            cmdByte[posCnt] = strCommand.charAt(cnt);
            posCnt++;

            if (isESCCommand2 == true) {
                // After an E or R command the next parameterCnt characters are skipped without
                // being measured, clamped to the end of the text. For example, cnt 5, length 10
                // and parameter 8 give 13 > 10, so the count becomes 4 and indices 6 to 9 are
                // skipped.
                if (strESCCommand.equals("E") ||
                    strESCCommand.equals("R")) {
                    // Skip the number of characters given by the parameter
                    parameterCnt = ChangeStringToInt(strInt);
                    if (parameterCnt > 0) {
                        if ((cnt + parameterCnt) > strCommand.length()) {
                            parameterCnt = (strCommand.length() - cnt - 1);
                        }
                        // Loop for next data
                        for (int cnt2 = 0 ; cnt2 < parameterCnt ;cnt2++) {
                            cnt++;
                        }
                    }
                }

                posCnt = 0;
                isESCCommand2 = false;
                isParameter = false;
            }
        }

        size = new SizeStruct(maxLineWidth, maxLineHeight);

        return size;
    }

    private SizeStruct getSizePrintBitmap(String strData, int width, int alignment) {
        BMPImageManager bmpImageManager = new BMPImageManager(discernment);
        SizeStruct size = null;

        size = bmpImageManager.getSizePrintBitmap(strData, width, alignment);

        return size;
    }

    private Object makeActionOption() {
        Object dat = null;
        POSPrinterPropData data = null;

        data = new POSPrinterPropData();

        // characterSet
        data.setCharacterSet(propdata.getCharacterSet());

        // JrnLineChars
        data.setJrnLineChars(propdata.getJrnLineChars());
        // JrnLineHeight
        data.setJrnLineHeight(propdata.getJrnLineHeight());
        // JrnLineSpacing
        data.setJrnLineSpacing(propdata.getJrnLineSpacing());
        // JrnLetterQuality
        data.setJrnLetterQuality(propdata.getJrnLetterQuality());

        // RecLineChars
        data.setRecLineChars(propdata.getRecLineChars());
        // RecLineHeight
        data.setRecLineHeight(propdata.getRecLineChars());
        // RecLineSpacing
        data.setRecLineSpacing(propdata.getRecLineSpacing());
        // RecLetterQuality
        data.setRecLetterQuality(propdata.getRecLetterQuality());

        // SlpLineChars
        data.setSlpLineChars(propdata.getSlpLineChars());
        // SlpLineHeight
        data.setSlpLineHeight(propdata.getSlpLineChars());
        // SlpLineSpacing
        data.setSlpLineSpacing(propdata.getSlpLineSpacing());
        // SlpLetterQuality
        data.setSlpLetterQuality(propdata.getSlpLetterQuality());
        // SlpPrintSide
        data.setSlpPrintSide(propdata.getSlpPrintSide());

        return dat;
    }

    /**
     * Empties all 12 bitmap slots. Empty slots are left as they are.
     */
    private void clearBitmapInfo() {
        int n = 0;
        BitmapInfo bmpInfo = null;

        if (bitmapInfo == null) {
            return;
        } else {
            for (n = 0; n < bitmapInfo.length; n++) {
                bmpInfo = getBitmapInfo(n);
                if (bmpInfo == null) {
                    continue;
                }
                setBitmapInfo(n, null);
            }
        }
    }

    private BitmapInfo getBitmapInfo(int index) {
        return bitmapInfo[index];
    }

    private void setBitmapInfo(int index, BitmapInfo info) {
        bitmapInfo[index] = info;
    }

    /**
     * Snapshot of the current font, property data and rotation for one queued action. Slip
     * rotations are always 0.
     */
    private Attribute createAttribute() {
        Attribute attribute = null;

        attribute = new Attribute();

        //Font
        attribute.setFontType(fontType);
        // characterSet
        attribute.setCharacterSet(propdata.getCharacterSet());
        //RotateSpecial
        attribute.setRotateSpecial(propdata.getRotateSpecial());
        // JrnLineSpacing
        attribute.setJrnLineSpacing(propdata.getJrnLineSpacing());
        // RecLineSpacing
        attribute.setRecLineSpacing(propdata.getRecLineSpacing());
        // SlpLineSpacing
        attribute.setSlpLineSpacing(propdata.getSlpLineSpacing());
        // SlpPrintSide
        attribute.setSlpPrintSide(propdata.getSlpPrintSide());

        attribute.setRecRotate(rotateDirection);
        // Bit 0x2000 of rotateTarget applies the rotation to bitmaps and bit 0x1000 to barcodes.
        if ((rotateTarget & 0x2000) > 0) {
        // Bitmap
            attribute.setRecRotateBitmap(rotateDirection);
        } else {
            attribute.setRecRotateBitmap(0);
        }

        if ((rotateTarget & 0x1000) > 0){
            // Of BarCode setting
            attribute.setRecRotateBarCode(rotateDirection);
        } else if (attribute.getRotateSpecial() != 1) {
                attribute.setRecRotateBarCode(attribute.getRotateSpecial());
        } else {
            attribute.setRecRotateBarCode(0);
        }

        attribute.setSlpRotate(0);
        attribute.setSlpRotateBitmap(0);
        attribute.setSlpRotateBarCode(0);

        printAttributeInfo(attribute);

        return attribute;
    }

    private void printAttributeInfo(Attribute attribute) {
        String msg = "";

        msg = "";
        msg += "[FontType:" + attribute.getFontType() + "]";
        msg += "[CharacterSet:" + attribute.getCharacterSet() + "]";
        msg += "[RotateSpecial:" + attribute.getRotateSpecial() + "]";
        msg += "[JrnLineSpacing:" + attribute.getJrnLineSpacing() + "]";
        msg += "[RecLineSpacing:" + attribute.getRecLineSpacing() + "]";
        msg += "[SlpLineSpacing:" + attribute.getSlpLineSpacing() + "]";
        msg += "[SlpPrintSide:" + attribute.getSlpPrintSide() + "]";
        logger.debug("    " + msg);

        msg = "";
        msg += "[rotateTarget:" + rotateTarget + "]";
        msg += "[RecRotate:" + attribute.getRecRotate() + "]";
        msg += "[RecRotateBitmap:" + attribute.getRecRotateBitmap() + "]";
        msg += "[RecRotateBarCode:" + attribute.getRecRotateBarCode() + "]";
        msg += "[SlpRotate:" + attribute.getSlpRotate() + "]";
        msg += "[SlpRotateBitmap:" + attribute.getSlpRotateBitmap() + "]";
        msg += "[SlpRotateBarCode:" + attribute.getSlpRotateBarCode() + "]";
        logger.debug("    " + msg);
    }

    ////Dual Print
    private byte[] doubleModeReturn(int action) {
        String selectCmd = "";
        byte[] byteData = null;
        byte[] byteData2 = null;
        int printingMode = 0;
        int arrayposition = 0;

        //Settings
        selectCmd = setting.getSetting("2STPrintingMode");

        if (selectCmd.equalsIgnoreCase("0")) {
            printingMode = 0;
        } else if (selectCmd.equalsIgnoreCase("1")) {
            printingMode = 1;
        } else if (selectCmd.equalsIgnoreCase("2")) {
            printingMode = 2;
        } else if (selectCmd.equalsIgnoreCase("3")) {
            printingMode = 3;
        }

        // The IO mode of the device overrides the setting
        switch (dsInfo.get2STDIOMode()) {
            case 1:
                printingMode = 1;
                break;

            case 2:
                printingMode = 2;
                break;

            case 3:
                printingMode = 3;
                break;
            default:
                break;
        }

        List<byte[]> AddByteCmd = new ArrayList<byte[]>();

        // Actions 1 and 3 send mode 0 first, action 2 sends S_DPRINT_START then mode 0, and action
        // 4 sends S_BACKDPRINT_DATA only. Any other action adds nothing here.
        switch (action) {

        case 1:
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 2:
            byteData2 = (byte[])S_DPRINT_START.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 3:
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode0.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 4:
            byteData2 = (byte[])S_BACKDPRINT_DATA.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
        }
        
        // Mode 0 appends nothing further, so action 4 with mode 0 yields only S_BACKDPRINT_DATA.
        switch (printingMode) {
        case 1:
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode1.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;

        case 2:
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode2.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
            
        case 3:
            byteData2 = (byte[])DEV_CMD_2ST_PrintingMode3.clone();
            AddByteCmd.add(byteData2);
            arrayposition += byteData2.length;
            byteData2 = null;
            break;
        }
            
        //add
        try {
            // arrayposition is the total byte length of the list. If the conversion throws, null
            // is returned.
            byteData = convByteListToByte(AddByteCmd, arrayposition);
        } catch (JposException ex) {
        }
        AddByteCmd.clear();
        AddByteCmd = null;
        return byteData;
    }
}
