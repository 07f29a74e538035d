package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.DeviceUsageState
import com.google.gson.annotations.SerializedName

/**
 * A response from the client to the server for all the device usage states for any devices in use by the client.
 *
 * @property devices All the device usage states in use by this client.
 */
@Documentation(
    """
A response from the client to the server for all the device usage states for any devices in use by the client. 
"""
)
/**
 * The client sends this, so it is listed under Send.Device. It carries the same data as the usage
 * states notification, but under the key "devices" rather than "usage_states".
 */
class DevicesDeviceUsageStatesResponse(requestId: String, @SerializedName("devices") val devices: Array<DeviceUsageState>) :
    Response(requestId, DevicesTypeIdentifiers.DEVICE_USAGE_STATES_RESPONSE.typeIdentifier)
