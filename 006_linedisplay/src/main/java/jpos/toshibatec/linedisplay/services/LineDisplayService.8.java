package jpos.toshibatec.linedisplay.services;
import java.util.Hashtable;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.checkhealth.ICheckHealth;
import jpos.toshibatec.linedisplay.checkhealth.LineDisplayCheckHealthFactory;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.directIO.IDirectIO;
import jpos.toshibatec.linedisplay.directIO.LineDisplayDirectIOFactory;
import jpos.toshibatec.linedisplay.event.IJavaPOSEventListener;
import jpos.toshibatec.linedisplay.event.JavaPOSEventManager;
import jpos.toshibatec.linedisplay.event.JavaPOSEventThread;
import jpos.toshibatec.linedisplay.event.LineDisplayEventListenerFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventManagerFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventThreadFactory;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.setting.ISetting;
import jpos.toshibatec.linedisplay.setting.LineDisplaySettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LineDisplayService111の実装クラス
 * 
 */
public class LineDisplayService implements JavaPOSServiceIF,LineDisplayService111,JposConst, LineDisplayConst,LineDisplayServiceConst
{
	/**
	 * ロガー
	 */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	/**
	 * JavaPOSプロパティEntry
	 */
	protected JposEntry entry = null;

	/**
	 * 識別クラス
	 */
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

	/**
	 * 設定クラス
	 */
	protected ISetting setting = null;

	/**
	 * プロパティ値クラス
	 */
	protected LineDisplayPropData propdata = null;

	/**
	 * JavaPOSイベントリスナー
	 */
	protected IJavaPOSEventListener eventListener = null;

	/**
	 * JavaPOSイベント送信スレッド制御クラス
	 */
	protected JavaPOSEventManager eventMgr = null;

	/**
	 * JavaPOSイベント送信スレッドクラス
	 */
	protected JavaPOSEventThread eventThread = null;

	/**
	 * CheckHealth機能クラス
	 */
	protected ICheckHealth chkHealth = null;

	/**
	 * DirectIO制御クラス
	 */
	protected IDirectIO directIO = null;

	/**
	 * デバイス制御クラス
	 */
	protected ILineDisplayDeviceManager deviceMgr = null;

	private boolean IsKanjiFlag = false;

	private boolean IsC10LIUFlag = false;

	private String[] KanjiString;

	/**
	 * デバイスアトリビュートを格納する変数です。
	 */
	private char[] currentDescriptor;

	/**
	 * LinedisplayServiceBase内部保持用データを格納する変数です。
	 */
	private char[][] deviceViewData;

	/**
	 * 新規に生成されるWindow番号を格納します。
	 */
	private int nextWindowNo;

	/**
	 * WindowNoをキーとして、ウィンドウ情報をもつハッシュテーブルを格納する変数です。
	 */
	private Hashtable windows;

	/**
	 * カレント状態のウィンドウ情報を格納する変数です。
	 */
	private LineDisplayWindow currentWindow;

	/**
	 * ウィンドウのスレッドを格納する変数です。
	 */
	private Hashtable windowThreads;

	/**
	 * Hashtable of LineDisplayGlyphs, keyed by the canonical form (Unicode) of the glyph.
	 */
	private Hashtable imageTable;

	/**
	 * スクリーンモードを設定します。
	 * 
	 * @param screenMode 
	 * @throws JposException 
	 */
	public void setScreenMode(int screenMode) throws JposException
	{
		logger.info(">>> setScreenMode(screenMode=" + screenMode + ")");
		// The order of checks fixes which error is reported: not claimed first, then enabled
		// (screen mode may only change while disabled), then capability.
		if (!propdata.getClaimed())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if (propdata.getDeviceEnabled())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_ILLEGAL] : device enabled!");
			throw new JposException(JPOS_E_ILLEGAL, "device enabled!");
		}
		if (!propdata.getCapScreenMode())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// Any failure from setScreenModeAction surfaces as JPOS_E_ILLEGAL with the original
		// exception as cause.
		try
		{
			setScreenModeAction(screenMode);
		}
		catch (Exception e)
		{
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setScreenMode(screenMode=" + screenMode + ") [successful]");
	}

	/**
	 * JavaPOS共通設定をします。
	 * 
	 * @param physicalName デバイスサービス名(JavaPOSプロパティ)
	 * @param ec コールバックイベントメソッドセットインターフェース(EventCallbacks)
	 * @exception Exception 
	 */
	private void createClass(String physicalName, EventCallbacks ec) throws Exception
	{
		// className records the current step so that a failure log names it.
		String className = "";
		try
		{
			// 識別クラス
			className = "Discernment class";
			// The discernment object is created first because every factory below is keyed by it.
			lineDisplayDiscernment = LineDisplayServiceDiscernment.getInstance(physicalName, ec);
			String tmpmodelName = (String) entry.getPropertyValue("modelName");
			// A missing or empty modelName entry falls back to "LIUST-A10". The WD-111 checks in
			// the cursor methods read the model name through setting.getSetting, not from this
			// value.
			if (tmpmodelName == null || tmpmodelName.equals(""))
			{
				tmpmodelName = "LIUST-A10";
			}
			lineDisplayDiscernment.setModelName(tmpmodelName);
			// プロパティ値クラス
			propdata = LineDisplayPropData.getInstance(lineDisplayDiscernment);
			// Properties are initialised before the settings are retrieved.
			propdata.primitive(); // プロパティ初期化
			// 設定クラス
			className = "Setting class";
			setting = LineDisplaySettingFactory.getInstance(lineDisplayDiscernment);

			className = "EventManager class";
			eventMgr = LineDisplayEventManagerFactory.getInstance(lineDisplayDiscernment);

			setting.setEntry(entry);
			setting.retrieveSettingAll();

			// その他のクラス
			className = "Other";
			// The buffers are sized from propdata only after retrieveSettingAll has run.
			currentDescriptor = new char[propdata.getDeviceDescriptors()];
			deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
			for (int i = 0; i < deviceViewData.length; i++)
			{
				// All rows have the same length, so row 0 gives the column count. Each cell starts
				// as a blank.
				for (int j = 0; j < deviceViewData[0].length; j++)
				{
					deviceViewData[i][j] = ' ';
				}
			}
			windows = new Hashtable();
			windowThreads = new Hashtable();
			imageTable = new Hashtable();
			// イベントリスナークラス
			className = "EventListener class";
			eventListener = LineDisplayEventListenerFactory.getInstance(lineDisplayDiscernment, ec);
			// CheckHealth機能クラス
			className = "CheckHealth class";
			chkHealth = LineDisplayCheckHealthFactory.getInstance(lineDisplayDiscernment);

			// デバイス制御クラス
			className = "DeviceManager class";
			deviceMgr = LineDisplayDeviceFactory.getInstance(lineDisplayDiscernment);
			// DirectIO制御クラス
			className = "DirectIO class";
			directIO = LineDisplayDirectIOFactory.getInstance(lineDisplayDiscernment);

			// The listener is attached to the event manager before the event thread is obtained.
			eventMgr.setEventListener(eventListener);
			eventThread = LineDisplayEventThreadFactory.getInstance(lineDisplayDiscernment);

			// Array of glyphs supported by the LCDs.
			initializeGlyphTable();
			return;
		}
		catch (Exception ex)
		{
			logger.error("createClass() error : " + ex + ", className = " + className);
		}
	}

	/**
	 * デバイスを開放します。
	 */
	private void deleteClass()
	{
		String className = "";
		try
		{
			className = "windows class";
			if (windows != null)
			{
				windows = null;
			}
			className = "windowThreads class";
			if (windowThreads != null)
			{
				windowThreads = null;
			}
			className = "eventThread class";
			if (eventThread != null)
			{
				LineDisplayEventThreadFactory.deleteInstance(lineDisplayDiscernment);
				eventThread = null;
			}
			className = "directIO class";
			if (directIO != null)
			{
				LineDisplayDirectIOFactory.deleteInstance(lineDisplayDiscernment);
				directIO = null;
			}
			className = "deviceMgr class";
			if (deviceMgr != null)
			{
				LineDisplayDeviceFactory.deleteInstance(lineDisplayDiscernment);
				deviceMgr = null;
			}
			className = "chkHealth class";
			if (chkHealth != null)
			{
				LineDisplayCheckHealthFactory.deleteInstance(lineDisplayDiscernment);
				chkHealth = null;
			}
			className = "eventListener class";
			if (eventListener != null)
			{
				LineDisplayEventListenerFactory.deleteInstance(lineDisplayDiscernment);
				eventListener = null;
			}
			className = "eventMgr class";
			if (eventMgr != null)
			{
				LineDisplayEventManagerFactory.deleteInstance(lineDisplayDiscernment);
				eventMgr = null;
			}
			className = "setting class";
			if (setting != null)
			{
				LineDisplaySettingFactory.deleteInstance(lineDisplayDiscernment);
				setting = null;
			}
			className = "propdata class";
			if (propdata != null)
			{
				LineDisplayPropData.deleteInstance(lineDisplayDiscernment);
				propdata = null;
			}
			className = "lineDisplayDiscernment class";
			if (lineDisplayDiscernment != null)
			{
				// The discernment is removed last because every other deleteInstance call above is
				// keyed by it.
				LineDisplayServiceDiscernment.deleteInstance(lineDisplayDiscernment.getPhysicalName(), lineDisplayDiscernment
						.getEventCallbacks());
				lineDisplayDiscernment = null;
			}
			// Window numbering starts again from 0 for the next open.
			nextWindowNo = 0;
		}
		catch (Exception e)
		{
			logger.error("deleteClass() error : " + className);
		}
	}

	/**
	 * カーソルの絶対座標(row, column)を設定します。 writeDeviceをする前にカーソルの絶対座標を更新する必要があるときに使用
	 * します。(ステートフルな表示処理のため)
	 * より上位の I/Fで発生するカーソル設定後、表示処理が発生するタイミングでカーソルを移動する必要がないため、呼び出し元ではカーソルの設定だけでデバイス
	 * に対して、カーソルコマンド(0x1F + 0x24+…)を発行しません。表示処理させたいタイミングでAccessDeviceRequestの意味で、
	 * 本メソッドを呼び出す事により、カーソルの更新を行います。
	 * 
	 * @param cRow BASE IOに指定されたRow
	 * @param cColumn BASE IOに指定されたColumn
	 * @param wn Windowオブジェクト
	 * @throws Exception 
	 */
	private void setCursorPosition(int cRow, int cColumn, LineDisplayWindow wn) throws Exception
	{
		LineDisplayWindow win = wn;

		// LineDisplayServiceBaseが保持するsetter系の値は全て絶対座標values of the set methodsで保持されている。
		int dRow = cRow + win.getViewportRow() - win.getViewportStartRow();
		int dColumn = cColumn + win.getViewportColumn() - win.getViewportStartColumn();

		/*
		 * WD-111ではSWコマンドにてcursor位置の制御を行うコマンドがないのでここでreturnする。
		 */
		if (setting.getSetting("modelName").equals("WD-111"))
		{
			return;
		}
		// 本メソッドではcursorの絶対位置を計算して設定するだけで、cursor自体の表示は行わない
		// ->cursor表示するタイミングではjavaposBase内からlowerClassであるLineDisplayWriteLUT::writeを実行
		// するために本メソッド内で表示処理を行ってしまうと、重複の可能性がある。
		deviceMgr.setDeviceCursor(dRow, dColumn);
	}

	/**
	 * 行列の解析仕様に従って、カーソルの絶対座標(trueCursorRow, trueCursorColumn)を設定します。 そして、setDeviceCursorを行い、
	 * Cursor点灯位置を移動します。
	 * 
	 * @param cRow BASE IOに指定されたRow
	 * @param cColumn BASE IOに指定されたColumn
	 * @param wn Windowオブジェクト
	 * @throws Exception 
	 */
	private void setProperCursorPosition(int cRow, int cColumn, LineDisplayWindow wn) throws Exception
	{
		LineDisplayWindow win = wn;
		int trueCursorRow = 0;
		int trueCursorColumn = 0;
		// Converts window-relative coordinates to absolute device ones. For example, row 2 with
		// viewport row 1 and viewport start row 0 gives 3.
		trueCursorRow = cRow + win.getViewportRow() - win.getViewportStartRow();
		trueCursorColumn = cColumn + win.getViewportColumn() - win.getViewportStartColumn();
		// viewportにより見えるエリアはviewport の上、下、右と左までのエリア
		if (trueCursorRow < win.getViewportRow())
		{
			trueCursorRow = win.getViewportRow();
		}
		else if (trueCursorRow > win.getViewportRow() + win.getViewportHeight())
		{
			trueCursorRow = win.getViewportRow() + win.getViewportHeight();
		}
		if (trueCursorColumn < win.getViewportColumn())
		{
			trueCursorColumn = win.getViewportColumn();
		}
		else if (trueCursorColumn > win.getViewportColumn() + win.getViewportWidth())
		{
			trueCursorColumn = win.getViewportColumn() + win.getViewportWidth();
		}

		logger.debug("trueCursorRow=" + trueCursorRow + ", " + "trueCursorColumn=" + trueCursorColumn);
		/*
		 * WD-111ではSWコマンドにてcursor位置の制御を行うコマンドがないのでここでreturnする。
		 */
		if (setting.getSetting("modelName").equals("WD-111"))
		{
			return;
		}
		// 本メソッドではcursorの絶対位置を計算して設定するだけで、cursor自体の表示は行わない
		// ->cursor表示するタイミングではjavaposBase内からlowerClassであるLineDisplayWriteLUT::writeを実行
		// するために本メソッド内で表示処理を行ってしまうと、重複の可能性がある。
		deviceMgr.setDeviceCursor(trueCursorRow, trueCursorColumn);
	}

	/**
	 * この関数は、カレント状態のwindowに引数Dataを引数row, columnの位置から書込みして、その結果 カレント状態のwindowに設定します。
	 * 現在の実機制御の動作は、画面の右下に来たとき、下にデータを上げる機能となっていない。
	 * しかし、マーキーさせるには、この機能が必要なので、この機能を追加させるように改造します
	 * ＃＃＃この関数がそのときに使われる。 また、カレントループエリア以外のデータを表示する過程で、カーソル操作されるデータがカレントループ
	 * エリアを跨がっても、現カーソル位置の制御不可のため、このエリアのはみ出た部分のデータは、表示しないようにする必要がある。
	 * 
	 * @param row distanceFromBase
	 * @param column distanceFromLeft
	 * @param data String
	 * @throws JposException 
	 */
	private void immidiateWriteDevice(int row, int column, String data) throws JposException
	{
		try
		{
			logger.debug("Execute adjestWriteDevice : Data=" + data);
			// カレントのwindow中カーソル位置の更新
			currentWindow.updateWindowTmpCursor(row, column);
			String tmpdata = data;
			String tmpKanjidata = "";

			// Kanji handling needs both flags. The kanji text is always taken from KanjiString[1].
			if ((IsC10LIUFlag && IsKanjiFlag))
			{
				tmpKanjidata = KanjiString[1];
			}

			// Empty data writes nothing, but the temp cursor has already been moved to (row,
			// column).
			if (tmpdata.length() > 0)
			{
				while (true)
				{
					// The temp cursor at column == getColumns() means the row is full. This
					// happens on entry or after a partial write, which sets it at the end of the
					// loop body, and it forces a wrap before anything more is written.
					if (currentWindow.getTmpCursorColumn() == propdata.getColumns())
					// __/row, column以降、表示すべきwindowデータが存在しない
					{
						// 列のあふれの処理、一行分上との置き換え
						if (currentWindow.getTmpCursorRow() >= propdata.getRows() - 1)
						{
							for (int i = 0; i < propdata.getRows() - 1; i++)
							{
								if (IsC10LIUFlag && IsKanjiFlag)
								{
									String tmp_kanji = currentWindow.GetKanjiStrFromData(i + 1);
									currentWindow.updataKanjiString(tmp_kanji);
									currentWindow.updateWindowDataLIUSTC10(i, 0, currentWindow.getWindowData()[i + 1]);
								}
								else
								{
									currentWindow.updateWindowData(i, 0, currentWindow.getWindowData()[i + 1]);
								}
							}
							// カレントwindowの最下行を空白で初期化
							if (IsC10LIUFlag && IsKanjiFlag)
							{
								String tmp_kanji = new String(createWhiteSpaceChars(propdata.getColumns()));
								currentWindow.updataKanjiString(tmp_kanji);
								currentWindow.updateWindowDataLIUSTC10(currentWindow.getTmpCursorRow(), 0,
										createWhiteSpaceChars(propdata.getColumns()));

								currentWindow.updateViewportLIUSTC10();
							}
							else
							{
								currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), 0,
										createWhiteSpaceChars(propdata.getColumns()));

								currentWindow.updateViewport();
							}
							deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
							// Only with marquee type 0 is the scrolled viewport repainted on the
							// device here. Other marquee types update only the window and view
							// data.
							if (propdata.getMarqueeType() == 0) // マーキーなし
							{
								// リアルな画面用データをデバイス座標系で更新 このloop内はデバイス座標系でのview port操作
								int count = 0;
								int targetRow = propdata.getDeviceRows();
								// Bounds the repaint to the viewport bottom. For example, with 4
								// device rows, viewport row 1 and height 2, 4 - 1 = 3 > 2, so
								// targetRow is 3 and device rows 1 and 2 are rewritten.
								if (propdata.getDeviceRows() - currentWindow.getViewportRow() > currentWindow.getViewportHeight())
								{
									targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
								}
								for (int i = currentWindow.getViewportRow(); i < targetRow; i++)
								{
									String tmp;
									if (IsC10LIUFlag && IsKanjiFlag)
									{
										tmp = currentWindow.GetViewPortKanjiString(count);
									}
									else
									{
										tmp = String.valueOf(currentWindow.getViewportData()[count]);
									}
									deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
									deviceMgr.writeDevice((convertToBytes(tmp.toString())));
									count++;
								}
							}
						}
						// __/カレントwindowの範囲内でカーソルを1行下げにして、列開始位置=0に戻すだけの場合
						currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
						currentWindow.setTmpCursorColumn(0);
					}
					// カーソル位置をセットするだけです、表示処理は行わない
					setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), currentWindow);
					// Characters that do not fit on the current row. For example, with 20 columns,
					// the temp cursor at column 15 and 8 characters of data, 8 - (20 - 15) = 3:
					// the first 5 characters are written here and the last 3 carry over to the
					// next pass.
					int overlength_w = tmpdata.length() - (propdata.getColumns() - currentWindow.getTmpCursorColumn());
					String cst_w = "", cst_rest = "", kj_w = "", kj_rest = "";
					if (overlength_w > 0) // ＃＃＃ループエリア以外のところの部分文字列データ
					{
						if (IsC10LIUFlag && IsKanjiFlag)
						{
							// In kanji mode the overflow count comes from the window rather than
							// the plain character count. The kanji string is split by that same
							// count so it stays aligned with cst_w and cst_rest.
							overlength_w = currentWindow.GetOverlengthValue(tmpdata.toCharArray(), overlength_w);
							kj_w = tmpKanjidata.substring(0, tmpKanjidata.length() - overlength_w);
							kj_rest = tmpKanjidata.substring(tmpKanjidata.length() - overlength_w, tmpKanjidata.length());
						}
						cst_w = tmpdata.substring(0, tmpdata.length() - overlength_w);
						cst_rest = tmpdata.substring(tmpdata.length() - overlength_w, tmpdata.length()); // rest,
																											// exceededAreaData
					}
					else
					{
						cst_w = tmpdata;
						cst_rest = "";
						if (IsC10LIUFlag && IsKanjiFlag)
						{
							kj_w = tmpKanjidata;
							kj_rest = "";
						}
					}
					if (IsC10LIUFlag && IsKanjiFlag)
					{
						currentWindow.updataKanjiString(kj_w);
						currentWindow.updateWindowDataLIUSTC10(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),
								cst_w.toCharArray());
						currentWindow.updateViewportLIUSTC10();
					}
					else
					{
						currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w
								.toCharArray());
						currentWindow.updateViewport();
					}
					deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
					String cst_v;

					if (IsC10LIUFlag && IsKanjiFlag)
					{

						cst_v = currentWindow.getDisplayDataLIUSTC10(cst_w.length()); // ループエリアとデータのところと比べたら、はみ出さないデー
					}
					else
					{
						cst_v = currentWindow.getDisplayData(cst_w.length()); // ループエリアとデータのところと比べたら、はみ出さないデー
					}

					// Nothing goes to the device while a marquee is active or when no part of the
					// written text falls in the visible area.
					if ((propdata.getMarqueeType() == 0) && (!cst_v.equals("")))
					{
						deviceMgr.writeDevice((convertToBytes(cst_v)));
					}
					logger.debug("writeDevice = " + cst_v);
					tmpdata = cst_rest;
					if (IsC10LIUFlag && IsKanjiFlag)
					{
						tmpKanjidata = kj_rest;
					}
					// If everything fitted, advance the column by what was written and stop.
					// Otherwise the column is set to getColumns(), so the next iteration wraps and
					// writes cst_rest.
					if (overlength_w <= 0)
					{
						currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + cst_w.length());
						return;
					}
					currentWindow.setTmpCursorColumn(propdata.getColumns());
				}
			}
			return;
		}
		catch (Exception e)
		{
			// Every failure in the write path, including ones from the window or device manager,
			// is reported as JPOS_E_ILLEGAL with the cause attached.
			logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
	}

}
