/*
 * Chooses the Atlas configuration for this app version and pushes its URL into the Atlas client. A
 * BehaviorSubject holds the current config, seeded with the default. configure() publishes a
 * stored or default config and then calls checkRemoteConfig, while processRemoteResponse() stores
 * raw JSON and publishes the entry it resolves. Stored responses are read and written only after a
 * cached one-time migration of a legacy URL preference.
 */
package com.privario.nucleussmart.core.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import androidx.annotation.VisibleForTesting

import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.AtlasConfigurationManager.RemoteConfigResponse
import com.privario.sabretooth.rx.plusAssign
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import kotlin.LazyThreadSafetyMode

class RealAtlasConfigurationManager(
    private val context: Context,
    private val atlas: Atlas,
    defaultAtlasUrl: String,
    private val versionKey: String,
    private val checkRemoteConfig: () -> Unit
) : AtlasConfigurationManager {
    private val gson: Gson = Gson()

    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
    }

    override val defaultAtlasConfig = AtlasConfigurationManager.AtlasConfig(defaultAtlasUrl, false)

    override val atlasConfigObservable: BehaviorSubject<AtlasConfigurationManager.AtlasConfig> = BehaviorSubject.createDefault(defaultAtlasConfig)

    @VisibleForTesting
    @SuppressLint("ApplySharedPref")
    val migrationCompletable = Completable.fromAction {
        val obsoleteUrl = prefs.getString(KEY_ATLAS_URL_OBSOLETE, null)
        if (obsoleteUrl != null) {
            val response = RemoteConfigResponse()
            response[versionKey] = AtlasConfigurationManager.AtlasConfig(atlasUrl = obsoleteUrl)

            prefs.edit()
                .putString(KEY_ATLAS_RESPONSE, gson.toJson(response))
                .remove(KEY_ATLAS_URL_OBSOLETE)
                .commit()
        }
    }
        .subscribeOn(Schedulers.io())
        .cache()

    private val disposables = CompositeDisposable()

    init {
        disposables += migrationCompletable.subscribe() // Ensure run once

        // The default URL is applied at construction; afterwards atlas.config changes only when a
        // published URL differs from the previous one.
        disposables += atlasConfigObservable
            .map { it.atlasUrl }
            .distinctUntilChanged()
            .subscribe(
                { atlas.config = atlas.config.mutateUrl(it) },
                { SLog.e("Unable to fetch configuration", it) }
            )
    }

    @SuppressLint("ApplySharedPref")
    private fun persistConfig(rawResponse: String): Single<RemoteConfigResponse> {
        val responseSingle = Single.fromCallable {
            val response = gson.fromJson(rawResponse, RemoteConfigResponse::class.java)

            prefs.edit()
                .putString(KEY_ATLAS_RESPONSE, rawResponse)
                .commit()

            response
        }

        // Parsing and the commit wait for the migration, so the migration cannot overwrite a
        // freshly saved response.
        return migrationCompletable.andThen(responseSingle)
    }

    private fun checkStorage(): Maybe<AtlasConfigurationManager.AtlasConfig> {
        // Empty when nothing is stored or no key in the chain matches; unparseable JSON raises an
        // error, which checkLocalConfig turns into the default.
        val configMaybe = Maybe.fromCallable<AtlasConfigurationManager.AtlasConfig> {
            prefs.getString(KEY_ATLAS_RESPONSE, null)
                ?.let { gson.fromJson(it, RemoteConfigResponse::class.java) }
                ?.let { retrieveConfig(versionKey, it) }
        }

        return migrationCompletable.andThen(configMaybe)
    }

    private fun checkLocalConfig(): Single<AtlasConfigurationManager.AtlasConfig> {
        return checkStorage()
            .onErrorResumeNext(Maybe.empty())
            .switchIfEmpty(Single.just(defaultAtlasConfig))
    }

    /**
     * Tries key, then drops its last dot-separated segment and retries until a match or no dot
     * remains; e.g. "3.2.1" checks "3.2.1", "3.2", "3", then returns null.
     */
    private fun retrieveConfig(key: String, response: RemoteConfigResponse): AtlasConfigurationManager.AtlasConfig? {
        var next: String? = key
        do {
            requireNotNull(next)

            if (response.containsKey(next)) {
                return response[next].also {
                    SLog.d("BOOTSTRAP: Remote configuration found ($next): $it")
                }
            }

            next = if (next.isEmpty()) {
                null
            } else {
                val index = next.lastIndexOf('.')
                if (index == -1) {
                    null
                } else {
                    next.substring(0, index)
                }
            }
        } while (next != null)

        return null
    }

    override fun configure() {
        disposables += checkLocalConfig()
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                atlasConfigObservable.onNext(it)
                checkRemoteConfig()
            }
            .subscribe({}, {
                SLog.e("Failed to fetch configuration from Atlas.", it)
            })
    }

    /**
     * Derives a payments host from the current URL, e.g. "x-api-y.com" and "x-api.y.com" both
     * become "x-payments.y.com"; a URL with neither pattern is returned unchanged.
     */
    override val atlasPaymentsUrl: String
        get() = atlas.config.url.replace("-api-", "-payments.").replace("-api.", "-payments.")

    /**
     * A parse or write failure is only logged and leaves the published config unchanged.
     */
    override fun processRemoteResponse(response: String) {
        disposables += persistConfig(response)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Falls back to the default when no key in the chain matches, replacing
                    // whatever config was published before.
                    val config = retrieveConfig(versionKey, it) ?: defaultAtlasConfig
                    atlasConfigObservable.onNext(config)
                },
                { SLog.d("BOOTSTRAP: Failed to process response: %s", response) }
            )
    }

    companion object {
        /**
         * SharedPreferences name key
         */
        @VisibleForTesting
        const val PREFERENCES_NAME = "Bootstrap.preferences"
        @VisibleForTesting
        const val KEY_ATLAS_URL_OBSOLETE = "atlas_url"
        @VisibleForTesting
        const val KEY_ATLAS_RESPONSE = "atlas_response"
    }
}
