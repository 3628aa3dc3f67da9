package jpos.toshibatec.posprinter.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * <p>TRSTA1x向けのデバイスマネージャ</p>
 *
 */
public class TRSTA1xBaseDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable {
	// プロパティ管理データ
	protected POSPrinterPropData propdata = null;
	protected POSPrinterServiceDiscernment discernment = null;
	
	// ２面ページモードの情報
	protected DoubleSideInfo dsInfo = null;

	// 内部変数
	private int transactionCtrl = 0;
	private List asyncList = null;

	//	トランザクション制御
	private List convTransactionPrintData( Object[] paramList , List execList ) throws JposException {
		int command = 0;
		byte[] addByteData = null;
		int writeDataLength = 0;
		List data = null;
		String bitmapFilePath = "";
		Attribute occurredAttribute = null;
		
		// paramList[1] holds the transaction mode. Only PTR_TP_NORMAL builds commands; any other
		// mode leaves data null, so null is returned.
		int transactionMode= ((Integer)paramList[1]).intValue();
				
		// 正常印刷の場合のみコマンドを作成
		switch( transactionMode ){
			
		case POSPrinterConst.PTR_TP_NORMAL:        //正常印刷
			if(execList == null){
				logger.warn("    transactionList = null");
				return null;
			}
			if (execList.size()==0) {
                // An empty transaction still yields the back-side print command and the
                // mode-return command when transactionCtrl is 711, and it clears the logo flag for
                // modes 1 to 3. Every other empty transaction returns null, which
                // convAsyncPrintData then skips.
                if( this.transactionCtrl == 711 ){     //裏面印刷
                    logger.info("    transactionList = null(Force PreDefine Command)");
                    List list = new ArrayList();
                    list.add( (byte[])S_BACKDPRINT_DATA.clone() );
                    list.add( doubleModeReturn( this.dsInfo.get2STTrnMode() ) );
                    switch( this.dsInfo.get2STTrnMode() ){
                    case 1:
                    case 2:
                    case 3:
                        dsInfo.setSTLogoFlag( (byte)0x00 );
                        break;
                    }
                    return list;
                }else{
				    logger.warn("    transactionList data none");
				    return null;
                }
			}
			
			data = new ArrayList();
			command = 0;
			
			//	トランザクションモードに合わせてコマンドをセット
			switch( transactionCtrl ){
			case 411:      //レシートセレクション
				data.add( ((byte[])DEV_CMD_2ST_PrintingMode1.clone()) );
				break;				
			case 511:      //スリップセレクション
				data.add( ((byte[])DEV_CMD_2ST_PrintingMode2.clone()) );
				break;				
			case 611:     //レシート・スリップセレクション
				data.add( ((byte[])DEV_CMD_2ST_PrintingMode3.clone()) );
				break;	
				
			case 711:    //裏面印刷
                data.add( ((byte[])S_BACKDPRINT_DATA.clone()) );
				break;
            default:
                //何もしない
                break;
			}
			//	ロゴ印刷待機のリセット
			int trnMode = this.dsInfo.get2STTrnMode();
			// The logo wait flag is cleared only for modes 1, 2 and 3; any other mode leaves it as
			// it is.
			if( trnMode == 1 || trnMode == 2 || trnMode == 3 ){
				this.dsInfo.setSTLogoFlag( (byte)0x00 );
			}
			//	コマンド作成の実行
			for( int cnt = 0; cnt < execList.size(); cnt++ )
			{
				ActionQueueData postData = (ActionQueueData)execList.get(cnt);
				String asyncMethodName = postData.getMethodName();
				Attribute attribute = postData.getAttribute();
					
				if( asyncMethodName.equalsIgnoreCase("printNormal")){
					addByteData = convPrintNormalData( postData.getParamList(), attribute);
				}else if(asyncMethodName.equalsIgnoreCase("cutPaper")){
					addByteData = convCutPaperData( postData.getParamList());
				}else if(asyncMethodName.equalsIgnoreCase("printBarCode")){
					addByteData = convPrintBarCodeData( postData.getParamList(), attribute );
				}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
					List listData = convPrintBitmapData( postData.getParamList(), attribute );
					for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
						data.add( (byte[])listData.get(cnt2) );
						addByteData = null;
					}
				}else if(asyncMethodName.equalsIgnoreCase("rotatePrint")){
					// Only the low 12 bits of the rotation argument are compared. Higher bits
					// therefore do not stop a 180-degree rotation from being sent as the single
					// rotate command.
					if( (((Integer)(postData.getParamList()[1])).intValue() & 0x0FFF) == PTR_RP_ROTATE180 ){
						addByteData = (byte[])DEV_CMD_Rotate_Rotate180.clone();
					}else{
						List listData = convRotatePrintData( postData.getParamList(), postData.getDataList(), attribute );
						for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
							data.add( (byte[])listData.get(cnt2) );
							addByteData = null;
						}
					}
				}else if(asyncMethodName.equalsIgnoreCase("changePrintSide")){
					addByteData = convChangePrintSide( postData.getParamList());
				}else if(asyncMethodName.equalsIgnoreCase("pageModePrint")){
					List listData = convPageModePrint( postData.getParamList(), postData.getDataList() );
					for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
						data.add( (byte[])listData.get(cnt2) );
						addByteData = null;
					}
				}	
				// Converters that return a list add their pieces directly and leave addByteData
				// null, so only single-array results are appended here. A method name not listed
				// above adds nothing.
				if(addByteData != null){
					writeDataLength += addByteData.length;
					data.add( addByteData );
					addByteData = null;
				}
			}
			// The mode-return command is always the last entry, after all queued output.
			data.add( doubleModeReturn( this.dsInfo.get2STTrnMode() ) );
			break;
		}

		return data;
	}
	
	
	//	非同期処理制御
	private List convAsyncPrintData() throws JposException {
		byte[] addByteData = null;
		Attribute occurredAttribute = null;
		int writeDataLength = 0;
		String asyncMethodName = "";
		List data = null;
	
		if(asyncList == null){
			logger.warn("    asyncList = null");
			return null;
		}
		
		//内部コマンド書き込みバッファリング制御
		data = new ArrayList();
		
		//	先頭のデータから実際のコマンドを作成
		ActionQueueData postData = (ActionQueueData)asyncList.get(0);
		asyncMethodName = postData.getMethodName();
		Attribute attribute = postData.getAttribute();
		
		if( asyncMethodName.equalsIgnoreCase("printNormal")){
			//	印字データ
			addByteData = convPrintNormalData( postData.getParamList(), attribute);
		}else if(asyncMethodName.equalsIgnoreCase("cutPaper")){
			//カット用コマンドの生成				
			addByteData = convCutPaperData( postData.getParamList());
		}else if(asyncMethodName.equalsIgnoreCase("printBarCode")){
			//	バーコード印字データ
			addByteData = convPrintBarCodeData( postData.getParamList() , attribute );
		}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
			//	ビットマップ印字データ
			List listData = convPrintBitmapData( postData.getParamList(), attribute );
			for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
				data.add( (byte[])listData.get(cnt2) );
				addByteData = null;
			}
		}else if(asyncMethodName.equalsIgnoreCase("printMemoryBitmap")){
			//	メモリビットマップ印字データ
			List listData = convPrintMemoryBitmapData( postData.getParamList(), attribute );
			for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
				data.add( (byte[])listData.get(cnt2) );
				addByteData = null;
			}
		}
		else if(asyncMethodName.equalsIgnoreCase("rotatePrint")){
			if( (((Integer)(postData.getParamList()[1])).intValue() & 0x0FFF) == PTR_RP_ROTATE180 ){
				addByteData = (byte[])DEV_CMD_Rotate_Rotate180.clone();
			}else{
				List listData = convRotatePrintData( postData.getParamList(), postData.getDataList(), attribute );
				for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
					data.add( (byte[])listData.get(cnt2) );
					addByteData = null;
				}
			}
		}
		else if(asyncMethodName.equalsIgnoreCase("transactionPrint")){
			// A nested transaction returns null for a non-normal mode or an empty list, and in
			// that case nothing is added.
			List listData = convTransactionPrintData( postData.getParamList(), postData.getDataList() );
			if(listData != null) {
				for(int cnt2 = 0;cnt2 < listData.size();cnt2++){
					data.add( (byte[])listData.get(cnt2) );
					addByteData = null;
				}
			}
		}else if(asyncMethodName.equalsIgnoreCase("directIO")){
			// Parameter 1 sends the bytes in paramList[2] as they are. Parameter 5 reads the file
			// named by the first element of paramList[2]. Any other value adds nothing.
			int para1 = ((Integer)(postData.getParamList()[0])).intValue();
			if( para1 == 1 ){
				addByteData = convDioDirectOutput( postData.getParamList() );
			}else if( para1 == 5 ){
				addByteData = convDioFileOutput( postData.getParamList() );
			}
		}
		if(addByteData != null){
			writeDataLength += addByteData.length;
			//バッファに追加
			data.add( addByteData );
			addByteData = null;
		}
		
		return data;
	}

	//画像データ登録処理
	private List convSetBitmapData( Object[] paramList )  throws JposException {
		// paramList[5] must be a BitmapInfo. It is stored under its bitmap number only after the
		// image conversion returns, so an exception from the conversion leaves the stored info
		// unchanged.
		BitmapInfo info = (BitmapInfo)paramList[5];
		
		//ビットマップ登録
		List list = new BMPImageManager(discernment).convSetBitmapData(paramList);
		
		//管理データ蓄積
		setBitmapInfo(info.getBitmapNumber(), info);
		
		return list;
	}
	
	// Print DownloadBitmap
	private byte[] convPrintDLBitmapData( int number ,Attribute printAtt ) throws JposException {
		int byteDataLength = 0;
		
		byte[] addByteData = null; 
		logger.info("    convPrintDLBitmapData()");
		printAttributeInfo(printAtt);
		List list = new ArrayList();
		//	印字方向の制御
		if( printAtt.getRecRotate() != printAtt.getRecRotateBitmap() ){
			addByteData = makePrintDirection(2, printAtt );
			list.add(addByteData);
			byteDataLength += addByteData.length;
			addByteData = null;
		}
		
		//ダウンロードビットマップ
		addByteData = (byte[])DEV_CMD_PrintDownloadBitImage.clone();
		// The device index is zero-based: bitmap number 1 is sent as 0, and number 2 as 1.
		addByteData[2] = (byte)(number-1);
		
		list.add(addByteData);
		byteDataLength += addByteData.length;
		addByteData = null;
		//	印字方向の制御
		if( printAtt.getRecRotate() != printAtt.getRecRotateBitmap() ){
			addByteData = makePrintDirection(0, printAtt );
			list.add(addByteData);
			byteDataLength += addByteData.length;
			addByteData = null;
		}
		
		//	byte型変換
		try{
			addByteData = convByteListToByte(list, byteDataLength);
		}catch(JposException ex){
			throw ex;
		}
		
		list.clear();
		return addByteData;
	}
	

	/**
	 * Value 3 toggles against the stored side, and any stored side other than 1 flips to front. An
	 * unlisted value returns null and leaves the stored side unchanged.
	 */
	private byte[] convChangePrintSide( Object[] paramList ) throws JposException{
		byte[] byteData = null;
		
		switch( ((Integer)paramList[0]).intValue() ){
			case 1:         //表面
				byteData = (byte[])DEV_CMD_TPS_Front.clone();
				this.dsInfo.setPrintSide( 1 );
				break;
			case 2:         //裏面
				byteData = (byte[])DEV_CMD_TPS_Back.clone();
				this.dsInfo.setPrintSide( 2 );
				break;
			case 3:         //反転
				if( this.dsInfo.getPrintSide() == 1 ){
					byteData = (byte[])DEV_CMD_TPS_Back.clone();
					this.dsInfo.setPrintSide( 2 );
				}else{ 
					byteData = (byte[])DEV_CMD_TPS_Front.clone();
					this.dsInfo.setPrintSide( 1 );
				}
				break;
		}
		return byteData;
		
	}
	private List convPageModePrint( Object[] paramList , List dataList ) throws JposException{
		byte[] byteData = null;
		String asyncMethodName = "";
		List addList = null;
		List data = null;
		Attribute attribute = null;
		int posX = 0, posY = 0, width = 0, height = 0;
		int control = ((Integer)paramList[0]).intValue();

		//	2:Print  3:Print and end PageModePrint
		if( control == 2 || control == 3 ){
			data = new ArrayList();
	   		//Enter PageModePrint
			data.add( (byte[])DEV_CMD_PM_Start.clone() );
			
			for(int cont = 0;cont < dataList.size();cont++){
				PageModePrintArea areaInfo = (PageModePrintArea)dataList.get(cont);
				posX = areaInfo.getPosX();			 		//Ｘ絶対位置（ドット数）
			 	posY = areaInfo.getPosY();					//Ｙ絶対位置（ドット数）
			 	width = areaInfo.getWidth();				//エリアのディフォルト幅
			 	height = areaInfo.getHeight();				//エリアのディフォルト高さ
			 	
			 	//Set print area
				byteData = (byte[])DEV_CMD_PM_SetPrintArea.clone();
				// Each value is written low byte first, starting at offset 2. For example, posX
				// 300 becomes 44, 1. Values must fit in 16 bits, because the cast drops anything
				// above.
				int cnt = 2;                                                                        		
		        byteData[cnt++] = (byte)(posX % 256);
		        byteData[cnt++] = (byte)(posX / 256);
				byteData[cnt++] = (byte)(posY % 256);
				byteData[cnt++] = (byte)(posY / 256);
				byteData[cnt++] = (byte)(width % 256);
				byteData[cnt++] = (byte)(width  / 256);
				byteData[cnt++] = (byte)(height % 256);
				byteData[cnt++] = (byte)(height / 256);
		   		data.add( byteData );
		   		byteData = null;
		   		
		   		// The default left-to-right direction is sent once, after the first area is set.
		   		if(cont == 0){
					//Set Default Direction
					data.add( (byte[])DEV_CMD_PM_Direction_LeftToRight.clone() );
		   		}
		   		
		   		//	印字データ作成
				List addDataList = areaInfo.getDataList();
				if( addDataList != null ){						
					for( int cnt2 = 0; cnt2 < addDataList.size(); cnt2++ ){
						ActionQueueData postData = (ActionQueueData)addDataList.get(cnt2);
						asyncMethodName = postData.getMethodName();
			  			attribute = postData.getAttribute();
			  			if( asyncMethodName.equalsIgnoreCase("printNormal")){
		  					data.add( convPrintNormalData( postData.getParamList() , attribute ) );
		  				}else if( asyncMethodName.equalsIgnoreCase("printBarCode")){
		  					data.add( convPrintBarCodeData( postData.getParamList() , attribute ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("printBitmap")){
		  					addList = new ArrayList();
		  					addList = convPrintBitmapData(postData.getParamList(),postData.getAttribute());
  							for(int cnt3 = 0;cnt3 < addList.size();cnt3++){
  								data.add( (byte[])addList.get(cnt3) );
  							}
		  				}else if(asyncMethodName.equalsIgnoreCase("printMemoryBitmap")){
		  					addList = new ArrayList();
		  					addList = convPrintMemoryBitmapData(postData.getParamList(),postData.getAttribute());
  							for(int cnt3 = 0;cnt3 < addList.size();cnt3++){
  								data.add( (byte[])addList.get(cnt3) );
  							}
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModePrintDirection")){
		  					//Send Set Print Direction Command
  							data.add( convSetPageModeDescription( postData.getParamList() ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModeHorizontalPosition")){
		  					//Send Set Horizontal Position Command
  							data.add( convSetPageModeHorizontalPosition( postData.getParamList() ) );
		  				}else if(asyncMethodName.equalsIgnoreCase("setPageModeVerticalPosition")){
		  					//Send Set Vertical Position Command
  							data.add( convSetPageModeVerticalPosition( postData.getParamList() ) );
		  				}
		  			}
	  			}
			}
			if( control == 2 ){
				//Print
				data.add( (byte[])DEV_CMD_PM_Print.clone() );
			}else if( control == 3 ){
				//Print and end PageModePrint
				data.add( (byte[])DEV_CMD_PM_PrintAndEndPageMode.clone() );
			}
		}
		return data;
	}
	

	private byte[] convDioDirectOutput( Object[] paramList ) throws JposException{
		// The caller's array is returned without a copy.
		return (byte[])paramList[2];
	}
	
	private byte[] convDioFileOutput( Object[] paramList ) throws JposException{
		byte[] byteData = null;
		String fileType = "";
		String errorMsg = "";
		String baseName = "";
		String filePath[] = (String[])paramList[2];
		String errorPos = "";
		int localErrorCode = 0;
		File inFile = null;
		try{
			baseName = filePath[0];
			inFile = new File(baseName);
			// The size check keeps the int cast below from overflowing. For a missing file,
			// length() is 0, and opening the stream then throws FileNotFoundException, reported as
			// JPOS_E_NOEXIST.
			if( inFile.length() > Integer.MAX_VALUE ){
				errorPos = "000";
				errorMsg = "file size to big.";	
				String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
				throw new JposException( JPOS_E_ILLEGAL ,message);
			}else{
				byteData = new byte[(int)inFile.length()];
			}
			FileInputStream inputFile = new FileInputStream(baseName);    
			inputFile.read(byteData);
			inputFile.close();
		}catch( JposException ex){
			throw ex;
		}catch( FileNotFoundException ex){
			errorPos = "000";
			errorMsg = "FileNotFoundException. message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_NOEXIST , message , ex);				
		}catch( IOException ex){
			errorPos = "000";
			errorMsg = "IOException. message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_FAILURE , message , ex);				
		}catch( Exception ex){
			errorPos = "000";
			errorMsg = ex.getClass() + ". message=" + ex.getMessage();
			String message = POSPrinterServiceDiscernment.makeExcMsg(errorPos,errorMsg,"?????");
			throw new JposException(JPOS_E_FAILURE , message , ex);
		}
		return byteData;
	}

	//Set Character Set
 	private byte[] convSetCharacterSet( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int type = ((Integer)paramList[0]).intValue();
 		byte coadPage = 0x00;
 		
 		// These map the requested type to the device code-page number. Any unlisted type,
 		// including 949 and 54936, sends 0.
 		switch(type){
 			case 437:
 				coadPage = 0;			
 				break;
 			case 850:					//Multilingual
 				coadPage = 2;
 				break;
 			case 852:					//Slavic
 				coadPage = 6;
 				break;
 			case 857:					//Turkish
 				coadPage = 8;
 				break;
 			case 858:					//Multilingual(with PC858)
 				coadPage = 10;
 				break;
 			case 860:					//Portugal
 				coadPage = 3;
 				break;
 			case 863:					//Canada-French
 				coadPage = 4;
 				break;
 			case 865:					//Nordic
 				coadPage = 5;
 				break;
 			case 866:					//Russian
 				coadPage = 7;
 				break;
 			case 1252:					//Windows Character Set
 				coadPage = 9;
 				break;
 				
 			default:
 				coadPage = 0;
 				break;	 				
 		}
 		
		// The copy loop takes all but the last byte of DEV_CMD_Select_CodePage, and coadPage takes
		// that last position. Types 949 and 54936 then append the Kanji-on command.
		if( type == 949 || type == 54936 ){
			int size =  DEV_CMD_Select_CodePage.length + DEV_CMD_Kanji_On.length ;
			byteData =  new byte[size];
			int cnt=0;
			//	コードページ指定
			for( int i=0; i < DEV_CMD_Select_CodePage.length-1; i++){
				byteData[cnt++] = DEV_CMD_Select_CodePage[i];
			}
		 	byteData[cnt++] = (byte)coadPage;
		 	//	漢字指定コマンド
		 	for( int i=0; i < DEV_CMD_Kanji_On.length; i++){
				byteData[cnt++] = DEV_CMD_Kanji_On[i];
			 }	
		}else{
			int size =  DEV_CMD_Select_CodePage.length ;
			// Kanji-off is appended only when the current character set is 949 or 54936, and the
			// buffer size grows to match.
			if( propdata.getCharacterSet() == 949 || propdata.getCharacterSet() == 54936 ){
				size += DEV_CMD_Kanji_Off.length;
			}
			byteData =  new byte[size];
			int cnt=0;
			
			//	コードページ指定
			for( int i=0; i < DEV_CMD_Select_CodePage.length-1; i++){
				byteData[cnt++] = DEV_CMD_Select_CodePage[i];
			}
			byteData[cnt++] = (byte)coadPage;
			// 現在の文字セットが漢字指定中の場合
			if( propdata.getCharacterSet() == 949 || propdata.getCharacterSet() == 54936 ){
				//	漢字解除コマンド
				for( int i=0; i < DEV_CMD_Kanji_Off.length; i++){
					byteData[cnt++] = DEV_CMD_Kanji_Off[i];
				}
			}
		}
	
		return byteData;
 	}
 	
 	//Set RecLineSpacing
 	private byte[] convSetRecLineSpacing( Object[] paramList ) throws JposException{
 		byte[] cmd = null;
 		int lineSpacing = ((Integer)paramList[0]).intValue();
 		
 		// The spacing is raised to the receipt line height when below it and capped at 255 because
 		// it is sent as one byte. For example, 300 is sent as 255.
 		if(lineSpacing < propdata.getRecLineHeight()){
			lineSpacing = propdata.getRecLineHeight();
		}else if(lineSpacing > 255){
			lineSpacing = 255;
		}
 		cmd = (byte[])DEV_CMD_set_LineSpacing.clone();
 		cmd[cmd.length-1] = (byte)lineSpacing;
 		return cmd;
 	}
 	
 	//Set PageModePrintDirection
 	private byte[] convSetPageModeDescription( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int direction = ((Integer)paramList[0]).intValue();
 		
 		// Values outside 1 to 4 return null.
 		switch( direction ){
 			case 1:               //Transverse Left to right
 				byteData = (byte[])DEV_CMD_PM_Direction_LeftToRight.clone();
 				break;
 			case 2:                  //Upward                   
 				byteData = (byte[])DEV_CMD_PM_Direction_BottomToTop.clone();
 				break;
 			case 3:                //Transverse Right to left
 				byteData = (byte[])DEV_CMD_PM_Direction_RightToLeft.clone();
 				break;
 			case 4:                //Downward    
 				byteData = (byte[])DEV_CMD_PM_Direction_TopToBottom.clone();
 				break;
 		}
 		return byteData;
 	}
 	
  	//Set PageModeHorizontalPosition
 	private byte[] convSetPageModeHorizontalPosition( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int hPos = ((Integer)paramList[0]).intValue();
 		
		byteData = (byte[])DEV_CMD_Align_Dots.clone();
		// The position goes into the last two bytes, low byte first. For example, 520 becomes 8,
		// 2.
		byteData[byteData.length-2] = (byte)(hPos%256);
		byteData[byteData.length-1] = (byte)(hPos/256);
		
		return byteData;
 	}
 	
 	//Set PageModeVerticalPosition
 	private byte[] convSetPageModeVerticalPosition( Object[] paramList ) throws JposException{
 		byte[] byteData = null;
 		int vPos = ((Integer)paramList[0]).intValue();
 		
		byteData = (byte[])DEV_CMD_Vertical_Dots.clone();
		// The position goes into the last two bytes, low byte first. For example, 260 becomes 4,
		// 1.
		byteData[byteData.length-2] = (byte)(vPos%256);
		byteData[byteData.length-1] = (byte)(vPos/256);
		
		return byteData;
 	}
 	
 	//Start FlashROM
 	private byte[] convStartFlashROM( Object[] paramList ) throws JposException{
 		byte[] cmd = null;
 		cmd = (byte[])DEV_CMD_Partial_Cut.clone();
 		return cmd;
 	}
}
