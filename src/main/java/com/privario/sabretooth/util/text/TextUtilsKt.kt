/*
 * Replaces every BulletSpan in spanned text with one that has the given gap, color and radius, and
 * derives default values from the text size. The TextView extension fills in those defaults and
 * writes the rewritten text back into the view.
 */
@file:JvmName("TextUtilsKt")

package com.privario.sabretooth.util.text

import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.BulletSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * One seventh of the text size in pixels, truncated; for example, 42 px gives 6.
 */
val TextView.defaultBulletRadius: Int
    get() = (textSize / 7).toInt()

/**
 * The radius plus a truncated third of the text size; for example, 42 px gives 6 + 14 = 20.
 */
val TextView.defaultGapWidth: Int
    get() = defaultBulletRadius + (textSize / 3).toInt()

/**
 * Used to replace the spans for bullet lists.
 */
fun CharSequence.updateBulletSpans(
    gapWidth: Int,
    @ColorInt color: Int,
    bulletRadius: Int
): CharSequence {
    // The BulletSpan constructor that takes a radius exists only from API 28. Only a SpannedString
    // is rewritten; any other CharSequence comes back unchanged.
    return if (this is SpannedString && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val spannableString = SpannableString(this)
        val spans = spannableString.getSpans(0, length, BulletSpan::class.java)

        for (span in spans) {
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)

            // The replacement span keeps the old range but always gets exclusive-exclusive flags.
            spannableString.removeSpan(span)
            spannableString.setSpan(
                BulletSpan(gapWidth, color, bulletRadius),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannableString
    } else this
}

fun TextView.updateBulletSpans(
    gapWidth: Int = defaultGapWidth,
    @ColorInt bulletColor: Int = textColors.defaultColor,
    bulletRadius: Int = defaultBulletRadius
) {
    text = text.updateBulletSpans(gapWidth, bulletColor, bulletRadius)
}

@JvmName("defaultBulletRadiusFor") fun getDefaultBulletRadius(textView: TextView) = textView.defaultBulletRadius
@JvmName("defaultGapWidthFor") fun getDefaultGapWidth(textView: TextView) = textView.defaultGapWidth
