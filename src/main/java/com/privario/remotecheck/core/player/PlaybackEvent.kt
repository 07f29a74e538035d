/*
 * Describes one playback milestone with its index, media, duration and state.
 */
package com.privario.remotecheck.core.player

data class PlaybackEvent(val index: Int, val mediaInfo: MediaInfo, val duration: Int, val state: PlaybackState)
