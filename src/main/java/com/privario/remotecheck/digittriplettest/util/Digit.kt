/*
 * Annotation that restricts an Int to a single digit, 0 through 9.
 */
package com.privario.remotecheck.digittriplettest.util

import androidx.annotation.IntRange

@IntRange(from = 0, to = 9)
@Retention(AnnotationRetention.RUNTIME)
annotation class Digit
