package com.privario.spapi

/**
 * Expresses the state of the SPAPI Service
 *
 * @param [isAvailable] True if the SPAPI Service is available, false otherwise.
 */
enum class SpapiServiceState(val isAvailable: Boolean) {
    /**
     * The SPAPI service is available.
     */
    AVAILABLE(true),
    /**
     * The SPAPI service is unavailable.
     */
    UNAVAILABLE(false)
}
