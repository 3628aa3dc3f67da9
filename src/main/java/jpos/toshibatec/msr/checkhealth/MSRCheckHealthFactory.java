/*
 * Keeps one health-check object per event-callbacks object, in one list for physical name "TECMSR"
 * and another for "TECMSR_EX". getInstance chooses the concrete class from the model name. It
 * scans the list for that physical name for an entry whose callbacks are the very same object,
 * returns that entry's target, and otherwise creates, appends and returns a new one.
 * deleteInstance removes that entry, so the next getInstance for the same callbacks builds a fresh
 * object. Both lists are static and created on the first getInstance for their physical name, so a
 * deleteInstance before that returns without doing anything.
 */
package jpos.toshibatec.msr.checkhealth;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSRCheckHealthFactory implements MSRServiceConst
{
    //--- Fields ---------------------------------
	static List  InstancesQue = null;
	/**
	 * Entries for "TECMSR_EX", kept apart so the same callbacks object can have one entry under
	 * each physical name.
	 */
	static List  ExInstancesQue = null;

	private static Log logger = LogFactory.getLog(MSRCheckHealthFactory.class);
    //--------------------------------------------
	//CreatInstance
	public static ICheckHealth  getInstance(MSRServiceDiscernment Discernment)
	{
		logger.debug("MSRCheckHealthFactory.getInstance" + "\n");

		// At most one of these is set in a call; one that is still null after the scan means no
		// entry was found and a new object must be built.
		MCRSTA10CheckHealth mcrSTA10 = null;
		MSRTFTST76CheckHealth tftst76 = null;
		MSRPKBST5xCheckHealth pkbst5x  = null;
		MSRPKBST52CheckHealth pkbst52  = null;
		MCRHB10CheckHealth mcrhb10 = null;

		// getPhysicalName() must not return null, because equals is called on it directly.
		if(Discernment.getPhysicalName().equals("TECMSR")) {
			logger.debug("DEVICE_NAME_TECMSR" + "\n");

			if(InstancesQue==null) {
				InstancesQue = new ArrayList();
			 }

			 InstanceID_Info info;
			 // The size is read once before the scan; the only add comes after the loop, so the
			 // bound stays valid.
			 int number = InstancesQue.size();

			 // Both MCRST-A10 variants share one check-health class.
			 if ((Discernment.getModelName().equals("MCRST-A10-4x") ||(Discernment.getModelName().equals("MCRST-A10-5x") ))) {

				logger.debug("MODEL_NAME_MCRST_A10" + "\n");

				for(int i=0 ; i < number ; i++)
				{
					info = (InstanceID_Info)InstancesQue.get(i);
					// == compares references, so two distinct callbacks objects count as different
					// keys even if they hold the same content.
					if(Discernment.getEventCallbacks() == info.getEventCallbacks())
					{
						mcrSTA10 = (MCRSTA10CheckHealth)info.getTargetClass();
						break;
					}
				 }
				if(mcrSTA10 == null)
				{
					 MCRSTA10CheckHealth temporary = new MCRSTA10CheckHealth(Discernment);
					 // The new entry is appended and its target is read back, so the returned
					 // object is the one now cached.
					 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
					 InstancesQue.add(info);
					 mcrSTA10 = (MCRSTA10CheckHealth)info.getTargetClass();
				}
				return mcrSTA10;
			 }else
			 if (Discernment.getModelName().equals("MSRTFTST-76")) {

				 logger.debug("MODEL_NAME_MSRTFTST_76" + "\n");

					for(int i=0 ; i < number ; i++)
					{
						info = (InstanceID_Info)InstancesQue.get(i);
						if(Discernment.getEventCallbacks() == info.getEventCallbacks())
						{
							tftst76 = (MSRTFTST76CheckHealth)info.getTargetClass();
							break;
						}
					}
					if(tftst76 == null)
					{
						 MSRTFTST76CheckHealth temporary = new MSRTFTST76CheckHealth(Discernment);
						 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
						 InstancesQue.add(info);
						 tftst76 = (MSRTFTST76CheckHealth)info.getTargetClass();
					}
					return tftst76;
			 }else
			 if ((Discernment.getModelName().equals("MSRPKBST-5x")) || (Discernment.getModelName().equals("MSRLKBST-65"))) {

				 logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65" + "\n");

					for(int i=0 ; i < number ; i++)
					{
						info = (InstanceID_Info)InstancesQue.get(i);
						if(Discernment.getEventCallbacks() == info.getEventCallbacks())
						{
							pkbst5x = (MSRPKBST5xCheckHealth)info.getTargetClass();
							break;
						}
					}
					if(pkbst5x == null)
					{
						 MSRPKBST5xCheckHealth temporary = new MSRPKBST5xCheckHealth(Discernment);
						 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
						 InstancesQue.add(info);
						 pkbst5x = (MSRPKBST5xCheckHealth)info.getTargetClass();
					}
					return pkbst5x;
			 }else
			 if (Discernment.getModelName().equals("MSRPKBST-52")) {

				 logger.debug("MODEL_NAME_MSRPKBST_52" + "\n");

					for(int i=0 ; i < number ; i++)
					{
						info = (InstanceID_Info)InstancesQue.get(i);
						if(Discernment.getEventCallbacks() == info.getEventCallbacks())
						{
							pkbst52 = (MSRPKBST52CheckHealth)info.getTargetClass();
							break;
						}
					}
					if(pkbst52 == null)
					{
						 MSRPKBST52CheckHealth temporary = new MSRPKBST52CheckHealth(Discernment);
						 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
						 InstancesQue.add(info);
						 pkbst52 = (MSRPKBST52CheckHealth)info.getTargetClass();
					}
					return pkbst52;
			 }else
			 if (Discernment.getModelName().equals("MCR-HB10")) {

				 logger.debug("MODEL_NAME_MCR_HB10" + "\n");

					for(int i=0 ; i < number ; i++)
					{
						info = (InstanceID_Info)InstancesQue.get(i);
						if(Discernment.getEventCallbacks() == info.getEventCallbacks())
						{
							mcrhb10 = (MCRHB10CheckHealth)info.getTargetClass();
							break;
						}
					}
					if(mcrhb10 == null)
					{
						 MCRHB10CheckHealth temporary = new MCRHB10CheckHealth(Discernment);
						 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
						 InstancesQue.add(info);
						 mcrhb10 = (MCRHB10CheckHealth)info.getTargetClass();
					}
					return mcrhb10;
			 }else{

			    // A model name not matched above is rejected with no message, and nothing is added
			    // to the list.
			    throw new IllegalArgumentException();
			 }
		}else
		 if(Discernment.getPhysicalName().equals("TECMSR_EX"))
		 {
			 logger.debug("DEVICE_NAME_TECMSR_EX" + "\n");

			 if(ExInstancesQue == null)
			 {
				ExInstancesQue = new ArrayList();
			 }
			 InstanceID_Info info;
			 int number = ExInstancesQue.size();

			 // Under "TECMSR_EX" only three model groups are accepted; MSRPKBST-52 and MCR-HB10
			 // fall through to the exception below.
			 if ((Discernment.getModelName().equals("MCRST-A10-4x") || (Discernment.getModelName().equals("MCRST-A10-5x")))) {

				 logger.debug("MODEL_NAME_MCRST_A10" + "\n");

				 for(int i=0 ; i< number ; i++)
				 {
					 info = (InstanceID_Info)ExInstancesQue.get(i);
					 if(Discernment.getEventCallbacks() == info.getEventCallbacks())
					 {
					    mcrSTA10 = (MCRSTA10CheckHealth)info.getTargetClass();
						break;
					 }
				}
				if(mcrSTA10 == null)
				{
					 MCRSTA10CheckHealth temporary = new MCRSTA10CheckHealth(Discernment);
					 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
					 ExInstancesQue.add(info);
					 mcrSTA10 = (MCRSTA10CheckHealth)info.getTargetClass();
				 }
			    return mcrSTA10;
			 }else
			 if (Discernment.getModelName().equals("MSRTFTST-76")) {

				 logger.debug("MODEL_NAME_MSRTFTST_76" + "\n");

					 for(int i=0 ; i< number ; i++)
					 {
						 info = (InstanceID_Info)ExInstancesQue.get(i);
						 if(Discernment.getEventCallbacks() == info.getEventCallbacks())
						 {
						    tftst76 = (MSRTFTST76CheckHealth)info.getTargetClass();
							break;
						 }
					}
					if(tftst76 == null)
					{
						 MSRTFTST76CheckHealth temporary = new MSRTFTST76CheckHealth(Discernment);
						 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
						 ExInstancesQue.add(info);
						 tftst76 = (MSRTFTST76CheckHealth)info.getTargetClass();
					 }
				    return tftst76;

			  }else
			   if ((Discernment.getModelName().equals("MSRPKBST-5x")) || (Discernment.getModelName().equals("MSRLKBST-65"))) {

					logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_MSRLKBST_65 " + "\n");

				 for(int i=0 ; i< number ; i++)
				 {
					 info = (InstanceID_Info)ExInstancesQue.get(i);
					 if(Discernment.getEventCallbacks() == info.getEventCallbacks())
					 {
					    pkbst5x = (MSRPKBST5xCheckHealth)info.getTargetClass();
						break;
					 }
				}
				if(pkbst5x == null)
				{
					 MSRPKBST5xCheckHealth temporary = new MSRPKBST5xCheckHealth(Discernment);
					 info = new InstanceID_Info(Discernment.getPhysicalName(),Discernment.getEventCallbacks(),temporary);
					 ExInstancesQue.add(info);
					 pkbst5x = (MSRPKBST5xCheckHealth)info.getTargetClass();
				 }
				  return pkbst5x;

			   }else {

					throw new IllegalArgumentException();
			   }
		 }else
		 {
			 // Any physical name other than the two above is rejected in getInstance and in
			 // deleteInstance alike.
			 throw new IllegalArgumentException();
		 }
	}

	//Deleted Instance
	public static void  deleteInstance(MSRServiceDiscernment Discernment)
	{
		// The physical name picks the list and the callbacks object picks the entry, matching how
		// getInstance stored it.
		if(Discernment.getPhysicalName().equals("TECMSR"))
		{
			if(InstancesQue == null)
			{
				return;
			}
			InstanceID_Info info;
			int number = InstancesQue.size();

			// The loop stops right after a removal, which removes at most one entry and never
			// indexes past the end of the now shorter list.
			for(int i=0 ; i< number ; i++)
			{
				info = (InstanceID_Info)InstancesQue.get(i);
				if(Discernment.getEventCallbacks() == info.getEventCallbacks())
				{
					// An int argument selects List.remove(int), so the entry at index i is
					// removed; if no entry matches, the list is left as it was.
					InstancesQue.remove(i);
					break;
				}
			}
		}else
		 if(Discernment.getPhysicalName().equals("TECMSR_EX"))

		 {
			 if(ExInstancesQue == null)
			 {
				return;
			 }
			 InstanceID_Info info;
			 int number = ExInstancesQue.size();

			 for(int i=0 ; i< number ; i++)
			 {
				 info = (InstanceID_Info)ExInstancesQue.get(i);
				 if(Discernment.getEventCallbacks() == info.getEventCallbacks())
				 {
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
