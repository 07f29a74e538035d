/*
 * Immutable value wrapping one Boolean that reports whether charging is on.
 */
package com.privario.sabretooth.model

data class ChargingState(val isCharging: Boolean)
