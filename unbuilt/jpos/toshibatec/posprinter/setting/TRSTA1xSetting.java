/*
 * Reads printer configuration properties from a JposEntry, validates each one, and keeps the
 * results as name/value pairs in an ordered list for later lookup by name. retrieveSettingAll
 * calls retrieveSetting in a fixed order: deviceBus decides which connection properties are read,
 * and modelName decides whether the extra power properties are read. For each property,
 * retrieveSetting checks the raw value against a per-property rule or a comma-separated list of
 * allowed values. When the value is missing or rejected, it uses a built-in default, or throws
 * JPOS_E_ILLEGAL if the property has no default. getSetting and setSetting then read and overwrite
 * the stored pairs, and setEntry must be called before any retrieval.
 */
package jpos.toshibatec.posprinter.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 設定ファイル操作クラス
 */
public class TRSTA1xSetting implements ISetting, POSPrinterServiceConst, JposConst {
	private static Log logger = LogFactory.getLog(TRSTA1xSetting.class);
	
	/**
	 * Result codes shared by isIntValue, isLongValue and checkLimits: in range, too large, too
	 * small, or not numeric at all.
	 */
	private static final int TRUE_VALUE = 0;
	private static final int TOO_BIG_VALUE = 1;
	private static final int TOO_SMALL_VALUE = 2;
	private static final int UNKNOWN_VALUE = 3;
	
	private static final long LONG_MAX_VALUE = 9223372036854775807L;
	private static final int INT_MAX_VALUE = 2147483647;

	/**
	 * Source of raw property values; retrieveSetting dereferences it, so setEntry must run first.
	 */
	protected JposEntry entry = null;
	/**
	 * Ordered list of SettingStruct objects, appended by retrieveSetting and searched linearly by
	 * getSetting and setSetting.
	 */
	protected List settingList = null;

	private static String sModel = "";
	
	/**
	 * コンストラクタ
	 */
	public TRSTA1xSetting() {
		settingList = new ArrayList();
	}

	/**
	 * デストラクタ
	 */
	public void destructor() {
	}

	/**
	 * エントリーセット
	 * @param entry エントリー情報
	 */
	public void setEntry(JposEntry entry) {
		this.entry = entry;
	}

	/**
	 * すべてある設定項目のチェック
	 */
	public void checkSettingAll() throws JposException {
	}

	/**
	 * 指定設定項目のチェック
	 */
	public void checkSetting(String propName) throws JposException {
	}

	/**
	 * すべての設定情報を取得する
	 * @exception JposException
	 */
	public void retrieveSettingAll() throws JposException {
		// The order matters: deviceBus is stored before portName is read, because both the default
		// and the allowed list for portName look up deviceBus through getSetting.
		String value = "";
		try {
			this.retrieveSetting("modelName");

			this.retrieveSetting("deviceBus");
			value = this.getSetting("deviceBus");
			// Only RS232, Parallel, USB and LAN read bus-specific properties; any other bus value
			// reads none of them and continues with the common ones.
			if (value.equals("RS232")) {
				this.retrieveSetting("portName");
               		 	this.retrieveSetting("BaudRate");
               		 	this.retrieveSetting("dataBits");
               		 	this.retrieveSetting("stopBits");
               		 	this.retrieveSetting("parityBit");
               		 	this.retrieveSetting("flowControl");
               		 }
			else if (value.equals("Parallel")) {
				this.retrieveSetting("portName");
			}
               		 else if (value.equals("USB")) {
				this.retrieveSetting("vendorID");
				this.retrieveSetting("productID");
				this.retrieveSetting("tecusbJNILogLevel");
				this.retrieveSetting("tecusbLibLogLevel");
			}
			else if (value.equals("LAN")) {
				this.retrieveSetting("IPAddress");
               		 	this.retrieveSetting("TCPPortNo");
				this.retrieveSetting("UDPPortNo");
				this.retrieveSetting("connectionTimeout");
				this.retrieveSetting("sendTimeout");
               			this.retrieveSetting("recvTimeout");
				this.retrieveSetting("sendBufferSize");
               			this.retrieveSetting("recvBufferSize");
				this.retrieveSetting("errorRecoveryStartDelay");
				this.retrieveSetting("idleRecoveryTimeout");
				this.retrieveSetting("UDPResponseTimeout");
			}
			this.retrieveSetting("logMaxForWrite");

			this.retrieveSetting("country");
			this.retrieveSetting("DBCSMode");
			this.retrieveSetting("codepage");
			this.retrieveSetting("fontSize");
			this.retrieveSetting("fontType");
			this.retrieveSetting("paperWidthMode");
			this.retrieveSetting("printBarCodeMode");

			this.retrieveSetting("2STPrintingMode");
			this.retrieveSetting("2STUpsideDown");
			this.retrieveSetting("2STSwapFrontBackSide");
			this.retrieveSetting("2STMinRecLength");
			
			// S3固有(TRST-C10BI)
			value = this.getSetting("modelName");
			if (value.equalsIgnoreCase("TRST-C10BI")) {
				this.retrieveSetting("S3Support");
				this.retrieveSetting("S3AtEnable");
				this.retrieveSetting("LowPowerSupport");
			}
			
			this.retrieveSetting("usingUnicode");
		}
		catch (JposException e) {
			// The first failing property stops the whole load, and the properties already appended
			// stay in settingList.
			throw e;
		}
	}

	/**
	 * 設定情報を取得する
	 * @param propName プロパティ名
	 * @exception JposException
	 */
	public void retrieveSetting(String propName) throws JposException {
		// bExistDefaultValue records whether getDefaultSetting knows this property; bDefault
		// records whether the stored value came from that default, which only affects the log
		// line.
		boolean bExistDefaultValue = true;
		boolean bDefault = false;
		String defaultValue = "";
		String value = "";

		try {
			// getDefaultSetting throws for properties without a default, such as IPAddress. That
			// failure is turned into a flag, so a missing or bad value for such a property becomes
			// a hard error.
			defaultValue = this.getDefaultSetting(propName);
		}
		catch (Exception e) {
			bExistDefaultValue = false;
			defaultValue = "";
		}

		// 設定情報チェック(jpos.xml読み込み)
		value = (String)entry.getPropertyValue(propName);
		if (value != null) {
			// A rejected value falls back to the default but still goes through reviseSetting,
			// because the revise call sits inside this branch.
			if (!this.checkSetting(propName, value)) {
				if (bExistDefaultValue == false) {
					String detail = "000:jpos.xml error. " + propName + " illegal value[" + value + "].";
					logger.error(detail);
					throw (new JposException(JPOS_E_ILLEGAL, detail));
				}
				else {
					value = defaultValue;
					bDefault = true;
				}
			}

			// 設定情報の修正(revise)
			value = this.reviseSetting(propName, value);
		}
		else {
 			if (bExistDefaultValue == false) {
				String detail = "000:jpos.xml error. " + propName + " not setting value.";
				logger.error(detail);
				throw (new JposException(JPOS_E_ILLEGAL, detail));
			}
			else {
				value = defaultValue;
				bDefault = true;
			}
		}

        if (bDefault == true) {
            logger.info("    jpos.xml - " + propName + ":" + value + "(Default)");
        }
        else {
            logger.info("    jpos.xml - " + propName + ":" + value);
        }

		// Each call appends a new entry without replacing any earlier one, so retrieving the same
		// name twice leaves two entries and getSetting returns the first.
		SettingStruct setting = new SettingStruct(propName, value);
		settingList.add(setting);
	}

	/**
	 * 設定項目チェック
	 * @param propName プロパティ名
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkSetting(String propName, String value) throws JposException {
		String availableList = "";

		// Must be 1 to 5 decimal digits with no sign, giving a value from 0 to 65535. For example,
		// "70000" passes the digit check but fails the range.
		if (propName.equals("2STMinRecLength")) {
			if ((value.length() == 0) || (value.length() > 5)) {
				return false;
			}

			for (int cnt = 0; cnt < value.length(); cnt++) {
				if ((value.charAt(cnt) < '0') || (value.charAt(cnt) > '9')) {
					return false;
				}
			}

			int minRecLength = Integer.parseInt(value);
			if ((minRecLength < 0) || (minRecLength > 65535)) {
				return false;
			}

			return true;
		}
		else if ((propName.equals("tecusbJNILogLevel")) ||
		         (propName.equals("tecusbLibLogLevel"))) {
			if (value.length() > 5) {
				return false;
			}

			for (int cnt = 0; cnt < value.length(); cnt++) {
				if ((value.charAt(cnt) < '0') || (value.charAt(cnt) > '9')) {
					return false;
				}
			}
		}
		else if (propName.equals("IPAddress")) {
			return this.checkIPAddress(value);
		}
		else if (propName.equals("TCPPortNo")) {
			return this.checkPortNo(value);
		}
		else if (propName.equals("UDPPortNo")) {
			return this.checkPortNo(value);
		}
		else if (propName.equals("connectionTimeout")) {
			return this.checkConnectionTimeout(value);
		}
		else if (propName.equals("sendTimeout")) {
			return this.checkSendTimeout(value);
		}
		else if (propName.equals("recvTimeout")) {
			return this.checkRecvTimeout(value);
		}
		else if (propName.equals("sendBufferSize")) {
			return this.checkSendBufferSize(value);
		}
		else {
			try {
				availableList = this.getAvailableList(propName);
				return this.checkAvailableList(availableList, value);
			}
			catch (Exception e) {
				return true;
			}
		}

		return true;
	}

	/**
	 * IPアドレスとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkIPAddress(String value) {
		// byteVal is the running value of the current group, byteCnt its digit count, and byteChar
		// the number of dots seen so far.
		int byteVal = 0;
		int byteCnt = 0;
		int byteChar = 0;

		if ((value.length() < 7) || (value.length() > 15)) {
			return false;
		}

		for (int cnt = 0; cnt < value.length(); cnt++) {
			if ((value.charAt(cnt) < '0') ||
				(value.charAt(cnt) > '9')) {
				if (value.charAt(cnt) != '.') {
					return false;
				}

				// A dot with no digits before it rejects inputs such as ".1.2.3" or "1..2.3".
				if (byteCnt == 0) {
					return false;
				}
				byteChar++;
				if (byteChar > 3) {
					return false;
				}

				byteVal = 0;
				byteCnt = 0;

				continue;
			}

			byteCnt++;
			if (byteCnt > 3) {
				return false;
			}

			// Decimal accumulation per group: "192" gives 1, 19, 192. "256" reaches 256 and is
			// rejected.
			byteVal = (byteVal * 10) + (value.charAt(cnt) - '0');
			if (byteVal > 255) {
				return false;
			}
		}

		// Rejects a value ending in a dot or not made of exactly four groups.
		if ((byteCnt == 0) || (byteChar != 3)) {
			return false;
		}

		return true;
	}
	/**
	 * ポートとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkPortNo(String value) {
		// Anything not parseable as an int, including overflow, is rejected before parseInt, so
		// the parse below cannot throw.
		if (this.isIntValue(value) != TRUE_VALUE) {
			return false;
		}

		int portNo = Integer.parseInt(value);
		// Ports below 1024 are rejected along with those above 65535. For example, 9100 passes and
		// 80 fails.
		if ((portNo < 1024) ||
		    (portNo > 65535)) {
			return false;
		}

		return true;
	}

	/**
	 * 接続タイムアウトとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkConnectionTimeout(String value) {
		if (this.isIntValue(value) != TRUE_VALUE) {
			return false;
		}

		int timeout = Integer.parseInt(value);
		// Accepted range is 1 to 20000. reviseSetting applies the same bounds again for this
		// property.
		if ((timeout < 1) ||
	            (timeout > 20000)) {
			return false;
		}

		return true;
	}

	/**
	 * 送信タイムアウトとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkSendTimeout(String value) {
		// isLongValue already proves the value parses as a long, so the catch below only guards
		// the parse a second time.
		if (this.isLongValue(value) != TRUE_VALUE) {
			return false;
		}

		long timeoutValue = 0;
		
		try {
			timeoutValue = Long.parseLong(value);
		}
		catch(NumberFormatException	e) {
			return false;
		}

		// Zero and negative timeouts are rejected; there is no upper bound other than the range of
		// a long.
		if (timeoutValue < 1) {
			return false;
		}

		return true;
	}

	/**
	 * 受信タイムアウトとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkRecvTimeout(String value) {
		if (this.isLongValue(value) != TRUE_VALUE) {
			return false;
		}

		long timeoutValue = 0;
		
		try {
			timeoutValue = Long.parseLong(value);
		}
		catch(NumberFormatException	e) {
			return false;
		}

		if (timeoutValue < 1) {
			return false;
		}

		return true;
	}

	/**
	 * 送信バッファサイズとしての有効性チェック
	 * @param value 設定値
	 * @return true: OK false: NG
	 */
	private boolean checkSendBufferSize(String value) {
		// Only the sign-and-digits form is checked here. The 2000 minimum is applied later by
		// reviseSetting, which replaces "1000" with "128000".
		if (this.isNumeric(value) == false) {
			return false;
		}

		return true;
	}

	/**
	 * 設定情報を修正する
	 * @param propName プロパティ名
	 * @param value 設定値
	 * @return 修正後の設定値
	 */
	private String reviseSetting(String propName, String value) {
		String revisedValue = "";
		long setvalue = 0;
		int result = 0;

		if (propName.equals("connectionTimeout")) {
			// For each property handled below, a value that is out of range or not numeric is
			// replaced with a fixed value rather than clamped; only an in-range value is kept.
			result = this.checkLimits(propName, value, (long)1, 20000);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "10000";
			}
		}
		else if (propName.equals("sendTimeout")) {
			result = this.checkLimits(propName, value, (long)1, Long.MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "3000";
			}
		}
		else if (propName.equals("recvTimeout")) {
			result = this.checkLimits(propName, value, (long)1, Long.MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "3000";
			}
		}
		else if (propName.equals("sendBufferSize")) {
			result = this.checkLimits(propName, value, 2000, INT_MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "128000";
			}
		}
		else if (propName.equals("recvBufferSize")) {
			result = this.checkLimits(propName, value, 1, INT_MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "4096";
			}
		}
		else if (propName.equals("errorRecoveryStartDelay")) {
			result = this.checkLimits(propName, value, 30000, Long.MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "30000";
			}
		}
		else if (propName.equals("idleRecoveryTimeout")) {
			// The kept or replacement value is reduced by 20000 before storing. For example,
			// "90000" becomes 70000, and "abc" becomes 30000 - 20000 = 10000.
			result = this.checkLimits(propName, value, 60000, Long.MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "30000";
			}
			
			setvalue = Long.parseLong(revisedValue);
			setvalue = setvalue - 20000;
			revisedValue = "" + setvalue;
		}
		else if (propName.equals("UDPResponseTimeout")) {
			result = this.checkLimits(propName, value, 60000, Long.MAX_VALUE);
			if (result == TRUE_VALUE) {
				revisedValue = value;	
			}
			else {
				revisedValue = "30000";
			}
		}
		else {
			// Properties with no revise rule are stored exactly as read.
			revisedValue = value;
		}

		return revisedValue;
	}

	/**
	 * 設定情報を修正する（Set値の範囲制限のみ。他は修正しない）
	 * @param value 設定値
	 * @param lowerLimit 下限
	 * @param upperLimit 上限
	 * @param defaultValue デフォルト値
	 * @return 修正後の設定値
	 */
	private String reviseSimpleValue(String propName, String value, long lowerLimit, long upperLimit, String defaultValue) {
		// Unlike reviseSetting, this clamps to the nearest limit. With limits 1..100, "250"
		// becomes "100", "0" becomes "1", and "x" becomes defaultValue.
		int check = TRUE_VALUE;
		String revisedValue = "";

		check = this.checkLimits(propName, value, lowerLimit, upperLimit);
		switch (check) {
			case TOO_BIG_VALUE:
				revisedValue = "" + upperLimit;
				break;

			case TOO_SMALL_VALUE:
				revisedValue = "" + lowerLimit;
				break;

			case UNKNOWN_VALUE:
				revisedValue = defaultValue;
				break;

			default:
				revisedValue = value;
				break;
		}

		return revisedValue;
	}

	/**
	 * リミット値のチェック
	 * @param value 設定値
	 * @param lowerLimit 下限
	 * @param upperLimit 上限
	 * @return チェック結果
	 */
	private int checkLimits(String propName, String value, long lowerLimit, long upperLimit) {
		int ret = TRUE_VALUE;
		long numVal = 0;

		// Codes other than TRUE_VALUE are passed through unchanged. Non-numeric text gives
		// UNKNOWN_VALUE, and long overflow gives TOO_BIG_VALUE or TOO_SMALL_VALUE by sign.
		ret = this.isLongValue(value);
		if (ret != TRUE_VALUE) {
			return ret;
		}

		// Safe to parse here because isLongValue returned TRUE_VALUE only after Long.parseLong
		// succeeded.
		numVal = Long.parseLong(value);
		if (numVal < lowerLimit) {
			return TOO_SMALL_VALUE;
		}
		if (numVal > upperLimit) {
			return TOO_BIG_VALUE;
		}

		return TRUE_VALUE;
	}

	/**
	 * 設定初期値取得
	 * @param propName プロパティ名
	 * @return 設定初期値
	 * @exception JposException
	 */
	private String getDefaultSetting(String propName) throws JposException {
		String deviceBus = "";

		if (propName.equals("modelName")) {
			return "TRSTA1x";
		}
		else if (propName.equals("deviceBus")) {
			return "USB";
		}
		else if (propName.equals("portName")) {
			// The portName default depends on the bus already stored. For USB, LAN or an unread
			// deviceBus (getSetting returns ""), neither branch returns, and control reaches the
			// final throw.
			deviceBus = this.getSetting("deviceBus");
			
			if (deviceBus.equals("RS232")) {
				return "COM1";
			}
			else if (deviceBus.equals("Parallel")) {
				return "LPT1";
			}
		}
		else if (propName.equals("BaudRate")) {
			return "9600";
		}
		else if (propName.equals("dataBits")) {
			return "8";
		}
		else if (propName.equals("stopBits")) {
			return "1";
		}
		else if (propName.equals("parityBit")) {
			return "NONE";
		}
		else if (propName.equals("flowControl")) {
			return "HARDWARE";
		}
		else if (propName.equals("logMaxForWrite")) {
			return "100";
		}
		else if (propName.equals("country")) {
			return "US";
		}
		else if (propName.equals("DBCSMode")) {
			return "0";
		}
		else if (propName.equals("codepage")) {
			return "437";
		}
		else if (propName.equals("fontSize")) {
			return "1";
		}
		else if (propName.equals("fontType")) {
			return "1";
		}
                else if (propName.equals("paperWidthMode")) {
                        return "0";
                }
		else if (propName.equals("printBarCodeMode")) {
			return "Standard";
		}
                else if (propName.equals("vendorID")) {
                        return "2214";
                }
                else if (propName.equals("productID")) {
                        return "61";
                }
                else if (propName.equals("tecusbJNILogLevel")) {
                        return "0";
                }
                else if (propName.equals("tecusbLibLogLevel")) {
                        return "0";
                }
		else if (propName.equals("2STPrintingMode")) {
			return "-1";
		}
		else if (propName.equals("2STUpsideDown")) {
			return "0";
		}
		else if (propName.equals("2STSwapFrontBackSide")) {
			return "false";
		}
		else if (propName.equals("2STMinRecLength")) {
			return "0";
		}
		else if (propName.equals("TCPPortNo")) {
			return "9100";
		}
		else if (propName.equals("UDPPortNo")) {
			return "3000";
		}
		else if (propName.equals("connectionTimeout")) {
			return "10000";
		}
		else if (propName.equals("sendTimeout")) {
			return "3000";
		}
               	else if (propName.equals("recvTimeout")) {
			return "3000";
		}
		else if (propName.equals("sendBufferSize")) {
			return "128000";
		}
               	else if (propName.equals("recvBufferSize")) {
			return "4096";
		}
		else if (propName.equals("errorRecoveryStartDelay")) {
			return "30000";
		}
		else if (propName.equals("idleRecoveryTimeout")) {
			return "100000";
		}
		else if (propName.equals("UDPResponseTimeout")) {
			return "3000";
		}

		// S3対応関連(TRST-C10BI)
		else if (propName.equals("S3Support")) {
			return "true";
		}
		else if (propName.equals("S3AtEnable")) {
			return "true";
		}
		else if (propName.equals("LowPowerSupport")) {
			return "true";
		}
		
		// Unicode利用有無
		else if (propName.equals("usingUnicode")) {
			return "false";
		}


		// Reached for any property without a default. retrieveSetting treats this exception as "no
		// default" rather than as a failure on its own.
		throw (new JposException(JPOS_E_ILLEGAL, "not permit default."));
	}

	/**
	 * 利用可能リスト取得
	 * @param propName プロパティ名
	 * @return リスト
	 * @exception JposException
	 */
	private String getAvailableList(String propName) throws JposException {
		String deviceBus = "";

		if (propName.equals("modelName")) {
			return "TRSTA1x,TRST-C10BI";
		}
		else if (propName.equals("deviceBus")) {
			return "RS232,Parallel,USB,LAN";
		}
		else if (propName.equals("portName")) {
			// As with the default, the allowed list for portName depends on deviceBus. Other buses
			// fall through to the throw, which checkSetting treats as "any value accepted".
			deviceBus = this.getSetting("deviceBus");
			
			if (deviceBus.equals("RS232")) {
				return "COM1,COM2,COM3,COM4,COM5,COM6,COM7,COM8,COM9,\\\\.\\COM10,\\\\.\\COM11,\\\\.\\COM12,\\\\.\\COM13,\\\\.\\COM14,\\\\.\\COM15,\\\\.\\COM16,\\\\.\\COM17,\\\\.\\COM18,\\\\.\\COM19,\\\\.\\COM20,/dev/ttyS0,/dev/ttyS1,/dev/ttyS2,/dev/ttyS3,/dev/ttyS4,/dev/ttyS5,/dev/ttyS6,/dev/ttyS7,/dev/ttyS8,/dev/ttyS9,/dev/ttyS10,/dev/ttyS11,/dev/ttyS12,/dev/ttyS13,/dev/ttyS14,/dev/ttyS15,/dev/ttyS16,/dev/ttyS17,/dev/ttyS18,/dev/ttyS19,/dev/ttyS20,/dev/ttyUSB0,/dev/ttyUSB1,/dev/ttyUSB2,/dev/ttyUSB3,/dev/ttyUSB4,/dev/ttyUSB5,/dev/ttyUSB6,/dev/ttyUSB7,/dev/ttyUSB8,/dev/ttyUSB9,/dev/ttyUSB10,/dev/ttyUSB11,/dev/ttyUSB12,/dev/ttyUSB13,/dev/ttyUSB14,/dev/ttyUSB15,/dev/ttyUSB16,/dev/ttyUSB17,/dev/ttyUSB18,/dev/ttyUSB19,/dev/ttyUSB20";
			}
			else if (deviceBus.equals("Parallel")) {
				return "LPT1,LPT2,/dev/lp0,/dev/lp1";
			}
		}
		else if (propName.equals("BaudRate")) {
			return "9600,19200,38400,57600,115200";
		}
		else if (propName.equals("dataBits")) {
			return "7,8";
		}
		else if (propName.equals("stopBits")) {
			return "1,2";
		}
		else if (propName.equals("parityBit")) {
			return "NONE,ODD,EVEN";
		}
		else if (propName.equals("flowControl")) {
			return "NONE,XON_XOFF,HARDWARE";
		}
		else if (propName.equals("country")) {
			return "US,France,Germany,UK,Denmark1,Sweden,Italy,Spain,Japan,Norway,Denmark2,Spain2,Latin,Korea,China";
		}
		else if (propName.equals("DBCSMode")) {
			return "1,0";
		}
		else if (propName.equals("codepage")) {
			return "437,850,860,863,865,852,866,857,1252,858,1253,1254,1256";
		}
		else if (propName.equals("fontSize")) {
			return "1,2";
		}
		else if (propName.equals("fontType")) {
			return "1,2";
		}
                else if (propName.equals("paperWidthMode")) {
                        return "0,1";
                }
		else if (propName.equals("printBarCodeMode")) {
			return "Standard,TEC,Option1";
		}
		else if (propName.equals("2STPrintingMode")) {
			return "-1,0,1,2,3";
		}
		else if (propName.equals("2STUpsideDown")) {
			return "0,1,2,3";
		}
		else if (propName.equals("2STSwapFrontBackSide")) {
			return "false,true";
		}
		// S3対応関連(TRST-C10BI)
		else if (propName.equals("S3Support")) {
			return "true,false";
		}
		else if (propName.equals("S3AtEnable")) {
			return "true,false";
		}
		else if (propName.equals("LowPowerSupport")) {
			return "true,false";
		}
		
		// Unicode利用有無
		else if (propName.equals("usingUnicode")) {
			return "false,true";
		}

		// checkSetting catches this and accepts the value unchecked, so adding a property here
		// turns its free-form value into a restricted one.
		throw (new JposException(JPOS_E_ILLEGAL, "not available list."));
	}
	
	/**
	 * 設定情報を取得する
	 * @param propName プロパティ名
	 * @return 設定値
	 */
	public String getSetting(String propName) {
		// Linear search; the first entry with an exactly matching name wins. A name that was never
		// retrieved yields "", not null.
		for (int cnt = 0; cnt < settingList.size(); cnt++) {
			SettingStruct setting = (SettingStruct)settingList.get(cnt);
			if (propName.equals(setting.getName())) {
				return setting.getValue();
			}
		}
		return "";
	}
	
	/**
	 * 設定情報を設定する
	 * @param propName プロパティ名
	 * @param value 設定値
	 * @exception JposException
	 */
	public void setSetting(String propName, String value) throws JposException {
		// Only an existing entry is updated. An unknown name is ignored silently and no new entry
		// is added.
		for (int cnt = 0; cnt < settingList.size(); cnt++) {
			SettingStruct setting = (SettingStruct)settingList.get(cnt);
			if (propName.equals(setting.getName())) {
				setting.setValue(value);
				// The same object is written back into its slot, after its value was already
				// changed in place by setValue.
				settingList.set(cnt, setting);
				break;
			}
		}
	}
	
	/**
	 * 各種アクション
	 * @param action アクションID
	 * @param objData データ
	 */
	public void settingAction(int action, Object objData) throws JposException {
	}
	
	/**
	 * 利用可能な値かをチェックします。
	 * @param checkList チェックリスト情報
	 * @param indata チェックデータ
	 * @return true: 存在あり， false 存在なし
	 */
    private boolean checkAvailableList(String checkList, String indata) throws JposException {
    	// Both strings are wrapped in commas, so list "7,8" becomes ",7,8," and value "8" becomes
    	// ",8,". This makes the search target a whole comma-delimited item.
    	return POSPrinterServiceDiscernment.findString("," + checkList + ",", "," + indata + ",");
    }
    
	/**
	 * 数字に変換できるかどうかを判定する
	 * @param value 文字列
	 * @return true: 数字に変換可能 false: 数字に変換不可
	 */
	private boolean isNumeric(String value) {
		// An empty string is not numeric, so UNKNOWN_VALUE comes back from isIntValue and
		// isLongValue.
		if (value.equals("")) {
			return false;
		}
		
		for (int cnt = 0; cnt < value.length(); cnt++) {
			// One leading '+' or '-' is allowed; a sign anywhere else fails the digit test.
			if ((cnt == 0) &&
			    ((value.charAt(cnt) == '-') ||
			     (value.charAt(cnt) == '+'))) {
				continue;
			}
			
			if ((value.charAt(cnt) < '0') || (value.charAt(cnt) > '9')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 文字列がIntに変換可能かどうかを判定する
	 * @param value 文字列
	 * @return 0: 数値に変換可能でかつ範囲内 1: 数値に変換可能だが値が大きい 2: 数値に変換可能だが値が小さい 3: 数値に変換不能
	 */
	private int isIntValue(String value) {
		String sign = "";
			
		if (this.isNumeric(value) == false) {
			return UNKNOWN_VALUE;
		}
		
		// The first character is safe to take because isNumeric has already rejected the empty
		// string. The sign is kept only to decide the overflow direction.
		sign = value.substring(0, 1);
		if ((!sign.equals("+")) &&
		    (!sign.equals("-"))) {
			sign = "";
		} 

		int intVal = 0;
		try {
			intVal = Integer.parseInt(value);
		}
		catch(NumberFormatException	e) {
			// Parse failure after isNumeric passes is treated as overflow. For example,
			// "-2147483649" gives TOO_SMALL_VALUE and "2147483648" gives TOO_BIG_VALUE.
			if (sign.equals("-")) {
				return TOO_SMALL_VALUE;
			}
			else {
				return TOO_BIG_VALUE;
			}
		}

		return TRUE_VALUE;
	}

	/**
	 * 文字列がlongに変換可能かどうかを判定する
	 * @param value 文字列
	 * @return 0: 数値に変換可能でかつ範囲内 1: 数値に変換可能だが値が大きい 2: 数値に変換可能だが値が小さい 3: 数値に変換不能
	 */
	private int isLongValue(String value) {
		String sign = "";
			
		if (this.isNumeric(value) == false) {
			return UNKNOWN_VALUE;
		}
		
		sign = value.substring(0, 1);
		if ((!sign.equals("+")) &&
		    (!sign.equals("-"))) {
			sign = "";
		} 

		long longVal = 0;
		try {
			longVal = Long.parseLong(value);
		}
		catch(NumberFormatException	e) {
			// Same scheme for long. For example, "9223372036854775808" gives TOO_BIG_VALUE and
			// "-9223372036854775809" gives TOO_SMALL_VALUE.
			if (sign.equals("-")) {
				return TOO_SMALL_VALUE;
			}
			else {
				return TOO_BIG_VALUE;
			}
		}

		return TRUE_VALUE;
	}

}
