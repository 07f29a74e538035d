/*
 * Defines the error for BLE-level SPAPI failures that arrive outside the normal data chunks. It
 * pairs a numeric transport code with a caller-supplied message.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = """
This indicates a SPAPI transport error occurred that was not sent as a normal chunk of the SPAPI encrypted/plaintext data.
     
These are the BLE based errors that are usually returned in response to the initial write request on the 
relevant SPAPI characteristic. 

For example the code 144 which indicates `DECRYPT_FAILED`. Some of these error codes will be handled by the server connecting to the device, 
such as 'LONG_READ_RESULT' and 'DELAYED_WRITE'. Some others, like `ATTRIBUTE_EXCLUSION_VIOLATION` will require
resubmission of the request.
"""
)
/**
 * Unlike SpapiProtocolError, the message is supplied by the caller rather than fixed. deviceId is
 * declared here with its own key because BaseErrorResponse takes no device id. transportError
 * holds the raw numeric code, for example 144, and is serialized as transport_error.
 */
class SpapiTransportError(
    requestId: String,
    @SerializedName("device_id")
    val deviceId: String,
    errorMessage: String,
    @SerializedName("transport_error")
    val transportError: Int
) : BaseErrorResponse(
    requestId,
    SpapiTypeIdentifiers.TRANSPORT_ERROR.typeIdentifier,
    ErrorIdentifiers.SPAPI_TRANSPORT_ERROR.id,
    errorMessage
)
