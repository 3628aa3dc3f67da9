package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.checkhealth.ICheckHealth;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.directIO.IDirectIO;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LineDisplay service. Most operations check claimed before enabled and log every exit with its
 * error code.
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst {
	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	/**
	 * deviceName[Model]
	 */
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
	/**
	 * Property data
	 */
	protected LineDisplayPropData propdata = null;
	/**
	 * Health check
	 */
	protected ICheckHealth chkHealth = null;
	/**
	 * DirectIO
	 */
	protected IDirectIO directIO = null;
	/**
	 * Device Manager
	 */
	protected ILineDisplayDeviceManager deviceMgr = null;
	/**
	 * Kanji flag
	 */
	private boolean IsKanjiFlag = false;
	/**
	 * C10LIU model flag
	 */
	private boolean IsC10LIUFlag = false;
	/**
	 * Canonical name conversion flag
	 */
	private boolean IsStrConvert = false;
	/**
	 * Set while the interactive health check runs
	 */
	private boolean chInteractiveFlag = false;
	/**
	 * Device Data
	 */
	private char deviceViewData[][];
	/**
	 * Device Data for Dot
	 */
	private char deviceDotViewData[][];


	/**
	 * The window that clearText clears and writes back to the device.
	 */
	private LineDisplayWindow currentWindow;
	/**
	 * Keys are Integer window numbers and values are WindowThread objects, as the casts in
	 * checkHealth assume.
	 */
	private Hashtable windowThreads;

	/**
	 * Static, so one lock is shared by every instance of this service in the JVM.
	 */
	protected static Object mutex;

	/**
	 * Health Check
	 *
	 * @param level
	 *            health check level
	 * @exception JposException
	 */
	@Override
	public void checkHealth(int level) throws JposException {
		logger.info(">>> checkHealth(" + level + ")");
		String strLevel = "";

		// Claimed is checked before enabled, and each rejection also sets CheckHealthText.
		if (!propdata.getClaimed()) {
			propdata.setCheckHealthText("HCheck:Exclusive");
			logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			propdata.setCheckHealthText("HCheck:Disabled");
			logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		// This switch only builds a log label, for example level 1 gives "{JPOS_CH_INTERNAL}1" and
		// level 7 gives "7".
		try {
			switch (level) {
				case 1: strLevel = "{JPOS_CH_INTERNAL}" + level; break;
				case 2: strLevel = "{JPOS_CH_EXTERNAL}" + level; break;
				case 3: strLevel = "{JPOS_CH_INTERACTIVE}" + level; break;
				default: strLevel = String.valueOf(level); break;
			}
		} catch (Exception e) {
			logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}

		switch (level) {
			case CH_INTERNAL:
				try {
					chkHealth.InternalCheckHealth();
				} catch (JposException e) {
					logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : InternalCheckHealth() " + e.getMessage());
					throw e;
				}
				break;

			case CH_EXTERNAL:
				try {
					chkHealth.ExternalCheckHealth();
				} catch (JposException e) {
					logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : ExternalCheckHealth() " + e.getMessage());
					throw e;
				}
				break;

			case CH_INTERACTIVE:
				// Holds the shared mutex for the whole interactive check, so no other path that
				// takes this mutex can run while window threads are stopped and restarted.
				synchronized (mutex) {
					// Set before the window threads are stopped, and cleared only after they have
					// all been restarted.
					chInteractiveFlag = true;
					// stop all window threads and wait for them to end
					try {
						Enumeration en = this.windowThreads.keys();
						WindowThread wt;
						Integer key;

						logger.debug("windowThreads.size()=" + this.windowThreads.size());

						// Windows Loop
						while (en.hasMoreElements()) {
							key = (Integer) en.nextElement();
							wt = (WindowThread) this.windowThreads.get(key);
							// Windows whose thread is already null are skipped, so only running
							// threads are interrupted and waited for.
							if (wt.thr != null) {
								wt.doInterrupt();
								wt.endThread();
								// wait thread end
								while (true) {
									// The wait ends only once the window thread has cleared wt.thr
									// itself, polling every 50 ms.
									if (wt.thr == null) {
										logger.debug("release() : Window " + wt.getNumber() + " : Thread is end");
										break;
									}
									Thread.sleep(50);
								}
							}
						}
					} catch (Exception e) {
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : internal error.", e);
						throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
					}

					try {
						chkHealth.InteractiveCheckHealth();
					} catch (JposException e) {
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : InteractiveCheckHealth() internal error. " + e.getMessage());
						throw e;
					}

					// start Threads
					try {
						Enumeration en = this.windowThreads.keys();
						WindowThread wt;
						Integer key;

						logger.debug("windowThreads.size()=" + this.windowThreads.size());

						int ct = 0;
						// Windows Loop
						while (en.hasMoreElements()) {
							key = (Integer) en.nextElement();
							ct++;
							wt = (WindowThread) this.windowThreads.get(key);

							// Only threads with a null thr are started, so a thread that is still
							// running is not started a second time.
							if (wt.thr == null) {
								wt.startThread();
								logger.debug("Window " + wt.getNumber() + " : Thread is start");
							}
						}
					} catch (Exception e) {
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : internal error.", e);
						throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
					}
					chInteractiveFlag = false;
				}
				break;

		// An unknown level is rejected only after the claim and enable checks, so level 7 on an
		// unclaimed device reports JPOS_E_NOTCLAIMED.
		default: {
				propdata.setCheckHealthText("HCheck:Illegal");
				logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : parameter error.");
				throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
			}
		}
		logger.info("<<< checkHealth(" + strLevel + ") [successful]");
	}

	/**
	 * Compare Firmware Version
	 *
	 * @param firmwareFileName
	 * @param result
	 * @exception JposException
	 */
	@Override
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		logger.info(">>> compareFirmwareVersion(" + firmwareFileName + ")");
		if (!propdata.getClaimed()) {
			logger.error("<<< compareFirmwareVersion(firmwareFileName=" + firmwareFileName + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< compareFirmwareVersion(firmwareFileName=" + firmwareFileName +
					")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		if (!propdata.getCapCompareFirmwareVersion()) {
			logger.error("<<< compareFirmwareVersion(firmwareFileName=" + firmwareFileName + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		// Any exception from the device manager is rethrown as JPOS_E_ILLEGAL with the original as
		// its cause.
		try {
			deviceMgr.compareFirmwareVersion(firmwareFileName, result);
		} catch (Exception e) {
			logger.error("<<< compareFirmwareVersion(firmwareFileName=" + firmwareFileName + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< compareFirmwareVersion(" + firmwareFileName + ") [successful]");
	}

	/**
	 * DirectIO
	 *
	 * @param command
	 * @param data
	 * @param obj
	 * @exception JposException
	 */
	@Override
	public void directIO(int command, int[] data, Object obj) throws JposException {
		logger.info(">>> directIO(arg0=" + command + ")");

		// The command is checked for support before claim and enable, so an unsupported command
		// reports JPOS_E_ILLEGAL even when the device is not claimed.
		if (propdata.getState() == JPOS_S_CLOSED) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_CLOSED] : error. Service is not open.");
			throw new JposException(JPOS_E_CLOSED, "error. Service is not open.");
		}

		if (this.directIO.IsSupport(command, data, obj) == -1) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_ILLEGAL] : the command is illegal.");
			throw new JposException(JPOS_E_ILLEGAL, "the command is illegal.");
		}

		if (!propdata.getClaimed()) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		try {
			this.directIO.directIOAction(command, data, obj);

			// On a C10LIU model, command 103 sets Kanji mode from data[0]. A value of 112 turns it
			// on and any other value turns it off, which decides how clearText builds each row.
			if (IsC10LIUFlag && command == 103) {
				if (IsStrConvert) {
					SetCanonicalName(data[0]);
				}
				// IsKanjiFlag changes only when data has at least one element.
				if (data.length > 0) {
					if (data[0] == 112) {
						IsKanjiFlag = true;
					} else {
						IsKanjiFlag = false;
					}
				}
			}

		} catch (JposException ex) {
			// Only JposException is caught here, so any other exception from directIOAction passes
			// to the caller unwrapped.
			logger.error("<<< directIO(arg0=" + command + ")[" + ex.getErrorCode() + "] : " + ex.getMessage());
			throw ex;
		}
		logger.info("<<< directIO(arg0=" + command + ") [successful]");
	}

	/**
	 * Reset Statistics
	 *
	 * @param statisticsBuffer
	 * @exception JposException
	 */
	@Override
	public void resetStatistics(String statisticsBuffer) throws JposException {
		logger.info(">>> resetStatistics(statisticsBuffer=" + statisticsBuffer + ")");
		if (!propdata.getClaimed()) {
			logger.error("<<< resetStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< resetStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		if (!propdata.getCapUpdateStatistics()) {
			logger.error("<<< resetStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		try {
			deviceMgr.resetStatistics(statisticsBuffer);
		} catch (Exception e) {
			logger.error("<<< resetStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< resetStatistics(statisticsBuffer=" + statisticsBuffer + ") [successful]");
	}

	/**
	 * Retrieve Statistics
	 *
	 * @param statisticsBuffer
	 * @exception JposException
	 */
	@Override
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		logger.info(">>> retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ")");
		if (!propdata.getClaimed()) {
			logger.error("<<< retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		if (!propdata.getCapStatisticsReporting()) {
			logger.error("<<< retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		try {
			deviceMgr.retrieveStatistics(statisticsBuffer);
		} catch (Exception e) {
			logger.error("<<< retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< retrieveStatistics(statisticsBuffer=" + statisticsBuffer + ") [successful]");
	}

	/**
	 * Update Firmware
	 *
	 * @param firmwareFileName
	 * @exception JposException
	 */
	@Override
	public void updateFirmware(String firmwareFileName) throws JposException {
		logger.info(">>> updateFirmware(firmwareFileName=" + firmwareFileName + ")");
		if (!propdata.getClaimed()) {
			logger.error("<<< updateFirmware(firmwareFileName=" + firmwareFileName + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< updateFirmware(firmwareFileName=" + firmwareFileName + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		if (!propdata.getCapUpdateFirmware()) {
			logger.error("<<< updateFirmware(firmwareFileName=" + firmwareFileName + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		try {
			deviceMgr.updateFirmware(firmwareFileName);
		} catch (Exception e) {
			logger.error("<<< updateFirmware(firmwareFileName=" + firmwareFileName + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< updateFirmware(firmwareFileName=" + firmwareFileName + ") [successful]");
	}

	/**
	 * Update Statistics
	 *
	 * @param statisticsBuffer
	 * @exception JposException
	 */
	@Override
	public void updateStatistics(String statisticsBuffer) throws JposException {
		logger.info(">>> updateStatistics(statisticsBuffer=" + statisticsBuffer + ")");
		if (!propdata.getClaimed()) {
			logger.error("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		if (!propdata.getCapUpdateStatistics()) {
			logger.error("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		try {
			deviceMgr.updateStatistics(statisticsBuffer);
		} catch (Exception e) {
			logger.error("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ")[JPOS_E_ILLEGAL] : internal error.", e);
			// Unlike the other wrappers, this one passes an explicit extended error code of 0.
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ") [successful]");
	}

	/**
	 * Clear Text
	 */
	@Override
	public void clearText() throws JposException {
		logger.info(">>> clearText()");
		if (!propdata.getClaimed()) {
			logger.error("<<< clearText()[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< clearText()[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		// clearText is refused while a marquee is set. Only DISP_MT_NONE and DISP_MT_INIT are
		// allowed.
		if ((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE) && (propdata.getMarqueeType() != LineDisplayConst.DISP_MT_INIT)) {
			logger.error("<<< clearText()[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");
			throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
		}

		try {
			// Models are chosen by exact model name. Any other name takes the generic path below.
			if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
				clearTextForLIUST53();
			} else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
				clearTextForLIUWD111();
			}else{
				synchronized (mutex) {
					currentWindow.ClearWindow();
					deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
					// propdata is replaced by the object the window returns, so later reads must
					// use the new reference.
					propdata = currentWindow.sendJavaPOSProperties(propdata);
					// The device is rewritten only when the marquee type is NONE. With INIT the
					// data is cleared but only the cursor is reset.
					if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
						// Each viewport row is written separately, with the cursor moved to column
						// 0 of that row first.
						for (int i=0;i<currentWindow.getViewportHeight();i++) {
							setCursorPosition(i,0,currentWindow);
							String st;
							// The Kanji string is used only when the model is C10LIU and Kanji
							// mode was set through directIO command 103.
							if (IsC10LIUFlag && IsKanjiFlag) {
								st = currentWindow.GetViewPortKanjiString(0);
							} else {
								st = String.valueOf(currentWindow.getViewportData()[0]);
							}
							deviceMgr.writeDevice(convertToBytes(st));
						}
					}
					// The cursor is left at row 0, column 0 whether or not rows were written.
					setCursorPosition(0,0,currentWindow);
				}
			}
		} catch (Exception e) {
			logger.error("<<< clearText()[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< clearText() [successful]");
	}

	/**
	 * Clear Text In LIUST-53
	 */
	private void clearTextForLIUST53() throws Exception {
		synchronized (mutex) {
			currentWindow.ClearWindowForLIUST53();
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			propdata = currentWindow.sendJavaPOSProperties(propdata);
			// Same as the generic path, but without the Kanji branch, so LIUST-53 always writes
			// plain character data.
			if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
				for (int i=0;i<currentWindow.getViewportHeight();i++) {
					setCursorPosition(i,0,currentWindow);
					String st = String.valueOf(currentWindow.getViewportData()[0]);
					deviceMgr.writeDevice(convertToBytes(st));
				}
			}
			setCursorPosition(0,0,currentWindow);
		}
	}

	/**
	 * Clear Text In LIUWD-111
	 */
	private void clearTextForLIUWD111() throws Exception {
		synchronized (mutex) {
			currentWindow.ClearWindowForLIUWD111();
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			// WD-111 keeps a separate dot layer that is updated together with the character data.
			deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData,propdata);
			propdata = currentWindow.sendJavaPOSProperties(propdata);
			if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
				String tmp = "";
				// Only row 0 is sent, and it covers 11 columns. A '.' in the dot layer adds the
				// dot character after its column's character. For example, '3' with a dot gives
				// "3.", so the string can be up to 22 characters long.
				for (int k=0;k < 11;k++) {
					if (deviceDotViewData[0][k] == '.') {
						tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]) +
								LIUWD111StringChecking(deviceDotViewData[0][k]);
					} else {
						tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]);
					}
				}
				deviceMgr.writeDevice(convertToBytes(tmp));
			}
			// After the write, the cursor is reset to row 0, column 0, as in the other clear
			// paths.
			setCursorPosition(0,0,currentWindow);
		}
	}

}
