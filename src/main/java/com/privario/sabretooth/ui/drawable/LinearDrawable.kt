/*
 * Lays child drawables side by side across the width, each taking a share proportional to its
 * weight, and draws them in list order. Bounds are assigned only in onBoundsChange, so children
 * are placed after the first bounds change.
 */
package com.privario.sabretooth.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class LinearDrawable(private val items: ArrayList<ItemInfo>) : Drawable() {
    data class ItemInfo(internal val drawable: Drawable, internal val weight: Int)

    private val totalWeight: Float = items
        .map { it.weight }
        .fold(0) { acc: Int, i: Int -> acc + i }
        .toFloat()

    override fun draw(canvas: Canvas) {
        items.forEach { info ->
            info.drawable.draw(canvas)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        var leftSide = 0
        var weightSum = 0

        items.forEach { info ->
            val itemDrawable = info.drawable
            weightSum += info.weight
            // Right edges come from the running weight sum, so each item starts exactly where the
            // previous one ended. For example, weights 1 and 3 over a width of 200 give the spans
            // 0–50 and 50–200. Offsets start at 0, not at bounds.left.
            val rightSide = ((weightSum / totalWeight) * bounds.width()).toInt()

            itemDrawable.setBounds(leftSide, bounds.top, rightSide, bounds.bottom)

            leftSide = rightSide
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
