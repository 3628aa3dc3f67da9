package jpos.toshibatec.linedisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.LineDisplayStandIn;
import standin.StandIns;

/**
 * The line display service driven as POS Test drives it: jpos.LineDisplay, the shipped jpos.xml,
 * the service and the stand-in displays on COM4 (LIUST-53), COM8 (LIUST-A10), COM9 (WD-111) and
 * COM2 (LIUST-C10BI).
 */
public class LineDisplayServiceTest implements JposConst, LineDisplayConst {
    private final List<LineDisplay> opened = new ArrayList<LineDisplay>();

    @BeforeClass
    public static void install() {
        StandIns.install();
    }

    /** Opens, claims and enables the model; the service lets one line display be claimed at a time. */
    private LineDisplay enable(String model) throws JposException {
        close();
        LineDisplay d = new LineDisplay();
        d.open(model);
        opened.add(d);
        d.claim(100);
        d.setDeviceEnabled(true);
        return d;
    }

    private static LineDisplayStandIn display(String model) {
        return LineDisplayStandIn.get(model);
    }

    /** What the stand-in showed after mark. */
    private static List<String> since(String model, int mark) {
        List<String> all = display(model).shown();
        return all.subList(mark, all.size());
    }

    private static int mark(String model) {
        return display(model).shown().size();
    }

    private static void assertIllegal(String what, Action a) throws Exception {
        try {
            a.run();
            fail(what + " accepted");
        } catch (JposException e) {
            assertEquals(what, JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    @After
    public void close() {
        for (LineDisplay d : opened) {
            try {
                d.close();
            } catch (JposException e) {
            }
        }
        opened.clear();
    }

    @Test(timeout = 30000)
    public void openClaimEnableSendsCountryCodeAndClear() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "LIUST-C10BI"}) {
            int m = mark(model);
            enable(model);
            List<String> shown = since(model, m);
            assertTrue(model + " " + shown, shown.contains("country code 2"));
            assertTrue(model + " " + shown, shown.contains("clear"));
        }
        int m = mark("WD-111");
        enable("WD-111");
        assertEquals("[port opened, clear]", since("WD-111", m).toString());
    }

    @Test(timeout = 30000)
    public void displayTextAtRowsAndClearText() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            int rows = Math.min(4, d.getRows());
            for (int r = 0; r < rows; r++) {
                d.displayTextAt(r, 0, "TEXT" + (r + 1), DISP_DT_NORMAL);
                assertEquals(model, "TEXT" + (r + 1), display(model).row(r));
            }
            d.clearText();
            for (int r = 0; r < rows; r++) {
                assertEquals(model, "", display(model).row(r));
            }
        }
        // WD-111 shows digits, '-', '=' and decimal points only
        LineDisplay d = enable("WD-111");
        d.displayTextAt(0, 0, "0.1.2.3.4.5.6.7.8.9.=.", DISP_DT_NORMAL);
        assertEquals("0.1.2.3.4.5.6.7.8.9.=.", display("WD-111").row(0));
        d.displayTextAt(0, 0, "TEXT2:12", DISP_DT_NORMAL);
        assertEquals("    2 128.9.=.", display("WD-111").row(0));
        d.clearText();
        assertEquals("", display("WD-111").row(0));
    }

    @Test(timeout = 30000)
    public void marqueeScrollsAndStops() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            d.createWindow(0, 0, 2, 20, 2, 60);
            d.setMarqueeType(DISP_MT_INIT);
            d.setMarqueeFormat(DISP_MF_WALK);
            d.setMarqueeUnitWait(20);
            d.setMarqueeRepeatWait(10);
            d.displayTextAt(0, 0, "SCROLL1: SCROLL A SAMPLE TEXT", DISP_DT_NORMAL);
            d.displayTextAt(1, 0, "SCROLL2: SCREAM AT SPECIAL TEC", DISP_DT_NORMAL);
            assertEquals(model, "", display(model).row(0));
            d.setMarqueeType(DISP_MT_LEFT);
            // walks in from the right, one column per unit wait
            while (!display(model).row(0).trim().startsWith("SCROLL1: SCR")) {
                Thread.sleep(10);
            }
            assertTrue(model, display(model).row(1).trim().startsWith("SCROLL2: SC"));
            d.setMarqueeType(DISP_MT_NONE);
            d.destroyWindow();
            d.refreshWindow(0);
            Thread.sleep(200);
            int m = mark(model);
            Thread.sleep(300);
            assertEquals(model + " still scrolling", m, mark(model));
            assertEquals(model, "", display(model).row(0));
            d.close();
        }
    }

    @Test(timeout = 30000)
    public void placeMarqueeUpOnAThreeRowViewport() throws Exception {
        LineDisplay d = enable("LIUST-53");
        d.createWindow(0, 0, 3, 42, 5, 42);
        d.setMarqueeType(DISP_MT_INIT);
        d.setMarqueeFormat(DISP_MF_PLACE);
        d.setMarqueeUnitWait(20);
        d.setMarqueeRepeatWait(20);
        for (int r = 0; r < 5; r++) {
            d.displayTextAt(r, 0, "ROW" + r, DISP_DT_NORMAL);
        }
        int m = mark("LIUST-53");
        d.setMarqueeType(DISP_MT_UP);
        // once the viewport is full, each frame moves on one row: rows 1-3, then rows 2-4
        while (!since("LIUST-53", m).contains("row 0: ROW2")) {
            Thread.sleep(10);
        }
        d.setMarqueeType(DISP_MT_NONE);
        List<String> shown = since("LIUST-53", m);
        int top = shown.indexOf("row 0: ROW1");
        assertTrue(shown.toString(), top >= 0 && top < shown.indexOf("row 0: ROW2"));
        assertEquals(shown.toString(), "row 1: ROW2", shown.get(top + 1));
        assertEquals(shown.toString(), "row 2: ROW3", shown.get(top + 2));
    }

    @Test(timeout = 30000)
    public void scrollTextWindowsAndCursor() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            d.displayTextAt(0, 0, "ABCDEFGHIJ", DISP_DT_NORMAL);
            d.scrollText(DISP_ST_LEFT, 2);
            assertEquals(model, "CDEFGHIJ", display(model).row(0));
            d.setCursorRow(1);
            d.setCursorColumn(3);
            d.displayText("XY", DISP_DT_NORMAL);
            assertEquals(model, "   XY", display(model).row(1));
            if (model.equals("LIUST-53")) {
                continue;
            }
            d.createWindow(1, 10, 1, 5, 1, 20);
            d.displayText("WINDOW1", DISP_DT_NORMAL);
            assertEquals(model, "   XY     WINDO", display(model).row(1));
            d.destroyWindow();
            d.refreshWindow(0);
            assertEquals(model, "   XY", display(model).row(1));
            d.close();
        }
        LineDisplay d = enable("WD-111");
        assertIllegal("WD-111 window", () -> d.createWindow(0, 0, 2, 20, 2, 60));
    }

    @Test(timeout = 30000)
    public void screenModeGlyphBitmapAndCursorTypeOnLiust53() throws Exception {
        LineDisplay d = enable("LIUST-53");
        int m = mark("LIUST-53");
        d.setCursorType(DISP_CT_UNDERLINE);
        d.defineGlyph(0x41, new byte[d.getGlyphHeight()]);
        File bmp = new File("target/linedisplay-test.bmp");
        ImageIO.write(new BufferedImage(32, 16, BufferedImage.TYPE_BYTE_BINARY), "bmp", bmp);
        d.displayBitmap(bmp.getPath(), DISP_BM_ASIS, DISP_BM_LEFT, DISP_BM_TOP);
        d.setBitmap(1, bmp.getPath(), DISP_BM_ASIS, 100, 8);
        d.displayText("\u001b|\u0001B", DISP_DT_NORMAL);
        d.setDeviceEnabled(false);
        d.setScreenMode(2);
        d.setDeviceEnabled(true);
        assertEquals(3, d.getRows());
        assertEquals(32, d.getColumns());
        List<String> shown = since("LIUST-53", m);
        assertTrue(shown.toString(), shown.contains("cursor type 2"));
        assertTrue(shown.toString(), shown.get(1).startsWith("glyph font"));
        assertEquals(shown.toString(), 2, shown.stream().filter(l -> l.startsWith("bitmap at")).count());
        assertTrue(shown.toString(), shown.contains("screen mode 2"));
        for (String model : new String[] {"LIUST-A10", "WD-111", "LIUST-C10BI"}) {
            LineDisplay o = enable(model);
            assertIllegal(model + " glyph", () -> o.defineGlyph(0x41, new byte[7]));
            assertIllegal(model + " bitmap", () -> o.displayBitmap(bmp.getPath(), DISP_BM_ASIS, DISP_BM_LEFT, DISP_BM_TOP));
        }
    }

    @Test(timeout = 30000)
    public void textEndingWithAnAttributeEscapeOnLiust53() throws Exception {
        LineDisplay d = enable("LIUST-53");
        d.displayTextAt(0, 0, "AB\u001b|N", DISP_DT_NORMAL);
        assertEquals("AB", display("LIUST-53").row(0));
    }

    @Test(timeout = 30000)
    public void readCharacterAtCursorIsNotSupported() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "WD-111", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            assertIllegal(model, () -> d.readCharacterAtCursor(new int[1]));
        }
    }

    @Test(timeout = 30000)
    public void descriptorsAndBrightness() throws Exception {
        LineDisplay a10 = enable("LIUST-A10");
        int m = mark("LIUST-A10");
        a10.setDescriptor(0, DISP_SD_ON);
        a10.setDescriptor(19, DISP_SD_BLINK);
        a10.setDescriptor(0, DISP_SD_OFF);
        a10.clearDescriptors();
        assertEquals("[descriptors 80000 (on: 1), descriptors 80001 (on: 1 20), descriptors 00001 (on: 20),"
                + " descriptors 00000 (all off)]", since("LIUST-A10", m).toString());
        for (String model : new String[] {"LIUST-A10", "LIUST-53", "LIUST-C10BI"}) {
            LineDisplay d = model.equals("LIUST-A10") ? a10 : enable(model);
            m = mark(model);
            d.setDeviceBrightness(0);
            d.setDeviceBrightness(50);
            d.setDeviceBrightness(100);
            assertEquals(model, "[brightness 0 of 5, brightness 3 of 5, brightness 5 of 5]", since(model, m).toString());
            if (!model.equals("LIUST-A10")) {
                assertIllegal(model + " descriptor", () -> d.setDescriptor(0, DISP_SD_ON));
            }
        }
        LineDisplay wd = enable("WD-111");
        assertIllegal("WD-111 brightness", () -> wd.setDeviceBrightness(50));
        assertIllegal("WD-111 descriptor", () -> wd.setDescriptor(0, DISP_SD_ON));
    }

    @Test(timeout = 30000)
    public void teletypeTextQueuedInKanjiModeOnLiustC10() throws Exception {
        LineDisplay d = enable("LIUST-C10BI");
        d.directIO(103, new int[] {112}, null);
        d.setInterCharacterWait(20);
        d.displayText("ABCDEF", DISP_DT_NORMAL);
        d.displayText("XY", DISP_DT_NORMAL);
        for (int i = 0; i < 100 && !display("LIUST-C10BI").row(0).endsWith("Y"); i++) {
            Thread.sleep(20);
        }
        assertEquals("ABCDEFXY", display("LIUST-C10BI").row(0));
    }

    @Test(timeout = 30000)
    public void directIO103SetsTheCountryCode() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            int m = mark(model);
            d.directIO(103, new int[] {5}, null);
            assertEquals(model, "[country code 5]", since(model, m).toString());
        }
        LineDisplay d = enable("WD-111");
        assertIllegal("WD-111", () -> d.directIO(103, new int[] {5}, null));
    }

    @Test(timeout = 60000)
    public void checkHealthLevels() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10"}) {
            LineDisplay d = enable(model);
            assertIllegal(model, () -> d.checkHealth(JPOS_CH_INTERNAL));
            assertEquals("Internal HCheck: Illegal", d.getCheckHealthText());
            assertIllegal(model, () -> d.checkHealth(JPOS_CH_EXTERNAL));
            assertEquals("External HCheck: Illegal", d.getCheckHealthText());
            // the interactive check waits in its dialog until OK or NG is pressed
            Thread ok = new Thread(() -> pressWhenShown("OK"));
            ok.start();
            d.checkHealth(JPOS_CH_INTERACTIVE);
            ok.join();
            assertEquals(model, "Interactive HCheck:Successful", d.getCheckHealthText());
        }
        // no check health class: every level is illegal and the display can still be released
        for (String model : new String[] {"WD-111", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            assertIllegal(model, () -> d.checkHealth(JPOS_CH_INTERACTIVE));
            assertEquals("HCheck:Illegal", d.getCheckHealthText());
            d.release();
        }
    }

    @Test(timeout = 60000)
    public void interactiveCheckClosedByTheWindowButtonStopsTheScroll() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10"}) {
            LineDisplay d = enable(model);
            Thread ok = new Thread(() -> pressWhenShown("OK"));
            ok.start();
            d.checkHealth(JPOS_CH_INTERACTIVE);
            ok.join();
            // the second check scrolls ANK codes and is then closed with the window button
            Thread close = new Thread(() -> {
                pressWhenShown("Indicates ANK Code");
                try {
                    Thread.sleep(700);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            close.start();
            d.checkHealth(JPOS_CH_INTERACTIVE);
            close.join();
            assertEquals(model, "", d.getCheckHealthText());
            Thread.sleep(200);
            int m = mark(model);
            Thread.sleep(1000);
            assertEquals(model + " still scrolling " + since(model, m), m, mark(model));
        }
    }

    private static void pressWhenShown(String text) {
        try {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    JButton b = w instanceof JDialog && w.isShowing() ? button((Container) w, text) : null;
                    if (b != null) {
                        EventQueue.invokeAndWait(b::doClick);
                        return;
                    }
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JButton button(Container c, String text) {
        for (Component x : c.getComponents()) {
            if (x instanceof JButton && text.equals(((JButton) x).getText())) {
                return (JButton) x;
            }
            if (x instanceof Container) {
                JButton b = button((Container) x, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test(timeout = 30000)
    public void oneLineDisplayClaimedAtATime() throws Exception {
        LineDisplay a10 = enable("LIUST-A10");
        LineDisplay c10 = new LineDisplay();
        c10.open("LIUST-C10BI");
        opened.add(c10);
        try {
            c10.claim(200);
            fail("claimed while LIUST-A10 is claimed");
        } catch (JposException e) {
            assertEquals(JPOS_E_TIMEOUT, e.getErrorCode());
        }
        a10.setDeviceEnabled(false);
        try {
            a10.checkHealth(JPOS_CH_INTERNAL);
            fail("checkHealth while disabled");
        } catch (JposException e) {
            assertEquals(JPOS_E_DISABLED, e.getErrorCode());
            assertEquals("HCheck:Disabled", a10.getCheckHealthText());
        }
        a10.release();
        c10.claim(200);
        assertTrue(display("LIUST-C10BI").isOpen());
    }

    @Test(timeout = 30000)
    public void releaseAndCloseFreeThePort() throws Exception {
        for (String model : new String[] {"LIUST-53", "LIUST-A10", "WD-111", "LIUST-C10BI"}) {
            LineDisplay d = enable(model);
            int m = mark(model);
            d.setDeviceEnabled(false);
            d.release();
            d.close();
            assertTrue(model + " " + since(model, m), since(model, m).contains("port closed"));
            enable(model).displayTextAt(0, 0, "1", DISP_DT_NORMAL);
            assertEquals(model, "1", display(model).row(0));
        }
    }
}
