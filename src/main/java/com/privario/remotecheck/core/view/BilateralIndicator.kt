/*
 * Side indicator that highlights the left or right label for the current Locus. It keeps both
 * labels at the same text size and, once bound to a StickyHeaderScrollLayout, follows the layout's
 * scroll position. The header-measured callback computes a fixed target top; scroll events then
 * shift the indicator's top margin by the scrolled distance.
 */
package com.privario.remotecheck.core.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.ViewBilateralIndicatorBinding
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.setSelectedMargin

/**
 * A view highlighting the current [locus].
 */
class BilateralIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewBilateralIndicatorBinding = ViewBilateralIndicatorBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Sum of the indicator size, the indicator margin and the bilateral header bottom margin;
     * bindTo subtracts it from the header's maximum top.
     */
    private val topRelativeToStickyHeader: Int

    /** [Locus] indicator */
    var locus: Locus? = null
        set(value) {
            field = value
            // Null leaves both labels fully opaque; LEFT dims only the right label to 0.3, and
            // RIGHT dims only the left one.
            binding.txtLeft.alpha = if (value == Locus.LEFT || value == null) 1F else 0.3F
            binding.txtRight.alpha = if (value == Locus.RIGHT || value == null) 1F else 0.3F
        }

    init {
        val resources = resources

        topRelativeToStickyHeader = resources.getDimensionPixelSize(R.dimen.locus_indicator_size) +
                resources.getDimensionPixelSize(R.dimen.locus_indicator_margin) +
                resources.getDimensionPixelSize(R.dimen.bilateral_header_margin_bottom)

        // Fixed left-to-right direction keeps the left label on the left in right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        autoSizeUniformly(binding.txtLeft, binding.txtRight)
        // The call is made in both directions so whichever label is larger shrinks to match the
        // smaller one.
        autoSizeUniformly(binding.txtRight, binding.txtLeft)
    }

    /**
     * Sets up an [OnPreDrawListener] that shrinks [target] to the text size of [other], skipping the
     * current draw pass when a resize is applied.
     */
    private fun autoSizeUniformly(target: TextView, other: TextView) {
        target.viewTreeObserver.addOnPreDrawListener {
            if (other.textSize < target.textSize) {
                // Converts pixels to sp. For example, 42px at scaledDensity 3.0 gives 14sp, and
                // toInt truncates any fraction.
                TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(target, intArrayOf((other.textSize / target.resources.displayMetrics.scaledDensity).toInt()), TypedValue.COMPLEX_UNIT_SP)
                false
            } else {
                true
            }
        }
    }

    fun bindTo(scrollLayout: StickyHeaderScrollLayout) {
        // The scroll listener is installed only after the header is measured. For example,
        // maxHeaderTop 300 minus an offset of 120 gives targetTop 180, to which the scroll amount
        // is then added.
        scrollLayout.onHeaderMeasured = {
            val targetTop = scrollLayout.maxHeaderTop - topRelativeToStickyHeader
            setSelectedMargin(top = targetTop + scrollLayout.scrollOffset)
            scrollLayout.setOnScrollListener { scrolledY -> this@BilateralIndicator.setSelectedMargin(top = targetTop + scrolledY) }
        }
    }
}
