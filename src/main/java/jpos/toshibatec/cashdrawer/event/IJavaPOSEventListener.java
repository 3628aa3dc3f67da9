package jpos.toshibatec.cashdrawer.event;

/**
 * ＥｖｅｎｔＬｉｓｔｅｎｅｒインターフェース類
 */
public interface IJavaPOSEventListener {
	/**
	 * ＪａｖａＰＯＳイベントを追加する時に指定する値。changeEventState()のrequestに利用。
	 */
	static final int REQUEST_ADD		= 1;
	/**
	 * ＪａｖａＰＯＳイベントを発火させる時に指定する値。changeEventState()のrequestに利用。
	 */
	static final int REQUEST_FIRE		= 2;
	/**
	 * ＪａｖａＰＯＳイベントがキューに追加された事を示す。リスナの戻り値に利用。
	 */
	public static final int  EVENT_ADD			= 1;
	/**
	 * ＪａｖａＰＯＳイベントを任意キューから削除した事を示す。リスナの戻り値に利用。
	 */
	public static final int  EVENT_DELETE		= 2;
	/**
	 * ＪａｖａＰＯＳイベントを発火させたことを示す。リスナの戻り値に利用。
	 */
	public static final int  EVENT_FIRE			= 3;
	/**
	 * ＪａｖａＰＯＳイベント発火を保留したことを示す。リスナの戻り値に利用。
	 */
	public static final int  EVENT_SUSPEND		= 4;
	/**
	 * イベント操作を正常終了したことを示す。リスナの戻り値に利用。
	 */
	public static final int EVENT_NEXT			= 5;
	/**
	 * イベント操作で例外が発生したことを示す。リスナの戻り値に利用。
	 */
	static final int EVENT_EXCEPTION	= -1;
	
	/**
	 * 機器コントロールから発生したイベントをリクエストに応じた処理を幇助する。
	 *
	 * @param request    イベント要求情報
	 * @param queueData  イベント内容と発生タイミングを含むＤＴＯ
	 * @return           イベントの処理結果（EVENT_ADD、EVENT_DELETE、EVENT_SUSPEND、EVENT_EXCEPTION等）
	 */
	int changeEventState( int request, Object queueData);
}
