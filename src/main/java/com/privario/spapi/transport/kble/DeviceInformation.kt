package com.privario.spapi.transport.kble

import java.io.Serializable

/**
 * The strings of the Device Information service (0x180A) of a device; each is null when the
 * device does not have it. Kept in the (serialised) client record.
 */
data class DeviceInformation(
    val manufacturerName: String?,
    val modelNumber: String?,
    val serialNumber: String?,
    val hardwareRevision: String?,
    val firmwareRevision: String?,
    val softwareRevision: String?
) : Serializable
