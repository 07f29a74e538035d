/*
 * Provides an always invisible view that ConstraintLayout centres on another view along one axis
 * and on the parent along the other. Attributes are read once during construction, and
 * setLayoutParams then rewrites the edge constraints from them, so isHorizontal and centerOf must
 * be set before the view receives layout params.
 */
package com.privario.sabretooth.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.privario.sabretooth.R

class CenteredGuideline @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * Zero is the id ConstraintLayout treats as the parent in its constraints.
         */
        private const val PARENT_ID = 0
    }

    private var isHorizontal = true

    private var centerOf: Int = 0

    init {
        setAttributeValues(attrs)

        // super is called directly because the override below ignores every visibility change.
        super.setVisibility(View.INVISIBLE)
    }

    private fun assignAttributeValues(typedArray: TypedArray?) {
        typedArray?.run {
            (0..indexCount - 1).asSequence()
                .map { getIndex(it) }
                .forEach { index ->
                    when (index) {
                        R.styleable.CenteredGuideline_isHorizontal -> {
                            isHorizontal = getBoolean(index, isHorizontal)
                        }
                        R.styleable.CenteredGuideline_centerOf -> {
                            centerOf = getResourceId(index, centerOf)
                        }
                    }
                }
        }
    }

    private fun setAttributeValues(attrs: AttributeSet?) {
        context.theme.run {
            // This first pass only resolves centeredGuidelineStyle from the XML or theme; that
            // style's values are applied before the view's own XML attributes, so attributes
            // written on the view win.
            val styleArray = obtainStyledAttributes(
                attrs,
                R.styleable.CenteredGuidelineStyle,
                0, 0
            )
            val styleResId = styleArray.getResourceId(
                R.styleable.CenteredGuidelineStyle_centeredGuidelineStyle,
                -1
            )

            styleArray.recycle()

            val styleAttrs = if (styleResId != -1) {
                obtainStyledAttributes(styleResId, R.styleable.CenteredGuideline)
            } else {
                null
            }

            assignAttributeValues(styleAttrs)
            styleAttrs?.recycle()

            obtainStyledAttributes(
                attrs,
                R.styleable.CenteredGuideline,
                0, 0
            ).apply {
                assignAttributeValues(this)
                recycle()
            }
        }
    }

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        // The cast throws unless the params are ConstraintLayout.LayoutParams. With isHorizontal
        // true, left and right are tied to centerOf and top and bottom to the parent; when false
        // it is the reverse.
        layoutParams as ConstraintLayout.LayoutParams

        val left: Int
        val top: Int
        if (isHorizontal) {
            left = centerOf
            top = PARENT_ID
        } else {
            left = PARENT_ID
            top = centerOf
        }

        layoutParams.leftToLeft = left
        layoutParams.rightToRight = left
        layoutParams.topToTop = top
        layoutParams.bottomToBottom = top

        super.setLayoutParams(layoutParams)
    }

    override fun setVisibility(visibility: Int) {
        // Make always invisible
    }
}
