/*
 * Defines the request that runs a SPAPI operation on a device. The caller provides the payload
 * already chunked, and optionally a debug copy of it.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
Perform a SPAPI operation on a device, given the pre-split and encrypted data to send to the device.
This data will be written to the SPAPI ''operation'' characteristic.
"""
)
/**
 * expectsResult travels as expects_result and tells the receiver whether the operation yields a
 * result. debugData defaults to null and may be omitted.
 */
class SpapiPerformOperationRequest(
    requestId: String,
    deviceId: String,
    @SerializedName("expects_result")
    val expectsResult: Boolean,
    @SerializedName("data")
    val data: Array<String>,
    @SerializedName("debug_data")
    val debugData: Array<String>? = null
) : DeviceRequest(
    requestId,
    SpapiTypeIdentifiers.PERFORM_OPERATION_REQUEST.typeIdentifier,
    deviceId
)
