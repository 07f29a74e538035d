/*
 * Defines the successful reply to a read-attribute request. It carries the device's returned
 * chunks unchanged.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
The response for the SPAPI read attribute requests. The data element of the response contains the raw unencrypted or encrypted
data from the SPAPI device. 

In the case of an error a `SpapiTransportError` or a `SpapiProtocolError` will be returned.
"""
)
/**
 * data is non-null here, unlike the perform-operation response. On failure this class is not used,
 * and one of the two SPAPI error types is returned instead.
 */
class SpapiReadAttributeResponse(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>
) : DeviceResponse(
    requestId,
    SpapiTypeIdentifiers.READ_ATTRIBUTE_RESPONSE.typeIdentifier,
    deviceId
)
