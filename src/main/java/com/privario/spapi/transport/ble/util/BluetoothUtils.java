/*
 * Non-instantiable holder: the private constructor blocks creating any instance.
 */
package com.privario.spapi.transport.ble.util;

public class BluetoothUtils {

    private BluetoothUtils() {

    }
}
