/*
 * Maps the two built-in error message types to their classes and capabilities. Unlike the
 * capabilities and chat enums, it writes out each full identifier instead of joining it from a
 * capability and a kind.
 */
package com.privario.clinical.communications.protocol

public enum class BaseTypeIdentifiers constructor(
    override val typeIdentifier: String,
    override val extendingType: ExtendsBaseType<*>,
    override val capability: Capability,
) : HasTypeIdentifierMapping, HasCapabilityMapping {
    ERROR_RESPONSE(
        "response.error",
        ExtendsBaseType(Error::class.java),
        CapabilityResponseError,
    ),
    PROTOCOL_ERROR_RESPONSE(
        "protocol.error",
        ExtendsBaseType(ProtocolError::class.java),
        CapabilityProtocolError,
    ),
}
