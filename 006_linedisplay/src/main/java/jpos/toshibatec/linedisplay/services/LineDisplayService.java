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
            // The mutex is static, so every instance of this service shares one lock. claim,
            // release and close on different instances are serialized against each other. Only the
            // first constructed instance creates it; later instances reuse that object.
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
            // close() clears openedFlag itself on success; if it throws, the flag is left
            // unchanged.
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
        // open() reads productName from this entry, so it must be set before open is called.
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
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                    + physicalName + ")" + "[JPOS_E_NOEXIST] : "
                    + "physicalName error. confirm whether physicalName is not wrong.");
            throw new JposException(JposConst.JPOS_E_NOEXIST,
                    "physicalName error. confirm whether physicalName is not wrong.");
        }

        // If any helper object fails to be created, deleteClass nulls those already built and open
        // fails with JPOS_E_NOEXIST.
        try {
            // クラスオブジェクト生成(異常終了時は、初期化済みのクラスオブジェクトをnullにする)
            createClass(physicalName, ec);
        } catch (Exception e) {
            deleteClass();
            logger.error("<<< open(logicalName=" + logicalName + ")" + "(version=" + DS_VERSION + ")(physicalName="
                    + physicalName + ")" + "[JPOS_E_NOEXIST] : " + "CreateClass() error.");
            throw new JposException(JposConst.JPOS_E_NOEXIST, "CreateClass() error.");
        }

        // Any failure from here on, including a NumberFormatException from a non-numeric
        // countryCode or StringConvertion setting, is reported as JPOS_E_ILLEGAL after
        // deleteClass.
        try {
            // 設定値のログ出力
            logger.info(">>> open(portName=" + setting.getSetting("portName") + ")");
            logger.info(">>> open(baudRate=" + setting.getSetting("baudRate") + ")");
            // The WD-111 model does not log countryCode here, and claim likewise skips
            // setCountryCode for it.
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
            if (setting.getSetting("countryCode") != "") {
                // A country code of 112 turns Kanji mode on; any other numeric value turns it off.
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
            if (setting.getSetting("StringConvertion") == ""
                    || setting.getSetting("countryCode") == "") {
                logger.info(">>> open(StringConvertion/countryCode NULL)");
                IsStrConvert = false;
                CanonicalName = "";
            } else if (Integer.parseInt(setting.getSetting("StringConvertion")) == 1) {
                logger.info(">>> open(StringConvertion true)");
                IsStrConvert = true;
                CanonicalName = "";
                SetCanonicalName(Integer.parseInt(setting.getSetting("countryCode")));
            } else {
                logger.info(">>> open(StringConvertion false)");
                IsStrConvert = false;
                CanonicalName = "";
            }

            // プロパティ初期値設定
            propdata.init(); // 全て初期値

            // These values are set after propdata.init() because init resets every property. The
            // fixed service values come first, then the capabilities and sizes reported by the
            // device manager.
            propdata.setDeviceServiceDescription(DS_DESCRIPTION); // 固定値
            propdata.setDeviceServiceVersion(DS_VERSION); // 固定値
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

            // The state becomes IDLE here, so claim's JPOS_S_CLOSED check passes from now on.
            propdata.setState(JPOS_S_IDLE); // 使用可能

            // The callbacks are kept only on a successful open. claim reads the event source from
            // them.
            eventCallbacks = ec; // 送付元代入

            // デスクリプタービットパターン作成
            currentDescriptor = new char[propdata.getDeviceDescriptors()];
            // デバイス表示データ作成
            deviceViewData = new char[propdata.getDeviceRows()][propdata.getDeviceColumns()];
            // ドットマトリックス プロトコル用
            if (setting.getSetting("modelName").equals("WD-111")) {
                // The dot matrix buffer is allocated only for WD-111 and has the same rows and
                // columns as the character buffer.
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
            // The default window covers the whole device, rows by columns, at origin 0,0. Its
            // initial values are copied back into propdata, which is replaced by the returned
            // object.
            propdata = currentWindow.initializeJavaPOSProperties(propdata);
            // A window and its thread are stored under the same key, and that key becomes
            // CurrentWindow. nextWindowNo is advanced afterwards so the next window gets a
            // different number.
            windows.put(new Integer(nextWindowNo), currentWindow);
            propdata.setCurrentWindow(nextWindowNo);
            // デフォルトwindow用スレッド作成
            WindowThread wt = new WindowThread(currentWindow);
            // The thread for the default window is only created here; claim starts it.
            currentThread = wt;
            windowThreads.put(new Integer(nextWindowNo), wt);
            nextWindowNo++;

            // clear有効状態にする
            clearEnableFlag = true;
            // Check Health Interactive フラグOFF
            chInteractiveFlag = false;

            // openedFlag is set only after every step above has succeeded. Any exception before
            // this point leaves the service not open, and deleteClass has already cleared the
            // partly created objects.
            openedFlag = true;

        } catch (Exception e) {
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
        logger.info(">>> claim(timeout=" + timeout + ")");
        // Claim() is impossible when the closing is [JPOS_S_CLOSED]
        if (propdata.getState() == JPOS_S_CLOSED) {
            logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : error. Service is not open.");
            throw new JposException(JPOS_E_ILLEGAL, "error. Service is not open.");
        }

        // チェックヘルスInteractive 中かチェック
        if (chInteractiveFlag) {
            logger.error("<<< claim(timeout=" + timeout
                    + ")[JPOS_E_ILLEGAL] : this method is impossible to be executed when CheckHealth Interactive running.");
            throw new JposException(JPOS_E_ILLEGAL,
                    "this method is impossible to be executed when CheckHealth Interactive running.");

        }

        // 既にclaimedの場合は成功で返す
        if (propdata.getClaimed()) {
            // A second claim on an already claimed service returns success without opening the
            // device again or looking at the timeout.
            logger.info("<<< claim(timeout=" + timeout + ") [already claimed]");
            return;
        }

        synchronized (mutex) {
            // The start time is taken before getThreadMutex, so time spent waiting for the mutex
            // counts against the caller's timeout.
            long start = System.currentTimeMillis();

            // ThreadMutex取得、但し、取れない場合は時間を指定してロック
            try {
                getThreadMutex(timeout);
            } catch (JposException e) {
                logger.error("<<< claim(timeout=" + timeout + ")[" + e.getErrorCode() + "]" + e.getMessage());
                throw e;
            }

            // 不正パラメータ判定
            if (timeout < -1) {
                logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : illegal timeout value of claim().");
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "illegal timeout value of claim().");
            }

            // 残りタイムアウト時間の算出 (JPOS_FOREVER と 0 はそのまま)
            long timeLimit;
            // JPOS_FOREVER and 0 are passed through unchanged because subtracting elapsed time
            // would change their meaning. Any other timeout is reduced by the time spent waiting
            // for the thread mutex. For example, timeout 1000 with 300 ms spent waiting leaves 700
            // for openDevice. If 1000 ms or more were spent, the claim fails with JPOS_E_TIMEOUT.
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

            // timeLimit is never larger than timeout, so the int cast keeps its value.
            try {
                // デバイスコントローラーオープン
                deviceMgr.openDevice(new OpenDeviceParameter("SerialLineDisplay", (int) timeLimit));
                // 国別対応
                if (!setting.getSetting("modelName").equals("WD-111")) {
                    // For every model except WD-111, the country code is sent to the device after
                    // it is opened. parseInt throws if the setting is not numeric, and that ends
                    // in JPOS_E_ILLEGAL below.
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
                    // Only threads whose thr is null are started, so a thread that is already
                    // running is never started twice. Threads are created in open but started
                    // here.
                    if (wt.thr == null) {
                        wt.startThread();
                        logger.debug("Window " + wt.getNumber() + " : Thread is start");
                    }
                }
            } catch (Exception e) {
                // 起動済みのデバイス出力用スレッドを終了させる
                Enumeration en = windowThreads.keys();
                logger.debug("windowThreads.size()=" + windowThreads.size());
                try {
                    while (en.hasMoreElements()) {
                        Integer key = (Integer) en.nextElement();
                        WindowThread wt = (WindowThread) windowThreads.get(key);
                        // Each started thread is interrupted, told to end, and then polled every
                        // 50 ms until thr becomes null. The poll has no limit, so it waits for as
                        // long as the thread takes to finish.
                        if (wt.thr != null) {
                            wt.doInterrupt();
                            wt.endThread();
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
                    // If stopping the threads itself fails, that exception is thrown and the
                    // original claim failure is only kept in the log.
                    logger.error("<<< claim(timeout=" + timeout + ")[JPOS_E_ILLEGAL] : " + fe.getMessage());

                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "internal error.", fe);
                }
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
        logger.info(">>> release()");

        // 既にチェックヘルスInteractive中の場合エラー
        if (chInteractiveFlag) {
            logger.error("<<< release()[JPOS_E_ILLEGAL] : this method is impossible to be executed when CheckHealth Interactive running.");
            throw new JposException(JPOS_E_ILLEGAL,
                    "this method is impossible to be executed when CheckHealth Interactive running.");
        }
        // すでに開放されている場合エラー
        if (!propdata.getClaimed()) {
            logger.error("<<< release()[JPOS_E_ILLEGAL] : not claimed!");
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "not claimed!");
        }

        try {
            // The claimed flag is cleared inside the enabled branch and again at the end, so it is
            // false whenever this block completes.
            synchronized (mutex) {
                // デバイスが有効状態だった場合は、まず無効状態にする
                if (propdata.getDeviceEnabled()) {
                    // The device is disabled before the output threads are stopped and the
                    // controller is closed.
                    setDeviceEnabled(false);
                    propdata.setDeviceEnabled(false);
                    propdata.setClaimed(false);
                }

                // デバイス出力用スレッドを終了させる
                Enumeration en = windowThreads.keys();
                logger.debug("windowThreads.size()=" + windowThreads.size());
                // Each running window thread is stopped before closeDevice, using the same 50 ms
                // polling wait as in claim. This keeps a thread from writing to a closed device.
                while (en.hasMoreElements()) {
                    Integer key = (Integer) en.nextElement();
                    WindowThread wt = (WindowThread) windowThreads.get(key);
                    if (wt.thr != null) {
                        wt.doInterrupt();
                        wt.endThread();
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
        logger.info(">>> close()");
        try {
            // すでにclose済みの場合、成功として返す
            if (!openedFlag) {
                // 成功
                logger.info("<<< close() successful(already closed).");
                // Closing a service that is not open succeeds and does nothing.
                return;
            }
            // Java monitors are reentrant, so release() can take this same mutex again from inside
            // this block without blocking the calling thread. Holding it here keeps another
            // instance from claiming between the claimed check and the release.
            synchronized (mutex) {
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

            // openedFlag is cleared only after the properties and helper objects are released.
            openedFlag = false;
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            // On failure the helper objects are released again and openedFlag is left unchanged,
            // so the service still reports itself as open.
            deleteClass();
            logger.error("<<< close()[JPOS_E_ILLEGAL] : internal error.", e);
            throw new JposException(JPOS_E_ILLEGAL, "internal error.", e);
        }
        // 成功
        logger.info("<<< close() [successful]");
        return;
    }
}
