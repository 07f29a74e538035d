package com.privario.nucleussmart.core.model

/**
 * Enum for the tracker usage type
 */
enum class TrackerType {
    /**
     * The constant order is the ordinal, so keep it stable wherever ordinals are stored.
     */
    TIME_IN_SPEECH,
    COIL_OFFS
}
