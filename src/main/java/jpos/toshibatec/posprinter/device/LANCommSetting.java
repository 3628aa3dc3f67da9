/*
 * Holds the LAN connection settings for one device: two flags enabling TCP and UDP, an IP address
 * string, and integer ports, timeouts, buffer sizes and delays. Callers read and write the values
 * through string-keyed get and set methods whose keys are the NAME_ constants; an unknown key logs
 * a warning and changes nothing. copyFrom takes every value from another instance, and most
 * methods record trace entry and exit lines through dispFuncTrace when trace logging is on.
 */
package jpos.toshibatec.posprinter.device;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通信関連のプロパティ設定クラス
 */
public class LANCommSetting
{
	/**
	 * The logger is obtained for LANCommManager's class, so these messages appear under that
	 * category, not under LANCommSetting's own.
	 */
	private static Log logger = LogFactory.getLog(LANCommManager.class);
	/**
	 * Passed as the type argument to dispFuncTrace to select the entry (">") or exit ("<") marker.
	 */
	private static final int LOG_TRACE_START = 0;
	private static final int LOG_TRACE_END = 1;

	/**
	 * 項目名（IPアドレス）
	 */
	public  static final String NAME_IPAddress  = "IPAddress";
	/**
	 * 項目名（TCPポート）
	 */
	public  static final String NAME_TCPPortNo  = "TCPPortNo";
	/**
	 * 項目名（UDPポート）
	 */
	public  static final String NAME_UDPPortNo  = "UDPPortNo";
	/**
	 * 項目名（TCP接続タイムアウト）
	 */
	public  static final String NAME_TCPConnectTimeout =  "TCPConnectTimeout";
	/**
	 * 項目名（TCP送信タイムアウト）
	 */
	public  static final String NAME_TCPSendTimeout =  "TCPSendTimeout";
	/**
	 * 項目名（UDP送信タイムアウト）
	 */
	public  static final String NAME_UDPSendTimeout =  "UDPSendTimeout";
	/**
	 * 項目名（TCP受信タイムアウト）
	 */
	public  static final String NAME_TCPRecvTimeout =  "TCPRecvTimeout";
	/**
	 * 項目名（UDP受信タイムアウト）
	 */
	public  static final String NAME_UDPRecvTimeout =  "UDPRecvTimeout";
	/**
	 * 項目名（UDP応答タイムアウト）
	 */
	public  static final String NAME_UDPRespTimeout =  "UDPRespTimeout";
	/**
	 * 項目名（TCP送信バッファサイズ）
	 */
	public  static final String NAME_TCPSendBufferSize =  "TCPSendBufferSize";
	/**
	 * 項目名（UDP送信バッファサイズ）
	 */
	public  static final String NAME_UDPSendBufferSize =  "UDPSendBufferSize";
	/**
	 * 項目名（TCP受信バッファサイズ）
	 */
	public  static final String NAME_TCPRecvBufferSize =  "TCPRecvBufferSize";
	/**
	 * 項目名（UDP受信バッファサイズ）
	 */
	public  static final String NAME_UDPRecvBufferSize =  "UDPRecvBufferSize";
	/**
	 * 項目名（エラー受信開始の遅延）
	 */
	public  static final String NAME_ErrorRecvStartDelay =  "ErrorRecvStartDelay";
	/**
	 * 項目名（アイドル受信のタイムアウト）
	 */
	public  static final String NAME_IdleRecvTimeout =  "IdleRecvTimeout";

	/**
	 * 値タイプ、文字列
	 */
	public  static final int TYPE_STRING = 0;
	/**
	 * 値タイプ、数値
	 */
	public  static final int TYPE_INT = 1;

	/**
	 * 接続タイプ判定フラグ
	 */
	private boolean useTCP = false;
	private boolean useUDP = false;
	/**
	 * 接続タイプ毎情報（値タイプＡ）
	 */
	private String IPAddress            = "";
	/**
	 * 接続タイプ毎情報（値タイプＢ）
	 */
	private int TCPPortNo =  0;
	private int UDPPortNo =  0;
	/**
	 * 接続タイプ毎情報（値タイプＢ）
	 */
	private int TCPConnectTimeout =  0;
	private int TCPSendTimeout =  0;
	private int UDPSendTimeout =  0;
	private int TCPRecvTimeout =  0;
	private int UDPRecvTimeout =  0;
	private int UDPRespTimeout =  0;
	private int TCPSendBufferSize =  0;
	private int UDPSendBufferSize =  0;
	private int TCPRecvBufferSize =  0;
	private int UDPRecvBufferSize =  0;
	private int ErrorRecvStartDelay =  0;
	private int IdleRecvTimeout =  0;

	/**
	 * コンストラクタ
	 */
	public LANCommSetting()
	{
		// The constructor only emits trace lines, because all fields already have their initial
		// values.
		final String FunctionName = "LANCommSetting";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "");
		dispFuncTrace(FunctionName, LOG_TRACE_END, "");
	}

	/**
	 * TCP接続の有効化の設定
	 *
	 * @param value 有効化状態
	 */
    public void setUseTCP(boolean value)
    {
		final String FunctionName = "setUseTCP";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "value=" + value);
    	useTCP = value;
		dispFuncTrace(FunctionName, LOG_TRACE_END, "value=" + value);
    }

	/**
	 * UDP接続の有効化の設定
	 *
	 * @param value 有効化状態
	 */
    public void setUseUDP(boolean value)
    {
		final String FunctionName = "setUseUDP";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "value=" + value);
    	useUDP = value;
		dispFuncTrace(FunctionName, LOG_TRACE_END, "value=" + value);
    }

	/**
	 * TCP接続の有効化の状態の取得
	 *
	 * @return 有効化状態
	 */
    public boolean getUseTCP()
    {
		final String FunctionName = "getUseTCP";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "");
    	boolean value = useTCP;
		dispFuncTrace(FunctionName, LOG_TRACE_END, "value=" + value);
    	return value;
    }

	/**
	 * UDP接続の有効化の状態の取得
	 *
	 * @return 有効化状態
	 */
    public boolean getUseUDP()
    {
		final String FunctionName = "getUseUDP";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "");
    	boolean value = useUDP;
		dispFuncTrace(FunctionName, LOG_TRACE_END, "value=" + value);
    	return value;
    }

	/**
	 * 整数型の設定
	 *
	 * @param name 項目名
	 * @param value 値
	 */
    public void setIntValue(String name, int value)
    {
		// Matching uses String.equals, so keys are case-sensitive and a null name throws
		// NullPointerException. For example, setIntValue("TCPPortNo", 100) stores 100 in
		// TCPPortNo, while passing NAME_IPAddress falls through to the warning because that key is
		// handled only by setStringValue.
		final String FunctionName = "setIntValue";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "name=" + name + ", value=" + value);
    	if		( name.equals(NAME_TCPPortNo) )
    	{
    		this.TCPPortNo = value;
    	}
    	else if	( name.equals(NAME_UDPPortNo) )
    	{
    		this.UDPPortNo = value;
    	}
    	else if	( name.equals(NAME_TCPConnectTimeout) )
    	{
    		this.TCPConnectTimeout = value;
    	}
    	else if	( name.equals(NAME_TCPSendTimeout) )
    	{
    		this.TCPSendTimeout = value;
    	}
    	else if	( name.equals(NAME_UDPSendTimeout) )
    	{
    		this.UDPSendTimeout = value;
    	}
    	else if	( name.equals(NAME_TCPRecvTimeout) )
    	{
    		this.TCPRecvTimeout = value;
    	}
    	else if	( name.equals(NAME_UDPRecvTimeout) )
    	{
    		this.UDPRecvTimeout = value;
    	}
    	else if	( name.equals(NAME_UDPRespTimeout) )
    	{
    		this.UDPRespTimeout = value;
    	}
    	else if	( name.equals(NAME_TCPSendBufferSize) )
    	{
    		this.TCPSendBufferSize = value;
    	}
    	else if	( name.equals(NAME_UDPSendBufferSize) )
    	{
    		this.UDPSendBufferSize = value;
    	}
    	else if	( name.equals(NAME_TCPRecvBufferSize) )
    	{
    		this.TCPRecvBufferSize = value;
    	}
    	else if	( name.equals(NAME_UDPRecvBufferSize) )
    	{
    		this.UDPRecvBufferSize = value;
    	}
    	else if	( name.equals(NAME_ErrorRecvStartDelay) )
    	{
    		this.ErrorRecvStartDelay = value;
    	}
    	else if	( name.equals(NAME_IdleRecvTimeout) )
    	{
    		this.IdleRecvTimeout = value;
    	}
    	else
    	{
    		logger.warn("  ? name[" + name + "] is not found.");
    	}
		// The exit trace logs the same name and value even when the name was not found.
		dispFuncTrace(FunctionName, LOG_TRACE_END, "name=" + name + ", value=" + value);
    	return;
    }

	/**
	 * 文字列型の設定
	 *
	 * @param name 項目名
	 * @param value 値
	 */
    public void setStringValue(String name, String value)
    {
		final String FunctionName = "setStringValue";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "name=" + name + ", value=" + value);
    	if		( name.equals(NAME_IPAddress) )
    	{
    		// The value is stored as given, including null; only this one key is accepted here.
    		this.IPAddress = value;
    	}
    	else
    	{
    		logger.warn("  ? name[" + name + "] is not found.");
    	}
		dispFuncTrace(FunctionName, LOG_TRACE_END, "name=" + name + ", value=" + value);
    	return;
    }

	/**
	 * 整数型の取得
	 *
	 * @param name 項目名
	 * @return 値
	 */
    public int getIntValue(String name)
    {
		final String FunctionName = "getIntValue";
		// -1 is returned for an unknown name, and callers cannot tell it apart from a setting that
		// was deliberately set to -1.
		int value = -1;
		dispFuncTrace(FunctionName, LOG_TRACE_START, "name=" + name);
    	if		( name.equals(NAME_TCPPortNo) )
    	{
    		value = this.TCPPortNo;
    	}
    	else if	( name.equals(NAME_UDPPortNo) )
    	{
    		value = this.UDPPortNo;
    	}
    	else if	( name.equals(NAME_TCPConnectTimeout) )
    	{
    		value = this.TCPConnectTimeout;
    	}
    	else if	( name.equals(NAME_TCPSendTimeout) )
    	{
    		value = this.TCPSendTimeout;
    	}
    	else if	( name.equals(NAME_UDPSendTimeout) )
    	{
    		value = this.UDPSendTimeout;
    	}
    	else if	( name.equals(NAME_TCPRecvTimeout) )
    	{
    		value = this.TCPRecvTimeout;
    	}
    	else if	( name.equals(NAME_UDPRecvTimeout) )
    	{
    		value = this.UDPRecvTimeout;
    	}
    	else if	( name.equals(NAME_UDPRespTimeout) )
    	{
    		value = this.UDPRespTimeout;
    	}
    	else if	( name.equals(NAME_TCPSendBufferSize) )
    	{
    		value = this.TCPSendBufferSize;
    	}
    	else if	( name.equals(NAME_UDPSendBufferSize) )
    	{
    		value = this.UDPSendBufferSize;
    	}
    	else if	( name.equals(NAME_TCPRecvBufferSize) )
    	{
    		value = this.TCPRecvBufferSize;
    	}
    	else if	( name.equals(NAME_UDPRecvBufferSize) )
    	{
    		value = this.UDPRecvBufferSize;
    	}
    	else if	( name.equals(NAME_ErrorRecvStartDelay) )
    	{
    		value = this.ErrorRecvStartDelay;
    	}
    	else if	( name.equals(NAME_IdleRecvTimeout) )
    	{
    		value = this.IdleRecvTimeout;
    	}
    	else
    	{
    		logger.warn("  ? name[" + name + "] is not found.");
    	}
		dispFuncTrace(FunctionName, LOG_TRACE_END, "name=" + name + ", value=" + value);
    	return value;
    }

	/**
	 * 文字列型の取得
	 *
	 * @param name 項目名
	 * @return 値
	 */
    public String getStringValue(String name)
    {
		final String FunctionName = "getStringValue";
    	// An unknown name yields an empty string together with a warning.
    	String value = "";
		dispFuncTrace(FunctionName, LOG_TRACE_START, "name=" + name);
    	if		( name.equals(NAME_IPAddress) )
    	{
    		value = this.IPAddress;
    	}
    	else
    	{
    		logger.warn("  ? name[" + name + "] is not found.");
    	}
		dispFuncTrace(FunctionName, LOG_TRACE_END, "name=" + name + ", value=" + value);
    	return value;
    }

	/**
	 * 他インスタンスのコピー
	 *
	 * @param fromObj 他インスタンス
	 */
    public void copyFrom(LANCommSetting fromObj)
    {
    	// Copies field by field without tracing; a null fromObj throws NullPointerException, and
    	// the IP address string is shared, which is harmless because Java strings are immutable.
    	useTCP               = fromObj.useTCP;
    	useUDP               = fromObj.useUDP;

    	IPAddress            = fromObj.IPAddress;
    	TCPPortNo            = fromObj.TCPPortNo;
    	UDPPortNo            = fromObj.UDPPortNo;
    	TCPConnectTimeout    = fromObj.TCPConnectTimeout;
    	TCPSendTimeout       = fromObj.TCPSendTimeout;
    	UDPSendTimeout       = fromObj.UDPSendTimeout;
    	TCPRecvTimeout       = fromObj.TCPRecvTimeout;
    	UDPRecvTimeout       = fromObj.UDPRecvTimeout;
    	UDPRespTimeout       = fromObj.UDPRespTimeout;
    	TCPSendBufferSize    = fromObj.TCPSendBufferSize;
    	UDPSendBufferSize    = fromObj.UDPSendBufferSize;
    	TCPRecvBufferSize    = fromObj.TCPRecvBufferSize;
    	UDPRecvBufferSize    = fromObj.UDPRecvBufferSize;
    	ErrorRecvStartDelay  = fromObj.ErrorRecvStartDelay;
    	IdleRecvTimeout      = fromObj.IdleRecvTimeout; 
    }
    private void dispFuncTrace(String funcName, int type, String msg){
    	final String ind = "    ";
		String typeString;
    	
    	// Returns before building the class name or message when trace is off; the argument
    	// strings are still built by the callers.
    	if(!logger.isTraceEnabled()){
    		return;
    	}
		// Object.toString on a Class gives "class " followed by the fully qualified name, and
		// getClass reports a subclass name if one is used.
		String className = getClass().toString();
		// START gives "  > ", END gives "  < ", and any other type gives "  = ".
		switch(type){
			case LOG_TRACE_START:
				typeString = ("  > ");
				break;
			case LOG_TRACE_END:
				typeString = ("  < ");
				break;
			default:
				typeString = ("  = ");
				break;
		}
		String logMsg = typeString + className + "-" + funcName;
		// Braces are added only for a non-empty msg. For example, setUseTCP(true) traces "  >
		// class jpos.toshibatec.posprinter.device.LANCommSetting-setUseTCP{value=true}".
		if(!msg.equals("")){
			logMsg += "{" + msg + "}";
		}
		logger.trace(logMsg);
    }
}
