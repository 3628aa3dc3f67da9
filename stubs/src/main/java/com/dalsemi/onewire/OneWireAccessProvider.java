/*
 * Stands in for the 1-Wire API for Java (com.dalsemi.onewire), used only by the Win32 iButton
 * keylock manager: the members it calls. No 1-Wire adapter is here, so none is found.
 */
package com.dalsemi.onewire;

import java.util.Collections;
import java.util.Enumeration;

public class OneWireAccessProvider {
    /** Every adapter found on this machine: none. */
    public static Enumeration enumerateAllAdapters() {
        return Collections.emptyEnumeration();
    }
}
