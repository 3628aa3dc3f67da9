/*
 * Keeps blink, reverse and bitmap character attributes as bits of one int: each setter changes
 * only its own bit and resetAttribute clears them all. Bitmap dominates in the queries, so with
 * bit 0x04 set isBlink and isReverse return false while their bits stay stored, and clearing
 * bitmap brings them back. For example, blink and reverse on gives 0x03, and adding bitmap gives
 * 0x07 with isBlink false. isNormal holds only when the value is 0.
 */
package jpos.toshibatec.linedisplay.services;

import jpos.LineDisplayConst;

public class LIUST53CharaAttr implements LineDisplayConst {

    private static final int CHARA_ATTR_NONE = 0x00;
    private static final int CHARA_ATTR_BLINK = 0x01;
    private static final int CHARA_ATTR_REVERSE = 0x02;
    private static final int CHARA_ATTR_BITMAP = 0x04;

    private int attributes = 0x00;

    public void setBlinkAttribute(boolean flag){
	if(flag){
	    attributes = attributes | CHARA_ATTR_BLINK;
	}else{
	    attributes = attributes & ~CHARA_ATTR_BLINK;
	}
    }

    public void setReverseAttribute(boolean flag){
	if(flag){
	    attributes = attributes | CHARA_ATTR_REVERSE;
	}else{
	    attributes = attributes & ~CHARA_ATTR_REVERSE;
	}
    }

    public void setBitmapAttribute(boolean flag){
	if(flag){
	    attributes = attributes | CHARA_ATTR_BITMAP;
	}else{
	    attributes = attributes & ~CHARA_ATTR_BITMAP;
	}
    }

    public void resetAttribute(){
	attributes = 0x00;
    }

    public boolean isBlink(){
	boolean bret = false;

	if (((attributes & CHARA_ATTR_BLINK) == CHARA_ATTR_BLINK)
	    && ((attributes & CHARA_ATTR_BITMAP) != CHARA_ATTR_BITMAP))
	    bret = true;

	return bret;
    }

    public boolean isReverse(){
	boolean bret = false;

	if (((attributes & CHARA_ATTR_REVERSE) == CHARA_ATTR_REVERSE)
	    && ((attributes & CHARA_ATTR_BITMAP) != CHARA_ATTR_BITMAP))
	    bret = true;

	return bret;
    }

    public boolean isBitmap(){
	boolean bret = false;

	if ((attributes & CHARA_ATTR_BITMAP) == CHARA_ATTR_BITMAP)
	    bret = true;

	return bret;
    }

    public boolean isNormal(){
	boolean bret = false;

	if (attributes == CHARA_ATTR_NONE)
	    bret = true;

	return bret;
    }

}
