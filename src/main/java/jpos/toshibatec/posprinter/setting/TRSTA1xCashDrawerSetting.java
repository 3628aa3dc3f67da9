/*
 * Reads the cash drawer's JavaPOS registry entry into an ordered list of name/value pairs,
 * checking each value and filling in defaults. retrieveSettingAll drives the work: it reads
 * modelName and deviceBus first, then the keys for that bus, and for LAN it may take the network
 * keys from another logical device's entry. Each key passes through retrieveSetting or
 * retrieveSettingPtr, which use getDefaultSetting for fallbacks, checkSetting for validation and
 * append a SettingStruct to settingList. setEntry must be called before any retrieval, and
 * getSetting and setSetting read or replace values in that shared list afterwards.
 */
package jpos.toshibatec.posprinter.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;
import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *	TRSTA1xの情報を設定するクラス
 *<p>
 *	各CashDrawerのuposjavaの設定データの設定・取得を扱う。<br>
 *
 */
public class TRSTA1xCashDrawerSetting implements ISetting, CashDrawerServiceConst, JposConst {

	// logger instance
	private static Log logger = LogFactory.getLog(TRSTA1xCashDrawerSetting.class);

	// 内部用エラーコード
	private static final int TRUE_VALUE = 0;
	/**
	 * Result codes from checkLimits, isLongValue and isIntValue: TRUE_VALUE means in range,
	 * TOO_BIG_VALUE and TOO_SMALL_VALUE mean outside a bound or overflowing, and UNKNOWN_VALUE
	 * means not numeric.
	 */
	private static final int TOO_BIG_VALUE = 1;
	private static final int TOO_SMALL_VALUE = 2;
	private static final int UNKNOWN_VALUE = 3;

	/**
	 * Upper bounds handed to checkLimits; INT_MAX_VALUE widens to long there, so sizes are capped
	 * at 2147483647.
	 */
	private static final long LONG_MAX_VALUE = Long.MAX_VALUE;
	private static final int INT_MAX_VALUE = Integer.MAX_VALUE;

	/**
	 * JPOSに設定された値を保持する
	 */
	protected JposEntry entry = null;

	/**
	 * 整理された値を保持する
	 */
	protected List settingList = null;

	/**
	 * printerLogicalNameで指定されたプリンタの設定情報を保持する。
	 */
	protected JposEntry entryPtr = null;

	/**
	 * コンストラクタ。
	 * <p>
	 * 現在見つかっている設定値の初期化をする
	 * </p>
	 */
	public TRSTA1xCashDrawerSetting() {
		// Holds SettingStruct items in retrieval order; entries are only appended here, never
		// cleared, so getSetting keeps returning the earliest value stored for a key.
		settingList = new ArrayList();
	}

	public void destructor() {}

	/**
	 * JPOSから設定された値を読み込む
	 * @param entry
	 */
	public void setEntry(JposEntry entry) {
		// Must be set before retrieveSetting, which calls getPropertyValue on this entry and would
		// throw NullPointerException on null.
		this.entry = entry;
	}

	/**
	 * 指定された論理デバイス名のJPOS設定を取得する
	 * @param logicalDeviceName
	 * @return
	 */
	public JposEntry createEntryPtr(String logicalDeviceName) {
		JposEntry ptr = null;
		Object entries = null;
		Object it = null;
		JposEntry entry = null;

		try {
			// Only the exception matters here: if findService throws a JposException its message
			// is logged and null is returned; the service it finds is not kept.
			JposServiceLoader.findService(logicalDeviceName);
		} catch(JposException e) {
			logger.error(e.getMessage());
			return null;
		}

		// The raw registry entry for the name; a null result is passed back to the caller, which
		// reports the name as not found.
		ptr = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalDeviceName);

		if (ptr == null)	return null;

		return ptr;
	}

	/**
	 * JPOSにかかれた値を確認する
	 */
	public void checkSettingAll() throws JposException {
	}

	/**
	 * JPOSから設定された値を項目ごとに確認する
	 * @param logicalDeviceName
	 */
	public void checkSetting(String logicalDeviceName) throws JposException {
	}

	/**
	 * JPOSに設定にしたがって設定値を取得する
	 * <p>
	 * DeviceBusにより値の個数がかわるため、設定値の格納セットをリスト化する
	 * </p>
	 */
	public void retrieveSettingAll() throws JposException {
		String busType = "";
		String value = "";
		String key = "";

		try {
			// deviceBus must be appended before portName, because getDefaultSetting and
			// getAvailableList read it back through getSetting; with deviceBus "RS232" the
			// portName default becomes COM1.
			retrieveSetting("modelName");
			retrieveSetting("deviceBus");		// この先の設定値の個数がかわるので注意
			busType = getSetting("deviceBus");
			if (busType.equals("RS232")) {
				// RS232の場合の設定値。
				retrieveSetting("portName");
				retrieveSetting("BaudRate");
				retrieveSetting("dataBits");
				retrieveSetting("stopBits");
				retrieveSetting("parityBit");
				retrieveSetting("flowControl");
			} else if (busType.equals("Parallel")) {
				// Parallelの場合の設定値
				retrieveSetting("portName");
			} else if (busType.equals("USB")) {
				// USBの場合の設定値
				retrieveSetting("vendorID");
				retrieveSetting("productID");
				retrieveSetting("tecusbJNILogLevel");
				retrieveSetting("tecusbLibLogLevel");
			} else if (busType.equals("LAN")) {
				// LANの場合の設定値
				retrieveSetting("printerLogicalName");
				// An empty printerLogicalName, which is also its default, means the network keys
				// come from this drawer's own entry; otherwise they come from the named printer's
				// entry.
				value = getSetting("printerLogicalName");
				if (!(value.equals(""))) {
					// retrieveSettingPtr reads entryPtr, so it is set before those calls; a name
					// with no registry entry aborts the whole retrieval with JPOS_E_ILLEGAL.
					this.entryPtr = createEntryPtr(value);
					if (this.entryPtr == null) {
						key = "000::jpos.xml error. printer's logicalName ";
						key += value;
						key += " is not found.";
						logger.error(key);
						throw new JposException(JPOS_E_ILLEGAL, key);
					}
					// Values read through retrieveSettingPtr are validated but not passed to
					// reviseSetting, so idleRecoveryTimeout 100000 is stored as 100000 here, while
					// the branch below stores 80000 for the same value.
					retrieveSettingPtr("IPAddress");
					retrieveSettingPtr("TCPPortNo");
					retrieveSettingPtr("UDPPortNo");
					retrieveSettingPtr("connectionTimeout");
					retrieveSettingPtr("sendTimeout");
					retrieveSettingPtr("recvTimeout");
					retrieveSettingPtr("sendBufferSize");
					retrieveSettingPtr("recvBufferSize");
					retrieveSettingPtr("errorRecoveryStartDelay");
					retrieveSettingPtr("idleRecoveryTimeout");
					retrieveSettingPtr("UDPResponseTimeout");
				} else {
					retrieveSetting("IPAddress");
					retrieveSetting("TCPPortNo");
					retrieveSetting("UDPPortNo");
					retrieveSetting("connectionTimeout");
					retrieveSetting("sendTimeout");
					retrieveSetting("recvTimeout");
					retrieveSetting("sendBufferSize");
					retrieveSetting("recvBufferSize");
					retrieveSetting("errorRecoveryStartDelay");
					retrieveSetting("idleRecoveryTimeout");
					retrieveSetting("UDPResponseTimeout");
				}
				
			}
			
			// Read whatever the bus type is, after all bus-specific keys.
			retrieveSetting("logMaxForWrite");

		} catch (JposException e) {
			// Rethrown unchanged; the SettingStruct items appended before the failing key stay in
			// settingList.
			throw e;
		}
	}

	/**
	 * JPOSに設定された値を項目ごとに取得し、リストに格納する
	 * @param key
	 * @throws JposException
	 */
	public void retrieveSetting(String key) throws JposException {
		String defaultStr = "";
		String value = "";
		String value2 = "";
		boolean gotDefault = true;
		boolean flg = false;
		String log = "";

		try {
			// getDefaultSetting throws for keys that have no default, such as IPAddress, so
			// gotDefault records whether a missing or bad value can fall back or must abort.
			defaultStr = getDefaultSetting(key);
		} catch(Exception e) {
			gotDefault = false;
			defaultStr = "";
		}

		// The cast requires the property to be stored as a String; null means the key is absent
		// from the entry.
		value = (String)entry.getPropertyValue(key);
		if (value != null) {
			// ＪＰＯＳに設定有り
			if (!(checkSetting(key,value))) {
				// あるけどおかしい
				if (gotDefault == false) {
					value2 = "000::jpos.xml error. ";
					value2 += key;
					value2 += " illegal value[";
					value2 += value;
					value2 += "].";
					logger.error(value2);
					throw new JposException(JPOS_E_ILLEGAL, value2);
				}
				value = defaultStr;
				flg = true;
			}
			// May rewrite the value; for example idleRecoveryTimeout "90000" is stored as "70000".
			value2 = reviseSetting(key, value);

		} else {
			// 設定されていない
			if (gotDefault == false) {
				value2 = "000::jpos.xml error. ";
				value2 += key;
				value2 += " not setting value.";
				logger.error(value2);
				throw new JposException(JPOS_E_ILLEGAL, value2);
			}
			value = defaultStr;
			flg = true;
			// A missing value takes the default without reviseSetting, so a missing
			// idleRecoveryTimeout is stored as "100000".
			value2 = value;
		}
		// The "(Default)" suffix in the info log marks values that came from getDefaultSetting
		// rather than the registry.
		if (flg) {
			log = "    jpos.xml - ";
			log += key;
			log += ":";
			log += value2;
			log += "(Default)";
			logger.info(log);
		} else {
			log = "    jpos.xml - ";
			log += key;
			log += ":";
			log += value2;
			logger.info(log);
		}
		// Appended even if the key is already in the list, so calling retrieval twice duplicates
		// entries.
		SettingStruct set1 = new SettingStruct(key, value2);
		settingList.add(set1);
	}

	/**
	 * JPOSに設定された値を項目ごとに取得する。
	 *<p>
	 *	LANでprinterLogicalNameが指定された時に、
	 *    そのプリンタの設定を取得する。
	 *</p>
	 * @param key
	 * @throws JposException
	 */
	public void retrieveSettingPtr(String key) throws JposException {
		String defaultStr = "";
		String value = "";
		String value2 = "";
		boolean gotDefault = true;
		boolean flg = false;
		String log = "";

		try {
			defaultStr = getDefaultSetting(key);
		} catch(Exception e) {
			gotDefault = false;
			defaultStr = "";
		}

		// entryPtr must already hold the printer entry from createEntryPtr, or this line throws
		// NullPointerException.
		value = (String)entryPtr.getPropertyValue(key);
		if (value != null) {
			// ＪＰＯＳに設定有り
			if (!(checkSetting(key,value))) {
				// あるけどおかしい
				if (gotDefault == false) {
					value2 = "000::jpos.xml error. ";
					value2 += key;
					value2 += " illegal value[";
					value2 += value;
					value2 += "].";
					logger.error(value2);
					throw new JposException(JPOS_E_ILLEGAL, value2);
				}
				value = defaultStr;
				flg = true;
			}

		} else {
			// 設定されていない
			if (gotDefault == false) {
				value2 = "000::jpos.xml error. ";
				value2 += key;
				value2 += " not setting value.";
				logger.error(value2);
				throw new JposException(JPOS_E_ILLEGAL, value2);
			}
			value = defaultStr;
			flg = true;
			value2 = value;
		}
		if (flg) {
			log = "    jpos.xml - ";
			log += key;
			log += ":";
			log += value;
			log += "(Default)";
			logger.info(log);
		} else {
			log = "    jpos.xml - ";
			log += key;
			log += ":";
			log += value;
			logger.info(log);
		}
		// Stores value, the raw or default string, not value2.
		SettingStruct set1 = new SettingStruct(key,value);
		settingList.add(set1);
	}

	/**
	 * 指定された文字列が設定可能かを調べる。
	 * @param key
	 * @param value
	 * @return
	 * @throws JposException
	 */
	private boolean checkSetting(String key,String value) throws JposException {
		String availableStr = "";

		// Log levels accept up to five digits with no sign; "00003" passes and "123456" fails, and
		// an empty string passes because the loop never runs.
		if (key.equals("tecusbJNILogLevel") || key.equals("tecusbLibLogLevel")) {
			if (value.length() > 5) {
				return false;
			} else {
				for (int i = 0;i < value.length();++i) {
					if ((value.charAt(i) < '0') || (value.charAt(i) > '9')) {
						return false;
					}
				}
			}
			return true;
		}

		// Keys with no dedicated check fall through to the choice-list test at the end of this
		// chain.
		if (key.equals("IPAddress")) {
			return checkIPAddress(value);
		} else if (key.equals("TCPPortNo")) {
			return checkPortNo(value);
		} else if (key.equals("UDPPortNo")) {
			return checkPortNo(value);
		} else if (key.equals("connectionTimeout")) {
			return checkConnectionTimeout(value);
		} else if (key.equals("sendTimeout")) {
			return checkSendTimeout(value);
		} else if (key.equals("recvTimeout")) {
			return checkRecvTimeout(value);
		} else if (key.equals("sendBufferSize")) {
			return checkSendBufferSize(value);
		} else if (key.equals("recvTimeout")) {
			return checkRecvTimeout(value);
		} else if (key.equals("sendBufferSize")) {
			return checkSendBufferSize(value);
		} else {
			// それ以外（選択肢の無い項目は何でも可）
			try {
				// BaudRate "4800" is not in the list, so this returns false and the caller falls
				// back to "9600"; keys with no list make getAvailableList throw, and the catch
				// accepts any value.
				availableStr = getAvailableList(key);
				boolean rtcode = checkAvailableList(availableStr, value);
				return rtcode;
			} catch(Exception e) {
				return true;
			}
		}
	}

	/**
	 * ＩＰアドレスの判断。
	 * @param str
	 * @return
	 */
	private boolean checkIPAddress(String str) {
		int octetCount = 0;
		int octetValue = 0;
		int dotCount = 0;

		if ((str.length() < 7) || (str.length() > 15)) return false;
		for (int scannerPos = 0;scannerPos < str.length();++scannerPos) {
			if ((str.charAt(scannerPos) >= '0') && (str.charAt(scannerPos) <= '9')) {
				// octetCount counts the digits of the current octet, at most three, while
				// octetValue builds it as decimal; "256" fails on its last digit.
				if (++octetCount > 3) return false;
				octetValue = (octetValue * 10) + (str.charAt(scannerPos) - '0');
				if (octetValue > 255) return false;
			} else if (str.charAt(scannerPos) == '.') {
				// A dot with no digits before it, as in ".1.2.3" or "1..2.3", is rejected.
				if (octetCount == 0) return false;
				if (++dotCount > 3) return false;
				octetCount = 0;
				octetValue = 0;
			} else {
				return false;
			}
		}
		if ((octetCount == 0) || (dotCount != 3)) return false;

		return true;
	}

	/**
	 * ポート番号の判断。
	 * @param str
	 * @return
	 */
	private boolean checkPortNo(String str) {
		// At most five digits, so parseInt below cannot overflow; the range 0 to 65535 accepts "0"
		// and rejects "70000".
		if ((str.length() < 1) || (str.length() > 5)) {
			return false;
		}
		else {
			for (int strPos = 0;strPos < str.length();++strPos) {
				if ((str.charAt(strPos) < '0') || (str.charAt(strPos) > '9')) return false;
			}
			int tempNum = Integer.parseInt(str);
			if ((tempNum < 0) || (tempNum > 65535)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * タイムアウト時間の判断
	 * @param str
	 * @return
	 */
	private boolean checkConnectionTimeout(String str) {
		// Accepts 1 to 20000 only; "0" and "25000" are rejected.
		if((str.length() < 1) || (str.length() > 5)) {
			return false;
		}
		else {
			for (int strPos = 0;strPos < str.length();++strPos) {
				if ((str.charAt(strPos) < '0') || (str.charAt(strPos) > '9')) return false;
			}
			int tempNum = Integer.parseInt(str);
			if ((tempNum < 1) || (tempNum > 20000)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * タイムアウト時間の判断
	 * @param str
	 * @return
	 */
	private boolean checkSendTimeout(String str) {
		// Up to 19 digits; a 19-digit string above Long.MAX_VALUE makes parseLong throw, which is
		// caught and treated as invalid.
		if ((str.length() < 1) || (str.length() > 19)) {
			return false;
		}
		else {
			for (int i=0;i<str.length();i++) {
				if ((str.charAt(i)<'0') || (str.charAt(i)>'9')) {
					return false;
				}
			}
			long value = 0;
			try {
				value = Long.parseLong(str);
			}
			catch (NumberFormatException nbe) {
				return false;
			}
			if (value < 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * タイムアウト時間の判断
	 * @param str
	 * @return
	 */
	private boolean checkRecvTimeout(String str) {
		if ((str.length()<1) || (str.length()>19)) {
			return false;
		}
		else {
			for (int i=0;i<str.length();i++) {
				if ((str.charAt(i)<'0') || (str.charAt(i)>'9')) {
					return false;
				}
			}
			long value = 0;
			try {
				value = Long.parseLong(str);
			}
			catch (NumberFormatException nbe) {
				return false;
			}
			if (value < 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 送信バッファ長の判断
	 * @param str
	 * @return
	 */
	private boolean checkSendBufferSize(String str) {
		// Up to ten digits, parsed as long so that "9999999999" does not overflow before being
		// compared with Integer.MAX_VALUE.
		if ((str.length()<1) || (str.length()>10)) {
			return false;
		}
		else {
			for (int i=0;i<str.length();i++) {
				if ((str.charAt(i)<'0') || (str.charAt(i)>'9')) {
					return false;
				}
			}
			long tempNum = Long.parseLong(str);
			if ((tempNum < 1) || (tempNum > INT_MAX_VALUE)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 取得した文字列を適切な形にする
	 * @param key
	 * @param oldStr
	 * @return
	 */
	private String reviseSetting(String key, String oldStr) {
		String value = "";
		long temp = 0;

		// Each branch tests the value with checkLimits and swaps an out-of-range value for a fixed
		// string; connectionTimeout "25000" would become "10000".
		if (key.equals("connectionTimeout")) {
			if (checkLimits(key, oldStr, 1, 20000) == TRUE_VALUE) {
				value = oldStr;
			} else {
				value += "10000";
			}
		} else if (key.equals("sendTimeout")) {
			if (checkLimits(key, oldStr, 1, LONG_MAX_VALUE) == TRUE_VALUE) {
				value = oldStr;
			} else {
				value += "3000";
			}
	    } else if (key.equals("recvTimeout")) {
			if (checkLimits(key, oldStr, 1, LONG_MAX_VALUE) == TRUE_VALUE) {
	            value = oldStr;
	        } else {
	            value += "3000";
	        }
	    } else if (key.equals("sendBufferSize")) {
	    	// The lower bound here is 2000, so a sendBufferSize of 500, which checkSendBufferSize
	    	// accepts, is stored as "128000".
	    	if (checkLimits(key, oldStr, 2000, INT_MAX_VALUE) == TRUE_VALUE) {
	    		value = oldStr;
	    	} else {
	    		value += "128000";
	    	}
	    } else if (key.equals("recvBufferSize")) {
	    	if (checkLimits(key, oldStr, 1, INT_MAX_VALUE) == TRUE_VALUE) {
	    		value = oldStr;
	        } else {
	            value += "4096";
	        }
	    } else if (key.equals("errorRecoveryStartDelay")) {
			if (checkLimits(key, oldStr, 30000, LONG_MAX_VALUE) == TRUE_VALUE) {
	            value = oldStr;
	        } else {
	            value += "30000";
	        }
	    } else if (key.equals("idleRecoveryTimeout")) {
			if (checkLimits(key, oldStr, 60000, LONG_MAX_VALUE) == TRUE_VALUE) {
	            // The stored value is the configured one minus 20000: 60000 becomes "40000", and
	            // anything below 60000 becomes 30000 - 20000 = "10000".
	            temp = Long.parseLong(oldStr) - 20000;
	    		value += temp;
	    	} else {
	            temp = Long.parseLong("30000") - 20000;
	            value += temp;
	        }
	    } else if (key.equals("UDPResponseTimeout")) {
			// Values below 60000 become "30000"; a missing UDPResponseTimeout skips this method
			// and keeps its default "3000".
			if (checkLimits(key, oldStr, 60000, LONG_MAX_VALUE) == TRUE_VALUE) {
	            value = oldStr;
	        } else {
	            value += "30000";
	        }
		} else {
			// Keys with no rule here are returned unchanged.
			value = oldStr;
	    }
		return value;
	}

	/**
	 * 取得した値の判断をして、適切な文字列にする。
	 * @param key
	 * @param oldStr
	 * @param minValue
	 * @param maxValue
	 * @param defaultStr
	 * @return
	 */
	private String reviseSimpleValue(String key, String oldStr, long minValue,
			long maxValue, String defaultStr) {
		int flg = TRUE_VALUE;
		String value = "";

		// Clamps instead of replacing: with bounds 1 and 20000, "25000" yields "20000", "0" yields
		// "1", and non-numeric text yields defaultStr.
		flg = checkLimits(key, oldStr, minValue, maxValue);

		switch(flg) {
		case TOO_BIG_VALUE:
			value += maxValue;
			break;
		case TOO_SMALL_VALUE:
			value += minValue;
			break;
		case UNKNOWN_VALUE:
			value = defaultStr;
			break;
		default:
			value = oldStr;
			break;
		}
		return value;
	}

	/**
	 * 数値の確認。
	 * @param key
	 * @param oldStr
	 * @param minValue
	 * @param maxValue
	 * @return
	 */
	private int checkLimits(String key, String oldStr, long minValue, long maxValue) {
		int rtCode = TRUE_VALUE;
		long tempVal = 0;

		// Non-numeric text returns UNKNOWN_VALUE before any parse; an overflowing number returns
		// TOO_BIG_VALUE or TOO_SMALL_VALUE according to its sign.
		rtCode = isLongValue(oldStr);

		if (rtCode != TRUE_VALUE) return rtCode;

		tempVal = Long.parseLong(oldStr);

		// Both bounds are inclusive.
		if (tempVal < minValue) return TOO_SMALL_VALUE;
		else if (tempVal > maxValue) return TOO_BIG_VALUE;

		return TRUE_VALUE;
	}

	/**
	 * 項目ごとのデフォルト値を取得する。
	 * @param key
	 * @return
	 * @throws JposException
	 */
	private String getDefaultSetting(String key) throws JposException {
		String baudRate = "";

		if (key.equals("modelName")) return "TRSTA1x";

		if (key.equals("deviceBus")) return "USB";

		if (key.equals("portName")) {
			// The portName default depends on deviceBus already being in settingList; for USB or
			// LAN the branch falls through to the exception at the end.
			baudRate = getSetting("deviceBus");
			if (baudRate.equals("RS232")) {
				return "COM1";
			} else if (baudRate.equals("Parallel")) {
				return "LPT1";
			}
		} else if (key.equals("BaudRate")) {
			return "9600";
		} else if (key.equals("dataBits")) {
			return "8";
		} else if (key.equals("stopBits")) {
			return "1";
		} else if (key.equals("parityBit")) {
			return "NONE";
		} else if (key.equals("flowControl")) {
			return "NONE";
		} else if (key.equals("logMaxForWrite")) {
			return "100";
		} else if (key.equals("vendorID")) {
			return "2214";
		} else if (key.equals("productID")) {
			return "61";
		} else if (key.equals("tecusbJNILogLevel")) {
			return "0";
		} else if (key.equals("tecusbLibLogLevel")) {
			return "0";
		} else if (key.equals("printerLogicalName")) {
			return "";
		} else if (key.equals("TCPPortNo")) {
			return "9100";
		} else if (key.equals("UDPPortNo")) {
			return "3000";
		} else if (key.equals("connectionTimeout")) {
			return "10000";
		} else if (key.equals("sendTimeout")) {
			return "3000";
		} else if (key.equals("recvTimeout")) {
			return "3000";
		} else if (key.equals("sendBufferSize")) {
			return "128000";
		} else if (key.equals("recvTimeout")) {
			return "3000";
		} else if (key.equals("sendBufferSize")) {
			return "128000";
		} else if (key.equals("recvBufferSize")) {
			return "4096";
		} else if (key.equals("errorRecoveryStartDelay")) {
			return "30000";
		} else if (key.equals("idleRecoveryTimeout")) {
			return "100000";
		} else if (key.equals("UDPResponseTimeout")) {
			return "3000";
		}

		// Keys not listed above have no default, and the retrieve methods treat them as mandatory,
		// throwing when they are missing or invalid.
		throw new JposException(JPOS_E_ILLEGAL, "not permit default.");
	}

	/**
	 * 提示可能な設定項目のチェック。
	 * @param key
	 * @return
	 * @throws JposException
	 */
	private String getAvailableList(String key) throws JposException {
		String busType = "";

		// Each result is a comma-separated list of allowed values, consumed by checkAvailableList.
		if (key.equals("modelName")) {
			return "TRSTA1x";
		} else if (key.equals("deviceBus")) {
			return "RS232,Parallel,USB,LAN";
		} else if (key.equals("portName")) {
			busType = getSetting("deviceBus");
			if (busType.equals("RS232")) {
				// In Java source, "\\\\.\\COM10" is the runtime string \\.\COM10.
				return "COM1,COM2,COM3,COM4,COM5,COM6,COM7,COM8,COM9,\\\\.\\COM10,/dev/ttyS0,/dev/ttyS1,/dev/ttyS2,/dev/ttyS3,/dev/ttyS4,/dev/ttyS5,/dev/ttyS6,/dev/ttyS7,/dev/ttyS8,/dev/ttyS9";
			} else if (busType.equals("Parallel")) {
				return "LPT1,LPT2,/dev/lp0,/dev/lp1";
			}
		} else if (key.equals("BaudRate")) {
			return "9600,19200,38400,57600,115200";
		} else if (key.equals("dataBits")) {
			return "7,8";
		} else if (key.equals("stopBits")) {
			return "1,2";
		} else if (key.equals("parityBit")) {
			return "NONE,ODD,EVEN";
		} else if (key.equals("flowControl")) {
			return "NONE";
		}

		// A key without a list makes checkSetting accept any value for it.
		throw new JposException(JPOS_E_ILLEGAL, "not available list.");
	}

	/**
	 * 設定データの値を取得
	 * <p>
	 * リストをさがし、一致する物があれば返す
	 * </p>
	 * @param key 設定データ名
	 * @return 設定データの値
	 */
	public String getSetting(String key) {
		// Linear scan returning the first match; an absent key gives "", which looks the same as a
		// stored empty value.
		for (int count = 0;count < settingList.size();++count) {
			SettingStruct set = (SettingStruct)settingList.get(count);
			if (key.equals(set.getName())) {
				return set.getValue();
			}
		}
		return "";
	}

	/**
	 * リストに設定データをセットする
	 * <p>
	 * keyが一致する設定データの値を置き換える
	 * </p>
	 * @param key
	 * @param val
	 * @throws JposException
	 */
	public void setSetting(String key, String val) throws JposException {
		// Only the first matching entry is replaced; an unknown key is ignored and nothing is
		// added.
		for (int count = 0;count < settingList.size();++count) {
			SettingStruct set = (SettingStruct)settingList.get(count);
			if (key.equals(set.getName())) {
				set.setValue(val);
				settingList.set(count,set);
				return;
			}
		}
	}

	/**
	 * 設定された値に応じてイベントとして送信する
	 * @param flg
	 * @throws JposException
	 */
	public void settingAction(int flg, Object obj) throws JposException  {
	}

	/**
	 * 選択可能なものが設定されたかを確認
	 * @param availableStr
	 * @param checkStr
	 * @return
	 * @throws JposException
	 */
	private boolean checkAvailableList(String availableStr, String checkStr) throws JposException {
		String tempAvailableStr = "";
		String tempCheckStr = "";
		// Both strings are wrapped in commas before being handed to findString, so "8" becomes
		// ",8," and "7,8" becomes ",7,8,".
		tempAvailableStr = "," + availableStr + ",";
		tempCheckStr = "," + checkStr + ",";

		return POSPrinterServiceDiscernment.findString(tempAvailableStr,tempCheckStr);
	}

	/**
	 * 文字列が数値に見えるかをチェック
	 * @param str
	 * @return
	 */
	private boolean isNumeric(String str) {
		// Allows one optional leading sign, then only digits; an empty string is rejected.
		if (str.equals("")) return false;
		for (int count = 0;count < str.length();++count) {
			if (count == 0) {
				if ((str.charAt(count) == '-') || (str.charAt(count) == '+')) continue;
			}
			if ((str.charAt(count) < '0') || (str.charAt(count) > '9')) return false;
		}

		return true;
	}

	/**
	 * 文字列が（int）かの確認と、範囲外
	 * @param str
	 * @return
	 */
	private int isIntValue(String str) {
		String temp = "";
		int x = 0;
		int rtCode = TRUE_VALUE;

		if (isNumeric(str) == false) {
			return UNKNOWN_VALUE;
		}

		// The first character is kept only when it is a sign, so that an overflow can be sorted by
		// direction.
		temp = str.substring(0,1);

		if ((temp.equals("+")) || (temp.equals("-"))) {
		} else {
			temp = "";
		}
		try {
			// After isNumeric passes, a failed parse means overflow: "-3000000000" gives
			// TOO_SMALL_VALUE and "3000000000" gives TOO_BIG_VALUE.
			x = Integer.parseInt(str);
		} catch(NumberFormatException nbe) {
			rtCode = TOO_BIG_VALUE;
			if (temp.equals("-")) {
				rtCode = TOO_SMALL_VALUE;
			}
		}
		return rtCode;
	}

	/**
	 * 文字列が（long）かの確認と、範囲外
	 * @param str
	 * @return
	 */
	private int isLongValue(String str) {
		String temp = "";
		long x = 0;
		int rtCode = TRUE_VALUE;

		if (isNumeric(str) == false) {
			return UNKNOWN_VALUE;
		}

		temp = str.substring(0,1);

		if ((temp.equals("+")) || (temp.equals("-"))) {
		} else {
			temp = "";
		}

		try {
			// Same sorting as isIntValue on the long range: "99999999999999999999" gives
			// TOO_BIG_VALUE, and with a leading minus it gives TOO_SMALL_VALUE.
			x = Long.parseLong(str);
		} catch(NumberFormatException nbe) {
			rtCode = TOO_BIG_VALUE;
			if (temp.equals("-")) {
				rtCode = TOO_SMALL_VALUE;
			}
		}
		return rtCode;
	}
}
