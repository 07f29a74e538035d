/*
 * Defines the reply to a SPAPI write attribute request, carrying optional data chunks.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
The response for the SPAPI write attribute requests. The data element of the response, if any, contains the raw
unencrypted or encrypted data from the SPAPI device.

In the case of an error a `SpapiTransportError` or a `SpapiProtocolError` will be returned.
"""
)
/**
 * data defaults to null, so a reply with no data can be built from the two ids alone. The type
 * identifier is fixed to the write attribute response.
 */
class SpapiWriteAttributeResponse(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>? = null
) : DeviceResponse(
    requestId,
    SpapiTypeIdentifiers.WRITE_ATTRIBUTE_RESPONSE.typeIdentifier,
    deviceId
)
