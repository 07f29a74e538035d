/*
 * Turns ExoPlayer callbacks into start, source-change and end notifications. The first READY state
 * reports a start and the first ENDED state an end; nothing here clears those flags, so each fires
 * at most once per listener. Discontinuities report a new window index only when it changes.
 */
package com.privario.remotecheck.core.player

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

internal class DefaultPlayerListener(
    private val player: SimpleExoPlayer,
    private val onStarted: () -> Unit,
    private val onSourceChanged: (Int) -> Unit,
    private val onEnded: () -> Unit
) : Player.Listener {
    private var currentIndex: Int = 0
    private var isStartedCalled: Boolean = false
    private var isEndCalled: Boolean = false

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                if (!isStartedCalled) {
                    currentIndex = 0
                    onStarted.invoke()
                    isStartedCalled = true
                }
            }
            Player.STATE_ENDED -> {
                if (!isEndCalled) {
                    onEnded.invoke()
                    isEndCalled = true
                }
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        val newIndex = player.currentWindowIndex
        // A move from window 0 to window 1 reports 1 once, while a jump within the same window
        // reports nothing.
        if (newIndex != currentIndex) {
            currentIndex = newIndex
            onSourceChanged(currentIndex)
        }
    }
}
