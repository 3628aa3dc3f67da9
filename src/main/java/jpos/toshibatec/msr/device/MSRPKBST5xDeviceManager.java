/*
 * Drives a magnetic stripe reader reached through a PKB filter port. enableDevice opens the port,
 * creates the power monitor once and registers this object as the receive listener, after which
 * FilterEvent gets each swipe. FilterEvent scans the raw reply for per-track status records, packs
 * error codes into CurrentReadResult and queues data or error events on the event manager
 * according to DataCount, ErrorReportingType and TracksToRead. CardDataAnalyze walks the same
 * record layout and, through the AnalyzeTrack methods, fills the MSRPropData properties with track
 * bytes and, for track 1, parsed name, account, expiry and service-code fields. The TrackxDataErr
 * and TrackxDataNum arrays and CurrentReadResult are shared by both entry points, so each one
 * resets them before use.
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
 * Implements the reader and filter-listener interfaces; the constant interfaces are implemented so
 * the JPOS_, MSR_ and service constants can be used unqualified.
 */
public class MSRPKBST5xDeviceManager implements IMSRDeviceManager, JposConst, MSRConst, MSRServiceConst, ITECPKBFilterListener {
	/**
	 * Collaborators looked up in the constructor from factories keyed by the service discernment;
	 * propData holds the JavaPOS properties that reading, parsing and event handling all read and
	 * write.
	 */
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected MSRPropData propData = null;
	protected MSRServiceDiscernment discernment = null;
	protected ISetting setting = null;

	/**
	 * Port handler used to open, close, start and stop reading and fetch received bytes; the power
	 * listener also drives it on suspend and resume.
	 */
	protected MSRPKBST5xPortHandler pHandle = null;

	/**
	 * Bytes before a record's payload: track marker, status byte and three ASCII length digits.
	 * FilterEvent jumps len + DATASTART bytes to reach the next record.
	 */
	private final static int DATASTART = 5;						//データ先頭まで
	/**
	 * Matches the 8 subtracted from a copied record in CardDataAnalyze: the five header bytes plus
	 * the three trailing bytes of the counted length that are not passed on as track data.
	 */
	private final static int HEADER_FOOTER_SIZE = 8;	//ヘッダとフッタを合わせたサイズ
	private static Log logger = LogFactory.getLog(MSRPKBST5xDeviceManager.class);

	/**
	 * Packed big-endian form of TrackxDataErr, returned by getCurrentDataStatus and passed as the
	 * extended code of the final track error event; CardDataAnalyze resets it to 0.
	 */
	private int CurrentReadResult;								// Result of current read

	/**
	 * Per-track error code from the last FilterEvent scan: index 3 is track 1, index 2 track 2,
	 * index 1 track 3 and index 0 the 0x62 record. 0 means no error; a 0x6C status stores 0xCC and
	 * a 0x73 status stores 0xC9.
	 */
	private byte[] TrackxDataErr = new byte[4];
	// TrackxDataErr : Reading result data of each track
	private byte[] TrackxDataNum = new byte[4];

	/**
	 * Handle returned by pwrMonitor.create, kept so disableDevice can hand it back to destroy.
	 */
	private long hPower;
	/**
	 * Keeps enableDevice from creating a second monitor when it runs again on resume;
	 * disableDevice clears it so the next enable creates a fresh one.
	 */
	private boolean pMonCreated = false;
	/**
	 * On suspend only the port is closed; on resume the device is enabled again and reading
	 * restarted. States other than the four handled ones fall to the default and are ignored.
	 */
	PowerMonitor pwrMonitor = new PowerMonitor(
			new PowerStateListener()
			{
				public void powerStateChange(int state)
				{
					String message = "";
					logger.info("standby requested event = " + state);
					// Only 4 and 7 act on the port; 9 and 10 are just logged.
					switch (state) {
						case 4:
							logger.info("System is suspending operation\n");
							// The monitor and the DeviceEnabled property are left untouched here,
							// which lets the resume branch reopen the port later.
							pHandle.close();
							break;
						case 7:
							logger.info("Operation resuming after suspension\n");
							try {
								logger.debug("portOpen again.");
								// enableDevice reopens the port and re-registers the receive
								// listener; pMonCreated is still true, so no second monitor is
								// created. A failure here is only logged and readStart still runs.
								enableDevice();
							} catch (Exception e) {
								logger.error("It failed in the port Open.");
							}
							pHandle.readStart();
							
							break;
						case 9:
							logger.info("Battery power is low \n");
							break;
						case 10:
							logger.info("Power status has changed \n");
							break;
						default:
							break;
					}			
				}
		});

	/**
	 * Nothing is opened here; the port and power monitor come into use only with enableDevice.
	 */
	public MSRPKBST5xDeviceManager(MSRServiceDiscernment discernment) {
		this.discernment = discernment;
		eventThread = MSREventThreadFactory.getInstance(this.discernment, null);
		eventMgr = MSREventManagerFactory.getInstance(this.discernment, null);
		propData = MSRPropData.getInstance(this.discernment);
		setting = MSRSettingFactory.getInstance(this.discernment);
		pHandle = MSRPKBST5xPortHandler.getInstance();
		CurrentReadResult = 0;
	}


	public String getPhysicalDeviceDescription() {
		// String concatenation turns a missing modelName setting into the text null rather than
		// failing.
		return "TEC MSR for " + setting.getSetting("modelName");
	}
	public String getPhysicalDeviceName() {
		return setting.getSetting("modelName");
	}

	/**
	 * Open and close do no work; the port is opened by enableDevice and closed by disableDevice or
	 * a suspend.
	 */
	public void openDevice(Object context) throws JposException {
	}

	public void closeDevice() throws JposException {
	}

	/**
	 * Order matters: the monitor is created before the port opens, and the listener is registered
	 * only after a successful open. An open failure becomes JPOS_E_NOHARDWARE and a registration
	 * failure JPOS_E_ILLEGAL, each with the cause attached.
	 */
	public void enableDevice() throws JposException {
		try {
			logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
			if(!pMonCreated){
				hPower = pwrMonitor.create();
				pMonCreated = true;
			}

			pHandle.portOpen();
		} catch (Exception e) {
			logger.error("It failed in the port Open.");
			throw new JposException(JPOS_E_NOHARDWARE, "It failed in the port Open.", e);
		}
		try {
			logger.debug("pHandle.setRecvListener(this)");
			pHandle.setRecvListener(this);
		} catch (Exception e) {
			logger.error("It failed in the registration of the SerialPortEventListener.");
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the registration of the SerialPortEventListener.", e);
		}
	}

	/**
	 * Destroys the monitor and clears pMonCreated before closing the port; FilterEvent also calls
	 * this for AutoDisable.
	 */
	public void disableDevice() throws JposException {
		pwrMonitor.destroy(hPower);
		pMonCreated = false;
		pHandle.close();

	}

	public void writeDevice(byte[] data) throws JposException {
	}

	/**
	 * There is no polled read; card data arrives only through FilterEvent.
	 */
	public int readDevice(byte[] buffer, int timeout) throws JposException {
		return 0;
	}

	public Object deviceIOCtrl(int command, Object data) throws JposException {
		return null;
	}

	/**
	 * Power reporting is reported as 0 and setPowerNotify ignores its argument, while
	 * getPowerState returns whatever propData holds.
	 */
	public int getCapPowerReporting() {
		return 0;
	}

	public int getPowerNotify() {
		return 0;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
	}
	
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
	 * Statistics and firmware operations all throw JPOS_E_ILLEGAL, matching their capability
	 * getters that return false.
	 */
	public String retrieveStatistics(String[] statisticsBuffer)
			throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	public void resetStatistics(String statistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	public void updateStatistics(String statistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	public boolean getCapCompareFirmwareVersion() {
		return false;
	}

	public boolean getCapUpdateFirmware() {
		return false;
	}

	public void compareFirmwareVersion(String firmwareFileName,
			int[] result) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	public void updateFirmware(String firmwareFileName)
			throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"not support.");
	}

	//認識コード関係
	public boolean getCapISO() throws JposException {
		// Only the two listed model names pass; any other modelName makes each of these capability
		// getters throw JPOS_E_ILLEGAL. ISO is reported supported, JIS one and two are not.
		if(!setting.getSetting("modelName").equals("MSRPKBST-5x") && 
			!setting.getSetting("modelName").equals("MSRLKBST-65")) {
			throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
		}
		return true;
	}
	public boolean getCapJISOne() throws JposException {
		if(!setting.getSetting("modelName").equals("MSRPKBST-5x") && 
			!setting.getSetting("modelName").equals("MSRLKBST-65")) {
			throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");
		}
		return false;
	}
	public boolean getCapJISTwo() throws JposException {
		if(!setting.getSetting("modelName").equals("MSRPKBST-5x")&& 
			!setting.getSetting("modelName").equals("MSRLKBST-65")) {
			throw new JposException(JPOS_E_ILLEGAL, "ModelName is NG.");

		}
		return false;
	}
	/**
	 * Sentinel transmission is reported supported for any model; writing is not, so writable
	 * tracks and encoding length are 0 and writeTracks throws.
	 */
	public boolean getCapTransmitSentinels() throws JposException {
		return true;
	}

	public int getCapWritableTracks() throws JposException {
		return 0;
	}
	public int getEncodingMaxLength() throws JposException {
		return 0;
	}
	public void writeTracks(byte[] data, int timeout) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL,"This method was not supported");
	}

	/*****************************************************************************
	* カードデータ解析
	*     1)カードデータからトラックデータヘッダを検出
	*     2)ヘッダの情報によりデータ長を取得し、トラックデータを取り出す
	*     3)データの解析をまとめて行う
	******************************************************************************/
	public int CardDataAnalyze(Object data) throws Exception {
		// Each call starts from a clean slate: error bytes, counts and CurrentReadResult are
		// zeroed and every parsed property emptied, so fields a card does not carry read as empty
		// strings or arrays. TrackxDataErr is not written again in this method, so the
		// CurrentReadResult computed at the end is 0.
		TrackxDataErr[0] = 0;
		TrackxDataErr[1] = 0;
		TrackxDataErr[2] = 0;
		TrackxDataErr[3] = 0;
		CurrentReadResult = 0;

		logger.debug("analysis MSR card data.");

		TrackxDataNum[3] = 0;
		TrackxDataNum[2] = 0;
		TrackxDataNum[1] = 0;
		TrackxDataNum[0] = 0;

		// Clearing the account number first matters: AnalyzeTrack2Data fills it only while it is
		// still empty, so a number parsed from track 1 earlier in the same data is kept.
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

		int point = 0;
		int checklen = 0;
		// The data must be a byte array. bridgeData receives one copied record, header included,
		// and its first byte picks the track in the second switch.
		byte[] CardData = (byte[])data;
		byte[] bridgeData = new byte[256];

		logger.debug("data = " + new String(CardData, 0, CardData.length));

		// The model check comes after the properties were cleared, so a wrong model leaves them
		// empty.
		if(!setting.getSetting("modelName").equals("MSRPKBST-5x") && 
			!setting.getSetting("modelName").equals("MSRLKBST-65")){
			logger.debug("MODEL NAME is Wrong");
			throw new JposException(JPOS_E_ILLEGAL," MODEL NAME is Wrong ");
		}

		logger.debug(setting.getSetting("modelName"));
	
		// Each pass consumes one record. A good record (status 0x6E) is copied into bridgeData and
		// point moves past it; a 0x6C or 0x73 record carries no payload, so only its two bytes are
		// skipped. Anything else leaves bridgeData[0] at 0, which the second switch rejects with
		// Data Format Error, ending the whole analysis.
		while (point<CardData.length) {
			bridgeData[0] = 0;
			checklen = 0;
			// A marker needs a following status byte; a marker as the last byte, or any byte
			// outside 0x61 to 0x64 at point, leaves bridgeData[0] at 0 and leads to Data Format
			// Error.
			if(CardData[point] >= 0x61 && CardData[point] <= 0x64 && point+1 < CardData.length ) {
				switch (CardData[point+1]) {
					case 0x6E:
						// At least eight bytes are needed from the marker on: five header bytes
						// and the three trailing bytes.
						if(point+8 > CardData.length){
							// ヘッダ検出失敗
							checklen = 0;
							break;
						}
						// Three ASCII digits give the length, e.g. digit characters 0, 2, 3 give
						// 0*100 + 2*10 + 3 = 23. Subtraction binds tighter than &, so the mask
						// applies to each difference.
						int len = (CardData[point+2] - 0x30 & 0xff) * 100 + (CardData[point+3] - 0x30 & 0xff) * 10 + (CardData[point+4] - 0x30 & 0xff);
						// A length running past the end of the data is rejected the same way as a
						// short header.
						if(point+len+5 > CardData.length){
							checklen = 0;
							break;
						}else{
							// Copies the header plus len bytes, so checklen is len + 5; for len 23
							// that is 28 bytes and point advances by 28.
							ByteBuffer.wrap(CardData,point,len+5).get(bridgeData, 0, len+5);
							point = point + len + 5;
							checklen = checklen + len + 5;
						}
						break;
					case 0x6C:
						//トラックエラー
						point = point + 2;
						continue;
					case 0x73:
						//書き込み文字エラー
						point = point + 2;
						continue;
					default:
						break;
				}
			}
 			// The payload is checklen - 8 bytes from offset 5; with len 23 that is 20 bytes, the
 			// last three counted bytes being dropped.
 			switch (bridgeData[0]) {
				case 0x61:
					logger.debug("ISO-Track1");
					// TracksToRead is a bit mask and track 1 is bit 0, so only odd values parse
					// it. An unrequested track has already been consumed and just counts 0.
					switch (propData.getTracksToRead()) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 9:
						case 11:
						case 13:
						case 15:
							// データ抽出
							byte[] bridgeData_Data = new byte[checklen - 8];
							ByteBuffer.wrap(bridgeData,5,checklen - 8).get(bridgeData_Data, 0, checklen - 8);

							logger.debug("bridgeData:" + bridgeData_Data + "size:"+ bridgeData_Data.length);

							// An empty payload leaves the track properties empty and records a
							// count of 0.
							if(bridgeData_Data.length == 0) {
							}else{
								AnalyzeTrack1Data(bridgeData_Data);
							}
							// Counts are stored as bytes, so only the low eight bits of a length
							// survive in the packed result.
							TrackxDataNum[3] = (byte)(checklen - 8);
							break;
						default:
							TrackxDataNum[3] = 0;
							break;
					}
					break;
				// This record is consumed but never parsed, and its count stays 0.
				case 0x62:
					logger.debug("JIS 2");
					TrackxDataNum[0] = 0;
					break;
				case 0x63:
					logger.debug("ISO-Track2");
					// Track 2 is bit 1 of the mask: 2, 3, 6, 7, 10, 11, 14 and 15.
					switch (propData.getTracksToRead()) {
						case 2:
						case 3:
						case 6:
						case 7:
						case 10:
						case 11:
						case 14:
						case 15:
							byte[] bridgeData_Data = new byte[checklen - 8];
							ByteBuffer.wrap(bridgeData,5,checklen - 8).get(bridgeData_Data, 0, checklen - 8);

							logger.debug("bridgeData:" + bridgeData_Data + "size:"+ bridgeData_Data.length);

							if(bridgeData_Data.length == 0) {
							}else{
								AnalyzeTrack2Data(bridgeData_Data);
							}
							TrackxDataNum[2] = (byte)(checklen - 8);
							break;
						default:
							TrackxDataNum[2] = 0;
							break;
					}
					break;
				case 0x64:
					logger.debug("ISO-Track3");
					// Track 3 is bit 2 of the mask: 4 to 7 and 12 to 15.
					switch (propData.getTracksToRead()) {
						case 4:
						case 5:
						case 6:
						case 7:
						case 12:
						case 13:
						case 14:
						case 15:
							byte[] bridgeData_Data = new byte[checklen - 8];
							ByteBuffer.wrap(bridgeData,5,checklen - 8).get(bridgeData_Data, 0, checklen - 8);

							logger.debug("bridgeData:" + bridgeData_Data + "size:"+ bridgeData_Data.length);

							if(bridgeData_Data.length == 0) {
							} else {
								AnalyzeTrack3Data(bridgeData_Data);
							}
							TrackxDataNum[1] = (byte)(checklen - 8);
							break;
						default:
							TrackxDataNum[1] = 0;
							break;
					}
					break;
				default:
					throw new JposException(JPOS_E_ILLEGAL," Data Format Error ");
			}
			logger.debug("Finish One Track Analyze");
		}
		// ByteBuffer reads big-endian, so index 0 is the high byte and index 3 the low byte.
		// Example: track 1 with 20 payload bytes and track 2 with 10 give 0x00000A14, or 2580.
		CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);
		return ByteBuffer.wrap(TrackxDataNum).getInt(0);
	}

	/***************************************************************************
	* エラー情報の提供
	* カードデータを解析を実行したときにエラーが発生した場合、その調書を返す
	****************************************************************************/
	public int getCurrentDataStatus() {
		// Holds the value from whichever ran last: FilterEvent's packed error codes or
		// CardDataAnalyze's 0.
		return CurrentReadResult;
	}

	 /*****************************************************************
	*     Track1のデータ解析をまとめて行う
	*
	******************************************************************/
	private void AnalyzeTrack1Data(byte[] TrackData) {

		// Data Decode
		if(propData.getDecodeData() == false) {
			// 変換要求なし
			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()){
				// "%"と"?"の付与、
				// ASCII→生データ変換が必要
				byte[] copyDataS = new byte[TrackData.length + 2];
				// Without decoding, every byte, sentinels included, has 0x20 subtracted, so the
				// 0x25 sentinel becomes 0x05 and 0x3f becomes 0x1F.
				copyDataS[0] = 0x25;
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);
				for(int i = 0;i < copyDataS.length; i++) {
					copyDataS[i] = (byte)(copyDataS[i] - 0x20);
				}
				
				propData.setTrack1Data(copyDataS);
			}else {
				// "%"と"?"を除いた"track1data"に対してASCII→生データ変換を実行
				for(int i=0;i<TrackData.length;i++){
					// Converted in place; the array is the fresh copy made in CardDataAnalyze and
					// is stored as Track1Data.
					TrackData[i] = (byte)(TrackData[i] - 0x20);
				}
				// 分解すべきデータが無いので、track1にtrack1dataを設定し、返す
				propData.setTrack1Data(TrackData);
			}
		} else {
			// 変換要求あり

			if(propData.getParseDecodeData()) {
				// Buffers are sized for the longest field accepted: the account loop stops at 19
				// bytes, the name fields get 80. Each length counter tells how much of its buffer
				// is filled. parser drops to 0 once a Format B name is taken through the prefix
				// path, and dataflag drops to 0 on a layout error, after which the whole track is
				// given as discretionary data.
				byte[] Account = new byte[19];
				int accountLen = 0;
				byte[] CountryCode = new byte[3];
				int countryCodeLen = 0;
				byte[] surName = new byte[80];
				int surNameLen = 0;
				byte[] SurnamePrefix = new byte[80];
				int surnamePrefixLen = 0;
				byte[] FirstName = new byte[80];
				int firstNameLen = 0;
				byte[] MiddleInitial = new byte[80];
				int middleInitialLen = 0;
				byte[] Title = new byte[80];
				int titleLen = 0;
				byte[] ExperationDate = new byte[4];
				int experationDateLen = 0;
				byte[] serviceCode = new byte[3];
				int serviceCodeLen = 0;
				byte[] Discretional = new byte[80];
				int discretionalLen = 0;
				int formatType = 0; // 0:Format A 1:Format B
				int Initial = 0;
				int Unused = 0;
				int parser = 1;
				int dataflag = 1;
				int point = 0;
		
				// Format A as parsed here: format byte, surname up to 0x2f, first name up to 0x20
				// or 0x5f, an optional title after 0x20 up to 0x5f, then discretionary data from
				// the 0x5f on.
				if(TrackData[0] == 0x41) {
					// Format A
					logger.debug("Track1:Format A\u00ef\u00bf\u00bd@Checking");
					point++;
					// Surname Check
					while (point < TrackData.length && TrackData[point] != 0x2f) {
						surName[surNameLen] = TrackData[point];

						point++;
						surNameLen++;
					}
					// Without a 0x2f there is no name split, and the else branch further down
					// gives the whole track as discretionary data.
					if (point < TrackData.length && TrackData[point] == 0x2f) {
						point++;
					}else {
						dataflag = 0;
					}

					if(dataflag == 1) {
						// FirstName Check
						while (point < TrackData.length && TrackData[point] != 0x20 && TrackData[point] != 0x5f) {
							FirstName[firstNameLen] = TrackData[point];
							point++;
							firstNameLen++;
						}

						// Reaching the end without 0x20 or 0x5f rejects the layout; nothing else
						// is stored.
						if (point >= TrackData.length || (TrackData[point] != 0x20 && TrackData[point] != 0x5f)) {
							propData.setTrack1DiscretionaryData(TrackData);
							dataflag = 0;
						}

						if (dataflag == 1) {
							// Title Check
							switch (TrackData[point]) {
								case 0x20:
									point++;
									while (point < TrackData.length && TrackData[point] != 0x5f) {
										Title[titleLen] = TrackData[point];
										point++;
										titleLen++;
									}

									// A title not closed by 0x5f leaves the whole track as
									// discretionary data, and the terminator test below then
									// fails, so no name is stored.
									if (point >= TrackData.length || TrackData[point] != 0x5f) {
										propData.setTrack1DiscretionaryData(TrackData);
									}
									break;
								default:
									break;
							}
							// 終端判定
							if(point < TrackData.length && TrackData[point] == 0x5f) {
								while(point < TrackData.length) {

									Discretional[discretionalLen] = TrackData[point];
									point++;
									discretionalLen++;
								}
								// 名前終端の場合、実データまで返す
								byte[] AnalyzeData = new byte[surNameLen];		// 姓
								ByteBuffer.wrap(surName, 0, surNameLen).get(AnalyzeData);
								String surname = "";
								// new String decodes with the platform default charset, as do the
								// other field conversions here.
								surname = new String(AnalyzeData);
								propData.setSurname(surname);

								AnalyzeData = new byte[firstNameLen];	// 名前
								ByteBuffer.wrap(FirstName, 0, firstNameLen).get(AnalyzeData);
								String firstName = "";
								firstName = new String(AnalyzeData);
								propData.setFirstName(firstName);

								AnalyzeData = new byte[titleLen];	// タイトル部の全ての情報
								ByteBuffer.wrap(Title, 0, titleLen).get(AnalyzeData);
								String title = "";
								title = new String(AnalyzeData);
								propData.setTitle(title);

								AnalyzeData = new byte[discretionalLen];	// 予備情報の部分
								ByteBuffer.wrap(Discretional,0,discretionalLen).get(AnalyzeData);
								propData.setTrack1DiscretionaryData(AnalyzeData);
							}
						}
					}else {
						// Data Errorと判定
						propData.setTrack1DiscretionaryData(TrackData);
					}

				} else if( TrackData[0] == 0x42) {
					// Format B
					logger.debug("Track1:Format B\u00ef\u00bf\u00bd@Checking");
					// Format B: format byte, account up to 0x5e (at most 19 bytes), name field,
					// 0x5e, then expiry, service code and discretionary data.
					point++;

					// Account Number Check
					for(; point < TrackData.length && TrackData[point] != 0x5e && accountLen < 19; point++,accountLen++) {
						Account[accountLen] = TrackData[point];
					}
	
					if(point >= TrackData.length || TrackData[point] != 0x5e) {
						propData.setTrack1DiscretionaryData(TrackData);
					} else {
						point++;

						// When the account starts with the digits 5 and 9, the next three bytes
						// are taken as a country code and stepped over before the surname.
						if(Account[0] == 0x35 && Account[1] == 0x39 && point + 2 < TrackData.length) {
							CountryCode[0] = TrackData[point];
							CountryCode[1] = TrackData[point + 1];
							CountryCode[2] = TrackData[point + 2];
							point = point + 3;
							int CltryCodeflag = 1;
						}

						// SurName Check
						while (point < TrackData.length && TrackData[point] != 0x2f && TrackData[point] != 0x20 && TrackData[point] != 0x5e) {
							surName[surNameLen] = TrackData[point];
							point++;
							surNameLen++;
						}

						if (point < TrackData.length && (TrackData[point] == 0x2f || TrackData[point] == 0x20)){

							// A space after the surname starts a prefix, read up to 0x2f or 0x5e.
							// With 0x2f next the first name follows; with 0x5e next the surname
							// and prefix are moved into FirstName instead. Either way parser
							// becomes 0, so the plain first-name parsing below is skipped.
							if (TrackData[point] == 0x20) {
								point++;
								while (point < TrackData.length && TrackData[point] != 0x2f && TrackData[point] != 0x5e) {
									SurnamePrefix[surnamePrefixLen] = TrackData[point];
									point++;
									surnamePrefixLen++;
								}

								//姓−プレフィックスの終端判定
								if(point < TrackData.length && TrackData[point] == 0x2f) {
									parser = 0;
									point++;
									// The first name ends at 0x5e or at two spaces in a row; a
									// single space stays in the name.
									while (point < TrackData.length && TrackData[point] != 0x5e && (TrackData[point] != 0x20 || point + 1 >= TrackData.length || TrackData[point + 1] != 0x20 )) {
										FirstName[firstNameLen] = TrackData[point];
										point++;
										firstNameLen++;
									}
									// Trailing spaces are skipped; running out of data here
									// rejects the layout.
									while (point < TrackData.length && TrackData[point] != 0x5e && TrackData[point] == 0x20) {
										point++;
									}
									if(point < TrackData.length) {
									}else {
										propData.setTrack1DiscretionaryData(TrackData);
										dataflag = 0;
									}
								}else if (point < TrackData.length && TrackData[point] == 0x5e ) {
									parser = 0;
									// 姓とプレフィックスを名前として連結する
									int pointplace = 0;
									// Surname bytes come first, then a space unless the prefix
									// buffer starts with two spaces, then the prefix minus any
									// byte that starts a double space. The count is then cut by
									// one and the surname and prefix lengths are zeroed, so those
									// properties come out empty.
									while (pointplace < surNameLen) {
										FirstName[firstNameLen] = surName[pointplace];
										pointplace++;
										firstNameLen++;
									}
									surNameLen = 0;
									if (SurnamePrefix[0] != 0x20 | SurnamePrefix[1] != 0x20) {
										FirstName[firstNameLen] = 0x20;
										firstNameLen++;
									}
									for (int i = 0;i < surnamePrefixLen; i++) {
										if (SurnamePrefix[i] != 0x20 | SurnamePrefix[i+1] != 0x20) {
											FirstName[firstNameLen] = SurnamePrefix[i];
											firstNameLen++;
										}
									}
									firstNameLen--;
									surnamePrefixLen = 0;
							
								}else {
									propData.setTrack1DiscretionaryData(TrackData);
									dataflag = 0;
								}

							}

						}else {
							propData.setTrack1DiscretionaryData(TrackData);
							dataflag = 0;
						}
						// Plain Format B: the surname ended at 0x2f, so the first name runs from
						// after it to 0x20 or 0x5e.
						if (dataflag ==1 && parser ==1) {

							// 名前チェック
							point++;
							while (point < TrackData.length && TrackData[point] != 0x5e && TrackData[point] != 0x20) {
								FirstName[firstNameLen] = TrackData[point];
								point++;
								firstNameLen++;
							}

							if (point >= TrackData.length || (TrackData[point] != 0x20 && TrackData[point] != 0x5e)) {
								propData.setTrack1DiscretionaryData(TrackData);
								dataflag = 0;
							}

							// ミドルイニシャルチェック
							switch (point < TrackData.length ? TrackData[point] : 0) {
								case 0x20:
									point++;
									// After one or more spaces the middle initial runs up to 0x5e,
									// 0x20 or 0x2e; any other end rejects the layout.
									while (point < TrackData.length && TrackData[point] == 0x20) {
										point++;
									}

									while (point < TrackData.length && TrackData[point] != 0x5e && TrackData[point] != 0x20 && TrackData[point] != 0x2e) {
										MiddleInitial[middleInitialLen] = TrackData[point];
										point++;
										middleInitialLen++;
									}

									if (point < TrackData.length && (TrackData[point] == 0x5e || TrackData[point] == 0x20 || TrackData[point] == 0x2e)) {
									}else {
										propData.setTrack1DiscretionaryData(TrackData);
										dataflag = 0;
									}
									break;
								default:
									break;
							}

							// タイトルチェック
							if(dataflag == 1) {

								// 0x2e starts a title read up to 0x5e; a space only lets further
								// spaces be skipped before falling through to the default break.
								switch (TrackData[point]) {
									case 0x2e:
										int titleFlag = 1;
										point++;
										while (point < TrackData.length && TrackData[point] != 0x5e) {
											Title[titleLen] = TrackData[point];
											point++;
											titleLen++;
										}
										break;
									case 0x20:
										point++;
										while (point < TrackData.length && TrackData[point] == 0x20) {
											point++;
										}
									default:
										break;
								}
							}

							
						}

						// The name field must end at 0x5e; otherwise nothing after the name is
						// stored and only a discretionary value already set remains.
						if (dataflag ==1) {
							// 名前部の終端判定
							if(point < TrackData.length && TrackData[point] == 0x5e) {
								if (Initial == 1 && parser ==1) {
									for (int i =0;i < middleInitialLen;i++) {
										Title[i] = MiddleInitial[i];
									}
									titleLen = middleInitialLen;
									middleInitialLen = 0;
								}
							
								point++;

								// ExperationDate - Return【YY/MM】
								int RollbackPoint = point;

								// Needs at least five bytes left and a non-empty field. Four bytes
								// YYMM are accepted when YY is two digits and MM is 01 to 12, e.g.
								// 2512 gives length 4 and 2513 gives 0.
								if(point + 4 >= TrackData.length || TrackData[point] == 0x5e) {
								} else {
									ExperationDate[0] = TrackData[point];
									ExperationDate[1] = TrackData[point + 1];
									ExperationDate[2] = TrackData[point + 2];
									ExperationDate[3] = TrackData[point + 3];

									point = point + 3;
									// YYが00~99、かつMMが01~12の場合のみ有効とする
									if( ExperationDate[0] >= 0x30 &&  ExperationDate[0] <= 0x39 &&
										ExperationDate[1] >= 0x30 &&  ExperationDate[1] <= 0x39 ){
										if((ExperationDate[2] == 0x30 && ExperationDate[3] >= 0x31 && ExperationDate[3] <= 0x39) ||  (ExperationDate[2] == 0x31 && ExperationDate[3] >= 0x30 && ExperationDate[3] <= 0x32)){
											experationDateLen= 4;
										}else{
											experationDateLen = 0;
										}
									}else{
										experationDateLen = 0;
									}
								}
								// Service Code - Return
								point++;
								// The service code needs three digits and, in addition, a valid
								// expiry.
								if(point + 3 >= TrackData.length || TrackData[point] == 0x5e) {
								} else {
									// サービスコード返却
									serviceCode[0] = TrackData[point];
									serviceCode[1] = TrackData[point + 1];
									serviceCode[2] = TrackData[point + 2];
									point = point + 2;
									if( serviceCode[0] >= 0x30 &&  serviceCode[0] <= 0x39 && serviceCode[1] >= 0x30 &&  serviceCode[1] <= 0x39 && serviceCode[2] >= 0x30 &&  serviceCode[2] <= 0x39 &&
										experationDateLen != 0 ){
										serviceCodeLen = 3;
									}else{
										serviceCodeLen = 0;
									}
								}
								// Since a service code needs a valid expiry, point is rolled back
								// only when the expiry is invalid, and discretionary data then
								// starts right after the 0x5e. With both present, e.g. 2512101,
								// discretionary data starts after those seven bytes.
								if(serviceCodeLen != 3 && experationDateLen != 4){
									// 有効期限が取得できなかった場合には、ExperationDate部とServiceCode部の取得位置を戻す
									point = RollbackPoint;
								}else{
									point++;
								}
								// ディスクリショナルデータ部の返却
								while(point < TrackData.length) {
									Discretional[discretionalLen] = TrackData[point];
									point++;
									discretionalLen++;
								}

								// 分解した情報を返す
								// アカウントナンバー
								byte[] AnalyzeData = new byte[accountLen];
								ByteBuffer.wrap(Account, 0, accountLen).get(AnalyzeData);
								String accountNumber = "";
								accountNumber = new String(AnalyzeData);
								propData.setAccountNumber(accountNumber);

								//姓
								AnalyzeData = new byte[surNameLen];
								ByteBuffer.wrap(surName, 0, surNameLen).get(AnalyzeData);
								String surname = "";
								surname = new String(AnalyzeData);
								propData.setSurname(surname);

								// 名前プレフィックス
								AnalyzeData = new byte[surnamePrefixLen];
								ByteBuffer.wrap(SurnamePrefix, 0, surnamePrefixLen).get(AnalyzeData);
								String Suffix = "";
								Suffix = new String(AnalyzeData);
								propData.setSuffix(Suffix);
	
								// 名前
								AnalyzeData = new byte[firstNameLen];
								ByteBuffer.wrap(FirstName, 0, firstNameLen).get(AnalyzeData);
								String firstName = "";
								firstName = new String(AnalyzeData);
								propData.setFirstName(firstName);

								// ミドルイニシャル
								AnalyzeData = new byte[middleInitialLen];
								ByteBuffer.wrap(MiddleInitial, 0, middleInitialLen).get(AnalyzeData);
								String middleInitial = "";
								middleInitial = new String(AnalyzeData);
								propData.setMiddleInitial(middleInitial);

								// タイトル
								AnalyzeData = new byte[titleLen];	
								ByteBuffer.wrap(Title, 0, titleLen).get(AnalyzeData);
								String title = "";
								title = new String(AnalyzeData);
								propData.setTitle(title);

								// 有効期限
								AnalyzeData = new byte[experationDateLen];
								ByteBuffer.wrap(ExperationDate, 0, experationDateLen).get(AnalyzeData);
								String Expiration = "";
								Expiration = new String(AnalyzeData);
								propData.setExpirationDate(Expiration);

								// サービスコード
								AnalyzeData = new byte[serviceCodeLen];
								ByteBuffer.wrap(serviceCode, 0, serviceCodeLen).get(AnalyzeData);
								String serviceCodeString = "";
								serviceCodeString = new String(AnalyzeData);
								propData.setServiceCode(serviceCodeString);

								// 識別データ
								AnalyzeData = new byte[discretionalLen];	// 予備情報の部分
								ByteBuffer.wrap(Discretional, 0, discretionalLen).get(AnalyzeData);
								propData.setTrack1DiscretionaryData(AnalyzeData);
							}
						}
	
					}
				}else{
					// Format C ?
					logger.debug("Track1:Format C");
					// Any other format byte: no fields are split out and the whole track is
					// discretionary data.
					propData.setTrack1DiscretionaryData(TrackData);
				}
			}

			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()) {
				// DataをAsciiでセットする

				byte[] copyDataS = new byte[TrackData.length + 2];
				// 最初に"%"、最後に"?"を付与

				copyDataS[0] = 0x25;
				// With DecodeData on, Track1Data stays ASCII whether or not ParseDecodeData was
				// set, framed by the 0x25 and 0x3f sentinels only when TransmitSentinels is set.
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);
				propData.setTrack1Data(copyDataS);
			}else {
				// DataをAsciiでセットする
				propData.setTrack1Data(TrackData);
			}
		}
	}

	/*****************************************************************
	*     Track2のデータ解析をまとめて行う
	*
	******************************************************************/
	private void AnalyzeTrack2Data(byte[] Track) {

		// Works on a copy in which every 0x5e is replaced by 0x3D, so the separator test and the
		// stored Track2Data both see 0x3D and the caller's array is left unchanged.
		byte[] copyTrackData = new byte[Track.length];
		// "^"を"="に置き換える
		for(int i = 0; i < Track.length; i++) {
			if(Track[i] == 0x5e) {
				copyTrackData[i] = 0x3D;
			}else {
				copyTrackData[i] = Track[i];
			}
		}
		byte[] TrackData = copyTrackData;

		// Data Decode
		if(propData.getDecodeData() == false) {
			// 変換要求なし
			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()){
				// ";"と"?"の付与、
				// ASCII→生データ変換が必要
				byte[] copyDataS = new byte[TrackData.length + 2];
				copyDataS[0] = 0x3b;
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);
				for(int i = 0;i < copyDataS.length; i++) {
					// Without decoding, 0x30 is subtracted from each byte, sentinels included:
					// 0x3b becomes 0x0B and 0x3f becomes 0x0F.
					copyDataS[i] = (byte)(copyDataS[i] - 0x30);
				}
				propData.setTrack2Data(copyDataS);
			}else {
				// ";"と"?"を除いた"track2data"に対してASCII→生データ変換を実行
				for(int i=0;i<TrackData.length;i++){
					TrackData[i] = (byte)(TrackData[i] - 0x30);
				}
				// 分解すべきデータが無いので、track2にtrack2dataを設定し、返す
				propData.setTrack2Data(TrackData);
			}
		} else {
			// 変換要求あり

			if(propData.getParseDecodeData()) {
				// Discretional holds up to 35 bytes taken after the account and separator.
				byte[] Account = new byte[19];
				byte[] CountryCode = new byte[3];
				byte[] experationDate = new byte[4];
				byte[] serviceCode = new byte[3];
				byte[] Discretional = new byte[35]; 
				int point = 0;

				logger.debug("Track2 = " +new String(TrackData, 0, TrackData.length));

				// AccountNumber取得
				while (point < 19 && point < TrackData.length && TrackData[point] != 0x3D && TrackData[point] != 0x7E) {
					Account[point] = TrackData[point];
					point++;
				}

				if (point < TrackData.length && (TrackData[point] == 0x3D || TrackData[point] == 0x7E)) {
					// A track 1 account parsed earlier in the same data wins, since
					// CardDataAnalyze cleared the property and track 2 fills it only when empty;
					// which track comes first follows the record order in the data.
					if (propData.getAccountNumber().equals("") == true) {
						byte[] AnalyzeData = new byte[point];
						ByteBuffer.wrap(Account, 0, point).get(AnalyzeData);
						String accountNumber = "";
						accountNumber = new String(AnalyzeData);
						propData.setAccountNumber(accountNumber);
					}
					point++;

					if(Account[0] == 0x35 && Account[1] == 0x39 && point + 2 < TrackData.length) {
						CountryCode[0] = TrackData[point];
						CountryCode[1] = TrackData[point + 1];
						CountryCode[2] = TrackData[point + 2];
						point = point + 3;
					}

					// Everything left, expiry and service code included, goes to
					// Track2DiscretionaryData; those fields are not split out for track 2.
					int discretionalLen = 0;
					while(point < TrackData.length) {
						Discretional[discretionalLen] = TrackData[point];
						point++;
						discretionalLen++;
					}
					byte[] AnalyzeData = new byte[discretionalLen];
					ByteBuffer.wrap(Discretional, 0, discretionalLen).get(AnalyzeData);
					propData.setTrack2DiscretionaryData(AnalyzeData);
				}else{
					propData.setTrack2DiscretionaryData(TrackData);
				}
			
			}
			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()) {
				// DataをAsciiでセットする
				byte[] copyDataS = new byte[TrackData.length + 2];
				// 最初に";"、最後に"?"を付与

				copyDataS[0] = 0x3b;
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);
				propData.setTrack2Data(copyDataS);
			}else {
				// DataをAsciiでセットする
				propData.setTrack2Data(TrackData);
			}
		}
	}

	/**
	 * Track 3 is never split into fields: without DecodeData each byte, sentinels 0x3b and 0x3f
	 * included, has 0x30 subtracted; with DecodeData the ASCII bytes are stored, framed by
	 * sentinels only when TransmitSentinels is set.
	 */
	private void AnalyzeTrack3Data(byte[] TrackData) {

		// Data Decode
		if(propData.getDecodeData() == false) {
			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()){
				// ";"と"?"の付与、
				// ASCII→生データ変換が必要
				byte[] copyDataS = new byte[TrackData.length + 2];
				copyDataS[0] = 0x3b;
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);

				for(int i=0;i<copyDataS.length;i++){
					copyDataS[i] = (byte)(copyDataS[i] - 0x30);
				}
				propData.setTrack3Data(copyDataS);
			}else {
				// ";"と"?"を除いた"track3data"に対してASCII→生データ変換を実行
				for(int i=0;i<TrackData.length;i++){
					TrackData[i] = (byte)(TrackData[i] - 0x30);
				}
				// 分解すべきデータが無いので、track3にtrack3dataを設定し、返す
				propData.setTrack3Data(TrackData);
			}
		} else {
			// 変換要求あり
			// Start,End Sentinel 付与の有無
			if(propData.getTransmitSentinels()) {
				byte[] copyDataS = new byte[TrackData.length + 2];
				// 最初に";"、最後に"?"を付与

				copyDataS[0] = 0x3b;
				copyDataS[copyDataS.length-1] = 0x3f;
				ByteBuffer.wrap(TrackData).get(copyDataS, 1 , TrackData.length);
				propData.setTrack3Data(copyDataS);
			}else {
				propData.setTrack3Data(TrackData);
			}
		}
	}

	/**
	 * Stores the same unchanged bytes as both Track4Data and Track1Data; both branches do the
	 * same, so TransmitSentinels makes no difference.
	 */
	private void AnalyzeTrack4Data(byte[] TrackData) {

		// Start,End Sentinel 付与の有無
		if(propData.getTransmitSentinels()) {
			propData.setTrack4Data(TrackData);
			propData.setTrack1Data(TrackData);
		}else {
			propData.setTrack4Data(TrackData);
			propData.setTrack1Data(TrackData);
		}
	}
	/**
	 * フィルタからのイベントを処理する
	 *
	 * @param event ITECPKBFilterEventが渡されてくる．Events.EventTypeによって処理を分岐させる
	 */
	public void FilterEvent(TECPKBFilterEvent event)
	{
		// DeviceEnabledがfalseならリターンする
		if(propData.getDeviceEnabled() == false)
		{
			// Events arriving while disabled are dropped without reading anything from the port.
			logger.debug("FilterEvent:Device is not enabled");
			return;
		}

		// Event内のTypeによって処理を分岐させる
		switch (event.getEventType())
		{
			// Every path in this case ends in break, so it never falls into the default case.
			case 1://データ受信の場合

				// データ受信時の処理を実行
				logger.debug("FilterEvent:Data Available");
				// Receive an data.

				try
				{
					// The received bytes are scanned with the same record layout that
					// CardDataAnalyze parses.
					byte data[] = pHandle.ReceiveData();
					final int recvlen = data.length;
					logger.debug("recvlen="+recvlen);
					// An empty read queues no event at all.
					if (recvlen == 0)
					{
						logger.debug("FilterEvent: Data Len = 0");
						break;
					}

					// Autodisable Check
					if (propData.getAutoDisable())
					{
						try
						{
							disableDevice();
							propData.setDeviceEnabled(false);
						}
						catch (Exception e)
						{
							logger.warn("It failed in AutoDisable", e);
						}
					}

					int i = 0;
					byte B_C = 0;

					// Reset so each swipe reports only its own results.
					TrackxDataErr[0] = 0;
					TrackxDataErr[1] = 0;
					TrackxDataErr[2] = 0;
					TrackxDataErr[3] = 0;

					TrackxDataNum[3] = 0;
					TrackxDataNum[2] = 0;
					TrackxDataNum[1] = 0;
					TrackxDataNum[0] = 0;

					logger.debug("The MSR data was received. Data="+new String(data,0,recvlen));

					CurrentReadResult = 0;
					//Track data Check
					logger.debug("Check Track Error");
					// Scans byte by byte for a track marker. A good record sets that track's count
					// to 1 and jumps len + DATASTART bytes, so its payload is never mistaken for a
					// marker; an error record stores its code and the scan resumes at the next
					// byte. With fewer than eight bytes left after a good marker, scanning simply
					// continues byte by byte.
					while (i<recvlen) {
						if(data[i] >= 0x61 && data[i] <= 0x64) {
							B_C = data[i];
							switch (data[i+1]) {
								case 0x6E:
									// 正常受信
									switch (B_C) {
										case 0x61:
											TrackxDataNum[3] = 1;
											break;
										case 0x62:
											TrackxDataNum[0] = 1;
											break;
										case 0x63:
											TrackxDataNum[2] = 1;
											break;
										case 0x64:
											TrackxDataNum[1] = 1;
											break;
										default:
											break;
									}
									if(i+8 > recvlen){
										// ヘッダ検出失敗
										break;
									}

									// Same three-digit length as in CardDataAnalyze; digits 0, 2,
									// 3 move i forward by 28.
									int len = (data[i+2] - 0x30 & 0xff) * 100 + (data[i+3] - 0x30 & 0xff) * 10 + (data[i+4] - 0x30 & 0xff);
									i = i + len + DATASTART;
									continue;
								case 0x6C:
									// トラックエラーを受信 Parity error , LRC error
									switch (B_C) {
										case 0x61:
											// Error codes use the same index mapping as the
											// counts: 0x61 to index 3, 0x63 to index 2, 0x64 to
											// index 1 and 0x62 to index 0.
											TrackxDataErr[3] = (byte)0xCC;
											logger.error("track1 : LRC error. or Parity error.");
											break;
										case 0x62:
											TrackxDataErr[0] = (byte)0xCC;
											logger.error("track4 : LRC error. or Parity error.");
											break;
										case 0x63:
											TrackxDataErr[2] = (byte)0xCC;
											logger.error("track2 : LRC error. or Parity error.");
											break;
										case 0x64:
											TrackxDataErr[1] = (byte)0xCC;
											logger.error("track3 : LRC error. or Parity error.");
											break;
										default:
											break;
									}
									break;
								case 0x73:
									// Start Sentinelエラーを受信
									switch (B_C) {
										case 0x61:
											TrackxDataErr[3] = (byte)0xC9;
											logger.error("track1 : Start sentinel error.");
											break;
										case 0x62:
											TrackxDataErr[0] = (byte)0xC9;
											logger.error("track4 : Start sentinel error.");
											break;
										case 0x63:
											TrackxDataErr[2] = (byte)0xC9;
											logger.error("track2 : Start sentinel error.");
											break;
										case 0x64:
											TrackxDataErr[1] = (byte)0xC9;
											logger.error("track3 : Start sentinel error.");
											break;
										default:
											break;
									}
									break;
								default:
									break;
							}
						}
						i++;
					}
					// Example: a 0x6C status for track 2 alone leaves index 2 at 0xCC, giving
					// 0x0000CC00, or 52224.
					CurrentReadResult = ByteBuffer.wrap(TrackxDataErr).getInt(0);

					logger.debug("Create Event");
					// No error on any track: one data event with a copy of all received bytes and
					// status 0.
					if(TrackxDataErr[0] == 0 && TrackxDataErr[1] == 0 && TrackxDataErr[2] == 0 && TrackxDataErr[3] == 0) {

						//データイベント作成
						byte[] dataEventData = new byte[recvlen];
						ByteBuffer.wrap(data).get(dataEventData, 0, recvlen);
						eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, dataEventData);
						break;
					} else {
						// With DataCount set, the order is a continue-input error, a data event if
						// any track had a good record, readStop, then a clearing error.
						if (propData.getDataCount() != 0)
						{//datacount指定ありの場合
							// エラーイベント作成
							eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError" );
							if ((TrackxDataNum[0] != 0) || (TrackxDataNum[1] != 0) || (TrackxDataNum[2] != 0) || (TrackxDataNum[3] != 0))
							{
								//データイベント作成
								byte[] dataEventData = new byte[recvlen];
								ByteBuffer.wrap(data).get(dataEventData, 0, recvlen);
								eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, dataEventData);
							}

							//読み取りを停止する
							pHandle.readStop();
							// エラーイベント作成
							eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError" );
							break;
						}else
						{//datacount指定無しの場合
							logger.debug("propData.getErrorReportingType():"+propData.getErrorReportingType());
							// Per-track reporting: only requested tracks decide whether data is
							// still delivered.
							if(propData.getErrorReportingType()== MSR_ERT_TRACK )
							{
								//TracksToReadに合わせて読み取り対象トラックのデータ数を0xFFでマスクする
								byte[] readMask = new byte[4];
								// Bits 0 to 3 of TracksToRead map to indexes 3, 2, 1 and 0, the
								// TrackxDataNum layout, so the AND below zeroes counts of
								// unrequested tracks.
								switch (propData.getTracksToRead()) {
									case 1:
										readMask[3] = (byte)0xff;
										break;
									case 2:
										readMask[2] = (byte)0xff;
										break;
									case 3:
										readMask[2] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 4:
										readMask[1] = (byte)0xff;
										break;
									case 5:
										readMask[1] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 6:
										readMask[1] = (byte)0xff;
										readMask[2] = (byte)0xff;
										break;
									case 7:
										readMask[1] = (byte)0xff;
										readMask[2] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 8:
										readMask[0] = (byte)0xff;
										break;
									case 9:
										readMask[0] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 10:
										readMask[0] = (byte)0xff;
										readMask[2] = (byte)0xff;
										break;
									case 11:
										readMask[0] = (byte)0xff;
										readMask[2] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 12:
										readMask[0] = (byte)0xff;
										readMask[1] = (byte)0xff;
										break;
									case 13:
										readMask[0] = (byte)0xff;
										readMask[1] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									case 14:
										readMask[0] = (byte)0xff;
										readMask[1] = (byte)0xff;
										readMask[2] = (byte)0xff;
										break;
									case 15:
										readMask[0] = (byte)0xff;
										readMask[1] = (byte)0xff;
										readMask[2] = (byte)0xff;
										readMask[3] = (byte)0xff;
										break;
									default:
										break;
								}
								for (int t = 0; t < TrackxDataNum.length; t++) {
									TrackxDataNum[t] &= readMask[t];
								}


								// No requested track read well: reading stops with a plain
								// clearing failure and no data.
								if ((TrackxDataNum[0] == 0) && (TrackxDataNum[1] == 0) && (TrackxDataNum[2] == 0) && (TrackxDataNum[3] == 0))
								{
									//読み取りを停止する
									pHandle.readStop();
									// エラーイベント作成
									eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError" );
									break;
								}else
								{
									// エラーイベント作成
									eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError" );
									//データイベント作成
									byte[] dataEventData = new byte[recvlen];
									ByteBuffer.wrap(data).get(dataEventData, 0, recvlen);
									eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, dataEventData);

									// Example: TracksToRead 3 with a good track 1 and a 0x6C track
									// 2 keeps index 3 at 1, so the data is queued, reading stops
									// and the final extended error carries CurrentReadResult
									// 0x0000CC00.
									pHandle.readStop();
									// エラーイベント作成
									eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_EXTENDED, CurrentReadResult, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError" );
									break;
								}
							}else
							{
								// Any other ErrorReportingType: a track error ends the read with a
								// single clearing failure and no data.
								pHandle.readStop();
								eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError" );
								break;
							}
						}
					}
				}
				catch (Exception e)
				{
					// An exception while reading or scanning ends the read: a continue-input error
					// first when DataCount is set, then readStop and a clearing ReadError.
					logger.error("The error occurred by receiving data." , e);
					// エラーイベント作成
					if (propData.getDataCount() != 0)
					{
						// エラーイベント作成
						eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError" );
					}
					//読み取りを停止する
					pHandle.readStop();
					eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "ReadError" );
					break;
				}
			default://それ以外の場合
				logger.error("FilterEvent :Event type error");
				// Unknown event types put the device in the error state with -1 as the extended
				// code; with DataCount above zero an input-data error precedes the clearing one.
				if(propData.getDataCount() > 0)
				{
					propData.setState(JPOS_S_ERROR);

					// エラーイベント作成
					eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT_DATA, JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilterEvent.other");
					eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilter.other");
					break;
				}else
				{
					propData.setState(JPOS_S_ERROR);
					// エラーイベント作成
					eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TECPKBFilter Error:TECPKBFilter.other");
					break;
				}
		}
	}
}
