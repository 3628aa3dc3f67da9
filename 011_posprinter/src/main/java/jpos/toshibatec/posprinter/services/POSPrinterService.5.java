package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * POSプリンタのJavaPOSサービス
 *
 * POSプリンタのJavaPOSサービスを定義します。
 * POSPrinterService111のインタフェースに従いjpos.POSPrinterのメソッドから機能が呼び出されます。
 * このクラスはサービスレイヤとして機能し、引数の検査や結果セットの検査などを行います。
 * デバイス制御はIPOSPrinterDeviceManagerに委譲されます。
 *
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst,
        POSPrinterConst, POSPrinterServiceConst {

    /**
     * Supplies the claim, enable, capability, MapMode and PageModeStation values that every method
     * checks before it delegates.
     */
    protected POSPrinterPropData propdata = null;
    /**
     * Receives a call only after this layer's checks pass; a JposException it throws reaches the
     * caller unchanged.
     */
    protected IPOSPrinterDeviceManager deviceMgr = null;
    /**
     * Commonメソッド群。
     */
    /**
     * setBitmap
     *
     * ビットマップをプリンタにセットします。
     * 引数にてセットするBMPファイルのファイル名、登録するビットマップ番号、出力位置、
     * 出力幅、BMPファイルの印刷領域との位置関係を指定します。<br>
     * ファイルの拡張子は .bmp, .gif, .jpg, .jpeg のいずれかです。<br>
     */
    public void setBitmap(int bitmapNumber, int station, String fileName,
            int width, int alignment) throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        String workStr7 = "";
        String workStr8 = "";

        int workInt1 = 0;
        int workInt2 = 0;
        int workInt3 = 0;
        int workInt4 = 0;

        // Matched against the lower-cased file name, so the extension check ignores case, e.g.
        // "LOGO.BMP" is accepted.
        String[] extension = {".bmp", ".gif" ,".jpg", ".jpeg"};

        final String methodName = "setBitmap";

        // Check parameters
        switch (station) {
        case PTR_S_RECEIPT:
            workStr1 = "{PTR_S_RECEIPT}";
            break;
        case PTR_S_SLIP:
            workStr1 = "{PTR_S_SLIP}";
            break;
        default:
            workStr1 = "";
            break;
        }

        // The symbolic name is only a log label; the raw number is always appended, so an unknown
        // station logs as the bare number. The actual rejection happens later, inside the try.
        workStr1 = workStr1 + station;

        switch (width) {
        case PTR_BM_ASIS:
            workStr2 = "{PTR_BM_ASIS}";
            break;
        default:
            workStr2 = "";
            break;
        }

        workStr2 = workStr2 + width;

        switch (alignment) {
        case PTR_BM_LEFT:
            workStr3 = "{PTR_BM_LEFT}";
            break;
        case PTR_BM_CENTER:
            workStr3 = "{PTR_BM_CENTER}";
            break;
        case PTR_BM_RIGHT:
            workStr3 = "{PTR_BM_RIGHT}";
            break;
        default:
            workStr3 = "";
            break;
        }

        workStr3 = workStr3 + alignment;

        // Built before the try so that the error log lines in both catch blocks can repeat the
        // arguments.
        String paraList = bitmapNumber + ", " + workStr1 + ", " + fileName + ", " + workStr2 + ", " + workStr3;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            // Claim is tested before enable, so a device that is neither claimed nor enabled
            // reports JPOS_E_NOTCLAIMED.
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // Station validity and bitmap capability are checked only after the claim and enable
            // checks, so an unknown station on an unclaimed device still reports NOTCLAIMED.
            switch (station) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecBitmap() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpBitmap() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "parameter error(station).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // An empty file name skips the extension check entirely and is passed through to the
            // device manager as is.
            if ("".equals(fileName) == false) {
                boolean bitmapChk = false;

                for (int i = 0; i < extension.length; i++) {
                    // Only the last occurrence of each extension counts, and it must end the name.
                    // For "a.bmp.txt", ".bmp" is found at 1 but the name is 9 long, so 1 != 9 - 4
                    // and the file is rejected. For "photo.jpeg", ".jpeg" is at 5 and 10 - 5 = 5,
                    // so it is accepted.
                    int idx = fileName.toLowerCase().lastIndexOf(extension[i]);
                    if (idx >= 0) {
                        if (idx == fileName.length() - extension[i].length()) {
                            bitmapChk = true;
                            break;
                        }
                    }
                }
                if (bitmapChk == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(fileName's extension).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    // A bad extension is the one parameter error here reported as JPOS_E_EXTENDED
                    // with JPOS_EPTR_BADFORMAT rather than JPOS_E_ILLEGAL, so callers can tell
                    // format errors apart.
                    throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT, errMsg);
                }
            }
            // Any positive width is accepted here; PTR_BM_ASIS is the only non-positive value let
            // through.
            if (width <= 0 && width != PTR_BM_ASIS) {
                workStr1 = "000";
                workStr2 = "parameter error(width).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            if (alignment < 0 && alignment != PTR_BM_LEFT && alignment != PTR_BM_CENTER &&
                    alignment != PTR_BM_RIGHT) {
                workStr1 = "000";
                workStr2 = "parameter error(alignment).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // PTR_BM_ASIS is passed on untouched because it is a marker, not a length; converting
            // it with the MapMode would turn it into a meaningless dot count.
            if(width == PTR_BM_ASIS){
            	workInt1 = width;
            }else{
            	// Other widths are in the current MapMode units and must become dots before
            	// reaching the device manager.
            	workInt1 = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), width, 0);
            }            
            // 位置定数以外の指定はマッピングモードからドット数に変換する
            if (alignment == PTR_BM_LEFT || alignment == PTR_BM_CENTER || alignment == PTR_BM_RIGHT) {
              	workInt2 = alignment;
            }else{
               	workInt2 = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), alignment, 0);
            }

            // 本体を呼び出して処理
            deviceMgr.setBitmap(bitmapNumber, station, fileName, workInt1, workInt2);
        } catch (JposException jpe) {
            // Exceptions thrown above and by the device manager keep their own codes; this branch
            // only logs them.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * setLogo
     *
     * ロゴをプリンタにセットします。
     * 引数にてセットするロゴを文字列とロゴを印刷する場所を指定します。<br>
     */
    public void setLogo(int location, String data) throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean locationCheck = true;
        String workStr7 = "";

        final String methodName = "setLogo";

        // Check parameters
        switch (location) {
        case PTR_L_TOP:
            workStr1 = "{PTR_L_TOP}";
            break;
        case PTR_L_BOTTOM:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        // 下ロゴ（ビットマップ指定付き）
        case 401:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        case 402:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        case 403:
            workStr1 = "{PTR_L_BOTTOM}";
            break;
        default:
            workStr1 = "";
            locationCheck = false;
        }
        workStr1 = workStr1 + location;
        // The escaping only shapes the log text; the unescaped data is what reaches the device
        // manager. Backslash-r and backslash-n sequences already in the data are escaped first,
        // before real CR and LF are rewritten into that same form. With the steps in the other
        // order, the log could not tell an original line break from a typed backslash sequence.
        workStr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\\n", "\\\\n");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\r", "\\r");
        workStr2 = POSPrinterServiceDiscernment.changeString(workStr2, "\n", "\\n");
        String paraList = workStr1 + ", " + workStr2;
        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // Location is validated after the claim and enable checks, so an unclaimed or disabled
            // device reports that error even when the location is also bad.
            if (locationCheck == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(location).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // 本体を呼び出して処理
            deviceMgr.setLogo(location, data);
        } catch (JposException jpe) {
            // Exceptions raised by this method or by the device manager pass through with their
            // codes intact.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            // Unexpected exceptions become JPOS_E_FAILURE, keeping the original as the cause.
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        // 正常終了
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        return;
    }

    /**
     * changePrintSide
     *
     * 印字面を切替えます。
     * 引数にて印字面を指定します。<br>
     */
    public void changePrintSide(int side) throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean sideCheck = true;

        final String methodName = "changePrintSide";

        // Check parameters
        switch (side) {
        case PTR_PS_SIDE1:
            workStr1 = "{PTR_PS_SIDE1}";
            break;
        case PTR_PS_SIDE2:
            workStr1 = "{PTR_PS_SIDE2}";
            break;
        case PTR_PS_OPPOSITE:
            workStr1 = "{PTR_PS_OPPOSITE}";
            break;
        default:
            workStr1 = "";
            sideCheck = false;
        }

        workStr1 = workStr1 + side;

        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // The side is rejected only after the claim and enable checks, so those errors take
            // precedence.
            if (sideCheck == false) {
                    workStr1 = "000";
                    workStr2 = "parameter error(side).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.changePrintSide(side);
        } catch (JposException jpe) {
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            // Non-JPOS failures are reported as JPOS_E_FAILURE with the original exception
            // attached.
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * markFeed
     *
     * フィードをカットまたは剥離位置に移動します。
     * 引数にてフィードの移動方向を指定します。<br>
     * 指定された移動方向がCapRecMarkFeedでサポートされているかを確認します。<br>
     */
    public void markFeed(int type) throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";

        final String methodName = "markFeed";

        // Check parameters
        switch (type) {
        case PTR_MF_TO_TAKEUP:
            workStr1 = "{PTR_MF_TO_TAKEUP}";
            break;
        case PTR_MF_TO_CUTTER:
            workStr1 = "{PTR_MF_TO_CUTTER}";
            break;
        case PTR_MF_TO_CURRENT_TOF:
            workStr1 = "{PTR_MF_TO_CURRENT_TOF}";
            break;
        case PTR_MF_TO_NEXT_TOF:
            workStr1 = "{PTR_MF_TO_NEXT_TOF}";
            break;
        default:
            workStr1 = "";
            break;
        }

        workStr1 = workStr1 + type;
        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }

            // Check parameters
            switch (type) {
            case PTR_MF_TO_TAKEUP:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_TAKEUP) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_TAKEUP).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_CUTTER:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_CUTTER) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_CUTTER).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_CURRENT_TOF:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_CURRENT_TOF) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_CURRENT_TOF).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_MF_TO_NEXT_TOF:
                if ((propdata.getCapRecMarkFeed() & PTR_MF_TO_NEXT_TOF) <= 0) {
                        workStr1 = "000";
                        workStr2 = "not support(TO_NEXT_TOF).";
                        workStr3 = "?????";
                        String errMsg =
                            POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "parameter error(type).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.markFeed(type);
        } catch (JposException jpe) {
            // Codes from the checks above and from the device manager are preserved as thrown.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            // Any other exception is wrapped as JPOS_E_FAILURE with the cause kept.
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        // 正常終了
        return;
    }

    /**
     * Page Mode系。(RECEIPT, SLIP独自)
     */
    /**
     * clearPrintArea
     *
     * PageModePrintAreaによって設定された領域を消去し、印字開始位置をページの始点にします。<br>
     * PageModeStationがレシートまたはスリップで、ページモードがサポートされている場合に実行します。<br>
     */
    public void clearPrintArea() throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";

        final String methodName = "clearPrintArea";

        String paraList = "";

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // The station comes from the PageModeStation property, not from an argument. A value
            // other than receipt or slip is reported as a property value error with the offending
            // value in the message.
            switch (propdata.getPageModeStation()) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                        throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "property value error(PageModeStation[" +
                    propdata.getPageModeStation() + "]).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }
            // 本体を呼び出して処理
            deviceMgr.clearPrintArea();
        } catch (JposException jpe) {
            // Codes from the checks and from the device manager pass through unchanged.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "() error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            // Other exceptions are converted to JPOS_E_FAILURE with the original as cause.
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "() error. [" + workStr1 + "]");
            throw jpe;
        }
        logger.info("<<< " + methodName + "() successful.");
        // 正常終了
        return;
    }

    /**
     * pageModePrint
     *
     * ページモードの印刷を制御します。
     * 引数にて制御内容（PAGE_MODE, PRINT_SAVE, NORMAL, CANCEL）を指定します。<br>
     * PageModeStationがレシートまたはスリップで、ページモードがサポートされている場合に実行します。<br>
     */
    public void pageModePrint(int control) throws JposException {
        String workStr1 = "";
        String workStr2 = "";
        String workStr3 = "";
        String workStr4 = "";
        String workStr5 = "";
        String workStr6 = "";
        boolean controlCheck = true;

        final String methodName = "pageModePrint";

        // Check parameters
        switch (control) {
        // Any value outside the four PTR_PM constants is flagged here, but the rejection waits
        // until the claim, enable and station checks have passed.
        case PTR_PM_PAGE_MODE:
                workStr1 = "{PTR_PM_PAGE_MODE}";
                break;
            case PTR_PM_PRINT_SAVE:
                workStr1 = "{PTR_PM_PRINT_SAVE}";
                break;
            case PTR_PM_NORMAL:
                workStr1 = "{PTR_PM_NORMAL}";
                break;
            case PTR_PM_CANCEL:
                workStr1 = "{PTR_PM_CANCEL}";
                break;
            default:
                workStr1 = "";
                controlCheck = false;
        }

        workStr1 = workStr1 + control;
        String paraList = workStr1;

        logger.info(">>> " + methodName + "(" + paraList + ")");
        try {
            if (propdata.getClaimed() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Exclusive).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_NOTCLAIMED, errMsg);
            }
            if (propdata.getDeviceEnabled() == false) {
                workStr1 = "000";
                workStr2 = "authority error(Disable).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_DISABLED, errMsg);
            }
            // The page-mode station support check runs before control is validated. A bad control
            // on an unsupported station therefore reports the station error first.
            switch (propdata.getPageModeStation()) {
            case PTR_S_RECEIPT:
                if (propdata.getCapRecPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(RECEIPT+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            case PTR_S_SLIP:
                if (propdata.getCapSlpPageMode() == false) {
                    workStr1 = "000";
                    workStr2 = "not support(SLIP+PAGEMODE).";
                    workStr3 = "?????";
                    String errMsg =
                        POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
                break;
            default:
                workStr1 = "000";
                workStr2 = "property value error(PageModeStation[" +
                    propdata.getPageModeStation() + "]).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // Control is the last check, so it is reported only when claim, enable and page-mode
            // support are all satisfied.
            if (controlCheck == false) {
                workStr1 = "000";
                workStr2 = "parameter error(control).";
                workStr3 = "?????";
                String errMsg =
                    POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
                throw new JposException(JPOS_E_ILLEGAL, errMsg);
            }

            // 本体を呼び出して処理
            deviceMgr.pageModePrint(control);
        } catch (JposException jpe) {
            // Exceptions from these checks and from the device manager are passed up with their
            // codes unchanged.
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            // 自分が投げた例外をそのまま上位に渡す。
            throw jpe;
        } catch (Exception ex) {
            // Other exceptions are wrapped as JPOS_E_FAILURE, keeping the original as the cause.
            workStr1 = "300";
            workStr2 = ex.getMessage();
            workStr3 = "?????";
            String errMsg =
                POSPrinterServiceDiscernment.makeExcMsg(workStr1, workStr2, workStr3);
            JposException jpe = new JposException(JPOS_E_FAILURE, errMsg, ex);
            workStr1 = jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended();
            logger.error("<<< " + methodName + "(" + paraList + ") error. [" + workStr1 + "]");
            throw jpe;
        }
        // 正常終了
        logger.info("<<< " + methodName + "(" + paraList + ") successful.");
        return;
    }

}
