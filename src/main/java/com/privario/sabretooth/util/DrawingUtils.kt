/*
 * Draws drawables into bitmaps and adjusts drawables, canvases and rectangles. A drawable can be
 * drawn into a new ARGB bitmap, with an optional tint and an optional mirror. Mutated copies are
 * built from a drawable's constant state, so a filter set on the copy does not reach other
 * instances that share that state. The Rect and RectF helpers change the receiver in place unless
 * a separate target is passed.
 */
package com.privario.sabretooth.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimatedVectorDrawable
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate")
object DrawingUtils {

    /**
     * Draws the drawable into a new bitmap of width by height. A tint is applied as a
     * LightingColorFilter with multiplier 0 and the tint as the added color, so each drawn pixel
     * takes the tint's RGB and keeps its own alpha. The drawable's bounds stay at 0,0,width,height
     * after the call.
     */
    fun createBitmapFromDrawable(drawable: Drawable,
                                 width: Int = drawable.intrinsicWidth,
                                 height: Int = drawable.intrinsicHeight,
                                 @ColorInt tint: Int? = null,
                                 flipHorizontally: Boolean = false): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // apply tint (if any) then restore previous one
        val tmpFilter = tint?.let {
            // The current filter is saved so that it can be put back after drawing.
            val originFilter = drawable.colorFilter
            drawable.colorFilter = LightingColorFilter(0, tint)
            originFilter
        }

        // draw drawable on a canvas
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)

        if (flipHorizontally)
            // Mirrors the canvas about the bounds' center before drawing, so the flipped image
            // stays inside the same area.
            canvas.flip(drawable.bounds, true)

        drawable.draw(canvas)

        // The previous filter, possibly none, is put back whenever a tint was applied.
        if (tint != null) drawable.colorFilter = tmpFilter

        return bitmap
    }

    fun getMutatedDrawable(context: Context, @DrawableRes resId: Int): Drawable {
        // Either !! throws if the resource or its constant state is missing.
        return AppCompatResources.getDrawable(context, resId)!!
            .constantState!!
            .newDrawable()
            .mutate()
    }
}


/**
 * Scales by -1 on one axis around the bounds' center. For example, with bounds 0..100 wide and
 * horizontally true, x=10 maps to 90.
 */
public fun Canvas.flip(bounds: Rect, horizontally: Boolean = true) {
    scale(
        if (horizontally) -1F else 1F,
        if (horizontally) 1F else -1F,
        bounds.exactCenterX(),
        bounds.exactCenterY()
    )
}

public fun Drawable.setTintColor(@ColorInt color: Int) {
    colorFilter = LightingColorFilter(0x000000, color)
}

/**
 * Keeps the size and moves the rect so its center lands on the target's center. For example, a
 * width of 10 inside a target 0..100 wide gives left = round(50 - 5) = 45.
 */
public fun Rect.offsetToCenter(target: Rect) {
    offsetTo(
        (target.exactCenterX() - width().toFloat() / 2).roundToInt(),
        (target.exactCenterY() - height().toFloat() / 2).roundToInt()
    )
}

public inline fun <reified T : Drawable> T.mutateInstance(): T {
    @Suppress("UNCHECKED_CAST")
    return constantState!!.newDrawable().mutate() as T
}

/**
 * For right-to-left layouts start and end are swapped, so start always adjusts the edge where
 * reading begins.
 */
public fun Rect.offsetHorizontally(start: Int, end: Int, isLtr: Boolean) {
    if (isLtr) {
        this.left += start
        this.right += end
    } else {
        this.left += end
        this.right += start
    }
}

/**
 * Returns false and does nothing for drawables that are not animated vectors.
 */
public fun Drawable.startVectorAnimation(): Boolean {
    when (this) {
        is AnimatedVectorDrawableCompat -> start()
        is AnimatedVectorDrawable -> start()
        else -> return false
    }
    return true
}

public fun Drawable.stopVectorAnimation(): Boolean {
    when (this) {
        is AnimatedVectorDrawableCompat -> stop()
        is AnimatedVectorDrawable -> stop()
        else -> return false
    }
    return true
}

public fun Rect.makeSquare(dimension: Int) {
    set(0, 0, dimension, dimension)
}

/**
 * A zero intrinsic height gives infinity or NaN under float division.
 */
public val Drawable.intrinsicAspectRatio: Float
    get() = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()

/**
 * Resizes by fraction around the same center and writes the result into target, which is the
 * receiver by default. For example, 0,0,100,50 scaled by 0.5 gives a size of 50x25; the offsets
 * are 25 and 12 after integer halving, so the result is 25,12,75,37.
 */
public fun Rect.scale(fraction: Float, target: Rect = this): Rect {
    // The old size is read before any write, because target may be the receiver itself.
    val oldWidth = width()
    val oldHeight = height()
    val newWidth = Math.round(width() * fraction)
    val newHeight = Math.round(height() * fraction)

    target.left = left
    target.top = top
    target.right = left + newWidth
    target.bottom = top + newHeight

    target.offset((oldWidth - newWidth) / 2, (oldHeight - newHeight) / 2)

    return target
}

/**
 * Works like the Rect version but without rounding, so the result is centered exactly.
 */
public fun RectF.scale(fraction: Float, target: RectF = this): RectF {
    val oldWidth = width()
    val oldHeight = height()
    val newWidth = width() * fraction
    val newHeight = height() * fraction

    target.left = left
    target.top = top
    target.right = left + newWidth
    target.bottom = top + newHeight

    target.offset((oldWidth - newWidth) / 2, (oldHeight - newHeight) / 2)

    return target
}

/**
 * Each edge is rounded on its own, so the width can differ from the rounded RectF width. For
 * example, left 0.5 becomes 1 and right 2.4 becomes 2, giving a width of 1 instead of 2.
 */
public fun Rect.set(rect: RectF) {
    left = Math.round(rect.left)
    top = Math.round(rect.top)
    right = Math.round(rect.right)
    bottom = Math.round(rect.bottom)
}

/**
 * Function form of intrinsicAspectRatio with its own JVM name.
 */
@JvmName("intrinsicAspectRatioFor") fun getIntrinsicAspectRatio(drawable: Drawable) = drawable.intrinsicAspectRatio
