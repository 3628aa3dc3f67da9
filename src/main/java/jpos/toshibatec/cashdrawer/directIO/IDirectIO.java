package jpos.toshibatec.cashdrawer.directIO;

import jpos.JposException;

/**
 * ＤｉｒｅｃｔＩＯ類のＩＦ
 */
public interface IDirectIO {
	/**
	 * 対応しているコマンドであるか否かの判定(コマンド対応)
	 */
	public static final int COMMAND_SUPPORT					= 1;
	/**
	 * 対応しているコマンドであるか否かの判定(コマンド非対応)
	 */
	public static final int COMMAND_NOT_SUPPORT				= 0;
	
	/**
	 * コマンドに対応しているか否かを判定する。
	 * 
	 * @param command DirectIO() command parameter
	 * @param data DirectIO() data parameter
	 * @param object DirectIO() object parameter
	 * @return COMMAND_SUPPORT : 対応している場合
	 *         COMMAND_NOT_SUPPORT : 対応していない場合
	 */
	int IsSupport(int command, int[] data, Object object);

	/**
	 * ＤｉｒｅｃｔＩＯの個々のアクション処理を実行する。
	 * 
	 * @param command DirectIO() command parameter
	 * @param data DirectIO() data parameter
	 * @param object DirectIO() object parameter
	 * @throws JposException JposConst定義のいずれかの内容で呼び出し元へ例外を返す。
	 */
	void directIOAction(int command, int[] data, Object object) throws JposException;
}
