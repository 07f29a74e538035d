package com.privario.sabretooth.service.base.location

/**
 * Models that the location permission has been denied for the app.
 */
class LocationPermissionException : LocationProviderException()
