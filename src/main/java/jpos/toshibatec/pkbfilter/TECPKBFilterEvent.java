/*
 * Event object carrying an event type (MSR or keylock data available) and an integer state from
 * TECPKBFilter to its listener; the keylock position constants are single-bit masks.
 */
package jpos.toshibatec.pkbfilter;

import java.util.EventObject;

public class TECPKBFilterEvent extends EventObject{
	
	//---------------------------------------------------------------------
	// Event Type
	//---------------------------------------------------------------------
    public static final int MSR_DATA_AVAILABLE 	=1;
    /**
     * These two values are the only types that sendEvent turns into events.
     */
    public static final int Keylock_DATA_AVAILABLE 	=2;

	//---------------------------------------------------------------------
	// Keylock Physical Position
	//---------------------------------------------------------------------
    public static final int Keylock_Posi_1	=0x01;
    /**
     * Each position is a distinct bit (1, 2, 4 up to 0x80), so a state can be tested with a
     * bitwise AND against these masks.
     */
    public static final int Keylock_Posi_2	=0x02;
    public static final int Keylock_Posi_3	=0x04;
    public static final int Keylock_Posi_4	=0x08;
    public static final int Keylock_Posi_5	=0x10;
    public static final int Keylock_Posi_6	=0x20;
    public static final int Keylock_Posi_7	=0x40;
    public static final int Keylock_Posi_8	=0x80;
    
    private int eventType;
    private int State;
	
	/**
	 * The state is the data value passed to sendEvent, stored unchanged.
	 */
	public TECPKBFilterEvent(TECPKBFilter source, int type, int state) {
		super(source);
		eventType = type;
		State = state;
    } 

	public int getEventType() {
		return eventType;
	}
	public int getState() {
			return State;
	}
}
