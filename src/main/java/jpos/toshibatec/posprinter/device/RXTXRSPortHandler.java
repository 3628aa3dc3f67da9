package jpos.toshibatec.posprinter.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * It processes the serial port of RXTX
 */
public class RXTXRSPortHandler implements SerialPortConst, JposConst {
    private static Log logger = LogFactory.getLog(RXTXRSPortHandler.class); //Log

    private String comPort; //  port name

    private int baudRate; //  baud rate

    private int dataBit; //  data bit

    private int stopBit; //  stop bit

    private int parityBit; //  parity bit

    private int flowContorol; //  flow control

    protected SerialPort port; //  Serial port

    private boolean readStop; //  Read thread exit flag

    private boolean SendFinish; //  Send completion flag

    ///////////////////////////////////////////////////////////////////////////
    // Constructor (Singleton)
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     */
    public RXTXRSPortHandler() {
        // The defaults are 9600 baud and 7 data bits. Stop bits, parity and flow control are
        // passed unchanged to RXTX, so they must be RXTX's own code values.
        this.comPort = "COM1";
        this.baudRate = 9600;
        this.dataBit = 7;
        this.stopBit = 2;
        this.parityBit = 2;
        this.flowContorol = 0;
        readStop = true;
    }

    /**
     * Constructor
     * 
     * @param portName
     *            port name
     * @param baudRate
     *            baud rate
     * @param dataBits
     *            data bit
     * @param stopBits
     *            stop bit
     * @param parity
     *            parity bit
     * @param flowControl
     *            Flow control
     * @param rcvBufferSize
     *            not used
     * @param sndBufferSize
     *            not used
     */
    public RXTXRSPortHandler(final String portName, final int baudRate, final int dataBits, final int stopBits, final int parity,
            final int flowControl, final byte rcvBufferSize, final byte sndBufferSize) {
        this.comPort = portName;
        this.baudRate = baudRate;
        this.dataBit = dataBits;
        this.stopBit = stopBits;
        this.parityBit = parity;
        this.flowContorol = flowControl;
        // rcvBufferSize and sndBufferSize are not stored. portOpen always applies its own fixed
        // buffer sizes.
        readStop = true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Singlton handling
    ///////////////////////////////////////////////////////////////////////////
    static RXTXRSPortHandler uniqueInstance = null;

    /**
     * Class instance acquisition method
     * 
     * @return Instance of RXTXRSPortHandler
     */
    public static RXTXRSPortHandler getInstance() {
        // The shared instance always uses the COM1 defaults. Change them with the setters before
        // portOpen.
        if (uniqueInstance == null) {
            uniqueInstance = new RXTXRSPortHandler();
        }
        return uniqueInstance;
    }

    /**
     * Destructor processing
     */
    public void destructor() {
        // Only the shared reference is dropped, not the port. Call close() first if the port is
        // open.
        uniqueInstance = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////
    /**
     * It opens the serial port.
     *
     * @param appName
     *            Application name
     * @param timeout
     *            timeout[ms]
     * @throws JposException
     *             If it fails in the processing of the port open
     */
    public void portOpen(final String appName, final int timeout) throws JposException {
        CommPortIdentifier commId = null;

        logger.info("  > Serial open start.");
        logger.info("    parameter[Port:" + comPort + ",BaudRate:" + baudRate + ",DataBits:" + dataBit + ",StopBits:" + stopBit + ",ParityBit:"
                + parityBit + ",FlowControl:" + flowContorol + "]");

        // PortID acquisition
        try {
            // An unknown port name raises NoSuchPortException, which is reported as
            // JPOS_E_ILLEGAL.
            commId = CommPortIdentifier.getPortIdentifier(comPort);
        } catch (final NoSuchPortException e) {
            logger.error("  ! It failed in the acquisition of portID.");
            logger.error("  < Serial open error.");
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the acquisition of portID.", e);
        }

        try {
            // The timeout is in milliseconds. The cast assumes comPort names a serial port.
            port = (SerialPort) commId.open(appName, timeout);
        } catch (final PortInUseException e) {
            logger.error("  ! It failed in the opening of the port.", e);
            logger.error("  < Serial open error.");
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port.", e);
        }

        // A parameter combination the driver rejects lands in the catch below, which releases the
        // port before rethrowing.
        try {
            // It sets the port parameter.
            port.setSerialPortParams(baudRate, dataBit, stopBit, parityBit);
            port.setFlowControlMode(flowContorol);
            // The buffer sizes are fixed here: 128 bytes out and 1024 bytes in, whatever was given
            // to the constructor.
            port.setOutputBufferSize(128);
            port.setInputBufferSize(1024);

            // Thread execution flag initialization
            readStop = true;

            logger.info("  < Serial open successful.");

        } catch (final Exception e) {
            port.removeEventListener();
            port.close();
            // Clearing the field makes a later close() a no-op and allows another portOpen.
            port = null;
            logger.error("  ! It failed in the setting of the serial port params.", e);
            logger.error("  < Serial open error.");

            throw new JposException(JPOS_E_ILLEGAL, "It failed in the setting of the serial port params.", e);
        }
    }

    /**
     * It closes the port.
     */
    public void close() {
        // It closes the port.
        try {
            logger.info("  > Serial close start.");
            // close() is safe to call when the port was never opened. Failures are logged and
            // swallowed, so it never throws.
            if (port != null) {
                // It removes the event listener.
                port.removeEventListener();
                port.close();
            }
            port = null;
            logger.info("  < Serial close successful.");
        } catch (final Exception e) {
            logger.error("  < Serial close error.");
        }
    }

    /**
     * It sets the listener of serial port.
     * 
     * @param listener
     *            SerialPortEventListener
     * @param event
     *            Event
     * @exception Exception
     *                It failed in the Event listener set.
     */
    public void setRecvListener(final SerialPortEventListener listener, final int event) throws Exception {
        // The port must already be open. event is a bit mask checked from 0x1 upward. 0x1 is data
        // available, 0x2 output empty, 0x4 CTS, 0x8 DSR, 0x10 ring, 0x20 carrier detect, 0x40
        // overrun, 0x80 parity error, 0x100 framing error and 0x200 break, so 0x41 enables
        // data-available and overrun.
        try {
            logger.debug("port.addEventListener(listener)");
            // RXTX accepts one listener per port. A second call without close() in between fails
            // here.
            port.addEventListener(listener);
        } catch (final TooManyListenersException e) {
            logger.error("It failed in the registration of the SerialPortEventListener. Too many listener");
            throw new Exception("It failed in the registration of the SerialPortEventListener. Too many listener", e);
        }

        // It notifies the event.
        if ((event & 1) != 0) {
            port.notifyOnDataAvailable(true);
        }
        if ((event & 2) != 0) {
            port.notifyOnOutputEmpty(true);
        }
        if ((event & 4) != 0) {
            port.notifyOnCTS(true);
        }
        if ((event & 8) != 0) {
            port.notifyOnDSR(true);
        }
        if ((event & 0x10) != 0) {
            port.notifyOnRingIndicator(true);
        }
        if ((event & 0x20) != 0) {
            port.notifyOnCarrierDetect(true);
        }
        if ((event & 0x40) != 0) {
            port.notifyOnOverrunError(true);
        }
        if ((event & 0x80) != 0) {
            port.notifyOnParityError(true);
        }
        if ((event & 0x100) != 0) {
            port.notifyOnFramingError(true);
        }
        if ((event & 0x200) != 0) {
            port.notifyOnBreakInterrupt(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Processing
    ///////////////////////////////////////////////////////////////////////////
    /**
     * It sets the send finish flag.
     * @param flag
     *            Boolean
     */
    public synchronized void setSendFinishFlag(final boolean flag) {
        this.SendFinish = flag;
    }

    /**
     * It acquires a send finish flag.
     * @return boolean
     */
    public synchronized boolean getSendFinishFlag() {
        return this.SendFinish;
    }

    /**
     * It sets the RTS flag.
     * @param flag
     *            RTS flag
     */
    public void setRTS(final boolean flag) {
        // The line and status methods below act on the open port, so they throw
        // NullPointerException before portOpen or after close().
        port.setRTS(flag);
    }

    /**
     * It sets the DTR flag.
     * @param mode
     *            DTR flag
     */
    public void setDTR(final boolean mode) {
        port.setDTR(mode);
    }

    public boolean isDSR() {
        return port.isDSR();
    }

    public boolean isCD() {
        return port.isCD();
    }

    public void setComPort(final String comPort) {
        this.comPort = comPort;
    }

    public boolean isDTR() {
        return port.isDTR();
    }

    public boolean isCTS() {
        return port.isCTS();
    }

    public boolean isRTS() {
        return port.isRTS();
    }

    public boolean isRI() {
        return port.isRI();
    }

    /**
     * The setters below only store values. An open port keeps its current settings until it is
     * closed and reopened.
     */
    public void setBaudRate(final int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBit(final int dataBit) {
        this.dataBit = dataBit;
    }

    public void setFlowContorol(final int flowContorol) {
        this.flowContorol = flowContorol;
    }

    public void setParityBit(final int parityBit) {
        this.parityBit = parityBit;
    }

    public void setStopBit(final int stopBit) {
        this.stopBit = stopBit;
    }
}
