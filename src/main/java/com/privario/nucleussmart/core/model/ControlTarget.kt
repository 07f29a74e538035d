/*
 * Maps each control target to a fixed numeric id and to the kind of value it carries, using the
 * type codes in ControlValue.
 */
package com.privario.nucleussmart.core.model

/**
 * Six targets share TYPE_LEVEL, so valueType alone cannot pick a target; only id is distinct per
 * entry.
 */
enum class ControlTarget private constructor(val id: Int, val valueType: Int) {
    MASTER_VOLUME(1, ControlValue.TYPE_LEVEL),
    BASS(2, ControlValue.TYPE_LEVEL),
    TREBLE(3, ControlValue.TYPE_LEVEL),
    SENSITIVITY(4, ControlValue.TYPE_LEVEL),
    VOLUME(5, ControlValue.TYPE_LEVEL),
    PROGRAM(6, ControlValue.TYPE_PROGRAM),
    AUDIO_SOURCE(7, ControlValue.TYPE_AUDIO_SOURCE),
    SECOND_STREAM_GAIN(8, ControlValue.TYPE_LEVEL),
    PROCESSOR_BUTTON(9, ControlValue.TYPE_PROCESSOR_BUTTON),
    PROCESSOR_BEEP(10, ControlValue.TYPE_PROCESSOR_BEEP),
    PROCESSOR_LIGHT(11, ControlValue.TYPE_PROCESSOR_LIGHT),
    PROCESSOR_TAP_CONTROL(12, ControlValue.TYPE_PROCESSOR_TAP_CONTROL);

    companion object {
        /**
         * Scans every entry for a matching id. For example, fromId(6) returns PROGRAM, while any
         * id outside 1 to 12, such as 0 or 13, throws IllegalStateException.
         */
        fun fromId(id: Int): ControlTarget {
            for (value in values()) {
                if (value.id == id) {
                    return value
                }
            }
            throw IllegalStateException("Illegal id for control target.")
        }
    }
}
