package com.privario.sabretooth.util

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.AshaState.StreamingState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.zipSingle
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClient.StreamingState.*
import com.privario.spapi.SpapiManager
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Check the current Asha state for the sides in the [BaseSpapiService].
 * This will query SPAPI to see whether ASHA is currently streaming to the sound processor.
 *
 * @param spapiManager The [SpapiManager]
 * @param osSettingsStateObservable A [OsSettingsStateObservable] to query current os states
 */
fun Single<BaseSpapiService>.getCurrentAshaState(
    osSettingsStateObservable: OsSettingsStateObservable,
    spapiManager: SpapiManager
): Single<BiPair.Nullable<AshaState>> =
    flatMap { spapiService ->
        Single.merge(spapiService.usableConnectors.map { connector ->
            connector.client.flatMap { client ->
                client.supportsStreaming.map { connector.locus to it }
            }
        })
            .toList()
    }.flatMap { locusSupportStreamingPairs ->
        spapiManager.hasHearingAidProfile.flatMap { hasHearingAidProfile ->
            when (locusSupportStreamingPairs.size) {
                // With a single usable connector only that side is filled in; the other side of
                // the pair stays null.
                1 -> {
                    val (locus, supportsStreaming) = locusSupportStreamingPairs.first()
                    getAshaState(
                        osSettingsStateObservable,
                        supportsStreaming,
                        hasHearingAidProfile,
                        locus
                    ).map { BiPair.Nullable<AshaState>().apply { set(locus, it) } }
                }
                // Each side is looked up by its own locus, so the result keeps left and right in
                // place regardless of the order the merged queries completed in.
                2 -> Locus.map {
                    // first() throws if two entries share a locus, which the size check alone does
                    // not exclude.
                    locusSupportStreamingPairs.first { (locus) -> locus == it }.second.let { supportsStreaming ->
                        getAshaState(
                            osSettingsStateObservable,
                            supportsStreaming,
                            hasHearingAidProfile,
                            it
                        )
                    }
                }.zipSingle().map { it.toNullable() }
                else -> Single.just(BiPair.Nullable<AshaState>())
            }
        }
    }

/**
 * Check the current Asha state for the [Locus]. This returns one of the "incompatible" states
 * if the OS or the firmware does not support streaming, otherwise the streaming state reported
 * by the sound processor.
 */
fun Single<BaseSpapiService>.getAshaState(
    osSettingsStateObservable: OsSettingsStateObservable,
    supportsStreaming: Boolean,
    hasHearingAidProfile: Boolean,
    locus: Locus
): Single<AshaState> = flatMap { spapiService ->
    val connector = spapiService.connectors[locus]
    // An empty result means neither the OS nor the firmware rules out streaming, so the live
    // streaming state is queried instead.
    getIncompatibleState(supportsStreaming, hasHearingAidProfile, connector.isSynced)
        .switchIfEmpty(getCompatibleStreamingState(osSettingsStateObservable, locus))
}

/**
 * Assumes incompatibility has already been ruled out by the caller.
 */
fun Single<BaseSpapiService>.getCompatibleStreamingState(
    osSettingsStateObservable: OsSettingsStateObservable,
    locus: Locus
): Single<AshaState> = flatMap { spapiService ->
    val connector = spapiService.connectors[locus]
    when {
        // An unsynced side is reported as disconnected without asking its client.
        !connector.isSynced -> Single.just(StreamingState.SpDisconnected)
        else -> connector.client.getStreamingState(osSettingsStateObservable)
    }
}

// True if any side is actively streaming
private fun BiPair.Nullable<AshaState>.getCanSystemSoundsDistortSound() =
    any { state -> state is StreamingState.Active }

/**
 * Returns empty when streaming is possible, so callers can chain a fallback with switchIfEmpty.
 */
fun getIncompatibleState(
    supportsStreaming: Boolean,
    hasHearingAidProfile: Boolean,
    isSynced: Boolean
): Maybe<AshaState> = when {
    // Checked first so that a missing hearing aid profile combined with unsupported firmware on a
    // synced side reports both causes instead of only the OS.
    !hasHearingAidProfile && !supportsStreaming && isSynced -> Maybe.just(AshaState.Incompatible.IncompatibleOsAndFirmware)
    // Without the profile the OS cannot stream at all, so this applies whether or not the side is
    // synced or its firmware supports streaming.
    !hasHearingAidProfile -> Maybe.just(AshaState.Incompatible.IncompatibleOs)
    // Firmware support is only judged for a synced side; an unsynced side falls through to the
    // compatible path, which reports it as disconnected.
    !supportsStreaming && isSynced -> Maybe.just(AshaState.Incompatible.IncompatibleFirmware)
    else -> Maybe.empty()
}

/**
 * Get the current streaming state from SPAPI. This will effectively just bridge the
 * SPAPI enumerators to our [StreamingState] enumerators.
 */
private fun Single<SpapiClient>.getStreamingState(
    osSettingsStateObservable: OsSettingsStateObservable
): Single<StreamingState> = flatMap { it.streamingState }
    .flatMap { state -> osSettingsStateObservable.streamingStateFor(state) }

/**
 * Any SPAPI value not listed here maps to Unknown rather than failing.
 */
private fun OsSettingsStateObservable.streamingStateFor(state: SpapiClient.StreamingState): Single<StreamingState> = when (state) {
    STREAMING_STATE_NOT_SET_UP -> Single.just(StreamingState.NotSetUp)
    STREAMING_STATE_BONDED_AND_NOT_SET_UP -> Single.just(StreamingState.BondedAndNotSetUp)
    STREAMING_STATE_SET_UP_AND_DISABLED -> Single.just(StreamingState.Inactive)
    // Set up and enabled only means streaming is possible, so the OS is asked whether hearing aid
    // audio is flowing right now; only its first emission is taken, and the Single errors if the
    // stream completes empty.
    STREAMING_STATE_SET_UP_AND_ENABLED -> observeHearingAidStreamingState()
        .firstOrError()
        .map { isHearingAidStreaming ->
            when {
                isHearingAidStreaming -> StreamingState.Active
                else -> StreamingState.NotStreamingToSp
            }
        }
    else -> Single.just(StreamingState.Unknown)
}

/**
 * Determines whether system sounds need to be disabled by the client, which is the case while any
 * system sound is enabled and any side is actively streaming.
 *
 * @param osSettingsStateObservable A [OsSettingsStateObservable] to query current os states
 * @return Boolean flag that indicates whether system sounds need to be disabled.
 */
fun Single<BaseSpapiService>.observeSystemSoundsDisableRequired(
    osSettingsStateObservable: OsSettingsStateObservable,
    spapiManager: SpapiManager
): Observable<Boolean> =
    // Re-evaluated whenever a sync state or the system sounds setting changes
    Observable.combineLatest(
        flatMapObservable { spapiService ->
            Observable.combineLatest(spapiService.usableConnectors.map { connector -> connector.syncState }) { Unit }
        },
        osSettingsStateObservable.observeSystemSoundsEnabled().map { it.isNotEmpty() },
        BiFunction<Unit, Boolean, Boolean> { _, isAnySystemSoundsEnabled -> isAnySystemSoundsEnabled }
    )
        .switchMapSingle { isAnySystemSoundsEnabled ->
            getCurrentAshaState(osSettingsStateObservable, spapiManager).map { ashaState ->
                isAnySystemSoundsEnabled && ashaState.getCanSystemSoundsDistortSound()
            }
        }
