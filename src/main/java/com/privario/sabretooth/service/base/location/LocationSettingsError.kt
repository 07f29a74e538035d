package com.privario.sabretooth.service.base.location

/**
 * Indicates that an error has occurred which prevents location services from being used for the
 * device.
 */
class LocationSettingsError(val exception: Exception) : LocationSettingsStatus()
