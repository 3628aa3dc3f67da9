/*
 * Drives a barcode scanner on an RS-232 serial port for a JavaPOS scanner service. openDevice
 * configures the port from ISetting values, opens it and registers this object as the port's
 * SerialPortEventListener; enableDevice and disableDevice start and stop reception through the
 * port handler. serialEvent gathers incoming bytes across events until a buffer ends in ETX
 * (0x03), checks the frame length against its symbology byte, and queues either a data event
 * holding the bytes between the framing bytes or error events. ScanDataAnalyze turns such a
 * payload into the scan data, label and type held in ScannerPropData. Calls go openDevice, then
 * enableDevice, and closeDevice releases the streams and the port.
 */
package jpos.toshibatec.scanner.device;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.toshibatec.scanner.event.JavaPOSEventManager;
import jpos.toshibatec.scanner.event.JavaPOSEventThread;
import jpos.toshibatec.scanner.event.ScannerEventManagerFactory;
import jpos.toshibatec.scanner.event.ScannerEventThreadFactory;
import jpos.toshibatec.scanner.propdata.ScannerPropData;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;
import jpos.toshibatec.scanner.setting.ISetting;
import jpos.toshibatec.scanner.setting.ScannerSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves as both the device manager and the port listener, so serialEvent runs on the serial
 * library's event thread while the service calls the open, enable and disable methods; both paths
 * touch scanDataLength.
 */
public class HS530RSScannerDeviceManager implements IScannerDeviceManager,JposConst,ScannerConst,ScannerServiceConst,SerialPortEventListener,SerialPortConst { 
	/**
	 * Collaborators are fetched once in the constructor, keyed by the service's discernment.
	 * eventMgr queues events for discernment.getEventCallbacks(), propData holds device state and
	 * scan properties, and setting supplies the port parameters.
	 */
	protected JavaPOSEventManager								eventMgr			=	null;
	protected JavaPOSEventThread								eventThread			=	null;
	protected ScannerPropData									propData			=	null;
	protected ScannerServiceDiscernment							discernment			=	null;
	protected ISetting											setting				=	null;
	/**
	 * Port wrapper used for configuration, open and close, DTR, listener registration and read
	 * start/stop; openDevice and serialEvent also reach its port field directly for streams, RTS
	 * and notification.
	 */
	protected HS530RSScannerPortHandler							pHandle				=	null;	
	private static Log											logger				=	LogFactory.getLog(HS530RSScannerDeviceManager.class);
	/**
	 * Loop index and byte count for serialEvent's read loop, kept as fields although only
	 * serialEvent uses them.
	 */
	private int													tmpidx,numRead;
	boolean isOnePacketComplete;
	/**
	 * Taken from the open port in openDevice; serialEvent reads FromScanner, while ToScanner is
	 * only ever closed here.
	 */
	private InputStream FromScanner;
	private OutputStream ToScanner;
	/**
	 * Receives one read() call's bytes, at most 64 at a time, before they are appended to
	 * scanData.
	 */
	private byte tmpFromScanner[]=new byte[64];
	/**
	 * Accumulates a frame across DATA_AVAILABLE events so a frame split over several events is
	 * joined; scanDataLength counts its valid bytes and goes back to 0 on enable, after each
	 * ETX-terminated buffer, and on receive or line errors.
	 */
	private byte scanData[]=new byte[1024];
	private int scanDataLength;
	private static final String									DEVICE_DESCRIPTION					=	"TEC RS Scanner";
	private static final String									DEVICE_NAME							=	"TEC HS530 RS Barcode Scanner";
	/**
	 * Every collaborator is obtained through a factory or getInstance call, using the same
	 * discernment key for the event thread, event manager, property data and settings.
	 */
	public HS530RSScannerDeviceManager(ScannerServiceDiscernment  discernment) {
		super();
		this.discernment = discernment;
		eventThread = ScannerEventThreadFactory.getInstance(this.discernment,null);
		eventMgr = ScannerEventManagerFactory.getInstance(this.discernment,null);
		propData = ScannerPropData.getInstance(this.discernment);
		setting = ScannerSettingFactory.getInstance(this.discernment);
		pHandle=HS530RSScannerPortHandler.getInstance();
	}
	
	public String getPhysicalDeviceDescription() {
		return DEVICE_DESCRIPTION;
	}
	public String getPhysicalDeviceName() {
		return DEVICE_NAME;
	}
	
	/**
	 * Throws JPOS_E_ILLEGAL when the bus is not RS232, when the port fails to open, or when
	 * listener registration fails; each failure's cause is chained into the exception.
	 */
	public void openDevice(Object obj) throws JposException{
		// Port parameters must be handed to pHandle before portOpen so that the port opens with
		// them.
		setDevice();//ポートの設定
		//ポートのオープン
		try{
			logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
			pHandle.portOpen(setting.getSetting("deviceBus"),1000);
			// The streams exist only after portOpen succeeds, which is why they are fetched inside
			// the same try.
			FromScanner=pHandle.port.getInputStream();
			ToScanner=pHandle.port.getOutputStream();
		}catch(Exception ex){
			logger.error("It failed in the port Open.");
			throw new JposException(JPOS_E_ILLEGAL,"It failed in the port Open.",ex);
		}
		
		//イベントの管理
		try{
			logger.debug("pHandle.setRecvListener(this,LISTEN_DATA_AVAILABLE|LISTEN_OVERRUN_ERROR|LISTEN_PARITY_ERROR|LISTEN_FRAMING_ERROR))");
			// Registers this object so that port events arrive in serialEvent.
			pHandle.setRecvListener(this,451);
			// DTR is raised and stays up until closeDevice; RTS is held high for 500 ms and then
			// dropped.
			pHandle.setDTR(true);
			pHandle.port.setRTS(true);
			Thread.sleep(500);
			pHandle.port.setRTS(false);
			// Reception stays stopped after opening, so no scan is handled until enableDevice
			// calls readStart.
			pHandle.readStop();
		}catch(Exception ex){
			logger.error("It failed in the registration of the SerialPortEventListener.");
			throw new JposException(JPOS_E_ILLEGAL,"It failed in the registration of the SerialPortEventListener.",ex);
		}
	}
	
	/**
	 * DTR is dropped before the streams are closed, the reverse of the order used in openDevice.
	 */
	public void closeDevice() throws JposException{
		try{
			pHandle.setDTR(false);
			if(FromScanner!= null){
				FromScanner.close();
			}
			if (ToScanner != null){
				ToScanner.close();
			}
		}catch(Exception ex){
			FromScanner=null;
			ToScanner=null;
		}
		pHandle.close();
	}
	
	/**
	 * Clearing the length first means bytes left over from before a disable cannot become the
	 * start of the next frame.
	 */
	public void enableDevice() throws JposException{
		scanDataLength=0;
		pHandle.readStart();
	}
	
	public void disableDevice() throws JposException{
		pHandle.readStop();
	}
	
	/**
	 * No output, direct read or I/O control is done here: writeDevice ignores its data, readDevice
	 * returns 0 and deviceIOCtrl returns null.
	 */
	public void writeDevice(byte[] data) throws JposException{
		
	}
	public int readDevice(byte[] table, int size) throws JposException{
		return 0;
	}
	
	public Object deviceIOCtrl(int control, Object data) throws JposException{
		return null;
	}
	    
	/**
	 * Power reporting is reported as unsupported (0), and setPowerNotify ignores its argument.
	 */
	public int getCapPowerReporting() {
		//未対応のため0を返す
		return 0;
	}
	
	public int getPowerNotify() {
		//未対応のため0を返す
		return 0;
	}
	
	public void setPowerNotify(int powerNotify) throws JposException{
		
	}
	
	/**
	 * The only power value that is not constant comes from the shared property data.
	 */
	public int getPowerState() {
		return propData.getPowerState();
	}
	
	public boolean getCapStatisticsReporting() {
		return false;
	}
	
	public boolean getCapUpdateStatistics() {
		return false;
	}
	
	/**
	 * The statistics and firmware operations all throw JPOS_E_ILLEGAL, matching the false
	 * capability getters.
	 */
	public String retrieveStatistics(String name[]) throws JposException{
		
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}
	
	public void resetStatistics(String name) throws JposException{
		
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}
	
	public void updateStatistics(String statisticsBuffer) throws JposException{
		
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}
	
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}
	
	public boolean getCapUpdateFirmware() {
		//未対応
		return false;
	}
	
	public void compareFirmwareVersion(String firmwareFileName,int[] result) throws JposException{
		
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
		
	}
	
	public void updateFirmware(String firmwareFileName) throws JposException{
	
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	/**
	 * Takes a payload without its STX and ETX and sets scan data, label and type in propData. The
	 * label is cleared and the type set to unknown first, so when decoding is off, or the length
	 * fits no branch, only the raw data is set. An empty payload makes bytedata[0] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void ScanDataAnalyze(Object data) throws Exception {
		byte[] tmpData = new byte[((byte[])data).length];
		byte[] bytedata = (byte[]) data;
		BarcodeCalculateManager BarCalManager = new BarcodeCalculateManager();
		
		propData.setScanData(bytedata);
		propData.setScanDataLabel(new byte[]{});
		propData.setScanDataType(SCAN_SDT_UNKNOWN);
		
		if(propData.getDecodeData()){
			
			// The first payload byte selects the symbology; the length then tells the plain form
			// from the supplemental forms and decides whether a check digit is computed.
			switch(bytedata[0]){
				case 0x41:	//UPC-A
					// Lengths 12, 14 and 17 lack the check digit, so one is computed from the 11
					// digits after the type byte. Lengths 13, 15 and 18 already carry it and only
					// drop the type byte; for example, 13 bytes give a 12-byte UPCA label.
					if(bytedata.length == 12 || bytedata.length == 14 || bytedata.length == 17){
						if(bytedata.length == 14 || bytedata.length == 17){
							propData.setScanDataType(SCAN_SDT_UPCA_S);
						}else{
							propData.setScanDataType(SCAN_SDT_UPCA);
						}
						//チェックデジットを算出して付加する
						byte[] data12 = new byte[bytedata.length];
						// With 12 bytes ("A" plus 11 digits), the label becomes the 11 digits,
						// then the digit returned by calcModulus10Weight3 at index 11, then any
						// bytes after index 11 unchanged. The label is as long as the payload.
						ByteBuffer.wrap(bytedata, 0, bytedata.length).get(data12, 0, data12.length);
						byte[] ReadCheckDigitData = new byte[11];
						ByteBuffer.wrap(bytedata, 1, 11).get(ReadCheckDigitData, 0, 11);
						data12[11] = BarCalManager.calcModulus10Weight3(ReadCheckDigitData);
						ByteBuffer.wrap(ReadCheckDigitData, 0, 11).get(data12, 0, 11);
						propData.setScanDataLabel(data12);
					}else if(bytedata.length == 13 || bytedata.length == 15 || bytedata.length == 18){
						if(bytedata.length == 15 || bytedata.length == 18){
							propData.setScanDataType(SCAN_SDT_UPCA_S);
						}else{
							propData.setScanDataType(SCAN_SDT_UPCA);
						}
						byte[] label = new byte[bytedata.length-1];
						ByteBuffer.wrap(bytedata, 1, bytedata.length-1).get(label, 0, label.length);
						propData.setScanDataLabel(label);
					}
					break;
				case 0x44:	//Supplemental Codes
				{
					// The type is set to 115 only when the second byte is 0x33; otherwise it stays
					// unknown, but the label is still everything from index 2 on.
					if(bytedata[1] == (byte)0x33){
						propData.setScanDataType(115);
					}
					byte[] label = new byte[bytedata.length-2];
					ByteBuffer.wrap(bytedata, 2, bytedata.length-2).get(label, 0, label.length);
					propData.setScanDataLabel(label);
					break;
				}
				case 0x45:	//UPC-E
					// Example: an 8-byte payload is the type byte plus 7 digits; the check digit
					// computed from bytes 1 to 7 is placed at index 7 after those digits, giving
					// an 8-byte UPCE label.
					if(bytedata.length == 8 || bytedata.length == 10 || bytedata.length == 13){
						if(bytedata.length == 10 || bytedata.length == 13){
							propData.setScanDataType(SCAN_SDT_UPCE_S);
						}else{
							propData.setScanDataType(SCAN_SDT_UPCE);
						}
						//チェックデジットを算出して付加する
						byte[] data8 = new byte[bytedata.length];
						ByteBuffer.wrap(bytedata, 0, bytedata.length).get(data8, 0, data8.length);
						byte[] ReadCheckDigitData = new byte[7];
						ByteBuffer.wrap(bytedata, 1, 7).get(ReadCheckDigitData, 0, 7);
						data8[7] = BarCalManager.calcModulus10Weight3(ReadCheckDigitData);
						ByteBuffer.wrap(ReadCheckDigitData, 0, 7).get(data8, 0, 7);
						propData.setScanDataLabel(data8);
					}else if(bytedata.length == 9 || bytedata.length == 11 || bytedata.length == 14){
						if(bytedata.length == 11 || bytedata.length == 14){
							propData.setScanDataType(SCAN_SDT_UPCE_S);
						}else{
							propData.setScanDataType(SCAN_SDT_UPCE);
						}
						byte[] label = new byte[bytedata.length-1];
						ByteBuffer.wrap(bytedata, 1, bytedata.length-1).get(label, 0, label.length);
						propData.setScanDataLabel(label);
					}
					break;
				case 0x46:	//EAN 13 or EAN 8
					// A second byte of 0x46 selects the EAN-8 layout, which has one more prefix
					// byte than EAN-13.
					if(bytedata[1] != (byte)0x46){
						// EAN-13 follows the UPC-A pattern with 12 digits: at 13, 15 or 18 bytes a
						// check digit is appended at index 12, while at 14, 16 or 19 bytes only
						// the type byte is dropped. Accepted frames of 16, 18 and 21 bytes give
						// 14, 16 and 19 byte payloads.
						if(bytedata.length == 13 || bytedata.length == 15 || bytedata.length == 18){
							if(bytedata.length == 15 || bytedata.length == 18){
								propData.setScanDataType(SCAN_SDT_EAN13_S);
							}else{
								propData.setScanDataType(SCAN_SDT_EAN13);
							}
							//チェックデジットを算出して付加する
							byte[] data13 = new byte[bytedata.length];
							ByteBuffer.wrap(bytedata, 0, bytedata.length).get(data13, 0, data13.length);
							byte[] ReadCheckDigitData = new byte[12];
							ByteBuffer.wrap(bytedata, 1, 12).get(ReadCheckDigitData, 0, 12);
							data13[12] = BarCalManager.calcModulus10Weight3(ReadCheckDigitData);
							ByteBuffer.wrap(ReadCheckDigitData, 0, 12).get(data13, 0, 12);
							propData.setScanDataLabel(data13);
						}else if(bytedata.length == 14 || bytedata.length == 16 || bytedata.length == 19){
							if(bytedata.length == 16 || bytedata.length == 19){
								propData.setScanDataType(SCAN_SDT_EAN13_S);
							}else{
								propData.setScanDataType(SCAN_SDT_EAN13);
							}
							byte[] label = new byte[bytedata.length-1];
							ByteBuffer.wrap(bytedata, 1, bytedata.length-1).get(label, 0, label.length);
							propData.setScanDataLabel(label);
						}
					}else{
						// Here the label is one byte shorter than the payload because both prefix
						// bytes are skipped; the 7 digits start at index 2, and the computed check
						// digit lands at index 7.
						if(bytedata.length == 9 || bytedata.length == 11 || bytedata.length == 14){
							if(bytedata.length == 11 || bytedata.length == 14){
								propData.setScanDataType(SCAN_SDT_EAN8_S);
							}else{
								propData.setScanDataType(SCAN_SDT_EAN8);
							}
							//チェックデジットを算出して付加する
							byte[] data8 = new byte[bytedata.length-1];
							ByteBuffer.wrap(bytedata, 1, bytedata.length-1).get(data8, 0, data8.length);
							byte[] ReadCheckDigitData = new byte[7];
							ByteBuffer.wrap(bytedata, 2, 7).get(ReadCheckDigitData, 0, 7);
							data8[7] = BarCalManager.calcModulus10Weight3(ReadCheckDigitData);
							ByteBuffer.wrap(ReadCheckDigitData, 0, 7).get(data8, 0, 7);
							propData.setScanDataLabel(data8);
						}else if(bytedata.length == 10 || bytedata.length == 12 || bytedata.length == 15){
							if(bytedata.length == 12 || bytedata.length == 15){
								propData.setScanDataType(SCAN_SDT_EAN8_S);
							}else{
								propData.setScanDataType(SCAN_SDT_EAN8);
							}
							byte[] label = new byte[bytedata.length-2];
							ByteBuffer.wrap(bytedata, 2, bytedata.length-2).get(label,0,label.length);
							propData.setScanDataLabel(label);
						}
					}
					break;
				case 0x48:	//Addon255
				case 0x49:	//Addon514
				case 0x4b:	//Australia Postal Data
				case 0x4c:	//German Postal
				case 0x4d:	//Japan Postal
				case 0x4e:	//Dutch Postal
					byte[] RawDataFromScanner = new byte[2];
					RawDataFromScanner[0] = bytedata[1];
					RawDataFromScanner[1] = bytedata[2];
					int rawdatalength = (bytedata[1]&0x0f)*10 + (bytedata[2]&0x0f);
					// Each of these types has the type byte and two length digits in front, so the
					// label is the payload from index 3 on and only the numeric type differs.
					switch(bytedata[0]){
						case 0x48: //Addon255
							propData.setScanDataType(105);
							byte[] dataADD255 = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataADD255, 0, dataADD255.length);
							propData.setScanDataLabel(dataADD255);
							break;
						case 0x49: //Addon514
							propData.setScanDataType(106);
							byte[] dataADD514 = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataADD514, 0, dataADD514.length);
							propData.setScanDataLabel(dataADD514);
							break;
						case 0x4b: //Australia Postal　Data
							propData.setScanDataType(110);
							byte[] dataPosAust = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataPosAust, 0, dataPosAust.length);
							propData.setScanDataLabel(dataPosAust);
							break;
						case 0x4c: //German Postal
							propData.setScanDataType(109);
							byte[] dataPosGerm = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataPosGerm, 0, dataPosGerm.length);
							propData.setScanDataLabel(dataPosGerm);
							break;
						case 0x4d: //Japan Postal
							propData.setScanDataType(108);
							byte[] dataPosJapan = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataPosJapan, 0, dataPosJapan.length);
							propData.setScanDataLabel(dataPosJapan);
							break;
						case 0x4e: //Dutch Postal
							propData.setScanDataType(107);
							byte[] dataPosDutch = new byte[bytedata.length-3];
							ByteBuffer.wrap(bytedata, 3, bytedata.length-3).get(dataPosDutch, 0, dataPosDutch.length);
							propData.setScanDataLabel(dataPosDutch);
							break;
					}		
					break;
				// Unlisted symbology bytes keep the unknown type and the empty label set above.
				default:
						propData.setScanDataType(SCAN_SDT_UNKNOWN);
			}
		}
	}
	/**
	 * Reads the port settings and passes them to pHandle. An unrecognised data bits, parity, flow
	 * control or stop bits value falls back to 8, NONE, NONE or 1. Only the bus must match
	 * exactly, and baudrate must be an integer string.
	 */
	private void setDevice()throws JposException{
		String bus=this.setting.getSetting("deviceBus");
		String port = null;
		int baudrate,databit,stopbit,parity,flowcontrol;
		
		// Any bus other than the exact string RS232 is rejected before the port is touched.
		if(bus.equals("RS232") == false){
			logger.error("setDevice error : Device is not RS232C -> " + this.setting.getSetting("deviceBus"));
			throw new JposException(JposConst.JPOS_E_ILLEGAL, " This Device Bus is not supported. ");
		}

		port = this.setting.getSetting("portName");
		pHandle.setComPort(port);

		String strDatabit = this.setting.getSetting("dataBits");
		if(strDatabit.equals("5")){
			databit = 5;
		}else if(strDatabit.equals("6")){
			databit = 6;
		}else if(strDatabit.equals("7")){
			databit = 7;
		}else if(strDatabit.equals("8")){
			databit = 8;
		}else{
			databit = 8;
		}
		
		pHandle.setDataBit(databit);
		
		String strParity = this.setting.getSetting("parityBit");
		if(strParity.equals("EVEN")){
			parity = 2;
		}else if(strParity.equals("ODD")){
			parity = 1;
		}else if(strParity.equals("NONE")){
			parity = 0;
		}else if(strParity.equals("MARK")){
			parity = 3;
		}else if(strParity.equals("SPACE")){
			parity = 4;
		}else{
			parity = 0;
		}
		pHandle.setParityBit(parity);
		
		String strFlow = this.setting.getSetting("flowControl");
		if(strFlow.equals("NONE")){
			flowcontrol = 0;
		}else if(strFlow.equals("XON_XOFF")){
			flowcontrol = 12;	//XON/XOFF 送受信
		}else if(strFlow.equals("HARDWARE")){
			flowcontrol = 3;	//RTS/CTS 送受信
		}else{
			flowcontrol = 0;
		}
		pHandle.setFlowContorol(flowcontrol);
		
		String strStopbit = this.setting.getSetting("stopBits");
		// The stop-bit codes are 1 for "1", 2 for "2" and 3 for "1.5", so "1.5" does not map to
		// the next integer after 2.
		if(strStopbit.equals("1")){
			stopbit = 1;
		}else if(strStopbit.equals("1.5")){
			stopbit = 3;
		}else if(strStopbit.equals("2")){
			stopbit = 2;
		}else{
			stopbit = 1;
		}
		pHandle.setStopBit(stopbit);
		
		baudrate = Integer.parseInt(this.setting.getSetting("baudrate"));
		pHandle.setBaudRate(baudrate);
	}
	
	/**
	 * DATA_AVAILABLE drains the input and checks any complete frame. The line-error events FE, PE
	 * and OE and any unlisted event type set the error state and queue error events.
	 * OUTPUT_BUFFER_EMPTY marks a send as finished, and the remaining line events are only logged.
	 */
	public void serialEvent(SerialPortEvent event) {
		boolean	tmpflag=true;
		
		
		switch(event.getEventType()){
			case SerialPortEvent.DATA_AVAILABLE:
				// Further data notifications are switched off while the input is drained and
				// switched back on afterwards, so a second event cannot start a drain of the same
				// stream.
				pHandle.port.notifyOnDataAvailable(false);
				logger.debug("serialEvent:Data Available");
				
				try{
					// The flag records whether this drain read any byte; a complete frame is only
					// evaluated by a drain that actually added data.
					tmpflag=false;
					do{
						// Chunks are appended to scanData until a read returns zero or less, which
						// ends the drain and triggers the frame check below.
						numRead=FromScanner.read(tmpFromScanner);
						if(numRead > 0){
							for(tmpidx=0;tmpidx<numRead;tmpidx++){
								scanData[scanDataLength]=tmpFromScanner[tmpidx];
								scanDataLength = scanDataLength + 1;
							}
							tmpflag=true;
						}else if(numRead<=0){
							
							
							logger.debug("The scanning data was received. Data="+new String(scanData,0,scanDataLength));
							
							//一連のデータを受信したか
							if(tmpflag == true && scanDataLength > 0){
								
								//最終文字がETXの場合のみ送る
								if(scanData[scanDataLength-1]==0x03){
									
									//フォーマット判定
									int readFormatError = 0;
									
									// A buffer that ends in ETX but does not start with STX is
									// neither reported nor kept; the length reset further down
									// drops it.
									if((scanData[0]==0x02)&&(scanData[scanDataLength-1]==0x03)){
										// Each case checks the whole frame length, STX and ETX
										// included; for example, UPC-A accepts only 15, 17 or 20
										// bytes, and any other length, or an unlisted type byte,
										// counts as a format error.
										switch(scanData[1]){
											case 0x41 :// UPC-A
												switch(scanDataLength){
													case 15 :
													case 17 :
													case 20 :
														break;
													default :
														readFormatError = 1;
												}
												break;
											case 0x44 : // Add on Data
												// The length check on add-on data applies only when
												// the byte after the type is 0x33; other add-on
												// frames pass without a length check.
												if(scanData[2]==0x33){
													switch(scanDataLength){
														case 28 :
														case 30 :
														case 33 :
															break;
														default :
															readFormatError = 1;
													}
												}
												break;
											case 0x45 : // UPC-E
												switch(scanDataLength){
													case 10 :
													case 12 :
													case 15 :
														break;
													default :
														readFormatError = 1;
												}
												break;
											case 0x46 : // EAN 13 or EAN 8
												if(scanData[2]!=0x46){
													switch(scanDataLength){
														case 16 :
														case 18 :
														case 21 :
															break;
														default :
															readFormatError = 1;
													}
												}else{
													switch(scanDataLength){
														case 12 :
														case 14 :
														case 17 :
															break;
														default :
															readFormatError = 1;
													}
												}
												break;
											case 0x48 : // Addon255 N
											case 0x49 : // Addon514 N
											case 0x4b : // Austria Postal N
											case 0x4c : // German Postal N
											case 0x4d : // Japan Postal N
											case 0x4e : // Dutch Postal N
												byte rdb[] = new byte[2];
												rdb[0] = scanData[2];
												rdb[1] = scanData[3];
												// The two bytes after the type are ASCII digits
												// giving the data length. For example, '1' and '2'
												// give 1*10+2=12, so the frame must be 12+3+2=17
												// bytes: STX, type, two digits, 12 data bytes and
												// ETX.
												int rdl = (scanData[2]&0x0f)*10 + (scanData[3]&0x0f);
												if(scanDataLength != (rdl+3+2)){
													readFormatError = 1;
												}
												break;
											default :
												readFormatError = 1;
										}
										
										if(readFormatError == 1){
											logger.debug("Read Format　Error");
											
											// With data already queued, two error events are added
											// instead of one. In both cases reception stops
											// through disableDevice, but the enabled property is
											// left unchanged.
											if(propData.getDataCount() > 0){//既にデータがある場合
												propData.setState(JPOS_S_ERROR);
												eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 3, 13, "Error in Barcode Format Analyzing");
												eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Error in Barcode Format Analyzing");
												disableDevice();
											}else{//データがない場合
												propData.setState(JPOS_S_ERROR);
												eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Error in Barcode Format Analyzing");
												disableDevice();
											}
										}else{
											//正常
											//AutoDisableがtrueの場合、disableの実行
											if(propData.getAutoDisable()){
												// AutoDisable stops reception before the data event
												// is queued, and a failure there is only logged, so
												// the scan is still delivered.
												try{
													disableDevice();
													propData.setDeviceEnabled(false);
												}catch(Exception ex){
													logger.warn("It failed in AutoDisable",ex);
												}
											}
											//DataEventの発生
											byte[] bytedata=new byte[scanDataLength-2];
											// The data event carries the frame without its STX and
											// ETX; a 15-byte UPC-A frame yields 13 bytes, which is
											// the payload form ScanDataAnalyze expects.
											ByteBuffer.wrap(scanData,1,scanDataLength-2).get(bytedata,0,scanDataLength-2);
											eventMgr.addDataEvent(discernment.getEventCallbacks(),0,bytedata);
										}
									}
									
									// Every buffer ending in ETX is dropped after this check,
									// valid or not, so the next frame starts at index 0.
									scanDataLength=0;
								}					
							}
							// A read that ends the drain always leaves the loop; an unfinished
							// frame without ETX stays in scanData for the next event.
							break;
						}
					}while(true);
				}catch(Exception exRecv){
					// A failed read or a failing downstream call discards the partial frame and
					// reports errors in the same one-or-two pattern as a format error, but
					// reception is not stopped here.
					logger.error("The error occurred by receiving data.",exRecv);
					scanDataLength=0;

					if(propData.getDataCount() > 0){//既にデータがある場合
						propData.setState(JPOS_S_ERROR);
						eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 3, 13, "The error occurred by receiving data.");
						eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Error in Barcode Format Analyzing");
					}else{//データがない場合
						propData.setState(JPOS_S_ERROR);
						eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "The error occurred by receiving data.");
					}
				}
				// Runs after both normal completion and a caught exception, so data notification
				// is always restored after a drain.
				pHandle.port.notifyOnDataAvailable(true);;
				break;
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				logger.debug("SerialPortEvent.OUTPUT_BUFFER_EMPTY");
				// Lets the port handler know that queued output has been sent.
				pHandle.setSendFinishFlag(true);
				break;
			case SerialPortEvent.CTS:
				logger.debug("SerialPortEvent.CTS");
				break;
			case SerialPortEvent.DSR:
				logger.debug("SerialPortEvent.DSR");
				break;
			case SerialPortEvent.RI:
				logger.error("SerialPortEvent.RI");
				break;
			case SerialPortEvent.CD:
				logger.debug("SerialPortEvent.CD");
				break;
			case SerialPortEvent.BI:
				logger.debug("SerialPortEvent.BI");
				break;
			case SerialPortEvent.FE:
			case SerialPortEvent.PE:
			case SerialPortEvent.OE:
				// A framing, parity or overrun error discards any partial frame, since its bytes
				// can no longer be trusted to line up.
				logger.error("PE or FE or OE");
				scanDataLength=0;
				if(propData.getDataCount() > 0){//既にデータがある場合
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 3, 13, "Serial Communication Error at receiving data");
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Serial Communication Error at receiving data");
				}else{//データがない場合
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Serial Communication Error at receiving data");
				}
				break;
			default:
				logger.error("SerialPortEvent.other");
				// Unlisted event types leave scanData as it is and only set the error state and
				// queue error events.
				if(propData.getDataCount() > 0){//既にデータがある場合
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 3, 12, "Serial Commnication Error:SerialPortEvent.other");
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 12, "Serial Commnication Error:SerialPortEvent.other");
				}else{//データがない場合
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(), 111, -1, 2, 13, "Serial Commnication Error:SerialPortEvent.other");
				}
				break;
		}
	}
}
