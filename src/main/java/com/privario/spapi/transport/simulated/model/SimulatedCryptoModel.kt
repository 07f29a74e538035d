package com.privario.spapi.transport.simulated.model

import java.io.ByteArrayInputStream

class SimulatedCryptoModel internal constructor(
    spapiCore: SimulatedSpapiCore
) : BaseSimulatedModel(spapiCore) {

    /**
     * Returning null for these ids makes the operation unavailable instead of deferring to the
     * base model.
     */
    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // crypto operations are not simulated
            31775,
            31983,
            44189,
            44547,
            59893 -> {
                null
            }
            else -> super.findOperation(spapiId)
        }
    }

    /**
     * These attribute ids likewise resolve to null, bypassing the base model, so they read as
     * unsupported.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            // crypto attributes are not simulated
            614,
            33263,
            36628,
            65261 -> {
                null
            }
            else -> {
                super.findAttributeRead(spapiId)
            }
        }
    }
}
