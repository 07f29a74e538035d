package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.DeviceUsageState
import com.google.gson.annotations.SerializedName

/**
 * A notification from the client to the server about all device states in use by the client. This includes unchanged device states.
 *
 * @property deviceUsageStates All the device usage states in use by this client.
 */
@Documentation(
    """
A notification from the client to the server about all device states in use by the client. This includes unchanged device states.
"""
)
/**
 * The client sends this, so its type identifier is listed under ClientCapabilities.Send.Device.
 * The array goes out as "usage_states", not "devices". It extends Notification rather than
 * DeviceNotification, so it has no device_id and covers every device.
 */
class DevicesDeviceUsageStatesNotification(
    notificationId: String,
    @SerializedName("usage_states") val deviceUsageStates: Array<DeviceUsageState>
) : Notification(notificationId, DevicesTypeIdentifiers.DEVICE_USAGE_STATES_NOTIFICATION.typeIdentifier)
