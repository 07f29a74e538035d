/*
 * Lists the capabilities message types. Each one ties a short kind name to its class, to its
 * capability and to an error list; both lists here are empty.
 */
package com.privario.clinical.communications.protocol

public enum class CapabilitiesTypeIdentifiers constructor(
    public val type: String,
    override val extendingType: ExtendsBaseType<*>,
    override val capability: Capability,
    override val errors: List<ErrorIdentifiers>,
) : HasTypeIdentifierMapping, HasCapabilityMapping, HasErrorList {
    CAPABILITIES_REQUEST(
        "request",
        ExtendsBaseType(CapabilitiesRequest::class.java),
        CapabilityCapabilities,
        emptyList(),
    ),
    CAPABILITIES_RESPONSE(
        "response",
        ExtendsBaseType(CapabilitiesResponse::class.java),
        CapabilityCapabilities,
        emptyList(),
    ),
    ;

    /**
     * Built from the capability and the kind, so "capabilities.capabilities" + "." + "request"
     * gives "capabilities.capabilities.request". The request and response classes pass this value
     * to their superclass, so changing either part changes their identifier.
     */
    override val typeIdentifier: String = capability.identifier + "." + type
}
