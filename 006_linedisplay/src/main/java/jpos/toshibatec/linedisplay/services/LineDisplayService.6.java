package jpos.toshibatec.linedisplay.services;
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
 * Service object for one line display. Property reads and writes go through propdata, device work
 * goes through deviceMgr, and per-window state is kept in the windows table.
 */
public class LineDisplayService implements JavaPOSServiceIF,LineDisplayService111,JposConst,LineDisplayConst,LineDisplayServiceConst {
    private static Log logger = LogFactory.getLog(LineDisplayService.class);

    /**
     * internal props data 
     */
    protected LineDisplayPropData propdata = null;

    protected ILineDisplayDeviceManager deviceMgr = null;
    
    /**
     * When true, the next transition to enabled clears the display once.
     */
    private boolean clearEnableFlag = false; 

    /**
     * Maps a window number (Integer) to its LineDisplayWindow. The current window is written back
     * under its number whenever the current window changes.
     */
    private Hashtable windows;

    private LineDisplayWindow currentWindow;

    /**
     * Maps a window number (Integer) to its WindowThread, using the same keys as windows.
     */
    private Hashtable windowThreads;

    private WindowThread currentThread;

    /**
     * Static, so a single lock is shared by every instance of this service.
     */
    static protected Object mutex;

    
	public void setBitmap(int bitmapNumber, String fileName, int Width,
			int alignmentX, int alignmentY) throws JposException {
        logger.info(">>> setBitmap(bitmapNumber=" + bitmapNumber
                + ", fileName=" + fileName + ", Width=" + Width
                + ", alignmentX=" + alignmentX + ", alignmentY=" + alignmentY
                + ")"); 
		
        // The checks run in a fixed order: claimed, then enabled, then capability. The first
        // failing check decides the error code.
        if(!propdata.getClaimed()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        // This reads the capability cached in propdata. getCapBitmap() refreshes that cache from
        // deviceMgr.
        if(!propdata.getCapBitmap()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
        }
        
        // Any exception from setBitmapAction, including a JposException with another code,
        // surfaces as JPOS_E_ILLEGAL without the cause attached.
        try {
            setBitmapAction(bitmapNumber,fileName,Width,alignmentX,alignmentY); 
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.");
        }
            
        logger.info("<<< setBitmap(bitmapNumber=" + bitmapNumber
                + ", fileName=" + fileName + ", Width=" + Width
                + ", alignmentX=" + alignmentX + ", alignmentY=" + alignmentY
                + ") [successful]"); 
		
	}

	public String getDeviceServiceDescription() throws JposException {
		return propdata.getDeviceServiceDescription();
	}

	public int getDeviceServiceVersion() throws JposException {
		return propdata.getDeviceServiceVersion();
	}
	
	public String getPhysicalDeviceDescription() throws JposException {
        // The physical device description and name are re-read from deviceMgr on each call.
        propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
		return propdata.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName() throws JposException {
        propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());
		return propdata.getPhysicalDeviceName();
	}

    /**
     * Each capability getter reloads the value from deviceMgr into propdata before returning it,
     * so the cached copy follows the device on every read.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
        return propdata.getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
        return propdata.getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
        return propdata.getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
        return propdata.getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
        return propdata.getCapUpdateStatistics();
    }

	public String getCheckHealthText() throws JposException {
		return propdata.getCheckHealthText();
	}

	public boolean getClaimed() throws JposException {
		return propdata.getClaimed();
	}

	public boolean getDeviceEnabled() throws JposException {
		return propdata.getDeviceEnabled();
	}

    public void setDeviceEnabled(boolean enabledFlag) throws JposException {
        logger.info(">>> setDeviceEnabled(enabledFlag=" + enabledFlag + ")");
        
        // The closed check comes before the claim check, so a closed service reports
        // JPOS_E_ILLEGAL rather than JPOS_E_NOTCLAIMED.
        if(propdata.getState()==JPOS_S_CLOSED){
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_ILLEGAL] : error. Service is not open.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "error. Service is not open.");
        }

        if(!propdata.getClaimed()){
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        try {
            
            // propdata is replaced by whatever the current window returns, so the same-value test
            // below compares against the window's view of DeviceEnabled, not the previously cached
            // flag.
            propdata = currentWindow.sendJavaPOSProperties(propdata);
            
            if(enabledFlag == propdata.getDeviceEnabled()){
                logger.info("<<< setDeviceEnabled(deviceEnabled=" + enabledFlag + ") [successful(same value)]");
                return;
            }

            if(enabledFlag){
                // The display is cleared on an enable only when clearEnableFlag is set. Resetting
                // it limits the clear to the first such enable.
                if(clearEnableFlag){
                    deviceMgr.clearDisplay();
                    clearEnableFlag = false;
                }
            }else{
                deviceMgr.disableDevice();
            }
            
            // The power state is refreshed from the device before DeviceEnabled changes. Any
            // exception here leaves DeviceEnabled at its old value, though propdata may already
            // have been replaced above.
            propdata.setPowerState(deviceMgr.getPowerState());
            propdata.setDeviceEnabled(enabledFlag);
            
        } catch (Exception e) {
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        
        logger.info("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ") [successful]");
    }

    public boolean getFreezeEvents() throws JposException {
		return propdata.getFreezeEvents();
	}

    /**
     * No claim, enable or state check is made here, so FreezeEvents can be changed in any state.
     */
    public void setFreezeEvents(boolean freezeFlag) throws JposException {
        logger.info(">>> setFreezeEvents(freezeFlag=" + freezeFlag + ")");
        try {
            propdata.setFreezeEvents(freezeFlag);
        } catch (Exception e) {
            logger.error("<<< setFreezeEvents(freezeFlag=" + freezeFlag + ")[failure(Exception)]",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL,0,"internal error.", e);
        }
        logger.info(">>> setFreezeEvents(freezeFlag=" + freezeFlag + ") [successful]");
	}

	public int getPowerNotify() throws JposException {
		return propdata.getPowerNotify();
	}

	public void setPowerNotify(int powerNotify) throws JposException {
        String strPowerNotify="";
        
        // The switch only builds a label for the log. It does not validate the argument.
        switch(powerNotify){
        case 0:
            strPowerNotify = "{JPOS_PN_DISABLED}" + powerNotify;
            break;
        case 1:
            strPowerNotify = "{JPOS_PN_ENABLED}" + powerNotify;
            break;
        default:
            strPowerNotify = "" + powerNotify;
            break;
        }
        logger.info(">>> setPowerNotify(strArg0=" + strPowerNotify + ")");

        // The capability check applies only to the value 1 (JPOS_PN_ENABLED). The order of checks
        // is capability, then same value, then range.
        if(powerNotify ==1 && deviceMgr.getCapPowerReporting() == JposConst.JPOS_PR_NONE){
            logger.error("<<< setPowerNotify(" + strPowerNotify + ") error. not support.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
        }
        
        if(powerNotify==propdata.getPowerNotify()){
            logger.info("<<< setPowerNotify(" + strPowerNotify + ") successful.(same value)");
            return;             
        }
        
        // Only JPOS_PN_DISABLED and JPOS_PN_ENABLED are stored. Other values are rejected unless
        // they equal the current PowerNotify, which returns early above.
        if(powerNotify!=JposConst.JPOS_PN_DISABLED && powerNotify!=JposConst.JPOS_PN_ENABLED){
            logger.error("<<< setPowerNotify(" + strPowerNotify + ") error. parameter error.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL,"parameter error.");
        }
        
        try {
            propdata.setPowerNotify(powerNotify);
        } catch (Exception e) {
            logger.error("<<< setPowerNotify(" + strPowerNotify + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, 0, "internal error.", e);
        }

        logger.info("<<< setPowerNotify(strArg0=" + strPowerNotify + ") [successful]");
	}

	public int getPowerState() throws JposException {
		return propdata.getPowerState();
	}

	public int getState() throws JposException {
		return propdata.getState();
	}

    public int getCapBlink() throws JposException {
        propdata.setCapBlink(deviceMgr.getCapBlink());
        return propdata.getCapBlink();
    }

    public boolean getCapBitmap() throws JposException {
        propdata.setCapBitmap(deviceMgr.getCapBitmap());
        return propdata.getCapBitmap();
    }

    public boolean getCapBlinkRate() throws JposException {
        propdata.setCapBlinkRate(deviceMgr.getCapBlinkRate());
        return propdata.getCapBlinkRate();
    }

    public boolean getCapBrightness() throws JposException {
        propdata.setCapBrightness(deviceMgr.getCapBrightness());
        return propdata.getCapBrightness();
    }

    public int getCapCharacterSet() throws JposException {
        propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
        return propdata.getCapCharacterSet();
    }

    public int getCapCursorType() throws JposException {
        propdata.setCapCursorType(deviceMgr.getCapCursorType());
        return propdata.getCapCursorType();
    }

    public boolean getCapCustomGlyph() throws JposException {
        propdata.setCapCustomGlyph(deviceMgr.getCapCustomGlyph());
        return propdata.getCapCustomGlyph();
    }

    public boolean getCapDescriptors() throws JposException {
        propdata.setCapDescriptors(deviceMgr.getCapDescriptors());
        return propdata.getCapDescriptors();
    }

    public boolean getCapHMarquee() throws JposException {
        propdata.setCapHMarquee(deviceMgr.getCapHMarquee());
        return propdata.getCapHMarquee();
    }

    public boolean getCapICharWait() throws JposException {
        propdata.setCapICharWait(deviceMgr.getCapICharWait());
        return propdata.getCapICharWait();
    }

    public boolean getCapMapCharacterSet() throws JposException {
        propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
        return propdata.getCapMapCharacterSet();
    }

    public int getCapReadBack() throws JposException {
        propdata.setCapReadBack(deviceMgr.getCapReadBack());
        return propdata.getCapReadBack();
    }

    public int getCapReverse() throws JposException {
        propdata.setCapReverse(deviceMgr.getCapReverse());
        return propdata.getCapReverse();
    }

    public boolean getCapScreenMode() throws JposException {
        propdata.setCapScreenMode(deviceMgr.getCapScreenMode());
        return propdata.getCapScreenMode();
    }

    public boolean getCapVMarquee() throws JposException {
        propdata.setCapVMarquee(deviceMgr.getCapVMarquee());
        return propdata.getCapVMarquee();
    }

    public int getBlinkRate() throws JposException {
        return propdata.getBlinkRate();
    }

    public int getCharacterSet() throws JposException {
        return propdata.getCharacterSet();
    }

    public String getCharacterSetList() throws JposException {
        return propdata.getCharacterSetList();
    }

    public int getColumns() throws JposException {
        return propdata.getColumns();
    }

    public int getCurrentWindow() throws JposException {
        return propdata.getCurrentWindow();
    }

    public int getCursorColumn() throws JposException {
        return propdata.getCursorColumn();
    }

    public int getCursorRow() throws JposException {
        return propdata.getCursorRow();
    }

    public int getCursorType() throws JposException {
        return propdata.getCursorType();
    }

    public boolean getCursorUpdate() throws JposException {
        return propdata.getCursorUpdate();
    }

    public String getCustomGlyphList() throws JposException {
        return propdata.getCustomGlyphList();
    }

    public int getDeviceBrightness() throws JposException {
        return propdata.getDeviceBrightness();
    }

    public int getDeviceColumns() throws JposException {
        propdata.setDeviceColumns(deviceMgr.getDeviceColumns());
        return propdata.getDeviceColumns();
    }

    public int getDeviceDescriptors() throws JposException {
        propdata.setDeviceDescriptors(deviceMgr.getDeviceDescriptors());
        return propdata.getDeviceDescriptors();
    }

    public int getDeviceRows() throws JposException {
        propdata.setDeviceRows(deviceMgr.getDeviceRows());
        return propdata.getDeviceRows();
    }

    public int getDeviceWindows() throws JposException {
        propdata.setDeviceWindows(deviceMgr.getDeviceWindows());
        return propdata.getDeviceWindows();
    }

    public int getGlyphHeight() throws JposException {
        return propdata.getGlyphHeight();
    }

    public int getGlyphWidth() throws JposException {
        return propdata.getGlyphWidth();
    }

    public int getInterCharacterWait() throws JposException {
        return propdata.getInterCharacterWait();
    }

    public boolean getMapCharacterSet() throws JposException {
        return propdata.getMapCharacterSet();
    }

    public int getMarqueeFormat() throws JposException {
        return propdata.getMarqueeFormat();
    }

    public int getMarqueeRepeatWait() throws JposException {
        return propdata.getMarqueeRepeatWait();
    }

    public int getMarqueeType() throws JposException {
        return propdata.getMarqueeType();
    }

    public int getMarqueeUnitWait() throws JposException {
        return propdata.getMarqueeUnitWait();
    }

    public int getMaximumX() throws JposException {
        propdata.setMaximumX(deviceMgr.getMaximumX());
        return propdata.getMaximumX();
    }

    public int getMaximumY() throws JposException {
        propdata.setMaximumY(deviceMgr.getMaximumY());
        return propdata.getMaximumY();
    }

    public int getRows() throws JposException {
        return propdata.getRows();
    }

    public int getScreenMode() throws JposException {
        return propdata.getScreenMode();
    }

    public String getScreenModeList() throws JposException {
        propdata.setScreenModeList(deviceMgr.getScreenModeList());
        return propdata.getScreenModeList();
    }

    public void setBlinkRate(int blinkRate) throws JposException {
        logger.info(">>> setBlinkRate(blinkRate=" + blinkRate + ")"); 
        
        // The claimed, enabled and capability checks match setBitmap. The rate itself is stored as
        // given, with no range check here.
        if(!propdata.getClaimed()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        if(!propdata.getCapBlinkRate()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
        }
        
        try {
            propdata.setBlinkRate(blinkRate);
        } catch (Exception e) {
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setBlinkRate(blinkRate=" + blinkRate + ") [successful]"); 
    }

    public void setCharacterSet(int characterSet) throws JposException {
        logger.info(">>> setCharacterSet(characterSet=" + characterSet + ")"); 

        if(!propdata.getClaimed()){
            logger.error("<<< setCharacterSet(characterSet=" + characterSet + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setCharacterSet(characterSet=" + characterSet + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        // Any failure in setCharacterSetAction is reported as JPOS_E_ILLEGAL with the cause
        // attached.
        try {
            setCharacterSetAction(characterSet); 
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }

        logger.info("<<< setCharacterSet(characterSet=" + characterSet + ") [successful]"); 
    }

    /**
     * このLineDisplayサービスのcurrentWindowを、変更します。
     * @param currentWindowNo セットするwindow番号
     * 
     * @exception jpos.JposException
     */
    public void setCurrentWindow(int currentWindowNo) throws JposException {
        logger.info("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")");
        
        if(!windows.containsKey(new Integer(currentWindowNo))){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : WindowNo=" + currentWindowNo + " is not found.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "WindowNo=" + currentWindowNo + " is not found.");
        }
        
        try{
            // The window swap runs under the static mutex, so it is serialized with the cursor
            // setters of every instance of this class.
            synchronized(mutex){
                currentThread = (WindowThread)windowThreads.get(new Integer(currentWindowNo));
                // The outgoing window is written back under the number propdata still holds. This
                // must come before setCurrentWindow(currentWindowNo) below, which overwrites that
                // number.
                windows.remove(new Integer(propdata.getCurrentWindow()));
                windows.put(new Integer(propdata.getCurrentWindow()),currentWindow);
                currentWindow = (LineDisplayWindow)windows.get(new Integer(currentWindowNo));
                // propdata is replaced by the new window's copy before the window number is stored
                // in it, so the number set on the next line survives the swap.
                propdata = currentWindow.sendJavaPOSProperties(propdata);
                propdata.setCurrentWindow(currentWindowNo);
            }
        }catch(ArrayIndexOutOfBoundsException e){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : WindowNo=" + currentWindowNo + " is not found.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "WindowNo=" + currentWindowNo + " is not found.", e );
        }catch(Exception e){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ") [successful]");
    }

    public void setCursorColumn(int cursorColumn) throws JposException {
        logger.info(">>> setCursorColumn(cursorColumn=" + cursorColumn + ")"); 
        
        synchronized(mutex){
            // Valid range is 0 to Columns-1. With Columns 20, values 0 to 19 pass and 20 is
            // rejected.
            if(cursorColumn<0 || cursorColumn>propdata.getColumns()-1){
                logger.error("<<< setCursorColumn(cursorColumn=" + cursorColumn + ")[JPOS_E_ILLEGAL] : 'column' param(s) invalid");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "'column' param(s) invalid");
            }
            
            try {
                // The window is updated first. The device cursor moves only while claimed, and
                // propdata is updated last, so it keeps the old column if the device call throws.
                currentWindow.setCursorColumn(cursorColumn);
                if(propdata.getClaimed()){
                    // The row comes from propdata, which this call leaves unchanged, and the
                    // column comes from the window just updated.
                    setCursorPosition(propdata.getCursorRow(),currentWindow.getCursorColumn(),currentWindow);
                }
                propdata.setCursorColumn(cursorColumn);
            } catch (Exception e) {
                logger.error("<<< setCursorColumn(cursorColumn=" + cursorColumn + ")[JPOS_E_ILLEGAL] : internal error.",e);
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e );
            }
        }
        
        logger.info("<<< setCursorColumn(cursorColumn=" + cursorColumn + ") [successful]"); 
	}

	public void setCursorRow(int cursorRow) throws JposException {
        logger.info(">>> setCursorRow(cursorRow=" + cursorRow + ")"); 
        
        synchronized(mutex){
            // Valid range is 0 to Rows-1. With Rows 2, only 0 and 1 pass.
            if(cursorRow<0 || cursorRow>propdata.getRows()-1){
                logger.error("<<< setCursorRow(cursorRow=" + cursorRow + ")[JPOS_E_ILLEGAL] : 'row' param(s) invalid");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "'row' param(s) invalid");
            }
            
            try {
                currentWindow.setCursorRow(cursorRow);
                if(propdata.getClaimed()){
                    // This mirrors setCursorColumn: the new row comes from the window, and the
                    // unchanged column comes from propdata.
                    setCursorPosition(currentWindow.getCursorRow(),propdata.getCursorColumn(),currentWindow);
                }
                propdata.setCursorRow(cursorRow);
            } catch (Exception e) {
                logger.error("<<< setCursorRow(cursorRow=" + cursorRow + ")[JPOS_E_ILLEGAL] : internal error.",e);
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
            }
        }

        logger.info("<<< setCursorRow(cursorRow=" + cursorRow + ") [successful]"); 
	}
}
