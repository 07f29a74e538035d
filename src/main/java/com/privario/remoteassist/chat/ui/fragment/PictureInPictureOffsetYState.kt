package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Picture in picture offset for Y state.
 */
internal object PictureInPictureOffsetYState: () -> MutableState<Float> {
    /**
     * Each call returns a new, independent state starting at a zero offset.
     */
    override fun invoke(): MutableState<Float> {
        return mutableStateOf(0f)
    }
}
