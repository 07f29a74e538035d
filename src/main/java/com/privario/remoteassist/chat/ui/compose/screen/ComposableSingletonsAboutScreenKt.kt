/*
 * Holds a single stored composable lambda that shows AboutScreen and ignores the Dp padding passed
 * to it.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsAboutScreenKt {
    @JvmField
    val `lambda-1`: @Composable (BoxScope.(Dp) -> Unit) = { contentPadding: Dp ->
        AboutScreen()
    }
}
