package com.privario.cds.account

import com.privario.atlas.model.UserDomainRequest_1_0
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * Data holder for requests to the `UserDomain` endpoint.
 *
 * @property identifier the key for identifying requests in local storage
 * @property spRecipientId the SP patient identifier related to the pending action
 * @property userDomainRequest the actual request to be sent to the server
 */
data class DomainUploadData(
    @SerializedName("identifier")
    val identifier: UUID,
    @SerializedName("spRecipientId")
    val spRecipientId: UUID,
    @SerializedName("userDomainRequest")
    val userDomainRequest: UserDomainRequest_1_0
): Serializable {

    /**
     * Instances are stored locally as pending uploads, so this number must change with the fields;
     * otherwise stored requests may fail to load.
     */
    companion object {
        private const val serialVersionUID = 2L
    }
}
