/*
 * Clickable pill control inflated from a layout holding a label with an optional start icon and a
 * badge text whose visibility follows whether it is empty. Properties read and write the child
 * views directly, so this class keeps no separate copy of text, icon or badge state. Clicks
 * anywhere on the frame go to one optional listener, and setEnabled passes the state to the
 * children while dimming the label and tinting its icon.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewPillButtonBinding
import com.privario.sabretooth.util.setGone

class PillButtonView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The layout is inflated with this frame as its parent, so its views live directly inside this
     * view.
     */
    private val binding: ViewPillButtonBinding = ViewPillButtonBinding.inflate(LayoutInflater.from(context), this)
    private var onSelectedListener: (() -> Unit)? = null

    private val iconDimensions = resources.getDimensionPixelSize(R.dimen.control_pill_icon_dimensions)
    /**
     * A multiply of 0 discards the icon's RGB and adds the disabled color, turning the icon into a
     * flat silhouette that keeps its alpha.
     */
    private val disabledColorFilter = LightingColorFilter(
        0,
        ResourcesCompat.getColor(resources, R.color.control_pill_button_text_disabled, context.theme)
    )

    /**
     * Reports this class name to accessibility services instead of FrameLayout's.
     */
    override fun getAccessibilityClassName(): CharSequence = PillButtonView::class.java.name

    init {
        setOnClickListener {
            // The listener is read at click time, so one set later still applies; with none set,
            // clicks do nothing.
            onSelectedListener?.invoke()
        }
    }

    var badgeText: CharSequence?
        get() = binding.txtBadgePillButton.text
        set(value) {
            binding.txtBadgePillButton.apply {
                // Visibility is only updated when the text differs, and is derived from whether
                // the new value is null or empty.
                if (text != value) {
                    text = value
                    setGone(value.isNullOrEmpty())
                }
            }
        }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    val isBadgeVisible: Boolean get() = binding.txtBadgePillButton.visibility == View.VISIBLE

    var icon: Drawable?
        get() = binding.txtNamePillButton.compoundDrawablesRelative[0]
        set(value) {
            // Bounds are set by hand because setCompoundDrawablesRelative uses the drawable's
            // existing bounds; null removes the icon.
            value?.setBounds(0, 0, iconDimensions, iconDimensions)
            binding.txtNamePillButton.setCompoundDrawablesRelative(value, null, null, null)
        }

    var isContentCentered: Boolean
        get() = binding.txtNamePillButton.layoutParams.width == LayoutParams.WRAP_CONTENT
        set(value) {
            // True means the label wraps its content and is centered; false makes it fill the
            // parent width.
            binding.txtNamePillButton.layoutParams.width = if (value) {
                LayoutParams.WRAP_CONTENT
            } else {
                LayoutParams.MATCH_PARENT
            }
        }

    var text: CharSequence?
        get() = binding.txtNamePillButton.text
        set(value) {
            binding.txtNamePillButton.apply {
                text = value
                // The check uses the label's text after assignment, so an icon beside blank text
                // gets no gap.
                compoundDrawablePadding = if (this.text.isNullOrBlank()) {
                    0
                } else {
                    resources.getDimensionPixelOffset(R.dimen.control_pill_drawable_padding)
                }
            }
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.apply {
            containerPillButton.isEnabled = enabled
            txtBadgePillButton.isEnabled = enabled
            txtNamePillButton.apply {
                // Half alpha dims both the label text and its icon when disabled.
                alpha = if (enabled) 1f else .5f
                // Only the icon present now is tinted; an icon assigned later keeps its own colors
                // until setEnabled runs again.
                compoundDrawablesRelative[0]?.apply {
                    if (enabled) {
                        clearColorFilter()
                    } else {
                        colorFilter = disabledColorFilter
                    }
                }
            }
        }
    }

    fun setOnSelectedListener(l: () -> Unit) {
        // Replaces any earlier listener; only one is kept.
        onSelectedListener = l
    }
}
