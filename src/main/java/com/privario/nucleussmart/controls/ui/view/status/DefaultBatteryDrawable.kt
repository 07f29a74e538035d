package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity

import com.privario.sabretooth.util.makeSquare
import com.privario.sabretooth.util.scale
import com.privario.sabretooth.util.ViewUtils

class DefaultBatteryDrawable(
    context: Context,
    callback: Drawable.Callback? = null
) : BatteryDrawable(context, callback), StatusItemDrawable {
    /**
     * Scale applied to fit the raw battery bounds into the drawing bounds.
     */
    private var scale = 1f
    private val drawingBounds = Rect()
    private val batteryBounds = Rect()

    /**
     * Square drawing bounds are centred inside the given bounds before the battery is fitted into
     * them.
     */
    override fun onBoundsChange(bounds: Rect) {
        // Apply required scale to make drawing bounds square.
        drawingBounds.makeSquare(1)

        // Fit the square drawing bounds into the given bounds.
        ViewUtils.dilateBounds(bounds, drawingBounds, drawingBounds, Gravity.CENTER)

        // Calculate bounds that preserves the natural battery proportions and scale
        // them to the status drawable bounds, storing the applied scale.
        scale = ViewUtils.dilateBounds(drawingBounds, batteryRawBounds, batteryBounds, Gravity.CENTER).apply {
            // Extra scaling and offset fixes to keep the component looking balanced.
            batteryBounds.scale(0.80781806f)
            // The offset is 2.7% of the scaled height. For example, a 100px tall battery shifts
            // down 2px after truncation.
            batteryBounds.offset(0, (batteryBounds.height() * BODY_FIXING_OFFSET).toInt())
        }

        // The parent receives the adjusted battery bounds, not the bounds the view supplied.
        super.onBoundsChange(batteryBounds)
    }

    private companion object {
        /**
         * This constant is not referenced in this class.
         */
        const val BODY_FIXING_SCALE = 1.1066f
        const val BODY_FIXING_OFFSET = 0.027f
    }
}
