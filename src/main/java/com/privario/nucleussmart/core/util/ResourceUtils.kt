/*
 * Builds text with an inline icon. getStreamingSettingsDrawable loads a drawable and sizes it by
 * the font scale. createSpannedStringWithIcon replaces the character at the string resource's
 * first Annotation with an ImageSpan of the given drawable, and keeps the resource's other spans.
 * The drawable's bounds must be set before it goes into the span, because ImageSpan draws it at
 * those bounds.
 */
package com.privario.nucleussmart.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.R
import kotlin.text.replaceRange

fun Context.getStreamingSettingsDrawable(): Drawable {
    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_streaming_settings, theme)!!
    val intrinsicWidth = drawable.intrinsicWidth
    val intrinsicHeight = drawable.intrinsicHeight
    // Scales against a font scale of 1.3. At 1.3 the icon keeps its intrinsic size, and at 1.0 a
    // 26px icon shrinks to 20px (26 / 1.3).
    val scale = resources.configuration.fontScale / 1.3
    drawable.setBounds(0, 0, (scale * intrinsicWidth).toInt(), (scale * intrinsicHeight).toInt())
    return drawable
}

/** Replaces the character at the first [Annotation] of the string resource with the given drawable */
fun createSpannedStringWithIcon(
    context: Context,
    @StringRes spannedStringRes: Int,
    drawable: Drawable
): CharSequence {
    val testString = context.getText(spannedStringRes)

    if (testString is SpannedString) {
        // Collects every span, not only annotations, so that all of them can be copied onto the
        // new string below.
        val spans = testString.getSpans(0, testString.length, Any::class.java)
        val annotations = spans.filter { it is Annotation }

        if (annotations.isEmpty()) {
            SLog.issue(
                "Annotation",
                "Creating a spanned string with an icon.",
                "Annotation was not found in %s", testString
            )
            // Without an annotation, the text is returned unchanged after the issue is logged.
            return testString
        }
        val annotationStart = testString.getSpanStart(annotations[0])
        // Only one character is replaced, whatever the annotation's length. For example, an
        // annotation starting at index 5 replaces index 5 only.
        val annotationEnd = annotationStart + 1
        // The replacement keeps the text length, so the original span offsets stay valid when they
        // are re-applied below.
        val textHasImage = testString.replaceRange(annotationStart, annotationEnd, "x")

        val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM)
        val spanString = SpannableString(textHasImage)
        for (i in spans) {
            spanString.setSpan(
                i, testString.getSpanStart(i), testString.getSpanEnd(i),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spanString.setSpan(
            imageSpan,
            annotationStart,
            annotationEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanString
    }
    // Resources without markup are returned as they are.
    return testString
}
