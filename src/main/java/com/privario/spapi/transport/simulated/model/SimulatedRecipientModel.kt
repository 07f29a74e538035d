package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.RecipientUuidVal
import com.privario.spapi.`val`.RecipientUuidValArray
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.op.RecipientVersion1ListOp
import com.privario.spapi.op.RecipientVersion1ReadOp
import java.io.ByteArrayInputStream
import java.util.UUID

/**
 * Simulates the recipient (the wearer) stored on the processor: one recipient, listed and fetched
 * by its unique identifier.
 */
class SimulatedRecipientModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    var recipient: RecipientVersion1ClazzVal = createRecipientVal(UUID.randomUUID(), "Simulated", "Recipient", 1u, 1u, 2000u)

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // all recipient uuids
            RecipientVersion1ListOp.ENTITY_ID -> { _ -> RecipientUuidValArray(listOf(recipient.uniqueIdentifier)).asByteArray() }
            // recipients by uuid
            RecipientVersion1ReadOp.ENTITY_ID -> { valueStream ->
                mapOf(recipient.uniqueIdentifier!! to recipient).fetchAsByteArray(RecipientUuidVal.fromByteArray(valueStream))
            }
            else -> super.findOperation(spapiId)
        }
    }
}
