/*
 * Turns image files, or image bytes first written to a temporary file, into byte commands for a
 * receipt printer. Each conversion loads the image through Jimi and scales it to the requested dot
 * width, keeping the aspect ratio. It then waits on a MediaTracker until the image is loaded,
 * grabs its pixels and thresholds them to one bit per dot. The two print paths pack the dots into
 * 24-row bands and return one command array per band. convSetBitmapData instead pads the rows for
 * the alignment and returns a one-bit BMP image, split into a header chunk and one chunk per row,
 * to be stored under a bitmap number.
 */
package jpos.toshibatec.posprinter.device;

import com.sun.jimi.core.Jimi;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;
import jpos.toshibatec.posprinter.setting.POSPrinterSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends JFrame so that the instance can be the Component a MediaTracker needs and the
 * ImageObserver passed to every getWidth and getHeight call.
 */
public class BMPImageManager extends JFrame implements JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst{

	private static Log logger = LogFactory.getLog(BMPImageManager.class);
	
	/**
	 * Last unscaled image loaded by drawBitmap and read by the size getters; drawBitmap flushes it
	 * before loading the next one.
	 */
	private Image orginalImage = null;
	
	/**
	 * Scaled copy of orginalImage at the width given to drawBitmap, reported by
	 * getResizeImageWidth and getResizeImageHeight.
	 */
	private Image resizeImage = null;
	
	/**
	 * Holds a settings object only while getMaxBMPWidth reads the paper and font values, and is
	 * set back to null afterwards.
	 */
	private ISetting setting = null;
	
	/**
	 * Handed to POSPrinterSettingFactory to choose the settings used when computing the maximum
	 * bitmap width.
	 */
	protected POSPrinterServiceDiscernment discernment = null;
	
	public BMPImageManager(POSPrinterServiceDiscernment discernment){
		this.discernment = discernment;
	}
	
	/**
	 * Builds the command list that prints an image file now: one byte array per 24-dot band, each
	 * holding the alignment prefix, the bit-image header, three bytes per column and a CR LF
	 * ending.
	 */
	public List convPrintBitmapData(Object[] fileParams) throws JposException {
		List retData = null;
		byte orgData[] = null;
		Image dispResizeImage = null;
		Image dispImage = null;
		
		// Reads the file name, width and alignment from slots 1 to 3; slot 0 is not read here.
		String fileName 	= (String)fileParams[1];
		int width 			= ((Integer)fileParams[2]).intValue();
		int alignment 		= ((Integer)fileParams[3]).intValue();

		int greyData = 0;
		int byteTmp = 0;
		int bgData = 0;
		int totalLen = 0;
		
	    setBackground(Color.white);
		dispImage = Jimi.getImage(fileName);

		// PTR_BM_ASIS keeps the width the file reports; any other value is taken as the target
		// width in dots.
		switch (width) {
		case PTR_BM_ASIS:
			width = dispImage.getWidth(this);
		}
	    // A height of -1 keeps the aspect ratio, so a 400x200 image asked for at 200 dots becomes
	    // 200x100.
	    Image tmpImage = dispImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(tmpImage,0);
		try{
			// waitForAll blocks until loading ends; the loop then polls every 50 ms until ID 0
			// reports complete. An interruption ends the wait silently, and the sizes read
			// afterwards may then still be unknown.
			tracker.waitForAll();
			while ( !tracker.checkID(0, true) ) {
				Thread.sleep(50);
			}
		} catch(InterruptedException e) {
		}


		logger.info("    image file name:" + fileName);
		logger.info("    file  image info width:" + dispImage.getWidth(this) + " height:" + dispImage.getHeight(this) );
		logger.info("    print image info width:" + tmpImage.getWidth(this) + " height:" + tmpImage.getHeight(this) );
	    
		int pixels[] = new int[tmpImage.getWidth(this) * tmpImage.getHeight(this)];
		// Copies the scaled image into pixels row by row, one int per pixel in the default ARGB
		// layout.
		PixelGrabber pg = new PixelGrabber(tmpImage, 0, 0, tmpImage.getWidth(this), tmpImage.getHeight(this), pixels, 0, tmpImage.getWidth(this));
	    try {
			pg.grabPixels();
		}
	    catch (Exception e) {
			// If grabbing fails, the error is only logged and pixels keeps its zeros, which the
			// threshold below turns into dots.
			logger.error(e.getMessage());
		}
		int totalPixels = tmpImage.getWidth(this) * tmpImage.getHeight(this);
		// Rounds the height up to whole 24-row bands, e.g. a 50-row image gets 72 rows and a
		// 48-row image keeps 48.
		int totalColPrintPixels = ((tmpImage.getHeight(this)+23)/24)*24;
		int totalPrintPixels = tmpImage.getWidth(this) * totalColPrintPixels;
		
	   	    
		byte binData[] = new byte[totalPrintPixels];
		for (int pi = 0; pi < totalPrintPixels; pi++) {
			bgData = 0;
	 		if (pi < totalPixels) {
		   	   	// Only the low byte is tested, which is the blue channel of an ARGB pixel. The
		   	   	// result is 1 exactly when that byte is 0 to 127, because the odd-index branch
		   	   	// only runs for bytes above 127, so its sum is above 127 as well.
		   	   	greyData = pixels[pi] & 0xff;
		   	   	if (greyData >=0 && greyData <= 127) {
		   	   		bgData=1;
		   	   	} else if (pi%2 == 1 && bgData == 0) {
		   	   		int greyData2 = greyData + (pixels[pi-1] & 0xff);
		   	   		if (greyData2 >=0 && greyData2 <= 127) {
		   	   			bgData = 1;
		   	   		} else {
		   	   			bgData = 0;
		   	   		}
		   	   	} else {
		   	   		bgData=0;
		   	   	}
			} else {
				// Rows past the image height fill the last band with blank (0) dots.
				bgData=0;
			}
			binData[pi] = (byte)bgData;
		}

		try{
            byte[] bData = null;
            int extLen = 0;
            byte[] bExtData = null;
            // Band count, e.g. 72 rounded rows give 3 bands of width*24 dots each.
            int loop = totalColPrintPixels / 24;
            int rowLen = tmpImage.getWidth(this)*24;
            int bcnt = 0;
            retData = new ArrayList();
			switch(alignment) {
			case PTR_BM_LEFT:
				// The alignment constants are cloned so that the patch in the default case never
				// changes the shared arrays.
				bData = DEV_CMD_Align_Left.clone();
				break;
			case PTR_BM_CENTER:
				bData = DEV_CMD_Align_Center.clone();
				break;
			case PTR_BM_RIGHT:
				bData = DEV_CMD_Align_Right.clone();
				break;
			default:
				bData = DEV_CMD_Align_Dots.clone();
				// Any other alignment value is a dot offset stored low byte first, e.g. 300
				// becomes 44 then 1.
				bData[DEV_CMD_Align_Dots.length-2] = (byte)(alignment % 256);
				bData[DEV_CMD_Align_Dots.length-1] = (byte)(alignment / 256);
			}
			totalLen = 0;
			bcnt=0;
	        // Bit-image header shared by every band: the command bytes, 0x21, then the image width
	        // low byte first (600 dots gives 88 and 2).
	        bExtData = new byte[DEV_CMD_PrintBitImage.length + 3];
	        int ap = 0;
			for (int ii = 0; ii < DEV_CMD_PrintBitImage.length; ii++) {
				bExtData[ap++] = DEV_CMD_PrintBitImage[ii];
			}
	        bExtData[ap++] = 0x21;
	        bExtData[ap++] = (byte)(tmpImage.getWidth(this) % 256);
	        bExtData[ap++] = (byte)(tmpImage.getWidth(this) / 256);
			// one command per band of 24 dot rows, 3 bytes per column
			for (int llp = 0; llp < loop; llp++ ) {
				extLen = 3*(tmpImage.getWidth(this));
				// Holds the alignment prefix, the header, 3 bytes per column and 2 bytes for CR
				// LF; for a 100-dot width that is 302 bytes after the two prefixes.
				byte cmdData[] = new byte[bData.length + bExtData.length + extLen +2];
				ap = 0;
				for (int ii = 0; ii < bData.length; ii++) {
					cmdData[ap++] = bData[ii];
				}
				for (int ii = 0; ii < bExtData.length; ii++) {
					cmdData[ap++] = bExtData[ii];
				}
				int pcnt = ap;
				for (int ix = 0; ix < tmpImage.getWidth(this); ix++) {
			    	for (int iy = 0; iy < 3; iy++) {
			    		byteTmp = 0;
			    		for (int ib = 0; ib < 8; ib++) {
			    			// Source dot for bit ib of byte iy in column ix of band llp. Each byte
			    			// covers 8 vertical dots with the top dot in the high bit, e.g. band
			    			// 1, byte 2, bit 0 reads row 24+16=40.
			    			int px = llp*rowLen + iy*8*(tmpImage.getWidth(this)) + ib*(tmpImage.getWidth(this)) + ix;
			    			// Each step shifts the earlier dots left and adds the next 0 or 1, so
			    			// after 8 steps the first dot is in bit 7.
			    			byteTmp = (byte)( (byte)(byteTmp<<1) + binData[px]);
			    		}
			    		cmdData[pcnt++] = (byte)byteTmp;
					}
				}
				// Each band command ends with CR LF, written into the last two bytes reserved by
				// the length above.
				cmdData[cmdData.length-2] = (byte)0x0d;
				cmdData[cmdData.length-1] = (byte)0x0a;
		        totalLen += cmdData.length;
				retData.add(cmdData);
			}

		} catch (Exception e) {
			// A failure while building the commands is logged, and the bands added so far are
			// returned.
			logger.error("" + e.getClass() + "-" + e.getMessage());
		}
		// Drops the scaled image from the tracker once its pixels have been copied.
		tracker.removeImage(tmpImage,0);
		tmpImage = null;
		dispResizeImage = null;
		tracker = null;
		dispImage = null;

		return retData;
	}
	
	/**
	 * Same band conversion as convPrintBitmapData, but the image arrives as bytes in slot 1 with
	 * its format code in slot 4. The bytes are written to a file in the working directory first so
	 * that Jimi can load them by name.
	 */
	public List convPrintMemoryBitmapData(Object[] fileParams) throws JposException {
		List retData = null;
		byte orgData[] = null;
		Image dispResizeImage = null;
		Image dispImage = null;
		
		byte[] aData 		= (byte[])fileParams[1];
		int width 			= ((Integer)fileParams[2]).intValue();
		int alignment 		= ((Integer)fileParams[3]).intValue();
		int type 			= ((Integer)fileParams[4]).intValue();

		int greyData = 0;
		int byteTmp = 0;
		int bgData = 0;
		int totalLen = 0;
		String fileName = "";

	    setBackground(Color.white);

		// Types 1, 2 and 3 pick the .bmp, .jpg and .gif extension so that Jimi can read the bytes
		// in that format.
		switch (type){
		case 1:
			fileName = "temp.bmp";
			break;
		case 2:
			fileName = "temp.jpg";
			break;
		case 3:
			fileName = "temp.gif";
			break;
		}
	   	FileOutputStream fos = null;
	   	// A failed write is logged and reported to the caller as a failure.
	   	try {
			fos = new FileOutputStream(fileName);
			fos.write(aData);
			fos.flush();
			fos.close();
			fos = null;
		}
		catch (Exception e) {
			logger.error("" + e.getClass() + "-" + e.getMessage());
			throw new JposException(JPOS_E_FAILURE, "Cannot write image file:" + fileName);
		}
		// From here the steps match convPrintBitmapData: scale, wait, grab, threshold to 1 for
		// dark and pack into 24-row bands.
		dispImage = Jimi.getImage(fileName);
		switch (width) {
		case PTR_BM_ASIS:
			width = dispImage.getWidth(this);
		}
		Image tmpImage = dispImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(tmpImage,0);
		try{
			tracker.waitForAll();
			while ( !tracker.checkID(0, true) ) {
				Thread.sleep(50);
			}
		} catch(InterruptedException e) {
		}

		logger.info("    file  image info width:" + dispImage.getWidth(this) + " height:" + dispImage.getHeight(this) );
		logger.info("    print image info width:" + tmpImage.getWidth(this) + " height:" + tmpImage.getHeight(this) );

		int pixels[] = new int[tmpImage.getWidth(this) * tmpImage.getHeight(this)];
		PixelGrabber pg = new PixelGrabber(tmpImage, 0, 0, tmpImage.getWidth(this), tmpImage.getHeight(this), pixels, 0, tmpImage.getWidth(this));
	    try {
			pg.grabPixels();
		}
	    catch (Exception e) {
			logger.error(e.getMessage());
		}
		int totalPixels = tmpImage.getWidth(this) * tmpImage.getHeight(this);
		int totalColPrintPixels = ((tmpImage.getHeight(this)+23)/24)*24;
		int totalLinePrintPixels = tmpImage.getWidth(this);
		int totalPrintPixels = tmpImage.getWidth(this) * totalColPrintPixels;

	   	    
		byte binData[] = new byte[totalPrintPixels];
		for (int pi = 0; pi < totalPrintPixels; pi++) {
			bgData = 0;
	 		if (pi < totalPixels) {
		   	   	greyData = pixels[pi] & 0xff;
		   	   	if (greyData >=0 && greyData <= 127) {
		   	   		bgData=1;
		   	   	} else if (pi%2 == 1 && bgData == 0) {
		   	   		int greyData2 = greyData + (pixels[pi-1] & 0xff);
		   	   		if (greyData2 >=0 && greyData2 <= 127) {
		   	   			bgData = 1;
		   	   		} else {
		   	   			bgData = 0;
		   	   		}
		   	   	} else {
		   	   		bgData=0;
		   	   	}
			} else {
				bgData=0;
			}
			binData[pi] = (byte)bgData;
		}

		try{
            byte[] bData = null;
            byte[] bExtData = null;
            int loop = totalColPrintPixels / 24;
            int rowLen = tmpImage.getWidth(this)*24;
            int bcnt = 0;
            retData = new ArrayList();
			switch(alignment) {
			case PTR_BM_LEFT:
				bData = DEV_CMD_Align_Left.clone();
				break;
			case PTR_BM_CENTER:
				bData = DEV_CMD_Align_Center.clone();
				break;
			case PTR_BM_RIGHT:
				bData = DEV_CMD_Align_Right.clone();
				break;
			default:
				bData = DEV_CMD_Align_Dots.clone();
				bData[DEV_CMD_Align_Dots.length-2] = (byte)(alignment % 256);
				bData[DEV_CMD_Align_Dots.length-1] = (byte)(alignment / 256);
			}
			totalLen = 0;
			bcnt=0;
	        bExtData = new byte[DEV_CMD_PrintBitImage.length + 3];
	        int ap = 0;
			for (int ii = 0; ii < DEV_CMD_PrintBitImage.length; ii++) {
				bExtData[ap++] = DEV_CMD_PrintBitImage[ii];
			}
	        bExtData[ap++] = 0x21;
	        bExtData[ap++] = (byte)(tmpImage.getWidth(this) % 256);
	        bExtData[ap++] = (byte)(tmpImage.getWidth(this) / 256);
			// one command per band of 24 dot rows, 3 bytes per column
			for (int llp = 0; llp < loop; llp++ ) {
				int extLen = 3*(tmpImage.getWidth(this));
				byte cmdData[] = new byte[bData.length + bExtData.length + extLen +2];
				ap = 0;
				for (int ii = 0; ii < bData.length; ii++) {
					cmdData[ap++] = bData[ii];
				}
				for (int ii = 0; ii < bExtData.length; ii++) {
					cmdData[ap++] = bExtData[ii];
				}
				int pcnt = ap;
				for (int ix = 0; ix < tmpImage.getWidth(this); ix++) {
			    	for (int iy = 0; iy < 3; iy++) {
			    		byteTmp = 0;
			    		for (int ib = 0; ib < 8; ib++) {
			    			int px = llp*rowLen + iy*8*(tmpImage.getWidth(this)) + ib*(tmpImage.getWidth(this)) + ix;
			    			byteTmp = (byte)( (byte)(byteTmp<<1) + binData[px]);
			    		}
			    		cmdData[pcnt++] = (byte)byteTmp;
					}
				}
				cmdData[cmdData.length-2] = (byte)0x0d;
				cmdData[cmdData.length-1] = (byte)0x0a;
		        totalLen += cmdData.length;
				retData.add(cmdData);
			}

		} catch (Exception e) {
			logger.error("" + e.getClass() + "-" + e.getMessage());
		}
		tracker.removeImage(tmpImage,0);
		tmpImage = null;
		dispResizeImage = null;
		tracker = null;
		dispImage = null;

		return retData;
	}
	
	/**
	 * Builds a one-bit BMP image, padded to the printer width for the alignment, for the
	 * set-bitmap command. The first list entry holds the command prefix with the full BMP header
	 * and palette, and each later entry holds one packed row.
	 */
	public List convSetBitmapData(Object[] fileParams) throws JposException {
		List retData = null;
		byte orgData[] = null;
		Image dispResizeImage = null;
		Image dispImage = null;

		// Slot 0 is the bitmap number, slots 2 to 4 are the file name, width and alignment; slot 1
		// is not read here.
		int bitmapNumber	= ((Integer)fileParams[0]).intValue();
		String fileName 	= (String)fileParams[2];
		int width 			= ((Integer)fileParams[3]).intValue();
		int alignment 		= ((Integer)fileParams[4]).intValue();
		
		int greyData = 0;
		int byteTmp = 0;
		int bgData = 0;
		int totalLen = 0;
		
	    
		// Printer dot width from the paper and font settings, needed by the centre and right
		// alignments.
		int maxWidth = getMaxBMPWidth();
	    setBackground(Color.white);
		dispImage = Jimi.getImage(fileName);

		switch (width) {
		case PTR_BM_ASIS:
			width = dispImage.getWidth(this);
		}
	    Image dispResizeImage2 = dispImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(dispResizeImage2,0);
		try{
			tracker.waitForAll();
			while ( !tracker.checkID(0, true) ) {
				Thread.sleep(50);
			}
		} catch(InterruptedException e) {
		}

		logger.info("    image file name:" + fileName);
		logger.info("    file1 image info width:" + dispImage.getWidth(this) + " height:" + dispImage.getHeight(this) );
		logger.info("    file2 image info width:" + dispResizeImage2.getWidth(this) + " height:" + dispResizeImage2.getHeight(this) );

		int pixels[] = new int[dispResizeImage2.getWidth(this) * dispResizeImage2.getHeight(this)];
		PixelGrabber pg = new PixelGrabber(dispResizeImage2, 0, 0, dispResizeImage2.getWidth(this), dispResizeImage2.getHeight(this), pixels, 0, dispResizeImage2.getWidth(this));
        try {
			pg.grabPixels();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		greyData=0;
		byteTmp=0;
		int byteCnt = 0;
		// The bits here are inverted from the print paths. 0 means a dark pixel, which is palette
		// index 0 (black), and 1 means white, so the result is 1 exactly when the low byte is
		// above 127.
		byte binData[] = new byte[dispResizeImage2.getWidth(this) * dispResizeImage2.getHeight(this)];
		for (int iy = 0; iy < dispResizeImage2.getHeight(this); iy++) {
			bgData = 0;
			for (int ix = 0; ix < dispResizeImage2.getWidth(this); ix++) {
				int px = iy*(dispResizeImage2.getWidth(this)) + ix;
				greyData = pixels[px] & 0xff;
			 	if (greyData >=0 && greyData <= 127) {
			 		bgData=0;
			 	} else if (px%2 == 1 && bgData == 0) {
			 		int greyData2 = greyData + (pixels[px-1] & 0xff);
			 		if (greyData2 >=0 && greyData2 <= 127) {
			 			bgData = 0;
			 		} else {
			 			bgData = 1;
			 		}
			 	} else {
			 		bgData=1;
			 	}
			 	// BMP rows are stored bottom-up
			 	byteCnt = (dispResizeImage2.getHeight(this) - iy - 1)*(dispResizeImage2.getWidth(this)) + ix;
			 	binData[byteCnt] = (byte)bgData;
			 }
		}


		int fromLeftWidth = 0;
		int fromRightWidth = 0;
		int printWidth = 0;
		// Left and right margins in dots, with printWidth a multiple of 8 so each row packs into
		// whole bytes. For example, centring 100 dots on 576 gives left 238, printWidth
		// (238+100+7)/8*8=344 and right 6; left alignment of 100 dots gives printWidth 104 and
		// right 4.
		switch (alignment){
		case PTR_BM_LEFT:
            fromLeftWidth = 0;
            printWidth = (fromLeftWidth+dispResizeImage2.getWidth(this)+7)/8*8;
            fromRightWidth = printWidth - (dispResizeImage2.getWidth(this)+fromLeftWidth);
            break;
		case PTR_BM_CENTER:
            fromLeftWidth = (maxWidth - dispResizeImage2.getWidth(this)) / 2;
            printWidth = (fromLeftWidth+dispResizeImage2.getWidth(this)+7)/8*8;
            fromRightWidth = printWidth - (dispResizeImage2.getWidth(this)+fromLeftWidth);
            break;
		case PTR_BM_RIGHT:
            // Right alignment uses the full printer width as the row width, so the image ends
            // exactly at the right edge.
            fromLeftWidth = maxWidth - dispResizeImage2.getWidth(this);
            printWidth = maxWidth;
            fromRightWidth = 0;
            break;
		default:
            // Any other alignment value is taken as the left offset in dots.
            fromLeftWidth = alignment;
            printWidth = (fromLeftWidth+dispResizeImage2.getWidth(this)+7)/8*8;
            fromRightWidth = printWidth - (dispResizeImage2.getWidth(this)+fromLeftWidth);
            break;
		}
		int printHight = dispResizeImage2.getHeight(this);
		logger.info("    print image info width:" + printWidth + "(left:"+fromLeftWidth+",right:"+fromRightWidth+") height:" + printHight);
		byte printData[] = new byte[printHight*printWidth];
		int prtCnt=0;
		// Margin dots are filled with 1 (white), and the inner dots take binData in order, so the
		// rows keep the bottom-up order built above.
		for (int iy = 0; iy < printHight;iy++) {
			int bb=0;
			if (iy < dispResizeImage2.getHeight(this)) {
				for (int ix = 0; ix < printWidth; ix++) {
		 			if (ix < fromLeftWidth) {
		 				bb = 1;
		 			} else if (ix >= printWidth-fromRightWidth) {
		 				bb = 1;
		 			} else {
		 				bb = binData[prtCnt++];
		 			}
					printData[iy*printWidth + ix] = (byte)bb;
				}
			} else {
				bb = 1;
				for (int bx = 0; bx < printWidth; bx++) {
					printData[iy*printWidth + bx] = (byte)bb;
				}
			}
		}

		// Frees the decoded images once printData holds every dot; only printData is used from
		// here on.
		orgData = null;
		binData = null;
		dispImage.flush();
		dispImage = null;
		dispResizeImage2.flush();
		dispResizeImage2=null;

		try{
            List data = null;
            byte[] bData = null;
            int bLen = 0;
            
            data = new ArrayList();
            retData = data;
	        int ap = 0;
	        
	        // 62 bytes after the command prefix: the 14-byte file header, the 40-byte info header
	        // and the 8-byte two-colour palette.
	        bData = new byte[DEV_CMD_SetBitImage.length + 62];
			ap = 0;
			for (int ii = 0; ii < DEV_CMD_SetBitImage.length; ii++) {
				bData[ap++] = DEV_CMD_SetBitImage[ii];
			}
			// Overwrites the third prefix byte with the zero-based bitmap number, so number 1 is
			// sent as 0.
			bData[2] = (byte)(bitmapNumber-1);
			// The BMP file signature 'B','M'; every multi-byte field after it is written low byte
			// first.
			bData[ap++] = (byte)0x42;
			bData[ap++] = (byte)0x4d;

			int fLen		= 1016;
			// File size field: pixel bytes (one bit per dot) plus the 62 header bytes plus fLen;
			// e.g. 344x50 gives 2150+62+1016=3228.
			int int1		= printWidth*printHight/8 + 14 + 40 + 8 + fLen;
			bData[ap++] = (byte)(0x000000ff & (int1));
			bData[ap++] = (byte)((0x0000ff00 & (int1)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (int1)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (int1)) / (256*256*256));

			// Four zero bytes fill the two reserved 16-bit fields.
			int int2 = 0;
			bData[ap++] = (byte)(0x000000ff & (int2));
			bData[ap++] = (byte)((0x0000ff00 & (int2)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (int2)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (int2)) / (256*256*256));

			// Offset of the pixel data, 62 = 14 + 40 + 8 header and palette bytes.
			int int3 = 0x0000003E;
			bData[ap++] = (byte)(0x000000ff & (int3));
			bData[ap++] = (byte)((0x0000ff00 & (int3)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (int3)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (int3)) / (256*256*256));
			
			// Although named as an offset, this 40 sits where the info header's own size goes.
			int bfBitsOffset= 0x00000028;
			bData[ap++] = (byte)(0x000000ff & (bfBitsOffset));
			bData[ap++] = (byte)((0x0000ff00 & (bfBitsOffset)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (bfBitsOffset)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (bfBitsOffset)) / (256*256*256));

			// Image width and height in dots, taken from the padded row width and the unpadded
			// image height.
			int biWidth= printWidth;
			bData[ap++] = (byte)(0x000000ff & (biWidth));
			bData[ap++] = (byte)((0x0000ff00 & (biWidth)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biWidth)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biWidth)) / (256*256*256));
			int biHeight= printHight;
			bData[ap++] = (byte)(0x000000ff & (biHeight));
			bData[ap++] = (byte)((0x0000ff00 & (biHeight)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biHeight)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biHeight)) / (256*256*256));

			// One plane and one bit per pixel, so each byte carries 8 dots.
			short biPlanes=1;
			bData[ap++] = (byte)(0x000000ff & (biPlanes));
			bData[ap++] = (byte)((0x0000ff00 & (biPlanes)) / 256);
			
			short biBitCount=1;
			bData[ap++] = (byte)(0x000000ff & (biBitCount));
			bData[ap++] = (byte)((0x0000ff00 & (biBitCount)) / 256);
			
			int biCompression=0;
			bData[ap++] = (byte)(0x000000ff & (biCompression));
			bData[ap++] = (byte)((0x0000ff00 & (biCompression)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biCompression)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biCompression)) / (256*256*256));
			
			// Pixel data size in bytes, one bit per dot.
			int biSizeImage= printWidth*printHight/8;
			bData[ap++] = (byte)(0x000000ff & (biSizeImage));
			bData[ap++] = (byte)((0x0000ff00 & (biSizeImage)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biSizeImage)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biSizeImage)) / (256*256*256));

			// Horizontal and vertical resolution fields, both written as 3780 pixels per metre.
			int biXPelsPerMeter= 3780;
			bData[ap++] = (byte)(0x000000ff & (biXPelsPerMeter));
			bData[ap++] = (byte)((0x0000ff00 & (biXPelsPerMeter)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biXPelsPerMeter)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biXPelsPerMeter)) / (256*256*256));

			int biYPelsPerMeter= 3780;
			bData[ap++] = (byte)(0x000000ff & (biYPelsPerMeter));
			bData[ap++] = (byte)((0x0000ff00 & (biYPelsPerMeter)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biYPelsPerMeter)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biYPelsPerMeter)) / (256*256*256));

			int biClrUsed= 0;
			bData[ap++] = (byte)(0x000000ff & (biClrUsed));
			bData[ap++] = (byte)((0x0000ff00 & (biClrUsed)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biClrUsed)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biClrUsed)) / (256*256*256));

			int biClrImportant= 0;
			bData[ap++] = (byte)(0x000000ff & (biClrImportant));
			bData[ap++] = (byte)((0x0000ff00 & (biClrImportant)) / 256);
			bData[ap++] = (byte)((0x00ff0000 & (biClrImportant)) / (256*256));
			bData[ap++] = (byte)((0xff000000 & (biClrImportant)) / (256*256*256));

			// palette: black, white
			bData[ap++] = (byte)0x00;
			bData[ap++] = (byte)0x00;
			bData[ap++] = (byte)0x00;
			bData[ap++] = (byte)0x00;
			bData[ap++] = (byte)0xff;
			bData[ap++] = (byte)0xff;
			bData[ap++] = (byte)0xff;
			bData[ap++] = (byte)0x00;
			data.add(bData);
			bData = null;
			// Each row becomes printWidth/8 bytes with the leftmost dot in the high bit, e.g. 344
			// dots give 43 bytes.
			for (int iy = 0; iy < printHight; iy++) {
		        bData = new byte[printWidth/8];
                int allcnt = 0;
			 	// The (ix+7) < printWidth test only takes whole groups of 8 dots, which printWidth
			 	// supplies.
			 	for (int ix = 0; (ix+7) < printWidth; ix=ix+8) {
			 		for (int ib = 0; ib < 8; ib++) {
			 			int px = iy*(printWidth) + ix;
                        bData[allcnt] = (byte)( (byte)(bData[allcnt] << 1) + printData[px+ib]);
			 		}
                    allcnt++;
				}
				data.add(bData);
				bData = null;
			}

		} catch (Exception e) {
			logger.error("" + e.getClass() + "-" + e.getMessage());
		}
		dispResizeImage = null;
		tracker.removeImage(dispResizeImage2,0);
		dispResizeImage2 = null;
		tracker = null;
		dispImage = null;

		return retData;
	}
	
	/**
	 * Maps paperWidthMode and fontSize to a dot width: mode "1" gives 432 or 424 for font "1" or
	 * "2", and any other mode gives 576 or 560. A font value other than "1" or "2" leaves 0.
	 */
	private int getMaxBMPWidth(){
		String fontSize  	= "";
		String paperSize	= "";
		int bw = 0;
		
		// The settings are fetched fresh on each call and the reference is dropped right after
		// reading, so later changes to the settings are picked up.
		this.setting = POSPrinterSettingFactory.getInstance(discernment);

		paperSize = this.setting.getSetting("paperWidthMode");
		fontSize = this.setting.getSetting("fontSize");
		this.setting = null;

		if (paperSize.equals("1")) {
			if (fontSize.equals("1")) {
				bw = 432;
			} else if (fontSize.equals("2")) {
				bw = 424;
			}
		} else {
			if (fontSize.equals("1")) {
				bw = 576;
			} else if (fontSize.equals("2")) {
				bw = 560;
			}
		}
		return bw;		
	}
	
	/**
	 * Returns the requested width (or the file width for PTR_BM_ASIS) and the height rounded up to
	 * 24-dot bands, e.g. 50 becomes 72. The height is read after waiting for the scaled image to
	 * load.
	 */
	public SizeStruct getSizePrintBitmap(String fileName, int width, int maxSizeWidth){
		byte fData[] = null;
		Image dispResizeImage = null;
		Image dispImage = null;
		
		int printHight = 0;
		int printWidth = 0;
		
		dispImage = Jimi.getImage(fileName);
		switch (width) {
		case PTR_BM_ASIS:
			width = dispImage.getWidth(this);
		}
		dispResizeImage = dispImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(dispResizeImage,0);
		try{
			tracker.waitForAll();
		} catch(InterruptedException e) {
		}
		// The height is read after the image is removed from the tracker; getHeight still reports
		// the loaded size.
		tracker.removeImage(dispResizeImage,0);
		printHight = (dispResizeImage.getHeight(this)+23)/24*24;
		
		return new SizeStruct(width,printHight,fileName);
	}
	
	/**
	 * Loads and scales the image the same way as the conversions and returns the scaled image,
	 * loaded, without converting any pixels.
	 */
	public Image getBitmapImage(String fileName, int width) throws JposException {
		byte orgData[] = null;
		Image dispResizeImage = null;
		Image dispImage = null;
		
	    setBackground(Color.white);
		dispImage = Jimi.getImage(fileName);

		switch (width) {
		case PTR_BM_ASIS:
			width = dispImage.getWidth(this);
		}
	    Image tmpImage = dispImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(tmpImage,0);
		try{
			tracker.waitForAll();
			while ( !tracker.checkID(0, true) ) {
				Thread.sleep(50);
			}
		} catch(InterruptedException e) {
		}

		return tmpImage; 
	}
	
	/**
	 * Loads an image into orginalImage and a scaled copy into resizeImage so that the size getters
	 * can report both. Any exception is logged rather than thrown.
	 */
	public void drawBitmap(String fileName, int width)  throws JposException {
		byte orgjpeg[] = null;
		
		// Flushes the images from the previous call before the fields are replaced.
		deleteImage(orginalImage);
		deleteImage(resizeImage);
		
		try {
			setBackground(Color.white);
		    orginalImage = Jimi.getImage(fileName);
		    switch (width) {
			case PTR_BM_ASIS:
				width = orginalImage.getWidth(this);
			}
			resizeImage = orginalImage.getScaledInstance(width,-1,Image.SCALE_SMOOTH);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(resizeImage,0);
			tracker.waitForAll();
			while ( !tracker.checkID(0, true) ) {
				Thread.sleep(50);
			}
			return;
		}
		catch (Exception e){
			deleteImage(orginalImage);
			deleteImage(resizeImage);
			logger.error("Exception:" + e.getClass());
		}
	}
	
	/**
	 * Flushes the image's resources; a null image is ignored.
	 */
	private void deleteImage(Image image){
		if (image == null){
			return;
		}
		image.flush();
		image = null;		
	}
	
	/**
	 * Returns -1 when no image has been loaded by drawBitmap; AWT's getHeight also returns -1
	 * while the height is still unknown.
	 */
	public int getOriginalImageHeight(){
		if (orginalImage == null){
			return -1;
		}else{
			return orginalImage.getHeight(this);
		}
	}

	public int getOriginalImageWidth(){
		if (orginalImage == null){
			return -1;
		}else{
			return orginalImage.getWidth(this);
		}
	}

	public int getResizeImageHeight(){
		if (resizeImage == null){
			return -1;
		}else{
			return resizeImage.getHeight(this);
		}
	}

	public int getResizeImageWidth(){
		if (resizeImage == null){
			return -1;
		}else{
			return resizeImage.getWidth(this);
		}
	}
}
