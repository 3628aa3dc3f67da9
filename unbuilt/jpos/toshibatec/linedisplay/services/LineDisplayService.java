/*
 * Implements a JavaPOS line display service that keeps the text of each window in memory and
 * copies it to the device through a device manager. open builds the collaborators (settings, event
 * listener, health checker, device manager, direct I/O) through factories and copies the device's
 * capabilities and sizes into the shared property object propdata. claim opens the device and
 * creates window 0 covering the whole display. setDeviceEnabled then drives the hardware, and the
 * display methods write into the current Window, rebuild the device view and send rows to the
 * device while no marquee is running. A marquee runs on a separate thread in run(), which the
 * volatile runflag starts and stops through setState, so calls must go open, claim, enable, then
 * display calls, with close releasing and dropping everything.
 */
package jpos.toshibatec.linedisplay.services;

import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.checkhealth.ICheckHealth;
import jpos.toshibatec.linedisplay.checkhealth.LineDisplayCheckHealthFactory;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.device.OpenDeviceParameter;
import jpos.toshibatec.linedisplay.directIO.IDirectIO;
import jpos.toshibatec.linedisplay.directIO.LineDisplayDirectIOFactory;
import jpos.toshibatec.linedisplay.event.IJavaPOSEventListener;
import jpos.toshibatec.linedisplay.event.JavaPOSEventManager;
import jpos.toshibatec.linedisplay.event.JavaPOSEventThread;
import jpos.toshibatec.linedisplay.event.LineDisplayEventFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventThread;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceFactory;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.setting.ISetting;
import jpos.toshibatec.linedisplay.setting.LineDisplaySettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *<P> Line Display Service class. </p>
 *
 */
public class LineDisplayService implements JavaPOSServiceIF, 
                                           LineDisplayService111,
                                           JposConst, 
                                           LineDisplayConst, 
										   LineDisplayServiceConst,
										   Runnable{
	
	/** Device service description.  */
	private static final String DS_DESCRIPTION = "TEC JavaPOS LineDisplay Device Service";
	/** Device service version. */
	private static final int DS_VERSION = 1011000;

	/** Logger */
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	/** The other class.<br> see {@link JposEntry} class */
	protected JposEntry entry = null;
	/** The other class.<br> see {@link LineDisplayServiceDiscernment} class */
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
	/** The other class.<br> see {@link ISetting} interface */
	protected ISetting setting = null;

	/** LineDisplayPropData has JavaPOS Property Values */
	protected LineDisplayPropData propdata = null;

	/** The other class.<br> see {@link IJavaPOSEventListener} interface */
	protected IJavaPOSEventListener eventListener = null;
	/** The other class.<br> see {@link JavaPOSEventManager} class */
	protected JavaPOSEventManager eventMgr = null;
	/** The other class.<br> see {@link JavaPOSEventThread} interface */
	protected JavaPOSEventThread eventThread = null;
	/** The other class.<br> see {@link ICheckHealth} interface */
	protected ICheckHealth chkHealth = null;
	/** The other class.<br> see {@link IDirectIO} interface */
	protected IDirectIO directIO = null;
	/** The other class.<br> see {@link ILineDisplayDeviceManager} interface */
	protected ILineDisplayDeviceManager deviceMgr = null;
	/** The other class.<br> see {@link JavaPOSServiceFactory} interface */
	protected JavaPOSServiceFactory javaPOSSIF = null;

	/** The other class.<br> see {@link EventCallbacks} interface */
	protected EventCallbacks eventCallbacks = null;

	//					  //
	// Java Instance vars //
	//					  //
	/** DescriptorData */
	private char[] currentDescriptor;
	/** DisplayData */
	private char[][] deviceViewData;
	//window value
	/** The number where new window is created next time */
	private int nextWindowNo;
	/** Array for Window */
	private Vector windows;
	/** current Window Instance */
	private Window currentWindow;

	//Thread Value
	/** Thread Instance */
	private Thread th;
	/** Thread Status T:Running F:Stop */
	private volatile boolean runflag;
	/**
	 * Set true by run() once its loop ends. setMarqueeType waits for the thread itself to end
	 * when it stops a running marquee. Only run() writes it, and run() clears it again each time it
	 * starts.
	 */
	private boolean stopedflag;
	/**
	 * Set true by doWalkScroll or doPlaceScroll when the marquee position wraps back to its start;
	 * run() then sleeps for MarqueeRepeatWait once and clears it, so the pause happens only
	 * between full passes.
	 */
	private boolean repeatflag;
	
	/**
	 * Constructor
	 */
	public LineDisplayService(){
		//DeviceInstance
		propdata = LineDisplayPropData.getInstance();
		// primitive() runs before the sizes below are read, so the descriptor and view buffers are
		// sized from the values it leaves in propdata; open replaces both buffers later with sizes
		// read from the device manager.
		propdata.primitive();
		// The returned instance is not kept here; createClass fetches it again during open and
		// stores it in lineDisplayDiscernment.
		LineDisplayServiceDiscernment.getInstance();
		//DeviceDescriptor
		currentDescriptor = new char[propdata.getDeviceDescriptors()];
		//Create DeviceView
		deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
		//Initialize View
		for (int i=0; i < deviceViewData.length; i++){
			// All rows of a rectangular array share the same length, so deviceViewData[0].length
			// serves every row; with zero rows the outer loop never runs and row 0 is never
			// touched.
			for (int j=0; j < deviceViewData[0].length; j++){
				deviceViewData[i][j] = ' ';
			}
		}
		//WindowVector Initialize
		windows = new Vector();

		// The marquee thread's loop reads runflag; starting false means a thread started by claim
		// leaves run() at once.
		runflag = false;
		stopedflag = false;
		repeatflag = false;
	}

	/**
	 * destructor
	 * @throws JposException JavaPOS exception
	 */
	public void deleteInstance() throws JposException{
		// close() releases the device and drops the collaborators first, so nothing still refers
		// to the device when propdata is cleared.
		if (propdata.getState() != JPOS_S_CLOSED){
			close();
		}
		// After this any method that reads propdata throws NullPointerException, so the instance
		// must not be used again.
		propdata = null;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : setJposEntry()
	// Method Type   : public
	// Arguments	 : JposEntry jposEntry
	// Return Type   : void
	// Description   : Set the JposEntry.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Set JposEntry.<br>
	 * @param jposEntry
	 */
	public void setJposEntry(JposEntry jposEntry){
		// open passes this entry to setting.setEntry before retrieveSettingAll, so it must be set
		// before open to affect the loaded settings.
		entry = jposEntry;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : open()
	// Method Type   : public
	// Arguments	 : String logicalName, EventCallbakcs ec
	// Return Type   : void
	// Description   : open processing.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Implementation of the open().<br>
	 * @param logicalName logical device name
	 * @param ec event calback 
	 * @throws JposException jpos exception
	 */
	public void open(String logicalName, EventCallbacks ec) throws JposException{
		// Entry logs use ">>> " and exit logs "<<< "; the service version is logged with each open
		// attempt.
		outputActionLogger(">>> open",
							"("+logicalName+")",
							"(version="+DS_VERSION+")",
							null);

			//check State		
			if ( propdata.getState() != JPOS_S_CLOSED ){
				// Checked before the try below, so an already-open service reaches the caller as
				// JPOS_E_ILLEGAL without passing through the general failure handler.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "already open.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< open",
									"("+logicalName+")",
									"",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

		// Any exception thrown inside this block, including the JposExceptions thrown by the inner
		// checks, ends in the catch at the bottom, which drops the collaborators and reports
		// JPOS_E_FAILURE with extended code "300".
		try {
			//check logicalname
			if (!LineDisplayDeviceFactory.checkDeviceName(logicalName)){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_NOEXIST,
						 				 "000",
										 "parameter error.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< open",
									"("+logicalName+")",
									"",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// createClass and the settings load are grouped so that a JposExceptionEx from either
			// drops every collaborator built so far before the error is passed on.
			try{
				//initialize Instance var
				this.createClass(logicalName, ec);
				
				// The entry must be in place before retrieveSettingAll, which loads every setting
				// from it.
				setting.setEntry(entry);
				// All settings are loaded here in one step; the values logged below are read back
				// after this load.
				setting.retrieveSettingAll();
				
				// These five log entries record the configuration actually loaded, which helps
				// when the device does not respond after open.
				outputActionLogger(">>> open",
						"(portName)",
						"("+setting.getSetting("portName")+")",
						null);
				outputActionLogger(">>> open",
						"(baudRate)",
						"("+setting.getSetting("baudRate")+")",
						null);
				outputActionLogger(">>> open",
						"(countryCode)",
						"("+setting.getSetting("countryCode")+")",
						null);
				outputActionLogger(">>> open",
						"(deviceBus)",
						"("+setting.getSetting("deviceBus")+")",
						null);
				outputActionLogger(">>> open",
						"(modelName)",
						"("+setting.getSetting("modelName")+")",
						null);
			}catch(JposExceptionEx e){
				// Clears every collaborator reference so a later open starts from fresh factory
				// instances rather than half-built ones.
				deleteClass();
				outputActionLogger("<<< open",
						"("+logicalName+")",
						"",
						e);
				throw new JposException(e.getErrorCode(),
						e.getErrorCodeExtended(),
						e.getMessage(),
						e.getOrigException());
			}

			//initialize of per device
			propdata.init();
			//Set JavaPOS Properies to PropertyData
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			// From here on every JavaPOS property is copied from the device manager into propdata,
			// so the cached getters return device values right after open.
			propdata.setDeviceServiceVersion(DS_VERSION);
			// The device manager's getter names are used as they stand.
			propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
			propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());

			// The capability flags copied here are later read from propdata by setMarqueeType,
			// while most other methods ask deviceMgr again at call time.
			propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
			propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
			propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
			propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
			propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
			
			// Display capabilities follow the common ones; each is a direct copy with no
			// conversion.
			propdata.setCapBlink(deviceMgr.getCapBlink());
			propdata.setCapBitmap(deviceMgr.getCapBitmap());
			propdata.setCapBlinkRate(deviceMgr.getCapBlinkRate());
			propdata.setCapBrightness(deviceMgr.getCapBrightness());
			propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
			propdata.setCapCursorType(deviceMgr.getCapCursorType());
			propdata.setCapCustomGlyph(deviceMgr.getCapCustomGlyph());
			propdata.setCapDescriptors(deviceMgr.getCapDescriptors());
			propdata.setCapHMarquee(deviceMgr.getCapHMarquee());
			propdata.setCapICharWait(deviceMgr.getCapICharWait());
			propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
			propdata.setCapReadBack(deviceMgr.getCapReadBack());
			propdata.setCapReverse(deviceMgr.getCapReverse());
			propdata.setCapScreenMode(deviceMgr.getCapScreenMode());
			propdata.setCapVMarquee(deviceMgr.getCapVMarquee());

			// Sizes and lists copied here (Columns, Rows, DeviceRows, DeviceColumns,
			// DeviceDescriptors) later bound cursor positions, window creation and descriptor
			// numbers.
			propdata.setBlinkRate(deviceMgr.getBlinkRate());
			propdata.setCharacterSet(deviceMgr.getCharacterSet());
			propdata.setCharacterSetList(deviceMgr.getCharacterSetList());
			propdata.setColumns(deviceMgr.getColumns());
			propdata.setCustomGlyphList(deviceMgr.getCustomGlyphList());
			propdata.setDeviceBrightness(deviceMgr.getDeviceBrightness());
			propdata.setDeviceColumns(deviceMgr.getDeviceColumns());
			propdata.setDeviceDescriptors(deviceMgr.getDeviceDescriptors());
			propdata.setDeviceRows(deviceMgr.getDeviceRows());
			propdata.setDeviceWindows(deviceMgr.getDeviceWindows());
			propdata.setGlyphHeight(deviceMgr.getGlyphHeight());
			propdata.setGlyphWidth(deviceMgr.getGlyphWidth());
			propdata.setMapCharacterSet(deviceMgr.getMapCharacterSet());
			propdata.setMaximumX(deviceMgr.getMaximumX());
			propdata.setMaximumY(deviceMgr.getMaximumY());
			propdata.setRows(deviceMgr.getRows());
			propdata.setScreenMode(deviceMgr.getScreenMode());
			propdata.setScreenModeList(deviceMgr.getScreenModeList());

			//status change
			propdata.setState(JPOS_S_IDLE);

			// The callbacks are kept only after every property copy succeeded; the state has just
			// been set to JPOS_S_IDLE, and the buffers below are then reallocated to the sizes the
			// device manager reported, replacing the sizes used in the constructor.
			eventCallbacks = ec;

			//DeviceDescriptor
			currentDescriptor = new char[propdata.getDeviceDescriptors()];
			//Create DeviceView
			deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
		} catch (Exception eTmp) {
			// Collaborators are dropped before the error is built, so getters that reach deviceMgr
			// fail until the next successful open.
			deleteClass();
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_FAILURE,
					 				 "300",
									 eTmp.getMessage(),
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< open",
								"("+logicalName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									eTmp);
		}
		
		// Set again only on success; createClass already set it, but this runs after all the
		// property copying has completed.
		lineDisplayDiscernment.setLogicalName(logicalName);

		outputActionLogger("<<< open",
							"("+logicalName+")",
							"[successful]",
							null);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : claim()
	// Method Type   : public
	// Arguments	 : int timeout
	// Return Type   : void
	// Description   : claim processing.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Implementation of the claim().<br>
	 * @param timeout timeout value
	 * @throws JposException jpos exception
	 */
	public void claim(int timeout) throws JposException{
		// Logs the timeout; it is not otherwise used, and the device is opened with a fixed
		// parameter of 1000 below.
		outputActionLogger(">>> claim",
							"("+timeout+")",
							"",
							null);
		// A repeat claim returns at once, so it neither reopens the device nor adds a second
		// window 0 or starts another thread.
		try {
			//If it has been claimed, this method does nothing and exits normally.
			if(propdata.getClaimed()){
				// Exits before the success log, so a repeated claim leaves only the entry log
				// line.
				return;
			}

			//Open Device
			deviceMgr.openDevice(new OpenDeviceParameter(
					"SerialLineDisplay", 1000));

			//Change state
			propdata.setClaimed(true);
			//First Created Window
			currentWindow = new Window(0,
									   0,
									   propdata.getDeviceRows(),
									   propdata.getDeviceColumns(),
									   propdata.getDeviceRows(),
									   propdata.getDeviceColumns(),
									   0,
									   propdata);
			//Initialize Device Properties for JavaPOS
			propdata = currentWindow.initializeJavaPOSProperties(propdata);

			//Put Window On Vector
			windows.add(nextWindowNo, currentWindow);
			// nextWindowNo is 0 after construction or release, so window 0 is placed at Vector
			// index 0 and the window number equals its index.
			propdata.setCurrentWindow(nextWindowNo);
			// Later windows from createWindow take the following numbers, 1, 2 and so on, as long
			// as they are added in sequence.
			nextWindowNo++;
			
			//Thread Start
			th = new Thread(this);
			// If runflag is still false, as left by the constructor or by disabling, the new
			// thread skips its loop, sets stopedflag and ends at once.
			th.start();
					
		} catch (JposExceptionEx e) {
			// A failure in openDevice leaves claimed false, since setClaimed(true) comes after it;
			// later steps that fail leave it true.
			logger.error(e.getPureDescription());
			outputActionLogger("<<< claim",
								"("+timeout+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		outputActionLogger("<<< claim",
							"()",
							"[successful]",
							null);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : release()
	// Method Type   : public
	// Arguments	 : none
	// Return Type   : void
	// Description   : release processing.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Implementation of the release().<br>
	 * @throws JposException jpos exception
	 */
	public void release() throws JposException{
		outputActionLogger(">>> release",
							"()",
							"",
							null);

		try{
			// release requires a prior claim and reports JPOS_E_ILLEGAL otherwise.
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< release",
									"",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// Disabling first stops the marquee loop and disables the hardware through
			// setDeviceEnabled(false); the flag is then written again directly.
			if( propdata.getDeviceEnabled()){
				this.setDeviceEnabled(false);
				propdata.setDeviceEnabled(false);
			}

			//Close Device
			deviceMgr.closeDevice();

		}catch(JposExceptionEx e){
			// A JposExceptionEx from disabling or closing is logged only, and the reset of claimed
			// and windows below still runs.
			logger.error(e.getPureDescription());
		}

		//Change state
		propdata.setClaimed(false);
		
		//Window Clear
		windows = new Vector();
		// With nextWindowNo back at 0, the next claim builds window 0 at index 0 again.
		nextWindowNo = 0;

		outputActionLogger("<<< release",
							"()",
							"[successful]",
							null);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : close()
	// Method Type   : public
	// Arguments	 : none
	// Return Type   : void
	// Description   : close processing.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Implementation of the close().<br>
	 * @throws JposException jpos exception
	 */
	public void close() throws JposException{
		outputActionLogger(">>> close",
							"()",
							"",
							null);

		try {
			// release runs only when the device is claimed, since it throws otherwise.
			if (this.getClaimed()){
				// Runs only when claimed, so close on an opened but unclaimed service skips the
				// device close.
				this.release();
			}
			// close() does not set JPOS_S_CLOSED itself; the state seen by the next open is
			// whatever primitive() leaves.
			propdata.primitive();
			// Drops every collaborator, so deviceMgr is null afterwards and getters that consult
			// it throw NullPointerException.
			deleteClass();
			eventCallbacks = null;

			//Garbage Collecting
			System.gc();
			// Garbage collection is requested twice, once through System and once through Runtime;
			// both are requests only.
			Runtime.getRuntime().gc();
		} catch (JposExceptionEx e) {
			// Collaborators are dropped even when close fails, so the service cannot keep using a
			// half-closed device.
			deleteClass();
			logger.error(e.getPureDescription());
			outputActionLogger("<<< close",
					"()",
					"[failure]",
					e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
		
		outputActionLogger("<<< close",
				"()",
				"[successful]",
				null);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : checkHealth()
	// Method Type   : public
	// Arguments	 : int level
	// Return Type   : void
	// Description   : checkHealth processing.
	// //////////////////////////////////////////////////////////
	/**
	 *<P> Implementation of the checkHealth().<br>
	 * @param level Level Val. (Internal/External/Interactive)
	 * @throws JposException jpos exception
	 */
	public void checkHealth(int level) throws JposException{
		String strLevel;
		String methodName = "checkHealth";
		switch(level){
			case JposConst.JPOS_CH_INTERNAL:
				// The log label puts the constant name before its numeric value; unknown levels
				// are logged as the bare number.
				strLevel = new StringBuffer("{JPOS_CH_INTERNAL}").append(level).toString();
				break;
			case JposConst.JPOS_CH_EXTERNAL:
				strLevel = new StringBuffer("{JPOS_CH_EXTERNAL}").append(level).toString();
				break;
			case JposConst.JPOS_CH_INTERACTIVE:
				strLevel = new StringBuffer("{JPOS_CH_INTERACTIVE}").append(level).toString();
				break;
			default:
				// An unknown level still gets a label here; it is rejected only after the enabled
				// check below.
				strLevel = new StringBuffer().append(level).toString();
				break;
		}

		logger.info(new StringBuffer(">>> ").append(methodName).append("(").append(strLevel).append(")").toString());
		//check state
		if (!propdata.getDeviceEnabled()){
			// The enabled check comes before the level check, so on a disabled device any level,
			// valid or not, fails with JPOS_E_DISABLED.
			String msg = "authority error(Disable).";
			// CheckHealthText is set on this failure path; on success it is set only if the health
			// checker sets it.
			propdata.setCheckHealthText("HCheck:Disabled");

			logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") error. ").append(msg).toString());
			throw new JposException(JPOS_E_DISABLED, msg);
		}

		switch(level){
			case JposConst.JPOS_CH_INTERNAL:
				try{
					// Each level delegates to its own method on chkHealth and rethrows that
					// checker's JposException after logging it.
					chkHealth.InternalCheckHealth();
				}catch(JposException e){
					logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") error. ").append(e.getMessage()).toString());
					throw e;
				}
				break;

			case JposConst.JPOS_CH_EXTERNAL:
				try{
					// External checks may drive the device, and any resulting JposException
					// reaches the caller unchanged.
					chkHealth.ExternalCheckHealth();
				}catch(JposException e){
					logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") error. ").append(e.getMessage()).toString());
					throw e;
				}
				break;

			case JposConst.JPOS_CH_INTERACTIVE:
				try{
					// The interactive check is delegated like the others; any waiting or dialog is
					// up to the checker.
					chkHealth.InteractiveCheckHealth();
				}catch(JposException e){
					logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") error. ").append(e.getMessage()).toString());
					throw e;
				}
				break;

			//Illegal
			default:
				String msg = "parameter error.";
				// Unknown levels leave "HCheck:Illegal" as the text and fail with JPOS_E_ILLEGAL.
				propdata.setCheckHealthText("HCheck:Illegal");

				logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") error. ").append(msg).toString());
				//checkHealth -> JPOS_E_ILLEGAL
				throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		logger.error(new StringBuffer("<<< ").append(methodName).append("(").append(strLevel).append(") successful.").toString());
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : compareFirmwareVersion()
	// Method Type   : public
	// Arguments	 : String firmwareFileName, int[] result
	// Return Type   : void
	// Description   : compareFirmwareVersion processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the compareFirmwareVersion().<br>
	 * @param firmwareFileName file name
	 * @param result result
	 * @throws JposException JavaPOS exception
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException{
		// The order is: enabled, capability asked of deviceMgr at call time, then the comparison
		// itself, whose outcome deviceMgr writes into result.
		outputActionLogger(">>> compareFirmwareVersion",
							"("+firmwareFileName+")",
							"",
							null);
		// Disabled devices fail with JPOS_E_DISABLED before the capability is looked at.
		if( !propdata.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_DISABLED,
					 				 "000",
									 "authority error(Disable).",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< compareFirmwareVersion",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//CapCompareFirmwareVersion
		if ( !deviceMgr.getCapCompareFirmwareVersion() ){
			// A device without the capability fails with JPOS_E_ILLEGAL and is never asked to
			// compare.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< compareFirmwareVersion",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		// A JposExceptionEx from the device manager keeps its codes and its original cause when
		// turned into a JposException.
		try {
			//execute
			deviceMgr.compareFirmwareVersion(firmwareFileName, result);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< compareFirmwareVersion",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< compareFirmwareVersion",
							"("+firmwareFileName+")",
							"[successful]",
							null);

		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : directIO()
	// Method Type   : public
	// Arguments	 : int command, int[] data, Object object
	// Return Type   : void
	// Description   : directIO processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the directIO().<br>
	 * @param command direct io command No
	 * @param data data
	 * @param object object instance
	 * @throws JposException JavaPOS exception
	 */
	public void directIO(int command, int[] data, Object object) throws JposException{
		outputActionLogger(">>> directIO",
							"("+command+")",
							"",
							null);
		try {
			// No claim or enable check is made here; command, data and object go straight to the
			// directIO collaborator, which decides what each command needs.
			directIO.directIOAction(command, data, object);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< directIO",
								"("+command+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< directIO",
							"("+command+")",
							"[successful]",
							null);

		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : resetStatistics()
	// Method Type   : public
	// Arguments	 : String arg1
	// Return Type   : void
	// Description   : resetStatistics processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the resetStatistics().<br>
	 * @param arg1 deprecated field
	 * @throws JposException JavaPOS exception
	 */
	public void resetStatistics(String arg1) throws JposException{
		outputActionLogger(">>> resetStatistics",
							"("+arg1+")",
							"",
							null);

		// Statistics reset is allowed only while enabled and when CapUpdateStatistics is true.
		if( !propdata.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_DISABLED,
					 				 "000",
									 "authority error(Disable).",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< resetStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//CapUpdateStatistics
		if ( !deviceMgr.getCapUpdateStatistics() ){
			// The same CapUpdateStatistics flag gates both resetStatistics and updateStatistics.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< resetStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		// arg1 is passed through unchanged; its format is up to the device manager.
		try {
			//execute
			deviceMgr.resetStatistics(arg1);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< resetStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< resetStatistics",
							"("+arg1+")",
							"[successful]",
							null);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : retrieveStatistics()
	// Method Type   : public
	// Arguments	 : String[] arg1
	// Return Type   : void
	// Description   : retrieveStatistics processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the retrieveStatistics().<br>
	 * @param arg1 deprecated field
	 * @throws JposException JavaPOS exception
	 */
	public void retrieveStatistics(String[] arg1) throws JposException{
		outputActionLogger(">>> retrieveStatistics",
							"("+arg1+")",
							"",
							null);
		if( !propdata.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_DISABLED,
					 				 "000",
									 "authority error(Disable).",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< retrieveStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//CapStatisticsReporting
		if ( !deviceMgr.getCapStatisticsReporting() ){
			// retrieveStatistics is gated by CapStatisticsReporting, not by CapUpdateStatistics.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< retrieveStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		try {
			//execute
			deviceMgr.retrieveStatistics(arg1);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< retrieveStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< retrieveStatistics",
							"("+arg1+")",
							"[successful]",
							null);
		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : updateFirmware()
	// Method Type   : public
	// Arguments	 : String firmwareFileName
	// Return Type   : void 
	// Description   : updateFirmware processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the updateFirmware().<br>
	 * @param firmwareFileName file name
	 * @throws JposException JavaPOS exception
	 */
	public void updateFirmware(String firmwareFileName) throws JposException{
		outputActionLogger(">>> updateFirmware",
							"("+firmwareFileName+")",
							"",
							null);
		if( !propdata.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_DISABLED,
					 				 "000",
									 "authority error(Disable).",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateFirmware",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//CapUpdateFirmware
		if ( !deviceMgr.getCapUpdateFirmware() ){
			// updateFirmware is refused unless CapUpdateFirmware is true at call time.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateFirmware",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		try {
			//execute
			deviceMgr.updateFirmware(firmwareFileName);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateFirmware",
								"("+firmwareFileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< updateFirmware",
							"("+firmwareFileName+")",
							"[successful]",
							null);

		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : updateStatistics()
	// Method Type   : public
	// Arguments	 : String arg1
	// Return Type   : void 
	// Description   : updateStatistics processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the updateStatistics().<br>
	 * @param arg1 deprecated field 
	 * @throws JposException JavaPOS exception
	 */
	public void updateStatistics(String arg1) throws JposException{
		outputActionLogger(">>> updateStatistics",
							"("+arg1+")",
							"",
							null);

		if( !propdata.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_DISABLED,
					 				 "000",
									 "authority error(Disable).",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//CapUpdateStatistics
		if ( !deviceMgr.getCapUpdateStatistics() ){
			// Like resetStatistics, this requires CapUpdateStatistics from the device manager.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}
		
		try {
			//execute
			deviceMgr.updateStatistics(arg1);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< updateStatistics",
								"("+arg1+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

		outputActionLogger("<<< updateStatistics",
							"("+arg1+")",
							"[successful]",
							null);

		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : clearText()
	// Method Type   : public
	// Arguments	 : -
	// Return Type   : void 
	// Description   : clearText processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the clearText().<br>
	 * @throws JposException JavaPOS exception
	 */
	public void clearText() throws JposException{
		outputActionLogger(">>> clearText",
							"()",
							"",
							null);
		//check state
		if( !this.getClaimed() ){
			// All three checks (claimed, enabled, marquee) report JPOS_E_ILLEGAL with the message
			// "not supported.".
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< clearText",
								"",
								"not claimed!",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		// The enabled check reports JPOS_E_ILLEGAL here, whereas checkHealth and the statistics
		// methods use JPOS_E_DISABLED.
		if( !this.getDeviceEnabled()){
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< clearText",
								"(",
								"not device enabled!",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}
		
		//This method is impossible to be executed when marquee running.
		if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
			// Clearing is allowed only when MarqueeType is DISP_MT_NONE or DISP_MT_INIT; any
			// running marquee blocks it.
			JposExceptionEx e =
				new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
					 				 "000",
									 "not supported.",
									 "");
			logger.error(e.getPureDescription());
			outputActionLogger("<<< clearText",
								"",
								"this method is impossible to be executed when marquee running.",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage());
		}

		//Clear Window Data and ViewPort Data and Update Cursor Position
		currentWindow.ClearWindow();

		//Update Device View
		deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);

		//Send Device View to JavaPOSPropertyData
		propdata= currentWindow.sendJavaPOSProperties(propdata);

		//Update Device Screen When Marquee is none
		if (propdata.getMarqueeType() == DISP_MT_NONE){
			//Update Device Screen
			for (int i=0; i < currentWindow.getViewportHeight(); i++){
				// Runs only under DISP_MT_NONE; under DISP_MT_INIT the window and device view are
				// cleared but nothing is written to the screen. Row i is window-relative and
				// setCursorPosition converts it to a device row.
				setCursorPosition(i, 0);
				String st = String.valueOf(currentWindow.getViewportData()[0]);
				logger.info(new StringBuffer("writeDevice=").append(st).toString());
				deviceMgr.writeDevice(convertToBytes(st));
			}
		}

		//return cursor to (0,0)
		setCursorPosition(0,0);
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : displayText()
	// Method Type   : public
	// Arguments	 : String data, int attribute
	// Return Type   : void 
	// Description   : displayText processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the displayText().<br>
	 * @param data line data
	 * @param attribute display text Attribute
	 * @throws JposException JavaPOS exception
	 */
	public void displayText(String data, int attribute) throws JposException{
		// A null data throws NullPointerException here, before any state check.
		outputActionLogger(">>> displayText",
							"("+data+")",
							"("+data.getBytes()+")",
							null);

		try {
			logger.info(new StringBuffer("CursorRow=").append(propdata.getCursorRow()).append(", CursorColumn=").append(propdata.getCursorColumn()).toString());

			// Writes at the cursor held in propdata, so with CursorUpdate true consecutive
			// displayText calls continue where the last one stopped.
			this.displayTextAt(propdata.getCursorRow(),
									propdata.getCursorColumn(),
									data,
									attribute);

			outputActionLogger("<<< displayText",
								"("+data+")",
								"[successful]",
								null);

			return;

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< displayText",
								"("+data+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : displayTextAt()
	// Method Type   : public
	// Arguments	 : int row, int column, String data, int attribute
	// Return Type   : void 
	// Description   : displayTextAt processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the displayTextAt().<br>
	 * @param row Row
	 * @param column Column
	 * @param data line data
	 * @param attribute display text attribute
	 * @throws JposException JavaPOS exception
	 */
	public void displayTextAt(int row, int column, String data, int attribute)
			throws JposException{
		outputActionLogger(">>> displayTextAt",
							"("+data+")",
							"("+data.getBytes()+")",
							null);

		try {
			//-----------------
			//check state
			//claim
			if( !this.getClaimed() ){
				// Checks run in this order: claimed, enabled, marquee, attribute, position; the
				// first failing one decides the error.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayTextAt",
									"("+data+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//device enable
			if( !this.getDeviceEnabled()){
				// The enabled check reports JPOS_E_ILLEGAL rather than JPOS_E_DISABLED.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayTextAt",
									"("+data+")",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//marqueeType
			//This method is impossible to be executed when marquee running.
			if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
				// Text cannot be written while a marquee other than NONE or INIT is set, since the
				// marquee thread owns the screen then.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayTextAt",
									"("+data+")",
									"this method is impossible to be executed when marquee running.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//attribute
			//Only the normal attribute is supported.
			if(attribute != LineDisplayConst.DISP_DT_NORMAL){
				// Only DISP_DT_NORMAL is accepted; blinking and reversed text are refused with
				// JPOS_E_ILLEGAL.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayTextAt",
									"("+data+")",
									"atribute is not supported excluding DISP_DT_NOMAL",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//check param
			if (row < 0 || column < 0 || row >(propdata.getRows()-1) || column >propdata.getColumns()){
				// Row must lie in 0..Rows-1, but column may equal Columns: with 20 columns, column
				// 20 passes, and adjestWriteDevice then sees the full line and wraps to the next
				// row before writing.
				throw new JposException(JPOS_E_ILLEGAL,"'row' or 'column' param(s) is valid");
			}

			// Splits data across lines, scrolls the window when the last row is full, and writes
			// the visible part to the device.
			adjestWriteDevice(row, column, data);

			//When CursorUpdate==True, Window Cursor moves(updates) after writing proccess.
			if (propdata.getCursorUpdate() == true){
				// The window advances its cursor from the position reached by the write; with
				// CursorUpdate false, propdata's cursor stays where it was.
				currentWindow.updateWindowCursor();
				//Update Cursor Position Properties
				propdata.setCursorRow(currentWindow.getCursorRow());
				// propdata gets the window's new cursor so getCursorRow, getCursorColumn and the
				// next displayText see it.
				propdata.setCursorColumn(currentWindow.getCursorColumn());
				logger.info(new StringBuffer("CursorUpdated!! : CursorRow=").append(propdata.getCursorRow()).append(", CursorColumn=").append(propdata.getCursorColumn()).toString());
			}
			//Send Property Value for JavaPOS Property
			currentWindow.sendJavaPOSProperties(propdata);


			outputActionLogger("<<< displayTextAt",
								"("+data+")",
								"[successful]",
								null);

			return;
			
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< displayTextAt",
								"("+data+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : scrollText()
	// Method Type   : public
	// Arguments	 : int direction, int units
	// Return Type   : void 
	// Description   : scrollText processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the scrollText().<br>
	 * @param direction scroll direction
	 * @param units unit value
	 * @throws JposException JavaPOS exception
	 */
	public void scrollText(int direction, int units) throws JposException{
		outputActionLogger(">>> scrollText",
							"(direction="+direction+", units="+units+")",
							"",
							null);
		try {
			//check state
			//claim
			if( !this.getClaimed() ){
				// scrollText needs claim, enable and no running marquee, all reported as
				// JPOS_E_ILLEGAL.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< scrollText",
									"(direction="+direction+", units="+units+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//device enable
			if( !this.getDeviceEnabled()){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< scrollText",
									"(direction="+direction+", units="+units+")",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//marqueeType
			//This method is impossible to be executed when marquee running.
			if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< scrollText",
									"(direction="+direction+", units="+units+")",
									"this method is impossible to be executed when marquee running.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//check param
			if (!(direction == DISP_ST_UP || direction == DISP_ST_DOWN || direction == DISP_ST_LEFT || direction == DISP_ST_RIGHT)){
				// Only the four DISP_ST_ directions are accepted.
				throw new JposException(JPOS_E_ILLEGAL,"'direction' param(s) is valid");
			}

			// Zero units pass and move nothing; negative units are refused.
			if (units < 0 ){
				throw new JposException(JPOS_E_ILLEGAL,"'units' param(s) is valid");
			}

			// When window and viewport have the same height there is no room to move the viewport
			// up or down, so vertical scrolling shifts the window data instead.
			boolean isEqualHeight = false;
			if(currentWindow.getWindowRows() == currentWindow.getViewportHeight()){
				isEqualHeight = true;
			}

			// The same choice is made for width: equal widths make horizontal scrolls shift the
			// data rather than the viewport.
			boolean isEqualWidth = false;
			if(currentWindow.getWindowColumns() == currentWindow.getViewportWidth()){
				isEqualWidth = true;
			}

			//Check WindowSize and ViewportSize if same					
			logger.info(new StringBuffer("isEqualHeight=").append(isEqualHeight).toString());
			logger.info(new StringBuffer("isEqualWidth=").append(isEqualWidth).toString());

			//StartRow and StartColumn Setting
			switch(direction){
				case DISP_ST_UP:
					// In a taller window, UP moves the viewport start row back by units, for
					// example from 2 to 1 with units 1; the new value is passed on as computed.
					if (!isEqualHeight){
						//Moved ViewPort To UP-direction
						currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
						currentWindow.updateViewport();
					}else{
						//Moved WindowData to Down-direction
						currentWindow.moveWindowData(direction,units);
						currentWindow.updateViewport();
					}
					break;

				case DISP_ST_DOWN:
					// DOWN adds units to the viewport start row, for example 1 becomes 3 with
					// units 2, then rebuilds the viewport.
					if (!isEqualHeight){
						//Moved ViewPort To DOWN-direction
						currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
						currentWindow.updateViewport();
					}else{
						//Moved WindowData to Up-direction
						currentWindow.moveWindowData(direction,units);
						currentWindow.updateViewport();
					}
					break;

				case DISP_ST_LEFT:
					if (!isEqualWidth){
						// LEFT adds units to the viewport start column, so the viewport moves
						// right over the data and the text appears to move left.
						currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
						//Moved ViewPort To LEFT-direction
						currentWindow.updateViewport();
					}else{
						//Moved WindowData to Right-direction
						currentWindow.moveWindowData(direction,units);
						currentWindow.updateViewport();
					}
					break;

				case DISP_ST_RIGHT:
					if (!isEqualWidth){
						// RIGHT subtracts units from the start column, the mirror of LEFT.
						currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
						//Moved ViewPort To RIGHT-direction
						currentWindow.updateViewport();
					}else{
						//Moved WindowData to Left-direction
						currentWindow.moveWindowData(direction,units);
						currentWindow.updateViewport();
					}
					break;
			}

			//Update Device View
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);

			//Update Device Screen When Marquee is none
			if (propdata.getMarqueeType() == DISP_MT_NONE){
				// count indexes viewport rows while i walks device rows, so device row i receives
				// viewport row i - ViewportRow; with ViewportRow 1 on a 2-row device only viewport
				// row 0 is written, to device row 1.
				int count = 0;
				for (int i = currentWindow.getViewportRow(); i < propdata.getDeviceRows() ; i++){
					String tmp = String.valueOf(currentWindow.getViewportData()[count]);
					logger.info(new StringBuffer("tmp=").append(tmp).toString());
					// Each row is written from the viewport's left edge on the device.
					deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
					logger.info(new StringBuffer("writeDevice = ").append(tmp).toString());
					deviceMgr.writeDevice(convertToBytes(tmp.toString()));
					count++;
				}
			}

			//Debugging Code
			for(int i=0; i < deviceViewData.length; i++){
				// Dumps the device view, window data and viewport data at info level after every
				// scroll.
				logger.info(new StringBuffer("DeviceViewData[").append(i).append("]=").append(String.valueOf(deviceViewData[i])).toString());
			}
			for(int i=0; i < currentWindow.getWindowData().length; i++){
				logger.info(new StringBuffer("WindowData[").append(i).append("]=").append(String.valueOf(currentWindow.getWindowData()[i])).toString());
			}
			for(int i=0; i < currentWindow.getViewportData().length; i++){
				logger.info(new StringBuffer("ViewportData[").append(i).append("]=").append(String.valueOf(currentWindow.getViewportData()[i])).toString());
			}
			logger.info(new StringBuffer("currentWindow.getViewportStartRow()=").append(currentWindow.getViewportStartRow()).toString());
			logger.info(new StringBuffer("currentWindow.getViewportStartColumn()=").append(currentWindow.getViewportStartColumn()).toString());

			outputActionLogger("<<< scrollText",
								"(direction="+direction+", units="+units+")",
								"[successful]",
								null);
			return;
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< scrollText",
								"(direction="+direction+", units="+units+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : clearDescriptors()
	// Method Type   : public
	// Arguments	 : -
	// Return Type   : void 
	// Description   : clearDescriptors processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the clearDescriptors().<br>
	 * @throws JposException JavaPOS exception
	 */
	public void clearDescriptors() throws JposException{

		try{
			logger.info(">>> clearDescriptors");

			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< clearDescriptors",
									"()",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// Descriptors can only be cleared on an enabled device.
			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< clearDescriptors",
									"()",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//Clear deviceMgr Descriptors
			deviceMgr.clearDescriptors();
			//Clear My Descriptors
			currentDescriptor = new char[propdata.getDeviceDescriptors()];

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< clearDescriptors",
								"()",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : setDescriptor()
	// Method Type   : public
	// Arguments	 : int descriptor, int attribute
	// Return Type   : void 
	// Description   : setDescriptor processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the setDescriptor().<br>
	 * @param descriptor descriptor
	 * @param attribute descriptor attribute
	 * @throws JposException JavaPOS exception
	 */
	public void setDescriptor(int descriptor, int attribute) throws JposException{
		// disp holds the character for this descriptor: '1' when lit, '0' when off.
		char disp;

		try{
			logger.info(new StringBuffer(">>> setDescriptor : descriptor=").append(descriptor).append(", attribute=").append(attribute).toString());

			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setDescriptor",
									"("+descriptor+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setDescriptor",
									"("+descriptor+")",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//check param
			if (descriptor < 0 || descriptor > (this.getDeviceDescriptors()-1)){
				// Valid numbers run from 0 to DeviceDescriptors-1, read from the device manager at
				// call time; with 8 descriptors, 8 is refused.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setDescriptor",
									"("+descriptor+")",
									"descriptor is not in the range from 0 to " + String.valueOf(this.getDeviceDescriptors() - 1),
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//check attribute
			if (attribute == LineDisplayConst.DISP_SD_ON || attribute == LineDisplayConst.DISP_SD_BLINK){
				// Blink is mapped to the same '1' as on, so a blinking descriptor is shown lit.
				disp = '1';
			}else if (attribute == LineDisplayConst.DISP_SD_OFF){
				// Any attribute other than on, blink or off falls to the error below.
				disp = '0';
			}else{
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setDescriptor",
									"("+descriptor+")",
									"Things except DISP_SD_ON or DISP_SD_BLINK or DISP_SD_OFF are specified for attribute",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}


			//Change Descriptor
			currentDescriptor[descriptor] = disp;
			// The whole array is sent each time, so every call re-sends the state of all
			// descriptors, including cells never set.
			deviceMgr.setDescriptor(currentDescriptor);

			return;

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setDescriptor",
								"("+descriptor+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : createWindow()
	// Method Type   : public
	// Arguments	 : int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth, int windowHeight, int windowWidth
	// Return Type   : void 
	// Description   : createWindow processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the createWindow().<br>
	 * @param viewportRow ViewPort Row
	 * @param viewportColumn ViewPort Column
	 * @param viewportHeight ViewPort Height
	 * @param viewportWidth ViewPort Width 
	 * @param windowHeight Window Height 
	 * @param windowWidth Window Width 
	 * @throws JposException
	 */
	public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth, int windowHeight, int windowWidth) throws JposException{
		// Parameters are logged before any check so refused calls still show what was asked for.
		logger.info(new StringBuffer(">>> createWindow : viewportRow=").append(viewportRow).append(", viewportColumn=").append(viewportColumn).append(", viewportHeight=").append(viewportHeight).append(", viewportWidth=").append(viewportWidth).append(", windowHeight=").append(windowHeight).append(", windowWidth=").append(windowWidth).toString());

		try{
			//check state
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< createWindow",
									"",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< createWindow",
									"",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//ViewportPoint Check
			if (viewportRow < 0 || viewportColumn < 0 ){
				// Viewport origin must be non-negative and inside the device.
				throw new JposException(JPOS_E_ILLEGAL,"viewportRow and viewportColumn param(s) needs to be larger than '-1'. ");
			}
			// For a 2x20 device, origin row 2 or column 20 is refused.
			if(viewportRow >= propdata.getDeviceRows() || viewportColumn >= propdata.getDeviceColumns()){
				throw new JposException(JPOS_E_ILLEGAL,"viewportRow and viewportColumn param(s) needs to be smaller than Device Size. ");
			}

			//Check WindowSize
			if (viewportHeight <= 0 || viewportWidth <= 0 || windowHeight <= 0 || windowWidth <= 0){
				// Zero or negative sizes are refused for both viewport and window.
				throw new JposException(JPOS_E_ILLEGAL,"Height and Width param(s) needs to be larger than '0'. ");
			}

			//Check ViewportSize and WindowSize
			if (!((viewportHeight == windowHeight) || (viewportWidth == windowWidth))){
				// At least one dimension of window and viewport must match, so a window can scroll
				// in only one direction; for example, viewport 2x20 with window 5x30 is refused.
				throw new JposException(JPOS_E_ILLEGAL,"Height and Width of Window and Viewport needs to be the same either.");
			}
			// The viewport may not be larger than the window in either dimension.
			if (!((viewportHeight <= windowHeight) && (viewportWidth <= windowWidth))){
				throw new JposException(JPOS_E_ILLEGAL,"Viewport's Height and Width needs to be larger than Window's. ");
			}
			// The viewport must fit on the device: origin row 1 with height 2 on a 2-row device
			// gives 3 > 2 and is refused.
			if ( viewportRow + viewportHeight > propdata.getDeviceRows() || viewportColumn + viewportWidth > propdata.getDeviceColumns()){
				throw new JposException(JPOS_E_ILLEGAL,"viewport size is error. ");
			}

			//Create Window
			Window win = new Window(viewportRow, viewportColumn, viewportHeight, viewportWidth, windowHeight, windowWidth, nextWindowNo,propdata);

			//Put Window To Vector
			windows.add(nextWindowNo,win);
			//Set Current Window
			currentWindow = win;
			//Initialize Device Properties for JavaPOS
			propdata = currentWindow.initializeJavaPOSProperties(propdata);

			//Put WindowNumber for JavaPOSProperty
			propdata.setCurrentWindow(nextWindowNo);
			// The new window becomes current, and the next one gets the following number; the
			// Vector index equals the window number while windows are added in order.
			nextWindowNo++;
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< createWindow",
					"",
					"",
					e);
			throw new JposException(e.getErrorCode(),
					e.getErrorCodeExtended(),
					e.getMessage(),
					e.getOrigException());
		}
		
		outputActionLogger("<<< createWindow",
				"[successful]",
				"",
				null);
		return;
	}

	// //////////////////////////////////////////////////////////
	// Method Name   : destroyWindow()
	// Method Type   : public
	// Arguments	 : -
	// Return Type   : void 
	// Description   : destroyWindow processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the destroyWindow().<br>
	 * @throws JposException
	 */
	public void destroyWindow() throws JposException{
		logger.info(new StringBuffer(">>> destroyWindow : currentWindow=").append(propdata.getCurrentWindow()).toString());

		try{
			//check state
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< destroyWindow",
									"",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< destroyWindow",
									"",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// Window 0 is the base window made by claim and cannot be destroyed.
			if (propdata.getCurrentWindow() == 0){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "Current Window is 0.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< destroyWindow",
									"",
									"Current Window is 0. So this window can't to be deleted!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//Destroy Now Window
			windows.removeElementAt(propdata.getCurrentWindow());
			// Removing shifts later windows down one index: with windows 0, 1, 2 and current 1,
			// window 2 moves to index 1 and nextWindowNo drops from 3 to 2.
			nextWindowNo--;
			//Set Default Window
			currentWindow = (Window)windows.elementAt(0);
			//Send Property Value for JavaPOS Property
			propdata = currentWindow.sendJavaPOSProperties(propdata);
			//CurrentWindowProperty
			propdata.setCurrentWindow(0);

			// After destroying, window 0 is current again and its properties are in propdata.
			return;

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< destroyWindow",
								"",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

	}

	// //////////////////////////////////////////////////////////
	// Method Name   : refreshWindow()
	// Method Type   : public
	// Arguments	 : int window
	// Return Type   : void 
	// Description   : refreshWindow processing.
	// //////////////////////////////////////////////////////////
	/*
	 *<P> Implementation of the refreshWindow().<br>
	 * @param window	Window Number
	 * @throws JposException
	 */
	public void refreshWindow(int window) throws JposException{
		logger.info(new StringBuffer(">>> refreshWindow : WindowNo=").append(window).toString());

		try{
			//check state
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< refreshWindow",
									"",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< refreshWindow",
									"",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			//This method is impossible to be executed when marquee running.
			if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< refreshWindow",
									"(window="+window+")",
									"this method is impossible to be executed when marquee running.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// Puts currentWindow back into its own slot before switching, so the Vector holds the
			// window object that was in use.
			try {
				//OldCurrentWindow Reput
				windows.removeElementAt(propdata.getCurrentWindow());
				// Inserted at the same index it was removed from, so other windows keep their
				// positions.
				windows.add(propdata.getCurrentWindow(),currentWindow);

				//Set Target Window
				currentWindow = (Window)windows.elementAt(window);
				//Send Property Value for JavaPOS Property
				propdata = currentWindow.sendJavaPOSProperties(propdata);
				//CurrentWindowProperty
				propdata.setCurrentWindow(window);

				//Update Device Screen When Marquee is none
				if (propdata.getMarqueeType() == DISP_MT_NONE){
					int count = 0;
					// Refreshing writes the chosen window's viewport to the device from
					// ViewportRow to the last device row, only when no marquee is set.
					for (int i = currentWindow.getViewportRow(); i < propdata.getDeviceRows() ; i++){
						String tmp = String.valueOf(currentWindow.getViewportData()[count]);

						logger.info(new StringBuffer("tmp=").append(tmp).toString());
						deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
						logger.info(new StringBuffer("writeDevice = ").append(tmp).toString());
						deviceMgr.writeDevice(convertToBytes(tmp.toString()));
						count++;
					}
				}
			}catch (ArrayIndexOutOfBoundsException ex){
				// Vector.elementAt throws ArrayIndexOutOfBoundsException for a number outside
				// 0..size-1, reported as "windowNo=N is not found.".
				throw new JposException(JPOS_E_ILLEGAL, new StringBuffer("windowNo=").append(window).append(" is not found.").toString());
			}catch (Exception ex){
				// Any other exception, including a JposException from the device writes, becomes
				// JPOS_E_ILLEGAL with a generic message.
				throw new JposException(JPOS_E_ILLEGAL,"refreshWindow method is Error. ");
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< refreshWindow",
								"",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}


	/* (非 Javadoc)
	 * @see jpos.services.LineDisplayService111#defineGlyph(int, byte[])
	 */
	public void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
		// Only the claim, enable and CapCustomGlyph checks are made; the capability is asked of
		// deviceMgr at call time.
		logger.info(new StringBuffer(">>> defineGlyph : glyphCode=").append(glyphCode).toString());
		
		try{
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< defineGlyph",
									"("+glyphCode+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			if( !this.getDeviceEnabled()){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< defineGlyph",
								"("+glyphCode+")",
								"not device enabled!",
								e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			
			// Devices without custom glyphs refuse the call with JPOS_E_ILLEGAL.
			if( !deviceMgr.getCapCustomGlyph() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< defineGlyph",
									"("+glyphCode+")",
									"not supported.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< defineGlyph",
								"("+glyphCode+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

	}

	/* (非 Javadoc)
	 * @see jpos.services.LineDisplayService111#readCharacterAtCursor(int[])
	 */
	public void readCharacterAtCursor(int[] cursorData) throws JposException {
		// Performs claim, enable and read-back capability checks; cursorData is logged as the
		// array reference.
		logger.info(new StringBuffer(">>> readCharacterAtCursor : cursorData=").append(cursorData).toString());
		
		try{
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< readCharacterAtCursor",
									"("+cursorData+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			if( !this.getDeviceEnabled()){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< readCharacterAtCursor",
								"("+cursorData+")",
								"not device enabled!",
								e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			
			// A CapReadBack of 0 is treated as no read-back support.
			if( deviceMgr.getCapReadBack() == 0 ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< readCharacterAtCursor",
									"("+cursorData+")",
									"not supported.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< readCharacterAtCursor",
								"("+cursorData+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	/* (非 Javadoc)
	 * @see jpos.services.LineDisplayService111#displayBitmap(java.lang.String, int, int, int)
	 */
	public void displayBitmap(String Filename, int width, int alignmentX, int alignmentY) throws JposException {
		// Requires claim, enable and CapBitmap from the device manager.
		logger.info(new StringBuffer(">>> displayBitmap : Filename=").append(Filename).append(", width=").append(width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).toString());
		
		try{
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayBitmap",
									"("+Filename+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			if( !this.getDeviceEnabled()){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayBitmap",
								"("+Filename+")",
								"not device enabled!",
								e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			
			// Bitmap support is asked of deviceMgr each time rather than read from propdata.
			if( !deviceMgr.getCapBitmap() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< displayBitmap",
									"("+Filename+")",
									"not supported.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< displayBitmap",
								"("+Filename+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	/* (非 Javadoc)
	 * @see jpos.services.LineDisplayService111#setBitmap(int, java.lang.String, int, int, int)
	 */
	public void setBitmap(int bitmapNumber, String fileName, int Width, int alignmentX, int alignmentY) throws JposException {
		// bitmapNumber is not logged; the checks match displayBitmap.
		logger.info(new StringBuffer(">>> setBitmap : Filename=").append(fileName).append(", width=").append(Width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).toString());
		
		try{
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setBitmap",
									"("+fileName+")",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			if( !this.getDeviceEnabled()){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setBitmap",
								"("+fileName+")",
								"not device enabled!",
								e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			
			// The same CapBitmap check as displayBitmap.
			if( !deviceMgr.getCapBitmap() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setBitmap",
									"("+fileName+")",
									"not supported.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setBitmap",
								"("+fileName+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

	}

	//////////////////////////////////////////////////////////////////
	//				Getter/Setter Methods for JvaPOS Properties		//
	//////////////////////////////////////////////////////////////////
	/** */
	public String getDeviceServiceDescription() throws JposException{
		// Set during open from DS_DESCRIPTION; plain getters like this return the propdata value
		// without asking the device.
		return propdata.getDeviceServiceDescription();
	}

	/** */
	public int getDeviceServiceVersion() throws JposException{
		return propdata.getDeviceServiceVersion();
	}

	/** */
	public String getPhysicalDeviceDescription() throws JposException{
		return propdata.getPhysicalDeviceDescription();
	}

	/** */
	public String getPhysicalDeviceName() throws JposException{
		return propdata.getPhysicalDeviceName();
	}

	/** */
	public boolean getCapCompareFirmwareVersion() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
		// Refreshes propdata from the device manager before returning, so the value follows the
		// device; before open or after close deviceMgr is null and this throws
		// NullPointerException.
		return propdata.getCapCompareFirmwareVersion();
	}

	/** */
	public int getCapPowerReporting() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
		// Like the other live getters, this stores the device value in propdata, so later cached
		// reads see it too.
		return propdata.getCapPowerReporting();
	}

	/**
	 * Refreshed from the device manager like the neighbouring capability getters.
	 */
	public boolean getCapStatisticsReporting() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
		return propdata.getCapStatisticsReporting();
	}

	/** */
	public boolean getCapUpdateFirmware() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
		return propdata.getCapUpdateFirmware();
	}

	/** */
	public boolean getCapUpdateStatistics() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
		return propdata.getCapUpdateStatistics();
	}

	/** */
	public String getCheckHealthText() throws JposException{
		return propdata.getCheckHealthText();
	}

	/** */
	public boolean getClaimed() throws JposException{
		// Every claimed check in this class goes through this getter, so all of them read
		// propdata's flag.
		return propdata.getClaimed();
	}

	/** */
	public boolean getDeviceEnabled() throws JposException{
		// Used by the display methods' enabled checks; setDeviceEnabled updates the flag only
		// after the hardware step succeeds.
		return propdata.getDeviceEnabled();
	}

	/** */
	public void setDeviceEnabled(boolean enable) throws JposException{
		// This dereferences currentWindow, which is null until the first claim, so claimed is
		// checked first.
		if (!propdata.getClaimed()){
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed.");
		}
		// Syncs the current window's properties into propdata before comparing or changing
		// anything, so the same-value check and later reads see the window's state.
		propdata = this.currentWindow.sendJavaPOSProperties(propdata);
		
		logger.info(new StringBuffer(">>> setDeviceEnabled(").append(enable).append(")").toString());
		
		// Asking for the current value returns early without touching the hardware.
		if (enable == propdata.getDeviceEnabled()){
			logger.info(new StringBuffer("<<< setDeviceEnabled(").append(enable).append(") successful.(same value)").toString());
			return;
		}

		// hardware control
		if (enable){
			try {
				// Enabling sends the CMD_HOME_POSITION command and then clears the display, so an
				// enabled device starts blank with the cursor at home.
				deviceMgr.writeDevice(CMD_HOME_POSITION);
				deviceMgr.clearDisplay();
			} catch (JposException e) {
				try{
					// If enabling fails the device is closed, errors from closing are ignored, and
					// the original exception reaches the caller with DeviceEnabled unchanged.
					deviceMgr.closeDevice();
				}catch(JposException e1){
				}
				logger.error(new StringBuffer("<<< setDeviceEnabled(").append(enable).append(") error. ").append(e.getMessage()).toString());
				throw e;
			}
		}
		else{
			try {
				
				// Disabling tells the device first, then stops the marquee loop.
				deviceMgr.disableDevice();
				
				// Only clears runflag; the marquee thread ends after its current pass and is not
				// waited for here.
				this.setState(false);
			} catch (JposException e) {
				logger.error(new StringBuffer("<<< setDeviceEnabled(").append(enable).append(") error. ").append(e.getMessage()).toString());
				throw e;
			}		
		}

		// The power state is re-read after the hardware change, before DeviceEnabled is set.
		propdata.setPowerState(deviceMgr.getPowerState());
		//set propertData
		propdata.setDeviceEnabled(enable);
		logger.info(new StringBuffer("<<< setDeviceEnabled(").append(enable).append(") successful.").toString());
	}

	/** */
	public boolean getFreezeEvents() throws JposException{
		// Returns the stored flag; nothing in this class reads it to hold back events.
		return propdata.getFreezeEvents();
	}

	/** */
	public void setFreezeEvents(boolean freeze) throws JposException{
		// Only stored in propdata; no state check or device call is made.
		logger.info(new StringBuffer(">>> setFreezeEvents(").append(freeze).append(")").toString());
		//set propertData
		propdata.setFreezeEvents(freeze);

		logger.info(new StringBuffer("<<< setFreezeEvents(").append(freeze).append(") successful.").toString());
	}
	
	/** */
	public int getPowerNotify() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setPowerNotify(deviceMgr.getPowerNotify());

		// Refreshed from the device manager each time, so the value reflects what the device
		// reports.
		return propdata.getPowerNotify();
	}

	/** */
	public void setPowerNotify(int powerNotify) throws JposException{
		String strPowerNotify = "";
		// Builds a log label with the constant name for the two known values and the bare number
		// otherwise.
		switch(powerNotify){
			case JPOS_PN_DISABLED:
				strPowerNotify = new StringBuffer("{JPOS_PN_DISABLED}").append(powerNotify).toString();
				break;
			case JPOS_PN_ENABLED:
				strPowerNotify = new StringBuffer("{JPOS_PN_ENABLED}").append(powerNotify).toString();
				break;
			default:
				strPowerNotify = new StringBuffer().append(powerNotify).toString();
				break;
		}
		
		logger.info(new StringBuffer(">>> setPowerNotify(").append(strPowerNotify).append(")").toString());

		//check state
		if (propdata.getDeviceEnabled()){
			// PowerNotify can only change while the device is disabled.
			String msg = "authority error(Enabled).";
			logger.error(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") error. ").append(msg).toString());
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		//check CapPowerReporting
		if ( powerNotify == JPOS_PN_ENABLED && deviceMgr.getCapPowerReporting() == JPOS_PR_NONE){
			// Turning notification on needs CapPowerReporting other than JPOS_PR_NONE.
			String msg = "not support.";
			logger.error(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") error. ").append(msg).toString());
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		//chang value possibility
		if (powerNotify == propdata.getPowerNotify()){
			//if same value,
			//This method does nothing and exits normally.
			logger.info(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") successful.(same value)").toString());
			// The same-value shortcut comes before the parameter check, so it only applies to
			// values already accepted earlier.
			return;
		}

		//check param
		if(!(powerNotify == JPOS_PN_ENABLED || powerNotify == JPOS_PN_DISABLED)){
			// Values other than JPOS_PN_ENABLED and JPOS_PN_DISABLED are refused.
			String msg = "parameter error.";
			logger.error(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") error. ").append(msg).toString());
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		// apply device's property
		try {
			// The device is told first; a failure leaves propdata unchanged.
			deviceMgr.setPowerNotify(powerNotify);
		} catch (JposException e) {
			logger.error(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") error. ").append(e.getMessage()).toString());
			throw e;
		}
		
		// Stores what the device reports after the change rather than the argument.
		propdata.setPowerNotify(deviceMgr.getPowerNotify());
		
		logger.info(new StringBuffer("<<< setPowerNotify(").append(strPowerNotify).append(") successful.").toString());
	}

	/** */
	public int getPowerState() throws JposException{
		//Set DeviceValue TO PropertyData
		propdata.setPowerState(deviceMgr.getPowerState());

		return propdata.getPowerState();
	}

	/** */
	public int getState() throws JposException{
		// Reads the state kept in propdata, set to JPOS_S_IDLE by a successful open.
		return propdata.getState();
	}

	/** */
	public int getCapBlink() throws JposException{
		// Set DeviceValue TO PropertyData
		propdata.setCapBlink(deviceMgr.getCapBlink());

		return propdata.getCapBlink();
	}

	public boolean getCapBitmap() throws JposException{
		propdata.setCapBitmap(deviceMgr.getCapBitmap());
		
		return propdata.getCapBitmap();
	}
	
	public boolean getCapBlinkRate() throws JposException{
		propdata.setCapBlinkRate(deviceMgr.getCapBlinkRate());
		
		return propdata.getCapBlinkRate();
	}
	
	public boolean getCapBrightness() throws JposException{
		propdata.setCapBrightness(deviceMgr.getCapBrightness());
		
		return propdata.getCapBrightness();
	}
	
	public int getCapCharacterSet() throws JposException{
		propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
		
		return propdata.getCapCharacterSet();
	}
	
	public int getCapCursorType() throws JposException{
		propdata.setCapCursorType(deviceMgr.getCapCursorType());

		return propdata.getCapCursorType();
	}
	
	public boolean getCapCustomGlyph() throws JposException{
		propdata.setCapCustomGlyph(deviceMgr.getCapCustomGlyph());
		
		return propdata.getCapCustomGlyph();
	}
	
	public boolean getCapDescriptors() throws JposException{
		propdata.setCapDescriptors(deviceMgr.getCapDescriptors());
		
		return propdata.getCapDescriptors();
	}
	
	public boolean getCapHMarquee() throws JposException{
		propdata.setCapHMarquee(deviceMgr.getCapHMarquee());
		
		return propdata.getCapHMarquee();
	}
	
	public boolean getCapICharWait() throws JposException{
		propdata.setCapICharWait(deviceMgr.getCapICharWait());
		
		return propdata.getCapICharWait();
	}
	
	public boolean getCapMapCharacterSet() throws JposException{
		propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
		
		return propdata.getCapMapCharacterSet();
	}
	
	public int getCapReadBack() throws JposException{
		propdata.setCapReadBack(deviceMgr.getCapReadBack());
		
		return propdata.getCapReadBack();
	}
	
	public int getCapReverse() throws JposException{
		propdata.setCapReverse(deviceMgr.getCapReverse());
		
		return propdata.getCapReverse();
	}
	
	public boolean getCapScreenMode() throws JposException{
		propdata.setCapScreenMode(deviceMgr.getCapScreenMode());
		
		return propdata.getCapScreenMode();
	}
	
	public boolean getCapVMarquee() throws JposException{
		propdata.setCapVMarquee(deviceMgr.getCapVMarquee());
		
		return propdata.getCapVMarquee();
	}
	
	public int getBlinkRate() throws JposException{
		propdata.setBlinkRate(deviceMgr.getBlinkRate());
		
		return propdata.getBlinkRate();
	}
	
	public int getCharacterSet() throws JposException{
		propdata.setCharacterSet(deviceMgr.getCharacterSet());
		
		return propdata.getCharacterSet();
	}
	
	public String getCharacterSetList() throws JposException{
		propdata.setCharacterSetList(deviceMgr.getCharacterSetList());
		
		return propdata.getCharacterSetList();
	}
	
	/**
	 * Columns comes from the current window's properties, not from the device.
	 */
	public int getColumns() throws JposException{
		return propdata.getColumns();
	}
	
	/**
	 * Holds the number set by claim, createWindow, destroyWindow, refreshWindow or
	 * setCurrentWindow.
	 */
	public int getCurrentWindow() throws JposException{
		return propdata.getCurrentWindow();
	}
	
	/**
	 * The window-relative cursor column, updated by displayTextAt when CursorUpdate is true and by
	 * setCursorColumn.
	 */
	public int getCursorColumn() throws JposException{
		return propdata.getCursorColumn();
	}
	
	public int getCursorRow() throws JposException{
		return propdata.getCursorRow();
	}
	
	public int getCursorType() throws JposException{
		propdata.setCursorType(deviceMgr.getCursorType());
		
		return propdata.getCursorType();		
	}
	
	/**
	 * Read by displayTextAt to decide whether the cursor advances after a write.
	 */
	public boolean getCursorUpdate() throws JposException{
		return propdata.getCursorUpdate();
	}
	
	public String getCustomGlyphList() throws JposException{
		propdata.setCustomGlyphList(deviceMgr.getCustomGlyphList());
		
		return propdata.getCustomGlyphList();
	}
	
	/**
	 * Returns the value last stored by setDeviceBrightness or copied at open, without asking the
	 * device.
	 */
	public int getDeviceBrightness() throws JposException{
		return propdata.getDeviceBrightness();
	}
	
	public int getDeviceColumns() throws JposException{
		propdata.setDeviceColumns(deviceMgr.getDeviceColumns());
		
		return propdata.getDeviceColumns();
	}
	
	public int getDeviceDescriptors() throws JposException{
		propdata.setDeviceDescriptors(deviceMgr.getDeviceDescriptors());
		
		return propdata.getDeviceDescriptors();
	}
	
	public int getDeviceRows() throws JposException{
		propdata.setDeviceRows(deviceMgr.getDeviceRows());
		
		return propdata.getDeviceRows();
	}
	
	public int getDeviceWindows() throws JposException{
		propdata.setDeviceWindows(deviceMgr.getDeviceWindows());
		
		return propdata.getDeviceWindows();
	}
	
	public int getGlyphHeight() throws JposException{
		propdata.setGlyphHeight(deviceMgr.getGlyphHeight());
		
		return propdata.getGlyphHeight();	
	}
	
	public int getGlyphWidth() throws JposException{
		propdata.setGlyphWidth(deviceMgr.getGlyphWidth());
		
		return propdata.getGlyphWidth();
	}
	
	/**
	 * Returns the stored value; setInterCharacterWait also passes it to the current window.
	 */
	public int getInterCharacterWait() throws JposException{
		return propdata.getInterCharacterWait();
	}
	
	public boolean getMapCharacterSet() throws JposException{
		propdata.setMapCharacterSet(deviceMgr.getMapCharacterSet());
		
		return propdata.getMapCharacterSet();
	}
	
	/**
	 * run() reads this each cycle to choose walk or place stepping.
	 */
	public int getMarqueeFormat() throws JposException{
		return propdata.getMarqueeFormat();
	}
	
	public int getMarqueeRepeatWait() throws JposException{
		return propdata.getMarqueeRepeatWait();
	}

	/**
	 * DISP_MT_NONE and DISP_MT_INIT mean no marquee is running; any other value blocks text,
	 * clear, scroll and window switching.
	 */
	public int getMarqueeType() throws JposException{
		return propdata.getMarqueeType();
	}

	public int getMarqueeUnitWait() throws JposException{
		return propdata.getMarqueeUnitWait();
	}

	public int getMaximumX() throws JposException{
		propdata.setMaximumX(deviceMgr.getMaximumX());
		
		return propdata.getMaximumX();
	}

	public int getMaximumY() throws JposException {
		propdata.setMaximumY(deviceMgr.getMaximumY());
		
		return propdata.getMaximumY();
	}

	public int getRows() throws JposException{
		return propdata.getRows();
	}

	public int getScreenMode() throws JposException{
		propdata.setScreenMode(deviceMgr.getScreenMode());
		
		return propdata.getScreenMode();
	}

	public String getScreenModeList() throws JposException{
		propdata.setScreenModeList(deviceMgr.getScreenModeList());
		
		return propdata.getScreenModeList();
	}

	public void setBlinkRate(int BlinkRate){
	}

	public void setCharacterSet(int CharacterSet){
	}

	public void setCurrentWindow(int CurrentWindow) throws JposException{
		logger.info(new StringBuffer(">>> setCurrentWindow : WindowNo=").append(CurrentWindow).toString());

		// Switches the current window without writing it to the device; refreshWindow does the
		// same switch and also redraws.
		try{
			//check state
			if( !this.getClaimed() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setCurrentWindow",
									"",
									"not claimed!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			if( !this.getDeviceEnabled() ){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setCurrentWindow",
									"",
									"not device enabled!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			//This method is impossible to be executed when marquee running.
			if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setCurrentWindow",
									"(window="+CurrentWindow+")",
									"this method is impossible to be executed when marquee running.",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}

			// The same write-back-then-select steps as refreshWindow.
			try {
				//OldCurrentWindow Reput
				windows.removeElementAt(propdata.getCurrentWindow());
				windows.add(propdata.getCurrentWindow(),currentWindow);

				//Set Target Window
				currentWindow = (Window)windows.elementAt(CurrentWindow);
				//Send Property Value for JavaPOS Property
				propdata = currentWindow.sendJavaPOSProperties(propdata);
				//CurrentWindowProperty
				propdata.setCurrentWindow(CurrentWindow);
			}catch (ArrayIndexOutOfBoundsException ex){
				// An unknown window number, including a negative one, is reported as not found.
				throw new JposException(JPOS_E_ILLEGAL, new StringBuffer("windowNo=").append(CurrentWindow).append(" is not found.").toString());
			}catch (Exception ex){
				// Any other failure during the switch becomes JPOS_E_ILLEGAL with a generic
				// message.
				throw new JposException(JPOS_E_ILLEGAL,"CurrentWindow property setting is Error. ");
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setCurrentWindow",
								"",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setCursorColumn(int CursorColumn) throws JposException{

		// No claim check is made, so before claim currentWindow is null and this throws
		// NullPointerException.
		try{
			//check param
			if (CursorColumn < 0 || CursorColumn >(propdata.getColumns()-1)){
				// Column must be in 0..Columns-1, one tighter than displayTextAt's column check.
				throw new JposException(JPOS_E_ILLEGAL,"'column' param(s) is valid");
			}

			//Update Cursor Position Properties
			currentWindow.setCursorColumn(CursorColumn);
			// Moves the device cursor using the row already in propdata and the new column,
			// converted through the viewport offsets.
			setCursorPosition(propdata.getCursorRow(), currentWindow.getCursorColumn());

			// propdata is updated only after the device cursor move succeeded.
			propdata.setCursorColumn(CursorColumn);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setCursorColumn",
								"("+CursorColumn+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setCursorRow(int CursorRow) throws JposException{

		// Row must be in 0..Rows-1; as with setCursorColumn, no claim check is made.
		try{
			//check param
			if (CursorRow < 0 || CursorRow >(propdata.getRows()-1)){
				throw new JposException(JPOS_E_ILLEGAL,"'row' param(s) is valid");
			}

			//Update Cursor Position Properties
			currentWindow.setCursorRow(CursorRow);
			// The device cursor is moved using the new row and the column from propdata.
			setCursorPosition(currentWindow.getCursorRow(), propdata.getCursorColumn());

			propdata.setCursorRow(CursorRow);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setCursorRow",
								"("+CursorRow+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}

	}

	public void setCursorType(int CursorType){

	}

	/**
	 * Only stored; displayTextAt reads it after each write.
	 */
	public void setCursorUpdate(boolean CursorUpdate){
		//set propertData
		propdata.setCursorUpdate(CursorUpdate);
	}

	public void setDeviceBrightness(int DeviceBrightness) throws JposException{
		try{
			// Valid brightness is 0 to 100 inclusive; 101 or -1 is refused.
			if(DeviceBrightness < 0 || DeviceBrightness > 100){
				throw new JposException(JPOS_E_ILLEGAL,"deviceBrightness is not between from 0 to 100");
			}

			// The value is stored even while disabled, so getDeviceBrightness returns it before
			// the device has it.
			propdata.setDeviceBrightness(DeviceBrightness);

			// apply device's property
			if (propdata.getDeviceEnabled()) {
				logger.debug(new StringBuffer("call native method: setDeviceBrightness() brightness=")
						.append(String.valueOf(DeviceBrightness)).toString());
				// Sent to the device only while enabled.
				deviceMgr.setDeviceBrightness(DeviceBrightness);
			}
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setDeviceBrightness",
								"("+DeviceBrightness+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setInterCharacterWait(int InterCharacterWait) throws JposException{
		try{
			logger.info(new StringBuffer(">>> setInterCharacterWait : InterCharacterWait=").append(InterCharacterWait).toString());
			//check param
			if (InterCharacterWait < 0){
				// Zero is allowed; negative waits are refused.
				throw new JposException(JPOS_E_ILLEGAL,"param is valid");
			}

			// Stored in both the current window and propdata; other windows keep their own value.
			currentWindow.setInterCharacterWait(InterCharacterWait);
			propdata.setInterCharacterWait(InterCharacterWait);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setInterCharacterWait",
								"("+InterCharacterWait+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setMapCharacterSet(boolean MapCharacterSet){
	}

	public void setMarqueeFormat(int MarqueeFormat) throws JposException{
		try{
			logger.info(new StringBuffer(">>> setMarqueeFormat : MarqueeFormat=").append(MarqueeFormat).toString());
			//check param
			if(!(MarqueeFormat == DISP_MF_WALK || MarqueeFormat == DISP_MF_PLACE)){
				// Only walk and place are accepted.
				throw new JposException(JPOS_E_ILLEGAL,"param is valid");
			}
			// run() reads propdata's format every cycle, so a change here takes effect on the next
			// step without restarting the thread.
			currentWindow.setMarqueeFormat(MarqueeFormat);
			propdata.setMarqueeFormat(MarqueeFormat);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setMarqueeFormat",
								"("+MarqueeFormat+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setMarqueeRepeatWait(int MarqueeRepeatWait) throws JposException{
		try{
			logger.info(new StringBuffer(">>> setMarqueeRepeatWait : MarqueeRepeatWait=").append(MarqueeRepeatWait).toString());
			//check param
			if (MarqueeRepeatWait < 0){
				// The value is the time run() sleeps after the marquee wraps to its start, passed
				// straight to Thread.sleep as milliseconds.
				throw new JposException(JPOS_E_ILLEGAL,"param is valid");
			}
			// Stored in the current window and propdata.
			currentWindow.setMarqueeRepeatWait(MarqueeRepeatWait);
			propdata.setMarqueeRepeatWait(MarqueeRepeatWait);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setMarqueeRepeatWait",
								"("+MarqueeRepeatWait+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setMarqueeType(int MarqueeType) throws JposException{
		try{
			logger.info(new StringBuffer(">>> setMarqueeType : MarqueeType=").append(MarqueeType).toString());
			
			// Window 0 cannot carry a marquee. Every JposException thrown in this try, including
			// this one and the checks below, is passed on to the caller.
			if (propdata.getCurrentWindow() == 0){
				// A marquee needs a window created by createWindow; window 0 is refused before any
				// other check.
				JposExceptionEx e =
					new JposExceptionEx( JposConst.JPOS_E_ILLEGAL,
						 				 "000",
										 "not supported.",
										 "");
				logger.error(e.getPureDescription());
				outputActionLogger("<<< setMarqueeType",
									"",
									"window number is 0!",
									e);
				throw new JposException(e.getErrorCode(),
										e.getErrorCodeExtended(),
										e.getMessage());
			}
			
			//check param
			if(!(MarqueeType == DISP_MT_NONE || MarqueeType == DISP_MT_INIT
					|| MarqueeType == DISP_MT_UP || MarqueeType == DISP_MT_DOWN
					|| MarqueeType == DISP_MT_LEFT || MarqueeType == DISP_MT_RIGHT)){
				// Only the six DISP_MT_ values are accepted.
				throw new JposException(JPOS_E_ILLEGAL,"param is valid");
			}

			//Check CapVMarquee && CapHMarquee
			if (((MarqueeType == DISP_MT_UP) || (MarqueeType == DISP_MT_DOWN))
					&& (propdata.getCapVMarquee() == false)){
				// Capabilities are read from propdata, as copied at open or last refreshed by a
				// getter, not asked of deviceMgr here.
				throw new JposException(JPOS_E_ILLEGAL,"VMarquee is not supported.");
			}

			if (((MarqueeType == DISP_MT_LEFT) || (MarqueeType == DISP_MT_RIGHT))
					&& (propdata.getCapHMarquee() == false)){
				throw new JposException(JPOS_E_ILLEGAL,"HMarquee is not supported.");
			}

			//Check WindowSize and ViewportSize if same
			if (((MarqueeType == DISP_MT_UP) || (MarqueeType == DISP_MT_DOWN))
					&& (currentWindow.getWindowRows() == currentWindow.getViewportHeight())){
				// A vertical marquee needs a window taller than its viewport; with equal heights
				// there is nothing to scroll.
				throw new JposException(JPOS_E_ILLEGAL,"window height is valid");
			}

			if (((MarqueeType == DISP_MT_LEFT) || (MarqueeType == DISP_MT_RIGHT))
					&& (currentWindow.getWindowColumns() == currentWindow.getViewportWidth())){
				throw new JposException(JPOS_E_ILLEGAL,"window width is valid");
			}
			
			//Thread Stop
			if ((propdata.getMarqueeType() != DISP_MT_NONE)&&(propdata.getMarqueeType() != DISP_MT_INIT)){
				// A running marquee is stopped first: runflag is cleared, then join waits until
				// run() has ended.
				logger.info("Thread Disable!!");
				this.setState(false);
				
				//Waiting until stop of the thread 
				th.join();
				// Clearing th means the next start creates a new thread rather than reusing the
				// ended one.
				th = null;
				logger.info("Thread is null!!");
			}

			//Thread Start
			if (!((MarqueeType == DISP_MT_NONE)||(MarqueeType == DISP_MT_INIT))){
				logger.info("Thread Enable!!");
				// runflag is set before the thread starts so its loop runs; starting first would
				// let run() see false and end at once.
				this.setState(true);
				th = new Thread(this);
				// The new thread begins redrawing and stepping right away, reading MarqueeType and
				// MarqueeFormat from propdata each cycle.
				th.start();
				
			}

			// The marquee view is cleared and the type recorded before the start position is
			// chosen below.
			currentWindow.clearMarqueeViewData();
			currentWindow.setMarqueeType(MarqueeType);
			propdata.setMarqueeType(MarqueeType);
			
			switch(MarqueeType){
				// NONE puts the marquee view back at the window origin.
				case DISP_MT_NONE:
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(0);
					break;
					
				case DISP_MT_UP:
					// MarqueeFormat set beforehand decides the starting position, so
					// setMarqueeFormat should come before setMarqueeType.
					if(propdata.getMarqueeFormat() == DISP_MF_WALK){
						// Walk up starts one viewport height above the data: with viewport height
						// 2 and 5 window rows it starts at -2 and steps +1 to 3, then restarts at
						// -1.
						currentWindow.setMarqueeViewStartRow(-currentWindow.getViewportHeight());
						currentWindow.setMarqueeViewStartColumn(0);
						currentWindow.updateMarqueeViewWalk();
					}else{
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						currentWindow.updateMarqueeViewPlace();
					}
					break;
					
				case DISP_MT_DOWN:
					if(propdata.getMarqueeFormat() == DISP_MF_WALK){
						// Walk down starts on the last window row, 4 for 5 rows, and steps -1
						// until below 1, then restarts at 4.
						currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows()-1);
						currentWindow.setMarqueeViewStartColumn(0);
						currentWindow.updateMarqueeViewWalk();
					}else{
						// Place down starts at WindowRows, 5 for 5 rows, so the first step gives
						// 4; it steps down to 0 and restarts at 4.
						currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows());
						currentWindow.setMarqueeViewStartColumn(0);
						currentWindow.updateMarqueeViewPlace();
					}
					break;
					
				case DISP_MT_LEFT:
					if(propdata.getMarqueeFormat() == DISP_MF_WALK){
						currentWindow.setMarqueeViewStartRow(0);
						// Walk left starts one viewport width to the left: width 20 in a 40-column
						// window starts at -20 and steps +1 to 20, then restarts at -19.
						currentWindow.setMarqueeViewStartColumn(-currentWindow.getViewportWidth());
						currentWindow.updateMarqueeViewWalk();
					}else{
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						currentWindow.updateMarqueeViewPlace();
					}
					break;
					
				case DISP_MT_RIGHT:
					if(propdata.getMarqueeFormat() == DISP_MF_WALK){
						currentWindow.setMarqueeViewStartRow(0);
						// Right starts at the last window column for both formats and steps -1
						// toward 0.
						currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns()-1);
						currentWindow.updateMarqueeViewWalk();
					}else{
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns()-1);
						currentWindow.updateMarqueeViewPlace();
					}
					break;
					
				case DISP_MT_INIT:
						// INIT resets the marquee view like NONE and leaves no thread running.
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
					break;					
			}
			

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setMarqueeType",
								"("+MarqueeType+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}catch(JposException e){
			// JposExceptions from the checks pass through untouched; the last catch handles the
			// rest, such as an InterruptedException from join.
			throw e;
		}catch(Exception e){
			// Any other exception is logged and swallowed.
			logger.error(e);
		}

	}

	public void setMarqueeUnitWait(int MarqueeUnitWait) throws JposException{
		try{
			logger.info(new StringBuffer(">>> setMarqueeUnitWait : MarqueeUnitWait=").append(MarqueeUnitWait).toString());
			//check param
			if (MarqueeUnitWait < 0){
				// Zero is allowed; negative waits are refused.
				throw new JposException(JPOS_E_ILLEGAL,"param is valid");
			}
			// run() sleeps this many milliseconds between drawing a position and stepping to the
			// next, so it sets the marquee speed.
			currentWindow.setMarqueeUnitWait(MarqueeUnitWait);
			propdata.setMarqueeUnitWait(MarqueeUnitWait);
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setMarqueeUnitWait",
								"("+MarqueeUnitWait+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	public void setScreenMode(int ScreenMode){
	}


	/**
	 * <P>
	 * Instance variable settings processing.<br>
	 * @param logicalName logical device name
	 * @param ec Event listener callback object
	 * @throws JposExceptionEx JavaPOS extended exception
	 */
	private void createClass(String logicalName, EventCallbacks ec) throws JposExceptionEx{
		// className records which factory is being called, so a failure names it, for example
		// "Load DeviceManager class failure.".
		String className = "";

		// The discernment object carries the logical name and callbacks; every factory below
		// receives it.
		lineDisplayDiscernment = LineDisplayServiceDiscernment.getInstance();
		lineDisplayDiscernment.setLogicalName(logicalName);
		lineDisplayDiscernment.setEventCallbaks(ec);
		setting = LineDisplaySettingFactory.getInstance(lineDisplayDiscernment);
		
		//create eventManager
		eventMgr = JavaPOSEventManager.getInstance();

		// The four factories run in a fixed order; if one fails, the ones after it are not called.
		try {
			className = "EventManager class";
			eventListener = LineDisplayEventFactory.getInstance(lineDisplayDiscernment, ec);
			className = "CheckHealth class";
			chkHealth = LineDisplayCheckHealthFactory.getInstance(lineDisplayDiscernment);
			className = "DeviceManager class";
			deviceMgr = LineDisplayDeviceFactory.getInstance(lineDisplayDiscernment);
			className = "DirectIO class";
			directIO = LineDisplayDirectIOFactory.getInstance(lineDisplayDiscernment);
		} catch (Exception e) {
			// Any exception from the factories becomes JPOS_E_ILLEGAL with extended code "000";
			// the original exception is not attached.
			throw new JposExceptionEx(JPOS_E_ILLEGAL, "000", new StringBuffer("Load ").append(className).append(" failure.").toString(), "");
		}
		//set eventListener that use EventManager
		eventMgr.setEventListener(eventListener);

		//thread
		eventThread = LineDisplayEventThread.getInstance(eventListener);

		// The event thread is fetched with the listener already set on the event manager.
		return;
	}

	/**
	 * <P>
	 * Instance variable release processing.<br>
	 *
	 */
	private void deleteClass() {
		// propdata, eventCallbacks and the window list are not touched here; close and release
		// handle those.
		eventThread = null;
		directIO = null;
		deviceMgr = null;
		chkHealth = null;
		eventListener = null;
		eventMgr = null;
		setting = null;
		lineDisplayDiscernment = null;
	}

	/**
	 * <P>
	 * Operation log output processing.<br>
	 * ( JavaPOS Method execution time )<br>
	 * @param methodName Method Name
	 * @param parameters Parameter value
	 * @param etcInfo extra message
	 * @param e Client exception
	 */
	private void outputActionLogger(String methodName, String parameters, String etcInfo, JposExceptionEx e) {
		// Produces one info line: method, parameters and extra text joined directly, then
		// "[code,extended-category:description;cope]" when e is not null.
		String logData = "";
		String logException = "";

		// String.valueOf turns a null method name into "null" instead of failing.
		logData = new StringBuffer(String.valueOf(methodName)).append(parameters).append(etcInfo).toString();
		// The bracketed error part is added only for calls that pass an exception.
		if (e != null) {
			logException = new StringBuffer("[").append(e.getErrorCode()).append(",").append(e.getErrorCodeExtended()).append("-").append(e.categoryNo).append(":").append(e.getPureDescription()).append(";").append(e.getCope()).append("]").toString();
		}
		logger.info(new StringBuffer(String.valueOf(logData)).append(logException).toString());
	}


	private void setCursorPosition(int cRow, int cColumn) throws JposException{

		try{
			//Convert window cursor position to device cursor position
			int dRow = (cRow + currentWindow.getViewportRow()) - currentWindow.getViewportStartRow();
			int dColumn = (cColumn + currentWindow.getViewportColumn()) - currentWindow.getViewportStartColumn();

			// The converted position is sent as computed, without clamping;
			// setProperCursorPosition is the clamping variant.
			deviceMgr.setDeviceCursor(dRow, dColumn);

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setCursorPosition",
								"("+cColumn+","+cRow+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	private void setProperCursorPosition(int cRow, int cColumn) throws JposException{

		try{
			//Convert window cursor position to device cursor position, kept inside the viewport
			int trueCursorRow = (cRow + currentWindow.getViewportRow()) - currentWindow.getViewportStartRow();
			int trueCursorColumn = (cColumn + currentWindow.getViewportColumn()) - currentWindow.getViewportStartColumn();

			// With ViewportRow 0 and height 2, a computed row of -1 becomes 0 and a row of 5
			// becomes 2.
			if(trueCursorRow < currentWindow.getViewportRow()){
				trueCursorRow = currentWindow.getViewportRow();
			}else if (trueCursorRow >(currentWindow.getViewportRow()+currentWindow.getViewportHeight())){
				trueCursorRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
			}

			// Columns are clamped the same way, between ViewportColumn and ViewportColumn +
			// ViewportWidth.
			if(trueCursorColumn < currentWindow.getViewportColumn()){
				trueCursorColumn = currentWindow.getViewportColumn();
			}else if (trueCursorColumn >(currentWindow.getViewportColumn()+currentWindow.getViewportWidth())){
				trueCursorColumn = currentWindow.getViewportColumn()+currentWindow.getViewportWidth();
			}


			// Places the device cursor where the next piece of text will be written.
			deviceMgr.setDeviceCursor(trueCursorRow, trueCursorColumn);

		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("<<< setCursorPosition",
								"("+cColumn+","+cRow+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}
	}

	/**
	 * Convert processing while rewriting properly.
	 * @param row Row
	 * @param column Column
	 * @param data Data String
	 * @throws JposException jpos exception
	 */
	private void adjestWriteDevice(int row, int column, String data)
			throws JposException{
		// The temporary cursor starts at the requested row and column and moves as pieces are
		// written; the window's real cursor changes only afterwards, in displayTextAt.
		try{
			//Temporary Creating Cursor Position
			currentWindow.updateWindowTmpCursor(row, column);
			
			logger.info(new StringBuffer("Execute adjestWriteDevice : Data=").append(data).toString());
			
			// tmpdata holds what is still to be written; each pass writes what fits on the current
			// line and keeps the rest.
			String tmpdata = data;
			String cst_w ="";
			String cst_v ="";
			String cst_rest ="";
			
			int overlength_w ;
			// An empty string skips the loop, so nothing is written, though displayTextAt still
			// runs its cursor update.
			if(tmpdata.length() > 0){
				do{
					//Scroll Check
					if(currentWindow.getTmpCursorColumn() == propdata.getColumns()){
						// On the last row the window scrolls up one line before wrapping.
						if(currentWindow.getTmpCursorRow() >= propdata.getRows()-1){
							//Data Scroll
							for(int i = 0; i < propdata.getRows() -1; i++ ){
								// Row i takes row i+1 for rows 0..Rows-2; the last row is then
								// filled with spaces below.
								currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
							}
							//End Line is White Space
							currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
							
							//update View
							currentWindow.updateViewport();
							
							//Update Device View
							deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
								
							//Scroll Device
							if (propdata.getMarqueeType() == DISP_MT_NONE){
								// The scrolled viewport is written to the device only when no
								// marquee is set, row by row from ViewportRow.
								int count = 0;
								//WindowRow -> ViewportRow
								for (int i = currentWindow.getViewportRow(); i < propdata.getDeviceRows() ; i++){
									String tmp =String.valueOf(currentWindow.getViewportData()[count]);
									logger.info(new StringBuffer("tmp=").append(tmp).toString());
									deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
									deviceMgr.writeDevice(this.convertToBytes(tmp.toString()));
									count++;
								}
							}
						}	
						
						//change new Row
						currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
						// The wrapped write starts at column 0 of the row getNextTmpCursorRow
						// returns.
						currentWindow.setTmpCursorColumn(0);
					}
					
					//Virtual Positioning
					this.setProperCursorPosition(currentWindow.getTmpCursorRow(),currentWindow.getTmpCursorColumn());
					
					// The three pieces are reset each pass so nothing from the previous line
					// carries over.
					cst_w = "";
					cst_v = "";
					cst_rest = "";		
					//Length Calculation
					overlength_w = tmpdata.length() - (propdata.getColumns() - currentWindow.getTmpCursorColumn());
					// overlength_w is the number of characters that do not fit: with 20 columns,
					// column 15 and 10 characters it is 5, so "ABCDE" is written now and "FGHIJ"
					// on the next pass.
					if(overlength_w > 0){
						//if over length
						cst_w = tmpdata.substring(0, tmpdata.length() - overlength_w);
						// The rest starts right after the part that fits.
						cst_rest = tmpdata.substring(tmpdata.length() - overlength_w,tmpdata.length());
					}else{
						//fit in length
						cst_w = tmpdata;
						cst_rest = "";
					}
					
					//Update Window Data
					currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),currentWindow.getTmpCursorColumn(),cst_w.toCharArray());
					
					//View Update
					currentWindow.updateViewport();
					//Update Device View
					deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
					
					//Display Update
					cst_v = currentWindow.getDisplayData(cst_w.length());
					//Update Device Screen When Marquee is none
					if ((propdata.getMarqueeType() == DISP_MT_NONE) && (!cst_v.equals(""))){
						// Only what getDisplayData reports as visible is written, and only when no
						// marquee is set and that text is not empty.
						deviceMgr.writeDevice(this.convertToBytes(cst_v));
					}
					logger.info(new StringBuffer("writeDevice = ").append(cst_v).toString());
					
					// The remainder becomes the input of the next pass; the loop ends once a pass
					// fits.
					tmpdata = cst_rest;
					
					//Advance the temporary cursor
					if(overlength_w > 0){
						// After a split the column is set to Columns, which forces the wrap at the
						// top of the next pass; in the example the second pass writes "FGHIJ" at
						// column 0 and ends at column 5.
						currentWindow.setTmpCursorColumn(propdata.getColumns());
					}else{
						currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + cst_w.length());
					}

				}while(overlength_w > 0);
			}			
		
		}catch(JposExceptionEx e){
			logger.error(e.getPureDescription());
			outputActionLogger("adjestWriteDevice",
								"("+data+")",
								"",
								e);
			throw new JposException(e.getErrorCode(),
									e.getErrorCodeExtended(),
									e.getMessage(),
									e.getOrigException());
		}catch(JposException e){
			// JposExceptions, such as those from the device writes, reach the caller unchanged.
			throw e;
		}catch(Exception e){
			// Every other exception is only logged. displayTextAt then continues as if the
			// write succeeded.
			logger.error(new StringBuffer("Exception:").append(e).toString());
		}
		
		return;
	}
	
	private byte[] convertToBytes(String data){
		String dt = data;
		// One byte per char, so the output has exactly as many bytes as the string has chars.
		byte[] dt_B = new byte[dt.length()];
		
		//Convert Job
		for (int i=0; i < dt.length(); i++){
			dt_B[i] = (byte)dt.charAt(i); 
		}
		
		return dt_B;
	}
	
	private char[] createWhiteSpaceChars(int num){
		// num 0 gives an empty array; a negative num throws NegativeArraySizeException.
		char[] chr = new char[num];
		
		for(int i = 0; i < num; i++ ){
			chr[i] = ' ';
		}
		
		return chr;
	}
	
	/**
	 * Thread Run method
	 */
	public void run(){
		// Body of the marquee thread started by claim and setMarqueeType; it shares currentWindow,
		// propdata and deviceMgr with calls made on the caller's thread.
		try{
			//Constant Call
			logger.info("run() is being executed.");
			
			//Initialize
			stopedflag = false;
			
			// runflag is volatile, so a stop from setState is seen at the next check; the current
			// pass, with its sleeps, finishes first.
			while (runflag){
				// Each pass draws the current position, waits MarqueeUnitWait, then steps, so
				// every position stays on screen for one unit wait.
				try{
					//DeviceViewData Update
					doMarqueeViewUpdate();
					
					//Interval
					Thread.sleep(propdata.getMarqueeUnitWait());
					
					//MainOperation
					if(propdata.getMarqueeFormat() == DISP_MF_WALK){
						// The format is read each pass, so the stepping rule follows propdata even
						// mid-run.
						logger.info("doWalkScroll is running.");
						doWalkScroll(propdata.getMarqueeType());
					}else{
						logger.info("doPlaceScroll is running.");
						doPlaceScroll(propdata.getMarqueeType());
					}
					
					//RepeatFlag Check
					if(repeatflag){
						// The extra pause happens once per wrap, after the step that set
						// repeatflag.
						Thread.sleep(propdata.getMarqueeRepeatWait());
						repeatflag = false;
					}
					
				}catch(JposException ex){
					// A device error in one pass is logged and the loop continues with the next
					// pass.
					logger.info("Marquee is error.");
				}
			}
			
			//Stop Complete
			stopedflag = true;
			
		}catch (InterruptedException ex){
			// An interrupt during a sleep ends the thread without setting stopedflag. A later
			// setMarqueeType still returns, since it waits for the thread to end.
			logger.info("Thread is stopping.");
		}
	}
	
	/**
	 * State Setting(Circulation of the Thread)
	 * @param fl flag
	 */
	private void setState(boolean fl){
		// Apart from the constructor, this is the only place runflag is written.
		runflag = fl;
	}
	
	private boolean getEnableStop(){
		return stopedflag;
	}
	
	/**
	 * DoWalkScroll
	 * @param direction Scroll Orientation
	 * @throws JposException JavaPOS exception
	 */
	private void doWalkScroll(int direction)throws JposException{
		// Each case moves the marquee view one row or column and restarts it at its starting edge
		// when it reaches the end, setting repeatflag for the pause in run().
		switch(direction){
			case DISP_MT_UP:
				// Up ends when the start row reaches WindowRows - ViewportHeight, 3 for 5 rows and
				// height 2, then restarts at -1.
				if (currentWindow.getMarqueeViewStartRow() >= (currentWindow.getWindowRows() - currentWindow.getViewportHeight())){
					//returning to start poin
					currentWindow.setMarqueeViewStartRow(-currentWindow.getViewportHeight()+1);
					currentWindow.updateMarqueeViewWalk();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartRow(currentWindow.getMarqueeViewStartRow() + 1);
					currentWindow.updateMarqueeViewWalk();
				}
				break;
			case DISP_MT_DOWN:
				// Down steps -1 from the last row and restarts at WindowRows-1 once the start row
				// is below 1.
				if(currentWindow.getMarqueeViewStartRow() < 1){
					//returning to start poin
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows()-1);
					currentWindow.updateMarqueeViewWalk();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartRow(currentWindow.getMarqueeViewStartRow() - 1);
					currentWindow.updateMarqueeViewWalk();
				}
				break;
			case DISP_MT_LEFT:
				// Left ends at WindowColumns - ViewportWidth, 20 for 40 columns and width 20, then
				// restarts at -19.
				if (currentWindow.getMarqueeViewStartColumn() >=(currentWindow.getWindowColumns() - currentWindow.getViewportWidth())){
					//returning to start poin
					currentWindow.setMarqueeViewStartColumn(-currentWindow.getViewportWidth()+1);
					currentWindow.updateMarqueeViewWalk();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartColumn(currentWindow.getMarqueeViewStartColumn() + 1);
					currentWindow.updateMarqueeViewWalk();
				}
				break;
			case DISP_MT_RIGHT:
				// Right steps -1 and restarts at WindowColumns-1 once the start column is below 1.
				if(currentWindow.getMarqueeViewStartColumn() < 1){
					//returning to start poin
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns()-1);
					currentWindow.updateMarqueeViewWalk();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartColumn(currentWindow.getMarqueeViewStartColumn() - 1);
					currentWindow.updateMarqueeViewWalk();
				}
				break;
		}
	}
	
	/**
	 * DoPlaceScroll
	 * @param direction Scroll Orientation
	 * @throws JposException JavaPOS exception
	 */
	private void doPlaceScroll(int direction)throws JposException{
		// Place stepping moves the start one unit through the whole window, from one edge to the
		// other, with no blank lead-in.
		switch(direction){
			case DISP_MT_UP:
				// Up runs 0, 1, 2, 3 for 4 rows; at 3 it restarts at 0 and sets repeatflag.
				if(currentWindow.getMarqueeViewStartRow() >= (currentWindow.getWindowRows()-1)){
					//returning to start poin
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.updateMarqueeViewPlace();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartRow(currentWindow.getMarqueeViewStartRow() + 1);
					currentWindow.updateMarqueeViewPlace();
				}
				break;
			case DISP_MT_DOWN:
				// Down steps back to 0, then restarts at WindowRows-1.
				if(currentWindow.getMarqueeViewStartRow() <= 0){
					//returning to start poin
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows()-1);
					currentWindow.updateMarqueeViewPlace();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartRow(currentWindow.getMarqueeViewStartRow() - 1);
					currentWindow.updateMarqueeViewPlace();
				}
				break;
			case DISP_MT_LEFT:
				// Left runs from 0 to WindowColumns-1, then restarts at 0.
				if(currentWindow.getMarqueeViewStartColumn() >= (currentWindow.getWindowColumns()-1)){
					//returning to start poin
					currentWindow.setMarqueeViewStartColumn(0);
					currentWindow.updateMarqueeViewPlace();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartColumn(currentWindow.getMarqueeViewStartColumn() + 1);
					currentWindow.updateMarqueeViewPlace();
				}
				break;
			case DISP_MT_RIGHT:
				// Right steps back to 0, then restarts at WindowColumns-1.
				if(currentWindow.getMarqueeViewStartColumn() <= 0){
					//returning to start poin
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns()-1);
					currentWindow.updateMarqueeViewPlace();
					repeatflag = true;
				}else{
					currentWindow.setMarqueeViewStartColumn(currentWindow.getMarqueeViewStartColumn() - 1);
					currentWindow.updateMarqueeViewPlace();
				}
				break;
		}
	}
	
	/**
	 * Marquee DeviceViewData Update
	 * @throws JposException JavaPOS exception
	 */
	private void doMarqueeViewUpdate()throws JposException{
		//Update Device View
		deviceViewData = currentWindow.updateDeviceMarqueeViewData(deviceViewData, propdata);
				
		//Scroll Device
		int count = 0;
		//WindowRow -> ViewportRow
		for (int i = currentWindow.getViewportRow(); i < propdata.getDeviceRows() ; i++){
			// Marquee view row count goes to device row i, starting at ViewportRow, so the marquee
			// fills the device from the viewport's top row to the bottom.
			String tmp =String.valueOf(currentWindow.getMarqueeViewData()[count]);
			// Each row is written from the viewport's left edge; this write runs on the marquee
			// thread regardless of MarqueeType, since only run() calls this method.
			deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
			deviceMgr.writeDevice(this.convertToBytes(tmp.toString()));
			count++;
		}
		
		return;
	}
	
}
