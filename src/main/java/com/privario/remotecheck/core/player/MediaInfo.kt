/*
 * Bundles a media source with a looping flag that defaults to false.
 */
package com.privario.remotecheck.core.player

import com.google.android.exoplayer2.source.MediaSource

data class MediaInfo(val mediaSource: MediaSource, val isLooping: Boolean = false)
