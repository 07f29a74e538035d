/*
 * Uses a BarDrawable as the content of a ripple background, so the bar paints as the view's
 * background and shows a ripple when pressed. Drawing is clipped to a cached copy of the bar's
 * path, which is dropped on size changes and copied again on the next draw. The view's outline and
 * selection state are passed on to the bar, and the style setter builds a fresh theme from a style
 * and hands it to the bar.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.res.ResourcesCompat
import com.privario.nucleussmart.hearingtracker.R

class BarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var barOutlinePath: Path? = null
    private val bar = BarDrawable()

    var hasTick: Boolean
        get() = bar.hasTick
        set(value) {
            bar.hasTick = value
        }

    var hasOutline: Boolean
        get() = bar.hasOutline
        set(value) {
            bar.hasOutline = value
        }

    var style: Int = R.style.BarChartUnilateral
        set(value) {
            field = value
            // Each assignment builds a new theme from the given style on top of this view's
            // resources, and the bar re-reads its attributes from it.
            bar.applyTheme(resources.newTheme().apply {
                applyStyle(value, true)
            })
        }

    init {
        // Lets the bar's invalidateSelf calls reach this view.
        bar.callback = this

        // When pressed the ripple uses black_20; the bar is the ripple's content and the
        // ColorDrawable its mask.
        background = object : RippleDrawable(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed)),
                intArrayOf(ResourcesCompat.getColor(resources, R.color.black_20, context.theme))
            ),
            bar,
            ColorDrawable(ResourcesCompat.getColor(resources, R.color.black_20, context.theme))
        ) {
            init {
                callback = this@BarView
            }

            override fun draw(canvas: Canvas) {
                // Copied lazily, so after a size change the clip follows the path the bar rebuilt
                // for its new bounds.
                barOutlinePath = barOutlinePath ?: bar.copyBarPathPath()
                val saveCount = canvas.save()
                canvas.clipPath(barOutlinePath!!)
                super.draw(canvas)
                canvas.restoreToCount(saveCount)
            }
        }

        stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            R.animator.button_state_list_anim_material_dark
        )

        // The bar's path becomes the view outline, so the elevation from the state list animator
        // casts a shadow in the bar's shape.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, result: Outline) {
                bar.getOutline(result)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Makes the next draw copy the bar's rebuilt path.
        barOutlinePath = null
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        bar.isSelected = selected
    }
}
