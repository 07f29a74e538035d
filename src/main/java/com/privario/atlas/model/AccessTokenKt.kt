/*
 * Header-name constants and Request extensions that return a rebuilt copy carrying a bearer
 * Authorization header or any header.
 */
@file:JvmName("AccessTokenKt")

package com.privario.atlas.model

import okhttp3.Request

const val HEADER_AUTHORIZATION: String = "Authorization"

const val HEADER_USER_AGENT: String = "User-Agent"

fun Request.withAccessToken(accessToken: AccessToken): Request = withHeader(HEADER_AUTHORIZATION) {
    "Bearer ${accessToken.accessToken}"
}

/**
 * header() replaces any existing values for that name, and the lambda runs once while building.
 */
fun Request.withHeader(header: String, value: () -> String): Request = newBuilder()
    .header(header, value())
    .build()
