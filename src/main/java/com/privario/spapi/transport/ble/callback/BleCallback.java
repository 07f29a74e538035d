/*
 * Base type for BLE callback events; toString gives only the class tag.
 */
package com.privario.spapi.transport.ble.callback;

public abstract class BleCallback {
    @Override
    public String toString() {
        return "BleCallback{" +
                '}';
    }
}
