/*
 * Holds byte values 0 to 31 under ASCII control-code names, and int codes for flow control,
 * listener masks, data bits, stop bits and parity. HS530RSScannerPortHandler passes these ints
 * unchanged to the gnu.io port setters and tests them as mask bits.
 */
package jpos.toshibatec.scanner.device;

/**
 * シリアルポートインターフェース定数クラスです。
 * 
 *  
 */
public interface SerialPortConst
{
    /**
     * The port handler frames its commands with B_STX and B_ETX.
     */
    public static final byte B_NUL = 0;
    public static final byte B_SOH = 1;
    public static final byte B_STX = 2;
    public static final byte B_ETX = 3;
    public static final byte B_EOT = 4;
    public static final byte B_ENQ = 5;
    public static final byte B_ACK = 6;
    public static final byte B_BEL = 7;
    public static final byte B_BS = 8;
    public static final byte B_HT = 9;
    public static final byte B_LF = 10;
    public static final byte B_VT = 11;
    public static final byte B_FF = 12;
    public static final byte B_CR = 13;
    public static final byte B_SO = 14;
    public static final byte B_SI = 15;
    public static final byte B_DLE = 16;
    public static final byte B_DC1 = 17;
    public static final byte B_DC2 = 18;
    public static final byte B_DC3 = 19;
    public static final byte B_DC4 = 20;
    public static final byte B_NAK = 21;
    public static final byte B_SYN = 22;
    public static final byte B_ETB = 23;
    public static final byte B_CAN = 24;
    public static final byte B_EM = 25;
    public static final byte B_SUB = 26;
    public static final byte B_ESC = 27;
    public static final byte B_FS = 28;
    public static final byte B_GS = 29;
    public static final byte B_RS = 30;
    public static final byte B_US = 31;
    
    /**
     * Flow-control values are separate bits and can be OR-ed. For example, FLOW_CTL_RTSCTS_IN |
     * FLOW_CTL_RTSCTS_OUT is 3, meaning RTS/CTS handshaking in both directions.
     */
    public static final int FLOW_CTL_NONE = 0;
    public static final int FLOW_CTL_RTSCTS_IN = 1;
    public static final int FLOW_CTL_RTSCTS_OUT = 2;
    public static final int FLOW_CTL_XONXOFF_IN = 4;
    public static final int FLOW_CTL_XONXOFF_OUT = 8;
    /**
     * Each LISTEN_* value is a single bit tested by setRecvListener. LISTEN_ALL is -1, so every
     * bit is set and all ten notifications are turned on.
     */
    public static final int LISTEN_DATA_AVAILABLE = 1;
    public static final int LISTEN_OUTPUT_EMPTY = 2;
    public static final int LISTEN_CTS = 4;
    public static final int LISTEN_DSR = 8;
    public static final int LISTEN_RING_INDICATOR = 16;
    public static final int LISTEN_CARRIER_DETECT = 32;
    public static final int LISTEN_OVERRUN_ERROR = 64;
    public static final int LISTEN_PARITY_ERROR = 128;
    public static final int LISTEN_FRAMING_ERROR = 256;
    public static final int LISTEN_BREAK_INTERRUPT = 512;
    public static final int LISTEN_ALL = -1;
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    /**
     * Stop bits are ints, so 1.5 stop bits is coded as 3, not as the number itself.
     */
    public static final int STOPBITS_1_5 = 3;
    public static final int STOPBITS_2 = 2;
    /**
     * Odd parity is 1 and even parity is 2, so the handler's default parity of 2 means even.
     */
    public static final int PARITY_NONE = 0;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;
}
