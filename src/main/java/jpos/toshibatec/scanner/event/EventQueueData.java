/*
 * Holds one queued JavaPOS event with its kind, one of the JavaPOSEventManager EVENT_KIND bit
 * values, and a payload that the listener hands to ScanDataAnalyze when a data event fires.
 */
package jpos.toshibatec.scanner.event;

import jpos.events.JposEvent;

public class EventQueueData {
    private JposEvent event;
    private int kind;
    private Object specificData;

    public JposEvent getEvent() {
        return this.event;
    }

    public int getKind() {
        return this.kind;
    }

    public Object getSpecificData() {
        return this.specificData;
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
