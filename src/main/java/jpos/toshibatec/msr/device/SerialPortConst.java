/*
 * Defines constants for the serial port handlers: the ASCII control bytes 0x00 to 0x1F,
 * flow-control modes, LISTEN_* event masks that setRecvListener tests bit by bit, and codes for
 * data bits, stop bits and parity. MSRTFTST76PortHandler implements this interface so it can use
 * these names unqualified.
 */
package jpos.toshibatec.msr.device;

/**
 * シリアルポート操作で必要な定数の定義
 */
public interface SerialPortConst {

	//Ascii定数
	public static final		byte	B_NUL	= 0x00;
	public static final		byte	B_SOH	= 0x01;
	public static final		byte	B_STX	= 0x02;
	public static final		byte	B_ETX	= 0x03;
	public static final		byte	B_EOT	= 0x04;
	public static final		byte	B_ENQ	= 0x05;
	public static final		byte	B_ACK	= 0x06;
	public static final		byte	B_BEL	= 0x07;
	public static final		byte	B_BS	= 0x08;
	public static final		byte	B_HT	= 0x09;
	public static final		byte	B_LF	= 0x0A;
	public static final		byte	B_VT	= 0x0B;
	public static final		byte	B_FF	= 0x0C;
	public static final		byte	B_CR	= 0x0D;
	public static final		byte	B_SO	= 0x0E;
	public static final		byte	B_SI	= 0x0F;
	public static final		byte	B_DLE	= 0x10;
	public static final		byte	B_DC1	= 0x11;
	public static final		byte	B_DC2	= 0x12;
	public static final		byte	B_DC3	= 0x13;
	public static final		byte	B_DC4	= 0x14;
	public static final		byte	B_NAK	= 0x15;
	public static final		byte	B_SYN	= 0x16;
	public static final		byte	B_ETB	= 0x17;
	public static final		byte	B_CAN	= 0x18;
	public static final		byte	B_EM	= 0x19;
	public static final		byte	B_SUB	= 0x1A;
	public static final		byte	B_ESC	= 0x1B;
	public static final		byte	B_FS	= 0x1C;
	public static final		byte	B_GS	= 0x1D;
	public static final		byte	B_RS	= 0x1E;
	public static final		byte	B_US	= 0x1F;


	/**
	 * Each mode is a separate bit, so input and output modes can be ORed into the single value
	 * passed to setFlowControlMode.
	 */
	public static final int FLOW_CTL_NONE = 0;
	public static final int FLOW_CTL_RTSCTS_IN = 1;
	public static final int FLOW_CTL_RTSCTS_OUT = 2;
	public static final int FLOW_CTL_XONXOFF_IN = 4;
	public static final int FLOW_CTL_XONXOFF_OUT = 8;

	/**
	 * Each mask is a distinct power of two, so flags combine with |; for example, LISTEN_DSR |
	 * LISTEN_CTS is 12.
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
	/**
	 * -1 has every bit set, so each LISTEN_* test in setRecvListener passes and all ten
	 * notifications turn on.
	 */
	public static final int LISTEN_ALL = -1;

	public static final int DATABITS_5 = 5;
	public static final int DATABITS_6 = 6;
	public static final int DATABITS_7 = 7;
	public static final int DATABITS_8 = 8;

	public static final int STOPBITS_1 = 1;
	/**
	 * 1.5 stop bits cannot be held in an int, so that setting is coded as 3, after the codes 1 and
	 * 2.
	 */
	public static final int STOPBITS_1_5 = 3;
	public static final int STOPBITS_2 = 2;

	public static final int PARITY_NONE = 0;
	public static final int PARITY_EVEN = 2;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_MARK = 3;
	public static final int PARITY_SPACE = 4;

}
