/*
 * Holds the JavaPOS magnetic stripe reader property values for one open device, and keeps a
 * registry so that each pair of device name and event-callback object shares one instance.
 * getInstance picks a static list by the discernment's physical name, one list for the standard
 * name and one for the extended name. It returns the matching entry's instance, or creates and
 * registers a new one when nothing matches; deleteInstance drops that registration. primitive
 * loads every property default, and init empties only the track buffers. clearInputProp wipes the
 * parsed and raw data of the last swipe while leaving capabilities and settings as they are.
 */
package jpos.toshibatec.msr.propdata;

import java.util.ArrayList;
import java.util.List;

import jpos.MSRConst;
import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

/**
 * Implements both constant interfaces so the device-name constants used by the registry methods
 * can be named without qualification.
 */
public final class MSRPropData extends BasePropData implements MSRConst,MSRServiceConst
{
	/**
	 * Registry entries for the standard device name. The list is created on the first matching
	 * getInstance call, so it stays null until then, and deleteInstance treats null as nothing to
	 * remove. Being static, it is shared by every instance of this class.
	 */
	static List InstancesQue = null;
	/**
	 * Same role as InstancesQue but for the extended device name; getInstance adds to only the
	 * list chosen by the name, so the two lists never hold each other's entries.
	 */
	static List ExInstancesQue = null;
	
	// === JavaPOS property define ===
	private boolean capISO;
	private boolean capJISOne;
	private boolean capJISTwo;
	private boolean capTransmitSentinels;
	private int capWritableTracks;
	
	private String accountNumber;
	private boolean decodeData;
	private int encodingMaxLength;
	private int errorReportingType;
	private String expirationDate;
	private String firstName;
	private String middleInitial;
	private boolean parseDecodeData;
	private String serviceCode;
	private String suffix;
	private String surname;
	private String title;
	/**
	 * Track buffers start as null and become empty arrays only once init, primitive or
	 * clearInputProp runs, so a track getter called before then returns null.
	 */
	private byte[] track1Data = null;
	private byte[] track1DiscretionaryData = null;
	private byte[] track2Data = null;
	private byte[] track2DiscretionaryData = null;
	private byte[] track3Data = null;
	private byte[] track4Data = null;
	private int tracksToRead;
	private int tracksToWrite;
	private boolean transmitSentinels;

	// === Singleton control define ===
	private MSRPropData()
	{
		;		// Set from outside
	}
	
	/**
	 * Returns the instance registered for the discernment's physical name and callback object,
	 * creating one if none matches. Matching uses reference identity on the callbacks, not equals,
	 * so two distinct callback objects get two instances even under the same device name. A newly
	 * created instance has no property values set until primitive or init runs. Any name other
	 * than the two device-name constants throws IllegalArgumentException.
	 */
	public static MSRPropData getInstance(MSRServiceDiscernment discernment)
	{
		MSRPropData depInstance = null;
		if (discernment.getPhysicalName().equals(DEVICE_NAME_TECMSR)) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			
			int instances = InstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)InstancesQue.get(index);
				// Example: if the list holds entries for callbacks A then B and the caller passes
				// B, the loop stops at index 1 and returns the instance stored with B.
				if (discernment.getEventCallbacks() == Info.getEventCallbacks()) {
					depInstance = (MSRPropData)Info.getTargetClass();
					break;
				}
			}

			if (depInstance == null) {
				depInstance = new MSRPropData();
				InstanceID_Info Info = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),depInstance);
				InstancesQue.add(Info);
				// Reading the object back through the entry yields the same instance that was just
				// constructed and registered.
				depInstance = (MSRPropData)Info.getTargetClass();
			}
		}
		else if (discernment.getPhysicalName().equals(DEVICE_NAME_TECMSR_EX)) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}
			
			int instances = ExInstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)ExInstancesQue.get(index);
				if (discernment.getEventCallbacks() == Info.getEventCallbacks()) {
					depInstance = (MSRPropData)Info.getTargetClass();
					break;
				}
			}

			if (depInstance == null) {
				depInstance = new MSRPropData();
				InstanceID_Info Info = new InstanceID_Info(discernment.getPhysicalName(),discernment.getEventCallbacks(),depInstance);
				ExInstancesQue.add(Info);
				depInstance = (MSRPropData)Info.getTargetClass();
			}
		}
		else {
			throw new IllegalArgumentException();
		}

		return(depInstance);
	}
	
	/**
	 * Removes the registration for the discernment's name and callback object, so the next
	 * getInstance for that pair builds a fresh instance with no values. Only the first match is
	 * removed, and breaking right after remove keeps the loop from reading past the shortened
	 * list. A list never created or an unmatched callback is a no-op; unknown names throw
	 * IllegalArgumentException.
	 */
	public static void deleteInstance(MSRServiceDiscernment discernment)
	{
		if (discernment.getPhysicalName().equals(DEVICE_NAME_TECMSR)) {
			if (InstancesQue == null) {
				return;
			}
			
			int instances = InstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)InstancesQue.get(index);
				if (discernment.getEventCallbacks() == Info.getEventCallbacks()) {
					InstancesQue.remove(index);
					break;
				}
			}
		}
		else if (discernment.getPhysicalName().equals(DEVICE_NAME_TECMSR_EX)) {
			if (ExInstancesQue == null) {
				return;
			}
			
			int instances = ExInstancesQue.size();
			for (int index = 0; index < instances; index++) {
				InstanceID_Info Info = (InstanceID_Info)ExInstancesQue.get(index);
				if (discernment.getEventCallbacks() == Info.getEventCallbacks()) {
					ExInstancesQue.remove(index);
					break;
				}
			}
		}
		else {
			throw new IllegalArgumentException();
		}
		return;
	}

	// === Initialize process ===
	public void init()
	{
		// init resets only the six track buffers before deferring to the base class; the parsed
		// strings, capabilities and settings keep whatever values they had.
		setTrack1Data(new byte[0]);
		setTrack1DiscretionaryData(new byte[0]);
		setTrack2Data(new byte[0]);
		setTrack2DiscretionaryData(new byte[0]);
		setTrack3Data(new byte[0]);
		setTrack4Data(new byte[0]);
		
		super.init();
		return;
	}
	
	public void primitive()
	{
		// Capability defaults: ISO supported, both JIS formats unsupported, sentinel transmission
		// supported.
		setCapISO(true);
		setCapJISOne(false);
		setCapJISTwo(false);
		setCapTransmitSentinels(true);
		setCapWritableTracks(-1);

		// Parsed fields start as empty strings rather than null, so they can be read and compared
		// without a null check.
		setAccountNumber("");
		setDecodeData(true);
		setEncodingMaxLength(0);
		setErrorReportingType(-1);
		setExpirationDate("");
		setFirstName("");
		setMiddleInitial("");
		setParseDecodeData(true);
		setServiceCode("");
		setSuffix("");
		setSurname("");
		setTitle("");
		setTrack1Data(new byte[0]);
		setTrack1DiscretionaryData(new byte[0]);
		setTrack2Data(new byte[0]);
		setTrack2DiscretionaryData(new byte[0]);
		setTrack3Data(new byte[0]);
		setTrack4Data(new byte[0]);
		setTracksToRead(7);
		setTracksToWrite(0);
		setTransmitSentinels(false);

		// All MSR fields are set before super.primitive is called, so their defaults are already
		// in place when the base class runs.
		super.primitive();
		return;
	}
	
	// === Setter/Getter of JavaPOS property access method define ===
	
	public final boolean getCapISO() { return(capISO); }
	public final void setCapISO(boolean cap) { capISO = cap; }
	
	public final boolean getCapJISOne() { return(capJISOne); }
	public final void setCapJISOne(boolean cap) { capJISOne = cap; }

	public final boolean getCapJISTwo() { return(capJISTwo); }
	public final void setCapJISTwo(boolean cap) { capJISTwo = cap; }

	public final boolean getCapTransmitSentinels() { return(capTransmitSentinels); }
	public final void setCapTransmitSentinels(boolean cap) { capTransmitSentinels = cap; }

	public final int getCapWritableTracks() { return(capWritableTracks); }
	public final void setCapWritableTracks(int tracks) { capWritableTracks = tracks; }
	
	public final String getAccountNumber() { return(accountNumber); }
	public final void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

	public final boolean getDecodeData() { return(decodeData); }
	public final void setDecodeData(boolean decodeData) { this.decodeData = decodeData; }

	public final int getEncodingMaxLength() { return(encodingMaxLength); }
	public final void setEncodingMaxLength(int encodingMaxLength) {
	    this.encodingMaxLength = encodingMaxLength;
	}

	public final int getErrorReportingType() { return(errorReportingType); }
	public final void setErrorReportingType(int type) { errorReportingType = type; }

	public final String getExpirationDate() { return(expirationDate); }
	public final void setExpirationDate(String expdate) { expirationDate = expdate; }

	public final String getFirstName() { return(firstName); }
	public final void setFirstName(String firstName) { this.firstName = firstName; }

	public final String getMiddleInitial() { return(middleInitial); }
	public final void setMiddleInitial(String middleInitial) { this.middleInitial = middleInitial; }

	public final boolean getParseDecodeData() { return(parseDecodeData); }
	public final void setParseDecodeData(boolean parseDecodeData) { this.parseDecodeData = parseDecodeData; }

	public final String getServiceCode() { return(serviceCode); }
	public final void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }

	public final String getSuffix() { return(suffix); }
	public final void setSuffix(String suffix) { this.suffix = suffix; }

	public final String getSurname() { return(surname); }
	public final void setSurname(String surname) { this.surname = surname; }

	public final String getTitle() { return(title); }
	public final void setTitle(String title) { this.title = title; }

	/**
	 * Track getters return the stored array itself and setters keep the caller's array, so later
	 * changes to that array through either side show up in this object.
	 */
	public final byte[] getTrack1Data() {
		return(track1Data);
	}
	public final void setTrack1Data(byte[] track1Data) { this.track1Data = track1Data; }

	public final byte[] getTrack1DiscretionaryData() { return(track1DiscretionaryData); }
	public final void setTrack1DiscretionaryData(byte[] track1DiscretionaryData) { this.track1DiscretionaryData = track1DiscretionaryData; }

	public final byte[] getTrack2Data() { return(track2Data); }
	public final void setTrack2Data(byte[] track2Data) { this.track2Data = track2Data; }

	public final byte[] getTrack2DiscretionaryData() { return(track2DiscretionaryData); }
	public final void setTrack2DiscretionaryData(byte[] track2DiscretionaryData) { this.track2DiscretionaryData = track2DiscretionaryData; }

	public final byte[] getTrack3Data() { return(track3Data); }
	public final void setTrack3Data(byte[] track3Data) { this.track3Data = track3Data; }

	public final byte[] getTrack4Data() { return(track4Data); }
	public final void setTrack4Data(byte[] track4Data) { this.track4Data = track4Data; }

	public final int getTracksToRead() { return(tracksToRead); }
	public final void setTracksToRead(int tracksToRead) { this.tracksToRead = tracksToRead; }

	public final int getTracksToWrite() { return(tracksToWrite); }
	public final void setTracksToWrite(int tracksToWrite) { this.tracksToWrite = tracksToWrite; }

	public final boolean getTransmitSentinels() { return(transmitSentinels); }
	public final void setTransmitSentinels(boolean transmitSentinels) { this.transmitSentinels = transmitSentinels; }

	// === Interface access method define ===

	public final void clearInputProp ()
	{
		// Clears what a swipe fills in: the eight parsed strings and the six track buffers. Unlike
		// primitive, it leaves capabilities, decodeData, parseDecodeData, tracksToRead,
		// tracksToWrite and the other settings untouched.
		setAccountNumber("");
		setExpirationDate("");
		setFirstName("");
		setMiddleInitial("");
		setServiceCode("");
		setSuffix("");
		setSurname("");
		setTitle("");
		setTrack1Data(new byte[0]);
		setTrack1DiscretionaryData(new byte[0]);
		setTrack2Data(new byte[0]);
		setTrack2DiscretionaryData(new byte[0]);
		setTrack3Data(new byte[0]);
		setTrack4Data(new byte[0]);

		return;
	}
}
