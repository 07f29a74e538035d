/*
 * Wraps a raw message map and, on every property read, turns its "_id" and "sentDateTime" strings
 * into a typed identifier and date-time.
 */
package com.privario.remotecounselling.utils

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckMessage
import com.privario.cdm.CDMReferenceToOwnedEntity

class MessageData(private val data: Map<String, *>) {
    /**
     * The cast fails when read if the entry is absent or not a String.
     */
    private val idString: String
        get() = data["_id"] as String
    private val timeString: String
        get() = data["sentDateTime"] as String

    val ownedId: CDMOwnedIdentifier<CDMRecipientCheckMessage>
        get() = CDMOwnedIdentifier(CDMReferenceToOwnedEntity(idString))

    val time: CDMDateTime
        get() = CDMDateTime(timeString)
}
