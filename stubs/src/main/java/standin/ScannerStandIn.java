/*
 * Stands in for the barcode scanner HS530RS / HS560RS on the RS-232 port COM3 (service
 * jpos.toshibatec.scanner): it takes the commands STX 'Z' ETX (read stop) and STX 'R' ETX (read
 * start) and, while reading, sends each scanned label as STX <type letters> <data> ETX.
 */
package standin;

import java.nio.charset.StandardCharsets;

public class ScannerStandIn extends SerialDevice {
    public static final String PORT = "COM3";

    private static ScannerStandIn device;

    private volatile boolean reading;

    public static void install() {
        device = new ScannerStandIn();
        StandInSerialPort.register(PORT, device);
        StandIns.command("scan", "scan <type letters A E F FF D H..N> <data> | scan bad", ScannerStandIn::scan);
    }

    /** The scanner behind COM3. */
    public static ScannerStandIn get() {
        return device;
    }

    /** True between read start and read stop. */
    public boolean isReading() {
        return reading;
    }

    /** scan <type> <data> sends STX type data ETX; scan bad sends a UPC-A frame of a wrong length. */
    private static void scan(String[] w) {
        String frame;
        if (w.length == 2 && w[1].equals("bad")) {
            frame = "A123";
        } else if (w.length == 3) {
            frame = w[1] + w[2];
        } else {
            throw new IllegalArgumentException("scan <type letters> <data> | scan bad");
        }
        if (!device.reading) {
            StandIns.show("scanner " + PORT + ": not reading, label " + frame + " not sent");
            return;
        }
        byte[] b = ("\u0002" + frame + "\u0003").getBytes(StandardCharsets.ISO_8859_1);
        StandIns.show("scanner " + PORT + ": scanned STX " + frame + " ETX");
        device.send(b);
    }

    protected void opened(boolean open) {
        if (!open) {
            reading = false;
        }
        StandIns.show("scanner " + PORT + ": port " + (open ? "opened" : "closed"));
    }

    protected void received(byte[] data) {
        StandInSerialPort p = getPort();
        String line = p == null ? "" : " (" + p.getBaudRate() + " baud, " + p.getDataBits() + " data bits, parity "
                + p.getParity() + ", stop bits " + p.getStopBits() + ", DTR " + (p.isDTR() ? "on" : "off") + ")";
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format(" %02X", b));
        }
        if (data.length == 3 && data[0] == 0x02 && data[2] == 0x03 && data[1] == 'R') {
            reading = true;
            StandIns.show("scanner " + PORT + ": read start" + s + line);
        } else if (data.length == 3 && data[0] == 0x02 && data[2] == 0x03 && data[1] == 'Z') {
            reading = false;
            StandIns.show("scanner " + PORT + ": read stop" + s + line);
        } else {
            StandIns.show("scanner " + PORT + ": got" + s);
        }
    }
}
