package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.Device
import com.google.gson.annotations.SerializedName

/**
 * A notification for one or more reserved devices. This will be sent when device state has changed, for example, disconnected.
 *
 * @property devices All the reserved devices.
 */
@Documentation(
    """
A notification for one or more reserved devices. This will be sent when device state has changed, for example, disconnected.
"""
)
/**
 * The client receives this, so it is listed under Receive.Device. It extends Notification, not
 * DeviceNotification, so there is no single device_id.
 */
class DevicesReservedDevicesNotification(notificationId: String, @SerializedName("devices") val devices: Array<Device>) :
    Notification(notificationId, DevicesTypeIdentifiers.RESERVED_DEVICES_NOTIFICATION.typeIdentifier)
