/*
 * Stands in for the MCRST-A10 magnetic stripe reader on a serial line (models -5x and -4x, the
 * -4x also reading JIS-II): nothing is written to it; each swipe sends one frame per track,
 * STX id payload ETX (id '{' track 1, '|' track 2, '}' track 3, '~' JIS-II), or STX id 'E' ETX
 * for a track read badly.
 */
package standin;

public class MSRA10StandIn extends SerialDevice implements MSRStandIn.Reader {
    private static final char[] IDS = {'{', '|', '}', '~'};

    protected void received(byte[] data) {
        StandIns.show("a10: sent " + data.length + " byte(s)");
    }

    public void swipe(String[] tracks) {
        if (!isOpen()) {
            StandIns.show("a10: port COM5 is not open");
            return;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i] != null) {
                s.append('\u0002').append(IDS[i]).append(tracks[i].equals("!") ? "E" : tracks[i]).append('\u0003');
            }
        }
        send(MSRStandIn.bytes(s.toString()));
        StandIns.show("a10: card swiped");
    }
}
