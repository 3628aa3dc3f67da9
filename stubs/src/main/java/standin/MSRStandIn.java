/*
 * Stands in for the magnetic stripe readers served by jpos.toshibatec.msr: installs the serial
 * readers MCRST-A10 (COM5), MSRTFTST-76 (COM6) and MCR-HB10 (COM7, opened through TorraTra), the
 * keyboard readers (MSRPKBStandIn) and the launcher command "swipe", which passes a card's tracks
 * to the named reader.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class MSRStandIn {
    /** A reader that a card can be swiped through. */
    interface Reader {
        /** tracks: track 1, 2, 3 and JIS-II; null = no data on that track, "!" = a bad read. */
        void swipe(String[] tracks);
    }

    private static final Map<String, Reader> readers = new LinkedHashMap<String, Reader>();

    public static void install() {
        MSRA10StandIn a10 = new MSRA10StandIn();
        MSRTFT76StandIn tft76 = new MSRTFT76StandIn();
        MSRHB10StandIn hb10 = new MSRHB10StandIn();
        StandInSerialPort.register("COM5", a10);
        StandInSerialPort.register("COM6", tft76);
        StandInSerialPort.register("COM7", hb10);
        readers.put("a10", a10);
        readers.put("tft76", tft76);
        readers.put("hb10", hb10);
        readers.put("pkb", new MSRPKBStandIn(false));
        readers.put("pkb52", new MSRPKBStandIn(true));
        StandIns.command("swipe", "swipe <" + String.join("|", readers.keySet())
                + "> <track1> <track2> <track3> [<jis2>] (- = empty track, ! = bad read)", w -> {
            Reader r = readers.get(w.length > 1 ? w[1] : "");
            if (r == null || w.length < 5 || w.length > 6) {
                throw new IllegalArgumentException("swipe needs a reader and three or four tracks");
            }
            String[] tracks = new String[4];
            for (int i = 0; i < w.length - 2; i++) {
                tracks[i] = w[i + 2].equals("-") ? null : w[i + 2];
            }
            r.swipe(tracks);
        });
    }

    /** Adds a track's start sentinel, end sentinel and LRC (6-bit characters on track 1, 4-bit on the others). */
    static String withSentinels(int track, String data) {
        boolean alpha = track == 0;
        String s = (alpha ? "%" : ";") + data + "?";
        int base = alpha ? 0x20 : 0x30, mask = alpha ? 0x3f : 0x0f, lrc = 0;
        for (char c : s.toCharArray()) {
            lrc ^= (c - base) & mask;
        }
        return s + (char) (lrc + base);
    }

    static byte[] bytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }
}
