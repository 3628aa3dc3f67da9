package jpos.toshibatec.linedisplay.event;

/**
 * ＥｖｅｎｔＬｉｓｔｅｎｅｒインターフェース類
 */
public interface IJavaPOSEventListener {
	/**
	 * 機器コントロールから発生したイベントをリクエストに応じた処理を幇助する。
	 *
	 * @param request    イベント要求情報
	 * @param queueData  イベント内容と発生タイミングを含むＤＴＯ
	 * @return           イベントの処理結果（EVENT_ADD、EVENT_DELETE、EVENT_SUSPEND、EVENT_EXCEPTION等）
	 */
	int changeEventState( int request, Object queueData);
}
