/*
 * Lists battery states; the isCharging extension counts both CHARGING and FULL as charging.
 */
package com.privario.sabretooth.model

enum class PhoneBatteryStatus {
    UNKNOWN,
    CHARGING,
    DISCHARGING,
    NOT_CHARGING,
    FULL
}
