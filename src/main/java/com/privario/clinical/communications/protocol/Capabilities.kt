/*
 * Defines the capability that groups the capabilities request and response types.
 */
package com.privario.clinical.communications.protocol

public val CapabilityCapabilities: Capability = Capability("capabilities.capabilities")
