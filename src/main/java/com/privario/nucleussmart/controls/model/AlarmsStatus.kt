package com.privario.nucleussmart.controls.model

/**
 * Indicates the status of processor alarms
 */
enum class AlarmsStatus {
    /**
     * Alarm feature is not supported
     */
    NOT_AVAILABLE,

    /**
     * There are no active alarms
     */
    NO_ALARMS,

    /**
     * There are active alarms
     */
    HAS_ALARMS,
}
