package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jpos.BaseControl;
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
 * LineDisplay service that keeps the window buffers, the device view buffers and a table of stored
 * images. The claim state and mutex are static, so they are shared by every instance in the JVM.
 */
public class LineDisplayService 
	implements JavaPOSServiceIF,LineDisplayService111,JposConst,LineDisplayConst,LineDisplayServiceConst
{
	/** ロガー */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);
	/** プロパティアクセスクラス */
	protected LineDisplayPropData		propdata		= null;
	/** デバイスアクセスオブジェクト */
	protected ILineDisplayDeviceManager	deviceMgr		= null;
	/** 文字列エンコードフラグ*/
	private boolean IsStrConvert = false;
	/** 文字列エンコード*/
	private String CanonicalName = "";
	/** 表示データ */
	private char deviceViewData[][];
	/** 表示データ */
	private char deviceDotViewData[][];
	/** 表示ウィンドウクラス */
	private LineDisplayWindow currentWindow;
	/** スレッドミューテックス */
	protected static Object mutex;
	/** Claim中管理フラグ */
	protected static BaseControl claimedControl;
	 /** イメージデータ格納用ハッシュテーブル*/
    private Hashtable imageTable;

	/* ***********************************************************************/
	/* スレッド管理 */
	/* ***********************************************************************/
	private class WindowThread implements Runnable{
		private LineDisplayWindow win;
		private Thread thr;
		private boolean windowThreadRunFlag 		= false;
		private boolean stopThreadEnabledFlag 		= false;
		private boolean teleTypeRunFlag 			= false;
		private Vector teleTypeQueue;
		@SuppressWarnings("unused")
		private boolean marqueeRepeatFlag 			= false;
		
		
		/**
		 * A new thread object starts with only stopThreadEnabledFlag set and an empty teleType
		 * queue.
		 */
		public WindowThread(LineDisplayWindow wn){
			this.win = wn;
			this.stopThreadEnabledFlag = true;
			this.teleTypeQueue = new Vector();
		}
	}
	/* ***********************************************************************/
	/* 内部関数 */
	/* ***********************************************************************/
	/**
	 * ウィンドウデータ即時処理
	 *
	 * @except JposException
	 *
	 * @param row 処理先Row位置
	 * @param column 処理先Column位置
	 * @param data 表示データ
	 * @param attribute 表示属性
	 */
    private void immidiateWriteDeviceForLIUST53( int row, int column, String data, int attribute )
        throws JposException{
        // 表示文字列解析
        try{
            logger.debug("Execute adjestWriteDevice : Data="+data);
      
            // 制御用フラグ
            boolean bLineFeed = false;
            boolean bCarriageReturn = false;      
            // 操作先カーソルの取得
            currentWindow.updateWindowTmpCursor(row, column);
            // 表示データをdata[][]のchar列に変換
            char[] chardata = StringToWindowData(data);
            // 表示データをdata[][]のchar列に対しての表示属性をAttr[][]に変換
          
            LIUST53CharaAttr[] attrdata = StringToWindowAttr(data,attribute);
          
            int nextStart = 0;
            int BitmapCursor = 0;
            if(chardata.length > 0){
              while(true){
                
                // カーソル移動で折り返しが発生する場合の処理
                if(currentWindow.getTmpCursorColumn() == propdata.getColumns()){
                    if(currentWindow.getTmpCursorRow() >= propdata.getRows()-1){
                        // デバイス、ウィンドウのRowを一つずつシフト
                        // ウィンドウが下一行に移動する場合の処理
                        for(int i=0;i<propdata.getRows()-1;i++){
                            currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
                            currentWindow.updateWindowAttr(i,0,currentWindow.getWindowAttr()[i+1]);
                        }
            
                        // データ更新
                        LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[propdata.getColumns()];
                        // Each cell gets its own attribute object, so the cleared row shares
                        // nothing with other rows.
                        for(int c=0;c<tmp_a.length;c++)tmp_a[c] = new LIUST53CharaAttr();
                        currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
                        currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(),0,tmp_a);
                        // ウィンドウ用ビューポート更新
                        currentWindow.updateViewportForLIUST53();
                        // デバイス用ビューポート更新
                        deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
                        // マーキー無しの場合はデバイス表示を更新
                        if(propdata.getMarqueeType() == 0 ){
                            int count = 0;
                            // The rows sent are limited to the end of the viewport when it ends
                            // before the device's last row. Example: 2 device rows, viewport at
                            // row 0 with height 1, gives targetRow 1.
                            int targetRow = propdata.getDeviceRows(); 
                            if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight())
                            {
                                targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight(); 
                            }
                            for(int i=currentWindow.getViewportRow();i < targetRow ;i++){
                                char[] tmpchar = currentWindow.getViewportData()[count];
                                LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];

                              int tmpcol = 0;
                              int c;
                              for(c=0;c<tmpchar.length;c++){
                                // Cuts the viewport row so that it fills the device width in
                                // columns. Example: a 20-char row gives 20 chars if all are
                                // single-byte. With one kanji at the front, the count reaches 20
                                // at index 18, so 19 chars are sent.
                                if (tmpchar[c] > 0x00ff) {
                                  tmpcol += 2;                                 //漢字の場合の処理
                                }else{
                                  tmpcol++;                                    //1バイトコードの場合の処理
                                }
                                if (tmpcol >= tmpchar.length){
                                  break;
                                }
                              }

                              char[] tmpchar2 = new char[c+1];
                              LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c+1];
                              for(int j=0;j<tmpchar2.length;j++){
                                  tmpchar2[j]=tmpchar[j];
                                  tmpattr2[j]=tmpattr[j];
                              }
                              deviceMgr.setDeviceCursor(i,currentWindow.getViewportColumn());
                              deviceMgr.writeDevice(this.getWriteDeviceCommand(tmpchar2,tmpattr2));
                              count++;
                            }
                            // 画像表示の移動
                            Hashtable ht = currentWindow.getViewImages();
                            Enumeration en = ht.keys();
                            while(en.hasMoreElements()){
                                Integer key = (Integer)en.nextElement();
                                LIUST53ImageTable it = (LIUST53ImageTable)ht.get(key);
                                if(it != null){
                                    try{
                                        scrollImage(1,1,it);
  

                                    }catch(Exception e){
                                        
                                    }
                                }
                            }     
                        }
        
                    }  
                    currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
                    currentWindow.setTmpCursorColumn(0);
                }
                setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),currentWindow);
                  
                char[] tmp_data = new char[chardata.length-nextStart];
                for(int i=0;i<tmp_data.length;i++){
                    tmp_data[i] = chardata[nextStart+i];
                }
                
                LIUST53CharaAttr[] tmp_attr = new LIUST53CharaAttr[attrdata.length-nextStart];
                for(int i=0;i<tmp_attr.length;i++){
                    tmp_attr[i] = new LIUST53CharaAttr();
                    tmp_attr[i] = attrdata[nextStart+i];
                }
                
                // A slice length of 0 or less forces the column to the wrap point, so the next
                // pass wraps. nextStart is not advanced in that case.
                int linechars = getLengthOfLine(tmp_data,tmp_attr,currentWindow);
                if(linechars <= 0){
                    // 特殊文字やWindow枠外のChar指定
                    currentWindow.setTmpCursorColumn(propdata.getColumns());
                    continue;
                }
                // Accepts a trailing line end as LF, CR, CR+LF or LF+CR. Only the last one or two
                // chars of the slice are checked.
                if(tmp_data[linechars-1] == '\n'){
                    bLineFeed = true;
                    if(linechars != 1){
                        if(tmp_data[linechars-2] == '\r'){
                            bCarriageReturn = true;
                        }
                    }                    
                }else if(tmp_data[linechars-1] == '\r'){
                    bCarriageReturn = true;
                    if(linechars != 1){
                        if(tmp_data[linechars-2] == '\n'){
                            bLineFeed = true;
                        }
                    }                    
                }
                
                // nextStart moves past this slice before the copy. The loop ends once it reaches
                // chardata.length.
                nextStart += linechars;
                char[] disp_data = new char[linechars];
                for(int i=0;i<disp_data.length;i++){
                    disp_data[i] = tmp_data[i];
                }
                LIUST53CharaAttr[] disp_attr = new LIUST53CharaAttr[linechars];
                for(int i=0;i<disp_attr.length;i++){
                    disp_attr[i] = new LIUST53CharaAttr();
                    disp_attr[i] = tmp_attr[i];
                }
                
                // The window buffer keeps blanks where CR and LF were, so the stored rows hold no
                // control codes. The codes are put back only for the device write below.
                if(bCarriageReturn && bLineFeed){
                    disp_data[linechars-1] = ' ';
                    disp_data[linechars-2] = ' ';
                }else if(bCarriageReturn || bLineFeed){
                    disp_data[linechars-1] = ' ';
                }
                  
                // カレントウィンドウにデータ書き込み
                
                int clmcnt = 0;
                // Converts the display column of the cursor into a char index in the row, where a
                // char above 0x00ff takes two columns. Example: the row starts "漢A" and the cursor
                // is at column 3; the count is 2 after index 0 and 3 after index 1, so writing
                // starts at index 2.
                int tmpCursorColumnChars = 0;
                char[] tmpwindata = currentWindow.getWindowData()[currentWindow.getTmpCursorRow()];
                for(tmpCursorColumnChars=0; tmpCursorColumnChars < tmpwindata.length; tmpCursorColumnChars++){
                  if(tmpwindata[tmpCursorColumnChars] > 0x00ff){
                    clmcnt += 2;                                 //漢字の場合の処理
                  }else{
                    clmcnt++;                                    //1バイトコードの場合の処理
                  }
                    
                  if(clmcnt >= currentWindow.getTmpCursorColumn()){
                    tmpCursorColumnChars++;
                    break;
                  }
                }
                // Column 0 must map to index 0, but the loop above would give 1 because it stops
                // after the first char.
                if (currentWindow.getTmpCursorColumn() == 0)tmpCursorColumnChars = 0;

                currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), tmpCursorColumnChars, disp_data);
                currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(), tmpCursorColumnChars, disp_attr);
      
                // ウィンドウ用ビューポート更新
                currentWindow.updateViewportForLIUST53();

                // デバイス用のデータ変換
                deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);

                if(propdata.getMarqueeType() == 0 && disp_data.length != 0){
                
                    // デバイスにデータ書き込み アライメントが無しの場合
                    if(disp_attr[0].isBitmap()){
                        // Only the low byte of the first char is used as the image number, which
                        // is also the key into imageTable.
                        int bitmapNumber = (int)( ((int)(disp_data[0])) & 0xff);
						LIUST53ImageTable it = (LIUST53ImageTable)imageTable.get( new Integer(bitmapNumber) );
						if(it != null){
						    try{
						        // Bitmap位置情報のセット
                                it.setPositionX(LIUST53ImageBuffer.getPositionXForWindow(it.getalignmentX(), currentWindow.getTmpCursorColumn(), propdata.getScreenMode(), it.getOriginalWidth()));
                                it.setPositionY(LIUST53ImageBuffer.getPositionYForWindow(it.getalignmentY(), currentWindow.getTmpCursorRow(), propdata.getScreenMode(), it.getOriginalHeight()));
                                //
                                // 表示処理
                                this.drawImage(it.getPositionX(),it.getPositionY(),it.getOriginalWidth(),it.getOriginalHeight(),it.getImagedata(),currentWindow);
                                // An image moves the cursor by the columns it covers, taken from
                                // its position and width, instead of by the width of the text.
                                BitmapCursor = LIUST53ImageBuffer.getBitmapColumnSize(it.getPositionX(),it.getOriginalWidth(),propdata.getScreenMode());
                                currentWindow.addViewImage(it);

						    }catch(Exception e){
						        
						    }
						}
                    }else{
                        if(bCarriageReturn && bLineFeed){
                            // A CR+LF pair is always sent as 0x0a then 0x0d, whichever order it
                            // had in the input, because the last slot always gets 0x0d.
                            disp_data[linechars-1] = 0x0d;
                            disp_data[linechars-2] = 0x0a;
                        }else if(bCarriageReturn){
                            disp_data[linechars-1] = 0x0d;
                        }else if(bLineFeed){
                            disp_data[linechars-1] = 0x0a;
                        }
                        // 表示処理
                        this.deviceMgr.writeDevice(this.getWriteDeviceCommand(disp_data,disp_attr));
                    }
                    
                }
          
                // Without an image, the column advances by display width. Example: "漢AB" advances
                // 4 columns.
                if(BitmapCursor == 0){
                  
                    int columnlen = 0;
                    for(int i=0; i<disp_data.length; i++){
                        if(disp_data[i] > 0x00ff){
                            columnlen += 2;                                 //漢字の場合の処理
                        }else{
                            columnlen++;                                    //1バイトコードの場合の処理
                        }
                    }
            
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn()+columnlen);
                    // 0x0aがあった場合は、次行へ移動
                    if(bLineFeed){
                        // Takes back one column for the blank that stands for the LF. When CR is
                        // also set, the column is reset to 0 below anyway.
                        currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() - 1);
                        
                        // ウィンドウの次行の場所がデバイス表示内に存在するか
                        if(propdata.getDeviceRows() <= (currentWindow.getTmpCursorRow() + 1)){

                            // ウィンドウが下一行に移動する場合の処理
                            // デバイス表示が必要な為、下一行に移行する処理が必要
                            for(int i=0;i<propdata.getRows()-1;i++){
                                currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
                                currentWindow.updateWindowAttr(i,0,currentWindow.getWindowAttr()[i+1]);
                            }
                            // データ更新
                            LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[propdata.getColumns()];
                            for(int c=0;c<tmp_a.length;c++)tmp_a[c] = new LIUST53CharaAttr();
                            currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
                            currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(),0,tmp_a);
                            // ウィンドウ用ビューポート更新
                            currentWindow.updateViewportForLIUST53();
                            

                        }else{
                            // カーソル移行先がデバイス内に存在する場合
                            currentWindow.setTmpCursorRow(currentWindow.getTmpCursorRow() + 1);
                        }
                    }
                
                    // 0x0dがあった場合は、行頭へ移動
                    if(bCarriageReturn){
                        currentWindow.setTmpCursorColumn(0);
                    }
                }else{
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + BitmapCursor);
                }

                // Flags and the image width apply to one slice only and must be cleared before the
                // next one.
                BitmapCursor = 0;
                
                bLineFeed = false;
                bCarriageReturn = false;
                // Data分全行書き込み完了
                if(nextStart >= chardata.length){
                    break;
                }

              }
            }
            
        }catch (Exception e){
            // Any failure inside the write is reported to the caller as JPOS_E_ILLEGAL.
            logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.",e);

            throw new JposException(JPOS_E_ILLEGAL,"internal error.",e);
        }
    }  
	/**
	 * ウィンドウデータ即時処理
	 *
	 * @except JposException
	 *
	 * @param row 処理先Row位置
	 * @param column 処理先Column位置
	 * @param data 表示データ
	 */
	private void immidiateWriteDeviceWD111( int row, int column, String data )
		throws JposException{

		// 表示文字列解析
		StringBuffer dotStrBuffer = new StringBuffer();
		StringBuffer characterStrBuffer = new StringBuffer();
		
		
		try{
			logger.debug("Execute adjestWriteDevice : Data="+data);

            // 文字列ソース展開
            String tmpStr = "";
            for(int i=0;i<data.length();i++){
                tmpStr += LIUWD111StringChecking(data.charAt(i));
            }
            
            // ドットデータ切り離し
            this.LIUWD111ExtractDot(tmpStr, dotStrBuffer, characterStrBuffer);
			
			// 操作先カーソルの取得
			currentWindow.updateWindowTmpCursor(row, column);

            String tmpdata = characterStrBuffer.toString();
            String tmpdot = dotStrBuffer.toString();

			if(tmpdata.length() > 0){

			  while(true){
				  
				// カーソル移動で折り返しが発生する場合の処理
				if(currentWindow.getTmpCursorColumn() == propdata.getColumns()){
					// Char rows and dot rows are shifted and cleared together, so both buffers
					// keep the same row layout.
					if(currentWindow.getTmpCursorRow() >= propdata.getRows()-1){
					    
						// デバイス、ウィンドウのRowを一つずつシフト
						// ウィンドウが下一行に移動する場合の処理
						for(int i=0;i<propdata.getRows()-1;i++){
							currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
							currentWindow.updateDotWindowData(i,0,currentWindow.getDotWindowData()[i+1]);
						}
				
						// データ更新
						currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
						currentWindow.updateDotWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
						// ウィンドウ用ビューポート更新
						currentWindow.updateViewport();
						currentWindow.updateDotViewport();
						// デバイス用ビューポート更新
						deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
						deviceDotViewData = currentWindow.updateDeviceViewData(deviceDotViewData,propdata);
					}	
					currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
					currentWindow.setTmpCursorColumn(0);
				}
			
				setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),currentWindow);

                // Example: 20 columns, cursor at 15, 8 chars left gives overlength 3. Five chars
                // are written to this row and 3 carry over to the next pass.
                int overlength_w = tmpdata.length() - (propdata.getColumns() - currentWindow.getTmpCursorColumn());
                String cst_w= ""; 
                String cst_rest= "";
                String cst_w_dot= ""; 
                String cst_rest_dot= "";
                if(overlength_w > 0){
                    cst_w= tmpdata.substring(0,tmpdata.length() - overlength_w); 
                    cst_w_dot= tmpdot.substring(0,tmpdot.length() - overlength_w); 
                    cst_rest= tmpdata.substring(tmpdata.length() - overlength_w,tmpdata.length());
                    cst_rest_dot= tmpdot.substring(tmpdot.length() - overlength_w,tmpdot.length());
                }else{
                    cst_w= tmpdata; 
                    cst_w_dot= tmpdot; 
                    cst_rest= ""; 
                    cst_rest_dot= "";
                }

                // カレントウィンドウにデータ書き込み
                
                currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w.toCharArray());
                currentWindow.updateDotWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w_dot.toCharArray());
		
				// ウィンドウ用ビューポート更新
                currentWindow.updateViewport();
                currentWindow.updateDotViewport();

				// デバイス用のデータ変換
				deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
				deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData,propdata);
				
				String cst_v = "";
				String cst_v_dot = "";
				
				// Only columns 0 to 10 of device row 0 are sent. A '.' in the dot data is appended
				// right after the char in the same column.
				for (int k=0; k<11; k++)
			    {
				  if(deviceDotViewData[0][k] == '.') {
				  	
				  	cst_v += LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);	
				  }else {
				  	cst_v += LIUWD111StringChecking(deviceViewData[0][k]);
				  }
	  		    }
	  		    // Nothing is written to the device while a marquee is set or when the built string
	  		    // is empty.
	  		    if(propdata.getMarqueeType() == 0 && !cst_v.equals("") ){
					deviceMgr.writeDevice(this.convertToBytes(cst_v));
				}
				logger.debug("writeDevice = " + cst_v);

                tmpdata = cst_rest;
                tmpdot = cst_rest_dot;
                
                // When the rest fits, the cursor advances and the loop ends. Otherwise the column
                // is set to the wrap point, so the next pass starts on a new row.
                if(overlength_w <= 0){
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + cst_w.length());
                    break;                    
                }else{
                    currentWindow.setTmpCursorColumn(propdata.getColumns());
                }
			  }

			}
			
		}catch (Exception e){
			logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.",e);

			throw new JposException(JPOS_E_ILLEGAL,"internal error.",e);
		}
	}
	/********************************************************************
	 * Exclusive processing by thread control.
	 ********************************************************************/
	private void getThreadMutex( int timeout )
		throws JposException{
		// Returns at once when no control holds the claim.
		if( claimedControl == null ){
			return;
		}
		// -1 means wait with no limit. Any value below -1 is rejected.
		if( timeout < -1 ){
			logger.error("illegal timeout value of claim().");
			throw new JposException(JPOS_E_ILLEGAL,"illegal timeout value of claim().");
		}
		
		if( timeout == -1 ){
			try{
				while( claimedControl != null ){
					// The caller must hold the monitor of mutex, or Object.wait throws
					// IllegalMonitorStateException. The loop checks again after each wakeup
					// because notifyAll wakes every waiter.
					mutex.wait();
				}
				return;
			}catch( InterruptedException ie ){
				logger.error("Device is being interrupted on claiming.",ie);
				throw new JposException(JPOS_E_ILLEGAL,"Device is being interrupted on claiming.",ie);
			}
		}
		try{
			// The remaining time is measured from the first call, so early wakeups do not stretch
			// the total wait. Example: timeout 1000 and a wakeup after 300 ms gives 700.
			long start = System.currentTimeMillis();
			long waitTime = timeout;
			// A timeout of 0 skips the loop and fails at once with JPOS_E_TIMEOUT.
			while( waitTime > 0  ){
				mutex.wait( waitTime );
				if( claimedControl == null ){
					return;
				}
				waitTime = timeout-(System.currentTimeMillis()-start);
			}

			logger.error("Device cannot be claimed now. Claim() did the time-out.");
			throw new JposException(JPOS_E_TIMEOUT,"Device cannot be claimed now. Claim() did the time-out.");
			
		}catch( InterruptedException ie ){
			logger.error("Device cannot be claimed now.",ie);
			throw new JposException(JPOS_E_ILLEGAL,"Device cannot be claimed now.",ie);
		}
	}

	/********************************************************************
	 * Exclusive processing by thread control.
	 ********************************************************************/
	private void releaseMutex() throws Exception {
		// Wakes every thread waiting in getThreadMutex. The caller must hold the monitor of mutex.
		mutex.notifyAll();
	}
	
	private byte[] convertToBytes(String data) throws Exception{
    try{

        String dt = data;
        byte[] dt_B = null;

        // Without conversion, or with an empty CanonicalName, each char is cut to its low 8 bits.
        // Example: 0x3042 becomes 0x42.
        if(!this.IsStrConvert){
            dt_B = new byte[dt.length()];
            for(int i=0;i<dt.length();i++){
          		dt_B[i]=(byte)dt.charAt(i);
            }
          return dt_B;
        }else{
            if("".equals(this.CanonicalName)){
                dt_B = new byte[dt.length()];
                for(int i=0;i<dt.length();i++){
                    dt_B[i]=(byte)dt.charAt(i);
                }
                return dt_B;
            }
        }
        // Encodes with the named charset. An unknown name makes this throw, which is caught below.
        dt_B = dt.getBytes(CanonicalName);
        return dt_B;
    }catch(Exception ex){
      logger.error("String convert error",ex);
      // Returns null on any failure instead of throwing, so callers receive null bytes.
      return null;
    }
	}

	/********************************************************************
	 * 指定数の空白キャラクターデータ作成
	 ********************************************************************/
	private char[] createWhiteSpaceChars(int num){
		// A negative num makes the array creation throw NegativeArraySizeException. A num of 0
		// gives an empty array.
		char chr[] = new char[num];
		for(int i=0;i<num;i++){
			chr[i] = ' ';
		}
		return chr;
	} 
}
