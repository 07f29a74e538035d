package com.privario.sabretooth.service.base.location

/**
 * Models that the location API is not available on the device.
 */
class LocationApiNotAvailableException : LocationProviderException()
