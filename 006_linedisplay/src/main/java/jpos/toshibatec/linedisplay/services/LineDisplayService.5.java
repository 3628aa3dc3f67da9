package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;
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
 * JavaPOS LineDisplay service that keeps several logical windows, each with its own thread. Window
 * 0 is the base window and cannot be destroyed. Exactly one window and thread are current at a
 * time, and propdata holds the current window's property values.
 */
public class LineDisplayService implements JavaPOSServiceIF,
                                           LineDisplayService111,
                                           JposConst,
                                           LineDisplayConst,
                                           LineDisplayServiceConst {

    private static Log logger
        = LogFactory.getLog(LineDisplayService.class);

    protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
    protected LineDisplayPropData propdata = null;
    protected ILineDisplayDeviceManager deviceMgr = null;
    
    /**
     * Both this flag and IsC10LIUFlag must be true for the default refresh to send kanji strings.
     */
    private boolean IsKanjiFlag = false;
    private boolean IsC10LIUFlag = false;
    
	// WD-111用表示データ
	private char deviceViewData[][];
	/**
	 * Only row 0 of this array and of deviceViewData is read during a WD-111 refresh.
	 */
	private char deviceDotViewData[][];
	
	// LineDisplay Window関連変数
	private int nextWindowNo;
	/**
	 * Window number (Integer) to window. windowThreads uses the same keys, so the two maps must
	 * always be updated together.
	 */
	private Hashtable windows;
	private LineDisplayWindow currentWindow;
	private Hashtable windowThreads;
	private WindowThread currentThread;
	
    // Thread synchronization
    protected static Object mutex;    
	
	//createWindow
	public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth
							, int windowHeight, int windowWidth) throws JposException{
        // Keeps the number of the window being created for the log lines, because nextWindowNo
        // changes before the final log.
        int createWindowNo = nextWindowNo; 
		logger.info(new StringBuilder(">>> createWindow(CreateWindowNo=").append(createWindowNo).append(", viewportRow=").append(viewportRow).append(", viewportColumn=").append(viewportColumn).append(", viewportHeight=").append(viewportHeight).append(", viewportWidth=").append(viewportWidth).append(", windowHeight=").append(windowHeight).append(", windowWidth=").append(windowWidth).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		if((viewportRow < 0) || (viewportColumn < 0)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : viewportRow and viewportColumn param(s) needs to be larger than '-1'.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewportRow and viewportColumn param(s) needs to be larger than '-1'. ");
		}else if((viewportRow >= propdata.getDeviceRows()) || (viewportColumn >= propdata.getDeviceColumns())){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : viewportRow and viewportColumn param(s) needs to be smaller than Device Size.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewportRow and viewportColumn param(s) needs to be smaller than Device Size.");
		}else if((viewportHeight <= 0) || (viewportWidth <= 0) || (windowHeight <= 0) || (windowWidth <= 0)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Height and Width param(s) needs to be larger than '0'.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Height and Width param(s) needs to be larger than '0'.");
		}else if((viewportHeight != windowHeight) && (viewportWidth != windowWidth)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Height and Width of Window and Viewport needs to be the same either.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Height and Width of Window and Viewport needs to be the same either.");
		}else if((viewportHeight > windowHeight) || (viewportWidth > windowWidth)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Viewport's Height and Width needs to be larger than Window's.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Viewport's Height and Width needs to be larger than Window's.");
		}else if(((viewportRow + viewportHeight) > propdata.getDeviceRows()) || ((viewportColumn + viewportWidth) > propdata.getDeviceColumns())){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[failure] : viewport size is error.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewport size is error.");
		}
		try{
			logger.debug(new StringBuilder("nextWindowNo=").append(nextWindowNo).toString());
			// Window 生成
			LineDisplayWindow win=new LineDisplayWindow(viewportRow, viewportColumn, viewportHeight, viewportWidth, windowHeight, windowWidth, nextWindowNo, propdata);
			// Window Hashtableに追加
			windows.put(new Integer(nextWindowNo),win);
			// Current Windowの変更
			currentWindow=win;
			// The new window becomes current and its property values replace the service's
			// propdata.
			propdata=currentWindow.initializeJavaPOSProperties(propdata);
			propdata.setCurrentWindow(nextWindowNo);
			// Window Thread の生成
			WindowThread wt = new WindowThread(currentWindow);
			// Thread Hashtableに追加
			windowThreads.put(new Integer(nextWindowNo),wt);
			// Current Thread の変更
			currentThread=wt;
			// The counter advances only after the window and its thread are both registered, so an
			// exception before this point leaves the next number unchanged.
			nextWindowNo++;
		} catch(Exception e){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : internal error.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.",e);
		}
		logger.info(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(", viewportRow=").append(viewportRow).append(", viewportColumn=").append(viewportColumn).append(", viewportHeight=").append(viewportHeight).append(", viewportWidth=").append(viewportWidth).append(", windowHeight=").append(windowHeight).append(", windowWidth=").append(windowWidth).append(") [successful]").toString());
	}
	//////////////////////////////////////////


	//destroyWindow
	public void destroyWindow() throws JposException{
        int targetWindowNo = propdata.getCurrentWindow();
		logger.info(new StringBuilder(">>> destroyWindow(targetWindowNo=").append(targetWindowNo).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_DISABLED] : not device enabled.").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled.");
		}
		// Window 0 is the base window that destroyWindow falls back to, so it can never be
		// destroyed.
		if(propdata.getCurrentWindow() == 0){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_ILLEGAL] : Current Window is 0.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Current Window is 0.");
		}
		// Ends the current window's thread before removing it, then switches both the thread and
		// the window to number 0.
		try{
			// 現在のWindow Thread を終了する。
			currentThread.endThread();
			// Window Thread Hashtableから0番以外を削除する。
			windowThreads.remove(new Integer(propdata.getCurrentWindow()));
			// Current Thread を0番のThread に変更する。
			currentThread=(WindowThread)windowThreads.get(new Integer(0));
			// currentThread already points at window 0's thread here, so the number logged is 0.
			logger.debug(new StringBuilder("Window ").append(currentThread.getNumber()).append(" : Thread is end").toString());
			// Window Hashtableから現在表示のWindowを削除する。
			windows.remove(new Integer(propdata.getCurrentWindow()));
			// Current Window を0番のWindow に変更する。
			currentWindow=(LineDisplayWindow)windows.get(new Integer(0));
			// Loads window 0's property values into propdata before the current window number is
			// reset to 0.
			propdata=currentWindow.sendJavaPOSProperties(propdata);
			propdata.setCurrentWindow(0);
		} catch(Exception e){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_ILLEGAL] : internal error.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.",e);
		}
		logger.info(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[successful]").toString());
	}
	//////////////////////////////////////////


	//refreshWindow
	public void refreshWindow(int window) throws JposException{
		logger.info(new StringBuilder(">>> refreshWindow(WindowNo=").append(window).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// Refresh is refused in any marquee mode, including initialization.
		if(propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
		}
		// Window Number 0から始まるので、Hashtableにそろえて比較をおこなう。
		if(!windows.containsKey(new Integer(window))){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString());
			throw new JposException(JPOS_E_ILLEGAL, new StringBuilder("WindowNo=").append(window).append(" is not found.").toString());
		}
		try{
			// Each model gets its own refresh path. Every path switches the current window and
			// thread the same way, but writes to the device differently.
			if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
			    refreshWindowLIUST53(window);
			} else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
			    refreshWindowLIUWD111(window);
			} else {
	    		synchronized(mutex){
	    			//-------- DEFAULT -------
					//Thread切り替え
					currentThread=(WindowThread)windowThreads.get(new Integer(window));
					//Window切り替え
					//現在のWindowをWindow Hashtableに戻す。
					windows.remove(new Integer(propdata.getCurrentWindow()));
					// Stores the outgoing window back under its own number before switching, so
					// the map holds the object that was being edited while it was current.
					windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
					//指定番号のWindowをCurrent Windowにする。
					currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
					//JavaPOSProperties更新
					propdata=currentWindow.sendJavaPOSProperties(propdata);
					propdata.setCurrentWindow(window);
						
					//Marqueeでない場合、Viewportの各行をデバイスに書き込む。
		            if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
		                int count=0;
				        int targetRow = propdata.getDeviceRows();
					    // Writes only the rows the viewport covers, clipped at the bottom of the
					    // device: targetRow = min(deviceRows, viewportRow + viewportHeight). With
					    // 4 device rows, viewportRow 1 and height 2, 3 > 2 gives targetRow 3, so
					    // device rows 1 and 2 are written. With height 3, 3 > 3 is false and
					    // targetRow stays 4.
					    if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
					        targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
					    }
			    		// i is the device row, while count indexes the viewport data from 0, so
			    		// both advance together.
			    		for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
			    			String tmp; 
			    			// The kanji string form of a viewport row is used only when both flags
			    			// are set. Otherwise the raw row characters are sent.
			    			if(IsC10LIUFlag && IsKanjiFlag){
			    				tmp= currentWindow.GetViewPortKanjiString(count);
			    				} 
			    				else { 
			    					tmp= String.valueOf(currentWindow.getViewportData()[count]);}
			    			logger.debug(new StringBuilder("tmp=").append(tmp).toString());
			    				deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
						    logger.debug(new StringBuilder("writeDevice = ").append(tmp).toString());
						    deviceMgr.writeDevice(convertToBytes(tmp.toString()));
						    count++;
				        }
	    	        }
	    		}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, new StringBuilder("WindowNo=").append(window).append(" is not found.").toString(), e);
		} catch(Exception e){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error", e);
		}
		logger.info(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(") [successful]").toString());
	}
	////////////////////////////////
	private void refreshWindowLIUST53(int window) throws Exception {
	    synchronized(mutex){

	        currentThread=(WindowThread)windowThreads.get(new Integer(window));
	        windows.remove(new Integer(propdata.getCurrentWindow()));
	        windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
	        currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
	        propdata=currentWindow.sendJavaPOSProperties(propdata);
	        propdata.setCurrentWindow(window);

	        if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
	            int count=0;
	            int targetRow = propdata.getDeviceRows();
	            if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
	                targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
	            }
	            for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
	                char[] tmpchar = currentWindow.getViewportData()[count];
	                LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];
	                // 全角文字を2桁として、行幅に収まる文字数を求める
	                int c = 0;
	                int tmpcol = 0;
	                for (c = 0; c < tmpchar.length; c++) {
	                    if (tmpchar[c] > 0xff) {
	                        tmpcol+=2;
	                    } else {
	                        tmpcol+=1;
	                    }
	                    if (tmpcol >= tmpchar.length) {
	                        break;
	                    }
	                }
	                char[] tmpchar2 = new char[c + 1];
	                LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c + 1];
	                for(int j = 0; j < tmpchar2.length; j++) {
	                    tmpchar2[j] = tmpchar[j];
	                    tmpattr2[j] = tmpattr[j];
	                }
	                deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
	                logger.debug(new StringBuilder("writeDevice = ").append(String.valueOf(tmpchar2)).toString());
	                deviceMgr.writeDevice(getWriteDeviceCommand(tmpchar2, tmpattr2));
	                count++;
	            }

	            // Images attached to the window are redrawn after the text rows, so they are drawn
	            // over the text. A failure on one image is ignored so that the rest are still
	            // drawn. Hashtable key order is not defined, so the drawing order is not fixed.
	            Hashtable ht = currentWindow.getViewImages();
	            Enumeration en = ht.keys();
	            while (en.hasMoreElements()) {
	                Integer key = (Integer)en.nextElement();
	                LIUST53ImageTable it = (LIUST53ImageTable)ht.get(key);
	                if (it != null) {
	                    try {
	                        drawImage(it.getPositionX(), it.getPositionY(), it.getOriginalWidth(), it.getOriginalHeight(), it.getImagedata(), currentWindow);
	                    } catch (Exception e) {
	                        // ignore
	                    }
	                }
	            }
	        }

	    }
	}

	private void refreshWindowLIUWD111(int window) throws Exception {
	    synchronized(mutex){

	        currentThread=(WindowThread)windowThreads.get(new Integer(window));
	        windows.remove(new Integer(propdata.getCurrentWindow()));
	        windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
	        currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
	        propdata=currentWindow.sendJavaPOSProperties(propdata);
	        propdata.setCurrentWindow(window);

	        if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
	            String tmp = "";
			    int count = 0;
			    int targetRow = propdata.getDeviceRows();
			    if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
			        targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
			    }
			    for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
			        tmp = "";
			        // Device view data is regenerated on every row pass from the current window
			        // and propdata. Only row 0 and its first 11 columns are read.
			        deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
			        deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData, propdata);
			        for (int k = 0; k < 11; k++) {
			            // A '.' in the dot data is appended right after the character in the same
			            // column.
			            if (deviceDotViewData[0][k] == '.') {
			                tmp += LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);
			            } else {
			                tmp += LIUWD111StringChecking(deviceViewData[0][k]);
			            }
			        }
	                // Unlike the other two paths, this one writes without positioning the device
	                // cursor first.
	                logger.debug(new StringBuilder("writeDevice = ").append(tmp).toString());
	                deviceMgr.writeDevice(convertToBytes(tmp.toString()));
	                count++;
	            }
	        }

	    }
	}

	////////////////////////////////
	//defineGlyph
	public void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
		logger.info(new StringBuilder(">>> defineGlyph(glyphCode=").append(glyphCode).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		if(!propdata.getCapCustomGlyph()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		try{
			defineGlyphAction(glyphCode, glyph);
		} catch(Exception e){
			// The exception from the glyph action is wrapped without being logged.
			throw new JposException(JPOS_E_ILLEGAL, "internal error", e);
		}
		logger.info(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(") [successful]").toString());
	}
	//////////////////////////////////////////

	//readCharacterAtCursor
	public void readCharacterAtCursor(int[] cursorData) throws JposException{
		logger.info(new StringBuilder(">>> readCharacterAtCursor(cursorData=").append(cursorData).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// The call is refused when the device reports no read-back capability.
		if(propdata.getCapReadBack() == LineDisplayConst.DISP_CAP_READ_NONE){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		logger.info(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(") [successful]").toString());
	}
	//////////////////////////////////////////

	//displayBitmap
	public void displayBitmap(String fileName, int width, int alignmentX, int alignmentY)
	throws JposException{
		logger.info(new StringBuilder(">>> displayBitmap(fileName=").append(fileName).append(", width=").append(width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		if(!propdata.getCapBitmap()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// Bitmaps are allowed when no marquee is set and also while a marquee is being
		// initialized.
		if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE) && (propdata.getMarqueeType() != LineDisplayConst.DISP_MT_INIT)){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL,"this method cannot run when marquee mode.");
		}
		// A nonzero inter-character wait blocks bitmap display.
		if(propdata.getInterCharacterWait() != 0){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : this method cannot run when immidiate mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL,"this method cannot run when teletype mode.");
		}
		// The bitmap is shown only when the viewport covers the whole window in both dimensions.
		if((currentWindow.getViewportWidth()==currentWindow.getWindowColumns()) && (currentWindow.getViewportHeight()==currentWindow.getWindowRows())){
			try{
				displayBitmapAction(fileName, width, alignmentX, alignmentY);
			} catch(Exception e){
				throw new JposException(JPOS_E_ILLEGAL, "internal error.");
			}
		}else{
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : invalid window size.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "invalid window size.");
		}
		logger.info(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(", width=").append(width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).append(") [successful]").toString());
	}
	//////////////////////////////////////////

}
