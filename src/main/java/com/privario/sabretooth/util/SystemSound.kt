/*
 * Lists five kinds of system sound as plain constants with no attached values.
 */
package com.privario.sabretooth.util

enum class SystemSound {
    DTMF_TONES,
    LOCKSCREEN_SOUNDS,
    CHARGING_SOUNDS,
    TOUCH_SOUNDS,
    SAMSUNG_KEYBOARD_SOUNDS
}
