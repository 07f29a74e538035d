@file:JvmName("DeviceInformationServiceKt")

package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import kotlin.text.Charsets

/**
 * The device information service of a Bluetooth connection, or null if it's not available.
 */
val BluetoothConnection.deviceInformationService: DeviceInformationService?
    get() = service(DeviceInformationService.uuid)?.let { 
        // The found service object is ignored; only its presence decides whether a wrapper is
        // returned.
        DeviceInformationService(this) 
    }

/**
 * Gets the value of the characteristic read response, if it was successful.
 * 
 * @return The characteristic value as a UTF-8 String if successful; otherwise null.
 */
fun CharacteristicReadResponse.valueOnSuccess(): String? {
    // A failed status and a missing value both give null, so callers cannot tell them apart.
    return if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
        // An empty byte array decodes to an empty string, not null.
        String(value, Charsets.UTF_8)
    } else {
        null
    }
}
