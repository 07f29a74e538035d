package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

/**
 * Base class for all requests.
 *
 * @param requestId An application-defined identifier to be echoed in the associated response.
 * @param typeIdentifier A type identifier for this type.
 */
abstract class Request(
    @SerializedName("request_id") val requestId: String,
    typeIdentifier: String
) : BaseType(typeIdentifier)
