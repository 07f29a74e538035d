/*
 * Holds the bearer access token, the refresh token, their raw expiry strings and an optional
 * replication token, as Gson maps them from JSON. The expiry getters parse the raw strings on each
 * read and give -1 whenever parsing fails.
 */
package com.privario.atlas.model

import com.privario.atlas.util.Converters
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccessToken : Serializable {

    @SerializedName("access_token")
    val accessToken: String

    @SerializedName("access_token_expiry")
    val accessTokenExpiryRaw: String

    @SerializedName("refresh_token")
    val refreshToken: String

    @SerializedName("refresh_token_expiry")
    val refreshTokenExpiryRaw: String?

    @SerializedName("replication_token")
    val replicationToken: ReplicationToken?

    val accessTokenExpiry: Long
        get() {
            return try {
                // Any exception from parsing becomes -1, so callers must treat negative values as
                // unknown expiry.
                Converters.parseTimestamp(accessTokenExpiryRaw)
            } catch (e: Exception) {
                -1
            }
        }

    val refreshTokenExpiry: Long
        get() {
            return try {
                // When the raw value is null, the assertion throws, the catch handles it, and the
                // getter returns -1.
                Converters.parseTimestamp(refreshTokenExpiryRaw!!)
            } catch (e: Exception) {
                -1
            }
        }

    companion object {
        private const val serialVersionUID = 2L
    }

    /**
     * Builds a token carrying only the access string, with blank expiry and refresh fields and no
     * refresh expiry or replication token.
     */
    constructor(
        accessToken: String
    ) {
        this.accessToken = accessToken
        this.accessTokenExpiryRaw = ""
        this.refreshToken = ""
        this.refreshTokenExpiryRaw = null
        this.replicationToken = null
    }

    constructor(
        accessToken: String,
        accessTokenExpiryRaw: String,
        refreshToken: String,
        refreshTokenExpiryRaw: String?,
        replicationToken: ReplicationToken?
    ) {
        this.accessToken = accessToken
        this.accessTokenExpiryRaw = accessTokenExpiryRaw
        this.refreshToken = refreshToken
        this.refreshTokenExpiryRaw = refreshTokenExpiryRaw
        this.replicationToken = replicationToken
    }

    override fun toString(): String {
        return "AccessToken{" +
                "mAccessToken='" + accessToken + '\''.toString() +
                ", mAccessTokenExpiryRaw='" + accessTokenExpiryRaw + '\''.toString() +
                ", mRefreshToken='" + refreshToken + '\''.toString() +
                ", mRefreshTokenExpiryRaw='" + refreshTokenExpiryRaw + '\''.toString() +
                ", mReplicationToken=" + replicationToken +
                '}'.toString()
    }

}
