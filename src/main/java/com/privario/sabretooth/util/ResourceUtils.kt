package com.privario.sabretooth.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.privario.common.util.SLog
import com.privario.sabretooth.R
import com.privario.sabretooth.util.view.CompatBulletSpan
import com.privario.sabretooth.util.view.NumberSpan

/**
 * The two newlines are shrunk by proportion, so the default 0.5 gives a gap of about half a line.
 */
fun SpannableStringBuilder.appendEmptyLine(proportion: Float = 0.5f): SpannableStringBuilder {
    return appendWithSpan("\n\n", RelativeSizeSpan(proportion))
}

fun SpannableStringBuilder.appendOrderedList(
        content: Iterable<CharSequence>,
        startIndex: Int,
        margin: Int,
        itemSpacingProportion: Float = 0.5f
): SpannableStringBuilder {
    content.forEachIndexed { i, s ->
        this.appendWithSpan(s, NumberSpan(startIndex + i, margin))
        // content.count() walks the whole iterable on each item, so the loop is quadratic for
        // non-collection iterables. No spacing line follows the last item.
        if (i != content.count() - 1) this.appendEmptyLine(itemSpacingProportion)
    }
    return this
}

fun SpannableStringBuilder.appendUnorderedList(
        content: Iterable<CharSequence>,
        margin: Int,
        bulletRadius: Int,
        itemSpacingProportion: Float = 0.5f
): SpannableStringBuilder {
    content.forEachIndexed { i, s ->
        this.appendWithSpan(s, CompatBulletSpan(margin, bulletRadius))
        if (i != content.count() - 1) this.appendEmptyLine(itemSpacingProportion)
    }
    return this
}

fun SpannableStringBuilder.appendWithSpan(text: CharSequence, span: Any): SpannableStringBuilder {
    // The span covers exactly the text just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends
    // from extending it.
    this.append(text).setSpan(span,
            this.length - text.length,
            this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this

}

/**
 * Replaces the first annotation element of the string resource with the provided icon,
 * retaining all other styling.
 * Returns the string unchanged if it has no spans or no annotation.
 */
fun createSpannedStringWithIcon(
        context: Context,
        @StringRes spannedStringRes: Int,
        drawable: Drawable
): CharSequence {

    val text = context.getText(spannedStringRes)
    // Plain Strings carry no spans, so they come back unchanged.
    val spanned = text as? SpannedString
            ?: return text

    val spans = spanned.getSpans(0, spanned.length, Any::class.java)
    val annotations = spans.filterIsInstance<Annotation>()

    // Dependent on a single Annotation element.
    val annotation = annotations.getOrNull(0)
            ?: run {
                SLog.issue("Annotation",
                        "Creating a spanned string with an icon.",
                        "Annotation was not found in %s",
                        spanned)
                return spanned
            }

    val iconStart = spanned.getSpanStart(annotation)
    val iconEnd = spanned.getSpanEnd(annotation)
    val placeholder = "x" // Could be any non-empty string
    // Every annotation span is shown as one placeholder character, so text after it shifts by 1
    // minus the annotation length. For example, an annotation over 5 characters shifts later spans
    // by -4.
    val patchedContent = spanned.replaceRange(iconStart, iconEnd, placeholder)

    // creating span containing the patched icon
    val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)

    // re-applying the original spans shifted past the placeholder, then adding the icon span
    return SpannableString(patchedContent).apply {
        // The annotation itself is reapplied too, now covering exactly the placeholder, because
        // its start is not greater than iconStart.
        spans.forEach {
            val spanStart = spanned.getSpanStart(it)
            val spanEnd = spanned.getSpanEnd(it)
            // Starts after the annotation and ends at or after its end are shifted. A span that
            // starts before it and ends after it keeps its start but gets the shifted end.
            val offset = if (spanStart > iconStart) (placeholder.length - (iconEnd - iconStart)) else 0
            val endOffset = if (spanEnd >= iconEnd) (placeholder.length - (iconEnd - iconStart)) else 0
            setSpan(
                    it,
                    spanStart + offset,
                    spanEnd + endOffset,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setSpan(
                imageSpan,
                iconStart,
                iconStart + placeholder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * Returns the height in pixels of the action bar or 0 if not found.
 */
val Resources.Theme.actionBarSize: Int
    get() = TypedValue().let { tv ->
        if (resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            0
        }
    }

/**
 * Returns the stable status bar height, or 0 if the window insets are not available.
 */
val View.statusBarHeight: Int
    get() = rootWindowInsets?.stableInsetTop ?: 0

/**
 * Retrieves an instance of the streaming settings drawable scaled by the user font scale.
 */
fun Context.getStreamingSettingsDrawable(): Drawable {
    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_streaming_settings, theme)!!
    // At a font scale of 1.3 the drawable keeps its intrinsic size. At 1.0 it is drawn at about
    // 77%.
    val scale = resources.configuration.fontScale / 1.3
    drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(),
            (drawable.intrinsicHeight * scale).toInt())
    return drawable
}

/**
 * Sets a listener dispatched when the system top window inset changes.
 */
fun View.setOnSystemWindowInsetTopChanged(callback: (Int) -> Unit) {
    // -1 can never be a real inset, so the first dispatch always reaches the callback.
    var prevInset = -1
    setOnApplyWindowInsetsListener { _, insets: WindowInsets ->
        val newInset = insets.systemWindowInsetTop
        if (prevInset != newInset) {
            prevInset = newInset
            callback(newInset)
        }
        // The insets are returned unconsumed so other handling still sees them.
        insets
    }
}

// The members above under the names that their callers use.
@JvmName("statusBarHeightOf") fun View.getStatusBarHeight() = statusBarHeight
@get:JvmName("streamingSettingsDrawableOf") val Context.streamingSettingsDrawable: Drawable get() = getStreamingSettingsDrawable()
