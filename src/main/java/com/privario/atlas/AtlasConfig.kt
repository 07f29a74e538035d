/*
 * Holds immutable settings for an Atlas client: server URL, client identifiers, optional
 * basic-auth credentials, storage, timeouts, cache directory and certificate pins.
 */
package com.privario.atlas

import java.io.File
import java.util.concurrent.TimeUnit

data class AtlasConfig(
    val url: String,
    val cdmRefClientId: String,
    val basicAuthParameters: BasicAuthParameters? = null,
    val atlasDao: AtlasDao,
    val enableLogging: Boolean = false,
    val deviceControlTokenRefreshPeriod: Long = TimeUnit.DAYS.toMillis(5),
    val loginHintSuffix: String,
    val certificateCheckPeriod: Long = TimeUnit.DAYS.toMillis(1),
    val connectTimeout: Long = TimeUnit.SECONDS.toMillis(60),
    val readWriteTimeout: Long = TimeUnit.SECONDS.toMillis(60),
    val cacheDirectory: File,
    val userAgent: String? = null,
    val certificateToPin: List<PinningCertificate> = listOf()
) {

    /**
     * Returns a copy with only url changed; the original stays as it is, since every field is val.
     */
    fun mutateUrl(url: String) = this.copy(url = url)

    data class BasicAuthParameters(
        val clientId: String,
        val clientPassword: String
    )

    data class PinningCertificate(
        val distinguishedName: String,
        val publicKey: String
    )
}
