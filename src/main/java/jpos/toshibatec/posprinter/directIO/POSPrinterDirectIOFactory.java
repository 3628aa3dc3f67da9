/*
 * Keeps one direct-I/O object for each event-callbacks object, in a separate static list for each
 * of the two accepted logical names. getInstance searches the list for an entry whose callbacks
 * are the same object; it returns that entry's target, or builds a TRSTA1xDirectIO, records it and
 * returns it. deleteInstance finds the same entry, calls its destructor and removes it. Any other
 * logical name throws IllegalArgumentException. Each list is created on the first getInstance call
 * for its name.
 */
package jpos.toshibatec.posprinter.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

public class POSPrinterDirectIOFactory implements POSPrinterServiceConst{
	/****************************************************************************/
	/* ************************** static変数メンバ宣言 *****************************/
	/****************************************************************************/
	static List InstancesQue = null;
	/**
	 * Entries for the logical name "TECPOSPrinter_Ex", kept apart so the same callbacks can hold
	 * one object under each name.
	 */
	static List ExInstancesQue = null;

	/****************************************************************************/
	/* ****************************** static定義 *******************************/
	/****************************************************************************/
	public static IDirectIO getInstance(POSPrinterServiceDiscernment discernment)
	{
		IDirectIO io = null;
		if(discernment.getLogicalName().equals("TECPOSPrinter"))
		{
			if(InstancesQue == null)
				InstancesQue = new ArrayList();
			
			int size = InstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
				// Compared with ==, so two distinct callback objects get separate instances even
				// if they are equal.
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					io = (IDirectIO)info.getTargetClass();
					break;
				}
			}
			if(io == null)
			{
				// No entry matched, so a new object is built from this discernment and cached for
				// later calls with the same callbacks.
				TRSTA1xDirectIO newIO = new TRSTA1xDirectIO(discernment);
				InstanceID_Info info = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), newIO);
				InstancesQue.add(info);
				io = (IDirectIO)info.getTargetClass();
			}
		
		}else if(discernment.getLogicalName().equals("TECPOSPrinter_Ex"))
		{
			if(ExInstancesQue == null)
				ExInstancesQue = new ArrayList();
			
			int size = ExInstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					io = (IDirectIO)info.getTargetClass();
					break;
				}
			}
			if(io == null)
			{
				TRSTA1xDirectIO newIO = new TRSTA1xDirectIO(discernment);
				InstanceID_Info info = new InstanceID_Info(discernment.getLogicalName(), discernment.getEventCallbacks(), newIO);
				ExInstancesQue.add(info);
				io = (IDirectIO)info.getTargetClass();
			}
		}else
		{
			// Any logical name other than the two handled above is rejected.
			throw new IllegalArgumentException();
		}
		
		return io;
	}
	public static void deleteInstance(POSPrinterServiceDiscernment discernment)
	{
		IDirectIO io = null;
		if(discernment.getLogicalName().equals("TECPOSPrinter"))
		{
			// getInstance has never run for this name, so there is nothing to delete.
			if(InstancesQue == null){
				return;
			}

			int size = InstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					io = (IDirectIO)info.getTargetClass();
					// The destructor runs before the entry is dropped from the list.
					io.destructor();
					io = null;
					InstancesQue.remove(i);
					// Leaving the loop right after remove keeps it from reading past the end,
					// since size was taken before the list shrank.
					break;
				}
			}

		}else if(discernment.getLogicalName().equals("TECPOSPrinter_Ex"))
		{
			if(ExInstancesQue == null){
				return;
			}

			int size = ExInstancesQue.size();
			for(int i = 0; i < size ; i++){
				InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
				if(discernment.getEventCallbacks() == info.getEventCallbacks()){
					io = (IDirectIO)info.getTargetClass();
					io.destructor();
					io = null;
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
