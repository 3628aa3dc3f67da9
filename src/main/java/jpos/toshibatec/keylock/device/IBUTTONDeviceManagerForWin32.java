/*
 * Drives an electronic key reader on a 1-Wire bus. openDevice finds a port adapter whose name
 * matches the "modelName" setting and starts the shared event thread. enableDevice then starts a
 * watcher thread, and disableDevice and closeDevice stop it again. The watcher (run) reads the
 * first device's address through readDevice and drops keys whose family code the setting rejects.
 * When the result differs from lastKeyData, it stores the result and queues a status-update event.
 * waitForKeylockChange, on the caller's thread, polls that same lastKeyData, and the volatile
 * flags and stateDWThread coordinate starting and stopping the watcher across threads.
 */
package jpos.toshibatec.keylock.device;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer;

import java.util.Enumeration;

import jpos.JposConst;
import jpos.KeylockConst;
import jpos.toshibatec.keylock.event.JavaPOSEventManager;
import jpos.toshibatec.keylock.event.KeylockEventThread;
import jpos.toshibatec.keylock.propdata.KeylockPropData;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;
import jpos.toshibatec.keylock.setting.ISetting;
import jpos.toshibatec.keylock.setting.KeylockSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IBUTTONDeviceManagerForWin32 implements IKeylockDeviceManager,JposConst,KeylockConst,KeylockServiceConst,Runnable {
    private static Log logger = LogFactory.getLog(IBUTTONDeviceManagerForWin32.class);
    
	/**
	 * Values for stateDWThread. run sets ENDED on entry, BEGINING each time it starts a poll and
	 * ENDED again on exit. beginThread and terminateThread wait for these values.
	 */
	public static final int  THREAD_BEGINING = 1;			// スレッドの開始
	public static final int  THREAD_ENDED    = 2;			// スレッドの終了
	public static final int  THREAD_SUSPEND  = 3;           // スレッドの休止

	protected JavaPOSEventManager eventMgr = null;
    protected KeylockEventThread eventThread = null;
    protected KeylockPropData propData = null;
    protected KeylockServiceDiscernment discernment = null;
    protected ISetting setting=null;
    private DSPortAdapter iButtonAdapter=null;

    /**
     * Most recent accepted key, or null when there is none. It is the array reference itself, and
     * compSerialNumber compares it by content.
     */
    private byte[] lastKeyData=null;
    /**
     * Character form of lastKeyData, used only for logging. It starts as "null", which is what
     * setLastKeyData builds for a null key, so the constructor's call logs nothing.
     */
    private String strLastKeyData="null";
	private Thread  deviceWatcherThread = null;	        // 鍵の変化を監視するスレッド
    /**
     * Written by beginThread and terminateThread on the caller's thread and read by run on the
     * watcher thread, hence volatile.
     */
    private volatile boolean killDWThread = false;              // 鍵監視スレッドのキル指示
    private volatile boolean suspendFlag = false;                // スレッドの休止状態更新判定フラグ
    private volatile int stateDWThread = THREAD_ENDED;              // スレッドの状態

    private String deviceDescription="";
    private String deviceName="";

    /**
     * Last state passed to setDeviceState. deviceIOCtrl command 3 and waitForKeylockChange reject
     * calls unless it is JPOS_PS_ONLINE.
     */
    private int deviceState = JPOS_PS_UNKNOWN;
    
    public IBUTTONDeviceManagerForWin32() {
        logger.info("Win32");
        discernment = KeylockServiceDiscernment.getInstance();
        eventThread = KeylockEventThread.getInstance(null);
        eventMgr = JavaPOSEventManager.getInstance();
        propData = KeylockPropData.getInstance();
        // setting must be in place before the next two lines read "modelName" from it.
        setting = KeylockSettingFactory.getInstance(discernment);
        setPhygicalDeviceDescription("TEC "+setting.getSetting("modelName")+" Electronic Keylock");
        // String concatenation turns a null setting into the text "null" instead of a null name.
        setPhygicalDeviceName(""+setting.getSetting("modelName"));
        setLastKeyData(null);
    }

    public String getPhygicalDeviceDescription() {
        return deviceDescription;
    }

    public String getPhygicalDeviceName() {
        return deviceName;
    }

    private void setPhygicalDeviceDescription(String descript) {
        deviceDescription=descript;
    }

    private void setPhygicalDeviceName(String name) {
        deviceName=name;
    }

    /**
     * obj is not used. An exception during lookup is treated like no adapter found, so both cases
     * end in JPOS_PS_OFF_OFFLINE and JPOS_E_NOHARDWARE.
     */
    public void openDevice(Object obj) throws JposExceptionEx {
        setDeviceState(JPOS_PS_UNKNOWN);
        try {
            iButtonAdapter = this.findAdapter();
        } catch (Exception e) {
            iButtonAdapter =  null;
        }
        if (iButtonAdapter == null) {
            logger.warn("adapter not found");
            setDeviceState(JPOS_PS_OFF_OFFLINE);
            throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200", "device notfound.", "Action:Connect the device.");
        }
        setDeviceState(JPOS_PS_ONLINE);
        // Only the shared event thread starts here; the key watcher starts later, in enableDevice.
        eventThread.beginThread();
    }

    public void closeDevice() throws JposExceptionEx {
        try {
            // The watcher is stopped before the port is freed and the adapter set to null. A
            // failure in freePort is ignored so that closing still completes.
            disableDevice();
            if (iButtonAdapter != null) {
                try {
                    iButtonAdapter.freePort();
                } catch (OneWireException e1) {}
                iButtonAdapter = null;
            }
            eventThread.terminateThread(-1);
        } catch (JposExceptionEx je) {
            throw je;
        }
        setDeviceState(JPOS_PS_UNKNOWN);
    }

    /**
     * Resets the published key value to an empty array, then starts the watcher. If no watcher was
     * running, it returns only once run has reached its polling state.
     */
    public void enableDevice() throws JposExceptionEx {
        byte[] tmpKey = new byte[0];
        propData.setElectronicKeyValue(tmpKey);
        beginThread();
    }

    public void disableDevice() throws JposExceptionEx {
        // Blocks until the watcher thread has ended, then clears the published key value.
        terminateThread(1000);   // 変化監視スレッド終了
        byte[] tmpKey = new byte[0];
        propData.setElectronicKeyValue(tmpKey);
    }

    /**
     * Accepts and discards the data; nothing is sent to the adapter.
     */
    public void writeDevice(byte[] data) throws JposExceptionEx {
    }

    /**
     * Returns the address of the first device the adapter enumerates, as one byte per character
     * with the first two and last two characters swapped. Returns null when no adapter is open or
     * the read fails. As a side effect it sets deviceState to ONLINE when a device answers and to
     * OFF_OFFLINE when none does or on error.
     */
    public byte[] readDevice() throws JposExceptionEx {
        OneWireContainer ibutton_device = null;
        byte[] b = null;
        String tmpS = "";

        try {
            if (iButtonAdapter == null) {
            	b=null;
            } else {
                // Exclusive use is requested with blocking. The search is reset to all devices and
                // all families at regular speed before enumerating. endExclusive must run on every
                // path, which is why the catch block calls it too.
                iButtonAdapter.beginExclusive(true);
                iButtonAdapter.setSearchAllDevices();
                iButtonAdapter.targetAllFamilies();
                iButtonAdapter.setSpeed(DSPortAdapter.SPEED_REGULAR);
                Enumeration enu = iButtonAdapter.getAllDeviceContainers();
                if (enu.hasMoreElements()) {
                    ibutton_device = (OneWireContainer)enu.nextElement();
                    tmpS = ibutton_device.getAddressAsString();
                }
                iButtonAdapter.endExclusive();
                // tmpS stays "" when the bus lists no device, so an empty bus reports OFF_OFFLINE
                // here.
                if (tmpS == null) {
                    setDeviceState(JPOS_PS_OFF_OFFLINE);
                } else if (tmpS.length() == 0) {
                    setDeviceState(JPOS_PS_OFF_OFFLINE);
                } else {
                    setDeviceState(JPOS_PS_ONLINE);
                }
                // 先頭2文字と末尾2文字を入れ替える
                if (tmpS != null && tmpS.length() > 0) {
                // Each character becomes its character code, so the hex text is kept as text, not
                // decoded. For example, "AB1234CD" becomes the bytes of "CD1234AB". A
                // one-character address throws here and ends in the catch as OFF_OFFLINE with a
                // null result.
                b =new byte[tmpS.length()];
                b[0]=(byte)tmpS.charAt(tmpS.length()-2);
                b[1]=(byte)tmpS.charAt(tmpS.length()-1);
                for(int i=2;i<tmpS.length()-2;i++) b[i]=(byte)tmpS.charAt(i);
                b[tmpS.length()-2]=(byte)tmpS.charAt(0);
                b[tmpS.length()-1]=(byte)tmpS.charAt(1);
                }
            }
        } catch (Exception e1) {
            setDeviceState(JPOS_PS_OFF_OFFLINE);
            logger.warn("readDevice catch Exception:"+e1.getClass()+"-"+e1.getMessage());
            b=null;
            // Releases the exclusive hold if the failure came after beginExclusive. Any error here
            // is ignored because the read is already reported as failed.
            try {
                iButtonAdapter.endExclusive();
            } catch (Exception e2) {}
        }
        return b;
    }

    /**
     * Command 2 replaces lastKeyData with the given byte array (null clears it, and any other type
     * throws ClassCastException). Command 3 only checks that the device is online. All other
     * commands do nothing, and the result is always null.
     */
    public Object deviceIOCtrl(int cmd, Object data) throws JposExceptionEx {
        switch(cmd) {
            case 2:
                if (data == null) {
                    setLastKeyData( null );
                } else {
                    setLastKeyData( (byte[])data );
                }
                break;
            case 3:
                if (getDeviceState() != JPOS_PS_ONLINE) {
                    throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200", "device notfound.", "Action:Connect the device.");
                }
                break;
        }
        return null;
    }

    // アダプタを検索する
    private DSPortAdapter findAdapter() {
        // Tries adapters in enumeration order and, for each one whose name equals the "modelName"
        // setting, tries every port. It returns the first adapter and port where adapterDetected
        // succeeds, or null. A port that throws is skipped.
        DSPortAdapter adp = null;
        DSPortAdapter tmp;
        String adapterName;
        String port;
        Enumeration allAdapters = OneWireAccessProvider.enumerateAllAdapters();

        while (allAdapters.hasMoreElements()) {
            tmp = (DSPortAdapter)allAdapters.nextElement();
            adapterName = tmp.getAdapterName();

            if (adapterName.equals(setting.getSetting("modelName"))) {
                Enumeration adapterPorts = tmp.getPortNames();

                while (adapterPorts.hasMoreElements()) {
                    port = (String)adapterPorts.nextElement();
                    logger.info("check port:"+port);
                    try {
                        tmp.selectPort(port);
                        if (tmp.adapterDetected()) {
                            adp = tmp;
                            logger.info("find adapter "+adp.getAdapterName()+"(port="+port+")");
                        }
                    } catch (Exception e) {}
                    if (adp != null) {
                        return adp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true when both arrays hold the same key. null and empty both mean "no key", so null
     * versus new byte[0] is true, while {0x41} versus null or {0x41} versus {0x41,0x42} is false.
     * Otherwise the bytes are compared one by one.
     */
    private boolean compSerialNumber(byte[] orgs, byte[] tags) {
        boolean ret=true;
        if (orgs == null) {
            if (tags == null) {
                ret = true;
            } else if (tags.length == 0) {
                ret = true;
            } else {
                ret = false;
            }
        } else if (orgs.length == 0) {
            if (tags == null) {
                ret = true;
            } else if (tags.length == 0) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (tags == null) {
                ret = false;
            } else {
                if (orgs.length != tags.length) {
                    ret = false;
                } else {
                    ret = true;
                    for(int i=0; i<orgs.length; i++) {
                        if (orgs[i] != tags[i]) {
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Passes the first two characters of the swapped address (for example "CD" for "CD1234AB") to
     * setting action 1. The key is accepted only if that returns Boolean true; fewer than two
     * bytes, a null result or any exception counts as rejected.
     */
    private boolean checkFamilyCode(byte[] data) {
        if (data == null) { return false; }
        if (data.length < 2) { return false; }
        boolean ret=false;
        try {
            ret=(Boolean)setting.settingAction(1,""+(char)data[0]+(char)data[1]);
        } catch (Exception e) {
            ret=false;
        }
        return ret;
    }

    /**
     * Logs only when the character form changes, then keeps the caller's array itself as
     * lastKeyData, so later writes to that array change the stored key too.
     */
    private void setLastKeyData(byte[] data) {
        String ss="";
        if(data==null) {
        	ss="null";
        } else {
            for(int i=0;i<data.length;i++) ss+=(char)data[i];
        	if(lastKeyData!=null)  lastKeyData=null;
            lastKeyData=new byte[data.length];
        }
        if(!ss.equals(strLastKeyData)) {
            logger.info("KeyData "+strLastKeyData+" -> "+ss);
        	strLastKeyData=ss;
        }
    	lastKeyData=data;
    }

    private byte[] getLastKeyData() {
        return lastKeyData;
    }

    /**
     * Runs until killDWThread is set. On each pass it reads the reader and skips the comparison
     * while the device is offline. A key with a rejected family code counts as no key, and on a
     * change it stores the new key and queues a status-update event. Exceptions are logged and the
     * loop continues.
     */
    public void run() {
    	logger.info("deviceWatcherThread run");
    	byte[] key = null;
        setThreadState(THREAD_ENDED);
       while( ! killDWThread ) {
        	try {
                if (iButtonAdapter == null) {
                    suspendThread();
                } else {
                    resumeThread();
                }
        		if (getThreadState() == THREAD_SUSPEND) {
        			try {Thread.sleep(100);} catch (java.lang.InterruptedException ignored) { }
        			continue;
        		}
        		// beginThread waits for this value before returning to its caller.
        		setThreadState(THREAD_BEGINING);
                try {
            		key = readDevice();
            		// An offline pass leaves lastKeyData unchanged, so losing the reader does not
            		// by itself raise a key-removed event.
            		if (getDeviceState() == JPOS_PS_OFF_OFFLINE) {
            	        try {Thread.sleep(100);} catch (java.lang.InterruptedException ignored) { }
                        continue;
            		}
            		if (key != null) {
                		if (! checkFamilyCode(key)) {
                            String tmpK = "";
                            for (int i = 0; i < key.length; i++) {
                                tmpK = tmpK + (char)key[i];
                            }
                            logger.warn("An electronic key to an invalid family code is detected. Data:" + tmpK);
                			key = null;
                        }
                	}
                    if(!compSerialNumber(lastKeyData,key)) {
                    	// Clearing first makes the log show old -> null -> new. An empty key is
                    	// stored as null, which matches compSerialNumber treating empty as no key.
                    	if(lastKeyData!=null) setLastKeyData(null);
                    	if(key!=null){ if(key.length>0) setLastKeyData(key); }
                        // The event carries null when the key was removed. An unchanged pass
                        // instead sleeps 100 ms here plus 50 ms below, about 150 ms per poll plus
                        // read time.
                        eventMgr.addStatusUpdateEvent(discernment.getEventCallbaks(),0,key);
                    } else {
                        try {Thread.sleep(100);} catch (java.lang.InterruptedException ignored) { }
                    }
                } catch (JposExceptionEx e) {
                }
                try {Thread.sleep(50);} catch (java.lang.InterruptedException ignored) { }
            } catch (Exception e) {
        		logger.warn("deviceWatcherThread Exception :"+e.getMessage());
            }
        }
        setThreadState(THREAD_ENDED);
        return;
    }

    public int getCapPowerReporting() {
        return 0;
    }
    public int getPowerNotify() { return(propData.getPowerNotify()); }
    /**
     * Always rejected with JPOS_E_ILLEGAL; getPowerNotify and getPowerState only read propData.
     */
    public void setPowerNotify(int PowerNotify) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public int getPowerState() { return(propData.getPowerState()); }
    public boolean getCapStatisticsReporting() {
        return(false);
    }
    public boolean getCapUpdateStatistics() {
        return(false);
    }
    public boolean getCapCompareFirmwareVersion() {
        return(false);
    }
    public boolean getCapUpdateFirmware() {
        return(false);
    }
    public int getCapKeylockType() { return(2); }
    public int getKeyPosition() {
    	return 0;
    }
    public String retrieveStatistics(String Statistics[]) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public void updateStatistics(String Statistics) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public void resetStatistics(String Statistics) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public void compareFirmwareVersion(String FirmwareFileName, int[] pResult) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public void updateFirmware(String FirmwareFileName) throws JposExceptionEx {
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }
    public int getPositionCount() { return(0); }
    public byte[] getElectronicKeyValue() { return(null); }

    /**
     * Only position 0 is accepted, and the device must be online. It polls lastKeyData every 100
     * ms until its content differs from the value at entry. Only run or deviceIOCtrl command 2
     * change that value, so the watcher must be running for a key change to be seen. With timeout
     * 250, checks at about 0, 100, 200 and 300 ms end in JPOS_E_TIMEOUT; JPOS_FOREVER waits
     * without limit.
     */
    public void waitForKeylockChange(int KeylockPosition, int timeout) throws JposExceptionEx {
        byte[] b = null;
        long t1 = 0;

        if (KeylockPosition != 0) {
            throw new JposExceptionEx(JposConst.JPOS_E_ILLEGAL, "000", "parameter error.", "Action:Confirm the value of the keyPosition parameter.");
        }
        if (getDeviceState() != JPOS_PS_ONLINE) {
            throw new JposExceptionEx(JPOS_E_NOHARDWARE, "200", "device notfound.", "Action:Connect the device.");
        }
        // 現在のキーデータを保存し、変化するまで待つ
        byte[] savID = getLastKeyData();
        boolean fd = false;
        t1 = System.currentTimeMillis();
        while(true) {
            b = getLastKeyData();
            if (!compSerialNumber(savID,b)) {
                fd = true;
                break;
            } else if (timeout != JPOS_FOREVER && (System.currentTimeMillis() - t1) > timeout) {
                break;
            } else {
                try {Thread.sleep(100);} catch (java.lang.InterruptedException ignored) { }
            }
        }
        if (fd) {
            return;
        }
        throw new JposExceptionEx(JposConst.JPOS_E_TIMEOUT, "000", "timeout period expired.", "Action:Changing an electronic key was not able to be detected in time.");
    }

    /**
     * Clears the kill flag and starts a new watcher on this object. A failed start is rethrown as
     * JPOS_E_FAILURE.
     */
    private void beginThread() throws JposExceptionEx {
    	killDWThread	= false;
        deviceWatcherThread = new Thread(this);
        try {
            deviceWatcherThread.start();
        } catch (Exception e) {
        	logger.error("deviceWatcherThread start error-"+e.getMessage());
            deviceWatcherThread = null;
            throw new JposExceptionEx(JPOS_E_FAILURE, "000", "deviceWatcherThread start error.", "Action:Confirm the error message and examine the action method.", e);
        }

        if (getThreadState() == THREAD_ENDED) {
        	while (getThreadState() != THREAD_BEGINING) {
        		try {Thread.sleep(50);} catch (java.lang.InterruptedException ignored) { }
        	}
        }
    }

    /**
     * If a watcher is running, it sets the kill flag, waits without its own limit until run
     * reports THREAD_ENDED, then joins and drops the thread. Otherwise it does nothing.
     */
    private void terminateThread(int nTimeOut) {
    	if (getThreadState() != THREAD_ENDED) {
    		killDWThread = true;
        	while (getThreadState() != THREAD_ENDED) {
       			try {Thread.sleep(50);} catch (java.lang.InterruptedException ignored) { }
    		}
    		try{deviceWatcherThread.join();} catch( Exception ignored ) { }
        	deviceWatcherThread = null;
    	}
    }

    private void suspendThread() {
        if (! suspendFlag) {
            suspendFlag = true;
            while(getThreadState() != THREAD_SUSPEND) {
                try {Thread.sleep(50);} catch (java.lang.InterruptedException ignored) { }
            }
        }
    }

    private void resumeThread() {
        if (suspendFlag) {
            suspendFlag = false;
            while(getThreadState() != THREAD_BEGINING) {
                try {Thread.sleep(50);} catch (java.lang.InterruptedException ignored) { }
            }
        }
    }

	/**
	 * Logs a readable transition only when the value changes; a value outside the three constants
	 * logs as an empty name.
	 */
	private void setThreadState( int nState )
	{
	    if (nState != this.stateDWThread) {
	        String Before="";
	        String After="";
	        switch(this.stateDWThread) {
                case THREAD_BEGINING:
                     Before="begining";
                     break;
                case THREAD_ENDED:
                   Before="end";
                     break;
                case THREAD_SUSPEND:
                   Before="suspend";
                     break;
	        }
            switch(nState) {
                case THREAD_BEGINING:
                     After="begining";
                     break;
                case THREAD_ENDED:
                   After="end";
                     break;
                case THREAD_SUSPEND:
                   After="suspend";
                     break;
            }
            logger.info("deviceWatcherThread "+Before+" -> "+After);
	    }
		this.stateDWThread = nState;
	}

	private int  getThreadState()
	{
		return stateDWThread;
	}
    /**
     * Same logging scheme as setThreadState, using the five JavaPOS power-state names.
     */
    private void setDeviceState(int deviceState) {
        if(deviceState!=this.deviceState) {
            String Before="";
            String After="";
            switch(this.deviceState) {
                case  JPOS_PS_UNKNOWN:
                     Before="unknown";
                     break;
                case  JPOS_PS_ONLINE:
                     Before="online";
                     break;
                case  JPOS_PS_OFF:
                     Before="off";
                     break;
                case  JPOS_PS_OFFLINE:
                     Before="offline";
                     break;
                case  JPOS_PS_OFF_OFFLINE:
                     Before="off_offline";
                     break;
            }
            switch(deviceState) {
                case  JPOS_PS_UNKNOWN:
                     After="unknown";
                     break;
                case  JPOS_PS_ONLINE:
                     After="online";
                     break;
                case  JPOS_PS_OFF:
                     After="off";
                     break;
                case  JPOS_PS_OFFLINE:
                     After="offline";
                     break;
                case  JPOS_PS_OFF_OFFLINE:
                     After="off_offline";
                     break;
            }
            logger.info("deviceState "+Before+" -> "+After);
        }
        this.deviceState=deviceState;
    }
    private int  getDeviceState() { return deviceState; }

}
