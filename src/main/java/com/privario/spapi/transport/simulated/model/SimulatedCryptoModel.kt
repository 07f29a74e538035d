/*
 * Simulates the security entity by opting out of it. Its lookups return null for the listed crypto
 * operation and attribute ids, and any other id goes to the base model's lookup.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.attr.SecurityBroadcastSessionKeyAttr
import com.privario.spapi.attr.SecurityPhysicalPresenceTestResultAttr
import com.privario.spapi.attr.SecuritySecuritySlotsInvalidatedAttr
import com.privario.spapi.op.SecurityPhysicalPresenceTestOp
import com.privario.spapi.op.SecurityProcessVerifierOp
import com.privario.spapi.op.SecurityRecipientIdentityCheckOp
import com.privario.spapi.op.SecuritySetTksPubKeyOp
import com.privario.spapi.op.SecurityUseTokenOp
import java.io.ByteArrayInputStream

class SimulatedCryptoModel internal constructor(
    spapiCore: SimulatedSpapiCore
) : BaseSimulatedModel(spapiCore) {

    /**
     * Returning null here instead of delegating means these ids get no handler, even if the base
     * model would supply one.
     */
    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // crypto operations are not simulated
            SecurityPhysicalPresenceTestOp.ENTITY_ID,
            SecurityRecipientIdentityCheckOp.ENTITY_ID,
            SecurityProcessVerifierOp.ENTITY_ID,
            SecuritySetTksPubKeyOp.ENTITY_ID,
            SecurityUseTokenOp.ENTITY_ID -> {
                null
            }
            else -> super.findOperation(spapiId)
        }
    }

    /**
     * The raw id 614 is grouped with the named attribute ids and gets the same null result, so it
     * never reaches the base model's lookup either.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? {
        return when (spapiId) {
            // crypto attributes are not simulated
            614,
            SecuritySecuritySlotsInvalidatedAttr.ENTITY_ID,
            SecurityPhysicalPresenceTestResultAttr.ENTITY_ID,
            SecurityBroadcastSessionKeyAttr.ENTITY_ID -> {
                null
            }
            else -> {
                super.findAttributeRead(spapiId)
            }
        }
    }
}
