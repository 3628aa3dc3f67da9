/*
 * Stand-in for the receipt printer TRST-A1x and the cash drawer hung on it (package
 * jpos.toshibatec.posprinter): one printer with its status bytes (drawer, cover, paper) reached
 * three ways: over LAN (TCP 9100 print data, UDP 3000 status, on the loopback address), on the
 * stand-in serial port COM1, and through the C stand-in of the USB library TECUSBJNI
 * (stubs/native/TECUSBJNI.c calls the usb... methods here). It shows the commands it receives
 * as readable lines.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class PrinterStandIn {
    private static volatile boolean drawerOpen, coverOpen;
    /** Set by "printer replies off": the printer takes data but answers nothing, status included. */
    private static volatile boolean silent;
    /** 0 paper ok, 1 near end, 2 empty. */
    private static volatile int paper;

    private static final PrinterStandIn usb = new PrinterStandIn("USB");
    private static final ByteArrayOutputStream usbReplies = new ByteArrayOutputStream();

    private final String via;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final StringBuilder line = new StringBuilder();
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private int skip;
    private boolean inImage;

    PrinterStandIn(String via) {
        this.via = via;
    }

    /** The four status bytes: 16 12 12 12 is ready with the drawer closed. */
    static byte[] status() {
        return new byte[] {(byte) (drawerOpen ? 0x12 : 0x16), (byte) (coverOpen ? 0x16 : 0x12), 0x12,
                (byte) (paper == 2 ? 0x52 : paper == 1 ? 0x16 : 0x12)};
    }

    public static synchronized void install() {
        StandIns.command("printer", "printer drawer close | printer cover open|close | printer paper empty|near|ok | printer replies off|on",
                w -> {
                    if (w.length == 3 && w[1].equals("drawer") && w[2].equals("close")) {
                        drawerOpen = false;
                    } else if (w.length == 3 && w[1].equals("cover") && w[2].matches("open|close")) {
                        coverOpen = w[2].equals("open");
                    } else if (w.length == 3 && w[1].equals("paper") && w[2].matches("empty|near|ok")) {
                        paper = w[2].equals("empty") ? 2 : w[2].equals("near") ? 1 : 0;
                    } else if (w.length == 3 && w[1].equals("replies") && w[2].matches("off|on")) {
                        silent = w[2].equals("off");
                    } else {
                        throw new IllegalArgumentException("printer: drawer close, cover open|close, paper empty|near|ok, replies off|on");
                    }
                    StandIns.show("printer: " + w[1] + " " + w[2]);
                });
        StandInSerialPort.register("COM1", new SerialDevice() {
            private final PrinterStandIn printer = new PrinterStandIn("COM1");

            protected void received(byte[] data) {
                byte[] reply = printer.received(data);
                if (reply.length > 0) {
                    send(reply);
                }
            }
        });
        startLan();
    }

    private static void startLan() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(loopback, 9100));
            daemon("printer LAN TCP", () -> {
                while (true) {
                    final Socket s = server.accept();
                    daemon("printer LAN connection", () -> {
                        PrinterStandIn printer = new PrinterStandIn("LAN");
                        InputStream in = s.getInputStream();
                        OutputStream out = s.getOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            byte[] reply = printer.received(Arrays.copyOf(buf, n));
                            if (reply.length > 0) {
                                out.write(reply);
                                out.flush();
                            }
                        }
                        s.close();
                    });
                }
            });
            final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, 3000));
            daemon("printer LAN UDP", () -> {
                byte[] buf = new byte[64];
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    // [4 sequence bytes] 1B 6E 01: the same 4 bytes and the 4 status bytes
                    if (!silent && p.getLength() == 7 && buf[4] == 0x1B && buf[5] == 0x6E) {
                        byte[] reply = new byte[8];
                        System.arraycopy(buf, 0, reply, 0, 4);
                        System.arraycopy(status(), 0, reply, 4, 4);
                        udp.send(new DatagramPacket(reply, 8, p.getSocketAddress()));
                    }
                }
            });
        } catch (Exception e) {
            StandIns.show("printer: LAN stand-in not started: " + e);
        }
    }

    private interface Body {
        void run() throws Exception;
    }

    private static void daemon(String name, Body body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Exception e) {
                // connection closed
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- USB: called by the C stand-in TECUSBJNI ----

    public static int usbOpen(int vendorId, int productId) {
        StandIns.show("printer(USB): opened " + vendorId + ":" + productId);
        return 0;
    }

    public static int usbWrite(byte[] data) {
        byte[] reply = usb.received(data);
        synchronized (usbReplies) {
            usbReplies.write(reply, 0, reply.length);
        }
        return 0;
    }

    public static int usbRead(byte[] buf) {
        synchronized (usbReplies) {
            byte[] r = usbReplies.toByteArray();
            int n = Math.min(r.length, buf.length);
            System.arraycopy(r, 0, buf, 0, n);
            usbReplies.reset();
            usbReplies.write(r, n, r.length - n);
            return n;
        }
    }

    public static int usbStatus(byte[] buf) {
        if (silent) {
            return 0;
        }
        System.arraycopy(status(), 0, buf, 0, 4);
        return 4;
    }

    // ---- the printer ----

    /** Takes bytes the program sent; answers what the printer would send back. */
    synchronized byte[] received(byte[] data) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        pending.write(data, 0, data.length);
        byte[] b = pending.toByteArray();
        int i = 0;
        while (i < b.length) {
            if (skip > 0) {
                int n = Math.min(skip, b.length - i);
                skip -= n;
                i += n;
                continue;
            }
            int used = command(b, i, reply);
            if (used == 0) {
                break; // incomplete command: wait for more bytes
            }
            i += used;
        }
        pending.reset();
        pending.write(b, i, b.length - i);
        return silent ? new byte[0] : reply.toByteArray();
    }

    private static int u(byte[] b, int i) {
        return b[i] & 0xff;
    }

    /** Decodes one command or character at b[i]; returns the bytes used, 0 when incomplete. */
    private int command(byte[] b, int i, ByteArrayOutputStream reply) {
        int left = b.length - i;
        int c = u(b, i);
        if (c == 0x0A) {
            flush();
            return 1;
        }
        if (c >= 0x20 || c == 0x0D || c == 0x09) {
            if (c >= 0x20 && c != 0x7F) {
                line.append((char) c);
            }
            return 1;
        }
        if (c == 0x0C) {
            flush();
            show("page mode: print and end");
            return 1;
        }
        if (c == 0x18) {
            show("page mode: cancel");
            return 1;
        }
        if (left < 2) {
            return 0;
        }
        int c1 = u(b, i + 1);
        if (c == 0x1B) {
            switch (c1) {
                case 0x40: show("initialize"); return 2;
                case 0x4C: show("page mode: start"); return 2;
                case 0x53: show("standard mode"); return 2;
                case 0x0C: flush(); show("page mode: print"); return 2;
                case 0x70:
                    if (left < 5) return 0;
                    flush();
                    drawerOpen = true;
                    show("drawer kick: drawer opened");
                    return 5;
                case 0x24:
                    if (left < 4) return 0;
                    attribute("position", "position " + (u(b, i + 2) + 256 * u(b, i + 3)));
                    return 4;
                case 0x57:
                    if (left < 10) return 0;
                    show("page mode: area " + (u(b, i + 2) + 256 * u(b, i + 3)) + "," + (u(b, i + 4) + 256 * u(b, i + 5))
                            + " " + (u(b, i + 6) + 256 * u(b, i + 7)) + "x" + (u(b, i + 8) + 256 * u(b, i + 9)));
                    return 10;
                case 0x2A:
                    if (left < 5) return 0;
                    skip = (u(b, i + 3) + 256 * u(b, i + 4)) * (u(b, i + 2) >= 32 ? 3 : 1);
                    if (!inImage) {
                        show("bit image (" + (u(b, i + 3) + 256 * u(b, i + 4)) + " dots wide)");
                    }
                    inImage = true; // one line for the rows that follow one another
                    return 5;
                default:
                    if (left < 3) return 0;
                    escape(c1, u(b, i + 2), reply);
                    return 3;
            }
        }
        if (c == 0x1D) {
            if (c1 == 0x56) {
                // In ESC/POS, GS V with m of 65 or 66 takes one more byte, n. This stub always
                // consumes three bytes, and it reports only m = 0 as a full cut, so m = 48 ('0'),
                // also a full cut in ESC/POS, shows as partial here.
                if (left < 3) return 0;
                flush();
                show(u(b, i + 2) == 0 ? "cut (full)" : "cut (partial)");
                return 3;
            }
            if (c1 == 0x6B) {
                // This stub always reads b[i+3] as a data length, which is the ESC/POS GS k form
                // for barcode types 65 and up. For types 0 to 6, ESC/POS instead ends the data
                // with a NUL, which this stub does not look for, so it takes a different number of
                // bytes there.
                if (left < 4 || left < 4 + u(b, i + 3)) return 0;
                flush();
                show("barcode type " + u(b, i + 2) + ": " + text(b, i + 4, u(b, i + 3)));
                return 4 + u(b, i + 3);
            }
            if (c1 == 0x2F) {
                if (left < 3) return 0;
                flush();
                show("print downloaded bitmap");
                return 3;
            }
            if (c1 == 0x24) {
                if (left < 4) return 0;
                show("page mode: vertical position " + (u(b, i + 2) + 256 * u(b, i + 3)));
                return 4;
            }
            if (left < 3) return 0;
            int n = u(b, i + 2);
            switch (c1) {
                case 0x49:
                    // printer ID: model 01
                    if (n == 1) {
                        reply.write(0x01);
                    }
                    return 3;
                case 0x21:
                    attribute("size", n == 0 ? null : "size " + ((n >> 4) + 1) + "x" + ((n & 0x0F) + 1));
                    return 3;
                case 0x42: attribute("reverse", n == 0 ? null : "reverse"); return 3;
                default: return 3; // barcode height/width, HRI position/font
            }
        }
        if (c == 0x1F) {
            switch (c1) {
                case 0x30:
                    if (left < 4) return 0;
                    if (u(b, i + 3) != 0x1F) {
                        show("select bitmap " + (u(b, i + 2) + 1));
                        return 3;
                    }
                    // set bitmap: a 62-byte BMP header, then the image (size at header offset 34)
                    if (left < 4 + 62) return 0;
                    int size = u(b, i + 38) + 256 * u(b, i + 39) + 65536 * u(b, i + 40);
                    show("store bitmap " + (u(b, i + 2) + 1) + " (" + (u(b, i + 22) + 256 * u(b, i + 23)) + "x"
                            + (u(b, i + 26) + 256 * u(b, i + 27)) + " dots)");
                    skip = size;
                    return 4 + 62;
                case 0x62: show("two-sided: start"); return 2;
                case 0x68: show("two-sided: back side data"); return 2;
                case 0x34:
                    if (left < 4) return 0;
                    show("flash memory: allocate");
                    reply.write(0x06);
                    return 4;
                case 0x35:
                    if (left < 3) return 0;
                    show("flash memory: erase");
                    reply.write(0x0D);
                    return 3;
                case 0x65:
                    if (left < 5) return 0;
                    show("two-sided: logo " + u(b, i + 2));
                    return 5;
                case 0x69:
                    if (left < 4) return 0;
                    return 4;
                default:
                    if (left < 3) return 0;
                    int n = u(b, i + 2);
                    if (c1 == 0x61) {
                        flush();
                        show("two-sided: " + (n == 0 ? "front" : "back") + " side");
                    } else if (c1 == 0x60) {
                        show("two-sided: printing mode " + n);
                    } else if (c1 == 0x63) {
                        show("two-sided: upside down " + (n == 0 ? "off" : n == 1 ? "front" : n == 2 ? "back" : "both"));
                    } else if (c1 == 0x64) {
                        show("two-sided: swap sides " + (n == 0 ? "off" : "on"));
                    }
                    return 3;
            }
        }
        if (c == 0x1C) {
            return 2; // kanji on/off
        }
        show(String.format("byte %02X", c));
        return 1;
    }

    private void escape(int c1, int n, ByteArrayOutputStream reply) {
        switch (c1) {
            case 0x6E:
                // status request
                byte[] s = status();
                reply.write(s, 0, s.length);
                break;
            // In ESC/POS only the lowest bit of n turns bold on or off, so n = 2 means off there.
            // This stub treats any nonzero n as bold.
            case 0x45: attribute("bold", n == 0 ? null : "bold"); break;
            // In ESC/POS, n = 48 ('0') turns underline off, just as 0 does. This stub treats it as
            // underline on.
            case 0x2D: attribute("underline", n == 0 ? null : "underline"); break;
            case 0x72: attribute("color", n == 0 ? null : "red"); break;
            // In ESC/POS, 48, 49 and 50 ('0', '1', '2') select left, center and right, just as 0,
            // 1 and 2 do. This stub maps only 1 and 2, so '1' and '2' count as left here.
            case 0x61: attribute("align", n == 1 ? "center" : n == 2 ? "right" : null); break;
            case 0x64: flush(); show("feed " + n + " lines"); break;
            case 0x4A: flush(); show("feed " + n + " dots"); break;
            case 0x7B: if (n != 0) show("upside down"); break;
            case 0x56: if (n != 0) show("rotate 90"); break;
            case 0x54: show("page mode: direction " + n); break;
            default: break; // line spacing, font, code page, country
        }
    }

    /** Sets a print attribute shown with the printed lines (null: cancels it). */
    private void attribute(String kind, String shown) {
        flush();
        if (shown == null) {
            attributes.remove(kind);
        } else {
            attributes.put(kind, shown);
        }
    }

    private void flush() {
        if (line.length() > 0) {
            show("print" + (attributes.isEmpty() ? "" : " " + attributes.values()) + ": " + line);
            line.setLength(0);
        }
        attributes.remove("position");
    }

    private static String text(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int k = off; k < off + len; k++) {
            int c = b[k] & 0xff;
            s.append(c >= 0x20 && c < 0x7F ? String.valueOf((char) c) : String.format("\\x%02X", c));
        }
        return s.toString();
    }

    private void show(String s) {
        inImage = false;
        StandIns.show("printer(" + via + "): " + s);
    }
}
