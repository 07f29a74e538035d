package com.privario.remotecheck.core.provider

import com.privario.remotecheck.core.model.PairedProcessor

/**
 * Some of the [pairedProcessors] are not connected.
 */
class DisconnectedProcessorsError(val pairedProcessors: List<PairedProcessor>) :
    Exception("Disconnected processors: ${pairedProcessors.filterNot { it.isConnected }.map { it.locus }}")
