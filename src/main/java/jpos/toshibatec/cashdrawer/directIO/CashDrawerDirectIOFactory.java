/*
 * Keeps one DRWST50CashDrawerDirectIO per event-callbacks object for each of two physical device
 * names, "TECCashDrawer" and "TECCashDrawerEx", each name with its own static list of DataBox
 * entries. getInstance searches the list for that name by the identity of csd.getEventCallbacks().
 * If no entry matches, it creates a new object and appends it, then returns the stored object.
 * deleteInstance drops the matching entry, so the next getInstance for the same callbacks builds a
 * fresh object. Any other physical name makes either method throw IllegalArgumentException, and
 * each list is created lazily by the first getInstance for its name.
 */
package jpos.toshibatec.cashdrawer.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.cashdrawer.services.DataBox;

/**
 * ＤｉｒｅｃｔＩＯファクトリークラス
 */
public class CashDrawerDirectIOFactory  implements CashDrawerServiceConst{
	
	/**
	 * 標準Ｐｏｓ機器単位用
	 */
	static List InstancesQue		= null;
	/**
	 * 拡張Ｐｏｓ機器単位用
	 */
	static List InstancesQueEx		= null;
	
	/**
	 * 機器情報の物理デバイス名に一致するＤｉｒｅｃｔＩＯを生成して返します。
	 * すでに生成済みである場合は既存のインスタンスを返します。
	 * 
	 * @param csd CashDrawerServiceであることを識別するための自クラスのラッパークラス
	 * @return DirectIOクラス
	 */
	public static IDirectIO getInstance(CashDrawerServiceDiscernment csd){
		DRWST50CashDrawerDirectIO instance = null;
		
		// The name must match exactly and is case-sensitive; a null physical name throws
		// NullPointerException here.
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			if( InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				// A match needs the same object (==), not equals(), so two callbacks objects that
				// compare equal still get separate DirectIO instances.
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (DRWST50CashDrawerDirectIO)data.getTargetClass();
					break;
				}
			}
			// Reached on an empty list or when nothing matched; the new object is stored before it
			// is returned, so a second call with the same callbacks gets this same object back.
			if( instance == null ){
				DRWST50CashDrawerDirectIO tmp= new DRWST50CashDrawerDirectIO();
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQue.add(data);
				instance = (DRWST50CashDrawerDirectIO)data.getTargetClass();
			}
			// DirectIOクラスを返す
			return instance;
		
		}else if( csd.getPhysicalName().equals("TECCashDrawerEx") ){
			if( InstancesQueEx == null ){
				InstancesQueEx = new ArrayList();
			}
			int size = InstancesQueEx.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQueEx.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					instance = (DRWST50CashDrawerDirectIO)data.getTargetClass();
					break;
				}
			}
			if( instance == null ){
				DRWST50CashDrawerDirectIO tmp= new DRWST50CashDrawerDirectIO();
				DataBox data = new DataBox(
										csd.getPhysicalName(),
										csd.getEventCallbacks(),
										tmp);
				InstancesQueEx.add(data);
				instance = (DRWST50CashDrawerDirectIO)data.getTargetClass();
			}
			return instance;
		
		}else{
			throw new IllegalArgumentException();	
		}
	}
	
	/**
	 * 機器情報の物理デバイス名に一致したＤｉｒｅｃｔＩＯを保持している場合、
	 * 保持しているＤｉｒｅｃｔＩＯインスタンスを削除します。
	 * 
	 * @param csd CashDrawerServiceであることを識別するための自クラスのラッパークラス
	 */
	public static void deleteInstance(CashDrawerServiceDiscernment csd){
		if( csd.getPhysicalName().equals("TECCashDrawer") ){
			// Nothing has been stored for this name yet, so there is nothing to delete.
			if( InstancesQue == null ) return;
			int size = InstancesQue.size( );
			for( int i=0; i<size; i++){
				DataBox data = (DataBox)InstancesQue.get(i);
				if( csd.getEventCallbacks() == data.getEventCallbacks() ){
					// The loop stops right after the removal, so the stale size and shifted
					// indices are never used; only the first matching entry is removed, and no
					// match leaves the list unchanged.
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
