/*
 * Maps animation progress onto the raised-cosine curve 0.5 + cos(π·x^factor)/2. The fade-in
 * direction evaluates the curve at 1 − input, and the fade-out direction returns its complement.
 * Both run from 0 at input 0 to 1 at input 1.
 */
package com.privario.sabretooth.ui.drawable

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

class CrossFadeDissolveInterpolator(
    private val fadeIn: Boolean,
    private val factor: Float
) : Interpolator {
    private fun interpolation(alpha: Float): Float {
        val factoredAlpha = alpha.toDouble().pow(factor.toDouble())
        val piAlpha = PI * factoredAlpha

        return (0.5 + cos(piAlpha) / 2).toFloat()
    }

    /**
     * With factor 2 at input 0.5, the inner curve gives 0.5 + cos(π/4)/2 ≈ 0.854. So fade-in
     * returns about 0.854 and fade-out about 0.146.
     */
    override fun getInterpolation(input: Float): Float {
        return if (fadeIn) {
            interpolation(1 - input)
        } else {
            1 - interpolation(input)
        }
    }
}
