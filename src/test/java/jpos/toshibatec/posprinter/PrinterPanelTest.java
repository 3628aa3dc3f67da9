/*
 * Runs the POS Test application's printer panel against the StandIns printer and checks its
 * ready-made jobs by their printed output. start reuses POSPrinterTest.install to capture
 * System.out, launches MainFrame and polls on the event thread until the panel whose text field
 * reads POSPrinter is found. press clicks a button by label inside that panel on the event thread,
 * and the test checks the captured output with POSPrinterTest.mark and expect. close presses Close
 * and disposes the frame.
 */
package jpos.toshibatec.posprinter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import lanlavex.MainFrame;
import lanlavex.PrinterPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The POS printer panel's own jobs (sample receipt, two-sided receipt) in POS Test, on the shipped
 * jpos.xml and the stand-in printer.
 */
public class PrinterPanelTest {
    /**
     * Set once by start; every press call searches only inside this panel.
     */
    static PrinterPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        POSPrinterTest.install();
        // Polls up to 100 times at 100 ms for the frame to exist and hold the panel, searching on
        // the event thread since Swing components are read there.
        MainFrame.main(new String[0]);
        for (int i = 0; i < 100 && panel == null; i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> panel = MainFrame.getObj() == null ? null : find(MainFrame.getObj()));
        }
    }

    @AfterClass
    public static void close() throws Exception {
        // Closes the device through the panel before the frame is disposed.
        press("Close");
        EventQueue.invokeAndWait(() -> MainFrame.getObj().dispose());
    }

    /** The printer panel whose device name is the LAN printer's. */
    static PrinterPanel find(Container c) {
        // Depth-first search; a panel is picked only when the first text field found inside it
        // reads POSPrinter, the LAN device name.
        for (Component child : c.getComponents()) {
            if (child instanceof PrinterPanel && text((Container) child).equals("POSPrinter")) {
                return (PrinterPanel) child;
            }
            if (child instanceof Container) {
                PrinterPanel p = find((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static String text(Container c) {
        // Returns the first JTextField's text found depth-first, skipping containers whose search
        // gives an empty string.
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return ((JTextField) child).getText();
            }
            if (child instanceof Container && !text((Container) child).isEmpty()) {
                return text((Container) child);
            }
        }
        return "";
    }

    static void press(String label) throws Exception {
        // Runs the search and click on the event thread and waits for it, so the job the button
        // starts has been handed off before the caller goes on.
        EventQueue.invokeAndWait(() -> press(panel, label));
    }

    static boolean press(Container c, String label) {
        // Depth-first; clicks only the first button with that label, and the true result stops the
        // search at every level.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return true;
            }
            if (child instanceof Container && press((Container) child, label)) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 60000)
    public void sampleAndTwoSidedReceipts() throws Exception {
        // Open must come first so the later buttons act on an enabled printer.
        press("Open");
        POSPrinterTest.mark();
        // Stored bitmaps and logos are set up before the sample receipt, which prints them.
        press("Set BMP & Logo");
        POSPrinterTest.expect("store bitmap 4");
        press("Sample Receipt");
        POSPrinterTest.expect("print: Receipt No: 0251");
        POSPrinterTest.expect("barcode type 67: 123456789012");
        POSPrinterTest.expect("cut (partial)");
        POSPrinterTest.mark();
        // The two-sided receipt is checked after a fresh mark, so the cut matched is its own.
        press("DS w Dbl Cmd");
        POSPrinterTest.expect("two-sided: back side");
        POSPrinterTest.expect("two-sided: start");
        POSPrinterTest.expect("cut (partial)");
    }
}
