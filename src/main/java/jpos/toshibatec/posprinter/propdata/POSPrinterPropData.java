/*
 * Holds the property state of a POS printer service: capability values, common settings and
 * per-station journal, receipt and slip values. Each is a private field behind a final getter and
 * setter that stores whatever it is given. getInstance looks up or creates one object per
 * event-callbacks object in the static InstancesQue list, and deleteInstance runs that object's
 * destructor and drops it from the list. Both methods first reject any logical name other than
 * "TECPOSPrinter". init resets the runtime state properties to starting values and then calls the
 * base class init; the capability properties are left for the service to fill in through their
 * setters.
 */
package jpos.toshibatec.posprinter.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * Implementing POSPrinterConst and POSPrinterServiceConst lets code here use their constants, such
 * as PTR_EL_NONE and PTR_RP_NORMAL in init, without qualifying them.
 */
public final class POSPrinterPropData extends BasePropData implements POSPrinterConst, POSPrinterServiceConst {

	/**
	 * Adds no cleanup of its own and only delegates to the base class. deleteInstance calls it
	 * before removing the registry entry. The private property fields here are not cleared by this
	 * method.
	 */
	public void destructor() {
		super.destructor();
	}

	/**
	 * Returns the property object registered for this service, keyed by the identity of its
	 * event-callbacks object. Example: the first call with callbacks A finds an empty list, so the
	 * loop runs zero times and a new object is appended at index 0. A second call with the same A
	 * matches at i = 0 and returns that same object. A call with callbacks B then gets a fresh
	 * object at index 1. init is not called here, so a new object's fields keep Java defaults
	 * (false, 0, null) until init or the setters run.
	 */
	public static POSPrinterPropData getInstance(POSPrinterServiceDiscernment discernment) {
		POSPrinterPropData instance = null;

		/* Verify that the Logical Name has the correct type */
		if (!discernment.getLogicalName().equals("TECPOSPrinter")) throw new IllegalArgumentException();

		/* Initialize the Instance list */
		if (InstancesQue == null) InstancesQue = new ArrayList();

		// The size is read once before the loop. That is enough because nothing is added to or
		// removed from the list inside this loop, which exits on the first match.
		int iq_len = InstancesQue.size();
		/* Iterate to find the instance associated with this service */
		for (int i = 0; i < iq_len; i++) {
			// Entries are stored in a raw List, so each one is cast back to InstanceID_Info before
			// its key and target are read.
			InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
			// The comparison uses ==, so only the very same callbacks object matches. An equal but
			// distinct callbacks object ends up with its own separate property object.
			if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
				instance = (POSPrinterPropData)info.getTargetClass();
				break;
			}
		}

		// Reached when no entry matched, including when the list was just created and is empty. In
		// that case a new object is built, registered and handed back.
		if (instance == null) {
			instance = new POSPrinterPropData();
			// The entry records the logical name, the callbacks object that both lookup loops
			// compare against, and the new object as the target that getTargetClass later hands
			// back.
			InstanceID_Info info = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), instance);
			InstancesQue.add(info);
			// The value returned to the caller is read back from the entry just added, the same
			// way a later lookup reads it, rather than taken from the local constructor result.
			instance = (POSPrinterPropData)info.getTargetClass();
		}
		// The caller receives either the object found in the loop or the one just registered; null
		// is not returned on any path that gets past the name check.
		return instance;
	}

	/**
	 * Tears down the object registered for these callbacks. It applies the same logical-name check
	 * and identity match as getInstance, then runs the destructor before the entry leaves the
	 * list. With a correct name, nothing happens and nothing is thrown when the list was never
	 * created or holds no entry for these callbacks.
	 */
	public static void deleteInstance(POSPrinterServiceDiscernment discernment) {
		POSPrinterPropData instance = null;

		/* Verify that the Logical Name has the correct type */
		if (!discernment.getLogicalName().equals("TECPOSPrinter")) throw new IllegalArgumentException();

		// The list is only created by getInstance, so a null list means no object was ever
		// registered and there is nothing to remove.
		if (InstancesQue == null) return;

		// As in getInstance, the size is read once. The loop below stays in bounds only because it
		// breaks right after its single remove.
		int iq_len = InstancesQue.size();
		/* Iterate to find the instance associated with this service */
		for (int i = 0; i < iq_len; i++) {
			InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
			// Matching is by reference identity of the callbacks object, the same key getInstance
			// used when it created the entry.
			if (discernment.getEventCallbacks() == info.getEventCallbacks()) {
				instance = (POSPrinterPropData)info.getTargetClass();
				// The destructor runs while the entry is still in the list. If it throws, the
				// remove below is skipped, and a later getInstance with the same callbacks still
				// returns this object.
				instance.destructor();
				// Clears only the local reference; the entry still holds the object until the
				// remove on the next line.
				instance = null;
				// Removing by index shifts later entries down one place. For example, deleting A
				// at index 0 moves B from index 1 to index 0. The break that follows keeps the
				// loop from going on with indexes and a bound that no longer match the list.
				InstancesQue.remove(i);
				break;
			}
		}
	}

	/**
	 * Resets the runtime state properties to their starting values. Capability values, line
	 * metrics, the String list properties, CharacterSet and the page mode fields other than
	 * PageModeStation are not touched. Those keep whatever was last set, or Java defaults on a
	 * fresh object, so calling init again does not undo what the service stored in them.
	 */
	public void init() {

		// AsyncMode, FlagWhenIdle and MapCharacterSet all start as false each time init runs.
		setAsyncMode(false);
		setCartridgeNotify(0);
		setCoverOpen(false);
		// Error state starts at PTR_EL_NONE with ErrorStation 0 and an empty, non-null
		// ErrorString. By contrast, String properties such as CharacterSetList or PageModeArea
		// stay null on a fresh object because init never assigns them.
		setErrorLevel(PTR_EL_NONE);
		setErrorStation(0);
		setErrorString("");
		setFlagWhenIdle(false);
		setMapCharacterSet(false);
		// MapMode starts at 1, and SlpPrintSide below also starts at 1, while the other int state
		// properties set here start at 0 or at a named constant.
		setMapMode(1);
		setPageModeStation(0);
		// PTR_RP_NORMAL comes from POSPrinterConst through the implemented interface.
		setRotateSpecial(PTR_RP_NORMAL);
		/* Journal Properties */
		setJrnLetterQuality(false);
		// Paper empty and near-end flags start false for every station. Anything that reads them
		// right after init sees paper as present until the service updates them.
		setJrnEmpty(false);
		setJrnNearEnd(false);
		// The same literal is written to JrnCartridgeState, RecCartridgeState and
		// SlpCartridgeState, and each station's current-cartridge value starts at 0.
		setJrnCartridgeState(268435456);
		setJrnCurrentCartridge(0);
		/* Receipt Properties */
		setRecLetterQuality(false);
		setRecEmpty(false);
		setRecNearEnd(false);
		setRecCartridgeState(268435456);
		setRecCurrentCartridge(0);
		/* Slip Properties */
		setSlpLetterQuality(false);
		setSlpEmpty(false);
		setSlpNearEnd(false);
		// SlpPrintSide is set here whatever CapSlpBothSidesPrint holds; this class does not link
		// the two.
		setSlpPrintSide(1);
		setSlpCartridgeState(268435456);
		setSlpCurrentCartridge(0);

		// The base class init runs after this class's own defaults, so anything it does comes last
		// in the reset sequence.
		super.init();
	}

	/**
	 * Only delegates to the base class and touches none of the fields declared here.
	 */
	public void primitive() {
		super.primitive();
	}

	/**
	 * Static registry shared by all lookups through this class in the JVM. It is a raw List of
	 * InstanceID_Info entries that getInstance creates lazily and appends to, and deleteInstance
	 * shrinks. Because it is package-private, other classes in this package can also reach it.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;
	
	/***********************************
	 *      Capability Properties      *
	 ***********************************/

	/* Character Sets */
	private int CapCharacterSet;
	/**
	 * A stored capability value. Like every property accessor in this class, its setter keeps any
	 * value with no range check, and its getter returns it unchanged.
	 */
	public final int getCapCharacterSet() {
		return CapCharacterSet;
	}
	public final void setCapCharacterSet(int Val) {
		CapCharacterSet = Val;
	}

	/* Concurrent Journal and Receipt */
	private boolean CapConcurrentJrnRec;
	/**
	 * Whether the journal and receipt can be used together. Nothing here checks it against
	 * CapJrnPresent or CapRecPresent, so keeping these consistent is left to the code that calls
	 * the setters.
	 */
	public final boolean getCapConcurrentJrnRec() {
		return CapConcurrentJrnRec;
	}
	public final void setCapConcurrentJrnRec(boolean bool) {
		CapConcurrentJrnRec = bool;
	}

	/* Concurrent Journal and Slip */
	private boolean CapConcurrentJrnSlp;
	public final boolean getCapConcurrentJrnSlp() {
		return CapConcurrentJrnSlp;
	}
	public final void setCapConcurrentJrnSlp(boolean bool) {
		CapConcurrentJrnSlp = bool;
	}

	/* Concurrent Page Mode */
	private boolean CapConcurrentPageMode;
	public final boolean getCapConcurrentPageMode() {
		return CapConcurrentPageMode;
	}
	public final void setCapConcurrentPageMode(boolean bool) {
		CapConcurrentPageMode = bool;
	}

	/* Concurrent Receipt and Slip op */
	private boolean CapConcurrentRecSlp;
	public final boolean getCapConcurrentRecSlp() {
		return CapConcurrentRecSlp;
	}
	public final void setCapConcurrentRecSlp(boolean bool) {
		CapConcurrentRecSlp = bool;
	}

	/* Cover Sensor */
	private boolean CapCoverSensor;
	public final boolean getCapCoverSensor() {
		return CapCoverSensor;
	}
	public final void setCapCoverSensor(boolean bool) {
		CapCoverSensor = bool;
	}

	/* Map Character Set */
	private boolean CapMapCharacterSet;
	/**
	 * CapMapCharacterSet and the MapCharacterSet state property are separate fields. init sets
	 * MapCharacterSet to false without looking at this capability.
	 */
	public final boolean getCapMapCharacterSet() {
		return CapMapCharacterSet;
	}
	public final void setCapMapCharacterSet(boolean bool) {
		CapMapCharacterSet = bool;
	}

	/* Transaction */
	private boolean CapTransaction;
	public final boolean getCapTransaction() {
		return CapTransaction;
	}
	public final void setCapTransaction(boolean bool) {
		CapTransaction = bool;
	}

	/***********************************
	 *        Journal Properties       *
	 ***********************************/

	/* Printer Present */
	private boolean CapJrnPresent;
	/**
	 * Journal capability flags. init never touches them, so a fresh object reports false for each
	 * one until the service sets it.
	 */
	public final boolean getCapJrnPresent() {
		return CapJrnPresent;
	}
	public final void setCapJrnPresent(boolean bool) {
		CapJrnPresent = bool;
	}

	/* Does Printer have 2-color */
	private boolean CapJrn2Color;
	public final boolean getCapJrn2Color() {
		return CapJrn2Color;
	}
	public final void setCapJrn2Color(boolean bool) {
		CapJrn2Color = bool;
	}

	/* Does Printer handle bold characters */
	private boolean CapJrnBold;
	public final boolean getCapJrnBold() {
		return CapJrnBold;
	}
	public final void setCapJrnBold(boolean bool) {
		CapJrnBold = bool;
	}

	/* Does Printer handle double high characters */
	private boolean CapJrnDhigh;
	public final boolean getCapJrnDhigh() {
		return CapJrnDhigh;
	}
	public final void setCapJrnDhigh(boolean bool) {
		CapJrnDhigh = bool;
	}

	/* Does Printer handle double wide characters */
	private boolean CapJrnDwide;
	public final boolean getCapJrnDwide() {
		return CapJrnDwide;
	}
	public final void setCapJrnDwide(boolean bool) {
		CapJrnDwide = bool;
	}

	/* Does Printer handle double wide and high characters */
	private boolean CapJrnDwideDhigh;
	public final boolean getCapJrnDwideDhigh() {
		return CapJrnDwideDhigh;
	}
	public final void setCapJrnDwideDhigh(boolean bool) {
		CapJrnDwideDhigh = bool;
	}
	/* Does Printer have empty detector */
	private boolean CapJrnEmptySensor;
	public final boolean getCapJrnEmptySensor() {
		return CapJrnEmptySensor;
	}
	public final void setCapJrnEmptySensor(boolean bool) {
		CapJrnEmptySensor = bool;
	}
	/* Does Printer handle italic characters */
	private boolean CapJrnItalic;
	public final boolean getCapJrnItalic() {
		return CapJrnItalic;
	}
	public final void setCapJrnItalic(boolean bool) {
		CapJrnItalic = bool;
	}
	/* Does Printer have near end detector */
	private boolean CapJrnNearEndSensor;
	public final boolean getCapJrnNearEndSensor() {
		return CapJrnNearEndSensor;
	}
	public final void setCapJrnNearEndSensor(boolean bool) {
		CapJrnNearEndSensor = bool;
	}
	/* Does Printer handle underlined characters */
	private boolean CapJrnUnderline;
	public final boolean getCapJrnUnderline() {
		return CapJrnUnderline;
	}
	public final void setCapJrnUnderline(boolean bool) {
		CapJrnUnderline = bool;
	}
	/* Does Printer have a cartridge sensor */
	private int CapJrnCartridgeSensor;
	/**
	 * The journal cartridge sensor and color capabilities are ints rather than flags. They start
	 * at 0, and init does not reset them.
	 */
	public final int getCapJrnCartridgeSensor() {
		return CapJrnCartridgeSensor;
	}
	public final void setCapJrnCartridgeSensor(int val) {
		CapJrnCartridgeSensor = val;
	}
	/* What Printer can use of the current cartridge */
	private int CapJrnColor;
	public final int getCapJrnColor() {
		return CapJrnColor;
	}
	public final void setCapJrnColor(int val) {
		CapJrnColor = val;
	}

	/***********************************
	 *        Receipt Properties       *
	 ***********************************/

	/* Printer Present */
	private boolean CapRecPresent;
	/**
	 * Receipt capability flags follow the same pattern as the journal ones: false on a fresh
	 * object and untouched by init.
	 */
	public final boolean getCapRecPresent() {
		return CapRecPresent;
	}
	public final void setCapRecPresent(boolean bool) {
		CapRecPresent = bool;
	}

	/* Does Printer have 2-color */
	private boolean CapRec2Color;
	public final boolean getCapRec2Color() {
		return CapRec2Color;
	}
	public final void setCapRec2Color(boolean bool) {
		CapRec2Color = bool;
	}

	/* Does Printer handle barcodes */
	private boolean CapRecBarCode;
	public final boolean getCapRecBarCode() {
		return CapRecBarCode;
	}
	public final void setCapRecBarCode(boolean bool) {
		CapRecBarCode = bool;
	}

	/* Does Printer handle bitmaps */
	private boolean CapRecBitmap;
	public final boolean getCapRecBitmap() {
		return CapRecBitmap;
	}
	public final void setCapRecBitmap(boolean bool) {
		CapRecBitmap = bool;
	}

	/* Does Printer handle bold characters */
	private boolean CapRecBold;
	public final boolean getCapRecBold() {
		return CapRecBold;
	}
	public final void setCapRecBold(boolean bool) {
		CapRecBold = bool;
	}

	/* Does Printer handle double high characters */
	private boolean CapRecDhigh;
	public final boolean getCapRecDhigh() {
		return CapRecDhigh;
	}
	public final void setCapRecDhigh(boolean bool) {
		CapRecDhigh = bool;
	}

	/* Does Printer handle double wide characters */
	private boolean CapRecDwide;
	public final boolean getCapRecDwide() {
		return CapRecDwide;
	}
	public final void setCapRecDwide(boolean bool) {
		CapRecDwide = bool;
	}

	/* Does Printer handle double wide and high characters */
	private boolean CapRecDwideDhigh;
	public final boolean getCapRecDwideDhigh() {
		return CapRecDwideDhigh;
	}
	public final void setCapRecDwideDhigh(boolean bool) {
		CapRecDwideDhigh = bool;
	}

	/* Does Printer have empty sensor */
	private boolean CapRecEmptySensor;
	public final boolean getCapRecEmptySensor() {
		return CapRecEmptySensor;
	}
	public final void setCapRecEmptySensor(boolean bool) {
		CapRecEmptySensor = bool;
	}

	/* Does Printer handle italic characters */
	private boolean CapRecItalic;
	public final boolean getCapRecItalic() {
		return CapRecItalic;
	}
	public final void setCapRecItalic(boolean bool) {
		CapRecItalic = bool;
	}

	/* Does Printer rotate 90 degrees to the left */
	private boolean CapRecLeft90;
	/**
	 * The rotation capabilities are stored independently of RecBarCodeRotationList and
	 * RecBitmapRotationList. This class does not keep the two in step.
	 */
	public final boolean getCapRecLeft90() {
		return CapRecLeft90;
	}
	public final void setCapRecLeft90(boolean bool) {
		CapRecLeft90 = bool;
	}

	/* Does Printer have near end detector */
	private boolean CapRecNearEndSensor;
	public final boolean getCapRecNearEndSensor() {
		return CapRecNearEndSensor;
	}
	public final void setCapRecNearEndSensor(boolean bool) {
		CapRecNearEndSensor = bool;
	}

	/* Does Printer have a guillotine */
	private boolean CapRecPapercut;
	public final boolean getCapRecPapercut() {
		return CapRecPapercut;
	}
	public final void setCapRecPapercut(boolean bool) {
		CapRecPapercut = bool;
	}

	/* Does Printer rotate 90 degrees to the right */
	private boolean CapRecRight90;
	public final boolean getCapRecRight90() {
		return CapRecRight90;
	}
	public final void setCapRecRight90(boolean bool) {
		CapRecRight90 = bool;
	}

	/* Does Printer rotate printing 180d */
	private boolean CapRecRotate180;
	public final boolean getCapRecRotate180() {
		return CapRecRotate180;
	}
	public final void setCapRecRotate180(boolean bool) {
		CapRecRotate180 = bool;
	}

	/* Does Printer handle stamping */
	private boolean CapRecStamp;
	public final boolean getCapRecStamp() {
		return CapRecStamp;
	}
	public final void setCapRecStamp(boolean bool) {
		CapRecStamp = bool;
	}

	/* Does Printer handle underlined text */
	private boolean CapRecUnderline;
	public final boolean getCapRecUnderline() {
		return CapRecUnderline;
	}
	public final void setCapRecUnderline(boolean bool) {
		CapRecUnderline = bool;
	}

	/* Does Printer have a cartridge sensor */
	private int CapRecCartridgeSensor;
	public final int getCapRecCartridgeSensor() {
		return CapRecCartridgeSensor;
	}
	public final void setCapRecCartridgeSensor(int val) {
		CapRecCartridgeSensor = val;
	}

	/* What Printer can use of current cartridge */
	private int CapRecColor;
	public final int getCapRecColor() {
		return CapRecColor;
	}
	public final void setCapRecColor(int val) {
		CapRecColor = val;
	}

	/* Does Printer have MarkFeed capability */
	private int CapRecMarkFeed;
	/**
	 * CapRecMarkFeed is an int, not a boolean like most receipt capabilities, and it starts at 0
	 * on a fresh object.
	 */
	public final int getCapRecMarkFeed() {
		return CapRecMarkFeed;
	}
	public final void setCapRecMarkFeed(int val) {
		CapRecMarkFeed = val;
	}

	/* Does the printer handle page mode */
	private boolean CapRecPageMode;
	/**
	 * CapRecPageMode is independent of the common page mode fields. init resets PageModeStation to
	 * 0 regardless of this flag.
	 */
	public final boolean getCapRecPageMode() {
		return CapRecPageMode;
	}
	public final void setCapRecPageMode(boolean bool) {
		CapRecPageMode = bool;
	}

	/***********************************
	 *          Slip Properties        *
	 ***********************************/

	/* Printer Present property */
	private boolean CapSlpPresent;
	/**
	 * Slip capability flags start false on a fresh object and keep their values across init.
	 */
	public final boolean getCapSlpPresent() {
		return CapSlpPresent;
	}
	public final void setCapSlpPresent(boolean bool) {
		CapSlpPresent = bool;
	}

	/* Full Slip property */
	private boolean CapSlpFullslip;
	public final boolean getCapSlpFullslip() {
		return CapSlpFullslip;
	}
	public final void setCapSlpFullslip(boolean bool) {
		CapSlpFullslip = bool;
	}

	/* 2 Color property */
	private boolean CapSlp2Color;
	public final boolean getCapSlp2Color() {
		return CapSlp2Color;
	}
	public final void setCapSlp2Color(boolean bool) {
		CapSlp2Color = bool;
	}

	/* Handles bar code property */
	private boolean CapSlpBarCode;
	public final boolean getCapSlpBarCode() {
		return CapSlpBarCode;
	}
	public final void setCapSlpBarCode(boolean bool) {
		CapSlpBarCode = bool;
	}

	/* Handles Bitmap property */
	private boolean CapSlpBitmap;
	public final boolean getCapSlpBitmap() {
		return CapSlpBitmap;
	}
	public final void setCapSlpBitmap(boolean bool) {
		CapSlpBitmap = bool;
	}

	/* Handles bold property */
	private boolean CapSlpBold;
	public final boolean getCapSlpBold() {
		return CapSlpBold;
	}
	public final void setCapSlpBold(boolean bool) {
		CapSlpBold = bool;
	}

	/* Handles double high property */
	private boolean CapSlpDhigh;
	public final boolean getCapSlpDhigh() {
		return CapSlpDhigh;
	}
	public final void setCapSlpDhigh(boolean bool) {
		CapSlpDhigh = bool;
	}

	/* Handles double wide property */
	private boolean CapSlpDwide;
	public final boolean getCapSlpDwide() {
		return CapSlpDwide;
	}
	public final void setCapSlpDwide(boolean bool) {
		CapSlpDwide = bool;
	}

	/* Handles double high and double wide property */
	private boolean CapSlpDwideDhigh;
	public final boolean getCapSlpDwideDhigh() {
		return CapSlpDwideDhigh;
	}
	public final void setCapSlpDwideDhigh(boolean bool) {
		CapSlpDwideDhigh = bool;
	}

	/* Has Slip Empty Sensor property */
	private boolean CapSlpEmptySensor;
	public final boolean getCapSlpEmptySensor() {
		return CapSlpEmptySensor;
	}
	public final void setCapSlpEmptySensor(boolean bool) {
		CapSlpEmptySensor = bool;
	}

	/* Handle Italicized text property */
	private boolean CapSlpItalic;
	public final boolean getCapSlpItalic() {
		return CapSlpItalic;
	}
	public final void setCapSlpItalic(boolean bool) {
		CapSlpItalic = bool;
	}

	/* Handles 90 Degree left property */
	private boolean CapSlpLeft90;
	public final boolean getCapSlpLeft90() {
		return CapSlpLeft90;
	}
	public final void setCapSlpLeft90(boolean bool) {
		CapSlpLeft90 = bool;
	}

	/* Handles Slip NearEnd Sensor property */
	private boolean CapSlpNearEndSensor;
	public final boolean getCapSlpNearEndSensor() {
		return CapSlpNearEndSensor;
	}
	public final void setCapSlpNearEndSensor(boolean bool) {
		CapSlpNearEndSensor = bool;
	}

	/* Handles 90 Degree Right property */
	private boolean CapSlpRight90;
	public final boolean getCapSlpRight90() {
		return CapSlpRight90;
	}
	public final void setCapSlpRight90(boolean bool) {
		CapSlpRight90 = bool;
	}

	/* Handles 180 Degree Rotate property */
	private boolean CapSlpRotate180;
	public final boolean getCapSlpRotate180() {
		return CapSlpRotate180;
	}
	public final void setCapSlpRotate180(boolean bool) {
		CapSlpRotate180 = bool;
	}

	/* Handles Underline property */
	private boolean CapSlpUnderline;
	public final boolean getCapSlpUnderline() {
		return CapSlpUnderline;
	}
	public final void setCapSlpUnderline(boolean bool) {
		CapSlpUnderline = bool;
	}

	/* Does printer handle printing on both sides property */
	private boolean CapSlpBothSidesPrint;
	/**
	 * This capability sits beside SlpPrintSide, which init sets to 1 whether or not this flag is
	 * true.
	 */
	public final boolean getCapSlpBothSidesPrint() {
		return CapSlpBothSidesPrint;
	}
	public final void setCapSlpBothSidesPrint(boolean bool) {
		CapSlpBothSidesPrint = bool;
	}

	/* Does printer have cartridge sensor property */
	private int CapSlpCartridgeSensor;
	public final int getCapSlpCartridgeSensor() {
		return CapSlpCartridgeSensor;
	}
	public final void setCapSlpCartridgeSensor(int val) {
		CapSlpCartridgeSensor = val;
	}

	/* Does printer have color property */
	private int CapSlpColor;
	public final int getCapSlpColor() {
		return CapSlpColor;
	}
	public final void setCapSlpColor(int val) {
		CapSlpColor = val;
	}

	/* Does Printer handle Page Mode property */
	private boolean CapSlpPageMode;
	public final boolean getCapSlpPageMode() {
		return CapSlpPageMode;
	}
	public final void setCapSlpPageMode(boolean bool) {
		CapSlpPageMode = bool;
	}

	/***********************************
	 *        Common Properties        *
	 ***********************************/

	/* AsyncMode property */
	private boolean AsyncMode;
	/**
	 * AsyncMode is the one common setting here that init puts back to false on every call.
	 */
	public final boolean getAsyncMode() {
		return AsyncMode;
	}
	public final void setAsyncMode(boolean bool) {
		AsyncMode = bool;
	}

	/* Cartridge Notify property */
	private int CartridgeNotify;
	/**
	 * CartridgeNotify is reset to 0 by init along with the per-station cartridge state fields.
	 */
	public final int getCartridgeNotify() {
		return CartridgeNotify;
	}
	public final void setCartridgeNotify(int val) {
		CartridgeNotify = val;
	}

	/* CharacterSet property */
	private int CharacterSet;
	/**
	 * CharacterSet is not reset by init, so after a reset it still holds the last value the
	 * service assigned.
	 */
	public final int getCharacterSet() {
		return CharacterSet;
	}
	public final void setCharacterSet(int val) {
		CharacterSet = val;
	}

	/* CharacterSetList property */
	private String CharacterSetList;
	/**
	 * CharacterSetList is not set by init. On a fresh object it is null until the service assigns
	 * it.
	 */
	public final String getCharacterSetList() {
		return CharacterSetList;
	}
	public final void setCharacterSetList(String val) {
		CharacterSetList = val;
	}

	/* CoverOpen property */
	private boolean CoverOpen;
	public final boolean getCoverOpen() {
		return CoverOpen;
	}
	public final void setCoverOpen(boolean bool) {
		CoverOpen = bool;
	}

	/* ErrorLevel property */
	private int ErrorLevel;
	public final int getErrorLevel() {
		return ErrorLevel;
	}
	public final void setErrorLevel(int val) {
		ErrorLevel = val;
	}

	/* ErrorStation property */
	private int ErrorStation;
	public final int getErrorStation() {
		return ErrorStation;
	}
	public final void setErrorStation(int val) {
		ErrorStation = val;
	}

	/* ErrorString property */
	private String ErrorString;
	/**
	 * Returns the String exactly as stored. After init it is "" rather than null.
	 */
	public final String getErrorString() {
		return ErrorString;
	}
	public final void setErrorString(String val) {
		ErrorString = val;
	}

	/* FontTypefaceList property */
	private String FontTypefaceList;
	public final String getFontTypefaceList() {
		return FontTypefaceList;
	}
	public final void setFontTypefaceList(String val) {
		FontTypefaceList = val;
	}

	/* FlagWhenIdle property */
	private boolean FlagWhenIdle;
	public final boolean getFlagWhenIdle() {
		return FlagWhenIdle;
	}
	public final void setFlagWhenIdle(boolean bool) {
		FlagWhenIdle = bool;
	}

	/* MapCharacterSet property */
	private boolean MapCharacterSet;
	public final boolean getMapCharacterSet() {
		return MapCharacterSet;
	}
	public final void setMapCharacterSet(boolean bool) {
		MapCharacterSet = bool;
	}

	/* MapMode property */
	private int MapMode;
	public final int getMapMode() {
		return MapMode;
	}
	public final void setMapMode(int val) {
		MapMode = val;
	}

	/* PageModeArea property */
	private String PageModeArea;
	/**
	 * The page mode area, print area, descriptor, direction and position fields keep their values
	 * across init; only PageModeStation is reset, to 0.
	 */
	public final String getPageModeArea() {
		return PageModeArea;
	}
	public final void setPageModeArea(String val) {
		PageModeArea = val;
	}

	/* PageModeDescriptor property */
	private int PageModeDescriptor;
	public final int getPageModeDescriptor() {
		return PageModeDescriptor;
	}
	public final void setPageModeDescriptor(int val) {
		PageModeDescriptor = val;
	}

	/* PageModeHorizontalPosition property */
	private int PageModeHorizontalPosition;
	public final int getPageModeHorizontalPosition() {
		return PageModeHorizontalPosition;
	}
	public final void setPageModeHorizontalPosition(int val) {
		PageModeHorizontalPosition = val;
	}

	/* PageModePrintArea property */
	private String PageModePrintArea;
	public final String getPageModePrintArea() {
		return PageModePrintArea;
	}
	public final void setPageModePrintArea(String val) {
		PageModePrintArea = val;
	}

	/* PageModePrintDirection property */
	private int PageModePrintDirection;
	public final int getPageModePrintDirection() {
		return PageModePrintDirection;
	}
	public final void setPageModePrintDirection(int val) {
		PageModePrintDirection = val;
	}

	/* PageModeStation property */
	private int PageModeStation;
	/**
	 * PageModeStation is reset to 0 by init, while the other page mode fields are left alone.
	 */
	public final int getPageModeStation() {
		return PageModeStation;
	}
	public final void setPageModeStation(int val) {
		PageModeStation = val;
	}

	/* PageModeVerticalPosition property */
	private int PageModeVerticalPosition;
	public final int getPageModeVerticalPosition() {
		return PageModeVerticalPosition;
	}
	public final void setPageModeVerticalPosition(int val) {
		PageModeVerticalPosition = val;
	}

	/* RotateSpecial property */
	private int RotateSpecial;
	/**
	 * RotateSpecial is reset to PTR_RP_NORMAL by init, and any int can be stored here in between.
	 */
	public final int getRotateSpecial() {
		return RotateSpecial;
	}
	public final void setRotateSpecial(int val) {
		RotateSpecial = val;
	}

	/***********************************
	 *        Journal Properties       *
	 ***********************************/

	/* JrnLineChars property */
	private int JrnLineChars;
	/**
	 * Journal line metrics and JrnLineCharsList are not reset by init. They start at 0 or null on
	 * a fresh object until the service sets them.
	 */
	public final int getJrnLineChars() {
		return JrnLineChars;
	}
	public final void setJrnLineChars(int val) {
		JrnLineChars = val;
	}

	/* JrnLineCharsList property */
	private String JrnLineCharsList;
	public final String getJrnLineCharsList() {
		return JrnLineCharsList;
	}
	public final void setJrnLineCharsList(String val) {
		JrnLineCharsList = val;
	}

	/* JrnLineHeight property */
	private int JrnLineHeight;
	public final int getJrnLineHeight() {
		return JrnLineHeight;
	}
	public final void setJrnLineHeight(int val) {
		JrnLineHeight = val;
	}

	/* JrnLineSpacing property */
	private int JrnLineSpacing;
	public final int getJrnLineSpacing() {
		return JrnLineSpacing;
	}
	public final void setJrnLineSpacing(int val) {
		JrnLineSpacing = val;
	}

	/* JrnLineWidth property */
	private int JrnLineWidth;
	public final int getJrnLineWidth() {
		return JrnLineWidth;
	}
	public final void setJrnLineWidth(int val) {
		JrnLineWidth = val;
	}

	/* JrnLetterQuality property */
	private boolean JrnLetterQuality;
	/**
	 * JrnLetterQuality, JrnEmpty and JrnNearEnd are state flags that init sets back to false.
	 */
	public final boolean getJrnLetterQuality() {
		return JrnLetterQuality;
	}
	public final void setJrnLetterQuality(boolean bool) {
		JrnLetterQuality = bool;
	}

	/* JrnEmpty property */
	private boolean JrnEmpty;
	public final boolean getJrnEmpty() {
		return JrnEmpty;
	}
	public final void setJrnEmpty(boolean bool) {
		JrnEmpty = bool;
	}

	/* JrnNearEnd property */
	private boolean JrnNearEnd;
	public final boolean getJrnNearEnd() {
		return JrnNearEnd;
	}
	public final void setJrnNearEnd(boolean bool) {
		JrnNearEnd = bool;
	}

	/* JrnCartridgeState property */
	private int JrnCartridgeState;
	/**
	 * init writes the same literal here as it does to RecCartridgeState and SlpCartridgeState, and
	 * JrnCurrentCartridge goes back to 0.
	 */
	public final int getJrnCartridgeState() {
		return JrnCartridgeState;
	}
	public final void setJrnCartridgeState(int val) {
		JrnCartridgeState = val;
	}

	/* JrnCurrentCartridge property */
	private int JrnCurrentCartridge;
	public final int getJrnCurrentCartridge() {
		return JrnCurrentCartridge;
	}
	public final void setJrnCurrentCartridge(int val) {
		JrnCurrentCartridge = val;
	}

	/***********************************
	 *        Receipt Properties       *
	 ***********************************/

	/* RecLineChars property */
	private int RecLineChars;
	/**
	 * Receipt line metrics are stored as given. No relation to RecLineWidth or RecLineCharsList is
	 * checked here.
	 */
	public final int getRecLineChars() {
		return RecLineChars;
	}
	public final void setRecLineChars(int val) {
		RecLineChars = val;
	}

	/* RecLineCharsList property */
	private String RecLineCharsList;
	public final String getRecLineCharsList() {
		return RecLineCharsList;
	}
	public final void setRecLineCharsList(String val) {
		RecLineCharsList = val;
	}

	/* RecLineHeight property */
	private int RecLineHeight;
	public final int getRecLineHeight() {
		return RecLineHeight;
	}
	public final void setRecLineHeight(int val) {
		RecLineHeight = val;
	}

	/* RecLineSpacing property */
	private int RecLineSpacing;
	public final int getRecLineSpacing() {
		return RecLineSpacing;
	}
	public final void setRecLineSpacing(int val) {
		RecLineSpacing = val;
	}

	/* RecLineWidth property */
	private int RecLineWidth;
	public final int getRecLineWidth() {
		return RecLineWidth;
	}
	public final void setRecLineWidth(int val) {
		RecLineWidth = val;
	}

	/* RecLetterQuality property */
	private boolean RecLetterQuality;
	public final boolean getRecLetterQuality() {
		return RecLetterQuality;
	}
	public final void setRecLetterQuality(boolean bool) {
		RecLetterQuality = bool;
	}

	/* RecEmpty property */
	private boolean RecEmpty;
	public final boolean getRecEmpty() {
		return RecEmpty;
	}
	public final void setRecEmpty(boolean bool) {
		RecEmpty = bool;
	}

	/* RecNearEnd property */
	private boolean RecNearEnd;
	public final boolean getRecNearEnd() {
		return RecNearEnd;
	}
	public final void setRecNearEnd(boolean bool) {
		RecNearEnd = bool;
	}

	/* RecSidewaysMaxLines property */
	private int RecSidewaysMaxLines;
	/**
	 * The receipt sideways limits are plain stored ints. Nothing ties them to RecLineChars or to
	 * the rotation lists, and init leaves them alone.
	 */
	public final int getRecSidewaysMaxLines() {
		return RecSidewaysMaxLines;
	}
	public final void setRecSidewaysMaxLines(int val) {
		RecSidewaysMaxLines = val;
	}

	/* RecSidewaysMaxChars property */
	private int RecSidewaysMaxChars;
	public final int getRecSidewaysMaxChars() {
		return RecSidewaysMaxChars;
	}
	public final void setRecSidewaysMaxChars(int val) {
		RecSidewaysMaxChars = val;
	}

	/* RecLinesToPaperCut property */
	private int RecLinesToPaperCut;
	/**
	 * RecLinesToPaperCut is kept apart from CapRecPapercut; setting it does not require that
	 * capability to be true.
	 */
	public final int getRecLinesToPaperCut() {
		return RecLinesToPaperCut;
	}
	public final void setRecLinesToPaperCut(int val) {
		RecLinesToPaperCut = val;
	}

	/* RecBarCodeRotationList property */
	private String RecBarCodeRotationList;
	public final String getRecBarCodeRotationList() {
		return RecBarCodeRotationList;
	}
	public final void setRecBarCodeRotationList(String val) {
		RecBarCodeRotationList = val;
	}

	/* RecBitmapRotationList property */
	private String RecBitmapRotationList;
	public final String getRecBitmapRotationList() {
		return RecBitmapRotationList;
	}
	public final void setRecBitmapRotationList(String val) {
		RecBitmapRotationList = val;
	}

	/* RecCartridgeState property */
	private int RecCartridgeState;
	/**
	 * init resets RecCartridgeState to the same literal used for the other stations, and
	 * RecCurrentCartridge to 0.
	 */
	public final int getRecCartridgeState() {
		return RecCartridgeState;
	}
	public final void setRecCartridgeState(int val) {
		RecCartridgeState = val;
	}

	/* RecCurrentCartridge property */
	private int RecCurrentCartridge;
	public final int getRecCurrentCartridge() {
		return RecCurrentCartridge;
	}
	public final void setRecCurrentCartridge(int val) {
		RecCurrentCartridge = val;
	}

	/***********************************
	 *          Slip Properties        *
	 ***********************************/

	/* SlpLineChars property */
	private int SlpLineChars;
	/**
	 * Slip line metrics keep their values across init and start at 0 or null on a fresh object.
	 */
	public final int getSlpLineChars() {
		return SlpLineChars;
	}
	public final void setSlpLineChars(int val) {
		SlpLineChars = val;
	}

	/* SlpLineCharsList property */
	private String SlpLineCharsList;
	public final String getSlpLineCharsList() {
		return SlpLineCharsList;
	}
	public final void setSlpLineCharsList(String val) {
		SlpLineCharsList = val;
	}

	/* SlpLineHeight property */
	private int SlpLineHeight;
	public final int getSlpLineHeight() {
		return SlpLineHeight;
	}
	public final void setSlpLineHeight(int val) {
		SlpLineHeight = val;
	}

	/* SlpLineSpacing property */
	private int SlpLineSpacing;
	public final int getSlpLineSpacing() {
		return SlpLineSpacing;
	}
	public final void setSlpLineSpacing(int val) {
		SlpLineSpacing = val;
	}

	/* SlpLineWidth property */
	private int SlpLineWidth;
	public final int getSlpLineWidth() {
		return SlpLineWidth;
	}
	public final void setSlpLineWidth(int val) {
		SlpLineWidth = val;
	}

	/* SlpLetterQuality property */
	private boolean SlpLetterQuality;
	public final boolean getSlpLetterQuality() {
		return SlpLetterQuality;
	}
	public final void setSlpLetterQuality(boolean bool) {
		SlpLetterQuality = bool;
	}

	/* SlpEmpty property */
	private boolean SlpEmpty;
	public final boolean getSlpEmpty() {
		return SlpEmpty;
	}
	public final void setSlpEmpty(boolean bool) {
		SlpEmpty = bool;
	}

	/* SlpNearEnd property */
	private boolean SlpNearEnd;
	public final boolean getSlpNearEnd() {
		return SlpNearEnd;
	}
	public final void setSlpNearEnd(boolean bool) {
		SlpNearEnd = bool;
	}

	/* SlpSidewaysMaxLines property */
	private int SlpSidewaysMaxLines;
	public final int getSlpSidewaysMaxLines() {
		return SlpSidewaysMaxLines;
	}
	public final void setSlpSidewaysMaxLines(int val) {
		SlpSidewaysMaxLines = val;
	}

	/* SlpSidewaysMaxChars property */
	private int SlpSidewaysMaxChars;
	public final int getSlpSidewaysMaxChars() {
		return SlpSidewaysMaxChars;
	}
	public final void setSlpSidewaysMaxChars(int val) {
		SlpSidewaysMaxChars = val;
	}

	/* SlpMaxLines property */
	private int SlpMaxLines;
	/**
	 * SlpMaxLines and SlpLinesNearEndToEnd are stored exactly as given, and init does not reset
	 * them.
	 */
	public final int getSlpMaxLines() {
		return SlpMaxLines;
	}
	public final void setSlpMaxLines(int val) {
		SlpMaxLines = val;
	}

	/* SlpLinesNearEndToEnd property */
	private int SlpLinesNearEndToEnd;
	public final int getSlpLinesNearEndToEnd() {
		return SlpLinesNearEndToEnd;
	}
	public final void setSlpLinesNearEndToEnd(int val) {
		SlpLinesNearEndToEnd = val;
	}

	/* SlpBarCodeRotationList property */
	private String SlpBarCodeRotationList;
	public final String getSlpBarCodeRotationList() {
		return SlpBarCodeRotationList;
	}
	public final void setSlpBarCodeRotationList(String val) {
		SlpBarCodeRotationList = val;
	}

	/* SlpBitmapRotationList property */
	private String SlpBitmapRotationList;
	public final String getSlpBitmapRotationList() {
		return SlpBitmapRotationList;
	}
	public final void setSlpBitmapRotationList(String val) {
		SlpBitmapRotationList = val;
	}

	/* SlpPrintSide property */
	private int SlpPrintSide;
	/**
	 * SlpPrintSide is reset to 1 by init. The setter accepts any int afterwards.
	 */
	public final int getSlpPrintSide() {
		return SlpPrintSide;
	}
	public final void setSlpPrintSide(int val) {
		SlpPrintSide = val;
	}

	/* SlpCartridgeState property */
	private int SlpCartridgeState;
	/**
	 * SlpCartridgeState receives the same literal from init as the journal and receipt cartridge
	 * states.
	 */
	public final int getSlpCartridgeState() {
		return SlpCartridgeState;
	}
	public final void setSlpCartridgeState(int val) {
		SlpCartridgeState = val;
	}

	/* SlpCurrentCartridge property */
	private int SlpCurrentCartridge;
	public final int getSlpCurrentCartridge() {
		return SlpCurrentCartridge;
	}
	/**
	 * SlpCurrentCartridge is reset to 0 by init, like the journal and receipt current-cartridge
	 * values.
	 */
	public final void setSlpCurrentCartridge(int val) {
		SlpCurrentCartridge = val;
	}
}
