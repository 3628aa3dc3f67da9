/*
 * Models one line display window: a window character buffer, a scroll origin choosing which part
 * of it a viewport-sized copy shows, a committed cursor plus a pending caret, and marquee
 * settings. Text goes into windowData, updateViewport copies the visible rectangle into viewData,
 * and updateDeviceViewData places that rectangle on a caller's device-sized array at the
 * viewport's device position. The marquee methods fill marqueeViewData instead, and
 * updateDeviceMarqueeViewData places it the same way. rows and columns stay 0 until
 * initializeJavaPOSProperties runs, so that call must come before methods that read them.
 */
package jpos.toshibatec.linedisplay.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <P>
 * ポジックスラインディスプレイについていくWindowの予定<BR>
 * 
 * jposの各クラスが持っているデータのモデル<BR>
 * </P>
 * 
 */
public class Window implements JposConst, LineDisplayConst {

	/**
	 * Entries are logged under the LineDisplayService category rather than under this class.
	 */
	private static Log logger =
		LogFactory.getLog(LineDisplayService.class);

	int windowNo;

	private int windowHeight;
	private int windowWidth;
	private char[][] windowData;

	/**
	 * Scroll origin: the window cell shown in the viewport's top-left corner, kept in range by the
	 * two setters.
	 */
	private int viewportStartRow;
	private int viewportStartColumn;

	/**
	 * Where the viewport sits on the physical device; added to cursor positions to get device
	 * coordinates.
	 */
	private int viewportRow;
	private int viewportColumn;
	private int viewportHeight;
	private int viewportWidth;
	private char[][] viewData;

	/**
	 * Separate viewport-sized buffer filled by the marquee methods, so marquee output never
	 * overwrites viewData.
	 */
	private char[][] marqueeViewData;
	private int marqueeViewStartRow;
	private int marqueeViewStartColumn;

	/**
	 * Pending caret position in window coordinates; updateWindowCursor copies it into cursorRow
	 * and cursorColumn.
	 */
	private int tmpCursorRow;
	private int tmpCursorColumn;

	/**
	 * Copies of the window height and width made by initializeJavaPOSProperties and zero before
	 * it; getNextTmpCursorRow, moveWindowData and the marquee methods read these rather than the
	 * buffer sizes.
	 */
	private int rows;
	private int columns;
	private int cursorRow;
	private int cursorColumn;
	private int cursorType;
	private boolean cursorUpdate;

	/**
	 * Marquee settings, reset to 0 by initializeJavaPOSProperties and copied into
	 * LineDisplayPropData by both property methods; marqueeType also picks the branch in
	 * updateMarqueeViewPlace.
	 */
	private int marqueeType;
	private int marqueeFormat;
	private int marqueeUnitWait;
	private int marqueeRepeatWait;
	private int interCharacterWait;


	private int marqueePosition;

	/**
	 * Allocates the viewport, window and marquee buffers filled with spaces and puts scroll
	 * origin, cursor and caret at 0,0; the property fields are only set later by
	 * initializeJavaPOSProperties.
	 */
	public Window(
		int vRow,
		int vColumn,
		int vHeight,
		int vWidth,
		int wHeight,
		int wWidth,
		int wNo,
		LineDisplayPropData pData)
		throws JposException {

		this.windowNo = wNo;

		//ViewPortのpropertyを設定
		this.viewportRow = vRow;
		this.viewportColumn = vColumn;
		this.viewportHeight = vHeight;
		this.viewportWidth = vWidth;

		//ViewPortのbufferを作成
		viewData = new char[this.viewportHeight][this.viewportWidth];
		
		//ViewPortのbufferを初期化
		for (int i = 0; i < viewData.length; i++) {
			for (int j = 0; j < viewData[0].length; j++) {
				viewData[i][j] = ' ';
			}
		}

		//Windowのpropertyを設定
		this.windowHeight = wHeight;
		this.windowWidth = wWidth;

		//Windowのbufferを作成
		windowData = new char[this.windowHeight][this.windowWidth];
		
		//Windowのbufferを初期化
		for (int i = 0; i < windowData.length; i++) {
			for (int j = 0; j < windowData[0].length; j++) {
				windowData[i][j] = ' ';
			}
		}

		marqueeViewData = new char[this.viewportHeight][this.viewportWidth];

		for (int i = 0; i < marqueeViewData.length; i++) {
			for (int j = 0; j < marqueeViewData[0].length; j++) {
				marqueeViewData[i][j] = ' ';
			}
		}

		marqueeViewStartRow = 0;
		marqueeViewStartColumn = 0;
		
		viewportStartRow = 0;
		viewportStartColumn = 0;

		//Window座標を初期化
		cursorRow = 0;
		cursorColumn = 0;

		//キャレット座標を初期化
		tmpCursorRow = 0;
		tmpCursorColumn = 0;

	}

	/**
	 * Resets rows and columns to the window size, and cursor, cursor type and marquee fields to 0
	 * with cursor update on, then writes them all into pData and returns that same object.
	 */
	public LineDisplayPropData initializeJavaPOSProperties(LineDisplayPropData pData)
		throws JposException {

		//プロパティを設定

		//プロパティーのデフォルト値設定
		//jposプロパティーのデフォルト値
		rows = windowHeight;

		columns = windowWidth;

		cursorRow = 0;

		cursorColumn = 0;

		cursorType = 0;

		cursorUpdate = true;

		marqueeType = 0;

		marqueeFormat = 0;

		marqueeUnitWait = 0;

		marqueeRepeatWait = 0;

		interCharacterWait = 0;


		LineDisplayPropData propdata = pData;

		// Requiredプロパティ
		// PhysicalDeviceName(getterのみ)
        // PhysicalDeviceDescription(getterのみ)
        // LineHeight(getterのみ)
        // MaxBitmapHeight(getterのみ)
        // MaxBitmapWidth(getterのみ)
        // BitmapCopyInfo(getterのみ)

		// Requiredプロパティ
		propdata.setRows(rows);

		// Requiredプロパティ
		propdata.setColumns(columns);

		// Requiredプロパティ(getterのみ)
		propdata.setCursorRow(cursorRow);

		// Requiredプロパティ(getterのみ)
		propdata.setCursorColumn(cursorColumn);

		// Requiredプロパティ
		propdata.setCursorType(cursorType);

		// Requiredプロパティ
		propdata.setCursorUpdate(cursorUpdate);

		// Capsプロパティ
		propdata.setMarqueeType(marqueeType);

		// CapsあるけどながれないNG！
		propdata.setMarqueeFormat(marqueeFormat);

		// CapsあるけどながれないNG！
		propdata.setMarqueeUnitWait(marqueeUnitWait);

		// CapsあるけどながれないNG！
		propdata.setMarqueeRepeatWait(marqueeRepeatWait);

		// Capsプロパティ(ただし運用所への参照のもののみ対応)
		propdata.setInterCharacterWait(interCharacterWait);

		return propdata;
	}//initializeJavaPOSProperties

	/**
	 * Unlike initializeJavaPOSProperties, copies the current field values into pData without
	 * resetting anything, and returns pData itself.
	 */
	public LineDisplayPropData sendJavaPOSProperties(LineDisplayPropData pData)
		throws JposException {

		//プロパティを設定

		LineDisplayPropData propdata = pData;

		// Requiredプロパティ
		// PhysicalDeviceName(getterのみ)
        // PhysicalDeviceDescription(getterのみ)
        // LineHeight(getterのみ)
        // MaxBitmapHeight(getterのみ)
        // MaxBitmapWidth(getterのみ)
        // BitmapCopyInfo(getterのみ)

		// Requiredプロパティ
		propdata.setRows(rows);

		// Requiredプロパティ
		propdata.setColumns(columns);

		// Requiredプロパティ
		propdata.setCursorRow(cursorRow);

		// Requiredプロパティ
		propdata.setCursorColumn(cursorColumn);

		// Requiredプロパティ
		propdata.setCursorType(cursorType);

		// Requiredプロパティ
		propdata.setCursorUpdate(cursorUpdate);

		// Capsプロパティ
		propdata.setMarqueeType(marqueeType);

		// CapsあるけどながれないNG！
		propdata.setMarqueeFormat(marqueeFormat);

		// CapsあるけどながれないNG！
		propdata.setMarqueeUnitWait(marqueeUnitWait);

		// CapsあるけどながれないNG！
		propdata.setMarqueeRepeatWait(marqueeRepeatWait);

		// CapsあるけどながれないNG！
		propdata.setInterCharacterWait(interCharacterWait);

		return propdata;
	}

	public void setMarqueeType(int mType) {
		this.marqueeType = mType;
	}

	public int getMarqueeType() {
		return this.marqueeType;
	}

	public void setMarqueeFormat(int mFormat) {
		this.marqueeFormat = mFormat;
	}

	public int getMarqueeFormat() {
		return this.marqueeFormat;
	}

	public void setMarqueeUnitWait(int mUnitWait) {
		this.marqueeUnitWait = mUnitWait;
	}

	public int getarqueeUnitWait() {
		return this.marqueeUnitWait;
	}

	public void setMarqueeRepeatWait(int mRepeatWait) {
		this.marqueeRepeatWait = mRepeatWait;
	}

	public int getMarqueeRepeatWait() {
		return this.marqueeRepeatWait;
	}

	/**
	 * Commits the caret, so cursorRow and cursorColumn, and with them getDeviceCursorRow and
	 * getDeviceCursorColumn, follow the position the writes moved to.
	 */
	public void updateWindowCursor() {
		cursorRow = tmpCursorRow;
		cursorColumn = tmpCursorColumn;
	}

	//Deviceの現在カーソル位置
	public int getDeviceCursorRow() {
		// Device coordinate is viewport origin plus window-relative cursor; for example
		// viewportRow 1 and cursorRow 1 give device row 2.
		return viewportRow + cursorRow;
	}

	//Deviceの現在カーソル位置
	public int getDeviceCursorColumn() {
		return viewportColumn + cursorColumn;
	}

	//Deviceカーソルの最新位置
	public int getTmpDeviceCursorRow() {
		// Same offset applied to the uncommitted caret.
		return viewportRow + tmpCursorRow;
	}

	//Deviceカーソルの最新位置
	public int getTmpDeviceCursorColumn() {
		return viewportColumn + tmpCursorColumn;
	}

	public void updateWindowTmpCursor(int row, int column) {
		tmpCursorRow = row;
		tmpCursorColumn = column;
	}

	public void setTmpCursorRow(int tCursorRow) {
		this.tmpCursorRow = tCursorRow;
	}

	public int getTmpCursorRow() {
		return tmpCursorRow;
	}

	public void setTmpCursorColumn(int tCursorColumn) {
		this.tmpCursorColumn = tCursorColumn;
	}

	public int getTmpCursorColumn() {
		return tmpCursorColumn;
	}

	public void setCursorRow(int tCursorRow) {
		this.cursorRow = tCursorRow;
	}

	public int getCursorRow() {
		return cursorRow;
	}

	public void setCursorColumn(int tCursorColumn) {
		this.cursorColumn = tCursorColumn;
	}

	public int getCursorColumn() {
		return cursorColumn;
	}

	/**
	 * Advances one row but holds on the last; with rows 2, row 0 gives 1 and row 1 stays 1.
	 */
	public int getNextTmpCursorRow(int row) {
		//改行OK
		if (row < rows - 1) {
			return row + 1;
		} else {
			return row;
		}
	}

	public int getWindowRows() {
		return rows;
	}

	public int getWindowColumns() {
		return columns;
	}

	/**
	 * Returns the live buffer field, so writes by the caller change window content directly.
	 */
	public char[][] getWindowData() {
		return windowData;
	}

	public int getViewportStartRow() {
		return viewportStartRow;
	}

	/**
	 * Clamps the scroll origin so the viewport stays inside the window: with windowHeight 4 and
	 * viewportHeight 2, input 5 becomes 2 and -1 becomes 0.
	 */
	public void setViewportStartRow(int vpStartRow) {
		if (vpStartRow <= 0) {
			viewportStartRow = 0;
		} else if (vpStartRow + viewportHeight <= windowHeight) {
			viewportStartRow = vpStartRow;
		} else {
			viewportStartRow = windowHeight - viewportHeight;
		}
	}

	public int getViewportStartColumn() {
		return viewportStartColumn;
	}

	/**
	 * Same clamp for columns; with windowWidth 20 and viewportWidth 10, input 15 becomes 10.
	 */
	public void setViewportStartColumn(int vpStartColumn) {
		if (vpStartColumn <= 0) {
			viewportStartColumn = 0;
		} else if (vpStartColumn + viewportWidth <= windowWidth) {
			viewportStartColumn = vpStartColumn;
		} else {
			viewportStartColumn = windowWidth - viewportWidth;
		}
	}

	public int getViewportRow() {
		return viewportRow;
	}

	public int getViewportColumn() {
		return viewportColumn;
	}

	public int getViewportHeight() {
		return viewportHeight;
	}

	public int getViewportWidth() {
		return viewportWidth;
	}

	public char[][] getViewportData() {
		return viewData;
	}

	/**
	 * Writes data into one window row starting at column with no clipping; characters past the row
	 * end raise ArrayIndexOutOfBoundsException after the part that fits is written.
	 */
	public void updateWindowData(int row, int column, char[] data) throws JposException {
		char[] chr = data;
		for (int i = 0; i < chr.length; i++) {
			windowData[row][column + i] = chr[i];
		}

		return;
	}

	// ViewPort内のWindowデータをViewPortに映して描画できるようにする
	public void updateViewport() throws JposException {
		// Copies the window rectangle at the scroll origin into viewData; when the viewport is no
		// larger than the window, the setViewportStart clamps keep these indices inside
		// windowData.
		for (int i = 0; i < viewData.length; i++) {
			for (int j = 0; j < viewData[0].length; j++) {
				viewData[i][j] = windowData[i + viewportStartRow][j + viewportStartColumn];
			}
		}

		return;
	}

	// Viewport内のViewDataを適切なDeviceDataに映す
	// (Deviceとクライアントの大きさ、座標系が合わなくてもとりあえずなんとかしようという
	// のが目的)
	// ＜同じ大きさはそのまま、大きいときは処理なし、小さいときは小さい分までを出力＞
	// Device内のサイズを考慮して、ViewData内のデータをDeviceDataに転送する
	public char[][] updateDeviceViewData(char[][] dvData, LineDisplayPropData pData)
		throws JposException {

		// The caller's array is filled in place and also returned.
		char[][] deviceData = dvData;
		try {
			LineDisplayPropData propdata = pData;

			// Rows and columns to copy are each the smaller of the viewport size and the device
			// space left from the viewport's position: a device of 2 rows with viewportRow 1 and
			// viewportHeight 2 gives 1 row.
			int updateRow = 0;
			int updateColumn = 0;

			//ViewPortの左上座標がDeviceの座標範囲内にいるので問題ない
			if ((viewportRow < propdata.getDeviceRows())
				&& (viewportColumn < propdata.getDeviceColumns())) {
				//転送する行数を決める
				//一目でわかるようにわざわざ条件を並べている
				if ((propdata.getDeviceRows() - viewportRow) > viewportHeight) {
					//Deviceの残り領域よりViewDataのほうが行が多いので
					//ViewData分だけ転送
					updateRow = viewportHeight;
				} else {
					//Deviceの残り領域のセキュリティを考慮して、残り行数を転送
					updateRow = propdata.getDeviceRows() - viewportRow;
				}

				//転送する列数を決める
				//一目でわかるようにわざわざ条件を並べている
				if ((propdata.getDeviceColumns() - viewportColumn) > viewportWidth) {
					//Deviceの残り領域よりViewDataのほうが列が多いので
					//ViewData分だけ転送
					updateColumn = viewportWidth;
				} else {
					//Deviceの残り領域のセキュリティを考慮して、残り列数を転送
					updateColumn = propdata.getDeviceColumns() - viewportColumn;
				}

				//実際に転送する
				for (int i = 0; i < updateRow; i++) {
					for (int j = 0; j < updateColumn; j++) {
						// Viewport cell i,j lands at device cell viewportRow+i, viewportColumn+j;
						// the limits above keep this inside the array as long as it matches the
						// device size reported by pData.
						deviceData[viewportRow + i][viewportColumn + j] =
							viewData[i][j];
					}
				}
			} else {
				//ViewPortの左上さえ、Deviceの描画範囲を超えているので
				//転送は問題がありすぎ(ExceptionをPosならnewして投げたほうがよさそう)

				//発生べき例外はやはりPosExceptionだが、面倒なのでjposExceptionを投げる
				//でもいいか？(いきなり実機に投げるのならそれでもいいや、ただし実機側にこのクラスがなければ、それは作らなければ
				//エラー、転送してもエラーなら実機登録関係でエラーだからいいや)
				JposExceptionEx e =
					new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"",
						"out of region.",
						"対処：範囲外です。" );
				logger.error(e.getPureDescription());
				// This throw is caught by the catch just below, so an out-of-region viewport only
				// produces log entries and the caller gets dvData back unchanged.
				throw new JposException(
					e.getErrorCode(),
					e.getErrorCodeExtended(),
					e.getMessage());
			}
		} catch (JposException ex) {
			//JavaDocでは、この例外は投げて然るべしということなので一応
			// Throwは記述しているが一応catchで捕らえてログを書き出しておく
			// ここで例外を捕まえるってことは転送前にあった処理でもし例外を作ってしまってきた
			// 場合に対応するためでもあると理解した(具体的にはわからないが…)
			logger.error("Exception:" + ex);
		}
		return deviceData;
	}

	/**
	 * Blanks window and viewport and homes cursor, caret and scroll origin; marqueeViewData is
	 * left as is and is cleared separately by clearMarqueeViewData.
	 */
	public void ClearWindow() {
		for (int i = 0; i < viewData.length; i++) {
			for (int j = 0; j < viewData[0].length; j++) {
				viewData[i][j] = ' ';
			}
		}

		for (int i = 0; i < windowData.length; i++) {
			for (int j = 0; j < windowData[0].length; j++) {
				windowData[i][j] = ' ';
			}
		}

		//Window座標を初期化
		cursorRow = 0;
		cursorColumn = 0;

		//キャレット座標を初期化
		tmpCursorRow = 0;
		tmpCursorColumn = 0;

		//表示領域位置も原点へ戻す場合
		viewportStartRow = 0;
		viewportStartColumn = 0;
	}


    // windowDataのデータを動かす
    // マルキーも視野に需要できるようにした
    public void moveWindowData( int direction, int units ) throws JposException {
		logger.info("moveWindowData: direction=" + direction + ", units=" + units);
    	try {
	    	// Direction 1 moves every row up by units, 2 moves rows down, 3 shifts each row's
	    	// characters right and 4 shifts them left; vacated rows or cells become spaces and
	    	// content pushed past an edge is lost, while other values change nothing.
	    	switch( direction ) {
	    		case 1 :
	    			for (int i = 0; i < rows; i++) {
	    				char chr[];
						//movingインクリメント以前ならば転送開始をインクリメント
	    				if (i < rows - units) {
	    					// Row arrays move by reference, not by copy; each ends in at most one
	    					// slot because slot i+units is overwritten later or replaced by a
	    					// fresh blank row, so rows 3 with units 1 become old 1, old 2, blank.
	    					chr = windowData[i + units];
	    				} else {
	    					chr = createWhiteSpaceChars(columns);
	    				}
	    				windowData[i] = chr;
	    			}
	    			break;
				case 2:
					// Runs bottom-up so each source row is read before it is overwritten; rows 3
					// with units 1 become blank, old 0, old 1.
					for (int i = rows - 1; i >= units; i--) {
						windowData[i] = windowData[i - units];
					}
					//転送の数だけ空白を作っておく
					for (int i = 0; i < units; i++) {
						windowData[i] = createWhiteSpaceChars(columns);
					}
					break;
				case 3:
					for (int i = 0; i < rows; i++) {
						// Right to left within each row for the same reason; a row "abcd" with
						// units 1 becomes " abc".
						for (int j = columns - 1; j >= units; j--) {
							windowData[i][j] = windowData[i][j - units];
						}
						//転送の数だけそこを空白にする
						for (int j = 0; j < units; j++) {
							windowData[i][j] = ' ';
						}
					}
					break;
				case 4:
					for (int i = 0; i < rows; i++) {
						for (int j = 0; j < columns; j++) {
							char chr;
							//movingインクリメント以前ならば転送開始をインクリメント
							if (j < columns - units) {
								chr = windowData[i][j + units];
							} else {
								chr = ' ';
							}
							windowData[i][j] = chr;
						}
					}
					break;
				default :
					break;
			}
		} catch (Exception ex) {
			// Index errors, for example units above the row count in direction 2 or above the
			// column count in direction 3, are rethrown as JPOS_E_ILLEGAL with the cause attached;
			// rows or cells changed before the error stay changed.
			throw new JposException(JPOS_E_ILLEGAL, "moveWindowData method is Error. ", ex);
		}
    }
    
    /**
     * A fresh array on every call, so no two window rows share storage after a row move.
     */
    private char[] createWhiteSpaceChars(int num){
		char chr[] = new char[num];
		for (int i = 0; i < num; i++) {
			chr[i] = ' ';
		}
		return chr;
    }

	// キャレット位置から size 文字分のうち、ViewPort内に見えている部分を返す
	public String getDisplayData(int size) {

		// Returns the visible part of the span starting at the caret column with length size, read
		// from viewData and so only as current as the last updateViewport; with
		// viewportStartColumn 2, viewportWidth 5, caret column 4 and size 5, the span 4 to 9 clips
		// to window columns 4 to 6, which are viewport columns 2 to 4.
		String displayData = "";
		int winS = tmpCursorColumn;
		int winE = tmpCursorColumn + size;

		// A caret row outside the scrolled viewport rows yields an empty string.
		if( (tmpCursorRow >= viewportStartRow) && (tmpCursorRow < viewportStartRow + viewportHeight) ){
			
			// A span starting left of the viewport is read from viewport column 0 up to its end or
			// the viewport edge.
			if( winS < viewportStartColumn ){
				if( winE <= viewportStartColumn ){
					//窓の外
					displayData = "";
				}else if( (winE > viewportStartColumn) && (winE <= viewportStartColumn + viewportWidth) ){
					//窓の外からViewPortの範囲内
					for( int i = 0; i < (winE - viewportStartColumn); i++ ) {
						displayData = displayData + String.valueOf(viewData[tmpCursorRow - viewportStartRow][i]);
					}
					
				}else if( winE > viewportStartColumn + viewportWidth ){
					//窓の外からViewPortを超えたとこまで
					for( int i = 0; i < viewportWidth; i++ ) {
						displayData = displayData + String.valueOf(viewData[tmpCursorRow - viewportStartRow][i]);
					}
				}
			}else if( ( winS >= viewportStartColumn ) && ( winS < viewportStartColumn + viewportWidth ) ){
				if( winE <= viewportStartColumn + viewportWidth ){
					//窓の範囲内
					for( int i = winS - viewportStartColumn; i < winE - viewportStartColumn; i++ ) {
						displayData = displayData + String.valueOf(viewData[tmpCursorRow - viewportStartRow][i]);
					}
				}else if( winE > viewportStartColumn + viewportWidth ){
					//窓の内から範囲外まで
					for( int i = winS - viewportStartColumn; i < viewportWidth; i++ ) {
						displayData = displayData + String.valueOf(viewData[tmpCursorRow - viewportStartRow][i]);
					}
				}
				
			}else if( winS > viewportStartColumn + viewportWidth ){
				// Appending empty strings leaves the result empty; a span starting exactly at the
				// right edge matches no branch and is empty as well.
				for( int i = 0; i < size; i++ ) {
					displayData = displayData + "";
				}
			}
		}
		
		logger.info("displayData=" + displayData);
		
		return displayData;
	}

	public void setMarqueeViewStartRow(int mViewStartRow) {
		marqueeViewStartRow = mViewStartRow;
	}

	public int getMarqueeViewStartRow() {
		return marqueeViewStartRow;
	}

	public void setMarqueeViewStartColumn(int mViewStartColumn) {
		marqueeViewStartColumn = mViewStartColumn;
	}

	public int getMarqueeViewStartColumn() {
		return marqueeViewStartColumn;
	}

	public char[][] getMarqueeViewData() {
		return marqueeViewData;
	}

	/**
	 * Copies the viewport-sized window region at the marquee start offsets into marqueeViewData,
	 * with spaces wherever it falls outside rows by columns, so offsets may go negative or past
	 * the end while text scrolls in or out; with start column -2 and width 4, cells 0 and 1 are
	 * blank and 2 and 3 come from window columns 0 and 1.
	 */
	public void updateMarqueeViewWalk() throws JposException {
		try {
			// viewを転送してないのでその部分の処理をせずにこっちへ
			for (int i = 0; i < marqueeViewData.length; i++) {
				for (int j = 0; j < marqueeViewData[0].length; j++) {
					if ((marqueeViewStartRow + i >= 0) && (marqueeViewStartRow + i < rows)) {
						if ((marqueeViewStartColumn + j >= 0) && (marqueeViewStartColumn + j < columns)) {
							marqueeViewData[i][j] = windowData[i + marqueeViewStartRow][j + marqueeViewStartColumn];
						} else {
							marqueeViewData[i][j] = ' ';
						}
					} else {
						marqueeViewData[i][j] = ' ';
					}
				}
			}
		} catch(Exception ex) {
			// Any exception is only logged at info level, leaving the buffer partly filled.
			logger.info(ex);
		}
	}
	
	
	public void updateMarqueeViewPlace() throws JposException {
		try {
			// viewを転送してないのでその部分の処理をせずにこっちへ
			for (int i = 0; i < marqueeViewData.length; i++) {
				for (int j = 0; j < marqueeViewData[0].length; j++) {
					switch( marqueeType ) {
					case 1 :
						// Type 1 reveals window rows from the top: with viewportHeight 2, start
						// row 0 shows window row 0 and a blank, start 1 shows rows 0 and 1, and
						// start 3 shows rows 2 and 3, the pair ending at the start row.
						if( marqueeViewStartRow < viewportHeight ) {
							if( i > marqueeViewStartRow ) {
								marqueeViewData[i][j] = ' ';
							} else {
								marqueeViewData[i][j] = windowData[i][j];
							}
						} else {
							marqueeViewData[i][j] = windowData[marqueeViewStartRow - viewportHeight + i + 1][j];
						}
						break;
					case 2 :
						// Type 2 shows window rows from the start row down; once the start passes
						// rows minus viewportHeight it pins the last rows and blanks that many
						// lines at the top, so rows 4, viewportHeight 2 and start 3 give a blank
						// line, then window row 3.
						if( marqueeViewStartRow > rows - viewportHeight ) {
							if ( i < marqueeViewStartRow - (rows - viewportHeight) ) {
								marqueeViewData[i][j] = ' ';
							} else {
								marqueeViewData[i][j] = windowData[rows - viewportHeight + i][j];
							}
						} else {
							marqueeViewData[i][j] = windowData[marqueeViewStartRow + i][j];
						}
						break;
					case 3 :
						// Types 3 and 4 apply the same rules to columns, using
						// marqueeViewStartColumn and viewportWidth.
						if( marqueeViewStartColumn < viewportWidth ) {
							if( j > marqueeViewStartColumn ) {
								marqueeViewData[i][j] = ' ';
							} else {
								marqueeViewData[i][j] = windowData[i][j];
							}
						} else {
							marqueeViewData[i][j] = windowData[i][marqueeViewStartColumn - viewportWidth + j + 1];
						}
						break;
					case 4 :
						if( marqueeViewStartColumn > columns - viewportWidth ) {
							if ( j < marqueeViewStartColumn - (columns - viewportWidth) ) {
								marqueeViewData[i][j] = ' ';
							} else {
								marqueeViewData[i][j] = windowData[i][columns - viewportWidth + j];
							}
						} else {
							marqueeViewData[i][j] = windowData[i][marqueeViewStartColumn + j];
						}
						break;
					// Any other marqueeType leaves marqueeViewData unchanged.
					default :
						break;
					}
				}
			}
		} catch(Exception ex) {
			// Index errors, such as a negative start row in type 2, are only logged, and the
			// buffer keeps whatever was filled before the error.
			logger.info(ex);
		}
	}	

	// marqueeViewData 内のデータをDeviceDataに転送する
	// (Deviceとクライアントの大きさ、座標系が合わなくてもとりあえずなんとかしようという
	// のが目的)
	// ＜同じ大きさはそのまま、大きいときは処理なし、小さいときは小さい分までを出力＞
	// Device内のサイズを考慮して、ViewData内のデータをDeviceDataに転送する
	public char[][] updateDeviceMarqueeViewData(char[][] dvData, LineDisplayPropData pData) throws JposException {

		// Same clipping and placement as updateDeviceViewData but reading marqueeViewData; the
		// out-of-region throw is likewise caught below, leaving dvData unchanged.
		char[][] deviceData = dvData;
		try {
			LineDisplayPropData propdata = pData;

			int updateRow = 0;
			int updateColumn = 0;

			//ViewPortの左上座標がDeviceの座標範囲内にいるので問題ない
			if ((viewportRow < propdata.getDeviceRows())
				&& (viewportColumn < propdata.getDeviceColumns())) {
				//転送する行数を決める
				//一目でわかるようにわざわざ条件を並べている
				if ((propdata.getDeviceRows() - viewportRow) > viewportHeight) {
					//Deviceの残り領域よりViewDataのほうが行が多いので
					//ViewData分だけ転送
					updateRow = viewportHeight;
				} else {
					//Deviceの残り領域のセキュリティを考慮して、残り行数を転送
					updateRow = propdata.getDeviceRows() - viewportRow;
				}

				//転送する列数を決める
				//一目でわかるようにわざわざ条件を並べている
				if ((propdata.getDeviceColumns() - viewportColumn) > viewportWidth) {
					//Deviceの残り領域よりViewDataのほうが列が多いので
					//ViewData分だけ転送
					updateColumn = viewportWidth;
				} else {
					//Deviceの残り領域のセキュリティを考慮して、残り列数を転送
					updateColumn = propdata.getDeviceColumns() - viewportColumn;
				}

				//実際に転送する
				for (int i = 0; i < updateRow; i++) {
					for (int j = 0; j < updateColumn; j++) {
						deviceData[viewportRow + i][viewportColumn + j] =
							marqueeViewData[i][j];
					}
				}
			} else {
				//ViewPortの左上さえ、Deviceの描画範囲を超えているので
				//転送は問題がありすぎ(ExceptionをPosならnewして投げたほうがよさそう)

				//発生べき例外はやはりPosExceptionだが、面倒なのでjposExceptionを投げる
				//でもいいか？(いきなり実機に投げるのならそれでもいいや、ただし実機側にこのクラスがなければよくわかんない
				JposExceptionEx e =
					new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"",
						"out of region.",
						"対処：範囲外です。" );
				logger.error(e.getPureDescription());
				throw new JposException(
					e.getErrorCode(),
					e.getErrorCodeExtended(),
					e.getMessage());
			}
		} catch (JposException ex) {
			//JavaDocでは、この例外は投げて然るべしということなので一応
			// Throwは記述しているが一応catchで捕らえてログを書き出しておく
			// ここで例外を捕まえるってことは転送前にあった処理でもし例外を作ってしまってきた
			// 場合に対応するためでもあると理解した(具体的にはわからないが…)
			logger.error("Exception:" + ex);
		}
		return deviceData;
	}
	
	/**
	 * Blanks only the marquee buffer; window and viewport content are untouched.
	 */
	public void clearMarqueeViewData() {
		for( int i = 0; i < marqueeViewData.length; i++ ) {
			for( int j = 0; j < marqueeViewData[0].length ; j++ ) {
				marqueeViewData[i][j] = ' ';
			}
		}
	}
	
	public void setInterCharacterWait( int iCWait ) {
		interCharacterWait = iCWait;
	}
	
	public int getInterCharacterWait() {
		return interCharacterWait;
	}
}
