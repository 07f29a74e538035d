/*
 * FrameLayout that rebuilds both incoming measure specs in EXACTLY mode with their given sizes, so
 * it always takes the full offered width and height whatever mode its parent passed.
 */
package com.privario.nucleussmart.controls.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * DrawerLayoutContainer
 *
 * [FrameLayout] that forces its measured size as the
 * EXACT specified dimensions.
 */
class DrawerLayoutContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val specifiedWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specifiedHeight = MeasureSpec.getSize(heightMeasureSpec)
        val contentBasedOnSpecifiedWidthSpec = MeasureSpec.makeMeasureSpec(
            specifiedWidth,
            MeasureSpec.EXACTLY
        )
        val contentBasedOnSpecifiedHeightSpec = MeasureSpec.makeMeasureSpec(
            specifiedHeight,
            MeasureSpec.EXACTLY
        )
        // For example, an AT_MOST 1080 width and an UNSPECIFIED 0 height become EXACTLY 1080 and
        // EXACTLY 0.
        super.onMeasure(
            contentBasedOnSpecifiedWidthSpec,
            contentBasedOnSpecifiedHeightSpec
        )
    }
}
