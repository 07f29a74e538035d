/*
 * Pairs a sound processor's locus with whether it is connected.
 */
package com.privario.remotecheck.core.model

import com.privario.sabretooth.model.Locus

data class PairedProcessor(val locus: Locus, val isConnected: Boolean)
