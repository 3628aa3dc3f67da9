/*
 * Drives a keyboard-attached device filter (MSR, keylock or tone indicator over PS/2 or USB)
 * through a native JNI library: it opens a device, writes command character sequences to it, and
 * reads its data through an InputStream. Open, or the int constructor, selects the device with
 * nativeOpen, and close releases it and drops any listener. addEventListener starts a
 * MonitorThread that runs the native EventLoop. sendEvent marks data as available and forwards a
 * TECPKBFilterEvent to the single listener. Reads through the stream clear that mark again.
 */
package jpos.toshibatec.pkbfilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TECPKBFilter {
	private static Log logger = LogFactory.getLog(TECPKBFilter.class);
	
	private static final String LIBRARY_NAME = "TECPKBFilterJNI";
	
	static {
	    // The library must load before Initialize, because Initialize is itself native; if loading
	    // fails, class initialisation fails with an UnsatisfiedLinkError.
	    System.loadLibrary(LIBRARY_NAME);
	    Initialize();
	}
	private final PKBInputStream in = new PKBInputStream();
	/**
	 * Set to 1 by sendEvent for either known event type and reset to 0 at the start of every read
	 * on the stream.
	 */
	private int DataAvailable = 0;
	
	//---------------------------------------------------------------------
	//TYPE of Filter
	//---------------------------------------------------------------------
	private int FilterType;
	
	public static final int TYPE_PS2_MSR 	= 0x01;
	public static final int TYPE_PS2_KEYLOCK	= 0x02;
	public static final int TYPE_USB_MSR 	= 0x11;
	public static final int TYPE_USB_KEYLOCK	= 0x12;
	public static final int TYPE_USB_TONEINDICATOR = 0x13;
	//---------------------------------------------------------------------
	//Constructor
	//---------------------------------------------------------------------
	private static native void Initialize();
	
    /**
     * Opens no device, so FilterType stays 0, which matches none of the TYPE constants, until Open
     * succeeds.
     */
    public TECPKBFilter() {
		Initialize();
        timeout = 200;
	}
    //---------------------------------------------------------------------
  	//Open Function
  	//---------------------------------------------------------------------
    private native boolean nativeOpen(int type);
    
    public TECPKBFilter(int type) throws Exception{
    	Initialize();
    	
    	// On failure a message-less Exception is thrown and FilterType is left unset; an unknown
    	// type that the native side accepts is not rejected here and is only logged as an error.
    	if (!nativeOpen(type)) {
    		logger.debug("Open error");
        throw new Exception();
    	}
        FilterType = type;
        
        if((FilterType==TYPE_PS2_MSR)||(FilterType==TYPE_USB_MSR)) 	     logger.debug("Create TECPKBFilter OBJ and Open MCR");
        else if((FilterType==TYPE_PS2_KEYLOCK)||(FilterType==TYPE_USB_KEYLOCK)) logger.debug("Create TECPKBFilter OBJ and Open Keylock");
        else if(FilterType==TYPE_USB_TONEINDICATOR) 	                          logger.debug("Create TECPKBFilter OBJ and Open ToneIndicator");
        else 																 logger.debug("Create TECPKBFilter OBJ,But Open error");
    }
    
    public void Open(int type) throws Exception
    {
      // Unlike the constructor, this can reopen an existing instance; FilterType changes only when
      // nativeOpen succeeds.
      if (!nativeOpen(type))
      {
        logger.debug("Open error");
        throw new Exception();
      }
      FilterType  = type;
      
      if((FilterType==TYPE_PS2_MSR)||(FilterType==TYPE_USB_MSR)) 	     logger.debug("Open Filter(MCR)");
      else if((FilterType==TYPE_PS2_KEYLOCK)||(FilterType==TYPE_USB_KEYLOCK))    logger.debug("Open Filter(Keylock)");
      else if(FilterType==TYPE_USB_TONEINDICATOR) 			  logger.debug("Open Filter(ToneIndicator)");
      else 								     logger.debug("Open error");
    }
    
    //---------------------------------------------------------------------
	//Close Function
	//---------------------------------------------------------------------
    private native void nativeClose();
    
	public void close() {
	    	// The device is closed before the listener is removed, and removing it also interrupts
	    	// and forgets the monitor thread.
	    	nativeClose();	  	
	    	if(listener!=null) removeEventListener();
	    	logger.debug("Filter closed");
	}

	//---------------------------------------------------------------------
	//Event Notify Function
	//---------------------------------------------------------------------	
    native void EventLoop();
    
	//---------------------------------------------------------------------
	// Event Handle Thread
	//---------------------------------------------------------------------
	class MonitorThread extends Thread {
		public boolean Data = false;
		public void run() {
		   
				// Runs the native event loop off the caller's thread; the thread ends when
				// EventLoop returns.
				EventLoop();	
			
		}
	}
	//---------------------------------------------------------------------
	//Siren Command Handle
	//---------------------------------------------------------------------
	private native int writeArray(char[] b, int off, int len);
	
	// Send Siren Command Function
	public int writecmdSoundSiren(long lFreq1, long lVol1 , long lTime1, long lInter, long lFreq2, long lVol2, long lTime2) throws Exception{
		// Fills an 18-character siren command, writes all of it, and returns the native write
		// count; a negative count becomes an Exception.
		int i;
		// set siren 
		char[] crCmd=new char[18] ;

		BuildSirenCommand(crCmd,lFreq1,lVol1,lTime1,lInter,lFreq2,lVol2,lTime2);
		i=writeArray(crCmd, 0 , crCmd.length);
		
		if(i<0)
		{
			logger.debug("Command write error");
			throw new Exception();
		}
		logger.debug("write success");
		return i;
	}
	// Cancel Siren Command Function
	public int writecmdCancelSiren() throws Exception{
		// Sends the fixed three-character sequence 0x1B 0x5C 0x52 under the same error rule as the
		// siren command.
		int i;
		char[] crCmd=new char[3] ;
		crCmd[0]=0x1B;
		crCmd[1]=0x5C;
		crCmd[2]=0x52;	
		i=writeArray(crCmd, 0 , crCmd.length);
		if(i<0)
		{
			logger.debug("Command write error");
			throw new Exception();
		}
		logger.debug("write success");
		return i;
	}

	//PosKbd Control Function
	public int writecmdPosKbdControl(char[] crCmd) throws Exception{
		// Writes the caller's array unchanged; a null array fails with NullPointerException when
		// its length is read.
		int i;
		i=writeArray(crCmd, 0 , crCmd.length);
		if(i<0)
		{
			logger.debug("Command write error");
			throw new Exception();
		}
		logger.debug("write success");
		return i;
	}
	//Make a SirenCommad
	private void BuildSirenCommand(char[] crCom,long lFreq1,long lVol1,long lTime1,long lInter,long lFreq2,long lVol2,long lTime2){
		// Layout: characters 0 to 2 are the header 0x1B 0x5C 0x51, then seven two-digit lowercase
		// hex fields follow at offsets 3, 5, 7, 9, 11, 13 and 15 (freq1, vol1, time1, interval,
		// freq2, vol2, time2), and character 17 is 0.
		long lSi=0;

		crCom[0]=0x1B;
		crCom[1]=0x5C;
		crCom[2]=0x51;
		//--------------------------------------------
		//set frequency1 
		//--------------------------------------------
		if(lFreq1!=0){
		   // Zero stays 0, negatives become 0, 1 to 499 become 500 and values above 20000 become
		   // 20000; after the division by 100 below, 1234 becomes 12, written "0c".
		   if (lFreq1<0) lFreq1=0;
		   else if(lFreq1<500) lFreq1=500;
		   else if(lFreq1>20000) lFreq1=20000;
		}
		lFreq1=lFreq1/100;
		Bin2HexASCII(lFreq1,crCom,3);
		//--------------------------------------------
	    //volume 1 lVol1 Range 0-100  -->0x00-0xff
		//-------------------------------------------- 
		if(lVol1<0) lVol1=0;
		else if(lVol1>100) lVol1=100;
		// Maps 0 to 100 onto 0 to 255 with integer division, so 50 gives 50*255/100 = 127, written
		// "7f".
		lSi=(lVol1*0xff/100);
		Bin2HexASCII(lSi,crCom,5);
		//--------------------------------------------
		//ontime 1
		//--------------------------------------------
		if(lTime1<0) lSi=0;
		else{
			if(lTime1>15000) lTime1=15000;
			// The time is cut to 90% and counted in steps of 60, so 600 gives 540 and then 9
			// ("09"), and the cap of 15000 gives 225 ("e1"). For 1, 9/10 rounds to 0, so the time
			// is kept as 1 and 1/60 gives 0.
			if((lTime1*9/10)>0) lTime1=lTime1*9/10;
			lSi=lTime1/60;
			if (lSi>0xff) lSi=0xff;
		}
		// lTime1 now holds the encoded value, so the check below sees a zero on-time even for
		// small inputs such as 66 (59/60 = 0).
		lTime1=lSi;
		Bin2HexASCII(lSi,crCom,7);
		//-------------------------------------------- 
		//Interval
		//--------------------------------------------
		if(lInter<0) lSi=0;
		else{
			if(lInter>15000) lInter=15000;
			//90% SettingTime
			if((lInter*9/10)>0) lInter=lInter*9/10;
			// Same 90% and divide-by-60 rule as the on-times; a negative interval encodes as 0.
			lSi=lInter/60;
			if (lSi>0xff) lSi=0xff;
		}
		Bin2HexASCII(lSi,crCom,9);	
		//-------------------------------------------- 
		//set frequency2 
		//-------------------------------------------- 
		if(lFreq2!=0){
		   if (lFreq2<0) lFreq2=0;
		   else if(lFreq2<500) lFreq2=500;
		   else if(lFreq2>20000) lFreq2=20000;
		}
		lFreq2=lFreq2/100;
		Bin2HexASCII(lFreq2,crCom,11);
		//--------------------------------------------
		//volume 2
		//--------------------------------------------
		if(lVol2<0) lVol2=0;
		else if(lVol2>100) lVol2=100;
		lSi=(lVol2*0xff/100);
		Bin2HexASCII(lSi,crCom,13);
		//-------------------------------------------- 	
		//ontime 2 	
		//--------------------------------------------
		if(lTime2<0) lSi=0;
		else{
			if(lTime2>15000) lTime2=15000;
			if((lTime2*9/10)>0) lTime2=lTime2*9/10;
			lSi=lTime2/60;
			if (lSi>0xff) lSi=0xff;
		}
		lTime2=lSi;
		Bin2HexASCII(lSi,crCom,15);	
		// Disable Interval Setting
		if(lFreq1==0||lFreq2==0||lTime1==0||lTime2==0){
			// If either tone has a zero frequency or a zero encoded on-time, the interval field
			// already written at offset 9 is overwritten with "00".
			Bin2HexASCII(0x00,crCom,9);	
		}
		//-------------------------------------------- 
		// end of string
		//--------------------------------------------
		crCom[17]=0;	
	}

	/**
	 * Writes the value as two lowercase hex digits at iBufferPos and iBufferPos+1, padding values
	 * below 0x10 with a leading zero (5 gives "05"); callers keep values within 0 to 255.
	 */
	private void Bin2HexASCII (long lData, char[] picBuf, int iBufferPos){
		String tmp;
		if(lData<0x10) tmp="0"+Long.toHexString(lData);
		else tmp=Long.toHexString(lData);
		picBuf[iBufferPos]=tmp.charAt(0);		
		++iBufferPos;
		picBuf[iBufferPos]=tmp.charAt(1);
	}
    //---------------------------------------------------------------------
	//InputStream
	//---------------------------------------------------------------------
    public InputStream getInputStream() {
    	// Every call returns the same stream instance, which is tied to this filter's native
    	// reads.
    	return in;
    }
    class PKBInputStream extends InputStream {
    	private int threshold = 0;
    	/**
    	 * 0 means no extra limit; a positive size caps how many bytes one array read asks for.
    	 */
    	private int InputBuffer = 0;
    	public void setInputBufferSize(int size) {
    		InputBuffer = size;
    	}
		
		//Read1byte
		public int read() throws IOException {
			// Reading clears the data-available mark before the native single-byte read.
			DataAvailable = 0;
			return readByte();
		}

		//Readarray
		public int read(byte b[])throws IOException {	
    		return read(b, 0, b.length);
    	}
	
		/**
		 * A zero-length request returns 0 without touching the native side.
		 */
		public int read(byte b[], int off, int len) throws IOException {
			DataAvailable = 0;
			if (len == 0) return 0;
			int iBufLength = b.length;
			//Search MinimumValue
			int searchArray[] = {b.length,InputBuffer,len};
			logger.debug("length = "+b.length + ","+InputBuffer +","+len);
			// The read length is the smallest positive value among the array length, InputBuffer
			// and len; for example 64, 0 and 16 give 16, because the 0 is skipped.
			for (int i = 0; i < searchArray.length; i++) {
				if (searchArray[i] > 0) {
					iBufLength = Math.min(iBufLength, searchArray[i]);
				}
			}
			available();
			logger.debug("Minimum = "+iBufLength);
    		return readArray(b, off, iBufLength);
    	}
    	
    	// InputStream.available() has instance method returning int,
    	// so nativeAvailable is used.
		public int available() throws IOException {
		    return nativeAvailable();
		}
    }
    private native int readByte () throws IOException;
    private native int nativeAvailable() throws IOException;
    private native int readArray(byte[] b, int off, int len)
	throws IOException;
    //---------------------------------------------------------------------
	//FireEvent Interface
	//---------------------------------------------------------------------
	private ITECPKBFilterListener listener;
	
	private MonitorThread MonThread;
	
	public void addEventListener(ITECPKBFilterListener listener)
	throws TooManyListenersException
	{
		logger.debug("Add Filter Event Listener");
	    // Only one listener is allowed; a second call throws before a thread is started, while
	    // each successful call starts a fresh MonitorThread.
	    if (this.listener != null)
			throw new TooManyListenersException();
		this.listener = listener;
		
		MonThread = new MonitorThread();
		MonThread.start();		
	}

	public void removeEventListener() {
		logger.debug("Remove Filter Event Listener");
		// The listener is cleared first, so an event that sendEvent is already delivering still
		// reaches the listener it copied, but later events reach none.
		this.listener = null;
		if(MonThread!=null) {
			logger.debug("Filter Event Thread : Interrupt");
			MonThread.interrupt();
			// Dropping the reference lets a later addEventListener start a new thread.
			MonThread=null;
		}
	}

    public void sendEvent(int type,int data) {
    	
		// The first switch records availability and rejects unknown types, printing them to stderr
		// and returning without building an event.
		switch(type) {
		    case TECPKBFilterEvent.MSR_DATA_AVAILABLE:
		    	logger.debug("TECPKBFilter sendEvent:MSRAvailable");
			DataAvailable = 1;
		    	break;
		    case TECPKBFilterEvent.Keylock_DATA_AVAILABLE:
		    	DataAvailable = 1;
		    	break;
		    default:
			System.err.println("unknown event:" + type);
		    	return;
		}
		TECPKBFilterEvent e = new TECPKBFilterEvent(this, type, data);
		// The listener is copied once, so a concurrent removeEventListener between the null check
		// and the call cannot cause a NullPointerException.
		ITECPKBFilterListener l = listener;
		switch(type) {
		    case TECPKBFilterEvent.MSR_DATA_AVAILABLE:
		    	logger.debug("TECPKBFilter sendEvent:Fire MSR Event");
			if(l != null) l.FilterEvent(e);
			break;
		    case TECPKBFilterEvent.Keylock_DATA_AVAILABLE:
		    	logger.debug("TECPKBFilter sendEvent:Fire Keylock Event");
			if(l !=  null)l.FilterEvent(e);
			break;
		}
		
	}
	
  
    //---------------------------------------------------------------------
	//TimeOut Value
	//---------------------------------------------------------------------
 private int timeout;
}
