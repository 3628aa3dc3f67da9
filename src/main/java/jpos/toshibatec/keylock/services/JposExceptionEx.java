/*
 * Extends JposException with a category number, a bare description and a coping text, and builds
 * the inherited message from all three. Every shorter constructor chains into the six-argument
 * one, filling in an extended code of 0, category "0", placeholder texts and no cause where they
 * are left out.
 */
package jpos.toshibatec.keylock.services;

import jpos.JposException;

public class JposExceptionEx extends JposException {

    protected String categoryNo;
    protected String pureDescription;
    protected String cope;

    public JposExceptionEx(int errorCode) {
	this(errorCode, 0, "0", "non description", "non cope");
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended) {
	this(errorCode, errorCodeExtended, "0", "non description", "non cope");
    }

    public JposExceptionEx(int errorCode, String categoryNo,
	    String pureDescription, String cope) {
	this(errorCode, 0, categoryNo, pureDescription, cope, null);
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended,
	    String categoryNo, String pureDescription, String cope) {
	this(errorCode, errorCodeExtended, categoryNo, pureDescription, cope,
		null);
    }

    public JposExceptionEx(int errorCode, String categoryNo,
	    String pureDescription, String cope, Exception e) {
	this(errorCode, 0, categoryNo, pureDescription, cope, e);
    }

    public JposExceptionEx(int errorCode, int errorCodeExtended,
	    String categoryNo, String pureDescription, String cope,
	    Exception e) {
	// Example: category "100", description "open failed" and cope "retry" give the message
	// "100:open failed" followed by a newline and "retry".
	super(errorCode, errorCodeExtended, categoryNo + ":" + pureDescription
		+ "\n" + cope, e);
	this.categoryNo = categoryNo;
	this.pureDescription = pureDescription;
	this.cope = cope;
    }

    public String getCategoryNo() {
	return categoryNo;
    }

    public String getPureDescription() {
	return pureDescription;
    }

    public String getCope() {
	return cope;
    }

}
