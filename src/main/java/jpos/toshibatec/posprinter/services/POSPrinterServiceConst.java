/*
 * Gathers, as constants of one interface, the configuration key names of a POS printer service
 * with their default and allowed values, plus integer command codes, status and event numbers,
 * unit conversion factors, rotation bit masks and exception code strings. Every field is
 * implicitly public, static and final, and each is set by a constant expression, so the Java
 * compiler copies the value into every class that reads it; changing a value means recompiling
 * those classes too. Most configuration groups follow one pattern: a key name, the individual
 * values, a default that aliases one of them, and an available list joined with commas.
 */
package jpos.toshibatec.posprinter.services;

public interface POSPrinterServiceConst {

    // Device and Service Name
    public static final String DEVICE_NAME_TECPOSPrinter = "TECPOSPrinter";
    /**
     * Differs from the preceding device name only by the _Ex suffix, so the two are distinct
     * strings and can be told apart by an equals check.
     */
    public static final String DEVICE_NAME_TECPOSPrinter_Ex = "TECPOSPrinter_Ex";
        
       
    //
    // Keys for Configuration
    //
    
    // for modelName property

    public static final String MODEL_NAME_PROP_NAME = "modelName";
    public static final String MODEL_NAME_TRSTA1x = "TRSTA1x";
    /**
     * An alias rather than a new literal, so the default always matches the single model value.
     */
    public static final String MODEL_NAME_DEFAULT = MODEL_NAME_TRSTA1x;
    /**
     * With only one model the list holds no comma; its value is exactly "TRSTA1x".
     */
    public static final String MODEL_NAME_AVAILABLE_LIST = MODEL_NAME_TRSTA1x;
    
    // for DeviceBus property 
    public static final String DEVICE_BUS_PROP_NAME = "deviceBus";
    public static final String DEVICE_BUS_RS = "RS232";
    public static final String DEVICE_BUS_Parallel = "Parallel";
    public static final String DEVICE_BUS_USB = "USB";
    public static final String DEVICE_BUS_LAN = "LAN";    
    /**
     * USB is the default, the third entry of the list below.
     */
    public static final String DEVICE_BUS_DEFAULT = DEVICE_BUS_USB;
    /**
     * Evaluates to "RS232,Parallel,USB,LAN"; the order of the concatenation fixes the order of the
     * entries.
     */
    public static final String DEVICE_BUS_AVAILABLE_LIST = 
                        DEVICE_BUS_RS + "," + 
                        DEVICE_BUS_Parallel + "," +  
                        DEVICE_BUS_USB + "," +
                        DEVICE_BUS_LAN;

    // for logMaxForWrite property 
    public static final String LOG_MAXFORWRITE_PROP_NAME = "logMaxForWrite";
    /**
     * Kept as the string "100", like the other numeric defaults here, so a reader must parse it
     * before using it as a number.
     */
    public static final String LOG_MAXFORWRITE_DEFAULT = "100";
    
    // for Override property 
    public static final String OVERRIDE_PROP_NAME = "Override";
    
    // for country property 
    public static final String COUNTRY_PROP_NAME = "country";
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
    /**
     * Denmark2 and Spain2 are separate entries from Denmark1 and Spain, not aliases of them.
     */
    public static final String COUNTRY_DENMARK2 = "Denmark2";
    public static final String COUNTRY_SPAIN2 = "Spain2";
    public static final String COUNTRY_LATIN = "Latin";
    public static final String COUNTRY_KOREA = "Korea";
    public static final String COUNTRY_CHINA = "China";
    /**
     * US is the default and the first entry of the list below.
     */
    public static final String COUNTRY_DEFAULT = COUNTRY_USA;
    /**
     * Joins fifteen country values, from "US" first to "China" last, with no trailing comma.
     */
    public static final String COUNTRY_AVAILABLE_LIST = 
                        COUNTRY_USA         + "," + 
                        COUNTRY_FRANCE      + "," +
                        COUNTRY_GERMANY     + "," +
                        COUNTRY_UK          + "," +
                        COUNTRY_DENMARK1    + "," +
                        COUNTRY_SWEDEN      + "," +        
                        COUNTRY_ITARY       + "," +
                        COUNTRY_SPAIN       + "," +        
                        COUNTRY_JAPAN       + "," +        
                        COUNTRY_NORWAY      + "," +
                        COUNTRY_DENMARK2    + "," +
                        COUNTRY_SPAIN2      + "," +
                        COUNTRY_LATIN       + "," +        
                        COUNTRY_KOREA       + "," +            
                        COUNTRY_CHINA;

    // for DBCS Mode property 
    public static final String DBCS_MODE_PROP_NAME = "DBCSMode";    
    public static final String DBCS_MODE_ON = "1";
    public static final String DBCS_MODE_OFF = "0";
    /**
     * The default is OFF, the second entry of the list.
     */
    public static final String DBCS_MODE_DEFAULT = DBCS_MODE_OFF;
    /**
     * The tab before the plus sign lies outside any literal, so it adds nothing; the value is
     * "1,0".
     */
    public static final String DBCS_MODE_AVAILABLE_LIST = 
                        DBCS_MODE_ON	+ "," +            
                        DBCS_MODE_OFF;
        
    // for fontSize property 
    public static final String FONT_SIZE_PROP_NAME = "fontSize";
    public static final String FONT_SIZE_SIZE1 = "1";
    public static final String FONT_SIZE_SIZE2 = "2";
    public static final String FONT_SIZE_DEFAULT = FONT_SIZE_SIZE1;
    public static final String FONT_SIZE_AVAILABLE_LIST = 
                        FONT_SIZE_SIZE1 + "," +            
                        FONT_SIZE_SIZE2;
        
    // for fontType property 
    public static final String FONT_TYPE_PROP_NAME = "fontType";
    /**
     * Font types are the digits "1" and "2" rather than letters, so the list reads "1,2".
     */
    public static final String FONT_TYPE_TYPEA = "1";
    public static final String FONT_TYPE_TYPEB = "2";
    public static final String FONT_TYPE_DEFAULT = FONT_TYPE_TYPEA;
    public static final String FONT_TYPE_AVAILABLE_LIST = 
                        FONT_TYPE_TYPEA + "," +            
                        FONT_TYPE_TYPEB;       
        
    // for paperWidthMode property 
    public static final String PAPER_WIDTH_PROP_NAME = "paperWidthMode";
    /**
     * The 80 mm width is "0" and is the default; the 58 mm width is "1", giving the list "0,1".
     */
    public static final String PAPER_WIDTH_80MM = "0";
    public static final String PAPER_WIDTH_58MM = "1";
    public static final String PAPER_WIDTH_DEFAULT = PAPER_WIDTH_80MM;
    public static final String PAPER_WIDTH_AVAILABLE_LIST = 
                        PAPER_WIDTH_80MM + "," +            
                        PAPER_WIDTH_58MM;   
                        
    // for printBarCodeMode property 
    public static final String PRINTBARCODE_MODE_PROP_NAME = "printBarCodeMode";
    public static final String PRINTBARCODE_MODE_STANDARD = "Standard";
    public static final String PRINTBARCODE_MODE_TEC = "TEC";
    public static final String PRINTBARCODE_MODE_OPTION1 = "Option1";
    /**
     * The default is the first entry of the list "Standard,TEC,Option1".
     */
    public static final String PRINTBARCODE_MODE_DEFAULT = PRINTBARCODE_MODE_STANDARD;
    public static final String PRINTBARCODE_MODE_AVAILABLE_LIST = 
                        PRINTBARCODE_MODE_STANDARD  + "," +            
                        PRINTBARCODE_MODE_TEC       + "," +
                        PRINTBARCODE_MODE_OPTION1;
                           
    // for bitmapAspect property 
    public static final String BMP_ASPECT_PROP_NAME = "bitmapAspect";
    
    // for watchEndedThreadTimeout property 
    public static final String ENDTHREAD_TOUT_PROP_NAME = "watchEndedThreadTimeout";
    
    // for portName property
    public static final String PORT_NAME_PROP_NAME = "portName";
    /**
     * One default for the serial list and one for the parallel list, each equal to the first entry
     * of its own list.
     */
    public static final String PORT_NAME_DEFAULT_S = "COM1";
    public static final String PORT_NAME_DEFAULT_P = "LPT1";
    /**
     * Holds twenty entries: COM1 to COM9, then a COM10 name whose Java escapes give the runtime
     * text \\.\COM10, then /dev/ttyS0 to /dev/ttyS9.
     */
    public static final String PORT_NAME_AVAILABLE_LIST_S = 
                        // COM1 to COM9
                        "COM1"  + "," + 
                        "COM2"  + "," + 
                        "COM3"  + "," + 
                        "COM4"  + "," + 
                        "COM5"  + "," + 
                        "COM6"  + "," + 
                        "COM7"  + "," + 
                        "COM8"  + "," + 
                        "COM9"  + "," + 
                        // extended port name for COM10
                        "\\\\.\\COM10" + "," +
                        // port names for Linux
                        "/dev/ttyS0" + "," +
                        "/dev/ttyS1" + "," +
                        "/dev/ttyS2" + "," +
                        "/dev/ttyS3" + "," +
                        "/dev/ttyS4" + "," +
                        "/dev/ttyS5" + "," +
                        "/dev/ttyS6" + "," +
                        "/dev/ttyS7" + "," +
                        "/dev/ttyS8" + "," +
                        "/dev/ttyS9"
                        ;
    /**
     * Evaluates to "LPT1,LPT2,/dev/lp0,/dev/lp1".
     */
    public static final String PORT_NAME_AVAILABLE_LIST_P = 
                        "LPT1" + "," +
                        "LPT2" + "," +
                        // port names for Linux
                        "/dev/lp0" + "," +
                        "/dev/lp1" 
                        ;
    
    // for BaudRate property
    public static final String BAUD_RATE_PROP_NAME = "BaudRate";
    /**
     * The default "9600" is the first entry of the single-literal list below.
     */
    public static final String BAUD_RATE_DEFAULT = "9600";
    public static final String BAUD_RATE_AVAILABLE_LIST = 
                        "9600,19200,38400,57600,115200"
                        ;
    
    // for stopBits property
    public static final String STOP_BIT_PROP_NAME = "stopBits";
    public static final String STOP_BIT_1 = "1";
    public static final String STOP_BIT_2 = "2";
    /**
     * The default is one stop bit, the first entry of "1,2".
     */
    public static final String STOP_BIT_DEFAULT = STOP_BIT_1;
    public static final String STOP_BIT_AVAILABLE_LIST = 
                        STOP_BIT_1 + "," +
                        STOP_BIT_2
                        ;
        
    // for dataBits property
    public static final String DATA_BIT_PROP_NAME = "dataBits";
    public static final String DATA_BIT_7 = "7";
    public static final String DATA_BIT_8 = "8";
    /**
     * Eight data bits is the default, the second entry of "7,8".
     */
    public static final String DATA_BIT_DEFAULT = DATA_BIT_8;
    public static final String DATA_BIT_AVAILABLE_LIST = 
                        DATA_BIT_7 + "," +
                        DATA_BIT_8
                        ;    
                        
    // for parityBit property
    public static final String PARITY_BIT_PROP_NAME = "parityBit";
    /**
     * "NONE" is the same text as FLOW_CONTROL_NONE; the two constants belong to different keys but
     * compare equal as strings.
     */
    public static final String PARITY_BIT_NONE = "NONE";
    public static final String PARITY_BIT_ODD = "ODD";
    public static final String PARITY_BIT_EVEN = "EVEN";
    public static final String PARITY_BIT_DEFAULT = PARITY_BIT_NONE;
    public static final String PARITY_BIT_AVAILABLE_LIST = 
                        PARITY_BIT_NONE + "," +
                        PARITY_BIT_ODD + "," +
                        PARITY_BIT_EVEN
                        ;
                        
    // for flowControl property
    public static final String FLOW_CONTROL_PROP_NAME = "flowControl";
    public static final String FLOW_CONTROL_NONE = "NONE";
    public static final String FLOW_CONTROL_XON_XOFF = "XON_XOFF";
    public static final String FLOW_CONTROL_HARDWARE = "HARDWARE";
    /**
     * Hardware flow control is the default, the last entry of "NONE,XON_XOFF,HARDWARE".
     */
    public static final String FLOW_CONTROL_DEFAULT = FLOW_CONTROL_HARDWARE;
    public static final String FLOW_CONTROL_AVAILABLE_LIST = 
                        FLOW_CONTROL_NONE + "," +
                        FLOW_CONTROL_XON_XOFF + "," +
                        FLOW_CONTROL_HARDWARE
                        ;    
                            
    // for vendorID property
    public static final String VENDOR_ID_PROP_NAME = "vendorID";
    /**
     * The vendor and product IDs are strings like the other defaults; nothing here fixes the
     * number base used when they are read.
     */
    public static final String VENDOR_ID_DEFAULT = "2214";
          
    // for productID property
    public static final String PRODUCT_ID_PROP_NAME = "productID";
    public static final String PRODUCT_ID_DEFAULT = "61";
    
    // for jni log level property
    public static final String JNI_LOGLEVEL_PROP_NAME = "tecusbJNILogLevel";
    /**
     * Both log level keys default to "0".
     */
    public static final String JNI_LOGLEVEL_DEFAULT = "0";
    
    // for lib log level property
    public static final String LIB_LOGLEVEL_PROP_NAME = "tecusbLibLogLevel";
    public static final String LIB_LOGLEVEL_DEFAULT = "0";
    
    // for IP address property
    public static final String IP_ADDRESS_PROP_NAME = "IPAddress";        
       
    // for TCP Port Num property
    public static final String TCP_PORTNO_PROP_NAME = "TCPPortNo";
    /**
     * Port defaults are strings: "9100" for TCP here and "3000" for UDP below.
     */
    public static final String TCP_PORTNO_DEFAULT = "9100";
    
    // for UDP Port Num property
    public static final String UDP_PORTNO_PROP_NAME = "UDPPortNo";
    public static final String UDP_PORTNO_DEFAULT = "3000";
    
    // for connection timeout property
    public static final String CONNECTION_TIMEOUT_PROP_NAME = "connectionTimeout";
    /**
     * The connection timeout default "10000" is larger than the send and receive defaults of
     * "3000".
     */
    public static final String CONNECTION_TIMEOUT_DEFAULT = "10000";

    // for send timeout property
    public static final String SEND_TIMEOUT_PROP_NAME = "sendTimeout";
    public static final String SEND_TIMEOUT_DEFAULT = "3000";

    // for receive timeout property
    public static final String RECV_TIMEOUT_PROP_NAME = "recvTimeout";
    public static final String RECV_TIMEOUT_DEFAULT = "3000";

    // for sendBufferSize property
    public static final String SENDBUFFER_SIZE_PROP_NAME = "sendBufferSize";
    /**
     * The send buffer default "128000" is far larger than the receive buffer default "4096".
     */
    public static final String SENDBUFFER_SIZE_DEFAULT = "128000";
        
    // for receiveBufferSize property
    public static final String RECVBUFFER_SIZE_PROP_NAME = "recvBufferSize";
    public static final String RECVBUFFER_SIZE_DEFAULT = "4096";

    // for errorRecoveryStartDelay property 
    public static final String ERRORRECOV_STARTDELAY_PROP_NAME = "errorRecoveryStartDelay";
    /**
     * A plain string default with no minimum constant beside it, unlike the idle recovery timeout.
     */
    public static final String ERRORRECOV_STARTDELAY_DEFAULT = "30000";

    // for idleRecoveryTimeout property
    public static final String IDLERECV_TIMEOUT_PROP_NAME = "idleRecoveryTimeout";
    public static final String IDLERECV_TIMEOUT_DEFAULT = "100000";
    /**
     * Unlike the string defaults this minimum is a long, so comparing it with a configured value
     * needs the string parsed first; the default "100000" lies above 60000.
     */
    public static final long IDLERECV_TIMEOUT_MIN = 60000;

    // for UDP response timeout property
    public static final String UDPRESP_TIMEOUT_PROP_NAME = "UDPResponseTimeout";
    public static final String UDPRESP_TIMEOUT_DEFAULT = "3000";
    
    // for 2ST printing mode property
    public static final String BS_PRINTINGMODE_PROP_NAME = "2STPrintingMode";
    /**
     * NONE is "-1", so parsed as an int it falls below the real modes 0 to 3; the list reads
     * "-1,0,1,2,3".
     */
    public static final String BS_PRINTINGMODE_NONE = "-1";
    public static final String BS_PRINTINGMODE_0 = "0";
    public static final String BS_PRINTINGMODE_1 = "1";
    public static final String BS_PRINTINGMODE_2 = "2";
    public static final String BS_PRINTINGMODE_3 = "3";
    /**
     * An alias, so the default always equals the NONE entry.
     */
    public static final String BS_PRINTINGMODE_DEFAULT = BS_PRINTINGMODE_NONE;
    public static final String BS_PRINTINGMODE_AVAILABLE_LIST = 
                        BS_PRINTINGMODE_NONE + "," +
                        BS_PRINTINGMODE_0 + "," +
                        BS_PRINTINGMODE_1 + "," +
                        BS_PRINTINGMODE_2 + "," +
                        BS_PRINTINGMODE_3
                        ;
                        
    // for upsidedown property
    public static final String BS_UPSIDEDOWN_PROP_NAME = "2STUpsideDown";
    public static final String BS_UPSIDEDOWN_0 = "0";
    public static final String BS_UPSIDEDOWN_1 = "1";
    public static final String BS_UPSIDEDOWN_2 = "2";
    public static final String BS_UPSIDEDOWN_3 = "3";
    /**
     * Four orientations "0" to "3", with "0" as the default.
     */
    public static final String BS_UPSIDEDOWN_DEFAULT = BS_UPSIDEDOWN_0;
    public static final String BS_UPSIDEDOWN_AVAILABLE_LIST = 
                        BS_UPSIDEDOWN_0 + "," +
                        BS_UPSIDEDOWN_1 + "," +
                        BS_UPSIDEDOWN_2 + "," +
                        BS_UPSIDEDOWN_3
                        ;

    // for front/back side swap property
    public static final String BS_SWAPSIDE_PROP_NAME = "2STSwapFrontBackSide";
    /**
     * The lowercase "false" and "true" are what Boolean.toString produces and what
     * Boolean.parseBoolean accepts.
     */
    public static final String BS_SWAPSIDE_FALSE = "false";
    public static final String BS_SWAPSIDE_TRUE = "true";
    public static final String BS_SWAPSIDE_DEFAULT = BS_SWAPSIDE_FALSE;
    public static final String BS_SWAPSIDE_AVAILABLE_LIST = 
                        BS_SWAPSIDE_FALSE + "," +
                        BS_SWAPSIDE_TRUE
                        ;

    // for 2STMinRecLength property
    public static final String BS_MINRECLINE_PROP_NAME = "2STMinRecLength";
    /**
     * A plain string default with no available list, so any value may be given.
     */
    public static final String BS_MINRECLINE_DEFAULT = "0";
    
    // Command Codes for Class Level
    public static final int DEV_DIO_GetDeviceStatus = 1;
    public static final int DEV_DIO_SetDeviceStatus = 2;
    public static final int DEV_DIO_DrawerOpen = 3;
    public static final int DEV_DIO_FlashStart = 4;
    public static final int DEV_DIO_FlashEnd = 5;
    public static final int DEV_DIO_WaitForReadAckOrNak = 6;
    public static final int DEV_DIO_WaitForReadCR = 7;
    public static final int DEV_DIO_SuspendDWThread = 8;
    public static final int DEV_DIO_ResumeDWThread = 9;
    public static final int DEV_DIO_IsAsyncWriting = 10;
    public static final int DEV_DIO_GetTransactionCtrl = 11;
    public static final int DEV_DIO_GetRotateion = 12;
    public static final int DEV_DIO_GetRotateDirection = 13;
    public static final int DEV_DIO_GetRotateTarget = 14;
    public static final int DEV_DIO_SuspendAWThread = 15;
    public static final int DEV_DIO_ResumeAWThread = 16;
    public static final int DEV_DIO_ClearAsyncData = 17;
    /**
     * These device codes run from 1 to 18 without gaps.
     */
    public static final int DEV_DIO_CheckDeviceStatus = 18;
    
    // Command Codes for Class Level
    public static final int TPTR_CMD_DIRECT_OUTPUT = 1;
    /**
     * This set also starts at 1, so TPTR_CMD_DIRECT_OUTPUT equals DEV_DIO_GetDeviceStatus; a bare
     * int does not tell which set it came from.
     */
    public static final int TPTR_CMD_FILE_OUTPUT = 5;
    /**
     * The codes form separate ranges with gaps: 101 to 105, then 111 and 112, then 115 and 116.
     */
    public static final int TPTR_2STCMD_SET_PRINTINGMODE = 101;
    public static final int TPTR_2STCMD_SET_PRINTINGSIDE = 102;
    public static final int TPTR_2STCMD_SET_UPSIDEDOWN = 103;
    public static final int TPTR_2STCMD_SWAPPRINTINGSIDE = 104;
    public static final int TPTR_2STCMD_PREDEFINE = 105;
    public static final int TPTR_CMD_DRAWER_OPEN = 111;
    public static final int TPTR_CMD_DRAWER_STATUS = 112;
    public static final int TPTR_CMD_SETBITMAP_FLASH_START = 115;
    public static final int TPTR_CMD_SETBITMAP_FLASH_END = 116;
    
    // for check Drawer 
    public static final int TPTR_DRAWER_CLOSED = 0;
    /**
     * Closed is 0 and open is 1.
     */
    public static final int TPTR_DRAWER_OPEN = 1;

    // event numbers
    public static final int TPTR_EventNumber_Nibble = 1;
    /**
     * 0x1200 is 4608 and 0x1204 is 4612, so the two values are four apart.
     */
    public static final int TPTR_DIE_DRAWER_LOW  = 0x1200;
    public static final int TPTR_DIE_DRAWER_HIGH = 0x1204;
      
    // ESC command sharp modes
    public static final int JPOS_ESC_CMD_SHARP_NONE      = 0;
    /**
     * Three modes numbered 0, 1 and 2.
     */
    public static final int JPOS_ESC_CMD_SHARP_OPTION    = 1;
    public static final int JPOS_ESC_CMD_SHARP_ALWAYS    = 2;

    // for POSPrinterConst class
    public static final int PTR_S_RECEIPT2 = 2048;
    
     // for Class Level
    public static final int PTR_TP_TRANSACTION1 = 411;
    /**
     * The transaction codes step by 100 from 411 to 711, and each ends in 11.
     */
    public static final int PTR_TP_TRANSACTION2 = 511;
    public static final int PTR_TP_TRANSACTION3 = 611;
    public static final int PTR_TP_PREDEFINE = 711;
    
    /**
     * These three codes, 401 to 403, sit just below PTR_TP_TRANSACTION1.
     */
    public static final int PTR_TP_2STL_TOP = 401;
    public static final int PTR_TP_2STL_BOTTOM = 402;
    public static final int PTR_TP_2STL_ERROR_TOP = 403;

    // for Class Level
    public static final int HORIZONTAL_DOT = 0;
    /**
     * Horizontal is 0 and vertical is 1.
     */
    public static final int VERTICAL_DOT = 1;

    //
    // unit conversion factors
    //    
    public static final double SWIPS_PER_INCH           = 0.0006944;    
    /**
     * Multiplying 1000 by this factor gives 1.0.
     */
    public static final double EnglishUnit_PER_INCH     = 0.001;    
    public static final double METRIC_UNIT              = 0.01;     
    /**
     * Vertical and horizontal use the same factor, so 8 × 0.125 = 1.0 either way.
     */
    public static final double VDOT_PER_METRIC          = 0.125;
    public static final double HDOT_PER_METRIC          = 0.125;
    /**
     * The vertical and horizontal factors are equal here too, so the same input gives the same
     * result in both directions; as doubles the products are not exact.
     */
    public static final double INCH_PER_VDOT            = 0.0049212;
    public static final double INCH_PER_HDOT            = 0.0049212;

    //
    // rotation masks
    //
    public static final int ROTATE_DIRECTION_MASK = 0x0FFF;
    /**
     * The two masks do not overlap and together cover the low 16 bits: for 0x2102, ANDing with the
     * target mask gives 0x2000 and with the direction mask gives 0x0102.
     */
    public static final int ROTATE_TARGET_MASK = 0xF000;

    // print action kinds
    public static final int PRINT_ACTION_CHAR = 0;
    public static final int PRINT_ACTION_BARCODE = 1;
    /**
     * Three kinds numbered 0, 1 and 2.
     */
    public static final int PRINT_ACTION_BITMAP = 2;  
    
    // define exceptionCode
    public static final String EXCEPTION_CN_DS = "000";
    /**
     * Held as strings, so the leading zeros of "000" are kept; the codes step by 100 up to "300".
     */
    public static final String EXCEPTION_CN_DR = "100";
    public static final String EXCEPTION_CN_HW = "200";
    public static final String EXCEPTION_CN_ET = "300";

}
