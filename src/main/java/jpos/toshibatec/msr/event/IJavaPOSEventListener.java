package jpos.toshibatec.msr.event;

// イベントキューを操作するコントローラインタフェース
public interface IJavaPOSEventListener {
    // changeEventState の request の内容
	public static final int REQUEST_ADD = 1; 	// イベントを追加する契機
	/**
	 * The event thread sends this request. Add-time decisions use REQUEST_ADD.
	 */
	public static final int REQUEST_FIRE = 2; 	// イベントを発生する契機
	// changeEventState の返却値の内容
	// [REQUEST_ADD時]も[REQUEST_FIRE時]も
	public static final int EVENT_ADD = 1; 		// イベントをキューに追加する制御
	public static final int EVENT_DELETE = 2; 	// イベントを破棄(キューに追加しない）制御
	public static final int EVENT_FIRE = 3; 	// イベントを即時発生させる制御（キューに追加しない）
	public static final int EVENT_SUSPEND = 4; 	// スレッドを一時停止・待ち状態にする制御
	// [REQUEST_FIRE時]のみ
	public static final int EVENT_NEXT = 5; 		// イベント発生せずにキューを次のイベントへ移動する制御
	// [REQUEST_ADD時]のみ
	public static final int EVENT_ADD_FIRST = 6; 	// キューの先頭にイベントを追加する制御
	public static final int EVENT_DELETE_ALL = 7; 	// キューの中身を全て破棄する制御
	
    /**
     * Returned when no branch applies. On add it drops the event, and on fire the thread leaves
     * its position unchanged.
     */
    public static final int EVENT_EXCEPTION = -1; // イベント操作でエラー発生・不正な制御
	
	// (種別){REQUEST_ADD/REQUEST_FIRE}と(イベントデータ)関係イベントの操作の制御を行う(リスナーでフックして処理させる）
	public int changeEventState(int kind,Object event);
}
