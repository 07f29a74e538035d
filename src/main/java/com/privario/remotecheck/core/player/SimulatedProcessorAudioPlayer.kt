/*
 * Adapts a DefaultAudioPlayer to the AudioPlayer interface by passing volume reads, playback and
 * plain volume changes straight through. Only signal gain differs, because its per-side value
 * collapses into a single player volume.
 */
package com.privario.remotecheck.core.player

import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.sabretooth.model.BiPair

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class SimulatedProcessorAudioPlayer constructor(
    private val player: DefaultAudioPlayer
) : AudioPlayer {
    override val volume: Single<DecibelsSPL>
        get() = player.volume

    override fun play(mediaInfo: MediaInfo): Observable<PlaybackEvent> {
        return player.play(mediaInfo)
    }

    // Plays at the loudest of the given sides, or at zero when none is set
    override fun setSignalGain(volume: BiPair.Nullable<DecibelsSPL>): Completable {
        // Sides are ranked by linear gain relative to PLAYER_MAX, and the winning side's own
        // decibel value is what gets passed on.
        return player.setVolume(
            volume.maxByOrNull { it.linearGain(DecibelsSPL.PLAYER_MAX) } ?: DecibelsSPL.ZERO
        )
    }

    override fun setVolume(volume: DecibelsSPL): Completable {
        return player.setVolume(volume)
    }
}
