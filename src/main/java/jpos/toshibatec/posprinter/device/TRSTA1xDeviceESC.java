/*
 * Holds a command string together with one of three support levels in a small mutable object. The
 * no-argument constructor starts it with an empty string and DEV_NOTSUPPORT, and setValue or the
 * two setters replace either part.
 */
package jpos.toshibatec.posprinter.device;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TRSTA1xDeviceESC {
	private static Log logger = LogFactory.getLog(TRSTA1xDeviceESC.class);

	/**
	 * The levels are ordered 0, 1, 2: none, partial, all.
	 */
	public static final int DEV_NOTSUPPORT	= 0x0;
	public static final int DEV_PARTSUPPORT	= 0x1;
	public static final int DEV_ALLSUPPORT	= 0x2;

	private String cmdJPOSESC = "";
    private int support = DEV_NOTSUPPORT;

    /**
     * Constructor
     */
    public TRSTA1xDeviceESC()
    {
        this.setCmdJPOSESC("");
        this.setSupport(DEV_NOTSUPPORT);
    }

    /**
     * Goes through setValue, which calls both setters, so construction and later updates store
     * values the same way.
     */
    public TRSTA1xDeviceESC(String _cmdJPOSESC, int _support)
    {
        this.setValue(_cmdJPOSESC, _support);
    }

    /**
     * Values set.
     */
    public void setValue(String _cmdJPOSESC, int _support)
    {
    	this.setCmdJPOSESC(_cmdJPOSESC);
    	this.setSupport(_support);
    }

    /**
     * Get the JPOS command.
     * */
    public String getCmdJPOSESC()
	{
        return this.cmdJPOSESC;
	}

    /**
     * Get Support.
     * */

	public int getSupport()
	{
        return this.support;
	}

	public void setCmdJPOSESC(String cmdJPOSESC) {
		this.cmdJPOSESC = cmdJPOSESC;
	}

	public void setSupport(int support) {
		this.support = support;
	}

}
