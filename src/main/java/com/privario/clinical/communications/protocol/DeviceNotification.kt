package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

/**
 * A notification sent for a device.
 */
abstract class DeviceNotification(
    requestId: String,
    typeIdentifier: String,
    @SerializedName("device_id") val deviceId: String
) : Notification(requestId, typeIdentifier)
