package jpos.toshibatec.linedisplay.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each setter checks its preconditions in order, then writes propdata and the current window or
 * device. Any exception from that write is rethrown as JPOS_E_ILLEGAL with the cause attached.
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst {
	// ****************************************************************************
	// M E M B E R V A R I A B L E D E C L A R A T I O N *
	// ****************************************************************************
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
	protected LineDisplayPropData propdata = null;
	protected ILineDisplayDeviceManager deviceMgr = null;

	/**
	 * When true together with IsC10LIUFlag, setMarqueeType uses the LIUSTC10 marquee updates.
	 */
	private boolean IsKanjiFlag = false;
	private boolean IsC10LIUFlag = false;

	/**
	 * The window that per-window marquee and wait settings are applied to.
	 */
	private LineDisplayWindow currentWindow; // 操作ウィンドウ
	// マルチスレッド対応
	private WindowThread currentThread;

	// マルチスレッド対応
	protected static Object mutex;

	// ****************************************************************************
	// P U B L I C メ ソ ッ ド *
	// ****************************************************************************
	public void setCursorType(int cursorType) throws JposException {
		logger.info(">>> setCursorType(cursorType=" + cursorType + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			// Claim is checked before enable, so an unclaimed device always reports NOTCLAIMED.
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapCursorTypeが正しい値か？
		if (propdata.getCapCursorType() == LineDisplayConst.DISP_CCT_NONE) {
			// not supported.
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// CapCursorType is a bit mask. Any value with the FIXED bit set is rejected, even if other
		// bits are also set.
		if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_FIXED) == LineDisplayConst.DISP_CCT_FIXED) {
			// not supported.
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		//CursorTypeをセットする
		try {
			setCursorTypeAction(cursorType);
		} catch (Exception e) {
			// Any failure while applying the cursor type is reported as JPOS_E_ILLEGAL with the
			// cause kept.
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setCursorType(cursorType=" + cursorType + ") [successful]");
	}

	public void setCursorUpdate(boolean cursorUpdate) throws JposException {
		logger.info(">>> setCursorUpdate(cursorUpdate=" + cursorUpdate + ")");
		try {
			// propdata is written before the window. If the window call throws, the property keeps
			// the new value. No claim or enable check is made here.
			propdata.setCursorUpdate(cursorUpdate);
			currentWindow.setCursorUpdate(cursorUpdate);
		} catch (Exception e) {
			logger.error("<<< setCursorUpdate(" + cursorUpdate + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setCursorUpdate(cursorUpdate=" + cursorUpdate + ") [successful]");
	}

	public void setDeviceBrightness(int deviceBrightness) throws JposException {
		logger.info(">>> setDeviceBrightness(deviceBrightness=" + deviceBrightness + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger
					.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
							+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapBrightnessが正しい値か？
		if (propdata.getCapBrightness() == false) {
			// not supported.
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// The accepted range is 0 to 100 inclusive.
		if ((deviceBrightness < 0) || (deviceBrightness > 100)) {
			// brightness invalid.
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : deviceBrightness is not between from 0 to 100.");
			throw new JposException(JPOS_E_ILLEGAL, "deviceBrightness is not between from 0 to 100.");
		}
		try {
			// propdata is updated before the device. A device failure still leaves the new
			// brightness stored.
			propdata.setDeviceBrightness(deviceBrightness);
			deviceMgr.setDeviceBrightness(deviceBrightness);
		} catch (Exception e) {
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness + ") [successful]");
	}

	public void setInterCharacterWait(int interCharacterWait) throws JposException {
		logger.info(">>> setInterCharacterWait(interCharacterWait=" + interCharacterWait + ")");
		// CapICharWaitが正しい値か？
		if (propdata.getCapICharWait() == false) {
			// not supported.
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// パラメータが正しい値か？
		if (interCharacterWait < 0) {
			// parameter invalid.
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : parameter invalid.");
			throw new JposException(JPOS_E_ILLEGAL, "parameter invalid.");
		}
		try
		{
			//マルチスレッド制御
			synchronized (mutex) {
				currentWindow.setInterCharacterWait(interCharacterWait);
				propdata.setInterCharacterWait(interCharacterWait);
			}
		} catch (Exception e) {
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait + ") [successful]");
	}

	public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
		logger.info(">>> setMapCharacterSet(mapCharacterSet=" + mapCharacterSet + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger
					.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
							+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapMapCharacterSetが正しい値か？
		if (propdata.getCapMapCharacterSet() == false) {
			// not supported.
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			propdata.setMapCharacterSet(mapCharacterSet);
		} catch (Exception e) {
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet + ") [successful]");
	}

	public void setMarqueeFormat(int marqueeFormat) throws JposException {
		logger.info(">>> setMarqueeFormat(marqueeFormat=" + marqueeFormat + ")");
		// パラメータが正しい値か？
		if (marqueeFormat == LineDisplayConst.DISP_MF_WALK
				|| marqueeFormat == LineDisplayConst.DISP_MF_PLACE) {
		} else {
			// param invalid
			logger.error("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			// The window is updated before propdata, so a window failure leaves the stored value
			// unchanged.
			currentWindow.setMarqueeFormat(marqueeFormat);
			propdata.setMarqueeFormat(marqueeFormat);
		} catch (Exception e) {
			logger.error("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat + ") [successful]");
	}

	public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
		logger.info(">>> setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait + ")");
		// パラメータが正しい値か？
		if (marqueeRepeatWait < 0) {
			// param invalid
			logger.error("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			currentWindow.setMarqueeRepeatWait(marqueeRepeatWait);
			propdata.setMarqueeRepeatWait(marqueeRepeatWait);
		} catch (Exception e) {
			logger.error("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait
					+ ")[failure(Exception)]", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait + ") [successful]");
	}

	public void setMarqueeType(int marqueeType) throws JposException {
		logger.info(">>> setMarqueeType(marqueeType=" + marqueeType + ")");
		// 現在のWindow番号が0の場合は、エラーとする
		if (propdata.getCurrentWindow() == 0) {
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : window number is 0!");
			throw new JposException(JPOS_E_ILLEGAL, "window number is 0!");
		}
		//パラメータのチェック
		if (marqueeType == LineDisplayConst.DISP_MT_NONE
				|| marqueeType == LineDisplayConst.DISP_MT_INIT
				|| marqueeType == LineDisplayConst.DISP_MT_LEFT
				|| marqueeType == LineDisplayConst.DISP_MT_RIGHT
				|| marqueeType == LineDisplayConst.DISP_MT_DOWN
				|| marqueeType == LineDisplayConst.DISP_MT_UP) {
		} else {
			// param invalid
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		//CapVMarqueeの確認
		if (marqueeType == LineDisplayConst.DISP_MT_DOWN
				|| marqueeType == LineDisplayConst.DISP_MT_UP) {
			if (propdata.getCapVMarquee()) {
			} else {
				// VMarquee is not supported.
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : VMarquee is not supported.");
				throw new JposException(JPOS_E_ILLEGAL, "VMarquee is not supported.");
			}
		}
		//CapHMarqueeの確認
		if (marqueeType == LineDisplayConst.DISP_MT_LEFT
				|| marqueeType == LineDisplayConst.DISP_MT_RIGHT) {
			if (propdata.getCapHMarquee()) {
			} else {
				// HMarquee is not supported.
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : HMarquee is not supported.");
				throw new JposException(JPOS_E_ILLEGAL, "HMarquee is not supported.");
			}
		}
		//Window高さが設定できるか？
		if ((marqueeType == LineDisplayConst.DISP_MT_DOWN)
				|| (marqueeType == LineDisplayConst.DISP_MT_UP)) {
			//ViewportHeightを確認する
			if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
				// Window高さがViewport高さと同じため設定できないエラー
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : window height invalid");
				throw new JposException(JPOS_E_ILLEGAL, "window height invalid");
			}
		}
		//Window幅が設定できるか？
		if ((marqueeType == LineDisplayConst.DISP_MT_LEFT)
				|| (marqueeType == LineDisplayConst.DISP_MT_RIGHT)) {
			//ViewportWidthを確認する
			if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
				// Window幅がViewport幅と同じため設定できないエラー
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : window width invalid");
				throw new JposException(JPOS_E_ILLEGAL, "window width invalid");
			}
		}
		try {
			//現在繰り返し中ならば、スレッドを停止
			if((propdata.getMarqueeType() == DISP_MT_NONE)
					|| (propdata.getMarqueeType() == DISP_MT_INIT)){
			}else {
				//繰り返し中
				//スレッドを停止
				logger.debug("Window " + currentThread.getNumber() + " : Thread Stop!!");

				currentThread.setWindowThreadRunFlag(false);
				// The old marquee thread is ended only after it reports it can stop; until then
				// this loop spins without sleeping. Clearing the run flag first is what lets the
				// thread reach that point, and endThread is called only after the wait.
				while (currentThread.getStopThreadEnabledFlag() == false) {
					//スレッドが停止可能になるまで待つ
				}
				//スレッドを終了する
				currentThread.endThread();
				logger.debug("Window " + currentThread.getNumber() + " : Thread is end");
			}
			//更にスレッドを開始するか否かを判定する
			if((marqueeType == DISP_MT_NONE)
					|| (marqueeType == DISP_MT_INIT)) {
				//スレッドを開始しない
			}else {
				//スレッドを開始する
				logger.debug("Window " + currentThread.getNumber() + " : Thread Start!!");
				// A new thread starts only for LEFT, RIGHT, UP or DOWN. It is started and flagged
				// to run before the window's marquee type and view start are set below.
				currentThread.startThread();
				currentThread.setWindowThreadRunFlag(true);
			}
			// The LIUST-53 model takes its own path. Every other model uses the generic code,
			// which chooses the LIUSTC10 update variants only when both IsC10LIUFlag and
			// IsKanjiFlag are true.
			if(lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
				//LIUST-53専用処理
				this.setMarqueeTypeForLIUST53(marqueeType);
			} else {
				boolean isUpdateWalkRequired = false;
				boolean isUpdatePlaceRequired = false;

				// The old view data is cleared before the new type and start position are set, so
				// the update calls below work from the new origin only.
				currentWindow.clearMarqueeViewData();
				currentWindow.setMarqueeType(marqueeType);
				propdata.setMarqueeType(marqueeType);
				switch (marqueeType) {
					// NONE and INIT both reset the view origin to 0,0 and request no view update.
					case LineDisplayConst.DISP_MT_NONE:
						//何もしない スクロールしない
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						break;
					case LineDisplayConst.DISP_MT_INIT:
						//何もしない スクロールしない
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						break;
					case LineDisplayConst.DISP_MT_UP:
						//上スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(
									-currentWindow.getViewportHeight());
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdateWalkRequired = true;
						} else
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					case LineDisplayConst.DISP_MT_DOWN:
						//下スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(
									currentWindow.getWindowRows() - 1);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdateWalkRequired = true;
						} else
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows());
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					case LineDisplayConst.DISP_MT_LEFT:
						//左スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							// Walk starts one full viewport before column 0. For example, a
							// viewport width of 20 gives -20.
							currentWindow.setMarqueeViewStartColumn(
									-currentWindow.getViewportWidth());
							isUpdateWalkRequired = true;
						} else
						{
							//■現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					case LineDisplayConst.DISP_MT_RIGHT:
						//右スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							// Both formats start at the last column. For example, 40 window
							// columns give 39.
							currentWindow.setMarqueeViewStartColumn(
									currentWindow.getWindowColumns() - 1);
							isUpdateWalkRequired = true;
						} else
						{
							//■現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(
									currentWindow.getWindowColumns() - 1);
							isUpdatePlaceRequired = true;
						}
						break;
					// Not reachable, because marqueeType was checked against the six valid values
					// above.
					default:
						break;
				}

				// Both flags must be true for the LIUSTC10 updates. If either is false, the
				// generic updates are used.
				if (IsC10LIUFlag == true && IsKanjiFlag == true) {
					if (isUpdatePlaceRequired == true) {
						currentWindow.updateMarqueeViewPlaceLIUSTC10();
					}
					if (isUpdateWalkRequired == true) {
						currentWindow.updateMarqueeViewWalkLIUSTC10();
					}
				} else {
					if (isUpdatePlaceRequired == true) {
						currentWindow.updateMarqueeViewPlace();
					}
					if (isUpdateWalkRequired == true) {
						currentWindow.updateMarqueeViewWalk();
					}
				}
			}
		} catch (Exception e) {
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeType(marqueeType=" + marqueeType + ") [successful]");
		return;
	}

	/**
	 * This mirrors the generic switch, but each scrolling case calls its LIUST-53 update directly
	 * instead of setting flags.
	 */
	private void setMarqueeTypeForLIUST53(int marqueeType) throws Exception {
		//LIUST-53専用処理
		//■クリアしてスクロールをOFF
		currentWindow.clearMarqueeViewDataForLIUST53();
		currentWindow.setMarqueeType(marqueeType);
		propdata.setMarqueeType(marqueeType);
		switch (marqueeType) {
			case DISP_MT_NONE:
				//何もしない スクロールしない
				currentWindow.setMarqueeViewStartRow(0);
				currentWindow.setMarqueeViewStartColumn(0);
				break;
			case DISP_MT_INIT:
				//何もしない スクロールしない
				currentWindow.setMarqueeViewStartRow(0);
				currentWindow.setMarqueeViewStartColumn(0);
				break;
			case DISP_MT_UP:
				//上スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(-currentWindow.getViewportHeight());
					currentWindow.setMarqueeViewStartColumn(0);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_DOWN:
				//下スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows() - 1);
					currentWindow.setMarqueeViewStartColumn(0);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows());
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_LEFT:
				//左スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(-currentWindow.getViewportWidth());
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//■現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_RIGHT:
				//右スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns() - 1);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//■現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns() - 1);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			default:
				break;
		}
	}

	public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
		logger.info(">>> setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait + ")");
		// パラメータが正しい値か？
		if (marqueeUnitWait < 0) {
			// param invalid
			logger.error("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			currentWindow.setMarqueeUnitWait(marqueeUnitWait);
			propdata.setMarqueeUnitWait(marqueeUnitWait);
		} catch (Exception e) {
			logger.error("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait + ") [successful]");
	}


}
