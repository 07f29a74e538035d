package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers.RESERVED_DEVICES_RESPONSE
import com.google.gson.annotations.SerializedName

/**
 * A response containing all the information for all currently reserved devices.
 *
 * @property devices The array of currently reserved devices.
 */
@Documentation(description = """
A response containing all the information for all currently reserved devices.
""")
/**
 * The devices are serialised under the JSON key "devices"; the request id is passed to Response so
 * the reply can be matched to the request that asked for it.
 */
class DevicesReservedDevicesResponse(
    requestId: String,
    @SerializedName("devices") val devices: Array<Device>
) : Response(requestId, RESERVED_DEVICES_RESPONSE.typeIdentifier)
