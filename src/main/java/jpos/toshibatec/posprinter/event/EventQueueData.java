/*
 * One queued JavaPOS event as held by JavaPOSEventManager: the event object, its kind, and caller
 * data carried along for the listener.
 */
package jpos.toshibatec.posprinter.event;

import jpos.events.JposEvent;

public class EventQueueData {

    private JposEvent event;

    /**
     * One of the EVENT_KIND_* bits; the manager tests it against masks with &.
     */
    private int kind;

    private Object specificData;

    public EventQueueData() {
    }

    public JposEvent getEvent() {
        return event;
    }

    public int getKind() {
        return kind;
    }

    public Object getSpecificData() {
        return specificData;
    }

    public void setEvent(JposEvent event) {
        this.event = event;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSpecificData(Object specificData) {
        this.specificData = specificData;
    }

}
