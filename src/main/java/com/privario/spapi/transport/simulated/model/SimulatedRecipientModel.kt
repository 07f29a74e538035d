package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.RecipientUuidVal
import com.privario.spapi.`val`.RecipientUuidValArray
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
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
            0xCC04 -> { _ -> RecipientUuidValArray(listOf(recipient.uniqueIdentifier)).asByteArray() }
            // recipients by uuid
            0xCC05 -> { valueStream ->
                mapOf(recipient.uniqueIdentifier!! to recipient).fetchAsByteArray(RecipientUuidVal.fromByteArray(valueStream))
            }
            else -> super.findOperation(spapiId)
        }
    }
}
