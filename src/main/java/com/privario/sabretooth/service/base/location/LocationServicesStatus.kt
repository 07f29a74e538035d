package com.privario.sabretooth.service.base.location

/**
 * Different possible status states for location services. This is
 * used to indicate to the user what is the state for all the different
 * possible issues with location services.
 */
enum class LocationServicesStatus {
    /**
     * Location services available to use.
     */
    AVAILABLE,

    /**
     * Location services are missing on this device.
     */
    MISSING,

    /**
     * Location services are being updated on this device.
     */
    UPDATING,

    /**
     * Location updates are required on this device.
     */
    UPDATE_REQUIRED,

    /**
     * Location services are disabled on this device.
     */
    DISABLED,

    /**
     * Location services are invalid on this device.
     */
    INVALID
}
