/*
 * Carries the devices that a reserve request reserved, as a Response fixed to the reserve-response
 * type identifier and built with the given request id.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.Device
import com.google.gson.annotations.SerializedName

@Documentation(
    """
A response containing the list of devices reserved.         
    """
)
/**
 * Gson reads and writes the devices array under the JSON key "devices".
 */
class DevicesReserveResponse(requestId: String, @SerializedName("devices") val devices: Array<Device>) :
    Response(requestId, DevicesTypeIdentifiers.RESERVE_RESPONSE.typeIdentifier)
