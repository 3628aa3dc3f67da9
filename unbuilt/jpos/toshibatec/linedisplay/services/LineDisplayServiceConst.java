package jpos.toshibatec.linedisplay.services;

/**
 *
 * <P>
 * ラインディスプレイサービス定数定義<BR>
 * IFとは独立したサービス内定数定義
 * </P>
 * 
 */
public interface LineDisplayServiceConst{
	
	//LineDisplayService.
	
	/**
	 * ラインディスプレイ論理デバイス名
	 */
	public static final String DEVICE_NAME_RSLineDisplay = "TEC_LineDisplay";
	
	/**
	 * プロパティファイル内のCOMポート設定値キー名
	 */
	public static final String PORT_NAME_PROP_NAME = "portName";

	/**
	 * プロパティファイル内のCOMポート設定値
	 * デフォルトCOM4
	 */
	public static final String PORT_NAME_DEFAULT = "COM4";
	
	/**
	 * プロパティファイル内のボーレート設定値キー名
	 */
	public static final String BAUDRATE_PROP_NAME = "baudRate";
	
	/**
	 * プロパティファイル内のボーレート設定値
	 * 9600bps
	 */
	public static final String BAUDRATE_9600 = "9600";
	
	/**
	 * プロパティファイル内のボーレート設定値
	 * 19200bps
	 */
	public static final String BAUDRATE_19200 = "19200";
	
	/**
	 * プロパティファイル内のボーレート設定値
	 * 設定なし
	 */
	public static final String BAUDRATE_DEFAULT = "9600";
	
	
	/**
	 * プロパティファイル内の国コード設定値キー名
	 */
	public static final String COUNTRY_CODE_PROP_NAME = "countryCode";
	
	/**
	 * プロパティファイル内の国コード設定値
	 * 設定なし
	 */
	public static final String COUNTRY_CODE_DEFAULT = "0";
	
	
	/**
	 * プロパティファイル内のデバイスタイプ設定値キー名
	 */
	public static final String DEVICE_BUS_PROP_NAME = "deviceBus";
	
	/**
	 * プロパティファイル内のデバイス接続タイプ
	 * RS232Cインターフェース
	 */
	public static final String DEVICE_BUS_RS232C = "RS232C";
	
	/**
	 * プロパティファイル内のデバイス接続タイプ
	 * デフォルトRS232Cインターフェース
	 */
	public static final String DEVICE_BUS_DEFAULT = "RS232C";
	
	/**
	 * プロパティファイル内のデバイス型名設定値キー名
	 */
	public static final String MODEL_NAME_PROP_NAME = "modelName";
	
	/**
	 * プロパティファイル内のデバイス型名
	 * LIU-ST51型名
	 */
	public static final String MODEL_NAME_LIUST51 = "LIUST-51";
	
	/**
	 * プロパティファイル内のデバイス型名
	 * デフォルト型名
	 */
	public static final String MODEL_NAME_DEFAULT = "LIUST-51";
	
	
	/**
	 * 例外生成時の例外カテゴリ番号
	 * Device controlerからの不明の例外
	 */
	public static final String EXCEPTION_CN_DS = "000";
	
	/**
	 * 例外生成時の例外カテゴリ番号
	 * Device Registryからの例外
	 */
	public static final String EXCEPTION_CN_DR = "100";
	
	/**
	 * 例外生成時の例外カテゴリ番号
	 * ハードウェアからの例外
	 */
	public static final String EXCEPTION_CN_HW = "200";
	
	/**
	 * 例外生成時の例外カテゴリ番号
	 * ラインディスプレイサービスからのタイムアウト例外
	 */
	public static final String EXCEPTION_CN_ET = "300";

    /**
     * 後退コマンド
     */
    public static final byte[] CMD_BACK_SPACE_WITHOUT_DELETING = { 0x08 };
    
    /**
     * 改行コマンド
     */
    public static final byte[] CMD_LINE_FEED = { 0x0A };
    
    /**
     * 復帰コマンド
     */
    public static final byte[] CMD_CARRIAGE_RETURN = { 0x0D };
    
    /**
     * 画面の全消去コマンド
     */
    public static final byte[] CMD_CLEAR_DISPLAY = { 0x1B, 0x5B, 0x32, 0x4A };
    
    /**
     * カーソルをホームポジションへ移動させるコマンド
     */
    public static final byte[] CMD_HOME_POSITION = { 0x1B, 0x5B, 0x48 };

    /**
     * 自カーソル位置から表示面の終端までの空白に変更するコマンド
     */
    public static final byte[] CMD_DELETE_TO_END_OF_LINE = { 0x1B, 0x5B, 0x30, 0x4B };
    
    /**
     * Escape
     */
    public static final String STR_ESC = "\u001b";
}
