/*
 * Holds one process-wide set of keylock properties on top of the common JavaPOS ones. getInstance
 * creates it on first use. init clears the electronic key value, then resets the common runtime
 * properties. primitive marks the keylock values unknown (-1, empty key) and then applies the
 * common defaults.
 */
package jpos.toshibatec.keylock.propdata;

/**
 * 
 * Keylockのプロパティを保持するクラス.
 * 
 */
public final class KeylockPropData extends BasePropData {
	/**
	 * Filled lazily by getInstance; every caller shares this one object.
	 */
	static KeylockPropData uniqueInstance;

	private int capKeylockType;
	private byte[] electronicKeyValue;
	private int keyPosition;
	private int positionCount;

	/**
	 * KeylockPropData を作成
	 */
	private KeylockPropData() {
		electronicKeyValue = new byte[0];
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static KeylockPropData getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new KeylockPropData();

		return uniqueInstance;
	}

	/**
	 * OPOS I/F(init()処理)。
	 */
	public void init() {
		setElectronicKeyValue(new byte[0]);
		super.init();
	}

	/*
	 * 基本プロパティの初期化
	 */
	public void primitive() {
		setCapKeylockType(-1);
		setElectronicKeyValue(new byte[0]);
		setKeyPosition(-1);
		setPositionCount(-1);
		super.primitive();
	}

	public final int getCapKeylockType() {
		return capKeylockType;
	}

	public final void setCapKeylockType(int capKeylockType) {
		this.capKeylockType = capKeylockType;
	}

	public final byte[] getElectronicKeyValue() {
		return electronicKeyValue;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to it show through
	 * getElectronicKeyValue; a null argument throws NullPointerException when its length is read.
	 */
	public final void setElectronicKeyValue(byte[] electronicKeyValue) {
		if (this.electronicKeyValue != null) {
			this.electronicKeyValue = null;
		}
		this.electronicKeyValue = new byte[electronicKeyValue.length];
		this.electronicKeyValue = electronicKeyValue;
	}

	public final int getKeyPosition() {
		return keyPosition;
	}

	public final void setKeyPosition(int keyPosition) {
		this.keyPosition = keyPosition;
	}

	public final int getPositionCount() {
		return positionCount;
	}

	public final void setPositionCount(int positionCount) {
		this.positionCount = positionCount;
	}

}
