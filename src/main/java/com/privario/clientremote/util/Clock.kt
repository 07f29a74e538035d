/*
 * Wraps a replaceable function that supplies the current time in milliseconds.
 */
package com.privario.clientremote.util

data class Clock(
    var currentTimeMillis: () -> Long
)
