/*
 * Marks floats that must lie in the inclusive range 0.0 to 1.0.
 */
package com.privario.sabretooth.util

import androidx.annotation.FloatRange
import kotlin.annotation.AnnotationRetention.RUNTIME

@Retention(RUNTIME)
@FloatRange(from = 0.0, to = 1.0)
annotation class Fraction
