package com.privario.clinical.communications.protocol

/**
 * A group of the type identifiers that one side of the protocol sends or receives.
 */
public open class SupportedTypeIdentifiers(
    public val typeIdentifiers: List<String>,
)
