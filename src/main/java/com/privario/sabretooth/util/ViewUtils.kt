package com.privario.sabretooth.util

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.privario.common.util.SLog

import kotlin.math.ceil
import kotlin.math.min

/** Contains utilities that operate on [View]. */
object ViewUtils {
    /**
     * Converts an [Int] alpha value to a [Float] fraction.
     */
    @Fraction
    fun convertFromAlpha(@IntAlpha alpha: Int): Float = alpha / 255f

    /**
     * Converts a [Float] fraction to an alpha value represented as [Int].
     */
    @IntAlpha
    fun convertToAlpha(@Fraction fraction: Float): Int = (fraction * 255).toInt()

    /**
     * Hides the soft input for the window of [view].
     */
    fun hideSoftInput(view: View) {
        view.context.getInputMethodManager()
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Performs [changes] on [viewGroup], animating them with a new [LayoutTransition] when OS system animations are
     * enabled on the user's device. [onComplete] is called once all started transitions have ended, after which the
     * layout transition is removed from [viewGroup] again.
     *
     * If OS animations are disabled, the layout transition is cleared, [onComplete] is called and [changes] are
     * executed without animating anything.
     *
     * If you've already provided [ViewGroup.layoutTransition] before this call, the value will be overwritten.
     *
     * @param onComplete callback that's called after view update has been complete.
     * @param changes updates to perform on the views of [viewGroup].
     *
     * @see ViewGroup.layoutTransition
     */
    fun animateChanges(
        viewGroup: ViewGroup,
        changes: () -> Unit,
        onComplete: () -> Unit = {}
    ) {
        // Any layoutTransition already set is replaced below, and is left as null once the changes
        // finish, so it is not restored afterwards.
        if (viewGroup.layoutTransition != null) SLog.w("ViewGroup.animateChanges() is overwriting the layoutTransition value")

        // Either animator or transition scale set to 0 counts as animations being off, so the
        // changes are applied without a transition.
        if (viewGroup.context.settingsAnimationsEnabled()) {
            // Counts transitions that have started but not ended; onComplete fires when it drops
            // back to 0.
            var transitionCount = 0

            viewGroup.layoutTransition = LayoutTransition().apply {
                addTransitionListener(object : LayoutTransition.TransitionListener {
                    override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                        transitionCount++
                    }

                    override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                        transitionCount--

                        if (transitionCount == 0) {
                            // Cleared before onComplete so that later changes to viewGroup,
                            // including any made by onComplete, do not animate with this
                            // transition.
                            viewGroup.layoutTransition = null
                            onComplete.invoke()
                        }
                    }
                })
            }
        } else {
            // When animations are off, onComplete runs before changes(), not after it.
            viewGroup.layoutTransition = null
            onComplete()
        }

        // Runs after the transition is installed so that the resulting add, remove and layout
        // changes are animated by it.
        changes()
    }

    /** Returns `true` if the user's device-wide system animations are enabled, `false` otherwise. */
    private fun Context.settingsAnimationsEnabled(): Boolean {
        // A missing setting reads as 1f, meaning animations are on.
        val animatorDuration = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        val transitionDuration = Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f)
        return animatorDuration != 0f && transitionDuration != 0f
    }

    /** Returns Bitmap with the size of LayoutParams from the provided [View]. */
    fun createBitmapFromView(view: View): Bitmap {
        // Without layout params the view is measured UNSPECIFIED to its own desired size;
        // otherwise the params width and height are used EXACTLY.
        val (widthMeasureSpec, heightMeasureSpec) = if (view.layoutParams == null) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            spec to spec
        } else {
            // MATCH_PARENT or WRAP_CONTENT are negative constants, not sizes, so EXACTLY expects
            // params that hold real pixel sizes.
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.width, View.MeasureSpec.EXACTLY) to
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY)
        }
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // The view is placed at the origin so that it draws into the bitmap starting at its
        // top-left corner.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // createBitmap fails if either measured dimension is 0.
        val canvas = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        canvas.eraseColor(Color.TRANSPARENT)
        view.draw(Canvas(canvas))

        return canvas
    }

    /**
     * Returns the reciprocal of the scale returned by [getBoundsScaleInside]. The returned scale will be 1 if
     * i = o, scale < 1 if i < o and scale > 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio
     * between `inner` and `outer` values.
     */
    fun getBoundsScaleOutside(outerWidth: Int, outerHeight: Int, innerWidth: Int, innerHeight: Int): Float {
        // Example: outer 200x100 and inner 100x100 give an inside scale of min(2, 1) = 1, so this
        // returns 1.
        return 1 / getBoundsScaleInside(outerWidth, outerHeight, innerWidth, innerHeight)
    }

    /**
     * Returns the "scale" used to resize the inner rectangle's dimensions, in such a way that they
     * fill the maximum amount of space within the outer rectangle's boundaries. The inner rectangle
     * will remain proportional. The returned scale will be 1 if i = o, scale > 1 if i < o and scale < 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio
     * between `inner` and `outer` values.
     */
    private fun getBoundsScaleInside(outerWidth: Int, outerHeight: Int, innerWidth: Int, innerHeight: Int): Float {
        // A zero inner width or height divides by 0f, giving Infinity or NaN rather than throwing.
        return min(outerWidth / innerWidth.toFloat(), outerHeight / innerHeight.toFloat())
    }

    /**
     * Returns the "scale" used to resize the inner rectangle's dimensions, in such a way that they
     * fill the maximum amount of space within the outer rectangle's boundaries. The inner rectangle
     * will remain proportional. The returned scale will be 1 if i = o, scale > 1 if i < o and scale < 1 if i > o.
     *
     * Note that value will either be the horizontal or the vertical scale depending on the ratio between values.
     */
    fun getBoundsScaleInside(outer: Rect, inner: Rect) = getBoundsScaleInside(outer.width(), outer.height(), inner.width(), inner.height())

    /**
     * Scales the outer dimensions by the scale calculated by [getBoundsScaleOutside], places the result at the
     * top-left corner of [inner] and offsets it according to [gravity]. The result is stored in [output] and the
     * scale value used is returned.
     *
     * @throws UnsupportedOperationException if [gravity] is not TOP, BOTTOM, START, END or CENTER.
     */
    fun contractBounds(outerWidth: Int, outerHeight: Int, inner: Rect, output: Rect, gravity: Int = Gravity.TOP): Float {
        // Example: outer 400x200 into inner 100x100 gives scale 0.25 and an output of 100x50.
        val scale = getBoundsScaleOutside(outerWidth, outerHeight, inner.width(), inner.height())

        output.left = inner.left
        output.top = inner.top
        // Rounding up keeps the scaled size from coming out one pixel short of inner.
        output.right = inner.left + ceil(outerWidth * scale).toInt()
        output.bottom = inner.top + ceil(outerHeight * scale).toInt()

        // Slack left in inner on each axis; gravity uses half of it to centre and all of it to
        // push to the far edge.
        val hInner = inner.width() - output.width()
        val vInner = inner.height() - output.height()

        // Re-position the rectangle
        when (gravity) {
            // TOP centres horizontally; START and END centre vertically. START and END here do not
            // reverse for right-to-left layouts.
            Gravity.TOP -> output.offset(hInner / 2, 0)
            Gravity.START -> output.offset(0, vInner / 2)
            Gravity.CENTER -> output.offset(hInner / 2, vInner / 2)
            Gravity.BOTTOM -> output.offset(hInner / 2, vInner)
            Gravity.END -> output.offset(hInner, vInner / 2)
            else -> throw UnsupportedOperationException("gravity=$gravity is not supported.")
        }

        return scale
    }

    /**
     * Scales the inner rectangle's dimensions as calculated by [getBoundsScaleInside], places the result at the
     * top-left corner of [outer] and offsets it according to [gravity]. The result is stored in [output], which
     * defaults to [inner], and the scale value used is returned.
     *
     * @throws UnsupportedOperationException if [gravity] is not TOP, BOTTOM, START, END or CENTER.
     */
    fun dilateBounds(outer: Rect, inner: Rect, output: Rect = inner, gravity: Int = Gravity.TOP): Float {
        // Read before output is written, because output can be inner itself.
        val scale = getBoundsScaleInside(outer, inner)
        val w = inner.width()
        val h = inner.height()

        output.left = outer.left
        output.top = outer.top
        // Truncated, unlike contractBounds, so the result never overruns outer.
        output.right = outer.left + (w * scale).toInt()
        output.bottom = outer.top + (h * scale).toInt()

        val hInner = outer.width() - output.width()
        val vInner = outer.height() - output.height()

        // Re-position the rectangle
        when (gravity) {
            Gravity.TOP -> output.offset(hInner / 2, 0)
            Gravity.START -> output.offset(0, vInner / 2)
            Gravity.CENTER -> output.offset(hInner / 2, vInner / 2)
            Gravity.BOTTOM -> output.offset(hInner / 2, vInner)
            Gravity.END -> output.offset(hInner, vInner / 2)
            else -> throw UnsupportedOperationException("gravity=$gravity is not supported.")
        }

        return scale
    }
}
