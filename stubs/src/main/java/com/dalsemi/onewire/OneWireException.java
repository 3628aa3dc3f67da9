/*
 * Stands in for the 1-Wire API for Java (com.dalsemi.onewire): its general exception.
 */
package com.dalsemi.onewire;

public class OneWireException extends Exception {
    public OneWireException(String message) {
        super(message);
    }
}
