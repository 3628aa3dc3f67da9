/*
 * Returns the IJavaPOSEventListener for a discernment, choosing the listener class by model name
 * and keeping one instance per event-callbacks object in a static list for each physical name.
 * "TECMSR" accepts four model groups, each with its own class; "TECMSR_EX" accepts the same groups
 * except "MSRPKBST-52". Each branch scans its list for an entry whose callbacks are the same
 * object; if none is found, it constructs the model's listener from those callbacks and the
 * discernment and records it. deleteInstance removes the entry by the same identity test, and
 * unknown physical names or models throw IllegalArgumentException.
 */
package jpos.toshibatec.msr.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSREventListenerFactory implements MSRServiceConst
{
    /**
     * Listeners for "TECMSR", all models in one list keyed only by callbacks object; null until
     * first use.
     */
    static List InstancesQue = null;
    /**
     * Listeners for "TECMSR_EX", kept apart from InstancesQue, so one callbacks object can have
     * one listener per physical name.
     */
    static List ExInstancesQue = null;

    private static Log logger;

    static
    {
        logger = LogFactory.getLog(MSREventListenerFactory.class);
    }

    public static IJavaPOSEventListener getInstance(MSRServiceDiscernment discernment)
    {
        // Only the variable of the branch taken is used; the rest stay null.
        MCRSTA10EventListener mcrSTA10EventListener = null;
        MSRTFTST76EventListener msrTFTST76EventListener = null;
        MSRPKBST5xEventListener msrPKBST5xEventListener = null;
        MSRPKBST52EventListener msrPKBST52EventListener = null;

        logger.debug("MSREventListenerFactory.getInstance\n");

        // TECMSR
        if ( discernment.getPhysicalName().equals("TECMSR") ){
            logger.debug("DEVICE_NAME_TECMSR\n");
            // Created before the model is checked, so a call that then throws for an unknown model
            // still leaves an empty list behind.
            if( InstancesQue == null ){
                InstancesQue = new ArrayList();
            }

            // Size read once, before the model branches; no branch changes the list while it
            // scans.
            int InstancesQueCnt = InstancesQue.size();

            // MODEL_NAME_MCRST_A10s
            if( (discernment.getModelName().equals("MCRST-A10-4x")) ||
                    (discernment.getModelName().equals("MCRST-A10-5x")) ){
                logger.debug("MODEL_NAME_MCRST_A10\n");

                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                    // Identity match on the callbacks only; the model is not part of the key. This
                    // holds only while each callbacks object is requested under a single model,
                    // because an entry of another class would make the cast throw
                    // ClassCastException.
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        mcrSTA10EventListener = (MCRSTA10EventListener)info.getTargetClass();
                        break;
                    }
                }

                // First request for these callbacks: the new listener gets the callbacks both
                // directly and through the discernment.
                if( mcrSTA10EventListener == null ){
                    mcrSTA10EventListener = new MCRSTA10EventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), mcrSTA10EventListener);
                    InstancesQue.add( info );
                    // The value returned is read back from the stored entry.
                    mcrSTA10EventListener = (MCRSTA10EventListener)info.getTargetClass();
                }
                return mcrSTA10EventListener;
            }
            // MODEL_NAME_MSRTFTST_76
            else if( discernment.getModelName().equals("MSRTFTST-76") ){
                logger.debug("MODEL_NAME_MSRTFTST_76\n");
                // Same scan as for the A10 models, casting to MSRTFTST76EventListener.
                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        msrTFTST76EventListener = (MSRTFTST76EventListener)info.getTargetClass();
                        break;
                    }
                }
                if( msrTFTST76EventListener == null ){
                    msrTFTST76EventListener = new MSRTFTST76EventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), msrTFTST76EventListener);
                    InstancesQue.add( info );
                    msrTFTST76EventListener = (MSRTFTST76EventListener)info.getTargetClass();
                }
                return msrTFTST76EventListener;
            }
            // MODEL_NAME_PKBST_5x
            else if( ( discernment.getModelName().equals("MSRPKBST-5x") ) ||
                    ( discernment.getModelName().equals("MSRLKBST-65") ) ){
                logger.debug("MODEL_NAME_MSRPKBST_5x,MODEL_NAME_MSRLKBST_65\n");
                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        msrPKBST5xEventListener = (MSRPKBST5xEventListener)info.getTargetClass();
                        break;
                    }
                }
                if( msrPKBST5xEventListener == null ){
                    msrPKBST5xEventListener = new MSRPKBST5xEventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), msrPKBST5xEventListener);
                    InstancesQue.add( info );
                    msrPKBST5xEventListener = (MSRPKBST5xEventListener)info.getTargetClass();
                }
                return msrPKBST5xEventListener;
            }
            // MODEL_NAME_MSRPKBST_52
            else if( discernment.getModelName().equals("MSRPKBST-52") ){
                logger.debug("MODEL_NAME_MSRPKBST52\n");
                // Cached entries here are MSRPKBST52EventListener objects, whose constructor looks
                // up MSRPropData and the device manager for the discernment.
                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        msrPKBST52EventListener = (MSRPKBST52EventListener)info.getTargetClass();
                        break;
                    }
                }
                if( msrPKBST52EventListener == null ){
                    // Built on the first request for these callbacks; later requests return this
                    // same object.
                    msrPKBST52EventListener = new MSRPKBST52EventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), msrPKBST52EventListener);
                    InstancesQue.add( info );
                    msrPKBST52EventListener = (MSRPKBST52EventListener)info.getTargetClass();
                }
                return msrPKBST52EventListener;
            }
            // Model Not Exist
            else{
                // An unrecognised model under "TECMSR" throws; the list may have been created, but
                // nothing is added.
                throw new IllegalArgumentException();
            }
        }
        // TECMSR_EX
        else if ( discernment.getPhysicalName().equals("TECMSR_EX") ){
            logger.debug("DEVICE_NAME_TECMSR_EX\n");
            // Created lazily on the first "TECMSR_EX" request, independent of InstancesQue.
            if( ExInstancesQue == null ){
                ExInstancesQue = new ArrayList();
            }

            int InstancesQueCnt = ExInstancesQue.size();

            // MODEL_NAME_MCRST_A10s
            if( (discernment.getModelName().equals("MCRST-A10-4x")) ||
                    (discernment.getModelName().equals("MCRST-A10-5x")) ){
                logger.debug("MODEL_NAME_MCRST_A10\n");

                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
                    // Only entries stored under TECMSR_EX are scanned, so a TECMSR listener for
                    // the same callbacks is not found.
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        mcrSTA10EventListener = (MCRSTA10EventListener)info.getTargetClass();
                        break;
                    }
                }

                if( mcrSTA10EventListener == null ){
                    mcrSTA10EventListener = new MCRSTA10EventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), mcrSTA10EventListener);
                    ExInstancesQue.add( info );
                    mcrSTA10EventListener = (MCRSTA10EventListener)info.getTargetClass();
                }
                return mcrSTA10EventListener;
            }
            // MODEL_NAME_MSRTFTST_76
            else if( discernment.getModelName().equals("MSRTFTST-76") ){
                logger.debug("MODEL_NAME_MSRTFTST_76\n");
                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        msrTFTST76EventListener = (MSRTFTST76EventListener)info.getTargetClass();
                        break;
                    }
                }
                if( msrTFTST76EventListener == null ){
                    msrTFTST76EventListener = new MSRTFTST76EventListener(
                            discernment.getEventCallbacks(), discernment);
                    // Recorded under the physical name taken from the discernment, here
                    // "TECMSR_EX".
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), msrTFTST76EventListener);
                    ExInstancesQue.add( info );
                    msrTFTST76EventListener = (MSRTFTST76EventListener)info.getTargetClass();
                }
                return msrTFTST76EventListener;
            }
            // MODEL_NAME_PKBST_5x
            else if( ( discernment.getModelName().equals("MSRPKBST-5x") ) ||
                    ( discernment.getModelName().equals("MSRLKBST-65") ) ){
                logger.debug("MODEL_NAME_MSRPKBST_5x ,MODEL_NAME_LKBST_65 \n");

                for( int i = 0; i < InstancesQueCnt; i++ ){
                    InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
                    if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                        msrPKBST5xEventListener = (MSRPKBST5xEventListener)info.getTargetClass();
                        break;
                    }
                }
                // No match: create the listener, store it in ExInstancesQue and return the stored
                // target.
                if( msrPKBST5xEventListener == null ){
                    msrPKBST5xEventListener = new MSRPKBST5xEventListener(
                            discernment.getEventCallbacks(), discernment);
                    InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(), msrPKBST5xEventListener);
                    ExInstancesQue.add( info );
                    msrPKBST5xEventListener = (MSRPKBST5xEventListener)info.getTargetClass();
                }
                return msrPKBST5xEventListener;
            }
            // Model Not Exist
           else{
                // Unknown model names, including MSRPKBST-52, throw IllegalArgumentException.
                throw new IllegalArgumentException();
            }
        }
        // DeviceName Not Exist
        else{
            // Neither physical name matched, and no list is created.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Removes the cached listener for the discernment's callbacks from its physical name's list,
     * whatever model it was built for.
     */
    public static void deleteInstance(MSRServiceDiscernment discernment){
        // TECMSR
        if ( discernment.getPhysicalName().equals("TECMSR") ){
            // Nothing was ever cached for TECMSR, so there is nothing to remove.
            if( InstancesQue == null ){
                return;
            }

            int InstancesQueCnt = InstancesQue.size();
            // Returns right after the first removal, so the loop never indexes past the shortened
            // list; with no match the list is unchanged.
            for( int i = 0; i < InstancesQueCnt; i++ ){
                InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                    InstancesQue.remove(i);
                    return;
                }
            }
            return;
        }
        // TECMSR_EX
        else if ( discernment.getPhysicalName().equals("TECMSR_EX") ){
            if( ExInstancesQue == null ){
                return;
            }

            // Same single-removal scan as for TECMSR, on ExInstancesQue.
            int InstancesQueCnt = ExInstancesQue.size();
            for( int i = 0; i < InstancesQueCnt; i++ ){
                InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
                if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                    ExInstancesQue.remove(i);
                    return;
                }
            }
            return;
        }
        // DeviceName Not Exist
        else{
            // Unknown physical names throw here too, before any list is looked at.
            throw new IllegalArgumentException();
        }
    }
}
