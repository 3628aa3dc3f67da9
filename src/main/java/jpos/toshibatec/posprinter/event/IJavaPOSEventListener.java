/*
 * Contract between the event manager, the event thread and the device listener: each request code
 * gets an EVENT_* answer telling the caller what to do with the event.
 */
package jpos.toshibatec.posprinter.event;

import jpos.toshibatec.posprinter.services.IProduct;

public interface IJavaPOSEventListener extends IProduct {

    // event request
    public static final int REQUEST_ADD = 0x1;

    public static final int REQUEST_FIRE = 0x2;

    // return for event request
    public static final int EVENT_ADD = 0x1;

    public static final int EVENT_DELETE = 0x2;

    public static final int EVENT_FIRE = 0x3;

    public static final int EVENT_SUSPEND = 0x4;

    public static final int EVENT_NEXT = 0x5;

    public static final int EVENT_ADD_FIRST = 0x6;

    public static final int EVENT_DELETE_ALL = 0x7;

    public static final int EVENT_EXCEPTION = -1;

    /**
     * With REQUEST_ADD the manager acts on EVENT_ADD, EVENT_FIRE and EVENT_ADD_FIRST and drops the
     * event on any other answer. With REQUEST_FIRE the thread acts on EVENT_DELETE, EVENT_NEXT,
     * EVENT_SUSPEND and EVENT_DELETE_ALL and waits 50 ms on any other answer.
     */
    public int changeEventState(int eventState, Object o);

}
