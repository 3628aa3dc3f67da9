package jpos.toshibatec.posprinter.device;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {

	protected POSPrinterPropData propdata     = null;
	protected DoubleSideInfo     dsInfo       = null;

	private   String   strJPOSESCList  = "";
	private   String   strJPOSESCList0 = "";
	private   String   strJPOSESCList1 = "";
	private   String   strJPOSESCList2 = "";

	private   byte[]   topLogoData     = null;
	private   byte[]   bottomLogoData  = null;
	private   byte     charSize        = 0;

	private byte[] convertJPOSESCToPTRESC(byte[] escSrc, boolean ExceptionFlag, Attribute attrib) throws JposException {

		String funcName = "    convertJPOSESCToPTRESC()";  logger.debug(funcName);
		printAttributeInfo(attrib);

		byte[] escDst     = null;
		byte[] escTmp     = new byte[(escSrc.length * 3)];
		byte[] escTmp1    = null;
		int    escTmpLen  = 0;
		int    idx        = 0;
		int    cnt        = 0;
		String strCnt     = "";
		String strCmd     = "";
		int    cntFlag    = 0;
		int    cmdFlag    = 0;
		int    endFlag    = 0;
		JposException ex  = null;

		// charSize is reset on every call.
		charSize  = 0;

		List<byte[]> escList = new ArrayList<byte[]>();

		for (int n = 0; n < escSrc.length; n++) {

			// Check escape sequence
			//  cmdFlag -> 1:ESC received, next byte is checked for '|'
			//  cntFlag -> 1:Reading command count and command string
			//  endFlag -> 1:Command string complete
			//
			if (escSrc[n] == 0x1b) {
				// A new ESC abandons any command still being read. Its bytes so far are flushed as
				// plain data.
				cmdFlag  = 1;
				cntFlag  = 0;
				if (escTmpLen > 0) {
					AddEscList(escList, escTmp, escTmpLen);
					escTmpLen = 0;
				}
			} else if (cmdFlag != 0) {
				if (escSrc[n] == '|') {
					cntFlag = 1;
					strCnt  = "";
					strCmd  = "";
				}
				// If ESC is not followed by '|', both bytes stay in the output as plain data.
				cmdFlag = 0;
			} else if (cntFlag != 0) {
				// Digits count only before the first command character. A '-' is accepted only as
				// the first character of the count.
				if ((strCmd.equals("")) && ((escSrc[n] >= '0') && (escSrc[n] <= '9'))) {
					strCnt = (strCnt + (char)escSrc[n]);
				} else if ((strCmd.equals("")) && (strCnt.equals("")) && ((escSrc[n] == '-'))) {
					strCnt = (strCnt + (char)escSrc[n]);
				} else {
					strCmd = (strCmd + (char)escSrc[n]);
					// A command ends at the first string found framed by commas in the list. An
					// entry that is a prefix of another entry would therefore always win over the
					// longer one. A string found only as ",cmd" is a partial command and reading
					// goes on.
					if (POSPrinterServiceDiscernment.findString(strJPOSESCList,  ("," + strCmd + ","))) {
						endFlag = 1;
						cntFlag = 0;
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList,  ("," + strCmd))) {
						// Partial command string, keep reading.
					} else {
						// For an unknown command the buffered bytes, including ESC and '|', are
						// dropped. The error is remembered and the following bytes are read as
						// plain data. Conversion does not stop here.
						String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "command error.", "?????");
						ex = new JposException(JPOS_E_FAILURE, strMsg);
						escTmpLen = 0;
						cntFlag   = 0;
						continue;
					}
				}
			}
			// Set ESC sequence data.
			escTmp[escTmpLen] = escSrc[n];
			escTmpLen++;

			if (endFlag != 0) {
				if ((strCmd.equals("E")) || (strCmd.equals("R"))) {
					cnt = ChangeStringToInt(strCnt);
					if (cnt > 0) {
						// Data of E or R is cut to what is left of the source. At n=10 with length
						// 15 and a count of 8, only 4 bytes are taken. These bytes are consumed
						// here and never reach escTmp.
						if ((n + cnt) >= escSrc.length) {
							cnt = (escSrc.length - n - 1);
						}
						escTmp1 = new byte[cnt];
						for (int i = 0; i < cnt; i++) {
							n++;
							escTmp1[i] = escSrc[n];
						}
						String strESCData = POSPrinterServiceDiscernment.byteToHexStringList(escTmp1, " ", -1, -1);
					}
				} else {
					escTmp1 = null;
				}

				// Convert ESC data received from the application to ESC data for the printer device which it can read
				//
				byte[] excESC = null;
				try {
					if (POSPrinterServiceDiscernment.findString(strJPOSESCList0, ("," + strCmd + ","))) {
						excESC  = makePTRESC0(strCmd, strCnt, escTmp1, attrib);
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList1, ("," + strCmd + ","))) {
						excESC  = makePTRESC1(strCmd, strCnt, escTmp1, attrib);
					} else if (POSPrinterServiceDiscernment.findString(strJPOSESCList2, ("," + strCmd + ","))) {
						excESC  = makePTRESC2(strCmd, strCnt, escTmp1, attrib);
					}
				} catch(JposException jposex) {
					excESC = null;
					if (ExceptionFlag) {
						if (ex != null) {
							// The first error is kept. The only exception is an earlier
							// JPOS_E_ILLEGAL, which gives way to a later JPOS_E_FAILURE.
							if ((ex.getErrorCode() == JPOS_E_ILLEGAL) &&
								(jposex.getErrorCode() == JPOS_E_FAILURE)) {
								ex = null;
								ex = new JposException(jposex.getErrorCode(), jposex.getErrorCodeExtended(),
													   jposex.getMessage(),   jposex.getOrigException());
							}
						} else {
							ex = new JposException(jposex.getErrorCode(), jposex.getErrorCodeExtended(),
												   jposex.getMessage(),   jposex.getOrigException());
						}
					}
				}

				// ESC data for debugging (result of the conversion)
				//
				String strESCData  = "";
				if (escTmp1 != null) {
					strESCData = ("[Hex-" + POSPrinterServiceDiscernment.byteToHexStringList(escTmp1, " ", -1, -1) + "]");
				}
				strESCData  = ("ESC|" + strCnt + strCmd + strESCData);

				if (excESC != null) {
					String strESCEnd  = ("[Hex-" + POSPrinterServiceDiscernment.byteToHexStringList(excESC, " ", -1, -1) + "]");
					String strMsg = ("    Conv:" + strESCData + " -> " + strESCEnd);  logger.debug(strMsg);
					AddEscList(escList, excESC, excESC.length);
				} else {
					// A failed or unmatched conversion is only logged. The command is left out and
					// the remaining data is still converted.
					String strMsg = ("  ! Conv error:" + strESCData);  logger.warn(strMsg);
				}
				escTmpLen = 0;
				endFlag   = 0;
				cntFlag   = 0;
			}
		}
		// Trailing plain bytes, or an unfinished command, are passed through unchanged.
		if (escTmpLen > 0) {
			AddEscList(escList, escTmp, escTmpLen);
			idx      = 0;
		}
		// Get all the ESC data (all ESC data encountered in the data sequence received from the application).
		//
		if ((escList != null) && (escList.size() > 0)) {
			int totalLen = 0;
			for (int i = 0; i < escList.size(); i++) {
				if ((escList.get(i) != null)) {
					totalLen += ((byte[])(escList.get(i))).length;
				}
			}
			if (totalLen > 0) {
				int idxNew = 0;
				escDst     = new byte[totalLen];
				for (int i = 0; i < escList.size(); i++) {
					if ((escList.get(i) != null)) {
						byte[] bwk = ((byte[])(escList.get(i)));
						for (int j = 0; j < bwk.length; j++) {
							escDst[(idxNew++)] = bwk[j];
						}
					}
				}
				escList.clear();
				escList = null;
			}
		}
		// Errors are collected even when ExceptionFlag is false, but only then are they left
		// unthrown. With no output the result is null.
		if (ExceptionFlag) {
			if (ex != null) {
				throw ex;
			}
		}
		return escDst;
	}

	private void AddEscList(List<byte[]> escList, byte[] escData, int dataLen) {
		if ((escData != null) && (dataLen != 0)) {
			byte[] temp = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				temp[i] = escData[i];
			}
			String strEscl = POSPrinterServiceDiscernment.byteToHexStringList(temp, " ", -1, -1);
			String strMsg  = ("    EscData" + (escList.size() + 1) + " = len:[" + dataLen + "], data:[Hex-" + strEscl + "]");  logger.debug(strMsg);
			escList.add(temp);
			temp = null;
		}
	}

	private byte[] makePTRESC0(String command, String strCnt, byte[] escData, Attribute attrib) throws JposException {
		try {
			byte[] excESC = null;
			String  strESC    = "";
			// These commands take neither a count nor data.
			if ((strCnt.equals("") == false) || (escData != null)) {
				String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if (getListDeviceESCList(0, command).getSupport() == 0) {
				String strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			//	TOP logo, BOTTOM logo setting are no argument...
			} else if (command.equals("etL")) {
				// Logo flag bits add up in dsInfo (0x04 here, 0x02 for tL, 0x01 for bL) and are
				// never cleared here. The byte sent is the combined flags.
				byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x04);
				excESC    = DEV_CMD_EnableTopBottom_Message.clone();
				excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
				dsInfo.setSTLogoFlag(slip);
			} else if (command.equals("bC")) {
				excESC =  DEV_CMD_Bold_Appoint.clone();
			} else if (command.equals("!bC")) {
				excESC =  DEV_CMD_Bold_Cancel.clone();
			} else if (command.equals("rC")) {
				excESC =  DEV_CMD_2Color_Appoint.clone();
			} else if (command.equals("rvC")) {
				excESC =  DEV_CMD_Reverse_Appoint.clone();
			} else if (command.equals("!rvC")) {
				excESC =  DEV_CMD_Reverse_Cancel.clone();
			} else if (command.equals("cA")) {
				excESC =  DEV_CMD_Align_Center.clone();
			} else if (command.equals("rA")) {
				excESC =  DEV_CMD_Align_Right.clone();
			} else if (command.equals("lA")) {
				excESC =  DEV_CMD_Align_Left.clone();
			} else if (command.equals("N")) {
				excESC =  DEV_CMD_Normal_Character.clone();
				// The line spacing is cast to a byte, so only its low 8 bits are sent.
				excESC[DEV_CMD_Normal_Character.length - 1] = (byte)propdata.getRecLineSpacing();
			}
			// A supported command not matched above returns null, which the caller logs as a
			// conversion error.
			return excESC;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private byte[] makePTRESC1(String command, String strCnt, byte[] escData, Attribute attrib) throws JposException {
		try {
			byte[]  excESC  = null;
			String  strESC  = "";
			String  strCmp  = "";
			int     cnt     = 0;
			int     dots    = 0;
			int     minimum = 0;
			int     maximum = 0;
			String  strMsg  = "";

			if (escData != null) {
				strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if (getListDeviceESCList(1, command).getSupport() == 0) {
				strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support.", "?????");
				throw new JposException(JPOS_E_FAILURE, strMsg);
			} else if ((command.equals("P")) ||	(command.equals("fP")) ||(command.equals("sP"))) {
				cnt = ChangeStringToInt(strCnt);
				// The count is a value from 1 to 100, and 100 when omitted.
				if (cnt == -1) {		//Omisson omittable value
					cnt = 100;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					if ((cnt < 1) || (cnt > 100)) {
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				if (command.equals("P")) {
					excESC = new byte[(DEV_CMD_Partial_Cut.length + DEV_CMD_EnableTopBottom_Message.length)];
					int idx  = 0;
					for (int i = 0; i < DEV_CMD_Partial_Cut.length; i++){
						excESC[(idx++)] = DEV_CMD_Partial_Cut[i];
					}
					for (int i = 0; i < (DEV_CMD_EnableTopBottom_Message.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_EnableTopBottom_Message[i];
					}
					// The top/bottom message command is sent with its flag byte set to 0, and
					// dsInfo is left as it is.
					excESC[(idx++)] = 0;
				} else if ((command.equals("fP")) || (command.equals("sP"))) {
					excESC = new byte[(DEV_CMD_Feed_Line.length + DEV_CMD_Partial_Cut.length + DEV_CMD_EnableTopBottom_Message.length)];
					int idx = 0;
					for (int i = 0; i < (DEV_CMD_Feed_Line.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_Feed_Line[i];
					}
					// The feed count byte is the lines-to-cut value, cast to a byte.
					excESC[(idx++)] = (byte)propdata.getRecLinesToPaperCut();		// Move to paper cut position.
					for (int i = 0; i < (DEV_CMD_Partial_Cut.length); i++){
						excESC[(idx++)] = DEV_CMD_Partial_Cut[i];
					}
					for (int i = 0; i < (DEV_CMD_EnableTopBottom_Message.length - 1); i++){
						excESC[(idx++)] = DEV_CMD_EnableTopBottom_Message[i];
					}
					excESC[(idx++)] = 0;
				}
			} else if (command.equals("tL")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		//Omisson omittable value
					// An omitted count sends a copy of the stored logo. If no logo is stored the
					// result is null. A count of 2 sets a flag bit; any other count is rejected.
					if (topLogoData == null) {
						excESC = null;
					} else {
						excESC = (byte[])(topLogoData.clone());
					}
				} else if (cnt == 2) {
					byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x02);
					excESC    = DEV_CMD_EnableTopBottom_Message.clone();
					excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
					dsInfo.setSTLogoFlag(slip);
				} else {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				}
			} else if (command.equals("bL")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		//Omisson omittable value
					if (bottomLogoData == null) {
						excESC = null;
					} else {
						excESC = (byte[])(bottomLogoData.clone());
					}
				} else if (cnt == 2) {
					byte slip = (byte)(dsInfo.getSTLogoFlag() | 0x01);
					excESC    = DEV_CMD_EnableTopBottom_Message.clone();
					excESC[(DEV_CMD_EnableTopBottom_Message.length -1)] = slip;
					dsInfo.setSTLogoFlag(slip);
				} else {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				}
			} else if (command.equals("uC")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 0;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					if ((cnt < 0) || (cnt > 99999)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				// 0, or an omitted count, cancels underline. 1 gives 1 dot, and 2 to 99999 gives 2
				// dots.
				switch (cnt) {
					case 0:
						excESC = DEV_CMD_Underline_Cancel.clone();
						break;
					case 1:
						excESC = DEV_CMD_Underline_1dots.clone();
						break;
					default:
						excESC = DEV_CMD_Underline_2dots.clone();
						break;
				}
			} else if (command.equals("lF")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 1;
				} else if (cnt < -1) {
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					// The limit of 255 keeps the count within the single byte it is written to.
					if ((cnt < 1) || (cnt > 255)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				excESC = DEV_CMD_Feed_Line.clone();
				excESC[(excESC.length - 1)] = (byte)cnt;
			} else if (command.equals("uF")) {
				cnt = ChangeStringToInt(strCnt);
				if (cnt == -1) {		// Omisson omittable value
					cnt = 1;
				} else if (cnt < -1) {	// Check count range
					strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
					throw new JposException(JPOS_E_FAILURE, strMsg);
				} else {
					// Any other map mode leaves both bounds at 0, so only a count of 0 passes. An
					// omitted count skips this check and becomes 1.
					switch (propdata.getMapMode()) {
					case PTR_MM_DOTS:
						minimum =       1;
						maximum = 4800;
						break;
					case PTR_MM_TWIPS:
						minimum =       1;
						maximum = 32000;
						break;
					case PTR_MM_ENGLISH:
						minimum =       1;
						maximum = 23600;
						break;
					case PTR_MM_METRIC:
						minimum =       1;
						maximum = 60000;
						break;
					}
					if ((cnt < minimum) || (cnt > maximum)) {		// Check count range
						strMsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error.", "?????");
						throw new JposException(JPOS_E_FAILURE, strMsg);
					}
				}
				dots = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), cnt, 1);
				// Feed in chunks of at most 255 dots per command.
				int fig = ((dots + 254) / 255);
				excESC = new byte[(DEV_CMD_Feed_Dots.length * fig)];
				int idx  = 0;
				for (int n = 1; n <= fig; n++) {
					int num = 255;
					if (n == fig) {
						num = (dots % 255);
						if (num == 0) {
							num = 255;
						}
					}
					for (int i = 0; i < (DEV_CMD_Feed_Dots.length - 1); i++) {
						excESC[(idx++)] = DEV_CMD_Feed_Dots[i];
					}
					excESC[(idx++)] = (byte)num;
				}
			}
			return excESC;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
