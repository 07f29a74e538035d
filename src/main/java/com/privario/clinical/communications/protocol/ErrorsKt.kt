@file:JvmName("ErrorsKt")

package com.privario.clinical.communications.protocol

/**
 * Capability to show that the communications protocol response exists.
 */
val CapabilityProtocolError = Capability("protocol.error")

/**
 * Capability to show that the communications error response exists.
 */
val CapabilityResponseError = Capability("response.error")
