/*
 * Keeps one JavaPOSEventThread per event-callbacks object, in a static list for "TECMSR" and
 * another for "TECMSR_EX", in the same way MSREventManagerFactory keeps managers. When getInstance
 * finds no entry whose callbacks are the same object, it first gets the manager for those
 * callbacks from MSREventManagerFactory.getInstance with a null listener. It then builds the
 * thread from the caller's listener and that manager and stores it, so a thread and the manager
 * cached for the same callbacks are paired. deleteInstance removes only the thread entry; the
 * manager stays cached until MSREventManagerFactory.deleteInstance is called for the same
 * discernment. Any other physical name throws IllegalArgumentException.
 */
package jpos.toshibatec.msr.event;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.msr.services.InstanceID_Info;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;

public class MSREventThreadFactory extends JavaPOSEventThread implements MSRServiceConst {

    /**
     * InstanceID_Info entries for "TECMSR" threads, created lazily by getInstance; static, so
     * shared by all callers.
     */
    static List InstancesQue = null;
    static List ExInstancesQue = null;


    public static JavaPOSEventThread getInstance(MSRServiceDiscernment discernment,
            IJavaPOSEventListener listener) {
        JavaPOSEventThread eventthread = null;

        // TECMSR
        if (discernment.getPhysicalName().equals("TECMSR")) {
            if( InstancesQue == null ){
                InstancesQue = new ArrayList();
            }

            int InstancesQueCnt = InstancesQue.size();
            for( int i = 0; i < InstancesQueCnt; i++ ){
                InstanceID_Info info = (InstanceID_Info)InstancesQue.get(i);
                // Reference comparison: a different callbacks object, even an equal one, gets its
                // own thread.
                if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                    eventthread = (JavaPOSEventThread)info.getTargetClass();
                    // A cached thread takes the new listener only when one is given; null keeps
                    // its current one.
                    if( listener != null ){
                        eventthread.setEventListener(listener);
                    }
                    break;
                }
            }

            if( eventthread == null )
            {
                // Passing null means a manager that is already cached keeps its listener, while
                // the caller's listener goes to the new thread.
                JavaPOSEventManager Evnet_manager = MSREventManagerFactory.getInstance(discernment,null);
                eventthread = new JavaPOSEventThread(listener, Evnet_manager);

                InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(),eventthread);
                InstancesQue.add( info );
                // What is returned is the target just stored in the entry.
                eventthread = (JavaPOSEventThread)info.getTargetClass();
            }
            return eventthread;
        }
        // TECMSR_EX
        else if (discernment.getPhysicalName().equals("TECMSR_EX")) {
            if( ExInstancesQue == null ){
                ExInstancesQue = new ArrayList();
            }

            int InstancesQueCnt = ExInstancesQue.size();
            for( int i = 0; i < InstancesQueCnt; i++ ){
                InstanceID_Info info = (InstanceID_Info)ExInstancesQue.get(i);
                if(  discernment.getEventCallbacks() == info.getEventCallbacks() ){
                    eventthread = (JavaPOSEventThread)info.getTargetClass();
                    if( listener != null ){
                        eventthread.setEventListener(listener);
                    }
                    break;
                }
            }

            if( eventthread == null )
            {
                JavaPOSEventManager Evnet_manager = MSREventManagerFactory.getInstance(discernment,null);
                eventthread = new JavaPOSEventThread(listener, Evnet_manager);

                InstanceID_Info info = new InstanceID_Info(discernment.getPhysicalName(),
                            discernment.getEventCallbacks(),eventthread);
                ExInstancesQue.add( info );
                eventthread = (JavaPOSEventThread)info.getTargetClass();
            }
            return eventthread;
        }
        // DeviceName Not Exist
        else{
            throw new IllegalArgumentException();
        }
    }

    public static void deleteInstance(MSRServiceDiscernment discernment){
        // TECMSR
        if ( discernment.getPhysicalName().equals("TECMSR") ){
            if( InstancesQue == null ){
                return;
            }

            int InstancesQueCnt = InstancesQue.size();
            // Stops at the first match and returns, so removing inside the loop never indexes past
            // the shortened list; with no match the list is left unchanged.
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
            // The name is tested before the lists, so an unknown name throws even when no list
            // exists yet.
            throw new IllegalArgumentException();
        }
    }
    /** コンストラクタ */
    private MSREventThreadFactory(IJavaPOSEventListener Event_listener, JavaPOSEventManager Evnet_manager)
    {
        // 親クラスのコンストラクタを呼び出す。
        super(Event_listener, Evnet_manager);
    }

}
