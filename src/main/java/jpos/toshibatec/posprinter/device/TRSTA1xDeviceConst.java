/*
 * Holds, as interface constants, the raw control bytes, the printer command byte arrays, the
 * values that go into their parameter bytes, and the font, paper and margin sizes used to lay out
 * output. Every command array starts with one of the control bytes declared at the top. Most then
 * carry a function byte and, usually, parameter bytes; FF and CAN are sent alone. Several arrays
 * join two or more commands so that one write sends them all, for example
 * DEV_CMD_Normal_Character, which chains seven 3-byte settings (emphasis, underline, 2-color,
 * reverse, size, alignment, spacing) into 21 bytes. Interface fields are implicitly public, static
 * and final whether or not the modifiers are written, so no name here can be reassigned.
 */
package jpos.toshibatec.posprinter.device;

/**
 * Declares no methods, so a class can implement it only to use these names without the interface
 * prefix.
 */
public interface TRSTA1xDeviceConst {

	//Non-Video Glyph Device Bytes
	public static final byte DEV_NUL	= (byte) 0x00;
	/**
	 * Only some values in the 0x00 to 0x1F range are given names here, so there are gaps between
	 * them, such as 0x03 to 0x05.
	 */
	public static final byte DEV_SOH	= (byte) 0x01;
	public static final byte DEV_STX	= (byte) 0x02;
	public static final byte DEV_ACK	= (byte) 0x06;
	public static final byte DEV_BEL	= (byte) 0x07;
	public static final byte DEV_HT		= (byte) 0x09;
	public static final byte DEV_LF		= (byte) 0x0A;
	/**
	 * Sent on its own as DEV_CMD_PM_PrintAndEndPageMode.
	 */
	public static final byte DEV_FF		= (byte) 0x0C;
	public static final byte DEV_CR		= (byte) 0x0D;
	public static final byte DEV_SO		= (byte) 0x0E;
	public static final byte DEV_SI		= (byte) 0x0F;
	public static final byte DEV_DLE	= (byte) 0x10;
	public static final byte DEV_DC1	= (byte) 0x11;
	public static final byte DEV_DC4	= (byte) 0x14;
	public static final byte DEV_NAK	= (byte) 0x15;
	/**
	 * Sent on its own as DEV_CMD_PM_CancelAndEndPageMode.
	 */
	public static final byte DEV_CAN	= (byte) 0x18;
	/**
	 * Prefix of most commands below, e.g. DEV_CMD_Bold_Appoint is ESC, 0x45, 0x01.
	 */
	public static final byte DEV_ESC	= (byte) 0x1B;
	/**
	 * Prefix of the Kanji on and off commands.
	 */
	public static final byte DEV_FS		= (byte) 0x1C;
	/**
	 * Prefix of, among others, the cut, character size, reverse, HRI, bar code, ID and vertical
	 * position commands.
	 */
	public static final byte DEV_GS		= (byte) 0x1D;
	/**
	 * Prefix of the memory, transmission mode, two-side, sheet detection and logo commands near
	 * the end of this interface.
	 */
	public static final byte DEV_US		= (byte) 0x1F;

	//Initialize printer
	public static final byte[] DEV_CMD_Initialize_Printer = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x40
	};
	
	//Drawer open
	public static final byte[] DEV_CMD_Drawer_Open = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x70, 0x00, 0x0A, 0x0A
	};
	
	//Full cut
	public static final byte[] DEV_CMD_Full_Cut = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x56, 0x00
	};
	
	//Partial cut
	public static final byte[] DEV_CMD_Partial_Cut = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x56, 0x01
	};
	
	//Set line spacing
	public static final byte[] DEV_CMD_set_LineSpacing = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x33, 0x00
	};
	
	//Feed dots in vertical direction
	public static final byte[] DEV_CMD_Feed_Dots = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x4A, 0x00
	};		
	
	//Feed specified number of line
	public static final byte[] DEV_CMD_Feed_Line = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x64, 0x00
	};
	
	//Set the print position
	public static final byte[] DEV_CMD_Align_Dots = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x24, 0x00, 0x00
	};
	
	//Justification
	public static final byte[] DEV_CMD_Align_Center = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x61, 0x01
	};
	/**
	 * The three justification arrays differ only in their last byte: 0x00 for left, 0x01 for
	 * center and 0x02 for right.
	 */
	public static final byte[] DEV_CMD_Align_Right = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x61, 0x02
	};	
	/**
	 * Holds the same three bytes as the sixth of the seven commands chained in
	 * DEV_CMD_Normal_Character, so that reset also returns alignment to left.
	 */
	public static final byte[] DEV_CMD_Align_Left = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x61, 0x00
	};
	
	//Underline settings (OFF)
	public static final byte[] DEV_CMD_Underline_Cancel = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x2D, 0x00
	};
	
	//Underline settings (Underline 1 dot thick)
	public static final byte[] DEV_CMD_Underline_1dots = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x2D, 0x01
	};
	
	//Underline settings (Underline 2 dot thick)
	public static final byte[] DEV_CMD_Underline_2dots = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x2D, 0x02
	};
	
	//Emphasized (ON)
	public static final byte[] DEV_CMD_Bold_Appoint = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x45, 0x01
	};
	
	//Emphasized (OFF)
	public static final byte[] DEV_CMD_Bold_Cancel = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x45, 0x00
	};
	
	//Specify 2-color printing (ON)
	public static final byte[] DEV_CMD_2Color_Appoint = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x72, 0x01
	};
	
	//Specify 2-color printing (OFF)
	public static final byte[] DEV_CMD_2Color_Cancel = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x72, 0x00
	};
	
	//Select character font (12 x 24, 9 x 24)
	public static final byte[] DEV_CMD_Select_FontTypeA = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x4D, 0x00
	};
	/**
	 * Differs from FontTypeA only in the last byte, 0x01 instead of 0x00; the 12 x 24 and 9 x 24
	 * sizes in the heading match FONT_1_A_HALFCHAR_WIDTH and FONT_1_B_HALFCHAR_WIDTH below.
	 */
	public static final byte[] DEV_CMD_Select_FontTypeB = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x4D, 0x01
	};
	
	//Select character code page
	public static final byte[] DEV_CMD_Select_CodePage = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x74, 0x00
	};
	/**
	 * Values for the last byte of DEV_CMD_Select_CodePage. No name uses 0x01, so the list jumps
	 * from 437 at 0x00 to 850 at 0x02.
	 */
	public static final byte  CodePage_437  = (byte) 0x00;
	public static final byte  CodePage_850  = (byte) 0x02;
	public static final byte  CodePage_860  = (byte) 0x03;
	public static final byte  CodePage_863  = (byte) 0x04;
	public static final byte  CodePage_865  = (byte) 0x05;
	public static final byte  CodePage_852  = (byte) 0x06;
	public static final byte  CodePage_866  = (byte) 0x07;
	public static final byte  CodePage_857  = (byte) 0x08;
	public static final byte  CodePage_1252 = (byte) 0x09;
	public static final byte  CodePage_858  = (byte) 0x0A;

	//Intenational character set
	public static final byte[] DEV_CMD_Select_International = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x52, 0x00
	};
	/**
	 * Values for the last byte of DEV_CMD_Select_International. China and USA share 0x00, so a
	 * stored byte cannot tell which of those two names was chosen. The rest run one apart up to
	 * 0x0D.
	 */
	public static final byte  International_China        = (byte) 0x00;
	public static final byte  International_USA          = (byte) 0x00;
	public static final byte  International_France       = (byte) 0x01;
	public static final byte  International_Germany      = (byte) 0x02;
	public static final byte  International_UK           = (byte) 0x03;
	public static final byte  International_Denmark1     = (byte) 0x04;
	public static final byte  International_Sweden       = (byte) 0x05;
	public static final byte  International_Itary        = (byte) 0x06;
	public static final byte  International_Spain        = (byte) 0x07;
	public static final byte  International_Japan        = (byte) 0x08;
	public static final byte  International_Norway       = (byte) 0x09;
	public static final byte  International_Denmark2     = (byte) 0x0A;
	public static final byte  International_Spain2       = (byte) 0x0B;
	public static final byte  International_LatinAmerica = (byte) 0x0C;
	public static final byte  International_RepublicKorea= (byte) 0x0D;

	//90-degree rotated mode print (180-degree rotated print)
	public static final byte[] DEV_CMD_Rotate_Normal = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x7B, 0x00,
		TRSTA1xDeviceConst.DEV_ESC, 0x56, 0x00
	};
	/**
	 * Each rotate array packs two 3-byte commands. Only index 2 changes, 0x00 for normal and 0x01
	 * for rotated, while the trailing ESC 0x56 0x00 is identical, so choosing either array also
	 * sends that second setting.
	 */
	public static final byte[] DEV_CMD_Rotate_Rotate180 = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x7B, 0x01,
		TRSTA1xDeviceConst.DEV_ESC, 0x56, 0x00
	};
	
	//Character size
	public static final byte[] DEV_CMD_BYTE_Character_Size = new byte[]{
		TRSTA1xDeviceConst.DEV_GS, 0x21, 0x00
	};

	/**
	 * Width step N is (N - 1) shifted into the high nibble of the DEV_CMD_BYTE_Character_Size
	 * parameter, and height step N is N - 1 in the low nibble. One of each is ORed into a single
	 * byte: W_2 | H_3 = 0x10 | 0x02 = 0x12.
	 */
	public static final byte CharSize_W_1 = (byte) 0x00;
	public static final byte CharSize_W_2 = (byte) 0x10;
	public static final byte CharSize_W_3 = (byte) 0x20;
	public static final byte CharSize_W_4 = (byte) 0x30;
	public static final byte CharSize_W_5 = (byte) 0x40;
	public static final byte CharSize_W_6 = (byte) 0x50;
	public static final byte CharSize_W_7 = (byte) 0x60;
	/**
	 * Top width step. Combined with H_8 (0x07), it gives the largest size byte, 0x77.
	 */
	public static final byte CharSize_W_8 = (byte) 0x70;
	/**
	 * Written without modifiers, but as an interface field it is still public static final. ANDing
	 * keeps only the width: 0x12 & 0xF0 = 0x10, which is CharSize_W_2.
	 */
	int CharSize_W_Mask = 0xF0;
	
	public static final byte CharSize_H_1 = (byte) 0x00;
	public static final byte CharSize_H_2 = (byte) 0x01;
	public static final byte CharSize_H_3 = (byte) 0x02;
	public static final byte CharSize_H_4 = (byte) 0x03;
	public static final byte CharSize_H_5 = (byte) 0x04;
	public static final byte CharSize_H_6 = (byte) 0x05;
	public static final byte CharSize_H_7 = (byte) 0x06;
	public static final byte CharSize_H_8 = (byte) 0x07;
	/**
	 * ANDing keeps only the height: 0x12 & 0x0F = 0x02, which is CharSize_H_3.
	 */
	int CharSize_H_Mask = 0x0F;
	
	//Reversed print mode (ON)
	public static final byte[] DEV_CMD_Reverse_Appoint = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x42, 0x01
	};
	//Reversed print mode (OFF)
	public static final byte[] DEV_CMD_Reverse_Cancel = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x42, 0x00
	};

	//Normal character
	public static final byte[] DEV_CMD_Normal_Character = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x45, 0x00, 		// Emp OFF
		TRSTA1xDeviceConst.DEV_ESC, 0x2D, 0x00, 		// Underline spec. OFF
		TRSTA1xDeviceConst.DEV_ESC, 0x72, 0x00, 		// 2Color OFF
		TRSTA1xDeviceConst.DEV_GS, 0x42, 0x00, 		// Reverse OFF
		TRSTA1xDeviceConst.DEV_GS, 0x21, 0x00, 	// Char Size x1
		TRSTA1xDeviceConst.DEV_ESC, 0x61, 0x00, 	// Align Left
		TRSTA1xDeviceConst.DEV_ESC, 0x33, 0x00		// Line spacing
	};
	
	//Bit image print
	public static final byte[] DEV_CMD_PrintBitImage = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x2A
	};
	
	//Save bit image
	public static final byte[] DEV_CMD_SetBitImage = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x30, 0x00, TRSTA1xDeviceConst.DEV_US
	};
	
	//Download bit image
	public static final byte[] DEV_CMD_PrintDownloadBitImage = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x30, 0x00, TRSTA1xDeviceConst.DEV_GS, 0x2F, 0x00	
	};
	
	//Set bit image (SIMPLE:Matrix, eCAT:BNR0:n, DUO:Part Number)
	public static final int DEV_CMD_SB_POS_BItmapNumber = 2;
	/**
	 * DEV_CMD_SB_POS_BItmapNumber (2) is the index of the 0x00 after 0x30 in DEV_CMD_SetBitImage
	 * and DEV_CMD_PrintDownloadBitImage, the byte that carries the bitmap number this value
	 * bounds.
	 */
	public static final int MAX_BITMAP_NUMBER = 11;
	
	//Transmint printer ID
	public static final byte[] DEV_CMD_Transmit_PrinterID = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x49, 0
	};
	/**
	 * Same as DEV_CMD_Transmit_PrinterID except the last byte, 1 instead of 0.
	 */
	public static final byte[] DEV_CMD_Transmit_ModelID = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x49, 1
	};
	
	//Real time status transmission
	public static final byte[] DEV_CMD_RealTime_Status = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x6E, 1	//Gent( 1:Printer status )
	};
	
	//HRI settings (Set up position)
	public static final byte[] DEV_CMD_HRI_Pos = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x48, 0x00
	};
	/**
	 * Values for the last byte of DEV_CMD_HRI_Pos. BOTH is ABOVE ORed with BELOW: 0x01 | 0x02 =
	 * 0x03.
	 */
	public static final byte  HRIPos_NONE  = (byte) 0x00;
	public static final byte  HRIPos_ABOVE = (byte) 0x01;
	public static final byte  HRIPos_BELOW = (byte) 0x02;
	public static final byte  HRIPos_BOTH  = (byte) 0x03;

	//HRI settings (Font for print)
	public static final byte[] DEV_CMD_HRI_Font = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x66, 0x00
	};
	/**
	 * Values for the last byte of DEV_CMD_HRI_Font, in the same 0 and 1 order as the parameters of
	 * DEV_CMD_Select_FontTypeA and B.
	 */
	public static final byte  HRIFont_A = (byte) 0x00;
	public static final byte  HRIFont_B = (byte) 0x01;
	
	//Bar height setting
	public static final byte[] DEV_CMD_BarCode_Height = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x68, 0
	};
	
	//Print bar code
	public static final byte[] DEV_CMD_Print_BarCode = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x6B
	};
	/**
	 * Type bytes sent after DEV_CMD_Print_BarCode. They run 0x41 to 0x49 in order, then skip 0x4A,
	 * so PDF417 is 0x4B.
	 */
	public static final byte BC_UPCA    = (byte) 0x41;
	public static final byte BC_UPCE    = (byte) 0x42;
	public static final byte BC_JAN13   = (byte) 0x43;
	public static final byte BC_JAN8    = (byte) 0x44;
	public static final byte BC_CODE39  = (byte) 0x45;
	public static final byte BC_ITF     = (byte) 0x46;
	public static final byte BC_CODABAR = (byte) 0x47;
	public static final byte BC_CODE93  = (byte) 0x48;
	public static final byte BC_CODE128 = (byte) 0x49;
	public static final byte BC_PDF417  = (byte) 0x4B;

	//Set bar code thickness
	public static final byte[] DEV_CMD_BarCode_Width = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x77, 0
	};
	
	//Page mode print (Print & end page mode)
	public static final byte[] DEV_CMD_PM_PrintAndEndPageMode = new byte[] {
		TRSTA1xDeviceConst.DEV_FF
	};
	
	//Page mode print (Aboet print and end page mode)
	public static final byte[] DEV_CMD_PM_CancelAndEndPageMode = new byte[] {
		TRSTA1xDeviceConst.DEV_CAN
	};
	
	//Page mode print (Print with end page mode)
	public static final byte[] DEV_CMD_PM_Print = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x0C
	};
	
	//Page mode print (Start page mode)
	public static final byte[] DEV_CMD_PM_Start = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x4C
	};
	
	//Page mode print (End page mode)
	public static final byte[] DEV_CMD_PM_End = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x53
	};
	
	//Page mode priint (Set up print direction)
	public static final byte[] DEV_CMD_PM_Direction_LeftToRight = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x54, 0
	};
	/**
	 * The four direction arrays differ only in the last byte: 0 left-to-right, 1 bottom-to-top, 2
	 * right-to-left and 3 top-to-bottom.
	 */
	public static final byte[] DEV_CMD_PM_Direction_BottomToTop = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x54, 1
	};
	public static final byte[] DEV_CMD_PM_Direction_RightToLeft = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x54, 2
	};
	public static final byte[] DEV_CMD_PM_Direction_TopToBottom = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x54, 3
	};
	
	//Page mode print (Print area setting)
	public static final byte[] DEV_CMD_PM_SetPrintArea = new byte[] {
		TRSTA1xDeviceConst.DEV_ESC, 0x57, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	//Vertical position setting
	public static final byte[] DEV_CMD_Vertical_Dots = new byte[] {
		TRSTA1xDeviceConst.DEV_GS, 0x24, 0x00, 0x00
	};

	//Kanji mode (ON)
	public static final byte[] DEV_CMD_Kanji_On = new byte[] {
		TRSTA1xDeviceConst.DEV_FS, 0x26
	};

	//Kanji mode (OFF)
	public static final byte[] DEV_CMD_Kanji_Off = new byte[] {
		TRSTA1xDeviceConst.DEV_FS, 0x2E
	};

	//Flash memory (Select the memory type)
	public static final byte[] DEV_CMD_SelectMemoryType_SRAM  = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x33, 0x30
	};
	/**
	 * SRAM and Flash selection differ only in the last byte, 0x30 versus 0x31.
	 */
	public static final byte[] DEV_CMD_SelectMemoryType_Flash = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x33, 0x31
	};

	//Flash memory (Write allocation)
	public static final byte[] DEV_CMD_Flash_Allocation       = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x34, 0x05, 0x00
	};

	//Flash erase
	public static final byte[] DEV_CMD_Erace_FlashSector      = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x35, 0x31
	};

	//TPR transmission mode (Single mode)
	public static final byte[] DEV_CMD_Select_TPMode = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x60, 0x00
	};
	/**
	 * Values for the last byte of DEV_CMD_Select_TPMode. DEV_CMD_2ST_PrintingMode0 to 3 embed the
	 * same four values, and TRAN_MODE0 to 3 repeat them as ints.
	 */
	public static final byte DEV_CMD_TPM_SingleMode             = 0x00;
	public static final byte DEV_CMD_TPM_DoubleModeSingleCmd    = 0x01;
	public static final byte DEV_CMD_TPM_DoubleModeDoubleCmd    = 0x02;
	public static final byte DEV_CMD_TPM_DoubleModePreData      = 0x03;

	//TPS duplex paper feed (Eject paper)
	public static final byte[] DEV_CMD_TPS_Front = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x61, 0x00
	};
	/**
	 * Front and back eject differ only in the last byte, 0x00 versus 0x01.
	 */
	public static final byte[] DEV_CMD_TPS_Back  = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x61, 0x01
	};

	//DPRINT start
	public static final byte[] S_DPRINT_START = new byte[]{
		TRSTA1xDeviceConst.DEV_US, 0x62
	};

	//Upper single sheet detection (Cancel-Cancel)
	public static final byte[] DEV_CMD_UDP_FrontCancel_BackCancel = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x63, 0x00
	};

	//Upper single sheet detection (Valid-Cancel)
	public static final byte[] DEV_CMD_UDP_FrontEnable_BackCancel = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x63, 0x01
	};

	//Upper single sheet detection (Cancel-Valid)
	public static final byte[] DEV_CMD_UDP_FrontCancel_BackEnable = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x63, 0x02
	};

	//Upper single sheet detection (Valid-Valid)
	public static final byte[] DEV_CMD_UDP_FrontEnable_BackEnable = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x63, 0x03
	};

	//STM upper and lower swap setting
	public static final byte[] DEV_CMD_Swap_FrontBack_Cancel = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x64, 0x00
	};	
	/**
	 * Cancel and Enable differ only in the last byte. In the four detection arrays above, bit 0 is
	 * the front and bit 1 the back, so Valid-Valid is 0x01 | 0x02 = 0x03.
	 */
	public static final byte[] DEV_CMD_Swap_FrontBack_Enable = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x64, 0x01
	};

	//DPRINT register logo.
	public static final byte[] S_DPRINT_LOGO = new byte[]{
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x00, 0x00
	};

	//DPRINT enable logo
	public static final byte[] S_DPRINT_LOGO0_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x00, 0x00, 0x00
	};
	/**
	 * Each LOGOn_CLEAR array is US 0x65, then the logo index n (0 to 5), then two 0x00 bytes. That
	 * makes it one byte longer than S_DPRINT_LOGO.
	 */
	public static final byte[] S_DPRINT_LOGO1_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x01, 0x00, 0x00
	};
	public static final byte[] S_DPRINT_LOGO2_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x02, 0x00, 0x00
	};
	public static final byte[] S_DPRINT_LOGO3_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x03, 0x00, 0x00
	};
	public static final byte[] S_DPRINT_LOGO4_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x04, 0x00, 0x00
	};
	public static final byte[] S_DPRINT_LOGO5_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x05, 0x00, 0x00
	};
	/**
	 * Byte for byte, S_DPRINT_LOGO0_CLEAR followed by S_DPRINT_LOGO1_CLEAR, 10 bytes in one write.
	 */
	public static final byte[] S_DPRINT_BOTTOMLOGO_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x00, 0x00, 0x00, 
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x01, 0x00, 0x00
	};
	/**
	 * Indexes 2 and 3 joined the same way.
	 */
	public static final byte[] S_DPRINT_TOPLOGO_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x02, 0x00, 0x00, 
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x03, 0x00, 0x00
	};
	/**
	 * Indexes 4 and 5 joined the same way.
	 */
	public static final byte[] S_DPRINT_ERRORLOGO_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x04, 0x00, 0x00, 
		TRSTA1xDeviceConst.DEV_US, 0x65, 0x05, 0x00, 0x00
	};

	//DPRINT top and bottom logo
	public static final byte[] DEV_CMD_EnableTopBottom_Message  = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x66, 0x00
	};
	/**
	 * Flags for the last byte of DEV_CMD_EnableTopBottom_Message. Each Enable is its own bit
	 * (0x01, 0x02, 0x04) and each Disable is 0, so settings are ORed: bottom and reprint on, top
	 * off gives 0x01 | 0x00 | 0x04 = 0x05.
	 */
	public static final byte  DEV_CMD_BottomMessage_Disable = (byte) 0x00;
	public static final byte  DEV_CMD_BottomMessage_Enable = (byte) 0x01;
	public static final byte  DEV_CMD_TopMessage_Disable = (byte) 0x00;
	public static final byte  DEV_CMD_TopMessage_Enable = (byte) 0x02;
	public static final byte  DEV_CMD_ReprintMessage_Disable = (byte) 0x00;
	public static final byte  DEV_CMD_ReprintMessage_Enable = (byte) 0x04;

	//STM print mode
	public static final byte[] DEV_CMD_2ST_PrintingMode0 = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x60, 0x00,
		TRSTA1xDeviceConst.DEV_US, 0x66, 0x00
	};
	/**
	 * Each PrintingMode array is DEV_CMD_Select_TPMode with mode 0x00 to 0x03, followed by
	 * DEV_CMD_EnableTopBottom_Message with 0x00. Choosing a mode this way therefore also turns all
	 * three messages off.
	 */
	public static final byte[] DEV_CMD_2ST_PrintingMode1 = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x60, 0x01,
		TRSTA1xDeviceConst.DEV_US, 0x66, 0x00
	};
	public static final byte[] DEV_CMD_2ST_PrintingMode2 = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x60, 0x02,
		TRSTA1xDeviceConst.DEV_US, 0x66, 0x00
	};
	public static final byte[] DEV_CMD_2ST_PrintingMode3 = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x60, 0x03,
		TRSTA1xDeviceConst.DEV_US, 0x66, 0x00
	};

	//Printing and parameter setting of 2-side mode
	//S_BACKDPRINT_DATA will transfer variable params(paper dimensiotn, etc).

	public static final byte[] S_BACKDPRINT_DATA = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x68
	};

	//TPS duplex paper feed (2Side Duplex Start)
	public static final byte[] S_BACKDPRINT_START = new byte[]{
		TRSTA1xDeviceConst.DEV_US, 0x68,
		
	};

	//TPS duplex paper feed (2Side Duplex End)
	public static final byte[] S_BACKDPRINT_END = new byte[]{
		TRSTA1xDeviceConst.DEV_US, 0x68,
		
	};	

	//Clear 2-side mode information
	public static final byte[] S_BACKDPRINT_CLEAR = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x68,
		TRSTA1xDeviceConst.DEV_US, 0x68
	};

	//Minimum remaining single sheet setting
	public static final byte[] DEV_CMD_2ST_MinRecLine = new byte[] {
		TRSTA1xDeviceConst.DEV_US, 0x69, 0x00, 0x00
	};

	//Font type
	public static int FONT_TYPE_A = 1;
	/**
	 * Numbered from 1, so these are not the 0x00 and 0x01 parameter bytes of
	 * DEV_CMD_Select_FontTypeA and B.
	 */
	public static int FONT_TYPE_B = 2;

	//Printable dimensions
	public static int FONT1A_80MM_RECWIDTH = 576;
	/**
	 * Font 1 widths equal the group 1 graphic widths. At 12 dots per half-width cell, Font 1A fits
	 * 576 / 12 = 48 cells on 80 mm and 432 / 12 = 36 on 58 mm.
	 */
	public static int  FONT1B_80MM_RECWIDTH = 576;
	public static int FONT1A_58MM_RECWIDTH = 432;
	/**
	 * At 9 dots per cell, Font 1B fits 432 / 9 = 48 cells here and 576 / 9 = 64 on 80 mm.
	 */
	public static int  FONT1B_58MM_RECWIDTH = 432;
	/**
	 * Font 2A widths are exact multiples of its 13-dot cell: 546 / 13 = 42, and on 58 mm 416 / 13
	 * = 32.
	 */
	public static int FONT2A_80MM_RECWIDTH = 546;
	public static int  FONT2B_80MM_RECWIDTH = 560;
	public static int FONT2A_58MM_RECWIDTH = 416;
	/**
	 * At 10 dots per cell, 420 / 10 = 42 half-width Font 2B characters.
	 */
	public static int  FONT2B_58MM_RECWIDTH = 420;

	//Printable dimensions (Graphic)
	public static int GRAPHIC1_80MM_RECWIDTH = 576; //Dot width = 72mm(80mm class) / 48mm(58mm class)
	public static int GRAPHIC1_58MM_RECWIDTH = 432;
	/**
	 * Group 2 graphic widths are 560 and 424. Of the Font 2 text widths, only 80 mm Font 2B (560)
	 * equals the graphic width; the others are narrower.
	 */
	public static int GRAPHIC2_80MM_RECWIDTH = 560;
	public static int GRAPHIC2_58MM_RECWIDTH = 424;

	// Character width/height (Font1A Horizontal Enlarge Normal)
	public static int FONT_1_A_HALFCHAR_WIDTH = 12;
	/**
	 * The half-width cell is 12 x 24; the em-size cell is twice as wide at 24 x 24.
	 */
	public static int FONT_1_A_HALFCHAR_HEIGHT = 24;
	public static int FONT_1_A_EMSIZECHAR_WIDTH = 24;
	public static int FONT_1_A_EMSIZECHAR_HEIGHT = 24;
	/**
	 * A 27-dot pitch leaves 27 - 24 = 3 dots between 24-dot rows.
	 */
	public static int FONT_1_A_DEFAULT_LINESPACING = 27;
	
	// Character width/height (Font1B Horizontal Enlarge Normal)
	public static int FONT_1_B_HALFCHAR_WIDTH = 9;
	public static int FONT_1_B_HALFCHAR_HEIGHT = 24;
	/**
	 * The em-size cell stays 24 wide, so for Font 1B it is not double the 9-dot half width.
	 */
	public static int FONT_1_B_EMSIZECHAR_WIDTH = 24;
	public static int FONT_1_B_EMSIZECHAR_HEIGHT = 24;
	public static int FONT_1_B_DEFAULT_LINESPACING = 27;
					
	// Character width/height (Font2A Horizontal Enlarge Normal)
	public static int FONT_2_A_HALFCHAR_WIDTH = 13;
	public static int FONT_2_A_HALFCHAR_HEIGHT = 28;
	public static int FONT_2_A_EMSIZECHAR_WIDTH = 28;
	public static int FONT_2_A_EMSIZECHAR_HEIGHT = 28;
	/**
	 * Font 2 cells are 28 high, so a 34-dot pitch leaves 6 dots between rows.
	 */
	public static int FONT_2_A_DEFAULT_LINESPACING = 34;
	
	// Character width/height (Font2B Horizontal Enlarge Normal)
	public static int FONT_2_B_HALFCHAR_WIDTH = 10;  		// 560 / 56 = 10
	public static int FONT_2_B_HALFCHAR_HEIGHT = 28;
	public static int FONT_2_B_EMSIZECHAR_WIDTH = 28;		// 560 / 28 = 20
	public static int FONT_2_B_EMSIZECHAR_HEIGHT = 28;
	public static int FONT_2_B_DEFAULT_LINESPACING = 34;

	/**
	 * The back-side top margin is three times the front: 140 x 3 = 420.
	 */
	public static int FRONT_SIDE_TOP_MARGIN = 140;
	public static int BACK_SIDE_TOP_MARGIN  = 420;
	/**
	 * Far larger than the widest width constant above, 576.
	 */
	public static int SIDE_WAYS_MAX_WIDTH  = 2000;

	// For Device Driver
	public static int TRAN_NORMAL	= 0x05;			// Normal
	/**
	 * TRAN_MODE0 to 3 equal DEV_CMD_TPM_* 0x00 to 0x03 as ints. TRAN_MODED (0x04) and TRAN_NORMAL
	 * (0x05) continue the numbering past those four byte values.
	 */
	public static int TRAN_MODE0	= 0x00;			// TPM_SingleMode             
	public static int TRAN_MODE1	= 0x01;	     	// TPM_DoubleModeSingleCmd                  
	public static int TRAN_MODE2	= 0x02;			// TPM_DoubleModeDoubleCmd
	public static int TRAN_MODE3	= 0x03;			// TPM_DoubleModePreData
	public static int TRAN_MODED	= 0x04;	     	// DPrint

	public static int UDP_SEQNO_LEN = 4;

    /**
     * Stored as a one-element byte array holding 0x01, not as a single byte.
     */
    public static byte[] PRINTER_MODELID_GENT		= new byte[]{(byte)0x01};		//Model ID of GEnt
}
