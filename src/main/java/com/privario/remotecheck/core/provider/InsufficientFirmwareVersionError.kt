package com.privario.remotecheck.core.provider

import com.privario.sabretooth.model.Locus

/**
 * The firmware of the processors on [incompatibleLoci] is older than the remote care configuration
 * asks for; [isBilateral] tells whether the recipient uses two processors.
 */
class InsufficientFirmwareVersionError(
    private val bilateral: Boolean,
    val incompatibleLoci: List<Locus>
) : Exception("Insufficient firmware version: $incompatibleLoci") {
    fun isBilateral() = bilateral
}
