/*
 * Wraps a capability identifier string in an inline value class, which gives it a distinct type.
 */
package com.privario.clinical.communications.protocol

@JvmInline
public value class Capability constructor(
    public val identifier: String,
)
