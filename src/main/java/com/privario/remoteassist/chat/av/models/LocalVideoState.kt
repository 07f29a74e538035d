package com.privario.remoteassist.chat.av.models

/**
 * The recipient's own camera state in a call. Only ON shows and publishes video; DEACTIVATED is
 * off without the user having turned it off.
 */
enum class LocalVideoState(val showVideo: Boolean) {
    ON(true),
    OFF(false),
    DEACTIVATED(false)
}
