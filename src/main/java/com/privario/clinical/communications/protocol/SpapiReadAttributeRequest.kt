/*
 * Defines the request to read a SPAPI attribute. It carries the chunked payload and an optional
 * debug copy.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
Read a SPAPI attribute on a device with a SPAPI request. The data element of the request
should contain the raw unencrypted or encrypted data in the chunked format to be sent directly to
the SPAPI device.    
"""
)
/**
 * data holds the chunks exactly as they are to be sent to the device. debugData defaults to null.
 */
class SpapiReadAttributeRequest(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>,
    @SerializedName("debug_data")
    val debugData: Array<String>? = null
) : DeviceRequest(
    requestId,
    SpapiTypeIdentifiers.READ_ATTRIBUTE_REQUEST.typeIdentifier,
    deviceId
)
