/*
 * Stand-in devices (no POS hardware here): installs every stand-in once, keeps the command words
 * that make input devices act and prints what output devices were sent.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class StandIns {
    private static final Map<String, Consumer<String[]>> commands = new LinkedHashMap<String, Consumer<String[]>>();
    private static final Map<String, String> usages = new LinkedHashMap<String, String>();
    private static boolean installed;

    /** Registers the stand-in ports and starts the stand-ins; the programs and tests call it first. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        // each device's stand-in installs itself here
        CashDrawerStandIn.install();
        PKBFilterStandIn.install();
        IButtonStandIn.install();
        ScannerStandIn.install();
        LineDisplayStandIn.install();
        PrinterStandIn.install();
        MSRStandIn.install();
    }

    /** A command word that makes a stand-in act; usage is its one-line help. */
    public static synchronized void command(String word, String usage, Consumer<String[]> action) {
        commands.put(word, action);
        usages.put(word, usage);
    }

    /** Runs one command line; answers unknown words and bad arguments with the usage. */
    public static void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        Consumer<String[]> action;
        synchronized (StandIns.class) {
            action = commands.get(words[0]);
        }
        try {
            if (action == null) {
                throw new IllegalArgumentException();
            }
            action.accept(words);
        } catch (RuntimeException e) {
            show((action == null ? "unknown command: " + words[0] : "error: " + e.getMessage())
                    + "; usage: " + String.join(" | ", usages.values()));
        }
    }

    /** Prints one line for what an output device was sent (or what a stand-in did). */
    public static void show(String line) {
        System.out.println("[stand-in] " + line);
        System.out.flush();
    }
}
