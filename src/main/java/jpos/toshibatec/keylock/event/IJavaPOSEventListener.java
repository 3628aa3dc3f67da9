package jpos.toshibatec.keylock.event;

/**
 * イベントリスナークラスへ実装するインターフェースです。<br>
 * イベントを変更（追加・破棄）したり、イベントを発生させたりします。
 *<br><br>
 *
 */
public interface IJavaPOSEventListener {

	//============================================================
	// 定数
	//============================================================
	/** リクエスト：追加 */
	public int REQUEST_ADD			= 1;
	/** リクエスト：発火 */
	public int REQUEST_FIRE			= 2;

	/** イベント処理結果：追加 */
	public int EVENT_ADD			= 1;
	/** イベント処理結果：削除 */
	public int EVENT_DELETE			= 2;
	/** イベント処理結果：発火 */
	public int EVENT_FIRE			= 3;
	/** イベント処理結果：一時休止 */
	public int EVENT_SUSPEND		= 4;
	/** イベント処理結果：次のイベントチェック */
	public int EVENT_NEXT			= 5;
	/** イベント処理結果：例外 */
	public int EVENT_EXCEPTION		= -1;

	//============================================================
	// public メソッド
	//============================================================
	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   JavaPOSイベント状態変更要求を処理します。
	 * </pre>
	 *
	 * @param request int   処理内容
	 * @param data	Object  イベントクラス情報
	 * @return int		処理結果
	 */
	public int changeEventState(int request, Object data);

	/**
	 *
	 * <pre>
	 * 【処理概要】
	 *   JavaPOSイベントで現在処理中のイベント種別を取得します。
	 * </pre>
	 *
	 * @return int イベント種別
	 */
	public int nowFireEvent();
}
