package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * First fixed offset provider for remote session [RemoteSessionFragment].
 */
internal class FixedOffsetProvider1(
    private val offset: IntOffset
): (IntSize) -> IntOffset {
    /**
     * Ignores the measured size, so the returned offset never depends on content dimensions.
     */
    override fun invoke(size: IntSize): IntOffset = offset
}
