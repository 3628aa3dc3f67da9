package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.checkhealth.ICheckHealth;
import jpos.toshibatec.posprinter.checkhealth.POSPrinterCheckHealthFactory;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory;
import jpos.toshibatec.posprinter.directIO.IDirectIO;
import jpos.toshibatec.posprinter.directIO.POSPrinterDirectIOFactory;
import jpos.toshibatec.posprinter.event.IJavaPOSEventListener;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.event.POSPrinterEventListenerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventThreadFactory;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

/**
 * <p>
 * POSPrinterサービスクラス
 * </p>
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111,
		JposConst, POSPrinterConst, POSPrinterServiceConst
{
	/**
	 * Entry情報を保持する。
	 */
	protected JposEntry entry = null;

	/**
	 * コンテキスト情報を保持する。
	 */
	protected POSPrinterServiceDiscernment discernment = null;

	/**
	 * JavaPOSプロパティを保持する。
	 */
	protected POSPrinterPropData propdata = null;

	/**
	 * Setting層へのアクセスIFを保持する。
	 */
	protected ISetting setting = null;

	/**
	 * EventListener層へのアクセスIFを保持する。
	 */
	protected IJavaPOSEventListener eventListener = null;

	/**
	 * EventSource層（JavaPOSEventManagerクラス）を保持する。
	 */
	protected JavaPOSEventManager eventMgr = null;

	/**
	 * イベントスレッドを保持する。
	 */
	protected JavaPOSEventThread eventThread = null;

	/**
	 * CheckHealth層へのアクセスIFを保持する。
	 */
	protected ICheckHealth chkHealth = null;

	/**
	 * DirectIO層へのアクセスIFを保持する。
	 */
	protected IDirectIO directIO = null;

	/**
	 * Device層へのアクセスIFを保持する。
	 */
	protected IPOSPrinterDeviceManager deviceMgr = null;

	/**
	 * <p>
	 * {@link POSPrinter#printMemoryBitmap} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * メモリ上のビットマップデータを印字する。
	 * </p>
	 *
	 * @param station					印字ステーション(RECEIPT又はSLIP)
	 * @param data						ビットマップ画像データ
	 * @param type						ビットマップ型(PTR_BMT_BMP,PTR_BMT_JPEG,PTR_BMT_GIF)
	 * @param width						幅(PTR_BM_ASIS又はMapMode単位の指定値)
	 * @param alignment					整列コード(PTR_BM_LEFT,PTR_BM_RIGHT,PTR_BM_CENTER, 又は位置)
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public void printMemoryBitmap(
		int station, byte[] data, int type, int width, int alignment)
		throws JposException
	{
		// ログ出力用の引数文字列を作成する。
		String stationName = "";
		switch (station)
		{
		case PTR_S_RECEIPT:
			stationName = "{PTR_S_RECEIPT}";
			break;
		case PTR_S_SLIP:
			stationName = "{PTR_S_SLIP}";
			break;
		default:
			stationName = "";
			break;
		}
		String typeName = "";
		switch (type)
		{
		case PTR_BMT_BMP:
			typeName = "{PTR_BMT_BMP}";
			break;
		case PTR_BMT_JPEG:
			typeName = "{PTR_BMT_JPEG}";
			break;
		case PTR_BMT_GIF:
			typeName = "{PTR_BMT_GIF}";
			break;
		default:
			typeName = "";
			break;
		}
		String widthName = "";
		if (width == PTR_BM_ASIS)
		{
			widthName = "{PTR_BM_ASIS}";
		}
		String alignmentName = "";
		switch (alignment)
		{
		case PTR_BM_RIGHT:
			alignmentName = "{PTR_BM_RIGHT}";
			break;
		case PTR_BM_CENTER:
			alignmentName = "{PTR_BM_CENTER}";
			break;
		case PTR_BM_LEFT:
			alignmentName = "{PTR_BM_LEFT}";
			break;
		default:
			alignmentName = "";
			break;
		}
		// Each value is logged as its constant name in braces followed by its number. For example,
		// a receipt station gives "{PTR_S_RECEIPT}2", and unknown values get no name. The bitmap
		// bytes are never logged, only the word "data".
		String params = stationName + station + ", data, " + typeName + type + ", "
				+ widthName + width + ", " + alignmentName + alignment;

		logger.info(">>> printMemoryBitmap(" + params + ")");

		try
		{
			// Claim is checked before enable, so a device that is both unclaimed and disabled
			// reports JPOS_E_NOTCLAIMED.
			if (!propdata.getClaimed())
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, msg);
			}

			if (!propdata.getDeviceEnabled())
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
				throw new JposException(JPOS_E_DISABLED, msg);
			}

			// Parameters are checked in the order station, type, width, alignment, and the first
			// failing one decides the message. Only receipt and slip are accepted, so the journal
			// station falls to the default branch and is rejected with JPOS_E_ILLEGAL.
			switch (station)
			{
			case PTR_S_RECEIPT:		// Receipt
				// CapRecBitmap and CapSlpBitmap hold the values copied from the device in
				// initDevicePropertyCapRec and initDevicePropertyCapSlp.
				if (!propdata.getCapRecBitmap())
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(RECEIPT).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
				break;
			case PTR_S_SLIP:		// Slip
				if (!propdata.getCapSlpBitmap())
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "not support(SLIP).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
				break;
			default:
				{
					String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(station).", "?????");
					throw new JposException(JPOS_E_ILLEGAL, msg);
				}
			}

			boolean procFlag = false;
			switch (type)
			{
			case PTR_BMT_BMP:		// BMP image
			case PTR_BMT_JPEG:		// JPEG image
			case PTR_BMT_GIF:		// GIF image
				procFlag = true;
				break;
			default:
				procFlag = false;
				break;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(type).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			procFlag = false;
			// Zero and negative widths are rejected. The one exception is exactly PTR_BM_ASIS,
			// which is passed on without conversion.
			if ((width > 0) || (width == PTR_BM_ASIS))
			{
				procFlag = true;
			}
			else
			{
				procFlag = false;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(width).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			procFlag = false;
			// Any non-negative value counts as a position, so zero is a valid position. Of the
			// negative values, only the three named alignment codes pass.
			if ((alignment >= 0) ||
				(alignment == PTR_BM_LEFT) ||
				(alignment == PTR_BM_CENTER) ||
				(alignment == PTR_BM_RIGHT))
			{
				procFlag = true;
			}
			else
			{
				procFlag = false;
			}
			if (!procFlag)
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "parameter error(alignment).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, msg);
			}

			// 寸法変換
			int apiWidth = width;
			// ASIS is a marker, not a size, so it bypasses the MapMode conversion.
			if (width == PTR_BM_ASIS)
			{
				apiWidth = width;
			}
			else
			{
				apiWidth = POSPrinterServiceDiscernment.convMapModeToDots(
						propdata.getMapMode(), width, 0);
			}

			// 位置変換
			int apiAlignment = alignment;
			// The named alignment codes reach the device unchanged. Only a position is converted
			// from MapMode units to dots, with the same call used for the width.
			switch (alignment)
			{
			case PTR_BM_LEFT:
			case PTR_BM_CENTER:
			case PTR_BM_RIGHT:
				apiAlignment = alignment;
				break;
			default:
				apiAlignment = POSPrinterServiceDiscernment.convMapModeToDots(
						propdata.getMapMode(), alignment, 0);
				break;
			}

			// data is not checked here for null or length; it reaches the device layer as
			// received.
			deviceMgr.printMemoryBitmap(
					station, data, type, apiWidth, apiAlignment);
		}
		catch (JposException ex)
		{
			logger.error("<<< printMemoryBitmap(" + params + ") error. ["
					+ ex.getErrorCode() + ", " + ex.getErrorCodeExtended() + "]");
			throw ex;
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
			JposException jpe = new JposException(JPOS_E_FAILURE, msg, ex);
			logger.error("<<< printMemoryBitmap(" + params + ") error. ["
					+ jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended() + "]");
			throw jpe;
		}

		logger.info("<<< printMemoryBitmap(" + params + ") successful.");
	}

	/**
	 * <p>
	 * コンテキスト情報と、コールバックを保持する。
	 * 補助クラスを動的に読み込み、各層を生成して結び付ける。
	 * </p>
	 *
	 * @param logicalName			論理デバイス名
	 * @param callbacks				イベントコールバック
	 * @exception JposException		Jposレベルの例外処理が発生した場合。
	 */
	private void createClass(String logicalName, EventCallbacks callbacks)
		throws JposException
	{
		logger.debug("  > createClass start.");

		// コンテキスト情報の作成と、アプリのコールバックを登録する。
		discernment = POSPrinterServiceDiscernment.getInstance(
				logicalName, callbacks);

		// JavaPOSプロパティの作成
		propdata = POSPrinterPropData.getInstance(discernment);
		propdata.primitive();

		// 設定情報の保持用クラスを作成する。
		setting = POSPrinterSettingFactory.getInstance(discernment);

		// EventSourceクラスを作成する。
		// ※JavaPOSEventListenerはnullで作成し、後で登録する。
		eventMgr = POSPrinterEventManagerFactory.getInstance(discernment, null);

		// Setting層にEntry情報を保持させ、全設定情報を読み込む。
		setting.setEntry(entry);
		// The entry must be set before retrieveSettingAll reads it. Both run before the layer
		// factories, so those factories are created with settings already loaded.
		setting.retrieveSettingAll();

		// cname names the factory being run, so the failure message says which one failed.
		// Exceptions from the steps before this block propagate as they are. The event manager,
		// created with a null listener, receives the listener only after all four factories
		// succeed. The event thread is created last from that same listener.
		String cname = "";
		try
		{
			// EventListener
			cname = "EventManager class";
			eventListener = POSPrinterEventListenerFactory.getInstance(
					discernment, callbacks);

			// CheckHealth
			cname = "CheckHealth class";
			chkHealth = POSPrinterCheckHealthFactory.getInstance(discernment);

			// Device
			cname = "DeviceManager class";
			deviceMgr = POSPrinterDeviceFactory.getInstance(discernment);

			// DirectIO
			cname = "DirectIO class";
			directIO = POSPrinterDirectIOFactory.getInstance(discernment);
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg(
					"000", "createClass() Load " + cname + " failure.", "?????");
			// Only the class name in the message identifies the failure; the caught exception is
			// not attached. Instances created before the failing factory stay in their fields.
			// deleteClass can still release them because it checks each field for null.
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}

		// EventListenerをEventSourceクラスへ登録する。
		eventMgr.setEventListener(eventListener);

		// EventThreadクラスを作成する。
		eventThread = POSPrinterEventThreadFactory.getInstance(
				discernment, eventListener);

		logger.debug("  < createClass successful.");
	}

	/**
	 * <p>
	 * createClassで生成した各クラスの終了処理（インスタンス破棄）を行う。
	 * </p>
	 */
	private void deleteClass()
	{
		// Instances are released roughly in reverse order of creation, each keyed by discernment.
		// Every field is set to null, so a second call does nothing, and fields left null by a
		// partial createClass are skipped.
		if (eventThread != null)
		{
			POSPrinterEventThreadFactory.deleteInstance(discernment);
			eventThread = null;
		}

		if (directIO != null)
		{
			POSPrinterDirectIOFactory.deleteInstance(discernment);
			directIO = null;
		}

		if (deviceMgr != null)
		{
			POSPrinterDeviceFactory.deleteInstance(discernment);
			deviceMgr = null;
		}

		if (chkHealth != null)
		{
			POSPrinterCheckHealthFactory.deleteInstance(discernment);
			chkHealth = null;
		}

		if (eventListener != null)
		{
			POSPrinterEventListenerFactory.deleteInstance(discernment);
			eventListener = null;
		}

		if (eventMgr != null)
		{
			POSPrinterEventManagerFactory.deleteInstance(discernment);
			eventMgr = null;
		}

		if (setting != null)
		{
			POSPrinterSettingFactory.deleteInstance(discernment);
			setting = null;
		}

		if (propdata != null)
		{
			POSPrinterPropData.deleteInstance(discernment);
			propdata = null;
		}

		// discernment is released last because every deleteInstance call above uses it as the key.
		// It is looked up by logical name and callbacks rather than by the instance.
		if (discernment != null)
		{
			POSPrinterServiceDiscernment.deleteInstance(
					discernment.getLogicalName(), discernment.getEventCallbacks());
			discernment = null;
		}
	}

	/**
	 * <p>
	 * Deviceから取得した属性情報でプロパティを初期化する。
	 * </p>
	 */
	private void initDeviceProperty()
	{
		// Device values are copied into propdata here; the property getters of this class return
		// these copies without querying the device. deviceMgr.initProperty() runs only after every
		// copy is made.
		propdata.setPhysicalDeviceDescription(deviceMgr.getPhysicalDeviceDescription());
		propdata.setPhysicalDeviceName(deviceMgr.getPhysicalDeviceName());

		// (1) プリンタ属性一覧(POSPrinter)
		initDevicePropertyCap();

		// (2) ジャーナルプリンタ属性一覧
		initDevicePropertyCapJrn();

		// (3) レシートプリンタ属性一覧
		initDevicePropertyCapRec();

		// (4) 伝票プリンタ属性一覧
		initDevicePropertyCapSlp();

		// (5) 文字セット・フォントタイプフェイス・回転一覧
		initDevicePropertyElse();

		// Deviceに対し初期化処理を一括で指示する。
		deviceMgr.initProperty();
	}

	/**
	 * <p>
	 * (1) プリンタ属性一覧(POSPrinter)
	 * </p>
	 */
	private void initDevicePropertyCap()
	{
		propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
		propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
		propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
		propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
		propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
		propdata.setCapCharacterSet(deviceMgr.getCapCharacterSet());
		propdata.setCapConcurrentJrnRec(deviceMgr.getCapConcurrentJrnRec());
		propdata.setCapConcurrentJrnSlp(deviceMgr.getCapConcurrentJrnSlp());
		propdata.setCapConcurrentPageMode(deviceMgr.getCapConcurrentPageMode());
		propdata.setCapConcurrentRecSlp(deviceMgr.getCapConcurrentRecSlp());
		propdata.setCapCoverSensor(deviceMgr.getCapCoverSensor());
		propdata.setCapMapCharacterSet(deviceMgr.getCapMapCharacterSet());
		propdata.setCapTransaction(deviceMgr.getCapTransaction());
	}

	/**
	 * <p>
	 * (2) ジャーナルプリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapJrn()
	{
		propdata.setCapJrnPresent(deviceMgr.getCapJrnPresent());
		propdata.setCapJrn2Color(deviceMgr.getCapJrn2Color());
		propdata.setCapJrnBold(deviceMgr.getCapJrnBold());
		propdata.setCapJrnDhigh(deviceMgr.getCapJrnDhigh());
		propdata.setCapJrnDwide(deviceMgr.getCapJrnDwide());
		propdata.setCapJrnDwideDhigh(deviceMgr.getCapJrnDwideDhigh());
		propdata.setCapJrnEmptySensor(deviceMgr.getCapJrnEmptySensor());
		propdata.setCapJrnItalic(deviceMgr.getCapJrnItalic());
		propdata.setCapJrnNearEndSensor(deviceMgr.getCapJrnNearEndSensor());
		propdata.setCapJrnUnderline(deviceMgr.getCapJrnUnderline());
		propdata.setCapJrnCartridgeSensor(deviceMgr.getCapJrnCartridgeSensor());
		propdata.setCapJrnColor(deviceMgr.getCapJrnColor());
	}

	/**
	 * <p>
	 * (3) レシートプリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapRec()
	{
		propdata.setCapRecPresent(deviceMgr.getCapRecPresent());
		propdata.setCapRec2Color(deviceMgr.getCapRec2Color());
		propdata.setCapRecBarCode(deviceMgr.getCapRecBarCode());
		propdata.setCapRecBitmap(deviceMgr.getCapRecBitmap());
		propdata.setCapRecBold(deviceMgr.getCapRecBold());
		propdata.setCapRecDhigh(deviceMgr.getCapRecDhigh());
		propdata.setCapRecDwide(deviceMgr.getCapRecDwide());
		propdata.setCapRecDwideDhigh(deviceMgr.getCapRecDwideDhigh());
		propdata.setCapRecEmptySensor(deviceMgr.getCapRecEmptySensor());
		propdata.setCapRecItalic(deviceMgr.getCapRecItalic());
		propdata.setCapRecLeft90(deviceMgr.getCapRecLeft90());
		propdata.setCapRecNearEndSensor(deviceMgr.getCapRecNearEndSensor());
		propdata.setCapRecPapercut(deviceMgr.getCapRecPapercut());
		propdata.setCapRecRight90(deviceMgr.getCapRecRight90());
		propdata.setCapRecRotate180(deviceMgr.getCapRecRotate180());
		propdata.setCapRecStamp(deviceMgr.getCapRecStamp());
		propdata.setCapRecUnderline(deviceMgr.getCapRecUnderline());
		propdata.setCapRecCartridgeSensor(deviceMgr.getCapRecCartridgeSensor());
		propdata.setCapRecColor(deviceMgr.getCapRecColor());
		propdata.setCapRecMarkFeed(deviceMgr.getCapRecMarkFeed());
		propdata.setCapRecPageMode(deviceMgr.getCapRecPageMode());
	}

	/**
	 * <p>
	 * (4) 伝票プリンタ属性一覧
	 * </p>
	 */
	private void initDevicePropertyCapSlp()
	{
		propdata.setCapSlpPresent(deviceMgr.getCapSlpPresent());
		propdata.setCapSlpFullslip(deviceMgr.getCapSlpFullslip());
		propdata.setCapSlp2Color(deviceMgr.getCapSlp2Color());
		propdata.setCapSlpBarCode(deviceMgr.getCapSlpBarCode());
		propdata.setCapSlpBitmap(deviceMgr.getCapSlpBitmap());
		propdata.setCapSlpBold(deviceMgr.getCapSlpBold());
		propdata.setCapSlpDhigh(deviceMgr.getCapSlpDhigh());
		propdata.setCapSlpDwide(deviceMgr.getCapSlpDwide());
		propdata.setCapSlpDwideDhigh(deviceMgr.getCapSlpDwideDhigh());
		propdata.setCapSlpEmptySensor(deviceMgr.getCapSlpEmptySensor());
		propdata.setCapSlpItalic(deviceMgr.getCapSlpItalic());
		propdata.setCapSlpLeft90(deviceMgr.getCapSlpLeft90());
		propdata.setCapSlpNearEndSensor(deviceMgr.getCapSlpNearEndSensor());
		propdata.setCapSlpRight90(deviceMgr.getCapSlpRight90());
		propdata.setCapSlpRotate180(deviceMgr.getCapSlpRotate180());
		propdata.setCapSlpUnderline(deviceMgr.getCapSlpUnderline());
		propdata.setCapSlpBothSidesPrint(deviceMgr.getCapSlpBothSidesPrint());
		propdata.setCapSlpCartridgeSensor(deviceMgr.getCapSlpCartridgeSensor());
		propdata.setCapSlpColor(deviceMgr.getCapSlpColor());
		propdata.setCapSlpPageMode(deviceMgr.getCapSlpPageMode());
	}

	/**
	 * <p>
	 * (5) 文字セット・フォントタイプフェイス・回転一覧
	 * </p>
	 */
	private void initDevicePropertyElse()
	{
		propdata.setCharacterSetList(deviceMgr.getCharacterSetList());
		propdata.setFontTypefaceList(deviceMgr.getFontTypefaceList());

		propdata.setRecBarCodeRotationList(deviceMgr.getRecBarCodeRotationList());
		propdata.setRecBitmapRotationList(deviceMgr.getRecBitmapRotationList());
		propdata.setSlpBarCodeRotationList(deviceMgr.getSlpBarCodeRotationList());
		propdata.setSlpBitmapRotationList(deviceMgr.getSlpBitmapRotationList());
	}

	/**
	 * <p>
	 * LOGレベルを表示する
	 * </p>
	 */
	private void dispLogLevel()
	{
		//ロガーの判断
		if (logger.isTraceEnabled())
		{
			// Only the most detailed enabled level is logged, at that level itself. If every level
			// is off, nothing is written.
			logger.trace("*** log level is TRACE.");
		}
		else if (logger.isDebugEnabled())
		{
			logger.debug("*** log level is DEBUG.");
		}
		else if (logger.isInfoEnabled())
		{
			logger.info("*** log level is INFO.");
		}
		else if (logger.isWarnEnabled())
		{
			logger.warn("*** log level is WARN.");
		}
		else if (logger.isErrorEnabled())
		{
			logger.error("*** log level is ERROR.");
		}
		else if (logger.isFatalEnabled())
		{
			logger.fatal("*** log level is FATAL.");
		}
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceServiceDescription} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * サービス実装の記述を取得する。
	 * </p>
	 *
	 * @return							サービス実装の記述
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	public String getDeviceServiceDescription()
		throws JposException
	{
		// Returns the stored value. propdata exists only between createClass and deleteClass, and
		// outside that span this call throws NullPointerException.
		return propdata.getDeviceServiceDescription();
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceServiceVersion} メソッドの実装
	 * </p>
	 * 
	 * <p> 
	 * サービス実装のバージョン番号を取得する。
	 * </p>
	 *
	 * @return					サービス実装のバージョン番号
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	public int getDeviceServiceVersion()
		throws JposException
	{
		return propdata.getDeviceServiceVersion();
	}

	/**
	 * <p> 
	 * {@link BaseControl#getPhysicalDeviceDescription} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * 物理デバイスの記述を取得する。
	 * </p>
	 * 
	 * @return								物理デバイスの記述
	 * @exception JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getPhysicalDeviceDescription()
		throws JposException
	{
		return propdata.getPhysicalDeviceDescription();
	}

	/**
	 * <p>
	 * {@link BaseControl#getPhysicalDeviceName} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 物理デバイス名を取得する。
	 * </p>
	 * 
	 * @return								物理デバイス名
	 * @exception JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getPhysicalDeviceName()
		throws JposException
	{
		return propdata.getPhysicalDeviceName();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapCompareFirmwareVersion} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * CompareFirmwareVersion メソッドをサポートしているか確認する。
	 * </p>
	 * 
	 * @return		true=メソッドは動作する
	 * @exception	JposException				Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapCompareFirmwareVersion()
		throws JposException
	{
		return propdata.getCapCompareFirmwareVersion();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapPowerReporting} メソッドの実装
	 * </p>
	 * 
	 * <p> 
	 * POSプリンタが、電源状態を通知するかを示す値を取得する。
	 * </p>
	 * 
	 * @return		報告種別
	 * @exception JposException		Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getCapPowerReporting()
		throws JposException
	{
		return propdata.getCapPowerReporting();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapStatisticsReporting} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 統計情報をレポートしているかを確認する。
	 * </p>
	 * 
	 * @return		true=サポートする
	 * @exception JposException					Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapStatisticsReporting()
		throws JposException
	{
		return propdata.getCapStatisticsReporting();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapUpdateFirmware} メソッドの実装
	 * </p>
	 *
	 * <p>
	 * UpdateFirmware メソッドをサポートしているか確認する。
	 * </p>
	 *
	 * @return							true = サービスはこのプロパティをサポートする
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapUpdateFirmware()
		throws JposException
	{
		return propdata.getCapUpdateFirmware();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getCapUpdateStatistics} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * UpdateStatistics メソッドをサポートしているか確認する。
	 * </p>
	 *
	 * @return							true = サービスはこのプロパティをサポートする
	 * @exception JposException			Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getCapUpdateStatistics()
		throws JposException
	{
		return propdata.getCapUpdateStatistics();
	}

	/**
	 * <p>
	 * {@link BaseControl#getCheckHealthText} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 最終のCheckHealthの結果を表すテキストを返す。
	 * </p>
	 * 
	 * @return				テキスト
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public String getCheckHealthText()
		throws JposException
	{
		return propdata.getCheckHealthText();
	}

	/**
	 * <p>
	 * {@link BaseControl#getClaimed} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタが排他制御されたかを確認する。
	 * </p>
	 * 
	 * @return				true = POSプリンタは排他使用中である。
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getClaimed()
		throws JposException
	{
		return propdata.getClaimed();
	}

	/**
	 * <p>
	 * {@link BaseControl#getDeviceEnabled} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタが、利用可能かを確認する。
	 * </p>
	 * 
	 * @return				true = POSプリンタは利用可能である。
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getDeviceEnabled()
		throws JposException
	{
		return propdata.getDeviceEnabled();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getFreezeEvents} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * イベント配信が抑制されているかを確認する。
	 * </p>
	 * 
	 * @return				true = JavaPOSイベント配信は抑止
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public boolean getFreezeEvents()
		throws JposException
	{
		return propdata.getFreezeEvents();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getOutputID} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 非同期出力の識別子を取得する。
	 * </p>
	 * 
	 * @return				OutputID
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getOutputID()
		throws JposException
	{
		return propdata.getOutputID();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getPowerNotify} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 電源状態変化の通知設定を取得する。
	 * </p>
	 * 
	 * @return				電源通知の設定値
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getPowerNotify()
		throws JposException
	{
		return propdata.getPowerNotify();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getPowerState} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタの電源状態を取得する。
	 * </p>
	 * 
	 * @return				電源状態
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getPowerState()
		throws JposException
	{
		return propdata.getPowerState();
	}

	/**
	 * <p>
	 * {@link POSPrinter#getState} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * 現在のJavaPOSの状態を確認する。
	 * </p>
	 * 
	 * @return				状態値
	 * @exception JposException	Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public int getState()
		throws JposException
	{
		return propdata.getState();
	}

	/**
	 * <p>
	 * {@link BaseControl#setDeviceEnabled} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * POSプリンタを利用可能とするかを決める。
	 * 値が変わる時、デバイスを有効化又は無効化する。
	 * </p>
	 *
	 * @param enable						TRUE = POSプリンタを利用可能にする。
	 * @exception JposException					Jposレベルの例外処理が発生した場合。
	 */
	@Override
	public void setDeviceEnabled(boolean enable)
		throws JposException
	{
		String value = "";
		if (enable)
		{
			value = "true";
		}
		else
		{
			value = "false";
		}
		logger.info(">>> setDeviceEnabled(" + value + ")");

		try
		{
			// Only the claim is checked here. Disabling an already disabled device is caught by
			// the same-value test below.
			if (!propdata.getClaimed())		// If Claimed == false
			{
				String msg = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
				throw new JposException(JPOS_E_NOTCLAIMED, msg);
			}

			// Setting the current value again returns before the device is touched, and the device
			// is not asked to enable twice.
			if (enable == propdata.getDeviceEnabled())
			{
				logger.info("<<< setDeviceEnabled(" + value + ") successful.(same value)");
				return;
			}

			// 値が変わる時
			if (enable)		// If Enable == true
			{
				deviceMgr.enableDevice();
			}
			else			// If Enable == false
			{
				deviceMgr.disableDevice();
			}
		}
		catch (JposException ex)
		{
			logger.error("<<< setDeviceEnabled(" + value + ") error. ["
					+ ex.getErrorCode() + ", " + ex.getErrorCodeExtended() + "]");
			throw ex;
		}
		catch (Exception ex)
		{
			String msg = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
			JposException jpe = new JposException(JPOS_E_FAILURE, msg, ex);
			logger.error("<<< setDeviceEnabled(" + value + ") error. ["
					+ jpe.getErrorCode() + ", " + jpe.getErrorCodeExtended() + "]");
			throw jpe;
		}

		// 値を保持する。
		propdata.setDeviceEnabled(enable);

		logger.info("<<< setDeviceEnabled(" + value + ") successful.");
	}

	/**
	 * <p>
	 * {@link POSPrinter#setFreezeEvents} メソッドの実装
	 * </p>
	 * 
	 * <p>
	 * イベント配信を抑制するかを設定する。
	 * </p>
	 * 
	 * @param freezeEvents		TRUE = JavaPOSイベントは抑制されなければならない
	 * @exception JposException             JavaPOSレベルの例外処理が発生した場合。
	 */
	@Override
	public void setFreezeEvents(boolean freezeEvents)
		throws JposException
	{
		String value = "";
		if (freezeEvents)
		{
			value = "true";
		}
		else
		{
			value = "false";
		}
		logger.info(">>> setFreezeEvents(" + value + ")");

		// Unlike setDeviceEnabled, this needs no claim and never calls the device; only the stored
		// flag changes.
		if (freezeEvents == propdata.getFreezeEvents())
		{
			logger.info("<<< setFreezeEvents(" + value + ") successful.(same value)");
			return;
		}

		// 値を保持する。
		propdata.setFreezeEvents(freezeEvents);

		logger.info("<<< setFreezeEvents(" + value + ") successful.");
	}

}
