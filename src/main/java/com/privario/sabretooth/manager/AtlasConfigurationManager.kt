/*
 * Declares how the Atlas configuration is supplied (a default, a stream of updates, a payments
 * URL, and handling of a remote response string) together with the Gson-mapped AtlasConfig and a
 * string-keyed map of them.
 */
package com.privario.sabretooth.manager

import com.google.gson.annotations.SerializedName
import io.reactivex.Observable

interface AtlasConfigurationManager {

    val defaultAtlasConfig: AtlasConfig

    val atlasConfigObservable: Observable<AtlasConfig>

    val atlasPaymentsUrl: String

    fun configure()

    fun processRemoteResponse(response: String)

    data class AtlasConfig(
        @SerializedName("atlas_url")
        val atlasUrl: String,
        @SerializedName("obsolete")
        private val obsolete: Boolean? = null
    ) {

        // A missing or null obsolete field reads as false.
        val isObsolete: Boolean
            get() = obsolete ?: false
    }

    class RemoteConfigResponse : HashMap<String, AtlasConfig>()
}
