/*
 * Helpers for session controls: isOn counts only ENABLED as on, and toggle swaps a video scale
 * between FIT and FILL.
 */
@file:JvmName("RemoteSessionViewModelKt")

package com.privario.remoteassist.chat.viewmodel

import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.model.ControlState

fun ControlState.isOn() = this == ControlState.ENABLED

fun VideoScaleStyle.toggle(): VideoScaleStyle {
    return when (this) {
        VideoScaleStyle.FIT -> VideoScaleStyle.FILL
        VideoScaleStyle.FILL -> VideoScaleStyle.FIT
    }
}
