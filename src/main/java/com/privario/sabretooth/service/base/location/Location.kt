/*
 * Holds a timestamped coordinate fix and its accuracy, built directly or from an Android location.
 */
package com.privario.sabretooth.service.base.location

/**
 * Indicates that the device location has been determined.
 */
data class Location(
    val timestamp: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
) {
    /**
     * The timestamp takes Android's time, in milliseconds since the epoch.
     */
    constructor(
        location: android.location.Location
    ) : this(
        timestamp = location.time,
        latitude = location.latitude,
        longitude = location.longitude,
        accuracy = location.accuracy,
    )
}
