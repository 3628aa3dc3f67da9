package jpos.toshibatec.linedisplay.device;

import jpos.JposException;

/**
 * This interface is to implement an interface about the operation of the device.
 * 
 *
 */
public interface ILineDisplayDeviceManager extends IDeviceManager, IDevicePowerManager, IDeviceStatisticsManager, IDeviceFirmwareManager{

    /**
     * This is a access method of CapBlink.
     * 
     * @return This is a type of a blinking text that is supported. This property can be the sum of any of the following values. 
     * */
    public int getCapBlink();
    
    /**
     * This is a access method of getCapBitmap.
     * */
    public boolean getCapBitmap();
    
    /**
     * This is a access method of getCapBlinkRate.
     * */
    public boolean getCapBlinkRate();
    
    /**
     * This is a access method of getCapBrightness.
     * */
    public boolean getCapBrightness();
    
    /**
     * This is a access method of getCapCharacterSet.
     * */
    public int getCapCharacterSet();
    
    /**
     * This is a access method of getCapCursorType.
     * */
    public int getCapCursorType();
    
    /**
     * This is a access method of getCapCustomGlyph.
     * */
    public boolean getCapCustomGlyph();
    
    /**
     * This is a access method of 　getCapDescriptors.
     * */
    public boolean getCapDescriptors();
    
    /**
     * This is a access method of 　getCapHMarquee.
     * */
    public boolean getCapHMarquee();
    
    /**
     * This is a access method of 　getCapICharWait.
     * */
    public boolean    getCapICharWait();
    /**
     * This is a access method of 　getCapMapCharacterSet.
     * */
    public boolean    getCapMapCharacterSet();
    /**
     * This is a access method of 　getCapReadBack.
     * */
    public int getCapReadBack();
    /**
     * This is a access method of 　getCapReverse.
     * */
    public int getCapReverse();
    
    /**
     * This is a access method of 　getCapScreenMode.
     * */
    public boolean getCapScreenMode();
    
    /**
     * This is a access method of 　getCapVMarquee.
     * */
    public boolean getCapVMarquee();
    
    /**
     * This is a access method of 　getBlinkRate.
     * */
    public int getBlinkRate();
    /**
     * This is a access method of  getCharacterSet.
     * */
    public int getCharacterSet();
    /**
     * This is a access method of getCharacterSetList.
     * */
    public String getCharacterSetList();
    /**
     * This is a access method of  getColumns.
     * */
    public int getColumns();
    
    /**
     * This is a access method of  getCurrentWindow.
     * */
    public int getCurrentWindow();
    /**
     * This is a access method of  getCursorColumn.
     * */
    public int getCursorColumn();
    
    /**
     * This is a access method of  getCursorRow.
     * */
    public int getCursorRow();
    
    /**
     * This is a access method of  getCursorType.
     * */
    public int getCursorType();
    
    /**
     * This is a access method of  getCursorUpdate.
     * */
    public boolean getCursorUpdate();
    /**
     * This is a access method of  getCustomGlyphList.
     * */
    public String getCustomGlyphList();
    /**
     * This is a access method of  getDeviceBrightness.
     * */
    public int getDeviceBrightness();
    /**
     * This is a access method of  getDeviceColumns.
     * */
    public int getDeviceColumns();
    /**
     * This is a access method of  getDeviceDescriptors.
     * */
    public int getDeviceDescriptors();
    
    /**
     * This is a access method of  getDeviceRows.
     * */
    public int getDeviceRows();
    
    /**
     * This is a access method of  getDeviceWindows.
     * */
    public int getDeviceWindows();
    /**
     * This is a access method of  getGlyphHeight.
     * */
    public int getGlyphHeight();
    
    /**
     * This is a access method of  getGlyphWidth.
     * */
    public int getGlyphWidth();
    
    /**
     * This is a access method of  getInterCharacterWait.
     * */
    public int getInterCharacterWait();
    /**
     * This is a access method of  getMapCharacterSet.
     * */
    public boolean getMapCharacterSet();
    /**
     * This is a access method of  getMarqueeFormat.
     * */
    public int getMarqueeFormat();
    
    /**
     * This is a access method of  getMarqueeRepeatWait.
     * */
    public int getMarqueeRepeatWait();
    
    /**
     * This is a access method of  getMarqueeType.
     * */
    public int getMarqueeType();
    
    /**
     * This is a access method of  getMarqueeUnitWait.
     * */
    public int getMarqueeUnitWait();
    
    /**
     * This is a access method of  getMaximumX.
     * */
    public int getMaximumX();
    /**
     * This is a access method of  getMaximumY.
     * */
    public int getMaximumY();
    
    /**
     * This is a access method of  getRows.
     * */
    public int getRows();
    /**
     * This is a access method of  getScreenMode.
     * */
    public int getScreenMode();
    /**
     * This is a access method of  getScreenModeList.
     * */
    public String getScreenModeList();
    /**
     * This sets the country code of the line display.<P>
     * @param cc country code
     * */
    public void setCountryCode(int cc) throws JposException;
    /**
     * This clears the entire contents of the display window, moving cursor to HOME.<P>
     */
    public void clearDisplay() throws Exception;
    /**
     * This moves the cursor to the HOME position of the line display.<P>
     * HOME is defined as the position one row 
     * from the top of the the window and  one column  from the left of the window. 
     * HOME is not the upper left of the device itself.
     */
    public void moveHomePosition() throws Exception;
    
    /**
     * This turns all status descriptors OFF.<P>
     */
    public void clearDescriptors() throws Exception;
    /**
     * This turns the set of status descriptors ON or OFF.<P>
     */
    public void setDescriptor(char[] currentDescriptor) throws Exception;
    /**
     * This set the brightness of the display.<P>
     */
    public void setDeviceBrightness(int brightness) throws Exception;
    /**
     * This displays the cursor at the indicated position of the line display.<P>
     */
    public void setDeviceCursor(int row,int column) throws Exception;
    /**
     * This writes to a device. 
     * <P>This outputs one byte to a device.
     * @param data is output data. 
     * @throws java.lang.Exception It is thrown in case of failure of writing of device.
     **/
    public void writeDevice(byte data) throws Exception;

}
