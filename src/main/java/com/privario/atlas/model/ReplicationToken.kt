/*
 * Replication session data carried inside an AccessToken: cookie name, session id and user name,
 * mapped from JSON by Gson.
 */
package com.privario.atlas.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReplicationToken(
    @SerializedName("cookie_name")
    val cookieName: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("user_name")
    val userName: String
) : Serializable {

    companion object {
        private const val serialVersionUID = 2L
    }

    /**
     * Prints all three fields, quoted.
     */
    override fun toString(): String {
        return "ReplicationToken{" +
                " cookieName='$cookieName'" +
                ", sessionId='$sessionId'" +
                ", userName='$userName'" +
                " }"
    }
}
