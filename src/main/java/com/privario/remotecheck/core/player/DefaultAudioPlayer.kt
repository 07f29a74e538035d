/*
 * Plays media through ExoPlayer, with one player per subscription to play, and routes per-side
 * signal gain to synced sound processor connectors. Two pieces of state are shared: outputVolume
 * and the set of live players. setVolume stores the new level and pushes it to every player in the
 * set, while play reads it when a new player is built. Player creation, volume changes and release
 * are all scheduled on the main thread. A subscriber sees STARTED, then a COMPLETED/STARTED pair
 * for each source change, then a final COMPLETED before completion.
 */
package com.privario.remotecheck.core.player

import android.content.Context
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.utils.updateSignalGain
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class DefaultAudioPlayer(
    private val appContext: Context,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : AudioPlayer, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * Volatile because the volume Single reads it on whatever thread subscribes, while setVolume
     * writes it on the main thread.
     */
    @Volatile
    private var outputVolume: DecibelsSPL = DecibelsSPL.ZERO

    /**
     * Holds each player from its creation in play until its cancellable releases it.
     */
    private var players = mutableSetOf<SimpleExoPlayer>()

    /**
     * Linear gain of outputVolume relative to DecibelsSPL.PLAYER_MAX, as the float that
     * ExoPlayer's volume takes.
     */
    private val playerVolume
        get() = outputVolume.linearGain(DecibelsSPL.PLAYER_MAX).toFloat()

    private fun createPlayer(context: Context, mediaSource: MediaSource): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context).build()
            .apply {
                playWhenReady = true
                // Prepares without resetting position or state, and playWhenReady starts playback
                // as soon as it is ready.
                prepare(mediaSource, false, false)
            }

    /**
     * Reads outputVolume at subscription time, not when the property is accessed.
     */
    override val volume: Single<DecibelsSPL>
        get() = Single.fromCallable { outputVolume }

    @Suppress("Detekt.ComplexMethod")
    override fun play(mediaInfo: MediaInfo): Observable<PlaybackEvent> {
        return Observable.create<PlaybackEvent> {
            // Lets onStarted drop its event once the cancellable has run.
            val isDisposed = AtomicBoolean(false)
            var player: SimpleExoPlayer? = null
            player = createPlayer(appContext, mediaInfo.mediaSource).apply {
                // Registered first so a setVolume call made during playback reaches this player.
                players.add(this)

                setAudioAttributes(
                    AudioAttributes.Builder()
                        // 3: capture of the played audio is not allowed
                        .setAllowedCapturePolicy(3)
                        .build(),
                    false
                )

                // A new player starts at the current output level.
                this.volume = playerVolume

                // Latest source index, so onEnded can report which source finished; it starts at
                // 0.
                val currentMediaSourceIndex = AtomicInteger(0)

                addListener(
                    DefaultPlayerListener(
                        this,
                        onStarted = {
                            if (!isDisposed.get()) {
                                // The first start is always reported as index 0. When the source
                                // changes to 2, a COMPLETED event for 1 is emitted, followed by
                                // STARTED for 2.
                                it.onNext(
                                    PlaybackEvent(
                                        index = 0,
                                        mediaInfo = mediaInfo,
                                        duration = duration.toInt(),
                                        state = PlaybackState.STARTED
                                    )
                                )
                            }
                        },
                        onSourceChanged = { index ->
                            currentMediaSourceIndex.set(index)
                            it.onNext(
                                PlaybackEvent(
                                    index = index - 1,
                                    mediaInfo = mediaInfo,
                                    duration = duration.toInt(),
                                    state = PlaybackState.COMPLETED
                                )
                            )
                            it.onNext(
                                PlaybackEvent(
                                    index = index,
                                    mediaInfo = mediaInfo,
                                    duration = duration.toInt(),
                                    state = PlaybackState.STARTED
                                )
                            )
                        },
                        onEnded = {
                            it.onNext(
                                PlaybackEvent(
                                    index = currentMediaSourceIndex.get(),
                                    mediaInfo = mediaInfo,
                                    duration = duration.toInt(),
                                    state = PlaybackState.COMPLETED
                                )
                            )
                            it.onComplete()
                        }
                    )
                )

                // REPEAT_MODE_ALL repeats every source in order.
                if (mediaInfo.isLooping) {
                    repeatMode = Player.REPEAT_MODE_ALL
                }
            }

            // RxJava runs this on dispose and also after onComplete, so a player that finishes
            // playing is released as well.
            it.setCancellable {
                // Release the audio player on the main thread
                AndroidSchedulers.mainThread().scheduleDirect {
                    // Removed before release so that setVolume never sets the volume of a released
                    // player.
                    players.remove(player)
                    isDisposed.set(true)

                    player?.apply {
                        // Muted before stop so that playback goes silent at once.
                        volume = 0f
                        stop()
                        release()
                    }
                    // Drop the reference to the released player
                    player = null
                }
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Waits for a connected service, then builds one update per connector side. A side gets no
     * update when it has no volume or its connector is not synced. Completable.concat runs the
     * updates one after another.
     */
    override fun setSignalGain(volume: BiPair.Nullable<DecibelsSPL>): Completable =
        spapiConnected(service)
            .flatMapCompletable { service ->
                Completable.concat(
                    service.connectors.mapToNullablePair { connector ->
                        volume[connector.locus]
                            ?.takeIf { connector.isSynced && volume[connector.locus] != null }
                            ?.let { sideVolume ->
                                val formattedVolume = sideVolume.signalGain(DecibelsSPL.SIGNAL_GAIN_MAX).toInt()
                                // The gain is sideVolume scaled against SIGNAL_GAIN_MAX and
                                // truncated to an Int, and it is logged only when concat
                                // subscribes to that side.
                                connector.updateSignalGain(formattedVolume)
                                    .doOnSubscribe {
                                        SLog.i(
                                            "Updating signal gain to AudiometrySignalGain: %s for side %d",
                                            connector.locus,
                                            formattedVolume
                                        )
                                    }
                            }
                    }
                )
            }

    /**
     * Runs on the main thread, where the players set is changed.
     */
    override fun setVolume(volume: DecibelsSPL): Completable =
        Completable.fromAction {
            // Stored first so that players created later start at this level.
            outputVolume = volume
            // Computed once and applied to every live player.
            val level = playerVolume
            SLog.i("Updating player volume to %.2f", level)
            players.forEach {
                it.volume = level
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
}
