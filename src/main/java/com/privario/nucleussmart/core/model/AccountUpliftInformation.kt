/*
 * Java-serializable value holding the recipient and relationship role for account uplift, with
 * Gson names; either field may be null.
 */
package com.privario.nucleussmart.core.model

import com.privario.cdm.CDMRelationshipRole
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Associated CI recipient and relationship information for account uplift
 */
data class AccountUpliftInformation(
        @SerializedName("recipient") val recipient: Person?,
        @SerializedName("relationshipRole") val relationshipRole: CDMRelationshipRole?
) : Serializable {

    companion object {
        /**
         * Fixed stream version that serialized instances must match.
         */
        private const val serialVersionUID = 2L
    }
}
