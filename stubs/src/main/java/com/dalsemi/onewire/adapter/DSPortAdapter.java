/*
 * Stands in for the 1-Wire API for Java (com.dalsemi.onewire.adapter): a 1-Wire port adapter,
 * with the members the Win32 iButton keylock manager calls.
 */
package com.dalsemi.onewire.adapter;

import java.util.Enumeration;

import com.dalsemi.onewire.OneWireException;

public abstract class DSPortAdapter {
    public static final int SPEED_REGULAR = 0;

    public abstract String getAdapterName();

    public abstract Enumeration getPortNames();

    public abstract boolean selectPort(String portName) throws OneWireException;

    public abstract boolean adapterDetected() throws OneWireException;

    public abstract void freePort() throws OneWireException;

    public abstract boolean beginExclusive(boolean blocking) throws OneWireException;

    public abstract void endExclusive();

    public abstract void setSearchAllDevices();

    public abstract void targetAllFamilies();

    public abstract void setSpeed(int speed) throws OneWireException;

    public abstract Enumeration getAllDeviceContainers() throws OneWireException;
}
