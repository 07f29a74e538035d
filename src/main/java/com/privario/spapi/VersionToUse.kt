package com.privario.spapi

/**
 * This enum is used to determine how the SDK decides how to notify and read values
 *
 * ie, StatusAlarm can be read with V1 or V2, VersionToUse can be used
 * to select which is notified and read from the SDK
 */
enum class VersionToUse {
    /**
     * Selects the version 1 form of a value for reads and notifications.
     */
    USE_V1,
    USE_V2
}
