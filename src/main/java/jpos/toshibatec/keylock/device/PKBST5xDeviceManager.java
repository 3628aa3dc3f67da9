package jpos.toshibatec.keylock.device;

import jpos.JposConst;
import jpos.JposException;
import jpos.KeylockConst;
import jpos.toshibatec.keylock.event.JavaPOSEventManager;
import jpos.toshibatec.keylock.event.KeylockEventThread;
import jpos.toshibatec.keylock.propdata.KeylockPropData;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;
import jpos.toshibatec.keylock.setting.ISetting;
import jpos.toshibatec.keylock.setting.KeylockSettingFactory;
import jpos.toshibatec.pkbfilter.ITECPKBFilterListener;
import jpos.toshibatec.pkbfilter.TECPKBFilter;
import jpos.toshibatec.pkbfilter.TECPKBFilterEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handling for PKBST-5x
 * Class that manages the Device.
 */
public class PKBST5xDeviceManager implements IKeylockDeviceManager, JposConst, KeylockConst, KeylockServiceConst, ITECPKBFilterListener {
    private static Log logger = LogFactory.getLog(PKBST5xDeviceManager.class);

    public static final int PKBST5xDEVICE_POSCOUNT = 8;
    /**
     * Passed to terminateThread when closing, and accepted by waitForKeylockChange as "wait with
     * no time limit".
     */
    public static final int TIMEOUT_NONE = -1;

    /*
     *  event manager.
     */
    protected JavaPOSEventManager eventMgr = null;

    /*
     *  event thread.
     */
    protected KeylockEventThread eventThread = null;

    /*
     * property data.
     */
    protected KeylockPropData propData = null;

    /*
     *  service discernment.
     */
    protected KeylockServiceDiscernment discernment = null;

    /*
     * Setting.
     */
    protected ISetting setting = null;

    /*
     * PKB filter.
     */
    protected TECPKBFilter tecfilter = null;

    /*
     *  device description.
     */
    private String deviceDescription = "";   

    /*
     * A device name.
     */
    private String deviceName = "";          

    /*
     * device state
     */
    private int deviceState = JPOS_PS_UNKNOWN;       

    /*
     * KeyPosition Data
     * 
     * set from properties file.
     */
    private int lock_kp_lock;       //Lock
    private int lock_kp_norm;       //Normal
    private int lock_kp_supr;      //Supervisor
    private int lock_kp_supr_1;      //Supervisor1
    private int lock_kp_supr_2;      //Supervisor2
    private int lock_kp_supr_3;      //Supervisor3
    private int lock_kp_supr_4;      //Supervisor4
    private int lock_kp_supr_5;      //Supervisor5
    private int lock_kp_supr_6;      //Supervisor6
    

    /**
     * Device Manager constructor.
     *
     */
    public PKBST5xDeviceManager() {
        // Order matters: the setting object must exist before the description, name and key
        // positions are read from it. A MechKeyPos value that is not an integer makes this
        // constructor throw NumberFormatException.
        logger.info("PKBST5xDeviceManager");

        // Get management objects singleton instances.
        discernment = KeylockServiceDiscernment.getInstance();
        eventThread = KeylockEventThread.getInstance(null);
        eventMgr = JavaPOSEventManager.getInstance();
        propData = KeylockPropData.getInstance();

        // Device owned object generation
        setting = KeylockSettingFactory.getInstance(discernment);
      
        // Device information is set
        setPhygicalDeviceDescription("TEC " + setting.getSetting("modelName") + " Standard Keylock");
        // String concatenation turns a missing model name into the text "null", never a null
        // reference.
        setPhygicalDeviceName("" + setting.getSetting("modelName"));
        
        // KeyPosition data set
        setKeypositionType();
    }

    /**
     * Return the device description. 
     *
     * - Description: Device model name (manufacturing company name)
     *
     * @return device description.
     */
    public String getPhygicalDeviceDescription() {
        return deviceDescription;
    }

    /**
     *  Return the device name.
     *
     * - Description: A device name and a series of model name specified for identification of the device model in the VAP
     *
     * @return device name.
     */
    public String getPhygicalDeviceName() {
        return deviceName;
    }

    /**
     *  Device description set
     *
     * @param deviceDescription device description.
     */
    private void setPhygicalDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    /**
     *  Device name set
     *
     * @param deviceName device name.
     */
    private void setPhygicalDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Open the device.
     * 
     * - Description: Make the device to be able to access
     *
     * - Exception:
     *   <dl>
     *    <dt>JPOS_E_ILLEGAL</dt>
     *   </dl>
     *
     * @param hIWindowHandle handle of Window
     * @exception JposExceptionEx exception of jpos.
     */
    public void openDevice(Object hIWindowHandle) throws JposExceptionEx {
        logger.debug("Open Device (TECPKBFilter)");

        // TECPKBFilter creation
        if (null == tecfilter) {
            // The filter is built once and reused on later opens. It is dropped only after a
            // failed Open or a successful close, so the next open builds a fresh one.
            logger.debug("Create Instance TECPKBFilter");
            tecfilter = new TECPKBFilter();
        }

        try {
            // TECPKBFilter open
            logger.debug("TECPKBFilter OPEN");
            //  COM port specification
            if (discernment.getModelName().equals("PKBST-5x") || discernment.getModelName().equals("LKBST-65")) {
                // Only these model names open the filter, PKBST-5x and LKBST-65 with one argument
                // and PKBST-52 with another. Any other name skips Open without an error and still
                // goes ONLINE below.
                tecfilter.Open(2);
            } else if (discernment.getModelName().equals("PKBST-52")) {
                tecfilter.Open(18);
            } 
        } catch (Exception e) {
            logger.error("failed - TECPKBFilter open ");
            // Discarding the half-opened filter makes the next openDevice start clean. The
            // original exception is only logged and is not passed on.
            tecfilter = null;
            setDeviceState(JPOS_PS_OFF_OFFLINE);

            throw new JposExceptionEx(JPOS_E_ILLEGAL);
        }

        // The state of the device is changed to ONLINE
        setDeviceState(JPOS_PS_ONLINE);

        // Actual processing of the device monitoring is started
        eventThread.beginThread();
    }

    /**
     * Release the device. 
     *
     * - Description: Make the device to be not able to access
     *
     * - Exception:
     *   <dl>
     *    <dt>JPOS_E_ILLEGAL</dt>
     *   </dl>
     * 
     * @exception JposExceptionEx exception of jpos.
     */
    public void closeDevice() throws JposExceptionEx {
        logger.debug("Close Device (TECPKBFilter)");

        // Listening is removed before the filter is closed, so no FilterEvent arrives while the
        // filter is being torn down.
        try {
            // Stop receiving events from the filter
            this.disableDevice();

            // TECPKBFilter close 
            if (tecfilter != null) {
                tecfilter.close();
                // Cleared so that a later openDevice creates a new filter instead of reusing the
                // closed one.
                tecfilter = null;
            }

            // Stop the event thread without a timeout
            eventThread.terminateThread(TIMEOUT_NONE);
        } catch (JposException e) {
            logger.error("DeviceManager closeDevice() is failure", e);

            // On failure the device state is left as it was. It becomes UNKNOWN only after a
            // complete close.
            throw new JposExceptionEx(JPOS_E_ILLEGAL);
        }

        //Status Change
        setDeviceState(JPOS_PS_UNKNOWN);
    }

    /**
     * Make valid accessibility to Device.
     *
     * - Description: Begin the access from the application. 
     *
     * - Exception:
     *   <dl>
     *    <dt>JPOS_E_ILLEGAL</dt>
     *   </dl>
     * 
     * @exception JposExceptionEx exception of jpos.
     */
    public void enableDevice() throws JposExceptionEx {

        // Registration of TECPKBFilter it listens
        try {
            // Requires a successful openDevice. With no filter, the call fails, the catch below
            // takes it, and JPOS_E_ILLEGAL is reported.
            logger.debug("tecfilter.addEventListener(this)");
            tecfilter.addEventListener(this);
        } catch (Exception e) {
            logger.error("It failed in the registration of the ITECPKBFilterListener.");

            throw new JposExceptionEx(JPOS_E_ILLEGAL);
        }
    }

    /**
     * Make invalid accessibility to Device.
     *
     * - Description: Stop the access from application.
     * 
     * @exception JposExceptionEx exception of jpos.
     */
    public void disableDevice() throws JposExceptionEx {
        // Removal of TECPKBFilter it listens
        tecfilter.removeEventListener();
    }

    /**
     * Send data to the device.
     *
     *
     * @param ucInData data.
     * @exception JposExceptionEx exception of jpos.
     */
    public void writeDevice(byte[] ucInData) throws JposExceptionEx {

        // Nothing is done as for this execution
    }

    /**
     * Read the received data from the device.
     *
     * @return data.
     */
    public byte[] readDevice() {
        //Nothing is done as for this execution
        return null;
    }

    /**
     * Practice the direct I / O command.
     *
     * @param command command.
     * @param object pObject.
     * @exception JposExceptionEx exception of jpos.
     * @return always null
     */
    public Object deviceIOCtrl(int command, Object object) throws JposExceptionEx {
        // No direct I/O command is handled here, so every command returns null.
        return null;
    }

    /* (非 Javadoc)
     * @see jpos.toshibatec.pkbfilter.ITECPKBFilterListener#FilterEvent(jpos.toshibatec.pkbfilter.TECPKBFilterEvent)
     */
    public void FilterEvent(TECPKBFilterEvent event) {
        // Event reception is NOP for OFF state device.
        if (!propData.getDeviceEnabled()) {
            // The gate is the enabled flag in propData, not listener registration, so events are
            // ignored until the service marks the device enabled.
            logger.debug("serialEvent:Device is not enabled");
            return;
        }

        // Keylock event specification
        switch (event.getEventType()) {
            // Only event type 2 updates the key position. Every other type is ignored without
            // logging or a status event.
            case 2:
                // Processing according to KeyPosition received
                switch (event.getState()) {
                    // Filter state n always stores the value read from MechKeyPos<n>. The
                    // supervisor field names don't follow n: state 2 is lock_kp_supr_1, state 7 is
                    // lock_kp_supr, and state 8 is lock_kp_supr_6.
                    case 0:
                        propData.setKeyPosition(lock_kp_lock);
                        break;
                        //Normal
                    case 1:
                        propData.setKeyPosition(lock_kp_norm);
                        break;
                        //Super
                    case 2:
                        propData.setKeyPosition(lock_kp_supr_1);
                        break;
                        //Super
                    case 3:
                        propData.setKeyPosition(lock_kp_supr_2);
                        break;
                        //Super
                    case 4:
                        propData.setKeyPosition(lock_kp_supr_3);
                        break;
                        //Super
                    case 5:
                        propData.setKeyPosition(lock_kp_supr_4);
                        break;
                        //Super
                    case 6:
                        propData.setKeyPosition(lock_kp_supr_5);
                        break;
                        //Super
                    case 7:
                        propData.setKeyPosition(lock_kp_supr);
                        break;
                        //Super
                    case 8:
                        propData.setKeyPosition(lock_kp_supr_6);
                        break;
                    // A state outside 0 to 8 returns before the status update. The stored key
                    // position stays unchanged and no event is queued.
                    default:
                        logger.error("PKBFilter :return value error ");
                        return;
                }

                // Generating status update event

                eventMgr.addStatusUpdateEvent(discernment.getEventCallbaks(), propData.getKeyPosition(), null);
                break;

            default:
                break;
        }
    }


    /**
     * Return the Power Reporting capabilities at this polling event. 
     * 
     * - Update Timing : At Open. 
     *
     * @return power reporting capability.
     */
    public int getCapPowerReporting() {
        // PowerReporting function is not supported.
        return JPOS_PR_NONE;
    }

    /**
     * Return the power notification state at this polling event. The following 
     * states are valid:
     * 
     * - JPOS_PN_DISABLED	
     *		Power reporting is disabled (default).
     *
     * - JPOS_PN_ENABLED	
     *		Power reporting is enabled.
     * 
     * - Update Timing : At Open, at Setting CapPowerReporting. 
     * 
     * @return power notification.
     */
    public int getPowerNotify() {
        return propData.getPowerNotify();
    }

    /**
     * Set the power notification state at this polling event. 
     * 
     * - Value: 	JPOS_PN_DISABLED | JPOS_PN_ENABLED
     * 
     * @exception JposExceptionEx exception of jpos.
     * @param iEventValue Set value.
     */
    public void setPowerNotify(int iEventValue) throws JposExceptionEx {
        // There is no PowerReporting function.
        //   -> CapPowerReporting is JPOS_PR_NONE, and PowerNotifly can be only JPOS_PN_DISABLED
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Return the power state at this polling event. The following status values 
     * are valid:
     * 
     * - JPOS_PS_UNKNOWN	
     *		The power state cannot be determined.
     *
     * - JPOS_PS_ONLINE	
     *		Power is turned on and is online.
     * 
     * - JPOS_PS_OFF	
     *		Power is turned off or there is no power.
     * 
     * - JPOS_PS_OFFLINE	
     *		Power is turned on, but is offline.
     * 
     * - JPOS_PS_OFF_OFFLINE	
     *		The power is turned off or offline.
     * 
     * The value must be one of those listed above. 
     * 
     * - Update Timing : At Open.  
     * 
     * @return power state.
     */
    public int getPowerState() {
        return propData.getPowerState();
    }

    /**
     * Return the statistics reporting capabilities at this polling event.     
     * 
     * - Update Timing : At Open.  
     *
     * @return statistics reporting capabilities.
     */
    public boolean getCapStatisticsReporting() {
        // StatisticsReporting function is not supported.
        return false;
    }

    /**
     * Return the statistics updating capabilities at this polling event.     
     * 
     * - Update Timing : At Open.  
     *
     * @return statistics updating capabilities.
     */
    public boolean getCapUpdateStatistics() {
        // StatisticsReporting function is not supported.
        return false;
    }

    /**
     * Retrieve the device statistics specified by the statistics identifier.
     *
     * @exception JposExceptionEx exception of jpos.
     * @param pStatisticsNames list of names.
     */
    public String retrieveStatistics(String[] pStatisticsNames) throws JposExceptionEx {
        // StatisticsReporting function is not supported.
        //   -> "CapStatisticsReporting" is "False". 
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Reset the statistic to a device-dependent value. 
     *
     * - Name	
     *		The name of the statistic to be reset.
     * 
     * @exception JposExceptionEx exception of jpos.
     * @param  statisticsName name.
     */
    public void resetStatistics(String statisticsName) throws JposExceptionEx {
        // There is UpdateStatistics / ResetStatistics function is not supported.
        //   -> "CapUpdateStatistics" is "False". 
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Update the specified statistic.. 
     *
     * - Name	
     *		The name of the statistic to be updated.
     * 
     * @param  statisticsName name.
     * @exception JposExceptionEx exception of jpos.
     */
    public void updateStatistics(String statisticsName) throws JposExceptionEx {
        // There is UpdateStatistics / ResetStatistics function is not supported.
        //   -> "CapUpdateStatistics" is "False". 
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Return whether firmware version can be compared. 
     *
     * - Description: Indicates whether or not the firmware version can be compared.
     * - Update Timing : During Open.  
     *
     * @return capability to compare firmware version.
     */
    public boolean getCapCompareFirmwareVersion() {
        // Firmware update function is not supported.
        return false;
    }

    /**
     * Return whether firmware update can be executed. 
     *
     * - Description: Indicates whether the firmware update can be executed.
     * - Update Timing : During Open.  
     *
     * @return capabilities about firmware of update.
     */
    public boolean getCapUpdateFirmware() {
        // Firmware update function is not supported.

        return false;
    }

    /**
     * Compares the version number of the firmware file with the version number 
     * stored in firmware of the device. Not supported by this device.
     *
     * @param  firmwareFileName file name.
     * @param  status holder of status.
     * @exception JposExceptionEx exception of jpos.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] status) throws JposExceptionEx {
        // Firmware update function is not supported.
        //   -> "CapCompareFirmwareVersion" is "False". 
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Update and execute the firmware of the device.
     * 
     * - Description: Update and execute the firmware of the device  
     *                 using the file specified by the argument.
     * 
     * 
     * @param firmwareFileName file name.
     * @exception JposExceptionEx exception of jpos.
     */
    public void updateFirmware(String firmwareFileName) throws JposExceptionEx {
        // Firmware update function is not supported.
        //   -> "CapUpdateFirmware" is "False". 
        throw new JposExceptionEx(JPOS_E_ILLEGAL, "", "not support.", "");
    }

    /**
     * Wait for a new KeyPosition. 
     *
     * @param keyPosition key position.
     * @param timeout time out.
     * @exception JposExceptionEx exception of jpos.
     */
    public void waitForKeylockChange(int keyPosition, int timeout) throws JposExceptionEx {

        // keyPosition 0 means "wait for any change from the position seen on entry". Any other
        // value means "wait until that exact position is reached". The position is polled from
        // propData, which the filter callback updates.
        int actualPosition = 0;
        long orgTime = 0;
        long nowTime = 0;

        // Store the key position display position
        actualPosition = propData.getKeyPosition();

        /* The key position in the propData is updated by the event thread.
         */
        orgTime = System.currentTimeMillis();

        // Poll until the key position changes as requested
        while (true) {
            // It judges whether or not the key position has changed
            if (0 == keyPosition) {

                // It waits until the key position is different from updated
                if (actualPosition != propData.getKeyPosition()) {
                    // The comparison is against the snapshot taken on entry. A turn away and back
                    // that completes between two polls is therefore not seen.
                    break;
                }
            } else {

                // It waits until the key position is equal to updated
                if (keyPosition == propData.getKeyPosition()) {
                    // Returns at once if the key already is at the requested position, even with a
                    // timeout of 0.
                    break;
                }
            }

            // For the specification of the timeout value
            if (TIMEOUT_NONE != timeout) {
                // It checks whether or not the timeout has elapsed
                nowTime = System.currentTimeMillis();

                // Timeout processing
                long result = (nowTime - orgTime);
                // Elapsed time must be strictly greater than the timeout. With timeout 100 and
                // polls about every 50 ms, the check near 150 ms is the first that must throw.
                // Negative values other than TIMEOUT_NONE throw on the first unmatched poll.
                if (result > timeout) {
                    // When time out
                    throw new JposExceptionEx(JPOS_E_TIMEOUT, "000", "timeout period expired.", "Action:Changing an electronic key was not able to be detected in time.");
                }
            }

            // Wait briefly before polling the key position again
            try {
                // An interrupt does not end the wait. It is swallowed and polling continues.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Return the keylock type. 
     * 
     * - Update Timing : During Open.  
     * 
     * @return Keylock Type.
     */
    public int getCapKeylockType() {
        return 1;
    }

    /**
     * Return the current KeyPosition value. 
     * 
     * - Update Timing : At Open.  
     * 
     * @return key positon.
     */
    public int getKeyPosition() {
        return 0;
    }

    /**
     * Return the number of key positions indicated by the device including 
     * the keyboard Nkey.
     *
     * - Update Timing : At Open.  
     * 
     * @return position count.
     */
    public int getPositionCount() {
        return PKBST5xDEVICE_POSCOUNT;
    }

    /**
     * Return the key value read from the electronic key when the electronic 
     * key is inserted.
     *
     * - Update Timing : At Open.  
     * 
     * @return electronic key value.
     */
    public byte[] getElectronicKeyValue() {
        return null;
    }

    /**
     * Set the state of the device to the specified one. 
     *
     * @param state	The new device state.
     */
    private void setDeviceState(int state) {
        // If state has not changed, it does not report it to logfile.
        if (state == deviceState) {
            // Repeating the current state logs nothing.
            deviceState = state;
            return;
        }

        // Get the previous state for the log file
        String stateBefore = "";
        // A value outside the five power states leaves the label empty in the log line; the state
        // is still stored.
        switch (deviceState) {
            case JPOS_PS_UNKNOWN:
                stateBefore = "unknown";
                break;
            case JPOS_PS_ONLINE:
                stateBefore = "online";
                break;
            case JPOS_PS_OFF:
                stateBefore = "off";
                break;
            case JPOS_PS_OFFLINE:
                stateBefore = "offline";
                break;
            case JPOS_PS_OFF_OFFLINE:
                stateBefore = "off_offline";
                break;
        }

        // Get current state for log file
        String stateNow = "";
        switch (state) {
            case JPOS_PS_UNKNOWN:
                stateNow = "unknown";
                break;
            case JPOS_PS_ONLINE:
                stateNow = "online";
                break;
            case JPOS_PS_OFF:
                stateNow = "off";
                break;
            case JPOS_PS_OFFLINE:
                stateNow = "offline";
                break;
            case JPOS_PS_OFF_OFFLINE:
                stateNow = "off_offline";
                break;
        }
        // Log file output
        logger.info("deviceState " + stateBefore + " -> " + stateNow);

        // Status information is updated
        deviceState = state;
    }

    /**
     * KeypositionType set.
     * 
     */
    private void setKeypositionType() {
        // KeyPosition data set
        //Lock
        lock_kp_lock = Integer.valueOf(setting.getSetting("MechKeyPos0"));
        //Normal
        lock_kp_norm = Integer.valueOf(setting.getSetting("MechKeyPos1"));
        //Supervisor
        lock_kp_supr = Integer.valueOf(setting.getSetting("MechKeyPos7"));
        //Supervisor1
        lock_kp_supr_1 = Integer.valueOf(setting.getSetting("MechKeyPos2"));
        //Supervisor2
        lock_kp_supr_2 = Integer.valueOf(setting.getSetting("MechKeyPos3"));
        //Supervisor3
        lock_kp_supr_3 = Integer.valueOf(setting.getSetting("MechKeyPos4"));
        //Supervisor4
        lock_kp_supr_4 = Integer.valueOf(setting.getSetting("MechKeyPos5"));
        //Supervisor5
        lock_kp_supr_5 = Integer.valueOf(setting.getSetting("MechKeyPos6"));
        //Supervisor6
        lock_kp_supr_6 = Integer.valueOf(setting.getSetting("MechKeyPos8"));
    }

}
