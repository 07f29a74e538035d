/*
 * Extends the drawer arrow icon with a count badge drawn over its top end corner. Setting
 * notificationsCount builds or clears the badge, and both that setter and every bounds change run
 * applyBounds, which places the badge against the current bounds before draw paints it over the
 * arrow.
 */
package com.privario.sabretooth.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.view.ContextThemeWrapper
import com.privario.sabretooth.R
import com.privario.sabretooth.util.createBadge

class BadgedDrawerArrowDrawable(
    context: Context
) : DrawerArrowDrawable(context) {

    /**
     * The badge is built with this wrapper so createBadge resolves its attributes with the
     * Badge_Small_Blue style applied over the given context.
     */
    private val themedContext: ContextThemeWrapper =
        ContextThemeWrapper(context, R.style.Badge_Small_Blue)

    private var badgeDimensions: Rect = Rect()
    private var badge: Drawable? = null


    var notificationsCount: Int = 0
        set(value) {
            // Equal values return early, so a repeated count does not rebuild the badge; zero or
            // negative counts drop it and only the arrow is drawn.
            if (field != value) {
                field = value

                val badge: Drawable?

                if (value > 0) {
                    badge = createBadge(context = themedContext, badgeText = value.toString())
                        .also {
                            badgeDimensions.set(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        }
                } else {
                    badge = null
                }

                this.badge = badge

                applyBounds()
                invalidateSelf()
            }
        }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        badge?.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        applyBounds()
    }

    private fun applyBounds() {
        badge?.let { badge ->
            // Determine the direction to display the number
            val layoutDirection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layoutDirection
            } else {
                View.LAYOUT_DIRECTION_LTR
            }

            // Position badge in the top end corner
            Gravity.apply(
                Gravity.TOP or Gravity.END,
                badge.intrinsicWidth,
                badge.intrinsicHeight,
                bounds,
                badgeDimensions,
                layoutDirection
            )

            // Shift the badge outwards by a third of its size
            val horizontalOffset = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                -1
            } else {
                1
            }
            // Example: a 30 by 30 badge in LTR bounds of 0,0 to 100,100 is first placed at 70,0 to
            // 100,30, then shifted by 10 and -10 to 80,-10 to 110,20, so it overhangs the arrow's
            // bounds; the divisions are integer divisions.
            badgeDimensions.offset(horizontalOffset * badgeDimensions.width() / 3, -badgeDimensions.height() / 3)
            badge.bounds = badgeDimensions
        }
    }
}
