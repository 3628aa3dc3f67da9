package jpos.toshibatec.posprinter.services;

/**
 * Every field here is a compile-time constant, so classes that use it copy the value in at compile
 * time and must be recompiled after a change. The names repeat those in POSPrinterServiceConst,
 * some with other values, so a class implementing both interfaces cannot use a shared name without
 * qualifying it.
 */
public interface CashDrawerServiceConst {
	/**===============================================================================
     * Contants Definition
     * ============================================================================*/
	public static final String DEVICE_NAME_TECCASHDRAWER = "TECCashDrawer";
	public static final String DEVICE_NAME_TECCASHDRAWER_EX = "TECCashDrawerEx";
	/** the properties for model name */
	public static final String MODEL_NAME_PROP_NAME = "modelName";
	public static final String MODEL_NAME_TRSTA1x = "TRSTA1x";
	public static final String MODEL_NAME_DEFAULT = MODEL_NAME_TRSTA1x;
	/**
	 * The list holds one entry, the same value as the default.
	 */
	public static final String MODEL_NAME_AVAILABLE_LIST = MODEL_NAME_TRSTA1x;
	
	/** the properties for device bus */
	public static final String DEVICE_BUS_PROP_NAME = "deviceBus";
	public static final String DEVICE_BUS_RS = "RS232";
	public static final String DEVICE_BUS_Parallel = "Parallel";
	public static final String DEVICE_BUS_USB = "USB";
	public static final String DEVICE_BUS_LAN = "LAN";
	public static final String DEVICE_BUS_DEFAULT = DEVICE_BUS_USB;
	/**
	 * Each AVAILABLE_LIST is one comma-joined string, and no listed value holds a comma, so
	 * splitting on "," gives the values back, here RS232, Parallel, USB and LAN. A value that
	 * contained a comma would split in two.
	 */
	public static final String DEVICE_BUS_AVAILABLE_LIST = DEVICE_BUS_RS + "," + DEVICE_BUS_Parallel + "," 
															+ DEVICE_BUS_USB + "," + DEVICE_BUS_LAN;
	
	/** the properties for log the max bytes for one file */
	public static final String LOG_MAXFORWRITE_PROP_NAME = "logMaxForWrite";
	public static final String LOG_MAXFORWRITE_DEFAULT = "100";
	
	/** the properties for PortName */
	public static final String PORT_NAME_PROP_NAME = "portName";
	/**
	 * Each default is the first entry of its own list, COM1 for serial and LPT1 for parallel.
	 */
	public static final String PORT_NAME_DEFAULT_S = "COM1";
	public static final String PORT_NAME_DEFAULT_P = "LPT1";
	/**
	 * Ports above COM9 use the Windows device-namespace form. The doubled backslashes are Java
	 * escapes, so "\\\\.\\COM10" holds \\.\COM10, while COM1 to COM9 go bare. The Linux names
	 * /dev/ttyS0 to 20 and /dev/ttyUSB0 to 20 share the same list.
	 */
	public static final String PORT_NAME_AVAILABLE_LIST_S =	
		"COM1" +	"," + "COM2" +	"," + "COM3" +	"," + "COM4" +	
		"," + "COM5" +	"," + "COM6" +	"," + "COM7" +	"," + "COM8"+	
		"," + "COM9" +	"," + "\\\\.\\COM10" +	"," + "\\\\.\\COM11" +	
		"," + "\\\\.\\COM12" +	"," + "\\\\.\\COM13" +	"," + "\\\\.\\COM14"+	
		"," + "\\\\.\\COM15" +	"," + "\\\\.\\COM16" +	"," + "\\\\.\\COM17" +	
		"," + "\\\\.\\COM18" +	"," + "\\\\.\\COM19" +	"," + "\\\\.\\COM20"+
		"," + "/dev/ttyS0" +	"," + "/dev/ttyS1" +	"," + "/dev/ttyS2" +	
		"," + "/dev/ttyS3" +	"," + "/dev/ttyS4" +	"," + "/dev/ttyS5"+	
		"," + "/dev/ttyS6" +	"," + "/dev/ttyS7" +	"," + "/dev/ttyS8" +	
		"," + "/dev/ttyS9" +	"," + "/dev/ttyS10" +	"," + "/dev/ttyS11"+
		"," + "/dev/ttyS12" +	"," + "/dev/ttyS13" +	"," + "/dev/ttyS14" +	
		"," + "/dev/ttyS15" +	"," + "/dev/ttyS16" +	"," + "/dev/ttyS17"+
		"," + "/dev/ttyS18" +	"," + "/dev/ttyS19" +	"," + "/dev/ttyS20" +
		"," + "/dev/ttyUSB0" +	"," + "/dev/ttyUSB1" +	"," + "/dev/ttyUSB2" +	
		"," + "/dev/ttyUSB3" +	"," + "/dev/ttyUSB4" +	"," + "/dev/ttyUSB5" +
		"," + "/dev/ttyUSB6" +	"," + "/dev/ttyUSB7" +	"," + "/dev/ttyUSB8" +	
		"," + "/dev/ttyUSB9" +	"," + "/dev/ttyUSB10" +	"," + "/dev/ttyUSB11" +
		"," + "/dev/ttyUSB12" +	"," + "/dev/ttyUSB13" +	"," + "/dev/ttyUSB14" +	
		"," + "/dev/ttyUSB15" +	"," + "/dev/ttyUSB16" +	"," + "/dev/ttyUSB17" +
		"," + "/dev/ttyUSB18" +	"," + "/dev/ttyUSB19" +	"," + "/dev/ttyUSB20";
	public static final String PORT_NAME_AVAILABLE_LIST_P =	"LPT1" + "," + "LPT2" +
		"," + "/dev/lp0" + "," + "/dev/lp1";
	
	/** the properties for Baud Rate */
	public static final String BAUD_RATE_PROP_NAME = "BaudRate";
	public static final String BAUD_RATE_DEFAULT = "9600";
	public static final String BAUD_RATE_AVAILABLE_LIST = "9600" + "," + "19200" + "," +	"38400" + "," + "57600" + 
															"," + "115200";
	
	/** the properties for stop bit */
	public static final String STOP_BIT_PROP_NAME = "stopBits";
	public static final String STOP_BIT_1 = "1";
	public static final String STOP_BIT_2 = "2";	
	public static final String STOP_BIT_DEFAULT = STOP_BIT_1;
	public static final String STOP_BIT_AVAILABLE_LIST = STOP_BIT_1 + "," + STOP_BIT_2;	
		
	/** the properties for data bit */
	public static final String DATA_BIT_PROP_NAME = "dataBits";
	public static final String DATA_BIT_7 = "7";
	public static final String DATA_BIT_8 = "8";
	public static final String DATA_BIT_DEFAULT = DATA_BIT_8;
	public static final String DATA_BIT_AVAILABLE_LIST = DATA_BIT_7	+ "," + DATA_BIT_8;
	
	/** the properties for parity bit */
	public static final String PARITY_BIT_PROP_NAME = "parityBit";
	public static final String PARITY_BIT_NONE = "NONE";
	public static final String PARITY_BIT_ODD = "ODD";
	public static final String PARITY_BIT_EVEN = "EVEN";
	public static final String PARITY_BIT_DEFAULT = PARITY_BIT_NONE;
	public static final String PARITY_BIT_AVAILABLE_LIST = PARITY_BIT_NONE + "," + PARITY_BIT_ODD +	"," + PARITY_BIT_EVEN;
	
	/** the properties for Flow Control */
	public static final String FLOW_CONTROL_PROP_NAME = "flowControl";
	public static final String FLOW_CONTROL_NONE = "NONE";
	public static final String FLOW_CONTROL_RTSCTS_IN = "RTSCTSIn";
	public static final String FLOW_CONTROL_RTSCTS_OUT = "RTSCTSOut";
	public static final String FLOW_CONTROL_XONXOFF_IN = "XONXOFFIn";
	public static final String FLOW_CONTROL_XONXOFF_OUT = "XONXOFFOut";
	/**
	 * The listed values hold NONE only, which is also the default.
	 */
	public static final String FLOW_CONTROL_DEFAULT = FLOW_CONTROL_NONE;
	public static final String FLOW_CONTROL_AVAILABLE_LIST = FLOW_CONTROL_NONE;
	
	/** the properties for the Vendor Id of the usb port */
	public static final String VENDOR_ID_PROP_NAME = "vendorID";
	public static final String VENDOR_ID_DEFAULT = "2214";
	
	/** the properties for the Product Id of the usb port */
	public static final String PRODUCT_ID_PROP_NAME = "productID";
	public static final String PRODUCT_ID_DEFAULT = "61";
	
	/** the properties for the loglevel of native jni */
	public static final String JNI_LOGLEVEL_PROP_NAME = "tecusbJNILogLevel";
	public static final String JNI_LOGLEVEL_DEFAULT = "0";
	
	/** the properties for the loglevel of tecusb lib */
	public static final String LIB_LOGLEVEL_PROP_NAME = "tecusbLibLogLevel";
	public static final String LIB_LOGLEVEL_DEFAULT = "0";
	
	/** the properties for the logical name of printer */
	public static final String PRINTER_LOGICALNAME_PROP_NAME = "printerLogicalName";
	public static final String PRINTER_LOGICALNAME_DEFAULT = "";
	
	
	/** the properties for Lan Device */
	public static final String IP_ADDRESS_PROP_NAME = "IPAddress";
	
	/** the properties for TCP Port No */
	public static final String TCP_PORTNO_PROP_NAME = "TCPPortNo";
	public static final String TCP_PORTNO_DEFAULT = "9100";
	
	/** the properties for UDP Port No */
	public static final String UDP_PORTNO_PROP_NAME = "UDPPortNo";
	public static final String UDP_PORTNO_DEFAULT = "3000";
	
	/** the properties for connection timeout */
	public static final String CONNECTION_TIMEOUT_PROP_NAME = "connectionTimeout";
	public static final String CONNECTION_TIMEOUT_DEFAULT = "10000";
	
	/** the properties for send timeout */
	public static final String SEND_TIMEOUT_PROP_NAME = "sendTimeout";
	public static final String SEND_TIMEOUT_DEFAULT = "3000";
	
	/** the properties for receiving timeout */
	public static final String RECV_TIMEOUT_PROP_NAME = "recvTimeout";
	public static final String RECV_TIMEOUT_DEFAULT = "3000";
	
	/** the properties for send buffer size */
	public static final String SENDBUFFER_SIZE_PROP_NAME = "sendBufferSize";
	public static final String SENDBUFFER_SIZE_DEFAULT = "128000";
	
	/** the properties for receiving buffer size */
	public static final String RECVBUFFER_SIZE_PROP_NAME = "recvBufferSize";
	public static final String RECVBUFFER_SIZE_DEFAULT = "4096";
	
	/** the properties for the start delay between the times to keep alive */
	public static final String ERRORRECOV_STARTDELAY_PROP_NAME = "errorRecoveryStartDelay";
	public static final String ERRORRECOV_STARTDELAY_DEFAULT = "30000";
	
	/** the properties for timeout for idle recovery */
	public static final String IDLERECV_TIMEOUT_PROP_NAME = "idleRecoveryTimeout";
	public static final String IDLERECV_TIMEOUT_DEFAULT = "100000";
	/**
	 * 1000 * 60 = 60000. It is computed in int, fits without overflow, and is widened to long. The
	 * default of 100000 lies above this floor.
	 */
	public static final long IDLERECV_TIMEOUT_MIN = 1000 * 60;
	
	/** the properties for timeout for UDP response */
	public static final String UDPRESP_TIMEOUT_PROP_NAME = "UDPResponseTimeout";
	public static final String UDPRESP_TIMEOUT_DEFAULT = "3000";
	
	/** Exeption Value */
	public static final String EXCEPTION_CN_DS 	= "000:";					/* Device State					*/
	public static final String EXCEPTION_CN_DR 	= "100:";					/* Device Response Pattern		*/
	public static final String EXCEPTION_CN_HW 	= "200:";					/* Hardware Failor				*/
	public static final String EXCEPTION_CN_ET 	= "300:";					/* Extended				*/

}
