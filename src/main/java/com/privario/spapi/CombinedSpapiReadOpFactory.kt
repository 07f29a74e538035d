package com.privario.spapi

import com.privario.spapi.op.SpapiOperationSingleParameter
import io.reactivex.Single

/**
 * Runs the version-specific read and wraps its result into the combined type C through
 * createResult.
 */
abstract class CombinedSpapiReadOpFactory<ID, V, C>(
        val ENTITY_ID: Int,
        private val createOp: (SpapiClient) -> SpapiOperationSingleParameter<ID, V>,
        private val createResult: (V) -> C) {
    fun execute(spapiClient: SpapiClient, value: ID): Single<C>
            = createOp(spapiClient)
            .execute(value)
            .map { createResult(it) }
}
