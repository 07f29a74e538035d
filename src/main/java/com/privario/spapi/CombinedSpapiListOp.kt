/*
 * Runs a list operation against whichever of three versioned operation factories the client
 * supports. The client picks one entity id from the factories' ids, and the matching factory then
 * builds and executes its operation, all inside a single RxJava chain.
 */
package com.privario.spapi

import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.op.SpapiOperationSingle
import io.reactivex.Single

abstract class CombinedSpapiListOp<R>(
        private val spapiClient: SpapiClient,
        private val listOpFactory1: CombinedSpapiListOpFactory<R>,
        private val listOpFactory2: CombinedSpapiListOpFactory<R>,
        private val listOpFactory3: CombinedSpapiListOpFactory<R>
): SpapiOperationSingle<R>() {
    override fun execute(): Single<R> {
        // The ids are listed factory 3 first, then 2, then 1.
        val capabilities = listOf(listOpFactory3.ENTITY_ID, listOpFactory2.ENTITY_ID, listOpFactory1.ENTITY_ID)

        return spapiClient.chooseCapability(capabilities).flatMap { entityId ->
            when (entityId) {
                listOpFactory1.ENTITY_ID -> listOpFactory1.execute(spapiClient)
                listOpFactory2.ENTITY_ID -> listOpFactory2.execute(spapiClient)
                // If two factories share an ENTITY_ID, the earlier branch in this when wins.
                listOpFactory3.ENTITY_ID -> listOpFactory3.execute(spapiClient)
                else -> throw CapabilitiesNotSupportedException(capabilities)
            }
        }
    }
}
