package jpos.toshibatec.msr.device;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.pkbfilter.ITECPKBFilterListener;
import jpos.toshibatec.pkbfilter.TECPKBFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to serialize access to the port.<br>
 * <br>
 * 
 */
public class MSRPKBST52PortHandler implements JposConst {
    private static Log logger = LogFactory.getLog(MSRPKBST52PortHandler.class);

    protected TECPKBFilter port = null;
    /**
     * Singleton created on first getInstance. Every caller shares it, and shares the port object
     * inside it.
     */
    static MSRPKBST52PortHandler uniqueInstance = null;

    /**
     * getInstance<br>
     * <p>
     * Acquires the unique instances a class that is internally held.<br>
     * <br>
     * 
     * @return an instance of MSRPKBST52PortHandler type
     */
    public static MSRPKBST52PortHandler getInstance() {

        if (uniqueInstance == null) {
            uniqueInstance = new MSRPKBST52PortHandler();
        }

        return uniqueInstance;
    }

    /**
     * portOpen<br>
     * <p>
     * Open the port.<br>
     * <br>
     * @throws JposException
     */
    public void portOpen() throws JposException {
        try {
            // The filter object is created once and reused across close and open cycles, since
            // close does not clear it.
            if (port == null) {
                logger.debug("Create Instance TECPKBFilter");
                port = new TECPKBFilter();
            }
            logger.debug("port.open");
            port.Open(17);
        } catch (Exception e) {
            logger.error("TECPKBFilter.open Error");
            // Any failure, including one from the constructor, is reported as JPOS_E_ILLEGAL
            // (106). The original exception is kept as the cause.
            throw new JposException(JPOS_E_ILLEGAL, "TECPKBFilter.open Error",
                    e);
        }
    }

    /**
     * close<br>
     * <p>
     * Close the port.<br>
     * <br>
     */
    public void close() {
        // Needs portOpen to have run at least once, or port is still null. The listener is removed
        // before the port is closed.
        logger.debug("port.removeEventListener()");
        port.removeEventListener();
        logger.debug("port.close");
        port.close();
    }

    /**
     * setRecvListener<br>
     * <p>
     * Set the event listener on the port.<br>
     * <br>
     * @param recvListener listener for data reception
     * @throws Exception
     */
    public void setRecvListener(ITECPKBFilterListener recvListener)
            throws Exception {
        try {
            logger.debug("port.addEventListener(listener)");
            port.addEventListener(recvListener);
        } catch (TooManyListenersException e) {
            throw new Exception(
                    "It failed in the registration of the ITECPKBFilterListener.",
                    e);
        }
        return;
    }

    /**
     * readStop<br>
     * <p>
     * Does nothing for this device.<br>
     * <br>
     */
    public void readStop() {
        return;
    }

    /**
     * readStart<br>
     * <p>
     * Does nothing for this device.<br>
     * <br>
     */
    public void readStart() {
        return;
    }

    /**
     * ReceiveData<br>
     * <p>
     * Receive the read data.<br>
     * <br>
     * @return read data
     * @throws JposException
     */
    public byte[] ReceiveData() throws JposException {
        logger.debug("Called ReceiveData");
        InputStream is;
        is = port.getInputStream();
        byte[] readBuf = null;
        try {
            // Takes only the bytes pending at this moment. With none pending the result is an
            // empty array, not null.
            readBuf = new byte[is.available()];
            is.read(readBuf);
        } catch (IOException e) {
            logger.error("receive error occurred.", e);
            throw new JposException(JPOS_E_ILLEGAL, "receive error occurred.",
                    e);
        }
        return readBuf;
    }
}
