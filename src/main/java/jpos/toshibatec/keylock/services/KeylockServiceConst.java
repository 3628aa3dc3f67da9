/*
 * Holds the shared constants for the keylock setting classes, which implement this interface to
 * use them. They cover jpos.xml property names with their accepted values and defaults for key
 * lock type, model name and family codes, per-position mechanical key states, the keyboard bus,
 * exception category numbers, and the action codes passed to settingAction.
 */
package jpos.toshibatec.keylock.services;

/** このクラスはプロパティを定数で定義します。<br> 
 */
public interface KeylockServiceConst {
	String DEVICE_NAME_TECKEYLOCK = "TECKeylock";				//機器名が正しいかのチェックに使用

	/*-- プロパティ:KeylockType --*/
	String KEYLOCK_TYPE_PROP_NAME		= "KeylockType";	//キーロックのタイプ
	String KEYLOCK_TYPE_ELECTRONIC	= "Electronic";	   //このサービスでは電子キー
	String KEYLOCK_TYPE_STANDARD	= "Standard";
	String KEYLOCK_TYPE_DEFAULT		= KEYLOCK_TYPE_ELECTRONIC;

	/*-- プロパティ:ModelName --*/
	String MODEL_NAME_PROP_NAME		= "modelName";
	String MODEL_NAME_DS9490		= "{DS9490}";
	String MODEL_NAME_PKBST_5x		= "PKBST-5x";
	String MODEL_NAME_LKBST_65		= "LKBST-65";
	String MODEL_NAME_PKBST_52		= "PKBST-52";
	String MODEL_NAME_DEFAULT		= MODEL_NAME_DS9490;

	/*-- プロパティ:familyCodes --*/
	String FAMILY_CODES_PROP_NAME	= "familyCodes";
	/**
	 * A lone "*" accepts every family code, and IBUTTONSetting also falls back to it when the
	 * configured list is missing or malformed.
	 */
	String FAMILY_CODE_ALL			= "*";
	String FAMILY_CODE_DS1990A		= "01";
	String FAMILY_CODES_DEFAULT		= FAMILY_CODE_ALL;

	/*-- プロパティ:キーポジション --*/
	String KEYLOCK_POSISION00_PROP_NAME	= "MechKeyPos0";	//キーポジション0の機械鍵状態
	String KEYLOCK_POSISION01_PROP_NAME	= "MechKeyPos1";	// 1
	String KEYLOCK_POSISION02_PROP_NAME	= "MechKeyPos2";	// 2
	String KEYLOCK_POSISION03_PROP_NAME	= "MechKeyPos3";	// 3
	String KEYLOCK_POSISION04_PROP_NAME	= "MechKeyPos4";	// 4
	String KEYLOCK_POSISION05_PROP_NAME	= "MechKeyPos5";	// 5
	String KEYLOCK_POSISION06_PROP_NAME	= "MechKeyPos6";	// 6
	String KEYLOCK_POSISION07_PROP_NAME	= "MechKeyPos7";	// 7
	String KEYLOCK_POSISION08_PROP_NAME	= "MechKeyPos8";	// 8

	/**
	 * The defaults do not follow position order: position 7 takes "3", so position n does not
	 * simply map to n+1.
	 */
	String KEYLOCK_POSISION00_DEFAULT	= "1";	//キーポジション0の機械鍵状態
	String KEYLOCK_POSISION01_DEFAULT	= "2";	// 1
	String KEYLOCK_POSISION02_DEFAULT	= "4";	// 2
	String KEYLOCK_POSISION03_DEFAULT	= "5";	// 3
	String KEYLOCK_POSISION04_DEFAULT	= "6";	// 4
	String KEYLOCK_POSISION05_DEFAULT	= "7";	// 5
	String KEYLOCK_POSISION06_DEFAULT	= "8";	// 6
	String KEYLOCK_POSISION07_DEFAULT	= "3";	// 7
	String KEYLOCK_POSISION08_DEFAULT	= "9";	// 8

	/**
	 * Matches the nine MechKeyPos0 to MechKeyPos8 names above, so both must change together.
	 */
	int KEYLOCK_TOTAL_POSITION			= 9;	//総ポジション数

	/*-- プロパティ:キーボードの接続 --*/
	String DEVICE_BUS_PROP_NAME		= "deviceBus";
	String DEVICE_BUS_PS2			= "PS2";
	String DEVICE_BUS_USB			= "USB";

	/*-- 例外番号 --*/
	String EXCEPTION_CN_DS			= "000";					//device
	String EXCEPTION_CN_DR			= "100";					//driver
	String EXCEPTION_CN_HW			= "200";					//hardware
	String EXCEPTION_CN_ET			= "300";					//etc

	/*-- setting action code --*/
	int SCMD_SEARCH_FAMILYCODE	= 1;
	int SCMD_SET_LASTREADDATA	= 2;
	int SCMD_FIND_DEVICE		= 3;
}
