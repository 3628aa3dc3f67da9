/*
 * Stand-in for the outside power-monitoring library's listener interface (no registry serves
 * that library). The stand-in PowerMonitor never calls it on this machine.
 */
package power.monitor;

public interface PowerStateListener {
    void powerStateChange(int event);
}
