package com.privario.sabretooth.service.base.location

/**
 * Indicates that the location settings are configured to the desired known state and permissions
 * can now be obtained.
 */
object LocationSettingsOk : LocationSettingsStatus()
