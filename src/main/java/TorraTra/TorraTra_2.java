/*
 * Opens a serial port through the gnu.io API and lets up to three named devices share it: each
 * name occupies a slot in the static DevInfo and ComInfo tables. The open that creates the port
 * also starts a thread whose run method repeats readPort; that loop polls the input stream, splits
 * the bytes into packets by their leading data ID and ETX, and saveData stores each packet in the
 * read buffer of the matching slot, where TorraTra_Read picks it up and clears it. The port, the
 * streams and both tables are static, so every instance shares them, and ComSync serialises port
 * access between callers and the reader thread. Calls are expected in the order TorraTra_Init,
 * TorraTra_Open, reads and writes, then TorraTra_Close.
 */
package TorraTra;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.nio.charset.Charset;

public class TorraTra_2
        implements SerialPortConst, TorraTraConst, Runnable {
    private static Log logger = LogFactory.getLog(TorraTra_2.class);


    /**
     * Static and shared by every instance; it stays null until an open succeeds here, and
     * TorraTra_Open relies on that null to tell a port owned elsewhere from one it can reuse.
     */
    public static SerialPort port;

    /**
     * Both tables are static, so the listener, device names and read buffers are shared by all
     * instances and are indexed by slots 0 to 2.
     */
    private static DevInfo devInfo = new DevInfo();
    private static ComInfo comInfo = new ComInfo();
    private int timeout;
    /**
     * TorraTra_Close sets this once the last device on the port closes; readPort checks it before
     * each 100 ms poll and after each batch, and run checks it between calls.
     */
    private boolean TerminateReadThread;
    private Thread readThread;

    /**
     * These streams are static even though the code assigns them through this; TorraTra_Close
     * closes them and sets them to null.
     */
    private static InputStream comIS = null;
    private static OutputStream comOS = null;

    /**
     * Static lock held while the port is looked up, opened, configured, written and closed, and
     * while the reader thread checks available() and pulls a packet.
     */
    private static Object ComSync = new Object();
    private CommPortIdentifier comID = null;

    private String charSet = "";

    /**
     * Cached copy of the listener held in DevInfo; saveData reads it again before it fires an
     * event, so a listener changed through DevInfo is still picked up.
     */
    private TorraTraEventListener hbplistener;

    /**
     * The listener is stored in the static DevInfo and then read back, so a single listener serves
     * every instance.
     */
    public void addEventListener(TorraTraEventListener hbplistener) {
        logger.info("AddEventListener " + hbplistener);
        devInfo.setHBPListener(hbplistener);
        this.hbplistener = devInfo.getHBPListener();
    }

    public void removeEventListener() {
        devInfo.setHBPListener(null);
        hbplistener = devInfo.getHBPListener();
    }

    public TorraTra_2() {
    }

    /**
     * Any exception from the table initialisation is logged and swallowed, so this method never
     * throws, and the tables may be left as they were.
     */
    public void TorraTra_Init() {
        logger.info("TorraTra_Init Start");
        TerminateReadThread = false;
        charSet = Charset.defaultCharset().name();
        logger.info(charSet);
        try {
            devInfo.InitDevInfo();
            comInfo.initComInfo();
        } catch (Exception e) {
            logger.info("TorraTra_Init End - exception");
        }
        logger.info("TorraTra_Init end");
    }

    /**
     * Rejects a device name already present in any slot (case-insensitive), then resolves the port
     * name. When the port is already owned and port is set, the name takes a slot and reuses the
     * existing streams, with no new parameters and no new thread. Otherwise the port is opened
     * with a 1000 ms timeout, configured, recorded in both tables under one slot index, and a
     * reader thread is started.
     */
    public void TorraTra_Open(String devicename, String comport, int baudrate, int parity, int stopbits, int databits, int flowctl)
            throws Exception {
        int loop;
        int numdevice = 3;
        this.timeout = 1000;

        logger.info("TorraTra_Open Start");
        // A null name marks an empty slot and is skipped; the catch only rethrows, so the
        // duplicate-name exception reaches the caller unchanged.
        for (loop = 0; loop < numdevice; loop++) {
            String tmp;
            try {
                tmp = devInfo.GetDeviceName(loop);
                if (tmp == null) {
                    continue;
                }
                if (tmp.compareToIgnoreCase(devicename) == 0) {
                    logger.info("Device is already Open");
                    throw new Exception("Device Already Open");
                }
            } catch (Exception e) {
                throw e;
            }
        }
        logger.info("TorraTra_Open preparing ComPort");

        try {
            logger.info("TorraTra_Open before get PortIdentifier");
            synchronized (ComSync) {
                this.comID = CommPortIdentifier.getPortIdentifier(comport);
            }
        } catch (NoSuchPortException e) {
            logger.info("TorraTra_Open PortIdentifier - Exception");
            throw new Exception("Invalid ComPort");
        }

        // The port is already owned: share the existing streams
        if (this.comID.getCurrentOwner() != null) {
            logger.info("Available port: " + this.comID.getCurrentOwner());
            // A port with an owner but a null port field was opened by someone other than this
            // class, so there are no streams to share and the open fails.
            if (port == null) {
                throw new Exception("Fail to open Port. Port in used.");
            }
            loop = devInfo.GetNoDevice();
            devInfo.setDevName(loop, devicename);
            this.comIS = port.getInputStream();
            this.comOS = port.getOutputStream();
            return;
        }

        try {
            synchronized (ComSync) {
                logger.info("TorraTra_Open before open port " + comport);
                logger.info("Available port: " + this.comID.getName() + " " + this.comID.getCurrentOwner());
                // The port name is also passed as the owner name, and open waits up to timeout
                // (1000 ms) for the port.
                this.port = (SerialPort) this.comID.open(comport, this.timeout);
            }

        } catch (PortInUseException e) {
            // Another caller may have opened the port between the owner check and this open; in
            // that case the call falls back to the same sharing path as above.
            if (this.comID.getCurrentOwner() != null && port != null) {
                logger.info("Check again : Available port: " + this.comID.getCurrentOwner());
                loop = devInfo.GetNoDevice();
                devInfo.setDevName(loop, devicename);
                this.comIS = port.getInputStream();
                this.comOS = port.getOutputStream();
                return;
            }
            throw new Exception("Fail to open Port. Port in used." + e);
        }

        try {
            synchronized (ComSync) {
                port.setSerialPortParams(baudrate, databits, stopbits, parity);
                port.setFlowControlMode(flowctl);
                // Output buffer 128 bytes, input buffer 1024 bytes.
                port.setOutputBufferSize(128);
                port.setInputBufferSize(1024);
                this.comIS = port.getInputStream();
                this.comOS = port.getOutputStream();
                logger.info("  < Serial open successful.");
            }
        } catch (Exception e) {
            // A failed configuration closes the port and sets it to null, so a later open starts
            // from scratch instead of finding an owned but unusable port.
            synchronized (ComSync) {
                port.removeEventListener();
                port.close();
                port = null;
                logger.error("  ! It failed in the setting of the serial port params.", e);
                logger.error("  < Serial open error.");
                throw new Exception("It failed in the setting of the serial port params.", e);
            }
        }
        // The same slot index is used for the name and the port settings, so ClearDevInfo and
        // clearComSetting in TorraTra_Close free them together.
        loop = devInfo.GetNoDevice();
        devInfo.setDevName(loop, devicename);
        comInfo.setComPort(loop, comport, baudrate, databits, stopbits, parity, flowctl);

        TerminateReadThread = false;
        logger.info("TorraTra_Open before starting thread");
        // Only this path starts a reader; the sharing paths return earlier, so a single thread
        // reads for every name on the port.
        this.readThread = new Thread(this);
        this.readThread.start();
        logger.info("TorraTra_Open end");
    }

    /**
     * nUse counts every occupied slot, not only the named one. This throws when no slot carries
     * the name.
     */
    public void TorraTra_Close(String devicename)
            throws Exception {
        String tmp = null;
        int loop = 0;
        logger.info("TorraTra_Close start");
        int nUse = 0;
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            tmp = devInfo.GetDeviceName(i);
            if (tmp != null) {
                if (tmp.compareToIgnoreCase(devicename) == 0) {
                    found = true;
                    nUse++;
                    logger.info("Found " + devicename + " no " + nUse);
                } else if (tmp.compareToIgnoreCase("") != 0) {
                    nUse++;
                }
            }
        }

        // Example: slots hold "MCR-HB10", "EKEY-HB10" and null; closing "mcr-hb10" finds the name
        // with nUse 2, so the port stays open and only that slot is cleared.
        if (nUse == 0 || !found) {
            logger.info("TorraTra_Close no device with name " + devicename);
            throw new Exception("Invalid Device Name");
        }

        logger.info("TorraTra_Close no of Com Port used: " + nUse);
        // Only close the shared port when this is the last device using it
        if (nUse == 1) {
            // The flag is set before the streams close, so an IOException thrown in the reader by
            // the closed stream ends its loop instead of leading to another poll.
            this.TerminateReadThread = true;
            try {
                synchronized (ComSync) {
                    if (this.comIS == null) {
                        logger.info("TorraTra_Close: comIS is already closed (not open");
                    } else {
                        logger.info("TorraTra_Close closing comIS");
                        this.comIS.close();
                        this.comIS = null;
                    }
                    if (this.comOS == null) {
                        logger.info("TorraTra_Close: comOS is already closed (not open)");
                    } else {
                        logger.info("TorraTra_Close closing comOS");
                        this.comOS.close();
                        this.comOS = null;
                    }
                    if (port == null) {
                        logger.info("TorraTra_Close: port is already closed. (not open)");
                    } else {
                        logger.info("TorraTra_Close closing port");
                        port.close();
                        port = null;
                    }
                }
            } catch (Exception e) {
                logger.info("TorraTra_Close end - Exception: " + e.getMessage());
                throw new Exception(e);
            }
        }
        loop = 0;
        logger.info("Get device name to clear");
        // Every slot with the name is cleared, in both the device and the port setting tables.
        for (int i = 0; i < 3; i++) {
            tmp = devInfo.GetDeviceName(i);
            if ((tmp != null) &&
                    (tmp.compareToIgnoreCase(devicename) == 0)) {
                devInfo.ClearDevInfo(i);
                comInfo.clearComSetting(i);
            }
        }
        logger.info("TorraTra_Close end");
    }

    /**
     * Returns the byte count of the last slot whose name matches, or 0 when no slot matches.
     */
    public int TorraTra_GetReadBufSize(String devname)
            throws Exception {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (devInfo.GetDeviceName(i).equalsIgnoreCase(devname)) {
                count = devInfo.GetNoReadByte(i);
            }
        }
        return count;
    }

    /**
     * ISO-8859-1 turns each char up to 0xFF into exactly one byte, and any char above that becomes
     * '?'. The write goes to the shared stream under ComSync, so it waits while the reader is
     * pulling a packet.
     */
    public void TorraTra_Write(String devicename, String string2write)
            throws Exception {
        logger.info("TorraTra_Write start ");
        synchronized (ComSync) {
            this.comOS.write(string2write.getBytes("iso-8859-1"));
        }
        logger.info("TorraTra_Write end");
    }

    /**
     * The matching slot's buffer is taken and then reset to "", so each stored packet is returned
     * once; a null or empty buffer comes back as "".
     */
    public String TorraTra_Read(String devicename)
            throws Exception {
        String retdata = "";

        logger.info("TorraTra_Read start");
        for (int i = 0; i < 3; i++) {
            if (devInfo.GetDeviceName(i).compareToIgnoreCase(devicename) == 0) {
                logger.info("torratra get read buffer ID " + i);
                retdata = devInfo.GetReadBuffer(i);
                devInfo.setReadBuffer(i, "");
            }
        }

        if (retdata == null) {
            logger.info("TorraTra_Read end ");
            return new String("");
        }
        if (retdata.equalsIgnoreCase("")) {
            logger.info("TorraTra_Read end ");
            return new String("");
        }
        logger.info("TorraTra_Read end ");
        return retdata;
    }

    /**
     * Returns a new array holding all of first followed by the first length bytes of second; with
     * first 3 bytes long and length 5 the result is 8 bytes. With first null, only the length
     * bytes of second are copied.
     */
    public byte[] ConcatTwoBuffer(byte[] first, byte[] second, int length) {
        byte[] results = null, def = null;

        if ((first == null) && (second == null)) {
            logger.debug("Failed concatenate two buffer as both null.");
            int tmp = 1;
            def = new byte[tmp];
            def[0] = 0x0;
        }

        if (first == null) {
            results = new byte[length];
            System.arraycopy(second, 0, results, 0, length);
        } else {
            results = new byte[(length + first.length)];
            System.arraycopy(first, 0, results, 0, first.length);
            System.arraycopy(second, 0, results, first.length, length);
        }
        return results;
    }

    /**
     * Reads repeatedly into a 512-byte buffer and appends each chunk to the result. A positive
     * avail stands in for the first available() call, so the first pass reads at once. It runs
     * while readPort holds ComSync, so writers wait for the whole receive.
     */
    public byte[] ReceiveOnePacket(int avail) {
        byte[] retdata = null;
        int giveup_retry = 10;
        int sleeptime = 100;

        try {
            logger.debug("Called ReceiveOnePacket");
            int numRead = 0, len = 0;
            int numByteAvailable = 0;
            byte[] inputBuffer = new byte[512];
            retdata = null;

            // Keep reading until no data arrives for giveup_retry polls
            for (int cr = giveup_retry; ; ) {
                numRead = 0;
                if ((avail == 0)) {
                    // cr is never reset when data arrives, so the ten 100 ms waits are shared
                    // across the whole call: a receive ends at the eleventh empty poll, after
                    // about one second of total idle time.
                    numByteAvailable = this.comIS.available();
                } else {
                    numByteAvailable = avail;
                    avail = 0;
                }

                if (numByteAvailable > 0) {
                    logger.debug("Found data at retry = " + cr);
                    numRead = this.comIS.read(inputBuffer);
                }

                // read returns -1 at the end of the stream, which counts as an empty poll just
                // like 0.
                if ((numRead > -1) && (numRead != 0)) {
                    retdata = ConcatTwoBuffer(retdata, inputBuffer, numRead);
                } else {
                    if (cr == 0) break;
                    Thread.sleep(sleeptime);
                    cr--;
                }
            }

            logger.debug("numRead <= -1 or 0 : Finish data reading.");
            len = 0;
            if (retdata != null) {
                len = retdata.length;
            }
            // An empty receive yields a single zero byte, so callers get length 1 rather than
            // null, as does an exception before any data.
            if (len == 0) {
                logger.debug("Read Data length is 0!");
                int tmp = 1;
                retdata = new byte[tmp];
                retdata[0] = 0x0;
            } else if (retdata[(len - 1)] != 0x03) {
                logger.debug("Cannot find packet ETX ");
            }
        } catch (Exception e) {
            logger.error("receive error occurred. Msg = " + e.getMessage(), e);
            // Data gathered before the exception is kept; only when nothing was read does the
            // caller get a single zero byte.
            if (retdata == null) {
                retdata = new byte[1];
            }
        }

        return retdata;
    }

    /**
     * Every 100 ms it checks for input, pulls one receive through ReceiveOnePacket, drops leading
     * 0xFF bytes and splits the rest into packets for saveData. It returns "" when the flag is
     * seen set inside the loop and null when the loop ends; run ignores either value.
     */
    private String readPort()
            throws InterruptedException {
        StringBuffer rbuffer = new StringBuffer();
        int timeout = 100;
        int idx = 0;
        int len = 0;
        byte type = 0;
        boolean endofpacket = false;

        logger.info(" ****** ReadPort start ****** ");

        byte[] data = null;

        do {
            if (this.TerminateReadThread == true) {
                logger.info(" ****** ReadPort break ****** ");
                return "";
            }
            Thread.sleep(timeout);
            rbuffer.delete(0, rbuffer.length());
            try {
                int avail = 0;
                synchronized (ComSync) {
                    avail = comIS.available();
                    if (avail > 0) {
                        logger.info("Read Start");
                        data = ReceiveOnePacket(avail);
                        len = data.length;
                        logger.info("Read Complete with " + len + " byte");
                    }
                }

                if (avail > 0) {
                    // Drop leading 0xFF bytes
                    while (data[0] == -1) {
                        for (int i = 1; i < len; i++) {
                            data[(i - 1)] = data[i];
                        }
                        data[(len - 1)] = 0;
                        len--;
                        if (len <= 0) {
                            break;
                        }
                    }

                    if (len > 0) {
                        int hybDevFlag = 0;

                        int r = 0;

                        type = data[0];
                        // type holds the data ID of the packet being collected. Once it is valid,
                        // every byte up to the next ETX is appended under it, including bytes that
                        // are not valid IDs.
                        for (int track = 0; track < len; track++) {
                            // Bytes before a known data ID (0x80 MCR, 0xA0 EKEY) go to the debug device
                            while ((type != -128) && (type != -96)) {
                                logger.info("Invalid Data ID found, " + type);
                                hybDevFlag = 1;

                                // Casting a negative byte to char sign-extends it, so bytes from
                                // 0x80 upward are stored as chars 0xFF80 to 0xFFFF.
                                rbuffer.append((char) type);
                                track++;
                                if (track >= len) {
                                    logger.info("Err end of data found!!");
                                    break;
                                }
                                type = data[track];
                            }

                            if (hybDevFlag == 1) {
                                saveData("debug", rbuffer.toString());
                                rbuffer.delete(0, rbuffer.length());
                                hybDevFlag = 0;
                            }

                            if ((type == -128) || (type == -96)) {
                                logger.info("Found Hybrid device data. DataID=" + type);
                                rbuffer.append((char) data[track]);
                                if (data[track] == B_ETX) {
                                    logger.info("End Packet Found");
                                    // Example: 80 .. 03 80 .. 03 A0 .. 03. At the first ETX the
                                    // next ID is 0x80, so collecting goes on. At the second ETX
                                    // the next ID is 0xA0, so both MCR packets are saved together
                                    // and type becomes 0xA0. The final ETX is the last byte, which
                                    // ends and saves the EKEY packet.
                                    if (track + 1 < len) {
                                        r = data[(track + 1)];
                                        logger.info("Next Data ID=" + r);
                                    } else {
                                        endofpacket = true;
                                        r = 0;
                                    }

                                    // Consecutive MCR packets are collected into one buffer
                                    if (endofpacket == false) {
                                        if (type == -96) {
                                            endofpacket = true;
                                        } else if ((type == -128) && (r != -128)) {
                                            endofpacket = true;
                                        }
                                    }
                                }
                                if (endofpacket == true) {
                                    if (type == -96) {
                                        logger.info("Save " + rbuffer.length() + " byte data(IButton)");
                                        saveData("EKEY-HB10", rbuffer.toString());
                                    }
                                    if (type == -128) {
                                        logger.info("Save " + rbuffer.length() + " byte data(MSR)");
                                        saveData("MCR-HB10", rbuffer.toString());
                                    }
                                    // The byte after ETX becomes the next data ID, and the outer
                                    // loop's increment moves past it only after it has been
                                    // appended as the first byte of the next packet.
                                    type = (byte) r;
                                    endofpacket = false;
                                    rbuffer.delete(0, rbuffer.length());
                                }
                            }
                        }
                        // Bytes still held without an ETX go to the debug device, so a packet
                        // split across two receives is not joined back together.
                        if (rbuffer.length() != 0) {
                            logger.info("In complete hybrid data found!!!");
                            saveData("debug", rbuffer.toString());
                            rbuffer.delete(0, rbuffer.length());
                        }
                    }
                    if (this.TerminateReadThread == true) {
                        return "";
                    }
                } else {
                    rbuffer.delete(0, rbuffer.length());
                }

            } catch (IOException e) {
                if (this.TerminateReadThread == true) {
                    break;
                }
            }
        } while (this.TerminateReadThread == false);
        logger.info(" !!!!! ReadPort end !!!!! ");
        return null;
    }

    /**
     * Maps a nibble value 0 to 15 to an uppercase hex digit: 0 to 9 become '0' to '9' by OR with
     * 0x30, and 10 to 15 become 'A' to 'F' as ((value - 9) & 0xF) | 0x40; for 11 that is 2 | 0x40
     * = 'B'.
     */
    public char convertBytetoChar(char data) {
        char ret = 0;

        if (data > '\t') {
            ret = (char) (data - '\t' & 0xF | 0x40);
        } else {
            ret = (char) (data | 0x30);
        }
        return ret;
    }

    /**
     * Does the inverse for two hex digits, high digit first; a letter has 9 added to its low
     * nibble, so 'B' and '3' give (11 << 4) | 3 = 0xB3.
     */
    public char convertChartoByte(char desc, char asc) {
        int ch_h = 0;
        int ch_l = 0;

        byte val_h = (byte) (desc & 0xF);
        byte val_l = (byte) (asc & 0xF);

        if (desc > '@') {
            val_h = (byte) (val_h + 9);
        }

        if (asc > '@') {
            val_l = (byte) (val_l + 9);
        }

        return (char) (val_h << 4 | val_l);
    }

    /**
     * Routes one packet by device type. MCR data is stored unchanged in the slot named MCR-HB10
     * and then fires the listener event. EKEY data becomes hex text in the slot named EKEY-HB10,
     * with no event. Anything else goes to the first slot whose name is neither of those nor
     * empty. setReadBuffer replaces any unread content, and when no slot matches the data is
     * dropped.
     */
    public void saveData(String devicetype, String data) {
        TorraTraEvent event = new TorraTraEvent(devicetype, 1);
        boolean msr = false;
        boolean ekey = false;
        StringBuffer data_e = new StringBuffer();
        int len = 0;
        int i = 0;

        len = data.length();
        if (devicetype.compareToIgnoreCase("MCR-HB10") == 0) {
            msr = true;
            logger.info("Saving MCR data");
        } else if (devicetype.compareToIgnoreCase("EKEY-HB10") == 0) {
            ekey = true;
            logger.info("Saving EKEY data");
            // Each byte becomes two hex-like characters
            for (i = 0; i < len; i++) {
                // The masks keep only the low byte, so a char stored as 0xFFA0 gives "A0" and 0x03
                // gives "03".
                char desc = (char) ((data.charAt(i) & 0xF0) >> 4);
                char asc = (char) (data.charAt(i) & 0xF);
                char c_desc = convertBytetoChar(desc);
                char c_asc = convertBytetoChar(asc);
                data_e.append(c_desc);
                data_e.append(c_asc);
            }
        } else {
            logger.info("Saving Other data");
            for (i = 0; i < len; i++) {
                data_e.append(data.charAt(i));
            }
        }

        // Only the first matching slot receives the data. A slot whose name lookup throws, such as
        // an empty slot that returns null, is logged and skipped.
        if (msr == true) {
            logger.info("Saving MCR data " + data.length() + " bytes");
            for (i = 0; i < 3; i++) {
                try {
                    if (devInfo.GetDeviceName(i).compareToIgnoreCase("MCR-HB10") == 0) {
                        devInfo.setReadBuffer(i, data);
                        data = null;
                        this.hbplistener = devInfo.getHBPListener();
                        if (this.hbplistener != null) {
                            this.hbplistener.hbportEvent(event);
                        }
                        return;
                    }
                } catch (Exception e) {
                    logger.error("Error " + e);
                }
            }
        } else if (ekey == true) {
            logger.info("Saving iButton data " + data.length() + " bytes");
            for (i = 0; i < 3; i++) {
                try {
                    if (devInfo.GetDeviceName(i).compareToIgnoreCase("EKEY-HB10") == 0) {
                        devInfo.setReadBuffer(i, data_e.toString());
                        data_e = null;
                        return;
                    }
                } catch (Exception e) {
                    logger.error("Error " + e);
                }
            }
        } else {
            logger.info("Saving debug device");
            for (i = 0; i < 3; i++) {
                try {
                    if ((devInfo.GetDeviceName(i).compareToIgnoreCase("EKEY-HB10") != 0) &&
                            (devInfo.GetDeviceName(i).compareToIgnoreCase("MCR-HB10") != 0) &&
                            (devInfo.GetDeviceName(i).compareToIgnoreCase("") != 0)) {
                        logger.info("With length " + data_e.length());
                        devInfo.setReadBuffer(i, data_e.toString());
                        data_e = null;
                        return;
                    }
                } catch (Exception e) {
                    logger.error("Error " + e);
                }
            }
        }
    }

    /**
     * The reader thread repeats readPort until the flag is set; an interruption during one of its
     * sleeps ends the thread.
     */
    public void run() {
        try {
            do {
                readPort();
            } while (this.TerminateReadThread == false);
        } catch (InterruptedException e) {
            logger.info("Fail to run ReadPort()");
        }
    }
}
