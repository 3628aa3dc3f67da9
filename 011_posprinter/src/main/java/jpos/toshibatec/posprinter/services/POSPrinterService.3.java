package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * JavaPOS POSPrinterService connect-service.
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst, POSPrinterConst, POSPrinterServiceConst {

	/**
	 * Holds the claim, enable and capability state that every method checks before touching the
	 * device. It starts as null and must be set before any call.
	 */
	protected POSPrinterPropData propdata = null;
	/**
	 * Each method reaches this only after all of its checks have passed, so it never sees an
	 * unclaimed, disabled or unsupported request.
	 */
	protected IPOSPrinterDeviceManager deviceMgr = null;

	/**
	 * Ends removal processing of the slip station.
	 * @throws JposException Thrown when the end of the removal failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void endRemoval()
		throws JposException {

		// debug
		String procName = "?????";
		String debug = "endRemoval";
		logger.info(">>> " + debug + "()");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				// The checks run in the order claim, enable, capability. The first one that fails
				// sets the error code, so an unclaimed device reports NOTCLAIMED even when it is
				// also disabled.
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer has a slip station?
			if (!propdata.getCapSlpPresent()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", procName);
				// Removal is only meaningful on a slip station, so a printer without one is
				// rejected before the device manager is called.
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call endRemoval.
			deviceMgr.endRemoval();
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + debug + "() error. [" + msg + "]");
			// JposExceptions raised by the checks and by the device manager pass through with
			// their codes unchanged. They are only logged on the way out.
			throw e;
		}
		// other exception.
		catch(Exception e){
			// Any other exception is wrapped as JPOS_E_FAILURE with the original kept as the
			// cause. This includes a NullPointerException when propdata or deviceMgr was never
			// set.
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "() error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "() successful.");
   	}

	/**
	 * Cuts the receipt paper.
	 * @param percentage Percentage point in paper cutting.
	 * @throws JposException Thrown when the cut of the printer failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void cutPaper(int percentage)
		throws JposException {

		// debug
		String procName = "?????";
		String debug = "cutPaper";
		logger.info(">>> " + debug + "(" + percentage + ")");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer support paper cut?
			if (!propdata.getCapRecPapercut()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(PAPER CUT).", procName);
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// check percentage parameter.
			if (percentage < 1 || percentage > 100) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(percentage).", procName);
				// The valid range is 1 to 100 inclusive, so 0 and 101 both fail. The cutter
				// capability is checked first, so a printer without one reports that rather than a
				// bad percentage.
				throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call cutPaper.
			deviceMgr.cutPaper(percentage);
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + percentage + ") error. [" + msg + "]");
			throw e;
		}
		// other exception.
		catch(Exception e){
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + percentage + ") error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "(" + percentage + ") successful.");
   	}

	/**
	 * Turns on/off rotated print (90 degree rotation/180 degree rotation print) and
	 * turns off other rotated print modes.
	 * @param station printer station.
	 * @param rotation rotation mode and flags.
	 * @throws JposException Thrown when the paper rotation in the printer failed.
	 * 		   JposException.getMessage()last-error message.
	 */
	public void rotatePrint(int station, int rotation)
		throws JposException {

		// debug
		String procName = "?????";
		String stName = "";
		String roName = "";
		switch(station) {
			// receipt station.
			case PTR_S_RECEIPT:
				// 2048 is logged under its own name but is validated with exactly the same receipt
				// capability properties as PTR_S_RECEIPT.
				stName = "{PTR_S_RECEIPT}";
				break;
			// receipt station (ADVANCED2).
			case 2048:
				stName = "{PTR_S_RECEIPT2}";
				break;
			// slip station.
			case PTR_S_SLIP:
				stName = "{PTR_S_SLIP}";
				break;
		}
		// The raw number is always appended. A recognised station logs as its name plus its value,
		// and an unknown one logs as the bare number.
		stName += station;
		switch(rotation) {
			case PTR_RP_NORMAL :												// Normal orientation (stays off)
				roName = "{PTR_RP_NORMAL}";
				break;
			case PTR_RP_RIGHT90:												// Text is rotated 90 clockwise
				roName = "{PTR_RP_RIGHT90}";
				break;
			case PTR_RP_LEFT90:													// Text is rotated 90 counter-clockwise
				roName = "{PTR_RP_LEFT90}";
				break;
			case PTR_RP_ROTATE180:												// Text is inverted 180
				roName = "{PTR_RP_ROTATE180}";
				break;
			case PTR_RP_RIGHT90   + PTR_RP_BITMAP:								// Rotate Bitmaps
				roName = "{PTR_RP_RIGHT90 + BITMAP}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BITMAP:
				roName = "{PTR_RP_LEFT90 + BITMAP}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BITMAP:
				roName = "{PTR_RP_ROTATE180 + BITMAP}";
				break;
			case PTR_RP_RIGHT90   + PTR_RP_BARCODE:								// Rotate Barcodes
				roName = "{PTR_RP_RIGHT90 + BARCODE}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BARCODE:
				roName = "{PTR_RP_LEFT90 + BARCODE}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BARCODE:
				roName = "{PTR_RP_ROTATE180 + BARCODE}";
				break;
			case PTR_RP_RIGHT90   + PTR_RP_BITMAP + PTR_RP_BARCODE:				// Rotate Bitmaps & Barcodes
				roName = "{PTR_RP_RIGHT90 + BITMAP + BARCODE}";
				break;
			case PTR_RP_LEFT90    + PTR_RP_BITMAP + PTR_RP_BARCODE:
				roName = "{PTR_RP_LEFT90 + BITMAP + BARCODE}";
				break;
			case PTR_RP_ROTATE180 + PTR_RP_BITMAP + PTR_RP_BARCODE:
				roName = "{PTR_RP_ROTATE180 + BITMAP + BARCODE}";
				break;
		}
		// As with the station, an unlisted rotation logs as the bare number and does not fail
		// here. Rejection happens only in the validation switch below.
		roName += rotation;
		String debug = "rotatePrint";
		logger.info(">>> " + debug + "(" + stName + ", " + roName + ")");

		// process
		try {
			// get the claim property.
			if (!propdata.getClaimed()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", procName);
				throw new JposException (JPOS_E_NOTCLAIMED, logmsg);
			}
			// get the deviceabled property.
			if (!propdata.getDeviceEnabled()) {
				// throws JposException.
				String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", procName);
				throw new JposException (JPOS_E_DISABLED, logmsg);
			}

			// does the printer device support the station?
			switch(station) {
				// receipt station.
				case PTR_S_RECEIPT:
				// receipt station (ADVANCED2).
				case 2048:
					// does the printer has a receipt station?
					if (!propdata.getCapRecPresent()) {
						// throws JposException.
						String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT).", procName);
						throw new JposException (JPOS_E_ILLEGAL, logmsg);
					}
					break;

				// slip station.
				case PTR_S_SLIP:
					// does the printer has a slip station?
					if (!propdata.getCapSlpPresent()) {
						// throws JposException.
						String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", procName);
						throw new JposException (JPOS_E_ILLEGAL, logmsg);
					}
					break;

				// parameter error.
				default:
					// throws JposException.
					String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", procName);
					// An unknown station fails before the rotation is examined. A call with both a
					// bad station and a bad rotation therefore reports the station.
					throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// does the printer device support the rotation?
			switch(rotation) {
				// Normal orientation (stays off)
				case PTR_RP_NORMAL:
					// Normal orientation needs no capability, so it skips every rotation and flag
					// check.
					break;

				// Text is rotated 90 clockwise
				// Text is rotated 90 counter-clockwise
				// Text is inverted 180
				// Rotate Bitmaps
				// Rotate Barcodes
				// Rotate Bitmaps & Barcodes
				case PTR_RP_RIGHT90    :
				case PTR_RP_RIGHT90   + PTR_RP_BITMAP:
				case PTR_RP_RIGHT90   + PTR_RP_BARCODE:
				case PTR_RP_RIGHT90   + PTR_RP_BITMAP + PTR_RP_BARCODE:
				case PTR_RP_LEFT90     :
				case PTR_RP_LEFT90    + PTR_RP_BITMAP:
				case PTR_RP_LEFT90    + PTR_RP_BARCODE:
				case PTR_RP_LEFT90    + PTR_RP_BITMAP + PTR_RP_BARCODE:
				case PTR_RP_ROTATE180 :
				case PTR_RP_ROTATE180 + PTR_RP_BITMAP:
				case PTR_RP_ROTATE180 + PTR_RP_BARCODE:
				case PTR_RP_ROTATE180 + PTR_RP_BITMAP + PTR_RP_BARCODE:
					// adjust a bit-and for flags.
					int roBase	= rotation & 0xFFF;
					int roFlags	= rotation & 0xF000;
					
					// The station was already validated above, so only the receipt station, 2048
					// and the slip station reach this switch, and no default is needed.
					switch(station) {
						// receipt station.
						case PTR_S_RECEIPT:
						// receipt station (ADVANCED2).
						case 2048:
							// does the receipt station support this rotation?
							if (roBase == PTR_RP_RIGHT90  && !propdata.getCapRecRight90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90).", procName);
								// Only RIGHT90 and LEFT90 have a station capability test. A
								// ROTATE180 base goes straight to the flag checks.
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							if (roBase == PTR_RP_LEFT90   && !propdata.getCapRecLeft90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							// check flags
							if ((roFlags & PTR_RP_BITMAP ) > 0 ) {
								// does the receipt station support bitmaps?
								if (!propdata.getCapRecBitmap()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BITMAP).", procName);
									// The capability failure throws here, so the rotation list is
									// only consulted when the station supports bitmaps at all.
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the receipt bitmap rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									// Commas are added at both ends so the first and last entries
									// are bracketed like the middle ones. For example, "R90,180"
									// becomes ",R90,180,", in which both ",R90," and ",180,"
									// appear as whole entries. An empty list becomes ",," and a
									// null one ",null,", so neither holds any code.
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBitmapRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							// This is tested independently of the bitmap flag, so a request
							// carrying both flags must pass both the bitmap and the barcode
							// checks.
							if ((roFlags & PTR_RP_BARCODE) > 0 ) {
								// does the receipt station support barcodes?
								if (!propdata.getCapRecBarCode ()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BARCODE).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the receipt barcode rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getRecBarCodeRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							break;

						// slip station.
						case PTR_S_SLIP:
							// does the slip station support this rotation?
							if (roBase == PTR_RP_RIGHT90 && !propdata.getCapSlpRight90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90).", procName);
								// The slip checks mirror the receipt ones but read the Slp
								// capability properties and rotation lists.
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							if (roBase == PTR_RP_LEFT90  && !propdata.getCapSlpLeft90()) {
								// throws JposException.
								String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90).", procName);
								throw new JposException (JPOS_E_ILLEGAL, logmsg);
							}
							// check flags
							if ((roFlags & PTR_RP_BITMAP ) > 0 ) {
								// does the slip station support bitmaps?
								if (!propdata.getCapSlpBitmap()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BITMAP).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the slip bitmap rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBitmapRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BITMAP).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							if ((roFlags & PTR_RP_BARCODE) > 0 ) {
								// does the slip station support barcodes?
								if (!propdata.getCapSlpBarCode ()) {
									// throws JposException.
									String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(BARCODE).", procName);
									throw new JposException (JPOS_E_ILLEGAL, logmsg);
								}
								// does the slip barcode rotation list have this value?
								else if (roBase == PTR_RP_RIGHT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",R90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RIGHT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_LEFT90) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",L90,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(LEFT90+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
								else if (roBase == PTR_RP_ROTATE180) {
									if (!POSPrinterServiceDiscernment.findString("," + propdata.getSlpBarCodeRotationList() + ",", ",180,")) {
										// throws JposException.
										String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(ROTATE180+BARCODE).", procName);
										throw new JposException (JPOS_E_ILLEGAL, logmsg);
									}
								}
							}
							break;
					}
					break;

				// Any other value is rejected here. This includes a flag without a direction,
				// NORMAL combined with a flag, and any unlisted bit combination.
				default:
					// throws JposException.
					String logmsg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(rotation).", procName);
					throw new JposException (JPOS_E_ILLEGAL, logmsg);
			}

			// call rotatePrint.
			deviceMgr.rotatePrint(station, rotation);
		}
		// jpos.JposException.
		catch(JposException e){
			// re-throw.
			String msg = e.getErrorCode() + ", " + e.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + stName + ", " + roName +") error. [" + msg + "]");
			throw e;
		}
		// other exception.
		catch(Exception e){
			String logmsg = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), procName);
			// throw JposException.
			JposException ee = new JposException (JPOS_E_FAILURE,
								 logmsg,
								 e);
			// re-throw.
			String msg = ee.getErrorCode() + ", " + ee.getErrorCodeExtended();
			logger.error("<<< " + debug + "(" + stName + ", " + roName +") error. [" + msg + "]");
			throw ee;
		}

		// return successful.
		logger.info("<<< " + debug + "(" + stName + ", " + roName +") successful.");
   	}
}
