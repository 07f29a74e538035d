/*
 * Names the two milestones a playback event can report: start and completion.
 */
package com.privario.remotecheck.core.player

enum class PlaybackState {
    STARTED,
    COMPLETED
}
