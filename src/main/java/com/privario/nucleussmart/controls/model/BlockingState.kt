package com.privario.nucleussmart.controls.model

/**
 * Represents the blocking states.
 */
enum class BlockingState {
    /**
     * Trailing comma after the last entry is allowed in Kotlin.
     */
    NOT_AVAILABLE,
    SECOND_STREAM_OFF,
    SECOND_STREAM_STANDBY,
}
