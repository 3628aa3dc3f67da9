/*
 * Holds one queued entry: the JavaPOS event to deliver, an int kind tag that the manager matches
 * by bit mask, and device-specific data carried alongside it.
 */
package jpos.toshibatec.msr.event;

import jpos.events.JposEvent;

// イベントキューで管理するイベント
public class EventQueueData {
	private JposEvent event;	// JavaPOSイベント
	private int kind;			// JavaPOSイベント種別
	private Object specificData;	// 機種依存データ


	public JposEvent getEvent() {
		return event;
	}

	public int getKind() {
		return kind;
	}

	public Object getSpecificData() {
		return specificData;
	}

	// イベント
	public void setEvent(JposEvent event) {
		this.event = event;
	}

	// イベント種別
	public void setKind(int kind) {
		this.kind = kind;
	}

	// 機種依存データ
	public void setSpecificData(Object SpecificData) {
		this.specificData = SpecificData;
	}
}
