/*
 * Vertical indicator that shows a themed status drawable under either an icon with an optional
 * caption or a text value, plus an optional accessory image. The status drawable and a pulsing
 * accessory are registered with an animator taken from the context. The status and accessory
 * setters add or remove them, and attach and detach keep that registration in step with the
 * window. showIcon and showText exclude each other, since each hides the views the other uses. The
 * current icon and accessory resource ids are cached, so repeated calls with the same id skip
 * reloading.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewControlIndicatorBinding
import com.privario.nucleussmart.controls.util.AlphaDrawableAnimator
import com.privario.nucleussmart.controls.util.synchronizedAnimator
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.IntAlpha
import com.privario.sabretooth.util.setGone

class ControlIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {


    private val indicator: IndicatorDrawable
    private val animator: AlphaDrawableAnimator = context.synchronizedAnimator

    private val binding = ViewControlIndicatorBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The drawable gets a fresh theme built from R.style.IndicatorDrawable, so its attributes
        // come from that style and not from the view's theme.
        indicator = IndicatorDrawable().apply {
            val theme = resources.newTheme()
            theme.applyStyle(R.style.IndicatorDrawable, true)
            applyTheme(theme)
        }

        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.CENTER_VERTICAL)

        binding.imgValueControlIndicator.background = indicator
    }

    var indicatorStatus: Int
        get() = indicator.status
        set(value) {
            indicator.status = value
            // Every status change re-evaluates statusAnimated, so switching to a static status
            // also takes the drawable out of the animator.
            animator.addOrRemove(indicator, indicator.statusAnimated)
        }

    var valueMaxTextSize: Int
        get() = TextViewCompat.getAutoSizeMaxTextSize(binding.txtValueControlIndicator)
        set(value) {
            // Keeps the current minimum and replaces only the maximum, in pixels with step 1. The
            // plain text size is then set to the same maximum.
            val min = TextViewCompat.getAutoSizeMinTextSize(binding.txtValueControlIndicator)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.txtValueControlIndicator,
                    min, value, 1, TypedValue.COMPLEX_UNIT_PX)

            binding.txtValueControlIndicator.textSize = value.toFloat()
        }

    /**
     * 0 means no icon has been set yet. New ids are compared against it so the same resource is
     * not loaded twice.
     */
    @DrawableRes
    private var currentIconId: Int = 0

    /**
     * 0 means no accessory; passing 0 to setAccessory clears the image.
     */
    @DrawableRes
    private var currentAccessoryId: Int = 0

    /**
     * Last pulse flag passed to setAccessory, read on attach and detach to decide whether the
     * accessory belongs in the animator.
     */
    private var pulsing: Boolean = false

    /**
     * Re-registers an animated indicator and a pulsing accessory that were removed from the shared
     * animator on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (indicator.statusAnimated) {
            animator.addItem(indicator)
        }
        if (pulsing) {
            accessoryDrawable?.let { animator.addItem(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removed unconditionally; on attach it is added back only when its status is animated.
        animator.removeItem(indicator)
        if (pulsing) {
            accessoryDrawable?.let { animator.removeItem(it) }
        }
    }

    private val accessoryDrawable: Drawable?
        get() = binding.imgAccessoryControlIndicator.drawable

    fun setAccessory(@DrawableRes accessory: Int, @ColorInt tint: Int? = null,
                     @IntAlpha alpha: Int? = null, pulse: Boolean = false) {
        val imgAccessory = binding.imgAccessoryControlIndicator

        if (currentAccessoryId != accessory) {
            val newDrawable = if (accessory == 0) null else DrawingUtils.getMutatedDrawable(imgAccessory.context, accessory)
            imgAccessory.setImageDrawable(newDrawable)

            currentAccessoryId = accessory
        }

        // SRC_IN recolors the accessory's drawn pixels with the tint. A null tint clears any
        // earlier filter and a null alpha restores 255, so each call resets both settings.
        imgAccessory.colorFilter = tint?.let { PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
        imgAccessory.imageAlpha = alpha ?: 255

        // Runs after any drawable swap, so the pulse setting applies to the drawable now shown.
        accessoryDrawable?.let { animator.addOrRemove(it, pulse) }

        pulsing = pulse
    }

    fun showIcon(@DrawableRes icon: Int, @StringRes caption: Int) {
        showIcon(icon, resources.getString(caption))
    }

    fun showIcon(@DrawableRes icon: Int, caption: CharSequence) {
        binding.txtValueControlIndicator.setGone(true)
        binding.containerImgValueControlIndicator.setGone(false)

        if (currentIconId != icon) {
            binding.imgValueControlIndicator.setImageResource(icon)
            currentIconId = icon
        }

        binding.txtCaptionControlIndicator.apply {
            if (text != caption) {
                text = caption
            }
            // An empty caption hides the caption view completely.
            setGone(caption.isEmpty())
        }
    }

    fun showText(value: String) {
        binding.txtValueControlIndicator.apply {
            setGone(false)

            if (text != value) {
                text = value
            }
        }

        // Text mode hides both the icon container and the caption.
        binding.containerImgValueControlIndicator.setGone(true)
        binding.txtCaptionControlIndicator.setGone(true)
    }
}
