/*
 * Wraps a drawable resource id in an inline value class so it stays typed without boxing.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.annotation.DrawableRes

@JvmInline
value class DrawableResource(@DrawableRes public val value: Int)
