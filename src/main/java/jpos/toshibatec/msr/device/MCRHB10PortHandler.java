/*
 * Wraps one TorraTra_2 port for device "MCR-HB10" together with the serial settings used to open
 * it. Either constructor creates and initialises the port; the setters only change fields, which
 * portOpen passes to TorraTra_Open, so they take effect only if called before portOpen. readStart
 * and readStop each write a one-character command and flip the readStop flag. ReceiveOnePacket
 * reads one string, copies it into the caller's buffer, and reports a length only while reading is
 * started. getInstance hands out one shared instance built with the default settings.
 */
package jpos.toshibatec.msr.device;

import TorraTra.TorraTraConst;
import TorraTra.TorraTraEventListener;
import TorraTra.TorraTra_2;

import jpos.JposConst;
import jpos.JposException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MCRHB10PortHandler implements SerialPortConst, JposConst, TorraTraConst
{

	private static Log logger = LogFactory.getLog(MCRHB10PortHandler.class);
    /**
     * These defaults apply to the no-argument constructor, and so to the instance from
     * getInstance.
     */
    private String  comPort	    = "COM5";
    private int baudRate	   		= 9600;
    private int dataBit			    = 8;
    private int stopBit		    	= 1;
    private int parityBit		    = 2;
    private int flowContorol		= 0;

	/**
	 * Starts true, so ReceiveOnePacket returns 0 until readStart has written its command without
	 * an exception.
	 */
	private boolean readStop = true;
	private TorraTra_2 hbport;
    private String DevName = "MCR-HB10";
    /**
     * Holds the last string read; its length is used again after the try block to compute the
     * return value.
     */
    private String PacketData = "";

    static MCRHB10PortHandler uniqueInstance=null;

    public MCRHB10PortHandler()
	{
    	hbport = new TorraTra_2();
    	hbport.TorraTra_Init();
	}

    /**
     * Only stores the settings and initialises the port object; nothing is opened until portOpen.
     */
    public MCRHB10PortHandler(String comPort, int baudrate, int dataBit, int stopBit, int paritybit, int flowcontorol, byte charEventChar, byte charEventCharCode)
	{
        this.comPort    	= comPort;
        this.baudRate   	= baudrate;
        this.dataBit    	= dataBit;
        this.stopBit    	= stopBit;
        this.parityBit  	= paritybit;
        this.flowContorol 	= flowcontorol;

    	hbport = new TorraTra_2();
    	hbport.TorraTra_Init();
	}

	//Creates its own original
	public static MCRHB10PortHandler getInstance()
	{
		// The first call creates the instance; later calls return the same object with whatever
		// settings it has since been given.
		if(uniqueInstance==null)
		{
			uniqueInstance=new MCRHB10PortHandler();
		}

		return uniqueInstance;
	}

    //Port open action
	public void portOpen(String devName, int InstanceNumber) throws JposException
	{
		try{

        	logger.info("---------------------------Device open parameters---------------------------");
    		logger.info("DevName =" + DevName);
    		logger.info("COMPORT =" + comPort);
			logger.info("BaudRate =" + baudRate);
			logger.info("DataBits =" + dataBit);
			logger.info("StopBits =" + stopBit);
			logger.info("ParityBit =" + parityBit);
			logger.info("FlowControl =" + flowContorol);
            logger.info("---------------------------Device open parameters---------------------------");

			// The settings are passed in the order parity, stop, data, unlike the order of the
			// fields above.
			hbport.TorraTra_Open(DevName, comPort, baudRate, parityBit, stopBit, dataBit, flowContorol);
		} catch(Exception e) {
			logger.error("It failed in the opening of the port.", e);
			// Any failure, whatever its kind, reaches the caller as a JposException with code
			// JPOS_E_ILLEGAL and the original exception as its cause.
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "It failed in the opening of the port.", e);
		}
	}
    //===========================================================================================
	//Close
	public void close()
	{
		try {
			// Errors are only logged, so close never throws to its caller.
			hbport.TorraTra_Close(DevName);	//Port closing action

		} catch(Exception e) {
			logger.error("close() error occurred." , e);
		}
	}

	//Attach event handler
    public void setRecvListener(TorraTraEventListener listener, int InstanceNumber) throws Exception
    {

      try {
        	logger.debug("hbport.addEventListener(listener)");

        	hbport.addEventListener(listener);
        }

        catch(Exception e) {
                // The failure is wrapped in a plain Exception that keeps the original as its
                // cause.
                throw new Exception("It failed in the registration of the TorraTraEventListener.", e);
        }
    }
  //===========================================================================================
  	//readStop
    public void readStop()
    {
        try {
                // The flag changes only after the write returns normally; if the write throws,
                // readStop keeps its old value.
                hbport.TorraTra_Write(DevName, String.valueOf((char) 0xDD));
                readStop = true;
        }
        catch(Exception e) {
                logger.error("readStop() error occurred." , e);
        }
    }

  	//readStart
    public void readStart()
    {
        try {
                hbport.TorraTra_Write(DevName, String.valueOf((char) 0xDE));
                readStop = false;
        }
        catch(Exception e) {
                logger.error("readStart() error occurred." , e);
        }
    }

  	//readOnePacket
    public int ReceiveOnePacket(byte[] readBuf, int length) throws JposException
    {

		try
		{
			logger.debug("Called ReceiveOnePacket");

	  		PacketData = hbport.TorraTra_Read(DevName);	//Data read action


	  		// A 3-character read makes the method return 0 on the next line before anything is
	  		// copied, whatever readStop holds.
	  		int DataLength = PacketData.length();
	  		//Cancel the receiving buffer when the received data is 3 bytes
	  		if(DataLength == 3)
	  			return 0;

	  		for(int i=0;i<DataLength && i<length;i++)
	  		{
	  			// Each char keeps only its low 8 bits; for example, 0x01FF is stored as
	  			// (byte)0xFF. At most length bytes are stored in readBuf.
	  			readBuf[i] = (byte)PacketData.charAt(i);
	  		}

	  	} catch(Exception e) {
	  		logger.error("receive error occurred." ,e);
	  		throw new JposException(JposConst.JPOS_E_ILLEGAL, "receive error occurred.", e);
		}

        // Data is copied into readBuf even while stopped, but 0 is returned then. Example: a
        // 10-character read with length 8 copies 8 bytes and returns 8 once readStart has run, or
        // 0 before that.
        if(readStop) {
        	return 0;
        } else {
        	return Math.min(PacketData.length(), length);
        }
    }

	public void setBaudRate(int baudrate) {
		this.baudRate = baudrate;
	}
	public void setComPort(String comport) {
		this.comPort = comport;
	}
	public void setDataBit(int dataBit) {
		this.dataBit = dataBit;
	}
	public void setFlowContorol(int flowControl){
		this.flowContorol = flowControl;
	}

	public void setParityBit(int paritybit) {
		this.parityBit = paritybit;
	}
	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}
}
