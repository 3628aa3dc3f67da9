package jpos.toshibatec.posprinter.device;

import java.io.IOException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventThreadFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import power.monitor.PowerMonitor;
import power.monitor.PowerStateListener;

public class TRSTC10BIDeviceManager implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable{ 
	private static Log				logger				= LogFactory.getLog(TRSTC10BIDeviceManager.class);
	// デバイス状態監視スレッドの状態を表す定数
	public static final int			THREAD_BEGINING		= 1;
	public static final int			THREAD_ENDED		= 2;
	public static final int			THREAD_SUSPEND		= 3;
	
	// 担当クラス
	protected JavaPOSEventManager	eventMgr			= null;
	protected JavaPOSEventThread	eventThread			= null;
	protected POSPrinterPropData	propdata			= null;
	protected POSPrinterServiceDiscernment	discernment	= null;
	protected ISetting				setting				= null;
	protected IDeviceManagerEx		commMgr				= null;
	
	// デバイス状態監視スレッド
	private Thread					deviceWatcherThread	= null;
	private boolean					killDWThread		= false;	// スレッド停止
	private boolean					suspendFlag         = false;    // Suspend Sequence for running thread
	private int						stateDWThread		= THREAD_ENDED;
	
	// デバイス担当クラス(1xxシリーズ共通)
	private TRSTA1xBaseDeviceManager baseDeviceMgr		= null;
	// リアルタイムステータスデータ
	private byte[]					deviceStatebyte		= new byte[4];
	// リアルタイムステータスデータ受信完了フラグ
	private boolean					deviceStatusRead	= false;
	
	// ACK/NAK・CR受信待ち
	private boolean					waitACK				= false;
	private boolean					waitCR				= false;
	private byte					rcvData				= 0x00;
	// 大容量データ出力時の排他制御フラグ
	private boolean					sendLargeDataFlg	= false;
	private Object					RWthreadLock		= new Object();
	private Object					devAccessLock		= new Object();
	
	private long 					lPowerHandle = 0L;
    private S3Structure              S3struc;
    private boolean                   bTrans;
    private boolean                   bPredef;
    private boolean                   bRotate;
    private boolean                   bSide1;
    private boolean                   bDS;
	
	PowerMonitor powerMonitor = new PowerMonitor(new PowerStateListener()
	{
		public void powerStateChange(int nEvent) {
			String str = "";
			
			logger.info("standby requested event = " + nEvent);

			switch(nEvent){
				case 4 :	// PBT_APMSUSPEND
					logger.info("PBT_APMSUSPEND\n");
					if (setting.getSetting("S3Support").equalsIgnoreCase("true")){
						if (!propdata.getClaimed()){
							logger.info("Not Claimed");
							suspendDWThread();
							logger.info("System is suspending operation\n");
							break;
						}
						if (!propdata.getDeviceEnabled()){
							logger.info("Not Enabled");
							suspendDWThread();
							logger.info("System is suspending operation\n");
							break;
						}
						logger.info("Suspend Sequence Start");
						try{ 
							suspendFlag = true;
			    			S3struc.SaveTransToFile(propdata.getPhysicalDeviceName());
						} catch(Exception ex){
			    			logger.info("Suspend Sequence => Failed to save Transaction data to File");
							}
						
					}
					suspendDWThread();
					logger.info("System is suspending operation\n");
					break;
				case 7:		// PBT_APMRESUMESUSPEND
					logger.info("PBT_APMRESUMESUSPEND\n");
					resumeDWThread();
					
					try{
						Thread.sleep(5000);
					} catch (InterruptedException ex){}
					
					if (setting.getSetting("S3Support").equalsIgnoreCase("true")){
						if (!propdata.getClaimed()){
							logger.info("Not Claimed");
							logger.info("Operation resuming after suspension\n");
							break;
						}
						if (!propdata.getDeviceEnabled()){
							logger.info("Not Enabled");
							logger.info("Operation resuming after suspension\n");
							break;
						}
							
						suspendFlag = false;
						try{
							Thread.sleep(100);
						}catch (InterruptedException ex){}
						ChangeDevicePowerMode();
						if(bTrans == true){							
							S3struc.SetOnSuspendFlag(true);
							try{
								if (bRotate){
									logger.info("Change rotation back to normal");
									rotatePrint(PTR_S_RECEIPT,PTR_RP_NORMAL);
								}	
							}catch(JposException e){logger.info("Fail to change rotation back to normal. " + e.getErrorCode());}
							if (bDS){
								try{
									if (!bSide1){
										logger.info("Change print side back to side 1");
										changePrintSide(PTR_PS_SIDE1);
									}
								}catch(JposException e){logger.info("Fail to change rotation back to side 1. " + e.getErrorCode());}
								
								try{
									str = "\n\n\n\n\n\n\n";
									printNormal(PTR_S_RECEIPT,str);
								}catch(JposException e){logger.info("printNormal fail. " + e.getErrorCode());}
							}
							try{
								logger.info("Ending TransactionPrint Method");
								transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);
							}catch(JposException e){logger.info("Fail to end transaction. " + e.getErrorCode());}
							try{
								logger.info("Feed and cut");
								str = "\u001b|100fP";
								printNormal(PTR_S_RECEIPT,str);
							}catch(JposException e){logger.info("Fail to perform feed and cut. " + e.getErrorCode());}
							bTrans = true;
						}
						S3struc.SetOnSuspendFlag(false);
						//Logo
						logger.info("Before ReadBMPFile");
						try{
							S3struc.ReadBMPFile(propdata.getPhysicalDeviceName());
						}catch(IOException e){}
						//Trans
						try{
							S3struc.ReadTransFile(propdata.getPhysicalDeviceName());
						}catch(IOException e){}
						
						S3struc.SetOnSuspendFlag(true);
						
						try{
							setCharacterSet(propdata.getCharacterSet());
						}catch(JposException e){}
						try{
							setAsyncMode(propdata.getAsyncMode());
						}catch(JposException e){}
						try{
							setMapMode(propdata.getMapMode());
						}catch(JposException e){}
						try{
							setRecLineHeight(propdata.getRecLineHeight());
						}catch(JposException e){}
						try{
							setRecLineChars(propdata.getRecLineChars());
						}catch(JposException e){}
						try{
							setRecLineSpacing(propdata.getRecLineSpacing());
						}catch(JposException e){}
						
						
						
						SendS3BMPParam();
						
						SendS3TransParam();
												
						S3struc.SetOnSuspendFlag(false);
					}
					logger.info("Operation resuming after suspension\n");
					break;
				case 9:		// PBT_APMBATTERYLOW
					logger.info("PBT_APMBATTERYLOW\n");
					break;
				case 10:	// PBT_APMPOWERSTATUSCHANGE
					logger.info("PBT_APMPOWERSTATUSCHANGE\n");
					ChangeDevicePowerMode();
					break;
			}
		}
		});
	
    public TRSTC10BIDeviceManager(POSPrinterServiceDiscernment dis){
		discernment = dis;
		eventThread = POSPrinterEventThreadFactory.getInstance(discernment, null);
		eventMgr = POSPrinterEventManagerFactory.getInstance(discernment, null);
		propdata = POSPrinterPropData.getInstance(discernment);
		setting = POSPrinterSettingFactory.getInstance(discernment);
		baseDeviceMgr = new TRSTA1xBaseDeviceManager(discernment, this);
		baseDeviceMgr.makeDeviceESCList();
		
		S3struc = new S3Structure();
		
		setThreadState(THREAD_ENDED);
    }
    
    public void destructor(){
		discernment = null;
		eventThread = null;
		eventMgr = null;
		propdata = null;
		setting = null;
		baseDeviceMgr.destructor();
		baseDeviceMgr = null;
		S3struc = null;
	}
    
	// デバイス固有情報取得
    public String getPhysicalDeviceDescription(){
		return baseDeviceMgr.getPhysicalDeviceDescription();
    }
	public String getPhysicalDeviceName(){
		return baseDeviceMgr.getPhysicalDeviceName();
	}
    
	// デバイス制御メソッド
	public void openDevice(Object context) throws JposException{
		try{
			S3struc.InitBmp();
			S3struc.InitPredef();
			S3struc.InitTrans();
			
			commMgr = SerialCommFactory.getInstance(discernment, setting, setting.getSetting("deviceBus"));
			commMgr.openDevice(null);
			baseDeviceMgr.openDevice(null);
		}
		catch (JposException e){
			throw e;
		}
	}

	public void closeDevice() throws JposException{
		baseDeviceMgr.closeDevice();
		commMgr.closeDevice();
		SerialCommFactory.deleteInstance(discernment, setting.getSetting("deviceBus"));
	}

	public void enableDevice() throws JposException{
		try{
			lPowerHandle = powerMonitor.create();
			
			beginDWThread();
			
			waitForReadStatus();
			baseDeviceMgr.initPrinter();
			
			baseDeviceMgr.enableDevice();
			if (setting.getSetting("S3Support").equalsIgnoreCase("true")) {
				if (setting.getSetting("S3AtEnable").equalsIgnoreCase("true")){
					S3struc.SetOnSuspendFlag(false);
					
					try{
						S3struc.ReadBMPFile(propdata.getPhysicalDeviceName());
						
					}catch(java.io.IOException e){}
					S3struc.SetOnSuspendFlag(true);
					
					SendS3BMPParam();
					
					S3struc.SetOnSuspendFlag(false);
				}
			}
			
			ChangeDevicePowerMode();
		}
		catch (JposException e){
			baseDeviceMgr.disableDevice();
			terminateDWThread(1000);
			throw e;
		}
	}

	public void disableDevice() throws JposException{
		powerMonitor.destroy(lPowerHandle);
		baseDeviceMgr.disableDevice();
		terminateDWThread(1000);
	}
	
	public void writeDevice(byte[] data)throws JposException{
		String str = "";
		String tmp = "";
		String tmpAll = "";
		int max = 0;
		String lengthText = "";
		
		try{
			if (data == null)
				return;
			lengthText = " length=" + data.length;
			max= Integer.parseInt(setting.getSetting("logMaxForWrite"));
			if (data.length < max)
				max = data.length;
			tmp = POSPrinterServiceDiscernment.byteToHexStringList(data, " ", max, -1);
			tmpAll = tmp;
			
			// logger output
			str = "    write" + lengthText + ", data=" + tmp;
			logger.info(str);
			
			baseDeviceMgr.checkDeviceStatus();
			
			commMgr.writeDevice(data);
		}
		catch(JposException e){
			logger.error(e.getMessage());
			throw e;
		}
		catch(Exception e){
			str = "300:write failure. " + e.getMessage();
			logger.error(str, e);
			throw new JposException(JPOS_E_ILLEGAL, str, e);
		}
	}

	public int readDevice(byte[] data, int sizeExpected)throws JposException{
		int responseNum = 0;
		String tmp = "";
		
		try{
			responseNum = commMgr.readDevice(data, sizeExpected);
			return responseNum;
		}
		catch(Exception e){
			String str = "200:read failure. " + e.getMessage();
			logger.error(str, e);
			throw new JposException(JPOS_E_ILLEGAL, str, e);
		}
	}

	public Object deviceIOCtrl(int ctrl_code, Object param)throws JposException{
		switch(ctrl_code){
		case 8:			// スレッド中断
			suspendDWThread();
			break;
		case 9:			// スレッド再開
			resumeDWThread();
			break;
		case CommManagerConst.IO_DIO_RW_LOCK:		// ロック
			lockReadWrite();
			break;
		case CommManagerConst.IO_DIO_RW_UNLOCK:		// ロック解除
			unlockReadWrite();
			break;
		default:
			return baseDeviceMgr.deviceIOCtrl(ctrl_code, param);
		}
		return null;
	}

	// POS共通のプロパティ取得
	public int getCapPowerReporting(){
		return JPOS_PR_NONE;
	}
	public int getPowerNotify(){
		return baseDeviceMgr.getPowerNotify();
	}
	public void setPowerNotify(int PowerNotify) throws JposException{
		baseDeviceMgr.setPowerNotify(PowerNotify);
	}
	public int getPowerState(){
		return baseDeviceMgr.getPowerState();
	}
	public boolean getCapStatisticsReporting(){
		return baseDeviceMgr.getCapStatisticsReporting();
	}
	public boolean getCapUpdateStatistics(){
		return baseDeviceMgr.getCapUpdateStatistics();
	}
	public String retrieveStatistics(String[] statArray) throws JposException{
		return baseDeviceMgr.retrieveStatistics(statArray);
	}
	public void resetStatistics(String statArray) throws JposException{
		baseDeviceMgr.resetStatistics(statArray);
	}
	public void updateStatistics(String statArray) throws JposException{
		baseDeviceMgr.updateStatistics(statArray);
	}
	public boolean getCapCompareFirmwareVersion(){
		return baseDeviceMgr.getCapCompareFirmwareVersion();
	}
	public boolean getCapUpdateFirmware(){
		return baseDeviceMgr.getCapUpdateFirmware();
	}
	public void compareFirmwareVersion(String controlObjectVersion, int[] result) throws JposException{
		baseDeviceMgr.compareFirmwareVersion(controlObjectVersion, result);
	}
	public void updateFirmware(String controlObjectVersion) throws JposException{
		baseDeviceMgr.updateFirmware(controlObjectVersion);
	}

	// POSPrinterのプロパティ取得
	public int getCapCharacterSet(){
		return baseDeviceMgr.getCapCharacterSet();
	}
	public boolean getCapConcurrentJrnRec(){
		return baseDeviceMgr.getCapConcurrentJrnRec();
	}
	public boolean getCapConcurrentJrnSlp(){
		return baseDeviceMgr.getCapConcurrentJrnSlp();
	}
	public boolean getCapConcurrentPageMode(){
		return baseDeviceMgr.getCapConcurrentPageMode();
	}
	public boolean getCapConcurrentRecSlp(){
		return baseDeviceMgr.getCapConcurrentRecSlp();
	}
	public boolean getCapCoverSensor(){
		return baseDeviceMgr.getCapCoverSensor();
	}
	public boolean getCapMapCharacterSet(){
		return baseDeviceMgr.getCapMapCharacterSet();
	}
	public boolean getCapTransaction(){
		return baseDeviceMgr.getCapTransaction();
	}
	public boolean getCapJrnPresent(){
		return baseDeviceMgr.getCapJrnPresent();
	}
	public boolean getCapJrn2Color(){
		return baseDeviceMgr.getCapJrn2Color();
	}
	public boolean getCapJrnBold(){
		return baseDeviceMgr.getCapJrnBold();
	}
	public boolean getCapJrnDhigh(){
		return baseDeviceMgr.getCapJrnDhigh();
	}
	public boolean getCapJrnDwide(){
		return baseDeviceMgr.getCapJrnDwide();
	}
	public boolean getCapJrnDwideDhigh(){
		return baseDeviceMgr.getCapJrnDwideDhigh();
	}
	public boolean getCapJrnEmptySensor(){
		return baseDeviceMgr.getCapJrnEmptySensor();
	}
	public boolean getCapJrnItalic(){
		return baseDeviceMgr.getCapJrnItalic();
	}
	public boolean getCapJrnNearEndSensor(){
		return baseDeviceMgr.getCapJrnNearEndSensor();
	}
	public boolean getCapJrnUnderline(){
		return baseDeviceMgr.getCapJrnUnderline();
	}
	public int getCapJrnCartridgeSensor(){
		return baseDeviceMgr.getCapJrnCartridgeSensor();
	}
	public int getCapJrnColor(){
		return baseDeviceMgr.getCapJrnColor();
	}
	public boolean getCapRecPresent(){
		return baseDeviceMgr.getCapRecPresent();
	}
	public boolean getCapRec2Color(){
		return baseDeviceMgr.getCapRec2Color();
	}
	public boolean getCapRecBarCode(){
		return baseDeviceMgr.getCapRecBarCode();
	}
	public boolean getCapRecBitmap(){
		return baseDeviceMgr.getCapRecBitmap();
	}
	public boolean getCapRecBold(){
		return baseDeviceMgr.getCapRecBold();
	}
	public boolean getCapRecDhigh(){
		return baseDeviceMgr.getCapRecDhigh();
	}
	public boolean getCapRecDwide(){
		return baseDeviceMgr.getCapRecDwide();
	}
	public boolean getCapRecDwideDhigh(){
		return baseDeviceMgr.getCapRecDwideDhigh();
	}
	public boolean getCapRecEmptySensor(){
		return baseDeviceMgr.getCapRecEmptySensor();
	}
	public boolean getCapRecItalic(){
		return baseDeviceMgr.getCapRecItalic();
	}
	public boolean getCapRecLeft90(){
		return baseDeviceMgr.getCapRecLeft90();
	}
	public boolean getCapRecNearEndSensor(){
		return baseDeviceMgr.getCapRecNearEndSensor();
	}
	public boolean getCapRecPapercut(){
		return baseDeviceMgr.getCapRecPapercut();
	}
	public boolean getCapRecRight90(){
		return baseDeviceMgr.getCapRecRight90();
	}
	public boolean getCapRecRotate180(){
		return baseDeviceMgr.getCapRecRotate180();
	}
	public boolean getCapRecStamp(){
		return baseDeviceMgr.getCapRecStamp();
	}
	public boolean getCapRecUnderline(){
		return baseDeviceMgr.getCapRecUnderline();
	}
	public int getCapRecCartridgeSensor(){
		return baseDeviceMgr.getCapRecCartridgeSensor();
	}
	public int getCapRecColor(){
		return baseDeviceMgr.getCapRecColor();
	}
	public int getCapRecMarkFeed(){
		return baseDeviceMgr.getCapRecMarkFeed();
	}
	public boolean getCapRecPageMode(){
		return baseDeviceMgr.getCapRecPageMode();
	}
	public boolean getCapSlpPresent(){
		return baseDeviceMgr.getCapSlpPresent();
	}
	public boolean getCapSlpFullslip(){
		return baseDeviceMgr.getCapSlpFullslip();
	}
	public boolean getCapSlp2Color(){
		return baseDeviceMgr.getCapSlp2Color();
	}
	public boolean getCapSlpBarCode(){
		return baseDeviceMgr.getCapSlpBarCode();
	}
	public boolean getCapSlpBitmap(){
		return baseDeviceMgr.getCapSlpBitmap();
	}
	public boolean getCapSlpBold(){
		return baseDeviceMgr.getCapSlpBold();
	}
	public boolean getCapSlpDhigh(){
		return baseDeviceMgr.getCapSlpDhigh();
	}
	public boolean getCapSlpDwide(){
		return baseDeviceMgr.getCapSlpDwide();
	}
	public boolean getCapSlpDwideDhigh(){
		return baseDeviceMgr.getCapSlpDwideDhigh();
	}
	public boolean getCapSlpEmptySensor(){
		return baseDeviceMgr.getCapSlpEmptySensor();
	}
	public boolean getCapSlpItalic(){
		return baseDeviceMgr.getCapSlpItalic();
	}
	public boolean getCapSlpLeft90(){
		return baseDeviceMgr.getCapSlpLeft90();
	}
	public boolean getCapSlpNearEndSensor(){
		return baseDeviceMgr.getCapSlpNearEndSensor();
	}
	public boolean getCapSlpRight90(){
		return baseDeviceMgr.getCapSlpRight90();
	}
	public boolean getCapSlpRotate180(){
		return baseDeviceMgr.getCapSlpRotate180();
	}
	public boolean getCapSlpUnderline(){
		return baseDeviceMgr.getCapSlpUnderline();
	}
	public boolean getCapSlpBothSidesPrint(){
		return baseDeviceMgr.getCapSlpBothSidesPrint();
	}
	public int getCapSlpCartridgeSensor(){
		return baseDeviceMgr.getCapSlpCartridgeSensor();
	}
	public int getCapSlpColor(){
		return baseDeviceMgr.getCapSlpColor();
	}
	public boolean getCapSlpPageMode(){
		return baseDeviceMgr.getCapSlpPageMode();
	}
	public String getCharacterSetList(){
		return baseDeviceMgr.getCharacterSetList();
	}
	public String getFontTypefaceList(){
		return baseDeviceMgr.getFontTypefaceList();
	}
	public String getJrnLineCharsList(){
		return baseDeviceMgr.getJrnLineCharsList();
	}
	public String getRecLineCharsList(){
		return baseDeviceMgr.getRecLineCharsList();
	}
	public String getRecBarCodeRotationList(){
		return baseDeviceMgr.getRecBarCodeRotationList();
	}
	public String getRecBitmapRotationList(){
		return baseDeviceMgr.getRecBitmapRotationList();
	}
	public String getSlpLineCharsList(){
		return baseDeviceMgr.getSlpLineCharsList();
	}
	public String getSlpBarCodeRotationList(){
		return baseDeviceMgr.getSlpBarCodeRotationList();
	}
	public String getSlpBitmapRotationList(){
		return baseDeviceMgr.getSlpBitmapRotationList();
	}

	// PtrProperties(描画系プロパティ)設定
	public void setAsyncMode(boolean asyncMode) throws JposException{
		String strTemp = "";
		
		baseDeviceMgr.setAsyncMode(asyncMode);
		strTemp = "\u0001\u0002" + String.valueOf(asyncMode);
		if(bTrans == true)
			S3struc.SaveTransParam(0,strTemp);
		if(bPredef == true)
			S3struc.SavePredefParam(0,strTemp);
	}
	public void setCartridgeNotify(int cartridgeNotify) throws JposException{
		baseDeviceMgr.setCartridgeNotify(cartridgeNotify);
	}
	public void setCharacterSet(int characterSet) throws JposException{
		String strTemp = "";
		
		baseDeviceMgr.setCharacterSet(characterSet);
		strTemp = "\u0001\u0002" + String.valueOf(characterSet);
		if(bTrans == true)
			S3struc.SaveTransParam(1,strTemp);
		if(bPredef == true)
			S3struc.SavePredefParam(1,strTemp);
	}
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException{
		baseDeviceMgr.setFlagWhenIdle(flagWhenIdle);
	}
	public void setMapCharacterSet(boolean mapCharacterSet) throws JposException{
		baseDeviceMgr.setMapCharacterSet(mapCharacterSet);
	}
	public void setMapMode(int mapMode) throws JposException{
		baseDeviceMgr.setMapMode(mapMode);
		if(bTrans == true)
			S3struc.SaveTransParam(2,"\u0001\u0002" + String.valueOf(mapMode));
		if(bPredef == true)
			S3struc.SavePredefParam(2,"\u0001\u0002" + String.valueOf(mapMode));
	}
	public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) throws JposException{
		String strTemp = "";
		
		baseDeviceMgr.setPageModeHorizontalPosition(pageModeHorizontalPosition);
		strTemp = "\u0001\u0002" + String.valueOf(pageModeHorizontalPosition);
		if(bTrans == true)
			S3struc.SaveTransParam(3,strTemp);
		if(bPredef == true)
			S3struc.SavePredefParam(3,strTemp);
	}
	public void setPageModePrintArea(String pageModePrintArea) throws JposException{
		baseDeviceMgr.setPageModePrintArea(pageModePrintArea);
		if(bTrans == true)
			S3struc.SaveTransParam(4,"\u0001\u0002" + pageModePrintArea);
		if(bPredef == true)
			S3struc.SavePredefParam(4,"\u0001\u0002" + pageModePrintArea);
	}
	public void setPageModePrintDirection(int pageModePrintDirection) throws JposException{
		baseDeviceMgr.setPageModePrintDirection(pageModePrintDirection);
		if(bTrans == true)
			S3struc.SaveTransParam(5,"\u0001\u0002" + String.valueOf(pageModePrintDirection));
		if(bPredef == true)
			S3struc.SavePredefParam(5,"\u0001\u0002" + String.valueOf(pageModePrintDirection));
	}
	public void setPageModeStation(int pageModeStation) throws JposException{
		baseDeviceMgr.setPageModeStation(pageModeStation);
		if(bTrans == true)
			S3struc.SaveTransParam(6,"\u0001\u0002" + String.valueOf(pageModeStation));
		if(bPredef == true)
			S3struc.SavePredefParam(6,"\u0001\u0002" + String.valueOf(pageModeStation));
	}
	public void setPageModeVerticalPosition(int pageModeVerticalPosition) throws JposException{
		baseDeviceMgr.setPageModeVerticalPosition(pageModeVerticalPosition);
		if(bTrans == true)
			S3struc.SaveTransParam(7,"\u0001\u0002" + String.valueOf(pageModeVerticalPosition));
		if(bPredef == true)
			S3struc.SavePredefParam(7,"\u0001\u0002" + String.valueOf(pageModeVerticalPosition));
	}
	public void setRotateSpecial(int rotateSpecial) throws JposException{
		baseDeviceMgr.setRotateSpecial(rotateSpecial);
		if(bTrans == true)
			S3struc.SaveTransParam(8,"\u0001\u0002" + String.valueOf(rotateSpecial));
		if(bPredef == true)
			S3struc.SavePredefParam(8,"\u0001\u0002" + String.valueOf(rotateSpecial));
	}

	// JrnPrinterProperties(ジャーナルプロパティ)設定
	public void setJrnLineChars(int journalLineChars) throws JposException{
		baseDeviceMgr.setJrnLineChars(journalLineChars);
	}
	public void setJrnLineHeight(int journalLineHeight) throws JposException{
		baseDeviceMgr.setJrnLineHeight(journalLineHeight);
	}
	public void setJrnLineSpacing(int journalLineSpacing) throws JposException{
		baseDeviceMgr.setJrnLineSpacing(journalLineSpacing);
	}
	public void setJrnLetterQuality(boolean journalLetterQuality) throws JposException{
		baseDeviceMgr.setJrnLetterQuality(journalLetterQuality);
	}
	public void setJrnCurrentCartridge(int journalCurrentCartridge) throws JposException{
		baseDeviceMgr.setJrnCurrentCartridge(journalCurrentCartridge);
	}

	// RecPrinterProperties(レシートプロパティ)設定
	public void setRecLineChars(int receiptLineChars) throws JposException{
		baseDeviceMgr.setRecLineChars(receiptLineChars);
		if(bTrans == true)
			S3struc.SaveTransParam(9,"\u0001\u0002" + String.valueOf(receiptLineChars));
		if(bPredef == true)
			S3struc.SavePredefParam(9,"\u0001\u0002" + String.valueOf(receiptLineChars));
	}
	public void setRecLineHeight(int receiptLineHeight) throws JposException{
		baseDeviceMgr.setRecLineHeight(receiptLineHeight);
		if(bTrans == true)
			S3struc.SaveTransParam(10,"\u0001\u0002" + String.valueOf(receiptLineHeight));
		if(bPredef == true)
			S3struc.SavePredefParam(10,"\u0001\u0002" + String.valueOf(receiptLineHeight));
	}
	public void setRecLineSpacing(int receiptLineSpacing) throws JposException{
		baseDeviceMgr.setRecLineSpacing(receiptLineSpacing);
		if(bTrans == true)
			S3struc.SaveTransParam(11,"\u0001\u0002" + String.valueOf(receiptLineSpacing));
		if(bPredef == true)
			S3struc.SavePredefParam(11,"\u0001\u0002" + String.valueOf(receiptLineSpacing));
	}
	public void setRecLetterQuality(boolean receiptLetterQuality) throws JposException{
		baseDeviceMgr.setRecLetterQuality(receiptLetterQuality);
		if(bTrans == true)
			S3struc.SaveTransParam(12,"\u0001\u0002" + String.valueOf(receiptLetterQuality));
		if(bPredef == true)
			S3struc.SavePredefParam(12,"\u0001\u0002" + String.valueOf(receiptLetterQuality));
	}
	public void setRecCurrentCartridge(int receiptCurrentCartridge) throws JposException{
		baseDeviceMgr.setRecCurrentCartridge(receiptCurrentCartridge);
	}

	// SlpPrinterProperties(伝票プロパティ)設定
	public void setSlpLineChars(int slipLineChars) throws JposException{
		baseDeviceMgr.setSlpLineChars(slipLineChars);
	}
	public void setSlpLineHeight(int slipLineHeight) throws JposException{
		baseDeviceMgr.setSlpLineHeight(slipLineHeight);
	}
	public void setSlpLineSpacing(int slipLineSpacing) throws JposException{
		baseDeviceMgr.setSlpLineSpacing(slipLineSpacing);
	}
	public void setSlpLetterQuality(boolean slipLetterQuality) throws JposException{
		baseDeviceMgr.setSlpLetterQuality(slipLetterQuality);
	}
	public void setSlpCurrentCartridge(int slipCurrentCartridge) throws JposException{
		baseDeviceMgr.setSlpCurrentCartridge(slipCurrentCartridge);
	}

	// 印刷系/制御メソッド実装
	public void clearOutput() throws JposException{
		baseDeviceMgr.clearOutput();
		if(bTrans == true)
			S3struc.SaveTransParam(29,"\u0001\u0002");
		if(bPredef == true)
			S3struc.SavePredefParam(29,"\u0001\u0002");
	}

	public void directIO(int command, int[] data, Object object) throws JposException{
		switch(command){
			case 115:	// ビットマップFlash登録開始
				directIOSetBitmapFlashStart();
				break;
			case 116:	// ビットマップFlash登録終了
				directIOSetBitmapFlashEnd();
				break;
			default:
				baseDeviceMgr.directIO(command, data, object);
				break;
		}
		String tmpstr = "" + String.valueOf(command) + "\u0001\u0002";
		for (int i = 0; i < data.length; i++)
		{
			tmpstr += String.valueOf(data[i]) + ";";
		}
		
		tmpstr += "\u0001\u0002" + String.valueOf(object);
		if(bTrans == true)
			S3struc.SaveTransParam(30,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(30,tmpstr);
	}
	// SII_DIO_SET_BITIMAGE_FLASH_START
	private void directIOSetBitmapFlashStart() throws JposException{
		String str = "";
		String tmp = "";
		String tmpAll = "";
		int max = 0;
		int lockFlg = 0;
		
		// 共有権チェック
		if (!propdata.getClaimed()){
			str = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, str);
		}
		// デバイス活性化チェック
		if (!propdata.getDeviceEnabled()){
			str = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			throw new JposException(JPOS_E_DISABLED, str);
		}
		// 非同期書き込み中のチェック
		if((Boolean)deviceIOCtrl(10, null) == true){
			str = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw new JposException(JPOS_E_BUSY, str);
		}
		
		try{
			// ACKを受け取れるようにセットする
			logger.debug("    before initwaitForReadAckOrNak");
			initwaitForReadAckOrNak();
			
			// Dev状態監視スレッドを中断する
			logger.debug("    before suspendDWThread");
			suspendDWThread();
			
			// このコマンドを他のコマンド発行と共存させないように、COMポートをロック。
			logger.debug("    before lockReadWrite");
			lockReadWrite();
			lockFlg = 1;
			
			// ダウンロードと関係無いのコマンド送信は排除
			logger.debug("    before writeDevice");
			writeDevice(DEV_CMD_SelectMemoryType_Flash);
			writeDevice(DEV_CMD_Flash_Allocation);
			
			// COMをアンロック
			unlockReadWrite();
			lockFlg = 0;
			
			try{
				// ACKが受かるまで待つ
				waitForReadData(5000);
				logger.info("    ACK/NAK read successful!");
			}
			catch(Exception e){
				logger.warn("    ACK/NAK read timeout!");
			}

			initwaitForReadCR();
			suspendDWThread();
			
			lockReadWrite();
			lockFlg = 1;
			
			writeDevice(DEV_CMD_Erace_FlashSector);
			
			unlockReadWrite();
			lockFlg = 0;
			
			try{
				// CRを受け取り待ち
				waitForReadData(8000);
				logger.info("    CR read successful!");
			}
			catch(Exception e){
				logger.warn("    CR read timeout!");
			}
			
			// ***デバイスBusy監視***
			baseDeviceMgr.deviceIOCtrl(4, null);
			// Dev状態監視スレッドを再開する
			resumeDWThread();
		}
		catch(JposException e){
			logger.error("    directIOSetBitmapFlashStart JposException!!");
			if (lockFlg == 1){
				unlockReadWrite();
				lockFlg = 0;
			}
			resumeDWThread();
			throw e;
		}
		
	}
	// SII_DIO_SET_BITIMAGE_FLASH_END
	private void directIOSetBitmapFlashEnd() throws JposException{
		String str = "";
		String tmp = "";
		String tmpAll = "";
		int lockFlg = 0;
		
		// 共有権チェック
		if (!propdata.getClaimed()){
			str = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			throw new JposException(JPOS_E_NOTCLAIMED, str);
		}
		// デバイス活性化チェック
		if (!propdata.getDeviceEnabled()){
			str = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			throw new JposException(JPOS_E_DISABLED, str);
		}
		// 非同期書き込み中のチェック
		if((Boolean)deviceIOCtrl(10, null) == true){
			str = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			throw new JposException(JPOS_E_BUSY, str);
		}
		
		try {
			lockReadWrite();
			lockFlg = 1;
			// ダウンロードと関係無いのコマンド送信は排除
			writeDevice(DEV_CMD_SelectMemoryType_SRAM);
			
			// COMをアンロック
			unlockReadWrite();
			lockFlg = 0;
			
			// ***デバイスBusy監視***
			baseDeviceMgr.deviceIOCtrl(5, null);
		}
		catch (JposException e) {
			if (lockFlg == 1){
				unlockReadWrite();
				lockFlg = 0;
			}
			throw e;
		}
	}
	
	public void printNormal(int station, String data) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.printNormal(station, data);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + "\u0001\u0002" + data;
		if(bTrans == true)
			S3struc.SaveTransParam(13,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(13,tmpstr);
	}
	public void printTwoNormal(int station, String data1, String data2) throws JposException{
		baseDeviceMgr.printTwoNormal(station, data1, data2);
	}
	public void printImmediate(int station, String data) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.printImmediate(station, data);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + "\u0001\u0002" + data;
		if(bTrans == true)
			S3struc.SaveTransParam(15,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(15,tmpstr);
	}
	public void beginInsertion(int timeout) throws JposException{
		baseDeviceMgr.beginInsertion(timeout);
	}
	public void endInsertion() throws JposException{
		baseDeviceMgr.endInsertion();
	}
	public void beginRemoval(int timeout) throws JposException{
		baseDeviceMgr.beginRemoval(timeout);
	}
	public void endRemoval() throws JposException{
		baseDeviceMgr.endRemoval();
	}

	public void cutPaper(int percentage) throws JposException{
		baseDeviceMgr.cutPaper(percentage);
		if(bTrans == true)		
			S3struc.SaveTransParam(16,"\u0001\u0002" + String.valueOf(percentage));
		if(bPredef == true)
			S3struc.SavePredefParam(16,"\u0001\u0002" + String.valueOf(percentage));
	}
	public void rotatePrint(int station, int rotation) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.rotatePrint(station, rotation);
		
		if (rotation!=PTR_RP_NORMAL )
			bRotate = true;
		else
			bRotate = false;
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + "\u0001\u0002" + String.valueOf(rotation);
		if(bTrans == true)		
			S3struc.SaveTransParam(17,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(17,tmpstr);
	}
	public void printBarCode(int station, String data, int brcType, int height, int width, int alignment, int textPosition) throws JposException{
		String tmpstr = "";

		baseDeviceMgr.printBarCode(station, data, brcType, height, width, alignment, textPosition);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + 
				 "\u0001\u0002" + data +
				 "\u0001\u0002" + String.valueOf(brcType) +
				 "\u0001\u0002" + String.valueOf(height) + 
				 "\u0001\u0002" + String.valueOf(width) + 
				 "\u0001\u0002" + String.valueOf(alignment) + 
				 "\u0001\u0002" + String.valueOf(textPosition);
		if(bTrans == true)		
			S3struc.SaveTransParam(18,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(18,tmpstr);
	}
	
	public void printBitmap(int station, String bitmapFileName, int width, int alignment) throws JposException{		
		String tmpstr = "";
		baseDeviceMgr.printBitmap(station, bitmapFileName, width, alignment);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + 
		 "\u0001\u0002" + bitmapFileName +
		 "\u0001\u0002" + String.valueOf(width) +
		 "\u0001\u0002" + String.valueOf(alignment);
		if(bTrans == true)		
			S3struc.SaveTransParam(19,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(19,tmpstr);
	}
	public void transactionPrint(int station, int control) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.transactionPrint(station, control);
		
		if (S3struc.getOnSuspendFlag() == false){
			if (control!=PTR_TP_NORMAL){
				bTrans = true;							//true cause it starts new transaction
				if (control==711) 
					bPredef = true;
				else
					bPredef = false;
				
				if (control!=PTR_TP_TRANSACTION ) 
					bDS = true;								
				else
					bDS = false;
			}else{				
				bTrans = false;
			}
		}
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + 
		 "\u0001\u0002" + String.valueOf(control);
		if (control == PTR_TP_NORMAL){
			S3struc.InitTrans();
			try{
				S3struc.SaveTransToFile(propdata.getPhysicalDeviceName());
			}catch(Exception e){}
		}else
			S3struc.SaveTransParam(20,tmpstr);
		
	}

	public void validateData(int station, String data) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.validateData(station, data);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + 
		 "\u0001\u0002" + data;
		if(bTrans == true)		
			S3struc.SaveTransParam(21,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(21,tmpstr);
	}

	public void setBitmap(int bitmapNumber, int station, String bitmapFileName, int width, int alignment) throws JposException{
		String tmpstr = "";
		this.sendLargeDataFlg = true;
		
		try {
			baseDeviceMgr.setBitmap(bitmapNumber, station, bitmapFileName, width, alignment);
			if (S3struc.getOnSuspendFlag() == false){
				S3struc.SaveBMPParam(bitmapNumber, station, bitmapFileName, width, alignment);
				S3struc.SaveBMPToFile(propdata.getPhysicalDeviceName());
			}
		
			tmpstr = "\u0001\u0002" + String.valueOf(bitmapNumber) + 
			 "\u0001\u0002" + String.valueOf(station) +
			 "\u0001\u0002" + bitmapFileName +
			 "\u0001\u0002" + String.valueOf(width) + 
			 "\u0001\u0002" + String.valueOf(alignment);
			if(bTrans == true)		
				S3struc.SaveTransParam(22,tmpstr);
			if(bPredef == true)
				S3struc.SavePredefParam(22,tmpstr);
		} catch (JposException e){
			this.sendLargeDataFlg = false;
			throw e;
		}catch (Exception e){
			e.printStackTrace();
		}
		this.sendLargeDataFlg = false;
	}

	public void setLogo(int location, String data) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.setLogo(location, data);
		
		tmpstr = "\u0001\u0002" + String.valueOf(location) + 
		 "\u0001\u0002" + String.valueOf(data);
		if(bTrans == true)		
			S3struc.SaveTransParam(23,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(23,tmpstr);
	}

	public void changePrintSide(int side) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.changePrintSide(side);
		
		if (side!=PTR_PS_SIDE1)
			bSide1 = false;
		else
			bSide1 = true;
		tmpstr = "\u0001\u0002" + String.valueOf(side);
		if(bTrans == true)		
			S3struc.SaveTransParam(24,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(24,tmpstr);
	}

	public void markFeed(int type) throws JposException{
		baseDeviceMgr.markFeed(type);
	}

	public void clearPrintArea() throws JposException{
		baseDeviceMgr.clearPrintArea();
		if(bTrans == true)			
			S3struc.SaveTransParam(26,"\u0001\u0002");
		if(bPredef == true)			
			S3struc.SavePredefParam(26,"\u0001\u0002");
	}

	public void pageModePrint(int control) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.pageModePrint(control);
	
		tmpstr = "\u0001\u0002" + String.valueOf(control);
		if(bTrans == true)		
			S3struc.SaveTransParam(27,tmpstr);
		if(bPredef == true)
			S3struc.SavePredefParam(27,tmpstr);
	}
	
	// PTR_MemoryBitmap
	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException{
		String tmpstr = "";
		baseDeviceMgr.printMemoryBitmap(station, data, type, width, alignment);
		
		tmpstr = "\u0001\u0002" + String.valueOf(station) + 
		 "\u0001\u0002" + data +
		 "\u0001\u0002" + String.valueOf(type) +
		 "\u0001\u0002" + String.valueOf(width) + 
		 "\u0001\u0002" + String.valueOf(alignment);
		if(bTrans == true)		
			S3struc.SaveTransParam(28,tmpstr);
		if(bPredef == true)			
			S3struc.SavePredefParam(28,tmpstr);
	}

	public void initProperty(){
		baseDeviceMgr.initProperty();
		baseDeviceMgr.RefreshPropValue();
	}
	public void RefreshPropValue(){
		baseDeviceMgr.RefreshPropValue();
	}

	// RealTimeステータス受信待ち
	public void waitForReadStatus()throws JposException{
		int count = 0;
		deviceStatusRead = false;
		while(!deviceStatusRead){
			if(++count > 50){
				throw new JposException(JPOS_E_NOHARDWARE, "300:status read timeout.");
			}
			try{
				Thread.sleep(100);
			}
			catch(Exception e){
				;
			}
		}
	}
	
	// Ack,Nakどちらか受かるまで待つセット
	private void initwaitForReadAckOrNak(){
		rcvData = 0x00;
		waitACK = true;
		waitCR = false;
	}
	
	// CR受かるまで待つセット
	private void initwaitForReadCR(){
		rcvData = 0x00;
		waitACK = false;
		waitCR = true;
	}
	
	// データ受け取り待ち
	public byte waitForReadData(long timeout) throws JposException{
		String data = "";
		int count = 0;
		
		resumeDWThread();
		
		long startTime = System.currentTimeMillis();
		while(true){
			if (rcvData != 0x00){
				suspendDWThread();
				waitACK = false;
				waitCR = false;
				return rcvData;
			}
			try{
				if((timeout - (System.currentTimeMillis() - startTime))<=0){
					suspendDWThread();
					waitACK = false;
					waitCR = false;
					throw new JposException(JPOS_E_TIMEOUT, ""); // TimeOut
				}
				Thread.sleep(100);
			}
			catch(JposException e){
				suspendDWThread();
				waitACK = false;
				waitCR = false;
				throw e;
			}
			catch(Exception e){;}
		}
	}
	
	// ステータス定期読み取りスレッド処理実行
	public void run(){
		int res = 0;
		byte[] tmpState = new byte[4];
		byte[] dataBuff = new byte[32];
		String data = "";
		int x = 0;
		TRSTA1xDeviceState nowState = new TRSTA1xDeviceState();
		TRSTA1xDeviceState oldState = null;
		TRSTA1xDeviceState newState = null;
		boolean timeoutFlg = false;
		Boolean param = new Boolean(true);
		boolean readEndFlg = true;

		// DTR/DSR制御実行(シリアルポートのみ有効)
		try{
			commMgr.deviceIOCtrl(SerialCommManager.IO_DIO_SET_DTR, param);
		}
		catch(Exception e){
			// 何もしない
			;
		}
		
		while(!killDWThread){
			// 通常待機状態スレッド開始待ち処理
			if(getThreadState() == THREAD_SUSPEND){
				try{
					Thread.sleep(100);
				}
				catch(Exception e){
					;
				}
			}

			synchronized (RWthreadLock) {
				if(suspendFlag) {
					// suspendDWThread()処理終了待機状態を通知
					if(getThreadState() != THREAD_SUSPEND) {
						setThreadState(THREAD_SUSPEND);
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@suspendDWThread notify");
						RWthreadLock.notify();
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@suspendDWThread notify end");
					}
					readEndFlg = true;
					continue;
				}
				// スレッドステータス切り替え
				setThreadState(THREAD_BEGINING);
				RWthreadLock.notify();
			}
			
			try{
				if ((!waitACK) && (!waitCR)){
					if (sendLargeDataFlg){
						readEndFlg = true;
					}
					// デバイスからのデータ取得(Statusデータのみ)
					lockReadWrite();
					timeoutFlg = false;
					try{
						// リアルタイムステータス要求送信
						res = 0;
						writeRealTimeStatus();
						if (readEndFlg == true){
							readEndFlg = false;
						}
						
						// データ取得
						Thread.sleep(50);
						res = readDevice(dataBuff, 0);
					}
					catch(JposException e){
						int errorCode = e.getErrorCode();
						if(errorCode == JPOS_E_OFFLINE || errorCode == JPOS_E_NOHARDWARE){
							// オフライン/ハードなしの場合はフラグオン
							timeoutFlg = true;
						}
					}
					catch(Exception e){
						;
					}
					unlockReadWrite();
					if(res == 4){
						// データチェック
						for(x = 0; x < 4; x++){
							tmpState[x] = dataBuff[x];
						}
						if(baseDeviceMgr.checkStatusData(tmpState)){
							// デバイスの状態を更新
							boolean stateDiffFlg = false;
							for(x = 0; x < 4; x++){
								if(tmpState[x] != deviceStatebyte[x]){
									stateDiffFlg = true;
								}
								deviceStatebyte[x] = tmpState[x];
							}
							newState = baseDeviceMgr.getDeviceState();
							
							if((stateDiffFlg) || (newState.getPowerState() == 2)){
								data = POSPrinterServiceDiscernment.byteToHexStringList(deviceStatebyte, " ", -1, -1);
								logger.info("    state:" + data);
								
								// ***状態監視***
								baseDeviceMgr.setDeviceStateFromByteData(deviceStatebyte);
							}
							// デバイスステータス読み出し完了を通知
							deviceStatusRead = true;
							
							Thread.sleep(100);
							readEndFlg = true;
						}
						else{
							Thread.sleep(50);
						}
					}
					else{
						if(timeoutFlg){
							// タイムアウト時は電源状態を2に設定
							newState = baseDeviceMgr.getDeviceState();
							if(newState.getPowerState() != 2){
								logger.error("  ! Device status read timeout.");
								nowState.setPowerState(2);
								nowState.setDrawerState(newState.getDrawerState());
								nowState.setCoverState(newState.getCoverState());
								nowState.setKnifeState(newState.getKnifeState());
								nowState.setPaperState(newState.getPaperState());
								baseDeviceMgr.setDeviceState(nowState);
							}
							// デバイスステータス読み出し完了を通知
							if(!deviceStatusRead) deviceStatusRead = true; // パワーオン時のタイムアウトのみtrueに
						}
						// データの取得に失敗した場合は処理なしでスリープ
						Thread.sleep(50);
					}
				}
				else {
					// Nak, Ack待ち
					readEndFlg = true;
					lockReadWrite();
					try{
						res = readDevice(dataBuff, 0);
					}
					catch(Exception e){
						unlockReadWrite();
						throw e;
					}
					unlockReadWrite();
					
					if(res > 0) {
						// デバッグ用
						data = POSPrinterServiceDiscernment.byteToHexStringList(dataBuff, " ", res, -1);
						logger.info("    read(size:" + res + ",data:" + data + ")");
					}
					for(x = 0 ; x < res ; x++) {
						if (waitACK && ((dataBuff[x] == 0x06 || dataBuff[x] == 0x15))) {
							logger.info("    ACK or NAK Read[" + dataBuff[x] + "]");
							synchronized (RWthreadLock) {
								suspendFlag = true;
							}
							rcvData = dataBuff[x];
							break;
						}
						else if (waitCR && dataBuff[x] == 0x0d) {
							logger.info("    CR Read[" + dataBuff[x] + "]");
							synchronized (RWthreadLock) {
								suspendFlag = true;
							}
							rcvData = dataBuff[x];
							break;
						}
					}
					Thread.sleep(50);
				}
			}
			catch(Exception ex){
				logger.warn("deviceWatcherThread Exception :" + ex.getMessage());
			}
		}

		setThreadState(THREAD_ENDED);
	}

	// ステータス定期読み取りスレッド開始
	private void beginDWThread() throws JposException{
		killDWThread = false;

		deviceWatcherThread = new Thread(this);
		try{
			deviceWatcherThread.start();
		}
		catch(Exception ex){
			logger.error("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@deviceWatcherThread start error-" + ex.getMessage());
			deviceWatcherThread = null;
			throw new JposException(JPOS_E_FAILURE, "000:deviceWatcherThread start error.", ex);
		}
		
		// スレッド開始待ち
		if(getThreadState() == THREAD_ENDED){
			while(getThreadState() != THREAD_BEGINING){
				try{
					Thread.sleep(50);
				}
				catch(InterruptedException e){
					;
				}
			}
		}
		return;
	}

	// ステータス定期読み取りスレッド終了
	private void terminateDWThread(int timeout){
		if(getThreadState() != THREAD_ENDED){
			killDWThread = true;
			while(getThreadState() != THREAD_ENDED){
				try{
					Thread.sleep(50);
				}
				catch(InterruptedException e){
					;
				}
			}
			try{
				deviceWatcherThread.join();
			}
			catch(Exception e){
				;
			}
			deviceWatcherThread = null;
		}
		return;
	}
	
	// ステータス定期読み取りスレッド中断
	private void suspendDWThread(){
		synchronized(RWthreadLock) {
			if(!suspendFlag) {
				suspendFlag = true;
				// suspendDWThread()処理終了待ち
				while(getThreadState() != THREAD_SUSPEND){
					try{
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@suspendDWThread wait");
						RWthreadLock.wait();
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@suspendDWThread wait end");
					}
					catch(InterruptedException e){}
				}
			}
		}
		
		return;
	}
	
	// ステータス定期読み取りスレッド再開
	private void resumeDWThread(){
		synchronized(RWthreadLock) {
			if(suspendFlag) {
				suspendFlag = false;
				// スレッド再開待ち
				while(getThreadState() != THREAD_BEGINING){
					try{
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@RWthreadLock wait");
						RWthreadLock.wait();
						logger.debug("\u00ef\u00bf\u00bd@\u00ef\u00bf\u00bd@!\u00ef\u00bf\u00bd@RWthreadLock wait end");
					}
					catch(InterruptedException e){}
				}
			}
		}
		
		return;
	}
	
	// 現在のステータス定期取得スレッドの状態を設定
	private void setThreadState(int state){
		if(state != stateDWThread){
			String oldState = "";
			String newState = "";
			switch(stateDWThread){
			case THREAD_BEGINING:
				oldState = "begining";
				break;
			case THREAD_ENDED:
				oldState = "end";
				break;
			case THREAD_SUSPEND:
				oldState = "suspend";
				break;
			}
			switch(state){
			case THREAD_BEGINING:
				newState = "begining";
				break;
			case THREAD_ENDED:
				newState = "end";
				break;
			case THREAD_SUSPEND:
				newState = "suspend";
				break;
			}
			logger.info("    deviceWatcherThread " + oldState + " -> " + newState);
		}
		stateDWThread = state;
		return;
	}
	
	// 現在のステータス定期取得スレッドの状態を取得
	private int getThreadState(){
		return stateDWThread;
	}
	
	// 他スレッドは実行中のキューなら実行完了後スレッド切り替え
	private void lockReadWrite(){
		while(true){
			try{
				commMgr.lockReadWrite();
				return;
			}
			catch(JposException e){
				try{
					Thread.sleep(20);
				}
				catch(Exception e1){
					;
				}
			}
		}
	}
	
	// 他スレッドロック解除
	private void unlockReadWrite(){
		try{
			commMgr.unlockReadWrite();
		}
		catch(JposException e){
			;
		}
	}
	
	// リアルタイムステータス要求コマンド送信
	private void writeRealTimeStatus() throws JposException{
		byte[] data = new byte[3];

		data[0] = 0x1b;
		data[1] = 0x6e;
		data[2] = 0x01;
		
		try{
			commMgr.writeDevice(data);
		}
		catch(JposException e){
			throw e;
		}
		
		return;
	}

	
	// AC/バッテリー状態に応じてプリンタの省電力モードを切り替える
	private void ChangeDevicePowerMode()
	{
		int[] data = new int[1];
		data[0] = 0;

		byte[] b = new byte[3];
		b[0] = (byte)0x1f;
		b[1] = (byte)0x37;
		
		logger.info("Entering ChangeDevicePowerMode\n");

		if (setting.getSetting("LowPowerSupport").equalsIgnoreCase("true")){
			logger.info("Printer Support Low Power Mode\n");
			powerMonitor.getSystemPowerStatus();

			if (powerMonitor.getAcLineStatus()==0){		// AC offline
				logger.info("Device is using battery power! Setting printer to low power mode\n");

				b[2] = (byte)0x01;
				try{
					logger.info("Sending DirectIO Command\n");
					this.directIO(1, data, b);
				}catch(JposException e){}
			}else if (powerMonitor.getAcLineStatus()==1){	// AC online
				logger.info("Device is using AC power! Setting printer to normal power mode\n");

				b[2] = (byte)0x00;
				try{
					logger.info("Sending DirectIO Command\n");
					this.directIO(1, data, b);
				}catch(JposException e){}
			}
		}

		logger.info("Exit Change DevicePowerMode()\n");
	}
	
	private void SendS3BMPParam()
	{
	    
	    int i = 0;
	    logger.info("SendS3BMPParam()\n");

	    for (i=0; i<11; i++)
	    {
	    	if (S3struc.getBMPID(i) >= 0)
	    	{
	    		int iTryCount = 0;
	    		while(iTryCount <= 5)
	    	    {
	    			try{
	    				setBitmap(S3struc.getBMPID(i),S3struc.getBMPStation(i),S3struc.getBMPFileName(i),S3struc.getBMPWidth(i),S3struc.getBMPAlignment(i));
	    				break;
	    			}catch(JposException posE){
		    			logger.info("setBitmap exception " + iTryCount);
		    			try {
		    				// 再試行前に待機
							Thread.sleep(1000);
							} 
		    			catch (InterruptedException e) {}
	    	    		if (iTryCount < 4)	
	    	    			iTryCount++;
	    	    		else
	    	    			break;
	    	    	}
	    		}
	    		// 次の登録前に待機
				try {
					Thread.sleep(500);
				} 
				catch (InterruptedException e) {}
			}
	    }
	    logger.info("Exiting SendS3BMPParam()\n");
	}
	private void SendS3TransParam()
	{
		int z = 0, i=0;

    	logger.info("SendS3TransParam()\n");
    	for (i=0; i<S3struc.GetTransLength(); i++)
    	{
    		for (z=0; z<5; z++)
    		{
    			try{
    				this.CheckParamAndResend(S3struc.GetTransMethodNo(i), S3struc.GetTransData(i));
    			    try {
						Thread.sleep(10);
					}  
    			    catch (InterruptedException e) {}
    				break;
    			}catch (NumberFormatException e){
    				// 例外発生後も再送を続ける
    				try {
						logger.info("Suspend Sequence => Trial resend transaction data");
						Thread.sleep(1000);
					}  
    				catch(InterruptedException e1){}
    				if (z==4)
        				logger.info("Suspend Sequence => Fail to resend transaction data");
    			}catch (JposException posE){
    				// 例外発生後も再送を続ける
    				try {
						logger.info("Suspend Sequence => Trial resend transaction data");
						Thread.sleep(1000);
						}  
    				catch(InterruptedException e1){}
    				if (z==4)
        				logger.info("Suspend Sequence => Fail to resend transaction data");
    			}
    			
    		}
    	}
	}
	
	private void CheckParamAndResend(int iIndex, String strData) throws NumberFormatException, JposException
	{
		String str = "", strTemp = "", strTemp2="", strTemp3="", strTemp4="", strTemp5="", strTemp6="", strTemp7="";
		int x = 0, y = 0, i=0, k=0;
		
		logger.info("MethodNo " + iIndex + " Param " + strData); 
		switch(iIndex){
		case 0:
		    logger.info("Suspend Sequence => Transaction data SetAsyncMode method");
		    str = strData.substring(2, strData.length());
			if (str.compareToIgnoreCase("true") == 0 || str.compareToIgnoreCase("0")==0)
				setAsyncMode(true);
			else
				setAsyncMode(false);
		break;
		case 1:
			 logger.info("Suspend Sequence => Transaction data SetCharacterSet method");
		    //SetCharacterSet
			setCharacterSet(Integer.parseInt(strData.substring(2, strData.length()),10));
		break;
		case 2:
		    logger.info("Suspend Sequence => Transaction data SetMapMode method");
		    //SetMapMode
		    setMapMode(Integer.parseInt(strData.substring(2, strData.length()),10));
		break;
		case 3:
			 logger.info("Suspend Sequence => Transaction data SetPageModeHosizontalPosition method");
		    //SetPageModeHorizontalPosition
			setPageModeHorizontalPosition(Integer.parseInt(strData.substring(2, strData.length()),10));
		    
		break;
		case 4:
			logger.info("Suspend Sequence => Transaction data SetPageModePrintArea method");
		    //SetPageModePrintArea
			setPageModePrintArea(strData.substring(2, strData.length()));
		break;
		case 5:
			logger.info("Suspend Sequence => Transaction data SetPageModePrintDirection method");
		    //SetPageModePrintDirection
			setPageModePrintDirection(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 6:
			logger.info("Suspend Sequence => Transaction data SetPageModeStation method");
		    //SetPageModeStation
			setPageModeStation(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 7:
			 logger.info("Suspend Sequence => Transaction data SetPageModeVerticalPosition method");
		    //SetPageModeVerticalPosition
			setPageModeVerticalPosition(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 8:
			logger.info("Suspend Sequence => Transaction data SetRotateSpecial method");
		    //SetRotateSpecial
			setRotateSpecial(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 9:
			logger.info("Suspend Sequence => Transaction data SetRecLineChars method");
		    //SetRecLineChars
			setRecLineChars(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 10:
			logger.info("Suspend Sequence => Transaction data SetRecLineHeight method");
		    //SetRecLineHeight
			setRecLineHeight(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 11:
			logger.info("Suspend Sequence => Transaction data SetRecLineSpacing method");
		    //SetRecLineSpacing
			setRecLineSpacing(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 12:
			logger.info("Suspend Sequence => Transaction data SetRecLetterQuality method");
		    //SetRecLetterQuality
			str = strData.substring(2, strData.length());
			if (str.compareToIgnoreCase("true") == 0 || str.compareToIgnoreCase("0")==0)
				setRecLetterQuality(true);
			else
				setRecLetterQuality(false);
		break;
		case 13:
			logger.info("Suspend Sequence => Transaction data PrintNormal method");
		    x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    logger.info("Print Normal with " + Integer.parseInt(strTemp2,10) + " " + strTemp3);
		    printNormal(Integer.parseInt(strTemp2,10), strTemp3);
		break;
		case 14:
			logger.info("Suspend Sequence => Transaction data PrintTwoNormal method");
		    //PrintTwoNormal
		break;
		case 15:
			logger.info("Suspend Sequence => Transaction data PrintImmediate method");
			x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    printImmediate(Integer.parseInt(strTemp2,10), strTemp3);
		break;
		case 16:
			logger.info("Suspend Sequence => Transaction data CutPaper method");
		    //cutpaper
			cutPaper(Integer.parseInt(strData.substring(2, strData.length())));
		break;
		case 17:
			logger.info("Suspend Sequence => Transaction data RotatePrint method");
		    //RotatePrint
			x = 2;
			y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    rotatePrint(Integer.parseInt(strTemp2,10),Integer.parseInt(strTemp3,10));
		break;
		case 18:
			logger.info("Suspend Sequence => Transaction data PrintBarcode method");
		    x = 2;
			y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    //For get strstring
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp3 = strData.substring(x, y);
		    //For BrcType integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp4 = strData.substring(x, y);
		    //For Height integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp5 = strData.substring(x, y);
		    //For Width integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp6 = strData.substring(x, y);
		    //For Alignment Integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp = strData.substring(x, y);
		    //For TextPosition Integer
		    y+=2;
		    strTemp7 = strData.substring(y, strData.length());
		    
		    printBarCode	(Integer.parseInt(strTemp2,10),strTemp3,Integer.parseInt(strTemp4,10)
		    				,Integer.parseInt(strTemp5,10),Integer.parseInt(strTemp6,10),Integer.parseInt(strTemp,10),Integer.parseInt(strTemp7,10));
		    
		    
		break;
		case 19:
			logger.info("Suspend Sequence => Transaction data PrintBitmap method");
		    x = 2;
			y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    //For FileName
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp3 = strData.substring(x, y);
		    //For Width integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp4 = strData.substring(x, y);
		    //For Alignment Integer
		    y+=2;
		    strTemp5 = strData.substring(y, strData.length());
		    
		    printBitmap		(Integer.parseInt(strTemp2,10),strTemp3,Integer.parseInt(strTemp4,10)
		    				,Integer.parseInt(strTemp5,10));		    
		break;
		case 20:
			logger.info("Suspend Sequence => Transaction data TransactionPrint method");
		    //TransactionPrint
			x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    transactionPrint(Integer.parseInt(strTemp2,10),Integer.parseInt(strTemp3,10));
		    
		    break;
		case 21:
                logger.info("Suspend Sequence => Transaction data ValidateData method");
                x = 2;
                y = strData.indexOf("\u0001\u0002",x);
                if(y<0){
                    logger.info("1");
                    break;
                }
                strTemp2 = strData.substring(x, y);    
                y+=2;
                strTemp3 = strData.substring(y, strData.length());
                validateData(Integer.parseInt(strTemp2,10), strTemp3);
            break;     
		case 22:
			logger.info("Suspend Sequence => Transaction data setBitmap method");
		    x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    //For Station integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp3 = strData.substring(x, y);
		    //For FileName
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp4 = strData.substring(x, y);
		    //For Width integer
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp5 = strData.substring(x, y);
		    //For Alignment Integer
		    y+=2;
		    strTemp6 = strData.substring(y, strData.length());
		    
		    setBitmap		(Integer.parseInt(strTemp2,10),Integer.parseInt(strTemp3,10),strTemp4
		    				,Integer.parseInt(strTemp5,10),Integer.parseInt(strTemp6,10));
		break;
		case 23:
			logger.info("Suspend Sequence => Transaction data SetLogo method");
		    x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    setLogo(Integer.parseInt(strTemp2,10), strTemp3);
		break;
		case 24:
			logger.info("Suspend Sequence => Transaction data ChangePrintSide method");
		    //ChangePrintSide		    
			changePrintSide(Integer.parseInt(strData.substring(2, strData.length()),10));
		break;
		case 25:
		break;
		case 26:
			logger.info("Suspend Sequence => Transaction data ClearPrintArea method");
	    	//ClearPrintArea
	    	clearPrintArea();
		break;
		case 27:
			logger.info("Suspend Sequence => Transaction data SetLogo method");
		    pageModePrint(Integer.parseInt(strData.substring(2, strData.length()),10));
		break;
		case 28:
				logger.info("Suspend Sequence => Transaction data PrintBitmap method");
			    x = 2;
				y = strData.indexOf("\u0001\u0002",x);
			    if(y<0){
			        logger.info("1");
			        break;
			    }
			    strTemp2 = strData.substring(x, y);
			    //For Data
			    y+=2;
			    x = y;
			    y = strData.indexOf("\u0001\u0002",x);
			    if(y<0){
			        logger.info("1");
			        break;
			    }
			    strTemp3 = strData.substring(x, y);
			    //For Type integer
			    y+=2;
			    x = y;
			    y = strData.indexOf("\u0001\u0002",x);
			    if(y<0){
			        logger.info("1");
			        break;
			    }
			    strTemp4 = strData.substring(x, y);
			    //For Width integer
			    y+=2;
			    strTemp5 = strData.substring(y, strData.length());
			    
				printMemoryBitmap		(Integer.parseInt(strTemp2,10),strTemp3.getBytes(),Integer.parseInt(strTemp4,10),
	    				Integer.parseInt(strTemp5,10),Integer.parseInt(strTemp,10));
				    
		break;
		case 29:
			logger.info("Suspend Sequence => Transaction data ClearOutput method");
			clearOutput();
		break;
		case 30:
			logger.info("Suspend Sequence => Transaction data DirectIO method");
		   	x = 2;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    strTemp = strData.substring(x, y);
		    //For data
		    y+=2;
		    x = y;
		    y = strData.indexOf("\u0001\u0002",x);
		    if(y<0){
		        logger.info("1");
		        break;
		    }
		    
		    strTemp2 = strData.substring(x, y);
		    y+=2;
		    strTemp3 = strData.substring(y, strData.length());
		    int[] data2 = new int[strTemp2.length()];
		    
		   for(k = 0; k < strTemp2.length(); k++){
			   data2[k] = 0;
		   }

		    for(k = 0; k < strTemp2.length(); k++){
		        x = strTemp2.indexOf(";", y);
		        if(x<0){
		            logger.info("3");
		            break;
		        }
		        data2[i] = Integer.parseInt(strTemp2.substring(y, x));    
		        y = x+1;
		        i++;
		    }

		    directIO(Integer.parseInt(strTemp,10),data2,strTemp3);
		break;
		
		default:
		break;
		} 
	}
}
