/*
 * Holds one line-display window as a character grid at least as large as its viewport, plus
 * parallel grids of per-cell attribute objects, dot characters and Kanji byte tags used by
 * different device variants. Text goes into the window at a caller-given cell. An updateViewport
 * method then copies the visible slice into viewData, and an updateDevice method pastes that slice
 * onto the caller's whole-device grid at the viewport's device position. Marquee methods build
 * marqueeViewData from the window in walk or place steps instead. Cursor moves are staged in a
 * temporary cursor and committed by updateWindowCursor.
 */
package jpos.toshibatec.linedisplay.services;

import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//LineDisplay Window
public class LineDisplayWindow 
	implements JposConst,LineDisplayConst,LineDisplayServiceConst{
	
	//Logger
	private static Log logger = LogFactory.getLog(LineDisplayService.class);
	
	/**
	 * Identifier passed to the constructor; in this class only getWindowNumber reads it.
	 */
	private int windowNo;
	
	/**
	 * Allocated size of windowData. The viewport start setters clamp against these, while scroll,
	 * marquee and wrap code use rows and columns instead.
	 */
	private int windowHeight;
	private int windowWidth;
	/**
	 * Indexed [row][column]. Vertical scrolls replace whole row arrays, so a row array fetched
	 * before a scroll keeps the old contents.
	 */
	private char [][]windowData;
	/**
	 * Window cell shown at the viewport's top-left. The setters keep the slice inside windowData
	 * so that the viewport copies stay in bounds.
	 */
	private int viewportStartRow;
	private int viewportStartColumn;
	/**
	 * One object per window cell. Scrolls and viewport or marquee refreshes move these objects by
	 * reference, so the same object can sit in the window and in a view grid at once.
	 */
	private LIUST53CharaAttr [][]windowAttr;
	
	/**
	 * Position of the viewport on the physical device. It is the offset used when pasting into
	 * device data and when turning window cursor positions into device positions.
	 */
	private int viewportRow;
	private int viewportColumn;
	private int viewportHeight;
	private int viewportWidth;
	/**
	 * Viewport-sized snapshot of the window slice. It only changes when an updateViewport method
	 * or a clear runs, and the getDisplayData methods read from it.
	 */
	private char [][]viewData;
	
	//Image display
	private Hashtable viewImageTable;
	/**
	 * Next key for addViewImage. Keys go 0, 1, 2 and so on, and restart at 0 when
	 * ClearWindowForLIUST53 replaces the table.
	 */
	private int nextImageKey;
	
	/**
	 * After updateViewportForLIUST53, these cells are the very objects held in windowAttr, not
	 * copies.
	 */
	private LIUST53CharaAttr [][]viewAttr;
	
	/**
	 * Frame shown while a marquee runs; it is filled by the updateMarqueeView methods and pasted
	 * by updateDeviceMarqueeViewData.
	 */
	private char [][]marqueeViewData;
    /**
     * For walk format this is the window cell at the frame's top-left, and for place format the
     * step position. Walk format accepts values outside the window and blanks those cells.
     */
    private int marqueeViewStartRow;
    private int marqueeViewStartColumn;
    private LIUST53CharaAttr [][]marqueeViewAttr;
    
    /**
     * Staged cursor that writes advance. getDisplayData and getDisplayDataLIUSTC10 read it, and
     * updateWindowCursor copies it into cursorRow and cursorColumn.
     */
    private int tmpCursorRow;
    private int tmpCursorColumn;
    
    /**
     * Dot grids at window and viewport size, kept in step with windowData by the Dot update
     * methods and by the LIUWD111 clear and scroll.
     */
    private char [][]dotWindowData;
   	private char [][]dotViewData;
   	
   	//Get Kanji String 
   	private char [] KanjiString;
   	//Kanji attribute (high nibble): 0x1 single byte, 0x2 first byte, 0x3 second byte,
   	//0x4 second byte with code in low 16 bits, 0x5 invalid second byte, 0xF code to display
   	private int [][]KanjiDataAttr;
   	/**
   	 * Viewport-sized tags set by updateViewportLIUSTC10. A cell whose top nibble is 0xF carries
   	 * two bytes in its low 16 bits, which the Kanji string builders append after the cell's
   	 * character.
   	 */
   	private int [][]KanjiViewPortDataAttr;
   	//Marquee display setting for LIUSTC10
   	private int [][]marqueeKanjiViewDataAttr;
	
	
	//JavaPOS propety
	private int rows;
	/**
	 * Copied from windowHeight and windowWidth by initializeJavaPOSProperties. Until then rows and
	 * columns are 0, so that call must come before any scroll, marquee or cursor-wrap call.
	 */
	private int columns;
	/**
	 * Committed cursor in window coordinates; getDeviceCursorRow and getDeviceCursorColumn add the
	 * viewport's device origin to it.
	 */
	private int cursorRow;
	private int cursorColumn;
	private int cursorType;
	private boolean cursorUpdate;
	private int marqueeType;
	private int marqueeFormat;
	private int marqueeUnitWait;
	private int marqueeRepeatWait;
	private int interCharacterWait;
	
    
    /**
     * Allocates every grid from the given sizes, fills the character grids with spaces and the tag
     * grids with 0, and starts the cursors, viewport origin and marquee origin at 0,0. The
     * viewport must be no larger than the window, or updateViewport reads past windowData. rows
     * and columns stay 0 until initializeJavaPOSProperties runs. A negative size throws
     * NegativeArraySizeException.
     */
    public LineDisplayWindow(int vRow,int vColumn,
    		int vHeight,int vWidth,
    		int wHeight,int wWidth,
    		int wNo,
    		LineDisplayPropData pData) throws Exception{
    	windowNo = wNo;
    	viewportRow = vRow;
    	viewportColumn = vColumn;
    	viewportHeight = vHeight;
    	viewportWidth = vWidth;
    	
    	// Viewport-sized character, Kanji-tag and dot grids, all starting blank.
    	viewData = new char[viewportHeight][viewportWidth];
    	//Get Kanji string for LIUSTC10 
    	KanjiViewPortDataAttr = new int[viewportHeight][viewportWidth];
    	dotViewData = new char[viewportHeight][viewportWidth];
    	for(int i=0; i<viewData.length; i++){
    		for(int j=0; j<viewData[0].length; j++){
    			viewData[i][j]=' ';
    			KanjiViewPortDataAttr[i][j] = 0;
    			dotViewData[i][j]=' ';
    		}
    	}
    	
    	windowHeight = wHeight;
    	windowWidth = wWidth;
    	windowData = new char[windowHeight][windowWidth];
    	//Get Kanji string for LIUSTC10
    	KanjiDataAttr = new int [windowHeight][windowWidth];
    	dotWindowData = new char[windowHeight][windowWidth];
    	for(int i=0; i<windowData.length; i++){
    		for(int j=0; j<windowData[0].length; j++){
    			windowData[i][j]=' ';
    			//Get Kanji string for LIUSTC10
    			KanjiDataAttr[i][j] = 0;
    			dotWindowData[i][j]=' ';
    		}
    	}
    	
    	// The marquee frame starts blank with zero tags, so a marquee paste before any fill shows
    	// spaces.
    	marqueeViewData = new char[viewportHeight][viewportWidth];
    	//Marquee display setting for LIUSTC10 
    	marqueeKanjiViewDataAttr = new int [viewportHeight][viewportWidth];
    	for(int i=0; i<marqueeViewData.length; i++){
    		for(int j=0; j<marqueeViewData[0].length; j++){
    			marqueeViewData[i][j]=' ';
    			//Marquee display setting for LIUSTC10
    			marqueeKanjiViewDataAttr[i][j] = 0;
    		}
    	}   	
    	
    	
    	marqueeViewStartRow = 0;
        marqueeViewStartColumn = 0;
        
    	viewportStartRow = 0;
    	viewportStartColumn = 0;
    	cursorRow = 0;
    	cursorColumn = 0;
    	
    	tmpCursorRow = 0;
    	tmpCursorColumn = 0;
    	
    	//Image display
    	viewImageTable = new Hashtable();
    	nextImageKey=0;

    	//LIUST53
    	windowAttr = new LIUST53CharaAttr[windowHeight][windowWidth];
    	for(int i=0;i<windowAttr.length;i++){
    		for(int j=0;j<windowAttr[0].length;j++){
    			windowAttr[i][j] = new LIUST53CharaAttr();
    		}
    	}
    	
    	// The view grids start with their own objects; later refreshes replace them with
    	// references from windowAttr or with fresh objects.
    	viewAttr = new LIUST53CharaAttr[viewportHeight][viewportWidth];
        marqueeViewAttr = new LIUST53CharaAttr[viewportHeight][viewportWidth];
    	for(int i=0;i<viewportHeight;i++){
    		for(int j=0;j<viewportWidth;j++){
    			viewAttr[i][j] = new LIUST53CharaAttr();
    			marqueeViewAttr[i][j] = new LIUST53CharaAttr();
    		}
    	}
    }
   
    /**
     * Resets the JavaPOS fields to their defaults (rows and columns from the window size, cursor
     * at 0,0, no marquee, walk format, zero waits). It then writes them into pData and returns
     * that same object. Example: a 2 by 40 window sets rows 2 and columns 40.
     */
    protected LineDisplayPropData initializeJavaPOSProperties(LineDisplayPropData pData)
    	throws Exception{
    	 // Set Default values to JavaPOS properties.  
		 rows = windowHeight;
		 columns = windowWidth;
		 cursorRow = 0;
		 cursorColumn = 0;
		 cursorType = 0;
		 cursorUpdate = true;
		 marqueeType = DISP_MT_NONE;
		 marqueeFormat = DISP_MF_WALK;
		 marqueeUnitWait=0;
		 marqueeRepeatWait=0;
		 interCharacterWait=0;
		 
		 LineDisplayPropData propdata = pData;
		
		 //JavaPOS property
		 propdata.setRows(rows);
		 propdata.setColumns(columns);
		 propdata.setCursorRow(cursorRow);
		 propdata.setCursorColumn(cursorColumn);
		 propdata.setCursorType(cursorType);
		 propdata.setCursorUpdate(cursorUpdate);
		
		 //JavaPOS property
		 propdata.setMarqueeType(marqueeType);
		 propdata.setMarqueeFormat(marqueeFormat);
		 propdata.setMarqueeUnitWait(marqueeUnitWait);
		 propdata.setMarqueeRepeatWait(marqueeRepeatWait);
		 propdata.setInterCharacterWait(interCharacterWait);
    	
		 
		 return propdata;
    }

    /**
     * Writes the current JavaPOS field values into pData without resetting them and returns the
     * same object, so the caller's property data mirrors this window.
     */
    protected LineDisplayPropData sendJavaPOSProperties(LineDisplayPropData pData)
    	throws Exception{

    	 LineDisplayPropData propdata = pData;
    	    	
		 //JavaPOS property
		 propdata.setRows(rows);
		 propdata.setColumns(columns);
		 propdata.setCursorRow(cursorRow);
		 propdata.setCursorColumn(cursorColumn);
		 propdata.setCursorType(cursorType);
		 propdata.setCursorUpdate(cursorUpdate);
		
		 //JavaPOS property
		 propdata.setMarqueeType(marqueeType);
		 propdata.setMarqueeFormat(marqueeFormat);
		 propdata.setMarqueeUnitWait(marqueeUnitWait);
		 propdata.setMarqueeRepeatWait(marqueeRepeatWait);
		 propdata.setInterCharacterWait(interCharacterWait);

		 return propdata;
    }

    protected void setMarqueeType(int mType) 
    	throws Exception{
    	marqueeType = mType;
    }

    protected int getMarqueeType()
    throws Exception{
    	return marqueeType;
    }
    
    protected void setMarqueeFormat(int mFormat) 
	throws Exception{
		marqueeFormat = mFormat;
	}
	
    protected int getMarqueeFormat()
    throws Exception{
	return marqueeFormat;
	}
	
    protected void setMarqueeUnitWait(int mUnitWait) 
	throws Exception{
		marqueeUnitWait = mUnitWait;
	}
	
    protected int getMarqueeUnitWait()
    throws Exception{
	return marqueeUnitWait;
	}
	
	protected void setMarqueeRepeatWait(int mRepeatWait) 
	throws Exception{
		marqueeRepeatWait = mRepeatWait;
	}
	
    protected int getMarqueeRepeatWait()
    throws Exception{
	return marqueeRepeatWait;
	}
    
    /**
     * Commits the staged cursor; until this runs, getDeviceCursorRow and getDeviceCursorColumn
     * still report the previous position.
     */
    protected void updateWindowCursor()
    throws Exception{
    	cursorRow = tmpCursorRow;
    	cursorColumn = tmpCursorColumn;
    }
    
    protected int getDeviceCursorRow()
    	throws Exception{
    	// The cursor row is a window coordinate and the viewport start is not subtracted. Example:
    	// viewportRow 1 and cursorRow 0 give device row 1.
    	return viewportRow + cursorRow;
    }

    protected int getDeviceCursorColumn()
	throws Exception{
		// Example: viewportColumn 20 and cursorColumn 5 give device column 25.
		return viewportColumn + cursorColumn;
	}
    
    protected int getTmpDeviceCursorRow()
	throws Exception{
		// Same sum, using the staged cursor instead of the committed one.
		return viewportRow + tmpCursorRow;
	}

    protected int getTmpDeviceCursorColumn()
	throws Exception{
		return viewportColumn + tmpCursorColumn;
	}
    
    protected void updateWindowTmpCursor(int row,int column)
    throws Exception{
    	// Stages a position without checks; nothing here clamps the row or column to the window.
    	tmpCursorRow = row;
    	tmpCursorColumn = column;
    }
    protected void setTmpCursorRow(int tCursorRow)
    throws Exception{
    	tmpCursorRow = tCursorRow;
    }

    protected int getTmpCursorRow()
    throws Exception{
	return tmpCursorRow;
    }
    
    protected void setTmpCursorColumn(int tCursorColumn)
    throws Exception{
    	tmpCursorColumn = tCursorColumn;
    }

    protected int getTmpCursorColumn()
    throws Exception{
	return tmpCursorColumn;
    }
    
    protected void setCursorRow(int tCursorRow)
    throws Exception{
    	cursorRow = tCursorRow;
    }

    protected int getCursorRow()
    throws Exception{
	return cursorRow;
    }
    
    protected void setCursorColumn(int tCursorColumn)
    throws Exception{
    	cursorColumn = tCursorColumn;
    }

    protected int getCursorColumn(){
	return cursorColumn;
    }

    protected void setCursorUpdate(boolean tCursorUpdate)
    throws Exception{
    	cursorUpdate = tCursorUpdate;
    }

    protected boolean getCursorUpdate(){
	return cursorUpdate;
    }
    
    /**
     * Clamps at the last row instead of wrapping to the top. Example: with rows 2, row 0 gives 1
     * and row 1 stays 1. The result depends on rows having been set by
     * initializeJavaPOSProperties.
     */
    protected int getNextTmpCursorRow(int row){
    	int nextRow;
    	//Get next line in case of cursor autowrap 
    	if (row < rows-1){
	    	nextRow = row + 1;
    	}else{
    		nextRow = row;
    	}
    	return nextRow;
    }
    
    protected void setCursorType(int ct){
    	cursorType = ct;
    }

    protected int getCursorType(){
	return cursorType;
    }

    protected int getWindowRows(){
    	return rows;
    }

    protected int getWindowColumns(){
    	return columns;
    }

    
	protected char [][]getWindowData(){
		// Returns the live array, so writes by the caller change this window directly.
		return windowData;
	}
	
	protected char [][]getDotWindowData(){
		return dotWindowData;
	}
	
	protected int getViewportStartRow(){
		return viewportStartRow;
	}
	
	protected void setViewportStartRow(int vpStartRow) throws Exception{
    	// Clamps the start row so the viewport stays inside the window. Example: windowHeight 4
    	// and viewportHeight 2 turn -1 into 0, keep 1, and turn 3 into 2.
    	if(vpStartRow<=0){
			viewportStartRow = 0;
		}else{
			if((vpStartRow + viewportHeight) <= windowHeight){
				viewportStartRow = vpStartRow;
			}else{
				viewportStartRow = windowHeight - viewportHeight;
			}
		}
    }
    
    protected int getViewportStartColumn(){
    	return viewportStartColumn;
    }
    
    protected void setViewportStartColumn(int vpStartColumn) throws Exception{
		// Same clamp by columns. Example: windowWidth 40 and viewportWidth 20 turn 25 into 20 and
		// keep 10.
		if(vpStartColumn<=0){
			viewportStartColumn = 0;
		}else{
			if((vpStartColumn + viewportWidth) <= windowWidth){
				viewportStartColumn = vpStartColumn;
			}else{
				viewportStartColumn = windowWidth - viewportWidth;
			}
		}
    }
    
    protected int getViewportRow(){
    	return viewportRow;
    }
    
    protected int getViewportColumn(){
    	return viewportColumn;
    }
    
    protected int getViewportHeight(){
    	return viewportHeight;
    }
    
    protected int getViewportWidth(){
    	return viewportWidth;
    }
    
    protected char [][]getViewportData(){
    	return viewData;
    }
    
    /**
     * Copies data into one window row starting at column, with no bounds check. The caller must
     * keep column plus data.length within the row; otherwise an ArrayIndexOutOfBoundsException is
     * thrown after the earlier characters are already stored. Only the characters change, not the
     * attribute, dot or Kanji grids.
     */
    protected void updateWindowData(int row, int column,char[] data) 
   		throws Exception{
    	 char[] chr = data;
    	 logger.debug("updateWindowData : (Data="
    			 +chr.toString() 
    			 +", chrLength=" + chr.length
    			 +", row=" + row  
    			 + "column=" + column);
    	 
    	 for(int i=0;i<chr.length;i++){
    		 windowData[row][column+i]=chr[i]; 
		 }
    }
    
    /**
     * Dot-grid twin of updateWindowData, with the same bounds precondition.
     */
    protected void updateDotWindowData(int row, int column,char[] data) 
	throws Exception{
		 char[] chr = data;
		 logger.debug("updateDotWindowData : (Data="
				 +chr.toString() 
				 +", chrLength=" + chr.length
				 +", row=" + row  
				 + "column=" + column);
		 
		 for(int i=0;i<chr.length;i++){
			 dotWindowData[row][column+i]=chr[i];
		 }
    }
    
    /**
     * Refreshes viewData from the window slice at viewportStartRow and viewportStartColumn. Call
     * it after window writes or scrolls, since the display-data getters and the device copies read
     * viewData.
     */
    protected void updateViewport() 
    	throws Exception{
	    for(int i=0;i<viewData.length;i++){
			for(int j=0;j<viewData[0].length;j++){
				viewData[i][j] = windowData[i+viewportStartRow][j+viewportStartColumn];
			}
		}
    }
    /**
     * Also copies attribute references, so viewAttr shares objects with windowAttr.
     */
    protected void updateViewportForLIUST53() 
    	throws Exception{
		
	    for(int i=0;i<viewData.length;i++){
			for(int j=0;j<viewData[0].length;j++){
				viewData[i][j] = windowData[i+viewportStartRow][j+viewportStartColumn];
				viewAttr[i][j] = windowAttr[i+viewportStartRow][j+viewportStartColumn];
			}
		}
    }
    
    /**
     * Dot-grid counterpart of updateViewport, reading dotWindowData through the same viewport
     * origin.
     */
    protected void updateDotViewport() 
	throws Exception{
		
	    for(int i=0;i<dotViewData.length;i++){
			for(int j=0;j<dotViewData[0].length;j++){
				dotViewData[i][j] = dotWindowData[i+viewportStartRow][j+viewportStartColumn];
			}
		}
    }
    
    
    
    /**
     * Pastes viewData onto dvData at the viewport's device position, clipped to the device size,
     * and returns the same array after changing it in place. Example: a 2-row device with
     * viewportRow 1 and viewportHeight 2 copies only the first viewport row. Any exception inside,
     * the out-of-region one included, reaches the catch block and is rethrown as JPOS_E_ILLEGAL
     * with the message internal error.
     */
    protected char [][]updateDeviceViewData(char [][]dvData,LineDisplayPropData pData) 
    throws JposException{
    	
    	char [][]deviceData = dvData;
    	try{
    		LineDisplayPropData propdata = pData; 
    	
 			int updateRow = 0;
			int updateColumn = 0;
			// A viewport whose device origin is at or beyond the device edge has nothing to show.
			if (((viewportRow < propdata.getDeviceRows()) && (viewportColumn < propdata.getDeviceColumns()))){
			
				//Physical row
	    		if((propdata.getDeviceRows()-viewportRow) > viewportHeight){
	    			// Counts the rows that fit between the viewport's device row and the bottom of
	    			// the device; when the room equals viewportHeight, both branches give the same
	    			// count.
	    			updateRow = viewportHeight;
	    		}else{
	    			updateRow = propdata.getDeviceRows() - viewportRow;
	    		}
	    	
	    		
				//Physical colum
	    		if((propdata.getDeviceColumns()-viewportColumn) > viewportWidth){
	    			updateColumn = viewportWidth;
	    		}else{
	    			updateColumn = propdata.getDeviceColumns() - viewportColumn;
	    		}
	    		
	    	
				for(int i=0; i<updateRow; i++){
					for(int j=0; j<updateColumn; j++){
						deviceData[viewportRow+i][viewportColumn+j] = viewData[i][j];
					}
				}
	   			
	   			return deviceData;
			}else{
				logger.error("updateDeviceViewData()[JPOS_E_ILLEGAL] : out of region.");
				throw new JposException(JPOS_E_ILLEGAL,"out of region.");
			}
    	}catch(Exception ex){
    		logger.error("updateDeviceViewData() Exception:" + ex);
    		 
    		throw new JposException(JPOS_E_ILLEGAL,"internal error.",ex);
    	}
    }
    
    
    /**
     * Same paste and clipping as updateDeviceViewData, but taken from dotViewData.
     */
    protected char [][]updateDeviceDotViewData(char [][]dvData,LineDisplayPropData pData) 
	throws JposException{
    	
    	char [][]deviceData = dvData;
    	try{
    		LineDisplayPropData propdata = pData; 
    	
 			int updateRow = 0;
			int updateColumn = 0;
			if (((viewportRow < propdata.getDeviceRows()) 
					&& (viewportColumn < propdata.getDeviceColumns()))){
			
				//Physical row
	    		if((propdata.getDeviceRows()-viewportRow) > viewportHeight){
	    			updateRow = viewportHeight;
	    		}else{
	    			updateRow = propdata.getDeviceRows() - viewportRow;
	    		}
	    	
	    		
				//Physical colum
	    		if((propdata.getDeviceColumns()-viewportColumn) > viewportWidth){
	    			updateColumn = viewportWidth;
	    		}else{
	    			updateColumn = propdata.getDeviceColumns() - viewportColumn;
	    		}
	    		
	    	
				for(int i=0; i<updateRow; i++){
					for(int j=0; j<updateColumn; j++){
						deviceData[viewportRow+i][viewportColumn+j] = dotViewData[i][j];
					}
				}
	   			
	   			return deviceData;
			}else{
				logger.error("updateDeviceViewData()[JPOS_E_ILLEGAL] : out of region.");
				throw new JposException(JPOS_E_ILLEGAL,"out of region.");
			}
    	}catch(Exception ex){
    		logger.error("updateDeviceViewData() Exception:" + ex);
    		 
    		throw new JposException(JPOS_E_ILLEGAL,"internal error.",ex);
    	}
    }
    
    
    /**
     * Blanks the window and viewport characters and Kanji tags, and resets both cursors and the
     * viewport origin. Attribute objects, dot grids, marquee buffers and images are left as they
     * are.
     */
    protected void ClearWindow() 
    	throws Exception{
    	for(int i=0;i<viewData.length;i++){
			for(int j=0;j<viewData[0].length;j++){
				viewData[i][j] = ' ';
				KanjiViewPortDataAttr[i][j] = 0;
			}
		}
		
		for(int i=0;i<windowData.length;i++){
			for(int j=0;j<windowData[0].length;j++){
				windowData[i][j] = ' ';
				KanjiDataAttr[i][j] = 0;
			}
		}
		cursorRow = 0;
	 	cursorColumn = 0;
	 	
		tmpCursorRow = 0;
    	tmpCursorColumn = 0;
    	
    	viewportStartRow = 0;
    	viewportStartColumn = 0;
    	
    }
    /**
     * Variant that calls resetAttribute on each view and window attribute object and discards all
     * view images, so image keys restart at 0. Kanji tags and dot grids are left as they are.
     */
    protected void ClearWindowForLIUST53() 
    	throws Exception{
    	for(int i=0;i<viewData.length;i++){
			for(int j=0;j<viewData[0].length;j++){
				viewData[i][j] = ' ';
				viewAttr[i][j].resetAttribute();
			}
		}
		
		for(int i=0;i<windowData.length;i++){
			for(int j=0;j<windowData[0].length;j++){
				windowData[i][j] = ' ';
				windowAttr[i][j].resetAttribute();
			}
		}
		cursorRow = 0;
	 	cursorColumn = 0;
	 	
		tmpCursorRow = 0;
    	tmpCursorColumn = 0;
    	
    	viewportStartRow = 0;
    	viewportStartColumn = 0;
    	
    	//Image display
    	viewImageTable = null;
    	viewImageTable = new Hashtable();
    	nextImageKey=0;
    	
    }
    
    
    /**
     * Variant that blanks the dot grids along with the characters; attributes and Kanji tags are
     * left as they are.
     */
    protected void ClearWindowForLIUWD111() 
	throws Exception{
    	for(int i=0;i<viewData.length;i++){
			for(int j=0;j<viewData[0].length;j++){
				viewData[i][j] = ' ';
				dotViewData[i][j] = ' ';
			}
		}
		
		for(int i=0;i<windowData.length;i++){
			for(int j=0;j<windowData[0].length;j++){
				windowData[i][j] = ' ';
				dotWindowData[i][j] = ' ';
			}
		}
		cursorRow = 0;
	 	cursorColumn = 0;
	 	
		tmpCursorRow = 0;
    	tmpCursorColumn = 0;
    	
    	viewportStartRow = 0;
    	viewportStartColumn = 0;
    	
	}
    /**
     * Scrolls only the window's characters by units in the given direction, filling vacated rows
     * or columns with spaces. Exceptions, such as units larger than rows in a downward scroll, are
     * logged and not rethrown, which leaves the grid partly shifted. An unknown direction does
     * nothing.
     */
    protected void moveWindowData(int direction,int units) 
    	throws Exception{
    	try{
			switch(direction){
			case DISP_ST_UP:
				for(int i=0;i<rows;i++){
					char [] tmp;
					// Example with rows 3 and units 1: row 0 takes row 1's array, row 1 takes row
					// 2's, and row 2 gets a fresh blank row. With units at or above rows, every
					// row is blanked.
					if(i<(rows-units)){
						tmp = windowData[i+units];
					}else{
						tmp = createWhiteSpaceChars(columns);
					}
					windowData[i] = tmp;
				}
				break;
				
			case DISP_ST_DOWN:
				// Runs bottom-up so each source row is read before it is overwritten. It then
				// gives the top units rows fresh blank arrays, so no two rows share an array.
				for(int i=(rows-1);i>=units;i--){
					windowData[i] = windowData[i-units];
				}
				for(int i=0;i<units;i++){
					windowData[i] = createWhiteSpaceChars(columns);
				}
				break;
				
			case DISP_ST_LEFT:
				for(int i=0;i<rows;i++){
					// The left shift walks columns upward so column j+units is read before it is
					// overwritten; the last units columns become spaces.
					for(int j=0;j<columns;j++){
						char tmp;
						if(j<(columns-units)){
							tmp = windowData[i][j+units];
						}else{
							tmp = ' ';
						}
						windowData[i][j] = tmp;
					}
				}
				break;
				
			case DISP_ST_RIGHT:
				for(int i=0;i<rows;i++){
					// The right shift walks columns downward for the same reason and blanks the
					// first units columns.
					for(int j=(columns-1);j>=units;j--){
						windowData[i][j] = windowData[i][j-units];
					}
					for(int j=0;j<units;j++){
						windowData[i][j] = ' ';
					}
				}
				break;
			}			
		}catch(Exception ex){
			logger.error("moveWindowData(direction=" + direction
					     + ", units=" + units + ")"
					     + " Exception : " + ex );
		}
    }
    /**
     * Same scroll as moveWindowData, but attribute rows or cells move alongside the characters.
     * Vacated cells get fresh attribute objects rather than shared ones.
     */
    protected void moveWindowDataForLIUST53(int direction,int units) 
    	throws Exception{
    	try{
			switch(direction){
			case DISP_ST_UP:
				for(int i=0;i<rows;i++){
					char [] tmp;
					LIUST53CharaAttr[] tmpattr;
					if(i>=(rows-units)){
						tmp = createWhiteSpaceChars(columns);
						tmpattr = new LIUST53CharaAttr[columns];
						for(int c=0;c<tmpattr.length;c++){
							tmpattr[c] = new LIUST53CharaAttr();
						}
					}else{
						tmp = windowData[i+units];
						tmpattr = windowAttr[i+units];
					}
					windowData[i] = tmp;
					windowAttr[i] = tmpattr;
				}
				break;
				
			case DISP_ST_DOWN:
				for(int i=(rows-1);i>=units;i--){
					windowData[i] = windowData[i-units];
					windowAttr[i] = windowAttr[i-units];
				}
				for(int i=0;i<units;i++){
					windowData[i] = createWhiteSpaceChars(columns);
					
					windowAttr[i] = new LIUST53CharaAttr[columns];
					for(int c=0;c<windowAttr[i].length;c++){
						windowAttr[i][c] = new LIUST53CharaAttr();
					}
				}
				break;
				
			case DISP_ST_LEFT:
				for(int i=0;i<rows;i++){
					for(int j=0;j<columns;j++){
						char tmp;
						LIUST53CharaAttr tmpattr;
						if(j<(columns-units)){
							tmp = windowData[i][j+units];
							tmpattr = windowAttr[i][j+units];
						}else{
							tmp = ' ';
							tmpattr = new LIUST53CharaAttr();
						}
						windowData[i][j] = tmp;
						windowAttr[i][j] = tmpattr;
					}
				}
				break;
				
			case DISP_ST_RIGHT:
				for(int i=0;i<rows;i++){
					for(int j=(columns-1);j>=units;j--){
						windowData[i][j] = windowData[i][j-units];
						windowAttr[i][j] = windowAttr[i][j-units];
					}
					for(int j=0;j<units;j++){
						windowData[i][j] = ' ';
						windowAttr[i][j] = new LIUST53CharaAttr();
					}
				}
				break;
			}			
		}catch(Exception ex){
			logger.error("moveWindowData(direction=" + direction
					     + ", units=" + units + ")"
					     + " Exception : " + ex );
		}
    }
   
    
    /**
     * Same scroll as moveWindowData, applied to windowData and dotWindowData together so dot cells
     * stay paired with their characters.
     */
    protected void moveWindowDataForLIUWD111(int direction,int units) 
	throws Exception{
	try{
		switch(direction){
		case DISP_ST_UP:
			for(int i=0;i<rows;i++){
				char [] tmp;
				char [] tmpDot;
				if(i<(rows-units)){
					tmp = windowData[i+units];
					tmpDot = dotWindowData[i+units];
				}else{
					tmp = createWhiteSpaceChars(columns);
					tmpDot = createWhiteSpaceChars(columns);
				}
				windowData[i] = tmp;
				dotWindowData[i]=tmpDot;
			}
			break;
			
		case DISP_ST_DOWN:
			for(int i=(rows-1);i>=units;i--){
				windowData[i] = windowData[i-units];
				dotWindowData[i] = dotWindowData[i-units];
			}
			for(int i=0;i<units;i++){
				windowData[i] = createWhiteSpaceChars(columns);
				dotWindowData[i] = createWhiteSpaceChars(columns);
			}
			break;
			
		case DISP_ST_LEFT:
			for(int i=0;i<rows;i++){
				for(int j=0;j<columns;j++){
					char tmp;
					char tmpDot;
					if(j<(columns-units)){
						tmp = windowData[i][j+units];
						tmpDot = dotWindowData[i][j+units];
					}else{
						tmp = ' ';
						tmpDot = ' ';
					}
					windowData[i][j] = tmp;
					dotWindowData[i][j] = tmpDot;
				}
			}
			break;
			
		case DISP_ST_RIGHT:
			for(int i=0;i<rows;i++){
				for(int j=(columns-1);j>=units;j--){
					windowData[i][j] = windowData[i][j-units];
					dotWindowData[i][j] = dotWindowData[i][j-units];
				}
				for(int j=0;j<units;j++){
					windowData[i][j] = ' ';
					dotWindowData[i][j] = ' ';
				}
			}
			break;
		}			
	}catch(Exception ex){
		logger.error("moveWindowData(direction=" + direction
				     + ", units=" + units + ")"
				     + " Exception : " + ex );
	}
	}
    
    /**
     * Returns a new array of num spaces on each call, so blank rows installed by scrolls never
     * share storage.
     */
    private char [] createWhiteSpaceChars(int num) 
		throws Exception{
    	char [] chr = new char[num];
		for(int i=0;i<num;i++){
			chr[i] = ' ';
		}
		return chr;
	}

    /**
     * Returns the viewData characters covered by a span of size cells from the staged cursor
     * column, on the staged cursor row, clipped to the viewport's columns. A row outside the
     * viewport gives an empty string, as does a span ending at or before the viewport's left edge
     * or starting at or past its right edge. viewData must already be refreshed. Errors are logged
     * and whatever was built so far is returned.
     */
    protected String getDisplayData(int size) throws Exception{
    	logger.debug("getDisplayData() size=" + size);
    	String displayData = "";
    	try{
			int winS = tmpCursorColumn;
			int winE = tmpCursorColumn + size;
			if((tmpCursorRow >= viewportStartRow) &&
			   (tmpCursorRow < (viewportStartRow+viewportHeight))){//IN Row
				// A span starting left of the viewport is copied from viewport column 0. Example:
				// viewportStartColumn 2, viewportWidth 4, staged column 1 and size 3 give winE 4,
				// so viewport columns 0 and 1 are returned.
				if (winS < viewportStartColumn){
					if (winE <= viewportStartColumn){
						displayData = ""; 
					}else if (winE > viewportStartColumn && 
							winE <= (viewportStartColumn+viewportWidth)){
						for(int i=0;i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[tmpCursorRow-viewportStartRow][i];
						}
						
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=0;i<viewportWidth;i++){
							displayData = displayData + viewData[tmpCursorRow-viewportStartRow][i];
						}
					}
				}else if (winS >= viewportStartColumn &&
						winS < (viewportStartColumn+viewportWidth)){
					// A span starting inside the viewport is copied from its offset to the smaller
					// of its end and the viewport's right edge. Example: viewportStartColumn 2,
					// width 4, staged column 3 and size 5 give viewport columns 1 to 3.
					if (winE <= (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[tmpCursorRow-viewportStartRow][i];
						}
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<viewportWidth;i++){
							displayData = displayData + viewData[tmpCursorRow-viewportStartRow][i];
						}
					}
				}else if (winS > (viewportStartColumn+viewportWidth)){
					for(int i=0;i<size;i++){
						displayData = displayData + "";
					}
				}
				
			}
			logger.debug("displayData=" + displayData);
    	}catch(Exception ex){
    		logger.error("getDisplayData() Exception : " + ex);
    	}
    	return displayData;
    }
    
    
    protected void setMarqueeViewStartRow(int mViewStartRow) throws Exception{
    	marqueeViewStartRow = mViewStartRow;
    }
    
    protected int getMarqueeViewStartRow() throws Exception{
	    return marqueeViewStartRow;
    }
    
    protected void setMarqueeViewStartColumn(int mViewStartColumn)
	    throws Exception{
    	marqueeViewStartColumn = mViewStartColumn;
    }
    
    protected int getMarqueeViewStartColumn()
    	throws Exception{
	    return marqueeViewStartColumn;
    }
    
    protected char [][] getMarqueeViewData()
		throws Exception{
    	return marqueeViewData;
    }
    
    /**
     * Fills the marquee frame from the window slice at the marquee start, blanking any frame cell
     * whose window cell lies outside rows and columns. Example: start column -2 with a 4-wide
     * viewport blanks frame columns 0 and 1 and fills columns 2 and 3 from window columns 0 and 1.
     * Errors are only logged.
     */
    protected void updateMarqueeViewWalk()
    	throws Exception{
    	try{
    		for(int i=0;i<marqueeViewData.length;i++){
    			for(int j=0;j<marqueeViewData[0].length;j++){
    				if(((marqueeViewStartRow+i)>=0) && ((marqueeViewStartRow+i)<rows)){
    					if(((marqueeViewStartColumn+j)>=0)&&((marqueeViewStartColumn+j)<columns)){
    						marqueeViewData[i][j] = windowData[i+marqueeViewStartRow][j+marqueeViewStartColumn];
    					}else{
    						marqueeViewData[i][j]=' ';
    					}
    				}else{
    					marqueeViewData[i][j]=' ';
    				}
    			}
    		}
    	}catch(Exception ex){
    		logger.error("updateMarqueeViewWalk() Exception : " + ex);
    	}
    }
    /**
     * Attribute-carrying twin of the walk fill; blank cells get fresh attribute objects.
     */
    protected void updateMarqueeViewWalkForLIUST53()
    	throws Exception{
    	
    	try{
    		for(int i=0;i<marqueeViewData.length;i++){
    			for(int j=0;j<marqueeViewData[0].length;j++){
    				if(((marqueeViewStartRow+i)>=0) && ((marqueeViewStartRow+i)<rows)){
    					if(((marqueeViewStartColumn+j)>=0)&&((marqueeViewStartColumn+j)<columns)){
    						marqueeViewData[i][j] = windowData[i+marqueeViewStartRow][j+marqueeViewStartColumn];
    						marqueeViewAttr[i][j] = windowAttr[i+marqueeViewStartRow][j+marqueeViewStartColumn];
    					}else{
    						marqueeViewData[i][j]=' ';
    						marqueeViewAttr[i][j] = new LIUST53CharaAttr();
    					}
    				}else{
    					marqueeViewData[i][j]=' ';
    					marqueeViewAttr[i][j] = new LIUST53CharaAttr();
    				}
    			}
    		}
    	}catch(Exception ex){
    		logger.error("updateMarqueeViewWalk() Exception : " + ex);
    	}
    		
    }
    
    /**
     * Builds one frame of a place-format marquee for marqueeType. UP reveals window rows
     * 0..marqueeViewStartRow until the viewport is full, then shows the viewport's rows ending at
     * row marqueeViewStartRow.
     * DOWN stops at row rows-viewportHeight and blanks top rows beyond it. LEFT and RIGHT do the
     * same by columns.
     */
    protected void updateMarqueeViewPlace()
    	throws Exception{
    	try{
    		for(int i=0;i<marqueeViewData.length;i++){
        		for(int j=0;j<marqueeViewData[0].length;j++){
        			// Each case uses window row 0 and column 0 as its base, not viewportStartRow
        			// or viewportStartColumn. An unknown marqueeType leaves the frame unchanged.
        			switch(marqueeType){
        			case DISP_MT_UP:
        				// Example with viewportHeight 2: start 0 shows window row 0 and a blank
        				// row 1, start 1 shows rows 0 and 1, and start 3 shows rows 2 and 3.
        				if(marqueeViewStartRow<viewportHeight){
    						if(i>marqueeViewStartRow){
    							marqueeViewData[i][j]=' ';
    						}else{
    							marqueeViewData[i][j]=windowData[i][j];
    						}
    					}else{
    						// With one viewport row and place format, the frame shows window row
    						// marqueeViewStartRow itself.
    						if(marqueeFormat == DISP_MF_PLACE
    							&& viewportHeight == 1){
    							marqueeViewData[i][j]=windowData[marqueeViewStartRow+i][j];
    						}else{
    							marqueeViewData[i][j]=windowData[marqueeViewStartRow-viewportHeight+i+1][j];
    						}
    					}
    					break;
    			
        			case DISP_MT_DOWN:
        				// Example with rows 4 and viewportHeight 2: start 1 shows rows 1 and 2.
        				// Start 3 passes the stop point 2, so frame row 0 is blank and frame row 1
        				// shows window row 3.
        				if(marqueeViewStartRow>(rows-viewportHeight)){/*Stop point*/
        					if(i<(marqueeViewStartRow-(rows-viewportHeight))){
    							marqueeViewData[i][j]=' ';
    						}else{
    							marqueeViewData[i][j]=windowData[(rows-viewportHeight)+i][j];
    						}
    					}else{
    						marqueeViewData[i][j]=windowData[marqueeViewStartRow+i][j];
    					}
        				break;
        			
        			case DISP_MT_LEFT:
        				// Example with viewportWidth 4: start 1 shows window columns 0 and 1 and
        				// then blanks, and start 6 shows columns 3 to 6.
        				if(marqueeViewStartColumn<viewportWidth){
    						if(j>marqueeViewStartColumn){
    							marqueeViewData[i][j]=' ';
    						}else{
    							marqueeViewData[i][j]=windowData[i][j];
    						}
    					}else{
    						marqueeViewData[i][j]=windowData[i][(marqueeViewStartColumn-viewportWidth+j+1)];
    					}
        				break;
        			
        			case DISP_MT_RIGHT:
        				// Example with columns 10 and viewportWidth 4: start 8 passes the stop
        				// point 6, so frame columns 0 and 1 are blank and columns 2 and 3 show
        				// window columns 8 and 9.
        				if(marqueeViewStartColumn>(columns-viewportWidth)){
    						if(j<(marqueeViewStartColumn-(columns-viewportWidth))){
    							marqueeViewData[i][j]=' ';
    						}else{
    							marqueeViewData[i][j]=windowData[i][(columns-viewportWidth)+j];
    						}
    					}else{
    						marqueeViewData[i][j]=windowData[i][marqueeViewStartColumn+j];
    					}
        				break;
        			}
        		}
        	}
    	}catch(Exception ex){
    		logger.error("updateMarqueeViewPlace() Exception : " + ex);
    	}
    	
    }
    
    /**
     * Same as updateMarqueeViewPlace, also copying attribute objects.
     */
    protected void updateMarqueeViewPlaceForLIUST53()
	throws Exception{
	try{
		for(int i=0;i<marqueeViewData.length;i++){
    		for(int j=0;j<marqueeViewData[0].length;j++){
    			switch(marqueeType){
    			// The UP case here has no separate one-row branch; with viewportHeight 1 the
    			// general formula still picks window row marqueeViewStartRow. Blank cells get
    			// fresh attribute objects.
    			case DISP_MT_UP:
    				if(marqueeViewStartRow<viewportHeight){
						if(i>marqueeViewStartRow){
							marqueeViewData[i][j]=' ';
							marqueeViewAttr[i][j]=new LIUST53CharaAttr();
						}else{
							marqueeViewData[i][j]=windowData[i][j];
							marqueeViewAttr[i][j]=windowAttr[i][j];
						}
					}else{
						marqueeViewData[i][j]=windowData[marqueeViewStartRow-viewportHeight+i+1][j];
						marqueeViewAttr[i][j]=windowAttr[marqueeViewStartRow-viewportHeight+i+1][j];
					}
					break;
			
    			case DISP_MT_DOWN:
    				if(marqueeViewStartRow>(rows-viewportHeight)){/*Stop point*/
    					if(i<(marqueeViewStartRow-(rows-viewportHeight))){
							marqueeViewData[i][j]=' ';
							marqueeViewAttr[i][j]=new LIUST53CharaAttr();
						}else{
							marqueeViewData[i][j]=windowData[(rows-viewportHeight)+i][j];
							marqueeViewAttr[i][j]=windowAttr[(rows-viewportHeight)+i][j];
						}
					}else{
						marqueeViewData[i][j]=windowData[marqueeViewStartRow+i][j];
						marqueeViewAttr[i][j]=windowAttr[marqueeViewStartRow+i][j];
					}
    				break;
			
    			case DISP_MT_LEFT:
    				if(marqueeViewStartColumn<viewportWidth){
						if(j>marqueeViewStartColumn){
							marqueeViewData[i][j]=' ';
							marqueeViewAttr[i][j]=new LIUST53CharaAttr();
						}else{
							marqueeViewData[i][j]=windowData[i][j];
							marqueeViewAttr[i][j]=windowAttr[i][j];
						}
					}else{
						marqueeViewData[i][j]=windowData[i][(marqueeViewStartColumn-viewportWidth+j+1)];
						marqueeViewAttr[i][j]=windowAttr[i][(marqueeViewStartColumn-viewportWidth+j+1)];
					}
    				break;
			
    			case DISP_MT_RIGHT:
    				if(marqueeViewStartColumn>(columns-viewportWidth)){
						if(j<(marqueeViewStartColumn-(columns-viewportWidth))){
							marqueeViewData[i][j]=' ';
							marqueeViewAttr[i][j]=new LIUST53CharaAttr();
						}else{
							marqueeViewData[i][j]=windowData[i][(columns-viewportWidth)+j];
							marqueeViewAttr[i][j]=windowAttr[i][(columns-viewportWidth)+j];
						}
					}else{
						marqueeViewData[i][j]=windowData[i][marqueeViewStartColumn+j];
						marqueeViewAttr[i][j]=windowAttr[i][marqueeViewStartColumn+j];
					}
    				break;
    			}
    		}
    	}
	}catch(Exception ex){
		logger.error("updateMarqueeViewPlace() Exception : " + ex);
	}
	
}
    
    /**
     * Same clipped paste as updateDeviceViewData, but from marqueeViewData. Failures, including
     * the out-of-range case, are logged and the array is returned instead of an exception being
     * thrown.
     */
    protected char [][] updateDeviceMarqueeViewData(char [][]dvData,LineDisplayPropData pData)
    	throws Exception{
    	char [][]deviceData = dvData;
    	try{
    		LineDisplayPropData propdata = pData;
  
    		int updateRow = 0;
    		int updateColumn = 0;
    		if (((viewportRow < propdata.getDeviceRows()) && (viewportColumn < propdata.getDeviceColumns()))){
    			//Physical row
    			if((propdata.getDeviceRows()-viewportRow) > viewportHeight){
    				updateRow = viewportHeight;
    			}else{
    				updateRow = propdata.getDeviceRows() - viewportRow;
    			}
    			//Physical colum
    			if((propdata.getDeviceColumns()-viewportColumn) > viewportWidth){
    				updateColumn = viewportWidth;
    			}else{
    				updateColumn = propdata.getDeviceColumns() - viewportColumn;
    			}
    			for(int i=0; i<updateRow; i++){
    				for(int j=0; j<updateColumn; j++){
    					deviceData[viewportRow+i][viewportColumn+j] = marqueeViewData[i][j];
    				}
    			}
   			
    			return deviceData;
    		}else{
    			Exception e = new Exception("out of range");
    			throw e;
    		}
    	}catch(Exception ex){
    		logger.error("updateDeviceMarqueeViewData() Exception : " + ex);
    		return deviceData;
    	}
    }
    /**
     * Blanks the marquee frame and its Kanji tags; marqueeViewAttr keeps its objects.
     */
    protected void clearMarqueeViewData()
    	throws Exception{
    	for(int i=0;i<marqueeViewData.length;i++){
			for(int j=0;j<marqueeViewData[0].length;j++){
				marqueeViewData[i][j] = ' ';
				marqueeKanjiViewDataAttr[i][j] = 0;
			}
		}
    }
    
    /**
     * Blanks the marquee frame and gives each cell a fresh attribute object.
     */
    protected void clearMarqueeViewDataForLIUST53()
    	throws Exception{
    	for(int i=0;i<marqueeViewData.length;i++){
			for(int j=0;j<marqueeViewData[0].length;j++){
				marqueeViewData[i][j] = ' ';
				marqueeViewAttr[i][j] = new LIUST53CharaAttr();
			}
		}
    }
    
    protected void setInterCharacterWait(int iCWait)
	throws Exception{
	interCharacterWait = iCWait;
    }

    protected int getInterCharacterWait(){
	return interCharacterWait;
    }
    
    /**
     * Predicts where the cursor ends after writing data from row and column, wrapping at columns.
     * Each pass fills the rest of the current row, and overflow moves to column 0 of the next row,
     * or stays on the last row. The end column can equal columns, meaning the row is full but not
     * yet wrapped. Example with rows 2 and columns 20: 12 chars from row 0, column 15 end at (1,
     * 7), and 5 chars end at (0, 20). Empty data returns the start.
     */
    protected CursorPosition calculateCursorPositionWriteDevice(int row, int column,String data)
		throws Exception{
		CursorPosition cp = new CursorPosition(row,column);
		int tmpCRow = row;
		int tmpCColumn = column;
		String tmpdata = data;
		try{
			if(tmpdata.length()>0){
				while(true){
					// A row filled by the previous pass, or a start at column columns, wraps here
					// before any characters are placed.
					if(tmpCColumn==columns){
						if(tmpCRow < (rows-1)){
							tmpCRow++;
						}
						tmpCColumn = 0;
					}
					String cst_w="";
		        	String cst_rest="";
		        	int overlength_w = tmpdata.length() - (columns-tmpCColumn);
		        	if(overlength_w >0){
			        	cst_w = tmpdata.substring(0,tmpdata.length() - overlength_w);
			        	cst_rest = tmpdata.substring(tmpdata.length() - overlength_w,tmpdata.length());
		        	}else{
		        		cst_w = tmpdata;
		        		cst_rest = "";
		        	}
		        	tmpdata = cst_rest;
		        	// A positive overlength means the row filled, so the column is set to columns
		        	// and the next pass wraps.
		        	if(overlength_w>0){
		        		tmpCColumn = columns;	
		        	}else{
		        		tmpCColumn = tmpCColumn + cst_w.length();
		        	}
		        	if(overlength_w<=0){
		        		break;
		        	}
				}
				cp = new CursorPosition(tmpCRow,tmpCColumn);
			}
		}catch(Exception ex){
			logger.error("calculateCursorPositionWriteDevice() Exception : " + ex);
		}
		return cp;
		
    }
    
    /**
     * Same clipping as getDisplayData, but for an explicit row and column instead of the staged
     * cursor.
     */
    public String getTeleTypeDisplayData(int size,int tmpCRow,int tmpCColumn)
    	throws Exception{
    	String displayData = "";
    	try{
			int winS = tmpCColumn;
			int winE = tmpCColumn + size;
			if((tmpCRow >= viewportStartRow) &&
			   (tmpCRow < (viewportStartRow+viewportHeight))){//IN Row
				if (winS < viewportStartColumn){
					if (winE <= viewportStartColumn){
						displayData = ""; 
					}else if (winE > viewportStartColumn && 
							winE <= (viewportStartColumn+viewportWidth)){
						for(int i=0;i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[tmpCRow-viewportStartRow][i];
						}
						
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=0;i<viewportWidth;i++){
							displayData = displayData + viewData[tmpCRow-viewportStartRow][i];
						}
					}
				}else if (winS >= viewportStartColumn &&
						winS < (viewportStartColumn+viewportWidth)){
					if (winE <= (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[tmpCRow-viewportStartRow][i];
						}
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<viewportWidth;i++){
							displayData = displayData + viewData[tmpCRow-viewportStartRow][i];
						}
					}
				}else if (winS > (viewportStartColumn+viewportWidth)){
					for(int i=0;i<size;i++){
						displayData = displayData + "";
					}
				}
				
			}
			logger.debug("displayData=" + displayData);
    	}catch(Exception ex){
    		logger.error("getTeleTypeDisplayData() Exception : " + ex);
    	}
    	return displayData;
    }
    
    
    //Image display
    public int getWindowNumber(){
    	return windowNo;
    }
    
    public Hashtable getViewImages(){
    	// Returns the live table; ClearWindowForLIUST53 swaps in a new table, so a reference taken
    	// earlier no longer reflects this window.
    	return viewImageTable;
    }
    
    public void addViewImage(LIUST53ImageTable image){
    	// Hashtable rejects a null image with NullPointerException, in which case the key is not
    	// advanced.
    	viewImageTable.put(new Integer(nextImageKey),image);
    	nextImageKey++;
    }
    
    /**
     * Stores the given attribute objects by reference into one window row from column, with the
     * same bounds precondition as updateWindowData.
     */
    protected void updateWindowAttr(int row, int column,LIUST53CharaAttr[] attr){
	   	 LIUST53CharaAttr[] at = attr;
	    	 for(int i=0;i<at.length;i++){
	    		 windowAttr[row][column+i]=at[i]; 
			 }
    }

    protected LIUST53CharaAttr [][] getWindowAttr(){
    	return windowAttr;
    }
    protected LIUST53CharaAttr [][] getViewAttr(){
    	return viewAttr;
    }
    protected LIUST53CharaAttr [][] getMarqueeViewAttr(){
    	return marqueeViewAttr;
    }
    
    /**
     * Builds one viewport row as a string. After each cell tagged 0xF it appends two extra
     * characters taken from bits 15 to 8 and 7 to 0, so the result grows by two per tagged cell.
     * An out-of-range row_offset is logged and gives an empty string.
     */
    protected String GetViewPortKanjiString(int row_offset) 
    	throws Exception{
    	
    	String displayData = "";
    	try{
	    	for(int i=0; i<viewData[0].length; i++){
	    		displayData = displayData + viewData[row_offset][i];
	    		if((KanjiViewPortDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
	    			char tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff00)>>8);
	    			displayData = displayData + tmp_char;
	    			tmp_char = (char)(KanjiViewPortDataAttr[row_offset][i] & 0xff);
	    			displayData = displayData + tmp_char;
	    		}
	    	}
    	}catch(Exception ex){
    		logger.error("GetViewPortKanjiString() Exception : " + ex);
    	}
    	
    	return displayData;
    }
    //Marquee display setting for LIUSTC10
    protected String GetMarqueeKanjiString(int row_offset) 
	throws Exception{

		String displayData = "";
		try{
			// Marquee counterpart of GetViewPortKanjiString, reading marqueeViewData and the tags
			// written by the LIUSTC10 marquee builders.
			for(int i=0; i<marqueeViewData[0].length; i++){
				displayData = displayData + marqueeViewData[row_offset][i];
				if((marqueeKanjiViewDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
					char tmp_char = (char)((marqueeKanjiViewDataAttr[row_offset][i] & 0xff00)>>8);
					displayData = displayData + tmp_char;
					tmp_char = (char)((marqueeKanjiViewDataAttr[row_offset][i] & 0xff));
					displayData = displayData + tmp_char;
				}
			}
		}catch(Exception ex){
			logger.error("GetMarqueeKanjiString() Exception : " + ex);
		}

		return displayData;
	}
    
    /**
     * Same span clipping as getDisplayData over the staged cursor row. Each copied cell tagged 0xF
     * in KanjiViewPortDataAttr also adds its two carried bytes, so the string can be longer than
     * size.
     */
    protected String getDisplayDataLIUSTC10(int size) throws Exception{
    	logger.debug("getDisplayDataLIUSTC10() size =" + size);
    	String displayData = "";
    	try{
			int winS = tmpCursorColumn;
			int winE = tmpCursorColumn + size;
			// Computed before the row check, but only used once the staged row is known to lie in
			// the viewport.
			int row_offset = tmpCursorRow - viewportStartRow;
			if((tmpCursorRow >= viewportStartRow) &&
			   (tmpCursorRow < (viewportStartRow+viewportHeight))){//IN Row
				if (winS < viewportStartColumn){
					if (winE <= viewportStartColumn){
						displayData = ""; 
					}else if (winE > viewportStartColumn && 
							winE <= (viewportStartColumn+viewportWidth)){
						for(int i=0;i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[row_offset][i];
							if((KanjiViewPortDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
								char tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff00)>>8);
								displayData = displayData + tmp_char;
								tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff));
								displayData = displayData + tmp_char;
							}
						}
						
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=0;i<viewportWidth;i++){
							displayData = displayData + viewData[row_offset][i];
							if((KanjiViewPortDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
								char tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff00)>>8);
								displayData = displayData + tmp_char;
								tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff));
								displayData = displayData + tmp_char;
							}
						}
					}
				}else if (winS >= viewportStartColumn &&
						winS < (viewportStartColumn+viewportWidth)){
					if (winE <= (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<(winE-viewportStartColumn);i++){
							displayData = displayData + viewData[row_offset][i];
							if((KanjiViewPortDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
								char tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff00)>>8);
								displayData = displayData + tmp_char;
								tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff));
								displayData = displayData + tmp_char;
							}
						}
					}else if (winE > (viewportStartColumn+viewportWidth)){
						for(int i=(winS-viewportStartColumn);i<viewportWidth;i++){
							displayData = displayData + viewData[row_offset][i];
							if((KanjiViewPortDataAttr[row_offset][i] & 0xf0000000) == 0xf0000000){
								char tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff00)>>8);
								displayData = displayData + tmp_char;
								tmp_char = (char)((KanjiViewPortDataAttr[row_offset][i] & 0xff));
								displayData = displayData + tmp_char;
							}
						}
					}
				}else if (winS > (viewportStartColumn+viewportWidth)){
					for(int i=0;i<size;i++){
						displayData = displayData + "";
					}
				}
				
			}
			logger.debug("displayData LIUSTC10 =" + displayData);
    	}catch(Exception ex){
    		logger.error("getDisplayDataLIUSTC10() Exception : " + ex);
    	}
    	return displayData;
    }
    
    protected void updataKanjiString(String Kanji) throws Exception{
    	
    	// Keeps the text whose byte pairs updateWindowDataLIUSTC10 stores for tagged cells. It is
    	// indexed by the same offset as the data array passed there, so it must be set first and
    	// line up with that data. A null argument throws NullPointerException.
    	KanjiString = Kanji.toCharArray();
    }
    
    /**
     * Rebuilds one window row as a string of the window's width. Every position is a space, except
     * where a cell is tagged 0x4: its carried high byte goes to the cell before it and its low
     * byte to the cell itself. Example: a 0x4 tag at column 5 fills columns 4 and 5, while a tag
     * in column 0 is skipped. A row_offset past the last row skips the fill, leaving width NUL
     * characters.
     */
    protected String GetKanjiStrFromData(int row_offset) 
		throws Exception{
    	
    	String kanji_string = "";
    	try{
    		char [] tmp_char = new char[windowData[0].length];
    		
    		if(row_offset < KanjiDataAttr.length)
    		{
		    	for(int i=0; i<KanjiDataAttr[0].length; i++){
		    		tmp_char[i] = ' ';
		    		if((KanjiDataAttr[row_offset][i] & 0xf0000000) == 0x40000000
		    			&& (i-1) >= 0){
		    			tmp_char[i-1] = (char)((KanjiDataAttr[row_offset][i] & 0xff00)>>8);
		    			tmp_char[i] = (char)(KanjiDataAttr[row_offset][i] & 0xff);
		    		}
		    	}
    		}
    		kanji_string = new String(tmp_char);
    	}catch(Exception ex){
    		logger.error("GetKanjiStrFromData() Exception : " + ex);
    	}

    	return kanji_string;
    }
    /**
     * Writes chars into a window row, tags each cell as a single, first or second byte, and skips
     * chars past the row end. Before writing, it blanks a first byte just left of column and a
     * second byte just past the written range, since their partners are being overwritten.
     * Example: data x, F, D, with F a first byte and D in 0x30 to 0x39, tags column+0 0x1 and
     * column+1 0x2, and gives column+2 tag 0x4 with KanjiString[1] and KanjiString[2] in its low
     * bytes.
     */
    protected void updateWindowDataLIUSTC10(int row, int column,char[] data) throws Exception{
    	
    	try{
    		char[] chr = data;
    		int first_byte = 0;
    		int second_byte = 0;
    		int char_byte = 0;
    		int KanjiDataOffset = 0;
    		logger.debug("updateWindowDataLIUSTC10 : (Data="
    				+chr.toString() 
    				+", chrLength=" + chr.length
    				+", row=" + row  
    				+ "column=" + column);
			//Check for first byte of kanji just before the written data
			if(((column-1) >=0) && (KanjiDataAttr[row][column-1] & 0xf0000000)== 0x20000000){
				//Replace with space
				windowData[row][column-1] = ' ';
				// The tag is cleared along with the character, so the viewport and marquee
				// builders stop treating this cell as half of a pair.
				KanjiDataAttr[row][column-1]=0;
			}
			//Check for space character of end of the kanji
			if(((column+chr.length) < windowData[row].length) && (((KanjiDataAttr[row][column+chr.length] & 0xf0000000) == 0x30000000)
				|| (KanjiDataAttr[row][column+chr.length] & 0xf0000000) == 0x40000000)){
				
				//Replace with space
				windowData[row][column+chr.length] = ' ';
				KanjiDataAttr[row][column+chr.length]=0;
			}
    		for(int i=0;i<chr.length;i++){
    			if(((column+i) < windowData[row].length))
    			{
		    		windowData[row][column+i]=chr[i];
		    		// Only the low 8 bits of the char are tested.
		    		first_byte  = (byte)chr[i] & 0xFF;
			   		//Kanji first byte 0x81 - 0xFE
			   		if(first_byte > 0x80 && first_byte < 0xff){
		    			KanjiDataAttr[row][column+i] = 0x20000000;
		    			//Add kanji 2nd byte comparison 
		    			KanjiDataOffset = i;
		    			// Skips to the partner char. If the partner is missing or past the row
		    			// end, the first byte keeps tag 0x2 and nothing else is written.
		    			i++;
		    			if(i < chr.length && ((column+i) < windowData[row].length)){
		    				windowData[row][column+i]=chr[i];
		    				second_byte = (byte)chr[i] & 0xFF;
		    				if((second_byte > 0x3f && second_byte < 0xff) && (second_byte != 0x7f)){
		    					KanjiDataAttr[row][column+i] = 0x30000000;
		    				}else if((second_byte > 0x2f && second_byte < 0x3A)){
		    					KanjiDataAttr[row][column+i] = 0x40000000;
		    					// The carried pair comes from KanjiString at the first byte's
		    					// offset and the one after it. If KanjiString is too short, only
		    					// the tag is stored.
		    					if((KanjiDataOffset+1) < KanjiString.length)
		    					{
			    					char_byte = ((byte)KanjiString[KanjiDataOffset])& 0xFF;
			    					char_byte = char_byte<<8;
			    					KanjiDataAttr[row][column+i] |= char_byte;
			    					char_byte = ((byte)KanjiString[KanjiDataOffset+1])& 0xFF;
			    					KanjiDataAttr[row][column+i] |= char_byte;
		    					}
		    				}else{
		    					KanjiDataAttr[row][column+i] = 0x50000000;
		    				}
		    			}else{
		    				logger.debug("Invalid character or window data size at updateWindowDataLIUSTC10");
		    			}
		    		//Single code
			   		}else{
			   			KanjiDataAttr[row][column+i] = 0x10000000;
			   		}
	    		}
    		}
		}catch(Exception ex){
			logger.error("updateWindowDataLIUSTC10() Exception : " + ex);
		}
    }
    
    /**
     * Copies the window slice into viewData while keeping two-byte pairs whole. A pair cut by the
     * viewport's left or right edge, or a first byte in the window's last column, shows as a
     * space. Cells tagged 0x4 pass their carried bytes on as 0xF tags in KanjiViewPortDataAttr,
     * which are reset to 0 on each pass. Errors are logged.
     */
    protected void updateViewportLIUSTC10()
    		throws Exception{
    	try{
			int x_off = 0;
			int y_off = 0;
			for(int i=0; i<viewData.length; i++){
				for(int j=0; j<viewData[0].length; j++){
					y_off = i+viewportStartRow;
					x_off = j+viewportStartColumn;
					KanjiViewPortDataAttr[i][j] = 0;
					/*Check left side of ViewPort*/
					if((j==0) && (((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x30000000)
							|| (KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x40000000)){
						// A second byte in viewport column 0 has its first byte outside the
						// viewport.
						viewData[i][j] = ' ';
					/*Check first byte at right side of ViewPort*/
					}else if((j == viewData[0].length-1) && ((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x20000000)){
							// A first byte in the last viewport column has its partner outside the
							// viewport.
							viewData[i][j] = ' ';
					/*Check half character of Kanji string at end of right hand side*/
					}else if((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x20000000){
							// A first byte in the window's last column has no partner cell.
							if((x_off+1) >= windowData[0].length){
								viewData[i][j] = ' ';
							}else{
								viewData[i][j] = windowData[y_off][x_off];
							}
					}else{   
						viewData[i][j] = windowData[y_off][x_off];
						if((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x40000000){
							// Carries the low 16 bits so that GetViewPortKanjiString and
							// getDisplayDataLIUSTC10 can append them.
							KanjiViewPortDataAttr[i][j] = 0xf0000000 | (KanjiDataAttr[y_off][x_off] & 0xffff);
						}
					}
				}
			}
    	}catch(Exception ex){
    		logger.error("updateViewportLIUSTC10() Exception : " + ex);
    	}
    }
    
    
	/**
	 * Scrolls characters and Kanji tags together as moveWindowData does, with fresh zero-tag cells
	 * for vacated space. After a horizontal shift, a half pair left at the edge is blanked. Errors
	 * are logged.
	 */
	protected void moveWindowDataLIUSTC10(int direction,int units) 
	    	throws Exception{
		
    	try{
			switch(direction){
				case DISP_ST_UP:
					for(int i=0;i<rows;i++){
						char [] tmp;
						int [] tmp_attr;
						if(i>=(rows-units)){
							tmp = createWhiteSpaceChars(columns);
							tmp_attr = new int[columns];
							for(int j=0;j<columns;j++){
								tmp_attr[j]	= 0;
							}
						}
						else{
							tmp = windowData[i+units];
							tmp_attr = KanjiDataAttr[i+units];
						}
						windowData[i] = tmp;
						KanjiDataAttr[i] = tmp_attr;
					}
					break;
				case DISP_ST_DOWN:
					for(int i=(rows-1);i>=units;i--){
						windowData[i] = windowData[i-units];
						KanjiDataAttr[i] = KanjiDataAttr[i-units];
					}
					for(int i=0;i<units;i++){
						int [] tmp_attr = new int[columns];
						for(int j=0;j<columns;j++){
							tmp_attr[j]	= 0;
						}
						windowData[i] = createWhiteSpaceChars(columns);
						KanjiDataAttr[i] = tmp_attr;
					}
					break;
				case DISP_ST_LEFT:
					for(int i=0;i<rows;i++){
						for(int j=0;j<columns;j++){
							char tmp;
							int tmp_attr;
							if(j<(columns-units)){
								tmp = windowData[i][j+units];
								tmp_attr = KanjiDataAttr[i][j+units];
							}else{
								tmp = ' ';
								tmp_attr = 0;
							}
							windowData[i][j] = tmp;
							KanjiDataAttr[i][j] = tmp_attr;
						}
						// After a left shift, a second byte in column 0 has lost its first byte
						// off the left edge.
						if((KanjiDataAttr[i][0] & 0xf0000000) == 0x30000000
						|| (KanjiDataAttr[i][0] & 0xf0000000) == 0x40000000){
							windowData[i][0]=' ';
							KanjiDataAttr[i][0]=0;
						}
					}
					break;
				case DISP_ST_RIGHT:
					for(int i=0;i<rows;i++){
						for(int j=(columns-1);j>=units;j--){
							windowData[i][j] = windowData[i][j-units];
							KanjiDataAttr[i][j] = KanjiDataAttr[i][j-units];
						}
						for(int j=0;j<units;j++){
							windowData[i][j] = ' ';
							KanjiDataAttr[i][j] = 0;
						}
						//Check for space character of top of the kanji
						if((KanjiDataAttr[i][columns-1] & 0xf0000000) == 0x20000000){
							// After a right shift, a first byte in the last column has lost its
							// partner off the right edge.
							windowData[i][columns-1]=' ';
							KanjiDataAttr[i][columns-1]=0;
						}
					}
					break;
			}			
		}catch(Exception ex){
			logger.error("moveWindowDataLIUSTC10(direction=" + direction
					     + ", units=" + units + ")"
					     + " Exception : " + ex );
		}
    }
	
	/**
	 * Walk fill with Kanji handling. At the frame edges, a second byte in column 0 or a first byte
	 * in the last column becomes a space, and 0x4 cells pass their carried bytes as 0xF marquee
	 * tags. Cells outside the window are blank with tag 0.
	 */
	protected void updateMarqueeViewWalkLIUSTC10()
	    	throws Exception{
	    	
	    	try{
	    		for(int i=0;i<marqueeViewData.length;i++){
	    			for(int j=0;j<marqueeViewData[0].length;j++){
	    				marqueeKanjiViewDataAttr[i][j] = 0;
	    				if(((marqueeViewStartRow+i)>=0) && ((marqueeViewStartRow+i)<rows)){
	    					if(((marqueeViewStartColumn+j)>=0)&&((marqueeViewStartColumn+j)<columns)){
	    						int y_off = i+marqueeViewStartRow;
			    				int x_off = j+marqueeViewStartColumn;
			    				//Check left side of ViewPort
								if((j==0) && (((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x30000000)
										|| (KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x40000000)){
									marqueeViewData[i][j] = ' ';
								//Check first byte at right side of ViewPort
								}else if((j == marqueeViewData[0].length-1) && ((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x20000000)){
										marqueeViewData[i][j] = ' ';
								}else{
				    				marqueeViewData[i][j] = windowData[y_off][x_off];
				    				if((KanjiDataAttr[y_off][x_off] & 0xf0000000) == 0x40000000){
										marqueeKanjiViewDataAttr[i][j] = 0xf0000000 | (KanjiDataAttr[y_off][x_off] & 0xffff);
									}
								}
	    					}else{
	    						marqueeViewData[i][j]=' ';
	    					}
	    				}else{
	    					marqueeViewData[i][j]=' ';
	    				}
	    			}
	    		}
	    	}catch(Exception ex){
	    		logger.error("updateMarqueeViewWalkLIUSTC10() Exception : " + ex);
	    	}
	    }
	
    /**
     * Place fill with Kanji handling. Each case records the source cell's tag type, and
     * prechar_type holds the previous frame cell's type within the same row. Frame edges blank
     * half pairs, and a 0x4 cell passes its bytes only when the frame cell before it is a first
     * byte. For LEFT, a first byte followed by a non-second byte is blanked; for RIGHT, a second
     * byte not preceded by a first byte is blanked. Blank frame cells count as type 0.
     */
    protected void updateMarqueeViewPlaceLIUSTC10()
	    	throws Exception{
	    	try{
	    		for(int i=0;i<marqueeViewData.length;i++){
	    			// Reset for each frame row, so a pair is never matched across rows.
	    			int char_type = 0;
	    			int prechar_type = 0;
	        		for(int j=0;j<marqueeViewData[0].length;j++){
	        			prechar_type = char_type;
	        			char_type = 0;
	        			marqueeKanjiViewDataAttr[i][j] = 0;
	        			int row_off =0;
	        			int column_off = 0;
	        			switch(marqueeType){
	        			case DISP_MT_UP:
	        				if(marqueeViewStartRow<viewportHeight){
	    						if(i>marqueeViewStartRow){
	    							marqueeViewData[i][j]=' ';
	    						}else{
	    							marqueeViewData[i][j]=windowData[i][j];
	    							row_off = i;
	    							column_off = j;
	    							char_type = (KanjiDataAttr[i][j] & 0xf0000000);
	    						}
	    					}else{
	    						// With viewportHeight 1, both formulas pick window row
	    						// marqueeViewStartRow.
	    						if(viewportHeight == 1){
	    							marqueeViewData[i][j]=windowData[marqueeViewStartRow+i][j];
	    							char_type = (KanjiDataAttr[marqueeViewStartRow+i][j] & 0xf0000000);
	    							row_off = marqueeViewStartRow+i;
	    							column_off = j;
	    						}else{
	    							marqueeViewData[i][j]=windowData[marqueeViewStartRow-viewportHeight+i+1][j];
	    							char_type = (KanjiDataAttr[marqueeViewStartRow-viewportHeight+i+1][j] & 0xf0000000);
	    							row_off = marqueeViewStartRow-viewportHeight+i+1;
	    							column_off = j;
	    						}
	    					}
	    					break;
	        			
	    			
	        			case DISP_MT_DOWN:
	        				if(marqueeViewStartRow>(rows-viewportHeight)){/*Stop point*/
	        					if(i<(marqueeViewStartRow-(rows-viewportHeight))){
	    							marqueeViewData[i][j]=' ';
	    						}else{
	    							marqueeViewData[i][j]=windowData[(rows-viewportHeight)+i][j];
	    							char_type = (KanjiDataAttr[(rows-viewportHeight)+i][j] & 0xf0000000);
	    							row_off = (rows-viewportHeight)+i;
	    							column_off = j;
	    						}
	    					}else{
	    						marqueeViewData[i][j]=windowData[marqueeViewStartRow+i][j];
	    						char_type = (KanjiDataAttr[marqueeViewStartRow+i][j] & 0xf0000000);
	    						row_off = marqueeViewStartRow+i;
	    						column_off = j;
	    					}
	        				break;
	        			
	        			case DISP_MT_LEFT:
	        				if(marqueeViewStartColumn<viewportWidth){
	    						if(j>marqueeViewStartColumn){
	    							marqueeViewData[i][j]=' ';
	    						}else{
	    							marqueeViewData[i][j]=windowData[i][j];
	    							char_type = (KanjiDataAttr[i][j] & 0xf0000000);
	    							row_off = i;
	    							column_off = j;
	    						}
	    					}else{
	    						marqueeViewData[i][j]=windowData[i][(marqueeViewStartColumn-viewportWidth+j+1)];
	    						char_type = (KanjiDataAttr[i][(marqueeViewStartColumn-viewportWidth+j+1)] & 0xf0000000);
	    						row_off = i;
	    						column_off = (marqueeViewStartColumn-viewportWidth+j+1);
	    					}
	        				break;
	        			
	        			case DISP_MT_RIGHT:
	        				if(marqueeViewStartColumn>(columns-viewportWidth)){
	    						if(j<(marqueeViewStartColumn-(columns-viewportWidth))){
	    							marqueeViewData[i][j]=' ';
	    						}else{
	    							marqueeViewData[i][j]=windowData[i][(columns-viewportWidth)+j];
	    							char_type = (KanjiDataAttr[i][(columns-viewportWidth)+j] & 0xf0000000);
	    							row_off = i;
	    							column_off = (columns-viewportWidth)+j;
	    						}
	    					}else{
	    						marqueeViewData[i][j]=windowData[i][marqueeViewStartColumn+j];
	    						char_type = (KanjiDataAttr[i][marqueeViewStartColumn+j] & 0xf0000000);
	    						row_off = i;
	    						column_off = marqueeViewStartColumn+j;
	    					}
	        				break;
	        			}
	        			//Check left side of ViewPort
	        			if((j==0) && (char_type == 0x30000000 
	        				|| char_type == 0x40000000)){
	    					marqueeViewData[i][j] = ' ';
	        			//Check first byte at right side of ViewPort
	    				}else if((j == marqueeViewData[0].length-1) && (char_type == 0x20000000)){
							marqueeViewData[i][j] = ' ';
	    				}else{		        				
	        				if(char_type == 0x40000000 && prechar_type == 0x20000000){
								marqueeKanjiViewDataAttr[i][j] = 0xf0000000 | (KanjiDataAttr[row_off][column_off] & 0xffff);
							}
							
							if((marqueeType == DISP_MT_LEFT)&& (prechar_type == 0x20000000) 
									&& char_type != 0x30000000 && char_type != 0x40000000){
								// Example: while LEFT reveals columns, a first byte at the last
								// revealed column is followed by a blank frame cell, so the first
								// byte is blanked as well.
								marqueeViewData[i][j-1] = ' ';
								marqueeKanjiViewDataAttr[i][j-1] = 0;
							}
							//First character of Kanji string(it is old value)
							if((marqueeType == DISP_MT_RIGHT)&& (char_type == 0x30000000 
								|| char_type == 0x40000000) && prechar_type != 0x20000000){
								// Example: RIGHT past its stop point puts blanks before the
								// revealed columns, so a second byte at the first revealed column
								// has no first byte beside it.
								marqueeViewData[i][j] = ' ';
								marqueeKanjiViewDataAttr[i][j] = 0;
							}
	        			}
	        		}
	        	}
	    	}catch(Exception ex){
	    		logger.error("updateMarqueeViewPlaceLIUSTC10() Exception : " + ex);
	    	}
	    	
	    }

    /**
     * Adjusts how many chars overflow a row so that a two-byte pair is not split. It scans the
     * chars that would fit, stepping over partners; if a first byte is the last char that fits, it
     * adds one so that byte moves to the next row with its partner. Example: 10 chars with
     * overlength 3 leave 7 fitting. A first byte at index 6 raises the result to 4, while one at
     * index 5 pairs with index 6 and leaves 3. Errors are logged.
     */
    protected int GetOverlengthValue(char[] data, int overlength) 
    	throws Exception{
    	
    	try{
	    	int numberByteCopy = data.length - overlength;
	    	int OrgValue = overlength;
	    	int current = 0;
	    	for(int i=0;i<numberByteCopy;i++){
	    		if(i>=data.length){
        			return OrgValue;
				}
	    		
	    		current = (byte)data[i] & 0xFF;
	    		if(current > 0x80 && current < 0xff){
	    			i++;
	    			if(i>=numberByteCopy){
	    				overlength++;
	    			}
	    		}
	    	}
    	}catch(Exception ex){
    		logger.error("GetOverlengthValue() Exception : " + ex);
    	}
    	return overlength;
    }
    
    /**
     * Same prediction as calculateCursorPositionWriteDevice, except GetOverlengthValue may move a
     * split pair whole to the next row. That leaves the row's last cell unused while the column is
     * still set to columns. Example: with columns 10, a start of (0, 0) and 11 chars where index 9
     * is a first byte, 9 chars fit, 2 move on, and the result is (1, 2).
     */
    protected CursorPosition calculateCursorPositionWriteDeviceLIUSTC10(int row, int column,String data)
		throws Exception{
    	CursorPosition cp = new CursorPosition(row,column);
    	try{
			int tmpCRow = row;
			int tmpCColumn = column;
			String tmpdata = data;
			if(tmpdata.length()>0){
				while(true){
					if(tmpCColumn==columns){
						if(tmpCRow < (rows-1)){
							tmpCRow++;
						}
						tmpCColumn = 0;
					}
					String cst_w="";
		        	String cst_rest="";
		        	int overlength_w = tmpdata.length() - (columns-tmpCColumn);
		        	if(overlength_w >0){
		        		overlength_w = GetOverlengthValue(tmpdata.toCharArray(), overlength_w);
			        	cst_w = tmpdata.substring(0,tmpdata.length() - overlength_w);
			        	cst_rest = tmpdata.substring(tmpdata.length() - overlength_w,tmpdata.length());
		        	}else{
		        		cst_w = tmpdata;
		        		cst_rest = "";
		        	}
		        	tmpdata = cst_rest;
		        	if(overlength_w>0){
		        		tmpCColumn = columns;	
		        	}else{
		        		tmpCColumn = tmpCColumn + cst_w.length();
		        	}
		        	if(overlength_w<=0){
		        		break;
		        	}
				}
				cp = new CursorPosition(tmpCRow,tmpCColumn);
			}
    	}catch(Exception ex){
    		logger.error("calculateCursorPositionWriteDeviceLIUSTC10() Exception : " + ex);
    	}
		return cp;
}
}
