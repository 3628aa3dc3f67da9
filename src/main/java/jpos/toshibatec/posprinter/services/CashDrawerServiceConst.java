/*
 * Holds the configuration vocabulary for the cash drawer service: property-name keys, each paired
 * with a default value and often with a comma-separated list of allowed values. The keys are
 * grouped by device bus (serial, parallel, USB, network), followed by shared buffer, timeout and
 * exception-code settings. CashDrawerServiceDiscernment implements this interface, so it can use
 * these constants by simple name, and it compares device names against the two DEVICE_NAME values.
 * Every value except IDLERECV_TIMEOUT_MIN is a String, numeric ones included, so whatever reads
 * them must parse them itself.
 */
package jpos.toshibatec.posprinter.services;

public interface CashDrawerServiceConst {

	//################################################################################################
	//# Constant parameters
	//################################################################################################
	// for discernment(given name)
    public final static java.lang.String DEVICE_NAME_TECCASHDRAWER		= "TECCashDrawer";
    /**
     * CashDrawerServiceDiscernment matches these two names exactly and case-sensitively and keeps
     * a separate instance registry for each; it rejects any other name with
     * IllegalArgumentException.
     */
    public final static java.lang.String DEVICE_NAME_TECCASHDRAWER_EX	= "TECCashDrawerEx";
    public final static java.lang.String MODEL_NAME_PROP_NAME			= "modelName";
    public final static java.lang.String MODEL_NAME_TRSTA1x				= "TRSTA1x";
    /**
     * The default and the available list are both aliases of the single model constant, so
     * changing that value changes both, and the list holds one entry with no comma.
     */
    public final static java.lang.String MODEL_NAME_DEFAULT				= MODEL_NAME_TRSTA1x;
    public final static java.lang.String MODEL_NAME_AVAILABLE_LIST		= MODEL_NAME_TRSTA1x;
    public final static java.lang.String DEVICE_BUS_PROP_NAME			= "deviceBus";
    public final static java.lang.String DEVICE_BUS_RS					= "RS232";
    public final static java.lang.String DEVICE_BUS_Parallel				= "Parallel";
    public final static java.lang.String DEVICE_BUS_USB					= "USB";
    public final static java.lang.String DEVICE_BUS_LAN					= "LAN";
    public final static java.lang.String DEVICE_BUS_DEFAULT				= DEVICE_BUS_USB;
    /**
     * Joins the four bus names with commas and no spaces, giving RS232,Parallel,USB,LAN; the USB
     * default above is one of these entries.
     */
    public final static java.lang.String DEVICE_BUS_AVAILABLE_LIST		= DEVICE_BUS_RS + "," + DEVICE_BUS_Parallel + "," + DEVICE_BUS_USB + "," + DEVICE_BUS_LAN;

	// for log
    public final static java.lang.String LOG_MAXFORWRITE_PROP_NAME		= "logMaxForWrite";
    /**
     * This count is stored as text like every other value here, so its reader must convert it to a
     * number.
     */
    public final static java.lang.String LOG_MAXFORWRITE_DEFAULT			= "100";
    	
    // for serial port
    public final static java.lang.String PORT_NAME_PROP_NAME				= "portName";
    /**
     * Each port default is the first entry of its matching list below: COM1 heads the serial list
     * and LPT1 heads the parallel list.
     */
    public final static java.lang.String PORT_NAME_DEFAULT_S				= "COM1";
    public final static java.lang.String PORT_NAME_DEFAULT_P				= "LPT1";
    /**
     * The Java escapes produce the text \\.\COM10, so COM10 alone carries that prefix while COM1
     * to COM9 are plain names; the Linux entries run from ttyS0 to ttyS9.
     */
    public final static java.lang.String PORT_NAME_AVAILABLE_LIST_S		= "COM1,COM2,COM3,COM4,COM5,COM6,COM7,COM8,COM9,"
    																	+ "\\\\.\\COM10,"			//for windows
    																	+ "/dev/ttyS0,/dev/ttyS1,"	//for Linux
    																	+ "/dev/ttyS2,/dev/ttyS3,"	//for Linux
    																	+ "/dev/ttyS4,/dev/ttyS5,"	//for Linux
    																	+ "/dev/ttyS6,/dev/ttyS7,"	//for Linux
    																	+ "/dev/ttyS8,/dev/ttyS9";	//for Linux
    public final static java.lang.String PORT_NAME_AVAILABLE_LIST_P		= "LPT1,LPT2,/dev/lp0,/dev/lp1";
    public final static java.lang.String BAUD_RATE_PROP_NAME				= "BaudRate";
    public final static java.lang.String BAUD_RATE_DEFAULT				= "9600";
    /**
     * Baud rates are listed in ascending order, and the 9600 default is the lowest entry.
     */
    public final static java.lang.String BAUD_RATE_AVAILABLE_LIST			= "9600,19200,38400,57600,115200";
    public final static java.lang.String STOP_BIT_PROP_NAME				= "stopBits";
    public final static java.lang.String STOP_BIT_1						= "1";
    public final static java.lang.String STOP_BIT_2						= "2";
    public final static java.lang.String STOP_BIT_DEFAULT					= STOP_BIT_1;
    /**
     * Builds 1,2 from the two stop-bit values; data bits and parity below follow the same pattern
     * of individual values, a default alias and a comma-joined list.
     */
    public final static java.lang.String STOP_BIT_AVAILABLE_LIST			= STOP_BIT_1 + "," + STOP_BIT_2;
    public final static java.lang.String DATA_BIT_PROP_NAME				= "dataBits";
    public final static java.lang.String DATA_BIT_7						= "7";
    public final static java.lang.String DATA_BIT_8						= "8";
    public final static java.lang.String DATA_BIT_DEFAULT					= DATA_BIT_8;
    public final static java.lang.String DATA_BIT_AVAILABLE_LIST			= DATA_BIT_7 + "," + DATA_BIT_8;
    public final static java.lang.String PARITY_BIT_PROP_NAME				= "parityBit";
    public final static java.lang.String PARITY_BIT_NONE					= "NONE";
    public final static java.lang.String PARITY_BIT_ODD					= "ODD";
    public final static java.lang.String PARITY_BIT_EVEN					= "EVEN";
    public final static java.lang.String PARITY_BIT_DEFAULT				= PARITY_BIT_NONE;
    public final static java.lang.String PARITY_BIT_AVAILABLE_LIST		= PARITY_BIT_NONE + "," + PARITY_BIT_ODD + "," + PARITY_BIT_EVEN;
    public final static java.lang.String FLOW_CONTROL_PROP_NAME			= "flowControl";
    public final static java.lang.String FLOW_CONTROL_NONE				= "NONE";
    public final static java.lang.String FLOW_CONTROL_RTSCTS_IN			= "RTSCTSIn";
    public final static java.lang.String FLOW_CONTROL_RTSCTS_OUT			= "RTSCTSOut";
    public final static java.lang.String FLOW_CONTROL_XONXOFF_IN			= "XONXOFFIn";
    public final static java.lang.String FLOW_CONTROL_XONXOFF_OUT			= "XONXOFFOut";
    public final static java.lang.String FLOW_CONTROL_DEFAULT				= FLOW_CONTROL_NONE;
    /**
     * Although four RTS/CTS and XON/XOFF values are declared above, only NONE is in this list.
     */
    public final static java.lang.String FLOW_CONTROL_AVAILABLE_LIST		= FLOW_CONTROL_NONE;

    // for usb
    public final static java.lang.String VENDOR_ID_PROP_NAME				= "vendorID";
    public final static java.lang.String VENDOR_ID_DEFAULT					= "2214";	// for JNI library
    public final static java.lang.String PRODUCT_ID_PROP_NAME				= "productID";
    public final static java.lang.String PRODUCT_ID_DEFAULT				= "61";		// for JNI library
    /**
     * The JNI layer and the library have separate log-level keys, and each defaults to 0.
     */
    public final static java.lang.String JNI_LOGLEVEL_PROP_NAME			= "tecusbJNILogLevel";
    public final static java.lang.String JNI_LOGLEVEL_DEFAULT				= "0";
    public final static java.lang.String LIB_LOGLEVEL_PROP_NAME			= "tecusbLibLogLevel";
    public final static java.lang.String LIB_LOGLEVEL_DEFAULT				= "0";
    public final static java.lang.String PRINTER_LOGICALNAME_PROP_NAME	= "printerLogicalName";
    public final static java.lang.String PRINTER_LOGICALNAME_DEFAULT		= "";

    // for networks
    public final static java.lang.String IP_ADDRESS_PROP_NAME				= "IPAddress";
    public final static java.lang.String TCP_PORTNO_PROP_NAME				= "TCPPortNo";
    public final static java.lang.String TCP_PORTNO_DEFAULT				= "9100";
    public final static java.lang.String UDP_PORTNO_PROP_NAME				= "UDPPortNo";
    public final static java.lang.String UDP_PORTNO_DEFAULT				= "3000";
    /**
     * The connection timeout defaults to 10000, while send and receive default to 3000 each under
     * their own keys.
     */
    public final static java.lang.String CONNECTION_TIMEOUT_PROP_NAME	= "connectionTimeout";
    public final static java.lang.String CONNECTION_TIMEOUT_DEFAULT		= "10000";
    public final static java.lang.String SEND_TIMEOUT_PROP_NAME			= "sendTimeout";
    public final static java.lang.String SEND_TIMEOUT_DEFAULT				= "3000";
    public final static java.lang.String RECV_TIMEOUT_PROP_NAME			= "recvTimeout";
    public final static java.lang.String RECV_TIMEOUT_DEFAULT				= "3000";
    
    // for common
    public final static java.lang.String SENDBUFFER_SIZE_PROP_NAME		= "sendBufferSize";
    public final static java.lang.String SENDBUFFER_SIZE_DEFAULT			= "128000";
    public final static java.lang.String RECVBUFFER_SIZE_PROP_NAME		= "recvBufferSize";
    public final static java.lang.String RECVBUFFER_SIZE_DEFAULT			= "4096";
    public final static java.lang.String ERRORRECOV_STARTDELAY_PROP_NAME	= "errorRecoveryStartDelay";
    public final static java.lang.String ERRORRECOV_STARTDELAY_DEFAULT	= "30000";
    public final static java.lang.String IDLERECV_TIMEOUT_PROP_NAME		= "idleRecoveryTimeout";
    public final static java.lang.String IDLERECV_TIMEOUT_DEFAULT			= "100000";
    /**
     * This is the only non-String constant in the interface: 1000*60 evaluates to 60000 as a
     * compile-time long. The idle-recovery default above is the string 100000, so comparing the
     * two needs that string parsed first.
     */
    public final static long IDLERECV_TIMEOUT_MIN							= 1000*60;
    public final static java.lang.String UDPRESP_TIMEOUT_PROP_NAME		= "UDPResponseTimeout";
    public final static java.lang.String UDPRESP_TIMEOUT_DEFAULT			= "3000";
    
    // exception constant
    public final static java.lang.String EXCEPTION_CN_DS				= "000:";
    /**
     * These exception-code prefixes are three-digit strings stepping by 100 from 000 to 300, each
     * ending in a colon.
     */
    public final static java.lang.String EXCEPTION_CN_DR				= "100:";
    public final static java.lang.String EXCEPTION_CN_HW				= "200:";
    public final static java.lang.String EXCEPTION_CN_ET				= "300:";
}
