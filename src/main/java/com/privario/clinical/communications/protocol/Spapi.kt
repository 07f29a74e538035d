/*
 * Declares the SPAPI capability values. SpapiTypeIdentifiers attaches one of these to each SPAPI
 * message type, so a request and its response share the same capability.
 */
package com.privario.clinical.communications.protocol

val CapabilitySpapiTransportError = Capability("spapi.transport.error")
val CapabilitySpapiProtocolError = Capability("spapi.protocol.error")

val CapabilitySpapiReadAttribute = Capability("spapi.read_attribute")
val CapabilitySpapiWriteAttribute = Capability("spapi.write_attribute")
val CapabilitySpapiPerformOperation = Capability("spapi.perform_operation")
val CapabilitySpapiNotification = Capability("spapi.notification")
