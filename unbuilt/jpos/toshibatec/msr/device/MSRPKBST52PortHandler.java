/*
 * Adapts a TECPKBFilter to the open, listen, receive and close calls that a device manager makes,
 * with no line settings to configure. portOpen creates the filter on first use and opens it,
 * setRecvListener registers a listener, ReceiveData takes whatever bytes are currently buffered,
 * and close removes the listener and closes the filter. readStop and readStart do nothing here.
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

public class MSRPKBST52PortHandler implements  JposConst
{
	private static Log logger = LogFactory.getLog(MSRPKBST52PortHandler.class);
	
	/**
	 * Created in portOpen and then reused; close does not clear it, so a later portOpen reopens
	 * the same filter.
	 */
	protected TECPKBFilter port = null;
	
	//	デフォルトのコンストラクタ
	public MSRPKBST52PortHandler() {
	}	

	static MSRPKBST52PortHandler uniqueInstance = null;
	
	/**
	 * One handler shared through the static field, created on the first call.
	 */
	public static MSRPKBST52PortHandler getInstance()
	{
		if (uniqueInstance == null)
			uniqueInstance = new MSRPKBST52PortHandler();
		return uniqueInstance;
	}
	
	public void portOpen() throws JposException {
		//	PORTのオブジェクトを作り、portIDとして、コントロールを取得
		try {
			if(this.port ==null)
			{
				logger.debug("Create Instance TECPKBFilter");
				this.port = new TECPKBFilter() ;
			}
			logger.debug("port.open");
			// Any exception from creating or opening the filter becomes a JposException with
			// JPOS_E_ILLEGAL.
			this.port.Open(17);
		} catch (Exception e) {
			logger.error("TECPKBFilter.open Error", e);
			throw new JposException(JPOS_E_ILLEGAL,
			 "TECPKBFilter.open Error", e);
		}
	}
	
		
	/**
	 * クローズポート
	 */	
	public void close(){
		// Requires portOpen to have created the filter, because port is null before that.
		logger.debug("port.removeEventListener()");
		this.port.removeEventListener();
		logger.debug("port.close");
		this.port.close();
	}
	
	//ITECPKBFilterListener
	public void setRecvListener(ITECPKBFilterListener listener) throws Exception{
	    try {
	    	logger.debug("port.addEventListener(listener)");
	        this.port.addEventListener(listener);
	    } catch (TooManyListenersException e) {
	        throw new Exception("It failed in the registration of the ITECPKBFilterListener.",e);
	    }
	    
	}		
		
	//receiveStop
	public void readStop(){
	}			
	
	//receiveStart
	public void readStart(){
	}
	
	/**
	 * ReceiveData 
	 */
	public byte[] ReceiveData() throws JposException {
		byte cmdData[];
		try{
			logger.debug("Called ReceiveData");
			InputStream is = this.port.getInputStream();
			// Sizes the array to what available() reports at this moment, so an empty buffer gives
			// a zero-length array and there is no wait for more data.
			cmdData = new byte[is.available()];
			is.read(cmdData);
			
		} catch (IOException e) {
			logger.error("receive error occurred.", e);
			throw new JposException(JPOS_E_ILLEGAL,"receive error occurred.", e);
		}
		return cmdData;
	}
}
