package com.privario.sabretooth.model

/**
 * Data class that represents the battery level.
 */
data class PhoneBatteryLevel(
    val level: Int,
    val scale: Int
)
