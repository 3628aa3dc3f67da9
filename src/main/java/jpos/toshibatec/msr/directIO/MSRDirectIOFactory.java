/*
 * Hands out one directIO handler per JavaPOS callbacks object, choosing the handler class from the
 * device's physical name and model name. Two static lists hold the handlers, one for "TECMSR" and
 * one for "TECMSR_EX", and each is created on the first getInstance call for that name.
 * getInstance searches the chosen list for an entry whose callbacks are the very same object as
 * the caller's and returns that entry's handler; otherwise it builds, queues and returns a new
 * handler. deleteInstance drops that entry, so the next getInstance call builds afresh. Unknown
 * physical names, and models not listed for a name, end in IllegalArgumentException.
 */
package jpos.toshibatec.msr.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <P> class of MSRDirectIO Factory.
 *
 *
 */

public class MSRDirectIOFactory implements MSRServiceConst{

	/**
	 * Entries for physical name "TECMSR"; null until the first getInstance call for that name,
	 * shared by every caller in the JVM and visible to the whole package.
	 */
	static	List	 InstancesQue = null;			// TECMSR field
	/**
	 * Same role as InstancesQue but for "TECMSR_EX", which accepts fewer models.
	 */
	static	List	 ExInstancesQue = null;			// TECMSR_EX field
	private static Log logger = LogFactory.getLog(MSRDirectIOFactory.class);

	// MSR DirectIO create factory
	public static IDirectIO getInstance(MSRServiceDiscernment serviceDiscernment){
		// The physical name picks the list and the model name picks the class, but the lookup key
		// is the callbacks object alone. Example: for "TECMSR" with model "MCR-HB10" and callbacks
		// A, an empty list gives length 0, the loop is skipped and a new MCRHB10DirectIO is
		// queued; a second call with A finds that entry and returns the same handler, while
		// callbacks B gets its own.
		logger.debug("MSRDirectIOFactory.getInstance\n");
		InstanceID_Info	instanceID_Info = null;

		MCRSTA10DirectIO MCRSTA10DirectIO_instance = null;
		MSRTFTST76DirectIO MSRTFTST76DirectIO_instance = null;
		MSRPKBST5xDirectIO MSRPKBST5xDirectIO_instance = null;
		MSRPKBST52DirectIO MSRPKBST52DirectIO_instance = null;
		MCRHB10DirectIO MCRHB10DirectIO_instance = null;
		// Taken once before the model check, so the loop scans only the entries present when the
		// call began.
		int length;

		// MSR DirectIO create factory
		if (serviceDiscernment.getPhysicalName().equals("TECMSR")){
			logger.debug("DEVICE_NAME_TECMSR\n");
			if ( InstancesQue == null ){
				InstancesQue = new ArrayList();
			}
			// search	Instance Queue
			length = InstancesQue.size();

			// Both MCRST-A10 model names map to one handler class.
			if ((serviceDiscernment.getModelName().equals("MCRST-A10-4x")) 
			||	(serviceDiscernment.getModelName().equals("MCRST-A10-5x"))){
				logger.debug("MODEL_NAME_MCRST_A10\n");
				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)InstancesQue.get(j);
					// Compared with ==, so only the identical callbacks object matches; an equal
					// but distinct object gets a new handler.
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MCRSTA10DirectIO_instance = (MCRSTA10DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MCRSTA10DirectIO_instance == null){
					MCRSTA10DirectIO_instance = new MCRSTA10DirectIO();
					// The entry records physical name, callbacks and handler, so deleteInstance
					// can later find it by callbacks.
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MCRSTA10DirectIO_instance);
					// enqueue of instance
					InstancesQue.add(instanceID_Info);
					MCRSTA10DirectIO_instance = (MCRSTA10DirectIO)instanceID_Info.getTargetClass();
				}
				return MCRSTA10DirectIO_instance;
				
			}
			else if (serviceDiscernment.getModelName().equals("MSRTFTST-76")){
				logger.debug("MODEL_NAME_MSRTFTST_76\n");

				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)InstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MSRTFTST76DirectIO_instance = (MSRTFTST76DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MSRTFTST76DirectIO_instance == null){
					MSRTFTST76DirectIO_instance = new MSRTFTST76DirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MSRTFTST76DirectIO_instance);
					// enqueue of instance
					InstancesQue.add(instanceID_Info);
					MSRTFTST76DirectIO_instance = (MSRTFTST76DirectIO)instanceID_Info.getTargetClass();
				}
				return MSRTFTST76DirectIO_instance;
				
			}
			else if ((serviceDiscernment.getModelName().equals("MSRPKBST-5x"))
				  || (serviceDiscernment.getModelName().equals("MSRLKBST-65"))){
				logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65\n");

				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)InstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MSRPKBST5xDirectIO_instance = (MSRPKBST5xDirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MSRPKBST5xDirectIO_instance == null){
					MSRPKBST5xDirectIO_instance = new MSRPKBST5xDirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MSRPKBST5xDirectIO_instance);
					// enqueue of instance
					InstancesQue.add(instanceID_Info);
					MSRPKBST5xDirectIO_instance = (MSRPKBST5xDirectIO)instanceID_Info.getTargetClass();
				}
				return MSRPKBST5xDirectIO_instance;
				
			}
			else if (serviceDiscernment.getModelName().equals("MSRPKBST-52")){
				logger.debug("MODEL_NAME_MSRPKBST52\n");
				

				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)InstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MSRPKBST52DirectIO_instance = (MSRPKBST52DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MSRPKBST52DirectIO_instance == null){
					MSRPKBST52DirectIO_instance = new MSRPKBST52DirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MSRPKBST52DirectIO_instance);
					// enqueue of instance
					InstancesQue.add(instanceID_Info);
					MSRPKBST52DirectIO_instance = (MSRPKBST52DirectIO)instanceID_Info.getTargetClass();
				}
				return MSRPKBST52DirectIO_instance;
				
			}
			else if (serviceDiscernment.getModelName().equals("MCR-HB10")){
				// MCR-HB10 is accepted only under "TECMSR"; the TECMSR_EX branch has no case for
				// it.
				logger.debug("MODEL_NAME_MCR_HB10\n");

				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)InstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MCRHB10DirectIO_instance = (MCRHB10DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MCRHB10DirectIO_instance == null){
					MCRHB10DirectIO_instance = new MCRHB10DirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MCRHB10DirectIO_instance);
					// enqueue of instance
					InstancesQue.add(instanceID_Info);
					MCRHB10DirectIO_instance = (MCRHB10DirectIO)instanceID_Info.getTargetClass();
				}
				return MCRHB10DirectIO_instance;
				
			}
			else{
				// Any other model under "TECMSR" is rejected with no entry made, though the list
				// itself may have just been created.
				throw new IllegalArgumentException();
			}
		}
		else if (serviceDiscernment.getPhysicalName().equals("TECMSR_EX")){
			logger.debug("DEVICE_NAME_TECMSR_EX\n");
			// Created lazily like InstancesQue, so a deleteInstance call before this point finds
			// null and returns.
			if ( ExInstancesQue == null ){
				ExInstancesQue = new ArrayList();
			}
			// search	Instance Queue
			length = ExInstancesQue.size();

			// TECMSR_EX accepts the same model groups as TECMSR minus MSRPKBST-52 and MCR-HB10.
			if ((serviceDiscernment.getModelName().equals("MCRST-A10-4x")) 
			||	(serviceDiscernment.getModelName().equals("MCRST-A10-5x"))){
				logger.debug("MODEL_NAME_MCRST_A10\n");
				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)ExInstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MCRSTA10DirectIO_instance = (MCRSTA10DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MCRSTA10DirectIO_instance == null){
					MCRSTA10DirectIO_instance = new MCRSTA10DirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MCRSTA10DirectIO_instance);
					// enqueue of instance
					ExInstancesQue.add(instanceID_Info);
					MCRSTA10DirectIO_instance = (MCRSTA10DirectIO)instanceID_Info.getTargetClass();
				}
				return MCRSTA10DirectIO_instance;
			}
			else if (serviceDiscernment.getModelName().equals("MSRTFTST-76")){
				logger.debug("MODEL_NAME_MSRTFTST_76\n");
				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)ExInstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MSRTFTST76DirectIO_instance = (MSRTFTST76DirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MSRTFTST76DirectIO_instance == null){
					MSRTFTST76DirectIO_instance = new MSRTFTST76DirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MSRTFTST76DirectIO_instance);
					// enqueue of instance
					ExInstancesQue.add(instanceID_Info);
					MSRTFTST76DirectIO_instance = (MSRTFTST76DirectIO)instanceID_Info.getTargetClass();
				}
				return MSRTFTST76DirectIO_instance;
			}
			else if ((serviceDiscernment.getModelName().equals("MSRPKBST-5x"))
				  || (serviceDiscernment.getModelName().equals("MSRLKBST-65"))){
				logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_MSRLKBST_65 \n");
				for (int j = 0;j < length;j++){
					instanceID_Info = (InstanceID_Info)ExInstancesQue.get(j);
					if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
						MSRPKBST5xDirectIO_instance = (MSRPKBST5xDirectIO)instanceID_Info.getTargetClass();
						break;
					}
				}
				// DirectIO instance none create
				if (MSRPKBST5xDirectIO_instance == null){
					MSRPKBST5xDirectIO_instance = new MSRPKBST5xDirectIO();
					instanceID_Info = new InstanceID_Info(	serviceDiscernment.getPhysicalName(),
															serviceDiscernment.getEventCallbacks(),
															MSRPKBST5xDirectIO_instance);
					// enqueue of instance
					ExInstancesQue.add(instanceID_Info);
					MSRPKBST5xDirectIO_instance = (MSRPKBST5xDirectIO)instanceID_Info.getTargetClass();
				}
				return MSRPKBST5xDirectIO_instance;
			}
			else{
				// MSRPKBST-52 and MCR-HB10 land here under TECMSR_EX, as does any unlisted model.
				throw new IllegalArgumentException();
			}
		}
		else{
			// Physical names other than the two exact, case-sensitive strings are rejected.
			throw new IllegalArgumentException();
		}
	}


	// MSR DirectIO delete factory
	public static void deleteInstance(MSRServiceDiscernment	serviceDiscernment){
		// Removes the entry tied to the caller's callbacks from the list chosen by physical name;
		// the model name is not looked at. A missing list or unmatched callbacks return quietly,
		// while an unknown physical name throws.
		int length;
		InstanceID_Info	instanceID_Info;

		// MSR DirectIO delete factory
		if (serviceDiscernment.getPhysicalName().equals("TECMSR")){
			// No getInstance call has yet run for this name, so there is nothing to remove.
			if ( InstancesQue == null ){
				return;
			}
			// search	Instance Queue
			length = InstancesQue.size();
			for (int index = 0;index < length;index++){
				instanceID_Info = (InstanceID_Info)InstancesQue.get(index);
				if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
					// Returning right after the removal keeps the loop from running on with
					// shifted indexes and a stale length. Only the first match goes, and
					// getInstance adds an entry only when none with the same callbacks exists.
					InstancesQue.remove(index);
					return;
				}
			}
		}else if(serviceDiscernment.getPhysicalName().equals("TECMSR_EX")){
			if ( ExInstancesQue == null ){
				return;
			}
			// search	Instance Queue
			length = ExInstancesQue.size();
			for (int index = 0;index < length;index++){
				instanceID_Info = (InstanceID_Info)ExInstancesQue.get(index);
				if (serviceDiscernment.getEventCallbacks() == (instanceID_Info.getEventCallbacks())){
					ExInstancesQue.remove(index);
					return;
				}
			}
		}
		else{
			// Unlike a missing list or entry, an unknown physical name is an error.
			throw new IllegalArgumentException();
		}

	}

}
