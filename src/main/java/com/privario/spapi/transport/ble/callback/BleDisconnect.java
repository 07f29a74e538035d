/*
 * A connection loss as a callback event, carrying no data.
 */
package com.privario.spapi.transport.ble.callback;

public class BleDisconnect extends BleCallback {
    @Override
    public String toString() {
        return "BleDisconnect{" +
                '}';
    }
}
