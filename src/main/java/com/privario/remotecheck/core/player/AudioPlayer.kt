package com.privario.remotecheck.core.player

import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.sabretooth.model.BiPair
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Interface for a simple audio playback service. This playback service can take an audio source
 * and de-multiplex it onto the appropriate signal lines of the sound processor, as determined by
 * the current signal gain. For this interface, both the volume and the signal gain can be adjusted
 * during playback to allow for left/right separation and fade-in/fade-out effects during playback.
 */
interface AudioPlayer {

    /**
     * Emits the current volume of this player.
     */
    val volume: Single<DecibelsSPL>

    /**
     * Play the given media. Events and errors are posted to the returned observable.
     *
     * @return An [Observable] that lets you know when this `audio file` is playing or
     * when it finished playing. If the playback finishes the last event will contain
     * [PlaybackState.COMPLETED] and then [Observable.onComplete] is called
     */
    fun play(mediaInfo: MediaInfo): Observable<PlaybackEvent>

    /**
     * Set the signal gain of the currently playing app so that the music can be routed to different
     * sound processor signal lines.
     *
     * @param volume The new signal gain baseline per side; sides without a value are left unchanged.
     *
     * @see DecibelsSPL.SIGNAL_GAIN_MAX
     */
    fun setSignalGain(volume: BiPair.Nullable<DecibelsSPL>): Completable

    /**
     * Set the overall output volume of the player. This value can be used for fade-in and
     * fade-out when used correctly in conjunction with the signal gain.
     *
     * @param volume The new player output volume.
     * @return [Completable] Emitting `complete` when succeeded or `error` when failed.
     *
     * @see [AudioPlayer.volume]
     */
    fun setVolume(volume: DecibelsSPL): Completable
}
