/*
 * Hands out one printer setting object per EventCallbacks reference for the logical name
 * "TECPOSPrinter", reading name and callbacks from a POSPrinterServiceDiscernment. getInstance
 * returns the entry in the static InstancesQue whose stored callbacks is the same reference, or
 * creates a TRSTA1xSetting and registers it in an InstanceID_Info. deleteInstance calls the
 * matching setting's destructor and removes its entry. Any other name throws
 * IllegalArgumentException in both methods.
 */
package jpos.toshibatec.posprinter.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * プリンタ設定情報の管理クラス<BR>
 * 論理名とEventCallbacksごとに設定オブジェクトを保持する。<BR>
 *
 */

public class POSPrinterSettingFactory  implements POSPrinterServiceConst {

		// 設定オブジェクト管理リスト(要素はInstanceID_Info)
        static List InstancesQue = null;
        static List ExInstancesQue = null;
        
        /**
		 * 設定オブジェクトの取得<BR>
		 * こちらでは一度生成したら同じオブジェクトを使う。何度も読み込む発生を防ぐ。
		 */
		public static ISetting getInstance(POSPrinterServiceDiscernment sd) {
            TRSTA1xSetting retobj = null;
            
    		// The empty branch is the accepted case; any other name falls to the else branch and
    		// throws.
    		if (sd.getLogicalName().equals("TECPOSPrinter")) {
    		}else{
    			throw new IllegalArgumentException();
    		}
    		
            // Created lazily, so deleteInstance returns early until the first getInstance call.
            if (InstancesQue == null) {
                  InstancesQue = new ArrayList();
            }

            int size = InstancesQue.size();
            for (int i = 0; i < size; i++) {
	                   InstanceID_Info o = (InstanceID_Info)InstancesQue.get(i);
	                   // Reference identity, so discernments sharing one callbacks object share
	                   // one setting object.
	                   if (sd.getEventCallbacks() == o.getEventCallbacks()) //EC同じインスタンスかどうかもここでわかる
	                   {
	                         retobj = (TRSTA1xSetting)o.getTargetClass();
	                         break;
	                   }
            }
            if (retobj == null) {
                   // A new setting is made only when no entry matched, so at most one exists per
                   // callbacks reference.
                   retobj = new TRSTA1xSetting();
                   InstanceID_Info o = new InstanceID_Info(sd.getLogicalName(), sd.getEventCallbacks(), retobj);
                   InstancesQue.add(o);
                   retobj = (TRSTA1xSetting) o.getTargetClass();
            }
    		
    		return retobj;

		}
		
	     /**
	     * 設定オブジェクトのdestructorを行い、管理リストから削除する。
	     */
		public static void deleteInstance(POSPrinterServiceDiscernment sd) {
                ISetting targetSet = null;
                
        		if (sd.getLogicalName().equals("TECPOSPrinter")) {
        		}else{
        			throw new IllegalArgumentException(); // 該当しない場合はエラー
        		}
        		
	                // Nothing was registered yet, so there is nothing to tear down.
	                if (InstancesQue == null) {
	                	return;
	                }
	                
	                // InstanceID_Infoをループ
	                int size = InstancesQue.size();
	                for (int i = 0; i < size; i++) {
	                    	InstanceID_Info o = (InstanceID_Info)InstancesQue.get(i);
	                        if (sd.getEventCallbacks()== o.getEventCallbacks()) {
	                        	targetSet = (ISetting)o.getTargetClass();
	                        	// destructor runs before removal; the break that follows keeps the
	                        	// in-loop remove from skipping or overrunning entries.
	                        	targetSet.destructor();
	                        	targetSet = null;
	                        	InstancesQue.remove(i);
	                        	break;
	                        }
	                }
        }


}
