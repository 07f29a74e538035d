package com.privario.sabretooth.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.privario.sabretooth.R

/**
 * A layout that clips its children to a rectangle with rounded corners of [cornerRadius]. The
 * rectangle ends at the bottom set by [setOutlineBottom], or at the layout's own bottom.
 */
open class RoundedCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidateOutline()
        }

    private var outlineBottom: Int? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout, defStyleAttr, 0).apply {
            cornerRadius = getDimension(R.styleable.RoundedCornerLayout_cornerRadius, cornerRadius)
            recycle()
        }
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, outlineBottom ?: view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    /**
     * Ends the rounded rectangle at [bottom] pixels from the top, e.g. at the end of scrolled
     * content that is shorter than the layout.
     */
    fun setOutlineBottom(bottom: Int) {
        outlineBottom = bottom
        invalidateOutline()
    }
}
