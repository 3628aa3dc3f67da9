/*
 * Caches one DRWST50CashDrawerEventListener per event-callbacks object for the physical names
 * "TECCashDrawer" and "TECCashDrawerEx", each name in its own static list of DataBox entries.
 * Entries are keyed by the identity of csd.getEventCallbacks(). getInstance returns the stored
 * listener, or else builds one from the given callbacks and csd, stores it and returns it.
 * deleteInstance removes the stored entry so that a later getInstance builds a new listener. Any
 * other name makes both methods throw IllegalArgumentException.
 */
package jpos.toshibatec.cashdrawer.event;

import java.util.ArrayList;
import java.util.List;

import jpos.services.EventCallbacks;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * ＥｖｅｎｔＬｉｓｔｅｎｅｒクラスの生成ファクトリー
 */
public class CashDrawerEventListenerFactory  implements CashDrawerServiceConst{
	
	/**
	 * 標準Ｐｏｓ機器単位用
	 */
	static List InstancesQue		= null;
	/**
	 * 拡張Ｐｏｓ機器単位用
	 */
	static List InstancesQueEx		= null;
	
	/**
	 * 指定した機器に該当するＥｖｅｎｔＬｉｓｔｅｎｅｒクラスを生成して返す。
	 * 既に生成されていた場合は既存のインスタンスを返す。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 * @param callbacks 一般のEventCallbacksクラスのインスタンス
	 * @return ＥｖｅｎｔＬｉｓｔｅｎｅｒクラスのインスタンス
	 */
	public static IJavaPOSEventListener getInstance(CashDrawerServiceDiscernment csd, EventCallbacks callbacks){

		DRWST50CashDrawerEventListener instance = null;
		
		// A null physical name throws NullPointerException here, before any list is touched.
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			if( InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				// The lookup key is csd.getEventCallbacks(), not the callbacks argument; when an
				// entry already exists, that argument is ignored and the listener keeps the
				// callbacks it was first built with.
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (DRWST50CashDrawerEventListener)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				// The listener gets both objects: it fires events through callbacks and looks up
				// its property data from csd.
				DRWST50CashDrawerEventListener tmp= new DRWST50CashDrawerEventListener(callbacks, csd);
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQue.add(data);
				instance = (DRWST50CashDrawerEventListener)data.getTargetClass();
			}

			return instance;

		}else if( csd.getPhysicalName().equals("TECCashDrawerEx") ){
			// Same steps as the standard-name branch but on the separate extended list, so a
			// callbacks object used under both names gets two distinct listeners.
			if( InstancesQueEx == null ){
				InstancesQueEx = new ArrayList();
			}
			int size = InstancesQueEx.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQueEx.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (DRWST50CashDrawerEventListener)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				DRWST50CashDrawerEventListener tmp= new DRWST50CashDrawerEventListener(callbacks, csd);
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQueEx.add(data);
				instance = (DRWST50CashDrawerEventListener)data.getTargetClass();
			}

			return instance;

		}else{
			throw new IllegalArgumentException();	
		}

	}
	
	/**
	 * 指定した機器が生成すべきＥｖｅｎｔＬｉｓｔｅｎｅｒクラスを
	 * リポジトリで保持しているか否かを確認し、
	 * 保持している場合はリポジトリから削除する。
	 * 
	 * @param csd CashDrawerServiceDiscernmentでラップしたインスタンス
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment csd){
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			// Calling delete before any getInstance for this name does nothing.
			if( InstancesQue == null ) return;
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					// Breaking right after the removal keeps the loop from reading past the
					// shortened list; only the first match is removed.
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
