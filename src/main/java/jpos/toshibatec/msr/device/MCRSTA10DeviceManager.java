/*
 * Drives a magnetic stripe reader over an RS-232C serial port for the JavaPOS MSR service.
 * openDevice configures the port through pHandle, opens it and registers this object as the serial
 * listener, and enableDevice and disableDevice start and stop reading. Each DATA_AVAILABLE event
 * in serialEvent reads one packet, scans its 0x02…0x03 frames for per-track error markers, and
 * queues data or error events through eventMgr. CardDataAnalyze takes the bytes of such a packet,
 * splits it into track frames, and fills propData with the track bytes and, when decoding is on,
 * with parsed account, name, date and discretionary fields. CurrentReadResult, TrackxDataErr and
 * TrackxDataNum are shared by both paths, and each path resets them when it starts.
 */
package jpos.toshibatec.msr.device;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.nio.ByteBuffer;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.toshibatec.msr.event.JavaPOSEventManager;
import jpos.toshibatec.msr.event.JavaPOSEventThread;
import jpos.toshibatec.msr.event.MSREventManagerFactory;
import jpos.toshibatec.msr.event.MSREventThreadFactory;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;
import jpos.toshibatec.msr.setting.ISetting;
import jpos.toshibatec.msr.setting.MSRSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Toshiba TEC MCRST-A10用のデバイスマネージャです。
 * ★★★★★devicebusは、RS-232Cのみサポートします。★★★★★<br>
 * 
 * @see JposConst
 * @see MSRConst
 */
public class MCRSTA10DeviceManager implements IMSRDeviceManager, JposConst, MSRConst,MSRServiceConst,SerialPortEventListener,SerialPortConst {

	/**
	 * イベントマネージャ
	 * @see JavaPOSEventManager
	 */
    protected JavaPOSEventManager eventMgr = null;
    
    /**
     * イベントスレッドオブジェクト
     * @see JavaPOSEventThread
     */
    protected JavaPOSEventThread eventThread = null;
    
    /**
     * プロパティ保持オブジェクト
     * @see MSRPropData
     */
    protected MSRPropData propData = null;
    
    /**
     * サービスオブジェクト識別子
     * @see MSRServiceDiscernment
     */
    protected MSRServiceDiscernment discernment = null;
    
    /**
     * 各種設定値
     * @see ISetting
     */
    protected ISetting setting = null;
    
    /**
     * ポートデバイスハンドラ
     * @see MCRSTA10PortHandler
     */
    protected MCRSTA10PortHandler pHandle = null;
	
	private static Log logger = LogFactory.getLog(MCRSTA10DeviceManager.class);
    
    /**
     * Big-endian int packed from TrackxDataErr by serialEvent or CardDataAnalyze and returned by
     * getCurrentDataStatus; 0 means no track was flagged with an error.
     */
    private int CurrentReadResult;
    /**
     * Per-track error flags with one slot per frame identifier: [0] for 0x7e, [1] for 0x7d, [2]
     * for 0x7c, [3] for 0x7b. serialEvent sets a slot to 0x6f when that track's frame carries the
     * 0x45 marker. Because slot [3] is the lowest byte of the packed int, a track 1 error alone
     * gives CurrentReadResult 0x6f, or 111.
     */
    private byte[] TrackxDataErr = new byte[4] ;
    /**
     * Uses the same slot order as TrackxDataErr but holds two different meanings. serialEvent
     * stores 1 for each track frame found without an error. CardDataAnalyze stores each selected
     * track's payload length, cut to its low 8 bits by the byte cast.
     */
    private byte[] TrackxDataNum = new byte[4] ;

    /**
     * 物理デバイスディスクリプション
     */
    private String DEVICE_DESCRIPTION = "TEC MSR for ST-A10";
    
    /**
     * 物理デバイス名称
     */
    private String DEVICE_NAME = "MCRST-A10";
    
    /**
     * コンストラクタ
     */
    public MCRSTA10DeviceManager(MSRServiceDiscernment ins) {

        // The discernment instance is the key that the factory calls below use to fetch this
        // service's event thread, event manager, properties and settings, so it must be assigned
        // first.
        discernment = ins;
        eventThread = MSREventThreadFactory.getInstance(discernment,null);
        eventMgr = MSREventManagerFactory.getInstance(discernment,null);
        propData = MSRPropData.getInstance(discernment);
        setting = MSRSettingFactory.getInstance(discernment);
        // Unlike the other collaborators, the port handler is fetched without the discernment key.
        pHandle = MCRSTA10PortHandler.getInstance();
        // getCurrentDataStatus returns 0 until a packet has been scanned or analysed.
        CurrentReadResult = 0;

    }

    /**
     * 利用している物理デバイスの説明を返します。
     * 
     */
    public String getPhysicalDeviceDescription() {
        return DEVICE_DESCRIPTION;
    }

    /**
     * 利用している物理デバイス名称を返します。
     * 
     * @return 物理デバイス名称
     */
    public String getPhysicalDeviceName() {
        return DEVICE_NAME;
    }

    /**
     * デバイスを開きます。 ポートの設定後にポートを開き、受信リスナを登録します。
     * 
     */
    public void openDevice(Object param) throws JposException {
        // Port parameters are applied before portOpen so that the port opens with them. A bus
        // other than RS232, or a non-numeric baudrate, fails here before any port is opened, and
        // the catch blocks below do not wrap those exceptions.
        setDevice();
        try {
        	logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
            // Any exception from the open, checked or not, is rethrown as JPOS_E_ILLEGAL with the
            // original exception as its cause.
            pHandle.portOpen(setting.getSetting("deviceBus"), 1000);
        } catch (Exception e) {
            logger.error("It failed in the port Open.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "It failed in the port Open.", e);
        }
        try{
        	logger.debug("pHandle.setRecvListener(this,LISTEN_ALL)");
            // Registers this object so that serialEvent receives port events; -1 is the value the
            // debug text above calls LISTEN_ALL.
            pHandle.setRecvListener(this,-1);        	
        }
        catch(Exception e)
        {
            logger.error("It failed in the registration of the SerialPortEventListener.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    		"It failed in the registration of the SerialPortEventListener.", e);        	
        }
    }

    /**
     * デバイスを閉じます。
     * 
     */
    public void closeDevice() throws JposException {
    	pHandle.close();
    }

    /**
     * デバイスの読み取りを開始します。
     * 
     */
    public void enableDevice() throws JposException {
    	logger.debug("DataReadStart()");
        // Packets are only turned into events when reading has been started here and propData also
        // reports the device enabled, because serialEvent drops every event while DeviceEnabled is
        // false.
        pHandle.readStart();
    }

    /**
     * デバイスを無効化します。 読み取りを停止します。
     * 
     */
    public void disableDevice() throws JposException {
    	// serialEvent also calls this when AutoDisable is set, right after it receives a packet.
    	pHandle.readStop();
    }

    /**
     * 本デバイスでは書き込みを行わず、何も実施しません。
     * 
     */
    public void writeDevice(byte[] param) throws JposException {
    }

    /**
     * 本デバイスでは読み込みを行わず、0を返します。
     * 
     */
    public int readDevice(byte[] data, int timeout) throws JposException {
        // 現在のところ本メソッドは利用しない
        int ret = 0;
        // Track data never comes through this path; it arrives through serialEvent.
        return ret;
    }

    /**
     * デバイス制御情報を返します。
     * 
     */
    public Object deviceIOCtrl(int param1, Object param2) throws JposException {
        // 現在のところこの機能は本デバイスでは利用しないためnullを返す。
        return null;
    }

    public int getCapPowerReporting() {
        // 現在のところこの機能は本デバイスでは利用しない
        return 0;
    }

    public int getPowerNotify() {
        // 現在のところこの機能は本デバイスでは利用しない
        return 0;
    }

    public void setPowerNotify(int param) throws JposException {
        // 現在のところこの機能は本デバイスでは利用しない
        return;
    }

    public int getPowerState() {
        // Reports whatever power state propData holds; this class never changes that state.
        return propData.getPowerState();
    }

    /**
     * 統計データをサポートするかどうかの判断値を返します。
     */
    public boolean getCapStatisticsReporting() {
        // 現在のところ本メソッドは対応しない。
        return false;
    }

    /**
     * 統計データをアップデートをサポートするかどうかの判断値を返します。
     */
    public boolean getCapUpdateStatistics() {
        // 現在のところ本メソッドは対応しない。
        return false;
    }

    /**
     * 本デバイスでは統計データをサポートしないため例外を返す
     */
    public String retrieveStatistics(String[] param) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * 本デバイスでは統計データをサポートしないため例外を返す
     */
    public void resetStatistics(String param) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * 本デバイスでは統計データをサポートしないため例外を返す
     */
    public void updateStatistics(String param) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * ファームウエアの管理する機能をサポートするかどうかの状態を返します。
     */
    public boolean getCapCompareFirmwareVersion() {
        // 現在のところ本メソッドは対応しないため、常にfalseを返す
        return false;
    }

    /**
     * ファームウエアの管理する機能をサポートするかどうかの状態を返します。
     */
    public boolean getCapUpdateFirmware() {
        // 現在のところ本メソッドは対応しないため、常にfalseを返す
        return false;
    }

    /**
     * 本デバイスではファームウエアのバージョンアップを実施しないため例外を返す
     */
    public void compareFirmwareVersion(String param1, int[] param2) throws JposException {
        // 本デバイスではファームウエアのバージョンアップ利用しないためJposExceptionを投げる
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");

    }

    /**
     * 本デバイスではファームウエアのバージョンアップを実施しないため例外を返す
     */
    public void updateFirmware(String param) throws JposException {
        // 本デバイスではファームウエアのバージョンアップ利用しないためJposExceptionを投げる
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
    }

    /**
     * ISOのデータを読み取るためtrueを返す。モデル名が不正な場合は例外を返す
     */
    public boolean getCapISO() throws JposException {
    	// Only these two exact model strings are accepted. Any other "modelName" value makes this
    	// getter and the two JIS getters throw instead of returning false. The 4x and 5x models
    	// differ only in the result of getCapJISTwo.
    	if(setting.getSetting("modelName").equals("MCRST-A10-5x"))
    		return true;
    	else if(setting.getSetting("modelName").equals("MCRST-A10-4x"))
        	return true;
    	else
    		throw new JposException(JposConst.JPOS_E_ILLEGAL, "ModelName is NG.");
    }

    /**
     * JISタイプ1のデータは読み取らないためfalseを返す。モデル名が不正な場合は例外を返す
     */
    public boolean getCapJISOne() throws JposException {
    	if(setting.getSetting("modelName").equals("MCRST-A10-5x"))
    		return false;
    	else if(setting.getSetting("modelName").equals("MCRST-A10-4x"))
        	return false;
    	else
    		throw new JposException(JposConst.JPOS_E_ILLEGAL, "ModelName is NG.");
    }

    /**
     * MCRST-A10-4xのみJISタイプ2のデータを読み取るためtrueを返す。モデル名が不正な場合は例外を返す
     */
    public boolean getCapJISTwo() throws JposException {
    	if(setting.getSetting("modelName").equals("MCRST-A10-5x"))
    		return false;
    	else if(setting.getSetting("modelName").equals("MCRST-A10-4x"))
        	return true;
    	else
    		throw new JposException(JposConst.JPOS_E_ILLEGAL, "ModelName is NG.");
    }

    /**
     * 本デバイスではセンチネルの送信をサポートするためtrueを返す
     */
    public boolean getCapTransmitSentinels() throws JposException {
        // Returned for every model, unlike the ISO and JIS capability getters, which check the
        // model name.
        return true;
    }

    /**
     * 本デバイスではライト機能をサポートしていないため0を返す
     */
    public int getCapWritableTracks() throws JposException {
        return 0;
    }

    /**
     * 本デバイスではライト機能をサポートしていないため0を返す
     */
    public int getEncodingMaxLength() throws JposException {
        return 0;
    }

    /**
     * 本デバイスではライト機能をサポートしていないため例外を返す
     */
    public void writeTracks(byte[] param, int timeout) throws JposException {
        // このデバイスはライト機能がないたのためJposExceptionを投げる
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "This method was not supported");
    }
    

    /**
     * Splits a packet into frames, each made of 0x02, a track identifier byte, the payload and
     * 0x03, and passes each selected track's payload to the matching AnalyzeTrack method. The
     * return value packs TrackxDataNum big-endian, so track 1 lengths sit in the lowest byte: a
     * 40-byte track 1 and a 20-byte track 2 give 20*256+40 = 5160. Throws JposException when a
     * frame does not start with 0x02, has no closing 0x03, or has an unknown identifier, and when
     * the model is unknown.
     */
    public int CardDataAnalyze(Object EventStruct) throws Exception
    {
        // Error flags are cleared here and never set again in this method, so CurrentReadResult is
        // always 0 when it returns normally.
        TrackxDataErr[0] = 0x0;
        TrackxDataErr[1] = 0x0;
        TrackxDataErr[2] = 0x0;
        TrackxDataErr[3] = 0x0;
        CurrentReadResult = 0;

        int pos = 0x0;
    	logger.debug("analysis MSR card data.");
    	
        // Clears the lengths, or serialEvent's presence flags, left from an earlier packet so that
        // tracks missing from this one report 0.
        TrackxDataNum[3] = 0x0;
        TrackxDataNum[2] = 0x0;
        TrackxDataNum[1] = 0x0;
        TrackxDataNum[0] = 0x0;

        // Every parsed property is emptied first, so a track that is missing, not selected or
        // fails to parse leaves blanks rather than values from the previous card.
        // AnalyzeTrack2Data relies on AccountNumber being "" at this point to decide whether it
        // may set it.
        propData.setAccountNumber("");          // ExposAccountNumber
        propData.setExpirationDate("");         // ExposExpirationDate
        propData.setFirstName("");              // ExposFirstName
        propData.setMiddleInitial("");          // ExposMiddleInitial
        propData.setServiceCode("");            // ExposServiceCode
        propData.setSuffix("");                 // ExposSuffix
        propData.setSurname("");                // ExposSurname
        propData.setTitle("");                  // ExposTitle

        // Raw track buffers are reset to empty arrays for the same reason.
        propData.setTrack1Data(new byte[0]);            // ExposTrack1Data
        propData.setTrack1DiscretionaryData(new byte[0]);   // ExposTrack1DiscretionaryData
        propData.setTrack2Data(new byte[0]);            // ExposTrack2Data
        propData.setTrack2DiscretionaryData(new byte[0]);   // ExposTrack2DiscretionaryData
        propData.setTrack3Data(new byte[0]);            // ExposTrack3Data
        propData.setTrack4Data(new byte[0]);            // ExposTrack4Data
        
        // inArray is the caller's array itself. The
        // argument must be a byte[], otherwise the cast throws ClassCastException.
        byte[] inArray = (byte[]) EventStruct;
        // Holds one frame's identifier plus payload. It is reused for every frame, and j counts
        // how many bytes the current frame filled.
        byte[] tempData = new byte[256];

    	logger.debug("data length = "+inArray.length);

        // The 5x and 4x branches are identical except that only the 4x branch accepts the 0x7e
        // identifier, which its log calls JIS-II. A 0x7e frame on the 5x model falls through to
        // the format error.
        if(setting.getSetting("modelName").equals("MCRST-A10-5x") )
        {
        	logger.debug("MCRST-A10-5x");
	        for(;pos<inArray.length;)
	        {
	            // Frames must follow each other directly: after a frame's 0x03 is stepped over,
	            // the very next byte must be 0x02, otherwise the else branch throws.
	            if(inArray[pos] == 0x02)
	            {
	                int j = 0;
	            	pos++;
	            	// Copies bytes up to, but not including, the 0x03; on exit pos points at the
	            	// 0x03 or past the end of the data.
	            	for(;pos < inArray.length && inArray[pos] != 0x03;j++,pos++)
	            		tempData[j] = inArray[pos];
	            	// Running past the end without finding 0x03 means the frame is truncated.
	            	if(pos >= inArray.length)
	                    throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	            	// The first copied byte is the track identifier; the payload is the j-1 bytes
	            	// that follow it.
	            	if(tempData[0] == 0x7b)
	            	{
	                	logger.debug("ISO-Track1");
	                	// Track 1 is kept only when TracksToRead has bit 0 set, that is the odd
	                	// values 1 to 15. Any other value, including values above 15, takes the
	                	// default: it records length 0 and leaves Track1Data empty.
	                	switch(propData.getTracksToRead())
	                	{
	                		case 1:
	                		case 3:
	                		case 5:
	                		case 7:
	                		case 9:
	                		case 11:
	                		case 13:
	                		case 15:
		                        // The payload is copied into a new array so that AnalyzeTrack1Data
		                        // can rewrite it in place without touching tempData.
		                        byte[] TrackData1Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData1Ary, 0, j-1);
		                        AnalyzeTrack1Data(TrackData1Ary);
		                        // A 42-byte payload stores 42. Lengths above 127 become negative
		                        // bytes, but they still pack into the returned int as their low 8
		                        // bits.
		                        TrackxDataNum[3] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[3] = (byte) 0;
	                	}
	                	// Steps over the closing 0x03 so that the next pass of the loop starts on
	                	// the following frame.
	                	pos++;
	            	}
	            	else if(tempData[0] == 0x7c)
	            	{
	                	logger.debug("ISO-Track2");
	                	// Track 2 requires bit 1 of TracksToRead: 2, 3, 6, 7, 10, 11, 14 or 15.
	                	switch(propData.getTracksToRead())
	                	{
	                		case 2:
	                		case 3:
	                		case 6:
	                		case 7:
	                		case 10:
	                		case 11:
	                		case 14:
	                		case 15:
		                        byte[] TrackData2Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData2Ary, 0, j-1);
		                        AnalyzeTrack2Data(TrackData2Ary);
		                        TrackxDataNum[2] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[2] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else if(tempData[0] == 0x7d)
	            	{
	                	logger.debug("ISO-Track3");
	                	// Track 3 requires bit 2 of TracksToRead: 4 to 7 or 12 to 15.
	                	switch(propData.getTracksToRead())
	                	{
	                		case 4:
	                		case 5:
	                		case 6:
	                		case 7:
	                		case 12:
	                		case 13:
	                		case 14:
	                		case 15:
		                        byte[] TrackData3Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData3Ary, 0, j-1);
		                        AnalyzeTrack3Data(TrackData3Ary);
		                        TrackxDataNum[1] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[1] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else
	                    throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	                logger.debug("Finish One Track Analyze");
	            }
	            else
	            {
	            	logger.debug("it can't get STX");
	                // Reached when the first byte, or the byte after a frame's 0x03, is not 0x02.
	                // An empty packet never enters the loop and returns 0.
	                throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	            }
	        }
        }
        else if(setting.getSetting("modelName").equals("MCRST-A10-4x") )
        {
        	logger.debug("MCRST-A10-4x");
	        for(;pos<inArray.length;)
	        {
	            if(inArray[pos] == 0x02)
	            {
	                int j = 0;
	            	pos++;
	            	for(;pos < inArray.length && inArray[pos] != 0x03;j++,pos++)
	            		tempData[j] = inArray[pos];
	            	if(pos >= inArray.length)
	                    throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	            	if(tempData[0] == 0x7b)
	            	{
	                	logger.debug("ISO-Track1");
	                	switch(propData.getTracksToRead())
	                	{
	                		case 1:
	                		case 3:
	                		case 5:
	                		case 7:
	                		case 9:
	                		case 11:
	                		case 13:
	                		case 15:
		                        byte[] TrackData1Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData1Ary, 0, j-1);
		                        AnalyzeTrack1Data(TrackData1Ary);
		                        TrackxDataNum[3] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[3] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else if(tempData[0] == 0x7c)
	            	{
	                	logger.debug("ISO-Track2");
	                	switch(propData.getTracksToRead())
	                	{
	                		case 2:
	                		case 3:
	                		case 6:
	                		case 7:
	                		case 10:
	                		case 11:
	                		case 14:
	                		case 15:
		                        byte[] TrackData2Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData2Ary, 0, j-1);
		                        AnalyzeTrack2Data(TrackData2Ary);
		                        TrackxDataNum[2] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[2] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else if(tempData[0] == 0x7d)
	            	{
	                	logger.debug("ISO-Track3");
	                	switch(propData.getTracksToRead())
	                	{
	                		case 4:
	                		case 5:
	                		case 6:
	                		case 7:
	                		case 12:
	                		case 13:
	                		case 14:
	                		case 15:
		                        byte[] TrackData3Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData3Ary, 0, j-1);
		                        AnalyzeTrack3Data(TrackData3Ary);
		                        TrackxDataNum[1] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[1] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else if(tempData[0] == 0x7e)
	            	{
	                	logger.debug("JIS-II");
	                	// The JIS-II frame requires bit 3 of TracksToRead, values 8 to 15.
	                	switch(propData.getTracksToRead())
	                	{
	                		case 8:
	                		case 9:
	                		case 10:
	                		case 11:
	                		case 12:
	                		case 13:
	                		case 14:
	                		case 15:
		                        byte[] TrackData4Ary = new byte[j-1];
		                        ByteBuffer.wrap(tempData, 1, j-1).get(TrackData4Ary, 0, j-1);
		                        AnalyzeTrack4Data(TrackData4Ary);
		                        TrackxDataNum[0] = (byte) (j-1);
		                        // The JIS-II length is also written into the track 1 slot, which
		                        // matches AnalyzeTrack4Data storing this payload as Track1Data
		                        // too. Whichever of a 0x7b frame and this frame comes later in the
		                        // packet sets the slot.
		                        TrackxDataNum[3] = (byte) (j-1);
		                        break;
	                		default:
			                    TrackxDataNum[0] = (byte) 0;
	                	}
	                	pos++;
	            	}
	            	else
	                    throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	            }
	            else
	            {
	            	logger.debug("it can't get STX");
	                throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");
	            }
	        }
        }
        else
        {
        	logger.debug("MODEL NAME is Wrong");
            // An unknown model throws only after all properties above have been cleared.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, " MODEL NAME is Wrong ");
        }
        // Always 0 here, because TrackxDataErr was zeroed at the start.
        CurrentReadResult = java.nio.ByteBuffer.wrap(TrackxDataErr).getInt(0);
        return ByteBuffer.wrap(TrackxDataNum).getInt(0);
    } 
    
    /**
     * Returns the flags packed by the last serialEvent scan or CardDataAnalyze call, whichever ran
     * last. serialEvent can leave values such as 0x6f for a track 1 error, or 0x6f6f6f6f when an
     * unknown identifier flags all four tracks.
     */
    public int getCurrentDataStatus()
    {
    	return CurrentReadResult;
    }

    /**
     * Fills Track1Data, and when both decoding and parsing are on, also the parsed name, account,
     * expiration, service code and discretionary properties. With DecodeData off, 0x20 is
     * subtracted from each byte, including the added 0x25 and 0x3f sentinels: 0x42 becomes 0x22
     * and the sentinels become 0x05 and 0x1f. With DecodeData on, Track1Data keeps the received
     * bytes.
     */
    private void AnalyzeTrack1Data(byte[] inArray)
    {     
        if(propData.getDecodeData() == false )
        {
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x25;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                for(int i6 = 0; i6 < withSentinels.length; i6++)
                {
                    withSentinels[i6] = (byte)(withSentinels[i6] - 0x20);
                }
                propData.setTrack1Data(withSentinels);
            }
            else
            {
                // Rewrites the array in place. It is the copy made by CardDataAnalyze, not the
                // received packet.
                for(int i6 = 0; i6 < inArray.length; i6++)
                {
                	inArray[i6] = (byte)(inArray[i6] - 0x20);
                }
                propData.setTrack1Data(inArray); 
            }
        }
        else
        {
            // With ParseDecodeData off, only Track1Data is set below, and the parsed properties
            // stay as CardDataAnalyze cleared them.
            if(propData.getParseDecodeData() == true)
            {
                // The counters hold how much of each buffer is filled: i5 account, i6 surname, i9
                // suffix, i14 first name, i10 middle initial, i11 title, i12 expiration, i13
                // service code, i16 discretionary. The 0x41 branch uses i17 for its surname,
                // reuses i13 for its first name and reuses i9 for the text after the space.
                int i5 = 0x0;
                int i6 = 0x0;
                int i7 = 0x0;
                int i9 = 0x0;
                int i10 = 0x0;
                int i11 = 0x0;
                int i12 = 0x0;
                int i13 = 0x0;
                int i14 = 0x0;
                int i16 = 0x0;
                int i17 = 0x0;
                // result1 turns false once a suffix branch has already filled FirstName, which
                // skips the later general first-name step. result1select turns false when a
                // separator is missing and the whole payload has been stored as discretionary
                // data.
                boolean result1 = true ;
                boolean result1select = true ;
                int countIn = 0x0;
                // The account loop stops at 19 bytes to fit AccountNumber, and the expiration date
                // and service code take exactly 4 and 3 bytes.
                byte[] AccountNumber = new byte[19];
                byte[] TrackData1bankAry = new byte[3];
                byte[] Surname = new byte[80];
                byte[] TrackData1SuffixAry = new byte[80];
                byte[] FirstName = new byte[80];
                byte[] TrackData1MiddleInitialAry = new byte[80];
                byte[] Title = new byte[80];
                byte[] ExpirationDate = new byte[4];
                byte[] ServiceCode = new byte[3];
                byte[] TrackData1DiscretionaryDataAry = new byte[80];
                // The first payload byte selects the layout. 0x42 takes the format B parse, 0x41
                // takes format A, and any other byte stores the whole payload as discretionary
                // data.
                if(inArray[countIn] == 0x42)
                {
                    logger.debug("Track1:Format B\u00ef\u00bf\u00bd@Checking");
                    countIn++;
                    // The account number runs to the 0x5e separator or to 19 bytes, whichever
                    // comes first.
                    for(;countIn < inArray.length && inArray[countIn] != 0x5e
                    	&& i5 < 19;i5++,countIn++)
                        AccountNumber[i5] = inArray[countIn];
                    // Without a 0x5e after the account, nothing is parsed: the whole payload
                    // becomes Track1DiscretionaryData and every other property stays empty.
                    if((countIn >= inArray.length) || (inArray[countIn] != 0x5e))
                    {
                        propData.setTrack1DiscretionaryData(inArray);
                    }
                    else
                    {
                        countIn++;
                        // When the account starts with 0x35 0x39 and three more bytes exist, those
                        // three bytes after the separator are skipped before the surname is read.
                        if((AccountNumber[0] == 0x35) && (AccountNumber[1] == 0x39))
                        {
                            if(countIn + 2 < inArray.length)
                            {
                                TrackData1bankAry[0] = inArray[countIn];
                                TrackData1bankAry[1] = inArray[countIn+1];
                                TrackData1bankAry[2] = inArray[countIn+2];
                                countIn += 3;
                            }
                        }
                        // The surname ends at 0x2f, 0x20 or 0x5e, and the byte that stops it
                        // chooses the branch below.
                        for(;countIn < inArray.length && inArray[countIn] != 0x2f && inArray[countIn] != 0x20
                        	&& inArray[countIn] != 0x5e;i6++,countIn++)
                            Surname[i6] = inArray[countIn];
                        // Stopping on 0x5e, or at the end of data, means no name separator was
                        // found. Parsing then ends with the whole payload stored as discretionary
                        // data.
                        if((countIn >= inArray.length) || ((inArray[countIn] != 0x2f) && (inArray[countIn] != 0x20)))
                        {
                            propData.setTrack1DiscretionaryData(inArray);
                            result1select = false;
                        }
                        else if(inArray[countIn] == 0x20)
                        {
                            // After a 0x20, the bytes up to the next 0x2f or 0x5e are collected as
                            // a suffix.
                            countIn++;
                            i9 = 0x0;
                            for(;countIn < inArray.length && inArray[countIn] != 0x2f
                            	&& inArray[countIn] != 0x5e;countIn++,i9++)
                                TrackData1SuffixAry[i9] = inArray[countIn];
                            if((countIn >= inArray.length) || (inArray[countIn] != 0x2f))
                            {
                                // The suffix ended at 0x5e, so there is no 0x2f. The surname and
                                // suffix together become FirstName, the surname length is reset to
                                // 0 and the suffix is emptied.
                                if((countIn < inArray.length) && (inArray[countIn] == 0x5e))
                                {
                                	// Track1:Format B：Surname+スペース+^の組み合わせ
                                    result1 = false;
                                    for(int dmyj = 0;dmyj < i6;dmyj++,i14++)
                                        FirstName[i14] = Surname[dmyj];
                                    i6 = 0x0;
                                    // A 0x20 is inserted between the surname and the suffix text
                                    // unless the suffix starts with two 0x20 bytes.
                                    if((TrackData1SuffixAry[0] != 0x20) | (TrackData1SuffixAry[1] != 0x20))
                                    {
                                        FirstName[i14] = 0x20;
                                        i14++;
                                    }
                                    int dmyi = 0x0;
                                    // A byte is dropped only when both it and the next byte are
                                    // 0x20, which shortens each run of spaces to a single space.
                                    // For example, A, space, space, B is copied as A, space, B.
                                    for(;dmyi<i9;dmyi++)
                                    {
                                        if((TrackData1SuffixAry[dmyi] != 0x20) | (TrackData1SuffixAry[dmyi+1] != 0x20))
                                        {
                                            FirstName[i14] = TrackData1SuffixAry[dmyi];
                                            i14++;
                                        }
                                    }
                                    i14--;
                                    i9 = 0x0;
                                }
                                else
                                {
                                    // A suffix followed by neither 0x2f nor 0x5e is treated as a
                                    // malformed name field.
                                    propData.setTrack1DiscretionaryData(inArray);
                                    result1select = false;
                                }
                            }
                            else
                            {
                            	// Track1:Format B：Surname /+FirstNameの組み合わせ
                                result1 = false;
                                // This is the surname, 0x20, suffix, 0x2f form. The bytes after
                                // the 0x2f go into FirstName until a 0x5e or a pair of 0x20 bytes;
                                // a single 0x20 is kept as part of the name.
                                countIn++;
                                for(;((countIn < inArray.length) && (inArray[countIn] != 0x5e)
                                 && (((inArray[countIn] != 0x20)||(countIn+1 >= inArray.length)||(inArray[countIn+1] != 0x20))));countIn++,i14++)
                                    FirstName[i14] = inArray[countIn];
                                // Trailing 0x20 padding is skipped so that the date step starts on
                                // the separator.
                                for(;(countIn < inArray.length) && (inArray[countIn] != 0x5e)
                                	&& (inArray[countIn] == 0x20);countIn++)
                                    ;
                                // Running out of data before a 0x5e abandons the parse and stores
                                // the whole payload as discretionary data.
                                if(countIn >= inArray.length)
                                {
                                    propData.setTrack1DiscretionaryData(inArray);
                                    result1select = false;
                                }
                            }
                        }
                        // This is the plain surname, 0x2f, first name form. It is reached when the
                        // surname ended at 0x2f and no suffix branch has filled FirstName.
                        if((result1select == true) && (result1 == true))
                        {
                            countIn++;
                            // The first name runs to 0x5e or 0x20.
                            for(;countIn < inArray.length && inArray[countIn] != 0x5e
                            	&& inArray[countIn] != 0x20;countIn++,i14++)
                                FirstName[i14] = inArray[countIn];
                            if((countIn >= inArray.length) || ((inArray[countIn] != 0x20) && (inArray[countIn] != 0x5e)))
                            {
                                propData.setTrack1DiscretionaryData(inArray);
                                result1select = false;
                            }
                            // A 0x20 after the first name introduces a middle initial. At the end
                            // of data the selector falls back to 0 and nothing more is read.
                            switch((countIn < inArray.length) ? inArray[countIn] : 0)
                            {
                                case 0x20:
                                	// スペースがきたら、入りすぎている文からイニシャルを抜き取る
                                    countIn++;
                                    // Leading 0x20 bytes before the initial are skipped.
                                    for(;countIn < inArray.length && inArray[countIn] != 0x5e
                                    	&& inArray[countIn] == 0x20;countIn++)
                                        ;
                                    // The initial runs to 0x5e, 0x20 or 0x2e.
                                    for(;countIn < inArray.length && inArray[countIn] != 0x5e
                                    	&& inArray[countIn] != 0x20 && inArray[countIn] != 0x2e;
                                        countIn++,i10++)
                                        TrackData1MiddleInitialAry[i10] = inArray[countIn];
                                    if((countIn >= inArray.length) || ((inArray[countIn] != 0x5e) && (inArray[countIn] != 0x20)
                                    	&& (inArray[countIn] != 0x2e)))
                                    { 
                                        propData.setTrack1DiscretionaryData(inArray);
                                        result1select = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if(result1select == true)
                            {
                                // A 0x2e after the initial introduces a title, read up to 0x5e. A
                                // 0x20 instead starts padding, which is skipped.
                                switch(inArray[countIn])
                                {
                                    case 0x2e:
                                    	// Title_Nameの扱い
                                        countIn++;
                                        for(;countIn < inArray.length && inArray[countIn] != 0x5e;countIn++,i11++)
                                            Title[i11] = inArray[countIn];
                                        break;
                                    case 0x20:
                                    	// 後続のスペースを読み飛ばす
                                        countIn++;
                                        for(;countIn < inArray.length && inArray[countIn] != 0x5e
                                        	&& inArray[countIn] == 0x20;countIn++)
                                            ;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The expiration date, service code and discretionary data are read only
                        // when the cursor sits on the 0x5e that ends the name field.
                        if((result1select == true) && (countIn < inArray.length) && (inArray[countIn] == 0x5e))
                        {
                            if((i7 == 0x1) && (result1 == true))
                            {
                                for(i16 = 0x0;i16 < i10;i16++)
                                    Title[i16] = TrackData1MiddleInitialAry[i16];
                                i11 = i10;
                                i10 = 0x0;
                            }
                            countIn++;
                            // Remembers the position just after the 0x5e so that the discretionary
                            // data can restart there when neither the date nor the service code is
                            // valid.
                            int temp = countIn;
                            if((countIn + 4 < inArray.length) && (inArray[countIn] != 0x5e))
                            {
                                ExpirationDate[0] = inArray[countIn];
                                ExpirationDate[1] = inArray[countIn+1];
                                ExpirationDate[2] = inArray[countIn+2];
                                ExpirationDate[3] = inArray[countIn+3];
                                countIn += 3;
                                // A valid date needs four digits whose last two run from 01 to 12.
                                // For example, the bytes "2512" give i12 = 4, while "2513" or
                                // "2500" give 0.
                                if(((ExpirationDate[0] >= 0x30) && (ExpirationDate[0] <= 0x39))
                                    && ((ExpirationDate[1] >= 0x30) && (ExpirationDate[1] <= 0x39))
                                    && ((((ExpirationDate[2] == 0x30) && ((ExpirationDate[3] >= 0x31)&&(ExpirationDate[3] <= 0x39)))
                                    || ((ExpirationDate[2] == 0x31) && ((ExpirationDate[3] >= 0x30) && (ExpirationDate[3] <= 0x32))))))
                                    i12 = 4;
                                else
                                    i12 = 0;
                            }
                            else
                                i12 = 0;
                            countIn++;
                            // The cursor is now four bytes past the start of the date, on the
                            // service code.
                            if((countIn + 3 < inArray.length) && (inArray[countIn] != 0x5e))
                            {
                                ServiceCode[0] = inArray[countIn];
                                ServiceCode[1] = inArray[countIn+1];
                                ServiceCode[2] = inArray[countIn+2];
                                countIn += 2;
                                // The service code counts only when all three bytes are digits and
                                // the date was valid: "2512" followed by "101" gives i13 = 3.
                                if(((ServiceCode[0] >= 0x30) && (ServiceCode[0] <= 0x39))
                                    && ((ServiceCode[1] >= 0x30) && (ServiceCode[1] <= 0x39))
                                    && ((ServiceCode[2] >= 0x30) && (ServiceCode[2] <= 0x39)) && (i12 != 0))
                                    i13 = 3;
                                else
                                    i13 = 0;
                            }
                            // Traced for "^2512101XYZ": the date and service code are both valid,
                            // the cursor moves past "101", and the discretionary data is "XYZ".
                            // When neither is valid, the cursor returns to temp and the
                            // discretionary data starts at the first byte after the 0x5e.
                            if((i13 == 3) || (i12 == 4))
                                countIn++;
                            else
                                countIn = temp;
                            i16 = 0x0;
                            // Whatever remains of the payload becomes discretionary data.
                            for(;countIn < inArray.length;countIn++,i16++)
                                TrackData1DiscretionaryDataAry[i16] = inArray[countIn];
                            // Each field is copied out at its counted length and set as a String
                            // built with the platform default charset. Fields that were never
                            // reached have length 0 and are set to "".
                            byte[] accountNumberBytes = new byte[i5];
                            java.nio.ByteBuffer.wrap(AccountNumber).get(accountNumberBytes, 0, i5);
                            propData.setAccountNumber(new String(accountNumberBytes));
                            byte[] surnameBytes = new byte[i6];
                            java.nio.ByteBuffer.wrap(Surname).get(surnameBytes, 0, i6);
                            propData.setSurname(new String(surnameBytes));
                            byte[] suffixBytes = new byte[i9];
                            java.nio.ByteBuffer.wrap(TrackData1SuffixAry).get(suffixBytes, 0, i9);
                            propData.setSuffix(new String(suffixBytes));
                            byte[] firstNameBytes = new byte[i14];
                            java.nio.ByteBuffer.wrap(FirstName).get(firstNameBytes, 0, i14);
                            propData.setFirstName(new String(firstNameBytes));
                            byte[] middleInitialBytes = new byte[i10];
                            java.nio.ByteBuffer.wrap(TrackData1MiddleInitialAry).get(middleInitialBytes, 0, i10);
                            propData.setMiddleInitial(new String(middleInitialBytes));
                            byte[] titleBytes = new byte[i11];
                            java.nio.ByteBuffer.wrap(Title).get(titleBytes, 0, i11);
                            propData.setTitle(new String(titleBytes));
                            byte[] expirationDateBytes = new byte[i12];
                            java.nio.ByteBuffer.wrap(ExpirationDate).get(expirationDateBytes, 0, i12);
                            propData.setExpirationDate(new String(expirationDateBytes));
                            byte[] serviceCodeBytes = new byte[i13];
                            java.nio.ByteBuffer.wrap(ServiceCode).get(serviceCodeBytes, 0, i13);
                            propData.setServiceCode(new String(serviceCodeBytes));
                            byte[] discretionaryBytes = new byte[i16];
                            java.nio.ByteBuffer.wrap(TrackData1DiscretionaryDataAry).get(discretionaryBytes, 0, i16);
                            propData.setTrack1DiscretionaryData(discretionaryBytes);
                        }
	                }
                }
                else if(inArray[countIn] == 0x41)
                {
                	// Track1:Format A Checking
                    logger.debug("Track1:Format A\u00ef\u00bf\u00bd@Checking");
                    // Format A: the surname runs to 0x2f. This form parses no account, date or
                    // service code.
                    countIn++;
                    for(;countIn < inArray.length && inArray[countIn] != 0x2f;i17++,countIn++)
                        Surname[i17] = inArray[countIn];
                    // Without a 0x2f, the whole payload is stored as discretionary data.
                    if((countIn >= inArray.length) || (inArray[countIn] != 0x2f))
                    {
                        propData.setTrack1DiscretionaryData(inArray);
                    }
                    else
                    {
                        countIn++;
                        // The first name runs to 0x20 or 0x5f and is counted in i13 here.
                        for(;(countIn < inArray.length) && (inArray[countIn] != 0x20) && (inArray[countIn] != 0x5f);countIn++,i13++)
                            FirstName[i13] = inArray[countIn];
                        if((countIn >= inArray.length) || ((inArray[countIn] != 0x20) && (inArray[countIn] != 0x5f)))
                        {
                            propData.setTrack1DiscretionaryData(inArray);
                            result1select = false;
                        }
                        if(result1select == true)
                        {
                            // After a 0x20, the bytes up to 0x5f are collected, and they are later
                            // set as the Title property.
                            switch(inArray[countIn])
                            {
                                case 0x20:
                                    countIn++;
                                    for(;countIn < inArray.length && inArray[countIn] != 0x5f;i9++,countIn++)
                                        TrackData1MiddleInitialAry[i9] = inArray[countIn];
                                    if((countIn >= inArray.length) || (inArray[countIn] != 0x5f))
                                    {
                                        propData.setTrack1DiscretionaryData(inArray);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The discretionary data starts at the 0x5f itself, so it includes
                            // that byte. Properties are set only when a 0x5f was found.
                            if((countIn < inArray.length) && (inArray[countIn] == 0x5f))
                            {
                                for(i16 = 0x0;countIn < inArray.length;countIn++,i16++)
                                    TrackData1DiscretionaryDataAry[i16] = inArray[countIn];
                                byte[] surnameBytes = new byte[i17];
                                java.nio.ByteBuffer.wrap(Surname).get(surnameBytes, 0, i17);
                                propData.setSurname(new String(surnameBytes));
                                byte[] firstNameBytes = new byte[i13];
                                java.nio.ByteBuffer.wrap(FirstName).get(firstNameBytes, 0, i13);
                                propData.setFirstName(new String(firstNameBytes));
                                byte[] titleBytes = new byte[i9];
                                java.nio.ByteBuffer.wrap(TrackData1MiddleInitialAry).get(titleBytes, 0, i9);
                                propData.setTitle(new String(titleBytes));
                                byte[] discretionaryBytes = new byte[i16];
                                java.nio.ByteBuffer.wrap(TrackData1DiscretionaryDataAry).get(discretionaryBytes, 0, i16);
                                propData.setTrack1DiscretionaryData(discretionaryBytes);
                            }
                        }
                    }
                }
                else
                {
                    // A first byte other than 0x42 or 0x41 sets only the discretionary data, to
                    // the whole payload.
                    logger.debug("Track1:Format C");
                    propData.setTrack1DiscretionaryData(inArray);
                }
            }
            // Runs whether or not parsing took place. Track1Data stays as received, with 0x25 and
            // 0x3f added at the ends when TransmitSentinels is on.
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x25;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                java.nio.ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                propData.setTrack1Data(withSentinels);
            }
            else
            {
                propData.setTrack1Data(inArray); 
            }
        }
    }

    /**
     * Same shape as AnalyzeTrack1Data, but the start sentinel is 0x3b and 0x30 is subtracted when
     * DecodeData is off. So the byte 0x35 becomes 0x05, and the sentinels 0x3b and 0x3f become
     * 0x0b and 0x0f.
     */
    private void AnalyzeTrack2Data(byte[] inArray)
    {
        if(propData.getDecodeData() == false )
        {
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x3b;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                java.nio.ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                for(int i6=0; i6<withSentinels.length; i6++)
                {
                    withSentinels[i6] = (byte)(withSentinels[i6] - 0x30);
                }
                propData.setTrack2Data(withSentinels);
            }
            else
            {
                for(int i6=0; i6<inArray.length; i6++)
                {
                    inArray[i6] = (byte)(inArray[i6] - 0x30);
                }
                propData.setTrack2Data(inArray); 
            }
        }
        else
        {
            // Parsing here extracts only the account number and the discretionary data.
            if(propData.getParseDecodeData() == true)
            {
                int CardDataLen = 0x0;
                byte[] AccountNumber = new byte[19];
                byte[] TrackData2bankAry = new byte[3];
                byte[] ExpirationDate = new byte[4];
                byte[] ServiceCode = new byte[3];
                byte[] TrackData2DiscretionaryDataAry = new byte[35];
                logger.debug("Track2 length = "+inArray.length);
                // The account runs to 0x3d or 0x7e, or to 19 bytes.
                for(;CardDataLen < inArray.length && inArray[CardDataLen] != 0x3d
                	&& inArray[CardDataLen] != 0x7e
                	&& CardDataLen < 19;CardDataLen++)
                    AccountNumber[CardDataLen] = inArray[CardDataLen];
                // With no separator after the account, the whole payload is stored as
                // discretionary data and the account property is left alone.
                if((CardDataLen >= inArray.length) || ((inArray[CardDataLen] != 0x3d) && (inArray[CardDataLen] != 0x7e)))
                {
                    propData.setTrack2DiscretionaryData(inArray);
                }
                else
                {
                    // The account is set only while it is still "" from CardDataAnalyze's reset.
                    // Track 1's full format B parse sets it unconditionally, so a track 1 account
                    // wins whatever the order of the frames.
                    if(propData.getAccountNumber().equals(""))
                    {
                        byte[] accountNumberBytes = new byte[CardDataLen];
                        java.nio.ByteBuffer.wrap(AccountNumber).get(accountNumberBytes, 0, CardDataLen);
                        propData.setAccountNumber(new String(accountNumberBytes));
                    }
                    // Steps over the separator.
                    CardDataLen++;
                    // Same rule as for track 1: when the account starts with 0x35 0x39, three
                    // bytes are skipped before the discretionary data.
                    if((AccountNumber[0] == 0x35) 
                    	&& (AccountNumber[1] == 0x39))
                    {
                        if(CardDataLen + 2 < inArray.length)
                        {
                            TrackData2bankAry[0] = inArray[CardDataLen];
                            TrackData2bankAry[1] = inArray[CardDataLen+1];
                            TrackData2bankAry[2] = inArray[CardDataLen+2];
                            CardDataLen += 3;
                        }
                    }
                    // Everything that remains is discretionary data, copied into a 35-byte buffer.
                    int i6 = 0;
                    for(;CardDataLen < inArray.length;CardDataLen++,i6++)
                        TrackData2DiscretionaryDataAry[i6] = inArray[CardDataLen];
                    byte[] discretionaryBytes = new byte[i6];
                    java.nio.ByteBuffer.wrap(TrackData2DiscretionaryDataAry).get(discretionaryBytes, 0, i6);
                    propData.setTrack2DiscretionaryData(discretionaryBytes);
                }
            }
            // As for track 1, the received bytes are stored unchanged when DecodeData is on,
            // wrapped in 0x3b and 0x3f when TransmitSentinels is set.
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x3b;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                java.nio.ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                propData.setTrack2Data(withSentinels);
            }
            else
            {
                propData.setTrack2Data(inArray); 
            }
        }
    }
    
    /**
     * Track 3 is never parsed into properties. With DecodeData off, 0x30 is subtracted from each
     * byte as for track 2; with it on, the bytes are stored as received. In both cases they are
     * wrapped in 0x3b and 0x3f when TransmitSentinels is set.
     */
    private void AnalyzeTrack3Data(byte[] inArray)
    {
        if(propData.getDecodeData() == false )
        {
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x3b;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                java.nio.ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                for(int i6 = 0; i6 < withSentinels.length; i6++)
                {
                    withSentinels[i6] = (byte)(withSentinels[i6] - 0x30);
                }
                propData.setTrack3Data(withSentinels);
            }
            else
            {
                for(int i6 = 0; i6 < inArray.length; i6++)
                {
                    inArray[i6] = (byte)(inArray[i6] - 0x30);
                }
                propData.setTrack3Data(inArray);
            }
        }
        else
        {
            if(propData.getTransmitSentinels() == true)
            {
                byte[] withSentinels = new byte[inArray.length + 2];
                withSentinels[0] = 0x3b;
                withSentinels[(withSentinels.length - 1)] = 0x3f;
                java.nio.ByteBuffer.wrap(inArray).get(withSentinels, 1, inArray.length);
                propData.setTrack3Data(withSentinels);
            }
            else
            {
                propData.setTrack3Data(inArray);
            }
        }
    }

    /**
     * The JIS-II payload is stored unchanged and without sentinels as both Track4Data and
     * Track1Data, and the same array object is passed to both setters. Both branches do the same
     * thing, so TransmitSentinels makes no difference here.
     */
    private void AnalyzeTrack4Data(byte[] inArray)
    {
        if(propData.getTransmitSentinels() == true)
        {
            propData.setTrack4Data(inArray);
            propData.setTrack1Data(inArray);
        }
        else
        {
            propData.setTrack4Data(inArray);
            propData.setTrack1Data(inArray);
        }
    }



	/**
	 * 設定値からシリアルポートの通信条件を設定します。<br>
	 * deviceBus 設定値が RS232 以外の場合は例外を投げます。<br>
	 * 
	 * @see jpos.toshibatec.msr.setting.ISetting
	 */
    private void setDevice() throws JposException { 
		// The "RMS36-B00" model gets fixed values: 8 data bits, 1 stop bit, parity code 2, flow
		// code 0 and 9600 baud. Of the settings, only portName is read.
		if (this.setting.getSetting("modelName").equals("RMS36-B00")) {
			if (this.setting.getSetting("deviceBus").equals("RS232")) {
				String devString = this.setting.getSetting("portName");
				pHandle.setComPort(devString);
				pHandle.setDataBit(8);
				pHandle.setStopBit(1);
				pHandle.setParityBit(2);
				pHandle.setFlowContorol(0);
				int baudRate = 9600;
				pHandle.setBaudRate(baudRate);
			} else {
				// RS-232CしかサポートしていないためJPOS_E_ILLEGALを投げる。
				logger.error("setDevice error : Device is not RS232C -> " + this.setting.getSetting("deviceBus"));
				throw new JposException(JposConst.JPOS_E_ILLEGAL, " This Device Bus is not supported. ");
			}
		
		} else {
			// Every other model must also use RS232 and takes its port parameters from the
			// settings below.
			if (this.setting.getSetting("deviceBus").equals("RS232")) {
				String devString = this.setting.getSetting("portName");
				pHandle.setComPort(devString);
				
	    		// DataBit設定
				int iret = 8;
				// Any dataBits value other than "5" to "8" keeps the default of 8.
				String devDataBits = this.setting.getSetting("dataBits");
				if (devDataBits.equals("5")) {
					iret = 5;
				} else if (devDataBits.equals("6")) {
					iret = 6;
				} else if (devDataBits.equals("7")) {
					iret = 7;
				} else if (devDataBits.equals("8")) {
					iret = 8;
				}
				pHandle.setDataBit(iret);

				// Parity設定
				iret = 0;
				// Parity text maps to codes NONE 0, ODD 1, EVEN 2, MARK 3 and SPACE 4; any other
				// text gives 0.
				String devParity = this.setting.getSetting("parityBit");
				if (devParity.equals("EVEN"))
					iret = 2;
				else if (devParity.equals("ODD"))
					iret = 1;
				else if (devParity.equals("NONE"))
					iret = 0;
				else if (devParity.equals("MARK"))
					iret = 3;
				else if (devParity.equals("SPACE"))
					iret = 4;
				pHandle.setParityBit(iret);

				// FlowControl設定
				iret = 0;
				// Flow control text maps to NONE 0, XON_XOFF 12 and HARDWARE 3; any other text
				// gives 0.
				String devFlow = this.setting.getSetting("flowControl");
				if (devFlow.equals("NONE"))
					iret = 0;
				else if (devFlow.equals("XON_XOFF"))
					iret = 12;
				else if (devFlow.equals("HARDWARE"))
					iret = 3;
				pHandle.setFlowContorol(iret);

				// StopBit設定
				iret = 1;
				// "1" maps to 1, "1.5" to 3 and "2" to 2; any other text gives 1.
				String devStopBits = this.setting.getSetting("stopBits");
				if (devStopBits.equals("1"))
					iret = 1;
				else if (devStopBits.equals("1.5"))
					iret = 3;
				else if (devStopBits.equals("2"))
					iret = 2;
				pHandle.setStopBit(iret);

				// Baudrate
				String devBaudrate = this.setting.getSetting("baudrate");
				// A non-numeric baudrate throws NumberFormatException, which is unchecked and so
				// leaves openDevice unwrapped.
				int baudRate = Integer.parseInt(devBaudrate);
				pHandle.setBaudRate(baudRate);
			} else {
				// RS-232CしかサポートしていないためJPOS_E_ILLEGALを投げる。
				logger.error("setDevice error : Device is not RS232C -> " + this.setting.getSetting("deviceBus"));
				throw new JposException(JposConst.JPOS_E_ILLEGAL, " This Device Bus is not supported. ");
			}
		}
	}


    /**
     * シリアルポートデータイベントから来たデータから、投げるイベントに対応するオブジェクトを割り当て Event Callで連携する<br>
     */
    public void serialEvent(SerialPortEvent event) {
        // One packet is read into this 256-byte buffer per DATA_AVAILABLE event. Every scan below
        // stops at datalen, so unfilled bytes are never examined.
        byte[] recvBuf = new byte[256];

        // Every event type, error events included, is ignored while DeviceEnabled is false.
        if(propData.getDeviceEnabled() == false)
        {
        	logger.debug("serialEvent:Device is not enabled");
            return;
        }

        switch (event.getEventType()) {
            // BI, CD, CTS, DSR, RI and OUTPUT_BUFFER_EMPTY are only logged.
            case SerialPortEvent.BI: /* Break interrupt */
            	logger.debug("SerialPortEvent.BI");
                break;
            case SerialPortEvent.OE: /* Data overrun error */
            case SerialPortEvent.FE: /* Data framing error */
            case SerialPortEvent.PE: /* parity error */
            	logger.error("PE or FE or OE");
                // With queued data, two errors are added: input-data first, then input with
                // JPOS_ER_CLEAR. With nothing queued, a single input error with JPOS_ER_CLEAR is
                // added. In both cases State is set to JPOS_S_ERROR first.
                if(propData.getDataCount() > 0)
                {
                    propData.setState(JposConst.JPOS_S_ERROR);
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CLEAR, "Serial Communication Error at receiving data");
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "Serial Communication Error at receiving data");                	
                }
                else
                {
                    propData.setState(JposConst.JPOS_S_ERROR);
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "Serial Communication Error at receiving data");                	
                }
                break;
            case SerialPortEvent.CD: /* 	carrier detect */
            	logger.debug("SerialPortEvent.CD");
                break;
            case SerialPortEvent.CTS: /* Clear to send */
            	logger.debug("SerialPortEvent.CTS");
                break;
            case SerialPortEvent.DSR: /* Data set ready */
            	logger.debug("SerialPortEvent.DSR");
                break;
            case SerialPortEvent.RI: /* 	Ring indicator */
            	logger.error("SerialPortEvent.RI");
                break;
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY: /* Output buffer is empty */
            	logger.error("SerialPortEvent.OUTPUT_BUFFER_EMPTY");
                break;
            // The work is done inside a try, so any exception is turned into error events instead
            // of leaving the listener.
            case SerialPortEvent.DATA_AVAILABLE: /* Data available */
            	logger.debug("serialEvent:Data Available");
            	try{
                    int datalen = pHandle.ReceiveOnePacket(recvBuf,recvBuf.length);
                    // A zero length leaves the switch with no event queued and no change to the
                    // read result.
                    if(datalen == 0)
                    {
                    	logger.debug("serialEvent:Data Len = 0");
                    	break;
                    }
                    // AutoDisable stops reading before the packet is processed, so this packet is
                    // the last one read until the device is enabled again. A failure here is
                    // logged and processing continues.
                    if(propData.getAutoDisable() == true)
                    {
                    	try
                    	{
                        	disableDevice();
                        	// DeviceEnabled is cleared only after disableDevice returns; if
                        	// disableDevice throws, the flag stays true.
                        	propData.setDeviceEnabled(false);
                    	}
                    	catch(Exception ex)
                    	{
                        	logger.warn("It failed in AutoDisable",ex);                        		
                    	}
                    }
                    // Resets the shared flags. In this method TrackxDataNum holds 1 for each track
                    // frame found without error, not a length.
                    int pos = 0x0;
                    for(int i5 = 0;i5 < 4;i5++)
                        TrackxDataErr[i5] = 0x0;
                    TrackxDataNum[3] = 0x0;
                    TrackxDataNum[2] = 0x0;
                    TrackxDataNum[1] = 0x0;
                    TrackxDataNum[0] = 0x0;
                    
                	logger.debug("The MSR data was received. Data length="+datalen);
                    CurrentReadResult = 0;
                	logger.debug("Check Track Error");
                    // Scans the packet frame by frame. Bytes other than 0x02 are stepped over one
                    // at a time, including each frame's closing 0x03.
                    for(pos = 0;pos < datalen;)
                    {
                        if(recvBuf[pos] == 0x02)
                        {
                        	// A 0x02 with fewer than four bytes left ends the scan, and the
                        	// trailing bytes are not checked.
                        	if(pos + 4 > datalen)
                        	{
                        		break;
                        	}
                        	else if(recvBuf[pos + 2] == 0x45)
                            {
                                // An error frame is exactly 0x02, identifier, 0x45, 0x03, so pos
                                // moves four bytes. For example, 02 7b 45 03 sets TrackxDataErr[3]
                                // to 0x6f.
                                switch(recvBuf[pos + 1])
                                {
                                    case 0x7b:
                                            TrackxDataErr[3] = 0x6f;
                                        break;
                                    case 0x7c:
                                            TrackxDataErr[2] = 0x6f;
                                        break;
                                    case 0x7d:
                                            TrackxDataErr[1] = 0x6f;
                                        break;
                                    case 0x7e:
                                            TrackxDataErr[0] = 0x6f;
                                        break;
                                    // An unknown identifier flags all four tracks as errors.
                                    default:
                                    		TrackxDataErr[3] = 0x6f;
                                    		TrackxDataErr[2] = 0x6f;
                                    		TrackxDataErr[1] = 0x6f;
                                    		TrackxDataErr[0] = 0x6f;
                                        break;
                                }
                                // STX・トラック識別子・エラー識別子・ETXを読み飛ばす
                                pos += 4;
                        	}
                            else
                            {
                                // Any other frame marks its track as present; an unknown
                                // identifier here also flags all four tracks as errors.
                                switch(recvBuf[pos + 1])
                                {
                                    case 0x7b:
                                    		TrackxDataNum[3] = 0x1;
                                        break;
                                    case 0x7c:
                                    		TrackxDataNum[2] = 0x1;
                                        break;
                                    case 0x7d:
                                    		TrackxDataNum[1] = 0x1;
                                        break;
                                    case 0x7e:
                                    		TrackxDataNum[0] = 0x1;
                                        break;
                                    default:
                                		TrackxDataErr[3] = 0x6f;
                                		TrackxDataErr[2] = 0x6f;
                                		TrackxDataErr[1] = 0x6f;
                                		TrackxDataErr[0] = 0x6f;
                                        break;
                                }
                                // Skips the 0x02, the identifier and one payload byte, then stops
                                // on the closing 0x03, which the outer loop steps over.
                                pos += 3;
                                for(;pos < datalen;pos++)
                                {
                                    if(recvBuf[pos] == 0x03)
                                        break;
                                }
                            }
                        }
                        else
                        {
                       		pos++;
                        }
                    }
                    // For example, the packet 02 7b 45 03 02 7c … 03 gives TrackxDataErr
                    // {0,0,0,0x6f}, CurrentReadResult 111 and TrackxDataNum[2] = 1.
                    CurrentReadResult = java.nio.ByteBuffer.wrap(TrackxDataErr).getInt(0);
                	logger.debug("Create Event");
                    if((TrackxDataErr[0]==0x0) && (TrackxDataErr[1]==0x0) && (TrackxDataErr[2]==0x0) && (TrackxDataErr[3]==0x0))
                    {
                    	
                        // Exactly datalen bytes are copied, so the event carries the received
                        // packet without the unused part of the buffer.
                        byte [] EventArg = new byte[datalen];
                        java.nio.ByteBuffer.wrap(recvBuf).get(EventArg, 0, datalen);

                        eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, EventArg);
                    }
                    else
                    {
                        // When data events are still queued, the error is reported as
                        // continue-input first. Any intact tracks are then delivered as data,
                        // reading stops, and a final JPOS_ER_CLEAR input error closes the
                        // sequence.
                        if(propData.getDataCount() != 0)
                        {
                        	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT, "TrackError");
                        	// Data is delivered only when at least one track frame arrived without
                        	// an error.
                        	if((TrackxDataNum[0] != 0x0) | (TrackxDataNum[1] != 0x0) | (TrackxDataNum[2] != 0x0) | (TrackxDataNum[3] != 0x0))                     
                        	{
		                        byte [] EventArg = new byte[datalen];
		                        java.nio.ByteBuffer.wrap(recvBuf).get(EventArg, 0, datalen);
		
		                        eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, EventArg);
                        	}
                            pHandle.readStop();
                        	
                        	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "TrackError");
                        }
                        else
                        {
                            // With nothing queued and ErrorReportingType equal to MSR_ERT_TRACK, a
                            // partial read can still be delivered. Tracks not in TracksToRead are
                            // first removed from the presence flags before the decision is made.
                            if(propData.getErrorReportingType() == MSRConst.MSR_ERT_TRACK)
                            {
                                // Tracks not in TracksToRead are not counted.
                                int readTracks = propData.getTracksToRead();
                                if((readTracks & MSRConst.MSR_TR_1) == 0) TrackxDataNum[3] = 0x0;
                                if((readTracks & MSRConst.MSR_TR_2) == 0) TrackxDataNum[2] = 0x0;
                                if((readTracks & MSRConst.MSR_TR_3) == 0) TrackxDataNum[1] = 0x0;
                                if((readTracks & MSRConst.MSR_TR_4) == 0) TrackxDataNum[0] = 0x0;
                                switch(propData.getTracksToRead())
                                {
                                	case 1:
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 2:
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		break;
                                	case 3:
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 4:
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		break;
                                	case 5:
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 6:
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		break;
                                	case 7:
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 8:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		break;
                                	case 9:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 10:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		break;
                                	case 11:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 12:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		break;
                                	case 13:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                	case 14:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		break;
                                	case 15:
                                		TrackxDataNum[0] = (byte) (TrackxDataNum[0] & 0xff);
                                		TrackxDataNum[1] = (byte) (TrackxDataNum[1] & 0xff);
                                		TrackxDataNum[2] = (byte) (TrackxDataNum[2] & 0xff);
                                		TrackxDataNum[3] = (byte) (TrackxDataNum[3] & 0xff);
                                		break;
                                    default:
                                        break;
                                }

                                // When any requested track arrived intact, the sequence is: a
                                // continue-input error, the data event, a stop of reading, and a
                                // JPOS_E_EXTENDED error that carries CurrentReadResult, for
                                // example 111 for a track 1 error.
                                if((TrackxDataNum[0] != 0x0) | (TrackxDataNum[1] != 0x0) | (TrackxDataNum[2] != 0x0) | (TrackxDataNum[3] != 0x0))
                                {
		                        	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT, "TrackError");                                	

			                        byte [] EventArg = new byte[datalen];
			                        java.nio.ByteBuffer.wrap(recvBuf).get(EventArg, 0, datalen);
			
			                        eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, EventArg);
			
                                    pHandle.readStop();

			                    	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_EXTENDED  , CurrentReadResult           , JposConst.JPOS_EL_INPUT, JposConst.JPOS_ER_CLEAR, "TrackError");
                                }
                                else
                                {
                                    // No requested track arrived intact, so reading stops and only
                                    // a clear error is queued.
                                    pHandle.readStop();

                                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "TrackError");
                                }
                            }
                            else
                            {
                                // For any other ErrorReportingType, a track error discards the
                                // packet: reading stops and one clear error is queued.
                                pHandle.readStop();

                            	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "TrackError");                            	
                            }
                        }
                    }
            	}
            	catch(Exception ex)
            	{
                	// Any exception while receiving or scanning, including one from the event
                	// manager, leads to the same sequence: a continue-input error when data events
                	// are queued, then a stop of reading and a clear error.
                	logger.error("The error occurred by receiving data.",ex);
                    if(propData.getDataCount() != 0)
                    {
                    	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT, "TrackError");                    	
                    }
                    pHandle.readStop();
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "ReadError");                    	
            	}
                break;
            // Any other event type is handled like a line error: State becomes JPOS_S_ERROR, and
            // one or two clear errors are queued depending on whether data events are waiting.
            default:
            	logger.error("SerialPortEvent.other");
                if(propData.getDataCount() > 0)
                {
                    propData.setState(JposConst.JPOS_S_ERROR);
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");                	
                }
                else
                {
                    propData.setState(JposConst.JPOS_S_ERROR);
                	eventMgr.addErrorEvent(discernment.getEventCallbacks(), JposConst.JPOS_E_FAILURE, -1, JposConst.JPOS_EL_INPUT     , JposConst.JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");
                }
                break;
        }    	
    
    }
}
