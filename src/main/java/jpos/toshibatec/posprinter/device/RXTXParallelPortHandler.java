package jpos.toshibatec.posprinter.device;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.ParallelPort;
import gnu.io.ParallelPortEvent;
import gnu.io.ParallelPortEventListener;
import gnu.io.PortInUseException;

import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class that processes the parallel port of RXTX
 */
public class RXTXParallelPortHandler implements ParallelPortEventListener, JposConst, ParallelPortConst {

    /**
     * One logger is shared by every instance of this handler.
     */
    private static Log logger = LogFactory.getLog(RXTXParallelPortHandler.class); //logger

    private String comPort; //  Com port name

    protected ParallelPort port; // ParallelPort

    /**
     * This flag starts true and portOpen sets it true again. No method shown here reads it.
     */
    private boolean readStop; //  Read thread end flag

    /**
     * SendFinish is read and written only through the synchronized accessors, so a value set on
     * one thread is seen by another.
     */
    private boolean SendFinish; //  Send completion flag

    ///////////////////////////////////////////////////////////////////////////
    // Constructors (Singleton)
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     */
    public RXTXParallelPortHandler() {
        // Default used by getInstance(). Call setComPort before portOpen to open a different port.
        this.comPort = "LPT1";
        readStop = true;
    }

    /**
     * Constructor
     * 
     * @param portName
     *            Port name
     */
    public RXTXParallelPortHandler(final String portName) {
        this.comPort = portName;
        readStop = true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Singleton management processing
    ///////////////////////////////////////////////////////////////////////////
    static RXTXParallelPortHandler uniqueInstance = null;

    /**
     * Class instance acquisition method
     * 
     * @return Instance of RXTXParallelPortHandler
     */
    public static RXTXParallelPortHandler getInstance() {
        // The shared instance always uses the no-argument constructor. It lives until destructor()
        // clears the static reference.
        if (uniqueInstance == null) {
            uniqueInstance = new RXTXParallelPortHandler();
        }
        return uniqueInstance;
    }

    /**
     * Destructor processing
     */
    public void destructor() {
        // This only drops the shared reference and does not close the port, so call close() first.
        // The next getInstance() builds a fresh handler with the default port name.
        uniqueInstance = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Processing
    ///////////////////////////////////////////////////////////////////////////
    /**
     * It is an event listener of parallel port.
     */
    public void parallelEvent(final ParallelPortEvent event) {
        // Events 1 and 2 are only logged under the labels below. Event 0 and any other type are
        // ignored, and no event changes the handler's state.
        switch (event.getEventType()) {
        case 1:
            logger.info("    PAR_EV_ERROR");
            break;
        case 2:
            logger.info("    PAR_EV_BUFFER");
            break;
        case 0:
        default :
        }
    }

    /***
     * It opens the parallel port.
     * 
     * @param appName
     *            Application name
     * @param timeout
     *            Timeout[ms]
     * @throws JposException
     *             Exception
     */
    public void portOpen(final String appName, final int timeout) throws JposException {
        logger.info("  > parallel open start.");
        logger.info("    parameter[Port:" + comPort + "]");

        CommPortIdentifier commId = null;

        // PortID acquisition
        try {
            // An unknown port name raises NoSuchPortException, which is reported to the caller as
            // JPOS_E_ILLEGAL.
            commId = CommPortIdentifier.getPortIdentifier(comPort);
        } catch (final NoSuchPortException e) {
            logger.error("  ! It failed in the acquisition of portID.");
            logger.error("  < Parallel open error.");
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the acquisition of portID.", e);
        }

        try {
            // The timeout is how long, in milliseconds, RXTX waits for another owner to release
            // the port before raising PortInUseException. The cast assumes comPort names a
            // parallel port.
            port = (ParallelPort) commId.open(appName, timeout);

            logger.info("Port type is " + commId.getPortType());
        } catch (final PortInUseException e) {
            logger.error("  ! It failed in the opening of the port.", e);
            logger.error("  < Parallel open error.");
            throw new JposException(JPOS_E_ILLEGAL, "It failed in the opening of the port.", e);
        }

        // These settings are applied only after a successful open. Any failure here releases the
        // port again, so a failed portOpen never leaves it held.
        try {
            // It sets the port parameter.
            port.setMode(0);
            // The buffer sizes are fixed here: 4096 bytes out and 32 bytes in.
            port.setOutputBufferSize(4096);
            port.setInputBufferSize(32);

            // Thread execution flag initialization
            readStop = true;

            logger.info("  < Parallel open successful.");
        } catch (final Exception e) {
            port.removeEventListener();
            port.close();
            // Clearing the field makes a later close() a no-op and lets portOpen be retried.
            port = null;
            logger.error("  ! It failed in the setting of the serial port params.", e);
            logger.error("  < Paralle open error.");

            throw new JposException(JPOS_E_ILLEGAL, "It failed in the setting of the serial port params.", e);
        }
    }

    /**
     * It closes the port.
     *
     */
    public void close() {
        // It closes the port.
        try {
            // close() can be called when the port is not open, or more than once. Exceptions are
            // logged at debug level and swallowed, so close never throws.
            if (port != null) {
                // It removes the event listener.
                port.removeEventListener();
                port.close();
            }
            port = null;
        } catch (final Exception e) {
            logger.debug("DeviceCloseError");
        }
    }

    /**
     * It sets the listener of the parallel port.
     *
     * @param listener
     *            ParallelPortEventListener
     * @param event
     *            Event
     * @throws Exception
     *             Exception
     */
    public void setRecvListener(final ParallelPortEventListener listener, final int event) throws Exception {
        try {
            logger.debug("port.addEventListener( listener )");
            // portOpen must have succeeded first, because port is dereferenced directly. RXTX
            // allows one listener per port, so a second registration fails and is rethrown as a
            // plain Exception.
            port.addEventListener(listener);
        } catch (final TooManyListenersException e) {
            logger.error("It failed in the registration of the SerialPortEventListener. Too many listener");
            throw new Exception("It failed in the registration of the SerialPortEventListener. Too many listener", e);
        }

        // event is a bit mask. 0x1 turns on buffer notifications and 0x2 turns on error
        // notifications, so 3 enables both. Other bits are ignored, and a clear bit never turns a
        // notification off.
        if ((event & 1) != 0) {
            port.notifyOnBuffer(true);
        }

        if ((event & 2) != 0) {
            port.notifyOnError(true);
        }
    }

    /**
     * It sets the comport.
     *
     * @param portname
     *            String
     */
    public void setComPort(final String portname) {
        // The new name takes effect only on the next portOpen.
        comPort = portname;
    }

    /**
     * It sets a send finish flag.
     *
     * @param flag
     *            Boolean
     */
    public synchronized void setSendFinishFlag(final boolean flag) {
        this.SendFinish = flag;
    }

    /**
     * It acquires a send finish flag.
     * @return Boolean
     */
    public synchronized boolean getSendFinishFlag() {
        return this.SendFinish;
    }

}
