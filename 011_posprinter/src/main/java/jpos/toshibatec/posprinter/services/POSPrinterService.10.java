package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * POSPrinterサービスクラス
 */

public class POSPrinterService implements
		JavaPOSServiceIF, 
		POSPrinterService111,
		JposConst,
		POSPrinterConst,
		POSPrinterServiceConst {

	/**
	 * Holds the current property values and capabilities. Every setter reads claim state, enable
	 * state, the current value and the capability flag from here before it touches the device.
	 */
	protected POSPrinterPropData propdata = null;
	/**
	 * Called only after every check has passed and the value differs from the current one, so a
	 * rejected or repeated call leaves the device untouched.
	 */
	protected IPOSPrinterDeviceManager deviceMgr = null;

	/** レシートの行間値を設定する */
	public void setRecLineSpacing(int recLineSpacing) throws JposException {
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setRecLineSpacing";
		param = "" + recLineSpacing;

		// The entry line is written before any check, so rejected calls also show up in the log.
		logger.info(">>> " + method + "(" + param + ")");

		try {
			/**  占有権チェック	 */
			if (propdata.getClaimed() == false) {
				// Claim is checked before enable, so a device that is both unclaimed and disabled
				// reports JPOS_E_NOTCLAIMED.
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				// Every precondition error uses message code 000. Only unexpected failures,
				// wrapped in the generic catch, use 300.
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recLineSpacing == propdata.getRecLineSpacing()) {
				// This return comes before the capability check, so repeating the current value
				// succeeds even when no receipt station is present.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapRecPresent() == false) {
				String addinfo = "not support." ;
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), recLineSpacing, 1);
			// The device receives the dot count, not the argument. The same-value check above
			// compares the argument before conversion, and the result depends on the current map
			// mode.
			deviceMgr.setRecLineSpacing(dots);

		} catch (JposException posex) {
			// Errors raised by the checks above keep their own code and are only logged and
			// rethrown.
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			// Any other exception becomes JPOS_E_FAILURE with the original as cause. This includes
			// a null propdata or deviceMgr, or a failure inside the device manager.
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		// This line is reached only when the device call returned normally. The same-value path
		// writes its own success line.
		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 印字ラインの印字品質を設定する */
	public void setRecLetterQuality(boolean recLetterQuality) throws JposException {
		String method = "";
		String param = "";

		method = "setRecLetterQuality";
		param = (recLetterQuality == true)? "true":"false";

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/**  占有権チェック	 */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recLetterQuality == propdata.getRecLetterQuality()) {
				// The unchanged-value return comes before the capability check, as in the other
				// setters.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapRecPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			// The flag goes to the device as given. No map mode conversion applies.
			deviceMgr.setRecLetterQuality(recLetterQuality);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 印字ラインのカラーを設定する */
	public void setRecCurrentCartridge(int recCurrentCartridge) throws JposException {
		String method = "";
		String param = "";
		boolean valid = true;

		method = "setRecCurrentCartridge";
		// The switch only builds the log text and marks unlisted values invalid. The error itself
		// is raised later, inside the try, so claim and enable errors take precedence over an
		// invalid color.
		switch (recCurrentCartridge) {
		case PTR_COLOR_PRIMARY:
			param = "{PTR_COLOR_PRIMARY}";
			break;
		case PTR_COLOR_CUSTOM1:
			param = "{PTR_COLOR_CUSTOM1}";
			break;
		case PTR_COLOR_CUSTOM2:
			param = "{PTR_COLOR_CUSTOM2}";
			break;
		case PTR_COLOR_CUSTOM3:
			param = "{PTR_COLOR_CUSTOM3}";
			break;
		case PTR_COLOR_CUSTOM4:
			param = "{PTR_COLOR_CUSTOM4}";
			break;
		case PTR_COLOR_CUSTOM5:
			param = "{PTR_COLOR_CUSTOM5}";
			break;
		case PTR_COLOR_CUSTOM6:
			param = "{PTR_COLOR_CUSTOM6}";
			break;
		case PTR_COLOR_CYAN:
			param = "{PTR_COLOR_CYAN}";
			break;
		case PTR_COLOR_MAGENTA:
			param = "{PTR_COLOR_MAGENTA}";
			break;
		case PTR_COLOR_YELLOW:
			param = "{PTR_COLOR_YELLOW}";
			break;
		default:
			param = "";
			valid = false;
			break;
		}
		// The raw number is appended to the name, so an unlisted value logs as the bare number.
		param = param + recCurrentCartridge;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (recCurrentCartridge == propdata.getRecCurrentCartridge()) {
				// This return comes before the validity and color checks, so passing the current
				// value succeeds even if it is not one of the listed colors.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** 無効値はエラー */
			if (valid == false) {
				// Only the ten listed constants pass. Any other number lands here, including
				// several color bits combined in one value.
				String addinfo = "parameter error.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}
			
			/** サポートしていないカラーの場合はエラー */
			if ((recCurrentCartridge & propdata.getCapRecColor())  <= 0) {
				// Each listed color is a single bit, so a zero result means that bit is absent
				// from the capability mask. For example, with CapRecColor = PTR_COLOR_PRIMARY |
				// PTR_COLOR_CUSTOM1, selecting PTR_COLOR_CUSTOM2 gives 0 and is rejected.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setRecCurrentCartridge(recCurrentCartridge);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの印字桁数を設定する */
	public void setSlpLineChars(int slpLineChars) throws JposException {
		String method = "";
		String param = "";

		method = "setSlpLineChars";
		// The character count is passed to the device as given. Unlike height and spacing, it is
		// not converted from map mode units, and no range is checked here.
		param = "" + slpLineChars;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineChars == propdata.getSlpLineChars()) {
				// Matching the current value succeeds even without a slip station, because this
				// return precedes the capability check.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				// Slip line chars, height, spacing and letter quality all share this single
				// capability flag.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setSlpLineChars(slpLineChars);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの行ピッチを指定値に設定する */
	public void setSlpLineHeight(int slpLineHeight) throws JposException {
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setSlpLineHeight";
		param = "" + slpLineHeight;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}
			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineHeight == propdata.getSlpLineHeight()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), slpLineHeight, 1);
			// The device receives dots, not the argument. The same value means different dot
			// counts under different map modes.
			deviceMgr.setSlpLineHeight(dots);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの行間を指定値に設定する */
	public void setSlpLineSpacing(int slpLineSpacing) throws JposException {
		String method = "";
		String param = "";
		int mapmode = 0;
		String kindCommand = "";

		method = "setSlpLineSpacing";
		param = "" + slpLineSpacing;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック  */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLineSpacing == propdata.getSlpLineSpacing()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** マップモードの値をドットに変換する */
			int dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), slpLineSpacing, 1);
			// Spacing is converted the same way as height, and the device receives only the dot
			// count.
			deviceMgr.setSlpLineSpacing(dots);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインの印字品質を設定する */
	public void setSlpLetterQuality(boolean slpLetterQuality) throws JposException {
		String method = "";
		String param = "";
		String kindCommand = "";

		method = "setSlpLetterQuality";
		param =  (slpLetterQuality == true)? "true": "false";

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpLetterQuality == propdata.getSlpLetterQuality()) {
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}

			/** サポートしていない場合は、エラー */
			if (propdata.getCapSlpPresent() == false) {
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}
			
			// The flag goes to the device unchanged. No capability beyond slip presence is
			// consulted.
			deviceMgr.setSlpLetterQuality(slpLetterQuality);

		} catch (JposException posex) {
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

	/** 伝票印字ラインのカラーを設定する */
	public void setSlpCurrentCartridge(int slpCurrentCartridge) throws JposException {
		String method = "";
		String param = "";
		boolean valid = true;

		method = "setSlpCurrentCartridge";
		switch (slpCurrentCartridge) {
		case PTR_COLOR_PRIMARY:
			param = "{PTR_COLOR_PRIMARY}";
			break;
		case PTR_COLOR_CUSTOM1:
			param = "{PTR_COLOR_CUSTOM1}";
			break;
		case PTR_COLOR_CUSTOM2:
			param = "{PTR_COLOR_CUSTOM2}";
			break;
		case PTR_COLOR_CUSTOM3:
			param = "{PTR_COLOR_CUSTOM3}";
			break;
		case PTR_COLOR_CUSTOM4:
			param = "{PTR_COLOR_CUSTOM4}";
			break;
		case PTR_COLOR_CUSTOM5:
			param = "{PTR_COLOR_CUSTOM5}";
			break;
		case PTR_COLOR_CUSTOM6:
			param = "{PTR_COLOR_CUSTOM6}";
			break;
		case PTR_COLOR_CYAN:
			param = "{PTR_COLOR_CYAN}";
			break;
		case PTR_COLOR_MAGENTA:
			param = "{PTR_COLOR_MAGENTA}";
			break;
		case PTR_COLOR_YELLOW:
			param = "{PTR_COLOR_YELLOW}";
			break;
		default:
			param = "";
			valid = false;
			break;
		}
		// As for the receipt cartridge, an unlisted value logs as the bare number and is rejected
		// only after the claim, enable and same-value checks.
		param = param + slpCurrentCartridge;

		logger.info(">>> " + method + "(" + param + ")");

		try {
			/** 占有権チェック */
			if (propdata.getClaimed() == false) {
				String addinfo = "authority error(Exclusive).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_NOTCLAIMED, posexceptionmsg);
			}

			/** Enableチェック */
			if (propdata.getDeviceEnabled() == false) {
				String addinfo = "authority error(Disable).";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_DISABLED, posexceptionmsg);
			}

			/** 既に値が設定されている場合、同値をセットした場合は、処理しない */
			if (slpCurrentCartridge == propdata.getSlpCurrentCartridge()) {
				// This return precedes the validity and color checks, so the current value is
				// accepted even when it is not a listed color.
				logger.info("<<< "+method+"("+param+") successful.(same value)");
				return;
			}
			
			/** 無効値はエラー */
			if (valid == false) {
				// Only the ten listed constants pass. Any other number, including combined color
				// bits, ends here.
				String addinfo = "parameter error.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** サポートしていないカラーの場合はエラー */
			if ((slpCurrentCartridge & propdata.getCapSlpColor()) <= 0) {
				// A zero result means the chosen color bit is missing from CapSlpColor. For
				// example, selecting PTR_COLOR_CYAN when only PTR_COLOR_PRIMARY is set gives 0 and
				// is rejected.
				String addinfo = "not support.";
				String extcode = "?????";
				String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("000",addinfo,extcode);
				throw new JposException(JPOS_E_ILLEGAL, posexceptionmsg);
			}

			/** デバイス操作 */
			deviceMgr.setSlpCurrentCartridge(slpCurrentCartridge);

		} catch (JposException posex) {
			// Errors from the checks keep their own code and are only logged and rethrown.
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd
					+ "]");
			throw posex;
		} catch (Exception gex) {
			// Unexpected exceptions, including a null deviceMgr, are wrapped as JPOS_E_FAILURE
			// with message code 300 and the original as cause.
			String addinfo = gex.getMessage();
			String extcode = "?????";
			String posexceptionmsg = POSPrinterServiceDiscernment.makeExcMsg("300",addinfo,extcode);
			JposException posex = new JposException(JPOS_E_FAILURE,posexceptionmsg,gex);			
			String cd = posex.getErrorCode() + ", "
					+ posex.getErrorCodeExtended();
			logger.error("<<< " + method + "(" + param + ") error. [" + cd+ "]");
			throw posex;
		}

		logger.info("<<< " + method + "(" + param + ") successful.");

	}

}
