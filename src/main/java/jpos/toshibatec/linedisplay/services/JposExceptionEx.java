/*
 * Extends JposException so callers can read a category number, the bare description and a remedy
 * text separately, while the inherited message still carries all three joined. Every shorter
 * constructor delegates to the six-argument one, filling an extended code of 0, a null cause and,
 * where omitted, the placeholders "0", "non description" and "non cope".
 */
package jpos.toshibatec.linedisplay.services;

import jpos.JposException;

/**
 *
 * <P>
 * JposExceptionに独自項目を追加したクラス
 * </P>
 * 
 */
public class JposExceptionEx extends JposException {

	protected String categoryNo;
	protected String pureDescription;
	protected String cope;
	
    public JposExceptionEx(int errorCode){
    	this(errorCode, 0, "0", "non description", "non cope", null);
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended){
    	this(errorCode, errorCodeExtended, "0", "non description", "non cope", null);
    }

    public JposExceptionEx(int errorCode, String categoryNo, String description, String cope){
    	this(errorCode, 0, categoryNo, description, cope, null);
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended, String categoryNo, String description, String cope){
    	this(errorCode, errorCodeExtended, categoryNo, description, cope, null);
    }

    public JposExceptionEx(int errorCode, String categoryNo, String description, String cope, Exception origException){
    	this(errorCode, 0, categoryNo, description, cope, origException);
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended, String categoryNo, String description, String cope, Exception origException){
    	// The base message is built as category, colon, description, newline, remedy; for example
    	// "200", "no paper", "reload" becomes "200:no paper\nreload".
    	super(errorCode, errorCodeExtended, categoryNo + ":" + description + "\n" + cope, origException);
    	this.categoryNo = categoryNo;
    	this.pureDescription = description;
    	this.cope = cope;
    }
    
    public String getCategoryNo(){
    	return categoryNo;
    }
    
    public String getPureDescription(){
    	return pureDescription;
    }
    
    public String getCope(){
    	return cope;
    }
}
