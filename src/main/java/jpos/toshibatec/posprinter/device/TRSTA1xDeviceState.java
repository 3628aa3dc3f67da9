/*
 * Holds the last known power, drawer, cover, knife and paper states as plain int fields with
 * getters and setters, using the code constants declared at its top.
 */
package jpos.toshibatec.posprinter.device;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TRSTA1xDeviceState {
	private static Log logger = LogFactory.getLog(TRSTA1xSDeviceManager.class);

	/**
	 * At -1, it cannot collide with the 0-based drawer, cover, knife and paper codes or the 1 to 4
	 * power codes.
	 */
	public static final int STATE_UNKNOWN		= -1;
	public static final int POWER_ONLINE		= 1;
	public static final int POWER_OFF			= 2;
	public static final int POWER_OFFLINE		= 3;
	public static final int POWER_OFFOFFLINE	= 4;
	/**
	 * Drawer, cover, knife and paper reuse 0 and 1 with different meanings, so a value only makes
	 * sense next to the getter it came from.
	 */
	public static final int DRAWER_CLOSED		= 0;
	public static final int DRAWER_OPEN			= 1;
	public static final int COVER_CLOSED		= 0;
	public static final int COVER_OPEN			= 1;
	public static final int KNIFE_OK			= 0;
	public static final int KNIFE_ERROR			= 1;
	public static final int PAPER_OK			= 0;
	public static final int PAPER_LOW			= 1;
	public static final int PAPER_END			= 2;

	/**
	 * Every field starts at STATE_UNKNOWN, but the constructor then sets drawer, cover, knife and
	 * paper to their 0 codes (closed or OK), so only power is left unknown.
	 */
	private int powerState = STATE_UNKNOWN;
	private int drawerState = STATE_UNKNOWN;
	private int coverState = STATE_UNKNOWN;
	private int knifeState = STATE_UNKNOWN;
	private int paperState = STATE_UNKNOWN;

	public TRSTA1xDeviceState()
	{
		this.setPowerState(STATE_UNKNOWN);
		this.setDrawerState(DRAWER_CLOSED);
		this.setCoverState(COVER_CLOSED);
		this.setKnifeState(KNIFE_OK);
		this.setPaperState(PAPER_OK);
	}

	public int getPowerState()
	{
		return this.powerState;
	}

	public int getDrawerState()
	{
		return this.drawerState;
	}

	public int getCoverState()
	{
		return this.coverState;
	}

	public int getKnifeState()
	{
		return this.knifeState;
	}

	public int getPaperState()
	{
		return this.paperState;
	}

	/**
	 * Each setter stores any int without checking it against the constants above.
	 */
	public void setPowerState(int powerState)
	{
		this.powerState = powerState;
	}
	public void setDrawerState(int drawerState)
	{
		this.drawerState = drawerState;
	}
	public void setCoverState(int coverState)
	{
		this.coverState = coverState;
	}
	public void setKnifeState(int knifeState)
	{
		this.knifeState = knifeState;
	}
	public void setPaperState(int paperState)
	{
		this.paperState = paperState;
	}

}
