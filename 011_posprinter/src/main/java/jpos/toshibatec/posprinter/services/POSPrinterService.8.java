package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * POSPrinterのServiceクラス
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst, POSPrinterConst, POSPrinterServiceConst {
    /** PropData JavaBeans */
    protected POSPrinterPropData propdata = null;

    /** Device Managerクラス */
    protected IPOSPrinterDeviceManager deviceMgr = null;

    /**
     * The abstract setCharacterSet() method sets the CharacterSet property 
     * with the value given by CharacterSet.
     * @param 	characterSet is the character set to be set.
     * @exception JposException	Class
     */
    public void setCharacterSet(int characterSet) throws JposException {
        // Sets CharacterSet only while the device is claimed and enabled, and only to a value
        // listed in CharacterSetList. The device manager is updated before propdata, so if the
        // device call throws, propdata keeps the old character set.
        String METHODNAME = "setCharacterSet";
        String pname;
        String cname;
        String pval;

        cname	= "";
        pname	= "";
        pval	= "";

        // This switch only builds the log label. An unknown value is not rejected here; the
        // CharacterSetList check below decides whether it is accepted.
        switch (characterSet) {
            case PTR_CS_UNICODE:
                pname = "{PTR_CS_UNICODE}";
                break;
            case PTR_CS_ASCII:
                pname = "{PTR_CS_ASCII}";
                break;
            case PTR_CS_ANSI:
                pname = "{PTR_CS_ANSI}";
                break;
            default:
                pname = "";
                break;
        }
        // The log label is the constant name in braces followed by the number, e.g.
        // "{PTR_CS_ASCII}" plus the value. A value with no known name is logged as the bare
        // number.
        cname = pname + characterSet;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // The claim check comes before the enable check, so a device that is both unclaimed and
        // disabled reports JPOS_E_NOTCLAIMED.
        try {
            //占有状態の判定
            if (!propdata.getClaimed()) {
                String extraMessage = null;
                extraMessage = "?????";

                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", extraMessage);
                throw new JposException(
                            JposConst.JPOS_E_NOTCLAIMED,
                            pval);
            }
            //使用可能状態の判定
            if (!propdata.getDeviceEnabled()) {
                pval = "000:authority error(Disable).";
                logger.error(pval);
                throw new JposException(
                            JposConst.JPOS_E_DISABLED,
                            pval);
            }

            //CharacterSetListのチェック
            String t1 = "," + propdata.getCharacterSetList() + ",";
            // Both sides are wrapped in commas so that every list entry is bounded on both ends.
            // For example, list "101,998" becomes ",101,998," and value 10 becomes ",10,", which
            // does not occur in it, although "10" does occur in "101".
            String t2 = "," + characterSet + ",";
            if(POSPrinterServiceDiscernment.findString(t1, t2)) {
                //NOP
            } else {
                pval = "000:not support.";
                logger.error(pval);
                throw new JposException(
                            JposException.JPOS_E_ILLEGAL,
                            pval);
            }

            //Deviceに設定
            deviceMgr.setCharacterSet(characterSet);

            //PropDataに設定
            propdata.setCharacterSet(characterSet);
        } catch (JposException je) {
            // Validation and device errors are logged and rethrown unchanged, keeping their own
            // error codes. This clause must stay ahead of the Exception clause.
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            // Any other exception becomes JPOS_E_FAILURE with message code "300", and the original
            // exception is kept as the cause.
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setFlagWhenIdle() method sets the FlagWhenIdle property
     * with the value given by FlagWhenIdle.
     * @param 	flagWhenIdle is the flag to be set.
     */
    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        // There is no claim or enable check here. Setting the value it already holds returns
        // without calling the device. This method writes only to the device manager; propdata is
        // read here but not set.
        String METHODNAME = "setFlagWhenIdle";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname = (flagWhenIdle ? "true" : "false");

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // The change check compares against propdata, so the device is called only when the
        // requested flag differs from the stored one.
        try {
            //変更ありか？
            if (flagWhenIdle == propdata.getFlagWhenIdle()) {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //変更あり

            //Deviceに設定
            deviceMgr.setFlagWhenIdle(flagWhenIdle);
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setMapCharacterSet() method sets the MapCharacterSet property 
     * with the value given by MapCharacterSet.
     * @param 	mapCharacterSet is the flag to be set.
     */
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        // The capability check runs before the same-value check. Requesting true fails with
        // JPOS_E_ILLEGAL whenever CapMapCharacterSet is false, whatever the current value.
        // Requesting false always passes that check.
        String METHODNAME = "setMapCharacterSet";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname	= (mapCharacterSet ? "true" : "false");

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // When the requested value equals the stored one, the method returns without reaching the
        // device manager.
        try {
            //対応しているか？(CapMapCharacterSetで判定)
            if (mapCharacterSet && (!propdata.getCapMapCharacterSet())) {
                String extraMessage;

                extraMessage = "?????";
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", extraMessage);
                throw new JposException(JPOS_E_ILLEGAL, pval);
            }

            //変更ありか？
            if (mapCharacterSet == propdata.getMapCharacterSet()){
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //Deviceに設定
            deviceMgr.setMapCharacterSet(mapCharacterSet);
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();
            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setMapMode() method sets the MapMode property 
     * with the value given by MapMode.
     * @param 	mapMode is the map mode to be set.
     */
    public void setMapMode(int mapMode) throws JposException {
        // chk starts at 1 and drops to 0 for any value that is not one of the four map modes. It
        // is tested only after the change check.
        int		chk = 1;
        String METHODNAME = "setMapMode";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        switch (mapMode) {
            case PTR_MM_DOTS:
                pname = "{PTR_MM_DOTS}";
                break;
            case PTR_MM_TWIPS:
                pname = "{PTR_MM_TWIPS}";
                break;
            case PTR_MM_ENGLISH:
                pname = "{PTR_MM_ENGLISH}";
                break;
            case PTR_MM_METRIC:
                pname = "{PTR_MM_METRIC}";
                break;
            default:
                pname = "";
                chk = 0;
                break;
        }
        cname = pname + mapMode;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // An unknown map mode equal to the stored MapMode returns successfully. JPOS_E_ILLEGAL is
        // raised only when an unknown value would change the property.
        try {
            //変更があるか判定
            if (mapMode != propdata.getMapMode()) {
                //変更あり

                //不正値判定
                if (chk == 0) {
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                }

                //Deviceに設定
                deviceMgr.setMapMode(mapMode);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }


    /**
     * The abstract setPageModeHorizontalPosition() method sets the PageModeHorizontalPosition property 
     * with the value given by PageModeHorizontalPosition.
     * @param 	pageModeHorizontalPosition is the position to be set.
     */
    public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) throws JposException {
        // The same-value comparison uses the caller's value in the current MapMode units, before
        // conversion. An equal value returns before the station and capability checks run.
        String METHODNAME = "setPageModeHorizontalPosition";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname   = pageModeHorizontalPosition + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // When the value changes, the current PageModeStation must support page mode. The position
        // is then converted from MapMode units with direction flag 0 (horizontal) before it is
        // sent to the device.
        try {
            //変更があるか判定
            if (pageModeHorizontalPosition != propdata.getPageModeHorizontalPosition()) {
                //変更あり

                //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
                switch (propdata.getPageModeStation()) {
                    // The receipt station is accepted only when CapRecPageMode is true.
                    case PTR_S_RECEIPT:
                        //RECEIPT
                        if (propdata.getCapRecPageMode() == true) {
                            //NOP
                        } else {
                            pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                            throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    // The slip station is accepted only when CapSlpPageMode is true.
                    case PTR_S_SLIP:
                        //SLIP
                        if (propdata.getCapSlpPageMode() == true) {
                            //NOP
                        } else {
                            pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                            throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    // A stored station other than receipt or slip rejects the call before anything
                    // reaches the device.
                    default:
                        //不正値
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                }

                //引数からの変換 (0: 横方向)
                int chkPageModeHorizontalPosition = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), pageModeHorizontalPosition, 0);

                //Deviceに設定
                deviceMgr.setPageModeHorizontalPosition(chkPageModeHorizontalPosition);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModePrintArea() method sets the PageModePrintArea property 
     * with the value given by PageModePrintArea.
     * @param 	pageModePrintArea is the PageModePrintArea to be set.
     */
    public void setPageModePrintArea(String pageModePrintArea) throws JposException {
        // Unlike the position setters, this has no same-value shortcut. Every call is validated
        // and sent to the device.
        int		i;
        String METHODNAME = "setPageModePrintArea";
        String cname;
        String pval;

        int[]  ary   = null;

        cname	= "";
        pval	= "";
        i       = 0;

        cname   = pageModePrintArea + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // The station and capability check comes before parsing, so an unsupported station is
        // reported even when the area string is also malformed.
        try {
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (propdata.getPageModeStation()) {
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                    throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
            }

            //引数からの変換
            ary = POSPrinterServiceDiscernment.CSVToIntArrangement(pageModePrintArea, ",");
            // A null parse result or any count other than four is rejected with the same
            // "parameter error". For example, "0,0,576" has three entries and fails.
            if(ary != null){
                if(ary.length != 4){
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                }
            } else {
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
            }
            //引数からの変換 (偶数番目: 横方向 0, 奇数番目: 縦方向 1)
            int[] chkary = new int[ary.length];
            // The four converted values are rejoined with commas and no trailing separator. For
            // example, converted values 0, 0, 576 and 400 give "0,0,576,400".
            String strArea = "";
            for(i = 0;i < ary.length;i ++){
                int chkType = 0;
                // Entries 0 and 2 use direction 0 (horizontal) and entries 1 and 3 use direction 1
                // (vertical), following the x,y,x,y order of the area string.
                if(i % 2 == 0){
                    chkType = 0;
                } else {
                    chkType = 1;
                }
                chkary[i] = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), ary[i], chkType);
                // A comma is added before every entry except the first, so none leads the string.
                if(i != 0){
                    strArea = strArea + ",";
                }
                strArea = strArea + chkary[i];
            }

            //Deviceに設定
            deviceMgr.setPageModePrintArea(strArea);

        }catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModePrintDirection() method sets the PageModePrintDirection property 
     * with the value given by PageModePrintDirection.
     * @param 	pageModePrintDirection is the PageModePrintDirection to be set.
     */
    public void setPageModePrintDirection(int pageModePrintDirection) throws JposException {
        // chk marks whether the direction is one of the four known constants. Unknown values are
        // labelled only by their number in the log.
        int		chk = 1;
        String METHODNAME = "setPageModePrintDirection";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        switch (pageModePrintDirection) {
            case PTR_PD_LEFT_TO_RIGHT:
                pname = "{PTR_PD_LEFT_TO_RIGHT}";
                break;
            case PTR_PD_BOTTOM_TO_TOP:
                pname = "{PTR_PD_BOTTOM_TO_TOP}";
                break;
            case PTR_PD_RIGHT_TO_LEFT:
                pname = "{PTR_PD_RIGHT_TO_LEFT}";
                break;
            case PTR_PD_TOP_TO_BOTTOM:
                pname = "{PTR_PD_TOP_TO_BOTTOM}";
                break;
            default:
                pname = "";
                chk = 0;
                break;
        }
        cname = pname + pageModePrintDirection;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // The station check runs before the direction check, so a bad or unsupported station is
        // reported ahead of an invalid direction. There is no same-value shortcut here.
        try {
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (propdata.getPageModeStation()) {
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                    throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
            }

            //不正値判定
            if (chk == 0) {
                pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
            }


            //Deviceに設定
            deviceMgr.setPageModePrintDirection(pageModePrintDirection);

        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModeStation() method sets the PageModeStation property 
     * with the value given by PageModeStation.
     * @param 	pageModeStation is the PageModeStation to be set.
     */
    public void setPageModeStation(int pageModeStation) throws JposException {
        // The requested station is validated against its own capability flag, not against the
        // current station. Only the device manager is updated here.
        String METHODNAME = "setPageModeStation";
        String pname;
        String cname;
        String pval;

        cname   = "";
        pname   = "";
        pval	= "";

        switch (pageModeStation) {
            case PTR_S_RECEIPT:
                pname = "{PTR_S_RECEIPT}";
                break;
            case PTR_S_SLIP:
                pname = "{PTR_S_SLIP}";
                break;
            default:
                pname = "";
                break;
        }
        cname = pname + pageModeStation;

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // An unchanged station returns before any capability check, so re-setting the stored
        // station succeeds even if its page-mode capability is false.
        try {
            //変更があるか判定
            if(pageModeStation == propdata.getPageModeStation()){
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
            //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
            switch (pageModeStation) {
                case PTR_S_RECEIPT:
                    //RECEIPT
                    if (propdata.getCapRecPageMode() == true) {
                        //NOP
                    } else {
                        pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                case PTR_S_SLIP:
                    //SLIP
                    if (propdata.getCapSlpPageMode() == true) {
                        //NOP
                    } else {
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                    }
                    break;
                // Any value other than receipt or slip that differs from the stored station is
                // rejected as a parameter error.
                default:
                    //不正値
                    pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
                    throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
            }

            //Deviceに設定
            deviceMgr.setPageModeStation(pageModeStation);

        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }

    /**
     * The abstract setPageModeVerticalPosition() method sets the PageModeVerticalPosition property 
     * with the value given by PageModeVerticalPosition.
     * @param 	pageModeVerticalPosition is the PageModeVerticalPosition to be set.
     */
    public void setPageModeVerticalPosition(int pageModeVerticalPosition) throws JposException {
        // This mirrors the horizontal setter. The change check uses the caller's units, and the
        // conversion uses direction flag 1 (vertical).
        String METHODNAME = "setPageModeVerticalPosition";
        String cname;
        String pval;

        cname	= "";
        pval	= "";

        cname   = pageModeVerticalPosition + "";

        logger.info(">>> " + METHODNAME + "(" + cname + ")");

        // An unchanged value returns before the station check. A changed value needs page-mode
        // support on the current PageModeStation before it is converted and sent.
        try {
            //変更があるか判定
            if (pageModeVerticalPosition != propdata.getPageModeVerticalPosition()) {
                //変更あり

                //PageModeStationにより、SLIP+PageMode,RECEIPT+PageModeに振り分け処理
                switch (propdata.getPageModeStation()) {
                    case PTR_S_RECEIPT:
                        //RECEIPT
                        if (propdata.getCapRecPageMode() == true) {
                            //NOP
                        } else {
                            pval    = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT+PAGEMODE).", "?????");
                            throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    case PTR_S_SLIP:
                        //SLIP
                        if (propdata.getCapSlpPageMode() == true) {
                            //NOP
                        } else {
                            pval = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP+PAGEMODE).", "?????");
                            throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                        }
                        break;
                    default:
                        //不正値
                        pval = POSPrinterServiceDiscernment.makeExcMsg("000", "property value error(PageModeStation[" + propdata.getCapRecPageMode() + "]).", "?????");
                        throw new JposException(JposException.JPOS_E_ILLEGAL, pval);
                }

                //引数からの変換 (1: 縦方向)
                int chkPageModeVertivalPosition = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), pageModeVerticalPosition, 1);

                //Deviceに設定
                deviceMgr.setPageModeVerticalPosition(chkPageModeVertivalPosition);
            } else {
                //変更なし
                logger.info("<<< " + METHODNAME + "(" + cname + ") successful.(same value)");
                return;
            }
        } catch (JposException je) {
            String errcode = null;
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        } catch (Exception ex) {
            String message = null;
            String errcode = null;
            message = "300";

            pval    = POSPrinterServiceDiscernment.makeExcMsg(message, ex.getMessage(), "?????");
            JposException je    = new JposException(JPOS_E_FAILURE, pval, ex);
            errcode = je.getErrorCode() + ", " + je.getErrorCodeExtended();

            logger.error("<<< " + METHODNAME + "(" + cname + ") error. [" + errcode + "]");
            throw je;
        }
        logger.info("<<< " + METHODNAME + "(" + cname + ") successful.");
        return;
    }
}
