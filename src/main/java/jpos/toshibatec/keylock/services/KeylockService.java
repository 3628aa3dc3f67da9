/*
 * Implements a JavaPOS keylock device service. open reads the productName and modelName entries
 * from the jpos.xml entry, builds its helpers (discernment object, settings, event listener,
 * health checker, device manager, directIO handler) through factories, and copies the device
 * manager's capabilities into the property holder. Most operations write entry and exit lines
 * through outputActionLogger, check the open or enabled state, and then hand off to the device
 * manager or a helper, rethrowing internal JposExceptionEx failures as JposException. The required
 * call order is setJposEntry, then open, then setDeviceEnabled(true) before health, statistics,
 * firmware and wait calls; claim and release are always refused. close disables the device, resets
 * the properties and drops the helper references.
 */
package jpos.toshibatec.keylock.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.KeylockConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.KeylockService111;
import jpos.toshibatec.keylock.checkhealth.ICheckHealth;
import jpos.toshibatec.keylock.checkhealth.KeylockCheckHealthFactory;
import jpos.toshibatec.keylock.device.IKeylockDeviceManager;
import jpos.toshibatec.keylock.device.KeylockDeviceFactory;
import jpos.toshibatec.keylock.directIO.IDirectIO;
import jpos.toshibatec.keylock.directIO.KeylockDirectIOFactory;
import jpos.toshibatec.keylock.event.IJavaPOSEventListener;
import jpos.toshibatec.keylock.event.JavaPOSEventManager;
import jpos.toshibatec.keylock.event.KeylockEventFactory;
import jpos.toshibatec.keylock.event.KeylockEventThread;
import jpos.toshibatec.keylock.loader.JavaPOSServiceIF;
import jpos.toshibatec.keylock.propdata.KeylockPropData;
import jpos.toshibatec.keylock.setting.ISetting;
import jpos.toshibatec.keylock.setting.KeylockSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * デバイスサービス実装クラス
 *
 */
public class KeylockService implements JavaPOSServiceIF, KeylockService111, JposConst, KeylockConst, KeylockServiceConst{

	//デバイスサービス名
	private static final String DS_DESCRIPTION = "TEC JavaPOS Keylock Device Service";

	//デバイスサービスバージョン
	private static final int DS_VERSION = 1011002;

	//logger
	private static Log logger = LogFactory.getLog(KeylockService.class);

	//JposEntry
	protected JposEntry entry = null;

	//属性値保持クラス
	protected KeylockPropData propdata = null;

	//判定継承クラス
	protected KeylockServiceDiscernment keylockDiscernment = null;

	//設定管理クラス
	protected ISetting setting = null;

	//共通イベントクラス
	protected IJavaPOSEventListener eventListener = null;

	//共通イベント管理クラス
	protected JavaPOSEventManager eventMgr = null;

	//イベントスレッド
	protected KeylockEventThread eventThread = null;

	//チェックヘルスクラス
	protected ICheckHealth chkHealth = null;

	//DirectIOクラス
	protected IDirectIO directIO = null;

	//デバイス管理クラス
	protected IKeylockDeviceManager deviceMgr = null;

	//イベントコールバック
	protected EventCallbacks eventCallbacks = null;

	//製品名
	private String phygicalName = "";

	/**
	* コンストラクタ
	*/
	public KeylockService(){
		// The property holder is obtained through getInstance rather than constructed, and
		// primitive() puts it into its not-yet-opened values so that open's state check sees a
		// closed service.
		propdata = KeylockPropData.getInstance();
		propdata.primitive();
	}

	/**
	* インスタンス解放処理
	* @throws JposException
	*/
	public void deleteInstance() throws JposException {
		// After this method propdata is null, so any later call on this object that reads a
		// property fails with a NullPointerException; it is meant to be the last call.
		logger.info("KeylockService deleteInstance");
		//クローズされていなければクローズする
		if (propdata.getState() != JPOS_S_CLOSED){
			// close is only attempted when the service is not closed, because close dereferences
			// eventListener, which exists only after a successful open.
			close();
		}
		//サービス属性値クラス解放
		propdata = null;
	}

	/**
	* 業務アプリケーションが定義したjpos.xmlの内容を設定します
	* @param entry 業務アプリケーションが定義した jpos.xml のエントリ
	*/
	public void setJposEntry(JposEntry entry) {
		// Must be called before open: open and createClass read the productName and modelName
		// properties from this entry and hand it to the settings object.
		this.entry = entry;
	}

	/**
	* 物理デバイスと関連づけコネクションを確立します
	* @param logicalName 物理デバイスと関連づける論理デバイス名
	* @param eventCallbacks 業務アプリケーションによってインプリメントされる EventCallbacks
	* @throws JposException
	*/
	public void open(String logicalName,EventCallbacks eventCallbacks) throws JposException {
		//ActionLogger
		outputActionLogger(">>> open","(" + logicalName + ")","(version=1011002)",null);

		// The opening ActionLogger line hard-codes the version text, so it has to be kept in step
		// with DS_VERSION by hand.
		logger.info("EventCallbacks = " + eventCallbacks);

		// Two catch clauses follow: JposException thrown inside the block is passed through
		// unchanged, and any other exception is turned into JPOS_E_FAILURE.
		try{
			//既にオープンされているか確認する
			if (propdata.getState() != JPOS_S_CLOSED){
				//アクティブなオブジェクトのサービスの呼び出し
				JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"already open.",
						"Action:It has already been opened. It is an invalid call.");
				logger.error(failure.getPureDescription());
				outputActionLogger("<<< open","(" + logicalName + ")","",failure);
				// A second open without close is rejected with JPOS_E_ILLEGAL before any helper is
				// rebuilt, so the existing helpers and callbacks stay in place.
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
			}

			//jpos.xmlに定義されたproductName値の取得
			phygicalName = (String)entry.getPropertyValue("productName");
			// The physical name comes from productName in jpos.xml, not from logicalName;
			// logicalName is only used in log lines.
			logger.info("phygicalName = " + phygicalName);

			//ロジカルデバイス名の確認
			if (!KeylockDeviceFactory.checkDeviceName(phygicalName)){
				//ロジカルデバイス名が不正
				JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_NOEXIST,
						"000",
						"parameter error.",
						"Action:Confirm the logical device name. ");
				// An unknown productName is reported as JPOS_E_NOEXIST, and no helper has been
				// created yet, so there is nothing to release.
				logger.error(failure.getPureDescription());
				outputActionLogger("<<< open","(" + logicalName + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
			}

			try{
				// createClass may leave some fields set when it fails partway, so the catch clears
				// them all with deleteClass before converting the failure.
				createClass(phygicalName,eventCallbacks);
			}catch(JposExceptionEx failure){
				deleteClass();
				outputActionLogger("<<< open","(" + logicalName + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}

			// The device control call runs on the freshly created device manager before
			// propdata.init(), so the capability and key-position values read below come from a
			// device manager already prepared by this call.
			deviceMgr.deviceIOCtrl(2, null);
			//プロパティの初期化
			propdata.init();
			//各プロパティの内部値設定
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			// The service description and version come from this class's constants; every other
			// property below is read from the device manager.
			propdata.setDeviceServiceVersion(DS_VERSION);
			propdata.setPhysicalDeviceDescription(deviceMgr.getPhygicalDeviceDescription());
			propdata.setPhysicalDeviceName(deviceMgr.getPhygicalDeviceName());
			propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
			propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
			propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
			propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
			propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
			//keylock dependent
			propdata.setCapKeylockType(deviceMgr.getCapKeylockType());
			// KeyPosition and PositionCount are captured once at open time from the device
			// manager.
			propdata.setKeyPosition(deviceMgr.getKeyPosition());
			propdata.setPositionCount(deviceMgr.getPositionCount());

			//イベントコールバックのセット
			this.eventCallbacks = eventCallbacks;
		}catch(JposException failure){
			// Rethrowing here keeps the JPOS_E_ILLEGAL and JPOS_E_NOEXIST errors thrown above from
			// being rewrapped as JPOS_E_FAILURE by the generic catch.
			throw failure;
		}catch(Exception e){
			// Reached for unexpected runtime failures, such as a null entry or an exception from
			// the settings or discernment set-up, which createClass lets through unwrapped;
			// helpers are released so a retry of open starts clean.
			deleteClass();
			JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_FAILURE,
					"300",
					e.getMessage(),
					"Action:Confirm the error message and examine the action method.");
			logger.error(failure.getPureDescription());
			outputActionLogger("<<< open","(" + logicalName + ")","",failure);
			// The original exception is kept as the cause, and its message becomes the description
			// under extended-code category "300".
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),e);
		}
		//ActionLogger
		outputActionLogger("<<< open","(" + logicalName + ")","[successful]",null);
	}

	/**
	* デバイスを無効にしデバイスへのコネクションを閉じます。
	* @throws JposException
	*/
	public void close() throws JposException {
		//ActionLogger
		outputActionLogger(">>> close","()","",null);

		//共通イベントの実行判定
		if (eventListener.nowFireEvent() != 0){
			//アクティブなオブジェクトのサービスの呼び出し
			JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"event fire actioned.",
					"Action:Execute it again after the event handler processing ends.");
			// close is refused while the event listener reports an event in progress, so an
			// application cannot close from inside its own event handler.
			logger.error(failure.getPureDescription());
			outputActionLogger("<<< close","()","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイスを無効状態にする
		if (propdata.getDeviceEnabled()){
			// Disabling must come before deleteClass, since setDeviceEnabled(false) needs
			// deviceMgr to close the device.
			setDeviceEnabled(false);
		}

		//プロパティの初期化
		propdata.primitive();
		// primitive() returns the state to closed, which lets a later open pass its already-open
		// check.
		deleteClass();

		//イベントコールバックのセット
		eventCallbacks = null;
		//ガベージコレクション実行
		System.gc();
		// Garbage collection is requested twice, through System and Runtime; both are only
		// requests to the JVM.
		Runtime.getRuntime().gc();

		//ActionLogger
		outputActionLogger("<<< close","()","[successful]",null);
	}

	/**
	* デバイスを占有します
	* 当サービスではサポートしないため常に例外となります
	* @param timeout
	* @throws JposException
	*/
	public void claim(int timeout) throws JposException {
		//ActionLogger
		outputActionLogger(">>> claim","(" + timeout + ")","",null);

		//当サービスではClaim/Release機能はサポートしない
		JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"not supported.",
					"Action:The function is not supported in this device service.");
		logger.error(failure.getPureDescription());
		//ActionLogger
		outputActionLogger("<<< claim","(" + timeout + ")","",failure);
		// Thrown unconditionally, regardless of state or timeout, so getClaimed only ever reports
		// what the property holder holds.
		throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
	}

	/**
	* デバイスをリリースします
	* 当サービスではサポートしないため常に例外となります
	* @throws JposException
	*/
	public void release() throws JposException {
		//ActionLogger
		outputActionLogger(">>> release","()","",null);

		//当サービスではClaim/Release機能はサポートしない
		JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"not supported.",
					"Action:The function is not supported in this device service.");
		logger.error(failure.getPureDescription());
		//ActionLogger
		outputActionLogger("<<< release","()","",failure);
		// Same refusal as claim: release does not look at any state before throwing.
		throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
	}

	/**
	* 物理デバイスの健全性チェックを実行します。
	* @param level JPOS_CH_INTERNAL, JPOS_CH_EXTERNAL, JPOS_CH_INTERACTIVE のいずれか
	* @throws JposException
	*/
	public void checkHealth(int level) throws JposException{
		//ActionLogger
		//levelの内容を文字列に変換する
		String levelText = "";
		// This text is only for log lines; for an unknown level, such as 7, levelText is just "7".
		switch(level){
			case JPOS_CH_INTERNAL:
				levelText = "{JPOS_CH_INTERNAL}" + String.valueOf(level);
				break;
			case JPOS_CH_EXTERNAL:
				levelText = "{JPOS_CH_EXTERNAL}" + String.valueOf(level);
				break;
			case JPOS_CH_INTERACTIVE:
				levelText = "{JPOS_CH_INTERACTIVE}" + String.valueOf(level);
				break;
			default:
				levelText = "" + String.valueOf(level);
				break;
		}
		// The entry log line is written before any validation, so rejected calls also leave a
		// ">>>" line.
		outputActionLogger(">>> checkHealth","(" + levelText + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			//チェックヘルステキストに無効を示す
			propdata.setCheckHealthText("HCheck:Disabled");
			// The disabled check runs before the level check, so a disabled device with an invalid
			// level reports JPOS_E_DISABLED, not JPOS_E_ILLEGAL, and CheckHealthText becomes
			// "HCheck:Disabled".
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< checkHealth","(" + levelText + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//引数のチェック
		if ((level == JPOS_CH_INTERNAL) ||
			(level == JPOS_CH_EXTERNAL) ||
			(level == JPOS_CH_INTERACTIVE)){
		}else{
			// For an invalid level on an enabled device, CheckHealthText is set to
			// "HCheck:Illegal" before the exception, so the application can read why the check did
			// not run.
			propdata.setCheckHealthText("HCheck:Illegal");
			JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"parameter error.",
					"Action:Confirm the value of the level parameter.");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< checkHealth","(" + levelText + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//チェックヘルス
		try{
			// Only the three accepted levels can reach this switch, so the default branch never
			// runs; any CheckHealthText for a run check is left to the health-check helper.
			switch(level){
			case JPOS_CH_INTERNAL:
				chkHealth.InternalCheckHealth();
				break;
			case JPOS_CH_EXTERNAL:
				chkHealth.ExternalCheckHealth();
				break;
			case JPOS_CH_INTERACTIVE:
				chkHealth.InteractiveCheckHealth();
				break;
			default:
				break;
			}
		}catch(JposExceptionEx failure){
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< checkHealth","(" + levelText + ")","",failure);
			// Failures from the health-check helper keep their original exception as the cause of
			// the JposException.
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
		}
		//ActionLogger
		outputActionLogger("<<< checkHealth","(" + levelText + ")","[successful]",null);
	}

	/**
	* @param firmwareFileName
	* @param result
	* @throws JposException
	*/
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		//ActionLogger
		outputActionLogger(">>> compareFirmwareVersion","(" + firmwareFileName + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			// Like the other firmware and statistics methods, this requires the device to be
			// enabled, which itself requires open.
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< compareFirmwareVersion","(" + firmwareFileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイス機能の判定
		if (deviceMgr.getCapCompareFirmwareVersion() != true){
			//[機能未サポートエラー]
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"not supported.",
						"Action:The function is not supported.");
			// The capability is read live from deviceMgr rather than from the copy in propdata, so
			// both must agree for the reported capability to match the behaviour.
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< compareFirmwareVersion","(" + firmwareFileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}else{
			try{
				//デバイス側の処理を実行する
				deviceMgr.compareFirmwareVersion(firmwareFileName, result);
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< compareFirmwareVersion","(" + firmwareFileName + ")","",failure);
				// Result values written into result by the device manager are only meaningful when
				// no exception was thrown.
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		//ActionLogger
		outputActionLogger("<<< compareFirmwareVersion","(" + firmwareFileName + ")","[successful]",null);
	}

	/**
	* @param command
	* @param data
	* @param object
	* @throws JposException
	*/
	public void directIO(int command, int[] data, Object object) throws JposException {
		//ActionLogger
		outputActionLogger(">>> directIO","(" + command + ")","",null);
		//openしているか否かをチェック
		if(propdata.getState() == JPOS_S_CLOSED){
			// directIO only requires the service to be open, not enabled, unlike the other
			// operations.
			logger.error("<<< directIO(" + command + ") error. Service is not open");
			throw new JposException(JPOS_E_CLOSED ,"directIO(" + command + ")error. Service is not open");
		}

		// Both the unsupported-command exception and any JposException from directIOAction reach
		// the catch below, which logs them and rethrows without writing a "<<<" ActionLogger line.
		try{
			//directIO共通クラスでレンジチェックを行う
			if(directIO.IsSupport(command,data,object) != 1){
				logger.error("<<< directIO(" + command + ") error. This command is not supported");
				// IsSupport must return exactly 1; any other value, including other positive
				// values, rejects the command as JPOS_E_ILLEGAL.
				throw new JposException(JPOS_E_ILLEGAL ,"directIO(" + command + ")error. This command is not supported");
			}else{
				// data and object are passed to the handler as-is; any output is written into them
				// by the directIO helper.
				directIO.directIOAction(command,data,object);
			}
		}catch(JposException e){
			logger.error("<<< directIO(" + command + ") error. " + e.getMessage());
			throw e;
		}

		//ActionLogger
		outputActionLogger("<<< directIO","(" + command + ")","[successful]",null);
		return;
	}

	/**
	* @param statisticName
	* @throws JposException
	*/
	public void resetStatistics(String statisticName) throws JposException {
		//ActionLogger
		outputActionLogger(">>> resetStatistics","(" + statisticName + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< resetStatistics","(" + statisticName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイス機能の判定
		if (deviceMgr.getCapUpdateStatistics() != true){
			//[機能未サポートエラー]
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"not supported.",
						"Action:The function is not supported.");
			// This operation is allowed only when the device manager reports the update-statistics
			// capability.
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< resetStatistics","(" + statisticName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}else{
			try{
				// The statistic name is passed to the device manager without any check here.
				deviceMgr.resetStatistics(statisticName);
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< resetStatistics","(" + statisticName + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		//ActionLogger
		outputActionLogger("<<< resetStatistics","(" + statisticName + ")","[successful]",null);
	}

	/**
	* @param statistics
	* @throws JposException
	*/
	public void retrieveStatistics(String[] statistics) throws JposException {
		//ActionLogger
		outputActionLogger(">>> retrieveStatistics","(" + statistics + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< retrieveStatistics","(" + statistics + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイス機能の判定
		if (deviceMgr.getCapStatisticsReporting() != true){
			//[機能未サポートエラー]
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"not supported.",
						"Action:The function is not supported.");
			// Here the statistics-reporting capability is checked, unlike reset and update, which
			// use the update-statistics capability.
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< retrieveStatistics","(" + statistics + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}else{
			try{
				// The array is handed to the device manager, which fills in any result; the log
				// lines print the array reference, not its contents.
				deviceMgr.retrieveStatistics(statistics);
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< retrieveStatistics","(" + statistics + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		//ActionLogger
		outputActionLogger("<<< retrieveStatistics","(" + statistics + ")","[successful]",null);
	}

	/**
	* @param firmwareFileName
	* @throws JposException
	*/
	public void updateFirmware(String firmwareFileName) throws JposException {
		//ActionLogger
		outputActionLogger(">>> updateFirmware","(" + firmwareFileName + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< updateFirmware","(" + firmwareFileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイス機能の判定
		if (deviceMgr.getCapUpdateFirmware() != true){
			//[機能未サポートエラー]
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"not supported.",
						"Action:The function is not supported.");
			// Firmware updates are refused with JPOS_E_ILLEGAL when the device manager reports no
			// update-firmware capability.
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< updateFirmware","(" + firmwareFileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}else{
			try{
				// The firmware file name is not checked here; any validation of the file is left
				// to the device manager.
				deviceMgr.updateFirmware(firmwareFileName);
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< updateFirmware","(" + firmwareFileName + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		//ActionLogger
		outputActionLogger("<<< updateFirmware","(" + firmwareFileName + ")","[successful]",null);
	}

	/**
	* @param fileName
	* @throws JposException
	*/
	public void updateStatistics(String fileName) throws JposException {
		//ActionLogger
		outputActionLogger(">>> updateStatistics","(" + fileName + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< updateStatistics","(" + fileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//デバイス機能の判定
		if (deviceMgr.getCapUpdateStatistics() != true){
			//[機能未サポートエラー]
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_ILLEGAL,
						"000",
						"not supported.",
						"Action:The function is not supported.");
			// Same capability gate as resetStatistics: the update-statistics capability of the
			// device manager.
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< updateStatistics","(" + fileName + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}else{
			try{
				// The file name goes straight to the device manager; its failures come back as
				// JposExceptionEx with the original cause kept.
				deviceMgr.updateStatistics(fileName);
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< updateStatistics","(" + fileName + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		//ActionLogger
		outputActionLogger("<<< updateStatistics","(" + fileName + ")","[successful]",null);
	}

	/**
	* 指定されたキーポジションへの変更を待ちます。<br>
	* 引数チェックの後、デバイス管理クラスに処理を委譲します。<br>
	* @param keyPosition 0～9
	* @param timeout -1以上
	* @exception JposException
	*/
	public void waitForKeylockChange(int keyPosition, int timeout) throws JposException {
		//ActionLogger
		outputActionLogger(">>> waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","",null);

		//デバイスの有効判定
		if (!propdata.getDeviceEnabled()){
			JposExceptionEx failure = new JposExceptionEx(
						JPOS_E_DISABLED,
						"000",
						"authority error(Disable).",
						"Action:Execute it again after executing setDeviceEnabled(true).");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		//引数のチェック
		//指定されたキーポジションは範囲内か
		if ((keyPosition < 0) || (keyPosition > 9)){
			// Accepted key positions are 0 through 9 inclusive; for example 9 passes and 10 or -1
			// fail, regardless of the PositionCount the device reported.
			JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"parameter error.",
					"Action:Confirm the value of the keyPosition parameter.");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}
		//引数値が不正な場合はIllegalを返す
		if (timeout < -1){
			// Timeouts of -1 and above pass, so -1 is accepted and -2 is rejected; how -1 and 0
			// behave is decided by the device manager.
			JposExceptionEx failure = new JposExceptionEx(
					JPOS_E_ILLEGAL,
					"000",
					"parameter error.",
					"Action:confirm the value of the timeout parameter.");
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage());
		}

		// This call can block inside the device manager until the position changes or the timeout
		// ends, holding the calling thread.
		try{
			//キーポジションの変更を待つ
			deviceMgr.waitForKeylockChange(keyPosition,timeout);
		}catch(JposExceptionEx failure){
			logger.error(failure.getPureDescription());
			//ActionLogger
			outputActionLogger("<<< waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","",failure);
			throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
		}
		//ActionLogger
		outputActionLogger("<<< waitForKeylockChange","(" + keyPosition + ", " + timeout + ")","[successful]",null);
		return;
	}

	//以下プロパティの取得・設定を行います
	/**
	* @return
	* @throws JposException
	*/
	public String getDeviceServiceDescription() throws JposException {
		// These property getters only read the values copied into propdata at open time or set
		// later; they do no state check and write no log line.
		return propdata.getDeviceServiceDescription();
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getDeviceServiceVersion() throws JposException {
		return propdata.getDeviceServiceVersion();
	}

	/**
	* @return
	* @throws JposException
	*/
	public String getPhysicalDeviceDescription() throws JposException {
		return propdata.getPhysicalDeviceDescription();
	}

	/**
	* @return
	* @throws JposException
	*/
	public String getPhysicalDeviceName() throws JposException {
		return propdata.getPhysicalDeviceName();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getCapCompareFirmwareVersion() throws JposException {
		return propdata.getCapCompareFirmwareVersion();
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getCapPowerReporting() throws JposException {
		return propdata.getCapPowerReporting();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getCapStatisticsReporting() throws JposException {
		return propdata.getCapStatisticsReporting();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getCapUpdateFirmware() throws JposException {
		return propdata.getCapUpdateFirmware();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getCapUpdateStatistics() throws JposException {
		return propdata.getCapUpdateStatistics();
	}

	/**
	* @return
	* @throws JposException
	*/
	public String getCheckHealthText() throws JposException {
		return propdata.getCheckHealthText();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getClaimed() throws JposException {
		// Since claim always throws, Claimed is never set by this class.
		return propdata.getClaimed();
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getDeviceEnabled() throws JposException {
		return propdata.getDeviceEnabled();
	}

	/**
	* @param deviceEnable set value
	* @throws JposException
	*/
	public void setDeviceEnabled(boolean deviceEnable) throws JposException {
		// Turning the device on or off is the only place the device manager's openDevice,
		// enableDevice and closeDevice are called.
		logger.info(">>> setDeviceEnabled("+ deviceEnable + ")");
		//変更の有無を確認する
		if (deviceEnable == propdata.getDeviceEnabled()){
			//変更の必要が無い場合正常復帰する
			logger.info("<<< setDeviceEnabled("+ deviceEnable + ") successful.(same value)");
			// A repeated value returns at once, so setDeviceEnabled(false) on a disabled device
			// never touches the device manager.
			return;
		}

		//設定する
		//ここでデバイスを利用可能にするための処理を行う
		if (deviceEnable){
			//openDevice
			try {
				// openDevice must come before enableDevice; if either fails the device is closed
				// again below.
				deviceMgr.openDevice(null);
				//enableDevice
				deviceMgr.enableDevice();
			}catch(JposExceptionEx failure){
				try {
					// Any failure while closing is swallowed so that the original open or enable
					// failure is the one reported.
					deviceMgr.closeDevice();
				} catch (JposExceptionEx e) {
				}
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< setDeviceEnabled","(" + deviceEnable + ")","",failure);
				// On failure the enabled flag and power state in propdata are left unchanged, so
				// the service still reports disabled.
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}else{
			//closeDevice
			try{
				// A failed close leaves DeviceEnabled true, so close() would stop at this
				// exception before resetting properties.
				deviceMgr.closeDevice();
			}catch(JposExceptionEx failure){
				logger.error(failure.getPureDescription());
				//ActionLogger
				outputActionLogger("<<< setDeviceEnabled","(" + deviceEnable + ")","",failure);
				throw new JposException(failure.getErrorCode(),failure.getErrorCodeExtended(),failure.getMessage(),failure.getOrigException());
			}
		}
		// PowerState is refreshed from the device manager on each successful change, and
		// DeviceEnabled is set only after the device call succeeded.
		propdata.setPowerState(deviceMgr.getPowerState());
		propdata.setDeviceEnabled(deviceEnable);

		logger.info("<<< setDeviceEnabled(" + deviceEnable + ") successful.");
	}

	/**
	* @return
	* @throws JposException
	*/
	public boolean getFreezeEvents() throws JposException {
		return propdata.getFreezeEvents();
	}

	/**
	* @param frezeevents set value
	* @throws JposException
	*/
	public void setFreezeEvents(boolean frezeevents) throws JposException {
		// Only the flag in propdata changes; nothing here notifies the event listener or thread,
		// so any effect depends on them reading this property.
		logger.info(">>> setFreezeEvents("+ frezeevents + ")");
		//設定する
		propdata.setFreezeEvents(frezeevents);
		logger.info("<<< setFreezeEvents("+ frezeevents + ") successful.");
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getPowerNotify() throws JposException {
		return propdata.getPowerNotify();
	}

	/**
	* @param powerNotify set value
	* @throws JposException
	*/
	public void setPowerNotify(int powerNotify) throws JposException {
		//powerNotifyの内容を文字列に変換する
		String powerNotifyText = "";
		// Text for log lines only; any value other than the two known constants is logged as the
		// bare number.
		switch(powerNotify){
			case JPOS_PN_DISABLED:
				powerNotifyText = "{JPOS_PN_DISABLED}" + String.valueOf(powerNotify);
				break;
			case JPOS_PN_ENABLED:
				powerNotifyText = "{JPOS_PN_ENABLED}" + String.valueOf(powerNotify);
				break;
			default:
				powerNotifyText = "" + String.valueOf(powerNotify);
				break;
		}
		logger.info(">>> setPowerNotify("+ powerNotifyText + ")");
		//デバイスの有効判定
		if (propdata.getDeviceEnabled()){
			//アクティブなオブジェクトのサービスの呼び出し
			logger.error("<<< setPowerNotify("+ powerNotifyText + ") error. authority error(Enabled).");
			// PowerNotify may only be changed while the device is disabled, so an enabled device
			// rejects even an unchanged value.
			throw new JposException(JPOS_E_ILLEGAL ,"authority error(Enabled).");
		}

		//機能の有効判定
		if ((powerNotify == JPOS_PN_ENABLED) && (deviceMgr.getCapPowerReporting() == JPOS_PR_NONE)){
			//アクティブなオブジェクトのサービスの呼び出し
			logger.error("<<< setPowerNotify("+ powerNotifyText + ") error. not support.");
			// Enabling notification is refused when the device manager reports no power reporting;
			// disabling is always allowed past this point.
			throw new JposException(JPOS_E_ILLEGAL ,"not support.");
		}

		//変更の有無を確認する
		if (powerNotify == propdata.getPowerNotify()){
			//変更の必要が無い場合正常復帰する
			logger.info("<<< setPowerNotify("+ powerNotifyText + ") successful.(same value)");
			// An unchanged value returns before the range check and before any call to the device
			// manager.
			return;
		}

		//引数のチェック
		if ((powerNotify == JPOS_PN_DISABLED) || (powerNotify == JPOS_PN_ENABLED)){
			//デバイスに対して設定実行
			try{
				// JposException from the device manager is logged and rethrown as-is, leaving
				// propdata's PowerNotify unchanged.
				deviceMgr.setPowerNotify(powerNotify);
			}catch(JposException e){
				logger.error("<<< setPowerNotify("+ powerNotifyText + ") error. " + e.getMessage());
				throw e;
			}
			// The stored value is read back from the device manager rather than copied from the
			// argument, so propdata reflects what the device manager accepted.
			propdata.setPowerNotify(deviceMgr.getPowerNotify());
		}else{
			logger.error("<<< setPowerNotify("+ powerNotifyText + ") error. parameter error.");
			// Values other than JPOS_PN_DISABLED and JPOS_PN_ENABLED end here, after the
			// capability and same-value checks have already run.
			throw new JposException(JPOS_E_ILLEGAL ,"parameter error.");
		}

		logger.info("<<< setPowerNotify("+ powerNotifyText + ") successful.");
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getPowerState() throws JposException {
		return propdata.getPowerState();
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getState() throws JposException {
		return propdata.getState();
	}

	/**
	* @return cap
	* @throws JposException
	*/
	public int getCapKeylockType() throws JposException {
		return propdata.getCapKeylockType();
	}

	/**
	* @return electroni key value
	* @throws JposException
	*/
	public byte[] getElectronicKeyValue() throws JposException {
		return propdata.getElectronicKeyValue();
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getKeyPosition() throws JposException {
		return propdata.getKeyPosition();
	}

	/**
	* @return
	* @throws JposException
	*/
	public int getPositionCount() throws JposException {
		return propdata.getPositionCount();
	}

	/**
	* クラスのインスタンス化を行います。
	* @param physicalName
	* @param eventCallbacks
	* @throws JposExceptionEx
	*/
	private void createClass(String physicalName ,EventCallbacks eventCallbacks) throws JposExceptionEx{
		// Records which factory is being called, so a failure message names the helper that could
		// not be created, for example "Load DeviceManager class failure." when
		// KeylockDeviceFactory throws.
		String errorPosition = "";

		//判定クラスをインスタンスかし、
		//周辺機器共通の値をセットする
		keylockDiscernment = KeylockServiceDiscernment.getInstance();
		// The discernment object is filled before any factory runs because every factory below
		// receives it and relies on the names and callbacks set here.
		keylockDiscernment.setPhygicalName(physicalName);
		// modelName is read from the jpos.xml entry, so setJposEntry must already have been
		// called.
		keylockDiscernment.setModelName((String)entry.getPropertyValue("modelName"));
		keylockDiscernment.setEventCallbaks(eventCallbacks);

		//設定管理クラスをインスタンス化し
		//設定を読み込む
		setting = KeylockSettingFactory.getInstance(keylockDiscernment);
		setting.setEntry(entry);
		// Settings are loaded before the try block, so a failure here is not turned into
		// JposExceptionEx; it reaches open's generic catch and becomes JPOS_E_FAILURE.
		setting.retrieveSettingAll();
		//共通イベント管理クラスのシングルトンクラスの取得
		eventMgr = JavaPOSEventManager.getInstance();

		try{
			//以下はファクトリークラスからインスタンスの取得を行う
			errorPosition = "EventManager class";
			// The factories run in a fixed order (event listener, health check, device manager,
			// directIO); after a failure the later fields stay null until open's catch clears
			// them.
			eventListener = KeylockEventFactory.getInstance(keylockDiscernment,eventCallbacks);
			errorPosition = "CheckHealth class";
			chkHealth = KeylockCheckHealthFactory.getInstance(keylockDiscernment);
			errorPosition = "DeviceManager class";
			deviceMgr = KeylockDeviceFactory.getInstance(keylockDiscernment);
			errorPosition = "DirectIO class";
			directIO = KeylockDirectIOFactory.getInstance(keylockDiscernment);

		}catch(Exception e){
			// Any exception from the factories, including runtime ones, becomes JPOS_E_ILLEGAL
			// with the original exception discarded, so open passes no cause for this case.
			throw new JposExceptionEx(JPOS_E_ILLEGAL,"000","Load " + errorPosition + " failure.","Action:?");
		}

		//イベント配信クラスへのイベント配信クラスのセット
		eventMgr.setEventListener(eventListener);
		//イベントスレッドの取得
		eventThread = KeylockEventThread.getInstance(eventListener);

	}

	/**
	* クラス解放処理を行います
	*/
	private void deleteClass(){
		//イベントスレッド解放
		eventThread = null;
		//以下クラス解放
		directIO = null;
		// deleteClass only drops the references; it calls nothing on the helpers, so closing the
		// device is left to setDeviceEnabled(false) before this runs.
		deviceMgr = null;
		chkHealth = null;
		eventListener = null;
		//以下固定
		eventMgr = null;
		setting = null;
		keylockDiscernment = null;
	}

	/**
	* ActionLoggerに文字列を出力する
	* @param str_action
	* @param str_original
	* @param strEtc
	* @param failure
	*/
	private void outputActionLogger(String str_action,String str_original,String strEtc,JposExceptionEx failure){
		// Builds one info line as action text plus argument text plus suffix, with a bracketed
		// error part appended when failure is not null.
		String nameErrorCode = "";
		String nameExtErrorCode = "";
		String failureMsg = "";

		//FailureExの内容をもとにロガーに入れるJposExpetionの内容を作成する
		String actionLogger = str_action + str_original + strEtc;
		if (failure != null){
			//ErrorCodeの分析
			nameErrorCode = CngErrorCodeToDefine(failure.getErrorCode());
			nameExtErrorCode = CngErrorCodeToDefine(failure.getErrorCodeExtended());
			// The error part reads "[{NAME}code,{NAME}extended-category:description;action]",
			// where the names come from CngErrorCodeToDefine and are empty for unmapped codes.
			failureMsg = "[" + nameErrorCode + failure.getErrorCode() + "," + nameExtErrorCode + failure.getErrorCodeExtended() +
						 "-" + failure.categoryNo + ":" + failure.getPureDescription() + ";" + failure.getCope() + "]";
		}
		// With no failure, failureMsg stays empty, so for example a successful close logs "<<<
		// close()[successful]".
		actionLogger += failureMsg;
		logger.info(actionLogger);
	}

	/**
	* エラーコードを定義名の文字列に変換する
	* @param errorCode
	* @return
	*/
	private String CngErrorCodeToDefine(int errorCode){
		// Maps standard JavaPOS error constants and a few extended ones to their names in braces,
		// for log lines only.
		String nameErrorCode = "";
		//ErrorCodeの内容をもとに書き込む文字列の作成
		switch(errorCode){
			case JPOS_E_CLOSED:
				nameErrorCode = "{JPOS_E_CLOSED}";
				break;
			case JPOS_E_CLAIMED:
				nameErrorCode = "{JPOS_E_CLAIMED}";
				break;
			case JPOS_E_NOTCLAIMED:
				nameErrorCode = "{JPOS_E_NOTCLAIMED}";
				break;
			case JPOS_E_NOSERVICE:
				nameErrorCode = "{JPOS_E_NOSERVICE}";
				break;
			case JPOS_E_DISABLED:
				nameErrorCode = "{JPOS_E_DISABLED}";
				break;
			case JPOS_E_ILLEGAL:
				nameErrorCode = "{JPOS_E_ILLEGAL}";
				break;
			case JPOS_E_NOHARDWARE:
				nameErrorCode = "{JPOS_E_NOHARDWARE}";
				break;
			case JPOS_E_OFFLINE:
				nameErrorCode = "{JPOS_E_OFFLINE}";
				break;
			case JPOS_E_NOEXIST:
				nameErrorCode = "{JPOS_E_NOEXIST}";
				break;
			case JPOS_E_EXISTS:
				nameErrorCode = "{JPOS_E_EXISTS}";
				break;
			case JPOS_E_FAILURE:
				nameErrorCode = "{JPOS_E_FAILURE}";
				break;
			case JPOS_E_TIMEOUT:
				nameErrorCode = "{JPOS_E_TIMEOUT}";
				break;
			case JPOS_E_BUSY:
				nameErrorCode = "{JPOS_E_BUSY}";
				break;
			case JPOS_E_EXTENDED:
				nameErrorCode = "{JPOS_E_EXTENDED}";
				break;
			case JPOS_E_DEPRECATED:
				nameErrorCode = "{JPOS_E_DEPRECATED}";
				break;
			//サービス共通
			case JPOS_ESTATS_ERROR:
				nameErrorCode = "{JPOS_ESTATS_ERROR}";
				break;

			case JPOS_EFIRMWARE_BAD_FILE:
				nameErrorCode = "{JPOS_EFIRMWARE_BAD_FILE}";
				break;

			case JPOS_ESTATS_DEPENDENCY:
				nameErrorCode = "{JPOS_ESTATS_DEPENDENCY}";
				break;

			// Unmapped codes, such as an extended code of zero, get an empty name, so the log
			// shows just the number.
			default:
				break;
		}
		return nameErrorCode;
	}
}
