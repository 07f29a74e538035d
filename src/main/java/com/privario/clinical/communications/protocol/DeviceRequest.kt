package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

/**
 * Base class for any device requests.
 */
abstract class DeviceRequest(
    requestId: String,
    typeIdentifier: String,
    @SerializedName("device_id") val deviceId: String
) : Request(requestId, typeIdentifier)
