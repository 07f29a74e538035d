package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Picture in picture for offset x state.
 */
internal object PictureInPictureOffsetXState: () -> MutableState<Float> {
    /**
     * Each call returns a new, independent state starting at a zero offset.
     */
    override fun invoke(): MutableState<Float> {
        return mutableStateOf(0f)
    }
}
