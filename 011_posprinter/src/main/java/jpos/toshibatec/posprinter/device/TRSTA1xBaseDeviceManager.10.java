package jpos.toshibatec.posprinter.device;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * The base class of the POS Printer device control class(TRSTA1X).
 *
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager,
                                              JposConst,
                                              POSPrinterConst,
                                              POSPrinterServiceConst,
                                              TRSTA1xDeviceConst,
                                              Runnable
{

    /** POSPrinterService determination class. */
    protected POSPrinterServiceDiscernment discernment = null;

    /** Double-sided information holdout class */
    protected DoubleSideInfo dsInfo = null;

    /** The type of font to print(for receipt) */
    private int fontType = 1;


    /**
     * Converting print data is rotated.
     * @param params      List of method arguments
     * @param expanBuffer List of buffer information
     * @param attri       The attribute of the POSPrinterService
     * @return                 The list of print data of the rotated byte data
     * @throws JposException   If the method call failed
     */
    private List convRotatePrintData(
                        Object[] params, List expanBuffer, Attribute attri)
                    throws JposException {

        // params[0] is the station and params[1] the requested rotation; a missing or non-Integer
        // entry fails here with a ClassCastException or an index error, not a JposException.
        int stationId = ((Integer)params[0]).intValue();
        int rotateType = ((Integer)params[1]).intValue();
        List dataList = null;
        List printList = new ArrayList();
        byte[] byteCmd = null;

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            // With print side 1, station 2048 selects the back face and any other station the
            // front. The else branch swaps the two, so the same station prints on the opposite
            // face when the side is flipped.
            if(stationId == 2048){
                // 裏面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == 2048){
                // 表面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }
        }
        // The face command is always the first entry, so it reaches the device before any
        // direction or data command.
        printList.add(byteCmd);

        // 印字面の向きの指定
        byteCmd = null;
        // Only a NORMAL or ROTATE180 request adds anything after the face command. Any other
        // requested rotation returns the face command alone.
        switch(rotateType){
        case PTR_RP_NORMAL:         // 0度回転(正常位置)
            // The request is for NORMAL, so what gets emitted depends on the rotation currently
            // set for receipts.
            switch(attri.getRecRotate()){
            case PTR_RP_RIGHT90:        // 右に90度回転
            case PTR_RP_LEFT90:         // 左に90度回転
                // A current sideways rotation cannot be undone with a single command. The buffered
                // data is rebuilt instead, and byteCmd stays null, so no direction command
                // follows.
                dataList = convRotate90PrintData(params, attri.getRecRotate(), expanBuffer);
                for(int i=0 ; i<dataList.size() ; i++){
                    printList.add((byte[])dataList.get(i));
                    byteCmd = null;
                }
                break;
            case PTR_RP_ROTATE180:      // 180度回転
            // The three numeric cases are grouped with plain ROTATE180. All four 180-degree
            // settings get the same return-to-normal command.
            case 4355:                  // 180度回転(バーコード指定付き)
            case 8451:                  // 180度回転(ビットマップ指定付き)
            case 12547:                 // 180度回転(バーコード・ビットマップ指定付き)
                // 回転なしの指令を出す
                byteCmd = (byte[])DEV_CMD_Rotate_Normal.clone();
                break;
            default:
                break;
            }
            break;
        case PTR_RP_ROTATE180:      // 180度回転
            byteCmd = (byte[])DEV_CMD_Rotate_Rotate180.clone();
            break;
        default:
            // 上記以外の設定は何もしない
            break;
        }

        // When no direction command applies, the list holds only the face command plus any rebuilt
        // sideways data.
        if(byteCmd != null){
            printList.add(byteCmd);
            byteCmd = null;
        }

        return printList;
    }

    /**
     * Converting print data is rotated. (90 or 270 degrees)
     * @param params      List of method arguments
     * @param rotateType  Present rotation attribute of the POSPrinterService
     * @param expanBuffer List of buffer information
     * @return                 The list of print data of the rotated byte data
     * @throws JposException   If the method call failed
     */
    private List convRotate90PrintData(
                        Object[] params, int rotateType, List expanBuffer)
                    throws JposException {

        String data = "";
        List printList = null;

        // A null buffer and an empty buffer are both rejected with JPOS_E_ILLEGAL, because the
        // sideways conversion needs existing print data to rebuild.
        if(expanBuffer == null){
            String errMsg = "000:authority error(Not have print data).";
            logger.error(errMsg);
            throw new JposException(JPOS_E_ILLEGAL, errMsg);
        }
        if(expanBuffer.size() <= 0){
            String errMsg = "000:authority error(Not have print data).";
            logger.error(errMsg);
            throw new JposException(JPOS_E_ILLEGAL, errMsg);
        }

        // バッファの印刷データを分解して印刷データを変換する
        printList = analysisRotateData(expanBuffer, rotateType);
        return printList;
    }

    /**
     * Convert the data which bar code print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The entity of the converting data
     * @throws JposException   If the operation failed
     */
    private byte[] convPrintBarCodeData(Object[] params, Attribute attri)
                 throws JposException{

        int stationId = ((Integer)params[0]).intValue();
        String data = (String)params[1];
        // The symbology, height, alignment and text position come from params. The printed data
        // and the module width come from barInfo instead, and params[1] and params[4] are only
        // logged.
        int symbology = ((Integer)params[2]).intValue();
        int height = ((Integer)params[3]).intValue();
        int width = ((Integer)params[4]).intValue();
        int alignment = ((Integer)params[5]).intValue();
        int textPosition = ((Integer)params[6]).intValue();
        BarCodeInfo barInfo = (BarCodeInfo)params[7];
        byte[] cmd = null;
        byte[] barData = null;
        int stationCmdCount = 0;
        // cmdLen is the running total of all added command lengths. It must equal the sum of
        // cmdList entries, since it sizes the flattened array.
        int cmdLen = 0;
        int cmdCount = 0;
        List cmdList = new ArrayList();

        logger.info("    convPrintBarCodeData()");
        printAttributeInfo(attri);
        logger.info(
                "    BarCode Info "
                        +"[symbology:" +symbology +"]"
                        +"[height:" +height +"]"
                        +"[width:" +width +"]"
                        +"[alignment:" +alignment +"]"
                        +"[textPosition:" +textPosition +"]"
                        +"[data:" +barInfo.getData() +"]");

        byte[] stationCmd = null;

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            if(stationId == 2048){
                // 裏面印字指令を追加
                stationCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                stationCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == 2048){
                // 表面印字指令を追加
                stationCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                stationCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }
        }
        cmdLen += stationCmd.length;
        cmdList.add(stationCmd);
        stationCmd = null;

        // 印字面の向きの指定(レシートとバーコードの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBarCode()){
            // The barcode direction is switched only when it differs from the receipt direction,
            // and the same condition below switches it back. Both checks must stay identical, or
            // the receipt is left in the barcode's direction.
            cmd = makePrintDirection(1, attri);
            if(cmd != null){
                cmdLen += cmd.length;
                cmdList.add(cmd);
                cmd = null;
            }
        }

        // 印字位置の指定
        cmd = makeBarCodeCmdPosition(alignment);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // HRIの印字位置の指定
        cmd = makeBarCodeCmdHRIPos(textPosition);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // HRIの印字フォントの指定
        cmd = makeBarCodeCmdHRIFont(textPosition);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの高さの指定
        cmd = makeBarCodeCmdHeight(height);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの幅の指定
        cmd = makeBarCodeCmdWidth(barInfo.getModuleWidth());
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // バーコードの印字
        cmd = makeBarCodeCmdPrint(barInfo.getData(), symbology);
        if(cmd != null){
            cmdLen += cmd.length;
            cmdList.add(cmd);
            cmd = null;
        }

        // 印字面の向きの指定(レシートとバーコードの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBarCode()){
            // 元に戻す指定
            cmd = makePrintDirection(0, attri);
            if(cmd != null){
                cmdLen += cmd.length;
                cmdList.add(cmd);
                cmd = null;
            }
        }

        barData = null;
        try{
            barData = convByteListToByte(cmdList, cmdLen);
        }catch(JposException je){
            throw je;
        }

        cmdList.clear();
        return barData;
    }

    /**
     * 印字データ生成中の印字の向きの設定(回転または元に戻す)
     * @param itemName     0:レシート 1:バーコード 2:ビットマップ
     * @param attri        Attribute
     * @return             printDirection
     */
    private byte[] makePrintDirection(int itemName, Attribute attri) {

        byte[] byteCmd = null;
        int rotateDirection = 0;

        logger.info("    makePrintDirection()");
        printAttributeInfo(attri);

        // Any itemName other than 0, 1 or 2 leaves rotateDirection at 0, which falls to the
        // default and yields the normal-direction command.
        switch(itemName){
        case 0:
            rotateDirection = attri.getRecRotate();
            break;
        case 1:
            rotateDirection = attri.getRecRotateBarCode();
            break;
        case 2:
            rotateDirection = attri.getRecRotateBitmap();
            break;
        }

        // Only 180 degrees has a device direction command. Both 90-degree settings, and any
        // unknown value, map to normal here.
        switch(rotateDirection){
        case PTR_RP_ROTATE180:
            byteCmd = (byte[])DEV_CMD_Rotate_Rotate180.clone();
            break;
        case PTR_RP_NORMAL:
        case PTR_RP_RIGHT90:
        case PTR_RP_LEFT90:
        default:
            byteCmd = (byte[])DEV_CMD_Rotate_Normal.clone();
            break;
        }

        return byteCmd;
    }

    /**
     * 印字データ生成中の印字の向きの設定(正常位置)
     * @return             cmdByte
     */
    private byte[] makePrintDirectionNormal() {

        byte[] byteCmd = null;

        byteCmd = (byte[])DEV_CMD_Rotate_Normal.clone();
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bit-map print position.
     * @param num Print position
     * @return      Print position specification command (byte format)
     */
    private byte[] makeBitmapCmdPosition(int num){
        byte[] byteCmd = null;

        switch(num){
        case PTR_BM_LEFT:        // 左寄せ
            byteCmd = (byte[])DEV_CMD_Align_Left.clone();
            break;
        case PTR_BM_RIGHT:       // 右寄せ
            byteCmd = (byte[])DEV_CMD_Align_Right.clone();
            break;
        case PTR_BM_CENTER:      // 中央寄せ
            byteCmd = (byte[])DEV_CMD_Align_Center.clone();
            break;
        default:                 // 左マージンから**ドット移動させる
            // 現在の"ESC a"指令は使用せず"GS HRI_Pos"指令で代用する
            int index = 0;
            byteCmd = new byte[DEV_CMD_Align_Left.length + DEV_CMD_Align_Dots.length];
            // 左寄せ設定を実行
            for(int i = 0; i < DEV_CMD_Align_Left.length; i++){
                byteCmd[index++] = (byte)DEV_CMD_HRI_Pos[i];
            }
            // 実際の移動の指定
            for(int i = 0; i < DEV_CMD_Align_Dots.length - 2; i++){
                byteCmd[index++] = (byte)DEV_CMD_Align_Dots[i];
            }
            // The offset is split little-endian into two bytes. For example, 300 gives nL 44 and
            // nH 1. Values of 65536 or more lose their high bits in the nH cast.
            byteCmd[index++] = (byte)(num % 256);         // nL
            byteCmd[index++] = (byte)(num / 256);         // nH
            break;
        }
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print position.
     * @param num Print position
     * @return      Print position specification command (byte format)
     */
    private byte[] makeBarCodeCmdPosition(int num){
        byte[] byteCmd = null;

        switch(num){
        case PTR_BC_LEFT:        // 左寄せ
            byteCmd = (byte[])DEV_CMD_Align_Left.clone();
            break;
        case PTR_BC_RIGHT:       // 右寄せ
            byteCmd = (byte[])DEV_CMD_Align_Right.clone();
            break;
        case PTR_BC_CENTER:      // 中央寄せ
            byteCmd = (byte[])DEV_CMD_Align_Center.clone();
            break;

        default:                 // 左マージンから**ドット移動させる
            // 現在の"ESC a"指令は使用せず"GS HRI_Pos"指令で代用する
            int index = 0;
            byteCmd = new byte[DEV_CMD_Align_Left.length + DEV_CMD_Align_Dots.length];
            // 左寄せ設定を実行
            for(int i = 0; i < DEV_CMD_Align_Left.length; i++){
                byteCmd[index++] = (byte)DEV_CMD_HRI_Pos[i];
            }
            // 実際の移動の指定
            for(int i = 0; i < DEV_CMD_Align_Dots.length - 2; i++){
                byteCmd[index++] = (byte)DEV_CMD_Align_Dots[i];
            }
            // The offset is split little-endian into two bytes. For example, 300 gives nL 44 and
            // nH 1.
            byteCmd[index++] = (byte)(num % 256);         // nL
            byteCmd[index++] = (byte)(num / 256);         // nH
            break;
        }
        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print HRI.
     * @param num Print position
     * @return      Print HRI specification command (byte format)
     */
    private byte[] makeBarCodeCmdHRIPos(int num){
        int i=0;
        byte pos = 0x00;

        // An unrecognised text position keeps 0x00, the same byte as PTR_BC_TEXT_NONE.
        switch(num){
        case PTR_BC_TEXT_NONE:       // HRIは印刷しない
            pos = (byte)0x00;
            break;
        case PTR_BC_TEXT_ABOVE:      // バーコードの上にHRI印刷
            pos = (byte)0x01;
            break;
        case PTR_BC_TEXT_BELOW:      // バーコードの下にHRI印刷
            pos = (byte)0x02;
            break;
        }
        byte[] byteCmd = new byte[DEV_CMD_HRI_Pos.length];
        // The template is copied except for its last byte, which is replaced by the position
        // value.
        for(i=0;i<DEV_CMD_HRI_Pos.length-1;i++){
            byteCmd[i] = (byte)DEV_CMD_HRI_Pos[i];
        }
        byteCmd[byteCmd.length-1] = (byte)pos;     // HRIの表示位置

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print HRI.
     * @param num Print position
     * @return      Print HRI specification command (byte format)
     */
    private byte[] makeBarCodeCmdHRIFont(int num){
        if(num == PTR_BC_TEXT_NONE){
            // HRIなしを指定した場合はHRIフォントを指定しない
            return null;
        }

        int i=0;
        byte font = 0x00;
        // fontType 1 maps to 0x00 and 2 maps to 0x01. Any other value also sends 0x00.
        switch(this.fontType){
        case 1:
            font = (byte)0x00;
            break;
        case 2:
            font = (byte)0x01;
            break;
        }

        byte[] byteCmd = new byte[DEV_CMD_HRI_Font.length];
        for(i=0;i<DEV_CMD_HRI_Font.length-1;i++){
            byteCmd[i] = (byte)DEV_CMD_HRI_Font[i];
        }
        byteCmd[byteCmd.length-1] = (byte)font;     // fontの種類

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print height.
     * @param num Print height
     * @return      Print height specification command (byte format)
     */
    private byte[] makeBarCodeCmdHeight(int num){
        int i=0;
        // Only the low 8 bits are sent. For example, a height of 300 becomes 44, and values from
        // 128 to 255 are stored as negative Java bytes that still carry the intended unsigned
        // value.
        byte height = (byte)num;

        byte[] byteCmd = new byte[DEV_CMD_BarCode_Height.length];
        for(i=0;i<DEV_CMD_BarCode_Height.length-1;i++){
            byteCmd[i] = (byte)DEV_CMD_BarCode_Height[i];
        }
        byteCmd[byteCmd.length-1] = (byte)height;     // バーコードの高さ

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print width.
     * @param num Print width
     * @return      Print width specification command (byte format)
     */
    private byte[] makeBarCodeCmdWidth(int num){
        int i=0;
        // Truncated to one byte like the height, so a width over 255 wraps.
        byte width = (byte)num;

        byte[] byteCmd = new byte[DEV_CMD_BarCode_Width.length];
        for(i=0;i<DEV_CMD_BarCode_Width.length-1;i++){
            byteCmd[i] = (byte)DEV_CMD_BarCode_Width[i];
        }
        byteCmd[byteCmd.length-1] = (byte)width;     // バーコードの幅

        return byteCmd;
    }

    /**
     * Print data generation during the specification of bar-code print procedure.
     * @param data   Print data of the bar-code
     * @param symbol Type of the bar-code
     * @return       Print procedure specification command (byte format)
     */
    private byte[] makeBarCodeCmdPrint(String data, int symbol){
        int i=0;
        int index=0;
        byte obj02 = 0x00;
        int minLen = 0;
        int maxLen = 0;

        // An unknown symbology keeps obj02 0x00 and a 0..0 length range, so any non-empty data is
        // logged as a length error.
        switch(symbol){
        case PTR_BCS_Code128:       // CODE128
            obj02 = (byte)0x49;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_UPCA:          // UPC-A
            obj02 = (byte)0x41;
            minLen = 11;
            maxLen = 12;
            break;
        case PTR_BCS_UPCE:          // UPC-E
            obj02 = (byte)0x42;
            minLen = 11;
            maxLen = 12;
            break;
        case PTR_BCS_JAN8:          // JAN8/EAN8
            obj02 = (byte)0x44;
            minLen = 7;
            maxLen = 8;
            break;
        case PTR_BCS_JAN13:         // JAN13/EAN13
            obj02 = (byte)0x43;
            minLen = 12;
            maxLen = 13;
            break;
        case PTR_BCS_ITF:         // Interleaved 2 of 5
            obj02 = (byte)0x46;
            minLen = 2;
            maxLen = 254;
            break;
        case PTR_BCS_Code39:        // CODE39
            obj02 = (byte)0x45;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_Codabar:       // CODABAR
            obj02 = (byte)0x47;
            minLen = 1;
            maxLen = 255;
            break;
        case PTR_BCS_Code93:        // CODE93
            obj02 = (byte)0x48;
            minLen = 1;
            maxLen = 255;
            break;
        case 123:                   // CODE128(parsed)
            obj02 = (byte)0x49;
            minLen = 1;
            maxLen = 255;
            break;
        case 201:
            obj02 = (byte)0x4B;
            minLen = 1;
            maxLen = 255;
            break;
        default:
            break;
        }

        // A length outside the range is only logged. The command is still built with the given
        // data.
        if(data.length() < minLen || data.length() > maxLen){
            logger.warn("BarCode data length error. data length(" + data.length() + ") is not " + minLen + " to " + maxLen);
        }else if(symbol == PTR_BCS_ITF){
            if(data.length() % 2 != 0){
            }
        }

        // str to byte
        byte[] byteData = null;
        try{
            byteData = convStringToByte(data);
        }catch(Exception je){
            return null;
        }

        // data length
        int dataLen = byteData.length;

        // The layout is the command prefix, one type byte, one length byte, then the data. For
        // example, 12 data bytes give prefix length + 14.
        byte[] byteCmd = new byte[DEV_CMD_Print_BarCode.length + 1 + 1 + dataLen];
        // Barcode cmd
        for(i=0;i<DEV_CMD_Print_BarCode.length;i++){
            byteCmd[index++] = (byte)DEV_CMD_Print_BarCode[i];
        }
        byteCmd[index++] = (byte)obj02;                         // print procedure
        // The length is a single byte, so data over 255 bytes wraps here. For example, 300 bytes
        // is announced as 44.
        byteCmd[index++] = (byte)dataLen;
        // data
        i=0;
        for(i=0;i<byteData.length;i++){
            byteCmd[index++] = (byte)byteData[i];
        }

        return byteCmd;
    }

    /**
     * Convert the data which bitmap print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The List of the converting data
     * @throws JposException   If the operation failed
     */
    private List convPrintBitmapData(Object[] params, Attribute attri)
                 throws JposException{

        byte[] data = null;
        BarCodeInfo barInfo = null;
        List printList = new ArrayList();
        int stationId = ((Integer)params[0]).intValue();
        byte[] byteCmd = null;

        logger.info("    convPrintBitmapData()");
        printAttributeInfo(attri);

        // 通帳セット位置で印字面を切り換え
        if(dsInfo.getPrintSide() == 1){
            if(stationId == 2048){
                // 裏面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }else{
                // 表面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }
        }else{
            if(stationId == 2048){
                // 表面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Front.clone();
            }else{
                // 裏面印字指令を追加
                byteCmd = (byte[])DEV_CMD_TPS_Back.clone();
            }
        }
        printList.add(byteCmd);
        byteCmd = null;

        // 印字面の向きの指定(レシートとビットマップの回転方向が異なる時のみ)
        if(attri.getRecRotate() != attri.getRecRotateBitmap()){
            // ビットマップの向きを指定
            printList.add(makePrintDirection(2, attri));
        }

        // 印字コマンドを作成する
        List bitmapList = new BMPImageManager(discernment).convPrintBitmapData(params);
        byteCmd = null;

        // 印字する向きに合わせてListの先頭または後ろから追加していく
        if(attri.getRecRotateBitmap() == PTR_RP_ROTATE180){
            for(int i=bitmapList.size()-1 ; i>=0 ; i--){
                // Each chunk is copied into printList before bitmapList is cleared below.
                byteCmd = (byte[])((byte[])bitmapList.get(i)).clone();
                printList.add(byteCmd);
                byteCmd = null;
            }
        }else{
            for(int i=0 ; i<bitmapList.size() ; i++){
                byteCmd = (byte[])((byte[])bitmapList.get(i)).clone();
                printList.add(byteCmd);
                byteCmd = null;
            }
        }
        bitmapList.clear();

        // 印字面の向きの指定(レシートとビットマップの回転方向が異なる時のみ)
        byteCmd = null;
        // This must mirror the earlier condition, so the receipt direction is restored only when
        // the bitmap direction was changed.
        if(attri.getRecRotate() != attri.getRecRotateBitmap()){
            // 元に戻す指定
            printList.add(makePrintDirection(0, attri));
        }

        return printList;
    }

    /**
     * Convert the data which bitmap print.
     * @param params           Print method's arguments
     * @param attri            Attribute of the POSPrinterService
     * @return                 The List of the converting data
     * @throws JposException   If the operation failed
     */
    private List convPrintMemoryBitmapData(Object[] params, Attribute attri)
                 throws JposException{

        List printList = new ArrayList();
        byte[] byteCmd = null;

        // 印字面の向きの指定(回転指定がされている時のみ)
        if(attri.getRecRotate() != PTR_RP_NORMAL){
            // 正常位置の指定
            printList.add(makePrintDirectionNormal());
        }

        // 印字コマンドを作成する
        List bitmapList = new BMPImageManager(discernment).convPrintMemoryBitmapData(params);
        byteCmd = null;

        for(int i=0 ; i<bitmapList.size() ; i++){
            byteCmd = (byte[])((byte[])bitmapList.get(i)).clone();
            printList.add(byteCmd);
            byteCmd = null;
        }

        bitmapList.clear();

        // 印字面の向きの指定(回転指定がされている時のみ)
        byteCmd = null;
        if(attri.getRecRotate() != PTR_RP_NORMAL){
            // 元に戻す指定
            printList.add(makePrintDirection(0, attri));
        }

        return printList;
    }

} // End of class
