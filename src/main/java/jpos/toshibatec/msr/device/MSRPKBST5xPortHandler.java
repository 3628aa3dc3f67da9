/*
 * Wraps one TECPKBFilter port behind a single shared handler. getInstance returns the handler, and
 * portOpen must run first to create and open the filter. setRecvListener then attaches the data
 * listener, ReceiveData pulls pending bytes, and close detaches the listener and closes the port.
 */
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
public class MSRPKBST5xPortHandler implements JposConst {
    private static Log logger = LogFactory.getLog(MSRPKBST5xPortHandler.class);

    protected TECPKBFilter port = null;
    /**
     * Created lazily by getInstance, so every caller shares one port object.
     */
    static MSRPKBST5xPortHandler uniqueInstance = null;

    public static MSRPKBST5xPortHandler getInstance() {

        if (uniqueInstance == null) {
            uniqueInstance = new MSRPKBST5xPortHandler();
        }

        return uniqueInstance;
    }

    public void portOpen() throws JposException {
        try {
            // The filter is built once and reused, and later portOpen calls only reopen it. Any
            // failure, including one during construction, becomes a JposException with
            // JPOS_E_ILLEGAL.
            if (port == null) {
                logger.debug("Create Instance TECPKBFilter");
                port = new TECPKBFilter();
            }
            logger.debug("port.open");
            port.Open(1);
        } catch (Exception e) {
            logger.error("TECPKBFilter.open Error");
            throw new JposException(JPOS_E_ILLEGAL, "TECPKBFilter.open Error",
                    e);
        }
    }

    /**
     * Needs a prior portOpen, since port is null until then; the listener is removed before the
     * port is closed.
     */
    public void close() {
        logger.debug("port.removeEventListener()");
        port.removeEventListener();
        logger.debug("port.close");
        port.close();
    }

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

    public void readStop() {
        return;
    }

    public void readStart() {
        return;
    }

    public byte[] ReceiveData() throws JposException {
        logger.debug("Called ReceiveData");
        InputStream is;
        is = port.getInputStream();
        byte[] readBuf = null;
        try {
            // The buffer is sized to what is available right now, so the result holds only pending
            // bytes and is empty when none are waiting.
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
