/*
 * Holds one queued JavaPOS event with its kind flag and extra data; the event manager's queue
 * stores these and scans them by kind.
 */
package jpos.toshibatec.linedisplay.event;

import jpos.events.JposEvent;

public class EventQueueData {
	private JposEvent event;
	/**
	 * One of the manager's EVENT_KIND bit flags, tested with a mask.
	 */
	private int kind;

	private Object specificData;
	
	public JposEvent getEvent() {
		return event;
	}
	
	public int getKind() {
		return kind;
	}
	
	public Object getSpecificData() {
		return specificData;
	}
	
	public void setEvent(JposEvent newEvent) {
		event = newEvent;
	}
	
	public void setKind(int newKind) {
		kind = newKind;
	}
	
	public void setSpecificData(Object newSpecificData) {
		specificData = newSpecificData;
	}
}
