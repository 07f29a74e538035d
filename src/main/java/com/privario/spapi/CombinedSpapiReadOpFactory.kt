/*
 * Pairs a capability id with a builder for a version-specific read operation and a function that
 * wraps its result V into the combined type C.
 */
package com.privario.spapi

import com.privario.spapi.op.SpapiOperationSingleParameter
import io.reactivex.Single

abstract class CombinedSpapiReadOpFactory<ID : Any, V : Any, C : Any>(
        gid: Int,
        private val factory: (SpapiClient) -> SpapiOperationSingleParameter<ID, V>,
        private val combinedValFactory: (V) -> C) {
    val ENTITY_ID: Int = gid

    /**
     * Builds a new operation per call, runs it with the given id, and maps each emitted V through
     * combinedValFactory.
     */
    fun execute(spapiClient: SpapiClient, value: ID): Single<C>
            = factory(spapiClient)
            .execute(value)
            .map { combinedValFactory(it) }
}
