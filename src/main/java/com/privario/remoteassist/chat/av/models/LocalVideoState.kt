package com.privario.remoteassist.chat.av.models

import com.privario.remoteassist.chat.model.ControlState

/**
 * The recipient's own camera state in a call. Only ON shows and publishes video; DEACTIVATED is
 * off without the user having turned it off.
 */
enum class LocalVideoState(val showVideo: Boolean, val controlState: ControlState) {
    ON(true, ControlState.ENABLED),
    OFF(false, ControlState.DISABLED),
    DEACTIVATED(false, ControlState.NOT_SUPPORTED)
}
