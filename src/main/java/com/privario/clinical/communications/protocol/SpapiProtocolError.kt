/*
 * Defines the error returned when the device itself reports a SPAPI error. It carries the encoded
 * error payload for the client to decode.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
This indicates that the device responded with an error (the error bit in the encoded response is set). This error will 
need to be decoded as per the SPAPI specification. The error codes are contained in the `errors` element of the SPAPI specification.
     
These can the result of a [WriteAttributeRequest](#WriteAttributeRequest) or a [PerformOperationRequest](#PerformOperationRequest). 
"""
)
/**
 * BaseErrorResponse takes no device id, so deviceId is declared here with its own device_id key.
 * The error id and the message are fixed. The actual error detail is only in data, which the
 * client must decrypt and decode.
 */
class SpapiProtocolError(
    requestId: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("data")
    val data: String
) : BaseErrorResponse(
    requestId,
    SpapiTypeIdentifiers.PROTOCOL_ERROR.typeIdentifier,
    ErrorIdentifiers.SPAPI_PROTOCOL_ERROR.id,
    "SPAPI Protocol error. Decrypt response for details."
)
