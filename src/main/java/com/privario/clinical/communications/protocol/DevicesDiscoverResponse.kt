package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.Device
import com.google.gson.annotations.SerializedName

/**
 * The response containing the list of devices that are currently know by the host and any information known about them, for example connection state, capabilities, firmware
 * version and so on.
 *
 * @property devices All the known devices.
 */
@Documentation(
    """
The response containing the list of devices that are currently know by the host and any information known about them, for example connection state, capabilities, firmware 
version and so on. 
"""
)
/**
 * This is listed under ClientCapabilities.Receive.Device. It holds full Device objects rather than
 * ids, and the array is serialized under "devices".
 */
class DevicesDiscoverResponse(requestId: String, @SerializedName("devices") val devices: Array<Device>) :
    Response(requestId, DevicesTypeIdentifiers.DISCOVER_RESPONSE.typeIdentifier)
