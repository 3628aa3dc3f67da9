/*
 * Collects the fixed key names, default values and allowed-value lists for a POS printer service's
 * configuration properties, plus integer codes for direct I/O requests, command numbers,
 * transaction controls, print actions, unit conversion and error prefixes. Most properties follow
 * one pattern: a key ending in _PROP_NAME, named values, a _DEFAULT that reuses one of them, and
 * an _AVAILABLE_LIST that joins the allowed values with commas. Every field is a compile-time
 * constant, so classes that read it compile the literal in, and changing one means rebuilding each
 * of those classes. Nothing here holds state or needs calls in any order.
 */
package jpos.toshibatec.posprinter.services;

/**
 * Fields in an interface are implicitly public static final, so the modifiers below add nothing,
 * and any implementing class can use these names unqualified.
 */
public interface POSPrinterServiceConst {
	/**===============================================================================
     * Contants Definition
     * ============================================================================*/
	public static final String DEVICE_NAME_TECPOSPrinter = "TECPOSPrinter";
	public static final String DEVICE_NAME_TECPOSPrinter_Ex = "TECPOSPrinter_Ex";
	/** the properties for model name */
	public static final String MODEL_NAME_PROP_NAME = "modelName";
	public static final String MODEL_NAME_TRSTA1x = "TRSTA1x";
	public static final String MODEL_NAME_TRSTC10 = "TRST-C10BI";
	public static final String MODEL_NAME_DEFAULT = MODEL_NAME_TRSTA1x;
	/**
	 * The list joins both model names into "TRSTA1x,TRST-C10BI"; the default is its first entry,
	 * so checking the default against the list passes. A value must never contain a comma, or it
	 * would split into two entries.
	 */
	public static final String MODEL_NAME_AVAILABLE_LIST = MODEL_NAME_TRSTA1x + 
																	"," +
									MODEL_NAME_TRSTC10;
	
	/** the properties for device bus */
	public static final String DEVICE_BUS_PROP_NAME = "deviceBus";
	public static final String DEVICE_BUS_RS = "RS232";
	public static final String DEVICE_BUS_Parallel = "Parallel";
	public static final String DEVICE_BUS_USB = "USB";
	public static final String DEVICE_BUS_LAN = "LAN";
	public static final String DEVICE_BUS_DEFAULT = DEVICE_BUS_USB;
	/**
	 * Joins four buses into "RS232,Parallel,USB,LAN"; the default, USB, is the third entry rather
	 * than the first.
	 */
	public static final String DEVICE_BUS_AVAILABLE_LIST = DEVICE_BUS_RS + "," + DEVICE_BUS_Parallel + "," 
															+ DEVICE_BUS_USB + "," + DEVICE_BUS_LAN;
	
	/** the properties for log the max bytes for one file */
	public static final String LOG_MAXFORWRITE_PROP_NAME = "logMaxForWrite";
	/**
	 * Held as the text "100", not a number, so any reader has to parse it before use; no unit is
	 * fixed here.
	 */
	public static final String LOG_MAXFORWRITE_DEFAULT = "100";
	
	/** the properties for override */
	public static final String OVERRIDE_PROP_NAME = "Override";
		
	/** the properties for Country */
	public static final String COUNTRY_PROP_NAME = "country";
	/**
	 * Fifteen country values follow, joined in declaration order into COUNTRY_AVAILABLE_LIST
	 * below. US is both the default and the first entry; the others are full names, and letter
	 * case is part of each value.
	 */
	public static final String COUNTRY_USA = "US";
	public static final String COUNTRY_FRANCE = "France";
	public static final String COUNTRY_GERMANY = "Germany";
	public static final String COUNTRY_UK = "UK";
	public static final String COUNTRY_DENMARK1 = "Denmark1";
	public static final String COUNTRY_SWEDEN = "Sweden";
	public static final String COUNTRY_ITARY = "Italy";
	public static final String COUNTRY_SPAIN = "Spain";
	public static final String COUNTRY_JAPAN = "Japan";
	public static final String COUNTRY_NORWAY = "Norway";
	public static final String COUNTRY_DENMARK2 = "Denmark2";
	public static final String COUNTRY_SPAIN2 = "Spain2";
	public static final String COUNTRY_LATIN = "Latin";
	public static final String COUNTRY_KOREA = "Korea";
	public static final String COUNTRY_CHINA = "China";	
	public static final String COUNTRY_DEFAULT = COUNTRY_USA;
	public static final String COUNTRY_AVAILABLE_LIST = COUNTRY_USA + "," + COUNTRY_FRANCE
														+ "," + COUNTRY_GERMANY + "," + COUNTRY_UK
														+ "," + COUNTRY_DENMARK1 + "," + COUNTRY_SWEDEN
														+ "," + COUNTRY_ITARY + "," + COUNTRY_SPAIN
														+ "," + COUNTRY_JAPAN + "," + COUNTRY_NORWAY
														+ "," + COUNTRY_DENMARK2 + "," + COUNTRY_SPAIN2
														+ "," + COUNTRY_LATIN + "," + COUNTRY_KOREA
														+ "," + COUNTRY_CHINA;
	
	/** the properties for DBCS Mode */
	public static final String DBCS_MODE_PROP_NAME = "DBCSMode";
	/**
	 * On is "1" and off is "0"; the list puts on first, while the default is off, its second
	 * entry.
	 */
	public static final String DBCS_MODE_ON = "1";
	public static final String DBCS_MODE_OFF = "0";
	public static final String DBCS_MODE_DEFAULT = DBCS_MODE_OFF;
	public static final String DBCS_MODE_AVAILABLE_LIST = DBCS_MODE_ON + "," + DBCS_MODE_OFF;
	
	/** the properties for Code Page */
	public static final String CODEPAGE_PROP_NAME = "codepage";
	/**
	 * Code page numbers are kept as text, so "437" and 437 are not interchangeable without
	 * parsing.
	 */
	public static final String CP_437 = "437";
	public static final String CP_850 = "850";
	public static final String CP_860 = "860";
	public static final String CP_863 = "863";
	public static final String CP_865 = "865";
	public static final String CP_852 = "852";
	public static final String CP_866 = "866";
	public static final String CP_857 = "857";
	public static final String CP_1252 = "1252";
	public static final String CP_858 = "858";
	public static final String CP_1253 = "1253";
	public static final String CP_1254 = "1254";
	public static final String CP_1256 = "1256";	
	public static final String CP_Default = CP_437;
	/**
	 * Thirteen code pages joined in declaration order, which is not numeric: 852 follows 865, and
	 * 858 follows 1252. The default 437 is the first entry.
	 */
	public static final String CP_AVAILABLE_LIST = CP_437 + "," + CP_850
													+ "," + CP_860 + "," + CP_863
													+ "," + CP_865 + "," + CP_852
													+ "," + CP_866 + "," + CP_857
													+ "," + CP_1252 + "," + CP_858
													+ "," + CP_1253 + "," + CP_1254
													+ "," + CP_1256;
	
	/***********************************************************************/
	/** the properties for default font size */
	public static final String FONT_SIZE_PROP_NAME = "fontSize";
	/**
	 * Font sizes are coded "1" and "2", and the default is size 1.
	 */
	public static final String FONT_SIZE_SIZE1 = "1";
	public static final String FONT_SIZE_SIZE2 = "2";
	public static final String FONT_SIZE_DEFAULT = FONT_SIZE_SIZE1;
	public static final String FONT_SIZE_AVAILABLE_LIST = FONT_SIZE_SIZE1 + "," + FONT_SIZE_SIZE2;
	
	/** the properties for font type */
	public static final String FONT_TYPE_PROP_NAME = "fontType";
	/**
	 * Font types A and B reuse the same texts, "1" and "2", as the font sizes, so a value on its
	 * own does not show which property it belongs to.
	 */
	public static final String FONT_TYPE_TYPEA = "1";
	public static final String FONT_TYPE_TYPEB = "2";
	public static final String FONT_TYPE_DEFAULT = FONT_TYPE_TYPEA;
	public static final String FONT_TYPE_AVAILABLE_LIST = FONT_TYPE_TYPEA + "," + FONT_TYPE_TYPEB;
	
	/** the properties for Printing Paper Width */
	public static final String PAPER_WIDTH_PROP_NAME = "paperWidthMode";
	/**
	 * These are selector codes, not millimetres: "0" picks 80 mm, "1" picks 58 mm, and the default
	 * is the 80 mm code.
	 */
	public static final String PAPER_WIDTH_80MM = "0";
	public static final String PAPER_WIDTH_58MM = "1";
	public static final String PAPER_WIDTH_DEFAULT = PAPER_WIDTH_80MM;
	public static final String PAPER_WIDTH_AVAILABLE_LIST = PAPER_WIDTH_80MM + "," + PAPER_WIDTH_58MM;
	
	/** the properties for printing barcode mode */
	public static final String PRINTBARCODE_MODE_PROP_NAME = "printBarCodeMode";
	public static final String PRINTBARCODE_MODE_STANDARD = "Standard";
	public static final String PRINTBARCODE_MODE_TEC = "TEC";
	public static final String PRINTBARCODE_MODE_OPTION1 = "Option1";
	public static final String PRINTBARCODE_MODE_DEFAULT = PRINTBARCODE_MODE_STANDARD;
	/**
	 * Gives "Standard,TEC,Option1". The values are words, so their exact spelling and case are
	 * part of each entry.
	 */
	public static final String PRINTBARCODE_MODE_AVAILABLE_LIST = PRINTBARCODE_MODE_STANDARD + "," +
																	PRINTBARCODE_MODE_TEC + "," +
																	PRINTBARCODE_MODE_OPTION1;
	
	/** the properties for keeping bitmap aspect */
	public static final String BMP_ASPECT_PROP_NAME = "bitmapAspect";	
	
	/** the properties for end thread timeout */
	public static final String ENDTHREAD_TOUT_PROP_NAME = "watchEndedThreadTimeout";
	
	/***********************************************************************/
	
	/** the properties for PortName */
	public static final String PORT_NAME_PROP_NAME = "portName";
	/**
	 * Two defaults share the single portName key: COM1 heads the serial list below and LPT1 heads
	 * the parallel list.
	 */
	public static final String PORT_NAME_DEFAULT_S = "COM1";
	public static final String PORT_NAME_DEFAULT_P = "LPT1";
	/**
	 * 62 entries: COM1 to COM20, /dev/ttyS0 to /dev/ttyS20 and /dev/ttyUSB0 to /dev/ttyUSB20. From
	 * COM10 up, a Java literal such as "\\\\.\\COM10" yields the text \\.\COM10, the Windows
	 * device-path form that port numbers above 9 need; COM1 to COM9 stay plain.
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
	/**
	 * Four parallel choices: two Windows names followed by two Linux device files, with the
	 * default LPT1 first.
	 */
	public static final String PORT_NAME_AVAILABLE_LIST_P =	"LPT1" + "," + "LPT2" +
		"," + "/dev/lp0" + "," + "/dev/lp1";
	
	/** the properties for Baud Rate */
	public static final String BAUD_RATE_PROP_NAME = "BaudRate";
	public static final String BAUD_RATE_DEFAULT = "9600";
	/**
	 * Five rates, rising from the default 9600. Each step doubles the rate except 38400 to 57600,
	 * which multiplies it by 1.5.
	 */
	public static final String BAUD_RATE_AVAILABLE_LIST = "9600" + "," + "19200" + "," +	"38400" + "," + "57600" + 
															"," + "115200";
	
	/** the properties for stop bit */
	public static final String STOP_BIT_PROP_NAME = "stopBits";
	public static final String STOP_BIT_1 = "1";
	public static final String STOP_BIT_2 = "2";	
	/**
	 * Stop bits allow "1" or "2"; the default is 1, the first entry.
	 */
	public static final String STOP_BIT_DEFAULT = STOP_BIT_1;
	public static final String STOP_BIT_AVAILABLE_LIST = STOP_BIT_1 + "," + STOP_BIT_2;	
		
	/** the properties for data bit */
	public static final String DATA_BIT_PROP_NAME = "dataBits";
	public static final String DATA_BIT_7 = "7";
	public static final String DATA_BIT_8 = "8";
	/**
	 * The default, 8 data bits, is the second entry of "7,8".
	 */
	public static final String DATA_BIT_DEFAULT = DATA_BIT_8;
	public static final String DATA_BIT_AVAILABLE_LIST = DATA_BIT_7	+ "," + DATA_BIT_8;
	
	/** the properties for parity bit */
	public static final String PARITY_BIT_PROP_NAME = "parityBit";
	public static final String PARITY_BIT_NONE = "NONE";
	public static final String PARITY_BIT_ODD = "ODD";
	public static final String PARITY_BIT_EVEN = "EVEN";
	public static final String PARITY_BIT_DEFAULT = PARITY_BIT_NONE;
	/**
	 * Parity values are upper-case words, listed as "NONE,ODD,EVEN", with NONE as the default.
	 */
	public static final String PARITY_BIT_AVAILABLE_LIST = PARITY_BIT_NONE + "," + PARITY_BIT_ODD +	"," + PARITY_BIT_EVEN;
	
	/** the properties for Flow Control */
	public static final String FLOW_CONTROL_PROP_NAME = "flowControl";
	public static final String FLOW_CONTROL_NONE = "NONE";
	public static final String FLOW_CONTROL_XON_XOFF = "XON_XOFF";
	public static final String FLOW_CONTROL_HARDWARE = "HARDWARE";
	/**
	 * The default is HARDWARE, the last of the three entries; unlike parity, the flow-control
	 * default is not the first value in its list.
	 */
	public static final String FLOW_CONTROL_DEFAULT = FLOW_CONTROL_HARDWARE;
	public static final String FLOW_CONTROL_AVAILABLE_LIST = FLOW_CONTROL_NONE	+ "," + FLOW_CONTROL_XON_XOFF 
															+ "," + FLOW_CONTROL_HARDWARE;
	
	/** the properties for the Vendor Id of the usb port */
	public static final String VENDOR_ID_PROP_NAME = "vendorID";
	/**
	 * The USB IDs are plain digit strings with no 0x prefix, so Integer.parseInt with its default
	 * radix reads this one as 2214 and the product ID below as 61.
	 */
	public static final String VENDOR_ID_DEFAULT = "2214";
	
	/** the properties for the Product Id of the usb port */
	public static final String PRODUCT_ID_PROP_NAME = "productID";
	public static final String PRODUCT_ID_DEFAULT = "61";
	
	/** the properties for the loglevel of native jni */
	public static final String JNI_LOGLEVEL_PROP_NAME = "tecusbJNILogLevel";
	/**
	 * The JNI and library log levels both default to "0". No allowed list bounds them, so any text
	 * can be configured.
	 */
	public static final String JNI_LOGLEVEL_DEFAULT = "0";
	
	/** the properties for the loglevel of tecusb lib */
	public static final String LIB_LOGLEVEL_PROP_NAME = "tecusbLibLogLevel";
	public static final String LIB_LOGLEVEL_DEFAULT = "0";
	
	/** the properties for Lan Device */
	public static final String IP_ADDRESS_PROP_NAME = "IPAddress";
	
	/** the properties for TCP Port No */
	public static final String TCP_PORTNO_PROP_NAME = "TCPPortNo";
	/**
	 * The TCP default is "9100". The UDP default below, "3000", has the same text as the send,
	 * receive and UDP-response timeout defaults, but nothing links those values.
	 */
	public static final String TCP_PORTNO_DEFAULT = "9100";
	
	/** the properties for UDP Port No */
	public static final String UDP_PORTNO_PROP_NAME = "UDPPortNo";
	public static final String UDP_PORTNO_DEFAULT = "3000";
	
	/** the properties for connection timeout */
	public static final String CONNECTION_TIMEOUT_PROP_NAME = "connectionTimeout";
	/**
	 * Timeouts are decimal text. The connection default, 10000, is larger than the send and
	 * receive defaults of 3000 each.
	 */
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
	/**
	 * Buffer sizes are text too. The send default, 128000, is 31.25 times this receive default of
	 * 4096.
	 */
	public static final String RECVBUFFER_SIZE_DEFAULT = "4096";
	
	/** the properties for the start delay between the times to keep alive */
	public static final String ERRORRECOV_STARTDELAY_PROP_NAME = "errorRecoveryStartDelay";
	public static final String ERRORRECOV_STARTDELAY_DEFAULT = "30000";
	
	/** the properties for timeout for idle recovery */
	public static final String IDLERECV_TIMEOUT_PROP_NAME = "idleRecoveryTimeout";
	public static final String IDLERECV_TIMEOUT_DEFAULT = "100000";
	/**
	 * Unlike the text default above, the minimum is a long: 1000 * 60 is evaluated as int and then
	 * widened to 60000. A reader has to parse "100000" before comparing it with the minimum, and
	 * the default clears the minimum by 40000.
	 */
	public static final long IDLERECV_TIMEOUT_MIN = 1000 * 60;
	
	/** the properties for timeout for UDP response */
	public static final String UDPRESP_TIMEOUT_PROP_NAME = "UDPResponseTimeout";
	public static final String UDPRESP_TIMEOUT_DEFAULT = "3000";
	
	/***********************************************************************/
	/** the properties for UNIQUE Printing Mode */
	public static final String BS_PRINTINGMODE_PROP_NAME = "2STPrintingMode";
	/**
	 * The no-mode value is the negative text "-1". It is the default and is listed first, ahead of
	 * the modes "0" to "3".
	 */
	public static final String BS_PRINTINGMODE_NONE = "-1";
	public static final String BS_PRINTINGMODE_0 = "0";
	public static final String BS_PRINTINGMODE_1 = "1";
	public static final String BS_PRINTINGMODE_2 = "2";
	public static final String BS_PRINTINGMODE_3 = "3";
	public static final String BS_PRINTINGMODE_DEFAULT = BS_PRINTINGMODE_NONE;
	public static final String BS_PRINTINGMODE_AVAILABLE_LIST = BS_PRINTINGMODE_NONE +
    															"," + BS_PRINTINGMODE_0 +
    															"," + BS_PRINTINGMODE_1 +
    															"," + BS_PRINTINGMODE_2 +
    															"," + BS_PRINTINGMODE_3;
	
	/** the properties for UNIQUE UpsideDown */
	public static final String BS_UPSIDEDOWN_PROP_NAME = "2STUpsideDown";
	public static final String BS_UPSIDEDOWN_0 = "0";
	public static final String BS_UPSIDEDOWN_1 = "1";
	public static final String BS_UPSIDEDOWN_2 = "2";
	public static final String BS_UPSIDEDOWN_3 = "3";
	/**
	 * Upside-down settings run "0" to "3", and the default is "0".
	 */
	public static final String BS_UPSIDEDOWN_DEFAULT = BS_UPSIDEDOWN_0;
	public static final String BS_UPSIDEDOWN_AVAILABLE_LIST = BS_UPSIDEDOWN_0 
																	+ "," + BS_UPSIDEDOWN_1 
																	+ "," + BS_UPSIDEDOWN_2 
																	+ "," + BS_UPSIDEDOWN_3;
	
	/** the properties for swap front side & back side in pre-defined 2ST printing */
	public static final String BS_SWAPSIDE_PROP_NAME = "2STSwapFrontBackSide";
	/**
	 * Booleans are the lower-case strings "true" and "false", the same text
	 * String.valueOf(boolean) produces, so a value built that way compares equal with equals.
	 */
	public static final String BS_SWAPSIDE_FALSE = "false";
	public static final String BS_SWAPSIDE_TRUE = "true";
	public static final String BS_SWAPSIDE_DEFAULT = BS_SWAPSIDE_FALSE;
	public static final String BS_SWAPSIDE_AVAILABLE_LIST = BS_SWAPSIDE_FALSE
															+ "," + BS_SWAPSIDE_TRUE;
	
	/** the properties for Minimum Recognition line length per unit */
	public static final String BS_MINRECLINE_PROP_NAME = "2STMinRecLength";
	/**
	 * This property has only a default, "0"; no list bounds it.
	 */
	public static final String BS_MINRECLINE_DEFAULT = "0";
	
	/***********************************************************************/
	/** the properties for S3 Support */
	public static final String S3SUPPORT_PROP_NAME = "S3Support";
	/**
	 * S3Support, S3AtEnable and LowPowerSupport each default to "true" and list "true" before
	 * "false". The unicode flag below reverses both, defaulting to "false" and listing it first.
	 */
	public static final String S3SUPPORT_DEFAULT = "true";
	public static final String S3SUPPORT_TRUE = "true";
	public static final String S3SUPPORT_FALSE = "false";
	public static final String S3SUPPORT_AVAILABLE_LIST = S3SUPPORT_TRUE 
																	+ "," + S3SUPPORT_FALSE;
	
	/** the properties for S3 AT Enable */
	public static final String S3ATENABLE_PROP_NAME = "S3AtEnable";
	public static final String S3ATENABLE_DEFAULT = "true";
	public static final String S3ATENABLE_TRUE = "true";
	public static final String S3ATENABLE_FALSE = "false";
	public static final String S3ATENABLE_AVAILABLE_LIST = S3ATENABLE_TRUE 
																	+ "," + S3ATENABLE_FALSE;
	
	/** the properties for Low Power Support */	
	public static final String LOWPOWERSUPPORT_PROP_NAME = "LowPowerSupport";
	public static final String LOWPOWERSUPPORT_DEFAULT = "true";
	public static final String LOWPOWERSUPPORT_TRUE = "true";
	public static final String LOWPOWERSUPPORT_FALSE = "false";
	public static final String LOWPOWERSUPPORT_AVAILABLE_LIST = LOWPOWERSUPPORT_TRUE
    															+ "," + LOWPOWERSUPPORT_FALSE;
	
	/** the properties for using Unicode for transfer data */
	public static final String UNICODE_PROP_NAME = "usingUnicode";
	public static final String UNICODE_FALSE = "false";
	public static final String UNICODE_TRUE = "true";
	public static final String UNICODE_DEFAULT = UNICODE_FALSE;
	public static final String UNICODE_AVAILABLE_LIST = UNICODE_FALSE
    															+ "," + UNICODE_TRUE;
	
	/*Device Status Value*/
    public static final int DEV_DIO_GetDeviceStatus = 1; /* Get Device Status (Ptr)			*/
    /**
     * Including GetDeviceStatus = 1 above, the DEV_DIO codes run from 1 to 18 with no gaps or
     * repeats; the next unused number is 19.
     */
    public static final int DEV_DIO_SetDeviceStatus = 2; /* Set Device Status (Ptr)			*/
    public static final int DEV_DIO_DrawerOpen = 3; /* Drawer Open (Ptr)				*/
    public static final int DEV_DIO_FlashStart = 4; /* ITP Start Flash Mode			*/
    public static final int DEV_DIO_FlashEnd = 5; /* ITP End Flash Mode			*/
    public static final int DEV_DIO_WaitForReadAckOrNak    = 6; /* wait for read Ack or Nak		*/
    public static final int DEV_DIO_WaitForReadCR          = 7; /* Wait For Read CR				*/
    public static final int DEV_DIO_SuspendDWThread        = 8; /* Suspend Data Watch thread      */
    public static final int DEV_DIO_ResumeDWThread         = 9; /* Resume Data Watch thread       */
    public static final int DEV_DIO_IsAsyncWriting         = 10; /* is asynchronous data writing    */
    public static final int DEV_DIO_GetTransactionCtrl     = 11; /* Get Transaction Control         */
    public static final int DEV_DIO_GetRotateion           = 12; /* Get Rotation mode               */
    public static final int DEV_DIO_GetRotateDirection     = 13; /* Get Rotate Drection             */
    public static final int DEV_DIO_GetRotateTarget        = 14; /* Get Rotate Target               */
    public static final int DEV_DIO_SuspendAWThread        = 15; /* Suspend Asynchronous W Thread  */
    public static final int DEV_DIO_ResumeAWThread         = 16; /* Resume Asynchronous W Thread   */
    public static final int DEV_DIO_ClearAsyncData         = 17; /* Clear Asynchronous Data        */
    public static final int DEV_DIO_CheckDeviceStatus      = 18; /* Check Device Status            */	
    
	/* POS Pritner Specific I/O Previous Completions */
	public static final int TPTR_CMD_DIRECT_OUTPUT = 1;
	/**
	 * Including DIRECT_OUTPUT = 1 above, the command numbers are sparse: 1 and 5, the two-station
	 * commands 101 to 105, the drawer commands 111 and 112, and flash commands 115 and 116. All
	 * are distinct from each other, though 1 and 5 also occur among the DEV_DIO codes.
	 */
	public static final int TPTR_CMD_FILE_OUTPUT = 5;
	public static final int TPTR_2STCMD_SET_PRINTINGMODE = 101;
    public static final int TPTR_2STCMD_SET_PRINTINGSIDE = 102;
    public static final int TPTR_2STCMD_SET_UPSIDEDOWN   = 103;
    public static final int TPTR_2STCMD_SWAPPRINTINGSIDE = 104;
    public static final int TPTR_2STCMD_PREDEFINE        = 105;
    public static final int TPTR_CMD_DRAWER_OPEN = 111;
    public static final int TPTR_CMD_DRAWER_STATUS = 112;
    public static final int TPTR_CMD_SETBITMAP_FLASH_START = 115;
    public static final int TPTR_CMD_SETBITMAP_FLASH_END = 116;
	
	public static final int TPTR_DRAWER_CLOSED = 0;
	public static final int TPTR_DRAWER_OPEN = 1;
	public static final int TPTR_EventNumber_Nibble = 1;
	/**
	 * 4608 is 0x1200 and the high value 4612 is 0x1204, so the two bounds span five integers.
	 */
	public static final int TPTR_DIE_DRAWER_LOW = 4608;
	public static final int TPTR_DIE_DRAWER_HIGH = 4612;
	
	/* JavaPos specific Escape Character Nagative Support */
	public static final int JPOS_ESC_CMD_SHARP_NONE   = 0x00; /* Send escape charater		*/
    public static final int JPOS_ESC_CMD_SHARP_OPTION = 0x01; /* Send escape charater option	*/
    /**
     * The three escape-handling choices are the consecutive values 0, 1 and 2.
     */
    public static final int JPOS_ESC_CMD_SHARP_ALWAYS = 0x02; /* Send escape charater always	*/
	
	/*===============================================================================
     *     Additional SERVICE STATION
     *==============================================================================*/
    public static final int	PTR_S_RECEIPT2	= 0x0800; /* Slip 2 station	*/
    
    /* POS Printer Specific Transaction Controls */
    public static final int PTR_TP_TRANSACTION1 			= 0x019b;	/* Transaction-1			*/
    /**
     * In decimal, TRANSACTION1 (0x019b) is 411, 0x01ff is 511, 0x0263 is 611 and PREDEFINE
     * (0x02c7) is 711, so these four codes step by 100.
     */
    public static final int PTR_TP_TRANSACTION2 			= 0x01ff;	/* Transaction-2			*/
    public static final int PTR_TP_TRANSACTION3 			= 0x0263;	/* Transaction-3			*/
    public static final int PTR_TP_PREDEFINE 				= 0x02c7;	/* BitSheet Prefined Print	*/
    /**
     * The two-station codes 0x0191, 0x0192 and 0x0193 are 401, 402 and 403, just below
     * TRANSACTION1's 411.
     */
    public static final int	PTR_TP_2STL_TOP  				= 0x0191;	/* 2 Station print (Top)		*/
    public static final int	PTR_TP_2STL_BOTTOM  			= 0x0192;	/* 2 Station print (Bottom)	*/
    public static final int PTR_TP_2STL_ERROR_TOP 			= 0x0193;	/* 2 Station print (Error Top)	*/
    
    public static final int HORIZONTAL_DOT = 0;
    public static final int VERTICAL_DOT = 1;
    /**
     * 0.0006944 is 1/1440 (0.00069444...) cut to seven digits, while the English unit per inch is
     * exactly 1/1000.
     */
    public static final double SWIPS_PER_INCH = 0.0006944;
    public static final double EnglishUnit_PER_INCH = 0.001;
    public static final double METRIC_UNIT = 0.01;
    /**
     * The vertical and horizontal factors are equal at 0.125, so both axes convert the same way.
     */
    public static final double VDOT_PER_METRIC = 0.125;
    public static final double HDOT_PER_METRIC = 0.125;
    /**
     * 0.125 / 25.4 = 0.0049212 to the digits given, which matches a 0.125 millimetre dot pitch;
     * the horizontal constant uses the same figure.
     */
    public static final double INCH_PER_VDOT = 0.0049212;
    public static final double INCH_PER_HDOT = 0.0049212;
    /**
     * The masks do not overlap: 0xfff keeps the low 12 bits and 0xf000 keeps the next 4. For
     * example, 0x1003 splits into direction 0x003 and target 0x1000.
     */
    public static final int ROTATE_DIRECTION_MASK = 0xfff;
    public static final int ROTATE_TARGET_MASK = 0xf000;
    
    public static final int PRINT_ACTION_CHAR = 0;
    public static final int PRINT_ACTION_BARCODE = 1;
    public static final int PRINT_ACTION_BITMAP = 2;
    
    /** Exeption Value */
	public static final String EXCEPTION_CN_DS 	= "000";			/* Device State					*/
	/**
	 * Together with the device-state "000" above, the error prefixes are three-digit strings
	 * stepping by 100 up to "300". They carry no separator, so any text joined after them needs
	 * its own.
	 */
	public static final String EXCEPTION_CN_DR 	= "100";			/* Device Response Pattern		*/
	public static final String EXCEPTION_CN_HW 	= "200";			/* Hardware Failor				*/
	public static final String EXCEPTION_CN_ET 	= "300";			/* Extended						*/

}
