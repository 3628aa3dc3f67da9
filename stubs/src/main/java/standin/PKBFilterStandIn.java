/*
 * Stands in for the keyboard filter behind the JNI library TECPKBFilterJNI (stubs/native/
 * TECPKBFilterJNI.c calls this class): the standard keylock (PKBST-5x / LKBST-65 / PKBST-52) and
 * the keyboard's MSR. Each opened filter gets the events of its kind; its EventLoop hands them to
 * TECPKBFilter.sendEvent, its reads take the bytes that came with them.
 */
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PKBFilterStandIn {
    /** Event types of TECPKBFilterEvent. */
    public static final int MSR = 1, KEYLOCK = 2;

    /** One opened filter: the events its EventLoop has yet to deliver and the bytes to read. */
    private static class Filter {
        int type;
        final ArrayDeque<int[]> events = new ArrayDeque<int[]>();
        final ArrayDeque<Byte> bytes = new ArrayDeque<Byte>();
    }

    private static final Map<Object, Filter> open = new IdentityHashMap<Object, Filter>();

    public static void install() {
        StandIns.command("key", "key <0-8> (turn the standard keylock to switch index n)", w -> {
            int n = Integer.parseInt(w[1]);
            if (n < 0 || n > 8) {
                throw new IllegalArgumentException("switch index 0..8");
            }
            event(KEYLOCK, n, new byte[0]);
        });
    }

    /**
     * The device acts: queues bytes for the reads of every open filter of the event's kind
     * (type 1 = MSR data ready, type 2 = keylock with data = switch index 0..8), then delivers
     * sendEvent(type, data) through its running EventLoop.
     */
    public static void event(int type, int data, byte[] bytes) {
        int n = 0;
        synchronized (PKBFilterStandIn.class) {
            for (Filter f : open.values()) {
                if (kind(f.type) == type) {
                    for (byte b : bytes) {
                        f.bytes.add(b);
                    }
                    f.events.add(new int[] {type, data});
                    n++;
                }
            }
            PKBFilterStandIn.class.notifyAll();
        }
        if (n == 0) {
            StandIns.show("pkbfilter: no " + (type == KEYLOCK ? "keylock" : "MSR") + " filter is open");
        }
    }

    /** Filter types 0x01/0x11 are MSR, 0x02/0x12 keylock (low nibble). */
    private static int kind(int filterType) {
        return filterType & 0x0f;
    }

    // ---- called by the natives (this = the TECPKBFilter object) ----

    static synchronized int open(Object filter, int type) {
        Filter f = open.get(filter);
        if (f == null) {
            f = new Filter();
            open.put(filter, f);
        }
        f.type = type;
        StandIns.show("pkbfilter: open type 0x" + Integer.toHexString(type));
        return 1;
    }

    static synchronized int close(Object filter) {
        if (open.remove(filter) != null) {
            StandIns.show("pkbfilter: closed");
        }
        PKBFilterStandIn.class.notifyAll();
        return 0;
    }

    /** Waits for the filter's next event: {type, data}; null when the filter is closed or the thread interrupted. */
    static synchronized int[] nextEvent(Object filter) {
        try {
            while (true) {
                Filter f = open.get(filter);
                if (f == null) {
                    return null;
                }
                if (!f.events.isEmpty()) {
                    return f.events.poll();
                }
                PKBFilterStandIn.class.wait();
            }
        } catch (InterruptedException e) {
            return null;
        }
    }

    static int write(Object filter, char[] data) {
        StringBuilder s = new StringBuilder("pkbfilter: sent");
        for (char c : data) {
            s.append(String.format(" %02X", (int) c));
        }
        StandIns.show(s.toString());
        return data.length;
    }

    static synchronized int available(Object filter) {
        Filter f = open.get(filter);
        return f == null ? 0 : f.bytes.size();
    }

    /** Next byte 0..255, -1 when none. */
    static synchronized int readByte(Object filter) {
        Filter f = open.get(filter);
        return f == null || f.bytes.isEmpty() ? -1 : f.bytes.poll() & 0xff;
    }

    /** Up to len bytes waiting (the C side copies them into the caller's array). */
    static synchronized byte[] read(Object filter, int len) {
        Filter f = open.get(filter);
        List<Byte> got = new ArrayList<Byte>();
        while (f != null && !f.bytes.isEmpty() && got.size() < len) {
            got.add(f.bytes.poll());
        }
        byte[] b = new byte[got.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = got.get(i);
        }
        return b;
    }
}
