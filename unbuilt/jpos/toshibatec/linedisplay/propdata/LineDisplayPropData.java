/*
 * Keeps one shared set of line-display property values, on top of the common properties it
 * inherits. getInstance creates the single instance lazily, and every caller then reads and writes
 * the same fields through the final getters and setters. init() and primitive() both reset the
 * same ten cursor, window, wait and marquee values before handing over to the base-class reset of
 * the same name. The two calls therefore differ only in the common properties. The remaining
 * display values, such as capabilities, sizes, character set, brightness and screen mode, are
 * never reset and keep whatever a setter last stored.
 */
package jpos.toshibatec.linedisplay.propdata;

import jpos.LineDisplayConst;

/**
 * LineDisplayの設定値をまとめて管理するクラス
 */
public final class LineDisplayPropData extends BasePropData implements LineDisplayConst {
    /* 自身のインスタンス */
    static LineDisplayPropData uniqueInstance = null;

    /*
     * コンストラクタ
     */
    private LineDisplayPropData() {}

    /*
     * インスタンス取得
     */
    public static LineDisplayPropData getInstance() {
        /* 自身のインスタンス生成 */
        if(uniqueInstance == null) {
            // The constructor is private, so other classes can only get an instance from here. The
            // first call creates it, and every later call skips this line and returns the same
            // object.
            uniqueInstance = new LineDisplayPropData();
        }

        // uniqueInstance is static and not private, so code in the same package can also assign
        // it. Whatever non-null object it holds is what callers get.
        return uniqueInstance;
    }

    /* 初期化 */
    public void init() {
        /* プロパティ値の初期化 */
        setCurrentWindow(0);
        // Only these ten display fields are reset, and then the base init runs. Capability fields,
        // Columns, Rows, the Device* counts, glyph sizes, CharacterSet, BlinkRate, ScreenMode and
        // the three list strings keep their previous values.
        setCursorColumn(0);
        setCursorRow(0);
        setCursorType(0);
        // CursorUpdate is the only one of the ten reset values that is not zero: it becomes true.
        setCursorUpdate(true);
        setInterCharacterWait(0);
        setMarqueeFormat(0);
        setMarqueeRepeatWait(0);
        setMarqueeType(0);
        // All four marquee values end at 0 after either reset path.
        setMarqueeUnitWait(0);

        /* 親クラスに初期化処理依頼 */
        super.init();
    }

    /* プリミティブ初期化 */
    public void primitive() {
        /* プロパティ値の初期化 */
        setCurrentWindow(0);
        // These are the same ten assignments with the same values as in init. The only difference
        // between primitive and init comes from the base class: for example, State is
        // JPOS_S_CLOSED rather than JPOS_S_IDLE, and DataCount is -1 rather than 0.
        setCursorColumn(0);
        setCursorRow(0);
        setCursorType(0);
        setCursorUpdate(true);
        setInterCharacterWait(0);
        setMarqueeFormat(0);
        setMarqueeRepeatWait(0);
        setMarqueeType(0);
        // The display fields are set before the base reset. The base primitive only calls its own
        // setters, none of which touch these fields, so swapping the order would not change the
        // result.
        setMarqueeUnitWait(0);

        /* 親クラスのプリミティブ初期化依頼 */
        super.primitive();
    }

    /* CapBlink */
    private int capBlink;
    /* CapBitmap */
    private boolean capBitmap;
    /* CapBlinkRate */
    private boolean capBlinkRate;
    /* CapBrightness */
    private boolean capBrightness;
    /* CapCharacterSet */
    private int capCharacterSet;
    /* CapCursorType */
    private int capCursorType;
    /* CapCustomGlyph */
    private boolean capCustomGlyph;
    /* CapDescriptors */
    private boolean capDescriptors;
    /* CapHMarquee */
    private boolean capHMarquee;
    /* CapICharWait */
    private boolean capICharWait;
    /* CapMapCharacterSet */
    private boolean capMapCharacterSet;
    /* CapReadBack */
    private int capReadBack;
    /* CapReverse */
    private int capReverse;
    /* CapScreenMode */
    private boolean capScreenMode;
    /* CapVMarquee */
    private boolean capVMarquee;
    /* BlinkRate */
    private int blinkRate;
    /* CharacterSet */
    private int characterSet;
    /* CharacterSetList */
    private String characterSetList;
    /* Columns */
    private int columns;
    /* CurrentWindow */
    private int currentWindow;
    /* CursorColumn */
    private int cursorColumn;
    /* CursorRow */
    private int cursorRow;
    /* CursorType */
    private int cursorType;
    /* CursorUpdate */
    private boolean cursorUpdate;
    /* CustomGlyphList */
    private String customGlyphList;
    /* DeviceBrightness */
    private int deviceBrightness;
    /* DeviceColumns */
    private int deviceColumns;
    /* DeviceDescriptors */
    private int deviceDescriptors;
    /* DeviceRows */
    private int deviceRows;
    /* DeviceWindows */
    private int deviceWindows;
    /* GlyphHeight */
    private int glyphHeight;
    /* GlyphWidth */
    private int glyphWidth;
    /* InterCharacterWait */
    private int interCharacterWait;
    /* MapCharacterSet */
    private boolean mapCharacterSet;
    /* MarqueeFormat */
    private int marqueeFormat;
    /* MarqueeRepeatWait */
    private int marqueeRepeatWait;
    /* MarqueeType */
    private int marqueeType;
    /* MarqueeUnitWait */
    private int marqueeUnitWait;
    /* MaximumX */
    private int maximumX;
    /* MaximumY */
    private int maximumY;
    /* Rows */
    private int rows;
    /* ScreenMode */
    private int screenMode;
    /* ScreenModeList */
    private String screenModeList;

    /**
     * 1.CapBlink
     */
    public final int getCapBlink() {
        return capBlink;
    }
    /**
     * The setters in this class are final and store without validation. CapBlink is an int code,
     * matching the LineDisplayConst constants this class can see.
     */
    public final void setCapBlink(int value) {
        capBlink = value;
    }

    /**
     * 2.CapBitmap
     */
    public final boolean getCapBitmap() {
        // No reset path assigns CapBitmap, so it stays false until a setter runs.
        return capBitmap;
    }
    public final void setCapBitmap(boolean value) {
        capBitmap = value;
    }

    /**
     * 3.CapBlinkRate
     */
    public final boolean getCapBlinkRate() {
        return capBlinkRate;
    }
    public final void setCapBlinkRate(boolean value) {
        capBlinkRate = value;
    }

    /**
     * 4.CapBrightness
     */
    public final boolean getCapBrightness() {
        return capBrightness;
    }
    public final void setCapBrightness(boolean value) {
        capBrightness = value;
    }

    /**
     * 5.CapCharacterSet
     */
    public final int getCapCharacterSet() {
        return capCharacterSet;
    }
    public final void setCapCharacterSet(int value) {
        capCharacterSet = value;
    }

    /**
     * 6.CapCursorType
     */
    public final int getCapCursorType() {
        return capCursorType;
    }
    public final void setCapCursorType(int value) {
        capCursorType = value;
    }

    /**
     * 7.CapCustomGlyph
     */
    public final boolean getCapCustomGlyph() {
        return capCustomGlyph;
    }
    public final void setCapCustomGlyph(boolean value) {
        capCustomGlyph = value;
    }

    /**
     * 8.CapDescriptors
     */
    public final boolean getCapDescriptors() {
        return capDescriptors;
    }
    public final void setCapDescriptors(boolean value) {
        capDescriptors = value;
    }

    /**
     * 9.CapHMarquee
     */
    public final boolean getCapHMarquee() {
        return capHMarquee;
    }
    public final void setCapHMarquee(boolean value) {
        capHMarquee = value;
    }

    /**
     * 10.CapICharWait
     */
    public final boolean getCapICharWait() {
        return capICharWait;
    }
    public final void setCapICharWait(boolean value) {
        capICharWait = value;
    }

    /**
     * 11.CapMapCharacterSet
     */
    public final boolean getCapMapCharacterSet() {
        return capMapCharacterSet;
    }
    public final void setCapMapCharacterSet(boolean value) {
        capMapCharacterSet = value;
    }

    /**
     * 12.CapReadBack
     */
    public final int getCapReadBack() {
        return capReadBack;
    }
    /**
     * CapReadBack and CapReverse are int codes rather than booleans. Both stay 0 until set,
     * because neither reset touches them.
     */
    public final void setCapReadBack(int value) {
        capReadBack = value;
    }

    /**
     * 13.CapReverse
     */
    public final int getCapReverse() {
        return capReverse;
    }
    public final void setCapReverse(int value) {
        capReverse = value;
    }

    /**
     * 14.CapScreenMode
     */
    public final boolean getCapScreenMode() {
        return capScreenMode;
    }
    public final void setCapScreenMode(boolean value) {
        capScreenMode = value;
    }

    /**
     * 15.CapVMarquee
     */
    public final boolean getCapVMarquee() {
        return capVMarquee;
    }
    public final void setCapVMarquee(boolean value) {
        capVMarquee = value;
    }

    /**
     * 16.BlinkRate
     */
    public final int getBlinkRate() {
        return blinkRate;
    }
    /**
     * BlinkRate is not reset by init or primitive. A value set while one session is active is
     * still there in the next one.
     */
    public final void setBlinkRate(int value) {
        blinkRate = value;
    }

    /**
     * 17.CharacterSet
     */
    public final int getCharacterSet() {
        return characterSet;
    }
    public final void setCharacterSet(int value) {
        characterSet = value;
    }

    /**
     * 18.CharacterSetList
     */
    public final String getCharacterSetList() {
        return characterSetList;
    }
    /**
     * CharacterSetList is never assigned by either reset, so this getter returns null until the
     * setter has run.
     */
    public final void setCharacterSetList(String value) {
        characterSetList = value;
    }

    /**
     * 19.Columns
     */
    public final int getColumns() {
        return columns;
    }
    /**
     * Columns and DeviceColumns are stored independently, with no check that one fits within the
     * other. For example, Columns 40 with DeviceColumns 20 would be kept as given.
     */
    public final void setColumns(int value) {
        columns = value;
    }

    /**
     * 20.CurrentWindow
     */
    public final int getCurrentWindow() {
        return currentWindow;
    }
    /**
     * Both resets put CurrentWindow back to 0. Nothing checks it against DeviceWindows.
     */
    public final void setCurrentWindow(int value) {
        currentWindow = value;
    }

    /**
     * 21.CursorColumn
     */
    public final int getCursorColumn() {
        return cursorColumn;
    }
    /**
     * The cursor position is not checked against Columns or Rows. setCursorColumn(25) with Columns
     * 20 stores 25.
     */
    public final void setCursorColumn(int value) {
        cursorColumn = value;
    }

    /**
     * 22.CursorRow
     */
    public final int getCursorRow() {
        return cursorRow;
    }
    public final void setCursorRow(int value) {
        cursorRow = value;
    }

    /**
     * 23.CursorType
     */
    public final int getCursorType() {
        return cursorType;
    }
    public final void setCursorType(int value) {
        cursorType = value;
    }

    /**
     * 24.CursorUpdate
     */
    public final boolean getCursorUpdate() {
        return cursorUpdate;
    }
    /**
     * After either reset CursorUpdate reads true, and this setter is the only way to change it.
     */
    public final void setCursorUpdate(boolean value) {
        cursorUpdate = value;
    }

    /**
     * 25.CustomGlyphList
     */
    public final String getCustomGlyphList() {
        return customGlyphList;
    }
    /**
     * CustomGlyphList is null until set, because neither reset assigns it.
     */
    public final void setCustomGlyphList(String value) {
        customGlyphList = value;
    }

    /**
     * 26.DeviceBrightness
     */
    public final int getDeviceBrightness() {
        return deviceBrightness;
    }
    public final void setDeviceBrightness(int value) {
        deviceBrightness = value;
    }

    /**
     * 27.DeviceColumns
     */
    public final int getDeviceColumns() {
        return deviceColumns;
    }
    public final void setDeviceColumns(int value) {
        deviceColumns = value;
    }

    /**
     * 28.DeviceDescriptors
     */
    public final int getDeviceDescriptors() {
        return deviceDescriptors;
    }
    /**
     * DeviceDescriptors is an int count, kept across resets like the other Device* values.
     */
    public final void setDeviceDescriptors(int value) {
        deviceDescriptors = value;
    }

    /**
     * 29.DeviceRows
     */
    public final int getDeviceRows() {
        return deviceRows;
    }
    public final void setDeviceRows(int value) {
        deviceRows = value;
    }

    /**
     * 30.DeviceWindows
     */
    public final int getDeviceWindows() {
        return deviceWindows;
    }
    /**
     * DeviceWindows is not linked to CurrentWindow. Changing one does not adjust the other.
     */
    public final void setDeviceWindows(int value) {
        deviceWindows = value;
    }

    /**
     * 31.GlyphHeight
     */
    public final int getGlyphHeight() {
        return glyphHeight;
    }
    public final void setGlyphHeight(int value) {
        glyphHeight = value;
    }

    /**
     * 32.GlyphWidth
     */
    public final int getGlyphWidth() {
        return glyphWidth;
    }
    public final void setGlyphWidth(int value) {
        glyphWidth = value;
    }

    /**
     * 33.InterCharacterWait
     */
    public final int getInterCharacterWait() {
        return interCharacterWait;
    }
    /**
     * Both resets set InterCharacterWait to 0. The setter accepts any int, including negatives.
     */
    public final void setInterCharacterWait(int value) {
        interCharacterWait = value;
    }

    /**
     * 34.MapCharacterSet
     */
    public final boolean getMapCharacterSet() {
        return mapCharacterSet;
    }
    public final void setMapCharacterSet(boolean value) {
        mapCharacterSet = value;
    }

    /**
     * 35.MarqueeFormat
     */
    public final int getMarqueeFormat() {
        return marqueeFormat;
    }
    /**
     * MarqueeFormat, MarqueeRepeatWait, MarqueeType and MarqueeUnitWait are each stored as plain
     * ints. No combination of them is checked here.
     */
    public final void setMarqueeFormat(int value) {
        marqueeFormat = value;
    }

    /**
     * 36.MarqueeRepeatWait
     */
    public final int getMarqueeRepeatWait() {
        return marqueeRepeatWait;
    }
    public final void setMarqueeRepeatWait(int value) {
        marqueeRepeatWait = value;
    }

    /**
     * 37.MarqueeType
     */
    public final int getMarqueeType() {
        return marqueeType;
    }
    public final void setMarqueeType(int value) {
        marqueeType = value;
    }

    /**
     * 38.MarqueeUnitWait
     */
    public final int getMarqueeUnitWait() {
        return marqueeUnitWait;
    }
    public final void setMarqueeUnitWait(int value) {
        marqueeUnitWait = value;
    }

    /**
     * 39.MaximumX
     */
    public final int getMaximumX() {
        return maximumX;
    }
    /**
     * MaximumX and MaximumY are never reset, so they keep the values from the last setter call.
     */
    public final void setMaximumX(int value) {
        maximumX = value;
    }

    /**
     * 40.MaximumY
     */
    public final int getMaximumY() {
        return maximumY;
    }
    public final void setMaximumY(int value) {
        maximumY = value;
    }

    /**
     * 41.Rows
     */
    public final int getRows() {
        return rows;
    }
    /**
     * Rows is held separately from DeviceRows and from CursorRow, and none of the three constrains
     * the others.
     */
    public final void setRows(int value) {
        rows = value;
    }

    /**
     * 42.ScreenMode
     */
    public final int getScreenMode() {
        return screenMode;
    }
    /**
     * ScreenMode is an int with no check against ScreenModeList, and neither value is reset.
     */
    public final void setScreenMode(int value) {
        screenMode = value;
    }

    /**
     * 43.ScreenModeList
     */
    public final String getScreenModeList() {
        return screenModeList;
    }
    /**
     * ScreenModeList is stored as given and stays null until this setter is called.
     */
    public final void setScreenModeList(String value) {
        screenModeList = value;
    }
}
