/*
 * Defines the successful reply to a perform-operation request. It carries the device's returned
 * chunks unchanged.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
The response for the SPAPI perform operation. The data element of the response contains the raw unencrypted or encrypted
data from the SPAPI device. 

In the case of an error a `SpapiTransportError` or a `SpapiProtocolError` will be returned.
"""
)
/**
 * Unlike SpapiReadAttributeResponse, data is nullable here. Code reading this response must handle
 * a missing payload rather than assume an array.
 */
class SpapiPerformOperationResponse(
    requestId: String,
    deviceId: String,
    @SerializedName("data")
    val data: Array<String>?
) : DeviceResponse(
    requestId,
    SpapiTypeIdentifiers.PERFORM_OPERATION_RESPONSE.typeIdentifier,
    deviceId
)
