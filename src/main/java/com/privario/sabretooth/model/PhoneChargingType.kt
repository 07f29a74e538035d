package com.privario.sabretooth.model

/**
 * Representation of the charging types available.
 */
enum class PhoneChargingType {
    /**
     * Set by createFullBatteryState even though its status is FULL.
     */
    NOT_CHARGING,
    USB,
    AC_ADAPTER,
    WIRELESS,
    UNKNOWN;
}
