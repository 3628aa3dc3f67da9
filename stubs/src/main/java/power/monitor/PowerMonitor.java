/*
 * Stand-in for the outside power-monitoring library (no registry serves it). It never fires
 * power events; getAcLineStatus reads /sys/class/power_supply (0 battery, 1 AC, 1 where no
 * supply is listed).
 */
package power.monitor;

import java.io.File;
import java.nio.file.Files;

public class PowerMonitor {
    private long nextHandle = 0;
    private int acLineStatus = 1;

    /** The listener is never called: no power event is seen here. */
    public PowerMonitor(PowerStateListener listener) {
    }

    public long create() {
        return ++nextHandle;
    }

    public void destroy(long handle) {
    }

    public void getSystemPowerStatus() {
        acLineStatus = 1;
        File[] supplies = new File("/sys/class/power_supply").listFiles();
        if (supplies == null) {
            return;
        }
        for (File supply : supplies) {
            try {
                File online = new File(supply, "online");
                if (online.exists() && new File(supply, "type").exists()
                        && Files.readString(new File(supply, "type").toPath()).trim().equals("Mains")) {
                    acLineStatus = Files.readString(online.toPath()).trim().equals("0") ? 0 : 1;
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public int getAcLineStatus() {
        getSystemPowerStatus();
        return acLineStatus;
    }
}
