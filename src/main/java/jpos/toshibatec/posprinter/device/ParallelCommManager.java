/*
 * Drives a printer over a parallel port through an RXTXParallelPortHandler, giving the device
 * layer open, close, write, read and status-query calls. openDevice and closeDevice are reference
 * counted for each instance: the first open checks the settings, opens the port and takes its
 * streams, and only the last close releases them. writeDevice retries for a short time while the
 * port reports busy, then waits for busy to clear. deviceIOCtrl builds a status query from a write
 * followed by a read, polled for up to a second. The monitor guarding the open count and the
 * read/write lock flag are static, so all instances share them.
 */
package jpos.toshibatec.posprinter.device;

import gnu.io.ParallelPortEvent;
import gnu.io.ParallelPortEventListener;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParallelCommManager
    implements IDeviceManagerEx, JposConst, POSPrinterConst, ParallelPortConst, POSPrinterServiceConst, ParallelPortEventListener
{

    /**
     * Nothing is opened here. The port handler comes from RXTXParallelPortHandler.getInstance(),
     * and the streams stay null until openDevice.
     */
    public ParallelCommManager(IDiscernment discernment, ISetting setting)
    {
        this.discernment = null;
        this.setting = null;
        pHandle = null;
        inputDevice = null;
        outputDevice = null;
        openCnt = 0;
        this.discernment = discernment;
        this.setting = setting;
        pHandle = RXTXParallelPortHandler.getInstance();
    }

    /**
     * Streams are not closed here; closeDevice releases them. After this call pHandle is null, so
     * any later method that uses the port throws NullPointerException.
     */
    public void destructor()
    {
        discernment = null;
        setting = null;
        pHandle.destructor();
        pHandle = null;
    }

    public String getPhysicalDeviceName()
    {
        return "";
    }

    public String getPhysicalDeviceDescription()
    {
        return "";
    }

    public void openDevice(Object handle)
        throws JposException
    {
        int millis = 0;
        synchronized(openCntCS)
        {
            // An instance that is already open only raises its count, leaving the port and streams
            // as they are.
            if(openCnt > 0)
            {
                openCnt++;
            } else
            {
                // Checks that the bus is "Parallel" and sets the port name before any port work,
                // so a wrong bus fails without touching the port.
                ioSetting();
                try
                {
                    logger.debug("pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
                    // portOpen gets the deviceBus value, which ioSetting has just confirmed is
                    // "Parallel", along with 1000. The port itself was chosen earlier through
                    // setComPort.
                    pHandle.portOpen(setting.getSetting("deviceBus"), 1000);
                    inputDevice = pHandle.port.getInputStream();
                    outputDevice = pHandle.port.getOutputStream();
                    // -1 is the value of LISTEN_ALL in ParallelPortConst.
                    pHandle.setRecvListener(this, -1);
                }
                catch(Exception e)
                {
                    // On failure, any stream already taken is closed and then the port, with their
                    // errors swallowed so the original exception becomes the cause of the
                    // JposException. openCnt stays unchanged.
                    try
                    {
                        if(inputDevice != null)
                        {
                            inputDevice.close();
                            inputDevice = null;
                        }
                        if(outputDevice != null)
                        {
                            outputDevice.close();
                            outputDevice = null;
                        }
                    }
                    catch(Exception e2)
                    {
                        inputDevice = null;
                        outputDevice = null;
                    }
                    try
                    {
                        pHandle.close();
                    }
                    catch(Exception e3) { }
                    logger.error("  ! It failed in the port Open.");
                    throw new JposException(JPOS_E_ILLEGAL, "200:It failed in the port Open.", e);
                }
                // The count rises only after the port and both streams are in place.
                openCnt++;
            }
        }
    }

    public void closeDevice()
        throws JposException
    {
        synchronized(openCntCS)
        {
            // Callers above the last one only lower the count, so the port stays open for the
            // others.
            if(openCnt > 1)
            {
                openCnt--;
                return;
            }
            // At a count of 1 or less, both streams and the port are closed. Called when never
            // opened, it leaves openCnt at -1, and the next openDevice treats any count of 0 or
            // less as closed and opens the port again.
            try
            {
                if(inputDevice != null)
                {
                    inputDevice.close();
                    inputDevice = null;
                }
                if(outputDevice != null)
                {
                    outputDevice.close();
                    outputDevice = null;
                }
            }
            catch(Exception e)
            {
                inputDevice = null;
                outputDevice = null;
            }
            pHandle.close();
            openCnt--;
        }
    }

    public void enableDevice()
        throws JposException
    {
    }

    public void disableDevice()
        throws JposException
    {
    }

    /**
     * Null data returns at once. Writing before openDevice throws NullPointerException, because
     * the method synchronizes on outputDevice.
     */
    public void writeDevice(byte data[])
        throws JposException
    {
        boolean stayLoop = false;
        String errorString = "";
        String copyStr = "";
        int failCount = 0;
        int failCountMax = 0;
        if(data == null)
            return;
        synchronized(outputDevice)
        {
            stayLoop = true;
            failCount = 0;
            failCountMax = 5;
            do
            {
                try
                {
                    outputDevice.write(data);
                }
                catch(FileNotFoundException ex)
                {
                    errorString = (new StringBuffer()).append("300:device not found. ").append(ex.getMessage()).toString();
                    logger.debug(errorString, ex);
                    throw new JposException(JPOS_E_NOHARDWARE, errorString, ex);
                }
                catch(EOFException ex)
                {
                    errorString = (new StringBuffer()).append("300:paper end. ").append(ex.getMessage()).toString();
                    logger.debug(errorString, ex);
                    throw new JposException(JPOS_E_EXTENDED, 203, errorString, ex);
                }
                catch(Exception ex)
                {
                    // failCount is checked before it grows, so a busy printer gets up to six
                    // retries 100 ms apart. On the seventh busy failure failCount is 6, the check
                    // fails and the write fails. A failure while not busy fails at once.
                    if(pHandle.port.isPrinterBusy() && failCount <= failCountMax)
                    {
                        failCount++;
                        try
                        {
                            Thread.sleep(100L);
                        }
                        catch(Exception exception) { }
                        // retry the write while the printer reports busy
                        continue;
                    } else
                    {
                        errorString = (new StringBuffer()).append("300:write failure. ").append(ex.getMessage()).toString();
                        logger.debug(errorString, ex);
                        throw new JposException(JPOS_E_FAILURE, errorString, ex);
                    }
                }
                // After a good write, waits up to 60000 ms for the busy signal to clear before
                // returning.
                stayLoop = false;
                checkBUSY(60000L);
            } while(stayLoop);
        }
    }

    /**
     * size is ignored, and up to buf.length bytes are read. The result of InputStream.read is
     * returned as it is, so it can be -1 at end of stream.
     */
    public int readDevice(byte buf[], int size)
        throws JposException
    {
        String errorString = "";
        byte buf2[] = null;
        int len = 0;
        int counter = 0;
        int failCount = 0;
        int failCountMax = 0;
        len = 0;
        counter = 0;
        failCount = 0;
        failCountMax = 0;
        try
        {
            synchronized(inputDevice)
            {
                len = inputDevice.read(buf);
            }
        }
        catch(Exception ex)
        {
            errorString = (new StringBuffer()).append("200:read failure. ").append(ex.getMessage()).toString();
            throw new JposException(JPOS_E_FAILURE, errorString, ex);
        }
        return len;
    }

    /**
     * Does not touch buf and returns 0 on every call.
     */
    public int readStatus(byte buf[], int size)
        throws JposException
    {
        return 0;
    }

    /**
     * The flag is static and tied to no thread, so a second lock from any instance before an
     * unlock throws JposException(-1), the value of RW_LOCK_ALREADY.
     */
    public void lockReadWrite()
        throws JposException
    {
        synchronized(readWriteLock)
        {
            if(!readWriteCS.equals("lock"))
            {
                readWriteCS = "lock";
            } else
            {
                throw new JposException(-1);
            }
        }
    }

    /**
     * Unlocking when not locked throws JposException(-2), the value of RW_LOCK_NONE.
     */
    public void unlockReadWrite()
        throws JposException
    {
        synchronized(readWriteLock)
        {
            if(!readWriteCS.equals("unlock"))
            {
                readWriteCS = "unlock";
            } else
            {
                throw new JposException(-2);
            }
        }
    }

    /**
     * Commands not handled below return null.
     */
    public Object deviceIOCtrl(int nCommand, Object objData)
        throws JposException
    {
        byte bResponse[] = null;
        byte bCommand[] = null;
        byte bRet[] = null;
        int inLen = 0;
        long TimeoutTime = 1000L;
        long StartTime = 0L;
        long TotalTime = 0L;
        switch(nCommand)
        {
        default:
            break;

        case CommManagerConst.IO_DIO_READ_STATUS: 
            // Each round writes a copy of objData, which must be a byte[], and reads up to 32
            // bytes. A reply whose length is a positive multiple of 4 is returned trimmed: a read
            // of 8 returns 8 bytes, while a read of 6 is retried after 50 ms. Once 1000 ms have
            // passed, null is returned.
            StartTime = System.currentTimeMillis();
            do
            {
                inLen = 0;
                bResponse = new byte[32];
                bCommand = ((byte[])objData).clone();
                try
                {
                    writeDevice(bCommand);
                    inLen = readDevice(bResponse, 0);
                }
                catch(JposException je)
                {
                    // This break leaves the polling loop, so a missing device gives null at once,
                    // while other JposExceptions leave inLen at 0 and the loop retries.
                    if(je.getErrorCode() == JPOS_E_NOHARDWARE)
                        break;
                }
                catch(Exception ex)
                {
                    inLen = 0;
                    bResponse = null;
                }
                if(inLen >= 4 && inLen % 4 == 0)
                {
                    bRet = new byte[inLen];
                    System.arraycopy(bResponse, 0, bRet, 0, inLen);
                    bResponse = null;
                    return bRet;
                }
                bResponse = null;
                // Time left in the 1000 ms window, measured from the first attempt.
                TotalTime = TimeoutTime - (System.currentTimeMillis() - StartTime);
                if(TotalTime <= 0L)
                    break;
                try
                {
                    Thread.sleep(50L);
                }
                catch(Exception exception) { }
            } while(true);
            break;

        case CommManagerConst.IO_DIO_RW_LOCK: 
            lockReadWrite();
            break;

        case CommManagerConst.IO_DIO_RW_UNLOCK: 
            unlockReadWrite();
            break;
        }
        return null;
    }

    /**
     * Polls the busy signal every 10 ms. A negative timeout waits with no limit. With 60000, the
     * call throws JPOS_E_FAILURE if the port is still busy after 60 s.
     */
    private void checkBUSY(long timeout)
        throws JposException
    {
        String errorStr = "";
        long startTime = System.currentTimeMillis();
        long milli = 10L;
        while(pHandle.port.isPrinterBusy()) 
        {
            if(timeout >= 0L && timeout - (System.currentTimeMillis() - startTime) <= 0L)
            {
                errorStr = "300:Printer Busy";
                logger.error(errorStr);
                throw new JposException(JPOS_E_FAILURE, errorStr);
            }
            try
            {
                Thread.sleep(milli);
            }
            catch(Exception exception) { }
        }
    }

    private void ioSetting()
        throws JposException
    {
        String errorStr = "";
        String devBusStirng = "";
        String comPortName = "";
        String copyStr = "";
        try
        {
            // A JposException is rethrown as it is, while any other error is wrapped as
            // JPOS_E_FAILURE with "300" passed to makeExcMsg.
            devBusStirng = setting.getSetting("deviceBus");
            if(!devBusStirng.equals("Parallel"))
            {
                errorStr = (new StringBuffer()).append("setDevice error : Device is not Parallel[").append(devBusStirng).append("]").toString();
                errorStr = POSPrinterServiceDiscernment.makeExcMsg("000", errorStr, "?????");
                throw new JposException(JPOS_E_ILLEGAL, errorStr);
            }
            comPortName = setting.getSetting("portName");
            pHandle.setComPort(comPortName);
        }
        catch(JposException e)
        {
            throw e;
        }
        catch(Exception ex)
        {
            errorStr = POSPrinterServiceDiscernment.makeExcMsg("300", ex.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, errorStr, ex);
        }
    }

    /**
     * Events are only logged; none of them changes state or reaches the device layer.
     */
    public void parallelEvent(ParallelPortEvent event)
    {
        switch(event.getEventType())
        {
        case 1:
            logger.debug("    ParallelEvent:PAR_EV_ERROR.");
            break;

        case 2:
            logger.debug("    ParallelEvent:PAR_EV_BUFFER.");
            break;

        default:
            logger.info((new StringBuffer()).append("    ParallelEvent:other(").append(event.getEventType()).append(" )").toString());
            break;
        }
    }

    /**
     * These match the flag strings and the error codes used by lockReadWrite and unlockReadWrite.
     */
    public static final String RW_LOCK_ON = "lock";
    public static final String RW_LOCK_OFF = "unlock";
    public static final int RW_LOCK_ALREADY = -1;
    public static final int RW_LOCK_NONE = -2;
    private static Log logger;
    protected IDiscernment discernment;
    protected ISetting setting;
    protected RXTXParallelPortHandler pHandle;
    private InputStream inputDevice;
    private OutputStream outputDevice;
    /**
     * Open count for this instance, guarded by the static openCntCS.
     */
    private int openCnt;
    private static Object openCntCS = new Object();
    /**
     * Static, so the read/write lock is shared by all instances.
     */
    private static String readWriteCS = "unlock";
    private static final Object readWriteLock = new Object();
    static Class parallelCommManagerClass;

    static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }

    static 
    {
        // The logger category comes from this class, loaded once and cached in
        // parallelCommManagerClass.
        logger = LogFactory.getLog(parallelCommManagerClass == null ? parallelCommManagerClass = loadClass("jpos.toshibatec.posprinter.device.ParallelCommManager") : parallelCommManagerClass);
    }
}
