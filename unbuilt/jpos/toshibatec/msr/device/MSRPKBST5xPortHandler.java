/*
 * Wraps a TECPKBFilter for a keyboard-attached stripe reader behind one shared instance. portOpen
 * creates the filter on first use and opens it, setRecvListener hands the client listener to it,
 * and ReceiveData reads whatever bytes the filter's input stream holds. readStart and readStop are
 * empty, so reading is governed only by open, close and the listener.
 */
package jpos.toshibatec.msr.device;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.pkbfilter.ITECPKBFilterListener;
import jpos.toshibatec.pkbfilter.TECPKBFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PC キーボードストライプリーダの制御クラス
 */
public class MSRPKBST5xPortHandler implements JposConst {
	// ロガーの生成
	private static Log logger = LogFactory.getLog(MSRPKBST5xPortHandler.class);

	// PKBフィルタ
	protected TECPKBFilter port = null;

	/*Singleton:MSRPKBST5xPortHandler定義*/
	static MSRPKBST5xPortHandler uniqueInstance;

	/*Singletonパターンの実装：生成*/
	public static MSRPKBST5xPortHandler getInstance(){
		// Creates the instance on the first call; every later call returns that same object.
		if(uniqueInstance == null){
			uniqueInstance = new MSRPKBST5xPortHandler();
		}
		return uniqueInstance;
	}

	/**
	 * プロトコルをオープンする。
	 *
	 * @exception    jpos.JposException      portHandlerのオープン失敗
	 */
	public void portOpen() throws JposException {
		try {
			// The filter is created once and reused when portOpen runs again after close; any
			// exception is logged and rethrown as JPOS_E_FAILURE.
			if (port == null) {	// インスタンスを生成する。
				logger.debug("Create Instance TECPKBFilter");
				port = new TECPKBFilter();
			}
			
			// プロトコルをオープンする。
			logger.debug("port.open");
			port.Open(1);
			
		} catch (Exception e) {
			logger.error("TECPKBFilter.open Error");
			throw new JposException(JPOS_E_FAILURE, "TECPKBFilter.open Error", e);
		}
	}
	
	/**
	 * クローズする。
	 */
	public void close() {
		// リスナを解除する。
		logger.debug("port.removeEventListener()");
		// Needs portOpen to have created the filter; the listener is removed before the filter is
		// closed.
		port.removeEventListener();

		// ポートをクローズする。
		logger.debug("port.close");
		port.close();
	}
	
	/**
	 * 受信リスナを登録する。
	 *
	 * @param    listener    イベントの受信リスナ
	 * @exception  Exception  受信リスナの登録失敗
	 */
	public void setRecvListener(ITECPKBFilterListener listener) throws Exception {
		try {
			logger.debug("port.addEventListener(listener)");
			port.addEventListener(listener);

		} catch (TooManyListenersException e) {
			throw new Exception("It failed in the registration of the ITECPKBFilterListener.", e);
		}
	}
	
	/**
	 * データの受信をやめる。
	 * 
	 * @exception  None
	 */
	public void readStop() {
	}
	
	/**
	 * データの受信を始める。
	 * 
	 * @exception  None
	 */
	public void readStart() {
	}
	
	/**
	 * データを受信する。
	 * @exception    jpos.JposException 受信エラー発生
	 *
	 */
	public byte[] ReceiveData() throws JposException{
		logger.debug("Called ReceiveData");

		InputStream instream = port.getInputStream();
		byte[] data;

		try {
			// The buffer is sized from available() at the moment of the call, so an empty array
			// comes back when nothing is buffered.
			data = new byte[instream.available()];
			instream.read(data);
		} catch (IOException e) {
			logger.error("receive error occurred.", e);
			throw new JposException(JPOS_E_FAILURE, "receive error occurred.", e);
		}
		return data;
	}
}
