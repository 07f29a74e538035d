/*
 * Inline wrapper marking an Int as a color resource ID.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.annotation.ColorRes

@JvmInline
value class ColorResource(@ColorRes val value: Int)
