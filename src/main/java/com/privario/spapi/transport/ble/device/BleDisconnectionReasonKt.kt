@file:JvmName("BleDisconnectionReasonKt")

package com.privario.spapi.transport.ble.device

import kotlin.jvm.JvmField

/**
 * Map containing all [BleDisconnectionReason] values, keyed by their status code.
 */
@JvmField
val BLE_DISCONNECTION_REASONS_BY_STATUS: Map<Int, BleDisconnectionReason> =
    BleDisconnectionReason.values().associateBy { it.status }
