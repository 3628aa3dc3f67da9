package jpos.toshibatec.linedisplay.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.LineDisplayConst;
import jpos.toshibatec.linedisplay.services.InstanceID_Info;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

/**
 * Property store for one line display session, one instance per EventCallbacks object. The four
 * supported models all share one static list.
 */
public final class LineDisplayPropData extends BasePropData implements
		LineDisplayConst, LineDisplayServiceConst {
	/**
	 * Keyed by reference equality of the discernment's EventCallbacks. The list is created on the
	 * first getInstance call.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;

	private int blinkRate;

	/**
	 * The Cap fields describe what the device supports. init and primitive never touch them, so
	 * they keep whatever the setters last stored.
	 */
	private int capBlink;

	private boolean capBitmap;

	private boolean capBlinkRate;

	private boolean capBrightness;

	private int capCharacterSet;

	private int capCursorType;

	private boolean capCustomGlyph;

	private boolean capDescriptors;

	private boolean capHMarquee;

	private boolean capICharWait;

	private boolean capMapCharacterSet;

	private int capReadBack;

	private int capReverse;

	private boolean capScreenMode;

	private boolean capVMarquee;

	/**
	 * characterSet and characterSetList survive init and primitive. The list is null until
	 * setCharacterSetList is called.
	 */
	private int characterSet;

	private String characterSetList;

	private int columns;

	/**
	 * currentWindow, the cursor fields, interCharacterWait and the marquee fields are the ones
	 * init and primitive reset.
	 */
	private int currentWindow;

	private int cursorColumn;

	private int cursorRow;

	private int cursorType;

	private boolean cursorUpdate;

	private String customGlyphList;

	/**
	 * The device fields describe the hardware. They are not reset by init or primitive.
	 */
	private int deviceBrightness;

	private int deviceColumns;

	private int deviceDescriptors;

	private int deviceRows;

	private int deviceWindows;

	private int glyphHeight;

	private int glyphWidth;

	private int interCharacterWait;

	private boolean mapCharacterSet;

	private int marqueeFormat;

	private int marqueeRepeatWait;

	private int marqueeType;

	private int marqueeUnitWait;

	private int maximumX;

	private int maximumY;

	private int rows;

	private int screenMode;

	private String screenModeList;

	/**
	 * The constructor is private, so every instance comes from getInstance and is registered
	 * there.
	 */
	private LineDisplayPropData() {
	}

	/**
	 * Returns the property set already registered for the callbacks, or registers a new one. A new
	 * one has all ints at 0, booleans false and strings null, because init is not called here.
	 */
	public static LineDisplayPropData getInstance(
			LineDisplayServiceDiscernment discernment) {
		LineDisplayPropData retValue = null;
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (discernment.getModelName().equals("LIUST-53")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info instID = (InstanceID_Info) InstancesQue
							.get(i);
					// The same callbacks object returns the same instance even if the model name
					// differs between calls, since every model uses this one list.
					if (discernment.getEventCallbacks() == instID
							.getEventCallbacks()) {
						retValue = (LineDisplayPropData) instID
								.getTargetClass();
						break;
					}
				}
				if (retValue == null) {
					// Fields stay at Java defaults until init, primitive or the setters run.
					LineDisplayPropData instance = new LineDisplayPropData();

					InstanceID_Info instID = new InstanceID_Info(discernment
							.getPhysicalName(), discernment
							.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					retValue = (LineDisplayPropData) instID.getTargetClass();
				}
				return retValue;
			} else if (discernment.getModelName().equals("LIUST-A10")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info instID = (InstanceID_Info) InstancesQue
							.get(i);
					if (discernment.getEventCallbacks() == instID
							.getEventCallbacks()) {
						retValue = (LineDisplayPropData) instID
								.getTargetClass();
						break;
					}
				}
				if (retValue == null) {
					LineDisplayPropData instance = new LineDisplayPropData();
					InstanceID_Info instID = new InstanceID_Info(discernment
							.getPhysicalName(), discernment
							.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					retValue = (LineDisplayPropData) instID.getTargetClass();
				}
				return retValue;
			} else if (discernment.getModelName().equals("WD-111")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info instID = (InstanceID_Info) InstancesQue
							.get(i);
					if (discernment.getEventCallbacks() == instID
							.getEventCallbacks()) {
						retValue = (LineDisplayPropData) instID
								.getTargetClass();
						break;
					}
				}
				if (retValue == null) {
					LineDisplayPropData instance = new LineDisplayPropData();
					InstanceID_Info instID = new InstanceID_Info(discernment
							.getPhysicalName(), discernment
							.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					retValue = (LineDisplayPropData) instID.getTargetClass();
				}
				return retValue;
			} else if (discernment.getModelName().equals("LIUST-C10BI")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				int size = InstancesQue.size();
				for (int i = 0; i < size; i++) {
					InstanceID_Info instID = (InstanceID_Info) InstancesQue
							.get(i);
					if (discernment.getEventCallbacks() == instID
							.getEventCallbacks()) {
						retValue = (LineDisplayPropData) instID
								.getTargetClass();
						break;
					}
				}
				if (retValue == null) {
					LineDisplayPropData instance = new LineDisplayPropData();
					InstanceID_Info instID = new InstanceID_Info(discernment
							.getPhysicalName(), discernment
							.getEventCallbacks(), instance);
					InstancesQue.add(instID);
					retValue = (LineDisplayPropData) instID.getTargetClass();
				}
				return retValue;
			} else {
				// An unknown model fails before any list is created or searched.
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes the entry for these callbacks regardless of model. A missing list or entry is a
	 * no-op, and the removed object's fields are left as they were.
	 */
	public static void deleteInstance(LineDisplayServiceDiscernment discernment) {
		InstanceID_Info instID;
		int size;
		if (discernment.getPhysicalName().equals("TECLineDisplay")) {
			if (InstancesQue == null) {
				return;
			}
			size = InstancesQue.size();
			for (int i = 0; i < size; i++) {
				instID = (InstanceID_Info) InstancesQue.get(i);
				if (discernment.getEventCallbacks() == instID
						.getEventCallbacks()) {
					InstancesQue.remove(i);
					// The break is needed because removal shifts entries while the loop bound is
					// the earlier size.
					break;
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Resets the session state: window 0, cursor at column 0 and row 0, cursor type 0, cursor
	 * updates on, and all waits and marquee settings 0. Capabilities, device sizes, character set,
	 * screen mode, glyph sizes, blink rate, brightness and maximum X/Y are left unchanged.
	 */
	@Override
	public void init() {
		//プロパティの初期値を設定する
		setCurrentWindow(0);
		//現在のカーソル列を設定する
		setCursorColumn(0);
		//現在のカーソル行を設定する
		setCursorRow(0);
		setCursorType(0);
		// Cursor updates stay enabled after a reset. This is the only non-zero default set here.
		setCursorUpdate(true);
		//現在の字送り待ち時間を設定する
		setInterCharacterWait(0);
		//現在のマーキーフォーマットを設定する
		setMarqueeFormat(0);
		//現在のマーキーの繰り返し待ち時間を設定する
		setMarqueeRepeatWait(0);
		//現在のマーキーの種類を設定する
		setMarqueeType(0);
		//現在のマーキーの単位待ち時間を設定する
		setMarqueeUnitWait(0);

		// The fields above are reset before the base class runs its own init.
		super.init();
	}

	/**
	 * Performs the same resets as init before handing off to the base primitive. A property added
	 * to one list belongs in the other too.
	 */
	@Override
	public void primitive() {
		//プロパティの初期値を設定する
		setCurrentWindow(0);
		//現在のカーソル列を設定する
		setCursorColumn(0);
		//現在のカーソル行を設定する
		setCursorRow(0);
		setCursorType(0);
		setCursorUpdate(true);
		//現在の字送り待ち時間を設定する
		setInterCharacterWait(0);
		//現在のマーキーフォーマットを設定する
		setMarqueeFormat(0);
		//現在のマーキーの繰り返し待ち時間を設定する
		setMarqueeRepeatWait(0);
		//現在のマーキーの種類を設定する
		setMarqueeType(0);
		//現在のマーキーの単位待ち時間を設定する
		setMarqueeUnitWait(0);

		// The base primitive runs after this class's fields are reset.
		super.primitive();
	}

    /**
     * Method getCapBlink
     * 
     * @return value - The CapBlink property.
     */
	public final int getCapBlink() {
		return capBlink;
	}

    /**
     * Method setCapBlink
     * 
     * Sets the value of capBlink
     * @param value Value to assign to capBlink
     */
	public final void setCapBlink(int value) {
		// Stored as given, with no range check. The same holds for every setter in this class.
		this.capBlink = value;
	}

    /**
     * Method getCapBitmap
     * 
     * @return value - The CapBitmap property.
     */
	public final boolean getCapBitmap() {
		return capBitmap;
	}

    /**
     * Method setCapBitmap
     * 
     * Sets the value of capBitmap
     * @param value Value to assign to capBitmap
     */
	public final void setCapBitmap(boolean value) {
		this.capBitmap = value;
	}

    /**
     * Method getCapBlinkRate
     * 
     * @return value - The CapBlinkRate property.
     */
	public final boolean getCapBlinkRate() {
		return capBlinkRate;
	}

    /**
     * Method setCapBlinkRate
     * 
     * Sets the value of capBlinkRate
     * @param value Value to assign to capBlinkRate
     */
	public final void setCapBlinkRate(boolean value) {
		this.capBlinkRate = value;
	}

    /**
     * Method getCapBrightness
     * 
     * @return value - The CapBrightness property.
     */
	public final boolean getCapBrightness() {
		return capBrightness;
	}

    /**
     * Method setCapBrightness
     * 
     * Sets the value of capBrightness
     * @param value value to assign to capBrightness
     */
	public final void setCapBrightness(boolean value) {
		this.capBrightness = value;
	}

    /**
     * Method getCapCharacterSet
     * 
     * @return value - The CapCharacterSet property.
     */
	public final int getCapCharacterSet() {
		return capCharacterSet;
	}

    /**
     * Method setCapCharacterSet
     * 
     * Sets the value of capCharacterSet
     * @param value Value to assign to capCharacterSet
     */
	public final void setCapCharacterSet(int value) {
		this.capCharacterSet = value;
	}

    /**
     * Method getCapCursorType
     * 
     * @return value - The CapCursorType property.
     */
	public final int getCapCursorType() {
		return capCursorType;
	}

    /**
     * Method setCapCursorType
     * 
     * Sets the value of capCursorType
     * @param value Value to assign to capCursorType
     */
	public final void setCapCursorType(int value) {
		this.capCursorType = value;
	}

    /**
     * Method getCapCustomGlyph
     * 
     * @return value - The CapCustomGlyph property.
     */
	public final boolean getCapCustomGlyph() {
		return capCustomGlyph;
	}

    /**
     * Method setCapCustomGlyph
     * 
     * Sets the value of capCustomGlyph
     * @param value Value to assign to capCustomGlyph
     */
	public final void setCapCustomGlyph(boolean value) {
		this.capCustomGlyph = value;
	}

    /**
     * Method getCapDescriptors
     * 
     * @return value - The CapDescriptors property.
     */
	public final boolean getCapDescriptors() {
		return capDescriptors;
	}

    /**
     * Method setCapDescriptors
     * 
     * Sets the value of capDescriptors
     * @param value value to assign to capDescriptors
     */
	public final void setCapDescriptors(boolean value) {
		this.capDescriptors = value;
	}

    /**
     * Method getCapHMarquee
     * 
     * @return value - The CapHMarquee property.
     */
	public final boolean getCapHMarquee() {
		return capHMarquee;
	}

    /**
     * Method setCapHMarquee
     * 
     * Sets the value of capHMarquee
     * @param value value to assign to capHMarquee
     */
	public final void setCapHMarquee(boolean value) {
		this.capHMarquee = value;
	}

    /**
     * Method getCapICharWait
     * 
     * @return value - The CapICharWait property.
     */
	public final boolean getCapICharWait() {
		return capICharWait;
	}

    /**
     * Method setCapICharWait
     * 
     * Sets the value of capICharWait
     * @param value value to assign to capICharWait
     */
	public final void setCapICharWait(boolean value) {
		this.capICharWait = value;
	}

    /**
     * Method getCapMapCharacterSet
     * 
     * @return value - The CapMapCharacterSet property.
     */
	public final boolean getCapMapCharacterSet() {
		return capMapCharacterSet;
	}

    /**
     * Method setCapMapCharacterSet
     * 
     * Sets the value of capMapCharacterSet
     * @param value value to assign to capMapCharacterSet
     */
	
	public final void setCapMapCharacterSet(boolean value) {
		this.capMapCharacterSet = value;
	}

    /**
     * Method getCapReadBack
     * 
     * @return value - The CapReadBack property.
     */
	public final int getCapReadBack() {
		return capReadBack;
	}

    /**
     * Method setCapReadBack
     * 
     * Sets the value of capReadBack
     * @param value value to assign to capReadBack
     */
	
	public final void setCapReadBack(int value) {
		this.capReadBack = value;
	}

    /**
     * Method getCapReverse
     * 
     * @return value - The CapReverse property.
     */
	public final int getCapReverse() {
		return capReverse;
	}

    /**
     * Method setCapReverse
     * 
     * Sets the value of capReverse
     * @param value value to assign to capReverse
     */
	public final void setCapReverse(int value) {
		this.capReverse = value;
	}

    /**
     * Method getCapScreenMode
     * 
     * @return value - The CapScreenMode property.
     */
	public final boolean getCapScreenMode() {
		return capScreenMode;
	}

    /**
     * Method setCapScreenMode
     * 
     * Sets the value of capScreenMode
     * @param value value to assign to capScreenMode
     */
	public final void setCapScreenMode(boolean value) {
		this.capScreenMode = value;
	}

    /**
     * Method getCapVMarquee
     * 
     * @return value - The CapVMarquee property.
     */
	public final boolean getCapVMarquee() {
		return capVMarquee;
	}

    /**
     * Method setCapVMarquee
     * 
     * Sets the value of capVMarquee
     * @param value value to assign to capVMarquee
     */
	public final void setCapVMarquee(boolean value) {
		this.capVMarquee = value;
	}

    /**
     * Method getBlinkRate
     * 
     * @return value - The BlinkRate property.
     */
	public final int getBlinkRate() {
		return blinkRate;
	}

    /**
     * Method setBlinkRate
     * 
     * Sets the value of blinkRate
     * @param value value to assign to blinkRate
     */
	public final void setBlinkRate(int value) {
		this.blinkRate = value;
	}

    /**
     * Method getCharacterSet
     * 
     * @return value - The CharacterSet property.
     */
	public final int getCharacterSet() {
		return characterSet;
	}

    /**
     * Method setCharacterSet
     * 
     * Sets the value of characterSet
     * @param value value to assign to characterSet
     */
	public final void setCharacterSet(int value) {
		this.characterSet = value;
	}

    /**
     * Method getCharacterSetList
     * 
     * @return value - The CharacterSetList property.
     */
	public final String getCharacterSetList() {
		// Returns the stored reference, which is null until a value has been set.
		return characterSetList;
	}

    /**
     * Method setCharacterSetList
     * 
     * Sets the value of characterSetList
     * @param value value to assign to characterSetList
     */
	public final void setCharacterSetList(String value) {
		this.characterSetList = value;
	}

    /**
     * Method getColumns
     * 
     * @return value - The Columns property.
     */
	public final int getColumns() {
		return columns;
	}

    /**
     * Method setColumns
     * 
     * Sets the value of columns
     * @param value value to assign to columns
     */
	public final void setColumns(int value) {
		this.columns = value;
	}

    /**
     * Method getCurrentWindow
     * 
     * @return value - The CurrentWindow property.
     */
	public final int getCurrentWindow() {
		return currentWindow;
	}

    /**
     * Method setCurrentWindow
     * 
     * Sets the value of currentWindow
     * @param value value to assign to currentWindow
     */
	public final void setCurrentWindow(int value) {
		// Nothing here checks the window number against deviceWindows.
		this.currentWindow = value;
	}

    /**
     * Method getCursorColumn
     * 
     * @return value - The CursorColumn property.
     */
	public final int getCursorColumn() {
		return cursorColumn;
	}

    /**
     * Method setCursorColumn
     * 
     * Sets the value of cursorColumn
     * @param value value to assign to cursorColumn
     */
	public final void setCursorColumn(int value) {
		// Nothing here checks the column against columns or deviceColumns.
		this.cursorColumn = value;
	}

    /**
     * Method getCursorRow
     * 
     * @return value - The CursorRow property.
     */
	public final int getCursorRow() {
		return cursorRow;
	}

    /**
     * Method setCursorRow
     * 
     * Sets the value of cursorRow
     * @param value value to assign to cursorRow
     */
	public final void setCursorRow(int value) {
		// Nothing here checks the row against rows or deviceRows.
		this.cursorRow = value;
	}

    /**
     * Method getCursorType
     * 
     * @return value - The CursorType property.
     */
	public final int getCursorType() {
		return cursorType;
	}

    /**
     * Method setCursorType
     * 
     * Sets the value of cursorType
     * @param value value to assign to cursorType
     */
	public final void setCursorType(int value) {
		this.cursorType = value;
	}

    /**
     * Method getCursorUpdate
     * 
     * @return value - The CursorUpdate property.
     */
	public final boolean getCursorUpdate() {
		return cursorUpdate;
	}

    /**
     * Method setCursorUpdate
     * 
     * Sets the value of cursorUpdate
     * @param value value to assign to cursorUpdate
     */
	public final void setCursorUpdate(boolean value) {
		// init and primitive set this back to true.
		this.cursorUpdate = value;
	}

    /**
     * Method getCustomGlyphList
     * 
     * @return value - The CustomGlyphList property.
     */
	public final String getCustomGlyphList() {
		// Returns the stored reference, which is null until a value has been set.
		return customGlyphList;
	}

    /**
     * Method setCustomGlyphList
     * 
     * Sets the value of customGlyphList
     * @param value value to assign to customGlyphList
     */
	public final void setCustomGlyphList(String value) {
		this.customGlyphList = value;
	}

    /**
     * Method getDeviceBrightness
     * 
     * @return value - The DeviceBrightness property.
     */
	public final int getDeviceBrightness() {
		return deviceBrightness;
	}

    /**
     * Method setDeviceBrightness
     * 
     * Sets the value of deviceBrightness
     * @param value value to assign to deviceBrightness
     */
	public final void setDeviceBrightness(int value) {
		this.deviceBrightness = value;
	}

    /**
     * Method getDeviceColumns
     * 
     * @return value - The DeviceColumns property.
     */
	public final int getDeviceColumns() {
		return deviceColumns;
	}

    /**
     * Method setDeviceColumns
     * 
     * Sets the value of deviceColumns
     * @param value value to assign to deviceColumns
     */
	public final void setDeviceColumns(int value) {
		this.deviceColumns = value;
	}

    /**
     * Method getDeviceDescriptors
     * 
     * @return value - The DeviceDescriptors property.
     */
	public final int getDeviceDescriptors() {
		return deviceDescriptors;
	}

    /**
     * Method setDeviceDescriptors
     * 
     * Sets the value of deviceDescriptors
     * @param value value to assign to deviceDescriptors
     */
	public final void setDeviceDescriptors(int value) {
		this.deviceDescriptors = value;
	}

    /**
     * Method getDeviceRows
     * 
     * @return value - The DeviceRows property.
     */
	public final int getDeviceRows() {
		return deviceRows;
	}

    /**
     * Method setDeviceRows
     * 
     * Sets the value of deviceRows
     * @param value value to assign to deviceRows
     */
	public final void setDeviceRows(int value) {
		this.deviceRows = value;
	}

    /**
     * Method getDeviceWindows
     * 
     * @return value - The DeviceWindows property.
     */
	public final int getDeviceWindows() {
		return deviceWindows;
	}

    /**
     * Method setDeviceWindows
     * 
     * Sets the value of deviceWindows
     * @param value value to assign to deviceWindows
     */
	public final void setDeviceWindows(int value) {
		this.deviceWindows = value;
	}

    /**
     * Method getGlyphHeight
     * 
     * @return value - The GlyphHeight property.
     */
	public final int getGlyphHeight() {
		return glyphHeight;
	}

    /**
     * Method setGlyphHeight
     * 
     * Sets the value of glyphHeight
     * @param value value to assign to glyphHeight
     */
	public final void setGlyphHeight(int value) {
		this.glyphHeight = value;
	}

    /**
     * Method getGlyphWidth
     * 
     * @return value - The GlyphWidth property.
     */
	public final int getGlyphWidth() {
		return glyphWidth;
	}

    /**
     * Method setGlyphWidth
     * 
     * Sets the value of glyphWidth
     * @param value value to assign to glyphWidth
     */
	public final void setGlyphWidth(int value) {
		this.glyphWidth = value;
	}

    /**
     * Method getInterCharacterWait
     * 
     * @return value - The InterCharacterWait property.
     */
	public final int getInterCharacterWait() {
		return interCharacterWait;
	}

    /**
     * Method setInterCharacterWait
     * 
     * Sets the value of interCharacterWait
     * @param value value to assign to interCharacterWait
     */
	public final void setInterCharacterWait(int value) {
		this.interCharacterWait = value;
	}

    /**
     * Method getMapCharacterSet
     * 
     * @return value - The MapCharacterSet property.
     */
	public final boolean getMapCharacterSet() {
		return mapCharacterSet;
	}

    /**
     * Method setMapCharacterSet
     * 
     * Sets the value of mapCharacterSet
     * @param value value to assign to mapCharacterSet
     */
	public final void setMapCharacterSet(boolean value) {
		this.mapCharacterSet = value;
	}

    /**
     * Method getMarqueeFormat
     * 
     * @return value - The MarqueeFormat property.
     */
	public final int getMarqueeFormat() {
		return marqueeFormat;
	}

    /**
     * Method setMarqueeFormat
     * 
     * Sets the value of marqueeFormat
     * @param value value to assign to marqueeFormat
     */
	public final void setMarqueeFormat(int value) {
		this.marqueeFormat = value;
	}

    /**
     * Method getMarqueeRepeatWait
     * 
     * @return value - The MarqueeRepeatWait property.
     */
	public final int getMarqueeRepeatWait() {
		return marqueeRepeatWait;
	}

    /**
     * Method setMarqueeRepeatWait
     * 
     * Sets the value of marqueeRepeatWait
     * @param value value to assign to marqueeRepeatWait
     */
	public final void setMarqueeRepeatWait(int value) {
		this.marqueeRepeatWait = value;
	}

    /**
     * Method getMarqueeType
     * 
     * @return value - The MarqueeType property.
     */
	public final int getMarqueeType() {
		return marqueeType;
	}

    /**
     * Method setMarqueeType
     * 
     * Sets the value of marqueeType
     * @param value value to assign to marqueeType
     */
	public final void setMarqueeType(int value) {
		this.marqueeType = value;
	}

    /**
     * Method getMarqueeUnitWait
     * 
     * @return value - The MarqueeUnitWait property.
     */
	public final int getMarqueeUnitWait() {
		return marqueeUnitWait;
	}

    /**
     * Method setMarqueeUnitWait
     * 
     * Sets the value of marqueeUnitWait
     * @param value value to assign to marqueeUnitWait
     */
	public final void setMarqueeUnitWait(int value) {
		this.marqueeUnitWait = value;
	}

    /**
     * Method getMaximumX
     * 
     * @return value - The MaximumX property.
     */
	public final int getMaximumX() {
		return maximumX;
	}

    /**
     * Method setMaximumX
     * 
     * Sets the value of maximumX
     * @param value value to assign to maximumX
     */
	public final void setMaximumX(int value) {
		this.maximumX = value;
	}

    /**
     * Method getMaximumY
     * 
     * @return value - The MaximumY property.
     */
	public final int getMaximumY() {
		return maximumY;
	}

    /**
     * Method setMaximumY
     * 
     * Sets the value of maximumY
     * @param value value to assign to maximumY
     */
	public final void setMaximumY(int value) {
		this.maximumY = value;
	}

    /**
     * Method getRows
     * 
     * @return value - The Rows property.
     */
	public final int getRows() {
		return rows;
	}

    /**
     * Method setRows
     * 
     * Sets the value of rows
     * @param value value to assign to rows
     */
	public final void setRows(int value) {
		this.rows = value;
	}

    /**
     * Method getScreenMode
     * 
     * @return value - The ScreenMode property.
     */
	public final int getScreenMode() {
		return screenMode;
	}

    /**
     * Method setScreenMode
     * 
     * Sets the value of screenMode
     * @param value value to assign to screenMode
     */
	public final void setScreenMode(int value) {
		this.screenMode = value;
	}

    /**
     * Method getScreenModeList
     * 
     * @return value - The ScreenModeList property.
     */
	public final String getScreenModeList() {
		// Returns the stored reference, which is null until a value has been set.
		return screenModeList;
	}

    /**
     * Method setScreenModeList
     * 
     * Sets the value of screenModeList
     * @param value value to assign to screenModeList
     */
	public final void setScreenModeList(String value) {
		this.screenModeList = value;
	}
}
