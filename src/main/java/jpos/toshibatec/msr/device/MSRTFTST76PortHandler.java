/*
 * Drives a stripe reader on a serial port through the gnu.io (RXTX) API, with one shared instance
 * from getInstance. portOpen opens and configures the port and then sends five setup commands;
 * readStart and readStop each send one command that switches data transfer on or off. Every
 * command exchange runs in the same order: register this object as the port's listener with all
 * notifications on, clear commandRespFlag, send the bytes, call ReceiveOnePacket, then remove this
 * object and re-register the saved client listener with its saved flags. serialEvent sets
 * commandRespFlag, and ReceiveOnePacket polls that flag before it reads the reply.
 */
package jpos.toshibatec.msr.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TFTポートの制御クラス
 */
public class MSRTFTST76PortHandler 
	 implements SerialPortConst,
				SerialPortEventListener,
				JposConst {
	// ロガーの生成
	private static Log logger = LogFactory.getLog(MSRTFTST76PortHandler.class);
	// 各パラメータ
	private String comPort = "COM1";
	/**
	 * These are defaults that portOpen applies unless the full constructor or the setters change
	 * them; the int codes go straight to setSerialPortParams and setFlowControlMode, so they
	 * follow the SerialPortConst values.
	 */
	private int baudRate = 9600;
	private int dataBit = 8;
	private int stopBit = 1;
	private int parityBit = 0;
	private int flowContorol = 0;
	// シリアルポート
	protected SerialPort port;
	// イベントリスナ
	private SerialPortEventListener Currentlistener = null;
	/**
	 * The client listener and its LISTEN_* mask, saved by setRecvListener so that each command
	 * exchange can swap this object in and then restore them; null and 0 mean there is no client
	 * listener.
	 */
	private int CurrentEventflg= 0;

	// データ読み込み停止フラグ
	private boolean readStop = true;
	// コマンドレスポンスフラグ
	private volatile boolean commandRespFlag = false;

	// TFTシングルトンオブジェクト宣言
	static MSRTFTST76PortHandler uniqueInstance;

	/**
	 * Receiveblockingのタイムアウト (単位はミリ秒)
	 */
	private static final int TFTDATA_TIMEOUT = 200;

	/*Singletonパターンの実装：MSRTFTST76PortHandler生成*/
	public static MSRTFTST76PortHandler getInstance(){
		// Creates the instance on the first call and returns that same object afterwards; it
		// starts with the default parameters, so setters must run before portOpen to change them.
		if(uniqueInstance == null){
			uniqueInstance = new MSRTFTST76PortHandler();
		}
		return uniqueInstance;
	}

	/**
	 * シリアルポートハンドラコンストラクタ
	 *
	 * @exception    nothing
	 */
	public MSRTFTST76PortHandler(){
	}

	/**
	 * シリアルポートハンドラコンストラクタ
	 *
	 * @exception    nothing
	 */
	public MSRTFTST76PortHandler(String port,
								 int baud,
								 int data, 
								 int stop, 
								 int parity, 
								 int Flow, byte block, byte time ){
		comPort = port;
		baudRate = baud;
		dataBit = data;
		stopBit  = stop;
		parityBit = parity;
		flowContorol = Flow;
	}

	/**
	 * プロトコルをオープンする。
	 *
	 * @exception    jpos.JposException      portHandlerのオープン失敗
	 */
	public void portOpen(String appname, int time) throws JposException {
		
		// Each failure is logged and rethrown as JPOS_E_FAILURE, and every failure after the port
		// has opened closes the port first.
		CommPortIdentifier portID = null;
		try {
			// ポートIDを取得する。
			portID = CommPortIdentifier.getPortIdentifier(comPort);
		} catch (NoSuchPortException e) {
			logger.error("It failed in the acquisition of portID.", e);
			throw new JposException(JPOS_E_FAILURE, "It failed in the acquisition of portID.", e);
		}
		
		// time is the number of milliseconds CommPortIdentifier.open waits while another owner
		// holds the port; a PortInUseException from it is caught by the outer catch.
		try {
			// シリアルポートを開く。
			port = (SerialPort) portID.open (appname, time);

			try {
				// 各パラメータをセットする。
				logger.info("---------------------------Device open parameters---------------------------");
				logger.info("COMPORT =" + comPort);
				logger.info("BaudRate =" + baudRate);
				logger.info("DataBits =" + dataBit);
				logger.info("StopBits =" + stopBit);
				logger.info("ParityBit =" + parityBit);
				logger.info("FlowControl =" + flowContorol);
				logger.info("---------------------------Device open parameters---------------------------");
				// シリアルポートの各種パラメータを設定する。
				port.setSerialPortParams (baudRate, dataBit, stopBit, parityBit);
				// フローコントロール
				port.setFlowControlMode (flowContorol);
				// 入出力バッファ
				port.setOutputBufferSize(256);
				port.setInputBufferSize(256);

			} catch (Exception e) {
				logger.error("It failed in the setting of the serial port params.", e);
				port.close();
				throw new JposException(JPOS_E_FAILURE, "It failed in the setting of the serial port params.", e);
			}
			
			try {
				// DTRをON、RTSをOFFにする
				port.setDTR(true);
				port.setRTS(false);
				// The init replies are read with the receive timeout, so a reply ends the read.
				port.enableReceiveTimeout(TFTDATA_TIMEOUT);

				// イベントリスナを登録する。
				port.addEventListener(this);
				// ポートイベントフラグを設定   SerialPortEvent.***
				ListenAll();

				byte[] commandData0;
				byte[] CommandData1;
				byte[] CommandData2;
				byte[] CommandData3;
				byte[] CommandData4;
				byte[] data1;

				// One 30-byte buffer is reused for every setup reply and the counts are ignored;
				// because readStop is still true here, each ReceiveOnePacket call returns 0.
				data1 = new byte[30];

				//ストライプリーダをイニシャライズする (0x1B 0x21 0x01 0xFF)
				logger.debug("portOpen -sendcommand");
				commandData0 = new byte[] {(byte)0x1B, (byte)0x21, (byte)0x01, (byte)0xFF};
				// Cleared before each send so that a flag left set by an earlier event does not
				// end the next wait at once.
				commandRespFlag = false;
				sendCommand(commandData0);
				ReceiveOnePacket(data1, data1.length);

				//データ転送不可
				Thread.sleep(250);
				// These are the same bytes that readStop sends; readStart sends them with a last
				// byte of 0x83 instead of 0x82.
				CommandData1 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x08, (byte)0x01, (byte)0x82};
				commandRespFlag = false;
				sendCommand(CommandData1);
				ReceiveOnePacket(data1,     data1.length);

				//ストライプリーダのレスポンスを「有り」にする (0x1B 0x1D 0xC0 0x05 0x01 0xE3)
				CommandData2 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x05, (byte)0x01, (byte)0xE3};
				commandRespFlag = false;
				sendCommand(CommandData2);
				ReceiveOnePacket(data1, data1.length);

				//データ送信は、ENTERキーの後に行う (0x1B 0x1D 0xC0 0x06 0x01 0xE3)
				CommandData3 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x06, (byte)0x01, (byte)0xE3};
				commandRespFlag = false;
				sendCommand(CommandData3);
				ReceiveOnePacket(data1, data1.length);

				//各データの間のスペースを有りにする (0x1B 0x1D 0xC0 0x07 0x01 0xE3)
				CommandData4 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x07, (byte)0x01, (byte)0xE3};
				commandRespFlag = false;
				sendCommand(CommandData4);
				ReceiveOnePacket(data1, data1.length);

				// ポートイベントフラグを設定
				port.removeEventListener();
				if (Currentlistener != null){
					setRecvListener(Currentlistener, CurrentEventflg );
				}

			} catch (Exception e) {
				logger.error("It failed in the setting of the serial port params.", e);
				port.close();
				throw new JposException(JPOS_E_FAILURE, "It failed in the setting of the serial port params.", e);
			}
			
		} catch (PortInUseException e) {
			logger.error("It failed in the opening of the port.", e);
			throw new JposException(JPOS_E_FAILURE, "It failed in the opening of the port.", e);
		}
	}
	
	/**
	 * クローズする。
	 */
	public void close() {
		// readStop runs first so that the stop command goes out while the port is still open; any
		// failure, including a port that was never opened, is swallowed.
		try{
			readStop();
			deleteRecvListener();
			port.close();
		}catch(Exception e){
		}
	}

	/**
	 * 受信リスナを削除する。
	 * 
	 * @exception  Exception  受信リスナの削除失敗
	 */
	public void deleteRecvListener() throws Exception {
		// The port's listener is removed only when a client listener was recorded; clearing both
		// fields means later readStart and readStop calls no longer restore one.
		if (Currentlistener != null) {
			port.removeEventListener();
		}
		Currentlistener = null;
		CurrentEventflg = 0;
	}


	/**
	 * 受信リスナを登録する。
	 * 
	 * @param    listener    イベントの受信リスナ
	 * @exception  Exception  受信リスナの登録失敗
	 */
	public void setRecvListener(SerialPortEventListener listener, int eventFlags) throws Exception {
		// addEventListener runs first, so if the port already has a listener the
		// TooManyListenersException leaves the saved listener and every notify setting unchanged.
		try {
			logger.debug("port.addEventListener(listener)");
			port.addEventListener(listener);
			Currentlistener = listener;
			CurrentEventflg = eventFlags;
			
		} catch (TooManyListenersException e) {
			throw new Exception("It failed in the registration of the SerialPortEventListener. Too many listener", e);
		}

		// A set LISTEN_* bit turns its notification on and a clear bit turns it off, so all ten
		// are set explicitly. For example, eventFlags 65 (1 | 64) enables only data-available and
		// overrun-error events, and LISTEN_ALL (-1) enables all ten.
		if ((eventFlags & LISTEN_DATA_AVAILABLE) != 0) {
			port.notifyOnDataAvailable(true);
		} else {
			port.notifyOnDataAvailable(false);
		}
		if ((eventFlags & LISTEN_OUTPUT_EMPTY) != 0) {
			port.notifyOnOutputEmpty(true);
		} else {
			port.notifyOnOutputEmpty(false);
		}
		if ((eventFlags & LISTEN_CTS) != 0) {
			port.notifyOnCTS(true);
		} else {
			port.notifyOnCTS(false);
		}
		if ((eventFlags & LISTEN_DSR) != 0) {
			port.notifyOnDSR(true);
		} else {
			port.notifyOnDSR(false);
		}
		if ((eventFlags & LISTEN_RING_INDICATOR) != 0) {
			port.notifyOnRingIndicator(true);
		} else {
			port.notifyOnRingIndicator(false);
		}
		if ((eventFlags & LISTEN_CARRIER_DETECT) != 0) {
			port.notifyOnCarrierDetect(true);
		} else {
			port.notifyOnCarrierDetect(false);
		}
		if ((eventFlags & LISTEN_OVERRUN_ERROR) != 0) {
			port.notifyOnOverrunError(true);
		} else {
			port.notifyOnOverrunError(false);
		}
		if ((eventFlags & LISTEN_PARITY_ERROR) != 0) {
			port.notifyOnParityError(true);
		} else {
			port.notifyOnParityError(false);
		}
		if ((eventFlags & LISTEN_FRAMING_ERROR) != 0) {
			port.notifyOnFramingError(true);
		} else {
			port.notifyOnFramingError(false);
		}
		if ((eventFlags & LISTEN_BREAK_INTERRUPT) != 0) {
			port.notifyOnBreakInterrupt(true);
		} else {
			port.notifyOnBreakInterrupt(false);
		}

	}	
	
	/**ポートイベントフラグを設定する。
	 */
	private void ListenAll() {
		port.notifyOnDataAvailable(true);
		port.notifyOnOutputEmpty(true);
		port.notifyOnCTS(true);
		port.notifyOnDSR(true);
		port.notifyOnRingIndicator(true);
		port.notifyOnCarrierDetect(true);
		port.notifyOnOverrunError(true);
		port.notifyOnParityError(true);
		port.notifyOnFramingError(true);
		port.notifyOnBreakInterrupt(true);
	}
	
	/**
	 * データの受信をやめる。
	 * 
	 * @exception  None
	 */
	public void readStop() {
		// When reading is already stopped, this only drops DTR. Otherwise it swaps this object in
		// as listener, sends the transfer-stop command, reads its reply, restores the client
		// listener and disables the receive timeout. Each stage catches and logs its own
		// exception, so a later stage still runs.
		byte[] commandData1;
		byte[] data2;

		// イベントリスナの登録をやめて、データの読み込みも停止する。
		if (false == readStop) {
			
			try {
				// イベントラインをデバイスのコマンド応答用に戻す
				port.removeEventListener();
				port.addEventListener(this);
				ListenAll();

			} catch (Exception e){
				logger.debug("EventListener Registration Error");
			}

			// データ転送の停止コマンドを送信
			try {
				data2 = new byte[30];
				commandData1 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x08, (byte)0x01, (byte)0x82};
				commandRespFlag = false;
				sendCommand(commandData1);
				ReceiveOnePacket(data2, data2.length);

			} catch (Exception e){
				logger.debug("Error");
			}

			// ポートイベントフラグを設定
			try {
				port.removeEventListener();

				if (Currentlistener != null){
					setRecvListener(Currentlistener, CurrentEventflg );
				}
			} catch (Exception e){
				logger.debug("EventListener Registration Error");
			}
			// Dropped only after the stop reply was read, which needs the timeout to end.
			port.disableReceiveTimeout();
		}
		// リードをストップする
		port.setDTR(false);
		// Set even when the exchange failed, so ReceiveOnePacket discards data from then on.
		readStop = true;
	}
	
	/**
	 * データの受信を始める。
	 * 
	 * @exception  None
	 */
	public void readStart() {
		// readStart throws nothing: each of its three stages logs and swallows its own exception.
		byte[] commandData1;
		byte[] data2;

		// イベントリスナの登録を行う。
		try {
			// データ受信のタイムアウトを設定する。
			port.enableReceiveTimeout(TFTDATA_TIMEOUT);

			// DTRをONにしてイベントリスナを登録する
			port.setDTR(true);
			
			port.removeEventListener();
			port.addEventListener(this);
			ListenAll();

		} catch (Exception e){
			logger.debug("EventListener Registration Error");
		}

		// データ転送のスタートコマンドを送信
		try {
			data2 = new byte[30];
			commandData1 = new byte[] {(byte)0x1B, (byte)0x1D, (byte)0xC0, (byte)0x08, (byte)0x01, (byte)0x83};
			commandRespFlag = false;
			sendCommand(commandData1);
			ReceiveOnePacket(data2, data2.length);

		} catch (Exception e){
			logger.debug("Send Command Error");
		}

		// ポートイベントフラグを設定
		try {
			port.removeEventListener();

			if (Currentlistener != null){
				setRecvListener(Currentlistener, CurrentEventflg );
			}
			// Cleared only after the client listener has been restored, so if that step throws,
			// readStop keeps its old value and replies keep being discarded.
			readStop = false;
 		} catch (Exception e){
			logger.debug("EventListener Registration Error");
		}
	}
	
	/**
	 * データを受信する。(受信は1度)
	 * @param   data  受信データ
	 * @param   num 受信バイト数
	 * @exception    jpos.JposException TFTからレスポンスが返ってこなかった。
	 *                                          シリアルポートインスタンスの取得に失敗した
	 *                                          receiveに失敗した
	 *
	 */
	public int ReceiveOnePacket(byte[] data, int num) throws JposException{
		// Waits for serialEvent to set commandRespFlag, then copies reply bytes into data and
		// returns how many were stored. Without the flag it reads nothing and returns 0, and any
		// exception becomes JPOS_E_FAILURE.
		InputStream instream;	// 入力ストリーム
		byte[] data1 = null;
		int Lencount = 0;		// 読み込みバイト数
		int numRead = 0;		// 読み込み数
		int timecount = 0;

		data1 = new byte[128];
		logger.debug("Called ReceiveOnePacket");

		try {
			instream = port.getInputStream();

			// コマンドレスポンスを待つ
			while((!commandRespFlag) && (timecount < 10000)){
				// Polls every 10 ms for up to 10000 ms, which is about 1000 checks.
				Thread.sleep(10);
				timecount = timecount + 10;
			}

			// With num 30 and a 12-byte reply, the first read asks for min(128, 30) = 30 bytes and
			// gets 12; if the next read, asking for 18, returns 0, the loop ends with Lencount 12.
			// Once Lencount reaches num the requested length is 0, so read returns 0 and the loop
			// stops.
			if (commandRespFlag) {
				while (numRead > -1) {
					// Reads in chunks of up to 128 bytes until read returns 0 or -1. At most num
					// bytes are stored in data.
					numRead = instream.read(data1, 0, Math.min(data1.length, num - Lencount));

					//読み込み後のPointer位置設定
					if (numRead <= -1) {
						logger.debug("numRead <= -1 : Finish data reading");
						break;
					}

					// 読み込みデータがない場合は終了
					if (numRead == 0){
						break;
					}

					for (int i = 0; i < numRead; i++) {
						data[Lencount] = data1[i];
						Lencount++;
					}
				}
			} else {
				logger.debug("Response waiting : time is over");
			}

			instream.close();

		} catch (Exception e) {
			logger.error("receive error occurred.", e);
			throw new JposException(JPOS_E_FAILURE, "receive error occurred.", e);
		}

		// Stripリードが停止中は受け取って破棄する。
		if (readStop) {
			// readStop starts true and only readStart clears it, so replies during portOpen and
			// while reading is stopped report 0 even though their bytes were copied into data.
			Lencount = 0;
		}

		return(Lencount);
	}
	
	
	/**
	   * ステータスラインの制御(STPはRTS、CTSのみ使用)
	   *
	   * @param    rts            RTSフラグ
	   * @exception    none
	   */
	public void setRTS(boolean rts) {
		// These line-state pass-throughs need portOpen to have set port.
		port.setRTS(rts);
	}

	/**DTRフラグの設定
	   */
	public void setDTR(boolean dtr) {
		port.setDTR(dtr);
	}

	/**DSR(Data set ready)
	   */
	public boolean isDSR() {
		return port.isDSR();
	}

	/**CD (carrier detect)
	   */
	public boolean isCD() {
		return port.isCD();
	}

	/**DTRフラグの取得
	   */
	public boolean isDTR() {
		return port.isDTR();
	}

	/**CTSフラグの取得
	   */
	public boolean isCTS() {
		return port.isCTS();
	}
	/**RTSフラグの取得
	   */
	public boolean isRTS() {
		return port.isRTS();
	}

	/** RI 
	   */
	public boolean isRI() {
		return port.isRI();
	}

	/*** 
	 * ボーレートの設定
	 */
	public void setBaudRate(int baudrate){
		// The setters only store values; they take effect at the next portOpen and do not change a
		// port that is already open.
		baudRate = baudrate;
	}
	
	/*** 
	 * com portの設定
	 */
	public void setComPort(String comport){
		this.comPort = comport;
	}
	
	/*** 
	 * データ長の設定
	 */
	public void setDataBit(int setDataBit){
		dataBit = setDataBit;
	}
	/*** 
	 * フローコントロール
	 */
	public void setFlowContorol(int setFlowContorol){
		flowContorol = setFlowContorol;
	}
	/*** 
	 * パリティビット
	 */
	public void setParityBit(int setParityBit){
		parityBit = setParityBit;
	}
	/*** 
	 * ストップビット
	 */
	public void setStopBit(int setstopBit){
		stopBit  = setstopBit;
	}


	/**
	 * データを送信する。
	 * @param    data             送信データ
	 * @exception    jpos.JposException      下記上位例外を生成した場合 同様の例外
	 *                                           送信に失敗した
	 */
	public void sendCommand(byte[] data) throws JposException {
		OutputStream out;

		logger.debug("writeDevice(byte[] data)");

		try {
			// Writes the whole array and returns without waiting; callers clear commandRespFlag
			// before calling this and call ReceiveOnePacket after it.
			out = port.getOutputStream();
			out.write(data);
		} catch (Exception e) {
			logger.error("PortHandler sendCommand(byte[]) is failure", e);
			throw new JposException(JPOS_E_FAILURE, "PortHandler sendCommand(byte[]) is failure", e);
		}
	}

	
	/**シリアルポートイベントを受け取るリスナ
	 * コマンドの応答やエラーを受けた場合はコマンドレスポンスフラグを立てる。
	 */
	public void serialEvent(SerialPortEvent ev) {
		/*
		 * serialEventType に基づいて処理を変える
		 */
		byte[] data = new byte[256];

		// Data arrival, overrun, framing and parity errors, and any unlisted event type all set
		// commandRespFlag, so a line error also ends a response wait and the read that follows may
		// find no data. The other line-state events are only logged.
		switch(ev.getEventType()) {
		/*
		 * データがポートから読み込み可能な状態である場合の処理を記述する。
		 */
		case SerialPortEvent.DATA_AVAILABLE:
			logger.debug("CommandResponse:Data Available");
			commandRespFlag = true;	// コマンドのレスポンス受信フラグ
			break;

		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			logger.error("SerialPortEvent.OUTPUT_BUFFER_EMPTY");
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

		case SerialPortEvent.OE:
		case SerialPortEvent.FE:
		case SerialPortEvent.PE:
			commandRespFlag = true;	// コマンドのレスポンス受信フラグ
			logger.error("PE or FE or OE");
			break;

		case SerialPortEvent.BI:
			logger.debug("SerialPortEvent.BI");
			break;

		default:
			commandRespFlag = true;	// コマンドのレスポンス受信フラグ
			logger.error("SerialPortEvent.other");
			break;
		}
	}
}
