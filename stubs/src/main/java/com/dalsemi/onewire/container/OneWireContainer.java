/*
 * Stands in for the 1-Wire API for Java (com.dalsemi.onewire.container): a device found on the
 * 1-Wire bus, with the member the Win32 iButton keylock manager calls.
 */
package com.dalsemi.onewire.container;

public abstract class OneWireContainer {
    /** The device's 64-bit ROM address as 16 hex characters. */
    public abstract String getAddressAsString();
}
