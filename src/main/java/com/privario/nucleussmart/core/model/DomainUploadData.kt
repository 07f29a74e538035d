package com.privario.nucleussmart.core.model

import com.privario.atlas.model.UserDomainRequest_1_0
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * Upload Domain Data to Atlas.
 */
data class DomainUploadData(

    /**
     * Unique id used to identify this entry
     */
    @SerializedName("identifier")
    val identifier: UUID,

    /**
     * Unique id used to identify this recipient.
     */
    @SerializedName("spRecipientId")
    val spRecipientId: UUID,

    @SerializedName("userDomainRequest")
    val userDomainRequest: UserDomainRequest_1_0
) : Serializable {

    /**
     * Bumping serialVersionUID makes previously serialized instances fail to deserialize, so
     * change it only when the serialized shape changes incompatibly.
     */
    companion object {

        /**
         * Version for serialization
         */
        @Suppress("Unused")
        private const val serialVersionUID = 2L
    }
}
