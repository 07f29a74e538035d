/*
 * Adds a check telling whether a session is still in play. Every state counts as activated except
 * Ended, including AwaitingCreation, Disconnected and Error.
 */
@file:JvmName("VideoSessionManagerKt")

package com.privario.remoteassist.chat.av

val SessionState.hasSessionActivated: Boolean
    get() {
        // Because this when is exhaustive, a new SessionState subclass will not compile until it
        // is classified here.
        return when(this) {
            SessionState.AwaitingCreation -> true
            SessionState.Created -> true
            SessionState.Recreated -> true
            SessionState.Connected -> true
            SessionState.StreamReceived -> true
            SessionState.StreamDropped -> true
            SessionState.Disconnected -> true
            SessionState.Error -> true
            SessionState.Ended -> false
        }
    }
