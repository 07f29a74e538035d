package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Second fixed offset provider for remote session [RemoteSessionFragment].
 */
internal class FixedOffsetProvider2(
    private val offset: IntOffset
): (IntSize) -> IntOffset {
    /**
     * Ignores the measured size, so the returned offset never depends on content dimensions.
     */
    override fun invoke(size: IntSize): IntOffset = offset
}
