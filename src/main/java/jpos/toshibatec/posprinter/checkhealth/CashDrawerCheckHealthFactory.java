/*
 * Hands out and retires TRSTA1xCashDrawerCheckHealth objects for cash drawer services, keyed on
 * the logical name and the identity of the event-callbacks object. getInstance searches the list
 * for that name and creates and registers a new instance only when no entry holds the same
 * callbacks reference. deleteInstance finds that entry, calls destructor on its object and drops
 * it from the list. Both lists are static, so all callers of this class share them, and each
 * getInstance should be paired with one deleteInstance under the same logical name.
 */
package jpos.toshibatec.posprinter.checkhealth;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.CashDrawerServiceConst;
import jpos.toshibatec.posprinter.services.CashDrawerServiceDiscernment;

/**
 * Keeps one TRSTA1xCashDrawerCheckHealth per event-callbacks object for each logical name. The
 * two names use separate lists, so the same callbacks under both names get two instances.
 */
public class CashDrawerCheckHealthFactory implements CashDrawerServiceConst{
	/****************************************************************************/
	/* ************************** static変数メンバ宣言 *****************************/
	/****************************************************************************/
	static List InstancesQue = null;
	/**
	 * Holds the entries for "TECCashDrawerEx". Like InstancesQue, it stays null until the first
	 * getInstance for its name, which is why deleteInstance checks for null before searching.
	 */
	static List ExInstancesQue = null;

	/****************************************************************************/
	/* ****************************** static定義 *******************************/
	/****************************************************************************/
	public static ICheckHealth getInstance(CashDrawerServiceDiscernment discernment)
	{
		ICheckHealth ch = null;
		if(discernment.getLogicalName().equals("TECCashDrawer"))
		{
			if(InstancesQue == null)
				InstancesQue = new ArrayList();
			
			int size = InstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
				// Matching is by reference, not equals. A second getInstance with the same
				// callbacks object returns the earlier instance, while a different callbacks
				// object, even one that compares equal, gets its own.
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					ch = (ICheckHealth)info.getTargetClass();
					break;
				}
			}
			if(ch == null)
			{
				TRSTA1xCashDrawerCheckHealth newCH = new TRSTA1xCashDrawerCheckHealth(discernment);
				InstanceID_Info info = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), newCH);
				InstancesQue.add(info);
				ch = (ICheckHealth)info.getTargetClass();
			}
		
		}else if(discernment.getLogicalName().equals("TECCashDrawerEx"))
		{
			if(ExInstancesQue == null)
				ExInstancesQue = new ArrayList();
			
			int size = ExInstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					ch = (ICheckHealth)info.getTargetClass();
					break;
				}
			}
			if(ch == null)
			{
				TRSTA1xCashDrawerCheckHealth newCH = new TRSTA1xCashDrawerCheckHealth(discernment);
				InstanceID_Info info = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), newCH);
				ExInstancesQue.add(info);
				ch = (ICheckHealth)info.getTargetClass();
			}
		}else
		{
			// Any logical name other than the two exact, case-sensitive strings is rejected here,
			// and deleteInstance rejects it the same way.
			throw new IllegalArgumentException();
		}
		
		return ch;
	}
	public static void deleteInstance(CashDrawerServiceDiscernment discernment)
	{
		ICheckHealth ch = null;
		if(discernment.getLogicalName().equals("TECCashDrawer"))
		{
			if(InstancesQue == null){
				return;
			}

			int size = InstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					ch = (ICheckHealth)info.getTargetClass();
					ch.destructor();
					ch = null;
					// The break right after remove matters. The list has shrunk, so size is stale
					// and a further get could run past the end of the list.
					InstancesQue.remove(i);
					break;
				}
			}

		}else if(discernment.getLogicalName().equals("TECCashDrawerEx"))
		{
			if(ExInstancesQue == null){
				return;
			}

			int size = ExInstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					ch = (ICheckHealth)info.getTargetClass();
					ch.destructor();
					ch = null;
					ExInstancesQue.remove(i);
					break;
				}
			}
		}else
		{
			throw new IllegalArgumentException();
		}
		
	}
}
