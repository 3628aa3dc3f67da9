/*
 * Implements a JavaPOS LineDisplay device service. open builds per-device helpers through
 * factories keyed by a discernment object, claim opens the device and starts one worker thread per
 * window, and the display, scroll, window, marquee, glyph and bitmap calls edit an in-memory
 * window model before sending bytes through the device manager. Display state (current window,
 * window and thread tables, device view buffers, property data) is shared between caller threads
 * and the WindowThread workers and is guarded by the static mutex. The same mutex, together with
 * the static claimedControl, also acts as the claim lock across every service instance in the JVM.
 * Some models take their own paths, chosen by comparing model-name strings, and Kanji mode on the
 * C10 model keeps a second parallel string of conversion bytes. Callers must go through open,
 * claim and setDeviceEnabled(true) before most output methods, and release and close undo these
 * steps in reverse.
 */
package jpos.toshibatec.linedisplay.services;
import java.util.Enumeration;
import java.util.Hashtable;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.checkhealth.ICheckHealth;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.OpenDeviceParameter;
import jpos.toshibatec.linedisplay.directIO.IDirectIO;
import jpos.toshibatec.linedisplay.event.IJavaPOSEventListener;
import jpos.toshibatec.linedisplay.event.JavaPOSEventManager;
import jpos.toshibatec.linedisplay.event.JavaPOSEventThread;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceFactory;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import jpos.toshibatec.linedisplay.checkhealth.LineDisplayCheckHealthFactory;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.directIO.LineDisplayDirectIOFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventListenerFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventManagerFactory;
import jpos.toshibatec.linedisplay.event.LineDisplayEventThreadFactory;
import jpos.toshibatec.linedisplay.setting.LineDisplaySettingFactory;
import java.util.Vector;
import java.io.File;
import java.io.FileInputStream;

/**
 * LineDisplay JavaPOS service
 * <p>
 * This class has methods which should be provide as JavaPOS Service.
 * </p>
 * <p>
 * below interfaces are implemented
 * <ul>
 * <li>JavaPOSServiceIF</li>
 * <li>LineDisplayService111</li>
 * </ul>
 * </p>
 */
public class LineDisplayService implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst,
        LineDisplayServiceConst {
    /**
     * Device Service Description
     */
    private static final String DS_DESCRIPTION = "TEC JavaPOS LineDisplay Device Service";

    /**
     * Device Service Version
     */
    private static final int DS_VERSION = 1011007;

    /**
     * physicalName for setting
     */
    String physicalName = "";
    /**
     * Log Object
     */
    private static Log logger = LogFactory.getLog(LineDisplayService.class);
    /**
     * JposEntry
     */
    protected JposEntry entry = null;

    /**
     * LineDisplayServiceDiscernment
     */
    protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

    /**
     * ISetting
     */
    protected ISetting setting = null;

    /**
     * property data class
     */
    protected LineDisplayPropData propdata = null;

    /**
     * event listener
     */
    protected IJavaPOSEventListener eventListener = null;

    /**
     * JavaPOSEventManager
     */
    protected JavaPOSEventManager eventMgr = null;

    /**
     * event thread
     */
    protected JavaPOSEventThread eventThread = null;

    /**
     * CheckHealth
     */
    protected ICheckHealth chkHealth = null;

    /**
     * DirectIO
     */
    protected IDirectIO directIO = null;

    /**
     * ILineDisplayDeviceManager
     */
    protected ILineDisplayDeviceManager deviceMgr = null;

    /**
     * JavaPOSServiceFactory
     */
    protected JavaPOSServiceFactory javaPOSSIF = null;

    /**
     * event callbacks
     */
    protected EventCallbacks eventCallbacks = null;

    /**
     * Open Flag
     */
    private boolean openedFlag = false;

    /**
     * Kanji mode flag
     */
    private boolean IsKanjiFlag = false;

    /**
     * C10 LIU model flag
     */
    private boolean IsC10LIUFlag = false;

    /**
     * Kanji strings
     */
    private String KanjiString[];

    /**
     * String conversion flag
     */
    private boolean IsStrConvert = false;

    /**
     * Canonical Name
     */
    private String CanonicalName = "";

    /**
     * Clear Flag
     */
    private boolean clearEnableFlag = false;

    /**
     * CheckHealth Interactive Flag
     */
    private boolean chInteractiveFlag = false;

    /**
     * current descriptor data
     */
    private char[] currentDescriptor;

    /**
     * device display data
     */
    private char[][] deviceViewData;

    /**
     * dot matrix display data (WD-111)
     */
    private char[][] deviceDotViewData;

    /**
     * next Window number
     */
    private int nextWindowNo;

    /**
     * Window table
     */
    private Hashtable windows;

    /**
     * current window
     */
    private LineDisplayWindow currentWindow;

    /**
     * WindowThread
     */
    private Hashtable windowThreads;

    /**
     * current WindowThread
     */
    private WindowThread currentThread;

    /**
     * thread mutex
     */
    protected static Object mutex;

    /**
     * control
     */
    protected static BaseControl claimedControl;

    /**
     * 5x7 glyph table
     */
    private int[] glyphtable_5x7 = new int[32];

    /**
     * 8x16 glyph table
     */
    private int[] glyphtable_8x16 = new int[32];

    /**
     * 16x16 glyph table
     */
    private int[] glyphtable_16x16 = new int[16];

    /**
     * 12x24 glyph table
     */
    private int[] glyphtable_12x24 = new int[32];

    /**
     * 24x24 glyph table
     */
    private int[] glyphtable_24x24 = new int[16];

    /**
     * Image data table
     */
    private Hashtable imageTable;

    /**
     * Constructor
     */
    public LineDisplayService() {
        // オブジェクト mutex作成
        if (mutex == null) {
            // The lock object is static, so every service instance in the JVM shares one mutex;
            // the null check means that only the first instance constructed creates it, and every
            // later instance reuses that same object.
            mutex = new Object();
        }
    }

    // All JavaPOS service implementations must support no-arg constructors

    // Description:
    // INPUT : -
    // RETURN : -
    // REMARKS:-
    /**
     * This method removes the JavaPOS service instance.
     * <p>
     * All JavaPOSServiceIFs should support this method.
     * </p>
     * 
     * @throws JposException close() failed
     */
    public void deleteInstance() throws JposException {
        // オープン中ならクローズ
        if (openedFlag) {
            // Closing first means the device, the window threads and the factory instances are
            // released before the service object is dropped. If close throws, the exception
            // propagates and the line below that clears openedFlag is never reached.
            close();
        }
        openedFlag = false;

        // 成功
    }

    // Description: set JposEntry.
    // INPUT : JposEntry jposEntry - jposEntry
    // RETURN : -
    // REMARKS:-
    /**
     * set {@link JposEntry}.
     * <p>
     * All JavaPOSServiceIFs should support this method.
     * </p>
     * 
     * @param jposEntry {@link JposEntry}
     */
    @Override
    public void setJposEntry(JposEntry jposEntry) {
        // open reads productName and modelName from this entry, so the entry must be set before
        // open is called; setting it again later changes nothing until the next open.
        entry = jposEntry;
    }

    // Description: This method establishes the connection with the physical
    // device.
    // INPUT : String logicalName - JavaPOS logical name
    // EventCallbacks cb - Reference to event callback interface
    // RETURN : -
    // REMARKS:-
    /**
     * Connect Physical JavaPOS Device.
     * <p>
     * It makes possible data-exchanges between physical device and JavaPOS
     * Device Service.
     * </p>
     * <p>
     * This method is automatically called when JavaPOS application call
     * BaseControl#open() method.
     * </p>
     * 
     * @param logicalName JavaPOS logical name
     * @param ec EventCallback Instance
     * @throws JposException
     * <ul>
     * <li> {@link JposConst#JPOS_E_ILLEGAL} : already connected to same JavaPOS
     * Device.</li>
     * <li> {@link JposConst#JPOS_E_NOEXIST} : configuration data is broken</li>
     * </ul>
     */
    public void open(String logicalName, EventCallbacks ec) throws JposException {
        // open runs in two guarded stages. In the first, createClass builds the helpers, and on
        // any failure deleteClass clears them and JPOS_E_NOEXIST is thrown. In the second,
        // settings, flags, properties and the default window are set up, and any failure there
        // also calls deleteClass and is reported as JPOS_E_ILLEGAL. openedFlag is set only as the
        // last step of the second stage, so a failure anywhere leaves the service not open.
        logger.info(">>> open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")");

        // すでに open されているチェック
        if (openedFlag) {
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION
                    + ")[JPOS_E_ILLEGAL] : already open.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "already open.");
        }
        // 物理デバイス名(パラメータ)
        physicalName = (String) entry.getPropertyValue("productName");
        // 物理デバイス名(パラメータ)チェック
        if (!LineDisplayServiceDiscernment.checkDeviceName(physicalName)) {
            // productName must name a device that LineDisplayServiceDiscernment.checkDeviceName
            // accepts; nothing has been created yet at this point, so the error is thrown without
            // any cleanup.
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                    + physicalName + ")" + "[JPOS_E_NOEXIST] : "
                    + "physicalName error. confirm whether physicalName is not wrong.");
            throw new JposException(JposConst.JPOS_E_NOEXIST,
                    "physicalName error. confirm whether physicalName is not wrong.");
        }

        // createClass may fail part way through; deleteClass tests each field for null before
        // removing it, so it can undo a partial build as well as a complete one.
        try {
            // クラスオブジェクト生成(異常終了時は、初期化済みのクラスオブジェクトをnullにする)
            createClass(physicalName, ec);
        } catch (Exception e) {
            // Clearing here keeps a half-built set of factory instances from surviving into the
            // next open call.
            deleteClass();
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                    + physicalName + ")" + "[JPOS_E_NOEXIST] : " + "CreateClass() error.");
            throw new JposException(JposConst.JPOS_E_NOEXIST, "CreateClass() error.");
        }

        // The second stage reads values that setting.retrieveSettingAll loaded from the JposEntry
        // during createClass, logs them, and from them decides the C10 flag, the Kanji flag and
        // the string conversion charset before filling the properties.
        try {
            // 設定値のログ出力
            logger.info(">>> open(portName=" + setting.getSetting("portName") + ")");
            logger.info(">>> open(baudRate=" + setting.getSetting("baudRate") + ")");
            // countryCode is logged for every model except the WD111 model; claim likewise skips
            // sending a country code for that model.
            if (!setting.getSetting("modelName").equals("WD-111")) {
                logger.info(">>> open(countryCode=" + setting.getSetting("countryCode") + ")");
            }
            logger.info(">>> open(deviceBus=" + setting.getSetting("deviceBus") + ")");
            logger.info(">>> open(modelName=" + setting.getSetting("modelName") + ")");

            // C10LIU モデル判定
            if (setting.getSetting("modelName").equals("LIUST-C10BI")) {
                IsC10LIUFlag = true; // C10 LIU On
            } else {
                IsC10LIUFlag = false; // C10 LIU Off
            }

            // 漢字モードかどうか判定
            if (!"".equals(setting.getSetting("countryCode"))) {
                // countryCode is parsed as a decimal int, so a non-numeric value throws
                // NumberFormatException, which the outer catch turns into deleteClass and
                // JPOS_E_ILLEGAL. Only the value 112 sets IsKanjiFlag; any other number clears it.
                if (Integer.parseInt(setting.getSetting("countryCode")) == 112) {
                    logger.info(">>> open(countryCode Kanji set)");
                    IsKanjiFlag = true; // 漢字モード
                } else {
                    logger.info(">>> open(countryCode Kanji off)");
                    IsKanjiFlag = false; // 漢字モード解除
                }
            } else {
                IsKanjiFlag = false; // 漢字モード解除
                logger.info(">>> open(countryCode Kanji NULL)");
            }

            // デバイス非対応文字変換の決定、及びデバイス非対応文字変換方式決定
            if ("".equals(setting.getSetting("StringConvertion"))
                    || "".equals(setting.getSetting("countryCode"))) {
                // Conversion stays off when either StringConvertion or countryCode is empty. With
                // both present, StringConvertion equal to 1 turns it on and SetCanonicalName picks
                // the charset from countryCode, and any other number turns it off. CanonicalName
                // is reset in every branch so a name left from an earlier open cannot carry over.
                logger.info(">>> open(StringConvertion/countryCode NULL)");
                IsStrConvert = false;
                CanonicalName = "";
            } else if (Integer.parseInt(setting.getSetting("StringConvertion")) == 1) {
                logger.info(">>> open(StringConvertion true)");
                IsStrConvert = true;
                CanonicalName = "";
                // Example: StringConvertion "1" with countryCode "14" gives IsStrConvert true and
                // CanonicalName "Cp850", so convertToBytes encodes through that charset;
                // countryCode "112" leaves CanonicalName empty, so convertToBytes falls back to
                // casting each char to a byte.
                SetCanonicalName(Integer.parseInt(setting.getSetting("countryCode")));
            } else {
                logger.info(">>> open(StringConvertion false)");
                IsStrConvert = false;
                CanonicalName = "";
            }

            // プロパティ初期値設定
            propdata.init(); // 全て初期値

            // init resets every property first; the setters that follow copy in the fixed service
            // description and version and then every capability and geometry value the device
            // manager reports, so propdata reflects the configured model.
            propdata.setDeviceServiceDescription(DS_DESCRIPTION); // 固定値
            propdata.setDeviceServiceVersion(DS_VERSION); // 固定値
            // The physical device strings and all Cap values are copied here once; the matching
            // public getters later copy them again from the device manager before returning.
            propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
            propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());
            propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
            propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
            propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
            propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
            propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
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

            // The state becomes IDLE only after all properties are filled; claim, directIO and
            // setDeviceEnabled test this state against JPOS_S_CLOSED.
            propdata.setState(JPOS_S_IDLE); // 使用可能

            // The callbacks are kept so that claim can read their event source into the static
            // claimedControl, which marks this service as the claim holder.
            eventCallbacks = ec; // 送付元代入

            // デスクリプタービットパターン作成
            currentDescriptor = new char[propdata.getDeviceDescriptors()];
            // デバイス表示データ作成
            deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
            // ドットマトリックス プロトコル用
            if (setting.getSetting("modelName").equals("WD-111")) {
                // The second device-sized buffer holds the dot cells for the WD111 model and is
                // only allocated for that model; the WD111 write, clear, scroll and refresh paths
                // read it alongside deviceViewData.
                deviceDotViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
            }

            // デフォルトwindow作成
            currentWindow = new LineDisplayWindow(0,
                    0,
                    propdata.getDeviceRows(),
                    propdata.getDeviceColumns(),
                    propdata.getDeviceRows(),
                    propdata.getDeviceColumns(),
                    0,
                    propdata);
            // Window 0 covers the whole device: viewport and window both start at row 0, column 0
            // and use the device's row and column counts, so viewport and window have equal sizes
            // in both directions. The window's properties are then copied into propdata.
            propdata = currentWindow.initializeJavaPOSProperties(propdata);
            // Window numbers are Integer keys in both windows and windowThreads; the default
            // window takes nextWindowNo, which is 0 on a fresh instance and after deleteClass, so
            // later windows start at 1.
            windows.put(new Integer(nextWindowNo), currentWindow);
            propdata.setCurrentWindow(nextWindowNo);
            // デフォルトwindow用スレッド作成
            WindowThread wt = new WindowThread(currentWindow);
            // The thread object is created but not started; claim starts every window thread whose
            // thr is null.
            currentThread = wt;
            windowThreads.put(new Integer(nextWindowNo), wt);
            // nextWindowNo is raised after each window is added; destroyWindow does not lower it,
            // while deleteClass and initializeWindow reset it to 0.
            nextWindowNo++;

            // clear有効状態にする
            clearEnableFlag = true;
            // Check Health Interactive フラグOFF
            chInteractiveFlag = false;

            // clearEnableFlag makes the first setDeviceEnabled(true) after this open clear the
            // display once; the interactive health flag starts off so claim and release are
            // allowed. openedFlag is set last so any failure above leaves the service closed.
            openedFlag = true;

        } catch (Exception e) {
            // Any failure after createClass, including a non-numeric countryCode or
            // StringConvertion, tears everything down so that a later open starts from nothing.
            deleteClass();
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                    + physicalName + ")" + "[JPOS_E_ILLEGAL] : " + "internal error.", e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }

        // 成功
        logger.info("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                + physicalName + ") [successful]");
        return;
    }

    // Description: This method allows the application to obtain exclusive access
    // privileges.
    // INPUT : int timeout - time limit
    // RETURN : -
    // REMARKS:-
    /**
     * This method allows the application to obtain exclusive access privileges.
     * <p>
     * It makes possible data-exchanges between physical device and JavaPOS
     * Device Service.
     * </p>
     * <p>
     * This method is automatically called when JavaPOS application call
     * BaseControl#claim(int timeout) method.
     * </p>
     * 
     * @param timeout time value(millisecond)
     * @throws JposException
     * <ul>
     * <li> {@link JposConst#JPOS_E_ILLEGAL} : Claim()[JPOS_E_ILLEGAL]</li>
     * <li> {@link JposConst#JPOS_E_TIMEOUT} : Claim()[JPOS_E_TIMEOUT]</li>
     * </ul>
     */
    public void claim(int timeout) throws JposException {
        // claim checks the state, a running interactive health check and an existing claim without
        // taking the lock; then, under the shared mutex, it waits for a claim held by another
        // instance to be released, deducts the time spent waiting from timeout, and opens the
        // device with what remains.
        logger.info(">>> claim(timeout=" + timeout + ")");
        // Claim() is impossible when the closing is [JPOS_S_CLOSED]
        if (propdata.getState() == JPOS_S_CLOSED) {
            // A closed service cannot be claimed; this check reads the state kept in propdata,
            // which open sets to IDLE.
            logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : error. Service is not open.");
            throw new JposException(JPOS_E_ILLEGAL, "error. Service is not open.");
        }

        // チェックヘルスInteractive 中かチェック
        if (chInteractiveFlag) {
            // During an interactive health check the window threads have been stopped by
            // checkHealth, so claim is refused until the check ends and clears chInteractiveFlag.
            logger.error("<<< claim(timeout=" + timeout
                    + ")[JPOS_E_ILLEGAL] : this method is impossible to be executed when CheckHealth Interactive running.");
            throw new JposException(JPOS_E_ILLEGAL,
                    "this method is impossible to be executed when CheckHealth Interactive running.");

        }

        // 既にclaimedの場合は成功で返す
        if (propdata.getClaimed()) {
            // A repeated claim by the current holder returns at once, without reopening the device
            // or starting threads again.
            logger.info("<<< claim(timeout=" + timeout + ") [already claimed]");
            return;
        }

        // Holding the static mutex is required: getThreadMutex calls mutex.wait, which Java only
        // allows for the thread that owns the monitor, and the wait gives the monitor up so that
        // another instance's release can notify.
        synchronized (mutex) {
            // start is taken before the wait so that time spent waiting for another instance
            // counts against the caller's timeout.
            long start = System.currentTimeMillis();

            // ThreadMutex取得、但し、取れない場合は時間を指定してロック
            try {
                // getThreadMutex returns at once when claimedControl is null; otherwise it waits
                // until a release in any instance clears it and calls notifyAll, or until the
                // timeout runs out.
                getThreadMutex(timeout);
            } catch (JposException e) {
                logger.error("<<< claim(timeout=" + timeout + ")[" + e.getErrorCode() + "]" + e.getMessage());
                throw e;
            }

            // 不正パラメータ判定
            if (timeout < -1) {
                // Values below -1 are rejected; getThreadMutex applies the same test only when
                // another instance holds the claim, so this line covers the case where nothing was
                // held.
                logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : illegal timeout value of claim().");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "illegal timeout value of claim().");
            }

            // 残りタイムアウト時間の算出 (JPOS_FOREVER と 0 はそのまま)
            long timeLimit;
            // JPOS_FOREVER and 0 are passed on unchanged; any positive timeout is reduced by the
            // time spent waiting. Example: timeout 1000 with 300 ms spent waiting gives timeLimit
            // 700 for openDevice, and 1000 ms or more spent throws JPOS_E_TIMEOUT.
            if (timeout == JPOS_FOREVER || timeout == 0) {
                timeLimit = timeout;
            } else {
                long finish = System.currentTimeMillis();
                timeLimit = timeout - (finish - start);
                if (timeLimit <= 0) {
                    logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_TIMEOUT] : "
                            + "Device cannot be claimed now. Claim() did the time-out.");
                    throw new JposException(JPOS_E_TIMEOUT,
                            "Device cannot be claimed now. Claim() did the time-out.");
                }
            }

            // The device is opened with the remaining time, the country code is sent for every
            // model except the WD111 model, the claim is recorded in the static claimedControl and
            // in propdata, and every window thread that is not running is started.
            try {
                // デバイスコントローラーオープン
                deviceMgr.openDevice(new OpenDeviceParameter("SerialLineDisplay", (int) timeLimit));
                // 国別対応
                if (!setting.getSetting("modelName").equals("WD-111")) {
                    // countryCode is parsed again here; an empty or non-numeric value throws
                    // NumberFormatException, which lands in the catch below and undoes the claim.
                    deviceMgr.setCountryCode(Integer.parseInt(setting.getSetting("countryCode")));
                }
                // 共用フラグ
                claimedControl = eventCallbacks.getEventSource();
                // クレームフラグを立てる
                propdata.setClaimed(true);

                // デバイス出力用スレッド作成/開始
                Enumeration en = windowThreads.keys();
                logger.debug("windowThreads.size()=" + windowThreads.size());
                int ct = 0;
                while (en.hasMoreElements()) {
                    Integer key = (Integer) en.nextElement();
                    ct++;
                    WindowThread wt = (WindowThread) windowThreads.get(key);
                    // thr is null for a thread that was never started or was stopped by endThread,
                    // so only those threads are started; a running one is left alone.
                    if (wt.thr == null) {
                        wt.startThread();
                        logger.debug("Window " + wt.getNumber() + " : Thread is start");
                    }
                }
            } catch (Exception e) {
                // On failure the device is closed, with a close error only logged at debug level,
                // the shared claim is cleared, and threads started above are interrupted and
                // stopped, so the service ends up unclaimed.
                try {
                    deviceMgr.closeDevice();
                } catch (Exception ce) {
                    logger.debug("claim() : closeDevice failed. " + ce.getMessage());
                }
                claimedControl = null;
                propdata.setClaimed(false);
                // 起動済みのデバイス出力用スレッドを終了させる
                Enumeration en = windowThreads.keys();
                logger.debug("windowThreads.size()=" + windowThreads.size());
                try {
                    while (en.hasMoreElements()) {
                        Integer key = (Integer) en.nextElement();
                        WindowThread wt = (WindowThread) windowThreads.get(key);
                        if (wt.thr != null) {
                            wt.doInterrupt();
                            wt.endThread();
                            // Waits in 50 ms steps until wt.thr is null, which endThread sets.
                            while (true) {
                                if (wt.thr == null) {
                                    logger.debug("release() : Window " + wt.getNumber() + " : Thread is end");
                                    break;
                                } else {
                                    Thread.sleep(50);
                                }
                            }
                        }
                    }
                } catch (Exception fe) {
                    // A failure while stopping threads is reported with that failure as cause, in
                    // place of the error that caused the claim to fail.
                    logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : " + fe.getMessage());

                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", fe);
                }
                // The original failure is logged and rethrown as JPOS_E_ILLEGAL with it attached
                // as the cause.
                logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : " + e.getMessage());
                throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
            }
        }

        logger.info("<<< claim(timeout=" + timeout + ") [successful]");
        return;
    }

    // Description: This method releases the exclusive access privilege.
    // INPUT : -
    // RETURN : -
    // REMARKS:-
    /**
     * This method releases exclusive access privilege and closes the port.
     * <p>
     * This method is automatically called when JavaPOS application call
     * BaseControl#release() method.
     * </p>
     * 
     * @throws JposException
     * JPOS_E_ILLEGAL - Release()[JPOS_E_ILLEGAL]
     */
    public void release() throws JposException {
        // release refuses during an interactive health check and when not claimed. Under the mutex
        // it disables the device if needed, stops every window thread, closes the device, clears
        // the shared claim and wakes any claimers waiting in other instances.
        logger.info(">>> release()");

        // 既にチェックヘルスInteractive中の場合エラー
        if (chInteractiveFlag) {
            // The interactive health check has stopped the threads and holds the mutex, so release
            // is refused while it runs.
            logger.error("<<< release()[JPOS_E_ILLEGAL] : this method is impossible to be executed when CheckHealth Interactive running.");
            throw new JposException(JPOS_E_ILLEGAL,
                    "this method is impossible to be executed when CheckHealth Interactive running.");
        }
        // すでに開放されている場合エラー
        if (!propdata.getClaimed()) {
            // Releasing an unclaimed service is an error rather than a no-op, unlike close on a
            // closed service.
            logger.error("<<< release()[JPOS_E_ILLEGAL] : not claimed!");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not claimed!");
        }

        try {
            synchronized (mutex) {
                // デバイスが有効状態だった場合は、まず無効状態にする
                if (propdata.getDeviceEnabled()) {
                    // setDeviceEnabled(false) sends disableDevice through the device manager while
                    // the claim is still held; it refuses unclaimed services, which is why the
                    // claimed flag is cleared only after it.
                    setDeviceEnabled(false);
                    propdata.setDeviceEnabled(false);
                    propdata.setClaimed(false);
                }

                // デバイス出力用スレッドを終了させる
                Enumeration en = windowThreads.keys();
                logger.debug("windowThreads.size()=" + windowThreads.size());
                // Each running window thread is stopped before closeDevice, polling every 50 ms
                // until it has ended; the wait releases the mutex so the thread can finish. This
                // keeps a thread from writing to a closed device.
                while (en.hasMoreElements()) {
                    Integer key = (Integer) en.nextElement();
                    WindowThread wt = (WindowThread) windowThreads.get(key);
                    if (wt.thr != null) {
                        Thread t = wt.thr;
                        wt.doInterrupt();
                        wt.endThread();
                        while (true) {
                            if (!t.isAlive()) {
                                logger.debug("release() : Window " + wt.getNumber() + " : Thread is end");
                                break;
                            } else {
                                mutex.wait(50);
                            }
                        }
                    }
                }
                // デバイスコントローラークローズ
                deviceMgr.closeDevice();

                // 共用フラグ
                claimedControl = null;

                // ミューテックスを解放する
                releaseMutex();

                // クレームフラグを落とす
                propdata.setClaimed(false);
            }
        } catch (Exception e) {
            // Any failure inside the locked block, including an interrupt while waiting for a
            // thread, is reported as JPOS_E_ILLEGAL with the original exception as cause.
            logger.error("<<< release()[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< release() [successful]");
        return;
    }

    // Description: This method disconnects from the device and sets the object
    // non open status.
    // INPUT : -
    // RETURN : -
    // REMARKS:-
    /**
     * This method disconnects from the device and sets the object non open
     * status.
     * <p>
     * This method is automatically called when JavaPOS application call
     * BaseControl#close() method.
     * </p>
     * 
     * @throws JposException
     * JPOS_E_ILLEGAL - Close()[JPOS_E_ILLEGAL]
     */
    public void close() throws JposException {
        // close returns successfully when the service is not open. Otherwise it releases a held
        // claim, resets properties with primitive, drops every helper instance through deleteClass
        // and forgets the callbacks; on any failure deleteClass still runs before the error is
        // thrown.
        logger.info(">>> close()");
        try {
            // すでにclose済みの場合、成功として返す
            if (!openedFlag) {
                // 成功
                logger.info("<<< close() successful(already closed).");
                return;
            }
            synchronized (mutex) {
                // release is called while this thread already holds mutex; Java monitors are
                // reentrant, so the synchronized block inside release does not block.
                if (propdata.getClaimed()) {
                    // どのモデルでも、Claim中ならば解放
                    release();
                }
            }

            // プロパティ開放
            propdata.primitive();

            // クラス開放
            deleteClass();

            // 送付元開放
            eventCallbacks = null;

            // openedFlag is cleared only after deleteClass, so deleteInstance and a second close
            // see the service as closed from here on.
            openedFlag = false;
            // Both calls only ask for garbage collection; the JVM is free to ignore them.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            // deleteClass runs again on failure so helper instances are not left behind even when
            // primitive or release failed.
            deleteClass();
            logger.error("<<< close()[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        // 成功
        logger.info("<<< close() [successful]");
        return;
    }

	/**
	 * Health Check
	 *
	 * @param level
	 *            health check level
	 * @exception JposException
	 */
	@Override
	public void checkHealth(int level) throws JposException {
		// The health check needs a claimed, enabled service and a check-health helper; levels are
		// then handled by the second switch on the JPOS_CH_ constants.
		logger.info(">>> checkHealth(" + level + ")");
		String strLevel = "";

		// Each failed precondition also writes CheckHealthText, so the application can read why
		// the check did not run.
		if (!propdata.getClaimed()) {
			propdata.setCheckHealthText("HCheck:Exclusive");
			logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		// An enabled device is required after the claim test, so the two errors come in
		// claim-then-enable order as in the other output methods.
		if (!propdata.getDeviceEnabled()) {
			propdata.setCheckHealthText("HCheck:Disabled");
			logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		// WD-111 and LIUST-C10BI have no check health class: no level is supported.
		if (chkHealth == null) {
			propdata.setCheckHealthText("HCheck:Illegal");
			logger.error("<<< checkHealth(level=" + level + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		// This switch only builds strLevel for the log lines; an unknown level gets its plain
		// number and then falls to the default branch of the next switch.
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

		// The work is chosen by the JPOS_CH_ constants; internal and external checks are delegated
		// as they are, and the interactive check stops and restarts the window threads around the
		// delegated call.
		switch (level) {
			case JPOS_CH_INTERNAL:
				try {
					// Internal and external checks run in the caller's thread without the mutex; a
					// JposException from the helper is logged and passed on unchanged.
					chkHealth.InternalCheckHealth();
				} catch (JposException e) {
					logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : InternalCheckHealth() " + e.getMessage());
					throw e;
				}
				break;

			case JPOS_CH_EXTERNAL:
				try {
					chkHealth.ExternalCheckHealth();
				} catch (JposException e) {
					logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : ExternalCheckHealth() " + e.getMessage());
					throw e;
				}
				break;

			case JPOS_CH_INTERACTIVE:
				// The interactive check holds the mutex for its whole length, so display calls and
				// window-thread writes that take the mutex wait until it finishes.
				synchronized (mutex) {
					// Set before the window threads are stopped, and cleared after they have
					// all been restarted, or when a step fails.
					chInteractiveFlag = true;
					// stop all window threads and wait for them to end
					try {
						// Every running window thread is interrupted and flagged to stop, and the
						// loop waits in 50 ms steps until its reference is cleared.
						Enumeration en = this.windowThreads.keys();
						WindowThread wt;
						Integer key;

						logger.debug("windowThreads.size()=" + this.windowThreads.size());

						// Windows Loop
						while (en.hasMoreElements()) {
							key = (Integer) en.nextElement();
							wt = (WindowThread) this.windowThreads.get(key);
							if (wt.thr != null) {
								wt.doInterrupt();
								wt.endThread();
								// wait thread end
								while (true) {
									if (wt.thr == null) {
										logger.debug("release() : Window " + wt.getNumber() + " : Thread is end");
										break;
									}
									Thread.sleep(50);
								}
							}
						}
					} catch (Exception e) {
						chInteractiveFlag = false;
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : internal error.", e);
						throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
					}

					try {
						// The threads are restarted only when the check succeeds; on failure the
						// flag is cleared but the threads stopped above stay stopped.
						chkHealth.InteractiveCheckHealth();
					} catch (JposException e) {
						chInteractiveFlag = false;
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[" + e.getErrorCode() + "] : InteractiveCheckHealth() internal error. " + e.getMessage());
						throw e;
					}

					// start Threads
					try {
						// startThread sets windowThreadRunFlag, so a window whose marquee type is
						// still set resumes scrolling and a window whose teletype flag is set
						// resumes its queue; a thread with neither kind of work ends again after
						// its first loop pass, because run() breaks out.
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

							if (wt.thr == null) {
								wt.startThread();
								logger.debug("Window " + wt.getNumber() + " : Thread is start");
							}
						}
					} catch (Exception e) {
						chInteractiveFlag = false;
						logger.error("<<< checkHealth(strLevel=" + strLevel + ")[JPOS_E_ILLEGAL] : internal error.", e);
						throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
					}
					// The flag is cleared only after all threads are back, so claim and release
					// stay refused for the whole check.
					chInteractiveFlag = false;
				}
				break;

		default: {
				// Any level other than the three JPOS_CH_ values is rejected, but only after the
				// claim, enable and support checks have passed.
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
		// Firmware and statistics calls share one pattern: claimed, enabled and the matching
		// capability flag in propdata are checked in that order, then the call is passed to the
		// device manager and any exception becomes JPOS_E_ILLEGAL with the original as cause.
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

		// This reads the capability value copied into propdata at open or by the last call to the
		// public getter, which refreshes it from the device manager first.
		if (!propdata.getCapCompareFirmwareVersion()) {
			logger.error("<<< compareFirmwareVersion(firmwareFileName=" + firmwareFileName + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		try {
			// result is filled by the device manager; this method only checks preconditions and
			// converts errors.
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
		// directIO checks the state first, then command support, then claim and enable, so an
		// unsupported command is refused even when the service is unclaimed.
		logger.info(">>> directIO(arg0=" + command + ")");

		// Unlike most methods here, a closed service is reported as JPOS_E_CLOSED rather than
		// JPOS_E_ILLEGAL.
		if (propdata.getState() == JPOS_S_CLOSED) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_CLOSED] : error. Service is not open.");
			throw new JposException(JPOS_E_CLOSED, "error. Service is not open.");
		}

		// IsSupport returning -1 marks the command as unknown to the model's DirectIO handler; any
		// other value lets the command run.
		if (this.directIO.IsSupport(command, data, obj) == -1) {
			logger.error("<<< directIO(arg0=" + command + ")[JPOS_E_ILLEGAL] : the command is illegal.");
			throw new JposException(JPOS_E_ILLEGAL, "the command is illegal.");
		}

		// Claim and enable are only checked after the command is known, so the error for an
		// unknown command takes priority.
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

			// For the C10 model the country-code command also changes how text is handled here:
			// with conversion on, data[0] picks a new charset name, and data[0] equal to 112 turns
			// Kanji mode on while any other value turns it off.
			if (IsC10LIUFlag && command == DISP_DIO_COUNTRYCODE) {
				if (IsStrConvert) {
					SetCanonicalName(data[0]);
				}
				// The Kanji flag is only touched when data has at least one element; an empty
				// array leaves Kanji mode as it was.
				if (data.length > 0) {
					if (data[0] == 112) {
						IsKanjiFlag = true;
					} else {
						IsKanjiFlag = false;
					}
				}
			}

		} catch (JposException ex) {
			// A JposException from the handler is logged and passed on unchanged; other exception
			// types are not caught here.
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
		// Same checks as compareFirmwareVersion with CapUpdateStatistics as the capability;
		// statisticsBuffer is handed to the device manager unchanged.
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
		// statisticsBuffer is filled by the device manager; the log lines print the array
		// reference, not its contents.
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
			// Only the device manager writes statistics; this method adds the precondition checks
			// and error conversion.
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
		// Same checks as the statistics calls, with CapUpdateFirmware as the capability, and the
		// file name passed to the device manager unchanged.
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
			// The update runs in the caller's thread; any exception from the device manager
			// becomes JPOS_E_ILLEGAL with it as the cause.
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
		// Uses CapUpdateStatistics as resetStatistics does, since both change statistics on the
		// device.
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
			// The extra 0 is the extended error code argument of JposException.
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< updateStatistics(statisticsBuffer=" + statisticsBuffer + ") [successful]");
	}

	/**
	 * Clear Text
	 */
	@Override
	public void clearText() throws JposException {
		// clearText refuses while a marquee other than NONE or INIT is set, then clears the
		// current window in the model and, when no marquee is active, rewrites each viewport row
		// on the device and moves the cursor to window position 0,0.
		logger.info(">>> clearText()");
		if (!propdata.getClaimed()) {
			logger.error("<<< clearText()[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}

		if (!propdata.getDeviceEnabled()) {
			logger.error("<<< clearText()[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}

		// NONE and INIT are the two marquee types for which WindowThread.run does not scroll, so
		// only then is it allowed to rewrite the window here.
		if ((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE) && (propdata.getMarqueeType() != LineDisplayConst.DISP_MT_INIT)) {
			logger.error("<<< clearText()[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");
			throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
		}

		try {
			// The model is chosen by the discernment object's model name: two models have their
			// own clear routines and every other model uses the common path below.
			if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
				clearTextForLIUST53();
			} else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
				clearTextForLIUWD111();
			}else{
				// The whole sequence runs under the mutex so a window thread cannot write to the
				// device between the model update and the device rewrite.
				synchronized (mutex) {
					currentWindow.ClearWindow();
					deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
					propdata = currentWindow.sendJavaPOSProperties(propdata);
					if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
						for (int i=0;i<currentWindow.getViewportHeight();i++) {
							// Each viewport row is written from its start; setCursorPosition turns
							// window coordinates into device coordinates before writeDevice sends
							// the row text.
							setCursorPosition(i,0,currentWindow);
							String st;
							// For the C10 model in Kanji mode the row text comes from
							// GetViewPortKanjiString; otherwise viewport row 0's characters are
							// sent at each row.
							if (IsC10LIUFlag && IsKanjiFlag) {
								st = currentWindow.GetViewPortKanjiString(0);
							} else {
								st = String.valueOf(currentWindow.getViewportData()[0]);
							}
							deviceMgr.writeDevice(convertToBytes(st));
						}
					}
					// With MarqueeType INIT no row is rewritten, but the device cursor is still
					// moved to the window's origin.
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
		// Same steps as the common clear but with the LIUST53 window clear; the rows are still
		// sent through convertToBytes rather than getWriteDeviceCommand, so no attribute commands
		// are added.
		synchronized (mutex) {
			currentWindow.ClearWindowForLIUST53();
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			propdata = currentWindow.sendJavaPOSProperties(propdata);
			if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
				for (int i=0;i<currentWindow.getViewportHeight();i++) {
					setCursorPosition(i,0,currentWindow);
					// Row text is taken from viewport row 0 for every row, as in the common path.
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
		// Both the character and the dot layers are cleared and copied into their device buffers,
		// then one output line is built from the first 11 positions of device row 0.
		synchronized (mutex) {
			currentWindow.ClearWindowForLIUWD111();
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData,propdata);
			propdata = currentWindow.sendJavaPOSProperties(propdata);
			if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
				String tmp = "";
				// A position whose dot cell is '.' is followed by the dot. Example: if row 0
				// starts "12" and the dot row has '.' at index 1, the output starts "12." and the
				// remaining positions follow.
				for (int k=0;k < 11;k++) {
					if (deviceDotViewData[0][k] == '.') {
						tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]) +
								LIUWD111StringChecking(deviceDotViewData[0][k]);
					} else {
						tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]);
					}
				}
				// The line is written without moving the cursor first; setCursorPosition below
				// returns at once for this model.
				deviceMgr.writeDevice(convertToBytes(tmp));
			}
			setCursorPosition(0,0,currentWindow);
		}
	}

  public void displayText(String data, int attribute)
    throws JposException
  {
    // displayText validates state, marquee and attribute, then takes one of four paths: the
    // LIUST53 and WD111 helpers, a teletype path that queues text for the window thread when
    // InterCharacterWait is nonzero and no marquee is set, or an immediate write that updates
    // window and device at once.
    logger.info(">>> displayText(data=" + data + ", attribute=" + attribute + ")");
    logger.debug("CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

    if (!(this.propdata.getClaimed())) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");
      throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
    }
    if (!(this.propdata.getDeviceEnabled())) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");

      throw new JposException(JPOS_E_DISABLED, "not device enabled!");
    }

    // For the C10 model in Kanji mode the text is first split into display bytes and Kanji bytes;
    // data becomes the display part and KanjiString stays set for immidiateWriteDevice and the
    // teletype queue, which read KanjiString[1].
    if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
      try {
        // A failed split is only printed; data then stays as the caller passed it.
        this.KanjiString = ProcessStringToBytesChar(data);
        if (this.KanjiString.length > 0) {
          data = this.KanjiString[0];
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    // Marquee type 0 and 5 are the NONE and INIT values that clearText names through
    // LineDisplayConst.
    if ((this.propdata.getMarqueeType() != 0) && (this.propdata.getMarqueeType() != 5)) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");

      throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
    }

    // Attribute must be 0 to 3; 1 and 3 need blink support and 2 and 3 need reverse support, which
    // the next two checks test with CapBlink and CapReverse equal to 0 meaning none.
    if ((attribute != 0) && (attribute != 1) && (attribute != 3) && (attribute != 2))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. please input an appropriate attribute.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. please input an appropriate attribute.");
    }

    // A device without blink support still accepts 0 and 2; one without reverse support still
    // accepts 0 and 1.
    if ((this.propdata.getCapBlink() == 0) && ((attribute == 1) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. blink is not supported.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. blink is not supported.");
    }

    if ((this.propdata.getCapReverse() == 0) && ((attribute == 2) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. reverse is not supported.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. reverse is not supported.");
    }

    try
    {
      // The LIUST53 and WD111 models keep their own handling of both teletype and immediate
      // writing.
      if (this.lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
        displayTextForLIUST53(data, attribute);
      } else if (this.lineDisplayDiscernment.getModelName().equals("WD-111")) {
        displayTextForLIUWD111(data, attribute);
      }
      else if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
      {
        // Teletype path: under the mutex the current window thread is switched to teletype mode if
        // it is not already, the text is queued with its start cursor, and the end cursor is
        // computed now so that properties update before the thread has drawn anything.
        synchronized (mutex)
        {
          if (!(this.currentThread.getTeleTypeFlag()))
          {
            // wait until the window thread may be stopped, then restart it in teletype mode
            while (!(this.currentThread.getStopThreadEnabledFlag()));
            this.currentThread.endThread();
            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

            // teleTypeRunFlag must be true before startThread, because run() breaks out of its
            // loop at once when neither marquee nor teletype work is pending.
            this.currentThread.setTeleTypeFlag(true);

            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is started!!");

            this.currentThread.startThread();

            this.currentThread.setWindowThreadRunFlag(true);
          }

          // The queued item keeps the row and column from propdata at call time, so later calls
          // queue behind it with their own start positions.
          this.currentThread.addQueue(new TeleTypeDisplayData(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data, this.KanjiString));

          CursorPosition cp = null;

          // The end position is computed with the Kanji-aware method in C10 Kanji mode so
          // double-byte pairs are counted the way the teletype writer places them.
          if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
            cp = this.currentWindow.calculateCursorPositionWriteDeviceLIUSTC10(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);
          }
          else
          {
            cp = this.currentWindow.calculateCursorPositionWriteDevice(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);
          }

          // The computed end is stored as the window's temporary cursor; only when CursorUpdate is
          // true is it committed and copied into propdata.
          this.currentWindow.setTmpCursorRow(cp.getCursorRow());
          this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

          // With CursorUpdate false, propdata's cursor stays at the start position and the next
          // call starts from there again.
          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          }

          logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : TeleType Mode");
        }
      }
      else {
        synchronized (mutex) {
          // Immediate path: the text is written into the window and sent to the device before
          // returning, starting at propdata's current cursor.
          immidiateWriteDevice(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

          this.currentWindow.sendJavaPOSProperties(this.propdata);

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          }

          logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
        }
      }

    }
    catch (Exception e)
    {
      // Any exception from the paths, including a JposException raised inside
      // immidiateWriteDevice, becomes JPOS_E_ILLEGAL here.
      logger.error("<<< displayText(" + data + ")[JPOS_E_ILLEGAL] : internal error.", e);
      throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
    }
  }

  private void displayTextForLIUST53(String data, int attribute)
    throws Exception
  {
    // Same choice between the teletype and immediate paths as displayText, but the attribute
    // travels with the text, because getWriteDeviceCommand turns per-character attributes into
    // device commands.
    if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
    {
      synchronized (mutex)
      {
        if (!(this.currentThread.getTeleTypeFlag()))
        {
          while (!(this.currentThread.getStopThreadEnabledFlag()));
          this.currentThread.endThread();
          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

          this.currentThread.setTeleTypeFlag(true);

          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is started!!");

          this.currentThread.startThread();

          this.currentThread.setWindowThreadRunFlag(true);
        }

        // The queued item carries the attribute instead of the Kanji strings; runForLIUST53 passes
        // it to teleTypeWriteDeviceForLIUST53.
        this.currentThread.addQueue(new TeleTypeDisplayData(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data, attribute));

        // The end cursor comes from calculateCursorPositionForLIUST53, which counts wide
        // characters as two columns and follows CR and LF.
        CursorPosition cp = calculateCursorPositionForLIUST53(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

        this.currentWindow.setTmpCursorRow(cp.getCursorRow());
        this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : TeleType Mode");
      }
    }
    else
    {
      synchronized (mutex) {
        // The immediate write parses escapes, attributes and bitmap references and sends each line
        // with its attribute commands.
        immidiateWriteDeviceForLIUST53(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data, attribute);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
      }
    }
  }

  private void displayTextForLIUWD111(String data, int attribute)
    throws Exception
  {
    // This model writes only through the immediate path, which is taken when InterCharacterWait is
    // 0 or a marquee type is set.
    if ((this.propdata.getInterCharacterWait() == 0) || (this.propdata.getMarqueeType() != 0))
    {
      synchronized (mutex) {
        immidiateWriteDeviceWD111(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
      }
    }
    else
      logger.debug("TeleTypeMode");
  }

  public void displayTextAt(int row, int column, String data, int attribute)
    throws JposException
  {
    // displayTextAt follows displayText but starts at the given row and column instead of the
    // current cursor, and checks them against the window size.
    logger.info(">>> displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")");

    if (!(this.propdata.getClaimed())) {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");

      throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
    }
    if (!(this.propdata.getDeviceEnabled())) {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");

      throw new JposException(JPOS_E_DISABLED, "not device enabled!");
    }

    // The Kanji split happens before the marquee and attribute checks, so data in the error logs
    // is already the display part.
    if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
      try {
        this.KanjiString = ProcessStringToBytesChar(data);
        if (this.KanjiString.length > 0) {
          data = this.KanjiString[0];
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    if ((this.propdata.getMarqueeType() != 0) && (this.propdata.getMarqueeType() != 5))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");

      throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
    }

    if ((attribute != 0) && (attribute != 1) && (attribute != 3) && (attribute != 2))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. please input an appropriate attribute.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. please input an appropriate attribute.");
    }

    // row must be 0 to Rows-1 while column may be 0 to Columns inclusive; column equal to Columns
    // makes immidiateWriteDevice wrap to the next row before writing. Example: with 20 columns,
    // column 20 passes and column 21 is rejected.
    if ((row < 0) || (column < 0) || (row > this.propdata.getRows() - 1) || (column > this.propdata.getColumns()))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : 'row' or 'column' param(s) invalid.");

      throw new JposException(JPOS_E_ILLEGAL, "'row' or 'column' param(s) invalid.");
    }

    // The blink and reverse capability checks come after the position check, so a bad position is
    // reported first.
    if ((this.propdata.getCapBlink() == 0) && ((attribute == 1) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. blink is not supported.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. blink is not supported.");
    }

    if ((this.propdata.getCapReverse() == 0) && ((attribute == 2) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. reverse is not supported.");

      throw new JposException(JPOS_E_ILLEGAL, "illegal attribute. reverse is not supported.");
    }

    try
    {
      // Model selection and the teletype condition are the same as in displayText.
      if (this.lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
        displayTextAtForLIUST53(row, column, data, attribute);
      } else if (this.lineDisplayDiscernment.getModelName().equals("WD-111")) {
        displayTextAtForLIUWD111(row, column, data, attribute);
      }
      else if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
      {
        logger.debug("TeleTypeMode");

        // Same switch to teletype mode as in displayText; the queued start position is the
        // caller's row and column.
        synchronized (mutex)
        {
          if (!(this.currentThread.getTeleTypeFlag()))
          {
            while (!(this.currentThread.getStopThreadEnabledFlag()));
            this.currentThread.endThread();
            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

            this.currentThread.setTeleTypeFlag(true);

            logger.debug("Window " + this.currentThread.getNumber() + " : Thread Start");

            this.currentThread.startThread();

            this.currentThread.setWindowThreadRunFlag(true);
          }

          // The queued item carries the caller's row and column, not propdata's cursor.
          this.currentThread.addQueue(new TeleTypeDisplayData(row, column, data, this.KanjiString));

          CursorPosition cp = null;

          if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
            cp = this.currentWindow.calculateCursorPositionWriteDeviceLIUSTC10(row, column, data);
          }
          else
          {
            cp = this.currentWindow.calculateCursorPositionWriteDevice(row, column, data);
          }

          this.currentWindow.setTmpCursorRow(cp.getCursorRow());
          this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());

            logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
          }

          logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : TeleType Mode");
        }
      }
      else
      {
        synchronized (mutex)
        {
          logger.debug("Immidiate : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

          // The immediate write starts at the caller's row and column; propdata's cursor changes
          // only if CursorUpdate is true.
          immidiateWriteDevice(row, column, data);

          this.currentWindow.sendJavaPOSProperties(this.propdata);

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
            logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
          }

          logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
        }
      }

    }
    catch (Exception e)
    {
      // Any exception from the model-specific paths becomes JPOS_E_ILLEGAL with the original
      // exception attached.
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : internal error.", e);

      throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
    }
  }

  // Computes where the cursor ends up after writing the string line by line on the LIUST-53.
  private CursorPosition calculateCursorPositionForLIUST53(int row, int column, String data)
  {
    // The loop walks the text line by line the way immidiateWriteDeviceForLIUST53 writes it, but
    // only moves local row and column values.
    int nextStart = 0; int columnlen = 0;

    int tmpCRow = row; int tmpCColumn = column;

    boolean bCarriageReturn = false; boolean bLineFeed = false;

    CursorPosition cp = new CursorPosition(tmpCRow, tmpCColumn);

    try
    {
      // Attribute escapes are stripped so that positions count only displayed characters; the
      // attribute array runs parallel to the stripped text.
      char[] tmpdata = StringToWindowData(data);

      LIUST53CharaAttr[] tmpattr = StringToWindowAttr(data, 0);

      if (tmpdata.length > 0) {
        do {
          // When the previous line ended exactly at the window width, the position moves to column
          // 0 of the next row, staying on the last row if it is already there.
          if (tmpCColumn == this.currentWindow.getWindowColumns())
          {
            if (tmpCRow < this.currentWindow.getWindowRows() - 1) {
              tmpCRow++;
            }
            tmpCColumn = 0;
          }

          // Each pass takes the remaining characters from nextStart and asks getLengthOfLine how
          // many fit on the line; that method measures the room from the window's temporary cursor
          // column.
          char[] tmp_data = new char[tmpdata.length - nextStart];

          for (int i = 0; i < tmp_data.length; i++) {
            tmp_data[i] = tmpdata[(nextStart + i)];
          }

          LIUST53CharaAttr[] tmp_attr = new LIUST53CharaAttr[tmpattr.length - nextStart];

          for (int i = 0; i < tmp_attr.length; i++) {
            tmp_attr[i] = new LIUST53CharaAttr();
            tmp_attr[i] = tmpattr[(nextStart + i)];
          }

          int linechars = getLengthOfLine(tmp_data, tmp_attr, this.currentWindow);

          // No character fits, for example a wide character with one column left, so the last
          // computed position is returned.
          if (linechars <= 0) {
            return cp;
          }
          // A line ending in LF, CR, CR LF or LF CR sets the matching flags; a two-character pair
          // sets both.
          if (tmp_data[(linechars - 1)] == '\n') {
            bLineFeed = true;
            if ((linechars != 1) && (tmp_data[(linechars - 2)] == '\r')) {
              bCarriageReturn = true;
            }
          }
          else if (tmp_data[(linechars - 1)] == '\r') {
            bCarriageReturn = true;
            if ((linechars != 1) && (tmp_data[(linechars - 2)] == '\n')) {
              bLineFeed = true;
            }
          }
          // nextStart moves past the characters of this line so the next pass starts with the
          // rest.
          nextStart += linechars;

          columnlen = 0;

          // characters above 0xFF take two columns
          for (int i = 0; i < linechars; i++) {
            if (tmp_data[i] > '\u00ff') {
              columnlen += 2;
            }
            else
            {
              columnlen++;
            }
          }

          // Example: from column 3, "AB\r\n" fitting on one line counts 4 columns to column 7; the
          // LF steps back one column and down one row, and the CR returns to column 0, giving
          // row+1, column 0.
          tmpCColumn += columnlen;

          // The LF step does not stop at the last row; the returned row can then lie below the
          // window, and the caller stores it as the temporary cursor.
          if (bLineFeed) {
            tmpCColumn--;
            tmpCRow++;
          }

          if (bCarriageReturn) {
            tmpCColumn = 0;
          }

          bLineFeed = false;
          bCarriageReturn = false;
        }
        while (nextStart < tmpdata.length);
        cp = new CursorPosition(tmpCRow, tmpCColumn);
        return cp;
      }
    }
    catch (Exception ex) {
      // On any exception the position computed so far is returned, which is the start position
      // unless a pass had finished.
      logger.error("calculateCursorPosition() Exception : " + ex);
    }

    return cp;
  }

  private void displayTextAtForLIUST53(int row, int column, String data, int attribute)
    throws Exception
  {
    // Same teletype and immediate split as displayTextForLIUST53, starting at the caller's row and
    // column.
    if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
    {
      logger.debug("TeleTypeMode");

      synchronized (mutex)
      {
        if (!(this.currentThread.getTeleTypeFlag()))
        {
          while (!(this.currentThread.getStopThreadEnabledFlag()));
          this.currentThread.endThread();
          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

          this.currentThread.setTeleTypeFlag(true);

          logger.debug("Window " + this.currentThread.getNumber() + " : Thread Start");

          this.currentThread.startThread();

          this.currentThread.setWindowThreadRunFlag(true);
        }

        // The attribute is queued with the text so the thread can rebuild attribute commands per
        // character.
        this.currentThread.addQueue(new TeleTypeDisplayData(row, column, data, attribute));

        CursorPosition cp = calculateCursorPositionForLIUST53(row, column, data);

        this.currentWindow.setTmpCursorRow(cp.getCursorRow());
        this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());

          logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
        }

        logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : TeleType Mode");
      }
    }
    else
    {
      synchronized (mutex)
      {
        logger.debug("Immidiate : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

        // The immediate write starts at the caller's position and sends each line with its
        // attribute commands.
        immidiateWriteDeviceForLIUST53(row, column, data, attribute);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
        }

        logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
      }
    }
  }

    private void displayTextAtForLIUWD111(int row, int column, String data, int attribute) throws Exception {
        // This model writes only through the immediate path, which is taken when
        // InterCharacterWait is 0 or a marquee type is set.
        if (propdata.getInterCharacterWait() != 0 && propdata.getMarqueeType() == DISP_MT_NONE) {
            logger.debug("TeleTypeMode");
        } else {
            synchronized (mutex) {
                logger.debug("Immidiate : CursorRow=" + propdata.getCursorRow() + ", CursorColumn=" + propdata.getCursorColumn());
                immidiateWriteDeviceWD111(row, column, data);
                currentWindow.sendJavaPOSProperties(propdata);
                if (propdata.getCursorUpdate()) {
                    currentWindow.updateWindowCursor();
                    propdata.setCursorRow(currentWindow.getCursorRow());
                    propdata.setCursorColumn(currentWindow.getCursorColumn());
                    logger.debug("CursorUpdated!! : CursorRow=" + propdata.getCursorRow() + ", CursorColumn=" + propdata.getCursorColumn());
                }
                logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
            }
        }
    }

    @Override
    public void scrollText(int direction, int units) throws JposException {
        // scrollText refuses during marquee and teletype, checks direction and units, then either
        // shifts the viewport inside a larger window or, when window and viewport are the same
        // size in that direction, moves the window data itself, and finally rewrites the viewport
        // on the device.
        logger.info(">>> scrollText(direction=" + direction + ", units=" + units + ")");
        if (!propdata.getClaimed()) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        // Unlike clearText, even MarqueeType INIT blocks scrolling here.
        if (propdata.getMarqueeType() != DISP_MT_NONE) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");
            throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
        }
        // Any nonzero InterCharacterWait blocks scrolling, since queued teletype text would be
        // written to positions computed before the scroll.
        if (propdata.getInterCharacterWait() != 0) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : this method cannot run when TeleType mode.");
            throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when TeleType mode.");
        }
        // Only the four DISP_ST_ directions are accepted.
        if (direction != LineDisplayConst.DISP_ST_UP && direction != LineDisplayConst.DISP_ST_DOWN && direction != LineDisplayConst.DISP_ST_LEFT && direction != LineDisplayConst.DISP_ST_RIGHT) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : 'direction' param(s) invalid");
            throw new JposException(JPOS_E_ILLEGAL, "'direction' param(s) invalid");
        }
        // units of 0 passes this check; only negative values are rejected.
        if (units < 0) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : 'units' param(s) invalid");
            throw new JposException(JPOS_E_ILLEGAL, "'units' param(s) invalid");
        }
        try {
            // The LIUST53 and WD111 models use their own routines; the common path handles every
            // other model.
            if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
                scrollTextForLIUST53(direction, units);
            } else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
                scrollTextForLIUWD111(direction, units);
            } else {
                // Equal height means no hidden window row exists to scroll to, so vertical
                // scrolling shifts the data; equal width means the same for columns.
                boolean isEqualHeight = false;
                if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
                    isEqualHeight = true;
                }
                boolean isEqualWidth = false;
                if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
                    isEqualWidth = true;
                }
                logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
                synchronized (mutex) {
                    boolean isMoveDataRequired = false;
                    switch (direction) {
                        case LineDisplayConst.DISP_ST_UP:
                            if (isEqualHeight) {
                                isMoveDataRequired = true;
                            } else {
                                // UP lowers the viewport start row and DOWN raises it; LEFT raises
                                // the start column and RIGHT lowers it. Example: start row 2
                                // scrolled UP by 1 gives start row 1.
                                currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                                isMoveDataRequired = false;
                            }
                            break;
                        case LineDisplayConst.DISP_ST_DOWN:
                            if (isEqualHeight) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                                isMoveDataRequired = false;
                            }
                            break;
                        case LineDisplayConst.DISP_ST_LEFT:
                            if (isEqualWidth) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                                isMoveDataRequired = false;
                            }
                            break;
                        case LineDisplayConst.DISP_ST_RIGHT:
                            if (isEqualWidth) {
                                isMoveDataRequired = true;
                            } else {
                                currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                                isMoveDataRequired = false;
                            }
                            break;
                    }
                    // Data moves happen only in the equal-size case; C10 Kanji mode uses the
                    // LIUSTC10 variants of the move and the viewport update.
                    if (isMoveDataRequired) {
                        if (IsC10LIUFlag && IsKanjiFlag) {
                            currentWindow.moveWindowDataLIUSTC10(direction, units);
                        } else {
                            currentWindow.moveWindowData(direction, units);
                        }
                    }
                    if (IsC10LIUFlag && IsKanjiFlag) {
                        currentWindow.updateViewportLIUSTC10();
                    } else {

                        currentWindow.updateViewport();
                    }
                    // The device buffer is refreshed even when a marquee is set, though only the
                    // no-marquee case rewrites the device below.
                    deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
                    if (propdata.getMarqueeType() == DISP_MT_NONE) {
                        int count = 0;
                        // Rows written run from the viewport's device row to the viewport bottom,
                        // clamped to the device height. Example: device 2 rows and a viewport at
                        // row 0 with height 1: 2-0 > 1, so only device row 0 is written.
                        int targetRow = propdata.getDeviceRows();
                        if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                            targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                        }
                        for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                            String tmp;
                            if (IsC10LIUFlag && IsKanjiFlag) {
                                tmp = currentWindow.GetViewPortKanjiString(count);
                            } else {
                                tmp = String.valueOf(currentWindow.getViewportData()[count]);
                            }
                            // Each row is placed with device coordinates directly, so the viewport
                            // translation in setCursorPosition is not needed here.
                            deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
                            logger.debug("writeDevice = " + tmp);
                            deviceMgr.writeDevice(convertToBytes(tmp.toString()));
                            count++;
                        }
                    }

                }
            }
        } catch (Exception e) {
            logger.error("<<< scrollText(direction=" + direction + ", units=" + units + ")[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< scrollText(direction=" + direction + ", units=" + units + ") [successful]");
    }

    /**
     * Same viewport-or-data choice as scrollText, using the LIUST53 window routines; rows go
     * through getWriteDeviceCommand so character attributes are kept.
     */
    private void scrollTextForLIUST53(int direction, int units) throws Exception {
        boolean isEqualHeight = false;
        if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
            isEqualHeight = true;
        }
        boolean isEqualWidth = false;
        if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
            isEqualWidth = true;
        }
        logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
        synchronized (mutex) {
            // Every branch ends with updateViewportForLIUST53 so the viewport copy reflects the
            // move before the rows are written.
            switch (direction) {
                case LineDisplayConst.DISP_ST_UP:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_DOWN:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_LEFT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
                case LineDisplayConst.DISP_ST_RIGHT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUST53(direction, units);
                        currentWindow.updateViewportForLIUST53();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                        currentWindow.updateViewportForLIUST53();
                    }
                    break;
            }
            // The device buffer is refreshed before the rows are sent.
            deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
            if (propdata.getMarqueeType() == DISP_MT_NONE) {
                int count = 0;
                int targetRow = propdata.getDeviceRows();
                if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                    targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                }
                // Rows are clamped to the device height the same way as in scrollText.
                for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                    char[] tmpchar = currentWindow.getViewportData()[count];
                    LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];
                    int tmpcol = 0;
                    int c;
                    // The loop finds the last character index that still fits the row width when
                    // wide characters count as two columns; for a non-empty row it always breaks
                    // by the last index, because the column count is never less than index+1.
                    // Example: a 20-wide row whose first character is wide breaks at c = 18, so 19
                    // characters are sent.
                    for (c = 0; c < tmpchar.length; c++) {
                        if (tmpchar[c] > 255) {
                            tmpcol += 2;
                        } else {
                            tmpcol++;
                        }
                        if (tmpcol >= tmpchar.length) break;
                    }
                    // The trimmed copies keep characters and attributes parallel, as
                    // getWriteDeviceCommand requires.
                    char[] tmpchar2 = new char[c + 1];
                    LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c + 1];
                    for (int j = 0; j < tmpchar2.length; j++) {
                        tmpchar2[j] = tmpchar[j];
                        tmpattr2[j] = tmpattr[j];
                    }
                    deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
                    logger.debug("writeDevice = " + String.valueOf(tmpchar));
                    deviceMgr.writeDevice(getWriteDeviceCommand(tmpchar2, tmpattr2));
                    count++;
                }
                // Stored images are moved with the text only when window and viewport are the same
                // size in both directions, the only case drawImage accepts; an image that fails to
                // redraw is skipped.
                if ((isEqualWidth && isEqualHeight)) {
                    Hashtable ht = currentWindow.getViewImages();
                    Enumeration en = ht.keys();
                    while (en.hasMoreElements()) {
                        Integer key = (Integer) en.nextElement();
                        LIUST53ImageTable it = (LIUST53ImageTable) ht.get(key);
                        if (it != null) {
                            try {
                                scrollImage(direction, units, it);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both the character and dot layers move together, and each pass of the row loop rebuilds the
     * output line from the first 11 positions of device row 0.
     */
    private void scrollTextForLIUWD111(int direction, int units) throws Exception {
        boolean isEqualHeight = false;
        if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
            isEqualHeight = true;
        }
        boolean isEqualWidth = false;
        if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
            isEqualWidth = true;
        }
        logger.debug("isEqualHeight=" + isEqualHeight + ", isEqualWidth=" + isEqualWidth);
        synchronized (mutex) {
            // Every branch updates both the character viewport and the dot viewport, so the two
            // layers stay aligned.
            switch (direction) {
                case LineDisplayConst.DISP_ST_UP:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() - units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_DOWN:
                    if (isEqualHeight) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartRow(currentWindow.getViewportStartRow() + units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_LEFT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() + units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
                case LineDisplayConst.DISP_ST_RIGHT:
                    if (isEqualWidth) {
                        currentWindow.moveWindowDataForLIUWD111(direction, units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    } else {
                        currentWindow.setViewportStartColumn(currentWindow.getViewportStartColumn() - units);
                        currentWindow.updateViewport();
                        currentWindow.updateDotViewport();
                    }
                    break;
            }
            // Both device buffers are refreshed before the line is rebuilt.
            deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
            deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData, propdata);

            if (propdata.getMarqueeType() == DISP_MT_NONE) {
                int count = 0;
                int targetRow = propdata.getDeviceRows();
                if ((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()) {
                    targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
                }
                // Each written line is preceded by CMD_CARRIAGE_RETURN instead of a cursor
                // command.
                for (int i = currentWindow.getViewportRow(); i < targetRow; i++) {
                    String tmp = "";
                    for (int k = 0; k < 11; k++) {
                        if (deviceDotViewData[0][k] == '.') {
                            tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);
                        } else {
                            tmp = tmp + LIUWD111StringChecking(deviceViewData[0][k]);
                        }
                    }
                    logger.debug("writeDevice = " + tmp);
                    // The carriage-return command is sent as its own write before the line text.
                    deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
                    deviceMgr.writeDevice(convertToBytes(tmp.toString()));
                    count++;
                }
            }
        }
    }

    /**
     * One unit of text scroll moves the image by the character size plus spacing for the current
     * screen mode. Example: if the mode's height plus vertical spacing were 16 and units 2, UP
     * subtracts 32 from the image's Y.
     */
    private void scrollImage(int dir, int units, LIUST53ImageTable image) throws Exception {
        int move = 0;
        switch (dir) {
            case LineDisplayConst.DISP_ST_UP:
                // UP and LEFT subtract, DOWN and RIGHT add; the stored position is changed before
                // the redraw, so it stays moved even if drawImage then throws.
                move = image.getPositionY() - (units * (CHARA_HEIGHT_LIUST53[propdata.getScreenMode()] +
                        CHARA_V_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionY(move);
                break;
            case LineDisplayConst.DISP_ST_DOWN:
                move = image.getPositionY() + (units * (CHARA_HEIGHT_LIUST53[propdata.getScreenMode()] +
                        CHARA_V_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionY(move);

                break;
            case LineDisplayConst.DISP_ST_LEFT:
                move = image.getPositionX() - (units * (CHARA_WIDTH_LIUST53[propdata.getScreenMode()] +
                        CHARA_H_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionX(move);

                break;
            case LineDisplayConst.DISP_ST_RIGHT:
                move = image.getPositionX() + (units * (CHARA_WIDTH_LIUST53[propdata.getScreenMode()] +
                        CHARA_H_SPACE_LIUST53[propdata.getScreenMode()]));
                image.setPositionX(move);

                break;
        }
        // The image is redrawn at its new position with its stored size and data in the current
        // window.
        drawImage(image.getPositionX(), image.getPositionY(), image.getOriginalWidth(),
                image.getOriginalHeight(), image.getImagedata(), currentWindow);
    }

    @Override
    public void clearDescriptors() throws JposException {
        logger.info(">>> clearDescriptors()");
        if (!propdata.getClaimed()) {
            logger.error("<<< clearDescriptors()[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< clearDescriptors()[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        if (!propdata.getCapDescriptors()) {
            logger.error("<<< clearDescriptors()[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }

        try {
            // The device call comes first; if it throws, the local pattern keeps its old values.
            deviceMgr.clearDescriptors();
            currentDescriptor = new char[propdata.getDeviceDescriptors()];
        } catch (Exception e) {
            logger.error("<<< clearDescriptors()[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
        }
        logger.info("<<< clearDescriptors() [successful]");
    }

    @Override
    public void setDescriptor(int descriptor, int attribute) throws JposException {
        // setDescriptor checks claim, enable, CapDescriptors and the index, maps the attribute to
        // '1' or '0', and sends the whole pattern.
        logger.info(">>> setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")");
        if (!propdata.getClaimed()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
        }
        if (!propdata.getDeviceEnabled()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JPOS_E_DISABLED, "not device enabled!");
        }
        if (!propdata.getCapDescriptors()) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        // The range comes from getDeviceDescriptors, which refreshes the count from the device
        // manager first. Example: 4 descriptors allow indexes 0 to 3.
        if (descriptor < 0 || descriptor > (getDeviceDescriptors() - 1)) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : descriptor is not in the range from 0 to " + String.valueOf((propdata.getDeviceDescriptors() - 1)));
            throw new JposException(JPOS_E_ILLEGAL, "descriptor is not in the range from 0 to " + String.valueOf((propdata.getDeviceDescriptors() - 1)));
        }

        // disp starts as a placeholder; every branch below assigns '1' or '0' or throws, so the
        // placeholder is never sent.
        char disp = '9';

        // spec上のcapability option定数値から内部で生成するdescriptor表示命令に合わせて値を変換する
        if (attribute == DISP_SD_ON || attribute == DISP_SD_BLINK) {
            // Blink is shown as plain on: DISP_SD_ON and DISP_SD_BLINK both map to '1'.
            disp = '1';
        } else if (attribute == DISP_SD_OFF) {
            disp = '0';
        } else {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : value except DISP_SD_ON or DISP_SD_BLINK or DISP_SD_OFF are specified for attribute");
            throw new JposException(JPOS_E_ILLEGAL, "value except DISP_SD_ON or DISP_SD_BLINK or DISP_SD_OFF are specified for attribute");
        }

        try {
            // The whole pattern, not just this descriptor, is sent each time, so entries set
            // earlier keep their state on the device.
            currentDescriptor[descriptor] = disp;
            deviceMgr.setDescriptor(currentDescriptor);
        } catch (Exception e) {
            logger.error("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ") [JPOS_E_ILLEGAL]", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setDescriptor(descriptor=" + descriptor + ", attribute=" + attribute + ") [successful]");
    }    
	
	//createWindow
	public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth
							, int windowHeight, int windowWidth) throws JposException{
        // The number the new window will get is read first only for logging; nextWindowNo itself
        // is used again in the try block.
        int createWindowNo = nextWindowNo; 
		logger.info(new StringBuilder(">>> createWindow(CreateWindowNo=").append(createWindowNo).append(", viewportRow=").append(viewportRow).append(", viewportColumn=").append(viewportColumn).append(", viewportHeight=").append(viewportHeight).append(", viewportWidth=").append(viewportWidth).append(", windowHeight=").append(windowHeight).append(", windowWidth=").append(windowWidth).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// Checks in order: start inside the device, all sizes positive, window and viewport equal
		// in height or in width, viewport no larger than window, viewport fits on the device.
		// Example: on a 2x20 device, a 1x20 viewport at row 1 with a 3x20 window passes, while a
		// 1x10 viewport with a 3x40 window fails the equal-side test.
		if((viewportRow < 0) || (viewportColumn < 0)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : viewportRow and viewportColumn param(s) needs to be larger than '-1'.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewportRow and viewportColumn param(s) needs to be larger than '-1'. ");
		}else if((viewportRow >= propdata.getDeviceRows()) || (viewportColumn >= propdata.getDeviceColumns())){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : viewportRow and viewportColumn param(s) needs to be smaller than Device Size.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewportRow and viewportColumn param(s) needs to be smaller than Device Size.");
		}else if((viewportHeight <= 0) || (viewportWidth <= 0) || (windowHeight <= 0) || (windowWidth <= 0)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Height and Width param(s) needs to be larger than '0'.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Height and Width param(s) needs to be larger than '0'.");
		}else if((viewportHeight != windowHeight) && (viewportWidth != windowWidth)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Height and Width of Window and Viewport needs to be the same either.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Height and Width of Window and Viewport needs to be the same either.");
		}else if((viewportHeight > windowHeight) || (viewportWidth > windowWidth)){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : Viewport's Height and Width needs to be larger than Window's.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Viewport's Height and Width needs to be larger than Window's.");
		}else if(((viewportRow + viewportHeight) > propdata.getDeviceRows()) || ((viewportColumn + viewportWidth) > propdata.getDeviceColumns())){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[failure] : viewport size is error.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "viewport size is error.");
		}
		try{
			logger.debug(new StringBuilder("nextWindowNo=").append(nextWindowNo).toString());
			// Window 生成
			LineDisplayWindow win=new LineDisplayWindow(viewportRow, viewportColumn, viewportHeight, viewportWidth, windowHeight, windowWidth, nextWindowNo, propdata);
			// Window Hashtableに追加
			windows.put(new Integer(nextWindowNo),win);
			// Current Windowの変更
			currentWindow=win;
			// The new window becomes current and its properties replace propdata's; its thread is
			// stored but not started here.
			propdata=currentWindow.initializeJavaPOSProperties(propdata);
			propdata.setCurrentWindow(nextWindowNo);
			// Window Thread の生成
			WindowThread wt = new WindowThread(currentWindow);
			// Thread Hashtableに追加
			windowThreads.put(new Integer(nextWindowNo),wt);
			// Current Thread の変更
			currentThread=wt;
			// The number is raised only after both tables hold the new entries.
			nextWindowNo++;
		} catch(Exception e){
			logger.error(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(")[JPOS_E_ILLEGAL] : internal error.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.",e);
		}
		logger.info(new StringBuilder("<<< createWindow(createWindowNo=").append(createWindowNo).append(", viewportRow=").append(viewportRow).append(", viewportColumn=").append(viewportColumn).append(", viewportHeight=").append(viewportHeight).append(", viewportWidth=").append(viewportWidth).append(", windowHeight=").append(windowHeight).append(", windowWidth=").append(windowWidth).append(") [successful]").toString());
	}
	//////////////////////////////////////////


	//destroyWindow
	public void destroyWindow() throws JposException{
        // Only the current window can be destroyed, and window 0 never can; afterwards window 0
        // becomes current.
        int targetWindowNo = propdata.getCurrentWindow();
		logger.info(new StringBuilder(">>> destroyWindow(targetWindowNo=").append(targetWindowNo).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_DISABLED] : not device enabled.").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled.");
		}
		// Window 0 is the default window created by open, and removing it would leave no window to
		// fall back to.
		if(propdata.getCurrentWindow() == 0){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_ILLEGAL] : Current Window is 0.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "Current Window is 0.");
		}
		// The current thread is only flagged to stop by endThread, without waiting for it; it is
		// then dropped from the table, and window 0's thread and window take over.
		try{
			// 現在のWindow Thread を終了する。
			currentThread.endThread();
			// Window Thread Hashtableから0番以外を削除する。
			windowThreads.remove(new Integer(propdata.getCurrentWindow()));
			// Current Thread を0番のThread に変更する。
			currentThread=(WindowThread)windowThreads.get(new Integer(0));
			logger.debug(new StringBuilder("Window ").append(currentThread.getNumber()).append(" : Thread is end").toString());
			// Window Hashtableから現在表示のWindowを削除する。
			windows.remove(new Integer(propdata.getCurrentWindow()));
			// Current Window を0番のWindow に変更する。
			currentWindow=(LineDisplayWindow)windows.get(new Integer(0));
			// propdata takes window 0's properties, then its window number.
			propdata=currentWindow.sendJavaPOSProperties(propdata);
			propdata.setCurrentWindow(0);
		} catch(Exception e){
			logger.error(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[JPOS_E_ILLEGAL] : internal error.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.",e);
		}
		logger.info(new StringBuilder("<<< destroyWindow(targetWindowNo=").append(targetWindowNo).append(")[successful]").toString());
	}
	//////////////////////////////////////////


	//refreshWindow
	public void refreshWindow(int window) throws JposException{
		// refreshWindow makes the given window current and repaints its viewport; the window must
		// exist and no marquee may be active.
		logger.info(new StringBuilder(">>> refreshWindow(WindowNo=").append(window).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// Any marquee type other than NONE blocks the refresh, including INIT.
		if(propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "this method cannot run when marquee mode.");
		}
		// Window Number 0から始まるので、Hashtableにそろえて比較をおこなう。
		if(!windows.containsKey(new Integer(window))){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString());
			throw new JposException(JPOS_E_ILLEGAL, new StringBuilder("WindowNo=").append(window).append(" is not found.").toString());
		}
		try{
			// The two named models repaint through their own routines; every other model uses the
			// block below.
			if (lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
			    refreshWindowLIUST53(window);
			} else if (lineDisplayDiscernment.getModelName().equals("WD-111")) {
			    refreshWindowLIUWD111(window);
			} else {
	    		// The switch and repaint run under the mutex so no window thread writes between
	    		// them.
	    		synchronized(mutex){
	    			//-------- DEFAULT -------
					//Thread切り替え
					currentThread=(WindowThread)windowThreads.get(new Integer(window));
					//Window切り替え
					//現在のWindowをWindow Hashtableに戻す。
					windows.remove(new Integer(propdata.getCurrentWindow()));
					// Remove then put under the same key replaces the table entry with the current
					// window object, keeping it stored under its own number before the switch.
					windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
					//指定番号のWindowをCurrent Windowにする。
					currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
					//JavaPOSProperties更新
					propdata=currentWindow.sendJavaPOSProperties(propdata);
					// propdata now carries the new window's properties and number.
					propdata.setCurrentWindow(window);
						
					//Marqueeでない場合、Viewportの各行をデバイスに書き込む。
		            if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
		                int count=0;
				        int targetRow = propdata.getDeviceRows();
					    // Rows are clamped to the device height the same way as in scrollText.
					    if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
					        targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
					    }
			    		for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
			    			String tmp; 
			    			if(IsC10LIUFlag && IsKanjiFlag){
			    				tmp= currentWindow.GetViewPortKanjiString(count);
			    				} 
			    				else { 
			    					tmp= String.valueOf(currentWindow.getViewportData()[count]);}
			    			logger.debug(new StringBuilder("tmp=").append(tmp).toString());
			    				deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
						    logger.debug(new StringBuilder("writeDevice = ").append(tmp).toString());
						    deviceMgr.writeDevice(convertToBytes(tmp.toString()));
						    count++;
				        }
	    	        }
	    		}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			// An index error is reported as an unknown window number; any other error as an
			// internal error.
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, new StringBuilder("WindowNo=").append(window).append(" is not found.").toString(), e);
		} catch(Exception e){
			logger.error(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(")[JPOS_E_ILLEGAL] : WindowNo=").append(window).append(" is not found.").toString(), e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error", e);
		}
		logger.info(new StringBuilder("<<< refreshWindow(WindowNo=").append(window).append(") [successful]").toString());
	}
	////////////////////////////////
	private void refreshWindowLIUST53(int window) throws Exception {
	    // Same switch as refreshWindow, then each viewport row is trimmed to its width with wide
	    // characters counted as two columns and sent with attributes, and every image stored on
	    // the window is redrawn; an image that fails is skipped.
	    synchronized(mutex){

	        currentThread=(WindowThread)windowThreads.get(new Integer(window));
	        windows.remove(new Integer(propdata.getCurrentWindow()));
	        windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
	        currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
	        propdata=currentWindow.sendJavaPOSProperties(propdata);
	        propdata.setCurrentWindow(window);

	        if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
	            int count=0;
	            int targetRow = propdata.getDeviceRows();
	            if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
	                targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
	            }
	            // Rows are clamped to the device height as in scrollText.
	            for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
	                char[] tmpchar = currentWindow.getViewportData()[count];
	                LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];
	                // 全角文字を2桁として、行幅に収まる文字数を求める
	                int c = 0;
	                int tmpcol = 0;
	                // Same trimming as in scrollTextForLIUST53: for a non-empty row the loop
	                // breaks by the last index, so c+1 never exceeds the row length.
	                for (c = 0; c < tmpchar.length; c++) {
	                    if (tmpchar[c] > 0xff) {
	                        tmpcol+=2;
	                    } else {
	                        tmpcol+=1;
	                    }
	                    if (tmpcol >= tmpchar.length) {
	                        break;
	                    }
	                }
	                char[] tmpchar2 = new char[c + 1];
	                LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c + 1];
	                for(int j = 0; j < tmpchar2.length; j++) {
	                    tmpchar2[j] = tmpchar[j];
	                    tmpattr2[j] = tmpattr[j];
	                }
	                deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
	                logger.debug(new StringBuilder("writeDevice = ").append(String.valueOf(tmpchar2)).toString());
	                deviceMgr.writeDevice(getWriteDeviceCommand(tmpchar2, tmpattr2));
	                count++;
	            }

	            // Images stored on the window by displayBitmap or bitmap text are redrawn after
	            // the text.
	            Hashtable ht = currentWindow.getViewImages();
	            Enumeration en = ht.keys();
	            while (en.hasMoreElements()) {
	                Integer key = (Integer)en.nextElement();
	                LIUST53ImageTable it = (LIUST53ImageTable)ht.get(key);
	                if (it != null) {
	                    try {
	                        drawImage(it.getPositionX(), it.getPositionY(), it.getOriginalWidth(), it.getOriginalHeight(), it.getImagedata(), currentWindow);
	                    } catch (Exception e) {
	                        // ignore
	                    }
	                }
	            }
	        }

	    }
	}

	/**
	 * Same switch as refreshWindow; for each viewport row the device buffers are refreshed and the
	 * line is rebuilt from the first 11 positions of device row 0.
	 */
	private void refreshWindowLIUWD111(int window) throws Exception {
	    synchronized(mutex){

	        currentThread=(WindowThread)windowThreads.get(new Integer(window));
	        windows.remove(new Integer(propdata.getCurrentWindow()));
	        windows.put(new Integer(propdata.getCurrentWindow()), currentWindow);
	        currentWindow=(LineDisplayWindow)windows.get(new Integer(window));
	        propdata=currentWindow.sendJavaPOSProperties(propdata);
	        propdata.setCurrentWindow(window);

	        if (propdata.getMarqueeType() == LineDisplayConst.DISP_MT_NONE) {
	            String tmp = "";
			    int count = 0;
			    int targetRow = propdata.getDeviceRows();
			    if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight()){
			        targetRow = currentWindow.getViewportRow()+currentWindow.getViewportHeight();
			    }
			    // Rows are clamped to the device height as in scrollText.
			    for(int i=currentWindow.getViewportRow(); i < targetRow; i++){
			        tmp = "";
			        deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
			        deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData, propdata);
			        // A digit whose dot cell is '.' is followed by the dot, as in
			        // clearTextForLIUWD111.
			        for (int k = 0; k < 11; k++) {
			            if (deviceDotViewData[0][k] == '.') {
			                tmp += LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);
			            } else {
			                tmp += LIUWD111StringChecking(deviceViewData[0][k]);
			            }
			        }
	                logger.debug(new StringBuilder("writeDevice = ").append(tmp).toString());
	                deviceMgr.writeDevice(convertToBytes(tmp.toString()));
	                count++;
	            }
	        }

	    }
	}

	////////////////////////////////
	//defineGlyph
	public void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
		// defineGlyph checks claim, enable and CapCustomGlyph; defineGlyphAction then validates
		// the code and size, picks a storage slot and sends the definition.
		logger.info(new StringBuilder(">>> defineGlyph(glyphCode=").append(glyphCode).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapCustomGlyph is read from propdata as copied at open or by the public getter.
		if(!propdata.getCapCustomGlyph()){
			logger.error(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		try{
			defineGlyphAction(glyphCode, glyph);
		} catch(Exception e){
			// Errors from defineGlyphAction, including its own JposExceptions, are rewrapped as
			// JPOS_E_ILLEGAL with a generic message, keeping the original as cause.
			throw new JposException(JPOS_E_ILLEGAL, "internal error", e);
		}
		logger.info(new StringBuilder("<<< defineGlyph(glyphCode=").append(glyphCode).append(") [successful]").toString());
	}
	//////////////////////////////////////////

	//readCharacterAtCursor
	public void readCharacterAtCursor(int[] cursorData) throws JposException{
		logger.info(new StringBuilder(">>> readCharacterAtCursor(cursorData=").append(cursorData).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapReadBack of DISP_CRB_NONE means the device offers no read-back.
		if(propdata.getCapReadBack() == LineDisplayConst.DISP_CRB_NONE){
			logger.error(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		logger.info(new StringBuilder("<<< readCharacterAtCursor(cursorData=").append(cursorData).append(") [successful]").toString());
	}
	//////////////////////////////////////////

	//displayBitmap
	public void displayBitmap(String fileName, int width, int alignmentX, int alignmentY)
	throws JposException{
		// displayBitmap needs claim, enable, CapBitmap, no running marquee, teletype off, and a
		// current window equal to its viewport in both directions, because drawImage rejects any
		// other window.
		logger.info(new StringBuilder(">>> displayBitmap(fileName=").append(fileName).append(", width=").append(width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).append(")").toString());
		if(!propdata.getClaimed()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_NOTCLAIMED] : not claimed!").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		if(!propdata.getDeviceEnabled()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_DISABLED] : not device enabled!").toString());
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		if(!propdata.getCapBitmap()){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : not supported.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// As in clearText, marquee types NONE and INIT are allowed.
		if((propdata.getMarqueeType() != LineDisplayConst.DISP_MT_NONE) && (propdata.getMarqueeType() != LineDisplayConst.DISP_MT_INIT)){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL,"this method cannot run when marquee mode.");
		}
		// Any nonzero InterCharacterWait blocks bitmap display.
		if(propdata.getInterCharacterWait() != 0){
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : this method cannot run when immidiate mode.").toString());
			throw new JposException(JPOS_E_ILLEGAL,"this method cannot run when teletype mode.");
		}
		// The window-size check is done here before loading the file, so no file is read for a
		// window that cannot show it.
		if((currentWindow.getViewportWidth()==currentWindow.getWindowColumns()) && (currentWindow.getViewportHeight()==currentWindow.getWindowRows())){
			try{
				displayBitmapAction(fileName, width, alignmentX, alignmentY);
			} catch(Exception e){
				throw new JposException(JPOS_E_ILLEGAL, "internal error.");
			}
		}else{
			logger.error(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(")[JPOS_E_ILLEGAL] : invalid window size.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "invalid window size.");
		}
		logger.info(new StringBuilder("<<< displayBitmap(fileName=").append(fileName).append(", width=").append(width).append(", alignmentX=").append(alignmentX).append(", alignmentY=").append(alignmentY).append(") [successful]").toString());
	}
	//////////////////////////////////////////



    
	public void setBitmap(int bitmapNumber, String fileName, int Width,
			int alignmentX, int alignmentY) throws JposException {
        // setBitmap only stores or removes an image in imageTable under bitmapNumber; nothing is
        // drawn until text containing the bitmap escape sequence is written.
        logger.info(">>> setBitmap(bitmapNumber=" + bitmapNumber
                + ", fileName=" + fileName + ", Width=" + Width
                + ", alignmentX=" + alignmentX + ", alignmentY=" + alignmentY
                + ")"); 
		
        if(!propdata.getClaimed()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        // Unlike displayBitmap, no marquee, teletype or window-size check applies, since nothing
        // is drawn here.
        if(!propdata.getCapBitmap()){
            logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
        }
        
        try {
            // setBitmapAction validates the number, width and alignments and loads the file.
            setBitmapAction(bitmapNumber,fileName,Width,alignmentX,alignmentY); 
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.");
        }
            
        logger.info("<<< setBitmap(bitmapNumber=" + bitmapNumber
                + ", fileName=" + fileName + ", Width=" + Width
                + ", alignmentX=" + alignmentX + ", alignmentY=" + alignmentY
                + ") [successful]"); 
		
	}

	/**
	 * The service description and version come from propdata, which open fills from DS_DESCRIPTION
	 * and DS_VERSION.
	 */
	public String getDeviceServiceDescription() throws JposException {
		return propdata.getDeviceServiceDescription();
	}

	public int getDeviceServiceVersion() throws JposException {
		return propdata.getDeviceServiceVersion();
	}
	
	public String getPhysicalDeviceDescription() throws JposException {
        // This getter and the physical device name getter refresh propdata from the device manager
        // before returning, so they track the device manager even if propdata changed since open.
        propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
		return propdata.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName() throws JposException {
        propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());
		return propdata.getPhysicalDeviceName();
	}

    public boolean getCapCompareFirmwareVersion() throws JposException {
        // The capability getters from here to getCapVMarquee each copy the device manager's value
        // into propdata first; the action methods then read that copy.
        propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
        return propdata.getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
        return propdata.getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
        return propdata.getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
        return propdata.getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
        return propdata.getCapUpdateStatistics();
    }

	/**
	 * Holds the text set by the last failed precondition in checkHealth.
	 */
	public String getCheckHealthText() throws JposException {
		return propdata.getCheckHealthText();
	}

	public boolean getClaimed() throws JposException {
		return propdata.getClaimed();
	}

	public boolean getDeviceEnabled() throws JposException {
		return propdata.getDeviceEnabled();
	}

    public void setDeviceEnabled(boolean enabledFlag) throws JposException {
        // Enabling sends a display clear only the first time after open; disabling calls
        // disableDevice. Either way the power state is read back from the device.
        logger.info(">>> setDeviceEnabled(enabledFlag=" + enabledFlag + ")");
        
        // A closed service cannot be enabled or disabled.
        if(propdata.getState()==JPOS_S_CLOSED){
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_ILLEGAL] : error. Service is not open.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "error. Service is not open.");
        }

        // A claim is needed both to enable and to disable.
        if(!propdata.getClaimed()){
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        try {
            
            // propdata is reassigned from the current window first, so the comparison below uses
            // the window's current values.
            propdata = currentWindow.sendJavaPOSProperties(propdata);
            
            // Setting the value it already has returns without touching the device.
            if(enabledFlag == propdata.getDeviceEnabled()){
                logger.info("<<< setDeviceEnabled(deviceEnabled=" + enabledFlag + ") [successful(same value)]");
                return;
            }

            if(enabledFlag){
                if(clearEnableFlag){
                    // clearEnableFlag is set by open and cleared here, so enabling again after a
                    // disable does not clear the display a second time.
                    deviceMgr.clearDisplay();
                    clearEnableFlag = false;
                }
            }else{
                // disableDevice is sent on every change to false.
                deviceMgr.disableDevice();
            }
            
            // The power state is read back after the device call, before DeviceEnabled is stored.
            propdata.setPowerState(deviceMgr.getPowerState());
            propdata.setDeviceEnabled(enabledFlag);
            
        } catch (Exception e) {
            logger.error("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        
        logger.info("<<< setDeviceEnabled(enabledFlag=" + enabledFlag + ") [successful]");
    }

    public boolean getFreezeEvents() throws JposException {
		return propdata.getFreezeEvents();
	}

    public void setFreezeEvents(boolean freezeFlag) throws JposException {
        // Stored in propdata only, with no state checks, so it can be set before claim.
        logger.info(">>> setFreezeEvents(freezeFlag=" + freezeFlag + ")");
        try {
            propdata.setFreezeEvents(freezeFlag);
        } catch (Exception e) {
            logger.error("<<< setFreezeEvents(freezeFlag=" + freezeFlag + ")[failure(Exception)]",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL,0,"internal error.", e);
        }
        logger.info(">>> setFreezeEvents(freezeFlag=" + freezeFlag + ") [successful]");
	}

	public int getPowerNotify() throws JposException {
		return propdata.getPowerNotify();
	}

	public void setPowerNotify(int powerNotify) throws JposException {
        String strPowerNotify="";
        
        // The switch builds a label for the log lines only.
        switch(powerNotify){
        case 0:
            strPowerNotify = "{JPOS_PN_DISABLED}" + powerNotify;
            break;
        case 1:
            strPowerNotify = "{JPOS_PN_ENABLED}" + powerNotify;
            break;
        default:
            strPowerNotify = "" + powerNotify;
            break;
        }
        logger.info(">>> setPowerNotify(strArg0=" + strPowerNotify + ")");

        // Asking for notification on a device whose power reporting is JPOS_PR_NONE fails before
        // the same-value shortcut and the range check.
        if(powerNotify ==1 && deviceMgr.getCapPowerReporting() == JposConst.JPOS_PR_NONE){
            logger.error("<<< setPowerNotify(" + strPowerNotify + ") error. not support.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not support.");
        }
        
        // A value equal to the current one returns without a change.
        if(powerNotify==propdata.getPowerNotify()){
            logger.info("<<< setPowerNotify(" + strPowerNotify + ") successful.(same value)");
            return;             
        }
        
        // Only JPOS_PN_DISABLED and JPOS_PN_ENABLED are accepted.
        if(powerNotify!=JposConst.JPOS_PN_DISABLED && powerNotify!=JposConst.JPOS_PN_ENABLED){
            logger.error("<<< setPowerNotify(" + strPowerNotify + ") error. parameter error.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL,"parameter error.");
        }
        
        try {
            // Only propdata changes; no device command is sent.
            propdata.setPowerNotify(powerNotify);
        } catch (Exception e) {
            logger.error("<<< setPowerNotify(" + strPowerNotify + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, 0, "internal error.", e);
        }

        logger.info("<<< setPowerNotify(strArg0=" + strPowerNotify + ") [successful]");
	}

	public int getPowerState() throws JposException {
		return propdata.getPowerState();
	}

	public int getState() throws JposException {
		return propdata.getState();
	}

    public int getCapBlink() throws JposException {
        propdata.setCapBlink(deviceMgr.getCapBlink());
        return propdata.getCapBlink();
    }

    public boolean getCapBitmap() throws JposException {
        propdata.setCapBitmap(deviceMgr.getCapBitmap());
        return propdata.getCapBitmap();
    }

    public boolean getCapBlinkRate() throws JposException {
        propdata.setCapBlinkRate(deviceMgr.getCapBlinkRate());
        return propdata.getCapBlinkRate();
    }

    public boolean getCapBrightness() throws JposException {
        propdata.setCapBrightness(deviceMgr.getCapBrightness());
        return propdata.getCapBrightness();
    }

    public int getCapCharacterSet() throws JposException {
        propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
        return propdata.getCapCharacterSet();
    }

    public int getCapCursorType() throws JposException {
        propdata.setCapCursorType(deviceMgr.getCapCursorType());
        return propdata.getCapCursorType();
    }

    public boolean getCapCustomGlyph() throws JposException {
        propdata.setCapCustomGlyph(deviceMgr.getCapCustomGlyph());
        return propdata.getCapCustomGlyph();
    }

    public boolean getCapDescriptors() throws JposException {
        propdata.setCapDescriptors(deviceMgr.getCapDescriptors());
        return propdata.getCapDescriptors();
    }

    public boolean getCapHMarquee() throws JposException {
        propdata.setCapHMarquee(deviceMgr.getCapHMarquee());
        return propdata.getCapHMarquee();
    }

    public boolean getCapICharWait() throws JposException {
        propdata.setCapICharWait(deviceMgr.getCapICharWait());
        return propdata.getCapICharWait();
    }

    public boolean getCapMapCharacterSet() throws JposException {
        propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
        return propdata.getCapMapCharacterSet();
    }

    public int getCapReadBack() throws JposException {
        propdata.setCapReadBack(deviceMgr.getCapReadBack());
        return propdata.getCapReadBack();
    }

    public int getCapReverse() throws JposException {
        propdata.setCapReverse(deviceMgr.getCapReverse());
        return propdata.getCapReverse();
    }

    public boolean getCapScreenMode() throws JposException {
        propdata.setCapScreenMode(deviceMgr.getCapScreenMode());
        return propdata.getCapScreenMode();
    }

    public boolean getCapVMarquee() throws JposException {
        propdata.setCapVMarquee(deviceMgr.getCapVMarquee());
        return propdata.getCapVMarquee();
    }

    public int getBlinkRate() throws JposException {
        return propdata.getBlinkRate();
    }

    public int getCharacterSet() throws JposException {
        return propdata.getCharacterSet();
    }

    public String getCharacterSetList() throws JposException {
        return propdata.getCharacterSetList();
    }

    public int getColumns() throws JposException {
        return propdata.getColumns();
    }

    public int getCurrentWindow() throws JposException {
        return propdata.getCurrentWindow();
    }

    public int getCursorColumn() throws JposException {
        return propdata.getCursorColumn();
    }

    public int getCursorRow() throws JposException {
        return propdata.getCursorRow();
    }

    public int getCursorType() throws JposException {
        return propdata.getCursorType();
    }

    public boolean getCursorUpdate() throws JposException {
        return propdata.getCursorUpdate();
    }

    public String getCustomGlyphList() throws JposException {
        return propdata.getCustomGlyphList();
    }

    public int getDeviceBrightness() throws JposException {
        return propdata.getDeviceBrightness();
    }

    public int getDeviceColumns() throws JposException {
        propdata.setDeviceColumns(deviceMgr.getDeviceColumns());
        return propdata.getDeviceColumns();
    }

    public int getDeviceDescriptors() throws JposException {
        propdata.setDeviceDescriptors(deviceMgr.getDeviceDescriptors());
        return propdata.getDeviceDescriptors();
    }

    public int getDeviceRows() throws JposException {
        propdata.setDeviceRows(deviceMgr.getDeviceRows());
        return propdata.getDeviceRows();
    }

    public int getDeviceWindows() throws JposException {
        propdata.setDeviceWindows(deviceMgr.getDeviceWindows());
        return propdata.getDeviceWindows();
    }

    public int getGlyphHeight() throws JposException {
        return propdata.getGlyphHeight();
    }

    public int getGlyphWidth() throws JposException {
        return propdata.getGlyphWidth();
    }

    public int getInterCharacterWait() throws JposException {
        return propdata.getInterCharacterWait();
    }

    public boolean getMapCharacterSet() throws JposException {
        return propdata.getMapCharacterSet();
    }

    public int getMarqueeFormat() throws JposException {
        return propdata.getMarqueeFormat();
    }

    public int getMarqueeRepeatWait() throws JposException {
        return propdata.getMarqueeRepeatWait();
    }

    public int getMarqueeType() throws JposException {
        return propdata.getMarqueeType();
    }

    public int getMarqueeUnitWait() throws JposException {
        return propdata.getMarqueeUnitWait();
    }

    public int getMaximumX() throws JposException {
        propdata.setMaximumX(deviceMgr.getMaximumX());
        return propdata.getMaximumX();
    }

    public int getMaximumY() throws JposException {
        propdata.setMaximumY(deviceMgr.getMaximumY());
        return propdata.getMaximumY();
    }

    public int getRows() throws JposException {
        return propdata.getRows();
    }

    public int getScreenMode() throws JposException {
        return propdata.getScreenMode();
    }

    public String getScreenModeList() throws JposException {
        propdata.setScreenModeList(deviceMgr.getScreenModeList());
        return propdata.getScreenModeList();
    }

    /**
     * setBlinkRate checks claim, enable and CapBlinkRate, then stores the rate in propdata only;
     * no device command is sent here.
     */
    public void setBlinkRate(int blinkRate) throws JposException {
        logger.info(">>> setBlinkRate(blinkRate=" + blinkRate + ")"); 
        
        if(!propdata.getClaimed()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        if(!propdata.getCapBlinkRate()){
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_ILLEGAL] : not supported.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
        }
        
        try {
            // Any value passes; no range check is made on blinkRate.
            propdata.setBlinkRate(blinkRate);
        } catch (Exception e) {
            logger.error("<<< setBlinkRate(blinkRate=" + blinkRate + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setBlinkRate(blinkRate=" + blinkRate + ") [successful]"); 
    }

    public void setCharacterSet(int characterSet) throws JposException {
        // Only claim and enable are checked here; setCharacterSetAction validates the value
        // against CharacterSetList and the screen mode.
        logger.info(">>> setCharacterSet(characterSet=" + characterSet + ")"); 

        if(!propdata.getClaimed()){
            logger.error("<<< setCharacterSet(characterSet=" + characterSet + ")[JPOS_E_NOTCLAIMED] : not claimed!");
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed!");
        }
        
        if(!propdata.getDeviceEnabled()){
            logger.error("<<< setCharacterSet(characterSet=" + characterSet + ")[JPOS_E_DISABLED] : not device enabled!");
            throw new JposException(JposConst.JPOS_E_DISABLED, "not device enabled!");
        }
        
        try {
            // The action also switches CustomGlyphList for the new character set.
            setCharacterSetAction(characterSet); 
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }

        logger.info("<<< setCharacterSet(characterSet=" + characterSet + ") [successful]"); 
    }

    /**
     * このLineDisplayサービスのcurrentWindowを、変更します。
     * @param currentWindowNo セットするwindow番号
     * 
     * @exception jpos.JposException
     */
    public void setCurrentWindow(int currentWindowNo) throws JposException {
        // Switching windows stores the current window object back under its number, makes the
        // requested window and its thread current, and copies the new window's properties into
        // propdata; nothing is redrawn, unlike refreshWindow, and no claim is required.
        logger.info("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")");
        
        // Only numbers present in the window table are accepted.
        if(!windows.containsKey(new Integer(currentWindowNo))){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : WindowNo=" + currentWindowNo + " is not found.");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "WindowNo=" + currentWindowNo + " is not found.");
        }
        
        try{
            synchronized(mutex){
                // The thread and the window are switched together under the mutex, so display
                // calls see a matching pair.
                currentThread = (WindowThread)windowThreads.get(new Integer(currentWindowNo));
                // propdata.getCurrentWindow still holds the old number here; it changes only on
                // the last line of the block.
                windows.remove(new Integer(propdata.getCurrentWindow()));
                windows.put(new Integer(propdata.getCurrentWindow()),currentWindow);
                currentWindow = (LineDisplayWindow)windows.get(new Integer(currentWindowNo));
                // propdata is reassigned from the new window before its number is stored.
                propdata = currentWindow.sendJavaPOSProperties(propdata);
                propdata.setCurrentWindow(currentWindowNo);
            }
        }catch(ArrayIndexOutOfBoundsException e){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : WindowNo=" + currentWindowNo + " is not found.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "WindowNo=" + currentWindowNo + " is not found.", e );
        }catch(Exception e){
            logger.error("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ")[JPOS_E_ILLEGAL] : internal error.",e);
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
        }
        logger.info("<<< setCurrentWindow(WindowNo=" + currentWindowNo + ") [successful]");
    }

    public void setCursorColumn(int cursorColumn) throws JposException {
        // The column is checked against propdata's Columns, stored in the window, and sent to the
        // device only while claimed; propdata is updated last, so a failure leaves the old value.
        logger.info(">>> setCursorColumn(cursorColumn=" + cursorColumn + ")"); 
        
        synchronized(mutex){
            // The upper bound is Columns-1, stricter than displayTextAt, which accepts Columns.
            if(cursorColumn<0 || cursorColumn>propdata.getColumns()-1){
                logger.error("<<< setCursorColumn(cursorColumn=" + cursorColumn + ")[JPOS_E_ILLEGAL] : 'column' param(s) invalid");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "'column' param(s) invalid");
            }
            
            try {
                currentWindow.setCursorColumn(cursorColumn);
                if(propdata.getClaimed()){
                    // setCursorPosition turns window coordinates into device ones with the
                    // viewport offsets. Example: a viewport at device row 1, column 0 with start
                    // row 0 and start column 5 sends window (0, 7) to device (1, 2).
                    setCursorPosition(propdata.getCursorRow(),currentWindow.getCursorColumn(),currentWindow);
                }
                propdata.setCursorColumn(cursorColumn);
            } catch (Exception e) {
                logger.error("<<< setCursorColumn(cursorColumn=" + cursorColumn + ")[JPOS_E_ILLEGAL] : internal error.",e);
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e );
            }
        }
        
        logger.info("<<< setCursorColumn(cursorColumn=" + cursorColumn + ") [successful]"); 
	}

	public void setCursorRow(int cursorRow) throws JposException {
        // Same pattern as setCursorColumn, with the range 0 to Rows-1.
        logger.info(">>> setCursorRow(cursorRow=" + cursorRow + ")"); 
        
        synchronized(mutex){
            if(cursorRow<0 || cursorRow>propdata.getRows()-1){
                logger.error("<<< setCursorRow(cursorRow=" + cursorRow + ")[JPOS_E_ILLEGAL] : 'row' param(s) invalid");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "'row' param(s) invalid");
            }
            
            try {
                currentWindow.setCursorRow(cursorRow);
                if(propdata.getClaimed()){
                    // The device cursor uses the window's stored row and propdata's column.
                    setCursorPosition(currentWindow.getCursorRow(),propdata.getCursorColumn(),currentWindow);
                }
                propdata.setCursorRow(cursorRow);
            } catch (Exception e) {
                logger.error("<<< setCursorRow(cursorRow=" + cursorRow + ")[JPOS_E_ILLEGAL] : internal error.",e);
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", e);
            }
        }

        logger.info("<<< setCursorRow(cursorRow=" + cursorRow + ") [successful]"); 
	}

	// ****************************************************************************
	// P U B L I C メ ソ ッ ド *
	// ****************************************************************************
	public void setCursorType(int cursorType) throws JposException {
		// Claim and enable are required, and the device must offer a cursor type other than none
		// or fixed; the action then maps the requested type to one of three cursor commands.
		logger.info(">>> setCursorType(cursorType=" + cursorType + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapCursorTypeが正しい値か？
		if (propdata.getCapCursorType() == LineDisplayConst.DISP_CCT_NONE) {
			// not supported.
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// A device whose CapCursorType includes the fixed bit cannot change its cursor, even if
		// other type bits are set.
		if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_FIXED) == LineDisplayConst.DISP_CCT_FIXED) {
			// not supported.
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}

		//CursorTypeをセットする
		try {
			// setCursorTypeAction checks the screen mode, the requested shape and the blink bit
			// before sending anything.
			setCursorTypeAction(cursorType);
		} catch (Exception e) {
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setCursorType(cursorType=" + cursorType + ") [successful]");
	}

	public void setCursorUpdate(boolean cursorUpdate) throws JposException {
		// CursorUpdate is stored in both propdata and the window; the display paths check it to
		// decide whether the computed end position becomes the cursor.
		logger.info(">>> setCursorUpdate(cursorUpdate=" + cursorUpdate + ")");
		try {
			propdata.setCursorUpdate(cursorUpdate);
			currentWindow.setCursorUpdate(cursorUpdate);
		} catch (Exception e) {
			logger.error("<<< setCursorUpdate(" + cursorUpdate + ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setCursorUpdate(cursorUpdate=" + cursorUpdate + ") [successful]");
	}

	public void setDeviceBrightness(int deviceBrightness) throws JposException {
		// Brightness needs claim, enable and CapBrightness, and must lie between 0 and 100.
		logger.info(">>> setDeviceBrightness(deviceBrightness=" + deviceBrightness + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger
					.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
							+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapBrightnessが正しい値か？
		if (propdata.getCapBrightness() == false) {
			// not supported.
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// Both ends are included: 0 and 100 are accepted, -1 and 101 are not.
		if ((deviceBrightness < 0) || (deviceBrightness > 100)) {
			// brightness invalid.
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : deviceBrightness is not between from 0 to 100.");
			throw new JposException(JPOS_E_ILLEGAL, "deviceBrightness is not between from 0 to 100.");
		}
		try {
			// propdata is set before the device is told.
			propdata.setDeviceBrightness(deviceBrightness);
			deviceMgr.setDeviceBrightness(deviceBrightness);
		} catch (Exception e) {
			logger.error("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setDeviceBrightness(deviceBrightness=" + deviceBrightness + ") [successful]");
	}

	public void setInterCharacterWait(int interCharacterWait) throws JposException {
		// A nonzero wait makes displayText and displayTextAt queue text for the window thread,
		// which sleeps this many milliseconds between characters; 0 writes at once. No claim is
		// required.
		logger.info(">>> setInterCharacterWait(interCharacterWait=" + interCharacterWait + ")");
		// CapICharWaitが正しい値か？
		if (propdata.getCapICharWait() == false) {
			// not supported.
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		// パラメータが正しい値か？
		if (interCharacterWait < 0) {
			// parameter invalid.
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : parameter invalid.");
			throw new JposException(JPOS_E_ILLEGAL, "parameter invalid.");
		}
		try
		{
			//マルチスレッド制御
			synchronized (mutex) {
				// The window keeps its own copy, which the teletype writers read for each sleep.
				currentWindow.setInterCharacterWait(interCharacterWait);
				propdata.setInterCharacterWait(interCharacterWait);
			}
		} catch (Exception e) {
			logger.error("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setInterCharacterWait(interCharacterWait=" + interCharacterWait + ") [successful]");
	}

	public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
		// setMapCharacterSet checks claim, enable and CapMapCharacterSet, then stores the flag in
		// propdata.
		logger.info(">>> setMapCharacterSet(mapCharacterSet=" + mapCharacterSet + ")");
		// Claim状態？
		if (propdata.getClaimed() == false) {
			// not claimed!
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// Enable 状態？
		if (propdata.getDeviceEnabled() == false) {
			// not device enabled!
			logger
					.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
							+ ")[JPOS_E_DISABLED] : not device enabled!");
			throw new JposException(JPOS_E_DISABLED, "not device enabled!");
		}
		// CapMapCharacterSetが正しい値か？
		if (propdata.getCapMapCharacterSet() == false) {
			// not supported.
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		try {
			propdata.setMapCharacterSet(mapCharacterSet);
		} catch (Exception e) {
			logger.error("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMapCharacterSet(mapCharacterSet=" + mapCharacterSet + ") [successful]");
	}

	public void setMarqueeFormat(int marqueeFormat) throws JposException {
		// Only WALK and PLACE are accepted; setMarqueeType reads the format to choose start
		// positions and the window thread reads it each step.
		logger.info(">>> setMarqueeFormat(marqueeFormat=" + marqueeFormat + ")");
		// パラメータが正しい値か？
		if (marqueeFormat == LineDisplayConst.DISP_MF_WALK
				|| marqueeFormat == LineDisplayConst.DISP_MF_PLACE) {
		} else {
			// param invalid
			logger.error("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			// The format is stored in the window as well as in propdata, since the thread reads it
			// from the window.
			currentWindow.setMarqueeFormat(marqueeFormat);
			propdata.setMarqueeFormat(marqueeFormat);
		} catch (Exception e) {
			logger.error("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeFormat(marqueeFormat=" + marqueeFormat + ") [successful]");
	}

	public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
		// The window thread sleeps this many milliseconds after a marquee pass wraps around, in
		// place of the unit wait.
		logger.info(">>> setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait + ")");
		// パラメータが正しい値か？
		if (marqueeRepeatWait < 0) {
			// param invalid
			logger.error("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			currentWindow.setMarqueeRepeatWait(marqueeRepeatWait);
			propdata.setMarqueeRepeatWait(marqueeRepeatWait);
		} catch (Exception e) {
			logger.error("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait
					+ ")[failure(Exception)]", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeRepeatWait(marqueeRepeatWait=" + marqueeRepeatWait + ") [successful]");
	}

	public void setMarqueeType(int marqueeType) throws JposException {
		// setMarqueeType stops any running marquee thread, starts a new one for a scrolling type,
		// and sets the marquee start position so the first frame is ready. Window 0 cannot scroll,
		// and vertical or horizontal types need the capability and a window taller or wider than
		// its viewport.
		logger.info(">>> setMarqueeType(marqueeType=" + marqueeType + ")");
		// 現在のWindow番号が0の場合は、エラーとする
		if (propdata.getCurrentWindow() == 0) {
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : window number is 0!");
			throw new JposException(JPOS_E_ILLEGAL, "window number is 0!");
		}
		//パラメータのチェック
		if (marqueeType == LineDisplayConst.DISP_MT_NONE
				|| marqueeType == LineDisplayConst.DISP_MT_INIT
				|| marqueeType == LineDisplayConst.DISP_MT_LEFT
				|| marqueeType == LineDisplayConst.DISP_MT_RIGHT
				|| marqueeType == LineDisplayConst.DISP_MT_DOWN
				|| marqueeType == LineDisplayConst.DISP_MT_UP) {
		} else {
			// param invalid
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		//CapVMarqueeの確認
		if (marqueeType == LineDisplayConst.DISP_MT_DOWN
				|| marqueeType == LineDisplayConst.DISP_MT_UP) {
			if (propdata.getCapVMarquee()) {
			} else {
				// VMarquee is not supported.
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : VMarquee is not supported.");
				throw new JposException(JPOS_E_ILLEGAL, "VMarquee is not supported.");
			}
		}
		//CapHMarqueeの確認
		if (marqueeType == LineDisplayConst.DISP_MT_LEFT
				|| marqueeType == LineDisplayConst.DISP_MT_RIGHT) {
			if (propdata.getCapHMarquee()) {
			} else {
				// HMarquee is not supported.
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : HMarquee is not supported.");
				throw new JposException(JPOS_E_ILLEGAL, "HMarquee is not supported.");
			}
		}
		//Window高さが設定できるか？
		if ((marqueeType == LineDisplayConst.DISP_MT_DOWN)
				|| (marqueeType == LineDisplayConst.DISP_MT_UP)) {
			//ViewportHeightを確認する
			if (currentWindow.getWindowRows() == currentWindow.getViewportHeight()) {
				// Window高さがViewport高さと同じため設定できないエラー
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : window height invalid");
				throw new JposException(JPOS_E_ILLEGAL, "window height invalid");
			}
		}
		//Window幅が設定できるか？
		if ((marqueeType == LineDisplayConst.DISP_MT_LEFT)
				|| (marqueeType == LineDisplayConst.DISP_MT_RIGHT)) {
			//ViewportWidthを確認する
			if (currentWindow.getWindowColumns() == currentWindow.getViewportWidth()) {
				// Window幅がViewport幅と同じため設定できないエラー
				logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
						+ ")[JPOS_E_ILLEGAL] : window width invalid");
				throw new JposException(JPOS_E_ILLEGAL, "window width invalid");
			}
		}
		try {
			//現在繰り返し中ならば、スレッドを停止
			if((propdata.getMarqueeType() == DISP_MT_NONE)
					|| (propdata.getMarqueeType() == DISP_MT_INIT)){
			}else {
				//繰り返し中
				//スレッドを停止
				logger.debug("Window " + currentThread.getNumber() + " : Thread Stop!!");

				// The run flag is cleared first so run() leaves its loop; the spin waits until
				// run() reports stopThreadEnabledFlag, and only then does endThread drop the
				// thread reference.
				currentThread.setWindowThreadRunFlag(false);
				while (currentThread.getStopThreadEnabledFlag() == false) {
					//スレッドが停止可能になるまで待つ
				}
				//スレッドを終了する
				currentThread.endThread();
				logger.debug("Window " + currentThread.getNumber() + " : Thread is end");
			}
			//更にスレッドを開始するか否かを判定する
			if((marqueeType == DISP_MT_NONE)
					|| (marqueeType == DISP_MT_INIT)) {
				//スレッドを開始しない
			}else {
				//スレッドを開始する
				logger.debug("Window " + currentThread.getNumber() + " : Thread Start!!");
				// The thread is started before the start position is set below; run() waits 10 ms
				// before its first frame.
				currentThread.startThread();
				currentThread.setWindowThreadRunFlag(true);
			}
			// The LIUST53 model has its own clear and frame routines.
			if(lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
				//LIUST-53専用処理
				this.setMarqueeTypeForLIUST53(marqueeType);
			} else {
				// For other models the view data is cleared, the type stored and a start position
				// chosen; the WALK or PLACE frame is then built once, using the Kanji variants in
				// C10 Kanji mode.
				boolean isUpdateWalkRequired = false;
				boolean isUpdatePlaceRequired = false;

				// The old marquee view is cleared before the new type is set, so no frame from the
				// previous type remains.
				currentWindow.clearMarqueeViewData();
				currentWindow.setMarqueeType(marqueeType);
				propdata.setMarqueeType(marqueeType);
				switch (marqueeType) {
					case LineDisplayConst.DISP_MT_NONE:
						//何もしない スクロールしない
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						break;
					case LineDisplayConst.DISP_MT_INIT:
						//何もしない スクロールしない
						currentWindow.setMarqueeViewStartRow(0);
						currentWindow.setMarqueeViewStartColumn(0);
						break;
					// These start positions are stepped each tick by doWalkScroll and
					// doPlaceScroll. Example for WALK UP with viewport height 2 and 6 window rows:
					// start row -2, then the thread counts -1, 0 and on up to 4, and wraps to -1.
					case LineDisplayConst.DISP_MT_UP:
						//上スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(
									-currentWindow.getViewportHeight());
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdateWalkRequired = true;
						} else
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					// WALK DOWN starts at the last window row and counts down; PLACE DOWN starts
					// one past it, at WindowRows.
					case LineDisplayConst.DISP_MT_DOWN:
						//下スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(
									currentWindow.getWindowRows() - 1);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdateWalkRequired = true;
						} else
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows());
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					// Horizontal starts mirror the vertical ones: WALK LEFT starts at minus the
					// viewport width, PLACE LEFT at 0.
					case LineDisplayConst.DISP_MT_LEFT:
						//左スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(
									-currentWindow.getViewportWidth());
							isUpdateWalkRequired = true;
						} else
						{
							//■現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(0);
							isUpdatePlaceRequired = true;
						}
						break;
					// Both RIGHT formats start at the last window column.
					case LineDisplayConst.DISP_MT_RIGHT:
						//右スクロール
						//スクロール内容を設定
						if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
						{
							//現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(
									currentWindow.getWindowColumns() - 1);
							isUpdateWalkRequired = true;
						} else
						{
							//■現在のMarqueeの書き途中の高さを設定
							currentWindow.setMarqueeViewStartRow(0);
							currentWindow.setMarqueeViewStartColumn(
									currentWindow.getWindowColumns() - 1);
							isUpdatePlaceRequired = true;
						}
						break;
					default:
						break;
				}

				// NONE and INIT set neither update flag, so no frame is built for them.
				if (IsC10LIUFlag == true && IsKanjiFlag == true) {
					if (isUpdatePlaceRequired == true) {
						currentWindow.updateMarqueeViewPlaceLIUSTC10();
					}
					if (isUpdateWalkRequired == true) {
						currentWindow.updateMarqueeViewWalkLIUSTC10();
					}
				} else {
					if (isUpdatePlaceRequired == true) {
						currentWindow.updateMarqueeViewPlace();
					}
					if (isUpdateWalkRequired == true) {
						currentWindow.updateMarqueeViewWalk();
					}
				}
			}
		} catch (Exception e) {
			logger.error("<<< setMarqueeType(marqueeType=" + marqueeType
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeType(marqueeType=" + marqueeType + ") [successful]");
		return;
	}

	/**
	 * Same start positions as setMarqueeType, but the LIUST53 clear and frame builders are called
	 * directly in each case.
	 */
	private void setMarqueeTypeForLIUST53(int marqueeType) throws Exception {
		//LIUST-53専用処理
		//■クリアしてスクロールをOFF
		currentWindow.clearMarqueeViewDataForLIUST53();
		currentWindow.setMarqueeType(marqueeType);
		propdata.setMarqueeType(marqueeType);
		switch (marqueeType) {
			case DISP_MT_NONE:
				//何もしない スクロールしない
				currentWindow.setMarqueeViewStartRow(0);
				currentWindow.setMarqueeViewStartColumn(0);
				break;
			case DISP_MT_INIT:
				//何もしない スクロールしない
				currentWindow.setMarqueeViewStartRow(0);
				currentWindow.setMarqueeViewStartColumn(0);
				break;
			case DISP_MT_UP:
				//上スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(-currentWindow.getViewportHeight());
					currentWindow.setMarqueeViewStartColumn(0);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_DOWN:
				//下スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows() - 1);
					currentWindow.setMarqueeViewStartColumn(0);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(currentWindow.getWindowRows());
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_LEFT:
				//左スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(-currentWindow.getViewportWidth());
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//■現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(0);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case DISP_MT_RIGHT:
				//右スクロール
				//スクロール内容を設定
				if (propdata.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK) //IW
				{
					//現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns() - 1);
					//IW
					currentWindow.updateMarqueeViewWalkForLIUST53();
				} else
				{
					//■現在のMarqueeの書き途中の高さを設定
					currentWindow.setMarqueeViewStartRow(0);
					currentWindow.setMarqueeViewStartColumn(currentWindow.getWindowColumns() - 1);
					//IP
					currentWindow.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			default:
				break;
		}
	}

	public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
		// The window thread sleeps this many milliseconds between marquee steps.
		logger.info(">>> setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait + ")");
		// パラメータが正しい値か？
		if (marqueeUnitWait < 0) {
			// param invalid
			logger.error("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait
					+ ")[JPOS_E_ILLEGAL] : param invalid");
			throw new JposException(JPOS_E_ILLEGAL, "param invalid");
		}
		try {
			currentWindow.setMarqueeUnitWait(marqueeUnitWait);
			propdata.setMarqueeUnitWait(marqueeUnitWait);
		} catch (Exception e) {
			logger.error("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait
					+ ")[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
		logger.info("<<< setMarqueeUnitWait(marqueeUnitWait=" + marqueeUnitWait + ") [successful]");
	}

	/**
	 * スクリーンモードを設定します。
	 * 
	 * @param screenMode 
	 * @throws JposException 
	 */
	public void setScreenMode(int screenMode) throws JposException
	{
		// The screen mode can change only while claimed and disabled; the action resizes the
		// device properties and rebuilds the windows, so existing windows and their text are
		// discarded.
		logger.info(">>> setScreenMode(screenMode=" + screenMode + ")");
		if (!propdata.getClaimed())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_NOTCLAIMED] : not claimed!");
			throw new JposException(JPOS_E_NOTCLAIMED, "not claimed!");
		}
		// An enabled device is refused, the opposite of most setters here.
		if (propdata.getDeviceEnabled())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_ILLEGAL] : device enabled!");
			throw new JposException(JPOS_E_ILLEGAL, "device enabled!");
		}
		if (!propdata.getCapScreenMode())
		{
			logger.error("<<< setScreenMode(screenMode=" + screenMode + ")[JPOS_E_ILLEGAL] : not supported.");
			throw new JposException(JPOS_E_ILLEGAL, "not supported.");
		}
		try
		{
			// setScreenModeAction checks the mode range and the character set before changing
			// anything.
			setScreenModeAction(screenMode);
		}
		catch (Exception e)
		{
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error.", e);
		}
		logger.info("<<< setScreenMode(screenMode=" + screenMode + ") [successful]");
	}

	/**
	 * JavaPOS共通設定をします。
	 * 
	 * @param physicalName デバイスサービス名(JavaPOSプロパティ)
	 * @param ec コールバックイベントメソッドセットインターフェース(EventCallbacks)
	 * @exception Exception 
	 */
	private void createClass(String physicalName, EventCallbacks ec) throws Exception
	{
		// Helpers are created in a fixed order: the discernment object identifying physical name,
		// callbacks and model comes first; property data, settings and the event manager are keyed
		// by it; then buffers, tables, listener, health check, device manager, DirectIO and event
		// thread. className tracks the current step for the error log.
		String className = "";
		try
		{
			// 識別クラス
			className = "Discernment class";
			// Each factory call below passes this object as its key, so it must exist before any
			// of them.
			lineDisplayDiscernment = LineDisplayServiceDiscernment.getInstance(physicalName, ec);
			String tmpmodelName = (String) entry.getPropertyValue("modelName");
			if (tmpmodelName == null || tmpmodelName.equals(""))
			{
				// A missing or empty modelName falls back to a fixed default model string.
				tmpmodelName = "LIUST-A10";
			}
			lineDisplayDiscernment.setModelName(tmpmodelName);
			// プロパティ値クラス
			propdata = LineDisplayPropData.getInstance(lineDisplayDiscernment);
			// primitive runs before the settings are read; the arrays below are sized from
			// propdata as it stands then, and open sizes them again after filling propdata from
			// the device manager.
			propdata.primitive(); // プロパティ初期化
			// 設定クラス
			className = "Setting class";
			// The setting object is created from the discernment object and loaded only after
			// setEntry below.
			setting = LineDisplaySettingFactory.getInstance(lineDisplayDiscernment);

			className = "EventManager class";
			eventMgr = LineDisplayEventManagerFactory.getInstance(lineDisplayDiscernment);

			// setEntry must come before retrieveSettingAll, which reads the values that open and
			// claim later query with getSetting.
			setting.setEntry(entry);
			setting.retrieveSettingAll();

			// その他のクラス
			className = "Other";
			currentDescriptor = new char[propdata.getDeviceDescriptors()];
			deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
			// The device buffer starts filled with spaces.
			for (int i = 0; i < deviceViewData.length; i++)
			{
				for (int j = 0; j < deviceViewData[0].length; j++)
				{
					deviceViewData[i][j] = ' ';
				}
			}
			windows = new Hashtable();
			windowThreads = new Hashtable();
			imageTable = new Hashtable();
			// イベントリスナークラス
			className = "EventListener class";
			// The listener receives the callbacks passed to open.
			eventListener = LineDisplayEventListenerFactory.getInstance(lineDisplayDiscernment, ec);
			// CheckHealth機能クラス
			className = "CheckHealth class";
			chkHealth = LineDisplayCheckHealthFactory.getInstance(lineDisplayDiscernment);

			// デバイス制御クラス
			className = "DeviceManager class";
			deviceMgr = LineDisplayDeviceFactory.getInstance(lineDisplayDiscernment);
			// DirectIO制御クラス
			className = "DirectIO class";
			directIO = LineDisplayDirectIOFactory.getInstance(lineDisplayDiscernment);

			// The listener is attached to the event manager after both exist.
			eventMgr.setEventListener(eventListener);
			// The event thread object is only created here; this class does not start it.
			eventThread = LineDisplayEventThreadFactory.getInstance(lineDisplayDiscernment);

			// Array of glyphs supported by the LCDs.
			initializeGlyphTable();
			return;
		}
		catch (Exception ex)
		{
			logger.error("createClass() error : " + ex + ", className = " + className);
			throw ex;
		}
	}

	/**
	 * デバイスを開放します。
	 */
	private void deleteClass()
	{
		// Teardown runs from windows and threads to the discernment object; each helper is dropped
		// through its factory's deleteInstance with the discernment object as key, so that object
		// is deleted last. Exceptions are logged with the step name and swallowed, and
		// nextWindowNo is not reset when a step throws.
		String className = "";
		try
		{
			className = "windows class";
			if (windows != null)
			{
				windows = null;
			}
			className = "windowThreads class";
			if (windowThreads != null)
			{
				windowThreads = null;
			}
			className = "eventThread class";
			if (eventThread != null)
			{
				LineDisplayEventThreadFactory.deleteInstance(lineDisplayDiscernment);
				eventThread = null;
			}
			className = "directIO class";
			if (directIO != null)
			{
				LineDisplayDirectIOFactory.deleteInstance(lineDisplayDiscernment);
				directIO = null;
			}
			className = "deviceMgr class";
			if (deviceMgr != null)
			{
				LineDisplayDeviceFactory.deleteInstance(lineDisplayDiscernment);
				deviceMgr = null;
			}
			className = "chkHealth class";
			if (chkHealth != null)
			{
				LineDisplayCheckHealthFactory.deleteInstance(lineDisplayDiscernment);
				chkHealth = null;
			}
			className = "eventListener class";
			if (eventListener != null)
			{
				LineDisplayEventListenerFactory.deleteInstance(lineDisplayDiscernment);
				eventListener = null;
			}
			className = "eventMgr class";
			if (eventMgr != null)
			{
				LineDisplayEventManagerFactory.deleteInstance(lineDisplayDiscernment);
				eventMgr = null;
			}
			className = "setting class";
			if (setting != null)
			{
				LineDisplaySettingFactory.deleteInstance(lineDisplayDiscernment);
				setting = null;
			}
			className = "propdata class";
			if (propdata != null)
			{
				LineDisplayPropData.deleteInstance(lineDisplayDiscernment);
				propdata = null;
			}
			className = "lineDisplayDiscernment class";
			if (lineDisplayDiscernment != null)
			{
				LineDisplayServiceDiscernment.deleteInstance(lineDisplayDiscernment.getPhysicalName(), lineDisplayDiscernment
						.getEventCallbacks());
				lineDisplayDiscernment = null;
			}
			// Resetting the counter makes the next open create window number 0 again.
			nextWindowNo = 0;
		}
		catch (Exception e)
		{
			// No exception reaches the callers; open and close rely on this during their own error
			// handling.
			logger.error("deleteClass() error : " + className);
		}
	}

	/**
	 * カーソルの絶対座標(row, column)を設定します。 writeDeviceをする前にカーソルの絶対座標を更新する必要があるときに使用
	 * します。(ステートフルな表示処理のため)
	 * より上位の I/Fで発生するカーソル設定後、表示処理が発生するタイミングでカーソルを移動する必要がないため、呼び出し元ではカーソルの設定だけでデバイス
	 * に対して、カーソルコマンド(0x1F + 0x24+…)を発行しません。表示処理させたいタイミングでAccessDeviceRequestの意味で、
	 * 本メソッドを呼び出す事により、カーソルの更新を行います。
	 * 
	 * @param cRow BASE IOに指定されたRow
	 * @param cColumn BASE IOに指定されたColumn
	 * @param win Windowオブジェクト
	 * @throws Exception 
	 */
	private void setCursorPosition(int cRow, int cColumn, LineDisplayWindow win) throws Exception
	{
		// LineDisplayServiceBaseが保持するsetter系の値は全て絶対座標values of the set methodsで保持されている。
		int dRow = cRow + win.getViewportRow() - win.getViewportStartRow();
		// Device position = window position + viewport device origin - viewport start inside the
		// window, applied to row and column alike.
		int dColumn = cColumn + win.getViewportColumn() - win.getViewportStartColumn();

		/*
		 * WD-111ではSWコマンドにてcursor位置の制御を行うコマンドがないのでここでreturnする。
		 */
		if (setting.getSetting("modelName").equals("WD-111"))
		{
			return;
		}
		// 本メソッドではcursorの絶対位置を計算して設定するだけで、cursor自体の表示は行わない
		// ->cursor表示するタイミングではjavaposBase内からlowerClassであるLineDisplayWriteLUT::writeを実行
		// するために本メソッド内で表示処理を行ってしまうと、重複の可能性がある。
		deviceMgr.setDeviceCursor(dRow, dColumn);
	}

	/**
	 * 行列の解析仕様に従って、カーソルの絶対座標(trueCursorRow, trueCursorColumn)を設定します。 そして、setDeviceCursorを行い、
	 * Cursor点灯位置を移動します。
	 * 
	 * @param cRow BASE IOに指定されたRow
	 * @param cColumn BASE IOに指定されたColumn
	 * @param win Windowオブジェクト
	 * @throws Exception 
	 */
	private void setProperCursorPosition(int cRow, int cColumn, LineDisplayWindow win) throws Exception
	{
		// Like setCursorPosition but the result is clamped to the viewport. Example: viewport at
		// device column 0, width 20, start column 0: window column 25 becomes device column 20,
		// the upper limit of the clamp.
		int trueCursorRow = 0;
		int trueCursorColumn = 0;
		trueCursorRow = cRow + win.getViewportRow() - win.getViewportStartRow();
		trueCursorColumn = cColumn + win.getViewportColumn() - win.getViewportStartColumn();
		// viewportにより見えるエリアはviewport の上、下、右と左までのエリア
		if (trueCursorRow < win.getViewportRow())
		{
			// The upper limits are viewport origin plus size, one past the last viewport cell.
			trueCursorRow = win.getViewportRow();
		}
		else if (trueCursorRow > win.getViewportRow() + win.getViewportHeight())
		{
			trueCursorRow = win.getViewportRow() + win.getViewportHeight();
		}
		if (trueCursorColumn < win.getViewportColumn())
		{
			trueCursorColumn = win.getViewportColumn();
		}
		else if (trueCursorColumn > win.getViewportColumn() + win.getViewportWidth())
		{
			trueCursorColumn = win.getViewportColumn() + win.getViewportWidth();
		}

		logger.debug("trueCursorRow=" + trueCursorRow + ", " + "trueCursorColumn=" + trueCursorColumn);
		/*
		 * WD-111ではSWコマンドにてcursor位置の制御を行うコマンドがないのでここでreturnする。
		 */
		if (setting.getSetting("modelName").equals("WD-111"))
		{
			return;
		}
		// 本メソッドではcursorの絶対位置を計算して設定するだけで、cursor自体の表示は行わない
		// ->cursor表示するタイミングではjavaposBase内からlowerClassであるLineDisplayWriteLUT::writeを実行
		// するために本メソッド内で表示処理を行ってしまうと、重複の可能性がある。
		deviceMgr.setDeviceCursor(trueCursorRow, trueCursorColumn);
	}

	/**
	 * この関数は、カレント状態のwindowに引数Dataを引数row, columnの位置から書込みして、その結果 カレント状態のwindowに設定します。
	 * 現在の実機制御の動作は、画面の右下に来たとき、下にデータを上げる機能となっていない。
	 * しかし、マーキーさせるには、この機能が必要なので、この機能を追加させるように改造します
	 * ＃＃＃この関数がそのときに使われる。 また、カレントループエリア以外のデータを表示する過程で、カーソル操作されるデータがカレントループ
	 * エリアを跨がっても、現カーソル位置の制御不可のため、このエリアのはみ出た部分のデータは、表示しないようにする必要がある。
	 * 
	 * @param row distanceFromBase
	 * @param column distanceFromLeft
	 * @param data String
	 * @throws JposException 
	 */
	private void immidiateWriteDevice(int row, int column, String data) throws JposException
	{
		try
		{
			// Writes text starting at row and column: each pass of the loop wraps or scrolls when
			// the cursor is at the row end, writes the part that fits on the row into the window,
			// sends the visible part to the device, and keeps the rest for the next pass.
			logger.debug("Execute adjestWriteDevice : Data=" + data);
			// カレントのwindow中カーソル位置の更新
			currentWindow.updateWindowTmpCursor(row, column);
			// tmpdata holds what is still to write; each loop pass writes the part that fits on
			// the current row and keeps the rest.
			String tmpdata = data;
			String tmpKanjidata = "";

			if ((IsC10LIUFlag && IsKanjiFlag))
			{
				// KanjiString[1] is the Kanji-byte half built by ProcessStringToBytesChar; it is
				// split at the same points as the display text.
				tmpKanjidata = KanjiString[1];
			}

			if (tmpdata.length() > 0)
			{
				while (true)
				{
					// A cursor at column Columns means the previous pass filled the row, so the
					// cursor wraps; on the last row the window first scrolls up one row.
					if (currentWindow.getTmpCursorColumn() == propdata.getColumns())
					// __/row, column以降、表示すべきwindowデータが存在しない
					{
						// 列のあふれの処理、一行分上との置き換え
						if (currentWindow.getTmpCursorRow() >= propdata.getRows() - 1)
						{
							// Scrolling copies each row from the one below and blanks the last
							// row; with no marquee active, all viewport rows are then rewritten on
							// the device.
							for (int i = 0; i < propdata.getRows() - 1; i++)
							{
								if (IsC10LIUFlag && IsKanjiFlag)
								{
									String tmp_kanji = currentWindow.GetKanjiStrFromData(i + 1);
									currentWindow.updataKanjiString(tmp_kanji);
									currentWindow.updateWindowDataLIUSTC10(i, 0, currentWindow.getWindowData()[i + 1]);
								}
								else
								{
									currentWindow.updateWindowData(i, 0, currentWindow.getWindowData()[i + 1]);
								}
							}
							// カレントwindowの最下行を空白で初期化
							if (IsC10LIUFlag && IsKanjiFlag)
							{
								String tmp_kanji = new String(createWhiteSpaceChars(propdata.getColumns()));
								currentWindow.updataKanjiString(tmp_kanji);
								currentWindow.updateWindowDataLIUSTC10(currentWindow.getTmpCursorRow(), 0,
										createWhiteSpaceChars(propdata.getColumns()));

								currentWindow.updateViewportLIUSTC10();
							}
							else
							{
								currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), 0,
										createWhiteSpaceChars(propdata.getColumns()));

								currentWindow.updateViewport();
							}
							deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
							// Only with no marquee is the device repainted; the model is scrolled
							// either way.
							if (propdata.getMarqueeType() == 0) // マーキーなし
							{
								// リアルな画面用データをデバイス座標系で更新 このloop内はデバイス座標系でのview port操作
								int count = 0;
								int targetRow = propdata.getDeviceRows();
								if (propdata.getDeviceRows() - currentWindow.getViewportRow() > currentWindow.getViewportHeight())
								{
									targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight();
								}
								for (int i = currentWindow.getViewportRow(); i < targetRow; i++)
								{
									String tmp;
									if (IsC10LIUFlag && IsKanjiFlag)
									{
										tmp = currentWindow.GetViewPortKanjiString(count);
									}
									else
									{
										tmp = String.valueOf(currentWindow.getViewportData()[count]);
									}
									deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn());
									deviceMgr.writeDevice((convertToBytes(tmp.toString())));
									count++;
								}
							}
						}
						// __/カレントwindowの範囲内でカーソルを1行下げにして、列開始位置=0に戻すだけの場合
						currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
						// After the wrap the column is 0 and the row is the next one the window
						// gives.
						currentWindow.setTmpCursorColumn(0);
					}
					// カーソル位置をセットするだけです、表示処理は行わない
					setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), currentWindow);
					// overlength_w counts the characters that do not fit before the row end.
					// Example: 20 columns, cursor at column 15, 8 characters: overlength 3, so 5
					// are written now, the cursor is set to 20, and the next pass wraps and writes
					// the other 3.
					int overlength_w = tmpdata.length() - (propdata.getColumns() - currentWindow.getTmpCursorColumn());
					String cst_w = "", cst_rest = "", kj_w = "", kj_rest = "";
					if (overlength_w > 0) // ＃＃＃ループエリア以外のところの部分文字列データ
					{
						if (IsC10LIUFlag && IsKanjiFlag)
						{
							// In Kanji mode the split point is recomputed by GetOverlengthValue
							// and the Kanji half is cut at the same point.
							overlength_w = currentWindow.GetOverlengthValue(tmpdata.toCharArray(), overlength_w);
							kj_w = tmpKanjidata.substring(0, tmpKanjidata.length() - overlength_w);
							kj_rest = tmpKanjidata.substring(tmpKanjidata.length() - overlength_w, tmpKanjidata.length());
						}
						cst_w = tmpdata.substring(0, tmpdata.length() - overlength_w);
						cst_rest = tmpdata.substring(tmpdata.length() - overlength_w, tmpdata.length()); // rest,
																											// exceededAreaData
					}
					else
					{
						cst_w = tmpdata;
						cst_rest = "";
						if (IsC10LIUFlag && IsKanjiFlag)
						{
							kj_w = tmpKanjidata;
							kj_rest = "";
						}
					}
					// The window copy is updated before the visible part is read back for the
					// device.
					if (IsC10LIUFlag && IsKanjiFlag)
					{
						currentWindow.updataKanjiString(kj_w);
						currentWindow.updateWindowDataLIUSTC10(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),
								cst_w.toCharArray());
						currentWindow.updateViewportLIUSTC10();
					}
					else
					{
						currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w
								.toCharArray());
						currentWindow.updateViewport();
					}
					deviceViewData = currentWindow.updateDeviceViewData(deviceViewData, propdata);
					String cst_v;

					if (IsC10LIUFlag && IsKanjiFlag)
					{

						cst_v = currentWindow.getDisplayDataLIUSTC10(cst_w.length()); // ループエリアとデータのところと比べたら、はみ出さないデー
					}
					else
					{
						cst_v = currentWindow.getDisplayData(cst_w.length()); // ループエリアとデータのところと比べたら、はみ出さないデー
					}

					// Device output happens only with no marquee and only for the part the window
					// reports as visible; the window model is updated either way.
					if ((propdata.getMarqueeType() == 0) && (!cst_v.equals("")))
					{
						deviceMgr.writeDevice((convertToBytes(cst_v)));
					}
					logger.debug("writeDevice = " + cst_v);
					tmpdata = cst_rest;
					if (IsC10LIUFlag && IsKanjiFlag)
					{
						tmpKanjidata = kj_rest;
					}
					// When everything fit, the cursor ends just after the written text and the
					// method returns; otherwise the column is pinned at Columns to force the wrap
					// on the next pass.
					if (overlength_w <= 0)
					{
						currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + cst_w.length());
						return;
					}
					currentWindow.setTmpCursorColumn(propdata.getColumns());
				}
			}
			return;
		}
		catch (Exception e)
		{
			logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.", e);
			throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
		}
	}

	/* ***********************************************************************/
	/* スレッド管理 */
	/* ***********************************************************************/
	private class WindowThread implements Runnable{
		/**
		 * Each WindowThread serves one window: it runs that window's marquee while its type is UP,
		 * DOWN, LEFT or RIGHT, and otherwise drains its teletype queue one character at a time.
		 * Callers start it with startThread and stop it by clearing windowThreadRunFlag or with
		 * endThread.
		 */
		private LineDisplayWindow win;
		/**
		 * thr is null whenever the thread is not meant to run; endThread sets it to null without
		 * joining the old thread.
		 */
		private Thread thr;
		/**
		 * The two volatile flags carry stop requests in and the stopped state out across threads;
		 * stopThreadEnabledFlag is true whenever run() is not inside its loop.
		 */
		private volatile boolean windowThreadRunFlag 		= false;
		private volatile boolean stopThreadEnabledFlag 		= false;
		/**
		 * teleTypeRunFlag is set by displayText and displayTextAt and cleared by run() once the
		 * queue is empty.
		 */
		private boolean teleTypeRunFlag 			= false;
		/**
		 * The queue holds TeleTypeDisplayData items; Vector's methods are synchronized, and the
		 * head item is read and removed while holding the mutex.
		 */
		private Vector teleTypeQueue;
		@SuppressWarnings("unused")
		private boolean marqueeRepeatFlag 			= false;
		
		
		public WindowThread(LineDisplayWindow wn){
			this.win = wn;
			// Starts true because no run loop exists yet, so the first displayText does not spin
			// waiting for a stop.
			this.stopThreadEnabledFlag = true;
			this.teleTypeQueue = new Vector();
		}

		@Override
		public void run() {
			try {
				// run() first sleeps 10 ms; displayText sets the teletype and run flags around
				// startThread, and the loop reads them only after this pause.
				Thread.sleep(10);
				if(!(lineDisplayDiscernment.getModelName().equals("LIUST-53")))
				{
					logger.debug("run() is being executed.");

					stopThreadEnabledFlag = false;

					while( windowThreadRunFlag )
					{
						// Marquee 実行
						try {
							// The marquee branch holds the mutex while it draws a frame and
							// advances the position, then sleeps outside the lock so other calls
							// can proceed between frames.
							if ( win.getMarqueeType() == LineDisplayConst.DISP_MT_UP
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_DOWN 
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_LEFT 
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_RIGHT ) {
								synchronized(mutex)
								{
									logger.debug("MarqueeThread is running.");
									logger.debug("MarqueeUnitWait=" + propdata.getMarqueeUnitWait());

									doMarqueeViewUpdate();
									
									if(win.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK)
									{
										logger.debug("doWalkScroll is running.");
										doWalkScroll(win.getMarqueeType());
									}
									else
									{
										logger.debug("doPlaceScroll is running.");
										doPlaceScroll(win.getMarqueeType());
									}
								}

								// After a pass wraps around, the next sleep is MarqueeRepeatWait
								// once; every other step sleeps MarqueeUnitWait.
								if(marqueeRepeatFlag)
								{
									Thread.sleep(win.getMarqueeRepeatWait());
									marqueeRepeatFlag = false;
								}
								else
								{	
									Thread.sleep(win.getMarqueeUnitWait());
								}
							}
							// TeleType 実行
							else {
								// Without a scrolling marquee the loop serves teletype text,
								// pausing 1 ms each pass.
								logger.debug("TeleTypeThread is running.");
								logger.debug("teleTypeQueue size=" + teleTypeQueue.size());
								// 処理待ち（各スレッドに処理時間を作る）
								Thread.sleep(1);

								if(teleTypeRunFlag)
								{
									// The head item is taken under the mutex but written without
									// holding it, since teleTypeWriteDevice takes the mutex per
									// character and sleeps between characters.
									if(!teleTypeQueue.isEmpty())
									{
										TeleTypeDisplayData displayData;
										synchronized(mutex)
										{
											displayData = (TeleTypeDisplayData)teleTypeQueue.firstElement();
											logger.debug("teleTypeQueue is picked out");
										}

										// In C10 Kanji mode the queued Kanji strings go to the
										// Kanji writer.
										if(IsC10LIUFlag && IsKanjiFlag) {
											teleTypeWriteDeviceLIUSTC10( displayData.getDisplayRow()
									  				                       , displayData.getDisplayColumn()
									  				                       , displayData.getDisplayData()
									  				                       , displayData.getDisplayKanji()
					                                    			 );
										}
										else {
											teleTypeWriteDevice( displayData.getDisplayRow()
									  				                       , displayData.getDisplayColumn()
									  				                       , displayData.getDisplayData()
					                                    			 );
										}
										logger.debug("teleTypeWriteDevice is executed");

										synchronized(mutex)
										{
											teleTypeQueue.removeElement(displayData);
											logger.debug("teleTypeQueue is removed");
										}
									}
									else
									{
										logger.debug("teleTypeRunFlag set false");
										// Once the queue is empty the flag drops, and the next
										// pass breaks out of the loop, ending the thread;
										// displayText restarts it when new text arrives.
										teleTypeRunFlag = false;
									}
								}
								else
								{
									// no marquee and no teletype running: the thread ends
									break;
								}
							}
						} catch ( JposException ex ) {
							// A JposException in one step is logged and the loop continues.
							logger.error( "Window " + win.getWindowNumber() + " : Thread is error." );
						}
					}
					logger.debug("Window : " + win.getWindowNumber() + " ,stopThreadEnabledFlag = true");
					// Marks the thread as stopped after a normal loop exit, so callers spinning on
					// getStopThreadEnabledFlag can proceed.
					stopThreadEnabledFlag = true;
				}
				else {
					runForLIUST53();
				}
			}
			catch( InterruptedException ex ) {
				// An interrupt from release, claim cleanup, checkHealth or initializeWindow ends
				// the thread and marks it stopped.
				logger.debug("Window " + win.getWindowNumber() + " : Thread is stopping.");
				stopThreadEnabledFlag = true;

			}
			catch (NullPointerException ex) {
				// Other failures also end the thread and mark it stopped, so callers waiting on
				// the flag are not left spinning.
				logger.debug("Window " + win.getWindowNumber() + " : Thread is NullPointerException error. : " + ex);
				stopThreadEnabledFlag = true;
			}
			catch( Exception ex ) {
				logger.error( "Window " + win.getWindowNumber() + " : Thread is internal error. : " + ex );
				stopThreadEnabledFlag = true;

			}
		}


		/**
		 * Same loop as run() with the LIUST53 frame and teletype routines; the queued attribute is
		 * passed on to the writer.
		 */
		private void runForLIUST53() throws Exception {
				logger.debug("run() is being executed.");

				stopThreadEnabledFlag = false;

				while( windowThreadRunFlag )
				{
					// Marquee 実行
					try {
						if ( win.getMarqueeType() == LineDisplayConst.DISP_MT_UP
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_DOWN 
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_LEFT 
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_RIGHT ) {
							synchronized(mutex)
							{
								logger.debug("MarqueeThread is running.");
								logger.debug("MarqueeUnitWait=" + propdata.getMarqueeUnitWait());

								doMarqueeViewUpdateForLIUST53();
								
								if(win.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK)
								{
									logger.debug("doWalkScrollForLIUST53 is running.");
									doWalkScrollForLIUST53(win.getMarqueeType());
								}
								else
								{
									logger.debug("doPlaceScrollForLIUST53 is running.");
									doPlaceScrollForLIUST53(win.getMarqueeType());
								}
							}

							if(marqueeRepeatFlag)
							{
								Thread.sleep(win.getMarqueeRepeatWait());
								marqueeRepeatFlag = false;
							}
							else
							{	
								Thread.sleep(win.getMarqueeUnitWait());
							}
						}
						// TeleType 実行
						else {
							logger.debug("TeleTypeThread is running.");
							logger.debug("teleTypeQueue size=" + teleTypeQueue.size());
							// 処理待ち（各スレッドに処理時間を作る）
							Thread.sleep(1);

							if(teleTypeRunFlag)
							{
								if(!teleTypeQueue.isEmpty())
								{
									TeleTypeDisplayData displayData;
									synchronized(mutex)
									{
										displayData = (TeleTypeDisplayData)teleTypeQueue.firstElement();
										logger.debug("teleTypeQueue is picked out");
									}

									teleTypeWriteDeviceForLIUST53( displayData.getDisplayRow()
							  				                       , displayData.getDisplayColumn()
							  				                       , displayData.getDisplayData()
							  				                       , displayData.getDisplayAttribute()
			                                    			 );
									logger.debug("teleTypeWriteDeviceForLIUST53 is executed");

									synchronized(mutex)
									{
										teleTypeQueue.removeElement(displayData);
										logger.debug("teleTypeQueue is removed");
									}
								}
								else
								{
									logger.debug("teleTypeRunFlag set false");
									teleTypeRunFlag = false;
								}
							}
							else
							{
								// no marquee and no teletype running: the thread ends
								break;
							}
						}
					} catch ( JposException ex ) {
						logger.error( "Window " + win.getWindowNumber() + " : Thread is error." );
					}
				}
				logger.debug("Window : " + win.getWindowNumber() + " ,stopThreadEnabledFlag = true");
				stopThreadEnabledFlag = true;
		}

		/**
		 * A new Thread is created on each call, so a stopped WindowThread can be started again.
		 */
		public void startThread()throws Exception
		{
			windowThreadRunFlag = true;
			thr = new Thread( this );
			thr.start();
		}

		/**
		 * endThread only clears the run flag and the reference; the old thread ends on its own
		 * when it next tests the flag, and a teletype write in progress returns at its next
		 * character.
		 */
		public void endThread()throws Exception
		{
			windowThreadRunFlag = false;
			thr = null;
			logger.debug("WindowThread : Window " + win.getWindowNumber() + " : Thread is end");
		}

		public LineDisplayWindow getWindow()
		{
			return win;
		}

		public int getNumber()
		{
			return win.getWindowNumber();
		}

		/**
		 * Items are appended, so the queue is served first in, first out.
		 */
		public void addQueue(Object ob)throws Exception{
			teleTypeQueue.add(ob);
		}

		public boolean isEmpty()
		{
			return teleTypeQueue.isEmpty();
		}

		public void setTeleTypeFlag(boolean fl)throws Exception{
			teleTypeRunFlag = fl;
		}

		public boolean getTeleTypeFlag()
		{
			return teleTypeRunFlag;
		}

		public void setMarqueeRepeatFlag(boolean fl)throws Exception {
			marqueeRepeatFlag = fl;
		}

		public boolean getMarqueeRepeatFlag()
		{
			return marqueeRepeatFlag;
		}

		public void setWindowThreadRunFlag(boolean fl)throws Exception {
			windowThreadRunFlag = fl;
		}

		public boolean getWindowThreadRunFlag()
		{
			return windowThreadRunFlag;
		}

		public boolean getStopThreadEnabledFlag(){
			return stopThreadEnabledFlag;
		}

		/**
		 * Writes one character per step while holding the mutex, then sleeps InterCharacterWait
		 * outside it; the loop stops early when the run flag is cleared.
		 */
		private void teleTypeWriteDevice( int row, int column, String data )throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				logger.debug("teletypeWriteDevice() : Data="+data);
				
				// Only the window's own columns and rows are used for wrapping, not propdata's.
				for(int k=0;k<data.length();k++)
				{
					synchronized(mutex) {
						if(!windowThreadRunFlag)
						{
							return;
						}
						
						char tmpdata = data.charAt(k);

						// Reaching the window width wraps to column 0 of the next row; on the last
						// row the window scrolls up one row first and the whole viewport is
						// repainted.
						if ( tmpCursorColumn == win.getWindowColumns() )
						{
							if ( tmpCursorRow >= (win.getWindowRows()-1) ) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
								}   	
								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()) );
			
								win.updateViewport();

								int count =0;
								int targetRow = propdata.getDeviceRows();

								if(propdata.getDeviceRows()-win.getViewportRow() > win.getViewportHeight())
								{
									targetRow = win.getViewportRow()+win.getViewportHeight();
								}

								for(int i=win.getViewportRow();i<targetRow;i++)
								{
									String tmp = String.valueOf(win.getViewportData()[count]);
									deviceMgr.setDeviceCursor(i,win.getViewportColumn()); 
									deviceMgr.writeDevice(convertToBytes(tmp.toString()));
									count++;
								}
							}
							if ( tmpCursorRow < (win.getWindowRows()-1) ) 
							{
								tmpCursorRow++;
							}
			
							tmpCursorColumn=0;
						}

						// Each character is written to the window as a one-element array at the
						// current position.
						char[] tmpdata_c = new char[1];
						tmpdata_c[0] = tmpdata;

						win.updateWindowData(tmpCursorRow,tmpCursorColumn,tmpdata_c);

						win.updateViewport();

						// The character is sent only when its window position lies inside the
						// viewport, so text written to a hidden part of a larger window changes
						// only the model.
						if ( tmpCursorColumn >= win.getViewportStartColumn()
		                    && tmpCursorColumn < (win.getViewportStartColumn()+win.getViewportWidth() )
		                    && tmpCursorRow >= win.getViewportStartRow()
		                    && tmpCursorRow < (win.getViewportStartRow()+win.getViewportHeight() )
		                   )
				    	{
					        setProperCursorPosition(tmpCursorRow,tmpCursorColumn,win);

					        // With conversion on, the character goes through convertToBytes;
					        // otherwise its low 8 bits are sent as one byte.
					        if(IsStrConvert)
					        {
								String tmp_str = String.valueOf(tmpdata);
							    deviceMgr.writeDevice(convertToBytes(tmp_str));
			                }
			                else
			                {
								deviceMgr.writeDevice((byte)tmpdata);
			                }
				        }
            			tmpCursorColumn++;
						deviceViewData = win.updateDeviceViewData( deviceViewData,propdata );
					}
					// The sleep happens after the lock is released, so other calls can take the
					// mutex between characters.
					Thread.sleep(win.getInterCharacterWait());
				}
			}
			catch ( InterruptedException e )
			{
				// An interrupt during the sleep ends this text early; run() then keeps looping
				// until its flag is cleared.
				logger.debug("Thread Stop Interruption is occured :" + e);
			}
			catch ( Exception e )
			{
				logger.error("teletypeWriteDevice Exception:" + e);
			}
		}
		
		/**
		 * Like teleTypeWriteDevice but on escape-stripped characters with per-character
		 * attributes: wide characters take two columns, CR returns to column 0, and LF moves down
		 * a row or scrolls on the last row.
		 */
		private void teleTypeWriteDeviceForLIUST53( int row, int column, String data, int attr )throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				logger.debug("teletypeWriteDevice() : Data="+data);
				
				// The escape-stripped characters and their attributes are built once, before the
				// loop.
				char[] chardata = StringToWindowData(data);
				LIUST53CharaAttr[] attrdata = StringToWindowAttr(data,attr);
				
				for(int k=0;k<chardata.length;k++)
				{
					synchronized(mutex) {
						if(!windowThreadRunFlag)
						{
							return;
						}
						
						char tmpdata = chardata[k];
						LIUST53CharaAttr tempattr = attrdata[k];

						if ( tmpCursorColumn == win.getWindowColumns() )
						{
							if ( tmpCursorRow >= (win.getWindowRows()-1) ) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
									win.updateWindowAttr(i,0,win.getWindowAttr()[i+1]);
								}
								
								LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[win.getWindowColumns()];
								for(int c=0;c<tmp_a.length;c++)
								{
									tmp_a[c] = new LIUST53CharaAttr();	
								}

								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()));
								win.updateWindowAttr(tmpCursorRow,0,tmp_a);

								win.updateViewportForLIUST53();

								int count =0;
								int targetRow = propdata.getDeviceRows();

								if(propdata.getDeviceRows()-win.getViewportRow() > win.getViewportHeight())
								{
									targetRow = win.getViewportRow()+win.getViewportHeight();
								}

								for(int i=win.getViewportRow();i<targetRow;i++)
								{
									char[] tmpchar = win.getViewportData()[count];
									LIUST53CharaAttr[] tmpattr = win.getViewAttr()[count];
									int tmpcol = 0;
									int c;
									
									for(c=0;c<tmpchar.length;c++)
									{
										if(tmpchar[c]>255)
										{
											tmpcol+=2;
										}
										else
										{
											tmpcol++;
										}
										if(tmpcol>=tmpchar.length)
										{
											break;
										}
									}
									
									char[] tmpchar2 = new char[c+1];
									LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c+1];

									for(int j=0;j<tmpchar2.length;j++)
									{
										tmpchar2[j] = tmpchar[j];
										tmpattr2[j] = tmpattr[j];
									}
									deviceMgr.setDeviceCursor(i,win.getViewportColumn());

									deviceMgr.writeDevice(getWriteDeviceCommand( tmpchar2 , tmpattr2 ));
									count++;
								}
							}
							if ( tmpCursorRow < (win.getWindowRows()-1) ) 
							{
								tmpCursorRow++;
							}
			
							tmpCursorColumn=0;
						}
						

						char[] tmpdata_c = new char[1];
						// ウィンドウの属性を変更
						LIUST53CharaAttr[] tempattr_c = new LIUST53CharaAttr[1];
						for(int c=0;c<tempattr_c.length;c++)
						{
							tempattr_c[c] = new LIUST53CharaAttr();	
						}
						tmpdata_c[0] = tmpdata;
						tempattr_c[0] = tempattr;

						// CR and LF are stored as spaces in the window data but still sent to the
						// device as CR and LF.
						if(tmpdata == '\r' || tmpdata == '\n')
						{
							tmpdata_c[0] = ' ';
						}
						
						int tmpCursorColumnChars=0;
						int clmcnt=0;
						// Turns the cursor column into a character index in the row, counting wide
						// characters as two columns. Example: a row starting with one wide
						// character then "AB": column 3 gives index 2, column 2 gives index 1,
						// column 0 gives 0.
						char[] tmpwindata = win.getWindowData()[tmpCursorRow];
						for(tmpCursorColumnChars=0;tmpCursorColumnChars<tmpwindata.length;tmpCursorColumnChars++)
						{
							if(tmpwindata[tmpCursorColumnChars]>255)
							{
								clmcnt+=2;
							}
							else
							{
								clmcnt++;
							}
							if(clmcnt>=tmpCursorColumn)
							{
								tmpCursorColumnChars++;
								break;
							}
						}
						
						// Column 0 always maps to index 0, since the loop above reaches at least
						// one column before it can break.
						if(tmpCursorColumn == 0)
						{
							tmpCursorColumnChars=0;
						}

						win.updateWindowData(tmpCursorRow,tmpCursorColumnChars,tmpdata_c);
						win.updateWindowAttr(tmpCursorRow,tmpCursorColumnChars,tempattr_c);

						win.updateViewportForLIUST53();

						if ( tmpCursorColumn >= win.getViewportStartColumn()
		                    && tmpCursorColumn < (win.getViewportStartColumn()+win.getViewportWidth() )
		                    && tmpCursorRow >= win.getViewportStartRow()
		                    && tmpCursorRow < (win.getViewportStartRow()+win.getViewportHeight() )
		                   )
				    	{
					        setProperCursorPosition(tmpCursorRow,tmpCursorColumn,win);

					         
					        // Bitmap-marked characters are not sent here; only text goes to the
					        // device.
					        if(!(tempattr_c[0].isBitmap()))
					        {
					        	// 改行コード変換
					        	if(tmpdata == '\r')
					        	{
					        		tmpdata_c[0] = '\r';
					        	}
					        	else if(tmpdata == '\n')
					        	{
					        		tmpdata_c[0] = '\n';
					        	}
				                deviceMgr.writeDevice(getWriteDeviceCommand( tmpdata_c , tempattr_c ));
				            }
			            }

						// An LF on the last row scrolls the window up with attributes, without
						// repainting the device; on other rows it moves one row down.
						if( tmpdata == '\n' && !(tempattr_c[0].isBitmap()) )
						{
							if (tmpCursorRow >= (win.getWindowRows()-1)) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
									win.updateWindowAttr(i,0,win.getWindowAttr()[i+1]);
								}

								LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[win.getWindowColumns()];
								for(int c=0;c<tmp_a.length;c++)
								{
									tmp_a[c] = new LIUST53CharaAttr();	
								}
								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()) );
								win.updateWindowAttr(tmpCursorRow,0,tmp_a);
								win.updateViewportForLIUST53();
							}
							else
							{
								tmpCursorRow++;
							}
						}
						else if( tmpdata == '\r' && !(tempattr_c[0].isBitmap()) )
						{
							tmpCursorColumn=0;
						}
						else
						{
							// The column advances by two for characters above 255 and by one
							// otherwise.
							if(tmpdata_c[0]>255)
							{
								tmpCursorColumn+=2;
							}
							else
							{
								tmpCursorColumn+=1;
							}							
						}
						deviceViewData = win.updateDeviceViewData( deviceViewData,propdata );
					}
					// The sleep runs outside the lock, as in teleTypeWriteDevice.
					Thread.sleep(win.getInterCharacterWait());
				}
			}
			catch ( InterruptedException e )
			{
				logger.debug("Thread Stop Interruption is occured :" + e);
			}
			catch ( Exception e )
			{
				logger.error("teletypeWriteDevice Exception:" + e);
			}
		}

		/**
		 * C10 Kanji teletype: each step places one character, or a double-byte pair together,
		 * through getTeletypeString, and writes the display bytes and, when present, the Kanji
		 * bytes.
		 */
		private void teleTypeWriteDeviceLIUSTC10(
				int row, int column, String data, String[] kanjiString) throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				char[][] tmpdata;
				LineDisplayService.logger.debug
					("teleTypeWriteDeviceLIUSTC10() : Data=" + data);
				for (int k=0;k<data.length();k++) {
					synchronized(LineDisplayService.mutex) {
						if (!this.windowThreadRunFlag) {
							return;
						}

						// Looks ahead one character so that a double-byte pair can be placed
						// together. kanjiString[1] is the conversion queued with data, so it is as
						// long as data.
						tmpdata = new char[2][2];
						tmpdata[0][0] = data.charAt(k);
						tmpdata[1][0] = kanjiString[1].charAt(k);
						if (k + 1 < data.length()) {
							tmpdata[0][1] = data.charAt(k+1);
							tmpdata[1][1] = kanjiString[1].charAt(k+1);
						}
						// Column Check
						if (tmpCursorColumn == this.win.getWindowColumns()) {
							// Last Column ?
							if (tmpCursorRow >= this.win.getWindowRows() - 1) {
								// Last Row
								// Do Scroll
								for(int i=0; i < this.win.getWindowRows() - 1; i++) {
									//create DBCS string
									String tmp_kanji =
										this.win.GetKanjiStrFromData(i + 1);
									this.win.updataKanjiString(tmp_kanji);
									this.win.updateWindowDataLIUSTC10(i, 0,
										this.win.getWindowData()[i+1]);
								}
								String tmp_kanji = new String(
									LineDisplayService.this.createWhiteSpaceChars
									(this.win.getWindowColumns()));
								this.win.updataKanjiString(tmp_kanji);
								this.win.updateWindowDataLIUSTC10(tmpCursorRow, 0,
									LineDisplayService.this.createWhiteSpaceChars
									(this.win.getWindowColumns()));
								// Update Viewport
								this.win.updateViewportLIUSTC10();
								// Write Viewport
								int targetRow =
									LineDisplayService.this.propdata.getDeviceRows();
								if (targetRow - this.win.getViewportRow()
										> this.win.getViewportHeight()) {
									targetRow = this.win.getViewportRow() +
										this.win.getViewportHeight();
								}
								int count = 0;
								for (int i = this.win.getViewportRow();
										i < targetRow; i++) {
									String tmp =
										this.win.GetViewPortKanjiString(count);
									LineDisplayService.this.deviceMgr.setDeviceCursor(
										i, this.win.getViewportColumn());
									LineDisplayService.this.deviceMgr.writeDevice(
										LineDisplayService.this.convertToBytes(tmp));
									count++;
								}
							}
							if (tmpCursorRow < this.win.getWindowRows() - 1) {
								tmpCursorRow++;
							}
							tmpCursorColumn = 0;
						}
						//get teletype string
						char[][] tmpdata_c =
							LineDisplayService.this.getTeletypeString
							(tmpdata, tmpCursorColumn, this.win.getWindowColumns());
						// update Kanji String
						String teleKanji = new String(tmpdata_c[1]);
						// The Kanji bytes for this step go to the window before the display bytes
						// are stored.
						this.win.updataKanjiString(teleKanji);
						//update win
						this.win.updateWindowDataLIUSTC10
							(tmpCursorRow, tmpCursorColumn, tmpdata_c[0]);
						//update viewport
						this.win.updateViewportLIUSTC10();
						//check viewport
						if (tmpCursorColumn >= this.win.getViewportStartColumn() &&
							tmpCursorColumn < this.win.getViewportStartColumn()
								+ this.win.getViewportWidth()
							&& tmpCursorRow >= this.win.getViewportStartRow() &&
							tmpCursorRow < this.win.getViewportStartRow()
								+ this.win.getViewportHeight()) {
							String tmp = String.valueOf(tmpdata_c[0]);
							// The Kanji bytes are appended to the output only when both are
							// non-space.
							if (tmpdata_c[0].length > 1
								&& tmpdata_c[1][0] != ' '
								&& tmpdata_c[1][1] != ' ') {

								tmp = tmp + String.valueOf(tmpdata_c[1]);
							}
							//write viewport
							LineDisplayService.this.setProperCursorPosition(
								tmpCursorRow, tmpCursorColumn, this.win);
							LineDisplayService.this.deviceMgr.writeDevice(
								LineDisplayService.this.convertToBytes(tmp));
						}
						// A pair advances the column by two and skips its second byte; a pair that
						// would start in the last column comes back as a space, so k-- retries the
						// same byte. Example: window 20 columns, lead byte at column 19: a space
						// is written at 19, the column becomes 20, and the next step wraps and
						// places the pair at row+1, column 0.
						tmpCursorColumn += tmpdata_c[0].length;
						if (tmpdata_c[0].length > 1) {
							k++;
						} else if (tmpdata_c[0][0] == ' '
							&& tmpdata[0][0] != ' ') {
								k--;
						}
						LineDisplayService.this.deviceViewData =
							this.win.updateDeviceViewData
							(LineDisplayService.this.deviceViewData,
								LineDisplayService.this.propdata);
					}
					Thread.sleep(this.win.getInterCharacterWait());
				}
			} catch (InterruptedException e) {
				LineDisplayService.logger.debug
					("Thread Stop Interruption is occured :" + e);
			} catch (Exception e) {
				LineDisplayService.logger.error
					("teleTypeWriteDeviceLIUSTC10 Exception:" + e);
			}
		}

		/**
		 * Advances the walk marquee one step. Directions 1 to 4 are the marquee types UP, DOWN,
		 * LEFT and RIGHT that run() passes in; reaching the end wraps and sets marqueeRepeatFlag,
		 * so the next sleep is the repeat wait.
		 */
		private void doWalkScroll(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() -
								this.win.getViewportHeight()) {
					this.win.setMarqueeViewStartRow(
						-this.win.getViewportHeight() + 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
				}
				break;
			case 2:
				// DOWN counts down to 0 and then wraps to WindowRows-1.
				if (this.win.getMarqueeViewStartRow() < 1) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
				}
				break;
			case 3:
				// LEFT counts columns up to WindowColumns minus the viewport width and wraps to
				// minus the viewport width plus one, mirroring UP.
				if (this.win.getMarqueeViewStartColumn() >=
					this.win.getWindowColumns() - this.win.getViewportWidth()) {

					this.win.setMarqueeViewStartColumn(
						-this.win.getViewportWidth() + 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
				}
				break;
			case 4:
				// RIGHT counts down to 0 and wraps to the last window column.
				if (this.win.getMarqueeViewStartColumn() < 1) {
					this.win.setMarqueeViewStartColumn(
						this.win.getWindowColumns() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
				}
				break;
			default:
				break;
			}
			// The frame for the new position is built once after the step, using the Kanji variant
			// in C10 Kanji mode.
			if (IsC10LIUFlag &&	IsKanjiFlag) {
				this.win.updateMarqueeViewWalkLIUSTC10();
			} else {
				this.win.updateMarqueeViewWalk();
			}
		}

		/**
		 * Same stepping as doWalkScroll, with the LIUST53 frame builder called in each branch.
		 */
		private void doWalkScrollForLIUST53(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() -
								this.win.getViewportHeight()) {
					this.win.setMarqueeViewStartRow(
						-this.win.getViewportHeight() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() < 1) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
					this.win.getWindowColumns() - this.win.getViewportWidth()) {
					this.win.setMarqueeViewStartColumn(
						-this.win.getViewportWidth() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() < 1) {
					this.win.setMarqueeViewStartColumn(
						this.win.getWindowColumns() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
					this.win.updateMarqueeViewWalkForLIUST53();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Place marquee steps: UP counts 0 to WindowRows-1 and wraps to 0; DOWN counts down to 0
		 * and wraps to WindowRows-1; LEFT and RIGHT do the same with columns. Example: 3 rows, UP:
		 * 0, 1, 2, then 0 with the repeat flag set.
		 */
		private void doPlaceScroll(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() - 1) {
					this.win.setMarqueeViewStartRow(0);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() <= 0) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
							this.win.getWindowColumns() - 1) {
					this.win.setMarqueeViewStartColumn(0);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() <= 0) {
					this.win.setMarqueeViewStartColumn(this.win.getWindowColumns() - 1);
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
				}
				break;
			default:
				break;
			}
			if (IsC10LIUFlag && IsKanjiFlag) {
				this.win.updateMarqueeViewPlaceLIUSTC10();
			} else {
				this.win.updateMarqueeViewPlace();
			}
		}

		/**
		 * Same stepping as doPlaceScroll, with the LIUST53 frame builder called in each branch.
		 */
		private void doPlaceScrollForLIUST53(int direction) throws Exception {
			switch(direction) {
			case 1:
				if (this.win.getMarqueeViewStartRow() >=
							this.win.getWindowRows() - 1) {
					this.win.setMarqueeViewStartRow(0);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() + 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 2:
				if (this.win.getMarqueeViewStartRow() <= 0) {
					this.win.setMarqueeViewStartRow(this.win.getWindowRows() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartRow(
						this.win.getMarqueeViewStartRow() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 3:
				if (this.win.getMarqueeViewStartColumn() >=
							this.win.getWindowColumns() - 1) {
					this.win.setMarqueeViewStartColumn(0);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() + 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			case 4:
				if (this.win.getMarqueeViewStartColumn() <= 0) {
					this.win.setMarqueeViewStartColumn(this.win.getWindowColumns() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
					this.marqueeRepeatFlag = true;
				} else {
					this.win.setMarqueeViewStartColumn(
						this.win.getMarqueeViewStartColumn() - 1);
					this.win.updateMarqueeViewPlaceForLIUST53();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Copies the marquee view into the device buffer and writes each viewport row to the
		 * device, clamped to the device height as in scrollText.
		 */
		private void doMarqueeViewUpdate() throws Exception {
			LineDisplayService.this.deviceViewData =
				this.win.updateDeviceMarqueeViewData(
					LineDisplayService.this.deviceViewData, propdata);
			int count = 0;
			//display data
			int targetRow =
				LineDisplayService.this.propdata.getDeviceRows();
			if (LineDisplayService.this.propdata.getDeviceRows() -
				this.win.getViewportRow() > this.win.getViewportHeight()) {
				targetRow =
					this.win.getViewportRow() + this.win.getViewportHeight();
			}
			for (int i = this.win.getViewportRow(); i < targetRow; i++) {
				String tmp;
				//create display data (=Character string)
				if (IsC10LIUFlag &&
					IsKanjiFlag) {
					tmp = this.win.GetMarqueeKanjiString(count);
				} else {
					tmp = String.valueOf(
						this.win.getMarqueeViewData()[count]);
				}
				LineDisplayService.this.deviceMgr.setDeviceCursor(
						i, this.win.getViewportColumn());
				LineDisplayService.this.deviceMgr.writeDevice(
					LineDisplayService.this.convertToBytes(tmp.toString()));
				count++;
			}
		}

		/**
		 * Same as doMarqueeViewUpdate, but each row is trimmed to fit with wide characters counted
		 * as two columns and sent with its attributes.
		 */
		private void doMarqueeViewUpdateForLIUST53() throws Exception {
			LineDisplayService.this.deviceViewData =
				this.win.updateDeviceMarqueeViewData(
					LineDisplayService.this.deviceViewData, propdata);
			int count = 0;
			//display data
			int targetRow = LineDisplayService.this.propdata.getDeviceRows();
			if (LineDisplayService.this.propdata.getDeviceRows() -
				this.win.getViewportRow() > this.win.getViewportHeight()) {
				targetRow = this.win.getViewportRow() + this.win.getViewportHeight();
			}
			for (int i = this.win.getViewportRow(); i < targetRow; i++) {
				char [] tmpchar = this.win.getMarqueeViewData()[count];
				LIUST53CharaAttr [] tmpattr = this.win.getMarqueeViewAttr()[count];

				//If cut the attribute information, adjust the size of array
				int tmpcol = 0;
				int c = 0;
				for (c = 0; c < tmpchar.length; c++) {
					if (tmpchar[c] > 255) {
						tmpcol +=2;
					} else {
						tmpcol ++;
					}
					if (tmpcol >= tmpchar.length) break;
				}
				char [] tmpchar2 = new char[c + 1];
				LIUST53CharaAttr [] tmpattr2 = new LIUST53CharaAttr[c + 1];
				for (int j = 0 ; j < tmpchar2.length; j++) {
					tmpchar2[j] = tmpchar[j];
					tmpattr2[j] = tmpattr[j];
				}
				LineDisplayService.this.deviceMgr.setDeviceCursor(
						i, this.win.getViewportColumn());
				LineDisplayService.this.deviceMgr.writeDevice(
					LineDisplayService.this.getWriteDeviceCommand(tmpchar2,tmpattr2));
				count++;
			}
		}

		/**
		 * Interrupting wakes the thread from Thread.sleep, which run() and the teletype writers
		 * handle as a stop.
		 */
		public void doInterrupt() throws Exception {
			this.thr.interrupt();
		}
	}
	/* ***********************************************************************/
	/* 内部関数 */
	/* ***********************************************************************/
	/**
	 * ウィンドウデータ即時処理
	 *
	 * @except JposException
	 *
	 * @param row 処理先Row位置
	 * @param column 処理先Column位置
	 * @param data 表示データ
	 * @param attribute 表示属性
	 */
    private void immidiateWriteDeviceForLIUST53( int row, int column, String data, int attribute )
        throws JposException{
        // 表示文字列解析
        try{
            // Writes text line by line: each pass wraps or scrolls when the cursor is at the row
            // end, takes the characters that fit through getLengthOfLine, stores them with their
            // attributes in the window, sends them with attribute commands or draws a referenced
            // bitmap, then moves the cursor, following CR and LF.
            logger.debug("Execute adjestWriteDevice : Data="+data);
      
            // 制御用フラグ
            boolean bLineFeed = false;
            boolean bCarriageReturn = false;      
            // 操作先カーソルの取得
            currentWindow.updateWindowTmpCursor(row, column);
            // 表示データをdata[][]のchar列に変換
            char[] chardata = StringToWindowData(data);
            // 表示データをdata[][]のchar列に対しての表示属性をAttr[][]に変換
          
            LIUST53CharaAttr[] attrdata = StringToWindowAttr(data,attribute);
          
            // nextStart indexes the first character not yet written; BitmapCursor holds the
            // columns an image covered and, for that pass, replaces the text width.
            int nextStart = 0;
            int BitmapCursor = 0;
            if(chardata.length > 0){
              while(true){
                
                // カーソル移動で折り返しが発生する場合の処理
                if(currentWindow.getTmpCursorColumn() == propdata.getColumns()){
                    // On the last row the window scrolls up one row with its attributes; without a
                    // marquee the viewport is repainted and every stored image is moved up one row
                    // with it.
                    if(currentWindow.getTmpCursorRow() >= propdata.getRows()-1){
                        // デバイス、ウィンドウのRowを一つずつシフト
                        // ウィンドウが下一行に移動する場合の処理
                        for(int i=0;i<propdata.getRows()-1;i++){
                            currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
                            currentWindow.updateWindowAttr(i,0,currentWindow.getWindowAttr()[i+1]);
                        }
            
                        // データ更新
                        LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[propdata.getColumns()];
                        for(int c=0;c<tmp_a.length;c++)tmp_a[c] = new LIUST53CharaAttr();
                        currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
                        currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(),0,tmp_a);
                        // ウィンドウ用ビューポート更新
                        currentWindow.updateViewportForLIUST53();
                        // デバイス用ビューポート更新
                        deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
                        // マーキー無しの場合はデバイス表示を更新
                        if(propdata.getMarqueeType() == 0 ){
                            int count = 0;
                            int targetRow = propdata.getDeviceRows(); 
                            if((propdata.getDeviceRows() - currentWindow.getViewportRow()) > currentWindow.getViewportHeight())
                            {
                                targetRow = currentWindow.getViewportRow() + currentWindow.getViewportHeight(); 
                            }
                            for(int i=currentWindow.getViewportRow();i < targetRow ;i++){
                                char[] tmpchar = currentWindow.getViewportData()[count];
                                LIUST53CharaAttr[] tmpattr = currentWindow.getViewAttr()[count];

                              int tmpcol = 0;
                              int c;
                              for(c=0;c<tmpchar.length;c++){
                                if (tmpchar[c] > 0x00ff) {
                                  tmpcol += 2;                                 //漢字の場合の処理
                                }else{
                                  tmpcol++;                                    //1バイトコードの場合の処理
                                }
                                if (tmpcol >= tmpchar.length){
                                  break;
                                }
                              }

                              char[] tmpchar2 = new char[c+1];
                              LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c+1];
                              for(int j=0;j<tmpchar2.length;j++){
                                  tmpchar2[j]=tmpchar[j];
                                  tmpattr2[j]=tmpattr[j];
                              }
                              deviceMgr.setDeviceCursor(i,currentWindow.getViewportColumn());
                              deviceMgr.writeDevice(this.getWriteDeviceCommand(tmpchar2,tmpattr2));
                              count++;
                            }
                            // 画像表示の移動
                            Hashtable ht = currentWindow.getViewImages();
                            Enumeration en = ht.keys();
                            while(en.hasMoreElements()){
                                Integer key = (Integer)en.nextElement();
                                LIUST53ImageTable it = (LIUST53ImageTable)ht.get(key);
                                if(it != null){
                                    try{
                                        // scrollImage(1, 1, it) moves the image up one row; 1 is
                                        // the DISP_ST_UP value that scrollImage switches on.
                                        scrollImage(1,1,it);
  

                                    }catch(Exception e){
                                        
                                    }
                                }
                            }     
                        }
        
                    }  
                    currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
                    currentWindow.setTmpCursorColumn(0);
                }
                // The device cursor is placed at the line start before anything is sent.
                setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),currentWindow);
                  
                char[] tmp_data = new char[chardata.length-nextStart];
                for(int i=0;i<tmp_data.length;i++){
                    tmp_data[i] = chardata[nextStart+i];
                }
                
                LIUST53CharaAttr[] tmp_attr = new LIUST53CharaAttr[attrdata.length-nextStart];
                for(int i=0;i<tmp_attr.length;i++){
                    tmp_attr[i] = new LIUST53CharaAttr();
                    tmp_attr[i] = attrdata[nextStart+i];
                }
                
                // The remaining characters and attributes are copied from nextStart so
                // getLengthOfLine sees only unwritten text.
                int linechars = getLengthOfLine(tmp_data,tmp_attr,currentWindow);
                // No character fits on the rest of the row, so the column is pinned at Columns and
                // the next pass wraps.
                if(linechars <= 0){
                    // 特殊文字やWindow枠外のChar指定
                    currentWindow.setTmpCursorColumn(propdata.getColumns());
                    continue;
                }
                // A line ending in LF, CR or a two-character pair sets the matching flags, as in
                // calculateCursorPositionForLIUST53.
                if(tmp_data[linechars-1] == '\n'){
                    bLineFeed = true;
                    if(linechars != 1){
                        if(tmp_data[linechars-2] == '\r'){
                            bCarriageReturn = true;
                        }
                    }                    
                }else if(tmp_data[linechars-1] == '\r'){
                    bCarriageReturn = true;
                    if(linechars != 1){
                        if(tmp_data[linechars-2] == '\n'){
                            bLineFeed = true;
                        }
                    }                    
                }
                
                nextStart += linechars;
                char[] disp_data = new char[linechars];
                for(int i=0;i<disp_data.length;i++){
                    disp_data[i] = tmp_data[i];
                }
                LIUST53CharaAttr[] disp_attr = new LIUST53CharaAttr[linechars];
                for(int i=0;i<disp_attr.length;i++){
                    disp_attr[i] = new LIUST53CharaAttr();
                    disp_attr[i] = tmp_attr[i];
                }
                
                // Line-end characters are blanked in the window copy; the device copy gets them
                // back as 0x0D and 0x0A before sending, and a two-character pair is always sent as
                // LF then CR.
                if(bCarriageReturn && bLineFeed){
                    disp_data[linechars-1] = ' ';
                    disp_data[linechars-2] = ' ';
                }else if(bCarriageReturn || bLineFeed){
                    disp_data[linechars-1] = ' ';
                }
                  
                // カレントウィンドウにデータ書き込み
                
                int clmcnt = 0;
                // Same column-to-index conversion as in teleTypeWriteDeviceForLIUST53.
                int tmpCursorColumnChars = 0;
                char[] tmpwindata = currentWindow.getWindowData()[currentWindow.getTmpCursorRow()];
                for(tmpCursorColumnChars=0; tmpCursorColumnChars < tmpwindata.length; tmpCursorColumnChars++){
                  if(tmpwindata[tmpCursorColumnChars] > 0x00ff){
                    clmcnt += 2;                                 //漢字の場合の処理
                  }else{
                    clmcnt++;                                    //1バイトコードの場合の処理
                  }
                    
                  if(clmcnt >= currentWindow.getTmpCursorColumn()){
                    tmpCursorColumnChars++;
                    break;
                  }
                }
                if (currentWindow.getTmpCursorColumn() == 0)tmpCursorColumnChars = 0;

                currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), tmpCursorColumnChars, disp_data);
                currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(), tmpCursorColumnChars, disp_attr);
      
                // ウィンドウ用ビューポート更新
                currentWindow.updateViewportForLIUST53();

                // デバイス用のデータ変換
                deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);

                // Device output happens only with no marquee.
                if(propdata.getMarqueeType() == 0 && disp_data.length != 0){
                
                    // デバイスにデータ書き込み アライメントが無しの場合
                    if(disp_attr[0].isBitmap()){
                        // For a bitmap character, its low 8 bits are the bitmap number stored by
                        // setBitmap; the image is placed by its stored alignment relative to the
                        // cursor, drawn, and recorded on the window so scrolling and refresh can
                        // move and redraw it.
                        int bitmapNumber = ((int)(disp_data[0])) & 0xff;
						LIUST53ImageTable it = (LIUST53ImageTable)imageTable.get( new Integer(bitmapNumber) );
						if(it != null){
						    try{
						        // Bitmap位置情報のセット
                                it.setPositionX(LIUST53ImageBuffer.getPositionXForWindow(it.getalignmentX(), currentWindow.getTmpCursorColumn(), propdata.getScreenMode(), it.getOriginalWidth()));
                                it.setPositionY(LIUST53ImageBuffer.getPositionYForWindow(it.getalignmentY(), currentWindow.getTmpCursorRow(), propdata.getScreenMode(), it.getOriginalHeight()));
                                //
                                // 表示処理
                                this.drawImage(it.getPositionX(),it.getPositionY(),it.getOriginalWidth(),it.getOriginalHeight(),it.getImagedata(),currentWindow);
                                BitmapCursor = LIUST53ImageBuffer.getBitmapColumnSize(it.getPositionX(),it.getOriginalWidth(),propdata.getScreenMode());
                                currentWindow.addViewImage(it);

						    }catch(Exception e){
						        
						    }
						}
                    }else{
                        // CR and LF are restored for the device in the same places they were
                        // blanked above.
                        if(bCarriageReturn && bLineFeed){
                            disp_data[linechars-1] = 0x0d;
                            disp_data[linechars-2] = 0x0a;
                        }else if(bCarriageReturn){
                            disp_data[linechars-1] = 0x0d;
                        }else if(bLineFeed){
                            disp_data[linechars-1] = 0x0a;
                        }
                        // 表示処理
                        this.deviceMgr.writeDevice(this.getWriteDeviceCommand(disp_data,disp_attr));
                    }
                    
                }
          
                // Text advances the column by its width with wide characters counting two; an LF
                // steps back one column and goes down a row, or scrolls the window when the next
                // row would be past the device height; a CR returns to column 0.
                if(BitmapCursor == 0){
                  
                    int columnlen = 0;
                    for(int i=0; i<disp_data.length; i++){
                        if(disp_data[i] > 0x00ff){
                            columnlen += 2;                                 //漢字の場合の処理
                        }else{
                            columnlen++;                                    //1バイトコードの場合の処理
                        }
                    }
            
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn()+columnlen);
                    // 0x0aがあった場合は、次行へ移動
                    if(bLineFeed){
                        // The scroll here does not repaint the device; the next written line
                        // follows the LF and CR sent above.
                        currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() - 1);
                        
                        // ウィンドウの次行の場所がデバイス表示内に存在するか
                        if(propdata.getDeviceRows() <= (currentWindow.getTmpCursorRow() + 1)){

                            // ウィンドウが下一行に移動する場合の処理
                            // デバイス表示が必要な為、下一行に移行する処理が必要
                            for(int i=0;i<propdata.getRows()-1;i++){
                                currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
                                currentWindow.updateWindowAttr(i,0,currentWindow.getWindowAttr()[i+1]);
                            }
                            // データ更新
                            LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[propdata.getColumns()];
                            for(int c=0;c<tmp_a.length;c++)tmp_a[c] = new LIUST53CharaAttr();
                            currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
                            currentWindow.updateWindowAttr(currentWindow.getTmpCursorRow(),0,tmp_a);
                            // ウィンドウ用ビューポート更新
                            currentWindow.updateViewportForLIUST53();
                            

                        }else{
                            // カーソル移行先がデバイス内に存在する場合
                            currentWindow.setTmpCursorRow(currentWindow.getTmpCursorRow() + 1);
                        }
                    }
                
                    // 0x0dがあった場合は、行頭へ移動
                    if(bCarriageReturn){
                        currentWindow.setTmpCursorColumn(0);
                    }
                }else{
                    // After a bitmap the column moves by the image's width in columns instead of
                    // the text width.
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + BitmapCursor);
                }

                BitmapCursor = 0;
                
                bLineFeed = false;
                bCarriageReturn = false;
                // Data分全行書き込み完了
                if(nextStart >= chardata.length){
                    break;
                }

              }
            }
            
        }catch (Exception e){
            logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.",e);

            throw new JposException(JPOS_E_ILLEGAL,"internal error.",e);
        }
    }  
	/**
	 * ウィンドウデータ即時処理
	 *
	 * @except JposException
	 *
	 * @param row 処理先Row位置
	 * @param column 処理先Column位置
	 * @param data 表示データ
	 */
	private void immidiateWriteDeviceWD111( int row, int column, String data )
		throws JposException{

		// 表示文字列解析
		StringBuffer dotStrBuffer = new StringBuffer();
		// Input is first reduced to digits, '.', '-', '=' and spaces, then split so that each
		// character has a matching dot cell; both layers are written into the window in step,
		// wrapping and scrolling like immidiateWriteDevice.
		StringBuffer characterStrBuffer = new StringBuffer();
		
		
		try{
			logger.debug("Execute adjestWriteDevice : Data="+data);

            // 文字列ソース展開
            String tmpStr = "";
            // Each character is filtered through LIUWD111StringChecking before the dot split.
            for(int i=0;i<data.length();i++){
                tmpStr += LIUWD111StringChecking(data.charAt(i));
            }
            
            // ドットデータ切り離し
            this.LIUWD111ExtractDot(tmpStr, dotStrBuffer, characterStrBuffer);
			
			// 操作先カーソルの取得
			currentWindow.updateWindowTmpCursor(row, column);

            // After the split, the dot string is always as long as the character string, so both
            // are cut at the same point below.
            String tmpdata = characterStrBuffer.toString();
            String tmpdot = dotStrBuffer.toString();

			if(tmpdata.length() > 0){

			  while(true){
				  
				// カーソル移動で折り返しが発生する場合の処理
				if(currentWindow.getTmpCursorColumn() == propdata.getColumns()){
					// On the last row both layers scroll up one row and their last rows are
					// blanked.
					if(currentWindow.getTmpCursorRow() >= propdata.getRows()-1){
					    
						// デバイス、ウィンドウのRowを一つずつシフト
						// ウィンドウが下一行に移動する場合の処理
						for(int i=0;i<propdata.getRows()-1;i++){
							currentWindow.updateWindowData(i,0,currentWindow.getWindowData()[i+1]);
							currentWindow.updateDotWindowData(i,0,currentWindow.getDotWindowData()[i+1]);
						}
				
						// データ更新
						currentWindow.updateWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
						currentWindow.updateDotWindowData(currentWindow.getTmpCursorRow(),0,createWhiteSpaceChars(propdata.getColumns()));
						// ウィンドウ用ビューポート更新
						currentWindow.updateViewport();
						currentWindow.updateDotViewport();
						// デバイス用ビューポート更新
						deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
						deviceDotViewData = currentWindow.updateDeviceViewData(deviceDotViewData,propdata);
					}	
					currentWindow.setTmpCursorRow(currentWindow.getNextTmpCursorRow(currentWindow.getTmpCursorRow()));
					currentWindow.setTmpCursorColumn(0);
				}
			
				setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(),currentWindow);

                // Same overflow split as immidiateWriteDevice, applied to both strings with one
                // overlength value.
                int overlength_w = tmpdata.length() - (propdata.getColumns() - currentWindow.getTmpCursorColumn());
                String cst_w= ""; 
                String cst_rest= "";
                String cst_w_dot= ""; 
                String cst_rest_dot= "";
                if(overlength_w > 0){
                    cst_w= tmpdata.substring(0,tmpdata.length() - overlength_w); 
                    cst_w_dot= tmpdot.substring(0,tmpdot.length() - overlength_w); 
                    cst_rest= tmpdata.substring(tmpdata.length() - overlength_w,tmpdata.length());
                    cst_rest_dot= tmpdot.substring(tmpdot.length() - overlength_w,tmpdot.length());
                }else{
                    cst_w= tmpdata; 
                    cst_w_dot= tmpdot; 
                    cst_rest= ""; 
                    cst_rest_dot= "";
                }

                // カレントウィンドウにデータ書き込み
                
                currentWindow.updateWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w.toCharArray());
                currentWindow.updateDotWindowData(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), cst_w_dot.toCharArray());
		
				// ウィンドウ用ビューポート更新
                currentWindow.updateViewport();
                currentWindow.updateDotViewport();

				// デバイス用のデータ変換
				deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
				deviceDotViewData = currentWindow.updateDeviceDotViewData(deviceDotViewData,propdata);
				
				String cst_v = "";
				String cst_v_dot = "";
				
				// The device line is rebuilt from the first 11 positions of device row 0 after
				// each pass.
				for (int k=0; k<11; k++)
			    {
				  if(deviceDotViewData[0][k] == '.') {
				  	
				  	cst_v += LIUWD111StringChecking(deviceViewData[0][k]) + LIUWD111StringChecking(deviceDotViewData[0][k]);	
				  }else {
				  	cst_v += LIUWD111StringChecking(deviceViewData[0][k]);
				  }
	  		    }
	  		    if(propdata.getMarqueeType() == 0 && !cst_v.equals("") ){
					deviceMgr.writeDevice(this.convertToBytes(cst_v));
				}
				logger.debug("writeDevice = " + cst_v);

                tmpdata = cst_rest;
                tmpdot = cst_rest_dot;
                
                // When everything fit, the column ends after the text and the loop stops;
                // otherwise the column is pinned at Columns to force a wrap.
                if(overlength_w <= 0){
                    currentWindow.setTmpCursorColumn(currentWindow.getTmpCursorColumn() + cst_w.length());
                    break;                    
                }else{
                    currentWindow.setTmpCursorColumn(propdata.getColumns());
                }
			  }

			}
			
		}catch (Exception e){
			logger.error("<<< immidiateWriteDevice()[JPOS_E_ILLEGAL] : internal error.",e);

			throw new JposException(JPOS_E_ILLEGAL,"internal error.",e);
		}
	}
	/********************************************************************
	 * Exclusive processing by thread control.
	 ********************************************************************/
	private void getThreadMutex( int timeout )
		throws JposException{
		// claimedControl is static, so a claim held by any service instance makes this wait; with
		// none held the method returns at once whatever the timeout. The caller must hold mutex
		// for the wait to be legal.
		if( claimedControl == null ){
			return;
		}
		if( timeout < -1 ){
			logger.error("illegal timeout value of claim().");
			throw new JposException(JPOS_E_ILLEGAL,"illegal timeout value of claim().");
		}
		
		// -1 waits with no limit until a release clears claimedControl; the loop waits again if
		// woken while it is still set.
		if( timeout == -1 ){
			try{
				while( claimedControl != null ){
					mutex.wait();
				}
				return;
			}catch( InterruptedException ie ){
				logger.error("Device is being interrupted on claiming.",ie);
				throw new JposException(JPOS_E_ILLEGAL,"Device is being interrupted on claiming.",ie);
			}
		}
		try{
			long start = System.currentTimeMillis();
			long waitTime = timeout;
			// A positive timeout waits in slices until the claim clears or the time is used up; 0
			// skips the loop and fails at once. Example: timeout 500 and a release after 200 ms
			// returns; no release within 500 ms throws JPOS_E_TIMEOUT.
			while( waitTime > 0  ){
				mutex.wait( waitTime );
				if( claimedControl == null ){
					return;
				}
				waitTime = timeout-(System.currentTimeMillis()-start);
			}

			logger.error("Device cannot be claimed now. Claim() did the time-out.");
			throw new JposException(JPOS_E_TIMEOUT,"Device cannot be claimed now. Claim() did the time-out.");
			
		}catch( InterruptedException ie ){
			logger.error("Device cannot be claimed now.",ie);
			throw new JposException(JPOS_E_ILLEGAL,"Device cannot be claimed now.",ie);
		}
	}

	/********************************************************************
	 * Exclusive processing by thread control.
	 ********************************************************************/
	private void releaseMutex() throws Exception {
		// notifyAll wakes every claimer waiting in getThreadMutex; it must be called while holding
		// mutex, as release does.
		mutex.notifyAll();
	}
	
	private byte[] convertToBytes(String data) throws Exception{
    try{

        // Without conversion, or with no charset name, each char is cut to its low 8 bits.
        // Example: 'A' (0x41) becomes 0x41, and U+3042 becomes 0x42. With a charset name,
        // String.getBytes encodes the text. Any failure is logged and null is returned.
        String dt = data;
        byte[] dt_B = null;

        if(!this.IsStrConvert){
            dt_B = new byte[dt.length()];
            for(int i=0;i<dt.length();i++){
          		dt_B[i]=(byte)dt.charAt(i);
            }
          return dt_B;
        }else{
            if("".equals(this.CanonicalName)){
                dt_B = new byte[dt.length()];
                for(int i=0;i<dt.length();i++){
                    dt_B[i]=(byte)dt.charAt(i);
                }
                return dt_B;
            }
        }
        dt_B = dt.getBytes(CanonicalName);
        return dt_B;
    }catch(Exception ex){
      logger.error("String convert error",ex);
      return null;
    }
	}

	/********************************************************************
	 * 指定数の空白キャラクターデータ作成
	 ********************************************************************/
	private char[] createWhiteSpaceChars(int num){
		// Returns num spaces; num 0 gives an empty array.
		char chr[] = new char[num];
		for(int i=0;i<num;i++){
			chr[i] = ' ';
		}
		return chr;
	}

	private void defineGlyphAction(int glyphCode, byte[] glyph) throws JposException
	{
		// glyph data bytes
		int glyph_len = glyph.length;

		// glyph code availability
		int[]   glyphtable  = (int[])null;
		// glyphtable and table_size are chosen from the glyph byte length and CharacterSet; each
		// table slot holds a defined glyph code, with 0 meaning free.
		int     table_size  = 0;

		// glyph definition
		byte[] sndGlyphCmd = null;

		// glyph param
		int     codeSize = 0;	// 1:SBCS glyph 2:DBCS,TFVFD glyph
		int     fontNum  = -1;	// index num
		byte    csFont   = 0;	// character font parameter

		// glyph code settings (availability check)
		boolean glyphcheck;
		// The code must fall in one of the CustomGlyphList ranges; a list that fails to parse
		// counts as no match.
		try
		{
			//Obtains a value of a glyph code setup list, and checks an applied value.
			glyphcheck = glyphCodeCheck(glyphCode, this.propdata.getCustomGlyphList());
		}
		catch (Exception e)
		{
			glyphcheck = false;
		}
		// An out-of-range code is refused before the glyph length is looked at.
		if (! glyphcheck) {
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : invalid glyph code.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid glyph code.");
		}

		// Judge corresponding glyph code. (SBCS / DBCS / TFVFD)
		if (this.propdata.getCharacterSet() != 932) {	// not KANJI mode

			// Outside CharacterSet 932 the lengths 7, 16 and 48 pick the 5x7, 8x16 and 12x24
			// tables; in 932 the lengths 32 and 72 pick 16x16 and 24x24. Any other length leaves
			// glyphtable null.
			switch (glyph_len) 	{ 				// SBCS, TFVFD
			case 7:					//5x7
				csFont    = 49;	//"1"
				table_size = glyphtable_5x7.length;
				glyphtable = glyphtable_5x7;
				break;
			case 16:				//8x16
				csFont	  = 50;	//"2"
				table_size = glyphtable_8x16.length;
				glyphtable = glyphtable_8x16;
				break;
			case 48:				//12x24
				csFont = 52;	//"4"
				table_size = glyphtable_12x24.length;
				glyphtable = glyphtable_12x24;
				break;
			default:				//otherwise
				break;
			}

		} else {	// KANJI mode

			switch (glyph_len) 	{ 				// DBCS, TFVFD
			case 32:
				csFont = 51;		//"3"
				table_size = glyphtable_16x16.length;
				glyphtable = glyphtable_16x16;
				break;
			case 72:
				csFont = 53;	//"5"
				table_size = glyphtable_24x24.length;
				glyphtable = glyphtable_24x24;
				break;
			default:
				break;
			}
		}

		// no table for this glyph size
		if (glyphtable == null){
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : invalid glyph data.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid glyph data.");
		}

		// storage position setting
		if (glyphCode > 255) {
			// Codes above 255 are sent as two bytes, smaller ones as one.
			codeSize = 2;
		} else {
			codeSize = 1;
		}
		// vacant retrieval, same code retrieval
		int count;
		// The scan remembers the first free slot and stops at a slot already holding this code, so
		// redefining a code reuses its slot. Example: table [0x41, 0, ...]: defining 0x42 takes
		// slot 1; defining 0x41 again stops at slot 0.
		for(count = 0; count < table_size; count++)
		{
			if ((fontNum == -1) && (glyphtable[count] == 0))
				fontNum = count;
			// If the same code number glyph already exists,
			// it is overwriting after definition again.
			if (glyphtable[count] == glyphCode)
				break;
		}

		// confirm vacancy
		if ((count == table_size) && (fontNum==-1))
		{
			// The table has neither a free slot nor this code.
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : too many code.");
			throw new JposException(JPOS_E_ILLEGAL, "too many code.");
		}
		// A slot already holding the code wins over the first free slot.
		if (count != table_size)
			fontNum = count;

		// definition command transmission
		try
		{
			// glyph packing
			// get data.
			byte[] newglyph = getGlyphData(glyph_len, glyph);
			// command mapping
			sndGlyphCmd = getGlyphCmd(csFont,      // character set font
									  fontNum,     // storage number
									  glyphCode,   // glyph code
									  codeSize,    // glyph code (size)
									  newglyph,    // select definition data
									  glyph_len);
			// The table is updated only after the command is sent, so a failed send leaves the
			// slot as it was.
			deviceMgr.writeDevice(sndGlyphCmd);
		}
		catch (Exception e)
		{
			logger.error("<<< defineGlyph(glyphCode="+glyphCode+")[JPOS_E_ILLEGAL] : internal error.");
			throw new JposException(JPOS_E_ILLEGAL, "internal error.");
		}

		// glyph registration
		glyphtable[fontNum] = glyphCode;
	}

	private void initializeGlyphTable()
	{
		// registration table reset
		for (int i=0; i<32; i++)
		{
			// Resets every glyph slot to 0, the free marker; the three 32-slot and the two 16-slot
			// tables are cleared in two loops sized to match.
			glyphtable_5x7[i] = 0;
			glyphtable_8x16[i] = 0;
			glyphtable_12x24[i] = 0;
		}

		for (int i=0; i<16; i++)
		{
			glyphtable_16x16[i] = 0;
			glyphtable_24x24[i] = 0;
		}

		return;
	}

	private byte[] getGlyphCmd(byte charasetfont, int fontnum, int code, int codesize, byte[] data, int glyphlen) throws Exception {
		try{
			// group separator
			byte[] semicoron = {';'};
			// Layout: CMD_DEFINE_GLYPH_HEAD, font byte, ';', two-digit slot number, ';', the code
			// in one or two bytes with the high byte first, ';', glyph data. Example: a one-byte
			// code with 7 data bytes gives the head length plus 1 + 2 + 1 + 3 + 7 bytes.
			int i,j;
			// head + font + 2-digit number + code + 3 separators + data
			byte[] cmd = new byte[CMD_DEFINE_GLYPH_HEAD.length +
				1 + 2 + codesize + 3 + glyphlen];
			Integer glyphCode = new Integer(code);
			byte[]  tmpbyte;
			short   sgc;

			for( i=0; i < CMD_DEFINE_GLYPH_HEAD.length; i++)
				cmd[i] = CMD_DEFINE_GLYPH_HEAD[i];
			cmd[i] = charasetfont; i++;
			cmd[i] = semicoron[0]; i++;
			tmpbyte = getGlyphFontNum(fontnum);
			cmd[i] = tmpbyte[0];   i++;
			cmd[i] = tmpbyte[1];   i++;
			cmd[i] = semicoron[0]; i++;

			if (codesize == 1){
				cmd[i] = glyphCode.byteValue();  i++;
			} else {
				sgc = glyphCode.shortValue();
				// Two-byte codes are split high byte then low byte. Example: 0x8250 is sent as
				// 0x82, 0x50.
				cmd[i] = (byte)((sgc & 0xff00)>>8); i++;
				cmd[i] = (byte)(sgc & 0x00ff);      i++;
			}

			cmd[i] = semicoron[0]; i++;
			for (j = 0; j < glyphlen; j++){
				cmd[i] = data[j];  i++;
			}

			return cmd;
		}catch (Exception e) {
			throw new Exception();
		}
	}

	private byte[] getGlyphFontNum(int fontnum) throws Exception {
		try{
			// Slot numbers are sent 1-based as two digits. Example: slot 0 gives "01", slot 8
			// gives "09", slot 9 gives "10".
			String st = Integer.toString(fontnum+1);
			if (fontnum>= 0 && fontnum<9)
				st = "0" + st;
			return convertToBytes(st);
		}catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * グリフパターンをコードページ別にフォーマット変換する
	 * @param len フォントパターン長
	 * @param data フォントパターン構成データ
	 * @return 変換後のフォントパターン構成データ
	 */
	private byte[] getGlyphData(int len, byte[] data) {

		// A data length different from len returns null.
		if (len != data.length)
			return null;
		
			byte[] retByte = new byte[len];
			short line =0;
			
			// Seven-byte glyphs have each byte shifted left by 3. Example: 0x1F becomes 0xF8.
			if (len == 7) {	//Single_width
				for (int i = 0; i < len; i++) {
					retByte[i] = (byte)(data[i] << 3);
				}
				return retByte;
			} else if (len == 48) { //Double_width
				// 48-byte glyphs are read as 16-bit rows shifted left by 4. Example: bytes 0x0F,
				// 0xFF become 0xFF, 0xF0. Other lengths are returned unchanged.
				for (int i = 0; i < len; i+=2) {
					line = (short)((data[i] << 8) | (data[i + 1] & 0xff));
					line = (short)(line << 4);
					retByte[i] = (byte)((line >> 8) & 0xff);
					retByte[i + 1] = (byte)(line & 0xff);
				}
				return retByte;
			}
		return data;
	}
	
	/**
	 * コードが指定範囲内であるかのチェック
	 * @param code コード
	 * @param list 範囲リスト
	 * @return 範囲内ならTrue
	 */
	private boolean glyphCodeCheck(int code, String list) throws Exception {

		// list is comma-separated hex ranges written "low-high"; the high and low bytes of the
		// code are checked separately against the bytes of each bound, and the first range that
		// matches returns true. Example: code 0x8250 against 8140-84BE: high 0x82 lies in
		// 0x81..0x84 and low 0x50 in 0x40..0xBE, so it matches; code 0x8230 does not, as 0x30 is
		// below 0x40.
		logger.info("<<< glyphCodeCheck code = " + code + " list = " + list);
		
		boolean retflag = false;
		int[] temp= new int[2];
		String[] values= new String[2];
		int[] chkValues= new int[2];
		int[] iCode = new int[2];
		iCode[0] = (code >> 8) & 0xff;
		iCode[1] = code & 0xff;

		// An empty list, or a range without '-', makes the parse throw, which defineGlyphAction
		// treats as no match.
		String[] range = list.split(",");
		for (int i = 0; i < range.length; i++) {
			boolean tmpflag = true;
			values = range[i].split("-");
			chkValues[0]= Integer.valueOf(values[0],16);
			chkValues[1]= Integer.valueOf(values[1],16);

			temp[0] = (chkValues[0] >> 8) & 0xff;
			temp[1] = chkValues[0] & 0xff;
			for (int j = 0; j < 2; j++) {
				if (iCode[j] < temp[j]) {
					tmpflag = false;
				}
			}

			temp[0] = (chkValues[1] >> 8) & 0xff;
			temp[1] = chkValues[1] & 0xff;
			for (int j = 0; j < 2; j++) {
				if (iCode[j] > temp[j]) {
					tmpflag = false;
				}
			}
			if (tmpflag == true){
				retflag = true;
				break;
			}
		}
		
		return retflag;
	}
	
	/**
	 * カーソルタイプを設定する
	 * @param cursorType カーソルタイプ
	 */
	private void setCursorTypeAction(int cursorType) throws JposException {

		// Cursor types are only allowed in screen modes 0 and 1.
		if (propdata.getScreenMode() != 0 && propdata.getScreenMode() != 1) {
			logger.error("<<< setCursorType(cursorType=" + cursorType
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid screenmode.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid screenmode." );
		}
		// ct_flg selects the cursor command: 0 for no cursor, 2 for any supported steady shape, 1
		// for a supported shape with the blink bit 0x10000000 set; -1 means the shape is
		// unsupported.
		int ct_flg = -1;
		
		// 点滅ビットを除いたカーソル種別で判定する
		switch (cursorType & 0xefffffff) {
			case LineDisplayConst.DISP_CT_NONE:
				ct_flg = 0;
				break;
			case LineDisplayConst.DISP_CT_BLOCK:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_BLOCK) == LineDisplayConst.DISP_CCT_BLOCK)
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_HALFBLOCK:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_HALFBLOCK) == LineDisplayConst.DISP_CCT_HALFBLOCK)
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_UNDERLINE:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_UNDERLINE) == LineDisplayConst.DISP_CCT_UNDERLINE) 
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_REVERSE:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_REVERSE) == LineDisplayConst.DISP_CCT_REVERSE) 
					ct_flg = 2;
				break;
			case LineDisplayConst.DISP_CT_OTHER:
				if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_OTHER) == LineDisplayConst.DISP_CCT_OTHER) 
					ct_flg = 2;
				break;
		}
		// A shape missing from CapCursorType leaves ct_flg at -1 and is refused.
		if (ct_flg == -1) {
			logger.error("<<< setCursorType(cursorType=" + cursorType 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid cursortype.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid cursortype." );
		}
		// A blink request needs DISP_CCT_BLINK; with no cursor, ct_flg stays 0.
		if ((cursorType & 0x10000000) == 0x10000000) {
			if ((propdata.getCapCursorType() & LineDisplayConst.DISP_CCT_BLINK) != LineDisplayConst.DISP_CCT_BLINK) {
				logger.error("<<< setCursorType(cursorType=" + cursorType 
						+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "blink not supported.");
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "blink not supported." );
			}
			if (ct_flg != 0)
				ct_flg = 1;
		}
		
		try {

			currentWindow.setCursorType(cursorType);

			propdata.setCursorType(cursorType);
			// The window, propdata and the device all take the new type; CMD_CURSOR_TYPE is
			// indexed by ct_flg.
			deviceMgr.writeDevice(CMD_CURSOR_TYPE[ct_flg]);
			
		} catch (Exception e) {
			logger.error("<<< setCursorType(cursorType=" + cursorType 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.",e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error." ,e);
		}

	}

	/**
	 * 画面サイズを変更する
	 * @param screenMode 画面サイズ種類
	 */
	private void setScreenModeAction(int screenMode) throws JposException {

		// Modes 0 to 4 index the LIUST53 size tables; modes 0 and 1 are refused under CharacterSet
		// 932, and only they get a nonzero CapCursorType.
		if (screenMode < 0 || screenMode > 4) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid screenmode.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid screenmode." );
		}
		// This is the same rule setCharacterSetAction applies from the character set side.
		if ((screenMode == 0 || screenMode == 1) && 
			propdata.getCharacterSet() == Integer.parseInt("932")) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "suitable for characterset.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "suitable for characterset." );
		}

		// The cursor capability depends on the mode, which setCursorTypeAction then relies on.
		if ((screenMode == 0 || screenMode == 1) ) {
			propdata.setCapCursorType(72);
		} else {
			propdata.setCapCursorType(0);
		}

		// Device size and glyph size come from the tables for the new mode; initializeWindow then
		// rebuilds window 0 at that size before the device is cleared, homed and switched.
		propdata.setDeviceRows(DEVICE_ROW_LIUST53[screenMode]);
		propdata.setDeviceColumns(DEVICE_COLUMN_LIUST53[screenMode]);
		propdata.setGlyphWidth(GLYPH_WIDTH_LIUST53[screenMode]);
		propdata.setGlyphHeight(GLYPH_HEIGHT_LIUST53[screenMode]);

		try {

			// The windows are rebuilt before any device command, so a device failure leaves the
			// new window layout with the old ScreenMode value.
			initializeWindow();
			deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);
			deviceMgr.setDeviceCursor(0, 0);
			deviceMgr.writeDevice(CMD_SCREEN_MODE[screenMode]);
			propdata.setScreenMode(screenMode);
			
		} catch (Exception e) {
			logger.error("<<< setScreenMode(screenMode=" + screenMode 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.",e);
			throw new JposException(JPOS_E_ILLEGAL, 0, "internal error." ,e);
		}
	}
	
	/**
	 * ウィンドウ情報を初期化する
	 */
	private void initializeWindow() throws Exception {
		// Drops every window and thread and rebuilds only window 0 at the device size, with its
		// thread started; windows created before are gone.
		deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
		for (int i = 0; i < deviceViewData.length; i++) {
			for (int j = 0; j < deviceViewData[0].length; j++) {
				deviceViewData[i][j] = ' ';
			}
		}
		// Stopping, rebuilding and restarting happen under one lock, so no caller sees the tables
		// half built.
		synchronized (mutex) {
			Enumeration en = windowThreads.keys();
			while(en.hasMoreElements()){
				Integer key = (Integer)en.nextElement();
				WindowThread	wt = (WindowThread)windowThreads.get(key);
				if (wt.thr != null) {
					wt.doInterrupt();
					wt.endThread();
					// Waits in 50 ms steps until thr is null, which endThread has just set.
					while (wt.thr != null) {
						Thread.sleep(50);
					}
				}
			}
			// References are cleared before the new tables are built.
			currentWindow=null;
			currentThread=null;
			windows=null;
			windowThreads=null;
			nextWindowNo = 0;
			
			windows=new Hashtable();
			windowThreads=new Hashtable();
			currentWindow = new LineDisplayWindow(0,0,propdata.getDeviceRows(),propdata.getDeviceColumns(),
				propdata.getDeviceRows(),propdata.getDeviceColumns(),0,propdata);
			propdata = currentWindow.initializeJavaPOSProperties(propdata);
			windows.put(new Integer(nextWindowNo),currentWindow);
			propdata.setCurrentWindow(nextWindowNo);
			WindowThread wt = new WindowThread(currentWindow);
			currentThread = wt;
			windowThreads.put(new Integer(nextWindowNo),wt);
			nextWindowNo++;
	
			// Only window 0 exists here, so this starts its one thread.
			en = windowThreads.keys();
			int ct = 0;
			while(en.hasMoreElements()){
				Integer key = (Integer)en.nextElement();
				ct++;
				WindowThread	wt2 = (WindowThread)windowThreads.get(key);
				if (wt2.thr == null)
					wt2.startThread();
			}
		}
	}

	/**
	 * 文字コードページを設定する
	 * @param characterSet コードページ
	 */
	private void setCharacterSetAction(int characterSet) throws JposException {
		
		int flg =0;
		try {
			// CharacterSetList is parsed as comma-separated decimal numbers. Example: "437,932"
			// accepts 437 and 932. A list that fails to parse gives JPOS_E_ILLEGAL.
			int[] csl = getCharacterSetListValue(propdata.getCharacterSetList());
			int i = 0;
			for (i =0;i < csl.length;i++) {
				if (characterSet == csl[i])
					break;
			}
			if (i==csl.length)
				flg = -1;
			
		} catch (Exception e) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
				+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JPOS_E_ILLEGAL, "internal error." );
		}
		if (flg == -1) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "characterset not supported.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "characterset not supported." );
		}
		// 932 is refused in screen modes 0 and 1, matching setScreenModeAction's rule from the
		// other side.
		if ((propdata.getScreenMode() == 0 || propdata.getScreenMode() == 1) && 
			characterSet == Integer.parseInt("932")) {
			logger.error("<<< setCharacterSet(characterSet=" + characterSet 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid characerset " + ".");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid characerset." );
		}

		String glyphlist = "";

		// CustomGlyphList switches with the character set, so defineGlyph's range check follows
		// it.
		if (characterSet == Integer.parseInt("932")) {
			glyphlist = GLYPH_LIST_LIUST53[1];
		} else {
			glyphlist = GLYPH_LIST_LIUST53[0];
		}
		propdata.setCustomGlyphList(glyphlist);

		propdata.setCharacterSet(characterSet);
			
	}

	/**
	 * 文字コードページ一覧データを取得する
	 * @param cslist 文字コードページ一覧文字列
	 * @return 文字コードページ一覧配列
	 */
	private int[] getCharacterSetListValue(String cslist) throws Exception {
	
		// A non-numeric entry throws NumberFormatException to the caller.
		String[] cs_list = cslist.split(",");
		int[] retval = new int[cs_list.length];
		for (int i = 0; i < cs_list.length; i++) {
			retval[i] = Integer.parseInt(cs_list[i], 10);	
		}
		return retval;
	}
		
	/**
	 * 指定場所にビットマップデータを表示する
	 * @param fileName 表示ファイル
	 * @param Width 表示幅
	 * @param alignmentX 水平表示揃え
	 * @param alignmentY 垂直表示揃え
	 */
	private void displayBitmapAction(String fileName, int Width, int alignmentX,int alignmentY) throws JposException {

		byte[] bdata;
		// The file is loaded, checked as a bitmap and as monochrome, and only width -11 is
		// accepted.
		bdata = getBitmapData(fileName);
		if (bdata == null) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "can not load file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "can not load file." );
		}
		
		// The image buffer parses the loaded bytes for the bitmap and colour checks.
		LIUST53ImageBuffer iBuff = new LIUST53ImageBuffer(bdata);
				
		if (!iBuff.isBitmap()) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "not bitmap file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not bitmap file." );
		}
		if (!iBuff.isBitmapColor2()) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "not monochrome bitmap file.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "not monochrome bitmap file." );
		}

		// 表示幅は等倍（-11）のみ対応
		if (Width != -11) {
			logger.error("<<< displayBitmap(Width=" + Width 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "invalid width.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid width." );
		}
		// The image is shown at its own pixel size.
		int dispWidth = iBuff.getBitmapWidth();
		int dispHeight = iBuff.getBitmapHeight();

		try {

			// The position comes from the alignments and the window cursor for the current screen
			// mode; after drawing, the cursor moves to the row and column that getBitmapStartRow
			// and getBitmapStartColumn give for the image's far corner, plus one column, and the
			// image is kept on the window for scroll and refresh.
			int dispPositionX = LIUST53ImageBuffer.getPositionXForWindow(alignmentX,
					currentWindow.getCursorColumn(),
					propdata.getScreenMode(),dispWidth);
			int dispPositionY = LIUST53ImageBuffer.getPositionYForWindow(alignmentY,
					currentWindow.getCursorRow(),
					propdata.getScreenMode(),dispHeight);

			drawImage(dispPositionX, dispPositionY, dispWidth, dispHeight,
					iBuff.getImageDataForLIUST53(dispWidth,dispHeight),currentWindow);

			// The cursor move is applied to the device and, through updateWindowCursor, to
			// propdata.
			int tempCursorColumn =  LIUST53ImageBuffer.getBitmapStartColumn(dispPositionX + dispWidth , propdata.getScreenMode());
			int tempCursorRow = LIUST53ImageBuffer.getBitmapStartRow(dispPositionY + dispHeight , propdata.getScreenMode());

			tempCursorColumn++;
			currentWindow.setTmpCursorRow(tempCursorRow);
			currentWindow.setTmpCursorColumn(tempCursorColumn);
			setProperCursorPosition(currentWindow.getTmpCursorRow(), currentWindow.getTmpCursorColumn(), currentWindow);
			currentWindow.updateWindowCursor();
			propdata.setCursorRow(currentWindow.getCursorRow());
			propdata.setCursorColumn(currentWindow.getCursorColumn());

			// The stored entry keeps position and data so scrollImage and refresh can redraw it.
			LIUST53ImageTable setimage = new LIUST53ImageTable();
			setimage.setWidth(Width);
			setimage.setalignmentX(alignmentX);
			setimage.setalignmentY(alignmentY);
			setimage.setPositionX(dispPositionX);
			setimage.setPositionY(dispPositionY);
			setimage.setOriginalWidth(dispWidth);
			setimage.setOriginalHeight(dispHeight);
			setimage.setImagedata(iBuff.getImageDataForLIUST53(dispWidth,dispHeight));
			currentWindow.addViewImage(setimage);
			
		} catch (Exception e) {
			logger.error("<<< displayBitmap(fileName=" + fileName 
					+ ")[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error." );
		}
	}
		
	/**
	 * 指定されたウィンドウに表示イメージを設定する
	 * @param posX 表示位置X座標
	 * @param posY 表示位置Y座標
	 * @param width 表示幅
	 * @param height 表示高さ
	 * @param data 表示イメージ
	 * @param win 表示ウィンドウ
	 */
	private void drawImage(int posX, int posY, int width, int height, byte[] data,
			LineDisplayWindow win) throws Exception {
		
		// The target window must equal its viewport both ways and the image must pass
		// isBitmapDisplay for the window and screen mode; otherwise a plain Exception is thrown
		// for the caller to report.
		boolean bDisp = true;
		if (win.getWindowColumns() != win.getViewportWidth())
			bDisp = false;
		if (win.getWindowRows() != win.getViewportHeight())
			bDisp = false;
		if (!bDisp) {
			logger.error("<<< drawImage invalid window size.");
			throw new Exception();
		}
				
		// isBitmapDisplay decides whether the image fits the window in the current screen mode.
		if (!LIUST53ImageBuffer.isBitmapDisplay(posX, posY, width, height,
				win.getWindowRows(), win.getWindowColumns(),propdata.getScreenMode())) {
			logger.error("<<< drawImage can not display.");
			throw new Exception();
		} else {

			// The device position is the image position plus the device offset of the viewport
			// start.
			int devicePosX = LIUST53ImageBuffer.getPositionXForDevice(win.getViewportStartColumn(),propdata.getScreenMode()) + posX;
			int devicePosY = LIUST53ImageBuffer.getPositionYForDevice(win.getViewportStartRow(),propdata.getScreenMode()) + posY;					
			int whiteStartColumn = LIUST53ImageBuffer.getBitmapStartColumn(posX,propdata.getScreenMode());
			int whiteStartRow = LIUST53ImageBuffer.getBitmapStartRow(posY,propdata.getScreenMode());
			int whiteColumns = LIUST53ImageBuffer.getBitmapColumnSize(posX , width,propdata.getScreenMode());
			int whitRows = LIUST53ImageBuffer.getBitmapRowSize(posY , height,propdata.getScreenMode());
			char[] tmpWhite = createWhiteSpaceChars(whiteColumns);
			LIUST53CharaAttr[] tmpAttr = new LIUST53CharaAttr[whiteColumns];
			for (int c = 0 ;c < tmpAttr.length; c++)
				tmpAttr[c] = new LIUST53CharaAttr();
			// イメージ表示範囲のウィンドウデータを空白で埋める
			for (int i = whiteStartRow; i < whiteStartRow + whitRows ; i++) {
				// Text cells under the image become spaces with plain attributes in the window,
				// using the same column-to-index conversion as the teletype writer.
				int tmpCursorColumnChars = 0;
				int clmcnt = 0;
				// 全角文字を2桁として表示開始桁に対応する文字位置を求める
				char[] tmpwindata = win.getWindowData()[i];
				for (tmpCursorColumnChars = 0;tmpCursorColumnChars < tmpwindata.length;tmpCursorColumnChars++) {
					if (tmpwindata[tmpCursorColumnChars] > 255) clmcnt+=2;
					else clmcnt ++;
					if (clmcnt >= whiteStartColumn) {
						tmpCursorColumnChars ++;
						break;
					}
				}
				if (whiteStartColumn == 0) tmpCursorColumnChars = 0;
				if (IsC10LIUFlag == true && IsKanjiFlag == true) {
					String tmp_kanji =  new String(createWhiteSpaceChars(propdata.getColumns()));
					win.updataKanjiString(tmp_kanji);
					win.updateWindowDataLIUSTC10(i,tmpCursorColumnChars,tmpWhite);
				} else {
					win.updateWindowData(i,tmpCursorColumnChars,tmpWhite);
				}
				win.updateWindowAttr(i,tmpCursorColumnChars,tmpAttr);
			} 
			win.updateViewportForLIUST53();
			// デバイス上のイメージ表示範囲を空白で消去する
			int count = whiteStartRow;
			// The same cells are blanked on the device row by row before the bitmap command is
			// sent.
			for (int i = whiteStartRow + currentWindow.getViewportRow(); i < currentWindow.getViewportRow() + whiteStartRow + whitRows ; i++) {
				String tmp = String.valueOf(tmpWhite);
				deviceMgr.setDeviceCursor(i, currentWindow.getViewportColumn() + whiteStartColumn);
				deviceMgr.writeDevice(convertToBytes(tmp.toString()));
				count++;
			} 
			deviceViewData = currentWindow.updateDeviceViewData(deviceViewData,propdata);
			// The bitmap command is sent last, after the blanking.
			deviceMgr.writeDevice(getDisplayBitmapCmd(devicePosX,devicePosY,height,width,data));

		} 
	}
		
		
	/**
	 * ビットマップ表示に使用するLIUST53のコマンドを生成する
	 * @param x 表示位置X座標
	 * @param y 表示位置Y座標
	 * @param height 表示高さ
	 * @param width 表示幅
	 * @param data 表示イメージデータ
	 * @return 生成コマンド
	 */
	private byte[] getDisplayBitmapCmd(int x, int y, int height, int width,
			byte[] data) throws Exception {

		try {

			// The command is CMD_DISPLAY_BITMAP_HEAD, then X, Y, height and width as decimal
			// digits each followed by ';' (0x3B), then the image bytes. Example: x 12, y 0, height
			// 16, width 24 add "12;0;16;24;" after the head.
			char[] chX = Integer.toString(x).toCharArray();
			char[] chY = Integer.toString(y).toCharArray();
			char[] chH = Integer.toString(height).toCharArray();
			char[] chW = Integer.toString(width).toCharArray();
	
			byte[] retByte = new byte[CMD_DISPLAY_BITMAP_HEAD.length + chX.length + chY.length +
								chH.length + chW.length + data.length + 4];
	
			int i;
			for (i = 0; i < CMD_DISPLAY_BITMAP_HEAD.length; i++) {
				retByte[i] = CMD_DISPLAY_BITMAP_HEAD[i];
			}
			for (int j = 0; j < chX.length; j++) {
				retByte[i] = (byte)(chX[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chY.length; j++) {
				retByte[i] = (byte)(chY[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chH.length; j++) {
				retByte[i] = (byte)(chH[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < chW.length; j++) {
				retByte[i] = (byte)(chW[j]&0xff);
				i++;
			}
			retByte[i] = 0x3b;
			i++;
			for (int j = 0; j < data.length; j++) {
				retByte[i] = data[j];
				i++;
			}
			return retByte;

		} catch (Exception e) {
			logger.error("<<< " + "displayBitmap()" 
					+ "[" + "JPOS_E_ILLEGAL" + "] : " + "internal error.");
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error." );
		}
	}

	/* -----------------------------------------------------------------
	 *METHOD NAME: setBitmapAction
	 *
	 *DESCRIPTION: This method stores the bitmap for the given bitmapNumber,
	 *				or removes it when fileName is empty.
	 *				Below is cases in which an exception is thrown:
	 *				1) invalid bitmapNumber (not 1 to 100) --> JPOS_E_ILLEGAL
	 *				2) width is not -11 --> JPOS_E_ILLEGAL
	 *				3) Invalid alignmentX value --> JPOS_E_ILLEGAL
	 *				4) Invalid alignmentY value --> JPOS_E_ILLEGAL
	 *				5) file can not be loaded or is not a monochrome bitmap --> JPOS_E_ILLEGAL
	 *------------------------------------------------------------------*/
	private void setBitmapAction(int bitmapNumber, String fileName, int Width, int alignmentX, int alignmentY) throws JposException{

		// check argument bitmapNumber( 1 to 100)
		if ((bitmapNumber < 1) || (bitmapNumber > 100)){
			logger.error("<<< setBitmap(bitmapNumber=" + bitmapNumber + ")[JPOS_E_ILLEGAL] : invalid bitmapNumber.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid bitmapNumber.");
		}

		// check argument width(-11)
		if (Width != -11){
			logger.error("<<< setBitmap(Width=" + Width +")[JPOS_E_ILLEGAL] : invalid Width.");
			throw new JposException(JPOS_E_ILLEGAL, "invalid Width.");
		}

		// check argument alignment( <0 to -3)
		if ((alignmentX != -1) && (alignmentX != -2) && (alignmentX != -3)){
			// Alignment must be -1, -2, -3 or a non-negative position; -4 and below are rejected.
			if (alignmentX < 0){
				logger.error("<<< setBitmap(alignmentX=" + alignmentX +")[JPOS_E_ILLEGAL] : invalid alignmentX.");
				throw new JposException(JPOS_E_ILLEGAL, "invalid alignmentX.");
			}
		}
		// check argument alignment( <0 to -3)
		if ((alignmentY != -1) && (alignmentY != -2) && (alignmentY != -3)){
			if (alignmentY < 0){
				logger.error("<<< setBitmap(alignmentY=" + alignmentY +")[JPOS_E_ILLEGAL] : invalid alignmentY.");
				throw new JposException(JPOS_E_ILLEGAL, "invalid alignmentY.");
			}
		}

		// An empty fileName removes the stored image for this number; a missing entry is not an
		// error.
		if (fileName.compareTo("") == 0){
			imageTable.remove(new Integer(bitmapNumber));
			return;
		}

		// load bitmap data
		byte[] bdata = getBitmapData(fileName);
		// A file that cannot be read returns null from getBitmapData.
		if (bdata == null){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : can not load file.");
			throw new JposException(JPOS_E_ILLEGAL, "can not load file.");
		}

		// convert bitmap data which is used for LIUST
		LIUST53ImageBuffer iBuff = new LIUST53ImageBuffer(bdata);
		if (iBuff.isBitmap() == false){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : not bitmap file.");
			throw new JposException(JPOS_E_ILLEGAL, "not bitmap file.");
		}
		if (iBuff.isBitmapColor2() == false){
			logger.error("<<< setBitmap(fileName=" + fileName + ")[JPOS_E_ILLEGAL] : not monochrome bitmap file.");
			throw new JposException(JPOS_E_ILLEGAL, "not monochrome bitmap file.");
		}

		// set data used for LIUST to field
		LIUST53ImageTable setimage = new LIUST53ImageTable();
		setimage.setWidth(Width);
		setimage.setalignmentX(alignmentX);
		setimage.setalignmentY(alignmentY);
		setimage.setOriginalWidth(iBuff.getBitmapWidth());
		setimage.setOriginalHeight(iBuff.getBitmapHeight());
		// The image data is converted once here at the bitmap's own size; its position is set
		// later, when text places it.
		setimage.setImagedata(iBuff.getImageDataForLIUST53(iBuff.getBitmapWidth(), iBuff.getBitmapHeight()));

		// preserve bitmap data
		imageTable.put(new Integer(bitmapNumber), setimage);

		return ;
	}

	private byte[] getBitmapData(String filename){
		// The file is read with one read call into an array sized by File.length; any exception,
		// such as a missing file, returns null, which callers report as "can not load file".
		File fpbitmap = null;
		byte bitmapdata[] = null;

		try{
			fpbitmap = new File(filename);
			bitmapdata = new byte[(int)fpbitmap.length()];	// get file length

			FileInputStream fsbitmap = new FileInputStream(filename);
			fsbitmap.read(bitmapdata);
			fsbitmap.close();
			return bitmapdata;
		}catch(Exception e){
			return null;
		}
	}

	/*--------------------------------------------------------
	*MOTHOD NAME: StringToWindowData
	*
	*DESCRIPTION: This ethod is not defined in above jpos api
	* 			  This function change string into windo with format;
	*			  Notes: escape that donot effect device output is filtered off.
	*-------------------------------------------------------------------*/
	private char[] StringToWindowData(String str) throws Exception {
		// Removes attribute escapes and turns a bitmap escape into its single bitmap-number
		// character, so the result has one char per displayed cell and is never longer than the
		// input. Example: a reverse escape directly followed by "A" yields "A"; an escape at the
		// end, or followed by another escape, is dropped without producing a character.
		char strchar[] = str.toCharArray();
		char tmpchar[] = new char[strchar.length];
		int count = 0;
		for(int i = 0 ; i < strchar.length ; i++){
			if(strchar[i] == '\u001b'){
				if ((strchar.length-i >= CMD_ESC_REVERSE.length) && (String.valueOf(strchar, i, CMD_ESC_REVERSE.length).equals(String.valueOf(CMD_ESC_REVERSE)))){
					if(i+CMD_ESC_REVERSE.length >= strchar.length || strchar[i+CMD_ESC_REVERSE.length] == '\u001b' ){
						i += (CMD_ESC_REVERSE.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_REVERSE.length];
					count++;
					i += CMD_ESC_REVERSE.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_BLINK.length) && (String.valueOf(strchar, i, CMD_ESC_BLINK.length).equals(String.valueOf(CMD_ESC_BLINK)))){
					if(i+CMD_ESC_BLINK.length >= strchar.length || strchar[i+CMD_ESC_BLINK.length] == '\u001b' ){
						i += (CMD_ESC_BLINK.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_BLINK.length];
					count++;
					i += CMD_ESC_BLINK.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_NORMAL.length) && (String.valueOf(strchar, i, CMD_ESC_NORMAL.length).equals(String.valueOf(CMD_ESC_NORMAL)))){
					if(i+CMD_ESC_NORMAL.length >= strchar.length || strchar[i+CMD_ESC_NORMAL.length] == '\u001b' ){
						i += (CMD_ESC_NORMAL.length-1);
						continue;
					}
					tmpchar[count] = strchar[i+CMD_ESC_NORMAL.length];
					count++;
					i += CMD_ESC_NORMAL.length;
					continue;
				}else if ((strchar.length-i >= CMD_ESC_BITMAP_START.length + 2) &&(String.valueOf(strchar, i, CMD_ESC_BITMAP_START.length).equals(String.valueOf(CMD_ESC_BITMAP_START))) && (strchar[i+CMD_ESC_BITMAP_START.length+1] == 'B')) {
					tmpchar[count] = strchar[i+CMD_ESC_BITMAP_START.length];
					// A bitmap escape is CMD_ESC_BITMAP_START, one number character, then 'B';
					// only the number character is kept and the loop resumes after the 'B'.
					i += CMD_ESC_BITMAP_START.length+1 ;	// bitmap no. with escape code
					count++;
					continue;
				}
			}

			tmpchar[count] = strchar[i];	// copy character
			count ++;

		}

		char[] retchar = new char[count];

		for(int i = 0 ; i < retchar.length ; i++){
			retchar[i] = tmpchar[i];
		}

		return retchar;
	}

	/*--------------------------------------------------------
	MOTHOD NAME: StringToWindowAttr
	DESCRIPTION: This ethod is not defined in above jpos api
	 このFunctionはstringを解析してattributeを設定する
	 Attribute設定後、BitmapコードなどのLIUST用にExpandedする文字を削除する
	*-------------------------------------------------------------------*/
	private LIUST53CharaAttr[] StringToWindowAttr(String str, int attribute) throws Exception {
		// Builds one attribute per character of StringToWindowData's result by replaying the same
		// escapes: reverse escapes count only when attribute is 2 or 3, blink escapes only when it
		// is 1 or 3, normal clears both, and the bitmap mark applies to the one character after a
		// bitmap escape. Flags persist across characters until another escape changes them.
		char strchar[] = str.toCharArray();
		boolean tempBlink = false;
		boolean tempReverse = false;
		boolean tempNormal = false;
		boolean tempBitmap = false;
		int count = 0;

		logger.info("<<< 081028 StringToWindowAttr str=" + str +" attribute=" + attribute);

		char charData[] = StringToWindowData(str);

		LIUST53CharaAttr charaAttr[] = new LIUST53CharaAttr[charData.length];

		for (int i = 0; i < charData.length; i++) {
			charaAttr[i] = new LIUST53CharaAttr();
		}

		logger.info("<<< 081028 charData.length =" + charData.length );
		// The walk over the raw string must stay in step with StringToWindowData so attribute
		// count matches character positions.
		for(int i = 0 ; i < strchar.length ; i++){
			if(strchar[i] == '\u001b'){
				// ESC Reverseコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_REVERSE.length) && (String.valueOf(strchar, i, CMD_ESC_REVERSE.length).equals(String.valueOf(CMD_ESC_REVERSE)))){
					if(attribute != 0 && attribute != 1){
						tempReverse = true;
						tempBlink = false;
						tempNormal = false;
					}
					if(i+CMD_ESC_REVERSE.length >= strchar.length || strchar[i+CMD_ESC_REVERSE.length] == '\u001b' ){
						i += (CMD_ESC_REVERSE.length-1);
						continue;
					}
					i += CMD_ESC_REVERSE.length;
				}
				// ESC Blinkコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_BLINK.length) && (String.valueOf(strchar, i, CMD_ESC_BLINK.length).equals(String.valueOf(CMD_ESC_BLINK)))){
					if(attribute != 0 && attribute != 2){
						tempBlink = true;
						tempReverse = false;
						tempNormal = false;
					}
					if(i+CMD_ESC_BLINK.length >= strchar.length || strchar[i+CMD_ESC_BLINK.length] == '\u001b' ){
						i += (CMD_ESC_BLINK.length-1);
						continue;
					}
					i += CMD_ESC_BLINK.length;
				}
				// ESC Normalコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_NORMAL.length) && (String.valueOf(strchar, i, CMD_ESC_NORMAL.length).equals(String.valueOf(CMD_ESC_NORMAL)))){
					tempNormal = true;
					tempBlink = false;
					tempReverse = false;
					if(i+CMD_ESC_NORMAL.length >= strchar.length || strchar[i+CMD_ESC_NORMAL.length] == '\u001b' ){
						i += (CMD_ESC_NORMAL.length-1);
						continue;
					}
					i += CMD_ESC_NORMAL.length;
				}
				// ESC bitmapコマンドを検出した場合
				if ((strchar.length-i >= CMD_ESC_BITMAP_START.length + 2) &&(String.valueOf(strchar, i, CMD_ESC_BITMAP_START.length).equals(String.valueOf(CMD_ESC_BITMAP_START))) && (strchar[i+CMD_ESC_BITMAP_START.length+1] == 'B')) {
					tempBitmap = true;
					i += CMD_ESC_BITMAP_START.length+1 ; //bitmap no. with escape code will not be shown in device output
				}
			}

			// Each displayed character takes the attribute flags in force at its position.
			charaAttr[count].setReverseAttribute(tempReverse);
			charaAttr[count].setBlinkAttribute(tempBlink);

			if (tempNormal) {
				charaAttr[count].resetAttribute();
			}
			charaAttr[count].setBitmapAttribute(tempBitmap);
			tempBitmap = false;
			count ++;
			// Stops once every character has an attribute, so trailing escapes are not read.
			if (count >= charData.length){
				break;
			}
		}

		return charaAttr;
	}

	private byte[] getWriteDeviceCommand(char[] strdata, LIUST53CharaAttr[] attrdata) throws Exception {
		// Makes the device bytes for a run of characters: the first pass counts the length
		// including attribute-change commands, the second fills them in, and a
		// CMD_CHARACTER_NORMAL always ends the run. A run starting with a bitmap character yields
		// the bitmap command for the stored image instead, or null if that number has none.
		byte retbyte[] = null;
		boolean bBlink = false;
		boolean bReverse = false;

		// Characters and attributes must be parallel arrays of equal length.
		if (strdata.length != attrdata.length){
			throw new Exception();
		}

		// The bitmap position is offset by the viewport start for the device.
		if (attrdata[0].isBitmap() == true) {
			int bitmapNumber = strdata[0] & 0xff;
			LIUST53ImageTable it = (LIUST53ImageTable)imageTable.get(new Integer(bitmapNumber));
			if (it != null){
				int devicePosX = LIUST53ImageBuffer.getPositionXForDevice(currentWindow.getViewportStartColumn(), propdata.getScreenMode()) + it.getPositionX();
				int devicePosY = LIUST53ImageBuffer.getPositionYForDevice(currentWindow.getViewportStartRow(), propdata.getScreenMode()) + it.getPositionY();
				retbyte = getDisplayBitmapCmd(devicePosX, devicePosY, it.getOriginalHeight(), it.getOriginalWidth(), it.getImagedata());
			}
			return retbyte;
		}

		int count = 0;
		int i = 0;
		// Text stops at the first bitmap character; the rest of the run is not sent.
		for (i = 0; i<attrdata.length; i++){
			if(attrdata[i].isBitmap() == true) {
				break;
			}
			if(attrdata[i].isNormal()){
				if (bBlink == true || bReverse == true){
					count += CMD_CHARACTER_NORMAL.length;
				}
				bBlink = false;
				bReverse = false;
			}
			if(attrdata[i].isBlink()){
				if(bBlink == false){
					count += CMD_CHARACTER_BLINK.length;
					bBlink = true;
				}
			}
			else{
				if (bBlink == true){
					count += CMD_CHARACTER_NORMAL.length;
					bBlink = false;
				}
			}
			if(attrdata[i].isReverse()){
				if(bReverse == false){
					count += CMD_CHARACTER_ERVERSE.length;
					bReverse = true;
				}
			}
			else{
				if (bReverse == true){
					count += CMD_CHARACTER_NORMAL.length;
					bReverse = false;
				}

			}
			count ++;
		}


		// Room for the closing normal command.
		count += CMD_CHARACTER_NORMAL.length;

		char[] tempchara = new char[count];

		bBlink = false;
		bReverse = false;
		int index = 0;

		// The fill pass writes commands at the same attribute changes the count pass measured.
		for (i = 0 ; i<strdata.length ; i++){
			if(attrdata[i].isBitmap() == true) {
				break;
			}
			if(attrdata[i].isNormal()){
				if (bBlink == true || bReverse == true){
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length ; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}

				bBlink = false;
				bReverse = false;
			}
			if(attrdata[i].isBlink()){
				if (bReverse == true && attrdata[i].isReverse() == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}
				if(bBlink == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_BLINK.length  ; j++){
						tempchara[index+j] = CMD_CHARACTER_BLINK[j];
					}
					index += j;
					bBlink = true;
				}
			}

			if(attrdata[i].isReverse()){
				if (bBlink == true && attrdata[i].isBlink() == false) {
					int j;
					for (j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
						tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
					}
					index += j;
				}
				if(bReverse == false){
					int j;
					for (j = 0; j < CMD_CHARACTER_ERVERSE.length ; j++){
						tempchara[index+j] = CMD_CHARACTER_ERVERSE[j];
					}
					index += j;
					bReverse = true;
				}
			}

			tempchara[index] = strdata[i];
			index++;

			// Filling stops once the text part of the counted length is used, leaving room for the
			// closing normal command.
			if (index >= count - CMD_CHARACTER_NORMAL.length){
				break;
			}
		}

		// The closing normal command ends every run, so attributes never carry into the next
		// write.
		for(int j = 0; j < CMD_CHARACTER_NORMAL.length; j++){
			tempchara[index+j] = CMD_CHARACTER_NORMAL[j];
		}

		// CharacterSet 932 is encoded as Shift-JIS; every other set goes through convertToBytes.
		if (propdata.getCharacterSet() == 932){
			retbyte = (String.valueOf(tempchara)).getBytes("Shift-JIS");
		}
		else{
			retbyte = convertToBytes(String.valueOf(tempchara));
		}

		return retbyte;
	}
	/*-----------------------------------------------------
	 * 	MOTHOD NAME: getLengthOfLine
	 *	DESCRIPTION: This ethod is not defined in above jpos api
	 *				 戻り値はwhile loopの回数を出すため
	 *
	 *-------------------------------------------------------------*/

	private int getLengthOfLine(char[] strdata, LIUST53CharaAttr[] attrdata, LineDisplayWindow win) throws Exception {
		int count = 0;
		int i = 0;

		// The room is measured from the window's temporary cursor, not from a position passed in.
		int Columns = win.getWindowColumns() - win.getTmpCursorColumn();

		while ( i < strdata.length && count < Columns ){
			if(attrdata[i].isBitmap() == true) {
				if(i == 0)
					i++;
				break;
			}
			// The line-end characters are included in the returned count.
			if(strdata[i] == '\r'){
				if (i + 1 < strdata.length && strdata[i+1] == '\n') {
					i++;
				}
				i++;
				break;
			}
			else if(strdata[i] == '\n'){
				if (i + 1 < strdata.length && strdata[i+1] == '\r'){
					i++;
				}

				i++;
				break;
			}
			else if(strdata[i] > 255){
				count++;
				count++;
				if(count > Columns){
					return i;
				}
				i++;

			}
			else{
				count++;
				i++;
			}

		}

		return i;
	}

	/* -----------------------------------------------------
	 * MOTHOD NAME: LIUWD111StringChecking
	 * DESCRIPTION: This ethod is not defined in above jpos api
	 * characters other than 0~9, ".", "-", "=" become a space
	 * ------------------------------------------------------*/
	private String LIUWD111StringChecking (char data) throws Exception {
		// Maps one character to the set this model can show: digits, '.', '-' and '=' pass through
		// and anything else becomes a space. Example: 'A' gives " ".
		switch (data){
			case '0':
				return "0";
			case '1':
				return "1";
			case '2':
				return "2";
			case '3':
				return "3";
			case '4':
				return "4";
			case '5':
				return "5";
			case '6':
				return "6";
			case '7':
				return "7";
			case '8':
				return "8";
			case '9':
				return "9";
			case '.':
				return ".";
			case '-':
				return "-";
			case '=':
				return "=";
			default:
				return " ";
		}
	}

	/* -----------------------------------------------------
	 * MOTHOD NAME: LIUWD111ExtractDot
	 *
	 *				 set "." as a feature of LIUWD111, normal charactor is written in characterStrBuffer
	 * DESCRIPTION: This method is not defined in above jpos api
	 * ------------------------------------------------------ */
	private void LIUWD111ExtractDot (String str, StringBuffer dotStrBuffer, StringBuffer characterStrBuffer) throws Exception {
		// Splits text into character and dot strings of equal length: each non-dot character is
		// copied and paired with '.' if a dot follows it, else with a space; a dot with no
		// character before it pairs a space with the dot. Example: "12.5" gives characters "125"
		// and dots " . "; ".5" gives " 5" and ". ".
		String tempstr = str;
		while(tempstr.length()>0){
			if (tempstr.charAt(0) == '.'){
				dotStrBuffer.append('.');
				characterStrBuffer.append(' ');
				tempstr = tempstr.substring(1,tempstr.length());
			}
			else{
				characterStrBuffer.append(tempstr.charAt(0));
				if (tempstr.length() > 1){
					if (tempstr.charAt(1) == '.'){
						dotStrBuffer.append('.');
						tempstr = tempstr.substring(2,tempstr.length());
					}
					else{
						dotStrBuffer.append(' ');
						tempstr = tempstr.substring(1,tempstr.length());
					}
				}
				else{
					dotStrBuffer.append(' ');
					tempstr = tempstr.substring(1,tempstr.length());
				}

			}

		}
	}


private String[] ProcessStringToBytesChar(String data)throws Exception{
	try
	{
		String dt = data;
		byte dt_B[] = dt.getBytes("GB18030");
		char tmp_char[] = new char[dt_B.length];
		char tmp_kanji[] = new char[dt_B.length];
		int char_value =0;
		int str_offset=0;

		for (int i = 0; i < dt_B.length; i++)
		{
			tmp_char[str_offset] = (char)dt_B[i];
			char_value = dt_B[i] & 0xFF;
			// A byte from 0x81 to 0xFE starts a multi-byte character.
			if( char_value> 0x80 && char_value< 0xFF) {
				i++;str_offset++;
				if (i < dt_B.length){
					tmp_char[str_offset] = (char)dt_B[i];
					char_value = dt_B[i] & 0xFF;

					// four-byte GB18030 sequence: keep bytes 3 and 4 as kanji data
					if ((char_value> 0x2F) && (char_value< 0x3A))
					{
						i++;
						if (i < dt_B.length)tmp_kanji[str_offset-1] = (char)dt_B[i];
						i++;
						if (i < dt_B.length)tmp_kanji[str_offset] = (char)dt_B[i];
					}
				}
			}
			str_offset++;
		 }

		// Both results have str_offset chars, the number of display positions used.
		char string_char[] = new char[str_offset];
		for(int i=0;i<str_offset;i++)
		{
			string_char[i] = tmp_char[i];
		}

		char kanji_char[] = new char[str_offset];
		for(int i=0;i<str_offset;i++)
		{
			kanji_char[i] = tmp_kanji[i];
		}

		String NewString[] = {new String(string_char),new String(kanji_char)};
		return NewString;
	}
	catch(Exception ex) {
		logger.error("ProcessStringToBytesChar error" + ex);
		// Returns null on failure; displayText and displayTextAt then catch the resulting error
		// from reading its length and keep the original data.
		return null;
	}
}

private char[][] getTeletypeString(char[][] data,int CurrentXoff,int WndColumn)throws Exception{
	try
	{
		// data holds two rows: row 0 the next two display bytes and row 1 the matching Kanji
		// bytes; the result has the same two rows.
		char tmp_char[]=null;
		char chr[][]=null;
		int size=0;
		int i=0;
		boolean isSpace = false;
		if (i< data.length){
			tmp_char = data[0];
			// A first byte whose low 8 bits are 0x81 to 0xFE makes a pair of size 2; any other
			// byte gives size 1.
			size = (byte)tmp_char[i] & 0xFF;

			// a double-byte character in the last column is replaced by a space
			if( size> 0x80 && size< 0xFF) {
				if((CurrentXoff+1) == WndColumn)
				{
					isSpace = true;
					size=1;
				}else
					size=2;
			}else
				size = 1;
		}
		// In the last-column case both rows get a single space instead of the pair.
		chr = new char[2][size];
		for(i=0;i<size;i++){
			if(isSpace)
			{
				chr[0][i] = ' ';
				chr[1][i] = ' ';
			}else{
				chr[0][i] = data[0][i];
				chr[1][i] = data[1][i];
			}
		}
		return chr;
	}
	catch(Exception ex) {
		logger.error("ProcessStringToBytesChar error" + ex);
		return null;
	}
}

private void SetCanonicalName(int CountryCode	){
// Maps country codes to Java charset names: 0 to 12 give Cp437, 13 Cp852, 14 Cp850, 15 Cp737, 16
// Cp869, 17 Cp866, and 99 Cp932; 112 and every other value give an empty name, which makes
// convertToBytes cast chars to bytes instead.
switch(CountryCode){
	case 0:
			CanonicalName = "Cp437";
			break;
	case 1:
			CanonicalName = "Cp437";
			break;
	case 2:
			CanonicalName = "Cp437";
			break;
	case 3:
			CanonicalName = "Cp437";
			break;
	case 4:
			CanonicalName = "Cp437";
			break;
	case 5:
			CanonicalName = "Cp437";
			break;
	case 6:
			CanonicalName = "Cp437";
			break;
	case 7:
			CanonicalName = "Cp437";
			break;
	case 8:
			CanonicalName = "Cp437";
			break;
	case 9:
			CanonicalName = "Cp437";
			break;
	case 10:
			CanonicalName = "Cp437";
			break;
	case 11:
			CanonicalName = "Cp437";
			break;
	case 12:
			CanonicalName = "Cp437";
			break;
	case 13:
			CanonicalName = "Cp852";
			break;
	case 14:
			CanonicalName = "Cp850";
			break;
	case 15:
			CanonicalName = "Cp737";
			break;
	case 16:
			CanonicalName = "Cp869";
			break;
	case 17:
			CanonicalName = "Cp866";
			break;
	case 99:
			CanonicalName = "Cp932";
			break;
	case 112:
			CanonicalName = "";
			break;
	default:
			CanonicalName = "";
			break;
}
}
}
