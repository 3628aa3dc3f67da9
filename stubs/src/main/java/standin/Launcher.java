/*
 * Starts a program (lanlavex.MainFrame or device.CheckHealthPanel) with the stand-in devices and
 * reads command lines on standard input that make the stand-in input devices act.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

public class Launcher {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: standin.Launcher <main class> [args...]");
            System.exit(2);
        }
        StandIns.install();
        Thread input = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    StandIns.run(line);
                }
            } catch (Exception e) {
                StandIns.show("input closed: " + e);
            }
        }, "stand-in commands");
        input.setDaemon(true);
        input.start();
        Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
