/*
 * Owns one RXTX serial port for the card reader. Its fields hold the line settings, and portOpen
 * opens and configures the port from them. setRecvListener registers an event listener and chooses
 * which port events it receives, and ReceiveOnePacket copies incoming bytes into a caller's
 * buffer. readStart and readStop switch the receive timeout, DTR and the readStop flag together,
 * and ReceiveOnePacket checks that flag before it returns a count. Every method except the
 * constructors, getInstance, portOpen and the setters uses port, so it needs a successful portOpen
 * first.
 */
package jpos.toshibatec.msr.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.io.InputStream;
import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MCRSTA10PortHandler implements SerialPortConst,JposConst{
	private static Log logger =LogFactory.getLog(MCRSTA10PortHandler.class);
	//Comポート番号
	private String comPort;
	
	//ボーレート
	private int baudRate;
	
	//データ長（ビット）
	private int dataBit;
	
	// ストップビット
	private int stopBit;
	
	//パリティビット
	private int parityBit;
	
	// フロー制御方式
	private int flowContorol;
	
	//ターゲット製品通信用ポート
	protected  SerialPort port;
	/**
	 * Starts true, so ReceiveOnePacket reports 0 bytes until readStart has run without error;
	 * readStop sets it back to true.
	 */
	private boolean readStop = true;
	//初期化
	public MCRSTA10PortHandler() {
		// These defaults are what getInstance uses; parity code 2 and flow-control mode 0 are
		// passed unchanged to setSerialPortParams and setFlowControlMode in portOpen.
		comPort = "COM1";
		baudRate = 9600;
		dataBit = 8;
		stopBit = 1;
		parityBit = 2;
		flowContorol = 0;
	}
	/**
	 * Stores the six line settings, which take effect only when portOpen runs.
	 */
	public MCRSTA10PortHandler(String comPort, int baudRate, int dataBit, int stopBit, int parityBit, int flowContorol,
			byte maxSize, byte encodingType) {
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.dataBit = dataBit;
		this.stopBit = stopBit;
		this.parityBit = parityBit;
		this.flowContorol = flowContorol;
	}
	static MCRSTA10PortHandler uniqueInstance = null;
	/**
	 * Creates one shared handler with the default settings on the first call; later calls return
	 * the same object, even after close.
	 */
	public static MCRSTA10PortHandler getInstance(){
		if (uniqueInstance == null)
			uniqueInstance = new MCRSTA10PortHandler();
			return uniqueInstance;
	}
	//Portの初期化
	public void portOpen(String appName,int timeout) throws JposException {
		
		CommPortIdentifier portid = null;

		//	PORTのオブジェクトを作り、portIDとして、コントロールを取得
		try {
			portid = CommPortIdentifier.getPortIdentifier(comPort);
		} catch (NoSuchPortException e) {
			logger.error("It failed in the acquisition of portID.",e);
			throw new JposException(JPOS_E_ILLEGAL,
			"It failed in the acquisition of portID.", e);
		}
		
		try {
			// The timeout is how long, in milliseconds, open waits for another owner to release
			// the port before it throws PortInUseException.
			port = (SerialPort) portid.open(appName, timeout);
		} catch (PortInUseException e) {
			logger.error("It failed in the opening of the port.",e);
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port.", e);
		}
		
		try {
			logger.info("---------------------------Device open parameters---------------------------");
			logger.info("COMPORT ="+comPort);
			logger.info("BaudRate ="+baudRate);
			logger.info("DataBits ="+dataBit);
			logger.info("StopBits ="+stopBit);
			logger.info("ParityBit ="+parityBit);
			logger.info("FlowControl ="+flowContorol);
			logger.info("---------------------------Device open parameters---------------------------");
			//シリアルポートの設定
			port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);

			// フローコントロールの設定
			port.setFlowControlMode(flowContorol);

			
			port.setOutputBufferSize(256);
			port.setInputBufferSize(256);

			port.setDTR(true); //イベント発効
			port.setRTS(false); //可否 送信出力	
		} catch (Exception e) {
			// Releases the port that was just opened, so a failed configuration does not keep it
			// held; port still refers to the closed object.
			port.close();
			logger.error("It failed in the setting of the serial port params.",e);
			throw new JposException(JPOS_E_ILLEGAL,
			"It failed in the setting of the serial port params.", e);
		}
		
	}
	
	/**
	 * クローズポート
	 */
	public void close(){
		try {
			// readStop runs first, so DTR drops and the receive timeout is disabled before the
			// listener is removed; any exception, including one from a port that was never opened,
			// is discarded.
			readStop();
			//シリアルポートを閉じる
			port.removeEventListener();
	        port.close();
        } catch (Exception ex) {
        }

	}
	// optionのビットごとに対応するイベント通知を有効にする
	public void setRecvListener(SerialPortEventListener listener,int option) throws Exception {
	    try {
	    	logger.debug("port.addEventListener(listener)");
	        port.addEventListener(listener);
	    } catch (TooManyListenersException e) {
	        throw new Exception("It failed in the registration of the SerialPortEventListener. Too many listener",e);
	    }
	    // Each bit of option switches on one notification; for example, 0x81 enables
	    // data-available and parity-error events. Bits left clear do not switch anything off.
	    if((option & 0x1) != 0 ) {
	    	port.notifyOnDataAvailable(true);
	    }
	    if((option & 0x2) != 0 ) {
	    	port.notifyOnOutputEmpty(true);
	    }
	    if((option & 0x4) != 0 ) {
	    	port.notifyOnCTS(true);
	    }
	    if((option & 0x8) != 0 ) {
	    	port.notifyOnDSR(true);
	    }
	    if((option & 0x10) != 0 ) {
	    	port.notifyOnRingIndicator(true);
	    }
	    if((option & 0x20) != 0 ) {
	    	port.notifyOnCarrierDetect(true);
	    }
	    if((option & 0x40) != 0 ) {
	    	port.notifyOnOverrunError(true);
	    }
	    if((option & 0x80) != 0 ) {
	    	port.notifyOnParityError(true);
	    }
	    if((option & 0x100) != 0 ) {
	    	port.notifyOnFramingError(true);
	    }
	    if((option & 0x200) != 0 ) {
	    	port.notifyOnBreakInterrupt(true);
	    }
	}
	//受信監視停止
	public void readStop(){
		port.disableReceiveTimeout();
		port.setDTR(false);
		readStop = true;
	}
	//受信監視開始
	public void readStart(){
		try{
			// The 300 ms receive timeout lets a read in ReceiveOnePacket return 0 when the line
			// goes quiet, which ends its loop; if this call throws, readStop keeps its old value.
			port.enableReceiveTimeout(300);
			port.setDTR(true);
			readStop = false;
		}
		catch (Exception e) {
           
        }
	}
	

	//ReceiveOnePacket
	public int ReceiveOnePacket(byte[] cmdDataCard,int len) throws JposException {
		int numRead;
		
		int  pos=0;
		try{
			logger.debug("Called ReceiveOnePacket");
			//デバイスからの入力ストリームとして設定 
			InputStream is = port.getInputStream();
			byte tmpbuf[] = new byte[128];
			
			// Reads in 128-byte chunks until a zero-byte read or end of stream. At most len bytes
			// are stored in cmdDataCard.
			while((numRead = is.read(tmpbuf, 0, Math.min(tmpbuf.length, len - pos))) > -1) {
                // A zero-length read means either the timeout expired or len bytes are already
                // stored, because the requested length is then 0; for len 200, the reads ask for
                // at most 128 bytes and then 72.
                if(numRead != 0) {
                    for(int i=0;i<numRead;i++) {
                        cmdDataCard[pos] = tmpbuf[i];
                        pos++;
                    }
                } else {
                    break;
                }
			}

			if (numRead <= -1) {
				logger.debug("numRead <= -1 : Finish data reading");
			}
			is.close();
			
		}catch (Exception e) {
			logger.error("receive error occurred.", e);
			throw new JposException(JPOS_E_ILLEGAL,
			"receive error occurred.", e);
		}
		// If readStop was called in the meantime, 0 is returned even though bytes may already have
		// been copied into cmdDataCard, which must hold at least len bytes.
		boolean flag = readStop;
		if(flag)return 0;
		return pos;
	}
	//RTS可否
	public void setRTS(boolean rts){
		port.setRTS(rts);
	}
	public void setDTR(boolean dtr){	
		port.setDTR(dtr);
	}
	public boolean isDSR(){		
		return port.isDSR();
	}
	//Carrier Detect (CD)（デバイスからの信号モニタ）
	public boolean isCD(){
		return port.isCD(); 		
	}
	//	デバイス準備完了（イベント発効信号モニタ）
	public boolean isDTR(){
		return port.isDTR();	
	}
	
	//出力準備完了（送信可能になると信号がtrueになる）
	public boolean isCTS(){
		return port.isCTS(); 		
	}
	//送信リクエスト（イベント発効信号モニタ）
	//送信リクエスト==送信可否
	public boolean isRTS(){
		return port.isRTS();
	}
	public boolean isRI(){
		return port.isRI();
	}
	/**
	 * The setters change only the stored settings; an open port keeps its parameters until the
	 * next portOpen.
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
	public void setComPort(String comPort) {
		this.comPort = comPort;
	}
	public void setDataBit(int dataBit) {
		this.dataBit = dataBit;
	}
	public void setFlowContorol(int flowContorol) {
		this.flowContorol = flowContorol;
	}
	public void setParityBit(int parityBit) {
		this.parityBit = parityBit;
	}
	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}
}
