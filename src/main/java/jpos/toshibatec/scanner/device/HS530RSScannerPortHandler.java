/*
 * Opens and configures one serial port for a scanner through gnu.io, then sends three-byte
 * STX/command/ETX frames that start or stop barcode reading. Settings sit in fields until portOpen
 * applies them, so the setters affect only the next open. portOpen must run before setRecvListener
 * or the signal accessors, which use port without a null check. readStart and readStop clear the
 * SendFinish flag, write a command, then poll it every 10 ms until setSendFinishFlag(true) is
 * called from another thread, and then raise or lower RTS. getInstance hands out one shared object
 * built with the default settings.
 */
package jpos.toshibatec.scanner.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Titel          : HS530RSScannerPortHandler class<br>
 * description    : COM Portの設定、ポートへのReadStart/ReadStopを行うクラス<br>
 * 
 */
public class HS530RSScannerPortHandler implements SerialPortConst ,JposConst
{
	private static Log logger = LogFactory.getLog(HS530RSScannerPortHandler.class);

	private String comPort;
	private int baudRate;
	private int dataBit;
	private int stopBit;
	private int parityBit;
	private int flowContorol;
	protected SerialPort port;
	/**
	 * True when reading is not running. Only readStart clears it, and only after the send-finished
	 * flag was seen.
	 */
	private boolean readStop;
	/**
	 * Cleared before each command write and polled by readStart and readStop. It is read and
	 * written only through the synchronized accessors, so a change made on another thread is seen
	 * by the polling loop.
	 */
	private boolean SendFinish;
	
	/**
	 * Filled on the first getInstance call and returned by every later one.
	 */
	static HS530RSScannerPortHandler uniqueInstance;

	public static final byte B_COM_S = 0x53;
	public static final byte B_COM_Z = 0x5a;
	public static final byte B_COM_R = 0x52;
	
	/**
	 * Each frame is STX (2), one ASCII command letter, then ETX (3). For example, COM_ReadStart is
	 * {2, 0x52, 3}.
	 */
	public static final byte[] COM_ScanOpen  = { B_STX, B_COM_S, B_ETX };
	public static final byte[] COM_ReadStart = { B_STX, B_COM_R ,B_ETX };
	public static final byte[] COM_ReadStop  = { B_STX, B_COM_Z ,B_ETX };


	/**
	 * コンストラクタ
	 */
	public HS530RSScannerPortHandler()
	{
		// The parity value 2 is PARITY_EVEN and flow control 0 is FLOW_CTL_NONE in
		// SerialPortConst, so the defaults are COM1, 9600 baud, 7 data bits, even parity and 2
		// stop bits.
		this.comPort = "COM1";
		this.baudRate = 9600;
		this.dataBit = 7;
		this.stopBit = 2;
		this.parityBit = 2;
		this.flowContorol = 0;
		readStop = true;
	}

	/**
	 * コンストラクタ
	 * @param comPort 物理デバイス名
	 * @param baudRate  ボーレート
	 * @param dataBit     データビット
	 * @param stopBit         ストップビット
	 * @param parityBit        パリティーピット
	 * @param flowContorol  フローコントロール
	 * @param remoteSw_OFF Remote Switch OFFコマンド
	 * @param remoteSw_ON Remote Switch ONコマンド
	 */
	public HS530RSScannerPortHandler(String comPort, int baudRate, int dataBit, int stopBit, int parityBit, int flowContorol, byte remoteSw_OFF, byte remoteSw_ON)
	{
		this.comPort = comPort;
		this.baudRate = baudRate;
		this.dataBit = dataBit;
		this.stopBit = stopBit;
		this.parityBit = parityBit;
		this.flowContorol = flowContorol;
		readStop = true;
	}

	public static HS530RSScannerPortHandler getInstance( ){

		// Created once with the default constructor. Later calls return the same object, with
		// whatever setters have changed since.
		if(uniqueInstance == null){
			uniqueInstance = new HS530RSScannerPortHandler();
		}
		return uniqueInstance;
	}

	/**
	 *
	 * port open
	 *
	 * @param appName owner application name
	 * @param timeout time out
	 * @throws JposException
	 */
	public void portOpen(String appName, int timeout)  throws JposException
	{
		CommPortIdentifier portID = null;

		//portID取得

		try
		{
			logger.info("---------------------------Device open parameters---------------------------");
			logger.info("COMPORT ="+comPort);
			logger.info("BaudRate ="+baudRate);
			logger.info("DataBits ="+dataBit);
			logger.info("StopBits ="+stopBit);
			logger.info("ParityBit ="+parityBit);
			logger.info("FlowControl ="+flowContorol);
			logger.info("---------------------------Device open parameters---------------------------");
			// An unknown port name is reported as JPOS_E_ILLEGAL, and the cause is kept.
			portID = CommPortIdentifier.getPortIdentifier(comPort);
		}
		catch (NoSuchPortException e)
		{
			logger.error("It failed in the acquisition of portID.",e);
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the acquisition of portID." , e);
		}

		//ポートオープン
		try
		{
			// The timeout is the number of milliseconds open waits if another owner holds the
			// port. If the port stays busy, the PortInUseException becomes JPOS_E_ILLEGAL.
			port = (SerialPort) portID.open(appName, timeout);
		}
		catch (PortInUseException e)
		{
			logger.error("It failed in the opening of the port.",e);
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port." , e);
		}

		//ポートパラメータセット
		try
		{
			logger.info("---------------------------Device open parameters---------------------------");
			logger.info("BaudRate ="+baudRate);
			logger.info("DataBits ="+dataBit);
			logger.info("StopBits ="+stopBit);
			logger.info("ParityBit ="+parityBit);
			logger.info("FlowControl ="+flowContorol);
			logger.info("---------------------------Device open parameters---------------------------");
			// The stored ints are passed unchanged, so they must use the numbering that
			// SerialPortConst defines for data bits, stop bits and parity.
			port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);

			//フローコントロール
			port.setFlowControlMode(flowContorol);

			// 送信・受信バッファの設定
			port.setOutputBufferSize(128);
			port.setInputBufferSize(1024);
			
			readStop = true;
			logger.debug("Scanner Open successful");
		}
		catch (Exception e)
		{
			logger.error("It failed in the setting of the serial port params.",e);
			// On any configuration failure the port is closed and port is set to null, so a later
			// portOpen can start from scratch.
			port.close();
			port = null;
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the setting of the serial port params." , e);
		}

	}

	/**
	 * COMポートクローズ処理
	 */
	public void close()
	{
		try
		{
			// The stop command goes out while the port is still open, which can take about half a
			// second if completion is never signalled. Only then are the listener removed and the
			// port closed. Any exception is logged at debug level and not rethrown.
			readStop();
			if(port!=null)
			{
				port.removeEventListener();
				port.close();
			}
			port = null;
		}
		catch (Exception e)
		{
			logger.debug("DeviceCloseError");
		}
	}

	/**
	 * リスナーのセット
	 * @param listener COMポートリスナー
	 * @param mask マスク値
	 * @throws Exception
	 */
	public void setRecvListener(SerialPortEventListener listener, int mask) throws Exception{

		try
		{
			logger.debug("port.addEventListener(listener)");
			// A port takes only one listener, so a second registration without close raises
			// TooManyListenersException. That exception is rethrown as a plain Exception.
			port.addEventListener(listener);
		}
		catch (TooManyListenersException e)
		{
			logger.error("It failed in the registration of the SerialPortEventListener. Too many listener");
			throw new Exception(
					"It failed in the registration of the SerialPortEventListener. Too many listener", e);
		}

		// Each LISTEN_* bit turns on one notification; bits that are clear leave that notification
		// unchanged. For example, mask 3 turns on data-available and output-empty, and LISTEN_ALL
		// (-1) turns on all ten.
		if ((mask & LISTEN_DATA_AVAILABLE) != 0)
			port.notifyOnDataAvailable(true);
		if ((mask & LISTEN_OUTPUT_EMPTY) != 0)
			port.notifyOnOutputEmpty(true);
		if ((mask & LISTEN_CTS) != 0)
			port.notifyOnCTS(true);
		if ((mask & LISTEN_DSR) != 0)
			port.notifyOnDSR(true);
		if ((mask & LISTEN_RING_INDICATOR) != 0)
			port.notifyOnRingIndicator(true);
		if ((mask & LISTEN_CARRIER_DETECT) != 0)
			port.notifyOnCarrierDetect(true);
		if ((mask & LISTEN_OVERRUN_ERROR) != 0)
			port.notifyOnOverrunError(true);
		if ((mask & LISTEN_PARITY_ERROR) != 0)
			port.notifyOnParityError(true);
		if ((mask & LISTEN_FRAMING_ERROR) != 0)
			port.notifyOnFramingError(true);
		if ((mask & LISTEN_BREAK_INTERRUPT) != 0)
			port.notifyOnBreakInterrupt(true);
	}

	/**
	 * ScannerにReadStartコマンド送信
	 */
	public void readStart(){
		if( port != null ){
			try{
				// Reads on the port's input stream will wait at most 10 ms.
				port.enableReceiveTimeout(10);
				try{
					// Clearing the flag before the write means only a completion signalled after
					// this command can end the wait below.
					setSendFinishFlag( false );
					logger.debug("send Barcode Read Start");
					port.getOutputStream().write( COM_ReadStart );
				}catch(Exception e){
					logger.error("Command send Error");
					throw new JposException(JPOS_E_ILLEGAL,"Command Send Error"); 
				}

				// Each pass sleeps 10 ms and adds 10 to i. The throw comes when i reaches 510,
				// after 51 sleeps. The catch below only logs it, so the caller sees no error,
				// readStop stays true and RTS is unchanged.
				int i = 0;
				while( true){
					if(getSendFinishFlag() ){
						readStop = false;
						port.setRTS(true);
						logger.debug("CTS->High");
						break; 
					}
					Thread.sleep(10);
					i+= 10;
					if( i > 500 ){
						throw new JposException(JPOS_E_ILLEGAL,"Command Send Error"); 
					}
				}
			}catch(Exception e){
				logger.error("OutputWaitingError");
			}
			logger.debug("ReadStartSuccessful");
		}
	}

	/**
	 * ScannerにReadStopコマンド送信
	 */
	public void readStop(){
		if( port != null)
		{
			// readStop is set to true before the command is sent, whether or not the write or the
			// wait succeeds.
			port.disableReceiveTimeout();
			readStop = true;
	    	try{
	    		logger.debug("Try to\u3000Stopping Read Barcode");
	    		setSendFinishFlag(false);
	    		logger.debug("send Barcode Read Stop");
	    		// A write failure is only logged. The wait below still runs and, without a
	    		// completion signal, gives up after about 510 ms.
	    		port.getOutputStream().write( COM_ReadStop );
	    	}catch(Exception e){
	    		logger.error("OutputError");
	    	}
	    	
	    	try{
	    		logger.debug("Waiting");
	    		int i= 0;
	    		while( true ){
	    			logger.debug("Waiting");
	    			if( getSendFinishFlag() ){
	    				logger.debug("setRTS");
	    				// RTS is lowered only when completion was signalled. On timeout it keeps
	    				// its previous level.
	    				port.setRTS(false);
	    				break; 
	    			}
	    			Thread.sleep(10);
	    			i+= 10;
	    			if( i > 500 ){
	    				throw new JposException(JPOS_E_ILLEGAL,"Command Send Error"); 
	    			}
	    		}
	    	}catch(Exception e){
	    		logger.error("OutputWaitingError");
	    	}
			logger.debug("ReadStopSuccessful");
	    }
	}
	


	/**
	 * Sets the send-finish flag polled by readStart and readStop
	 * @param flag  true when the command has been sent
	 */
	synchronized public void setSendFinishFlag( boolean flag ){
		
		// Stores the flag that the readStart and readStop loops poll.
		if( flag ){
			SendFinish = true;
		}else{
			SendFinish = false;
		}
	}

	/**
	 * @return SendFinish FlagData 
	 */
	synchronized public boolean getSendFinishFlag( ){
		return SendFinish;
	}
	/**
	 * RTSコントロール
	 * @param on ONならTrueを、OFFならばFalseを指定する。
	 */
	public void setRTS(boolean on){
		// This and the other signal accessors below call port directly, so they need a successful
		// portOpen first.
		port.setRTS(on);
	}

	/**
	 * DTRコントロール
	 * @param on ONならTrueを、OFFならばFalseを指定する。
	 */
	public void setDTR(boolean on){
		port.setDTR(on);
	}
	/**
	 * modem信号取得
	 * @return ready信号受信時はtrue、そうでなければfalseを返す。
	 */
	public boolean isDSR(){
		return port.isDSR();
	}
	/**
	 * @return データキャリア検出信号受信時はtrue、そうでなければfalseを返す。
	 */
	public boolean isCD(){
		return port.isCD();
	}

	/**
	 * @param comPort 設定する comPort を指定
	 */
	public void setComPort(String comPort) {
		// Changes only the stored name. An already open port is unaffected until close and
		// portOpen run again.
		this.comPort = comPort;
	}

	public boolean isDTR(){
		return port.isDTR();
	}
	public boolean isCTS(){
		return port.isCTS();
	}
	public boolean isRTS(){
		return port.isRTS();
	}
	public boolean isRI(){
		return port.isRI();
	}

	/**
	 * @param baudRate 設定する baudRate を指定
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * @param dataBit 設定する dataBit を指定
	 */
	public void setDataBit(int dataBit) {
		this.dataBit = dataBit;
	}

	/**
	 * @param flowContorol 設定する flowContorol を指定
	 */
	public void setFlowContorol(int flowContorol) {
		this.flowContorol = flowContorol;
	}

	/**
	 * @param parityBit 設定する parityBit を指定
	 */
	public void setParityBit(int parityBit) {
		this.parityBit = parityBit;
	}

	/**
	 * @param stopBit 設定する stopBit を指定
	 */
	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}

}
