package com.privario.account

import com.privario.atlas.AtlasDao
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.AtlasAuthToken_1_3
import com.privario.atlas.model.ReplicationToken
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Maybe

fun AtlasDao.clearAccessToken(): Completable {
    return clearValue("access_token")
}

/**
 * Builds the token from a fresh auth response. The refresh token, its expiry and the replication
 * token fall back to this token's values when the response leaves them null, so a refresh without
 * them keeps the old ones.
 */
fun AccessToken.createNew(atlasAuthToken: AtlasAuthToken_1_3): AccessToken {
    return AccessToken(
        atlasAuthToken.accessToken,
        atlasAuthToken.accessTokenExpiry,
        atlasAuthToken.refreshToken ?: this.refreshToken,
        atlasAuthToken.refreshTokenExpiry ?: this.refreshTokenExpiryRaw,
        atlasAuthToken.replicationToken?.run {
            ReplicationToken(
                cookieName,
                sessionId,
                userName
            )
        } ?: this.replicationToken
    )
}

/**
 * Reads the bytes stored under "access_token" and parses them as JSON with the platform default
 * charset. Completes empty when nothing is stored.
 */
fun AtlasDao.retrieveAccessToken(gson: Gson): Maybe<AccessToken> {
    return getValue("access_token")
        .map { bytes -> String(bytes).run { gson.fromJson(this, AccessToken::class.java) } }
}

/**
 * Serialises the token to JSON and stores it under the same "access_token" key that
 * retrieveAccessToken and clearAccessToken use.
 */
fun AtlasDao.storeAccessToken(gson: Gson, accessToken: AccessToken): Completable {
    return accessToken
        .run { gson.toJson(this) }
        .run { setValue("access_token", this.toByteArray()) }
}
