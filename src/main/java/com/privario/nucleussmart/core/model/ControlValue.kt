/*
 * Base for the values a Control holds per side, each reporting whether it is available and whether
 * it hasMore; the companion holds the integer value-type codes.
 */
package com.privario.nucleussmart.core.model

abstract class ControlValue {
    abstract val isAvailable: Boolean

    abstract val hasMore: Boolean

    companion object {
        /**
         * Codes run from 1 to 7, and each one is used by at least one ControlTarget as its
         * valueType.
         */
        const val TYPE_LEVEL: Int = 1

        const val TYPE_PROGRAM: Int = 2

        const val TYPE_AUDIO_SOURCE: Int = 3

        const val TYPE_PROCESSOR_BUTTON: Int = 4

        const val TYPE_PROCESSOR_BEEP: Int = 5

        const val TYPE_PROCESSOR_LIGHT: Int = 6

        const val TYPE_PROCESSOR_TAP_CONTROL: Int = 7
    }
}
