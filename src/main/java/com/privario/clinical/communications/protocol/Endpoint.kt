package com.privario.clinical.communications.protocol

/**
 * An enumeration of possible values for registering a [HasTypeIdentifierMapping] class.
 * If a particular [BaseType] can be received by the server, the client, or both
 */
enum class Endpoint(val includeClient: Boolean, val includesServer: Boolean) {
    /**
     * Client only: includeClient is true and includesServer is false.
     */
    Client(true, false),
    Server(false, true),
    /**
     * Both sides may receive this type, so both flags are true.
     */
    Both(true, true)
}
