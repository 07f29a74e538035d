/*
 * Draws a pill background with a badge layered over its top end corner as one drawable. Each
 * bounds change is passed unchanged to the pill and recomputes the badge rectangle, which is also
 * recomputed when the layout direction flips. Alpha and color filter are applied to both layers.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.LayoutDirection
import android.view.Gravity
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.util.DrawingUtils

class PillButtonBadgeBackground(
    context: Context,
    private val pillDrawable: Drawable
) : Drawable() {

    /**
     * Cast to GradientDrawable so setBadgeColors can assign gradient colors to the badge.
     */
    private val badgeDrawable = DrawingUtils.getMutatedDrawable(context, R.drawable.bg_pill_badge) as GradientDrawable

    /**
     * Reused as the output rectangle of Gravity.apply, so bounds changes allocate no new Rect.
     */
    private val cacheBounds = Rect()

    var isLtr = true
        set(value) {
            // Only a real change repositions the badge and redraws, so assigning the current value
            // costs nothing.
            if (field != value) {
                field = value
                updateBadgesPosition()
                invalidateSelf()
            }
        }

    /**
     * Places the badge in the top end corner of the current bounds.
     */
    private fun updateBadgesPosition() {
        // With bounds 0,0,200,80 and a 16x16 badge, LTR yields 184,0,200,16 and RTL yields
        // 0,0,16,16.
        Gravity.apply(
            Gravity.END or Gravity.TOP,
            badgeDrawable.intrinsicWidth,
            badgeDrawable.intrinsicHeight,
            bounds,
            cacheBounds,
            // The layout direction decides which side the END gravity resolves to.
            if (!isLtr) LayoutDirection.RTL else LayoutDirection.LTR
        )
        badgeDrawable.bounds = cacheBounds
    }

    override fun draw(canvas: Canvas) {
        // The pill is drawn first so the badge is painted on top of it.
        pillDrawable.draw(canvas)
        badgeDrawable.draw(canvas)
    }

    /**
     * Opacity reflects the pill alone; the badge is not considered.
     */
    override fun getOpacity(): Int = pillDrawable.opacity

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        pillDrawable.bounds = bounds
        updateBadgesPosition()
    }

    override fun setAlpha(alpha: Int) {
        pillDrawable.alpha = alpha
        badgeDrawable.alpha = alpha
    }

    fun setBadgeColors(colors: IntArray) {
        badgeDrawable.colors = colors
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        pillDrawable.colorFilter = colorFilter
        badgeDrawable.colorFilter = colorFilter
    }
}
