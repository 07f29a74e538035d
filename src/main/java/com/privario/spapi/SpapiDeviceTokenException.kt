package com.privario.spapi

/**
 * Its subclasses in this package tell why a device token cannot be fetched.
 */
sealed class SpapiDeviceTokenException(ourMessage: String, cause: Throwable?) : Exception(ourMessage, cause)
