/*
 * Drives a printer over an RS232C port through RXTXRSPortHandler. openDevice applies the
 * configured line parameters, opens the port, takes its input and output streams and raises DTR;
 * closeDevice undoes this once the nested open count falls back. writeDevice refuses to write when
 * CTS and DSR are both off, writes the bytes, then polls CTS and DSR for a time derived from the
 * baud rate; readDevice raises DTR and reads from the input stream. checkOffline and checkDSR
 * share the last-seen CTS and DSR states, so each line change is logged once. A class-wide flag,
 * set directly or through deviceIOCtrl, marks exclusive read/write use, and serial events are only
 * logged.
 */
package jpos.toshibatec.posprinter.device;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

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

/**
 * Device manager for a printer connected through an RS232C serial port.
 */
public class SerialCommManager implements IDeviceManagerEx , JposConst , POSPrinterConst , POSPrinterServiceConst
        ,SerialPortEventListener , SerialPortConst {

    /** deviceIOCtrl command: set the DTR line */
    public static final int IO_DIO_SET_DTR = 20001;

    /** deviceIOCtrl command: wait until DSR is on */
    public static final int IO_DIO_CHECK_DSR = 20002;

    /** read/write lock state: locked */
    public static final String RW_LOCK_ON = "lock";

    /** read/write lock state: unlocked */
    public static final String RW_LOCK_OFF = "unlock";

    /** error code: already locked */
    public static final int RW_LOCK_ALREADY = -1;

    /** error code: not locked */
    public static final int RW_LOCK_NONE = -2;

    private static Log logger = LogFactory.getLog(SerialCommManager.class);

    protected IDiscernment discernment = null;

    /**
     * Source of every line parameter read in ioSetting and of the port name passed to portOpen,
     * looked up by string keys such as "deviceBus", "portName" and "BaudRate".
     */
    protected ISetting setting = null;

    /** RS232C port handler */
    protected RXTXRSPortHandler pHandle = null;

    /**
     * Set by openDevice and nulled by closeDevice or a failed open; writeDevice and readDevice
     * synchronize on these streams, so they need a successful openDevice first.
     */
    private InputStream inputDevice = null;

    private OutputStream outputDevice = null;

    /** number of opens that have not been closed yet */
    private int openCnt = 0;

    /** guards openCnt */
    private static Object openCntCS = new Object();

    /** read/write lock state */
    private static String readWriteCS = RW_LOCK_OFF;

    /** last seen DSR state */
    private boolean statusDSR = true;

    /** last seen CTS state */
    private boolean statusCTS = true;

    /**
     * Baud rate from the last ioSetting call, kept only so writeDevice can size its wait for the
     * printer; it stays 0 until the first open.
     */
    private int myBaudRate = 0;

    /**
     * The port handler comes from RXTXRSPortHandler.getInstance() rather than being constructed
     * here; destructor later calls its destructor and drops the reference.
     */
    public SerialCommManager(IDiscernment id1, ISetting id2) {

        this.discernment = id1;
        this.setting = id2;

        this.pHandle = RXTXRSPortHandler.getInstance();
    }

    /**
     * After this the manager cannot be reused, because pHandle is null and any later port call
     * would throw NullPointerException.
     */
    public void destructor() {

        this.discernment = null;
        this.setting = null;

        this.pHandle.destructor();
        this.pHandle = null;

    }

    public String getPhysicalDeviceDescription() {
        return "";
    }

    public String getPhysicalDeviceName() {
        return "";
    }

    /**
     * Opens the serial port. Nested opens only increase the open count.
     */
    public void openDevice(Object a) throws JposException {

        int intWait = 0;

        // The count check and the whole open sequence run under openCntCS, so a second open on
        // another thread waits for the first to finish instead of opening the port twice.
        synchronized (openCntCS) {

            // A nested open only bumps the count; the port, streams and listener from the first
            // open are reused, and each nested open needs its own closeDevice.
            if (openCnt > 0) {
                openCnt++;
                return;
            }

            // Line parameters and the port name are pushed to the handler before portOpen; a
            // non-RS232 bus or a bad baud setting throws here, before any port is touched.
            ioSetting();

            try {
                logger.debug("    pHandle.portOpen((String)setting.getSetting(DEVICE_BUS_PROP_NAME),1000)");
                pHandle.portOpen(setting.getSetting("deviceBus"), 1000);
                inputDevice = pHandle.port.getInputStream();
                outputDevice = pHandle.port.getOutputStream();

                // Setting ReceiveTimeout ....
                pHandle.port.enableReceiveTimeout(1000);
                logger.info("    ReceiveTimeout:" + pHandle.port.getReceiveTimeout());
                if( pHandle.port.isReceiveTimeoutEnabled() ) {
                    logger.info("    isReceiveTimeoutEnabled:true");
                } else {
                    logger.info("    isReceiveTimeoutEnabled:false");
                }

            } catch (Exception e) {

                // Partial results of the failed open are released so the next openDevice starts
                // from a closed port; errors while closing only null the fields.
                try {
                    if (inputDevice != null) {
                        inputDevice.close();
                        inputDevice = null;
                    }
                    if (outputDevice != null) {
                        outputDevice.close();
                        outputDevice = null;
                    }
                } catch (Exception e2) {
                    inputDevice = null;
                    outputDevice = null;
                }
                pHandle.close();

                logger.error("  ! It failed in the port Open.");
                throw new JposException(JPOS_E_ILLEGAL, "200:It failed in the port Open.", e);
            }

            try {

                // The mask ORs 256, 128, 64, 2 and 1 into 451: line errors, output empty and data
                // available.
                int ListenerMask = LISTEN_FRAMING_ERROR | LISTEN_PARITY_ERROR | LISTEN_OVERRUN_ERROR
                        | LISTEN_OUTPUT_EMPTY | LISTEN_DATA_AVAILABLE;

                logger.debug("    pHandle.setRecvListener(this," + ListenerMask + ")");
                pHandle.setRecvListener(this, ListenerMask);
                // DTR is raised only after the listener is registered; closeDevice drops it again
                // before closing the streams.
                pHandle.setDTR(true);

            } catch (Exception e) {

                try {
                    inputDevice.close();
                    outputDevice.close();
                } catch (Exception e2) {
                }
                inputDevice = null;
                outputDevice = null;
                pHandle.close();

                logger.error("  ! It failed in the registration of the SerialPortEventListener.");
                throw new JposException(JPOS_E_ILLEGAL, "200:It failed in the registration of the SerialPortEventListener." ,e);
            }

            // reset the remembered line states
            statusDSR = true;
            statusCTS = true;

            // The count is raised only after every step succeeded, so a failed open leaves it at 0
            // and the next call retries the full sequence.
            openCnt++;
        }

    }

    /**
     * Closes the serial port once the last open is closed.
     */
    public void closeDevice() throws JposException {

        synchronized (openCntCS) {

            // Only the last outstanding close really shuts the port; for example, two opens
            // followed by one close leave the count at 1 and the port open.
            if (openCnt > 1) {
                openCnt--;
                return;
            }

            try {
                // DTR goes low before the streams close; if a close throws, both fields are still
                // nulled and pHandle.close still runs.
                pHandle.setDTR(false);

                if (inputDevice != null) {
                    inputDevice.close();
                    inputDevice = null;
                }
                if (outputDevice != null) {
                    outputDevice.close();
                    outputDevice = null;
                }
            } catch (Exception e) {
                inputDevice = null;
                outputDevice = null;

            }

            pHandle.close();
            openCnt--;
        }

    }

    public void enableDevice() throws JposException {
    }

    public void disableDevice() throws JposException {
    }

    /**
     * Writes data to the port and waits for the printer to become ready.
     * @param data data to write
     */
    public void writeDevice(byte [] data) throws JposException {
        String message = "";
        // bytes sent per millisecond
        int _intMsBaudRate = myBaudRate / 8000;
        // Bytes per millisecond as baud / 8000 (8 bits per byte, 1000 ms per second), in integer
        // math: 38400 gives 4, 9600 gives 1; a rate below 8000, or 0 before any open, is raised to
        // 1 so the division below cannot be by zero.
        if( _intMsBaudRate < 1 ) _intMsBaudRate = 1;

        // A null buffer is a silent no-op: nothing is checked or written.
        if( data == null ) return;

        synchronized (outputDevice) {
            try {
                // The line check runs before writing; an offline result is turned into
                // JPOS_E_NOHARDWARE so callers see a powered-off printer, and other codes pass
                // through unchanged.
                checkOffline();
            } catch(JposException e) {
                if( e.getErrorCode() == JPOS_E_OFFLINE ) {

                    String exceptionMessage = "300:write failure.(Power off)";
                    logger.error(exceptionMessage);
                    throw new JposException(JPOS_E_NOHARDWARE, exceptionMessage);

                } else {
                    throw e;
                }
            }
            try {

                outputDevice.write(data);

                try {
                    // Wait time is the transfer time rounded up: 100 bytes at 4 bytes/ms gives
                    // (100 + 4 - 1) / 4 = 25 ms for CTS and DSR to both come on.
                    checkDSR((data.length + _intMsBaudRate -1) / _intMsBaudRate );
                } catch(JposException e) {
                    if( e.getErrorCode() == JPOS_E_OFFLINE ) {

                        String exceptionMessage = "300:write failure.(Power off)";
                        logger.error(exceptionMessage);
                        throw new JposException(JPOS_E_NOHARDWARE, exceptionMessage);

                    }
                }

            } catch (JposException e) {
                // Rethrown as is so the JposException codes chosen above are not rewrapped as
                // JPOS_E_ILLEGAL by the general catch.
                throw e;
            } catch (Exception e) {

                String exceptionMessage = "300:write failure. " + e.getMessage();
                logger.error(exceptionMessage, e);
                throw new JposException(JPOS_E_ILLEGAL, exceptionMessage, e);

            }
        }
    }

    /**
     * Reads data from the port.
     * @param buf buffer to read into
     * @return number of bytes read
     */
    public int readDevice(byte [] buf, int size1) throws JposException {
        String message = "";
        int result = 0;

        try {

            synchronized (inputDevice) {

                // DTR is raised before each read, which also undoes a DTR drop made through
                // deviceIOCtrl; the result is whatever InputStream.read returns, so -1 marks end
                // of stream.
                pHandle.setDTR(true);

                result = inputDevice.read(buf);
            }

        } catch (Exception e) {

            String exceptionMessage = "200:read failure. " + e.getMessage();
            logger.error(exceptionMessage, e);
            throw new JposException(JPOS_E_ILLEGAL, exceptionMessage, e);
        }
        return result;
    }

    public int readStatus(byte [] buf, int size) throws JposException {

        return 0;

    }

    /**
     * Locks read/write access.
     * @throws jpos.JposException RW_LOCK_ALREADY if already locked
     */
    public void lockReadWrite() throws JposException {

        // The flag is static and guarded by the class monitor, so it is one lock for every
        // instance; it is not re-entrant, so a second lockReadWrite from the same thread also
        // fails.
        synchronized (SerialCommManager.class) {

            if( readWriteCS.equals(RW_LOCK_ON) ) {
                throw new JposException(RW_LOCK_ALREADY);
            }
            readWriteCS = RW_LOCK_ON;

        }
    }
    /**
     * Unlocks read/write access.
     * @throws jpos.JposException RW_LOCK_NONE if not locked
     */
    public void unlockReadWrite() throws JposException {

        synchronized (SerialCommManager.class) {
            if (readWriteCS.equals(RW_LOCK_OFF)) {
                throw new JposException(RW_LOCK_NONE);
            }
            readWriteCS = RW_LOCK_OFF;
        }

    }

    /**
     * Device specific control.
     * @param cmd control code
     * @param obj argument of the control code
     * @return always null
     */
    public Object deviceIOCtrl(int cmd , Object obj) throws JposException {
        Object result = null;

        switch (cmd) {
            case CommManagerConst.IO_DIO_RW_LOCK:
                lockReadWrite();
                break;

            case CommManagerConst.IO_DIO_RW_UNLOCK:
                unlockReadWrite();
                break;

            case IO_DIO_SET_DTR:
                // The argument must be a Boolean for IO_DIO_SET_DTR and a Long wait in
                // milliseconds for IO_DIO_CHECK_DSR; another type throws ClassCastException, and
                // unknown codes do nothing.
                Boolean ioDiordtr = (Boolean) obj;
                pHandle.setDTR(ioDiordtr.booleanValue());
                break;

            case IO_DIO_CHECK_DSR:
                checkDSR(((Long) obj).longValue());
                break;
        }

        return null;
    }

    /**
     * Throws JposException(JPOS_E_OFFLINE) when both CTS and DSR are off.
     */
    private void checkOffline() throws JposException {
        String message = "";
        // A single sample of both lines with no waiting; a change from the remembered state is
        // logged and stored so checkDSR logs only further changes.
        boolean cts = pHandle.isCTS();
        boolean dsr = pHandle.isDSR();

        if( cts != statusCTS ) {
            if( cts ) {
                logger.info("DBG:CTS On");
            } else {
                logger.info("DBG:CTS Off");
            }
            statusCTS = cts;
        }
        if( dsr != statusDSR ) {
            if( dsr ) {
                logger.info("DBG:DSR On");
            } else {
                logger.info("DBG:DSR Off");
            }
            statusDSR = dsr;
        }

        // Offline only when both lines are off; a single line off passes here and is left to
        // checkDSR's wait after the write.
        if( !cts  && !dsr ) {

            throw new JposException(JPOS_E_OFFLINE , "300:CTS,DSR off");

        }

    }

    /**
     * Waits until CTS and DSR are both on.
     * Throws JposException(JPOS_E_OFFLINE) when both are off and
     * JposException(JPOS_E_FAILURE) when the wait time runs out.
     * @param maxTime maximum wait in milliseconds, negative waits without limit
     */
    private void checkDSR(long maxTime) throws JposException {
        String message = "";
        // Polls every 10 ms with three exits: both lines on returns, both off throws
        // JPOS_E_OFFLINE at once, and exactly one on keeps waiting until maxTime runs out.
        long startTime = System.currentTimeMillis();

        while(true) {
            boolean cts = pHandle.isCTS();
            boolean dsr = pHandle.isDSR();

            if( cts != statusCTS ) {
                if( cts ) {
                    logger.info("DBG:CTS On");
                } else {
                    logger.info("DBG:CTS Off");
                }
                statusCTS = cts;
            }
            if( dsr != statusDSR ) {
                if( dsr ) {
                    logger.info("DBG:DSR On");
                } else {
                    logger.info("DBG:DSR Off");
                }
                statusDSR = dsr;
            }

            if( cts && dsr )  return;

            if( !cts  && !dsr ) {

                throw new JposException(JPOS_E_OFFLINE , "300:CTS,DSR off");

            } else if( maxTime >= 0) {
                long useTime = System.currentTimeMillis() - startTime;

                // With maxTime 25, a line still off 25 ms or more after the start throws
                // JPOS_E_FAILURE; with maxTime 0, the first poll that finds only one line on
                // throws.
                if( maxTime - useTime <= 0) {

                    String exceptionMessage = "300:Printer Busy(DSR off)";
                    logger.error(exceptionMessage);

                    throw new JposException(JPOS_E_FAILURE, exceptionMessage);

                }
            }

            try {
                // An interrupt only ends the current sleep; the loop goes on polling.
                Thread.sleep(10);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Applies the RS232C settings to the port handler.
     */
    private void ioSetting() throws JposException {
        String message = "";
        String setting1 = "";
        String setting2 = "";
        String setting3 = "";
        String deviceConnection = "";
        int baudRate = 0;

        try {

            deviceConnection = setting.getSetting("deviceBus");

            // Only the exact string "RS232" is accepted; any other bus value throws
            // JPOS_E_ILLEGAL.
            if (deviceConnection.equals("RS232")) {
                //Do Nothing.
            } else {
                String exceptionMessage = POSPrinterServiceDiscernment.makeExcMsg("000",
                        "setDevice error : Device is not RS232C[" + deviceConnection + "]", "?????");
                throw new JposException(JPOS_E_ILLEGAL, exceptionMessage);
            }

            setting1 = setting.getSetting("portName");

            pHandle.setComPort(setting1);

            setting1 = setting.getSetting("dataBits");
            setDeviceDataBit(setting1);

            setting1 = setting.getSetting("parityBit");
            setDeviceParityBit(setting1);

            setting1 = setting.getSetting("flowControl");
            setDeviceFlowContorol(setting1);

            setting1 = setting.getSetting("stopBits");
            setDeviceStopBit(setting1);

            setting1 = setting.getSetting("BaudRate");
            // A non-numeric baud setting throws NumberFormatException, which the general catch
            // below turns into JPOS_E_FAILURE.
            baudRate = Integer.parseInt(setting1);
            pHandle.setBaudRate(baudRate);
            // Stored only after the handler accepted the rate, for writeDevice's timing.
            myBaudRate = baudRate;

        } catch (JposException e) {
            throw e;
        } catch (Exception e) {

            String exceptionMessage = POSPrinterServiceDiscernment.makeExcMsg("300", e.getMessage(), "?????");
            throw new JposException(JPOS_E_FAILURE, exceptionMessage, e);

        }

    }

    /*
     * Sets the data bits. Default is 8.
     */
    private void setDeviceDataBit( String buf) {
        // Matching is exact and case-sensitive; any unlisted value falls back to 8 data bits, and
        // a null setting throws NullPointerException, which ioSetting wraps as JPOS_E_FAILURE.
        int result = DATABITS_8;

        if( buf.equals("5") ) {
            result = DATABITS_5;
        } else if( buf.equals("6") ) {
            result = DATABITS_6;
        } else if( buf.equals("7") ) {
            result = DATABITS_7;
        } else if( buf.equals("8") ) {
            result = DATABITS_8;
        } else {
            result = DATABITS_8;
        }

        pHandle.setDataBit(result);

    }
    /*
     * Sets the parity. Default is NONE.
     */
    private void setDeviceParityBit( String buf) {
        int result = PARITY_NONE;

        // Only the exact upper-case names are recognised; "even" or an empty string falls back to
        // no parity.
        if( buf.equals("EVEN") ) {
            result = PARITY_EVEN;
        } else if( buf.equals("ODD") ) {
            result = PARITY_ODD;
        } else if( buf.equals("NONE") ) {
            result = PARITY_NONE;
        } else if( buf.equals("MARK") ) {
            result = PARITY_MARK;
        } else if( buf.equals("SPACE") ) {
            result = PARITY_SPACE;
        } else {
            result = PARITY_NONE;
        }

        pHandle.setParityBit(result);

    }

    /*
     * Sets the flow control. Default is FLOW_CTL_NONE.
     */
    private void setDeviceFlowContorol( String buf) {
        int result = FLOW_CTL_NONE;

        if( buf.equals("NONE") ) {
            result = FLOW_CTL_NONE;
        } else if( buf.equals("XON_XOFF") ) {
            // Flow-control bits combine by OR: XON/XOFF in and out give 4 | 8 = 12, and RTS/CTS in
            // and out give 1 | 2 = 3.
            result = FLOW_CTL_XONXOFF_IN | FLOW_CTL_XONXOFF_OUT;
        } else if( buf.equals("HARDWARE") ) {
            result = FLOW_CTL_RTSCTS_IN | FLOW_CTL_RTSCTS_OUT;
        } else {
            result = FLOW_CTL_NONE;
        }

        pHandle.setFlowContorol(result);

    }

    /*
     * Sets the stop bits. Default is 1.
     */
    private void setDeviceStopBit( String buf) {
        int result = STOPBITS_1;

        if( buf.equals("1") ) {
            result = STOPBITS_1;
        } else if( buf.equals("1.5") ) {
            // The setting "1.5" maps to STOPBITS_1_5, which is 3, not a fraction; unlisted values
            // fall back to one stop bit.
            result = STOPBITS_1_5;
        } else if( buf.equals("2") ) {
            result = STOPBITS_2;
        } else {
            result = STOPBITS_1;
        }

        pHandle.setStopBit(result);

    }

    /**
     * Logs serial port events.
     * @param serialportevent event data
     */
    public void serialEvent(SerialPortEvent serialportevent) {
        // Events are only logged: line errors at error level, line changes and unknown types at
        // info level, and nothing is stored or passed on.
        switch (serialportevent.getEventType()) {
        case SerialPortEvent.BI:
            logger.info("    serialEvent:BI.");
            break;
        case SerialPortEvent.OE:
            logger.error("    serialEvent:Over run error.");
            break;
        case SerialPortEvent.FE:
            logger.error("    serialEvent:Framing run error.");
            break;
        case SerialPortEvent.PE:
            logger.error("    serialEvent:Parity run error.");
            break;
        case SerialPortEvent.CD:
            logger.info("    serialEvent:CD.");
            break;
        case SerialPortEvent.CTS:
            logger.info("    serialEvent:CTS.");
            break;
        case SerialPortEvent.DSR:
            logger.info("    serialEvent:DSR.");
            break;
        case SerialPortEvent.RI:
            logger.info("    serialEvent:RI.");
            break;
        // Data-available and output-empty events are dropped without logging; reads go through
        // readDevice's stream instead.
        case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
        case SerialPortEvent.DATA_AVAILABLE:
            break;
        default:
            logger.info("    serialEvent:other(" + serialportevent.getEventType() + " )");
            break;
        }
        return;
    }

}
