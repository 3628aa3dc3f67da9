/*
 * Drives the printer's USB link through native TECUSBJNI calls and reports results as
 * JposExceptions. openDevice and closeDevice share one static open counter under openCntCS,
 * however many manager instances exist. Only the first open loads the native library, applies
 * settings and opens the port, and only the last close releases it. Reads, writes and status reads
 * pass straight to the native layer. deviceIOCtrl dispatches control codes for a class-wide
 * read/write lock, a power check and a pipe abort.
 */
package jpos.toshibatec.posprinter.device;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class USBCommManager implements IDeviceManagerEx, JposConst, POSPrinterConst, POSPrinterServiceConst {
    public static final int IO_DIO_CHECK_POWER = 40001;
    public static final int IO_DIO_ABORT_PIPE = 40002;
    public static final int IO_DIO_AP_READ = 0;
    public static final int IO_DIO_AP_WRITE = 1;

    public static final String RW_LOCK_ON  = "lock";
    public static final String RW_LOCK_OFF = "unlock";
    /**
     * Error codes placed in the JposException thrown when locking an already locked flag or
     * unlocking one that is not locked.
     */
    public static final int RW_LOCK_ALREADY = -1 ;
    public static final int RW_LOCK_NONE    = -2 ;
	private static Log logger = LogFactory.getLog(USBCommManager.class);

	protected IDiscernment discernment = null;
	protected ISetting setting = null;
	/**
	 * Static, so the count is shared by every USBCommManager in the JVM rather than kept per
	 * instance.
	 */
	private static int openCnt = 0;
	private static Object openCntCS = new Object();

	/**
	 * Class-wide lock state held as one of the two strings above and changed only under the
	 * USBCommManager class monitor, which is separate from openCntCS.
	 */
	private static String readWriteCS = RW_LOCK_OFF;
	
	public USBCommManager(IDiscernment discernment, ISetting setting) {
		this.discernment = discernment;
		this.setting = setting;
	}
	
	
    public void destructor() {
        this.discernment = null;
        this.setting = null;
    }

	public String getPhysicalDeviceName() {
		return "";
	}
	public String getPhysicalDeviceDescription() {
		return "";
	}
	public void openDevice(Object listener) throws JposException {
        synchronized(openCntCS) {
            // A later open only bumps the counter; this instance's settings are not read again.
            if(openCnt > 0) {
                openCnt++;
                return;
            }
        try {
            TECUSBJNI.init() ;
            }catch(UnsatisfiedLinkError  e) {
             logger.error("  ! Load JNI error.");
             throw new JposException(JPOS_E_NOEXIST, "100" + e.getMessage());
            }
            
            // Settings are parsed inside the lock but outside the native try block, so a
            // non-numeric value surfaces as NumberFormatException and the counter stays unchanged.
            String vendorID = this.setting.getSetting("vendorID") ;
            String productID = this.setting.getSetting("productID") ;
            int intVendorID = Integer.parseInt(vendorID);
            int intProductID = Integer.parseInt(productID);
            
		    String logLevel = this.setting.getSetting("tecusbLibLogLevel");
		    String jniLevel = this.setting.getSetting("tecusbJNILogLevel");
		    int intlogLevel = Integer.parseInt(logLevel);
		    int intjniLevel = Integer.parseInt(jniLevel);
		    // Any failure in this block is rewrapped as JPOS_E_ILLEGAL with the original as cause,
		    // including the JposException thrown for a nonzero OpenUSB code.
		    try {
	            TECUSBJNI.SetLibLogLevel(intlogLevel);
	            TECUSBJNI.SetJNILogLevel(intjniLevel);
	            int TECUSBRetCode = TECUSBJNI.OpenUSB(intVendorID,intProductID);
		        if(TECUSBRetCode != 0){
		            logger.error("  ! OpenUSB error. ret:" + TECUSBRetCode);
		            throw new JposException(JPOS_E_FAILURE, "Open error!" + TECUSBRetCode);
		        }
		        TECUSBJNI.AddUSBChangeListener();
		    }catch(Exception e){
		        logger.error("  ! USB Open failure.");
		        throw new JposException(JPOS_E_ILLEGAL, "200:USB Open failure.", e);
		    }
		    // Incremented only after every step succeeded, so a failed open leaves the count at 0
		    // and the next call retries the full sequence.
		    openCnt++;
        }
	}
	public void closeDevice() throws JposException  {
		synchronized(openCntCS) {
			// Example: after three opens the count is 3; two closes bring it to 1, and the third
			// close releases the port and drops it to 0.
			if(openCnt > 1) {
				openCnt--;
				return;
			}
			
			// Errors from the native close are swallowed so that the counter is still decremented.
			try {
			    TECUSBJNI.RemoveUSBChangeListener();
			    TECUSBJNI.CloseUSB();
			}catch(Exception e) {
			}

			openCnt--;
		}
	}
	public void enableDevice() throws JposException  {
	}
	public void disableDevice() throws JposException {
	}
	public void writeDevice(byte[] data) throws JposException {
	    final String METHODNAME = "" ;
	    final int METHODID = 0 ;
		try{
            // A nonzero native code becomes the JposException error code itself; the first catch
            // rethrows it so the generic handler below does not rewrap it as JPOS_E_ILLEGAL.
            int TECUSBRetCode = TECUSBJNI.WriteUSB(data, data.length);
		    if(TECUSBRetCode != 0){
		        String msg = "300:write failure. ";
		        logger.error(msg);
		        throw new JposException(TECUSBRetCode,msg);
		    }
		} catch (JposException e) {			
			throw e;
		}catch (Exception e) {
			String msg = "300:write failure. " + e.getMessage();
			logger.error(msg, e);
			throw new JposException(JPOS_E_ILLEGAL, msg, e);
		}
	}
	public int readDevice(byte[] data, int timeout) throws JposException {
	    final String METHODNAME = "" ;
	    final int METHODID = 0 ;
		try {
		   // The native result is returned unchanged and the timeout argument is not used.
		   return TECUSBJNI.ReadUSB(data);
		}catch(Exception e){
            String msg = "200:read failure. " + e.getMessage();
            logger.error(msg, e);
			throw new JposException(JPOS_E_ILLEGAL, msg, e);
		}
	}
    public int readStatus(byte[] status, int timeout) throws JposException {
        final String METHODNAME = "" ;
        final int METHODID = 0 ;
        try {
           // Same as readDevice, except that a failure maps to JPOS_E_FAILURE instead of
           // JPOS_E_ILLEGAL.
           return TECUSBJNI.ReadStatus(status);
        }catch(Exception e){
            String msg = "200:read failure. " + e.getMessage();
            logger.error(msg, e);
            throw new JposException(JPOS_E_FAILURE, msg, e);
        }
    }
    public void lockReadWrite() throws JposException{
        synchronized(USBCommManager.class){
            // Not reentrant: a second lock, even from the same thread, fails with RW_LOCK_ALREADY,
            // so each lock must be paired with exactly one unlock.
            if(readWriteCS.equals(RW_LOCK_ON)){
                throw new JposException(RW_LOCK_ALREADY);
            }
            readWriteCS = RW_LOCK_ON;
        }
    }
    public void unlockReadWrite() throws JposException{
        synchronized(USBCommManager.class){
            if(readWriteCS.equals(RW_LOCK_OFF)){
                throw new JposException(RW_LOCK_NONE);
            }
            readWriteCS = RW_LOCK_OFF;
        }
    }
    public Object deviceIOCtrl(int code, Object object) throws JposException{
        final String METHODNAME = "";
        final int METHODID = 0 ;
        final byte[] buffer = {0x0D};
        Object retVal = null;
        switch(code){
            case CommManagerConst.IO_DIO_RW_LOCK :
                lockReadWrite();
                break;
            case CommManagerConst.IO_DIO_RW_UNLOCK:
                unlockReadWrite();
                break;
            case IO_DIO_CHECK_POWER :
                int iRet ;
                iRet = TECUSBJNI.CheckUSB() ;
                // The native code 2001 maps to Integer 1; every other code maps to Integer 2.
                switch(iRet){
                    case 2001:
                        retVal = new Integer(1);
                        break;
                    default :
                        retVal = new Integer(2);
                        break;
                }
                break;
            case IO_DIO_ABORT_PIPE :
                // object must be an Integer: anything else fails with ClassCastException, and null
                // fails when unboxed for the native call.
                Integer cmd = (Integer)object;
                
                logger.info("    TECUSBAbortPipe >");
                
                int TECUSBRetCode = TECUSBJNI.TECUSBAbortPipe(cmd);
                if(TECUSBRetCode != 0){
                    logger.error("    TECUSBAbortPipe failure.<");
                   throw new JposException(JPOS_E_FAILURE);
                }
                
                logger.info("    TECUSBAbortPipe Successful.<");
                
                break;
            // Unknown codes, like the two lock codes, leave retVal null.
            default:
                
        }
        return retVal;
    }

    /**
     * Static hook that only logs the flags it receives and always returns 0.
     */
    public static int onUSBDeviceChange(int flags){
        
        logger.info("    onUSBDeviceChange(" + flags + ").");
        
        return 0;
    }
}
