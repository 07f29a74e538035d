/*
 * Map marker view that inflates a bilateral processor layout holding an icon and a caption. Its
 * mode property sizes the caption's text and bottom margin. Construction first applies MEDIUM,
 * then values from a referenced marker style, then attributes set directly on the view, so later
 * sources override earlier ones.
 */
package com.privario.nucleussmart.fmp.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.MapMarkerBilateralProcessorBinding
import com.privario.sabretooth.util.dpToPx

class MarkerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Specifies the size of the marker for displaying.
     */
    var mode: Mode = Mode.MEDIUM
        set(value) {
            // MEDIUM gives 18 sp text with a bottom margin of 22 passed through dpToPx. SMALL
            // gives 15 and 15.
            val (textSize, marginBottom) = when (value) {
                Mode.MEDIUM -> 18f to 22f
                Mode.SMALL -> 15f to 15f
            }

            binding.txtCaption.let { view ->
                view.textSize = textSize

                // Assumes the caption's parent supplies MarginLayoutParams. Reassigning the params
                // makes the margin change take effect.
                val lp = view.layoutParams as MarginLayoutParams
                lp.bottomMargin = view.dpToPx(marginBottom)
                view.layoutParams = lp
            }

            field = value
        }

    private val binding: MapMarkerBilateralProcessorBinding =
        MapMarkerBilateralProcessorBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Runs after binding is initialized, so the mode setter can reach txtCaption.
     */
    init {
        setDefaultValues()
        setAttributeValues(attrs)
    }

    private fun assignAttributeValues(a: TypedArray?) {
        a?.run {
            (0 until indexCount)
                    .asSequence()
                    .map { idx -> getIndex(idx) }
                    .forEach { attr ->
                        when (attr) {
                            R.styleable.MarkerView_mode -> {
                                // Maps the integer to Mode by ordinal: 0 is SMALL and 1 is MEDIUM.
                                mode = Mode.values()[getInteger(attr, Mode.MEDIUM.ordinal)]
                            }
                        }
                    }
        }
    }

    private fun setAttributeValues(attrs: AttributeSet?) {
        var a: TypedArray? = null
        var s: TypedArray? = null

        context.theme.run {
            // Check if a style has been set, if so use it
            s = obtainStyledAttributes(attrs, R.styleable.MarkerViewStyle, 0, 0)
            // -1 marks that no markerViewStyle reference was set.
            val style = s?.getResourceId(R.styleable.MarkerViewStyle_markerViewStyle, -1) ?: -1
            s?.recycle()

            if (style != -1) {
                a = obtainStyledAttributes(style, R.styleable.MarkerView)
                assignAttributeValues(a)
                a?.recycle()
            }

            // Check if the child view has overridden any attributes
            a = obtainStyledAttributes(attrs, R.styleable.MarkerView, 0, 0)
            assignAttributeValues(a)
            a?.recycle()
        }
    }

    private fun setDefaultValues() {
        mode = Mode.MEDIUM
    }

    fun setImageDrawable(drawable: Drawable?) {
        binding.imgIcon.setImageDrawable(drawable)
    }

    fun setLabel(@StringRes resId: Int) {
        binding.txtCaption.setText(resId)
    }

    enum class Mode {
        SMALL,
        MEDIUM
    }
}
