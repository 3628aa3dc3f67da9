/*
 * Keeps one shared list of instances, keyed by the identity of an EventCallbacks object, so
 * repeated getInstance calls with the same callbacks return the same object. getInstance creates
 * the list on first use and searches it. On a miss it builds a new instance, wraps it in an
 * InstanceID_Info entry and appends it. deleteInstance drops the first matching entry. Both
 * methods accept only "TECLineDisplay" and throw IllegalArgumentException for any other name,
 * while checkDeviceName also accepts "TECLineDisplayEx".
 */
package jpos.toshibatec.linedisplay.services;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;

// 画面識別用クラス
public class LineDisplayServiceDiscernment implements LineDisplayServiceConst{
	/**
	 * Static and shared by all callers; stays null until the first getInstance call creates it.
	 */
	static public List InstancesQue = null;			// インスタンス保持用(LineDisplay対応)
	static public List ExInstancesQue = null;		// インスタンス保持用(LineDisplayEx対応)

	private String physicalName = "";
	private EventCallbacks eventCallbacks = null;

	private String modelName = "";

	// インスタンス生成(privateのため、本クラスでのみ生成可能)
	private LineDisplayServiceDiscernment(){};


	/**
	 *
	 * @param phyName	device name
	 * @param ec		event callbacks
	 * @return 同一イベントコールバックに対応するインスタンス
	 */
	public static LineDisplayServiceDiscernment getInstance(String phyName, EventCallbacks ec) {
		LineDisplayServiceDiscernment retValue = null;

		// A null phyName throws NullPointerException here, before the name check is reached.
		if (phyName.equals("TECLineDisplay")) {
			if(InstancesQue == null)
				InstancesQue = new ArrayList();

			int size = InstancesQue.size();
			// 同一オブジェクトの参照
			for (int i = 0; i < size; i++) {
				InstanceID_Info instID = (InstanceID_Info) InstancesQue.get(i);
				// The match uses reference equality, so two distinct callback objects always get
				// separate instances, even if they compare equal.
				if (ec == instID.getEventCallbacks()) {
					retValue = (LineDisplayServiceDiscernment) instID.getTargetClass();
					break;
				}
			}
			if (retValue == null) {
				LineDisplayServiceDiscernment instance =  new LineDisplayServiceDiscernment();
				instance.setPhysicalName(phyName);
				instance.setEventCallbaks(ec);
				InstanceID_Info instID = new InstanceID_Info(phyName, ec, instance);
				InstancesQue.add(instID);
				retValue = (LineDisplayServiceDiscernment) instID.getTargetClass();
			}
		} else {
			// LineDisplay以外のデバイス名の場合
			throw new IllegalArgumentException();
		}

		return retValue;
	}

	/**
	 * Removes at most one entry; if the list was never created or no entry matches, nothing
	 * changes.
	 */
	public static void deleteInstance(String logicalName, EventCallbacks ec) {
		if (logicalName.equals("TECLineDisplay")) {
			if(InstancesQue == null)
				return;

			int size = InstancesQue.size();
			for (int i = 0; i < size; i++) {
				InstanceID_Info instID = (InstanceID_Info) InstancesQue.get(i);
				if (ec == instID.getEventCallbacks()) {
					// The break is needed: size was read before removal, so continuing the loop
					// would index one past the end of the shrunk list.
					InstancesQue.remove(i);
					break;
				}
			}
		} else {
			// LineDisplay以外のデバイス名の場合
			throw new IllegalArgumentException();
		}
	}

	//// getter/setter メソッド
	public String getPhysicalName() {
		return this.physicalName;
	}
	public void setPhysicalName(String value) {
		this.physicalName = value;
	}

	public void setEventCallbaks(EventCallbacks ec) {
		this.eventCallbacks = ec;
	}
	public EventCallbacks getEventCallbacks() {
		return this.eventCallbacks;
	}

	/**
	 *
	 * @param deviceName	デバイス名
	 * @return
	 * 	:true 	専用デバイスのデバイス名
	 * 	:false 	専用デバイスのデバイス名以外
	 */
	public static boolean checkDeviceName(String deviceName)
	{
		// The match is exact and case-sensitive, so "teclinedisplay" returns false.
		if ( deviceName.equals("TECLineDisplay") ) return true;
		if ( deviceName.equals("TECLineDisplayEx") ) return true;

		return false;
	}

	public void setModelName(String modelname) {
		this.modelName = modelname;
	}
	public String getModelName() {
		return this.modelName;
	}
}
