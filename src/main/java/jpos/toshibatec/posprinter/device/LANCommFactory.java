/*
 * Keeps a process-wide registry that lets several logical openers of the same device, identified
 * by a keyword string, share one LANCommManager. getInstance reuses the manager from the first
 * entry with a matching keyword, or creates a new one, and in both cases appends an entry holding
 * the caller's logical name and event callbacks. deleteInstance removes the caller's entry and
 * calls destructor on the manager only when that entry is the last one left for the keyword. Every
 * method works under the AccessCountCS lock.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.IDiscernment;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * デバイスの生成に関するクラス
 */
public class LANCommFactory implements POSPrinterServiceConst
{
	/**
	 * 生成済みのデバイス情報を保持するリスト
	 */
	static List InstancesQue = null;

	/**
	 * アクセスカウント数の保護用
	 */
	private static Object AccessCountCS = new Object();


	/**
	 * 指定されたインスタンスの取得
	 *
	 * @param DiscernmentObj 識別インターフェース
	 * @param SettingObj 設定インターフェース
	 * @param keyword デバイス識別名称
	 * @return デバイス制御インターフェース
	 */
	public static IDeviceManagerEx getInstance(IDiscernment DiscernmentObj, ISetting SettingObj, String keyword)
	{
		Object LockObj      = null;
		IDeviceManagerEx ResultObj  = null;
		InstanceID_Info  InstanceInfo = null;
		String           DeviceName = "";
		int              Cnt        = 0;

		// Lookup and insertion happen under one lock, so two callers with the same new keyword
		// cannot each create a separate manager.
		synchronized(AccessCountCS)
		{
			// 既存情報がない場合は参照用のリストを新規に作成
			if ( InstancesQue == null )
			{
				InstancesQue = new ArrayList();	// List
			}

			// 既存の情報があるかどうか確認する
			Cnt = InstancesQue.size();
			for ( int iCnt = 0; iCnt < Cnt; iCnt++ )
			{
				InstanceInfo = (InstanceID_Info)InstancesQue.get(iCnt);
				// Only the first matching entry is used, and its manager object is shared by the
				// new entry rather than copied.
				if ( keyword.equals(InstanceInfo.getKeyword()) )
				{
					// インスタンス情報の追加＋オブジェクトの取得
					InstanceID_Info InstanceInfoTmp = new InstanceID_Info(DiscernmentObj.getLogicalName(), DiscernmentObj.getEventCallbacks(), (IDeviceManagerEx)InstanceInfo.getTargetClass(), keyword);
					InstancesQue.add(InstanceInfoTmp);
					ResultObj = (IDeviceManagerEx)InstanceInfoTmp.getTargetClass();
					break;
				}
			}

			// No entry matched the keyword, so this caller gets a freshly built manager
			// constructed from its own discernment and setting objects.
			if (ResultObj == null)
			{
				// インスタンス情報の追加＋オブジェクトの新規生成
				LockObj = null;
				LANCommManager ToshibaTECTG2100Obj = new LANCommManager(DiscernmentObj, SettingObj);
				InstanceInfo = new InstanceID_Info(DiscernmentObj.getLogicalName(), DiscernmentObj.getEventCallbacks(), ToshibaTECTG2100Obj, keyword);
				InstancesQue.add(InstanceInfo);
				ResultObj = (IDeviceManagerEx)InstanceInfo.getTargetClass();
			}

			return ResultObj;
		}
	}

	/**
	 * 指定されたインスタンスの解放
	 *
	 * @param DiscernmentObj 識別インターフェース
	 * @param keyword デバイス識別名称
	 */
	public static void deleteInstance(IDiscernment DiscernmentObj, String keyword)
	{
		IDeviceManagerEx TargetManager = null;

		synchronized(AccessCountCS)
		{
			// 既存情報がない場合はそのまま終了
			if ( InstancesQue == null )
			{
				return;
			}

			// 既存の情報があるかどうか確認する
			int Cnt = InstancesQue.size();
			for ( int iCnt = 0; iCnt < Cnt; iCnt++ )
			{
				InstanceID_Info InstanceInfo = (InstanceID_Info)InstancesQue.get(iCnt);
				// The callbacks are compared by identity, so only the entry added for this very
				// caller is removed; if nothing matches, the list stays unchanged.
				if	(
						keyword.equals(InstanceInfo.getKeyword())
						&& DiscernmentObj.getEventCallbacks() == InstanceInfo.getEventCallbacks()
					)
				{
					// 対象デバイスの最後のインスタンスかどうかを確認する
					if ( LANCommFactory.getAccessInstance(InstanceInfo.getKeyword()) == 1 )
					{
						// 最後のインスタンスであるので実際に破棄する
						TargetManager = (IDeviceManagerEx)InstanceInfo.getTargetClass();
						TargetManager.destructor();
						TargetManager = null;
					}

					// インスタンス情報の削除
					InstancesQue.remove(iCnt);
					break;
				}
			}

			return;
		}
	}

	/**
	 * 指定されたインスタンスに関連付けられているインスタンスの取得
	 *
	 * @param keyword デバイス識別名称
	 * @return 関連付けられているインスタンスの数
	 */
	public static int getAccessInstance(String keyword)
	{
		// Counts the list entries whose keyword matches, giving 0 when none do; it also creates
		// the list when it does not exist yet.
		int nRes = 0;

		synchronized(AccessCountCS)
		{
			if ( InstancesQue == null )
			{
				InstancesQue = new ArrayList();
			}

			// 既存の情報があるかどうか確認する
			int Cnt = InstancesQue.size();
			for ( int iCnt = 0; iCnt < Cnt; iCnt++ )
			{
				InstanceID_Info InstanceInfo = (InstanceID_Info)InstancesQue.get(iCnt);
				if ( keyword.equals(InstanceInfo.getKeyword()) )
				{
					nRes = nRes + 1;
				}
			}

			return nRes;
		}
	}
}
