/*
 * Stores booleans in a PersistableBundle as the ints 1 or 0, and plays a vibration waveform
 * through whichever API the running Android version supports.
 */
@file:JvmName("CompatUtilsKt")

package com.privario.sabretooth.util

import android.os.Build
import android.os.PersistableBundle
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Any nonzero stored int reads as true.
 */
fun PersistableBundle.getBooleanCompat(key: String, defaultValue: Boolean) =
    getInt(key, if (defaultValue) 1 else 0) != 0

fun PersistableBundle.putBooleanCompat(key: String, value: Boolean) {
    putInt(key, if (value) 1 else 0)
}

fun Vibrator.vibrateWaveformCompat(pattern: LongArray, repeat: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createWaveform(pattern, repeat))
    } else {
        vibrate(pattern, repeat)
    }
}
