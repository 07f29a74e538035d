/*
 * Retrofit endpoint that asks Atlas for a redirect URL to a given target in a given language,
 * returned as one string.
 */
package com.privario.atlas

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AtlasRedirectEndpoint {

    @GET("/5/auth/redirect/{target}")
    fun getRedirectUrl(
        @Path("target") target: String,
        @Query("lang") lang: String
    ) : Single<String>

    companion object {
        const val ACCOUNT_DETAILS_TARGET = "a71a51d5-0003-8102-8002-00000000000b"
    }
}
