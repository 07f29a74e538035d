package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Picture in picture to check if it is touched.
 */
internal object PictureInPictureTouchedState: () -> MutableState<Boolean> {
    /**
     * Each call returns a new, independent state starting as not touched.
     */
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
