package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * Implementation of the specification class of JavaPOS.
 * 
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst,
        POSPrinterConst, POSPrinterServiceConst {

    /**
     * Holds the claimed, enabled and capability flags that every method reads before it calls the
     * device. It starts null, so a call made before it is set fails with a NullPointerException,
     * which the generic handler reports as JPOS_E_FAILURE.
     */
    protected POSPrinterPropData propdata = null;

    /**
     * Receives only calls that have passed every check. It also starts null, and a null here is
     * reported as JPOS_E_FAILURE in the same way.
     */
    protected IPOSPrinterDeviceManager deviceMgr = null;

    @Override
    public void printBarCode(int station, String data, int symbology, int height, int width,
            int alignment, int textPosition) throws JposException {

        String hoge1 = "";
        String hoge2 = "";
        String hoge3 = "";
        String hoge4 = "";
        String hoge5 = "";
        String hoge6 = "";
        String hoge7 = "";
        String hoge8 = "";
        String hoge9 = "";
        String hoge10 = "";
        int fuga1 = 1;
        int fuga2 = 0;
        int fuga3 = 0;
        int fuga4 = 0;

        // Used in the ">>>" entry log line and in each "<<<" exit log line.
        String funcName = "printBarCode";

        // 印刷場所の表示名編集
        String station_work = "";
        // This switch only builds a log label. An unlisted station gets no label but keeps its
        // number, for example "{PTR_S_RECEIPT}2". Invalid stations are rejected later, inside the
        // try block.
        switch (station) {
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        // The code labels 2048 as a second receipt station, and the checks below validate it
        // against the receipt capabilities.
        case 2048: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        String stationName = station_work + station;

        // 変換前のバーコードデータの表示名編集
        String data_org = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\\n", "\\\\n");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\r", "\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\n", "\\n");

        // バーコードシンボルの表示名編集
        String symbology_work = "";
        // These are log labels only. This method never checks symbology itself and passes any
        // value, unknown ones included, straight to the device manager.
        switch (symbology) {
        case 101: {
            symbology_work = "{PTR_BCS_UPCA}";
            break;
        }
        case 102: {
            symbology_work = "{PTR_BCS_UPCE}";
            break;
        }
        case 103: {
            symbology_work = "{PTR_BCS_EAN8/JAN8}";
            break;
        }
        case 104: {
            symbology_work = "{PTR_BCS_EAN13/JAN13}";
            break;
        }
        case 105: {
            symbology_work = "{PTR_BCS_TF}";
            break;
        }
        case 106: {
            symbology_work = "{PTR_BCS_ITF}";
            break;
        }
        case 107: {
            symbology_work = "{PTR_BCS_Codabar}";
            break;
        }
        case 108: {
            symbology_work = "{PTR_BCS_Code39}";
            break;
        }
        case 109: {
            symbology_work = "{PTR_BCS_Code93}";
            break;
        }
        case 110: {
            symbology_work = "{PTR_BCS_Code128}";
            break;
        }
        case 111: {
            symbology_work = "{PTR_BCS_UPCA_S}";
            break;
        }
        case 112: {
            symbology_work = "{PTR_BCS_UPCE_S}";
            break;
        }
        case 113: {
            symbology_work = "{PTR_BCS_UPCD1}";
            break;
        }
        case 114: {
            symbology_work = "{PTR_BCS_UPCD2}";
            break;
        }
        case 115: {
            symbology_work = "{PTR_BCS_UPCD3}";
            break;
        }
        case 116: {
            symbology_work = "{PTR_BCS_UPCD4}";
            break;
        }
        case 117: {
            symbology_work = "{PTR_BCS_UPCD5}";
            break;
        }
        case 118: {
            symbology_work = "{PTR_BCS_EAN8_S}";
            break;
        }
        case 119: {
            symbology_work = "{PTR_BCS_EAN13_S}";
            break;
        }
        case 120: {
            symbology_work = "{PTR_BCS_EAN128}";
            break;
        }
        case 121: {
            symbology_work = "{PTR_BCS_OCRA}";
            break;
        }
        case 122: {
            symbology_work = "{PTR_BCS_OCRB}";
            break;
        }
        case 123: {
            symbology_work = "{PTR_BCS_Code128_Parsed}";
            break;
        }
        case 131: {
            symbology_work = "{PTR_BCS_RSS14}";
            break;
        }
        case 132: {
            symbology_work = "{PTR_BCS_RSS_EXPANDED}";
            break;
        }
        case 201: {
            symbology_work = "{PTR_BCS_PDF417}";
            break;
        }
        case 202: {
            symbology_work = "{PTR_BCS_MAXICODE}";
            break;
        }
        }
        String symbologyName = symbology_work + symbology;

        // バーコードデータ寄せの表示名編集
        String alignment_work = "";
        // The named JavaPOS alignment constants are negative, so a value with no label here is
        // taken as a distance.
        switch (alignment) {
        case PTR_BC_RIGHT: {
            alignment_work = "{PTR_BC_RIGHT}";
            break;
        }
        case PTR_BC_CENTER: {
            alignment_work = "{PTR_BC_CENTER}";
            break;
        }
        case PTR_BC_LEFT: {
            alignment_work = "{PTR_BC_LEFT}";
            break;
        }

        }
        String alignmentName = alignment_work + alignment;

        // 文字印字位置の表示名編集
        boolean check_flg = true;
        String textPosition_work = "";
        switch (textPosition) {
        case PTR_BC_TEXT_BELOW: {
            textPosition_work = "{PTR_BC_TEXT_BELOW}";
            break;
        }
        case PTR_BC_TEXT_ABOVE: {
            textPosition_work = "{PTR_BC_TEXT_ABOVE}";
            break;
        }
        case PTR_BC_TEXT_NONE: {
            textPosition_work = "{PTR_BC_TEXT_NONE}";
            break;
        }
        default: {
            check_flg = false;
        }
        }
        String textPositionName = textPosition_work + textPosition;

        // Built once and repeated in every exit log line, so each failure can be matched to its
        // arguments.
        String apiParam = stationName + ", " + data_org + ", " + symbologyName + ", " + height
                + ", " + width + ", " + alignmentName + ", " + textPositionName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        int height_work = height;
        int width_work = width;
        int alignment_work2 = alignment;

        try {
            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_RECEIPT:
            case 2048: {
                if (!propdata.getCapRecBarCode()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpBarCode()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]パラメータ異常チェック（alignment）
            if (alignment < 0) {
                if ((alignment != PTR_BC_LEFT) && (alignment != PTR_BC_CENTER)
                        && (alignment != PTR_BC_RIGHT)) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(alignment).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
            }

            // [業務バリエーション対応]パラメータ異常チェック（textPosition）
            if (!check_flg) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(textPosition).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [業務バリエーション対応]マップモード変換
            height_work = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                    height, 1);
            width_work = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                    width, 0);
            // The named alignments are codes, not distances, so they pass through unconverted.
            if ((alignment != PTR_BC_LEFT) && (alignment != PTR_BC_CENTER)
                    && (alignment != PTR_BC_RIGHT)) {
                alignment_work2 = POSPrinterServiceDiscernment.convMapModeToDots(propdata
                        .getMapMode(), alignment, 0);
            }

            // Logs the converted values, which can differ from the ones in apiParam.
            logger.info("    " + funcName + " parameter's (dots) height=" + height_work
                    + ",width=" + width_work + ",alignment=" + alignment_work2);

            // [処理機能チェック]
            deviceMgr.printBarCode(station, data, symbology, height_work, width_work,
                    alignment_work2, textPosition);

        } catch (JposException je) {

            // Errors from the checks or from the device manager are logged with their codes and
            // rethrown unchanged.
            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            // Any other exception is wrapped as JPOS_E_FAILURE with the original kept as its
            // cause, so callers only ever see JposException.
            String ddd_err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, ddd_err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        // Reached only when the device manager returns without throwing.
        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    @Override
    public void printBitmap(int station, String fileName, int width, int alignment)
            throws JposException {

        String hoge1 = "";
        String hoge2 = "";
        String hoge3 = "";
        String hoge4 = "";
        String hoge5 = "";
        String hoge6 = "";
        String hoge7 = "";
        String hoge8 = "";
        int fuga1 = 0;
        int fuga2 = 0;
        int fuga3 = 0;
        int fuga4 = 0;

        // The entries are lowercase because the file name is lowercased before matching.
        String ext_list[] = { ".bmp", ".gif", ".jpg", ".jpeg" };

        String funcName = "printBitmap";

        // 印刷場所の表示名編集
        String station_work = "";
        switch (station) {
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        case 2048: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        String stationName = station_work + station;

        // 印字幅の表示名編集
        String width_work = "";
        // Only PTR_BM_ASIS gets a label. Any other width is logged as its bare number.
        switch (width) {
        case PTR_BM_ASIS: {
            width_work = "{PTR_BM_ASIS}";
            break;
        }
        }
        String widthName = width_work + width;

        // ビットマップデータ寄せの表示名編集
        String alignment_work = "";
        switch (alignment) {
        case PTR_BM_RIGHT: {
            alignment_work = "{PTR_BM_RIGHT}";
            break;
        }
        case PTR_BM_CENTER: {
            alignment_work = "{PTR_BM_CENTER}";
            break;
        }
        case PTR_BM_LEFT: {
            alignment_work = "{PTR_BM_LEFT}";
            break;
        }
        }
        String alignmentName = alignment_work + alignment;

        String apiParam = stationName + ", " + fileName + ", " + widthName + "," + alignmentName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {
            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_RECEIPT:
            case 2048: {
                if (!propdata.getCapRecBitmap()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpBitmap()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]必須チェックfileNameが空
            if (fileName.equals("")) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(fileName).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [実行性チェック]fileNameの拡張子不適合チェック
            boolean check_flg = false;
            // The extension must end the name, compared case-insensitively. "logo.JPEG" passes and
            // "logo.bmp.png" fails. A name of just ".bmp" also passes, because its match is at
            // index 0, which equals 4 minus 4.
            for (int i = 0; i < ext_list.length; i++) {
                int ind = fileName.toLowerCase().lastIndexOf(ext_list[i]);
                if (ind >= 0) {
                    if (ind == (fileName.length() - ext_list[i].length())) {
                        check_flg = true;
                        break;
                    }
                }
            }
            if (check_flg == false) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(fileName's extension).", "?????");
                // Unlike the other parameter errors, a bad extension is reported as
                // JPOS_E_EXTENDED with JPOS_EPTR_BADFORMAT.
                throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT, err);
            }

            // [業務バリエーション対応]パラメータ異常チェック（width）
            if ((width <= 0) && (width != PTR_BM_ASIS)) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(width).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [業務バリエーション対応]パラメータ異常チェック（alignment）
            if (alignment < 0) {
                if ((alignment != PTR_BM_LEFT) && (alignment != PTR_BM_CENTER)
                        && (alignment != PTR_BM_RIGHT)) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "parameter error(alignment).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
            }

            // [業務バリエーション対応]マップモード変換
            if (width == PTR_BM_ASIS) {
                width = width;
            } else {
                width = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                        width, 0);
            }
            // As in printBarCode, only distance values are converted. The named alignments go to
            // the device unchanged.
            if ((alignment != PTR_BM_LEFT) && (alignment != PTR_BM_CENTER)
                    && (alignment != PTR_BM_RIGHT)) {
                alignment = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(),
                        alignment, 0);
            }

            // [処理機能チェック]
            deviceMgr.printBitmap(station, fileName, width, alignment);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String ddd_err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, ddd_err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    @Override
    public void transactionPrint(int station, int control) throws JposException {

        String hoge1 = "";
        String hoge2 = "";
        String hoge3 = "";
        String hoge4 = "";
        String hoge5 = "";
        String hoge6 = "";
        String hoge7 = "";

        String funcName = "transactionPrint";

        // 印刷場所の表示名編集
        String station_work = "";
        // Unlike the print methods, this one also accepts the journal station.
        switch (station) {
        case PTR_S_JOURNAL: {
            station_work = "{PTR_S_JOURNAL}";
            break;
        }
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        case 2048: {
            station_work = "{PTR_S_RECEIPT2}";
            break;
        }
        }
        String stationName = station_work + station;

        // トランザクション制御の表示名編集
        boolean check_flg = true;
        String control_work = "";
        // Besides the two standard controls, four more values are accepted. Anything else is
        // rejected only after the capability and station checks.
        switch (control) {
        case PTR_TP_TRANSACTION: {
            control_work = "{PTR_TP_TRANSACTION}";
            break;
        }
        case PTR_TP_NORMAL: {
            control_work = "{PTR_TP_NORMAL}";
            break;
        }
        // The code labels 411, 511, 611 and 711 as extra transaction modes and passes them to the
        // device manager as they are.
        case 411: {
            control_work = "{PTR_TP_TRANSACTION1}";
            break;
        }
        case 511: {
            control_work = "{PTR_TP_TRANSACTION2}";
            break;
        }
        case 611: {
            control_work = "{PTR_TP_TRANSACTION3}";
            break;
        }
        case 711: {
            control_work = "{PTR_TP_PREDEFINE}";
            break;
        }
        default: {
            check_flg = false;
        }
        }
        String controlName = control_work + control;

        String apiParam = stationName + ", " + controlName;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {

            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]TRANSACTIONで非サポートチェック
            if (!propdata.getCapTransaction()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "not support(TRANSACTION).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_JOURNAL: {
                if (!propdata.getCapJrnPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(JOURNAL).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_RECEIPT:
            case 2048: {
                if (!propdata.getCapRecPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [業務バリエーション対応]パラメータ異常チェック（control）
            if (!check_flg) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(control).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }

            // [処理機能チェック]
            deviceMgr.transactionPrint(station, control);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String ddd_err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, ddd_err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;
        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }

    @Override
    public void validateData(int station, String data) throws JposException {

        String hoge1 = "";
        String hoge2 = "";
        String hoge3 = "";
        String hoge4 = "";
        String hoge5 = "";
        String hoge6 = "";
        String hoge7 = "";

        String funcName = "validateData";

        // 印刷場所の表示名編集
        String station_work = "";
        // No label exists for 2048 here, and the station check below does not accept it either.
        switch (station) {
        case PTR_S_JOURNAL: {
            station_work = "{PTR_S_JOURNAL}";
            break;
        }
        case PTR_S_RECEIPT: {
            station_work = "{PTR_S_RECEIPT}";
            break;
        }
        case PTR_S_SLIP: {
            station_work = "{PTR_S_SLIP}";
            break;
        }
        }
        String stationName = station_work + station;

        // 変換前のデータの表示名編集
        String data_org = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\\n", "\\\\n");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\r", "\\r");
        data_org = POSPrinterServiceDiscernment.changeString(data_org, "\n", "\\n");

        String apiParam = stationName + ", " + data_org;
        logger.info(">>> " + funcName + "(" + apiParam + ")");

        try {

            // [業務バリエーション対応]必須チェック排他権利失敗
            if (!propdata.getClaimed()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Exclusive).", "?????");
                throw new JposException(JPOS_E_NOTCLAIMED, err);
            }

            // [業務バリエーション対応]必須チェック利用不可失敗
            if (!propdata.getDeviceEnabled()) {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "authority error(Disable).", "?????");
                throw new JposException(JPOS_E_DISABLED, err);
            }

            // [仕様関連チェック]場所で非サポートチェック
            switch (station) {
            case PTR_S_JOURNAL: {
                if (!propdata.getCapJrnPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(JOURNAL).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_RECEIPT: {
                if (!propdata.getCapRecPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(RECEIPT).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            case PTR_S_SLIP: {
                if (!propdata.getCapSlpPresent()) {
                    String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                            "not support(SLIP).", "?????");
                    throw new JposException(JPOS_E_ILLEGAL, err);
                }
                break;
            }
            default: {
                String err = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "parameter error(station).", "?????");
                throw new JposException(JPOS_E_ILLEGAL, err);
            }
            }

            // [処理機能チェック]
            deviceMgr.validateData(station, data);

        } catch (JposException je) {

            String wk1 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk1 + "]");

            throw je;

        } catch (Exception e) {

            String ddd_err = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(),
                    "?????");
            JposException je = new JposException(JPOS_E_FAILURE, ddd_err, e);

            String wk2 = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + funcName + "(" + apiParam + ") error. [" + wk2 + "]");

            throw je;

        }

        logger.info("<<< " + funcName + "(" + apiParam + ") successful.");
    }
}
