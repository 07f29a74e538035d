package com.privario.spapi

/**
 * The private constructor means only subclasses nested inside this sealed class can be created.
 */
sealed class SpapiDeviceTokenException private constructor(ourMessage: String) : Exception(ourMessage)
