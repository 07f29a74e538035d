package com.privario.spapi.transport.kble

/**
 * High-level representation of the Bluetooth Client Characteristic Configuration
 * descriptor UUID.
 */
val CLIENT_CHARACTERISTIC_CONFIG_UUID = 0x2902.toUuid()

/**
 * Assumed smallest supported MTU.
 */
const val DEFAULT_MTU = 20
