/*
 * Builds the request that asks the server for its protocol version and supported types. It carries
 * only the request id, and its type identifier is fixed at "capabilities.capabilities.request",
 * which is the capability "capabilities.capabilities" joined to "request".
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation

@Documentation(
    description = "" +
        "\nGet information about the version of the protocol and the request/response/notification types supported by " +
        "the server. The capabilities" +
        "\nare grouped by the first 2 parts of the type identifier. If the capability is supported then all " +
        "request/response/notification types identified by " +
        "\nthat capability should be supported. \n",
)
public class CapabilitiesRequest constructor(
    requestId: String,
) : Request(requestId, CapabilitiesTypeIdentifiers.CAPABILITIES_REQUEST.typeIdentifier)
