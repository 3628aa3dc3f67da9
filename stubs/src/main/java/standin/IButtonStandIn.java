/*
 * Stands in for the iButton reader {DS9490} behind the JNI library TECiButtonJni (stubs/native/
 * TECiButtonJni.c calls this class; used by IBUTTONDeviceManagerForLinux). While the reader is
 * enabled, "ibutton <16 hex digits>" touches a key and "ibutton off" removes it; read() reports
 * each change once, as the driver's 11-byte message.
 */
package standin;

import java.util.ArrayDeque;

public class IButtonStandIn {
    /** Driver messages: key present (ROM bytes follow), key removed. */
    private static final byte PRESENT = 110, REMOVED = 117;
    /** read(): no change since the last read. */
    private static final int NO_CHANGE = -61;

    private static final ArrayDeque<byte[]> messages = new ArrayDeque<byte[]>();
    private static boolean enabled;
    private static String key;

    public static void install() {
        StandIns.command("ibutton", "ibutton <16 hex digits> | ibutton off (touch / remove an iButton)", w -> {
            if (w[1].equals("off")) {
                remove();
            } else if (w[1].matches("[0-9A-Fa-f]{16}")) {
                touch(w[1].toUpperCase());
            } else {
                throw new IllegalArgumentException("16 hex digits or off");
            }
        });
    }

    private static synchronized void touch(String rom) {
        byte[] m = new byte[11];
        m[0] = PRESENT;
        for (int i = 0; i < 8; i++) {
            m[i + 2] = (byte) Integer.parseInt(rom.substring(i * 2, i * 2 + 2), 16);
        }
        key = rom;
        queue(m, "touched " + rom);
    }

    private static synchronized void remove() {
        if (key == null) {
            StandIns.show("ibutton: no key on the reader");
            return;
        }
        key = null;
        byte[] m = new byte[11];
        m[0] = REMOVED;
        queue(m, "removed");
    }

    private static void queue(byte[] m, String what) {
        if (enabled) {
            messages.add(m);
            StandIns.show("ibutton: " + what);
        } else {
            StandIns.show("ibutton: " + what + " (reader not enabled, not reported)");
        }
    }

    // ---- called by the natives ----

    static synchronized int open() {
        StandIns.show("ibutton: reader opened");
        return 0;
    }

    static synchronized int close() {
        enabled = false;
        messages.clear();
        StandIns.show("ibutton: reader closed");
        return 0;
    }

    static synchronized int enable() {
        enabled = true;
        return 0;
    }

    static synchronized int disable() {
        enabled = false;
        messages.clear();
        return 0;
    }

    /** Fills buf with the next change and returns its length, or NO_CHANGE. */
    static synchronized int read(byte[] buf) {
        byte[] m = messages.poll();
        if (m == null) {
            return NO_CHANGE;
        }
        System.arraycopy(m, 0, buf, 0, m.length);
        return m.length;
    }
}
