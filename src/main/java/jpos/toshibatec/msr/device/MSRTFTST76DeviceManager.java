/*
 * Drives a serial magnetic stripe reader for a JavaPOS MSR service. openDevice configures the port
 * from settings, opens it through the port handler and registers this object as the listener for
 * its events; enableDevice and disableDevice start and stop reading. When the port reports data,
 * serialEvent reads one packet, scans its track and status records to learn which tracks arrived
 * and which failed, and queues data and error events with the event manager. CardDataAnalyze takes
 * bytes in the same record format and fills the property data with raw track bytes and, when
 * decoding is on, parsed card fields. Both paths reset and then fill the shared fields
 * TrackxDataErr, TrackxDataNum and CurrentReadResult.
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
 * serialEvent below is the callback that openDevice registers with the port handler, and it is the
 * entry point for incoming card data.
 */
public class MSRTFTST76DeviceManager
    implements IMSRDeviceManager, JposConst, MSRConst,MSRServiceConst,
               SerialPortEventListener,SerialPortConst  {


	/**
	 * Queue for the data and error events that serialEvent builds; each event is addressed to the
	 * callbacks held by the discernment.
	 */
	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;

	/**
	 * Shared property store: serialEvent and CardDataAnalyze read the application's settings from
	 * it (DeviceEnabled, AutoDisable, TracksToRead, DecodeData and others), and CardDataAnalyze
	 * writes the decoded track fields into it.
	 */
	protected MSRPropData propData = null;
	protected MSRServiceDiscernment discernment = null;
	protected ISetting setting = null;
	/**
	 * Port handler that owns the serial port; setDevice must load its parameters before openDevice
	 * calls portOpen.
	 */
	protected MSRTFTST76PortHandler pHandle = null;

  private static Log logger =  LogFactory.getLog(MSRTFTST76DeviceManager.class);


	/**
	 * Per-track error bytes of TrackxDataErr packed big-endian into one int, so index 0 becomes
	 * the top byte; getCurrentDataStatus returns it, and serialEvent's per-track error reporting
	 * passes a copy of it as an extended error code.
	 */
	private int CurrentReadResult;
	/**
	 * Per-track error bytes laid out with index 3 for track 1, 2 for track 2 and 1 for track 3;
	 * analyzeStatusTFT never writes index 0. serialEvent swaps in a new array from
	 * analyzeStatusTFT, so do not hold a reference to the old one.
	 */
	private byte [] TrackxDataErr = new byte[4];
	/**
	 * Same index layout as TrackxDataErr. CardDataAnalyze stores each track's payload length here,
	 * while serialEvent stores 1 or 0 for whether a track record arrived without error.
	 */
	private byte [] TrackxDataNum = new byte[4];

	private String DEVICE_DESCRIPTION = "TEC MSR for MSRTFTST-76";
	private String DEVICE_NAME = "MSRTFTST-76";

	private static final int DATASTART = 2;
	private static final int HEADER_FOOTER_SIZE = 2;

	/**
	 * Looks up every collaborator through its factory keyed by the discernment (the port handler
	 * through getInstance with no key) and opens nothing; openDevice does the port work.
	 */
	public MSRTFTST76DeviceManager(MSRServiceDiscernment md) {
		this.discernment = md;
		this.eventThread = MSREventThreadFactory.getInstance(
				this.discernment, null);
		this.eventMgr = MSREventManagerFactory.getInstance(this.discernment,
				null);

		this.propData = MSRPropData.getInstance(this.discernment);
		this.setting = MSRSettingFactory.getInstance(this.discernment);
		this.pHandle = MSRTFTST76PortHandler.getInstance();

		this.CurrentReadResult = 0;
	}

	public String getPhysicalDeviceDescription(){
		return DEVICE_DESCRIPTION;
	}

	public String getPhysicalDeviceName(){
		return DEVICE_NAME;
	}

	/**
	 * Runs setDevice before portOpen so the port parameters are loaded when it opens. setDevice's
	 * own JposException, or a NumberFormatException from a non-numeric baudrate, passes out
	 * unwrapped, while failures of portOpen and listener registration become JPOS_E_ILLEGAL
	 * carrying the cause.
	 */
	public void openDevice(Object openArg) throws JposException {

		this.setDevice();

		try {

			logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
            // The deviceBus value passed here has already been checked by setDevice to equal
            // "RS232".
            pHandle.portOpen(setting.getSetting("deviceBus"),1000);
		} catch (Exception e) {
			logger.error("It failed in the port Open.");
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the port Open." , e);
		}

		try {
			logger.debug("pHandle.setRecvListener(this,LISTEN_ALL)");
			// -1: listen to all serial port events
			pHandle.setRecvListener(this,-1);
		} catch (Exception e) {
			logger.error("It failed in the registration of the SerialPortEventListener.");
			throw new JposException(JPOS_E_ILLEGAL, "It failed in the registration of the SerialPortEventListener.", e);
		}
	}

	public void closeDevice() throws JposException {

    pHandle.close();
	}

	/**
	 * Only starts reading on the port. serialEvent drops every port event while propData reports
	 * the device disabled, so no data is delivered until that flag is true.
	 */
	public void enableDevice() throws JposException {
		logger.debug("DataReadStart()");
		pHandle.readStart();
	}

	/**
	 * Stops reading on the port without touching propData's DeviceEnabled flag; serialEvent's
	 * auto-disable path sets that flag itself.
	 */
	public void disableDevice() throws JposException{
		pHandle.readStop();
	}

	/**
	 * Forwards the bytes to the port handler unchanged.
	 */
	public void writeDevice(byte[] value) throws JposException {
		pHandle.sendCommand(value);
	}

	/**
	 * Returns zero and leaves value untouched; card data reaches the caller through the data
	 * events queued by serialEvent instead.
	 */
	public int readDevice(byte[] value, int maxCount) throws JposException{
		return 0;
	}

	public Object deviceIOCtrl(int ctlCode, Object obj) throws JposException{
		return null;
	}

	public int getCapPowerReporting() {
		return 0;
	}

	public int getPowerNotify() {
		return 0;
	}

	public void setPowerNotify(int value) throws JposException{
	}

	/**
	 * Taken from propData, not queried from the device.
	 */
	public int getPowerState(){

		return propData.getPowerState();
	}

	public boolean getCapStatisticsReporting() {
		return false;
	}

	public boolean getCapUpdateStatistics() {
		return false;
	}

	public String retrieveStatistics(String[] value) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void resetStatistics (String value) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void updateStatistics (String value) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public boolean getCapCompareFirmwareVersion(){
		return false;
	}

	public boolean getCapUpdateFirmware(){
		return false;
	}

	public void compareFirmwareVersion(String fName, int[] status) throws JposException{
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	public void updateFirmware(String fName) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "not support.");
	}

	/**
	 * True when the modelName setting is "MSRTFTST-76"; any other model throws JPOS_E_ILLEGAL
	 * instead of returning false. The two JIS getters below follow the same rule but return false.
	 */
	public boolean getCapISO() throws JposException{
		if(setting.getSetting("modelName").equals("MSRTFTST-76")){
            return true;
        }
        else{
        	throw new JposException(JPOS_E_ILLEGAL,"ModelName is NG.");
        }
	}

	public boolean getCapJISOne() throws JposException{
		if(setting.getSetting("modelName").equals("MSRTFTST-76")){
            return false;
        }
        else{
        	throw new JposException(JPOS_E_ILLEGAL,"ModelName is NG.");
        }
	}

	public boolean getCapJISTwo()throws JposException{
		if(setting.getSetting("modelName").equals("MSRTFTST-76")){
            return false;
        }
        else{
            throw new JposException(JPOS_E_ILLEGAL,"ModelName is NG.");
        }
	}

	public boolean getCapTransmitSentinels()throws JposException{
		return true;
	}

	/**
	 * Zero writable tracks, consistent with writeTracks throwing below.
	 */
	public int getCapWritableTracks()throws JposException{
		return 0;
	}

	public int getEncodingMaxLength()throws JposException{
		return 0;
	}

	public void writeTracks( byte data[] , int tracks )throws JposException{
		throw new JposException(JPOS_E_ILLEGAL, "This method was not supported");
	}

	/**
	 * Clears all track output in propData and both per-track arrays, then walks the input as
	 * records. Each record must start with 0x54 ('T'). Its second byte selects track 1, 2 or 3
	 * (0x31 to 0x33) or a status record (0x53, skipped), and it ends before the next CR LF pair. A
	 * track's payload, the record minus its two header bytes, reaches its analyzer only when
	 * TracksToRead has that track's bit (1, 2 or 4). The return packs TrackxDataNum big-endian:
	 * "T1" with 5 payload bytes and "T2" with 3, with TracksToRead 3, give {0,0,3,5} and return
	 * 0x305 = 773.
	 */
	public int CardDataAnalyze(Object cardData)throws Exception{
		byte[] byteinfo=null;
		int ReceiverCount = 0;
		int datalong = 0;

		this.TrackxDataErr[0]=0;
		this.TrackxDataErr[1]=0;
		this.TrackxDataErr[2]=0;
		this.TrackxDataErr[3]=0;
		this.CurrentReadResult = 0;
		this.logger.debug("analysis MSR card data.");
		this.TrackxDataNum[3]=0;
		this.TrackxDataNum[2]=0;
		this.TrackxDataNum[1]=0;
		this.TrackxDataNum[0]=0;
		// Cleared first so a track that is absent, not requested or not parsed reads as empty
		// rather than keeping the previous card's values.
		this.propData.setAccountNumber("");
		this.propData.setExpirationDate("");
		this.propData.setFirstName("");
		this.propData.setMiddleInitial("");
		this.propData.setServiceCode("");
		this.propData.setSuffix("");
		this.propData.setSurname("");
		this.propData.setTitle("");
		this.propData.setTrack1Data(new byte[0]);
		this.propData.setTrack1DiscretionaryData(new byte[0]);
		this.propData.setTrack2Data(new byte[0]);
		this.propData.setTrack2DiscretionaryData(new byte[0]);
		this.propData.setTrack3Data(new byte[0]);
		this.propData.setTrack4Data(new byte[0]);
		int j = 0;
		byte[] data = (byte[])cardData;
		byte[] RecBuffer = new byte[256];
		logger.debug("data length = " + data.length);
        if(setting.getSetting("modelName").equals("MSRTFTST-76")){
        	logger.debug("MSRTFTST-76");
        	// Handles one record per pass and throws JPOS_E_ILLEGAL as soon as a record does not
        	// begin with 'T', so a stray byte between records rejects the whole input.
        	while(ReceiverCount<data.length){
                if(data[ReceiverCount] != 0x54){
                    logger.debug("it can't get STX");
                    throw new JposException(JPOS_E_ILLEGAL, " Data Format Error ");
                }
                j = 0;
                // Copies the record, header included, into RecBuffer until the next two input
                // bytes are CR LF, then steps past them without copying them. For "T1AB\r\n", j
                // ends at 4 and the payload is "AB"; a final record with no CR LF runs to the end
                // of the input.
                while(ReceiverCount < data.length){
                    RecBuffer[j] = data[ReceiverCount];
                    j++;
                    ReceiverCount++;
                    if(ReceiverCount+1 < data.length  && data[ReceiverCount] == 0x0d && data[ReceiverCount+1] == 0x0a){
                        ReceiverCount = ReceiverCount + 2;
                        break;
                    }
                }
                // An unknown record type rejects the whole input with JPOS_E_ILLEGAL, even if
                // earlier tracks were already stored in propData.
                switch(RecBuffer[1]){
                case 0x31:
                	logger.debug("ISO-Track1");
                    // The listed values are exactly those from 1 to 15 with bit 1 set; any other
                    // value, including ones above 15, leaves track 1 unread with length 0.
                    switch(this.propData.getTracksToRead()){
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 15:
                            // A record holding only its header gives an empty payload, which skips
                            // the analyzer and records length 0.
                            byteinfo = new byte[j-2];
                            ByteBuffer.wrap(RecBuffer, 2, j-2 ).get(byteinfo, 0, j-2);
                            if(byteinfo.length != 0 ){
                            	AnalyzeTrack1Data(byteinfo);
                            }
                            // The length is cast to a byte, so a payload longer than 127 bytes is
                            // stored as a negative value (200 becomes -56) and changes the packed
                            // return value.
                            TrackxDataNum[3] = (byte)(j-2);
                            break;
                        default:
                            TrackxDataNum[3] = 0x00;
                            break;
                    }
                    break;
                case 0x32:
                	logger.debug("ISO-Track2");
                    // The listed values are exactly those from 1 to 15 with bit 2 set.
                    switch(this.propData.getTracksToRead()){
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                            byteinfo = new byte[j-2];
                            ByteBuffer.wrap(RecBuffer, 2, j-2 ).get(byteinfo, 0, j-2);
                            if(byteinfo.length != 0 ){
                            	AnalyzeTrack2Data(byteinfo);
                            }
                            TrackxDataNum[2] = (byte)(j-2);
                            break;
                        default:
                            TrackxDataNum[2] = 0x00;
                            break;
                    }
                    break;
                case 0x33:
                	logger.debug("ISO-Track3");
                    // The listed values are exactly those from 1 to 15 with bit 4 set.
                    switch(this.propData.getTracksToRead()){
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        	byteinfo = new byte[j-2];
                            ByteBuffer.wrap(RecBuffer, 2, j-2 ).get(byteinfo, 0, j-2);
                            if(byteinfo.length != 0 ){
                            	AnalyzeTrack3Data(byteinfo);
                            }
                            TrackxDataNum[1] = (byte)(j-2);
                            break;
                        default:
                            TrackxDataNum[1] = 0x00;
                            break;
                    }
                    break;
                 // Status records are accepted but not read here; serialEvent is where their error
                 // bits are decoded.
                 case 0x53:
                 	break;
                 default:
                 	 	throw new JposException(JPOS_E_ILLEGAL, " Data Format Error ");
                 }
                logger.debug("Finish One Track Analyze");
            }
        	// Comes out as 0 here: TrackxDataErr was zeroed above and nothing in this method
        	// writes it.
        	this.CurrentReadResult = java.nio.ByteBuffer.wrap(this.TrackxDataErr).getInt(0);
        	datalong = java.nio.ByteBuffer.wrap(this.TrackxDataNum).getInt(0);
        	return datalong;
        }else{
        	logger.debug("MODEL NAME is Wrong");
        	throw new JposException(JPOS_E_ILLEGAL, " MODEL NAME is Wrong ");
        }
	}
	/**
	 * Returns whichever of serialEvent or CardDataAnalyze last set CurrentReadResult.
	 */
	public int getCurrentDataStatus(){
		return this.CurrentReadResult;
	}

	/**
	 * Stores track 1 in one of two forms chosen by DecodeData. When DecodeData is false every byte
	 * is lowered by 0x20, so ASCII space becomes 0 and 'A' (0x41) becomes 0x21. With
	 * TransmitSentinels set, the '%' (0x25) and '?' (0x3F) sentinels are added first and lowered
	 * too, to 0x05 and 0x1F. When DecodeData is true the bytes stay ASCII, are parsed into name
	 * fields if ParseDecodeData is set, and are stored with unlowered sentinels if requested. The
	 * undecoded branch without sentinels lowers the caller's array in place.
	 */
	private void AnalyzeTrack1Data(byte[] data)  {

		if(!this.propData.getDecodeData()){
			if(this.propData.getTransmitSentinels()){
				byte[] TrackData = new byte [data.length+2];
				TrackData[0] = 0x25;
				TrackData[TrackData.length-1] = 0x3F;
				ByteBuffer.wrap(data).get(TrackData, 1, data.length);

				for (int i=0; i< TrackData.length ; i++){
					TrackData[i] = (byte)( TrackData[i] - 0x20 ) ;
				}

				this.propData.setTrack1Data(TrackData);
			}else{
				for (int i=0; i< data.length; i++){
					data[i] = (byte)( data[i] - 0x20 ) ;
				}
				this.propData.setTrack1Data(data);
			}
		}else{
			if(this.propData.getParseDecodeData()) {
				// errorflag true means the fields read so far are well formed and parsing goes on;
				// false means the whole track has already been stored as discretionary data and no
				// name field will be set. errorflagASupposition stays true while the first name is
				// still to be read by the shared path after a '/'.
				boolean errorflag = true;
				boolean errorflagASupposition = true;
				int  j;
				byte[] AccountNumber = new byte[19];
				int AccountNumberDataIndex = 0;
				byte IAN[] = new byte[3];
				int k = 2;
				byte[] SurName = new byte[80];
				int SurNameDataIndex = 0;
				byte[] Suffix = new byte[80];
				int SuffixDataIndex = 0;
				byte[] FirstName = new byte[80];
				int FisrtNameDataIndex = 0;
				byte[] MiddleName = new byte[80];
				int MiddleNameDataIndex = 0;
				byte[] Title = new byte[80];
				int TitleDataIndex = 0;
				byte[] ExpirationDate = new byte[4];
				int ExpirationDateDataIndex = 0;
				byte[] ServiceCode = new byte[3];
				int ServiceCodeDataIndex = 0;
				byte[] DiscretionaryData = new byte[80];
				int DiscretionaryDataIndex = 0;
				int StartForTitleAndName = 0;
				int EndForTitleAndName = 0;
				boolean ExistTitle = false;
				int i = 0;

				// Format A: after 'A', the surname runs to '/', the first name to a space or '_',
				// an optional title follows the space up to '_', and the rest from '_' on is
				// discretionary data. "ASMITH/JOHN MR_123" gives Surname "SMITH", FirstName
				// "JOHN", Title "MR" and discretionary data "_123".
				if (data[i]==0x41) {
					logger.debug("Track1:Format A\ufffd@Checking");
					i++;
					while(i < data.length && data[i] != 0x2F){
						SurName[SurNameDataIndex] = data[i];
						i++;
						SurNameDataIndex++;
					}
					if(i < data.length && data[i] == 0x2F) {
						i++;
						while(i < data.length && data[i] != 0x20 && data[i] != 0x5F){
							FirstName[FisrtNameDataIndex] = data[i];
							i++;
							FisrtNameDataIndex++;
						}
						if(i < data.length && (data[i] == 0x20 || data[i] == 0x5F )) {
							errorflag = true;
						}else{
							errorflag = false;
							this.propData.setTrack1DiscretionaryData(data);
						}
					}else{
						errorflag = false;
						this.propData.setTrack1DiscretionaryData(data);
					}

					if(errorflag == true) {
						// A first name that ended at '_' has no title, so the default case goes
						// straight on to the discretionary step.
						switch(data[i]) {
						case 0x20:
							i++;
							while(i < data.length && data[i] != 0x5F){
								Title[TitleDataIndex] = data[i];
								i++;
								TitleDataIndex++;
							}
							// A title with no closing '_' stores the whole track as discretionary
							// data, and the check below then skips setting the names.
							if(i >= data.length || data[i] != 0x5F) {
								this.propData.setTrack1DiscretionaryData(data);
							}
							break;
						default:
							break;
						}
						if(i < data.length && data[i] == 0x5F){
							// the discretionary data keeps the leading '_'
							while(i < data.length){
								DiscretionaryData[DiscretionaryDataIndex] = data[i];
								i++;
								DiscretionaryDataIndex++;
							}
							byte [] subbyteinfo1_2 = new byte[SurNameDataIndex];
							ByteBuffer.wrap(SurName).get(subbyteinfo1_2, 0, SurNameDataIndex);
							String Sur = new String(subbyteinfo1_2);
							this.propData.setSurname(Sur);
							byte [] subbyteinfo1_3 = new byte[FisrtNameDataIndex];
							ByteBuffer.wrap(FirstName).get(subbyteinfo1_3, 0, FisrtNameDataIndex);
							String First = new String(subbyteinfo1_3);
							this.propData.setFirstName(First);
							byte [] subbyteinfo1_4 = new byte[TitleDataIndex];
							ByteBuffer.wrap(Title).get(subbyteinfo1_4, 0, TitleDataIndex);
							String Titl = new String(subbyteinfo1_4);
							this.propData.setTitle(Titl);
							byte [] subbyteinfo1_6 = new byte[DiscretionaryDataIndex];
							ByteBuffer.wrap(DiscretionaryData).get(subbyteinfo1_6, 0, DiscretionaryDataIndex);
							this.propData.setTrack1DiscretionaryData(subbyteinfo1_6);
						}
					}
				}else if(data[i] == 0x42) {
					// Format B: after 'B' the account number runs to '^' (0x5E), at most 19 bytes.
					// Without a '^' right after those bytes the whole track becomes discretionary
					// data.
					logger.debug("Track1:Format B\ufffd@Checking");
					i++;
					while(i < data.length && data[i] != 0x5E && AccountNumberDataIndex < 19 ){
						AccountNumber[AccountNumberDataIndex] = data[i];
						i++;
						AccountNumberDataIndex++;
					}
					if(i < data.length && data[i] == 0x5E){
						i++;
					}else{
						errorflag = false;
						this.propData.setTrack1DiscretionaryData(data);
					}

					if (errorflag == true) {
						// When the account number begins "59", the three bytes after the '^' are
						// taken into IAN and skipped before the name.
						if (AccountNumber[0] == 0x35 && AccountNumber[1] == 0x39 && i+2 < data.length) {
							IAN[0] = data[i];
							IAN[1] = data[i+1];
							IAN[2] = data[i+2];
							k++;
							i=i+3;
						}
						// The surname ends at '/', at a space or at '^'. A '/' leads to the shared
						// first-name step below, a space leads to the suffix branch, and '^' or
						// the end of data stores the whole track as discretionary data.
						while(i < data.length && data[i] != 0x2F && data[i] != 0x20 && data[i] != 0x5E){
							SurName[SurNameDataIndex] = data[i];
							i++;
							SurNameDataIndex++;
						}
						if(i >= data.length || (data[i] != 0x2F && data[i] != 0x20)){
							errorflag = false;
							this.propData.setTrack1DiscretionaryData(data);
						}else if(data[i] == 0x20){
							// After a space, text up to '/' or '^' is taken as a suffix. If '/'
							// follows, the first name is read here and the shared first-name step
							// is turned off; if '^' follows, the surname and suffix text are moved
							// into FirstName, and Surname and Suffix are left empty.
							i++;
							while(i < data.length && data[i] != 0x2F && data[i] != 0x5E){
								Suffix[SuffixDataIndex] = data[i];
								i++;
								SuffixDataIndex++;
							}
							if(i < data.length && data[i] == 0x2F){
								errorflagASupposition = false;
								i++;
								// Inside this first name a single space is kept, so "JOHN Q" stays
								// whole; two spaces in a row or a '^' end it, and the spaces
								// before the '^' are skipped next.
								while(i < data.length && data[i] != 0x5E && (data[i]!=0x20 || i+1 >= data.length || data[i+1]!=0x20)){
									FirstName[FisrtNameDataIndex] = data[i];
									i++;
									FisrtNameDataIndex++;
								}
								while(i < data.length && data[i] != 0x5E && data[i]==0x20){
									i++;
								}
								if (i >= data.length){
									errorflag = false;
									this.propData.setTrack1DiscretionaryData(data);
								}
							}else if(i < data.length && data[i] == 0x5E){
								errorflagASupposition = false;
								j = 0;
								while(j < SurNameDataIndex){
									FirstName[FisrtNameDataIndex] = SurName[j];
									j++;
									FisrtNameDataIndex++;
								}
								SurNameDataIndex = 0;
								if (Suffix[0] !=0x20 | Suffix[1]!=0x20){
									FirstName[FisrtNameDataIndex] = 0x20;
									FisrtNameDataIndex++;
								}
								for (int sj=0;sj<SuffixDataIndex;sj++){
									if(Suffix[sj] !=0x20 | Suffix[sj+1]!=0x20){
										FirstName[FisrtNameDataIndex] = Suffix[sj];
										FisrtNameDataIndex++;
									}
								}
								FisrtNameDataIndex --;
								SuffixDataIndex = 0;
							}else{
								errorflag = false;
								this.propData.setTrack1DiscretionaryData(data);
							}
						}
						// Shared path for a surname ended by '/'. The increment steps past the
						// '/', the first name runs to a space or '^', a middle name follows the
						// spaces up to '^', a space or '.', and text after a '.' up to '^' becomes
						// the title. "B1234^DOE/JANE A.DR^2512101XYZ" gives Account "1234",
						// Surname "DOE", FirstName "JANE", MiddleInitial "A", Title "DR",
						// ExpirationDate "2512", ServiceCode "101" and discretionary data "XYZ".
						if(errorflag == true && errorflagASupposition == true){
							i++;
							while(i < data.length && data[i] != 0x5E && data[i] != 0x20){
								FirstName[FisrtNameDataIndex] = data[i];
								i++;
								FisrtNameDataIndex++;
							}
							if(i >= data.length || (data[i] != 0x20 && data[i] != 0x5E)){
								this.propData.setTrack1DiscretionaryData(data);
								errorflag = false;
							}
							// Switches on 0 once i has reached the end of data, which takes the
							// default case instead of reading past the array.
							switch(i < data.length ? data[i] : 0){
							case 0x20:
								i++;
								while(i < data.length && data[i] != 0x5E && data[i] == 0x20){
									i++;
								}
								while(i < data.length && data[i] != 0x5E && data[i] != 0x20
										&& data[i] != 0x2E){
									MiddleName[MiddleNameDataIndex] = data[i];
									i++;
									MiddleNameDataIndex++;
								}
								if(i >= data.length || (data[i] != 0x5E && data[i] != 0x20
										&& data[i] != 0x2E)) {
									this.propData.setTrack1DiscretionaryData(data);
									errorflag = false;
								}
								break;
							default:
								break;
							}
							if(errorflag == true){
								switch(data[i]){
								case 0x20:
									i++;
									while(i < data.length && data[i] != 0x5E && data[i] == 0x20){
										i++;
									}
									break;
								case 0x2E:
									i++;
									while(i < data.length && data[i] != 0x5E){
										Title[TitleDataIndex] = data[i];
										i++;
										TitleDataIndex++;
									}
									break;
								default:
									break;
								}
							}
						}
						// Only a '^' after the name fields leads on to the expiration date,
						// service code and discretionary data; otherwise no Format B field is set
						// here.
						if(errorflag == true && i < data.length && data[i] == 0x5E){
							if(ExistTitle == true && errorflagASupposition == true){
								j = 0;
								while(j < MiddleNameDataIndex){
									Title[j] = MiddleName[j];
									j++;
								}
								TitleDataIndex = MiddleNameDataIndex;
								MiddleNameDataIndex = 0;
							}
							// k keeps the position just after this '^' so discretionary data can
							// restart there.
							i++;
							k = i;
							if(i < data.length && data[i] != 0x5E){
								// The date is read only when at least one byte follows its four
								// bytes. It is kept when the first two are digits and the last two
								// form 01 to 12, so "2512" passes and "2513" does not.
								if (i+4 < data.length) {
									ExpirationDate[0] = data[i];
									ExpirationDate[1] = data[i+1];
									ExpirationDate[2] = data[i+2];
									ExpirationDate[3] = data[i+3];
									i = i + 3;
									if( 0x30 <= ExpirationDate [0] && ExpirationDate[0] <= 0x39
											&& 0x30 <= ExpirationDate [1] && ExpirationDate[1] <= 0x39 ){
										if( (ExpirationDate[2] == 0x30 && 0x31 <= ExpirationDate [3] && ExpirationDate[3] <= 0x39)
												|| (ExpirationDate[2] == 0x31 && 0x30 <= ExpirationDate [3] && ExpirationDate[3] <= 0x32)){
											ExpirationDateDataIndex = 4;
										}else{
											ExpirationDateDataIndex = 0;
										}
									}else{
										ExpirationDateDataIndex = 0;
									}
								}
							}

							i++;
							if(i < data.length && data[i] != 0x5E){
								// The service code needs at least one byte after its three, must
								// be three digits, and is kept only when the date was kept too.
								if (i+3 < data.length) {
									ServiceCode[0] = data[i];
									ServiceCode[1] = data[i+1];
									ServiceCode[2] = data[i+2];
									i = i + 2;
									if( ( 0x30 <= ServiceCode [0] && ServiceCode[0] <= 0x39 )
											&& ( 0x30 <= ServiceCode [1] && ServiceCode[1] <= 0x39 )
											&& ( 0x30 <= ServiceCode [2] && ServiceCode[2] <= 0x39 )){
										if(ExpirationDateDataIndex != 0){
											ServiceCodeDataIndex = 3;
										}else{
											ServiceCodeDataIndex = 0;
										}
									}else{
										ServiceCodeDataIndex = 0;
									}
								}
							}

							// without a valid expiration date or service code, everything after '^' is discretionary data
							if(ServiceCodeDataIndex == 3 || ExpirationDateDataIndex == 4){
								i++;
							}else{
								i = k;
							}
							while(i < data.length){
								DiscretionaryData[DiscretionaryDataIndex] = data[i];
								i++;
								DiscretionaryDataIndex++;
							}

							// Each field is copied out of its fixed buffer up to its index and
							// turned into a String with the platform default charset.
							byte [] subbyteinfo1_1 = new byte[AccountNumberDataIndex];
							ByteBuffer.wrap(AccountNumber).get(subbyteinfo1_1, 0, AccountNumberDataIndex);
							String AN = new String(subbyteinfo1_1);
							this.propData.setAccountNumber(AN);
							byte [] subbyteinfo1_2 = new byte[SurNameDataIndex];
							ByteBuffer.wrap(SurName).get(subbyteinfo1_2, 0, SurNameDataIndex);
							String Sur = new String(subbyteinfo1_2);
							this.propData.setSurname(Sur);
							byte [] subbyteinfo1_3 = new byte[SuffixDataIndex];
							ByteBuffer.wrap(Suffix).get(subbyteinfo1_3, 0, SuffixDataIndex);
							String Suf = new String(subbyteinfo1_3);
							this.propData.setSuffix(Suf);
							byte [] subbyteinfo1_4 = new byte[FisrtNameDataIndex];
							ByteBuffer.wrap(FirstName).get(subbyteinfo1_4, 0, FisrtNameDataIndex);
							String First = new String(subbyteinfo1_4);
							this.propData.setFirstName(First);
							byte [] subbyteinfo1_5 = new byte[MiddleNameDataIndex];
							ByteBuffer.wrap(MiddleName).get(subbyteinfo1_5, 0, MiddleNameDataIndex);
							String Middle = new String(subbyteinfo1_5);
							this.propData.setMiddleInitial(Middle);
							byte [] subbyteinfo1_6 = new byte[TitleDataIndex];
							ByteBuffer.wrap(Title).get(subbyteinfo1_6, 0, TitleDataIndex);
							String Titl = new String(subbyteinfo1_6);
							this.propData.setTitle(Titl);
							byte [] subbyteinfo1_7 = new byte[ExpirationDateDataIndex];
							ByteBuffer.wrap(ExpirationDate).get(subbyteinfo1_7, 0, ExpirationDateDataIndex);
							String Expiration = new String(subbyteinfo1_7);
							this.propData.setExpirationDate(Expiration);
							byte [] subbyteinfo1_8 = new byte[ServiceCodeDataIndex];
							ByteBuffer.wrap(ServiceCode).get(subbyteinfo1_8, 0, ServiceCodeDataIndex);
							String Service = new String(subbyteinfo1_8);
							this.propData.setServiceCode(Service);
							byte [] subbyteinfo1_9 = new byte[DiscretionaryDataIndex];
							ByteBuffer.wrap(DiscretionaryData).get(subbyteinfo1_9, 0, DiscretionaryDataIndex);
							this.propData.setTrack1DiscretionaryData(subbyteinfo1_9);
						}
					}
				} else {
					// Any first byte other than 'A' or 'B' stores the whole track as discretionary
					// data with no field parsing.
					logger.debug("Track1:Format C");
					this.propData.setTrack1DiscretionaryData(data);
				}
			}
			// Track1Data keeps the ASCII bytes here, framed by '%' and '?' when TransmitSentinels
			// is set; no 0x20 shift is applied on the decoded path.
			if(this.propData.getTransmitSentinels()) {
				byte[] TrackData = new byte [data.length+2];
				TrackData[0] = 0x25;
				TrackData[TrackData.length-1] = 0x3F;
				ByteBuffer.wrap(data).get(TrackData, 1, data.length);
				this.propData.setTrack1Data(TrackData);
			}else{
				this.propData.setTrack1Data(data);
			}
		}
	}

	/**
	 * Same layout as track 1, with an offset of 0x30 instead of 0x20, so ASCII '0' becomes 0, and
	 * ';' (0x3B) as the start sentinel; on the undecoded path the sentinels become 0x0B and 0x0F.
	 */
	private void AnalyzeTrack2Data(byte[] data) {

		if(!this.propData.getDecodeData()){
		if(this.propData.getTransmitSentinels()){
			byte[] TrackData = new byte [data.length+2];
			TrackData[0] = 0x3B;
			TrackData[TrackData.length-1] = 0x3F;
			ByteBuffer.wrap(data).get(TrackData, 1, data.length);
			for (int i=0; i< TrackData.length ; i++){
				TrackData[i] = (byte)( TrackData[i] - 0x30 ) ;
			}
			this.propData.setTrack2Data(TrackData);
		}else{
			for (int i=0; i< data.length; i++){
				data[i] = (byte)( data[i] - 0x30 ) ;
			}
			this.propData.setTrack2Data(data);
		}
	}else{
		// Parsing splits at the first '=' (0x3D) or '~' (0x7E): "1234=2512101" gives account
		// "1234" and discretionary data "2512101"; no expiration date or service code is taken
		// from track 2.
		if(this.propData.getParseDecodeData()){
			int i=0;
			byte[] AccountNumber = new byte[19];
			int AccountNumberIndex = 0;
			byte IAN[] = new byte[3];
			byte[] ExpirationDate = new byte[4];
			byte[] ServiceCode = new byte[3];
			byte[] DiscretionaryData = new byte[35];
			int DiscretionaryDataIndex = 0;
			logger.debug("Track2 length = " + data.length);
			while(i < AccountNumber.length && i < data.length &&
					data[i] != 0x3D && data[i] != 0x7E ){
				AccountNumber[AccountNumberIndex] = data[i];
				i++;
				AccountNumberIndex++;
			}
			if(i < data.length && (data[i] == 0x3D || data[i] == 0x7E)){

				// The account number from track 2 is stored only when none is set yet, so a track
				// 1 record earlier in the same input keeps its value; CardDataAnalyze clears it
				// before the first record.
				if (this.propData.getAccountNumber().equals("")) {
					byte[] str  = new byte[i];
					ByteBuffer.wrap(AccountNumber).get(str, 0, i);
					this.propData.setAccountNumber(new String(str));
				}
				i++;
				// As for track 1, the three bytes after the separator are skipped for an account
				// number beginning "59".
				if (AccountNumber[0] == 0x35 && AccountNumber[1] == 0x39 && i+2 < data.length) {
					IAN[0] = data[i];
					IAN[1] = data[i+1];
					IAN[2] = data[i+2];
					i=i+3;
				}
				while(i < data.length){
					DiscretionaryData[DiscretionaryDataIndex] = data[i];
					i++;
					DiscretionaryDataIndex++;
				}
				byte [] subbyteinfo2_4 = new byte[DiscretionaryDataIndex];
				ByteBuffer.wrap(DiscretionaryData).get(subbyteinfo2_4, 0, DiscretionaryDataIndex);
				this.propData.setTrack2DiscretionaryData(subbyteinfo2_4);

			}else{
				// Without a '=' or '~' right after at most 19 account bytes, the whole track
				// becomes discretionary data and AccountNumber is left unchanged.
				this.propData.setTrack2DiscretionaryData(data);
			}
		}
		// Decoded track 2 stays ASCII, framed by ';' and '?' when TransmitSentinels is set.
		if(this.propData.getTransmitSentinels()) {
			int s = 0;
			byte[] TrackData = new byte [data.length+2];
			TrackData[s] = 0x3B;
			TrackData[TrackData.length-1] = 0x3F; 
			ByteBuffer.wrap(data).get(TrackData, s+1, data.length);
			this.propData.setTrack2Data(TrackData);
		}
		else {
			this.propData.setTrack2Data(data);
		}
	}
}

/**
 * Track 3 uses track 2's offset of 0x30 and its ';' and '?' sentinels, and is never parsed into
 * fields, even when ParseDecodeData is set.
 */
private void AnalyzeTrack3Data(byte[] data) {

	if(!this.propData.getDecodeData()){
		if(this.propData.getTransmitSentinels()){
			byte[] TrackData = new byte [data.length+2];
			TrackData[0] = 0x3B;
			TrackData[TrackData.length-1] = 0x3F;
			ByteBuffer.wrap(data).get(TrackData, 1, data.length);

			for (int i=0; i< TrackData.length ; i++){
				TrackData[i] = (byte)( TrackData[i] - 0x30 ) ;
			}
			this.propData.setTrack3Data(TrackData);
		}else{
			for (int i=0; i< data.length; i++){
				data[i] = (byte)( data[i] - 0x30 ) ;
			}
			this.propData.setTrack3Data(data);
		}
	}else{
		if(this.propData.getTransmitSentinels()){
			byte[] TrackData = new byte [data.length+2];
			TrackData[0] = 0x3B;
			TrackData[TrackData.length-1] = 0x3F;
			ByteBuffer.wrap(data).get(TrackData, 1, data.length);
			this.propData.setTrack3Data(TrackData);
		}
		else {
			this.propData.setTrack3Data(data);
		}
	}
}

private void AnalyzeTrack4Data(byte[] data) {

	if(this.propData.getTransmitSentinels()){
		this.propData.setTrack4Data(data);
		this.propData.setTrack1Data(data);
	}
	else {
		this.propData.setTrack4Data(data);
		this.propData.setTrack1Data(data);
	}
}

/**
 * Both branches require the deviceBus setting "RS232" and pass portName to the handler; any other
 * bus throws JPOS_E_ILLEGAL before the port name is set. For model "MSRTFTST-76" the line settings
 * are fixed; for other models they come from the dataBits, parityBit, flowControl, stopBits and
 * baudrate settings.
 */
private void setDevice() throws JposException {
	if(setting.getSetting("modelName").equals("MSRTFTST-76")){
		if (!(setting.getSetting("deviceBus").equals("RS232"))) {
			logger.error("setDevice error : Device is not RS232C -> " + setting.getSetting("deviceBus") );
			throw new JposException(JPOS_E_ILLEGAL, " This Device Bus is not supported. ");
		}
		String comPortSetting=setting.getSetting("portName");
		this.pHandle.setComPort(comPortSetting);

		// 8 data bits, 1 stop bit, no parity, no flow control
		pHandle.setDataBit(8);
		pHandle.setStopBit(1);
		pHandle.setParityBit(0);
		pHandle.setFlowContorol(0);
		int baudrate=9600;
	}
    else{
      if (!(setting.getSetting("deviceBus").equals("RS232"))) {
        logger.error("setDevice error : Device is not RS232C -> " + setting.getSetting("deviceBus") );
		throw new JposException(JPOS_E_ILLEGAL, " This Device Bus is not supported. ");
      }
      String comPortSetting=setting.getSetting("portName");
      this.pHandle.setComPort(comPortSetting);
      String settingValue;
      // Each setting word is mapped to the integer code passed to the handler; an unrecognised
      // word keeps the default set just before it (8 data bits, parity 0, flow control 0, stop
      // bits 1).
      int dataBit=8;
      settingValue=setting.getSetting("dataBits");
      if(settingValue.equals("5")){
        dataBit=5;
      }else if(settingValue.equals("6")){
        dataBit=6;
      }else if(settingValue.equals("7")){
        dataBit=7;
      }else if(settingValue.equals("8")){
        dataBit=8;
      }
      pHandle.setDataBit(dataBit);
      int parityBit=0;
      settingValue=setting.getSetting("parityBit");
      if(settingValue.equals("EVEN")){
        parityBit=2;
      }else if(settingValue.equals("ODD")){
        parityBit=1;
      }else if(settingValue.equals("NONE")){
        parityBit=0;
      }else if(settingValue.equals("MARK")){
        parityBit=3;
      }else if(settingValue.equals("SPACE")){
        parityBit=4;
      }
      pHandle.setParityBit(parityBit);
      int flowControl=0;
      settingValue=setting.getSetting("flowControl");
      if(settingValue.equals("NONE")){
        flowControl=0;
      }else if(settingValue.equals("XON_XOFF")){
        flowControl=12;
      }else if(settingValue.equals("HARDWARE")){
        flowControl=3;
      }
      pHandle.setFlowContorol(flowControl);
      int stopBit=1;
      settingValue=setting.getSetting("stopBits");
      if(settingValue.equals("1")){
        stopBit=1;
      }else if(settingValue.equals("1.5")){
        stopBit=3;
      }else if(settingValue.equals("2")){
        stopBit=2;
      }
      pHandle.setStopBit(stopBit);
      // A non-numeric baudrate throws NumberFormatException, which openDevice does not wrap.
      int baudrate=Integer.parseInt(setting.getSetting("baudrate"));
      pHandle.setBaudRate(baudrate);
    }
}


	/**
	 * Turns the two status bytes after a "TS" record header into four per-track error bytes,
	 * written at index 3 - i for i = 0 to 2. Indices 3, 2 and 1 therefore follow the track layout
	 * of TrackxDataErr, and index 0 stays 0. For each i, both bytes are shifted right by i and
	 * masked with 0x12, testing bits i+1 and i+4. The second byte can override the first byte's
	 * code: its 0x10 and 0x02 cases give 0xcb or 0xcc when the first byte's bits for that track
	 * were clear, and 0x6f otherwise. Status {0x02, 0x00} gives {0, 0, 0, (byte)0xc9}.
	 */
	public byte[] analyzeStatusTFT(byte[] analyze_bytedata){
	byte analyzeData;
	byte[] convertData = new byte[4];
	int  k  = 0x0012;

	for ( int i=0; i<3 ;i++) {
		// The byte is widened to int with sign extension before the shift, but the 0x12 mask keeps
		// only two low bits, so the sign does not change the result.
		analyzeData = (byte)((analyze_bytedata[0]>>>i) & k);
		switch(analyzeData) {
		case 0x10:
			convertData[3-i] = (byte)0xca;
			break;
		case 0x12:
			convertData[3-i] = 0x6f;
			break;
		case 0x02:
			convertData[3-i] = (byte)0xc9;
			break;
		default:
			break;
		}
		switch((byte)((analyze_bytedata[1]>>>i) & k)) {
		case 0x10:
			if (analyzeData == 0x0000){
			convertData[3-i] = (byte)0xcb;
			}else{
			convertData[3-i] = 0x6f;
			}
			break;
		case 0x12:
			convertData[3-i] = 0x6f;
			break;
		case 0x02:
			if (analyzeData == 0x0000){
			convertData[3-i] = (byte)0xcc;
			}else{
			convertData[3-i] = 0x6f;
			}
			break;
		default:

			break;
		}
	}
	return convertData;
}


	/**
	 * Nothing happens while propData reports the device disabled. CD, CTS, DSR, RI,
	 * OUTPUT_BUFFER_EMPTY and BI events are only logged, and DATA_AVAILABLE reads and classifies
	 * one packet. Framing, parity, overrun and unknown events put the service into JPOS_S_ERROR.
	 */
	public void serialEvent(SerialPortEvent serialportevent_e){
	byte[] metaInfo_byte=null;
	byte[] RecBuffer = new byte[256];

	logger.debug("serialEvent");

	if(!this.propData.getDeviceEnabled()){
		logger.debug("serialEvent:Device is not enabled");
		return;
	}
	switch(serialportevent_e.getEventType()){
	case (SerialPortEvent.CD):
		logger.debug("SerialPortEvent.CD");
		break;
	case (SerialPortEvent.CTS):
		logger.debug("SerialPortEvent.CTS");
		break;
	case (SerialPortEvent.DSR):
		logger.debug("SerialPortEvent.DSR");
		break;
	case (SerialPortEvent.RI):
		logger.error("SerialPortEvent.RI");
		break;
	case (SerialPortEvent.OUTPUT_BUFFER_EMPTY):
		logger.error("SerialPortEvent.OUTPUT_BUFFER_EMPTY");
		break;
	case (SerialPortEvent.DATA_AVAILABLE):
		logger.debug("serialEvent:Data Available");
		try{

		int l = 0;
		int revDatalong = 0;

		// The returned count is taken as the number of valid bytes at the start of RecBuffer; a
		// packet of zero bytes queues nothing.
		revDatalong = pHandle.ReceiveOnePacket( RecBuffer, RecBuffer.length);
		if(revDatalong == 0){
			logger.debug("serialEvent:Data Len = 0");
			break;
		}

		// With AutoDisable set, reading stops and DeviceEnabled is cleared before the packet is
		// examined, so later port events are dropped by the check above. A failure here is only
		// logged, and the packet is still processed.
		if(this.propData.getAutoDisable()){
			try{
				this.disableDevice();
				this.propData.setDeviceEnabled(false);

			}catch(Exception e){
				logger.warn("It failed in AutoDisable", e);
			}

		}
		this.TrackxDataErr[0]=0;
		this.TrackxDataErr[1]=0;
		this.TrackxDataErr[2]=0;
		this.TrackxDataErr[3]=0;
		this.TrackxDataNum[3]=0;
		this.TrackxDataNum[2]=0;
		this.TrackxDataNum[1]=0;
		this.TrackxDataNum[0]=0;

		logger.debug("The MSR data was received. Length=" + revDatalong);

		this.CurrentReadResult = 0;
		logger.debug("Check Track Error");
		// Scans for 'T' (0x54) record headers. After a header it moves to the next CR, and since
		// neither CR nor LF is a 'T', the outer loop then steps past both one byte at a time.
		while(l<revDatalong){
		if(RecBuffer[l] == 0x54){
			switch(RecBuffer[l+1]){
			case 0x31:
				// A track record only marks its track as present; its payload is not read here.
				this.TrackxDataNum[3] = 0x01;
				break;
			case 0x32:
				this.TrackxDataNum[2] = 0x01;
				break;
			case 0x33:
				this.TrackxDataNum[1] = 0x01;
				break;
			case 0x53:
				byte[] analyze_data = new byte[2];
				// The status record's two data bytes follow its "TS" header.
				System.arraycopy(RecBuffer, l+2, analyze_data, 0, 2);
				this.TrackxDataErr = analyzeStatusTFT(analyze_data);
				// A track with a nonzero error code has its presence mark cleared; a track record
				// that comes after the status record marks it again.
				if (this.TrackxDataErr[3] != 0){
					this.TrackxDataNum[3] = 0x00;
				}
				if (this.TrackxDataErr[2] != 0){
					this.TrackxDataNum[2] = 0x00;
				}
				if (this.TrackxDataErr[1] != 0){
					this.TrackxDataNum[1] = 0x00;
				}
				break;
			default:
				break;
			}
			l = l+2;
			while(l<revDatalong){
				if(RecBuffer[l] == 0x0D && RecBuffer[l+1] == 0x0A){
					break;
				}else{
					l++;
				}
			}
		}else{
			l++;
		}
	}
	// Packs the error bytes big-endian: {0, 0, 0, (byte)0xc9} gives 0xC9 = 201.
	this.CurrentReadResult = java.nio.ByteBuffer.wrap(this.TrackxDataErr).getInt(0);
	logger.debug("Create Event");
	// With no error code at all, the whole packet is copied and queued as one data event with
	// status 0.
	if((this.TrackxDataErr[0] == 0) && (this.TrackxDataErr[1] == 0)
				 && (this.TrackxDataErr[2] == 0) && (this.TrackxDataErr[3] == 0)){

		metaInfo_byte = new byte[revDatalong];
		ByteBuffer.wrap(RecBuffer).get(metaInfo_byte, 0, revDatalong);
		eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, metaInfo_byte);

		}else if(this.propData.getDataCount() != 0){
		// Errors while propData's DataCount is nonzero queue, in this order: a continue-input
		// error, a data event if any track is still marked present, and, after reading stops, a
		// clearing input error.
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError");
		if((this.TrackxDataNum[0] != 0 ) ||
				(this.TrackxDataNum[1] != 0) ||
				(this.TrackxDataNum[2] != 0) ||
				(this.TrackxDataNum[3] != 0)){
			metaInfo_byte = new byte[revDatalong];
			ByteBuffer.wrap(RecBuffer).get(metaInfo_byte, 0, revDatalong);
			eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, metaInfo_byte);
		}
		this.pHandle.readStop();
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError");
		}else if(this.propData.getErrorReportingType() == MSR_ERT_TRACK){
		// Tracks not in TracksToRead are not counted.
		int readTracks = this.propData.getTracksToRead();
		if((readTracks & MSR_TR_1) == 0) this.TrackxDataNum[3] = 0;
		if((readTracks & MSR_TR_2) == 0) this.TrackxDataNum[2] = 0;
		if((readTracks & MSR_TR_3) == 0) this.TrackxDataNum[1] = 0;
		if((readTracks & MSR_TR_4) == 0) this.TrackxDataNum[0] = 0;
		switch(this.propData.getTracksToRead()){
		case 1:
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 2:
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			break;
		case 3:
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 4:
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			break;
		case 5:
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 6:
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			break;
		case 7:
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 8:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			break;
		case 9:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 10:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			break;
		case 11:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 12:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			break;
		case 13:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		case 14:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			break;
		case 15:
			this.TrackxDataNum[0] = (byte)(this.TrackxDataNum[0] & 0xff);
			this.TrackxDataNum[1] = (byte)(this.TrackxDataNum[1] & 0xff);
			this.TrackxDataNum[2] = (byte)(this.TrackxDataNum[2] & 0xff);
			this.TrackxDataNum[3] = (byte)(this.TrackxDataNum[3] & 0xff);
			break;
		default:
			break;
		}
		// With MSR_ERT_TRACK, unrequested tracks have been unmarked above. If no requested track
		// is left, reading stops with a single clearing error. Otherwise the queue gets a
		// continue-input error, the packet as a data event, and a JPOS_E_EXTENDED clearing error
		// whose extended code is the packed error result.
		if((this.TrackxDataNum[0] == 0) && (this.TrackxDataNum[1] == 0)
				&& (this.TrackxDataNum[2] == 0) && (this.TrackxDataNum[3] == 0)){
			this.pHandle.readStop();
			this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError");
		}else{
			// Kept before the data event is queued: its analysis on the event thread resets
			// CurrentReadResult while readStop waits for the reader's reply.
			int readResult = this.CurrentReadResult;
			this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError");
			metaInfo_byte = new byte[revDatalong];
			ByteBuffer.wrap(RecBuffer).get(metaInfo_byte, 0, revDatalong);
			eventMgr.addDataEvent(discernment.getEventCallbacks(), 0, metaInfo_byte);
			this.pHandle.readStop();
			this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_EXTENDED, readResult, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError");
		}
		}else{
		// Any other error reporting type stops reading with one clearing error and queues no data,
		// even when some tracks arrived clean.
		this.pHandle.readStop();
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "TrackError");
		}

		}catch(Exception ex){
		// Any exception while receiving or classifying the packet ends the read. A continue-input
		// error comes first when DataCount is nonzero, then reading stops and a clearing
		// "ReadError" is queued.
		logger.error("The error occurred by receiving data.",ex);
		if(this.propData.getDataCount() != 0){
			this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CONTINUEINPUT, "TrackError");
		}
		this.pHandle.readStop();
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR, "ReadError");

		}
		break;
		case (SerialPortEvent.FE):
		case (SerialPortEvent.PE):
		case (SerialPortEvent.OE):
		// Framing, parity and overrun errors set the error state. With queued data, two clearing
		// errors are queued; otherwise one clearing input error.
		logger.error("PE or FE or OE");
		if(this.propData.getDataCount()>0){
		this.propData.setState(JPOS_S_ERROR);
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT_DATA, JPOS_ER_CLEAR, "Serial Communication Error at receiving data");
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "Serial Communication Error at receiving data");
		}else{
		this.propData.setState(JPOS_S_ERROR);
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "Serial Communication Error at receiving data");
		}
		break;
		case (SerialPortEvent.BI):
		logger.debug("SerialPortEvent.BI");
		break;
		// Unknown event types are handled like framing, parity and overrun errors, only with a
		// different message.
		default:
		logger.error("SerialPortEvent.other");
		if(this.propData.getDataCount()>0){
		this.propData.setState(JPOS_S_ERROR);
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT_DATA, JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");
		}else{
		this.propData.setState(JPOS_S_ERROR);
		this.eventMgr.addErrorEvent(this.discernment.getEventCallbacks(), JPOS_E_FAILURE, -1, JPOS_EL_INPUT, JPOS_ER_CLEAR, "Serial Commnication Error:SerialPortEvent.other");
		}
		break;
	}

}
}
