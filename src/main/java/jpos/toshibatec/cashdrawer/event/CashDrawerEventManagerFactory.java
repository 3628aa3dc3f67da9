/*
 * Caches one JavaPOSEventManager per event-callbacks object for the physical names "TECCashDrawer"
 * and "TECCashDrawerEx", each in its own lazily created static list of DataBox entries.
 * getInstance returns the manager stored under the identity of csd.getEventCallbacks(), or else
 * creates, stores and returns a new one. deleteInstance removes that entry so the next lookup
 * creates a new manager. Both methods throw IllegalArgumentException for any other physical name.
 */
package jpos.toshibatec.cashdrawer.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * ＪａｖａＰＯＳ級EventManagerクラスの生成ファクトリー
 *
 */
public class CashDrawerEventManagerFactory  implements CashDrawerServiceConst{
	
	/**
	 * 標準Ｐｏｓ機器単位用
	 */
	static List InstancesQue		= null;
	/**
	 * 拡張Ｐｏｓ機器単位用
	 */
	static List InstancesQueEx		= null;
	
	/**
	 * 指定した機器に該当するEventManagerクラスを生成して返す。
	 * 既に生成されていた場合は既存のインスタンスを返す。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 * @return EventManagerクラスのインスタンス
	 */
	public static JavaPOSEventManager getInstance(CashDrawerServiceDiscernment csd) {
	
		JavaPOSEventManager instance = null;
		
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			if( InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				// Only the same callbacks object (==) counts as a match; equal but distinct
				// objects get separate managers.
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (JavaPOSEventManager)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				// The manager is built with no arguments; csd serves only as the lookup key and as
				// the name and callbacks stored in the DataBox.
				JavaPOSEventManager tmp= new JavaPOSEventManager();
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQue.add(data);
				instance = (JavaPOSEventManager)data.getTargetClass();
			}

			return instance;

		}else if( csd.getPhysicalName().equals("TECCashDrawerEx") ){
			// The extended name uses its own list, so the same callbacks object gets one manager
			// per name.
			if( InstancesQueEx == null ){
				InstancesQueEx = new ArrayList();
			}
			int size = InstancesQueEx.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQueEx.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (JavaPOSEventManager)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				JavaPOSEventManager tmp= new JavaPOSEventManager();
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQueEx.add(data);
				instance = (JavaPOSEventManager)data.getTargetClass();
			}

			return instance;

		}else{
			throw new IllegalArgumentException();	
		}

	}
	
	/**
	 * 指定した機器が生成すべきＥｖｅｎｔＭａｎａｇｅｒクラスを
	 * リポジトリで保持しているか否かを確認し、
	 * 保持している場合はリポジトリから削除する。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment csd){
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			// With no list yet for this name, there is nothing to remove.
			if( InstancesQue == null ) return;
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					// The loop breaks immediately after the removal, so the shortened list is not
					// read again; at most one entry goes.
					InstancesQue.remove(i);
					break;
				}
			}

		}else if( csd.getPhysicalName().equals("TECCashDrawerEx") ){
			if( InstancesQueEx == null ) return;
			int size = InstancesQueEx.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQueEx.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					InstancesQueEx.remove(i);
					break;
				}
			}

		}else{
			throw new IllegalArgumentException();
		}
	}

}
