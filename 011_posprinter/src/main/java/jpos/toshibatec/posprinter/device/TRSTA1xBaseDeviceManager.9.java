package jpos.toshibatec.posprinter.device;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * Printer device manager that either buffers a command for a later rotate, page-mode, transaction
 * or asynchronous print, or converts it to device bytes and writes it at once.
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager,
		JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst,
		Runnable {

	protected IPOSPrinterDeviceManager deviceMgr = null;
	protected POSPrinterPropData propdata = null;
	protected DoubleSideInfo dsInfo = null;

	/**
	 * Zero means commands print at once. The values 11, 411, 511, 611 and 711 each buffer a
	 * different set of commands into transactionList.
	 */
	private int transactionCtrl = 0;
	private List transactionList = null;

	private int pageModeCtrl = 0;
	private List pageModeList = null;
	private PageModePrintArea PMprintArea = null;

	private int rotateCtrl = 0;
	private int rotateDirection = 0;
	private List rotateList = null;
	private List asyncList = null;
	/**
	 * Starts at 27 and is refreshed from propdata only after a setRecLineSpacing write succeeds.
	 */
	private int recLineSpacing = 27;

	/**
	 * The checks run in a fixed order: rotate buffering, page mode, transaction, async queue, busy
	 * check, then immediate output. A command taken by an earlier stage never reaches a later one.
	 * For example, printNormal during a 257/258 rotate goes to rotateList even when page mode or a
	 * transaction is active.
	 */
	private void printData(String CommandName, Object[] args)
			throws JposException {
		String spbuf = "";
		String spbuf2 = "";
		byte[] wkCmd = null;
		int spos = 0;
		int mtype = 0;
		Object[] spObj = null;
		Attribute attr = createAttribute();

		// mtype is read only for directIO. Only kinds 1 and 5 are queued, blocked while busy, or
		// written.
		if (CommandName.equalsIgnoreCase("directIO")) {
			mtype = ((Integer) args[0]).intValue();
		}

		// Add rotateList
		if ((rotateCtrl != 0)
				&& (rotateDirection == 257 || rotateDirection == 258)) {

			// Only text, character set and line spacing are held for a 257/258 rotate. Other
			// commands fall through to the later stages.
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("setCharacterSet")
					|| CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				// Store for "rotatePrint"
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, null, null, attr);
				rotateList.add(actionList);
				logger
						.info("    rotateList.add("
								+ CommandName + ")");
				return;
			}
		}

		// Add "pageModeList"
		if ((pageModeCtrl == 1)
				&& (CommandName.equalsIgnoreCase("printNormal")
						|| CommandName.equalsIgnoreCase("printBarCode")
						|| CommandName.equalsIgnoreCase("printBitmap")
						|| CommandName
								.equalsIgnoreCase("printMemoryBitmap")
						|| CommandName
								.equalsIgnoreCase("setPageModePrintDirection")
						|| CommandName
								.equalsIgnoreCase("setPageModeHorizontalPosition") || CommandName
						.equalsIgnoreCase("setPageModeVerticalPosition"))) {
			// Page-mode data cannot be stored until a print area exists, so this throws
			// JPOS_E_ILLEGAL instead of dropping the data.
			if (PMprintArea == null) {
				throw new JposException(JPOS_E_ILLEGAL, "");
			}
			// Store for "pageModePrint"
			ActionQueueData actionList = new ActionQueueData();
			actionList.addAction(CommandName, args, null, null, attr);
			PMprintArea.addDataList(actionList);
			return;
		}

		//// Add "transactionList"
		// Transaction ("transactionCtrl" == 11)
		if (transactionCtrl == 11) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("cutPaper")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("markFeed")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				// rotateList is cleared right after it is stored, so the next rotate block starts
				// empty.
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				rotateList.clear();

				return;
			} else if (CommandName.equalsIgnoreCase("pageModePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, pageModeList,
						attr);
				transactionList.add(actionList);
				logger
						.info("    transactionList.add("
								+ CommandName + ")");
				pageModeList.clear();
				return;
			}
		}
		// Transaction ("transactionCtrl" == 411)
		else if (transactionCtrl == 411) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList1.add("
						+ CommandName + ")");
				return;
			}
		}
		// Transaction ("transactionCtrl" == 511)
		else if (transactionCtrl == 511) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("changePrintSide")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList2.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionList2.add("
						+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			}
		}
		// Transaction ("transactionCtrl" == 611)
		else if (transactionCtrl == 611) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionList3.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionList3.add("
						+ CommandName + ")");
				if (rotateList != null) {
					rotateList.clear();
				}
				return;
			}
		}
		// Transaction ("transactionCtrl" == 711)
		else if (transactionCtrl == 711) {
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printBarCode")) {
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, null, attr);
				transactionList.add(actionList);
				logger.info("    transactionListD.add("
						+ CommandName + ")");
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				// Store data to 'transactionList' list
				ActionQueueData actionList = new ActionQueueData();
				actionList.addAction(CommandName, args, spObj, rotateList, attr);
				transactionList.add(actionList);
				logger.info("    transactionListD.add("
						+ CommandName + ")");
				rotateList.clear();
				return;
			}
		}

		////// Add "asyncList"
		if (propdata.getAsyncMode()) {
			// printImmediate is never queued here, so it always goes straight to the device.
			if (CommandName.equalsIgnoreCase("printNormal")
					|| CommandName.equalsIgnoreCase("printTwoNormal")
					|| CommandName.equalsIgnoreCase("cutPaper")
					|| CommandName.equalsIgnoreCase("printBarCode")
					|| CommandName.equalsIgnoreCase("printBitmap")
					|| CommandName
							.equalsIgnoreCase("printMemoryBitmap")
					|| CommandName.equalsIgnoreCase("directIO")
					&& mtype == 1
					|| CommandName.equalsIgnoreCase("directIO")
					&& mtype == 5) {
				addAsyncData(CommandName, args, spObj, null, attr);
				return;
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				this.addAsyncData(CommandName, args, spObj, rotateList, attr);
				rotateList.clear();
				return;
			} else if (CommandName
					.equalsIgnoreCase("transactionPrint")) {
				// transactionList is not cleared here, unlike rotateList in the branch above.
				this.addAsyncData(CommandName, args, spObj, transactionList,
						attr);
				return;
			}
		}

		// Reject printing while asynchronous data is still pending
		if ((CommandName.equalsIgnoreCase("printNormal")
				|| CommandName.equalsIgnoreCase("cutPaper")
				|| CommandName.equalsIgnoreCase("rotatePrint")
				|| CommandName.equalsIgnoreCase("printBarCode")
				|| CommandName.equalsIgnoreCase("printBitmap")
				|| CommandName.equalsIgnoreCase("transactionPrint")
				|| CommandName.equalsIgnoreCase("setBitmap")
				|| CommandName.equalsIgnoreCase("pageModePrint")
				|| CommandName.equalsIgnoreCase("printMemoryBitmap")
				|| (CommandName.equalsIgnoreCase("directIO") && mtype == 1) || (CommandName
				.equalsIgnoreCase("directIO") && mtype == 5))
				&& (getAsyncDataCount() > 0)) {
			// With data still queued, printing commands fail with JPOS_E_BUSY, even when async
			// mode has been switched off. printImmediate and the setting commands are not blocked.
			String msg1 = "";
			msg1 = POSPrinterServiceDiscernment.makeExcMsg("000",
					"authority error(Async Writeing).", "?????");

			JposException ex = new JposException(JPOS_E_BUSY, msg1);
			throw ex;
		}

		// Execute printing immediately
		propdata.setState(JPOS_S_BUSY);
		// State is BUSY from here on. Every exit below sets it back to IDLE, including the error
		// paths.
		try {

			if (CommandName.equalsIgnoreCase("printNormal")) {
				wkCmd = convPrintNormalData(args, attr);
			} else if (CommandName.equalsIgnoreCase("printImmediate")) {
				wkCmd = convPrintImmidiateData(args, attr);
			} else if (CommandName.equalsIgnoreCase("cutPaper")) {
				wkCmd = convCutPaperData(args);
			} else if (CommandName.equalsIgnoreCase("rotatePrint")) {
				int rotate = ((Integer) args[1]).intValue();
				// Only the low 12 bits are compared. 259 sends one fixed command and leaves
				// rotateList untouched. Any other value consumes and clears it.
				if ((rotate & 0x00000FFF) == 259) {
					// 180 degree rotation
					wkCmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_Rotate_Rotate180
							.clone();
				} else {
					List lstCmd = convRotatePrintData(args, rotateList, attr);
					clearRotateList();

					spos = 0;
					while (spos < lstCmd.size()) {
						wkCmd = (byte[]) lstCmd.get(spos);

						// Each write is bracketed by 10002 before and 10003 after. 10003 is also
						// sent when the write fails, so the calls stay paired.
						deviceMgr.deviceIOCtrl(10002, null);
						try {
							writeDevice(wkCmd);
							deviceMgr.deviceIOCtrl(10003, null);
							wkCmd = null;
							spos = spos + 1;
						} catch (JposException ex) {
							deviceMgr.deviceIOCtrl(10003, null);
							throw ex;
						}
					}
				}
			} else if (CommandName.equalsIgnoreCase("printBarCode")) {
				wkCmd = convPrintBarCodeData(args, attr);
			} else if (CommandName.equalsIgnoreCase("printMemoryBitmap")) {
				List memoryBitmapData = null;
				memoryBitmapData = convPrintMemoryBitmapData(args, attr);
				spos = 0;
				while (spos < memoryBitmapData.size()) {
					wkCmd = (byte[]) memoryBitmapData.get(spos);
					deviceMgr.deviceIOCtrl(10002, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(10003, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(10003, null);
						throw ex;
					}
				}
				// This branch returns before the shared tail, so deviceIOCtrl(9) is not sent on
				// success. The same holds for the bitmap, transaction, setBitmap and page-mode
				// branches.
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("printBitmap")) {
				List printBitmapData = null;
				printBitmapData = convPrintBitmapData(args, attr);
				spos = 0;
				while (spos < printBitmapData.size()) {
					wkCmd = (byte[]) printBitmapData.get(spos);

					deviceMgr.deviceIOCtrl(10002, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(10003, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(10003, null);
						throw ex;
					}
				}
				printBitmapData.clear();
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("transactionPrint")) {
				List transPrtData = null;
				transPrtData = convTransactionPrintData(args, transactionList);
				// Nothing to print
				if (transPrtData == null) {
					propdata.setState(JPOS_S_IDLE);
					return;
				}

				spos = 0;
				while (spos < transPrtData.size()) {
					wkCmd = (byte[]) transPrtData.get(spos);

					deviceMgr.deviceIOCtrl(10002, null);
					try {
						writeDevice(wkCmd);
						deviceMgr.deviceIOCtrl(10003, null);
						wkCmd = null;
						spos = spos + 1;
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(10003, null);
						throw ex;
					}
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("setBitmap")) {
				List setBitmapData = null;
				setBitmapData = convSetBitmapData(args);
				if (setBitmapData != null) {
					deviceMgr.deviceIOCtrl(10002, null);
					try {
						// Numbers below 4 select SRAM before the bitmap data. The whole sequence
						// shares one 10002/10003 bracket instead of one bracket per piece.
						if (((Integer) args[0]).intValue() < 4) {
							writeDevice((byte[]) TRSTA1xDeviceConst.DEV_CMD_SelectMemoryType_SRAM
									.clone());
							wkCmd = null;
						}
						spos = 0;
						while (spos < setBitmapData.size()) {
							wkCmd = (byte[]) setBitmapData.get(spos);
							writeDevice(wkCmd);
							wkCmd = null;
							spos = spos + 1;
						}

						deviceMgr.deviceIOCtrl(10003, null);
					} catch (JposException ex) {
						deviceMgr.deviceIOCtrl(10003, null);
						throw ex;
					}
					setBitmapData.clear();
					wkCmd = null;
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("directIO")
					&& mtype == 1) {
				wkCmd = convDioDirectOutput(args);
			} else if (CommandName.equalsIgnoreCase("directIO")
					&& mtype == 5) {
				wkCmd = convDioFileOutput(args);
			} else if (CommandName.equalsIgnoreCase("changePrintSide")) {
				wkCmd = convChangePrintSide(args);
			} else if (CommandName.equalsIgnoreCase("pageModePrint")) {
				List pageModePrtData = null;

				pageModePrtData = convPageModePrint(args, pageModeList);
				if (pageModePrtData != null) {
					spos = 0;
					while (spos < pageModePrtData.size()) {
						wkCmd = (byte[]) pageModePrtData.get(spos);

						deviceMgr.deviceIOCtrl(10002, null);
						try {
							writeDevice(wkCmd);
							deviceMgr.deviceIOCtrl(10003, null);
							wkCmd = null;
							spos = spos + 1;
						} catch (JposException ex) {
							deviceMgr.deviceIOCtrl(10003, null);
							throw ex;
						}
					}
					pageModePrtData.clear();
					pageModePrtData = null;
				}
				propdata.setState(JPOS_S_IDLE);
				return;
			} else if (CommandName.equalsIgnoreCase("setCharacterSet")) {
				wkCmd = convSetCharacterSet(args);
			} else if (CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				wkCmd = convSetRecLineSpacing(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModePrintDirection")) {
				wkCmd = convSetPageModeDescription(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModeHorizontalPosition")) {
				wkCmd = convSetPageModeHorizontalPosition(args);
			} else if (CommandName
					.equalsIgnoreCase("setPageModeVerticalPosition")) {
				wkCmd = convSetPageModeVerticalPosition(args);
			}

			// Print output
			if (wkCmd != null) {

				deviceMgr.deviceIOCtrl(10002, null);
				try {
					writeDevice(wkCmd);
					deviceMgr.deviceIOCtrl(10003, null);
				} catch (JposException ex) {
					deviceMgr.deviceIOCtrl(10003, null);
					throw ex;
				}
			}

			// These updates run only after the write succeeded. A failed write leaves the logo
			// flag, character set and line spacing unchanged.
			if (CommandName.equalsIgnoreCase("cutPaper")) {
				dsInfo.setSTLogoFlag((byte) 0);
			} else if (CommandName.equalsIgnoreCase("setCharacterSet")) {
				int charSet = ((Integer) args[0])
						.intValue();
				propdata.setCharacterSet(charSet);
			} else if (CommandName.equalsIgnoreCase("setRecLineSpacing")) {
				int spacing = ((Integer) args[0])
						.intValue();
				propdata.setRecLineSpacing(spacing);
				// The value is read back from propdata instead of taken from the argument.
				recLineSpacing = propdata.getRecLineSpacing();
				RefreshPropValue();
			}
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			return;
		} catch (JposException ex) {
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			throw ex;
		} catch (Exception ex) {
			deviceMgr.deviceIOCtrl(9, null);
			propdata.setState(JPOS_S_IDLE);
			String msg = "";
			msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(),
					"?????");
			JposException jpsEx = new JposException(JPOS_E_FAILURE, msg, ex);
			throw jpsEx;
		}
	}


	/**
	 * Gives each queued command the next output ID and stores it with its data.
	 */
	private void addAsyncData(String CommandName, Object[] args,
			Object[] EscData, List list, Attribute attr) {
		Object[] spObj = null;
		int wkID = 0;

		ActionQueueData actionList = new ActionQueueData();
		wkID = propdata.getOutputID();
		// IDs run 1, 2, 3 and so on, and wrap from Integer.MAX_VALUE to 0 instead of overflowing.
		// For example, a current ID of 41 gives 42.
		if (wkID >= Integer.MAX_VALUE) {
			wkID = 0;
		} else {
			wkID++;
		}
		propdata.setOutputID(wkID);

		actionList.addActionEx(CommandName, args, EscData, list, attr, wkID);
		asyncList.add(actionList);
		logger.info("    asyncList.add(name="
				+ CommandName + ",ID=" + wkID + ")");

	}

	/**
	 * Output is the print-side command, the line-spacing command, then the converted text, joined
	 * into one array.
	 */
	private byte[] convPrintNormalData(Object[] args, Attribute attr)
			throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;

		int logoType = ((Integer) args[0]).intValue();
		int tpsPrinter = 0;
		String prtString = "";
		byte[] printStr = null;

		logger.info("    convPrintNormalData()");
		printAttributeInfo(attr);

		// Setting of Top/Bottom printer output
		if (dsInfo.getPrintSide() == 1) {
			if (logoType == 2048) {
				wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_TPS_Back.clone();
			} else {
				wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_TPS_Front.clone();
			}
		} else {
			if (logoType == 2048) {
				wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_TPS_Front.clone();
			} else {
				wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_TPS_Back.clone();
			}
		}
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Set the text line spacing value
		wkcmd = (byte[]) DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		// Writing list
		dataLen += wkcmd.length;
		// The last byte of the character command now holds the line spacing cut to 8 bits, so 300
		// would be sent as 44.
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Print data
		prtString = (String) args[1];
		printStr = convStringToByte(prtString);
		// Convert JavaPOS escape sequences to printer-specific ones
		wkcmd = convertJPOSESCToPTRESC((byte[]) printStr, false, attr);
		// A null conversion adds no text bytes, but the side and spacing commands are still sent.
		if (wkcmd != null) {
			dataLen += wkcmd.length;
			prtCmd.add(wkcmd);
			wkcmd = null;
		}

		try {
			// dataLen is the sum of all piece lengths and sizes the joined array.
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}

	/**
	 * Unlike printNormal, no print-side command is sent. The spacing command is placed both before
	 * and after the text.
	 */
	private byte[] convPrintImmidiateData(Object[] args, Attribute attr)
			throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;
		String prtString = "";
		byte[] printStr = null;

		logger.info("    convPrintImmidiateData()");
		printAttributeInfo(attr);

		// Set the text line spacing value
		wkcmd = (byte[]) DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		// Print data
		prtString = (String) args[1];
		printStr = convStringToByte(prtString);
		// Convert JavaPOS escape sequences to printer-specific ones
		wkcmd = convertJPOSESCToPTRESC((byte[]) printStr, false, attr);
		if (wkcmd != null) {
			dataLen += wkcmd.length;
			prtCmd.add(wkcmd);
			wkcmd = null;
		}

		// Set the text line spacing value
		wkcmd = (byte[]) DEV_CMD_Normal_Character.clone();
		// Add line spacing information to the data stream
		wkcmd[DEV_CMD_Normal_Character.length - 1] = (byte) (propdata
				.getRecLineSpacing());
		// Writing list
		dataLen += wkcmd.length;
		prtCmd.add(wkcmd);
		wkcmd = null;

		try {
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}

	/**
	 * args is not read. Output is a partial cut followed by the top/bottom message command.
	 */
	private byte[] convCutPaperData(Object[] args) throws JposException {
		java.util.List prtCmd = new ArrayList();
		byte[] wkcmd;
		int dataLen = 0;
		byte[] prtData;

		wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_Partial_Cut.clone();
		prtCmd.add(wkcmd);
		dataLen += wkcmd.length;
		wkcmd = null;

		// Top/bottom message setting
		wkcmd = (byte[]) TRSTA1xDeviceConst.DEV_CMD_EnableTopBottom_Message
				.clone();
		// The last byte of the top/bottom message command is set to zero.
		wkcmd[DEV_CMD_EnableTopBottom_Message.length - 1] = 0x0000;
		// Writing list
		prtCmd.add(wkcmd);
		dataLen += wkcmd.length;

		try {
			prtData = convByteListToByte(prtCmd, dataLen);
		} catch (JposException ex) {
			throw ex;
		}

		prtCmd.clear();
		return prtData;
	}

}
