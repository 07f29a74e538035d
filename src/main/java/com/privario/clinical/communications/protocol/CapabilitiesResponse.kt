/*
 * Carries the server's answer to a capabilities request: the protocol version string and the
 * supported type identifiers as a JSON array. It also carries a request id, and its type
 * identifier is "capabilities.capabilities.response".
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(
    description = "" +
        "\nThe information about the version of the protocol and the " +
        "request/response/notification types supported by the server.\n",
)
public class CapabilitiesResponse constructor(
    requestId: String,
    @SerializedName(value = "version")
    public val version: String,
    @SerializedName(value = "supported_type_identifiers")
    public val supportedTypeIdentifiers: Array<String>,
) : Response(requestId, CapabilitiesTypeIdentifiers.CAPABILITIES_RESPONSE.typeIdentifier)
