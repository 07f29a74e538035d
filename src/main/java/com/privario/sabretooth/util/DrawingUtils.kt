package com.privario.sabretooth.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

@Suppress("MemberVisibilityCanBePrivate")
object DrawingUtils {

    fun createBitmapFromDrawable(drawable: Drawable,
                                 width: Int = drawable.intrinsicWidth,
                                 height: Int = drawable.intrinsicHeight,
                                 @ColorInt tint: Int? = null,
                                 flipHorizontally: Boolean = false): Bitmap {
        // Throws if width or height is zero or less, for example when the intrinsic size is -1.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // apply tint (if any) then restore previous one
        val tmpFilter = tint?.let {
            val originFilter = drawable.colorFilter
            // A multiply of 0 with an add of tint replaces each pixel's RGB with the tint while
            // keeping alpha.
            drawable.colorFilter = LightingColorFilter(0, tint)
            originFilter
        }

        // draw drawable on a canvas
        val canvas = Canvas(bitmap)
        // This changes the drawable's bounds and they are not restored, so a shared drawable keeps
        // the new size.
        drawable.setBounds(0, 0, width, height)

        if (flipHorizontally)
            canvas.flip(drawable.bounds, true)

        drawable.draw(canvas)

        // The previous filter is put back only when it was non-null, so a drawable with no prior
        // filter keeps the tint.
        tmpFilter?.apply { drawable.colorFilter = this }

        return bitmap
    }

    fun getMutatedDrawable(context: Context, @DrawableRes resId: Int): Drawable {
        // newDrawable plus mutate gives an instance whose state changes do not reach other users
        // of the same resource; the !! throws if the resource or its constant state is missing.
        return AppCompatResources.getDrawable(context, resId)!!
            .constantState!!
            .newDrawable()
            .mutate()
    }
}
