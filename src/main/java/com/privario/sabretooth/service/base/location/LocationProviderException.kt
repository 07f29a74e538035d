package com.privario.sabretooth.service.base.location

/**
 * Models any potential error that might occur that will result in the location being unable to be
 * provided.
 */
sealed class LocationProviderException : Exception()
