/*
 * Reads a combined value by id from whichever of three versioned read factories the client
 * supports. The client chooses one entity id from the factories' ids; the matching factory runs
 * its version-specific read and wraps the result as the combined type C, so callers get the same
 * type whatever version was used.
 */
package com.privario.spapi

import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.op.SpapiOperationSingleParameter
import com.privario.spapi.`val`.ClassValue
import com.privario.spapi.`val`.UuidValue
import io.reactivex.Single

abstract class CombinedSpapiReadOp<ID: UuidValue, V1: ClassValue, V2: ClassValue, V3: ClassValue, C: CombinedClassValue<V1, V2, V3>>(
        private val spapiClient: SpapiClient,
        private val readOpFactory1: CombinedSpapiReadOpFactory<ID, V1, C>,
        private val readOpFactory2: CombinedSpapiReadOpFactory<ID, V2, C>,
        private val readOpFactory3: CombinedSpapiReadOpFactory<ID, V3, C>
): SpapiOperationSingleParameter<ID, C>() {
    override fun execute(value: ID): Single<C> {
        // Listed factory 3 first, then 2, then 1.
        val capabilities = listOf(readOpFactory3.ENTITY_ID, readOpFactory2.ENTITY_ID, readOpFactory1.ENTITY_ID)

        return spapiClient.chooseCapability(capabilities).flatMap { entityId ->
            when (entityId) {
                // The same id value is passed unchanged to the chosen factory; if two factories
                // share an ENTITY_ID, the first matching branch in this when wins.
                readOpFactory1.ENTITY_ID -> readOpFactory1.execute(spapiClient, value)
                readOpFactory2.ENTITY_ID -> readOpFactory2.execute(spapiClient, value)
                readOpFactory3.ENTITY_ID -> readOpFactory3.execute(spapiClient, value)
                else -> throw CapabilitiesNotSupportedException(capabilities)
            }
        }
    }
}
