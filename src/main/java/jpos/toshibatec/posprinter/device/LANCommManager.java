/*
 * Manages a LAN link to the printer over non-blocking NIO channels: a TCP SocketChannel for
 * writeDevice and readDevice, and an unconnected DatagramChannel for UDP exchanges driven through
 * deviceIOCtrl. openDevice copies the settings and connects whichever protocols both protocolType
 * and the settings enable, then marks the shared status online; closeDevice tears them down and
 * marks it closed. Both count nested calls, so only the first open connects and only the close
 * that brings the count back to zero disconnects, while the forced open and close ignore the
 * count. Every transfer first waits on a selector dedicated to that protocol and direction, for up
 * to a timeout taken from the settings, before moving bytes. The status value and both read/write
 * lock flags are static, so all instances see and change the same values.
 */
package jpos.toshibatec.posprinter.device;

import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Iterator;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LAN通信デバイスマネージャ
 */
public class LANCommManager implements IDeviceManagerEx, JposConst, POSPrinterConst, POSPrinterServiceConst
{
        // IO
	// DirectIO Command
	public static final int IO_DIO_LAN = 50000;										// To/from Device
	// DirectIO Data
	public static final int IO_DIO_CHECK_STATUS = 50001;						// To Device
	/**
	 * data must be a LANCommSetting; only its five TCP and UDP timeouts are copied into the
	 * settings held since open.
	 */
	public static final int IO_DIO_REFRESH_TIMEOUT = 50002;					// To Device
	/**
	 * data must be a Byte; it replaces the protocol bit mask.
	 */
	public static final int IO_DIO_LAN_SETPROTOCOLTYPE = 50003;		// To Device
	/**
	 * data must be a DataStruct; its bytes go out as one datagram to the UDP address set at open.
	 */
	public static final int IO_DIO_WRITE_UDP = 50004;							// To Device
	/**
	 * data must be a byte[]; it is filled from one datagram, and the byte count is returned as an
	 * Integer.
	 */
	public static final int IO_DIO_READ_UDP = 50005;							// To Device
	public static final int IO_DIO_LOCK_UDP = 50006;							// To Device
	public static final int IO_DIO_UNLOCK_UDP = 50007;						// To Device
	/**
	 * Reconnects with the LANCommSetting given as data and leaves the open count unchanged.
	 */
	public static final int IO_DIO_COMPULSION_OPEN = 50008;				// To Device
	/**
	 * Disconnects with a zero linger on TCP and leaves the open count unchanged.
	 */
	public static final int IO_DIO_COMPULSION_CLOSE = 50009;				// To Device


/// <summary>ReadWrite Lock状態・定義</summary>
	public static final String RW_LOCK_ON = "lock";
	/**
	 * Both lock flags hold one of these two strings and are compared with equals.
	 */
	public static final String RW_LOCK_OFF = "unlock";
	/**
	 * Codes carried by the JposException thrown when a flag is locked twice or unlocked while
	 * free.
	 */
	public static final int RW_LOCK_ALREADY = -1;
	public static final int RW_LOCK_NONE = -2;

/// <summary>通信プロトコル / LAN</summary>
	public static final byte LAN_PROTOCOL_TCP = 0x01;
	/**
	 * protocolType is tested bit by bit, so 0x03 (TCP | UDP) opens both channels and 0x01 opens
	 * TCP only.
	 */
	public static final byte LAN_PROTOCOL_UDP = 0x02;

/// <summary>LANステータス / LAN</summary>
	public static final int LAN_STATUS_ONLINE = 0;
	public static final int LAN_STATUS_CLOSED = 1;
	public static final int LAN_STATUS_OFFLINE = 2;
	public static final int LAN_STATUS_RECOVERING = 99;
	/**
	 * Names written to the status change log by setStatusLAN.
	 */
	public static final String LAN_STATUS_ONLINE_S = "online";
	public static final String LAN_STATUS_CLOSED_S = "closed";
	public static final String LAN_STATUS_OFFLINE_S = "offline";
	public static final String LAN_STATUS_RECOVERING_S = "recovering";

/// <summary>ログ / ログクラス</summary>
	private static Log logger = LogFactory.getLog(LANCommManager.class);
/// <summary>ログ / 区分 開始</summary>
	private static final int LOG_TRACE_START = 0x00;
/// <summary>ログ / 区分 終了</summary>
	private static final int LOG_TRACE_END = 0x01;


// 変数
/// <summary>弁別クラス</summary>
	protected IDiscernment discernment = null;
/// <summary>LAN通信設定クラス</summary>
	protected LANCommSetting settingLAN = null;
/// <summary>Open数（再帰対応）</summary>
	private int openCnt = 0;
/// <summary>Open数制御 / CS</summary>
	private Object openCntCS = new Object(); // ロックオブジェクト
/// <summary>ReadWrite制御 / CS</summary>
	private static String readWriteCS = RW_LOCK_OFF;
/// <summary>UDP ReadWrite制御 / CS</summary>
	private static String readWriteUDPCS = RW_LOCK_OFF;

/// <summary>接続先アドレス / TCP</summary>
	private SocketAddress addressTCP = null;
/// <summary>通信チャンネル / TCP</summary>
	private SocketChannel channelTCP = null;
/// <summary>Writeセレクションキー / TCP</summary>
	private SelectionKey selKeyTCPWrite = null;
/// <summary>Readセレクションキー/ TCP</summary>
	private SelectionKey selKeyTCPRead = null;
/// <summary>Writeセレクタ / TCP</summary>
	private Selector selTCPWrite = null;
/// <summary>Readセレクタ / TCP</summary>
	private Selector selTCPRead = null;

/// <summary>接続先アドレス / UDP</summary>
	private SocketAddress addressUDP = null;
/// <summary>通信チャンネル / UDP</summary>
	private DatagramChannel channelUDP = null;
/// <summary>Writeセレクションキー / UDP</summary>
	private SelectionKey selKeyUDPWrite = null;
/// <summary>Readセレクションキー/ UDP</summary>
	private SelectionKey selKeyUDPRead = null;
/// <summary>Writeセレクタ / UDP</summary>
	private Selector selUDPWrite = null;
/// <summary>Readセレクタ / UDP</summary>
	private Selector selUDPRead = null;

/// <summary>LANステータス情報</summary>
	private static int statusLAN = LAN_STATUS_CLOSED;
/// <summary>LANステータス情報/ CS</summary>
	private Object statusLANCS = new Object(); // ロックオブジェクト
/// <summary>LAN通信プロトコル</summary>
	private byte protocolType = LAN_PROTOCOL_TCP;

/**
  * コンストラクタ
  */
	public LANCommManager(IDiscernment discernment, ISetting setting)
	{
		// The setting argument is not used; settingLAN stays null until an open copies one in, so
		// the write, read and timeout control paths must come after an open.
		dispFuncTrace("LANCommManager", LOG_TRACE_START);
		this.discernment = discernment;
		dispFuncTrace("LANCommManager", LOG_TRACE_END);
	}

/**
  * デストラクタ
  */
	public void destructor()
	{
		// Only drops the discernment reference; channels stay open until a close.
		discernment = null;
	}

/**
  * 物理デバイス説明情報取得
  * @param なし
  * @return 物理デバイスの説明情報
  */
	public String getPhysicalDeviceDescription( )
	{
		// Both device-name getters return empty strings.
		return "";

	}

/**
  * 物理デバイス名取得
  * @param なし
  * @return 物理デバイス名
  */
	public String getPhysicalDeviceName( )
	{
		return "";

	}
/**
  * デバイスオープン
  * @param setting 動作設定情報(LANCommSettingクラス)
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void openDevice(Object setting) throws JposException 
	{
		// 変数
		String iPAddress = "";
		int tcpPortNo = 0;
		int udpPortNo = 0;

		int connectTimeout;

		// ログ開始
		dispFuncTrace("openDevice", LOG_TRACE_START);

		// openCntCS serializes the plain and forced open and close, so the count check and the
		// connect steps do not interleave across threads.
		synchronized (openCntCS) {

			// The copy is taken on every call, nested ones included, so later timeouts come from
			// the settings of the most recent caller.
			settingLAN = new LANCommSetting();
			settingLAN.copyFrom((LANCommSetting)setting);

			// 再帰的にOpenされたか？
			if (openCnt > 0) {
				// はい
				// 再帰Open数インクリメント
				openCnt++;
				// ログ
				dispFuncTrace("openDevice-place1", LOG_TRACE_END);
				// A nested open only counts and reuses the live channels: two opens leave the
				// count at 2 with one connection.
				return;
			}

			// IPアドレス取得
			iPAddress = settingLAN.getStringValue("IPAddress");
			// 相手に接続
			// TCP or UDP ///////////////
			// TCPを使用するか？
			if(((protocolType & LAN_PROTOCOL_TCP) == LAN_PROTOCOL_TCP) == true) {
				// TCP connects only when protocolType has the TCP bit and the settings enable TCP.
				// addressTCP must be set first, because connectTCP connects to that field, not to
				// its parameters.
				if(settingLAN.getUseTCP() == true){
					// ポートNo取得
					tcpPortNo = settingLAN.getIntValue("TCPPortNo");
					// 接続タイムアウト取得
					connectTimeout = settingLAN.getIntValue("TCPConnectTimeout");
					// アドレス設定
					addressTCP = new InetSocketAddress(iPAddress, tcpPortNo);
					// 接続
					try{
						connectTCP(iPAddress, tcpPortNo, connectTimeout);
					}
					catch(Exception e){
						// ログとエラー処理
						logger.error("  ! LAN(TCP) Connect failure.");
						// Releases any selectors or channel that connectTCP opened before it
						// failed. The count and status stay unchanged, so the device remains
						// closed.
						disconnectTCP(false);
						dispFuncTrace("openDevice-place2", LOG_TRACE_END);
						// Open failures reach callers as JPOS_E_NOHARDWARE; the forced open raises
						// JPOS_E_ILLEGAL for the same failure.
						throw new JposException(JPOS_E_NOHARDWARE, "200:LAN(TCP) Connect failure.", e);
					}
				}
			}
			// UDPを使用するか？
			if(((protocolType & LAN_PROTOCOL_UDP) == LAN_PROTOCOL_UDP) == true) {
				if(settingLAN.getUseUDP() == true){
					// ポートNo取得
					udpPortNo = settingLAN.getIntValue("UDPPortNo");
					// アドレス設定
					addressUDP = new InetSocketAddress(iPAddress, udpPortNo);
					// 接続
					try{
						connectUDP(iPAddress, udpPortNo);
					}
					catch(Exception e){
						// 接続失敗時 元の状態に戻す
						// ログとエラー処理
						logger.error("  ! LAN(UDP) Connect failure.");
						// A UDP failure also tears down the TCP link that already connected, so
						// the open either brings up every enabled protocol or leaves none
						// connected.
						disconnectUDP();
						disconnectTCP(false);
						dispFuncTrace("openDevice-place3", LOG_TRACE_END);
						throw new JposException(JPOS_E_NOHARDWARE, "200:LAN(UDP) Connect failure.", e);
					}
				}
			}

			// 内部状態設定
			// LANステータス設定（Online）
			setStatusLAN(LAN_STATUS_ONLINE);
			
			// Open数カウントアップ
			openCnt++;

		}
		// ログ / エンド
		dispFuncTrace("openDevice-place0", LOG_TRACE_END);

	}

/**
  * デバイスクローズ
  * @param なし
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void closeDevice() throws JposException 
	{
		// ログ開始
		dispFuncTrace("closeDevice", LOG_TRACE_START);

		// Only a call made when the count is 1 or less disconnects; with a count of 3, a call just
		// leaves 2.
		synchronized (openCntCS) {
			// 再帰的にOpenされたかを判定
			// 再帰Open数は2以上か？
			if (openCnt > 1) {
				// はい
				// 再帰Open数デクリメントして終了
				openCnt--;
				// ログ
				dispFuncTrace("closeDevice-place1", LOG_TRACE_END);
				return;
			}


			// 通信切断処理
			// TCP or UDP ///////////////
			// UDPを使用しているか？
			try{
				// UDP closes before TCP, and each sits in its own try, so an error in one does not
				// skip the other.
				if(((protocolType & LAN_PROTOCOL_UDP) == LAN_PROTOCOL_UDP) == true){
					disconnectUDP();
				}
			}
			catch(Exception ue){}
			// TCPを使用しているか？
			try{
				if(((protocolType & LAN_PROTOCOL_TCP) == LAN_PROTOCOL_TCP) == true){
					// false keeps the normal linger, so TCP data still queued is not thrown away
					// as it is by the forced close.
					disconnectTCP(false);
				}
			}
			catch(Exception te){}
			// 変数初期化
			addressUDP = null;
			// The addresses are cleared only here; the forced close keeps them, and the next open
			// sets them again for each enabled protocol.
			addressTCP = null;
			// LANステータス設定（Closed）
			setStatusLAN(LAN_STATUS_CLOSED);
			// Open数カウントダウン
			openCnt--;

		}
		// Reached only by the close that disconnected, since nested closes returned above and kept
		// the settings.
		if(settingLAN != null){
			settingLAN = null;
		}

		// ログ
		dispFuncTrace("closeDevice-place0", LOG_TRACE_END);

	}

	/**
	  * デバイスオープン（強制）
	  * @param setting 動作設定情報(LANCommSettingクラス)
	  * @return なし
	  * @throws JposException Jposエクセプション
	  */
		public void compulsionOpenDevice(Object setting) throws JposException 
		{
			// 変数
			String iPAddress = "";
			int tcpPortNo = 0;
			int udpPortNo = 0;

			int connectTimeout;

			// ログ
			dispFuncTrace("compulsionOpenDevice", LOG_TRACE_START);

			// Unlike openDevice, there is no nested-open check and openCnt is never touched, so
			// the channel and selector fields are simply reassigned by connectTCP and connectUDP.
			synchronized (openCntCS) {

				settingLAN = new LANCommSetting();
				settingLAN.copyFrom((LANCommSetting)setting);

				// IPアドレス取得
				iPAddress = settingLAN.getStringValue("IPAddress");
				// 相手に接続
				// TCP or UDP ///////////////
				// TCPを使用するか？
				if(((protocolType & LAN_PROTOCOL_TCP) == LAN_PROTOCOL_TCP) == true) {
					if(settingLAN.getUseTCP() == true){
						// ポートNo取得
						tcpPortNo = settingLAN.getIntValue("TCPPortNo");
						// 接続タイムアウト取得
						connectTimeout = settingLAN.getIntValue("TCPConnectTimeout");
						// アドレス設定
						addressTCP = new InetSocketAddress(iPAddress, tcpPortNo);
						// 接続
						try{
							connectTCP(iPAddress, tcpPortNo, connectTimeout);
						}
						catch(Exception e){
							// ログとエラー処理
							logger.error("  ! LAN(TCP) Connect failure.");
							disconnectTCP(false);
							dispFuncTrace("compulsionOpenDevice-place2", LOG_TRACE_END);
							throw new JposException(JPOS_E_ILLEGAL, "200:LAN(TCP) Connect failure.", e);
						}
					}
				}
				// UDPを使用するか？
				if(((protocolType & LAN_PROTOCOL_UDP) == LAN_PROTOCOL_UDP) == true) {
					if(settingLAN.getUseUDP() == true){
						// ポートNo取得
						udpPortNo = settingLAN.getIntValue("UDPPortNo");
						// アドレス設定
						addressUDP = new InetSocketAddress(iPAddress, udpPortNo);
						// 接続
						try{
							connectUDP(iPAddress, udpPortNo);
						}
						catch(Exception e){
							// 接続失敗時 元の状態に戻す
							// ログとエラー処理
							logger.error("  ! LAN(UDP) Connect failure.");
							disconnectUDP();
							disconnectTCP(false);
							dispFuncTrace("compulsionOpenDevice-place3", LOG_TRACE_END);
							throw new JposException(JPOS_E_ILLEGAL, "200:LAN(UDP) Connect failure.", e);
						}
					}
				}

				// 内部状態設定
				// LANステータス設定（Online）
				setStatusLAN(LAN_STATUS_ONLINE);

			}
			// ログ / エンド
			dispFuncTrace("compulsionOpenDevice-place0", LOG_TRACE_END);

		}

	/**
	  * デバイスクローズ（強制）
	  * @param なし
	  * @return なし
	  * @throws JposException Jposエクセプション
	  */
		public void compulsionCloseDevice() throws JposException 
		{
			// ログ
			dispFuncTrace("compulsionCloseDevice", LOG_TRACE_START);

			// Both protocols share one try, so if UDP teardown throws, TCP teardown is skipped;
			// the status becomes closed either way.
			synchronized (openCntCS) {

				// 通信切断処理
				// TCP or UDP ///////////////
				// UDPを使用しているか？
				try {

					if(((protocolType & LAN_PROTOCOL_UDP) == LAN_PROTOCOL_UDP) == true){
						disconnectUDP();
					}
					
					// TCPを使用しているか？
					if(((protocolType & LAN_PROTOCOL_TCP) == LAN_PROTOCOL_TCP) == true){
						// true sets SO_LINGER to zero, so closing drops unsent TCP data instead of
						// delivering it.
						disconnectTCP(true);
					}
				}
				catch(Exception ue){/* 回収処理 */}

				// LANステータス設定（Closed）
				setStatusLAN(LAN_STATUS_CLOSED);

			}
			// Dropping the settings means TCP and UDP transfers need another open first.
			if(settingLAN != null){
				settingLAN = null;
			}

			// ログ
			dispFuncTrace("compulsionCloseDevice-place0", LOG_TRACE_END);

		}

/**
  * デバイス有効化
  * @param なし
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void enableDevice() throws JposException 
	{

	}

/**
  * デバイス無効化
  * @param なし
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void disableDevice() throws JposException 
	{

	}


/**
  * デバイスデータ送信
  * @param data 送信バイト配列
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void writeDevice(byte[] data) throws JposException 
	{
		// 変数
		String errorMessage = "";
		
		// 送信
		// タイムアウト取得
		int timeOut = settingLAN.getIntValue("TCPSendTimeout");
		
		// TCPSendTimeout comes from the settings copied at open. JposExceptions from writeTCP,
		// such as the not-ready wait, pass through unchanged; any other error is logged and
		// wrapped as JPOS_E_FAILURE with its message appended.
		try{
			//////////////////////////////////////////////////////////////////////////////////////////
			// 送信
			//////////////////////////////////////////////////////////////////////////////////////////
			writeTCP(data, timeOut);
		}
		catch(JposException de){
			throw de;
		}
		catch(Exception e){
			// ログとエラー処理
			errorMessage = "300:LAN(TCP) write failure.(" + e.getMessage() + ")";
			logger.error(errorMessage, e);
			throw new JposException(JPOS_E_FAILURE, errorMessage, e);
		}

	}

/**
  * デバイスデータ受信
  * @param data 受信バイト配列（Ref）
  * @param size 受信バッファサイズ
  * @return 受信有効文字数
  * @throws JposException Jposエクセプション
  */
	public int readDevice(byte[] data, int size) throws JposException 
	{
		// 変数
		int retLength = 0;
		String errorMessage = "";
		
		// 受信
		// タイムアウト取得
		int readTimeout = settingLAN.getIntValue("TCPRecvTimeout");
		
		// readTCP waits up to TCPRecvTimeout ms; a timeout arrives as JPOS_E_TIMEOUT and a peer
		// close as JPOS_E_FAILURE, and both are rethrown as they are.
		try{
			////////////////////////////////////////////////////////////////////////////////////////
			// 受信
			//////////////////////////////////////////////////////////////////////////////////////////
			retLength = readTCP(data, size, readTimeout);
		}
		catch(JposException de){
			throw de;
		}
		catch(Exception e){
			// ログとエラー処理
			errorMessage = "300:LAN(TCP) read failure.(" + e.getMessage() + ")";
			logger.error(errorMessage, e);
			throw new JposException(JPOS_E_FAILURE, errorMessage, e);
		}
		
		// Number of bytes written at the start of data; any later bytes keep their earlier values.
		return(retLength);
		
	}

/**
  * デバイスステータス取得
  * @param data 未使用
  * @param timeout 未使用
  * @return LAN回線ステータス
  * @throws JposException Jposエクセプション
  */
	public int readStatus(byte[] data, int timeout) throws JposException 
	{
		// 変数
		int localStatus;

		// Both parameters are ignored; the shared code is read under statusLANCS, giving 0 online,
		// 1 closed, 2 offline or 99 recovering.
		synchronized (statusLANCS) {
			// 内部ステータスより通信ステータスを取得
			// LANステータス取得
			localStatus = statusLAN;
		}

		return(localStatus);

	}

/**
  * Read/Write制御（ロック）
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void lockReadWrite() throws JposException 
	{
		// Synchronizes on the class because the flag is static and shared by every instance. The
		// flag does not block, so a second lock without an unlock fails at once with
		// RW_LOCK_ALREADY.
		synchronized (LANCommManager.class) {
			// 既にロックされているか
			if (readWriteCS.equals(RW_LOCK_ON) == true) {
				throw new JposException(RW_LOCK_ALREADY);
			} else {
				// ロック
				readWriteCS = RW_LOCK_ON;
			}
		}

	}

/**
  * Read/Write制御（アンロック）
  * @return なし
  * @throws JposException Jposエクセプション
  */
	public void unlockReadWrite() throws JposException 
	{
		// Unlocking a free flag throws RW_LOCK_NONE, so lock and unlock must strictly alternate.
		synchronized (LANCommManager.class) {
			// 既にアンロックされているか
			if (readWriteCS.equals(RW_LOCK_OFF) == true) {
				throw new JposException(RW_LOCK_NONE);
			} else {
				// アンロック
				readWriteCS = RW_LOCK_OFF;
			}
		}
	}

/**
  * UDP Read/Write制御（ロック）
  * @return なし
  * @throws JposException Jposエクセプション
  */
	private void lockReadWriteUDP() throws JposException
	{
		// Uses the same scheme on a separate static flag, so the TCP lock and the UDP lock can be
		// held at the same time.
		synchronized (LANCommManager.class) {
			// 既にロックされているか
			if (readWriteUDPCS.equals(RW_LOCK_ON) == true) {
				throw new JposException(RW_LOCK_ALREADY);
			} else {
				// ロック
				readWriteUDPCS = RW_LOCK_ON;
			}
		}
	}


/**
  * UDP Read/Write制御（アンロック）
  * @return なし
  * @throws JposException Jposエクセプション
  */
	private void unlockReadWriteUDP() throws JposException
	{
		synchronized (LANCommManager.class) {
			// 既にアンロックされているか
			if (readWriteUDPCS.equals(RW_LOCK_OFF) == true) {
				throw new JposException(RW_LOCK_NONE);
			} else {
				// アンロック
				readWriteUDPCS = RW_LOCK_OFF;
			}
		}
	}

/**
  * デバイスIO制御
  * @param controlCode 制御コード
  * @param data 制御データ
  * @return 処理結果(内容は制御コードにより異なる)
  * @throws JposException Jposエクセプション
  */
	public Object deviceIOCtrl(int controlCode, Object data) throws JposException
	{
		// 変数
		LANCommSetting setLAN = null;
		byte[] sendData = null;
		int retLen = 0;
		int sendTimeout = 0;
		int readTimeout = 0;
		String errorMessage = "";
		
		// Only IO_DIO_CHECK_STATUS and IO_DIO_READ_UDP return a value; every other code, including
		// IO_DIO_LAN and unknown codes, ends with null.
		switch(controlCode) {
		// These codes only flip the static flag; writeDevice and readDevice do not check it.
		case CommManagerConst.IO_DIO_RW_LOCK:
			// ReadWrite制御
			lockReadWrite();
			break;
		case CommManagerConst.IO_DIO_RW_UNLOCK:
			// ReadWrite解除
			unlockReadWrite();
			break;
		case IO_DIO_LAN:
			break;
		case IO_DIO_CHECK_STATUS:
			return new Integer(getStatusLAN());
		case IO_DIO_REFRESH_TIMEOUT:
			// The address, ports and buffer sizes stay as they were at open. The new timeouts
			// apply from the next write, read or connect.
			setLAN = (LANCommSetting)data;
			// 接続タイムアウト
			settingLAN.setIntValue("TCPConnectTimeout", setLAN.getIntValue("TCPConnectTimeout"));
			// 送信タイムアウト
			settingLAN.setIntValue("TCPSendTimeout", setLAN.getIntValue("TCPSendTimeout"));
			// 受信タイムアウト
			settingLAN.setIntValue("TCPRecvTimeout", setLAN.getIntValue("TCPRecvTimeout"));
			// UDP送信タイムアウト
			settingLAN.setIntValue("UDPSendTimeout", setLAN.getIntValue("UDPSendTimeout"));
			// UDP受信タイムアウト
			settingLAN.setIntValue("UDPRecvTimeout", setLAN.getIntValue("UDPRecvTimeout"));
			break;
		case IO_DIO_LAN_SETPROTOCOLTYPE:
			// プロトコルタイプを保存
			setProtocolType(((Byte)data).byteValue());
			break;
		case IO_DIO_WRITE_UDP:
			sendData = ((DataStruct)data).getData();
			sendTimeout = settingLAN.getIntValue("UDPSendTimeout");
			try{
				//////////////////////////////////////////////////////////////////////////////////////////
				// 送信
				//////////////////////////////////////////////////////////////////////////////////////////
				writeUDP(sendData, sendTimeout);
			}
			catch(JposException de){
				throw de;
			}
			catch(Exception e){
				// ログとエラー処理
				errorMessage = "300:LAN(UDP) write failure.(" + e.getMessage() + ")";
				logger.error(errorMessage, e);
				throw new JposException(JPOS_E_FAILURE, errorMessage, e);
			}
			break;
		case IO_DIO_READ_UDP:
			// The whole array is the receive buffer, so a datagram longer than the array is cut to
			// its length.
			readTimeout = settingLAN.getIntValue("UDPRecvTimeout");

			try{
				//////////////////////////////////////////////////////////////////////////////////////////
				// 受信
				//////////////////////////////////////////////////////////////////////////////////////////
				retLen = readUDP((byte[])data, ((byte[])data).length, readTimeout);
			}
			catch(JposException de){
				throw de;
			}
			catch(Exception e){
				// ログとエラー処理
				errorMessage = "300:LAN(UDP) read failure.(" + e.getMessage() + ")";
				logger.error(errorMessage, e);
				throw new JposException(JPOS_E_FAILURE, errorMessage, e);
			}

			return(new Integer(retLen));
		case IO_DIO_LOCK_UDP:
			// ReadWrite制御
			lockReadWriteUDP();
			break;
		case IO_DIO_UNLOCK_UDP:
			// ReadWrite解除
			unlockReadWriteUDP();
			break;
		case IO_DIO_COMPULSION_OPEN:
			compulsionOpenDevice((LANCommSetting)data);
			break;
		case IO_DIO_COMPULSION_CLOSE:
			compulsionCloseDevice();
			break;
		default:
			break;
		}

		return(null);
		
	}

	/**
	 * Opens a write selector, a read selector and a non-blocking channel, connects to addressTCP,
	 * and polls finishConnect every 100 ms until connectTimeout ms have passed. It then registers
	 * the channel with both selectors and sets the buffer sizes. Each failure is logged and
	 * rethrown, and whatever was already opened is left in the fields for the caller's
	 * disconnectTCP.
	 */
	private void connectTCP(String ipAddress, int portNo, int connectTimeout)	throws Exception
	{
		long startTime = 0;
		boolean connectFinish = false;
		Socket socket = null;
		String strMsg = "";
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// 書き込みセレクタ生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			selTCPWrite = Selector.open();
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) write selector open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// 読み込みセレクタ生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			selTCPRead = Selector.open();
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) read selector open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// チャンネル生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			channelTCP = SocketChannel.open();
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) channel open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// configureBlocking/接続設定
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			// ノンブロックモード
			channelTCP.configureBlocking(false);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) channel configureBlock failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}
		
		// Non-blocking mode is needed for selector registration; connect returns true only when
		// the link comes up at once, and otherwise completion is polled below.
		boolean connectSync = false;
		try{
			// 接続
			connectSync = channelTCP.connect(addressTCP);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) channel connect failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		// 即時接続以外の場合
		if(connectSync == false){
			startTime = getTickTime();
			// With connectTimeout 3000, finishConnect runs about 30 times, 100 ms apart, before
			// the timeout fires.
			while (true) {
				try {
					// finishConnect returns false while the handshake is still running; a refused
					// or unreachable host throws ConnectException, which ends the wait at once.
					connectFinish = channelTCP.finishConnect();
					// 接続完了か？
					if (connectFinish == true){
						// 接続完了
						break;
					}
				}
				catch(ConnectException ce){
					// ログとエラー処理
					strMsg = "  ! LAN(TCP) channel finishConnect failure.(" + ce.toString() + ")";
					logger.error(strMsg);
					throw ce;
				}
				catch(ClosedChannelException ce){
					// 接続待機中のため無処理
				}
				catch (Exception e) {
					// ログとエラー処理
					strMsg = "  ! LAN(TCP) channel finishConnect failure.(" + e.toString() + ")";
					logger.error(strMsg);
					throw e;
				}
				// タイムアウト判定
				if(isTimeout(startTime, connectTimeout) == true){
					// タイムアウト

					// ログとエラー処理
					strMsg = "  ! LAN(TCP) channel connect timeout.[timeout=" + connectTimeout + "]";
					logger.error(strMsg);
					// 接続キャンセル
					channelTCP.close();
					// Closing the channel above cancels the pending connect, so the caller's
					// disconnectTCP finds it neither connected nor open and only clears the field.
					throw new SocketTimeoutException("LAN(TCP) channel connect timeout.[timeout=" + connectTimeout + "]");
				}
				// 0.1秒待機
				try{
					// The sleep keeps the loop from spinning; an interrupt is swallowed and
					// polling goes on.
					Thread.sleep(100);
				}
				catch(Exception ie){}
			}
		}
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// セレクタ / 書き込み設定
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			// Each direction has its own selector, so writeTCP waits only for writability and
			// readTCP only for readability.
			selKeyTCPWrite = channelTCP.register(selTCPWrite, SelectionKey.OP_WRITE);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) write selector select failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// セレクタ / 読み込み設定
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			selKeyTCPRead = channelTCP.register(selTCPRead, SelectionKey.OP_READ);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) read selector select failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}
		// A buffer size of zero or less makes setSendBufferSize or setReceiveBufferSize throw
		// IllegalArgumentException, which fails the open.
		socket = channelTCP.socket();

		//////////////////////////////////////////////////////////////////////////////////////////
		// TCPバッファ設定（送信バッファ）
		//////////////////////////////////////////////////////////////////////////////////////////
		socket.setSendBufferSize(settingLAN.getIntValue("TCPSendBufferSize"));
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// TCPバッファ設定（受信バッファ）
		//////////////////////////////////////////////////////////////////////////////////////////
		socket.setReceiveBufferSize(settingLAN.getIntValue("TCPRecvBufferSize"));

	}

	/**
	 * Same selector and non-blocking setup as connectTCP, but the channel is never connected and
	 * the parameters are unused. writeUDP addresses each datagram to addressUDP, and readUDP takes
	 * datagrams from any sender.
	 */
	private void connectUDP(String ipAddress, int portNo)	throws Exception
	{
		String strMsg = "";
		DatagramSocket socket = null;

		//////////////////////////////////////////////////////////////////////////////////////////
		// 書き込みセレクタ生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			selUDPWrite = Selector.open();
		}
		catch (Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) write selector open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// 読み込みセレクタ生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			selUDPRead = Selector.open();
		}
		catch (Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) read selector open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// チャンネル生成
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			channelUDP = DatagramChannel.open();
		}
		catch (Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) channel open failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		//////////////////////////////////////////////////////////////////////////////////////////
		// configureBlocking設定
		//////////////////////////////////////////////////////////////////////////////////////////
		try{
			// ノンブロックモード
			channelUDP.configureBlocking(false);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) channel configureBlock failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		try{	
			//////////////////////////////////////////////////////////////////////////////////////////
			// セレクタ / 書き込み設定
			//////////////////////////////////////////////////////////////////////////////////////////
			selKeyUDPWrite = channelUDP.register(selUDPWrite, SelectionKey.OP_WRITE);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) write selector select failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		try{
			//////////////////////////////////////////////////////////////////////////////////////////
			// セレクタ / 読み込み設定
			//////////////////////////////////////////////////////////////////////////////////////////
			selKeyUDPRead = channelUDP.register(selUDPRead, SelectionKey.OP_READ);
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(UDP) read selector select failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}

		socket = channelUDP.socket();
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// UDPバッファ設定（送信バッファ）
		//////////////////////////////////////////////////////////////////////////////////////////
		socket.setSendBufferSize(settingLAN.getIntValue("UDPSendBufferSize"));
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// UDPバッファ設定（受信バッファ）
		//////////////////////////////////////////////////////////////////////////////////////////
		socket.setReceiveBufferSize(settingLAN.getIntValue("UDPRecvBufferSize"));
		
	}
	
	/**
	 * Cancels and closes the read selector, then the write selector, then shuts down and closes
	 * the channel. Each field is nulled and errors are swallowed, so a repeated call, or one after
	 * a partial connectTCP, has nothing left to do.
	 */
	private void disconnectTCP(boolean isStrongLingerFlag) throws JposException 
	{
		// 読み込みセレクタキーOFF
		if(selKeyTCPRead != null){
			selKeyTCPRead.cancel();
			selKeyTCPRead = null;
		}
		// 読み込みセレクタCLOSE
		if(selTCPRead != null){
			if(selTCPRead.isOpen() == true){
				try{
					selTCPRead.close();
				}
				catch(Exception e){
					// ログとエラー処理もなにもしない
				}
			}
			selTCPRead = null;
		}
		// 書き込みセレクタキーOFF
		if(selKeyTCPWrite != null){
			selKeyTCPWrite.cancel();
			selKeyTCPWrite = null;
		}
		// 書き込みセレクタCLOSE
		if(selTCPWrite != null){
			if(selTCPWrite.isOpen() == true)
			{
				try{
					selTCPWrite.close();
				}
				catch(Exception e){
					// ログとエラー処理もなにもしない
				}
			}
			selTCPWrite = null;
		}
		// チャンネルの解放
		if(channelTCP != null)
		{
			// 接続済み？
			if(channelTCP.isConnected() == true)
			{
				Socket retSock = null;
				// ソケットの取得
				retSock = channelTCP.socket();
				
				// 切断
				try
				{
					// 強制切断の場合(TCP/IPバッファ上の送信データも含めて強制的に取り除く) 
					if(isStrongLingerFlag == true)
					{
						// SO_LINGERを有効にし、タイムアウト時間を0にする
						retSock.setSoLinger(true, 0);
					}
					
					// Input and output are each shut only if still open before close; with the
					// zero-linger flag set, the close then resets the connection.
					if(retSock.isInputShutdown() != true)
					{
						retSock.shutdownInput();	// 受信ストリームをクローズ
					}
					if(retSock.isOutputShutdown() != true)
					{
						retSock.shutdownOutput();	// 送信ストリームをクローズ
					}
					
					// チャネル解放
					channelTCP.close();
				}
				catch(Exception e)
				{
					// ログとエラー処理もなにもしない
				}
				retSock = null;
			}
			// Covers a channel that was opened but never connected, such as after a failed
			// connect, and a close that threw above.
			if(channelTCP.isOpen() == true)
			{
				try
				{
					channelTCP.close();
				}
				catch(Exception e)
				{
					// ログとエラー処理もなにもしない
				}
			}
			channelTCP = null;
		}
		
	}

	/**
	 * Same order as disconnectTCP; disconnect runs only if the channel was connected, which
	 * connectUDP does not do.
	 */
	private void disconnectUDP() throws JposException 
	{
		// 読み込みセレクタキーOFF
		if(selKeyUDPRead != null){
			selKeyUDPRead.cancel();
			selKeyUDPRead = null;
		}
		// 読み込みセレクタCLOSE
		if(selUDPRead != null){
			if(selUDPRead.isOpen() == true){
				try{
					selUDPRead.close();
				}
				catch(Exception e){
					// ログとエラー処理もなにもしない
				}
			}
			selUDPRead = null;
		}

		// 書き込みセレクタキーOFF
		if(selKeyUDPWrite != null){
			selKeyUDPWrite.cancel();
			selKeyUDPWrite = null;
		}
		// 書き込みセレクタCLOSE
		if(selUDPWrite != null){
			if(selUDPWrite.isOpen() == true){
				try	{
					selUDPWrite.close();
				}
				catch(Exception e){
					// ログとエラー処理もなにもしない
				}
			}
			selUDPWrite = null;
		}
		// チャンネルの解放
		if(channelUDP != null){
			// 接続済み？
			if(channelUDP.isConnected() == true){
				// 切断
				try	{
					channelUDP.disconnect();
				}
				catch(Exception e) {
					// ログとエラー処理もなにもしない
				}
			}
			// オープン済み？
			if(channelUDP.isOpen() == true){
				// クローズ
				try	{
					channelUDP.close();
				}
				catch (Exception e)	{
					// ログとエラー処理もなにもしない
				}
			}
			channelUDP = null;
		}

	}
		
	/**
	 * Copies data into a new buffer, waits up to timeout ms for the write selector to report the
	 * channel writable, then writes until the buffer is empty.
	 */
	private void writeTCP(byte[] data, int timeout) throws Exception 
	{
		// 変数
		Iterator ite;
		SelectionKey key;
		boolean writeSucceed = false;
		int sendLen = 0;
		String strMsg = "";
		
		////////////////////////////////
		// 送信用バッファ生成
		////////////////////////////////
		ByteBuffer buf = ByteBuffer.allocate(data.length);
		////////////////////////////////
		// 送信用バッファにデータ設定
		////////////////////////////////
		buf.put(data);
		////////////////////////////////
		// 送信用バッファ初期位置設定
		////////////////////////////////
		buf.flip();

		////////////////////////////////////////////
		// selectで書き込み可能になるまで待機
		////////////////////////////////////////////
		
		if(selTCPWrite.select(timeout) > 0) {
			// Each key is taken out of the selected set so that a later select counts it as ready
			// again; left in the set, it can make select return 0.
			ite = selTCPWrite.selectedKeys().iterator();
			while(ite.hasNext()){
				key = (SelectionKey)ite.next();
				ite.remove();
				if(key.isWritable()){
					writeSucceed = true;
					break;
				}
			}
		}
		
		// 送信実行
		if(writeSucceed == false){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) not ready.";
			// A TCP send timeout is raised as JPOS_E_FAILURE, while readTCP and writeUDP use
			// JPOS_E_TIMEOUT for their waits.
			logger.error(strMsg);
			buf.clear();
			throw new JposException(JPOS_E_FAILURE, "200:LAN(TCP) not ready.(Timeout)");
		}
		
		////////////////////////////////
		// 送信
		////////////////////////////////
		try {
			 // Loops until buf has no bytes left; write returns 0 while the send buffer is full.
			 while (buf.hasRemaining()){ sendLen = channelTCP.write(buf); }
		}
		catch(Exception e){
			// ログとエラー処理
			strMsg = "  ! LAN(TCP) write failure.(" + e.toString() + ")";
			logger.error(strMsg);
			throw e;
		}
		////////////////////////////////
		// 送信用バッファ終了位置設定
		////////////////////////////////
		buf.clear();

	}

	/**
	 * Waits up to readTimeout ms for readability, then reads up to size bytes in one read and
	 * copies them to the front of data. With size 64 and 10 bytes waiting, data[0] to data[9] are
	 * set and 10 is returned.
	 */
	private int readTCP(byte[] data, int size, int readTimeout) throws Exception
	{
		// 変数
		int ret = 0;
		boolean readSucceed = false;
		Iterator ite;
		SelectionKey key;
		byte[] bData = null;
		byte[] bArray = null;
		int readLen = 0;

		////////////////////////////////////////////
		// 受信用バッファ生成
		////////////////////////////////////////////
		ByteBuffer buf = ByteBuffer.allocate(size);
		
		////////////////////////////////
		// 受信用バッファ初期化
		////////////////////////////////
		buf.clear();

		////////////////////////////////////////////
		// selectで読み込み可能になるまで待機
		////////////////////////////////////////////
		
		if(selTCPRead.select(readTimeout) > 0) {
			ite = selTCPRead.selectedKeys().iterator();
			while(ite.hasNext()) {
				key = (SelectionKey)ite.next();
				ite.remove();
				if(key.isReadable()){
					readSucceed = true;
					break;
				}
			}
		}
		
		// 受信実行
		if(readSucceed == false){

			throw new JposException(JPOS_E_TIMEOUT, "200:LAN(TCP) not ready.(Timeout)");
		}
		
		////////////////////////////////
		// 受信
		////////////////////////////////
		try{
			// read can still return 0 after readiness is reported, so it repeats until bytes
			// arrive or end of stream gives -1.
			do{
				readLen = channelTCP.read(buf);
			}while(readLen == 0);
			// -1 means the device closed the connection; the shared status becomes offline before
			// the error is thrown.
			if(readLen < 0){
				logger.error("  ! LAN(TCP) connection closed by device.");
				setStatusLAN(LAN_STATUS_OFFLINE);
				throw new JposException(JPOS_E_FAILURE, "200:LAN(TCP) connection closed.");
			}

			// 受信データ格納配列生成&コピー 
			bData = new byte[readLen];
			bArray = buf.array();
			// The buffer is not flipped, but a fresh heap buffer fills its array from index 0, so
			// the first readLen bytes are the data.
			for(int idx=0; idx<readLen; idx++){
				data[idx] = bArray[idx];
			}
			ret = readLen;
		}
		catch(Exception e){
			throw e;
		}
		
		return(ret);
	}

	
	/**
	 * Uses the same readiness wait as writeTCP, then sends the whole buffer as one datagram to
	 * addressUDP.
	 */
	private void writeUDP(byte[] data, int timeout) throws Exception
	{
		Iterator ite;
		SelectionKey key;
		boolean writeSucceed = false;
		int sendLen = 0;
		
		////////////////////////////////
		// 送信用バッファ生成
		////////////////////////////////
		ByteBuffer buf = ByteBuffer.allocate(data.length);
		
		////////////////////////////////
		// 送信用バッファにデータ設定
		////////////////////////////////
		buf.put(data);
		////////////////////////////////
		// 送信用バッファ初期位置設定
		////////////////////////////////
		buf.flip();

		////////////////////////////////////////////
		// selectで書き込み可能になるまで待機
		////////////////////////////////////////////
		
		if(selUDPWrite.select(timeout) > 0) {
			ite = selUDPWrite.selectedKeys().iterator();
			while(ite.hasNext()){
				key = (SelectionKey)ite.next();
				ite.remove();
				if(key.isWritable()) {
					writeSucceed = true;
					break;
				}
			}
		}	

		if(writeSucceed == false){
			throw new JposException(JPOS_E_TIMEOUT, "200:LAN(UDP) not ready.(Timeout)");
		}
		////////////////////////////////
		// 送信
		////////////////////////////////
		try {
			 // In non-blocking mode send returns 0 and leaves the buffer as it was when there is
			 // no room, so the loop retries. An empty array is tried once, since the check follows
			 // the send.
			 do { sendLen = channelUDP.send(buf, addressUDP); } while (sendLen == 0 && buf.hasRemaining());
		}
		catch(Exception e){
			throw e;
		}
		////////////////////////////////
		// 送信用バッファ終了位置設定
		////////////////////////////////
		buf.clear();
	}

	/**
	 * Waits up to readTimeout ms, receives one datagram into a buffer of size bytes, copies it to
	 * the front of data and logs the bytes in hex at debug level.
	 */
	private int readUDP(byte[] data, int size, int readTimeout) throws Exception
	{
		String strMsg = "";
		SocketAddress addr = null;
		Iterator ite;
		SelectionKey key;
		boolean readSucceed = false;
		////////////////////////////////////////////
		// 受信用バッファ生成
		////////////////////////////////////////////
		ByteBuffer buf = ByteBuffer.allocate(size);
		
		////////////////////////////////
		// 受信用バッファ初期化
		////////////////////////////////
		buf.clear();

		////////////////////////////////////////////
		// selectで読み込み可能になるまで待機
		////////////////////////////////////////////
		
		if(selUDPRead.select(readTimeout) > 0) {
			ite = selUDPRead.selectedKeys().iterator();
			while(ite.hasNext()) {
				key = (SelectionKey)ite.next();
				ite.remove();
				if(key.isReadable()){
					readSucceed = true;
					break;
				}
			}
		}		
		
		if(readSucceed == false){

			// A UDP receive timeout is JPOS_E_FAILURE, while readTCP reports JPOS_E_TIMEOUT.
			throw new JposException(JPOS_E_FAILURE, "200:LAN(UDP) not ready.(Timeout)");
		}
		
		////////////////////////////////
		// 受信
		////////////////////////////////
		try 
		{			
			// receive returns null while no datagram is queued, so this loop spins until one
			// arrives; the sender address is not checked.
			while ((addr = channelUDP.receive(buf)) == null) {}
			// flip turns the fill position into the limit, so a 12-byte datagram in a 64-byte
			// buffer gives remaining() of 12.
			buf.flip();

			int readLen = buf.remaining();
			for(int i =0;i < readLen; i++) {
				data[i] = buf.get(i);
			}
			String revcStr = POSPrinterServiceDiscernment.byteToHexStringList(data, " ", readLen, -1);
			strMsg = "    read " + readLen + ", data=" + revcStr;
			if(logger.isDebugEnabled()) logger.debug(strMsg);
			
			return readLen;
		}
		catch(Exception e) {
			throw e;
		}
	}

/**
  * プロトコルタイプ設定
  * @param type プロトコルタイプ
  * @return なし
  */
	private void setProtocolType(byte type)
	{
		// Stored as given; open and close test it against TCP 0x01 and UDP 0x02, so 0 enables
		// neither.
		protocolType = type;
	}
	
/**
  * 回線ステータス情報設定/　CSユーティリティ
  * @param newStatus LAN回線ステータス
  * @return なし
  */
	private void setStatusLAN(int newStatus)
	{
		// Only real changes are logged: online to online writes nothing, while online to offline
		// logs "online -> offline". A code outside the four known values logs an empty name.
		synchronized(statusLANCS){
			// 同じ値を設定する場合は何もしない
			if(newStatus == statusLAN)
			{
			// 無処理
			}
			else
			{
			// すでに設定されている値とは違うためステータスの変更ログを出力
				int oldStatus = statusLAN;
				String oldStr = "";
				String newStr = "";

				switch(oldStatus)
				{
					case LAN_STATUS_ONLINE:
						oldStr = LAN_STATUS_ONLINE_S;
						break;
					case LAN_STATUS_CLOSED:
						oldStr = LAN_STATUS_CLOSED_S;
						break;
					case LAN_STATUS_OFFLINE:
						oldStr = LAN_STATUS_OFFLINE_S;
						break;
					case LAN_STATUS_RECOVERING:
						oldStr = LAN_STATUS_RECOVERING_S;
						break;
				}
				switch(newStatus)
				{
					case LAN_STATUS_ONLINE:
						newStr = LAN_STATUS_ONLINE_S;
						break;
					case LAN_STATUS_CLOSED:
						newStr = LAN_STATUS_CLOSED_S;
						break;
					case LAN_STATUS_OFFLINE:
						newStr = LAN_STATUS_OFFLINE_S;
						break;
					case LAN_STATUS_RECOVERING:
						newStr = LAN_STATUS_RECOVERING_S;
						break;
				}
				logger.info("    LAN Status change." + "(" + oldStr + " -> " + newStr +")");
			}
			// ステータス設定
			statusLAN = newStatus;
		}
	}

/**
  * 回線ステータス情報取得/　CSユーティリティ
  * @param なし
  * @return LAN回線ステータス
  */
	private int getStatusLAN()
	{
		// 変数
		int status = 0;

		// This is the same read as readStatus, used by the status-check control code.
		synchronized(statusLANCS){
			// 取得
			status = statusLAN;
		}
		return(status);
	}

/**
  * 動作時刻取得
  * @param なし
  * @return 動作時刻(ms)
  */
	private long getTickTime()
	{
		// 変数
		long ms = 0;
		// Wall-clock milliseconds, used only as a difference in isTimeout.
		Date now = new Date();

		ms = now.getTime();

		return(ms);
	}

/**
  * タイムアウト判定
  * @param preTime 前回動作時刻(ms)
  * @param timeout タイムアウト時間(ms)
  * @return true=タイムアウト, false=範囲内
  */
	private boolean isTimeout(long preTime, long timeout)
	{
		// 変数
		long now = 0;

		// 現在時間取得
		now = getTickTime();
		// タイムアウトを超過しているか?
		if((now - preTime) >= timeout){
			// はい
			return(true);
		}
		else{
			// いいえ
			return(false);
		}

	}
    
/**
  * トレースログ
  * @param String funcName クラス・関数名
  * @param int type 開始/終了 0=開始, 1=終了
  * @return なし
  */
	private void dispFuncTrace(String funcName, int type)
	{
		// 変数
		String message = "";

		// ログ / トレース
		if(logger.isTraceEnabled() == true){
			message = "";

			// ログ文字列生成
			message += this.getClass().toString();
			// The text is built only when trace logging is on: "  > " for start or "  < " for end,
			// then getClass() text, "-" and funcName; any other type writes nothing.
			switch(type){
				case LOG_TRACE_START:
					message += "-" + funcName;
					message = "  > " + message;
					break;
				case LOG_TRACE_END:
					message += "-" + funcName;
					message = "  < " + message;
					break;
				default:
					// 区分外は出力しない
					return;
			}

			// ログ出力
			logger.trace(message);

		}

	}

} // class LANCommManager
