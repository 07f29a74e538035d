package com.privario.cds.account

import com.privario.cdm.CDMRelationshipRole
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data model for storing information about an Atlas Account relationship
 *
 * @property recipient The recipient, if any
 * @property relationshipRole The relationship role of the [recipient] to the user
 */
data class AccountUpliftInformation(
    @SerializedName("recipient")
    val recipient: Person?,
    @SerializedName("relationshipRole")
    val relationshipRole: CDMRelationshipRole?
): Serializable {

    /**
     * This number must change whenever the serialized fields change, or stored objects stop
     * deserializing.
     */
    companion object {
        private const val serialVersionUID = 2L
    }
}
