/*
 * Measures an image view so that, when exactly one axis is unspecified, that axis is computed from
 * the drawable's aspect ratio and the space left on the other axis after padding.
 */
package com.privario.sabretooth.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An [ImageView] that, when one dimension is unspecified, sizes that dimension so the drawable
 * keeps its aspect ratio at the available size of the other dimension.
 */
class BottomCenterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val widthAvailable = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val heightAvailable = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        // Custom sizing applies only when the modes differ and one of them is UNSPECIFIED;
        // otherwise, or without a drawable, ImageView measures normally. Example: 300 px wide
        // after padding, height unspecified and a 100 by 50 drawable give scale 3 and a measured
        // size of 300 by 150.
        if (heightMode != widthMode && drawable != null) {
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                val scale = widthAvailable.toFloat() / drawable.intrinsicWidth
                setMeasuredDimension(widthAvailable, (drawable.intrinsicHeight * scale).toInt())
                return
            } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                val scale = heightAvailable.toFloat() / drawable.intrinsicHeight
                setMeasuredDimension((drawable.intrinsicWidth * scale).toInt(), heightAvailable)
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
