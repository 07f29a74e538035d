/*
 * Turns a ViewPager2 page position into a visibility factor and hands it to transformItem, which
 * does nothing unless a subclass overrides it.
 */
package com.privario.sabretooth.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2

open class FadePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        transformItem(
            view,
            when {
                position == 0.0f -> {
                    1.0f
                }
                position !in -1.0f..1.0f -> {
                    0.0f
                }
                else -> {
                    // The factor falls linearly with distance from centre, so -0.25 gives 0.75.
                    1.0f - kotlin.math.abs(position)
                }
            }
        )
    }

    open fun transformItem(view: View, factor: Float) {

    }
}
