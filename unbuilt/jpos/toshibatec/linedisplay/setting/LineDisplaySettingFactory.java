/*
 * Hands out one shared RSLineDisplaySetting, created on the first request. It does so only when
 * the control object's logical name equals "TEC_LineDisplay"; any other name gets an
 * IllegalArgumentException.
 */
package jpos.toshibatec.linedisplay.setting;

import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

public class LineDisplaySettingFactory implements LineDisplayServiceConst
{
	static RSLineDisplaySetting uniqueInstanceRSLineDisplay;
	
	public static ISetting getInstance(LineDisplayServiceDiscernment controlObject)
	{
		// A null logical name makes this line throw NullPointerException instead.
		if(controlObject.getLogicalName().equals("TEC_LineDisplay")){
			if(uniqueInstanceRSLineDisplay == null) {
				uniqueInstanceRSLineDisplay = new RSLineDisplaySetting();
			}
			return uniqueInstanceRSLineDisplay;
		}
		else{
			throw new IllegalArgumentException();
		}
	}
}
