/*
 * A typed Int wrapper that @JvmInline compiles to a plain Int where possible.
 */
package com.privario.remotecheck.core.model

@JvmInline
value class Millibels(
    val value: Int
)
