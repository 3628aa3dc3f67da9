package jpos.toshibatec.cashdrawer.directIO;

import jpos.JposException;

/**
 * ＤｉｒｅｃｔＩＯ類
 */
public class DRWST50CashDrawerDirectIO extends CashDrawerDirectIO {
	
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
		// The base class answers for every command, so this always reports COMMAND_NOT_SUPPORT.
		return super.IsSupport(command, data, object);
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
		try{
			// The base action does nothing, and any JposException is rethrown unchanged.
			super.directIOAction(command,data,object);
		
		}catch(JposException e){
			throw e;
		}
	}
	
}
