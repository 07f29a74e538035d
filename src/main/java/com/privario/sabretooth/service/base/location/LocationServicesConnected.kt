package com.privario.sabretooth.service.base.location

/**
 * Utility functions for the location services.
 */
interface LocationServicesConnected {

    /**
     * Provides the connected location service status.
     *
     * If this status indicates anything other than the available state, then
     * any further work should be performed after resolving the location service
     * issue.
     */
    val locationServicesStatus: LocationServicesStatus

    /**
     * Attempts to display the location service error resolution.
     */
    fun onShowLocationErrorResolution()
}
