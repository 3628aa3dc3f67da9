/*
 * Stands in for the MSR of the POS keyboards MSRPKBST-5x / MSRLKBST-65 and MSRPKBST-52, read
 * through the keyboard filter (PKBFilterStandIn): a swipe hands the filter one block per track,
 * id ('a' track 1, 'b' JIS-II, 'c' track 2, 'd' track 3), 'n', three-digit length and the track
 * (5x/65: data '?' LRC CR; 52: start sentinel, data, '?' LRC), or id 'l' for a track read badly,
 * then the filter's MSR event.
 */
package standin;

public class MSRPKBStandIn implements MSRStandIn.Reader {
    private static final char[] IDS = {'a', 'c', 'd', 'b'};
    private final boolean model52;

    MSRPKBStandIn(boolean model52) {
        this.model52 = model52;
    }

    public void swipe(String[] tracks) {
        StringBuilder s = new StringBuilder();
        for (int i : new int[] {0, 3, 1, 2}) {
            if ("!".equals(tracks[i])) {
                s.append(IDS[i]).append('l');
            } else if (tracks[i] != null) {
                // "%data?" + LRC; the 5x/65 send the data without its start sentinel, and CR
                String block = MSRStandIn.withSentinels(i, tracks[i]);
                if (!model52) {
                    block = block.substring(1) + "\r";
                }
                s.append(IDS[i]).append('n').append(String.format("%03d", block.length())).append(block);
            }
        }
        byte[] b = MSRStandIn.bytes(s.toString());
        PKBFilterStandIn.event(PKBFilterStandIn.MSR, b.length, b);
        StandIns.show((model52 ? "pkb52" : "pkb") + ": card swiped");
    }
}
