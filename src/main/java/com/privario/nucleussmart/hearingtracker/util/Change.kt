/*
 * Enumerates two kinds of change: program and audio input source.
 */
package com.privario.nucleussmart.hearingtracker.util

import androidx.annotation.VisibleForTesting

@VisibleForTesting
enum class Change {
    Program,
    AudioInputSource
}
