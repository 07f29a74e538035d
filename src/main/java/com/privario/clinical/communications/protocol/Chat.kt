/*
 * Defines the two chat capabilities, one for messages and one for the chat profile.
 */
package com.privario.clinical.communications.protocol

public val CapabilityChatMessage: Capability = Capability("chat.message")

public val CapabilityChatProfile: Capability = Capability("chat.profile")
