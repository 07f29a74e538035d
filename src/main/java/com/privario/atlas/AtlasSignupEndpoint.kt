/*
 * Retrofit endpoint that fetches the signup URL for a language as a string.
 */
package com.privario.atlas

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface AtlasSignupEndpoint {

    @GET("/5/auth/signup")
    fun getSignupUrl(@Query("lang") lang: String) : Single<String>
}
