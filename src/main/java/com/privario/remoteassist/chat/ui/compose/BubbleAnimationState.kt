/*
 * Immutable value grouping the screen rotation with the screen, control panel and bubble sizes for
 * Compose.
 */
package com.privario.remoteassist.chat.ui.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.IntSize
import com.privario.remoteassist.chat.av.RotationDegree

@Immutable
data class BubbleAnimationState(
    val rotation: RotationDegree,
    val screenSize: IntSize,
    val controlPanelSize: IntSize,
    val bubbleSize: IntSize
)
