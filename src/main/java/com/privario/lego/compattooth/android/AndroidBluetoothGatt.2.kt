package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGatt

/**
 * Converts an Android `BluetoothGatt` connection priority to a priority level
 * expression.
 */
fun Int.asConnectionPriority(): String {
    // Maps the three framework priority constants to names for logging; any other value gives
    // "UNKNOWN".
    return when (this) {
        BluetoothGatt.CONNECTION_PRIORITY_BALANCED -> "PRIORITY_BALANCED"
        BluetoothGatt.CONNECTION_PRIORITY_HIGH -> "PRIORITY_HIGH"
        BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER -> "PRIORITY_LOW_POWER"
        else -> "UNKNOWN"
    }
}
