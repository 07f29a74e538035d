/*
 * Holds the stored user details, filled from Atlas user details and serializable by Java
 * serialization and by Gson under the annotated names. The email field is filled from cimUsername.
 */
package com.privario.cds.account

import com.privario.atlas.model.AtlasUserDetails_1_2
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Persisted information about the user. */
class UserInformation(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String,
    @SerializedName("privarioId") val privarioId: String,
    @SerializedName("username") val username: String,
    @SerializedName("displayName") val displayName: String
) : Serializable {
    /** Create UserInformation from [AtlasUserDetails_1_2]. */
    internal constructor(user: AtlasUserDetails_1_2) : this(
        user.id,
        user.cimUsername,
        user.privarioId,
        user.username,
        user.displayName
    )
    /**
     * Java serialization version, the same value as in UserAccountInformation.
     */
    companion object { private const val serialVersionUID = 2L }
}
