/*
 * Stand-in for the serial line displays LIUST-53 (COM4), LIUST-A10 (COM8), WD-111 (COM9, 11
 * digits shifted in from the right) and LIUST-C10BI (COM2): output only. It decodes what the line
 * display service sends (text, ESC [r;cH cursor, clear, ESC \?LD brightness, ESC \?LT
 * descriptors, ESC R country code, cursor type, screen mode, glyphs, bitmaps) into one readable
 * line per change and keeps the rows shown.
 */
package standin;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each display is registered as a serial device on its port by install and looked up by model
 * name. received decodes a write in one pass, moving a row and column cursor over sparse rows kept
 * in a TreeMap; it collects the rows touched and prints each one once, after the whole write. When
 * country code 112 has been set, a Shift_JIS lead byte is held in pending, even across writes, and
 * joined with the next byte into one character two cells wide; the second cell holds a NUL, which
 * row() drops. ESC [ ... m sequences are accepted and ignored. Glyph and bitmap sequences are only
 * reported: they use up the rest of the write and change no row.
 */
public class LineDisplayStandIn extends SerialDevice {
    private static final Map<String, LineDisplayStandIn> displays = new LinkedHashMap<String, LineDisplayStandIn>();

    public static void install() {
        add("COM4", "LIUST-53");
        add("COM8", "LIUST-A10");
        add("COM9", "WD-111");
        add("COM2", "LIUST-C10BI");
        StandIns.command("display", "display [model]: shows the rows of the line displays", w -> {
            for (LineDisplayStandIn d : displays.values()) {
                if (w.length < 2 || d.model.equals(w[1])) {
                    d.showRows();
                }
            }
        });
    }

    private static void add(String port, String model) {
        LineDisplayStandIn d = new LineDisplayStandIn(model);
        displays.put(model, d);
        StandInSerialPort.register(port, d);
    }

    /** The stand-in display of the model (e.g. "LIUST-A10"). */
    public static LineDisplayStandIn get(String model) {
        return displays.get(model);
    }

    private final String model;
    private final TreeMap<Integer, StringBuilder> rows = new TreeMap<Integer, StringBuilder>();
    /** WD-111 only: the decimal point lit after each digit ('.' or ' '). */
    private final TreeMap<Integer, StringBuilder> dots = new TreeMap<Integer, StringBuilder>();
    private final List<String> shown = new ArrayList<String>();
    private int row, column, countryCode = -1;
    private byte pending = 0;

    private LineDisplayStandIn(String model) {
        this.model = model;
    }

    /** Row r as displayed, trailing blanks cut. */
    public synchronized String row(int r) {
        StringBuilder b = rows.get(r);
        if (b == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        StringBuilder p = dots.get(r);
        for (int k = 0; k < b.length(); k++) {
            s.append(b.charAt(k));
            if (p != null && k < p.length() && p.charAt(k) == '.') {
                s.append('.');
            }
        }
        return s.toString().replace("\0", "").replaceAll("\\s+$", "");
    }

    /** Every line shown so far, without the model name. */
    public synchronized List<String> shown() {
        return new ArrayList<String>(shown);
    }

    private void show(String line) {
        shown.add(line);
        StandIns.show(model + " " + line);
    }

    private void showRows() {
        synchronized (this) {
            StandIns.show(model + (rows.isEmpty() ? " is blank" : ":"));
            for (Integer r : rows.keySet()) {
                StandIns.show(model + " row " + r + ": " + row(r));
            }
        }
    }

    @Override
    protected synchronized void opened(boolean open) {
        show(open ? "port opened" : "port closed");
    }

    @Override
    protected synchronized void received(byte[] d) {
        java.util.Set<Integer> changed = new java.util.TreeSet<Integer>();
        int i = 0;
        while (i < d.length) {
            int b = d[i] & 0xff;
            if (pending != 0) {
                put(new String(new byte[] {pending, (byte) b}, Charset.forName("Shift_JIS")).charAt(0), 2);
                changed.add(row);
                pending = 0;
                i++;
            } else if (b == 0x1b) {
                i = escape(d, i + 1, changed);
            } else if (b == 0x0c) {
                clear();
                i++;
            } else if (b == 0x0d) {
                column = 0;
                i++;
            } else if (b == 0x0a) {
                row++;
                i++;
            } else if (b == 0x08) {
                column = Math.max(0, column - 1);
                i++;
            } else if (b == '.' && model.equals("WD-111") && column > 0) {
                StringBuilder p = dots.computeIfAbsent(row, k -> new StringBuilder());
                while (p.length() < column) {
                    p.append(' ');
                }
                p.setCharAt(column - 1, '.');
                changed.add(row);
                i++;
            } else if (countryCode == 112 && (b >= 0x81 && b <= 0x9f || b >= 0xe0 && b <= 0xfc)) {
                pending = (byte) b;
                i++;
            } else if (model.equals("WD-111")) {
                // the numeric display shifts each digit in from the right, 11 digits wide
                row = 0;
                StringBuilder r = rows.computeIfAbsent(0, k -> new StringBuilder());
                column = r.length();
                put((char) b, 1);
                if (r.length() > 11) {
                    r.deleteCharAt(0);
                    StringBuilder p = dots.get(0);
                    if (p != null && p.length() > 0) {
                        p.deleteCharAt(0);
                    }
                    column = r.length();
                }
                changed.add(row);
                i++;
            } else {
                put((char) b, 1);
                changed.add(row);
                i++;
            }
        }
        for (Integer r : changed) {
            show("row " + r + ": " + row(r));
        }
    }

    private void put(char c, int width) {
        StringBuilder b = rows.computeIfAbsent(row, k -> new StringBuilder());
        while (b.length() < column + width) {
            b.append(' ');
        }
        b.setCharAt(column, c);
        StringBuilder p = dots.get(row);
        if (p != null && p.length() > column) {
            p.setCharAt(column, ' ');
        }
        if (width == 2) {
            b.setCharAt(column + 1, '\0');
        }
        column += width;
    }

    private void clear() {
        rows.clear();
        dots.clear();
        row = 0;
        column = 0;
        show("clear");
    }

    /** Decodes one escape sequence starting after ESC; returns the index after it. */
    private int escape(byte[] d, int i, java.util.Set<Integer> changed) {
        int start = i - 1;
        if (i < d.length && d[i] == '[') {
            int j = i + 1;
            while (j < d.length && (d[j] >= '0' && d[j] <= '9' || d[j] == ';')) {
                j++;
            }
            String args = new String(d, i + 1, j - i - 1, Charset.forName("ISO-8859-1"));
            char f = j < d.length ? (char) d[j] : ' ';
            if (f == 'H') {
                String[] rc = args.split(";");
                row = args.isEmpty() ? 0 : Integer.parseInt(rc[0]) - 1;
                column = rc.length < 2 ? 0 : Integer.parseInt(rc[1]) - 1;
            } else if (f == 'J' && args.equals("2")) {
                clear();
            } else if (f == 'K') {
                StringBuilder b = rows.get(row);
                if (b != null && b.length() > column) {
                    b.setLength(column);
                    StringBuilder p = dots.get(row);
                    if (p != null && p.length() > column) {
                        p.setLength(column);
                    }
                    changed.add(row);
                }
            } else if (f != 'm') {
                unknown(d, start, j + 1);
            }
            return j + 1;
        }
        if (i < d.length && d[i] == 'R' && i + 1 < d.length) {
            countryCode = d[i + 1] & 0xff;
            show("country code " + countryCode);
            return i + 2;
        }
        if (i + 3 < d.length && d[i] == '\\' && d[i + 1] == '?' && d[i + 2] == 'L') {
            char c = (char) d[i + 3];
            String rest = new String(d, i + 4, d.length - i - 4, Charset.forName("ISO-8859-1"));
            if (c == 'D' && rest.length() > 0) {
                show("brightness " + rest.charAt(0) + " of 5");
                return i + 5;
            }
            if (c == 'T' && rest.length() >= 5) {
                String on = "";
                long bits = Long.parseLong(rest.substring(0, 5), 16);
                for (int n = 0; n < 20; n++) {
                    if ((bits >> (19 - n) & 1) != 0) {
                        on += " " + (n + 1);
                    }
                }
                show("descriptors " + rest.substring(0, 5) + (on.isEmpty() ? " (all off)" : " (on:" + on + ")"));
                return i + 9;
            }
            if (c == 'C' && rest.length() > 0) {
                show("cursor type " + rest.charAt(0));
                return i + 5;
            }
            if (c == 'S' && rest.length() > 0) {
                show("screen mode " + rest.charAt(0));
                return i + 5;
            }
            if (c == 'W') {
                // font;number;code;glyph data, the rest of this write
                String[] p = rest.split(";", 4);
                show("glyph font " + p[0] + " number " + (p.length > 1 ? p[1] : "?") + " defined ("
                        + (d.length - i - 4) + " bytes)");
                return d.length;
            }
            if (c == 'G') {
                // x;y;height;width;image data, the rest of this write
                String[] p = rest.split(";", 5);
                show("bitmap at x=" + p[0] + " y=" + (p.length > 1 ? p[1] : "?") + " height="
                        + (p.length > 2 ? p[2] : "?") + " width=" + (p.length > 3 ? p[3] : "?"));
                return d.length;
            }
        }
        unknown(d, start, Math.min(d.length, i + 1));
        return Math.min(d.length, i + 1);
    }

    private void unknown(byte[] d, int from, int to) {
        StringBuilder s = new StringBuilder("sent");
        for (int k = from; k < to && k < d.length; k++) {
            s.append(String.format(" %02X", d[k] & 0xff));
        }
        show(s.toString());
    }
}
