/*
 * Derives the hearing-aid streaming state for each sound processor side from an SpapiService, and
 * turns it into a stream saying whether touch sounds must be turned off. getAshaState first checks
 * OS and firmware compatibility. Only when that check yields nothing does it ask the connector's
 * client for its streaming state, and enabled streaming is then checked against the OS hearing-aid
 * output setting. getCurrentState runs this for each usable connector and collects the results
 * into a BiPair keyed by Locus. observeTouchSoundsDisableRequired reruns that query whenever a
 * sync state or the touch sound setting changes.
 */
package com.privario.nucleussmart.core.util

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.nucleussmart.core.model.AshaState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.zipSingle
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiManager
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 *  ASHA - Hearing Aid Streaming
 */


fun Single<SpapiService>.getAshaState(
    osSettingsStateObservable: OsSettingsStateObservable,
    isStreamingSupported: Boolean,
    hasHearingAidProfile: Boolean,
    locus: Locus
): Single<AshaState> =
    flatMap { spapiService ->
        val isSynced = spapiService.connectors[locus].isSynced
        // The compatible path runs only when getIncompatibleState completes empty; it is built on
        // the receiver Single, so that Single is subscribed a second time inside this flatMap.
        getIncompatibleState(isStreamingSupported, hasHearingAidProfile, isSynced)
            .switchIfEmpty(
                getCompatibleStreamingState(osSettingsStateObservable, locus)
            )
    }


/**
 * Emits the incompatibility of the OS and/or the sound processor firmware with streaming,
 * or completes empty when neither is incompatible.
 */
fun getIncompatibleState(
    isStreamingSupported: Boolean,
    hasHearingAidProfile: Boolean,
    isSynced: Boolean
): Maybe<AshaState> =
    (when {
        // Firmware is blamed together with the OS only when the processor is synced; no profile,
        // unsupported and not synced falls to the next branch and gives IncompatibleOs.
        !hasHearingAidProfile && !isStreamingSupported && isSynced -> AshaState.Incompatible.IncompatibleOsAndFirmware //   OS not okay // Sp not compatible
        !hasHearingAidProfile -> AshaState.Incompatible.IncompatibleOs  // OS not okay,
        // With the profile present, a supported or unsynced processor yields empty, so the
        // streaming query runs and reports SpDisconnected for the unsynced case.
        isStreamingSupported || !isSynced -> null
        else -> AshaState.Incompatible.IncompatibleFirmware // Sp not compatible
    })
        ?.let { Maybe.just(it) }
        ?: Maybe.empty()


fun Single<SpapiService>.getCompatibleStreamingState(
    osSettingsStateObservable: OsSettingsStateObservable,
    locus: Locus
): Single<AshaState> =
    flatMap { spapiService ->
        val connector = spapiService.connectors[locus]
        when {
            // An unsynced connector short-circuits here without subscribing to its client.
            !connector.isSynced -> Single.just(
                AshaState.StreamingState.SpDisconnected
            )
            else -> connector.client.getStreamingState(osSettingsStateObservable)
        }
    }

/**
 * Reads the processor's own streaming setup and consults the OS only in the enabled case, taking
 * the first emission of observeHearingAidStreamingState; firstOrError fails if that observable
 * completes without emitting.
 */
private fun Single<SpapiClient>.getStreamingState(osSettingsStateObservable: OsSettingsStateObservable): Single<AshaState.StreamingState> = flatMap { client -> client.streamingState }
    .flatMap { streamingState ->
        when (streamingState) {
            SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP -> Single.just(AshaState.StreamingState.NotSetup)
            SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_DISABLED -> Single.just(AshaState.StreamingState.Inactive)
            // Being set up and enabled on the processor is not enough: if the OS reports no
            // hearing-aid streaming, the result is NotStreamingToSp instead of Active.
            SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED ->
                osSettingsStateObservable.observeHearingAidStreamingState().firstOrError().map { isStreamingToHearingAid ->
                    if (isStreamingToHearingAid) {
                        AshaState.StreamingState.Active
                    } else {
                        AshaState.StreamingState.NotStreamingToSp
                    }
                }
            else -> Single.just(AshaState.StreamingState.Unknown)
        }
    }


/**
 * True when either side is Active; Inactive, NotSetup or NotStreamingToSp on both sides give
 * false.
 */
private fun BiPair.Nullable<AshaState>.getCanTouchSoundsDistortSound(): Boolean {
    return this.any { it is AshaState.StreamingState.Active }
}


/**
 * Builds one AshaState per usable connector, keyed by locus; with zero or more than two usable
 * connectors it emits an empty pair, so touch sounds are never reported as distorting.
 */
@SuppressWarnings("ReturnCount")
private fun Single<SpapiService>.getCurrentState(
    osSettingsStateObservable: OsSettingsStateObservable,
    spapiManager: SpapiManager
): Single<BiPair.Nullable<AshaState>> {
    // Support flags for all usable connectors are merged, so the list follows completion order
    // rather than connector order, which is why entries are later matched by locus.
    val connectorsStreamingSupport = this.flatMap { spapiService ->
        spapiService.usableConnectors.map { connector ->
            connector.client
                .flatMap { client -> client.isSupportsStreaming.map { connector.locus to it } }
        }.let { Single.merge(it).toList() }
    }
    return connectorsStreamingSupport.flatMap { streamingSupports ->
        spapiManager.hasHearingAidProfile.flatMap { hasHearingAidProfile ->
            when {
                streamingSupports.size == 1 -> {
                    // With a single connector, only its locus is filled and the other side of the
                    // pair stays null.
                    val (locus, isStreamingSupported) = streamingSupports.first()
                    getAshaState(
                        osSettingsStateObservable,
                        isStreamingSupported,
                        hasHearingAidProfile,
                        locus
                    ).map { BiPair.Nullable<AshaState>().also { bp -> bp[locus] = it } }
                }

                // For two connectors, each Locus value is matched to its support entry by
                // reference equality, both states are zipped, and the result is converted to the
                // nullable pair.
                streamingSupports.size == 2 -> {
                    zipSingle(
                        Locus.map { locus ->
                            val isStreamingSupported =
                                streamingSupports.first { (support) -> support === locus }.second
                            getAshaState(
                                osSettingsStateObservable,
                                isStreamingSupported,
                                hasHearingAidProfile,
                                locus
                            )
                        }
                    ).map { it.toNullable() }
                }


                else -> Single.just(BiPair.Nullable())
            }
        }
    }
}

/**
 * Emits whether touch sounds are enabled while hearing aid streaming is active on a processor,
 * re-evaluated on every sync state or touch sound setting change.
 */
fun Single<SpapiService>.observeTouchSoundsDisableRequired(
    osSettingsStateObservable: OsSettingsStateObservable,
    spapiManager: SpapiManager
): Observable<Boolean> {
    // combineLatest with a Unit combiner first emits once every connector has reported a sync
    // state and then on each later change; only the timing is used, not the values.
    val syncStateTrigger = flatMapObservable {
        it.usableConnectors.map { connector -> connector.syncState }
            .let { sources ->
                Observable.combineLatest(
                    sources,
                ) {}
            }
    }
    // Each trigger re-queries the full streaming state; results stay in trigger order because
    // concatMapSingle runs overlapping queries one at a time.
    return Observable.combineLatest(
        syncStateTrigger,
        osSettingsStateObservable.observeTouchSoundEnabled()
    ) { _, touchSoundsEnabled ->
        touchSoundsEnabled
    }.concatMapSingle { isTouchSoundsEnabled ->
        getCurrentState(osSettingsStateObservable, spapiManager).map { currentState: BiPair.Nullable<AshaState> ->
            isTouchSoundsEnabled && currentState.getCanTouchSoundsDistortSound()
        }
    }
}
