/*
 * Reads a printer's settings from a jpos.xml entry, checks and adjusts each value, and keeps the
 * results as an ordered list of name and value pairs. setEntry must supply the entry before
 * retrieveSettingAll runs. That method reads modelName and deviceBus first, then only the keys the
 * chosen bus (RS232, Parallel, USB or LAN) needs, then the common print keys. For each key,
 * retrieveSetting takes a default from getDefaultSetting and validates the raw value with
 * checkSetting, using either per-key rules or a comma-separated allowed list from
 * getAvailableList. It falls back to the default when the value is absent or invalid, passes
 * present values through reviseSetting, and appends the result to settingList. getSetting and
 * setSetting then read and update that list by name, and the portName default and allowed list
 * themselves read the stored deviceBus.
 */
package jpos.toshibatec.posprinter.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//----------------------------------------------------------------------------//
/**
 * TRSTA1x の設定ファイル（jpos.xml）を解析する。
 */
public class TRSTA1xSetting implements ISetting, POSPrinterServiceConst, JposConst
{
    //==========================================================================
    //  定数定義
    //==========================================================================
    /** Log */
    private static Log logger = LogFactory.getLog(TRSTA1xSetting.class);
    
    /**
     * チェック結果：正常
     */
    private static final int TRUE_VALUE = 0;
    
    /**
     * チェック結果：範囲外（大）
     */
    private static final int TOO_BIG_VALUE = 1;
    
    /** 
     * チェック結果：範囲外（小）
     */
    private static final int TOO_SMALL_VALUE = 2;
    
    /** 
     * チェック結果：未定義
     */
    private static final int UNKNOWN_VALUE = 3;
    
    
    //==========================================================================
    //  変数定義
    //==========================================================================
    /** jpos.xmlエントリー */
    protected JposEntry entry = null;
    
    /** 設定値リスト */
    protected List settingList = null;

    
    //--------------------------------------------------------------------------
    /** 
     * コンストラクタ
     * @param   なし
     * @return  なし
     * @throws  なし
     */
    public TRSTA1xSetting()
    {
        // Plain construction; the only state prepared here is the empty result list, so getSetting
        // returns "" for every name until a retrieve method has run.
        super();
        // Starts empty and only ever grows through retrieveSetting; nothing in this class removes
        // entries.
        this.settingList = new ArrayList();
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * デストラクタ（処理なし）
     * @param   なし
     * @return  なし
     * @throws  なし
     */
    public void destructor()
    {
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * jpos.xmlエントリーを設定する。
     * @param    エントリー
     * @return    なし
     * @throws    なし
     */
    public void setEntry(JposEntry entry)
    {
        // Must be called before any retrieve method, because retrieveSetting reads every raw value
        // from this entry without a null check.
        this.entry = entry;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 全設定値のチェックを実施する。
     * 処理なし。
     * @param    なし
     * @return    なし
     * @throws    JposException
     */
    public void checkSettingAll() throws JposException
    {
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 指定設定値のチェックを実施する。
     * 処理なし。
     * @param    name 設定項目名
     * @return    なし
     * @throws    JposException
     */
    public void checkSetting(String name) throws JposException
    {
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 全設定値を取得し、リストに格納する。
     * @param    なし
     * @return    なし
     * @throws    JposException
     */
    public void retrieveSettingAll() throws JposException
    {
        // Stays empty; the selected bus is read back through getSetting instead.
        String model = "";
        try
        {
            // モデル名の取得
            this.retrieveSetting("modelName");
            
            // 接続方式の取得
            this.retrieveSetting("deviceBus");
            // Reads back the value stored by the line above, already replaced by the default "USB"
            // if it was missing or not in the allowed list, so one of the four branches below
            // normally matches.
            String deviceBus = this.getSetting("deviceBus");
            
            // Bus-specific keys are read only for the chosen bus, e.g. with "LAN" the eleven
            // network keys are read and portName is never touched. Because portName's default and
            // list depend on deviceBus, deviceBus has to be stored before this point.
            if (deviceBus.equals("RS232"))
            // RS232の場合に取得
            {
                // ポート名の取得
                this.retrieveSetting("portName");
                
                // ボーレートの取得
                this.retrieveSetting("BaudRate");
                
                // データビットの取得
                this.retrieveSetting("dataBits");
                
                // ストップビットの取得
                this.retrieveSetting("stopBits");
                
                // パリティビットの取得
                this.retrieveSetting("parityBit");
                
                // フロー制御の取得
                this.retrieveSetting("flowControl");
            }
            else if (deviceBus.equals("Parallel"))
            // パラレルの場合に取得
            {
                // ポート名の取得
                this.retrieveSetting("portName");
            }
            else if (deviceBus.equals("USB"))
            // USBの場合に取得
            {
                // ベンダIDの取得
                this.retrieveSetting("vendorID");
                
                // プロダクトIDの取得
                this.retrieveSetting("productID");
                
                // USB JNIロギングレベルの取得
                this.retrieveSetting("tecusbJNILogLevel");
                
                // USBライブラリロギングレベルの取得
                this.retrieveSetting("tecusbLibLogLevel");
            }
            else if (deviceBus.equals("LAN"))
            // LANの場合に取得
            {
                // IPアドレスの取得
                this.retrieveSetting("IPAddress");
                
                // TCPポートNoの取得
                this.retrieveSetting("TCPPortNo");
                
                // UDPポートNoの取得
                this.retrieveSetting("UDPPortNo");
                
                // コネクションタイムアウト値の取得
                this.retrieveSetting("connectionTimeout");
                
                // 送信タイムアウト値の取得
                this.retrieveSetting("sendTimeout");
                
                // 受信タイムアウト値の取得
                this.retrieveSetting("recvTimeout");
                
                // 送信バッファサイズの取得
                this.retrieveSetting("sendBufferSize");
                
                // 受信バッファサイズの取得
                this.retrieveSetting("recvBufferSize");
                
                // エラー回復開始遅延時間の取得
                this.retrieveSetting("errorRecoveryStartDelay");
                
                // アイドル回復タイムアウト値の取得
                this.retrieveSetting("idleRecoveryTimeout");
                
                // UDP応答タイムアウト値の取得
                this.retrieveSetting("UDPResponseTimeout");
            }
            
            // ロギングサイズの取得
            this.retrieveSetting("logMaxForWrite");
            
            // 国別コードの取得
            this.retrieveSetting("country");
            
            // DBCSモードの取得
            this.retrieveSetting("DBCSMode");
            
            // 漢字文字サイズの取得
            this.retrieveSetting("fontSize");
            
            // 漢字フォントの取得
            this.retrieveSetting("fontType");
            
            // 用紙幅モードの取得
            this.retrieveSetting("paperWidthMode");
            
            // バーコード印字モードの取得
            this.retrieveSetting("printBarCodeMode");
            
            // 2ST印字モードの取得
            this.retrieveSetting("2STPrintingMode");
            
            // 2ST逆さ印字の取得
            this.retrieveSetting("2STUpsideDown");
            
            // 2ST両面印字の取得
            this.retrieveSetting("2STSwapFrontBackSide");
            
            // 2STリカバリ時ドットライン補正長の取得
            this.retrieveSetting("2STMinRecLength");
        }
        catch(JposException je)
        {
            // Any JposException from a single key ends the whole run at that key; settings already
            // appended stay in settingList.
            throw je;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 指定設定値を取得し、リストに格納する。
     * @param    name 設定項目名
     * @return    なし
     * @throws    JposException
     */
    public void retrieveSetting(String name) throws JposException
    {
        // value starts as the raw jpos.xml text, may be swapped for the default, and is then
        // turned into reviseValue, which is what gets stored.
        String value = "";
        String defaultValue = "";
        String reviseValue = "";
        // isDefaultValue marks that the default ended up being used, which only changes the log
        // line. isDefaultFlg marks that a default exists at all.
        boolean isDefaultValue = false;
        boolean isDefaultFlg = true;
        String errMsg = "";
        try
        {
            // デフォルト値の取得
            try
            {
                // getDefaultSetting throws for keys without a default, such as IPAddress or
                // vendorID's neighbours like recvBufferSize... only the keys it lists have one;
                // for all others isDefaultFlg becomes false so a bad or missing value raises an
                // error instead.
                defaultValue = this.getDefaultSetting(name);
            }
            catch(Exception ex)
            {
                // デフォルト値取得エラーの場合
                // デフォルト値なし
                isDefaultFlg = false;
                // With no default, the only way forward is a valid value from jpos.xml; the two
                // error branches below rely on this flag.
                defaultValue = "";
            }
            
            // 属性値の取得
            value = (String)this.entry.getPropertyValue(name);
            
            // A null here means the key is absent from the entry; an empty string is treated as
            // present and goes through the checks.
            if (value != null)
            {
                // 値のチェック
                boolean checkResult = false;
                try
                {
                    // checkSetting returns false for a value it rejects. Example: deviceBus
                    // "Serial" is not in "RS232,Parallel,USB,LAN", so it is replaced by the
                    // default "USB".
                    checkResult = this.checkSetting(name, value);
                    if (checkResult == false)
                    {
                        // 値が未定義の場合
                        if (isDefaultFlg == true)
                        {
                            // デフォルト値が利用可能な場合はデフォルト値を使用
                            value = defaultValue;
                            // The replaced value still goes through reviseSetting below, e.g. an
                            // invalid idleRecoveryTimeout becomes its default "100000", which
                            // reviseSetting then turns into "80000".
                            isDefaultValue = true;
                        }
                        else
                        {
                            // 値が未定義の場合例外発行
                            errMsg = "000:jpos.xml error. "+name+" illegal value["+value+"].";
                            logger.error(errMsg);
                            throw new JposException(JPOS_E_ILLEGAL, errMsg);
                        }
                    }
                    
                    // 設定値の補正
                    reviseValue = this.reviseSetting(name, value);
                }
                catch(JposException je)
                {
                    // Rethrows so the error reaches the caller unchanged; other exception types
                    // are not caught at this level.
                    throw je;
                }
            }
            
            else
            // 属性値が指定されていない場合
            {
                // The key is absent from jpos.xml. The default is stored without reviseSetting, so
                // an absent idleRecoveryTimeout is stored as "100000", not reduced.
                if (isDefaultFlg == true)
                // デフォルト値が利用可能な場合はデフォルト値を使用
                {
                    reviseValue = defaultValue;
                    isDefaultValue = true;
                }
                else
                {
                    // A missing key with no default (e.g. IPAddress under LAN) stops retrieval
                    // with JPOS_E_ILLEGAL.
                    errMsg = "000:jpos.xml error. "+name+" not setting value.";
                    logger.error(errMsg);
                    throw new JposException(JPOS_E_ILLEGAL, errMsg);
                }
            }
                
            // ロギング
            if (isDefaultValue == true)
                logger.info("    jpos.xml - "  + name + ":" + reviseValue + "(Default)");
            else
                logger.info("    jpos.xml - "  + name + ":" + reviseValue);
            
            // Each call appends a new entry even if the name is already in the list; getSetting
            // later finds only the first one.
            SettingStruct setting = new SettingStruct(name, reviseValue);
            
            // The position in the list follows call order, which is why getSetting("deviceBus")
            // works for every key retrieved after deviceBus.
            this.settingList.add(setting);
        }
        catch(JposException je)
        {
            throw je;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 値のチェック
     * @param    name 設定項目名
     * @param    value 設定値
     * @return    true:正常値 false:値が未定義
     * @throws    JposException
     */
    private boolean checkSetting(String name, String value) throws JposException
    {
        String errMsg = "";
        // Checks run in order: a few keys have fixed rules here, and every other key falls through
        // to the allowed-list check at the end.
        if (name.equals("2STMinRecLength"))
        // 2STリカバリ時ドットライン補正長の場合
        {
            // 値を検査
            if(value.length() == 0 || value.length() > 5)
                return false;  
            
            for(int i=0; i < value.length(); i++)
            {
                if(value.charAt(i)<'0' || value.charAt(i)>'9')
                    return false;
            }
            
            // Cannot throw, because at most five digits always fit in an int.
            int iValue = Integer.parseInt(value);
            
            if( !(iValue >= 0 && iValue <= 65535) )
                return false;
        }
         
        else if (name.equals("tecusbJNILogLevel") || name.equals("tecusbLibLogLevel"))
        // USBロギングレベルの場合
        {
            // 値を検査
            if(value.length() > 5)
                return false;  
            
            // Only length over five or a non-digit character is rejected here; there is no range
            // check and no allowed list for these two keys.
            for(int i=0; i < value.length(); i++)
            {
                if(value.charAt(i)<'0' || value.charAt(i)>'9')
                    return false;
            }
            
            // Returns directly, skipping the allowed-list lookup at the end.
            return true;
        }
         
        else if(name.equals("IPAddress"))
        // IPアドレスの場合
        {
            // The IP address format check is the only validation; reviseSetting leaves this key
            // unchanged.
            return this.checkIPAddress(value);
        }
        
        else if(name.equals("TCPPortNo"))
        // TCPポートNoの場合
        {
            // TCP and UDP port numbers share the same 1024–65535 check.
            return this.checkPortNo(value);
        }
        
        else if(name.equals("UDPPortNo"))
        // UDPポートNoの場合
        {
            return this.checkPortNo(value);
        }
        
        else if(name.equals("connectionTimeout"))
        // コネクションタイムアウト値の場合
        {
            // connectionTimeout is checked here for 1–20000 and checked again with the same bounds
            // in reviseSetting.
            return this.checkConnectionTimeout(value);
        }
        
        else if(name.equals("sendTimeout"))
        // 送信タイムアウト値の場合
        {
            // sendTimeout and recvTimeout only need to be a long of at least 1; there is no upper
            // bound besides Long.MAX_VALUE.
            return this.checkSendTimeout(value);
        }
        
        else if(name.equals("recvTimeout"))
        // 受信タイムアウト値の場合
        {
            return this.checkRecvTimeout(value);
        }
        
        else if(name.equals("sendBufferSize"))
        // 送信バッファサイズの場合
        {
            // sendBufferSize only has to look numeric here; its 2000 lower bound is applied in
            // reviseSetting, which replaces smaller values instead of rejecting them.
            return this.checkSendBufferSize(value);
        }
        
        else
        {
            // Keys with no allowed list (recvBufferSize, logMaxForWrite, errorRecoveryStartDelay
            // and others) make getAvailableList throw, and the catch accepts any value for them.
            try
            {
                // 利用可能リストの取得
                String tmp = this.getAvailableList(name);
                
                // 利用可能リストとの突合
                if (this.checkAvailableList(tmp, value) == false)
                    return false;
            }
            catch(Exception ex)
            {
                // 上記でリスト未規定の場合、不要。
                return true;
            }
        }
        
        // Reached only when a fixed rule or the allowed list found nothing wrong.
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * IPアドレスの値チェックを行う。
     * @param   value IPアドレス
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkIPAddress(String value)
    {
        // countChar counts digits in the current field, tmpValue holds that field's value so far,
        // and DotNum counts the separators seen.
        int i;
        int filed = 0;
        int tmpValue = 0;
        int countChar = 0;
        int DotNum = 0;
        
        // 文字数チェック
        if (value.length() < 7 || value.length() > 15)
            return false;
        
        // フィールド内の値チェック
        for (i=0; i<value.length(); i++)
        {
            if ( (value.charAt(i) >='0') && (value.charAt(i) <='9') ) {
                countChar++;
                // A fourth digit is rejected even if its value is small, so "0001.2.3.4" fails
                // here.
                if (countChar > 3)  {
                    return false;
                }
                
                // Because three digits are at most 999, this int cannot overflow before the 255
                // test below.
                tmpValue *= 10;
                tmpValue += (value.charAt(i)-'0');
                if (tmpValue > 255)
                {
                    return false;
                }
            }
            else if (value.charAt(i) == '.') {
                // An empty field before a dot, as in ".1.2.3" or "1..2.3", is rejected.
                if (countChar == 0)
                {
                    return false;
                }
                
                // Resets the digit count and field value so each of the four fields is checked on
                // its own.
                countChar = 0;
                tmpValue = 0;
                DotNum++;
                // A fourth dot is rejected right away, e.g. "1.2.3.4.5".
                if (DotNum > 3)
                {
                    return false;
                }
            }
            else
            {
                // Any other character, including spaces and signs, makes the address invalid.
                return false;
            }
        }
        
        // 最後の文字がドットでは却下
        if (countChar == 0 || DotNum != 3)
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * ポートNoの値チェックを行う。
     * @param   value ポートNo
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkPortNo(String value)
    {
        // 整数値か否かを確認
        if (this.isIntValue(value) != TRUE_VALUE)
        {
            return false;
        }
        
        int intValue = Integer.parseInt(value);
        
        // Only 1024 to 65535 is accepted; for example "80" and "70000" are both rejected.
        if (!(intValue >= 1024 && intValue <= 65535))
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * コネクションタイムアウト値の値チェックを行う。
     * @param   value コネクションタイムアウト値
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkConnectionTimeout(String value)
    {
        // 整数値か否かを確認
        if (this.isIntValue(value) != TRUE_VALUE)
        {
            return false;
        }
        
        int intValue = Integer.parseInt(value);
        
        // Example: "0" and "20001" are rejected, while "10000", the default, passes.
        if (!(intValue >= 1 && intValue <= 20000))
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 送信タイムアウト値の値チェックを行う。
     * @param   value 送信タイムアウト値
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkSendTimeout(String value)
    {
        // 整数値か否かを確認
        if (this.isLongValue(value) != TRUE_VALUE)
        {
            return false;
        }
        
        long longValue = 0;
        try
        {
            longValue = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        
        // Zero and negative timeouts are rejected; a value such as "-5" passes isLongValue and
        // fails here.
        if (!(longValue >= 1))
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 受信タイムアウト値の値チェックを行う。
     * @param   value 受信タイムアウト値
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkRecvTimeout(String value)
    {
        // 整数値か否かを確認
        if (this.isLongValue(value) != TRUE_VALUE)
        {
            return false;
        }
        
        long longValue = 0;
        try
        {
            longValue = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        
        // Same rule as sendTimeout: any long of 1 or more.
        if (!(longValue >= 1))
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 送信バッファサイズの値チェックを行う。
     * @param   value 送信バッファサイズ
     * @return  true:正常値 false:値不正
     * @throws  なし
     */
    private boolean checkSendBufferSize(String value)
    {
        // 整数値か否かを確認
        if (!this.isNumeric(value))
        {
            return false;
        }
        
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 値の補正
     * @param    name 設定項目名
     * @param    value 設定値
     * @return    補正後の設定値
     * @throws    なし
     */
    private String reviseSetting(String name, String value)
    {
        // Each branch below replaces an out-of-range value with a fixed value rather than clamping
        // it to the nearest bound; reviseSimpleValue does clamping instead.
        String reviseValue = "";
        
        // Used only by the idleRecoveryTimeout branch to apply the 20000 subtraction.
        long reviseLongValue = 0;
        
        // Keys not listed in this chain are returned unchanged by the final else.
        if (name.equals("connectionTimeout"))
        // コネクションタイムアウト値の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 1, 20000);
            // checkLimits returns TRUE_VALUE only for a parseable long within the bounds; any
            // other result, whether too small, too big or not a number, takes the fixed value.
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "10000";
        }
        
        else if (name.equals("sendTimeout"))
        // 送信タイムアウト値の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 1, Long.MAX_VALUE);
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "3000";
        }
        
        else if (name.equals("recvTimeout"))
        // 受信タイムアウト値の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 1, Long.MAX_VALUE);
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "3000";
        }
        
        else if (name.equals("sendBufferSize"))
        // 送信バッファサイズの場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 2000, Integer.MAX_VALUE);
            // Example: sendBufferSize "1000" is below 2000 and becomes "128000", while "5000" is
            // kept.
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "128000";
        }
        
        else if (name.equals("recvBufferSize"))
        // 受信バッファサイズの場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 1, Integer.MAX_VALUE);
            // recvBufferSize has no check in checkSetting, so this is its only validation: "0" or
            // "abc" becomes "4096".
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "4096";
        }
        
        else if (name.equals("errorRecoveryStartDelay"))
        // エラー回復開始遅延時間の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 30000, Long.MAX_VALUE);
            // Example: "20000" is below the 30000 minimum and becomes "30000"; "45000" is kept.
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "30000";
        }
        
        else if (name.equals("idleRecoveryTimeout"))
        // アイドル回復タイムアウト値の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 60000, Long.MAX_VALUE);
            // The lower bound for this key is 60000, so "50000" is out of range and is replaced.
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "30000";
            
            // 20000のマージンを差し引く。
            reviseLongValue = Long.parseLong(reviseValue) - 20000;
            
            // Converts back to a string because every stored setting is text.
            reviseValue = "" + reviseLongValue;
        }
        
        else if (name.equals("UDPResponseTimeout"))
        // UDP応答タイムアウト値の場合
        {
            // 値の補正
            int checkResult = this.checkLimits(name, value, 60000, Long.MAX_VALUE);
            // UDPResponseTimeout also uses a 60000 lower bound and a fixed replacement value for
            // anything out of range or non-numeric.
            if (checkResult == TRUE_VALUE)
                reviseValue = value;
            else
                reviseValue = "30000";
        }
        
        else
        {
            // Values of every other key were already checked against fixed rules or an allowed
            // list and are stored as given.
            reviseValue = value;
        }
        
        return reviseValue;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 値の補正
     * @param   name 設定項目名
     * @param   value 設定値
     * @param   min 下限値
     * @param   max 上限値
     * @param   defaultValue 初期値
     * @return  補正後の設定値
     * @throws  なし
     */
    private String reviseSimpleValue(String name, String value, long min, long max, String defaultValue)
    {
        // Clamps instead of replacing. Example with min 1 and max 20000: "0" becomes "1", "25000"
        // becomes "20000", and "abc" becomes defaultValue.
        String reviseValue = "";
        
        // A value that overflows a long already comes back as TOO_BIG_VALUE or TOO_SMALL_VALUE, so
        // it is clamped like an ordinary out-of-range number.
        int checkResult = this.checkLimits(name, value, min, max);
        switch(checkResult)
        {
            case(TOO_BIG_VALUE):
                reviseValue = "" + max;
                break;
                
            case(TOO_SMALL_VALUE):
                reviseValue = "" + min;
                break;
                
            case(UNKNOWN_VALUE):
                reviseValue = defaultValue;
                break;
                
            case(TRUE_VALUE):
            // TRUE_VALUE and any other code both keep the value as given.
            default:
                reviseValue = value;
                break;
        }
        
        return reviseValue;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 値の最大最小チェックを実施する。
     * @param   name 設定項目名
     * @param   value 設定値
     * @param   min 下限値
     * @param   max 上限値
     * @return  TRUE_VALUE:正常値 TOO_BIG_VALUE:範囲外（大） TOO_SMALL_VALUE:範囲外（小） UNKNOWN_VALUE:数値でない
     * @throws  なし
     */
    private int checkLimits(String name, String value, long min, long max)
    {
        // The name parameter does not affect the result; only value, min and max do.
        long longValue = 0;
        
        // Non-numeric text gives UNKNOWN_VALUE, and text that overflows a long gives TOO_BIG_VALUE
        // or TOO_SMALL_VALUE depending on its sign. These are passed straight back, so callers see
        // the same four codes either way.
        int isNumericResult = this.isLongValue(value);
        if (isNumericResult != TRUE_VALUE)
        {
            // long型の数値でない場合は、不正値として扱う
            return isNumericResult;
        }
        else
        {
            // Safe to parse here because isLongValue returned TRUE_VALUE only after Long.parseLong
            // succeeded on the same text.
            longValue = Long.parseLong(value);
            
            // The lower bound is checked first. Example with min 1 and max 20000: "0" gives
            // TOO_SMALL_VALUE, "25000" gives TOO_BIG_VALUE, and "500" gives TRUE_VALUE.
            if (longValue < min)
                return TOO_SMALL_VALUE;
            
            if (longValue > max)
                return TOO_BIG_VALUE;
        }
        
        return TRUE_VALUE;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * デフォルトのデータを取得する。
     * @param    name 設定項目名
     * @return    デフォルトの設定値
     * @throws    JposException
     */
    private String getDefaultSetting(String name) throws JposException
    {
        // Holds the stored deviceBus, not a port name, for the portName branch.
        String portName = "";
        
        // Returns the default for each known key. The thrown JposException at the end marks keys
        // with no default, and retrieveSetting relies on that to decide whether a bad or missing
        // value is an error.
        if(name.equals("modelName"))
        // モデル名の場合
        {
            return "TRSTA1x";
        }
        else if(name.equals("deviceBus"))
        // 接続方式の場合
        {
            return "USB";
        }
        else if(name.equals("portName"))
        // ポート名の場合
        {
            // The portName default depends on the bus already stored: RS232 gives "COM1" and
            // Parallel gives "LPT1". For any other bus this branch falls through to the exception
            // at the end.
            portName = this.getSetting("deviceBus");
            if (portName.equals("RS232"))
                return "COM1";
            else if (portName.equals("Parallel"))
                return "LPT1";
        }
        else if(name.equals("BaudRate"))
        // ボーレートの場合
        {
            return "9600";
        }
        else if(name.equals("dataBits"))
        // データビットの場合
        {
            return "8";
        }
        else if(name.equals("stopBits"))
        // ストップビットの場合
        {
            return "1";
        }
        else if(name.equals("parityBit"))
        // パリティビットの場合
        {
            return "NONE";
        }
        else if(name.equals("flowControl"))
        // フロー制御の場合
        {
            return "HARDWARE";
        }
        else if(name.equals("vendorID"))
        // ベンダIDの場合
        {
            return "2214";
        }
        else if(name.equals("productID"))
        // プロダクトIDの場合
        {
            return "61";
        }
        else if(name.equals("tecusbJNILogLevel"))
        // USB JNIロギングレベルの場合
        {
            return "0";
        }
        else if(name.equals("tecusbLibLogLevel"))
        // USBライブラリロギングレベルの場合
        {
            return "0";
        }
        else if(name.equals("logMaxForWrite"))
        // ロギングサイズの場合
        {
            return "100";
        }
        else if(name.equals("country"))
        // 国別コードの場合
        {
            return "US";
        }
        else if(name.equals("DBCSMode"))
        // DBCSモードの場合
        {
            return "0";
        }
        else if(name.equals("fontSize"))
        // 漢字文字サイズの場合
        {
            return "1";
        }
        else if(name.equals("fontType"))
        // 漢字フォントの場合
        {
            return "1";
        }
        else if(name.equals("paperWidthMode"))
        // 用紙幅モードの場合
        {
            return "0";
        }
        else if(name.equals("printBarCodeMode"))
        // バーコードの補助文字印字モードの有無の場合
        {
            return "Standard";
        }
        else if(name.equals("2STPrintingMode"))
        // 2ST印字モードの場合
        {
            return "-1";
        }
        else if(name.equals("2STUpsideDown"))
        // 2ST逆さ印字の場合
        {
            return "0";
        }
        else if(name.equals("2STSwapFrontBackSide"))
        // 2ST両面印字の場合
        {
            return "false";
        }
        else if(name.equals("2STMinRecLength"))
        // 2STリカバリ時ドットライン補正長の場合
        {
            return "0";
        }
        else if(name.equals("TCPPortNo"))
        // TCPポートNoの場合
        {
            return "9100";
        }
        else if(name.equals("UDPPortNo"))
        // UDPポートNoの場合
        {
            return "3000";
        }
        else if(name.equals("connectionTimeout"))
        // コネクションタイムアウト値の場合
        {
            return "10000";
        }
        else if(name.equals("sendTimeout"))
        // 送信タイムアウト値の場合
        {
            return "3000";
        }
        else if(name.equals("recvTimeout"))
        // 受信タイムアウト値の場合
        {
            return "3000";
        }
        else if(name.equals("sendBufferSize"))
        // 送信バッファサイズの場合
        {
            return "128000";
        }
        else if(name.equals("recvBufferSize"))
        // 受信バッファサイズの場合
        {
            return "4096";
        }
        else if(name.equals("errorRecoveryStartDelay"))
        // エラー回復開始遅延時間の場合
        {
            return "30000";
        }
        else if(name.equals("idleRecoveryTimeout"))
        // アイドル回復タイムアウト値の場合
        {
            return "100000";
        }
        else if(name.equals("UDPResponseTimeout"))
        // UDP応答タイムアウト値の場合
        {
            return "3000";
        }
        // Reached for keys with no default, such as IPAddress, and for portName when the bus is
        // neither RS232 nor Parallel.
        throw new JposException(JPOS_E_ILLEGAL, "not permit default.");
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 利用可能リストを取得する。
     * @param    name 設定項目名
     * @return    利用可能リスト
     * @throws    JposException
     */
    private String getAvailableList(String name) throws JposException
    {
        // Each list is one comma-separated string that checkAvailableList matches against. A key
        // missing from this chain throws, and checkSetting treats that as "any value accepted".
        if(name.equals("modelName"))
        // モデル名の場合
        {
            return "TRSTA1x";
        }
        else if(name.equals("deviceBus"))
        // 接続方式の場合
        {
            return "RS232,Parallel,USB,LAN";
        }
        else if(name.equals("portName"))
        // ポート名の場合
        {
            // The stored deviceBus selects the portName list, so portName can only be validated
            // after deviceBus has been retrieved. For USB or LAN this falls through and throws.
            String digitList = this.getSetting("deviceBus");
            if(digitList.equals("RS232"))
                return "COM1,COM2,COM3,COM4,COM5,COM6,COM7,COM8,COM9,\\\\.\\COM10,/dev/ttyS0,/dev/ttyS1,/dev/ttyS2,/dev/ttyS3,/dev/ttyS4,/dev/ttyS5,/dev/ttyS6,/dev/ttyS7,/dev/ttyS8,/dev/ttyS9";
            else if(digitList.equals("Parallel"))
                return "LPT1,LPT2,/dev/lp0,/dev/lp1";
        }
        else if(name.equals("BaudRate"))
        // ボーレートの場合
        {
            return "9600,19200,38400,57600,115200";
        }
        else if(name.equals("dataBits"))
        // データビットの場合
        {
            return "7,8";
        }
        else if(name.equals("stopBits"))
        // ストップビットの場合
        {
            return "1,2";
        }
        else if(name.equals("parityBit"))
        // パリティビットの場合
        {
            return "NONE,ODD,EVEN";
        }
        else if(name.equals("flowControl"))
        // フロー制御の場合
        {
            return "NONE,XON_XOFF,HARDWARE";
        }
        else if(name.equals("country"))
        // 国別コードの場合
        {
            return "US,France,Germany,UK,Denmark1,Sweden,Italy,Spain,Japan,Norway,Denmark2,Spain2,Latin,Korea,China";
        }
        else if(name.equals("DBCSMode"))
        // DBCSモードの場合
        {
            return "1,0";
        }
        else if(name.equals("fontSize"))
        // 漢字文字サイズの場合
        {
            return "1,2";
        }
        else if(name.equals("fontType"))
        // 漢字フォントの場合
        {
            return "1,2";
        }
        else if(name.equals("paperWidthMode"))
        // 用紙幅モードの場合
        {
            return "0,1";
        }
        else if(name.equals("printBarCodeMode"))
        // バーコードの補助文字印字モードの場合
        {
            return "Standard,TEC,Option1";
        }
        else if(name.equals("2STPrintingMode"))
        // 2ST印字モードの場合
        {
            return "-1,0,1,2,3";
        }
        else if(name.equals("2STUpsideDown"))
        // 2ST逆さ印字の場合
        {
            return "0,1,2,3";
        }
        else if(name.equals("2STSwapFrontBackSide"))
        // 2ST両面印字の場合
        {
            return "false,true";
        }
        // Keys without a list end up here, e.g. logMaxForWrite, vendorID or the LAN buffer sizes.
        throw new JposException(JPOS_E_ILLEGAL, "not available list.");
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 設定値を返却する。
     * @param    name 設定項目名
     * @return    設定値
     * @throws    なし
     */
    public String getSetting(String name)
    {
        // Returns "" when the name was never stored, which is also what callers such as
        // retrieveSettingAll see before deviceBus is read.
        String ret = "";
        
        // Linear search in insertion order; only the first entry with this name is returned, even
        // if the name was stored more than once.
        for (int i=0; i<this.settingList.size(); i++)
        {
            SettingStruct tmp = (SettingStruct)this.settingList.get(i);
            if (name.equals(tmp.getName()))
            {
                ret = tmp.getValue();
                break;
            }
        }
        
        return ret;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 設定値を設定する。
     * @param   name 設定項目名
     * @param   value 設定値
     * @return  なし
     * @throws  なし
     */
    public void setSetting(String name, String value) throws JposException
    {
        // Updates only an existing entry. If the name was never retrieved, nothing is added and no
        // error is raised.
        for (int i=0; i<this.settingList.size(); i++)
        {
            SettingStruct tmp = (SettingStruct)this.settingList.get(i);
            if (name.equals(tmp.getName()))
            {
                // Changes the stored object in place; the set call below puts that same object
                // back at the same index.
                tmp.setValue(value);
                this.settingList.set(i,tmp);
                break;
            }
        }
        
        return;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * このメソッドは、使用しない。
     * よって、処理なし。
     * @param   なし
     * @return  なし
     * @throws  なし
     */
    public void settingAction(int action, Object parameter) throws JposException
    {
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 属性値と利用可能リストとの突合を取る。
     * @param    list 利用可能リスト
     * @param    value 設定値
     * @return    true:正常 false:未登録
     * @throws    JposException
     */
    private boolean checkAvailableList(String list, String value) throws JposException
    {
        // Puts a comma at both ends of the list and the value so that every entry, including the
        // first and last, is bounded by commas. Example: list "1,2" becomes ",1,2," and value "1"
        // becomes ",1,".
        return POSPrinterServiceDiscernment.findString("," + list + ",", "," + value + ",");
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * 数値かどうかを判定する。
     * @param   str 数値
     * @return  数値で有ればtrue、数値以外であればfalse
     * @throws  なし
     */
    private boolean isNumeric(String str)
    {
        // The empty string is not numeric, which also keeps the substring(0,1) calls in isIntValue
        // and isLongValue from running on empty text.
        if(str.equals(""))
            return false;
        
        for(int i=0; i < str.length(); i++)
        {
            // A single leading '+' or '-' is allowed, so "-12" and "+7" count as numeric, but
            // "1-2" does not.
            if(i==0 && (str.charAt(i)=='-' || str.charAt(i)=='+'))
                continue;
            if(str.charAt(i) < '0' || str.charAt(i) > '9')
                return false;
        }
        return true;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * int型の値であるかどうかを判定する。
     * @param    value
     * @return   TRUE_VALUE:int型の値 TOO_BIG_VALUE:範囲外（大） TOO_SMALL_VALUE:範囲外（小） UNKNOWN_VALUE:数値でない
     * @throws   なし
     */
    private int isIntValue(String value)
    {
        // sign records a leading '-' so that an overflow can be reported in the right direction.
        String sign = "";
        int intValue = 0;
        
        // 数値でなければ範囲外にならない。
        if(isNumeric(value) == false)
        {
            return UNKNOWN_VALUE;
        }
        
        // 数値の場合
        sign = value.substring(0,1);
        // Any first character that is not a sign, usually a digit, leaves sign empty, which the
        // catch treats as a positive number.
        if(!sign.equals("+") && !sign.equals("-"))
            sign = "";
        
        // int型変換
        try {
            // parseInt fails here only for text that passed isNumeric but does not fit in an int.
            // The value itself is discarded; only success or failure matters.
            intValue = Integer.parseInt(value);
        }
        catch (NumberFormatException ex3) {
            // Example: "-3000000000" gives TOO_SMALL_VALUE and "3000000000" gives TOO_BIG_VALUE.
            if(sign.equals("-"))
                return TOO_SMALL_VALUE;
            else
                return TOO_BIG_VALUE;
        }
        return TRUE_VALUE;
    }
    
    
    //--------------------------------------------------------------------------
    /** 
     * long型の値であるかどうかを判定する。
     * @param    value
     * @return   TRUE_VALUE:long型の値 TOO_BIG_VALUE:範囲外（大） TOO_SMALL_VALUE:範囲外（小） UNKNOWN_VALUE:数値でない
     * @throws   なし
     */
    private int isLongValue(String value)
    {
        String sign = "";
        // Same classification as isIntValue, but against the long range, which checkLimits and the
        // timeout checks use.
        long longValue = 0;
        
        // 数値でなければ範囲外にならない。
        if(isNumeric(value) == false)
        {
            return UNKNOWN_VALUE;
        }
        
        // 数値の場合
        sign = value.substring(0,1);
        if(!sign.equals("+") && !sign.equals("-"))
            sign = "";
        
        // long型変換
        try {
            // The value itself is not kept; only whether parsing succeeds matters, and checkLimits
            // parses the text again afterwards.
            longValue = Long.parseLong(value);
        }
        catch (NumberFormatException ex3) {
            // Example: "-99999999999999999999" gives TOO_SMALL_VALUE and "99999999999999999999"
            // gives TOO_BIG_VALUE.
            if(sign.equals("-"))
                return TOO_SMALL_VALUE;
            else
                return TOO_BIG_VALUE;
        }
        return TRUE_VALUE;
    }
}
