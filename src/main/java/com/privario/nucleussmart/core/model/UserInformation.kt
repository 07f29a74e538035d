/*
 * Holds a user's identifiers and names as a Gson-mapped, Java-serializable value, built either
 * field by field or from Atlas user details, whose cimUsername fills email.
 */
package com.privario.nucleussmart.core.model

import com.privario.atlas.model.AtlasUserDetails_1_2
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserInformation(
        @SerializedName("id")
        val id: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("privarioId")
        val privarioId: String,
        @SerializedName("username")
        val username: String,
        @SerializedName("displayName")
        val displayName: String) : Serializable {

    companion object {
        /**
         * Fixed version stamp for Java serialization; stored objects written with a different
         * value fail to deserialize into this class.
         */
        private const val serialVersionUID = 2L
    }

    constructor(user: AtlasUserDetails_1_2) : this(user.id,
            user.cimUsername,
            user.privarioId,
            user.username,
            user.displayName)
}
