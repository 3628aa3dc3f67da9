/*
 * Gathers the service's shared constants: profile property names with their default strings,
 * exception code strings, raw command byte sequences, LIUST-53 geometry tables indexed by screen
 * mode 0 to 4, character-set and control-character numbers, and masks for a tagged character value
 * whose top four bits carry a type and whose low 16 bits carry the code.
 */
package jpos.toshibatec.linedisplay.services;

public interface LineDisplayServiceConst {

	// Profile-related properties of LineDisplay service
	// jpos.xml -> LineDisplay section
	// constant xxxxxx_PROP_NAME gives the node <xxxxxx> name in
	// jpos.xml
	// Constant xxxxxx_DEFAULT gives the default value for <xxxxxx>
	// in case <xxxxxx> isn't found in jpos.xml
	public static final String DEVICE_NAME_TECLineDisplay = "TECLineDisplay";
	public static final String DEVICE_NAME_TECLineDisplayEx = "TECLineDisplayEx";
	// <PortName> tag
	public static final String PORT_NAME_PROP_NAME = "portName";
	public static final String PORT_NAME_DEFAULT = "COM4";
	// <BaudRate> tag
	public static final String BAUDRATE_PROP_NAME = "baudRate";
	public static final String BAUDRATE_9600 = "9600";
	public static final String BAUDRATE_19200 = "19200";
	public static final String BAUDRATE_115200 = "115200";
	/**
	 * Same string as BAUDRATE_9600; the two literals are kept equal by hand.
	 */
	public static final String BAUDRATE_DEFAULT = "9600";
	
	// <Country> tag
	public static final String COUNTRY_CODE_PROP_NAME = "countryCode";
	public static final String COUNTRY_CODE_DEFAULT = "2";
	
	//<DeviceBus> tag
	public static final String DEVICE_BUS_PROP_NAME = "deviceBus";
	public static final String DEVICE_BUS_RS232C = "RS232C";
	public static final String DEVICE_BUS_DEFAULT = "RS232C";
	
	// <ModeName> tag is added for supporting different kinds of Display Devices
	public static final String MODEL_NAME_PROP_NAME = "modelName";
	public static final String MODEL_NAME_LIUSTA10 = "LIUST-A10";
	public static final String MODEL_NAME_LIUST53 = "LIUST-53";
	public static final String MODEL_NAME_WD111 = "WD-111";
	public static final String MODEL_NAME_LIUSTC10 = "LIUST-C10BI";
	/**
	 * Same string as MODEL_NAME_LIUSTA10, kept in step by hand.
	 */
	public static final String MODEL_NAME_DEFAULT = "LIUST-A10";
	
	// <BatteryModeBrightness> tag
	public static final String BAT_MODE_BRIGHTNESS_PROP_NAME = "batteryModeBrightness";
	public static final String BAT_MODE_BRIGHTNESS_DEFAULT = "60";

    

    /**
     * Exception code strings step by 100, one per category named beside it.
     */
    public static final String EXCEPTION_CN_DS = "000"; //DEVICE_SETTING 
    public static final String EXCEPTION_CN_DR = "100"; //DEVICE_RESPONSE
    public static final String EXCEPTION_CN_HW = "200"; //PHYSICAL_HARDWARE
    public static final String EXCEPTION_CN_ET = "300"; //ERROR_TIMEOUT
	
	// Command for LineDisplay
    public static final byte[] CMD_BACK_SPACE_WITHOUT_DELETING = {0x08};
    public static final byte[] CMD_LINE_FEED = {0x0A};
    public static final byte[] CMD_FORM_FEED = {0x0C};
    public static final byte[] CMD_CARRIAGE_RETURN = {0x0D};
    public static final byte[] CMD_CLEAR_DISPLAY = {0x1B, 0x5B, 0x32, 0x4A};
    public static final byte[] CMD_HOME_POSITION = {0x1B, 0x5B, 0x48};
    public static final byte[] CMD_DELETE_TO_END_OF_LINE = {0x1B, 0x5B, 0x30, 0x4B};
    /**
     * The three sequences differ only in their last byte and are picked by index 0 to 2.
     */
    public static final byte[][] CMD_CURSOR_TYPE = {{0x1B, 0x5C, 0x3F, 0x4C, 0x43, 0X30}, 
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x43, 0X31}, 
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x43, 0X32}};
    /**
     * Indexed by screen mode 0 to 4 like the geometry tables; modes 0 and 1 send identical
     * sequences.
     */
    public static final byte[][] CMD_SCREEN_MODE = {{0x1B, 0x5C, 0x3F, 0x4C, 0x53, 0x31},
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x53, 0x31},
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x53, 0x32},
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x53, 0x33},
                      {0x1B, 0x5C, 0x3F, 0x4C, 0x53, 0x35}};
    /**
     * Only the fixed head of each command is stored here; these arrays carry no parameters.
     */
    public static final byte[] CMD_DEFINE_GLYPH_HEAD = {0x1B, 0x5C, 0x3F, 0x4C, 0x57};//Define user-specified characters.
    public static final byte[] CMD_DISPLAY_BITMAP_HEAD = {0x1B, 0x5C, 0x3F, 0x4C, 0x47};
    /**
     * These are char arrays, unlike the byte[] commands above, so sending them as bytes needs a
     * conversion.
     */
    public static final char[] CMD_CHARACTER_BLINK = {0x1B, 0x5B, 0x35, 0x6D};
	public static final char[] CMD_CHARACTER_ERVERSE = {0x1B, 0x5B, 0x37, 0x6D};
	public static final char[] CMD_CHARACTER_NORMAL = {0x1B, 0x5B, 0x30, 0x6D};
	public static final String STR_ESC = "\u001b";
	public static final char[] CMD_ESC_BITMAP_START = {0x1B, 0X7C};
	public static final char CMD_ESC_BITMAP_END = 0x42;
	public static final char[] CMD_ESC_BLINK = {0x1B, 0X7C, 0X6B, 0X43};
	public static final char[] CMD_ESC_REVERSE = {0x1B, 0X7C, 0X72, 0X76, 0X43};
	public static final char[] CMD_ESC_NORMAL = {0x1B, 0X7C, 0x4E};
	/**
	 * Exactly CMD_ESC_BLINK followed by CMD_ESC_REVERSE, so a change to either must be repeated
	 * here.
	 */
	public static final char[] CMD_ESC_BLINK_REVERSE = {0x1b, 0x7c, 0x6b, 0x43, 0x1b, 0x7c, 0x72, 0x76, 0x43};
	// initial CapCursorType bit flags
	public static final int INIT_PROP_CAP_CURSOR_TYPE_LIUST53 = 72;
	

    // Toshiba device row {0,1,2,3,4}
    public static final int[] DEVICE_ROW_LIUST53 = {8, 8, 3, 2, 4};
    
    // Toshiba device column {0,1,2,3,4}
    public static final int[] DEVICE_COLUMN_LIUST53 = {42, 42, 32, 20, 32};
    
    //Glyph(character image) resolution {0,1,2,3,4}
    public static final int[] GLYPH_WIDTH_LIUST53 = {5, 5, 8, 12, 8};
    /**
     * Same per-mode values as LIUST53_DEVICE_COLUMN_SIZE and LIUST53_DEVICE_ROW_SIZE in the image
     * buffer class, but held in separate arrays, so an edit must be made in both places.
     */
    public static final int[] GLYPH_HEIGHT_LIUST53 = {7, 7, 16, 24, 16};
    //A list of user-specified characters 0x20-0xFF and Jis code for 8140-EAFC
    public static final String[] GLYPH_LIST_LIUST53 = {"20-FF", "0020-00FF,8140-EAFC"};
    
  //Character image size {0,1,2,3,4}
    public static final int[]  CHARA_WIDTH_LIUST53 = GLYPH_WIDTH_LIUST53;
    /**
     * CHARA_WIDTH_LIUST53 and CHARA_HEIGHT_LIUST53 refer to the same array objects as the GLYPH
     * ones, so writing an element through either name changes both.
     */
    public static final int[]  CHARA_HEIGHT_LIUST53 = GLYPH_HEIGHT_LIUST53;

    //Horizontal spacing {0,1,2,3,4}
    public static final int[]  CHARA_H_SPACE_LIUST53 = {1, 1, 0, 0, 0};

    //Vertical spacing {0,1,2,3,4}
    public static final int[]  CHARA_V_SPACE_LIUST53 = {1, 1, 8, 8, 0};
    
    public static final int CHARACTER_SET_ASCII = 998;
    
    public static final int CHARACTER_SET_SHIFT_JIS = 932;
    
    /**
     * Equal to the char codes of '\r' and '\n', and to the single bytes in CMD_CARRIAGE_RETURN and
     * CMD_LINE_FEED.
     */
    public static final int CHARA_CODE_CARRIAGE_RETURN = 13;
    
    public static final int CHARA_CODE_LINE_FEED = 10;

    public static final int DISP_DIO_COUNTRYCODE = 103;
    
    public static final String COUNTRY_CODE_STR_CONVERT = "StringConvertion";
    
    /**
     * Type tags occupy the top four bits with values 1 to 5, so (v & TYPEMASK) == FIRST_BYTE_KANJI
     * selects one type.
     */
    public static final int NORMAL_ASCII_CHAR = 0x10000000; //ASCII
    
    public static final int FIRST_BYTE_KANJI = 0x20000000;

    public static final int TWO_BYTE_KANJI_END = 0x30000000;
    
    public static final int FOUR_BYTE_KANJI_SECOND = 0x40000000;

    public static final int KANJI_INVALID = 0x50000000;
    
    /**
     * Has the same value as TYPEMASK, so v & KANJIDATAEXIST is nonzero for any tagged value.
     */
    public static final int KANJIDATAEXIST = 0xF0000000;
    
    public static final int TYPEMASK = 0xF0000000;

    /**
     * CHARMASK keeps the low 16 bits, THIRDMASK bits 8 to 15 and FOUTHASK bits 0 to 7; for
     * 0x20008140 these give 0x8140, 0x8100 and 0x40.
     */
    public static final int CHARMASK = 0x0000FFFF;

    public static final int THIRDMASK = 0x0000FF00;
    
    public static final int FOUTHASK = 0x000000FF;
 
}
