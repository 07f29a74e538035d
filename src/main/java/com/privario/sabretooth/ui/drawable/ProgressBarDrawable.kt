/*
 * Draws a horizontal progress bar as three round-capped strokes. The first is a full-width
 * background track. The second is a progress stroke clipped to the filled fraction, measured from
 * the start edge that isLtr selects. The third is a thin vertical target marker. Colors and two
 * thickness ratios come from the theme in applyTheme, first from a referenced style and then from
 * attributes on the theme itself, so the latter win. Progress is set either instantly or through a
 * ValueAnimator whose updates go through the invalidating progress setter, and endAnimation jumps
 * that animator to its final value.
 */
package com.privario.sabretooth.ui.drawable

import android.animation.ValueAnimator
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import com.privario.sabretooth.R
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import kotlin.math.max
import kotlin.math.min

class ProgressBarDrawable : BaseAnimatedDrawable() {
    private companion object {
        /**
         * Stroke widths are these fractions of the bounds height. The marker ratio is fixed, while
         * the other two can be overridden by theme attributes.
         */
        private const val BACKGROUND_THICKNESS_RATIO = 0.85F
        private const val PROGRESS_THICKNESS_RATIO = 0.6F
        private const val TARGET_PROGRESS_THICKNESS_RATIO = 0.25F
    }

    /**
     * One Paint is reused for all three strokes, and draw reassigns its color and width before
     * each one.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var backgroundThicknessRatio = BACKGROUND_THICKNESS_RATIO
    private var progressThicknessRatio = PROGRESS_THICKNESS_RATIO

    @ColorInt
    private var backgroundColor: Int = 0

    @ColorInt
    var progressColor: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    @ColorInt
    private var targetColor: Int = 0

    /**
     * This is a fraction of the width, and nothing here clamps it to 0–1.
     */
    var progress: Float = 0.6F
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var isLtr: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var targetProgress: Float = 0.4F
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    private var valueAnimator: ValueAnimator? = null

    /**
     * Only attributes actually present in the array are visited, so unset ones keep their current
     * values. Colors fall back to the current value, while thicknesses fall back to the default
     * constants.
     */
    private fun assignAttributeValues(attributes: TypedArray?) {
        if (attributes != null) {
            for (i in 0 until attributes.indexCount) {
                val attr = attributes.getIndex(i)
                if (attr == R.styleable.ProgressBarDrawable_progressColor) {
                    progressColor = attributes.getColor(attr, progressColor)
                } else if (attr == R.styleable.ProgressBarDrawable_backgroundColor) {
                    backgroundColor = attributes.getColor(attr, backgroundColor)
                } else if (attr == R.styleable.ProgressBarDrawable_targetColor) {
                    targetColor = attributes.getColor(attr, targetColor)
                } else if (attr == R.styleable.ProgressBarDrawable_backgroundThickness) {
                    backgroundThicknessRatio = attributes.getFloat(attr, BACKGROUND_THICKNESS_RATIO)
                } else if (attr == R.styleable.ProgressBarDrawable_progressThickness) {
                    progressThicknessRatio = attributes.getFloat(attr, PROGRESS_THICKNESS_RATIO)
                }
            }
        }
    }

    override fun applyTheme(theme: Resources.Theme) {
        super.applyTheme(theme)

        // This reads a theme attribute that references a style resource, yielding 0 when it is
        // unset.
        val progressBarStyleArray = theme.obtainStyledAttributes(null, R.styleable.ProgressBarStyle, 0, 0)
        val progressBarStyleId = progressBarStyleArray
            .getResourceId(R.styleable.ProgressBarStyle_progressBarDrawableStyle, 0)
        progressBarStyleArray.recycle()

        var progressBarDrawableStyle: TypedArray? = null
        if (progressBarStyleId != -1) {
            progressBarDrawableStyle = theme.obtainStyledAttributes(
                progressBarStyleId,
                R.styleable.ProgressBarDrawable
            )
        }
        // The referenced style is applied first so that attributes read from the theme below
        // override it. A null array is ignored.
        assignAttributeValues(progressBarDrawableStyle)
        progressBarDrawableStyle?.recycle()

        val progressBarDrawableArray =
            theme.obtainStyledAttributes(null, R.styleable.ProgressBarDrawable, 0, 0)
        assignAttributeValues(progressBarDrawableArray)
        progressBarDrawableArray.recycle()
    }

    override fun canApplyTheme(): Boolean = true

    /**
     * This reports a change on every layout direction change so the host redraws. The drawn
     * direction itself comes from isLtr.
     */
    override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean = true

    override fun draw(canvas: Canvas) {
        val yPos = bounds.exactCenterY()
        // The track is inset by half its thickness so the round caps stay inside the bounds.
        val backgroundThickness = bounds.height() * backgroundThicknessRatio
        val halfBackgroundThickness = backgroundThickness / 2

        paint.color = backgroundColor
        paint.strokeWidth = backgroundThickness
        canvas.drawLine(
            bounds.left + halfBackgroundThickness, yPos,
            bounds.right - halfBackgroundThickness, yPos, paint
        )

        paint.strokeWidth = bounds.height() * progressThicknessRatio
        paint.color = progressColor

        val leftBound = (bounds.left + halfBackgroundThickness)
        val rightBound = (bounds.right - halfBackgroundThickness)
        // For example, a width of 200 and progress 0.6 give 120, so the clip is left..left+120 in
        // LTR and right−120..right in RTL.
        val progressWidth = (bounds.width() * progress).toInt()

        val xBounds = if (isLtr) {
            bounds.left to (bounds.left + progressWidth)
        } else {
            (bounds.right - progressWidth) to bounds.right
        }

        // The progress stroke spans the whole inset track but is clipped to the filled span, so it
        // ends sharply at the progress edge. Save/restore confines the clip to this stroke.
        val saved = canvas.save()
        canvas.clipRect(xBounds.first, bounds.top, xBounds.second, bounds.bottom)
        canvas.drawLine(leftBound, yPos, rightBound, yPos, paint)
        canvas.restoreToCount(saved)

        if (targetProgress > 0.0F) {
            val targetWidth = bounds.height() * TARGET_PROGRESS_THICKNESS_RATIO
            val halfTargetWidth = targetWidth / 2

            val target = if (isLtr) {
                targetProgress
            } else {
                // In RTL the marker is mirrored, so a target of 0.4 sits at 0.6 of the width.
                1 - targetProgress
            }

            // The marker center is clamped so its whole width stays inside, measured from 0 rather
            // than bounds.left. For example, a height of 40 gives a width of 10 and a half-width
            // of 5, so a target of 0 is drawn at x 5.
            val xPos = min(bounds.width() - halfTargetWidth, max(halfTargetWidth, target * bounds.width()))

            paint.color = targetColor
            paint.strokeWidth = targetWidth

            canvas.drawLine(
                xPos,
                0.0F,
                xPos,
                bounds.height().toFloat(),
                paint
            )
        }
    }

    fun setProgress(progress: Float, duration: Long) {
        // Any running animation is cancelled first so two animators never write progress at once.
        // The new animation starts from whatever value the cancelled one left behind.
        valueAnimator?.cancel()
        if (duration == 0L) {
            this.progress = progress
        } else {
            val animator = ValueAnimator.ofFloat(this.progress, progress)
            animator.duration = duration
            animator.interpolator = AccelerateDecelerateInterpolator()
            // Every frame passes through the progress setter, which invalidates only when the
            // value actually changes.
            animator.addUpdateListener { this.progress = it.animatedValue as Float }
            animator.start()
            valueAnimator = animator
        }
    }

    override fun setAlpha(alpha: Int) {
        // no op
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no op
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun endAnimation() {
        // end() sets progress to the animator's final value through the last update, and the
        // animator reference is kept afterwards.
        valueAnimator?.also { it.end() }
    }
}
