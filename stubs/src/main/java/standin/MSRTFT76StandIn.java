/*
 * Stands in for the MSRTFTST-76 magnetic stripe reader on a serial line: answers each command it
 * is sent (ESC ! initialize, ESC GS C0 05/06/07 settings, ESC GS C0 08 01 83/82 transfer on/off)
 * with ACK, and while transfer is on sends each swipe as records "T1...", "T2...", "T3...",
 * each ending in CR LF, with a status record "TS" s1 s2 flagging the tracks read badly.
 */
package standin;

public class MSRTFT76StandIn extends SerialDevice implements MSRStandIn.Reader {
    private volatile boolean transfer;

    protected void opened(boolean open) {
        transfer = false;
    }

    protected void received(byte[] data) {
        if (data.length == 6 && data[3] == 0x08) {
            transfer = data[5] == (byte) 0x83;
            StandIns.show("tft76: transfer " + (transfer ? "on" : "off"));
        } else {
            StandIns.show("tft76: " + (data.length > 3 && data[1] == 0x1D ? String.format("setting %02X", data[3]) : "initialize"));
        }
        send(new byte[] {0x06});
    }

    public void swipe(String[] tracks) {
        if (!transfer) {
            StandIns.show("tft76: transfer is off (device not enabled)");
            return;
        }
        StringBuilder s = new StringBuilder();
        int status = 0;
        for (int i = 0; i < 3; i++) {
            if ("!".equals(tracks[i])) {
                // both error bits of the track (read as "both sides failed")
                status |= 0x12 << i;
            } else if (tracks[i] != null) {
                s.append('T').append((char) ('1' + i)).append(tracks[i]).append("\r\n");
            }
        }
        if (status != 0) {
            s.append("TS").append((char) status).append('\u0000').append("\r\n");
        }
        send(MSRStandIn.bytes(s.toString()));
        StandIns.show("tft76: card swiped");
    }
}
