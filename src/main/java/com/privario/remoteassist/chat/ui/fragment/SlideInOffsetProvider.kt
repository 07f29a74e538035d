package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Fixed slide-in offset provider for remote session [RemoteSessionFragment].
 */
internal class SlideInOffsetProvider(
    private val offset: IntOffset
): (IntSize) -> IntOffset {
    /**
     * Ignores the measured size, so the returned offset never depends on content dimensions.
     */
    override fun invoke(size: IntSize): IntOffset = offset
}
