/*
 * Stands in for the MCR-HB10 magnetic stripe reader on the serial line shared through TorraTra:
 * 0xDE enables reading and 0xDD disables it; while enabled each swipe sends one frame per track,
 * 0x80 id sentinel data '?' LRC ETX (id '{' track 1, '|' track 2, '}' track 3), or 0x80 id 'E'
 * ETX for a track read badly.
 */
package standin;

public class MSRHB10StandIn extends SerialDevice implements MSRStandIn.Reader {
    private static final char[] IDS = {'{', '|', '}'};
    private volatile boolean enabled;

    protected void opened(boolean open) {
        enabled = false;
    }

    protected void received(byte[] data) {
        for (byte b : data) {
            if (b == (byte) 0xDE || b == (byte) 0xDD) {
                enabled = b == (byte) 0xDE;
                StandIns.show("hb10: reading " + (enabled ? "enabled" : "disabled"));
            } else {
                StandIns.show(String.format("hb10: sent %02X", b));
            }
        }
    }

    public void swipe(String[] tracks) {
        if (!enabled) {
            StandIns.show("hb10: reading is disabled");
            return;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (tracks[i] != null) {
                s.append('\u0080').append(IDS[i])
                        .append(tracks[i].equals("!") ? "E" : MSRStandIn.withSentinels(i, tracks[i])).append('\u0003');
            }
        }
        send(MSRStandIn.bytes(s.toString()));
        StandIns.show("hb10: card swiped");
    }
}
