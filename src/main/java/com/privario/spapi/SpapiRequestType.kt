package com.privario.spapi

/**
 * The type of request being made in a [SpapiRequest]
 */
enum class SpapiRequestType {
    /**
     * Reading a value
     */
    READ,
    /**
     * Writing a value
     */
    WRITE,
    /**
     * Performing an operation with input and output parameters
     */
    OPERATION,
    /**
     * Listening for a single notification
     */
    NOTIFY,

    /**
     * Listening for multiple notifications
     */
    MULTIPLE_NOTIFY,

    /**
     * Transporting data via a SPAPI Transport connection
     */
    TRANSPORT
}
