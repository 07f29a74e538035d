/*
 * Defines the request that writes one SPAPI attribute on a device.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
Write a SPAPI attribute on a device with a SPAPI request. The data element of the request
should contain the raw unencrypted or encrypted data in the chunked format to be sent directly to
the SPAPI device; spapi_id is the id of the attribute written.
"""
)
/**
 * requestId and deviceId pass through to DeviceRequest. The type identifier is always the write
 * attribute request one, so callers cannot set it.
 */
class SpapiWriteAttributeRequest(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>,
    @SerializedName("spapi_id")
    val spapiId: Int
) : DeviceRequest(
    requestId,
    SpapiTypeIdentifiers.WRITE_ATTRIBUTE_REQUEST.typeIdentifier,
    deviceId
)
