package com.privario.sabretooth.model

/**
 * Helper method to create a full battery state.
 */
fun createFullBatteryState() = PhoneBatteryState(
    chargerType = PhoneChargingType.NOT_CHARGING,
    batteryLevel = PhoneBatteryLevel(100, 100),
    batteryStatus = PhoneBatteryStatus.FULL,
    isBatteryLow = false
)

/**
 * Get the battery charge as a percentage between 0 and 100, or -1 if the scale is not positive.
 */
val PhoneBatteryLevel.percentage: Float
    get() = if (scale > 0) (level * 100).toFloat() / scale else -1f

/**
 * Determine if the battery status represents that it is charging or full.
 */
val PhoneBatteryStatus.isCharging: Boolean
    get() = this == PhoneBatteryStatus.CHARGING || this == PhoneBatteryStatus.FULL

@JvmName("percentageFor") fun getPercentage(level: PhoneBatteryLevel) = level.percentage
