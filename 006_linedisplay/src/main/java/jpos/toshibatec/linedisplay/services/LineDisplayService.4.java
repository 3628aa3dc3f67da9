package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaPOS line display service. Each operation checks claim and enable state first, and scrolling
 * branches by model name.
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst {
    private static Log logger = LogFactory.getLog(jpos.toshibatec.linedisplay.services.LineDisplayService.class);
    protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
    protected LineDisplayPropData propdata = null;
    protected ILineDisplayDeviceManager deviceMgr = null;

    private boolean IsKanjiFlag = false;
    private boolean IsC10LIUFlag = false;

    private char[] currentDescriptor;

    private char[][] deviceViewData;
    private char[][] deviceDotViewData;
    private LineDisplayWindow currentWindow;
    /**
     * Shared by all instances. Scroll redraws and immediate writes update the window and the
     * device only while holding it.
     */
    protected static Object mutex;

    /**
     * Writes straight to the WD-111 only outside teletype mode. With a nonzero InterCharacterWait
     * and no marquee, it only logs.
     */
    private void displayTextAtForLIUWD111(int row, int column, String data, int attribute) throws Exception {
        if (propdata.getInterCharacterWait() != 0 && propdata.getMarqueeType() == DISP_MT_NONE) {
            logger.debug("TeleTypeMode");
        } else {
            synchronized (mutex) {
                logger.debug("Immidiate : CursorRow=" + propdata.getCursorRow() + ", CursorColumn=" + propdata.getCursorColumn());
                immidiateWriteDeviceWD111(row, column, data);
                // Properties are pushed to the window first, so the cursor update works from the
                // current settings. The window's cursor then becomes the reported CursorRow and
                // CursorColumn.
                currentWindow.sendJavaPOSProperties(propdata);
                if (propdata.getCursorUpdate()) {
                    currentWindow.updateWindowCursor();
                    propdata.setCursorRow(currentWindow.getCursorRow());
                    propdata.setCursorColumn(currentWindow.getCursorColumn());
                    logger.debug("CursorUpdated!! : CursorRow=" + propdata.getCursorRow() + ", CursorColumn=" + propdata.getCursorColumn());
                }
                logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
            }
        }
    }

    @Override
    public void scrollText(int direction, int units) throws JposException {
        logger.info(">>> scrollText(direction=" + direction + ", units=" + units + ")");
        // The checks run in this order, so an unclaimed device reports JPOS_E_NOTCLAIMED even when
        // the arguments are also bad. Scrolling is refused in marquee mode and in teletype mode
        // (nonzero InterCharacterWait).
        if (!propdata.getClaimed()) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        if (propdata.getMarqueeType() != DISP_MT_NONE) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");
            throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
        }
        if (propdata.getInterCharacterWait() != 0) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : this method cannot run when TeleType mode.");
            throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when TeleType mode.");
        }
        if (direction != LineDisplayConst.DISP_ST_UP && direction != LineDisplayConst.DISP_ST_DOWN && direction != LineDisplayConst.DISP_ST_LEFT && direction != LineDisplayConst.DISP_ST_RIGHT) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : 'direction' param(s) invalid");
            throw new JposException(JPOS_E_ILLEGAL, "'direction' param(s) invalid");
        }
        // Zero units passes this check and still goes through the redraw below.
        if (units < 0) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : 'units' param(s) invalid");
            throw new JposException(JPOS_E_ILLEGAL, "'units' param(s) invalid");
        }
        // Any exception from the window or the device is reported as JPOS_E_ILLEGAL, with the
        // cause attached.
        try {
            // Exact, case-sensitive model names choose the path. Any other model uses the generic
            // code below.
            if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
                scrollTextForLIUST53(direction, units);
            } else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
                scrollTextForLIUWD111(direction, units);
            } else {
                // When the viewport already spans the whole window in an axis, it cannot move
                // within the window, so the window data itself is shifted. Otherwise only the
                // viewport start moves and the data stays put.
                boolean isEqualHeight = false;
                if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
                    isEqualHeight = true;
                }
                boolean isEqualWidth = false;
                if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
                    isEqualWidth = true;
                }
                logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
                synchronized (mutex) {
                    boolean isMoveDataRequired = false;
                    switch (direction) {
                        case LineDisplayConst.DISP_ST_UP:
                            if (isEqualHeight) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                                isMoveDataRequired = false;
                            }
                            break;
                        case LineDisplayConst.DISP_ST_DOWN:
                            if (isEqualHeight) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                                isMoveDataRequired = false;
                            }
                            break;
                        // LEFT raises the viewport start column and RIGHT lowers it. UP lowers the
                        // start row and DOWN raises it. The LIUST-53 and WD-111 helpers use the
                        // same mapping.
                        case LineDisplayConst.DISP_ST_LEFT:
                            if (isEqualWidth) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                                isMoveDataRequired = false;
                            }
                            break;
                        case LineDisplayConst.DISP_ST_RIGHT:
                            if (isEqualWidth) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                                isMoveDataRequired = false;
                            }
                            break;
                    }
                    if (isMoveDataRequired) {
                        // Only when both flags are set are the C10 Kanji variants used for moving
                        // data, refreshing the viewport and reading rows.
                        if (IsC10LIUFlag && IsKanjiFlag) {
                            currentWindow.moveWindowDataLIUSTC10(direction, units);
                        } else {
                            currentWindow.moveWindowData(direction, units);
                        }
                    }
                    // The viewport is refreshed in every case, after any data move, so the rows
                    // written below reflect the new position.
                    if (IsC10LIUFlag && IsKanjiFlag) {
                        currentWindow.updateViewportLIUSTC10();
                    } else {

                        currentWindow.updateViewport();
                    }
                    deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
                    if (propdata.getMarqueeType() == DISP_MT_NONE) {
                        // count walks viewport data rows from 0, while i walks device rows from
                        // the viewport's first row.
                        int count = 0;
                        int targetRow = propdata.getDeviceRows();
                        // Rows are written from the viewport's first device row up to its last,
                        // clipped to the device. With 4 device rows, viewport row 1 and height 2,
                        // 4 - 1 = 3 exceeds 2, so rows 1 and 2 are written. With height 3 the test
                        // fails and targetRow stays 4, so rows 1 to 3 are written.
                        if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                            targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                        }
                        for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                            String tmp;
                            if (IsC10LIUFlag && IsKanjiFlag) {
                                tmp = currentWindow.GetViewPortKanjiString(count);
                            } else {
                                tmp = String.valueOf(currentWindow.getViewportData()[count]);
                            }
                            // The cursor goes to the viewport's start column on each row before
                            // that row's text is written.
                            deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
                            logger.debug("writeDevice = " + tmp);
                            deviceMgr.writeDevice(convertToBytes(tmp.toString()));
                            count++;
                        }
                    }

                }
            }
        } catch (Exception e) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< scrollText(direction=" + direction + ", units=" + units + ") [successful]");
    }

    private void scrollTextForLIUST53(int direction, int units) throws Exception {
        boolean isEqualHeight = false;
        if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
            isEqualHeight = true;
        }
        boolean isEqualWidth = false;
        if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
            isEqualWidth = true;
        }
        logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
        synchronized (mutex) {
            switch (direction) {
                case LineDisplayConst.DISP_ST_UP:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_DOWN:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_LEFT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_RIGHT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
            }
            deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
            if (propdata.getMarqueeType() == DISP_MT_NONE) {
                int count = 0;
                int targetRow = propdata.getDeviceRows();
                if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                    targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                }
                for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                    char[] tmpchar = currentWindow.getViewportData()[count];
                    LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];
                    int tmpcol = 0;
                    int c;
                    // Counts display cells, with any char above 255 taking two, and stops at the
                    // char that fills the row. For a 4-cell row of "A", a wide char, "B", "C" the
                    // count runs 1, 3, 4 and stops at index 2, so three chars are sent. Each char
                    // adds at least one cell, so c never passes the last index of a non-empty row.
                    for (c = 0; c < tmpchar.length; c++) {
                        if (tmpchar[c] > 255) {
                            tmpcol += 2;
                        } else {
                            tmpcol++;
                        }
                        if (tmpcol >= tmpchar.length) break;
                    }
                    // Chars 0 through c are copied, and the attribute row is copied in step with
                    // them, so it must be at least as long as that.
                    char[] tmpchar2 = new char[c + 1];
                    LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c + 1];
                    for (int j = 0; j < tmpchar2.length; j++) {
                        tmpchar2[j] = tmpchar[j];
                        tmpattr2[j] = tmpattr[j];
                    }
                    deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
                    logger.debug("writeDevice = " + String.valueOf(tmpchar));
                    deviceMgr.writeDevice(getWriteDeviceCommand(tmpchar2, tmpattr2));
                    count++;
                }
                // Images move only when both axes match, which is when window data was shifted
                // rather than the viewport.
                if ((isEqualWidth && isEqualHeight)) {
                    Hashtable ht = currentWindow.getViewImages();
                    Enumeration en = ht.keys();
                    while (en.hasMoreElements()) {
                        Integer key = (Integer) en.nextElement();
                        LIUST53ImageTable it = (LIUST53ImageTable) ht.get(key);
                        if (it != null) {
                            // A failing image is skipped, so the remaining images are still
                            // redrawn and the text scroll still completes.
                            try {
                                scrollImage(direction, units, it);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    private void scrollTextForLIUWD111(int direction, int units) throws Exception {
        boolean isEqualHeight = false;
        if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
            isEqualHeight = true;
        }
        boolean isEqualWidth = false;
        if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
            isEqualWidth = true;
        }
        logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
        synchronized (mutex) {
            switch (direction) {
                case LineDisplayConst.DISP_ST_UP:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_DOWN:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_LEFT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_RIGHT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
            }
            deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
            // The dot buffer is refreshed together with the character buffer, so the line built
            // below takes both from the same scroll.
            deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData, propdata);

            if (propdata.getMarqueeType() == DISP_MT_NONE) {
                int count = 0;
                int targetRow = propdata.getDeviceRows();
                if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                    targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                }
                for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                    String tmp = "";
                    // Each pass builds the line from row 0 of both buffers, over the first 11
                    // columns. Where the dot buffer holds '.', that dot is appended right after
                    // the character at the same index.
                    for (int k = 0; k < 11; k++) {
                        if (deviceDotViewData[0][k] == '.') {
                            tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);
                        } else {
                            tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]);
                        }
                    }
                    logger.debug("writeDevice = " + tmp);
                    // A carriage return is sent before each line instead of setting the cursor, so
                    // the text starts at the beginning of the line.
                    deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
                    deviceMgr.writeDevice(convertToBytes(tmp.toString()));
                    count++;
                }
            }
        }
    }

    /**
     * Shifts an image by whole character cells for the current screen mode and redraws it. With
     * units 2, a character height of 16 and spacing of 2, UP subtracts 36 from Y. getScreenMode
     * must index within the LIUST-53 size tables.
     */
    private void scrollImage(int dir, int units, LIUST53ImageTable image) throws Exception {
        int move = 0;
        switch (dir) {
            case LineDisplayConst.DISP_ST_UP:
                move = image.getPositionY() - (units * (CHARA_HEIGHT_LIUST53[propdata.getScreenMode()] +
                        CHARA_V_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionY(move);
                break;
            case LineDisplayConst.DISP_ST_DOWN:
                move = image.getPositionY() + (units * (CHARA_HEIGHT_LIUST53[propdata.getScreenMode()] +
                        CHARA_V_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionY(move);

                break;
            case LineDisplayConst.DISP_ST_LEFT:
                move = image.getPositionX() - (units * (CHARA_WIDTH_LIUST53[propdata.getScreenMode()] +
                        CHARA_H_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionX(move);

                break;
            case LineDisplayConst.DISP_ST_RIGHT:
                move = image.getPositionX() + (units * (CHARA_WIDTH_LIUST53[propdata.getScreenMode()] +
                        CHARA_H_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionX(move);

                break;
        }
        drawImage(image.getPositionX(), image.getPositionY(), image.getOriginalWidth(),
                image.getOriginalHeight(), image.getImagedata(), currentWindow);
    }

    @Override
    public void clearDescriptors() throws JposException {
        logger.info(">>> clearDescriptors()");
        if (!propdata.getClaimed()) {
            logger.error("<<< clearDescriptors()[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< clearDescriptors()[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        if (!propdata.getCapDescriptors()) {
            logger.error("<<< clearDescriptors()[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }

        try {
            deviceMgr.clearDescriptors();
            currentDescriptor = new char[propdata.getDeviceDescriptors()];
        } catch (Exception e) {
            logger.error("<<< clearDescriptors()[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
        }
        logger.info("<<< clearDescriptors() [successful]");
    }

    @Override
    public void setDescriptor(int descriptor, int attribute) throws JposException {
        logger.info(">>> setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")");
        if (!propdata.getClaimed()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        if (!propdata.getCapDescriptors()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        // Valid indexes run from 0 to DeviceDescriptors - 1, so a device with no descriptors
        // rejects every index.
        if (descriptor < 0 || descriptor > (getDeviceDescriptors() - 1)) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : descriptor is not in the range from 0 to " + String.valueOf((propdata.getDeviceDescriptors() - 1)));
            throw new JposException(JPOS_E_ILLEGAL, "descriptor is not in the range from 0 to " + String.valueOf((propdata.getDeviceDescriptors() - 1)));
        }

        char disp = '9';

        // spec上のcapability option定数値から内部で生成するdescriptor表示命令に合わせて値を変換する
        if (attribute == DISP_SD_ON || attribute == DISP_SD_BLINK) {
            // DISP_SD_BLINK sends the same '1' as DISP_SD_ON, so blinking shows as steady on.
            disp = '1';
        } else if (attribute == DISP_SD_OFF) {
            disp = '0';
        } else {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : value except DISP_SD_ON or DISP_SD_BLINK or DISP_SD_OFF are specified for attribute");
            throw new JposException(JPOS_E_ILLEGAL, "value except DISP_SD_ON or DISP_SD_BLINK or DISP_SD_OFF are specified for attribute");
        }

        try {
            // The slot is set before the device call and the whole array is sent, so the state of
            // every descriptor goes out each time. If the device call fails, the local slot keeps
            // the new value.
            currentDescriptor[descriptor] = disp;
            deviceMgr.setDescriptor(currentDescriptor);
        } catch (Exception e) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ") [JPOS_E_ILLEGAL]", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ") [successful]");
    }

}
