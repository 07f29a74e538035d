/*
 * Holds protocol-wide constants: the version string, the JSON key for the type identifier, the
 * message kind names and a timestamp pattern.
 */
package com.privario.clinical.communications.protocol

public const val VERSION_NUMBER: String = "1.0.0"

/**
 * BaseType uses this as the serialized name of its field.
 */
public const val TYPE_IDENTIFIER: String = "type_identifier"
public const val TYPE_REQUEST: String = "request"
public const val TYPE_NOTIFICATION: String = "notification"
public const val TYPE_RESPONSE: String = "response"
public const val TYPE_ERROR: String = "error"

public const val TIMESTAMP_FORMAT: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
