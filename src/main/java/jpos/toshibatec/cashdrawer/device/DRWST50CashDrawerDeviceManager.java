package jpos.toshibatec.cashdrawer.device;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventManagerFactory;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventThreadFactory;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventManager;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventThread;
import jpos.toshibatec.cashdrawer.propdata.CashDrawerPropData;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.setting.CashDrawerSettingFactory;
import jpos.toshibatec.cashdrawer.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TEC DRW-ST50 CashDrawer manager class<p>
 *
 * This class implements device specific processing.
 */
public class DRWST50CashDrawerDeviceManager implements ICashDrawerDeviceManager, JposConst, CashDrawerConst, CashDrawerServiceConst, Runnable {

	/**
	 * Watcher thread states kept in stateDWThread. run sets BEGINING on every pass and ENDED only
	 * once its loop exits.
	 */
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED = 2;
	public static final int THREAD_SUSPEND = 3;

    private static Log logger = LogFactory.getLog(DRWST50CashDrawerDeviceManager.class);

	protected JavaPOSEventManager eventMgr = null;
	protected JavaPOSEventThread eventThread = null;
	protected CashDrawerPropData propData = null;
	protected CashDrawerServiceDiscernment discernment = null;
	protected ISetting setting = null;

	private Thread deviceWatcherThread = null;
	/**
	 * Set by disableDevice to make run leave its loop, and cleared by enableDevice before a new
	 * watcher starts.
	 */
	private volatile boolean killDWThread = false;
	/**
	 * Starts at ENDED, so disableDevice before any enableDevice skips the wait.
	 */
	private volatile int stateDWThread = THREAD_ENDED;
	private String deviceDescription = "";
	private String deviceName = "";
	private int powerNotify = JposConst.JPOS_PN_DISABLED;
	private int powerState = JposConst.JPOS_PS_UNKNOWN;
	/**
	 * Last drawer state seen by the watcher. It starts false, so a drawer already open raises one
	 * DRAWEROPEN event on the first poll. waitForDrawerClose polls this field, not the hardware.
	 */
	private volatile boolean drawerOpened = false;
	/**
	 * Static, so every manager in the process serialises its native drawer calls on one lock. It
	 * is created by the first constructor call.
	 */
	private static Object mutex = null;

	/**
	 * constructor
	 */
	public DRWST50CashDrawerDeviceManager(CashDrawerServiceDiscernment dis) {
		discernment = dis;
		eventThread = CashDrawerEventThreadFactory.getInstance(discernment);		// Event thread
		eventMgr = CashDrawerEventManagerFactory.getInstance(discernment);			// Event manager
		propData = CashDrawerPropData.getInstance(discernment);						// property values container
		setting = CashDrawerSettingFactory.getInstance(discernment);
        // Both strings come from the modelName setting; for example "M" gives the description "TEC
        // M CashDrawer" and the name "M".
        setPhygicalDeviceDescription("TEC " + setting.getSetting("modelName") + " CashDrawer");
        setPhygicalDeviceName(setting.getSetting("modelName"));
		powerNotify = JposConst.JPOS_PN_DISABLED;
		powerState = JposConst.JPOS_PS_UNKNOWN;
		synchronized( DRWST50CashDrawerDeviceManager.class ) {
			if( mutex == null )
				mutex = new Object();
		}
	}


	/**
	 * Return the device explanation<p>
	 *
	 * @return device explanation
	 */
	public String getPhygicalDeviceDescription() {
	    return deviceDescription;
	}


	/**
	 * Return the physical device name<p>
	 *
	 * @return physical device name 
	 */
	public String getPhygicalDeviceName() {
	    return deviceName;
	}


	/**
	 * Set the device explanation<p>
	 *
	 * @param desc device description
	 */
	private void setPhygicalDeviceDescription(String desc) {
	    deviceDescription = desc;
	}


	/**
	 * Set the physical device name<p>
	 *
	 * @param name physical device name 
	 */
	private void setPhygicalDeviceName(String name) {
	    deviceName = name;
	}


	/**
	 * Open direct I/O device<p>
	 *
	 * @param aBasicIOMgr direct I/O management object
	 *
	 * @exception jpos.JposException
	 */
	public void openDevice(Object aBasicIOMgr) throws JposException {
		try {
			// Calling the empty init runs the class's static initializer, so a missing native
			// library shows up here rather than on the first drawer call.
			TECCashDrawerNativeInterface.init();
	    } catch( UnsatisfiedLinkError | NoClassDefFoundError e ) {
	        throw new JposException(JPOS_E_NOEXIST, "100:" + e.getMessage());
	    }
	}


	/**
	 * Close the device I/O device<p>
	 *
	 * @exception jpos.JposException
	 */
	public void closeDevice() throws JposException {
	}


	/**
	 * Enable the device I/O device<p>
	 *
	 * @exception jpos.JposException
	 */
	public void enableDevice() throws JposException {
	    eventThread.beginThread();

	    // Must be cleared before start, or a flag left true by an earlier disableDevice would make
	    // the new watcher exit at once.
	    killDWThread = false;
		stateDWThread = THREAD_BEGINING;
		deviceWatcherThread = new Thread(this);
		deviceWatcherThread.start();
	}


	/**
	 * Disable the device I/O port<p>
	 *
	 * @exception jpos.JposException
	 */
	public void disableDevice() throws JposException {
		// When the watcher never ran or has already ended, there is nothing to wait for.
		if( stateDWThread != THREAD_ENDED ) {
            killDWThread = true;
            // Polls every 50 ms until run sets ENDED. This wait has no time limit.
            while( stateDWThread != THREAD_ENDED ) {
        		try {
        		    Thread.sleep(50);	// Wait the end of DeviceWatcher
        		} catch(InterruptedException e) {}
		    }
        	try {
			    // run still logs after setting ENDED; the join lets it finish for up to 1 s.
			    deviceWatcherThread.join(1000);// Wait the end of DeviceWatcher
        	} catch ( Exception e) {}
		}
		deviceWatcherThread = null;
		// The event thread is stopped last, after the watcher loop has been waited out.
		eventThread.terminateThread(-1);
	}


	/**
	 * Write the device I/O<p>
	 *
	 * @param data data to be send
	 *
	 * @exception jpos.JposException
	 */
	public void writeDevice(byte[] data) throws JposException {
	}


	/**
	 * Read the device IO<p>
	 *
	 * @exception jpos.JposException
	 */
	public byte[] readDevice() throws JposException {
		return null;
	}


	/**
	 * Input/Output control processing<p>
	 *
	 * @param code operation code
	 * @param obj operation data
	 *
	 * @return type-specific information
	 *
	 * @exception jpos.JposException
	 */
	public Object deviceIOCtrl(int code, Object obj) throws JposException {
		return null;
	}


	/**
	 * DeviceWatcher thread processing
	 */
	public void run() {
		logger.info("deviceWatcherThread run");

		// The drawer is polled every 200 ms, so a change is reported within about 200 ms plus the
		// time of the read.
		final int drawerWait = 200;	// monitoring period

		boolean drawerOpen = false;;
		int drawerStatus = -1;
		
		int previousState = THREAD_ENDED;
		while( !killDWThread ) {

			try {				
				stateDWThread = THREAD_BEGINING;
				// previousState only limits the "begining" log line to the first pass.
				if (previousState != stateDWThread) {
					logger.info("deviceWatcherThread begining");
					previousState = stateDWThread;
				}

				// The change in drawer is notified.
		    	try {
				    // When the read fails, drawerOpen keeps its last value, so that pass raises no
				    // event.
				    drawerOpen = getDrawerOpened();
		    	} catch (JposException e) {
					logger.error("getDrawerOpened() error. " + e.getMessage());
		    	}
				// Only transitions produce events, each sent for this instance's callbacks.
				if( drawerOpened != drawerOpen ) {
					if( drawerOpen )
						drawerStatus = CASH_SUE_DRAWEROPEN;
					else
						drawerStatus = CASH_SUE_DRAWERCLOSED;
					// Updated before the event is queued; waitForDrawerClose watches this field.
					drawerOpened = drawerOpen;
					eventMgr.addStatusUpdateEvent(discernment.getEventCallbacks(), drawerStatus, null);
				}

				try {
				    Thread.sleep(drawerWait);// Sleep for a certain period of time
				} catch(InterruptedException e1) {}

			} catch( Exception e) {
				// The loop goes on after any other exception. If it was thrown before the sleep,
				// the next pass starts at once.
				logger.warn("deviceWatcherThread Exception :" + e.getMessage());
			}
		}
		// Set only after the loop exits; disableDevice waits for this value.
		stateDWThread = THREAD_ENDED;
		logger.info("deviceWatcherThread end");
	}


	/**
	 * check to see if the physical device has the capability to detect power reporting<p>
	 *
	 * @return power reporting capability
	 * 0 - The device power status is not reported.
	 * JPOS_PR_STANDARD - Implements the PowerState property detection to the level defined in the JavaPOS specification.
	 * JPOS_PR_ADVANCED - Monitors additional power states with the PowerState property not defined in the JavaPOS specification.
	 */
	public int getCapPowerReporting() {
		// 0 means power state is not reported, and powerState stays JPOS_PS_UNKNOWN.
		return 0;
	}


	/**
	 * Return the current item actually stored in the powerNotify property.<p>
	 *
	 * @return power notification
	 * JPOS_PN_DISABLED - Power notification is disabled and no JPOS_EVENUT_POWER_STATUS events are delivered to the application.
	 * JPOS_PN_ENABLED - Power notification is enabled and JPOS_EVENT_POWER_STATUS events are delivered to the application.
	 */
	public int getPowerNotify() {
		return powerNotify;
	}


	/**
	 * Setting the powerNotify property is not supported.<p>
	 *
	 * @param value power notification in question
	 *
	 * @exception jpos.JposException always
	 */
	public void setPowerNotify(int value) throws JposException {
		// Always throws, so powerNotify keeps its JPOS_PN_DISABLED value from the constructor.
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}


	/**
	 * Return the supply status of the power with this device.<p>
	 *
	 * @return power status
	 * JPOS_PS_UNKNOWN - It is not possible to detect the current power state, or the state is undefined.
	 * JPOS_PS_OFF - The presence of power is not detected, or the device is disabled.
	 * JPOS_PS_OFFOFF - The device has no power loss line and a main power loss condition has been detected.
	 * JPOS_PS_ONLINE - A power loss is not detected. If the device has no power loss line, then the device is on under mains power, or if Capabilities.PowerReportjng is set to JPOS_PR_ADVANCED, the device is
	 * operating on backup power.
	 */
	public int getPowerState() {
		return powerState;
	}


	/**
	 * Statistics reporting is not supported
	 */
	public boolean getCapStatisticsReporting() {
		return false;
	}


	/**
	 * Statistics updating is not supported
	 */
	public boolean getCapUpdateStatistics() {
		return false;
	}


	/**
	 * Statistics are not supported
	 */
	public String retrieveStatistics(String[] aStatistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}


	/**
	 * Statistics are not supported
	 */
	public void resetStatistics(String aStatistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}


	/**
	 * Statistics are not supported
	 */
	public void updateStatistics(String aStatistics) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");		
	}


	/**
	 * Firmware comparison is not supported
	 */
	public boolean getCapCompareFirmwareVersion() {
		return false;
	}


	/**
	 * Firmware update is not supported
	 */
	public boolean getCapUpdateFirmware() {
		return false;
	}


	/**
	 * Firmware comparison is not supported
	 */
	public void compareFirmwareVersion(String aFirmwareFileName, int[] aResult) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}


	/**
	 * Firmware update is not supported
	 */
	public void updateFirmware(String aFirmwareFileName) throws JposException {		
		throw new JposException(JPOS_E_ILLEGAL, "000:not support.");
	}


	/**
	 * CapStatus property function
	 */
	public boolean getCapStatus() {
		return true;
	}

	
	/**
	 * CapStatusMultiDrawerDetect property function
	 */
	public boolean getCapStatusMultiDrawerDetect() {
		return false;
	}


	/**
	 * DrawerOpened property function
	 */
	public boolean getDrawerOpened() throws JposException {

		String portName = "";
		String model = "";
        
        // "DRW1" selects drawer 1; any other value, including an empty one, selects drawer 2.
        portName = setting.getSetting("portName");
        // The shared lock keeps this read from overlapping an open or beep call from any manager.
        synchronized(mutex) {
            
            if( portName.equals("DRW1") ) {
                int ret = TECCashDrawerNativeInterface.cashDrawer1StatusRead();
    			// The native result is 1 for open, 0 for closed and -1 for failure. Any other code
    			// is reported with the code appended.
    			switch( ret ) {
                	case -1:
                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1StatusRead() failure.");
                    case 0:
                    	return false;
                    case 1:
                    	return true;
                    default:
                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1StatusRead() unknown error." + ret);
    			}
	        } else {// any other port name uses drawer 2
                int ret = TECCashDrawerNativeInterface.cashDrawer2StatusRead();
    			switch( ret ) {
                	case -1:
                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2StatusRead() failure.");
                    case 0:
                    	return false;
                    case 1:
                    	return true;
                    default:
                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2StatusRead() unknown error." + ret);
    			}
        	}
        }

	}


	/**
	 * OpenDrawer meghod function
	 */
	public void openDrawer() throws JposException {
		String portName = "";
		String model = "";
        
        portName = setting.getSetting("portName");

        synchronized(mutex) {
	        if( portName.equals("DRW1") ) {	        	
				int retryCnt = 0;
				final int retryMax = 20;
				// -2 is treated as busy and retried up to 20 times, 200 ms apart, about 4 s in
				// all. The lock is held meanwhile, so status reads by every watcher wait.
				while( retryCnt < retryMax ) {
                	int ret = TECCashDrawerNativeInterface.cashDrawer1Open();
		        	switch( ret ) {
                    	case -2:
		        			try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
		        			retryCnt++;
		        			continue;
                        case -1:
                        	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1Open() failure.");
                        case 0:
                        	return;
                        default:
                        	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1Open() unknown error." + ret);					
    				}
	        	}
    			// Reached only after 20 busy results in a row.
    			throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1Open() busy error.");
	        } else {// any other port name uses drawer 2
				int retryCnt = 0;
				final int retryMax = 20;
				while( retryCnt < retryMax ) {
                	int ret = TECCashDrawerNativeInterface.cashDrawer2Open();
		        	switch( ret ) {
                    	case -2:
		        			try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
		        			retryCnt++;
		        			continue;
                        case -1:
                        	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2Open() failure.");
                        case 0:
                        	return;
                        default:
                        	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2Open() unknown error." + ret);
    				}
	        	}
    			throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2Open() busy error.");
    		}
        }

	}


	/**
	 * WaitForDrawerClose meghod function
	 */
	public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {

		// Uses the watcher's last seen state. If the drawer was last seen closed, this returns at
		// once without waiting.
		long startTime = System.currentTimeMillis();	
		long closeTimeout = 0;
		while( true == drawerOpened ) {
			
			try {
			    Thread.sleep(200);
			} catch(InterruptedException e1) {
				Thread.currentThread().interrupt();
				throw new JposException(JPOS_E_FAILURE, "100:waitForDrawerClose() interrupted.");
			}
			
			// beepTimeout is in milliseconds from entry and is checked after each 200 ms sleep.
			// For example, 1000 gives a beep after 1000 to 1200 ms, and zero or a negative value
			// beeps after the first sleep.
			if( (System.currentTimeMillis() - startTime) >= beepTimeout ) {
				// Do drawer-not-closed treatment
				logger.info("waitForDrawerClose beepTimeout");
				String portName = "";
				String model = "";
                
                portName = setting.getSetting("portName");
				
				synchronized(mutex) {
					if( portName.equals("DRW1") ) {
						// The beep parameters go to the native call unchanged.
						int ret = TECCashDrawerNativeInterface.cashDrawer1BeepToClose(beepFrequency, beepDuration, beepDelay);
						switch( ret ) {
		                    case -1:
		                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1BeepToClose() failure.");
		                    case 0:
		                    	// This break leaves only the switch; the wait for closing follows.
		                    	break;
		                    default:
		                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer1BeepToClose() unknown error." + ret);
						}
					} else {// any other port name uses drawer 2
						int ret = TECCashDrawerNativeInterface.cashDrawer2BeepToClose(beepFrequency, beepDuration, beepDelay);
						switch( ret ) {
		                    case -1:
		                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2BeepToClose() failure.");
		                    case 0:
		                    	break;
		                    default:
		                    	throw new JposException(JPOS_E_FAILURE, "100:cashDrawer2BeepToClose() unknown error." + ret);
			    		}
			    	}
				}			
				
				// The beep is requested once. This loop then waits, with no time limit, for the
				// watcher to see the drawer closed, unless the device is disabled or the wait is interrupted.
				while( true == drawerOpened ) {
					if( killDWThread )
						throw new JposException(JPOS_E_DISABLED, "100:waitForDrawerClose() device disabled.");
					try {
					    Thread.sleep(200);
					} catch(InterruptedException e1) {
						Thread.currentThread().interrupt();
						throw new JposException(JPOS_E_FAILURE, "100:waitForDrawerClose() interrupted.");
					}
				}
				return;
			}
		}
	}
}
