package com.privario.sabretooth.model

import androidx.annotation.IntRange

/**
 * Signal Gain value is a relative level of configuration. Valid range 0 to -96
 */
@Retention(AnnotationRetention.RUNTIME)
@IntRange(from = -96, to = 0)
annotation class SignalGainRange
