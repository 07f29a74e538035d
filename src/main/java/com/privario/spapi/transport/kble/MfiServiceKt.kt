@file:JvmName("MfiServiceKt")

package com.privario.spapi.transport.kble

/**
 * The MFI service of a Bluetooth connection, or null if it's not available.
 */
val BluetoothConnection.mfiService: MfiService?
    get() = service(MfiService.uuid)?.let { MfiService(this) }
