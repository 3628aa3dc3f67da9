package jpos.toshibatec.cashdrawer.directIO;

import jpos.JposConst;
import jpos.JposException;

/**
 * ＤｉｒｅｃｔＩＯ類のスーパークラス
 */
public class CashDrawerDirectIO  implements IDirectIO, JposConst{
	
	/**
	 * コマンドに対応しているか否かを判定する。
	 * 
	 * @param command DirectIO() command parameter
	 * @param data DirectIO() data parameter
	 * @param object DirectIO() object parameter
	 * @return COMMAND_SUPPORT : 対応している場合
	 *         COMMAND_NOT_SUPPORT : 対応していない場合
	 */
	public int IsSupport(int command, int[] data, Object object) {
		// 何もしない
		return COMMAND_NOT_SUPPORT;
	}
	
	/**
	 * ＤｉｒｅｃｔＩＯの個々のアクション処理を実行する。
	 * 
	 * @param command DirectIO() command parameter
	 * @param data DirectIO() data parameter
	 * @param object DirectIO() object parameter
	 * @throws JposException JposConst定義のいずれかの内容で呼び出し元へ例外を返す。
	 */
	public void directIOAction(int command, int[] data, Object object) throws JposException{
		// 何もしない
	}
	
}
