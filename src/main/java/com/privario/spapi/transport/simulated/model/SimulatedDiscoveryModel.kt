/*
 * Answers discovery requests for the simulated device from one SpapiDiscoveryCollection built from
 * the given capabilities. The top-level discovery attribute and the next-level discovery operation
 * are served from it, and every other id falls through to the base model's lookups. The two
 * supports…OrError checks test an id against the same collection and throw an SpapiException
 * carrying an attribute or operation not-supported error.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.attr.CoreTopLevelDiscoveryAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.SpapiIdVal
import com.privario.spapi.op.CoreNextLevelDiscoveryOp
import java.io.ByteArrayInputStream

/**
 * The model for SPAPI discovery attributes and operations.
 */
class SimulatedDiscoveryModel(
    spapiCore: SimulatedSpapiCore,
    capabilities: SpapiDiscoveryCollection.Type
) : BaseSimulatedModel(spapiCore) {

    val discoveryCollection = SpapiDiscoveryCollection(capabilities)

    override fun findAttributeRead(spapiId: Int): (() -> Any)? =
        when(spapiId) {
            // The lambda queries the collection each time it runs, so the response is built per
            // read rather than once at lookup.
            CoreTopLevelDiscoveryAttr.ENTITY_ID -> { -> discoveryCollection.getTopLevelDiscoveryResponse() }
            else -> super.findAttributeRead(spapiId)
        }

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? =
        when(spapiId) {
            CoreNextLevelDiscoveryOp.ENTITY_ID -> { valueStream ->
                val idVal = SpapiIdVal.fromByteArray(valueStream)
                val response = discoveryCollection.getNextLevelDiscoveryResponse(idVal)
                // A null response from the collection means the decoded id is not known, and it is
                // reported as an invalid parameter value.
                response?.let { it.asByteArray() } ?: throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)
            }
            else -> super.findOperation(spapiId)
        }

    fun supportsAttributeOrError(id: Int) {
        if (!discoveryCollection.supportsId(id)) {
            throw SpapiException(SpapiErr.ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
        }
    }

    fun supportsOperationOrError(id: Int) {
        if (!discoveryCollection.supportsId(id)) {
            throw SpapiException(SpapiErr.OPERATION_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
        }
    }
}
