/*
 * Pairs a capability id with a function that builds an operation from a SpapiClient; execute
 * builds a new operation on each call and returns its Single.
 */
package com.privario.spapi

import com.privario.spapi.op.SpapiOperationSingle
import io.reactivex.Single

abstract class CombinedSpapiListOpFactory<R>(
        gid: Int,
        private val factory: (SpapiClient) -> SpapiOperationSingle<R>) {
    val ENTITY_ID: Int = gid

    fun execute(spapiClient: SpapiClient): Single<R>
            = factory(spapiClient).execute()
}
