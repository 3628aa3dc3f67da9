/*
 * Stands in for the terminal's two cash drawers DRW1 and DRW2 (DRW-ST50) behind the JNI library
 * TECCashDrawerJni: stubs/native/TECCashDrawerJni.c hands each native call to these methods.
 * An open request opens the drawer until the command "drawer <1|2> close" closes it.
 */
package standin;

public class CashDrawerStandIn {
    private static final boolean[] opened = new boolean[3];

    public static void install() {
        StandIns.command("drawer", "drawer <1|2> close", words -> {
            if (words.length != 3 || !words[2].equals("close")) {
                throw new IllegalArgumentException("drawer <1|2> close");
            }
            close(number(words[1]));
        });
    }

    private static int number(String word) {
        if (!word.equals("1") && !word.equals("2")) {
            throw new IllegalArgumentException("no drawer " + word);
        }
        return Integer.parseInt(word);
    }

    /** cashDrawerNOpen: 0 when done. */
    public static synchronized int open(int drawer) {
        opened[drawer] = true;
        StandIns.show("drawer " + drawer + " opened");
        return 0;
    }

    /** cashDrawerNStatusRead: 1 open, 0 closed. */
    public static synchronized int statusRead(int drawer) {
        return opened[drawer] ? 1 : 0;
    }

    /** cashDrawerNBeepToClose: shows the beep asked for, 0 when done. */
    public static int beepToClose(int drawer, int hz, int mSec, int delayMsec) {
        StandIns.show("drawer " + drawer + " beep " + hz + " Hz " + mSec + " ms, delay " + delayMsec + " ms");
        return 0;
    }

    private static synchronized void close(int drawer) {
        opened[drawer] = false;
        StandIns.show("drawer " + drawer + " closed");
    }
}
