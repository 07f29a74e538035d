/*
 * Holds chat bubble visibility, pixel size and top-to-screen-bottom distance as an immutable
 * Compose value.
 */
package com.privario.remoteassist.chat.ui.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

@Immutable
data class ChatBubbleData(
    val isVisible: Boolean,
    val bubbleSize: IntSize,
    val topOfBubbleToScreenBottom: Dp
) {
    /**
     * Null while the bubble is hidden, rather than its stored height.
     */
    val height: Int?
        get() = if (!isVisible) null else bubbleSize.height
}
