package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

/**
 * Property getters answer from the cached propdata and never query the device. setPowerNotify and
 * setAsyncMode call deviceMgr first and write propdata only afterwards. Both fields start null and
 * every method dereferences at least one of them, so both must be assigned before the first call.
 */
public class POSPrinterService implements JavaPOSServiceIF, POSPrinterService111, JposConst, POSPrinterConst, POSPrinterServiceConst {


	/** POSPrinterプロパティデータクラス. */
	protected POSPrinterPropData propdata = null;

	/** POSPrinterデバイスマネージャークラス. */
	protected IPOSPrinterDeviceManager deviceMgr = null;


	/**
	 * <p>[JavaPOS]PowerNotifyプロパティデータ設定</p>
	 *
	 * @param powerNotify 設定するPowerNotify値
	 * @throws JposException {@link JposException}
	 */
	public void setPowerNotify(int powerNotify)
	throws JposException {

		final String LOG_METHOD_NAME = "setPowerNotify";
		String logVal = new String("");
		String logLabel = new String("");

		boolean isValid = true; // パラメータ有効フラグ

		// Only the two JPOS_PN values are accepted. Any other number clears isValid but still goes
		// through the earlier checks before it is rejected.
		switch (powerNotify){
			case JPOS_PN_DISABLED:
				logLabel = "{JPOS_PN_DISABLED}";
				break;
			case JPOS_PN_ENABLED:
				logLabel = "{JPOS_PN_ENABLED}";
				break;
			default:
				logLabel = "";
				isValid = false; // パラメータ無効
				break;
		}
		// The log shows the symbolic label followed by the raw number, for example
		// "{JPOS_PN_ENABLED}1". An unknown value such as 7 is logged as just "7".
		logVal = logLabel + powerNotify;
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		// The checks run in a fixed order: enabled state, then capability, then unchanged value,
		// then parameter validity. So an enabled device rejects even a repeat of the current
		// value. An out-of-range value is reported as a parameter error only after the earlier
		// checks have passed.
		try{
			// デバイス利用可の場合はエラー
			if (propdata.getDeviceEnabled()){
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "authority error(Enable).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// パワーレポート非対応の場合は、メソッド呼び出し不可
			if (powerNotify == JPOS_PN_ENABLED && deviceMgr.getCapPowerReporting() == JPOS_PR_NONE){
				// Disabling never needs a capability. Only enabling is refused, and only when the
				// device manager reports JPOS_PR_NONE.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
			if (powerNotify == propdata.getPowerNotify()){
				// This path returns without calling deviceMgr and without touching propdata.
				logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
				return;
			}
			// パラメータチェック
			if (isValid == false){ // パラメータ値が無効の場合
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "parameter error.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// デバイス制御クラスでPowerNotify処理実行
			deviceMgr.setPowerNotify(powerNotify);
		}
		catch (JposException e1){
			// JposExceptions from the checks or from deviceMgr are logged with their error code
			// and extended code, then rethrown unchanged.
			String logExcCode = new String(e1.getErrorCode() + ", " + e1.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw e1;
		}
		catch (Exception e2){
			// Any other exception is wrapped as JPOS_E_FAILURE with the original as its cause, so
			// callers only ever see JposException. This includes a NullPointerException from an
			// unassigned propdata or deviceMgr. The message comes from e2.getMessage(), which may
			// be null.
			String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
								 "300"
								 , e2.getMessage(), "?????");
			JposException je = new JposException(JPOS_E_FAILURE, exMsg, e2);
			String logExcCode = new String(je.getErrorCode() + ", " + je.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw je;
		}

		// 指定されたPowerNotifyモードを設定
		propdata.setPowerNotify(deviceMgr.getPowerNotify());

		// The property line above stores what deviceMgr.getPowerNotify() reports, not the
		// argument, so propdata follows the device manager's value. That line is reached only when
		// no exception was thrown.
		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

	/**
	 * <p>[JavaPOS]CapCharacterSetプロパティ取得</p>
	 *
	 * @return CapCharacterSetの値
	 * @throws JposException {@link JposException}
	 */
	public int getCapCharacterSet()
	throws JposException{

		return propdata.getCapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentJrnRecプロパティ取得</p>
	 *
	 * @return ジャーナルステーション／レシートステーションへの同時印字可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentJrnRec()
	throws JposException{

		return propdata.getCapConcurrentJrnRec();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentJrnSlpプロパティ取得</p>
	 *
	 * @return ジャーナルステーション／スリップステーションへの同時印字可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentJrnSlp()
	throws JposException{

		return propdata.getCapConcurrentJrnSlp();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentPageModeプロパティ取得</p>
	 *
	 * @return 同時印字にページモードが可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentPageMode()
	throws JposException{

		return propdata.getCapConcurrentPageMode();
	}

	/**
	 * <p>[JavaPOS]CapConcurrentRecSlpプロパティ取得</p>
	 *
	 * @return レシートステーション／スリップステーションへの同時印字が可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapConcurrentRecSlp()
	throws JposException{

		return propdata.getCapConcurrentRecSlp();
	}

	/**
	 * <p>[JavaPOS]CapCoverSensorプロパティ取得</p>
	 *
	 * @return カバーセンサー検出機能がある場合 true、無い場合 false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapCoverSensor()
	throws JposException{

		return propdata.getCapCoverSensor();
	}

	/**
	 * <p>[JavaPOS]CapMapCharacterSetプロパティ取得</p>
	 *
	 * @return CharcterSetプロパティによる文字マッピングをサポート可能であれば true、不可であれば false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapMapCharacterSet()
	throws JposException{

		return propdata.getCapMapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CapTransactionプロパティ取得</p>
	 *
	 * @return 各ステーション毎のトランザクションモードができる場合に true、出来ない場合 false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapTransaction()
	throws JposException{

		return propdata.getCapTransaction();
	}

	/**
	 * <p>[JavaPOS]CapJrnPresentプロパティ取得</p>
	 *
	 * @return プリンタにジャーナルステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnPresent()
	throws JposException{

		return propdata.getCapJrnPresent();
	}

	/**
	 * <p>[JavaPOS]CapJrn2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrn2Color()
	throws JposException{

		return propdata.getCapJrn2Color();
	}

	/**
	 * <p>[JavaPOS]CapJrnBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnBold()
	throws JposException{

		return propdata.getCapJrnBold();
	}

	/**
	 * <p>[JavaPOS]CapJrnDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDhigh()
	throws JposException{

		return propdata.getCapJrnDhigh();
	}

	/**
	 * <p>[JavaPOS]CapJrnDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDwide()
	throws JposException{

		return propdata.getCapJrnDwide();
	}

	/**
	 * <p>[JavaPOS]CapJrnDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnDwideDhigh()
	throws JposException{

		return propdata.getCapJrnDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapJrnEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnEmptySensor()
	throws JposException{

		return propdata.getCapJrnEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnItalic()
	throws JposException{

		return propdata.getCapJrnItalic();
	}

	/**
	 * <p>[JavaPOS]CapJrnNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnNearEndSensor()
	throws JposException{

		return propdata.getCapJrnNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapJrnUnderline()
	throws JposException{

		return propdata.getCapJrnUnderline();
	}

	/**
	 * <p>[JavaPOS]CapJrnCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapJrnCartridgeSensor()
	throws JposException{

		return propdata.getCapJrnCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapJrnColor属性データ取得</p>
	 *
	 * @return ジャーナルステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapJrnColor()
	throws JposException{

		return propdata.getCapJrnColor();
	}

	/**
	 * <p>[JavaPOS]CapRecPresentプロパティ取得</p>
	 *
	 * @return プリンタにレシートステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPresent()
	throws JposException{

		return propdata.getCapRecPresent();
	}

	/**
	 * <p>[JavaPOS]CapRec2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRec2Color()
	throws JposException{

		return propdata.getCapRec2Color();
	}

	/**
	 * <p>[JavaPOS]CapRecBarCode属性データ取得</p>
	 *
	 * @return バーコード印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBarCode()
	throws JposException{

		return propdata.getCapRecBarCode();
	}

	/**
	 * <p>[JavaPOS]CapRecBitmap属性データ取得</p>
	 *
	 * @return ビットマップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBitmap()
	throws JposException{

		return propdata.getCapRecBitmap();
	}

	/**
	 * <p>[JavaPOS]CapRecBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecBold()
	throws JposException{

		return propdata.getCapRecBold();
	}

	/**
	 * <p>[JavaPOS]CapRecDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDhigh()
	throws JposException{

		return propdata.getCapRecDhigh();
	}

	/**
	 * <p>[JavaPOS]CapRecDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDwide()
	throws JposException{

		return propdata.getCapRecDwide();
	}

	/**
	 * <p>[JavaPOS]CapRecDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecDwideDhigh()
	throws JposException{

		return propdata.getCapRecDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapRecEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecEmptySensor()
	throws JposException{

		return propdata.getCapRecEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapRecItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecItalic()
	throws JposException{

		return propdata.getCapRecItalic();
	}

	/**
	 * <p>[JavaPOS]CapRecLeft90属性データ取得</p>
	 *
	 * @return 左回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecLeft90()
	throws JposException{

		return propdata.getCapRecLeft90();
	}

	/**
	 * <p>[JavaPOS]CapRecNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecNearEndSensor()
	throws JposException{

		return propdata.getCapRecNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapRecPapercut属性データ取得</p>
	 *
	 * @return 用紙カット可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPapercut()
	throws JposException{

		return propdata.getCapRecPapercut();
	}

	/**
	 * <p>[JavaPOS]CapRecRight90属性データ取得</p>
	 *
	 * @return 右回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecRight90()
	throws JposException{

		return propdata.getCapRecRight90();
	}

	/**
	 * <p>[JavaPOS]CapRecRotate180属性データ取得</p>
	 *
	 * @return ２回左回転印字可能（＝１８０°回転印字可能）な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecRotate180()
	throws JposException{

		return propdata.getCapRecRotate180();
	}

	/**
	 * <p>[JavaPOS]CapRecStamp属性データ取得</p>
	 *
	 * @return スタンプ印字が可能かを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecStamp()
	throws JposException{

		return propdata.getCapRecStamp();
	}

	/**
	 * <p>[JavaPOS]CapRecUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecUnderline()
	throws JposException{

		return propdata.getCapRecUnderline();
	}

	/**
	 * <p>[JavaPOS]CapRecCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecCartridgeSensor()
	throws JposException{

		return propdata.getCapRecCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapRecColor属性データ取得</p>
	 *
	 * @return レシートステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecColor()
	throws JposException{

		return propdata.getCapRecColor();
	}

	/**
	 * <p>[JavaPOS]CapRecMarkFeed属性データ取得</p>
	 *
	 * @return サポートする MarkFeed パスの組み合わせ
	 * @throws JposException {@link JposException}
	 */
	public int getCapRecMarkFeed()
	throws JposException{

		return propdata.getCapRecMarkFeed();
	}

	/**
	 * <p>[JavaPOS]CapRecPageMode属性データ取得</p>
	 *
	 * @return レシートステーションにおいてページモードができるかを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapRecPageMode()
	throws JposException{

		return propdata.getCapRecPageMode();
	}

	/**
	 * <p>[JavaPOS]CapSlpPresentプロパティ取得</p>
	 *
	 * @return プリンタにスリップステーションがあれば true、なければ false
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpPresent()
	throws JposException{

		return propdata.getCapSlpPresent();
	}

	/**
	 * <p>[JavaPOS]CapSlpFullslip属性データ取得</p>
	 *
	 * @return フルスリップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpFullslip()
	throws JposException{

		return propdata.getCapSlpFullslip();
	}

	/**
	 * <p>[JavaPOS]CapSlp2Color属性データ取得</p>
	 *
	 * @return 2色印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlp2Color()
	throws JposException{

		return propdata.getCapSlp2Color();
	}

	/**
	 * <p>[JavaPOS]CapSlpBarCode属性データ取得</p>
	 *
	 * @return バーコード印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBarCode()
	throws JposException{

		return propdata.getCapSlpBarCode();
	}

	/**
	 * <p>[JavaPOS]CapSlpBitmap属性データ取得</p>
	 *
	 * @return ビットマップ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBitmap()
	throws JposException{

		return propdata.getCapSlpBitmap();
	}

	/**
	 * <p>[JavaPOS]CapSlpBold属性データ取得</p>
	 *
	 * @return ボールド印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBold()
	throws JposException{

		return propdata.getCapSlpBold();
	}

	/**
	 * <p>[JavaPOS]CapSlpDhigh属性データ取得</p>
	 *
	 * @return ２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDhigh()
	throws JposException{

		return propdata.getCapSlpDhigh();
	}

	/**
	 * <p>[JavaPOS]CapSlpDwide属性データ取得</p>
	 *
	 * @return ２倍幅印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDwide()
	throws JposException{

		return propdata.getCapSlpDwide();
	}

	/**
	 * <p>[JavaPOS]CapSlpDwideDhigh属性データ取得</p>
	 *
	 * @return ２倍幅／２倍高さ印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpDwideDhigh()
	throws JposException{

		return propdata.getCapSlpDwideDhigh();
	}

	/**
	 * <p>[JavaPOS]CapSlpEmptySensor属性データ取得</p>
	 *
	 * @return 用紙切れ検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpEmptySensor()
	throws JposException{

		return propdata.getCapSlpEmptySensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpItalic属性データ取得</p>
	 *
	 * @return イタリック印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpItalic()
	throws JposException{

		return propdata.getCapSlpItalic();
	}

	/**
	 * <p>[JavaPOS]CapSlpLeft90属性データ取得</p>
	 *
	 * @return 左回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpLeft90()
	throws JposException{

		return propdata.getCapSlpLeft90();
	}

	/**
	 * <p>[JavaPOS]CapSlpNearEndSensor属性データ取得</p>
	 *
	 * @return 用紙ニアエンド検出可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpNearEndSensor()
	throws JposException{

		return propdata.getCapSlpNearEndSensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpRight90属性データ取得</p>
	 *
	 * @return 右回転印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpRight90()
	throws JposException{

		return propdata.getCapSlpRight90();
	}

	/**
	 * <p>[JavaPOS]CapSlpRotate180属性データ取得</p>
	 *
	 * @return ２回左回転印字可能（＝１８０°回転印字可能）な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpRotate180()
	throws JposException{

		return propdata.getCapSlpRotate180();
	}

	/**
	 * <p>[JavaPOS]CapSlpUnderline属性データ取得</p>
	 *
	 * @return アンダーライン印字可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpUnderline()
	throws JposException{

		return propdata.getCapSlpUnderline();
	}

	/**
	 * <p>[JavaPOS]CapSlpBothSidesPrint属性データ取得</p>
	 *
	 * @return 両面印字が可能な場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpBothSidesPrint()
	throws JposException{

		return propdata.getCapSlpBothSidesPrint();
	}

	/**
	 * <p>[JavaPOS]CapSlpCartridgeSensor属性データ取得</p>
	 *
	 * @return 提供されているセンサーのビットマスク
	 * @throws JposException {@link JposException}
	 */
	public int getCapSlpCartridgeSensor()
	throws JposException{

		return propdata.getCapSlpCartridgeSensor();
	}

	/**
	 * <p>[JavaPOS]CapSlpColor属性データ取得</p>
	 *
	 * @return スリップステーションでカートリッジから選択可能な有効なカラーを表す値の OR ビット列
	 * @throws JposException {@link JposException}
	 */
	public int getCapSlpColor()
	throws JposException{

		return propdata.getCapSlpColor();
	}

	/**
	 * <p>[JavaPOS]CapSlpPageMode属性データ取得</p>
	 *
	 * @return スリップステーションでページモードができるかを示します
	 * @throws JposException {@link JposException}
	 */
	public boolean getCapSlpPageMode()
	throws JposException{

		return propdata.getCapSlpPageMode();
	}

	/**
	 * <p>[JavaPOS]AsyncMode属性データ取得</p>
	 *
	 * @return 非同期モード中なら true、同期モード中なら false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getAsyncMode()
	throws JposException{

		return propdata.getAsyncMode();
	}

	/**
	 * <p>[JavaPOS]CartridgeNotify属性データ取得</p>
	 *
	 * @return CartridgeNotifyの値
	 * @throws JposException {@link JposException}
	 */
	public int getCartridgeNotify()
	throws JposException{

		return propdata.getCartridgeNotify();
	}

	/**
	 * <p>[JavaPOS]CharacterSet属性データ取得</p>
	 *
	 * @return CharacterSetの値
	 * @throws JposException {@link JposException}
	 */
	public int getCharacterSet()
	throws JposException{

		return propdata.getCharacterSet();
	}

	/**
	 * <p>[JavaPOS]CharacterSetList属性データ取得</p>
	 *
	 * @return 設定可能な文字セット値をCSVにした文字列
	 * @throws JposException {@link JposException}
	 */
	public String getCharacterSetList()
	throws JposException{

		return propdata.getCharacterSetList();
	}

	/**
	 * <p>[JavaPOS]CoverOpen属性データ取得</p>
	 *
	 * @return カバーオープンの場合、true を、クローズの場合（正常時）、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getCoverOpen()
	throws JposException{

		return propdata.getCoverOpen();
	}

	/**
	 * <p>[JavaPOS]ErrorLevel属性データ取得</p>
	 *
	 * @return ErrorLevelの値
	 * @throws JposException {@link JposException}
	 */
	public int getErrorLevel()
	throws JposException{

		return propdata.getErrorLevel();
	}

	/**
	 * <p>[JavaPOS]ErrorStation属性データ取得</p>
	 *
	 * @return ErrorStationの値
	 * @throws JposException {@link JposException}
	 */
	public int getErrorStation()
	throws JposException{

		return propdata.getErrorStation();
	}

	/**
	 * <p>[JavaPOS]ErrorString属性データ取得</p>
	 *
	 * @return エラーを表す文字列
	 * @throws JposException {@link JposException}
	 */
	public String getErrorString()
	throws JposException{

		return propdata.getErrorString();
	}

	/**
	 * <p>[JavaPOS]FontTypefaceList属性データ取得</p>
	 *
	 * @return フォント書体名をカンマ区切りにした文字列
	 * @throws JposException {@link JposException}
	 */
	public String getFontTypefaceList()
	throws JposException{

		return propdata.getFontTypefaceList();
	}

	/**
	 * <p>[JavaPOS]FlagWhenIdle属性データ取得</p>
	 *
	 * @return アイドル状態の通知を行う場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getFlagWhenIdle()
	throws JposException{

		return propdata.getFlagWhenIdle();
	}

	/**
	 * <p>[JavaPOS]MapCharacterSet属性データ取得</p>
	 *
	 * @return 文字コード変換ができる場合、true を、そうでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getMapCharacterSet()
	throws JposException{

		return propdata.getMapCharacterSet();
	}

	/**
	 * <p>[JavaPOS]MapMode属性データ取得</p>
	 *
	 * @return MapModeの値
	 * @throws JposException {@link JposException}
	 */
	public int getMapMode()
	throws JposException{

		return propdata.getMapMode();
	}

	/**
	 * <p>[JavaPOS]PageModeArea属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した値のCSV文字列、取得できない場合は空文字
	 * @throws JposException {@link JposException}
	 */
	public String getPageModeArea()
	throws JposException{

		int[] fpPageModeArea = null; // 変換前 PageModeArea 値
		int[] cvtPageModeArea = null; // PageModeAreaの値をユーザ単位変換した値の格納領域
		String pageModeAreaParam = new String(""); // 返却する文字列

		// The stored property is a comma-separated pair in dots. If parsing fails or the count is
		// not exactly two, the getter returns an empty string instead of throwing.
		fpPageModeArea = POSPrinterServiceDiscernment.CSVToIntArrangement(propdata.getPageModeArea(), ",");
		if (fpPageModeArea == null) return ""; // CSV変換に失敗した場合、既定値を返却して終了
		if (fpPageModeArea.length != 2) return ""; // 要素数が2でない場合、既定値を返却して終了
		// propdataの現在の pageModeArea 値を単位変換して格納領域として値格納
		cvtPageModeArea = new int[fpPageModeArea.length];
		// pageModeArea 値のユーザ単位変換処理ループ(各配列要素値をループごとにユーザ単位変換して格納領域に格納)
		for (int i = 0; i < fpPageModeArea.length; i++){
			// Even indexes convert along X (axis 0) and odd indexes along Y (axis 1), so element 0
			// uses X and element 1 uses Y.
			int axis; // 変換軸 (0: X方向, 1: Y方向)
			if ((i % 2) == 0) axis = 0;
			else              axis = 1;
			// Conversion uses the MapMode current at call time. If MapMode changes, the returned
			// numbers change even though the stored dots stay the same.
			cvtPageModeArea[i] = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), fpPageModeArea[i], axis);
			// A comma goes before every value except the first, so two values produce "a,b" with
			// no trailing comma.
			if (i != 0) pageModeAreaParam = pageModeAreaParam + ",";
			pageModeAreaParam = pageModeAreaParam + cvtPageModeArea[i];
		}
		fpPageModeArea = null;
		cvtPageModeArea = null;

		return pageModeAreaParam;
	}

	/**
	 * <p>[JavaPOS]PageModeDescriptor属性データ取得</p>
	 *
	 * @return PageModeDescriptorの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeDescriptor()
	throws JposException{

		return propdata.getPageModeDescriptor();
	}

	/**
	 * <p>[JavaPOS]PageModeHorizontalPosition属性データ取得</p>
	 *
	 * @return ドット単位に変換した PageModeHorizontalPosition 値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeHorizontalPosition()
	throws JposException{

		int ret_pageModeHorigontalPosAddr = 0; // 戻り値格納変数

		// This getter converts toward dots with convMapModeToDots, the opposite direction from the
		// area and line getters. It uses axis 0 (X).
		ret_pageModeHorigontalPosAddr = propdata.getPageModeHorizontalPosition(); // プロパティ値をそのまま取得して格納
		// propdataの現在の pageModeHorizontalPosition 値をドット単位に変換して格納
		ret_pageModeHorigontalPosAddr = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), ret_pageModeHorigontalPosAddr, 0);

		return ret_pageModeHorigontalPosAddr;
	}

	/**
	 * <p>[JavaPOS]PageModePrintArea属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した値のCSV文字列、取得できない場合は空文字
	 * @throws JposException {@link JposException}
	 */
	public String getPageModePrintArea()
	throws JposException{

		int[] fpPageModePrintArea = null; // 変換前 PageModePrintArea 値
		int[] cvtPageModePrintArea = null; // PageModePrintAreaの値をユーザ単位変換した値の格納領域
		String pageModePrintAreaParam = new String(""); // 返却する文字列

		// The stored property must hold exactly four comma-separated dot values. If parsing fails
		// or any other count is found, the getter returns an empty string.
		fpPageModePrintArea = POSPrinterServiceDiscernment.CSVToIntArrangement(propdata.getPageModePrintArea(), ",");
		if (fpPageModePrintArea == null) return ""; // CSV変換に失敗した場合、既定値を返却して終了
		if (fpPageModePrintArea.length != 4) return ""; // 要素数が4でない場合、既定値を返却して終了
		// propdataの現在の PageModePrintArea 値を単位変換して格納領域として値格納
		cvtPageModePrintArea = new int[fpPageModePrintArea.length];
		// pageModePrintArea 値のユーザ単位変換処理ループ(各配列要素値をループごとにユーザ単位変換して格納領域に格納)
		for (int i = 0; i < fpPageModePrintArea.length; i++){
			// With four values, indexes 0 and 2 convert along X and indexes 1 and 3 along Y. For
			// example, "0,0,512,300" is treated as x,y,x,y.
			int axis; // 変換軸 (0: X方向, 1: Y方向)
			if ((i % 2) == 0) axis = 0;
			else              axis = 1;
			// Each element is converted with the current MapMode, so the CSV reflects the unit in
			// force at the moment of the call.
			cvtPageModePrintArea[i] = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), fpPageModePrintArea[i], axis);
			if (i != 0) pageModePrintAreaParam = pageModePrintAreaParam + ",";
			pageModePrintAreaParam = pageModePrintAreaParam + cvtPageModePrintArea[i];
		}
		fpPageModePrintArea = null;
		cvtPageModePrintArea = null;

		return pageModePrintAreaParam;
	}

	/**
	 * <p>[JavaPOS]PageModePrintDirection属性データ取得</p>
	 *
	 * @return PageModePrintDirectionの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModePrintDirection()
	throws JposException{

		return propdata.getPageModePrintDirection();
	}

	/**
	 * <p>[JavaPOS]PageModeStation属性データ取得</p>
	 *
	 * @return PageModeStationの値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeStation()
	throws JposException{

		return propdata.getPageModeStation();
	}

	/**
	 * <p>[JavaPOS]PageModeVerticalPosition属性データ取得</p>
	 *
	 * @return ドット単位に変換した PageModeVerticalPosition 値
	 * @throws JposException {@link JposException}
	 */
	public int getPageModeVerticalPosition()
	throws JposException{

		int ret_pageModeVerticalPosAddr = 0; // 戻り値格納変数

		// This getter also converts toward dots with convMapModeToDots, here along axis 1 (Y),
		// matching the horizontal getter on axis 0.
		ret_pageModeVerticalPosAddr = propdata.getPageModeVerticalPosition(); // プロパティ値をそのまま取得して格納
		// propdataの現在の pageModeVerticalPosition 値をドット単位に変換して格納
		ret_pageModeVerticalPosAddr = POSPrinterServiceDiscernment.convMapModeToDots(propdata.getMapMode(), ret_pageModeVerticalPosAddr, 1);

		return ret_pageModeVerticalPosAddr;
	}

	/**
	 * <p>[JavaPOS]RotateSpecial属性データ取得</p>
	 *
	 * @return RotateSpecialの値
	 * @throws JposException {@link JposException}
	 */
	public int getRotateSpecial()
	throws JposException{

		return propdata.getRotateSpecial();
	}

	/**
	 * <p>[JavaPOS]JrnLineChars属性データ取得</p>
	 *
	 * @return ジャーナルステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineChars()
	throws JposException{

		return propdata.getJrnLineChars();
	}

	/**
	 * <p>[JavaPOS]JrnLineCharsList属性データ取得</p>
	 *
	 * @return ジャーナルステーションの１行に印字可能な文字数のリスト。文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getJrnLineCharsList()
	throws JposException{

		return propdata.getJrnLineCharsList();
	}

	/**
	 * <p>[JavaPOS]JrnLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineHeight()
	throws JposException{

		int ret_jrnLineHeightAddr = 0; // 戻り値格納変数

		// The stored height is in dots and is converted to the current MapMode unit on every read.
		// Nothing converted is cached.
		ret_jrnLineHeightAddr = propdata.getJrnLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineHeight 値を単位変換して格納領域として値格納
		ret_jrnLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineHeightAddr, 1);

		return ret_jrnLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineSpacing()
	throws JposException{

		int ret_jrnLineSpacingAddr = 0; // 戻り値格納変数

		// The stored spacing is in dots and is converted on each read with the MapMode current at
		// that moment.
		ret_jrnLineSpacingAddr = propdata.getJrnLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineSpacing 値を単位変換して格納領域として値格納
		ret_jrnLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineSpacingAddr, 1);

		return ret_jrnLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した JrnLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnLineWidth()
	throws JposException{

		int ret_jrnLineWidthAddr = 0; // 戻り値格納変数

		ret_jrnLineWidthAddr = propdata.getJrnLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の jrnLineWidth 値を単位変換して格納領域として値格納
		ret_jrnLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_jrnLineWidthAddr, 1);

		return ret_jrnLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]JrnLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnLetterQuality()
	throws JposException{

		return propdata.getJrnLetterQuality();
	}

	/**
	 * <p>[JavaPOS]JrnEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnEmpty()
	throws JposException{

		return propdata.getJrnEmpty();
	}

	/**
	 * <p>[JavaPOS]JrnNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getJrnNearEnd()
	throws JposException{

		return propdata.getJrnNearEnd();
	}

	/**
	 * <p>[JavaPOS]JrnCartridgeState属性データ取得</p>
	 *
	 * @return JrnCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnCartridgeState()
	throws JposException{

		return propdata.getJrnCartridgeState();
	}

	/**
	 * <p>[JavaPOS]JrnCurrentCartridge属性データ取得</p>
	 *
	 * @return JrnCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getJrnCurrentCartridge()
	throws JposException{

		return propdata.getJrnCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]RecLineChars属性データ取得</p>
	 *
	 * @return レシートステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineChars()
	throws JposException{

		return propdata.getRecLineChars();
	}

	/**
	 * <p>[JavaPOS]RecLineCharsList属性データ取得</p>
	 *
	 * @return レシートステーションの１行に印字可能な文字数のリスト。文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getRecLineCharsList()
	throws JposException{

		return propdata.getRecLineCharsList();
	}

	/**
	 * <p>[JavaPOS]RecLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineHeight()
	throws JposException{

		int ret_recLineHeightAddr = 0; // 戻り値格納変数

		// The stored height is in dots and is converted to the current MapMode unit on every read.
		ret_recLineHeightAddr = propdata.getRecLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineHeight 値を単位変換して格納領域として値格納
		ret_recLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineHeightAddr, 1);

		return ret_recLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]RecLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineSpacing()
	throws JposException{

		int ret_recLineSpacingAddr = 0; // 戻り値格納変数

		// The stored spacing is in dots and is converted on each read with the MapMode current at
		// that moment.
		ret_recLineSpacingAddr = propdata.getRecLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineSpacing 値を単位変換して格納領域として値格納
		ret_recLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineSpacingAddr, 1);

		return ret_recLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]RecLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した RecLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getRecLineWidth()
	throws JposException{

		int ret_recLineWidthAddr = 0; // 戻り値格納変数

		ret_recLineWidthAddr = propdata.getRecLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の recLineWidth 値を単位変換して格納領域として値格納
		ret_recLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_recLineWidthAddr, 1);

		return ret_recLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]RecLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecLetterQuality()
	throws JposException{

		return propdata.getRecLetterQuality();
	}

	/**
	 * <p>[JavaPOS]RecEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecEmpty()
	throws JposException{

		return propdata.getRecEmpty();
	}

	/**
	 * <p>[JavaPOS]RecNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getRecNearEnd()
	throws JposException{

		return propdata.getRecNearEnd();
	}

	/**
	 * <p>[JavaPOS]RecSidewaysMaxLines属性データ取得</p>
	 *
	 * @return 左・右回転印字での最大印字可能行数
	 * @throws JposException {@link JposException}
	 */
	public int getRecSidewaysMaxLines()
	throws JposException{

		return propdata.getRecSidewaysMaxLines();
	}

	/**
	 * <p>[JavaPOS]RecSidewaysMaxChars属性データ取得</p>
	 *
	 * @return 左・右回転印字での１行当たりの最大文字数
	 * @throws JposException {@link JposException}
	 */
	public int getRecSidewaysMaxChars()
	throws JposException{

		return propdata.getRecSidewaysMaxChars();
	}

	/**
	 * <p>[JavaPOS]RecLinesToPaperCut属性データ取得</p>
	 *
	 * @return 印字位置とカッター位置との間の行数
	 * @throws JposException {@link JposException}
	 */
	public int getRecLinesToPaperCut()
	throws JposException{

		return propdata.getRecLinesToPaperCut();
	}

	/**
	 * <p>[JavaPOS]RecBarCodeRotationList属性データ取得</p>
	 *
	 * @return バーコード印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getRecBarCodeRotationList()
	throws JposException{

		return propdata.getRecBarCodeRotationList();
	}

	/**
	 * <p>[JavaPOS]RecBitmapRotationList属性データ取得</p>
	 *
	 * @return ビットマップ印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getRecBitmapRotationList()
	throws JposException{

		return propdata.getRecBitmapRotationList();
	}

	/**
	 * <p>[JavaPOS]RecCartridgeState属性データ取得</p>
	 *
	 * @return RecCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getRecCartridgeState()
	throws JposException{

		return propdata.getRecCartridgeState();
	}

	/**
	 * <p>[JavaPOS]RecCurrentCartridge属性データ取得</p>
	 *
	 * @return RecCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getRecCurrentCartridge()
	throws JposException{

		return propdata.getRecCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]SlpLineChars属性データ取得</p>
	 *
	 * @return スリップステーションの１行に印字可能な標準的な文字数です
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineChars()
	throws JposException{

		return propdata.getSlpLineChars();
	}

	/**
	 * <p>[JavaPOS]SlpLineCharsList属性データ取得</p>
	 *
	 * @return スリップステーションの１行に印字可能な文字数のリスト文字数数はＣＳＶ形式である。
	 * @throws JposException {@link JposException}
	 */
	public String getSlpLineCharsList()
	throws JposException{

		return propdata.getSlpLineCharsList();
	}

	/**
	 * <p>[JavaPOS]SlpLineHeight属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineHeight 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineHeight()
	throws JposException{

		int ret_slpLineHeightAddr = 0; // 戻り値格納変数

		// The stored height is in dots and is converted to the current MapMode unit on every read.
		ret_slpLineHeightAddr = propdata.getSlpLineHeight(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineHeight 値を単位変換して格納領域として値格納
		ret_slpLineHeightAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineHeightAddr, 1);

		return ret_slpLineHeightAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLineSpacing属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineSpacing 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineSpacing()
	throws JposException{

		int ret_slpLineSpacingAddr = 0; // 戻り値格納変数

		// The stored spacing is in dots and is converted on each read with the MapMode current at
		// that moment.
		ret_slpLineSpacingAddr = propdata.getSlpLineSpacing(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineSpacing 値を単位変換して格納領域として値格納
		ret_slpLineSpacingAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineSpacingAddr, 1);

		return ret_slpLineSpacingAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLineWidth属性データ取得</p>
	 *
	 * @return マッピングモード単位に変換した SlpLineWidth 値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLineWidth()
	throws JposException{

		int ret_slpLineWidthAddr = 0; // 戻り値格納変数

		ret_slpLineWidthAddr = propdata.getSlpLineWidth(); // プロパティ値をそのまま取得して格納
		// propdataの現在の slpLineWidth 値を単位変換して格納領域として値格納
		ret_slpLineWidthAddr = POSPrinterServiceDiscernment.convMapModeFromDots(propdata.getMapMode(), ret_slpLineWidthAddr, 1);

		return ret_slpLineWidthAddr;
	}

	/**
	 * <p>[JavaPOS]SlpLetterQuality属性データ取得</p>
	 *
	 * @return 文字を上質に印字したい場合、true を、普通で良い場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpLetterQuality()
	throws JposException{

		return propdata.getSlpLetterQuality();
	}

	/**
	 * <p>[JavaPOS]SlpEmpty属性データ取得</p>
	 *
	 * @return 用紙切れ状態の場合、true を、用紙切れではない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpEmpty()
	throws JposException{

		return propdata.getSlpEmpty();
	}

	/**
	 * <p>[JavaPOS]SlpNearEnd属性データ取得</p>
	 *
	 * @return 用紙ニアエンド状態の場合、true を、ニアエンドでない場合、false を返却する
	 * @throws JposException {@link JposException}
	 */
	public boolean getSlpNearEnd()
	throws JposException{

		return propdata.getSlpNearEnd();
	}

	/**
	 * <p>[JavaPOS]SlpSidewaysMaxLines属性データ取得</p>
	 *
	 * @return 左・右回転印字での最大印字可能行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpSidewaysMaxLines()
	throws JposException{

		return propdata.getSlpSidewaysMaxLines();
	}

	/**
	 * <p>[JavaPOS]SlpSidewaysMaxChars属性データ取得</p>
	 *
	 * @return 左・右回転印字での１行当たりの最大文字数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpSidewaysMaxChars()
	throws JposException{

		return propdata.getSlpSidewaysMaxChars();
	}

	/**
	 * <p>[JavaPOS]SlpMaxLines属性データ取得</p>
	 *
	 * @return ステーションに挿入されたスリップに印字可能な最大行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpMaxLines()
	throws JposException{

		return propdata.getSlpMaxLines();
	}

	/**
	 * <p>[JavaPOS]SlpLinesNearEndToEnd属性データ取得</p>
	 *
	 * @return ニアエンドセンサーから用紙の端までの最大行数
	 * @throws JposException {@link JposException}
	 */
	public int getSlpLinesNearEndToEnd()
	throws JposException{

		return propdata.getSlpLinesNearEndToEnd();
	}

	/**
	 * <p>[JavaPOS]SlpBarCodeRotationList属性データ取得</p>
	 *
	 * @return バーコード印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getSlpBarCodeRotationList()
	throws JposException{

		return propdata.getSlpBarCodeRotationList();
	}

	/**
	 * <p>[JavaPOS]SlpBitmapRotationList属性データ取得</p>
	 *
	 * @return ビットマップ印字機能でサポートされている回転方法のリスト
	 * @throws JposException {@link JposException}
	 */
	public String getSlpBitmapRotationList()
	throws JposException{

		return propdata.getSlpBitmapRotationList();
	}

	/**
	 * <p>[JavaPOS]SlpPrintSide属性データ取得</p>
	 *
	 * @return スリップステーションで現在印字をしているのかを取得します
	 * @throws JposException {@link JposException}
	 */
	public int getSlpPrintSide()
	throws JposException{

		// 「SlpSidewaysMaxLines」と実装が同じ

		return propdata.getSlpSidewaysMaxLines();
	}

	/**
	 * <p>[JavaPOS]SlpCartridgeState属性データ取得</p>
	 *
	 * @return SlpCartridgeStateの値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpCartridgeState()
	throws JposException{

		return propdata.getSlpCartridgeState();
	}

	/**
	 * <p>[JavaPOS]SlpCurrentCartridge属性データ取得</p>
	 *
	 * @return SlpCurrentCartridgeの値
	 * @throws JposException {@link JposException}
	 */
	public int getSlpCurrentCartridge()
	throws JposException{

		return propdata.getSlpCurrentCartridge();
	}

	/**
	 * <p>[JavaPOS]AsyncMode属性データ設定</p>
	 *
	 * @param asyncMode 非同期モードにする場合 true
	 * @throws JposException {@link JposException}
	 */
	public void setAsyncMode(boolean asyncMode)
	throws JposException{

		final String LOG_METHOD_NAME = "setAsyncMode";
		String logVal = new String("");

		logVal = asyncMode ? "true" : "false";
		// This setter has no DeviceEnabled check, no value check and no try/catch. Any exception
		// from deviceMgr propagates unlogged and unwrapped. Because propdata is written after
		// deviceMgr, a failure leaves AsyncMode at its old value.
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
		if (asyncMode == propdata.getAsyncMode()){
			// An unchanged value returns without calling deviceMgr.
			logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
			return;
		}

		// デバイスに指定された同期モードを設定
		deviceMgr.setAsyncMode(asyncMode);

		// 指定されたAsyncModeプロパティを設定
		propdata.setAsyncMode(asyncMode);

		// This success line is reached only after both deviceMgr and propdata have taken the new
		// mode.
		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

	/**
	 * <p>[JavaPOS]CartridgeNotify属性データ設定</p>
	 *
	 * @param cartridgeNotify 設定するCartridgeNotify値
	 * @throws JposException {@link JposException}
	 */
	public void setCartridgeNotify(int cartridgeNotify)
	throws JposException{

		final String LOG_METHOD_NAME = "setCartridgeNotify";
		String logVal = new String("");
		String logLabel = new String("");

		boolean isValid = true; // パラメータ有効フラグ

		// Only the two PTR_CN values are accepted. Any other number clears isValid but still goes
		// through the earlier checks before it is rejected.
		switch (cartridgeNotify){
			case PTR_CN_DISABLED:
				logLabel = "{PTR_CN_DISABLED}";
				break;
			case PTR_CN_ENABLED:
				logLabel = "{PTR_CN_ENABLED}";
				break;
			default:
				logLabel = "";
				isValid = false; // パラメータ無効
				break;
		}
		// The log shows the symbolic label followed by the raw number. An unknown value is logged
		// as the number alone.
		logVal = logLabel + cartridgeNotify;
		logger.info(">>> " + LOG_METHOD_NAME + "(" + logVal + ")");

		// The checks run in the same order as in setPowerNotify: enabled state, capability,
		// unchanged value, then parameter validity. An enabled device therefore rejects even a
		// repeat of the current value.
		try{
			// デバイス利用可の場合はエラー
			if (propdata.getDeviceEnabled()){
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "authority error(Enable).", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 全てのステーションでカートリッジセンサーサポート無しの場合メソッドの使用は不可
			if (cartridgeNotify == PTR_CN_ENABLED
					&& propdata.getCapJrnCartridgeSensor() == 0
					&& propdata.getCapRecCartridgeSensor() == 0
					&& propdata.getCapSlpCartridgeSensor() == 0){
				// Enabling is refused only when all three stations report a cartridge sensor mask
				// of 0. A single set bit on any one station is enough to allow it, and disabling
				// is never refused by this check.
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "not support.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// 設定するプロパティ値が現在のプロパティ値と同じ場合ここで終了
			if (cartridgeNotify == propdata.getCartridgeNotify()){
				// A repeat of the current value returns before the parameter check and without
				// calling deviceMgr.
				logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.(same value)");
				return;
			}
			// パラメータチェック
			if (isValid == false){ // パラメータ値が無効の場合
				String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
									 "000"
									 , "parameter error.", "?????");
				throw new JposException(JPOS_E_ILLEGAL, exMsg);
			}
			// デバイス制御クラスでCartridgeNotify処理実行
			deviceMgr.setCartridgeNotify(cartridgeNotify);
		}
		catch (JposException e1){
			// JposExceptions from the checks or from deviceMgr are logged with both error codes
			// and rethrown unchanged.
			String logExcCode = new String(e1.getErrorCode() + ", " + e1.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw e1;
		}
		catch (Exception e2){
			// Every other exception, including a NullPointerException from an unassigned field,
			// becomes JPOS_E_FAILURE with the original kept as its cause.
			String exMsg = POSPrinterServiceDiscernment.makeExcMsg(
								 "300"
								 , e2.getMessage(), "?????");
			JposException je = new JposException(JPOS_E_FAILURE, exMsg, e2);
			String logExcCode = new String(je.getErrorCode() + ", " + je.getErrorCodeExtended());
			logger.error("<<< " + LOG_METHOD_NAME + "(" + logVal + ") error. [" + logExcCode + "]");
			throw je;
		}

		logger.info("<<< " + LOG_METHOD_NAME + "(" + logVal + ") successful.");

		return;
	}

}
