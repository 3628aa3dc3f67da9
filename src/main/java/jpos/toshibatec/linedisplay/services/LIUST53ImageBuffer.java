/*
 * Converts a copied Windows BMP file into packed 1-bit rows for the LIUST-53 display and maps
 * between pixel coordinates and character cells. Header fields are read little-endian at fixed
 * offsets through byteToLong. getImageDataForLIUST53 counts one bit per pixel, so its output is
 * meaningful only where isBitmap and isBitmapColor2 hold, and it expects the width and absolute
 * height that getBitmapWidth and getBitmapHeight report. The static helpers share six tables
 * indexed by screen mode 0 to 4, where each cell is a glyph of COLUMN_SIZE by ROW_SIZE pixels
 * separated by H_SPACE and V_SPACE gaps.
 */
package jpos.toshibatec.linedisplay.services;

import jpos.LineDisplayConst;

public class LIUST53ImageBuffer implements LineDisplayConst{
    
    /**
     * Standard BMP header offsets: pixel data start at 10, width at 18, signed height at 22 and
     * bits per pixel at 28.
     */
    private static final int BITMAP_OFFSET_INDEX = 10;
    private static final int BITMAP_PIXEL_SIZE_INDEX = 28;
    private static final int BITMAP_WIDTH_INDEX = 18;
    private static final int BITMAP_HEIGHT_INDEX = 22;

    //Toshiba device column size {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_COLUMN_SIZE = {5, 5, 8, 12, 8};

    //Toshiba device left margin {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_LEFT_MARGIN = {2, 2, 0, 8, 0};

    //Toshiba device row size {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_ROW_SIZE = {7, 7, 16, 24, 16};

    //Toshiba device top margin {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_TOP_MARGIN = {1, 1, 0, 4, 0};

    //Toshiba device Horizontal space {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_H_SPACE = {1, 1, 0, 0, 0};

    //Toshiba device Vertical space {0,1,2,3,4}
    private static final int[] LIUST53_DEVICE_V_SPACE = {1, 1, 8, 8, 0};

    /**
     * Null only after the no-argument constructor, since no other code assigns it, and every
     * instance method checks for that before reading.
     */
    private byte[] data = null;

    public LIUST53ImageBuffer(){
	data = null;
    }

    public LIUST53ImageBuffer(byte[] imagedata ){
	// Copies the caller's array, so later changes to it do not reach this buffer; a null argument
	// throws NullPointerException.
	data = new byte[imagedata.length];
	for(int i=0; i<imagedata.length; i++){
	    data[i] = imagedata[i];
	}
    }
    
    //if data is bitmap return true, else return false;
    public boolean isBitmap(){
	// An array shorter than two bytes throws ArrayIndexOutOfBoundsException here instead of
	// returning false.
	if (data != null && data[0] == 'B' && data[1] == 'M')
	    return true;
	else
	    return false;
    }

    public boolean isBitmapColor2(){
	byte[] tempbytes2 = new byte[2];

	if(data != null){
	    for(int i=0; i<2; i++){
		tempbytes2[i] = data[BITMAP_PIXEL_SIZE_INDEX + i];
	    }
	    // True only for a bit count of exactly 1, that is, a two-colour image.
	    long pixelsize = byteToLong(tempbytes2, 0, 2);

	    if(pixelsize == 1)
		return true;
	    else
		return false;
	}else{
	    return false;
	}
    }

    //get image width
    public int getBitmapWidth(){
	byte[] tempbytes4 = new byte[4];
		
	if(data != null){
	    for(int i=0; i<4; i++){
		tempbytes4[i] = data[BITMAP_WIDTH_INDEX + i];
	    }
			
	    // Example: bytes 0x40 0x00 0x00 0x00 at offset 18 give a width of 64.
	    return (int)byteToLong(tempbytes4, 0, 4);
	}else{
		    return 0;
	}
    }

    //get image height
    public int getBitmapHeight(){
	byte[] tempbytes4 = new byte[4];
	int tempheight = 0;
		
	if(data != null){
	    for(int i=0; i<4; i++){
		tempbytes4[i] = data[BITMAP_HEIGHT_INDEX + i];
	    }
			
	    tempheight = (int)byteToLong(tempbytes4, 0, 4);
	    // The height field is signed: bytes F0 FF FF FF read as 0xFFFFFFF0, cast to int give -16
	    // (rows stored top-down), and are returned as 16.
	    return Math.abs(tempheight);
	}else{
	    return 0;
	}

    }

    public byte[] getImageDataForLIUST53(int imageWidth, int imageHeight){
	int deletebytes = 0; // delete bytes
	byte[] tempbytes4 = new byte[4];

	// Callers must pass dimensions no larger than the header's, because larger ones index past the
	// end of data.
	if (data == null || imageWidth == 0 || imageHeight == 0)
	    return null;

	for(int i=0; i<4; i++){
	    tempbytes4[i] = data[BITMAP_OFFSET_INDEX + i];
	}
	int offset = (int)byteToLong(tempbytes4, 0, 4);
	// Everything after the header offset is treated as pixel rows, including any trailing bytes.
	int imagesize = data.length - offset;

	byte[] imagebytes = new byte[imagesize];

	//copy pixel data starting at offset
	for(int i=0; i<imagesize; i++){
	    imagebytes[i] = data[offset+i];
	}

	int byteofline; //1 line byte size without deletebytes;

	//compute the bytes of 1 line
	if( (imageWidth % 8) != 0){
	    // Bytes per row round up: width 20 needs 3 bytes and width 16 needs 2.
	    byteofline = imageWidth / 8 + 1;
	}else{
	    byteofline = ( imageWidth / 8 );
	}

	//if the number of bytes of 1 line is'nt multiply of 4 , there are delete bytes for each line
	if( (byteofline % 4) != 0){
	    // BMP pads each row to a multiple of 4 bytes, so width 20 (3 bytes) carries 1 padding byte
	    // per row.
	    deletebytes = 4 - (byteofline % 4); 
	}

	int initpos = byteofline;
	int deletepos = deletebytes;
	// Compacts rows in place: pass i shifts everything after the first i+1 rows left by
	// deletebytes, dropping row i's padding, and deletepos counts the bytes already removed so the
	// copy length shrinks. With deletebytes 0, each copy writes a byte onto itself.
	for(int i=0; i<imageHeight; i++){
	    //shift all the bits of the array ,to delete the deletebytes
	    for(int j=0; j<(imagesize - initpos - deletepos); j++){
		imagebytes[initpos+j] = imagebytes[initpos+deletebytes+j]; 
	    }

	    initpos = initpos + byteofline;
	    deletepos  =  deletepos + deletebytes;
	}	// end of for
	byte[] retbytes = new byte[(byteofline*imageHeight)];

	//tempheight is used for whether display image upturned or normal
	int tempheight = 0; 
	for(int i=0; i<4; i++){
	    tempbytes4[i] = data[BITMAP_HEIGHT_INDEX + i];
	}	
	tempheight = (int)byteToLong(tempbytes4, 0, 4);
			
	//if the height is great than 0 ,that means the origin of image axis 
	//isn't in the top-left corner ,but bottom-left corner
	if(tempheight > 0){
	    for(int row=0; row<imageHeight; row++){
		for(int col=0; col<byteofline; col++){
		    retbytes[row*byteofline + col] = imagebytes[(byteofline * imageHeight) - (byteofline * row) - byteofline + col];
		}
	    }	
	}else{
	    //rows are already top-down, copy as is
	    for(int i=0; i<retbytes.length; i++){
		retbytes[i] = imagebytes[i] ;
	    }
	}
	    
	int bitmask = 0xFF;
	// offbit is the count of unused low bits in each row's last byte. Width 20 gives 20%8=4, so
	// offbit is 4 and the mask is 0xFF<<4, which after the byte cast keeps the top 4 pixels. A
	// width that is a multiple of 8 gives offbit 8 and leaves the mask at 0xFF.
	int offbit = 8 - (imageWidth % 8);

	if (offbit != 8)
	    bitmask = bitmask << offbit;

	for(int i=0; i<retbytes.length; i++){
	    //invert the bits of image,beacause 1 means white in the image of bmp
	    retbytes[i] = (byte)((~retbytes[i]) & 0xff);;

	    // Only the last byte of each row is masked, clearing the pad bits that the inversion
	    // turned to 1.
	    if( (i + 1) %  byteofline == 0){
	        retbytes[i] = (byte)(retbytes[i] & bitmask);
	    }
	}
	    
	//return the result
	return retbytes;
    }

    //get image X Coordinate
    public static int getPositionXForWindow(int alignmentX, int column, int screenmode, int imageWidth){
	int positionX = 0;
	// -1: left, -2: center, -3: right; any other value is an absolute position
	if (alignmentX != -1
	    && alignmentX != -2
	    && alignmentX != -3) {

	    // Any other value is an absolute pixel position and passes through unchanged, without
	    // range checks.
	    return alignmentX;
	}
	// The cell pitch is glyph width plus gap, with no left margin, unlike getPositionXForDevice.
	// For mode 0, column 2 and image width 4, the base is 2*6=12; centre gives 12+2-2=12 and right
	// gives 12+5-4=13.
	positionX = column * (LIUST53_DEVICE_COLUMN_SIZE[screenmode] +  LIUST53_DEVICE_H_SPACE[screenmode]);

	if(alignmentX == -2){
	    positionX = positionX + (LIUST53_DEVICE_COLUMN_SIZE[screenmode] / 2) - (imageWidth / 2);
	}else if(alignmentX == -3){
	    positionX = positionX + (LIUST53_DEVICE_COLUMN_SIZE[screenmode]) - (imageWidth);
	}

	return positionX;
    }

    //get image Y Coordinate
    public static int getPositionYForWindow(int alignmentY, int row, int screenmode, int imageHeight){
	int positionY = 0;
	// -1: top, -2: center, -3: bottom; any other value is an absolute position
	if (alignmentY != -1
	    && alignmentY != -2
	    && alignmentY != -3) {
		
	    return alignmentY;
	}
	// Same scheme vertically: for mode 2, row 1 and height 10, the base is 1*(16+8)=24; centre
	// gives 24+8-5=27 and bottom gives 24+16-10=30.
	positionY = row * (LIUST53_DEVICE_ROW_SIZE[screenmode] +  LIUST53_DEVICE_V_SPACE[screenmode]);

	if(alignmentY == -2){
	    positionY = positionY + (LIUST53_DEVICE_ROW_SIZE[screenmode] / 2) - (imageHeight / 2);
	}else if(alignmentY == -3){
	    positionY = positionY + (LIUST53_DEVICE_ROW_SIZE[screenmode]) - (imageHeight);
	}

	return positionY;
    }

    public static boolean isBitmapDisplay(int imagePosX, int imagePosY, int imageWidth, int imageHeight, int windowRows, int windowColumns, int screenmode){
	boolean flag = true;
		// Rejects empty windows and modes outside 0 to 4 before indexing the tables; the other
		// static helpers index the tables without this check.
		if (windowRows < 1 || windowColumns < 1 || !(0<=screenmode && screenmode <= 4)) {
			flag = false;
			return flag;
		}
		// A window spans n cells and n-1 gaps, so mode 0 with 42 columns and 8 rows is
		// 42*5+41*1=251 by 8*7+7*1=63 pixels.
		int windowWidth = windowColumns * LIUST53_DEVICE_COLUMN_SIZE[screenmode] + (windowColumns - 1) * LIUST53_DEVICE_H_SPACE[screenmode];
		int windowHeight = windowRows * LIUST53_DEVICE_ROW_SIZE[screenmode] + (windowRows - 1) * LIUST53_DEVICE_V_SPACE[screenmode];

		// Every check runs and any failure leaves flag false; an image exactly touching the right
		// or bottom edge still fits.
		if(imagePosX < 0){
		    flag = false;
		}
		if ((imagePosX + imageWidth) > windowWidth){
		    flag = false;
		}
		if(imagePosY < 0){
		    flag = false;
		}
		if((imagePosY + imageHeight) > windowHeight){
		    flag = false;
	}
		return flag;
    }

    //get image X coordinate
    public static int getPositionXForDevice(int column, int screenmode){
	int positionX = 0;
	// Adds the device margin, so in mode 3 column 1 starts 8+1*(12+0)=20 pixels from the left.
	positionX = LIUST53_DEVICE_LEFT_MARGIN[screenmode] + column * (LIUST53_DEVICE_COLUMN_SIZE[screenmode] + LIUST53_DEVICE_H_SPACE[screenmode]);
	return positionX;
    }

    //get image Y coordinate
    public static int getPositionYForDevice(int row, int screenmode){
	int positionY = 0;
	positionY = LIUST53_DEVICE_TOP_MARGIN[screenmode] + row * (LIUST53_DEVICE_ROW_SIZE[screenmode] + LIUST53_DEVICE_V_SPACE[screenmode]);
	return positionY;
    }

    public static int getBitmapStartColumn(int posX, int screenmode){
	int column = 0;
	int temp1 = 0;
	int temp2 = 0;
	// A position in the gap after a cell counts toward the next cell. In mode 0 (pitch 6), posX 11
	// gives 11/6=1 remainder 5, which is not below 5, so column 2, while posX 7 gives column 1.
	// Modes with no gap always take the quotient.
	temp1 = posX / (LIUST53_DEVICE_COLUMN_SIZE[screenmode] + LIUST53_DEVICE_H_SPACE[screenmode]);
	temp2 = posX % (LIUST53_DEVICE_COLUMN_SIZE[screenmode] + LIUST53_DEVICE_H_SPACE[screenmode]);
	if(temp2 < LIUST53_DEVICE_COLUMN_SIZE[screenmode]){
	    column = temp1;
	}else{
	    column = temp1+1;
	}
	return column;
    }

    public static int getBitmapStartRow(int posY,  int screenmode){
	int row = 0;
	int temp1 = 0;
	int temp2 = 0;
	// Mode 2 has pitch 24, so posY 20 lies in the 8-pixel gap after row 0 and the result is row 1.
	temp1 = posY / (LIUST53_DEVICE_ROW_SIZE[screenmode] + LIUST53_DEVICE_V_SPACE[screenmode]);
	temp2 = posY % (LIUST53_DEVICE_ROW_SIZE[screenmode] + LIUST53_DEVICE_V_SPACE[screenmode]);
	if(temp2 < LIUST53_DEVICE_ROW_SIZE[screenmode]){
	    row = temp1;
	}else{
	    row = temp1+1;
	}
	return row;
    }

    public static int getBitmapColumnSize(int posX, int width,  int screenmode){
	int startColumn = getBitmapStartColumn(posX,  screenmode);
	// posX+width is one past the last pixel; when it falls exactly on a pitch boundary or in a
	// gap, the last touched cell is the one before. In mode 0 from posX 0, widths 5 and 6 both
	// give 1 column and width 7 gives 2.
	int endColumn = getBitmapStartColumn(posX + width,  screenmode);
	int temp = (posX + width) % (LIUST53_DEVICE_COLUMN_SIZE[screenmode] + LIUST53_DEVICE_H_SPACE[screenmode]);
	if(temp == 0 || temp >= LIUST53_DEVICE_COLUMN_SIZE[screenmode]){
	    endColumn = endColumn-1;
	}
	return endColumn - startColumn + 1 ;
    }

    public static int getBitmapRowSize(int posY, int height,  int screenmode){
	int startRow = getBitmapStartRow(posY,  screenmode);
	// Same counting vertically: in mode 0, posY 0 with height 8 ends at remainder 0 and counts as
	// 1 row.
	int endRow = getBitmapStartRow(posY + height,  screenmode);
	int temp = (posY + height) % (LIUST53_DEVICE_ROW_SIZE[screenmode] + LIUST53_DEVICE_V_SPACE[screenmode]);
	if(temp == 0 || temp >= LIUST53_DEVICE_ROW_SIZE[screenmode]){
	    endRow = endRow-1;
	}
	return endRow - startRow + 1;
    }

    public static int getCharacterColmunSize(int screenmode){
	// These getters index the tables directly, so a screenmode outside 0 to 4 throws
	// ArrayIndexOutOfBoundsException.
	return LIUST53_DEVICE_COLUMN_SIZE[screenmode];
    }

    public static int getCharacterRowSize(int screenmode){
	return LIUST53_DEVICE_ROW_SIZE[screenmode];
    }

    public static int getLeftMargin(int screenmode){
	return LIUST53_DEVICE_LEFT_MARGIN[screenmode];
    }

    public static int getTopMargin(int screenmode){
	return LIUST53_DEVICE_TOP_MARGIN[screenmode];
    }

    public static int getHSpace(int screenmode){
	return LIUST53_DEVICE_H_SPACE[screenmode];
    }

    public static int getVSpace(int screenmode){
	return LIUST53_DEVICE_V_SPACE[screenmode];
    }
    
    private long byteToLong(byte[] bytes, int index, int len) {
	long value = 0;
	// Little-endian: walks from the highest byte down, shifting earlier bytes left, and masks each
	// with 0xFF to stop sign extension; bytes 0x3E 0x01 give 0x013E = 318.
	for (int i = index + len; --i >= index;) {
	    value <<= 8;
	    value |= bytes[i] & 0xFF; 
	}

	return value;
	
    }

}
