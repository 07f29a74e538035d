/*
 * Gives a ripple theme that always draws white, with all four alpha values taken from one number
 * chosen by API level: 0.5 before Android P and 1 from P on.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.privario.sabretooth.ui.compose.util

import android.os.Build
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
object WhiteRippleTheme : RippleTheme {

    @Composable
    override fun defaultColor(): Color {
        return Color.White
    }

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        return alpha
    }

    private val ALPHA: Float = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        0.5F
    } else {
        1F
    }

    /**
     * ALPHA is declared above this line, so it is already set when this line runs; if the two were
     * swapped, all four values would read 0.
     */
    private val alpha: RippleAlpha = RippleAlpha(ALPHA, ALPHA, ALPHA, ALPHA)
}
