/*
 * Drives a network-attached POS printer. Print data and command replies go over TCP, and status
 * polls go over UDP. Nearly every JavaPOS capability, property and print call is forwarded to a
 * TRSTA1xBaseDeviceManager built in the constructor. This class owns the connection lifecycle,
 * which runs openDevice, enableDevice, disableDevice, then closeDevice. It also owns a watcher
 * thread that polls status over UDP and pushes changed bytes into the base manager, and two
 * direct-IO paths that prepare and finish flash memory writes. The port comes from LANCommFactory
 * as an IDeviceManagerEx, with a TRSTA1xLRecover gating each TCP write. TCP and UDP access each
 * use a retrying lock on that port, and RWthreadLock carries the watcher's suspend and resume
 * handshake.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.event.JavaPOSEventThread;
import jpos.toshibatec.posprinter.event.POSPrinterEventManagerFactory;
import jpos.toshibatec.posprinter.event.POSPrinterEventThreadFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Constant names such as the JPOS_E_ error codes and the DEV_CMD_ byte arrays are used unqualified
 * through the implemented interfaces. run() is the body of the watcher thread started by
 * beginDWThread and is not meant to be called directly.
 */
public class TRSTA1xLDeviceManager  implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst,POSPrinterServiceConst,TRSTA1xDeviceConst,Runnable 
{

    private static Log                               logger            = LogFactory.getLog(TRSTA1xLDeviceManager.class);
	/**
	 * Selects the prefix that dispFuncTrace writes: ">" on entry, "<" on exit, indentation only
	 * for a plain message.
	 */
	private static final int LOG_TRACE_START = 0;
	private static final int LOG_TRACE_END = 1;
	private static final int LOG_TRACE_MESSAGE = 2;

	/**
	 * Values of stateDWThread. The watcher sets BEGINING on every cycle in which it polls, sets
	 * SUSPEND once it sees suspendFlag, and sets ENDED after killDWThread ends its loop.
	 * beginDWThread, terminateDWThread, suspendDWThread and resumeDWThread each wait for one of
	 * these values.
	 */
	public static final int THREAD_BEGINING = 1;
	public static final int THREAD_ENDED = 2;
	public static final int THREAD_SUSPEND = 3;

    protected JavaPOSEventManager                    eventMgr          = null;
    protected JavaPOSEventThread                     eventThread       = null;
    protected POSPrinterPropData                     propdata          = null;
    protected POSPrinterServiceDiscernment           discernment       = null;
    protected ISetting                               setting           = null;
	protected LANCommSetting						 settingLAN	        = null;
	/**
	 * Port manager obtained from LANCommFactory in openDevice, keyed by discernment and IP
	 * address. The TCP lock, the UDP lock, TCP reads and writes, and UDP ioctls all go through it,
	 * so it must be set before enableDevice or any I/O.
	 */
	protected IDeviceManagerEx						commMgr			  = null;
	/**
	 * Non-null only between a successful enableDevice and disableDevice. The watcher loop and
	 * writeTCP dereference it, so neither may run outside that window.
	 */
	protected TRSTA1xLRecover							 commRecv          = null;
	
    // ステータス通知ｽﾚｯﾄﾞ ---->>>
	private Thread				deviceWatcherThread		= null;		// ｽﾃｰﾀｽ通知スレッド
	/**
	 * Volatile, so the watcher's loop test sees the write from terminateDWThread without taking a
	 * lock.
	 */
	private volatile boolean	killDWThread			= false;	// スレッド破棄通知フラグ
	/**
	 * Read and written only inside synchronized(RWthreadLock), by suspendDWThread, resumeDWThread
	 * and the watcher loop.
	 */
	private boolean				suspendFlag				= false;	// スレッド一時停止
	/**
	 * Volatile, because beginDWThread and terminateDWThread poll it without holding RWthreadLock
	 * while the watcher writes it.
	 */
	private volatile int		stateDWThread			= THREAD_ENDED;
																	// スレッド状態保持領域
	private TRSTA1xBaseDeviceManager			baseDeviceMgr		    = null;     // プリンター共通ｸﾗｽ
	/**
	 * Holds the four status bytes of the previous successful poll. The watcher pushes new bytes
	 * into the base manager only when they differ from these, or when the base manager reports
	 * power state 2.
	 */
	private byte[]				deviceStatebyte			= new byte[4];
	/**
	 * The watcher sets this true after each successful poll, and waitForReadStatus clears it and
	 * spins until it is true again.
	 */
	private volatile boolean	deviceStatusRead		= false;
	/**
	 * Mode flags for waitForReadData. The two init methods set exactly one of them, and that
	 * decides which single byte ends the wait.
	 */
	private boolean				waitACK                 = false;
	private boolean				waitCR                  = false;
    private byte                rcvData                 = 0;


    /**
     * Monitor for the suspend and resume handshake. The watcher calls notify on it each time it
     * moves to BEGINING or SUSPEND, which wakes a caller blocked in wait.
     */
    private Object				RWthreadLock			= new Object();	// ﾘｿｰｽ排他制御用共通領域
    private Object				devAccessLock			= new Object();	// ﾘｿｰｽ排他制御用共通領域
	/**
	 * True only while this manager holds the LAN port open. It decides whether enableDevice must
	 * still open the port and whether closeDevice and the error paths close it.
	 */
	private boolean openFlg = false;
	/**
	 * Key for the TRSTA1xLRecover instance. enableDevice sets it before getInstance, and it is
	 * cleared only after deleteInstance, so both calls receive the same key.
	 */
	private String					ipAddress = "";
	/**
	 * Four-byte header of the most recent status request. Byte 0 holds seqType and bytes 1 to 3
	 * form a big-endian counter. A UDP reply is accepted only if its first four bytes match this
	 * header.
	 */
	private byte[]					seqNoUDP				= null;
	private byte					seqType					= 0;		// sequence type ID.

	public TRSTA1xLDeviceManager(POSPrinterServiceDiscernment discernment)
	{
		// The event thread and event manager come from factories keyed by discernment. The base
		// manager receives this object as a back-reference, and its ESC list is built before any
		// call can reach it. Setting THREAD_ENDED matches the field initializer, so setThreadState
		// logs nothing here.
		dispFuncTrace("TRSTA1xLDeviceManager", LOG_TRACE_START,"");

		this.discernment = discernment;
		//===== クラスインスタンス集 =====//
		eventThread = POSPrinterEventThreadFactory.getInstance(this.discernment, null);
		eventMgr    = POSPrinterEventManagerFactory.getInstance(this.discernment, null);
            
		propdata    = POSPrinterPropData.getInstance(this.discernment);
		setting         = POSPrinterSettingFactory.getInstance(this.discernment);

		baseDeviceMgr = new TRSTA1xBaseDeviceManager(this.discernment , this);
        baseDeviceMgr.makeDeviceESCList();

        setThreadState(THREAD_ENDED);
		
        dispFuncTrace("TRSTA1xLDeviceManager", LOG_TRACE_END,"");
	}

	public void destructor()
	{
        // The base manager's destructor runs before its reference is dropped. Afterwards any
        // method that forwards to baseDeviceMgr throws NullPointerException. Neither the watcher
        // nor the port is touched here.
        logger.error("DEBUG TRSTA1xLDeviceManager::destructor()");
		discernment = null;
		eventThread = null;
		eventMgr    = null;
            
		propdata    = null;
		setting         = null;

		baseDeviceMgr.destructor();
		baseDeviceMgr = null;
		
        return;
	}

	public String getPhysicalDeviceDescription()
	{
		// This getter and every capability, list, property and print method down to
		// RefreshPropValue only forward to baseDeviceMgr, where the printer's state is kept.
		return baseDeviceMgr.getPhysicalDeviceDescription();
	}

	public String getPhysicalDeviceName()
	{
		return baseDeviceMgr.getPhysicalDeviceName();
	}


	// デバイスOPEN処理　※ファイルオープン等
	public void openDevice(Object params)
	throws JposException
	{
		// Failure to open the LAN port, including a bad number in the settings, is swallowed and
		// only leaves openFlg false. enableDevice opens the port later. Errors from the base
		// manager still propagate, after the port and its factory instance are released.
		final String errmsg = "";
		// The same IPAddress setting is used as the factory key here and in closeDevice, so both
		// calls address the same LANCommFactory instance.
		String ipAdrs = null;

		dispFuncTrace("openDevice", LOG_TRACE_START,"");

		// IPAddressの取得
		ipAdrs=setting.getSetting("IPAddress");
		try{
			// Comm Factoryクラスからクラスインスタンス取得
			commMgr = LANCommFactory.getInstance(
				discernment,
				setting,
				ipAdrs
			);

			try{
				settingLANParam();
				// Every open and close of the port in this class is preceded by this protocol-type
				// ioctl with the value 3.
				Byte protocolType = new Byte((byte) 3);							// not connect = 3(duplicate open)
				commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE,protocolType) ;						// DEV_LAN_open_port_ctrl
				commMgr.openDevice(settingLAN);
				openFlg = true;
			}catch(Exception e){
				openFlg = false;
			}
			try {
				// The base manager is opened even when the port could not be opened, so the
				// service can open without a reachable printer.
				baseDeviceMgr.openDevice(null);
			} catch(JposException be) {
				if( openFlg == true ) {
					try { commMgr.closeDevice(); } catch(Exception ce) {}
					openFlg = false;
				}
				LANCommFactory.deleteInstance(discernment, ipAdrs);
				throw be;
			}
			// Both steps run only after the base open succeeds. clearUDPSeqNo zeroes counter bytes
			// 1 to 3, so each open restarts the status sequence from the cleared header.
			ipAddress = ipAdrs;
			clearUDPSeqNo();
		}catch(JposException e){
			throw e;
		}

		dispFuncTrace("openDevice", LOG_TRACE_END,"successful.");
	}

	// デバイスCLOSE処理　※ファイルクローズ等
	public void closeDevice()
	throws JposException
	{
        final String errmsg = "";
		String ipAdrs = null;

		dispFuncTrace("closeDevice", LOG_TRACE_START,"");
		
		// IPAddressの取得
		ipAdrs=setting.getSetting("IPAddress");
		// The base manager is closed before the port, while the port is still usable.
		baseDeviceMgr.closeDevice();
		// The port is closed only if openDevice or enableDevice opened it. A failed open that was
		// never followed by enableDevice leaves nothing to close.
		if( openFlg == true ) {
			Byte protocolType = new Byte((byte) 3);							// not connect = 3(duplicate open)
			commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE,protocolType) ;						// DEV_LAN_open_port_ctrl
			commMgr.closeDevice();
		}

		// Comm Factoryクラスのクラスインスタンス破棄
		LANCommFactory.deleteInstance(
			discernment,
			ipAdrs
		);
		// オブジェクトのクローズ
		if( settingLAN != null ) {
			// Dropping the settings object makes the next openDevice build a fresh one from the
			// current settings.
			settingLAN = null;
		}

		openFlg = false;
		dispFuncTrace("closeDevice", LOG_TRACE_END,"successful.");
		return;
	}

	public void enableDevice()
	throws JposException
	{
		dispFuncTrace("enableDevice", LOG_TRACE_START, "");

		try	
		{
			// If openDevice could not open the port, it is opened here with the settingLAN that
			// settingLANParam filled during openDevice. A failure here goes to the catch block
			// with openFlg still false.
			if(openFlg == false ) {
				Byte protocolType = new Byte((byte) 3);							// not connect = 3(duplicate open)
				commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE,protocolType) ;						// DEV_LAN_open_port_ctrl
				commMgr.openDevice(settingLAN);
				openFlg = true;
			}
			ipAddress = setting.getSetting("IPAddress");
			// The recovery object is keyed by IP address and shares the port and settings with
			// this manager. The watcher and writeTCP both use it, so it must exist before
			// beginDWThread runs.
			commRecv = TRSTA1xLRecover.getInstance(		// 接続断障害復旧Factoryクラスからクラスインスタンス取得
				discernment,
				setting,
				ipAddress,
				commMgr,
				settingLAN
			);
			commRecv.enableRecover();
	
			// ステータスポール処理開始
			beginDWThread();
	
			// Blocks until the watcher has polled once. A printer that never answers fails this
			// call after about 5 seconds.
			waitForReadStatus();										// 初回のステータスリード待ち(jposデータモデルへの反映待ち)
		
			// The connection check holds the TCP lock, so it cannot interleave with a TCP read or
			// write issued through deviceIOCtrl.
			lockReadWrite();
			if( commRecv.checkLANConnection() == false ) {
				// The lock is released before the throw because the catch block below does not
				// release it.
				unlockReadWrite();
				logger.error("  ! connection recovery failed.");
				throw new JposException(JPOS_E_NOHARDWARE,"300:connection recovery failed.");
			}
			unlockReadWrite();

			// Printer initialisation runs only after the first status poll has succeeded and the
			// link has been confirmed.
			baseDeviceMgr.initPrinter();

			// デバイス固有の処理
			baseDeviceMgr.enableDevice();
		}
		catch(JposException e)
		{
			// Undoes enableDevice in reverse order, whichever step failed. terminateDWThread
			// returns at once if the watcher never started, and the port is closed only if openFlg
			// is set. This leaves the object as openDevice left it, apart from the port.
			baseDeviceMgr.disableDevice();
			terminateDWThread(1000);									// スレッド破棄
			if( commRecv != null ) {
				// データモデルからの通信要求部分停止
				commRecv.disableRecover();

				// 接続断障害復旧Factoryクラスのクラスインスタンス破棄
				TRSTA1xLRecover.deleteInstance(
					discernment,
					ipAddress
				);
				commRecv = null;
			}
			if(openFlg == true ) {
				Byte protocolType = new Byte((byte) 3);							// not connect = 3(duplicate open)
				commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LAN_SETPROTOCOLTYPE,protocolType) ;						// DEV_LAN_open_port_ctrl
				commMgr.closeDevice();
				openFlg = false;
			}
			// Cleared last, because deleteInstance above needs the key that getInstance used.
			ipAddress="";
			dispFuncTrace("enableDevice", LOG_TRACE_END, "error!");
			throw e;
		}
		dispFuncTrace("enableDevice", LOG_TRACE_END, "successful.");
	}

	public void disableDevice()
	throws JposException
	{
		dispFuncTrace("disableDevice", LOG_TRACE_START,"");

		// This is the second half of enableDevice in reverse: base manager, then watcher, then
		// recovery object. The port stays open until closeDevice. commRecv must be non-null, so
		// this needs a preceding successful enableDevice.
		baseDeviceMgr.disableDevice();

		// ステータスポール処理停止
		terminateDWThread(1000);

		// データモデルからの通信要求部分停止
		commRecv.disableRecover();

		// 接続断障害復旧Factoryクラスのクラスインスタンス破棄
		TRSTA1xLRecover.deleteInstance(
			discernment,
			ipAddress
		);
		commRecv = null;
		// Cleared only after deleteInstance has used it as the key.
		ipAddress="";
		dispFuncTrace("disableDevice", LOG_TRACE_END,"successful.");

		return;
	}

	public void writeDevice(byte[] data)
	throws JposException
	{
		dispFuncTrace("writeDevice", LOG_TRACE_START,"");
		// All outgoing data goes over TCP in chunks, and null data is ignored.
		writeTCP( data );
		dispFuncTrace("writeDevice", LOG_TRACE_END,"successful.");
	}

	public int readDevice(byte[] data, int timeout)
	throws JposException
	{
		int rtnsize = 0;

		dispFuncTrace("readDevice", LOG_TRACE_START,"");
		// The reply bytes come from the port's TCP stream through readTCP. The count it returns is
		// passed back unchanged.
		rtnsize = readTCP(data, timeout);
		dispFuncTrace("readDevice", LOG_TRACE_END,"successful.");

		return(rtnsize);
	}

	public Object deviceIOCtrl(int whichIoctrl,  Object params)
	throws JposException
	{
		Object rc = null;
		// Codes 8 and 9 and the TCP lock and unlock codes are handled here, because the watcher
		// and the lock helpers live in this class. Every other code goes to the base manager,
		// including 10, 4 and 5, which the flash methods below send.
		switch ( whichIoctrl ) 
		{
			case 8 :		// DEV_DIO_SuspendDWThread
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START,"(DEV_DIO_SuspendDWThread)");
				suspendDWThread();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END,"successful.");
				rc = null;
				break;
			case 9 :		// DEV_DIO_ResumeDWThread
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START,"(DEV_DIO_ResumeDWThread)");
				resumeDWThread();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END,"successful.");
				rc = null;
				break;
			case CommManagerConst.IO_DIO_RW_LOCK :	// IO_DIO_RW_LOCK
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START,"(IO_DIO_RW_LOCK)");
				lockReadWrite();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END,"successful.");
				rc = null;
				break;
			case CommManagerConst.IO_DIO_RW_UNLOCK :	// IO_DIO_RW_UNLOCK
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_START,"(IO_DIO_RW_UNLOCK)");
				unlockReadWrite();
				dispFuncTrace("deviceIOCtrl", LOG_TRACE_END,"successful.");
				rc = null;
				break;
			default:
				rc = baseDeviceMgr.deviceIOCtrl( whichIoctrl,  params);
				break;
		}
		return rc;
	}

	public int getCapPowerReporting()
	{
		// Answers 0 (JPOS_PR_NONE) itself instead of asking the base manager, although the power
		// notify and power state calls below still forward to it.
		return(0);
	}

	public int getPowerNotify()
	{
		return(baseDeviceMgr.getPowerNotify());
	}

	public void setPowerNotify(int value)
	throws JposException
	{
		baseDeviceMgr.setPowerNotify(value);
	}

	public int getPowerState()
	{
		return(baseDeviceMgr.getPowerState());
	}

	public boolean getCapStatisticsReporting()
	{
		return(baseDeviceMgr.getCapStatisticsReporting());
	}

	public boolean getCapUpdateStatistics()
	{
		return(baseDeviceMgr.getCapUpdateStatistics());
	}

	public String retrieveStatistics( String[] statistics)
	throws JposException
	{
		return  baseDeviceMgr.retrieveStatistics( statistics);
	}

	public void resetStatistics( String statistics)
	throws JposException
	{
		baseDeviceMgr.resetStatistics( statistics);
	}

	public void updateStatistics( String statistics)
	throws JposException
	{
		baseDeviceMgr.updateStatistics( statistics);
	}

	public boolean getCapCompareFirmwareVersion()
	{
		return(baseDeviceMgr.getCapCompareFirmwareVersion());
	}

	public boolean getCapUpdateFirmware()
	{
		return(baseDeviceMgr.getCapUpdateFirmware());
	}

	public void compareFirmwareVersion(        String firmwareFileName,
          int[]    result)
	throws JposException
	{
		baseDeviceMgr.compareFirmwareVersion( firmwareFileName,result);
	}

	public void updateFirmware( String firmwareFileName)
	throws JposException
	{
		baseDeviceMgr.updateFirmware( firmwareFileName);
	}

	public int getCapCharacterSet()
	{
		return(baseDeviceMgr.getCapCharacterSet());
	}

	public boolean getCapConcurrentJrnRec()
	{
		return(baseDeviceMgr.getCapConcurrentJrnRec());
	}

	public boolean getCapConcurrentJrnSlp()
	{
		return(baseDeviceMgr.getCapConcurrentJrnSlp());
	}

	public boolean getCapConcurrentPageMode()
	{
		return(baseDeviceMgr.getCapConcurrentPageMode());
	}

	public boolean getCapConcurrentRecSlp()
	{
		return(baseDeviceMgr.getCapConcurrentRecSlp());
	}

	public boolean getCapCoverSensor()
	{
		return(baseDeviceMgr.getCapCoverSensor());
	}

	public boolean getCapMapCharacterSet()
	{
		return(baseDeviceMgr.getCapMapCharacterSet());
	}

	public boolean getCapTransaction()
	{
		return(baseDeviceMgr.getCapTransaction());
	}

	public boolean getCapJrnPresent()
	{
		return(baseDeviceMgr.getCapJrnPresent());
	}

	public boolean getCapJrn2Color()
	{
		return(baseDeviceMgr.getCapJrn2Color());
	}

	public boolean getCapJrnBold()
	{
		return(baseDeviceMgr.getCapJrnBold());
	}

	public boolean getCapJrnDhigh()
	{
		return(baseDeviceMgr.getCapJrnDhigh());
	}

	public boolean getCapJrnDwide()
	{
		return(baseDeviceMgr.getCapJrnDwide());
	}

	public boolean getCapJrnDwideDhigh()
	{
		return(baseDeviceMgr.getCapJrnDwideDhigh());
	}

	public boolean getCapJrnEmptySensor()
	{
		return(baseDeviceMgr.getCapJrnEmptySensor());
	}

	public boolean getCapJrnItalic()
	{
		return(baseDeviceMgr.getCapJrnItalic());
	}

	public boolean getCapJrnNearEndSensor()
	{
		return(baseDeviceMgr.getCapJrnNearEndSensor());
	}

	public boolean getCapJrnUnderline()
	{
		return(baseDeviceMgr.getCapJrnUnderline());
	}

	public int getCapJrnCartridgeSensor()
	{
		return(baseDeviceMgr.getCapJrnCartridgeSensor());
	}

	public int getCapJrnColor()
	{
		return(baseDeviceMgr.getCapJrnColor());
	}

	public boolean getCapRecPresent()
	{
		return(baseDeviceMgr.getCapRecPresent());
	}

	public boolean getCapRec2Color()
	{
		return(baseDeviceMgr.getCapRec2Color());
	}

	public boolean getCapRecBarCode()
	{
		return(baseDeviceMgr.getCapRecBarCode());
	}

	public boolean getCapRecBitmap()
	{
		return(baseDeviceMgr.getCapRecBitmap());
	}

	public boolean getCapRecBold()
	{
		return(baseDeviceMgr.getCapRecBold());
	}

	public boolean getCapRecDhigh()
	{
		return(baseDeviceMgr.getCapRecDhigh());
	}

	public boolean getCapRecDwide()
	{
		return(baseDeviceMgr.getCapRecDwide());
	}

	public boolean getCapRecDwideDhigh()
	{
		return(baseDeviceMgr.getCapRecDwideDhigh());
	}

	public boolean getCapRecEmptySensor()
	{
		return(baseDeviceMgr.getCapRecEmptySensor());
	}

	public boolean getCapRecItalic()
	{
		return(baseDeviceMgr.getCapRecItalic());
	}

	public boolean getCapRecLeft90()
	{
		return(baseDeviceMgr.getCapRecLeft90());
	}

	public boolean getCapRecNearEndSensor()
	{
		return(baseDeviceMgr.getCapRecNearEndSensor());
	}

	public boolean getCapRecPapercut()
	{
		return(baseDeviceMgr.getCapRecPapercut());
	}

	public boolean getCapRecRight90()
	{
		return(baseDeviceMgr.getCapRecRight90());
	}

	public boolean getCapRecRotate180()
	{
		return(baseDeviceMgr.getCapRecRotate180());
	}

	public boolean getCapRecStamp()
	{
		return(baseDeviceMgr.getCapRecStamp());
	}

	public boolean getCapRecUnderline()
	{
		return(baseDeviceMgr.getCapRecUnderline());
	}

	public int getCapRecCartridgeSensor()
	{
		return(baseDeviceMgr.getCapRecCartridgeSensor());
	}

	public int getCapRecColor()
	{
		return(baseDeviceMgr.getCapRecColor());
	}

	public int getCapRecMarkFeed()
	{
		return(baseDeviceMgr.getCapRecMarkFeed());
	}

	public boolean getCapRecPageMode()
	{
		return(baseDeviceMgr.getCapRecPageMode());
	}

	public boolean getCapSlpPresent()
	{
		return(baseDeviceMgr.getCapSlpPresent());
	}

	public boolean getCapSlpFullslip()
	{
		return(baseDeviceMgr.getCapSlpFullslip());
	}

	public boolean getCapSlp2Color()
	{
		return(baseDeviceMgr.getCapSlp2Color());
	}

	public boolean getCapSlpBarCode()
	{
		return(baseDeviceMgr.getCapSlpBarCode());
	}

	public boolean getCapSlpBitmap()
	{
		return(baseDeviceMgr.getCapSlpBitmap());
	}

	public boolean getCapSlpBold()
	{
		return(baseDeviceMgr.getCapSlpBold());
	}

	public boolean getCapSlpDhigh()
	{
		return(baseDeviceMgr.getCapSlpDhigh());
	}

	public boolean getCapSlpDwide()
	{
		return(baseDeviceMgr.getCapSlpDwide());
	}

	public boolean getCapSlpDwideDhigh()
	{
		return(baseDeviceMgr.getCapSlpDwideDhigh());
	}

	public boolean getCapSlpEmptySensor()
	{
		return(baseDeviceMgr.getCapSlpEmptySensor());
	}

	public boolean getCapSlpItalic()
	{
		return(baseDeviceMgr.getCapSlpItalic());
	}

	public boolean getCapSlpLeft90()
	{
		return(baseDeviceMgr.getCapSlpLeft90());
	}

	public boolean getCapSlpNearEndSensor()
	{
		return(baseDeviceMgr.getCapSlpNearEndSensor());
	}

	public boolean getCapSlpRight90()
	{
		return(baseDeviceMgr.getCapSlpRight90());
	}

	public boolean getCapSlpRotate180()
	{
		return(baseDeviceMgr.getCapSlpRotate180());
	}

	public boolean getCapSlpUnderline()
	{
		return(baseDeviceMgr.getCapSlpUnderline());
	}

	public boolean getCapSlpBothSidesPrint()
	{
		return(baseDeviceMgr.getCapSlpBothSidesPrint());
	}

	public int getCapSlpCartridgeSensor()
	{
		return(baseDeviceMgr.getCapSlpCartridgeSensor());
	}

	public int getCapSlpColor()
	{
		return(baseDeviceMgr.getCapSlpColor());
	}

	public boolean getCapSlpPageMode()
	{
		return(baseDeviceMgr.getCapSlpPageMode());
	}



	public String getCharacterSetList()
	{
		return(baseDeviceMgr.getCharacterSetList());
	}

	public String getFontTypefaceList()
	{
		return(baseDeviceMgr.getFontTypefaceList());
	}

	public String getJrnLineCharsList()
	{
		return(baseDeviceMgr.getJrnLineCharsList());
	}

	public String getRecLineCharsList()
	{
		return(baseDeviceMgr.getRecLineCharsList());
	}

	public String getRecBarCodeRotationList()
	{
		return(baseDeviceMgr.getRecBarCodeRotationList());
	}

	public String getRecBitmapRotationList()
	{
		return(baseDeviceMgr.getRecBitmapRotationList());
	}

	public String getSlpLineCharsList()
	{
		return(baseDeviceMgr.getSlpLineCharsList());
	}

	public String getSlpBarCodeRotationList()
	{
		return(baseDeviceMgr.getSlpBarCodeRotationList());
	}

	public String getSlpBitmapRotationList()
	{
		return(baseDeviceMgr.getSlpBitmapRotationList());
	}


	public void setAsyncMode(boolean value)
	throws JposException
	{
		baseDeviceMgr.setAsyncMode(value);
	}

	public void setCartridgeNotify(int value)
	throws JposException
	{
		baseDeviceMgr.setCartridgeNotify(value);
	}

	public void setCharacterSet(int value)
	throws JposException
	{
		baseDeviceMgr.setCharacterSet(value);
	}

	public void setFlagWhenIdle(boolean value)
	throws JposException
	{
		baseDeviceMgr.setFlagWhenIdle(value);
	}

	public void setMapCharacterSet(boolean value)
	throws JposException
	{
		baseDeviceMgr.setMapCharacterSet(value);
	}

	public void setMapMode(int value)
	throws JposException
	{
		baseDeviceMgr.setMapMode(value);
	}

	public void setPageModeHorizontalPosition(int value)
	throws JposException
	{
		baseDeviceMgr.setPageModeHorizontalPosition(value);
	}

	public void setPageModePrintArea(String value)
	throws JposException
	{
		baseDeviceMgr.setPageModePrintArea(value);
	}

	public void setPageModePrintDirection(int value)
	throws JposException
	{
		baseDeviceMgr.setPageModePrintDirection(value);
	}

	public void setPageModeStation(int value)
	throws JposException
	{
		baseDeviceMgr.setPageModeStation(value);
	}

	public void setPageModeVerticalPosition(int value)
	throws JposException
	{
		baseDeviceMgr.setPageModeVerticalPosition(value);
	}


	public void setRotateSpecial(int value)
	throws JposException
	{
		baseDeviceMgr.setRotateSpecial(value);
	}

	public void setJrnLineChars(int value)
	throws JposException
	{
		baseDeviceMgr.setJrnLineChars(value);
	}

	public void setJrnLineHeight(int value)
	throws JposException
	{
		baseDeviceMgr.setJrnLineHeight(value);
	}

	public void setJrnLineSpacing(int value)
	throws JposException
	{
		baseDeviceMgr.setJrnLineSpacing(value);
	}

	public void setJrnLetterQuality(boolean value)
	throws JposException
	{
		baseDeviceMgr.setJrnLetterQuality(value);
	}

	public void setJrnCurrentCartridge(int value)
	throws JposException
	{
		baseDeviceMgr.setJrnCurrentCartridge(value);
	}

	public void setRecLineChars(int value)
	throws JposException
	{
		baseDeviceMgr.setRecLineChars(value);
	}

	public void setRecLineHeight(int value)
	throws JposException
	{
		baseDeviceMgr.setRecLineHeight(value);
	}

	public void setRecLineSpacing(int value)
	throws JposException
	{
		baseDeviceMgr.setRecLineSpacing(value);
	}

	public void setRecLetterQuality(boolean value)
	throws JposException
	{
		baseDeviceMgr.setRecLetterQuality(value);
	}

	public void setRecCurrentCartridge(int value)
	throws JposException
	{
		baseDeviceMgr.setRecCurrentCartridge(value);
	}

	public void setSlpLineChars(int value)
	throws JposException
	{
		baseDeviceMgr.setSlpLineChars(value );

	}

	public void setSlpLineHeight(int value)
	throws JposException
	{
		baseDeviceMgr.setSlpLineHeight(value );
	}

	public void setSlpLineSpacing( int value )
	throws JposException
	{
		baseDeviceMgr.setSlpLineSpacing(value);
	}

	public void setSlpLetterQuality( boolean value )
	throws JposException
	{
		baseDeviceMgr.setSlpLetterQuality(value);
	}

	public void setSlpCurrentCartridge( int value )
	throws JposException
	{
		baseDeviceMgr.setSlpCurrentCartridge( value );
	}



	public void clearOutput()
	throws JposException
	{
		baseDeviceMgr.clearOutput();
	}

	public void directIO(int value1,int[] value2,Object value3 )
	throws JposException
	{
		// Codes 115 and 116 are handled here because they need this class's TCP lock and
		// acknowledgement waits. Every other code goes to the base manager unchanged.
		switch ( value1 ) 
		{
			case 115:		// DIO_SET_BITMAPFLASH_START
				// 本動作は、以下の処理のみをを行う
				directIOSetBitmapFlashStart();		// フラッシュメモリ初期化　⇒　書き込み準備
			break;
			case 116:		// DIO_SET_BITMAPFLASH_END
				// 本動作は、以下の処理のみをを行う
				directIOSetBitmapFlashEnd();		// フラッシュメモリ書き込み終了　⇒　ワークエリア開放
			break;
			default:
				baseDeviceMgr.directIO(value1,value2,value3);
			break;
		}
	}

	private void directIOSetBitmapFlashStart()
	throws JposException
	{
		final String	errmsg				= "";
		final String	home				= "";
		final String	errpos				= "";
		boolean 		sendCR = false;
		String 			errorStage          = null;
		int				step				= 0;

		dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_START,"");

		if ( ! propdata.getClaimed() )
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_END,"authority error(Exclusive).");
			throw new JposException(JPOS_E_NOTCLAIMED,message);
		}

		// Must be claimed and enabled, and code 10 sent through deviceIOCtrl to the base manager
		// must answer false. Otherwise the call fails with NOTCLAIMED, DISABLED or BUSY before
		// anything is written.
		if ( ! propdata.getDeviceEnabled() )
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_END,"authority error(Disable).");
			throw new JposException(JPOS_E_DISABLED,message);
		}

		// 非同期出力時のエラー確認
		if( ((Boolean)deviceIOCtrl(10,null)).booleanValue()==true) 
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_END,"Async write now.");
			throw new JposException(JPOS_E_BUSY,message);
		}

		try	{
			// A short pause before the first flash command lets the status read settle.
			try {Thread.sleep(100);} catch(Exception e) {}			// ステータスの同期待ち
	
			// フラッシュメモリを使用可能にする
			lockReadWrite();								// デバイスリード排他取得
			// step is 1 exactly while the TCP lock is held, so the catch block releases the lock
			// only in that case.
			step=1;
			writeDevice(DEV_CMD_SelectMemoryType_Flash);
			writeDevice(DEV_CMD_Flash_Allocation);
			unlockReadWrite();								// デバイスリード排他解除
			step=0;
			
			try{
				// Replies are read after the lock is released. A timeout is only logged, so the
				// erase command below is sent whether or not ACK or NAK arrived within 5000 ms.
				initwaitForReadAckOrNak();					// ACK/NAK 通知受信準備
				waitForReadData(5000);								// ACK/NAK 通知受信待ち
				logger.info("    ACK/NAK read successful!");
			}catch(Exception e){
				logger.warn("    ACK/NAK read timeout!");
			}
	
			// 以前書き込んだ内容を初期化
			lockReadWrite();								// デバイスリード排他取得
			step=1;
			// The erase answers with CR, so the wait switches to CR mode with a longer limit of
			// 8000 ms. A timeout is again only logged.
			writeDevice(DEV_CMD_Erace_FlashSector);
			unlockReadWrite();								// デバイスリード排他解除
			step=0;
			
			try{
				initwaitForReadCR();									// CR 通知受信準備
				waitForReadData(8000);								// CR 通知受信待ち
				logger.info("    CR read successful!");
			}catch(Exception e){
				logger.warn("    CR read timeout!");
			}
				
			// Code 4 sent to the base manager stops its status reading. Code 5, sent by
			// directIOSetBitmapFlashEnd, turns it back on, so the two direct-IO calls are meant to
			// be used as a pair.
			baseDeviceMgr.deviceIOCtrl(4,null);					// ステータスリード処理停止
		} catch(JposException e) {
			// Only a failed write inside the lock leaves step at 1. The lock is released before
			// the status polling is resumed and the exception rethrown.
			if( step == 1 ) {	// if devAccessLock Lock
				unlockReadWrite();
				boolean unlocked = false;
			}

			// ステータスポール再開
			resumeDWThread();

			dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_END,"Error!");
			throw e;
		}

		dispFuncTrace("directIOSetBitmapFlashStart", LOG_TRACE_END,"Successful.");
	}

	private void directIOSetBitmapFlashEnd()
	throws JposException
	{
		// Applies the same claimed, enabled and busy checks as the flash start path. It then
		// switches the printer back to SRAM under the TCP lock and restores base status reading
		// with code 5.
		final String	errmsg				= "";
		final String	home				= "";
		final String	errpos				= "";
		Object			params       		= null;
		int				step				= 0;

		dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_START,"");

		if ( ! propdata.getClaimed() )
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Exclusive).", "?????");
			dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_END,"authority error(Exclusive).");
			throw new JposException(JPOS_E_NOTCLAIMED,message);
		}

		if ( ! propdata.getDeviceEnabled() )
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("000", "authority error(Disable).", "?????");
			dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_END,"authority error(Disable).");
			throw new JposException(JPOS_E_DISABLED,message);
		}

		// 非同期出力時のエラー確認
		if( ((Boolean)deviceIOCtrl(10,null)).booleanValue()==true) 
		{
			final String message = POSPrinterServiceDiscernment.makeExcMsg("300", "Async write now.", "?????");
			dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_END,"Async write now.");
			throw new JposException(JPOS_E_BUSY,message);
		}

		try	{
			lockReadWrite();								// デバイスリード排他取得
			step=1;
			writeDevice(DEV_CMD_SelectMemoryType_SRAM);
			unlockReadWrite();								// デバイスリード排他解除
			step=0;

			// This runs only after the SRAM select was written, so a write failure leaves base
			// status reading stopped.
			baseDeviceMgr.deviceIOCtrl(5,params);					// ステータスリード処理再開
		} catch(JposException e) {
			// As in the start path, the lock is released only if the failure happened while it was
			// held.
			if( step == 1 ) {	// if devAccessLock Lock
				unlockReadWrite();
				boolean unlocked = false;
			}

			dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_END,"Error!");
			throw e;
		}

		dispFuncTrace("directIOSetBitmapFlashEnd", LOG_TRACE_END,"Successful.");
	}

	public void printNormal(int value1,String value2 )
	throws JposException
	{
		baseDeviceMgr.printNormal(value1,value2);
	}

	public void printTwoNormal(        int value1,
		String value2,   String value3 )
	throws JposException
	{
		baseDeviceMgr.printTwoNormal(value1,value2,value3);
	}

	public void printImmediate(int value1,String value2 )
	throws JposException
	{
		baseDeviceMgr.printImmediate(value1,value2);
	}

	public void beginInsertion(int value)
	throws JposException
	{
		baseDeviceMgr.beginInsertion(value);
	}

	public void endInsertion()
	throws JposException
	{
		baseDeviceMgr.endInsertion();
	}

	public void beginRemoval(int value)
	throws JposException
	{
		baseDeviceMgr.beginRemoval(value);
	}

	public void endRemoval()
	throws JposException
	{
		baseDeviceMgr.endRemoval();
	}

	public void cutPaper(int value)
	throws JposException
	{
		baseDeviceMgr.cutPaper(value);
	}

	public void rotatePrint(int value1,int value2 )
	throws JposException
	{
		baseDeviceMgr.rotatePrint(value1,value2);
	}

	public void printBarCode(      int value0,
		String value1,   int value2,
		int value3,      int value4,
		int value5,      int value6 )
	throws JposException
	{
		baseDeviceMgr.printBarCode(value0,value1,value2,value3,value4,value5,value6);
	}

	public void printBitmap(        int value0,
           String value1,   int value2,
           int    value3 )
	throws JposException
	{
		baseDeviceMgr.printBitmap(value0,value1,value2,value3);
	}

	public void transactionPrint(int value1,int value2)
	throws JposException
	{
		baseDeviceMgr.transactionPrint(value1,value2);
	}

	public void validateData(int value1,String value2)
	throws JposException
	{
		baseDeviceMgr.validateData(value1,value2);
	}

	public void setBitmap(        int value1,
      int    value2,
      String value3,
      int    value4,
      int    value5 )
	throws JposException
	{
		baseDeviceMgr.setBitmap(value1,value2,value3,value4,value5);
	}

	public void setLogo(int value1,String value2)
	throws JposException
	{
		baseDeviceMgr.setLogo(value1,value2);
	}

	public void changePrintSide(int value1)
	throws JposException
	{
		baseDeviceMgr.changePrintSide(value1);
	}

	public void markFeed(int value1 )
	throws JposException
	{
		baseDeviceMgr.markFeed(value1);
	}

	public void clearPrintArea()
	throws JposException
	{
		baseDeviceMgr.clearPrintArea();
	}

	public void pageModePrint(int value1 )
	throws JposException
	{
		baseDeviceMgr.pageModePrint(value1);
	}

	public void printMemoryBitmap(        int    value1,
		byte[] value2,   int value3,
		int    value4,   int value5 )
	throws JposException
	{
		baseDeviceMgr.printMemoryBitmap(value1,value2,value3,value4,value5);
	}


	public void initProperty()
	{
		 // The base properties are initialised first and then refreshed, so the refresh sees the
		 // initial values.
		 baseDeviceMgr.initProperty();
		 baseDeviceMgr.RefreshPropValue();
	}


	public void RefreshPropValue()
	{
		baseDeviceMgr.RefreshPropValue();
	}






	/* 印字完了待ち処理 ===>>> */

	public void waitForReadStatus()
	throws JposException
	{
		// The flag is cleared first, then this spins every 100 ms until the watcher's next
		// successful poll, so the watcher must already be running. No successful poll within about
		// 5 seconds fails the wait with JPOS_E_NOHARDWARE.
		int count = 0;
		deviceStatusRead = false;
		while( deviceStatusRead == false ) {
			// 50 passes of 100 ms each give the limit of about 5 seconds before the wait fails.
			if( ++count > 50 ) {
				throw new JposException(JPOS_E_NOHARDWARE,"300:status read timeout.");
			}
			try{ Thread.sleep(100); } catch(Exception e){}
		}
	}

	private void initwaitForReadAckOrNak()
	{
		// Puts waitForReadData in ACK or NAK mode, where a byte 6 or 21 ends the wait.
		dispFuncTrace("initwaitForReadAckOrNak", LOG_TRACE_START,"");
		rcvData = 0;
		waitACK = true;
		waitCR  = false;
		dispFuncTrace("initwaitForReadAckOrNak", LOG_TRACE_END,"Successful.");
	}

	private void initwaitForReadCR()
	{
		// Puts waitForReadData in CR mode, where a byte 13 ends the wait.
		dispFuncTrace("initwaitForReadCR", LOG_TRACE_START,"");
		rcvData = 0;
		waitACK = false;
		waitCR  = true;
		dispFuncTrace("initwaitForReadCR", LOG_TRACE_END,"Successful.");
	}

	public void waitForReadData(long sec)
	throws JposException
	{
		// The parameter sec is a limit in milliseconds, measured with System.currentTimeMillis
		// from entry. One of the init methods must run first, otherwise the call fails at once
		// with JPOS_E_ILLEGAL. A read error from readDevice propagates directly, without waiting
		// out the limit.
		byte[] dataByte2= null;
		int readSize = 0;
		long totalTime = 0;
		long preTime = 0;

		int  size = 1;						// ack or nack

		totalTime = System.currentTimeMillis();

		if( waitACK == true ) {
			size = 1;
		} else if( waitCR == true ) {
			size = 1;
		} else {
			throw new JposException(JPOS_E_ILLEGAL,"");
		}

		dataByte2 = new byte[size];

		// Reads one byte at a time. Any byte that is not the one the current mode expects is
		// dropped, and the loop tries again.
		do {
			readSize = readDevice( dataByte2,dataByte2.length);
			if( readSize == size ) {
				if( (waitACK == true) &&
					( (dataByte2[0] == 6) || (dataByte2[0] == 21) )	// ACK / NAK
				) {
					logger.info("    ACK or NAK Read["+dataByte2[0]+"]");
					return;
				} else if( (waitCR == true) &&
					(dataByte2[0] == 13)							// CR
				) {
					logger.info("    CR Read["+dataByte2[0]+"]");
					return;

				}
			}
			try {
				preTime =System.currentTimeMillis();
				// The limit is checked after each read, and the loop then sleeps 100 ms. With a
				// limit of 5000 ms and fast empty reads, this gives roughly 50 attempts before
				// JPOS_E_TIMEOUT.
				if( ( sec - ( preTime - totalTime ) ) <= 0 ) {  
					throw new JposException(JPOS_E_TIMEOUT,"");
				}
				Thread.sleep(100);
			} catch( JposException e1) {  // thrown by timeover
				throw e1;
			} catch( Exception e2) {
			}
		} while( true );
	}


	/* <<<=== 印字完了待ち処理 */



	//=========================================================================
	//　以下は、ｽﾃｰﾀｽ監視処理系
	//=========================================================================

	public void run() 
	{
		// Watcher loop. It runs one UDP status poll about every 100 ms until killDWThread is set.
		// A failed poll is logged and the loop continues, so only terminateDWThread ends the
		// thread.
		int rc= 0;
		byte[] devicState       = new byte[4];
		byte[] readData         = new byte[32];
		String ACK_O_NAK        = null;
		int readSize            = 0;
		boolean bChange         = false;
		TRSTA1xDeviceState deviceState = new TRSTA1xDeviceState();
		long oneSecond          = 1000;
		long sleepTime          = oneSecond;
		int sndTime             = 0;
		long preTime            = 0;

		preTime = System.currentTimeMillis();

		while( killDWThread == false ) {  // !!! This DW Life Scan Cycle!

			// When suspended, this sleep keeps the loop from spinning on the lock, since the
			// suspended branch below continues without sleeping.
			if( getThreadState() == THREAD_SUSPEND ) {
				try {Thread.sleep(100);} catch(Exception e) {}
			}

			// suspendFlag is tested under RWthreadLock, so the state change and the notify are
			// seen by a caller waiting in suspendDWThread or resumeDWThread.
			synchronized(RWthreadLock) {
				// デバイスがSuspend中は処理を停止する
				if( suspendFlag == true ) {
					if( getThreadState() != THREAD_SUSPEND ) {
						setThreadState(THREAD_SUSPEND);
						RWthreadLock.notify();
					}
					// No poll runs while suspended, and continue goes back to the killDWThread
					// test, so a suspended watcher can still be terminated.
					continue;
				}
				// This is set and notified on every cycle, which is what resumeDWThread waits for
				// after it clears suspendFlag.
				setThreadState(THREAD_BEGINING);
				RWthreadLock.notify();
			}

			try {
				try {
					rc=readPrinterStatus(readData, readData.length);
				}catch(JposException e){
					// The failure is reported to the recovery object before it propagates to the
					// outer catch, which logs it and moves to the next cycle.
					commRecv.setRxTxStatus(2,4,false);
					throw e;
				}

				// Only the first four bytes of the status reply are compared and kept.
				for( int i=0; i<4; i++ ) {
					devicState[i] = readData[i];
				}

				// ステータスバイトデータ変化確認
				bChange=false;
				// Each byte is compared with the previous poll and then overwritten, so every byte
				// is refreshed even when an earlier byte already differed.
				for( int i=0; i<4; i++ ) {
					if( devicState[i] != deviceStatebyte[i] ) {
						bChange = true;
					}
					deviceStatebyte[i] = devicState[i];
				}

				// デバイスステータスクラス用のステータス取得
				deviceState = baseDeviceMgr.getDeviceState();

				// ステータスバイトデータが更新されたかfromサイレント状態
				if( ( bChange == true ) || ( deviceState.getPowerState() == 2 ) ) {
					// The new bytes are logged as hex and pushed into the base manager only on a
					// change or at power state 2. Unchanged polls leave the base state alone.
					ACK_O_NAK = POSPrinterServiceDiscernment.
						byteToHexStringList(deviceStatebyte," ",-1,-1);
					logger.info("    state:"+ACK_O_NAK);
					baseDeviceMgr.setDeviceStateFromByteData(deviceStatebyte);
				}
				// Both flags are set only after a successful poll, which releases
				// waitForReadStatus in enableDevice and marks the link good for the recovery
				// object.
				deviceStatusRead = true;			// ステータス通信成功フラグON
				commRecv.setDeviceStatusRead(true);				// ステータス通信成功フラグON
				commRecv.setRxTxStatus(3, 2);
				// スリープ処理
				Thread.sleep(100);
			}catch( Exception e ) {
				logger.warn("deviceWatcherThread Exception :"+e.getMessage());
			}
		}
		// Reached only after killDWThread is set. terminateDWThread waits for this state before it
		// joins the thread.
		setThreadState(THREAD_ENDED);
	}

	private void beginDWThread()
	throws JposException
	{
		// Starts the watcher and, if it was ENDED, waits in 50 ms steps until the watcher's first
		// cycle sets BEGINING, so that waitForReadStatus sees a running poller. If the thread
		// fails to start, the reference is dropped and the failure is thrown as JPOS_E_FAILURE.
		dispFuncTrace("beginDWThread", LOG_TRACE_START,"");

		killDWThread = false;					// 破棄フラグのリセット
		deviceWatcherThread = new Thread(this);	// スレッド生成
		try
		{
			deviceWatcherThread.start();
		}
		catch(Exception e)
		{
			logger.error("\u3000\u3000!\u3000deviceWatcherThread start error-"+e.getMessage());
			deviceWatcherThread = null;			// 失敗時にスレッド解放

			dispFuncTrace("beginDWThread", LOG_TRACE_END,"deviceWatcherThread start error.");
			throw new JposException(JPOS_E_FAILURE,"000:deviceWatcherThread start error.",e);
		}

		if( getThreadState() == THREAD_ENDED ) {
			while( getThreadState() != THREAD_BEGINING ) {  // スレッド起動待ち
				try { Thread.sleep(50); }catch(InterruptedException e){}
			}
		}

		dispFuncTrace("beginDWThread", LOG_TRACE_END,"Successful.");
	}

	private void terminateDWThread(int timeOut)
	{
		// Returns at once if the watcher never started or has already ended. Otherwise it sets
		// killDWThread, waits for the ENDED state and joins the thread. The wait has no time
		// limit.
		dispFuncTrace("terminateDWThread", LOG_TRACE_START,"");

		// スレッドの状態確認
		if( getThreadState() == THREAD_ENDED ) {
			dispFuncTrace("terminateDWThread", LOG_TRACE_END,"Successful.");
			return;
		}

		killDWThread = true;
	
		while( getThreadState() != THREAD_ENDED ) {  // スレッド終了待ち
			try { Thread.sleep(50); }catch(InterruptedException e){}
		}
	
		// By the time state is ENDED, run has no more work, so this join only waits for the thread
		// to exit.
		try { deviceWatcherThread.join(); }catch(Exception e){}
	
		deviceWatcherThread = null;					// 正常破棄ならnull設定

		dispFuncTrace("terminateDWThread", LOG_TRACE_END,"Successful.");
	}

	private void suspendDWThread()
	{
		// Sets suspendFlag and blocks until the watcher reports SUSPEND. wait releases
		// RWthreadLock so that the watcher can enter its synchronized block. The watcher must be
		// running, because nothing else sets SUSPEND. A second call while already suspended
		// returns at once.
		dispFuncTrace("suspendDWThread", LOG_TRACE_START,"");

		synchronized(RWthreadLock) {
			if( suspendFlag == false ) {
				suspendFlag = true;
				while( getThreadState() != THREAD_SUSPEND ) { // 停止待ち
					// wait is repeated until the state is SUSPEND, so an early wake-up does not
					// end the call.
					try { RWthreadLock.wait();}catch(InterruptedException e){} 
				}
			}
		}
		dispFuncTrace("suspendDWThread", LOG_TRACE_END,"Successful.");
	}

	private void resumeDWThread()
	{
		// Clears suspendFlag and blocks until the watcher's next cycle sets BEGINING and notifies.
		// It does nothing if the watcher was not suspended.
		dispFuncTrace("resumeDWThread", LOG_TRACE_START,"");

		synchronized(RWthreadLock) {
			if( suspendFlag == true ) {
				suspendFlag = false;
				while( getThreadState() != THREAD_BEGINING ) { // 再開待ち
					try { RWthreadLock.wait();}catch(InterruptedException e){} 
				}
			}
		}
		dispFuncTrace("resumeDWThread", LOG_TRACE_END,"Successful.");
	}

	/**
	 * スレッド状態の変更（スレッド排他のため、このメソッドからのみ各状態を変更すること）
	 * @param changeState 変更後のｽﾚｯﾄﾞ状態
	 */
	private void setThreadState(int changeState)
	{
		// A transition is logged only when the value actually changes, so the BEGINING set on
		// every cycle of the watcher adds no log lines.
		if( changeState != stateDWThread ) {
			String previous = "";
			switch (stateDWThread) {
			case THREAD_BEGINING    :
				previous = "begining";
				break;
			case THREAD_ENDED    :
				previous = "end";
				break;
			case THREAD_SUSPEND    :
				previous = "suspend";
				break;
			}
			String current = "";
			switch (changeState) {
			case THREAD_BEGINING    :
				current = "begining";
				break;
			case THREAD_ENDED    :
				current = "end";
				break;
			case THREAD_SUSPEND    :
				current = "suspend";
				break;
			}
			logger.info("    deviceWatcherThread "+previous+" -> "+current);
		}
		stateDWThread=changeState;
	}

	/**
	 * ｽﾚｯﾄﾞ状態の取得
	 */
	private int getThreadState()
	{
		return(stateDWThread);
	}

	private void lockReadWrite()
	{
		// Retries every 20 ms until the port manager grants the TCP lock, with no time limit.
		// Every path that takes this lock must call unlockReadWrite.
		dispFuncTrace("lockReadWrite", LOG_TRACE_START,"");

		// readWrite排他権が取得できるまでループ
		while(true) {
			try {
				commMgr.lockReadWrite();
			} catch(JposException jpe) { 
				try{ Thread.sleep(20); }catch(Exception e) {}
				continue;
			}
			break;
		}

		dispFuncTrace("lockReadWrite", LOG_TRACE_END,"Successful.");
	}

	private void unlockReadWrite()
	{
		dispFuncTrace("unlockReadWrite", LOG_TRACE_START,"");

		// A failure to unlock is ignored, so callers can unlock on error paths without another try
		// block.
		try {
			commMgr.unlockReadWrite();
		}catch(JposException jpe){}

		dispFuncTrace("unlockReadWrite", LOG_TRACE_END,"Successful.");
	}

	private void lockReadWriteUDP()
	{
		// This is the UDP counterpart of lockReadWrite: it takes the separate UDP lock through an
		// ioctl and also retries every 20 ms with no time limit. readPrinterStatus holds it for a
		// whole status exchange.
		dispFuncTrace("lockReadWriteUDP", LOG_TRACE_START,"");

		while(true) {
			try {
				commMgr.deviceIOCtrl(LANCommManager.IO_DIO_LOCK_UDP,null);
			} catch(JposException jpe) { 
				try{ Thread.sleep(20); }catch(Exception e) {}
				continue;
			}
			break;
		}

		dispFuncTrace("lockReadWriteUDP", LOG_TRACE_END,"Successful.");
	}

	private void unlockReadWriteUDP()
	{
		dispFuncTrace("unlockReadWriteUDP", LOG_TRACE_START,"");

		try {
			commMgr.deviceIOCtrl(LANCommManager.IO_DIO_UNLOCK_UDP,null);
		}catch(JposException jpe){}

		dispFuncTrace("unlockReadWriteUDP", LOG_TRACE_END,"Successful.");
	}

	private void settingLANParam()
	{
		final String errmsg = "";
		// keys, settingtype and keys2 are parallel arrays, and index i of each describes the same
		// parameter. Any new parameter must be added to all three at the same position.
		String[] keys = {	
			"IPAddress",					// 接続先IPアドレス
			"TCPPortNo",					// 接続先TCPポート番号
			"TCPConnectTimeout",			// TCPコネクト実行時のタイムアウト値
			"TCPSendTimeout",				// TCP送信タイムアウト時間
			"TCPRecvTimeout",				// TCP受信タイムアウト時間
			"UDPPortNo",					// 接続先UDPポート番号
			"UDPSendTimeout",				// UDP送信タイムアウト時間
			"UDPRecvTimeout",				// UDP受信タイムアウト時間
			"UDPRespTimeout",                   // UDPﾚｽﾎﾟﾝｽﾀｲﾑｱｳﾄﾀｲﾑ
			"TCPSendBufferSize",            // TCPポート送信バッファサイズ
			"TCPRecvBufferSize",            // TCPポートリードバッファサイズ
			"UDPSendBufferSize",            // UDPポート送信バッファサイズ
			"UDPRecvBufferSize",            // UDPポートリードバッファサイズ
			"ErrorRecvStartDelay",			// 切断検知後のデバイスリトライ処理開始遅延
			"IdleRecvTimeout"				// テストリトライ処理中断タイムアウト
		};
		int[] settingtype = {
			0,				// IPAddress						(String)
			1,				// TCPPortNo						(int)
			1,				// TCPConnectTimeout				(int)
			1,				// TCPSendTimeout					(int)
			1,				// TCPRecvTimeout					(int)
			1,				// UDPPortNo						(int) 
			1,				// UDPSendTimeout					(int) 
			1,				// UDPRecvTimeout					(int) 
			1,				// UDPRespTimeout                   (int)
			1,				// TCPSendBufferSize				(int)
			1,				// TCPRecvBufferSize				(int)
			1,				// UDPSendBufferSize				(int)
			1,				// UDPRecvBufferSize				(int)
			1,				// ErrorRecvStartDelay				(int)
			1				// IdleRecvTimeout					(int)
		};
		// Several LAN parameters can share one settings entry. For example, both TCPSendTimeout
		// and UDPSendTimeout are read from sendTimeout. An empty entry selects the fixed value
		// assigned in the loop below.
		String[] keys2 = {	// 設定ファイル側のキー（空文字は固定値を使用）
			"IPAddress",					// 接続先IPアドレス
			"TCPPortNo",					// 接続先TCPポート番号
			"connectionTimeout",			// TCPコネクト実行時のタイムアウト値
			"sendTimeout",					// TCP送信タイムアウト時間
			"recvTimeout",					// TCP受信タイムアウト時間
			"UDPPortNo",					// 接続先UDPポート番号
			"sendTimeout",					// UDP送信タイムアウト時間
			"",								// UDP受信タイムアウト時間(dummy)
			"UDPResponseTimeout",           // UDPﾚｽﾎﾟﾝｽﾀｲﾑｱｳﾄﾀｲﾑ
			"sendBufferSize",       // TCPポート送信バッファサイズ
			"",							    // TCPポートリードバッファサイズ
			"",							    // UDPポート送信バッファサイズ
			"",								// UDPポートリードバッファサイズ
			"errorRecoveryStartDelay",      // 切断検知後のデバイスリトライ処理開始遅延
			"idleRecoveryTimeout"           // テストリトライ処理中断タイムアウト
		};
		String valuestr = "";
		int valueint = 0;


		dispFuncTrace("settingLANParam", LOG_TRACE_START,"");

		// The settings object is created before any value is parsed, so it exists even if parsing
		// fails partway through the keys.
		if( settingLAN == null ) {
			// クラスインスタンス生成
			settingLAN = new LANCommSetting();
		}

		settingLAN.setUseTCP(true);
		settingLAN.setUseUDP(true);

		for(int i=0; i<keys.length; i++) {
			// Values come from the settings for named entries. Empty entries receive 1000 for
			// UDPRecvTimeout and 2000 for the three buffer sizes.
			if( ! keys2[i].equals("") ) {
				valuestr = setting.getSetting(keys2[i]);
			} else {
				if( keys[i].equals("UDPRecvTimeout") ) {
					valuestr="1000";
				} else if( keys[i].equals("TCPRecvBufferSize") ) {
					valuestr="2000";
				} else if( keys[i].equals("UDPSendBufferSize") ) {
					valuestr="2000";
				} else if( keys[i].equals("UDPRecvBufferSize") ) {
					valuestr="2000";
				}
			}
			if( settingtype[i] == 0 ) {
				settingLAN.setStringValue(keys[i],valuestr);
			} else {
				// A missing or non-numeric setting makes Integer.parseInt throw
				// NumberFormatException. openDevice catches that and leaves the port closed.
				valueint = Integer.parseInt(valuestr);
				settingLAN.setIntValue(keys[i],valueint);
			}
		}

		dispFuncTrace("settingLANParam", LOG_TRACE_END,"Successful.");
	}


	private int readPrinterStatus(byte[] buffer, int size)
	throws JposException
	{
		// Sends one status request over UDP and returns the four payload bytes of the reply.
		// Failed attempts are retried until UDPRespTimeout milliseconds have passed since the
		// first send, and the UDP lock is held for the whole exchange.
		int readsize = 0;
		String errmsg = "";
		byte[] readData= null;
		byte[] readData2= null;
		boolean isRetry = true;
		long starttm = 0;
		long endtm = 0;
		long cnttm = 0;

		dispFuncTrace("readPrinterStatus", LOG_TRACE_START,"");

		// Fewer than four bytes could not hold the payload copied at the end, so a smaller buffer
		// is rejected before anything is sent.
		if( size < 4 ) {
			errmsg = "000:LAN readPrinterStatus bufferSize("+size+") < 4.";
			logger.error(errmsg);
			dispFuncTrace("readPrinterStatus", LOG_TRACE_END,"LAN readPrinterStatus bufferSize < 4.");
			throw new JposException(JPOS_E_ILLEGAL,errmsg);
		}

		// リトライ時用にローカルの領域に書き込み
		byte[] writeDataUDP = new byte[DEV_CMD_RealTime_Status.length+4];
		// Each call advances the counter and prepends the four-byte header to the status command.
		// This copy is used for every resend within the call.
		seqNoUDP = renewUDPSeqNo();
		System.arraycopy(seqNoUDP, 0, writeDataUDP, 0, 4);
		System.arraycopy(DEV_CMD_RealTime_Status, 0, writeDataUDP, 4, DEV_CMD_RealTime_Status.length);

		byte[] readData2UDP = new byte[8];				// UDP用処理時の作業領域

		lockReadWriteUDP();					// デバイス保持権利取得
		// The response limit comes from settingLAN, so the settings must have been loaded by
		// openDevice before the watcher runs.
		long waitmsec= settingLAN.getIntValue("UDPRespTimeout");
		starttm = System.currentTimeMillis();

		do {
			// The request is resent only when isRetry is true. A write failure is not retried: the
			// UDP lock is released and the error thrown at once.
			if( isRetry ) {
				try {
					// UDP電文異常、TCPリトライ共通部
					// UDPで書き込み
					writeUDP(writeDataUDP);
				}catch(JposException e0){
					unlockReadWriteUDP();				// デバイス保持権利開放
					dispFuncTrace("readPrinterStatus", LOG_TRACE_END,"writeUDP Error!");
					throw e0;
				}
			}
			try {
				try {
					// UDPで読み取り
					readsize = readUDP(readData2UDP, readData2UDP.length);
				}catch(JposException e1){
					isRetry = true;
					errmsg  = "readUDP Error!";
					throw e1;
				}
				// A valid reply is exactly eight bytes: the four-byte echoed header followed by
				// four status bytes.
				if( readsize != 8 ) {
					isRetry = true;
					errmsg="300:LAN(UDP) read size{"+readsize+"} unmatch.";
					throw new JposException(JPOS_E_FAILURE,errmsg);
				}
				// A header mismatch clears isRetry, so the next pass reads again without
				// resending. This skips a late reply to an earlier request while waiting for the
				// reply to the current one.
				if( compareUDPSeqNo(readData2UDP) == false ) {
					isRetry = false;
					errmsg="300:LAN(UDP) sequence number unmatch.";
					throw new JposException(JPOS_E_FAILURE,errmsg);
				}
				readData= new byte[readsize-4];	// 必要な領域のみコピー
				System.arraycopy(readData2UDP, 4, readData, 0, readsize-4);
				// A payload that the base manager rejects leads to a fresh request rather than
				// another read.
				if( baseDeviceMgr.checkStatusData(readData) == false ) {
					isRetry = true;
					errmsg="300:LAN(UDP) status data unmatch.";
					throw new JposException(JPOS_E_FAILURE,errmsg);
				}
				unlockReadWriteUDP();				// デバイス保持権利開放
			}catch(JposException e2){
				// 時間切れか？
				endtm = System.currentTimeMillis();
				cnttm = endtm - starttm;
				// The time is measured from before the first send. For example, with
				// UDPRespTimeout 3000, a failure 3000 ms or more after the start releases the lock
				// and throws the last error, while an earlier failure loops again.
				if( ( waitmsec - cnttm ) <= 0 ) {
					// ﾚｽﾎﾟﾝｽﾀｲﾑｱｳﾄﾀｲﾑ
					logger.error(errmsg);
					unlockReadWriteUDP();					// デバイス保持権利開放
					dispFuncTrace("readPrinterStatus", LOG_TRACE_END,errmsg);
					throw e2;
				}else{
					if( isRetry ) {
						logger.warn("try again ReadStataus(write and read). because, "+errmsg);
					} else {
						logger.warn("try again ReadStataus(read). because, "+errmsg);
					}
				}
				continue;
			}
			break;
		} while( true );

		// Only the payload is copied out. From an eight-byte reply, bytes 4 to 7 go to
		// buffer[0..3] and the method returns 4.
		System.arraycopy(readData2UDP, 4, buffer, 0, readsize-4);		// payload仕合わせ

		readsize = readsize - 4;
		dispFuncTrace("readPrinterStatus", LOG_TRACE_END,"Successful.");

		return( readsize );
	}


	private void writeTCP(byte[] data)
	throws JposException
	{
		String errmsg   = "";
		String errmsg2  = "";
		String home     = "";
		String errpos   = "";
		int bufferSize     = 0;
		int dataNo      = 0;
		int writeTime   = 0;
		int errorcode   = 0;
		Object writeData= null;
		int errorCount  = 0;
		String dataString = "";
		int settingLogSize  = 0;
		int writeSize       = 0;

		dispFuncTrace("writeTCP", LOG_TRACE_START,"");

		// Null data returns before any logging or sending.
		if (null == data) {
			return;
		}

		// 送信サイズ部
		String sizeString = " length="+data.length;

		// 送信データ長設定値取得
		settingLogSize = Integer.parseInt(setting.getSetting("logMaxForWrite"));

		// 送信データログエリア設定
		if (data.length < settingLogSize) writeSize = data.length;
		else writeSize = settingLogSize;

		// The hex dump is capped at logMaxForWrite bytes. A non-numeric value for that setting
		// throws NumberFormatException before anything is sent.
		dataString = POSPrinterServiceDiscernment.byteToHexStringList(data," ",writeSize,-1);
		logger.info("    write"+sizeString+", data="+dataString);

		// 送信回数算出（バッファサイズ算出）
		bufferSize = ( settingLAN.getIntValue("TCPSendBufferSize") / 4 ) * 3;
		// Each chunk is three quarters of TCPSendBufferSize, and a remainder adds one shorter
		// final chunk. For example, a buffer size of 2000 gives chunks of 1500 bytes, and 3200
		// bytes of data go out as 1500, 1500 and 200. The buffer size must be at least 4, or the
		// chunk size is zero and the division throws. Empty data sends nothing.
		writeTime = data.length / ( bufferSize);
		dataNo    = data.length % ( bufferSize);
		if( dataNo > 0 ) {
			writeTime++;
		}
		// Chunks are sent in order, and a failure stops the loop, so earlier chunks may already
		// have reached the printer when the error is thrown.
		for(int i=0; i<writeTime; i++) {				// 送信回数実行
			if(( dataNo > 0 ) &&
				( i == (writeTime - 1) )
			) {
				writeData = new byte[dataNo];
				System.arraycopy(data, i*(bufferSize), writeData, 0, dataNo);
			} else {
				writeData = new byte[(bufferSize)];
				System.arraycopy(data, i*(bufferSize), writeData, 0, (bufferSize));
			}
			try {
				// リトライ処理として切断確認要求を送信
				commRecv.recoveryUnknownStatus();

				// 接続断障害復旧Factoryクラスのクラスデータ領域から
				// 通信可能・不可能状態を取得し、不可能な場合は、ここで復旧処理完了まで待ち
				try {
					// Any failure from the availability check becomes JPOS_E_NOHARDWARE. Because
					// it is thrown outside the inner try, no Rx/Tx status is recorded for it.
					commRecv.checkAvailableCommunication();
				} catch (Exception ex) {
					throw new JposException(JPOS_E_NOHARDWARE);
				}

				// ライターによる書き込み
				try {
					// ﾍﾞｰｽﾃﾞﾊﾞｲｽﾏﾈｰｼﾞｬのｽﾃｰﾀｽﾁｪｯｸ
					baseDeviceMgr.checkDeviceStatus();

					// 書き込み実行
					commMgr.writeDevice((byte[])writeData);

					// 本動作完了（最終復旧基準のセット）
					commRecv.refreshRecoverBasicTime();
					// The recovery base time is refreshed only after a successful write, once per
					// chunk.
					writeData = null;
				} catch(JposException e1) {
					logger.error(e1.getMessage());
					dispFuncTrace("writeTCP", LOG_TRACE_END,"Error!");
					// A JposException from the status check or the write is reported to the
					// recovery object before it is rethrown. Other exceptions are wrapped as
					// JPOS_E_ILLEGAL without that report.
					commRecv.setRxTxStatus(4);
					throw e1;
				}catch(Exception e2) {
					errmsg="300:write failure. "+e2.getMessage();
					logger.error(errmsg,e2);
					dispFuncTrace("writeTCP", LOG_TRACE_END,"Error! 2");
					throw new JposException(JPOS_E_ILLEGAL,errmsg,e2);
				}
			}finally{
			}
		}

		dispFuncTrace("writeTCP", LOG_TRACE_END,"Successful.");
	}

	private void writeUDP(byte[] data)
	throws JposException
	{
		// Logs the datagram at trace level and sends it through the UDP write ioctl. Any non-Jpos
		// exception, including a bad logMaxForWrite value, is wrapped as JPOS_E_ILLEGAL.
		String sndData = "";
		String errmsg   = "";
		String home     = "";
		String errpos   = "";
		int settingLogSize  = 0;
		int writeSize       = 0;

		dispFuncTrace("writeUDP", LOG_TRACE_START,"");

		try {
			if (null == data) {
				return;
			}

			// 送信サイズ部
			String sizeString = " length="+data.length;

			// 送信データ長設定値取得
			settingLogSize = Integer.parseInt(setting.getSetting("logMaxForWrite"));

			// 送信データログエリア設定
			if (data.length < settingLogSize) writeSize = data.length;
			else writeSize = settingLogSize;

			sndData = POSPrinterServiceDiscernment.byteToHexStringList(data," ",writeSize,-1);
			logger.trace("    write"+sizeString+", data="+sndData);

			// The payload is wrapped in a DataStruct, which is what the UDP write ioctl is given.
			DataStruct arg1 = new DataStruct( data );

			commMgr.deviceIOCtrl(LANCommManager.IO_DIO_WRITE_UDP,arg1) ;									// デバイスUDP書き込み
		} catch(JposException e1) {
			logger.error(e1.getMessage());
			dispFuncTrace("writeUDP", LOG_TRACE_END,"Error!");
			throw e1;
		}catch(Exception e2) {
			errmsg="300:write failure. "+e2.getMessage();
			logger.trace(errmsg,e2);
			dispFuncTrace("writeUDP", LOG_TRACE_END,"Error! 2");
			throw new JposException(JPOS_E_ILLEGAL,errmsg,e2);
		}
		dispFuncTrace("writeUDP", LOG_TRACE_END,"Successful.");
	}

	public int readTCP(byte[] buffer, int size)
	throws JposException
	{
		// Returns the byte count from the port manager's TCP read. Any exception, including a
		// JposException, is rewrapped as JPOS_E_ILLEGAL with a "200:" message.
		int readSize = 0;
		String errmsg = "";

		dispFuncTrace("readTCP", LOG_TRACE_START,"");

		try {
			readSize = commMgr.readDevice(buffer,size);
			dispFuncTrace("readTCP", LOG_TRACE_END,"Successful.");
		}catch(Exception e1) {
			errmsg = "200:read failure. "+e1.getMessage();
			logger.error(errmsg,e1);
			dispFuncTrace("readTCP", LOG_TRACE_END,"Error!");
			throw new JposException(JPOS_E_ILLEGAL,errmsg,e1);
		}
		return(readSize);
	}

	public int readUDP(byte[] readData, int size)
	throws JposException
	{
		int     readSize    = 0;
		String  buf         = "";
		String  errmsg      = "";
		Object  args        = null;

		dispFuncTrace("readUDP", LOG_TRACE_START,"");

		try {
			// The UDP read ioctl fills readData and returns the count as an Integer. The hex dump
			// covers only that many bytes.
			readSize = ((Integer)commMgr.deviceIOCtrl(LANCommManager.IO_DIO_READ_UDP,readData)).intValue();
			buf = POSPrinterServiceDiscernment.byteToHexStringList(readData," ",readSize,-1);
			logger.debug("    read "+readSize+", data="+buf);
		}catch(Exception e1) {
			errmsg = "200:read failure. "+e1.getMessage();
			logger.trace(errmsg,e1);
			dispFuncTrace("readUDP", LOG_TRACE_END,"Error!");
			throw new JposException(JPOS_E_ILLEGAL,errmsg,e1);
		}

		dispFuncTrace("readUDP", LOG_TRACE_END,"Successful.");

		return(readSize);
	}


	private byte[] renewUDPSeqNo()
	{
		boolean carry = false;

		// Advances counter bytes 1 to 3 as a big-endian number and leaves byte 0, the type byte,
		// untouched. For example, 00 00 FF becomes 00 01 00. If all three bytes are FF, they wrap
		// to 00 00 00 and the last byte is then set to 1, so the counter never reaches all zeros.
		dispFuncTrace("renewUDPSeqNo", LOG_TRACE_START,"");

		if( seqNoUDP == null ) {
			clearUDPSeqNo();
		}
		carry=true;
		for( int i=seqNoUDP.length-1; i>=1; i-- ) {
			// (byte)0xffffffff is the byte value 0xFF, so this tests whether the byte would
			// overflow.
			if( seqNoUDP[i] != (byte)0xffffffff ) {
				seqNoUDP[i]++;
				carry = false;
				break;
			} else {
				seqNoUDP[i]=(byte)0;
			}
		}
		// carry stays true only when every counter byte was 0xFF and has been zeroed above.
		if( carry == true ) {
			seqNoUDP[seqNoUDP.length-1] =1;		// ０以外
		}

		dispFuncTrace("renewUDPSeqNo", LOG_TRACE_END,"Successful.");

		return( seqNoUDP );
	}

	private void clearUDPSeqNo()
	{
		// Allocates the four-byte header on first use. After that it writes seqType into byte 0
		// and zeroes the counter bytes in place, reusing the same array.
		dispFuncTrace("clearUDPSeqNo", LOG_TRACE_START,"");

		if( seqNoUDP == null ) {
		seqNoUDP = new byte[4];
		}
		seqNoUDP[0] = seqType;
		for( int i=1; i<seqNoUDP.length; i++ ) {
			seqNoUDP[i] = (byte)0;
		}

		dispFuncTrace("clearUDPSeqNo", LOG_TRACE_END,"Successful.");
	}

	private boolean compareUDPSeqNo(byte[] seqNo)
	{
		// Returns false when no request has been sent yet, when the reply is shorter than four
		// bytes, or when any of the first four bytes differs from the last header sent. Any bytes
		// after the header are ignored.
		boolean rc = true;

		dispFuncTrace("compareUDPSeqNo", LOG_TRACE_START,"");

		if( seqNoUDP == null ) {
			dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END,"seqNoUDP is null");
			return(false);
		}
		if( seqNo.length < seqNoUDP.length ) {
			dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END,"seqNo.length < seqNoUDP.length");
			return(false);
		}
		for( int i=0; i<seqNoUDP.length; i++ ) {
			if(seqNo[i] != seqNoUDP[i]) {
				rc=false;
				dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END,"Unmarch.");
				return(false);
			}
		}

		dispFuncTrace("compareUDPSeqNo", LOG_TRACE_END,"Successful.");
		return(rc);
	}

    private void dispFuncTrace(String method_name, int propsId, String summary) {
        // Does nothing unless trace logging is enabled. The class name comes from getClass(), so a
        // subclass logs under its own name.
        if (logger.isTraceEnabled()) {
            String header = "";	
            String className = getClass().toString();
            switch(propsId) {
            case LOG_TRACE_START :
                logger.trace("  > ["+className+"."+method_name+"]"+summary);
                break;
            case LOG_TRACE_END :
                logger.trace("  < ["+className+"."+method_name+"]"+summary);
                break;
            case LOG_TRACE_MESSAGE :
                logger.trace("    "+"["+className+" "+method_name +"]"+summary);
                break;
             }
        }
    }

}
