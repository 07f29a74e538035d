package com.privario.clinical.communications.protocol

import kotlin.reflect.KClass

/**
 *  Enumeration containing all of the possible error identifiers used in the protocol.
 *
 * @property id Numeric identifier denoting what has caused the error.
 * @property description The error message associated with this error.
 * @property type The type of error.
 */
enum class ErrorIdentifiers(
    val id: Int,
    val description: String,
    val type: KClass<*>
) {

    /**
     * General Identifiers that occur since the request is failing before it is able to be sent to any device.
     */
    UNABLE_TO_PARSE_JSON_REQUEST(1000, "Unable to parse JSON request.", ProtocolError::class),

    /**
     * Without a request id there is nothing to echo back, so this error is reported as a
     * ProtocolError instead of an Error.
     */
    UNRECOGNISED_TYPE_IDENTIFIER_NO_REQUEST_ID(
        1001,
        "Unrecognised type identifier. No request id provided.",
        ProtocolError::class
    ),

    /**
     * Same failure as 1001, but the request id is known, so a plain Error can carry it.
     */
    UNRECOGNISED_TYPE_IDENTIFIER_HAS_REQUEST_ID(1002, "Unrecognised type identifier.", Error::class),
    UNSUPPORTED_TYPE_IDENTIFIER(1003, "Unsupported type identifier.", Error::class),
    UNEXPECTED_ERROR(1004, "Unexpected error.", Error::class),

    /**
     * Ids are grouped by range: 1000s for request handling, 2000s for device reservation, 3000s
     * for SPAPI commands.
     */
    DEVICE_UNRECOGNISED_DEVICE(2000, "Unrecognised device.", Error::class),
    DEVICE_ALREADY_RESERVED(2001, "Device already checked out.", Error::class),
    DEVICE_NOT_RESERVED(2002, "Device is not reserved.", Error::class),

    SPAPI_COMMAND_CANCELLED(3000, "SPAPI command cancelled by host.", Error::class),
    /**
     * Transport and protocol failures map to their own error types, not the plain Error.
     */
    SPAPI_TRANSPORT_ERROR(3001, "SPAPI transport error.", SpapiTransportError::class),
    SPAPI_PROTOCOL_ERROR(3002, "SPAPI protocol error.", SpapiProtocolError::class),
    SPAPI_UNEXPECTED_ERROR(3003, "An unexpected error occurred when executing a SPAPI command.", Error::class),
    SPAPI_DEVICE_DISCONNECTED(3004, "SPAPI device is disconnected.", Error::class)
}
