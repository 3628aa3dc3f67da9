/*
 * Caches one JavaPOSEventThread per event-callbacks object for the physical names "TECCashDrawer"
 * and "TECCashDrawerEx", each name in its own static list of DataBox entries, which is created on
 * the first getInstance. getInstance finds the thread by the identity of csd.getEventCallbacks(),
 * or else constructs one from csd and stores it before returning it. deleteInstance drops the
 * matching entry. Both methods throw IllegalArgumentException for any other name.
 */
package jpos.toshibatec.cashdrawer.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * ＪａｖａＰＯＳ級EventThreadクラスの生成ファクトリー
 */
public class CashDrawerEventThreadFactory  implements CashDrawerServiceConst{
	
	/**
	 * 標準Ｐｏｓ機器単位用
	 */
	static List InstancesQue		= null;
	/**
	 * 拡張Ｐｏｓ機器単位用
	 */
	static List InstancesQueEx		= null;
	
	/**
	 * 指定した機器に該当するＥｖｅｎｔＴｈｒｅａｄクラスを生成して返す。
	 * 生成したインスタンスはリポジトリで保持するが、
	 * 既に生成されていた場合は既存のインスタンスを返す。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 * @return ＥｖｅｎｔＴｈｒｅａｄクラスのインスタンス
	 */
	public static JavaPOSEventThread getInstance(CashDrawerServiceDiscernment csd){

		JavaPOSEventThread instance = null;
		
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			if( InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				// Matching uses reference identity, so only the exact callbacks object that
				// created the entry finds it again.
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (JavaPOSEventThread)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				// The thread is given csd itself; apart from constructing it, this factory makes
				// no call on it.
				JavaPOSEventThread tmp= new JavaPOSEventThread(csd);
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQue.add(data);
				instance = (JavaPOSEventThread)data.getTargetClass();
			}

			return instance;

		}else if( csd.getPhysicalName().equals("TECCashDrawerEx") ){
			if( InstancesQueEx == null ){
				InstancesQueEx = new ArrayList();
			}
			int size = InstancesQueEx.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQueEx.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (JavaPOSEventThread)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				// Mirrors the standard branch on the extended list, so the two names never share a
				// thread.
				JavaPOSEventThread tmp= new JavaPOSEventThread(csd);
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQueEx.add(data);
				instance = (JavaPOSEventThread)data.getTargetClass();
			}

			return instance;

		}else{
			throw new IllegalArgumentException();	
		}

	}
	
	/**
	 * 指定した機器が生成すべきＥｖｅｎｔＴｈｒｅａｄクラスを
	 * リポジトリで保持しているか否かを確認し、
	 * 保持している場合はリポジトリから削除する。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment csd){
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			if( InstancesQue == null ) return;
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					// Removing the entry only drops the list's reference; the removed thread
					// object is not stopped or otherwise touched here, and the loop ends at once
					// so the shifted indices are never read.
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
