/*
 * Marks Int values as alpha, limited to 0–255, kept at runtime.
 */
package com.privario.sabretooth.util

import androidx.annotation.IntRange

@Retention(AnnotationRetention.RUNTIME)
@IntRange(from = 0x0, to = 0xFF)
annotation class IntAlpha
