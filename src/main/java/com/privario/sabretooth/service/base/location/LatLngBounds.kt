package com.privario.sabretooth.service.base.location

/**
 * This class represents a latitude/longitude rectangle.
 */
data class LatLngBounds(
    val southwest: LatLng,
    val northeast: LatLng,
)
