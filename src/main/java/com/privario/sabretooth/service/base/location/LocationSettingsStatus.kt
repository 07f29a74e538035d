package com.privario.sabretooth.service.base.location

/**
 * The location settings can result in a few different states depending on whether the user has
 * indicated that the settings of the device are ready to be used.
 */
sealed class LocationSettingsStatus
