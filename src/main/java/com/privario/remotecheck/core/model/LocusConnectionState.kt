/*
 * Pairs a Locus with a ProcessorConnectionState, compared by value.
 */
package com.privario.remotecheck.core.model

import com.privario.sabretooth.model.Locus

data class LocusConnectionState(
    val locus: Locus,
    val state: ProcessorConnectionState
)
