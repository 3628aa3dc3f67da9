/*
 * Drives a magnetic stripe reader through a port handler. Enabling opens the port, registers this
 * object as the handler's receive listener and starts a power monitor; that monitor's listener
 * closes the port on suspend and reopens it on resume. When the handler reports data, FilterEvent
 * scans the raw buffer's per-track frame headers, records which tracks failed or carried data, and
 * queues JavaPOS data or error events through the event manager, stopping reads on failure.
 * CardDataAnalyze walks the same frame layout, copies each track's payload and hands it to the
 * per-track analyzers. Those analyzers fill the shared property data with shifted, raw or parsed
 * fields according to DecodeData, ParseDecodeData and TransmitSentinels. The two four-slot track
 * arrays and the current data status are shared by both paths, so each run overwrites what the
 * previous one left.
 */
package jpos.toshibatec.msr.device;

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
import jpos.toshibatec.pkbfilter.ITECPKBFilterListener;
import jpos.toshibatec.pkbfilter.TECPKBFilterEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import power.monitor.PowerMonitor;
import power.monitor.PowerStateListener;

/**
 * Implements the device-manager and filter-listener interfaces, and also the JavaPOS constant
 * interfaces, so codes such as JPOS_E_ILLEGAL and MSR_TR_1 are used unqualified.
 */
public class MSRPKBST52DeviceManager 
	implements IMSRDeviceManager, JposConst, MSRConst, MSRServiceConst, ITECPKBFilterListener {
	/**
	 * Event manager, event thread, property data and settings are looked up by discernment in the
	 * constructor; propData is the store the analyzers fill and FilterEvent reads for
	 * DeviceEnabled, AutoDisable, DataCount, TracksToRead and ErrorReportingType.
	 */
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected MSRPropData propData = null;
	protected MSRServiceDiscernment discernment = null;
	protected ISetting setting = null;
	/**
	 * Port handler that opens and closes the port, hands over received bytes through ReceiveData,
	 * and starts or stops reading.
	 */
	protected MSRPKBST52PortHandler pHandle = null;
	// DATAの領域開始位置をDeviceServiceから定義
	private static final int DATASTART = 5;
	// ヘッダエリア＆フッタエリアのサイズ(byte)をDeviceServiceから定義
	private static final int HEADER_FOOTER_SIZE = 6;
	static private Log logger = LogFactory.getLog(MSRPKBST52DeviceManager.class);

	//ﾘｰﾄﾞ時のﾄﾗｯｸ読み取り失敗情報保持
	//トラック読み取り失敗情報格納配列の要素が0以外の場合読み取りに失敗
	private int CurrentReadResult;		//現在のDataStatus値保持用(正常、読み取り失敗)
	/**
	 * Slots are ordered [0] track 4, [1] track 3, [2] track 2, [3] track 1; ByteBuffer.getInt
	 * reads big-endian, so packing the array puts track 1 in the lowest byte and track 4 in the
	 * highest of CurrentReadResult.
	 */
	private byte [] TrackxDataErr = new byte[4];			//トラック読み取り失敗情報格納配列
	/**
	 * Same slot order; FilterEvent stores 1 for a track whose frame carries data, while
	 * CardDataAnalyze stores the payload length and returns the four slots packed into one int.
	 */
	private byte [] TrackxDataNum = new byte[4];			//トラック有無情報格納配列
	/**
	 * Handle returned by PowerMonitor.create, kept so disableDevice can pass it to destroy.
	 */
	private long hPower;
	/**
	 * Stops enableDevice from creating a second power monitor, for example when the resume branch
	 * below calls enableDevice again; disableDevice clears it.
	 */
	private boolean pMonCreated = false;
	/**
	 * Power listener: the suspend notification closes the port, and the resume notification
	 * reopens the port and restarts reading; the other commands are only logged.
	 */
	PowerMonitor pwrMonitor = new PowerMonitor(new PowerStateListener(){
		public void powerStateChange(int command){
			String message = "";
			logger.info("standby requested event = " +command);
			switch(command) {
				// 待機要求
				case 4:
					logger.info("System is suspending operation\n");
					// Only the port is closed here; the power monitor and pMonCreated stay as they
					// are, so the resume branch's enableDevice skips create and only reopens the
					// port and re-registers the listener.
					pHandle.close();
					break;
				// Device状態変化通知
				case 10:
					logger.info("Power status has changed \n");
					break;
				// ローバッテリ
				case 9:
					logger.info("Battery power is low \n");
					break;
				// 待機からの復帰
				case 7:
					logger.info("Operation resuming after suspension\n");
					try {
						logger.debug("portOpen again.");
						// A failed reopen is only logged; readStart below is still attempted.
						enableDevice();
					} catch (Exception e1) {
						logger.error("It failed in the port Open.");
					}
					pHandle.readStart();
					break;
				default:
					break;
			}
		}
	});

	/**
	 * Collects collaborators from factories keyed by the given discernment, plus the port handler
	 * from its static getInstance; no port is opened and no power monitor is created until
	 * enableDevice.
	 */
	public MSRPKBST52DeviceManager(MSRServiceDiscernment discernment) {
		this.discernment = discernment;
		this.eventThread = MSREventThreadFactory.getInstance(this.discernment, null);
		this.eventMgr = MSREventManagerFactory.getInstance(this.discernment, null);
		this.propData = MSRPropData.getInstance(this.discernment);
		this.setting = MSRSettingFactory.getInstance(this.discernment);
		this.pHandle = MSRPKBST52PortHandler.getInstance();
		this.CurrentReadResult = 0;
	}

	/**
	 * Both names come from the modelName setting; a null setting is concatenated into the
	 * description as the text null.
	 */
	public String getPhysicalDeviceDescription() {
		return "TEC MSR for " + this.setting.getSetting("modelName");
	}

	public String getPhysicalDeviceName() {
		return this.setting.getSetting("modelName");
	}

	/**
	 * Opening and closing need no work here; the port is handled by enableDevice and
	 * disableDevice.
	 */
	public void openDevice(Object paramObject) throws JposException {
	}

	public void closeDevice() throws JposException {
	}

	/**
	 * Creates the power monitor once, opens the port, then registers this object as receive
	 * listener. A failed open throws JPOS_E_NOHARDWARE before any listener is set. A failed
	 * registration throws JPOS_E_ILLEGAL and leaves the port open.
	 */
	public void enableDevice() throws JposException {
		try {
			logger.debug("pHandle.portOpen(" +
					"(String)setting.getSetting(DEVICE_BUS_PROP_NAME)" +
					",1000" +
					")");
			if(!pMonCreated) {
				this.hPower = pwrMonitor.create();
				pMonCreated = true;
			}
			this.pHandle.portOpen();
		} catch (Exception e) {
			logger.error("It failed in the port Open.");
			throw new JposException(JPOS_E_NOHARDWARE, "It failed in the port Open.", e);
		}
		// リスナの登録
		try {
			logger.debug("pHandle.setRecvListener(this)");
			// Registering this object lets the handler deliver filter events to FilterEvent.
			this.pHandle.setRecvListener(this);
		} catch (Exception e1) {
			logger.error( "It failed in the registration of the SerialPortEventListener.");
			throw new JposException(JPOS_E_ILLEGAL,
					"It failed in the registration of the SerialPortEventListener.", e1);
			}
	}

	/**
	 * Destroys the monitor with the stored handle and clears pMonCreated, so the next enableDevice
	 * creates a new one, then closes the port; FilterEvent also calls this for AutoDisable.
	 */
	public void disableDevice() throws JposException {
		this.pwrMonitor.destroy(this.hPower);
		pMonCreated = false;
		this.pHandle.close();
	}

	/**
	 * Writing, direct reads and IO control do nothing here; card data arrives through FilterEvent
	 * instead.
	 */
	public void writeDevice(byte[] paramArrayOfByte) throws JposException {
	}

	public int readDevice(byte[] paramArrayOfByte, int paramInt)
		throws JposException {
		return 0;
	}

	public Object deviceIOCtrl(int paramInt, Object paramObject)
		throws JposException {
		return null;
	}

	/**
	 * Power reporting reports capability 0 and notify 0, and setPowerNotify ignores its value;
	 * getPowerState returns whatever propData holds, which nothing in this class updates.
	 */
	public int getCapPowerReporting() {
		return 0;
	}

	public int getPowerNotify() {
		return 0;
	}

	public void setPowerNotify(int paramInt) throws JposException {
	}

	public int getPowerState() {
		return this.propData.getPowerState();
	}

	/**
	 * Statistics and firmware operations report no capability, and their methods throw
	 * JPOS_E_ILLEGAL.
	 */
	public boolean getCapStatisticsReporting() {
		return false;
	}

	public boolean getCapUpdateStatistics() {
		return false;
	}

	public String retrieveStatistics(String[] paramArrayOfString)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void resetStatistics(String paramString) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void updateStatistics(String paramString) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	public boolean getCapUpdateFirmware() {
		return false;
	}

	public void compareFirmwareVersion(String paramString, int[] paramArrayOfInt)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void updateFirmware(String paramString) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * The three capability checks accept only one model string: for it ISO is true and JIS-I and
	 * JIS-II are false, and any other model throws JPOS_E_ILLEGAL rather than returning false.
	 */
	public boolean getCapISO() throws JposException {
		if(this.setting.getSetting("modelName").equals("MSRPKBST-52"))
			return true;

		throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
	}

	public boolean getCapJISOne() throws JposException {
		if(this.setting.getSetting("modelName").equals("MSRPKBST-52"))
			return false;

		throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
	}

	public boolean getCapJISTwo() throws JposException {
		if(this.setting.getSetting("modelName").equals("MSRPKBST-52"))
			return false;

		throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
	}

	/**
	 * Sentinels can be transmitted because the analyzers keep or drop the first and last payload
	 * byte according to TransmitSentinels.
	 */
	public boolean getCapTransmitSentinels() throws JposException {
		return true;
	}

	/**
	 * No track is writable and the encoding length is 0, and writeTracks below always throws.
	 */
	public int getCapWritableTracks() throws JposException {
		return 0;
	}

	public int getEncodingMaxLength() throws JposException {
		return 0;
	}

	public void writeTracks(byte[] paramArrayOfByte, int paramInt)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "This method was not supported");
	}

	//カードデータ解析
	//Each track frame: track ID ('a':track1, 'b':track4, 'c':track2, 'd':track3),
	//status ('n':data, 'l':LRC/parity error, 's':start sentinel error),
	//3 digit length, then the track data followed by one trailing byte
	public int CardDataAnalyze(Object RcvData) throws Exception {
		//カードデータ解析(初期化)
		TrackxDataErr[0]=0x00;
		// Clearing both arrays and every parsed property first means a track absent from this
		// buffer reports length 0 and empty fields, not values from the previous card.
		TrackxDataErr[1]=0x00;
		TrackxDataErr[2]=0x00;
		TrackxDataErr[3]=0x00;
		CurrentReadResult = 0;

		logger.debug("analysis MSR card data.");

		TrackxDataNum[0]=0x00;
		TrackxDataNum[1]=0x00;
		TrackxDataNum[2]=0x00;
		TrackxDataNum[3]=0x00;
		// The cleared account number is what lets AnalyzeTrack2Data tell whether a track 1 frame
		// earlier in the same buffer already supplied one.
		propData.setAccountNumber("");
		propData.setExpirationDate("");
		propData.setFirstName("");
		propData.setMiddleInitial("");
		propData.setServiceCode("");
		propData.setSuffix("");
		propData.setSurname("");
		propData.setTitle("");
		propData.setTrack1Data(new byte[0]);
		propData.setTrack1DiscretionaryData(new byte[0]);
		propData.setTrack2Data(new byte[0]);
		propData.setTrack2DiscretionaryData(new byte[0]);
		propData.setTrack3Data(new byte[0]);
		propData.setTrack4Data(new byte[0]);
		int locationstr=0;

		byte[] RawData = new  byte[ ((byte[])RcvData).length ];
		byte[] recvdata =  (byte[])RcvData;
		// Holds one frame copy; its 256 bytes cap the declared length at 251, which the bounds
		// check below enforces.
		byte[] track = new byte[256];
		byte[] bridgeData1 ;
		byte[] bridgeData2 ;
		byte[] bridgeData3 ;
		int trackLength = 0;
		int enhancedSize = 0;

		logger.debug("data length = " + recvdata.length);

		// Any other model string throws JPOS_E_ILLEGAL after the properties were cleared, without
		// reading the buffer.
		if(setting.getSetting("modelName").equals("MSRPKBST-52")) {
			logger.debug(setting.getSetting("modelName"));
			// Walks frames until the index reaches the end. After the loop the result is [0]<<24 |
			// [1]<<16 | [2]<<8 | [3], so a 75-byte track 1 and a 37-byte track 2 return 37*256 +
			// 75 = 9547.
			while( locationstr < recvdata.length ) {
				// Clearing the ID byte each pass makes a pass that copies no frame fall to the
				// default case below and throw, instead of reprocessing the previous frame's
				// track.
				track[0] =0;
				trackLength = 0;

				// A frame must start with an ID from 'a' to 'd' and have a status byte after it;
				// otherwise track stays cleared and the method throws a data format error.
				if ((recvdata[locationstr] >= 'a') && (recvdata[locationstr] <= 'd') && ((locationstr + 1) < recvdata.length )) {

					switch(recvdata[locationstr + 1]) {

						//Error Status Reply
						case 'l' :
						case 's' :
							// Error frames are only the ID and status, with no length or data, so
							// two bytes are skipped; their errors are recorded only by
							// FilterEvent.
							locationstr += 2;
							continue;

						//Data reply
						case 'n' :
							// At least eight bytes must remain from the frame start before the
							// length digits are read; otherwise the switch ends with track still
							// cleared.
							if ( (locationstr + 8) > recvdata.length ){
								break;
							}
							// Three ASCII digits give the declared length, for example '0','7','6'
							// gives 0*100 + 7*10 + 6 = 76; it covers the payload plus the one
							// trailing byte.
							enhancedSize = (((recvdata[locationstr + 2] - '0') & 0xff) * 100) +
							(((recvdata[locationstr + 3] - '0') & 0xff) * 10) +
							((recvdata[locationstr + 4] - '0') & 0xff);

							//data length exceeds received buffer or track buffer, or is shorter than the frame: assume invalid data
							if ( (locationstr + enhancedSize + DATASTART) > recvdata.length
								|| (enhancedSize + DATASTART) > track.length
								|| (enhancedSize + DATASTART) < HEADER_FOOTER_SIZE ) {
								break;
							}

							// Copies the whole frame, header included, to track[0] and moves past
							// it; trackLength becomes the frame size, so digits 076 give 76 + 5 =
							// 81 and a payload of 81 - 6 = 75 bytes starting at DATASTART.
							ByteBuffer.wrap(recvdata, locationstr, enhancedSize + DATASTART).get(track, 0,
								enhancedSize + DATASTART);
							locationstr = locationstr + (enhancedSize + DATASTART);
							trackLength = trackLength + (enhancedSize + DATASTART);

							break;
						default :
							break;

					}
				}

				// Dispatches on the copied frame's ID; an accepted track is copied out without
				// header and trailing byte and analyzed only if TracksToRead includes it.
				switch ( track[0] ) {
					case 'a' :
						logger.debug("ISO-Track1");
						//check option and read
						switch (propData.getTracksToRead()) {
							//track1を含む場合データ取り込み
							case 1:
							case 3:
							case 5:
							case 7:
							case 9:
							case 11:
							case 13:
							case 15:

								// trackLength is the whole frame size, so subtracting six leaves
								// just the payload, start and end sentinels included.
								bridgeData1 = new byte[trackLength - HEADER_FOOTER_SIZE];
								ByteBuffer.wrap(track, DATASTART, trackLength - HEADER_FOOTER_SIZE).get(bridgeData1, 0,
									trackLength - HEADER_FOOTER_SIZE);
								logger.debug("bridgeData:"+bridgeData1+"size:"+bridgeData1.length);
								//track1データ解析処理
								if (bridgeData1.length != 0) {
									// An empty payload is not analyzed, but its length 0 is still
									// stored below.
									AnalyzeTrack1Data(bridgeData1);
								}
								// The cast keeps only the low 8 bits of the length, which become
								// the lowest byte of the returned int.
								TrackxDataNum[3] = (byte)(trackLength - HEADER_FOOTER_SIZE);
								break;
							default :
								TrackxDataNum[3] = 0x00;
								break;
						}
	              		break;
					// Frames with ID 'b' are consumed but never analyzed, and their slot stays 0.
					case 'b' :
						logger.debug("JIS 2");
						TrackxDataNum[0] = 0x00;
						break;

	               case 'c' :
	               		logger.debug("ISO-Track2");
						// Track 2 is read for every mask with bit value 2 set.
						switch (propData.getTracksToRead()) {
							//track2を含む場合データ取り込み
							case 2:
							case 3:
							case 6:
							case 7:
							case 10:
							case 11:
							case 14:
							case 15:
								bridgeData2 = new byte[trackLength - HEADER_FOOTER_SIZE];
								ByteBuffer.wrap(track, DATASTART, trackLength - HEADER_FOOTER_SIZE).get(bridgeData2,0,
								trackLength - HEADER_FOOTER_SIZE);
								logger.debug("bridgeData:"+bridgeData2+"size:"+bridgeData2.length);
								if (bridgeData2.length != 0) {
									AnalyzeTrack2Data(bridgeData2);
								}
								// Track 2 length goes to slot 2, the second-lowest byte of the
								// result.
								TrackxDataNum[2] = (byte)(trackLength - HEADER_FOOTER_SIZE);
								break;
							default :
								TrackxDataNum[2] = 0x00;
								break;
						}
	               		break;

					case 'd' :
						logger.debug("ISO-Track3");
						// Track 3 is read for every mask with bit value 4 set.
						switch (propData.getTracksToRead()) {
							//track3を含む場合データ取り込み
							case 4:
							case 5:
							case 6:
							case 7:
							case 12:
							case 13:
							case 14:
							case 15:
								bridgeData3 = new byte[trackLength - HEADER_FOOTER_SIZE];
								ByteBuffer.wrap(track, DATASTART, trackLength - HEADER_FOOTER_SIZE).get(bridgeData3,0,
									trackLength - HEADER_FOOTER_SIZE);
								logger.debug("bridgeData:"+bridgeData3+"size:"+bridgeData3.length);
								if (bridgeData3.length != 0) {
									AnalyzeTrack3Data(bridgeData3);
								}
								// Track 3 length goes to slot 1, the second-highest byte of the
								// result.
								TrackxDataNum[1] = (byte)(trackLength - HEADER_FOOTER_SIZE);
								break;
							default :
								TrackxDataNum[1] = 0x00;
								break;
						}
						break;

					// Reached for an unknown ID and for any frame whose header or length failed
					// the checks above; one bad frame aborts the call after earlier tracks were
					// already stored in propData.
					default :
						//trackヘッダ部エラー
						throw new JposException(JposConst.JPOS_E_ILLEGAL, " Data Format Error ");

				}

				logger.debug("Finish One Track Analyze");

			}

			//TrackxDataErr配列からDataStatus値を設定
			CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);

			//TrackxDataNum配列からreadDeviceメソッドの戻り値を算出
			return 	ByteBuffer.wrap(TrackxDataNum).getInt(0);

		} else {
			// Reached when the model string differs; the properties were already cleared above.
			logger.debug("MODEL NAME is Wrong");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, " MODEL NAME is Wrong ");

		}

	}

	//DataStatusを返す
	public int getCurrentDataStatus() {
		// Returns the packed error slots from the last FilterEvent or CardDataAnalyze run; 0 means
		// no slot held an error.
		return CurrentReadResult;
	}

	//******************************************************************************
	// Analyse Track Data
	//******************************************************************************
	private void AnalyzeTrack1Data(byte[] RawTrack1)
	{
		byte[] rawtrackdata = new  byte[ RawTrack1.length ];

		// Refers to the caller's array: trackdata[0] is the start sentinel, trackdata[1] the
		// format code and the last byte the end sentinel, which is why sentinel-free copies take
		// length - 2 bytes from index 1.
		byte[] trackdata =  RawTrack1;

		// With DecodeData off each byte is shifted down by 0x20 to a 6-bit value, so '%' (0x25)
		// becomes 0x05 and 'B' (0x42) becomes 0x22, and no parsing is done.
		if (propData.getDecodeData() == false) {
			//decode off: convert to 6-bit values (offset 0x20)
			if (propData.getTransmitSentinels() == false) {
				int trackIndex;
				byte[] DataforSet = new byte[trackdata.length - 2];

				//get TrackData without Sentinals
				for(trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
					// Index + 1 skips the start sentinel, and the loop bound stops before the end
					// sentinel.
					DataforSet[trackIndex] = (byte)(trackdata[trackIndex + 1] - 0x20 );
				}
				propData.setTrack1Data(DataforSet);
			} else {
				int trackIndex;
				byte[] DataforSet = new byte[trackdata.length];

				//get TrackData with Sentinals
				for(trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
					DataforSet[trackIndex] =(byte)( trackdata[trackIndex] - 0x20);
				}
				propData.setTrack1Data(DataforSet);
			}
		} else {

			//*********************************************************************************
			//Parsing
			//*********************************************************************************
			//only parse when select from property
			if (propData.getParseDecodeData() == true) {
				// Fixed buffers bound each field: 19 bytes for the account number, 80 for names
				// and discretionary data, 4 for the YYMM date, and 3 each for the service and
				// country codes.
				byte[] trackPAN = new byte[19];
				int lengthPAN = 0;
				byte[] trackCountryCode = new byte[3];
				int lengthCountryCode = 0;
				byte[] trackSurname = new byte[80];
				int lengthSurname = 0;
				byte[] trackSuffix = new byte[80];
				int lengthsuffix = 0;
				byte[] trackFirstname = new byte[80];
				int lengthfirst = 0;
				byte[] trackMiddiname = new byte[80];
				int lengthMider = 0;
				byte[] trackTiteleName = new byte[80];
				int lengthTitle = 0;
				byte[] trackExpirationDate = new byte[4];
				int lengthExpiration = 0;
				byte[] trackserviceCode = new byte[3];
				int lengthservicecode = 0;
				byte[] trackDiscretionaryData = new byte[80];
				int lengthDiscretionaryData = 0;
				int decodePAN = 0;
				int middleAsTitle = 0;
				int decodeServiceCode = 0;

				//0 when the data could not be parsed
				int flag = 1;
				//0 when the name fields have already been taken
				int parseNames = 1;

				//for locating character in the data
				int locaddata = 0;

				//first check the format code of track 1
				if(trackdata[1] == 'A')
				{
					// Format A: surname up to '/', first name up to a space or '_', an optional
					// title after the space up to '_', then discretionary data from '_' to the
					// end.
					logger.debug("Track1:Format A\u00ef\u00bf\u00bd@Checking");
					//skip the start sentinel and the format code
					locaddata++;
					locaddata++;
					// Surname collection stops at '/' or the end of data; reaching the end means
					// the name could not be split.
					while((locaddata < trackdata.length) && (trackdata[locaddata] != '/'))
					{
						trackSurname[lengthSurname] = trackdata[locaddata];
						locaddata++;
						lengthSurname++;
					}

					// Without '/', all content between the sentinels is stored as discretionary
					// data and no names are set.
					if((locaddata >= trackdata.length) || (trackdata[locaddata] != '/'))
					{
						byte[] DataforSet = new byte[trackdata.length - 2];
						for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
							DataforSet[trackIndex] = trackdata[trackIndex + 1];
						}
						propData.setTrack1DiscretionaryData(DataforSet);
					}
					else
					{
						locaddata++;
						while((locaddata < trackdata.length) && (trackdata[locaddata] != ' ') && (trackdata[locaddata] != '_'))
						{
							trackFirstname[lengthfirst] = trackdata[locaddata];
							locaddata++;
							lengthfirst++;
						}
						if((locaddata >= trackdata.length) || ((trackdata[locaddata] != ' ') && (trackdata[locaddata] != '_')))
						{
							byte[] DataforSet = new byte[trackdata.length - 2];
							for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
								DataforSet[trackIndex] = trackdata[trackIndex + 1];
							}
							propData.setTrack1DiscretionaryData(DataforSet);
							// flag 0 skips the title and discretionary steps, and the
							// discretionary data stored just above stays.
							flag = 0;
						}
						if(flag == 1)
						{
							switch(trackdata[locaddata])
							{
								case ' ':
									locaddata++;
									while((locaddata < trackdata.length) && (trackdata[locaddata] != '_'))
									{
										trackTiteleName[lengthTitle] = trackdata[locaddata];
										locaddata++;
										lengthTitle++;
									}
									if((locaddata >= trackdata.length) || (trackdata[locaddata] != '_'))
									{
										byte[] DataforSet = new byte[trackdata.length - 2];
										for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
											DataforSet[trackIndex] = trackdata[trackIndex + 1];
										}
										propData.setTrack1DiscretionaryData(DataforSet);
									}
									break;
								default:
									break;
							}
							// Names and title are stored only when a '_' follows; otherwise the
							// name properties keep the empty values CardDataAnalyze set.
							if((locaddata < trackdata.length) && (trackdata[locaddata] == '_'))
							{
								for(; locaddata < trackdata.length; locaddata++) {
									trackDiscretionaryData[lengthDiscretionaryData] = trackdata[locaddata];
									lengthDiscretionaryData++;
								}
								byte[] lastName = new byte[lengthSurname];
								ByteBuffer.wrap(trackSurname).get(lastName, 0, lengthSurname);
								String slastName = new String(lastName);
								propData.setSurname( slastName );
								byte[] firstName = new byte[lengthfirst];
								ByteBuffer.wrap(trackFirstname).get(firstName, 0, lengthfirst);
								String sfirstName = new String(firstName);
								propData.setFirstName( sfirstName );
								byte[] titleName = new byte[lengthTitle];
								ByteBuffer.wrap(trackTiteleName).get(titleName, 0, lengthTitle);
								String stitleName = new String(titleName);
								propData.setTitle( stitleName );
								byte[] discretionaryData = new byte[lengthDiscretionaryData];
								ByteBuffer.wrap(trackDiscretionaryData).get(discretionaryData, 0, lengthDiscretionaryData);
								//without the leading separator and the end sentinel
								byte[] DataforSet = new byte[discretionaryData.length - 2];
								for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
									DataforSet[trackIndex] = discretionaryData[trackIndex + 1];
								}
								propData.setTrack1DiscretionaryData(DataforSet);
							}
						}
					}
				}
				else if(trackdata[1] == 'B')
				{
					// Format B: account number up to '^' (at most 19 bytes), then the name field
					// up to the next '^', then expiration date, service code and discretionary
					// data.
					logger.debug("Track1:Format B\u00ef\u00bf\u00bd@Checking");
					//skip the start sentinel and the format code
					locaddata++;
					locaddata++;
					// The 19-byte limit ends the loop even without '^'; the check below then
					// treats a 20th byte that is not '^' as unparsable.
					for(; (locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (lengthPAN < 19); locaddata++, lengthPAN++)
					{
						trackPAN[lengthPAN] = trackdata[locaddata];
					}
					if((locaddata >= trackdata.length) || (trackdata[locaddata] != '^'))
					{
						byte[] DataforSet = new byte[trackdata.length - 2];
						for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
							DataforSet[trackIndex] = trackdata[trackIndex + 1];
						}
						propData.setTrack1DiscretionaryData(DataforSet);
					}
					else
					{
						locaddata++;
						//account numbers beginning with "59" carry a 3 digit country code
						if((trackPAN[0] == '5') && (trackPAN[1] == '9') && (locaddata + 2 < trackdata.length))
						{
							trackCountryCode[0] = trackdata[locaddata];
							trackCountryCode[1] = trackdata[locaddata + 1];
							trackCountryCode[2] = trackdata[locaddata + 2];
							locaddata += 3;
						}
						// Surname ends at '/', a space or '^'; a '^' here means no separator, so
						// the check below stores the raw content instead.
						while((locaddata < trackdata.length) && (trackdata[locaddata] != '/') && (trackdata[locaddata] != ' ') && (trackdata[locaddata] != '^'))
						{
							trackSurname[lengthSurname] = trackdata[locaddata];
							locaddata++;
							lengthSurname++;
						}
						if((locaddata >= trackdata.length) || ((trackdata[locaddata] != '/') && (trackdata[locaddata] != ' ')))
						{
							byte[] DataforSet = new byte[trackdata.length - 2];
							for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
								DataforSet[trackIndex] = trackdata[trackIndex + 1];
							}
							propData.setTrack1DiscretionaryData(DataforSet);
							flag = 0;
						}
						else if(trackdata[locaddata] == ' ')
						{
							// A space after the surname starts a suffix, read up to '/' or '^'.
							locaddata++;
							while((locaddata < trackdata.length) && (trackdata[locaddata] != '/') && (trackdata[locaddata] != '^'))
							{
								trackSuffix[lengthsuffix] = trackdata[locaddata];
								locaddata++;
								lengthsuffix++;
							}
							if((locaddata >= trackdata.length) || (trackdata[locaddata] != '/'))
							{
								// Name ends at '^' without '/': surname and suffix are merged into
								// the first name, joined by one space when the suffix's first two
								// bytes are not both spaces, and parseNames 0 skips the first and
								// middle name step.
								if((locaddata < trackdata.length) && (trackdata[locaddata] == '^'))
								{
									//name without '/': the whole name becomes the first name
									parseNames = 0;
									int nameIndex = 0;
									while(nameIndex < lengthSurname)
									{
										trackFirstname[lengthfirst] = trackSurname[nameIndex];
										nameIndex++;
										lengthfirst++;
									}
									lengthSurname = 0;
									if((trackSuffix[0] != ' ') | (trackSuffix[1] != ' '))
									{
										trackFirstname[lengthfirst] = ' ';
										lengthfirst++;
									}
									//drop doubled spaces
									for(int suffixIndex = 0; suffixIndex < lengthsuffix; suffixIndex++)
									{
										// A byte is dropped only when it and the next byte are
										// both spaces, so a run of spaces shrinks to one.
										if((trackSuffix[suffixIndex] != ' ') | (trackSuffix[suffixIndex + 1] != ' '))
										{
											trackFirstname[lengthfirst] = trackSuffix[suffixIndex];
											lengthfirst++;
										}
									}
									lengthfirst--;
									lengthsuffix = 0;
								}
								else
								{
									byte[] DataforSet = new byte[trackdata.length - 2];
									for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
										DataforSet[trackIndex] = trackdata[trackIndex + 1];
									}
									propData.setTrack1DiscretionaryData(DataforSet);
									flag = 0;
								}
							}
							else
							{
								// Suffix followed by '/': the first name runs to '^' or two spaces
								// in a row, so single inner spaces are kept; "DOE JR/JOHN PAUL^"
								// gives surname DOE, suffix JR and first name JOHN PAUL.
								parseNames = 0;
								locaddata++;
								while((locaddata < trackdata.length) && (trackdata[locaddata] != '^')
									&& ((trackdata[locaddata] != ' ') || (locaddata + 1 >= trackdata.length) || (trackdata[locaddata + 1] != ' ')))
								{
									trackFirstname[lengthfirst] = trackdata[locaddata];
									locaddata++;
									lengthfirst++;
								}
								// Skips padding spaces before '^'; running off the end means the
								// date section is missing.
								for(; (locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (trackdata[locaddata] == ' '); locaddata++) {
								}
								if(locaddata >= trackdata.length)
								{
									byte[] DataforSet = new byte[trackdata.length - 2];
									for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
										DataforSet[trackIndex] = trackdata[trackIndex + 1];
									}
									propData.setTrack1DiscretionaryData(DataforSet);
									flag = 0;
								}
							}
						}
						// Reached only when the surname ended with '/': the cursor steps over it
						// and the first name runs to a space or '^'.
						if((flag == 1) && (parseNames == 1))
						{
							locaddata++;
							while((locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (trackdata[locaddata] != ' '))
							{
								trackFirstname[lengthfirst] = trackdata[locaddata];
								locaddata++;
								lengthfirst++;
							}
							if((locaddata >= trackdata.length) || ((trackdata[locaddata] != ' ') && (trackdata[locaddata] != '^')))
							{
								propData.setTrack1DiscretionaryData(trackdata);
								flag = 0;
							}
							// Guards the index so the end of data picks the default case; a space
							// starts a middle name that ends at '^', a space or '.'.
							switch((locaddata < trackdata.length) ? trackdata[locaddata] : 0)
							{
								case ' ':
									locaddata++;
									for(; (locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (trackdata[locaddata] == ' '); locaddata++) {
									}
									while((locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (trackdata[locaddata] != ' ') && (trackdata[locaddata] != '.'))
									{
										trackMiddiname[lengthMider] = trackdata[locaddata];
										locaddata++;
										lengthMider++;
									}
									if((locaddata >= trackdata.length) || ((trackdata[locaddata] != '^') && (trackdata[locaddata] != ' ') && (trackdata[locaddata] != '.')))
									{
										byte[] DataforSet = new byte[trackdata.length - 2];
										for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
											DataforSet[trackIndex] = trackdata[trackIndex + 1];
										}
										propData.setTrack1DiscretionaryData(DataforSet);
										flag = 0;
									}
									break;
								default:
									break;
							}
							if(flag == 1)
							{
								// After the middle name, padding spaces are skipped while '.'
								// starts a title running to '^'; "DOE/JOHN A.DR^" gives first name
								// JOHN, middle initial A and title DR.
								switch(trackdata[locaddata])
								{
									case ' ':
										locaddata++;
										for(; (locaddata < trackdata.length) && (trackdata[locaddata] != '^') && (trackdata[locaddata] == ' '); locaddata++) {
										}
										break;
									case '.':
										locaddata++;
										while((locaddata < trackdata.length) && (trackdata[locaddata] != '^'))
										{
											trackTiteleName[lengthTitle] = trackdata[locaddata];
											locaddata++;
											lengthTitle++;
										}
										break;
									default:
										break;
								}
							}
						}
						// All name, date and code properties are set only when parsing reached the
						// '^' before the date; an earlier failure leaves only the discretionary
						// data set above.
						if((flag == 1) && (locaddata < trackdata.length) && (trackdata[locaddata] == '^'))
						{
							if((middleAsTitle == 1) && (parseNames == 1))
							{
								for(int nameIndex = 0; nameIndex < lengthMider; nameIndex++)
								{
									trackTiteleName[nameIndex] = trackMiddiname[nameIndex];
								}
								lengthTitle = lengthMider;
								lengthMider = 0;
							}
							locaddata++;
							// startlen remembers where the date section begins, so the cursor can
							// return there when neither date nor service code is valid.
							int startlen = locaddata;
							//expiration date YYMM
							if((locaddata + 4 < trackdata.length) && (trackdata[locaddata] != '^'))
							{
								// The date counts only when YY are digits and MM is 01 to 12, so
								// 2512 passes and 2513 does not; moving the cursor by 3 lets the
								// increment below land just after the date.
								trackExpirationDate[0] = trackdata[locaddata];
								trackExpirationDate[1] = trackdata[locaddata + 1];
								trackExpirationDate[2] = trackdata[locaddata + 2];
								trackExpirationDate[3] = trackdata[locaddata + 3];
								locaddata += 3;
								if((trackExpirationDate[0] >= '0') && (trackExpirationDate[0] <= '9')
									&& (trackExpirationDate[1] >= '0') && (trackExpirationDate[1] <= '9'))
								{
									if(((trackExpirationDate[2] == '0') && (trackExpirationDate[3] >= '1') && (trackExpirationDate[3] <= '9'))
										|| ((trackExpirationDate[2] == '1') && (trackExpirationDate[3] >= '0') && (trackExpirationDate[3] <= '2')))
									{
										lengthExpiration = 4;
									}
									else
									{
										lengthExpiration = 0;
									}
								}
								else
								{
									lengthExpiration = 0;
								}
							}
							locaddata++;
							//service code
							if((locaddata + 3 < trackdata.length) && (trackdata[locaddata] != '^'))
							{
								// The three service-code bytes count only if all are digits and
								// the date was valid; +2 and the later increment move past them.
								trackserviceCode[0] = trackdata[locaddata];
								trackserviceCode[1] = trackdata[locaddata + 1];
								trackserviceCode[2] = trackdata[locaddata + 2];
								locaddata += 2;
								if((trackserviceCode[0] >= '0') && (trackserviceCode[0] <= '9')
									&& (trackserviceCode[1] >= '0') && (trackserviceCode[1] <= '9')
									&& (trackserviceCode[2] >= '0') && (trackserviceCode[2] <= '9') && (lengthExpiration != 0))
								{
									lengthservicecode = 3;
								}
								else
								{
									lengthservicecode = 0;
								}
							}
							// With either field valid the cursor steps past the last field read;
							// otherwise it rewinds so every byte after '^' becomes discretionary
							// data.
							if((lengthservicecode != 3) && (lengthExpiration != 4))
							{
								locaddata = startlen;
							}
							else
							{
								locaddata++;
							}
							// Example: "%B1234567890123456^DOE/JOHN^2512101123?" gives account
							// 1234567890123456, surname DOE, first name JOHN, date 2512, service
							// code 101 and discretionary data 123 once the end sentinel is cut
							// below.
							for(; locaddata < trackdata.length; locaddata++)
							{
								trackDiscretionaryData[lengthDiscretionaryData] = trackdata[locaddata];
								lengthDiscretionaryData++;
							}
							// Each field is copied at its collected length and turned into a
							// String with the platform default charset.
							byte[] pan = new byte[lengthPAN];
							ByteBuffer.wrap(trackPAN).get(pan, 0, lengthPAN);
							String span = new String(pan);
							propData.setAccountNumber( span );
							byte[] lastName = new byte[lengthSurname];
							ByteBuffer.wrap(trackSurname).get(lastName, 0, lengthSurname);
							String slastName = new String(lastName);
							propData.setSurname( slastName );
							byte[] suffix = new byte[lengthsuffix];
							ByteBuffer.wrap(trackSuffix).get(suffix, 0, lengthsuffix);
							String ssuffix = new String(suffix);
							propData.setSuffix( ssuffix );
							byte[] firstName = new byte[lengthfirst];
							ByteBuffer.wrap(trackFirstname).get(firstName, 0, lengthfirst);
							String sfirstName = new String(firstName);
							propData.setFirstName( sfirstName );
							byte[] middleName = new byte[lengthMider];
							ByteBuffer.wrap(trackMiddiname).get(middleName, 0, lengthMider);
							String smiddleName = new String(middleName);
							propData.setMiddleInitial( smiddleName );
							byte[] titleName = new byte[lengthTitle];
							ByteBuffer.wrap(trackTiteleName).get(titleName, 0, lengthTitle);
							String stitleName = new String(titleName);
							propData.setTitle( stitleName );
							byte[] expirationDate = new byte[lengthExpiration];
							ByteBuffer.wrap(trackExpirationDate).get(expirationDate, 0, lengthExpiration);
							String sexpirationDate = new String(expirationDate);
							propData.setExpirationDate( sexpirationDate );
							byte[] serviceCode = new byte[lengthservicecode];
							ByteBuffer.wrap(trackserviceCode).get(serviceCode, 0, lengthservicecode);
							String sserviceCode = new String(serviceCode);
							propData.setServiceCode( sserviceCode );
							//without the end sentinel
							byte[] disrecontinaryData = new byte[lengthDiscretionaryData - 1];
							ByteBuffer.wrap(trackDiscretionaryData).get(disrecontinaryData, 0, lengthDiscretionaryData - 1);
							propData.setTrack1DiscretionaryData( disrecontinaryData );
						}
					}
				}
				else
				{
					// Any format code other than 'A' or 'B' stores only the bytes between the
					// sentinels as discretionary data.
					logger.debug("Track1:Format C");
					byte[] DataforSet = new byte[trackdata.length - 2];
					for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
						DataforSet[trackIndex] = trackdata[trackIndex + 1];
					}
					propData.setTrack1DiscretionaryData(DataforSet);
				}
			}
			// With DecodeData on, Track1Data keeps the characters unshifted, with or without
			// sentinels as TransmitSentinels asks, whether or not ParseDecodeData is set.
			if (propData.getTransmitSentinels() == false) {
				int trackIndex;
				byte[] DataforSet = new byte[trackdata.length - 2];
				//get TrackData without Sentinals
				for(trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
					DataforSet[trackIndex] = trackdata[trackIndex + 1];
				}
				propData.setTrack1Data(DataforSet);
			} else {
				int trackIndex;
				byte[] DataforSet = new byte[trackdata.length];
				//get TrackData with Sentinals
				for(trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
					DataforSet[trackIndex] = trackdata[trackIndex];
				}
				propData.setTrack1Data(DataforSet);
			}
		}
	}

	/**
	 * Rewrites the '^' separator (0x5e) as '=' (0x3d), then stores track 2 shifted or as
	 * characters and, with parsing on, splits out the account number and discretionary data.
	 */
	private void AnalyzeTrack2Data(byte[] RawTrackData)
	{
		int idex = 0;
		byte[] replacedata = new byte[RawTrackData.length];
		//Field separator must be changed
		for(idex = 0;idex < RawTrackData.length ; idex++ ) {
			if (RawTrackData[idex] == 0x5e) {
				replacedata[idex] =(byte)0x3d;
			 } else {
				 replacedata[idex] =RawTrackData[idex];
			 }
		}

		// DecodeData off subtracts 0x30 for 4-bit values, so '5' becomes 5 and '=' becomes 0x0D.
		if (propData.getDecodeData() == false) {
			//decode off: convert to 4-bit values (offset 0x30)
			if (propData.getTransmitSentinels() == false) {
				int trackIndex;
				byte[] DataforSet1 = new byte[replacedata.length - 2];
				//get TrackData without Sentinals
				for(trackIndex = 0;trackIndex < DataforSet1.length ; trackIndex++) {
					DataforSet1[trackIndex] =
						(byte)( replacedata[(trackIndex + 1)] - 0x30);
				}
				propData.setTrack2Data(DataforSet1);
			} else {
				int trackIndex;
				byte[] DataforSet1 = new byte[replacedata.length];
				//get TrackData with Sentinels
				for(trackIndex = 0;trackIndex < DataforSet1.length ; trackIndex++) {
					DataforSet1[trackIndex] =
						(byte)( replacedata[trackIndex] - 0x30);
				}
				propData.setTrack2Data(DataforSet1);
			}

		} else {
			// Parsing fills the account number only when no track 1 frame earlier in the same
			// buffer set one, and sets track 2 discretionary data on both of its paths.
			if (propData.getParseDecodeData() == true) {
				byte[] trackPAN = new byte[19];
				byte[] trackCountryCode = new byte[3];
				byte[] trackExpirationDate = new byte[4];
				byte[] trackserviceCode = new byte[3];
				byte[] trackDiscretionaryData = new byte[35];
				int locaddata = 0;

				logger.debug( "Track2 length = " + replacedata.length );

				// The account number runs from index 1, after the start sentinel, to '=' or '~',
				// for at most 19 bytes; with 19 digits the loop stops at index 20, which must then
				// hold the separator.
				for(locaddata = 1; (locaddata < replacedata.length) && (replacedata[locaddata] != '=') && (replacedata[locaddata] != '~')
					&& (locaddata <= 19); locaddata++)
				{
					trackPAN[locaddata - 1] = replacedata[locaddata];
				}
				// No separator: everything between the sentinels becomes discretionary data and
				// the account number is left as it was.
				if((locaddata >= replacedata.length) || ((replacedata[locaddata] != '=') && (replacedata[locaddata] != '~')))
				{
					byte[] DataforSet = new byte[replacedata.length - 2];
					//get TrackData without Sentinals
					for(int trackIndex = 0;trackIndex < DataforSet.length ; trackIndex++) {
						DataforSet[trackIndex] =( replacedata[trackIndex + 1]);
					}
					propData.setTrack2DiscretionaryData(DataforSet);
				}
				else
				{
					if(propData.getAccountNumber().equals("")) {
						// locaddata - 1 is the account length because collection started at index
						// 1, so a separator at index 17 yields 16 digits.
						byte[] data = new byte[ locaddata - 1 ];
						ByteBuffer.wrap(trackPAN).get(data, 0, locaddata - 1);
						propData.setAccountNumber( new String(data) );
					}

					locaddata++;
					//account numbers beginning with "59" carry a 3 digit country code
					if((trackPAN[0] == '5') && (trackPAN[1] == '9') && (locaddata + 2 < replacedata.length))
					{
						trackCountryCode[0] = replacedata[locaddata];
						trackCountryCode[1] = replacedata[locaddata + 1];
						trackCountryCode[2] = replacedata[locaddata + 2];
						locaddata += 3;
					}
					// Everything after the separator and any country code is collected into the
					// 35-byte buffer; the last byte, the end sentinel, is cut when storing.
					int lengthDiscretionaryData = 0;
					for(; locaddata < replacedata.length; locaddata++)
					{
						trackDiscretionaryData[lengthDiscretionaryData] = replacedata[locaddata];
						lengthDiscretionaryData++;
					}

					//without the end sentinel
					byte[] disrecontinaryData = new byte[ lengthDiscretionaryData -1 ];
					ByteBuffer.wrap(trackDiscretionaryData).get(disrecontinaryData, 0, lengthDiscretionaryData -1 );
					propData.setTrack2DiscretionaryData( disrecontinaryData );
				}

			}
			// With DecodeData on, Track2Data keeps the characters, with the separator already
			// rewritten to '='.
			if (propData.getTransmitSentinels() == false) {
				int trackIndex;
				byte[] DataforSet1 = new byte[replacedata.length - 2];
				for(trackIndex = 0;trackIndex < DataforSet1.length ; trackIndex++) {
					DataforSet1[trackIndex] =( replacedata[trackIndex + 1]);
				}
				propData.setTrack2Data(DataforSet1);
			} else {
				int datalen;
				byte[] DataforSet1 = new byte[replacedata.length];
				//get TrackData with Sentinels
				for(datalen = 0;datalen < DataforSet1.length ; datalen++) {
					DataforSet1[datalen] =
						( replacedata[datalen]);
				}
				propData.setTrack2Data(DataforSet1);
			}

		}


	}

	/**
	 * Track 3 gets no field parsing: it is shifted down by 0x30 when DecodeData is off or copied
	 * as characters when on, with the first and last bytes dropped unless TransmitSentinels is
	 * set.
	 */
	private void AnalyzeTrack3Data(byte[] RawTrackData)
	{

		byte[] replacedata = new byte[RawTrackData.length];
		// replacedata ends up referring to the caller's array; nothing below modifies it.
		replacedata = RawTrackData;

		if (propData.getDecodeData() == false) {
			if (propData.getTransmitSentinels() == false) {
				int trackindex;
				byte[] DataforSet1 = new byte[replacedata.length - 2];
				for(trackindex = 0;trackindex < DataforSet1.length ; trackindex++) {
					DataforSet1[trackindex] =
						(byte)( replacedata[trackindex + 1] - 0x30);
				}
				propData.setTrack3Data(DataforSet1);
			} else {
				int trackindex;
				byte[] DataforSet1 = new byte[replacedata.length];
				for(trackindex = 0;trackindex < DataforSet1.length ; trackindex++) {
					DataforSet1[trackindex] =
						(byte)( replacedata[trackindex] - 0x30);
				}
				propData.setTrack3Data(DataforSet1);
			}
		} else {
			if (propData.getTransmitSentinels() == false) {
				int trackindex;
				byte[] DataforSet1 = new byte[replacedata.length - 2];
				for(trackindex = 0;trackindex < DataforSet1.length ; trackindex++) {
					DataforSet1[trackindex] =
						( replacedata[trackindex + 1]);
				}
				propData.setTrack3Data(DataforSet1);
			} else {
				int trackindex;
				byte[] DataforSet1 = new byte[replacedata.length];
				for(trackindex = 0;trackindex < DataforSet1.length ; trackindex++) {
					DataforSet1[trackindex] =
						( replacedata[trackindex]);
				}
				propData.setTrack3Data(DataforSet1);
			}
		}
	}

	/**
	 * Stores the array as given, sentinels included, as both track 4 data and track 1 data.
	 */
	private void AnalyzeTrack4Data(byte[] RawTrackData)
	{

		byte[] replacedata = new byte[RawTrackData.length];
		replacedata = RawTrackData;
		if (propData.getTransmitSentinels() == false) {
			propData.setTrack4Data(replacedata);
			propData.setTrack1Data(replacedata);
		} else {
			propData.setTrack4Data(replacedata);
			propData.setTrack1Data(replacedata);
		}

	}

	/**
	 * Handles filter events: when the device is enabled and data is available, it reads the
	 * buffer, scans frame headers for per-track errors and presence, and queues data or error
	 * events; field content is not analyzed here.
	 */
	public void FilterEvent(TECPKBFilterEvent event) {
		
		// Events arriving while the device is disabled return without reading the handler's data.
		if (propData.getDeviceEnabled() != true) {
			// DeviceEnableがfalseの場合処理しない。
			logger.debug("FilterEvent:Device is not enabled");
			return;
		}

		switch (event.getEventType()) {
			// data available
			case 1:
				logger.debug("FilterEvent:Data Available");

				try{
					byte recvBuf[] = pHandle.ReceiveData();
					int recvlen = recvBuf.length;

					logger.debug( "recvlen=" + recvlen );
					// An empty read queues no event and leaves AutoDisable, the arrays and
					// CurrentReadResult unchanged.
					if (recvlen == 0) {
						// データが0byteの場合は何もしない。
						logger.debug("FilterEvent: Data Len = 0");
						break;
					}

					// AutoDisable closes the port and power monitor before the data is examined;
					// the enabled flag is cleared only if that succeeds, and a failure is logged
					// while processing continues.
					if(propData.getAutoDisable() == true) {
						try {
							this.disableDevice();
							propData.setDeviceEnabled(false);
						} catch (Exception e) {
							logger.warn("It failed in AutoDisable", e);
						}
					}
					int locstring = 0;
					// Resetting both arrays means the result reflects only this buffer.
					TrackxDataErr[0] = 0;
					TrackxDataErr[1] = 0;
					TrackxDataErr[2] = 0;
					TrackxDataErr[3] = 0;
					TrackxDataNum[0] = 0;
					TrackxDataNum[1] = 0;
					TrackxDataNum[2] = 0;
					TrackxDataNum[3] = 0;

					logger.debug("The MSR data was received. Length=" + recvlen );

					CurrentReadResult = 0;

					//Check Track Error
					logger.debug("Check Track Error");
					// Scans byte by byte: status 'l' or 's' records an error in the track's slot
					// and the scan moves one byte on, while a data frame marks presence and jumps
					// over the whole frame, so payload bytes from 'a' to 'd' are not taken for
					// headers.
					while( locstring < recvlen ) {
						if( ( recvBuf[locstring] >= 'a' )
						&&	( recvBuf[locstring] <= 'd' ) ) {
							switch(recvBuf[locstring + 1]) {
							// LRC / parity error
							case 'l' :
								switch(recvBuf[locstring]) {
								case 'a' :
									// The stored error byte only marks the slot as failed; a track
									// 2 error alone lands in bits 8 to 15 of CurrentReadResult.
									TrackxDataErr[3] = -52;
									logger.error("track1 : LRC error. or Parity error.");
									break;
								case 'b' :
									TrackxDataErr[0] = -52;
									logger.error("track4 : LRC error. or Parity error.");
									break;
								case 'c' :
									TrackxDataErr[2] = -52;
									logger.error("track2 : LRC error. or Parity error.");
									break;
								case 'd' :
									TrackxDataErr[1] = -52;
									logger.error("track3 : LRC error. or Parity error.");
									break;
								default :
									break;
								}
								break;
							// data present
							case 'n' :
								switch(recvBuf[locstring]) {
								case 'a' :
									TrackxDataNum[3]=0x01;
									break;
								case 'b' :
									TrackxDataNum[0]=0x01;
									break;
								case 'c' :
									TrackxDataNum[2]=0x01;
									break;
								case 'd' :
									TrackxDataNum[1]=0x01;
									break;
								default :
									break;
								}
								// Presence is recorded before this length check, so a frame too
								// short to carry its length still counts as present, and the break
								// moves the scan on by one byte.
								if( (locstring + 8) > recvlen ) {
									break;
								}

								// skip the whole frame
								locstring += ( ( recvBuf[locstring+2]-'0')&0x00ff ) * 100
										   + ( ( recvBuf[locstring+3]-'0')&0x00ff ) * 10
										   + ( ( recvBuf[locstring+4]-'0')&0x00ff ) + DATASTART;
								// continue skips the one-byte increment at the loop end because
								// the jump already passed the frame; length digits 037 move 37 + 5
								// = 42 bytes.
								continue;
							// start sentinel error
							case 's' :
								switch(recvBuf[locstring]) {
								case 'a' :
									TrackxDataErr[3] = -55;
									logger.error("track1 : Start sentinel error.");
									break;
								case 'b' :
									TrackxDataErr[0] = -55;
									logger.error("track4 : Start sentinel error.");
									break;
								case 'c' :
									TrackxDataErr[2] = -55;
									logger.error("track2 : Start sentinel error.");
									break;
								case 'd' :
									TrackxDataErr[1] = -55;
									logger.error("track3 : Start sentinel error.");
									break;
								default :
									break;
								}
								break;
							default :
								break;
							}
						}
						locstring++;
					}

					// Packs the error slots big-endian into the data status read by
					// getCurrentDataStatus and used as the extended error code below.
					CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);

					//Create Event
					//オーナーに読み取り結果を通知する
					logger.debug("Create Event");

					// Any nonzero error slot takes the error path; otherwise the buffer is queued
					// as one data event and reading is not stopped.
					if (TrackxDataErr[0] != 0x00 || TrackxDataErr[1] != 0x00 || TrackxDataErr[2] != 0x00 || TrackxDataErr[3] != 0x00) {
						// With DataCount not 0, an input-data error is queued first, then this
						// buffer as data if any track had a data frame, and finally readStop and a
						// clearing input error.
						if (propData.getDataCount()!=0) {
							eventMgr.addErrorEvent(
								discernment.getEventCallbacks(),JPOS_E_FAILURE,
								0, JPOS_EL_INPUT_DATA,
								JPOS_ER_CONTINUEINPUT, "TrackError");
							if( (TrackxDataNum[0]!=0x00) ||
								(TrackxDataNum[1]!=0x00) ||
								(TrackxDataNum[2]!=0x00) ||
								(TrackxDataNum[3]!=0x00) ){
								byte [] DataEvt = new byte [recvlen];
								ByteBuffer.wrap(recvBuf).get(DataEvt, 0, recvlen);
								eventMgr.addDataEvent(discernment.getEventCallbacks(),
									0,DataEvt);
							}
							pHandle.readStop();
							eventMgr.addErrorEvent(
								discernment.getEventCallbacks(),JPOS_E_FAILURE,
								0, JPOS_EL_INPUT,
								JPOS_ER_CLEAR, "TrackError");
						}
						else {
							logger.debug("propData.getErrorReportingType():" + propData.getErrorReportingType() );
							// ErrorReportingType 1 reports per track: presence of tracks not in
							// TracksToRead is cleared with the MSR_TR masks, so TracksToRead 3
							// with only track 3 data leaves every slot 0.
							if(propData.getErrorReportingType() == 1) {
								//tracks not in TracksToRead are not counted
								int readTracks = propData.getTracksToRead();
								if((readTracks & MSR_TR_1) == 0) TrackxDataNum[3] = 0x00;
								if((readTracks & MSR_TR_2) == 0) TrackxDataNum[2] = 0x00;
								if((readTracks & MSR_TR_3) == 0) TrackxDataNum[1] = 0x00;
								if((readTracks & MSR_TR_4) == 0) TrackxDataNum[0] = 0x00;
								switch(propData.getTracksToRead()) {
									case 1:
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 2:
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										break;
									case 3:
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 4:
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										break;
									case 5:
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 6:
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										break;
									case 7:
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 8:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										break;
									case 9:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 10:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										break;
									case 11:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 12:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										break;
									case 13:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									case 14:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										break;
									case 15:
										TrackxDataNum[0] = (byte)(TrackxDataNum[0] & 0xFF);
										TrackxDataNum[1] = (byte)(TrackxDataNum[1] & 0xFF);
										TrackxDataNum[2] = (byte)(TrackxDataNum[2] & 0xFF);
										TrackxDataNum[3] = (byte)(TrackxDataNum[3] & 0xFF);
										break;
									default:
										break;
								}
								// No requested track had data: reading stops with one clearing
								// input error and no data event.
								if((TrackxDataNum[0]==0x00)&&
								(TrackxDataNum[1]==0x00)&&
								(TrackxDataNum[2]==0x00)&&
								(TrackxDataNum[3]==0x00))
								{
									pHandle.readStop();
									 eventMgr.addErrorEvent(
										discernment.getEventCallbacks(),JPOS_E_FAILURE,
										0, JPOS_EL_INPUT,
										JPOS_ER_CLEAR, "TrackError");
								} else {
									// Some requested track had data: the buffer is queued between
									// an input-data error and an extended error whose code is
									// CurrentReadResult, carrying the packed per-track errors.
									eventMgr.addErrorEvent(
										discernment.getEventCallbacks(),JPOS_E_FAILURE,
										0, JPOS_EL_INPUT_DATA,
										JPOS_ER_CONTINUEINPUT, "TrackError");
									byte [] DataEvt = new byte [recvlen];
									ByteBuffer.wrap(recvBuf).get(DataEvt, 0, recvlen);
									eventMgr.addDataEvent(discernment.getEventCallbacks(),
										0,DataEvt);

									pHandle.readStop();
									eventMgr.addErrorEvent(
										discernment.getEventCallbacks(),JPOS_E_EXTENDED,
									CurrentReadResult, JPOS_EL_INPUT,
										JPOS_ER_CLEAR, "TrackError");

								}
							}
							else
							{
								// Other reporting types stop reading and queue one clearing input
								// error, with no data event.
								pHandle.readStop();
								eventMgr.addErrorEvent(
									discernment.getEventCallbacks(),JPOS_E_FAILURE,
									0, JPOS_EL_INPUT,
									JPOS_ER_CLEAR, "TrackError");
							}

						}
					}
					// TrackのDataStatus正常時
					else {
						// The event gets a copy of the received bytes rather than the handler's
						// array.
						byte [] DataEvt = new byte [recvlen];
						ByteBuffer.wrap(recvBuf).get(DataEvt, 0, recvlen);
						eventMgr.addDataEvent(
							discernment.getEventCallbacks(),0,DataEvt);							
					}

				} catch(Exception e) {
					// Any exception while receiving or scanning ends here: an input-data error if
					// data is queued, then readStop, whose own failure is ignored, and a clearing
					// read error.
					logger.error("The error occurred by receiving data.", e);
					if (propData.getDataCount()!=0) {
						eventMgr.addErrorEvent(
							discernment.getEventCallbacks(),JPOS_E_FAILURE,
							0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT,
							"TrackError");
					}
					try {
						pHandle.readStop();
					} catch (Exception e1) {
					}
					eventMgr.addErrorEvent(
						discernment.getEventCallbacks(),JPOS_E_FAILURE,
						0, JPOS_EL_INPUT, JPOS_ER_CLEAR,
						"ReadError");
				}
				break;
			// Any other event type puts the service in error state and queues errors with extended
			// code -1; the input-data error is added only when DataCount is above 0.
			default:
				logger.error("FilterEvent :Event type error");
				if (propData.getDataCount() > 0) {
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(),
						JPOS_E_FAILURE, -1, JPOS_EL_INPUT_DATA,
						JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilterEvent.other");
					eventMgr.addErrorEvent(discernment.getEventCallbacks(),
						JPOS_E_FAILURE, -1, JPOS_EL_INPUT,
						JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilter.other");
				} else {
					propData.setState(JPOS_S_ERROR);
					eventMgr.addErrorEvent(discernment.getEventCallbacks(),
						JPOS_E_FAILURE, -1, JPOS_EL_INPUT,
						JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilter.other");
				}
			break;
		}
	}

}
