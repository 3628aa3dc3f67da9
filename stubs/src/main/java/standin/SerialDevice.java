/*
 * Stand-in for a device on a serial line: base of every serial stand-in device. It is handed
 * each block of bytes the program writes to its port and can send bytes back to the program.
 */
package standin;

public abstract class SerialDevice {
    private volatile StandInSerialPort port;

    /** Bytes the program wrote to the port. */
    protected abstract void received(byte[] data);

    /** The program opened the port (true) or closed it (false). */
    protected void opened(boolean open) {
    }

    /** Sends bytes to the program; dropped while the port is closed. */
    public void send(byte[] data) {
        StandInSerialPort p = port;
        if (p != null) {
            p.deliver(data);
        }
    }

    public boolean isOpen() {
        return port != null;
    }

    /** The port the program holds open, or null. */
    public StandInSerialPort getPort() {
        return port;
    }

    void attach(StandInSerialPort p) {
        port = p;
        opened(p != null);
    }
}
