package jpos.toshibatec.posprinter.device;

import java.io.File;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * Printer device manager that checks JavaPOS print calls against the current rotate, page-mode and
 * transaction state and passes accepted calls to printData under the method's name. In this class,
 * code "000" goes with rejected parameters or call order, and "300" with busy async output and
 * with unexpected exceptions wrapped as JPOS_E_FAILURE.
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {

	protected JavaPOSEventManager eventMgr						= null;
	protected POSPrinterPropData propdata						= null;
	protected POSPrinterServiceDiscernment discernment			= null;
	protected ISetting setting									= null;
	protected DoubleSideInfo dsInfo								= null;
    private int transactionCtrl                                 = 0;
    private int pageModeCtrl                                    = 0;
    /**
     * rotatePrint treats a nonzero value as rotate printing in progress.
     */
    private int rotateCtrl                                      = 0;
    private int rotateDirection                                 = 0;
    private int rotateTarget                                    = 0;
    private Attribute rotateAttribute                           = null;
    /**
     * While this holds entries and async mode is off, printNormal and directIO refuse with
     * JPOS_E_BUSY.
     */
    private List asyncList                                      = null;	
    
	/**
	 * Resets queued events, pending print requests, transaction state, rotate state and the
	 * two-station transaction mode together. Leaving any one set would let later calls be judged
	 * against state from cancelled output.
	 */
	public void clearOutput() throws JposException {

        // イベントキューをクリアする。
		eventMgr.clearEvent(12);

        // PRINTメソッドの待ち行列をクリアする。
		clearTransactionList();
        
        transactionCtrl = 0;
        clearRotateList();
        rotateCtrl = PTR_RP_NORMAL;
        dsInfo.set2STTrnMode(5);
        
	}

	public void directIO(int command, int[] data, Object object)
		throws JposException {
		String SubMethod = "?????";
		String discrCode = "";
		String discrMsg  = "";

		// Only commands 1 and 5 are accepted. Any other command fails with JPOS_E_ILLEGAL and an
		// empty message before anything reaches printData.
		switch (command) {
			case 1 :
				// Refused with JPOS_E_BUSY while async mode is off but asyncList still holds
				// entries; a null or empty list lets the call through.
				if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
		            discrCode = "300";
		            discrMsg = "Async write now.";
		            throw new JposException(
		                 JPOS_E_BUSY,
		                 POSPrinterServiceDiscernment.makeExcMsg(
		                         discrCode,
		                         discrMsg,
		                         SubMethod));	
				}
				break;
			case 5 :
				if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
		            discrCode = "300";
		            discrMsg = "Async write now.";
		            throw new JposException(
		                 JPOS_E_BUSY,
		                 POSPrinterServiceDiscernment.makeExcMsg(
		                         discrCode,
		                         discrMsg,
		                         SubMethod));
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL, "");
		}

        try {
            // A JposException passes through unchanged so its codes survive. Any other exception
            // is wrapped as JPOS_E_FAILURE with its message and cause.
            printData("directIO", new Object[] { new Integer(command), data, object });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	public void printNormal(int station, String data) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";

		// Station 2048 is accepted only while the two-station transaction mode reads 2. This runs
		// before the busy check, so a bad station is reported even while async output is pending.
		if(station == 2048 && dsInfo.get2STTrnMode() != 2) {
            discrCode = "000";
            discrMsg = "parameter error(station).";
            throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));		
		}
		if(propdata.getAsyncMode() == false && asyncList != null && asyncList.size()>0) {
            discrCode = "300";
            discrMsg = "Async write now.";
            throw new JposException(
                 JPOS_E_BUSY,
                 POSPrinterServiceDiscernment.makeExcMsg(
                         discrCode,
                         discrMsg,
                         SubMethod));
		}	

		try {
            // The trailing comma still leaves a two-element array: station and data.
            printData("printNormal", new Object[] { new Integer(station), data, });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	/**
	 * Not supported by this device; always throws JPOS_E_ILLEGAL.
	 */
	public void printTwoNormal(int station, String data1, String data2) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));	
	}
	
	public void printImmediate(int station, String data)
		throws JposException {
		String SubMethod = "?????";
		String discrCode = "";
		String discrMsg = "";
		// No station, mode or busy check is made here; the request goes straight to printData.
		try {
            printData("printImmediate", new Object[] { new Integer(station), data, });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}

	/**
	 * Insertion and removal are not supported; this and the next three methods always throw
	 * JPOS_E_ILLEGAL.
	 */
	public void beginInsertion(int timeout) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void endInsertion() throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void beginRemoval(int timeout) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void endRemoval() throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
        discrCode = "000";
        discrMsg = "not support.";
        throw new JposException(
            JPOS_E_ILLEGAL,
            POSPrinterServiceDiscernment.makeExcMsg(
                    discrCode,
                    discrMsg,
                    SubMethod));
	}
	
	public void cutPaper(int percentage) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		try {
            printData("cutPaper", new Object[] { new Integer(percentage), });
        } catch (JposException e) {
			throw e;
        } catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}
	
	/**
	 * Starts or ends rotated printing. A rotation other than PTR_RP_NORMAL starts it and is
	 * refused while rotateCtrl is nonzero or page mode is active. PTR_RP_NORMAL ends it and is
	 * refused while rotateCtrl is zero. Two-station transaction mode 1 refuses both.
	 */
	public void rotatePrint(int station, int rotation) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int direction    = 0;
		int target       = 0;
		try {						
			// 回転印字でない場合、手順エラー.
			if (rotation != PTR_RP_NORMAL) {
				if (rotateCtrl != 0) {
					discrCode = "000";
					discrMsg  = "now in rotate print mode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				} else if (pageModeCtrl != 0) {
					discrCode = "000";
					discrMsg  = "now in pagemode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				}	
			} else {
				if (rotateCtrl == 0) {
					discrCode = "000";
					discrMsg  = "not rotate print mode.";
					throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
				}					
			}
			
			
			// This is checked after the start and end sequence checks, so when both apply the
			// sequence error is the one reported.
			if (dsInfo.get2STTrnMode() == 1) {
				discrCode = "000";
				discrMsg  = "authority error(now tran1 mode).";
				throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}

			// 下位12ビットが回転方向、上位4ビットが対象
			direction = rotation & 0x0FFF;
			// The target bits are kept in place, not shifted. For example, PTR_RP_RIGHT90 with the
			// barcode target is 0x0101 | 0x1000 = 0x1101, which gives direction 0x0101 and target
			// 0x1000.
			target = rotation & 0xF000;
            switch (direction) {
                // Quarter turns are not sent yet. A rotate list and attribute are created so later
                // output can be collected, and nothing reaches printData here.
                case PTR_RP_RIGHT90:
                case PTR_RP_LEFT90:
					// 印字イベントキューを作成し、
					// 印字イベントキューに登録する。
					createRotateList();
					
                    // 回転印字を開始する。
					rotateCtrl =  rotation;
					rotateDirection = direction;
					rotateTarget = target;
					rotateAttribute = createAttribute();
                    break;
                // A half turn is sent at once. rotateCtrl is set only after printData returns, so
                // a failed send leaves rotateCtrl at 0.
                case PTR_RP_ROTATE180:
                	printData("rotatePrint", new Object[] { new Integer(station), new Integer(rotation), });
					rotateCtrl = rotation;
                    rotateDirection = direction;
                    rotateTarget = target;
                    break;                    
                // PTR_RP_NORMAL and any other direction land here. rotateCtrl is cleared in
                // finally, so rotate mode ends even when printData throws.
                default:
                    try {
                    	printData("rotatePrint", new Object[] { new Integer(station), new Integer(rotation), });
                    } finally {
                        rotateCtrl = 0;
                        rotateDirection = direction;
                        rotateTarget = target;
                    }
                    break;
            }
		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}
	
	/**
	 * Validates a bitmap request without storing anything. Width and alignment are checked first,
	 * so they are reported even for a missing file. Then the file must exist, failing with
	 * JPOS_E_NOEXIST, and last the scaled, rounded size is checked. bitmapNumber is not
	 * range-checked here; checkBitmapParamNumber does that.
	 */
	public void checkBitmapParam(int bitmapNumber, String fileName, int width, int alignment) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int printHeight  = 0;
		int printWidth   = 0;
		BitmapInfo info  = null;
		try {
            // widthとalignmentのチェック
            checkBitmapParamWidthAndAlignment(width, alignment);
			if(new File(fileName).exists() == false) {
                discrCode = "000";
                discrMsg  = "file not found.";
                info = null;
                throw new JposException(
                    JPOS_E_NOEXIST,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));		
			}
			
			// 印字するための設定を行う。
			info = makeBitmapInfo(-1, bitmapNumber, fileName, width, alignment);
			
			// 24ドットで割り切れる高さに変更する。
			printHeight = ((info.getResizeHeight() + 23) / 24) * 24;
			printWidth = info.getResizeWidth();
			// Example of the rounding: a scaled height of 100 becomes 120, 48 stays 48, and 0
			// stays 0, which checkBitmapHeight then rejects as a bad format.
			info.setPrintHeight(printHeight);
			info.setPrintWidth(printWidth);
			
			// 印字する高さと幅をチェックする。
			checkBitmapHeight(info.getPrintHeight());
			checkBitmapWidthAndAlignment(info.getPrintWidth(), info.getAlignment());
		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
        }
	}		
	
    /**
     * Draws the file through BMPImageManager at the given width and records the original and
     * scaled sizes. The print sizes are left at 0 for the caller to fill in. JposException is
     * rethrown as is, and other exceptions reach the caller unwrapped.
     */
    public BitmapInfo makeBitmapInfo(
        int station,
        int bitmapNumber,
        String fileName,
        int width,
        int alignment)
        throws JposException {
        BitmapInfo info                = null;
        BMPImageManager bmpImageMgr    = null;

        int originalHeight             = 0;
        int originalWidth              = 0;
        int resizeHeight               = 0;
        int resizeWidth                = 0;

        try {
            bmpImageMgr = new BMPImageManager(discernment);
            bmpImageMgr.drawBitmap(fileName, width);
            originalHeight = bmpImageMgr.getOriginalImageHeight();
            originalWidth = bmpImageMgr.getOriginalImageWidth();
            resizeHeight = bmpImageMgr.getResizeImageHeight();
            resizeWidth  = bmpImageMgr.getResizeImageWidth();

            info = new BitmapInfo();
            info.setBitmapNumber(station);
            info.setFileName(fileName);
            info.setAlignment(alignment);
            info.setOriginalHeight(originalHeight);
            info.setOriginalWidth(originalWidth);
            info.setResizeHeight(resizeHeight);
            info.setResizeWidth(resizeWidth);
            info.setPrintHeight(0);
            info.setPrintWidth(0);

            logger.debug(
                "DBG:OH="
                    + info.getOriginalHeight()
                    + ", OW="
                    + info.getOriginalWidth()
                    + ", RH="
                    + info.getResizeHeight()
                    + ", RW="
                    + info.getResizeWidth());

            return info;
        } catch (JposException e) {
            throw e;
        }
    }
	
	public void checkBitmapParamNumber(int bitmapNumber) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Accepts 1 through 11 inclusive.
		if (bitmapNumber >= 1 && bitmapNumber <= 11) {
			return;
		} else {
			discrCode = "000";
			discrMsg  = "parameter error(bitmapNumber).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}
	}

	public void checkBitmapHeight(int height) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Heights above 512 (0x200) fail with JPOS_EPTR_TOOBIG and heights below 1 with
		// JPOS_EPTR_BADFORMAT. The too-big test comes first, so 512 is the largest accepted
		// height.
		if (height > 0x00000200 ) {
			discrCode = "000";
			discrMsg  = "too big(height).";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_TOOBIG,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
		} else if (height < 1 || height > 0x00000200) {
			discrCode = "000";
			discrMsg  = "bad format.";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_BADFORMAT,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			
		}
	}
	/**
	 * Checks the final print width against the paper. paperWidthMode "1" gives 432 for fontSize
	 * "1" and 424 for fontSize "2"; any other mode gives 576 and 560. A fontSize other than "1" or
	 * "2" leaves maxwidth at 0, so every positive width fails. The same table appears in the two
	 * width checks below and must be kept in step.
	 */
	public void checkBitmapWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod        = "?????";
        String discrCode        = "";
        String discrMsg         = "";
		int maxwidth            = 0;
		String paperWidthMode   = "";
		String fontSize         = "";
		
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}

		// アライメントの設定があった場合
		if (alignment >= 0 ) {
            // A nonnegative alignment is an offset added to the width. For example, in mode "1"
            // with fontSize "1", width 400 at alignment 40 needs 440 > 432 and fails with
            // JPOS_E_ILLEGAL.
            if (width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "too big(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
            }
		// アライメントが負の値の場合
		} else if (width > maxwidth) {
			// A negative alignment adds no offset; an overwide image fails with JPOS_EPTR_TOOBIG
			// rather than JPOS_E_ILLEGAL.
			discrCode = "000";
			discrMsg  = "too big(width).";
			throw new JposException(
		            JPOS_E_EXTENDED,
		            JPOS_EPTR_TOOBIG,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
		}
	}
	
    /**
     * Checks the requested width and alignment before the image is read. Unlike
     * checkBitmapWidthAndAlignment, a width of zero or less passes, and the width-plus-alignment
     * test is skipped for it. A negative alignment must be PTR_BM_LEFT, PTR_BM_RIGHT or
     * PTR_BM_CENTER.
     */
    public void checkBitmapParamWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		int maxwidth = 0;
		String paperWidthMode = "";
		String fontSize = "";
		
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}

		// widthの上限チェック
		if (width > maxwidth ) {
            discrCode = "000";
            discrMsg  = "parameter error(width).";
            throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}
		
		if (alignment >= 0 ) {
			// アライメントの設定があった場合
			if (width > 0 && width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "parameter error(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
            }
		} else {
			// 判別できないアライメントの設定
			if (alignment != PTR_BM_LEFT &&
				alignment != PTR_BM_RIGHT &&
				alignment != PTR_BM_CENTER) {
                discrCode = "000";
                discrMsg  = "parameter error(alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		}
	}
	
    /**
     * Runs the barcode checks in a fixed order (symbology, height, width and alignment, then data)
     * and reports only the first failure. The returned BarCodeInfo comes from the data check.
     */
    public BarCodeInfo checkBarCodeParam(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg  = "";
        BarCodeInfo info = null;
		try {
            // symbologyのチェック
            checkBarCodeParamSymbology(symbology);

            // heightのチェック
            checkBarCodeParamHeight(height);

            // widthとalignmentのチェック
            checkBarCodeParamWidthAndAlignment(width, alignment);

            // dataのチェック
            info = checkBarCodeLengthAndChar(data, symbology, height, width, alignment, textPosition);

		} catch (JposException e) {
			throw e;
		} catch (Exception e) {
            discrCode = "300";
            discrMsg = e.getMessage();
            throw new JposException(
                        JPOS_E_FAILURE,
                        POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod),
                        e);
		}
        return info;		
	}
	
	public void checkBarCodeParamSymbology(int symbology) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";	
        // Only the listed JavaPOS symbologies are accepted; any other value fails with
        // JPOS_E_ILLEGAL.
        switch (symbology) {
			case PTR_BCS_UPCA :                 		// UPC-A
			case PTR_BCS_UPCE :                 		// UPC-E
			case PTR_BCS_JAN8 :                 		// JAN 8 (EAN 8)
			case PTR_BCS_JAN13 :                		// JAN 13 (EAN 13)
			case PTR_BCS_ITF :                  		// Interleaved 2 of 5
			case PTR_BCS_Codabar :              		// NW-7
			case PTR_BCS_Code39 :               		// Code 39
			case PTR_BCS_Code93 :               		// Code 93
			case PTR_BCS_Code128 :              		// Code 128
			case PTR_BCS_Code128_Parsed :       		// Code 128 (parsed)
			case PTR_BCS_PDF417 :               		// PDF417
				break;
            default:
                discrCode = "000";
                discrMsg  = "parameter error(symbology).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
        }
	}
	
	public void checkBarCodeParamHeight(int height) throws JposException {
        String SubMethod = "?????";
        String discrCode = "";
        String discrMsg = "";
		// Barcode height must lie in 1 to 255 (0xFF).
		if (height < 1 || height > 0x000000FF) {
			discrCode = "000";
			discrMsg  = "parameter error(height).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));			
		}
	}
	
	/**
	 * Uses the same maxwidth table as the bitmap checks, but the barcode width must be at least 1,
	 * and a negative alignment must be one of the PTR_BC_ alignment constants.
	 */
	public void checkBarCodeParamWidthAndAlignment(int width, int alignment) throws JposException {
        String SubMethod        = "?????";
        String discrCode        = "";
        String discrMsg         = "";
		int maxwidth            = 0;
		String paperWidthMode   = "";
		String fontSize         = "";
		
	    paperWidthMode = setting.getSetting("paperWidthMode");
		fontSize       = setting.getSetting("fontSize");
		
		if(paperWidthMode.equals("1") == true) {
			if(fontSize.equals("1") == true) {
				maxwidth = 432;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 424;
			}
		} else {
			if(fontSize.equals("1") == true) {
				maxwidth = 576;
			} else if(fontSize.equals("2") == true) {
				maxwidth = 560;
			}
		}
		

		if (width <= 0 || width > maxwidth ) {
			discrCode = "000";
			discrMsg  = "parameter error(width).";
			throw new JposException(
                JPOS_E_ILLEGAL,
                POSPrinterServiceDiscernment.makeExcMsg(
                        discrCode,
                        discrMsg,
                        SubMethod));
		}

        if (alignment >= 0) {
			// アライメントの設定があった場合
			if (width + alignment > maxwidth) {
                discrCode = "000";
                discrMsg  = "parameter error(width or alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		} else {
			// 判別できないアライメントの設定
			if (alignment != PTR_BC_LEFT &&
				alignment != PTR_BC_RIGHT &&
				alignment != PTR_BC_CENTER) {
                discrCode = "000";
                discrMsg  = "parameter error(alignment).";
                throw new JposException(
                    JPOS_E_ILLEGAL,
                    POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
			}
		}		
	}
	
	/**
	 * Validates Code 128 data written with brace escapes and returns a count in which each escape
	 * pair and each plain character counts as one. The data actually used is stored in
	 * encodeData[0], so encodeData needs at least one element. A '{' followed by A, B or C
	 * switches code set. A '{' followed by S, 1, 2, 3, 4 or '{' gives a special code, and which of
	 * these are allowed depends on the current code set.
	 */
	public int checkBarCodeLengthAndCharForCode128(String data, int symbology, int height, int width, int alignment, String[] encodeData) throws JposException {
        String SubMethod    = "?????";
        String discrCode    = "";
        String discrMsg     = "";
		int returnLength    = 0;
		int index           = 0;
		boolean codeSetCtrl = false;
        String edata        = "";

        // Data not starting with '{' gets a leading "{A", so code set A is the default; for
        // example "ABC" becomes "{AABC". Empty data makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        if (data.charAt(0) != '{') {
            edata = data;
            data = "{A" + data;
            logger.warn(
                "data's first data not codeset, use codeA.(" + edata + "->" + data + ")");
        }

        // The opening selector counts as one. codeset is read from data.charAt(1), so a lone "{"
        // makes that read throw.
        returnLength++;
        index = 1;
        codeSetCtrl = false;
        String codeset = String.valueOf(data.charAt(index));
        index++;
        while (index < data.length()) {
            if (codeSetCtrl) {
                if (data.charAt(index) == 'A'
                    || data.charAt(index) == 'B'
                    || data.charAt(index) == 'C') {

                    if (codeset.equals("")) {
                        codeset = String.valueOf(data.charAt(index));
                    } else {
                        // Selecting the code set that is already current is refused.
                        if (codeset.equals(
                            String.valueOf(data.charAt(index)))) {

                            discrCode = "000";
                            discrMsg  = "parameter error.(data : Codeset can't change same value.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));

                        } else {
                            codeset = String.valueOf(data.charAt(index));
                        }
                    }

                } else if (
                    data.charAt(index) == 'S'
                        || data.charAt(index) == '1'
                        || data.charAt(index) == '2'
                        || data.charAt(index) == '3'
                        || data.charAt(index) == '4'
                        || data.charAt(index) == '{') {
                            
                    // In set A, "{{" is refused. In set B all six escapes are accepted. In any
                    // other set only "{1" is accepted.
                    if (codeset.equals("A")) {
                        if (!(data.charAt(index) == 'S'
                            || data.charAt(index) == '1'
                            || data.charAt(index) == '2'
                            || data.charAt(index) == '3'
                            || data.charAt(index) == '4')) {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset A.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));

                        }        
                    } else if (codeset.equals("B")) {
                        if (!(data.charAt(index) == 'S'
                            || data.charAt(index) == '1'
                            || data.charAt(index) == '2'
                            || data.charAt(index) == '3'
                            || data.charAt(index) == '4'
                            || data.charAt(index) == '{')) {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset B.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));
                        }
                    } else {
                        if (!(data.charAt(index)
                            == '1')) {
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : {"
                                    + data.charAt(index)
                                    + " is can't used for codeset C.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));
                        }
                    }

                } else {
                    discrCode = "000";
                    discrMsg  =
                        "parameter error.(data : { next data "
                            + data.charAt(index)
                            + " is can't used.)";
                    throw new JposException(
                        JPOS_E_ILLEGAL,
                        POSPrinterServiceDiscernment.makeExcMsg(
                            discrCode,
                            discrMsg,
                            SubMethod));
                }
                // The two-character escape pair counts as one.
                returnLength++;
                codeSetCtrl = false;
            } else {
                if (data.charAt(index) == '{') {
                    // A '{' as the last character has nothing to escape and is refused.
                    if (index == data.length() - 1) {
                        discrCode = "000";
                        discrMsg  = "parameter error.(data : final data is {.)";
                        throw new JposException(
                            JPOS_E_ILLEGAL,
                            POSPrinterServiceDiscernment.makeExcMsg(
                                discrCode,
                                discrMsg,
                                SubMethod));
                    } else {
                        codeSetCtrl = true;
                    }
                } else {
                    codeSetCtrl = false;

                    // Plain characters: set A accepts up to '_', set B accepts ' ' through 0x7F,
                    // and any other set accepts up to 'c'.
                    if (codeset.equals("A")) {
                        if (data.charAt(index) > '_') {

                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset A.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    } else if (codeset.equals("B")) {
                        if (data.charAt(index) < ' ' || data.charAt(index) > '\u007f') {                            			
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset B.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    } else {
                        if (data.charAt(index)
                            > 'c') {
                            discrCode = "000";
                            discrMsg  =
                                "parameter error.(data : "
                                    + data.charAt(index)
                                    + " is can't used for codeset C.)";
                            throw new JposException(
                                JPOS_E_ILLEGAL,
                                POSPrinterServiceDiscernment.makeExcMsg(
                                    discrCode,
                                    discrMsg,
                                    SubMethod));			
                        }
                    }
                    // For example, "{B12{1A" counts 1 for "{B", 2 for "12", 1 for "{1" and 1 for
                    // "A", giving 5.
                    returnLength++;
                }
            }
            index++;
        }
        // The stored data keeps any "{A" prefix added above, so callers should encode
        // encodeData[0] rather than their original string.
        encodeData[0] = data;
        return returnLength;
    }
}
