package com.privario.remoteassist.chat.context

/**
 * The state of a Remote Assist session as [RemoteAssistContext] creates and stops it.
 */
sealed class SessionState {
    object NoSession : SessionState()
    object Creating : SessionState()
    object Created : SessionState()
    data class Error(val throwable: Throwable) : SessionState()
}
