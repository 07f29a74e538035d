/*
 * Bundles charger type, charge level, status and a nullable low-battery flag.
 */
package com.privario.sabretooth.model

data class PhoneBatteryState(
    val chargerType: PhoneChargingType,
    val batteryLevel: PhoneBatteryLevel,
    val batteryStatus: PhoneBatteryStatus,
    val isBatteryLow: Boolean?
)
