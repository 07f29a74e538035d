@file:JvmName("ModifierExtensionsKt")

package com.privario.remoteassist.chat.ui.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

/**
 * Flip (mirror) this [Modifier] content horizontally or vertically.
 */
fun Modifier.flip(
    flipHorizontal: Boolean = false,
    flipVertical: Boolean = false,
): Modifier = scale(
    scaleX = if (flipHorizontal) -1F else 1F,
    scaleY = if (flipVertical) -1F else 1F
)
