/*
 * Hands out one cash-drawer setting object per EventCallbacks reference, keeping separate static
 * registries for the logical names "TECCashDrawer" and "TECCashDrawerEx". getInstance picks the
 * list by the discernment's logical name, returns the entry whose stored callbacks is the same
 * reference as the discernment's, and otherwise creates a TRSTA1xCashDrawerSetting wrapped in a
 * DataBox. deleteInstance finds the same entry, calls its destructor and removes it. Any other
 * logical name throws IllegalArgumentException in both methods.
 */
package jpos.toshibatec.posprinter.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;
import jpos.toshibatec.posprinter.services.DataBox;

/**
 * キャッシュドロア設定情報の管理クラス<BR>
 * 論理名とEventCallbacksごとに設定オブジェクトを保持する。<BR>
 *
 */
public class CashDrawerSettingFactory implements CashDrawerServiceConst {

		// 論理名ごとの設定オブジェクト管理リスト(要素はDataBox)
        static List InstancesQue = null;
        /**
         * Registry for the "TECCashDrawerEx" name, also holding DataBox entries, kept apart so the
         * two names never share a setting object.
         */
        static List InstancesQueEx = null;
		
		/**
		 * 設定オブジェクトの取得<BR>
		 * こちらでは一度生成したら同じオブジェクトを使う。何度も読み込む発生を防ぐ。
		 */
		public static ISetting getInstance(CashDrawerServiceDiscernment sd) {
			ISetting retobj = null;
	        // The logical name alone picks the list; a discernment with any other name ends in
	        // IllegalArgumentException.
	        if (sd.getLogicalName().equals("TECCashDrawer")) {
				if (InstancesQue == null) {
					InstancesQue = new ArrayList();
				}
				
				int size = InstancesQue.size();
				for(int i = 0; i < size; i++) {
				        DataBox o = (DataBox) InstancesQue.get(i);
				        // Reference identity on callbacks, so two discernments sharing one
				        // callbacks object share one setting object.
				        if (sd.getEventCallbacks() == o.getEventCallbacks()) { //同じECならretobj返す
				                retobj = (ISetting)o.getTargetClass();
				                break; //break後のインスタンスチェックですぐリターン
				        } 
				}
				if (retobj == null) {
				        // 無ければ新規生成する
					TRSTA1xCashDrawerSetting newData = new TRSTA1xCashDrawerSetting();
	
					// The entry records the discernment's name and callbacks, which deleteInstance
					// later matches against.
					DataBox o = new DataBox(sd.getLogicalName(), sd.getEventCallbacks(), newData);
					InstancesQue.add(o);
					retobj = (ISetting) o.getTargetClass();
				}
		    	return retobj;
	        }else if (sd.getLogicalName().equals("TECCashDrawerEx")) {
				if (InstancesQueEx == null) {
					InstancesQueEx = new ArrayList();
				}
	    		int size = InstancesQueEx.size();
		        for (int i = 0; i < size; i++) {
		        	DataBox o = (DataBox) InstancesQueEx.get(i);
		            // Same identity lookup as the first branch, but only in the Ex list.
		            if (sd.getEventCallbacks() == o.getEventCallbacks()) { //同じECならretobj返す
		            	retobj = (ISetting) o.getTargetClass();
		                break; //break後のインスタンスチェックですぐリターン
		            } 
		        }
		        if (retobj == null) {
		            // 無ければ新規生成する
		        	TRSTA1xCashDrawerSetting newData = new TRSTA1xCashDrawerSetting();
		            DataBox o = new DataBox(sd.getLogicalName(), sd.getEventCallbacks(), newData);
		            InstancesQueEx.add(o);
		            retobj = (ISetting) o.getTargetClass();
		        }
		    	return retobj;
	        }else{
	                throw new IllegalArgumentException();
	        }
		    

		}
		
		    /**
		     * 設定オブジェクトのdestructorを行い、管理リストから削除する。
		     * @param sd
		     *            CashDrawerServiceDiscernment
		     */
	    public static void deleteInstance(CashDrawerServiceDiscernment sd) {
	            ISetting targetSet = null;
	            DataBox o;
		
		
		if (sd.getLogicalName().equals("TECCashDrawer")) {
			// A list that was never created means nothing was registered under this name.
			if (InstancesQue == null) {
                return;
			}
			
	        int size = InstancesQue.size();
	        for (int i = 0; i < size; i++) {
                o = (DataBox) InstancesQue.get(i);
                if (sd.getEventCallbacks() == o.getEventCallbacks()) {
                	targetSet = (ISetting)o.getTargetClass();
	                // destructor runs before the entry is dropped, so the setting is torn down
	                // while it is still reachable here; an unknown callbacks reference leaves both
	                // lists unchanged.
	                targetSet.destructor();
	                targetSet = null;
	                // Safe to remove inside the index loop only because the break follows at once.
	                InstancesQue.remove(i);
	                break;
                }
	        }
		}else if (sd.getLogicalName().equals("TECCashDrawerEx")) {
			if (InstancesQueEx == null) {
                return;
			}
	        int size = InstancesQueEx.size();
	        for (int i = 0; i < size; i++) {
                o = (DataBox) InstancesQueEx.get(i);
                if (sd.getEventCallbacks() == o.getEventCallbacks()) {
		            targetSet = (ISetting)o.getTargetClass();
		            targetSet.destructor();
		            targetSet = null;
		            InstancesQueEx.remove(i);
		            break;
                }
	        }
		}else{
		        throw new IllegalArgumentException(); // 該当しない場合はエラー
		}
	}
}
