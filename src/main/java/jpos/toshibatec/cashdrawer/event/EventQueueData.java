package jpos.toshibatec.cashdrawer.event;

import jpos.events.JposEvent;

/**
 * イベント情報を保持するクラス<br/>
 * 
 */
public class EventQueueData {
	
	/**
	 * イベント情報
	 */
	private JposEvent      event          = null;
	/**
	 * イベントの種類
	 */
	private int            kind           = 0;
	/**
	 * 特定のイベントデータ
	 */
	private Object         specificData   = null;
	
	/**
	 * 属性情報を取得する
	 * 
	 * @return イベント情報
	 */
	public JposEvent getEvent() {
		return event;
	}
	
	/**
	 * 属性情報を取得する
	 * 
	 * @return イベントの種類
	 */
	public int getKind() {
		// Kind is 0 until set; the listener acts only on 1, 2, 4, 8 and 16, so an unset kind is
		// dropped silently.
		return kind;
	}

	/**
	 * 属性情報を取得する
	 * 
	 * @return  特定のイベントデータ
	 */
	public Object getSpecificData() {
		return specificData;
	}
	
	/**
	 * 属性情報を設定する
	 * 
	 * @param event  イベント情報
	 */
	public void setEvent(JposEvent event) {
		// The reference is stored as given.
		this.event = event;
	}
	
	/**
	 * 属性情報を設定する
	 * 
	 * @param kind  イベントの種類
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * 属性情報を設定する
	 * 
	 * @param specificData  特定のイベントデータ
	 */
	public void setSpecificData(Object specificData) {
		this.specificData = specificData;
	}

}
