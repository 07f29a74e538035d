package com.privario.remotecheck.core.provider

import com.privario.sabretooth.model.Locus

/**
 * No remote care requirement matches the processor and implant on [incompatibleLoci];
 * [isBilateral] tells whether the recipient uses two processors.
 */
class IncompatibleImplantError(
    private val bilateral: Boolean,
    val incompatibleLoci: List<Locus>
) : Exception("Incompatible implant: $incompatibleLoci") {
    fun isBilateral() = bilateral
}
