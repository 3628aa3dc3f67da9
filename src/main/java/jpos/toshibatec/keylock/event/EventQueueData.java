package jpos.toshibatec.keylock.event;

import jpos.events.JposEvent;

/**
 * EventManagerが保持するイベントキューにセットするデータのクラス
 */
public class EventQueueData {

	/**
	 * セットするイベントJavaPOSEvent
	 */
	private JposEvent event;

	/**  イベントの種別  */
	private int kind;

	/**
	 * 固有の追加データ
	 */
	private Object specificData;


	/**
	 * アクセッサ
	 * @return  JposEvent
	 */
	public JposEvent getEvent() {
		return(event);
	}
	/**  アクセッサ
	 * @return  int
	 */
	public int getKind() {
		return(kind);
	}
	/**  アクセッサ
	 * @return  Object
	 */
	public Object getSpecificData() {
		return(specificData);
	}
	/**  アクセッサ
	 * @param JposEvent  event
	 */
	public void setEvent(JposEvent event) {
		this.event = event;
	}
	/**  アクセッサ
	 * @param int  kind
	 */
	public void setKind(int kind) {
		// The kind is expected to be one EVENT_KIND_ bit value, because the manager matches kinds
		// by bitwise AND and a kind of zero never matches.
		this.kind = kind;
	}
	/**  アクセッサ
	 * @param Object  specificData
	 */
	public void setSpecificData(Object specificData) {
		this.specificData = specificData;
	}
}
