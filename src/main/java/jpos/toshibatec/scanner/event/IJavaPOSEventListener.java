/*
 * Contract between the event queue and its listener: changeEventState is asked with REQUEST_ADD
 * when an event is queued and REQUEST_FIRE when it is delivered, and its EVENT_ code decides the
 * event's fate.
 */
package jpos.toshibatec.scanner.event;

public interface IJavaPOSEventListener {
    public static final int REQUEST_ADD = 1;
    public static final int REQUEST_FIRE = 2;
    public static final int EVENT_ADD = 1;
    public static final int EVENT_DELETE = 2;
    public static final int EVENT_FIRE = 3;
    public static final int EVENT_SUSPEND = 4;
    public static final int EVENT_NEXT = 5;
    public static final int EVENT_ADD_FIRST = 6;
    public static final int EVENT_DELETE_ALL = 7;
    public static final int EVENT_EXCEPTION = -1;

    public int changeEventState(int request, Object event);
}
