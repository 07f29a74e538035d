package com.privario.nucleussmart.fmp.model

/**
 * The view mode.
 *
 */
enum class Mode {

    /**
     * Uses geolocation.
     */
    GEOLOCATION,

    /**
     * Uses processor proximity.
     */
    PROXIMITY
}
