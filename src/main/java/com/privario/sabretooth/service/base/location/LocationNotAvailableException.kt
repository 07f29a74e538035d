package com.privario.sabretooth.service.base.location

/**
 * Models that the location is not available for the device.
 */
class LocationNotAvailableException : LocationProviderException()
