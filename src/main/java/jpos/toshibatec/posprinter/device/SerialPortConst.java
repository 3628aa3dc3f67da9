/*
 * Holds the numeric codes used to configure and watch a serial line. The byte constants are the
 * ASCII control characters 0x00 to 0x1F, available to protocol code that builds or parses frames.
 * The flow-control and listener values are single bits meant to be OR-ed into masks, for example
 * SerialCommManager combines five listener bits into 451. The data-bit, stop-bit and parity values
 * are codes rather than quantities, and some of them are not their literal meaning.
 */
package jpos.toshibatec.posprinter.device;

/**
 * Constants for serial port communication.
 */
public interface SerialPortConst {
	
	public static final byte B_NUL = (byte)0x00;
	
	public static final byte B_SOH = (byte)0x01;
	
	public static final byte B_STX = (byte)0x02;
	
	public static final byte B_ETX = (byte)0x03;
	
	public static final byte B_EOT = (byte)0x04;
	
	public static final byte B_ENQ = (byte)0x05;
	
	public static final byte B_ACK = (byte)0x06;
	
	public static final byte B_BEL = (byte)0x07;
	
	public static final byte B_BS  = (byte)0x08;
	
	public static final byte B_HT  = (byte)0x09;
	
	public static final byte B_LF  = (byte)0x0A;
	
	public static final byte B_VT  = (byte)0x0B;
	
	public static final byte B_FF  = (byte)0x0C;
	
	public static final byte B_CR  = (byte)0x0D;
	
	public static final byte B_SO  = (byte)0x0E;
	
	public static final byte B_SI  = (byte)0x0F;
	
	public static final byte B_DLE = (byte)0x10;
	
	public static final byte B_DC1 = (byte)0x11;
	
	public static final byte B_DC2 = (byte)0x12;
	
	public static final byte B_DC3 = (byte)0x13;
	
	public static final byte B_DC4 = (byte)0x14;
	
	public static final byte B_NAK = (byte)0x15;
	
	public static final byte B_SYN = (byte)0x16;
	
	public static final byte B_ETB = (byte)0x17;
	
	public static final byte B_CAN = (byte)0x18;
	
	public static final byte B_EM  = (byte)0x19;
	
	public static final byte B_SUB = (byte)0x1A;
	
	public static final byte B_ESC = (byte)0x1B;
	
	public static final byte B_FS  = (byte)0x1C;
	
	public static final byte B_GS  = (byte)0x1D;
	
	public static final byte B_RS  = (byte)0x1E;
	
	public static final byte B_US  = (byte)0x1F;
	
	/*
	 * Flow control
	 */
	
	public static final int FLOW_CTL_NONE			= 0;
	
	public static final int FLOW_CTL_RTSCTS_IN		= 1;
	
	public static final int FLOW_CTL_RTSCTS_OUT		= 2;
	
	public static final int FLOW_CTL_XONXOFF_IN		= 4;
	
	public static final int FLOW_CTL_XONXOFF_OUT	= 8;
	
	/*
	 * Listener event mask bits
	 */
	
	public static final int LISTEN_DATA_AVAILABLE	= 1;
	
	public static final int LISTEN_OUTPUT_EMPTY		= 2;
	
	public static final int LISTEN_CTS				= 4;
	
	public static final int LISTEN_DSR				= 8;
	
	public static final int LISTEN_RING_INDICATOR	= 16;
	
	public static final int LISTEN_CARRIER_DETECT	= 32;
	
	public static final int LISTEN_OVERRUN_ERROR	= 64;
	
	public static final int LISTEN_PARITY_ERROR		= 128;
	
	public static final int LISTEN_FRAMING_ERROR	= 256;
	
	public static final int LISTEN_BREAK_INTERRUPT	= 512;
	
	/**
	 * All 32 bits set, which is -1 as a Java int, so it covers every listener bit above and any
	 * future one.
	 */
	public static final int LISTEN_ALL				= 0xFFFFFFFF;
	
	/*
	 * Data bits
	 */
	
	public static final int DATABITS_5 = 5;
	
	public static final int DATABITS_6 = 6;
	
	public static final int DATABITS_7 = 7;
	
	public static final int DATABITS_8 = 8;
	
	/*
	 * Stop bits
	 */
	
	public static final int STOPBITS_1 = 1;
	
	/**
	 * A code, not a count: 1.5 stop bits cannot be an int, so it is 3, while STOPBITS_2 is 2.
	 */
	public static final int STOPBITS_1_5 = 3;
	
	public static final int STOPBITS_2 = 2;
	
	/*
	 * Parity
	 */
	
	public static final int PARITY_NONE = 0;
	
	public static final int PARITY_EVEN = 2;
	
	/**
	 * ODD is 1 and EVEN is 2, the reverse of their order in this listing; compare against the
	 * constants, never the literal numbers.
	 */
	public static final int PARITY_ODD = 1;
	
	public static final int PARITY_MARK = 3;
	
	public static final int PARITY_SPACE = 4;
	
}
