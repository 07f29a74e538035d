/*
 * Draws a clinical level as a numeric badge and a horizontal line, moved vertically by translation
 * to match the level's fraction of the range. setLevel stores the level and its fraction and then
 * repositions; onSizeChanged repositions again because the layout math uses measured heights. The
 * badge stays inside the view's bounds, with edge backgrounds at exactly 0 and 1. The line tracks
 * the level position within or at the edge of the badge.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewClinicalLevelBinding
import com.privario.sabretooth.util.dpToPx

internal class ClinicalLevel(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflating with this view as the parent attaches the layout directly.
     */
    private val binding: ViewClinicalLevelBinding = ViewClinicalLevelBinding.inflate(LayoutInflater.from(context), this)
    private var percentage = 0f
    private var level = 0

    var readOnly = false
        set(value) {
            field = value
            // Read-only mode shows a lock drawable at the start of the level text.
            binding.txtLevel.setCompoundDrawablesWithIntrinsicBounds(
                if (value) AppCompatResources.getDrawable(context, R.drawable.ic_clinical_lock) else null,
                null,
                null,
                null
            )
        }

    init {
        binding.txtLevel.compoundDrawablePadding = dpToPx(2f)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setBadgePosition(gravity: Int, margin: Int = 0) {
        (binding.txtLevel.layoutParams as LayoutParams).apply {
            this.gravity = gravity
            marginStart = margin
            marginEnd = margin
        }
    }

    private fun updateState(animate: Boolean) {
        val text = level.toString()

        if (binding.txtLevel.text != text) binding.txtLevel.text = text

        // Measured sizes are 0 before the first layout, which is why onSizeChanged calls this
        // again.
        val height = measuredHeight
        val labelHeight = binding.txtLevel.measuredHeight
        val halfLabelHeight = labelHeight / 2f
        val lineHeight = binding.imgLine.measuredHeight.toFloat()

        // The defaults put the badge at the bottom and the line at the badge's vertical centre.
        var translationY = height - labelHeight.toFloat()
        var translationYLine = halfLabelHeight - lineHeight / 2f

        val calculatedTranslationY = height * (1f - percentage) - halfLabelHeight

        @DrawableRes val backgroundRes: Int
        when {
            percentage == 1f -> {
                translationY = 0f
                translationYLine = 0f
                backgroundRes = R.drawable.bg_clinical_level_badge_top
            }
            percentage == 0f -> {
                translationYLine = labelHeight - lineHeight
                backgroundRes = R.drawable.bg_clinical_level_badge_bottom
            }
            // When the level is near the top, the badge is pinned so that the line sits exactly at
            // the level point and the badge hangs below it. For example, 0.98 gives −6, so the
            // badge is at 4 and the line at 4.
            calculatedTranslationY <= 0f -> {
                translationYLine = 0f
                translationY = calculatedTranslationY + halfLabelHeight
                backgroundRes = R.drawable.bg_badge
            }
            // When the level is near the bottom, the badge is placed above the point so that the
            // line sits at the badge's bottom edge.
            calculatedTranslationY >= translationY -> {
                translationYLine = labelHeight - lineHeight
                translationY = calculatedTranslationY - halfLabelHeight
                backgroundRes = R.drawable.bg_badge
            }
            else -> {
                translationY = calculatedTranslationY
                backgroundRes = R.drawable.bg_badge
            }
        }

        binding.txtLevel.setBackgroundResource(backgroundRes)

        fun translateView(animate: Boolean, view: View, y: Float) {
            // Skipping when already in place avoids restarting an animation toward the same
            // target.
            if (view.translationY == y) return
            if (animate) {
                ViewCompat.animate(view)
                    .translationY(y)
                    .setDuration(ANIMATION_DURATION)
                    .start()
            } else {
                // Cancels any running animation so that it cannot later overwrite the value set
                // directly.
                ViewCompat.animate(view).cancel()
                view.translationY = y
            }
        }

        translateView(animate, binding.txtLevel, translationY)
        translateView(animate, binding.imgLine, translationY + translationYLine)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateState(false)
    }

    fun setLevel(level: Int, min: Int, max: Int, readOnly: Boolean, animate: Boolean) {
        this.level = level
        // The fraction of the range; for example, level 5 with min 0 and max 10 gives 0.5.
        percentage = (level - min).toFloat() / (max - min)
        this.readOnly = readOnly
        updateState(animate)
    }

    private companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
