package com.privario.sabretooth.service.base.location

/**
 * Models a Lat Lon location coordinate.
 */
data class LatLng(
    val latitude: Double,
    val longitude: Double
)
