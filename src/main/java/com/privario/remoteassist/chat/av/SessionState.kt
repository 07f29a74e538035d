/*
 * Lifecycle states of a video session. hasSessionActivated treats every state except Ended as
 * active.
 */
package com.privario.remoteassist.chat.av

sealed class SessionState {
    object AwaitingCreation : SessionState()
    object Created : SessionState()
    object Recreated : SessionState()
    object Connected : SessionState()
    object StreamReceived : SessionState()
    object StreamDropped : SessionState()
    object Disconnected : SessionState()
    object Error : SessionState()
    object Ended : SessionState()
}
