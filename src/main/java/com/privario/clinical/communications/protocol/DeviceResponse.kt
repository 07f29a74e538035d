package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

/**
 * Base class for any device responses.
 */
abstract class DeviceResponse(
    requestId: String,
    typeIdentifier: String,
    @SerializedName("device_id") val deviceId: String
) : Response(requestId, typeIdentifier)
